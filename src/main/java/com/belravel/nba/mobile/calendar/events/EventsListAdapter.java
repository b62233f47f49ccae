/*
 * Renders EventRow items for the events list, reusing a recycled view when one is passed and
 * inflating the no-image event layout otherwise. View types follow EventRow.Type ordinals, so
 * recycled views are matched by row type. EVENT and SIMPLE_EVENT rows are enabled for taps.
 */
package com.belravel.nba.mobile.calendar.events;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.util.ImageCache;
import com.belravel.nba.bobcats.R;

public class EventsListAdapter extends ArrayListAdapter<EventRow>
{
    private Handler handler;

    private ImageCache.ImageCacheListener listener;

    public EventsListAdapter(Context context, Handler handler, ImageCache.ImageCacheListener listener)
    {
        super(context);
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    protected View getView(View v, EventRow row, int position)
    {
        // Every row type currently reaches the simple layout, so a new type needs its own case
        // here to look different.
        switch (row.type)
        {
            case SIMPLE_EVENT:
                return getSimpleEventView(v, row);
        }
        return getSimpleEventView(v, row);
    }

    private View getSimpleEventView(View v, EventRow row)
    {
        if (v == null)
        {
            v = inflate.inflate(R.layout.event_item_view_no_image, null);
        }

        View dateView;
        // Month and day are looked up inside the date widget rather than the whole row, because
        // their ids belong to that widget.
        dateView = v.findViewById(R.id.date_widget);
        format.formatTextView(dateView, R.id.month, row.event.month_short);
        format.formatTextView(dateView, R.id.day, row.event.day);

        // Populate the event details
        format.formatTextView(v, R.id.event_item_date, row.event.date_formatted);
        format.formatTextView(v, R.id.event_item_date, row.event.show_time ? row.event.time_formatted : "");
        format.formatTextView(v, R.id.event_item_title, row.event.title);
        // The view's tag carries the event id, so code holding only the view can tell which event
        // it shows.
        v.setTag(row.event.id);

        return v;
    }

    @Override
    public int getItemViewType(EventRow row)
    {
        // An ordinal is always below the count from getViewTypeCount, which the list requires of
        // every view type.
        return row.type.ordinal();
    }

    @Override
    public int getViewTypeCount()
    {
        return EventRow.Type.values().length;
    }

    @Override
    public boolean isEnabled(EventRow row)
    {
        switch (row.type)
        {
            case EVENT:
                return true;
            case SIMPLE_EVENT:
                return true;
        }
        // Any other type would still be drawn but could not be clicked.
        return false;
    }

}
