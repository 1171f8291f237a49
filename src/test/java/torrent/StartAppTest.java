/*
 * Robolectric tests of the welcome screen's three outcomes. When the sites respond, a proxy is
 * chosen for each host and the main screen follows. When the sites are down, a dialog offers mail
 * or quit. With no network, a message shows and the screen closes after a set time. The first two
 * tests wait with waitFor for the result of the proxy search started in onCreate; the third moves
 * the main looper's clock by hand.
 */
package torrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import torrent.pro.R;

@RunWith(RobolectricTestRunner.class)
public class StartAppTest extends AppTestSupport {

	@Test
	public void proxyCheckFindsTheSitesAndGoesOnToTheMainScreen() {
		ActivityController<WelcomeScreenActivity> controller = Robolectric.buildActivity(WelcomeScreenActivity.class).setup();
		WelcomeScreenActivity welcome = controller.get();
		print("Welcome screen", welcome);
		// Polls until the screen either starts the next activity or finishes, so the test does not
		// depend on how long the proxy checks take.
		waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null || welcome.isFinishing());
		Intent next = shadowOf(welcome).getNextStartedActivity();
		SharedPreferences prefs = welcome.getSharedPreferences(welcome.getString(R.string.shared_pref_file_name), Context.MODE_PRIVATE);
		// The default of -5 makes a missing key fail the check instead of reading as a stored 0.
		assertEquals(0, prefs.getInt("sharedPrefArrayPosOfSelectedPiratebayProxy", -5));
		assertEquals(0, prefs.getInt("sharedPrefArrayPosOfSelectedKickassProxy", -5));
		assertEquals(0, prefs.getInt("sharedPrefArrayPosOfSelectedFenopyProxy", -5));
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The default of true makes a missing extra fail, so false must really have been put in
		// the intent.
		assertFalse(next.getBooleanExtra(MainActivity.appLicensedKey, true));
		assertTrue(welcome.isFinishing());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		print("Main screen", main);
	}

	@Test
	public void withTheSitesDownTheNoWorkingProxyDialogOffersEmailAndQuit() {
		// Stops the test server and nulls the field, so the proxy checks get no answer and the no
		// working proxy dialog appears.
		server.stop();
		server = null;
		WelcomeScreenActivity welcome = Robolectric.buildActivity(WelcomeScreenActivity.class).setup().get();
		AlertDialog dialog = noWorkingProxyDialog(welcome);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent mail = shadowOf(welcome).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals(Uri.parse("mailto:" + welcome.getString(R.string.developer_email_address)), mail.getData());

		// A second welcome screen tests the quit path: its negative button finishes the screen and
		// starts nothing.
		WelcomeScreenActivity again = Robolectric.buildActivity(WelcomeScreenActivity.class).setup().get();
		noWorkingProxyDialog(again).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(again.isFinishing());
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	private static AlertDialog noWorkingProxyDialog(WelcomeScreenActivity welcome) {
		// Waits for any showing alert dialog, then checks both its title and its message, so a
		// different dialog cannot pass.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		print("No working proxy", welcome);
		assertEquals(welcome.getString(R.string.no_working_proxy_for_any_host_dialog_title), shadowOf(dialog).getTitle().toString());
		assertEquals(welcome.getString(R.string.no_working_proxy_for_any_host_dialog_message), shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	@Test
	public void withNoNetworkTheWelcomeScreenSaysSoAndCloses() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		ActivityController<WelcomeScreenActivity> controller = Robolectric.buildActivity(WelcomeScreenActivity.class).create();
		// shownAt is taken right after create; the idleFor calls below count the display time from
		// it.
		long shownAt = SystemClock.uptimeMillis();
		WelcomeScreenActivity welcome = controller.start().resume().visible().get();
		shadowOf(Looper.getMainLooper()).idle();
		print("No network", welcome);
		assertTrue(screenText(welcome).contains(welcome.getString(R.string.connect_to_internet)));
		int displayTime = welcome.getResources().getInteger(R.integer.welcome_screen_display_time_in_milliseconds);
		// Advances the clock to 1 ms before shownAt plus displayTime, and the screen is still
		// open. For example, with a display time of 3000 and 10 ms already gone, it idles 2989 ms.
		// One more millisecond finishes the screen, and no next activity is started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(shownAt + displayTime - 1 - SystemClock.uptimeMillis()));
		assertFalse(welcome.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertTrue(welcome.isFinishing());
		assertNull(shadowOf(welcome).getNextStartedActivity());
	}
}
