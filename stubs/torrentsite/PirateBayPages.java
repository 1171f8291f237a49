/*
 * Stand-in for the three torrent sites (ThePirateBay, Kickass, Fenopy), for running and testing
 * the app here: ThePirateBay's pages, under /thepiratebay, computed from the catalogue in the
 * markup torrent.thepiratebay.ThePirateBayParser reads.
 *
 *   /search/<term>/<page>/<sort>/<filter>  search page: pages from 0, 30 records a page; sort codes
 *                                          as PirateBaySearchParams.getSortByLabel, category codes as
 *                                          getFilterByLabel (x00 = the whole group, 0 = all)
 *   /torrent/<id>/<Name>                   details page
 *   /download/<id>/<Name>.torrent          .torrent file
 *   /imdb/title/<imdb id>/                 the page the details page's IMDB link opens
 */
package torrentsite;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class PirateBayPages {

	static final int RECORDS_PER_PAGE = 30;

	private final Catalogue catalogue;

	PirateBayPages(Catalogue catalogue) {
		this.catalogue = catalogue;
	}

	TorrentSiteServer.Response serve(TorrentSiteServer.Request request) {
		String what = request.segment(0);
		if ("search".equals(what) && request.segments.length >= 2) {
			return TorrentSiteServer.Response.html(searchPage(request.segment(1), request.intSegment(2, 0),
					request.intSegment(3, 0), request.intSegment(4, 0)));
		}
		if ("torrent".equals(what) || "download".equals(what)) {
			Catalogue.Entry e = catalogue.byId(request.intSegment(1, -1));
			if (e == null) {
				return null;
			}
			if ("torrent".equals(what)) {
				return TorrentSiteServer.Response.html(detailsPage(e, request.origin));
			}
			return TorrentSiteServer.torrentFile(e, TorrentSiteServer.slug(e.name, '_', false) + ".torrent");
		}
		if ("imdb".equals(what) && "title".equals(request.segment(1)) && request.segments.length >= 3) {
			return TorrentSiteServer.Response.html(imdbPage(request.segment(2)));
		}
		return null;
	}

	private String searchPage(String term, int page, int sort, int filter) {
		List<Catalogue.Entry> found = new ArrayList<Catalogue.Entry>();
		for (Catalogue.Entry e : catalogue.search(term)) {
			int code = e.pirateBayCode();
			if (filter == 0 || code == filter || (filter % 100 == 0 && code / 100 * 100 == filter)) {
				found.add(e);
			}
		}
		sort(found, sort);
		StringBuilder sb = new StringBuilder(TorrentSiteServer.pageHead("Search results for " + term + " - ThePirateBay stand-in"));
		sb.append("<div id=\"main-content\">\n");
		if (found.isEmpty()) {
			// no #searchResult: the app reads this as nothing found
			sb.append("<h2>No hits. Try adding an asterisk in you search phrase.</h2>\n");
			sb.append("<p>Search: ").append(TorrentSiteServer.escape(term)).append("</p>\n");
		} else {
			List<Catalogue.Entry> shown = Catalogue.page(found, page * RECORDS_PER_PAGE, RECORDS_PER_PAGE);
			int first = page * RECORDS_PER_PAGE;
			// the count comes before the term, as the app reads the first "approx ... found"
			sb.append("<h2>Displaying hits from ").append(shown.isEmpty() ? 0 : first + 1).append(" to ")
					.append(shown.isEmpty() ? 0 : first + shown.size()).append(" (approx ").append(found.size()).append(" found) for: <span>")
					.append(TorrentSiteServer.escape(term)).append("</span></h2>\n");
			sb.append("<table id=\"searchResult\">\n<thead id=\"tableHead\">\n<tr class=\"header\"><th>Type</th><th>Name</th>"
					+ "<th>SE</th><th>LE</th></tr>\n</thead>\n");
			for (Catalogue.Entry e : shown) {
				row(sb, e, term, sort);
			}
			sb.append("</table>\n");
		}
		sb.append("</div>\n").append(TorrentSiteServer.PAGE_END);
		return sb.toString();
	}

	private static void sort(List<Catalogue.Entry> found, int sort) {
		Comparator<Catalogue.Entry> by = null;
		boolean descending = false;
		switch (sort) {
			case 1: by = Catalogue.BY_NAME; break;
			case 2: by = Catalogue.BY_NAME; descending = true; break;
			case 3: by = Catalogue.BY_UPLOADED; descending = true; break;
			case 4: by = Catalogue.BY_UPLOADED; break;
			case 5: by = Catalogue.BY_SIZE; descending = true; break;
			case 6: by = Catalogue.BY_SIZE; break;
			case 7: by = Catalogue.BY_SEEDERS; descending = true; break;
			case 8: by = Catalogue.BY_SEEDERS; break;
			case 9: by = Catalogue.BY_LEECHERS; descending = true; break;
			case 10: by = Catalogue.BY_LEECHERS; break;
			case 13: by = Catalogue.BY_CATEGORY; descending = true; break;
			case 14: by = Catalogue.BY_CATEGORY; break;
			default: break; // 0: the default order, the catalogue's
		}
		Catalogue.sort(found, by, descending);
	}

	private static void row(StringBuilder sb, Catalogue.Entry e, String term, int sort) {
		int code = e.pirateBayCode();
		String termPath = "/thepiratebay/search/" + TorrentSiteServer.escape(TorrentSiteServer.encodePath(term)) + "/0/" + sort + "/";
		sb.append("<tr>\n<td class=\"vertTh\"><center>");
		// first link the sub-category, second the category, e.g. "UNIX (Applications)"
		sb.append("<a href=\"").append(termPath).append(code).append("\" title=\"More from this category\">")
				.append(TorrentSiteServer.escape(e.subcategory)).append("</a><br>(");
		sb.append("<a href=\"").append(termPath).append(code / 100 * 100).append("\" title=\"More from this category\">")
				.append(TorrentSiteServer.escape(e.category)).append("</a>)</center></td>\n");
		sb.append("<td>\n<div class=\"detName\"><a href=\"").append(detailsPath(e))
				.append("\" class=\"detLink\" title=\"Details for ").append(TorrentSiteServer.escape(e.name)).append("\">")
				.append(TorrentSiteServer.escape(e.name)).append("</a></div>\n");
		sb.append("<a href=\"").append(TorrentSiteServer.escape(e.magnetLink()))
				.append("\" title=\"Download this torrent using magnet\">magnet</a>\n");
		sb.append("<font class=\"detDesc\">Uploaded ").append(TorrentSiteServer.escape(e.uploaded)).append(", Size ")
				.append(TorrentSiteServer.formatSize(e.size, "KiB", "MiB", "GiB")).append(", ULed by <b>")
				.append(TorrentSiteServer.escape(e.uploader)).append("</b></font>\n</td>\n");
		sb.append("<td align=\"right\">").append(e.seeders).append("</td>\n");
		sb.append("<td align=\"right\">").append(e.leechers).append("</td>\n</tr>\n");
	}

	/**
	 * Relative to the proxy URL prefix: the app joins them, and drops the leading "/torrent" to
	 * build the download link.
	 */
	static String detailsPath(Catalogue.Entry e) {
		return "/torrent/" + e.id + "/" + TorrentSiteServer.slug(e.name, '_', false);
	}

	private String detailsPage(Catalogue.Entry e, String origin) {
		StringBuilder sb = new StringBuilder(TorrentSiteServer.pageHead(e.name + " (download torrent) - ThePirateBay stand-in"));
		sb.append("<div id=\"detailsframe\">\n<div id=\"title\">").append(TorrentSiteServer.escape(e.name)).append("</div>\n");
		sb.append("<div id=\"details\">\n<dl class=\"col1\">\n");
		dt(sb, "Type:", TorrentSiteServer.escape(e.category + " > " + e.subcategory));
		dt(sb, "Files:", String.valueOf(e.files));
		dt(sb, "Size:", TorrentSiteServer.formatSize(e.size, "KiB", "MiB", "GiB") + " (" + e.size + " Bytes)");
		if (e.spoken.length() > 0) {
			dt(sb, "Spoken language(s):", TorrentSiteServer.escape(e.spoken));
		}
		if (e.texted.length() > 0) {
			dt(sb, "Texted language(s):", TorrentSiteServer.escape(e.texted));
		}
		if (e.imdb.length() > 0) {
			dt(sb, "Info:", "<a href=\"" + origin + "/thepiratebay/imdb/title/" + TorrentSiteServer.escape(e.imdb)
					+ "/\" title=\"IMDB\">IMDB</a>");
		}
		sb.append("</dl>\n<dl class=\"col2\">\n");
		dt(sb, "Uploaded:", TorrentSiteServer.escape(e.uploaded) + " GMT");
		dt(sb, "By:", TorrentSiteServer.escape(e.uploader));
		dt(sb, "Seeders:", String.valueOf(e.seeders));
		dt(sb, "Leechers:", String.valueOf(e.leechers));
		dt(sb, "Comments:", String.valueOf(e.comments.size()));
		dt(sb, "Hash:", TorrentSiteServer.escape(e.hash));
		sb.append("</dl>\n");
		sb.append("<div class=\"download\"><a href=\"").append(TorrentSiteServer.escape(e.magnetLink()))
				.append("\" title=\"Get this torrent\">Get this torrent</a></div>\n");
		sb.append("<div class=\"nfo\">\n<pre>");
		for (int i = 0; i < e.description.size(); i++) {
			sb.append(i > 0 ? "\n" : "").append(TorrentSiteServer.escape(e.description.get(i)));
		}
		sb.append("</pre>\n</div>\n</div>\n");
		if (!e.comments.isEmpty()) {
			sb.append("<div id=\"comments\">\n");
			int n = 1;
			for (String[] comment : e.comments) {
				sb.append("<div id=\"comment-").append(n++).append("\">\n<p class=\"byline\">")
						.append(TorrentSiteServer.escape(comment[0])).append(" at ").append(TorrentSiteServer.escape(comment[1]))
						.append(" CET:</p>\n<div class=\"comment\">").append(TorrentSiteServer.escapeLines(comment[2]))
						.append("</div>\n</div>\n");
			}
			sb.append("</div>\n");
		}
		sb.append("</div>\n").append(TorrentSiteServer.PAGE_END);
		return sb.toString();
	}

	private static void dt(StringBuilder sb, String label, String valueHtml) {
		sb.append("<dt>").append(label).append("</dt>\n<dd>").append(valueHtml).append("</dd>\n");
	}

	private String imdbPage(String imdbId) {
		StringBuilder sb = new StringBuilder(TorrentSiteServer.pageHead(imdbId + " - IMDB stand-in"));
		sb.append("<h1>").append(TorrentSiteServer.escape(imdbId)).append("</h1>\n<ul>\n");
		for (Catalogue.Entry e : catalogue.entries) {
			if (e.imdb.equals(imdbId)) {
				sb.append("<li>").append(TorrentSiteServer.escape(e.name)).append("</li>\n");
			}
		}
		sb.append("</ul>\n").append(TorrentSiteServer.PAGE_END);
		return sb.toString();
	}
}
