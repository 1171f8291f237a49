/*
 * Opens a tapped row of the search results: the row's item, which must be a KickassTorrent or the
 * cast fails, is handed to a new SearchAsyncTask that runs against this activity.
 */
package torrent.kickass;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

public final class KickassItemClickListener implements AdapterView.OnItemClickListener {

	final String tag = "Kickass MyOnItemClickListener";
	Activity activity;

	public KickassItemClickListener(final Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		KickassTorrent currentTorrent = (KickassTorrent) parent.getItemAtPosition(position);
		new SearchAsyncTask(this.activity, currentTorrent).execute();
	}
}
