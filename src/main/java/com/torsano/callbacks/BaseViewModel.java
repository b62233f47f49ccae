/*
 * Base for view models that need logging: getLogger looks the LoggingService up afresh through
 * ComponentHolder on every call instead of keeping it in a field.
 */
package com.torsano.callbacks;

import androidx.lifecycle.ViewModel;

import com.torsano.config.LoggingService;
import com.torsano.di.ComponentHolder;

/**
 * The view models of the players (story and clip pagers, clip controller) extend this; it hands
 * them the SDK's logger.
 */
public abstract class BaseViewModel extends ViewModel {

    protected LoggingService getLogger() {
        return ComponentHolder.getComponent().getLoggerProvider().get();
    }
}
