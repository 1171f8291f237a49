/*
 * Robolectric tests of the settings screen, reached through the main screen's Settings item. They
 * cover the default sort and filter chosen for each host, a later search carrying those defaults,
 * clearing the search history, the contact, about, tips and change log entries, and leaving the
 * screen. openSettings, tap and pick drive the screen as a user would, through list rows and
 * dialog items, and the stored results are read back through prefs(). searchOn runs a real search,
 * then reads the host fragment's static search state by reflection.
 */
package torrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import searchview.SuggestionsContentProvider;
import torrent.fenopy.FenopyFragment;
import torrent.fenopy.FenopyUrlParameters;
import torrent.fenopy.PageState;
import torrent.kickass.KickassFragment;
import torrent.kickass.KickassSearchState;
import torrent.kickass.KickassUrlParameters;
import torrent.pro.R;
import torrent.thepiratebay.PirateBaySearchParams;
import torrent.thepiratebay.SearchState;
import torrent.thepiratebay.ThePirateBayFragment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestSupport {

	@Before
	public void freshStart() {
		startAsAfterTheWelcomeScreen();
	}

	/** Opens the settings screen from the main screen's options menu. */
	private static MyPreferenceActivity openSettings() {
		MainActivity main = startMain(true).get();
		shadowOf(main).clickMenuItem(R.id.menu_settings);
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The screen is built from the very intent the Settings item started, so it gets whatever
		// the main screen put in it.
		MyPreferenceActivity settings = Robolectric.buildActivity(MyPreferenceActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return settings;
	}

	/** Taps the preference's row in the settings list. */
	private static Preference tap(MyPreferenceActivity settings, int keyId) {
		Preference preference = settings.findPreference(settings.getString(keyId));
		ListView list = settings.getListView();
		// Clicks the row whose adapter item is this same preference object; a preference with no
		// row gets no click.
		for (int row = 0; row < list.getAdapter().getCount(); row++) {
			if (list.getAdapter().getItem(row) == preference) {
				list.performItemClick(null, row, row);
			}
		}
		// Idles the main looper so the dialog or action the click starts is in place when the call
		// returns.
		shadowOf(Looper.getMainLooper()).idle();
		return preference;
	}

	/** Picks the item at each position in turn in the dialogs that open one after the other. */
	private static void pick(int... positions) {
		for (int position : positions) {
			// Each click may open the next dialog, so the latest alert dialog is fetched again on
			// every round, after the previous round idled.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(position);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void thePirateBayDefaultSortAndFilterAreSavedAndShown() {
		MyPreferenceActivity settings = openSettings();
		Preference sort = tap(settings, R.string.pref_sort_by_thepiratebay_key);
		// Sort takes two choices, item 2 and then item 1 of the dialog that follows, giving the
		// summary "Seeders (Min to Max)" and the stored int 8. Filter takes item 3 twice, giving
		// "Applications (UNIX)" and 303.
		pick(2, 1);
		Preference filter = tap(settings, R.string.pref_filter_by_thepiratebay_key);
		pick(3, 3);
		assertEquals("Seeders (Min to Max)", sort.getSummary().toString());
		assertEquals("Applications (UNIX)", filter.getSummary().toString());
		assertEquals(8, prefs().getInt(settings.getString(R.string.shared_pref_sort_by_value_key_thepiratebay), -1));
		assertEquals(303, prefs().getInt(settings.getString(R.string.shared_pref_filter_by_value_key_thepiratebay), -1));
	}

	@Test
	public void kickassDefaultSortAndFilterAreSavedAndShown() {
		MyPreferenceActivity settings = openSettings();
		Preference sort = tap(settings, R.string.pref_sort_by_kickass_key);
		// On the second host, sort is two choices, item 4 and then item 1, stored as the strings
		// "seeders" and "asc". Filter is a single choice, item 7, stored as "applications".
		pick(4, 1);
		Preference filter = tap(settings, R.string.pref_filter_by_kickass_key);
		pick(7);
		assertEquals("Seeders (Min to Max)", sort.getSummary().toString());
		assertEquals("Applications", filter.getSummary().toString());
		assertEquals("seeders", prefs().getString(settings.getString(R.string.shared_pref_sort_by_value_key_kickass), null));
		assertEquals("asc", prefs().getString(settings.getString(R.string.shared_pref_sort_by_order_key_kickass), null));
		assertEquals("applications", prefs().getString(settings.getString(R.string.shared_pref_filter_by_value_key_kickass), null));
	}

	@Test
	public void fenopyDefaultSortAndFilterAreSavedAndShown() {
		MyPreferenceActivity settings = openSettings();
		Preference sort = tap(settings, R.string.pref_sort_by_fenopy_key);
		// On the third host, sort and filter need one choice each: item 2 stores 2 and item 4
		// stores 6.
		pick(2);
		Preference filter = tap(settings, R.string.pref_filter_by_fenopy_key);
		pick(4);
		assertEquals("Seeders", sort.getSummary().toString());
		assertEquals("Applications", filter.getSummary().toString());
		assertEquals(2, prefs().getInt(settings.getString(R.string.shared_pref_sort_by_value_key_fenopy), -1));
		assertEquals(6, prefs().getInt(settings.getString(R.string.shared_pref_filter_by_value_key_fenopy), -1));
	}

	/** Searches "linux" on the host as a user would and returns the search state the host's screen keeps. */
	private static Object searchOn(int host, Class<?> fragment, String stateField, int listId) {
		MainActivity main = startMain(true).get();
		pickHost(main, host);
		// Submits "linux". waitFor returns once the host's list has at least one row, so the state
		// read below belongs to this search.
		TorrentSearch.searchView.setQuery("linux", true);
		ListView list = (ListView) main.findViewById(listId);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		try {
			Field state = fragment.getDeclaredField(stateField);
			state.setAccessible(true);
			// get(null) reads a static field. A missing field or a failed access becomes an
			// AssertionError, which fails the test.
			return state.get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void thePirateBaySearchCarriesTheSavedDefaults() {
		// Writes the same values the dialogs stored in the first test, so this test checks only
		// that a search reads them.
		prefs().edit().putInt(string(R.string.shared_pref_sort_by_value_key_thepiratebay), 8)
				.putInt(string(R.string.shared_pref_filter_by_value_key_thepiratebay), 303).commit();
		PirateBaySearchParams params = ((SearchState) searchOn(0, ThePirateBayFragment.class,
				"searchState", R.id.list_searched_torrents_piratebay)).getUrlParameters();
		assertEquals(8, params.getSortByValue());
		assertEquals(303, params.getFilterByValue());
	}

	@Test
	public void kickassSearchCarriesTheSavedDefaults() {
		prefs().edit().putString(string(R.string.shared_pref_sort_by_value_key_kickass), "seeders")
				.putString(string(R.string.shared_pref_sort_by_order_key_kickass), "asc")
				.putString(string(R.string.shared_pref_filter_by_value_key_kickass), "applications").commit();
		KickassUrlParameters params = ((KickassSearchState) searchOn(1, KickassFragment.class,
				"state", R.id.list_searched_torrents_kickass)).getUrlParameters();
		// The stored strings come back as field=seeders and sorder=asc, and the category as the
		// percent-encoded "category:applications".
		assertEquals("field=seeders", params.getSortByParameter());
		assertEquals("sorder=asc", params.getSortOrderParameter());
		assertEquals(Uri.encode("category:applications"), params.getEncodedCategory());
	}

	@Test
	public void fenopySearchCarriesTheSavedDefaults() {
		prefs().edit().putInt(string(R.string.shared_pref_sort_by_value_key_fenopy), 2)
				.putInt(string(R.string.shared_pref_filter_by_value_key_fenopy), 6).commit();
		FenopyUrlParameters params = ((PageState) searchOn(2, FenopyFragment.class,
				"searchState", R.id.list_searched_torrents_fenopy)).getPageInfo();
		// On the third host the stored ints appear unchanged in the parameters, as order=2 and
		// cat=6.
		assertEquals("order=2", params.getOrderParam());
		assertEquals("cat=6", params.getCategoryParam());
	}

	@Test
	public void clearSearchHistoryDeletesTheSuggestions() {
		MyPreferenceActivity settings = openSettings();
		// Submits through the search view of the main screen that opened settings, so one
		// suggestion exists before the tap.
		TorrentSearch.searchView.setQuery("debian", true);
		assertEquals(1, settings.getContentResolver().query(SuggestionsContentProvider.CONTENT_URI, null, null, null, null).getCount());
		tap(settings, R.string.clear_search_history_pref_key);
		assertEquals(0, settings.getContentResolver().query(SuggestionsContentProvider.CONTENT_URI, null, null, null, null).getCount());
		// After the tap, the provider holds no rows and the screen shows the done text.
		assertTrue(screenText(settings).contains(settings.getString(R.string.done)));
	}

	@Test
	public void contactDeveloperEmailStartsAMail() {
		MyPreferenceActivity settings = openSettings();
		tap(settings, R.string.contact_developer_pref_key);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(settings.getString(R.string.contact_developer_options_dialog_title), shadowOf(dialog).getTitle().toString());
		// The positive button of the contact options dialog starts a SENDTO intent to the
		// developer address string.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent mail = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals(Uri.parse("mailto:" + settings.getString(R.string.developer_email_address)), mail.getData());
	}

	private static String raw(int id) {
		InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(id);
		// With "\\A" as the delimiter, Scanner returns the whole stream as one token. An empty
		// resource has no token, and next() throws NoSuchElementException.
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}

	@Test
	public void aboutAndTipsShowTheirTexts() {
		MyPreferenceActivity settings = openSettings();
		tap(settings, R.string.about_app_pref_key);
		// The check is contains rather than equals, because the shown text also holds the version
		// line and the joined texts of the other views.
		assertTrue(shownText(ShadowDialog.getLatestDialog()).contains(raw(R.raw.about_app)));
		ShadowDialog.getLatestDialog().dismiss();
		tap(settings, R.string.tips_pref_key);
		assertTrue(shownText(ShadowDialog.getLatestDialog()).contains(raw(R.raw.app_tips)));
	}

	private static String shownText(Dialog dialog) {
		// Walks the view tree breadth first from the decor view and joins every TextView's text
		// with newlines; it first asserts that the dialog is showing.
		assertTrue(dialog.isShowing());
		StringBuilder text = new StringBuilder();
		ArrayList<View> views = new ArrayList<View>();
		views.add(dialog.getWindow().getDecorView());
		while (!views.isEmpty()) {
			View view = views.remove(0);
			if (view instanceof TextView) {
				text.append(((TextView) view).getText()).append('\n');
			}
			// The instanceof test in the loop condition means a plain View adds no children.
			for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
				views.add(((ViewGroup) view).getChildAt(i));
			}
		}
		return text.toString();
	}

	@Test
	public void changeLogShowsEveryTime() {
		MyPreferenceActivity settings = openSettings();
		// Runs two rounds, and each tap must add exactly one shown dialog, so the change log shows
		// on every tap.
		for (int time = 0; time < 2; time++) {
			int shown = ShadowDialog.getShownDialogs().size();
			tap(settings, R.string.app_change_log_pref_key);
			assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(settings.getString(R.string.title_changelog), shadowOf(dialog).getTitle().toString());
			// The change log is loaded into a WebView with loadDataWithBaseURL; the raw file's
			// text must appear in that data.
			assertTrue(shadowOf((WebView) shadowOf(dialog).getView()).getLastLoadDataWithBaseURL().data.contains(raw(R.raw.changelog)));
			dialog.dismiss();
		}
	}

	@Test
	public void homeAndBackReturnToTheMainScreen() {
		MyPreferenceActivity settings = openSettings();
		shadowOf(settings).clickMenuItem(android.R.id.home);
		assertTrue(settings.isFinishing());
		// A second settings screen is opened for the back key, since the first one is already
		// finishing after the home item.
		MyPreferenceActivity again = openSettings();
		again.onBackPressed();
		assertTrue(again.isFinishing());
	}
}
