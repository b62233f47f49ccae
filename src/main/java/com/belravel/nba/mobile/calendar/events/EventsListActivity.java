/*
 * Shows a refreshable list of upcoming events. loadWithNode turns the loaded XML node into an
 * EventsData collection, populate wraps each VenueEvent in an EventRow and hands the rows to the
 * EventsListAdapter, and a tap on a row with a web detail type opens the event's page in
 * WebActivity. The data field is shared between those two steps, so populate depends on
 * loadWithNode having run first.
 */
package com.belravel.nba.mobile.calendar.events;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;

import com.belravel.common.android.loading.ListLoadingActivity;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.util.ImageCache;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.web.WebActivity;

import java.util.ArrayList;
import java.util.Iterator;

public class EventsListActivity extends ListLoadingActivity<EventRow> implements ImageCache.ImageCacheListener, View.OnClickListener
{
    @Override
    protected void loadWithNode(com.belravel.common.android.xml.Node venuesNode)
    {
        // Replaces any earlier data, so a refresh rebuilds the list from the new node alone.
        data = new EventsData(venuesNode);
    }

    @Override
    protected void populate()
    {
        ArrayList<EventRow> rows = new ArrayList<EventRow>();

        Iterator<VenueEvent> itr = data.iterator();

        VenueEvent event;

        while (itr.hasNext())
        {
            event = itr.next();
            rows.add(new EventRow(event));
        }

        // setItems swaps out the previous rows as a whole, and invalidateViews then makes the
        // visible rows rebind to the new items instead of keeping recycled content.
        listAdapter.setItems(rows);
        list.invalidateViews();
    }

    @Override
    protected void populateTitlebar()
    {
        super.populateTitlebar();
        setTitle("UPCOMING EVENTS");
    }

    @Override
    protected ArrayListAdapter<EventRow> getAdapter()
    {
        // The activity is also passed as the image listener, and its onImageRetreived ignores
        // every result.
        return new EventsListAdapter(this, mainHandler, this);
    }

    @Override
    public void onItemClick(AdapterView<?> listView, View v, int position, long longId)
    {
        EventRow row = listAdapter.itemAtIndex(position);
        // A null row means there is no item at this position, so the tap is ignored.
        if (row == null) return;

        VenueEvent event = row.event;

        switch (row.type)
        {
            case EVENT:
            case SIMPLE_EVENT:

                // Only EVENT and SIMPLE_EVENT rows whose event has the WEB detail type lead
                // anywhere; every other combination leaves the screen unchanged.
                if (event.detail_type == VenueEvent.DetailType.NATIVE)
                {
                }
                else if (event.detail_type == VenueEvent.DetailType.WEB)
                {
                    // Open Detail URL
                    Intent i = new Intent(this, WebActivity.class);
                    // These literal keys are the only link to the receiving activity, so they must
                    // match the keys it reads back.
                    i.putExtra("Web activity extra url", event.url);
                    i.putExtra("Web activity extra analytics major res", getResources().getString(R.string.analytics_res_major_event_detail_web));
                    // The event id serves as the minor analytics value, paired with the major
                    // resource string above.
                    i.putExtra("Web activity extra analytics minor res", event.id);
                    i.putExtra("Web activity extra title", event.title);

                    super.startActivity(i);
                }

                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
    }

    private EventsData data;

    @Override
    public void onImageRetreived(String imageUrl, Bitmap bmp, Object data)
    {
        // ignore
    }

    @Override
    protected int getAnalyticsMajorResource()
    {
        return R.string.analytics_res_major_event_calendar;
    }

    @Override
    protected int getCannedLoadingId()
    {
        return R.raw.twitter;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.events_list_activity;
    }

    @Override
    protected int getLoadingPath()
    {
        return R.string.LOADING_PATH_EVENTS_LIST;
    }

    @Override
    protected boolean usesRefreshButton()
    {
        // Returning true turns on the refresh button that the base list-loading activity offers.
        return true;
    }
}
