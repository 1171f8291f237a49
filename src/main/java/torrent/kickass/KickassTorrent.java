package torrent.kickass;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;

import torrent.TorrentInfo;
import torrent.UserComment;

// Kickass Torrent info class
public final class KickassTorrent extends TorrentInfo implements Serializable {
    private final String verifiedKey = "verified";
    private final String uploaderNameKey = "uploaderName";
    private final String numOfFilesKey = "numOfFiles";
    private final String hashCodeKey = "hashCode";
    private final String downloadedTimesKey = "downloadedTimes";
    private final String screenShotsLinksKey = "screenShotsLinks";
    private final String trailerYouTubeIdKey = "trailerYouTubeId";
    private final String imdbPageIdKey = "imdbPageId";
    private final String userCommentsKey = "userCommentsArrayList";
    private boolean verified = false;
    /**
     * Holds the actual uploader name, because the inherited uploaderName holds the size.
     */
    private String uploaderName2 = null; // since uploaderName already exists in
    // TorrentInfo
    private int numOfFiles = 0;
    private String hashCode = null;
    private String downloadedTimes = null;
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

    public final String getUploaderName2() {
        return uploaderName2;
    }

    public final void setUploaderName2(String name) {
        uploaderName2 = name;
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
        return "KickassTorrent:- \n torrentName = " + description + "\n, torrentPageLink = " + infoHash
                + "\n, Size = " + uploaderName + "\n, Seeders = " + seedCount + "\n, Leechers = " + leecherCount
                + "\n, Category = " + thumbnailUrl + "\n, magneticLink = " + pageTitle
                + "\n, Torrent download link = " + sourceHost + "\n, Upload time = " + uploadDate + "\n, Verified = "
                + verified + "\n, uploaderName = " + uploaderName2 + "\n, numOfFiles = " + numOfFiles
                + "\n, downloadedTimes = " + downloadedTimes + "\n, Screenshots links = " + screenShotsLinks
                + "\n, trailerYouTubeId = " + trailerYouTubeId + "\n, imdbPageId = " + imdbPageId
                + "\n, Uploader's comments = " + language + "\n, Hash code = " + hashCode
                + "\n, Num. of user comments = " + commentCount + "\n, UserCommentsArrayList = " + userComments;
    }

    /**
     * The keys here must match fromBundle exactly. A missing key reads back as null, 0 or false.
     */
    final Bundle toBundle() {
        Bundle bundle = new Bundle();

        bundle.putString("torrentName", description);
        bundle.putString("torrentPageLink", infoHash);
        bundle.putString("size", uploaderName);
        bundle.putInt("seeders", seedCount);
        bundle.putInt("leechers", leecherCount);
        bundle.putString("category", thumbnailUrl);
        bundle.putString("magneticLink", pageTitle);
        bundle.putString("torrentDownloadLink", sourceHost);
        bundle.putString("uploadTime", uploadDate);

        bundle.putBoolean(verifiedKey, verified);
        bundle.putString(uploaderNameKey, uploaderName2);
        bundle.putInt(numOfFilesKey, numOfFiles);
        bundle.putString(downloadedTimesKey, downloadedTimes);
        // The array and the comment list go into the Bundle by reference. Changing them afterwards
        // also changes what the Bundle holds until it is parcelled.
        bundle.putStringArray(screenShotsLinksKey, screenShotsLinks);
        bundle.putString(trailerYouTubeIdKey, trailerYouTubeId);
        bundle.putString(imdbPageIdKey, imdbPageId);
        bundle.putString(hashCodeKey, hashCode);
        bundle.putString("uploadersComments", language);
        bundle.putInt("numOfUserComments", commentCount);
        bundle.putSerializable(userCommentsKey, userComments);

        return bundle;
    }

    /**
     * The cast is unchecked. It relies on toBundle having stored an ArrayList of UserComment under
     * userCommentsKey, and it yields null when that value was null.
     */
    @SuppressWarnings("unchecked")
    final void fromBundle(Bundle bundle) {
        setDescription(bundle.getString("torrentName"));
        setInfoHash(bundle.getString("torrentPageLink"));
        setUploaderName(bundle.getString("size"));
        setSeedCount(bundle.getInt("seeders"));
        setLeecherCount(bundle.getInt("leechers"));
        setThumbnailUrl(bundle.getString("category"));
        setPageTitle(bundle.getString("magneticLink"));
        setSourceHost(bundle.getString("torrentDownloadLink"));
        setUploadDate(bundle.getString("uploadTime"));

        verified = bundle.getBoolean(verifiedKey);
        uploaderName2 = bundle.getString(uploaderNameKey);
        numOfFiles = bundle.getInt(numOfFilesKey);
        downloadedTimes = bundle.getString(downloadedTimesKey);
        screenShotsLinks = bundle.getStringArray(screenShotsLinksKey);
        trailerYouTubeId = bundle.getString(trailerYouTubeIdKey);
        imdbPageId = bundle.getString(imdbPageIdKey);
        hashCode = bundle.getString(hashCodeKey);
        setLanguage(bundle.getString("uploadersComments"));
        setCommentCount(bundle.getInt("numOfUserComments"));
        setUserComments((ArrayList<UserComment>) bundle.getSerializable(userCommentsKey));
    }
}
