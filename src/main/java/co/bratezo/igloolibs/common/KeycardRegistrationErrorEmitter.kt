package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.error.WrapperException
import io.reactivex.ObservableEmitter
import io.reactivex.functions.Consumer

internal class KeycardRegistrationErrorEmitter<R>(
    private val emitter: ObservableEmitter<R>
) : Consumer<Pair<String, Int>> {

    override fun accept(result: Pair<String, Int>) = emitRegistrationError(result)

    /**
     * The pair's contents are ignored; any result yields code 708, handed on only while `isDisposed`
     * returns false.
     */
    fun emitRegistrationError(result: Pair<String, Int>) {
        if (!emitter.isDisposed) {
            emitter.onError(WrapperException.BluetoothException(708))
        }
    }
}
