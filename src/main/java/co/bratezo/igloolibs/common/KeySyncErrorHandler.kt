/*
 * Recovers from a failed lock-data sync: it logs the error and emits the key's JSON with a
 * syncSucceeded status code, so downstream sees success rather than an error.
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.error.WrapperException
import co.bratezo.igloolibs.model.MergedKey
import com.google.gson.Gson
import com.google.gson.JsonElement
import io.reactivex.Single
import io.reactivex.functions.Function
import java.util.concurrent.TimeoutException
import timber.log.Timber

internal class KeySyncErrorHandler(private val key: MergedKey) : Function<Throwable, Single<JsonElement>> {

    override fun apply(t: Throwable): Single<JsonElement> = syncFailure(t)

    fun syncFailure(error: Throwable): Single<JsonElement> {

        Timber.e(error, "Failed to sync lock data on pairing.")

        // asJsonObject requires the key to serialize to a JSON object.
        return Single.just(Gson().toJsonTree(key).apply {

            // Status code telling why the sync failed
            asJsonObject.addProperty("syncSucceeded", when {
                // DatabaseException maps to 951 and InvalidKeyException to 953. Either timeout
                // class, including the one from RxJava timeout(), maps to 952, and any other error
                // to 950.
                error is WrapperException.DatabaseException -> 951
                error is WrapperException.InvalidKeyException -> 953
                error is WrapperException.TimeOutException || error is TimeoutException -> 952
                else -> 950
            })
        })
    }
}
