package drawer;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import org.a.a.l;

import torrent.NavigationItemHelper;

/**
 * Shows the host of the tapped drawer row.
 */
public final class DrawerItemClickListener implements AdapterView.OnItemClickListener
{
	private final String tag = "DrawerItemClickListener";
	private l log = l.a(tag);
	private Activity activity;
	private NavigationItemHelper navItemHelper;

	public DrawerItemClickListener(Activity activity, NavigationItemHelper navItemHelper)
	{
		this.activity = activity;
		this.navItemHelper = navItemHelper;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		log.a((Object) ("onItemClick(), position = " + position));
		// The header view added with addHeaderView takes the first positions; the host rows follow.
		int hostPosition = position - ((ListView) parent).getHeaderViewsCount();
		// A tap on the header gives a negative index and selects nothing, so the drawer stays open
		// and no host is shown. Index 0 is the first host row.
		if (hostPosition >= 0)
		{
			navItemHelper.selectItem(hostPosition);
		}
	}
}
