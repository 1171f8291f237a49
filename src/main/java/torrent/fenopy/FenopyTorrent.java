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
     * A fresh torrent has a null screenshot array and a null comments link, so readers must handle
     * null until the details page has been parsed.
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

    /**
     * Labels show what each inherited field holds for this site, for example uploaderName is the
     * size and pageTitle is the magnet link.
     */
    @Override
    public final String toString() {
        return "FenopyTorrent:- \n name = " + description + "\n"
                + ", torrentPageLink = " + infoHash + "\n"
                + ", Size = " + uploaderName + "\n"
                + ", Seeders = " + seedCount + "\n"
                + ", Leechers = " + leecherCount + "\n"
                + ", Category = " + thumbnailUrl + "\n"
                + ", magneticLink = " + pageTitle + "\n"
                + ", Torrent download link = " + sourceHost + "\n"
                + ", Upload time = " + uploadDate + "\n"
                + ", Verified = " + verified + "\n"
                + ", Uploader's comments = " + language + "\n"
                + ", Num. of screenshots = " + numOfScreenShots + "\n"
                + ", Screenshots links = " + Arrays.toString(screenshotsLinks) + "\n"
                + ", Hash code = " + hashCode + "\n"
                + ", User's comments page link = " + userCommentsPageLink + "\n"
                + ", Num. of user comments = " + commentCount + "\n"
                + ", UserCommentsArrayList = " + userComments ;
    }

    /**
     * Flattens all fields into a Bundle. The key strings are the contract with fromBundle, and the
     * user comments go in as a Serializable list.
     */
    final Bundle toBundle() {

        Bundle torrent = new Bundle() ;

        torrent.putString("torrentName", description);
        torrent.putString("torrentPageLink", infoHash);
        torrent.putString("size", uploaderName);
        torrent.putInt("seeders", seedCount);
        torrent.putInt("leechers", leecherCount) ;
        torrent.putString("category", thumbnailUrl);
        torrent.putString("magneticLink", pageTitle);
        torrent.putString("torrentDownloadLink", sourceHost);
        torrent.putString("uploadTime", uploadDate);

        torrent.putBoolean("verified", verified) ;
        torrent.putInt("numOfScreenShots", numOfScreenShots) ;
        torrent.putStringArray("screenshotsLinks", screenshotsLinks) ;
        torrent.putString("hashCode", hashCode) ;
        torrent.putString("uploadersComments", language) ;
        torrent.putString(userCommentsPageLinkKey, userCommentsPageLink) ;
        torrent.putInt("numOfUserComments", commentCount) ;

        // userComments must be serializable for the Bundle to carry it.
        torrent.putSerializable("userCommentsListRowArrayList", userComments);

        return torrent ;
    }

    /**
     * Inverse of toBundle. Missing keys give Bundle defaults: null strings and arrays, 0, and
     * false.
     */
    final void fromBundle(Bundle torrent) {

        this.setDescription(torrent.getString("torrentName"));
        this.setInfoHash(torrent.getString("torrentPageLink"));
        this.setUploaderName(torrent.getString("size"));
        this.setSeedCount(torrent.getInt("seeders"));
        this.setLeecherCount(torrent.getInt("leechers"));
        this.setThumbnailUrl(torrent.getString("category"));
        this.setPageTitle(torrent.getString("magneticLink"));
        this.setSourceHost(torrent.getString("torrentDownloadLink"));
        this.setUploadDate(torrent.getString("uploadTime"));

        verified = torrent.getBoolean(verifiedKey) ;
        numOfScreenShots = torrent.getInt(numOfScreenShotsKey) ;
        screenshotsLinks = torrent.getStringArray(screenshotsLinksKey) ;
        hashCode = torrent.getString(hashCodeKey) ;
        this.setLanguage(torrent.getString("uploadersComments"));
        userCommentsPageLink = torrent.getString(userCommentsPageLinkKey) ;
        this.setCommentCount(torrent.getInt("numOfUserComments"));

        // Raw cast: the stored list is assumed to hold UserComment elements, as written by
        // toBundle.
        this.setUserComments((ArrayList) torrent.getSerializable("userCommentsListRowArrayList")) ;
    }
}
