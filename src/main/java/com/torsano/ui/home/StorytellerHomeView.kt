/*
 * Shows a home screen's cells in a RecyclerView fed by HomeAdapter, with a progress bar while
 * loading. Theme, style and delegate setters forward to the adapter and rebind every item.
 * reloadData cancels any running load and starts a flow that fetches cells for homeId off the main
 * thread, then hands them to the adapter and reports success or failure to the delegate.
 * Construction needs a LifecycleOwner reachable from the context, since the adapter takes the
 * lifecycle scope at once.
 */
package com.torsano.ui.home

import com.torsano.callbacks.findLifecycleOwner
import com.torsano.callbacks.setTint

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.torsano.R
import com.torsano.Storyteller
import com.torsano.callbacks.LifecycleOwnerNotFoundException
import com.torsano.di.ComponentHolder
import com.torsano.di.DaggerAppComponent
import com.torsano.domain.entities.StorytellerListViewStyle
import com.torsano.domain.entities.theme.builders.UiTheme
import com.torsano.home2.GetHomeUseCase
import com.torsano.home2.HomeCellsFlow
import com.torsano.home2.HomeCollectionsFetch
import com.torsano.home2.HomeViewModel
import com.torsano.list.HomeAdapter
import com.torsano.ui.list.StorytellerHomeDelegate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class StorytellerHomeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs)
{
    /**
     * Reads lifecycleScope during construction, so the view cannot be built without a lifecycle
     * owner.
     */
    private val homeAdapter: HomeAdapter = HomeAdapter(
        defaultTheme = Storyteller.globalUiThemeOrDefault(context),
        lifecycleScope = lifecycleScope
    )

    /**
     * The initial value skips the setter, so onAttachedToWindow tints the progress bar instead.
     */
    var theme: UiTheme = Storyteller.globalUiThemeOrDefault(context)
        set(value)
        {
            field = value
            homeAdapter.theme = value
            homeAdapter.notifyDataSetChanged()
            themeProgress()
        }


    var homeId: String = ""

    /**
     * Replaced on every load and cancelled before the next one starts.
     */
    private var updateDataJob: Job = Job()

    /**
     * Built on first load, taking the home repository from the app-wide Dagger component.
     */
    private val getHomeElementsUseCase: HomeViewModel by lazy {
        val appComponent: DaggerAppComponent = ComponentHolder.getComponent() as DaggerAppComponent
        HomeViewModel(
            GetHomeUseCase(
                appComponent.homeRepositoryProvider.get()
            )
        )
    }

    private lateinit var progressBar: ProgressBar

    var delegate: StorytellerHomeDelegate?
        get()
        {
            return homeAdapter.delegate
        }
        set(value)
        {
            homeAdapter.delegate = value
            homeAdapter.notifyDataSetChanged()
        }

    var uiStyle: StorytellerListViewStyle
        get()
        {
            return homeAdapter.style
        }
        set(value)
        {
            homeAdapter.style = value
            homeAdapter.notifyDataSetChanged()
        }

    init
    {
        inflate(context, R.layout.home_recycler, this)

        val a = context.theme
            .obtainStyledAttributes(attrs, R.styleable.StorytellerHomeView, 0, 0)

        try
        {
            // This goes through the uiStyle setter, which notifies the adapter before it is
            // attached to the RecyclerView.
            uiStyle = StorytellerListViewStyle
                .fromValue(
                    a.getInt(
                        R.styleable.StorytellerHomeView_uiStyle,
                        StorytellerListViewStyle.AUTO.value
                    )
                )
            homeId = a.getString(R.styleable.StorytellerHomeView_homeId) ?: ""
        }
        finally
        {
            a.recycle()
        }

        val recyclerView = findViewById<RecyclerView>(R.id.storyteller_home_recycler)
        recyclerView.adapter = homeAdapter
        progressBar = findViewById<ProgressBar>(R.id.storyteller_home_progressBar)
    }


    private fun themeProgress()
    {
        // Resolves the theme for the current uiStyle and tints the bar with its primary colour.
        val resolvedTheme = theme.activeTheme(context, uiStyle)
        progressBar.setTint(resolvedTheme.colors.primary)
    }

    private fun updateDataSources(id: String)
    {
        updateDataJob.cancel()
        // launchWhenCreated holds the block until the lifecycle is at least CREATED; launchIn
        // below starts a child of this job, so cancelling updateDataJob also stops collection.
        updateDataJob = lifecycleScope.launchWhenCreated {
            progressBar.visibility = View.VISIBLE

            getHomeElementsUseCase
                .homeUseCase
                .let { useCase ->
                    val request = HomeCollectionsFetch(
                        useCase = useCase,
                        homeId = id
                    )
                    HomeCellsFlow(flow { request.collect(this) })
                }
                .catch {
                    // catch handles failures from the fetch upstream; flowOn below moves that
                    // upstream, catch included, onto IO, hence the switch to Main before touching
                    // views.
                    withContext(Dispatchers.Main) {
                        progressBar.visibility = View.GONE
                        delegate?.onDataLoadComplete(false)
                    }

                }
                .flowOn(Dispatchers.IO)
                .onEach { cells ->
                    withContext(Dispatchers.Main) {
                        // Each emitted cell list replaces the adapter items and reports success,
                        // so a flow emitting twice reports twice.
                        progressBar.visibility = View.GONE
                        homeAdapter.items = cells
                        delegate?.onDataLoadComplete(true)
                    }
                }
                .launchIn(this)
        }
    }

    override fun onAttachedToWindow()
    {
        super.onAttachedToWindow()
        themeProgress()
    }

    private val lifecycleOwner: LifecycleOwner
        get()
        {
            // Evaluated on every access; a null lookup throws LifecycleOwnerNotFoundException.
            return context.findLifecycleOwner()
                ?: throw LifecycleOwnerNotFoundException()
        }

    private val lifecycleScope: LifecycleCoroutineScope get() = lifecycleOwner.lifecycleScope

    /**
     * Nothing in this view loads data until this is called, and it uses homeId as currently set.
     */
    fun reloadData()
    {
        updateDataSources(homeId)
    }
}
