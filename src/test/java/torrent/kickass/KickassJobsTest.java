/*
 * Drives the app's Kickass host through Robolectric as a user would. Each test starts MainActivity
 * with startKickass and submits a term through TorrentSearch.searchView. It then waits with step
 * until a status text shows, and checks the list, the header buttons and the static
 * KickassFragment.state. The details and comments screens are built from the intent the screen
 * before them started, so every screen reads its shadow's next started activity in turn.
 * KickassFragment.state is shared by the fragment and these asserts, and forgetTheSearch clears it
 * after each test. Results come from the TorrentSiteServer behind localhost:18080, which one test
 * stops and starts again.
 */
package torrent.kickass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.johnpersano.supertoasts.SuperActivityToast;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import torrent.AppTestSupport;
import torrent.MainActivity;
import torrent.TorrentSearch;
import torrent.pro.R;
import torrentsite.TorrentSiteServer;

/** The Kickass jobs of the main screen, the details and the comments screens, driven as a user would. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a phone on which a whole result row fits on the screen
public class KickassJobsTest extends AppTestSupport {

	/**
	 * Name of the first row of a default linux search; the list, details and share asserts all
	 * expect it.
	 */
	private static final String UBUNTU = "Ubuntu Linux 12.04.4 LTS Desktop i386";

	/**
	 * Kept so the configuration-change test can make the activity recreate and then ask for the
	 * new instance.
	 */
	private ActivityController<MainActivity> controller;
	/**
	 * Reassigned after a configuration change, because the controller then holds a new
	 * MainActivity; list() and the other helpers always read this field.
	 */
	private MainActivity main;

	@Test
	public void searchListsFirstPageWithTheTotalAndTheTerm() throws Exception {
		startKickass();
		search("linux", "Approx. 68 records found");
		// A page holds 25 rows, so the 68 records come as pages of 25, 25 and 18, which the
		// scrolling test walks through.
		assertEquals(25, list().getCount());
		assertEquals("linux", text(main, R.id.tv_search_term_kickass));
		assertEquals(UBUNTU, rowName(0));
		String screen = screenText(main);
		// screenText joins the shown texts with newlines, so this checks that the first row's
		// labels and values appear in exactly this order.
		assertTrue(screen, screen.contains("727.04 MB\nSeeders\n1688\nLeechers\n565\nCategory\nApplications\nUploaded\n2014-05-01 by Anonymous\nFiles\n3"));
		assertEquals("Sort by: Default", text(main, R.id.b_sorting_by_header_kickass));
		assertEquals("Filter by: All", text(main, R.id.b_filtering_by_header_kickass));
	}

	@Test
	public void scrollingToTheEndAppendsTheNextPagesUntilTheLast() throws Exception {
		startKickass();
		search("linux", "Approx. 68 records found");
		// Each page load ends with the Done message, and step waits for it before counting rows.
		step(this::scrollToEnd, "Done");
		assertEquals(50, list().getCount());
		assertEquals("openSUSE Linux 13.1 GNOME Live i686", name(25));
		step(this::scrollToEnd, "Done");
		// The third page brings only the remaining 18 rows: 50 + 18 = 68.
		assertEquals(68, list().getCount());
		assertEquals("Tux the Linux penguin wallpaper collection", name(67));
		// At the last page, reaching the end starts no load, so no message is awaited and the
		// count stays 68.
		scrollToEnd();
		assertEquals(68, list().getCount());
		// Pages count from 1 here: after three pages have loaded, the page parameter is 3.
		assertEquals(3, KickassFragment.state.getUrlParameters().getPage());
	}

	@Test
	public void theListEndLoadsOnePageAtATimeAndAnEmptyPageLoadsNone() throws Exception {
		startKickass();
		search("linux", "Approx. 68 records found");
		// a results page without rows, of a search that has more pages
		step(() -> KickassFragment.showFirstSetOfTorrents(main, KickassFragment.state, new ArrayList<>()), "Approx. 68 records found");
		// An empty first set shows no rows and leaves the page at 1, so nothing is appended.
		assertEquals(0, list().getCount());
		assertEquals(1, KickassFragment.state.getUrlParameters().getPage());
		// A fresh search refills the 25 rows before the end is reached twice.
		search("linux", "Approx. 68 records found");
		// reachTheEndTwice hits the end of the list twice in a row, yet only one page loads: 50
		// rows and page 2, not 68 rows and page 3.
		step(() -> reachTheEndTwice(list()), "Done");
		// Runs any queued main-thread work, so a second load, had one been posted, would show in
		// the count below.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(50, list().getCount());
		assertEquals(2, KickassFragment.state.getUrlParameters().getPage());
	}

	@Test
	public void sortByFieldAndOrderFromTheSubDialogsSearchesAgain() throws Exception {
		startKickass();
		search("linux", "Approx. 68 records found");
		main.findViewById(R.id.b_sorting_by_header_kickass).performClick();
		// The sort button opened the field dialog; pick clicks field 1, checks that the sub-dialog
		// is titled Sort by Size, then picks order 0.
		pick(1, "Sort by Size", "Approx. 68 records found", 0);
		// Order 0 gives Max to Min for Size, and order 1 gives Old to Recent for Upload time, as
		// the labels show.
		assertEquals("Sort by: Size (Max to Min)", text(main, R.id.b_sorting_by_header_kickass));
		assertEquals("openSUSE Linux 13.1 x86_64 DVD", rowName(0));
		main.findViewById(R.id.b_sorting_by_header_kickass).performClick();
		pick(3, "Sort by Upload time", "Approx. 68 records found", 1);
		assertEquals("Sort by: Upload time (Old to Recent)", text(main, R.id.b_sorting_by_header_kickass));
		assertEquals("Tails Linux 1.0 live system", rowName(0));
		// The choice reaches the URL parameters as the site's field and order names.
		assertEquals("time_add", KickassFragment.state.getUrlParameters().getSortBy());
		assertEquals("asc", KickassFragment.state.getUrlParameters().getSortOrder());
	}

	@Test
	public void filterByCategorySearchesAgainInThatCategory() throws Exception {
		startKickass();
		search("blender", "Approx. 5 records found");
		main.findViewById(R.id.b_filtering_by_header_kickass).performClick();
		// Item 1 of the filter dialog is Movies, and the new search narrows the 5 blender records
		// to 4.
		step(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1), "Approx. 4 records found");
		assertEquals(4, list().getCount());
		assertEquals("Big Buck Bunny (2008) Blender open movie 1080p", rowName(0));
		assertEquals("Filter by: Movies", text(main, R.id.b_filtering_by_header_kickass));
		assertEquals("movies", KickassFragment.state.getUrlParameters().getCategory());
	}

	@Test
	public void hideAndShowTheHeader() throws Exception {
		startKickass();
		// Hiding swaps the header layout for the show button; showing swaps them back.
		main.findViewById(R.id.b_hide_header_kickass).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.linearlayout_header_kickass).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.b_show_header_kickass).getVisibility());
		main.findViewById(R.id.b_show_header_kickass).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.linearlayout_header_kickass).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.b_show_header_kickass).getVisibility());
	}

	@Test
	public void tappingARowShowsItsDetails() throws Exception {
		// openDetails starts Kickass, searches, taps the row and builds TorrentDetailsActivity
		// from the intent that the tap started.
		TorrentDetailsActivity details = openDetails("linux", 0);
		String screen = screenText(details);
		assertTrue(screen, screen.contains(UBUNTU + "\nVerified\nNo\nSize\n727.04 MB\nSeeders\n1688"));
		assertTrue(screen, screen.contains("Uploader Anonymous says:\nUbuntu Linux 12.04.4 LTS Desktop i386.\n"
				+ "Official image as published by the project, unchanged.\nCheck the SHA256 sum before burning."));
		assertEquals("4F262773DD545972E72E83E2036755A930814741", text(details, R.id.tv_hash_code_torrent_details_kickass));
		assertEquals("32524 times", text(details, R.id.tv_downloaded_times_torrent_details_kickass));
		assertEquals("Screenshots (2)", text(details, R.id.b_screenshots_torrent_details_kickass));
		assertEquals("User comments (4)", text(details, R.id.b_users_comments_torrent_details_kickass));
		// This torrent has no trailer or IMDB link, so both buttons are gone; the sita torrent
		// below has both.
		assertEquals(View.GONE, details.findViewById(R.id.b_youtube_trailer_torrent_details_kickass).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.b_imdb_torrent_details_kickass).getVisibility());
	}

	@Test
	public void commentsButtonListsTheUserComments() throws Exception {
		TorrentDetailsActivity details = openDetails("linux", 0);
		details.findViewById(R.id.b_users_comments_torrent_details_kickass).performClick();
		// getNextStartedActivity takes the intent the comments button started off the shadow's
		// queue, so it can be read only once.
		KickassUserCommentsActivity comments = Robolectric.buildActivity(KickassUserCommentsActivity.class,
				shadowOf(details).getNextStartedActivity()).setup().get();
		// Matches the count of four on the details screen's comments button.
		assertEquals(4, comments.getListView().getCount());
		String screen = screenText(comments);
		assertTrue(screen, screen.contains("ivan on 2014-05-02 21:37\nGreat upload.\nThanks a lot.\n"
				+ "grace on 2014-05-03 19:14\nGreat upload.\nThanks a lot.\nbob on 2014-05-04 12:24\nPlease keep seeding!"));
	}

	@Test
	public void linksOpenInAnAppThatTakesThemElseTheNoAppDialog() throws Exception {
		TorrentDetailsActivity details = openDetails("sita", 0);
		details.findViewById(R.id.b_magnetic_link_torrent_details_kickass).performClick();
		// No activity takes magnet links yet, so the click starts nothing and shows the no-app
		// dialog instead.
		assertNull(shadowOf(details).getNextStartedActivity());
		assertEquals(details.getString(R.string.no_app_for_link_dialog_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		// An activity that views magnet and http data, added to the package manager, makes every
		// link button start a view intent from here on.
		IntentFilter viewer = new IntentFilter(Intent.ACTION_VIEW);
		viewer.addCategory(Intent.CATEGORY_DEFAULT);
		viewer.addDataScheme("magnet");
		viewer.addDataScheme("http");
		ComponentName app = new ComponentName("org.example.viewer", "org.example.viewer.ViewActivity");
		shadowOf(details.getPackageManager()).addActivityIfNotPresent(app);
		shadowOf(details.getPackageManager()).addIntentFilterForActivity(app, viewer);
		// Each call to opened clicks a button and takes one started intent, so the calls read
		// their intents in order.
		assertTrue(opened(details, R.id.b_magnetic_link_torrent_details_kickass).startsWith("magnet:?xt=urn:btih:53824912439D049BDAAB566B33EE242B759535AB"));
		assertEquals("http://localhost:18080/kickass/download/80/sita-sings-the-blues-2008.torrent",
				opened(details, R.id.b_torrent_download_torrent_details_kickass));
		assertEquals("http://m.youtube.com/watch?v=UkP3_fUPmtV", opened(details, R.id.b_youtube_trailer_torrent_details_kickass));
		assertEquals("http://m.imdb.com/title/tt1172203", opened(details, R.id.b_imdb_torrent_details_kickass));
		// The magnet button of the list row on the main screen gives the same link as the details
		// screen.
		assertTrue(opened(main, R.id.b_magnetic_link_kickass_list_row).startsWith("magnet:?xt=urn:btih:53824912439D049BDAAB566B33EE242B759535AB"));
		details.findViewById(R.id.b_screenshots_torrent_details_kickass).performClick();
		ShadowAlertDialog screenshots = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(3, screenshots.getItems().length);
		// Item 1 is labelled Screenshot - 2 and opens 2.png, so labels and addresses number the
		// screenshots from 1.
		assertEquals("Screenshot - 2", screenshots.getItems()[1].toString());
		screenshots.clickOnItem(1);
		assertEquals("http://localhost:18080/kickass/screenshot/80/2.png", shadowOf(details).getNextStartedActivity().getDataString());
	}

	@Test
	public void shareFromTheRowContextMenuAndTheActionBars() throws Exception {
		TorrentDetailsActivity details = openDetails("linux", 0);
		// A long click on the first row shares from its context menu.
		list().getChildAt(0).performLongClick();
		assertShared(main);
		// Menu item 0 of the details action bar shares the same torrent.
		shadowOf(details).clickMenuItem(0);
		assertShared(details);
		details.findViewById(R.id.b_users_comments_torrent_details_kickass).performClick();
		KickassUserCommentsActivity comments = Robolectric.buildActivity(KickassUserCommentsActivity.class,
				shadowOf(details).getNextStartedActivity()).setup().get();
		shadowOf(comments).clickMenuItem(0);
		assertShared(comments);
	}

	@Test
	public void nothingFoundKeepsTheOldResults() throws Exception {
		startKickass();
		search("linux", "Approx. 68 records found");
		main.findViewById(R.id.b_filtering_by_header_kickass).performClick();
		// Item 3 of the filter dialog finds no linux records, so the wait is for Nothing found.
		step(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3), "Nothing found");
		// Nothing found leaves the 25 rows, the label and the category parameter as they were
		// before the pick.
		assertEquals(25, list().getCount());
		assertEquals(UBUNTU, rowName(0));
		assertEquals("Filter by: All", text(main, R.id.b_filtering_by_header_kickass));
		assertEquals("all", KickassFragment.state.getUrlParameters().getCategory());
	}

	@Test
	public void connectionErrorsOfferRetryOrCancelAndRollBack() throws Exception {
		startKickass();
		search("blender", "Approx. 5 records found");
		// With the server stopped, the next filter request fails and brings up the Connection
		// error dialog.
		server.stop();
		filterMoviesUntilConnectionError();
		// The negative button undoes the pick: the category goes back to all and the 5 rows stay.
		step(() -> ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(), "Changes undone");
		assertEquals("all", KickassFragment.state.getUrlParameters().getCategory());
		assertEquals(5, list().getCount());

		filterMoviesUntilConnectionError();
		// The server is started again before the positive button retries, so the retried Movies
		// request succeeds.
		server = TorrentSiteServer.start(TorrentSiteServer.DEFAULT_PORT);
		step(() -> ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(), "Approx. 4 records found");
		assertEquals("Filter by: Movies", text(main, R.id.b_filtering_by_header_kickass));

		// With no active network, picking All shows the connect message, and the movies filter and
		// its 4 rows stay.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		main.findViewById(R.id.b_filtering_by_header_kickass).performClick();
		step(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0), main.getString(R.string.connect_to_internet));
		assertEquals("movies", KickassFragment.state.getUrlParameters().getCategory());
		assertEquals(4, list().getCount());
	}

	@Test
	public void listAndParametersSurviveAConfigurationChange() throws Exception {
		startKickass();
		search("blender", "Approx. 5 records found");
		main.findViewById(R.id.b_filtering_by_header_kickass).performClick();
		step(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1), "Approx. 4 records found");
		main.findViewById(R.id.b_hide_header_kickass).performClick();
		// Night mode is a configuration change that recreates the activity; the results, the
		// Movies filter and the hidden header must all survive it.
		Configuration night = new Configuration(main.getResources().getConfiguration());
		night.uiMode = Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL;
		controller.configurationChange(night);
		assertNotSame(main, controller.get());
		main = controller.visible().get(); // the recreated screen shows (the controller does not attach its window)
		// The recreated list gets its row views only after layout, so rowName waits until children
		// exist.
		waitFor(() -> list().getChildCount() > 0);
		assertEquals(4, list().getCount());
		assertEquals("Big Buck Bunny (2008) Blender open movie 1080p", rowName(0));
		assertEquals("blender", text(main, R.id.tv_search_term_kickass));
		assertEquals("Filter by: Movies", text(main, R.id.b_filtering_by_header_kickass));
		assertEquals(View.VISIBLE, main.findViewById(R.id.b_show_header_kickass).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.linearlayout_header_kickass).getVisibility());
	}

	@After
	public void forgetTheSearch() {
		KickassFragment.state = null; // the static search state would outlive this test
	}

	/** Starts the main screen as a licensed start after the proxy check would, and picks Kickass in the drawer. */
	private void startKickass() {
		// The welcome-screen state is set before MainActivity starts; host 1 of the drawer is
		// Kickass.
		startAsAfterTheWelcomeScreen();
		controller = startMain(true);
		main = controller.get();
		pickHost(main, 1);
		// searchView is a static field of TorrentSearch; searching before it and the list exist
		// would fail with null.
		waitFor(() -> TorrentSearch.searchView != null && list() != null);
	}

	private void search(String term, String shown) {
		// Passing true submits the query, so the search listener starts the search.
		step(() -> TorrentSearch.searchView.setQuery(term, true), shown);
	}

	/** Clears the shown messages, does the step and waits until the screen shows the text. */
	private void step(Runnable action, String shown) {
		// Cancelling first means a message left by an earlier step cannot end this wait.
		SuperActivityToast.cancelAllSuperActivityToasts();
		action.run();
		waitFor(() -> screenText(main).contains(shown));
	}

	/** Picks a sort field, then the order in its sub-dialog. */
	private void pick(int field, String subDialogTitle, String shown, int order) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(field);
		// After the field click the latest dialog is the order sub-dialog, so it is looked up
		// again.
		ShadowAlertDialog subDialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(subDialogTitle, subDialog.getTitle().toString());
		step(() -> subDialog.clickOnItem(order), shown);
	}

	private void filterMoviesUntilConnectionError() {
		main.findViewById(R.id.b_filtering_by_header_kickass).performClick();
		AlertDialog filter = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(filter).clickOnItem(1);
		// The wait needs a dialog other than the filter dialog that is showing and titled
		// Connection error; String.valueOf keeps a missing title from throwing.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != filter && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& "Connection error".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		assertEquals(main.getString(R.string.problem_with_internet_connection),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** Scrolls the list so that its last row shows. */
	private void scrollToEnd() {
		// Selecting the last row reaches the end of the list; idling the main looper for 100 ms
		// runs the work the scroll posts.
		list().setSelection(list().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private TorrentDetailsActivity openDetails(String term, int row) throws Exception {
		startKickass();
		// Any count message ends the wait, since each term finds a different number of records.
		search(term, "records found");
		// The click passes the row view, its position and the id the adapter gives for that
		// position.
		list().performItemClick(list().getChildAt(row), row, list().getItemIdAtPosition(row));
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(TorrentDetailsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** Clicks a link button and returns the address of the view intent it started. */
	private static String opened(Activity activity, int button) {
		activity.findViewById(button).performClick();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		return view.getDataString();
	}

	private static void assertShared(Activity activity) {
		String text = sharedText(activity);
		// The shared text starts with the name and a blank line, then holds the magnet link and
		// the .torrent link.
		assertTrue(text, text.startsWith(UBUNTU + "\n\n"));
		assertTrue(text, text.contains("magnet:?xt=urn:btih:4F262773DD545972E72E83E2036755A930814741"));
		assertTrue(text, text.contains("http://localhost:18080/kickass/download/1/ubuntu-linux-12-04-4-lts-desktop-i386.torrent"));
	}

	private ListView list() {
		return (ListView) main.findViewById(R.id.list_searched_torrents_kickass);
	}

	/** The name shown in a visible row of the list. */
	private String rowName(int child) {
		// getChildAt counts the rows laid out on screen, so this reads visible rows only; name()
		// reads any position.
		return ((TextView) list().getChildAt(child).findViewById(R.id.tv_torrent_name_kickass_list_row)).getText().toString();
	}

	/** The name of the row at a position, as its row view shows it. */
	private String name(int position) {
		// Has the adapter build a fresh row view for the position, so rows beyond the screen can
		// be read.
		View row = list().getAdapter().getView(position, null, list());
		return ((TextView) row.findViewById(R.id.tv_torrent_name_kickass_list_row)).getText().toString();
	}
}
