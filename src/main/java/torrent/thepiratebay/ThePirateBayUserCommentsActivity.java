package torrent.thepiratebay;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.github.johnpersano.supertoasts.SuperActivityToast;

import torrent.MenuHelper;
import torrent.TorrentSearch;
import torrent.pro.R;

/**
 * Shows the user comments of one torrent as a list; the torrent and the download flag arrive
 * through the launching intent under the same keys that ButtonClickListener writes.
 */
public class ThePirateBayUserCommentsActivity extends
		SherlockListActivity {

	private final String tag = this.getClass().getSimpleName();
	private org.a.a.l logger = org.a.a.l.a(tag);
	// Options menu
	private final int menuItemId = Menu.NONE;
	private MenuHelper menuHelper;

	/**
	 * The torrent for which the comments are obtained and shown. This object is
	 * obtained by creating an intent on the previous activity containing the bundle
	 * of this object.
	 */
	private ThePirateBayTorrent torrent;
	/**
	 * Whether or not this torrent's file can be downloaded. If this field is
	 * false, the download button is hidden. This field is transferred through
	 * intents.
	 */
	private boolean downloadSupported;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores toasts saved in onSaveInstanceState, so it must run before any new toast is
		// shown.
		SuperActivityToast.onRestoreState(savedInstanceState, this);
		setContentView(R.layout.thepiratebay_user_comments_list_main_layout);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		menuHelper = new MenuHelper(this);
		
		/*
		 * Setting the object's fields.
		 */
		this.torrent = new ThePirateBayTorrent();
		// The extras must carry "piratebayTorrentBundleKey"; if the extras are missing,
		// getExtras() returns null and this line throws, ending onCreate.
		this.torrent.fillFromBundle(getIntent().getExtras().getBundle("piratebayTorrentBundleKey"));
		// A missing flag defaults to true, so the share action treats the torrent file as
		// downloadable.
		this.downloadSupported = this.getIntent().getBooleanExtra(
				"isTorrentFileDownloadSupportedBundleKey", true);
		
		// Creating the adapter.
		final UserCommentsListAdapter userCommentsAdapter = new UserCommentsListAdapter(
				this, torrent);
		// The adapter is not set directly; this helper is handed the list view and the adapter
		// together, along with the animation.
		TorrentSearch.setListViewAnimation(getListView(),
				TorrentSearch.ListAnimationType.SCALE_IN, userCommentsAdapter);
	}

	/**
	 * Called when this activity is resumed.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		logger.a((Object) "onResume");
	}

	/**
	 * Called when this activity is paused.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		logger.a((Object) "onPause");
	}
	
    @Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		SuperActivityToast.onSaveState(savedInstanceState);
	}

    /**
	 * ##########################################################################
	 * #################### OPTIONS MENU METHODS ##############################
	 * ##########################################################################
	 */
    
    /**
	 * Creating the options items.
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Menu.NONE is used as group, id and order, which is why the case for menuItemId in
		// onOptionsItemSelected matches the share item.
		MenuItem shareMenuItem = menu.add(menuItemId, menuItemId, menuItemId,
				getString(R.string.menu_share_torrent_label));
		shareMenuItem.setIcon(android.R.drawable.ic_menu_share);
		shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		MenuHelper.createOptionsMenu(getSherlock(), menu);
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menuHelper.prepareOptionsMenu(menu);
		return true;
	}

	/**
	 * Handling the selected item.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean isHandled = true;
		
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
				
			// This case compares against Menu.NONE, so any other item with id NONE also starts a
			// share.
			case menuItemId:
				TorrentSearch.shareTorrent(this, this.torrent, this.downloadSupported);
				break;
				
			default:
				if (menuHelper.handleItemSelected(item)) {
					isHandled = true;
				} else {
					isHandled = super.onOptionsItemSelected(item);
				}
		}
		return isHandled;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super.onBackPressed() so the finishing transition is replaced with the app's
		// own animations.
		overridePendingTransition(R.anim.open_main, R.anim.close_next);
	}	
	
}
