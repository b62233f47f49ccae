package com.torsano.pager

import android.content.res.Configuration

/**
 * Sealed so that Changed is the only subtype.
 */
sealed class ConfigBase(config: Configuration) {
    class Changed(config: Configuration) : ConfigBase(config)
}
