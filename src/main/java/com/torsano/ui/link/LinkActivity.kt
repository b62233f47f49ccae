/*
 * Hosts a WebView that shows the link passed in the launching intent, with a themed header, a
 * loading progress bar and a pop-up menu for back, forward, reload, share and open-in-browser.
 * Page progress goes from the WebChromeClient into the view model's progressState, and
 * progressObserver turns each state into view changes: a state without progress loads the URL,
 * later states show the title and bar, and 100 swaps the bar for the page. Closing, by button or
 * back press, sets the view model's exitAction, which exitObserver turns into finish with a
 * slide-down animation. Injected fields must be filled before super.onCreate, observers are
 * attached from onStart to onStop, and the scope retained for the data source id is released in
 * onDestroy.
 */
package com.torsano.ui.link

import com.torsano.callbacks.applyTypeface
import com.torsano.callbacks.setTint

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.lifecycle.Observer
import androidx.transition.TransitionManager
import com.torsano.R
import com.torsano.callbacks.ActivityBase
import com.torsano.databinding.ActivityLinkBinding
import com.torsano.di.ComponentHolder
import com.torsano.di.DaggerAppComponent
import com.torsano.factories.ClipScope
import com.torsano.launch.StorytellerScopeManager
import com.torsano.navigation.ExitAction
import com.torsano.navigation.LinkProgressState
import com.torsano.navigation.LinkViewModel
import com.torsano.navigation.LinkViewModelFactoryImpl
import com.torsano.navigation.LinkWebViewClient
import javax.inject.Inject

internal open class LinkActivity : ActivityBase(R.layout.storyteller_activity_link) {

    private lateinit var binding: ActivityLinkBinding

    private var dialog: AlertDialog? = null

    /**
     * Held between onShowFileChooser and the activity result, so the chosen files reach the page
     * that asked for them.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    /**
     * Turns the chooser's result code and intent into the Uri array the WebView expects and hands
     * it to the stored callback.
     */
    private val fileChooserLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        filePathCallback?.onReceiveValue(
            WebChromeClient.FileChooserParams.parseResult(result.resultCode, result.data)
        )

    }

    @Inject
    lateinit var viewModelFactory: LinkViewModel.Factory
    /**
     * Built on first access with the injected factory and the intent's link URL, so it must not be
     * read before onCreate has set viewModelFactory.
     */
    private val viewModel: LinkViewModel by viewModels {
        LinkViewModelFactoryImpl(viewModelFactory,linkUrl)
    }

    /**
     * Requires the EXTRA_LINK_URL extra: the !! operators throw if the extras or the string are
     * absent.
     */
    private val linkUrl: String by lazy {
        intent.extras!!.getString("EXTRA_LINK_URL")!!
    }
    /**
     * Lazy, so onStart and onStop pass the same instance and removeObserver detaches exactly what
     * observe attached.
     */
    private val progressObserver by lazy {
        Observer<LinkProgressState> { data ->
            val progress = data.progress
            // Any positive progress shows the title, subtitle and bar; for example 45 sets the bar
            // to 45 with the page still hidden, while 100 also runs the branch below.
            if (progress > 0) {
                binding.storytellerLinkProgressBar.progress = data.progress
                binding.storytellerLinkTitle.visibility = View.VISIBLE
                binding.storytellerLinkSubTitle.visibility = View.VISIBLE
                binding.storytellerLinkProgressBar.visibility = View.VISIBLE
                if (data.progress >= 100) {
                    TransitionManager.beginDelayedTransition(binding.root)
                    binding.storytellerLinkProgressBar.visibility = View.INVISIBLE
                    binding.storytellerLinkWebView.visibility = View.VISIBLE
                    // Clearing the root touch listener once the page is shown lets touches reach
                    // the loaded content.
                    binding.root.setOnTouchListener(null)
                }
            } else {
                // A state with progress 0 or below starts the load: the bar is tinted, the URL is
                // shown as subtitle and handed to the WebView.
                val colors = createColorPack()
                binding.storytellerLinkProgressBar.setTint(colors.progress)
                binding.storytellerLinkSubTitle.text = data.url
                binding.storytellerLinkWebView.loadUrl(data.url)
            }
        }
    }

    private val exitObserver by lazy {
        Observer<ExitAction> { data ->
            finish()
            overridePendingTransition(-1, R.anim.storyteller_slide_down)
        }
    }

    /**
     * Requires the EXTRA_DATA_SOURCE_SCOPE_ID extra; it keys the scope retained here and removed
     * in onDestroy.
     */
    private val dataSourceId by lazy {
        intent.extras!!.getString("EXTRA_DATA_SOURCE_SCOPE_ID")!!
    }

    private val dataSourceScope: StorytellerScopeManager by lazy { (ComponentHolder.getComponent() as DaggerAppComponent).scopeManager() }

    /**
     * Retains the component for this data source id; onDestroy removes the same id, so the two
     * calls are paired across the activity's life.
     */
    private val dependencies: ClipScope by lazy {
        this.dataSourceScope.retainComponent(dataSourceId)
    }

    private val themeManager by lazy {
        dependencies.contentRouter.themeHolder
    }

    private val dataRepository by lazy {
        dependencies.contentRouter
    }

    companion object {
        data class ColorPack(
            val primary: Int,
            val secondary: Int,
            val background: Int,
            val progress: Int,
            val progressBackground: Int
        ) {
            /**
             * Tint lists are built once from primary and secondary when the pack is created, ready
             * to pass to ImageViewCompat.
             */
            val primaryTint: ColorStateList = ColorStateList.valueOf(primary)
            val secondaryTint: ColorStateList = ColorStateList.valueOf(secondary)
        }
    }

    /**
     * Picks the light or dark resource colors by the active theme's isDark flag, while the
     * progress color always comes from the theme's primary color in either branch.
     */
    private fun createColorPack(): ColorPack {
        val uiTheme = themeManager.getActiveTheme(this)
        val isDark = uiTheme.isDark
        val progressColor = uiTheme.colors.primary

        return if (!isDark) {
            val primaryColor =
                ContextCompat.getColor(this, R.color.storyteller_link_primary_color)
            val secondaryColor =
                ContextCompat.getColor(this, R.color.storyteller_link_secondary_color)
            val backgroundColor =
                ContextCompat.getColor(this, R.color.storyteller_link_surface_color)
            val progressBackgroundColor =
                ContextCompat.getColor(this, R.color.storyteller_link_progress_background)
            ColorPack(
                primaryColor,
                secondaryColor,
                backgroundColor,
                progressColor,
                progressBackgroundColor
            )
        } else {
            val primaryColor =
                ContextCompat.getColor(this, R.color.storyteller_link_primary_color_dark)
            val secondaryColor =
                ContextCompat.getColor(this, R.color.storyteller_link_secondary_color_dark)
            val backgroundColor =
                ContextCompat.getColor(this, R.color.storyteller_link_surface_color_dark)
            val progressBackgroundColor =
                ContextCompat.getColor(this, R.color.storyteller_link_progress_background_dark)
            ColorPack(
                primaryColor,
                secondaryColor,
                backgroundColor,
                progressColor,
                progressBackgroundColor
            )
        }
    }

    /**
     * Enabled arrows get the primary tint and disabled ones the secondary; on the first page
     * canGoBack is false, so the back arrow takes the secondary tint.
     */
    private fun updateNavigationTint() {
        val colors = createColorPack()
        val canGoBack = binding.storytellerLinkWebView.canGoBack()
        val canGoForward = binding.storytellerLinkWebView.canGoForward()
        ImageViewCompat.setImageTintList(
            binding.storytellerForward,
            if (canGoForward) colors.primaryTint else colors.secondaryTint
        )
        ImageViewCompat.setImageTintList(
            binding.storytellerBack,
            if (canGoBack) colors.primaryTint else colors.secondaryTint
        )
    }

    /**
     * Does not call super; it routes the exit through the view model so exitObserver finishes with
     * the same animation as the close button.
     */
    override fun onBackPressed() {
        viewModel.exitAction.value = ExitAction.EXIT
    }

    private val viewModelInstance: LinkViewModel
        get() = viewModel

    /**
     * Dagger fields are filled by hand from the app component before super.onCreate, so
     * loggingService and viewModelFactory are set before anything in the base class or the lazy
     * view model can read them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val component = ComponentHolder.getComponent() as DaggerAppComponent
        loggingService = component.loggingServiceProvider.get()
        viewModelFactory = component.linkViewModelFactoryProvider.get()
        // Called before super.onCreate so the slide-up enter animation applies to this activity's
        // opening.
        overridePendingTransition(R.anim.storyteller_slide_up, -1)
        super.onCreate(savedInstanceState)
        binding = ActivityLinkBinding.inflate(
            layoutInflater
        )
        setContentView( binding.getRoot())

        // Nav tints are refreshed whenever the menu opens, since history may have changed since
        // the last visit.
        binding.storytellerMore.setOnClickListener { view: View? ->
            updateNavigationTint()
            // The dismiss area is shown together with the menu so a tap outside the menu hides it.
            binding.storytellerDissmissArea.visibility = View.VISIBLE
            binding.storytellerMoreMenu.visibility = View.VISIBLE
        }
        binding.storytellerDissmissArea.setOnClickListener { dismissMoreMenu(it) }
        binding.storytellerBack.setOnClickListener { view: View? ->
            binding.storytellerLinkWebView.goBack()
            updateNavigationTint()
        }
        binding.storytellerForward.setOnClickListener { view: View? ->
            binding.storytellerLinkWebView.goForward()
            updateNavigationTint()
        }
        binding.storytellerRefresh.setOnClickListener { view: View? -> binding.storytellerLinkWebView.reload() }
        // Share failures with no matching app are logged instead of crashing; the menu is hidden
        // first either way.
        binding.storytellerShare.setOnClickListener { view: View? ->
            try {
                hideMoreMenu()
                viewModelInstance.share(
                    this@LinkActivity, binding.storytellerLinkWebView.url
                )
            } catch (e: ActivityNotFoundException) {
                loggingService.error("Failed to find sharing app ", e, "Storyteller")
            }
        }
        binding.storytellerOpenNew.setOnClickListener { view: View? ->
            try {
                // Opening in a browser happens only when the WebView has a current URL; with a
                // null URL the tap does nothing and the menu stays open.
                val url = binding.storytellerLinkWebView.url
                if (url != null) {
                    hideMoreMenu()
                    viewModelInstance.openInBrowser(url)
                }
            } catch (e: ActivityNotFoundException) {
                loggingService.error("Failed to find browsing app ", e, "Storyteller")
            }
        }
        binding.storytellerLinkCloseBtn.setOnClickListener { view: View? ->  viewModelInstance
            .exitAction.value = ExitAction.EXIT}
        // Reads the extra again without !! and finishes on a null or empty value.
        val linkUrl = intent.extras?.getString("EXTRA_LINK_URL")
        if (linkUrl == null || linkUrl.isEmpty()) {
            finish()
        }
        binding.storytellerLinkWebView.webChromeClient = object : WebChromeClient() {

            private fun onConfirmDialog(result: JsResult?, e: DialogInterface, i: Int) {
                result?.confirm()
            }

            private fun onCancelDialog(result: JsResult?, dialog: DialogInterface) {
                result?.cancel()
            }

            @Suppress("OVERRIDE_DEPRECATION")
            override fun onJsAlert(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                // Returning true tells the WebView the alert is handled; while finishing no dialog
                // is built for a window that is going away.
                if (isFinishing) {
                    return true
                }
                // Only one alert dialog is kept in the dialog field; the earlier one is dismissed
                // before the new one replaces it.
                dialog?.let {
                    it.dismiss()
                    result?.cancel()
                }
                // Uses the page URL as title; OK confirms the JavaScript result and cancelling the
                // dialog cancels it.
                dialog = AlertDialog.Builder(view!!.context)
                    .setTitle(url)
                    .setPositiveButton(android.R.string.ok) { e, i -> onConfirmDialog(result, e, i) }
                    .setMessage(message)
                    .setOnCancelListener { onCancelDialog(result, it) }
                    .create()
                dialog!!.show()
                return true
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Keeps the URL of the current state, or the view model's linkUrl when none exists
                // yet, and posts a new state carrying the new percentage so progressObserver sees
                // each step.
                val current =
                    viewModelInstance.progressState.value ?: LinkProgressState(
                        viewModelInstance.linkUrl,
                        0
                    )
                viewModelInstance
                    .progressState
                    .value = LinkProgressState(current.url, newProgress)
                binding.storytellerLinkTitle.text = view?.title
            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // Stores the callback on the activity, not the client, because
                // fileChooserLauncher's result handler reads it there.
                this@LinkActivity.filePathCallback = filePathCallback
                val intent = fileChooserParams?.createIntent()
                // Returning true below means the WebView waits for filePathCallback to be answered
                // by the launcher result.
                fileChooserLauncher.launch(intent!!)
                return true
            }
        }
        binding.storytellerLinkWebView.webViewClient = LinkWebViewClient(this)
        // JavaScript, DOM storage and window opening are turned on for the page, while file access
        // is switched off and content access left on.
        binding.storytellerLinkWebView.settings.javaScriptEnabled = true
        binding.storytellerLinkWebView.settings.allowContentAccess = true
        binding.storytellerLinkWebView.settings.allowFileAccess = false
        binding.storytellerLinkWebView.settings.databaseEnabled = true
        binding.storytellerLinkWebView.settings.domStorageEnabled = true
        binding.storytellerLinkWebView.settings.useWideViewPort = true
        binding.storytellerLinkWebView.settings.javaScriptCanOpenWindowsAutomatically = true

        // Theme colors and font are applied once here; the back and forward tints start as primary
        // and are adjusted by updateNavigationTint when the menu opens.
        val uiTheme = themeManager.getActiveTheme(this)
        val colors = createColorPack()
        binding.storytellerLinkTitle.setTextColor(colors.primary)
        binding.storytellerLinkSubTitle.setTextColor(colors.secondary)
        binding.storytellerShare.setTextColor(colors.primary)
        binding.storytellerOpenNew.setTextColor(colors.primary)
        binding.storytellerHeaderBackground.setBackgroundColor(colors.background)
        binding.storytellerMoreMenu.setBackgroundColor(colors.background)

        binding.storytellerLinkTitle.applyTypeface(uiTheme.font)
        binding.storytellerLinkSubTitle.applyTypeface(uiTheme.font)

        ImageViewCompat.setImageTintList(binding.storytellerLinkCloseBtn, colors.secondaryTint)
        ImageViewCompat.setImageTintList(binding.storytellerBack, colors.primaryTint)
        ImageViewCompat.setImageTintList(binding.storytellerForward, colors.primaryTint)
        ImageViewCompat.setImageTintList(binding.storytellerRefresh, colors.primaryTint)
        ImageViewCompat.setImageTintList(binding.storytellerMore, colors.primaryTint)
    }

    override fun onDestroy() {
        // Releases the retained scope for this id, locked on the scope manager so removal does not
        // overlap other access to it; the open alert dialog is dismissed so it does not outlive
        // the activity window.
        synchronized(dataSourceScope){ dataSourceScope.removeScopes(dataSourceId)}
        dialog?.dismiss()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Observers are added here and removed in onStop, so view updates and exits are handled
        // only while the activity is started.
        viewModelInstance.progressState.observe(this, progressObserver)
        viewModelInstance.exitAction.observe(this, exitObserver)
    }

    override fun onStop() {
        super.onStop()
        viewModelInstance.progressState.removeObserver(progressObserver)
        viewModelInstance.exitAction.removeObserver(exitObserver)
    }

    private fun hideMoreMenu() {
        binding.storytellerDissmissArea.visibility = View.GONE
        binding.storytellerMoreMenu.visibility = View.GONE
    }

    /**
     * The clicked view is not used; this just hides the menu and its dismiss area.
     */
    private fun dismissMoreMenu(view: View?) {
        hideMoreMenu()
    }
}
