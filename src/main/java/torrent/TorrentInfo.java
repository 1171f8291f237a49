package torrent;

import java.io.Serializable;
import java.util.ArrayList;

//Data class which will hold information related to a particular Torrent
public class TorrentInfo implements Serializable{	
	/**
	 * These constant strings are not keys for the values below; each holds its own field name.
	 */
	protected final String torrentName="torrentName";
	protected final String torrentPageLink="torrentPageLink";
	protected final String size="size";
	protected final String seeders="seeders";
	protected final String leechers="leechers";
	protected final String category="category";
	protected final String magneticLink="magneticLink";
	protected final String torrentDownloadLink="torrentDownloadLink";
	
	protected final String uploadTime="uploadTime";
	protected final String numOfUserComments="numOfUserComments";
	protected final String uploadersComments="uploadersComments";	
	/**
	 * The value differs from the field name and has an "ArrayList" suffix.
	 */
	protected final String userCommentsListRow="userCommentsListRowArrayList";

	final String logTag="Torrent";

	protected String description = "";
	protected String infoHash = "";
	protected String uploaderName="";
	/**
	 * Counts default to 0 and strings to "", so unparsed fields never read as null.
	 */
	protected int seedCount=0;
	protected int leecherCount=0;

	protected String thumbnailUrl="";
	protected String pageTitle="";
	protected String sourceHost="";

	protected String uploadDate="";
	protected int commentCount=0;
	protected String language="";

	/**
	 * Starts as null rather than empty; callers have to check before iterating.
	 */
	protected ArrayList<UserComment> userComments=null;
	
	
	public TorrentInfo() {
		super();
	}

	public final String getInfoHash() {
		return this.infoHash;
	}
	public final void setInfoHash(String infoHash) {
		this.infoHash = infoHash;
	}
	public final String getDescription() {
		return this.description;
	}
	public final String getUploaderName() {
		return this.uploaderName;
	}
	public final void setUploaderName(String uploaderName) {
		this.uploaderName = uploaderName;
	}
	
	public final void setDescription(String description) {
		this.description = description;
	}
	public final String getPageTitle() {
		return this.pageTitle;
	}
	public final void setPageTitle(String pageTitle) {
		this.pageTitle = pageTitle;
	}
	public final String getSourceHost() {
		return this.sourceHost;
	}
	public final void setSourceHost(String sourceHost) {
		this.sourceHost = sourceHost;
	}
	public final int getSeedCount() {
		return this.seedCount;
	}
	public final void setSeedCount(int seedCount) {
		this.seedCount = seedCount;
	}
	public final int getLeecherCount() {
		return this.leecherCount;
	}
	public final void setLeecherCount(int leecherCount) {
		this.leecherCount = leecherCount;
	}	
	
	public final void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}
	public final String getThumbnailUrl() {
		return this.thumbnailUrl;
	}
	
	public final String getUploadDate() {
		return this.uploadDate;
	}
	/**
	 * The parameter name does not match the field; it sets uploadDate.
	 */
	public final void setUploadDate(String uploadTime) {
		this.uploadDate = uploadTime;
	}	
	
	public final int getCommentCount() {
		return this.commentCount;
	}
	public final void setCommentCount(int numOfUserComments) {
		this.commentCount = numOfUserComments;
	}	
	
	public final String getLanguage() {
		return this.language;
	}
	public final void setLanguage(String language) {
		this.language = language;
	}
	
	public final ArrayList<UserComment> getUserComments() {
		return this.userComments;
	}
	/**
	 * Stores the caller's list reference without copying it.
	 */
	public final void setUserComments(ArrayList<UserComment> userComments) {
		this.userComments = userComments;
	}		
	
}//end of class TorrentInfo
