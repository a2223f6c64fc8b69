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
    // Connects the shared source when this is called, not on subscription; after a release, the
    // next call reconnects.
    if (sourceDisposable == null) sourceDisposable = source.connect()
    return Observable.create { subscribe(releaseDelaySeconds, it) }
  }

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

    // Runs when this subscriber is disposed, dropping its subscription and count.
    emitter.setCancellable {
      scheduleRelease(sourceDisposeCommand, releaseDelaySeconds)
    }
  }

  // After the last subscriber leaves, the shared source stays connected for releaseDelaySeconds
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

  private fun disposeSource() {
    sourceDisposable?.dispose()
    // Cleared so the next observeLocks call connects again.
    sourceDisposable = null
  }

  companion object
}
