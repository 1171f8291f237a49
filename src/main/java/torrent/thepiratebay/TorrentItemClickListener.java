/*
 * Opens a tapped search result: the row's item is cast to ThePirateBayTorrent and handed, with the
 * shared session, to a new SearchTask that gets 3 as its second argument.
 */
package torrent.thepiratebay;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

// ----------------------------------------------------------------
// ----- Listview torrent item (single click) Listener
// ----------------------------------------------------------------
public final class TorrentItemClickListener implements AdapterView.OnItemClickListener {
    final String tag = "ThePirateBay MyOnItemClickListener class";

    Activity activity;
    SearchState session;

    public TorrentItemClickListener(Activity activity, SearchState session) {
        this.activity = activity;
        this.session = session;
    }


    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the list's adapter, so this cast holds only while that adapter
        // serves ThePirateBayTorrent objects.
        ThePirateBayTorrent torrent = (ThePirateBayTorrent) parent.getItemAtPosition(position);

        // Open the details page of the clicked torrent
        SearchTask searchTask = new SearchTask(activity,
                3,
                session,
                torrent);
        // A new task is built and started on each tap, so repeated taps each start a run.
        searchTask.execute();
    } // ---- End onItemClick method
} // ---- End TorrentItemClickListener class
