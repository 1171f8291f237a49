/*
 * Holds one search result plus the extra details from its page, on top of the fields inherited
 * from TorrentInfo. toBundle and fromBundle copy the fields to and from an Android Bundle under
 * fixed keys. The pair must stay in step: each key written by one must be read by the other with
 * the same type. Bundle getters return null, 0 or false for an absent key, so a bundle lacking a
 * key leaves that field at its default.
 */
package torrent.kickass;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;

import torrent.TorrentInfo;
import torrent.UserComment;

// Kickass Torrent info class
public final class KickassTorrent extends TorrentInfo implements Serializable {
    /**
     * Bundle keys for the fields declared here; the inherited fields use string literals written
     * inline in toBundle and fromBundle.
     */
    private final String verifiedKey = "verified";
    private final String uploaderNameKey = "uploaderName";
    private final String numOfFilesKey = "numOfFiles";
    private final String hashCodeKey = "hashCode";
    private final String downloadedTimesKey = "downloadedTimes";
    private final String screenShotsLinksKey = "screenShotsLinks";
    private final String trailerYouTubeIdKey = "trailerYouTubeId";
    private final String imdbPageIdKey = "imdbPageId";
    /**
     * This key differs from the field name, so it must match exactly in both bundle methods.
     */
    private final String userCommentsKey = "userCommentsArrayList";
    private boolean verified = false;
    private String uploaderName = null;
    private int numOfFiles = 0;
    private String hashCode = null;
    /**
     * A string because the parser stores matched text such as "1,234 times", or "0" when nothing
     * is found.
     */
    private String downloadedTimes = null;
    /**
     * Null when the page had no screenshots or one of them lacked a link.
     */
    private String screenShotsLinks[] = null;
    private String trailerYouTubeId = null;
    private String imdbPageId = null;

    public KickassTorrent() {
        super();
    }

    public final boolean isVerified() {
        return verified;
    }

    public final void setVerified(boolean verified) {
        this.verified = verified;
    }

    public final String getUploaderName() {
        return uploaderName;
    }

    public final void setUploaderName(String name) {
        uploaderName = name;
    }

    public final int getNumOfFiles() {
        return numOfFiles;
    }

    public final void setNumOfFiles(int numOfFiles) {
        this.numOfFiles = numOfFiles;
    }

    public final String getHashCode() {
        return hashCode;
    }

    public final void setHashCode(String hashCode) {
        this.hashCode = hashCode;
    }

    public final String getDownloadedTimes() {
        return downloadedTimes;
    }

    public final void setDownloadedTimes(String downloadedTimes) {
        this.downloadedTimes = downloadedTimes;
    }

    public final String getTrailerYouTubeId() {
        return trailerYouTubeId;
    }

    public final String[] getScreenShotsLinks() {
        return screenShotsLinks;
    }

    public final void setScreenShotsLinks(String[] screenShotsLinks) {
        this.screenShotsLinks = screenShotsLinks;
    }

    public final void setTrailerYouTubeId(String trailerYouTubeId) {
        this.trailerYouTubeId = trailerYouTubeId;
    }

    public final String getImdbPageId() {
        return imdbPageId;
    }

    public final void setImdbPageId(String imdbPageId) {
        this.imdbPageId = imdbPageId;
    }

    @Override
    public final String toString() {
        // screenShotsLinks is an array, so concatenation prints its type-and-hash form, not the
        // links.
        return "KickassTorrent:- \n torrentName = " + torrentName + "\n, torrentPageLink = " + torrentPageLink
                + "\n, Size = " + size + "\n, Seeders = " + seeders + "\n, Leechers = " + leechers
                + "\n, Category = " + category + "\n, magneticLink = " + magneticLink
                + "\n, Torrent download link = " + torrentDownloadLink + "\n, Upload time = " + uploadTime + "\n, Verified = "
                + verified + "\n, uploaderName = " + uploaderName + "\n, numOfFiles = " + numOfFiles
                + "\n, downloadedTimes = " + downloadedTimes + "\n, Screenshots links = " + screenShotsLinks
                + "\n, trailerYouTubeId = " + trailerYouTubeId + "\n, imdbPageId = " + imdbPageId
                + "\n, Uploader's comments = " + uploadersComments + "\n, Hash code = " + hashCode
                + "\n, Num. of user comments = " + numOfUserComments + "\n, UserCommentsArrayList = " + userComments;
    }

    /**
     * Own fields use the key constants, and inherited ones use literals; fromBundle must read the
     * same names.
     */
    final Bundle toBundle() {
        Bundle bundle = new Bundle();

        bundle.putString("torrentName", torrentName);
        bundle.putString("torrentPageLink", torrentPageLink);
        bundle.putString("size", size);
        bundle.putInt("seeders", seeders);
        bundle.putInt("leechers", leechers);
        bundle.putString("category", category);
        bundle.putString("magneticLink", magneticLink);
        bundle.putString("torrentDownloadLink", torrentDownloadLink);
        bundle.putString("uploadTime", uploadTime);

        bundle.putBoolean(verifiedKey, verified);
        bundle.putString(uploaderNameKey, uploaderName);
        bundle.putInt(numOfFilesKey, numOfFiles);
        bundle.putString(downloadedTimesKey, downloadedTimes);
        bundle.putStringArray(screenShotsLinksKey, screenShotsLinks);
        bundle.putString(trailerYouTubeIdKey, trailerYouTubeId);
        bundle.putString(imdbPageIdKey, imdbPageId);
        bundle.putString(hashCodeKey, hashCode);
        bundle.putString("uploadersComments", uploadersComments);
        bundle.putInt("numOfUserComments", numOfUserComments);
        bundle.putSerializable(userCommentsKey, userComments);

        return bundle;
    }

    @SuppressWarnings("unchecked")
    final void fromBundle(Bundle bundle) {
        setTorrentName(bundle.getString("torrentName"));
        setTorrentPageLink(bundle.getString("torrentPageLink"));
        setSize(bundle.getString("size"));
        setSeeders(bundle.getInt("seeders"));
        setLeechers(bundle.getInt("leechers"));
        setCategory(bundle.getString("category"));
        setMagneticLink(bundle.getString("magneticLink"));
        setTorrentDownloadLink(bundle.getString("torrentDownloadLink"));
        setUploadTime(bundle.getString("uploadTime"));

        // Fields declared here are assigned directly, while inherited ones go through their
        // setters.
        verified = bundle.getBoolean(verifiedKey);
        uploaderName = bundle.getString(uploaderNameKey);
        numOfFiles = bundle.getInt(numOfFilesKey);
        downloadedTimes = bundle.getString(downloadedTimesKey);
        screenShotsLinks = bundle.getStringArray(screenShotsLinksKey);
        trailerYouTubeId = bundle.getString(trailerYouTubeIdKey);
        imdbPageId = bundle.getString(imdbPageIdKey);
        hashCode = bundle.getString(hashCodeKey);
        setUploadersComments(bundle.getString("uploadersComments"));
        setNumOfUserComments(bundle.getInt("numOfUserComments"));
        setUserComments((ArrayList<UserComment>) bundle.getSerializable(userCommentsKey));
    }
}
