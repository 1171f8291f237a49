/*
 * Stand-in for the obfuscated ad/feedback service library that the app was built with (not served
 * by any package registry, and not rebuilt): it does nothing but keep what it is handed. Only the
 * members the app calls.
 */
package com.f.a;

import android.app.Activity;

public final class b_2 {
	private final Activity activity;
	private final String key;

	public b_2(Activity activity, String key) {
		this.activity = activity;
		this.key = key;
	}

	/** Called when the activity pauses; the service is not rebuilt, so nothing happens. */
	public void b() {
	}
}
