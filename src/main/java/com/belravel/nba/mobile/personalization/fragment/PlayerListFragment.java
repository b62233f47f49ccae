/*
 * Lists players with a fast-scroll letter index and lets the user toggle each one as a favorite.
 * The host activity implements FavPlayerInterface and owns the favorites: a tap asks it whether
 * the player is a favorite, adds or removes through it, then reads containsFav back to set the
 * row's star. setPlayers installs a new list and rebuilds the section tables that the adapter's
 * SectionIndexer methods return. Rows whose playerID is "-1" are drawn as larger team-colored
 * labels and cannot be selected.
 */
package com.belravel.nba.mobile.personalization.fragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import com.google.android.material.snackbar.Snackbar;
import com.alletec.storyteller.R;
import com.belravel.nba.mobile.personalization.data.FavoritePlayer;

import java.util.ArrayList;
import java.util.HashMap;

public class PlayerListFragment extends ListFragment {
    private static Fragment fragment = null;
    Context mContext;

    ArrayList<FavoritePlayer> players;
    /**
     * Maps each upper-cased last-name initial to its section number in order of first appearance;
     * sectionsList holds the same initials indexed by that number.
     */
    HashMap<String, Integer> sectionsMap = new HashMap<String, Integer>();
    ArrayList<String> sectionsList = new ArrayList<String>();
    /**
     * sectionForPosition gives each row its section; positionForSection gives each section its
     * first row.
     */
    ArrayList<Integer> sectionForPosition = new ArrayList<Integer>();
    ArrayList<Integer> positionForSection = new ArrayList<Integer>();

    private PlayerListAdapter adapter;
    private FavPlayerInterface listener;
    LayoutInflater inflater;

    /**
     * Text colors of a normal row, captured once and reapplied so a recycled view tinted for a
     * "-1" row gets its plain colors back.
     */
    ColorStateList oldColors;

    public static Fragment getInstance() {
        if (fragment == null)
            fragment = new PlayerListFragment();
        return fragment;
    }

    /**
     * Redraws rows on resume so stars are recomputed from the host's current favorites.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            getListView().invalidateViews();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getListView().setDivider(
                new ColorDrawable(getResources().getColor(R.color.team_primary)));
        getListView().setDividerHeight(3);
        getListView().setPadding(50, 0, 25, 0);
        // Fast scroll takes its letter index from the adapter's SectionIndexer methods.
        getListView().setFastScrollEnabled(true);
        getListView().setFastScrollAlwaysVisible(true);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.mContext = activity;
        if (!(this.mContext instanceof FavPlayerInterface)) {
            // Fails with an Error naming the host when it does not implement FavPlayerInterface.
            throw new ClassCircularityError(this.mContext.toString()
                    + " must implement FavPlayerInterface");
        } else {
            listener = (FavPlayerInterface) this.mContext;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = LayoutInflater.from(mContext);
        players = new ArrayList<FavoritePlayer>();
        adapter = new PlayerListAdapter(mContext);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
        // Once detached, clicks skip the favorites logic because listener is null.
        listener = null;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        FavoritePlayer player = players.get(position);

        // getView stored this holder as the row's tag, giving direct access to the tapped row's
        // star.
        PlayerListAdapter.ViewHolder holder = (PlayerListAdapter.ViewHolder) v.getTag();

        // Rows with playerID "-1" never change favorites.
        if (player.playerID.equals("-1"))
            return;
        if (listener != null) {
            if (listener.containsFav(player.playerID)) {
                listener.removeFavoritePlayer(player);
                // The star follows what containsFav reports after the call, not the intended
                // state.
                holder.star.setVisibility(!listener.containsFav(player.playerID) ? View.INVISIBLE
                        : View.VISIBLE);
            } else if (listener.canAddMoreFav()) {
                if (!listener.containsFav(player.playerID)) {
                    listener.addFavoritePlayer(player);
                    holder.star.setVisibility(!listener.containsFav(player.playerID) ? View.INVISIBLE
                            : View.VISIBLE);
                }
            } else
                Snackbar.make(getListView(), com.belravel.nba.bobcats.R.string.my_feed_max_player_warning,
                        Snackbar.LENGTH_SHORT).show();
        }

    }

    /**
     * Replaces the list and rebuilds the section tables before refreshing. Example: last names
     * Adams, Brown, Baker, allen give sections A=0 and B=1, sectionForPosition [0,1,1,0] and
     * positionForSection [0,1]. Calls getListView, so the fragment's view must already exist.
     */
    public void setPlayers(ArrayList<FavoritePlayer> players) {

        this.players = players;
        sectionsMap.clear();
        sectionsList.clear();
        sectionForPosition.clear();
        positionForSection.clear();
        for (int i = 0; i < players.size(); i++) {
            String name = players.get(i).lastName;
            // Empty last names start no section.
            if (name.length() > 0) {
                String chr = name.substring(0, 1).toUpperCase();
                if (!sectionsMap.containsKey(chr)) {
                    sectionsMap.put(chr, sectionsMap.size());
                    sectionsList.add(chr);
                }
            }
        }

        for (int i = 0; i < players.size(); i++) {
            String name = players.get(i).lastName;
            if (name.length() > 0) {
                String chr = name.substring(0, 1).toUpperCase();
                // Every non-empty initial was registered in the first pass, so this test holds for
                // them; empty names go to section 0.
                if (sectionsMap.containsKey(chr))
                    sectionForPosition.add(sectionsMap.get(chr));
                else
                    sectionForPosition.add(0);
            } else
                sectionForPosition.add(0);
        }

        for (int i = 0; i < sectionsMap.size(); i++)
            positionForSection.add(0);

        // For each section, stores the first row whose section matches; sections are numbered in
        // first-appearance order, so each has at least one row.
        for (int i = 0; i < sectionsMap.size(); i++) {
            for (int j = 0; j < players.size(); j++) {
                if (sectionForPosition.get(j) == i) {
                    positionForSection.set(i, j);
                    break;
                }
            }
        }

        // The adapter is attached only once; later calls just notify it.
        if (getListAdapter() == null)
            setListAdapter(adapter);
        getListView().invalidateViews();
        adapter.notifyDataSetChanged();
    }

    /**
     * Redraws rows so stars match the host's favorites after they change.
     */
    public void updateFavorites() {
        getListView().invalidateViews();
        adapter.notifyDataSetChanged();
    }

    public class PlayerListAdapter extends BaseAdapter implements SectionIndexer {

        /**
         * Caches the row's name and star views in the row's tag so recycled views skip
         * findViewById.
         */
        public class ViewHolder {
            public TextView playerName;
            public ImageView star;
        }

        Context mContext;
        LayoutInflater inflater;

        public PlayerListAdapter(Context context) {
            mContext = context;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return players.size();
        }

        @Override
        public Object getItem(int position) {
            return players.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FavoritePlayer player = (FavoritePlayer) getItem(position);
            ViewHolder holder = null;
            View view;
            if (convertView == null) {
                view = inflater.inflate(com.belravel.nba.bobcats.R.layout.player_list_item, parent, false);

                holder = new ViewHolder();
                holder.playerName = (TextView) view.findViewById(com.belravel.nba.bobcats.R.id.player_name);
                holder.star = (ImageView) view.findViewById(com.belravel.nba.bobcats.R.id.player_list_star);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            // Normal rows show "Last, First" at 16sp in the saved colors; "-1" rows show lastName
            // alone at 24sp in the team color.
            if (!player.playerID.equals("-1")) {
                holder.playerName.setText(player.lastName + ", " + player.firstName);
                if (oldColors == null) {
                    oldColors = holder.playerName.getTextColors();
                }
                holder.playerName.setTextColor(oldColors);
                holder.playerName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            } else {
                holder.playerName.setText(player.lastName);
                holder.playerName.setTextColor(getResources().getColor(R.color.team_primary));
                holder.playerName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            }

            // The star is recomputed on every draw from the host's favorites, so a recycled view
            // never keeps another row's star.
            holder.star
                    .setVisibility(listener.containsFav(player.playerID) ? View.VISIBLE : View.INVISIBLE);
            return view;
        }

        /**
         * Declares that some rows are disabled, so the list asks isEnabled for each row.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            FavoritePlayer player = (FavoritePlayer) getItem(position);
            // Rows with playerID "-1" cannot be selected or clicked.
            return !player.playerID.equals("-1");
        }

        @Override
        public Object[] getSections() {
            return sectionsList.toArray();
        }

        @Override
        public int getPositionForSection(int section) {
            // Valid section numbers run from 0 to the size of sectionsList minus one.
            return positionForSection.get(section);
        }

        @Override
        public int getSectionForPosition(int position) {
            return sectionForPosition.get(position);
        }
    }

    /**
     * Implemented by the host activity, which owns the favorites; containsFav is keyed by
     * playerID.
     */
    public interface FavPlayerInterface {
        boolean canAddMoreFav();

        boolean containsFav(String id);

        ArrayList<FavoritePlayer> getSelectedPlayers();

        void removeFavoritePlayer(FavoritePlayer player);

        void addFavoritePlayer(FavoritePlayer player);
    }
}
