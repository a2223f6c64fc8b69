package app.connectivity

import android.os.Handler
import android.os.Looper

/** Handlers the scanner hands to the locks it finds. */
object ScanHandlers {

    /** The main thread's handler, which GATT work of a found lock is posted to. */
    @JvmStatic
    fun defaultHandler(): Handler = Handler(Looper.getMainLooper())
}
