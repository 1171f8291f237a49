/*
 * Shows the user comments of one Fenopy torrent as a list. onCreate rebuilds the torrent from the
 * bundle stored under "fenopyTorrentBundleKey" in the launching intent, wraps it in a
 * UserCommentsAdapter, and passes that adapter with the list view to
 * TorrentSearch.setListViewAnimation. The action bar offers a share item with id 0, Up navigation,
 * and whatever MenuHelper adds. Any other item is offered first to MenuHelper, then to the
 * superclass.
 */
package torrent.fenopy;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.github.johnpersano.supertoasts.SuperActivityToast;

import torrent.MenuHelper;
import torrent.TorrentSearch;
import torrent.pro.R;

public class FenopyUserCommentsActivity extends SherlockListActivity {
	private org.a.a.l logger;
	private final String tag = "FenopyUserCommentsActivity";
	private final int startCount = 0;
	private MenuHelper menuHelper;
	/**
	 * Set once in onCreate and read later by the share action, so the menu depends on onCreate
	 * having completed.
	 */
	private FenopyTorrent torrent;
	
	public FenopyUserCommentsActivity() {
		logger = org.a.a.l.a(tag);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with SuperActivityToast.onSaveState in onSaveInstanceState, so toasts shown
		// before a configuration change come back afterwards.
		SuperActivityToast.onRestoreState(savedInstanceState, this);
		setContentView(R.layout.fenopy_user_comments_list_main_layout);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		menuHelper = new MenuHelper(this);
		
		torrent = new FenopyTorrent();
		// The launcher must supply this bundle; if the intent has no extras at all, getExtras()
		// returns null and this line throws.
		Bundle bundle = getIntent().getExtras().getBundle("fenopyTorrentBundleKey");
		torrent.fromBundle(bundle);
		
		UserCommentsAdapter adapter = new UserCommentsAdapter(this, torrent);
		
		TorrentSearch.setListViewAnimation(this.getListView(), TorrentSearch.ListAnimationType.SCALE_IN, adapter);
	}

	@Override 
	protected void onResume() {
		super.onResume();
		logger.a((Object) "onResume");
	}
	
	@Override 
	protected void onPause() {
		super.onPause();
		logger.a((Object) "onPause");
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		SuperActivityToast.onSaveState(outState);
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Create a MenuItem for sharing directly on the ActionBar
        MenuItem shareButton =  menu.add(Menu.NONE, 0, Menu.NONE, getString(R.string.menu_share_torrent_label));
        // Id 0 given to this item is what case 0 in onOptionsItemSelected matches.
        shareButton.setIcon(android.R.drawable.ic_menu_share);
        shareButton.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        // Create the remaining buttons with ActionBarSherlock
        MenuHelper.createOptionsMenu(this.getSherlock(), menu);
        return true;
    }

    @Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menuHelper.prepareOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		
		switch (item.getItemId()) {
			// Matches the share item added with id 0; an item from MenuHelper using id 0 would
			// also land here instead of reaching handleItemSelected.
			case 0:
				TorrentSearch.shareTorrent(this, torrent, true);
				break;
			case android.R.id.home:
		        // This ID represents the Home or Up button.
		        onBackPressed();
		        break;
			default:
				// Only when MenuHelper reports the item as unhandled does the superclass decide
				// the returned value.
				if (!menuHelper.handleItemSelected(item)) result = super.onOptionsItemSelected(item);
		}
		
		return result;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super.onBackPressed so the finishing transition uses these animations
		// instead of the default ones.
		overridePendingTransition(R.anim.open_main, R.anim.close_next);
	}
}
