/*
 * Parses stored preference bytes into a PreferenceMap proto.
 */
package app.datastore

import androidx.datastore.core.CorruptionException
import androidx.datastore.preferences.PreferencesProto
import androidx.datastore.preferences.protobuf.InvalidProtocolBufferException
import java.io.InputStream

internal class PreferencesSerializer {

    companion object {

        @Throws(CorruptionException::class)
        fun readFrom(input: InputStream): PreferencesProto.PreferenceMap {
            try {
                return PreferencesProto.PreferenceMap.parseFrom(input)
            } catch (e: InvalidProtocolBufferException) {
                // Parse failures become CorruptionException, with the protobuf error kept as the
                // cause; other exceptions from the stream pass through unchanged.
                throw CorruptionException("Unable to parse preferences proto.", e)
            }
        }
    }
}
