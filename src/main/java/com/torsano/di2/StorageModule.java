/*
 * Concrete Dagger module with no provider methods; including it adds no bindings.
 */
package com.torsano.di2;

import dagger.Module;

@Module
public final class StorageModule {
}
