/*
 * A single shared instance reports whether the device has NFC, and the ticket fetch receives this
 * as a flag.
 */
package com.dranotix.presencesdk.entry

import android.content.Context
import android.nfc.NfcAdapter

/**
 * Device facts the ticket requests send.
 */
class PresenceEntry private constructor() {

    /**
     * True when the device has an NFC adapter.
     */
    fun isNfcSupported(context: Context): Boolean = NfcAdapter.getDefaultAdapter(context) != null

    /**
     * The constructor is private, so this field is the only instance.
     */
    companion object {
        @JvmField
        val shared = PresenceEntry()
    }
}
