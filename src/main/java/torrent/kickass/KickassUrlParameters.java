/*
 * Holds the query parts of a Kickass search (search term, category, sort field and order, page
 * number) along with the search URL prefix and host prefix of the chosen proxy, and renders each
 * part in the form the request needs. One constructor loads the saved category, sort field, sort
 * order and proxy position from shared preferences; the other takes every value directly. Static
 * helpers turn stored sort and filter values into display labels.
 */
package torrent.kickass;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import java.io.Serializable;

import torrent.TorrentSearch;
import torrent.pro.R;

public final class KickassUrlParameters implements Serializable {

	/**
	 * Static, so it stays out of the serialized form.
	 */
	private static final org.a.a.l logger = org.a.a.l.a("KickassUrlParameters");
	private final String categoryPrefix = "category:";
	private final String fieldPrefix = "field=";
	private final String sortOrderPrefix = "sorder=";
	private final int firstPage = 1;
	private final int defaultPage = 1;
	private String searchTerm = null;
	private String category;
	private String sortBy;
	private String sortOrder;
	/**
	 * Starts at 1 and is raised by updatePage when the list reaches its end.
	 */
	private int page;
	private String searchUrlPrefix;
	private String hostPrefix;

	public KickassUrlParameters(final Activity activity) {
		SharedPreferences sharedPrefs = activity.getSharedPreferences(activity.getString(R.string.shared_pref_file_name), Context.MODE_PRIVATE);
		// Each saved value has a fallback: "all" for the category and empty strings for the sort
		// field and order, which getSortByLabel shows as the default label.
		this.category = sharedPrefs.getString(activity.getString(R.string.shared_pref_filter_by_value_key_kickass), "all");
		this.sortBy = sharedPrefs.getString(activity.getString(R.string.shared_pref_sort_by_value_key_kickass), "");
		this.sortOrder = sharedPrefs.getString(activity.getString(R.string.shared_pref_sort_by_order_key_kickass), "");
		this.page = this.defaultPage;

		// The saved proxy position indexes two string arrays, so it must be valid for both; an
		// out-of-range value throws ArrayIndexOutOfBoundsException.
		int proxyUrlPos = activity.getSharedPreferences(activity.getString(R.string.shared_pref_file_name), Context.MODE_PRIVATE).
				getInt("sharedPrefArrayPosOfSelectedKickassProxy", activity.getResources().getInteger(R.integer.default_array_pos_for_proxy_url));

		this.searchUrlPrefix = activity.getResources().getStringArray(R.array.search_url_prefixes_kickass)[proxyUrlPos];
		this.hostPrefix = activity.getResources().getStringArray(R.array.proxy_url_prefixes_kickass)[proxyUrlPos];
	}

	/**
	 * Takes every value as given, with no defaults and no preference reads.
	 */
	public KickassUrlParameters(final String searchTerm, final String category, final String sortBy, final String sortOrder,
			final int page, final String searchUrlPrefix, final String hostPrefix) {
		super();
		this.searchTerm = searchTerm;
		this.category = category;
		this.sortBy = sortBy;
		this.sortOrder = sortOrder;
		this.page = page;
		this.searchUrlPrefix = searchUrlPrefix;
		this.hostPrefix = hostPrefix;
	}

	public final String getSearchTerm() {
		return this.searchTerm;
	}

	public final String getEncodedSearchTerm() {
		// Uri.encode percent-escapes the term; for example, a space becomes %20.
		return Uri.encode(this.searchTerm);
	}

	public final void setSearchTerm(String searchTerm) {
		this.searchTerm = searchTerm;
	}

	public final String getCategory() {
		return this.category;
	}

	/**
	 * The prefix is encoded together with the value: "movies" becomes "category%3Amovies", since
	 * Uri.encode escapes the colon.
	 */
	public final String getEncodedCategory() {
		return Uri.encode(this.categoryPrefix + this.category);
	}

	public final void setCategory(String category) {
		this.category = category;
	}

	public final String getSortBy() {
		return this.sortBy;
	}

	/**
	 * Not encoded; for example "seeders" gives "field=seeders", and an empty sort field gives just
	 * "field=".
	 */
	public final String getSortByParameter() {
		return this.fieldPrefix + this.sortBy;
	}

	public final void setSortBy(String sortBy) {
		this.sortBy = sortBy;
	}

	public final String getSortOrder() {
		return this.sortOrder;
	}

	/**
	 * Same form as the field parameter, for example "sorder=desc".
	 */
	public final String getSortOrderParameter() {
		return this.sortOrderPrefix + this.sortOrder;
	}

	public final void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
	}

	public final int getPage() {
		return this.page;
	}

	// 0 starts a new search from the first page, 1 moves on to the next page
	public final void updatePage(int pageRequest) {
		// Any other value leaves the page unchanged; for example page 3 with request 1 becomes 4,
		// and request 0 sets it back to 1.
		switch (pageRequest) {
		case 0: {
			this.page = this.firstPage;
			break;
		}
		case 1: {
			this.page++;
			break;
		}
		default:
			break;
		}
	}

	public final String getSearchUrlPrefix() {
		return this.searchUrlPrefix;
	}

	public final String getHostPrefix() {
		return this.hostPrefix;
	}

	@Override
	public final String toString() {
		return "KickassUrlParameters: searchTerm = " + this.searchTerm + ", category = " + this.category + ", sortBy = " + this.sortBy + ", sortOrder = "
				+ this.sortOrder + ", page = " + this.page + ", kickassSearchUrlPrefix = " + this.searchUrlPrefix + ", kickassHostPrefix = " + this.hostPrefix;
	}

	/**
	 * Builds the field label, then a bracketed direction unless the order is empty. For example
	 * "time_add" with "desc" gives the upload time label followed by the recent-to-old label in
	 * brackets, while other fields use the max-to-min or min-to-max labels. An unknown field adds
	 * no field label, and a null argument is caught and returns whatever was built so far.
	 */
	public static String getSortByLabel(final Activity activity, final String sortBy, final String sortOrder) {
		StringBuilder label = new StringBuilder();
		try {
			if (sortBy.equals("")) {
				label.append(activity.getString(R.string.default_kickass_sort_by_label));
			} else if (sortBy.equals("size")) {
				label.append(activity.getString(R.string.size_kickass_sort_by_label));
			} else if (sortBy.equals("files_count")) {
				label.append(activity.getString(R.string.files_kickass_sort_by_label));
			} else if (sortBy.equals("time_add")) {
				label.append(activity.getString(R.string.upload_time_kickass_sort_by_label));
			} else if (sortBy.equals("seeders")) {
				label.append(activity.getString(R.string.seeders_kickass_sort_by_label));
			} else if (sortBy.equals("leechers")) {
				label.append(activity.getString(R.string.leechers_kickass_sort_by_label));
			}
			if (!sortOrder.equals("")) {
				label.append(" (");
				if (sortBy.equals("time_add") && sortOrder.equals("desc")) {
					label.append(activity.getString(R.string.recent_to_old_sort_by_label));
				} else if (sortBy.equals("time_add") && sortOrder.equals("asc")) {
					label.append(activity.getString(R.string.old_to_recent_sort_by_label));
				} else if (sortOrder.equals("desc")) {
					label.append(activity.getString(R.string.max_to_min_sort_by_label));
				} else if (sortOrder.equals("asc")) {
					label.append(activity.getString(R.string.min_to_max_sort_by_label));
				}
				label.append(")");
			}
		} catch (Exception ex) {
			logger.a("In getSortingByHeaderButtonLabel()", ex);
			TorrentSearch.reportSilentException(ex);
		}
		return label.toString();
	}

	/**
	 * Returns an empty string for a value not in the list, or for null after the exception is
	 * caught and reported.
	 */
	public static String getFilterByLabel(final Activity activity, final String filterBy) {
		StringBuilder label = new StringBuilder();
		try {
			if (filterBy.equals("all")) {
				label.append(activity.getString(R.string.all_kickass_filter_by));
			} else if (filterBy.equals("movies")) {
				label.append(activity.getString(R.string.movies_kickass_filter_by));
			} else if (filterBy.equals("tv")) {
				label.append(activity.getString(R.string.tv_kickass_filter_by));
			} else if (filterBy.equals("anime")) {
				label.append(activity.getString(R.string.anime_kickass_filter_by));
			} else if (filterBy.equals("music")) {
				label.append(activity.getString(R.string.music_kickass_filter_by));
			} else if (filterBy.equals("books")) {
				label.append(activity.getString(R.string.books_kickass_filter_by));
			} else if (filterBy.equals("games")) {
				label.append(activity.getString(R.string.games_kickass_filter_by));
			} else if (filterBy.equals("applications")) {
				label.append(activity.getString(R.string.apps_kickass_filter_by));
			} else if (filterBy.equals("xxx")) {
				label.append(activity.getString(R.string.xxx_kickass_filter_by));
			}
		} catch (Exception ex) {
			logger.a("In getFilteringByHeaderButtonLabel()", ex);
			TorrentSearch.reportSilentException(ex);
		}
		return label.toString();
	}
}
