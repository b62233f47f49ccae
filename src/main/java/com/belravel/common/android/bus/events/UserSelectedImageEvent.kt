package com.belravel.common.android.bus.events

import android.content.Intent
import androidx.fragment.app.Fragment

/**
 * The user picked or took an image for the cards of fragmentRef; imageData is the picker's result
 * (the image Uri, or the bitmap under the extra "data").
 */
class UserSelectedImageEvent(val imageData: Intent, val fragmentRef: Fragment)
