/*
 * Handles a tap in the sort-by list of a preference screen. Item 0 stores empty sort values at
 * once. Items 1 to 5 each open a second list where the first entry stores "desc" and the second
 * stores "asc" for one field. Every stored choice goes through saveSortBy, which writes the field
 * and order keys together to shared preferences and then refreshes the preference summary.
 */
package torrent.kickass;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.Preference;

import torrent.pro.R;

/**
 * sort by dialog alert on click listener
 * @see SortByDialogListener#onClick(DialogInterface, int)
 */
public final class SortByDialogListener implements DialogInterface.OnClickListener {
	
	/** log cat stuff */
	final String logTag = "Kickass MySortByPreferenceAlertDialogOnClickListener";
	/** log cat stuff */
	org.a.a.l log = org.a.a.l.a(logTag);
	/**
	 * Used to read string resources, as the context for the follow-up dialogs and for building the
	 * summary label.
	 */
	private Activity activity;
	private SharedPreferences prefs;
	private Preference preference;
	
	/**
	 * Default Constructor
	 * @param activity current activity
	 * @param prefs shared preferences
	 * @param preference preference
	 */
	public SortByDialogListener(
			final Activity activity,
			final SharedPreferences prefs,
			final Preference preference) {
		super();
		this.activity = activity;
		this.prefs = prefs;
		this.preference = preference;
	}
	
	/**
	 * save preferences and close dialog
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// which is the index of the tapped item: 0 is the default, 1 to 5 map to size,
		// files_count, time_add, seeders and leechers. Any other index only dismisses the dialog.
		switch (which) {
			case 0:
				// Empty strings are stored for both field and order, so the keys stay present but
				// hold no sort value.
				saveSortBy("", "");
				log.a((Object) "Default for sort by Clicked");

				break;
			case 1:
				// show another dialog for type of sort
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				// The title joins the shared sort-by title and the field label with one space.
				builder.setTitle(activity.getString(R.string.pref_dialog_title_sort_by)
						+ " " + activity.getString(R.string.size_kickass_sort_by_label));
				builder.setItems(
						R.array.max_min_choices,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(final DialogInterface dialog,
									final int which) {
								// sortOrder stays null when the inner index is neither 0 nor 1,
								// and putString with a null value removes that key from the
								// preferences.
								String sortBy = "size", sortOrder = null;
								if (which == 0) {
									sortOrder = "desc";
									log.a((Object) "Size Max-Min Clicked");
								} else if (which == 1) {
									sortOrder = "asc";
									log.a((Object) "Size Min-Max Clicked");
								}
								// The inner dialog closes itself here because the outer dialog's
								// dismiss at the end of the outer onClick has already run by the
								// time this callback fires.
								dialog.dismiss();
								saveSortBy(sortBy, sortOrder);
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
				
				break;
			case 2:
				// show another dialog for type of sort
				builder = new AlertDialog.Builder(activity);
				builder.setTitle(activity.getString(R.string.pref_dialog_title_sort_by)
						+ " " + activity.getString(R.string.files_kickass_sort_by_label));
				builder.setItems(
						R.array.max_min_choices,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(final DialogInterface dialog,
									final int which) {
								String sortBy = "files_count", sortOrder = null;
								if (which == 0) {
									sortOrder = "desc";
									log.a((Object) "File max-min Clicked");
								} else if (which == 1) {
									sortOrder = "asc";
									log.a((Object) "File min-max Clicked");
								}
								dialog.dismiss();
								saveSortBy(sortBy, sortOrder);
							}
						});
				alert = builder.create();
				alert.show();
				
				break;
			case 3:
				// show another dialog for type of sort
				builder = new AlertDialog.Builder(activity);
				builder.setTitle(activity.getString(R.string.pref_dialog_title_sort_by)
						+ " " + activity.getString(R.string.upload_time_kickass_sort_by_label));
				builder.setItems(
						R.array.sort_by_upload_time_choices,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(final DialogInterface dialog,
									final int which) {
								// The upload-time list uses its own choices array, but index 0
								// still maps to "desc" and index 1 to "asc" on the time_add field.
								String sortBy = "time_add", sortOrder = null;
								if (which == 0) {
									sortOrder = "desc";
									log.a((Object) "Upload time recent-old Clicked");
								} else if (which == 1) {
									sortOrder = "asc";
									log.a((Object) "Upload time old-recent Clicked");
								}
								dialog.dismiss();
								saveSortBy(sortBy, sortOrder);
							}
						});
				alert = builder.create();
				alert.show();
		
				break;
			case 4:
				// show another dialog for type of sort
				builder = new AlertDialog.Builder(activity);
				builder.setTitle(activity.getString(R.string.pref_dialog_title_sort_by)
						+ " " + activity.getString(R.string.seeders_kickass_sort_by_label));
				builder.setItems(
						R.array.max_min_choices,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(final DialogInterface dialog,
									final int which) {
								String sortBy = "seeders", sortOrder = null;
								if (which == 0) {
									sortOrder = "desc";
									log.a((Object) "Seeders Max-Min Clicked");
								} else if (which == 1) {
									sortOrder = "asc";
									log.a((Object) "Seeders Min-Max Clicked");
								}
								dialog.dismiss();
								saveSortBy(sortBy, sortOrder);
							}
						});
				alert = builder.create();
				alert.show();
	
				break;
			case 5:
				// show another dialog for type of sort
				builder = new AlertDialog.Builder(activity);
				builder.setTitle(activity.getString(R.string.pref_dialog_title_sort_by) +
						" " + activity.getString(R.string.leechers_kickass_sort_by_label));
				builder.setItems(
						R.array.max_min_choices,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(final DialogInterface dialog,
									final int which) {
								String sortBy = "leechers", sortOrder = null;
								if (which == 0) {
									sortOrder = "desc";
									log.a((Object) "Leechers Max-Min Clicked");
								} else if (which == 1) {
									sortOrder = "asc";
									log.a((Object) "Leechers Min-Max Clicked");
								}
								dialog.dismiss();
								saveSortBy(sortBy, sortOrder);
							}
						});
				alert = builder.create();
				alert.show();
	
				break;
			default:
				break;
		}
		// Runs after every branch, including 1 to 5 right after the inner dialog is shown, so the
		// outer list closes while the inner list stays on screen.
		dialog.dismiss();
	}
	
	/**
	 * Saves the sort by option chosen by user in {@code prefs}
	 * 
	 * @param sortBy the list of options are: size, files_count, time_add, seeders, leechers
	 * @param sortOrder asc, desc
	 * @see Preference#setSummary(CharSequence)
	 */
	final void saveSortBy(final String sortBy, final String sortOrder) {
		// Both keys are written through one editor, so a single commit stores the field and order
		// together.
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString(
				activity.getString(R.string.shared_pref_sort_by_value_key_kickass), sortBy);
		editor.putString(
				activity.getString(R.string.shared_pref_sort_by_order_key_kickass), sortOrder);
		// commit writes synchronously on the calling thread, and its boolean result is not
		// checked.
		editor.commit();
		// The summary is built from the values just saved, for example sortBy "seeders" with
		// sortOrder "asc" after choosing the second entry of the seeders list.
		preference.setSummary(KickassUrlParameters.getSortByLabel(activity, sortBy, sortOrder));
	}
}
