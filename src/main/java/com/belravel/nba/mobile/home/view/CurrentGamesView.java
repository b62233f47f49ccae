/*
 * Fetches a list of games from a path appended to the configured base URL and parses the XML reply
 * into ScoresGame objects. It then fills this vertical LinearLayout with one date header per
 * calendar day, each followed by a row per game. loadGames runs the request and parsing on an IO
 * thread and handles the result on the main thread. The starting progress bar is replaced by
 * either an error message or the game rows, and an optional listener is told whether the list came
 * back empty. The static helpers inflate the header and row layouts and fill a
 * CurrentGamesViewHolder from either a ScoresGame or a BoxScoreData, so callers outside this view
 * can reuse them.
 */
package com.belravel.nba.mobile.home.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.network.OkConnectionFactory;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.scores.ScoresGame;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CurrentGamesView extends LinearLayout {

    /**
     * Holds the subviews of one inflated header or game row. Which fields are set depends on the
     * Type: HEADER sets only headerDate, while GAME or any other value sets the logo, name, score,
     * status, venue and button views. parent is set in both cases, and the remaining fields stay
     * null.
     */
    public static class CurrentGamesViewHolder extends RecyclerView.ViewHolder {

        public enum Type {HEADER, GAME}

        public TextView middleTextView, headerDate;
        public View parent;
        public CircleImageView homeLogoImageView, awayLogoImageView;
        public TextView homeNameTextView, awayNameTextView;
        public TextView homeScoreTextView, awayScoreTextView;
        public TextView topTextView, bottomTextView, venueCityHolder;
        public TextView button;

        public CurrentGamesViewHolder(View view, Type viewType) {
            super(view);
            parent = view;
            switch (viewType) {
                case HEADER:
                    headerDate = itemView.findViewById(R.id.header_date);
                    break;
                case GAME:
                default:
                    homeLogoImageView= view.findViewById(R.id.logo_home_team);
                    homeScoreTextView= view.findViewById(R.id.score_home_team);
                    homeNameTextView= view.findViewById(R.id.name_home_team);
                    topTextView  = view.findViewById(R.id.top);
                    middleTextView  = view.findViewById(R.id.middle);
                    bottomTextView  = view.findViewById(R.id.bottom);
                    venueCityHolder = view.findViewById(R.id.venuecity);
                    button = view.findViewById(R.id.today_match_button);
                    awayLogoImageView = view.findViewById(R.id.logo_away_team);
                    awayScoreTextView = view.findViewById(R.id.score_away_team);
                    awayNameTextView = view.findViewById(R.id.name_away_team);
                    break;
            }
        }
    }

    /**
     * mContext and mProgressBar are assigned only by the constructor that takes an AttributeSet,
     * which is the one used when the view is inflated from XML.
     */
    private Context mContext;
    private OnGamesListEmptyListener mOnGamesListEmptyListener;
    private ProgressBar mProgressBar;
    /**
     * Holds the subscription from the most recent loadGames call.
     */
    private Subscription mSubscription;

    public CurrentGamesView(Context context) {
        super(context);
    }

    /**
     * Starts as a centered vertical layout whose only child is a progress bar, which stays until
     * loadGames replaces it with content or an error.
     */
    public CurrentGamesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mProgressBar = new ProgressBar(mContext);
        addView(mProgressBar, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnGamesListEmptyListener(OnGamesListEmptyListener onGamesListEmptyListener) {
        mOnGamesListEmptyListener = onGamesListEmptyListener;
    }

    /**
     * Called on the main thread after a successful load: onGamesListIsEmpty when no games were
     * parsed, otherwise onGamesListBecameNonEmpty just before the game rows are added.
     */
    public interface OnGamesListEmptyListener {

        void onGamesListIsEmpty(CurrentGamesView view);

        void onGamesListBecameNonEmpty(CurrentGamesView view);
    }


    /**
     * The chain is built on Schedulers.io(), so the network call and XML parsing run off the UI
     * thread. Results are observed on the main thread, so view changes in onNext and onError are
     * made on the UI thread. The source emits one list, so onNext runs once and is followed by
     * onCompleted or onError.
     */
    public void loadGames(String url) {
        mSubscription = getTodayGamesList(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<ScoresGame>>() {
                    @Override
                    public void onCompleted() {
                        // Unsubscribes once the single list has been delivered.
                        unsubscribe();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached for any failure in the chain, such as a network error, a
                        // non-success status or a parsing error. The spinner is hidden, and the
                        // error text then replaces every child.
                        mProgressBar.setVisibility(GONE);
                        addErrorView();
                    }

                    @Override
                    public void onNext(List<ScoresGame> gameList) {
                        mProgressBar.setVisibility(GONE);

                        // An empty list leaves only the hidden progress bar, and what to show in
                        // its place is left to the listener.
                        if (gameList.isEmpty()) {
                            if (mOnGamesListEmptyListener != null) {
                                mOnGamesListEmptyListener.onGamesListIsEmpty(CurrentGamesView.this);
                            }
                        } else {
                            if (mOnGamesListEmptyListener != null) {
                                mOnGamesListEmptyListener.onGamesListBecameNonEmpty(CurrentGamesView.this);
                            }
                            // addGameViews removes all existing children first, so a repeated
                            // successful load replaces the earlier rows rather than appending to
                            // them.
                            addGameViews(gameList);
                        }
                    }
                });
    }


    /**
     * Four steps run in order: build a Request from Config.getBaseUrl() with url appended directly
     * and no separator added, execute it synchronously on the cached client, parse the body into
     * an XML Node, then turn each Game element under Day into a ScoresGame.
     */
    private Observable<List<ScoresGame>> getTodayGamesList(final String url) {
        return Observable
                .fromCallable(new Callable<Request>() {
                    @Override
                    public Request call() throws Exception {
                        return new Request.Builder()
                                .url(Config.getBaseUrl()+url)
                                .build();
                    }
                })
                .map(new Func1<Request, Response>() {
                    @Override
                    public Response call(Request request) {
                        // An IOException is logged and null is returned; the next step then calls
                        // isSuccessful on null, which throws and also ends in onError.
                        try {
                            return OkConnectionFactory.getCachedClient().newCall(request).execute();
                        } catch (IOException e) {
                            DLog.e("Request error", e);
                        }
                        return null;
                    }
                })
                .map(new Func1<Response, Node>() {
                    @Override
                    public Node call(Response response) {
                        // A non-success HTTP status and a body read failure both become a
                        // RuntimeException, which sends the subscriber to onError.
                        if (response.isSuccessful()) {
                            try {
                                return NodeFactory.nodeFromString(response.body().string());
                            } catch (IOException e) {
                                DLog.e("Request error", e);
                                throw new RuntimeException();
                            }
                        } else {
                            throw new RuntimeException();
                        }
                    }
                })
                .map(new Func1<Node, List<ScoresGame>>() {
                    @Override
                    public List<ScoresGame> call(Node response) {
                        List<ScoresGame> resultList = new ArrayList<>();

                        // Expects a Day child of the root whose Game children are the games; the
                        // list keeps them in document order.
                        Node dayNode = response.getChildWithName("Day");
                        for (Node childNode: dayNode.getChildrenWithName("Game")){
                            resultList.add(new ScoresGame(childNode));
                        }

                        return resultList;
                    }
                });
    }

    private void addErrorView() {
        // Removes the progress bar along with any game rows, so the message is the only child
        // left.
        removeAllViews();
        TextView errorView = new TextView(mContext);
        errorView.setText("Something went wrong. Please try again later.");
        errorView.setTextColor(Color.BLACK);
        addView(errorView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void addGameViews(List<ScoresGame> gameList) {
        // The extra padding, 45dp on top and 10dp at the bottom, is applied only when games are
        // shown and is never removed afterwards.
        setPadding(0, UiUtils.dpToPixels(45), 0, UiUtils.dpToPixels(10));
        removeAllViews();

        // Starts as an empty map so that if categorizeGames throws, for example on an unparsable
        // timestamp, the loop below adds nothing and the view is left with no children.
        Map<Date, List<ScoresGame>> categorizedGames = new TreeMap<>();
        try {
            categorizedGames = categorizeGames(gameList);
        }
        catch (Exception ex) {
            DLog.e("Error adding game views", ex);
        }

        // TreeMap iterates its Date keys in ascending order, so day sections appear
        // chronologically, and games within a day keep their list order.
        for (Date date : categorizedGames.keySet()) {
            View headerView = getHeaderView(mContext);
            addHeaderDetails(new CurrentGamesViewHolder(headerView, CurrentGamesViewHolder.Type.HEADER), date);
            addView(headerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            for (ScoresGame game : categorizedGames.get(date)) {
                View gameView = getGameView(mContext);
                addGameDetails(mContext, new CurrentGamesViewHolder(gameView, CurrentGamesViewHolder.Type.GAME), game);
                addView(gameView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

        }
    }

    /**
     * Inflating with a null root means the layout params declared on the XML root are not applied;
     * callers supply LayoutParams when adding the view.
     */
    public static View getHeaderView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.header_current_game, null, false);
    }

    public static View getGameView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.item_current_game, null, false);
    }


    /**
     * Needs a HEADER holder, because only that type sets headerDate. The date is formatted in the
     * LONG date style of the locale taken from the header view's resources.
     */
    public static void addHeaderDetails(CurrentGamesViewHolder viewHolder, Date date) {
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG,
                viewHolder.headerDate.getContext().getResources().getConfiguration().locale);

        viewHolder.headerDate.setText(dateFormat.format(date));
    }

    /**
     * Measures the team name in pixels with the TextView's own Paint and compares it with an
     * allowed width: the logo's current width, but never less than 64dp. Before layout the logo's
     * width can be 0, so at density 2.0 the allowed width is 128px. A name measuring 100px fits,
     * so the view gets WRAP_CONTENT, an explicit width of 128px and centered text. A name
     * measuring 150px does not fit, so the view gets MATCH_PARENT and is left-aligned for home or
     * right-aligned for away.
     */
    private static void setTeamNameParams(TextView viewHolder, String teamName, ImageView logoImageView, boolean isHome) {
        //Set text gravity and width so that maximum number of letters fit in allowed logo width
        Rect bounds = new Rect();

        Paint textPaint = viewHolder.getPaint();
        textPaint.getTextBounds(teamName, 0, teamName.length(), bounds);
        int bounds_h = bounds.width();

        //Allowed width is the logo width, but at least 64dp
        int pixWidth = Math.max(logoImageView.getWidth(), UiUtils.pixelsFromDips(64, logoImageView.getContext()));
        if (bounds_h < (pixWidth)) {
            ViewGroup.LayoutParams params = viewHolder.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            viewHolder.setLayoutParams(params);

            viewHolder.setWidth((pixWidth));
            viewHolder.setGravity(Gravity.CENTER);
        } else {
            ViewGroup.LayoutParams params = viewHolder.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            viewHolder.setLayoutParams(params);

            viewHolder.setGravity(isHome ? Gravity.LEFT : Gravity.RIGHT);
        }
    }

    /**
     * Loads both logos with Picasso, sized to fit their image views, and sizes the name views
     * before setting their text. It makes the whole row open GameStatsTabActivity with the game id
     * and selected type 0, shows the first headline button when it has a title, and then sets the
     * status area by game state. Nothing is reset on the negative branches, so a reused holder
     * keeps any earlier row listener, button visibility or state styling.
     */
    public static void addGameDetails(final Context context, CurrentGamesViewHolder viewHolder, final ScoresGame game) {
        Picasso.get().load(LogoFactory.logoUrl(game.home_team.logoId, LogoFactory.BackgroundType.ALT)).fit().into(viewHolder.homeLogoImageView);
        Picasso.get().load(LogoFactory.logoUrl(game.away_team.logoId, LogoFactory.BackgroundType.ALT)).fit().into(viewHolder.awayLogoImageView);

        setTeamNameParams(viewHolder.homeNameTextView, game.home_team.name, viewHolder.homeLogoImageView, true);
        setTeamNameParams(viewHolder.awayNameTextView, game.away_team.name, viewHolder.awayLogoImageView, false);

        //Set the team names directly
        viewHolder.homeNameTextView.setText(game.home_team.name);
        viewHolder.awayNameTextView.setText(game.away_team.name);

        // When disableMatchCentre is set, no click listener is attached, so the row does not
        // respond to taps.
        if (!game.disableMatchCentre) {
            viewHolder.parent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GameStatsTabActivity.class);
                    intent.putExtra("Game stats tab activity extra game id", game.game_id);
                    intent.putExtra("Game stats tab activity extra selected type", 0);
                    context.startActivity(intent);
                }
            });
        }

        // Only the first entry of gameButtons is used, and it is shown only if it is non-null with
        // a non-empty title; its click hands ycUrl to YCUrlResolver.
        if (!game.gameButtons.isEmpty()) {
            final BoxScoreData.HeadlineButton button = game.gameButtons.get(0);
            if(button != null && !TextUtils.isEmpty(button.title)) {
                viewHolder.button.setVisibility(VISIBLE);
                viewHolder.button.setText(button.title);
                viewHolder.button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        YCUrlResolver.get().resolveUrl(button.ycUrl, context);
                    }
                });
            }
        }

        // PREVIEW shows the start time, venue and venue city, and hides the scores with INVISIBLE
        // so they keep their space. FINAL shows the scores and puts state_string on the bottom
        // line. CURRENT shows state, period and clock on three bold green lines. Any other state
        // leaves the views as inflated.
        switch (game.state) {
            case PREVIEW:
                viewHolder.topTextView.setVisibility(GONE);
                viewHolder.middleTextView.setVisibility(VISIBLE);
                viewHolder.bottomTextView.setVisibility(VISIBLE);
                viewHolder.venueCityHolder.setVisibility(VISIBLE);
                viewHolder.homeScoreTextView.setVisibility(INVISIBLE);
                viewHolder.awayScoreTextView.setVisibility(INVISIBLE);


                // The start time is shown in the SHORT time style of the context's locale. If the
                // ISO 8601 timestamp cannot be parsed, the error is logged and the middle text
                // keeps whatever it had.
                try {
                    DateFormat dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT,
                            context.getResources().getConfiguration().locale);
                    viewHolder.middleTextView.setText(dateFormat.format(DateFormatter.parseIso8601(game.timestamp)));
                }
                catch (ParseException ex) {
                    DLog.e("Error in date format", ex);
                }

                viewHolder.bottomTextView.setText(game.getVenue());
                viewHolder.venueCityHolder.setText(game.getVenueCity());
                break;
            case FINAL:
                viewHolder.homeScoreTextView.setVisibility(VISIBLE);
                viewHolder.awayScoreTextView.setVisibility(VISIBLE);


                viewHolder.topTextView.setVisibility(GONE);
                viewHolder.venueCityHolder.setVisibility(GONE);
                viewHolder.middleTextView.setVisibility(GONE);
                viewHolder.bottomTextView.setVisibility(VISIBLE);

                viewHolder.homeScoreTextView.setText(game.home_team.score);
                viewHolder.bottomTextView.setText(game.state_string);
                viewHolder.awayScoreTextView.setText(game.away_team.score);
                break;
            case CURRENT:
                viewHolder.homeScoreTextView.setVisibility(VISIBLE);
                viewHolder.awayScoreTextView.setVisibility(VISIBLE);

                viewHolder.topTextView.setVisibility(VISIBLE);
                viewHolder.middleTextView.setVisibility(VISIBLE);
                viewHolder.bottomTextView.setVisibility(VISIBLE);
                viewHolder.venueCityHolder.setVisibility(GONE);

                // This green color and the bold typeface are set only here; the other cases do not
                // restore the default style.
                viewHolder.topTextView.setTextColor(Color.parseColor("#69be28"));
                viewHolder.middleTextView.setTextColor(Color.parseColor("#69be28"));
                viewHolder.bottomTextView.setTextColor(Color.parseColor("#69be28"));

                viewHolder.topTextView.setTypeface(null, Typeface.BOLD);
                viewHolder.middleTextView.setTypeface(null, Typeface.BOLD);
                viewHolder.bottomTextView.setTypeface(null, Typeface.BOLD);

                viewHolder.homeScoreTextView.setText(game.home_team.score);
                viewHolder.awayScoreTextView.setText(game.away_team.score);

                viewHolder.topTextView.setText(game.state_string);
                viewHolder.middleTextView.setText(game.period);
                viewHolder.bottomTextView.setText(game.clock);
                break;
        }
    }


    /**
     * Fills the same row layout from a BoxScoreData. Compared with the ScoresGame overload, it
     * attaches no row click and no headline button, and it never touches venueCityHolder. In FINAL
     * it puts game_state on the middle line and leaves the bottom line's visibility as it was.
     */
    public static void addGameDetails(final Context context, CurrentGamesViewHolder viewHolder, final BoxScoreData game) {
        Picasso.get().load(LogoFactory.logoUrl(game.homeTeam.logoId, LogoFactory.BackgroundType.ALT)).fit().into(viewHolder.homeLogoImageView);
        Picasso.get().load(LogoFactory.logoUrl(game.awayTeam.logoId, LogoFactory.BackgroundType.ALT)).fit().into(viewHolder.awayLogoImageView);

        setTeamNameParams(viewHolder.homeNameTextView, game.homeTeam.name, viewHolder.homeLogoImageView, true);
        setTeamNameParams(viewHolder.awayNameTextView, game.awayTeam.name, viewHolder.awayLogoImageView, false);

        //Set the team names directly
        viewHolder.homeNameTextView.setText(game.homeTeam.name);
        viewHolder.awayNameTextView.setText(game.awayTeam.name);

        switch (game.box_state) {
            case PREVIEW:
                viewHolder.topTextView.setVisibility(GONE);
                viewHolder.middleTextView.setVisibility(VISIBLE);
                viewHolder.bottomTextView.setVisibility(VISIBLE);
                viewHolder.homeScoreTextView.setVisibility(INVISIBLE);
                viewHolder.awayScoreTextView.setVisibility(INVISIBLE);


                // Same time formatting as the ScoresGame overload: on a ParseException the error
                // is logged and the middle line is left unchanged.
                try {
                    DateFormat dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT,
                            context.getResources().getConfiguration().locale);
                    viewHolder.middleTextView.setText(dateFormat.format(DateFormatter.parseIso8601(game.timestamp)));
                }
                catch (ParseException ex) {
                    DLog.e("Error in date format", ex);
                }

                viewHolder.bottomTextView.setText(game.venue);
                break;
            case FINAL:
                viewHolder.homeScoreTextView.setVisibility(VISIBLE);
                viewHolder.awayScoreTextView.setVisibility(VISIBLE);

                viewHolder.topTextView.setVisibility(GONE);
                viewHolder.middleTextView.setVisibility(VISIBLE);

                viewHolder.homeScoreTextView.setText(game.homeTeam.score);
                viewHolder.middleTextView.setText(game.game_state);
                viewHolder.awayScoreTextView.setText(game.awayTeam.score);
                break;
            case CURRENT:
                viewHolder.homeScoreTextView.setVisibility(VISIBLE);
                viewHolder.awayScoreTextView.setVisibility(VISIBLE);

                viewHolder.topTextView.setVisibility(VISIBLE);
                viewHolder.middleTextView.setVisibility(VISIBLE);
                viewHolder.bottomTextView.setVisibility(VISIBLE);

                viewHolder.topTextView.setTextColor(Color.parseColor("#69be28"));
                viewHolder.middleTextView.setTextColor(Color.parseColor("#69be28"));
                viewHolder.bottomTextView.setTextColor(Color.parseColor("#69be28"));

                viewHolder.topTextView.setTypeface(null, Typeface.BOLD);
                viewHolder.middleTextView.setTypeface(null, Typeface.BOLD);
                viewHolder.bottomTextView.setTypeface(null, Typeface.BOLD);

                viewHolder.homeScoreTextView.setText(game.homeTeam.score);
                viewHolder.awayScoreTextView.setText(game.awayTeam.score);

                viewHolder.topTextView.setText(game.game_state);
                viewHolder.middleTextView.setText(game.period);
                viewHolder.bottomTextView.setText(game.clock);
                break;
        }
    }



    /**
     * Groups games by calendar day, using year, month and day-of-month in the default time zone.
     * The key is the full timestamp of the first game seen for that day, not midnight. For
     * example, games at 19:00 and 21:30 on one day and 19:00 on the next give two keys. The first
     * key, 19:00 on day one, holds both early games, and the second holds the last game. An
     * unparsable timestamp throws out of the method, and an empty input returns an empty map.
     */
    public static Map<Date, List<ScoresGame>> categorizeGames(List<ScoresGame> gameList) throws Exception {
        Map<Date, List<ScoresGame>> categorizedMap = new TreeMap<>();

        for (ScoresGame game : gameList) {
            Date date = DateFormatter.parseIso8601(game.timestamp);

            Calendar cal = new GregorianCalendar();
            cal.setTime(date);
            int y1 = cal.get(Calendar.YEAR);
            int m1 = cal.get(Calendar.MONTH);
            int d1 = cal.get(Calendar.DAY_OF_MONTH);

            boolean hasKey = false;
            Date matchedDate = null;
            // A direct get cannot find the day, because keys are exact timestamps and two games on
            // the same day usually have different Date values, so each existing key's date fields
            // are compared in turn.
            for (Date key : categorizedMap.keySet()) {

                Calendar cal2 = new GregorianCalendar();
                cal2.setTime(key);
                int y2 = cal2.get(Calendar.YEAR);
                int m2 = cal2.get(Calendar.MONTH);
                int d2 = cal2.get(Calendar.DAY_OF_MONTH);

                if (y1 == y2 && m1 == m2 && d1 == d2) {
                    hasKey = true;
                    matchedDate = key;
                    break;
                }
            }

            if (!hasKey) {
                List<ScoresGame> gamesOnDate = new ArrayList<>();
                gamesOnDate.add(game);
                categorizedMap.put(date, gamesOnDate);
            } else {
                // A later game on an existing day is appended under that day's first-seen key,
                // even if its own time is earlier than the key's time.
                categorizedMap.get(matchedDate).add(game);
            }
            
        }

        return categorizedMap;
    }

}
