/*
 * Dagger factory that creates a new ClipListViewModel on the CoroutineScope the provider returns
 * at each get().
 */
package com.torsano.factories

import com.torsano.launch.ClipListViewModel
import dagger.internal.Factory
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope

class ClipListViewModelFactory(
  private val scopeProvider: Provider<CoroutineScope>
) : Factory<ClipListViewModel> {
  override fun get(): ClipListViewModel = ClipListViewModel(scopeProvider.get())
}
