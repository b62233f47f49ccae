/*
 * Declares an empty Dagger module that contributes no bindings.
 */
package com.torsano.di;

import dagger.Module;

@Module
public final class AppModule {
}
