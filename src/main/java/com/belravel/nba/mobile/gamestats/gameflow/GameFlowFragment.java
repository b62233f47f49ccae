/*
 * Loads the game-flow data for one game id and displays it. onCreate reads the fragment arguments.
 * onCreateView builds a GameFlowCoordinator on the inflated view with detail and score listeners.
 * The loader's node becomes a GameFlowData in loadWithNode, and populate pushes that data to the
 * coordinator. Touch handling is enabled only for non-empty data outside preview state. Around
 * each load the host activity's spinner is shown and hidden, and a parent fragment implementing
 * LoadingCompleteListener is told when population finishes.
 */
package com.belravel.nba.mobile.gamestats.gameflow;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belravel.common.android.fragment.DataSupportLoader;
import com.belravel.common.android.fragment.LoadingSupportFragment;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.fragment.LoadingCompleteListener;
import com.belravel.nba.mobile.gamestats.gameflow.data.GameFlowData;

/**
 * This fragment backs the GameFlowView and associated drawable views.  The GameFlowData
 * is loaded here and dispatched to various listeners.
 * <p>
 * One such listener is the GameFlowCoordinator, which populates the graph and cursor view.
 *
 * @see CursorView
 * @see GameFlowCoordinator
 */
public class GameFlowFragment extends LoadingSupportFragment implements LoadingSupportFragment.LoadListener
{
    public static final String TAG = "GameFlowFragment";

    public static final String ARG_GAME_ID = "ARG_GAME_ID";
    public static final String ARG_SHOW_FINAL = "ARG_SHOW_FINAL";

    private String gameId;
    private boolean showFinal;
    private GameFlowCoordinator coordinator;
    private GameFlowData data;
    private DataSupportLoader loader;

    @BindView(R.id.game_flow_view)
    View mGameFlowView;

    @BindView(R.id.no_content_text)
    TextView mNoContentText;

    private Unbinder unbinder;

    /**
     * The arguments go into a Bundle so they survive the fragment being recreated.
     */
    public static GameFlowFragment newInstance(String gameId, boolean showFinal)
    {
        GameFlowFragment gameFlowFragment = new GameFlowFragment();
        Bundle args = new Bundle();
        args.putString(ARG_GAME_ID, gameId);
        args.putBoolean(ARG_SHOW_FINAL, showFinal);
        gameFlowFragment.setArguments(args);
        return gameFlowFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // getArguments is used without a check, so the fragment must be created through
        // newInstance.
        gameId = getArguments().getString(ARG_GAME_ID);
        showFinal = getArguments().getBoolean(ARG_SHOW_FINAL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.game_flow_view, container, false);
        unbinder = ButterKnife.bind(this, v);
        // Passing true picks the consuming detector, leaving vertical drags to enclosing scroll
        // containers.
        coordinator = new GameFlowCoordinator(getActivity(), v, true);
        // Each listener is called with the data and the current point on every selection change.
        GameFlowListener listener = new DetailViewGameFlowListener(v, R.id.game_flow_detail_view);
        coordinator.addListener(listener);
        GameFlowListener scoreListener = new ScoreViewGameFlowListener(getContext(), v, R.id.game_flow_score_view, showFinal);
        coordinator.addListener(scoreListener);
        coordinator.hideView();
        return v;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // After unbinding, mGameFlowView and mNoContentText are null until the next onCreateView.
        unbinder.unbind();
    }

    @Override
    protected void populate(int nodeId)
    {
        super.populate(nodeId);
        // Stops before touching views when the fragment is no longer attached; super.populate has
        // still run.
        if (!isAdded()) return;
        // Relies on loadWithNode having set data before populate runs.
        coordinator.setData(data);
        coordinator.showView();

        // For preview or empty data, the no-content text is shown and no touch listener is
        // attached, so the chart ignores touches.
        if (data.box_state == BoxScoreData.BoxState.PREVIEW || data.isEmpty())
        {
            // Uses the data's own unavailable message when present; otherwise the layout's default
            // text stays.
            if (!TextUtils.isEmpty(data.unavailable))
            {
                mNoContentText.setText(data.unavailable);
            }
            mNoContentText.setVisibility(View.VISIBLE);
        }
        else
        {
            mNoContentText.setVisibility(View.GONE);
            // Set again on each populate, replacing the earlier listener with the same one.
            mGameFlowView.setOnTouchListener(mOnTouchListener);
        }

        //tell the boss that we're done
        Fragment parentFragment = getParentFragment();
        // Reports TAG so the parent can tell which child finished loading.
        if (parentFragment != null && parentFragment instanceof LoadingCompleteListener)
        {
            ((LoadingCompleteListener) parentFragment).onLoadingComplete(TAG);
        }


    }

    /**
     * Always returns true so the chart keeps receiving the whole gesture, whatever the detector
     * reports.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            coordinator.handleTouchEvent(event);
            return true;
        }
    };

    private static class TheTouchListener implements View.OnTouchListener
    {

        private GameFlowCoordinator mGameFlowCoordinator;
        private final int mSlop;
        float preX = 0;
        float preY = 0;

        private TheTouchListener(int slop, GameFlowCoordinator gameFlowCoordinator)
        {
            this.mSlop = slop;
            this.mGameFlowCoordinator = gameFlowCoordinator;
        }


        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            final int action = MotionEventCompat.getActionMasked(event);

            Log.d(TAG, "Event" +event);
            switch (action)
            {
                case MotionEvent.ACTION_DOWN:
                {
                    mGameFlowCoordinator.handleTouchEvent(event);
                    return true;
                }

                case MotionEvent.ACTION_MOVE:
                {
                    final float x = Math.abs(preX - event.getX());
                    final float y = Math.abs(preY - event.getY());
                    Log.d(TAG, "ACTION_MOVE: x: " + x + " y: " + y);
                    if (x > y && x > mSlop)
                    {
                        mGameFlowCoordinator.handleTouchEvent(event);
                        return true;
                    }
                    else
                    {
                        return false;
                    }
                }

                case MotionEvent.ACTION_UP:
                {

                    return true;
                }
                default:

                    preX = event.getX();
                    preY = event.getY();
                    return false;
            }
        }
    }

    @Override
    protected void initLoaders()
    {
        super.initLoaders();
        // Canned data is disabled and a load is always required. The request is described by the
        // flow loading-path resource with the game id as loading id and no URL.
        loader = new DataSupportLoader(0, this)
        {
            @Override
            protected boolean cannedEnabled()
            {
                return false;
            }

            @Override
            protected int getLoadingPath()
            {
                return R.string.LOADING_PATH_GAMESTATS_FLOW;
            }

            @Override
            protected boolean loadRequired()
            {
                return true;
            }

            @Override
            protected String getLoadingId()
            {
                DLog.v("Loader game id: "+ gameId);
                return gameId;
            }

            @Override
            protected String getLoadingUrl()
            {
                return null;
            }
        };

    }

    @Override
    public boolean isLoading()
    {
        return loader.isLoading();
    }

    @Override
    protected void loadWithNode(int nodeId, Node node)
    {
        DLog.v("Loading Fragment player data with node:");
        // Each load replaces data with a fresh parse, which the next populate hands to the
        // coordinator.
        data = new GameFlowData(node);
    }

    @Override
    protected void dispatchLoaders()
    {
        super.dispatchLoaders();
        loader.dispatchLoad(true);
    }

    @Override
    protected void dispatchLoadersRefresh(boolean parser_only)
    {
        super.dispatchLoadersRefresh(parser_only);
        // A refresh can arrive before initLoaders has created the loader; it is then only logged.
        if (loader != null)
        {
            loader.refresh(parser_only);
        }
        else
        {
            DLog.v("Couldn't refresh plays because loader was null");
        }
    }

    @Override
    public boolean shouldAutoupdate()
    {
        // Opts into the base class's automatic updating, so each reload runs loadWithNode and then
        // populate again.
        return true;
    }


    @Override
    public void onLoadBegin()
    {
        FragmentActivity parentActivity = getActivity();
        // The host activity must be a YinzMenuActivity, as GameFlowActivity is; a detached
        // fragment skips the spinner.
        if (parentActivity != null) ((YinzMenuActivity) parentActivity).postShowSpinner();
    }

    @Override
    public void onLoadComplete()
    {
        FragmentActivity parentActivity = getActivity();
        if (parentActivity != null) ((YinzMenuActivity) parentActivity).postHideSpinner();

    }

}
