package torrent;

import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;

import org.a.a.l;

import torrent.fenopy.FenopyFragment;
import torrent.kickass.KickassFragment;
import torrent.pro.R;
import torrent.thepiratebay.ThePirateBayFragment;

/**
 * Shows the fragment of the host picked in the drawer and keeps that host's title.
 */
public final class NavigationItemHelper
{
	private final String tag = "NavigationItemHelper";
	private l log = l.a(tag);
	private MainActivity activity;
	private CharSequence title;

	public NavigationItemHelper(MainActivity activity)
	{
		this.activity = activity;
		this.title = activity.getTitle();
	}

	/**
	 * Shows the host at the given position of host_names_array (ThePirateBay, Kickass, Fenopy) in
	 * the content frame, under the tag QueryTextListener looks it up by, and closes the drawer.
	 */
	public void selectItem(int position)
	{
		log.a((Object) ("selectItem(), position = " + position));
		Fragment fragment;
		String fragmentTag;
		switch (position)
		{
			// Positions follow host_names_array. Any position other than 0 or 1, negative ones
			// included, shows Fenopy.
			case 0:
				fragment = new ThePirateBayFragment();
				fragmentTag = "ThePirateBayFragmentTag";
				title = activity.getString(R.string.thepiratebay_title);
				break;
			case 1:
				fragment = new KickassFragment();
				fragmentTag = "KickassFragmentTag";
				title = activity.getString(R.string.kickass_title);
				break;
			default:
				fragment = new FenopyFragment();
				fragmentTag = "FenopyFragmentTag";
				title = activity.getString(R.string.fenopy_title);
		}
		// replace drops whichever host fragment was in content_frame, so only one host shows at a
		// time. commit is asynchronous, so the fragment exists only once the main looper has run.
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, fragmentTag).commit();
		activity.setTitle(title);
		// title is set before the drawer closes, because onDrawerClosed sets the activity's title
		// from getTitle.
		DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		drawerLayout.closeDrawer(activity.findViewById(R.id.left_drawer));
	}

	/**
	 * @return the title of the selected host, or the activity's title while none is selected
	 */
	public CharSequence getTitle()
	{
		return title;
	}
}
