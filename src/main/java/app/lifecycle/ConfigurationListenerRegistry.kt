/*
 * Lets code subscribe and unsubscribe Consumer callbacks that receive a Configuration; add and
 * remove take the same Consumer type.
 */
package app.lifecycle

import android.content.res.Configuration
import androidx.core.util.Consumer

/**
 * Registers listeners for [android.content.res.Configuration] changes.
 */
interface ConfigurationListenerRegistry {

    fun addOnConfigurationChangedListener(listener: Consumer<Configuration>)

    fun removeOnConfigurationChangedListener(listener: Consumer<Configuration>)
}
