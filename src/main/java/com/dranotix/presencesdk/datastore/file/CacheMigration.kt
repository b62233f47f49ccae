/*
 * Declares a single operation, migrate, that implementations run against an Android Context.
 */
package com.dranotix.presencesdk.datastore.file

import android.content.Context

interface CacheMigration {
    fun migrate(context: Context)
}
