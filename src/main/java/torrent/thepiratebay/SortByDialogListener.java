/*
 * Turns the user's pick in a seven-entry "sort by" menu into a numeric sort code on the shared
 * SearchState, then hands that state to ThePirateBayFragment.startSearchIfNeeded. Entry 0 applies
 * the default code 0 at once, while entries 1 to 6 each open a second two-item dialog whose
 * listener picks one code of a pair, for example size gives 5 or 6. Every path writes its code
 * through searchState.getUrlParameters().setSortByValue before asking for a search.
 * SearchState.saveState is always called first, before any code is written.
 */
package torrent.thepiratebay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import torrent.pro.R;

final class SortByDialogListener implements OnClickListener {

    final String tag = "ThePirateBay MySortByAlertDialogOnClickListener";

    org.a.a.l log = org.a.a.l.a(tag);

    Activity activity;

    /**
     * State shared with the fragment; the listener changes its URL parameters in place rather than
     * building new ones.
     */
    SearchState searchState;

    public SortByDialogListener(Activity activity, SearchState searchState) {
	this.activity = activity;
	this.searchState = searchState;
    }

    /**
     * The index which is the position in the outer menu, 0 to 6 as the comment below lists; any
     * other index skips every case and only saves state and dismisses.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {

	// Runs for every index, before any sort value is written by this call or by the sub-dialogs it
	// opens.
	searchState.saveState();

	// Menu entries: default, size, seeders, leechers, upload time, name, category
	switch (which) {
	case 0:
	    // The default sort needs no direction, so the code is applied and the search requested
	    // without a second dialog.
	    searchState.getUrlParameters().setSortByValue(0);
	    ThePirateBayFragment.startSearchIfNeeded(activity, searchState, searchState.hasRecords());
	    log.a((Object) "Default for sort by Clicked");
	    break;
	case 1:
	    // Pairs with R.array.max_min_choices: item 0 maps to 5 and item 1 maps to 6, so a tap on
	    // the first size entry sends 5 to setSortByValue.
	    OnClickListener sizeMaxMinListener = new OnClickListener() {
		@Override
		public final void onClick(DialogInterface dailog, int which) {
		    // Stays 0, the same code as the default entry, if the sub-dialog reports any index
		    // other than 0 or 1.
		    int sortByValue = 0;
		    if (which == 0) {
			sortByValue = 5;
			log.a((Object) "Size Max-Min Clicked");
		    } else if (which == 1) {
			sortByValue = 6;
			log.a((Object) "Size Min-Max Clicked");
		    }
		    // The sub-dialog is closed before the value is applied, and the search runs with
		    // whatever hasRecords returns at that moment.
		    dailog.dismiss();
		    searchState.getUrlParameters().setSortByValue(sortByValue);
		    ThePirateBayFragment.startSearchIfNeeded(activity, searchState, searchState.hasRecords());
		}
	    };
	    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	    // The title joins the shared sort-by title and the column label with one space.
	    builder.setTitle(activity.getString(R.string.dialog_menu_sort_by_title) + " "
		    + activity.getString(R.string.size_sort_by_label));
	    builder.setItems(R.array.max_min_choices, sizeMaxMinListener);
	    AlertDialog sizeMaxMinAlertDialog = builder.create();
	    sizeMaxMinAlertDialog.show();
	    break;

	case 2:
	    // Seeders use codes 7 for item 0 and 8 for item 1 of the same max/min list used for size.
	    OnClickListener seedersMaxMinListener = new OnClickListener() {
		@Override
		public final void onClick(DialogInterface dailog, int which) {
		    int sortByValue = 0;
		    if (which == 0) {
			sortByValue = 7;
			log.a((Object) "Seeders Max-Min Clicked");
		    } else if (which == 1) {
			sortByValue = 8;
			log.a((Object) "Seeders Min-Max Clicked");
		    }
		    dailog.dismiss();
		    searchState.getUrlParameters().setSortByValue(sortByValue);
		    ThePirateBayFragment.startSearchIfNeeded(activity, searchState, searchState.hasRecords());
		}
	    };

	    AlertDialog.Builder seedersBuilder = new AlertDialog.Builder(activity);
	    seedersBuilder.setTitle(activity.getString(R.string.dialog_menu_sort_by_title) + " "
		    + activity.getString(R.string.seeders_sort_by_label));
	    seedersBuilder.setItems(R.array.max_min_choices, seedersMaxMinListener);
	    AlertDialog seedersMaxMinAlertDialog = seedersBuilder.create();
	    seedersMaxMinAlertDialog.show();
	    break;

	case 3:
	    // Leechers use codes 9 and 10, following the same pattern as size and seeders.
	    OnClickListener leechersMaxMinListener = new OnClickListener() {
		@Override
		public final void onClick(DialogInterface dailog, int which) {
		    int sortByValue = 0;
		    if (which == 0) {
			sortByValue = 9;
			log.a((Object) "Leechers Max-Min Clicked");
		    } else if (which == 1) {
			sortByValue = 10;
			log.a((Object) "Leechers Min-Max Clicked");
		    }
		    dailog.dismiss();
		    searchState.getUrlParameters().setSortByValue(sortByValue);
		    ThePirateBayFragment.startSearchIfNeeded(activity, searchState, searchState.hasRecords());
		}
	    };

	    AlertDialog.Builder leechersBuilder = new AlertDialog.Builder(activity);
	    leechersBuilder.setTitle(activity.getString(R.string.dialog_menu_sort_by_title) + " "
		    + activity.getString(R.string.leechers_sort_by_label));
	    leechersBuilder.setItems(R.array.max_min_choices, leechersMaxMinListener);
	    AlertDialog leechersMaxMinAlertDialog = leechersBuilder.create();
	    leechersMaxMinAlertDialog.show();
	    break;

	case 4:
	    // Upload time has its own choice list; item 0 maps to 3 and item 1 maps to 4.
	    OnClickListener uploadTimeRecentOldListener = new OnClickListener() {
		@Override
		public final void onClick(DialogInterface dailog, int which) {
		    int sortByValue = 0;
		    if (which == 0) {
			sortByValue = 3;
			log.a((Object) "Upload time recent-old Clicked");
		    } else if (which == 1) {
			sortByValue = 4;
			log.a((Object) "Upload time old-recent Clicked");
		    }
		    dailog.dismiss();
		    searchState.getUrlParameters().setSortByValue(sortByValue);
		    ThePirateBayFragment.startSearchIfNeeded(activity, searchState, searchState.hasRecords());
		}
	    };
	    AlertDialog.Builder uploadTimeBuilder = new AlertDialog.Builder(activity);
	    uploadTimeBuilder.setTitle(activity.getString(R.string.dialog_menu_sort_by_title) + " "
		    + activity.getString(R.string.upload_time_sort_by_label));
	    uploadTimeBuilder.setItems(R.array.sort_by_upload_time_choices, uploadTimeRecentOldListener);
	    AlertDialog uploadTimeAlertDialog = uploadTimeBuilder.create();
	    uploadTimeAlertDialog.show();
	    break;

	case 5:
	    // Name sorting maps item 0 to 1 and item 1 to 2.
	    OnClickListener sortByNameListener = new OnClickListener() {
		@Override
		public final void onClick(DialogInterface dailog, int which) {
		    int sortByValue = 0;
		    if (which == 0) {
			sortByValue = 1;
			log.a((Object) "Name A-Z Clicked");
		    } else if (which == 1) {
			sortByValue = 2;
			log.a((Object) "Name Z-A Clicked");
		    }
		    dailog.dismiss();
		    searchState.getUrlParameters().setSortByValue(sortByValue);
		    ThePirateBayFragment.startSearchIfNeeded(activity, searchState, searchState.hasRecords());
		}
	    };
	    AlertDialog.Builder nameSortBuilder = new AlertDialog.Builder(activity);
	    nameSortBuilder.setTitle(activity.getString(R.string.dialog_menu_sort_by_title) + " "
		    + activity.getString(R.string.name_sort_by_label));
	    // Name and category share one choice array, so item positions mean the same two choices in
	    // both dialogs.
	    nameSortBuilder.setItems(R.array.sort_by_name_category_choices, sortByNameListener);
	    AlertDialog nameSortByAlertDialog = nameSortBuilder.create();
	    nameSortByAlertDialog.show();
	    break;

	case 6:
	    // Unlike name, the higher code comes first here: item 0 maps to 14 and item 1 maps to 13.
	    OnClickListener sortByCategoryListener = new OnClickListener() {
		@Override
		public final void onClick(DialogInterface dailog, int which) {
		    int sortByValue = 0;
		    if (which == 0) {
			sortByValue = 14;
			log.a((Object) "Category A-Z Clicked");
		    } else if (which == 1) {
			sortByValue = 13;
			log.a((Object) "Category Z-A Clicked");
		    }
		    dailog.dismiss();
		    searchState.getUrlParameters().setSortByValue(sortByValue);
		    ThePirateBayFragment.startSearchIfNeeded(activity, searchState, searchState.hasRecords());
		}
	    };
	    AlertDialog.Builder categorySortBuilder = new AlertDialog.Builder(activity);
	    categorySortBuilder.setTitle(activity.getString(R.string.dialog_menu_sort_by_title) + " "
		    + activity.getString(R.string.category_sort_by_label));
	    categorySortBuilder.setItems(R.array.sort_by_name_category_choices, sortByCategoryListener);
	    AlertDialog categorySortByAlertDialog = categorySortBuilder.create();
	    categorySortByAlertDialog.show();

	    break;
	}

	// Closes the outer menu in every case; a sub-dialog shown above is its own AlertDialog and
	// remains on screen to take the second tap.
	dialog.dismiss();
    }

}
