/*
 * Shows a list of schedule entries in a RecyclerView. Each bind clears the holder's single
 * container and fills it with a freshly inflated cell. Game entries get a preview cell when
 * scheduled and a live-or-final cell otherwise; other entries get an event cell. Row and button
 * clicks open the game stats screen, the event detail screen, or the button's ycUrl through
 * YCUrlResolver. The tint color is read from BaseConfig at the start of every bind and kept in a
 * field, which the button-building code in the same pass then uses for borders, fills and text.
 */
package com.belravel.nba.mobile.filterschedule.schedule;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.calendar.FilterEventDetailActivity;
import com.belravel.nba.mobile.calendar.events.CalendarTeam;
import com.belravel.nba.mobile.calendar.events.GameEventCombinedData;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import java.util.ArrayList;

public class FilterScheduleAdapter extends RecyclerView.Adapter<FilterScheduleAdapter.MyViewHolder> {

    /**
     * Used to inflate cells, start activities and resolve URLs; FilterScheduleAdapterClosure7 also
     * reads it directly through package access.
     */
    Context context;
    /**
     * Compared with event.itemType.toString(); any item type string other than this one goes to
     * the custom event branch.
     */
    private final String TYPE_GAME = "GAME";
    private final String TYPE_EVENT = "EVENT";
    private final String STATE_PREVIEW = "P";
    private final String STATE_CURRENT = "C";
    private final String STATE_FINAL = "F";
    /**
     * Assigned in the event row click handler, together with idsList, which that handler creates
     * on the first click.
     */
    SharedPreferences shared;
    ArrayList<String> idsList;

    /**
     * Supplies the tricode for the logo and the name shown on the home or away side, depending on
     * event.is_home.
     */
    CalendarTeam myTeam;
    /**
     * The constructor stores the caller's list reference, so getItemCount and binding always read
     * the caller's current list contents.
     */
    private ArrayList<GameEventCombinedData> eventsList;
    /**
     * Overwritten at the start of every bind and applied right away to the buttons built in that
     * bind.
     */
    int modeSwitchTintColor;
    /**
     * Stays false unless the four-argument constructor is used; when true, the carousel variants
     * of the container and event cell layouts are inflated.
     */
    private boolean mIsCarousel = false;

    public FilterScheduleAdapter(ArrayList<GameEventCombinedData> dataList, CalendarTeam myTeam, Context con) {
        this.eventsList = dataList;
        this.context = con;
        this.myTeam = myTeam;
    }

    /**
     * Delegates to the three-argument constructor, then sets the carousel flag.
     */
    public FilterScheduleAdapter(ArrayList<GameEventCombinedData> dataList, CalendarTeam myTeam, Context con, boolean iscarousel) {
        this(dataList, myTeam, con);
        this.mIsCarousel = iscarousel;
    }

    /**
     * Ignores viewType: every row uses the same container, and the real cell is chosen later in
     * onBindViewHolder.
     */
    @Override
    public FilterScheduleAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        if (mIsCarousel) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.filter_schedule_container_car, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.filter_schedule_container, parent, false);
        }

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        LinearLayout containerLayout = holder.containerLayout;
        // Holders are recycled, so without clearing, the previous row's cell would stay in the
        // container above the new one.
        containerLayout.removeAllViews();

        final GameEventCombinedData event = eventsList.get(position);

        // Color.parseColor throws IllegalArgumentException if the configured string cannot be
        // parsed. Because it is read on each bind, a changed config color shows on rows bound
        // afterwards.
        modeSwitchTintColor = Color.parseColor(BaseConfig.getAlternateColor());
        Log.w("Mode", "Tint color: schedule:" + modeSwitchTintColor);
        LayoutInflater cellFactory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Cells are inflated fresh on every bind, so visibility and text changes below never carry
        // over from a row shown earlier in this holder.
        if ((event.itemType.toString()).equals(TYPE_GAME)) {

            // Only SCHEDULED uses the preview cell; every other type, including FINAL and CURRENT,
            // falls to the default branch.
            switch (event.type) {

                case SCHEDULED: // PREVIEW type
                        // Inflated with no parent, then added to the holder's container at the end
                        // of this case.
                        View wrappingView = cellFactory.inflate(R.layout.filter_schedule_cell_game_pre, null);
                        LinearLayout buttonContainer = (LinearLayout)wrappingView.findViewById(R.id.nfl_dal_schedule_button_container);
                        final LinearLayout rootLayout = (LinearLayout)wrappingView.findViewById(R.id.nfl_dal_schedule_root);

                        // Opens GameStatsTabActivity, passing the game id under the literal extra
                        // key string used here.
                        rootLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String id = event.id;
                                Intent gameInfoIntent = new Intent(context, GameStatsTabActivity.class);
                                gameInfoIntent.putExtra("Game stats tab activity extra game id", id);
                                context.startActivity(gameInfoIntent);
                            }
                        });


                        ImageView homeImage = (ImageView)wrappingView.findViewById(R.id.nfl_dal_schedule_pre_home_team_logo);
                        ImageView awayImage = (ImageView)wrappingView.findViewById(R.id.nfl_dal_schedule_pre_away_team_logo);
                        TextView homeTeam = (TextView) wrappingView.findViewById(R.id.nfl_dal_schedule_pre_home_team_name);
                        TextView awayTeam = (TextView) wrappingView.findViewById(R.id.nfl_dal_schedule_pre_away_team_name);
                        // Despite the variable names, these two views show the date line and the
                        // time-plus-TV line.
                        TextView homeRecord = (TextView) wrappingView.findViewById(R.id.nfl_dal_schedule_pre_game_date_text);
                        TextView awayRecord = (TextView) wrappingView.findViewById(R.id.nfl_dal_schedule_pre_game_time_and_tv);

                        // checks to see if it is the home team by looking at the boolean passed in
                        if (event.is_home) {
                            Picasso.get().load(LogoFactory.logoUrl(myTeam.triCode, LogoFactory.BackgroundType.LIGHT)).
                                    into(homeImage);
                            Picasso.get().load(LogoFactory.logoUrl(event.opponent.tricode, LogoFactory.BackgroundType.LIGHT)).
                                    into(awayImage);
                            homeTeam.setText(myTeam.name);
                            awayTeam.setText(event.opponent.name);
                        } else {
                            Picasso.get().load(LogoFactory.logoUrl(myTeam.triCode, LogoFactory.BackgroundType.LIGHT)).
                                    into(awayImage);
                            Picasso.get().load(LogoFactory.logoUrl(event.opponent.tricode, LogoFactory.BackgroundType.LIGHT)).
                                    into(homeImage);
                            awayTeam.setText(myTeam.name);
                            homeTeam.setText(event.opponent.name);
                        }

                        homeRecord.setText((event.dow_month));
                        // When tv is "TNT", the second line becomes venueDateTimeNumeric + " |
                        // TNT"; when tv is null or empty, nothing is appended.
                        String tvStr = event.tv != null && event.tv.length() > 0 ? " | " + event.tv : "";
                        awayRecord.setText(event.venueDateTimeNumeric + tvStr);

                        DLog.v("Bucks_schedule", "Size is " + event.buttonsList.size());
                        // Each EventButton becomes one child of buttonContainer, in list order.
                        for (int i = 0; i < event.buttonsList.size(); i++) {
                            // gets the EventButton object for the specific button from the event
                            final GameEventCombinedData.EventButton eventButton = event.buttonsList.get(i);

                            LayoutInflater buttonFactory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                            // A non-empty ImageURL selects the image button layout; an empty one
                            // selects the plain text button.
                            if(!eventButton.ImageURL.isEmpty()){
                                LinearLayout imageView = (LinearLayout) buttonFactory.inflate(R.layout.schedule_image_button, buttonContainer, false);
                                ImageView img = (ImageView) imageView.findViewById(R.id.schedule_button_image);
                                TextView buttonLabel = (TextView) imageView.findViewById(R.id.schedule_button_title);
                                // The layout's background must be a GradientDrawable, or this cast
                                // throws ClassCastException; the stroke is 5 pixels wide, in the
                                // tint color.
                                GradientDrawable back = (GradientDrawable) imageView.getBackground();
                                back.setStroke(5, modeSwitchTintColor);
                                if (!TextUtils.isEmpty(eventButton.title)) {
                                    buttonLabel.setVisibility(View.VISIBLE);
                                    buttonLabel.setText(eventButton.title);
                                    buttonLabel.setTextColor(modeSwitchTintColor);
                                }
                                else {
                                    // With no title, the label is hidden and the bordered
                                    // background is removed, so only the image shows.
                                    buttonLabel.setVisibility(View.GONE);
                                    imageView.setBackgroundResource(0);
                                }
                                Picasso.get().load(eventButton.ImageURL).into(img);
                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View V) {
                                        // The button's ycUrl is resolved with the PUSH_TOP launch
                                        // type, as the other buttons in this adapter do.
                                        YCUrlResolver.get().resolveUrl(eventButton.ycUrl, context, URLResolver.LaunchType.PUSH_TOP);
                                    }
                                });
                                buttonContainer.addView(imageView);
                            }else{
                                TextView button = (TextView) buttonFactory.inflate(R.layout.filter_schedule_button, buttonContainer, false);
                                // The outlined style is a 5-pixel tint stroke on the drawable plus
                                // tint-colored, all-caps text.
                                GradientDrawable background = (GradientDrawable) button.getBackground();
                                background.setStroke(5, modeSwitchTintColor);
                                button.setBackground(background);
                                button.setTextColor(modeSwitchTintColor);
                                button.setAllCaps(true);
                                button.setText(eventButton.title);
                                button.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        YCUrlResolver.get().resolveUrl(eventButton.ycUrl, context, URLResolver.LaunchType.PUSH_TOP);
                                    }

                                });
                                buttonContainer.addView(button);
                            }
                        }
                        containerLayout.addView(wrappingView);

                        break;
                // Covers every non-SCHEDULED game type; the FINAL check below separates final
                // games from the rest.
                default: // live or final


                    final View wrappingView2 = cellFactory.inflate(R.layout.filter_schedule_cell_game_live_or_final, null);
                    LinearLayout buttonContainer2 = (LinearLayout)wrappingView2.findViewById(R.id.nfl_dal_schedule_button_container);
                    LinearLayout rootLayout2 = (LinearLayout)wrappingView2.findViewById(R.id.nfl_dal_schedule_root);

                    ImageView homeImage2 = (ImageView)wrappingView2.findViewById(R.id.nfl_dal_schedule_post_home_team_logo);
                    ImageView awayImage2 = (ImageView)wrappingView2.findViewById(R.id.nfl_dal_schedule_post_away_team_logo);
                    TextView homeTeam2 = (TextView) wrappingView2.findViewById(R.id.nfl_dal_schedule_post_home_team_name);
                    TextView awayTeam2 = (TextView) wrappingView2.findViewById(R.id.nfl_dal_schedule_post_away_team_name);
                    TextView homeScore2 = (TextView) wrappingView2.findViewById(R.id.nfl_dal_schedule_post_home_team_score);
                    TextView awayScore2 = (TextView) wrappingView2.findViewById(R.id.nfl_dal_schedule_post_away_team_score);
                    LinearLayout liveIndicatorBar = (LinearLayout) wrappingView2.findViewById(R.id.live_game_indicator);
                    TextView textInfo1 = (TextView) wrappingView2.findViewById(R.id.nfl_dal_schedule_post_info_one);
                    TextView textInfo2 = (TextView) wrappingView2.findViewById(R.id.nfl_dal_schedule_post_info_two);
                    TextView textInfo3 = (TextView) wrappingView2.findViewById(R.id.nfl_dal_schedule_post_info_three);

                    // Opens the same game stats screen as the preview cell, keyed by event.id.
                    rootLayout2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String id = event.id;
                            Intent gameInfoIntent = new Intent(context, GameStatsTabActivity.class);
                            gameInfoIntent.putExtra("Game stats tab activity extra game id", id);
                            context.startActivity(gameInfoIntent);
                        }
                    });



                    // Both scores are set here, for live and final games alike.
                    awayScore2.setText(event.awayScore);
                    homeScore2.setText(event.homeScore);


                    // checks to see if it is the home team by looking at the boolean passed in
                    if (event.is_home) {
                        Picasso.get().load(LogoFactory.logoUrl(myTeam.triCode, LogoFactory.BackgroundType.LIGHT)).
                                into(homeImage2);
                        Picasso.get().load(LogoFactory.logoUrl(event.opponent.tricode, LogoFactory.BackgroundType.LIGHT)).
                                into(awayImage2);
                        homeTeam2.setText(myTeam.name);
                        awayTeam2.setText(event.opponent.name);
                    } else {
                        Picasso.get().load(LogoFactory.logoUrl(myTeam.triCode, LogoFactory.BackgroundType.LIGHT)).
                                into(awayImage2);
                        Picasso.get().load(LogoFactory.logoUrl(event.opponent.tricode, LogoFactory.BackgroundType.LIGHT)).
                                into(homeImage2);
                        awayTeam2.setText(myTeam.name);
                        homeTeam2.setText(event.opponent.name);
                    }

                    // final
                    if(event.type == GameEventCombinedData.Type.FINAL){
                        wrappingView2.setBackgroundColor(context.getResources().getColor(R.color.white));
                        liveIndicatorBar.setVisibility(View.GONE);
                        textInfo1.setVisibility(View.VISIBLE);
                        textInfo1.setText(event.dow_month);
                        textInfo2.setText("@");
                        textInfo3.setText(event.gameState);
                    }else{
                        // Any other type gets the live background, a visible live bar in the tint
                        // color, and a hidden first info line.
                        wrappingView2.setBackgroundColor(context.getResources().getColor(R.color.live_schedule_background));
                        liveIndicatorBar.setVisibility(View.VISIBLE);
                        liveIndicatorBar.setBackgroundColor(modeSwitchTintColor);
                        textInfo1.setVisibility(View.GONE);
                        // For NFL the lines show down and distance plus "Ball On : " and the yard
                        // line. For NBA, quarter "Q3" and clock "5:12" give "Q3 5:12", and the
                        // third line is hidden. If neither flag is set, both lines keep their
                        // layout defaults.
                        if(Config.isNFLApp()) {
                            textInfo2.setText(event.downDistance);
                            textInfo3.setText("Ball On : " + event.yardLine);
                        } else if (Config.isNBAApp()) {
                            textInfo2.setText( (event.quarter + " " + event.clock));
                            textInfo3.setVisibility(View.GONE);

                        }
                    }

                    for (int i = 0; i < event.buttonsList.size(); i++) {
                        final GameEventCombinedData.EventButton eventButton = event.buttonsList.get(i);
                        LayoutInflater buttonFactory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                        // CURRENT games get buttons filled with the tint color and white text;
                        // every other type in this branch gets outlined buttons.
                        if(event.type == GameEventCombinedData.Type.CURRENT){

                            TextView button2 = (TextView) buttonFactory.inflate(R.layout.filter_schedule_live_state_button, buttonContainer2, false);
                            GradientDrawable background = (GradientDrawable) button2.getBackground();
                            background.setColor(modeSwitchTintColor);
                            button2.setBackground(background);
                            button2.setTextColor(Color.WHITE);
                            button2.setAllCaps(true);
                            button2.setText(eventButton.title);
                            button2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    YCUrlResolver.get().resolveUrl(eventButton.ycUrl, context, URLResolver.LaunchType.PUSH_TOP);
                                }
                            });
                            buttonContainer2.addView(button2);

                        }else{
                            TextView button2 = (TextView) buttonFactory.inflate(R.layout.filter_schedule_button, buttonContainer2, false);
                            GradientDrawable background = (GradientDrawable) button2.getBackground();
                            background.setStroke(5, modeSwitchTintColor);
                            button2.setBackground(background);
                            button2.setTextColor(modeSwitchTintColor);
                            button2.setAllCaps(true);
                            button2.setText(eventButton.title);
                            button2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    YCUrlResolver.get().resolveUrl(eventButton.ycUrl, context, URLResolver.LaunchType.PUSH_TOP);
                                }
                            });
                            buttonContainer2.addView(button2);
                        }
                    }

                    containerLayout.addView(wrappingView2);

                    break;

            } // end switch case

        } else  {
            // custom (non-game) events

            View wrappingView3 = null;

            // Both event layouts must contain every id looked up below, or findViewById returns
            // null and the next call on that view fails.
            if (mIsCarousel) wrappingView3 = cellFactory.inflate(R.layout.filter_schedule_cell_event_car, null);
            else wrappingView3 = cellFactory.inflate(R.layout.filter_schedule_cell_event, null);

            LinearLayout buttonContainer3 = (LinearLayout)wrappingView3.findViewById(R.id.nfl_dal_schedule_button_container);
            LinearLayout rootLayout3 = (LinearLayout)wrappingView3.findViewById(R.id.nfl_dal_event_root);
            ImageView thumbnail = (ImageView) wrappingView3.findViewById(R.id.nfl_dal_schedule_event_thumbnail);

            TextView textInfo12 = (TextView) wrappingView3.findViewById(R.id.nfl_dal_schedule_event_date_text);
            TextView textInfo22 = (TextView) wrappingView3.findViewById(R.id.nfl_dal_schedule_event_numeric_time);
            TextView textInfo32 = (TextView) wrappingView3.findViewById(R.id.nfl_dal_schedule_event_title);
            TextView ticketsButton = (TextView) wrappingView3.findViewById(R.id.nfl_dal_schedule_tickets_button);

            // Opens FilterEventDetailActivity through its createIntent factory with the event id.
            // Before launching, it creates idsList on the first click and fetches the
            // "listofeventids" preferences into shared.
            rootLayout3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String id = event.id;
                    Intent eventInfoIntent2 = FilterEventDetailActivity.createIntent(context, id);
                    if (idsList == null)
                        idsList = new ArrayList<>();

                    shared = context.getSharedPreferences("listofeventids",Context.MODE_PRIVATE);

                    context.startActivity(eventInfoIntent2);
                }
            });
            // The date line falls back to venueDate when dow_month is null or empty; the time line
            // below falls back to venueTime in the same way.
            if(event.dow_month != null && !event.dow_month.isEmpty()) {
                textInfo12.setText(event.dow_month);
            } else {
                textInfo12.setText(event.venueDate);
            }

            if(event.venueDateTimeNumeric != null && !event.venueDateTimeNumeric.isEmpty()) {
                textInfo22.setText(event.venueDateTimeNumeric);
            } else {
                textInfo22.setText(event.venueTime);
            }
            textInfo32.setText(event.title);
            // The thumbnail is loaded only for a non-null, non-empty image_url; otherwise it keeps
            // what the layout defines.
            if (event.image_url != null && !event.image_url.isEmpty() && event.image_url.length() > 0)
                Picasso.get().load(event.image_url).into(thumbnail);
            final boolean has_tickets_link = event.has_tickets_link;
            // The tickets button is made INVISIBLE for every event row, so it keeps its space in
            // the layout but is never shown.
            ticketsButton.setVisibility(View.INVISIBLE);

            // Event rows always use the outlined text button, even when a button has an ImageURL.
            for (int i = 0; i < event.buttonsList.size(); i++) {
                // gets the EventButton object for the specific button from the event
                final GameEventCombinedData.EventButton eventButton = event.buttonsList.get(i);

                LayoutInflater buttonFactory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                TextView button = (TextView) buttonFactory.inflate(R.layout.filter_schedule_button, buttonContainer3, false);
                GradientDrawable background = (GradientDrawable) button.getBackground();
                background.setStroke(5, modeSwitchTintColor);
                button.setBackground(background);
                button.setTextColor(modeSwitchTintColor);
                button.setAllCaps(true);
                button.setText(eventButton.title);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        YCUrlResolver.get().resolveUrl(eventButton.ycUrl, context, URLResolver.LaunchType.PUSH_TOP);
                    }
                });
                buttonContainer3.addView(button);

            }
            containerLayout.addView(wrappingView3);
        }
    }


    @Override
    public int getItemCount() {
        // One row per list entry; an empty list shows no rows.
        return eventsList.size();
    }


    /**
     * Holds only the container, because each bind inflates a new cell into it.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout containerLayout;

        public MyViewHolder(View view) {
            super(view);
            // Both container layouts must define this id, since the holder is created from either
            // one depending on mIsCarousel.
            containerLayout = (LinearLayout) view.findViewById(R.id.nfl_dal_schedule_container_layout);

        }
    }

}
