/*
 * Shows one game's shot chart and shooting table, with filters for team, quarter and player. The
 * loader hands an XML Node to loadWithNode, which wraps it in ShotTrackerData, and populate then
 * fills the buttons, the player spinner, the court icons and the table. The team buttons, quarter
 * toggles and spinner all change shared selection state: teamSelection, selectedQuarters,
 * filterType and selectedPlayer. Each change then runs restrictIcons, populateState and
 * updateTableData, so the court and table always reflect the same filters. Court icons are rebuilt
 * on every populate and kept in a per-shot map, so later filtering only flips their visibility.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.belravel.common.android.ui.AbsoluteIconView;
import com.belravel.common.android.ui.fonts.FontButton;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.KeyValuePair;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.shottracker.PlayerPopup;
import com.belravel.nba.mobile.gamestats.shottracker.ShotTrackerActivity;
import com.belravel.nba.mobile.gamestats.shottracker.ShotTrackerTable;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotBreakdown;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotRegion;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerData;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerPlayer;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerShot;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerTeam;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Receives player choices through PlayerPopup.PlayerSelectionListener; the in-page spinner routes
 * its picks through the same onPlayerSelected callback.
 */
public class ShotTrackerFragment extends GameLoadingFragment<ShotTrackerData> implements PlayerPopup.PlayerSelectionListener
{
    public static final String TAG = "ShotTrackerFragment";

    /**
     * Passed to the GameLoadingFragment constructor and handed back to loadWithNode and populate
     * as loaderType; this class never reads it there.
     */
    private static final int LOADER_TYPE_BOX_TRACKER = 3;
    public static final String EXTRA_GAME_ID = "play by play activity game id";

    @BindView(R.id.st_stat_table) ShotTrackerTable table;
    @BindView(R.id.st_shot_court) AbsoluteIconView shotCourt;
    @BindView(R.id.st_shot_court_image) ImageView shotCourtImage;
    @BindView(R.id.st_button_team_home) FontButton buttonHome;
    @BindView(R.id.st_button_team_away) FontButton buttonAway;
    @BindView(R.id.st_button_1st) FontButton button1st;
    @BindView(R.id.st_button_2nd) FontButton button2nd;
    @BindView(R.id.st_button_3rd) FontButton button3rd;
    @BindView(R.id.st_button_4th) FontButton button4th;
    @BindView(R.id.st_button_ot) FontButton buttonOT;
    @BindView(R.id.flow_preview_text) TextView flowPreviewText;

    // Spinner to select player to drill into
    private Spinner spinnerFilter;
    /**
     * Each list starts with an "All <team>" entry whose value is "0", followed by one entry per
     * player, keyed by the player's id in the team map.
     */
    private ArrayList<KeyValuePair<String>> awaySpinnerArray;
    private ArrayList<KeyValuePair<String>> homeSpinnerArray;

    // Court icon for each shot
    private HashMap<ShotTrackerShot, AbsoluteIconView.Icon> icons;

    /**
     * Maps the data model's team enum onto which side of the view is shown.
     */
    private enum TeamSelection{
        AWAY, HOME;

        /**
         * Any value other than AWAY, including null, yields HOME.
         */
        public static TeamSelection fromShotTrackerTeam(ShotTrackerTeam.Team team){
            if (team == ShotTrackerTeam.Team.AWAY){
                return AWAY;
            } else {
                return HOME;
            }
        }
    }

    public enum FilterType {
        ALL, PLAYER
    }

    // The team the user is currently looking at
    private TeamSelection teamSelection;
    // The quarters whose shots are shown
    private Set<ShotTrackerShot.Quarter> selectedQuarters;
    /**
     * ALL ignores selectedPlayer when hiding icons; PLAYER shows only icons whose player_id equals
     * selectedPlayer.id.
     */
    private FilterType filterType;
    /**
     * Null when the "All" entry is chosen; it is cleared on every team switch so a player from the
     * other roster never stays selected.
     */
    private ShotTrackerPlayer selectedPlayer;

    private Unbinder unbinder;

    public ShotTrackerFragment()
    {
        super(LOADER_TYPE_BOX_TRACKER);
    }

    /**
     * The game id goes into the arguments bundle under "ARG_GAME_ID", so it is restored along with
     * the fragment.
     */
    public static Fragment newInstance(String gameId)
    {
        Bundle arguments = new Bundle();
        arguments.putSerializable("ARG_GAME_ID", gameId);
        ShotTrackerFragment fragment = new ShotTrackerFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Every quarter, including OT, starts selected; populate drops OT once it knows the game
        // had none.
        selectedQuarters = new HashSet<>();
        selectedQuarters.add(ShotTrackerShot.Quarter.Q1);
        selectedQuarters.add(ShotTrackerShot.Quarter.Q2);
        selectedQuarters.add(ShotTrackerShot.Quarter.Q3);
        selectedQuarters.add(ShotTrackerShot.Quarter.Q4);
        selectedQuarters.add(ShotTrackerShot.Quarter.OT);

        filterType = FilterType.ALL;
    }

    private View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.shot_tracker_activity, container , false);
        // Kept hidden until populate has data, so the empty layout is never shown.
        rootView.setVisibility(View.INVISIBLE);

        unbinder = ButterKnife.bind(this, rootView);

        // These buttons stay disabled until populate runs, because their handlers read getData()
        // and the spinner, and neither exists before then.
        buttonAway.setEnabled(false);
        buttonHome.setEnabled(false);
        button1st.setEnabled(false);
        button2nd.setEnabled(false);
        button3rd.setEnabled(false);
        button4th.setEnabled(false);
        buttonOT.setEnabled(false);

        ImageView icon = (ImageView) rootView.findViewById(R.id.shot_tracker_icon);
        // Tints the tracker icon with the team primary colour, drawing it in that colour over the
        // icon's own shape.
        icon.setColorFilter(getResources().getColor(com.alletec.storyteller.R.color.team_primary), PorterDuff.Mode.SRC_IN);

        // Measured sizes are only known after layout, so this runs on a posted message and sizes
        // the icon overlay to exactly match the court image beneath it.
        rootView.post(new Runnable() {
            public void run() {

                // The fragment may be detached by the time the posted message runs, and then the
                // bound views can no longer be used.
                if (isAdded()) {

                    int courtWidth = shotCourtImage.getMeasuredWidth();
                    int courtHeight = shotCourtImage.getMeasuredHeight();
                    shotCourt.setLayoutParams(new RelativeLayout.LayoutParams(courtWidth, courtHeight));
                }
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    protected void loadWithNode(int loaderType, Node node)
    {
        setData(new ShotTrackerData(node,mGameId));
    }

    @Override
    protected void populate(int loaderType)
    {
        // Populate can run again on auto-update or resume; every step below is written to be
        // repeated with fresh data.
        if(getData() != null && isAdded())
        {
            if(getData().isAvailable())
            {
                flowPreviewText.setVisibility(View.GONE);
            }
            else
            {
                // With no unavailable message, the view is shown with whatever text it already
                // holds.
                if(!TextUtils.isEmpty(getData().unavailable))
                {
                    flowPreviewText.setText(getData().unavailable);
                }
                flowPreviewText.setVisibility(View.VISIBLE);
            }

            buttonAway.setText(getData().awayTeam.name);
            buttonHome.setText(getData().homeTeam.name);

            // Only the first populate defaults the team to the client team; later reloads keep the
            // team the user picked.
            if (teamSelection == null)
            {
                teamSelection = TeamSelection.fromShotTrackerTeam(getData().clientTeam);
            }

            // Once a game without overtime removes OT here, it stays out until the user toggles
            // the OT button, which is disabled for such games.
            if (!getData().hasOT)
            {
                selectedQuarters.remove(ShotTrackerShot.Quarter.OT);
            }

            spinnerFilter = (Spinner) rootView.findViewById(R.id.filter_spinner);
            spinnerFilter.setPrompt("Select Player");

            AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter holds the KeyValuePair objects built by setupSpinnerArrays, so
                    // the selected item can be cast back to that type.
                    KeyValuePair<String> pair = (KeyValuePair<String>)spinnerFilter.getSelectedItem();
                    DLog.v("Called Spinner onItemSelected: selected item: pair key: "+pair.getKey()+ " value: "+pair.getValue());
                    // "0" is the value of the "All <team>" entry; it clears the player filter.
                    if ("0".equals(pair.getValue())){
                        onPlayerSelected(null);
                    } else {
                        // The pair's value is the player's key in the current team's map, so the
                        // lookup uses the team that is shown at the moment the item is picked.
                        onPlayerSelected((teamSelection == TeamSelection.AWAY? getData().awayTeam : getData().homeTeam).get((pair.getValue())));
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            };

            // The spinner lists are rebuilt from the new data on every populate, so the rosters
            // track what was loaded.
            setupSpinnerArrays();
            ArrayList<KeyValuePair<String>> adapterArray = (teamSelection == TeamSelection.AWAY? awaySpinnerArray : homeSpinnerArray);
            setAdapterArray(adapterArray, spinnerFilter);
            // Restores the previous player after a reload; if that id is no longer in the list,
            // positionOfValue falls back to 0, which is the "All" entry.
            spinnerFilter.setSelection(selectedPlayer == null? 0 : positionOfValue(selectedPlayer.id, adapterArray));
            populateState();
            populateIcons();
            updateTableData();
            // The listener is attached only after the adapter and selection are in place, with
            // icons and table already drawn for the current state.
            spinnerFilter.setOnItemSelectedListener(spinnerListener);

            buttonAway.setEnabled(true);
            buttonHome.setEnabled(true);
            button1st.setEnabled(true);
            button2nd.setEnabled(true);
            button3rd.setEnabled(true);
            button4th.setEnabled(true);
            buttonOT.setEnabled(true);

            // Overtime stays disabled for games without it, even though it was enabled just above.
            buttonOT.setEnabled(getData().hasOT);
            rootView.setVisibility(View.VISIBLE);

            Fragment fragment;
            // Tells a parent that listens for load completion that this fragment has finished,
            // using TAG to identify it.
            if((fragment = getParentFragment()) != null && fragment instanceof LoadingCompleteListener)
            {
                ((LoadingCompleteListener)fragment).onLoadingComplete(TAG);
            }
        }
    }

    private <T> void setAdapterArray(ArrayList<T> array, Spinner spinner) {
        Context context = getContext();
        // Without a Context no adapter can be built, so the spinner keeps its old adapter.
        if (context == null) {
            return;
        }
        ArrayAdapter<T> dataAdapter = new ArrayAdapter<>(context, R.layout.settings_spinner, array);
        dataAdapter.setDropDownViewResource(R.layout.settings_spinner_item);
        spinner.setAdapter(dataAdapter);
    }

    /**
     * Rebuilds both lists from scratch; entries after "All" follow the iteration order of each
     * team's key set.
     */
    private void setupSpinnerArrays(){
        awaySpinnerArray = new ArrayList<>();
        awaySpinnerArray.add(new KeyValuePair<>("All "+ShotTrackerActivity.upperCaseToInitialCase(getData().awayTeam.name), "0"));
        for (String key : getData().awayTeam.keySet()){
            awaySpinnerArray.add(new KeyValuePair<>(getData().awayTeam.get(key).name, key));
        }

        homeSpinnerArray = new ArrayList<>();
        homeSpinnerArray.add(new KeyValuePair<>("All "+ShotTrackerActivity.upperCaseToInitialCase(getData().homeTeam.name), "0"));
        for (String key : getData().homeTeam.keySet()) {
            homeSpinnerArray.add(new KeyValuePair<>(getData().homeTeam.get(key).name, key));
        }

    }

    /**
     * Linear search on the pair value; returns 0 when nothing matches, so callers land on the
     * "All" entry.
     */
    private int positionOfValue(String value, ArrayList<KeyValuePair<String>> pairs){
        for(int i = 0; i < pairs.size(); i++){
            if(pairs.get(i).getValue().equals(value)){
                return i;
            }
        }
        return 0;
    }

    /**
     * Copies the selection fields onto the buttons' selected state, which is the reverse of what
     * updateSelections does.
     */
    private void populateState(){
        buttonAway.setSelected(teamSelection == TeamSelection.AWAY);
        buttonHome.setSelected(teamSelection == TeamSelection.HOME);
        button1st.setSelected(selectedQuarters.contains(ShotTrackerShot.Quarter.Q1));
        button2nd.setSelected(selectedQuarters.contains(ShotTrackerShot.Quarter.Q2));
        button3rd.setSelected(selectedQuarters.contains(ShotTrackerShot.Quarter.Q3));
        button4th.setSelected(selectedQuarters.contains(ShotTrackerShot.Quarter.Q4));
        buttonOT.setSelected(selectedQuarters.contains(ShotTrackerShot.Quarter.OT));

        table.setVisibility(View.VISIBLE);
    }

    // Calculates a ShotRegion given current selection and shot breakdown
    private ShotRegion regionFromBreakdown(ShotBreakdown breakdown){
        // Adds element 0 and element 1 of each selected quarter's pair, then divides the first sum
        // by the second; for example, sums of 3 and 8 give pct 0.375, line1 "3/8" and "37.5%".
        float makes = 0;
        float misses = 0;
        float pct = 0;

        for(ShotTrackerShot.Quarter q : selectedQuarters){
            makes += breakdown.getQuarter(q)[0];
            misses += breakdown.getQuarter(q)[1];
        }

        // With no selected quarters, or a zero divisor, pct stays 0 and the text reads "0%".
        if (misses != 0) {
            pct = makes / misses;
        }

        DecimalFormat df = new DecimalFormat("#.#");
        DecimalFormat df2 = new DecimalFormat("#");
        String stats = df.format(100.0F*pct);
        String makesText = df2.format(makes);
        String missText = df2.format(misses) ;
        return new ShotRegion( makesText + "/" + missText, stats + "%", pct);
    }

    /**
     * Merges two breakdowns into one region: element 0 of both is summed as makes and element 1 of
     * both as total; for example, [2,5] and [1,3] give makes 3, total 8, "3/8" and "37.5%".
     */
    private ShotRegion regionFromBreakdown(ShotBreakdown breakdown, ShotBreakdown breakdown2){
        float makes = 0;
        float misses2 = 0;
        float misses = 0;
        float pct = 0;

        for(ShotTrackerShot.Quarter q : selectedQuarters){
            makes += breakdown.getQuarter(q)[0];
            misses += breakdown.getQuarter(q)[1];
        }

        for(ShotTrackerShot.Quarter q : selectedQuarters){
            makes += breakdown2.getQuarter(q)[0];
            misses2 += breakdown2.getQuarter(q)[1];
        }

        float total = misses + misses2;

        if (total != 0) {
            pct = makes / total;
        }

        DecimalFormat df = new DecimalFormat("#.#");
        DecimalFormat df2 = new DecimalFormat("#");
        String stats = df.format(100.0F*pct);

        String makesText = df2.format(makes);
        String totalText = "" + df2.format(total);

        return new ShotRegion( makesText + "/" + totalText, stats + "%", pct);
    }

    // Populate the initial icons on the court
    private void populateIcons()
    {
        // Old icons are removed first, so repeated populates do not stack duplicates on the court.
        shotCourt.clearIcons();
        icons = new HashMap<>();

        // Icons are placed for both teams at the shot's x/y; restrictIcons later hides the team
        // that is not selected instead of rebuilding the icons.
        for (ShotTrackerShot shot : getData().homeTeam.shots) {
            int res =  (shot.type == ShotTrackerShot.Type.MAKE) ? R.drawable.tracker_make_mob : R.drawable.tracker_miss_mob;
            AbsoluteIconView.Icon icon = shotCourt.addIcon(res, shot.x, shot.y);
            icons.put(shot, icon);
        }

        for (ShotTrackerShot shot : getData().awayTeam.shots) {
            int res =  (shot.type == ShotTrackerShot.Type.MAKE) ? R.drawable.tracker_make_mob : R.drawable.tracker_miss_mob;
            AbsoluteIconView.Icon icon = shotCourt.addIcon(res, shot.x, shot.y);
            icons.put(shot, icon);
        }

        // Applies the current filters right away, so the court never shows unfiltered icons after
        // a reload.
        restrictIcons();
    }

    // Change icons based on selection
    private void restrictIcons(){
        // Guards against calls that come before populateIcons has built the map.
        if(icons == null){
            return;
        }

        for (ShotTrackerShot shot : icons.keySet()){
            AbsoluteIconView.Icon icon = icons.get(shot);
            // An icon passes the first check only when the shot's team is the one being viewed and
            // its quarter is selected.
            boolean shouldShow =
                    teamSelection == TeamSelection.fromShotTrackerTeam(shot.team) &&
                            selectedQuarters.contains(shot.quarter);

            if (shouldShow) {
                if (filterType != FilterType.ALL) {
                    // Under a player filter, a missing selectedPlayer hides every icon rather than
                    // showing all of them.
                    if (selectedPlayer == null || !selectedPlayer.id.equals(shot.player_id)) {
                        shouldShow = false;
                    }
                }
            }
            icon.visible = shouldShow;
        }
        // Only the visible flags changed, so the court view is asked to redraw; postInvalidate
        // also works when called off the UI thread.
        shotCourt.postInvalidate();

    }
    /**
     * All button-click events pass through this method first
     * We check for relevant UI buttons here before allowing super()'s version to kick in
     *
     */
    @Override
    public void onClick(View view)
    {
        DLog.v("Calling onClick()");
        // For team and quarter buttons this toggles the selected state before the superclass
        // handles the click.
        if(isRestrictButton(view))
        {
            toggleButtonClicked(view);
        }
        super.onClick(view);
    }

    /**
     * Check if view is a relevant UI button.
     */
    private boolean isRestrictButton(View view)
    {
        // Compares by equality against the seven bound buttons; any other view goes straight to
        // super.
        return view.equals(buttonAway) || view.equals(buttonHome) || view.equals(button1st) || view.equals(button2nd) || view.equals(button3rd) || view.equals(button4th) || view.equals(buttonOT);
    }

    /**
     * When the home team button is clicked.
     */
    @OnClick(R.id.st_button_team_home)
    void onClickHomeTeam()
    {
        // Clicking the team that is already shown does nothing, so the player filter is not reset.
        if (teamSelection != TeamSelection.HOME) {
            teamSelection = TeamSelection.HOME;
            buttonHome.setSelected(true);
            buttonAway.setSelected(false);
            resetFilter(TeamSelection.HOME);
            updateSelections();

        }

    }

    /**
     * When the away team button is clicked.
     */
    @OnClick(R.id.st_button_team_away)
    void onClickAwayTeam()
    {
        if (teamSelection != TeamSelection.AWAY) {
            teamSelection = TeamSelection.AWAY;
            buttonHome.setSelected(false);
            buttonAway.setSelected(true);
            resetFilter(TeamSelection.AWAY);
            updateSelections();

        }
    }

    /**
     * When any of the filter UI button is clicked, we must turn the selection on or off.
     */
    @OnClick({R.id.st_button_1st, R.id.st_button_2nd, R.id.st_button_3rd, R.id.st_button_4th, R.id.st_button_ot})
    void toggleButtonClicked(View v)
    {
        // The button's selected state is the stored value; updateSelections reads it back into
        // selectedQuarters.
        v.setSelected(!v.isSelected());
        updateSelections();
    }

    /**
     * Treats the buttons as the source of truth: team and quarter fields are rebuilt from their
     * selected flags, then the court, buttons and table are refreshed.
     */
    private void updateSelections(){
        // If neither team button is selected, teamSelection keeps its previous value.
        if (buttonAway.isSelected()){
            teamSelection = TeamSelection.AWAY;
        } else if (buttonHome.isSelected()){
            teamSelection = TeamSelection.HOME;
        }

        // Each quarter is added or removed to match its button, so repeated calls give the same
        // set.
        if (button1st.isSelected()){
            selectedQuarters.add(ShotTrackerShot.Quarter.Q1);
        } else {
            selectedQuarters.remove(ShotTrackerShot.Quarter.Q1);
        }

        if (button2nd.isSelected()){
            selectedQuarters.add(ShotTrackerShot.Quarter.Q2);
        } else {
            selectedQuarters.remove(ShotTrackerShot.Quarter.Q2);
        }


        if (button3rd.isSelected()){
            selectedQuarters.add(ShotTrackerShot.Quarter.Q3);
        } else {
            selectedQuarters.remove(ShotTrackerShot.Quarter.Q3);
        }


        if (button4th.isSelected()){
            selectedQuarters.add(ShotTrackerShot.Quarter.Q4);
        } else {
            selectedQuarters.remove(ShotTrackerShot.Quarter.Q4);
        }


        if (buttonOT.isSelected()){
            selectedQuarters.add(ShotTrackerShot.Quarter.OT);
        } else {
            selectedQuarters.remove(ShotTrackerShot.Quarter.OT);
        }

        // Icons are filtered first; populateState then pushes the new state back onto the buttons
        // and updateTableData recomputes the figures.
        restrictIcons();
        populateState();
        updateTableData();

    }
    /**
     * Once a player is selected from the dialog, we must filter icons and tables accordingly.
     */
    @Override
    public void onPlayerSelected(ShotTrackerPlayer player)
    {
        // Null stands for "All", both from the spinner's "0" entry and from the popup.
        if (player == null){
            filterType = FilterType.ALL;
            selectedPlayer = null;
        } else {
            filterType = FilterType.PLAYER;
            selectedPlayer = player;
        }
        // Runs the same refresh sequence as updateSelections, but leaves the team and quarters
        // untouched.
        restrictIcons();
        populateState();
        updateTableData();
    }

    private void updateTableData()
    {
        // Set the filter stats that show up above table
        ShotRegion ft_region_away = regionFromBreakdown(getData().awayTeam.freeThrowBreakdown);
        // Paint and two-point breakdowns are merged into a single region for each team.
        ShotRegion paint_region_away = regionFromBreakdown(getData().awayTeam.paintBreakdown, getData().awayTeam.twoBreakdown);
        ShotRegion three_region_away = regionFromBreakdown(getData().awayTeam.threeBreakdown);
        ShotRegion ft_region_home = regionFromBreakdown(getData().homeTeam.freeThrowBreakdown);
        ShotRegion paint_region_home = regionFromBreakdown(getData().homeTeam.paintBreakdown, getData().homeTeam.twoBreakdown);
        ShotRegion three_region_home = regionFromBreakdown(getData().homeTeam.threeBreakdown);
        // Only line1, the "made/total" text, is stored on the teams; the percentage text is not
        // passed on.
        getData().awayTeam.setStatsForFilters(ft_region_away.line1, paint_region_away.line1, three_region_away.line1);
        getData().homeTeam.setStatsForFilters(ft_region_home.line1, paint_region_home.line1, three_region_home.line1);

        // Player figures are recomputed only when a player is chosen; otherwise the table gets
        // null for the player.
        if (selectedPlayer != null) {
            ShotRegion region_ft = regionFromBreakdown(selectedPlayer.freeThrowBreakdown);
            ShotRegion region_paint = regionFromBreakdown(selectedPlayer.paintBreakdown, selectedPlayer.twoBreakdown);
            ShotRegion region_three = regionFromBreakdown(selectedPlayer.threeBreakdown);
            selectedPlayer.setStatsForFilters(region_ft.line1, region_paint.line1, region_three.line1);
        }

        // Set table data
        if (table != null) {
            DLog.v("Passing player stats to table");
            // The table receives the whole data set together with the chosen player, after the
            // filtered strings above have been written into them.
            table.setData(getData(), selectedPlayer);
        }
    }

    /**
     * Clears any player filter, rebuilds both rosters and points the spinner at the new team's
     * "All" entry.
     */
    private void resetFilter(TeamSelection team){
        teamSelection = team;
        filterType = FilterType.ALL;
        selectedPlayer = null;
        setupSpinnerArrays();
        ArrayList<KeyValuePair<String>> adapterArray = (teamSelection == TeamSelection.AWAY ? awaySpinnerArray : homeSpinnerArray);
        setAdapterArray(adapterArray, spinnerFilter);
        // Selecting index 0 can trigger the spinner listener, which calls onPlayerSelected(null),
        // the same state this method has just set.
        spinnerFilter.setSelection(0);
    }

    /**
     * Returning true makes the base class reload this fragment periodically; each reload ends in
     * populate.
     */
    @Override
    public boolean shouldAutoupdate(){
        return true;
    }

    @Override
    protected int getLoadingPath()
    {
        return R.string.LOADING_PATH_GAMESTATS_TRACKER;
    }

    /**
     * Returning true reloads the data whenever the fragment resumes.
     */
    @Override
    protected boolean shouldRefreshOnResume() {
        return true;
    }

    @Override
    public int getAnalyticsMajorResource()
    {
        return R.string.analytics_res_major_gt_shottracker;
    }

    @Override
    public String getAnalyticsMinorString()
    {
        // The game id is reported as the analytics detail string.
        return mGameId;
    }
}
