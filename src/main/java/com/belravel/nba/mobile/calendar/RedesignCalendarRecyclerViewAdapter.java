/*
 * Shows a list of ScheduleGame items in a RecyclerView, one card_event_h1 card per game, bound
 * through EventH1ViewHolder. The list is swapped in all at once by setData, and the adapter
 * reports zero rows until a non-null list arrives.
 */
package com.belravel.nba.mobile.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.home.recycler.eventviewholders.EventH1ViewHolder;

import java.util.List;

public class RedesignCalendarRecyclerViewAdapter
        extends RecyclerView.Adapter<EventH1ViewHolder> {

	private List<ScheduleGame> mEventsData;
	private Context mContext;
	private AdapterView.OnItemClickListener mOnItemClickListener;
	private View.OnScrollChangeListener onScrollChangeListener;

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		mContext = recyclerView.getContext();
	}

	@Override
	public EventH1ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView adds the row view to the parent itself, and
		// attaching it here as well would fail.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_event_h1, parent, false);
		return new EventH1ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(EventH1ViewHolder holder, int position) {
		// RecyclerView only asks for positions below getItemCount(), so the list is non-null
		// whenever this runs.
		holder.bind(mEventsData.get(position));
	}

	@Override
	public int getItemCount() {
		// The list stays null until setData is called, and an empty count means onBindViewHolder
		// is never reached.
		if (mEventsData == null) {
			return 0;
		}
		return mEventsData.size();
	}

	public void setData(final List<ScheduleGame> topNewsData) {
		mEventsData = topNewsData;
		// The caller's list is kept by reference, so a later change to it needs another call here
		// before the rows redraw; this call rebinds every visible row.
		notifyDataSetChanged();
	}

}
