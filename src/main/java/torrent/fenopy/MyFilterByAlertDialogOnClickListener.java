package torrent.fenopy;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * The Class MyFilterByAlertDialogOnClickListener.
 */
final class MyFilterByAlertDialogOnClickListener implements DialogInterface.OnClickListener {
    
    /** The log tag. */
    private final String logTag = "Fenopy MyFilterByAlertDialogOnClickListener";
    
    /** The logger. */
    private org.a.a.l logger = org.a.a.l.a(logTag);
    
    /** The activity. */
    private Activity activity;
    
    /** The search session. */
    private PageState searchSession;
    
    /**
     * Instantiates a new my filter by alert dialog on click listener.
     * 
     * @param activity
     *            the activity
     * @param searchSession
     *            the search session
     */
    public MyFilterByAlertDialogOnClickListener(Activity activity, PageState searchSession) {
        this.activity = activity;
        this.searchSession = searchSession;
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
        
        // Any index outside 0 to 9 keeps this default, so the search falls back to all categories.
        int categoryOption = 0; /* All category */
        
        /* Save the current state, so that a failed search can be rolled back */
        searchSession.saveState();
        
        /* Retrieve category selected option */
        switch (which) {
            case 0:
                
                logger.a((Object) "All option clicked");
                break;
            case 1:
                
                // The dialog order differs from the category codes; the choices array order must
                // stay in line with this case order.
                categoryOption = 3; /* Movies category */
                
                logger.a((Object) "Movies option clicked");
                
                break;
            case 2:
                
                categoryOption = 1; /* Music category */
                
                logger.a((Object) "Music option clicked");
                
                break;
            case 3:
                
                categoryOption = 78; /* TV Shows category */
                
                logger.a((Object) "TV Shows option clicked");
                
                break;
            case 4:
                
                categoryOption = 6; /* Apps category */
                
                logger.a((Object) "Apps option clicked");
                
                break;
            case 5:
                
                categoryOption = 4; /* Games category */
                
                logger.a((Object) "Games option clicked");
                
                break;
            case 6:
                
                categoryOption = 7; /* Books category */
                
                logger.a((Object) "Books option clicked");
                
                break;
            case 7:
                
                categoryOption = 5; /* Anime category */
                
                logger.a((Object) "Anime option clicked");
                
                break;
            case 8:
                
                categoryOption = 2; /* Videos category */
                
                logger.a((Object) "Videos option clicked");
                
                break;
            case 9:
                
                categoryOption = 72; /* Others category */
                
                logger.a((Object) "Others option clicked");
                
                break;
        }
        
        /* Dismiss the dialog */
        dialog.dismiss();
        
        /* Update category */
        searchSession.getPageInfo().setCategory(categoryOption);
        
        /* Refresh search with current user's search options */
        FenopyFragment.refreshTorrents(activity, searchSession.hasTorrents(), searchSession);
    }
    
}
