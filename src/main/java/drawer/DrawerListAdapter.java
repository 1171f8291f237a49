package drawer;

import android.app.Activity;
import android.widget.ArrayAdapter;

import torrent.pro.R;

/**
 * Rows of the drawer: one host name each.
 */
public final class DrawerListAdapter extends ArrayAdapter<String>
{
	public DrawerListAdapter(Activity activity, String[] hostNames)
	{
		// Each host name fills one drawer_list_row. The array's order sets each host's position,
		// which selectItem reads.
		super(activity, R.layout.drawer_list_row, hostNames);
	}
}
