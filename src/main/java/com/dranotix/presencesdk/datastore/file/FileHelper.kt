/*
 * Declares file operations for implementations to provide: streams opened by file name, a cache
 * path returned as a string, and directory copying, each with the checked exceptions that callers
 * must handle.
 */
package com.dranotix.presencesdk.datastore.file

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

interface FileHelper {
    @Throws(FileNotFoundException::class)
    fun getFileInputStream(fileName: String): FileInputStream
    @Throws(FileNotFoundException::class)
    fun getFileOutputStream(fileName: String): FileOutputStream
    fun getPDSKCachePath(): String
    @Throws(IOException::class)
    fun copyDirectory(sourceDirectory: File, destinationDirectory: File)
}
