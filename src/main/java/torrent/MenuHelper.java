package torrent;

import android.app.Activity;
import android.content.Intent;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import org.a.a.l;

import torrent.pro.R;

/**
 * Options menu shared by the main, details and user comments screens: Settings, which opens
 * MyPreferenceActivity.
 */
public final class MenuHelper
{
	private final String tag = "MenuHelper";
	private l log = l.a(tag);
	private Activity activity;

	public MenuHelper(Activity activity)
	{
		this.activity = activity;
	}

	/**
	 * Adds the options items after the screen's own items. The Settings item has its own resource
	 * id, so it never takes the id 0 of the screens' share and search items.
	 */
	public static void createOptionsMenu(ActionBarSherlock sherlock, Menu menu)
	{
		// The menu passed in may already hold the screen's items, and these are added after them.
		sherlock.getMenuInflater().inflate(R.menu.options_menu, menu);
	}

	/**
	 * Shows every item again, including the search item that the main screen hides while its
	 * drawer is open.
	 */
	public void prepareOptionsMenu(Menu menu)
	{
		// Every item is set visible, since an item hidden earlier stays hidden until it is shown
		// again.
		for (int i = 0; i < menu.size(); i++)
		{
			menu.getItem(i).setVisible(true);
		}
	}

	/**
	 * @return true if the item is one of the options items and has been handled
	 */
	public boolean handleItemSelected(MenuItem item)
	{
		// Any other id returns false, so the calling screen goes on to handle its own items.
		if (item.getItemId() == R.id.menu_settings)
		{
			log.a((Object) "Settings selected");
			activity.startActivity(new Intent(activity, MyPreferenceActivity.class));
			return true;
		}
		return false;
	}
}
