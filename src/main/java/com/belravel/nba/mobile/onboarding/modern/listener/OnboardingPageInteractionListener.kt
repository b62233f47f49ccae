/*
 * Navigation callbacks that carry the nullable id of the page to go to; the button and launch
 * callbacks also pass a list of action maps.
 */
package com.belravel.nba.mobile.onboarding.modern.listener

/**
 * The host of the onboarding pages: told of a page's button taps, skips and the actions a page
 * runs when it is shown.
 */
interface OnboardingPageInteractionListener {

    fun onButtonClick(targetPageId: String?, actions: List<HashMap<String, String>>?)

    fun onLaunchActions(nextPageId: String?, actions: List<HashMap<String, String>>?)

    fun onSkipClick(nextPageId: String?)
}
