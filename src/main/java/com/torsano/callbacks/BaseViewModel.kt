package com.torsano.callbacks

import androidx.lifecycle.ViewModel

/**
 * The view models of the players (story and clip pagers, pages, clip controller) extend this.
 */
abstract class BaseViewModel : ViewModel()
