/*
 * Shows a team's depth chart for one of three units (offense, defense or special teams), using
 * DepthChartData loaded by the base loading fragment. When data arrives, onDataAvailable wires the
 * three segmented selectors and selects offense. selectTeam then points the shared team field at
 * that unit and re-initializes the field view. Tapping a position on the field calls
 * onPositionClick, which looks the name up in the current team and fills the player strip with one
 * card per player, in the layout chosen by the player card preset argument. Tapping a card opens
 * its clickthrough URL or the player screen.
 */
package com.belravel.nba.mobile.depth;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.loading.RxLoadingFragment;
import com.belravel.common.android.ui.fonts.FontTextView;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.depth.data.DepthChartData;
import com.belravel.nba.mobile.depth.data.Player;
import com.belravel.nba.mobile.depth.data.Position;
import com.belravel.nba.mobile.depth.data.Team;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class RedesignDepthChartFragment extends RxLoadingFragment<DepthChartData> implements OnPositionClickListener {

    /**
     * Bundle keys shared by getInstance, which writes them, and onCreate, which reads them back.
     */
    public static final String EXTRA_TEAM_ID = "depth chart activity extra team id";
    public static final String PLAYER_CARD_PRESET = "player card preset";
    /**
     * Unit currently drawn on the field; stays null until the first selectTeam, and
     * onPositionClick ignores taps while it is null.
     */
    private Team team;
    private String playerCardPreset;

    private FontTextView selectorLeft, selectorCenter, selectorRight;

    private LinearLayout player_frame;
    private FieldView field;

    private DepthChartData data;

    /**
     * Starts as null, so the first selectTeam call never matches it and always loads a unit.
     */
    private SelectedTeam selectedTeam = null;

    private String teamId;

    // map of player objects to their image views
    private Map<Player, ImageView> player_thumb_views;

    // map of stats buttons to player urls (when available)
    private Map<View, String> player_stats_buttons;

    /**
     * Passes both values through the fragment arguments rather than fields, so onCreate reads them
     * back whenever the fragment is created from those arguments.
     */
    public static RedesignDepthChartFragment getInstance(String teamId, String playerCardPreset) {
        RedesignDepthChartFragment fragment = new RedesignDepthChartFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_TEAM_ID, teamId);
        args.putString(PLAYER_CARD_PRESET, playerCardPreset);
        fragment.setArguments(args);
        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (this.getArguments() != null) {
            // Left null when the key is absent, and getLoadingIdObservable then substitutes an
            // empty id.
            teamId = getArguments().getString(EXTRA_TEAM_ID);
            // Defaults to an empty string, which falls through to the default card layout in
            // populatePlayers.
            playerCardPreset = getArguments().getString(PLAYER_CARD_PRESET, "");
        }
        // Must exist before populatePlayers, which clears it on every position tap.
        player_thumb_views = new HashMap<>();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.redesign_depth_chart_fragment, container, false);
        player_frame = v.findViewById(R.id.depth_chart_activity_flinger);

        field = v.findViewById(R.id.depth_chart_activity_field);
        // Field taps come back to this fragment through onPositionClick.
        field.setOnPositionClickListener(this);

        field.setIsRedesign(true);

        selectorLeft = v.findViewById(R.id.gamestats_activity_titlebar_segmented_left);
        selectorCenter = v.findViewById(R.id.gamestats_activity_titlebar_segmented_center);
        selectorRight = v.findViewById(R.id.gamestats_activity_titlebar_segmented_right);

        return v;
    }

    /**
     * Each load resets the unit to offense; the previous selection is cleared first so a refresh
     * rebuilds the field from the new data.
     */
    protected void onDataAvailable(DepthChartData loadedData) {
        data = loadedData;

        selectorLeft.setText("OFFENSE");
        selectorLeft.setOnClickListener(this);
        selectorCenter.setText("DEFENSE");
        selectorCenter.setOnClickListener(this);
        selectorRight.setText("SPECIAL");
        selectorRight.setOnClickListener(this);


        // Marks the buttons before selectTeam, which also marks them once the unit is set.
        setSegButtons(SelectedTeam.Offense);
        selectedTeam = null;
        selectTeam(SelectedTeam.Offense);
    }

    private View getPlayerView(Player player, String positionName) {
        // inflate the view that will hold the player
        View player_view = inflate.inflate(R.layout.roster_player_nfl, null, false);

        // populate the view with the player information
        ((TextView) player_view.findViewById(R.id.roster_player_number)).setText(player.number + "  " + positionName);

        ((TextView) player_view.findViewById(R.id.roster_player_name)).setText(player.name);

        // stats
        DLog.v("stat1 = " + player.stat1);
        format.formatTextView(player_view, R.id.roster_player_stat1, player.stat1, true);
        format.formatTextView(player_view, R.id.roster_player_stat2, player.stat2, true);

        // image
        ImageView thumb_view = player_view.findViewById(R.id.roster_player_thumb);

        // Image loading is skipped once the fragment is detached from its activity.
        if (getActivity() != null) {
            Picasso.get()
                    .load(player.image_url)
                    .into(thumb_view);
        }
        return player_view;
    }

    private View getF2PlayerView(Player player, String positionName) {
        // inflate the view that will hold the player
        View player_view = inflate.inflate(R.layout.card_roster_f2_player_layout, null);

        TextView position_tv = player_view.findViewById(R.id.card_roster_player_position);
        TextView name_tv = player_view.findViewById(R.id.card_roster_player_name);
        TextView info_tv = player_view.findViewById(R.id.card_roster_player_info);
        ImageView image_iv = player_view.findViewById(R.id.card_roster_player_image);

        player_view.setBackgroundColor(0xFFFFFFFF);

        name_tv.setText(player.name);
        position_tv.setText(positionName);
        position_tv.setAlpha(0.15f);
        // Number, height and weight share one line, e.g. number "12", height "6-2" and weight
        // "210" give "#12 6-2, 210".
        info_tv.setText("#" + player.number + " " + player.height + ", " + player.weight);

        if (getActivity() != null) {
            Picasso.get()
                    .load(player.image_url)
                    .into(image_iv);
        }

        return player_view;
    }

    private View getF35PlayerView(Player player, String positionName) {
        // inflate the view that will hold the player
        View player_view = inflate.inflate(R.layout.card_roster_f35_player_layout, null);

        TextView position_tv = player_view.findViewById(R.id.card_roster_player_position);
        TextView name_tv = player_view.findViewById(R.id.card_roster_player_name);
        TextView info_tv = player_view.findViewById(R.id.card_roster_player_info);
        TextView number_tv = player_view.findViewById(R.id.card_roster_player_number);
        ImageView image_iv = player_view.findViewById(R.id.card_roster_player_image);

        player_view.setBackgroundColor(0xFFFFFFFF);

        name_tv.setText(player.name);
        // Unlike the F2 card, this layout shows the number in its own view, so the info line below
        // carries only height and weight.
        number_tv.setText(player.number);
        position_tv.setText(positionName);
        position_tv.setAlpha(0.15f);
        info_tv.setText(player.height + ", " + player.weight);

        if (getActivity() != null) {
            Picasso.get()
                    .load(player.image_url)
                    .into(image_iv);
        }

        return player_view;
    }

    public void onClick(View v) {
        if (v.equals(selectorCenter)) {
            selectTeam(SelectedTeam.Defense);
        } else if (v.equals(selectorLeft)) {
            selectTeam(SelectedTeam.Offense);
        } else if (v.equals(selectorRight)) {
            selectTeam(SelectedTeam.Special);
        }
        // The selector clicks are still forwarded to the base class after the unit is switched.
        super.onClick(v);
    }

    private void populatePlayers(Position pos, String playerPosition) {
        // Rebuilt on every call, so entries never carry over from the previously shown position.
        player_stats_buttons = new HashMap<>();

        // remove all current stat buttons and reset associated maps
        player_frame.removeAllViews();

        // The strip and the thumbnail map are emptied before the null check, so a null position
        // leaves an empty strip rather than the old players.
        player_thumb_views.clear();

        if (pos == null) {
            DLog.v("Positoin is null in populatePlayers()");
            return;
        }
        for (Player player : pos.players) {
            View playerView;
            // Only the exact strings "F2" and "F35" pick a card layout; any other preset,
            // including the empty default, uses the standard roster view.
            switch (playerCardPreset) {
                case "F2":
                    playerView = getF2PlayerView(player, playerPosition);
                    break;
                case "F35":
                    playerView = getF35PlayerView(player, playerPosition);
                    break;
                default:
                    playerView = getPlayerView(player, playerPosition);
                    break;
            }

            player_frame.addView(playerView);

            // Each listener captures its own player, so the click opens the card it belongs to;
            // the activity check drops clicks that arrive after detaching.
            playerView.setOnClickListener(view -> {
                if (getActivity() != null) {
                    // A non-empty clickthrough URL takes priority; otherwise the player screen
                    // opens with the player's id.
                    if (!TextUtils.isEmpty(player.getCardData().getClickthroughURL()))
                        YCUrlResolver.get().resolveUrl(player.getCardData().getClickthroughURL(), getActivity());
                    else startActivity(PlayerActivity.getIntent(getActivity(), player.id));
                }
            });
        }

    }

    @Override
    public void onPositionClick(String pos_name) {
        DLog.v("Calling onPositionClick for pos: " + pos_name);
        // Position taps arriving before the first data load have no unit to search and are
        // ignored.
        if (team == null) {
            return;
        }
        Position pos = team.positions.get(pos_name);
        // An unknown position name leaves the strip showing whatever was there before.
        if (pos != null) {
            populatePlayers(pos, pos.name);
        }
    }

    private void selectTeam(SelectedTeam sel_team) {
        SelectedTeam old_depth = selectedTeam;
        // Re-tapping the current unit returns here, keeping the field and strip as they are;
        // comparing against null is always false, so a cleared selection reloads.
        if (sel_team.equals(old_depth)) {
            return;
        }
        selectedTeam = sel_team;

        // Each unit re-initializes the field with that unit's ids and labels, plus the label of
        // one fixed position (QB, LDE or KR); the player strip is not rebuilt here and changes
        // only on the next position tap.
        switch (selectedTeam) {
            case Offense:
                team = data.offense;
                field.init(team.getIds(), team.labels, team.getPositionLabel("QB"));
                setSegButtons(SelectedTeam.Offense);
                break;

            case Defense:
                team = data.defense;
                field.init(team.getIds(), team.labels, team.getPositionLabel("LDE"));
                setSegButtons(SelectedTeam.Defense);
                break;
            case Special:
                team = data.special;
                field.init(team.getIds(), team.labels, team.getPositionLabel("KR"));
                setSegButtons(SelectedTeam.Special);
                break;
        }
    }

    private void setSegButtons(SelectedTeam sel) {
        // Exactly one of the three selectors ends up selected for each unit.
        switch (sel) {
            case Offense:
                selectorLeft.setSelected(true);
                selectorCenter.setSelected(false);
                selectorRight.setSelected(false);
                break;
            case Defense:
                selectorLeft.setSelected(false);
                selectorCenter.setSelected(true);
                selectorRight.setSelected(false);
                break;
            case Special:
                selectorLeft.setSelected(false);
                selectorCenter.setSelected(false);
                selectorRight.setSelected(true);
                break;

        }
    }

    @Override
    protected Class<DepthChartData> getClazz() {
        // Gives the base loader the result type, matching the generic parameter of the class.
        return DepthChartData.class;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private enum SelectedTeam {Offense, Defense, Special}

    @Override
    protected Observable<String> getLoadingPathObservable() {
        return Observable.just(getResources().getString(R.string.LOADING_PATH_DEPTH));
    }

    @Override
    protected Observable<String> getLoadingIdObservable() {
        // A missing team id is sent as an empty id instead of null.
        if (teamId == null) {
            return Observable.just("");
        }
        return Observable.just(teamId);
    }

    @Override
    public int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_depth;
    }

    @Override
    public boolean shouldAutoUpdate() {
        // Opting into automatic updates means onDataAvailable can run again on a live fragment,
        // which is why it resets the selection each time.
        return true;
    }
}
