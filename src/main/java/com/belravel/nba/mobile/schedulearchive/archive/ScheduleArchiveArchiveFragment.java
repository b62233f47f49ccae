package com.belravel.nba.mobile.schedulearchive.archive;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belravel.common.android.loading.RxLoadingFragment;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.schedulearchive.ScheduleArchiveGamesAdapter;
import com.belravel.nba.mobile.schedulearchive.model.GamesData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ScheduleArchiveArchiveFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ScheduleArchiveArchiveFragment extends RxLoadingFragment<GamesData> implements AdapterView.OnItemSelectedListener {

    // Argument key for the season year
    private static final String ARG_YEAR = "year";

    /**
     * Season id sent as the "year" request parameter; starts as the constructor argument, then
     * replaced by the id of each season picked in the spinner.
     */
    private String mYear;

    private RecyclerView mRecyclerView;
    private Spinner mSpinner;

    private GamesData mGamesData;

    /**
     * Spinner index of the last season picked; 0 is the "Select Season" prompt. Restored on every
     * reload because the spinner adapter is rebuilt each time.
     */
    private int mPosition;

    private ScheduleArchiveGamesAdapter mGamesAdapter;

    public ScheduleArchiveArchiveFragment() {
        // Required empty public constructor
    }

    public static ScheduleArchiveArchiveFragment newInstance() {
        return new ScheduleArchiveArchiveFragment();
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ScheduleArchiveArchiveFragment.
     */
    public static ScheduleArchiveArchiveFragment newInstance(String year) {
        ScheduleArchiveArchiveFragment fragment = new ScheduleArchiveArchiveFragment();
        Bundle args = new Bundle();
        args.putString(ARG_YEAR, year);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mYear = getArguments().getString(ARG_YEAR);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_schedulearchive_archive, container, false);

        ((YinzMenuActivity) getActivity()).showSpinner();

        mSpinner = (AppCompatSpinner) rootview.findViewById(R.id.spinner);

        // populate recycler view
        mRecyclerView = (RecyclerView) rootview.findViewById(R.id.recycler_view);

        // use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // create a game adapter
        mGamesAdapter = new ScheduleArchiveGamesAdapter();

        mRecyclerView.setAdapter(mGamesAdapter);
        return rootview;
    }

    @Override
    protected void onDataAvailable(GamesData data) {
        ((YinzMenuActivity) getActivity()).hideSpinner();

        List<String> mSpinnerList = new ArrayList<>();
        // Index 0 is a prompt, so spinner position p maps to filter item p - 1.
        mSpinnerList.add("Select Season");
        // Only the first filter is read; an empty filtersList makes get(0) throw.
        for (GamesData.FilterItem item : data.filtersList.get(0).filterItemsList) {
            mSpinnerList.add(item.name);
        }

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(getActivity(),
                R.layout.item_spinner_schedulearchive, mSpinnerList);
        mSpinner.setAdapter(spinnerAdapter);
        mSpinner.setOnItemSelectedListener(this);

        // Restoring the selection without the listener keeps this from firing onItemSelected at
        // once; a later report of it is ignored there, so it starts no other load in a loop.
        setSelectionWithoutDispatch(mSpinner, mPosition);
        ((YinzMenuActivity) getActivity()).hideSpinner();

        mGamesAdapter.setHomeTeam(data.homeTeam);
        mGamesAdapter.setGamesList(data.gamesList);

        // Kept so onItemSelected can map a spinner position back to a filter item id.
        mGamesData = data;

        // A new season replaces the whole list, so return to the top.
        mRecyclerView.scrollToPosition(0);
    }

    @Override
    protected Class<GamesData> getClazz() {
        return GamesData.class;
    }

    @Override
    protected Observable<String> getLoadingPathObservable() {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return getString(R.string.LOADING_PATH_CUSTOM_SCHEDULE);
            }
        });
    }

    @Override
    protected Observable<Map<String, String>> getAdditionalParametersMapObservable() {
        return Observable.fromCallable(new Callable<Map<String, String>>() {

            @Override
            public Map<String, String> call() throws Exception {
                Map<String, String> params = new HashMap<>();
                // Reads mYear when the request is built, so a season picked in the spinner is sent
                // on the next loadData. A fragment made with no arguments sends null here.
                params.put("year", mYear);
                return params;
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the prompt and loads nothing. Example: position 3 picks filter item 2. The
        // spinner can still report the selection onDataAvailable restores once the listener is back;
        // the season already picked is no new pick and is not loaded again.
        if (position == mPosition) return;
        if (position > 0) {
            ((YinzMenuActivity) getActivity()).showSpinner();
            mYear = mGamesData.filtersList.get(0).filterItemsList.get(position - 1).id;
            mPosition = position;
            loadData();
        }else {
            // Picking the prompt resets to it without dispatching, so no load runs.
            setSelectionWithoutDispatch(mSpinner, 0);
        }
    }

    /**
     * Detaches the listener while setting the selection so a programmatic change is never seen as
     * a user pick; animate is false.
     */
    private void setSelectionWithoutDispatch(Spinner spinner, int position) {
        AdapterView.OnItemSelectedListener itemSelectedListener = spinner.getOnItemSelectedListener();
        spinner.setOnItemSelectedListener(null);
        spinner.setSelection(position, false);
        spinner.setOnItemSelectedListener(itemSelectedListener);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) { }

    @Override
    public String getAnalyticsMinorString() {
        return mYear;
    }

    @Override
    public String getAnalyticsMajorString() {
        return "SCHED_ARCHIVE";
    }
}
