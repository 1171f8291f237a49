/*
 * Handles the sort-by dialog on the search screen. Row 0 clears the sort field and order and
 * reruns the search at once. Rows 1 to 5 each open a second dialog for the direction, whose
 * listener sets the sort field, sets the order to "desc" for row 0 or "asc" for row 1, and only
 * then reruns the search. The state is saved when the first dialog is answered, before either
 * dialog changes it.
 */
package torrent.kickass;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import torrent.pro.R;

final class KickassSortByDialogListener implements DialogInterface.OnClickListener {

	final String tag = "Kickass MySortByAlertDialogOnClickListener";
	org.a.a.l logger = org.a.a.l.a(tag);
	Activity activity;
	KickassSearchState searchState;
	/**
	 * Read once here and prefixed to each second dialog's title, for example the sort title
	 * followed by the seeders label.
	 */
	private final String dialogTitle;

	public KickassSortByDialogListener(final Activity activity, final KickassSearchState searchState) {
		this.activity = activity;
		this.searchState = searchState;
		this.dialogTitle = this.activity.getString(R.string.dialog_menu_sort_by_title);
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int choiceSelected) {
		// Saved before the first dialog's choice changes anything, even for rows that only open a
		// second dialog and may never change a parameter.
		this.searchState.saveState();
		switch (choiceSelected) {
		// Empty strings mean no sort field and no order; getSortByLabel shows the default label
		// for an empty field and adds no brackets for an empty order.
		case 0: {
			this.searchState.getUrlParameters().setSortBy("");
			this.searchState.getUrlParameters().setSortOrder("");
			KickassFragment.refreshSearch(this.activity, this.searchState, searchState.hasRecords());
			this.logger.a((Object) "Default for sort by Clicked");
			break;
		}
		// Each of cases 1 to 5 sets its sort field only when the second dialog is answered; until
		// then the parameters stay as they were.
		case 1: {
			AlertDialog.Builder subDialogBuilder = new AlertDialog.Builder(activity);
			subDialogBuilder.setTitle(this.dialogTitle + " " + activity.getString(R.string.size_kickass_sort_by_label));
			subDialogBuilder.setItems(R.array.max_min_choices, new DialogInterface.OnClickListener() {
				@Override
				public final void onClick(DialogInterface dialog, int choiceSelected) {
					// The field is set before the order is checked, so any index other than 0 or 1
					// would change the field and keep the old order.
					searchState.getUrlParameters().setSortBy("size");
					if (choiceSelected == 0) {
						searchState.getUrlParameters().setSortOrder("desc");
						logger.a((Object) "Size Max-Min Clicked");
					} else if (choiceSelected == 1) {
						searchState.getUrlParameters().setSortOrder("asc");
						logger.a((Object) "Size Min-Max Clicked");
					}
					dialog.dismiss();
					// The search reruns only here, after both the field and the order are in
					// place.
					KickassFragment.refreshSearch(activity, searchState, searchState.hasRecords());
				}
			});
			AlertDialog subDialog = subDialogBuilder.create();
			subDialog.show();
			break;
		}
		case 2: {
			AlertDialog.Builder subDialogBuilder = new AlertDialog.Builder(activity);
			subDialogBuilder.setTitle(this.dialogTitle + " " + activity.getString(R.string.files_kickass_sort_by_label));
			subDialogBuilder.setItems(R.array.max_min_choices, new DialogInterface.OnClickListener() {
				@Override
				public final void onClick(DialogInterface dialog, int choiceSelected) {
					searchState.getUrlParameters().setSortBy("files_count");
					if (choiceSelected == 0) {
						searchState.getUrlParameters().setSortOrder("desc");
						logger.a((Object) "File max-min Clicked");
					} else if (choiceSelected == 1) {
						searchState.getUrlParameters().setSortOrder("asc");
						logger.a((Object) "File min-max Clicked");
					}
					dialog.dismiss();
					KickassFragment.refreshSearch(activity, searchState, searchState.hasRecords());
				}
			});
			AlertDialog subDialog = subDialogBuilder.create();
			subDialog.show();
			break;
		}
		case 3: {
			AlertDialog.Builder subDialogBuilder = new AlertDialog.Builder(activity);
			subDialogBuilder.setTitle(this.dialogTitle + " " + activity.getString(R.string.upload_time_kickass_sort_by_label));
			// Upload time uses its own choices array, with recent-to-old first, but row 0 still
			// means "desc" and row 1 "asc" as in the other cases.
			subDialogBuilder.setItems(R.array.sort_by_upload_time_choices, new DialogInterface.OnClickListener() {
				@Override
				public final void onClick(DialogInterface dialog, int choiceSelected) {
					searchState.getUrlParameters().setSortBy("time_add");
					if (choiceSelected == 0) {
						searchState.getUrlParameters().setSortOrder("desc");
						logger.a((Object) "Upload time recent-old Clicked");
					} else if (choiceSelected == 1) {
						searchState.getUrlParameters().setSortOrder("asc");
						logger.a((Object) "Upload time old-recent Clicked");
					}
					dialog.dismiss();
					KickassFragment.refreshSearch(activity, searchState, searchState.hasRecords());
				}
			});
			AlertDialog subDialog = subDialogBuilder.create();
			subDialog.show();
			break;
		}
		case 4: {
			AlertDialog.Builder subDialogBuilder = new AlertDialog.Builder(activity);
			subDialogBuilder.setTitle(this.dialogTitle + " " + activity.getString(R.string.seeders_kickass_sort_by_label));
			subDialogBuilder.setItems(R.array.max_min_choices, new DialogInterface.OnClickListener() {
				@Override
				public final void onClick(DialogInterface dialog, int choiceSelected) {
					searchState.getUrlParameters().setSortBy("seeders");
					if (choiceSelected == 0) {
						searchState.getUrlParameters().setSortOrder("desc");
						logger.a((Object) "Seeders Max-Min Clicked");
					} else if (choiceSelected == 1) {
						searchState.getUrlParameters().setSortOrder("asc");
						logger.a((Object) "Seeders Min-Max Clicked");
					}
					dialog.dismiss();
					KickassFragment.refreshSearch(activity, searchState, searchState.hasRecords());
				}
			});
			AlertDialog subDialog = subDialogBuilder.create();
			subDialog.show();
			break;
		}
		case 5: {
			AlertDialog.Builder subDialogBuilder = new AlertDialog.Builder(activity);
			subDialogBuilder.setTitle(this.dialogTitle + " " + activity.getString(R.string.leechers_kickass_sort_by_label));
			subDialogBuilder.setItems(R.array.max_min_choices, new DialogInterface.OnClickListener() {
				@Override
				public final void onClick(DialogInterface dialog, int choiceSelected) {
					searchState.getUrlParameters().setSortBy("leechers");
					if (choiceSelected == 0) {
						searchState.getUrlParameters().setSortOrder("desc");
						logger.a((Object) "Leechers Max-Min Clicked");
					} else if (choiceSelected == 1) {
						searchState.getUrlParameters().setSortOrder("asc");
						logger.a((Object) "Leechers Min-Max Clicked");
					}
					dialog.dismiss();
					KickassFragment.refreshSearch(activity, searchState, searchState.hasRecords());
				}
			});
			AlertDialog subDialog = subDialogBuilder.create();
			subDialog.show();
			break;
		}
		default:
			break;
		}
		// Dismisses the first dialog for every row; a second dialog shown above stays open because
		// it is a separate dialog.
		dialog.dismiss();
	}
}
