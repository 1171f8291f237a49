/*
 * Fills the SearchView with a clicked suggestion. The adapter's item id for the clicked position
 * is the row's _id, which is looked up through the provider to read the stored text. The query is
 * then set without submitting it.
 */
package searchview;

import android.app.Activity;
import android.database.Cursor;

import com.actionbarsherlock.widget.SearchView;

import org.logger.util.Logger;

import torrent.MessageDialog;
import torrent.TorrentSearch;
import torrent.pro.R;

public final class SuggestionClickListener implements SearchView.OnSuggestionListener {

	private Logger logger = Logger.getLogger("MyOnSuggestionListener");
	Activity activity;
	SearchView searchView;

	public SuggestionClickListener(Activity activity, SearchView searchView) {
		this.activity = activity;
		this.searchView = searchView;
	}

	@Override
	public final boolean onSuggestionSelect(int position) {
		// Returning false lets the SearchView apply its default handling for selection.
		return false;
	}

	@Override
	public final boolean onSuggestionClick(int position) {
		try {
			long id = searchView.getSuggestionsAdapter().getItemId(position);
			String[] columns = new String[] { DatabaseHelper.COLUMN_ID, DatabaseHelper.COLUMN_SUGGESTION };
			// A cursor adapter's getItemId returns that row's _id, so this selection matches
			// exactly one stored row.
			Cursor cursor = activity.managedQuery(SuggestionsContentProvider.CONTENT_URI, columns, DatabaseHelper.COLUMN_ID + "=" + id, null, DatabaseHelper.COLUMN_ID + " DESC");
			if (cursor != null && cursor.getCount() > 0) {
				int index = cursor.getColumnIndex(DatabaseHelper.COLUMN_SUGGESTION);
				cursor.moveToFirst();
				searchView.setQuery(cursor.getString(index), false);
			}
		} catch (Exception e) {
			logger.error("In onSuggestionClick(). Exception: ",	e);
			new MessageDialog(this.activity, MessageDialog.MessageType.ERROR,activity.getString(R.string.error_msg)).show();
			TorrentSearch.reportSilentException(e);
		}
		// Returns true even after an error, so the SearchView's own click handling never runs.
		return true;
	}
}
