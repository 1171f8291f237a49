/*
 * Shows the details of a single Fenopy torrent, rebuilt from the bundle under
 * "fenopyTorrentBundleKey" in the launching intent. setUpActivityView fills the text fields and
 * hides the uploader-comment views when the comment is empty. It hides the screenshots and
 * user-comments buttons when their counts are zero, attaches a MyButtonOnClickListener to each
 * visible button, and switches to light backgrounds for low-seeder torrents. Menu handling is the
 * same as in the comments screen: share with id 0, Up navigation, then MenuHelper, then the
 * superclass.
 */
package torrent.fenopy;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.github.johnpersano.supertoasts.SuperActivityToast;

import torrent.MenuHelper;
import torrent.TorrentSearch;
import torrent.pro.R;

public class TorrentDetailsActivity extends SherlockActivity {
	private org.a.a.l logger;
	private final String tag = "Fenopy TorrentDetailsActivity";
	private final int startCount = 0;
	/**
	 * Set in onCreate before setUpActivityView runs and read again by the share menu action.
	 */
	private FenopyTorrent torrent;
    private MenuHelper menuHelper;

	
	public TorrentDetailsActivity() { 
		logger = org.a.a.l.a(tag);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SuperActivityToast.onRestoreState(savedInstanceState, this);
		setContentView(R.layout.activity_fenopy_torrent_details);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
        menuHelper = new MenuHelper(this);

		this.torrent = new FenopyTorrent();
		// The launcher must supply this bundle; if the intent has no extras, getExtras() returns
		// null and this line throws.
		Bundle bundle = getIntent().getExtras().getBundle("fenopyTorrentBundleKey");
		this.torrent.fromBundle(bundle);
		
		setUpActivityView(this.torrent);
	}
	
	/**
	 * Any exception is caught, reported through TorrentSearch.reportSilentException, and the
	 * activity stays open. Steps after the failing one are skipped, so views not yet filled keep
	 * their layout defaults.
	 */
	private void setUpActivityView(final FenopyTorrent torrent) {
		try {
			TextView tv = (TextView)findViewById(R.id.tv_torrent_name_torrent_details_fenopy);
			tv.setText(torrent.getTorrentName());
			
			tv = (TextView)findViewById(R.id.tv_verified_torrent_details_fenopy);
			if (torrent.isVerified()) {
				tv.setText(R.string.verified_yes);
			} else {
				tv.setText(R.string.verified_no);
			}
			
			tv = (TextView)findViewById(R.id.tv_size_torrent_details_fenopy);
			tv.setText(torrent.getSize());
			
			tv = (TextView)findViewById(R.id.tv_seeders_torrent_details_fenopy);
			// The int is converted first because TextView.setText(int) would treat the number as a
			// string resource id.
			tv.setText(String.valueOf(torrent.getSeeders()));
			
			tv = (TextView)findViewById(R.id.tv_leechers_torrent_details_fenopy);
			tv.setText(String.valueOf(torrent.getLeechers()));
			
			tv = (TextView)findViewById(R.id.tv_category_torrent_details_fenopy);
			tv.setText(torrent.getCategory());
			
			tv = (TextView)findViewById(R.id.tv_upload_time_torrent_details_fenopy);
			tv.setText(torrent.getUploadTime());
			
			tv = (TextView)findViewById(R.id.tv_hash_code_torrent_details_fenopy);
			tv.setText(torrent.getHashCode());
			
			String comments = torrent.getUploadersComments();
			
			tv = (TextView)findViewById(R.id.tv_uploaders_comments_label_torrent_details_fenopy);
			// An empty comment hides both the label and the text. A null comment throws here,
			// which skips all the button setup below.
			if (comments.length() != 0) {
				StringBuilder sb = new StringBuilder(getResources().getString(R.string.uploader));
				sb.append(" ");
				sb.append(getResources().getString(R.string.says));
				// The label becomes the uploader string, a space, then the says string.
				tv.setText(sb.toString());

				tv = (TextView)findViewById(R.id.tv_uploaders_comments_torrent_details_fenopy);
				tv.setText(comments);
			} else {
				// The label view is hidden first, then tv is reassigned so the comment view is
				// hidden too.
				tv.setVisibility(View.GONE);
				tv = (TextView)findViewById(R.id.tv_uploaders_comments_torrent_details_fenopy);
				tv.setVisibility(View.GONE);
			}
		
			int numOfScreenShots = torrent.getNumOfScreenShots();
			Button button = (Button)findViewById(R.id.b_screenshots_torrent_details_fenopy);
			
			if (numOfScreenShots != 0) {
				// With 3 screenshots the button reads "<screenshots label> (3)".
				StringBuilder sb = new StringBuilder(getString(R.string.screenshots_button_label));
				sb.append(" (");
				sb.append(numOfScreenShots);
				sb.append(")");
				button.setText(sb.toString());
				
				// All four buttons receive a listener built from the same activity and torrent, so
				// any difference between buttons can only come from the clicked view passed to
				// onClick.
				button.setOnClickListener(new MyButtonOnClickListener(this, torrent));
			} else {
				button.setVisibility(View.GONE);
			}
			
		    int numOfUserComments = torrent.getNumOfUserComments();
			button = (Button)findViewById(R.id.b_users_comments_torrent_details_fenopy);
			
			if (numOfUserComments != 0) {
				StringBuilder sb = new StringBuilder(getResources().getString(R.string.users_comments_button_label));
				sb.append(" (");
				sb.append(numOfUserComments);
				sb.append(")");
				button.setText(sb.toString());
				
			    button.setOnClickListener(new MyButtonOnClickListener(this, torrent));
			} else {
				button.setVisibility(View.GONE);
			}

			button = (Button)findViewById(R.id.b_magnetic_link_torrent_details_fenopy);
		    button.setOnClickListener(new MyButtonOnClickListener(this, torrent));
		    button = (Button)findViewById(R.id.b_torrent_download_torrent_details_fenopy);
		    button.setOnClickListener(new MyButtonOnClickListener(this, torrent));
		    
		    // The test is inclusive: seeders equal to low_seeders_value also get the light
		    // backgrounds. Otherwise the layout's own backgrounds remain, since this screen is
		    // built once and never recycled.
		    if (torrent.getSeeders() <= getResources().getInteger(R.integer.low_seeders_value)) {
		    	findViewById(R.id.tv_torrent_name_torrent_details_fenopy).setBackgroundResource(R.drawable.table_header_light);
		    	findViewById(R.id.table_row_verified_torrent_details_fenopy).setBackgroundResource(R.drawable.table_row_light);
		    	findViewById(R.id.table_row_size_torrent_details_fenopy).setBackgroundResource(R.drawable.table_row_light);
		    	findViewById(R.id.table_row_seeders_torrent_details_fenopy).setBackgroundResource(R.drawable.table_row_light);
		    	findViewById(R.id.table_row_leechers_torrent_details_fenopy).setBackgroundResource(R.drawable.table_row_light);
		    	findViewById(R.id.table_row_category_torrent_details_fenopy).setBackgroundResource(R.drawable.table_row_light);
		    	findViewById(R.id.table_row_upload_time_torrent_details_fenopy).setBackgroundResource(R.drawable.table_row_light);
		    	findViewById(R.id.table_row_hash_code_torrent_details_fenopy).setBackgroundResource(R.drawable.table_row_light);
		    	findViewById(R.id.tv_uploaders_comments_label_torrent_details_fenopy).setBackgroundResource(R.drawable.table_header_light);
		    	findViewById(R.id.tv_uploaders_comments_torrent_details_fenopy).setBackgroundResource(R.drawable.table_row_light);
		    }
		} catch (Resources.NotFoundException e) {
			logger.a("In setUpActivityView()", e);
			TorrentSearch.reportSilentException(e);
		} catch (Exception e) {
			logger.a("In setUpActivityView()", e);
			TorrentSearch.reportSilentException(e);
		}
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
		// Runs after super.onBackPressed so the finishing transition uses these animations.
		overridePendingTransition(R.anim.open_main, R.anim.close_next);
	}

}
