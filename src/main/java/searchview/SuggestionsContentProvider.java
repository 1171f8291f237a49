/*
 * Exposes the suggestions table to the app through one content URI and opens it via
 * DatabaseHelper. Queries pass the caller's projection, selection and sort order straight to
 * SQLite and register the URI for change notification. Inserts and deletes notify that URI, so
 * those cursors can refresh. Insert first looks for the same text ignoring case and returns null
 * without inserting when it is found. Query, insert and delete catch their own exceptions, log and
 * report them, and return null or 0 instead of throwing.
 */
package searchview;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.logger.util.Logger;

import torrent.TorrentSearch;

/**
 * Serves a single table, and only the suggestions path matches. Any other URI is rejected inside
 * the try blocks of query, insert and delete.
 */
public class SuggestionsContentProvider extends ContentProvider{

	private DatabaseHelper dbHelper;
	private static final UriMatcher uriMatcher;
	public static final Uri CONTENT_URI = Uri.parse("content://torrent.pro.SuggestionsContentProvider/suggestions");
	private Logger logger = Logger.getLogger("SuggestionsContentProvider");
	
	
	/**
	 * The code uriMatcher returns for the suggestions path; any other path yields NO_MATCH.
	 */
	private static final int URI_CODE = 100;
	
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// The authority must equal the one in CONTENT_URI, or no URI would match.
		uriMatcher.addURI("torrent.pro.SuggestionsContentProvider", "suggestions", URI_CODE);
	}

	@Override
	public boolean onCreate() {
		// Only constructs the helper; the database is opened or created on the first
		// getReadableDatabase or getWritableDatabase call.
		dbHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		
        Cursor cursor = null;
        try {
        	if (uriMatcher.match(uri) != URI_CODE)
        		throw new IllegalArgumentException("Unknown URI = " + uri);
        	SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query(DatabaseHelper.SUGGESTIONS_TABLE, projection, selection, selectionArgs, null, null, sortOrder);
            // Lets the cursor refresh when insert or delete notifies the same URI.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        } catch (Exception e) {
			logger.error("In query(), Exception: ", e);
			TorrentSearch.reportSilentException(e);     	
        }
        // Null when the URI is unknown or the query failed, which is why callers check for null.
        return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// The dir MIME type marks the URI as naming a set of rows rather than a single row.
		return (uriMatcher.match(uri) == URI_CODE) ? "vnd.android.cursor.dir/mt-suggestion" : null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long rowId;
		Uri rowUri = null;
        try {
        	if (uriMatcher.match(uri) != URI_CODE)
        		throw new IllegalArgumentException("Unknown URI = " + uri);
        	
        	String suggestion = values.getAsString(DatabaseHelper.COLUMN_SUGGESTION);
    		// When the text is already stored, rowUri stays null, just as it does on failure.
    		if(!isSuggestionPresent(suggestion)){
	        	SQLiteDatabase db = dbHelper.getWritableDatabase();
	            rowId = db.insert(DatabaseHelper.SUGGESTIONS_TABLE, null, values);
	            // SQLiteDatabase.insert returns -1 on error. The exception thrown here is caught
	            // below, so callers only see a null Uri.
	            if (rowId > 0) {
	                // Appends the new row id as the last path segment; for example, id 7 becomes
	                // .../suggestions/7.
	                rowUri = ContentUris.withAppendedId(uri, rowId);
	                getContext().getContentResolver().notifyChange(uri, null);
	            }
	            else
	                throw new SQLException("Failed to insert row into " + uri);
    		}
        } catch (Exception e) {
			logger.error("In insert(), Exception: ", e);
			TorrentSearch.reportSilentException(e);
        }
        return rowUri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int deletedRecords = 0;
        try {
        	if (uriMatcher.match(uri) != URI_CODE)
        		throw new IllegalArgumentException("Unknown URI = " + uri);
        	SQLiteDatabase db = dbHelper.getWritableDatabase();
            // A null selection removes every row, as the log line below assumes. The returned
            // count is the number of rows removed.
            deletedRecords = db.delete(DatabaseHelper.SUGGESTIONS_TABLE, selection, selectionArgs);
            getContext().getContentResolver().notifyChange(uri, null);
            logger.info("All suggestions deleted from DB");
        } catch (Exception e) {
			logger.error("In delete(), Exception: ", e);
			TorrentSearch.reportSilentException(e);
        }
        return deletedRecords;
	}


	/**
	 * @param suggestion suggestion text to look up
	 * @return true if suggestion is present in DB
	 * */
	private boolean isSuggestionPresent(String suggestion){
		boolean isSuggestionAlreadyPresentInDB = false;
		Cursor cursor = null;
		
		try {
			String[] columns = new String[] {DatabaseHelper.COLUMN_SUGGESTION};
			// Without % around the text, LIKE compares the whole value, and SQLite's LIKE ignores
			// ASCII case, which the equalsIgnoreCase check below mirrors.
			cursor = dbHelper.getReadableDatabase().query(DatabaseHelper.SUGGESTIONS_TABLE, columns, DatabaseHelper.COLUMN_SUGGESTION + " LIKE ?", new String[]{suggestion}, null, null, null);
			// LIKE also reads % and _ in the text as wildcards, so only a row with the same text counts
			while(cursor.moveToNext())
				if(cursor.getString(0).equalsIgnoreCase(suggestion))
					isSuggestionAlreadyPresentInDB = true;
		}catch(Exception e){
			logger.error("In isSuggestionAlreadyPresentInDB(), Exception: ", e);
			TorrentSearch.reportSilentException(e);
			
		}finally{
			// Closing in finally releases the cursor even if the loop throws.
			if(cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return isSuggestionAlreadyPresentInDB;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// Returns 0 without touching the table.
		return 0;
	}
}
