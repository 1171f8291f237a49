package torrent.kickass;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.AbsListView;
import android.widget.ListView;

import torrent.pro.R;

/**
 * Loads more results when the list is scrolled to its end.
 */
public final class KickassScrollListener implements AbsListView.OnScrollListener {

	final String tag = "Kickass MyOnScrollListener";
	private org.a.a.l logger = org.a.a.l.a(tag);
	Activity activity;
	KickassSearchState searchState;
	/** The next-page load this listener started last; no other starts while it runs. */
	private SearchAsyncTask loadTask;

	public KickassScrollListener(final Activity activity, final KickassSearchState searchState) {
		this.activity = activity;
		this.searchState = searchState;
	}

	@Override
	public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
		// Not used
	}

	@Override
	public final void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
		ListView list = (ListView) this.activity.findViewById(R.id.list_searched_torrents_kickass);
		// Load the next page once the last row is fully visible and no load is running
		if ((this.loadTask == null || this.loadTask.getStatus() == AsyncTask.Status.FINISHED) && list.getChildCount() > 0
				&& list.getLastVisiblePosition() == list.getAdapter().getCount() - 1 && list.getChildAt(list.getChildCount() - 1).getBottom() <= list.getHeight()) {
			this.logger.a((Object) "List end");
			this.searchState.saveState();
			// The page is advanced before the task runs, so the request fetches the next page.
			this.searchState.getUrlParameters().updatePage(1);
			this.loadTask = new SearchAsyncTask(this.activity, 2, this.searchState);
			this.loadTask.execute();
		}
	}
}
