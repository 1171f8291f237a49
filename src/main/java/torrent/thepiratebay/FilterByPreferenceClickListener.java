/*
 * Handles a tap in a category list opened from a settings screen, stores the resulting integer
 * filter under a SharedPreferences key, and refreshes the summary of the Preference that opened
 * the list. The top-level rows and their sub-lists map indexes to the same values as the
 * search-screen filter listener. Here every path ends in setFilterValue rather than touching a
 * SearchState or starting a search. Sub-list titles use the preference dialog title string.
 * Nothing is saved before the change, so a cancelled sub-list leaves the stored value as it was.
 */
package torrent.thepiratebay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.Preference;

import torrent.pro.R;

// ----------------------------------------------------------------
// ----- Filter by (preference) Alert Dialog Item Listener
// ----------------------------------------------------------------
public final class FilterByPreferenceClickListener implements DialogInterface.OnClickListener {
    final String tag = "ThePiaretbay MyFilterByPreferenceAlertDialogOnClickListener";
    org.a.a.l logger = org.a.a.l.a(tag);

    /**
     * Context for building the sub-dialogs and resolving the key, titles and summary label.
     */
    private Activity activity;
    /**
     * Store that receives the chosen value; setFilterValue writes it on each completed pick.
     */
    private SharedPreferences preferences;
    /**
     * Settings entry whose summary is rewritten to show the label of each new value.
     */
    private Preference preference;

    /**
     * Keeps the three references as given. None is read until a row is tapped, so a null fails
     * only at that point.
     */
    public FilterByPreferenceClickListener(Activity activity, SharedPreferences preferences, Preference preference) {
        this.activity = activity;
        this.preferences = preferences;
        this.preference = preference;
    }


    /**
     * which is the top-level row index, expected as 0 to 6 in the order All, Audios, Videos,
     * Applications, Games, Porn, Others. Any other index matches no case, and only the final
     * dismiss runs.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:     // All
                // All has no sub-list, so 0 is written and shown at once.
                setFilterValue(0);
                logger.a((Object) "All Clicked");
                break;
            case 1:     // Audios
                // Audios opens a separate list. It stays on screen after the outer dialog is
                // dismissed at the end of onClick.
                AlertDialog.Builder audios_builder = new AlertDialog.Builder(activity);
                // Title is the preference filter title, a space, then the category label.
                audios_builder.setTitle(activity.getString(R.string.pref_dialog_title_filter_by) + " " + activity.getString(R.string.audios_filter_by_label));
                final DialogInterface.OnClickListener audios_dialog_listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts at 0, so an index outside 0 to 5 matches no branch and stores 0,
                        // the same as All.
                        int filter_by_value = 0;
                        if (which == 0) {
                            // Audio values fill the 100 block: rows 0 to 4 give 100 to 104, and
                            // row 5 gives 199.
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


                        // Reached only when a row is tapped. Cancelling the list skips this
                        // listener, so neither the stored value nor the summary changes.
                        dialog.dismiss();

                        // Same tail in every sub-list: one call both persists the value and
                        // updates the summary.
                        setFilterValue(filter_by_value);
                    }
                };
                // The row at index i of this array gets the value chosen for which == i, so the
                // array order must match the chain.
                audios_builder.setItems(R.array.audios_choices_thepiratebay, audios_dialog_listener);
                AlertDialog audios_dialog = audios_builder.create();
                audios_dialog.show();
                break;
            case 2:     // Videos
                // Videos use the 200 block, with eleven rows.
                AlertDialog.Builder videos_builder = new AlertDialog.Builder(activity);
                videos_builder.setTitle(activity.getString(R.string.pref_dialog_title_filter_by) + " " + activity.getString(R.string.videos_filter_by_label));
                final DialogInterface.OnClickListener videos_dialog_listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int filter_by_value = 0;
                        if (which == 0) {
                            // Rows 0 to 9 give 200 to 209 and row 10 gives 299. For example, which
                            // == 7 stores 207.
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

                        setFilterValue(filter_by_value);
                    }
                };
                // The array's eleventh row is the one that maps to 299; reordering it changes what
                // each row saves.
                videos_builder.setItems(R.array.videos_choices_thepiratebay, videos_dialog_listener);
                AlertDialog videos_dialog = videos_builder.create();
                videos_dialog.show();
                break;
            case 3:     // Applications
                // Applications use the 300 block, with eight rows.
                AlertDialog.Builder apps_builder = new AlertDialog.Builder(activity);
                apps_builder.setTitle(activity.getString(R.string.pref_dialog_title_filter_by) + " " + activity.getString(R.string.apps_filter_by_label));
                final DialogInterface.OnClickListener apps_dialog_listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int filter_by_value = 0;
                        if (which == 0) {
                            // Rows 0 to 6 give 300 to 306 and row 7 gives 399.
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

                        setFilterValue(filter_by_value);
                    }
                };
                apps_builder.setItems(R.array.apps_choices_thepiratebay, apps_dialog_listener);
                AlertDialog apps_dialog = apps_builder.create();
                apps_dialog.show();
                break;
            case 4:     // Games
                // Games use the 400 block, with ten rows.
                AlertDialog.Builder games_builder = new AlertDialog.Builder(activity);
                games_builder.setTitle(activity.getString(R.string.pref_dialog_title_filter_by) + " " + activity.getString(R.string.games_filter_by_label));
                final DialogInterface.OnClickListener games_dialog_listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int filter_by_value = 0;
                        if (which == 0) {
                            // Rows 0 to 8 give 400 to 408 and row 9 gives 499.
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

                        setFilterValue(filter_by_value);
                    }
                };
                games_builder.setItems(R.array.games_choices_thepiratebay, games_dialog_listener);
                AlertDialog games_dialog = games_builder.create();
                games_dialog.show();
                break;
            case 5:     // Porn
                // Like All, no sub-list: 500 is written and shown straight away.
                setFilterValue(500);
                logger.a((Object) "Porn Clicked");
                break;
            case 6:     // Others
                // Others use the 600 block, with seven rows.
                AlertDialog.Builder others_builder = new AlertDialog.Builder(activity);
                others_builder.setTitle(activity.getString(R.string.pref_dialog_title_filter_by) + " " + activity.getString(R.string.others_filter_by_label));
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

                        setFilterValue(filter_by_value);
                    }
                };
                others_builder.setItems(R.array.others_choices_thepiratebay, others_dialog_listener);
                AlertDialog others_dialog = others_builder.create();
                others_dialog.show();
                break;
        }
        // Closes the top-level list for every index. Any sub-list opened above is a separate
        // dialog and stays open.
        dialog.dismiss();
    } // ---- End onClick method

    /**
     * Single exit for every pick, which keeps the stored value and the summary text in step. For
     * example, a Games tap at index 9 writes 499 and then shows the label for 499.
     */
    final void setFilterValue(int filter_by_value) {
        SharedPreferences.Editor editor = preferences.edit();
        // The key string comes from a resource, so any code that reads this setting must use the
        // same resource to find the value.
        editor.putInt(
                activity.getString(R.string.shared_pref_filter_by_value_key_thepiratebay),
                filter_by_value);
        // commit writes synchronously on the calling thread and returns a boolean; the summary
        // below is set whatever it returns.
        editor.commit();
        // The summary is derived from the same integer through
        // PirateBaySearchParams.getFilterByLabel, so the text always matches the value just
        // written.
        preference.setSummary(PirateBaySearchParams.getFilterByLabel(activity, filter_by_value));
    }
} // ---- End FilterByPreferenceClickListener class
