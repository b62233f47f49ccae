/*
 * Builds RedesignInjuriesViewModel for ViewModelProvider, giving each instance its own repository
 * on the same Application; any other class throws IllegalArgumentException.
 */
package com.belravel.nba.mobile.injury.redesigninjury.viewmodel

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.belravel.nba.mobile.injury.redesigninjury.repository.RedesignInjuriesRepository

class ViewModelFactory(private val application: Application) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if(modelClass.isAssignableFrom(RedesignInjuriesViewModel::class.java)){
            // The cast to T holds because modelClass is a supertype of RedesignInjuriesViewModel.
            return RedesignInjuriesViewModel(RedesignInjuriesRepository(application),application) as T
        }else
            throw IllegalArgumentException("Unknown class name")
    }

}
