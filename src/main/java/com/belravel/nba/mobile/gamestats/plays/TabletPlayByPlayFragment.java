/*
 * Adds a game-flow chart and a scoreboard header to the play-by-play list, keeping the chart
 * cursor and the list in sync. Two extra loaders fetch game-flow and box-score data. loadWithNode
 * parses each into a field, and populate then fills the chart or header. A touch on the chart goes
 * to a GameFlowCoordinator, whose listener scrolls the list to the matching play and selects its
 * quarter. Scrolling the list moves the chart cursor to the next scoring play. The mUpdateGameFlow
 * flag stops list scrolls that the chart itself started from feeding back into the chart until the
 * list settles.
 */
package com.belravel.nba.mobile.gamestats.plays;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.fragment.DataSupportLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.gameflow.BaseGameFlowView;
import com.belravel.nba.mobile.gamestats.gameflow.GameFlowCoordinator;
import com.belravel.nba.mobile.gamestats.gameflow.GameFlowListener;
import com.belravel.nba.mobile.gamestats.gameflow.NewCursorView;
import com.belravel.nba.mobile.gamestats.gameflow.data.GameFlowData;
import com.belravel.nba.mobile.gamestats.gameflow.data.Point;
import com.belravel.nba.mobile.gamestats.plays.data.Play;
import com.belravel.nba.mobile.gamestats.plays.list.PlayRow;
import com.belravel.nba.mobile.util.LogoFactory;

public class TabletPlayByPlayFragment extends PlayByPlayFragment {

  public static final String TAG = TabletPlayByPlayFragment.class.getSimpleName();
  /**
   * Loader type ids; initLoaders, loadWithNode and populate all switch on these same values, so
   * they must match across the three.
   */
  private static final int TYPE_GAME_FLOW_DATA = 1;

  private static final int TYPE_BOX_SCORE_DATA = 3;
  @BindView(R.id.game_flow_away_team)
  TextView mGameFlowAwayTeam;
  @BindView(R.id.game_flow_home_team)
  TextView mGameFlowHomeTeam;
  @BindView(R.id.game_flow_view)
  BaseGameFlowView mGameFlowView;
  @BindView(R.id.game_flow_cursor_view)
  NewCursorView mCursorView;
  @BindView(R.id.schedule_item_left_team)
  TextView mLeftTeamFullName;
  @BindView(R.id.schedule_item_right_team)
  TextView mRightTeamFullName;
  @BindView(R.id.schedule_item_left_team_score)
  TextView mLeftTeamScore;
  @BindView(R.id.schedule_item_right_team_score)
  TextView mRightTeamScore;
  @BindView(R.id.schedule_item_left_team_record)
  TextView mLeftTeamRecord;
  @BindView(R.id.schedule_item_right_team_record)
  TextView mRightTeamRecord;
  @BindView(R.id.schedule_item_logo_left)
  ImageView mLogoLeft;
  @BindView(R.id.schedule_item_logo_right)
  ImageView mLogoRight;
  @BindView(R.id.schedule_item_left_time)
  TextView mDate;
  @BindView(R.id.schedule_item_right_time)
  TextView mTime;

  /**
   * Set false before a chart-driven scroll and true again when scrolling goes idle;
   * updatePositions moves the chart cursor only while it is true.
   */
  private boolean mUpdateGameFlow;
  private GameFlowData mGameFlowData;
  private BoxScoreData mBoxScoreData;
  private GameFlowCoordinator mGameFlowCoordinator;
  private Point mCurrentPoint;
  /**
   * Called by the coordinator with the selected point; a null point does nothing.
   */
  private GameFlowListener mGameFlowListener = new GameFlowListener() {
    @Override
    public void populate(GameFlowData data, Point point) {
      if (point != null) {
        Log.d(TAG, "scrolled to point" + point);
        // findListPosition returns null when no row has this point's id; the list then stays put,
        // but the quarter can still be selected if getPlay finds the row.
        Integer position = findListPosition(point.id);
        if (position != null) {
          // Cleared before scrolling so the positions reported during this scroll do not drag the
          // cursor to a different scoring play.
          mUpdateGameFlow = false;
          mPlayByPlayRecylerView.smoothScrollToPosition(position);
        }
        PlayRow playRow = getPlay(point.id);
        if (playRow != null) {
          selectQuarter(playRow.play.period);
        }
      }
    }
  };

  public TabletPlayByPlayFragment() {
  }

  /**
   * The game id goes into the arguments bundle under "ARG_GAME_ID" so it survives fragment
   * re-creation.
   */
  public static Fragment newInstance(String gameId) {
    Bundle args = new Bundle();
    args.putSerializable("ARG_GAME_ID", gameId);
    Fragment fragment = new TabletPlayByPlayFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The @BindView fields are used right after this call, so the superclass must inflate and bind
    // the layout before returning.
    View view = super.onCreateView(inflater, container, savedInstanceState);
    mGameFlowView.showBottomSectionMarkers(false);
    mGameFlowView.setCursor(mCursorView);
    mGameFlowCoordinator = new GameFlowCoordinator(getActivity(), view, true);
    // Every touch on the chart goes to the coordinator, and returning true consumes it, so the
    // chart view gets none of these events itself.
    mGameFlowView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        mGameFlowCoordinator.handleTouchEvent(event);
        return true;
      }
    });
    // Disabled until loadGameFlow has non-empty data to show.
    mGameFlowView.setEnabled(false);
    return view;
  }

  @Override
  protected void populate(int loadId) {
    super.populate(loadId);
    if (getActivity() == null) return;
    switch (loadId) {
      case TYPE_GAME_FLOW_DATA:
        loadGameFlow();
        break;
      case TYPE_BOX_SCORE_DATA:
        loadBoxScore();
        break;
    }
  }

  /**
   * Uses the box score parsed in loadWithNode. The away team fills the left side and the home team
   * the right. Only the full-name views are null-checked before use.
   */
  private void loadBoxScore() {
    if (mRightTeamFullName != null) {
      mRightTeamFullName.setText(mBoxScoreData.homeTeam.full_name);
    }
    if (mLeftTeamFullName != null) {
      mLeftTeamFullName.setText(mBoxScoreData.awayTeam.full_name);
    }
    mRightTeamScore.setText(mBoxScoreData.homeTeam.score);
    mLeftTeamScore.setText(mBoxScoreData.awayTeam.score);
    mLeftTeamRecord.setText(mBoxScoreData.awayTeam.record);
    mRightTeamRecord.setText(mBoxScoreData.homeTeam.record);

    // A logo is requested only when LogoFactory returns a non-empty URL; otherwise the ImageView
    // keeps whatever it showed before.
    String awayLogoImageURL = LogoFactory.logoUrl(mBoxScoreData.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT);
    if (!TextUtils.isEmpty(awayLogoImageURL)) {
      Picasso.get().load(awayLogoImageURL).into(mLogoLeft);
    }

    String homeLogoImageURL = LogoFactory.logoUrl(mBoxScoreData.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT);
    if (!TextUtils.isEmpty(homeLogoImageURL)) {
      Picasso.get().load(homeLogoImageURL).into(mLogoRight);
    }

    // FINAL shows a fixed string and CURRENT shows the live clock; any other state leaves mTime's
    // text unchanged.
    if (mBoxScoreData.box_state == BoxScoreData.BoxState.FINAL) {
      mTime.setText(getString(R.string.game_flow_game_final_text));
    } else if (mBoxScoreData.box_state == BoxScoreData.BoxState.CURRENT) {
      mTime.setText(mBoxScoreData.clock);
    }

    mDate.setText(mBoxScoreData.date_formatted_dow);
  }

  /**
   * The chart gets data, colors and enabling only when the data is non-empty; the team labels,
   * cursor bound and coordinator are set either way.
   */
  private void loadGameFlow() {
    if (!mGameFlowData.isEmpty()) {
      Point latestPoint = mGameFlowData.getLatestPoint();
      // The colors come from the latest point's teams. With client_is_home true, client_color is
      // the home team's color and other_color the away team's; with false, they swap.
      int client_color = LogoFactory.primaryColorIntForTriCode(
              mGameFlowData.client_is_home ? latestPoint.home_team : latestPoint.away_team);
      int other_color = LogoFactory.primaryColorIntForTriCode(
              mGameFlowData.client_is_home ? latestPoint.away_team : latestPoint.home_team);

      mGameFlowView.setData(mGameFlowData);
      mGameFlowView.setTeamColors(client_color, other_color);
      mGameFlowView.setEnabled(true);
    }
    mGameFlowHomeTeam.setText(mGameFlowData.homeTriCode);
    mGameFlowAwayTeam.setText(mGameFlowData.awayTriCode);

    // The cursor is limited to the chart's plottable width, so it cannot be dragged past the
    // plotted data.
    mCursorView.setXBound(mGameFlowView.getPlottableWidth());
    // mCurrentPoint is set only the first time, so a reload does not overwrite it.
    if (mCurrentPoint == null) {
      mCurrentPoint = mGameFlowData.getLatestPoint();
    }
    mGameFlowCoordinator.setData(mGameFlowData);
    // The listener is added on every call, once per game-flow populate.
    mGameFlowCoordinator.addListener(mGameFlowListener);

    mGameFlowView.setVisibility(View.VISIBLE);
  }

  @Override
  protected void initLoaders() {
    super.initLoaders();
    // Reports a load as needed only while mGameFlowData is null, so this loader's data is parsed
    // once per fragment instance.
    addLoader(new DataSupportLoader(TYPE_GAME_FLOW_DATA, this) {
      @Override
      protected String getLoadingId() {
        return getGameId();
      }

      @Override
      protected boolean loadRequired() {
        return (mGameFlowData == null);

      }

      @Override
      protected boolean cannedEnabled() {
        return false;
      }

      @Override
      protected int getLoadingPath() {
        return R.string.LOADING_PATH_GAMESTATS_FLOW;
      }

      @Override
      protected String getLoadingUrl() {
        return null;
      }
    });
    // Same pattern for the box score: a load is reported as needed only until mBoxScoreData is
    // set.
    addLoader(new DataSupportLoader(TYPE_BOX_SCORE_DATA, this) {
      @Override
      protected String getLoadingId() {
        return getGameId();
      }

      @Override
      protected boolean loadRequired() {
        return (mBoxScoreData == null);

      }

      @Override
      protected boolean cannedEnabled() {
        return false;
      }

      @Override
      protected int getLoadingPath() {
        return R.string.LOADING_PATH_GAMESTATS_BOXSCORE;
      }

      @Override
      protected String getLoadingUrl() {
        return null;
      }
    });
  }

  @Override
  protected void loadWithNode(int type, Node root) {
    super.loadWithNode(type, root);
    switch (type) {
      case TYPE_GAME_FLOW_DATA:
        mGameFlowData = new GameFlowData(root);
        break;
      case TYPE_BOX_SCORE_DATA:
        mBoxScoreData = new BoxScoreData(root);
        break;
    }
  }

  @Override
  protected void updatePositions(Play play) {
    super.updatePositions(play);
    if (mUpdateGameFlow && !play.scoring) {
      Log.d(TAG, "Not on a scoring play");
      Integer location = getNextScoringPlay(play.id);
      if (location != null) {
        Log.d(TAG, "Updated to next scoring play");
        mGameFlowCoordinator.setCurrentPoint(location);
      }
    }
  }

  @Override
  protected void onScrollStateIdle() {
    mUpdateGameFlow = true;
  }
}
