package torrent.kickass;

import android.app.Activity;

import java.io.Serializable;
import java.util.ArrayList;

import torrent.pro.R;

/**
 * Holds the current Kickass search, which is its records, total count and URL parameters, along
 * with one saved copy for rollback. It is serialized whole into the fragment's bundle.
 */
public final class KickassSearchState implements Serializable {

    private static final org.a.a.l log = org.a.a.l.a("Kickass");

    private int numOfRecords;
    private int savedNumOfRecords;
    private ArrayList<KickassTorrent> records;
    private KickassUrlParameters urlParameters;
    private KickassUrlParameters savedUrlParameters;

    /**
     * KickassSearchState constructor for initialization
     */
    public KickassSearchState(Activity activity) {
        numOfRecords = 0;
        // A null records list means no search has produced results yet; see hasRecords().
        records = null;
        urlParameters = new KickassUrlParameters(activity);
        savedNumOfRecords = 0;
        savedUrlParameters = null;
    }

    public final int getNumOfRecords() {
        return numOfRecords;
    }

    public final void setNumOfRecords(int numOfRecords) {
        this.numOfRecords = numOfRecords;
    }

    public final ArrayList<KickassTorrent> getRecords() {
        return records;
    }

    public final void setRecords(ArrayList<KickassTorrent> records) {
        this.records = records;
    }

    public final KickassUrlParameters getUrlParameters() {
        return urlParameters;
    }

    /**
     * Stores a copy of the current state so that it can be rolled back later.
     */
    public final void saveState() {
        savedNumOfRecords = numOfRecords;
        // A field-by-field copy is made so that later edits to urlParameters do not change the
        // snapshot.
        savedUrlParameters = new KickassUrlParameters(urlParameters.getSearchTerm(), urlParameters.getCategory(),
                urlParameters.getSortBy(), urlParameters.getSortOrder(), urlParameters.getPage(),
                urlParameters.getSearchUrlPrefix(), urlParameters.getHostPrefix());
        log.a((Object) "State saved");
    }

    /**
     * Restores the state stored by saveState().
     */
    final void rollbackState() {
        numOfRecords = savedNumOfRecords;
        // This adopts the saved object itself instead of copying it. Before any saveState() call
        // it sets urlParameters to null.
        urlParameters = savedUrlParameters;
        log.a((Object) "State rolled back");
    }

    /**
     * Checks whether there is a next page.
     * 
     * @return true if there is a next page; false otherwise
     */
    final boolean hasNextPage(Activity activity) {

        // For example, 95 records at 25 per page gives ceil(3.8) = 4 pages. Pages count from 1,
        // so a next page exists while getPage() + 1 is at most that total.
        int totalNumOfPages = (int) Math.ceil((double) numOfRecords
                / activity.getResources().getInteger(R.integer.max_num_of_records_per_kickass_web_page));

        return (urlParameters.getPage() + 1) <= totalNumOfPages;
    }

    /**
     * Checks whether it already has records previously stored
     * 
     * @return true if it has record; false otherwise
     */
    final boolean hasRecords() {
        return records != null;
    }

    /**
     * Formatted output of the state
     */
    @Override
    public final String toString() {
        return "KickassnumOfRecords = " + numOfRecords + ",\n" + " savedNumOfRecords = "
                + savedNumOfRecords + ",\n" + " kickassUrlParameters = " + urlParameters + ",\n"
                + " savedKickassUrlParameters = " + savedUrlParameters;
    }

}
