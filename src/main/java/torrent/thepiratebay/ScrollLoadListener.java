package torrent.thepiratebay;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.AbsListView;
import android.widget.ListView;

import torrent.pro.R;

public final class ScrollLoadListener implements AbsListView.OnScrollListener {
    final String tag = "ThePirateBay MyOnScrollListener";
    private org.a.a.l logger = org.a.a.l.a(tag);

    Activity activity;
    SearchState session;
    /** The next-page load this listener started last; no other starts while it runs. */
    private SearchTask loadTask;

    public ScrollLoadListener(Activity activity, SearchState session) {
        this.activity = activity;
        this.session = session;
    }


    @Override
    public final void onScroll(AbsListView view, int first_visible_item, int visible_item_count, int total_item_count) {
        final ListView list_view = (ListView) activity.findViewById(R.id.list_searched_torrents_piratebay);
        // No load is running, the last adapter item is the last visible row, and that row's bottom
        // edge fits inside the list. Without the last check, a partly visible last row would
        // already load the next page.
        if ((loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) && list_view.getChildCount() > 0 &&
                list_view.getLastVisiblePosition() == list_view.getAdapter().getCount() - 1 &&
                list_view.getChildAt(list_view.getChildCount() - 1).getBottom() <= list_view.getHeight()) {
            logger.a((Object) "List end");

            // Save previous session data
            session.saveState();

            // Load next page
            session.getUrlParameters().changePage(1);

            // Mode 2 loads the next page for the current session. The page number was advanced by
            // one just before this task is created.
            loadTask = new SearchTask(activity,
                    2,
                    session);
            loadTask.execute();
        }
    } // ---- End onScroll method

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Do Nothing
    }
}
