/*
 * ViewPager2 page transformer that leaves each page unchanged, so scrolling applies no per-page
 * visual effect.
 */
package com.torsano.pager

import android.view.View
import androidx.viewpager2.widget.ViewPager2

class NoOpPageTransformer : ViewPager2.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        // no-op
    }

}
