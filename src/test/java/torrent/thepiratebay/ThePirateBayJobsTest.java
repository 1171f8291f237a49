/*
 * Robolectric tests that drive the ThePirateBay part of the main screen: each test calls launch(),
 * submits terms through TorrentSearch.searchView and waits for the status toast that ends each
 * job. awaitMessage counts the toasts the toast manager holds (read by reflection in messages())
 * before an action, then waits for one more, so each asserted action must add a message. Paging,
 * search term and filter are read from ThePirateBayFragment.searchState, a static shared by the
 * app and the tests, which one test sets to null to imitate a lost process. The connection test
 * stops and restarts the inherited server field.
 */
package torrent.thepiratebay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.widget.SearchView;
import com.github.johnpersano.supertoasts.SuperActivityToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import torrent.AppTestSupport;
import torrent.MainActivity;
import torrent.TorrentSearch;
import torrent.pro.R;
import torrentsite.TorrentSiteServer;

/** ThePirateBay's jobs, driven from the main screen against the stand-in site. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp") // a phone screen: a result row fits in the list
public class ThePirateBayJobsTest extends AppTestSupport {
	/**
	 * Kept so recreate, saveInstanceState and destroy act on the activity the test launched;
	 * replaced when a new activity is built from a saved bundle.
	 */
	private ActivityController<MainActivity> controller;
	/**
	 * Must be refreshed after every recreate, because the old instance's views no longer show the
	 * screen.
	 */
	private MainActivity main;

	@Test
	public void searchListsTheFirstPageWithTheCountAndTheTermInTheHeader() {
		launch();
		assertEquals("Approx. 68 records found", search("linux"));
		// The first page holds 30 rows of the 68 counted.
		assertEquals(30, list().getCount());
		assertTrue(screenText(main).contains("linux\nHide\nSort by: Default\nFilter by: All\n"
				+ "Ubuntu Linux 12.04.4 LTS Desktop i386\nSize\n727.04 MiB\nSeeders\n1688\nLeechers\n565\n"
				+ "Category\nUNIX (Applications)\nUploaded\n2014-05-01 18:02 by Anonymous\n"));
		// the parser's step messages reach its log
		assertTrue(ShadowLog.getLogsForTag("ThePirateBayParser").stream()
				.anyMatch(entry -> entry.msg.equals("In setNumberOfRecordsFound() ends, numOfRecords = 68")));
	}

	@Test
	public void scrollingToTheEndAppendsTheNextPageUntilTheLastOne() {
		launch();
		search("linux");
		// Selecting the last row loads the next page, which ends with "Done" and appends 30 rows:
		// 30 + 30 = 60.
		assertEquals("Done", awaitMessage(this::scrollToEnd));
		assertEquals(60, list().getCount());
		awaitMessage(this::scrollToEnd);
		// The third page holds the remaining 8: 60 + 8 = 68.
		assertEquals(68, list().getCount());
		scrollToEnd();
		// Pages count from 0, so three loaded pages leave the current page at 2, and the extra
		// scroll added no load, as the three messages below confirm.
		assertEquals(2, ThePirateBayFragment.searchState.getUrlParameters().getCurrentPage());
		assertEquals(Arrays.asList("Approx. 68 records found", "Done", "Done"), messages());
	}

	@Test
	public void theListEndLoadsOnePageAtATimeAndAnEmptyPageLoadsNone() {
		launch();
		search("linux");
		// a results page without rows, of a search that has more pages
		assertEquals("Approx. 68 records found", awaitMessage(
				() -> ThePirateBayFragment.showFirstSetOfTorrents(main, ThePirateBayFragment.searchState, new ArrayList<>())));
		assertEquals(0, list().getCount());
		// Showing an empty first set clears the list and resets the page to 0, so no later page is
		// loaded from it.
		assertEquals(0, ThePirateBayFragment.searchState.getUrlParameters().getCurrentPage());
		search("linux");
		assertEquals("Done", awaitMessage(() -> reachTheEndTwice(list())));
		assertEquals(60, list().getCount());
		// Two end reaches before the load finishes append one page only: 60 rows, page 1.
		assertEquals(1, ThePirateBayFragment.searchState.getUrlParameters().getCurrentPage());
	}

	@Test
	public void sortAndFilterDialogsSearchAgainAndLabelTheHeaderButtons() {
		launch();
		// before any search a choice only labels the button
		click(R.id.b_sorting_by_header_thepiratebay);
		// Item 2 of the first dialog opens a second one titled "Sort by Seeders", whose item 1 is
		// Min to Max.
		pick("Sort by", 2, "Sort by Seeders", 1);
		assertEquals("Sort by: Seeders (Min to Max)", text(main, R.id.b_sorting_by_header_thepiratebay));
		// Without a search the choice starts no request, so the list stays empty.
		assertEquals(0, list().getCount());
		search("linux");
		assertEquals("Ubuntu Linux 13.10 Server amd64", rowName(0));
		click(R.id.b_sorting_by_header_thepiratebay);
		// After a search, a sort choice searches again and ends with the count message.
		assertEquals("Approx. 68 records found", awaitMessage(() -> pick("Sort by", 2, "Sort by Seeders", 0)));
		assertEquals("Debian GNU/Linux 7.4 amd64 DVD-1", rowName(0));
		assertEquals("Sort by: Seeders (Max to Min)", text(main, R.id.b_sorting_by_header_thepiratebay));
		click(R.id.b_filtering_by_header_thepiratebay);
		// Filtering by the UNIX applications category narrows the count from 68 to 58.
		assertEquals("Approx. 58 records found", awaitMessage(() -> pick("Filter by", 3, "Filter by Applications", 3)));
		assertEquals("Filter by: Applications (UNIX)", text(main, R.id.b_filtering_by_header_thepiratebay));
		// a category without matches: nothing found, the last filter and rows stay
		click(R.id.b_filtering_by_header_thepiratebay);
		assertEquals("Nothing found", awaitMessage(() -> pick("Filter by", 5)));
		assertEquals("Filter by: Applications (UNIX)", text(main, R.id.b_filtering_by_header_thepiratebay));
		// The stored filter value keeps the earlier choice's 303, since a search that finds
		// nothing changes no state.
		assertEquals(303, ThePirateBayFragment.searchState.getUrlParameters().getFilterByValue());
		assertEquals("Debian GNU/Linux 7.4 amd64 DVD-1", rowName(0));
	}

	@Test
	public void hideAndShowHeaderAndTheChoiceOutlivesTheScreen() {
		launch();
		click(R.id.b_hide_header_thepiratebay);
		assertHeaderShown(false);
		recreate();
		// The hidden header survives recreation, so the choice is kept outside the activity
		// instance.
		assertHeaderShown(false);
		click(R.id.b_show_header_thepiratebay);
		assertHeaderShown(true);
	}

	@Test
	public void tappingARowShowsTheTorrentsDetails() {
		Activity details = openDetails();
		assertTrue(screenText(details).contains("Nosferatu (1922)\nCategory\nMovies (Video)\nFiles\n1\nSize\n706.56 MiB\n"
				+ "Spoken language\nNone (silent film)\nSubtitles\nEnglish, Spanish, German\n"
				+ "Uploaded\n2013-03-08 10:54 by opencinema\nSeeders\n5\nLeechers\n20\nUploader opencinema says:\n"
				+ "Nosferatu (1922).\nFree to share: public domain or Creative Commons licensed.\nVideo: H.264, audio: AAC.\n"
				+ "Magnet link\nDownload .torrent\nIMDB\nUser comments (4)\n"));
	}

	@Test
	public void userCommentsButtonListsTheComments() {
		Activity details = openDetails();
		details.findViewById(R.id.b_users_comments_torrent_details_thepiratebay).performClick();
		// Robolectric records started activities without running them, so the comments screen is
		// built from the recorded intent.
		Intent next = shadowOf(details).getNextStartedActivity();
		Activity comments = Robolectric.buildActivity(ThePirateBayUserCommentsActivity.class, next).setup().get();
		assertEquals(4, ((ListView) comments.findViewById(android.R.id.list)).getCount());
		assertTrue(screenText(comments).startsWith("alice at 2013-03-09 18:27 CET:\nVerified the signature, all good.\n"
				+ "alice at 2013-03-10 00:33 CET:\nGood quality, thank you for uploading.\n"
				+ "heidi at 2013-03-11 20:48 CET:\nGreat upload.\nThanks a lot.\n"));
	}

	@Test
	public void linkButtonsOpenAnAppThatTakesTheLinkOrSayThereIsNone() throws Exception {
		launch();
		search("nosferatu");
		View row = list().getChildAt(0);
		row.findViewById(R.id.b_magnetic_link_thepiratebay_list_row).performClick();
		// With no app resolving the magnet scheme, a dialog is shown instead of starting an
		// activity.
		AlertDialog noApp = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("No app found", shadowOf(noApp).getTitle());
		assertNull(shadowOf(main).getNextStartedActivity());
		// Registers viewers for both schemes so the magnet and torrent file intents resolve.
		installViewer("magnet");
		installViewer("http");
		row.findViewById(R.id.b_magnetic_link_thepiratebay_list_row).performClick();
		Intent magnet = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, magnet.getAction());
		assertTrue(magnet.getDataString().startsWith("magnet:?xt=urn:btih:3FDA76E8A7591C6338E6EE35096B5E7B56217B80"));
		row.findViewById(R.id.b_torrent_download_thepiratebay_list_row).performClick();
		// The torrent file link points at the local test server on port 18080.
		assertEquals("http://localhost:18080/thepiratebay/download/70/Nosferatu_1922.torrent",
				shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void shareFromTheRowsContextMenuAndFromTheDetailsActionBar() {
		launch();
		search("nosferatu");
		list().getChildAt(0).performLongClick();
		// The shared text starts with the name, a blank line and the magnet link, and ends with
		// the torrent file link.
		String expected = "Nosferatu (1922)\n\nMagnet link:\nmagnet:?xt=urn:btih:3FDA76E8A7591C6338E6EE35096B5E7B56217B80";
		String shared = sharedText(main);
		assertTrue(shared.startsWith(expected));
		assertTrue(shared.endsWith("Torrent file link:\nhttp://localhost:18080/thepiratebay/download/70/Nosferatu_1922.torrent"));
		Activity details = tapRow();
		// Menu item 0 of the details action bar shares the same text.
		assertTrue(shadowOf(details).clickMenuItem(0));
		assertTrue(sharedText(details).startsWith(expected));
	}

	@Test
	public void termsThatAreRefusedOrFindNothingKeepTheScreenAndSayWhy() throws Exception {
		launch();
		// the search view hands on no blank term, so the listener the app set on it gets it
		Field listener = SearchView.class.getDeclaredField("mOnQueryChangeListener");
		listener.setAccessible(true);
		((SearchView.OnQueryTextListener) listener.get(TorrentSearch.searchView)).onQueryTextSubmit("   ");
		// The markup term gives the second, and the next term ends with "Nothing found".
		TorrentSearch.searchView.setQuery("<b>linux</b>", true);
		TorrentSearch.searchView.setQuery("Child Porn", true);
		// a search started by any of them would show its result before this one
		assertEquals("Approx. 5 records found", search("ubuntu desktop"));
		String valid = "Please enter a valid search term.";
		assertEquals(Arrays.asList(valid, valid, "Nothing found", "Approx. 5 records found"), messages());
		assertEquals("Nothing found", search("no such torrent"));
		// A search that finds nothing keeps the previous five rows, the header term and the stored
		// term.
		assertEquals(5, list().getCount());
		assertEquals("ubuntu desktop", text(main, R.id.tv_search_term_thepiratebay));
		assertEquals("ubuntu desktop", ThePirateBayFragment.searchState.getUrlParameters().getSearchTerm());
	}

	@Test
	public void connectionErrorsOfferRetryOrCancelWhichRollsBack() {
		launch();
		search("ubuntu desktop");
		// With the server stopped, the next request fails and the "Connection error" dialog
		// appears.
		server.stop();
		AlertDialog error = submitAndAwaitErrorDialog("linux");
		assertEquals("There is a problem with the internet connection.", shadowOf(error).getMessage());
		// Restarted on the default port before Retry, so the retried "linux" search succeeds.
		server = TorrentSiteServer.start(TorrentSiteServer.DEFAULT_PORT);
		assertEquals("Approx. 68 records found", awaitMessage(() -> error.getButton(AlertDialog.BUTTON_POSITIVE).performClick()));
		assertEquals(30, list().getCount());
		server.stop();
		AlertDialog again = submitAndAwaitErrorDialog("nosferatu");
		// Cancel rolls the state back to the last search that succeeded, here "linux".
		assertEquals("Changes undone", awaitMessage(() -> again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()));
		assertEquals("linux", ThePirateBayFragment.searchState.getUrlParameters().getSearchTerm());
		assertEquals(30, list().getCount());
		// no network at all: no request, the same roll back
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		TorrentSearch.searchView.setQuery("nosferatu", true);
		// Three messages came before ("Approx. 5", "Approx. 68", "Changes undone"), so two more
		// give five.
		waitFor(() -> messages().size() == 5);
		assertEquals(Arrays.asList("No internet connection. Please connect to the internet and try again.", "Changes undone"),
				messages().subList(3, 5));
		assertEquals("linux", ThePirateBayFragment.searchState.getUrlParameters().getSearchTerm());
	}

	@Test
	public void resultsOutliveAConfigurationChangeAndALostProcess() {
		launch();
		search("linux");
		recreate();
		assertEquals(30, list().getCount());
		assertEquals("linux", text(main, R.id.tv_search_term_thepiratebay));
		// the process is gone: the state comes back from the saved bundle
		Bundle saved = new Bundle();
		// The bundle is filled before the activity is destroyed, and nulling the static leaves the
		// bundle as the only source of the results.
		controller.saveInstanceState(saved).pause().stop().destroy();
		ThePirateBayFragment.searchState = null;
		controller = Robolectric.buildActivity(MainActivity.class, controller.getIntent()).setup(saved);
		main = controller.get();
		// Runs the work the restored screen posted to the main looper before the list is checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(30, list().getCount());
		assertEquals("Ubuntu Linux 12.04.4 LTS Desktop i386", rowName(0));
		assertEquals("linux", text(main, R.id.tv_search_term_thepiratebay));
	}

	// ---- helpers

	/** Starts the main screen as a licensed start after the proxy check would, and picks ThePirateBay. */
	private void launch() {
		// Both helpers come from AppTestSupport; pickHost(main, 0) selects the first host,
		// ThePirateBay.
		startAsAfterTheWelcomeScreen();
		controller = startMain(true);
		main = controller.get();
		pickHost(main, 0);
		// The fragment's list appears only after posted work runs, so the test waits for it.
		waitFor(() -> list() != null);
	}

	/** Submits the term in the action bar's search view; returns the message the search ends with. */
	private String search(String term) {
		// Passing true submits the query, which starts the search through the app's listener.
		return awaitMessage(() -> TorrentSearch.searchView.setQuery(term, true));
	}

	private AlertDialog submitAndAwaitErrorDialog(String term) {
		TorrentSearch.searchView.setQuery(term, true);
		// The instanceof check guards the cast, since another dialog may be the latest one while
		// the request is still failing.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& "Connection error".equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle()));
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private String awaitMessage(Runnable userAction) {
		// Queued toasts count too, so a message shown late is still seen as new.
		int before = messages().size();
		userAction.run();
		// Waits for at least one new message; if several arrive, the last one is returned.
		waitFor(() -> messages().size() > before);
		return messages().get(messages().size() - 1);
	}

	/** Picks items of the dialogs shown one after another, checking each dialog's title. */
	private void pick(Object... titlesAndItems) {
		// Arguments come in pairs, a dialog title then an item index; an odd count would read past
		// the array.
		for (int i = 0; i < titlesAndItems.length; i += 2) {
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals(titlesAndItems[i], shadowOf(dialog).getTitle().toString());
			// Clicking an item may open the next dialog, which becomes the latest one for the next
			// pair.
			shadowOf(dialog).clickOnItem((Integer) titlesAndItems[i + 1]);
		}
		// Runs the searches or label updates that the clicks posted.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private void scrollToEnd() {
		// Selecting the last position brings the list end into view; idling lets the scroll
		// handling load the next page.
		list().setSelection(list().getCount() - 1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Searches Nosferatu and taps its row: the details screen. */
	private Activity openDetails() {
		launch();
		search("nosferatu");
		return tapRow();
	}

	private Activity tapRow() {
		// Tapping position 0 posts the start of the details screen, so the test waits until an
		// intent is recorded.
		list().performItemClick(list().getChildAt(0), 0, 0);
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(TorrentDetailsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private void installViewer(String scheme) throws Exception {
		// The viewer components are made up for the test; only the scheme in their filter matters.
		ComponentName viewer = new ComponentName("org.example." + scheme, "org.example." + scheme + ".Viewer");
		shadowOf(main.getPackageManager()).addActivityIfNotPresent(viewer);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		// Implicit intents given to startActivity carry the DEFAULT category, so the filter needs
		// it to match.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme(scheme);
		shadowOf(main.getPackageManager()).addIntentFilterForActivity(viewer, filter);
	}

	private void recreate() {
		// The controller swaps in a new activity; main is taken again and posted work is run.
		controller.recreate();
		main = controller.get();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private void click(int buttonId) {
		main.findViewById(buttonId).performClick();
	}

	private void assertHeaderShown(boolean shown) {
		// The header and the show button are visible opposite each other.
		assertEquals(shown, main.findViewById(R.id.linearlayout_header_thepiratebay).getVisibility() == View.VISIBLE);
		assertEquals(!shown, main.findViewById(R.id.b_show_header_thepiratebay).getVisibility() == View.VISIBLE);
	}

	private ListView list() {
		return (ListView) main.findViewById(R.id.list_searched_torrents_piratebay);
	}

	private String rowName(int position) {
		// The list adapter holds ThePirateBayTorrent items, so the cast reads a row's name.
		return ((ThePirateBayTorrent) list().getItemAtPosition(position)).getTorrentName();
	}

	/** The status messages shown and waiting to be shown, oldest first. */
	private static List<String> messages() {
		try {
			// The toast manager is looked up by name and its methods are made accessible, so the
			// queue can be read from the test.
			Class<?> manager = Class.forName("com.github.johnpersano.supertoasts.ManagerSuperActivityToast");
			Method instance = manager.getDeclaredMethod("getInstance");
			Method list = manager.getDeclaredMethod("getList");
			instance.setAccessible(true);
			list.setAccessible(true);
			List<String> texts = new ArrayList<String>();
			for (Object toast : (List<?>) list.invoke(instance.invoke(null))) {
				texts.add(((SuperActivityToast) toast).getText().toString());
			}
			return texts;
		} catch (ReflectiveOperationException e) {
			// A reflection failure fails the test as an assertion error instead of a checked
			// exception each caller would have to declare.
			throw new AssertionError(e);
		}
	}
}
