package torrent;

import android.content.Context;
import android.content.SharedPreferences;

import org.a.a.l;

import torrent.pro.R;

/**
 * Holds the context and logger used by the rating dialog's button listeners.
 */
public final class RateAppPrompt {
	l logger;	
	
	Context context;
	public RateAppPrompt(Context context){
		logger= l.a("RateApp");
		this.context=context;
	}//end of constructor	
	
	//Stores that the user must never be prompted again to rate the app
	static void setNeverRateApp(RateAppPrompt rateAppPrompt, SharedPreferences.Editor editor){
		if(editor!=null){
			 // The key comes from a string resource, so readers of this preference have to use the
			 // same resource.
			 editor.putBoolean(rateAppPrompt.context.getString(R.string.shared_pref_never_rate_app),true);
			 editor.commit();
			 rateAppPrompt.logger.a((Object) "Never prompt user again for app review");
		}//end of if(editor!=null)
	}
}//end of class
