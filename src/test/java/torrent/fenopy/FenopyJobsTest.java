/*
 * Robolectric tests that drive one host's search screen from MainActivity against the local site
 * server. They check what the list, header buttons, dialogs and detail screens show. searchFenopy
 * resets state with startAsAfterTheWelcomeScreen, starts the licensed main screen, picks the host
 * and submits a term. Each test then acts through clicks and waitFor, reading rows through the
 * adapter and on-screen text through screenText. The search lives in the static
 * FenopyFragment.searchState, which some tests read or clear directly.
 */
package torrent.fenopy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.johnpersano.supertoasts.SuperActivityToast;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import torrent.AppTestSupport;
import torrent.MainActivity;
import torrent.TorrentSearch;
import torrent.pro.R;
import torrentsite.TorrentSiteServer;

/** The Fenopy jobs, driven from the main screen against the stand-in site. */
@RunWith(RobolectricTestRunner.class)
public class FenopyJobsTest extends AppTestSupport {
	/**
	 * Expected name of the first row for the term "linux"; the text shared for that row also
	 * starts with it.
	 */
	private static final String FIRST = "Ubuntu Linux 12.04.4 LTS Desktop i386";
	/**
	 * Expected start of the first row's magnet link.
	 */
	private static final String MAGNET = "magnet:?xt=urn:btih:4F262773DD545972E72E83E2036755A930814741";

	private ActivityController<MainActivity> controller;
	private MainActivity main;

	/** Starts the licensed app as after the welcome screen, picks Fenopy in the drawer and submits the term. */
	private void searchFenopy(String term) {
		startAsAfterTheWelcomeScreen();
		controller = startMain(true);
		main = controller.get();
		// Host index 2, which pickHost clicks as drawer row 3.
		pickHost(main, 2);
		// Both exist only after the picked host's screen is in place; searchView was cleared in
		// setup, so a non-null one belongs to the new screen.
		waitFor(() -> list() != null && TorrentSearch.searchView != null);
		TorrentSearch.searchView.setQuery(term, true);
		// Waits until rows are laid out, not just until the adapter is set, because tests then
		// read the list's children.
		waitFor(() -> list().getAdapter() != null && list().getChildCount() > 0);
	}

	private ListView list() {
		return (ListView) main.findViewById(R.id.list_searched_torrents_fenopy);
	}

	private int rows() {
		return list().getAdapter().getCount();
	}

	/** Drags the list up, half a screen at a time, until its last row is in full view. */
	private void scrollToTheEnd() {
		ListView lv = list();
		// Stops when the last row is visible with its bottom inside the list, or after 500 steps
		// so a list that never gets there cannot loop forever.
		for (int i = 0; i < 500 && (lv.getLastVisiblePosition() < rows() - 1
				|| lv.getChildAt(lv.getChildCount() - 1).getBottom() > lv.getHeight()); i++) {
			lv.scrollListBy(lv.getHeight() / 2);
		}
	}

	private String row(int position, int textId) {
		// A null convertView makes the adapter build a fresh row, so any position can be read
		// whether it is on screen or not.
		View row = list().getAdapter().getView(position, null, list());
		return ((TextView) row.findViewById(textId)).getText().toString();
	}

	private boolean shows(String text) {
		return screenText(main).contains(text);
	}

	/** Taps a header button and picks an item of the dialog it opens. */
	private void pick(int headerButton, int item) {
		// the toasts show one at a time: clear the shown ones so the next message is on screen
		SuperActivityToast.cancelAllSuperActivityToasts();
		main.findViewById(headerButton).performClick();
		// The item is chosen by index in the latest alert dialog, which the header button has just
		// opened.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	private static AlertDialog waitForDialog(String title) {
		// The title has to match as well, because an earlier dialog stays the latest until the new
		// one appears.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static Intent waitForStart(Activity activity, Class<?> screen) {
		// peek leaves the intent in the queue and the following get takes it off, so the next wait
		// sees only a later start.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private TorrentDetailsActivity openFirstDetails() {
		searchFenopy("linux");
		return openDetails();
	}

	private TorrentDetailsActivity openDetails() {
		list().performItemClick(list().getChildAt(0), 0, 0);
		Intent intent = waitForStart(main, TorrentDetailsActivity.class);
		// Robolectric records the started intent without launching the screen, so the screen is
		// built here from that intent.
		return Robolectric.buildActivity(TorrentDetailsActivity.class, intent).setup().get();
	}

	@Test
	public void searchListsTheFirstPageWithTheRecordCountAndTheTerm() {
		searchFenopy("linux");
		assertEquals(50, rows());
		assertEquals(FIRST, row(0, R.id.tv_torrent_name_fenopy_list_row));
		assertEquals("1688", row(0, R.id.tv_seeders_fenopy_list_row));
		assertEquals("linux", text(main, R.id.tv_search_term_fenopy));
		assertTrue(shows("Approx. 63 records found"));
	}

	@Test
	public void scrollingToTheEndAppendsTheNextPageAndStopsAtTheLast() {
		searchFenopy("linux");
		String last = row(49, R.id.tv_torrent_name_fenopy_list_row);
		// The first scroll loads the second page, 13 rows for 63 in all; row 49 being unchanged
		// shows the page was appended. A second scroll to the end loads nothing more, and the page
		// info stays at first record 50, the start of the second page counted from 0.
		scrollToTheEnd();
		waitFor(() -> rows() > 50);
		assertEquals(63, rows());
		assertEquals(last, row(49, R.id.tv_torrent_name_fenopy_list_row));
		assertEquals("Raspbian Linux 2014-01-07 wheezy image", row(50, R.id.tv_torrent_name_fenopy_list_row));
		scrollToTheEnd();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(63, rows());
		assertEquals(50, FenopyFragment.searchState.getPageInfo().getFirstRecordNum());
	}

	@Test
	public void theListEndLoadsOnePageAtATimeAndAnEmptyPageLoadsNone() {
		searchFenopy("linux");
		// a results page without rows, of a search that has more pages
		SuperActivityToast.cancelAllSuperActivityToasts();
		// Shows an empty first page for the same search state: the list empties while the record
		// count stays.
		FenopyFragment.showFirstSetOfTorrents(main, FenopyFragment.searchState, new ArrayList<>());
		waitFor(() -> shows("Approx. 63 records found"));
		assertEquals(0, rows());
		assertEquals(0, FenopyFragment.searchState.getPageInfo().getFirstRecordNum());
		TorrentSearch.searchView.setQuery("linux", true);
		waitFor(() -> rows() == 50);
		// The end is seen twice before the second page returns; 63 rows and first record 50 show
		// that only one page was requested.
		reachTheEndTwice(list());
		waitFor(() -> rows() > 50);
		assertEquals(63, rows());
		assertEquals(50, FenopyFragment.searchState.getPageInfo().getFirstRecordNum());
	}

	@Test
	public void sortByChoiceSearchesAgainInThatOrder() {
		searchFenopy("linux");
		// Item 2 of the sort dialog sorts by seeders, so rows come highest first (2934, then
		// 2902), still one page of 50.
		pick(R.id.b_sorting_by_header_fenopy, 2);
		waitFor(() -> text(main, R.id.b_sorting_by_header_fenopy).equals("Sort by: Seeders"));
		assertEquals("2934", row(0, R.id.tv_seeders_fenopy_list_row));
		assertEquals("2902", row(1, R.id.tv_seeders_fenopy_list_row));
		assertEquals(50, rows());
	}

	@Test
	public void filterByChoiceSearchesThatCategoryOnly() {
		searchFenopy("linux");
		// Item 6 of the filter dialog is the Books category, which has only 3 records.
		pick(R.id.b_filtering_by_header_fenopy, 6);
		waitFor(() -> text(main, R.id.b_filtering_by_header_fenopy).equals("Filter by: Books"));
		assertEquals(3, rows());
		for (int i = 0; i < 3; i++) {
			assertEquals("Books", row(i, R.id.tv_catetory_fenopy_list_row));
		}
		assertTrue(shows("Approx. 3 records found"));
	}

	@Test
	public void qualityChoiceSearchesAgainWithThatQuality() {
		searchFenopy("linux");
		// Item 2 of the quality dialog reads "All" and raises the count from 63 to 68.
		pick(R.id.b_quality_header_fenopy, 2);
		waitFor(() -> text(main, R.id.b_quality_header_fenopy).equals("Quality: All"));
		assertTrue(shows("Approx. 68 records found"));
		assertEquals(50, rows());
	}

	@Test
	public void sizeRangeInUnitsSearchesWithinItAndRejectsAMaxBelowTheMin() {
		searchFenopy("linux");
		main.findViewById(R.id.b_size_header_fenopy).performClick();
		AlertDialog dialog = waitForDialog("Filter by: Size range");
		View done = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		EditText min = (EditText) dialog.findViewById(R.id.et_min_size);
		EditText max = (EditText) dialog.findViewById(R.id.et_max_size);
		min.setText("2");
		// With only a minimum the done button stays disabled; it enables once both fields have
		// text.
		assertFalse(done.isEnabled());
		((Spinner) dialog.findViewById(R.id.sp_min_size)).setSelection(1); // GB
		max.setText("900"); // MB
		assertTrue(done.isEnabled());
		// Spinner position 1 is GB and the untouched max spinner is MB, per the inline comments,
		// so 2 GB against 900 MB puts the max below the min. The done button sets an error on the
		// max field and leaves the dialog open.
		done.performClick();
		assertEquals(main.getString(R.string.max_should_be_greater_msg_error), String.valueOf(max.getError()));
		assertTrue(dialog.isShowing());
		min.setText("1");
		max.setText("2");
		SuperActivityToast.cancelAllSuperActivityToasts();
		((Spinner) dialog.findViewById(R.id.sp_max_size)).setSelection(1); // GB
		// 1 GB to 2 GB is accepted: the dialog closes and the search runs again, finding 6 records
		// in that range.
		done.performClick();
		assertFalse(dialog.isShowing());
		waitFor(() -> text(main, R.id.b_size_header_fenopy).equals("Size: 1.0 GB-2.0 GB"));
		assertEquals(6, rows());
		assertTrue(shows("Approx. 6 records found"));
	}

	@Test
	public void headerHidesAndShowsAgain() {
		searchFenopy("linux");
		View header = main.findViewById(R.id.linearlayout_header_fenopy);
		View showButton = main.findViewById(R.id.b_show_header_fenopy);
		// Hiding the header puts the separate show button in its place, and that button swaps them
		// back.
		main.findViewById(R.id.b_hide_header_fenopy).performClick();
		assertEquals(View.GONE, header.getVisibility());
		assertEquals(View.VISIBLE, showButton.getVisibility());
		showButton.performClick();
		assertEquals(View.VISIBLE, header.getVisibility());
		assertEquals(View.GONE, showButton.getVisibility());
	}

	@Test
	public void tappingARowShowsItsDetails() {
		TorrentDetailsActivity details = openFirstDetails();
		assertEquals(FIRST, text(details, R.id.tv_torrent_name_torrent_details_fenopy));
		assertEquals("Uploader says:", text(details, R.id.tv_uploaders_comments_label_torrent_details_fenopy));
		// The uploader's comment keeps its line breaks and ends with one.
		assertEquals("Ubuntu Linux 12.04.4 LTS Desktop i386.\nOfficial image as published by the project, unchanged.\n"
				+ "Check the SHA256 sum before burning.\n", text(details, R.id.tv_uploaders_comments_torrent_details_fenopy));
		assertEquals("4F262773DD545972E72E83E2036755A930814741", text(details, R.id.tv_hash_code_torrent_details_fenopy));
		assertEquals("Screenshots (2)", text(details, R.id.b_screenshots_torrent_details_fenopy));
		assertEquals("User comments (4)", text(details, R.id.b_users_comments_torrent_details_fenopy));
	}

	@Test
	public void commentsButtonListsTheUsersComments() {
		TorrentDetailsActivity details = openFirstDetails();
		details.findViewById(R.id.b_users_comments_torrent_details_fenopy).performClick();
		// The comments button starts a separate screen. Its list adapter holds the 4 comments; the
		// first has name and time in one view and the comment text, line break included, in
		// another.
		Intent intent = waitForStart(details, FenopyUserCommentsActivity.class);
		FenopyUserCommentsActivity comments = Robolectric.buildActivity(FenopyUserCommentsActivity.class, intent).setup().get();
		ListView lv = comments.getListView();
		assertEquals(4, lv.getAdapter().getCount());
		View first = lv.getAdapter().getView(0, null, lv);
		assertEquals("ivan 2014-05-02 21:37", ((TextView) first.findViewById(R.id.tv_user_name_time_of_comment_fenopy)).getText().toString());
		assertEquals("Great upload.\nThanks a lot.", ((TextView) first.findViewById(R.id.tv_user_comment_fenopy)).getText().toString());
		// Menu item 0 of that screen shares; the shared text starts with the torrent's name.
		shadowOf(comments).clickMenuItem(0); // share
		assertTrue(sharedText(comments).startsWith(FIRST));
	}

	@Test
	public void linksOpenInAViewerAppElseSayNoAppCanOpenThem() throws Exception {
		TorrentDetailsActivity details = openFirstDetails();
		// No app can view magnet or http links yet, so the magnet button opens the no-app dialog
		// and the download button starts nothing.
		details.findViewById(R.id.b_magnetic_link_torrent_details_fenopy).performClick();
		waitForDialog(details.getString(R.string.no_app_for_link_dialog_title));
		details.findViewById(R.id.b_torrent_download_torrent_details_fenopy).performClick();
		assertNull(shadowOf(details).getNextStartedActivity());

		ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.View");
		// A viewer activity is registered for ACTION_VIEW on magnet and http uris.
		// CATEGORY_DEFAULT is needed because TorrentSearch.canIntentBeUsed queries with
		// MATCH_DEFAULT_ONLY.
		shadowOf(details.getPackageManager()).addActivityIfNotPresent(viewer);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("magnet");
		filter.addDataScheme("http");
		shadowOf(details.getPackageManager()).addIntentFilterForActivity(viewer, filter);

		details.findViewById(R.id.b_magnetic_link_torrent_details_fenopy).performClick();
		Intent view = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(view.getDataString().startsWith(MAGNET));
		details.findViewById(R.id.b_torrent_download_torrent_details_fenopy).performClick();
		assertEquals("http://localhost:18080/fenopy/download/1/ubuntu-linux-12-04-4-lts-desktop-i386.torrent",
				shadowOf(details).getNextStartedActivity().getDataString());
		// The screenshots dialog lists the pictures; item 1 opens the second one.
		details.findViewById(R.id.b_screenshots_torrent_details_fenopy).performClick();
		shadowOf(waitForDialog("Screenshots")).clickOnItem(1);
		assertEquals("http://localhost:18080/fenopy/screenshot/1/2.png", shadowOf(details).getNextStartedActivity().getDataString());
	}

	@Test
	public void shareFromARowLongPressAndFromTheDetailsActionBar() {
		searchFenopy("linux");
		// A long press on a row shares it; the text holds the name, the magnet link and the
		// download link. The details screen's menu item 0 must share the identical text.
		list().getChildAt(0).performLongClick();
		String shared = sharedText(main);
		assertTrue(shared, shared.startsWith(FIRST) && shared.contains(MAGNET) && shared.contains("/fenopy/download/1/"));
		TorrentDetailsActivity details = openDetails();
		shadowOf(details).clickMenuItem(0);
		assertEquals(shared, sharedText(details));
	}

	@Test
	public void nothingFoundKeepsTheOldResults() {
		searchFenopy("linux");
		// Item 7 finds nothing: the message shows, the 50 old rows stay, and both the filter label
		// and the stored category go back to all (0).
		pick(R.id.b_filtering_by_header_fenopy, 7); // Anime
		waitFor(() -> shows("Nothing found"));
		assertEquals(50, rows());
		assertEquals(FIRST, row(0, R.id.tv_torrent_name_fenopy_list_row));
		assertEquals("Filter by: All", text(main, R.id.b_filtering_by_header_fenopy));
		assertEquals(0, FenopyFragment.searchState.getPageInfo().getCategory());
	}

	@Test
	public void serverDownOffersRetryAndCancelRollsBack() {
		searchFenopy("linux");
		// With the server stopped, the sort choice fails with a connection error dialog. Its
		// negative button undoes the choice: order 0 and "Sort by: Relevance" again, with the old
		// rows kept.
		server.stop();
		pick(R.id.b_sorting_by_header_fenopy, 2);
		AlertDialog first = waitForDialog("Connection error");
		assertEquals(main.getString(R.string.problem_with_internet_connection), String.valueOf(shadowOf(first).getMessage()));
		first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> shows("Changes undone"));
		assertEquals(0, FenopyFragment.searchState.getPageInfo().getOrder());
		assertEquals("Sort by: Relevance", text(main, R.id.b_sorting_by_header_fenopy));
		assertEquals(FIRST, row(0, R.id.tv_torrent_name_fenopy_list_row));

		pick(R.id.b_sorting_by_header_fenopy, 2);
		AlertDialog error = waitForDialog("Connection error");
		// The new server is stored in the field so the @After method stops it; retrying with the
		// positive button then completes the sort.
		server = TorrentSiteServer.start(TorrentSiteServer.DEFAULT_PORT);
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> text(main, R.id.b_sorting_by_header_fenopy).equals("Sort by: Seeders"));
		assertEquals("2934", row(0, R.id.tv_seeders_fenopy_list_row));
	}

	@Test
	public void listAndChoicesSurviveAConfigurationChangeAndAProcessRestart() {
		searchFenopy("linux");
		pick(R.id.b_sorting_by_header_fenopy, 2);
		waitFor(() -> text(main, R.id.b_sorting_by_header_fenopy).equals("Sort by: Seeders"));
		main.findViewById(R.id.b_hide_header_fenopy).performClick();
		// recreate() is a configuration change: the static state survives and the new screen must
		// show it again.
		controller.recreate();
		main = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		assertRestored();
		// a process started again has only what the fragment saved in the bundle
		Bundle saved = new Bundle();
		// The screen goes down through pause, save and stop so the bundle is filled as the
		// platform would fill it; nulling searchState then removes the in-memory copy.
		controller.pause().saveInstanceState(saved).stop().destroy();
		FenopyFragment.searchState = null;
		controller = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup(saved);
		main = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		assertRestored();
	}

	private void assertRestored() {
		assertEquals(50, rows());
		assertEquals("2934", row(0, R.id.tv_seeders_fenopy_list_row));
		assertEquals("linux", text(main, R.id.tv_search_term_fenopy));
		assertEquals("Sort by: Seeders", text(main, R.id.b_sorting_by_header_fenopy));
		assertEquals(View.GONE, main.findViewById(R.id.linearlayout_header_fenopy).getVisibility());
	}
}
