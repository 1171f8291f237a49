/*
 * Stand-in for the obfuscated change-log library that the app was built with (not served by any
 * package registry): the "what's new" form of a_2, which shows the change log only on the first
 * start of each app version. The version shown is kept in the default shared preferences.
 */
package com.c;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

public class c_2 extends a_2 {
	/** Preference key of the version code whose change log was shown last. */
	public static final String LAST_SHOWN_VERSION_KEY = "changelog_last_shown_version_code";

	public c_2(Activity activity) {
		super(activity);
	}

	/** Shows the change log unless it has been shown for this version. */
	@Override
	public void a() {
		int versionCode;
		try {
			versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return;
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		if (prefs.getInt(LAST_SHOWN_VERSION_KEY, -1) != versionCode) {
			prefs.edit().putInt(LAST_SHOWN_VERSION_KEY, versionCode).commit();
			super.a();
		}
	}
}
