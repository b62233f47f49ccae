/*
 * Shows the host's current favorite players as a starred list and removes a favorite when its row
 * is tapped. The host activity must implement PlayerListFragment.FavPlayerInterface and supplies
 * the favorites: updateFavorites pulls its list into players, and the private adapter reads that
 * field on each draw. A tap calls back into the host, drops the row locally and refreshes the
 * list.
 */
package com.belravel.nba.mobile.personalization.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import com.alletec.storyteller.R;
import com.belravel.nba.mobile.personalization.data.FavoritePlayer;

import java.util.ArrayList;

public class FavoritePlayerListFragment extends ListFragment {
    /**
     * Single shared instance, created on the first getInstance call and returned on every later
     * one.
     */
    private static Fragment fragment = null;

    private ArrayList<FavoritePlayer> players;
    private FavoritePlayerAdapter adapter;
    private PlayerListFragment.FavPlayerInterface listener;
    private LayoutInflater inflater;
    private Context mContext;

    public static Fragment getInstance() {
        if (fragment == null)
            fragment = new FavoritePlayerListFragment();
        return fragment;
    }

    /**
     * Styles the list once its view exists: team-colored 3px dividers and 50px side padding.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getListView().setDivider(new ColorDrawable(getResources().getColor(R.color.team_primary)));
        getListView().setDividerHeight(3);
        getListView().setPadding(50, 0, 50, 0);
    }

    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        FavoritePlayer player = players.get(position);
        listener.removeFavoritePlayer(player);
        // remove(Object) uses FavoritePlayer.equals, so the first entry with the same playerID is
        // dropped.
        players.remove(player);
        getListView().invalidateViews();
        adapter.notifyDataSetChanged();
    }

    /**
     * Caches the host as the listener; a host without FavPlayerInterface fails here with
     * ClassCastException.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.mContext = activity;
        if (!(this.mContext instanceof PlayerListFragment.FavPlayerInterface)) {
            throw new ClassCastException("Parent must implement SelectPlayerInterface");
        } else {
            listener = (PlayerListFragment.FavPlayerInterface) this.mContext;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        players = new ArrayList<FavoritePlayer>();
        adapter = new FavoritePlayerAdapter();
        // Relies on onAttach having run first so that mContext is set.
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Does nothing while detached, because onDetach clears listener; the adapter is attached on
     * the first call and only notified afterwards.
     */
    public void updateFavorites() {
        if (listener != null) {
            // The adapter reads this field, so reassigning it is enough for the next draw to use
            // the host's list.
            players = listener.getSelectedPlayers();
            if (getListAdapter() == null)
                setListAdapter(adapter);
            else {
                adapter.notifyDataSetChanged();
                getListView().invalidateViews();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        mContext = null;
        inflater = null;
    }

    /**
     * Draws rows from the enclosing fragment's players field; getItem returns null and getItemId
     * returns 0, so only getCount and getView carry data.
     */
    private class FavoritePlayerAdapter extends BaseAdapter {

        public FavoritePlayerAdapter() {
            super();
        }

        @Override
        public int getCount() {
            return players.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(com.belravel.nba.bobcats.R.layout.player_list_item, parent, false);
            }
            FavoritePlayer player = players.get(position);
            if (player != null) {
                TextView playerName = (TextView) view.findViewById(com.belravel.nba.bobcats.R.id.player_name);
                playerName.setText(player.lastName + ", " + player.firstName);
                // Every row here is a favorite, so the star is always shown.
                view.findViewById(com.belravel.nba.bobcats.R.id.player_list_star).setVisibility(View.VISIBLE);
            }
            return view;
        }
    }
}
