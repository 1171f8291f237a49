package torrent.fenopy;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.AbsListView;
import android.widget.ListView;

import torrent.pro.R;

/**
 * The Class MyOnScrollListener.
 */
public final class MyOnScrollListener implements AbsListView.OnScrollListener {
    
    /** The log tag. */
    final String logTag = "Fenopy MyOnScrollListener";
    
    /** The search session. */
    PageState searchSession;
    
    /** The activity. */
    Activity activity;
    
    /** The next-page load this listener started last; no other starts while it runs. */
    private SearchAsyncTask loadTask;
    
    /** The logger. */
    private org.a.a.l logger = org.a.a.l.a(logTag);
    
    /**
     * Instantiates a new my on scroll listener.
     * 
     * @param activity
     *            the activity
     * @param searchSession
     *            the search session
     */
    public MyOnScrollListener(Activity activity, PageState searchSession) {
        this.activity = activity;
        this.searchSession = searchSession;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * android.widget.AbsListView.OnScrollListener#onScroll(android.widget.
     * AbsListView, int, int, int)
     */
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        
        /* Get searched torrents listView */
        ListView searchedTorrentsListView = (ListView) activity.findViewById(R.id.list_searched_torrents_fenopy);
        
        /*
         * Get the position of the last visible item in the list. The last
         * position in the list
         */
        int lastVisibleItemPosition = searchedTorrentsListView.getLastVisiblePosition();
        
        /*
         * Count is total number of items in the list. Last position in the list
         * is count - 1
         */
        int lastItemPositionInTheList = searchedTorrentsListView.getAdapter().getCount() - 1;
        
        /*
         * Check that no load is running, that the last visible position is the
         * same as the last position in the list and that the bottom of the last
         * visible item is not greater than the height of the Torrent list
         */
        if ((loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED)
                && searchedTorrentsListView.getChildCount() > 0
                && lastVisibleItemPosition == lastItemPositionInTheList
                && searchedTorrentsListView.getChildAt(searchedTorrentsListView.getChildCount() - 1).getBottom() <= searchedTorrentsListView.getHeight()) {
            logger.a((Object) "List end");
            
            /* Save the current state, so that a failed search can be rolled back */
            searchSession.saveState();
            
            // Advance the page before starting the task, so the task loads the next page instead
            // of reloading the current one.
            searchSession.getPageInfo().advancePage(1);
            
            loadTask = new SearchAsyncTask(activity, 2, searchSession);
            loadTask.execute();
        }
        
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android
     * .widget.AbsListView, int)
     */
    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
