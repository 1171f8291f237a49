/*
 * Shows search results as a header of sorting, filtering, quality and size buttons above a list of
 * torrents. The search state lives in the static field searchState, so a recreated fragment can
 * reuse it. onActivityCreated rebuilds the list, header visibility, search term and scroll
 * position from that field, from bytes written by onSaveInstanceState, or from a fresh PageState.
 * The static helpers showFirstSetOfTorrents, appendTorrents and refreshTorrents take an Activity
 * and a PageState; they fill or extend the list, relabel the header, or start a new search.
 * onPause writes the scroll position and header state under the preference keys that
 * onActivityCreated later reads.
 */
package torrent.fenopy;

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
import java.io.Serializable;
import java.util.ArrayList;

import torrent.MessageDialog;
import torrent.TorrentSearch;
import torrent.pro.R;

final public class FenopyFragment extends SherlockFragment implements Serializable{ 
    private static org.a.a.l log = org.a.a.l.a("FenopyFragment");
    
    /**
     * Key under which onSaveInstanceState stores the serialized searchState bytes and under which
     * onActivityCreated looks for them.
     */
    private final String bundleKey = "fenopyBunbleKey";		
    /**
     * Preference keys passed to the TorrentSearch helpers: onPause writes the list's first visible
     * item and its vertical offset under these two, and onActivityCreated reads them back.
     */
    private final String visibleItemPrefKey = "CURRENT_LIST_VISIBLE_ITEM_SHARED_PREF_FENOPY";
    private final String visibleOffsetPrefKey = "CURRENT_LIST_VISIBLE_ITEM_VERTICAL_OFFSET_SHARED_PREF_FENOPY";
    /**
     * Holds true when the header was shown at pause time, i.e. when the show-header button was not
     * visible.
     */
    private final String headerVisibilityPrefKey = "HEADER_VISIBILITY_STATE_SHARED_PREF_FENOPY";
	
    static PageState searchState = null; //shared search state, reused when the fragment is recreated

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRetainInstance(true); //keep this instance across configuration changes, e.g. screen rotation
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		log.a((Object) "onCreateView");
		return inflater.inflate(R.layout.fenopy_layout, container, false);		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		log.a((Object) "onActivityCreated()");
				
		final Activity activity = getSherlockActivity();
		try {
			// A non-null static state means an earlier instance already built one, so the view is
			// rebuilt from it and the Bundle is not read.
			if (searchState != null) {
                setUpListAnimation(activity);
				setHeaderVisibility(TorrentSearch.isHeaderVisible(activity, headerVisibilityPrefKey));
				TorrentSearch.showSearchTerm(activity, (TextView) activity.findViewById(R.id.tv_search_term_fenopy), searchState.getPageInfo().getSearchTerm());
				TorrentSearch.restoreListScrollPosition(activity, (ListView) getView().findViewById(R.id.list_searched_torrents_fenopy), visibleItemPrefKey, visibleOffsetPrefKey); //scroll position is restored after the list adapter, header and search term are set
				
				log.a((Object) "In onActivityCreated(), fenopy != null. Old data restored");
			}
			else {
				if (savedInstanceState == null) { // savedInstanceState contains data if onSaveInstanceState has been called before object destruction
					// On this path no adapter or header visibility is applied; the list stays
					// empty until an adapter is set elsewhere, for example by
					// showFirstSetOfTorrents.
					searchState = new PageState(activity);

					log.a((Object) "In onActivityCreated() savedInstanceState is null. New Fenopy instance created.");
				}
				else if (savedInstanceState != null) {
                    // If the key is absent (the state could not be saved), a new state is created.
                    if (savedInstanceState.containsKey(bundleKey)) {
                        // Deserializes the bytes written by onSaveInstanceState; an IOException or
                        // ClassNotFoundException here goes to the outer catch, which skips the
                        // header labels and listeners below.
                        ByteArrayInputStream bais = new ByteArrayInputStream(savedInstanceState.getByteArray(bundleKey));
                        ObjectInputStream ois = new ObjectInputStream(bais);
                        searchState = (PageState)ois.readObject();
                    } else {
                        searchState = new PageState(activity);
                    }
                    // Same restore sequence as the non-null branch above, now applied to the
                    // deserialized or newly created state.
                    setUpListAnimation(activity);
					setHeaderVisibility(TorrentSearch.isHeaderVisible(activity, headerVisibilityPrefKey));
					TorrentSearch.showSearchTerm(activity, (TextView) activity.findViewById(R.id.tv_search_term_fenopy), searchState.getPageInfo().getSearchTerm());
					TorrentSearch.restoreListScrollPosition(activity, (ListView) getView().findViewById(R.id.list_searched_torrents_fenopy), visibleItemPrefKey, visibleOffsetPrefKey); //scroll position is restored after the list adapter, header and search term are set
					
					log.a((Object) "In onActivityCreated(), savedInstanceState != null. Old data restored");
				}
			}
			
			// Runs after whichever branch above chose searchState, so the labels reflect that
			// state.
			setHeaderButtonLabels(activity, searchState);
			
			// The four option buttons get listeners bound to searchState; the hide and show
			// buttons use the one-argument form, which takes no state.
			try {
			    ((Button)getView().findViewById(R.id.b_sorting_by_header_fenopy)).setOnClickListener(new MyButtonOnClickListener(getSherlockActivity(), searchState));
			    ((Button)getView().findViewById(R.id.b_filtering_by_header_fenopy)).setOnClickListener(new MyButtonOnClickListener(getSherlockActivity(), searchState));
			    ((Button)getView().findViewById(R.id.b_quality_header_fenopy)).setOnClickListener(new MyButtonOnClickListener(getSherlockActivity(), searchState));
			    ((Button)getView().findViewById(R.id.b_size_header_fenopy)).setOnClickListener(new MyButtonOnClickListener(getSherlockActivity(), searchState));
						
			    ((Button)getView().findViewById(R.id.b_hide_header_fenopy)).setOnClickListener(new MyButtonOnClickListener(getSherlockActivity())); //hide header
			    ((Button)getView().findViewById(R.id.b_show_header_fenopy)).setOnClickListener(new MyButtonOnClickListener(getSherlockActivity())); //show header
			}
			catch (Resources.NotFoundException e) { 
				// A missing resource is reported here but does not stop the list setup below.
				log.a("setUpHeaderButtons()", e);
				TorrentSearch.reportSilentException(e);
	}
			
			ListView lv = (ListView) getView().findViewById(R.id.list_searched_torrents_fenopy);									
			registerForContextMenu(lv); //used to implement long press menu action			
			lv.setOnItemClickListener(new MyOnItemClickListener(activity));  //used to display torrent info
			
		}
		catch(Exception e) {
			// Any other failure in the restore steps is reported and swallowed, leaving the screen
			// partly set up rather than throwing out of the lifecycle call.
			log.a("In onActivityCreated()", e);
			TorrentSearch.reportSilentException(e);
		}
	}
		
	/**
	 * Acts only when the state already holds torrents: it wraps them in a new TorrentListAdapter
	 * with a scale-in animation, then attaches or clears the scroll listener; with a null list the
	 * view is left untouched.
	 */
	private void setUpListAnimation(final Activity activity) {
        log.a((Object) "In setListViewAnimationAndScrollListner()");
        if (searchState.getTorrents() != null) {
            TorrentSearch.setListViewAnimation((ListView) getView().findViewById(R.id.list_searched_torrents_fenopy), TorrentSearch.ListAnimationType.SCALE_IN, new TorrentListAdapter(activity, searchState.getTorrents()));
            setScrollListener(activity, searchState, (ListView)getView().findViewById(R.id.list_searched_torrents_fenopy));
        }
    }
	
	/**
	 * Hides or shows the header layout through TorrentSearch, passing the show-header button with
	 * it; errors such as a missing view are reported instead of thrown.
	 */
	private void setHeaderVisibility(final boolean visible) {
		try {
			if (!visible)  {	
			    TorrentSearch.hideHeader(getSherlockActivity(), (LinearLayout) getSherlockActivity().findViewById(R.id.linearlayout_header_fenopy), (Button) getSherlockActivity().findViewById(R.id.b_show_header_fenopy));
			}
			else {
			    TorrentSearch.showHeader(getSherlockActivity(), (LinearLayout) getSherlockActivity().findViewById(R.id.linearlayout_header_fenopy), (Button) getSherlockActivity().findViewById(R.id.b_show_header_fenopy));
			}
		}
		catch(Exception e) { 
			log.a("In setHeaderVisibility()", e);
			TorrentSearch.reportSilentException(e);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Serializes searchState with Java serialization into a byte array under bundleKey, for
		// the case where the static field is gone when onActivityCreated runs, for example in a
		// new process.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            ObjectOutput oos = new ObjectOutputStream(bos);
            oos.writeObject(searchState);
            oos.flush();
            oos.close();

            byte[] content = bos.toByteArray();
            outState.putByteArray(bundleKey, content);
        } catch (IOException e) {
            log.a("In onSaveInstanceState(). IOException: ", e);
            TorrentSearch.reportSilentException(e);
        }
		
		log.a((Object) "onSaveInstanceState(Bundle) called"); 
	}
	
	@Override
	public void onPause() {
		super.onPause();
		log.a((Object) "In onPause()");

		Activity activity = getSherlockActivity();
		// Saved to preferences so that the next onActivityCreated can restore the position after
		// the adapter is set.
		TorrentSearch.saveListScrollPosition(activity, (ListView)getView().findViewById(R.id.list_searched_torrents_fenopy), visibleItemPrefKey, visibleOffsetPrefKey);
		TorrentSearch.saveHeaderVisibilityState(activity, headerVisibilityPrefKey, activity.findViewById(R.id.b_show_header_fenopy).getVisibility() != View.VISIBLE);
	}
		
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		log.a((Object) "In onCreateContextMenu()");	
		
			// Only the results list is registered for a context menu; a long press passes the
			// torrent at the pressed position to TorrentSearch.shareTorrent.
			if (v.getId() == R.id.list_searched_torrents_fenopy) {
			    final AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) menuInfo;				
			    TorrentSearch.shareTorrent(getSherlockActivity(), searchState.getTorrents().get(acmi.position), true);
			}
	}
	
	/**
	 * A null list means nothing was found, so a message is shown and the page state is rolled
	 * back. Otherwise the torrents are stored in pageState, a new adapter is set, the scroll
	 * listener is set or cleared, and the approximate record count and search term are shown.
	 */
	static void showFirstSetOfTorrents(final Activity activity, final PageState pageState, final ArrayList<FenopyTorrent> fenopyTorrents) {
		try {
			if (fenopyTorrents == null) {
			    new MessageDialog(activity, MessageDialog.MessageType.RECORD_NOT_FOUND, activity.getString(R.string.nothing_found)).show();
				pageState.rollback();
			}
			else {
				// Labels are set first, from the page info that produced these results.
				setHeaderButtonLabels(activity, pageState);
				pageState.setTorrents(fenopyTorrents);
										
				ListView lv = (ListView) activity.findViewById(R.id.list_searched_torrents_fenopy);
				TorrentSearch.setListViewAnimation(lv, TorrentSearch.ListAnimationType.SCALE_IN, new TorrentListAdapter(activity, fenopyTorrents));				
				setScrollListener(activity, pageState, lv);
				new MessageDialog(activity, MessageDialog.MessageType.RECORD_FOUND, "Approx. " + pageState.getNumOfRecords() + " records found").show();							
				TorrentSearch.showSearchTerm(activity, (TextView) activity.findViewById(R.id.tv_search_term_fenopy), pageState.getPageInfo().getSearchTerm());
				}
		} 
		catch (Exception e) { 
			log.a("showFirstSetOfTorrents()", e);
			TorrentSearch.reportSilentException(e);
        }
	}
	
	/**
	 * Attaches a MyOnScrollListener bound to pageState only while pageState reports another page;
	 * otherwise it removes any earlier listener from the list.
	 */
	private static void setScrollListener(final Activity activity, final PageState pageState, final ListView lv) {
		if (pageState.doesAnotherPageExist(activity)) {
			lv.setOnScrollListener(new MyOnScrollListener(activity, pageState));
		}
		else {
            lv.setOnScrollListener(null);
        }				
	}
	
	/**
	 * Adds each torrent of a new page to pageState's list and has the list view's adapter redraw.
	 * A null page is ignored and shows no message. Once no further page exists, the scroll
	 * listener is removed, and a completion message is shown.
	 */
	static void appendTorrents(final Activity activity, final PageState pageState, ArrayList<FenopyTorrent> newTorrents) {
		try {
			if (newTorrents != null) {
                for (FenopyTorrent t : newTorrents) {
                    pageState.getTorrents().add(t);
                }

                ListView lv = (ListView) activity.findViewById(R.id.list_searched_torrents_fenopy);
                ((BaseAdapter) lv.getAdapter()).notifyDataSetChanged();

                if (!pageState.doesAnotherPageExist(activity)) {
                    lv.setOnScrollListener(null);
                }

                new MessageDialog(activity, MessageDialog.MessageType.ACTION_COMPLETE, activity.getResources().getString(R.string.done)).show();
            }
        } catch (Exception e) {
            log.a("notifyListViewAdapter()", e);
            TorrentSearch.reportSilentException(e);
        }
    }
	
	/**
	 * Starts TorrentDetailsActivity with the torrent converted to a Bundle under the extra key
	 * fenopyTorrentBundleKey, sliding the new screen in from the right.
	 */
	static void openTorrentDetails(Activity activity, FenopyTorrent fenopyTorrent) {
		Intent showTorrent = new Intent(activity, TorrentDetailsActivity.class);
		showTorrent.putExtra("fenopyTorrentBundleKey", fenopyTorrent.toBundle());
		activity.startActivity(showTorrent);
		activity.overridePendingTransition(R.anim.open_next, R.anim.close_main); //open new activity slide from right and current to left		
	}
				
	/**
	 * With doRefresh true, a new search for page 1 runs with the given state; with false, only the
	 * header labels are redrawn. A null doRefresh throws a NullPointerException when it is
	 * unboxed.
	 */
	static void refreshTorrents(Activity activity, Boolean doRefresh, PageState pageState) {
	    if (doRefresh) {
	        new SearchAsyncTask(activity, 1, pageState).execute();
	    }
	    else {
	        setHeaderButtonLabels(activity, pageState);
	    }

	}
	
	/**
	 * Each label is a localized prefix, a space and the current value, built in one reused
	 * StringBuilder; the size label comes straight from the page info. A failure stops the
	 * remaining buttons from being updated and is reported.
	 */
	private static void setHeaderButtonLabels(Activity activity, PageState pageState) {
		StringBuilder sb = new StringBuilder();
		try {								
		    sb.append(activity.getString(R.string.header_soring_by_lable));
			sb.append(" ");
			sb.append(FenopyUrlParameters.getSortingLabel(activity, pageState.getPageInfo().getOrder()));
			((Button) activity.findViewById(R.id.b_sorting_by_header_fenopy)).setText(sb.toString());

			// Cleared so the filter label does not start with the sorting text.
			sb.delete(0, sb.length());
			sb.append(activity.getString(R.string.header_filtering_by_label)).append(" ").append(FenopyUrlParameters.getFilterLabel(activity, pageState.getPageInfo().getCategory()));
			((Button) activity.findViewById(R.id.b_filtering_by_header_fenopy)).setText(sb.toString());

			((Button) activity.findViewById(R.id.b_quality_header_fenopy)).setText(getQualityHeaderLabel(activity, pageState)); 			

			((Button)activity.findViewById(R.id.b_size_header_fenopy)).setText(pageState.getPageInfo().getSizeButtonLabel());

		} catch (Exception e) {
		    log.a("In setHeaderButtonsLabels ", e); 
		    TorrentSearch.reportSilentException(e);
		}
	}
	
	/**
	 * Maps quality 0, 1 and 2 to their strings; any other value, e.g. 3, leaves only the prefix
	 * followed by a space.
	 */
	private static String getQualityHeaderLabel(Activity activity, PageState pageState) {
		StringBuilder sb = new StringBuilder();
		sb.append(activity.getString(R.string.quality_header_label_fenopy));
		sb.append(" ");
		try {
			switch (pageState.getPageInfo().getQuality()) {
				case 0: sb.append(activity.getString(R.string.good_fenopy_quality)); break;
				case 1: sb.append(activity.getString(R.string.verified_fenopy_quality)); break;
				case 2: sb.append(activity.getString(R.string.all_fenopy_quality)); break;			
			}			
		}
		catch(Exception e) { 
			log.a("In getQualityHeaderButtonLabel()", e);
			TorrentSearch.reportSilentException(e);
		}
		// Returned even after an exception, in which case it still holds the prefix and the space.
		return sb.toString();
	}		

}
