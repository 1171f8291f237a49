/*
 * Creates the SQLite database that stores search suggestions as one table with an autoincrement
 * _id and a text column. SQLiteOpenHelper calls onCreate the first time the database is opened. A
 * failure there is logged and reported rather than thrown.
 */
package searchview;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.logger.util.Logger;

import torrent.TorrentSearch;

public final class DatabaseHelper extends SQLiteOpenHelper {
	private final String tag = "MySQLiteOpenHelper";
	private Logger logger = Logger.getLogger(tag);

	private static final String DATABASE_NAME 						= "SUGGESTION_DB";
	/**
	 * The version is passed to SQLiteOpenHelper, and raising it makes the helper call onUpgrade,
	 * which does nothing here.
	 */
	private static final int DATABASE_VERSION 						= 1;
	public static final String SUGGESTIONS_TABLE 					= "SUGGESTION_TB";
	public static final String COLUMN_ID 							= "_id";
	public static final String COLUMN_SUGGESTION 					= "suggestion";

    /**
     * Cursor adapters need a column named _id. Autoincrement ids grow with each insert, so sorting
     * by _id DESC lists the newest suggestions first.
     */
    private static final String DATABASE_CREATE = "CREATE TABLE " 	+ SUGGESTIONS_TABLE + " (" 
													+ COLUMN_ID+ " integer primary key autoincrement, "
    												+ COLUMN_SUGGESTION + " text"
													+ ");";

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		try {
			db.execSQL(DATABASE_CREATE);
			logger.info("Suggestions table created");
		} catch (SQLException e) {
			logger.error("In onCreate(), SQLException: ", e);
			TorrentSearch.reportSilentException(e);
		}
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
}
