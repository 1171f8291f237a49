/*
 * Turns a choice in the filter-by list dialog into a category value, writes it into the shared
 * search state's URL parameters and reruns the search through KickassFragment.refreshSearch. The
 * state is saved before the category changes, and the dialog is dismissed before the refresh
 * starts.
 */
package torrent.kickass;

import android.app.Activity;
import android.content.DialogInterface;

final class KickassFilterByDialogListener implements DialogInterface.OnClickListener {

	final String tag = "Kickass MyFilterByAlertDialogOnClickListener";
	private org.a.a.l logger = org.a.a.l.a(tag);
	private Activity activity;
	private KickassSearchState searchState;

	public KickassFilterByDialogListener(final Activity activity, final KickassSearchState searchState) {
		this.activity = activity;
		this.searchState = searchState;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int choiceSelected) {
		// Runs first, while the URL parameters still hold the previous category.
		this.searchState.saveState();
		String category = null;
		// The index is the row position in the dialog's choice array, so this order must match
		// that array: for example row 2 gives "tv" and row 8 gives "xxx".
		switch (choiceSelected) {
		case 0: {
			category = "all";
			this.logger.a((Object) "All option clicked");
			break;
		}
		case 1: {
			category = "movies";
			this.logger.a((Object) "Movies option clicked");
			break;
		}
		case 2: {
			category = "tv";
			this.logger.a((Object) "TV option clicked");
			break;
		}
		case 3: {
			category = "anime";
			this.logger.a((Object) "Anime option clicked");
			break;
		}
		case 4: {
			category = "music";
			this.logger.a((Object) "Music option clicked");
			break;
		}
		case 5: {
			category = "books";
			this.logger.a((Object) "Books option clicked");
			break;
		}
		case 6: {
			category = "games";
			this.logger.a((Object) "Games option clicked");
			break;
		}
		case 7: {
			category = "applications";
			this.logger.a((Object) "Apps option clicked");
			break;
		}
		case 8: {
			category = "xxx";
			this.logger.a((Object) "XXX option clicked");
			break;
		}
		// An unknown index leaves category null, which is then set as the category.
		default:
			break;
		}
		dialog.dismiss();
		this.searchState.getUrlParameters().setCategory(category);
		KickassFragment.refreshSearch(this.activity, this.searchState, searchState.hasRecords());
	}
}
