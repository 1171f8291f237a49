/*
 * Stand-in for the three torrent sites (ThePirateBay, Kickass, Fenopy), for running and testing
 * the app here: Fenopy's pages, under /fenopy, computed from the catalogue in the markup
 * torrent.fenopy.FenopyPageParser reads.
 *
 *   /?keyword=<term>&order=<n>&quality=<n>&cat=<n>&start=<n>&maxsize=<MB>&minsize=<MB>
 *                                      search page, 50 records from record number start (from 0);
 *                                      order, quality and cat as FenopyUrlParameters and the
 *                                      fragment's labels give them: order 0 relevancy (the
 *                                      catalogue's order), 1 peers, 2 seeders, 3 leechers, 4 size,
 *                                      5 upload time, all largest or newest first; quality 0 good
 *                                      (at least 10 seeders), 1 verified, 2 all; cat 0 all, 1 music,
 *                                      2 videos, 3 movies, 4 games, 5 anime, 6 apps, 7 books,
 *                                      72 others, 78 TV shows; sizes in MB, 0 for no limit
 *   /torrent/<name>/<id>               details page
 *   /torrent/<name>/<id>/comments      user comments page
 *   /download/<id>/<name>.torrent      .torrent file
 *   /screenshot/<id>/<n>.png           screenshot
 *   /img/verified.png                  the verified mark
 */
package torrentsite;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class FenopyPages {

	static final int RECORDS_PER_PAGE = 50;
	/** Quality "good": at least this many seeders. */
	static final int GOOD_SEEDERS = 10;

	private final Catalogue catalogue;

	FenopyPages(Catalogue catalogue) {
		this.catalogue = catalogue;
	}

	TorrentSiteServer.Response serve(TorrentSiteServer.Request request) {
		String what = request.segment(0);
		if (what == null) {
			if (!request.query.containsKey("keyword")) {
				return TorrentSiteServer.Response.html(TorrentSiteServer.pageHead("Fenopy stand-in")
						+ "<h1>Fenopy stand-in</h1>\n<form action=\"/fenopy/\"><input name=\"keyword\"><input type=\"submit\" value=\"Search\"></form>\n"
						+ TorrentSiteServer.PAGE_END);
			}
			return TorrentSiteServer.Response.html(searchPage(request));
		}
		if ("torrent".equals(what) && (request.segments.length == 3
				|| (request.segments.length == 4 && "comments".equals(request.segment(3))))) {
			Catalogue.Entry e = catalogue.byId(request.intSegment(2, -1));
			if (e == null) {
				return null;
			}
			return TorrentSiteServer.Response.html(request.segments.length == 3 ? detailsPage(e, request.origin) : commentsPage(e));
		}
		if ("download".equals(what) || "screenshot".equals(what)) {
			Catalogue.Entry e = catalogue.byId(request.intSegment(1, -1));
			if (e == null) {
				return null;
			}
			if ("download".equals(what)) {
				return TorrentSiteServer.torrentFile(e, slug(e) + ".torrent");
			}
			return TorrentSiteServer.screenshot(e, request.segment(2));
		}
		if ("img".equals(what) && "verified.png".equals(request.segment(1))) {
			return TorrentSiteServer.image("verified", 16, 16);
		}
		return null;
	}

	/** Fenopy's category of an entry: {code, shown name}. */
	static Object[] category(Catalogue.Entry e) {
		int code = e.pirateBayCode();
		if (code == 102 || code == 601 || code == 602) {
			return new Object[] {7, "Books"};
		} else if (code / 100 == 1) {
			return new Object[] {1, "Music"};
		} else if (code == 201 || code == 202 || code == 207 || code == 209) {
			return new Object[] {3, "Movies"};
		} else if (code == 205 || code == 208) {
			return new Object[] {78, "TV shows"};
		} else if (code / 100 == 2) {
			return new Object[] {2, "Videos"};
		} else if (code / 100 == 3) {
			return new Object[] {6, "Apps"};
		} else if (code / 100 == 4) {
			return new Object[] {4, "Games"};
		}
		return new Object[] {72, "Others"};
	}

	private static String slug(Catalogue.Entry e) {
		return TorrentSiteServer.slug(e.name, '-', true);
	}

	/** Relative to the host prefix, which the app puts in front of it. */
	static String detailsPath(Catalogue.Entry e) {
		return "/torrent/" + slug(e) + "/" + e.id;
	}

	private static int intParam(TorrentSiteServer.Request request, String name) {
		try {
			return Integer.parseInt(request.query.get(name).trim());
		} catch (RuntimeException ex) {
			return 0;
		}
	}

	private static float floatParam(TorrentSiteServer.Request request, String name) {
		try {
			return Float.parseFloat(request.query.get(name).trim());
		} catch (RuntimeException ex) {
			return 0;
		}
	}

	private String searchPage(TorrentSiteServer.Request request) {
		String term = request.query.get("keyword");
		int order = intParam(request, "order");
		int quality = intParam(request, "quality");
		int cat = intParam(request, "cat");
		int start = intParam(request, "start");
		float minSize = floatParam(request, "minsize");
		float maxSize = floatParam(request, "maxsize");
		List<Catalogue.Entry> found = new ArrayList<Catalogue.Entry>();
		for (Catalogue.Entry e : catalogue.search(term)) {
			double megabytes = e.size / (1024.0 * 1024.0);
			if ((cat == 0 || ((Integer) category(e)[0]).intValue() == cat)
					&& (quality == 2 || (quality == 1 ? e.verified : e.seeders >= GOOD_SEEDERS))
					&& (minSize <= 0 || megabytes >= minSize) && (maxSize <= 0 || megabytes <= maxSize)) {
				found.add(e);
			}
		}
		Comparator<Catalogue.Entry> by = null;
		switch (order) {
			case 1: by = Catalogue.BY_PEERS; break;
			case 2: by = Catalogue.BY_SEEDERS; break;
			case 3: by = Catalogue.BY_LEECHERS; break;
			case 4: by = Catalogue.BY_SIZE; break;
			case 5: by = Catalogue.BY_UPLOADED; break;
			default: break; // 0: relevancy, the catalogue's order
		}
		Catalogue.sort(found, by, true);

		StringBuilder sb = new StringBuilder(TorrentSiteServer.pageHead(term + " - Fenopy stand-in"));
		sb.append("<div id=\"content\">\n");
		if (found.isEmpty()) {
			// no #search_table: the app reads this as nothing found
			sb.append("<h2>Nothing found</h2>\n<p>No torrents match \"").append(TorrentSiteServer.escape(term)).append("\".</p>\n");
		} else {
			List<Catalogue.Entry> shown = Catalogue.page(found, start, RECORDS_PER_PAGE);
			// the total comes first, between "from" and ")"
			sb.append("<h2>Results (").append(shown.isEmpty() ? 0 : start + 1).append(" - ").append(shown.isEmpty() ? 0 : start + shown.size())
					.append(" from ").append(found.size()).append(") for <span>").append(TorrentSiteServer.escape(term))
					.append("</span></h2>\n");
			sb.append("<table id=\"search_table\">\n<tr><th>Torrent</th><th></th><th></th><th>Size</th><th>Age</th>"
					+ "<th>Seeds</th><th>Peers</th></tr>\n");
			for (Catalogue.Entry e : shown) {
				row(sb, e);
			}
			sb.append("</table>\n");
		}
		sb.append("</div>\n").append(TorrentSiteServer.PAGE_END);
		return sb.toString();
	}

	private static void row(StringBuilder sb, Catalogue.Entry e) {
		// the cell's own text, less its first character, is the category
		sb.append("<tr>\n<td class=\"tdleft\"><a href=\"").append(detailsPath(e)).append("\">").append(TorrentSiteServer.escape(e.name))
				.append("</a>\u00bb").append(category(e)[1]).append("</td>\n");
		sb.append("<td class=\"verified\">");
		if (e.verified) {
			sb.append("<img src=\"/fenopy/img/verified.png\" alt=\"verified\">");
		}
		sb.append("</td>\n");
		sb.append("<td class=\"links\"><a href=\"").append(detailsPath(e)).append("\" title=\"Details\">details</a> ");
		sb.append("<a title=\"Download torrent\" onclick=\"window.location.href='/download/").append(e.id).append("/").append(slug(e))
				.append(".torrent'; return false;\">torrent</a> ");
		sb.append("<a href=\"").append(TorrentSiteServer.escape(e.magnetLink())).append("\" title=\"Magnet link\">magnet</a></td>\n");
		sb.append("<td>").append(TorrentSiteServer.formatSize(e.size, "KB", "MB", "GB")).append("</td>\n");
		sb.append("<td>").append(TorrentSiteServer.escape(e.uploaded.substring(0, 10))).append("</td>\n");
		sb.append("<td>").append(e.seeders).append("</td>\n");
		sb.append("<td>").append(e.leechers).append("</td>\n</tr>\n");
	}

	private String detailsPage(Catalogue.Entry e, String origin) {
		StringBuilder sb = new StringBuilder(TorrentSiteServer.pageHead(e.name + " - Fenopy stand-in"));
		sb.append("<div id=\"content\">\n<h1>").append(TorrentSiteServer.escape(e.name)).append("</h1>\n");
		// the app reads the comment count from the third h4
		sb.append("<h4>Torrent description</h4>\n<div id=\"f_text\">\n");
		for (String line : e.description) {
			sb.append("<p>").append(TorrentSiteServer.escape(line)).append("</p>\n");
		}
		sb.append("</div>\n");
		sb.append("<h4>Screenshots (").append(e.screenshots).append(")</h4>\n");
		if (e.screenshots > 0) {
			sb.append("<div class=\"preview\">\n");
			for (int i = 1; i <= e.screenshots; i++) {
				String link = origin + "/fenopy/screenshot/" + e.id + "/" + i + ".png";
				sb.append("<a href=\"").append(link).append("\"><img src=\"").append(link).append("\" alt=\"screenshot ").append(i)
						.append("\" width=\"160\"></a>\n");
			}
			sb.append("</div>\n");
		}
		sb.append("<h4>User comments (").append(e.comments.size()).append(")</h4>\n");
		if (!e.comments.isEmpty()) {
			sb.append("<p><a href=\"/fenopy").append(detailsPath(e)).append("/comments\">Read the comments</a></p>\n");
		}
		sb.append("<div class=\"infohash\">Hash: <a href=\"").append(TorrentSiteServer.escape(e.magnetLink())).append("\">")
				.append(TorrentSiteServer.escape(e.hash)).append("</a></div>\n");
		sb.append("<ul class=\"details\">\n<li>Size: ").append(TorrentSiteServer.formatSize(e.size, "KB", "MB", "GB"))
				.append("</li>\n<li>Files: ").append(e.files).append("</li>\n<li>Seeds: ").append(e.seeders).append("</li>\n<li>Peers: ")
				.append(e.leechers).append("</li>\n<li>Added: ").append(TorrentSiteServer.escape(e.uploaded)).append("</li>\n</ul>\n");
		sb.append("</div>\n").append(TorrentSiteServer.PAGE_END);
		return sb.toString();
	}

	private String commentsPage(Catalogue.Entry e) {
		StringBuilder sb = new StringBuilder(TorrentSiteServer.pageHead("Comments on " + e.name + " - Fenopy stand-in"));
		sb.append("<div id=\"content\">\n<h1>").append(TorrentSiteServer.escape(e.name)).append("</h1>\n<div id=\"comments\">\n");
		// r1 holds who and when, the r2 after it the text
		for (String[] comment : e.comments) {
			sb.append("<div class=\"r1\"><b>").append(TorrentSiteServer.escape(comment[0])).append("</b> ")
					.append(TorrentSiteServer.escape(comment[1])).append("</div>\n<div class=\"r2\"><p>")
					.append(TorrentSiteServer.escapeLines(comment[2])).append("</p></div>\n");
		}
		sb.append("</div>\n</div>\n").append(TorrentSiteServer.PAGE_END);
		return sb.toString();
	}
}
