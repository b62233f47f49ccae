/*
 * Removes a stored file by name and may suspend while doing so.
 */
package com.dranotix.presencesdk.event_tickets

interface FileDeleter {

    suspend fun deleteFile(fileName: String)
}
