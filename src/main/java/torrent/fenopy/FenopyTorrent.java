/*
 * Holds the Fenopy-specific details of one torrent on top of the fields inherited from
 * TorrentInfo, and copies its whole state into and out of an Android Bundle. FenopyPageParser
 * fills the search-result fields first, and later fills the verified flag, screenshots, hash,
 * comments link and comment list from the details and comments pages. toBundle and fromBundle must
 * agree on keys: the five private key fields serve the fields declared here, and string literals
 * serve the inherited ones.
 */
package torrent.fenopy;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import torrent.TorrentInfo;

/**
 * Object of this class contains information about a Fenopy torrent
 */

public final class FenopyTorrent extends TorrentInfo implements Serializable {

    // Keys for storing the torrent info in a bundle
    private final String verifiedKey = "verified" ;
    private final String numOfScreenShotsKey = "numOfScreenShots" ;
    private final String screenshotsLinksKey = "screenshotsLinks" ;
    private final String hashCodeKey = "hashCode" ;
    private final String userCommentsPageLinkKey = "userCommentsPageLink" ;
    private boolean verified ;
    private int numOfScreenShots ;
    private String[] screenshotsLinks ;
    private String hashCode ;
    // Link for the user comments page, empty if there are no user comments.
    private String userCommentsPageLink ;

    /**
     * These defaults describe a torrent whose details page has not been parsed: not verified, no
     * screenshots, an empty hash. userCommentsPageLink starts null and becomes a link or empty
     * only when FenopyPageParser.setTorrentDetails sets it.
     */
    public FenopyTorrent() {
        super() ;
        verified = false ;
        numOfScreenShots = 0 ;
        screenshotsLinks = null ;
        hashCode = "" ;
        userCommentsPageLink = null ;
    }

    /**
     *
     * @return If the torrent is verified.
     */
    public final boolean isVerified() {
        return verified ;
    }

    /**
     *
     * @param verified If the torrent is verified.
     */
    public final void setVerified(boolean verified) {
        this.verified = verified ;
    }

    /**
     *
     * @return Number of screen shots.
     */
    public final int getNumOfScreenShots() {
        return numOfScreenShots ;
    }

    /**
     *
     * @param numOfScreenShots Number of screen shots.
     */
    public final void setNumOfScreenShots(int numOfScreenShots) {
        this.numOfScreenShots = numOfScreenShots ;
    }

    /**
     *
     * @return array of screen shots links.
     */
    public final String[] getScreenshotsLinks() {
        // Returns the stored array itself, so changes made by the caller show up in this torrent.
        // It is null until screenshots have been parsed.
        return screenshotsLinks ;
    }

    /**
     *
     * @param screenshotsLinks array of screen shots links.
     */
    public final void setScreenshotsLinks(String[] screenshotsLinks){
        this.screenshotsLinks = screenshotsLinks ;
    }

    /**
     *
     * @return Hash code.
     */
    public final String getHashCode() {
        return hashCode ;
    }

    /**
     *
     * @param hashCode Hash code.
     */
    public final void setHashCode(String hashCode) {
        this.hashCode = hashCode ;
    }

    /**
     *
     * @return URL of the user comments page, empty if there are no user comments.
     */
    public final String getUserCommentsPageLink() {
        return userCommentsPageLink ;
    }

    /**
     *
     * @param link Link for the user comments page,
     *             empty if there are no user comments.
     */
    public final void setUserCommentsPageLink(String link) {
        this.userCommentsPageLink = link ;
    }

    @Override
    public final String toString() {
        // Arrays.toString prints "null" for a screenshot array that was never set, instead of
        // throwing.
        return "FenopyTorrent:- \n name = " + torrentName + "\n"
                + ", torrentPageLink = " + torrentPageLink + "\n"
                + ", Size = " + size + "\n"
                + ", Seeders = " + seeders + "\n"
                + ", Leechers = " + leechers + "\n"
                + ", Category = " + category + "\n"
                + ", magneticLink = " + magneticLink + "\n"
                + ", Torrent download link = " + torrentDownloadLink + "\n"
                + ", Upload time = " + uploadTime + "\n"
                + ", Verified = " + verified + "\n"
                + ", Uploader's comments = " + uploadersComments + "\n"
                + ", Num. of screenshots = " + numOfScreenShots + "\n"
                + ", Screenshots links = " + Arrays.toString(screenshotsLinks) + "\n"
                + ", Hash code = " + hashCode + "\n"
                + ", User's comments page link = " + userCommentsPageLink + "\n"
                + ", Num. of user comments = " + numOfUserComments + "\n"
                + ", UserCommentsArrayList = " + userComments ;
    }

    /**
     * Stores every field under a fixed key, and fromBundle reads the same keys back. A key changed
     * in only one of the two methods makes that field come back as a default. The comment list is
     * stored as a single Serializable value.
     */
    final Bundle toBundle() {

        Bundle torrent = new Bundle() ;

        torrent.putString("torrentName", torrentName);
        torrent.putString("torrentPageLink", torrentPageLink);
        torrent.putString("size", size);
        torrent.putInt("seeders", seeders);
        torrent.putInt("leechers", leechers) ;
        torrent.putString("category", category);
        torrent.putString("magneticLink", magneticLink);
        torrent.putString("torrentDownloadLink", torrentDownloadLink);
        torrent.putString("uploadTime", uploadTime);

        torrent.putBoolean(verifiedKey, verified) ;
        torrent.putInt(numOfScreenShotsKey, numOfScreenShots) ;
        torrent.putStringArray(screenshotsLinksKey, screenshotsLinks) ;
        torrent.putString(hashCodeKey, hashCode) ;
        torrent.putString("uploadersComments", uploadersComments) ;
        torrent.putString(userCommentsPageLinkKey, userCommentsPageLink) ;
        torrent.putInt("numOfUserComments", numOfUserComments) ;

        torrent.putSerializable("userCommentsListRowArrayList", userComments);

        return torrent ;
    }

    /**
     * Overwrites this torrent in place. A key missing from the bundle gives Bundle's defaults:
     * null for strings, arrays and the list, false for verified and 0 for counts.
     */
    final void fromBundle(Bundle torrent) {

        this.setTorrentName(torrent.getString("torrentName"));
        this.setTorrentPageLink(torrent.getString("torrentPageLink"));
        this.setSize(torrent.getString("size"));
        this.setSeeders(torrent.getInt("seeders"));
        this.setLeechers(torrent.getInt("leechers"));
        this.setCategory(torrent.getString("category"));
        this.setMagneticLink(torrent.getString("magneticLink"));
        this.setTorrentDownloadLink(torrent.getString("torrentDownloadLink"));
        this.setUploadTime(torrent.getString("uploadTime"));

        // Fields declared in this class are assigned directly, while inherited ones go through
        // their setters.
        verified = torrent.getBoolean(verifiedKey) ;
        numOfScreenShots = torrent.getInt(numOfScreenShotsKey) ;
        screenshotsLinks = torrent.getStringArray(screenshotsLinksKey) ;
        hashCode = torrent.getString(hashCodeKey) ;
        this.setUploadersComments(torrent.getString("uploadersComments"));
        userCommentsPageLink = torrent.getString(userCommentsPageLinkKey) ;
        this.setNumOfUserComments(torrent.getInt("numOfUserComments"));

        // The raw ArrayList cast is unchecked; the value is whatever toBundle stored under this
        // key, or null if the key is absent.
        this.setUserComments((ArrayList) torrent.getSerializable("userCommentsListRowArrayList")) ;
    }
}
