package app.lifecycle

import androidx.core.util.Consumer

/**
 * Registers listeners for trim-memory levels.
 */
interface TrimMemoryListenerRegistry {

    /**
     * The Int passed to each listener is a trim-memory level.
     */
    fun addOnTrimMemoryListener(listener: Consumer<Int>)

    fun removeOnTrimMemoryListener(listener: Consumer<Int>)
}
