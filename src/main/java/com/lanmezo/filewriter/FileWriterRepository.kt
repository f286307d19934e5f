/*
 * Declares storing, listing and deleting of app-private files by name; the path, folderPath and
 * extension parameters are optional and default to null.
 */
package com.lanmezo.filewriter

import java.io.InputStream

interface FileWriterRepository {
    fun saveInternalFile(body: InputStream, fileName: String, path: String? = null): String?
    fun deleteInternalFileByName(path: String? = null, fileName: String): Boolean
    fun retrieveInternalFiles(
        folderPath: String? = null,
        extension: String? = null
    ): List<String>

    fun deleteDirectory(path: String): Boolean
    fun deleteFile(path: String): Boolean
}
