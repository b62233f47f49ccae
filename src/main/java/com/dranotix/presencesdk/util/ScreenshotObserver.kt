/*
 * Watches the shared external image store while registered, between startListeningForScreenshots
 * and stopListeningForScreenshots. On every change it shows a warning dialog on the main thread,
 * whether or not the change is a screenshot. It then passes the changed URI to a single-thread
 * executor, which checks read permission and queries MediaStore with columns chosen by API level.
 * The executor reports to analytics once for each row that looks like a screenshot. The alertShown
 * flag keeps at most one dialog open at a time.
 */
package com.dranotix.presencesdk.util

import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.dranotix.presencesdk.R
import com.dranotix.presencesdk.eventanalytic.TmxProxyAnalyticsApi
import com.dranotix.presencesdk.permissions.ReadExternalPermissioner

import java.util.concurrent.Executors

private const val SCREENSHOT = "screenshot"

class ScreenshotObserver(
    private val context: AppCompatActivity,
    private val readExternalPermissioner: ReadExternalPermissioner
) {
    /**
     * Tying the handler to the main looper makes onChange, and so the dialog, run on the UI
     * thread; the content query goes to the executor so it does not block that thread.
     */
    private val contentObserver: ContentObserver =
        object : ContentObserver(Handler(Looper.getMainLooper())) {
            override fun onChange(selfChange: Boolean, uri: Uri?) {
                super.onChange(selfChange, uri)
                showScreeshotDialog()
                executor.submit(Runnable {
                    checkIfIsAScreenshot(uri)
                })
            }
        }

    /**
     * Set before the dialog is built and cleared by its cancel or dismiss listeners, so a burst of
     * change notifications produces one dialog.
     */
    private var alertShown = false

    internal val executor = Executors.newSingleThreadExecutor()

    internal fun checkIfIsAScreenshot(uri: Uri?) {
        // With no URI or no read permission nothing is reported, though the dialog has already
        // been shown.
        uri ?: return
        if (!readExternalPermissioner.isReadPermissionsGranted()) {
            return
        }
        // The DATA path column is deprecated from Android Q, so newer devices match on display
        // name and relative path instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            queryRelativeDataColumn(uri)
        } else {
            queryDataColumn(uri)
        }
    }

    private fun checkFileData(cursor: Cursor) {
        try {
            val columnDataIndex: Int = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
            while (cursor.moveToNext()) {
                val filePath: String = cursor.getString(columnDataIndex)
                // The match is case-insensitive and can fall anywhere in the full path; each
                // matching row sends its own analytics event.
                if (filePath.contains(SCREENSHOT, true)) {
                    sendScreenshotTakenToAnalytics()
                }

            }

        } catch (e: Exception) {
            // A missing column (index -1) or a null value throws inside the loop and is only
            // logged, so the check ends without reporting.
            Log.e("ScreenshotObserver", "Screenshot cannot be sent to analytics")
        }
    }

    private fun checkFilePath(cursor: Cursor) {
        try {
            val columnDataRelativePathIndex: Int =
                cursor.getColumnIndex(MediaStore.Images.Media.RELATIVE_PATH)
            val columnDisplayNameIndex: Int =
                cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)
            while (cursor.moveToNext()) {
                val filename: String = cursor.getString(columnDisplayNameIndex)
                val filePath = cursor.getString(columnDataRelativePathIndex)
                if (filename.contains(SCREENSHOT, true) || filePath.contains(
                        SCREENSHOT, true
                    )
                ) {
                    sendScreenshotTakenToAnalytics()
                }
            }

        } catch (e: Exception) {
            Log.e("ScreenshotObserver", "Screenshot cannot be sent to analytics")
        }
    }

    private fun queryRelativeDataColumn(uri: Uri) {
        val projection: Array<String> = arrayOf(
            MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.RELATIVE_PATH
        )
        // use closes the cursor after the check, even if the check throws; a null cursor means
        // nothing is checked.
        context.contentResolver.query(uri, projection, null, null, null)?.apply {
            use(this@ScreenshotObserver::checkFilePath)
        }
    }

    private fun queryDataColumn(uri: Uri) {
        val projection: Array<String> = arrayOf(MediaStore.Images.Media.DATA)
        context.contentResolver.query(uri, projection, null, null, null)?.apply {
            use(this@ScreenshotObserver::checkFileData)
        }
    }

    fun startListeningForScreenshots() {
        // Descendants are included so that changes to individual image URIs under the collection
        // are delivered.
        context.contentResolver.registerContentObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, contentObserver
        )
    }

    fun stopListeningForScreenshots() {
        context.contentResolver.unregisterContentObserver(contentObserver)
    }

    private fun sendScreenshotTakenToAnalytics() {
        TmxProxyAnalyticsApi.getInstance(context).screenshotTaken()
    }

    internal fun showScreeshotDialog() {
        if (alertShown) {
            return
        }
        alertShown = true
        AlertDialog.Builder(context)
            .setTitle(context.getString(R.string.trying_to_screenshot))
            .setMessage(context.getString(R.string.screenshot_message))
            .setPositiveButton(context.getString(R.string.presence_sdk_tickets_cannot_transfer_resale_button_label)) { dialog, _ ->
                dialog.dismiss()
            }
            .setOnCancelListener {
                alertShown = false
            }
            .setOnDismissListener {
                // Dismiss also follows the positive button, so every way of closing the dialog
                // re-enables it.
                alertShown = false
            }
            .create()
            .show()
    }
}
