/*
 * Supplies one preferences DataStore per delegate instance; it is created on the first read and
 * the same store is returned on every later read.
 */
package app.datastore

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.CoroutineScope
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class PreferenceDataStoreDelegate(
        private val fileName: String,
        private val corruptionHandler: ReplaceFileCorruptionHandler<Preferences>?,
        private val produceMigrations: (Context) -> List<DataMigration<Preferences>>,
        private val scope: CoroutineScope
) : ReadOnlyProperty<Context, DataStore<Preferences>> {

    /**
     * Volatile so a store published inside the lock is seen by threads that take the unlocked fast
     * path.
     */
    @Volatile
    private var cachedDataStore: DataStore<Preferences>? = null
    private val lock = Any()

    /**
     * @param thisRef - an Android context
     */
    override fun getValue(thisRef: Context, property: KProperty<*>): DataStore<Preferences> {
        return cachedDataStore ?: synchronized(lock) {
            // The second check inside the lock stops two threads that both missed the cache from
            // creating two stores for the same file.
            if (cachedDataStore == null) {
                // The store is built from the application context, so the Context passed by later
                // callers is never used.
                val applicationContext = thisRef.applicationContext
                cachedDataStore =
                        PreferenceDataStoreFactory.create(
                                corruptionHandler,
                                produceMigrations(applicationContext),
                                scope
                        ) {
                            applicationContext.getPreferencesFile(fileName)
                        }
            }

            cachedDataStore!!
        }
    }
}
