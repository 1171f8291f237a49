/*
 * Dispatches clicks from the Kickass search screen's header buttons and from the buttons on result
 * rows and the torrent details screen, branching on the view id. The header sort and filter
 * buttons open list dialogs whose listeners edit the shared search state and rerun the search; the
 * hide and show buttons toggle the header layout. Torrent buttons open the torrent's magnet link,
 * download link, trailer, IMDB page or screenshots through ACTION_VIEW intents once
 * TorrentSearch.canIntentBeUsed accepts the link, or start the user comments activity with the
 * torrent as a bundle.
 */
package torrent.kickass;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import torrent.NoIntentDialog;
import torrent.TorrentSearch;
import torrent.pro.R;

public final class KickassOnClickListener implements View.OnClickListener {

	final String tag = "ThePiratebay MyButtonOnClickListener";
	private org.a.a.l logger = org.a.a.l.a(tag);
	private Activity activity;
	/**
	 * Set only by the search-state constructor; used by the sort and filter branches.
	 */
	private KickassSearchState searchState;
	/**
	 * Set only by the torrent constructor; used by every torrent button branch and by
	 * showScreenshots.
	 */
	private KickassTorrent torrentItem;

	/**
	 * Leaves both searchState and torrentItem null, so only the hide and show header buttons work
	 * with an instance built this way.
	 */
	public KickassOnClickListener(final Activity activity) {
		this.activity = activity;
	}

	public KickassOnClickListener(final Activity activity, final KickassSearchState searchState) {
		this(activity);
		this.searchState = searchState;
	}

	public KickassOnClickListener(final Activity activity, final KickassTorrent torrentItem) {
		this(activity);
		this.torrentItem = torrentItem;
	}

	@Override
	public final void onClick(final View v) {
		// The sort and filter buttons need searchState, torrent buttons need torrentItem; a button routed
		// here without the matching field throws NullPointerException.
		int viewId = v.getId();

		if (viewId == R.id.b_sorting_by_header_kickass) {
			logger.a((Object) "Sort by header button clicked");
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.activity);
			dialogBuilder.setTitle(R.string.dialog_menu_sort_by_title);
			// The dialog row index is passed straight to KickassSortByDialogListener, which maps
			// it to a sort field and opens a second dialog for the order.
			dialogBuilder.setItems(R.array.sort_by_choices_kickass, new KickassSortByDialogListener(this.activity, this.searchState));
			dialogBuilder.create();
			dialogBuilder.show();
		} else if (viewId == R.id.b_filtering_by_header_kickass) {
			logger.a((Object) "Filter by header button clicked");
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.activity);
			dialogBuilder.setTitle(R.string.dialog_menu_filter_by_title);
			dialogBuilder.setItems(R.array.filter_by_choices_kickass, new KickassFilterByDialogListener(this.activity, this.searchState));
			dialogBuilder.create();
			dialogBuilder.show();
		} else if (viewId == R.id.b_hide_header_kickass) {
			// The layout and the show button are looked up in the activity on each click, so these
			// views must be in the activity's current layout.
			LinearLayout linearLayout = (LinearLayout) activity.findViewById(R.id.linearlayout_header_kickass);
			Button showHeaderButton = (Button) activity.findViewById(R.id.b_show_header_kickass);
			TorrentSearch.hideHeader(this.activity, linearLayout, showHeaderButton);
		} else if (viewId == R.id.b_show_header_kickass) {
			LinearLayout linearLayout = (LinearLayout) activity.findViewById(R.id.linearlayout_header_kickass);
			Button showHeaderButton = (Button) activity.findViewById(R.id.b_show_header_kickass);
			TorrentSearch.showHeader(this.activity, linearLayout, showHeaderButton);
		} else if (viewId == R.id.b_magnetic_link_kickass_list_row || viewId == R.id.b_magnetic_link_torrent_details_kickass) {
			String magneticLink = torrentItem.getMagneticLink();
			if (TorrentSearch.canIntentBeUsed(this.activity, magneticLink)) {
				Intent magneticLinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(magneticLink));
				activity.startActivity(magneticLinkIntent);
				System.out.println("kickassTorrent magnetic link: " + magneticLink);
				System.out.println("Magnetic link button clicked");
			} else {
				// Only a missing magnet handler gets a NoIntentDialog; the other link branches
				// below just log.
				logger.a((Object) "No intent resolver for magnetic link");
				new NoIntentDialog(this.activity).show();
			}

		} else if (viewId == R.id.b_torrent_download_kickass_list_row || viewId == R.id.b_torrent_download_torrent_details_kickass) {
			String torrentDownloadLink = torrentItem.getTorrentDownloadLink();
			if (TorrentSearch.canIntentBeUsed(this.activity, torrentDownloadLink)) {
				Intent torrentDownloadIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(torrentDownloadLink));
				activity.startActivity(torrentDownloadIntent);
				System.out.println("kickassTorrent File: " + torrentDownloadLink);
				System.out.println("kickassTorrent download button clicked");
			} else {
				logger.a((Object) "No intent resolver for KickassTorrent download");
			}
		} else if (viewId == R.id.b_screenshots_torrent_details_kickass) {
			showScreenshots();
		} else if (viewId == R.id.b_youtube_trailer_torrent_details_kickass) {
			// The trailer URL is the mobile YouTube prefix string resource followed directly by
			// the torrent's trailer id, with nothing added between them.
			String mobileYouTubeTrailerUrl = new StringBuilder(activity.getString(R.string.mobile_youtube_url_prefix)).append(torrentItem.getTrailerYouTubeId())
					.toString();
			if (TorrentSearch.canIntentBeUsed(this.activity, mobileYouTubeTrailerUrl)) {
				Intent mobileYouTubeTrailerIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mobileYouTubeTrailerUrl));
				activity.startActivity(mobileYouTubeTrailerIntent);
				System.out.println("mobileYouTubeTrailerUrl = " + mobileYouTubeTrailerUrl);
				System.out.println("Watch Trailer button clicked");
			} else {
				logger.a((Object) "No intent resolver for KickassTorrent youtube video");
			}
		} else if (viewId == R.id.b_imdb_torrent_details_kickass) {
			String mobileImdbPageUrl = new StringBuilder(activity.getString(R.string.mobile_imdb_url_prefix)).append(torrentItem.getImdbPageId()).toString();
			if (TorrentSearch.canIntentBeUsed(this.activity, mobileImdbPageUrl)) {
				Intent mobileImdbPageIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mobileImdbPageUrl));
				activity.startActivity(mobileImdbPageIntent);
				System.out.println("mobileImdbPageUrl = " + mobileImdbPageUrl);
				System.out.println("IMDB button clicked");
			} else {
				logger.a((Object) "No intent resolver for KickassTorrent IMDB web page viewing");
			}
		} else if (viewId == R.id.b_users_comments_torrent_details_kickass) {
			Intent userCommentsIntent = new Intent(activity, KickassUserCommentsActivity.class);
			// The torrent travels as a Bundle under the key "kickassTorrentBundleKey", which the
			// comments activity has to read back with the same key.
			userCommentsIntent.putExtra("kickassTorrentBundleKey", torrentItem.toBundle());
			activity.startActivity(userCommentsIntent);
			// Called right after startActivity so that these animations replace the default
			// transition for this switch.
			activity.overridePendingTransition(R.anim.open_next, R.anim.close_main);
		}
	}

	/**
	 * Builds one label per screenshot link, numbered from 1: for three links the rows read the
	 * screenshot label followed by " - 1", " - 2" and " - 3". A tapped row index i opens link i,
	 * so the row showing 2 opens the second link.
	 */
	private void showScreenshots() {
		int numberOfScreenshots = torrentItem.getScreenShotsLinks().length;
		String[] screenshotLabels = new String[numberOfScreenshots];
		for (int i = 0; i < numberOfScreenshots; i++) {
			screenshotLabels[i] = this.activity.getString(R.string.screenshot_label) + " - " + (i + 1);
		}
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
		dialogBuilder.setTitle(activity.getString(R.string.screenshots_alert_dialog_title));
		dialogBuilder.setItems(screenshotLabels, new DialogInterface.OnClickListener() {
			@Override
			public final void onClick(DialogInterface dialog, int choiceSelected) {
				// Reads the links array again when a row is tapped, so the index lines up only
				// while the torrent's links stay the same as when the labels were built.
				String screenshotLink = torrentItem.getScreenShotsLinks()[choiceSelected];
				if (TorrentSearch.canIntentBeUsed(activity, screenshotLink)) {
					Intent screenshotIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(screenshotLink));
					activity.startActivity(screenshotIntent);
					logger.a((Object) ("screenshot link = " + screenshotLink));
					logger.a((Object) ("Kickass Torrent screenshot - " + (choiceSelected + 1) + " clicked"));
				} else {
					logger.a((Object) "No intent resolver for screenshot preview");
				}
			}
		});
		dialogBuilder.show();
	}
}
