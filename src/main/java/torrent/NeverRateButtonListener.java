/*
 * Click listener of the prompt's never button: whichever button index it gets, it hands the prompt
 * and the editor it was built with to RateAppPrompt.setNeverRateApp and opens nothing.
 */
package torrent;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Never button listener: stores the flag without opening the store.
 */
final class NeverRateButtonListener implements DialogInterface.OnClickListener {
	final RateAppPrompt rateAppPrompt;
	private final SharedPreferences.Editor editor;	
	
	NeverRateButtonListener(RateAppPrompt rateAppPrompt, SharedPreferences.Editor editor){
		this.rateAppPrompt=rateAppPrompt;
		this.editor=editor;
	}				

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		RateAppPrompt.setNeverRateApp(this.rateAppPrompt, this.editor);
	}//end of onClick(...)
}//end of class NeverRateButtonListener
