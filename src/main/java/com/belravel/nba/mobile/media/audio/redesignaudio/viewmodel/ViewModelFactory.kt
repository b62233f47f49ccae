/*
 * Builds RedesignAudioViewModel for a ViewModelProvider. It supplies a new repository bound to the
 * application and the shared YCAudioPlayer as the manager, and rejects any other requested class
 * with IllegalArgumentException.
 */
package com.belravel.nba.mobile.media.audio.redesignaudio.viewmodel

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.belravel.nba.mobile.media.audio.redesignaudio.manager.YCAudioManager
import com.belravel.nba.mobile.media.audio.redesignaudio.manager.YCAudioPlayer
import com.belravel.nba.mobile.media.audio.redesignaudio.repository.RedesignAudioRepository

class ViewModelFactory(private val application: Application) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(RedesignAudioViewModel::class.java)) {
            return RedesignAudioViewModel(
            RedesignAudioRepository(application),
            application,
            YCAudioPlayer as YCAudioManager
        ) as T

        }
        else throw IllegalArgumentException("Unknown class name")
    }
}
