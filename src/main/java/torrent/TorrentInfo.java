/*
 * Holds one torrent's listing data and its comments as a Serializable object, so a whole torrent,
 * including its UserComment list, can be serialized in one piece. Each field has a plain getter
 * and setter that neither checks nor converts the value. Strings start empty, counts start at
 * zero, and the comment list starts as null. The key constants are strings only; nothing in this
 * class reads them.
 */
package torrent;

import java.io.Serializable;
import java.util.ArrayList;

//Data class which will hold information related to a particular Torrent
public class TorrentInfo implements Serializable{	
	/**
	 * Each constant holds the name of the field below that it is named for.
	 */
	protected final String torrentNameKey="torrentName";
	protected final String torrentPageLinkKey="torrentPageLink";
	protected final String sizeKey="size";
	protected final String seedersKey="seeders";
	protected final String leechersKey="leechers";
	protected final String categoryKey="category";
	protected final String magneticLinkKey="magneticLink";
	protected final String torrentDownloadLinkKey="torrentDownloadLink";
	
	protected final String uploadTimeKey="uploadTime";
	protected final String numOfUserCommentsKey="numOfUserComments";
	protected final String uploadersCommentsKey="uploadersComments";	
	/**
	 * Its value is "userCommentsListRowArrayList", which is not the name of the comment list
	 * field, userComments.
	 */
	protected final String userCommentsListRow="userCommentsListRowArrayList";

	final String logTag="Torrent";

	protected String torrentName = "";
	protected String torrentPageLink = "";
	/**
	 * The size stays the text as given, with no unit parsing, so it cannot be compared as a number
	 * without converting it first.
	 */
	protected String size="";
	protected int seeders=0;
	protected int leechers=0;

	protected String category="";
	protected String magneticLink="";
	protected String torrentDownloadLink="";

	protected String uploadTime="";
	protected int numOfUserComments=0;
	protected String uploadersComments="";

	/**
	 * Stays null until setUserComments is called, so callers must expect null as well as an empty
	 * list.
	 */
	protected ArrayList<UserComment> userComments=null;
	
	
	public TorrentInfo() {
		super();
	}

	public final String getTorrentPageLink() {
		return this.torrentPageLink;
	}
	public final void setTorrentPageLink(String torrentPageLink) {
		this.torrentPageLink = torrentPageLink;
	}
	public final String getTorrentName() {
		return this.torrentName;
	}
	public final String getSize() {
		return this.size;
	}
	public final void setSize(String size) {
		this.size = size;
	}
	
	/**
	 * A null argument is stored as given, so the getter then returns null instead of the empty
	 * default.
	 */
	public final void setTorrentName(String torrentName) {
		this.torrentName = torrentName;
	}
	public final String getMagneticLink() {
		return this.magneticLink;
	}
	public final void setMagneticLink(String magneticLink) {
		this.magneticLink = magneticLink;
	}
	public final String getTorrentDownloadLink() {
		return this.torrentDownloadLink;
	}
	public final void setTorrentDownloadLink(String torrentDownloadLink) {
		this.torrentDownloadLink = torrentDownloadLink;
	}
	public final int getSeeders() {
		return this.seeders;
	}
	public final void setSeeders(int seeders) {
		this.seeders = seeders;
	}
	public final int getLeechers() {
		return this.leechers;
	}
	public final void setLeechers(int leechers) {
		this.leechers = leechers;
	}	
	
	public final void setCategory(String category) {
		this.category = category;
	}
	public final String getCategory() {
		return this.category;
	}
	
	public final String getUploadTime() {
		return this.uploadTime;
	}
	public final void setUploadTime(String uploadTime) {
		this.uploadTime = uploadTime;
	}	
	
	public final int getNumOfUserComments() {
		return this.numOfUserComments;
	}
	public final void setNumOfUserComments(int numOfUserComments) {
		this.numOfUserComments = numOfUserComments;
	}	
	
	public final String getUploadersComments() {
		return this.uploadersComments;
	}
	public final void setUploadersComments(String uploadersComments) {
		this.uploadersComments = uploadersComments;
	}
	
	/**
	 * Returns the stored list itself, not a copy, so changes the caller makes show up in this
	 * object.
	 */
	public final ArrayList<UserComment> getUserComments() {
		return this.userComments;
	}
	/**
	 * Keeps the caller's list reference, so later changes to that list change this torrent's
	 * comments too.
	 */
	public final void setUserComments(ArrayList<UserComment> userComments) {
		this.userComments = userComments;
	}		
	
}//end of class TorrentInfo
