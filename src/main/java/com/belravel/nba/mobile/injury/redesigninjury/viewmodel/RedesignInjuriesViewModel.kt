/*
 * Holds the UI state of the redesigned injuries screen and fills it from
 * RedesignInjuriesRepository. Screens observe the read-only LiveData views, while the fetch
 * methods write the private MutableLiveData fields behind them. Injury fetches run in coroutines
 * and wrap each request in spinner true and false posts, while ads arrive through an RxJava
 * subscription. The weekly fetch sets the see-more flag to true, and seeMoreInjuriesDataAction
 * sets it back to false.
 */
package com.belravel.nba.mobile.injury.redesigninjury.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.belravel.common.android.ads.AdsData
import com.belravel.common.android.util.DLog
import com.belravel.nba.mobile.injury.InjuryData
import com.belravel.nba.mobile.injury.redesigninjury.repository.RedesignInjuriesRepository

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class RedesignInjuriesViewModel(
    private val injuriesRepository: RedesignInjuriesRepository,
    application: Application
) : AndroidViewModel(application) {

    private val _spinnerAction = MutableLiveData<Boolean>()
    private val _seeMoreAction = MutableLiveData<Boolean>()
    private val _injuryData = MutableLiveData<InjuryData>()
    private val _inlineAdsData = MutableLiveData<AdsData.InlineAds>()
    private val TAG  = "Redesign Injuries"

    val spinnerAction: LiveData<Boolean>
        get() = _spinnerAction

    val seeMoreButtonAction: LiveData<Boolean> get() = _seeMoreAction

    val injuryData : LiveData<InjuryData>
        get() = _injuryData

    val inlineAdsData : LiveData<AdsData.InlineAds>
    get() { return _inlineAdsData }

    fun fetchLatestInjuriesData(){
        // postValue is needed because a GlobalScope launch without a dispatcher runs off the main
        // thread; a null result from the repository is posted as is.
        GlobalScope.launch(){
            _spinnerAction.postValue(true)
            _injuryData.postValue(injuriesRepository.fetchLatestInjuryData())
            _spinnerAction.postValue(false)
        }
    }

    fun fetchWeeklyInjuriesData(week : String){
        GlobalScope.launch {
            _spinnerAction.postValue(true)
            // Sets the see-more flag; only seeMoreInjuriesDataAction sets it back to false.
            _seeMoreAction.postValue(true)
            _injuryData.postValue(injuriesRepository.fetchWeekInjuryData(week))
            _spinnerAction.postValue(false)
        }
    }

    fun fetchInlineAdsData(major :String,minor : String){

     injuriesRepository.fetchInlineAdsData(major,minor)
         .subscribeOn(Schedulers.io())
         .observeOn(AndroidSchedulers.mainThread())
         .subscribe({
                 ads->
             _inlineAdsData.postValue(ads)
                    },
                 {
                     // Failures are only logged, so inlineAdsData keeps whatever value it held
                     // before.
                     DLog.v(TAG,"Error fetching Inline Ads data")
                 }
             )
    }

    fun seeMoreInjuriesDataAction(){
        // Re-posts the current injury data so observers redraw it
        _spinnerAction.postValue(true)
        _seeMoreAction.postValue(false)
        _injuryData.postValue(_injuryData.value)
        _spinnerAction.postValue(false)

    }
}
