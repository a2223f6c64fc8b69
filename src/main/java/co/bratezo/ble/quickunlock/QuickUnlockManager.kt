/*
 * Singleton facade that lets an app enrol locks in a background proximity unlock feature and tune
 * it. Per-lock settings (home coordinates, radius, RSSI threshold, lock ref id) and the global
 * scanning interval live in QuickUnlockPreferences. activateQuickUnlock checks that a home
 * location exists and records the ref id. start then reads those settings, fills in defaults, and
 * starts and binds QuickUnlockService with them as intent extras. The other Rx methods measure
 * values the settings depend on: a one-shot home fix, live distance from home, lock discovery and
 * connection times, and a minimum RSSI over a timed scan.
 */
package co.bratezo.ble.quickunlock

import logging.Logger
import io.reactivex.disposables.Disposable
import android.Manifest
import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.location.Location
import android.os.IBinder
import androidx.annotation.RequiresPermission
import androidx.lifecycle.Observer
import co.bratezo.ble.error.Exception.QuickUnlockHomeLocationException
import co.bratezo.ble.error.Exception.QuickUnlockLockRefIdException
import co.bratezo.ble.lock.BleManager
import co.bratezo.ble.lock.IglooLock
import java.util.Calendar
import java.util.concurrent.TimeUnit
import app.location.LocationDataSource
import app.location.QuickUnlockPreferences
import app.location.RemoteLogger
import kotlin.jvm.internal.Ref
import ble.support.ByteUtils
import io.reactivex.CompletableEmitter
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import io.reactivex.SingleEmitter

@SuppressLint("CheckResult")
object QuickUnlockManager {
  /**
   * True between onServiceConnected and either onServiceDisconnected or stop; stop only unbinds
   * when it is set.
   */
  private var bound = false
  /**
   * Instance obtained from the binder; suspendBluetoothOps and keepGeofencing do nothing while it
   * is still null.
   */
  private var service: QuickUnlockService? = null

  /**
   * Pending one-shot home location request; a new request or deactivateQuickUnlock disposes it.
   */
  private var homeLocationDisposable: Disposable? = null
  /**
   * Shared by scanDiscoveryTime and calibrateRssi, so starting either cancels a scan begun by the
   * other.
   */
  private var scanDisposable: Disposable? = null
  /**
   * Connection being timed by connectionTime; a new measurement disposes the previous one.
   */
  private var connectDisposable: Disposable? = null

  /**
   * Callbacks for the bindService call in start; the binder is cast to
   * QuickUnlockService.LocalBinder, so a binder of any other type throws ClassCastException.
   */
  private val serviceConnection = object : ServiceConnection {
    override fun onServiceConnected(className: ComponentName, service: IBinder) {
      this@QuickUnlockManager.bound = true
      this@QuickUnlockManager.service = (service as QuickUnlockService.LocalBinder).getService()
    }

    override fun onServiceDisconnected(arg0: ComponentName) {
      this@QuickUnlockManager.bound = false
    }
  }

  /**
   * Runs when the activation Completable is subscribed. A missing home location fails it before
   * anything is stored. Otherwise the ref id is saved first, because start rejects any ref id that
   * differs from the stored one. If start throws, Completable.create passes the exception to the
   * subscriber as an error, and onComplete is not reached.
   */
  private fun startActivation(context: Context,
                              lockName: String,
                              lockRefId: String,
                              lockKey: String,
                              emitter: CompletableEmitter) {
    if (getHomeLocation(context, lockName) == null) {
      emitter.onError(QuickUnlockHomeLocationException("Home location not set"))
      return
    }
    QuickUnlockPreferences.setLockRefId(context, lockName, lockRefId)
    start(context, lockName, lockKey, lockRefId)
    emitter.onComplete()
  }

  /**
   * Bridges the service's LiveData state to an Rx stream. observeForever must run on the main
   * thread and delivers the latest state at once if one was already set. Cancelling the subscriber
   * removes the observer.
   */
  private fun subscribeQuickUnlockState(emitter: ObservableEmitter<QuickUnlockNotificationState>) {
    val observer = Observer<QuickUnlockNotificationState> { state -> emitter.onNext(state) }
    emitter.setCancellable { removeStateObserver(observer) }
    QuickUnlockService.stateLiveData.observeForever(observer)
  }

  private fun removeStateObserver(observer: Observer<QuickUnlockNotificationState>) {
    QuickUnlockService.stateLiveData.removeObserver(observer)
  }

  /**
   * Setup usage of Quick Unlock Feature
   */
  fun setHomeLocation(context: Context, lockName: String): Single<Pair<Double, Double>> {
    // Nothing is requested until the Single is subscribed; each subscription starts a new location
    // request.
    return Single.create { emitter -> subscribeHomeLocation(context, lockName, emitter) }
  }

  private fun subscribeHomeLocation(context: Context, lockName: String, emitter: SingleEmitter<Pair<Double, Double>>) {
    // A new call disposes the location subscription of any earlier request still waiting for its
    // fix.
    homeLocationDisposable?.dispose()
    homeLocationDisposable = null

    homeLocationDisposable = LocationDataSource(context).locationFlow
      .subscribe({ location ->
           homeLocationDisposable?.dispose()
           homeLocationDisposable = null
           // Only the first fix is used: the subscription is disposed, then the coordinates are
           // saved under lockName and emitted as latitude, longitude.
           QuickUnlockPreferences.setLocation(context, lockName, location.latitude, location.longitude)
           emitter.onSuccess(Pair(location.latitude, location.longitude))
         },
         { e ->
           homeLocationDisposable?.dispose()
           homeLocationDisposable = null
           // Location errors are forwarded unchanged and nothing is saved.
           emitter.onError(e)
         })
    // Disposing the returned Single stops the location updates, so no later fix is saved.
    emitter.setDisposable(homeLocationDisposable)
  }

  /**
   * Stores the given fix as home without requesting a new one.
   */
  fun setHomeLocation(context: Context, lockName: String, location: Location) {
    QuickUnlockPreferences.setLocation(context, lockName, location.latitude, location.longitude)
  }

  /**
   * Null until a home location has been saved for lockName; activateQuickUnlock and start both
   * require one.
   */
  fun getHomeLocation(context: Context, lockName: String): Pair<Double, Double>? {
    return QuickUnlockPreferences.getLocation(context, lockName)
  }

  @RequiresPermission(allOf = [Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                               Manifest.permission.ACCESS_FINE_LOCATION,
                               Manifest.permission.BLUETOOTH_CONNECT,
                               Manifest.permission.BLUETOOTH_SCAN,
                               Manifest.permission.POST_NOTIFICATIONS])
  /**
   * The Completable does its work on subscription, not on this call. The argument order differs
   * from startActivation, which takes lockRefId before lockKey.
   */
  fun activateQuickUnlock(context: Context, lockName: String, lockKey: String, lockRefId: String): io.reactivex.Completable {
    return io.reactivex.Completable.create { emitter ->
      startActivation(context, lockName, lockRefId, lockKey, emitter)
    }
  }

  /**
   * Stops and unbinds the service, removes lockName through removeLock, and cancels any pending
   * home-location request.
   */
  fun deactivateQuickUnlock(context: Context, lockName: String) {
    stop(context, lockName)
    QuickUnlockPreferences.removeLock(context, lockName)
    homeLocationDisposable?.dispose()
    homeLocationDisposable = null
  }

  /**
   * Applies the notification to the service's shared setting and also persists it.
   */
  fun setServiceNotification(context: Context, notif: QuickUnlockNotification) {
    QuickUnlockService.setNotification(notif)
    QuickUnlockPreferences.saveNotifications(context, notif)
  }

  /**
   * Global, not per lock; start falls back to 10 when it is unset and passes the value to the
   * service as DELAY_SCAN.
   */
  fun setScanningInterval(context: Context, interval: Int) {
    QuickUnlockPreferences.setScanningInterval(context, interval)
  }

  fun getScanningInterval(context: Context): Int? {
    return QuickUnlockPreferences.getScanningInterval(context)
  }

  /**
   * start passes this as KEY_DISTANCE and uses 100.0 when it is unset.
   */
  fun setRadiusFromHome(context: Context, lockName: String, radius: Double) {
    QuickUnlockPreferences.setRadiusFromHome(context, lockName, radius)
  }

  fun getRadiusFromHome(context: Context, lockName: String): Double? {
    return QuickUnlockPreferences.getRadiusFromHome(context, lockName)
  }

  /**
   * Returns the straight-line distance in metres from the given location to the saved home, or
   * null when no home is saved.
   */
  fun getDistanceFromHomeTo(context: Context, lockName: String, location: Location): Float? {
    val homeLocation = QuickUnlockPreferences.getLocation(context, lockName) ?: return null
    val location2 = Location("")
    location2.latitude = homeLocation.first
    location2.longitude = homeLocation.second
    return location.distanceTo(location2)
  }

  /**
   * Overrides the value calibrateRssi stores; start passes it as RSSI and uses -100 when it is
   * unset.
   */
  fun setRSSIThreshold(context: Context, lockName: String, rssiThreshold: Int) {
    QuickUnlockPreferences.setRssiCalibrated(context, lockName, rssiThreshold)
  }

  fun getRSSIThreshold(context: Context, lockName: String): Int? {
    return QuickUnlockPreferences.getRssiCalibrated(context, lockName)
  }

  /**
   * Returns the locks which have quick unlock activated
   */
  fun getLocksWithAutoUnlockActivated(context: Context): Array<Pair<String, String>> {
    // isActivatedAndOnStart compares each pair's first element with a lock name.
    return QuickUnlockPreferences.getLockRefIds(context).toTypedArray()
  }

  /**
   * Home coordinates are read once here, so a home changed later does not affect an existing
   * stream. Each emitted value is the distance in metres from a new fix.
   */
  fun observeDistanceFromHome(context: Context?, lockName: String): Observable<Float> {
    if (context == null) return Observable.error(
      QuickUnlockHomeLocationException("not attached to a context"))

    val homeLocation = QuickUnlockPreferences.getLocation(context, lockName) ?: return Observable.error(
      QuickUnlockHomeLocationException())

    val homeLoc = Location("")
    homeLoc.latitude = homeLocation.first
    homeLoc.longitude = homeLocation.second

    return LocationDataSource(context).locationFlow.toObservable().map { location ->
      location.distanceTo(homeLoc)
    }
  }

  /**
   * Each subscriber gets its own LiveData observer, removed when that subscriber cancels.
   */
  fun observeQuickUnlockState(): Observable<QuickUnlockNotificationState> {
    return Observable.create { emitter -> subscribeQuickUnlockState(emitter) }
  }

  /**
   * Returns a single that will give the duration when a lock was discovered
   */
  @RequiresPermission(allOf = [Manifest.permission.BLUETOOTH_CONNECT,
                               Manifest.permission.BLUETOOTH_SCAN,
                               Manifest.permission.ACCESS_FINE_LOCATION])
  /**
   * startTime is taken when this method is called, not at subscription, so any gap before
   * subscribing is included in the result.
   */
  fun scanDiscoveryTime(context: Context, lockName: String): Single<Long> {
    @Suppress("DEPRECATION") val manager = BleManager(context).scan(QuickUnlockService.scanSettings)
    val startTime = System.currentTimeMillis()
    return Single.create { emitter -> subscribeDiscoveryTime(manager, lockName, startTime, emitter) }
  }

  private fun subscribeDiscoveryTime(scanner: Observable<IglooLock>,
                                     lockName: String,
                                     startTime: Long,
                                     emitter: SingleEmitter<Long>) {
    // Cancelling disposes whatever scanDisposable holds at that moment, including a calibration
    // scan started later.
    emitter.setCancellable {
      disposeScan()
    }
    scanDisposable?.dispose()
    scanDisposable =
      scanner.filter { lock -> lock.name.lowercase() == lockName.lowercase() }
        .doOnComplete {
          // Fails the Single when the scan finishes without a matching lock, then disposes the
          // scan subscription.
          emitter.onError(NoSuchElementException("$lockName was not seen before the scan ended"))
          disposeScanOnComplete()
        }.subscribe({
               val currentTime = System.currentTimeMillis()
               // Elapsed milliseconds from the call to the first matching advertisement, e.g. 1700
               // when called at 10000 and seen at 11700. Later matches do not change the result,
               // because a SingleEmitter accepts only one result.
               val midTime = currentTime - startTime
               emitter.onSuccess(midTime)
             }, { e ->
               emitter.onError(e)
             })
  }

  /**
   * Called by the discovery Single's cancellable. The field keeps the disposed reference until it
   * is replaced.
   */
  private fun disposeScan() {
    scanDisposable?.dispose()
  }

  /**
   * Called when the scan completes without the lock being seen.
   */
  private fun disposeScanOnComplete() {
    scanDisposable?.dispose()
  }

  /**
   * Measure connection and authentication time
   * Returns a single value representing the connection and authentication duration
   */
  fun connectionTime(context: Context, lock: IglooLock, key: String): Single<Long> {
    // The timer starts on this call, so time spent before subscribing counts toward the result.
    val startTime = System.currentTimeMillis()
    return Single.create { emitter -> subscribeConnectionTime(lock, context, key, startTime, emitter) }
  }

  private fun subscribeConnectionTime(lock: IglooLock,
                                      context: Context,
                                      key: String,
                                      startTime: Long,
                                      emitter: SingleEmitter<Long>) {
    emitter.setCancellable {
      disposeConnect()
    }
    // One timed connection at a time: starting another disposes the earlier connection
    // subscription.
    connectDisposable?.dispose()
    connectDisposable =
      lock.connectByStringKey(context, key).subscribe({ lock1 ->
                                                 val currentTime = System.currentTimeMillis()
                                                 // Measured until connectByStringKey emits its first
                                                 // value; an error from it is forwarded instead.
                                                 val midTime = currentTime - startTime
                                                 emitter.onSuccess(midTime)
                                               }, { e ->
                                                 emitter.onError(e)
                                               })
  }

  private fun disposeConnect() {
    connectDisposable?.dispose()
  }

  /**
   * Calibrates the RSSI threshold over the default calibration period
   */
  @RequiresPermission(allOf = [Manifest.permission.BLUETOOTH_CONNECT,
                               Manifest.permission.BLUETOOTH_SCAN,
                               Manifest.permission.ACCESS_FINE_LOCATION])
  /**
   * Uses the default five-second window.
   */
  fun calibrateRssi(context: Context, lockName: String): Single<Int> {
    return calibrateRssi(context, lockName, null)
  }

  /**
   * Returns a single that will return the smallest of all emitted RSSI during the calibration period,
   * which is also saved as the RSSI threshold
   * The smaller the RSSI, the further the lock is from the user
   */
  @RequiresPermission(allOf = [Manifest.permission.BLUETOOTH_CONNECT,
                               Manifest.permission.BLUETOOTH_SCAN,
                               Manifest.permission.ACCESS_FINE_LOCATION])
  fun calibrateRssi(context: Context, lockName: String, calibrationDuration: Int?): Single<Int> {
    // Seconds are converted to milliseconds: null gives 5000 and 3 gives 3000.
    val duration: Int = if (calibrationDuration != null) calibrationDuration * 1000 else 5 * 1000
    @Suppress("DEPRECATION") val manager = BleManager(context).scan(QuickUnlockService.scanSettings)
    val startTime = Calendar.getInstance()
    // Created once per call and captured by the Single, so subscribing to the same Single again
    // continues from the minimum already stored here.
    val calibratedRssi = Ref.ObjectRef<Int>()
    return Single.create { emitter ->
      subscribeRssiCalibration(manager, lockName, calibratedRssi, context, duration, startTime, emitter)
    }
  }

  private fun subscribeRssiCalibration(scanner: Observable<IglooLock>,
                                       lockName: String,
                                       calibratedRssi: Ref.ObjectRef<Int>,
                                       context: Context,
                                       duration: Int,
                                       startTime: Calendar,
                                       emitter: SingleEmitter<Int>) {
    emitter.setCancellable { disposeCalibration() }
    scanDisposable?.dispose()
    // Unlike discovery, names must match exactly, including case.
    scanDisposable = scanner.filter { lock -> lock.name == lockName }
      .subscribe({ lock ->
            Logger.debug("QuickUnlockManager lock.rssi " + lock.rssi + ",  calibrated Rssi " + calibratedRssi.element)
            RemoteLogger.appendLog(context.applicationContext, lockName, "lock.rssi " + lock.rssi)
            val currentTime = Calendar.getInstance()
            // Keeps the smallest reading: for example, -60, -72, -65 leaves -72. The first reading
            // sets the starting value.
            if (calibratedRssi.element != null) {
              if (calibratedRssi.element!! > lock.rssi) {
                calibratedRssi.element = lock.rssi
              }
            } else {
              calibratedRssi.element = lock.rssi
            }
            // The window is checked only when a matching advertisement arrives. The result
            // therefore comes with the first reading at or after duration ms. If the lock stops
            // advertising, nothing is emitted unless the scan itself ends.
            if (duration <= currentTime.timeInMillis - startTime.timeInMillis) {
              // The saved minimum is what start later sends to the service as RSSI.
              QuickUnlockPreferences.setRssiCalibrated(context, lockName, calibratedRssi.element!!)
              emitter.onSuccess(calibratedRssi.element!!)
              Logger.debug("QuickUnlockManager Threshold Rssi " + calibratedRssi.element)
              RemoteLogger.appendLog(context.applicationContext, lockName, "Threshold Rssi " + lock.rssi)
              // Stops scanning once the result is delivered.
              scanDisposable?.dispose()
              scanDisposable = null
            }
          }, { e ->
            emitter.onError(e)
            scanDisposable = null
          }, {
            // Reached if the scan completes before a reading arrives at or after the end of the
            // window.
            emitter.onError(NoSuchElementException("$lockName was not seen before the scan ended"))
          })
  }

  private fun disposeCalibration() {
    scanDisposable?.dispose()
  }

  /**
   * Forwards to the bound service; does nothing while no service has connected.
   */
  internal fun suspendBluetoothOps(context: Context, lockName: String) {
    service?.suspendBluetoothOps(lockName)
  }

  /**
   * The change reaches the service two seconds later, and only if a service connection exists by
   * then.
   */
  fun keepGeofencing(keepGeofencing: Boolean) {
    Observable.timer(2, TimeUnit.SECONDS)
      .subscribe { _ ->
        service?.setKeepGeofencing(keepGeofencing)
      }
  }

  /**
   * True when any stored pair's first element equals lockName exactly.
   */
  internal fun isActivatedAndOnStart(context: Context, lockName: String): Boolean {
    QuickUnlockPreferences.getLockRefIds(context).forEach { keyRefId ->
      if (keyRefId.first == lockName) {
        return true
      }
    }
    return false
  }

  /**
   * @param lockKey the key of the lock that will be enrolled to the feature
   * @param lockRefId refId of the lock that will be enrolled to the feature
   */
  @Throws(QuickUnlockHomeLocationException::class, QuickUnlockLockRefIdException::class)
  fun start(context: Context, lockName: String, lockKey: String, lockRefId: String) {
    // Activation guard: lockRefId must equal the value stored for lockName, which startActivation
    // saves just before calling this.
    val savedLockRefId = QuickUnlockPreferences.getLockRefId(context, lockName)
    if (savedLockRefId == null || savedLockRefId != lockRefId) {
      throw QuickUnlockLockRefIdException("not activated")
    }

    // Home is required because the service receives it as HOME_LAT, a two-element array of
    // latitude then longitude.
    val homeLocation = QuickUnlockPreferences.getLocation(context, lockName) ?: throw QuickUnlockHomeLocationException(
      "home location not set")

    // Defaults apply only when a preference is missing, and are written back so later reads return
    // them.
    val defaultDistance = 100.0
    val defaultRssi = -100
    val defaultScanningDelay = 10

    // In case, for some reason, they are not initialized
    // use the following values and save them to sharedPreferences
    val radius = QuickUnlockPreferences.getRadiusFromHome(context, lockName)
      ?: defaultDistance.also { QuickUnlockPreferences.setRadiusFromHome(context, lockName, it) }
    val rssiThreshold = QuickUnlockPreferences.getRssiCalibrated(context, lockName)
      ?: defaultRssi.also { QuickUnlockPreferences.setRssiCalibrated(context, lockName, it) }
    val scanningDelay = QuickUnlockPreferences.getScanningInterval(context)
      ?: defaultScanningDelay.also { QuickUnlockPreferences.setScanningInterval(context, it) }

    val intent = Intent(context, QuickUnlockService::class.java).apply {
      putExtra("LOCK_NAME", lockName)
      putExtra("IGLOOKEY", lockKey)
      putExtra("HOME_LAT", doubleArrayOf(homeLocation.first, homeLocation.second))
      putExtra("RSSI", rssiThreshold)
      putExtra("KEY_DISTANCE", radius)
      putExtra("DELAY_SCAN", scanningDelay)
    }
    // From Android 8 the service is started with startForegroundService, which requires the
    // service to call startForeground soon after it starts.
    if (ByteUtils.isOreoOrLater()) {
      context.startForegroundService(intent)
    } else {
      context.startService(intent)
    }
    // Binding lets serviceConnection capture the instance. Because the service was also started,
    // it keeps running after unbind until stop calls stopService.
    val bindFlag = Context.BIND_AUTO_CREATE
    context.bindService(intent, serviceConnection, bindFlag)
    Logger.info("QuickUnlockManager Start background quickunlock")
    RemoteLogger.appendLog(context.applicationContext, lockName,
                           "Start background QuickUnlock. rssiThreshold $rssiThreshold, radius $radius, scanningDelay $scanningDelay")
  }

  fun stop(context: Context, lockName: String) {
    // unbindService throws for a connection that is not registered, hence the bound check; the
    // service is stopped in either case.
    if (bound) {
      context.unbindService(serviceConnection)
      bound = false
    }
    val intent = Intent(context, QuickUnlockService::class.java)
    RemoteLogger.appendLog(context.applicationContext, lockName, "Stop background quickunlock")
    context.stopService(intent)
  }
}
