/*
 * Shows a head-to-head comparison of one game's box score stats for the two teams, plus a
 * watermark ad. The base class loads the box score, loadWithNode turns the node into BoxScoreData,
 * and populate draws one graph bar per stat in each team's primary color. populate then fetches
 * the watermark ad off the main thread and loads its image into the frame. Optional resource
 * arguments read in onCreate pick the ad and are copied to the frame in onCreateView. After each
 * populate for this type, a parent fragment that implements LoadingCompleteListener is told
 * loading is complete.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.boxscore.LinearGraphStatView;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreStat;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreStatList;
import com.belravel.nba.mobile.gamestats.view.HeadToHeadLinearLayout;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class HeadToHeadFragment extends GameLoadingFragment<BoxScoreData> {

    public static final String TAG = HeadToHeadFragment.class.getSimpleName();

    /**
     * Set by the ad callback and kept, so a later populate can show the last ad at once.
     */
    public String watermarkAdId;
    public String watermark_url;
    private String res_major;
    private String res_minor;

    @BindView(R.id.watermark_frame)
    HeadToHeadLinearLayout mWatermarkFrame;

    @BindView(R.id.box_score_graph_away_team)
    TextView mAwayTeamLabel;

    @BindView(R.id.box_score_graph_home_team)
    TextView mHomeTeamLabel;

    @BindView(R.id.graph_frame)
    ViewGroup mGraphFrame;

    private Unbinder unbinder;
    private Subscription subscription;

    public static final String ARG_RES_MAJOR = "Argument res major";
    public static final String ARG_RES_MINOR = "Argument res minor";

    /**
     * Passed to the base loader; populate and loadWithNode act only when their type equals this
     * value.
     */
    private static final int TYPE = 2;

    public HeadToHeadFragment() {
        super(TYPE);
    }

    public static HeadToHeadFragment newInstance(String gameId, String res_major, String res_minor) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_GAME_ID, gameId);
        args.putString(ARG_RES_MAJOR, res_major);
        args.putString(ARG_RES_MINOR, res_minor);
        HeadToHeadFragment fragment = new HeadToHeadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Without the resource arguments, res_major and res_minor stay null and are passed as null to
     * the ad service and the watermark frame.
     */
    public static HeadToHeadFragment newInstance(String gameId) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_GAME_ID, gameId);
        HeadToHeadFragment fragment = new HeadToHeadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each resource argument is read only if its key is present; a missing key leaves the
        // field null.
        Bundle args = this.getArguments();
        if(args.containsKey(ARG_RES_MAJOR)){
            res_major = args.getString(ARG_RES_MAJOR);
        }
        if(args.containsKey(ARG_RES_MINOR)){
            res_minor = args.getString(ARG_RES_MINOR);
        }

        super.onCreate(savedInstanceState);
    }

    private void populateHeadToHead() {
        final BoxScoreData data = getData();
        // Before the first load completes there is no data, so populate draws nothing.
        if (data == null || data.statsSections == null) {
            /* Background noop */
            return;
        }

        // When Config.isNRLApp() is true the labels swap, so the away label shows the home
        // tri-code and the home label the away one.
        if (Config.isNRLApp()) {
            mAwayTeamLabel.setText(data.homeTeam.triCode.toUpperCase());
            mHomeTeamLabel.setText(data.awayTeam.triCode.toUpperCase());
        } else {
            mAwayTeamLabel.setText(data.awayTeam.triCode.toUpperCase());
            mHomeTeamLabel.setText(data.homeTeam.triCode.toUpperCase());
        }

        // Bar colors come from each team's tri-code and are passed to every bar in away, home
        // order.
        int awayColor = LogoFactory.primaryColorIntForTriCode(data.awayTeam.triCode);
        int homeColor = LogoFactory.primaryColorIntForTriCode(data.homeTeam.triCode);

        final Context context = getContext();
        // The labels are already set at this point, but creating bar views and inflating spacers
        // needs a context.
        if (context == null) {
            /* Not attached to a context, so no views can be created */
            return;
        }

        // Clearing first keeps repeated populate calls from stacking duplicate bars.
        mGraphFrame.removeAllViews();
        for (final BoxScoreStatList statCategorySection : data.statsSections) {
            for (final BoxScoreStat stat : statCategorySection.stats) {
                final LinearGraphStatView view = new LinearGraphStatView(context);
                view.setColors(awayColor, homeColor);
                view.setValue(stat, LinearGraphStatView.Type.BOX_SCORE);
                mGraphFrame.addView(view);
            }

            // A spacer follows each section; for example, two sections of three stats give six
            // bars and two spacers.
            LayoutInflater.from(context).inflate(R.layout.head_to_head_space, mGraphFrame);
        }
    }

    @Override
    protected void populate(int type) {
        super.populate(type);
        if (type == TYPE) {
            populateHeadToHead();

            // The ad is fetched on a new thread and delivered on the main thread, because the
            // callback touches views.
            subscription = AdService.getGameWatermarkAdObservable(res_major, res_minor)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Action1<AdsData.Ad>() {
                        @Override
                        public void call(AdsData.Ad ad) {
                            // The frame may already be null if the ad arrives after onDestroyView
                            // unbound the views.
                            if (mWatermarkFrame != null) {
                                mWatermarkFrame.adId = ad.id;
                            }

                            watermark_url = ad.image_url;
                            watermarkAdId = ad.id;

                            if(mWatermarkFrame != null) {
                                Picasso.get()
                                        .load(watermark_url)
                                        .into(mWatermarkFrame);
                            }
                        }
                    });

            // Shows the ad cached from an earlier callback right away; on the first populate the
            // URL is still null, so only the callback loads the image.
            if(watermark_url !=null) {

                mWatermarkFrame.adId = watermarkAdId;

                Picasso.get()
                        .load(watermark_url)
                        .into(mWatermarkFrame);
            }

            // The parent is notified with this class's TAG after every populate of this type.
            final Fragment parent = getParentFragment();
            if(parent != null && parent instanceof LoadingCompleteListener){
                ((LoadingCompleteListener) parent).onLoadingComplete(TAG);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.head_to_head_view, container, false);
        unbinder = ButterKnife.bind(this, v);

        // The frame receives the resource values only once it is bound.
        mWatermarkFrame.resMajor = res_major;
        mWatermarkFrame.resMinor = res_minor;

        ImageView iv = (ImageView) v.findViewById(R.id.head_to_head_icon);
        // Tints the icon with the team primary color, keeping its shape through SRC_IN.
        iv.setColorFilter(getResources().getColor(com.alletec.storyteller.R.color.team_primary), PorterDuff.Mode.SRC_IN);

        return v;
    }

    @Override
    public void onDestroyView() {
        // The base call cancels the loader first; unbind then clears the bound view fields.
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        // Unsubscribing stops a late ad callback from running after the fragment is destroyed.
        if(subscription != null && !subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    protected void loadWithNode(int type, Node n) {

        /* Check the type as a safety net */
        if (type == TYPE) {
            // Only a node for this loader type becomes BoxScoreData; others are ignored.
            this.setData(new BoxScoreData(n));
        }
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_GAMESTATS_BOXSCORE;
    }

    @Override
    public boolean shouldAutoupdate() {
        return true;
    }
}
