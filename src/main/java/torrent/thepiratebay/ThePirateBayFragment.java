/*
 * Shows the search results list and keeps one SearchState in the static field searchState, shared
 * with SearchTask and the static callbacks below. onActivityCreated takes that state from one of
 * three sources: the static field if it is still set, a new state on first launch, or bytes
 * written into the Bundle by onSaveInstanceState. It then rebuilds the list and header and wires
 * the buttons and list listeners. SearchTask calls showFirstSetOfTorrents, notifyListViewAdapter
 * and openDetails from onPostExecute to show a first page, append a page or open a torrent. List
 * scroll position and header visibility are written to shared preferences in onPause and read back
 * on creation.
 */
package torrent.thepiratebay;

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
import torrent.TorrentSearch;
import torrent.pro.R;

/**
 * Fragment that shows the ThePirateBay search results.
 */
public final class ThePirateBayFragment extends SherlockFragment {

	private static org.a.a.l logger = org.a.a.l.a("ThePirateBayFragment");
	/**
	 * Must match between onSaveInstanceState and the restore branch in onActivityCreated.
	 */
	private final String bundleKey = "thePiratebayBunbleKey";
	/**
	 * Static, so it outlives a recreated fragment for as long as the process lives; it is null
	 * before the first onActivityCreated and after a process restart.
	 */
	static SearchState searchState = null;
	private final String listVisibleItemPrefKey = "CURRENT_LIST_VISIBLE_ITEM_SHARED_PREF_THEPIRATEBAY";
	private final String listOffsetPrefKey = "CURRENT_LIST_VISIBLE_ITEM_VERTICAL_OFFSET_SHARED_PREF_THEPIRATEBAY";
	private final String headerVisibilityPrefKey = "HEADER_VISIBILITY_STATE_SHARED_PREF_THEPIRATEBAY";

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this fragment instance across configuration changes such as rotation.
		setRetainInstance(true);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		logger.a((Object) "onCreateView");
		return inflater.inflate(R.layout.thepiratebay_layout, container, false);
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		logger.a((Object) "In onActivityCreated()");
		Activity activity = getSherlockActivity();
		try {
			// Static state still present: only the views are new, so the list, header, search term
			// and scroll position are rebuilt from it.
			if (searchState != null) {		
				setupListView(activity);
				setHeaderVisibility(
						TorrentSearch.isHeaderVisible(activity, headerVisibilityPrefKey));
				TorrentSearch.showSearchTerm(activity,
						((TextView) activity.findViewById(R.id.tv_search_term_thepiratebay)),
						searchState.getUrlParameters().getSearchTerm());
				ListView listSearchedTorrents = (ListView) this.getView().findViewById(
						R.id.list_searched_torrents_piratebay);
				TorrentSearch.restoreListScrollPosition(activity, listSearchedTorrents,
						listVisibleItemPrefKey, listOffsetPrefKey);
				
				logger.a((Object) "In onActivityCreated(), thePirateBay != null. Old data restored");
			} else if (savedInstanceState == null) {
				searchState = new SearchState(activity);
				logger.a((Object) ("In onActivityCreated() savedInstanceState is null. "
						+ "New ThePirateBay instance created."));
			} else if (savedInstanceState != null) {
				// If the key is missing (the state could not be saved), a new state is created.
				if (savedInstanceState.containsKey(bundleKey)) {
					// If reading fails, the outer catch reports it and the button and list wiring
					// below is skipped.
					searchState = (SearchState) (new ObjectInputStream(new ByteArrayInputStream(
							savedInstanceState.getByteArray(bundleKey)))).readObject();
				} else {
					searchState = new SearchState(activity);
				}
				setupListView(activity);
				setHeaderVisibility(
						TorrentSearch.isHeaderVisible(activity, headerVisibilityPrefKey));
				TorrentSearch.showSearchTerm(activity,
						((TextView) activity.findViewById(R.id.tv_search_term_thepiratebay)),
						searchState.getUrlParameters().getSearchTerm());
				ListView listSearchedTorrents = (ListView) this.getView().findViewById(
						R.id.list_searched_torrents_piratebay);
				TorrentSearch.restoreListScrollPosition(activity, listSearchedTorrents,
						listVisibleItemPrefKey, listOffsetPrefKey);
				
				logger.a((Object) "In onActivityCreated(), savedInstanceState != null. Old data restored");
			}
			// Runs for every branch; the sort and filter buttons get the state they change, while
			// the hide and show buttons need none.
			setHeaderButtonLabels(activity, searchState);
			try {
				((Button) getView().findViewById(R.id.b_sorting_by_header_thepiratebay))
						.setOnClickListener(new ButtonClickListener(getSherlockActivity(),
								searchState));
				((Button) getView().findViewById(R.id.b_filtering_by_header_thepiratebay))
						.setOnClickListener(new ButtonClickListener(getSherlockActivity(),
								searchState));
				((Button) getView().findViewById(R.id.b_hide_header_thepiratebay))
						.setOnClickListener(new ButtonClickListener(getSherlockActivity()));
				((Button) getView().findViewById(R.id.b_show_header_thepiratebay))
						.setOnClickListener(new ButtonClickListener(getSherlockActivity()));
			} catch (Exception e) {
				logger.a("In setHeaderButtonsLabels() ", e);
				TorrentSearch.reportSilentException(e);
			}
			ListView listSearchedTorrents = (ListView) getView().findViewById(
					R.id.list_searched_torrents_piratebay);
			// Needed so that a long press reaches onCreateContextMenu.
			registerForContextMenu(listSearchedTorrents);
			listSearchedTorrents.setOnItemClickListener(new TorrentItemClickListener(
					activity, searchState));
		} catch (Exception e) {
			logger.a("In onActivityCreated()", e);
			TorrentSearch.reportSilentException(e);
		}
	}
	
	/**
	 * Does nothing until records exist; the adapter is given the state's own records list, and the
	 * scroll listener is attached only if more pages remain.
	 */
	private void setupListView(Activity activity) {
		logger.a((Object) "In setListViewAnimationAndScrollListner()");
		if (searchState.getRecords() != null) {
			TorrentsListAdapter torrentsListAdapter = new TorrentsListAdapter(
					activity,
					searchState.getRecords(),
					searchState.getUrlParameters().isTorrentFileDownloadSupport());
			ListView listView = (ListView) this.getView().findViewById(
					R.id.list_searched_torrents_piratebay);
			TorrentSearch.setListViewAnimation(listView, TorrentSearch.ListAnimationType.SCALE_IN, torrentsListAdapter);
			setScrollListener(activity, searchState, listView);
		}		
	}
	
	/**
	 * Hides or shows the header layout, passing the show-header button along with it; failures are
	 * only reported.
	 */
	private void setHeaderVisibility(boolean visible) {
		try {
			if (visible == false) {
				TorrentSearch.hideHeader(
						this.getSherlockActivity(),
						(LinearLayout) this.getSherlockActivity().findViewById(R.id.linearlayout_header_thepiratebay),
						(Button) this.getSherlockActivity().findViewById(R.id.b_show_header_thepiratebay));
			} else {
				TorrentSearch.showHeader(this.getSherlockActivity(),
						(LinearLayout) this.getSherlockActivity().findViewById(R.id.linearlayout_header_thepiratebay),
						(Button) this.getSherlockActivity().findViewById(R.id.b_show_header_thepiratebay));
			}
		} catch (Exception e) {
			logger.a("In setHeaderVisibility()", e);
			TorrentSearch.reportSilentException(e);
		}		
	}

	/**
	 * Writes the whole state, records included, with Java serialization. If writing throws, no key
	 * is put, and onActivityCreated then falls back to a new state.
	 */
	@Override
	public final void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		ByteArrayOutputStream byteArrayStream = new ByteArrayOutputStream();
		ObjectOutput objectOutput;
		try {
			objectOutput = new ObjectOutputStream(byteArrayStream);
			objectOutput.writeObject(searchState);
			objectOutput.flush();
			objectOutput.close();
			bundle.putByteArray(bundleKey, byteArrayStream.toByteArray());
		} catch (IOException e) {
			logger.a("In onSaveInstanceState(). IOException: ", e);
			TorrentSearch.reportSilentException(e);
		}
		logger.a((Object) "In onSaveInstanceState");
	}

	@Override
	public final void onPause() {
		super.onPause();
		logger.a((Object) "In onPause()");
		Activity activity = getSherlockActivity();
		ListView listSearchedTorrents = (ListView) getView().findViewById(
				R.id.list_searched_torrents_piratebay);
		TorrentSearch.saveListScrollPosition(activity, listSearchedTorrents,
				listVisibleItemPrefKey, listOffsetPrefKey);
		// The header counts as visible when the show-header button is not visible, since that
		// button is what the user taps to bring a hidden header back.
		TorrentSearch.saveHeaderVisibilityState(activity, headerVisibilityPrefKey,
				(activity.findViewById(R.id.b_show_header_thepiratebay)).getVisibility() != View.VISIBLE);
	}

	@Override
	public final void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		logger.a((Object) "In onCreateContextMenu()");
		// Adds no menu items; the long-pressed record, indexed by info.position into the state's
		// records, is passed straight to TorrentSearch.shareTorrent.
		if (view.getId() == R.id.list_searched_torrents_piratebay) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			TorrentSearch.shareTorrent(
					getSherlockActivity(),
					searchState.getRecords().get(info.position),
					searchState.getUrlParameters().isTorrentFileDownloadSupport());
		}
	}
	
	/**
	 * A null list means nothing was found, and the state is rolled back to its pre-search
	 * snapshot. Otherwise the records are replaced by the new list, a new adapter and scroll
	 * listener are set, and the approximate total is shown.
	 */
	static void showFirstSetOfTorrents(Activity activity, SearchState searchState,
			ArrayList<ThePirateBayTorrent> torrentsList) {
		try {
			if (torrentsList == null) {
				(new MessageDialog(activity, MessageDialog.MessageType.RECORD_NOT_FOUND, activity
						.getString(R.string.nothing_found))).show();
				searchState.rollBackState();
			} else {
				setHeaderButtonLabels(activity, searchState);
				searchState.setRecords(torrentsList);
				TorrentsListAdapter torrentsListAdapter = new TorrentsListAdapter(
						activity,
						torrentsList,
						searchState.getUrlParameters().isTorrentFileDownloadSupport());
				ListView listView = (ListView) activity.findViewById(
						R.id.list_searched_torrents_piratebay);
				TorrentSearch.setListViewAnimation(
						listView,
						TorrentSearch.ListAnimationType.SCALE_IN,
						torrentsListAdapter);
				setScrollListener(activity, searchState, listView);
				(new MessageDialog(activity, MessageDialog.MessageType.RECORD_FOUND, "Approx. "
						+ searchState.getNumOfRecords() + " records found")).show();
				TorrentSearch.showSearchTerm(activity,
						((TextView) activity.findViewById(R.id.tv_search_term_thepiratebay)),
						searchState.getUrlParameters().getSearchTerm());
			}
		} catch (Exception e) {
			logger.a("In showFirstSetOfTorrents() ", e);
			TorrentSearch.reportSilentException(e);
		}
	}
	
	/**
	 * A null listener removes one left over from an earlier search that had more pages.
	 */
	private static void setScrollListener(Activity activity, SearchState searchState, ListView listView) {
		if (searchState.hasNextPage(activity) == true) {
			listView.setOnScrollListener(new ScrollLoadListener(activity, searchState));
		} else {
			listView.setOnScrollListener(null);
		}		
	}

	/**
	 * Appends a further page to the existing records and refreshes the adapter already on the
	 * list, dropping the scroll listener after the last page. A null list does nothing, with no
	 * message and no rollback. Only a missing resource is caught here; other exceptions reach
	 * SearchTask.onPostExecute, which shows an error and rolls back.
	 */
	static void notifyListViewAdapter (
			Activity activity, SearchState searchState,
			ArrayList<ThePirateBayTorrent> moreTorrents) {
		try {
			if (moreTorrents != null) {
				for (ThePirateBayTorrent torrent : moreTorrents) {
					searchState.getRecords().add(torrent);
				}
				ListView listView = (ListView) activity.findViewById(
						R.id.list_searched_torrents_piratebay);
				BaseAdapter listAdapter = (BaseAdapter) listView.getAdapter();
				listAdapter.notifyDataSetChanged();
				if (searchState.hasNextPage(activity) != true) {
					listView.setOnScrollListener(null);
				}
				(new MessageDialog(activity, MessageDialog.MessageType.ACTION_COMPLETE, activity.getResources()
						.getString(R.string.done))).show();
			}
		} catch (Resources.NotFoundException e) {
			logger.a("In notifyListViewAdapter() ", e);
			TorrentSearch.reportSilentException(e);
		}
	}
	
	/**
	 * The extra keys must match the ones TorrentDetailsActivity reads.
	 */
	static void openDetails(
			Activity activity, ThePirateBayTorrent torrentRecord,
			boolean isTorrentFileDownloadSupported) {
		Intent intent = new Intent(activity, TorrentDetailsActivity.class);
		intent.putExtra("piratebayTorrentBundleKey", torrentRecord.toBundle());
		intent.putExtra("isTorrentFileDownloadSupportedBundleKey",
				isTorrentFileDownloadSupported);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.open_next, R.anim.close_main);		
	}

	/**
	 * A null mustSearch throws NullPointerException when unboxed. The three-argument constructor
	 * takes no snapshot, so a failed search rolls back to the last saved one.
	 */
	static void startSearchIfNeeded(Activity activity, SearchState searchState, Boolean mustSearch) {
		if (mustSearch == true) {
			(new SearchTask(activity, 1, searchState)).execute();
		} else {
			setHeaderButtonLabels(activity, searchState);
		}		
	}

	/**
	 * Produces "<sort caption> <sort label>" and "<filter caption> <filter label>"; the builder is
	 * emptied between the two so the same one can be reused.
	 */
	private static void setHeaderButtonLabels(Activity activity, SearchState searchState) {
		StringBuilder stringBuilder = new StringBuilder();
		try {
			stringBuilder.append(activity.getString(R.string.header_soring_by_lable));
			stringBuilder.append(" ");
			stringBuilder.append(PirateBaySearchParams.getSortByLabel(activity,
							searchState.getUrlParameters().getSortByValue()));
			((Button) activity.findViewById(R.id.b_sorting_by_header_thepiratebay))
					.setText(stringBuilder.toString());
			// Clear the stringBuilder
			stringBuilder.delete(0, stringBuilder.length());
			stringBuilder.append(
					activity.getString(
							R.string.header_filtering_by_label)).append(" ")
					.append(
							PirateBaySearchParams.getFilterByLabel(
									activity,
									searchState.getUrlParameters().getFilterByValue()));
			((Button) activity.findViewById(R.id.b_filtering_by_header_thepiratebay))
					.setText(stringBuilder.toString());
		} catch (Exception e) {
			logger.a("In setHeaderButtonsLabels()", e);
			TorrentSearch.reportSilentException(e);
		}
	}
}
