/*
 * Builds a dialog whose content is the UTF-8 text of a raw resource, with an optional version line
 * first, in a padded TextView inside a ScrollView. The constructor assembles the text before it
 * builds the views. readRawText does the reading and turns a read failure into an empty body, so
 * the dialog still opens. Web and email addresses in the text become tappable links, and touching
 * outside the dialog closes it.
 */
package torrent;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.text.util.Linkify;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.a.a.l;

import torrent.pro.R;

//Shows the text of a raw resource (about the app, or tips) in a scrollable dialog
public final class AboutAppTipsDialog extends Dialog {

	private final String tag="AboutAppTipsDialog";
	private l logger=l.a(tag);

	public AboutAppTipsDialog(Activity activity, int rawResId, boolean isAbout){
		super(activity);
		StringBuilder text=new StringBuilder();
		if(isAbout){//about text starts with the app's version
			try{
				text.append(activity.getString(R.string.about_app_version_prefix)).append(" ")
				    .append(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName).append("\n\n");
			}catch (PackageManager.NameNotFoundException e) {
				// If the package is not found, the version line is left out and the raw text is
				// still appended below.
				logger.a("In constructor, version name not found", e);
			}
		}
		text.append(readRawText(activity, rawResId));

		final TextView textView=new TextView(activity);
		// Converts 16 density-independent pixels to device pixels; at density 2.0 that gives 32
		// pixels on each side.
		final int padding=(int)(16*activity.getResources().getDisplayMetrics().density);
		textView.setPadding(padding, padding, padding, padding);
		textView.setText(text.toString());
		Linkify.addLinks(textView, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
		final ScrollView scrollView=new ScrollView(activity);
		scrollView.addView(textView);
		setContentView(scrollView);
		setCanceledOnTouchOutside(true);
	}//end of constructor

	private String readRawText(Activity activity, int rawResId){
		final ByteArrayOutputStream bytes=new ByteArrayOutputStream();
		InputStream in=null;
		try{
			in=activity.getResources().openRawResource(rawResId);
			final byte[] buffer=new byte[4096];
			int count;
			while((count=in.read(buffer))!=-1){
				bytes.write(buffer, 0, count);
			}
			// The bytes are decoded only after the whole resource is read, so a multi-byte
			// character split across two 4096-byte reads stays intact.
			return bytes.toString("UTF-8");
		}catch (IOException e) {
			logger.a("In readRawText()", e);
			TorrentSearch.reportSilentException(e);
			return "";
		}finally{
			if(in!=null){
				try{
					in.close();
				}catch (IOException e) {
					logger.a("In readRawText(), close", e);
				}
			}
		}
	}//end of method readRawText

}//end of class AboutAppTipsDialog
