/*
 * Empty abstract Dagger module; it declares no bindings for the graph.
 */
package com.torsano.di2;

import dagger.Module;

@Module
public abstract class BindingModule {
}
