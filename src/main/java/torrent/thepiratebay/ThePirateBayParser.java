package torrent.thepiratebay;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;

import torrent.MessageDialog;
import torrent.TorrentSearch;
import torrent.UserComment;
import torrent.pro.R;

/**
 * Parses ThePirateBay search and detail pages
 * into ThePirateBayTorrent objects.
 */

public final class ThePirateBayParser{
	/**
	 * Shows the same error dialog on every caught failure, so one malformed row can raise it
	 * several times.
	 */
	private MessageDialog errorNotifier;
	private final String tag = "ThePirateBayParser";
	private torrent.thepiratebay.SearchState searchState;
	private torrent.thepiratebay.SearchTask searchTask;

	/**
	 * Every step of the parse logs through this logger under the tag above.
	 */
	org.a.a.l logger = org.a.a.l.a(tag);

	public ThePirateBayParser(Activity activity, torrent.thepiratebay.SearchTask searchTask){
		this.searchTask = searchTask;
		errorNotifier = new MessageDialog(activity, MessageDialog.MessageType.ERROR, activity.getString(R.string.error_msg));
	}

	/**
	 * This constructor also takes the search state, which receives
	 * the number of records and provides the URL parameters.
	 */
	public ThePirateBayParser(Activity activity, torrent.thepiratebay.SearchTask searchTask, torrent.thepiratebay.SearchState searchState){
		// Reuses the two-argument constructor, so the error dialog is built before the search
		// state is stored.
		this(activity,searchTask);
		// The one-argument-shorter constructor leaves this null, and the row parsing and record
		// count then fail into their catch blocks.
		this.searchState = searchState;
	}

	/**
	 * Turns each row of the search results table into a ThePirateBayTorrent
	 * object and returns them in an ArrayList, or null if none were found.
	 */
	final ArrayList<ThePirateBayTorrent> parseSearchPage(Document htmlDocument){
		logger.a((Object) "parseHtmlPageForRecords() starts");
		ArrayList<ThePirateBayTorrent> returnArray = null;
		try{
			Element searchResultDiv = htmlDocument.getElementById("searchResult");
			if(searchResultDiv != null){
				// The total record count is read only when the task's getToDo() is 1; other pages
				// keep the count already passed on.
				if(searchTask.getToDo() == 1){
					setNumberOfRecordsFound(htmlDocument);
				}
				// Every tr under the searchResult element is handed on; the first one is skipped
				// as the header row.
				returnArray = parseTorrentRows(searchResultDiv.getElementsByTag("tr"));       
				logger.a((Object) "parseHtmlPageForRecords() ends");
				return returnArray;
			}else{
				logger.a((Object) "In parseHtmlPageForRecords(). No record found.");
			}
		} catch (Exception e) {
			logger.a("In parseHtmlPageForRecords(), Exception", e);
			errorNotifier.show();
			TorrentSearch.reportSilentException(e);
		}
		// Both a missing searchResult element and any exception end here with null.
		logger.a((Object) "parseHtmlPageForRecords() ends, returned null");
		return null;
	}

	/**
	 * Each table row after the first one is parsed into one
	 * ThePirateBayTorrent object. Returns null on a general failure.
	 */
	private ArrayList<ThePirateBayTorrent> parseTorrentRows(Elements torrentRows){
		logger.a((Object) "getThePirateBayTorrents(searchResultsTableTrTags) starts");
		ArrayList<ThePirateBayTorrent> thePirateBayTorrents = null;
		try{
			if(torrentRows != null){
				// Stays true only for the first row, so exactly one row is skipped even when the
				// table has just that one.
				boolean isHeaderRow = true;
				thePirateBayTorrents = new ArrayList<ThePirateBayTorrent>();
				ThePirateBayTorrent thePirateBayTorrent;
				Elements torrentDataTdTags; 	
				for (Element tableTr : torrentRows){
					if(!isHeaderRow){
						torrentDataTdTags = tableTr.getElementsByTag("td");
						thePirateBayTorrent = new ThePirateBayTorrent();
						// Category
						try {
							// The first two links of the first cell give the two category labels,
							// e.g. "Movies" and "Video" become "Movies (Video)".
							String sub_cat = torrentDataTdTags.get(0).getElementsByTag("a").get(0).ownText().trim();
							String category = torrentDataTdTags.get(0).getElementsByTag("a").get(1).ownText().trim();
							String categoryLabel = sub_cat +" ("+ category +")";
							thePirateBayTorrent.setCategory(categoryLabel);
						}catch(Exception e){
							logger.a("In processForCategory(), Exception", e);
							errorNotifier.show();
							TorrentSearch.reportSilentException(e);
						}                   
						// torrent entry detail page url. It is the information page for the record. 
						try {
							String torrentEntryPageLink = torrentDataTdTags.get(1).getElementsByTag("a").get(0).attr("href").trim(); 
							// The page link is relative, so the proxy prefix makes it absolute.
							thePirateBayTorrent.setTorrentPageLink(searchState.getUrlParameters().getProxyUrlPrefix()+torrentEntryPageLink);
							String downloadLink = extractDownloadLink(torrentEntryPageLink);
							thePirateBayTorrent.setTorrentDownloadLink(downloadLink);
							// The link text of the second cell is the torrent name.
							String torrentEntryName = torrentDataTdTags.get(1).getElementsByTag("a").get(0).ownText().trim();
							thePirateBayTorrent.setTorrentName(torrentEntryName);
							// The second link of the second cell is the magnet link.
							String magneticLink = torrentDataTdTags.get(1).getElementsByTag("a").get(1).attr("href").trim(); 
							thePirateBayTorrent.setMagneticLink(magneticLink);
						}catch(Exception e){
							logger.a("In processForTorPageLinkDownldLinkTorNameMagLink(), Exception", e);
							errorNotifier.show();
							TorrentSearch.reportSilentException(e);
						} 
						// Size, upload time and uploader name
						try {
							// One font element holds size, upload time and uploader name, each cut
							// out by its own helper below.
							String descriptionText = torrentDataTdTags.get(1).getElementsByTag("font").get(0).text();
							String size = extractSizeValue(descriptionText);
							thePirateBayTorrent.setSize(size);
							String uploadedTime = extractUploadTimeValue(descriptionText);
							thePirateBayTorrent.setUploadTime(uploadedTime);
							String uploaderName = extractUploaderNameValue(descriptionText);
							thePirateBayTorrent.setUploaderName(uploaderName);
						} catch(Exception e){
							logger.a("In processForSizeTimeUploaderName(), Exception", e);
							errorNotifier.show();
							TorrentSearch.reportSilentException(e);
						} 
						// Seeders value
						int seeders = 0; 
						try{
							String seedsString = torrentDataTdTags.get(2).ownText().trim();
							seeders = Integer.parseInt(seedsString);
						} catch(NumberFormatException nfe) {
							logger.a("In processForSeedersValue(), NumberFormatException", nfe);
							errorNotifier.show();
							TorrentSearch.reportSilentException(nfe);
						} catch(Exception e){
							logger.a("In processForSeedersValue(), Exception", e);
							errorNotifier.show();
							TorrentSearch.reportSilentException(e);
						} 
						thePirateBayTorrent.setSeeders(seeders); 

						// Lechers value
						int leechers = 0;
						try{
							String leechesString = torrentDataTdTags.get(3).ownText().trim();
							leechers = Integer.parseInt(leechesString);
						}catch(NumberFormatException nfe){
							logger.a("In processForLecheersValue(), NumberFormatException", nfe);
							errorNotifier.show();
						}catch(Exception e){
							logger.a("In processForLecheersValue(), Exception", e);
							errorNotifier.show();
							TorrentSearch.reportSilentException(e);
						}               
						thePirateBayTorrent.setLeechers(leechers); 

						// Add to list
						thePirateBayTorrents.add(thePirateBayTorrent);
					}else{
						// Skip the first row
						isHeaderRow = false;
					}
				}   	
			}
		}catch(Exception e){
			logger.a("getThePirateBayTorrents(searchResultsTableTrTags), Exception: ", e);
			TorrentSearch.reportSilentException(e);
			// A failure outside the per-field blocks discards all rows parsed so far.
			thePirateBayTorrents = null;
		}
		if(thePirateBayTorrents == null){
			logger.a((Object) ("getThePirateBayTorrents(searchResultsTableTrTags) ends, the thePirateBayTorrents = " + thePirateBayTorrents));
			errorNotifier.show();
		}else{
			logger.a((Object) ("getThePirateBayTorrents(searchResultsTableTrTags) ends, the thePirateBayTorrents.size() = " + thePirateBayTorrents.size()));
		}
		return thePirateBayTorrents; 
	}

	/** Builds the torrent file download link, if the site supports it. */
	private String extractDownloadLink(String torrentEntryPageLink){
		// Stays null when the site does not support torrent file downloads or building the link
		// fails.
		String downloadLink = null;
		try{
			if(searchState.getUrlParameters().isTorrentFileDownloadSupport()){
				String torrentDownloadLinkPrefix = searchState.getUrlParameters().getTorrentDownloadUrlPrefix();
				String torrentDownloadLinkSuffix = searchState.getUrlParameters().getTorrentDownloadUrlSuffix();
				// Expects the link to start with the 8-character "/torrent", e.g. "/torrent/123/x"
				// gives prefix + "/123/x" + suffix; a shorter link throws and returns null.
				downloadLink = torrentDownloadLinkPrefix + torrentEntryPageLink.substring(8) + torrentDownloadLinkSuffix;  // drops the leading "/torrent"
			}    		
		}catch(Exception e){
			logger.a("In extractTorrentDownloadLink(), Exception", e);
			errorNotifier.show();
			TorrentSearch.reportSilentException(e);
		}
		return downloadLink;
	}

	private String extractSizeValue(String descriptionText){
		// When no "Size...," text is found, group(1) throws and the result stays "".
		String sizeString = "";
		try{
			// Takes the text between "Size" and the next comma, e.g. "Size 700 MiB, ..." gives
			// "700 MiB".
			Pattern pa = Pattern.compile("Size(.*?),");    
			Matcher ma = pa.matcher(descriptionText);
			ma.find();
			sizeString = ma.group(1).trim();
		}catch(Exception e){
			logger.a("In extractSizeValue() : ", e);
			errorNotifier.show();
			TorrentSearch.reportSilentException(e);
		}
		return sizeString;
	}

	private String extractUploadTimeValue(String descriptionText){
		String uploadTimeString = "";
		try{
			// Takes the text between "Uploaded" and the next comma, e.g. "Uploaded 03-14, Size
			// ..." gives "03-14".
			Pattern pa = Pattern.compile("Uploaded(.*?),");    
			Matcher ma = pa.matcher(descriptionText);
			ma.find();
			uploadTimeString = ma.group(1).trim(); 
		}catch(Exception e){
			logger.a("In extractUploadTimeValue() : ", e);
			errorNotifier.show();
			TorrentSearch.reportSilentException(e);
		}
		return uploadTimeString;
	}

	private String extractUploaderNameValue(String descriptionText){
		String uploaderNameString = "";
		try{
			// Takes everything after the last "ULed by"; without it the name stays empty.
			int startIndex = descriptionText.lastIndexOf("ULed by");
			if (startIndex >= 0)
				uploaderNameString = descriptionText.substring(startIndex + "ULed by".length()).trim();
		}catch(IndexOutOfBoundsException ex){
			logger.a("extractUploaderNameValue() : ", ex);
			errorNotifier.show();
			TorrentSearch.reportSilentException(ex);
		}
		return uploaderNameString;
	}

	/**
	 * Reads a record details page into the given ThePirateBayTorrent: the number of files, the
	 * spoken and texted languages and the IMDB link from the dt/dd pairs of the page, then the
	 * uploader's comments and the user comments.
	 */
	final void setTorrentDetails(Document recordInfoHtmlDoc, ThePirateBayTorrent torrentRecord){
		logger.a((Object) "setTorrentDetails() starts");
		try{
			// Each dt label names the field its following dd holds, e.g. "Files:" then "3".
			for (Element detailLabel : recordInfoHtmlDoc.select("dl > dt")) {
				Element detailValue = detailLabel.nextElementSibling();
				String label = detailLabel.text().trim();
				if(label.startsWith("Files")){
					torrentRecord.setNumOfFiles(Integer.parseInt(detailValue.text().trim()));
				}else if(label.startsWith("Spoken")){
					torrentRecord.setSpokenLanguage(detailValue.text().trim());
				}else if(label.startsWith("Texted")){
					torrentRecord.setTextedLanguage(detailValue.text().trim());
				}else if(label.startsWith("Info")){
					// The link to the IMDB page is the first link of the "Info:" value.
					torrentRecord.setImdbInfoLink(detailValue.getElementsByTag("a").first().attr("href").trim());
				}
			}
		}catch(Exception e){
			logger.a("In setTorrentDetails(), Exception", e);
			errorNotifier.show();
			TorrentSearch.reportSilentException(e);
		}
		fetchUploadersComments(recordInfoHtmlDoc, torrentRecord);
		fetchUserComments(recordInfoHtmlDoc, torrentRecord);
		logger.a((Object) "setTorrentDetails() ends");
	}

	/**
	 * Reads the uploader's comments from the <pre> tags of a record
	 * details page and stores them in the given ThePirateBayTorrent.
	 */
	final void fetchUploadersComments(Document recordInfoHtmlDoc, ThePirateBayTorrent torrentRecord){
		String uploadersComments = "";
		try{
			Elements preTags = recordInfoHtmlDoc.getElementsByTag("pre");  // Uploaders commented if any
			// When several pre tags exist, only the last one's text is kept.
			for (Element element : preTags) {  
				uploadersComments = extractTextWithWhiteSpace(element);
			}
		}catch(Exception e){
			logger.a("fetchUploadersComments()", e);
			errorNotifier.show();
			TorrentSearch.reportSilentException(e);
		}
		// Stored as "" when there are none.
		torrentRecord.setUploadersComments(uploadersComments);
	}

	/**
	 * Joins the raw text nodes with their whitespace, plus the first text child of each link.
	 * Other elements are dropped, and text() is used only when nothing was collected.
	 */
	private String extractTextWithWhiteSpace(Element element){
		String nodeTextString = "";
		try{		
			List<Node> childNodes = element.childNodes();
			for(int i = 0, size = childNodes.size(); i < size; i++){
				Node child = childNodes.get(i);
				if(child instanceof TextNode){					
					nodeTextString += ((TextNode)child).getWholeText();
				}else if(child.nodeName().equals("a")){                                  // for links, take the link text
					// A link with no children throws here, and everything gathered so far in this
					// method is returned.
					Node aChild = child.childNodes().get(0);
					if(aChild instanceof TextNode){
						nodeTextString += ((TextNode)aChild).getWholeText();
					}
				}
			}
			if(nodeTextString.length() == 0){
				nodeTextString += element.text();
			}
		}catch(Exception ex){
			logger.a("getTextWithWhiteSpace()", ex);
			errorNotifier.show();
			TorrentSearch.reportSilentException(ex);
		}
		return nodeTextString;
	}

	final void fetchUserComments(Document recordInfoHtmlDoc, ThePirateBayTorrent torrentRecord){
		Element commentsTableDiv;
		// Stays null, not empty, when there is no document, no comments block, no matching div or
		// an error.
		ArrayList<UserComment> commentsArray = null;
		if(recordInfoHtmlDoc != null){
			try{
				commentsTableDiv = recordInfoHtmlDoc.getElementById("comments");  // User commented if any
				if(commentsTableDiv != null){
					Elements comments;
					// Only divs whose id starts with "comment-" count as comments.
					if((comments = commentsTableDiv.select("div[id^=comment-]")).size() != 0){ 
						commentsArray = new ArrayList<UserComment>();
						for (Element commentDiv : comments) {
							// A comment div without a p.byline or div.comment throws, and the
							// remaining comments are dropped while those already added are kept.
							String userNameAndTime = commentDiv.select("p.byline").first().text();
							String comment = TorrentSearch.htmlToText(commentDiv.select("div.comment").first().html());
							UserComment userComment = new UserComment();
							userComment.setUserNameAndTime(userNameAndTime);
							userComment.setComment(comment);
							commentsArray.add(userComment);			
						}	
					} else{
						logger.a((Object) "No comments found");
					}     		
				}
			}catch(Exception e){
				logger.a("In fetchUserComments(). Exception = ", e);
				errorNotifier.show();
				TorrentSearch.reportSilentException(e);
			}			
		}else{
			logger.a((Object) "In fetchUserComments(), document is null");
		}
		torrentRecord.setUserComments(commentsArray);
	}

	/**
	 * Reads the number of records found by the search
	 * from the page heading and passes it to the search state.
	 */
	private void setNumberOfRecordsFound(Document htmlDocument){
		logger.a((Object) "In setNumberOfRecordsFound() starts");
		// Falls back to 0 when the heading is missing or the number does not parse, and 0 is still
		// passed to the search state.
		int numberOfRecords = 0;
		try{
			Elements titleTags = htmlDocument.select("h2");	
			String title = titleTags.first().text();
			// Reads the number between "approx" and "found", e.g. "... (approx 1234 found)" gives
			// 1234; a thousands separator makes parseInt fail.
			Pattern pat = Pattern.compile("approx(.*?)found");    
			Matcher mat = pat.matcher(title);
			mat.find();
			String record = mat.group(1).trim();
			numberOfRecords = Integer.parseInt(record);
		}catch(NumberFormatException e){
			logger.a("In setNumberOfRecordsFound(). NumberFormatException", e);
			errorNotifier.show();
			TorrentSearch.reportSilentException(e);
		}catch(Exception e){
			logger.a("In setNumberOfRecordsFound(). Exception", e);
			errorNotifier.show();
			TorrentSearch.reportSilentException(e);
		}
		searchState.setNumOfRecords(numberOfRecords);
		logger.a((Object) ("In setNumberOfRecordsFound() ends, numOfRecords = " + numberOfRecords));
	}
}
