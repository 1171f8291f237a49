/*
 * Stand-in for the obfuscated drawer toggle library that the app was built with (not served by any
 * package registry): a drawer toggle for the ActionBarSherlock action bar. It hands on to
 * support-v4's ActionBarDrawerToggle. Only the members the app calls.
 */
package com.e.a.a;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import torrent.pro.R;

public final class b_2 {
	private final Activity activity;
	private final DrawerLayout drawerLayout;
	private final ActionBarDrawerToggle toggle;

	/** Makes the action bar's home item show the drawer indicator and reach onOptionsItemSelected. */
	public b_2(Activity activity, DrawerLayout drawerLayout) {
		this.activity = activity;
		this.drawerLayout = drawerLayout;
		toggle = new ActionBarDrawerToggle(activity, drawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close);
		ActionBar actionBar = ((SherlockFragmentActivity) activity).getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
	}

	/** Syncs the indicator with the drawer's state. */
	public void a() {
		toggle.syncState();
	}

	/** Passes on a configuration change. */
	public void b() {
		toggle.onConfigurationChanged(activity.getResources().getConfiguration());
	}

	/** Toggles the drawer when the home item is selected; returns true then. */
	public boolean a(MenuItem item) {
		if (item != null && item.getItemId() == android.R.id.home) {
			if (drawerLayout.isDrawerVisible(GravityCompat.START)) {
				drawerLayout.closeDrawer(GravityCompat.START);
			} else {
				drawerLayout.openDrawer(GravityCompat.START);
			}
			return true;
		}
		return false;
	}

	public void onDrawerOpened(View drawerView) {
		toggle.onDrawerOpened(drawerView);
	}

	public void onDrawerClosed(View drawerView) {
		toggle.onDrawerClosed(drawerView);
	}

	public void onDrawerSlide(View drawerView, float slideOffset) {
		toggle.onDrawerSlide(drawerView, slideOffset);
	}

	public void onDrawerStateChanged(int newState) {
		toggle.onDrawerStateChanged(newState);
	}
}
