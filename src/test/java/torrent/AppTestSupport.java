/*
 * Base of the app tests. Each test gets its own local torrent site server, started before it and
 * stopped after it. Static helpers reset the app to its state after the welcome screen, start
 * MainActivity through Robolectric, pick a host in the drawer and drive lists, dialogs and the
 * share chooser. The app's background tasks post their results to the main looper, so waitFor runs
 * that looper until a condition holds or 20 seconds pass.
 */
package torrent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.johnpersano.supertoasts.SuperActivityToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import torrent.pro.R;
import torrentsite.TorrentSiteServer;

/**
 * Starts the stand-in torrent sites for each test, starts the main screen as the welcome screen does and
 * waits for the app's background tasks.
 */
public abstract class AppTestSupport {
	protected TorrentSiteServer server;

	@Before
	public void startSites() {
		server = TorrentSiteServer.start(TorrentSiteServer.DEFAULT_PORT);
	}

	@After
	public void stopSites() {
		// Toasts left from a test are cancelled so none carries into the next one.
		SuperActivityToast.cancelAllSuperActivityToasts();
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * A test starts as after the welcome screen of a new app process: each host's working proxy saved, as
	 * ProxySearchTask saves it, and no earlier search kept in the host screens' static fields.
	 */
	public static void startAsAfterTheWelcomeScreen() {
		SharedPreferences.Editor prefs = prefs().edit();
		for (String host : new String[] {"Piratebay", "Kickass", "Fenopy"}) {
			// Builds the keys that TorrentSearch.isPiratebayProxySelected and its siblings read,
			// and gives each array position 0.
			prefs.putInt("sharedPrefArrayPosOfSelected" + host + "Proxy", 0);
		}
		prefs.commit();
		try {
			for (String[] field : new String[][] {{"torrent.thepiratebay.ThePirateBayFragment", "searchState"},
					{"torrent.kickass.KickassFragment", "state"}, {"torrent.fenopy.FenopyFragment", "searchState"}}) {
				// The fields are private statics, so they are reached by reflection and set to
				// null, with no instance passed; a renamed class or field makes every test fail
				// here with an AssertionError.
				Field f = Class.forName(field[0]).getDeclaredField(field[1]);
				f.setAccessible(true);
				f.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		// Cleared so that waits on searchView see the one the new main screen sets, not one left
		// from the last test.
		TorrentSearch.searchView = null;
	}

	public static SharedPreferences prefs() {
		Context app = RuntimeEnvironment.getApplication();
		// Opens the same preference file as TorrentSearch.getSharedPref.
		return app.getSharedPreferences(app.getString(R.string.shared_pref_file_name), Context.MODE_PRIVATE);
	}

	/** Starts the main screen as the welcome screen does, with the licence verdict as its extra. */
	public static ActivityController<MainActivity> startMain(boolean licensed) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(MainActivity.appLicensedKey, licensed);
		// setup() takes the activity through create, start and resume and makes it visible; idling
		// the looper then runs the work those steps posted.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	public static void pickHost(MainActivity main, int host) {
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		// Drawer rows are one past the host index, so host 2 clicks row 3; position and id are
		// both passed.
		drawer.performItemClick(null, host + 1, host + 1);
		settle((DrawerLayout) main.findViewById(R.id.drawer_layout));
	}

	/** Lets the drawer's slide run to its end, as the frames drawn on a device would. */
	public static void settle(DrawerLayout drawerLayout) {
		// Moving the clock one second runs delayed work; then the drawer's scroller is stepped
		// twice with computeScroll, each step followed by an idle.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		for (int frame = 0; frame < 2; frame++) {
			drawerLayout.computeScroll();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Brings the end of a result list into view, and its paging listener sees that end twice before the
	 * page it loads comes back, as it does on every layout and scroll step while the end shows.
	 */
	public static void reachTheEndTwice(ListView list) {
		AbsListView.OnScrollListener paging = shadowOf(list).getOnScrollListener();
		// The listener is taken off while the selection and scroll move the list, so it sees
		// neither move.
		list.setOnScrollListener(null);
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// Scrolls by how far the last row's bottom lies below the list, or 0 when it already fits,
		// so that even a last row taller than the list shows its end.
		list.scrollListBy(Math.max(0, list.getChildAt(list.getChildCount() - 1).getBottom() - list.getHeight())); // a row taller than the list
		list.setOnScrollListener(paging); // the list calls it at once
		// Setting the listener back makes the list call it once, and this explicit call is the
		// second sight of the end.
		paging.onScroll(list, list.getFirstVisiblePosition(), list.getChildCount(), list.getCount());
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text the screen last handed to the share chooser. */
	public static String sharedText(Activity activity) {
		// getNextStartedActivity consumes the started intent; the chooser carries the ACTION_SEND
		// intent under EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}

	/** Runs the main looper until the condition holds (background tasks post their results to it). */
	public static void waitFor(BooleanSupplier condition) {
		// Between checks the looper runs what background threads posted, then this thread sleeps
		// 20 ms so their work can go on. A last idle runs whatever the satisfying result posted
		// after it.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of the visible text views of a screen, one a line (what the screen shows). */
	public static String screenText(Activity activity) {
		StringBuilder text = new StringBuilder();
		collect(activity.getWindow().getDecorView(), text);
		return text.toString();
	}

	private static void collect(View view, StringBuilder text) {
		// A view that is not VISIBLE hides its whole subtree, so its children are skipped too.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}

	/** Prints a screen when the start command asks for it (-DprintScreens=true). */
	public static void print(String title, Activity activity) {
		// Boolean.getBoolean reads the system property, so nothing prints unless it is set to
		// true.
		if (Boolean.getBoolean("printScreens")) {
			System.out.println("=== " + title + " (" + activity.getClass().getName() + ")\n" + screenText(activity));
		}
	}
}
