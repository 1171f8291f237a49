/*
 * Routes taps on the search screen's header buttons and on a torrent's list row or detail buttons
 * to an action chosen by the tapped view's id. Most header taps open a dialog whose listener
 * changes the parameters held by the shared PageState and then calls
 * FenopyFragment.refreshTorrents. The quality and size paths save that state before their dialog
 * opens. Torrent taps either read a link from the FenopyTorrent and hand it to an ACTION_VIEW
 * intent, or start a SearchAsyncTask. Which field is set depends on the constructor used, so each
 * instance serves one group of buttons.
 */
package torrent.fenopy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import torrent.NoIntentDialog;
import torrent.TorrentSearch;
import torrent.pro.R;

/**
 * The Class MyButtonOnClickListener defines a custom listener for handling
 * the Fenopy buttons click.
 */
public final class MyButtonOnClickListener implements View.OnClickListener {
    
    /** The search session. */
    PageState searchSession;
    
    /** The log tag. */
    final String logTag = "Fenopy MyButtonOnClickListener";
    /** The activity. */
    Activity activity;
    
    /** The torrent item. */
    private FenopyTorrent torrentItem;
    
    /** The logger. */
    private org.a.a.l logger = org.a.a.l.a(logTag);
    
    /**
     * Instantiates a new my button on click listener.
     * 
     * @param activity
     *            the activity
     */
    public MyButtonOnClickListener(Activity activity) {
        // The other two constructors chain here and each sets only one of searchSession or
        // torrentItem, leaving the other null.
        this.activity = activity;
    }
    
    /**
     * Instantiates a new my button on click listener.
     * 
     * @param activity
     *            the activity
     * @param searchSession
     *            the search session
     */
    public MyButtonOnClickListener(Activity activity, PageState searchSession) {
        this(activity);
        // Header buttons (sort, filter, quality, size) need this constructor, because those
        // branches of onClick dereference searchSession.
        this.searchSession = searchSession;
    }
    
    /**
     * Instantiates a new my button on click listener.
     * 
     * @param activity
     *            the activity
     * @param torrentItem
     *            the torrent item
     */
    public MyButtonOnClickListener(Activity activity, FenopyTorrent torrentItem) {
        this(activity);
        // Row and detail buttons (screenshots, comments, magnetic link, download) need this
        // constructor, because those branches dereference torrentItem.
        this.torrentItem = torrentItem;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(final View v) {
        // An id matching no branch falls through every test and the click does nothing. The
        // magnetic link and download branches each accept two ids, so the same code serves both
        // the list row and the details screen.
        int buttonId = v.getId();
        
        if (buttonId == R.id.b_sorting_by_header_fenopy) {
            
            /* Display sort by header dialog */
            AlertDialog.Builder sortByDialogBuilder = new AlertDialog.Builder(activity);
            sortByDialogBuilder.setTitle(R.string.dialog_menu_sort_by_title);
            // The sort and filter dialogs pass searchSession on to their item listeners, which
            // save the state themselves before changing the order or category and refreshing.
            sortByDialogBuilder.setItems(R.array.sort_by_choices_fenopy, new MySortByAlertDialogOnClickListener(activity,
                                                                                                                searchSession));
            
            /* Show and display dialog */
            sortByDialogBuilder.create();
            sortByDialogBuilder.show();
            
        } else if (buttonId == R.id.b_filtering_by_header_fenopy) {
            
            /* Display filter by header dialog */
            AlertDialog.Builder filterByDialogBuilder = new AlertDialog.Builder(activity);
            filterByDialogBuilder.setTitle(R.string.dialog_menu_filter_by_title);
            filterByDialogBuilder.setItems(R.array.filter_by_choices_fenopy, new MyFilterByAlertDialogOnClickListener(activity, searchSession));
            
            /* Show and display dialog */
            filterByDialogBuilder.create();
            filterByDialogBuilder.show();
            
        } else if (buttonId == R.id.b_quality_header_fenopy) {
            
            // Save the current state, so that a failed search can be rolled back
            searchSession.saveState();
            
            try {
                // The item listener below writes the chosen quality into this parameters object,
                // which is fetched once when the dialog is built.
                final FenopyUrlParameters urlParameters = searchSession.getPageInfo();
                
                logger.a((Object) "Quality button clicked");
                
                /* Display quality dialog */
                AlertDialog.Builder qualityDialogBuilder = new AlertDialog.Builder(activity);
                // The title joins two string resources with a space; a missing resource throws
                // Resources.NotFoundException, which is caught below.
                qualityDialogBuilder.setTitle(activity.getString(R.string.dialog_menu_filter_by_title) + " "
                                                      + activity.getString(R.string.quality_fenopy_filter_by));
                qualityDialogBuilder.setItems(R.array.quality_choices_fenopy, new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The list position is used as the quality value itself, so the third item
                        // sets quality 2. A position outside 0 to 2 leaves the quality as it was,
                        // but the search is still refreshed.
                        switch (which) {
                            case 0:
                                
                                urlParameters.setQuality(0);
                                
                                break;
                            
                            case 1:
                                
                                urlParameters.setQuality(1);
                                
                                break;
                            
                            case 2:
                                
                                urlParameters.setQuality(2);
                                
                                break;
                            
                        }
                        
                        /* Dismiss quality dialog */
                        dialog.dismiss();
                        
                        /* Refresh search with current user's search options */
                        FenopyFragment.refreshTorrents(activity, searchSession.hasTorrents(), searchSession);
                    }
                });
                
                /* Show and display dialog */
                qualityDialogBuilder.create();
                qualityDialogBuilder.show();
                
            } catch (Resources.NotFoundException exception) {
                // A missing resource stops the dialog from appearing; it is logged and reported
                // silently instead of crashing the screen.
                logger.a("handleQualityButtonClick()", exception);
                TorrentSearch.reportSilentException(exception);
            }
            
        } else if (buttonId == R.id.b_size_header_fenopy) {
            
            // This takes the same snapshot as the quality branch, before the size dialog opens;
            // the dialog's own listener applies any new range.
            searchSession.saveState();
            String dialogTitle = activity.getString(R.string.header_filtering_by_label);
            
            /* Instantiate size range dialog */
            final View view = View.inflate(activity, R.layout.dialog_size_range, null);
            
            logger.a((Object) "Size range button clicked");
            // The positive button gets a null listener here because
            // MySizeRangeAlertDialogOnShowListener takes over its click handling once the dialog
            // is shown, so that invalid input can keep the dialog open.
            final AlertDialog dialog = new AlertDialog.Builder(activity).setView(view)
                                                                        .setTitle(dialogTitle + " "
                                                                                          + activity.getString(R.string.size_dialog_title))
                                                                        .setPositiveButton(activity.getString(R.string.done), null)
                                                                        .setNegativeButton(android.R.string.cancel, null)
                                                                        .create();
            dialog.setOnShowListener(new MySizeRangeAlertDialogOnShowListener(activity, dialog, view, searchSession));
            dialog.show();
            
        } else if (buttonId == R.id.b_hide_header_fenopy) {
            
            // Hide and show receive the same header layout and the same show button, so both
            // branches act on one pair of views.
            TorrentSearch.hideHeader(activity, (LinearLayout) activity.findViewById(R.id.linearlayout_header_fenopy), (Button) activity.findViewById(R.id.b_show_header_fenopy));
            
        } else if (buttonId == R.id.b_show_header_fenopy) {
            TorrentSearch.showHeader(activity, (LinearLayout) activity.findViewById(R.id.linearlayout_header_fenopy), (Button) activity.findViewById(R.id.b_show_header_fenopy));
            
        } else if (buttonId == R.id.b_screenshots_torrent_details_fenopy) {
            
            showScreenshotDialog();
            
        } else if (buttonId == R.id.b_users_comments_torrent_details_fenopy) {
            logger.a((Object) "User's comments button clicked");
            
            // AsyncTask.execute runs the work in the background with this torrent attached, so the
            // click returns without waiting for it.
            new SearchAsyncTask(activity, 4, torrentItem).execute();
            
        } else if (buttonId == R.id.b_magnetic_link_fenopy_list_row || buttonId == R.id.b_magnetic_link_torrent_details_fenopy) {
            
            String magneticLink = torrentItem.getMagneticLink();
            // The link is opened only when TorrentSearch.canIntentBeUsed accepts it; otherwise a
            // NoIntentDialog is shown instead of calling startActivity.
            if (TorrentSearch.canIntentBeUsed(activity, magneticLink)) {
                
                /* Use an intent to view magnetic link */
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(magneticLink));
                
                activity.startActivity(intent);
                System.out.println("Magnetic link button clicked");
                
            } else {
                logger.a((Object) "No intent resolver for magnetic link");
                new NoIntentDialog(activity).show();
            }
            
        } else if (buttonId == R.id.b_torrent_download_fenopy_list_row || buttonId == R.id.b_torrent_download_torrent_details_fenopy) {
            
            String torrentDownloadLink = torrentItem.getTorrentDownloadLink();
            // This uses the same check as for the magnetic link, but when the check fails the
            // click is only logged.
            if (TorrentSearch.canIntentBeUsed(activity, torrentDownloadLink)) {
                /* Use an intent to view torrent download link */
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(torrentDownloadLink));
                
                activity.startActivity(intent);
                logger.a((Object) ("Fenopy Torrent File: " + torrentDownloadLink));
                logger.a((Object) "Fenopy Torrent download button clicked");
            } else {
                logger.a((Object) "No intent resolver for Torrent download");
            }
            
        }
    }
    
    /**
     * Show screenshot dialog.
     */
    private void showScreenshotDialog() {
        // Builds one label per screenshot, numbered from 1 for display while list positions stay
        // 0-based; with 3 screenshots the labels end in "- 1", "- 2" and "- 3". Zero screenshots
        // gives a dialog with a title and no items.
        int numOfScreenshots = torrentItem.getNumOfScreenShots();
        String[] screenshotLabels = new String[numOfScreenshots];
        
        for (int index = 0; index < numOfScreenshots; index++) {
            
            screenshotLabels[index] = activity.getString(R.string.screenshot_label) + " - " + (index + 1);
        }
        
        /* Create dialog builder instance */
        AlertDialog.Builder screenshotDialogBuilder = new AlertDialog.Builder(activity);
        
        /* Set Title */
        screenshotDialogBuilder.setTitle(activity.getString(R.string.screenshots_alert_dialog_title));
        
        /* Set list of screenshots and their associated OnClick listener */
        screenshotDialogBuilder.setItems(screenshotLabels, new DialogInterface.OnClickListener() {
            
            // The tapped position indexes getScreenshotsLinks() directly, so that array must hold
            // at least getNumOfScreenShots() links. Tapping the label ending in "- 2" gives which
            // = 1 and opens the second link.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                /* Get current screenshot link from the screenshots array */
                String screenshotLink = torrentItem.getScreenshotsLinks()[which];
                
                /* Use an intent to view the screenshot */
                if (TorrentSearch.canIntentBeUsed(activity, screenshotLink)) {
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(screenshotLink));
                    activity.startActivity(intent);
                    logger.a((Object) ("screenshot link = " + screenshotLink));
                    logger.a((Object) ("Fenopy Torrent screenshot - " + (which + 1) + " clicked"));
                } else {
                    logger.a((Object) "No intent resolver for screenshot preview");
                }
            }
        });
        
        // Builder.show() creates the dialog itself, so no separate create() call is needed here.
        screenshotDialogBuilder.show();
    }
    
}
