package torrent.fenopy;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

/**
 * The Class MyOnItemClickListener defines a custom AdapterView.OnItemClickListener.
 */
public final class MyOnItemClickListener implements AdapterView.OnItemClickListener {
    
    /** The log tag. */
    final String logTag = "Fenopy MyOnItemClickListener class";
    
    /** The activity. */
    Activity activity;
    
    /**
     * Instantiates a new my on item click listener.
     *
     * @param activity the activity
     */
    public MyOnItemClickListener(Activity activity) {
        this.activity = activity;
    }
    
    /* (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(
     * android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
        // Requires the adapter to hold FenopyTorrent items, or the cast fails.
        FenopyTorrent torrentItem = (FenopyTorrent) parent.getItemAtPosition(position);
        // Mode 3 opens the details of the clicked torrent.
        new SearchAsyncTask(activity, 3, torrentItem).execute();
        
    }
    
}
