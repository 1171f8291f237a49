/*
 * Turns jsoup-parsed search and detail pages into KickassTorrent objects. parseHtmlPageForRecords
 * checks the results header from getResultsHeaderTag and may store the total record count in
 * searchState. It then walks each row of the last results table and fills one KickassTorrent per
 * row through small per-field extractors. setTorrentDetails later fills an existing KickassTorrent
 * from that torrent's own page. Most extractors catch their own exceptions, show the shared error
 * dialog, report the exception and return a default (null, 0, "0" or partial text), so one bad
 * field does not stop the rest of a row or page.
 */
package torrent.kickass;

import android.app.Activity;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import torrent.MessageDialog;
import torrent.TorrentSearch;
import torrent.UserComment;
import torrent.pro.R;

public final class KickassHtmlParser {
	private static org.a.a.l logger = org.a.a.l.a("KickassParser");
	private Activity activity;
	/**
	 * Only its getToDo() value is read, to decide whether the record count is extracted.
	 */
	private SearchAsyncTask searchTask;
	/**
	 * Supplies the host prefix for page links and receives the record count.
	 */
	private KickassSearchState searchState;
	/**
	 * Static and replaced by every constructor, so the static helpers show the dialog built from
	 * the Activity of the most recently created parser.
	 */
	private static MessageDialog errorDialog;

	public KickassHtmlParser(Activity activity, SearchAsyncTask searchTask) {
		this.activity = activity;
		this.searchTask = searchTask;
		errorDialog = new MessageDialog(activity, MessageDialog.MessageType.ERROR, activity.getString(R.string.error_msg));
	}

	/**
	 * The searchState is needed by extractTorrentInfoList and parseHtmlPageForRecords; with the
	 * two-argument constructor it stays null and those calls throw inside their catch blocks.
	 */
	public KickassHtmlParser(Activity activity, SearchAsyncTask searchTask, KickassSearchState searchState) {
		this(activity, searchTask);
		this.searchState = searchState;
	}

	/**
	 * Parses the text of the first link whose class starts with "icomment", so "12" gives 12; no
	 * such link, or text that is not an integer, leaves the result at 0.
	 */
	private static int obtainNumOfUserComments(Element box) {
		int numOfUserComments = 0;

		try {
			Element userCommentTag = box.select("a[class^=icomment]").first();

			if (userCommentTag != null) {
				try {
					numOfUserComments = Integer.parseInt(userCommentTag.text().trim());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			logger.a("In obtainNumOfUserComments()", e);
			errorDialog.show();
			TorrentSearch.reportSilentException(e);
		}

		return numOfUserComments;
	}

	/**
	 * Only the presence of a link whose class starts with "iverify" matters; its content is
	 * ignored.
	 */
	private static boolean obtainTorrentVerificationStatus(Element box) {
		boolean verified = false;

		try {
			if (box.select("a[class^=iverify]").first() != null) {
				verified = true;
			}
		} catch (Exception e) {
			logger.a("In obtainTorrentVerificationStatus()", e);
			errorDialog.show();
			TorrentSearch.reportSilentException(e);
		}

		return verified;
	}

	/**
	 * Returns the trimmed href of the first link with exactly this title, or null when the row has
	 * none.
	 */
	private static String obtainTorrentMagneticLink(Element box) {
		String magneticLink = null;

		try {
			Element link = box.select("a[title=Torrent magnet link]").first();

			if (link != null) {
				magneticLink = link.attr("href").trim();
			}
		} catch (Exception e) {
			logger.a("In obtainTorrentMagneticLink()", e);
			errorDialog.show();
			TorrentSearch.reportSilentException(e);
		}

		return magneticLink;
	}

	/**
	 * Same lookup as the magnet link but for the torrent file link; null when absent.
	 */
	private static String obtainTorrentDownloadLink(Element box) {
		String downloadLink = null;

		try {
			Element link = box.select("a[title=Download torrent file]").first();

			if (link != null) {
				downloadLink = link.attr("href").trim();
			}
		} catch (Exception e) {
			logger.a("In obtainTorrentDownloadLink()", e);
			errorDialog.show();
			TorrentSearch.reportSilentException(e);
		}

		return downloadLink;
	}

	/**
	 * Receives the row's uploader/category span; when it holds no "a.plain" link, the localized
	 * anonymous string is returned instead of null, so null only results from an exception.
	 */
	private String extractUploadersName(Element box) {
		String uploaderName = null;

		try {
			Element a = box.select("a.plain").first();

			if (a != null) {
				uploaderName = a.text().trim();
			} else {
				uploaderName = activity.getString(R.string.anonymous);
			}
		} catch (Exception e) {
			logger.a("In extractUploadersName()", e);
			errorDialog.show();
			TorrentSearch.reportSilentException(e);
		}

		return uploaderName;
	}

	private String extractTorrentCategory(Element box) {
		String category = null;

		try {
			// Uses the second span (index 1); with fewer than two spans get(1) throws, and the
			// catch block leaves category null.
			Element span = (box.getElementsByTag("span")).get(1);

			if (span != null) {
				category = span.text().trim();
			} else {
				category = activity.getString(R.string.unknown);
			}
		} catch (Exception e) {
			logger.a("In extractTorrentCategory()", e);
			errorDialog.show();
			TorrentSearch.reportSilentException(e);
		}

		return category;
	}

	/**
	 * Reads the last table with class "data" on the page and drops its first row as the header.
	 * Each remaining row becomes one KickassTorrent whose fields are filled in three independent
	 * try blocks, so a failure leaves only that group at its defaults. A page with no such table
	 * makes get(-1) throw, and the outer catch returns null.
	 */
	private ArrayList<KickassTorrent> extractTorrentInfoList(Document page) {
		try {
			Elements searchResultTables = page.select("table.data");
			Element searchResultTable = searchResultTables.get(searchResultTables.size() - 1);

			if (searchResultTable != null) {
				Elements tableRows = searchResultTable.getElementsByTag("tr");

				// An empty table makes remove(0) throw, which the outer catch turns into a null
				// result for the whole page.
				tableRows.remove(0); // Removing the first <tr> tag

				ArrayList<KickassTorrent> torrents = new ArrayList<KickassTorrent>();
				KickassTorrent torrent;

				for (Element row : tableRows) {
					torrent = new KickassTorrent();

					torrent.setNumOfUserComments(obtainNumOfUserComments(row));
					torrent.setVerified(obtainTorrentVerificationStatus(row));
					torrent.setMagneticLink(obtainTorrentMagneticLink(row));
					torrent.setTorrentDownloadLink(obtainTorrentDownloadLink(row));

					String torrentName = null;
					String torrentPageLink = null;
					try {
						// Parse the <div class=torrentname> and get <a> tag
						// within it
						Element div = row.select("div.torrentname").first();

						if (div != null) {
							// The third link (index 2) holds the name and relative page link;
							// fewer than three links throw here and leave both values null.
							Element a = (div.getElementsByTag("a")).get(2);

							if (a != null) {
								// 3rd a = name + page link

								torrentName = a.text().trim();
								// The href is relative, so the base URL from searchState is
								// prefixed.
								torrentPageLink = (searchState.getUrlParameters().getHostPrefix()) + a.attr("href").trim();
							} else {
								logger.a((Object) "<a> tag for torrent name and page link not found");
							}
						} else {
							logger.a((Object) "<div class=torrentname> tag not found");
						}
					} catch (Exception e) {
						logger.a("In setTorrentNameAndPageLink()", e);
						errorDialog.show();
						TorrentSearch.reportSilentException(e);
					}

					torrent.setTorrentName(torrentName);
					torrent.setTorrentPageLink(torrentPageLink);

					String uploaderName = null;
					String category = null;

					try {
						// An exact attribute-value selector, so the same classes in a different
						// order would not match.
						Element span = row.select("span[class=font11px lightgrey block]").first();

						if (span != null) {
							uploaderName = extractUploadersName(span);
							category = extractTorrentCategory(span);
						} else {
							System.out.println("uploader name and torrent category span tag '"
									+ "<span class=font11px lightgrey block>' not found");
						}
					} catch (Exception e) {
						logger.a("In setUploaderNameAndTorrentCategory()", e);
						errorDialog.show();
						TorrentSearch.reportSilentException(e);
					}

					torrent.setUploaderName(uploaderName);
					torrent.setCategory(category);

					// Torrent size, num of files, upload time, num of seeders
					// & num of leechers
					String size = null;
					// These defaults stay for any value not reached because of a wrong cell count
					// or a parse failure.
					int numOfFiles = 0;
					String uploadDate = null;
					int numOfSeeders = 0;
					int numOfLeechers = 0;

					try {
						Elements td = row.getElementsByTag("td");

						// The first cell is dropped, leaving size, file count, upload date,
						// seeders and leechers at indexes 0 to 4. For example, cells [name, "700
						// MB", "3", "2 days", "120", "15"] give numOfFiles 3, seeders 120 and
						// leechers 15. If the seeders text is not a number, size, file count and
						// date are already set, but seeders and leechers stay 0.
						if (td.size() == 6) {
							td.remove(0); // removing the 1st <td> tag

							size = (td.get(0)).text().trim();
							numOfFiles = Integer.parseInt((td.get(1)).text().trim());
							uploadDate = (td.get(2)).text().trim();
							numOfSeeders = Integer.parseInt((td.get(3)).text().trim());
							numOfLeechers = Integer.parseInt((td.get(4)).text().trim());
						} else {
							logger.a((Object) "All 6 <td> tags are not present");
						}
					} catch (NumberFormatException e) {
						logger.a("In setTorrentSizeNumOfFilesUploadTimeSeedersLeechers()", e);
						errorDialog.show();
						TorrentSearch.reportSilentException(e);
					} catch (Exception e) {
						logger.a("In setTorrentSizeNumOfFilesUploadTimeSeedersLeechers()", e);
						errorDialog.show();
						TorrentSearch.reportSilentException(e);
					}

					torrent.setSize(size);
					torrent.setNumOfFiles(numOfFiles);
					torrent.setUploadTime(uploadDate);
					torrent.setSeeders(numOfSeeders);
					torrent.setLeechers(numOfLeechers);

					torrents.add(torrent);
				}

				return torrents;
			} else {
				logger.a((Object) "The search results table '<table class=data>' is not present in the HTML page");
			}
		} catch (Exception e) {
			logger.a("getTorrentInfoInKickassTorrentObjects(), Exception: ", e);
			errorDialog.show();
			TorrentSearch.reportSilentException(e);
		}

		return null;
	}

	/**
	 * Parses what follows the last "from" in the header text, so "1-25 from 1234" gives 1234.
	 * Without "from", lastIndexOf returns -1 and parsing starts at index 3 of the text. Parse and
	 * index errors give 0 without showing the dialog; other exceptions reach the caller.
	 */
	private static int extractNumberOfRecordsFound(Element element) {
		logger.a((Object) "In extractNumberOfRecordsFound() starts");

		int numOfRecords = 0;

		try {
			String text = element.text().trim();
			int fromTextElementLocation = text.lastIndexOf("from");

			numOfRecords = Integer.parseInt(text.substring(fromTextElementLocation + ("from").length()).trim());

		} catch (IndexOutOfBoundsException e) {
			logger.a("In extractNumberOfRecordsFound()", e);

			TorrentSearch.reportSilentException(e);
		} catch (NumberFormatException e) {
			logger.a("In extractNumberOfRecordsFound()", e);

			TorrentSearch.reportSilentException(e);
		}

		logger.a((Object) ("In extractNumberOfRecordsFound() ends, numOfRecords = " + numOfRecords));

		return numOfRecords;
	}

	/**
	 * Extracts torrent record info like name, seeders, page link, category,
	 * magnetic link... from Kickass torrent's HTML page
	 * 
	 * @return returns ArrayList<KickassTorrent> object containing full page of
	 *         torrent info records OR null if getResultsHeaderTag() returns
	 *         null or parsing fails
	 */
	final ArrayList<KickassTorrent> parseHtmlPageForRecords(Document page) {
		logger.a((Object) "parseHtmlPageForRecords() starts");

		try {
			// A missing header, or one whose first child is not a span, means no results, and null
			// is returned before the table is read.
			Element resultsHeader = getResultsHeaderTag(page);

			if (resultsHeader != null) {
				// The record count is read only when getToDo() is 1. Other values leave the count
				// already held by searchState unchanged.
				if (searchTask.getToDo() == 1) {
					searchState.setNumOfRecords(extractNumberOfRecordsFound(resultsHeader));
				}

				ArrayList<KickassTorrent> torrents = extractTorrentInfoList(page);

				logger.a((Object) "parseHtmlPageForRecords() ends");
				return torrents;
			} else {
				logger.a((Object) "No record found");
			}
		} catch (Exception e) {
			logger.a("In parseHtmlPageForRecords(), Exception", e);
			errorDialog.show();
			TorrentSearch.reportSilentException(e);
		}

		logger.a((Object) "parseHtmlPageForRecords() ends, returned null");
		return null;
	}

	// Takes the last of up to three <h2> tags
	public static Element getResultsHeaderTag(Document page) {
		Element h2header = null;

		try {
			Elements h2 = page.getElementsByTag("h2");

			// Zero or more than three h2 tags leave h2header null and end at the "could not be
			// found" path.
			if (h2.size() == 1) {
				h2header = h2.get(0);
			} else if (h2.size() == 2) {
				h2header = h2.get(1);
			} else if (h2.size() == 3) {
				h2header = h2.get(2);
			}

			if (h2header != null) {
				// A header is accepted only if its first child element is a span; otherwise null
				// is returned here without the log line below.
				if (h2header.children().size() != 0) {
					if (h2header.children().first().tagName().equalsIgnoreCase("span")) { // 1st child should be a span tag
						return h2header;
					}
				}

				return null;
			}
		} catch (Exception e) {
			logger.a("In getResultsHeaderTag(), Exception", e);
			errorDialog.show();
			TorrentSearch.reportSilentException(e);
		}

		logger.a((Object) "In getResultsHeaderTag(), <h2> tag could not be found");

		return null;
	}

	/**
	 * Fills the detail-page fields of a torrent already built from a results row. Each extractor
	 * handles its own failures, so the outer catch only sees exceptions from outside them, such as
	 * a null torrent.
	 */
	final void setTorrentDetails(Document page, KickassTorrent torrent) {
		try {
			torrent.setUploadersComments(extractUploadersComments(page));
			torrent.setHashCode(obtainTorrentHashCode(page));
			torrent.setUserComments(extractUserCommentsInfo(page));
			torrent.setDownloadedTimes(extractNumOfTimesTorrentDownloaded(page));
			torrent.setScreenShotsLinks(obtainScreenshotsLinks(page));
			torrent.setTrailerYouTubeId(obtainYouTubeVideoID(page));
			torrent.setImdbPageId(obtainImdbPageID(page));
		} catch (Exception e) {
			logger.a("In setTorrentDetails(), Exception", e);
			errorDialog.show();
			TorrentSearch.reportSilentException(e);
		}
	}

	/**
	 * Puts the data-original attribute of each img inside #desc on its own line, then appends the
	 * description converted by TorrentSearch.htmlToText. An img without that attribute adds an
	 * empty line, and a page without #desc gives null.
	 */
	private static String extractUploadersComments(Document page) {
		try {
			Element description = page.getElementById("desc");
			StringBuilder comments = new StringBuilder(1000);

			if (description != null) {
				Elements imageUrls = description.getElementsByTag("img");

				for (Element imageUrl : imageUrls) {
					comments.append(imageUrl.attr("data-original")).append("\n");
				}

				comments.append(TorrentSearch.htmlToText(description.html()));

				return comments.toString();
			} else {
				logger.a((Object) "No description found");
			}
		} catch (Exception e) {
			logger.a("In extractUploadersComments(), Exception", e);
			errorDialog.show();
			TorrentSearch.reportSilentException(e);
		}

		return null;
	}

	private static String obtainTorrentHashCode(Document page) {
		try {
			Element hashSpan = page.select("span[class=lightgrey font10px]").first();

			if (hashSpan != null) {
				// Cuts off the length of the fixed prefix without checking the text itself; text
				// shorter than the prefix throws and yields null.
				return (hashSpan.text()).substring("Torrent hash: ".length()).trim();
			}
		} catch (Exception e) {
			logger.a("In obtainTorrentHashCode(), Exception", e);
			errorDialog.show();
			TorrentSearch.reportSilentException(e);
		}

		return null;
	}

	/**
	 * Builds one UserComment per div.commentcontent; it returns null, not an empty list, when
	 * there are none.
	 */
	private static ArrayList<UserComment> extractUserCommentsInfo(Document page) {
		try {
			Elements commentBoxes = page.select("div.commentcontent");

			if (commentBoxes.size() != 0) { // If user comments are present
				ArrayList<UserComment> userComments = new ArrayList<UserComment>();
				UserComment comment;

				for (Element commentBox : commentBoxes) {
					comment = new UserComment();
					comment.setUserNameAndTime(extractUserNameAndTimeOfComment(commentBox));
					comment.setComment(extractUserComment(commentBox));
					userComments.add(comment);
				}

				return userComments;
			} else {
				logger.a((Object) "No user comments present");
			}

			return null;
		} catch (Exception e) {
			logger.a("In extractUserCommentsInfo(), Exception", e);
			errorDialog.show();
			TorrentSearch.reportSilentException(e);
		}

		return null;
	}

	/**
	 * Handles two layouts. When a span with a class starting "aclColor" exists, its text is
	 * followed by the full text of the time span. Otherwise the own text of div.commentownerLeft
	 * and of its time span is used. A missing piece throws and returns whatever was appended
	 * before it.
	 */
	private static String extractUserNameAndTimeOfComment(Element box) {
		StringBuilder name = new StringBuilder(20);

		try {
			Element span = box.select("span[class^=aclColor]").first();

			if (span != null) {
				name.append(span.text()); // Only add username nothing else
				name.append(box.select("span[class=lightgrey font11px]").first().text());
			} else {
				Element user = box.select("div.commentownerLeft").first();

				name.append(user.ownText().trim());
				name.append(user.select("span[class=lightgrey font11px]").first().ownText().trim());
			}
		} catch (Exception e) {
			logger.a("In extractUserNameAndTimeOfComment(), Exception", e);
			errorDialog.show();
			TorrentSearch.reportSilentException(e);
		}

		// Each bullet character becomes " on", so a bullet between name and time reads as "name on
		// time".
		return (name.toString()).replaceAll("\u2022", " on");
	}

	/**
	 * An optional first line joins the text of every span in the rating div with spaces. The
	 * comment body converted to text follows. If the body div is missing, only the rating part is
	 * returned.
	 */
	private static String extractUserComment(Element box) {
		StringBuilder comment = new StringBuilder(50);

		try {
			Element downloadRating = (box.select("div[class^=commentAVRate]")).first();

			if (downloadRating != null) {
				Elements spans = downloadRating.getElementsByTag("span");
				for (Element span : spans) {
					comment.append(span.text()).append(" ");
				}

				comment.append("\n");
			}

			comment.append(TorrentSearch.htmlToText(box.select("div[class^=commentText]").first().html()));
		} catch (Exception e) {
			logger.a("In extractUserComment(), Exception", e);
			errorDialog.show();
			TorrentSearch.reportSilentException(e);
		}

		return comment.toString();
	}

	private static String extractNumOfTimesTorrentDownloaded(Document page) {
		// Kept as text. The regex takes the shortest span between "Downloaded" and the next
		// period, so "Downloaded 1,234 times." gives "1,234 times". When there is no match,
		// group() throws and "0" stays.
		String downloadedTimes = "0";

		try {
			Element div = page.select("div[class=font11px lightgrey line160perc]").first();

			if (div != null) {
				Pattern pattern = Pattern.compile("Downloaded(.*?)\\.");

				Matcher matcher = pattern.matcher(div.ownText().trim());

				matcher.find();

				downloadedTimes = matcher.group(1).trim();
			}
		} catch (Exception e) {
			logger.a("In extractNumOfTimesTorrentDownloaded(), Exception", e);
			errorDialog.show();
			TorrentSearch.reportSilentException(e);
		}

		return downloadedTimes;
	}

	/**
	 * The array is sized to the thumbnail count. Absolute http(s) hrefs are kept as is, and others
	 * get the http_label string prefixed. A thumbnail without a link makes the whole result null,
	 * dropping links already collected; no thumbnails also gives null.
	 */
	private String[] obtainScreenshotsLinks(Document page) {
		String[] screenshotsLinks = null;

		try {
			Elements screenshots = page.select("div[class=galleryThumbSizerStills inlineblock]");

			if (screenshots.size() != 0) {
				logger.a((Object) "screenshot present");

				screenshotsLinks = new String[screenshots.size()];
				int i = 0;

				for (Element screenshot : screenshots) {
					Element a = screenshot.getElementsByTag("a").first();

					if (a != null) {
						if (a.attr("href").startsWith("http://") || a.attr("href").startsWith("https://")) {
							screenshotsLinks[i] = a.attr("href");
						} else {
							screenshotsLinks[i] = activity.getString(R.string.http_label) + a.attr("href");
						}

						i++;
					} else {
						return null;
					}
				}
			} else {
				logger.a((Object) "No screenshot present");
			}
		} catch (Exception e) {
			logger.a("In obtainScreenshotsLinks(), Exception", e);
			errorDialog.show();
			TorrentSearch.reportSilentException(e);
		}

		return screenshotsLinks;
	}

	private static String obtainYouTubeVideoID(Document page) {
		String id = null;
		Element iframe;

		try {
			Element div = page.getElementById("tab-trailer");

			if (div != null) {
				iframe = div.getElementsByTag("iframe").first();

				if (iframe != null) {
					// Everything after the last slash is taken, including any query string.
					String url = iframe.attr("src");

					// The video id is the last path segment
					id = url.substring(url.lastIndexOf('/') + 1, url.length());
				}
			}
		} catch (Exception e) {
			logger.a("In obtainYouTubeVideoID(), Exception", e);
			errorDialog.show();
			TorrentSearch.reportSilentException(e);
		}

		return id;
	}

	/**
	 * Returns the trimmed own text of the first link whose href has the selector's prefix, not the
	 * href itself; null when there is no such link.
	 */
	private static String obtainImdbPageID(Document page) {
		String id = null;

		try {
			Element a = page.select("a[href^=http://anonym.to]").first();

			if (a != null) {
				id = a.ownText().trim();
			}
		} catch (Exception e) {
			logger.a("In obtainImdbPageID(), Exception", e);
			errorDialog.show();
			TorrentSearch.reportSilentException(e);
		}

		return id;
	}
}
