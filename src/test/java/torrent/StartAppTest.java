package torrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import torrent.pro.R;

@RunWith(RobolectricTestRunner.class)
public class StartAppTest extends AppTestSupport {

	@Test
	public void proxyCheckFindsTheSitesAndGoesOnToTheMainScreen() {
		ActivityController<WelcomeScreenActivity> controller = Robolectric.buildActivity(WelcomeScreenActivity.class).setup();
		WelcomeScreenActivity welcome = controller.get();
		print("Welcome screen", welcome);
		waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null || welcome.isFinishing());
		Intent next = shadowOf(welcome).getNextStartedActivity();
		SharedPreferences prefs = welcome.getSharedPreferences(welcome.getString(R.string.shared_pref_file_name), Context.MODE_PRIVATE);
		assertEquals(0, prefs.getInt("sharedPrefArrayPosOfSelectedPiratebayProxy", -5));
		assertEquals(0, prefs.getInt("sharedPrefArrayPosOfSelectedKickassProxy", -5));
		assertEquals(0, prefs.getInt("sharedPrefArrayPosOfSelectedFenopyProxy", -5));
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(next.getBooleanExtra(MainActivity.appLicensedKey, true));
		assertTrue(welcome.isFinishing());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		print("Main screen", main);
	}
}
