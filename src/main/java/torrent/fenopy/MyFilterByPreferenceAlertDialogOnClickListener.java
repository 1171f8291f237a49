package torrent.fenopy;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.Preference;

import torrent.pro.R;

/**
 * The Class MyFilterByPreferenceAlertDialogOnClickListener.
 */
public final class MyFilterByPreferenceAlertDialogOnClickListener implements DialogInterface.OnClickListener {
    
    /** The log tag. */
    private final String logTag = "Fenopy MyFilterByPreferenceAlertDialogOnClickListener";
    
    /** The logger. */
    private org.a.a.l logger = org.a.a.l.a(logTag);
    
    /** The activity. */
    private Activity activity;
    
    /** The prefs. */
    private SharedPreferences prefs;
    
    /** The summary pref. */
    private Preference summaryPref;
    
    /**
     * Instantiates a new my filter by preference alert dialog on click
     * listener.
     *
     * @param activity
     *            the activity
     * @param prefs
     *            the prefs
     * @param summaryPref
     *            the summary pref
     */
    public MyFilterByPreferenceAlertDialogOnClickListener(Activity activity, SharedPreferences prefs, Preference summaryPref) {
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
        // Same index-to-code map as MyFilterByAlertDialogOnClickListener; both must change
        // together or the preference and the live filter will disagree.
        int newFilterByValue = 0; /* All category by default */
        
        /* Retrieve filter value selected option */
        switch (which) {
            case 0:
                
                logger.a((Object) "All option clicked");
                break;
            case 1:
                
                newFilterByValue = 3; /* Movies category */
                
                logger.a((Object) "Movies option clicked");
                
                break;
            case 2:
                
                newFilterByValue = 1; /* Music category */
                
                logger.a((Object) "Music option clicked");
                
                break;
            case 3:
                
                newFilterByValue = 78; /* TV Show category */
                
                logger.a((Object) "TV Shows option clicked");
                
                break;
            case 4:
                
                newFilterByValue = 6; /* Apps category */
                
                logger.a((Object) "Apps option clicked");
                
                break;
            case 5:
                
                newFilterByValue = 4; /* Games category */
                
                logger.a((Object) "Games option clicked");
                
                break;
            case 6:
                
                newFilterByValue = 7; /* Books category */
                
                logger.a((Object) "Books option clicked");
                
                break;
            case 7:
                
                newFilterByValue = 5; /* Animes category */
                
                logger.a((Object) "Animes option clicked");
                
                break;
            case 8:
                
                newFilterByValue = 2; /* Videos category */
                
                logger.a((Object) "Videos option clicked");
                
                break;
            case 9:
                
                newFilterByValue = 72; /* Others category */
                
                logger.a((Object) "Others option clicked");
                
                break;
        }
        
        /* Dismiss the dialog */
        dialog.dismiss();
        
        /* Update filter value in shared preferences */
        SharedPreferences.Editor editor = prefs.edit();
        // The code is stored, not the dialog index, so reading the preference back needs no
        // mapping.
        editor.putInt(activity.getString(R.string.shared_pref_filter_by_value_key_fenopy), newFilterByValue);
        // commit() writes synchronously on the UI thread, so the summary updated next matches what
        // was stored.
        editor.commit();
        
        /* Refresh the summary of filter preferences item */
        summaryPref.setSummary(FenopyUrlParameters.getFilterLabel(activity, newFilterByValue));
    }
    
}
