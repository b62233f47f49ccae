package com.torsano.pager

import android.content.res.Configuration

/**
 * Sealed so that ConfigBaseImpl is the only subtype.
 */
sealed class ConfigBase(config: Configuration) {
    class ConfigBaseImpl(config: Configuration) : ConfigBase(config)
}
