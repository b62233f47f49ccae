/*
 * Holds a downloaded item's content Uri together with its MIME type.
 */
package com.torsano.utils

import android.net.Uri

data class DownloadResult(val contentUri: Uri, val mimeType: String)
