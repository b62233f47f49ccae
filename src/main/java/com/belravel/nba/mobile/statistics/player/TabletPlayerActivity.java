/*
 * Shows one player's profile page: the player card, bio, related media, season and career bar
 * graphs and stat tables. It also lets the D League build mark the player as a favourite. Extras
 * read in onCreate set the player id and optional image URL and favourite candidates.
 * populateViews binds the layout, loadWithNode parses the loaded Node into PlayerData, and
 * populate fills every view from that data, so populate and getAdobePageDetail need loadWithNode
 * to have run first. In the D League build, favourites are read from a private file in onCreate,
 * toggled from the options menu, and written back in onPause.
 */
package com.belravel.nba.mobile.statistics.player;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.ui.tablet.StatsGroupStatRow;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.gamestats.player.fragment.StatsGroupView;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.personalization.data.FavoritePlayer;
import com.belravel.nba.mobile.social.ShareLauncher;
import com.belravel.nba.mobile.social.hub.TwitterKitData;
import com.belravel.nba.mobile.statistics.player.data.PlayerData;
import com.belravel.nba.mobile.statistics.player.data.PlayerStatSection;
import com.belravel.nba.mobile.statistics.player.data.RecentGameStats;
import com.belravel.nba.mobile.util.config.Config;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * The registration callbacks do nothing, while both settings-update callbacks only log and hide
 * the spinner, whether the update succeeded or failed.
 */
public class TabletPlayerActivity extends LoadingActivity implements AdobeManager.LoadingAdobeTracker, BetterC2DMManager.RegistrationListener {

    /**
     * Key in the default shared preferences; once it is true, the phone overlay in populate is not
     * shown again.
     */
    private final static String OVERLAY_ACK = "d league player page overlay ack";

    /**
     * Extra key for the player id; onCreate keeps the value only when it is non-empty.
     */
    public static final String EXTRA_ID = "Player activity extra player id";
    private String playerId;

    /**
     * Extra key for a card image URL supplied by the caller. When present, populateViews loads it
     * and populate skips the card's own image_url.
     */
    public static String IMAGE_URL = "tablet player activity imageUrl data";
    private String imageUrl;
    /**
     * Parsed page model; null until loadWithNode runs.
     */
    private PlayerData data;

    private TextView playerCardName;
    private TextView playerCardCollege;
    private TextView playerCardBirthday;
    private TextView playerCardExperience;
    private TextView playerCardAge;
    private TextView playerCardBasicInfo;
    private TextView playerCardNumber;
    private TextView playerCardPosition;
    private ImageView playerCardImage;
    private ImageView playerCardHiResImg;
    /**
     * Six heading/value slots, filled in order one to six by populateViews.
     */
    private ArrayList<PlayerCardStat> stats;

    private LinearLayout statsFrame;

    private View relatedMediaButtonFrame;
    private TextView relatedMediaButton;

    @BindView(R.id.player_read_more_label)
    TextView playerReadMoreLabel;

    @BindView(R.id.player_twitter_label)
    TextView playerTwitterLabel;

    /**
     * Only one of the two graphs is shown at a time; onClick swaps them when the segment buttons
     * are tapped.
     */
    private VerticalBarStatView seasonBarGraph;
    private VerticalBarStatView careerBarGraph;

    /**
     * Segment buttons above the graphs; their labels come from each graph's heading.
     */
    private TextView segLeft;
    private TextView segRight;

    @BindView(R.id.player_activity_bio_card)
    CardView playerBioCard;

    @BindView(R.id.player_activity_bio_card_text)
    TextView playerActivityBioCardText;

    @BindView(R.id.player_activity_bio_card_layout)
    RelativeLayout playerActivityBioCardLayout;

    private ShareLauncher mShareLauncher;

    /**
     * Display width in pixels, read in onCreate; addMediaItem gives each grid card width /
     * columns.
     */
    private int width;

    /**
     * Favourite candidate passed directly as an extra; it is preferred over searching players when
     * adding a favourite.
     */
    private FavoritePlayer player;
    /**
     * Whether playerId is in selectedFavorites; it drives the star icon and which way the menu
     * toggles.
     */
    private boolean isFavorite;
    /**
     * Candidate list searched by playerId when no single player extra was given.
     */
    private ArrayList<FavoritePlayer> players;
    /**
     * Favourites read from FAV_PLAYER_FILE_NAME in onCreate and written back in onPause; it starts
     * empty if the file can't be read.
     */
    private ArrayList<FavoritePlayer> selectedFavorites;
    public static final String EXTRA_PLAYER = "Player activity extra player";
    public static final String LEAGUE_PLAYER_LIST = "Player activity extra player list";
    public final static String FAV_PLAYER_FILE_NAME = "fav_players";

    /**
     * Set only when the loaded node has PlayerCard/TwitterKit; otherwise it stays null.
     */
    private TwitterKitData twitterKitData;


    /**
     * Builds a launch intent that carries only the player id, with no image URL or favourite
     * extras.
     */
    public static Intent getIntent(Context context, String playerId)
    {
        Intent i = new Intent(context,TabletPlayerActivity.class);
        i.putExtra(EXTRA_ID, playerId);
        return i;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Extras are read before super.onCreate, so any overridden hook the base class calls, such
        // as getLoadingId, already sees playerId and imageUrl.
        Intent intent = getIntent();
        if (intent != null) {

            Bundle extras = intent.getExtras();
            if (extras != null) {

                // An empty id is ignored, which leaves playerId null.
                if(!TextUtils.isEmpty(extras.getString(EXTRA_ID))){
                    playerId = extras.getString(EXTRA_ID);
                }
                if(extras.containsKey(IMAGE_URL)){
                    imageUrl = extras.getString(IMAGE_URL);
                }

                if (extras.containsKey(LEAGUE_PLAYER_LIST)){
                    // The serializable list is cast unchecked to a list of FavoritePlayer.
                    players = (ArrayList<FavoritePlayer>) extras.getSerializable(LEAGUE_PLAYER_LIST);
                }

                if (extras.containsKey(EXTRA_PLAYER)){
                    player = (FavoritePlayer) extras.getSerializable(EXTRA_PLAYER);
                }
            }

        }

        super.onCreate(savedInstanceState);

        mShareLauncher = new ShareLauncher(this, getAnalyticsMajorString(), getAnalyticsMinorString());

        // Screen width in pixels, taken once at creation; later grid sizing uses this value.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;

        if (Config.isNBADLeagueApp()) {
            isFavorite = false;
            // Starts as an empty list, so a missing or unreadable file gives no favourites instead
            // of a null list.
            selectedFavorites = new ArrayList<>();

            try {
                FileInputStream fis = openFileInput(FAV_PLAYER_FILE_NAME);
                ObjectInputStream ois = new ObjectInputStream(fis);
                // Replaces the empty list only when the whole object reads back; any IO or class
                // error keeps the empty list.
                selectedFavorites = (ArrayList<FavoritePlayer>) ois.readObject();

                ois.close();
                fis.close();
            } catch (IOException | ClassNotFoundException e) {
                e.printStackTrace();
            }

            // Matches by playerID string; the first match sets the flag.
            for (FavoritePlayer pl : selectedFavorites) {
                if (playerId.equals(pl.playerID)) {
                    isFavorite = true;
                    break;
                }
            }

        }

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        if (Config.isNBADLeagueApp()) {

            // The favourite menu is inflated on the first prepare pass only. The full star is set only when
            // favourited; otherwise the menu resource's own icon is used. Either way the icon is
            // tinted afterwards.
            if (menu.findItem(R.id.action_favorite) == null) {
                getMenuInflater().inflate(R.menu.favorite_activity, menu);
            }
            MenuItem item = menu.findItem(R.id.action_favorite);

            if (item != null) {
                if (isFavorite) {
                    item.setIcon(R.drawable.icon_star_full);
                }

                YinzMenuActivity.tintMenuIcon(this, item);
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (Config.isNBADLeagueApp()) {

            // Each tap toggles the favourite state, updates the in-memory list and push
            // registration, logs analytics, then redraws the star. The list reaches disk only in
            // onPause.
            if (item.getItemId() == R.id.action_favorite) {
                // Removing from favorites
                if (isFavorite) {

                    for (FavoritePlayer pl : selectedFavorites) {
                        if (playerId.equals(pl.playerID)) {

                            // The break right after this removal ends the loop before the for-each
                            // iterator can notice the list changed.
                            selectedFavorites.remove(pl);

                            BetterC2DMManager.removeFavoritePlayer(pl, this);
                            AnalyticsManager.registerPlayerUnFavorite(getAnalyticsMajorString(), getAnalyticsMinorString(), playerId);
                            isFavorite = false;
                            break;
                        }
                    }
                }
                // Adding to favorites
                else {
                    // The player extra wins. The players list is searched only when no single
                    // player was passed; if neither holds this id, nothing changes and the star
                    // stays empty.
                    if (player != null) {
                        selectedFavorites.add(player);
                        BetterC2DMManager.addFavoritePlayer(player, this);
                        AnalyticsManager.registerPlayerFavorite(getAnalyticsMajorString(), getAnalyticsMinorString(), playerId);
                        isFavorite = true;

                    }
                    else if (players != null) {
                        for (FavoritePlayer p : players) {
                            if (playerId.equals(p.playerID)) {

                                selectedFavorites.add(p);
                                BetterC2DMManager.addFavoritePlayer(p, this);
                                AnalyticsManager.registerPlayerFavorite(getAnalyticsMajorString(), getAnalyticsMinorString(), playerId);

                                isFavorite = true;
                                break;
                            }
                        }
                    }
                }
                // Setting the player icon based on favorites
                item.setIcon((isFavorite) ? R.drawable.icon_star_full : R.drawable.icon_star_empty);
                // Retints after each icon swap, because setIcon replaces the tinted drawable.
                YinzMenuActivity.tintMenuIcon(this, item);
                return true;
            }
        }

        // Returns false for every item not handled here, including all items in non-D League
        // builds, so other handlers can act on them.
        return false;
    }

    @Override
    protected void onPause() {

        // Saving data
        if (Config.isNBADLeagueApp()) {
            // MODE_PRIVATE overwrites the whole file with the current list on each pause, so the
            // last pause before exit decides what onCreate reads next time.
            try {
                FileOutputStream fos = openFileOutput(FAV_PLAYER_FILE_NAME, Context.MODE_PRIVATE);
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(selectedFavorites);
                oos.close();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        super.onPause();

    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.tablet_player_activity);

        // Binding must follow setContentView, because ButterKnife looks up the annotated views in
        // the layout just set.
        ButterKnife.bind(this);

        // The bio card starts hidden; populate shows it only when there is bio text to put in it.
        if(playerBioCard != null){
            playerBioCard.setVisibility(View.GONE);
        }

        relatedMediaButton = (TextView) findViewById(R.id.player_activity_related_media_button);
        if(relatedMediaButton != null) {
            // The news icon is wrapped and mutated before tinting, so the tint does not spread to
            // other users of the same resource.
            Drawable drawable = getResources().getDrawable(R.drawable.icon_news);
            if (drawable != null) {
                Drawable wrapped = DrawableCompat.wrap(drawable).mutate();
                int tint = getResources().getColor(R.color.related_media_text_tint);
                DrawableCompat.setTint(wrapped, tint);

                relatedMediaButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                relatedMediaButton.setCompoundDrawablePadding(dpToPx(5));
            }
        }
        relatedMediaButtonFrame = findViewById(R.id.player_activity_related_media_button_frame);


        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.icon_twitter);

        if (playerTwitterLabel != null && drawable != null) {

            Drawable wrapped = DrawableCompat.wrap(drawable).mutate();

            int tint = Color.parseColor("#4099FF");
            DrawableCompat.setTint(wrapped, tint);

            playerTwitterLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            playerTwitterLabel.setCompoundDrawablePadding(dpToPx(2));

        }

        if (playerReadMoreLabel != null) {

            playerReadMoreLabel.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.icon_add,0);
            playerReadMoreLabel.setCompoundDrawablePadding(dpToPx(2));

            ((ViewGroup) playerReadMoreLabel.getParent()).invalidate();

        }

        playerCardName = (TextView) findViewById(R.id.player_activity_player_card_name);

        playerCardBasicInfo = (TextView) findViewById(R.id.player_activity_player_basic_info);
        playerCardCollege = (TextView) findViewById(R.id.player_activity_player_card_college);
        playerCardBirthday = (TextView) findViewById(R.id.player_activity_player_card_birthday);
        playerCardExperience = (TextView) findViewById(R.id.player_activity_player_card_experience);
        playerCardAge = (TextView) findViewById(R.id.player_activity_player_card_age);

        playerCardImage = (ImageView) findViewById(R.id.player_activity_player_card_image);

        playerCardHiResImg = (ImageView) findViewById(R.id.hi_res_player_card_image);

        playerCardPosition = (TextView) findViewById(R.id.player_activity_player_card_position);
        playerCardNumber = (TextView) findViewById(R.id.player_activity_player_card_number);

        // The six slots are added in a fixed order, so leader stat i in populate goes into slot i.
        stats = new ArrayList<PlayerCardStat>();
        stats.add(new PlayerCardStat(
                (TextView) findViewById(R.id.player_activity_player_card_stat_one),
                (TextView) findViewById(R.id.player_activity_player_card_heading_one)));
        stats.add(new PlayerCardStat(
                (TextView) findViewById(R.id.player_activity_player_card_stat_two),
                (TextView) findViewById(R.id.player_activity_player_card_heading_two)));
        stats.add(new PlayerCardStat(
                (TextView) findViewById(R.id.player_activity_player_card_stat_three),
                (TextView) findViewById(R.id.player_activity_player_card_heading_three)));
        stats.add(new PlayerCardStat(
                (TextView) findViewById(R.id.player_activity_player_card_stat_four),
                (TextView) findViewById(R.id.player_activity_player_card_heading_four)));
        stats.add(new PlayerCardStat(
                (TextView) findViewById(R.id.player_activity_player_card_stat_five),
                (TextView) findViewById(R.id.player_activity_player_card_heading_five)));
        stats.add(new PlayerCardStat(
                (TextView) findViewById(R.id.player_activity_player_card_stat_six),
                (TextView) findViewById(R.id.player_activity_player_card_heading_six)));

        seasonBarGraph = (VerticalBarStatView) findViewById(R.id.season_bar_stat_view);
        careerBarGraph = (VerticalBarStatView) findViewById(R.id.career_bar_stat_view);

        segLeft = (TextView) findViewById(R.id.button_seg_left);
        segRight = (TextView) findViewById(R.id.button_seg_right);

        statsFrame = (LinearLayout) findViewById(R.id.player_activity_stats_frame);

        // Either segment button may be absent from a layout variant, so each is wired only if
        // found.
        if(segRight != null){
            segRight.setOnClickListener(this);
        }

        if(segLeft != null) {
            segLeft.setOnClickListener(this);
            // The season segment starts selected.
            segLeft.setSelected(true);
        }

        // Loads the caller's image into the card now, before the page data arrives.
        if(!TextUtils.isEmpty(imageUrl)){
            Picasso.get().load(imageUrl).into(playerCardImage);
        }
    }

    @Override
    protected String getLoadingId() {
        // The player id doubles as the loading id for the base class.
        return playerId;
    }

    @Override
    protected void loadWithNode(Node node) {
        // Parses the whole response; Twitter data is read separately and only if the
        // PlayerCard/TwitterKit path exists.
        data = new PlayerData(node);

        if(node.hasChildWithName("PlayerCard")) {
            Node playerCardNode = node.getChildWithName("PlayerCard");
            if(playerCardNode.hasChildWithName("TwitterKit")) {
                twitterKitData = new TwitterKitData(playerCardNode.getChildWithName("TwitterKit"));
            }
        }
    }

    @Override
    protected void populate() {
        // The base populate runs first, then this one fills the views from data set by
        // loadWithNode.
        super.populate();

        final SharedPreferences sharedPreferences;

        if (Config.isNBADLeagueApp()) {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            boolean playerPageOverlayAcked = sharedPreferences.getBoolean(OVERLAY_ACK, false);
            // The one-time overlay appears only on phones in the D League build, until the user
            // taps it once.
            if (!Config.isTABLET && !playerPageOverlayAcked) {

                final ViewGroup viewGroup = (ViewGroup) superFindViewById(android.R.id.content);
                final ImageView imageView = new ImageView(this);
                // A full-screen ImageView added to the root content view covers the whole page;
                // being clickable, it takes every tap until dismissed.
                viewGroup.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.my_feed_player_page_overlay));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setClickable(true);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Stores the acknowledgement before removing the overlay, so it is not
                        // shown on later visits.
                        sharedPreferences.edit().putBoolean(OVERLAY_ACK, true).apply();
                        viewGroup.removeView(imageView);
                        viewGroup.invalidate();
                    }
                });

                viewGroup.invalidate();
            }
        }

        if (playerReadMoreLabel != null) {

            // The "read more" label appears only when a long bio exists for the dialog to show.
            if (TextUtils.isEmpty(data.player_card.long_bio)) {
                playerReadMoreLabel.setVisibility(View.GONE);
            }
            else {
                playerReadMoreLabel.setVisibility(View.VISIBLE);
            }
        }

        // The related-media frame follows the unfiltered media list; the button itself is hidden
        // further down when the filtered list is empty.
        if(data.mediaItems.isEmpty()){
            relatedMediaButtonFrame.setVisibility(View.GONE);
        }
        else{
            relatedMediaButtonFrame.setVisibility(View.VISIBLE);
        }

        if (playerTwitterLabel != null) {
            playerTwitterLabel.setVisibility(View.GONE);
        }

        if (playerActivityBioCardText != null) {
            if (TextUtils.isEmpty(data.player_card.bio)) {
                playerActivityBioCardText.setVisibility(View.GONE);
            }
            else {
                playerActivityBioCardText.setVisibility(View.VISIBLE);
            }
        }

        if(relatedMediaButton != null) {
            relatedMediaButton.setOnClickListener(this);
        }

        playerCardName.setText(data.player_card.name);

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // The AFL build reuses the card's college, birthday, age and experience views for draft,
        // birth, height and weight, in that order.
        if (Config.isAFLApp()) {
            playerCardBasicInfo.setText(data.player_card.position);

            stylePlayerCardInfo(ssb,playerCardCollege, R.string.draft, data.player_card.draft);
            stylePlayerCardInfo(ssb,playerCardBirthday, R.string.born, data.player_card.birth);
            stylePlayerCardInfo(ssb,playerCardAge, R.string.height, data.player_card.height);
            stylePlayerCardInfo(ssb,playerCardExperience, R.string.weight, data.player_card.weight);
        }
        else {
            // Layouts with separate number and position views get them filled one by one;
            // otherwise one line is built. For example, position G, number 23, height 6-6 and
            // weight 210 give "G-23 6-6, 210".
            if (playerCardNumber != null && playerCardPosition != null) {

                playerCardNumber.setText("#" + data.player_card.number);
                playerCardPosition.setText(data.player_card.position);
                playerCardBasicInfo.setText(String.format("%s, %s",data.player_card.height,data.player_card.weight));

            }
            else {
                playerCardBasicInfo.setText(String.format("%s-%s %s, %s",data.player_card.position,data.player_card.number,data.player_card.height,data.player_card.weight));
            }
            // The AHL build shows hometown in the college view and hides experience.
            if (Config.isAHLApp()) {
                stylePlayerCardInfo(ssb, playerCardCollege, R.string.hometown, data.player_card.hometown);
            } else {
                stylePlayerCardInfo(ssb, playerCardCollege, R.string.college, data.player_card.college);
            }

            // The college view's visibility depends on the college field, whichever label was
            // written above.
            if(TextUtils.isEmpty(data.player_card.college)){
                playerCardCollege.setVisibility(View.GONE);
            }

            stylePlayerCardInfo(ssb,playerCardBirthday, R.string.born, data.player_card.birthDate);
            stylePlayerCardInfo(ssb,playerCardAge, R.string.age, data.player_card.age);
            if (Config.isAHLApp()) {
                playerCardExperience.setVisibility(View.GONE);
            } else {
                stylePlayerCardInfo(ssb, playerCardExperience, R.string.experience, data.player_card.exp);
            }

            if(TextUtils.isEmpty(data.player_card.exp)){
                playerCardExperience.setVisibility(View.GONE);
            }

            // The hi-res image replaces the normal card image only when the app customisation asks
            // for it and the card has a hi-res URL.
            if (getAppCustomizations().useHiresPlayerImages() && data.player_card.hasHiResImgUrl()) {
                playerCardImage.setVisibility(View.GONE);
                playerCardHiResImg.setVisibility(View.VISIBLE);

                // The Target is kept as the view's tag so a strong reference exists while Picasso
                // loads, since Picasso holds Targets only weakly. Success and failure both set the
                // same background; failure shows a placeholder.
                playerCardHiResImg.setTag(new com.squareup.picasso.Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        playerCardHiResImg.setImageBitmap(bitmap);
                        playerCardHiResImg.setBackground(getResources().getDrawable(R.drawable.hi_res_player_bg_img));
                    }
                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        playerCardHiResImg.setImageResource(R.drawable.hi_res_player_profile_placeholder);
                        playerCardHiResImg.setBackground(getResources().getDrawable(R.drawable.hi_res_player_bg_img));
                    }
                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {}
                });


                if (!TextUtils.isEmpty(data.player_card.hires_img_url)) {
                    Picasso.get().load(data.player_card.hires_img_url).into((Target)playerCardHiResImg.getTag());
                }


            } else {
                playerCardImage.setVisibility(View.VISIBLE);
                playerCardHiResImg.setVisibility(View.GONE);

                // The card's own image loads only when no image URL extra was supplied, so it
                // never overwrites the image populateViews already requested.
                if (imageUrl == null && !TextUtils.isEmpty(data.player_card.image_url)) {
                    Picasso.get().load(data.player_card.image_url).into(playerCardImage);
                }
            }


            // Leader stat i fills slot i, so this needs at most six leader stats, the number of
            // slots built in populateViews. Extra slots keep whatever the layout gave them.
            if (getAppCustomizations().showPlayerCardStats()) {
                for (int i = 0; i < data.leaderStats.size(); i++) {
                    PlayerCardStat stat = stats.get(i);
                    stat.heading.setText(data.leaderStats.get(i).statAbbreviation);
                    stat.stat.setText(data.leaderStats.get(i).statValueShort);
                }
            } else {
                for (PlayerCardStat stat : stats) {
                    stat.heading.setVisibility(View.GONE);
                    stat.stat.setVisibility(View.GONE);
                }
            }

            if (Config.isTABLET) {

                // Tablets show the long bio in the card, cut to the lines that fit. Other devices
                // show the short bio in full.
                String bio = data.player_card.long_bio;

                if(bio != null && playerActivityBioCardText != null && playerActivityBioCardLayout != null ){

                    if (playerBioCard != null) {
                        playerBioCard.setVisibility(View.VISIBLE);
                    }

                    playerActivityBioCardText.setText(bio);

                    // Posted to the layout so the text view's height is measured before lines are
                    // counted. For example, a height of 300 px with a font line height of 24.5 px
                    // gives 12 lines.
                    playerActivityBioCardLayout.post(new Runnable() {
                        @Override
                        public void run() {

                            if (!TextUtils.isEmpty(playerActivityBioCardText.getText())) {
                                // Limit the lines to as many as fit in the text view's height

                                TextPaint textPaint = playerActivityBioCardText.getPaint();

                                float charHeight = textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top;

                                int maxLines = (int) (playerActivityBioCardText.getHeight() / charHeight);
                                playerActivityBioCardText.setMaxLines(maxLines);

                            }
                        }
                    });
                }


            }
            else if (!TextUtils.isEmpty(data.player_card.bio) && playerActivityBioCardText != null) {

                if (playerBioCard != null) {
                    playerBioCard.setVisibility(View.VISIBLE);
                }

                playerActivityBioCardText.setText(data.player_card.bio);
            }

            GridLayout mediaHolder = (GridLayout) findViewById(R.id.player_activity_media_items_tablet);
            LinearLayout mediaHolder_pre_tablet = (LinearLayout) findViewById(R.id.player_activity_media_items_mobile);

            // Sorts in place using MediaItem's natural ordering. The first kept item is the one
            // labelled most recent on phones.
            Collections.sort(data.mediaItems);

            ArrayList<MediaItem> mediaList = null;

            // Skip Turner videos and keep at most 6 items
            if (getAppCustomizations().hideTurnerVideos()){
                ArrayList < MediaItem > newList = new ArrayList<MediaItem>();
                for (MediaItem item : data.mediaItems){
                    if (item.type == MediaItem.Type.VIDEO && item.video_type == MediaItem.VideoType.TURNER)
                        continue;

                    newList.add(item);
                    if (newList.size() == 6)
                        break;
                }

                mediaList = newList;
            }
            else {
                // Without filtering, only the first 6 sorted items are kept. The copy means the
                // list passed on is not a view onto data.mediaItems.
                if (data.mediaItems.size() > 6){
                    mediaList = new ArrayList<MediaItem>(data.mediaItems.subList(0, 6));
                }
                else {
                    mediaList = data.mediaItems;
                }
            }

            // With nothing to show, the button and both holders are hidden.
            if (mediaList == null || mediaList.size() == 0)
            {
                relatedMediaButton.setVisibility(View.GONE);
                if (mediaHolder != null) mediaHolder.setVisibility(View.GONE);
                if (mediaHolder_pre_tablet != null) mediaHolder_pre_tablet.setVisibility(View.GONE);
            }
            else {

                // Both holders must exist in the layout; the tablet grid or the phone list is then
                // chosen by Config.isTABLET.
                if (mediaHolder != null && mediaHolder_pre_tablet != null) {

                    mediaHolder.removeAllViews();

                    if (Config.isTABLET) {

                        int columns;

                        // Portrait uses 2 columns and landscape 3. Rows are counted from
                        // data.mediaItems, not the trimmed list. For example, 5 items in portrait
                        // give ceil(2.5) = 3 rows, and 7 in landscape give 3 rows.
                        if (isPortraitOrientation()) {
                            columns = 2;

                            mediaHolder.setColumnCount(columns);
                            int rows = (int) Math.ceil((double) data.mediaItems.size() / columns);
                            if (rows == 0) {

                                mediaHolder.setRowCount(1);

                            }
                            else {

                                mediaHolder.setRowCount((int) Math.ceil((double) data.mediaItems.size() / columns));
                            }
                        }
                        else {
                            columns = 3;
                            mediaHolder.setColumnCount(columns);
                            mediaHolder.setRowCount((int)Math.ceil((double)data.mediaItems.size()/3));
                        }

                        for (int i=0;i < mediaList.size();i++) {
                            addMediaItem(mediaHolder,mediaList,columns,i);
                        }

                        mediaHolder.setVisibility(View.VISIBLE);
                    }
                    else {

                        mediaHolder_pre_tablet.removeAllViews();

                        // Only the first card shows the most-recent label.
                        boolean isFirst = true;
                        for (MediaItem item : mediaList) {
                            View card = (View) getLayoutInflater().inflate(R.layout.tablet_player_activity_mobile_media_item, mediaHolder_pre_tablet, false);

                            card.findViewById(R.id.card_most_recent_label).setVisibility(isFirst ? View.VISIBLE : View.GONE);

                            TextView cardTitle = (TextView) card.findViewById(R.id.media_card_title);

                            if (cardTitle != null) {

                                cardTitle.setText(item.title);
                            }

                            TextView cardDate = (TextView) card.findViewById(R.id.media_card_date);
                            if (cardDate != null) {
                                cardDate.setText(item.date_string);
                            }

                            ImageView cardImageView = (ImageView) card.findViewById(R.id.media_card_image);
                            if (cardImageView != null) {
                                if (!TextUtils.isEmpty(item.featureImageUrl)) {
                                    Picasso.get().load(item.featureImageUrl).into(cardImageView);
                                }
                            }

                            // Each card's listener captures its own item, so a tap plays that
                            // item. Videos open with the "VOD" hint and other types with null.
                            card.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MediaActivity.playMediaItem(TabletPlayerActivity.this, item, item.type == MediaItem.Type.VIDEO ? "VOD" : null);
                                }
                            });

                            mediaHolder_pre_tablet.addView(card);

                            isFirst = false;

                        }

                        mediaHolder_pre_tablet.setVisibility(View.VISIBLE);
                    }
                }

            }

            // The graphs and their segment labels are filled only when the data says graphs exist.
            // Otherwise the graph frame keeps its layout visibility.
            if(data.hasGraphs){

                segLeft.setText(data.seasonBarGraphData.heading);
                seasonBarGraph.setData(data.seasonBarGraphData, VerticalBarStatView.Type.PLAYER_SEASON);

                segRight.setText(data.careerBarGraphData.heading);
                careerBarGraph.setData(data.careerBarGraphData, VerticalBarStatView.Type.PLAYER_CAREER);

                View barStatsFrame = findViewById(R.id.bar_stats_frame);
                if(barStatsFrame != null){
                    barStatsFrame.setVisibility(View.VISIBLE);
                }

            }

            // The frame is cleared first, so running populate again replaces the stat tables
            // instead of adding a second set.
            statsFrame.removeAllViews();

            View header;

            // Each non-empty recent-games group gets a header of the form "RECENT GAMES - heading"
            // followed by its table.
            for(RecentGameStats rgs : data.recent_game_stats){
                if(rgs.size() > 0){
                    header = inflate.inflate(R.layout.header_in_page_trans, statsFrame, false);
                    ((TextView) header.findViewById(R.id.header_in_page_text)).setText(String.format("RECENT GAMES - %s",rgs.heading));

                    StatsGroupView statsGroupView = new StatsGroupView(this);
                    statsGroupView.setData(StatsGroupStatRow.StatType.SEASON, rgs, rgs.games, false, false);

                    statsFrame.addView(header);
                    statsFrame.addView(statsGroupView);
                }
            }

            for(PlayerStatSection section: data.stat_sections ){

                // Sections with no seasons add neither a header nor a table.
                if (section.seasons.size() == 0)
                    continue;

                header = inflate.inflate(R.layout.header_in_page_trans, statsFrame, false);
                ((TextView) header.findViewById(R.id.header_in_page_text)).setText(section.heading);

                StatsGroupView statsGroupView = new StatsGroupView(this);
                statsGroupView.setData(StatsGroupStatRow.StatType.SEASON, section, section.seasons, false, false);

                statsFrame.addView(header);
                statsFrame.addView(statsGroupView);
            }

            // AUSTRALIA SPECIAL CASE
            if (Config.isNRLApp()) {

                // The NRL build overwrites the card text set above with position, age, birth,
                // height and weight. It forces experience visible again, because that view now
                // holds weight.
                playerCardBasicInfo.setText(data.player_card.position);

                stylePlayerCardInfo(ssb,playerCardCollege, R.string.age, data.player_card.age);
                stylePlayerCardInfo(ssb,playerCardBirthday, R.string.born, data.player_card.birth);


                stylePlayerCardInfo(ssb,playerCardAge, R.string.height, data.player_card.height);
                playerCardExperience.setVisibility(View.VISIBLE);
                stylePlayerCardInfo(ssb,playerCardExperience, R.string.weight, data.player_card.weight);
            }
        }

        // Reports the extra Adobe vars only after the page is filled, when getAdobePageDetail can
        // read the loaded player name.
        if (AdobeManager.ADOBE_ENABLED) {
            loadedAdobeExtraVarsReady();
        }
    }

    /**
     * Adds one media card to the tablet grid at cell (pos / columns, pos % columns). For example,
     * pos 4 with 3 columns lands in row 1, column 1.
     */
    private void addMediaItem(GridLayout mediaHolder,ArrayList<MediaItem> mediaList, final int columns, int pos) {

        final MediaItem item = mediaList.get(pos);

        View card = (View)getLayoutInflater().inflate(R.layout.card_view_media, mediaHolder, false);
        ((TextView)card.findViewById(R.id.media_card_title)).setText(item.title);

        ImageView cardImageView = (ImageView)card.findViewById(R.id.media_card_image);
        if (!TextUtils.isEmpty(item.thumbUrl)) {
            Picasso.get().load(item.thumbUrl).into(cardImageView);
        }

        ((TextView)card.findViewById(R.id.media_card_date)).setText(item.date_string);

        GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec((int)(Math.floor(pos / columns)),GridLayout.CENTER), GridLayout.spec((pos % columns), GridLayout.CENTER) );
        params.height = GridLayout.LayoutParams.MATCH_PARENT;
        // Each card gets an equal share of the width read in onCreate. For example, 1200 px across
        // 3 columns gives 400 px per card.
        params.width = width / columns;

        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaActivity.playMediaItem(TabletPlayerActivity.this, item, item.type == MediaItem.Type.VIDEO ? "VOD" : null);
            }
        });

        card.findViewById(R.id.card_view_media_share_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the analytics minor value to the item id before sharing, so the share is
                // logged against that media item.
                mShareLauncher.setAnalyticsMinor(item.id);
                mShareLauncher.setShareData(item);
                mShareLauncher.systemShare();
            }
        });

        mediaHolder.addView(card, params);
    }

    /**
     * Writes a bold label from the string resource in the second parameter, followed by the value
     * in the third, into the given TextView. The builder is shared across calls and cleared after
     * each setText, so the next label starts empty.
     */
    private void stylePlayerCardInfo(SpannableStringBuilder ssb, TextView playerCardCollege, int draft, String strDraft) {
        ssb.append(Html.fromHtml("<b>" + this.getResources().getString(draft) + ": </b>"));
        ssb.append(strDraft);
        playerCardCollege.setText(ssb);
        ssb.clear();
    }

    public void onClick(View v)
    {
        // Handles the related-media button and the two segment buttons. Each segment tap selects
        // one button and shows only its graph; super.onClick then runs for every view.
        if(v.equals(relatedMediaButton)){
            Intent i = new Intent(this, MediaActivity.class);
            // The media screen's path is the player-news loading path with the player's data id
            // appended.
            i.putExtra("Media Activity extra path", getString(R.string.LOADING_PATH_PLAYER_NEWS)+data.id);
            startActivity(i);
        }
        else if(v.equals(segLeft)){
            segLeft.setSelected(true);
            segRight.setSelected(false);

            careerBarGraph.setVisibility(View.INVISIBLE);
            seasonBarGraph.setVisibility(View.VISIBLE);
        }
        else if(v.equals(segRight)){
            segLeft.setSelected(false);
            segRight.setSelected(true);

            careerBarGraph.setVisibility(View.VISIBLE);
            seasonBarGraph.setVisibility(View.INVISIBLE);
        }
        super.onClick(v);

    }

    @Optional
    @OnClick(R.id.player_activity_bio_card_layout)
    public void PlayerBioButtonClick(View view) {

        if (getSupportFragmentManager() != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            PlayerBioDialogFragment.newInstance(data.player_card.long_bio).show(transaction, "Bio");

        }

    }

    /**
     * Convert dp to pixels
     */
    private int dpToPx(int dp) {

        // Scales by the screen's horizontal physical dpi over 160. For example, 5 dp at an xdpi of
        // 320 gives round(10.0) = 10 px.
        float densityDpi = getResources().getDisplayMetrics().xdpi;
        float px = dp * (densityDpi / 160f);
        return Math.round(px);

    }

    /**
     * Pairs one stat value view with its heading view, so populate can fill or hide them together.
     */
    private class PlayerCardStat {
        public TextView stat;
        public TextView heading;

        public PlayerCardStat(TextView stat, TextView heading) {
            this.stat = stat;
            this.heading = heading;
        }
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_player;
    }

    @Override
    public String getAnalyticsMinorString() {
        // Analytics events on this page are keyed by the player id.
        return this.playerId;
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_PLAYER;
    }

    @Override
    protected String getLoadingUrl() {
        return null;
    }

    @Override
    protected String getAdobePageDetail() { return data.player_card.name; }

    @Override
    public HashMap<String, String> getLoadedAdobeExtraVars() {
        return new HashMap<>();
    }

    @Override
    public void onRegistrationSuccess(BetterC2DMManager.C2DMCode code) { }

    @Override
    public void onRegistrationError(BetterC2DMManager.C2DMCode code) { }

    @Override
    public void onSettingsUpdateSuccess() {
        DLog.v("DLeague", "Update Success");
        // The spinner is hidden after a settings update, whether it succeeded or failed.
        postHideSpinner();
    }

    @Override
    public void onSettingsUpdateError() {
        DLog.v("DLeague", "Update Failure");
        postHideSpinner();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes every activity result to the share launcher.
        mShareLauncher.onActivityResult(requestCode, resultCode, data);
    }
}
