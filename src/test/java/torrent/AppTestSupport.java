package torrent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.johnpersano.supertoasts.SuperActivityToast;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;

import torrentsite.TorrentSiteServer;

/** Starts the stand-in torrent sites for each test and waits for the app's background tasks. */
public abstract class AppTestSupport {
	protected TorrentSiteServer server;

	@Before
	public void startSites() {
		server = TorrentSiteServer.start(TorrentSiteServer.DEFAULT_PORT);
	}

	@After
	public void stopSites() {
		SuperActivityToast.cancelAllSuperActivityToasts();
		if (server != null) {
			server.stop();
		}
	}

	/** Runs the main looper until the condition holds (background tasks post their results to it). */
	public static void waitFor(BooleanSupplier condition) {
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
		if (Boolean.getBoolean("printScreens")) {
			System.out.println("=== " + title + " (" + activity.getClass().getName() + ")\n" + screenText(activity));
		}
	}
}
