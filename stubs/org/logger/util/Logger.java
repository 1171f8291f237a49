/*
 * Stand-in for the logging library used by the search view classes (not served by any package
 * registry): only the members the app calls, writing to android.util.Log.
 */
package org.logger.util;

import android.util.Log;

public final class Logger {
	private final String tag;

	private Logger(String tag) {
		this.tag = tag;
	}

	public static Logger getLogger(String tag) {
		return new Logger(tag);
	}

	public void info(Object message) {
		Log.i(tag, String.valueOf(message));
	}

	public void error(Object message, Throwable throwable) {
		Log.e(tag, String.valueOf(message), throwable);
	}
}
