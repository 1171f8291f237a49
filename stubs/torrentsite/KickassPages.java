/*
 * Stand-in for the three torrent sites (ThePirateBay, Kickass, Fenopy), for running and testing
 * the app here: Kickass's pages, under /kickass, computed from the catalogue in the markup
 * torrent.kickass.KickassHtmlParser reads.
 *
 *   /usearch/<term> category:<category>/<page>/?field=<sort field>&sorder=<asc|desc>
 *                                      search page: pages from 1, 25 records a page; categories and
 *                                      sort fields as KickassUrlParameters' labels ("all", "movies",
 *                                      ...; "" = default order, "size", "files_count", "time_add",
 *                                      "seeders", "leechers")
 *   /torrent/<id>/<name>.html          details page
 *   /download/<id>/<name>.torrent      .torrent file
 *   /screenshot/<id>/<n>.png           screenshot
 *   /trailer/<trailer id>              the page of a trailer
 *   /imdb/<imdb id>                    the page of an IMDB id
 */
package torrentsite;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class KickassPages {

	static final int RECORDS_PER_PAGE = 25;

	private final Catalogue catalogue;

	KickassPages(Catalogue catalogue) {
		this.catalogue = catalogue;
	}

	TorrentSiteServer.Response serve(TorrentSiteServer.Request request) {
		String what = request.segment(0);
		if ("usearch".equals(what) && request.segments.length >= 2) {
			String field = request.query.containsKey("field") ? request.query.get("field") : "";
			String order = request.query.containsKey("sorder") ? request.query.get("sorder") : "";
			return TorrentSiteServer.Response.html(searchPage(request.segment(1), request.intSegment(2, 1), field, order, request.origin));
		}
		if ("torrent".equals(what) || "download".equals(what) || "screenshot".equals(what)) {
			Catalogue.Entry e = catalogue.byId(request.intSegment(1, -1));
			if (e == null) {
				return null;
			}
			if ("torrent".equals(what)) {
				return TorrentSiteServer.Response.html(detailsPage(e, request.origin));
			}
			if ("download".equals(what)) {
				return TorrentSiteServer.torrentFile(e, slug(e) + ".torrent");
			}
			return TorrentSiteServer.screenshot(e, request.segment(2));
		}
		if ("trailer".equals(what) && request.segments.length >= 2) {
			return TorrentSiteServer.Response.html(namedPage("Trailer " + request.segment(1), request.segment(1), true));
		}
		if ("imdb".equals(what) && request.segments.length >= 2) {
			return TorrentSiteServer.Response.html(namedPage(request.segment(1) + " - IMDB", request.segment(1), false));
		}
		return null;
	}

	/** Kickass's category of an entry: {URL value, shown name}. */
	static String[] category(Catalogue.Entry e) {
		int code = e.pirateBayCode();
		if (code == 102 || code == 601 || code == 602) {
			return new String[] {"books", "Books"};
		} else if (code / 100 == 1) {
			return new String[] {"music", "Music"};
		} else if (code == 205 || code == 208) {
			return new String[] {"tv", "TV"};
		} else if (code / 100 == 2) {
			return new String[] {"movies", "Movies"};
		} else if (code / 100 == 3) {
			return new String[] {"applications", "Applications"};
		} else if (code / 100 == 4) {
			return new String[] {"games", "Games"};
		} else if (code / 100 == 5) {
			return new String[] {"xxx", "XXX"};
		}
		return new String[] {"other", "Other"};
	}

	private static String slug(Catalogue.Entry e) {
		return TorrentSiteServer.slug(e.name, '-', true);
	}

	/** Relative to the host prefix, which the app puts in front of it. */
	static String detailsPath(Catalogue.Entry e) {
		return "/torrent/" + e.id + "/" + slug(e) + ".html";
	}

	private String searchPage(String query, int page, String field, String order, String origin) {
		// the query is the term's words and "category:<category>"
		StringBuilder term = new StringBuilder();
		String category = "all";
		for (String word : query.trim().split("\\s+")) {
			if (word.toLowerCase(Locale.ROOT).startsWith("category:")) {
				category = word.substring("category:".length()).toLowerCase(Locale.ROOT);
			} else if (word.length() > 0) {
				term.append(term.length() > 0 ? " " : "").append(word);
			}
		}
		List<Catalogue.Entry> found = new ArrayList<Catalogue.Entry>();
		for (Catalogue.Entry e : catalogue.search(term.toString())) {
			if (category.equals("all") || category(e)[0].equals(category)) {
				found.add(e);
			}
		}
		Comparator<Catalogue.Entry> by = null;
		if (field.equals("size")) {
			by = Catalogue.BY_SIZE;
		} else if (field.equals("files_count")) {
			by = Catalogue.BY_FILES;
		} else if (field.equals("time_add")) {
			by = Catalogue.BY_UPLOADED;
		} else if (field.equals("seeders")) {
			by = Catalogue.BY_SEEDERS;
		} else if (field.equals("leechers")) {
			by = Catalogue.BY_LEECHERS;
		}
		Catalogue.sort(found, by, !order.equals("asc"));

		StringBuilder sb = new StringBuilder(TorrentSiteServer.pageHead(term + " - Kickass stand-in"));
		sb.append("<div class=\"mainpart\">\n");
		if (found.isEmpty()) {
			// a header without a leading span: the app reads this as nothing found
			sb.append("<h2>Nothing found!</h2>\n<p>Your search \"").append(TorrentSiteServer.escape(term.toString()))
					.append("\" did not match any documents</p>\n");
		} else {
			int first = (page - 1) * RECORDS_PER_PAGE;
			List<Catalogue.Entry> shown = Catalogue.page(found, first, RECORDS_PER_PAGE);
			// the total comes last, after the last "from"
			sb.append("<h2><span>").append(TorrentSiteServer.escape(term.toString())).append("</span> results ")
					.append(shown.isEmpty() ? 0 : first + 1).append("-").append(shown.isEmpty() ? 0 : first + shown.size()).append(" from ")
					.append(found.size()).append("</h2>\n");
			sb.append("<table class=\"data\" cellpadding=\"0\" cellspacing=\"0\">\n<tr class=\"firstr\">"
					+ "<th class=\"width100perc nopad\">torrent name</th><th class=\"center\">size</th><th class=\"center\">files</th>"
					+ "<th class=\"center\">age</th><th class=\"center\">seed</th><th class=\"lasttd nobr center\">leech</th></tr>\n");
			for (Catalogue.Entry e : shown) {
				row(sb, e, origin);
			}
			sb.append("</table>\n");
		}
		sb.append("</div>\n").append(TorrentSiteServer.PAGE_END);
		return sb.toString();
	}

	private static void row(StringBuilder sb, Catalogue.Entry e, String origin) {
		String details = detailsPath(e);
		sb.append("<tr id=\"torrent_").append(e.id).append("\">\n<td>\n<div class=\"iaconbox floatright\">\n");
		sb.append("<a class=\"icommentjs icon16\" href=\"/kickass").append(details).append("#comment\">")
				.append(e.comments.size()).append("</a>\n");
		if (e.verified) {
			sb.append("<a class=\"iverify icon16\" href=\"/kickass").append(details).append("\" title=\"Verified Torrent\"></a>\n");
		}
		sb.append("<a title=\"Torrent magnet link\" href=\"").append(TorrentSiteServer.escape(e.magnetLink()))
				.append("\" class=\"imagnet icon16\"></a>\n");
		sb.append("<a title=\"Download torrent file\" href=\"").append(origin).append("/kickass/download/").append(e.id).append("/")
				.append(slug(e)).append(".torrent\" class=\"idownload icon16\"></a>\n</div>\n");
		String[] category = category(e);
		sb.append("<div class=\"torrentname\">\n");
		sb.append("<a href=\"").append(details).append("\" class=\"torType filmType\"></a>\n");
		sb.append("<a href=\"").append(details).append("\" class=\"normalgrey font12px plain bold\"></a>\n");
		sb.append("<a href=\"").append(details).append("\" class=\"cellMainLink\">").append(TorrentSiteServer.escape(e.name)).append("</a>\n");
		sb.append("<span class=\"font11px lightgrey block\">Posted by ");
		if (e.uploader.equals("Anonymous")) {
			sb.append("Anonymous");
		} else {
			sb.append("<a class=\"plain\">").append(TorrentSiteServer.escape(e.uploader)).append("</a>");
		}
		sb.append(" in <span id=\"cat_").append(e.id).append("\"><strong><a>").append(category[1]).append("</a></strong></span></span>\n</div>\n</td>\n");
		sb.append("<td class=\"nobr center\">").append(TorrentSiteServer.formatSize(e.size, "KB", "MB", "GB")).append("</td>\n");
		sb.append("<td class=\"center\">").append(e.files).append("</td>\n");
		sb.append("<td class=\"center\">").append(TorrentSiteServer.escape(e.uploaded.substring(0, 10))).append("</td>\n");
		sb.append("<td class=\"green center\">").append(e.seeders).append("</td>\n");
		sb.append("<td class=\"red lasttd center\">").append(e.leechers).append("</td>\n</tr>\n");
	}

	private String detailsPage(Catalogue.Entry e, String origin) {
		StringBuilder sb = new StringBuilder(TorrentSiteServer.pageHead(e.name + " - Kickass stand-in"));
		String[] category = category(e);
		sb.append("<div class=\"mainpart\">\n<h1 class=\"novertmarg\"><span>").append(TorrentSiteServer.escape(e.name)).append("</span></h1>\n");
		sb.append("<div class=\"font11px lightgrey line160perc\">Added on ").append(TorrentSiteServer.escape(e.uploaded)).append(" by ")
				.append("<span class=\"badgeInline\">").append(TorrentSiteServer.escape(e.uploader)).append("</span> in <span>")
				.append(category[1]).append("</span><br>\nDownloaded ").append(e.downloads).append(" times.</div>\n");
		sb.append("<div class=\"buttonsline\">\n<a title=\"Magnet link\" href=\"").append(TorrentSiteServer.escape(e.magnetLink()))
				.append("\">Magnet link</a>\n<a title=\"Download torrent file\" href=\"").append(origin).append("/kickass/download/")
				.append(e.id).append("/").append(slug(e)).append(".torrent\">Download torrent</a>\n</div>\n");
		sb.append("<span class=\"lightgrey font10px\">Torrent hash: ").append(TorrentSiteServer.escape(e.hash)).append("</span>\n");
		sb.append("<div class=\"dataList\">\n<ul>\n<li><strong>Files:</strong> ").append(e.files).append("</li>\n<li><strong>Size:</strong> ")
				.append(TorrentSiteServer.formatSize(e.size, "KB", "MB", "GB")).append("</li>\n<li><strong>Seeders:</strong> ")
				.append(e.seeders).append("</li>\n<li><strong>Leechers:</strong> ").append(e.leechers).append("</li>\n");
		if (e.spoken.length() > 0) {
			sb.append("<li><strong>Language:</strong> ").append(TorrentSiteServer.escape(e.spoken)).append("</li>\n");
		}
		if (e.imdb.length() > 0) {
			// The app takes the IMDB id from the text of the first link whose address begins with
			// "http://anonym.to"; this one stays on this machine (a name under .localhost).
			sb.append("<li><strong>IMDb link:</strong> <a href=\"http://anonym.to.").append(origin.substring("http://".length()))
					.append("/kickass/imdb/").append(TorrentSiteServer.escape(e.imdb)).append("\">")
					.append(TorrentSiteServer.escape(e.imdb)).append("</a></li>\n");
		}
		sb.append("</ul>\n</div>\n");
		sb.append("<div id=\"desc\">");
		for (int i = 0; i < e.description.size(); i++) {
			sb.append(i > 0 ? "<br>" : "").append(TorrentSiteServer.escape(e.description.get(i)));
		}
		sb.append("</div>\n");
		for (int i = 1; i <= e.screenshots; i++) {
			String link = origin + "/kickass/screenshot/" + e.id + "/" + i + ".png";
			sb.append("<div class=\"galleryThumbSizerStills inlineblock\"><a href=\"").append(link).append("\"><img src=\"").append(link)
					.append("\" alt=\"screenshot ").append(i).append("\"></a></div>\n");
		}
		if (e.trailer.length() > 0) {
			sb.append("<div id=\"tab-trailer\">\n<iframe width=\"640\" height=\"360\" src=\"").append(origin).append("/kickass/trailer/")
					.append(TorrentSiteServer.escape(e.trailer)).append("\"></iframe>\n</div>\n");
		}
		sb.append("<div id=\"comments\">\n");
		for (String[] comment : e.comments) {
			sb.append("<div class=\"commentcontent\">\n<div class=\"commentownerLeft\"><span class=\"aclColor_1\">")
					.append(TorrentSiteServer.escape(comment[0])).append("</span> <span class=\"lightgrey font11px\">\u2022 ")
					.append(TorrentSiteServer.escape(comment[1])).append("</span></div>\n<div class=\"commentText botmarg5px topmarg5px\">")
					.append(TorrentSiteServer.escapeLines(comment[2])).append("</div>\n</div>\n");
		}
		sb.append("</div>\n</div>\n").append(TorrentSiteServer.PAGE_END);
		return sb.toString();
	}

	private String namedPage(String title, String id, boolean trailer) {
		StringBuilder sb = new StringBuilder(TorrentSiteServer.pageHead(title + " - Kickass stand-in"));
		sb.append("<h1>").append(TorrentSiteServer.escape(title)).append("</h1>\n<ul>\n");
		for (Catalogue.Entry e : catalogue.entries) {
			if ((trailer ? e.trailer : e.imdb).equals(id)) {
				sb.append("<li>").append(TorrentSiteServer.escape(e.name)).append("</li>\n");
			}
		}
		sb.append("</ul>\n").append(TorrentSiteServer.PAGE_END);
		return sb.toString();
	}
}
