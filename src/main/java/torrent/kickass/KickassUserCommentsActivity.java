/*
 * Shows the user comments of one Kickass torrent, read from the launching intent, one per row
 * through UserCommentsListAdapter with a scale-in list animation. The action bar adds a share item
 * and the shared MenuHelper items, and the up and back actions close the screen with a matching
 * transition.
 */
package torrent.kickass;

import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.github.johnpersano.supertoasts.SuperActivityToast;

import torrent.MenuHelper;
import torrent.TorrentSearch;
import torrent.pro.R;

public class KickassUserCommentsActivity extends SherlockListActivity {

    private KickassTorrent kickassTorrent;
    private MenuHelper menuHelper;
    /**
     * Constant id of the share item, which is why it can serve as a case label in
     * onOptionsItemSelected.
     */
    private final int menuItemId = 0;
    
    private final String logTag = "KickassUserCommentsActiviy";
    private org.a.a.l logger = org.a.a.l.a(logTag);
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores toasts saved in onSaveInstanceState; savedInstanceState is null on a first
		// launch.
		SuperActivityToast.onRestoreState(savedInstanceState, this);
		setContentView(R.layout.kickass_user_comments_list_main_layout);
		
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
	    
		menuHelper = new MenuHelper(this);

		// Get kickassTorrent bundle
		final Bundle bundle = this.getIntent().getExtras();
		kickassTorrent = new KickassTorrent();
		// The launching intent must carry extras with a bundle under this key; without extras,
		// getExtras returns null and this line throws.
		kickassTorrent.fromBundle(bundle.getBundle("kickassTorrentBundleKey"));
		
		/* Display each user comment in a separate row */
		final UserCommentsListAdapter adapter = new UserCommentsListAdapter(this, this.kickassTorrent);
		TorrentSearch.setListViewAnimation(getListView(), 
		                                   TorrentSearch.ListAnimationType.SCALE_IN, 
		                                   adapter);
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
        final String label = getString(R.string.menu_share_torrent_label);
        final MenuItem shareItem = menu.add(Menu.NONE, menuItemId, Menu.NONE, label);
        shareItem.setIcon(android.R.drawable.ic_menu_share);
        shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // The share item is added before the MenuHelper items.
        MenuHelper.createOptionsMenu(getSherlock(), menu); 
        return true;
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menuHelper.prepareOptionsMenu(menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case menuItemId:
                TorrentSearch.shareTorrent(this, kickassTorrent, true);
                return true;
                
            case android.R.id.home:
                onBackPressed();
                return true;
                
            default:
                // Items not handled here go to MenuHelper first, then to the superclass.
                if (menuHelper.handleItemSelected(item)) {
                    return true;
                }
                return super.onOptionsItemSelected(item);
        }
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default back transition with the open_main and close_next animations.
        overridePendingTransition(R.anim.open_main, R.anim.close_next);
    }
}
