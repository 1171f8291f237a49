/*
 * Stand-in for the licence service that the paid build asks whether this copy is licensed. That
 * service cannot be had here, so this stand-in ALWAYS refuses: it answers "not licensed" for
 * every call. No key, setting or date makes it answer otherwise.
 */
package licence;

import android.content.Context;

public final class LicenceChecker {

	private LicenceChecker() {
	}

	/** The licence verdict for this copy of the app: always false (not licensed). */
	public static boolean isLicensed(Context context) {
		return false;
	}
}
