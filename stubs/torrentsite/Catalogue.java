/*
 * Stand-in for the three torrent sites (ThePirateBay, Kickass, Fenopy), for running and testing
 * the app here: the catalogue every page of TorrentSiteServer is computed from. It is read from
 * catalogue.txt, shipped next to this file (see the top of that file for its format).
 */
package torrentsite;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Catalogue {

	/** One torrent of the catalogue. */
	static final class Entry {
		int id;
		String name;
		String category;
		String subcategory;
		long size;
		int seeders;
		int leechers;
		String uploaded;
		String uploader;
		boolean verified;
		int files;
		long downloads;
		String spoken = "";
		String texted = "";
		String imdb = "";
		String trailer = "";
		int screenshots;
		String hash = "";
		final List<String> description = new ArrayList<String>();
		/** Each comment is {user, time, text}; the text may hold line breaks. */
		final List<String[]> comments = new ArrayList<String[]>();

		String magnetLink() {
			try {
				return "magnet:?xt=urn:btih:" + hash + "&dn=" + URLEncoder.encode(name, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}

		/** ThePirateBay's category code, e.g. 303 for Applications (UNIX). */
		int pirateBayCode() {
			Integer code = PIRATEBAY_CODES.get(category + "/" + subcategory);
			if (code == null) {
				code = PIRATEBAY_CODES.get(category);
			}
			return code == null ? 699 : code;
		}
	}

	/** ThePirateBay's category codes by "category/subcategory" and by category. */
	static final Map<String, Integer> PIRATEBAY_CODES = new LinkedHashMap<String, Integer>();

	static {
		// The 500 row gives no subcategory codes, so an entry under any subcategory of it gets 500
		// itself; ThePirateBay splits that category into codes from 501 up.
		String[][] table = {
				{"Audio", "100", "Music", "101", "Audio books", "102", "Sound clips", "103", "FLAC", "104", "Other", "199"},
				{"Video", "200", "Movies", "201", "Movies DVDR", "202", "Music videos", "203", "Movie clips", "204", "TV shows", "205",
						"Handheld", "206", "HD - Movies", "207", "HD - TV shows", "208", "3D", "209", "Other", "299"},
				{"Applications", "300", "Windows", "301", "Mac", "302", "UNIX", "303", "Handheld", "304", "IOS (iPad/iPhone)", "305",
						"Android", "306", "Other OS", "399"},
				{"Games", "400", "PC", "401", "Mac", "402", "PSx", "403", "XBOX360", "404", "Wii", "405", "Handheld", "406",
						"IOS (iPad/iPhone)", "407", "Android", "408", "Other", "499"},
				{"Porn", "500"},
				{"Other", "600", "E-books", "601", "Comics", "602", "Pictures", "603", "Covers", "604", "Physibles", "605", "Other", "699"}};
		for (String[] row : table) {
			PIRATEBAY_CODES.put(row[0], Integer.valueOf(row[1]));
			for (int i = 2; i < row.length; i += 2) {
				PIRATEBAY_CODES.put(row[0] + "/" + row[i], Integer.valueOf(row[i + 1]));
			}
		}
	}

	final List<Entry> entries = new ArrayList<Entry>();

	/** Reads /torrentsite/catalogue.txt from the classpath. */
	static Catalogue load() {
		InputStream in = Catalogue.class.getResourceAsStream("/torrentsite/catalogue.txt");
		if (in == null) {
			throw new IllegalStateException("/torrentsite/catalogue.txt is not on the classpath");
		}
		Catalogue catalogue = new Catalogue();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			try {
				Entry entry = null;
				String line;
				while ((line = reader.readLine()) != null) {
					line = line.trim();
					if (line.length() == 0 || line.startsWith("#")) {
						continue;
					}
					if (line.startsWith("[") && line.endsWith("]")) {
						entry = new Entry();
						entry.id = Integer.parseInt(line.substring(1, line.length() - 1).trim());
						catalogue.entries.add(entry);
						continue;
					}
					int eq = line.indexOf('=');
					if (entry == null || eq < 0) {
						throw new IllegalStateException("Bad catalogue line: " + line);
					}
					set(entry, line.substring(0, eq).trim(), line.substring(eq + 1).trim());
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read the catalogue", e);
		}
		return catalogue;
	}

	private static void set(Entry e, String key, String value) {
		if (key.equals("name")) {
			e.name = value;
		} else if (key.equals("category")) {
			e.category = value;
		} else if (key.equals("subcategory")) {
			e.subcategory = value;
		} else if (key.equals("size")) {
			e.size = Long.parseLong(value);
		} else if (key.equals("seeders")) {
			e.seeders = Integer.parseInt(value);
		} else if (key.equals("leechers")) {
			e.leechers = Integer.parseInt(value);
		} else if (key.equals("uploaded")) {
			e.uploaded = value;
		} else if (key.equals("uploader")) {
			e.uploader = value;
		} else if (key.equals("verified")) {
			e.verified = value.equals("yes");
		} else if (key.equals("files")) {
			e.files = Integer.parseInt(value);
		} else if (key.equals("downloads")) {
			e.downloads = Long.parseLong(value);
		} else if (key.equals("spoken")) {
			e.spoken = value;
		} else if (key.equals("texted")) {
			e.texted = value;
		} else if (key.equals("imdb")) {
			e.imdb = value;
		} else if (key.equals("trailer")) {
			e.trailer = value;
		} else if (key.equals("screenshots")) {
			e.screenshots = Integer.parseInt(value);
		} else if (key.equals("hash")) {
			e.hash = value;
		} else if (key.equals("description")) {
			e.description.add(value);
		} else if (key.equals("comment")) {
			String[] parts = value.split("\\|", 3);
			if (parts.length != 3) {
				throw new IllegalStateException("Bad comment: " + value);
			}
			e.comments.add(new String[] {parts[0].trim(), parts[1].trim(), parts[2].trim().replace("\\n", "\n")});
		} else {
			throw new IllegalStateException("Unknown catalogue key: " + key);
		}
	}

	Entry byId(int id) {
		for (Entry e : entries) {
			if (e.id == id) {
				return e;
			}
		}
		return null;
	}

	/**
	 * Entries whose name holds every word of the term, ignoring case, in catalogue order. A term
	 * with no words matches nothing.
	 */
	List<Entry> search(String term) {
		List<Entry> found = new ArrayList<Entry>();
		String[] words = term.toLowerCase(Locale.ROOT).trim().split("\\s+");
		if (words.length == 0 || words[0].length() == 0) {
			return found;
		}
		for (Entry e : entries) {
			String name = e.name.toLowerCase(Locale.ROOT);
			boolean all = true;
			for (String word : words) {
				if (!name.contains(word)) {
					all = false;
					break;
				}
			}
			if (all) {
				found.add(e);
			}
		}
		return found;
	}

	/** Comparators the hosts sort by; ties keep catalogue order (the sort is stable). */
	static final Comparator<Entry> BY_NAME = new Comparator<Entry>() {
		public int compare(Entry a, Entry b) {
			return a.name.compareToIgnoreCase(b.name);
		}
	};
	static final Comparator<Entry> BY_CATEGORY = new Comparator<Entry>() {
		public int compare(Entry a, Entry b) {
			int c = a.category.compareToIgnoreCase(b.category);
			return c != 0 ? c : a.subcategory.compareToIgnoreCase(b.subcategory);
		}
	};
	static final Comparator<Entry> BY_UPLOADED = new Comparator<Entry>() {
		public int compare(Entry a, Entry b) {
			return a.uploaded.compareTo(b.uploaded);
		}
	};
	static final Comparator<Entry> BY_SIZE = new Comparator<Entry>() {
		public int compare(Entry a, Entry b) {
			return Long.compare(a.size, b.size);
		}
	};
	static final Comparator<Entry> BY_FILES = new Comparator<Entry>() {
		public int compare(Entry a, Entry b) {
			return Integer.compare(a.files, b.files);
		}
	};
	static final Comparator<Entry> BY_SEEDERS = new Comparator<Entry>() {
		public int compare(Entry a, Entry b) {
			return Integer.compare(a.seeders, b.seeders);
		}
	};
	static final Comparator<Entry> BY_LEECHERS = new Comparator<Entry>() {
		public int compare(Entry a, Entry b) {
			return Integer.compare(a.leechers, b.leechers);
		}
	};
	static final Comparator<Entry> BY_PEERS = new Comparator<Entry>() {
		public int compare(Entry a, Entry b) {
			return Integer.compare(a.seeders + a.leechers, b.seeders + b.leechers);
		}
	};

	/** Sorts in place; a null comparator keeps catalogue order. */
	static void sort(List<Entry> list, Comparator<Entry> by, boolean descending) {
		if (by != null) {
			Collections.sort(list, descending ? Collections.reverseOrder(by) : by);
		}
	}

	/** The records of one page: from index first, at most count of them. */
	static List<Entry> page(List<Entry> list, int first, int count) {
		if (first < 0 || first >= list.size()) {
			return new ArrayList<Entry>();
		}
		return new ArrayList<Entry>(list.subList(first, Math.min(list.size(), first + count)));
	}
}
