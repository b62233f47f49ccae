/*
 * Reads and writes one list per file name through Java object serialization. Every failure is
 * caught: a failed write returns false and a failed read returns an empty list.
 */
package com.dranotix.presencesdk.datastore

import com.dranotix.presencesdk.datastore.file.FileHelper
import com.dranotix.presencesdk.util.Log
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * Keeps the latest list of a kind in a serialized file under the SDK cache directory.
 */
class TmxListDataStorage<T : Serializable>(private val fileHelper: FileHelper) {

    fun storeLatestDataToLocalFile(data: List<T>, fileName: String): Boolean = try {
        // Copying into an ArrayList writes a concrete serializable list whatever list type was
        // passed, and use closes the stream even when writeObject throws.
        ObjectOutputStream(fileHelper.getFileOutputStream(fileName)).use { it.writeObject(ArrayList(data)) }
        true
    } catch (e: Exception) {
        Log.e(TAG, "cannot store $fileName: $e")
        false
    }

    @Suppress("UNCHECKED_CAST")
    fun getLatestKnownDataFromLocalFile(fileName: String): List<T> = try {
        // A missing file, a corrupt stream or a class mismatch all lead to the empty list, and the
        // cast is unchecked, so a wrong element type only fails when an element is used.
        ObjectInputStream(fileHelper.getFileInputStream(fileName)).use { it.readObject() as List<T> }
    } catch (e: Exception) {
        emptyList()
    }

    /**
     * Returns false when no such file exists in the cache directory.
     */
    fun deleteFile(fileName: String): Boolean = File(fileHelper.getPDSKCachePath(), fileName).delete()

    private companion object {
        const val TAG = "TmxListDataStorage"
    }
}
