/*
 * Click listener that resolves an event's tickets_url with the adapter's context through
 * YCUrlResolver.
 */
package com.belravel.nba.mobile.filterschedule.schedule;

import android.view.View;

import com.belravel.nba.mobile.calendar.events.GameEventCombinedData;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

class FilterScheduleAdapterClosure7 implements View.OnClickListener {
    final FilterScheduleAdapter adapter;
    final GameEventCombinedData event;

    FilterScheduleAdapterClosure7(FilterScheduleAdapter adapter, GameEventCombinedData event) {
        this.adapter = adapter;
        this.event = event;
    }

    @Override
    public void onClick(View view) {
        // An empty URL does nothing; unlike the adapter's buttons, this call passes no launch
        // type.
        if(!event.tickets_url.isEmpty()) {
            YCUrlResolver.get().resolveUrl(event.tickets_url, adapter.context);
        }
    }
}
