/*
 * Suspend predicate that is true only when both the bitmap and the options list are non-null;
 * their contents are never inspected.
 */
package com.torsano.ui.pager.pages

import android.graphics.Bitmap

internal class ImageAndOptionsCheck : suspend (Bitmap?, List<*>?) -> Boolean {
    override suspend fun invoke(
        image: Bitmap?,
        options: List<*>?
    ): Boolean {
        return image != null && options != null
    }
}
