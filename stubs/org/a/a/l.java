/*
 * Stand-in for the obfuscated logging library that the app was built with (not served by any
 * package registry): only the members the app calls, writing to android.util.Log.
 */
package org.a.a;

import android.util.Log;

public final class l {
	private final String tag;

	private l(String tag) {
		this.tag = tag;
	}

	/** Returns a logger that writes under the given tag. */
	public static l a(String tag) {
		return new l(tag);
	}

	/** Logs a message. */
	public void a(Object message) {
		Log.d(tag, String.valueOf(message));
	}

	/** Logs a message with its exception. */
	public void a(Object message, Throwable throwable) {
		Log.e(tag, String.valueOf(message), throwable);
	}
}
