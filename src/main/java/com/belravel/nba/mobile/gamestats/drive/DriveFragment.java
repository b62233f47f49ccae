/*
 * Fragment version of the drive list, loaded through GameLoadingFragment for the game id held in
 * its arguments. onCreateView inflates the layout, binds views with ButterKnife and attaches an
 * empty DriveAdapter. loadWithNode parses the loader's node into DriveStatsData through setData.
 * populate reads getData() and either shows a no-data message or fills the list with quarter
 * header rows, each followed by its drive rows. Tapping a row starts PlaysActivity with that
 * drive's id, and onDestroyView releases the bindings.
 */
package com.belravel.nba.mobile.gamestats.drive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.drive.data.Drive;
import com.belravel.nba.mobile.gamestats.drive.data.DriveStatsData;
import com.belravel.nba.mobile.gamestats.drive.data.Quarter;
import com.belravel.nba.mobile.gamestats.drive.list.DriveAdapter;
import com.belravel.nba.mobile.gamestats.drive.list.DriveRow;
import com.belravel.nba.mobile.gamestats.drive.play.PlaysActivity;
import com.belravel.nba.mobile.gamestats.fragment.GameLoadingFragment;

import java.util.ArrayList;

public class DriveFragment extends GameLoadingFragment<DriveStatsData> implements AdapterView.OnItemClickListener {
    /**
     * Identifies this fragment's data to the GameLoadingFragment loader, which receives it through
     * the constructor.
     */
    private static final int LOADER_TYPE_DRIVE_STATS = 3;

    @BindView(R.id.list)ListView list;
    @BindView(R.id.list_view_unavailable_text) TextView mNoContentText;
    private DriveAdapter listAdapter;
    private String gameId;
    private Unbinder unbinder;

    /**
     * The game id travels in the arguments bundle, which Android restores when it recreates the
     * fragment. For that reason the fragment keeps a no-argument constructor instead of taking the
     * id as a parameter.
     */
    public static Fragment newInstance(final String gameId) {
        final Bundle args = new Bundle();
        args.putSerializable("ARG_GAME_ID", gameId);
        DriveFragment fragment = new DriveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public DriveFragment() {
        super(LOADER_TYPE_DRIVE_STATS);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the fragment was created through newInstance, so the arguments and the
        // game id are present.
        gameId = getArguments().getString("ARG_GAME_ID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.list_loading_activity, container, false);
        // The Unbinder is kept so onDestroyView can clear the bound view fields.
        unbinder = ButterKnife.bind(this, view);

        ArrayList<DriveRow> rows = new ArrayList<DriveRow>();
        listAdapter = new DriveAdapter(getContext(), rows);
        list.setAdapter(listAdapter);
        list.setOnItemClickListener(this);

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DriveRow row = (DriveRow) parent.getItemAtPosition(position);
        Drive d = row.drive;

        Context context = getContext();
        // getContext() returns null once the fragment is detached, and in that case the tap is
        // ignored.
        if (context != null) {
            Intent intent = new Intent(context, PlaysActivity.class);
            intent.putExtra("plays activity extra drive id", d.id);
            super.startActivity(intent);
        }
    }

    @Override
    protected void populate(int loaderType) {
        // Both the list and the message view have their visibility set on each branch. Because
        // shouldAutoupdate returns true, populate can run again and switch between the two states.
        if(getData().quarters.isEmpty()) {
            mNoContentText.setVisibility(View.VISIBLE);
            mNoContentText.setText(R.string.no_data_drive);
            list.setVisibility(View.GONE);
        } else {
            list.setVisibility(View.VISIBLE);
            mNoContentText.setVisibility(View.GONE);
            ArrayList<DriveRow> rows = new ArrayList<DriveRow>();
            for (Quarter q : getData().quarters) {
                rows.add(new DriveRow(q));
                for (Drive d : q.drives)
                    rows.add(new DriveRow(d));
            }
            // The newly built row list is handed to the adapter, and invalidateViews redraws the
            // rows already on screen.
            listAdapter.setItems(rows);
            list.invalidateViews();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    protected void loadWithNode(int loaderType, Node node) {
        setData(new DriveStatsData(node, mGameId));
    }

    @Override
    public String getAnalyticsMinorString() {
        // When the field is still null or empty, the id is read from the arguments. If there are
        // no arguments, null is returned.
        if (TextUtils.isEmpty(gameId)) {
            Bundle args = getArguments();
            if (args != null) {
                gameId = args.getString("ARG_GAME_ID");
            }
        }
        return gameId;
    }

    @Override
    public int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_gs_drive;
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_GAMESTATS_DRIVE;
    }

    @Override
    public boolean  shouldAutoupdate() {
        return true;
    }
}
