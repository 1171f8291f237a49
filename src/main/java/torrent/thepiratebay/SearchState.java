/*
 * Holds the paging state of one search: the total record count, the records loaded so far, and the
 * live URL parameters, plus a snapshot of the count and parameters. saveState builds a separate
 * parameter object from the live one's values, so later changes made through getUrlParameters,
 * such as page changes, land on a different object than the snapshot. rollBackState swaps the
 * snapshot back in. It is Serializable so the fragment can write it into a Bundle.
 */
package torrent.thepiratebay;

import android.app.Activity;

import java.io.Serializable;
import java.util.ArrayList;

import torrent.pro.R;

/**
 * Represents the current state of search while it is on display. Instance members
 * of this class are initialized and updated after the current search.
 */
public final class SearchState implements Serializable {
	private static final org.a.a.l logger = org.a.a.l.a("ThePirateBay");
	/**
	 * Total record count for the search as set through setNumOfRecords; hasNextPage derives the
	 * page count from this, not from the size of records.
	 */
	private int numOfRecords = 0;
	private int savedNumOfRecords;
	/**
	 * Stays null until a first page of results is stored; hasRecords tests exactly this.
	 */
	private ArrayList<ThePirateBayTorrent> records = null;
	private PirateBaySearchParams urlParameters;
	private PirateBaySearchParams savedUrlParameters;

	public SearchState(Activity activity) {
		super();
		urlParameters = new PirateBaySearchParams(activity);
		savedNumOfRecords = 0;
		savedUrlParameters = null;
	}
	
	public final int getNumOfRecords() {
		return numOfRecords;
	}

	public final void setNumOfRecords(int numOfRecords) {
		this.numOfRecords = numOfRecords;
	}

	public final ArrayList<ThePirateBayTorrent> getRecords() {
		return this.records;
	}

	public final void setRecords(ArrayList<ThePirateBayTorrent> records) {
		this.records = records;
	}

	public final PirateBaySearchParams getUrlParameters() {
		return this.urlParameters;
	}

	public final void saveState() {
		savedNumOfRecords = numOfRecords;
		savedUrlParameters = 
				new PirateBaySearchParams(
						urlParameters.getSearchTerm(),
						urlParameters.getCurrentPage(),
						urlParameters.getSortByValue(),
						urlParameters.getFilterByValue(),
						urlParameters.getProxyUrlPrefix(),
						urlParameters.getSearchUrlPrefix(),
						urlParameters.getTorrentDownloadUrlPrefix(),
						urlParameters.getTorrentDownloadUrlSuffix(),
						urlParameters.isTorrentFileDownloadSupport());
		logger.a((Object) "State saved");
	}

	/**
	 * Replaces the urlParameters reference itself, so an object obtained earlier from
	 * getUrlParameters is no longer the state's parameters; records are left as they are.
	 */
	final void rollBackState() {
		numOfRecords = savedNumOfRecords;
		urlParameters = savedUrlParameters;
		logger.a((Object) "State rolled back");
	}
	
	/**
	 * Pages are zero-based: with a per-page maximum of 30 and 95 records, ceil(3.17) gives 4
	 * pages, so page 2 gives 3 < 4 (true) and page 3 gives 4 < 4 (false).
	 */
	final boolean hasNextPage(Activity activity) {
		final int maxNumOfRecordsPerPage = activity.getResources().getInteger(
				R.integer.max_num_of_records_per_thepiratebay_web_page);
		final int numOfPages = (int) Math.ceil((double) numOfRecords
				/ maxNumOfRecordsPerPage);
		return ((urlParameters.getCurrentPage() + 1) < numOfPages);
	}
	
	final boolean hasRecords() {
		return (records != null);
	}

	@Override
	public final String toString() {
		String str = "";
		str += "ThePirateBay";
		str += "numOfRecords = " + numOfRecords + ",\n";
		str += " savedNumOfRecords = " + savedNumOfRecords + ",\n";
		str += " thePirateBayUrlParameters = " + urlParameters + ",\n";
		str += " savedThePirateBayUrlParameters = " + savedUrlParameters;
		return str;
	}
}
