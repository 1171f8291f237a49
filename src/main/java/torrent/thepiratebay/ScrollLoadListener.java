package torrent.thepiratebay;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.ListView;

import torrent.pro.R;

public final class ScrollLoadListener implements AbsListView.OnScrollListener {
    final String tag = "ThePirateBay MyOnScrollListener";
    private org.a.a.l logger = org.a.a.l.a(tag);

    Activity activity;
    SearchState session;

    public ScrollLoadListener(Activity activity, SearchState session) {
        this.activity = activity;
        this.session = session;
    }


    @Override
    public final void onScroll(AbsListView view, int first_visible_item, int visible_item_count, int total_item_count) {
        final ListView list_view = (ListView) activity.findViewById(R.id.list_searched_torrents_piratebay);
        // Both conditions must hold: the last adapter item is the last visible row, and that row's
        // bottom edge fits inside the list. Without the second check, a partly visible last row
        // would already load the next page.
        if (list_view.getLastVisiblePosition() == list_view.getAdapter().getCount() - 1 &&
                list_view.getChildAt(list_view.getChildCount() - 1).getBottom() <= list_view.getHeight()) {
            logger.a((Object) "List end");

            // Save previous session data
            session.saveState();

            // Load next page
            session.getUrlParameters().changePage(1);

            // Mode 2 loads the next page for the current session. The page number was advanced by
            // one just before this task is created.
            SearchTask searchTask = new SearchTask(activity,
                    2,
                    session);
            searchTask.execute(new Void[0]);
        }
    } // ---- End onScroll method

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Do Nothing
    }
}
