/*
 * Abstract Dagger module with no members, so it contributes no bindings.
 */
package com.torsano.di2;

import dagger.Module;

@Module
public abstract class ProvidersModule {
}
