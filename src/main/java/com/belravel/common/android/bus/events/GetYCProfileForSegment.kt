package com.belravel.common.android.bus.events

import com.belravel.common.android.thirdparty.AuthenticationType

/**
 * Immutable event pairing an AuthenticationType with a logged-in flag.
 */
class GetYCProfileForSegment(val type: AuthenticationType, val loggedIn: Boolean) {

}
