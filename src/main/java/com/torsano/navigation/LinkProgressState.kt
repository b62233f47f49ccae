package com.torsano.navigation

/**
 * Loading progress (0 to 100) of the link shown in the in-app browser; 0 means the page is to be
 * loaded.
 */
data class LinkProgressState(val url: String, val progress: Int)
