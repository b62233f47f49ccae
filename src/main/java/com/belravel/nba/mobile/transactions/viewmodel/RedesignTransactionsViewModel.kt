/*
 * Loads transaction data and inline ads through the repository and exposes them to observers as
 * read-only LiveData. Each transactions fetch runs in a coroutine that posts the spinner flag
 * true, posts the repository result, then posts false, so observers see the loading state bracket
 * the new data. Latest and season fetches both write to the same transactionsData, so whichever
 * finishes last is what observers hold. Inline ads come from an Rx stream subscribed on the io
 * scheduler and observed on the main thread, and an error only gets logged.
 */
package com.belravel.nba.mobile.transactions.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.belravel.common.android.ads.AdsData
import com.belravel.common.android.util.DLog
import com.belravel.nba.mobile.transactions.data.TransactionData
import com.belravel.nba.mobile.transactions.repository.RedesignTransactionsRepository

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class RedesignTransactionsViewModel(
    private val transactionsRepository: RedesignTransactionsRepository,
    application: Application
) : AndroidViewModel(application) {
    private val mutableSpinnerAction = MutableLiveData<Boolean>()
    private val mutableTransactionsData = MutableLiveData<TransactionData>()
    private val inlineAdsLiveData = MutableLiveData<AdsData.InlineAds>()

    private val TAG = "Redesign Transactions"

    /**
     * Exposed as LiveData so that only this class can post values.
     */
    val transactionsData: LiveData<TransactionData>
        get() = mutableTransactionsData

    val spinnerAction: LiveData<Boolean>
        get() = mutableSpinnerAction

    val inlineAdsData: LiveData<AdsData.InlineAds>
        get() = inlineAdsLiveData

    fun fetchLatestTransactionsData() {
        GlobalScope.launch {
            mutableSpinnerAction.postValue(true)
            // The repository call returns before the spinner is cleared on the next line, and
            // postValue is used because the coroutine is not on the main thread.
            mutableTransactionsData.postValue(transactionsRepository.fetchLatestTransactionsData())
            mutableSpinnerAction.postValue(false)
        }
    }

    fun fetchSeasonTransactionsData(year: String) {
        GlobalScope.launch {
            mutableSpinnerAction.postValue(true)
            // The year string is passed to the repository unchanged.
            mutableTransactionsData.postValue(transactionsRepository.fetchSeasonTransactionsData(year))
            mutableSpinnerAction.postValue(false)
        }
    }

    fun fetchInlineAdsData(major: String, minor: String) {
        transactionsRepository
            .fetchInlineAdsData(major, minor)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ adsData ->
                inlineAdsLiveData.postValue(adsData)
            }, { error ->
                DLog.v(TAG, "Error fetching Inline Ads data")
            })
    }
}
