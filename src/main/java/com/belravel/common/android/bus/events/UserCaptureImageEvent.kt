package com.belravel.common.android.bus.events

import androidx.fragment.app.Fragment

/**
 * The user allowed the camera: the cards of fragmentRef take a new profile photo.
 */
class UserCaptureImageEvent(val fragmentRef: Fragment)
