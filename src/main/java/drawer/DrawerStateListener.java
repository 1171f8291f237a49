/*
 * Relays each of the four drawer events to the controller passed in. On open and close it also
 * switches the activity title and rebuilds the options menu. While the drawer is open the title is
 * the app name; once it closes, the title goes back to the host picked through
 * NavigationItemHelper.
 */
package drawer;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import org.a.a.l;

import torrent.NavigationItemHelper;
import torrent.pro.R;

/**
 * Keeps the title and the options menu in step with the drawer, and hands the drawer's events on
 * to the drawer toggle.
 */
public final class DrawerStateListener implements DrawerLayout.DrawerListener
{
	private final String tag = "DrawerStateListener";
	private l log = l.a(tag);
	private SherlockFragmentActivity activity;
	private com.e.a.a.b_2 drawerController;
	private NavigationItemHelper navItemHelper;

	public DrawerStateListener(SherlockFragmentActivity activity, com.e.a.a.b_2 drawerController, NavigationItemHelper navItemHelper)
	{
		this.activity = activity;
		this.drawerController = drawerController;
		this.navItemHelper = navItemHelper;
	}

	@Override
	public void onDrawerOpened(View drawerView)
	{
		log.a((Object) "onDrawerOpened()");
		drawerController.onDrawerOpened(drawerView);
		activity.setTitle(R.string.app_name);
		// Invalidating makes the activity prepare its menu again, so the items shown can follow
		// the drawer state.
		activity.supportInvalidateOptionsMenu();
	}

	@Override
	public void onDrawerClosed(View drawerView)
	{
		log.a((Object) "onDrawerClosed()");
		drawerController.onDrawerClosed(drawerView);
		// getTitle returns the activity's starting title until a host has been picked, so closing
		// the drawer before any pick brings that starting title back.
		activity.setTitle(navItemHelper.getTitle());
		activity.supportInvalidateOptionsMenu();
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset)
	{
		drawerController.onDrawerSlide(drawerView, slideOffset);
	}

	@Override
	public void onDrawerStateChanged(int newState)
	{
		drawerController.onDrawerStateChanged(newState);
	}
}
