/*
 * Stores what the app hands to the push integration: the SDK token, push token, tags, location
 * permission and two sets of user credentials. Each is readable from outside but changed only
 * through its setter. An inbox of notifications is held in memory. Subscribers receive a snapshot
 * of it on subscribing, and deletion removes entries by id. Tapping a notification resolves to a
 * copy of the intent given at initialization.
 */
package com.belravel.android.integrations.rover

import android.app.Application
import android.content.Intent
import com.google.firebase.FirebaseApp
import io.rover.campaigns.notifications.domain.Notification

/**
 * The app's bridge to the Rover push/geofence SDK. The SDK is not available to this build
 * (io.rover is not on Maven Central), so this object keeps what the app hands it (token, push
 * tags, credentials, permission) and holds the inbox that the message center shows.
 */
object RoverIntegration {

    /**
     * Receives the whole current inbox as a list, not just new entries, on each call made here.
     */
    interface NotificationListener {
        fun onNewNotificationsReceived(receivedRoverMessages: List<@JvmSuppressWildcards Notification>)
    }

    var sdkToken: String? = null
        private set
    var pushToken: String? = null
        private set
    var pushTags: Collection<String> = emptyList()
        private set
    var locationPermissionGranted = false
        private set
    var userCredentials: Pair<String?, String?>? = null
        private set
    var tmCredentials: Triple<String?, String?, String?>? = null
        private set

    private var application: Application? = null
    private var notificationIntent: Intent? = null
    private val notifications = mutableListOf<Notification>()
    private val listeners = mutableListOf<NotificationListener>()

    fun initRoverIntegration(
        token: String,
        application: Application,
        urlSchemes: List<String>,
        associatedDomains: List<String>,
        smallIconResId: Int,
        notificationIntent: Intent?,
        fcmTokenProvider: (tokenCallback: (String) -> Unit) -> Unit
    ) {
        // Each call overwrites the earlier token, application and intent.
        this.sdkToken = token
        this.application = application
        this.notificationIntent = notificationIntent
        // asks the app for its push token, which comes from FCM: only with a Firebase app (the build has no Firebase options)
        if (FirebaseApp.getApps(application).isNotEmpty()) fcmTokenProvider { setPushToken(it) }
    }

    fun setPushToken(token: String?) {
        pushToken = token
    }

    fun setPushTags(tags: Collection<String>?) {
        // Copied into a new list so later changes to the caller's collection don't show here; null
        // becomes an empty list.
        pushTags = tags?.toList() ?: emptyList()
    }

    fun setLocationPermissionGranted() {
        locationPermissionGranted = true
    }

    fun setUserCredentials(yinzId: String?, email: String?) {
        // Either part may be null; clearUserCredentials sets the whole pair back to null.
        userCredentials = Pair(yinzId, email)
    }

    fun clearUserCredentials() {
        userCredentials = null
    }

    fun setTMCredentials(ticketmasterId: String?, email: String?, firstName: String?) {
        tmCredentials = Triple(ticketmasterId, email, firstName)
    }

    fun clearTMCredentials() {
        tmCredentials = null
    }

    fun subscribeForNotifications(listener: NotificationListener) {
        // A listener already subscribed, by equals, is not added twice, but it still gets the
        // inbox snapshot again; the copy keeps it from seeing later changes.
        if (!listeners.contains(listener)) listeners.add(listener)
        listener.onNewNotificationsReceived(notifications.toList())
    }

    fun unsubscribeFromRoverNotifications(listener: NotificationListener) {
        listeners.remove(listener)
    }

    fun deleteRoverMessage(notification: Notification) {
        // Marks the given object deleted, then removes every inbox entry with the same id,
        // including other instances of it.
        notification.isDeleted = true
        notifications.removeAll { it.id == notification.id }
    }

    /** The screen a tap on the notification opens: the message center intent given at start. */
    fun resolveNotification(notification: Notification): Intent? =
        notificationIntent?.let { Intent(it) }
}
