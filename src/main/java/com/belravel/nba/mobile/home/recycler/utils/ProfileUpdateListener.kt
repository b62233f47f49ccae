/*
 * A callback contract that delivers profile data as string key-value pairs.
 */
package com.belravel.nba.mobile.home.recycler.utils

interface ProfileUpdateListener {

    abstract fun onProfileUpdated(profileMap:Map<String, String>)
}
