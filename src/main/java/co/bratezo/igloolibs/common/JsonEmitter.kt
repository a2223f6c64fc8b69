package co.bratezo.igloolibs.common

import com.google.gson.JsonElement
import io.reactivex.ObservableEmitter
import io.reactivex.functions.Consumer

internal class JsonEmitter(
    private val emitter: ObservableEmitter<JsonElement>
) : Consumer<JsonElement> {

    override fun accept(json: JsonElement) = emitJson(json)

    fun emitJson(json: JsonElement) {
        // Items are passed on only while `isDisposed` returns false; otherwise they are dropped.
        if (!emitter.isDisposed) {
            emitter.onNext(json)
        }
    }
}
