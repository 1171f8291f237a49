/*
 * Click listener of the prompt's rate button: it opens this app's store page, then records the
 * never-prompt flag through RateAppPrompt.setNeverRateApp with the editor it was built with.
 */
package torrent;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import torrent.pro.R;

/**
 * Rate button listener: opens the store page, then stores the never-prompt flag.
 */
final class RateButtonListener implements DialogInterface.OnClickListener{				   	
	final RateAppPrompt rateAppPrompt;
	private final Context context;
	private final SharedPreferences.Editor editor;
	
	/**
	 * The context may be any Context, not only an activity; openMyAppInAppStore adds
	 * FLAG_ACTIVITY_NEW_TASK, so the store page can still be started from it.
	 */
	RateButtonListener(RateAppPrompt rateAppPrompt, Context context, SharedPreferences.Editor editor){
		this.rateAppPrompt=rateAppPrompt;
		this.context=context;
		this.editor=editor;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		//open this app's page in the app store
		TorrentSearch.openMyAppInAppStore(context,context.getResources().getBoolean(R.bool.isFreeApp));
		
		// Saved after opening the store, so the prompt stops whether or not the user actually
		// rates.
		RateAppPrompt.setNeverRateApp(this.rateAppPrompt, editor);
						
	}//end of onClick(...)	
}
