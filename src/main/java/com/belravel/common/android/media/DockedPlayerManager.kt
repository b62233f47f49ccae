/*
 * Contract for controlling docked audio and video players. Each player has a no-argument
 * visibility query, a setter of the same name, and a method that builds its docked view for a
 * given parent ViewGroup.
 */
package com.belravel.common.android.media

import android.content.Context
import android.view.View
import android.view.ViewGroup

interface DockedPlayerManager {
    fun showAudioDockedPlayer(): Boolean
    fun showAudioDockedPlayer(show: Boolean)
    fun getAudioDockedView(context: Context?, parent: ViewGroup): View?
    fun showVideoDockedPlayer(): Boolean
    /**
     * Callers that leave out autoplay get true.
     */
    fun showVideoDockedPlayer(show: Boolean, autoplay: Boolean = true)
    fun saveVideoLastKnownPosition(context: Context?)
    fun getVideoDockedView(context: Context?, parent: ViewGroup): View?
    fun clearObservers(context: Context?)
}
