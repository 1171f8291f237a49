package torrent.kickass;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import torrent.MessageDialog;
import torrent.TorrentSearch;
import torrent.pro.R;

/**
 * Performs HTTP operations in the background
 */
public final class SearchAsyncTask extends AsyncTask<Void, Void, Void> {
	
	/** log cat stuff */
	private final String logTag = "Kickass SearchAsyncTask";
	/** log cat stuff */
	private org.a.a.l log = org.a.a.l.a(logTag);
	private Activity activity;
	private KickassSearchState searchState;
	private KickassTorrent torrent;
	private String connectionErrorMessage = null;
	/**
	 * what the async task is supposed to do:
	 * 1 = first search, 2 = next page search, 3 = torrent details search.
	 * default is first search
	 */
	private int toDo = 1;
	private ProgressDialog progressDialog;
	private Document document;
	
	/**
	 * Called when user performs a search
	 * @param activity
	 */
	public SearchAsyncTask(
			final Activity activity) {
		super();
		this.activity = activity;
		// This constructor takes the shared state from KickassFragment and snapshots it, so that a
		// failed or cancelled search can be rolled back to that snapshot.
		this.searchState = KickassFragment.state;
		// save current state before this search is performed
		this.searchState.saveState();
	}
	
	/**
	 * Called when showing torrent list first page or next page
	 * @param activity
	 * @param toDo first search, next page search, torrent search
	 * @param searchState
	 */
	public SearchAsyncTask(
			final Activity activity,
			final int toDo,
			final KickassSearchState searchState) {
		super();
		this.toDo = toDo;
		this.activity = activity;
		this.searchState = searchState;
	}
	
	/**
	 * open torrent details
	 * @param activity
	 * @param toDo
	 * @param searchState
	 * @param torrent
	 */
	public SearchAsyncTask(
			final Activity activity, final int toDo,
			final KickassSearchState searchState, final KickassTorrent torrent) {
		super();
		this.activity = activity;
		this.toDo = toDo;
		this.searchState = searchState;
		this.torrent = torrent;
	}
	
	/**
	 * Get torrent details
	 * @param activity activity that called this task
	 * @param torrent torrent whose details are to show
	 */
	public SearchAsyncTask(
			final Activity activity, final KickassTorrent torrent) {
		super();
		// Torrent details only; searchState stays null here, so rollBackChanges does nothing for
		// tasks made this way.
		this.toDo = 3;
		this.activity = activity;
		this.torrent = torrent;
	}
	
	/**
	 * @return the task to perform
	 */
	public final int getToDo() {
		return this.toDo;
	}

	/**
	 * @param connectionErrorMessage the connectionErrorMessage to set
	 */
	private void setConnectionErrorMessage(
			final String connectionErrorMessage) {
		// After cancellation the message is cleared, so a Stop by the user does not go on to show
		// the connection error dialog.
		if (isCancelled()) {
			this.connectionErrorMessage = null;
		} else {
			this.connectionErrorMessage = connectionErrorMessage;
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		if (!TorrentSearch.hasNetworkConnection(activity)) {
			new MessageDialog(activity, MessageDialog.MessageType.ERROR,
					activity.getString(R.string.connect_to_internet)).show();
			// Cancelling here makes doInBackground skip its work and onCancelled run in place of
			// onPostExecute.
			this.cancel(true);
		}
	}
	
	@Override
	protected final Void doInBackground(final Void... params) {
		if (!isCancelled()) {
			log.a((Object) ("doInBackground() starts with toDo = " + toDo));
			publishProgress();
			try {
				switch (this.toDo) {
					case 1:
						// set search term in state
						try {
							// A query that is empty after trimming keeps the search term already
							// in state.
							final String searchViewText = TorrentSearch.searchView.getQuery().toString().trim();
							if (searchViewText != null && searchViewText.length() > 0) {
								searchState.getUrlParameters().setSearchTerm(searchViewText);
							}
							log.a((Object) ("SearchView text = " + searchViewText));
						} catch (Exception e) {
							log.a("setSearchViewTextAsSearchTerm. Exception: ", e);
							TorrentSearch.reportSilentException(e);
						}
						// A first search always starts from page 1, whatever page was loaded
						// before.
						searchState.getUrlParameters().updatePage(0);
						document = this.fetchHtmlPage(this.getSearchPageUrl());
						break;
						
					case 2:
						document = this.fetchHtmlPage(this.getSearchPageUrl());
						break;
						
					case 3:
						document = this.fetchHtmlPage(torrent.getTorrentPageLink());
						break;
						
					default:
						break;
				}
			} catch (Exception e) {
				log.a("doInBackground", e);
				TorrentSearch.reportSilentException(e);
			}
			log.a((Object) ("doInBackground() ends. isCancelled = " + isCancelled()));
		}
		return null;
	}
	
	/**
	 * Loads the page at the given URL from the server, with a connection timeout.
	 * On a connection error the message to show is set and the task is cancelled.
	 * 
	 * @param urlString the HTTP GET request with all the search parameters.
	 * @return {@link Document} the HTML document returned from server
	 */
	private Document fetchHtmlPage(final String urlString) {
		Document doc = null;
		try {
			log.a((Object) ("URL = " + urlString));
			// disable persistent connection
			System.setProperty("http.keepAlive", "false");
			doc = Jsoup.connect(urlString)
					.userAgent(activity.getString(R.string.user_agent))
					.timeout(
							activity.getResources().getInteger(R.integer.connection_time_out_in_seconds)
							* 1000)
							.ignoreContentType(true).ignoreHttpErrors(true)
							.get();
		} catch(ConnectException e) {
			log.a((Object) "ConnectException in fetchHtmlPage()");
			setConnectionErrorMessage(activity.getString(R.string.problem_with_internet_connection));
			this.cancel(true);
		} catch(SocketTimeoutException e) {
			log.a((Object) "SocketTimeoutException in fetchHtmlPage()");
			setConnectionErrorMessage(activity.getString(R.string.socket_connection_timed_out));
			this.cancel(true);
		} catch(UnknownHostException e) {
			log.a((Object) "UnknownHostException in fetchHtmlPage()");
			setConnectionErrorMessage(activity.getString(R.string.unknown_host));
			this.cancel(true);
		} catch (Exception e) {
			log.a("Exception in fetchHtmlPage()", e);
			TorrentSearch.reportSilentException(e);
			setConnectionErrorMessage(activity.getString(R.string.problem_with_internet_connection));
			this.cancel(true);
		}
		
		// This is null on any failure; the task is then cancelled, so onPostExecute does not parse
		// it.
		return doc;
	}
	
	/**
	 * Generates http page url with parameters
	 * @return the search page url
	 */
	private String getSearchPageUrl() {
		// create the url
		final StringBuilder searchUrl = new StringBuilder(50);
		try {
			searchUrl.append(searchState.getUrlParameters().getSearchUrlPrefix());
			searchUrl.append("/");
			searchUrl.append(searchState.getUrlParameters().getEncodedSearchTerm());
			searchUrl.append(Uri.encode(" "));
			searchUrl.append(searchState.getUrlParameters().getEncodedCategory());
			searchUrl.append("/");
			searchUrl.append(searchState.getUrlParameters().getPage());
			searchUrl.append("/?");
			searchUrl.append(searchState.getUrlParameters().getSortByParameter());
			searchUrl.append("&");
			searchUrl.append(searchState.getUrlParameters().getSortOrderParameter());
		} catch (Exception e) {
			log.a("In getSearchPageUrl()", e);
			TorrentSearch.reportSilentException(e);
		}
		return searchUrl.toString();
	}
	
	@Override
	protected final void onProgressUpdate(final Void... values) {
		switch (toDo) {
			case 1:
				showProgressDialog(activity,
						activity.getString(R.string.progress_dialog_first_page_msg));
				break;
				
			case 2:
				showProgressDialog(activity,
						activity.getString(R.string.progress_dialog_next_page_msg));
				break;
				
			case 3:
				showProgressDialog(activity,
						activity.getString(R.string.progress_dialog_torrent_page_msg));
				
				break;
	
			default:
				break;
		}
	}
	
	@Override
	protected final void onPostExecute(final Void result) {
		log.a((Object) ("onPostExecute() starts, toDo = " + toDo));
		if (progressDialog != null) {
			// Runs before the cancel check so the spinner always goes away, even when the results
			// are not shown.
			progressDialog.cancel();
		}
		if (!isCancelled()) {
			try {
				switch(toDo) {
					case 1:
						final KickassHtmlParser kickassListParser =
								new KickassHtmlParser(activity, this, searchState);
						final ArrayList<KickassTorrent> torrentListFirstSet =
								kickassListParser.parseHtmlPageForRecords(document);
						KickassFragment.showFirstSetOfTorrents(activity, searchState, torrentListFirstSet);
						
						break;
						
					case 2:
						final KickassHtmlParser nextPageParser =
								new KickassHtmlParser(activity, this, searchState);
						final ArrayList<KickassTorrent> torrentListNextSet =
								nextPageParser.parseHtmlPageForRecords(document);
						KickassFragment.notifyListViewAdapter(activity, searchState, torrentListNextSet);
						
						break;
						
					case 3:
						final KickassHtmlParser kickassTorrentParser =
								new KickassHtmlParser(activity, this);
						
						kickassTorrentParser.setTorrentDetails(document, torrent);
						// There is no break here; control falls into default, which also breaks,
						// so nothing more happens.
						KickassFragment.openTorrentDetails(activity, torrent);
					default:
						break;
				}
			} catch (Exception e) {
				log.a("onPostExecute()", e);
				TorrentSearch.reportSilentException(e);
				new MessageDialog(activity, MessageDialog.MessageType.ERROR, activity.getString(R.string.error_msg)).show();
				rollBackChanges();
			}
		} else {
			displayConnectionErrorDialog();
		}
		log.a((Object) ("onPostExecute() ends toDo = " + toDo));
	}
	
	@Override
	protected final void onCancelled() {
		log.a((Object) "onCancelled() called");
		if (progressDialog != null) {
			progressDialog.cancel();
		}
		// Shows the retry dialog when a fetch error message was set; after a user Stop the message
		// is null, so the state is rolled back instead.
		displayConnectionErrorDialog();
	}
	
	/**
	 * Shows the connection error message with Retry and Cancel buttons,
	 * or rolls back the changes when there is no message.
	 */
	private void displayConnectionErrorDialog() {
		log.a((Object) ("In displayConnectionErrorDialog() starts, connectionErrorMessage = " + connectionErrorMessage));
		try {
			if (connectionErrorMessage != null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(R.string.connection_error_dialog_title);
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setMessage(connectionErrorMessage);
				builder.setPositiveButton(
						activity.getString(R.string.connection_error_dialog_retry_button_label),
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(
									final DialogInterface dialog,
									final int which) {
								new SearchAsyncTask(activity, toDo, searchState, torrent).execute();
							}
						});
				
				builder.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(
									final DialogInterface dialog,
									final int which) {
								// cancel -- undo the changes
								rollBackChanges();
							}
						});
				builder.create();
				builder.show();
			} else {
				rollBackChanges();
			}
		} catch (Exception e) {
			log.a("In displayConnectionErrorDialog()", e);
			TorrentSearch.reportSilentException(e);
		}
		log.a((Object) "In displayConnectionErrorDialog() ends");
	}
	
	/**
	 * roll back search state changes
	 * called when there is no error message to show, when the retry dialog is
	 * cancelled, or when showing the results throws
	 */
	private void rollBackChanges() {
		try {
			// Only list searches (no torrent) have state worth restoring; detail lookups leave the
			// search state untouched.
			if (searchState != null && torrent == null) {
				searchState.rollbackState();
				new MessageDialog(activity, MessageDialog.MessageType.ACTION_COMPLETE,
						activity.getString(R.string.undone_changes)).show();
			}
		} catch (Exception e) {
			log.a("In rollBackChanges()", e);
			TorrentSearch.reportSilentException(e);
		}
	}
	
	/**
	 * Shows a progress dialog with given message until background activity is completed
	 * @param context from where it is called
	 * @param progressMessage message to show in the dialog
	 */
	private void showProgressDialog(
			final Context context, final String progressMessage) {
		try {
			// Showing a dialog on a finishing activity would fail, so in that case no spinner is
			// shown and progressDialog keeps any earlier value.
			if (!activity.isFinishing()) {
				this.progressDialog = new ProgressDialog(context);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(progressMessage);
				progressDialog.setIndeterminate(true);
				// Back cannot dismiss the spinner; only the Stop button or task completion closes
				// it.
				progressDialog.setCancelable(false);
				progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
						activity.getString(R.string.stop), new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(
									final DialogInterface dialog,
									final int which) {
								log.a((Object) "Stop clicked");
								// Cancels the task and interrupts the fetch; onCancelled then
								// closes this dialog.
								cancel(true);
								new MessageDialog(activity, MessageDialog.MessageType.ACTION_COMPLETE,
										context.getResources().getString(
												R.string.stopping)).show();
							}
						});
				progressDialog.show();
			}
		} catch (Exception e) {
			log.a("In showProgressDialog()", e);
			TorrentSearch.reportSilentException(e);
		}
	}
}
