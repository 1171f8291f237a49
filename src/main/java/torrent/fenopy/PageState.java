/*
 * Holds the paging state of one Fenopy search: the total record count, the torrents of the current
 * page and the URL parameters used to fetch it. saveState takes a snapshot of the count and a
 * field-by-field copy of the parameters, and rollback puts that snapshot back. saveState must
 * therefore run before rollback. doesAnotherPageExist compares the current page's first record
 * plus the per-page size resource against the total.
 */
package torrent.fenopy;

import android.app.Activity;

import java.io.Serializable;
import java.util.ArrayList;

import torrent.pro.R;

public final class PageState implements Serializable {
	private static final org.a.a.l logger = org.a.a.l.a("Fenopy");
	private int numOfRecords;
	private int savedNumOfRecords;
	private ArrayList<FenopyTorrent> torrents;
	private FenopyUrlParameters pageInfo;
	private FenopyUrlParameters savedPageInfo;
	
	public void saveState() {
		savedNumOfRecords = numOfRecords;
		// Building a new object keeps the snapshot separate from pageInfo, which getPageInfo hands
		// out to callers.
		savedPageInfo = new FenopyUrlParameters(pageInfo.getSearchTerm(), pageInfo.getOrder(),
				pageInfo.getQuality(), pageInfo.getCategory(), pageInfo.getFirstRecordNum(),
				pageInfo.getMinSize(), pageInfo.getMaxSize(),
				pageInfo.getSizeButtonLabel(), pageInfo.getFenopyUrlPrefix());
		
		logger.a((Object) "State saved");
	}
	
	public PageState(Activity activity) {
		this.numOfRecords = 0;
		this.torrents = null;
		this.pageInfo = new FenopyUrlParameters(activity);

		this.savedNumOfRecords = 0;
		// Stays null until the first saveState; a rollback before that leaves pageInfo null.
		this.savedPageInfo = null;
	}
	
	public final int getNumOfRecords() {
		return numOfRecords;
	}
	
	public final void setNumOfRecords(int numOfRecords) {
		this.numOfRecords = numOfRecords;
	}
	
	public final ArrayList<FenopyTorrent> getTorrents() {
		return torrents;
	}
	
	public final void setTorrents(ArrayList<FenopyTorrent> torrents) {
		this.torrents = torrents;
	}
	
	public final FenopyUrlParameters getPageInfo() {
		return pageInfo;
	}
	
	final void rollback() {
		numOfRecords = savedNumOfRecords;
		// Assigns the saved object itself, so pageInfo and savedPageInfo are the same instance
		// until the next saveState.
		pageInfo = savedPageInfo;
		logger.a((Object) "State rolled back");
	}
	
	final boolean doesAnotherPageExist(Activity activity) {
		logger.a((Object) ("In doesAnotherPageExist(), numOfRecords = " + numOfRecords));
		// With 10 records per page and 25 records in total, a first record of 10 gives 20 < 25,
		// which is true. A first record of 20 gives 30 < 25, which is false, so that page is the
		// last.
		return pageInfo.getFirstRecordNum() + activity.getResources().getInteger(R.integer.max_num_of_records_per_fenopy_web_page) < numOfRecords;
	}
	
	final boolean hasTorrents() {
		// Only null counts as no torrents; an empty list still returns true.
		return torrents != null;
	}

    @Override
	public final String toString() {
		final String newLine = "\n";
		StringBuilder sb = new StringBuilder();
		
		sb.append("Fenopy").append(newLine).append("numOfRecords = ");
		sb.append(numOfRecords);
		sb.append(",").append(newLine).append(" savedNumOfRecords = ");
		sb.append(savedNumOfRecords).append(",").append(newLine)
			.append(pageInfo).append(",").append(newLine)
			.append(" Saved ").append(savedPageInfo);

		return sb.toString();
	}
}
