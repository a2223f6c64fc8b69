package app.datastore

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.properties.ReadOnlyProperty

/**
 * Create a [DataStore] delegate for preference data.
 *
 * To implement a datastore as a custom entity, eg. protobuf,
 * call [dataStoreFile] or [getPreferencesFile] to get a file handle.
 *
 * @param name - a file will be created with this name
 * @param corruptionHandler - this is invoked if reading data from disk
 *   fails due to corruption.
 * @param produceMigrations - callers can specify appropriate
 *   migrations.
 * @param scope - the scope in which IO operations and transform functions will execute. Refer
 *   to [DataStore] factory method.
 *
 * @return a [ReadOnlyProperty] loosely delegating access to a [DataStore]
 */
public fun createDataStore(
        name: String,
        corruptionHandler: ReplaceFileCorruptionHandler<Preferences>? = null,
        produceMigrations: (Context) -> List<DataMigration<Preferences>> = { emptyList() },
        scope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
): ReadOnlyProperty<Context, DataStore<Preferences>> =
        PreferenceDataStoreDelegate(
                name,
                corruptionHandler,
                produceMigrations,
                scope)
