package co.bratezo.igloolibs.common

import android.app.Activity
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.bluetooth.le.ScanSettings
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.IBinder
import android.os.PersistableBundle
import android.provider.Settings
import androidx.annotation.Keep
import android.bluetooth.BluetoothProfile
import app.device.CrashReportingTree
import app.retry.RetryWithDelay
import igloo.dfu.DfuController
import co.bratezo.ble.dfu.DfuManager
import co.bratezo.ble.dfu.DfuPackage
import co.bratezo.ble.lock.LockType
import co.bratezo.ble.lock.Notification
import co.bratezo.ble.lock.PinType
import co.bratezo.igloolibs.api.SecureApi
import co.bratezo.igloolibs.bluetooth.DfuHelper
import co.bratezo.igloolibs.bluetooth.LockService
import co.bratezo.igloolibs.bluetooth.downloadDfuPackage
import co.bratezo.igloolibs.db.DbHelper
import co.bratezo.igloolibs.db.LogEntry
import co.bratezo.igloolibs.error.WrapperException
import co.bratezo.igloolibs.error.WrapperException.HttpException
import co.bratezo.igloolibs.error.toWrapperException
import co.bratezo.igloolibs.model.Access
import co.bratezo.igloolibs.model.AccessUpdate
import co.bratezo.igloolibs.model.AccessoryPairingData
import co.bratezo.igloolibs.model.AccessoryPairingDataWithListing
import co.bratezo.igloolibs.model.AirbnbEmailNotification
import co.bratezo.igloolibs.model.DeviceConfiguration
import co.bratezo.igloolibs.model.EkeyNotification
import co.bratezo.igloolibs.model.FindOptions
import co.bratezo.igloolibs.model.Listing
import co.bratezo.igloolibs.model.ListingProvider
import co.bratezo.igloolibs.model.ListingUpdate
import co.bratezo.igloolibs.model.Location
import co.bratezo.igloolibs.model.LockDetails
import co.bratezo.igloolibs.model.LockUpdate
import co.bratezo.igloolibs.model.LoginRequestBody
import co.bratezo.igloolibs.model.MergedKey
import co.bratezo.igloolibs.model.MergedLock
import co.bratezo.igloolibs.model.MergedPairingData
import co.bratezo.igloolibs.model.PairingDataListing
import co.bratezo.igloolibs.model.PairingDataWithListing
import co.bratezo.igloolibs.model.PasswordReset
import co.bratezo.igloolibs.model.ProviderAccess
import co.bratezo.igloolibs.model.Register
import co.bratezo.igloolibs.model.Reservation
import co.bratezo.igloolibs.model.ReservationUpdate
import co.bratezo.igloolibs.model.ResponseData
import co.bratezo.igloolibs.model.ReturnValue
import co.bratezo.igloolibs.model.ScanResult
import co.bratezo.igloolibs.model.UpdateBatteryLevel
import co.bratezo.igloolibs.model.UpdateMasterLockCode
import co.bratezo.igloolibs.model.UpdatePassword
import co.bratezo.igloolibs.model.UpdateUserDetail
import co.bratezo.igloolibs.model.UserNotification
import co.bratezo.igloolibs.model.UserResponse
import co.bratezo.igloolibs.security.PasswordCrypto
import co.bratezo.igloolibs.util.DurationConverter
import co.bratezo.igloolibs.util.encodeTimestamp
import co.bratezo.legacy.ble.LegacyBleSdk
import co.bratezo.legacy.ble.LegacyPairingData
import com.google.android.gms.tasks.Tasks
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.security.SecureRandom
import java.util.Date
import java.util.Random
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import timber.log.Timber

/**
 * The constructor values are reused in several places: apiEndPoint and appVersion go to both
 * SecureApi instances, to LockService.configure and to the background job extras, and dbName names
 * the database opened here, in the service and in that job, so all three work on the same store.
 * debug decides whether init() plants a Timber debug tree, and it is copied into the static DEBUG
 * flag.
 */
@Keep
class IglooApi(
    private val activity: Activity,
    private val apiEndPoint: String,
    private val appVersion: String,
    private val debug: Boolean,
    private val dbName: String) {

    /**
     * Assigned only in init(). login, loginWithExternalAuth, me and logout touch it in their
     * success callbacks without checking the init flag, so such a call made before init() fails
     * with UninitializedPropertyAccessException after the server has already answered.
     */
    private lateinit var crashlytics: FirebaseCrashlytics
    /**
     * True between init() and close(). While it is false, checkInitCalled, and with it
     * doPrerequisiteChecks, fails with IllegalStateException; the plain server calls never read
     * it.
     */
    private var initCalled: Boolean = false
    private var rxPermissions: RxPermissions? = null
    /**
     * Set from onServiceConnected, which Android delivers some time after bindService in init()
     * returns. In scan(), pair(), pairAccessory and pairAccessoryWithListing the field is read
     * when the method is called, so an unset field throws UninitializedPropertyAccessException
     * directly; elsewhere it is mostly read inside operators and becomes the stream's error.
     */
    private lateinit var lockService: LockService

    /**
     * Has no device-configuration supplier and is used for login, registration, password reset and
     * sendHttpRequest with isSecure false. Because it is lazy, its reference to dbHelper, which is
     * declared further down, is safe: the body first runs after construction, once dbHelper is
     * set.
     */
    private val insecureApi: SecureApi by lazy { SecureApi(apiEndPoint, appVersion, activity, dbHelper) }
    // The device configuration is read from the database on demand, blocking
    private val secureApi: SecureApi by lazy {
        // Each time SecureApi invokes the supplier, the calling thread waits in blockingGet while
        // the read runs on a new thread, and a failed read is rethrown into SecureApi at that
        // point. The stored configuration is written by login, loginWithExternalAuth and the
        // methods that update the current user.
        SecureApi(apiEndPoint, appVersion, activity, { dbHelper.getDeviceConfiguration2().subscribeOn(Schedulers.newThread()).observeOn(Schedulers.newThread()).blockingGet() }, dbHelper)
    }

    /**
     * Opened eagerly in the constructor with dbName and shared by every local read and write in
     * this class, including the secureApi supplier and the calls that pass dbHelper on to
     * SecureApi, DfuHelper and downloadDfuPackage.
     */
    private val dbHelper: DbHelper = DbHelper(activity, dbName)
    /**
     * Receives the binder of LockService; the cast to LockService.LockBinder assumes the service
     * runs in this process. configure hands the service the same database name, endpoint and
     * version as this instance.
     */
    private val lockServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            Timber.d("Connected to lock service.")
            val binder = service as LockService.LockBinder
            lockService = binder.getService()
            lockService.configure(dbName, apiEndPoint, appVersion)
        }

        // Only logs: lockService keeps pointing at the disconnected instance, and later calls
        // still use it.
        override fun onServiceDisconnected(name: ComponentName?) {
            Timber.i("Lock service disconnected.")
        }
    }

    /**
     * Built once and shared: scan() and unlockByEKey scan with it, and getLowLatencyScanSettings
     * returns this same object.
     */
    private val lowLatencyScanSettings = ScanSettings.Builder()
        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
        .build()

    /**
     * Key card window in seconds as used by addKeyCards: it caps the restart period, and it is the
     * duration sent to the lock on every restart.
     */
    private val SETTINGS_KEYCARD_DURATION = 120
    /**
     * The JobScheduler id of the log upload job; scheduling and cancelling must use the same id,
     * so both read this field.
     */
    private val backgroundJobId = 199
    /**
     * Period in milliseconds for setPeriodic: 900000 ms is 15 minutes.
     */
    private val backgroundJobInterval = 900000L

    /**
     * Created on the first DFU call and shares the secure client.
     */
    private val dfuHelper: DfuHelper by lazy { DfuHelper(secureApi) }
    /**
     * Firmware packages by lock id, written by retrieveDfuPackage and read by startDfu. They live
     * only in this instance's memory, so a new IglooApi or a restarted process must retrieve the
     * package again; ConcurrentHashMap lets writes from RxJava worker threads and later reads
     * proceed without extra locking.
     */
    private val downloadedDfuPackages: MutableMap<String, DfuPackage> = ConcurrentHashMap()
    /**
     * Firmware name by lock id, written by checkDfuNeeded when the helper reports a name, by
     * retrieveDfuPackage and by the startDfu callback, and read by getFirmwareName; the most
     * recent write wins.
     */
    private val firmwareNames: MutableMap<String, String> = ConcurrentHashMap()

    /**
     * Static state shared by every IglooApi instance in the process: the debug flag, which each
     * init() overwrites with its own constructor value, and the stream of submitted log pages.
     */
    companion object {
        private var DEBUG: Boolean = false
        // A PublishSubject replays nothing: only observers subscribed when a page is sent receive
        // it. Nothing here completes or fails it, so observers stay subscribed until they dispose.
        private val submittedLogsStream: PublishSubject<List<LogEntry>> = PublishSubject.create<List<LogEntry>>()

        fun getSubmittedLogsStream(): PublishSubject<List<LogEntry>> {
            return submittedLogsStream
        }

        fun setDebug(debug: Boolean) {
            DEBUG = debug
        }

        fun getDebug(): Boolean {
            return DEBUG
        }
    }

    /**
     * Must run before any call that goes through doPrerequisiteChecks. Calling it again resets the
     * Timber trees, creates a new RxPermissions and starts and binds the service once more with
     * the same connection object.
     */
    fun init() {
        DEBUG = debug

        // Start Crashlytics
        crashlytics = FirebaseCrashlytics.getInstance()
        // Removing every planted tree first keeps repeated init() calls from stacking trees and
        // multiplying each log line; it also removes trees planted elsewhere in the process.
        Timber.uprootAll()
        if (debug) {
            Timber.plant(Timber.DebugTree())
        }
        // Planted whether or not debug is set, so non-debug runs still send Timber output to this
        // tree.
        Timber.plant(CrashReportingTree())
        Timber.d("""Init = debug: $debug, apiEndpoint: $apiEndPoint, appVersion: $appVersion, wrapperVersion: 1.22.1-gdpr-update, bleSDKVersion: 3.62.1-013d4b2a, legacyBleSDKVersion: 1.3.1""")

        // Set init flag so methods are cleared for call
        initCalled = true

        // Initialize Rx permissions
        rxPermissions = RxPermissions(activity)

        // Start legacy SDK
        LegacyBleSdk.setDebug(debug)
        LegacyBleSdk.init(activity)

        // Set custom versions
        crashlytics.setCustomKey("WrapperSDK_VERSION", "1.22.1-gdpr-update")
        crashlytics.setCustomKey("BLE_SDK_VERSION", "3.62.1-013d4b2a")
        crashlytics.setCustomKey("LEGACY_BLE_SDK_VERSION", "1.3.1")

        // Start & bind lock service
        val lockServiceIntent = Intent(activity, LockService::class.java)
        // Starting the service before binding keeps it running after close() unbinds it; logout()
        // stops it through lockService.stop().
        activity.startService(lockServiceIntent)
        Timber.d("Binding lock service.")
        // The bind is asynchronous: lockService is assigned only when onServiceConnected runs
        // later on the main thread, so calls made right after init() may still find it unset.
        activity.bindService(lockServiceIntent, lockServiceConnection, Context.BIND_AUTO_CREATE)

        // Replaces the process-wide RxJava error handler, which receives errors that no subscriber
        // can take any more. Anything that is not an UndeliverableException, or one without a
        // cause, is rethrown, and RxJava passes it to the thread's uncaught-exception handler;
        // every other undeliverable error is dropped, and only an HttpException with statusCode
        // 100 is logged, and only in debug. For example an UndeliverableException wrapping a
        // SocketTimeoutException disappears without a trace.
        RxJavaPlugins.setErrorHandler { throwable ->
            if (throwable !is UndeliverableException) {
                throw throwable
            }
            val cause = throwable.cause ?: throw throwable
            if (cause is WrapperException.HttpException && cause.statusCode == 100) {
                if (debug) {
                    Timber.e(throwable, "Swallowed exception")
                }
            }
        }
    }

    /**
     * Android's unbindService throws IllegalArgumentException when nothing was bound, so close()
     * needs an earlier init(). The service keeps running because init() also started it, and the
     * cleared flag makes every prerequisite-checked call fail until init() runs again.
     */
    fun close() {
        // Unbind lock service
        activity.unbindService(lockServiceConnection)

        // Disable call to method requiring init
        initCalled = false
    }

    /**
     * The request body, the ANDROID_ID and both Firebase lookups are computed when login() is
     * called, not when the Single is subscribed, so this work happens on the caller's thread
     * before any stream exists. The response is saved as the device configuration keyed by the
     * ANDROID_ID before it is emitted, so a failing save fails the login even though the server
     * accepted it, and later secure calls read their configuration from that record.
     */
    fun login(username: String, password: String, appType: Int, lang: String? = "en"): Single<JsonElement> {
        val deviceId = Settings.Secure.getString(
            activity.applicationContext.contentResolver,
            Settings.Secure.ANDROID_ID)
        val osVersion = Build.VERSION.RELEASE
        val deviceModel = Build.MODEL
        val deviceManufacturer = Build.MANUFACTURER

        // Both token lookups may fail; a failed lookup leaves its value null
        val firebaseToken: String? = try {
            FirebaseInstanceId.getInstance().token
        } catch (e: Exception) {
            null

        }
        val firebaseInstanceId: String? = try {
            // Tasks.await throws IllegalStateException on the main thread, so when login() is
            // called there this value is always null; from a worker thread the call blocks until
            // the instance id task finishes.
            Tasks.await(FirebaseInstanceId.getInstance().instanceId).token

        } catch (e: Exception) {
            null
        }

        // Encryption runs outside the Single, so an exception from PasswordCrypto is thrown by
        // login() itself rather than delivered as an error of the returned Single.
        val cypher = PasswordCrypto.encrypt(password);
        return Single.just(
            LoginRequestBody(
                username,
                cypher,
                deviceId,
                osVersion,
                deviceModel,
                deviceManufacturer,
                firebaseToken,
                firebaseInstanceId,
                appType,
                lang
            )
        )
            .flatMap { loginBody -> insecureApi.login(loginBody) }
            .flatMap { response ->
                // Save response into db, then return response
                dbHelper.saveDeviceConfiguration2(DeviceConfiguration(deviceId, response))
                    .andThen(Single.just(response))
            }
            .doOnSuccess { response ->
                // Save response username to Crashlytics
                crashlytics.setCustomKey("username", username)
                // Crashlytics gets the entered username and the server's user id only after the
                // configuration save has succeeded.
                crashlytics.setUserId(response._id)
            }
            .map { response -> Gson().toJsonTree(response) }
            .let { includeDebugAndErrorOperators(it, "login") }
    }

    /**
     * Uses the same body layout as login() but sends no username or password, a fixed app type of
     * 1 and the external accessToken as the last field; authType is passed to insecureApi
     * alongside it. With no username argument, the Crashlytics username comes from the server
     * response.
     */
    fun loginWithExternalAuth(authType: String, accessToken: String, lang: String? = "en"): Single<JsonElement> {
        val deviceId = Settings.Secure.getString(
            activity.applicationContext.contentResolver,
            Settings.Secure.ANDROID_ID)
        val osVersion = Build.VERSION.RELEASE
        val deviceModel = Build.MODEL
        val deviceManufacturer = Build.MANUFACTURER

        // Both token lookups may fail; a failed lookup leaves its value null
        val firebaseToken: String? = try {
            FirebaseInstanceId.getInstance().token
        } catch (e: Exception) {
            null

        }
        val firebaseInstanceId: String? = try {
            Tasks.await(FirebaseInstanceId.getInstance().instanceId).token

        } catch (e: Exception) {
            null
        }

        return Single.just(
            LoginRequestBody(
                null,
                null,
                deviceId,
                osVersion,
                deviceModel,
                deviceManufacturer,
                firebaseToken,
                firebaseInstanceId,
                1,
                lang,
                accessToken
            )
        )
            .flatMap { loginBody -> insecureApi.loginWithExternalAuth(authType, loginBody) }
            .flatMap { response ->
                // Save response into db, then return response
                dbHelper.saveDeviceConfiguration2(DeviceConfiguration(deviceId, response))
                    .andThen(Single.just(response))
            }
            .doOnSuccess { response ->
                // Save response username to Crashlytics
                crashlytics.setCustomKey("username", response.username)
                crashlytics.setUserId(response._id)
            }
            .map { response -> Gson().toJsonTree(response) }
            .let { includeDebugAndErrorOperators(it, "loginWithExternalAuth") }
    }

    /**
     * Goes through insecureApi with no init check, so it works before init() and without a stored
     * user.
     */
    fun resetPassword(email: String, lang: String): Completable {
        return insecureApi.resetPassword(PasswordReset(email, lang)).let { includeDebugAndErrorOperators(it, "resetPassword") }
    }

    /**
     * Register takes mobile before the encrypted password, unlike this method's parameter order,
     * so keep the positional arguments lined up when editing.
     */
    fun register(firstName: String, lastName: String, email: String, password: String, mobile: String): Completable {
        val cypher = PasswordCrypto.encrypt(password)
        return insecureApi.register(Register(firstName, lastName, email, mobile, cypher)).let { includeDebugAndErrorOperators(it, "register") }
    }

    /**
     * Keeps the uuid of the stored configuration while replacing its user with the fresh server
     * copy, so it needs a configuration saved by an earlier login; the user is emitted only after
     * that save completes.
     */
    fun me(numberOfLocks: Int?): Single<UserResponse> {
        return secureApi.me(numberOfLocks)
            .flatMap { newResponse -> dbHelper.getDeviceConfiguration2().map { config -> Pair(config, newResponse) } }
            .flatMap { (originalConfig, newResponse) -> dbHelper.saveDeviceConfiguration2(DeviceConfiguration(originalConfig.uuid, newResponse)).andThen(Single.just(newResponse)) }
            .doOnSuccess { response -> crashlytics.setUserId(response._id) }
            .let { includeDebugAndErrorOperators(it, "me") }
    }

    /**
     * With fromCache the stored user is returned without a network call; otherwise it does what
     * me() does except for updating the Crashlytics user id. numberOfLocations is forwarded to
     * secureApi.me unchanged.
     */
    fun getLoginResponse(fromCache: Boolean = false, numberOfLocations: Int? = null): Single<UserResponse> {
        return if (fromCache) {
            dbHelper.getDeviceConfiguration2()
                    .map { it.currentUser }
        } else {
            secureApi.me(numberOfLocations)
                    .flatMap { newUserResponse ->
                        dbHelper.getDeviceConfiguration2()
                                .map { Pair(it, newUserResponse) }
                    }
                    .flatMap {
                        dbHelper.saveDeviceConfiguration2(
                                DeviceConfiguration(it.first.uuid, it.second)
                        ).andThen(Single.just(it.second))
                    }
        }.let { includeDebugAndErrorOperators(it, "login") }
    }

    /**
     * On success the order is server logout, local wipe, service stop, then the Crashlytics user
     * id reset. If the server call fails, doOnError starts a separate wipe whose outcome is only
     * logged, the error continues down the chain, and the service stop and Crashlytics reset are
     * skipped.
     */
    fun logout(): Completable {
        Timber.d("logout()")
        return secureApi.logout()
                .doOnError {
                    // Clear the local cache even when the server call fails
                    dbHelper.clearDatabase2()
                            .subscribe({}, { Timber.e(it) })
                }
                .andThen(dbHelper.clearDatabase2())
                .hide()
                .andThen(Completable.fromAction { lockService.stop() })
                .hide()
                .doOnComplete {
                    // After logout the Crashlytics user id becomes the device's ANDROID_ID instead
                    // of a server user id.
                    crashlytics.setUserId(Settings.Secure.getString(activity.applicationContext.contentResolver,
                            Settings.Secure.ANDROID_ID))
                }
                .let { includeDebugAndErrorOperators(it, "logout") }
    }

    // CLIENTS - User / Account

    fun updatePassword(oldPassword: String, newPassword: String): Completable {
        // Both passwords are encrypted before sending, and the stored configuration is left as it
        // is.
        return UpdatePassword(PasswordCrypto.encrypt(oldPassword), PasswordCrypto.encrypt(newPassword))
                .let { secureApi.updatePassword(it) }
                .let { includeDebugAndErrorOperators(it, "updatePassword") }
    }

    /**
     * Server first, local copy second: if the server call fails the stored user keeps its old
     * values, but if the local save fails after server success the Completable errors although the
     * server already holds the new details.
     */
    fun updateUserDetail(firstName: String, lastName: String, mobile: String): Completable {
        return secureApi.updateUserDetail(UpdateUserDetail(firstName, lastName, mobile))
                .andThen(
                        dbHelper.getDeviceConfiguration2()
                                .map { it }
                                .flatMapCompletable {
                                    val newCurrentUser = it.currentUser.copy(firstName = firstName, lastName = lastName,
                                            mobile = mobile)
                                    dbHelper.saveDeviceConfiguration2(DeviceConfiguration(it.uuid, newCurrentUser))
                                }
                )
                .let { includeDebugAndErrorOperators(it, "updateUserDetail") }
    }

    /**
     * Rebuilds the notification settings with the new claim flag while copying the stored unlock
     * flag and the stored email settings. It expects the stored user to have a notification entry
     * with an ekey part; the !! turns a missing one into a NullPointerException.
     */
    fun updateUserNotificationsEkeyClaim(claim: Boolean): Completable {
        return secureApi.updateUserNotificationsEkeyClaim(claim)
                .andThen(
                        dbHelper.getDeviceConfiguration2()
                                .flatMapCompletable {
                                    val currentUser = it.currentUser
                                    val newCurrentUser = it.currentUser.copy(notification =
                                    UserNotification(
                                            EkeyNotification(claim, currentUser.notification?.ekey!!.unlock),
                                            currentUser.notification.airbnbEmail))
                                    dbHelper.saveDeviceConfiguration2(DeviceConfiguration(it.uuid, newCurrentUser))
                                }
                )
                .let { includeDebugAndErrorOperators(it, "updateUserNotificationsEkeyClaim") }
    }

    /**
     * Same pattern with the unlock flag replaced and the claim flag copied from the stored user.
     */
    fun updateUserNotificationsEkeyUnlock(unlock: Boolean): Completable {
        return secureApi.updateUserNotificationsEkeyUnlock(unlock)
                .andThen(
                        dbHelper.getDeviceConfiguration2()
                                .map { it }
                                .flatMapCompletable {
                                    val currentUser = it.currentUser
                                    val newCurrentUser = it.currentUser.copy(notification =
                                    UserNotification(
                                            EkeyNotification(currentUser.notification?.ekey!!.claim, unlock),
                                            currentUser.notification.airbnbEmail))
                                    dbHelper.saveDeviceConfiguration2(DeviceConfiguration(it.uuid, newCurrentUser))
                                }
                )
                .let { includeDebugAndErrorOperators(it, "updateUserNotificationsEkeyUnlock") }
    }

    /**
     * Keeps the stored ekey settings and the stored pin flag and replaces only the welcome flag;
     * both the notification entry and its email part must be present for the !! calls.
     */
    fun updateUserNotificationsAirbnbEmailWelcome(welcome: Boolean): Completable {
        return secureApi.updateUserNotificationsAirbnbEmailWelcome(welcome)
                .andThen(
                        dbHelper.getDeviceConfiguration2()
                                .map { it }
                                .flatMapCompletable {
                                    val currentUser = it.currentUser
                                    val newCurrentUser = it.currentUser.copy(notification =
                                    UserNotification(
                                            currentUser.notification!!.ekey,
                                            AirbnbEmailNotification(welcome, currentUser.notification.airbnbEmail!!.pin)))
                                    dbHelper.saveDeviceConfiguration2(DeviceConfiguration(it.uuid, newCurrentUser))
                                }
                )
                .let { includeDebugAndErrorOperators(it, "updateUserNotificationsAirbnbEmailWelcome") }
    }

    /**
     * Mirror of the welcome update: only the pin flag changes, while the welcome flag and the ekey
     * settings are copied.
     */
    fun updateUserNotificationsAirbnbEmailPin(pin: Boolean): Completable {
        return secureApi.updateUserNotificationsAirbnbEmailPin(pin)
                .andThen(
                        dbHelper.getDeviceConfiguration2()
                                .map { it }
                                .flatMapCompletable {
                                    val currentUser = it.currentUser
                                    val newCurrentUser = it.currentUser.copy(notification =
                                    UserNotification(
                                            currentUser.notification!!.ekey,
                                            AirbnbEmailNotification(currentUser.notification.airbnbEmail!!.welcome, pin)))
                                    dbHelper.saveDeviceConfiguration2(DeviceConfiguration(it.uuid, newCurrentUser))
                                }
                )
                .let { includeDebugAndErrorOperators(it, "updateUserNotificationsAirbnbEmailPin") }
    }

    fun disconnectProviderAccount(provideId: String): Completable {
        return secureApi.disconnectProviderAccount(provideId)
                .let { includeDebugAndErrorOperators(it, "disconnectProviderAccount") }
    }

    // CLIENTS - Locks

    fun getLocks(options: FindOptions?): Single<ResponseData<List<LockDetails>>> {
        // With options null every paging, selection and sort argument is null; the server list is
        // wrapped in ResponseData before the logging operators.
        return secureApi.getLocks(options?.page, options?.perPage, options?.select, options?.sort)
                .map { ResponseData(it) }
                .let { includeDebugAndErrorOperators(it, "getLocks") }
    }

    /**
     * secureApi returns a pair: its second part is saved through saveIglooKey2 before the first
     * part is emitted, so a failing save fails the call even though the server answered.
     */
    fun getLockById(lockId: String, selection: String): Single<JsonElement> {
        return secureApi.getLockById(lockId, selection)
                .flatMap {
                    dbHelper.saveIglooKey2(it.second).andThen(Single.just(it.first))
                }
                .let { includeDebugAndErrorOperators(it, "getLockById") }
    }

    fun checkLockAvailability(name: String): Completable {
        return secureApi.checkLockAvailability(name)
                .let { includeDebugAndErrorOperators(it, "checkLockAvailability") }
    }

    fun updateLock(lockId: String, payload: LockUpdate): Completable {
        return secureApi.updateLock(lockId, payload)
                .let { includeDebugAndErrorOperators(it, "updateLock") }
    }

    /**
     * Passes page, perPage and the filter option, not select or sort.
     */
    fun getActivitiesByLockId(lockId: String, options: FindOptions?): Single<ResponseData<JsonElement>> {
        return secureApi.getActivitiesByLockId(lockId, options?.page, options?.perPage, options?.filter)
                .map { ResponseData(it) }
                .let { includeDebugAndErrorOperators(it, "getActivitiesByLockId") }
    }

    // CLIENTS - Listings

    fun getListings(options: FindOptions?): Single<ResponseData<List<Listing>>> {
        return secureApi.getListings(
                options?.page, options?.perPage, options?.select, options?.filter, options?.sort)
                .map { ResponseData(it) }
                .let { includeDebugAndErrorOperators(it, "getListings") }
    }

    fun getListingById(listingId: String): Single<Listing> {
        return secureApi.getListingById(listingId)
                .let { includeDebugAndErrorOperators(it, "getListingById") }
    }

    fun listingSendTestEmail(listingId: String, type: String): Completable {
        return secureApi.listingSendTestEmail(listingId, type)
                .let { includeDebugAndErrorOperators(it, "listingSendTestEmail") }
    }

    fun deleteListing(listingId: String): Completable {
        return secureApi.deleteListing(listingId)
                .let { includeDebugAndErrorOperators(it, "deleteListing") }
    }

    fun disconnectProviderListing(listingId: String, provideId: String): Completable {
        return secureApi.disconnectProviderListing(listingId, provideId)
                .let { includeDebugAndErrorOperators(it, "disconnectProviderListing") }
    }

    fun createListing(payload: ListingUpdate): Completable {
        return secureApi.createListing(payload)
                .let { includeDebugAndErrorOperators(it, "createListing") }
    }

    fun updateListing(listingId: String, payload: ListingUpdate): Completable {
        return secureApi.updateListing(listingId, payload)
                .let { includeDebugAndErrorOperators(it, "updateListing") }
    }

    fun getReservations(listingId: String, options: FindOptions?): Single<ResponseData<List<Reservation>>> {
        return secureApi.getReservations(listingId, options?.page, options?.perPage, options?.select)
                .map { ResponseData(it) }
                .let { includeDebugAndErrorOperators(it, "getReservations") }
    }

    fun getReservationById(reservationId: String, selection: String?): Single<Reservation> {
        return secureApi.getReservationById(reservationId, selection)
                .let { includeDebugAndErrorOperators(it, "getReservationById") }
    }

    fun updateReservation(reservationId: String, payload: ReservationUpdate): Completable {
        return secureApi.updateReservation(reservationId, payload)
                .let { includeDebugAndErrorOperators(it, "updateReservation") }
    }

    fun updateReservationSendPin(reservationId: String): Completable {
        return secureApi.updateReservationSendPin(reservationId)
                .let { includeDebugAndErrorOperators(it, "updateReservationSendPin") }
    }

    fun getListingsByProviderId(providerId: String): Single<ListingProvider> {
        return secureApi.getListingsByProviderId(providerId)
                .let { includeDebugAndErrorOperators(it, "getListingsByProviderId") }
    }

    // CLIENTS - Locations

    fun getCurrentLocation(lat: Double, lng: Double): Single<Location> {
        // The permission step must complete before the location is requested; if it fails, no
        // server call is made.
        return LocationPermissionsHelper.getInstance(activity)
                .andThen(
                        secureApi.currentLocation(lat, lng)
                )
                .let { includeDebugAndErrorOperators(it, "getCurrentLocation") }
    }

    fun getSearchLocation(text: String): Single<ResponseData<List<Location>>> {
        return secureApi.searchLocation(text)
                .map { ResponseData(it) }
                .let { includeDebugAndErrorOperators(it, "getSearchLocation") }
    }

    fun createAccess(lockId: String, accessObj: AccessUpdate): Single<JsonElement> {
        return secureApi.createAccess(lockId, accessObj)
                .let { includeDebugAndErrorOperators(it, "createAccess") }
    }

    // region API
    fun getLockAccessById(lockId: String, options: FindOptions?): Single<ResponseData<List<Access>>> {
        // with() returns its block's value, so this only feeds the mapped Single into the logging
        // and error operators; the same shape repeats in the methods that follow.
        return with(secureApi.getLockAccessById(lockId, options?.page, options?.perPage, options?.filter, options?.sort)
            .map(AccessListResponseConverter))
        {
            includeDebugAndErrorOperators(this, "getLockAccessById")
        }
    }

    fun getEkeys(options: FindOptions?): Single<ResponseData<List<Access>>> {
        return with(secureApi.getEkeys(options?.page, options?.perPage).map(AccessListResponseWrapper)) {
            includeDebugAndErrorOperators(this, "getEkeys")
        }
    }

    fun getEkeysByLockId(lockId: String, options: FindOptions?): Single<ResponseData<List<Access>>> {
        return with(
            secureApi.getEkeysByLockId(lockId, options?.page, options?.perPage).map(AccessListResponseMapper)) {
            includeDebugAndErrorOperators(this, "getEkeysByLockId")
        }
    }

    fun getProviderAccess(): Single<ResponseData<List<ProviderAccess>>> {
        return with(secureApi.getProviderAccess().map(ProviderAccessResponseWrapper)) {
            includeDebugAndErrorOperators(
                this,
                "getProviderAccess")
        }
    }

    fun claimEkey(claimId: String): Completable {
        // The local hasEkey flag is set only after the server claim completes, on a copy of the
        // stored user; a failed claim leaves the stored user unchanged.
        return with(
            secureApi.claimEkey(claimId, activity.applicationContext, dbHelper)
                    .andThen(dbHelper.getDeviceConfiguration2())
                    .flatMapCompletable { dbHelper.saveDeviceConfiguration2(DeviceConfiguration(it.uuid, it.currentUser.copy(hasEkey = true))) }
        ) {
            includeDebugAndErrorOperators(
                this,
                "claimEkey")
        }
    }

    fun addFavouriteLock(lockId: String): Completable {
        return includeDebugAndErrorOperators(secureApi.addFavouriteLock(lockId), "addFavouriteLock")
    }

    fun removeFavouriteLock(lockId: String): Completable {
        return with(secureApi.removeFavouriteLock(lockId)) {
            includeDebugAndErrorOperators(
                this,
                "removeFavouriteLock")
        }
    }

    fun getLocksByListing(
        listingId: String,
        options: FindOptions?
    ): Single<ResponseData<List<LockDetails>>> {
        return with(
            secureApi.getLocksByListing(listingId, options?.page, options?.perPage, options?.sort, options?.select).map(LockDetailsResponseMapper)) { includeDebugAndErrorOperators(
            this, "getLocksByListing") }
    }

    fun updateAccess(accessId: String, accessObj: AccessUpdate): Completable {
        return with(secureApi.updateAccess(accessId, accessObj)) {
            includeDebugAndErrorOperators(this, "updateAccess")
        }
    }

    fun update2FA(enabled: Boolean): Completable {
        // secureApi.update2FA emits a value that AccessTokenMapper pairs with the stored
        // configuration: the pair's first part supplies uuid and user, and its second part becomes
        // the stored accessToken together with the new has2FA flag.
        return with(
            secureApi.update2FA(enabled)
                    .flatMap { dbHelper.getDeviceConfiguration2().map(AccessTokenMapper(it)) }
                    .flatMapCompletable { dbHelper.saveDeviceConfiguration2(DeviceConfiguration(it.first.uuid, it.first.currentUser.copy(accessToken = it.second,
                            has2FA = enabled))) }
        ) {
            includeDebugAndErrorOperators(
                this,
                "update2FA")
        }
    }

    /**
     * Same server-then-local order: the stored vibration flag changes only after the server
     * accepted it; updateLanguage below follows the same order.
     */
    fun updateVibration(enabled: Boolean): Completable {
        return with(
            secureApi.updateVibration(enabled).andThen(
                dbHelper.getDeviceConfiguration2().flatMapCompletable {
                    dbHelper.saveDeviceConfiguration2(DeviceConfiguration(it.uuid, it.currentUser.copy(
                            vibration = enabled)))
                }
            )
        ) {
            includeDebugAndErrorOperators(
                this,
                "updateVibration")
        }
    }

    fun updateLanguage(value: String): Completable {
        return with(
            secureApi.updateLanguage(value)
                    .andThen(dbHelper.getDeviceConfiguration2())
                    .flatMapCompletable { dbHelper.saveDeviceConfiguration2(DeviceConfiguration(it.uuid, it.currentUser.copy(
                            language = value))) }
        ) {
            includeDebugAndErrorOperators(
                this,
                "updateLanguage")
        }
    }

    fun removeAccess(accessId: String): Completable {
        return with(secureApi.removeAccess(accessId)) {
            includeDebugAndErrorOperators(
                this,
                "removeAccess")
        }
    }

    fun revokeAccess(accessId: String): Completable {
        return with(secureApi.revokeAccess(accessId)) {
            includeDebugAndErrorOperators(
                this,
                "revokeAccess")
        }
    }

    fun requestInstantEkey(deviceId: String): Completable {
        return with(secureApi.requestInstantEkey(deviceId)) {
            includeDebugAndErrorOperators(
                this,
                "requestInstantEkey")
        }
    }

    fun acceptRequestInstantEkey(requestId: String): Completable {
        return with(secureApi.acceptRequestInstantEkey(requestId)) {
            includeDebugAndErrorOperators(
                this,
                "acceptRequestInstantEkey")
        }
    }

    fun rejectRequestInstantEkey(requestId: String): Completable {
        return with(secureApi.rejectRequestInstantEkey(requestId)) {
            includeDebugAndErrorOperators(
                this,
                "rejectRequestInstantEkey")
        }
    }

    fun sendHttpRequest(
        isSecure: Boolean,
        method: String,
        endPoint: String,
        body: Map<String, String>?,
        header: JsonElement?
    ): Single<JsonElement> {
        // Not wrapped in includeDebugAndErrorOperators, so this call is neither logged nor
        // error-mapped here; isSecure alone picks between the client with the stored configuration
        // and the one without.
        return if (isSecure) secureApi.sendHttpRequest(method, endPoint, body, header) else insecureApi.sendHttpRequest(method, endPoint, body, header)
    }

    // endregion

    // region Connection & Unlock
    fun getLowLatencyScanSettings(): ScanSettings {
        return lowLatencyScanSettings
    }

    /**
     * Uses the BleUtils readiness and permission checks instead of doPrerequisiteChecks, so the
     * init flag is not tested. lockService.scan is called while the chain is built, before the
     * checks run, so the call itself needs a bound service.
     */
    fun scan(): Observable<ScanResult> {
        return BleUtils.checkBLeReady(activity)
            .andThen(BleUtils.checkPermissions(activity))
            .andThen(lockService.scan(lowLatencyScanSettings))
            .map(ScanResultMapper)
            .let { includeDebugAndErrorOperators(it, "scan") }
    }

    /**
     * Opens the lock with its stored key, then records a local UNLOCK entry with method admin and
     * the request id. Once the Completable completes, a separate upload of all pending logs
     * starts; its errors are logged and dropped, and it is not part of the returned Completable,
     * so neither the 60 second timeout nor the caller's disposal covers it.
     */
    fun unlock(lockId: String): Completable {
        // One id per unlock() call: V5 locks receive it with the command, and every branch stores
        // the same value in its log entry.
        val requestId: Int = abs(Random().nextInt())
        return with(
            doPrerequisiteChecks()
                    .doOnSubscribe(UnlockLogger(lockId))
                    .andThen(dbHelper.getIglooKey(lockId))
                    .flatMapCompletable { mergedKey: MergedKey ->
                        lockService.connectWithKey(mergedKey.lockName, mergedKey)
                            .flatMapCompletable { mergedLock: MergedLock ->
                                when {
                                    // The V4 unlock needs the stored key and its log is V4_CUSTOM.
                                    // The log is written only after the lock confirmed, and a
                                    // failed write fails the call even though the lock opened.
                                    mergedLock is MergedLock.V4 && mergedKey is MergedKey.V4 -> {
                                        mergedLock.lock.unlock(mergedKey.key)
                                                .andThen(dbHelper.getDeviceConfiguration2())
                                                .flatMapCompletable {
                                                    val unlockLog = LogEntry(
                                                        it.currentUser._id,
                                                        lockId,
                                                        mapOf("method" to "admin"),
                                                        "UNLOCK",
                                                        LogEntry.LogType.V4_CUSTOM,
                                                        requestId,
                                                        11
                                                    )
                                                    dbHelper.saveLogs2(listOf(unlockLog))
                                                }
                                    }
                                    // Completable.merge subscribes to both sources at once, so the
                                    // state observer is listening before the unlock command goes
                                    // out, and the merge completes only when the unlock has
                                    // completed and a state change passing UnlockResultPredicate
                                    // has arrived; if none arrives, the 60 second timeout ends the
                                    // call.
                                    mergedLock is MergedLock.V5 && mergedLock.lock.lockType == LockType.LOCK_BOX && (mergedLock.name().contains("IGK301") || mergedLock.name().contains("IGK302") || mergedLock.name().contains("IGK303")) && mergedKey is MergedKey.V5 -> {
                                        // These lock box models also wait on a matching connection state change
                                        Completable.merge(
                                            listOf(
                                                mergedLock.lock.observeConnectionStateChange().filter(
                                                    UnlockResultPredicate
                                                ).firstOrError().ignoreElement(),
                                                mergedLock.lock.unlock(
                                                    encodeTimestamp(
                                                        System.currentTimeMillis()
                                                    ), requestId
                                                )
                                            )
                                        ).andThen(dbHelper.getDeviceConfiguration2()).flatMapCompletable {
                                            val unlockLog = LogEntry(
                                                it.currentUser._id,
                                                lockId,
                                                mapOf("method" to "admin"),
                                                "UNLOCK",
                                                LogEntry.LogType.V5_CUSTOM,
                                                requestId,
                                                11
                                            )
                                            dbHelper.saveLogs2(listOf(unlockLog))
                                        }
                                    }
                                    // Any other V5 lock with a V5 key gets the encoded current
                                    // time and the request id; a key of the other generation
                                    // reaches the else branch and fails with InvalidKeyException
                                    // without any command being sent.
                                    mergedLock is MergedLock.V5 && mergedKey is MergedKey.V5 -> {
                                        mergedLock.lock.unlock(
                                            encodeTimestamp(System.currentTimeMillis()),
                                            requestId
                                        )
                                                .andThen(dbHelper.getDeviceConfiguration2())
                                                .flatMapCompletable {
                                                    val unlockLog = LogEntry(
                                                        it.currentUser._id,
                                                        lockId,
                                                        mapOf("method" to "admin"),
                                                        "UNLOCK",
                                                        LogEntry.LogType.V5_CUSTOM,
                                                        requestId,
                                                        11
                                                    )
                                                    dbHelper.saveLogs2(listOf(unlockLog))
                                                }
                                    }
                                    else -> throw WrapperException.InvalidKeyException()
                                }
                            }
                    }
                    .doOnComplete(Action { submitStoredLogsToServer().doOnError(ActivityLogErrorLogger).onErrorComplete().subscribe() })
                    .timeout(60, TimeUnit.SECONDS)
        ) {
            includeDebugAndErrorOperators(
                this,
                "unlock")
        }
    }

    /**
     * TimeLockMapper turns the connected lock and key into the lock's time; the whole read,
     * connection included, must finish within 60 seconds.
     */
    fun getTime(lockId: String): Single<Long> {
        return with(
            doPrerequisiteChecks()
                    .doOnSubscribe(TimeLogger(lockId))
                    .andThen(dbHelper.getIglooKey(lockId))
                    .flatMap { key ->
                        lockService.connectWithKey(key.lockName, key).flatMap(TimeLockMapper(key))
                    }
                    .timeout(60, TimeUnit.SECONDS)
        ) { includeDebugAndErrorOperators(this, "getTime") }
    }

    fun syncTime(lockId: String): Completable {
        // System.currentTimeMillis() is read when syncTime() is called, not when it is subscribed,
        // so a late subscription writes an old time: subscribing 5 seconds later sets the clock 5
        // seconds behind. setTime already adds the logging and error operators, so they run twice
        // here.
        return with(setTime(lockId, System.currentTimeMillis())) { includeDebugAndErrorOperators(this, "syncTime") }
    }

    /**
     * time is in milliseconds: V4 locks take it as is together with the key, while V5 locks take
     * encodeTimestamp(time).
     */
    fun setTime(lockId: String, time: Long): Completable {
        return with(
            doPrerequisiteChecks()
                    .doOnSubscribe(SetTimeLogger(lockId, time))
                    .andThen(dbHelper.getIglooKey(lockId))
                    .flatMapCompletable { mergedKey: MergedKey ->
                        lockService.connectWithKey(mergedKey.lockName, mergedKey)
                            .flatMapCompletable { mergedLock: MergedLock ->
                                if (mergedLock is MergedLock.V4 && mergedKey is MergedKey.V4) {
                                    mergedLock.lock.setTime(mergedKey.key, time)
                                } else if (mergedLock is MergedLock.V5 && mergedKey is MergedKey.V5) {
                                    mergedLock.lock.setTime(encodeTimestamp(time))
                                } else {
                                    throw WrapperException.InvalidKeyException()
                                }
                            }
                    }.timeout(60, TimeUnit.SECONDS)
        ) { includeDebugAndErrorOperators(this, "setTime") }

    }
    // endregion

    fun pair(lockName: String, listings: List<PairingDataListing>, version: Int? = null): Single<JsonElement> {
        // Checked when pair() is called because the V5 branch reads listings[0].timezone; the
        // returned Single fails at once and nothing connects.
        if (listings.isEmpty()) {
            return Single.error(WrapperException.GenericException("Listings given to insecureApi is empty. Unable to extract timezone."))
        }

        // Steps in order: connect within 30 seconds, pair the lock, submit the pairing with the
        // listing ids, save the returned key, release the lock and wait 2 seconds, sync time,
        // battery and logs, refresh the stored user, then emit the json. Each stage has its own
        // timeout; there is none for the whole call.
        val function = doPrerequisiteChecks().doOnSubscribe(PairLogger(lockName, listings = listings, numberOfLockLanding = version))
                .andThen(lockService.connect(lockName)
                        .timeout(30, TimeUnit.SECONDS))
                .flatMap {
                    when (it) {
                        is MergedLock.V4 -> {
                            // The legacy pairing data is saved locally before submission, so it is
                            // still at hand to cancel the pairing on the lock if the server call
                            // fails.
                            it.lock.pair().flatMap { second: LegacyPairingData ->
                                dbHelper.saveLegacyPairingData2(second)
                                        .andThen(Single.just(second))
                            }.map(V4PairingMapper(it))
                        }
                        is MergedLock.V5 -> {
                            // V5 pairing starts with server pairing data for the first listing's
                            // timezone, fetched within 15 seconds; the whole branch, lock exchange
                            // included, must finish within 25 seconds.
                            secureApi.fetchPairingData(timezone = listings[0].timezone)
                                    .timeout(15, TimeUnit.SECONDS)
                                    .flatMap(V5PairingMapper(it))
                                    .map(V5PairingDataParser(it))
                        }
                    }.timeout(25, TimeUnit.SECONDS)
                }
                .flatMap { pair ->
                    val listingIds = listings.map { it._id }

                    when (pair.second) {
                        is MergedPairingData.V4 -> {
                            // Only HttpException, SocketTimeoutException and UnknownHostException
                            // lead to the rollback; any other error passes through with the lock
                            // still paired and the legacy data still stored. On success the stored
                            // legacy data is deleted before the lock and key move on.
                            secureApi.submitV4PairingData(pairingData = PairingDataWithListing(pair.second.toJson(), listingIds))
                                    .onErrorResumeNext { second: Throwable ->
                                        when (second) {
                                            is HttpException,
                                            is SocketTimeoutException,
                                            is UnknownHostException -> {
                                                // The server could not store the pairing, so the lock's pairing is rolled back.
                                                val mergedLock = pair.first as MergedLock.V4
                                                val data = pair.second as MergedPairingData.V4

                                                // The pairing is cancelled on the lock first, then
                                                // the stored legacy data is deleted, and only then
                                                // is the original server error re-emitted.
                                                mergedLock.lock.cancelPairing(data.data)
                                                        .andThen(dbHelper.deleteLegacyPairingData2(pair.first.name()))
                                                        .andThen(Single.error<MergedKey>(second))
                                            }
                                            else -> Single.error(second)
                                        }
                                    }
                                    .flatMap { key ->
                                        dbHelper.deleteLegacyPairingData2(pair.first.name()).andThen(Single.just(Pair(pair.first, key)))
                                    }
                        }
                        is MergedPairingData.V5 -> {
                            // KeyFetchMapper combines the server answer with the earlier lock and
                            // pairing pair, V5KeyLogger logs the result, and V5CommitMapper runs
                            // next.
                            secureApi.submitV5PairingData(pairingData = PairingDataWithListing(pairingData = pair.second.toJson(), listingRefs = listingIds))
                                    .map(KeyFetchMapper(pair))
                                    .doOnSuccess(V5KeyLogger)
                                    .flatMap(V5CommitMapper)
                        }
                    }.timeout(60, TimeUnit.SECONDS)
                }
                .flatMap {
                    // The key must be stored within 10 seconds; the sync steps after it load the
                    // key from the database by its id.
                    dbHelper.saveIglooKey2(it.second).andThen(Single.just(it)).timeout(10, TimeUnit.SECONDS)
                }.flatMap {
                    // The lock is released and 2 more seconds pass before the sync, which opens
                    // its own connection with the stored key.
                    lockService.disconnectDelayed(it.second.lockName)
                            .delay(2, TimeUnit.SECONDS)
                            .andThen(Single.just(it))
                }.flatMap {
                    val key = it.second
                    // Sync failures go to KeySyncErrorHandler with the key, so whether a failed
                    // sync fails the pairing is decided by that handler.
                    syncLockData(it.second._id)
                            .map(KeyJsonMapper(key))
                            .onErrorResumeNext(KeySyncErrorHandler(key))
                }
                .flatMap { json ->
                    getLoginResponse(fromCache = false, numberOfLocations = version)
                            .timeout(10, TimeUnit.SECONDS)
                            .map { _ ->
                                json
                            }
                }
                // A failed pairing lets go of the lock, so that pairing it again connects afresh.
                .doOnError { lockService.disconnectDelayed(lockName).subscribe() }

        return includeDebugAndErrorOperators(function, "pair")
    }

    /**
     * Each step runs only after the previous one succeeded: the lock is unpaired first, then the
     * server lock is deleted, then the local key, then the connection is released and the user
     * refreshed. A failure at the server step leaves the lock unpaired while the server record and
     * local key remain. The refreshed user is mapped and then discarded by ignoreElement; only its
     * saved configuration remains.
     */
    fun unpair(lockId: String, version: Int? = null): Completable {
        val function = doPrerequisiteChecks().doOnSubscribe(UnpairLogger(lockId, numberOfLockLanding = version))
                .andThen(dbHelper.getIglooKey(_id = lockId))
                .flatMap { key ->
                    lockService.connectWithKey(key.lockName, key)
                            .flatMapCompletable(UnpairByKeyFunction(key))
                            .andThen(Single.just(key))
                } // unpair the lock with its key

                .flatMap {
                    secureApi.deleteLock(identifier = lockId).andThen(Single.just(it))
                }

                .flatMap {
                    dbHelper.deleteIglooKeyById(_id = lockId).andThen(Single.just(it))
                } // remove key from db

                .flatMap {
                    lockService.disconnectDelayed(it.lockName)
                            .andThen(Single.just(it))
                }
                .flatMap {
                    getLoginResponse(fromCache = false, numberOfLocations = version)
                            .map(MergedKeyMapper(it))
                }.ignoreElement().timeout(60, TimeUnit.SECONDS)
        return includeDebugAndErrorOperators(function, "unpair")
    }

    /**
     * The new code goes to the lock first, with the key for V4 and on its own for V5, and the
     * server is updated only after the lock accepted it; a server failure therefore leaves the
     * lock on the new code while the server keeps the old one.
     */
    fun updateMasterPin(lockId: String, code: String): Completable {
        val function = doPrerequisiteChecks().doOnSubscribe(MasterPinUpdateLogger(lockId, code = code))
                .andThen(dbHelper.getIglooKey(lockId))
                .flatMapCompletable { key ->
                    lockService.connectWithKey(key.lockName, key)
                            .flatMapCompletable { lock ->
                                when {
                                    lock is MergedLock.V4 && key is MergedKey.V4 -> {
                                        lock.lock.setMasterPin(key = key.key, pin = code)
                                    }
                                    lock is MergedLock.V5 && key is MergedKey.V5 -> {
                                        lock.lock.setMasterPin(code)
                                    }
                                    else -> throw WrapperException.InvalidKeyException()
                                }
                            }
                }.andThen(secureApi.updateMasterLockCode(id = lockId, body = UpdateMasterLockCode(code = code)))
                .timeout(60, TimeUnit.SECONDS)
        return includeDebugAndErrorOperators(function, "updateMasterPin")
    }

    /**
     * Reads the lock's activity logs into the local store, adds a SYNC_LOGS entry typed by the
     * key's generation, then uploads pending logs of every type as part of the returned
     * Completable, so an upload failure fails getLogs even when the lock read worked.
     */
    fun getLogs(lockId: String): Completable {
        val ignoreElements = doPrerequisiteChecks().doOnSubscribe(LogsLogger(lockId))
                .andThen(dbHelper.getIglooKey(_id = lockId))
                .flatMap { iglooKey ->
                    lockService.connectWithKey(iglooKey.lockName, iglooKey)
                            .flatMap { lock ->
                                dbHelper.getDeviceConfiguration2()
                                        .flatMap { deviceConfig ->
                                            when {
                                                // V4 logs come in a single read; LogRecordFactory
                                                // tags them with the current user id and the key's
                                                // id before they are saved.
                                                lock is MergedLock.V4 && iglooKey is MergedKey.V4 -> {
                                                    lock.lock.getActivityLogs(key = iglooKey.key)
                                                            .map(ActivityLogListMapper)
                                                            .map {
                                                                LogEntry.LogRecordFactory[deviceConfig.currentUser._id, iglooKey._id, it]
                                                            }.flatMapCompletable {
                                                                dbHelper.saveLogs2(logs = it)
                                                            }
                                                }

                                                lock is MergedLock.V5 && iglooKey is MergedKey.V5 -> {
                                                    // flag is set from each batch before that batch is
                                                    // saved, and repeatUntil reads it after the save
                                                    // completes; defer makes each round call
                                                    // getLogs(null) afresh. For batches flagged true,
                                                    // true, false there are three reads and three saves,
                                                    // and then the loop ends.
                                                    var flag = false
                                                    // Fetches again for as long as the lock reports more logs.
                                                    Completable.defer {
                                                        lock.lock.getLogs(null)
                                                                .map(ActivityLogFlagPairMapper)
                                                                .map {
                                                                    Pair(LogEntry.LogRecordFactory[deviceConfig.currentUser._id, iglooKey._id, it.first], it.second)
                                                                }
                                                                .flatMapCompletable {
                                                                    flag = it.second
                                                                    dbHelper.saveLogs2(it.first)
                                                                }
                                                    }.repeatUntil {
                                                        !flag
                                                    }
                                                }

                                                else -> throw WrapperException.InvalidKeyException()
                                            }.andThen(Single.just(Pair(deviceConfig, iglooKey)))
                                        }
                            }
                }.flatMapCompletable { (deviceConfig, iglooKey) ->
                    timber.log.Timber.d("Saving custom sync log for V4.")

                    // The SYNC_LOGS entry is saved only after every lock log was saved; a V4 key
                    // gives V4_CUSTOM and any other key V5_CUSTOM.
                    dbHelper.saveLogs2(listOf(
                            LogEntry(
                                    deviceConfig.currentUser._id,
                                    lockId,
                                    null,
                                    "SYNC_LOGS",
                                    when (iglooKey) {
                                        is MergedKey.V4 -> { LogEntry.LogType.V4_CUSTOM }
                                        else -> { LogEntry.LogType.V5_CUSTOM }
                                    },
                                    null,
                                    null
                            )
                    ))
                }.andThen(submitStoredLogsToServer())
        return includeDebugAndErrorOperators(ignoreElements, "getLogs")
    }

    /**
     * The lock's level is uploaded on the io scheduler before it is emitted, so a server failure
     * fails the call although the lock was read; the 60 second timeout covers connection, read and
     * upload.
     */
    fun getBatteryLevel(lockId: String): Single<ReturnValue<Int>> {
        return includeDebugAndErrorOperators(doPrerequisiteChecks()
                .doOnSubscribe(BatteryLevelLogger(lockId))
                .andThen(dbHelper.getIglooKey(_id = lockId))
                .flatMap { key ->
                    lockService.connectWithKey(key.lockName, key = key)
                            .flatMap(BatteryLevelLockMapper(key = key))
                }.flatMap {
                    secureApi.updateBatteryLevel(id = lockId, body = UpdateBatteryLevel(batteryStatus = it))
                            .subscribeOn(Schedulers.io())
                            .andThen(Single.just(it))
                }
                .timeout(60, TimeUnit.SECONDS)
                .map { ReturnValue(it) }, "getBatteryLevel")
    }

    /**
     * Edit an active Pin on a lock with new access duration.
     *
     * @param type This can be `PERMANENT`, `DURATION` or `OTP` (case insensitive)
     * @param lockId The id of the lock
     * @param accessId The server access Id that the pin is associated with
     * @param currentPin The current pin to change
     * @param newPin The new pin to set
     * @param startTime The unix time (in seconds) where the pin will start to be valid
     * @param endTime The unix time (in seconds) where the pin will become invalid
     * @param name The name of the pin
     */
    @JvmOverloads
    fun editPin(type: String, lockId: String, accessId: String, currentPin: String, newPin: String, startTime: Int, endTime: Int, name: String? = null): Completable =
            doPrerequisiteChecks()
                    .doOnSubscribe(PinEditLogger(type = (type), lockId = (lockId), accessId = (accessId), currentPin = (currentPin), newPin = (newPin), startTimeInSeconds = (startTime), endTimeInSecond = (endTime)))
                    .andThen(dbHelper.getIglooKey(lockId))
                    .flatMapCompletable({ key ->
                        lockService.getLock(lockId = (key.lockName), currentKey = (key))
                                .flatMapCompletable({ lock ->
                                    if (lock is MergedLock.V4 && key is MergedKey.V4) {
                                        // V4 takes milliseconds, and the seconds are multiplied as
                                        // Long so large values do not overflow Int: 1700000000
                                        // times 1000L gives 1700000000000. The server call is
                                        // chosen while this chain is built: PERMANENT and DURATION
                                        // map to their calls, and any other type, OTP included,
                                        // throws here, so the Completable returned by the lock's
                                        // editPin is never subscribed.
                                        lock.lock.editPin(oldKey = (key.key),
                                                oldPin = (currentPin),
                                                newPin = (newPin),
                                                newKeyStartTimestamp = (startTime * 1000L),
                                                newKeyEndTimestamp = (1000L * endTime))
                                                .andThen(when (type.uppercase()) {
                                                    "PERMANENT" -> secureApi.updatePermanentPin(apiId = (accessId), newPin = (newPin),
                                                            label = (name))

                                                    "DURATION" -> secureApi.updateDurationPin(accessId = (accessId),
                                                            newPin = (newPin),
                                                            duration = (DurationConverter.fromEndTime(endTime)),
                                                            label = (name))

                                                    else -> throw WrapperException.GenericException(errorMsg = "Unknown pin type: $type. Unable to update server.")
                                                })
                                    } else if (lock is MergedLock.V5 && key is MergedKey.V5) {
                                        // V5 takes the seconds as Long. The server gets the type
                                        // text as passed in, not uppercased, plus dates built from
                                        // the seconds.
                                        lock.lock.editPin(currentPin = (currentPin),
                                                newPin = (newPin),
                                                type = (try {
                                                    // "otp" in any letter case becomes PinType.ONETIME;
                                                    // any other text is looked up by its uppercase name,
                                                    // and a name with no PinType constant ends as
                                                    // BluetoothException(900).
                                                    if (type.uppercase() == "OTP") PinType.ONETIME else PinType.valueOf(value = (type.uppercase()))
                                                } catch (e: Exception) {
                                                    throw WrapperException.BluetoothException(900)
                                                }),
                                                startTime = (startTime.toLong()),
                                                expiryTime = (endTime.toLong()))
                                                .andThen(secureApi
                                                        .updatePin(lockId = (lockId),
                                                                accessId = (accessId),
                                                                newPin = (newPin),
                                                                accessType = (type),
                                                                startDate = (Date(startTime * 1000L)),
                                                                endDate = (Date(endTime * 1000L)),
                                                                name = (name)))
                                    } else {
                                        throw WrapperException.InvalidKeyException()
                                    }
                                })
                    })
                    .timeout(60, TimeUnit.SECONDS)
                    .let { includeDebugAndErrorOperators(it, "editPin") }

    /**
     * Edit the volume of the lock
     *
     * @param lockId The id of the lock
     * @param volume Volume of the lock.
     */
    fun editVolume(lockId: String, volume: Int): Completable =
            doPrerequisiteChecks()
                    .doOnSubscribe(VolumeEditLogger(lockId = (lockId), volume = (volume)))
                    .andThen(dbHelper.getIglooKey(lockId))
                    .flatMapCompletable({ key ->
                        lockService.getLock(lockId = (key.lockName), currentKey = (key))
                                .flatMapCompletable({ lock ->
                                    if (lock is MergedLock.V4 && key is MergedKey.V4) {
                                        // V4 locks refuse this setting; the server is updated only
                                        // after a completed lock write, so a refusal leaves the
                                        // server untouched.
                                        throw WrapperException.OperationNotSupported()
                                    } else if (lock is MergedLock.V5 && key is MergedKey.V5) {
                                        lock.lock.setVolume(volume = (volume))
                                    } else {
                                        throw WrapperException.InvalidKeyException()
                                    }
                                })
                    })
                    .andThen(secureApi.updateVolume(lockId = (lockId), volume = (volume)))
                    .timeout(60, TimeUnit.SECONDS)
                    .let { includeDebugAndErrorOperators(it, "editVolume") }

    /**
     * Get whether the lock is opened or not
     *
     * @param lockId The id of the lock
     * @return `false` if the lock detects that the lock is closed.
     *
     * `true` if the lock detects that the lock is open.
     */
    fun isLockOpen(lockId: String): Single<ReturnValue<Boolean>> =
            doPrerequisiteChecks()
                    .doOnSubscribe(IsLockOpenLogger(lockId = (lockId)))
                    .andThen(dbHelper.getIglooKey(lockId))
                    .flatMap({ key ->
                        lockService.getLock(lockId = (key.lockName), currentKey = (key))
                                .flatMap(LockOpenCheckMapper(key = (key)))
                    })
                    .map(WrapReturnValue)
                    .let { includeDebugAndErrorOperators(it, "isLockOpen") }

    /**
     * Resets all pins of the lock
     *
     * @param lockId The id of the lock
     */
    fun resetPins(lockId: String): Completable =
            doPrerequisiteChecks()
                    .andThen(dbHelper.getIglooKey(lockId))
                    .flatMap({ key ->
                        lockService.getLock(lockId = (key.lockName), currentKey = (key))
                                .flatMap(ResetPinsOnLock(key = (key)))
                    })
                    .flatMapCompletable({ it ->
                        secureApi.resetPins(lockId = (lockId),
                                randomKey = (it.pinKey),
                                date = (it.timestamp))
                    })
                    .let { includeDebugAndErrorOperators(it, "resetPin") }

    /**
     * Sets whether auto-relock is enabled, and the auto relock delay of the lock.
     *
     * @param lockId The id of the lock
     * @param enabled Whether the lock should enable auto-relock
     * @param delay The delay for auto-relock.
     */
    @JvmOverloads
    fun setAutoRelock(lockId: String, enabled: Boolean, delay: Int? = null): Completable =
            doPrerequisiteChecks()
                    .doOnSubscribe(AutoRelockLogger(lockId = (lockId), enable = (enabled), sensorRelockInSeconds = (delay)))
                    .andThen(dbHelper.getIglooKey(lockId))
                    .flatMapCompletable({ key ->
                        lockService.getLock(lockId = (key.lockName), currentKey = (key))
                                .flatMapCompletable({ lock ->
                                    if (lock is MergedLock.V4 && key is MergedKey.V4) {
                                        throw WrapperException.OperationNotSupported()
                                    } else if (lock is MergedLock.V5 && key is MergedKey.V5) {
                                        // A null delay is sent to the lock as 0, while the server
                                        // receives the delay unchanged, null included. The 60
                                        // second timeout sits inside flatMapCompletable, so the
                                        // key lookup and prerequisite checks run outside it.
                                        lock.lock.setAutoRelock(isEnable = (enabled), countdown = ((delay ?: 0)))
                                    } else {
                                        throw WrapperException.InvalidKeyException()
                                    }
                                })
                                .andThen(secureApi.updateAutoRelock(lockId = (lockId), enable = (enabled), delay = (delay)))
                                .timeout(60, TimeUnit.SECONDS)
                    })
                    .let { includeDebugAndErrorOperators(it, "setAutoRelock") }

    /**
     * Sets the maximum number of incorrect pin tries until the lock goes into lockout mode
     *
     * @param lockId The id of the lock
     * @param enabled Whether to lock goes into lockout mode
     * @param count Number of tries until the lock goes into lockout mode.
     */
    @JvmOverloads
    fun setMaxIncorrectPins(lockId: String, enabled: Boolean, count: Int? = null): Completable =
            doPrerequisiteChecks()
                    .doOnSubscribe(MaxIncorrectPinsLogger(lockId = (lockId), enable = (enabled), maxIncorrectPins = (count)))
                    .andThen(dbHelper.getIglooKey(lockId))
                    .flatMapCompletable({ key ->
                        lockService.getLock(lockId = (key.lockName), currentKey = (key))
                                .flatMapCompletable({ lock ->
                                    if (lock is MergedLock.V4 && key is MergedKey.V4) {
                                        throw WrapperException.OperationNotSupported()
                                    } else if (lock is MergedLock.V5 && key is MergedKey.V5) {
                                        // count reaches both lock and server as given, null
                                        // included.
                                        lock.lock.setMaxIncorrectPin(lockdownEnabled = (enabled),
                                                lockdownAttempts = (count))
                                    } else {
                                        throw WrapperException.InvalidKeyException()
                                    }
                                })
                                .andThen(secureApi.updateMaxIncorrectPins(lockId = (lockId), enable = (enabled), count = (count)))
                                .timeout(60, TimeUnit.SECONDS)
                    })
                    .let { includeDebugAndErrorOperators(it, "setMaxIncorrectPins") }

    /**
     * Create a bluetooth pin on the lock and upload the pin to the server
     *
     * @param lockId The id of the lock
     * @param pin The pin to set
     * @param pinType This can be `PERMANENT`, `DURATION` or `OTP` (case insensitive)
     * @param startTimeInSeconds The unix time (in seconds) where the pin will start to be valid.
     * @param endTimeInSeconds The unix time (in seconds) where the pin will become invalid.
     * @param name The name of the pin
     */
    fun createPinByBluetooth(lockId: String, pin: String, pinType: String, startTimeInSeconds: Int? = null, endTimeInSeconds: Int? = null, name: String? = null): Completable =
            doPrerequisiteChecks()
                    .doOnSubscribe(PinCreationLogger(lockId = (lockId), pin = (pin), pinType = (pinType), pinStartTimeInSeconds = (startTimeInSeconds), pinEndTimeInSeconds = (endTimeInSeconds), description = (name.toString())))
                    .andThen(dbHelper.getIglooKey(lockId))
                    .flatMapCompletable({ key ->
                        lockService.getLock(lockId = (key.lockName), currentKey = (key))
                                .flatMapCompletable({ lock ->
                                    if (lock is MergedLock.V4 && key is MergedKey.V4) {
                                        // V4 is refused before any command; the server pin is
                                        // created only after the lock stored it.
                                        throw WrapperException.OperationNotSupported("Not support on V4.")
                                    } else if (lock is MergedLock.V5 && key is MergedKey.V5) {
                                        lock.lock.createPin(pin = pin,
                                                type = (try {
                                                    // "otp" in any case becomes PinType.ONETIME and
                                                    // other text is looked up by its uppercase name; an
                                                    // unknown type fails as OperationNotSupported naming
                                                    // it, unlike editPin, which reports a
                                                    // BluetoothException. Omitted times stay null for
                                                    // both lock and server.
                                                    if (pinType.uppercase() == "OTP") PinType.ONETIME else PinType.valueOf(value = (pinType.uppercase()))
                                                } catch (e: Exception) {
                                                    throw WrapperException.OperationNotSupported("Invalid pin type: $pinType")
                                                }),
                                                validFrom = (startTimeInSeconds?.toLong()),
                                                validTo = (endTimeInSeconds?.toLong()))
                                    } else {
                                        throw WrapperException.InvalidKeyException()
                                    }
                                })
                    })
                    .andThen(secureApi.createPin(lockId = (lockId),
                            pin = (pin),
                            pinType = (pinType),
                            startDate = (startTimeInSeconds?.let { Date(it * 1000L) }),
                            endDate = (endTimeInSeconds?.let { Date(it * 1000L) }),
                            name = (name)))
                    .timeout(60, TimeUnit.SECONDS)
                    .let { includeDebugAndErrorOperators(it, "createPinByBluetooth") }

    /**
     * Errors from deleting the pin on the lock go through PinNotFoundIgnorer; the server access is
     * deleted only if the lock step ends without an error after that.
     */
    fun deletePinByBluetooth(lockId: String, currentPin: String, accessId: String): Completable =
            doPrerequisiteChecks()
                    .doOnSubscribe(PinDeletionLogger(lockId = (lockId), currentPin = (currentPin), accessId = (accessId)))
                    .andThen(dbHelper.getIglooKey(lockId))
                    .flatMapCompletable({ key ->
                        lockService.getLock(lockId = (key.lockName), currentKey = (key))
                                .flatMapCompletable({ lock ->
                                    if (lock is MergedLock.V4 && key is MergedKey.V4) {
                                        throw WrapperException.OperationNotSupported()
                                    } else if (lock is MergedLock.V5 && key is MergedKey.V5) {
                                        lock.lock.deletePin(currentPin = (currentPin))
                                                .onErrorResumeNext(PinNotFoundIgnorer)
                                    } else {
                                        throw WrapperException.InvalidKeyException()
                                    }
                                })
                    })
                    .andThen(secureApi.deletePin(accessId = (accessId)))
                    .timeout(60, TimeUnit.SECONDS)
                    .let { includeDebugAndErrorOperators(it, "deletePinByBluetooth") }

    /**
     * Locks the specified lock.
     *
     * @param lockId The id of the lock to operate.
     */
    fun lock(lockId: String): Completable {
        // Unlike unlock(), no timeout is applied and no local log entry is written; LockCallMapper
        // receives the key and the connected lock.
        val source = doPrerequisiteChecks()
            .doOnSubscribe { Timber.d("lock: $lockId") }
            .andThen(dbHelper.getIglooKey(lockId))
            .flatMapCompletable { key ->
                lockService
                    .getLock(key.lockName, key)
                    .flatMapCompletable(LockCallMapper(key))
            }
        return includeDebugAndErrorOperators(source, "lock")
    }

    /**
     * Starts key card registration on a V5 lock and emits a [JsonElement] for every key card that was added.
     *
     * @param lockId The id of the lock to operate on.
     * @param keyCardDuration The duration to add the key card in seconds. A value of 0 is passed to the lock once instead of scanning repeatedly.
     */
    fun addKeyCards(lockId: String, keyCardDuration: Int?) : Observable<JsonElement> =
        doPrerequisiteChecks()
            .andThen(dbHelper.getIglooKey(lockId))
            .flatMap {
                // The stored key for lockId picks the lock; the V5 check only comes after
                // connecting.
                lockService
                    .getLock(it.lockName, it)
            }
            .flatMapObservable { mergedLock ->
                if (mergedLock !is MergedLock.V5) {
                    // A V4 lock fails the stream after the connection was made.
                    Observable.error<JsonElement>(WrapperException.OperationNotSupported("Not supported on V4 locks."))
                } else{
                    // Three subscriptions drive the stream: lock events end it, card notifications
                    // feed it, and a timer keeps the lock's card window open. An error from any of
                    // them ends the stream through tryOnError, which ignores errors that arrive
                    // after the stream has already ended.
                    Observable.create<JsonElement> { emitter ->

                        var notificationSubscription: Disposable? = null
                        var timerSubscription: Disposable? = null
                        var scanSubscription: Disposable? = null

                        //Dispose all subscriptions once the emitter is cancelled.
                        emitter.setCancellable {
                            // RxJava runs this cancellable on dispose and also when the emitter
                            // completes or errors, so every termination stops all three
                            // subscriptions.
                            notificationSubscription?.dispose()
                            timerSubscription?.dispose()
                            scanSubscription?.dispose()
                        }

                        // The stream completes only when LockService reports an event for this
                        // lock's name whose second value is 0.
                        scanSubscription = lockService
                            .getLockEvents()
                            .observe()
                            .filter {
                                it.first == mergedLock.name() && it.second == 0
                            }
                            .subscribe({ emitter.onComplete() }, { emitter.tryOnError(it) })

                        // Each added card is registered with the server; flatMap lets several
                        // registrations run at once, so results may arrive in a different order
                        // than the cards. A CardAdded with a null cardUid throws on the !! and
                        // ends the stream with that error.
                        notificationSubscription = mergedLock.lock.lockNotifications()
                                //Filter out keycardAdded Notification
                                .filter { it is Notification.CardAdded }
                                //Whenever a keycard has been added, emit a JsonElement representing what card was added.
                                .flatMap { notification ->
                                    (notification as Notification.CardAdded).let {
                                        secureApi.addKeyCard(lockId, it.cardUid!!).toObservable()
                                    }
                                }
                                .subscribe({ emitter.onNext(it) }, { emitter.tryOnError(it) })

                        // A null duration falls back to SETTINGS_KEYCARD_DURATION, while 0 is sent
                        // to the lock once. Either way the stream ends only through the lock
                        // event, an error or disposal.
                        // A longer duration is capped at the window that each restart opens.
                        val duration = minOf(keyCardDuration ?: SETTINGS_KEYCARD_DURATION, SETTINGS_KEYCARD_DURATION)
                        // This branch starts no timer, so timerSubscription stays null and the
                        // cancellable has nothing of it to stop.
                        if (keyCardDuration != null && keyCardDuration == 0) {
                            mergedLock.lock.addCards(keyCardDuration, null)
                                .subscribe({ }, { emitter.tryOnError(it) })
                        } else {
                            //Restart key card scanning shortly before each scanning window ends.
                            timerSubscription = Observable.interval(
                                0L,
                                duration - duration / 10L,
                                TimeUnit.SECONDS,
                                Schedulers.newThread()
                            )
                                .concatMap {
                                    // Every restart asks for the full SETTINGS_KEYCARD_DURATION
                                    // window whatever was requested, and the period is duration
                                    // minus a tenth of it in whole seconds: null gives 120 - 12 =
                                    // 108 s, 60 gives 54 s, and 300 is capped to 120 and gives 108
                                    // s. concatMap waits for one addCards to complete before
                                    // starting the next, and defaultIfEmpty turns that completion
                                    // into the tick number for the log line.
                                    mergedLock.lock.addCards(SETTINGS_KEYCARD_DURATION, null)
                                        .andThen(Observable.empty<Int>())
                                        .defaultIfEmpty(it.toInt())
                                }
                                .subscribe(object : Consumer<Int> {
                                    override fun accept(it: Int) {
                                        Timber.d("Successfully started key card scanning for $SETTINGS_KEYCARD_DURATION seconds, #$it count.")
                                    }
                                }, { emitter.tryOnError(it) })
                        }
                    }
                }
            }

    /**
     * Deregisters a key card from a V5 lock.
     *
     * @param lockId The id of the lock.
     * @param accessId The access id of the key card you wish to delete.
     */
    fun deleteKeyCard(lockId : String, accessId: String): Completable {
        // The server is asked for the card's key id first, so the lock is contacted only after
        // that lookup succeeds; the server access itself is not removed here.
        val source = doPrerequisiteChecks()
            .andThen(
                secureApi
                    .getKeyId(accessId)
                    .flatMapCompletable { keyId ->
                        //Retrieve the loadedLock
                        dbHelper.getIglooKey(lockId)
                            .flatMapCompletable { key ->
                                lockServiceOfKey(key, keyId)
                            }
                    })
        return includeDebugAndErrorOperators(source, "deleteKeyCard")
    }

    /**
     * Connects to the lock of [key] and deregisters the key card [keyId] on it. Only V5 locks hold
     * key cards.
     */
    private fun lockServiceOfKey(key: MergedKey, keyId: ByteArray): Completable =
        lockService
            .getLock(key.lockName, key)
            .flatMapCompletable { mergedLock ->
                if (mergedLock is MergedLock.V5) {
                    mergedLock.lock.deregisterCard(keyId)
                } else {
                    Completable.error(WrapperException.OperationNotSupported("Not supported on V4 locks."))
                }
            }

    /**
     * Enables or disables auto-unlock.
     * @param lockId The id of the lock.
     * @param enable Whether or not to enable autoUnlock
     * @param minRssi Defaults to -40
     */
    fun enableAutoUnlock(lockId: String, enable: Boolean, minRssi: Int = -40): Completable {
        // defer postpones building either branch until subscription. Disabling skips the
        // prerequisite checks, disconnects locally first and then tells the server; a V4 key fails
        // the cast inside fromAction, so the server is not called.
        val source = Completable.defer {
            if (!enable) {
                dbHelper.getIglooKey(lockId)
                    .flatMapCompletable { key -> Completable.fromAction { lockService.disconnectLock(key as MergedKey.V5) } }
                    .andThen(secureApi.setAutoUnlock(lockId, enable))
            } else {
                doPrerequisiteChecks()
                    .andThen(
                        dbHelper.getIglooKey(lockId)
                            .flatMap {
                                // The server is updated first. If that call fails, auto-unlock is
                                // never enabled locally. A V4 lock has none: refused before the server.
                                if (it !is MergedKey.V5) throw WrapperException.OperationNotSupported("Not supported on V4 locks.")
                                secureApi.setAutoUnlock(lockId, enable)
                                    .andThen(Single.just(it))
                            }
                            .flatMapCompletable {
                                // connectLock runs inside fromAction, so it happens only after the
                                // server accepted the change, and its exceptions become the
                                // Completable's error.
                                Completable.fromAction { lockService.connectLock(it as MergedKey.V5) }
                            }
                    )
                    //Force completion of enabling within 60 seconds.
                    .timeout(60, TimeUnit.SECONDS)
            }
        }
            .doOnSubscribe { Timber.d("enableAutoUnlock lockId: $lockId, enable: $enable, minRssi: $minRssi") }

        return includeDebugAndErrorOperators(source, "enableAutoUnlock")
    }

    /**
     * To be called when the key provided is an eKey
     *
     * @param bluetoothId Lock name
     * @param eKeyId Id of the eKey
     * @param access Access the eKey belongs to
     */
    fun unlockByEKey(bluetoothId: String, eKeyId: String, access: Access): Completable {
        // The eKey payload comes from the server first, then the lock is found as the first scan
        // result named bluetoothId; the scan has no timeout of its own, so the overall 60 seconds
        // bounds it. V4 locks are not connected here and get the raw payload through
        // unlockWithPayload, while V5 locks are connected with a V5EKey built from it. Pending
        // logs of every type are uploaded as part of the call, so an upload failure fails the
        // unlock.
        val source = doPrerequisiteChecks()
            .doOnSubscribe { Timber.d("unlockByEKey bluetoothId: $bluetoothId, eKeyId: $eKeyId") }
            .andThen(
                secureApi.getEKeyPayload(eKeyId, activity.applicationContext, dbHelper)
                    .flatMapCompletable { stringKey ->
                        lockService
                            .scan(lowLatencyScanSettings)
                            .filter { it.name() == bluetoothId }
                            .firstOrError()
                            .flatMapCompletable { lock ->
                                val lockSource = if (lock is MergedLock.V4) {
                                    Single.just<MergedLock>(lock)
                                } else {
                                    val key = MergedKey.V5EKey(stringKey.payload)
                                    lockService.connectWithLock(lock, key)
                                }
                                lockSource.flatMapCompletable { keyToUnlock ->
                                    when (keyToUnlock){
                                        is MergedLock.V5 -> {
                                            // A random id from SecureRandom, sent with the V5
                                            // unlock and stored in its log entry.
                                            val randomNumber = Math.abs(SecureRandom().nextInt())
                                            // When one of the listed model strings appears in the
                                            // name, the unlock is merged with a wait for
                                            // STATE_DISCONNECTED, so the call ends only after the
                                            // lock has dropped the link; other V5 locks end when
                                            // the unlock completes.
                                            val r = if (!keyToUnlock.name().contains("IGK301")
                                                && !lock.name().contains("IGK302")
                                                && !lock.name().contains("IGK303")) {
                                                keyToUnlock.lock.unlock(encodeTimestamp(System.currentTimeMillis()), randomNumber)
                                            } else {
                                                Completable.merge(
                                                    listOf(
                                                        keyToUnlock.lock.observeConnectionStateChange()
                                                            .filter { it.state == BluetoothProfile.STATE_DISCONNECTED }
                                                            .firstOrError()
                                                            .ignoreElement(),
                                                        keyToUnlock.lock
                                                            .unlock(encodeTimestamp(System.currentTimeMillis()), randomNumber)
                                                    )
                                                )
                                            }
                                            // The log records the ekey method with the user's id
                                            // and names and the access description, typed
                                            // V5_CUSTOM with the request id; it is saved only
                                            // after the unlock.
                                            r
                                                .andThen(
                                                    dbHelper.getDeviceConfiguration2()
                                                        .flatMapCompletable {
                                                            dbHelper.saveLogs2(
                                                                listOf(
                                                                    LogEntry(
                                                                        it.currentUser._id,
                                                                        access.lockRef?._id,
                                                                        mapOf(
                                                                            "method" to "ekey",
                                                                            "userId" to it.currentUser._id,
                                                                            "firstName" to it.currentUser.firstName,
                                                                            "lastName" to it.currentUser.lastName,
                                                                            "ekeyName" to access.description
                                                                        ),
                                                                        "UNLOCK",
                                                                        LogEntry.LogType.V5_CUSTOM,
                                                                        randomNumber,
                                                                        11
                                                                    )
                                                                )
                                                            )
                                                        }
                                                )
                                        }
                                        is MergedLock.V4 -> {
                                            // V4 entries carry no request id, and their last field
                                            // is null as well.
                                            keyToUnlock.lock
                                                .unlockWithPayload(stringKey.payload)
                                                .andThen(
                                                    dbHelper.getDeviceConfiguration2()
                                                        .flatMapCompletable {
                                                            dbHelper.saveLogs2(
                                                                listOf(
                                                                    LogEntry(
                                                                        it.currentUser._id,
                                                                        access.lockRef?._id,
                                                                        mapOf(
                                                                            "method" to "ekey",
                                                                            "userId" to it.currentUser._id,
                                                                            "firstName" to it.currentUser.firstName,
                                                                            "lastName" to it.currentUser.lastName,
                                                                            "ekeyName" to access.description
                                                                        ),
                                                                        "UNLOCK",
                                                                        LogEntry.LogType.V4_CUSTOM,
                                                                        null,
                                                                        null
                                                                    )
                                                                )
                                                            )
                                                        }
                                                )
                                        }
                                    }
                                }
                            }
                    }
            )
            .andThen(
                submitStoredLogsToServer()
            )
            .timeout(60, TimeUnit.SECONDS)
        return includeDebugAndErrorOperators(source, "unlockByEKey")
    }

    /**
     *
     * Sets the relock alarm of the lock
     *
     * @param lockId Lock ID of the lock to control
     * @param enabled Enable or Disable the relock alarm
     * @param delay If enabling the relock alarm, delay dictates the lock re-enablement time.
     *              If disabling the relock alarm, specify null
     *
     * @param lock The lock to control
     *
     * @return A RxJava completable
     *
     */
    fun setRelockAlarm(lockId: String, enabled: Boolean, delay: Int?, lock: MergedLock? = null): Completable {
        // A V4 pair is refused, any other mismatch fails as InvalidKeyException, and after the
        // lock accepted the change the server gets delay with null turned into 0.
        val completable = doPrerequisiteChecks()
                .doOnSubscribe(RelockAlarmLogger(lockId, enabled, delay))
                .andThen(dbHelper.getIglooKey(lockId))
                .flatMapCompletable { lockKeyPair ->
                    lockService
                            .getLock(lockKeyPair.lockName, lockKeyPair)
                            .flatMapCompletable {
                                if (it is MergedLock.V4 && lockKeyPair is MergedKey.V4) {
                                    throw WrapperException.OperationNotSupported()
                                }
                                if (it !is MergedLock.V5 || lockKeyPair !is MergedKey.V5) {
                                    throw WrapperException.InvalidKeyException()
                                }
                                it.lock.setRelockAlarm(enabled, delay)
                            }
                }
                .andThen(secureApi.setRelockAlarm(lockId, delay
                        ?: 0))
                .timeout(60, TimeUnit.SECONDS)

        return includeDebugAndErrorOperators(completable, "setRelockAlarm")
    }

    /**
     * A convenience combination of syncTime(), getBatteryLevel() and getLogs() From igloolibs.
     * Returns the battery level
     */
    fun syncLockData(lockId: String): Single<ReturnValue<Int>> {
        // Time, then battery, then logs; each step looks up the key, runs the prerequisite checks
        // and connects on its own. The battery level read in the middle is emitted after the logs
        // upload, and no outer logging wrapper is added; pair() runs this method for its
        // post-pairing sync.
        return syncTime(lockId).andThen(getBatteryLevel(lockId))
                .flatMap { batteryLevel ->
                    getLogs(lockId).andThen(Single.just(batteryLevel))
                }
    }

    /**
     * A convenience combination of unlock(), syncTime(), getLogs(), batteryLevel From igloolibs.
     * Returns the battery level
     */
    fun unlockAndSyncData(lockId: String): Single<ReturnValue<Int>> {
        // The time is read when this method is called, before the unlock runs: an unlock that
        // takes 8 seconds leaves the lock clock about 8 seconds behind. Each step is already
        // wrapped, and no outer wrapper is added.
        return unlock(lockId)
                .andThen(syncTime(lockId))
                .andThen(getLogs(lockId))
                .andThen(getBatteryLevel(lockId))
    }

    /**
     * Another convenience combination of syncTime(), getLogs(). From igloolibs
     */
    fun syncTimeAndGetActivities(lockId: String): Completable {
        // Errors are converted with toWrapperException after the inner wrappers have already
        // mapped them.
        return syncTime(lockId)
                .andThen(getLogs(lockId))
                .onErrorResumeNext { Completable.error(it.toWrapperException()) }
    }

    /**
     * Another convenience combination of unlock(), syncTime(), getBatteryLevel(). From igloolibs
     * Returns the battery level
     */
    fun unlockWithSyncTimeAndGetBatteryLevel(lockId: String): Single<ReturnValue<Int>> {
        // Same early time capture as unlockAndSyncData, but here the whole chain is logged and
        // error-mapped once more under its own name.
        return unlock(lockId)
                .andThen(syncTime(lockId))
                .andThen(getBatteryLevel(lockId))
                .let { includeDebugAndErrorOperators(it, "unlockWithSyncTimeAndGetBatteryLevel") }
    }

    // region Local Storage Management

    // Schedules a periodic job that pushes the stored logs while a network is available
    fun startBackgroundLogsWorker() {
        Timber.i("startBackgroundLogsWorker()")

        // The extras give the scheduled job this instance's endpoint, version and database name.
        val persistableBundle = PersistableBundle()
        persistableBundle.putString("API_ENDPOINT", apiEndPoint)
        persistableBundle.putString("APP_VERSION", appVersion)
        persistableBundle.putString("DATABASE_NAME", dbName)

        val serviceComponent = ComponentName(activity.applicationContext, PushLogsWorker::class.java)
        // Periodic every 15 minutes and only while some network is connected; scheduling again
        // with the same id replaces the earlier job rather than adding a second one.
        val builder = JobInfo.Builder(backgroundJobId, serviceComponent)
                .setExtras(persistableBundle)
                .setPeriodic(backgroundJobInterval)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)

        val jobInfo = builder.build()
        val jobScheduler = (activity.application.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler)
        jobScheduler.schedule(jobInfo)
    }

    fun cancelBackgroundLogsWorker() {
        val jobScheduler = (activity.application.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler)
        // Cancels by the same id that startBackgroundLogsWorker schedules with.
        jobScheduler.cancel(backgroundJobId)
    }

    /**
     * Returns the static subject, so observers see pages sent by any IglooApi instance in the
     * process, but only those sent while they are subscribed.
     */
    fun observeSubmittedLogs(): Observable<List<LogEntry>> {
        // See companion obj
        return submittedLogsStream.share()
    }

    fun hasPendingLogsToSubmit(): Boolean {
        // Blocks the calling thread on the database and counts a pending log of any type.
        val logs = dbHelper.getFirstNLogs(1).blockingGet()
        return logs.size > 0
    }

    // endregion

    private fun submitStoredLogsToServer(): Completable {
        val v4Inserts = submitStoredLogsToServer(LogEntry.LogType.V4)

        val v5Inserts = submitStoredLogsToServer(LogEntry.LogType.V5)

        val ACCInsertsToPadLockService = submitStoredLogsToServer(LogEntry.LogType.ACC)

        val v4CustomInserts = submitStoredLogsToServer(LogEntry.LogType.V4_CUSTOM)

        val v5CustomInserts = submitStoredLogsToServer(LogEntry.LogType.V5_CUSTOM)

        val ACCCustomInsertsToPadLockService = submitStoredLogsToServer(LogEntry.LogType.ACC_CUSTOM)

        // mergeDelayError subscribes to all six at once, so the types upload in parallel, and a
        // failure in one type does not stop the others; the error is reported only after every
        // type has finished.
        return Completable.mergeDelayError(listOf(v4Inserts, v5Inserts, ACCInsertsToPadLockService, v4CustomInserts, v5CustomInserts, ACCCustomInsertsToPadLockService))
    }

    /**
     * Takes a page of N logs (30) and inserts them into the secure api endpoint
     * If the insert is successful, those logs are deleted from the DB.
     * Repeats until no logs of the given type are left.
     */
    // substitute your backend API calls accordingly
    private fun submitStoredLogsToServer(logType: LogEntry.LogType): Completable {
        // Takes the first 30 logs of one type, sends them, deletes them and repeats while any of
        // that type remain: 75 pending V5 logs go as 30, 30 and 15. The configuration read must
        // succeed before any logs are read.
        return dbHelper
                .getDeviceConfiguration2()
                .flatMap {
                    dbHelper.getFirstNLogs(30, logType)
                }
                .flatMap { logs ->
                    if (logs.isEmpty()) {
                        return@flatMap Single.just(logs)
                    } else {
                        // V5 and V5_CUSTOM use insertV5Logs, V4_CUSTOM and the final else, which
                        // is where V4 lands, use insertV4Logs, and both ACC types use
                        // insertAccLogs.
                        if (logType == LogEntry.LogType.V5) {
                            secureApi.insertV5Logs(logs)
                                    .andThen(Single.just(logs))
                        } else if (logType == LogEntry.LogType.V4_CUSTOM) {
                            secureApi.insertV4Logs(logs)
                                    .andThen(Single.just(logs))
                        } else if (logType == LogEntry.LogType.V5_CUSTOM) {
                            secureApi.insertV5Logs(logs)
                                    .andThen(Single.just(logs))
                        } else if (logType == LogEntry.LogType.ACC || logType == LogEntry.LogType.ACC_CUSTOM) {
                            secureApi.insertAccLogs(logs)
                                    .andThen(Single.just(logs))
                        } else {
                            secureApi.insertV4Logs(logs)
                                    .andThen(Single.just(logs))
                        }
                    }
                }
                .flatMapCompletable {
                    // Logs are deleted only after the insert completes. A failed insert leaves the
                    // page in the database for the next run.
                    // Each page sent goes to those who observe submitted logs.
                    if (it.isNotEmpty()) submittedLogsStream.onNext(it)
                    dbHelper.deleteLogs(it)
                }
                .repeatUntil {
                    // The check blocks the thread that finished the round, and logs of this type
                    // saved meanwhile by other calls keep the loop going.
                    dbHelper
                            .getFirstNLogs(1, logType)
                            .blockingGet()
                            .isEmpty()
                }
    }

    /**
     * check() throws IllegalStateException inside fromAction, so the failure arrives as the
     * Completable's error at subscription, not when the chain is built.
     */
    private fun checkInitCalled(): Completable = Completable.fromAction { check(initCalled) }

    /**
     * The doOn loggers see the original error before ErrorToObservableMapper replaces it;
     * subscribers only get what that mapper returns. Kotlin picks among these three overloads by
     * the static type of the argument.
     */
    private fun <T> includeDebugAndErrorOperators(observable: Observable<T>, methodName: String) = observable
            .doOnSubscribe(LockIdSubscribeLogger(methodName))
            .doOnError(ErrorLogger(methodName))
            .doOnNext(NextLogger(methodName))
            .doOnComplete(CompleteLogger(methodName))
            .onErrorResumeNext(ErrorToObservableMapper)

    /**
     * Same layout for Single: the success logger runs before the value reaches the caller, and
     * errors are replaced through ErrorToSingleFallback after being logged.
     */
    private fun <T> includeDebugAndErrorOperators(single: Single<T>, methodName: String) = single
            .doOnSubscribe(SubscribeLogger2(methodName))
            .doOnError(ErrorConsumerLogger(methodName))
            .doOnSuccess(SuccessLogger(methodName))
            .onErrorResumeNext(ErrorToSingleFallback)

    /**
     * Completable variant: the completion logger runs before downstream completion, and errors
     * pass through ErrorToSingleMapper2 after being logged.
     */
    private fun includeDebugAndErrorOperators(completable: Completable, methodName: String) = completable
            .doOnSubscribe(SubscribeLogger(methodName))
            .doOnError(ErrorWithCallLogger(methodName))
            .doOnComplete(SuccessWithCallLogger(methodName))
            .onErrorResumeNext(ErrorToSingleMapper2)

    /**
     *
     * Things to run before any of the igloolibs api calls
     */
    private fun doPrerequisiteChecks() = checkInitCalled().andThen(SecureApi.checkAccess(activity.applicationContext)).andThen(PrerequisiteChecker.check(activity))

// region DFU

    /**
     * Checks whether a DFU is needed for the lock.
     * With allowPatch set, the lock's current firmware version is reported to the backend first.
     */
    fun checkDfuNeeded(
            lockId: String,
            allowPatch: Boolean,
    ): Single<ReturnValue<Boolean>> {
        // defer rebuilds the chain for every subscription. With allowPatch the lock's firmware
        // version is read and reported before the helper check; without it the lock is not
        // contacted and this method runs no prerequisite checks itself.
        return Single.defer {
            Completable
                    .complete()
                    .doOnSubscribe { Timber.i("checkDfuNeeded() = lockId: $lockId, allowPatch: $allowPatch") }
                    .andThen(if (allowPatch) doPrerequisiteChecks()
                            .andThen(dbHelper.getIglooKey(lockId))
                            .flatMap { keyPair: MergedKey ->
                                lockService
                                        .prepareLock(keyPair.lockName)
                                        .andThen(lockService
                                                .getScanner()
                                                .scanForLock(keyPair.lockName)
                                                .timeout(30, TimeUnit.SECONDS)
                                                .map<Pair<MergedLock, MergedKey>>(LockKeyPairMapper(keyPair))
                                        )
                            }
                            .flatMapCompletable {
                                // Both casts assume V5; a V4 lock or key throws ClassCastException
                                // inside flatMapCompletable and fails the call before the server
                                // is reached.
                                DfuManager
                                        .Builder()
                                        .build(activity)
                                        .getFirmwareVersion((it.first as MergedLock.V5).lock, (it.second as MergedKey.V5).key.toSdkConnectionParam())
                                        .flatMapCompletable { fwVersion ->
                                            secureApi.reportFirmwareVersion(
                                                    lockId,
                                                    DfuManager.Builder().build(activity).getDeviceInfo((it.first as MergedLock.V5).lock),
                                                    fwVersion,
                                                    "3.62.1-013d4b2a",
                                                    dbHelper,
                                            )
                                                    .ignoreElement()
                                                    .subscribeOn(Schedulers.io())
                                        }
                            }
                    else Completable.complete())
                    .andThen(dfuHelper.checkDfuNeeded(lockId, allowPatch, dbHelper))
                    .map {
                        // A reported firmware name is kept for getFirmwareName, and only the
                        // boolean goes on to BooleanToReturnValue.
                        it.second?.let { firmwareName ->
                            firmwareNames[lockId] = firmwareName
                        }

                        it.first
                    }
                    .map(BooleanToReturnValue)
                    .onErrorResumeNext(DfuErrorMapper)
        }.let {
            includeDebugAndErrorOperators(it, "checkDfuNeeded")
        }
    }

    fun retrieveDfuPackage(
            lockId: String,
            allowPatch: Boolean,
    ): Completable {
        // downloadDfuPackage gets the package source guarded by the prerequisite checks, a
        // supplier that finds the lock by scanning, a DFU manager and the key's connection
        // parameter. That parameter is read with blockingGet while the arguments are built, so
        // retrieveDfuPackage() itself blocks on the database and throws directly if that read
        // fails.
        val completable = downloadDfuPackage(
                doPrerequisiteChecks()
                        .doOnSubscribe(DfuPackageLogger(lockId, allowPatch))
                        .andThen(dfuHelper.retrieveDfuPackage(lockId, allowPatch, dbHelper)),
                secureApi,
                lockId,
                {
                    // Runs only when downloadDfuPackage invokes it, blocking that thread while
                    // scanning for the lock by its stored name for at most 30 seconds.
                    dbHelper
                            .getIglooKey(lockId)
                            .map(LockNameMapper)
                            .flatMap { lockName ->
                                lockService.getScanner().scanForLock(lockName)
                            }
                            .map(IglooLockExtractor)
                            .timeout(30, TimeUnit.SECONDS)
                            .blockingGet()
                },
                null,
                DfuManager
                        .Builder()
                        .build(activity),
                dbHelper
                        .getIglooKey(lockId)
                        .map(SdkConnectionParamExtractor)
                        .blockingGet(),
                dbHelper,
        )
                .flatMapCompletable {
                    // The package and its name are kept by lock id for startDfu and
                    // getFirmwareName; a second retrieval for the same lock overwrites both.
                    Completable.fromAction {
                        downloadedDfuPackages[lockId] = it
                        firmwareNames[lockId] = it.name
                    }
                }

        return includeDebugAndErrorOperators(completable, "retrieveDfuPackage")
    }

// endregion DFU

	/**
	 * Check if the lock is ready for a DFU operation.
	 * If no exception is thrown, then the lock is assumed to be in "dfuStateReady".
	 *
	 * @param lockId The id of the lock to check the DFU state of
	 * @return A completable that indicates that the lock is in DFU state.
	 */
	fun checkDfuStateReady(lockId: String): Completable {
		// The 30 second timeout covers only connecting and the delayed disconnect; checkReady runs
		// afterwards with no timeout of its own. A V4 lock or key fails as
		// BluetoothException(900). A failed check is mapped by BluetoothErrorMapper and
		// resubscribed once if ConnectionRetryPredicate accepts the error; the retry repeats
		// checkReady only, not the connection.
		return doPrerequisiteChecks()
			.doOnSubscribe(DfuStateLogger(lockId))
			.andThen(dbHelper.getIglooKey(lockId))
			.flatMap {
				lockService.lockConnectionManager
					.connect(activity, it.lockName, it)
					.map(KeyLockPairMapper(it))
					.flatMap { pair ->
						lockService.disconnectDelayed(it.lockName).andThen(Single.just(pair))
					}
			}
			.timeout(30, TimeUnit.SECONDS)
			.flatMapCompletable { (key, lock) ->
				DfuController.Builder().build(activity).checkReady(
					(lock as? MergedLock.V5)?.lock ?: throw WrapperException.BluetoothException(900),
					((key as? MergedKey.V5)?.key?.toSdkConnectionParam())
						?: throw WrapperException.BluetoothException(900)
				)
					.onErrorResumeNext(BluetoothErrorMapper)
					.retry(1, ConnectionRetryPredicate)
			}
			.let {
				includeDebugAndErrorOperators(it, "checkDfuStateReady")
			}
	}

	/**
	 * Start the DFU procedure.
	 *
	 * @return An observable that emits the percentage progress of the DFU operation
	 *
	 * The DFU procedure is retried once after a delay of 2 seconds
	 * before an error is emitted.
	 */
	fun startDfu(lockId: String): Observable<Int> {
		// Needs a package stored by retrieveDfuPackage on this instance for the same lockId;
		// otherwise it fails with GenericException after connecting.
		return doPrerequisiteChecks()
			.doOnSubscribe(StartDfuLogger(lockId))
			.andThen(dbHelper.getIglooKey(lockId))
			.flatMap {
				lockService.lockConnectionManager
					.connect(activity, it.lockName, it)
					.map(PairWithKeyMapper(it))
					.flatMap { pair ->
						lockService.disconnectDelayed(it.lockName).andThen(Single.just(pair))
					}
			}
			.timeout(30, TimeUnit.SECONDS)
			.flatMapObservable { (v4Key, v4Lock) ->
				val key = (v4Key as? MergedKey.V5 ?: throw WrapperException.BluetoothException(900))
				val lock = (v4Lock as? MergedLock.V5 ?: throw WrapperException.BluetoothException(900))
				val downloadedDfuPackage = downloadedDfuPackages[lockId]
					?: throw WrapperException.GenericException("DFU package has not found")

				// The callback keeps firmwareNames in step with the firmware the helper reports.
				// Observable.timeout measures the gap between progress items, so the update may
				// run longer than 60 seconds as long as progress keeps arriving; retryWhen
				// resubscribes only the helper's start, not the connection.
				dfuHelper
					.start(
						activity,
						lock.lock,
						lockId,
						key.key.toSdkConnectionParam(),
						downloadedDfuPackage,
						DfuController.Builder().build(activity),
						dbHelper
					) { fwName ->
						firmwareNames[lockId] = fwName
					}
					.timeout(60L, TimeUnit.SECONDS)
					.retryWhen(RetryWithDelay(1, 2000, ConnectionExceptionPredicate))
					.onErrorResumeNext(ErrorWrapper)
			}
			.let {
				includeDebugAndErrorOperators(it, "startDfu")
			}
	}

	/**
	 * Get the firmware name of the package [retrieveDfuPackage] stored for the lock.
	 *
	 * @return A Single that emits the firmware name, or an empty string if none was reported.
	 */
	fun getFirmwareName(lockId: String): Single<ReturnValue<String>> {
		// Reads the map at subscription, not at call time; it runs no prerequisite checks and has
		// no logging wrapper.
		return Single.fromCallable {
			// Returns an empty string until this instance has a firmware name for the lockId.
			ReturnValue(firmwareNames[lockId] ?: "")
		}
	}


	/**
	 * Starts the add fingerprint process on a V5 lock.
	 */
	fun addFingerprint(
		lockId: String,
		slot: Int,
		scanMode: Int
	): Observable<JsonObject> {
		// Only a V5 key proceeds; the connected lock is extracted and handed to AddFingerprint
		// with slot and scan mode, and no timeout is applied.
		return doPrerequisiteChecks()
			.doOnSubscribe(FingerprintLogger)
			.andThen(dbHelper.getIglooKey(lockId))
			.flatMap { key ->
				when (key) {
					is MergedKey.V5 -> lockService.connectWithKey(key.lockName, key).map(LockFromMergedMapper)
					else -> throw WrapperException.InvalidKeyException()
				}
			}
			.flatMapObservable(AddFingerprint(slot, scanMode))
			.let { includeDebugAndErrorOperators(it, "addFingerprint") }
	}

	/**
	 * Deletes a fingerprint from a V5 lock.
	 */
	fun deleteFingerprint(
		lockId: String,
		fingerprintId: Int
	): Completable {
		// Same V5-only lookup; FingerprintDeleter runs on the extracted lock with the given id.
		return doPrerequisiteChecks()
			.doOnSubscribe(FingerprintDeleteLogger)
			.andThen(dbHelper.getIglooKey(lockId))
			.flatMap { key ->
				when (key) {
					is MergedKey.V5 -> lockService.connectWithKey(key.lockName, key).map(V5LockExtractor)
					else -> throw WrapperException.InvalidKeyException()
				}
			}
			.flatMapCompletable(FingerprintDeleter(fingerprintId))
			.let { includeDebugAndErrorOperators(it, "deleteFingerprint") }
	}

	/* ###############################################
	 # Accessory Pairing
	 ############################################### */

	/**
	 * Unpairs an accessory from its lock, deletes it on the backend and removes the stored key.
	 */
	fun unpairAccessory(accId: String): Completable {
		// Same order as unpair(): the accessory is unpaired on the device first, then deleted on
		// the server, then its key is removed locally and the connection released; no user refresh
		// follows.
		return doPrerequisiteChecks()
			.doOnSubscribe(UnpairAccessoryLogger(accId))
			.andThen(dbHelper.getIglooKey(accId))
			.flatMap { mergedKey ->
				lockService.connectWithKey(mergedKey.lockName, mergedKey).flatMapCompletable(UnpairMapper(mergedKey)).andThen(Single.just(mergedKey))
			}
			.flatMap {
				secureApi.unpair(accId).andThen(Single.just(it))
			}
			.flatMap {
				dbHelper.deleteIglooKeyById(accId).andThen(Single.just(it))
			}
			.flatMapCompletable { mergedKey ->
				lockService.disconnectDelayed(mergedKey.lockName)
			}
			.timeout(60, TimeUnit.SECONDS)
			.let { includeDebugAndErrorOperators(it, "unpairAccessory") }
	}

	/**
	 * Creates an accessory on the backend, pairs onto the lock and internally stores the key.
	 *
	 * @param bluetoothDeviceName:
	 * The name of the lock that will be paired.
	 *
	 * @return A JsonElement
	 */
	fun pairAccessory(bluetoothDeviceName: String): Single<JsonElement> {
		// The pairing data is cast to V5, so a V4 device fails with ClassCastException. After the
		// commit, it.second.first is the key saved within 10 seconds and it.second.second is the
		// value emitted once the device is released and 2 seconds have passed; lockService.connect
		// is called while the chain is built.
		return doPrerequisiteChecks()
			.andThen(lockService.connect(bluetoothDeviceName).timeout(30, TimeUnit.SECONDS))
			.flatMap(PairLockWithTimeout)
			.flatMap { pairingResult ->
				secureApi.createAccessory(
						AccessoryPairingData((pairingResult.second as MergedPairingData.V5).toJson())
					)
					.map(LockKeyPairer(pairingResult))
					.doOnSuccess(KeyLogger)
					.flatMap(CommitPairing)
			}
			.timeout(60, TimeUnit.SECONDS)
			.flatMap { dbHelper.saveIglooKey2(it.second.first).andThen(Single.just(it)).timeout(10, TimeUnit.SECONDS) }
			.flatMap {
				lockService.disconnectDelayed(it.second.first.lockName).delay(2, TimeUnit.SECONDS).andThen(Single.just(it.second.second))
			}
			.let { includeDebugAndErrorOperators(it, "pairAccessory") }
	}

	/**
	 * Creates an accessory on the backend, pairs onto the lock and internally stores the key.
	 *
	 * @param bluetoothDeviceName:
	 * The name of the lock that will be paired.
	 *
	 * @param listings:
	 * The listings of the accessory. The timezone of the first listing is used for the pairing.
	 *
	 * @return A JsonElement
	 */
	fun pairAccessoryWithListing(bluetoothDeviceName: String,
																listings: List<PairingDataListing>,
																timezone: Int?,
	): Single<JsonElement> {
		// Only V5 devices pair here. listings[0] is read after connecting, so an empty list fails
		// with IndexOutOfBoundsException at that point rather than up front as in pair(); every
		// listing id goes to the server.
		return doPrerequisiteChecks()
			.andThen(lockService.connect(bluetoothDeviceName).timeout(30, TimeUnit.SECONDS))
			.flatMap { lock ->
				when (lock) {
					is MergedLock.V5 -> {
						// The server timezone lookup must answer within 15 seconds, and lookup
						// plus pairing must finish within 25.
						secureApi.getTimezone(listings[0].timezone)
							.timeout(15, TimeUnit.SECONDS)
							.flatMap(PairWithDaylightSavings(lock))
							.map(DaylightPairingDataParser(lock))
							.timeout(25, TimeUnit.SECONDS)
					}
					else -> throw WrapperException.OperationNotSupported("Not supported on V4.")
				}
			}
			.flatMap { pairingResult ->
				val pairingData = AccessoryPairingDataWithListing((pairingResult.second as MergedPairingData.V5).toJson(), listings.map { it._id })
				secureApi.createAccessoryWithListing(pairingData)
					.map(LockKeyPairerAlt(pairingResult))
					.doOnSuccess(KeyLoggerAlt)
					.flatMap(CommitPairingAlt)
			}
			.timeout(60, TimeUnit.SECONDS)
			.flatMap { dbHelper.saveIglooKey2(it.second.first).andThen(Single.just(it)).timeout(10, TimeUnit.SECONDS) }
			.flatMap {
				lockService.disconnectDelayed(it.second.first.lockName).delay(2, TimeUnit.SECONDS).andThen(Single.just(it))
			}
			.flatMap {
				// The accessory's time, battery and logs are synced with the freshly stored key;
				// AccessorySyncErrorHandler decides what a failed sync yields.
				syncAccessoryData(it.second.first._id)
					.map(AccessoryJsonMapper(it.second.second))
					.onErrorResumeNext(AccessorySyncErrorHandler(it.second))
			}

			.let { includeDebugAndErrorOperators(it, "pairAccessoryWithListing") }
	}


    /**
     * Syncs the time of an accessory, reads its battery level and pulls its logs.
     *
     * Returns the battery level.
     */
    fun syncAccessoryData(accId: String) = syncTime(accId)
        .andThen(getAccessoryBatteryLevel(accId))
        .flatMap { getAccessoryLogs(accId).andThen(Single.just(it)) }

    /**
     * Assumes the current accessory's keys are already in the db
     * Returns the battery level along and uploads it to s+.
     */
    fun getAccessoryBatteryLevel(accId: String): Single<ReturnValue<Int>> {
        // Same as getBatteryLevel but keyed by accessory id: the level is read, uploaded on io and
        // then emitted, all within 60 seconds.
        val single = doPrerequisiteChecks()
            .doOnSubscribe(AccessoryBatteryLevelLogger(accId))
            .andThen(dbHelper.getIglooKey(accId))
            .flatMap { midKey ->
                lockService.getLock(midKey.lockName, midKey)
                    .flatMap(LockBatteryLevelMapper(midKey))
            }
            .flatMap { batteryLevel ->
                secureApi
                    .updateBatteryLevel(accId, UpdateBatteryLevel(batteryLevel))
                    .subscribeOn(Schedulers.io())
                    .andThen(Single.just(batteryLevel))
            }
            .timeout(60L, TimeUnit.SECONDS)
            .map(IntegerReturnValueMapper)

        return single
            .let { includeDebugAndErrorOperators(it, "getAccessoryBatteryLevel") }
    }

    /**
     * Pulls logs from an accessory
     * Submits the existing logs to the server as well
     *
     * Raises [WrapperException.InvalidKeyException]
     */
    fun getAccessoryLogs(accId: String): Completable {
        // Reads the accessory's logs in rounds, tags them for the accessory, adds an ACC_CUSTOM
        // SYNC_LOGS entry and uploads pending logs of every type as part of the call. A lock or
        // key that is not V5 fails with InvalidKeyException.
        val single = doPrerequisiteChecks()
            .doOnSubscribe(AccessoryLogsLogger(accId))
            .andThen(dbHelper.getIglooKey(accId))
            .flatMap { midKey ->
                lockService.getLock(midKey.lockName, midKey)
                    .flatMap { lock ->
                        dbHelper.getDeviceConfiguration2()
                            .flatMap { deviceConfig ->
                                if (lock !is MergedLock.V5 || midKey !is MergedKey.V5) {
                                    throw WrapperException.InvalidKeyException()
                                } else {
                                    // A Ref.BooleanRef holder lets the lambda below and
                                    // NegatedFlagSupplier share one mutable value: each round
                                    // stores its batch flag here before saving, and the supplier,
                                    // handed the same holder, sees the value the latest round
                                    // stored.
                                    val shouldTriggerTimeSync = Ref.BooleanRef()
                                    shouldTriggerTimeSync.element = false

                                    Completable
                                        .defer {
                                            lock.lock.getLogs(null)
                                                .map(ActivityLogPairMapper)
                                                .map { pair ->
                                                    Pair(LogEntry.LogRecordFactory.createLogs(
                                                        deviceConfig.currentUser._id,
                                                        midKey._id,
                                                        pair.first,
                                                        true
                                                    ), pair.second)
                                                }
                                                .flatMapCompletable { pair ->
                                                    shouldTriggerTimeSync.element = pair.second
                                                    dbHelper.saveLogs2(pair.first)
                                                }
                                        }
                                        .repeatUntil(
                                            NegatedFlagSupplier(
                                                shouldTriggerTimeSync
                                            )
                                        )
                                        .andThen(Single.just(Pair(deviceConfig, midKey)))
                                }
                            }
                    }
            }
            // Always insert a custom sync log
            .flatMapCompletable {
                Timber.d("Saving custom sync log for Accessory.")
                dbHelper.saveLogs2(
                    listOf(
                        LogEntry(
                            it.first.currentUser._id,
                            accId,
                            null,
                            "SYNC_LOGS",
                            LogEntry.LogType.ACC_CUSTOM,
                            null,
                            null
                        )
                    )
                )
            }
            .andThen(submitStoredLogsToServer())

        return single
            .let { includeDebugAndErrorOperators(it, "getAccessoryLogs") }
    }

    /**
     * Retrieves the Accessory Object with Configuration JSON from S+
     * and stores the accessory key in the db.
     */
    fun getAccessoryById(accId: String): Single<JsonElement> {
        // The "config" selection is requested, and the key part of the answer is saved before the
        // accessory json is emitted.
        val single = secureApi
            .getAccessoryById(accId, "config")
            .flatMap {
                dbHelper.saveIglooKey2(it.second).andThen(Single.just(it.first))
            }
        return single
            .let { includeDebugAndErrorOperators(it, "getAccessoryById") }
    }

    /**
     * Links the accessory to the specified [lockId].
     *
     * Will retrieve the ekey payload from server,
     * then write it to the accessory. If that fails,
     * we will unlink key the specified lockId from server.
     *
     * Raise [WrapperException.OperationNotSupported]
     */

    fun linkLock(accId: String, lockName: String, lockId: String): Completable {
        // The server link returns the payload that is written to the accessory with a random
        // message id. If the accessory rejects it, the server link is removed again and the
        // accessory's error is re-emitted; if that unlink fails too, its error is emitted instead.
        val single = doPrerequisiteChecks()
                .andThen(dbHelper.getIglooKey(accId))
                .flatMap { midKey ->  lockService.getLock(midKey.lockName, midKey) }
                .flatMap { accessory ->
                    secureApi
                            .linkLock(accId, lockId)
                            .map(PairWithPayloadMapper(accessory))
                }
                .flatMapCompletable {
                    if (it.first is MergedLock.V5) {
                        val messageId: Int = Math.abs(Random().nextInt())
                        (it.first as MergedLock.V5).lock.addLock(
                                lockName,
                                it.second.payload,
                                null,
                                messageId
                        ).onErrorResumeNext { error ->
                            secureApi.unlinkLock(accId, lockId)
                                    .andThen(Completable.error(error))
                        }
                    } else {
                        throw WrapperException.OperationNotSupported("Only FOB supported.")
                    }
                }
                .timeout(60L, TimeUnit.SECONDS)

        return single.let { includeDebugAndErrorOperators(it, "linkLock") }
    }

    /**
     * Unlinks the accessory from the specified [lockId].
     *
     * Will remove the lock from the accessory itself, followed by informing
     * S+ via the API.
     *
     * Raise [WrapperException.OperationNotSupported]
     */

    fun unlinkLock(accId: String, lockName: String, lockId: String): Completable {
        // The accessory drops the lock first, and the server is told only after that succeeded, so
        // a device failure leaves the server link in place.
        val single = doPrerequisiteChecks()
                .andThen(dbHelper.getIglooKey(accId))
                .flatMapCompletable { midKey ->
                    lockService.getLock(midKey.lockName, midKey)
                            .flatMapCompletable { accessory ->
                                if (accessory is MergedLock.V5) {
                                    val messageId: Int = Math.abs(Random().nextInt())
                                    accessory.lock.deleteLock(lockName, messageId)
                                } else {
                                    throw WrapperException.OperationNotSupported("Only FOB supported.")
                                }
                            }
                            .andThen(secureApi.unlinkLock(accId, lockId))
                }
                .timeout(60L, TimeUnit.SECONDS)

        return single.let { includeDebugAndErrorOperators(it, "unlinkLock") }
    }

    /** Blacklists a guest key
     *
     * This tells [lockId] to blacklist a guest key with the specified [keyId]
     *
     * @param lockId the lock that the guest key was generated for
     * @param keyId the id of the key that was specified when it was generated
     *
     * Raise [WrapperException.OperationNotSupported]
     */

    fun blacklistKey(keyId: Int, lockId: String): Completable {
        // The guest key is blacklisted on the V5 lock from 0 to the computed end with a random
        // message id; nothing is sent to the server.
        val single = doPrerequisiteChecks()
                .andThen(dbHelper.getIglooKey(lockId))
                .flatMapCompletable { midKey ->
                    lockService.getLock(midKey.lockName, midKey)
                            .flatMapCompletable { accessory ->
                                if (accessory is MergedLock.V5) {
                                    val messageId: Int = Math.abs(Random().nextInt())
                                    // ten years from now, in seconds
                                    val endSeconds: Long = (encodeTimestamp(System.currentTimeMillis()) + 315360000)
                                    accessory.lock.blacklistGuestKey(keyId, 0, endSeconds, messageId)
                                } else {
                                    throw WrapperException.OperationNotSupported("Not supported on V4 locks.")
                                }
                            }
                }
                .timeout(60L, TimeUnit.SECONDS)

        return single.let { includeDebugAndErrorOperators(it, "blacklistKey") }
    }

    /**
     * Writes a wifi configuration through the accessory [accId].
     *
     * Raises [WrapperException.InvalidKeyException] if the accessory key is not a V5 key
     */
    fun setWifiConfig(
        accId: String,
        wifiSsid: String?,
        wifiBssid: String?,
        wifiPwd: String?,
        remainingTries: Int?,
        lockId: String?
    ): Observable<Int> {
        // Only a V5 key proceeds; WifiConfigFunction emits integers from the lock, and the 60
        // second timeout applies between items.
        val observable = doPrerequisiteChecks()
            .doOnSubscribe(SetWifiConfigLogger)
            .andThen(dbHelper.getIglooKey(accId))
            .flatMap { midKey ->
                if (midKey !is MergedKey.V5) {
                    throw WrapperException.InvalidKeyException()
                } else {
                    lockService.getLock(midKey.lockName, midKey)
                        .map(MergedLockToLockMapper)
                }
            }
            .flatMapObservable(WifiConfigFunction(wifiSsid, wifiBssid, wifiPwd, remainingTries, lockId))
            .timeout(60L, TimeUnit.SECONDS)

        return observable.let { includeDebugAndErrorOperators(it, "setWifiConfig") }
    }

    /**
     * Find the lock status for a specific accessory
     */
    fun getLockStatus(accId: String): Single<JsonElement> {
        // LockStatusJsonMapper turns the connected accessory into json; the 60 seconds cover
        // lookup, connection and mapping.
        val single = doPrerequisiteChecks()
            .andThen(dbHelper.getIglooKey(accId))
            .flatMap { midKey ->
                lockService.getLock(midKey.lockName, midKey)
                    .flatMap(LockStatusJsonMapper)
            }
            .timeout(60L, TimeUnit.SECONDS)

        return single.let { includeDebugAndErrorOperators(it, "getLockStatus") }
    }
}
