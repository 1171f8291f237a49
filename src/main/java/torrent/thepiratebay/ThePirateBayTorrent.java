package torrent.thepiratebay;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;

import torrent.TorrentInfo;
import torrent.UserComment;

/**
 * A torrent record parsed from ThePirateBay.
 */
public final class ThePirateBayTorrent extends TorrentInfo implements Serializable{
	/**
	 * Bundle keys, shared by toBundle and fillFromBundle, which must use the same names.
	 */
	private final String uploaderNameKey = "uploaderName";
	private final String numOfFilesKey = "numOfFiles";
	private final String imdbInfoLinkKey = "imdbInfoLink";
	private final String spokenLanguageKey = "spokenLanguage";
	private final String textedLanguageKey = "textedLanguage";
	private final String userCommentsKey = "userCommentsArrayList";

	private String uploaderName3 = "";
	private int numOfFiles = 0;
	private String imdbInfoLink = "";
	private String spokenLanguage = "";
	private String textedLanguage = "";

	/**
	 * This method returns the uploaderName3 
	 * of this ThePirateBayTorrent.
	 */
	public final String getUploaderName3() {
		return uploaderName3;
	}

	/**
	 * This method sets the uploaderName3 for
	 * this ThePirateBayTorrent.
	 */
	public final void setUploaderName3(String uploaderName3) {
		this.uploaderName3 = uploaderName3;
	}

	/**
	 * Returns the total number of files associated 
	 * with this ThePirateBayTorrent object. 
	 */
	public final int getNumOfFiles() {
		return this.numOfFiles;
	}

	/** Sets the number of files. */
	public final void setNumOfFiles(int n) {
		numOfFiles = n;
	}

	/** Returns the IMDb info link. */
	public final String getImdbInfoLink() {
		return imdbInfoLink;
	}

	/** Sets the IMDb info link. */
	public final void setImdbInfoLink(String link) {
		imdbInfoLink = link;
	}

	/** Returns the spokenLanguage. */
	public final String getSpokenLanguage() {
		return spokenLanguage;
	}

	/** Sets the spokenLanguage. */
	public final void setSpokenLanguage(String slang) {
		spokenLanguage = slang;
	}

	/** Returns the textedLanguage. */
	public final String getTextedLanguage() {
		return textedLanguage;
	}

	/** Sets the textedLanguage. */
	public final void setTextedLanguage(String tlang) {
		textedLanguage = tlang;
	}

	/**  Puts the relevant information in a string format. */
	@Override
	public final String toString(){
		// The labels show what each inherited field holds here, e.g. uploaderName is the size and
		// pageTitle the magnet link.
		return "\nThePirateBayTorrent name = "+description+",\n torrentPageLink = "+infoHash+",\n Size = "+uploaderName+
				",\n Seeders = "+seedCount+",\n leechers = "+leecherCount+",\n Category = "+thumbnailUrl+
				",\n magneticLink = "+pageTitle+",\n download link = "+sourceHost+",\n Upload time = "+uploadDate+
				",\n Uploader's name = "+uploaderName3+",\n Files = "+numOfFiles+",\n IMDB link = "+
				imdbInfoLink+",\n Spoken lang. = "+spokenLanguage+",\n Texted lang. = "+textedLanguage+
				",\n Num. user of comments = "+commentCount+",\n Uplaoder's comments = "+language+
				"\n, UserCommentsArrayList = "+userComments;
	}

	/**
	 * Every field is written, so fillFromBundle can restore the whole record.
	 */
	final Bundle toBundle(){
		Bundle toBundleMap = new Bundle();
		toBundleMap.putString("torrentName", description);
		toBundleMap.putString("torrentPageLink", infoHash);
		toBundleMap.putString("size", uploaderName);
		toBundleMap.putInt("seeders", seedCount);
		toBundleMap.putInt("leechers", leecherCount);
		toBundleMap.putString("category", thumbnailUrl);
		toBundleMap.putString("uploadTime", uploadDate);
		// The key "uploaderName" holds uploaderName3, while the inherited uploaderName (the size)
		// goes under "size".
		toBundleMap.putString(uploaderNameKey, uploaderName3);
		toBundleMap.putString("magneticLink", pageTitle);
		toBundleMap.putString("torrentDownloadLink", sourceHost);
		toBundleMap.putInt(numOfFilesKey, numOfFiles);
		toBundleMap.putString(imdbInfoLinkKey, imdbInfoLink);
		toBundleMap.putString(spokenLanguageKey, spokenLanguage);
		toBundleMap.putString(textedLanguageKey, textedLanguage);
		toBundleMap.putInt("numOfUserComments", commentCount);
		toBundleMap.putString("uploadersComments", language);
		// Requires userComments to be serializable; it may be null.
		toBundleMap.putSerializable(userCommentsKey, userComments);
		return toBundleMap;
	}
	
	/**
	 * Must read the same keys as toBundle. Missing ints become 0 and missing strings become null,
	 * not the "" defaults.
	 */
	final void fillFromBundle(Bundle bundle){
		setDescription(bundle.getString("torrentName"));
		setInfoHash(bundle.getString("torrentPageLink"));
		setUploaderName(bundle.getString("size"));
		setSeedCount(bundle.getInt("seeders"));
		setLeecherCount(bundle.getInt("leechers"));
		setThumbnailUrl(bundle.getString("category"));
		setUploadDate(bundle.getString("uploadTime"));
		uploaderName3 = bundle.getString(uploaderNameKey);
		setPageTitle(bundle.getString("magneticLink"));
		setSourceHost(bundle.getString("torrentDownloadLink"));
		numOfFiles = bundle.getInt(numOfFilesKey);
		imdbInfoLink = bundle.getString(imdbInfoLinkKey);
		spokenLanguage = bundle.getString(spokenLanguageKey);
		textedLanguage = bundle.getString(textedLanguageKey);
		setCommentCount(bundle.getInt("numOfUserComments"));
		setLanguage(bundle.getString("uploadersComments"));
		@SuppressWarnings("unchecked")
		ArrayList<UserComment> userComments = (ArrayList<UserComment>) bundle.getSerializable(userCommentsKey);
		setUserComments(userComments);
	}
}
