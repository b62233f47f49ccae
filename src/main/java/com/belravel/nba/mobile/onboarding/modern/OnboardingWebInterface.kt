/*
 * Connects an onboarding web page to native Android prompts. The page calls the JavaScript-exposed
 * methods to ask for location, microphone or push-notification consent, or to queue or launch
 * follow-up actions. Each permission request registers a one-shot RxBus listener for
 * PermissionGrantedEvent and then asks the system. The listener sends the outcome back through
 * updateOnboardingPermission, which calls the page's ycOnboardingPermissionUpdate function. Every
 * method here first marks ModernOnboardingActivity as being in web onboarding.
 */
package com.belravel.nba.mobile.onboarding.modern

import android.Manifest
import android.app.Activity
import android.os.Build
import android.webkit.JavascriptInterface
import android.webkit.WebView

import androidx.core.app.ActivityCompat

import com.belravel.common.android.bus.events.PermissionGrantedEvent
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.Popup
import com.belravel.common.android.util.RxBus
import com.belravel.common.android.util.YCUrl
import com.belravel.common.integration.util.URLResolver
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.accounts.YCNativeWebInterface
import com.belravel.nba.mobile.c2dm.BetterC2DMManager
import com.belravel.nba.mobile.c2dm.NotificationTags
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver

import rx.Subscription

class OnboardingWebInterface(activity: Activity, web: WebView) : YCNativeWebInterface(activity, web) {

	@JavascriptInterface
	fun ycOnboardingTriggerLocation() {

		DLog.v("Onboarding|Web|JS", "Calling location prompt")

		ModernOnboardingActivity.setWebOnboarding(true)

		val activity = activityRef

		if (activity != null) {

			var locSubscription: Subscription? = null
			// The listener is registered before the request below, so the result event is already
			// observed when it arrives. The first PermissionGrantedEvent of any type decides the
			// outcome: anything other than a granted fine or background location event reports
			// denied.
			locSubscription = RxBus.getInstance().register(PermissionGrantedEvent::class.java) { event ->

				if((event.permissionType == Manifest.permission.ACCESS_FINE_LOCATION || event.permissionType == Manifest.permission.ACCESS_BACKGROUND_LOCATION) && event.granted) {
					updateOnboardingPermission("location", "authorized")
				} else {
					updateOnboardingPermission("location", "denied")
				}

				// Stop listening once the result has been reported
				if (locSubscription != null && !locSubscription!!.isUnsubscribed)
					locSubscription?.unsubscribe()
			}

			val permissions = ArrayList<String>()

			permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)

			// Background location is added only when the API level is exactly Q; on every other
			// version only fine location is requested.
			if(Build.VERSION.SDK_INT==Build.VERSION_CODES.Q)
				permissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION)


			ActivityCompat.requestPermissions(activity, permissions.toTypedArray(), 1004)
		}

	}

	@JavascriptInterface
	fun ycOnboardingTriggerMicrophone() {

		DLog.v("Onboarding|Web|JS", "Calling Microphone prompt")

		ModernOnboardingActivity.setWebOnboarding(true)

		val activity = activityRef

		if (activity != null) {

			var subscription: Subscription? = null
			// This uses the same one-shot pattern as location: only a granted RECORD_AUDIO event
			// reports authorized, and any other first event reports denied.
			subscription = RxBus.getInstance().register(PermissionGrantedEvent::class.java) { event ->

				if(event.permissionType == Manifest.permission.RECORD_AUDIO && event.granted) {
					updateOnboardingPermission("microphone", "authorized")
				} else {
					updateOnboardingPermission("microphone", "denied")
				}

				// Stop listening once the result has been reported
				if (subscription != null && !subscription!!.isUnsubscribed)
					subscription?.unsubscribe()
			}

			val permissions = ArrayList<String>()

			permissions.add(Manifest.permission.RECORD_AUDIO)

			ActivityCompat.requestPermissions(activity, permissions.toTypedArray(), 1004)
		}
	}



	@JavascriptInterface
	fun ycOnboardingTriggerNotification(selectedTags:Array<String>?) {

		DLog.v("Onboarding|Web|JS", "Calling Push Notification prompt")

		ModernOnboardingActivity.setWebOnboarding(true)

		val activity = activityRef

		if (activity != null) {

			// Enable starts the push opt-in and Cancel reports denied; both branches set HAS_ACKED
			// before acting.
			Popup.actionPopupNoCancel(activity, "Push Notifications", activity.resources.getString(R.string.push_app_name) + " would like to send you push notifications.  Would you like to enable now?", Runnable {
				BetterC2DMManager.HAS_ACKED = true

				BetterC2DMManager.optIn(true, object : BetterC2DMManager.RegistrationListener{
					override fun onRegistrationSuccess(code: BetterC2DMManager.C2DMCode?) {

						DLog.v("Onboarding|Web|JS", "Onboarding Notification registration success.")

						val tagData: NotificationTags = BetterC2DMManager.getTagData()

						// These are parallel arrays indexed like tagData, pairing each tag id with
						// the flag sent to updateSetting.
						val tagNames = Array<String>(tagData.size) {""}
						val tagEnabled = BooleanArray(tagData.size)

						for (i in 0 until tagData.size) {
							tagNames[i] = tagData[i].tag_id

							// A null selection keeps each tag's enabled_by_default and leaves
							// tagData unchanged. An empty array disables every tag. Otherwise a
							// tag is on only if its id is listed: tags a, b, c with selection [b]
							// give false, true, false.
							if(selectedTags == null) {
								//Defaults-- select using enabled_by_default
								tagEnabled[i] = tagData[i].enabled_by_default
							} else if(selectedTags.isEmpty()) {
								//Handle the case w/ - NOTHING selected
								tagData[i].enabled = false
								tagEnabled[i] = tagData[i].enabled
							}
							else  {
								if(selectedTags.contains(tagData[i].tag_id)) {
									tagData[i].enabled = true
									tagEnabled[i] = tagData[i].enabled
								} else {
									tagData[i].enabled = false
									tagEnabled[i] = tagData[i].enabled
								}
							}

							DLog.v("" + tagNames[i] + ":" + tagEnabled[i])
						}

						// Passing this listener sends the settings result to
						// onSettingsUpdateSuccess or onSettingsUpdateError, and both clear state.
						// The page is told authorized right away, without waiting for that result.
						BetterC2DMManager.updateSetting(tagNames, tagEnabled, this)
						updateOnboardingPermission("notification", "authorized")
					}

					// A failed registration clears the manager state and reports denied to the
					// page.
					override fun onRegistrationError(code: BetterC2DMManager.C2DMCode?) {
						BetterC2DMManager.clearState()
						updateOnboardingPermission("notification", "denied")
					}

					override fun onSettingsUpdateSuccess() {

						BetterC2DMManager.clearState()
					}

					override fun onSettingsUpdateError() {
						BetterC2DMManager.clearState()
					}
				})

			}, "Enable", Runnable {

				BetterC2DMManager.HAS_ACKED = true

				updateOnboardingPermission("notification", "denied")

			}, "Cancel", false)
		}

	}

	fun updateOnboardingPermission(type: String, value: String) {

		ModernOnboardingActivity.setWebOnboarding(true)

		DLog.v("Onboarding|Web|JS", "Passing onboarding permissions to Web  via ycOnboardingPermissionUpdate(): \n" + type + "\nValue: " + value)

		val activity = activityRef

		if (activity != null) {
			// JavascriptInterface calls arrive off the main thread, and WebView methods must run
			// on the UI thread, so the script is posted there.
			activity.runOnUiThread {
				// Calls the page function with a type of location, microphone or notification and
				// a value of authorized or denied.
				webView?.loadUrl("javascript:ycOnboardingPermissionUpdate('$type','$value')")
			}
		}
	}

	@JavascriptInterface
	fun ycOnboardingPostOnboardingActions(action:String?) {

		ModernOnboardingActivity.setWebOnboarding(true)

		// Null or empty actions are dropped.
		if(!action.isNullOrEmpty()) {
			ModernOnboardingActivity.addPostOnboardingAction(action)
		}

	}

	@JavascriptInterface
	fun ycOnboardingActions(action:String?) {
		ModernOnboardingActivity.setWebOnboarding(true)

		if(!action.isNullOrEmpty()) {
			if(activityRef!=null) {
				// Unlike a post-onboarding action, this one is resolved as a URL at once and
				// launched with REPLACE_TOP.
				YCUrlResolver.get().resolveUrl(YCUrl(action), activityRef, URLResolver.LaunchType.REPLACE_TOP)
			}
		}
	}
}
