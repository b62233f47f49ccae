/*
 * A text view whose tag lookup returns true for the calligraphy_tag_id key and falls back to the
 * normal view tag storage for every other key.
 */
package com.torsano.ui.common

import android.content.Context
import android.util.AttributeSet
import com.torsano.R

class StorytellerListTextView @JvmOverloads constructor(
  context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0
) : androidx.appcompat.widget.AppCompatTextView(context, attributeSet, defStyle) {

  override fun getTag(key: Int): Any? {
    if (key == R.id.calligraphy_tag_id) return true
    return super.getTag(key)
  }
}
