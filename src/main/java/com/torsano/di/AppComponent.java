/*
 * Root singleton-scoped Dagger component built from seven modules; it declares no methods, so
 * DaggerAppComponent, which implements it, carries all injection and accessor methods.
 */
package com.torsano.di;

import com.torsano.di2.BindingModule;
import com.torsano.di2.ImageModule;
import com.torsano.di2.NetworkModule;
import com.torsano.di2.PlayerModule;
import com.torsano.di2.ProvidersModule;
import com.torsano.di2.StorageModule;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(
   modules = {StorageModule.class, BindingModule.class, ImageModule.class, AppModule.class, PlayerModule.class, NetworkModule.class, ProvidersModule.class}
)
public interface AppComponent {
}
