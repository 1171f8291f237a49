/*
 * Loads one Fenopy page off the UI thread, chosen by taskType: 1 is the first page of search
 * results, 2 the next page, 3 a torrent's page and 4 its user comments page. onPreExecute cancels
 * at once when there is no network connection. doInBackground publishes progress so
 * onProgressUpdate shows a spinner, then fetches the HTML with Jsoup into the document field.
 * onPostExecute closes the spinner and hands the document to FenopyPageParser, then to
 * FenopyFragment or the comments activity. A failed fetch stores a message and cancels, so
 * onCancelled offers a retry dialog, or rolls back the shared PageState when there is no message.
 */
package torrent.fenopy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import torrent.MessageDialog;
import torrent.TorrentSearch;
import torrent.pro.R;

public final class SearchAsyncTask extends AsyncTask<Void, Void, Void> {

    /**
     * Task kind, 1 to 4 as listed in doInBackground; any other value fetches and shows nothing,
     * since none of the switches has a default.
     */
    private int taskType;
    private Activity activity;
    private ProgressDialog progressDialog;
    /**
     * Written on the worker thread in doInBackground and read on the UI thread in onPostExecute;
     * it stays null when a fetch fails.
     */
    private Document document;
    /**
     * Null for search page tasks built by the first two constructors, which is how rollBackChanges
     * tells a search task from a torrent task.
     */
    private FenopyTorrent torrentDetails;
    /**
     * Search state that the URL is built from; null for tasks from the last constructor, in which
     * case rollBackChanges does nothing.
     */
    private PageState searchState;
    
    private final String logTag = "Fenopy SearchAsyncTask";
    private org.a.a.l logger = org.a.a.l.a(logTag);
    /**
     * Null means no retry dialog: displayConnectionErrorDialog rolls back instead.
     */
    private String connectionErrorMessage = null;
    
    /**
     * Only this constructor calls saveState, so only a fresh first-page search records a state to
     * roll back to.
     */
    public SearchAsyncTask(Activity activity) {
        taskType = 1; /* First set of torrents */
        this.activity = activity;
        
        /* Save the current search state so that it can be rolled back */
        searchState = FenopyFragment.searchState;
        // The field now refers to the fragment's shared instance, not a copy, so changes this task
        // makes show up in FenopyFragment until they are rolled back.
        searchState.saveState();
    }
    
    public SearchAsyncTask(Activity activity, int toDo, PageState pageState) {
        this.taskType = toDo;
        this.activity = activity;
        this.searchState = pageState;
    }
   
    public SearchAsyncTask(final Activity activity, int toDo, PageState pageState, FenopyTorrent torrentDetails) {
        this.activity = activity;
        this.taskType = toDo;
        this.searchState = pageState;
        this.torrentDetails = torrentDetails;
    }

    /**
     * Used for torrent and comment pages, which need no search state.
     */
    public SearchAsyncTask(Activity activity,
                           int toDo,
                           FenopyTorrent torrentDetails) {
        taskType = toDo;
        this.activity = activity;
        this.torrentDetails = torrentDetails;
    }

    public final int getTaskType() {
        return taskType;
    }
    
    /**
     * Once the task has been cancelled, for example by the Stop button interrupting the request,
     * the exception that follows is not treated as a connection error. The message is cleared, so
     * the user gets a rollback rather than a retry prompt.
     */
    private void setConnectionErrorMessage(String connectionErrorMessage) {
        if (isCancelled()) {
            this.connectionErrorMessage = null;
        } else {
            this.connectionErrorMessage = connectionErrorMessage;
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        
        // Cancelling here does not stop AsyncTask from invoking doInBackground, which is why
        // doInBackground checks isCancelled first; onCancelled then runs with no message and rolls
        // back.
        if (!TorrentSearch.hasNetworkConnection(activity)) {
            new MessageDialog(activity,
                              MessageDialog.MessageType.ERROR, 
                              activity.getString(R.string.connect_to_internet))
                .show();
            cancel(true);
        }
    }

    @Override
    protected final Void doInBackground(Void... params) {
        
        if(!isCancelled()) {
            logger.a((Object) ("doInBackground() started with toDo = " + taskType));
            
            // Dialogs must be created on the UI thread, so the spinner is shown from
            // onProgressUpdate, which this call schedules there.
            publishProgress();
            
            try {
                switch (taskType) {
                
                    case 1: /* First page of search results */
                        
                        try {
                            /* Use the SearchView text as the search term */
                            String text = TorrentSearch.searchView.getQuery().toString().trim();
                            // trim never returns null, so only the length test matters: a blank
                            // query leaves the previous search term in place.
                            if (text != null && text.length() > 0) {
                                searchState.getPageInfo().setSearchTerm(text);
                            }
                            logger.a((Object) ("SearchView text = " + text));
                        } catch (Exception e) {
                            // A failure reading the SearchView, such as when it is not set, is
                            // reported, and the search goes on with the term already in the page
                            // info.
                            logger.a("setSearchViewTextAsSearchTerm. Exception: ", e);
                            TorrentSearch.reportSilentException(e);
                        }
                        
                        /* Navigate to first search page */
                        searchState.getPageInfo().advancePage(0);

                        /* Build URL to the search page */
                        document = fetchHtmlPage(buildSearchPageUrl());
                        break;

                    // The page info is not advanced here, so the URL uses whatever start position
                    // the state already holds when the task is built.
                    case 2: /* Next page of search results */
                        
                        /* Build URL to the search page */
                        document = fetchHtmlPage(buildSearchPageUrl());
                        break;
                        
                    case 3: /* Torrent page */
                        // torrentDetails comes from the three- or four-argument constructors; if
                        // it is null, the resulting exception is caught below and does not cancel
                        // the task.
                        document = fetchHtmlPage(torrentDetails.getTorrentPageLink());
                        break;
                        
                    case 4: /* User comments page */
                        document = fetchHtmlPage(torrentDetails.getUserCommentsPageLink());
                        break;
                }
              
            } catch (Exception e) {
                // Errors that reach here do not cancel the task, so onPostExecute still runs and
                // hands the parser whatever document holds, possibly null.
                logger.a("doInBackground for ", e);
                TorrentSearch.reportSilentException(e);
            }

            logger.a((Object) ("doInBackground() ended. isCancelled = " + isCancelled()));
        }
        return null;
    }

    /**
     * Returns the parsed page or null; on each failure it stores a message for the user and
     * cancels the task, which sends control to onCancelled instead of onPostExecute.
     */
    private Document fetchHtmlPage(String pageUrl) {
        Document document = null;
        
        try {
            logger.a((Object) ("URL = " + pageUrl));
            
            // A system property is set before every request, so it applies to the whole process,
            // not only to this request.
            System.setProperty("http.keepAlive", "false");
            // The timeout resource is in seconds and Jsoup wants milliseconds, so a value of 30
            // becomes 30000. Ignoring the content type and HTTP errors means error-status and
            // non-HTML responses come back as documents for the parser instead of throwing.
            document = Jsoup.connect(pageUrl)
                            .userAgent(activity.getString(R.string.user_agent))
                            .timeout(activity.getResources().getInteger(R.integer.connection_time_out_in_seconds) * 1000)
                            .ignoreContentType(true)
                            .ignoreHttpErrors(true)
                            .get();
            
        } catch (ConnectException e) {
            logger.a((Object) "ConnectException in fetchHtmlPage()");
            setConnectionErrorMessage(activity.getString(R.string.problem_with_internet_connection));
            cancel(true);
        } catch (SocketTimeoutException e) {
            logger.a((Object) "SocketTimeoutException in fetchHtmlPage()");
            setConnectionErrorMessage(activity.getString(R.string.socket_connection_timed_out));
            cancel(true);
        } catch (UnknownHostException e) {
            logger.a((Object) "UnknownHostException in fetchHtmlPage()");
            setConnectionErrorMessage(activity.getString(R.string.unknown_host));
            cancel(true);
        } catch (Exception e) {
            // Any other failure is also reported, then shown to the user as a general connection
            // problem.
            logger.a("Exception in fetchHtmlPage()", e);
            TorrentSearch.reportSilentException(e);
            setConnectionErrorMessage(activity.getString(R.string.problem_with_internet_connection));
            cancel(true);
        }
        
        return document;
    }
    
    /**
     * Builds the URL of the search page from the current search parameters.
     */
    private final String buildSearchPageUrl() {
        // The capacity is only a starting size; the builder grows for longer URLs.
        StringBuilder url = new StringBuilder(50);
        
        try {
            // Parameters follow "/?" in a fixed order: keyword, order, quality, category, start,
            // max size, min size. For a prefix P and parameters K, O, Q, C, S, X and N the result
            // is P/?K&O&Q&C&S&X&N.
            url.append(searchState.getPageInfo().getFenopyUrlPrefix());
            url.append("/?");
            url.append(searchState.getPageInfo().getKeywordParam());
            url.append("&");
            url.append(searchState.getPageInfo().getOrderParam());
            url.append("&");
            url.append(searchState.getPageInfo().getQualityParam());
            url.append("&");
            url.append(searchState.getPageInfo().getCategoryParam());
            url.append("&");
            url.append(searchState.getPageInfo().getStartParam());
            url.append("&");
            url.append(searchState.getPageInfo().getMaxSizeParam());
            url.append("&");
            url.append(searchState.getPageInfo().getMinSizeParam()); 
        } catch (Exception e) {
            // If a getter throws, the URL built so far is still returned and the fetch goes ahead
            // with it.
            logger.a("In getSearchPageUrl()", e);
            TorrentSearch.reportSilentException(e);
        }
        return url.toString();
    }

    @Override
    protected final void onProgressUpdate(Void... values) {
        // Runs once per task, from the single publishProgress call, with a message that matches
        // the kind of page being loaded.
        switch (taskType) {
            
            case 1:
                showProgressDialog(activity, activity.getString(R.string.progress_dialog_first_page_msg));
                break;
                
            case 2:
                showProgressDialog(activity, activity.getString(R.string.progress_dialog_next_page_msg));
                break;
                
            case 3:
                showProgressDialog(activity, activity.getString(R.string.progress_dialog_torrent_page_msg));
                break;
                
            case 4:
                showProgressDialog(activity, activity.getString(R.string.progress_dialog_users_comments_msg));
                break;
        }
    }
    
    @Override
    protected final void onPostExecute(Void result) {
        logger.a((Object) ("onPostExecute() starts toDo = " + taskType));
        
        // progressDialog stays null when showProgressDialog skipped a finishing activity or
        // failed.
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        
        if (!this.isCancelled()) {
            try {
                switch (taskType) {
                
                    case 1:
                        // The parser receives this task and the search state along with the
                        // document; a parsing or display failure falls into the catch below.
                        FenopyFragment.showFirstSetOfTorrents(activity, 
                                                              searchState, 
                                                              new FenopyPageParser(activity, this, searchState).parseRecords(document));
                        break;
                        
                    case 2:
                        FenopyFragment.appendTorrents(activity, 
                                                      searchState, 
                                                      new FenopyPageParser(activity, this, searchState).parseRecords(document));
                        break;
                        
                    case 3:
                        // setTorrentDetails receives the same torrentDetails object that
                        // openTorrentDetails then shows.
                        new FenopyPageParser(activity, this).setTorrentDetails(document, torrentDetails);
                        FenopyFragment.openTorrentDetails(activity, torrentDetails);
                        break;
                        
                    case 4:
                        new FenopyPageParser(activity, this).setUserComments(document, torrentDetails);
                        
                        final Intent intent = new Intent(activity, FenopyUserCommentsActivity.class);
                        // The receiving activity must read the torrent back from this exact key.
                        intent.putExtra("fenopyTorrentBundleKey", torrentDetails.toBundle());
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.open_next, R.anim.close_main);                            
                        break;
                }
            } catch (Exception e) {
                logger.a("onPostExecute()", e);
                TorrentSearch.reportSilentException(e);
                // Any failure here shows a generic error and, for search tasks only, restores the
                // saved search state.
                new MessageDialog(activity, MessageDialog.MessageType.ERROR, activity.getString(R.string.error_msg)).show();
                rollBackChanges();
            }
        } else {
            displayConnectionErrorDialog();
        }
        logger.a((Object) ("onPostExecute() ends toDo = " + taskType));
    }
    
    @Override
    protected final void onCancelled() {
        // Reached after cancel(), whether from a missing network in onPreExecute, a failed fetch
        // or the Stop button.
        logger.a((Object) "onCancelled() called");
        
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        
        displayConnectionErrorDialog();
    }
    
    private void displayConnectionErrorDialog() {
        logger.a((Object) ("In displayConnectionErrorDialog() starts, connectionErrorMessage = " + connectionErrorMessage));
        
        try {           
            // A message exists only after a failed fetch by a task that was not already cancelled.
            // Otherwise, as after Stop or with no network, the changes are rolled back without a
            // prompt.
            if (connectionErrorMessage != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.connection_error_dialog_title);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setMessage(connectionErrorMessage);
                builder.setPositiveButton(
                        activity.getString(R.string.connection_error_dialog_retry_button_label), 
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Retry builds a new task with the same type, state and torrent;
                                // this constructor does not call saveState, so the state is not
                                // saved again before retrying.
                                new SearchAsyncTask(activity, taskType, searchState, torrentDetails).execute();
                            }
                        });
                
                /* Discard changes and continue */
                builder.setNegativeButton(
                        android.R.string.cancel, 
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                rollBackChanges();
                            }
                        });
                builder.create();
                builder.show();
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
            // Only search page tasks roll back: torrent and comment tasks carry torrentDetails,
            // and tasks from the last constructor have no search state.
            if (searchState != null && torrentDetails == null) {
                searchState.rollback();
                new MessageDialog(activity,
                                  MessageDialog.MessageType.ACTION_COMPLETE, 
                                  activity.getString(R.string.undone_changes))
                    .show();
            }
        } catch (Exception e) {
            logger.a("In rollBackChanges()", e);
            TorrentSearch.reportSilentException(e);
        }
    }
    
    /**
     * Builds a fresh dialog on each call and stores it in progressDialog, which onPostExecute and
     * onCancelled close.
     */
    private void showProgressDialog(final Context context, String message) { 
        try {
            /* Only show the dialog while the activity is not finishing */
            if (!activity.isFinishing()) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(message);
                progressDialog.setIndeterminate(true);
                /* Do not allow user to cancel */
                progressDialog.setCancelable(false);
                
                // Although cancelling with the back key is off, this Stop button cancels the task
                // with interruption; onCancelled then closes this dialog.
                progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,                                         
                                         activity.getString(R.string.stop),
                                         new DialogInterface.OnClickListener() {
                                             public void onClick(DialogInterface dialog, int which) {
                                                 logger.a((Object) "Stop clicked");
                                                 cancel(true);
                                                 new MessageDialog(activity, 
                                                                   MessageDialog.MessageType.ACTION_COMPLETE, 
                                                                   context.getResources().getString(R.string.stopping))
                                                    .show();
                                             }
                                         });
                progressDialog.show();
            }           
        } catch (Exception e) {
            logger.a("In showProgressDialog()", e);
            TorrentSearch.reportSilentException(e);
        }
    }
}
