/*
 * Lists draft picks with four filters: round, team, position and college. The loaded Node becomes
 * a DraftResultsData, and each populate call rebuilds the filter choice lists from its sets, turns
 * every pick into a row, filters the rows and inserts a round header whenever the round changes.
 * The selected filter values live in four fields that start as "ALL". A filter button opens a
 * popup list, the chosen value comes back through onPopupListItemSelected, and populate runs
 * again. Tapping a pick row opens PickAnalysisActivity, and images from the image cache are placed
 * into the row tagged with that pick's id.
 */
package com.belravel.nba.mobile.draft.results;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ListSelectionPopup;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.draft.analysis.PickAnalysisActivity;
import com.belravel.nba.mobile.draft.results.data.DraftResultsData;
import com.belravel.nba.mobile.draft.results.data.Pick;
import com.belravel.nba.mobile.draft.results.list.DraftResultsAdapter;
import com.belravel.nba.mobile.draft.results.list.DraftResultsRow;
import com.belravel.nba.mobile.util.config.Config;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;

public class DraftResultsActivity extends LoadingActivity implements AdapterView.OnItemClickListener, View.OnClickListener,
        ListSelectionPopup.ListSelectionPopupListener, ImageCache.ImageCacheListener {

    private static final String URL_SUBMIT = "/Draft/Rate";

    private DraftResultsAdapter listAdapter;
    private ListView list;
    private DraftResultsData data;
    private boolean sponsor;
    private String sponsor_image;
    private ImageView sponsorView;

    private TextView teamButton, roundButton, posButton, collegeButton;
    private String selectedTeam, selectedPos, selectedRound, selectedCollege;
    private ArrayList<String> teams, teamsSelLabels, rounds, roundsSelLabels, positions, positionsSelLabels, colleges,
            collegesSelLabels;

    private boolean first_time;

    public DraftResultsActivity() {
        super();

        // rounds and roundsSelLabels are index-aligned: the value at position i shows the label at
        // position i on the round button. For example, "3" at index 3 shows "RND 3", and "ALL"
        // shows the placeholder "ROUND".
        rounds = new ArrayList<>(Arrays.asList("ALL", "1", "2", "3", "4", "5", "6", "7"));
        roundsSelLabels = new ArrayList<>(Arrays.asList("ROUND", "RND 1", "RND 2", "RND 3", "RND 4", "RND 5", "RND 6",
                "RND7"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Node config =  ConfigLoader.retrieveConfig("draft_config");
        sponsor = config.getBooleanChildWithName("Sponsor");
        sponsor_image = config.getTextForChild("SponsorImage");
        super.onCreate(savedInstanceState);
        // Lets populate apply the data's default team and round once; populate clears the flag
        // afterwards.
        first_time = true;
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        setTitle(getString(R.string.draft_title_text).toUpperCase(Locale.US));
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.draft_results_activity);
        roundButton = findViewById(R.id.draft_results_filter_round);
        teamButton = findViewById(R.id.draft_results_filter_team);
        posButton = findViewById(R.id.draft_results_filter_position);
        collegeButton = findViewById(R.id.draft_results_filter_college);
        // The filter buttons stay disabled until populate has built the team, position and college
        // lists, because onClick looks up the current selection in those lists.
        roundButton.setEnabled(false);
        teamButton.setEnabled(false);
        posButton.setEnabled(false);
        collegeButton.setEnabled(false);
        sponsorView = findViewById(R.id.draft_sponsor_image);
        roundButton.setOnClickListener(this);
        teamButton.setOnClickListener(this);
        posButton.setOnClickListener(this);
        collegeButton.setOnClickListener(this);

        // In the NHL build the whole filter bar is hidden, so the list is shown with every filter
        // left at "ALL".
        if (Config.isNHLApp())
            format.setViewVisibility(this, R.id.draft_results_filter_bar, View.GONE);

        listAdapter = new DraftResultsAdapter(this, mainHandler, new ArrayList<DraftResultsRow>(), this);
        list = findViewById(R.id.list);
        list.setAdapter(listAdapter);
        list.setOnItemClickListener(this);

        // Every filter starts at "ALL", which filterPicks treats as matching any pick; these
        // values are reset whenever populateViews runs.
        selectedTeam = "ALL";
        selectedPos = "ALL";
        selectedRound = "ALL";
        selectedCollege = "ALL";
        initFilterButtons();

        setDraftSponsor();

    }

    private void setDraftSponsor() {
        if (sponsor) {
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(sponsor_image)));
                if (bitmap != null) {
                    // Fits the sponsor image to the display width with its aspect ratio kept: a
                    // 600x100 image on a 1080-wide display becomes 1080x180. A file that cannot be
                    // opened is only logged.
                    int scaledHeight = BaseConfig.DISPLAY_WIDTH * bitmap.getHeight() / bitmap.getWidth();
                    bitmap = Bitmap.createScaledBitmap(bitmap, BaseConfig.DISPLAY_WIDTH, scaledHeight, true);
                    if (bitmap != null) {
                        sponsorView.setImageBitmap(bitmap);
                        sponsorView.setVisibility(View.VISIBLE);
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void populate() {

        // Each value list gets "ALL" at index 0, and its label list gets the placeholder at index
        // 0. Both lists come from the same set sorted the same way, so the remaining indices line
        // up and a team's label is the team code itself.
        teams = arrayListFromSet(data.teamSet);
        teams.add(0, "ALL");

        positions = arrayListFromSet(data.posSet);
        positions.add(0, "ALL");

        colleges = arrayListFromSet(data.collegeSet);
        colleges.add(0, "ALL");

        teamsSelLabels = arrayListFromSet(data.teamSet);
        teamsSelLabels.add(0, "TEAM");

        positionsSelLabels = arrayListFromSet(data.posSet);
        positionsSelLabels.add(0, "POSITION");

        collegesSelLabels = arrayListFromSet(data.collegeSet);
        collegesSelLabels.add(0, "COLLEGE");

        // Defaults apply only on the first populate and only when they are non-empty. The round
        // default must also be one of the known rounds, so a value such as "9" is ignored and the
        // round stays "ALL".
        if (data.defaultTeam.length() > 0 && first_time) {
            selectedTeam = data.defaultTeam;
            setFilterButtons();
        }
        if (data.defaultRound.length() > 0 && first_time && rounds.contains(data.defaultRound)) {
            selectedRound = data.defaultRound;
            setFilterButtons();
        }

        // Cleared here so that later populate calls, such as the one after a filter choice, keep
        // what the user picked.
        first_time = false;

        ArrayList<DraftResultsRow> rows = new ArrayList<>();
        for (Pick p : data) {
            rows.add(new DraftResultsRow(p));
        }

        rows = filterPicks(rows);

        DLog.v("selected team: " + selectedTeam);

        // The new rows replace the adapter's items and invalidateViews redraws the visible rows;
        // the buttons are enabled now that the choice lists exist.
        listAdapter.setItems(rows);
        list.invalidateViews();
        roundButton.setEnabled(true);
        teamButton.setEnabled(true);
        posButton.setEnabled(true);
        collegeButton.setEnabled(true);
    }

    /**
     * Copies the set into a new list and sorts it in natural String order, which gives the popup
     * lists and the label lists the same fixed order.
     */
    private ArrayList<String> arrayListFromSet(HashSet<String> set) {
        ArrayList<String> rv = new ArrayList<>();
        for (String s : set) {
            rv.add(s);
        }
        Collections.sort(rv);
        return rv;
    }

    private ArrayList<DraftResultsRow> filterPicks(ArrayList<DraftResultsRow> ar) {
        ArrayList<DraftResultsRow> newArray = new ArrayList<>();
        for (DraftResultsRow r : ar) {
            // A pick is kept only if, for each of the four filters, the filter is "ALL" or exactly
            // equals the pick's field.
            if ((selectedRound.equals("ALL") || r.pick.round.equals(selectedRound))
                    && (selectedTeam.equals("ALL") || r.pick.tricode.equals(selectedTeam))
                    && (selectedPos.equals("ALL") || r.pick.position.equals(selectedPos))
                    && (selectedCollege.equals("ALL") || r.pick.college.equals(selectedCollege))) {
                newArray.add(r);
            }
        }

        // insert a header row before each new round
        String lastRound = "0";
        ArrayList<DraftResultsRow> final_ar = new ArrayList<>();
        for (DraftResultsRow r : newArray) {
            // A header is added only when the round differs from the previous header's round, so
            // picks must arrive grouped by round. Rounds 1, 1, 2 give ROUND 1, pick, pick, ROUND
            // 2, pick. An empty round adds no header and leaves lastRound unchanged.
            if (r.pick.round.length() > 0 && !r.pick.round.equals(lastRound)) {
                lastRound = r.pick.round;
                final_ar.add(new DraftResultsRow("ROUND " + r.pick.round));
            }
            final_ar.add(new DraftResultsRow(r.pick));
        }

        return final_ar;
    }

    private void initFilterButtons() {
        roundButton.setText("ROUND");
        teamButton.setText("TEAM");
        posButton.setText("POSITION");
        collegeButton.setText("COLLEGE");
    }

    private void setFilterButtons() {
        // Each button shows the label whose index matches the selected value's index in its value
        // list.
        roundButton.setText(getSelectedLabel(selectedRound, rounds, roundsSelLabels));
        teamButton.setText(getSelectedLabel(selectedTeam, teams, teamsSelLabels));
        posButton.setText(getSelectedLabel(selectedPos, positions, positionsSelLabels));
        collegeButton.setText(getSelectedLabel(selectedCollege, colleges, collegesSelLabels));
    }

    private String getSelectedLabel(String pos, ArrayList<String> collections, ArrayList<String> labels) {
        String rv = "";
        int index = collections.indexOf(pos);
        // A value that is not in the list, or an index past the end of the label list, gives an
        // empty label.
        if (index != -1 && index <= labels.size() - 1) {
            rv = labels.get(index);
        }
        return rv;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        DraftResultsRow row = listAdapter.itemAtIndex(position);
        // Only PICKED rows open the pick analysis; header rows and any other row type do nothing.
        switch (row.type) {
            case PICKED:
                Intent team = new Intent(this, PickAnalysisActivity.class);
                team.putExtra("pick analysis article extra pick id", row.pick.id);
                this.startActivity(team);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(roundButton)) {
            // The popup gets the index of the current selection and the button as its anchor, and
            // that anchor comes back in onPopupListItemSelected to tell which filter was used.
            ListSelectionPopup.popupList(this, rounds, null, rounds.indexOf(selectedRound), this, roundButton);
        } else if (v.equals(teamButton)) {
            ListSelectionPopup.popupList(this, teams, null, teams.indexOf(selectedTeam), this, teamButton);
        } else if (v.equals(posButton)) {
            ListSelectionPopup.popupList(this, positions, null, positions.indexOf(selectedPos), this, posButton);
        } else if (v.equals(collegeButton)) {
            ListSelectionPopup.popupList(this, colleges, null, colleges.indexOf(selectedCollege), this, collegeButton);
        }

        super.onClick(v);

    }

    @Override
    protected void loadWithNode(Node node) {
        data = new DraftResultsData(node);
    }

    @Override
    public void onPopupListItemSelected(Object selObj, Object anchor) {
        // The anchor is the button passed to popupList in onClick, so comparing it with each
        // filter button tells which selection to update.
        TextView filterBtn = (TextView) anchor;
        DLog.v("which filter has returned: " + filterBtn);

        String actual = (String) selObj;
        if (filterBtn.equals(roundButton)) {
            selectedRound = actual;
        } else if (filterBtn.equals(teamButton)) {
            selectedTeam = actual;
        } else if (filterBtn.equals(posButton)) {
            selectedPos = actual;
        } else if (filterBtn.equals(collegeButton)) {
            selectedCollege = actual;
        }
        // The labels are refreshed and the list is rebuilt through runOnUiThread, so these view
        // updates happen on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setFilterButtons();
                DraftResultsActivity.this.populate();
            }
        });

    }

    @Override
    public void onImageRetreived(String url, Bitmap bitmap, Object tag) {
        Pick pick = (Pick) tag;
        // Row views are found by their pick id tag. A row that is not currently in the list's view
        // tree gives null, and the image is dropped.
        View theView = list.findViewWithTag(pick.id);
        if (theView != null && bitmap != null) {
            ImageView imgView = format.formatImageView(theView, R.id.draft_pick_list_item_logo, bitmap);
            imgView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_draft_list;
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_DRAFT_RESULTS;
    }

    @Override
    public boolean shouldAutoupdate() {
        return true;
    }

    @Override
    protected boolean usesRefreshButton() {
        return true;
    }

}
