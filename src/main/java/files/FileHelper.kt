package files

import android.content.Context
import java.io.File

/**
 * Copies bytes to a file in the app's cache directory (the DFU service reads the firmware zip from
 * a file) and deletes it again.
 */
class FileHelper {
    class CachedFile(val file: File)

    fun copyToCache(context: Context, data: ByteArray): CachedFile {
        val file = File.createTempFile("dfu", ".zip", context.cacheDir)
        file.writeBytes(data)
        return CachedFile(file)
    }

    fun deleteCachedFile(context: Context, cachedFile: CachedFile) {
        cachedFile.file.delete()
    }
}
