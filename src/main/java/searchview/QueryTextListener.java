/*
 * Handles the SearchView's text events. Each change queries the suggestions provider for stored
 * terms that contain the typed text and installs a new SuggestionsAdapter over the result. Each
 * submit checks the trimmed term, starts the search task of whichever torrent fragment is visible
 * and has its proxy selected, and stores the term through SuggestionsContentProvider, so later
 * keystrokes can find it. Errors are logged, shown in an error dialog and reported.
 */
package searchview;

import android.content.ContentValues;
import android.database.Cursor;

import com.actionbarsherlock.widget.SearchView;

import org.logger.util.Logger;

import torrent.MainActivity;
import torrent.MessageDialog;
import torrent.TorrentSearch;
import torrent.fenopy.FenopyFragment;
import torrent.kickass.KickassFragment;
import torrent.pro.R;
import torrent.thepiratebay.SearchTask;
import torrent.thepiratebay.ThePirateBayFragment;

public final class QueryTextListener implements SearchView.OnQueryTextListener {
	private final String tag = "MyOnQueryTextListener";
	private Logger logger = Logger.getLogger(tag);
	private SearchView searchView;
	private MainActivity activity;

	public QueryTextListener(MainActivity activity, SearchView searchView) {
		this.activity = activity;
		this.searchView = searchView;
	}

	@Override
	public final boolean onQueryTextChange(String newText) {
		try {
			// Search for suggestions from SUGGESTION_TB
			String[] columns = new String[] { DatabaseHelper.COLUMN_ID, DatabaseHelper.COLUMN_SUGGESTION };
			// The term is wrapped in % on both sides, so any row containing it matches; for
			// example, typing "lin" matches "linux iso". managedQuery ties the cursor's lifecycle
			// to the activity.
			Cursor cursor = activity.managedQuery(SuggestionsContentProvider.CONTENT_URI,columns, DatabaseHelper.COLUMN_SUGGESTION + " LIKE ?",new String[] { "%" + newText + "%" },
					DatabaseHelper.COLUMN_ID + " DESC");
			// When nothing matches, the empty cursor replaces the previous suggestions.
			if (cursor != null) {
				// Show suggestions
				String[] from = new String[] { DatabaseHelper.COLUMN_SUGGESTION };
				int[] to = new int[] { R.id.tv_search_view_suggestions };
				// A new adapter is built on every change because each query returns a different
				// cursor.
				searchView.setSuggestionsAdapter(new SuggestionsAdapter(activity.getApplicationContext(), cursor, from, to));
				return true;
			}
		} catch (Exception e) {
			logger.error("In onQueryTextChange(), Exception: ", e);
			new MessageDialog(this.activity,MessageDialog.MessageType.ERROR,activity.getString(R.string.error_msg)).show();
			TorrentSearch.reportSilentException(e);
		}
		// Reached when the provider returned null, which it does after its own failure, or when an
		// exception was caught.
		return false;
	}

	@Override
	public final boolean onQueryTextSubmit(String searchTerm) {
		try {
			// Blank or whitespace-only input skips to the dialog at the end and returns false.
			if (searchTerm != null && searchTerm.trim().length() > 0) {
				searchView.clearFocus();

				String submitedSearchTerm = searchTerm.trim();
				logger.info("Submited searchTerm = " + submitedSearchTerm);
				// A term rejected here also falls through to the no-search-term dialog below.
				if (isSearchTermValid(submitedSearchTerm)) {
					// A term equal to either prohibited string, ignoring case, shows the
					// nothing-found dialog and is neither searched nor saved.
					if(!(submitedSearchTerm.equalsIgnoreCase(this.activity.getString(R.string.prohibited_search_term_1)) || submitedSearchTerm.equalsIgnoreCase(this.activity.getString(R.string.prohibited_search_term_2)))){ 	
						// If search term is valid, start the background search task of the visible fragment
						
						ThePirateBayFragment thePirateBayFragment = (ThePirateBayFragment) activity.getSupportFragmentManager().findFragmentByTag("ThePirateBayFragmentTag");
						KickassFragment kickassFragment = (KickassFragment) activity.getSupportFragmentManager().findFragmentByTag("KickassFragmentTag");
						FenopyFragment fenopyFragment =   (FenopyFragment)  activity.getSupportFragmentManager().findFragmentByTag("FenopyFragmentTag");
						
					
						// The branches are tried in this order, and at most one task starts. If no
						// fragment is both visible and has its proxy selected, no search runs, but
						// the term is still saved below.
						if(thePirateBayFragment != null && thePirateBayFragment.isVisible() && TorrentSearch.isPiratebayProxySelected(this.activity)){ // if thePirateBayFragment is visible
							logger.info("thePirateBayFragment is visible");
							new SearchTask(activity).execute();
						}
						
						else if(kickassFragment != null && kickassFragment.isVisible() && TorrentSearch.isKickassProxySelected(this.activity)){ // if kickassFragment is visible
							logger.info("kickassFragment is visible");
							new torrent.kickass.SearchAsyncTask(activity).execute();
						}
						
						else if(fenopyFragment != null && fenopyFragment.isVisible() && TorrentSearch.isFenopyProxySelected(this.activity)){
							logger.info("fenopyFragment is visible");
							new torrent.fenopy.SearchAsyncTask(activity).execute();
						}
						
						// put searched suggestion into SuggestionsContentProvider
						ContentValues suggestion = new ContentValues();
						suggestion.put(DatabaseHelper.COLUMN_SUGGESTION, submitedSearchTerm);
						// The provider skips terms already stored, compared ignoring case, so
						// resubmitting a term adds no duplicate row.
						activity.getContentResolver().insert(SuggestionsContentProvider.CONTENT_URI, suggestion);
					}
					else{
						new MessageDialog(this.activity, MessageDialog.MessageType.RECORD_NOT_FOUND, activity.getString(R.string.nothing_found)).show();
					}
					return true;
				}
			} 
		} catch (Exception e) {
			logger.error("In onQueryTextSubmit(). Exception: ", e);
			new MessageDialog(this.activity,MessageDialog.MessageType.ERROR,activity.getString(R.string.error_msg)).show();
			TorrentSearch.reportSilentException(e);
		}
		
		// Reached for blank or invalid terms and also after any caught exception, so the error
		// path shows this dialog as well.
		new MessageDialog(this.activity,MessageDialog.MessageType.ERROR,activity.getString(R.string.no_search_term_error_msg)).show();
		return false;
	}

	/**
	 * Returns false as soon as the term matches any pattern in the resource array. String.matches
	 * needs the whole term to match, not a substring. A pattern that throws, for example because
	 * of bad syntax, is reported and skipped, and the loop goes on with the next one.
	 */
	private boolean isSearchTermValid(String searchTerm) {
		boolean searchTermValidity = true;
		String[] invalidSearchTermsRegex = this.activity.getResources().getStringArray(R.array.invalid_search_terms_regular_expressions);
		int counter = 0;
		while (counter < invalidSearchTermsRegex.length) {
			try {
				if (searchTerm.matches(invalidSearchTermsRegex[counter])) {
					searchTermValidity = false;
					return searchTermValidity;
				}
			} catch (Exception e) {
				logger.error("In isSearchTermValid(). Exception: ", e);
				new MessageDialog(this.activity,	MessageDialog.MessageType.ERROR,activity.getString(R.string.error_msg)).show();
				TorrentSearch.reportSilentException(e);
			}
			counter++;
		}
		return searchTermValidity;
	}
}
