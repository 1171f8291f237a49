/*
 * Shows Kickass search results in a list under a collapsible header of sort and filter buttons,
 * with one KickassSearchState held in a static field. onActivityCreated takes that state from the
 * static field, from bytes written by onSaveInstanceState, or builds a new one. It then restores
 * the adapter, header visibility, search term and scroll position, and wires the click, scroll and
 * context-menu listeners. The static helpers receive the activity and state as arguments, so they
 * work without a fragment instance; they fill, extend or refresh the same ListView and header
 * buttons. onPause writes scroll position and header visibility to preferences, and
 * onActivityCreated reads them back.
 */
package torrent.kickass;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import torrent.MessageDialog;
import torrent.TorrentInfo;
import torrent.TorrentSearch;
import torrent.pro.R;

/**
 * Fragment showing the Kickass search results.
 */
public final class KickassFragment extends SherlockFragment {

    /**
     * Static, so it outlives any single fragment instance while the class stays loaded. Null means
     * no state has been built yet, which sends onActivityCreated to the bundle or to a fresh
     * state.
     */
    static KickassSearchState state = null;

    /**
     * onSaveInstanceState writes the serialized state under this key and onActivityCreated reads
     * it, so both must use this exact string.
     */
    private final String bundleKey = "kickassBunbleKey";
    /**
     * The three preference keys go to the TorrentSearch save and restore helpers: onPause writes
     * them and onActivityCreated reads them. Renaming one drops the value saved under the old
     * name.
     */
    private final String currentListItemPrefKey = "CURRENT_LIST_VISIBLE_ITEM_SHARED_PREF_KICKASS";
    private final String currentListOffsetPrefKey = "CURRENT_LIST_VISIBLE_ITEM_VERTICAL_OFFSET_SHARED_PREF_KICKASS";
    private final String headerVisibilityPrefKey = "HEADER_VISIBILITY_STATE_SHARED_PREF_KICKASS";
    private static org.a.a.l log = org.a.a.l.a("KickassFragment");

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // save fragment instances acros configuration changes
        setRetainInstance(true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        log.a((Object) "onCreateView");
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        return inflater.inflate(R.layout.kickass_layout, container, false);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        log.a((Object) "onActivityCreated()");
        Activity activity = getSherlockActivity();
        try {

            // An existing static state wins over the bundle, so any serialized copy is ignored
            // while the in-memory one exists.
            if (state != null) {
                //if an instance of KickassSearchState has been previously created then it points to the last state
                setListViewAnimationAndScroll(activity);
                // Header visibility comes from the preference saved in onPause, not from the
                // search state.
                setHeaderVisibility(TorrentSearch.isHeaderVisible(activity, headerVisibilityPrefKey));
                TorrentSearch.showSearchTerm(activity, (TextView) activity.findViewById(R.id.tv_search_term_kickass),
                        state.getUrlParameters().getSearchTerm());
                // This runs after setListViewAnimationAndScroll, so the list already holds the
                // restored records when the saved position is applied.
                TorrentSearch.restoreListScrollPosition(
                        activity,
                        (ListView) getView().findViewById(R.id.list_searched_torrents_kickass),
                        currentListItemPrefKey,
                        currentListOffsetPrefKey);
                log.a((Object) "In onActivityCreated(), kickass != null. Old data restored");
            } else {

                // Nothing saved and no static state means a first start. The new state has no
                // records, so no list, header or scroll restoring is done on this path.
                if (savedInstanceState == null) {
                    //if savedInstanceState is null, create a new instance and continue
                    state = new KickassSearchState(activity);
                    log.a((Object) "In onActivityCreated() savedInstanceState is null. New Kickass instance created.");
                } else if (savedInstanceState != null) {
                    //if savedInstanceState bundle != null, retrieve and restore the previously savedState
                    if (savedInstanceState.containsKey(bundleKey)) {
                        // This deserializes the bytes written in onSaveInstanceState(). If the key
                        // is missing (the state could not be saved), a new state is created.
                        ObjectInputStream objectInputStream = new ObjectInputStream(new ByteArrayInputStream(
                                savedInstanceState.getByteArray(bundleKey)));
                        // An IOException or ClassNotFoundException from reading goes to the outer
                        // catch, which skips all the button and list wiring below.
                        state = (KickassSearchState) objectInputStream.readObject();
                    } else {
                        state = new KickassSearchState(activity);
                    }
                    // This does nothing when the state has no records, for example when it was
                    // just built because the bundle lacked the key.
                    setListViewAnimationAndScroll(activity);
                    setHeaderVisibility(TorrentSearch.isHeaderVisible(activity, headerVisibilityPrefKey));
                    TorrentSearch.showSearchTerm(activity, (TextView) activity.findViewById(R.id.tv_search_term_kickass),
                            state.getUrlParameters().getSearchTerm());
                    TorrentSearch.restoreListScrollPosition(
                            activity,
                            (ListView) getView().findViewById(R.id.list_searched_torrents_kickass),
                            currentListItemPrefKey,
                            currentListOffsetPrefKey);
                    log.a((Object) "In onActivityCreated(), savedInstanceState != null old data restored");
                }
            }

            // Runs on every path, so the button texts always match the state's current sort and
            // category parameters.
            setHeaderButtonLabels(activity, state);
            KickassSearchState currentState = state;
            Button sortingButton = (Button) getView().findViewById(R.id.b_sorting_by_header_kickass);
            // The sort and filter buttons get the state-carrying listener constructor. The
            // listener holds this state object, so changes it makes reach the shared static state.
            sortingButton.setOnClickListener(new KickassOnClickListener(getSherlockActivity(), currentState));
            Button filteringButton = (Button) getView().findViewById(R.id.b_filtering_by_header_kickass);
            filteringButton.setOnClickListener(new KickassOnClickListener(getSherlockActivity(), currentState));
            Button hideHeaderButton = (Button) getView().findViewById(R.id.b_hide_header_kickass);
            // Hide and show use the activity-only constructor because they act on the header views
            // and need no search state.
            hideHeaderButton.setOnClickListener(new KickassOnClickListener(getSherlockActivity()));
            Button showHeaderButton = (Button) getView().findViewById(R.id.b_show_header_kickass);
            showHeaderButton.setOnClickListener(new KickassOnClickListener(getSherlockActivity()));
            ListView recordsListView = (ListView) getView().findViewById(R.id.list_searched_torrents_kickass);
            // Registering makes a long press on a row call onCreateContextMenu with this list as
            // the view.
            registerForContextMenu(recordsListView);
            recordsListView.setOnItemClickListener(new KickassItemClickListener(activity));

        } catch (Exception e) {
            log.a("In onActivityCreated()", e);
            // A failure anywhere above is reported without crashing. Any step after the failing
            // one is skipped, so the fragment can be left partly wired.
            TorrentSearch.reportSilentException(e);
        }
    }

    /**
     * Sets the animation and scroll behavior of each row in the list view by assigning a
     * ListViewAdapter
     */
    private void setListViewAnimationAndScroll(Activity activity) {
        log.a((Object) "In setListViewAnimationAndScrollListner()");
        // Records stay null until showFirstSetOfTorrents stores a result, so an empty state leaves
        // the list without an adapter.
        if (state.getRecords() != null) {
            TorrentSearch.setListViewAnimation((ListView) getView().findViewById(R.id.list_searched_torrents_kickass),
                    TorrentSearch.ListAnimationType.SCALE_IN, new KickassListAdapter(
                    activity, state.getRecords()));
            // Installs a scroll listener only while more pages exist, so scrolling to the end of
            // the last page starts no load.
            updateScrollListener(activity, state, (ListView) getView().findViewById(R.id.list_searched_torrents_kickass));
        }
    }

    /**
     * Shows or hides the header.
     *
     * @param visible
     *            visibility of header view
     */
    private void setHeaderVisibility(boolean visible) {

        try {
            // The show-header button is passed in both branches; its visibility is what onPause
            // stores as the header state.
            if (!visible) {
                TorrentSearch.hideHeader(getSherlockActivity(), (LinearLayout) getSherlockActivity().findViewById(R.id.linearlayout_header_kickass),
                        (Button) getSherlockActivity().findViewById(R.id.b_show_header_kickass));
            } else {
                TorrentSearch.showHeader(getSherlockActivity(), (LinearLayout) getSherlockActivity().findViewById(R.id.linearlayout_header_kickass),
                        (Button) getSherlockActivity().findViewById(R.id.b_show_header_kickass));
            }
        } catch (Exception e) {
            log.a("In setHeaderVisibility()", e);
            TorrentSearch.reportSilentException(e);
        }
    }

    /**
     * Serializes the search state into the outgoing bundle.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Java serialization writes the whole state graph: records, current and saved URL
        // parameters. A non-serializable member makes writeObject throw NotSerializableException,
        // which is an IOException and is caught below.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        try {
            ObjectOutput out = new ObjectOutputStream(byteArrayOutputStream);
            // A null state is written as a null reference, and readObject later returns null for
            // it.
            out.writeObject(state);
            out.flush();
            out.close();

            // If serialization failed, this key is never put, and onActivityCreated then builds a
            // new state instead.
            outState.putByteArray(bundleKey, byteArrayOutputStream.toByteArray());

        } catch (IOException e) {
            log.a("In onSaveInstanceState(). IOException: ", e);
            TorrentSearch.reportSilentException(e);
        }

        log.a((Object) "In onSaveInstanceState");
    }

    /**
     * Stores the list position and the header visibility when the fragment is paused.
     */
    @Override
    public final void onPause() {
        super.onPause();
        log.a((Object) "In onPause()");
        Activity activity = getSherlockActivity();
        // Stores the first visible row and its vertical offset under the two list keys, for
        // restoreListScrollPosition to read.
        TorrentSearch.saveListScrollPosition(activity, (ListView) getView().findViewById(R.id.list_searched_torrents_kickass), currentListItemPrefKey, currentListOffsetPrefKey);
        // The stored flag is true when the show-header button is not visible, meaning the header
        // itself is showing.
        TorrentSearch.saveHeaderVisibilityState(activity, headerVisibilityPrefKey, activity.findViewById(R.id.b_show_header_kickass).getVisibility() != View.VISIBLE);
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        log.a((Object) "In onCreateContextMenu()");
        // Row positions index state.getRecords() directly, because every adapter this class
        // installs wraps that same list.
        if (view.getId() == R.id.list_searched_torrents_kickass) {
            AdapterView.AdapterContextMenuInfo torrentMenu = (AdapterView.AdapterContextMenuInfo) menuInfo;
            TorrentInfo torrentInfo = state.getRecords().get(torrentMenu.position);
            // A long press shares the torrent at once instead of adding menu items.
            TorrentSearch.shareTorrent(getSherlockActivity(), torrentInfo, true);
        }
    }

    /**
     * Set the data for the record list view.
     */
    static void showFirstSetOfTorrents(Activity activity, KickassSearchState kickassSearchState, ArrayList<KickassTorrent> torrentList) {
        try {

            // A null list means nothing was found. rollbackState puts back the record count and
            // URL parameters captured by saveState, while the list on screen keeps the previous
            // results.
            if (torrentList == null) {
                //if no records were found, show a message and roll back to the saved state
                MessageDialog messageDialog = new MessageDialog(activity, MessageDialog.MessageType.RECORD_NOT_FOUND, activity.getString(R.string.nothing_found));
                messageDialog.show();
                kickassSearchState.rollbackState();
            } else {
                //otherwise show the found records
                setHeaderButtonLabels(activity, kickassSearchState);
                // The state now holds the very list the adapter below wraps, so later appends
                // through the state show up in the adapter.
                kickassSearchState.setRecords(torrentList);
                ListView listView = (ListView) activity.findViewById(R.id.list_searched_torrents_kickass);
                TorrentSearch.setListViewAnimation(listView, TorrentSearch.ListAnimationType.SCALE_IN, new KickassListAdapter(activity, torrentList));
                updateScrollListener(activity, kickassSearchState, listView);
                // The count shown is numOfRecords, which this method does not set; it must already
                // hold the new search's total, which hasNextPage also depends on.
                MessageDialog messageDialog = new MessageDialog(activity, MessageDialog.MessageType.RECORD_FOUND, "Approx. "
                        + kickassSearchState.getNumOfRecords() + " records found");
                messageDialog.show();
                TorrentSearch.showSearchTerm(activity, (TextView) activity.findViewById(R.id.tv_search_term_kickass),
                        kickassSearchState.getUrlParameters().getSearchTerm());
            }

        } catch (Exception e) {
            log.a("In showFirstSetOfTorrents(). Exception: ", e);
            TorrentSearch.reportSilentException(e);
        }
    }

    /**
     * Updates the list view scroll behavior.
     */
    private static void updateScrollListener(Activity activity, KickassSearchState kickassSearchState, ListView listView) {
        // For example, with 95 records at 25 per page there are 4 pages. On page 3 a listener is
        // set; on page 4, 4 + 1 > 4, so it is removed.
        if(kickassSearchState.hasNextPage(activity)) {
            listView.setOnScrollListener(new KickassScrollListener(activity, kickassSearchState));
        } else {
            listView.setOnScrollListener(null);
        }
    }

    /**
     * Appends more records to the list view.
     */
    static void notifyListViewAdapter(Activity activity, KickassSearchState state, ArrayList<KickassTorrent> moreTorrents) {

        try {
            // A null batch does nothing: no append, no refresh and no message.
            if (moreTorrents != null) {
                // ArrayAdapter keeps the list it was given rather than a copy, so adding to the
                // state's records also adds to the adapter's data before the notify call.
                for (KickassTorrent torrent : moreTorrents) {
                    state.getRecords().add(torrent);
                }
                ListView listView = (ListView) activity.findViewById(R.id.list_searched_torrents_kickass);
                // This assumes the list's adapter is a BaseAdapter. setListViewAnimation sets the
                // KickassListAdapter itself, so the cast holds.
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                // Once the last page is loaded the scroll listener is dropped, so reaching the
                // list end starts no further loads.
                if(!state.hasNextPage(activity)) {
                    listView.setOnScrollListener(null);
                }
                MessageDialog messageDialog = new MessageDialog(activity, MessageDialog.MessageType.ACTION_COMPLETE, activity.getResources().getString(R.string.done));
                messageDialog.show();
            }
        } catch (Resources.NotFoundException e) {
            log.a("In notifyListViewAdapter(). Exception: ", e);
            TorrentSearch.reportSilentException(e);
        }
    }

    /**
     * Opens the details screen of the given torrent.
     */
    static void openTorrentDetails(Activity activity, KickassTorrent kickassTorrent) {

        Intent torrentDetailsIntent = new Intent(activity, TorrentDetailsActivity.class);
        // The torrent travels as a Bundle under this string key, which the details activity has to
        // read with the same key.
        torrentDetailsIntent.putExtra("kickassTorrentBundleKey", kickassTorrent.toBundle());
        activity.startActivity(torrentDetailsIntent);
        // overridePendingTransition must come right after startActivity to apply to this
        // transition.
        activity.overridePendingTransition(R.anim.open_next, R.anim.close_main);
    }

    /**
     * Schedules an asynchronous task to refresh search results, or only updates the header labels.
     */
    static void refreshSearch(Activity activity, KickassSearchState state, boolean apply) {
        // When apply is false no search runs and only the header texts change, so a new sort or
        // filter choice shows in the buttons at once.
        if (apply) {
            new SearchAsyncTask(activity, 1, state).execute();
        } else {
            setHeaderButtonLabels(activity, state);
        }
    }

    /**
     * Set the labels of the two button in the header viewpane
     */
    private static void setHeaderButtonLabels(Activity activity, KickassSearchState state) {

        // A single builder serves both labels; it is emptied between them.
        StringBuilder stringBuilder = new StringBuilder();
        try {

            //update sort-by label
            String sortByLabel = activity.getString(R.string.header_soring_by_lable);
            stringBuilder.append(sortByLabel).append(" ");
            // The sort label is built from the sort field and the sort order together, so a change
            // to either one changes the text.
            stringBuilder.append(KickassUrlParameters.getSortByLabel(activity, state.getUrlParameters().getSortBy(),
                    state.getUrlParameters().getSortOrder()));
            Button sortingButton = (Button) activity.findViewById(R.id.b_sorting_by_header_kickass);
            sortingButton.setText(stringBuilder.toString());
            // Clearing here keeps the sort text out of the filter label built next.
            stringBuilder.delete(0, stringBuilder.length());

            //update filter-by label
            String filterByLabel = activity.getString(R.string.header_filtering_by_label);
            stringBuilder.append(filterByLabel).append(" ");
            stringBuilder.append(KickassUrlParameters.getFilterByLabel(activity, state.getUrlParameters().getCategory()));
            Button filteringButton = (Button) activity.findViewById(R.id.b_filtering_by_header_kickass);
            filteringButton.setText(stringBuilder.toString());

        } catch (Exception e) {
            log.a("In setHeaderButtonsLabels ", e);
            TorrentSearch.reportSilentException(e);
        }
    }
}
