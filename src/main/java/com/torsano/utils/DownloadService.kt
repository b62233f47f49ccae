/*
 * Downloads a remote file into the app's external cache through the system DownloadManager and
 * gives the caller a content URI and MIME type for it. downloadFile() enqueues the request,
 * records the suspended caller in downloadsInProgress under the download id, and suspends. The
 * receiver registered at construction looks that id up when a completion broadcast arrives and
 * reads the download's status row. It then resumes the caller with a FileProvider URI or with a
 * DownloadServiceException. Cancelling the caller goes through forgetDownload, which removes the
 * map entry and the system download.
 */
package com.torsano.utils

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.torsano.config.LoggingService
import java.io.File
import java.util.Collections
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.io.use
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * One instance keeps one completion receiver, because each construction registers another.
 */
@Singleton
class DownloadService @Inject constructor(context: Context,
                                  val loggingService: LoggingService) {

  /**
   * Used both to enqueue in downloadFile() and to read the finished download's status row in the
   * receiver.
   */
  private val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

  /**
   * getUriForFile is given this application context, and its package name forms the start of the
   * provider authority.
   */
  private val appContext = context.applicationContext

  /**
   * Every target file sits directly in this folder, so two downloads with the same base name and
   * extension share one path.
   */
  val mediaDir = File(context.externalCacheDir, "media")

  val mimeTypes = MimeTypeMap.getSingleton()

  private val fallbackMimeType = "application/octet-stream"

  /**
   * Holds the COLUMN_REASON value of a download that did not succeed.
   */
  data class DownloadServiceException(val errorCode: Int): RuntimeException()

  /**
   * Links a DownloadManager id to the suspended caller waiting on it and to the file being
   * written; the receiver needs the file to build the result URI and pick the MIME type.
   */
  data class DownloadRequest(
    val id: Long,
    val continuation: Continuation<DownloadResult>,
    val targetFile: File
  )

  /**
   * Keyed by DownloadManager id. Synchronized because the receiver and suspending callers may
   * touch it from different threads.
   */
  private val downloadsInProgress: MutableMap<Long, DownloadRequest> = Collections.synchronizedMap(mutableMapOf())

  companion object {
    /**
     * Drops the pending entry and removes the download from DownloadManager, which also deletes
     * its file.
     */
    private fun forgetDownload(config: DownloadService, request: DownloadRequest) {
      config.downloadsInProgress.remove(request.id)
      config.downloadManager.remove(request.id)
    }
  }

  init {
    context.registerReceiver(object: BroadcastReceiver() {
      override fun onReceive(context: Context, intent: Intent) {
        // A broadcast without extras gives null here and is ignored.
        val id = intent.extras?.getLong(DownloadManager.EXTRA_DOWNLOAD_ID)
        if (id != null) {
          // The query is built first but is only run when the map holds an entry for this id.
          val query = DownloadManager.Query()
          query.setFilterById(id)
          // Removing before resuming means each continuation is resumed at most once. Ids this
          // class did not enqueue find no entry and are ignored.
          downloadsInProgress.remove(id)?.also { downloadRequest ->
            loggingService.info("Download finished for $downloadRequest", "DownloadService")
            // use closes the cursor after the status and reason are read, whichever branch resumes
            // the caller.
            downloadManager.query(query).use { cursor ->
              cursor.moveToFirst()
              // Both columns come from the single row that the id filter matches.
              val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
              val reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON))
              if (status == DownloadManager.STATUS_SUCCESSFUL) {
                // extension is the text after the file name's last dot, so clip.mp4 gives mp4.
                val extension = downloadRequest.targetFile.extension
                // Extensions with no known type fall back to application/octet-stream.
                val mimeType = mimeTypes.getMimeTypeFromExtension(extension)
                // The authority must match the FileProvider declared for this package, or
                // getUriForFile throws.
                downloadRequest.continuation.resume(DownloadResult(
                  FileProvider.getUriForFile(appContext,
                    "${appContext.packageName}.storyteller.fileprovider",
                    downloadRequest.targetFile),
                  mimeType ?: fallbackMimeType
                ))
              } else {
                // Any status other than successful resumes the caller with the reason code.
                downloadRequest.continuation.resumeWithException(DownloadServiceException(reason))
              }
            }
          }
        }
      }
    }, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
  }

  /**
   * Suspends until the download completes, fails or is cancelled, and returns the content URI and
   * MIME type of the saved file.
   */
  suspend fun downloadFile(baseName: String, uri: Uri): DownloadResult {
    // The continuation passed in here is the one stored for the receiver to resume.
    return suspendCancellableCoroutine {
      // The extension is the last dot-separated part of the last path segment, if any
      var fileExtension = uri.lastPathSegment?.split(".")?.drop(1)?.lastOrNull()
      // Example: baseName "clip" and a path ending "video.mp4" give "clip.mp4". With no extension,
      // the name is just "clip".
      val fileName = listOfNotNull(baseName, fileExtension).joinToString(".")
      // The destination given to DownloadManager is a file URI for this path under mediaDir.
      val targetFile = File(mediaDir, fileName)
      // The download is kept out of the system downloads list and is held back while the device is
      // roaming.
      val request = DownloadManager.Request(uri)
        .setDestinationUri(Uri.fromFile(targetFile))
        .setVisibleInDownloadsUi(false)
        .setAllowedOverRoaming(false)
      // The returned id comes back in the completion broadcast's EXTRA_DOWNLOAD_ID.
      val downloadId = downloadManager.enqueue(request)
      // This instance is captured by the cancellation handler; the map holds an equal data-class
      // instance with the same id, continuation and file.
      val downloadRequest = DownloadRequest(
        id = downloadId,
        continuation = it,
        targetFile =  targetFile
      )
      // The log line uses the data class's generated toString, showing id, continuation and target
      // file.
      loggingService.info("Download started for $downloadRequest", "DownloadService")
      // This entry lets the receiver resume this call when its id completes.
      downloadsInProgress[downloadId] = DownloadRequest(
        id = downloadId,
        continuation = it,
        targetFile =  targetFile
      )
      // Cancelling the caller also cancels the system download and forgets the entry.
      it.invokeOnCancellation { forgetDownload(this, downloadRequest) }
    }
  }
}
