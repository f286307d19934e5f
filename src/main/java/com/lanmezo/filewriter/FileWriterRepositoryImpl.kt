/*
 * Stores, lists and deletes files under the app's private files directory. Relative paths are
 * joined onto context.filesDir, except in the public deleteFile, which uses its path as given. The
 * three methods wrapped in try catch every Exception, log it through Timber with a fallback
 * logger, and return null, false or an empty list instead of throwing.
 */
package com.lanmezo.filewriter

import android.content.Context
import android.net.Uri
import com.lanmezo.pratik.logs.Logger
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import javax.inject.Inject
import timber.log.Timber
import unnamed.ComposeHelpers

class FileWriterRepositoryImpl @Inject constructor(
    private val context: Context,
) : FileWriterRepository {

    /**
     * Creates the path one segment at a time with mkdir, skipping blank segments, so "a//b/"
     * splits into ["a", "", "b", ""] and yields filesDir/a/b. The mkdir results are not checked,
     * so the returned File may not exist.
     */
    private fun createSubfolder(context: Context, path: String): File {
        val segments = path.split("/")
        var currentDir: File? = context.filesDir

        for (segment in segments) {
            if (segment.isNotBlank()) {
                currentDir = File(currentDir, segment)
                if (!currentDir.exists()) {
                    currentDir.mkdir()
                }
            }
        }

        return currentDir ?: throw IllegalArgumentException("Invalid path.")
    }

    override fun saveInternalFile(body: InputStream, fileName: String, path: String?): String? =
        try {
            // Without a path the fileName is resolved directly against filesDir.
            val destinationFilePath = if (path != null) {
                // mkdirs creates every missing level, so a nested path like "x/y" works in one
                // call; if it fails, opening the output stream throws instead.
                File(context.filesDir, path).mkdirs()
                File(context.filesDir, "$path/$fileName").absolutePath
            } else {
                File(context.filesDir, fileName).absolutePath
            }
            val destinationFile = File(destinationFilePath)
            // body.use closes the input even when opening or writing the output throws;
            // FileOutputStream truncates, so a same-named file is overwritten.
            body.use { input ->
                FileOutputStream(destinationFile).use { output ->
                    input.copyTo(output)
                }
            }
            Uri.fromFile(destinationFile).toString()
        } catch (error: Exception) {
            val message = error.toString()
            try {
                Timber.e(null as Throwable?, message, null)
            } catch (logError: Exception) {
                // Timber itself failed, fall back to the plain logger
                ComposeHelpers.logWithPrefix("Unable to log: ", message, Logger.tag, logError)
            }
            null
        }

    /**
     * A missing directory gives false, and deleteRecursively also gives false when any entry stays
     * behind, possibly after others were removed.
     */
    override fun deleteDirectory(path: String): Boolean {
        val directory = File(context.filesDir, path)
        if (directory.exists()) {
            return directory.deleteRecursively()
        }
        return false
    }

    override fun deleteFile(path: String): Boolean {
        // The path is not joined onto filesDir, so callers pass a full path.
        return deleteFile(File(path))
    }

    override fun deleteInternalFileByName(path: String?, fileName: String): Boolean =
        try {
            val fileToDelete = if (path != null) {
                File(context.filesDir, "$path/$fileName")
            } else {
                File(context.filesDir, fileName)
            }
            // File.delete refuses a non-empty directory, so only files or empty folders go; a
            // missing target gives false.
            deleteFile(fileToDelete)
        } catch (error: Exception) {
            val message = error.toString()
            try {
                Timber.e(null as Throwable?, message, null)
            } catch (logError: Exception) {
                // Timber itself failed, fall back to the plain logger
                ComposeHelpers.logWithPrefix("Unable to log: ", message, Logger.tag, logError)
            }
            false
        }

    override fun retrieveInternalFiles(folderPath: String?, extension: String?): List<String> {
        return try {
            if (folderPath != null) {
                // Called for its side effect of creating the folder chain, so a new folderPath
                // gives an empty list.
                createSubfolder(context, folderPath)
                val filesDir = File(context.filesDir, folderPath)
                if (filesDir.exists() && filesDir.isDirectory) {
                    val files = filesDir.listFiles()
                    extension?.let {
                        // Matches by name suffix only, so "jpg" keeps "a.jpg" and also "ajpg";
                        // subdirectories are dropped and bare names, not paths, come back.
                        files?.filter { it.isFile && it.name.endsWith(extension) }?.map { it.name }
                            ?: emptyList()
                    } ?: files?.filter { it.isFile }?.map { it.name } ?: emptyList()
                } else {
                    emptyList<String>()
                }
            } else {
                // Without folderPath the extension filter is not applied.
                context.fileList().toList()
            }
        } catch (error: Exception) {
            val message = error.toString()
            try {
                Timber.e(null as Throwable?, message, null)
            } catch (logError: Exception) {
                // Timber itself failed, fall back to the plain logger
                ComposeHelpers.logWithPrefix("Unable to log: ", message, Logger.tag, logError)
            }
            emptyList()
        }
    }

    private fun deleteFile(file: File): Boolean {
        return if (file.exists()) {
            file.delete()
        } else false
    }
}
