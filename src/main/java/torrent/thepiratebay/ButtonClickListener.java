package torrent.thepiratebay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import torrent.NoIntentDialog;
import torrent.TorrentSearch;
import torrent.pro.R;

/**
 * One listener class for every button of the ThePirateBay screens; it acts on the clicked view's
 * ID, and each ID needs the field set by the matching constructor.
 */
public final class ButtonClickListener implements OnClickListener {
	
	private Activity activity;
	/**
	 * Only the sort and filter branches use this; they need the constructor that takes a
	 * SearchState.
	 */
	private SearchState searchState;
	private ThePirateBayTorrent torrent;
	/**
	 * False unless the three-argument constructor is used, and that value is sent to the comments
	 * activity.
	 */
	private boolean downloadSupported;

	final String tag = "ThePiratebay MyButtonOnClickListener";
	private org.a.a.l logger = org.a.a.l.a(tag);	

	/**
	 * Custom onClickListener constructor.
	 * <p>
	 * Saves the activity. Later it is used for the intent that opens the magnetic
	 * link or the torrent's file.
	 * </p>
	 * 
	 * @param activity
	 *            The activity's context.
	 */
	public ButtonClickListener(final Activity activity) {
		
		this.activity = activity;
	}

	/**
	 * Custom onClickListener constructor.
	 * <p>
	 * Saves the activity and the search state. The former is used for creating the dialogs and
	 * the latter is passed to the dialogs' listeners.
	 * </p>
	 * 
	 * @param activity
	 *            The activity's context.
	 * @param searchState
	 *            The current search state.
	 */
	public ButtonClickListener(final Activity activity, final SearchState searchState) {
		
		this(activity);
		this.searchState = searchState;

	}

	/**
	 * Custom onClickListener constructor.
	 * <p>
	 * Saves the activity and ThePirateBayTorrent.
	 * </p>
	 * 
	 * @param activity
	 *            The activity's context.
	 * @param torrent
	 *            The current ThePirateBayTorrent.
	 */
	public ButtonClickListener(final Activity activity, final ThePirateBayTorrent torrent) {

		this(activity);
		this.torrent = torrent;
	}

	/**
	 * Custom onClickListener constructor.
	 * <p>
	 * Saves the activity \ ThePirateBayTorrent \ downloadSupported.
	 * </p>
	 * 
	 * @param activity
	 *            The activity's context.
	 * @param torrent
	 *            The current ThePirateBayTorrent.
	 * @param downloadSupported
	 *            The field that indicates whether or not the torrent file can be downloaded.
	 */
	public ButtonClickListener(final Activity activity, final ThePirateBayTorrent torrent,
			final boolean downloadSupported) {

		this(activity, torrent);
		this.downloadSupported = downloadSupported;
	}

	/**
	 * The onClick method of each button.
	 */
	@Override
	public final void onClick(final View clickedView) {

		final int id = clickedView.getId();

		// SORTING BY 'HEADER' BUTTON.
		if (id == R.id.b_sorting_by_header_thepiratebay) {

			logger.a((Object) "Sort by header button clicked");

			AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
			builder.setTitle(R.string.dialog_menu_sort_by_title);
			builder.setItems(R.array.sort_by_choices_thepiratebay,
					new SortByDialogListener(this.activity, this.searchState));
			// show() builds and shows the dialog on its own, so the dialog from create() is never
			// used.
			builder.create();
			builder.show();

		} // FILTERING BY 'HEADER' BUTTON.
		else if (id == R.id.b_filtering_by_header_thepiratebay) {

			logger.a((Object) "Filter by header button clicked");

			AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
			builder.setTitle(R.string.dialog_menu_filter_by_title);
			builder.setItems(R.array.filter_by_choices_thepiratebay,
					new FilterByClickListener(this.activity, this.searchState));
			builder.create();
			builder.show();

		} // HIDE 'HEADER' BUTTON.
		else if (id == R.id.b_hide_header_thepiratebay) {

			TorrentSearch.hideHeader(
					this.activity,
					(LinearLayout) this.activity
							.findViewById(R.id.linearlayout_header_thepiratebay),
					(Button) this.activity
							.findViewById(R.id.b_show_header_thepiratebay));

		} // SHOW 'HEADER' BUTTON.
		else if (id == R.id.b_show_header_thepiratebay) {

			TorrentSearch.showHeader(
					this.activity,
					(LinearLayout) this.activity
							.findViewById(R.id.linearlayout_header_thepiratebay),
					(Button) this.activity
							.findViewById(R.id.b_show_header_thepiratebay));

		} 
		else if ((id == R.id.b_magnetic_link_thepiratebay_list_row)
				|| (id == R.id.b_magnetic_link_torrent_details_thepiratebay)) {

			// Intent that uses the magnetic link in order to open the magnetic link.

			final String link = this.torrent.getMagneticLink();
			// Checks that some app can handle the link before starting it, because startActivity
			// would throw if none can. Here the no-handler case shows a dialog.
			if (TorrentSearch.canIntentBeUsed(this.activity, link)) {
				
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(link));
				this.activity.startActivity(intent);
				System.out.println("Magnetic link button clicked");
				
			} else {
				
				logger.a((Object) "No intent resolver for magnetic link");
				new NoIntentDialog(this.activity).show();
			}
			
		} 
		else if ((id == R.id.b_torrent_download_thepiratebay_list_row)
				|| (id == R.id.b_torrent_download_torrent_details_thepiratebay)) {

			final String link = this.torrent.getTorrentDownloadLink();
			// When no app can handle the link, this only logs; the user gets no dialog.
			if (TorrentSearch.canIntentBeUsed(this.activity, link)) {
				
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(link));
				this.activity.startActivity(intent);

				System.out.println("ThePirateBayTorrent File: " + this.torrent.getTorrentDownloadLink());
				System.out.println("ThePirateBayTorrent download button clicked");
				
			} else {
				
				logger.a((Object) "No intent resolver for thePirateBayTorrent download");
			}
			
		} 
		else if (id == R.id.b_users_comments_torrent_details_thepiratebay) {

			// Intent that starts a new activity.
			Intent intent = new Intent(this.activity, ThePirateBayUserCommentsActivity.class);
			// These keys must match the ones read in ThePirateBayUserCommentsActivity.onCreate.
			intent.putExtra("piratebayTorrentBundleKey", this.torrent.toBundle());
			intent.putExtra("isTorrentFileDownloadSupportedBundleKey", this.downloadSupported);
			this.activity.startActivity(intent);
			// Called right after startActivity so the opening transition uses these animations.
			this.activity.overridePendingTransition(R.anim.open_next, R.anim.close_main);
			
		} 
		else if (id == R.id.b_imdb_torrent_details_thepiratebay) {
			
			final String link = this.torrent.getImdbInfoLink();
			// When no app can handle the link, this only logs and shows nothing, like the download
			// branch.
			if (TorrentSearch.canIntentBeUsed(this.activity, link)) {
				
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(link));
				this.activity.startActivity(intent);

				System.out.println("ImdbLink link button clicked");
				
			} else {
				
				logger.a((Object) "No intent resolver for imdbLink link");
			}
		}
	}
}
