package torrent.thepiratebay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import torrent.MessageDialog;
import torrent.TorrentSearch;
import torrent.pro.R;

public final class SearchTask extends AsyncTask<Void, Void, Void> {

	private final String logTag = "ThePirateBay SearchAsyncTask";
	private org.a.a.l logger = org.a.a.l.a(logTag);
	private Activity activity;
	private SearchState state;
	private Document document;
	/**
	 * A null message means no error dialog: displayConnectionErrorDialog then rolls back silently.
	 */
	private String connectionErrorMessage = null;
	/**
	 * The default of 1 is kept only by the Activity-only constructor; the others overwrite it.
	 */
	private int toDo = 1;
	private ProgressDialog progressDialog;
	/**
	 * Set only by the four-argument constructor for a detail-page fetch; while it is non-null,
	 * rollBackChanges leaves the search state untouched.
	 */
	private ThePirateBayTorrent torrentRecord;

	public SearchTask(Activity activity, int toDo, SearchState state) {
		super();
		this.toDo = toDo;
		this.activity = activity;
		this.state = state;
	}

	public SearchTask(Activity activity, int toDo, SearchState state, ThePirateBayTorrent torrentRecord) {
		this(activity, toDo, state);
		this.torrentRecord = torrentRecord;
	}

	public SearchTask(Activity activity) {
		super();
		this.activity = activity;
		this.state = ThePirateBayFragment.searchState;
		this.state.saveState();
	}

	public final int getToDo() {
		return toDo;
	}
	
	/**
	 * Once the task is already cancelled (for example by the Stop button), the message is cleared,
	 * so the outcome is a silent rollback rather than a connection-error dialog.
	 */
	private void setConnectionErrorMessage(String errorMessage) {
		if (isCancelled()) {
			this.connectionErrorMessage = null;
		} else {
			this.connectionErrorMessage = errorMessage;
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		// Cancelling here makes doInBackground skip its work; the message is still null, so the
		// task ends in a rollback rather than a retry dialog.
		if (!TorrentSearch.hasNetworkConnection(activity)) {
			(new MessageDialog(activity, MessageDialog.MessageType.ERROR, activity.getString(R.string.connect_to_internet))).show();
			this.cancel(true);
		}
	}

	@Override
	protected final Void doInBackground(Void... params) {
		
		logger.a((Object) ("doInBackground() starts with toDo = " + toDo));
		
		if (!isCancelled()) {
			publishProgress();
			try {
				switch (toDo) {
				case 1: {
					try {
						final String query = TorrentSearch.searchView.getQuery().toString().trim();
						// A blank query keeps the previous search term: "  " trims to "" and the
						// term is not replaced.
						if (query != null && query.length() > 0) {
							state.getUrlParameters().setSearchTerm(query);
						}
						logger.a((Object) ("SearchView text = " + query));
					} catch (Exception e) {
						logger.a("setSearchViewTextAsSearchTerm. Exception: ", e);
						TorrentSearch.reportSilentException(e);
					}
					// Reset first, before fetching first page
					state.getUrlParameters().changePage(0);
					document = fetchHtmlPage(getSearchPageUrl());
					break;
				}
				case 2: {
					document = fetchHtmlPage(getSearchPageUrl());
					break;
				}
				case 3: {
					document = fetchHtmlPage(torrentRecord.getTorrentPageLink());
					break;
				}
				}
			} catch (Exception e) {
				logger.a("doInBackground", e);
				TorrentSearch.reportSilentException(e);
			}
		}
		
		logger.a((Object) ("doInBackground() ends. isCancelled = " + isCancelled()));
		return null;
	}
	
	@Override
	protected final void onProgressUpdate(Void... params) {
		switch (toDo) {
		case 1: {
			showProgressDialog(activity, activity.getString(R.string.progress_dialog_first_page_msg));
			break;
		}
		case 2: {
			showProgressDialog(activity, activity.getString(R.string.progress_dialog_next_page_msg));
			break;
		}
		case 3: {
			showProgressDialog(activity, activity.getString(R.string.progress_dialog_torrent_page_msg));
			break;
		}
		}
	}

	/**
	 * Returns null whenever the fetch throws, and also cancels the task. The timeout resource is
	 * in seconds, so a value of 20 becomes 20000 ms. ignoreHttpErrors turns error responses such
	 * as 404 into a parsed Document instead of an exception, so only connection-level failures
	 * reach the catch blocks.
	 */
	private Document fetchHtmlPage(String url) {
		Document document = null;
		try {
			logger.a((Object) ("URL = " + url));
			
			// Disable keep-alive for the connection
			
			System.setProperty("http.keepAlive", "false");
			
			document = Jsoup
					.connect(url)
					.userAgent(activity.getString(R.string.user_agent))
					.timeout(
							activity.getResources().getInteger(R.integer.connection_time_out_in_seconds) * 1000)
					.ignoreContentType(true).ignoreHttpErrors(true).get();

		} catch (ConnectException e) {
			logger.a((Object) "ConnectException in fetchHtmlPage()");
			setConnectionErrorMessage(activity.getString(R.string.problem_with_internet_connection));
			this.cancel(true);
		} catch (SocketTimeoutException e) {
			logger.a((Object) "SocketTimeoutException in fetchHtmlPage()");
			setConnectionErrorMessage(activity.getString(R.string.socket_connection_timed_out));
			this.cancel(true);
		} catch (UnknownHostException e) {
			logger.a((Object) "UnknownHostException in fetchHtmlPage()");
			setConnectionErrorMessage(activity.getString(R.string.unknown_host));
			this.cancel(true);
		} catch (Exception e) {
			logger.a("Exception in fetchHtmlPage()", e);
			TorrentSearch.reportSilentException(e);
			setConnectionErrorMessage(activity.getString(R.string.problem_with_internet_connection));
			this.cancel(true);
		}
		return document;
	}

	@Override
	protected final void onPostExecute(Void params) {
		logger.a((Object) ("onPostExecute() starts, toDo = " + toDo));

		// The spinner is dismissed first, whatever the outcome of parsing below.
		if (progressDialog != null) {
			progressDialog.cancel();
		}

		if (!isCancelled()) {
			try {
				switch (toDo) {
				case 1: {
					// A null list from parseSearchPage is shown as "nothing found" and rolled back
					// inside showFirstSetOfTorrents.
					ThePirateBayFragment.showFirstSetOfTorrents(
							activity, state,
							new ThePirateBayParser(activity, this, state).parseSearchPage(document));
					break;
				}
				case 2: {
					ThePirateBayFragment.notifyListViewAdapter(
							activity, state,
							new ThePirateBayParser(activity, this, state).parseSearchPage(document));
					break;
				}
				case 3: {
					// Fills torrentRecord in place from the detail page, then opens the details
					// screen for that same object.
					new ThePirateBayParser(activity, this).setTorrentDetails(document, torrentRecord);
					ThePirateBayFragment.openDetails(
							activity, torrentRecord,
							state.getUrlParameters().isTorrentFileDownloadSupport());
					break;
				}
				}
			} catch (Exception e) {
				logger.a("onPostExecute()", e);
				TorrentSearch.reportSilentException(e);
				new MessageDialog(activity, MessageDialog.MessageType.ERROR, activity.getString(R.string.error_msg)).show();
				rollBackChanges();
			}
		} else {
			displayConnectionErrorDialog();
		}

		logger.a((Object) ("onPostExecute() ends toDo = " + toDo));
	}
	
	/**
	 * Builds prefix/term/page/sort/filter, e.g. prefix P, term "abc", page 0, sort 7, filter 0
	 * gives "P/abc/0/7/0". If a getter throws, the part built so far is returned.
	 */
	private String getSearchPageUrl() {
		StringBuilder stringBuilder = new StringBuilder(50);
		try {
			stringBuilder.append(state.getUrlParameters().getSearchUrlPrefix());
			stringBuilder.append("/");
			stringBuilder.append(state.getUrlParameters().getEncodedSearchTerm());
			stringBuilder.append("/");
			stringBuilder.append(state.getUrlParameters().getCurrentPage());
			stringBuilder.append("/");
			stringBuilder.append(state.getUrlParameters().getSortByValue());
			stringBuilder.append("/");
			stringBuilder.append(state.getUrlParameters().getFilterByValue());
		} catch (Exception e) {
			logger.a("In getSearchPageUrl()", e);
			TorrentSearch.reportSilentException(e);
		}
		return stringBuilder.toString();
	}

	@Override
	protected final void onCancelled() {
		logger.a((Object) "onCancelled() called");
		if (progressDialog != null) {
			progressDialog.cancel();
		}
		displayConnectionErrorDialog();
	}

	/**
	 * With a message, Retry reruns the same step and Cancel rolls back; without one, it rolls back
	 * at once. Retry uses the four-argument constructor, so the earlier snapshot is kept.
	 */
	private void displayConnectionErrorDialog() {
		logger.a((Object) ("In displayConnectionErrorDialog() starts, connectionErrorMessage = "
				+ connectionErrorMessage));
		try {
			if (connectionErrorMessage != null) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
				alertDialogBuilder.setTitle(R.string.connection_error_dialog_title);
				alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
				alertDialogBuilder.setMessage(connectionErrorMessage);
				alertDialogBuilder.setPositiveButton(
						activity.getString(R.string.connection_error_dialog_retry_button_label),
						new DialogInterface.OnClickListener() {
							@Override
							public final void onClick(final DialogInterface dialog, final int which) {
								// A fresh task is needed because an AsyncTask instance can be
								// executed only once.
								new SearchTask(activity, toDo, state, torrentRecord).execute();
							}
						});
				alertDialogBuilder.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public final void onClick(final DialogInterface dialog, final int which) {
								rollBackChanges();
							}
						});
				alertDialogBuilder.create();
				alertDialogBuilder.show();
			} else {
				rollBackChanges();
			}
		} catch (Exception e) {
			logger.a("In displayConnectionErrorDialog()", e);
			TorrentSearch.reportSilentException(e);
		}
		logger.a((Object) "In displayConnectionErrorDialog() ends");
	}

	private void rollBackChanges() {
		try {
			// Only search fetches (torrentRecord null) change the search state, so only they are
			// rolled back and announced.
			if (state != null && torrentRecord == null) {
				state.rollBackState();
				new MessageDialog(activity, MessageDialog.MessageType.ACTION_COMPLETE,
						activity.getString(R.string.undone_changes)).show();
			}
		} catch (Exception e) {
			logger.a("Exception in rollBackChanges()", e);
			TorrentSearch.reportSilentException(e);
		}
	}

	private void showProgressDialog(final Context context, String progressMessage) {
		try {
			// No dialog is shown for an activity that is finishing; progressDialog then stays
			// null, which onPostExecute and onCancelled check.
			if (!(activity.isFinishing())) {
				progressDialog = new ProgressDialog(context);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(progressMessage);

				progressDialog.setIndeterminate(true);
				// Back cannot dismiss the spinner, so the Stop button is the only way for the user
				// to cancel the task here.
				progressDialog.setCancelable(false);
				progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.stop),
						new DialogInterface.OnClickListener() {
							@Override
							public final void onClick(DialogInterface dialog, int which) {
								logger.a((Object) "Stop clicked");
								SearchTask.this.cancel(true);
								(new MessageDialog(activity, MessageDialog.MessageType.ACTION_COMPLETE, context
										.getResources().getString(R.string.stopping))).show();
							}
						});

				progressDialog.show();
			}
		} catch (Exception e) {
			logger.a("Exception in showProgressDialog()", e);
			TorrentSearch.reportSilentException(e);
		}
	}
}
