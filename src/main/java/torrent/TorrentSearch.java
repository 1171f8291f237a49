/*
 * Static helpers used across the host screens: list animation, share and view intents, header
 * visibility and scroll position, html-to-text conversion, network and proxy checks, and the
 * hand-off from the welcome screen to the main screen. Every preference read or write goes through
 * getSharedPref, so all of them share the one file named by R.string.shared_pref_file_name, which
 * the tests open as well. Writes use commit(), so the values are written before the method
 * returns.
 */
package torrent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.widget.SearchView;

import licence.LicenceChecker;

import org.a.a.l;
import org.jsoup.Jsoup;

import torrent.pro.R;

//Static helpers shared by the screens of all the torrent hosts
public final class TorrentSearch {

	private static final String tag="TorrentSearch";
	private static final l logger=l.a(tag);

	//Search view of the main screen's action bar, set by MainActivity
	public static SearchView searchView;

	//Key under which ProxySearchTask stores whether the proxy checks of all hosts completed
	private static final String proxyAnalysisCompletedKey="sharedPrefProxyAnalysisCompleted";

	//How the rows of a list come in when its adapter is set
	public enum ListAnimationType{LEFT_IN,SCALE_IN};

	private TorrentSearch(){
	}//end of constructor

	private static SharedPreferences getSharedPref(Context context){
		return context.getSharedPreferences(context.getString(R.string.shared_pref_file_name), Context.MODE_PRIVATE);
	}//end of method getSharedPref

	//Sets the adapter on the list view, its rows coming in with the given animation
	public static void setListViewAnimation(ListView listView, ListAnimationType animationType, ListAdapter adapter){
		// Both animations move each row from a start state to its normal place. The translate
		// starts one full row width to the left (-1.0 of its own width). The scale grows from
		// nothing about the row's centre (0.5, 0.5).
		Animation animation;
		if(animationType==ListAnimationType.LEFT_IN){
			animation=new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					                         Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		}else{//SCALE_IN
			animation=new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		}
		// The duration is the platform's short animation time, and the controller's delay of 0.1
		// starts each row a tenth of that duration after the row before it.
		animation.setDuration(listView.getResources().getInteger(android.R.integer.config_shortAnimTime));
		listView.setLayoutAnimation(new LayoutAnimationController(animation, 0.1f));
		// The layout animation is in place before the adapter is set, so it runs on the layout the
		// new rows cause.
		listView.setAdapter(adapter);
	}//end of method setListViewAnimation

	//Checks if any app can view the url
	public static boolean canIntentBeUsed(Activity activity, String url){
		final Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// MATCH_DEFAULT_ONLY keeps only activities whose filter has CATEGORY_DEFAULT, the same
		// ones startActivity would resolve; an empty result means no app can view the url.
		return !activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}//end of method canIntentBeUsed

	//Shares the torrent's name and links as text
	public static void shareTorrent(Activity activity, TorrentInfo torrent, boolean downloadSupported){
		StringBuilder text=new StringBuilder(torrent.getTorrentName());
		// The text is the name, a blank line, then the magnet label and link on two lines. Only
		// when downloads are supported does another blank line follow, with the torrent-file label
		// and link, e.g. "<name>\n\n<magnet label>\n<magnet link>" without download support.
		text.append("\n\n").append(activity.getString(R.string.share_magnet_link_label)).append("\n").append(torrent.getMagneticLink());
		if(downloadSupported){
			text.append("\n\n").append(activity.getString(R.string.share_torrent_file_link_label)).append("\n").append(torrent.getTorrentDownloadLink());
		}
		final Intent intent=new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, torrent.getTorrentName());
		intent.putExtra(Intent.EXTRA_TEXT, text.toString());
		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.menu_share_torrent_label)));
	}//end of method shareTorrent

	public static void showHeader(Activity activity, LinearLayout header, Button showHeaderButton){
		header.setVisibility(View.VISIBLE);
		showHeaderButton.setVisibility(View.GONE);
	}//end of method showHeader

	public static void hideHeader(Activity activity, LinearLayout header, Button showHeaderButton){
		header.setVisibility(View.GONE);
		showHeaderButton.setVisibility(View.VISIBLE);
	}//end of method hideHeader

	//The header is visible until the user hides it
	public static boolean isHeaderVisible(Activity activity, String key){
		// A key never saved reads as true.
		return getSharedPref(activity).getBoolean(key, true);
	}//end of method isHeaderVisible

	public static void saveHeaderVisibilityState(Activity activity, String key, boolean headerVisible){
		getSharedPref(activity).edit().putBoolean(key, headerVisible).commit();
	}//end of method saveHeaderVisibilityState

	public static void restoreListScrollPosition(Activity activity, ListView listView, String itemKey, String offsetKey){
		final SharedPreferences sharedPref=getSharedPref(activity);
		// Both values default to 0, so a list with nothing saved opens at its first row.
		listView.setSelectionFromTop(sharedPref.getInt(itemKey, 0), sharedPref.getInt(offsetKey, 0));
	}//end of method restoreListScrollPosition

	//Saves the first visible row and how far its top is scrolled
	public static void saveListScrollPosition(Activity activity, ListView listView, String itemKey, String offsetKey){
		// Child 0 is the first visible row; its getTop() is zero or negative when it is partly
		// scrolled off, and restoreListScrollPosition hands the same pair to setSelectionFromTop.
		// Example: first visible row 12 with top -30 is saved as (12, -30) and restored with row
		// 12 starting 30 pixels above the list's top. With no rows the child is null and the
		// offset saved is 0.
		final View firstVisibleRow=listView.getChildAt(0);
		getSharedPref(activity).edit().putInt(itemKey, listView.getFirstVisiblePosition())
		                              .putInt(offsetKey, (firstVisibleRow==null) ? 0 : firstVisibleRow.getTop()).commit();
	}//end of method saveListScrollPosition

	public static void showSearchTerm(Activity activity, TextView searchTermView, String searchTerm){
		searchTermView.setText(searchTerm);
	}//end of method showSearchTerm

	//Turns a html fragment into plain text, keeping its line breaks
	public static String htmlToText(String html){
		StringBuilder text=new StringBuilder();
		// Line ends in the source first become spaces, then each <br>, <br/> or </p>, in any case,
		// becomes a line break, and Jsoup reduces each piece to its text. Example:
		// "a<br>b\r\nc</p>d" becomes "a\nb c\nd", giving the lines "a", "b c" and "d". Two breaks
		// in a row leave an empty line between their texts, and the final trim drops whitespace at
		// both ends.
		for(String line:html.replaceAll("[\\r\\n]+", " ").replaceAll("(?i)<br\\s*/?>|</p>", "\n").split("\n")){
			if(text.length()>0){
				text.append("\n");
			}
			text.append(Jsoup.parse(line).text());
		}
		return text.toString().trim();
	}//end of method htmlToText

	public static boolean hasNetworkConnection(Context context){
		// getActiveNetworkInfo() is null when no network is active, which counts as not connected.
		final NetworkInfo networkInfo=((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return networkInfo!=null && networkInfo.isConnected();
	}//end of method hasNetworkConnection

	//Exceptions the user need not hear about are only logged
	public static void reportSilentException(Throwable throwable){
		logger.a("Silent exception", throwable);
	}//end of method reportSilentException

	private static boolean isProxySelected(Context context, String key){
		// An absent key reads as the same resource value that means no proxy found, so a host
		// never analysed counts as having no proxy selected.
		final int notFound=context.getResources().getInteger(R.integer.array_pos_for_proxy_not_found);
		return getSharedPref(context).getInt(key, notFound)!=notFound;
	}//end of method isProxySelected

	public static boolean isPiratebayProxySelected(Context context){
		return isProxySelected(context, "sharedPrefArrayPosOfSelectedPiratebayProxy");
	}//end of method isPiratebayProxySelected

	public static boolean isKickassProxySelected(Context context){
		return isProxySelected(context, "sharedPrefArrayPosOfSelectedKickassProxy");
	}//end of method isKickassProxySelected

	public static boolean isFenopyProxySelected(Context context){
		return isProxySelected(context, "sharedPrefArrayPosOfSelectedFenopyProxy");
	}//end of method isFenopyProxySelected

	public static void saveProxyAnalysisCompleted(Context context, boolean completed){
		getSharedPref(context).edit().putBoolean(proxyAnalysisCompletedKey, completed).commit();
	}//end of method saveProxyAnalysisCompleted

	//Goes on to the main screen with the licence service's verdict
	public static void continueFromWelcomeScreen(WelcomeScreenActivity activity){
		// The licence verdict travels as an extra under MainActivity.appLicensedKey, as the tests'
		// startMain sets it, and finish() takes the welcome screen off the back stack.
		final Intent intent=new Intent(activity, MainActivity.class);
		intent.putExtra(MainActivity.appLicensedKey, LicenceChecker.isLicensed(activity));
		activity.startActivity(intent);
		activity.finish();
	}//end of method continueFromWelcomeScreen

	//Starts a mail to the developer
	public static void handleEmailDeveloper(Activity activity){
		// ACTION_SENDTO with a mailto: uri targets mail apps, and the subject is the app's label.
		// When nothing handles the intent, startActivity throws ActivityNotFoundException and a
		// NoIntentDialog is shown instead.
		final Intent intent=new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"+activity.getString(R.string.developer_email_address)));
		intent.putExtra(Intent.EXTRA_SUBJECT, activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString());
		try{
			activity.startActivity(intent);
		}catch (ActivityNotFoundException e) {
			logger.a((Object) "No intent resolver for email");
			new NoIntentDialog(activity).show();
		}
	}//end of method handleEmailDeveloper

	public static void handleContactDeveloper(final Activity activity, String title, String message){
		final AlertDialog.Builder builder=new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.email_label, new DialogInterface.OnClickListener() {
			public final void onClick(DialogInterface dialog, int which) {
				handleEmailDeveloper(activity);
			}//end of onClick(DialogInterface dialog,int which)
		});
		// A null listener on the cancel button just closes the dialog.
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.show();
	}//end of method handleContactDeveloper

	//Opens this app's page in the app store
	public static void openMyAppInAppStore(Context context, boolean isFreeApp){
		logger.a((Object) ("Opening app store page, isFreeApp = "+isFreeApp));
		// The url is the resource prefix followed by this app's package name.
		// FLAG_ACTIVITY_NEW_TASK is needed because the context may be a plain Context, as
		// RateButtonListener passes it. Without a store app the exception is caught and nothing is
		// shown.
		final Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.app_store_page_url_prefix)+context.getPackageName()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try{
			context.startActivity(intent);
		}catch (ActivityNotFoundException e) {
			logger.a((Object) "No intent resolver for app store page");
		}
	}//end of method openMyAppInAppStore

	//The key handed to the feedback library; no real key ships with the app
	public static String getFeedbackLibraryKey(Context context){
		return context.getString(R.string.feedback_library_key);
	}//end of method getFeedbackLibraryKey

}//end of class TorrentSearch
