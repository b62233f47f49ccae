/*
 * Builds RedesignTransactionsViewModel for ViewModelProvider, giving it a new
 * RedesignTransactionsRepository made from the same Application; a request for any other class
 * throws IllegalArgumentException.
 */
package com.belravel.nba.mobile.transactions.viewmodel

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.belravel.nba.mobile.transactions.repository.RedesignTransactionsRepository

class TransactionsViewModelFactory(
    private val application: Application
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Matches when modelClass is RedesignTransactionsViewModel or one of its supertypes.
        if (modelClass.isAssignableFrom(RedesignTransactionsViewModel::class.java)) {
            return RedesignTransactionsViewModel(
                RedesignTransactionsRepository(application),
                application
            ) as T
        }
        throw IllegalArgumentException("Unknown class name")
    }
}
