package app.lock.command

import app.codec.toHex
import xg.v_2
import xg.z_2

object FirmwareVersionParser : (ByteArray) -> z_2<out String> {
    override operator fun invoke(it: ByteArray): z_2<out String> {
        // Turns the raw version bytes into a hex string.
        return v_2.t(it.toHex())
    }
}
