package app.datastore

import android.content.Context
import androidx.datastore.dataStoreFile
import java.io.File

/**
 * Get a file handle for the preferences data store specified by [name].
 *
 * Eg.
 *
 * ```
 * fun Context.newAppSpecificFileInputStream(): FileInputStream? =
 *     getPreferencesFile("my-file-name").inputStream()
 * ```
 *
 * @param name - the file name without a suffix
 *
 * @return a [File] handle
 *
 * @see [dataStoreFile][androidx.datastore.dataStoreFile]
 */
fun Context.getPreferencesFile(name: String): File =
        dataStoreFile(name + PREFERENCES_FILE_SUFFIX)

/**
 * The suffix for files that can be read as preference data.
 */
private const val PREFERENCES_FILE_SUFFIX = ".preferences_pb"
