/*
 * Shows the leader cards for one game: RxLoadingActivity loads a BoxScoreData using the path
 * string and game id supplied by the two observables, and onDataAvailable fills three section
 * cards from it. populateViews inflates the layout and creates the section holders, which must
 * exist before data arrives. The title comes from the intent when given, otherwise from the box
 * score state.
 */
package com.belravel.nba.mobile.gamestats.leaders;

import android.os.Bundle;

import androidx.cardview.widget.CardView;

import com.belravel.common.android.loading.RxLoadingActivity;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;

import java.util.concurrent.Callable;

import rx.Observable;

public class GameLeadersActivity extends RxLoadingActivity<BoxScoreData> {

    /**
     * Intent extra keys; callers must use these exact strings, spelling included.
     */
    public static final String EXTRA_GAME_ID = "game leadersa activity game id extra";
    public static final String EXTRA_TITLE = "game leaders activity title";

    private GameLeaderSectionViewHolder section1;
    private  GameLeaderSectionViewHolder section2;
    private  GameLeaderSectionViewHolder section3;
    private String gameId;
    private String  title;

    @Override
    public void onCreate(Bundle savedInstanceState){
        // Read before super.onCreate, which starts the first load (it asks for gameId)
        gameId = getIntent().getStringExtra(EXTRA_GAME_ID);
        //Optional title passed in; a default is used when absent
        title = getIntent().getStringExtra(EXTRA_TITLE);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDataAvailable(BoxScoreData a_data) {
        // An intent title wins; otherwise PREVIEW gives SEASON LEADERS and every other state gives
        // GAME LEADERS.
        if (title != null) {
            setTitle(title);
        } else {
            boolean isPreview = a_data.box_state == BoxScoreData.BoxState.PREVIEW;

            // This local shadows the title field, so the field stays null and the default is
            // chosen again on each load.
            String title;
            if (isPreview) {
                title = "SEASON LEADERS";
            } else {
                title = "GAME LEADERS";
            }
            setTitle(title);
        }
         // leaders needs at least three entries: index 0 fills the pass card, 1 the rush card and
         // 2 the reception card, as wired in populateViews.
         section1.bind(a_data.leaders.get(0));
         section2.bind(a_data.leaders.get(1));
         section3.bind(a_data.leaders.get(2));

        postHideSpinner();
    }


    @Override
    protected void populateViews() {
        super.populateViews();
        // The layout must be set before findViewById, and each of the three ids must be a CardView
        // for the casts to succeed.
        setContentView(R.layout.game_leaders_activity);

        section1 = new GameLeaderSectionViewHolder((CardView) findViewById(R.id.pass_category_leaders));
        section2 = new GameLeaderSectionViewHolder((CardView) findViewById(R.id.rush_category_leaders));
        section3 = new GameLeaderSectionViewHolder((CardView) findViewById(R.id.reception_category_leaders));
    }

    @Override
    protected Class<BoxScoreData> getClazz() {
        return BoxScoreData.class;
    }

    @Override
    protected Observable<String> getLoadingPathObservable() {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return getString(R.string.LOADING_PATH_GAMESTATS_BOXSCORE);
            }
        });
    }

    @Override
    protected Observable<String> getLoadingIdObservable() {
        // fromCallable reads gameId when subscribed rather than when the observable is built, so
        // it sees the value set in onCreate.
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return gameId;
            }
        });
    }
}
