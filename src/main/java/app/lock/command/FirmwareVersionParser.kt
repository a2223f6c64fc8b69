package app.lock.command

import app.codec.toHex
import io.reactivex.Single
import io.reactivex.SingleSource

/**
 * Converts raw firmware-version bytes to text with the codec's toHex helper and wraps the result
 * in a Single.
 */
object FirmwareVersionParser : (ByteArray) -> SingleSource<out String> {
    override operator fun invoke(it: ByteArray): SingleSource<out String> {
        return Single.just(it.toHex())
    }
}
