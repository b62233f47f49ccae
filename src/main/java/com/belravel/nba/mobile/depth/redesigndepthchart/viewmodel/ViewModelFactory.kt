/*
 * Builds RedesignDepthChartViewModel instances for a ViewModelProvider, each with a new
 * RedesignDepthChartRepository made from the stored application.
 */
package com.belravel.nba.mobile.depth.redesigndepthchart.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.belravel.nba.mobile.depth.redesigndepthchart.repository.RedesignDepthChartRepository

/**
 * ViewModel Factory for Redesign Depth Chart View Model
 */
class ViewModelFactory(
    private val application: Application
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(RedesignDepthChartViewModel::class.java)) {
            return RedesignDepthChartViewModel(
                RedesignDepthChartRepository(
                    application
                ), application
            ) as T
        }
        // Any other requested class is rejected, so this factory serves only that one view model.
        throw IllegalArgumentException("Unknown class name")
    }
}
