package torrent.fenopy;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import java.io.Serializable;

import org.a.a.l;

import torrent.TorrentSearch;
import torrent.pro.R;

/**
 * User sorting, filtering, searching and size settings for the Fenopy search engine.
 * Object of this class contains url parameters and the Fenopy url prefix.
 */

public final class FenopyUrlParameters implements Serializable {
    /**
     * Shared by both static label helpers.
     */
    private static final l logger = l.a("FenopyUrlParameters");
    /**
     * Record offset used when the first page is requested.
     */
    private static int defaultStart = 0;

    private final String keywordPrefix = "keyword=";
    private final String orderPrefix = "order=";
    private final String qualityPrefix = "quality=";
    private final String categoryPrefix = "cat=";
    private final String startPrefix = "start=";
    private final String maxSizePrefix = "maxsize=";
    private final String minSizePrefix = "minsize=";

    private String searchTerm = null;
    private int order;
    private int quality;
    private int category;
    private int firstRecordNum;
    private float minSize;
    private float maxSize;
    private String sizeButtonLabel;
    private String fenopyUrlPrefix;

    /**
     * Loads the saved sort order and category filter, defaulting to 0 for relevancy and all
     * categories. It also picks the URL prefix by the saved proxy position.
     */
    public FenopyUrlParameters(Activity activity) {
        order = activity.getSharedPreferences(
                activity.getString(R.string.shared_pref_file_name),
                Context.MODE_PRIVATE).getInt(
                activity.getString(
                        R.string.shared_pref_sort_by_value_key_fenopy),
                0);

        quality = 0;

        category = activity.getSharedPreferences(
                activity.getString(R.string.shared_pref_file_name),
                Context.MODE_PRIVATE).getInt(
                activity.getString(
                        R.string.shared_pref_filter_by_value_key_fenopy),
                0);

        firstRecordNum = defaultStart;
        minSize = 0;
        maxSize = 0;
        sizeButtonLabel = activity.getString(R.string.size_header_label_fenopy) + " "
                + activity.getString(R.string.size_header_default_value_fenopy);


        SharedPreferences sharedPreferences = activity.getSharedPreferences(
                activity.getString(R.string.shared_pref_file_name),
                Context.MODE_PRIVATE);

        // Position of the selected proxy URL prefix
        int sharedPrefArrayPosOfProxy = sharedPreferences.getInt(
                "sharedPrefArrayPosOfSelectedFenopyProxy",
                activity.getResources().getInteger(R.integer.default_array_pos_for_proxy_url));
        // The saved position indexes the prefix array directly. A stored position outside the
        // array would throw here.
        fenopyUrlPrefix = activity.getResources().getStringArray(R.array.proxy_url_prefixes_fenopy)[sharedPrefArrayPosOfProxy];
    }

    /**
     * Copy-style constructor that takes every field explicitly and does not read preferences.
     */
    public FenopyUrlParameters(String fenopySearchTerm,
                               int order,
                               int quality,
                               int category,
                               int currentPageFirstRecordNum,
                               float minSize,
                               float maxSize,
                               String sizeButtonLabel,
                               String torrentSitePrefix) {
        this.searchTerm = fenopySearchTerm;
        this.order = order;
        this.quality = quality;
        this.category = category;
        firstRecordNum = currentPageFirstRecordNum;
        this.minSize = minSize;
        this.maxSize = maxSize;
        this.sizeButtonLabel = sizeButtonLabel;
        this.fenopyUrlPrefix = torrentSitePrefix;
    }

    /**
     *
     * @return Search term with key
     */
    public final String getKeywordParam() {
        // The search term is URL-encoded. It must be set before this is called.
        return keywordPrefix + Uri.encode(searchTerm, "utf-8");
    }

    /**
     *
     * @return search term
     */
    public final String getSearchTerm() {
        return searchTerm;
    }

    /**
     *
     * @param searchTerm Search term
     */
    public final void setSearchTerm(String searchTerm) {
        this.searchTerm = searchTerm;
    }

    /**
     *
     * @param order
     * 0 => Relevancy
     * 1 => Peers
     * 2 => Seeders
     * 3 => Leechers
     * 4 => Size
     * 5 => Upload time
     */
    public final void setOrder(int order) {
        this.order = order;
    }

    /**
     *
     * @return order of sorting
     *
     * 0 => Relevancy
     * 1 => Peers
     * 2 => Seeders
     * 3 => Leechers
     * 4 => Size
     * 5 => Upload time
     */
    public final int getOrder() {
        return order;
    }

    /**
     *
     * @return order of sorting with appropriate string in
     * the format - order=x where x refers to a number
     *
     * 0 => Relevancy
     * 1 => Peers
     * 2 => Seeders
     * 3 => Leechers
     * 4 => Size
     * 5 => Upload time
     */
    public final String getOrderParam() {

        // Sent as a raw number, so the value must be one of the indices listed above.
        return orderPrefix + order;
    }

    /***
     *
     * @return Quality parameter in the format - quality=x
     */
    public final String getQualityParam() {

        return qualityPrefix + quality;
    }

    /**
     *
     * @return Quality
     */
    public final int getQuality() {
        return quality;
    }

    /**
     *
     * @param quality Quality
     */
    public final void setQuality(int quality) {
        this.quality = quality;
    }

    /**
     *
     * @return Filtering(category) parameter with appropriate string in
     * the format - cat=x where x refers to a number
     *
     *              0 = All categories,
     *              1 = Music
     *              2 = Videos
     *              3 = Movies
     *              4 = Games
     *              5 = Animes
     *              6 = Apps
     *              7 = Books
     *              78 = TV Shows
     *              72 = Others
     */
    public final String getCategoryParam() {

        return categoryPrefix + category;
    }

    /**
     *
     * @return Filtering(category)
     *              0 = All categories,
     *              1 = Music
     *              2 = Videos
     *              3 = Movies
     *              4 = Games
     *              5 = Animes
     *              6 = Apps
     *              7 = Books
     *              78 = TV Shows
     *              72 = Others
     */
    public final int getCategory() {
        return category;
    }

    /**
     *
     * @param category Filtering(category)
     *              0 = All categories,
     *              1 = Music
     *              2 = Videos
     *              3 = Movies
     *              4 = Games
     *              5 = Animes
     *              6 = Apps
     *              7 = Books
     *              78 = TV Shows
     *              72 = Others
     */
    public final void setCategory(int category) {
        this.category = category;
    }

    /**
     *
     * @param fetchPage 0: Get first page 1: Get next page
     */
    final void advancePage(int fetchPage) {

        switch (fetchPage) {
            case 0:  // Get first page
                firstRecordNum = defaultStart;
                break;
            case 1:  // Get next page
                // The param to get next page
                firstRecordNum += 50;
                break;
            default:  // Do nothing
        }
    }

    /**
     *
     * @return The URL parameter for starting record number
     */
    public final String getStartParam() {

        return startPrefix + firstRecordNum;
    }

    /**
     *
     * @return Starting record number for a page
     */
    public final int getFirstRecordNum() {
        return firstRecordNum;
    }

    /**
     *
     * @return Maximum size parameter in the format - maxsize=x
     */
    public final String getMaxSizeParam() {
        // The float is concatenated directly, so 0 becomes "maxsize=0.0".
        return maxSizePrefix + maxSize;
    }

    /**
     *
     * @return Maximum size
     */
    public final float getMaxSize() {
        return maxSize;
    }

    /**
     *
     * @param maxSize Maximum desired size
     */
    public final void setMaxSize(float maxSize) {
        this.maxSize = maxSize;
    }

    /**
     *
     * @return Minimum size parameter in the format - minsize=x
     */
    public final String getMinSizeParam() {
        // The float is concatenated directly, so 0 becomes "minsize=0.0".
        return minSizePrefix + minSize;
    }

    /**
     *
     * @return Minimum size
     */
    public final float getMinSize() {
        return minSize;
    }

    /**
     *
     * @param minSize Minimum desired size
     */
    public final void setMinSize(float minSize) {
        this.minSize = minSize;
    }

    /**
     *
     * @param sizeButtonLabel Min. size and max. size display label
     */
    public final void setSizeButtonLabel(String sizeButtonLabel) {
        this.sizeButtonLabel = sizeButtonLabel;
    }

    /**
     *
     * @return Min. size and max. size display label
     */
    public final String getSizeButtonLabel() {
        return sizeButtonLabel;
    }

    /**
     *
     * @return URL prefix of the Fenopy search engine
     */
    public final String getFenopyUrlPrefix() {
        return fenopyUrlPrefix;
    }

    @Override
    public final String toString() {
        return "FenopyUrlParameters := " + "\n" + "searchTerm = " + searchTerm + ",\n order = " + order + ",\n quality = " + quality + ",\n category = " + category + ",\n currentPageFirstRecordNum = " + firstRecordNum + ",\n minSize = " + minSize + ",\n maxSize = " + maxSize + ",\n sizeButtonLabel = " + sizeButtonLabel + ",\n fenopyUrlPrefix = " + fenopyUrlPrefix;
    }

    /**
     * Sorting by header button label
     *
     * @param order Used to get associated sorting by label
     * @return Sorting by header button label
     */
    public static String getSortingLabel(Activity activity, int order) {
        StringBuilder sortingBy = new StringBuilder();

        try {
            switch (order) {
                case 0: // Relevancy
                    sortingBy.append(activity.getString(R.string.relevancy_fenopy_sort_by));
                    break;
                case 1: //Peers
                    sortingBy.append(activity.getString(R.string.peers_fenopy_sort_by));
                    break;
                case 2: //Seeders
                    sortingBy.append(activity.getString(R.string.seeders_fenopy_sort_by));
                    break;
                case 3: //Leechers
                    sortingBy.append(activity.getString(R.string.leechers_fenopy_sort_by));
                    break;
                case 4: //Size
                    sortingBy.append(activity.getString(R.string.size_fenopy_sort_by));
                    break;
                case 5: //Upload time
                    sortingBy.append(activity.getString(R.string.upload_time_fenopy_sort_by));
                    break;
                default:
            }

        } catch (Exception e) {
            logger.a("In getSortingByHeaderButtonLabel()", e);
            TorrentSearch.reportSilentException(e);
        }

        return sortingBy.toString();
    }

    /**
     * Filtering by header button label
     *
     * @param category Used to get associated filtering by label
     */
    public static String getFilterLabel(Activity activity, int category) {

        StringBuilder filteringBy = new StringBuilder();

        try {
            switch (category) {
                case 0:
                    filteringBy.append(activity.getString(R.string.all_fenopy_filter_by));
                    break;
                case 1:
                    filteringBy.append(activity.getString(R.string.music_fenopy_filter_by));
                    break;
                case 2:
                    filteringBy.append(activity.getString(R.string.vidoes_fenopy_filter_by));
                    break;
                case 3:
                    filteringBy.append(activity.getString(R.string.movies_fenopy_filter_by));
                    break;
                case 4:
                    filteringBy.append(activity.getString(R.string.games_fenopy_filter_by));
                    break;
                case 5:
                    filteringBy.append(activity.getString(R.string.animes_fenopy_filter_by));
                    break;
                case 6:
                    filteringBy.append(activity.getString(R.string.apps_fenopy_filter_by));
                    break;
                case 7:
                    filteringBy.append(activity.getString(R.string.books_fenopy_filter_by));
                    break;
                case 72:
                    filteringBy.append(activity.getString(R.string.others_fenopy_filter_by));
                    break;
                case 78:
                    filteringBy.append(activity.getString(R.string.tv_shows_fenopy_filter_by));
                    break;
                default:
            }

        } catch (Exception e) {
            logger.a("In getFilteringByHeaderButtonLabel()", e);
            TorrentSearch.reportSilentException(e);
        }

        return filteringBy.toString();
    }
}
