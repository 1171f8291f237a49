/*
 * Turns jsoup documents of Fenopy search-result, torrent-details and user-comments pages into
 * FenopyTorrent objects. parseRecords finds the results table and hands its rows to
 * parseTorrentRows, which fills one torrent per row through the small process helpers.
 * setTorrentDetails and setUserComments later add to an already parsed torrent from its details
 * and comments pages. The searchState given to the three-argument constructor is shared:
 * parseRecords writes the record count into it, and the link helpers read the site URL prefix from
 * it. Nearly every step catches its own exceptions, shows the one shared error dialog and reports
 * the exception, so a bad field usually leaves a default instead of aborting the page.
 */
package torrent.fenopy;

import android.app.Activity;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.a.a.l;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import torrent.MessageDialog;
import torrent.TorrentSearch;
import torrent.UserComment;
import torrent.pro.R;

public final class FenopyPageParser {
    private final String logTag = "FenopyParser" ;
    private l logger = l.a(logTag) ;
    private Activity activity ;
    private SearchAsyncTask searchTask ;
    /**
     * Stays null when the two-argument constructor is used, yet parseRecords (for task type 1) and
     * the link helpers read it, so parsing a results page needs the three-argument constructor.
     */
    private PageState searchState ;
    /**
     * One error dialog, built once here and shown again by every catch block, so repeated failures
     * reuse the same dialog.
     */
    private MessageDialog alert ;

    public FenopyPageParser(Activity activity, SearchAsyncTask searchTask) {
        this.activity = activity ;
        this.searchTask = searchTask ;
        alert = new MessageDialog(activity, MessageDialog.MessageType.ERROR, activity.getString(R.string.error_msg)) ;
    }

    public FenopyPageParser(Activity activity, SearchAsyncTask searchTask,
                            PageState searchState) {
        this(activity, searchTask) ;
        this.searchState = searchState ;
    }

    /**
     * Returns null when there is no element with id search_table, when anything here throws, or
     * when parseTorrentRows returns null. A table holding only its header row yields an empty
     * list, so a caller can tell "no table" from "no rows".
     */
    final ArrayList<FenopyTorrent> parseRecords(Document doc) {
        logger.a((Object) "parseHtmlPageForRecords() starts");
        ArrayList<FenopyTorrent> fenopyTorrents = null ;

        try {
            // Getting the table containing torrents
            Element tableContainingRecords = doc.getElementById("search_table");
            Elements trTags = null ;

            if (tableContainingRecords != null) {
                // The number of records is only read for task type 1, the first page of results
                if (searchTask.getTaskType() == 1) {
                    // The count is written before the rows are parsed; a null searchState would
                    // throw here, and the catch below would then make the result null.
                    searchState.setNumOfRecords(extractNumberOfRecords(doc));
                }
                trTags = tableContainingRecords.getElementsByTag("tr");
                fenopyTorrents = parseTorrentRows(trTags);
            } else {
                logger.a((Object) "In parseHtmlPageForRecords(), no record found");
            }

        } catch (Exception e) {
            logger.a("In parseHtmlPageForRecords(). Exception", e);
            alert.show();
            TorrentSearch.reportSilentException(e);
        }

        logger.a((Object) "parseHtmlPageForRecords() ends");
        return fenopyTorrents ;
    }

    /**
     * Builds one FenopyTorrent per row after skipping the first row. Each cell is read in its own
     * try block, so a broken cell leaves that field at its default and the row is still added.
     * Only an exception escaping those blocks reaches the outer catch and makes the whole result
     * null; for example, a missing seeders or leechers cell, because those blocks catch only
     * NumberFormatException. Null input also gives null, and every null result shows the dialog.
     */
    private ArrayList<FenopyTorrent> parseTorrentRows(Elements trTags) {
        logger.a((Object) "getFenopyTorrents(trTags) starts");

        ArrayList<FenopyTorrent> fenopyTorrents = null ;
        Exception rowsException = null ;

        if (trTags != null) {
            try {
                boolean firstRow = true; // First row in a table is column names
                fenopyTorrents = new ArrayList<>();

                FenopyTorrent fenopyTorrent;
                for (Element trTag : trTags) {
                    // Ignoring the first row in a table which is column names
                    if (firstRow == true) {
                        firstRow = false;
                    } else {
                        fenopyTorrent = new FenopyTorrent();

                        // td tags in a tr tag
                        Elements tdTags = trTag.getElementsByTag("td");
                        try {
                            // tdTags.get(0) is name, torrent page link and category
                            procesForTorNameTorPageLinkCategory(fenopyTorrent, tdTags.get(0));
                        } catch (Exception e) {
                            logger.a("In procesForTorNameTorPageLinkCategory(), Exception", e);
                            alert.show();
                            TorrentSearch.reportSilentException(e);
                        }

                        try {
                            // A verified torrent has an image in tdTags.get(1)
                            procesForVerifiedTorrent(fenopyTorrent, tdTags.get(1));
                        } catch (Exception e) {
                            logger.a("In procesForVerifiedTorrent(), Exception", e);
                            alert.show();
                            TorrentSearch.reportSilentException(e);
                        }

                        // The download and magnet links are the second and third anchors (indexes
                        // 1 and 2) in cell 2; with fewer anchors, get throws
                        // IndexOutOfBoundsException, which is caught here and leaves that link
                        // unset.
                        try {
                            // Link to download the torrent
                            processForTorrentDownloadLink(fenopyTorrent, tdTags.get(2).getElementsByTag("a").get(1));
                        } catch (Exception e) {
                            logger.a("in processForTorrentDownloadLink()", e);
                            alert.show();
                            TorrentSearch.reportSilentException(e);
                        }

                        try {
                            // Magnet link
                            processForMagneticLink(fenopyTorrent, tdTags.get(2).getElementsByTag("a").get(2));
                        } catch (Exception e) {
                            logger.a("in processForMagneticLink()", e);
                            alert.show();
                            TorrentSearch.reportSilentException(e);
                        }

                        // Starts empty so that setSize below still runs when cell 3 is missing.
                        String size = "";

                        try {
                            // Size
                            size = tdTags.get(3).text();
                        } catch (Exception e) {
                            logger.a("processForSize()", e);
                            alert.show();
                            TorrentSearch.reportSilentException(e);
                        }
                        fenopyTorrent.setSize(size);

                        try {
                            // Upload time
                            processForUploadTime(fenopyTorrent, tdTags.get(4));
                        } catch (Exception e) {
                            logger.a("processForUploadTime()", e);
                            alert.show();
                            TorrentSearch.reportSilentException(e);
                        }

                        int number;
                        // Seeders
                        try {
                            // A count that is not a plain integer, such as "1,234", throws
                            // NumberFormatException and is stored as 0. A missing cell throws
                            // IndexOutOfBoundsException instead, which is not caught here and
                            // discards the whole list.
                            number = Integer.parseInt(tdTags.get(5).text());
                        } catch (NumberFormatException nfe) {
                            logger.a("processForSeeders()", nfe);
                            alert.show();
                            TorrentSearch.reportSilentException(nfe);
                            number = 0;
                        }
                        fenopyTorrent.setSeeders(number);

                        // Leechers
                        try {
                            number = Integer.parseInt(tdTags.get(6).text());
                        } catch (NumberFormatException nfe) {
                            logger.a("processForLeechers()", nfe);
                            alert.show();
                            TorrentSearch.reportSilentException(nfe);
                            number = 0;
                        }
                        fenopyTorrent.setLeechers(number);
                        fenopyTorrents.add(fenopyTorrent);
                    }
                }
            } catch (Exception e) {
                // Kept rather than handled here so that the reset to null and the dialog below run
                // in one place after the loop.
                rowsException = e;
            }
        }

        if (rowsException != null) {
            logger.a("getFenopyTorrents(trTags), Exception: ", rowsException);
            TorrentSearch.reportSilentException(rowsException);
            // Rows already collected are thrown away, so a failure outside the per-cell blocks
            // returns nothing for the page.
            fenopyTorrents = null;
        }

        if (fenopyTorrents == null) {
            logger.a((Object) ("getFenopyTorrents(trTags) ends, the fenopyTorrents = " + fenopyTorrents));
            alert.show();
        } else {
            logger.a((Object) ("getFenopyTorrents(trTags) ends, the fenopyTorrents.size() = " + fenopyTorrents.size()));
        }

        return fenopyTorrents ;
    }

    /**
     * Fills the details-page fields of an already parsed torrent in four independent blocks:
     * screenshots, uploader comments, the user-comment count with its page link, and the info
     * hash. Each block catches its own exceptions, so a failure in one still lets the later blocks
     * run. With no matching element, a field keeps its earlier value, except the uploader
     * comments, the comment count and the comments link, which are always set.
     */
    final void setTorrentDetails(Document torrentDetailsPageDocument,
                                  FenopyTorrent torrent) {

        logger.a((Object) "setTorrentDetails() starts") ;

        try {
            int c;

            ///////////////////////////////////////////////////////
            try {
                Element divScreenshots = torrentDetailsPageDocument.select("div.preview").first() ;
                if (divScreenshots != null) {
                    final Elements aTags = divScreenshots.getElementsByTag("a") ;
                    String[] screenshotsLinks ;
                    // The count and the array length both come from the number of anchors in the
                    // first div.preview, so numOfScreenShots matches screenshotsLinks.length.
                    // Without that div, both keep their constructor defaults of 0 and null.
                    c = aTags.size() ;
                    torrent.setNumOfScreenShots(c);
                    screenshotsLinks = new String[c] ;
                    int i = 0 ;
                    for (Element element: aTags){
                        screenshotsLinks[i] = element.attr("href") ;
                        i += 1 ;
                    }
                    torrent.setScreenshotsLinks(screenshotsLinks) ;
                }
            } catch (Exception ex) {
                logger.a("obtainScreenshots()", ex) ;
                alert.show();
                TorrentSearch.reportSilentException(ex);
            }

            ////////////////////////////////////////////////////////////
            String uploadersComments = "";
            try {

                Element fTextDiv = torrentDetailsPageDocument.getElementById("f_text") ;
                if (fTextDiv != null) {

                    Elements pTags = fTextDiv.getElementsByTag("p");
                    StringBuilder builder = new StringBuilder(1000);

                    // Each p tag becomes one line ending in a newline, and only the first link or
                    // image of a paragraph is used. For example, a p with own text "Mirror:" and a
                    // link reading "site" gives "Mirror: site\n".
                    for (Element pTag : pTags) {
                        // A p tag with a link: its own text followed by the link text
                        if (pTag.getElementsByTag("a").first() != null) {
                            builder.append(pTag.ownText());
                            builder.append(" ");
                            builder.append(pTag.getElementsByTag("a").first().text());

                        // A p tag with an image: its own text followed by the image source
                        } else if (pTag.getElementsByTag("img").first() != null) {
                            builder.append(pTag.ownText());
                            builder.append(" ");
                            builder.append(pTag.getElementsByTag("img").first().attr("src"));

                        } else {
                            builder.append(pTag.text());
                        }

                        builder.append("\n");
                    }
                    uploadersComments = builder.toString();
                }

            } catch (Exception ex) {
                logger.a("obtainUploadersComments()", ex);
                alert.show();
                TorrentSearch.reportSilentException(ex);
            }
            torrent.setUploadersComments(uploadersComments);

            //////////////////////////////////////////////////////
            try {
                Elements h4Tags = torrentDetailsPageDocument.getElementsByTag("h4") ;
                // The third h4 heading holds the count in parentheses; for example, "Comments
                // (12)" gives the lazy group "12" and then 12. With no parentheses, find() fails,
                // group(1) throws IllegalStateException, and the outer catch sets the count to 0.
                if (h4Tags.size() > 2) {
                    String stringElement = h4Tags.get(2).text() ;
                    Pattern p = Pattern.compile("\\((.*?)\\)");
                    Matcher regexMatcher = p.matcher(stringElement);
                    regexMatcher.find();
                    int number;
                    try {
                        number = Integer.parseInt(regexMatcher.group(1).trim());
                    } catch (NumberFormatException nfe) {
                        logger.a("obtainNumOfUserComments()", nfe);
                        alert.show();
                        TorrentSearch.reportSilentException(nfe);
                        number = 0;
                    }
                    c = number ;
                } else {
                    // With fewer than three h4 headings, no count is shown, so the torrent gets 0
                    // comments and, below, an empty comments link.
                    c = 0 ;
                }
            } catch (Exception ex) {
                logger.a("In obtainNumOfUserComments()", ex);
                alert.show();
                TorrentSearch.reportSilentException(ex);
                c = 0 ;
            }
            torrent.setNumOfUserComments(c);

            // The comments link is built from the details-page link, for example
            // "<page link>/comments". It is set to empty rather than null when there
            // are no comments, which matches the documented contract of the getter.
            if (torrent.getNumOfUserComments() > 0) {
                torrent.setUserCommentsPageLink(torrent.getTorrentPageLink() + "/comments");
            } else {
                torrent.setUserCommentsPageLink("");
            }

            ////////////////////////////////////////////////////////////
            try {
                Element divInfoHash = torrentDetailsPageDocument.select("div.infohash").first() ;
                if (divInfoHash != null) {
                    // Takes the own text of the first anchor in the first div.infohash. If that
                    // div has no anchor, first() returns null, and the NullPointerException is
                    // caught below, leaving the hash unchanged.
                    torrent.setHashCode(divInfoHash.getElementsByTag("a").first().ownText()) ;
                }
            } catch (Exception ex) {
                logger.a("obtainHashCode()", ex);
                alert.show();
                TorrentSearch.reportSilentException(ex);
            }

        } catch (Exception ex) {
            logger.a("Exception in setTorrentDetails()", ex);
            alert.show();
            TorrentSearch.reportSilentException(ex);

        }

        logger.a((Object) "setTorrentDetails() ends");
    }

    /**
     * Builds the list in two passes. Each div.r1 creates a UserComment holding its text as the
     * user name and time, then the i-th div.r2 supplies the comment text of the i-th entry. The
     * list is set on the torrent even after an exception, so entries made before a failure are
     * kept. If there are more r2 than r1 divs, the second pass ends with an
     * IndexOutOfBoundsException.
     */
    final void setUserComments(Document userCommentsPageDocument, FenopyTorrent fenopyTorrent) {

        logger.a((Object) "setUserComments() starts") ;

        ArrayList<UserComment> userCommentsArrayList = new ArrayList<UserComment>() ;

        try {
            String userName ;
            UserComment userComment ;

            for (Element divR1 : userCommentsPageDocument.select("div.r1")) {
                userName = divR1.text() ;
                userComment = new UserComment() ;
                userComment.setUserNameAndTime(userName);
                userCommentsArrayList.add(userComment) ;
            }

            int i = 0 ;
            for (Element divR2 : userCommentsPageDocument.select("div.r2")) {
                Elements pElements = divR2.getElementsByTag("p") ;
                int numOfParagraphs = pElements.size() ;
                // j counts paragraphs from 1 so that a newline goes between paragraphs but not
                // after the last one; three paragraphs a, b and c give "a\nb\nc".
                int j = 1 ;
                final StringBuilder builder = new StringBuilder(100) ;
                for (Element pElement: pElements) {
                    builder.append(TorrentSearch.htmlToText(pElement.html())) ;
                    if (j < numOfParagraphs) {
                        builder.append("\n") ;
                    }
                    j += 1 ;
                }
                userCommentsArrayList.get(i).setComment(builder.toString());
                i += 1 ;
            }

        } catch (Exception ex) {
            logger.a("setUserComments()", ex) ;
            alert.show();
            TorrentSearch.reportSilentException(ex);
        }

        fenopyTorrent.setUserComments(userCommentsArrayList);

        logger.a((Object) "setUserComments() ends") ;
    }

    private void procesForTorNameTorPageLinkCategory(FenopyTorrent fenopyTorrent, Element currentNameTag) {

        // tag = td class=tdleft
        //Torrent name
        Element nameAndTorrentPageLinkElement = currentNameTag.getAllElements().get(1);
        fenopyTorrent.setTorrentName(nameAndTorrentPageLinkElement.text());

        // Link to torrent Details page
        String currentTorrentPageLink = nameAndTorrentPageLinkElement.attr("href");
        // The details-page link is prefixed with the selected site URL prefix.
        fenopyTorrent.setTorrentPageLink(searchState.getPageInfo().getFenopyUrlPrefix() + currentTorrentPageLink);

        // Category
        String category = currentNameTag.ownText();
        // Drops the first character of the cell's own text. An empty own text throws
        // StringIndexOutOfBoundsException, which the caller catches, leaving the category unset.
        category = category.substring(1) ;
        fenopyTorrent.setCategory(category);
    }

    private void procesForVerifiedTorrent(FenopyTorrent fenopyTorrent, Element verifiedElement) {

        // True only when the cell holds exactly one img; zero or several images both give false.
        boolean verifiedTorrent = (verifiedElement.getElementsByTag("img").size() == 1) ;
        fenopyTorrent.setVerified(verifiedTorrent);
    }

    private void processForTorrentDownloadLink(FenopyTorrent fenopyTorrent, Element aTag) {

        String onclickTagValue = aTag.attr("onclick") ;
        // For an onclick value such as window.location.href='/get/abc.torrent', the lazy group
        // captures /get/abc.torrent, which is trimmed and prefixed with the site URL prefix. If
        // nothing matches, group(1) throws IllegalStateException, which the caller catches.
        Pattern urlPattern = Pattern.compile("window.location.href='(.*?)'");
        final Matcher matcher = urlPattern.matcher(onclickTagValue) ;
        matcher.find() ;

        String torrentDownloadLink = searchState.getPageInfo().getFenopyUrlPrefix() + matcher.group(1).trim();
        fenopyTorrent.setTorrentDownloadLink(torrentDownloadLink);
    }

    private void processForMagneticLink(FenopyTorrent fenopyTorrent, Element aTag) {
        fenopyTorrent.setMagneticLink(aTag.attr("href"));
    }

    private void processForUploadTime(FenopyTorrent fenopyTorrent, Element tdTag) {
        fenopyTorrent.setUploadTime(tdTag.text());
    }

    /**
     * Reads the total hit count from the joined text of all h2 tags. A header equal, ignoring
     * case, to the nothing_found string returns 0 without parsing. Otherwise the lazy group
     * between "from" and ")" is parsed: "... from 2500)" gives 2500, which is capped to 1000. A
     * failed parse returns 0 and shows the dialog.
     */
    private int extractNumberOfRecords(Document doc) {

        logger.a((Object) "setNumberOfRecords() starts");
        int numOfRecords = 0 ;

        try {
            String headerText = doc.getElementsByTag("h2").text() ;
            headerText = headerText.trim();
            if (!headerText.equalsIgnoreCase(activity.getString(R.string.nothing_found))) {
                Matcher matcher = Pattern.compile("from(.*?)\\)").matcher(headerText);
                matcher.find();
                try {
                    numOfRecords = Integer.parseInt(matcher.group(1).trim());
                    if (numOfRecords > 1000) {
                        // Capped at 1000 records
                        numOfRecords = 1000;
                    }
                } catch (NumberFormatException nfe) {
                    logger.a("in setNumberOfRecords()", nfe);
                    alert.show();
                    numOfRecords = 0;
                    TorrentSearch.reportSilentException(nfe);
                }
            }
        } catch (Exception ex) {
            logger.a("in setNumberOfRecords()", ex);
            alert.show();
            numOfRecords = 0;
            TorrentSearch.reportSilentException(ex);
        }

        logger.a((Object) ("setNumberOfRecords() ends, numOfRecords = " + numOfRecords));
        return numOfRecords ;
    }
}
