/*
 * Shows a two-column grid of gameday fan types taken from a CardOptionsConfig, whose URL comes
 * from the launching intent. The user taps a card to select it and then confirms.
 * getFullUrlObservable and getClazz supply the URL and result type to the RxLoadingActivity base,
 * and onDataAvailable fills the grid with the result. Taps in ExperienceAdapter set the shared
 * selectedItem field, which onClick reads on confirm. On confirm the chosen path and title are
 * saved to the default shared preferences and the card list is opened. A saved GAMEDAY_TYPE_ID is
 * what CardOptionsListResolver checks to bypass this screen. A one-time instruction overlay covers
 * the screen until it is tapped.
 */
package com.belravel.nba.mobile.gameday.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.loading.RxLoadingActivity;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gameday.data.CardOptionsConfig;
import com.belravel.nba.mobile.gameday.data.CardOptionsConfig.GamedayConfigItem;
import com.belravel.nba.mobile.home.CardListActivity;
import com.belravel.nba.mobile.home.CardOptionsCardListActivity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import rx.Observable;

public class CardOptionsChooserActivity extends RxLoadingActivity<CardOptionsConfig>
        implements View.OnClickListener {

    public static final String GAMEDAY_CONFIG_URL = "gameday experience chooser activity config url";
    /**
     * This is a shared-preferences key, not an intent extra. It holds the chosen item's path.
     */
    public static final String GAMEDAY_TYPE_ID = "gameday experience chooser activity type id";
    public static final String GAMEDAY_TYPE_TITLE = "gameday experience chooser activity title";
    /**
     * This preference flag is written only when the overlay is dismissed by a tap.
     */
    private static final String GAMEDAY_INSTRUCTIONS_SHOW = "gameday experience chooser activity instruction shown";

    String configUrl;
    RecyclerView recyclerView;
    TextView button;
    /**
     * This stays null until a grid card is tapped. Confirming does nothing but show an error while
     * it is null or its path is empty.
     */
    GamedayConfigItem selectedItem;
    String title;
    String analyticsMajor;
    String analyticsMinor;
    boolean showOptions;

    @Override
    protected Observable<String> getFullUrlObservable() {
        // fromCallable defers reading configUrl until subscription, so it returns the value that
        // onCreate set from the intent.
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return configUrl;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate so that these fields are already set for any
        // base-class work done during that call.
        if (getIntent().hasExtra(GAMEDAY_CONFIG_URL)) {
            configUrl = getIntent().getStringExtra(GAMEDAY_CONFIG_URL);
        }
        if (getIntent().hasExtra(CardListActivity.ACTIVITY_TITLE)) {
            title = getIntent().getStringExtra(CardListActivity.ACTIVITY_TITLE);
        }
        if (getIntent().hasExtra(CardListActivity.ANALYTICS_MAJOR)) {
            analyticsMajor = getIntent().getStringExtra(CardListActivity.ANALYTICS_MAJOR);
        }
        if (getIntent().hasExtra(CardListActivity.ANALYTICS_MINOR)) {
            analyticsMinor = getIntent().getStringExtra(CardListActivity.ANALYTICS_MINOR);
        }
        if (getIntent().hasExtra("cards show options")) {
            showOptions = getIntent().getBooleanExtra("cards show options", false);
        }
        super.onCreate(savedInstanceState);
        setTitle("");
        setContentView(R.layout.activity_gameday_exp);
        recyclerView = (RecyclerView) findViewById(R.id.gameday_exp_recycler_View);
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager =
                    new GridLayoutManager(this, 2);
            recyclerView.setLayoutManager(layoutManager);
        }
        button = (TextView) findViewById(R.id.gameday_confirm_button);
        if (button != null) {
            button.setOnClickListener(this);
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The overlay is shown on every launch until it is tapped once. Leaving the screen without
        // tapping it means it appears again next time.
        if (!prefs.getBoolean(GAMEDAY_INSTRUCTIONS_SHOW, false)) {
            // The overlay is added on top of the window's content root rather than inside the
            // activity layout, so it covers the whole screen.
            final ViewGroup rootView = ((ViewGroup) superFindViewById(android.R.id.content));
            final View v = LayoutInflater.from(this)
                    .inflate(R.layout.instruction_overlay, rootView, false);
            ImageView overlayImage = (ImageView) v.findViewById(R.id.instruction_overlay_image_view);
            overlayImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.card_options_select_overlay));
            rootView.addView(v);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rootView.removeView(v);
                    // apply writes the flag asynchronously, so it is saved without blocking the
                    // tap.
                    prefs.edit().putBoolean(GAMEDAY_INSTRUCTIONS_SHOW, true).apply();
                }
            });
        }
    }


    @Override
    public void onClick(View view) {
        if(view.getId() == button.getId()) {
            // A selection with an empty path is treated the same as no selection. The user stays
            // on this screen with an error dialog.
            if (selectedItem == null || TextUtils.isEmpty(selectedItem.getPath())) {
                final AlertDialog alert = new AlertDialog.Builder(this).setTitle(R.string.error).setMessage("Must select your fan type for gameday experience").setPositiveButton(com.pelrero.ads.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).create();
                alert.show();
            } else {
                // Saving GAMEDAY_TYPE_ID here is what lets CardOptionsListResolver send later
                // CARDS_OPTIONS links straight to the card list.
                PreferenceManager.getDefaultSharedPreferences(this).edit()
                        .putString(GAMEDAY_TYPE_ID, selectedItem.getPath())
                        .putString(GAMEDAY_TYPE_TITLE, selectedItem.getTitle()).apply();
                Intent intent = new Intent(this, CardOptionsCardListActivity.class);
                intent.putExtra(CardListActivity.LOADING_PATH, selectedItem.getPath());
                // configUrl is forwarded so the card list gets the same options config location
                // that this chooser loaded.
                intent.putExtra("card options config file location", configUrl);
                intent.putExtra(CardListActivity.ACTIVITY_TITLE, title);
                intent.putExtra("cards show options", true);
                if (!TextUtils.isEmpty(analyticsMajor))
                    intent.putExtra(CardListActivity.ANALYTICS_MAJOR, analyticsMajor);
                if (!TextUtils.isEmpty(analyticsMinor))
                    intent.putExtra(CardListActivity.ANALYTICS_MINOR, analyticsMinor);
                startActivity(intent);
                // Finishing removes the chooser from the back stack, so pressing back from the
                // card list does not return here.
                finish();
            }
        }
        super.onClick(view);
    }

    @Override
    protected void onDataAvailable(CardOptionsConfig dataset) {
        ExperienceAdapter adapter = new ExperienceAdapter(dataset);
        recyclerView.setAdapter(adapter);
        // The spinner is hidden only after the adapter is attached, so the grid is populated when
        // it is revealed.
        hideSpinner();
    }

    @Override
    protected Class getClazz() {
        return CardOptionsConfig.class;
    }

    /**
     * This adapter binds each config item to a card. It highlights the card whose item equals the
     * activity's selectedItem.
     */
    private class ExperienceAdapter extends RecyclerView.Adapter<ViewHolder> {

        private ArrayList<GamedayConfigItem> items;

        ExperienceAdapter(CardOptionsConfig config) {
            // The adapter keeps the config's list itself rather than a copy.
            items = config.getItems();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.gameday_exp_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            Picasso.get().load(items.get(position).getImageUrl()).into(holder.iconView);
            holder.label.setText(items.get(position).getTitle());
            // The selection is matched by equals, not by position. The selected card gets the team
            // primary colour and every other card is reset to white, because recycled views keep
            // their previous colour.
            if (selectedItem != null && selectedItem.equals(items.get(position))) {
                ((CardView) holder.itemView).setCardBackgroundColor(ContextCompat.getColor(CardOptionsChooserActivity.this, com.alletec.storyteller.R.color.team_primary));
            } else {
                ((CardView) holder.itemView).setCardBackgroundColor(ContextCompat.getColor(CardOptionsChooserActivity.this, android.R.color.white));
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is read at tap time, not the position captured at bind.
                    // notifyDataSetChanged then rebinds all cards, so the previously selected one
                    // returns to white.
                    selectedItem = items.get(holder.getAdapterPosition());
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * This holder caches the icon and label views so that binding does not repeat the lookups.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView label;
        public ViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.gameday_exp_icon);
            label = view.findViewById(R.id.gameday_exp_label);
        }
    }
}
