/*
 * Reuses EventH5ViewHolder's behaviour unchanged under its own type.
 */
package com.belravel.nba.mobile.home.recycler.eventviewholders

import android.view.View

class EventH34ViewHolder(view: View) : EventH5ViewHolder(view)
