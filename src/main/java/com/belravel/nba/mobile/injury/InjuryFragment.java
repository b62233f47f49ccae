/*
 * Shows an injury report for one or two teams, either as a scrolling ListView or as row views
 * stacked into a LinearLayout. createFragment stores the report type, id and display mode as
 * arguments, and onCreate reads them back. The loader built in initLoaders fetches data for that
 * id, and loadWithNode turns it into mInjuryData. populate then flattens the teams into adapter
 * rows and renders them in the chosen mode, and sortTable reorders one team's rows when a column
 * header is tapped. The row lists, the adapter and the four direction flags are shared fields, so
 * populate must run before sortTable.
 */
package com.belravel.nba.mobile.injury;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belravel.nba.bobcats.R;
import com.belravel.common.android.fragment.DataSupportLoader;
import com.belravel.common.android.fragment.LoadingSupportFragment;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;

import java.util.ArrayList;
import java.util.Collections;

public class InjuryFragment extends LoadingSupportFragment implements AdapterView.OnItemClickListener {

    public static final String TAG = "InjuryFragment";

    /**
     * Type code given to the loader and passed back to loadWithNode; it is the only type this
     * fragment handles, so loadWithNode ignores any other code.
     */
    private static final int TYPE_INJURY_DATA = 1;

    protected Unbinder mUnbinder;
    protected DataSupportLoader mInjuryLoader;

    private InjuryAdapter listAdapter;

    /**
     * Team or game id, used both as the loader's loading id and as the analytics minor string.
     */
    protected String mId;
    /**
     * True shows the ListView, with its adapter and item clicks; false hides it and stacks one
     * view per row into the LinearLayout instead.
     */
    private boolean mScrollable;

    /**
     * Parsed result of the latest load; populate and sortTable both read it, so neither can do its
     * work until a load has completed.
     */
    protected InjuryData mInjuryData;

    public static final String ARG_ID = "ARG_ID";
    public static final String ARG_SCROLLABLE = "ARG_CARD_VIEW";
    public static final String ARG_REPORT_TYPE = "ARG_REPORT_TYPE";
    /**
     * Starts as TEAM but onCreate overwrites it from the arguments; Bundle.getInt returns 0 when
     * the key is missing, and 0 is not GAME, so that case takes the team loading path.
     */
    protected int mReportType = InjuryReportType.TEAM;

    @BindView(R.id.list)
    ListView list;
    @BindView(com.torsano.R.id.layout)
    LinearLayout layout;

    /**
     * Builds the fragment with its three settings stored as arguments. onCreate reads these
     * without checking, so the fragment needs them set this way before it is created.
     */
    public static InjuryFragment createFragment(@InjuryReportType int reportType,
                                                String id,
                                                boolean scrollable) {
        Bundle args = new Bundle();
        args.putString(ARG_ID, id);
        args.putInt(ARG_REPORT_TYPE, reportType);
        args.putBoolean(ARG_SCROLLABLE, scrollable);

        InjuryFragment fragment = new InjuryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only TYPE_INJURY_DATA is parsed; each load replaces any earlier mInjuryData with a new
     * InjuryData built from the node.
     */
    @Override
    protected void loadWithNode(int type, Node data) {
        switch (type) {
            case TYPE_INJURY_DATA:
                mInjuryData = new InjuryData(data);
                break;
        }
    }

    @Override
    protected void initLoaders() {
        super.initLoaders();

        // The fragment's one data loader. Its overrides read mReportType and mId each time they
        // are called rather than capturing them here, so onCreate must have filled those fields
        // before a load is dispatched.
        mInjuryLoader = new DataSupportLoader(TYPE_INJURY_DATA, this) {
            @Override
            protected int getLoadingPath() {
                // Every report type other than GAME takes the team injury path, including the TEAM
                // default and a missing value of 0.
                return (mReportType != InjuryReportType.GAME)
                        ? R.string.LOADING_PATH_TEAM_INJURY
                        : R.string.LOADING_PATH_INJURY;
            }

            @Override
            protected String getLoadingId() {
                return mId;
            }

            @Override
            protected boolean cannedEnabled() {
                return false;
            }

            @Override
            protected boolean loadRequired() {
                return true;
            }
        };
    }

    /**
     * Refreshes go straight to the single loader, and the major-refresh flag is passed through
     * unchanged.
     */
    @Override
    protected void dispatchLoadersRefresh(boolean bMajorRefresh) {
        mInjuryLoader.dispatchLoad(bMajorRefresh);
    }

    /**
     * Loading state is exactly the injury loader's, since it is the fragment's only data source.
     */
    @Override
    public boolean isLoading() {
        return mInjuryLoader.isLoading();
    }

    @Override
    public String getAnalyticsMinorString() {
        return mId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments returns null for a fragment built without createFragment, and the three
        // reads below need a Bundle to call.
        Bundle args = getArguments();
        mId = args.getString(ARG_ID);
        mScrollable = args.getBoolean(ARG_SCROLLABLE);
        mReportType = args.getInt(ARG_REPORT_TYPE);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Inflates without attaching to the container, because onCreateView must return the view
        // for the host to add.
        View view = inflater.inflate(R.layout.injury_fragment, container, false);

        // Binds list and layout. The returned Unbinder also tells populate whether the views
        // exist.
        mUnbinder = ButterKnife.bind(this, view);

        // Created in both modes, because populate asks the adapter for row views even when the
        // ListView is hidden; the fragment itself is passed in along with the context.
        listAdapter = new InjuryAdapter(getContext(), this);

        // Only one container is visible at a time. In scrollable mode the ListView gets the
        // adapter and the item click listener; otherwise populate fills layout by hand, and
        // onItemClick is not registered as a listener.
        if (mScrollable) {
            list.setAdapter(listAdapter);
            list.setOnItemClickListener(this);
            list.setVisibility(View.VISIBLE);
            layout.setVisibility(View.GONE);
        } else {
            list.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Maps the tapped position back to its row. Only PLAYER rows act, opening the player
        // screen for that player's id; header, empty and updated rows fall through the switch.
        InjuryRow item = listAdapter.itemAtIndex(i);

        switch (item.type){
            case PLAYER:
                // getContext returns null once the fragment is detached, so a click that arrives
                // late starts nothing.
                if(getContext() != null) {
                    startActivity(PlayerActivity.getIntent(getContext(), item.player.id));
                }
                break;
        }
    }

    /**
     * Built by populate. Home and away rows are kept in separate lists so sortTable can reorder
     * one team, and rows is their concatenation that goes to the adapter.
     */
    ArrayList<InjuryRow> rows, homeTeamrows, awayTeamrows;
    public ArrayList<InjuryRow> injuryPlayersList, injuryPlayersListunSorted, injuryPlayersListSorted;

    /**
     * One direction flag per sortable column, shared by both teams. sortTable flips a flag before
     * using it, so starting at true makes the first tap on a column sort descending.
     */
    boolean localAscWed = true, localAscThu = true, localAscFri = true, localAscName = true;

    @Override
    protected void populate(int type) {
        // mUnbinder is null before onCreateView and after onDestroyView, when list and layout are
        // not usable, so a load that finishes then renders nothing.
        if(mUnbinder == null) return;
        rows = new ArrayList<>();
        homeTeamrows = new ArrayList<>();
        awayTeamrows = new ArrayList<>();
        // Two teams fill both lists, one team fills only the home list, and any other count leaves
        // both empty, so only the updated row is shown. Example: two teams with three and zero
        // players give 7 rows: home header, 3 players, away header, NO_PLAYERS, updated.
        if (mInjuryData.size() == 2) {
            InjuryTeam injuryTeam = mInjuryData.get(0);
            homeTeamrows.add(new InjuryRow(injuryTeam));
            // An empty team still gets a NO_PLAYERS row under its header, so its section is not
            // blank.
            if(injuryTeam.isEmpty()){
                homeTeamrows.add(new InjuryRow(InjuryRow.Type.NO_PLAYERS));
            }
            for (InjuryPlayer injuryPlayer : injuryTeam) {
                homeTeamrows.add(new InjuryRow(injuryPlayer));
            }
            // The second team goes into the away list, which is also the list that receives the
            // updated row below.
            injuryTeam = mInjuryData.get(1);
            awayTeamrows.add(new InjuryRow(injuryTeam));
            if(injuryTeam.isEmpty()){
                awayTeamrows.add(new InjuryRow(InjuryRow.Type.NO_PLAYERS));
            }
            for (InjuryPlayer injuryPlayer : injuryTeam) {
                awayTeamrows.add(new InjuryRow(injuryPlayer));
            }
        } else if (mInjuryData.size() == 1) {
            // A single team is treated as home, which leaves awayTeamrows holding only the updated
            // row.
            InjuryTeam injuryTeam = mInjuryData.get(0);
            homeTeamrows.add(new InjuryRow(injuryTeam));
            if(injuryTeam.isEmpty()){
                homeTeamrows.add(new InjuryRow(InjuryRow.Type.NO_PLAYERS));
            }
            for (InjuryPlayer injuryPlayer : injuryTeam) {
                homeTeamrows.add(new InjuryRow(injuryPlayer));
            }
        }
        // the "updated" row always closes the list
        awayTeamrows.add(new InjuryRow(mInjuryData.updated));
        // Home rows come first; sortTable rebuilds rows in this same order after each sort.
        rows.addAll(homeTeamrows);
        rows.addAll(awayTeamrows);
        // Both display modes read their rows from the adapter, so it must get the new list before
        // either mode renders.
        listAdapter.setItems(rows);

        // Removes the views left by an earlier populate, so non-scrollable mode does not stack
        // duplicate rows.
        if(layout != null) {
            layout.removeAllViews();
        }

        // The ListView only needs to redraw from the adapter. The other mode asks the adapter for
        // a new view for every row, with no view reuse, and adds them to layout in order.
        if (mScrollable) {
            list.invalidateViews();
        } else {
            for (int i = 0; i < rows.size(); i++) {
                //not using convert view for now
                View v = listAdapter.getView(i, null, layout);
                if(layout != null) {
                    layout.addView(v);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unbinds once and nulls the handle, so populate skips rendering until a new view is
        // bound; the binding class throws if it is unbound a second time.
        if(mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }

    @Override
    public int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_injury;
    }

    @Override
    protected boolean shouldRefreshOnResume() {
        return true;
    }

    /**
     * Sorts one team's rows by the tapped column and redraws them. v holds the eight direction
     * arrows, and the id of view picks the column. teamName picks the team: a case-insensitive
     * match with the first team's name sorts the home rows, and any other name sorts the away
     * rows. Each tap flips that column's flag; true sorts ascending and shows the asc arrow, false
     * sorts descending and shows the desc arrow.
     */
    public void sortTable(View v, View view, String teamName){
        // Every arrow is hidden first, so afterwards only the tapped column shows a direction.
        v.findViewById(R.id.desc_image).setVisibility(View.GONE);
        v.findViewById(R.id.desc_image_thu).setVisibility(View.GONE);
        v.findViewById(R.id.desc_image_fri).setVisibility(View.GONE);
        v.findViewById(R.id.desc_image_wed).setVisibility(View.GONE);
        v.findViewById(R.id.asc_image).setVisibility(View.GONE);
        v.findViewById(R.id.asc_image_thu).setVisibility(View.GONE);
        v.findViewById(R.id.asc_image_fri).setVisibility(View.GONE);
        v.findViewById(R.id.asc_image_wed).setVisibility(View.GONE);
        if(view.getId() == R.id.injury_row_header_wed) {
            // With no teams nothing happens and the flag is not flipped. The row lists must
            // already exist, and populate is what creates them.
            if (mInjuryData.size() > 0) {
                InjuryTeam team = mInjuryData.get(0);
                // The flag flips before the team check, so taps on home and away headers share one
                // direction: a home tap and then an away tap sort descending and then ascending.
                localAscWed = !localAscWed;
                if (teamName.equalsIgnoreCase(team.name)) {
                    if (localAscWed) {
                        if ((v.findViewById(R.id.asc_image_wed) != null) &&
                                (v.findViewById(R.id.desc_image_wed) != null)) {
                            v.findViewById(R.id.asc_image_wed).setVisibility(View.VISIBLE);
                            v.findViewById(R.id.desc_image_wed).setVisibility(View.GONE);
                        }
                        // The loop only checks that at least one PLAYER row exists; the sort then
                        // runs once over the whole list, team header included. A team with only a
                        // NO_PLAYERS row is left as it is.
                        for (InjuryRow row : homeTeamrows) {
                            if (row.type == InjuryRow.Type.PLAYER) {
                                WedCompareAsc wedAsc = new WedCompareAsc();
                                Collections.sort(homeTeamrows, wedAsc);
                                break;
                            }
                        }
                    } else {
                        if ((v.findViewById(R.id.asc_image_wed) != null) &&
                                (v.findViewById(R.id.desc_image_wed) != null)) {
                            v.findViewById(R.id.asc_image_wed).setVisibility(View.GONE);
                            v.findViewById(R.id.desc_image_wed).setVisibility(View.VISIBLE);
                        }
                        for (InjuryRow row : homeTeamrows) {
                            if (row.type == InjuryRow.Type.PLAYER) {
                                WedCompareDesc wedAsc = new WedCompareDesc();
                                Collections.sort(homeTeamrows, wedAsc);
                                break;
                            }
                        }
                    }

                    // rows is rebuilt from both team lists because the sort reordered only
                    // homeTeamrows, and then it is passed to the adapter again.
                    rows.clear();
                    rows.addAll(homeTeamrows);
                    rows.addAll(awayTeamrows);
                    listAdapter.setItems(rows);

                    if (layout != null) {
                        layout.removeAllViews();
                    }

                    // Same rendering as in populate: redraw the ListView, or rebuild every row
                    // view into layout.
                    if (mScrollable) {
                        list.invalidateViews();
                    } else {
                        for (int i = 0; i < rows.size(); i++) {
                            //not using convert view for now
                            View vSorted = listAdapter.getView(i, null, layout);
                            if (layout != null) {
                                layout.addView(vSorted);
                            }
                        }
                    }
                } else {
                    if (localAscWed) {
                        v.findViewById(R.id.asc_image_wed).setVisibility(View.VISIBLE);
                        v.findViewById(R.id.desc_image_wed).setVisibility(View.GONE);
                        // On a one-team report this list holds only the updated row, so no player
                        // is found and nothing is sorted, though the arrow still flips. With two
                        // teams the updated row is in this list and goes through the comparator as
                        // well.
                        for (InjuryRow row : awayTeamrows) {
                            if (row.type == InjuryRow.Type.PLAYER) {
                                WedCompareAsc wedAsc = new WedCompareAsc();
                                Collections.sort(awayTeamrows, wedAsc);
                                break;
                            }
                        }
                    } else {
                        v.findViewById(R.id.asc_image_wed).setVisibility(View.GONE);
                        v.findViewById(R.id.desc_image_wed).setVisibility(View.VISIBLE);
                        for (InjuryRow row : awayTeamrows) {
                            if (row.type == InjuryRow.Type.PLAYER) {
                                WedCompareDesc wedAsc = new WedCompareDesc();
                                Collections.sort(awayTeamrows, wedAsc);
                                break;
                            }
                        }
                    }

                    // The home order stays as it was, and the re-sorted away rows follow it.
                    rows.clear();
                    rows.addAll(homeTeamrows);
                    rows.addAll(awayTeamrows);
                    listAdapter.setItems(rows);

                    if (layout != null) {
                        layout.removeAllViews();
                    }

                    if (mScrollable) {
                        list.invalidateViews();
                    } else {
                        for (int i = 0; i < rows.size(); i++) {
                            //not using convert view for now
                            View vSorted = listAdapter.getView(i, null, layout);
                            layout.addView(vSorted);
                        }
                    }
                }
            }
        } else if (view.getId() == R.id.injury_row_header_thu) {
                    // thu column: the same flow as the wed branch, using localAscThu and the Thu
                    // comparators.
                    if (mInjuryData.size() > 0) {
                        InjuryTeam team = mInjuryData.get(0);
                        // Flipped before the team check, like the wed flag, so home and away share
                        // it.
                        localAscThu = !localAscThu;
                        if (teamName.equalsIgnoreCase(team.name)) {
                            if (localAscThu) {
                                v.findViewById(R.id.asc_image_thu).setVisibility(View.VISIBLE);
                                v.findViewById(R.id.desc_image_thu).setVisibility(View.GONE);
                                for (InjuryRow row : homeTeamrows) {
                                    if (row.type == InjuryRow.Type.PLAYER) {
                                        ThuCompareAsc wedAsc = new ThuCompareAsc();
                                        Collections.sort(homeTeamrows, wedAsc);
                                        break;
                                    }
                                }
                            } else {
                                v.findViewById(R.id.asc_image_thu).setVisibility(View.GONE);
                                v.findViewById(R.id.desc_image_thu).setVisibility(View.VISIBLE);
                                for (InjuryRow row : homeTeamrows) {
                                    if (row.type == InjuryRow.Type.PLAYER) {
                                        ThuCompareDesc wedAsc = new ThuCompareDesc();
                                        Collections.sort(homeTeamrows, wedAsc);
                                        break;
                                    }
                                }
                            }

                            rows.clear();
                            rows.addAll(homeTeamrows);
                            rows.addAll(awayTeamrows);
                            listAdapter.setItems(rows);

                            if (layout != null) {
                                layout.removeAllViews();
                            }

                            if (mScrollable) {
                                list.invalidateViews();
                            } else {
                                for (int i = 0; i < rows.size(); i++) {
                                    //not using convert view for now
                                    View vSorted = listAdapter.getView(i, null, layout);
                                    layout.addView(vSorted);
                                }
                            }
                        } else {
                            // Away side of the thu column; on a one-team report only the arrow
                            // changes.
                            if (localAscThu) {
                                v.findViewById(R.id.asc_image_thu).setVisibility(View.VISIBLE);
                                v.findViewById(R.id.desc_image_thu).setVisibility(View.GONE);
                                for (InjuryRow row : awayTeamrows) {
                                    if (row.type == InjuryRow.Type.PLAYER) {
                                        ThuCompareAsc wedAsc = new ThuCompareAsc();
                                        Collections.sort(awayTeamrows, wedAsc);
                                        break;
                                    }
                                }
                            } else {
                                v.findViewById(R.id.asc_image_thu).setVisibility(View.GONE);
                                v.findViewById(R.id.desc_image_thu).setVisibility(View.VISIBLE);
                                for (InjuryRow row : awayTeamrows) {
                                    if (row.type == InjuryRow.Type.PLAYER) {
                                        ThuCompareDesc wedAsc = new ThuCompareDesc();
                                        Collections.sort(awayTeamrows, wedAsc);
                                        break;
                                    }
                                }
                            }

                            // Rows are rebuilt home first so the adapter sees the new away order
                            // after the home rows.
                            rows.clear();
                            rows.addAll(homeTeamrows);
                            rows.addAll(awayTeamrows);
                            listAdapter.setItems(rows);

                            if (layout != null) {
                                layout.removeAllViews();
                            }

                            if (mScrollable) {
                                list.invalidateViews();
                            } else {
                                for (int i = 0; i < rows.size(); i++) {
                                    //not using convert view for now
                                    View vSorted = listAdapter.getView(i, null, layout);
                                    layout.addView(vSorted);
                                }
                            }
                        }
                    }
        } else if (view.getId() == R.id.injury_row_header_fri) {
                    // fri column: the same flow, using localAscFri and the Fri comparators.
                    if (mInjuryData.size() > 0) {
                        InjuryTeam team = mInjuryData.get(0);
                        // Shared by both teams and flipped on every tap that reaches this point.
                        localAscFri = !localAscFri;
                        if (teamName.equalsIgnoreCase(team.name)) {
                            if (localAscFri) {
                                v.findViewById(R.id.asc_image_fri).setVisibility(View.VISIBLE);
                                v.findViewById(R.id.desc_image_fri).setVisibility(View.GONE);
                                for (InjuryRow row : homeTeamrows) {
                                    if (row.type == InjuryRow.Type.PLAYER) {
                                        FriCompareAsc wedAsc = new FriCompareAsc();
                                        Collections.sort(homeTeamrows, wedAsc);
                                        break;
                                    }
                                }
                            } else {
                                v.findViewById(R.id.asc_image_fri).setVisibility(View.GONE);
                                v.findViewById(R.id.desc_image_fri).setVisibility(View.VISIBLE);
                                for (InjuryRow row : homeTeamrows) {
                                    if (row.type == InjuryRow.Type.PLAYER) {
                                        FriCompareDesc wedAsc = new FriCompareDesc();
                                        Collections.sort(homeTeamrows, wedAsc);
                                        break;
                                    }
                                }
                            }

                            rows.clear();
                            rows.addAll(homeTeamrows);
                            rows.addAll(awayTeamrows);
                            listAdapter.setItems(rows);

                            if (layout != null) {
                                layout.removeAllViews();
                            }

                            if (mScrollable) {
                                list.invalidateViews();
                            } else {
                                for (int i = 0; i < rows.size(); i++) {
                                    //not using convert view for now
                                    View vSorted = listAdapter.getView(i, null, layout);
                                    layout.addView(vSorted);
                                }
                            }
                        } else {
                            // Away side of the fri column, sorted only if it holds at least one
                            // player row.
                            if (localAscFri) {
                                v.findViewById(R.id.asc_image_fri).setVisibility(View.VISIBLE);
                                v.findViewById(R.id.desc_image_fri).setVisibility(View.GONE);
                                for (InjuryRow row : awayTeamrows) {
                                    if (row.type == InjuryRow.Type.PLAYER) {
                                        FriCompareAsc wedAsc = new FriCompareAsc();
                                        Collections.sort(awayTeamrows, wedAsc);
                                        break;
                                    }
                                }
                            } else {
                                v.findViewById(R.id.asc_image_fri).setVisibility(View.GONE);
                                v.findViewById(R.id.desc_image_fri).setVisibility(View.VISIBLE);
                                for (InjuryRow row : awayTeamrows) {
                                    if (row.type == InjuryRow.Type.PLAYER) {
                                        FriCompareDesc wedAsc = new FriCompareDesc();
                                        Collections.sort(awayTeamrows, wedAsc);
                                        break;
                                    }
                                }
                            }

                            rows.clear();
                            rows.addAll(homeTeamrows);
                            rows.addAll(awayTeamrows);
                            listAdapter.setItems(rows);

                            if (layout != null) {
                                layout.removeAllViews();
                            }

                            if (mScrollable) {
                                list.invalidateViews();
                            } else {
                                for (int i = 0; i < rows.size(); i++) {
                                    //not using convert view for now
                                    View vSorted = listAdapter.getView(i, null, layout);
                                    layout.addView(vSorted);
                                }
                            }
                        }
                    }
        } else if (view.getId() == R.id.injury_team) {
                    // The team header id sorts by name, using localAscName and the unsuffixed asc
                    // and desc arrows.
                    if (mInjuryData.size() > 0) {
                        InjuryTeam team = mInjuryData.get(0);
                        localAscName = !localAscName;
                        // As in every column, a case-insensitive match with the first team's name
                        // means the home list is the one sorted.
                        if (teamName.equalsIgnoreCase(team.name)) {
                            if (localAscName) {
                                v.findViewById(R.id.asc_image).setVisibility(View.VISIBLE);
                                v.findViewById(R.id.desc_image).setVisibility(View.GONE);
                                for (InjuryRow row : homeTeamrows) {
                                    if (row.type == InjuryRow.Type.PLAYER) {
                                        NameCompareAsc wedAsc = new NameCompareAsc();
                                        Collections.sort(homeTeamrows, wedAsc);
                                        break;
                                    }
                                }
                            } else {
                                v.findViewById(R.id.asc_image).setVisibility(View.GONE);
                                v.findViewById(R.id.desc_image).setVisibility(View.VISIBLE);
                                for (InjuryRow row : homeTeamrows) {
                                    if (row.type == InjuryRow.Type.PLAYER) {
                                        NameCompareDesc wedAsc = new NameCompareDesc();
                                        Collections.sort(homeTeamrows, wedAsc);
                                        break;
                                    }
                                }
                            }

                            rows.clear();
                            rows.addAll(homeTeamrows);
                            rows.addAll(awayTeamrows);
                            listAdapter.setItems(rows);

                            if (layout != null) {
                                layout.removeAllViews();
                            }

                            if (mScrollable) {
                                list.invalidateViews();
                            } else {
                                for (int i = 0; i < rows.size(); i++) {
                                    //not using convert view for now
                                    View vSorted = listAdapter.getView(i, null, layout);
                                    layout.addView(vSorted);
                                }
                            }
                        } else {
                            // Away side of the name sort; the updated row in this list goes
                            // through the name comparators too.
                            if (localAscName) {
                                v.findViewById(R.id.asc_image).setVisibility(View.VISIBLE);
                                v.findViewById(R.id.desc_image).setVisibility(View.GONE);
                                for (InjuryRow row : awayTeamrows) {
                                    if (row.type == InjuryRow.Type.PLAYER) {
                                        NameCompareAsc wedAsc = new NameCompareAsc();
                                        Collections.sort(awayTeamrows, wedAsc);
                                        break;
                                    }
                                }
                            } else {
                                v.findViewById(R.id.asc_image).setVisibility(View.GONE);
                                v.findViewById(R.id.desc_image).setVisibility(View.VISIBLE);
                                for (InjuryRow row : awayTeamrows) {
                                    if (row.type == InjuryRow.Type.PLAYER) {
                                        NameCompareDesc wedAsc = new NameCompareDesc();
                                        Collections.sort(awayTeamrows, wedAsc);
                                        break;
                                    }
                                }
                            }

                            // The final rebuild has the same shape as the others: home rows, then
                            // away rows, then the adapter.
                            rows.clear();
                            rows.addAll(homeTeamrows);
                            rows.addAll(awayTeamrows);
                            listAdapter.setItems(rows);

                            if (layout != null) {
                                layout.removeAllViews();
                            }

                            if (mScrollable) {
                                list.invalidateViews();
                            } else {
                                // Each row gets a new view, since no convert view is passed, and
                                // layout receives them in list order.
                                for (int i = 0; i < rows.size(); i++) {
                                    //not using convert view for now
                                    View vSorted = listAdapter.getView(i, null, layout);
                                    layout.addView(vSorted);
                                }
                            }
                        }
                    }
        }
    }
}
