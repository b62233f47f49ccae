package com.torsano.di

internal object ComponentHolder2 {
    /**
     * Throws until the graph is built, like reading an unset lateinit property.
     */
    val storytellerGlobalComponent: AppComponent
        get() = ComponentHolder.componentFactory
            ?: throw UninitializedPropertyAccessException("lateinit property storytellerGlobalComponent has not been initialized")
}
