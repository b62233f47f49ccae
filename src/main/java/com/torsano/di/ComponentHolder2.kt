package com.torsano.di

internal object ComponentHolder2 {
    /**
     * Throws until appComponent is set, like reading an unset lateinit property.
     */
    val storytellerGlobalComponent: AppComponent
        get() = appComponent
            ?: throw UninitializedPropertyAccessException("lateinit property storytellerGlobalComponent has not been initialized")
}
