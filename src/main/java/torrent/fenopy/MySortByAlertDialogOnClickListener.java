package torrent.fenopy;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * The Class MySortByAlertDialogOnClickListener.
 */
final class MySortByAlertDialogOnClickListener implements DialogInterface.OnClickListener {
    
    /** The log tag. */
    final String logTag = "Fenopy MySortByAlertDialogOnClickListener";
    
    /** The logger. */
    private org.a.a.l logger = org.a.a.l.a(logTag);
    
    /** The activity. */
    private Activity activity;
    
    /** The search session. */
    private PageState searchSession;
    
    /**
     * Instantiates a new my sort by alert dialog on click listener.
     * 
     * @param activity
     *            the activity
     * @param searchSession
     *            the search session
     */
    public MySortByAlertDialogOnClickListener(Activity activity, PageState searchSession) {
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
        // Any index outside 0 to 5 keeps 0, the relevance order.
        int sortOption = 0;
        
        /* Save the current state, so that a failed search can be rolled back */
        searchSession.saveState();
        
        /* Retrieve sort selected option */
        switch (which) {
            case 0:
                
                logger.a((Object) "Relvancy option clicked");
                break;
            case 1:
                
                sortOption = 1; /* Peers sort option */
                
                logger.a((Object) "Peers option clicked");
                
                break;
            case 2:
                
                sortOption = 2; /* Seeders sort option */
                
                logger.a((Object) "Seeders option clicked");
                
                break;
            case 3:
                
                sortOption = 3; /* Leechers sort option */
                
                logger.a((Object) "Leechers option clicked");
                
                break;
            case 4:
                
                sortOption = 4; /* Size sort option */
                
                logger.a((Object) "Size option clicked");
                
                break;
            case 5:
                
                sortOption = 5; /* Date sort option */
                
                logger.a((Object) "Date option clicked");
                
                break;
        }
        
        /* Dismiss the dialog */
        dialog.dismiss();
        
        /* Update sort option */
        searchSession.getPageInfo().setOrder(sortOption);
        
        // The sort order is passed through the session, so this refresh uses the order just set.
        FenopyFragment.refreshTorrents(activity, searchSession.hasTorrents(), searchSession);
    }
    
}
