/*
 * Handles the filter-by dialog on the settings screen: the chosen row becomes a category value
 * that is stored in shared preferences and shown as the preference's summary. Unlike the
 * search-screen listener, it changes no running search. KickassUrlParameters reads the same key,
 * with "all" as its fallback, when it is constructed, so the choice sets the starting category of
 * later searches.
 */
package torrent.kickass;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.Preference;

import torrent.pro.R;

public final class KickassFilterByPreferenceDialogListener implements DialogInterface.OnClickListener {

	final String tag = "Kickass MyFilterByPreferenceAlertDialogOnClickListener";
	private org.a.a.l logger = org.a.a.l.a(tag);
	private Activity activity;
	private SharedPreferences preferences;
	private Preference summaryPreference;

	public KickassFilterByPreferenceDialogListener(final Activity activity, final SharedPreferences preferences, final Preference summaryPreference) {
		this.activity = activity;
		this.preferences = preferences;
		this.summaryPreference = summaryPreference;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int choiceSelected) {
		String category = null;
		// Row positions map to the same category values, in the same order, as in
		// KickassFilterByDialogListener; an unknown index leaves category null.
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
		default:
			break;
		}
		dialog.dismiss();

		SharedPreferences.Editor editor = this.preferences.edit();
		// Android's SharedPreferences.Editor treats a null value as a removal, so an unknown index
		// clears the key and later reads fall back to "all".
		editor.putString(this.activity.getString(R.string.shared_pref_filter_by_value_key_kickass), category);
		// commit writes before returning, so parameters built right after this see the new value.
		editor.commit();
		this.summaryPreference.setSummary(KickassUrlParameters.getFilterByLabel(this.activity, category));
	}

}
