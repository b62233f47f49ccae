/*
 * Loads a depth chart in the background and exposes a loading flag and the currently shown team as
 * LiveData. fetchDepthChartData must succeed before tab changes do anything: it stores the
 * repository result and publishes its offense, after which depthChartSelectedTabAction switches
 * between the stored offense, defense and special teams.
 */
package com.belravel.nba.mobile.depth.redesigndepthchart.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.belravel.nba.mobile.depth.data.DepthChartData
import com.belravel.nba.mobile.depth.data.Team
import com.belravel.nba.mobile.depth.redesigndepthchart.repository.RedesignDepthChartRepository
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class RedesignDepthChartViewModel(
    private val depthChartRepository: RedesignDepthChartRepository,
    application: Application
) : AndroidViewModel(application) {

    /**
     * Set only when a fetch returns data, so it stays uninitialized until the first successful
     * fetch.
     */
    private lateinit var depthChartData: DepthChartData
    private val mutableSpinnerAction = MutableLiveData<Boolean>()
    private val mutableSelectedDepthChartTeam = MutableLiveData<Team>()

    val spinnerAction: LiveData<Boolean>
        get() = mutableSpinnerAction

    val selectedDepthChartTeam: LiveData<Team>
        get() = mutableSelectedDepthChartTeam

    @OptIn(DelicateCoroutinesApi::class)
    fun fetchDepthChartData() {
        GlobalScope.launch {
            // The spinner goes on before the repository call and off after it, whether or not data
            // came back; postValue is needed because the coroutine runs off the main thread.
            mutableSpinnerAction.postValue(true)
            depthChartRepository.fetchDepthChartData()?.let {
                // Only a non-null result replaces the stored chart, so a failed later fetch keeps
                // the previous one.
                depthChartData = it
                mutableSelectedDepthChartTeam.postValue(it.offense)
            }
            mutableSpinnerAction.postValue(false)
        }
    }

    /**
     * Tab 0 is offense, 1 defense, 2 special; any other index is ignored. Calling this before a
     * successful fetch does nothing, since depthChartData is still uninitialized.
     */
    fun depthChartSelectedTabAction(tabIndex: Int) {
        if (!::depthChartData.isInitialized) return
        when (tabIndex) {
            0 -> mutableSelectedDepthChartTeam.postValue(depthChartData.offense)
            1 -> mutableSelectedDepthChartTeam.postValue(depthChartData.defense)
            2 -> mutableSelectedDepthChartTeam.postValue(depthChartData.special)
        }
    }

}
