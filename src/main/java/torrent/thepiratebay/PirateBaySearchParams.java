/*
 * Holds the settings for one ThePirateBay search, built either from the app's shared preferences
 * and resources through the Activity constructor or from explicit values through the second
 * constructor. The Activity constructor reads the stored sort code, filter code and proxy
 * position, and uses that one position to pick matching entries from parallel resource arrays for
 * the site, search and .torrent-download prefixes. Callers then set the search term, step or reset
 * the page with changePage, and read the raw or URL-encoded term and the prefixes back through the
 * getters. The two static label methods turn the sort and filter codes kept here into display text
 * assembled from string resources.
 */
package torrent.thepiratebay;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import java.io.Serializable;

import torrent.TorrentSearch;
import torrent.pro.R;

/**
 * POJO class to represent ThePirateBay search parameters
 */
public final class PirateBaySearchParams implements Serializable {
	/**
	 * Static, so it is not part of the serialized state; it is referenced only from the catch
	 * blocks of the two static label methods.
	 */
	private static final org.a.a.l log = org.a.a.l.a("ThePirateBayUrlParameters");
	/**
	 * Declared before currentPage so that currentPage's initializer reads 0 here; changePage(0)
	 * also resets to this value.
	 */
	private int defaultPage = 0;
	private String searchTerm = null;
	private int currentPage = defaultPage;
	/**
	 * Holds a code that getSortByLabel understands: 0 to 10, 13 or 14.
	 */
	private int sortByValue;
	/**
	 * Holds a code that getFilterByLabel understands, such as 0 or the grouped three-digit
	 * category codes.
	 */
	private int filterByValue;
	private String proxyUrlPrefix;
	private String searchUrlPrefix;
	private String torrentDownloadUrlPrefix;
	private String torrentDownloadUrlSuffix;
	/**
	 * Set by the Activity constructor only together with a non-null download prefix and suffix;
	 * the second constructor takes it as given.
	 */
	private boolean torrentFileDownloadSupport;

	/**
	 * Field initializers run first, so an object built here starts with a null search term and
	 * page 0 until setSearchTerm and changePage are called.
	 */
	public PirateBaySearchParams(Activity activity) {
		// All three reads use the same private preferences file (MODE_PRIVATE). A missing key falls back
		// to 0, which getSortByLabel and getFilterByLabel both treat as the default or "all"
		// choice.
		sortByValue = activity.getSharedPreferences(activity.getString(R.string.shared_pref_file_name), Context.MODE_PRIVATE).getInt(activity.getString(R.string.shared_pref_sort_by_value_key_thepiratebay), 0);
		filterByValue = activity.getSharedPreferences(activity.getString(R.string.shared_pref_file_name), Context.MODE_PRIVATE).getInt(activity.getString(R.string.shared_pref_filter_by_value_key_thepiratebay), 0);
		// The proxy position falls back to an integer resource when nothing has been saved under
		// this key, and the same index is then used for three different arrays.
		int proxyArrayPos = activity.getSharedPreferences(activity.getString(R.string.shared_pref_file_name), Context.MODE_PRIVATE).getInt("sharedPrefArrayPosOfSelectedPiratebayProxy", activity.getResources().getInteger(R.integer.default_array_pos_for_proxy_url));
		// The proxy-prefix and search-prefix arrays are indexed with the same position, so they
		// must list proxies in the same order and be at least as long as any stored position; a
		// larger position throws ArrayIndexOutOfBoundsException here.
		proxyUrlPrefix = activity.getResources().getStringArray(R.array.proxy_url_prefixes_thepiratebay)[proxyArrayPos];
		searchUrlPrefix = activity.getResources().getStringArray(R.array.search_url_prefixes_thepiratebay)[proxyArrayPos];
		// The download-prefix array may be shorter than the proxy arrays. For example, with three
		// entries, positions 0 to 2 get a prefix, the .torrent suffix and the flag true, while
		// position 3 gets nulls and false.
		if (proxyArrayPos < activity.getResources().getStringArray(R.array.torrent_download_url_prefixes_thepiratebay).length) {
			torrentDownloadUrlPrefix = activity.getResources().getStringArray(R.array.torrent_download_url_prefixes_thepiratebay)[proxyArrayPos];
			torrentDownloadUrlSuffix = activity.getString(R.string.dot_torrent_extention);
			torrentFileDownloadSupport = true;
		} else {
			// Both parts stay null for proxies without .torrent download, so the flag is what to
			// check before building a download URL from them.
			torrentDownloadUrlPrefix = null;
			torrentDownloadUrlSuffix = null;
			torrentFileDownloadSupport = false;
		}
	}

	/**
	 * Stores every argument as given, with no preference reads and no checks. dotTorrentExtention
	 * becomes the download suffix, and the support flag is not tied to whether the prefix is null,
	 * so keeping those consistent is up to the caller.
	 */
	public PirateBaySearchParams(String searchTerm, int currentPage, int sortByValue, int filterByValue, String proxyUrlPrefix, String searchUrlPrefix, String torrentDownloadUrlPrefix, String dotTorrentExtention, boolean torrentFileDownloadSupport) {
		this.searchTerm = searchTerm;
		this.currentPage = currentPage;
		this.sortByValue = sortByValue;
		this.filterByValue = filterByValue;
		this.proxyUrlPrefix = proxyUrlPrefix;
		this.searchUrlPrefix = searchUrlPrefix;
		this.torrentDownloadUrlPrefix = torrentDownloadUrlPrefix;
		// Kept under the suffix field so that getTorrentDownloadUrlSuffix returns what was passed
		// in as the extension.
		this.torrentDownloadUrlSuffix = dotTorrentExtention;
		this.torrentFileDownloadSupport = torrentFileDownloadSupport;
	}

	/**
	 * Getter for search term
	 *
	 * @return {@code String} search Term
	 */
	public final String getSearchTerm() {
		return searchTerm;
	}

	/**
	 * Setter for search term
	 *
	 * @param torrentSearchTerm search Term (should be non url encoded claer text)
	 */
	public final void setSearchTerm(String torrentSearchTerm) {
		// Stored unencoded. Encoding happens only in getEncodedSearchTerm, so passing text that is
		// already encoded would get its '%' signs escaped a second time.
		searchTerm = torrentSearchTerm;
	}

	/**
	 * Getter for current page
	 *
	 * @return current Page
	 */
	public final int getCurrentPage() {
		return currentPage;
	}

	/**
	 * Method returns the URL encoded search term
	 *
	 * @return {@code String} search Term
	 */
	public final String getEncodedSearchTerm() {
		// Recomputed from the current searchTerm on every call rather than cached, so it always
		// follows the latest setSearchTerm.
		return Uri.encode(searchTerm, "utf-8");
	}

	/**
	 * Setter for current page
	 *
	 * @param pageCode 0 for reseting the page no. and 1 for increasing the
	 *                 page no. by 1
	 */
	public final void changePage(int pageCode) {
		// Trace: starting at page 0, changePage(1) twice gives 2, and changePage(0) then brings it
		// back to defaultPage, 0.
		switch (pageCode) {
			case 0:
				currentPage = defaultPage;
				break;
			// The page has no upper bound here; any limit on how far results go has to come from
			// whoever calls this.
			case 1:
				currentPage++;
				break;
			// Any code other than 0 or 1 leaves the page as it was, without an error.
			default:
				break;
		}
	}

	/**
	 * Getter for sort by value
	 *
	 * @return sort by value
	 */
	public final int getSortByValue() {
		return sortByValue;
	}

	/**
	 * Setter for sort by value
	 *
	 * @param sortByValue sort by value
	 */
	public final void setSortByValue(int sortByValue) {
		this.sortByValue = sortByValue;
	}

	/**
	 * Getter for filter by value
	 *
	 * @return filter by value
	 */
	public final int getFilterByValue() {
		return filterByValue;
	}

	/**
	 * Setter for filter by value
	 *
	 * @param filterByValue filter by value
	 */
	public final void setFilterByValue(int filterByValue) {
		this.filterByValue = filterByValue;
	}

	/**
	 * Getter for ThePirateBay URL prefix
	 *
	 * @return ThePirateBay URL prefix
	 */
	public final String getProxyUrlPrefix() {
		return proxyUrlPrefix;
	}

	/**
	 * Getter for ThePirateBay search URL prefix
	 *
	 * @return ThePirateBay search URL prefix
	 */
	public final String getSearchUrlPrefix() {
		return searchUrlPrefix;
	}

	/**
	 * Getter for ThePirateBay torrent download URL prefix
	 *
	 * @return ThePirateBay torrent download URL prefix
	 */
	public final String getTorrentDownloadUrlPrefix() {
		return torrentDownloadUrlPrefix;
	}

	/**
	 * Getter for ThePirateBay torrent download URL suffix
	 *
	 * @return ThePirateBay torrent download URL suffix
	 */
	public final String getTorrentDownloadUrlSuffix() {
		return torrentDownloadUrlSuffix;
	}

	/**
	 * Getter for ThePirateBay .torrent file download support
	 *
	 * @return ThePirateBay .torrent file download support
	 */
	public final boolean isTorrentFileDownloadSupport() {
		return torrentFileDownloadSupport;
	}

	@Override
	public final String toString() {
		// Prints one field per line, with null fields shown as "null"; the text begins with " = "
		// and does not include the class name.
		return " = \n" +
				"searchTerm = " + searchTerm +
				",\n currentPage = " + currentPage +
				",\n sortByValue = " + sortByValue +
				",\n filterByValue = " + filterByValue +
				",\n thePirateBayUrlPrefix = " + proxyUrlPrefix +
				",\n thePirateBaySearchUrlPrefix = " + searchUrlPrefix +
				",\n thePirateBayTorrentDownloadUrlPrefix = " + torrentDownloadUrlPrefix +
				",\n thePirateBayTorrentDownloadUrlSuffix = " + torrentDownloadUrlSuffix +
				",\n isTorrentFileDownloadSupport = " + torrentFileDownloadSupport;
	}

	/**
	 * Get sorting by status text
	 *
	 * @param activity activity used to read the label strings
	 * @param sortingByType type of sorting by field
	 * @return sorting by status text
	 */
	public static String getSortByLabel(Activity activity, int sortingByType) {
		// Nothing is appended for an unlisted code, so an unknown sort code yields an empty string
		// rather than an exception.
		StringBuilder sb = new StringBuilder();
		try {
			// Each nonzero code pairs a field label with a direction label in parentheses. For
			// example, 5 gives the size label followed by " (", the max-to-min label and ")".
			switch (sortingByType) {
				case 0:
					sb.append(activity.getString(R.string.default_sort_by_label));
					break;
				case 1:
					sb.append(activity.getString(R.string.name_sort_by_label)).append(" (").append(activity.getString(R.string.A_to_Z_sort_by_label)).append(")");
					break;
				case 2:
					sb.append(activity.getString(R.string.name_sort_by_label)).append(" (").append(activity.getString(R.string.Z_to_A_sort_by_label)).append(")");
					break;
				// The pairing is reversed from codes 1 and 2: 13 uses the Z-to-A label and 14 uses
				// the A-to-Z label.
				case 13:
					sb.append(activity.getString(R.string.category_sort_by_label)).append(" (").append(activity.getString(R.string.Z_to_A_sort_by_label)).append(")");
					break;
				case 14:
					sb.append(activity.getString(R.string.category_sort_by_label)).append(" (").append(activity.getString(R.string.A_to_Z_sort_by_label)).append(")");
					break;
				case 3:
					sb.append(activity.getString(R.string.upload_time_sort_by_label)).append(" (").append(activity.getString(R.string.recent_to_old_sort_by_label)).append(")");
					break;
				case 4:
					sb.append(activity.getString(R.string.upload_time_sort_by_label)).append(" (").append(activity.getString(R.string.old_to_recent_sort_by_label)).append(")");
					break;
				case 5:
					sb.append(activity.getString(R.string.size_sort_by_label)).append(" (").append(activity.getString(R.string.max_to_min_sort_by_label)).append(")");
					break;
				case 6:
					sb.append(activity.getString(R.string.size_sort_by_label)).append(" (").append(activity.getString(R.string.min_to_max_sort_by_label)).append(")");
					break;
				case 7:
					sb.append(activity.getString(R.string.seeders_sort_by_label)).append(" (").append(activity.getString(R.string.max_to_min_sort_by_label)).append(")");
					break;
				case 8:
					sb.append(activity.getString(R.string.seeders_sort_by_label)).append(" (").append(activity.getString(R.string.min_to_max_sort_by_label)).append(")");
					break;
				case 9:
					sb.append(activity.getString(R.string.leechers_sort_by_label)).append(" (").append(activity.getString(R.string.max_to_min_sort_by_label)).append(")");
					break;
				case 10:
					sb.append(activity.getString(R.string.leechers_sort_by_label)).append(" (").append(activity.getString(R.string.min_to_max_sort_by_label)).append(")");
					break;
				default:
					break;
			}
		} catch (Exception e) {
			// The exception is caught rather than rethrown, so the caller always gets a string. If
			// a lookup fails partway, the builder may already hold a partial label, for example
			// the field label plus " (" without the rest.
			log.a("In getSortingByHeaderButtonLabel()", e);
			TorrentSearch.reportSilentException(e);
		}
		// Returns whatever the builder holds: a full label, a partial one after a caught failure,
		// or "" for an unlisted code.
		return sb.toString();
	}

	/**
	 * Get filtering by status text
	 *
	 * @param activity activity used to read the label strings
	 * @param filteringByType type of filtering by field
	 * @return filtering by status text
	 */
	public static String getFilterByLabel(Activity activity, int filteringByType) {
		// Like getSortByLabel, the result is empty for an unknown code and may be partial if a
		// lookup throws.
		StringBuilder sb = new StringBuilder();
		try {
			// Codes are grouped by hundreds: 1xx audio, 2xx video, 3xx apps, 4xx games, 500 on its
			// own, and 6xx others. Within a group, x00 selects the group's "all" sublabel and x99
			// its "other" sublabel.
			switch (filteringByType) {
				case 0:
					sb.append(activity.getString(R.string.all_filter_by_label));
					break;
				case 100:
					sb.append(activity.getString(R.string.audios_filter_by_label)).append(" (").append(activity.getString(R.string.audio_all)).append(")");
					break;
				case 101:
					sb.append(activity.getString(R.string.audios_filter_by_label)).append(" (").append(activity.getString(R.string.audio_music)).append(")");
					break;
				case 102:
					sb.append(activity.getString(R.string.audios_filter_by_label)).append(" (").append(activity.getString(R.string.audio_audio_books)).append(")");
					break;
				case 103:
					sb.append(activity.getString(R.string.audios_filter_by_label)).append(" (").append(activity.getString(R.string.audio_sound_clips)).append(")");
					break;
				case 104:
					sb.append(activity.getString(R.string.audios_filter_by_label)).append(" (").append(activity.getString(R.string.audio_flac)).append(")");
					break;
				case 199:
					sb.append(activity.getString(R.string.audios_filter_by_label)).append(" (").append(activity.getString(R.string.audio_others)).append(")");
					break;
				case 200:
					sb.append(activity.getString(R.string.videos_filter_by_label)).append(" (").append(activity.getString(R.string.videos_all)).append(")");
					break;
				case 201:
					sb.append(activity.getString(R.string.videos_filter_by_label)).append(" (").append(activity.getString(R.string.videos_movies)).append(")");
					break;
				case 202:
					sb.append(activity.getString(R.string.videos_filter_by_label)).append(" (").append(activity.getString(R.string.videos_movies_dvdr)).append(")");
					break;
				case 203:
					sb.append(activity.getString(R.string.videos_filter_by_label)).append(" (").append(activity.getString(R.string.videos_music_videos)).append(")");
					break;
				case 204:
					sb.append(activity.getString(R.string.videos_filter_by_label)).append(" (").append(activity.getString(R.string.videos_movie_clips)).append(")");
					break;
				case 205:
					sb.append(activity.getString(R.string.videos_filter_by_label)).append(" (").append(activity.getString(R.string.videos_tv_shows)).append(")");
					break;
				case 206:
					sb.append(activity.getString(R.string.videos_filter_by_label)).append(" (").append(activity.getString(R.string.videos_handheld)).append(")");
					break;
				case 207:
					sb.append(activity.getString(R.string.videos_filter_by_label)).append(" (").append(activity.getString(R.string.videos_hd_movies)).append(")");
					break;
				case 208:
					sb.append(activity.getString(R.string.videos_filter_by_label)).append(" (").append(activity.getString(R.string.videos_hd_tv_shows)).append(")");
					break;
				case 209:
					sb.append(activity.getString(R.string.videos_filter_by_label)).append(" (").append(activity.getString(R.string.videos_3d)).append(")");
					break;
				case 299:
					sb.append(activity.getString(R.string.videos_filter_by_label)).append(" (").append(activity.getString(R.string.videos_others)).append(")");
					break;
				case 300:
					sb.append(activity.getString(R.string.apps_filter_by_label)).append(" (").append(activity.getString(R.string.apps_all)).append(")");
					break;
				case 301:
					sb.append(activity.getString(R.string.apps_filter_by_label)).append(" (").append(activity.getString(R.string.apps_windows)).append(")");
					break;
				case 302:
					sb.append(activity.getString(R.string.apps_filter_by_label)).append(" (").append(activity.getString(R.string.apps_mac)).append(")");
					break;
				case 303:
					sb.append(activity.getString(R.string.apps_filter_by_label)).append(" (").append(activity.getString(R.string.apps_unix)).append(")");
					break;
				case 304:
					sb.append(activity.getString(R.string.apps_filter_by_label)).append(" (").append(activity.getString(R.string.apps_handheld)).append(")");
					break;
				case 305:
					sb.append(activity.getString(R.string.apps_filter_by_label)).append(" (").append(activity.getString(R.string.apps_ios)).append(")");
					break;
				case 306:
					sb.append(activity.getString(R.string.apps_filter_by_label)).append(" (").append(activity.getString(R.string.apps_android)).append(")");
					break;
				case 399:
					sb.append(activity.getString(R.string.apps_filter_by_label)).append(" (").append(activity.getString(R.string.apps_other_OS)).append(")");
					break;
				case 400:
					sb.append(activity.getString(R.string.games_filter_by_label)).append(" (").append(activity.getString(R.string.games_all)).append(")");
					break;
				case 402:
					sb.append(activity.getString(R.string.games_filter_by_label)).append(" (").append(activity.getString(R.string.games_mac)).append(")");
					break;
				case 403:
					sb.append(activity.getString(R.string.games_filter_by_label)).append(" (").append(activity.getString(R.string.games_psx)).append(")");
					break;
				case 404:
					sb.append(activity.getString(R.string.games_filter_by_label)).append(" (").append(activity.getString(R.string.games_xbox360)).append(")");
					break;
				case 405:
					sb.append(activity.getString(R.string.games_filter_by_label)).append(" (").append(activity.getString(R.string.games_wii)).append(")");
					break;
				case 406:
					sb.append(activity.getString(R.string.games_filter_by_label)).append(" (").append(activity.getString(R.string.games_handheld)).append(")");
					break;
				case 407:
					sb.append(activity.getString(R.string.games_filter_by_label)).append(" (").append(activity.getString(R.string.games_ios)).append(")");
					break;
				case 408:
					sb.append(activity.getString(R.string.games_filter_by_label)).append(" (").append(activity.getString(R.string.games_android)).append(")");
					break;
				// The switch matches by value, so 401 being listed after 408 does not change its
				// result.
				case 401:
					sb.append(activity.getString(R.string.games_filter_by_label)).append(" (").append(activity.getString(R.string.games_pc)).append(")");
					break;
				case 499:
					sb.append(activity.getString(R.string.games_filter_by_label)).append(" (").append(activity.getString(R.string.games_other)).append(")");
					break;
				// Apart from 0, this is the only code whose label has no parenthesised sublabel.
				case 500:
					sb.append(activity.getString(R.string.porn_filter_by_label));
					break;
				case 600:
					sb.append(activity.getString(R.string.others_filter_by_label)).append(" (").append(activity.getString(R.string.others_all)).append(")");
					break;
				case 601:
					sb.append(activity.getString(R.string.others_filter_by_label)).append(" (").append(activity.getString(R.string.others_ebooks)).append(")");
					break;
				case 602:
					sb.append(activity.getString(R.string.others_filter_by_label)).append(" (").append(activity.getString(R.string.others_comics)).append(")");
					break;
				case 603:
					sb.append(activity.getString(R.string.others_filter_by_label)).append(" (").append(activity.getString(R.string.others_pictures)).append(")");
					break;
				case 604:
					sb.append(activity.getString(R.string.others_filter_by_label)).append(" (").append(activity.getString(R.string.others_covers)).append(")");
					break;
				case 605:
					sb.append(activity.getString(R.string.others_filter_by_label)).append(" (").append(activity.getString(R.string.others_physibles)).append(")");
					break;
				case 699:
					sb.append(activity.getString(R.string.others_filter_by_label)).append(" (").append(activity.getString(R.string.others_others)).append(")");
					break;
				// Gaps inside a group, such as 105 or 210, fall through to here and produce an
				// empty string.
				default:
					break;
			}
		} catch (Exception e) {
			// Handled the same way as in getSortByLabel: the exception is caught, and whatever
			// text was built before the failure is returned.
			log.a("In getFilteringByHeaderButtonLabel()", e);
			TorrentSearch.reportSilentException(e);
		}
		// A stored filter of 0, which is also the constructor's fallback, comes back as the "all"
		// label from case 0.
		return sb.toString();
	}
}
