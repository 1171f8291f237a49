/*
 * Handles a tap in the top-level category list of the search screen and turns it into one integer
 * filter value on the shared SearchState. Rows 0 and 5 apply a fixed value at once. Rows 1 to 4
 * and 6 open a second list built from an array resource, and that list's listener maps the row
 * index to a value in the category's block of hundreds. Every path stores the value through
 * session.getUrlParameters().setFilterByValue, then calls ThePirateBayFragment.startSearchIfNeeded
 * with session.hasRecords() as the last argument. saveState runs on every top-level tap, before
 * any value changes.
 */
package torrent.thepiratebay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import torrent.pro.R;

// ----------------------------------------------------------------
// ----- Filter by Alert Dialog Item Listener
// ----------------------------------------------------------------
final class FilterByClickListener implements DialogInterface.OnClickListener {
    final String tag = "MyFilterByAlertDialogOnClickListener";
    org.a.a.l logger = org.a.a.l.a(tag);

    /**
     * Context used to build the sub-dialogs and read their title strings; it is also passed on to
     * the search step.
     */
    Activity activity;
    /**
     * Shared search state: its URL parameters receive the chosen filter value, and its record
     * check supplies the last argument of startSearchIfNeeded.
     */
    SearchState session;

    /**
     * Keeps both references as given. Nothing is read until a row is tapped, so a null session
     * only fails then, at saveState.
     */
    public FilterByClickListener(Activity activity, SearchState session) {
        this.activity = activity;
        this.session = session;
    }


    /**
     * which is the index of the tapped top-level row. The case labels expect rows 0 to 6 in the
     * order All, Audios, Videos, Applications, Games, Porn, Others. Any other index matches no
     * case, so only saveState and the final dismiss run.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // Save the current state
        session.saveState();

        switch (which) {
            // "All" needs no sub-dialog, so value 0 is applied at once.
            case 0:     // All
                session.getUrlParameters().setFilterByValue(0);
                // Same tail as every branch: the filter was just set on session, and whether the
                // session already holds records is passed along with it.
                ThePirateBayFragment.startSearchIfNeeded(activity, session, session.hasRecords());
                logger.a((Object) "All Clicked");
                break;
            case 1:     // Audios
                // Audios opens its own list. The outer dialog is dismissed at the end of this
                // method, while this separate dialog stays on screen.
                AlertDialog.Builder audios_builder = new AlertDialog.Builder(activity);
                // Title is the generic filter title, a space, then the category label. Each
                // sub-list builds its title the same way.
                audios_builder.setTitle(activity.getString(R.string.dialog_menu_filter_by_title) + " " + activity.getString(R.string.audios_filter_by_label));
                final DialogInterface.OnClickListener audios_dialog_listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts at 0, so an index outside 0 to 5 falls through every branch and
                        // applies 0, the same value the top-level All row sets.
                        int filter_by_value = 0;
                        if (which == 0) {
                            // Audio values fill the 100 block: row 0 gives 100, rows 1 to 4 give
                            // 101 to 104, and the last row, 5, jumps to 199 instead of 105.
                            filter_by_value = 100;
                            logger.a((Object) "Audio all Clicked");
                        } else if (which == 1) {
                            filter_by_value = 101;
                            logger.a((Object) "Audio music Clicked");
                        } else if (which == 2) {
                            filter_by_value = 102;
                            logger.a((Object) "Audio audio books Clicked");
                        } else if (which == 3) {
                            filter_by_value = 103;
                            logger.a((Object) "Audio sound clips Clicked");
                        } else if (which == 4) {
                            filter_by_value = 104;
                            logger.a((Object) "Audio FLAC Clicked");
                        } else if (which == 5) {
                            filter_by_value = 199;
                            logger.a((Object) "Audio others Clicked");
                        }


                        // Runs only after a row is tapped. Cancelling the list never reaches this
                        // listener, so the filter keeps its old value even though saveState
                        // already ran.
                        dialog.dismiss();

                        session.getUrlParameters().setFilterByValue(filter_by_value);
                        ThePirateBayFragment.startSearchIfNeeded(activity, session, session.hasRecords());
                    }
                };
                // Row order in this array decides the value: the row at index i gets the value
                // chosen for which == i above. A seventh row would apply 0.
                audios_builder.setItems(R.array.audios_choices_thepiratebay, audios_dialog_listener);
                AlertDialog audios_dialog = audios_builder.create();
                audios_dialog.show();
                break;
            case 2:     // Videos
                // Videos follow the audio pattern in the 200 block, with eleven rows.
                AlertDialog.Builder videos_builder = new AlertDialog.Builder(activity);
                videos_builder.setTitle(activity.getString(R.string.dialog_menu_filter_by_title) + " " + activity.getString(R.string.videos_filter_by_label));
                final DialogInterface.OnClickListener videos_dialog_listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Default 0 again covers any index past 10.
                        int filter_by_value = 0;
                        if (which == 0) {
                            // Rows 0 to 9 give 200 to 209 and row 10 gives 299. For example, a tap
                            // on the eighth row (which == 7) stores 207.
                            filter_by_value = 200;
                            logger.a((Object) "Videos all Clicked");
                        } else if (which == 1) {
                            filter_by_value = 201;
                            logger.a((Object) "Videos movies Clicked");
                        } else if (which == 2) {
                            filter_by_value = 202;
                            logger.a((Object) "Videos movies DVDR Clicked");
                        } else if (which == 3) {
                            filter_by_value = 203;
                            logger.a((Object) "Videos music videos Clicked");
                        } else if (which == 4) {
                            filter_by_value = 204;
                            logger.a((Object) "Videos movie clips Clicked");
                        } else if (which == 5) {
                            filter_by_value = 205;
                            logger.a((Object) "Videos TV shows Clicked");
                        } else if (which == 6) {
                            filter_by_value = 206;
                            logger.a((Object) "Videos handheld Clicked");
                        } else if (which == 7) {
                            filter_by_value = 207;
                            logger.a((Object) "Videos HD-Movies Clicked");
                        } else if (which == 8) {
                            filter_by_value = 208;
                            logger.a((Object) "Videos HD-TV shows Clicked");
                        } else if (which == 9) {
                            filter_by_value = 209;
                            logger.a((Object) "Videos 3D Clicked");
                        } else if (which == 10) {
                            filter_by_value = 299;
                            logger.a((Object) "Videos others Clicked");
                        }


                        dialog.dismiss();

                        session.getUrlParameters().setFilterByValue(filter_by_value);
                        ThePirateBayFragment.startSearchIfNeeded(activity, session, session.hasRecords());
                    }
                };
                // The array must list rows in the chain's order; its eleventh entry is the one
                // that maps to 299.
                videos_builder.setItems(R.array.videos_choices_thepiratebay, videos_dialog_listener);
                AlertDialog videos_dialog = videos_builder.create();
                videos_dialog.show();
                break;
            case 3:     // Applications
                // Applications use the 300 block, with eight rows.
                AlertDialog.Builder apps_builder = new AlertDialog.Builder(activity);
                apps_builder.setTitle(activity.getString(R.string.dialog_menu_filter_by_title) + " " + activity.getString(R.string.apps_filter_by_label));
                final DialogInterface.OnClickListener apps_dialog_listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int filter_by_value = 0;
                        if (which == 0) {
                            // Rows 0 to 6 give 300 to 306 and row 7 gives 399, so the other-OS row
                            // is the only one outside the run.
                            filter_by_value = 300;
                            logger.a((Object) "Apps all Clicked");
                        } else if (which == 1) {
                            filter_by_value = 301;
                            logger.a((Object) "Apps windows Clicked");
                        } else if (which == 2) {
                            filter_by_value = 302;
                            logger.a((Object) "Apps MAC Clicked");
                        } else if (which == 3) {
                            filter_by_value = 303;
                            logger.a((Object) "Apps UNIX Clicked");
                        } else if (which == 4) {
                            filter_by_value = 304;
                            logger.a((Object) "Apps handheld Clicked");
                        } else if (which == 5) {
                            filter_by_value = 305;
                            logger.a((Object) "Apps iOS Clicked");
                        } else if (which == 6) {
                            filter_by_value = 306;
                            logger.a((Object) "Apps Android Clicked");
                        } else if (which == 7) {
                            filter_by_value = 399;
                            logger.a((Object) "Apps other OS Clicked");
                        }


                        dialog.dismiss();

                        session.getUrlParameters().setFilterByValue(filter_by_value);
                        ThePirateBayFragment.startSearchIfNeeded(activity, session, session.hasRecords());
                    }
                };
                // Row indexes of this array must match the chain above, or taps store another
                // category's value.
                apps_builder.setItems(R.array.apps_choices_thepiratebay, apps_dialog_listener);
                AlertDialog apps_dialog = apps_builder.create();
                apps_dialog.show();
                break;
            case 4:     // Games
                // Games use the 400 block, with ten rows.
                AlertDialog.Builder games_builder = new AlertDialog.Builder(activity);
                games_builder.setTitle(activity.getString(R.string.dialog_menu_filter_by_title) + " " + activity.getString(R.string.games_filter_by_label));
                final DialogInterface.OnClickListener games_dialog_listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int filter_by_value = 0;
                        if (which == 0) {
                            // Rows 0 to 8 give 400 to 408 and row 9 gives 499. For example, which
                            // == 4 stores 404.
                            filter_by_value = 400;
                            logger.a((Object) "Games all Clicked");
                        } else if (which == 1) {
                            filter_by_value = 401;
                            logger.a((Object) "Games PC Clicked");
                        } else if (which == 2) {
                            filter_by_value = 402;
                            logger.a((Object) "Games MAC Clicked");
                        } else if (which == 3) {
                            filter_by_value = 403;
                            logger.a((Object) "Games PSx Clicked");
                        } else if (which == 4) {
                            filter_by_value = 404;
                            logger.a((Object) "Games XBOX 360 Clicked");
                        } else if (which == 5) {
                            filter_by_value = 405;
                            logger.a((Object) "Games Wii Clicked");
                        } else if (which == 6) {
                            filter_by_value = 406;
                            logger.a((Object) "Games handheld Clicked");
                        } else if (which == 7) {
                            filter_by_value = 407;
                            logger.a((Object) "Games iOS Clicked");
                        } else if (which == 8) {
                            filter_by_value = 408;
                            logger.a((Object) "Games Android Clicked");
                        } else if (which == 9) {
                            filter_by_value = 499;
                            logger.a((Object) "Games others Clicked");
                        }


                        dialog.dismiss();

                        session.getUrlParameters().setFilterByValue(filter_by_value);
                        ThePirateBayFragment.startSearchIfNeeded(activity, session, session.hasRecords());
                    }
                };
                games_builder.setItems(R.array.games_choices_thepiratebay, games_dialog_listener);
                AlertDialog games_dialog = games_builder.create();
                games_dialog.show();
                break;
            case 5:     // Porn
                // Like All, this row has no sub-list, so its fixed value 500 is applied right away
                // and it has no x99 entry.
                session.getUrlParameters().setFilterByValue(500);
                ThePirateBayFragment.startSearchIfNeeded(activity, session, session.hasRecords());
                logger.a((Object) "Porn Clicked");
                break;
            case 6:     // Others
                // Others use the 600 block, with seven rows.
                AlertDialog.Builder others_builder = new AlertDialog.Builder(activity);
                others_builder.setTitle(activity.getString(R.string.dialog_menu_filter_by_title) + " " + activity.getString(R.string.others_filter_by_label));
                final DialogInterface.OnClickListener others_dialog_listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int filter_by_value = 0;
                        if (which == 0) {
                            // Rows 0 to 5 give 600 to 605 and row 6 gives 699.
                            filter_by_value = 600;
                            logger.a((Object) "Others all Clicked");
                        } else if (which == 1) {
                            filter_by_value = 601;
                            logger.a((Object) "Others eBooks Clicked");
                        } else if (which == 2) {
                            filter_by_value = 602;
                            logger.a((Object) "Others Comics Clicked");
                        } else if (which == 3) {
                            filter_by_value = 603;
                            logger.a((Object) "Others Pictures Clicked");
                        } else if (which == 4) {
                            filter_by_value = 604;
                            logger.a((Object) "Others covers Clicked");
                        } else if (which == 5) {
                            filter_by_value = 605;
                            logger.a((Object) "Others Physibles Clicked");
                        } else if (which == 6) {
                            filter_by_value = 699;
                            logger.a((Object) "Others others Clicked");
                        }


                        dialog.dismiss();

                        session.getUrlParameters().setFilterByValue(filter_by_value);
                        ThePirateBayFragment.startSearchIfNeeded(activity, session, session.hasRecords());
                    }
                };
                // The array's order must match this chain; the seventh row maps to 699.
                others_builder.setItems(R.array.others_choices_thepiratebay, others_dialog_listener);
                AlertDialog others_dialog = others_builder.create();
                others_dialog.show();
                break;
        }
        // Closes the top-level list for every index, including those that just opened a sub-list,
        // which is its own dialog and stays up.
        dialog.dismiss();
    } // ---- End onClick method
} // ---- End FilterByClickListener class
