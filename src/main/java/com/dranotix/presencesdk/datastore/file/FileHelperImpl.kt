/*
 * Opens every stream inside a presence_sdk_cache folder under the app's files directory, creating
 * that folder first. It also copies directory trees: copyDirectory and copyFileOrDirectory call
 * each other to descend into subdirectories, while copyFile streams single files in 1024-byte
 * chunks.
 */
package com.dranotix.presencesdk.datastore.file

import android.content.Context
import com.dranotix.presencesdk.util.Log
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

class FileHelperImpl(val context: Context) :
    FileHelper {
    @Throws(FileNotFoundException::class)
    override fun getFileInputStream(fileName: String): FileInputStream {
        val path = getPDSKCachePath()
        // mkdirs only creates the folder, so reading a file that is absent from it still throws
        // FileNotFoundException.
        File(path).mkdirs()
        val file = File(path, fileName)
        return FileInputStream(file)
    }

    @Throws(FileNotFoundException::class)
    override fun getFileOutputStream(fileName: String): FileOutputStream {
        val path = getPDSKCachePath()
        File(path).mkdirs()
        val file = File(path, fileName)
        // FileOutputStream creates the file, or truncates it if it already exists.
        return FileOutputStream(file)
    }

    override fun getPDSKCachePath(): String {
        return java.lang.String.format(
            "%s/%s",
            context.filesDir,
            "presence_sdk_cache"
        )
    }

    @Throws(IOException::class)
    override fun copyDirectory(sourceDirectory: File, destinationDirectory: File) {
        if (!destinationDirectory.exists()) {
            // mkdir creates only the last level, so the destination's parent must already exist.
            destinationDirectory.mkdir()
        }
        // list() returns null when the source is not a readable directory, and then nothing is
        // copied.
        val children = sourceDirectory.list()
        if (children != null) {
            for (child in children) {
                Log.d("copy", "copying $child")
                // Entries named presence_sdk_cache are skipped at every level, so copying the
                // files directory into that folder never copies the folder into itself.
                if (child != "presence_sdk_cache")
                    copyFileOrDirectory(File(sourceDirectory, child), File(destinationDirectory, child))
            }
        }
    }

    @Throws(IOException::class)
    private fun copyFileOrDirectory(srcDir: File, dstDir: File) {
        if (srcDir.isDirectory) {
            copyDirectory(srcDir, dstDir)
        } else {
            copyFile(srcDir, dstDir)
        }
    }

    @Throws(IOException::class)
    private fun copyFile(sourceFile: File, destFile: File) {
        FileInputStream(sourceFile).use { source ->
            FileOutputStream(destFile).use { destination ->
                val buffer = ByteArray(1024)
                var length: Int
                while (source.read(buffer).also { length = it } > 0) {
                    destination.write(buffer, 0, length)
                }
            }
        }
    }
}
