/*
 * Robolectric tests of the main screen: picking a host in the drawer and switching the title, the
 * Settings item, search suggestions, whether a start may search, the what's new and rate prompts,
 * and keeping the query across recreation. Each test begins from startAsAfterTheWelcomeScreen in
 * the @Before method and opens MainActivity with startMain. Helpers read the stored suggestions
 * from the content provider, read the shown suggestions from the search view's adapter, and count
 * the rows in the result list.
 */
package torrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.actionbarsherlock.widget.SearchView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import searchview.SuggestionsContentProvider;
import torrent.pro.R;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestSupport {

	@Before
	public void freshStart() {
		startAsAfterTheWelcomeScreen();
	}

	/**
	 * Reads the suggestion column in _id order, so the list gives the order in which the terms
	 * were first stored.
	 */
	private static List<String> storedSuggestions() {
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(SuggestionsContentProvider.CONTENT_URI,
				new String[] {"suggestion"}, null, null, "_id");
		List<String> terms = new ArrayList<String>();
		while (cursor.moveToNext()) {
			terms.add(cursor.getString(0));
		}
		cursor.close();
		return terms;
	}

	/**
	 * Returns an empty list while the search view has no suggestions adapter, so "no adapter yet"
	 * compares the same as "no matches".
	 */
	private static List<String> shownSuggestions(SearchView searchView) {
		List<String> terms = new ArrayList<String>();
		if (searchView.getSuggestionsAdapter() != null) {
			Cursor cursor = searchView.getSuggestionsAdapter().getCursor();
			for (int i = 0; i < searchView.getSuggestionsAdapter().getCount(); i++) {
				cursor.moveToPosition(i);
				terms.add(searchView.getSuggestionsAdapter().convertToString(cursor).toString());
			}
		}
		return terms;
	}

	/**
	 * Gives zero while the list has no adapter, so waitFor can poll on it before any result
	 * arrives.
	 */
	private static int rows(MainActivity main) {
		ListView list = (ListView) main.findViewById(R.id.list_searched_torrents_piratebay);
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	@Test
	public void drawerListsTheHostsAndShowsThePickedOne() {
		MainActivity main = startMain(true).get();
		DrawerLayout drawerLayout = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		assertTrue(drawerLayout.isDrawerOpen(drawer));
		assertTrue(screenText(main).contains("ThePirateBay\nKickass\nFenopy\n"));

		// Position 0 is the header row, which DrawerItemClickListener maps to a negative host
		// position. Nothing is shown, the drawer stays open, and the title stays the starting one.
		drawer.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(drawerLayout.isDrawerOpen(drawer));
		assertNull(main.getSupportFragmentManager().findFragmentById(R.id.content_frame));
		assertEquals("Torrent Search", main.getTitle().toString());

		pickHost(main, 1);
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("KickassFragmentTag").isVisible());
		assertEquals("Kickass", main.getTitle().toString());
		assertFalse(drawerLayout.isDrawerOpen(drawer));

		// The home item toggles the drawer. Opening it sets the app name as the title, and closing
		// it restores the picked host's title through DrawerStateListener.
		shadowOf(main).clickMenuItem(android.R.id.home);
		settle(drawerLayout);
		assertTrue(drawerLayout.isDrawerOpen(drawer));
		assertEquals("Torrent Search", main.getTitle().toString());
		shadowOf(main).clickMenuItem(android.R.id.home);
		settle(drawerLayout);
		assertFalse(drawerLayout.isDrawerOpen(drawer));
		assertEquals("Kickass", main.getTitle().toString());
	}

	@Test
	public void settingsItemOpensTheSettingsScreen() {
		MainActivity main = startMain(true).get();
		shadowOf(main).clickMenuItem(R.id.menu_settings);
		assertEquals(MyPreferenceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void submittedTermsAreSuggestedNewestFirstAndATapFillsTheField() {
		MainActivity main = startMain(true).get();
		// Submitting with true stores each term. The repeated "debian" adds no second row, so
		// three terms remain, in first-submission order.
		for (String term : new String[] {"ubuntu desktop", "debian", "ubuntu server", "debian"}) {
			TorrentSearch.searchView.setQuery(term, true);
		}
		assertEquals(Arrays.asList("ubuntu desktop", "debian", "ubuntu server"), storedSuggestions());

		pickHost(main, 0);
		SearchView searchView = TorrentSearch.searchView;
		// Passing false only types the text. Matches on "ubuntu" come newest first, so "ubuntu
		// server" comes before "ubuntu desktop". "fedora" was never submitted and shows nothing.
		searchView.setQuery("ubuntu", false);
		assertEquals(Arrays.asList("ubuntu server", "ubuntu desktop"), shownSuggestions(searchView));
		searchView.setQuery("fedora", false);
		assertEquals(new ArrayList<String>(), shownSuggestions(searchView));

		// Expands the view so the field is in place. Item 1 of the "ubu" matches is "ubuntu
		// desktop"; tapping it fills the query without submitting, and focus stays in the field.
		searchView.setIconified(false);
		searchView.setQuery("ubu", false);
		AutoCompleteTextView field = (AutoCompleteTextView) searchView.findViewById(R.id.abs__search_src_text);
		field.getOnItemClickListener().onItemClick(null, null, 1, searchView.getSuggestionsAdapter().getItemId(1));
		assertEquals("ubuntu desktop", searchView.getQuery().toString());
		assertTrue(field.hasFocus());
	}

	@Test
	public void onlyALicensedStartSearches() {
		// After startMain(false), a submitted search stores no suggestion. After startMain(true),
		// the same query fills the result list and "ubuntu" is stored.
		MainActivity unlicensed = startMain(false).get();
		pickHost(unlicensed, 0);
		TorrentSearch.searchView.setQuery("ubuntu", true);
		assertTrue(storedSuggestions().isEmpty());

		MainActivity licensed = startMain(true).get();
		pickHost(licensed, 0);
		TorrentSearch.searchView.setQuery("ubuntu", true);
		waitFor(() -> rows(licensed) > 0);
		assertEquals(Arrays.asList("ubuntu"), storedSuggestions());
	}

	@Test
	public void whatsNewShowsOnTheFirstStartOfAVersionOnly() {
		MainActivity main = startMain(true).get();
		Dialog whatsNew = ShadowDialog.getLatestDialog();
		assertTrue(whatsNew.isShowing());
		assertEquals(main.getString(R.string.whats_new_dialog_title), shadowOf((AlertDialog) whatsNew).getTitle().toString());
		whatsNew.dismiss();
		int shown = ShadowDialog.getShownDialogs().size();

		// A second start with the same stored state adds no shown dialog, so the count from the
		// first start still holds.
		startMain(true);
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	/**
	 * Sets the launch counter to 4 and the first launch to four days back, so the next start shows
	 * the rate prompt.
	 */
	private static void makeRatePromptDue() {
		prefs().edit().putLong("LAUNCH_COUNT_SHARED_PREF", 4).putLong("FIRST_LAUNCH_DATE_SHARED_PREF",
				System.currentTimeMillis() - 4 * 24 * 60 * 60 * 1000L).commit();
	}

	/**
	 * Returns the latest alert dialog only if it is showing and carries the rate prompt title,
	 * otherwise null. This keeps the what's new dialog from counting.
	 */
	private static AlertDialog ratePrompt(Context context) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		boolean isRatePrompt = dialog != null && dialog.isShowing()
				&& context.getString(R.string.rate_app_dialog_title).equals(shadowOf(dialog).getTitle().toString());
		return isRatePrompt ? dialog : null;
	}

	@Test
	public void ratePromptComesWhenDueAndRateOpensTheStorePage() {
		MainActivity first = startMain(true).get();
		assertNull(ratePrompt(first));
		assertEquals(1, prefs().getLong("LAUNCH_COUNT_SHARED_PREF", 0));

		makeRatePromptDue();
		MainActivity due = startMain(true).get();
		// Rate starts a view intent for the store page and also sets the never-rate flag.
		ratePrompt(due).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(due).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Uri.parse("market://details?id=torrent.pro"), store.getData());
		assertTrue(prefs().getBoolean(due.getString(R.string.shared_pref_never_rate_app), false));
	}

	@Test
	public void neverStopsTheRatePrompt() {
		startMain(true);
		makeRatePromptDue();
		MainActivity due = startMain(true).get();
		// The negative button starts nothing but sets the same never-rate flag. A later start then
		// shows no prompt, even though the counters were made due.
		ratePrompt(due).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(due).getNextStartedActivity());
		assertTrue(prefs().getBoolean(due.getString(R.string.shared_pref_never_rate_app), false));

		MainActivity later = startMain(true).get();
		assertNull(ratePrompt(later));
	}

	@Test
	public void searchTextSurvivesRecreate() {
		// recreate rebuilds the activity; the typed but unsubmitted "debian" must come back in the
		// new TorrentSearch.searchView.
		ActivityController<MainActivity> controller = startMain(true);
		TorrentSearch.searchView.setQuery("debian", false);
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("debian", TorrentSearch.searchView.getQuery().toString());
	}
}
