/*
 * Implements ClipController.ClipControllerFactory by constructing a new ClipController from its
 * three arguments on every call, so no two callers share an instance.
 */
package com.torsano.pager;

import com.torsano.factories.ClipScope;
import com.torsano.ui.pager.ClipViewModel;

/**
 * Builds a ClipController per clip; the held module is never consulted by create.
 */
public final class ClipController_ClipControllerFactory_Impl implements ClipController.ClipControllerFactory {

    public final ClipModule module;

    @Override
    public final ClipController create(String clipId, ClipViewModel clipViewModel, ClipScope clipScope) {
        return new ClipController(clipId, clipViewModel, clipScope);
    }

    public ClipController_ClipControllerFactory_Impl(ClipModule module) {
        this.module = module;
    }
}
