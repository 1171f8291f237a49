/*
 * Shows the details of one Kickass torrent passed in the launching intent under
 * "kickassTorrentBundleKey". onCreate rebuilds the torrent from the bundle, and setUpActivityView
 * fills a table of text views. It hides the screenshot, trailer, IMDb and user comment buttons
 * whose data is null, and attaches a KickassOnClickListener to each shown button. Rows get lighter
 * backgrounds when the seeder count is at or below a threshold resource. The menu, share item and
 * back handling match KickassUserCommentsActivity.
 */
package torrent.kickass;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.github.johnpersano.supertoasts.SuperActivityToast;

import torrent.MenuHelper;
import torrent.TorrentSearch;
import torrent.pro.R;

/**
 * Details of torrent.
 *
 */
public class TorrentDetailsActivity extends SherlockActivity {
    
    final String logTag = "Kickass TorrentDetailsActivity";
    private org.a.a.l logger = org.a.a.l.a(logTag);
    
    private MenuHelper menuHelper;
    /**
     * Constant id of the share item; being constant, it can serve as a case label in
     * onOptionsItemSelected.
     */
    private final int menuItemId = 0;
    private KickassTorrent kickassTorrent;
    
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // Paired with onSaveState in onSaveInstanceState; savedInstanceState is null on a first
        // launch.
        SuperActivityToast.onRestoreState(savedInstanceState, this);
		setContentView(R.layout.activity_kickass_torrent_details);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        
        menuHelper = new MenuHelper(this);
	    
	    // Get kickassTorrent bundle
		final Bundle bundle = this.getIntent().getExtras();
		kickassTorrent = new KickassTorrent();
		// The intent must carry extras; otherwise getExtras returns null and this throws before
		// the view is filled.
		kickassTorrent.fromBundle(bundle.getBundle("kickassTorrentBundleKey"));
	
		setUpActivityView(kickassTorrent);
	}
	
    /**
     * All steps share one try, so an exception in a setter without its own catch, such as a
     * missing view in setTorrentNameTextView, skips every later setter and the background change.
     * It is only logged and reported, leaving the rest of the screen as laid out.
     */
    private void setUpActivityView(final KickassTorrent kickassTorrent) {
        try {
            setTorrentNameTextView(kickassTorrent);
            setVerifiedTextView(kickassTorrent);
            setSizeTextView(kickassTorrent);
            setSeedersTextView(kickassTorrent);
            setLeechersTextView(kickassTorrent);
            setCategoryTextView(kickassTorrent);
            setUploadedTextView(kickassTorrent);
            setNumOfFilesTextView(kickassTorrent);
            setHashCodeTextView(kickassTorrent);
            setDownloadedTimesTextView(kickassTorrent);
            setUpScreenshotsButton(kickassTorrent);
            setUpYouTubeButton(kickassTorrent);
            setUpImdbButton(kickassTorrent);
            setUpUploadersCommentsTextView(kickassTorrent);
            setUpUserCommentsListView(kickassTorrent);
            setUpMagneticLinkListener(kickassTorrent);
            setUpTorrentDownloadListener(kickassTorrent);
            /* Lighter backgrounds for torrents with few seeders */
            if (kickassTorrent.getSeeders() <= getResources().getInteger(R.integer.low_seeders_value)) {
                findViewById(R.id.tv_torrent_name_torrent_details_kickass)
                        .setBackgroundResource(R.drawable.table_header_light);
                findViewById(R.id.table_row_verified_torrent_details_kickass)
                        .setBackgroundResource(R.drawable.table_row_light);
                findViewById(R.id.table_row_size_torrent_details_kickass)
                        .setBackgroundResource(R.drawable.table_row_light);
                findViewById(R.id.table_row_seeders_torrent_details_kickass)
                        .setBackgroundResource(R.drawable.table_row_light);
                findViewById(R.id.table_row_leechers_torrent_details_kickass)
                        .setBackgroundResource(R.drawable.table_row_light);
                findViewById(R.id.table_row_category_torrent_details_kickass)
                        .setBackgroundResource(R.drawable.table_row_light);
                findViewById(R.id.table_row_upload_torrent_details_kickass)
                        .setBackgroundResource(R.drawable.table_row_light);
                findViewById(R.id.table_row_num_of_files_torrent_details_kickass)
                        .setBackgroundResource(R.drawable.table_row_light);
                findViewById(R.id.table_row_hash_code_torrent_details_kickass)
                        .setBackgroundResource(R.drawable.table_row_light);
                findViewById(R.id.table_row_downloaded_times_torrent_details_kickass)
                        .setBackgroundResource(R.drawable.table_row_light);
                findViewById(R.id.tv_uploaders_comments_label_torrent_details_kickass)
                        .setBackgroundResource(R.drawable.table_header_light);
                findViewById(R.id.tv_uploaders_comments_torrent_details_kickass)
                        .setBackgroundResource(R.drawable.table_row_light);
            }
        } catch (Resources.NotFoundException e) {
            logger.a("In setUpActivityView()", e);
            TorrentSearch.reportSilentException(e);
        } catch (Exception e) {
            logger.a("In setUpActivityView()", e);
            TorrentSearch.reportSilentException(e);
        }
    }
    
    private void setTorrentNameTextView(KickassTorrent kickassTorrent) {
        final TextView textView = (TextView) findViewById(R.id.tv_torrent_name_torrent_details_kickass);
        textView.setText(kickassTorrent.getTorrentName());
    }
    
    private void setVerifiedTextView(KickassTorrent kickassTorrent) {
        final TextView textView = (TextView) findViewById(R.id.tv_verified_torrent_details_kickass);
        if (kickassTorrent.isVerified()) {
            textView.setText(R.string.verified_yes);
        } else {
            textView.setText(R.string.verified_no);
        }
    }
    
    private void setSizeTextView(KickassTorrent kickassTorrent) {
        final TextView textView = (TextView) findViewById(R.id.tv_size_torrent_details_kickass);
        textView.setText(kickassTorrent.getSize());
    }    

    private void setSeedersTextView(KickassTorrent kickassTorrent) {
        final TextView textView = (TextView) findViewById(R.id.tv_seeders_torrent_details_kickass);
        // String.valueOf is needed because TextView.setText with an int treats the number as a
        // string resource id.
        textView.setText(String.valueOf(kickassTorrent.getSeeders()));
    }   

    private void setLeechersTextView(KickassTorrent kickassTorrent) {
        final TextView textView = (TextView) findViewById(R.id.tv_leechers_torrent_details_kickass);
        textView.setText(String.valueOf(kickassTorrent.getLeechers()));
    }   
    
    private void setCategoryTextView(KickassTorrent kickassTorrent) {
        final TextView textView = (TextView) findViewById(R.id.tv_category_torrent_details_kickass);
        textView.setText(kickassTorrent.getCategory());
    }     
    
    private void setUploadedTextView(KickassTorrent kickassTorrent) {
        final TextView textView = (TextView) findViewById(R.id.tv_upload_torrent_details_kickass);
        // Yields "<upload time> by <uploader>"; a null time or name is appended as the text
        // "null".
        final StringBuilder uploadDateAndUploaderText = new StringBuilder(String.valueOf(kickassTorrent.getUploadTime()))
                                                              .append(" by ")
                                                              .append(kickassTorrent.getUploaderName());
        textView.setText(uploadDateAndUploaderText.toString());
    }   
    
    private void setNumOfFilesTextView(KickassTorrent kickassTorrent) {
        final TextView textView = (TextView) findViewById(R.id.tv_num_of_files_torrent_details_kickass);
        textView.setText(String.valueOf(kickassTorrent.getNumOfFiles()));
    }
    
    private void setHashCodeTextView(KickassTorrent kickassTorrent) {
        final TextView textView = (TextView) findViewById(R.id.tv_hash_code_torrent_details_kickass);
        textView.setText(kickassTorrent.getHashCode());
    }      

    private void setDownloadedTimesTextView(KickassTorrent kickassTorrent) {
        final TextView textView = (TextView) findViewById(R.id.tv_downloaded_times_torrent_details_kickass);
        textView.setText(kickassTorrent.getDownloadedTimes());
    }   
    
    private void setUpScreenshotsButton(KickassTorrent kickassTorrent) {
        final Button button = (Button) findViewById(R.id.b_screenshots_torrent_details_kickass);
        // A null array hides the button; an empty array still shows it, labelled with a count of
        // 0.
        if (kickassTorrent.getScreenShotsLinks() == null) {
            button.setVisibility(View.GONE);
        } else {
            final StringBuilder buttonTitle = new StringBuilder(getString(R.string.screenshots_button_label));
            // Three links give "<label> (3)".
            buttonTitle.append(" (").append(kickassTorrent.getScreenShotsLinks().length).append(")");
            button.setText(buttonTitle.toString());
            
            // Each button gets its own KickassOnClickListener built from this activity and the
            // same torrent.
            button.setOnClickListener(new KickassOnClickListener(this, kickassTorrent));
        }
    }   
    
    private void setUpYouTubeButton(KickassTorrent kickassTorrent) {
        // Like setUpImdbButton and setUpUserCommentsListView, this setter catches any exception,
        // so a failure here does not stop the remaining steps of setUpActivityView.
        try {
            final Button button = (Button) findViewById(R.id.b_youtube_trailer_torrent_details_kickass);
            if (kickassTorrent.getTrailerYouTubeId() == null) {
                button.setVisibility(View.GONE);
            } else {
                button.setOnClickListener(new KickassOnClickListener(this, kickassTorrent));
            }
        } catch (Exception e) {
            logger.a("In setUpYouTubeButton(). Exception = ", e);
            TorrentSearch.reportSilentException(e);
        }
    }   
    
    private void setUpImdbButton(final KickassTorrent kickassTorrent) {
        try {
            final Button button = (Button) findViewById(R.id.b_imdb_torrent_details_kickass);
            if (kickassTorrent.getImdbPageId() == null) {
                button.setVisibility(View.GONE);
            } else {
                button.setOnClickListener(new KickassOnClickListener(this, kickassTorrent));
            }
        } catch (Exception e) {
            logger.a("In setUpImdbButton(). Exception = ", e);
            TorrentSearch.reportSilentException(e);
        }
    } 
    
    private void setUpUploadersCommentsTextView(KickassTorrent kickassTorrent) {
        // Only a missing resource is caught here. Any other exception, such as a missing view,
        // reaches setUpActivityView and skips the user comments, magnet link, download and
        // background steps.
        try {
            final String comments = kickassTorrent.getUploadersComments();
            final TextView titleView = (TextView) findViewById(R.id.tv_uploaders_comments_label_torrent_details_kickass);
            
            if (comments != null) {
                /* Uploader name */
                StringBuilder builder = new StringBuilder(getResources().getString(R.string.uploader));
                // The title reads "<uploader string> <name> <says string>", with single spaces
                // between the parts.
                builder.append(" ").append(kickassTorrent.getUploaderName());
                builder.append(" ").append(getResources().getString(R.string.says));
                titleView.setText(builder.toString());

                final TextView commentsView = (TextView) findViewById(R.id.tv_uploaders_comments_torrent_details_kickass);
                commentsView.setText(comments);
            } else {
                /* Hide uploader comments titles as they are not currently present */
                titleView.setVisibility(View.GONE);
                findViewById(R.id.tv_uploaders_comments_torrent_details_kickass).setVisibility(View.GONE);
            }
        } catch (Resources.NotFoundException e) {
            logger.a("In setUpUploadersCommentsTextView()", e);
            TorrentSearch.reportSilentException(e);
        }
    }
    
    private void setUpUserCommentsListView(final KickassTorrent kickassTorrent) {
        try {
            final Button button = (Button) findViewById(R.id.b_users_comments_torrent_details_kickass);
            // A null list hides the button; an empty list still shows it, with a count of 0.
            if (kickassTorrent.getUserComments() == null) {
                button.setVisibility(View.GONE);
            } else {
                final StringBuilder buttonTitle = new StringBuilder(getResources().getString(R.string.users_comments_button_label));
                // Twelve comments give "<label> (12)".
                buttonTitle.append(" (").append(kickassTorrent.getUserComments().size()).append(")");
                button.setText(buttonTitle.toString());
                
                button.setOnClickListener(new KickassOnClickListener(this, kickassTorrent));
            }
        } catch (Exception e) {
            logger.a("In setUpUserCommentsListView(). Exception = ", e);
            TorrentSearch.reportSilentException(e);
        }
    }
    
    private void setUpMagneticLinkListener(final KickassTorrent kickassTorrent) {
        // The magnet link and download buttons are always shown; unlike the buttons above, they
        // have no null check.
        final Button button = (Button) findViewById(R.id.b_magnetic_link_torrent_details_kickass);
        button.setOnClickListener(new KickassOnClickListener(this, kickassTorrent));
    }
    
    private void setUpTorrentDownloadListener(final KickassTorrent kickassTorrent) {
        final Button button = (Button) findViewById(R.id.b_torrent_download_torrent_details_kickass);
        button.setOnClickListener(new KickassOnClickListener(this, kickassTorrent));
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
        // Checked in order: the share item, the up button, MenuHelper's items, then the
        // superclass.
        switch (item.getItemId()) {

            case menuItemId:
                TorrentSearch.shareTorrent(this, kickassTorrent, true);
                return true;
                
            case android.R.id.home:
                onBackPressed();
                return true;
                
            default:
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
