/*
 * Supplies the data source's id as an injectable String. get() reads the id from the provided data
 * source on each call, and a null id fails the not-null check.
 */
package com.torsano.factories

import com.torsano.launch.StorytellerDataSource
import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider

class DataSourceStringFactory(
  private val dataSourceProvider: Provider<StorytellerDataSource>
) : Factory<String> {
  override fun get(): String {
    return newInstance(dataSourceProvider.get())
  }

  companion object {
    @JvmStatic
    fun newInstance(dataSource: StorytellerDataSource): String =
        Preconditions.checkNotNullFromProvides(dataSource.dataSourceId)
  }
}
