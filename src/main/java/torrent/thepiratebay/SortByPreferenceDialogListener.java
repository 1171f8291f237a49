/*
 * Lets the user pick a default sort order from a settings screen and stores it as an int in
 * SharedPreferences. The menu and the codes match the search-time sort dialog: entry 0 stores 0 at
 * once, and entries 1 to 6 open a two-item sub-dialog whose choice maps to a pair such as 7 and 8
 * for seeders. Every chosen code goes through saveSortByValue, which writes the preference and
 * then refreshes the summary of the Preference row. No search is started here; only the stored
 * value and the displayed label change.
 */
package torrent.thepiratebay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.SharedPreferences;
import android.preference.Preference;

import torrent.pro.R;

public final class SortByPreferenceDialogListener implements OnClickListener {

    final String tag = "ThePirateBay MySortByPreferenceAlertDialogOnClickListener";

    org.a.a.l log = org.a.a.l.a(tag);

    /**
     * All three start null and are set only by the constructor; saveSortByValue dereferences each,
     * so none may be null when a menu item is tapped.
     */
    private Activity activity = null;
    private SharedPreferences preferences = null;
    private Preference sortByPreference = null;

    public SortByPreferenceDialogListener(Activity activity, SharedPreferences preferences,
	    Preference sortByPreference) {
	this.activity = activity;
	this.preferences = preferences;
	this.sortByPreference = sortByPreference;
    }

    /**
     * Outer menu positions 0 to 6 are handled; any other index falls through to the dismiss at the
     * end without saving.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {

	// Menu entries: default, size, seeders, leechers, upload time, name, category
	switch (which) {
	case 0:
	    // Default needs no direction, so it is stored directly without opening a sub-dialog.
	    saveSortByValue(0);
	    log.a((Object) "Default for sort by Clicked");
	    break;
	case 1:
	    // Size item 0 stores 5 and item 1 stores 6; any other index stores 0.
	    OnClickListener sizeMaxMinListener = new OnClickListener() {
		@Override
		public final void onClick(DialogInterface dailog, int which) {
		    int sortByValue = 0;
		    if (which == 0) {
			sortByValue = 5;
			log.a((Object) "Size Max-Min Clicked");
		    } else if (which == 1) {
			sortByValue = 6;
			log.a((Object) "Size Min-Max Clicked");
		    }
		    // The sub-dialog is dismissed before the value is written and the summary updated.
		    dailog.dismiss();
		    saveSortByValue(sortByValue);
		}
	    };
	    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	    // The title uses the preference-screen sort-by string rather than the one used by the
	    // search-time menu.
	    builder.setTitle(activity.getString(R.string.pref_dialog_title_sort_by) + " "
		    + activity.getString(R.string.size_sort_by_label));
	    builder.setItems(R.array.max_min_choices, sizeMaxMinListener);
	    AlertDialog sizeMaxMinAlertDialog = builder.create();
	    sizeMaxMinAlertDialog.show();
	    break;

	case 2:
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
		    saveSortByValue(sortByValue);
		}
	    };

	    AlertDialog.Builder seedersBuilder = new AlertDialog.Builder(activity);
	    seedersBuilder.setTitle(activity.getString(R.string.pref_dialog_title_sort_by) + " "
		    + activity.getString(R.string.seeders_sort_by_label));
	    seedersBuilder.setItems(R.array.max_min_choices, seedersMaxMinListener);
	    AlertDialog seedersMaxMinAlertDialog = seedersBuilder.create();
	    seedersMaxMinAlertDialog.show();
	    break;

	case 3:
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
		    saveSortByValue(sortByValue);
		}
	    };

	    AlertDialog.Builder leechersBuilder = new AlertDialog.Builder(activity);
	    leechersBuilder.setTitle(activity.getString(R.string.pref_dialog_title_sort_by) + " "
		    + activity.getString(R.string.leechers_sort_by_label));
	    leechersBuilder.setItems(R.array.max_min_choices, leechersMaxMinListener);
	    AlertDialog leechersMaxMinAlertDialog = leechersBuilder.create();
	    leechersMaxMinAlertDialog.show();
	    break;

	case 4:
	    // Upload time uses its own choice array; item 0 stores 3 and item 1 stores 4.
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
		    saveSortByValue(sortByValue);
		}
	    };
	    AlertDialog.Builder uploadTimeBuilder = new AlertDialog.Builder(activity);
	    uploadTimeBuilder.setTitle(activity.getString(R.string.pref_dialog_title_sort_by) + " "
		    + activity.getString(R.string.upload_time_sort_by_label));
	    uploadTimeBuilder.setItems(R.array.sort_by_upload_time_choices, uploadTimeRecentOldListener);
	    AlertDialog uploadTimeAlertDialog = uploadTimeBuilder.create();
	    uploadTimeAlertDialog.show();
	    break;

	case 5:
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
		    saveSortByValue(sortByValue);
		}
	    };
	    AlertDialog.Builder nameSortBuilder = new AlertDialog.Builder(activity);
	    nameSortBuilder.setTitle(activity.getString(R.string.pref_dialog_title_sort_by) + " "
		    + activity.getString(R.string.name_sort_by_label));
	    nameSortBuilder.setItems(R.array.sort_by_name_category_choices, sortByNameListener);
	    AlertDialog nameSortByAlertDialog = nameSortBuilder.create();
	    nameSortByAlertDialog.show();
	    break;

	case 6:
	    // Item 0 stores 14 and item 1 stores 13, the reverse of the ascending order used by name,
	    // which stores 1 then 2.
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
		    saveSortByValue(sortByValue);
		}
	    };
	    AlertDialog.Builder categorySortBuilder = new AlertDialog.Builder(activity);
	    categorySortBuilder.setTitle(activity.getString(R.string.pref_dialog_title_sort_by) + " "
		    + activity.getString(R.string.category_sort_by_label));
	    categorySortBuilder.setItems(R.array.sort_by_name_category_choices, sortByCategoryListener);
	    AlertDialog categorySortByAlertDialog = categorySortBuilder.create();
	    categorySortByAlertDialog.show();

	    break;
	}
	// Closes the outer menu whichever entry was chosen; any sub-dialog opened above stays visible.
	dialog.dismiss();
    }

    /**
     * Shared by the default entry and all six sub-dialog listeners, so every stored sort code
     * passes through this one method.
     */
    final void saveSortByValue(int sortByValue) {
	SharedPreferences.Editor edit = preferences.edit();
	// The key comes from a string resource, so any code reading this preference must resolve the
	// same resource to find it.
	edit.putInt(activity.getString(R.string.shared_pref_sort_by_value_key_thepiratebay), sortByValue);
	// commit writes synchronously, so the value is stored before the summary is refreshed on the
	// next line.
	edit.commit();
	// The summary shows a label derived from the code just stored; for example, choosing leechers
	// then item 1 stores 10 and labels the row with getSortByLabel for 10.
	sortByPreference.setSummary(PirateBaySearchParams.getSortByLabel(activity, sortByValue));
    }
}
