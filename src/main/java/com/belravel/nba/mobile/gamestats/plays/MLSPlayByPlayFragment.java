/*
 * Shows an MLS game's play-by-play in a fragment: the game id travels in the fragment arguments, a
 * DataSupportLoader keyed by that id fetches the plays, loadWithNode parses the result into
 * SoccerPlaysData, and populate fills team names, logos and either a play list or an unavailable
 * message. The root view stays invisible from onCreateView until populate finishes. populate reads
 * data without a null check, so it depends on loadWithNode having run first. Refreshes go through
 * the same loader, and the flags set in onCreate decide, together with data, whether a fresh load
 * is needed.
 */
package com.belravel.nba.mobile.gamestats.plays;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.fragment.DataSupportLoader;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.fragment.GameStatsTabFragment;
import com.belravel.nba.mobile.gamestats.plays.data.SoccerPlaysData;
import com.belravel.nba.mobile.gamestats.plays.recycler.MLSPlaysRecyclerViewAdapter;
import com.belravel.nba.mobile.util.LogoFactory;

/**
 * Fragment corresponding to the play by play for MLS. Suggested to be
 * instantiated via {@link #newInstance}.
 */
public class MLSPlayByPlayFragment extends GameStatsTabFragment {

    private static final String ARG_ID = "MLSPlayByPlayFragment Arg ID";
    /**
     * Used both as the loader's type id and as the value getType reports.
     */
    private static int LOADER_TYPE_MLS_PLAYS = 4;
    private String gameId;
    private boolean restoringState;
    private boolean firstLoad;
    private DataSupportLoader playsLoader;
    private SoccerPlaysData data;
    private View rootView;

    private RecyclerView recyclerView;
    private MLSPlaysRecyclerViewAdapter recyclerViewAdapter;

    /**
     * Instantiates a new Fragment of this type with the given game id.
     * @param gameId The id of the game to load.
     * @return A new {@link Fragment}.
     */
    public static Fragment newInstance(String gameId) {
        Bundle args = new Bundle();
        // Stored as a Serializable but read back with getString in onCreate, which works because
        // the stored value is a String.
        args.putSerializable(ARG_ID, gameId);

        MLSPlayByPlayFragment fragment = new MLSPlayByPlayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Exactly one of restoringState and firstLoad becomes true here; loadRequired combines
        // them with data.
        if (savedInstanceState != null) {
            restoringState = true;
        } else {
            firstLoad = true;
        }
        gameId = getArguments().getString(ARG_ID);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mls_play_by_play_fragment, container, false);
        recyclerView = rootView.findViewById(R.id.play_by_play_plays_list);

        // Kept invisible so a half-filled layout is not shown; populate makes it visible as its
        // last step.
        rootView.setVisibility(View.INVISIBLE);
        return rootView;
    }

    @Override
    protected void populate(int loader_type) {
        super.populate(loader_type);
        // Without an attached activity the method stops before touching any view; the layout
        // manager built below also needs the activity as its context.
        if (getActivity() == null) {
            return;
        }

        TextView home_team_label = rootView.findViewById(R.id.play_by_play_home_team);
        TextView away_team_label = rootView.findViewById(R.id.play_by_play_away_team);
        home_team_label.setText(data.homeTeamName);
        away_team_label.setText(data.awayTeamName);

        Picasso.get().load(LogoFactory.logoUrl(data.homeTeamTriCode, LogoFactory.BackgroundType.LIGHT)).into((ImageView)rootView.findViewById(R.id.play_by_play_home_logo));
        Picasso.get().load(LogoFactory.logoUrl(data.awayTeamTriCode, LogoFactory.BackgroundType.LIGHT)).into((ImageView)rootView.findViewById(R.id.play_by_play_away_logo));

        // An empty play set hides the list and shows the data's unavailable text in its place; the
        // else branch reverses both visibilities, so a later populate can switch between the two
        // states.
        if (data.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            TextView unavailable = rootView.findViewById(R.id.play_by_play_unavailable);
            unavailable.setText(data.unavailableText);
            rootView.findViewById(R.id.play_by_play_unavailable).setVisibility(View.VISIBLE);
        }
        else {
            recyclerView.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.play_by_play_unavailable).setVisibility(View.GONE);
            // A new adapter is built on every populate, so a refresh replaces the list contents
            // instead of updating the old adapter.
            recyclerViewAdapter = new MLSPlaysRecyclerViewAdapter();
            recyclerViewAdapter.setData(data);
            recyclerView.setAdapter(recyclerViewAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }

        rootView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initLoaders() {
        super.initLoaders();

        playsLoader = new DataSupportLoader(LOADER_TYPE_MLS_PLAYS, this) {
            @Override
            protected String getLoadingId() {
                DLog.v("Loader game id: " + gameId);
                return gameId;
            }

            @Override
            protected boolean loadRequired() {
                // Reduces to data == null once onCreate has run. On a first load the left term
                // becomes data == null and the right term is true; when restoring, the left term
                // is true and the right becomes data == null.
                return (!firstLoad || data == null) && (!restoringState || data == null);
            }

            @Override
            protected boolean cannedEnabled() {
                return false;
            }

            @Override
            protected int getLoadingPath() {
                return R.string.LOADING_PATH_GAMESTATS_PLAYS;
            }

            @Override
            protected String getLoadingUrl() {
                return null;
            }
        };
    }

    @Override
    protected void dispatchLoaders() {
        super.dispatchLoaders();
        playsLoader.dispatchLoad(true);
    }

    @Override
    protected void dispatchLoadersRefresh(boolean userInitiated) {
        super.dispatchLoadersRefresh(userInitiated);
        // Guards against a refresh arriving before initLoaders has created the loader; in that
        // case the refresh is only logged.
        if (playsLoader != null) {
            playsLoader.refresh(userInitiated);
        }
        else {
            DLog.v("Couldn't refresh plays because loader was null");
        }
    }

    @Override
    public boolean isLoading() {
        return playsLoader.isLoading();
    }

    @Override
    protected void loadWithNode(int loaderType, Node node) {
        // The loader type is ignored, and any earlier data is replaced wholesale by the newly
        // parsed node.
        DLog.v("Loading Fragment player data with node:");
        this.data = new SoccerPlaysData(node);
    }

    @Override
    public int getType() {
        return LOADER_TYPE_MLS_PLAYS;
    }
}
