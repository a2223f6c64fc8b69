/*
 * Exposes RxJava sources registered on the Android side to Dart over one named method channel. The
 * register methods store each source factory under a method name. An incoming subscribe call looks
 * the factory up, checks that its kind matches the request, builds the source from the call's
 * payload and keeps the resulting Disposable under the caller's requestId. Each emission, error or
 * completion goes back to Dart as a "callback" invocation on the main thread, and terminal events
 * drop the requestId entry. A dispose call cancels a live subscription and forgets it. Every reply
 * to Dart goes through success with a result map whose code is 0 or a PluginException code.
 */
package calvavex.rx_flutter_plugin

import android.os.Handler
import android.os.Looper
import core.CallType
import core.ConnectionResult
import core.CylinderType
import core.DaylightSavingRule
import core.ExceptionHandler
import core.PluginLogger
import core.SourceType
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.disposables.Disposable
import java.util.concurrent.ConcurrentHashMap

internal class MethodChannelBridge(val channelName: String, binaryMessenger: BinaryMessenger) {

    /**
     * One channel both receives subscribe and dispose calls from Dart and sends the "callback"
     * invocations back under the same name.
     */
    private val channel: MethodChannel = MethodChannel(binaryMessenger, channelName)

    /**
     * Keyed by method name, and subscribe requests look sources up here; registering a name again
     * replaces the earlier holder.
     */
    private val observableSources: HashMap<String, RxSourceHolder<*>> = hashMapOf()

    /**
     * Live subscriptions by requestId. It is a concurrent map because Rx terminal callbacks remove
     * entries from whatever thread the source signals on, while the method handler adds and
     * removes entries on the platform thread.
     */
    private val subscriptions: MutableMap<Int, Disposable> = ConcurrentHashMap()
    /**
     * Moves every callback invocation onto the main looper, because Flutter channel methods have
     * to be called from the platform thread.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Fallback error mapper, used only when a source has no errorHandler of its own; if neither is
     * set, the error callback carries a null payload.
     */
    private var exceptionHandler: ExceptionHandler? = null

    init {
        // This block runs before the methodCallHandler property below is initialized, but the
        // lambda only reads that property when a call arrives, and construction has finished by
        // then.
        channel.setMethodCallHandler {
                methodCall: MethodCall, methodResult: MethodChannel.Result ->
            methodCallHandler.invoke(methodCall, methodResult)
        }
    }

    private val methodCallHandler: ((MethodCall, MethodChannel.Result) -> Unit) =
        { methodCall: MethodCall, methodResult: MethodChannel.Result ->
            PluginLogger.info("MethodChannelCallback = channel: " +
                    "$channelName, method: ${methodCall.method}, " +
                    "args: ${methodCall.arguments}")

            val request: ChannelRequest = ChannelRequest.fromMethodCall(methodCall)
            when (request.callType) {
                // Replies at once with the connection outcome only; the actual data arrives later
                // through "callback" invocations carrying the same requestId.
                CallType.subscribe -> {
                    val source: RxSourceHolder<*>? = observableSources[request.methodName]
                    // An unknown method name gets reply code 3 through success rather than a
                    // channel error, so Dart must check the code in the map.
                    if (source == null) {
                        val result = ConnectionResult(
                            PluginException.ObservableNotAvailable().code,
                            "Could not find source for ${request.methodName}"
                        ).toMap()

                        methodResult.success(result)
                    } else if (request.sourceType != source.type) {
                        // Example: Dart asks for a single, but the name was registered through
                        // registerObservable; the reply has code 1 and names both kinds.
                        val result = ConnectionResult(
                            PluginException.InvalidObservableType().code,
                            "Expected ${request.sourceType} but found " +
                                    "${source.type} for method: ${request.methodName}."
                        ).toMap()

                        methodResult.success(result)
                    } else {
                        try {
                            // The holder's kind was checked above. The payload is whatever Dart
                            // sent under "payload" and is passed to the factory with no type
                            // check.
                            @Suppress("UNCHECKED_CAST")
                            subscribe(
                                request.requestId,
                                source as RxSourceHolder<Any?>,
                                methodCall.argument("payload")
                            )
                            methodResult.success(ConnectionResult(0).toMap())
                        } catch (e: Exception) {
                            methodResult.success(ConnectionResult(
                                PluginException.ObservableThrown().code,
                                e.localizedMessage
                            ).toMap())
                        }
                    }
                }
                CallType.dispose -> {
                    val disposable = subscriptions[request.requestId]
                    // An unknown or already finished requestId is only logged and still answered
                    // with code 0, so a repeated dispose, or one sent after completion, gets the
                    // same reply.
                    if (disposable == null) {
                        PluginLogger.warn("Could not find subscribed observable " +
                                "for requestId ${request.requestId}.")
                        methodResult.success(ConnectionResult(0).toMap())
                    } else {
                        disposable.dispose()
                        // Removed after disposing so the map holds only live subscriptions.
                        subscriptions.remove(request.requestId)
                        methodResult.success(ConnectionResult(0).toMap())
                    }
                }
            }
        }

    /**
     * The factory receives the subscribe payload. errorHandler, when given, turns an error into
     * the onError payload and takes priority over the bridge-wide handler.
     */
    fun <T> registerCompletable(
        methodName: String,
        source: (T) -> CompletableSource,
        errorHandler: ((Throwable) -> Any?)?
    ) {
        PluginLogger.info("Completable source registered. methodName: $methodName")
        observableSources[methodName] = RxSourceHolder.fromCompletable(source, errorHandler)
    }

    fun <T> registerObservable(
        methodName: String,
        source: (T) -> ObservableSource<Any?>,
        errorHandler: ((Throwable) -> Any?)?
    ) {
        PluginLogger.info("Observable source registered. methodName: $methodName")
        observableSources[methodName] = RxSourceHolder.fromObservable(source, errorHandler)
    }

    fun <T> registerSingle(
        methodName: String,
        source: (T) -> SingleSource<Any?>,
        errorHandler: ((Throwable) -> Any?)?
    ) {
        PluginLogger.info("Single source registered. methodName: $methodName")
        observableSources[methodName] = RxSourceHolder.fromSingle(source, errorHandler)
    }

    /**
     * Read at the moment an error occurs, so it also applies to subscriptions that are already
     * live whose source has no errorHandler.
     */
    fun setExceptionHandler(exceptionHandler: ExceptionHandler) {
        this.exceptionHandler = exceptionHandler
    }

    /**
     * Builds the map that Dart receives: the name of the callback's type under
     * "observableCallback", plus its payload, requestId and errorMessage.
     */
    private fun sendObservableCallback2(callback: CylinderType) {
        PluginLogger.info("sendObservableCallback(): $callback")
        // Rx may signal on any thread. Handler posts run in FIFO order, so events from one
        // subscription reach Dart in the order they were emitted.
        mainHandler.post {
            channel.invokeMethod(
                "callback", mapOf(
                    "observableCallback" to callback.type.name,
                    "payload" to callback.payload,
                    "requestId" to callback.requestId,
                    "errorMessage" to callback.errorMessage
                )
            )
        }
    }

    /**
     * Converts the holder into the matching Rx type and subscribes with callbacks that forward
     * each event to Dart. It then stores the Disposable so that dispose can cancel it.
     */
    private fun <T> subscribe(
        requestId: Int,
        source: RxSourceHolder<T>,
        payload: T
    ) {
        val disposable: Disposable = when(source.type) {
            // defer delays calling the factory until subscription, so an exception thrown by the
            // factory arrives as an onError callback rather than escaping.
            SourceType.observable ->
                Observable.defer { source.toObservableSource(payload) }
                    .subscribe(
                        { o: Any? ->
                            PluginLogger.info("onNext() = requestId: $requestId, payload: $o")
                            sendObservableCallback2(
                                CylinderType(
                                    DaylightSavingRule.onNext,
                                    requestId,
                                    o,
                                    null
                                )
                            )
                        },
                        { e: Throwable ->
                            PluginLogger.error(e, "onError() = requestId: $requestId")

                            var eVal: Any? = null

                            // The source's own handler wins. With both handlers set, only
                            // source.errorHandler runs; with neither set, eVal stays null and only
                            // errorMessage describes the failure.
                            if (source.errorHandler != null) {
                                eVal = source.errorHandler?.invoke(e)
                            } else if (exceptionHandler != null) {
                                eVal = exceptionHandler?.handle(e)
                            }

                            sendObservableCallback2(
                                CylinderType(
                                    DaylightSavingRule.onError,
                                    requestId,
                                    eVal,
                                    e.localizedMessage
                                )
                            )

                            // A terminal event ends the subscription, so its entry is no longer
                            // needed for dispose.
                            subscriptions.remove(requestId)
                        },
                        {
                            PluginLogger.info("onComplete() = requestId: $requestId")
                            sendObservableCallback2(
                                CylinderType(
                                    DaylightSavingRule.onComplete,
                                    requestId,
                                    null,
                                    null
                                )
                            )
                            subscriptions.remove(requestId)
                        }
                    )
            SourceType.single ->
                Single.defer { source.toSingleSource(payload) }
                    .subscribe(
                        { o: Any? ->
                            PluginLogger.info("onSuccess() = requestId: $requestId, payload: $o")
                            // A success is reported as onNext followed by onComplete, so Dart sees
                            // the same sequence as an observable that emits one item.
                            sendObservableCallback2(
                                CylinderType(
                                    DaylightSavingRule.onNext,
                                    requestId,
                                    o,
                                    null
                                )
                            )
                            sendObservableCallback2(
                                CylinderType(
                                    DaylightSavingRule.onComplete,
                                    requestId,
                                    null,
                                    null
                                )
                            )
                            subscriptions.remove(requestId)
                        },
                        { e: Throwable ->
                            PluginLogger.error(e, "onError() = requestId: $requestId")

                            var eVal: Any? = null

                            if (source.errorHandler != null) {
                                eVal = source.errorHandler?.invoke(e)
                            } else if (exceptionHandler != null) {
                                eVal = exceptionHandler?.handle(e)
                            }

                            sendObservableCallback2(
                                CylinderType(
                                    DaylightSavingRule.onError,
                                    requestId,
                                    eVal,
                                    e.localizedMessage
                                )
                            )

                            subscriptions.remove(requestId)
                        }
                    )
            // A completable emits no values, so only onComplete or onError is forwarded.
            SourceType.completable ->
                Completable.defer { source.toCompletableSource(payload) }
                    .subscribe(
                        {
                            PluginLogger.info("onComplete() = requestId: $requestId")
                            sendObservableCallback2(
                                CylinderType(
                                    DaylightSavingRule.onComplete,
                                    requestId,
                                    null,
                                    null
                                )
                            )
                            subscriptions.remove(requestId)
                        },
                        { e: Throwable ->
                            PluginLogger.error(e, "onError() = requestId: $requestId")

                            var eVal: Any? = null

                            if (source.errorHandler != null) {
                                eVal = source.errorHandler?.invoke(e)
                            } else if (exceptionHandler != null) {
                                eVal = exceptionHandler?.handle(e)
                            }

                            sendObservableCallback2(
                                CylinderType(
                                    DaylightSavingRule.onError,
                                    requestId,
                                    eVal,
                                    e.localizedMessage
                                )
                            )

                            subscriptions.remove(requestId)
                        }
                    )

        }
        // Stored after subscribe returns, so dispose can find and cancel it by requestId.
        subscriptions[requestId] = disposable
    }
}
