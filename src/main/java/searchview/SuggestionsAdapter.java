package searchview;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;

import torrent.pro.R;

/**
 * Adapter that shows the stored search suggestions in the SearchView.
 */
public final class SuggestionsAdapter extends SimpleCursorAdapter {

	public SuggestionsAdapter(Context context, Cursor c, String[] from, int[] to) {
		super(context, R.layout.search_view_suggestion_row, c, from, to, 0);
	}

	/**
	 * @param cursor
	 *            cursor positioned on a suggestion row
	 * @return the suggestion text of the current row, used to fill the search
	 *         field
	 */
	@Override
	public final CharSequence convertToString(Cursor cursor) {
		// The SearchView puts this text in the field. The cursor must carry the suggestion column;
		// otherwise the index is -1 and getString fails.
		int index = cursor.getColumnIndex(DatabaseHelper.COLUMN_SUGGESTION);
		return cursor.getString(index);
	}
}
