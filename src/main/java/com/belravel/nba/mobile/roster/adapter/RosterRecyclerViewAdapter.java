/*
 * Feeds a roster RecyclerView from one list of StatisticsPlayer rows, in which header rows and
 * player rows sit side by side. getItemViewType picks a layout resource id from the row's header
 * flag and the current card preset. onCreateViewHolder inflates that id and maps it to a holder
 * type, and onBindViewHolder passes the row to that holder's bind. The list, the preset and the
 * order are set from outside through updatePlayers, setPlayerCardPreset and updateSort, and
 * updateSort reorders the list in place. Holders for the default layout change their text and
 * visibility according to which app Config reports.
 */
package com.belravel.nba.mobile.roster.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.ui.recycler.Bindable;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.roster.SortRosterActivity;
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba.mobile.ui.ImageViewCircleTransformer;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * View types are layout resource ids rather than small constants, which lets onCreateViewHolder
 * inflate the view type directly.
 */
public class RosterRecyclerViewAdapter extends RecyclerView.Adapter<Bindable<StatisticsPlayer>> {
    /**
     * The list is kept by reference, so after updatePlayers the adapter shares the caller's list
     * and updateSort reorders that same list; each entry's index is its adapter position, headers
     * included.
     */
    private ArrayList<StatisticsPlayer> players;
    /**
     * Click handler for default-layout rows; it is set only when the context itself implements
     * View.OnClickListener and stays null otherwise.
     */
    private View.OnClickListener listener;
    private Context context;
    /**
     * Chooses the layout of every non-header row; it stays DEFAULT until setPlayerCardPreset is
     * called.
     */
    private RosterRecyclerViewAdapter.PlayerCardPreset playerCardPreset = RosterRecyclerViewAdapter.PlayerCardPreset.DEFAULT;

    public RosterRecyclerViewAdapter(Context context) {
        this.context = context;
        players = new ArrayList<>();

        if (context instanceof View.OnClickListener) {
            listener = (View.OnClickListener) context;
        }

        // Each comparator orders rows by section first and then by one string key, so sorting
        // keeps rows grouped by section and only reorders them within a section.
        nameComparator = new Comparator<StatisticsPlayer>() {
            @Override
            public int compare(StatisticsPlayer o1, StatisticsPlayer o2) {
                return compareTwoValues(o1.sectionOrder, o2.sectionOrder, o1.name_rank, o2.name_rank);
            }
        };

        numberComparator = new Comparator<StatisticsPlayer>() {
            @Override
            public int compare(StatisticsPlayer o1, StatisticsPlayer o2) {
                return compareTwoValues(o1.sectionOrder, o2.sectionOrder, o1.number_rank, o2.number_rank);
            }
        };

        positionComparator = new Comparator<StatisticsPlayer>() {
            @Override
            public int compare(StatisticsPlayer o1, StatisticsPlayer o2) {
                return compareTwoValues(o1.sectionOrder, o2.sectionOrder, o1.position, o2.position);
            }
        };
    }

    /**
     * Returns a negative, zero or positive number, like compareTo: the section order decides and
     * the strings are compared only on a tie. Example: sections 1 and 2 give a negative result
     * whatever the strings are; sections 2 and 2 with "Adams" and "Baker" give a negative result
     * from the string comparison. All four arguments must be non-null, because compareTo on null
     * throws NullPointerException.
     */
    public static int compareTwoValues(Integer o1, Integer o2, String s1, String s2) {
        int a = o1.compareTo(o2); // compare sections first
        if(a != 0)
            return a;
        // String.compareTo compares by char value and is case-sensitive, so "Zed" sorts before
        // "adam".
        return s1.compareTo(s2);  // if sections are the same, sort alphabetically
    }

    /**
     * getItemViewType reads the preset each time it is called, so the new value affects view types
     * requested after this call.
     */
    public void setPlayerCardPreset(String playerCardPreset) {
        this.playerCardPreset = RosterRecyclerViewAdapter.PlayerCardPreset.getEnumFromString(playerCardPreset);
    }

    private enum PlayerCardPreset {
        DEFAULT,
        F2,
        F35,
        NFL_F1;

        /**
         * Matching is exact and case-sensitive, so "f2" maps to DEFAULT, as does any unlisted
         * string; a null string throws NullPointerException because a switch on a String
         * dereferences it.
         */
        private static PlayerCardPreset getEnumFromString(String presetString) {
            switch(presetString) {
                case "F2":
                    return F2;
                case "F35":
                    return F35;
                case "NFL_F1":
                    return NFL_F1;
                default:
                    return DEFAULT;
            }
        }
    }

    /**
     * The adapter keeps this very list object, so later changes the caller makes to it show up in
     * getItemCount and in binding.
     */
    public void updatePlayers(ArrayList<StatisticsPlayer> players) {
        this.players = players;
    }

    /**
     * Collections.sort is stable, so rows with equal section and key keep their earlier relative
     * order; header rows are sorted by the same comparator as players. A value not listed here
     * leaves the list as it is, and a null selection throws NullPointerException from the switch.
     */
    public void updateSort(SortRosterActivity.SortSelection selectedValue) {
        switch (selectedValue) {
            case NAME: Collections.sort(players, nameComparator); break;
            case POSITION: Collections.sort(players, positionComparator); break;
            case NUMBER: Collections.sort(players, numberComparator); break;
        }
    }

    /**
     * Built once in the constructor; they compare section order and then name rank, number rank or
     * position respectively.
     */
    private Comparator<StatisticsPlayer> nameComparator;
    private Comparator<StatisticsPlayer> numberComparator;
    private Comparator<StatisticsPlayer> positionComparator;

    @Override
    public Bindable<StatisticsPlayer> onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View layout = LayoutInflater.from(context).inflate(viewType, viewGroup, false);
        switch (viewType) {
            case R.layout.card_roster_nfl_f1_player_layout:
                return new PlayerNFLF1ViewHolder(layout, listener);
            case R.layout.card_roster_f35_player_layout:
                return new PlayerF35ViewHolder(layout, listener);
            case R.layout.card_roster_f2_player_layout:
                return new PlayerF2ViewHolder(layout, listener);
            // Header holders receive no listener.
            case R.layout.roster_section_header:
                return new HeaderViewHolder(layout);
            case R.layout.roster_player:
            default:
                return new PlayerViewHolder(layout, listener);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (players.get(position).isHeader()) {
            return R.layout.roster_section_header;
        }
        switch (playerCardPreset) {
            case NFL_F1:
                return R.layout.card_roster_nfl_f1_player_layout;
            case F35:
                return R.layout.card_roster_f35_player_layout;
            case F2:
                return R.layout.card_roster_f2_player_layout;
            default:
                return R.layout.roster_player;
        }
    }

    @Override
    public void onBindViewHolder(Bindable<StatisticsPlayer> viewHolder, final int position) {
        // The holder was created for this row's view type, so a header row reaches
        // HeaderViewHolder.bind and a player row reaches the matching player holder.
        viewHolder.bind(players.get(position));
    }

    @Override
    public int getItemCount() {
        // Header rows count too, since they are entries in the same list.
        return players.size();
    }

    /**
     * Shows only the heading text of its StatisticsPlayer entry.
     */
    static class HeaderViewHolder extends Bindable<StatisticsPlayer> {
        @BindView(R.id.heading)
        TextView mHeading;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind fills mHeading through the matching ViewBinding class, which
            // requires a view with id heading in the layout.
            ButterKnife.bind(this, itemView);
        }

        public void bind(StatisticsPlayer headerPlayer) {
            mHeading.setText(headerPlayer.heading);
        }
    }


    /**
     * One default layout serves several leagues; bind hides, reuses or relabels its views
     * according to which Config check is true.
     */
    public static class PlayerViewHolder extends Bindable<StatisticsPlayer> {
        private final Context context;
        public TextView rosterPlayerNumber;
        public TextView rosterPlayerName;
        public TextView rosterPlayerCollege;
        public View rosterPositionDot;
        public TextView rosterPlayerHeight;
        public TextView rosterPlayerClass;
        public TextView rosterPlayerWeight;
        public ImageView rosterPlayerThumb;
        public TextView rosterPlayerPosition;
        public View rosterHeightDot;


        /**
         * listener may be null; when present it is the adapter's shared handler and receives the
         * row view, which bind tags with its player.
         */
        public PlayerViewHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            // The context is kept so the image load can be skipped when the view has none.
            context = itemView.getContext();

            rosterPlayerNumber = itemView.findViewById(R.id.roster_player_number);
            rosterPlayerName = itemView.findViewById(R.id.roster_player_name);
            rosterPlayerCollege = itemView.findViewById(R.id.roster_player_college);
            rosterPositionDot = itemView.findViewById(R.id.roster_position_dot);
            rosterPlayerHeight = itemView.findViewById(R.id.roster_player_height);
            rosterPlayerClass = itemView.findViewById(R.id.roster_player_class);
            rosterPlayerWeight = itemView.findViewById(R.id.roster_player_weight);
            rosterPlayerThumb = itemView.findViewById(R.id.roster_player_thumb);
            rosterPlayerPosition = itemView.findViewById(R.id.roster_player_position);
            rosterHeightDot = itemView.findViewById(R.id.roster_height_dot);

            itemView.setOnClickListener(listener);
        }

        public void bind(StatisticsPlayer player) {
            rosterPlayerName.setText(player.name);

            // In the NFL app the position and both separator dots are hidden, and the later
            // !Config.isNFLApp() check keeps the height dot from being shown again.
            if (Config.isNFLApp()) {
                rosterPlayerPosition.setVisibility(View.GONE);
                rosterPositionDot.setVisibility(View.GONE);
                rosterHeightDot.setVisibility(View.GONE);
            }

            // NRL rows show no number, and the name loses its margins: its layout params are
            // replaced with new wrap-content LinearLayout.LayoutParams whose four margins are all
            // zero.
            if (Config.isNRLApp()) {
                rosterPlayerNumber.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutparams.setMargins(0, 0, 0, 0);
                rosterPlayerName.setLayoutParams(layoutparams);
            } else {
                if (Config.isNCAAApp()) {
                    // A number counts as present only when it is non-null, not "*" and not empty;
                    // for example "*" hides the number view and "12" shows "12".
                    if (player.number!=null && !"*".equals(player.number) && !"".equals(player.number)) {
                        rosterPlayerNumber.setText(player.number);
                        rosterPlayerNumber.setVisibility(View.VISIBLE);
                    } else {
                        rosterPlayerNumber.setVisibility(View.GONE);
                    }
                } else if (rosterPlayerNumber != null){
                    // Other apps show number and position together, so number "23" and position
                    // "G" give "23 G"; the null check covers layouts without a number view.
                    rosterPlayerNumber.setText(String.format("%s %s", player.number, player.position));
                }
            }

            // Big East rows put the player's year in the college view and hide the position dot.
            if (Config.isBigEastApp()) {
                rosterPlayerCollege.setText(player.year);
                rosterPositionDot.setVisibility(View.GONE);
            } else {
                // Hockey rows reuse views: the college view shows "height weight", the height view
                // shows the stat line in bold, and position, position dot and weight are hidden.
                if (Config.isNHLApp() || Config.isAHLApp()) {
                    rosterPlayerCollege.setText(String.format("%s %s", player.height, player.weight));
                    rosterPlayerHeight.setText(player.statLine);
                    rosterPlayerHeight.setTypeface(Typeface.DEFAULT_BOLD);
                    rosterPlayerPosition.setVisibility(View.GONE);
                    rosterPositionDot.setVisibility(View.GONE);
                    rosterPlayerWeight.setVisibility(View.GONE);
                } else if (Config.isNRLApp()) {
                    rosterPlayerCollege.setText(String.format("%s", player.position));
                    rosterPlayerHeight.setText(player.weight);
                    rosterPlayerPosition.setVisibility(View.VISIBLE);
                    rosterPlayerPosition.setText(player.height);
                    rosterPositionDot.setVisibility(View.VISIBLE);
                    rosterPlayerWeight.setVisibility(View.GONE);
                } else if (Config.isNCAAApp()) {
                    rosterPlayerCollege.setText(player.college);
                    rosterPlayerPosition.setText(player.position);
                    // The class and its separator dot appear only for a non-null, non-empty year;
                    // otherwise both are hidden.
                    if (player.year != null && !"".equals(player.year)) {
                        rosterPlayerClass.setText(player.year);
                        rosterPlayerClass.setVisibility(View.VISIBLE);
                        rosterPositionDot.setVisibility(View.VISIBLE);
                    } else {
                        rosterPlayerClass.setVisibility(View.GONE);
                        rosterPositionDot.setVisibility(View.GONE);
                    }
                } else if (Config.isAFLApp()) {
                    rosterPositionDot.setVisibility(View.GONE);
                    rosterHeightDot.setVisibility(View.GONE);
                    rosterPlayerCollege.setText(player.position);
                    rosterPlayerNumber.setText(player.number);
                } else {
                    // NBL rows leave college and position unset and hide the position dot; the
                    // other apps that reach this branch fill college and position.
                    if (!Config.isNBLApp()) {
                        rosterPlayerCollege.setText(player.college);
                        rosterPlayerPosition.setText(player.position);
                    } else {
                        rosterPositionDot.setVisibility(View.GONE);
                    }
                    rosterPlayerHeight.setText(player.height);
                    rosterPlayerWeight.setText(player.weight);

                    // The dot between height and weight is made visible only when both values are
                    // non-empty and the app is not NFL; this branch never hides it.
                    if (!Config.isNFLApp() && player.height != null && player.height.length() > 0 &&
                            (player.weight != null && !"".equalsIgnoreCase(player.weight))) {
                        rosterHeightDot.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Picasso gets an image only for a non-empty URL; otherwise the recycled thumbnail
            // is cleared and any pending load for it is cancelled.
            if (!TextUtils.isEmpty(player.imageUrl) && rosterPlayerThumb != null && context != null) {
                Picasso
                    .get()
                    .load(player.imageUrl)
                    .into(rosterPlayerThumb);
            } else if (rosterPlayerThumb != null) {
                Picasso.get().cancelRequest(rosterPlayerThumb);
                rosterPlayerThumb.setImageDrawable(null);
            }

            // Tags the row with the player now bound to it; because views are recycled, the tag
            // always matches the latest bind.
            itemView.setTag(player);
        }
    }

    /**
     * Card row for the F2 preset, with a white background, a faded position, one info line and a
     * click that opens the player's card link or profile.
     */
    public static class PlayerF2ViewHolder extends Bindable<StatisticsPlayer> {
        private final Context context;
        public TextView playerName;
        public TextView playerInfo;
        public TextView playerPosition;
        ImageView playerImage;

        public PlayerF2ViewHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            context = itemView.getContext();

            this.playerName = itemView.findViewById(R.id.card_roster_player_name);
            this.playerInfo = itemView.findViewById(R.id.card_roster_player_info);
            this.playerImage = itemView.findViewById(R.id.card_roster_player_image);
            this.playerPosition = itemView.findViewById(R.id.card_roster_player_position);
        }

        public void bind(StatisticsPlayer player) {
            this.itemView.setBackgroundColor(Color.WHITE);
            this.playerName.setText(player.name);
            this.playerPosition.setText(player.position);
            // An alpha of 0.15 draws the position at 15% opacity.
            this.playerPosition.setAlpha(0.15f);
            // Example: number "23", height "6-8" and weight "220" give "#23 6-8, 220"; string
            // concatenation turns a null field into "null".
            String playerInfoString = "#" + player.number +  " " + player.height + ", " + player.weight;
            this.playerInfo.setText(playerInfoString);

            // The URL is trimmed before the emptiness test, so a URL of only spaces clears the
            // image; imageUrl must be non-null, since trim is called on it directly.
            if (!TextUtils.isEmpty(player.imageUrl.trim())) {
                Picasso
                        .get()
                        .load(player.imageUrl.trim())
                        .into(this.playerImage);
            } else {
                // Cancelling and clearing keep a recycled card from showing an earlier player's
                // image or receiving a late load for it.
                Picasso.get().cancelRequest(this.playerImage);
                this.playerImage.setImageDrawable(null);
            }

            // Each bind sets a new listener that replaces the previous one, so a click always acts
            // on the player bound last. A non-empty clickthrough URL is passed to YCUrlResolver
            // with the holder's context; otherwise PlayerActivity opens for player.id.
            itemView.setOnClickListener((View v) -> {
                if(!TextUtils.isEmpty(player.getCardData().getClickthroughURL())) {
                    YCUrlResolver.get().resolveUrl(player.getCardData().getClickthroughURL(), this.context);
                } else {
                    context.startActivity(PlayerActivity.getIntent(context, player.id));
                }
            });
        }
    }

    /**
     * Card row for the F35 preset; it works like the F2 card, but the number has its own view and
     * the info line holds only height and weight.
     */
    public static class PlayerF35ViewHolder extends Bindable<StatisticsPlayer> {
        private final Context context;
        public TextView playerName;
        public TextView playerInfo;
        public TextView playerNumber;
        public TextView playerPosition;
        ImageView playerImage;

        public PlayerF35ViewHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            context = itemView.getContext();

            this.playerName = itemView.findViewById(R.id.card_roster_player_name);
            this.playerInfo = itemView.findViewById(R.id.card_roster_player_info);
            this.playerNumber = itemView.findViewById(R.id.card_roster_player_number);
            this.playerImage = itemView.findViewById(R.id.card_roster_player_image);
            this.playerPosition = itemView.findViewById(R.id.card_roster_player_position);
        }

        public void bind(StatisticsPlayer player) {
            this.itemView.setBackgroundColor(Color.WHITE);
            this.playerName.setText(player.name);
            this.playerNumber.setText(player.number);
            this.playerPosition.setText(player.position);
            this.playerPosition.setAlpha(0.15f);
            // Example: height "6-8" and weight "220" give "6-8, 220".
            String playerInfoString = player.height + ", " + player.weight;
            this.playerInfo.setText(playerInfoString);

            // As on the F2 card, the trimmed URL decides between loading and clearing, and
            // imageUrl must be non-null.
            if (!TextUtils.isEmpty(player.imageUrl.trim())) {
                Picasso
                        .get()
                        .load(player.imageUrl.trim())
                        .into(this.playerImage);
            } else {
                Picasso.get().cancelRequest(this.playerImage);
                this.playerImage.setImageDrawable(null);
            }

            // Rebinding replaces the listener; the clickthrough URL takes precedence, and the
            // player profile opens otherwise.
            itemView.setOnClickListener((View v) -> {
                if(!TextUtils.isEmpty(player.getCardData().getClickthroughURL())) {
                    YCUrlResolver.get().resolveUrl(player.getCardData().getClickthroughURL(), this.context);
                } else {
                    context.startActivity(PlayerActivity.getIntent(context, player.id));
                }
            });
        }
    }

    /**
     * Card row for the NFL_F1 preset, with one view per field and an image passed through a
     * transformer.
     */
    public static class PlayerNFLF1ViewHolder extends Bindable<StatisticsPlayer> {
        private final Context context;
        public TextView playerName;
        public TextView playerAge;
        public TextView playerHeight;
        public TextView playerWeight;
        public TextView playerNumber;
        public TextView playerPosition;
        public TextView playerCollege;
        public TextView playerExperience;
        ImageView playerImage;


        public PlayerNFLF1ViewHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            context = itemView.getContext();

            this.playerName = itemView.findViewById(R.id.card_roster_player_name);
            this.playerAge = itemView.findViewById(R.id.card_roster_player_age);
            this.playerHeight = itemView.findViewById(R.id.card_roster_player_height);
            this.playerWeight = itemView.findViewById(R.id.card_roster_player_weight);
            this.playerNumber = itemView.findViewById(R.id.card_roster_player_number);
            this.playerImage = itemView.findViewById(R.id.card_roster_player_image);
            this.playerPosition = itemView.findViewById(R.id.card_roster_player_position);
            this.playerCollege = itemView.findViewById(R.id.card_roster_player_college);
            this.playerExperience = itemView.findViewById(R.id.card_roster_player_experience);
        }

        public void bind(StatisticsPlayer player) {
            this.itemView.setBackgroundColor(Color.WHITE);

            // This card shows fullName rather than name.
            this.playerName.setText(player.fullName);
            this.playerNumber.setText(player.number);
            this.playerPosition.setText(player.position);

            this.playerAge.setText(player.age);
            this.playerHeight.setText(player.height);
            this.playerWeight.setText(player.weight);
            this.playerCollege.setText(player.college);
            this.playerExperience.setText(player.experience);

            // The loaded image goes through ImageViewCircleTransformer before it is set; an empty
            // or all-space URL clears the image instead.
            if (!TextUtils.isEmpty(player.imageUrl.trim())) {
                Picasso
                        .get()
                        .load(player.imageUrl.trim())
                        .transform(new ImageViewCircleTransformer())
                        .into(this.playerImage);
            } else {
                Picasso.get().cancelRequest(this.playerImage);
                this.playerImage.setImageDrawable(null);
            }

            // Same click rule as the other cards: the card's clickthrough URL when it is
            // non-empty, otherwise the player's profile by id.
            itemView.setOnClickListener((View v) -> {
                if(!TextUtils.isEmpty(player.getCardData().getClickthroughURL())) {
                    YCUrlResolver.get().resolveUrl(player.getCardData().getClickthroughURL(), this.context);
                } else {
                    context.startActivity(PlayerActivity.getIntent(context, player.id));
                }
            });
        }
    }
}
