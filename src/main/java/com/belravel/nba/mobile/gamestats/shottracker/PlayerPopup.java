/*
 * Shows a single-choice dialog that lists each player of a team after a leading "All <team>"
 * entry, and passes the choice to a listener. The name and id arrays are filled side by side in
 * the team's key order, so a clicked index points to the same player in both. Choosing the first
 * entry reports null.
 */
package com.belravel.nba.mobile.gamestats.shottracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerPlayer;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerTeam;

public class PlayerPopup {

    public interface PlayerSelectionListener {

        public abstract void onPlayerSelected(ShotTrackerPlayer player);

    }

    public static void popup(final Activity activity, final ShotTrackerTeam team, final PlayerSelectionListener listener) {

        // Both arrays hold one slot more than the team size because slot 0 is the "All" entry, so
        // a 12-player team gives 13 items.
        final CharSequence[] sequences = new CharSequence[team.keySet().size() + 1];
        //individual player names as CharSequence

        final CharSequence[] ids = new CharSequence[team.keySet().size() + 1];
        //corresponding player IDs as CharSequence

        sequences[0] = "All " + ShotTrackerActivity.upperCaseToInitialCase(team.name);
        ids[0] = "0";

        int i = 1;
        for (String s : team.keySet()) {

            ShotTrackerPlayer player = team.get(s);

            sequences[i] = player.name;
            ids[i] = player.id;

            i++;
        }

        final AlertDialog.Builder ab = new AlertDialog.Builder(activity);
        ab.setTitle("Select Player");
        ab.setSingleChoiceItems(sequences, -1, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {

                // Index 0 becomes null, which stands for the whole team. Any other index looks the
                // player up by the id stored at the same position.
                ShotTrackerPlayer selected = which == 0 ? null : team.get(ids[which]);

                if (listener != null) {
                    listener.onPlayerSelected(selected);
                }

                dialog.dismiss();
            }
        });

        // The dialog is shown on the UI thread, so popup can be called from any thread. If the
        // activity's window token is no longer valid, show throws BadTokenException and the dialog
        // does not appear.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    ab.show();
                } catch (WindowManager.BadTokenException ex) {
                }
            }
        };

        activity.runOnUiThread(runnable);
    }
}
