package torrent.fenopy;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.Preference;

import torrent.pro.R;

/**
 * The Class MySortByPreferenceAlertDialogOnClickListener.
 */
public final class MySortByPreferenceAlertDialogOnClickListener implements DialogInterface.OnClickListener {
    
    /** The log tag. */
    final String logTag = "Fenopy MySortByPreferenceAlertDialogOnClickListener";
    
    /** The logger. */
    private org.a.a.l logger = org.a.a.l.a(logTag);
    
    /** The activity. */
    private Activity activity;
    
    /** The prefs. */
    private SharedPreferences prefs;
    
    /** The summary pref. */
    private Preference summaryPref;
    
    /**
     * Instantiates a new my sort by preference alert dialog on click listener.
     *
     * @param activity
     *            the activity
     * @param prefs
     *            the prefs
     * @param summaryPref
     *            the summary pref
     */
    public MySortByPreferenceAlertDialogOnClickListener(Activity activity, SharedPreferences prefs, Preference summaryPref) {
        this.activity = activity;
        this.prefs = prefs;
        this.summaryPref = summaryPref;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * android.content.DialogInterface.OnClickListener#onClick(android.content
     * .DialogInterface, int)
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Unlike the filter map, the dialog index equals the stored sort code, so the choices
        // array order defines the codes.
        int newSortOption = 0;
        
        /* Retrieve sort selected option */
        switch (which) {
            case 0:
                
                logger.a((Object) "Relvancy option clicked");
                break;
            case 1:
                
                newSortOption = 1;
                
                logger.a((Object) "Peers option clicked");
                
                break;
            case 2:
                
                newSortOption = 2;
                
                logger.a((Object) "Seeders option clicked");
                
                break;
            case 3:
                
                newSortOption = 3;
                
                logger.a((Object) "Leechers option clicked");
                
                break;
            case 4:
                
                newSortOption = 4;
                
                logger.a((Object) "Size option clicked");
                
                break;
            case 5:
                
                newSortOption = 5;
                
                logger.a((Object) "Date option clicked");
                
                break;
        }
        
        /* Dismiss the dialog */
        dialog.dismiss();
        
        /* Update sort option in shared preferences */
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(activity.getString(R.string.shared_pref_sort_by_value_key_fenopy), newSortOption);
        // Written synchronously, so getSortingLabel below shows the value just saved.
        editor.commit();
        
        /* Refresh the summary of sort preferences item */
        summaryPref.setSummary(FenopyUrlParameters.getSortingLabel(activity, newSortOption));
    }
    
}
