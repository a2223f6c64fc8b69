package app.ble.lock

import io.reactivex.disposables.Disposable
import co.bratezo.ble.lock.IglooLock
import java.util.concurrent.TimeUnit
import io.reactivex.observables.ConnectableObservable
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

/**
 * Class responsible for managing lock scanning.
 * */

class ScanManager(private val source: ConnectableObservable<IglooLock>) {
  /**
   * Number of live subscribers; the release timer starts only when this drops to zero.
   */
  private var scanRefCount = 0

  private var sourceDisposable: Disposable? = null
  private var timerDisposable: Disposable? = null

  fun observeLocks(releaseDelaySeconds: Long = 30):
    Observable<IglooLock> {
    // Connects the shared source on subscription, not when this is called; after a release, the
    // next subscription reconnects.
    return Observable.create { subscribe(releaseDelaySeconds, it) }
  }

  @Synchronized
  private fun subscribe(
    releaseDelaySeconds: Long,
    emitter: ObservableEmitter<IglooLock>
  ) {
    val sourceDisposeCommand = source
      .subscribe( {
        if (!emitter.isDisposed) emitter.onNext(it)
      }, {
        timber.log.Timber.e(it, "Error scan manager")
        if (!emitter.isDisposed) emitter.onError(it)
      })

    scanRefCount++
    if (timerDisposable != null) timerDisposable!!.isDisposed
    // A new subscriber cancels any pending release, so the source stays connected.
    timerDisposable?.dispose()
    timerDisposable = null
    if (sourceDisposable?.isDisposed != false) sourceDisposable = source.connect()

    // Runs when this subscriber is disposed, dropping its subscription and count.
    emitter.setCancellable {
      scheduleRelease(sourceDisposeCommand, releaseDelaySeconds)
    }
  }

  // After the last subscriber leaves, the shared source stays connected for releaseDelaySeconds
  @Synchronized
  private fun scheduleRelease(
    sourceDisposable: Disposable,
    releaseDelaySeconds: Long
  ) {
    sourceDisposable.dispose()
    // Only the last leaving subscriber starts the timer, by default a 30-second delay.
    if (--scanRefCount == 0) {
      "ScanManager received dispose command, keep source alive for $releaseDelaySeconds seconds"
      timerDisposable = Completable
        .timer(releaseDelaySeconds, TimeUnit.SECONDS)
        .subscribe(
          { disposeSource() },
          { timber.log.Timber.e(it, "Error ScanManager timer") }
        )
    }
  }

  @Synchronized
  private fun disposeSource() {
    if (scanRefCount > 0) return
    sourceDisposable?.dispose()
    // Cleared so the next subscription connects again.
    sourceDisposable = null
  }

  companion object
}
