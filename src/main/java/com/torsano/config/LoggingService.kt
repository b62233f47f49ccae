/*
 * Gates Android logcat output behind one mutable `enabled` flag. Each method returns without
 * logging while the flag is false, and otherwise writes at its matching level under a default tag
 * that callers may override.
 */
package com.torsano.config

import android.util.Log

abstract class LoggingService {
        @JvmField
        var enabled: Boolean = false

            fun warn(msg: String, e: Throwable?, tag: String = "Storyteller") {
                if (enabled) {
                    Log.w(tag, msg)
                }
            }

                fun info(msg: String, tag: String = "Storyteller") {
                    if (enabled.not()) return
                    Log.i(tag, msg)
                }

                fun info(msg: String, e: Throwable?, tag: String = "Storyteller") {
                    if (enabled.not()) return
                    Log.i(tag, msg, e)
                }

                    fun error(msg: String, error: Throwable? = null, tag: String = "Storyteller") {
                        if (enabled.not()) return
                        Log.e(tag, msg, error)
                    }

                        fun verbose(msg: String, tag: String = "Storyteller") {
                            if (enabled.not()) return
                            Log.v(tag, msg)
                        }

    companion object
}
