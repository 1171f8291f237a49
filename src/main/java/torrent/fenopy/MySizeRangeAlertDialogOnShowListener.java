/*
 * Makes the size range dialog check its input before anything is applied to the search. Once the
 * dialog is shown, the positive button stays disabled until both size fields hold text, and this
 * listener takes over that button's click so the dialog closes only on usable input. An accepted
 * submission converts both sizes to megabytes using the unit chosen in each spinner. It then
 * writes the range and a button label into the PageState parameters and calls
 * FenopyFragment.refreshTorrents. Equal bounds clear the size limit instead.
 */
package torrent.fenopy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import torrent.TorrentSearch;
import torrent.pro.R;

/**
 * The Class MySizeRangeAlertDialogOnShowListener.
 */
public final class MySizeRangeAlertDialogOnShowListener implements DialogInterface.OnShowListener {
    
    /** The log tag. */
    private final String logTag = "MySizeRangeAlertDialogOnShowListener";
    
    /** The logger. */
    org.a.a.l logger = org.a.a.l.a(logTag);
    
    /** The activity. */
    Activity activity;
    
    /** The dialog. */
    AlertDialog dialog;
    
    /** The view. */
    View view;
    
    /** The search session. */
    PageState searchSession;
    
    /**
     * Instantiates a new my size range alert dialog on show listener.
     *
     * @param activity
     *            the activity
     * @param dialog
     *            the dialog
     * @param view
     *            the view
     * @param searchSession
     *            the search session
     */
    public MySizeRangeAlertDialogOnShowListener(Activity activity, AlertDialog dialog, View view, PageState searchSession) {
        
        // The dialog and view must be the ones this listener is attached to, because onShow looks
        // up the positive button on the dialog and the fields and spinners inside the view.
        this.activity = activity;
        this.dialog = dialog;
        this.view = view;
        this.searchSession = searchSession;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * android.content.DialogInterface.OnShowListener#onShow(android.content
     * .DialogInterface)
     */
    @Override
    public final void onShow(final DialogInterface dialogInter) {
        // AlertDialog builds its buttons when it is shown, which is why the positive button is
        // fetched in onShow rather than earlier.
        final Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        
        /* Disable positive button until both sizes are entered */
        button.setEnabled(false);
        
        /* Get EditText views */
        final EditText minSizeText = (EditText) view.findViewById(R.id.et_min_size);
        final EditText maxSizeText = (EditText) view.findViewById(R.id.et_max_size);
        
        /* Add text changed listener on minSizeText */
        minSizeText.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // Each watcher checks both fields, since either one can be edited last, and the
                // button is enabled only while neither is empty. Text that is not a number still
                // counts as filled and is rejected when the button is clicked.
                if (s.toString().length() == 0 || maxSizeText.getText().toString().length() == 0) {
                    
                    button.setEnabled(false);
                    
                } else {
                    button.setEnabled(true);
                }
            }
        });
        
        /* Add text changed listener on maxSizeText */
        maxSizeText.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() == 0 || minSizeText.getText().toString().length() == 0) {
                    
                    button.setEnabled(false);
                    
                } else {
                    button.setEnabled(true);
                }
            }
        });
        
        /* Override default positive button onClick listener */
        button.setOnClickListener(new View.OnClickListener() {
            
            // Replacing the button's View.OnClickListener skips AlertDialog's automatic dismiss,
            // so each outcome below decides for itself whether the dialog closes.
            @Override
            public void onClick(View buttonView) {
                // Both fields are parsed before either value is used, so one bad value rejects the
                // whole submission.
                float minSize = 0, maxSize = 0;
                
                try {
                    // If parsing fails, the dialog stays open so that the size can be corrected.
                    minSize = Float.parseFloat(minSizeText.getText().toString());
                    maxSize = Float.parseFloat(maxSizeText.getText().toString());
                } catch (NumberFormatException exception) {
                    logger.a("onClick", exception);
                    TorrentSearch.reportSilentException(exception);
                    return;
                }
                
                // The units are read as the spinners' selected item text and matched below against
                // the size string resources, ignoring case.
                String minSizeUnit = ((Spinner) view.findViewById(R.id.sp_min_size)).getSelectedItem().toString();
                String maxSizeUnit = ((Spinner) view.findViewById(R.id.sp_max_size)).getSelectedItem().toString();
                
                // Converts to megabytes with 1024 as the factor: 512 KB gives 0.5, 2 GB gives
                // 2048, and a unit that matches none of the three gives 0.
                float minSizeInMB = minSize;
                /* If MB units do not change size value */
                if (minSizeUnit.equalsIgnoreCase(activity.getString(R.string.size_mb))) {
                    minSizeInMB = minSize;
                } else if (minSizeUnit.equalsIgnoreCase(activity.getString(R.string.size_kb))) {
                    minSizeInMB = minSize / 1024;
                } else if (minSizeUnit.equalsIgnoreCase(activity.getString(R.string.size_gb))) {
                    minSizeInMB = minSize * 1024;
                } else {
                    minSizeInMB = 0;
                }
                
                // The maximum uses the same conversion, so 1 GB and 1024 MB both give 1024 and
                // count as equal in the check below.
                float maxSizeInMB = maxSize;
                /* If MB units do not change size value */
                if (maxSizeUnit.equalsIgnoreCase(activity.getString(R.string.size_mb))) {
                    maxSizeInMB = maxSize;
                } else if (maxSizeUnit.equalsIgnoreCase(activity.getString(R.string.size_kb))) {
                    maxSizeInMB = maxSize / 1024;
                } else if (maxSizeUnit.equalsIgnoreCase(activity.getString(R.string.size_gb))) {
                    maxSizeInMB = maxSize * 1024;
                } else {
                    maxSizeInMB = 0;
                }
                
                // Bounds are compared after conversion. A 2 GB minimum against a 1500 MB maximum
                // (2048 > 1500) puts an error on the maximum field and leaves the dialog open for
                // correction.
                if (minSizeInMB > maxSizeInMB) {
                    maxSizeText.setError(activity.getString(R.string.max_should_be_greater_msg_error));
                    
                } else if (minSizeInMB == maxSizeInMB) {
                    
                    /* Dismiss dialog */
                    dialog.dismiss();
                    
                    /*
                     * Do a size range search without size constraints
                     */
                    String sizeRangeLabel = activity.getString(R.string.size_header_default_value_fenopy);
                    // Equal bounds, such as 0 and 0, or 1 GB and 1024 MB, mean no size limit: both
                    // limits are set to 0 and the button label shows the default text.
                    logger.a((Object) ("In displayGivenSizeRecords(): Size range values for search minSizeInMB = "
                                                     + 0.0F
                                                     + ", maxSizeInMB = " + 0.0F));
                    try {
                        FenopyUrlParameters urlParameters = searchSession.getPageInfo();
                        urlParameters.setMinSize(0);
                        urlParameters.setMaxSize(0);
                        urlParameters.setSizeButtonLabel(activity.getString(R.string.size_header_label_fenopy)
                                                                 + " "
                                                                 + sizeRangeLabel);
                        
                        /* Refresh search with current user's search options */
                        FenopyFragment.refreshTorrents(activity, searchSession.hasTorrents(), searchSession);
                    } catch (Resources.NotFoundException exception) {
                        // If a string resource is missing here, the refresh is skipped after the
                        // dialog has already closed, and the error is reported silently.
                        logger.a("displayGivenSizeRecords", exception);
                        TorrentSearch.reportSilentException(exception);
                    }
                } else {
                    // Only a minimum strictly below the maximum reaches this branch, which closes
                    // the dialog and applies both converted bounds.
                    dialog.dismiss();
                    
                    // The log and the button label keep the numbers and units as entered, with
                    // each float printed by Java, so inputs of 1 and 2 appear as 1.0 and 2.0 next
                    // to their unit text. The search parameters get the megabyte values instead.
                    logger.a((Object) ("Size range submitted. minSize = " + minSize + minSizeUnit + ", maxSize = " + maxSize + maxSizeUnit));
                    
                    /*
                     * Do a size range search with new constraints minSize <-->
                     * maxSize
                     */
                    String sizeRangeLabel = minSize + " " + minSizeUnit + "-" + maxSize + " " + maxSizeUnit;
                    logger.a((Object) ("In displayGivenSizeRecords(): Size range values for search minSizeInMB = "
                                                     + minSizeInMB
                                                     + ", maxSizeInMB = " + maxSizeInMB));
                    try {
                        FenopyUrlParameters urlParameters = searchSession.getPageInfo();
                        // These are the converted values, so the parameters hold megabytes
                        // whatever units were picked.
                        urlParameters.setMinSize(minSizeInMB);
                        urlParameters.setMaxSize(maxSizeInMB);
                        urlParameters.setSizeButtonLabel(activity.getString(R.string.size_header_label_fenopy)
                                                                 + " "
                                                                 + sizeRangeLabel);
                        
                        /* Refresh search with current user's search options */
                        FenopyFragment.refreshTorrents(activity, searchSession.hasTorrents(), searchSession);
                    } catch (Resources.NotFoundException exception) {
                        logger.a("displayGivenSizeRecords", exception);
                        TorrentSearch.reportSilentException(exception);
                    }
                }
            }
        });
    }
    
}
