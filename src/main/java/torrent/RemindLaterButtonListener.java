/*
 * Click listener of the prompt's remind-later button; it passes one message to the prompt's logger
 * and stores no flag.
 */
package torrent;

import android.content.DialogInterface;

/**
 * Remind later button listener: only logs and stores nothing, so the prompt can appear again.
 */
final class RemindLaterButtonListener implements DialogInterface.OnClickListener {
	final RateAppPrompt rateAppPrompt;

	RemindLaterButtonListener(RateAppPrompt rateAppPrompt) {
		this.rateAppPrompt = rateAppPrompt;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.rateAppPrompt.logger.a((Object) "Remind user later for app review");
	}
}
