/*
 * Exposes a ComponentActivity's ViewModelStore as a function, reading it from the activity on
 * every invocation.
 */
package com.torsano.ui.link

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class ActivityViewModelStoreProvider(
  private val activity: ComponentActivity
) : () -> ViewModelStore {
  override fun invoke(): ViewModelStore {
    return activity.viewModelStore
  }
}
