/*
 * Counts each app launch in shared preferences, keeps the time of the first launch, and shows a
 * rate dialog once a launch count and a number of days since that first launch both reach their
 * configured thresholds. A stored never-rate flag stops the dialog from appearing. The same editor
 * is handed to the dialog's button listeners, and setNeverRateApp writes the flag through it.
 */
package torrent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import org.a.a.l;

import torrent.pro.R;

public final class RateAppPrompt {
	l logger;	
	
	Context context;
	public RateAppPrompt(Context context){
		logger= l.a("RateApp");
		this.context=context;
	}//end of constructor	
	
	private static final String launchCountKey = "LAUNCH_COUNT_SHARED_PREF";
	private static final String firstLaunchDateKey = "FIRST_LAUNCH_DATE_SHARED_PREF";
	
	//Counts this launch, keeps the first launch date and shows the rate dialog when it is due
	public void addLaunchCountAndFirstLaunchDateToSharedPref(){
		SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.shared_pref_file_name), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		// A missing count reads as 0, so the very first launch stores 1.
		long launchCount = sharedPref.getLong(launchCountKey, 0) + 1;
		editor.putLong(launchCountKey, launchCount);
		long firstLaunchDate = sharedPref.getLong(firstLaunchDateKey, 0);
		// A stored date of 0 means none has been saved yet, so the first launch time is written
		// once and then kept on every later launch.
		if(firstLaunchDate == 0){
			firstLaunchDate = System.currentTimeMillis();
			editor.putLong(firstLaunchDateKey, firstLaunchDate);
		}
		editor.commit();
		logger.a((Object) ("launchCount = " + launchCount + ", firstLaunchDate = " + firstLaunchDate));
		
		// The int resource is multiplied by a long, so the sum cannot overflow an int: a setting
		// of 3 gives 3 × 86,400,000 = 259,200,000 ms.
		long minDaysInMillis = context.getResources().getInteger(R.integer.rate_app_days_until_prompt) * DateUtils.DAY_IN_MILLIS;
		// All three conditions must hold, and nothing here records that the dialog was shown, so
		// it shows again on every later launch until the never-rate flag is set.
		if(launchCount >= context.getResources().getInteger(R.integer.rate_app_launches_until_prompt)
				&& System.currentTimeMillis() >= firstLaunchDate + minDaysInMillis
				&& !sharedPref.getBoolean(context.getString(R.string.shared_pref_never_rate_app), false)){
			new AlertDialog.Builder(context)
				.setTitle(R.string.rate_app_dialog_title)
				.setMessage(R.string.rate_app_dialog_message)
				.setPositiveButton(R.string.rate_app_rate_button_label, new RateButtonListener(this, context, editor))
				.setNeutralButton(R.string.rate_app_later_button_label, new RemindLaterButtonListener(this))
				.setNegativeButton(R.string.rate_app_never_button_label, new NeverRateButtonListener(this, editor))
				.show();
		}//end of if
	}//end of addLaunchCountAndFirstLaunchDateToSharedPref()
	
	//Stores that the user must never be prompted again to rate the app
	static void setNeverRateApp(RateAppPrompt rateAppPrompt, SharedPreferences.Editor editor){
		// With a null editor nothing is stored and the user can still be prompted later.
		if(editor!=null){
			 editor.putBoolean(rateAppPrompt.context.getString(R.string.shared_pref_never_rate_app),true);
			 editor.commit();
			 rateAppPrompt.logger.a((Object) "Never prompt user again for app review");
		}//end of if(editor!=null)
	}
}//end of class
