/*
 * Holds the details a ThePirateBayTorrent record adds to those inherited from TorrentInfo and
 * copies the record's fields into and out of an Android Bundle. toBundle writes each field under a
 * string key and fillFromBundle reads the same keys back, so a record survives the round trip only
 * while both methods agree on every key and value type. Fields that no setter or bundle has
 * touched keep their empty defaults.
 */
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
	 * Keys for the fields this class adds, shared by toBundle and fillFromBundle so both sides
	 * change together; the inherited fields use literal keys that must be kept equal by hand in
	 * both methods.
	 */
	private final String uploaderNameKey = "uploaderName";
	private final String numOfFilesKey = "numOfFiles";
	private final String imdbInfoLinkKey = "imdbInfoLink";
	private final String spokenLanguageKey = "spokenLanguage";
	private final String textedLanguageKey = "textedLanguage";
	private final String userCommentsKey = "userCommentsArrayList";

	/**
	 * A record keeps these empty strings and zero when its details page has no matching dt/dd
	 * entry.
	 */
	private String uploaderName = "";
	private int numOfFiles = 0;
	private String imdbInfoLink = "";
	private String spokenLanguage = "";
	private String textedLanguage = "";

	/**
	 * This method returns the uploaderName 
	 * of this ThePirateBayTorrent.
	 */
	public final String getUploaderName() {
		return uploaderName;
	}

	/**
	 * This method sets the uploaderName for
	 * this ThePirateBayTorrent.
	 */
	public final void setUploaderName(String uploaderName) {
		this.uploaderName = uploaderName;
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
		return "\nThePirateBayTorrent name = "+torrentName+",\n torrentPageLink = "+torrentPageLink+",\n Size = "+size+
				",\n Seeders = "+seeders+",\n leechers = "+leechers+",\n Category = "+category+
				",\n magneticLink = "+magneticLink+",\n download link = "+torrentDownloadLink+",\n Upload time = "+uploadTime+
				",\n Uploader's name = "+uploaderName+",\n Files = "+numOfFiles+",\n IMDB link = "+
				imdbInfoLink+",\n Spoken lang. = "+spokenLanguage+",\n Texted lang. = "+textedLanguage+
				",\n Num. user of comments = "+numOfUserComments+",\n Uplaoder's comments = "+uploadersComments+
				"\n, UserCommentsArrayList = "+userComments;
	}

	/**
	 * Each value goes in with a put method whose type matches the get used in fillFromBundle; for
	 * example, numOfFiles 3 is stored by putInt under "numOfFiles" and read back by getInt.
	 */
	final Bundle toBundle(){
		Bundle toBundleMap = new Bundle();
		toBundleMap.putString("torrentName", torrentName);
		toBundleMap.putString("torrentPageLink", torrentPageLink);
		toBundleMap.putString("size", size);
		toBundleMap.putInt("seeders", seeders);
		toBundleMap.putInt("leechers", leechers);
		toBundleMap.putString("category", category);
		toBundleMap.putString("uploadTime", uploadTime);
		toBundleMap.putString(uploaderNameKey, uploaderName);
		toBundleMap.putString("magneticLink", magneticLink);
		toBundleMap.putString("torrentDownloadLink", torrentDownloadLink);
		toBundleMap.putInt(numOfFilesKey, numOfFiles);
		toBundleMap.putString(imdbInfoLinkKey, imdbInfoLink);
		toBundleMap.putString(spokenLanguageKey, spokenLanguage);
		toBundleMap.putString(textedLanguageKey, textedLanguage);
		toBundleMap.putInt("numOfUserComments", numOfUserComments);
		toBundleMap.putString("uploadersComments", uploadersComments);
		// userComments may be null here, since fetchUserComments leaves it null when a page has no
		// comments.
		toBundleMap.putSerializable(userCommentsKey, userComments);
		return toBundleMap;
	}
	
	final void fillFromBundle(Bundle bundle){
		setTorrentName(bundle.getString("torrentName"));
		setTorrentPageLink(bundle.getString("torrentPageLink"));
		setSize(bundle.getString("size"));
		setSeeders(bundle.getInt("seeders"));
		setLeechers(bundle.getInt("leechers"));
		setCategory(bundle.getString("category"));
		setUploadTime(bundle.getString("uploadTime"));
		// The added fields are assigned directly, while inherited ones go through their setters.
		uploaderName = bundle.getString(uploaderNameKey);
		setMagneticLink(bundle.getString("magneticLink"));
		setTorrentDownloadLink(bundle.getString("torrentDownloadLink"));
		// getInt gives 0 for a missing key, but getString gives null, which would replace the ""
		// defaults of the string fields.
		numOfFiles = bundle.getInt(numOfFilesKey);
		imdbInfoLink = bundle.getString(imdbInfoLinkKey);
		spokenLanguage = bundle.getString(spokenLanguageKey);
		textedLanguage = bundle.getString(textedLanguageKey);
		setNumOfUserComments(bundle.getInt("numOfUserComments"));
		setUploadersComments(bundle.getString("uploadersComments"));
		// The cast is unchecked because getSerializable returns a Serializable; it matches only
		// for bundles built by toBundle, which stored an ArrayList of UserComment.
		@SuppressWarnings("unchecked")
		ArrayList<UserComment> userComments = (ArrayList<UserComment>) bundle.getSerializable(userCommentsKey);
		setUserComments(userComments);
	}
}
