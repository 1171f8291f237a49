/*
 * Stand-in for the obfuscated change-log library that the app was built with (not served by any
 * package registry): shows the app's change log (res/raw/changelog.html) as HTML in a dialog,
 * every time a() is called. Only the members the app calls.
 */
package com.c;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import torrent.pro.R;

public class a_2 {
	protected final Activity activity;
	/** Title of the dialog. */
	public String b;
	/** CSS put in the page's style element. */
	public String c;

	public a_2(Activity activity) {
		this.activity = activity;
	}

	/** Shows the change log. */
	public void a() {
		String html = "<html><head><style type=\"text/css\">" + (c == null ? "" : c) + "</style></head><body>"
				+ readChangeLog() + "</body></html>";
		WebView webView = new WebView(activity);
		webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
		new AlertDialog.Builder(activity).setTitle(b).setView(webView)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	private String readChangeLog() {
		InputStream in = activity.getResources().openRawResource(R.raw.changelog);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try {
			try {
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			return "";
		}
	}
}
