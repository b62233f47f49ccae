/*
 * Reuses EventH5ViewHolder's binding and styling unchanged under its own type.
 */
package com.belravel.nba.mobile.home.recycler.eventviewholders

import android.view.View

class EventH6ViewHolder(view: View) : EventH5ViewHolder(view)
