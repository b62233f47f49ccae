/*
 * Hosts one experience. onViewCreated starts collectors for the model's state, action, event-bus
 * and screen flows, then asks the model to load the experience named in the arguments. Screen IDs
 * emitted by the model become ScreenFragment children of the container. The collectors call back
 * into render and handleAction, and a status view covers the container while an error is shown.
 */
package app.judo.sdk.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.judo.sdk.R
import app.judo.sdk.api.errors.ExperienceError
import app.judo.sdk.api.models.Action
import app.judo.sdk.core.controllers.current
import app.judo.sdk.core.environment.Environment
import app.judo.sdk.databinding.JudoSdkExperienceFragmentLayoutBinding
import app.judo.sdk.databinding.JudoSdkUnsupportedVersionLayoutBinding
import app.judo.sdk.ui.layout.ScreenFragment
import app.judo.sdk.ui.models.ExperienceFragmentViewModel
import app.judo.sdk.ui.models.ExperienceState
import app.judo.sdk.ui.models.messages.GetExperienceForScreenRequest
import app.judo.sdk.ui.state.ExperienceFragmentState
import kotlinx.coroutines.launch

/**
 * Shows an experience fetched from its URL: one [ScreenFragment] per screen, starting at the
 * requested screen or the initial one, and runs the actions of its nodes.
 */
class ExperienceFragment : Fragment() {
    val model: ExperienceFragmentViewModel by viewModels()

    /**
     * Both bindings exist only while the view does; every method that uses them returns early when
     * they are null.
     */
    private var binding: JudoSdkExperienceFragmentLayoutBinding? = null
    private var statusBinding: JudoSdkUnsupportedVersionLayoutBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        JudoSdkExperienceFragmentLayoutBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val arguments = requireArguments()
        // All collectors run in the view's lifecycle scope, so they stop when the view is
        // destroyed and start again with each new view.
        viewLifecycleOwner.lifecycleScope.launch { model.experienceState.collect(ExperienceStateCollector(this@ExperienceFragment)) }
        viewLifecycleOwner.lifecycleScope.launch { model.fragmentState.collect(ExperienceFragmentStateCollector(this@ExperienceFragment)) }
        viewLifecycleOwner.lifecycleScope.launch { ActionFlow(model.actions).collect(ActionCollector(this@ExperienceFragment)) }
        viewLifecycleOwner.lifecycleScope.launch { ActionReceivedFlow(model.actionReceivedEvents).collect(ActionReceivedCollector(this@ExperienceFragment)) }
        viewLifecycleOwner.lifecycleScope.launch { Environment.current.eventBus.events.collect(CustomActionCollector(this@ExperienceFragment)) }
        viewLifecycleOwner.lifecycleScope.launch {
            // The second part of each screens emission is the screen to show, and it must not be
            // null.
            model.screens.collect { (_, screenID) -> showScreen(screenID!!) }
        }
        // load is called only after the collectors are launched; a missing SCREEN_ID argument is
        // passed as null.
        model.load(arguments.getString(EXPERIENCE_URL)!!, arguments.getBoolean(IGNORE_CACHE), arguments.getString(SCREEN_ID))
    }

    override fun onDestroyView() {
        binding = null
        statusBinding = null
        super.onDestroyView()
    }

    /**
     * Only errors change the UI: an unsupported version gets its own message and any other error
     * gets the generic one. A retrieved tree is only logged.
     */
    internal fun render(state: ExperienceState) {
        when (state) {
            is ExperienceState.Error -> showStatus(
                if (state.error is ExperienceError.UnsupportedVersion) getString(R.string.judo_sdk_unsupported_version)
                else getString(R.string.judo_sdk_experience_error)
            )
            is ExperienceState.RetrievedTree -> Log.v("Judo", "Experience ${state.experienceTree.experience.id} has ${state.experienceTree.screens.size} screens")
            else -> {}
        }
    }

    /**
     * Retrieved removes the status view from the container if one is shown. A fragment-state error
     * is only logged and leaves any status view in place.
     */
    internal fun render(state: ExperienceFragmentState) {
        when (state) {
            is ExperienceFragmentState.Retrieved -> statusBinding?.let { binding?.container?.removeView(it.root) }.also { statusBinding = null }
            is ExperienceFragmentState.Error -> Log.e("Judo", "Experience not shown: ${state.cause.message}")
            else -> {}
        }
    }

    private fun showStatus(text: String) {
        val container = binding?.container ?: return
        // The status view is inflated into the container once and then reused, so repeated errors
        // only change its text.
        val status = statusBinding ?: JudoSdkUnsupportedVersionLayoutBinding.inflate(layoutInflater, container, true).also { statusBinding = it }
        status.status.text = text
    }

    /** Shows a screen: the first one in place, later ones pushed on the back stack. */
    private fun showScreen(screenID: String) {
        val container = binding?.container ?: return
        val current = childFragmentManager.findFragmentById(container.id) as? ScreenFragment
        // A re-emission of the screen already shown does nothing, so no duplicate is stacked.
        if (current?.screenID == screenID) return
        val transaction = childFragmentManager.beginTransaction().replace(container.id, ScreenFragment.newInstance(screenID))
        // The first screen goes in without a back-stack entry, so Back never pops the container
        // empty. Later screens are stacked under their ID.
        if (current != null) transaction.addToBackStack(screenID)
        transaction.commit()
    }

    /**
     * Close dismisses. PerformSegue sends a request for the target screen through the model's
     * messages flow. Custom only dismisses when flagged.
     */
    internal fun handleAction(action: Action) {
        when (action) {
            is Action.Close -> dismiss()
            is Action.OpenURL -> {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(action.url)))
                } catch (e: ActivityNotFoundException) {
                    Log.e("Judo", "No app opens ${action.url}")
                }
                // Dismissal follows the flag even when no app could open the URL.
                if (action.dismissExperience) dismiss()
            }
            is Action.PerformSegue -> model.messages.tryEmit(GetExperienceForScreenRequest(action.screenID))
            is Action.Custom -> if (action.dismissExperience) dismiss()
        }
    }

    private fun dismiss() {
        // Only finishes the activity when isEmbeddedFragment is false; otherwise dismissal does
        // nothing.
        if (!isEmbeddedFragment) activity?.finish()
    }

    companion object {
        /**
         * Argument keys, also used by ExperienceActivity as intent extra keys.
         */
        const val EXPERIENCE_URL = "experienceURL"
        const val IGNORE_CACHE = "ignoreCache"
        const val SCREEN_ID = "screenID"

        fun newInstance(url: String, ignoreCache: Boolean, screenID: String? = null) = ExperienceFragment().apply {
            arguments = Bundle().apply {
                putString(EXPERIENCE_URL, url)
                putBoolean(IGNORE_CACHE, ignoreCache)
                putString(SCREEN_ID, screenID)
            }
        }
    }
}
