/*
 * On each configuration change, pushes the new configuration into the view model's pageState as
 * ConfigBase.Changed.
 */
package com.torsano.ui.pager

import android.content.res.Configuration
import com.torsano.pager.ConfigBase

open class StoryPagerActivityTablet : StoryPagerActivity() {
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        viewModel.pageState.value = ConfigBase.Changed(newConfig)
    }
}
