/*
 * Abstract fragment that inflates the given layout and receives an injected LoggingService.
 */
package com.torsano.callbacks

import androidx.fragment.app.Fragment
import com.torsano.config.LoggingService
import javax.inject.Inject

abstract class BaseFragment(id: Int) : Fragment(id) {
    @Inject
    internal lateinit var loggingService: LoggingService
}
