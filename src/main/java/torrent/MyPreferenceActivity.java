/*
 * Shows the settings screen defined by R.xml.preferences. Each search provider has a sort row and
 * a filter row; their summaries are read from a named shared-preferences file when the screen
 * opens. Tapping such a row opens a list dialog, and its listener class receives the activity, the
 * shared prefs and that row. The generic rows clear the search-suggestion history, contact the
 * developer, and show the about, tips and changelog dialogs. The action bar's up button is routed
 * through onBackPressed, so both exits use the same transition animation.
 */
package torrent;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;

import org.a.a.l;

import searchview.SuggestionsContentProvider;

import torrent.fenopy.FenopyUrlParameters;
import torrent.fenopy.MyFilterByPreferenceAlertDialogOnClickListener;
import torrent.fenopy.MySortByPreferenceAlertDialogOnClickListener;
import torrent.kickass.KickassFilterByPreferenceDialogListener;
import torrent.kickass.KickassUrlParameters;
import torrent.kickass.SortByDialogListener;
import torrent.pro.R;
import torrent.thepiratebay.FilterByPreferenceClickListener;
import torrent.thepiratebay.PirateBaySearchParams;
import torrent.thepiratebay.SortByPreferenceDialogListener;

public class MyPreferenceActivity extends SherlockPreferenceActivity
{
	/**
	 * Opened in onCreate before any click listener exists, and the same instance is passed to
	 * every dialog listener.
	 */
	SharedPreferences prefs;
	private final String tag = "MyPreferenceActivity";
	private l log = l.a(tag);

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Every value below comes from this named file in private mode, not from the default
		// preferences.
		prefs = getSharedPreferences(getString(R.string.shared_pref_file_name), MODE_PRIVATE);

		//================================================================ThePirateBay================================================================
		//summary sort by
		int sortByValue = prefs.getInt(getString(R.string.shared_pref_sort_by_value_key_thepiratebay), 0);
		// findPreference returns null when R.xml.preferences lacks the key, so the key strings and
		// the XML must match or setSummary throws.
		Preference sortByPref = findPreference(getString(R.string.pref_sort_by_thepiratebay_key));
		String sortByText = PirateBaySearchParams.getSortByLabel(MyPreferenceActivity.this, sortByValue);
		sortByPref.setSummary(sortByText);
		//summary filter by
		int filterByValue = prefs.getInt(getString(R.string.shared_pref_filter_by_value_key_thepiratebay), 0);
		Preference filterByPref = findPreference(getString(R.string.pref_filter_by_thepiratebay_key));
		String filterByText = PirateBaySearchParams.getFilterByLabel(MyPreferenceActivity.this, filterByValue);
		filterByPref.setSummary(filterByText);

		//sort by preference
		final Preference sortByPreference = findPreference(getString(R.string.pref_sort_by_thepiratebay_key));
		sortByPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(MyPreferenceActivity.this);
				builder.setTitle(R.string.pref_dialog_title_sort_by);
				// The rows come from this array resource. The listener is given the prefs and this
				// row along with the tapped index.
				builder.setItems(R.array.sort_by_choices_thepiratebay, new SortByPreferenceDialogListener(MyPreferenceActivity.this, prefs, sortByPreference));
				builder.create();
				builder.show();
				return true;
			}
		});
		//filter by preference
		final Preference filterByPreference = findPreference(getString(R.string.pref_filter_by_thepiratebay_key));
		filterByPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(MyPreferenceActivity.this);
				builder.setTitle(R.string.pref_dialog_title_filter_by);
				builder.setItems(R.array.filter_by_choices_thepiratebay, new FilterByPreferenceClickListener(MyPreferenceActivity.this, prefs, filterByPreference));
				builder.create();
				builder.show();
				return true;
			}
		});

		//================================================================kickass================================================================
		String sortByValue_kickass = prefs.getString(getString(R.string.shared_pref_sort_by_value_key_kickass), "");
		String sortByOrder_kickass = prefs.getString(getString(R.string.shared_pref_sort_by_order_key_kickass), "");
		Preference sortByPref_kickass = findPreference(getString(R.string.pref_sort_by_kickass_key));
		String sortByText_kickass = KickassUrlParameters.getSortByLabel(this, sortByValue_kickass, sortByOrder_kickass);
		sortByPref_kickass.setSummary(sortByText_kickass);
		// Filter defaults to the string "all" when nothing is stored yet.
		String filterByValue_kickass = prefs.getString(getString(R.string.shared_pref_filter_by_value_key_kickass), "all");
		Preference filterByPref_kickass = findPreference(getString(R.string.pref_filter_by_kickass_key));
		String filterByText_kickass = KickassUrlParameters.getFilterByLabel(MyPreferenceActivity.this,filterByValue_kickass);
		filterByPref_kickass.setSummary(filterByText_kickass);

		final Preference sortByPreference_kickass = findPreference(getString(R.string.pref_sort_by_kickass_key));
		sortByPreference_kickass.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(MyPreferenceActivity.this);
				builder.setTitle(R.string.pref_dialog_title_sort_by);
				// Same pattern as the rows above, using this provider's array and listener
				// classes.
				builder.setItems(R.array.sort_by_choices_kickass, new SortByDialogListener(MyPreferenceActivity.this, prefs, sortByPreference_kickass));
				builder.create();
				builder.show();
				return true;
			}
		});

		final Preference filterByPreference_kickass = findPreference(getString(R.string.pref_filter_by_kickass_key));
		filterByPreference_kickass.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(MyPreferenceActivity.this);
				builder.setTitle(R.string.pref_dialog_title_filter_by);
				builder.setItems(R.array.filter_by_choices_kickass, new KickassFilterByPreferenceDialogListener(MyPreferenceActivity.this, prefs, filterByPreference_kickass));
				builder.create();
				builder.show();
				return true;
			}
		});

		//================================================================fenopy================================================================
		//summary sort by
		int sortByValue_fenopy = prefs.getInt(getString(R.string.shared_pref_sort_by_value_key_fenopy), 0);
		Preference sortByPref_fenopy = findPreference(getString(R.string.pref_sort_by_fenopy_key));
		String sortByText_fenopy = FenopyUrlParameters.getSortingLabel(this, sortByValue_fenopy);
		sortByPref_fenopy.setSummary(sortByText_fenopy);
		//summary filter by
		int filterByValue_fenopy = prefs.getInt(getString(R.string.shared_pref_filter_by_value_key_fenopy), 0);
		Preference filterByPref_fenopy = findPreference(getString(R.string.pref_filter_by_fenopy_key));
		String filterByText_fenopy = FenopyUrlParameters.getFilterLabel(MyPreferenceActivity.this,filterByValue_fenopy);
		filterByPref_fenopy.setSummary(filterByText_fenopy);

		final Preference sortByPreference_fenopy = findPreference(getString(R.string.pref_sort_by_fenopy_key));
		sortByPreference_fenopy.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(MyPreferenceActivity.this);
				builder.setTitle(R.string.pref_dialog_title_sort_by);
				// The sort and filter listeners for this provider are separate classes, each given
				// prefs and its own row.
				builder.setItems(R.array.sort_by_choices_fenopy, new MySortByPreferenceAlertDialogOnClickListener(MyPreferenceActivity.this, prefs, sortByPreference_fenopy));
				builder.create();
				builder.show();
				return true;
			}
		});
		//filter by preference
		final Preference filterByPreference_fenopy = findPreference(getString(R.string.pref_filter_by_fenopy_key));
		filterByPreference_fenopy.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(MyPreferenceActivity.this);
				builder.setTitle(R.string.pref_dialog_title_filter_by);
				builder.setItems(R.array.filter_by_choices_fenopy, new MyFilterByPreferenceAlertDialogOnClickListener(MyPreferenceActivity.this, prefs, filterByPreference_fenopy));
				builder.create();
				builder.show();
				return true;
			}
		});

		//================================================================Generic================================================================
		//clear search history
		Preference clearHistoryPref = findPreference(getString(R.string.clear_search_history_pref_key));
		clearHistoryPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				//delete search history
				getContentResolver().delete(SuggestionsContentProvider.CONTENT_URI, null, null);
				//toast
				new MessageDialog(MyPreferenceActivity.this, MessageDialog.MessageType.ACTION_COMPLETE, getString(R.string.done)).show();
				return true;
			}
		});

		//contact developer
		Preference contactDeveloperPref = findPreference(getString(R.string.contact_developer_pref_key));
		contactDeveloperPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				String dialogTitle = MyPreferenceActivity.this.getString(R.string.contact_developer_options_dialog_title);
				String dialogMessage = MyPreferenceActivity.this.getString(R.string.contact_developer_feedback_dialog_text);
				// The title and message are resolved here and passed as plain strings.
				TorrentSearch.handleContactDeveloper(MyPreferenceActivity.this, dialogTitle, dialogMessage);
				return true;
			}
		});

		//About app
		Preference aboutAppPref = findPreference(getString(R.string.about_app_pref_key));
		aboutAppPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				// The about and tips rows use the same dialog class with different raw resources;
				// the boolean differs between them, true here and false for tips.
				AboutAppTipsDialog dialog = new AboutAppTipsDialog(MyPreferenceActivity.this,R.raw.about_app,true);
				dialog.setTitle(R.string.about_app_label);
				dialog.show();
				return true;
			}
		});
		//app tips
		Preference tipsPref = findPreference(getString(R.string.tips_pref_key));
		tipsPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				AboutAppTipsDialog dialog = new AboutAppTipsDialog(MyPreferenceActivity.this,R.raw.app_tips,false);
				dialog.setTitle(R.string.tips_label);
				dialog.show();
				return true;
			}
		});
		//change log
		final Preference changeLogPref = findPreference(getString(R.string.app_change_log_pref_key));
		changeLogPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				// Created anew on each tap. Its fields b and c are set before a() is called, and c
				// holds the same stylesheet that MainActivity uses.
				com.c.a_2 changelogDialog = new com.c.a_2(MyPreferenceActivity.this);
				changelogDialog.b = getString(R.string.title_changelog);
				changelogDialog.c = "h1 { margin-left: 10px; font-size: 12pt; color: #006b9a; margin-bottom: 0px;}" +
						"li { margin-left: 0px; font-size: 12pt; padding-top: 10px; }" +
						"ul { padding-left: 30px; margin-top: 0px; }" +
						".summary { margin-left: 10px; font-size: 10pt; color: #006b9a; margin-top: 5px; display: block; clear: left; }" +
						".date { margin-left: 10px; font-size: 10pt; color: #006b9a; margin-top: 5px; display: block; }";
				changelogDialog.a();
				return true;
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		log.a((Object)"onResume");
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		log.a((Object)"onPause");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = false;
		// The up button shown after setDisplayHomeAsUpEnabled(true) sends android.R.id.home, which
		// is handled like back. Other items go to the superclass.
		if(item.getItemId() == android.R.id.home)
		{
			onBackPressed();
			handled = true;
		}
		else
		{
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// Called right after super.onBackPressed, so this animation pair replaces the default one
		// for this exit.
		overridePendingTransition(R.anim.open_main, R.anim.close_next);
	}
}
