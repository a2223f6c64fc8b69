package co.bratezo.igloolibs.common

import android.app.Activity
import android.bluetooth.le.ScanSettings
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.IBinder
import android.provider.Settings
import androidx.annotation.Keep
import co.bratezo.ble.dfu.DfuPackage
import co.bratezo.igloolibs.bluetooth.DfuHelper
import co.bratezo.igloolibs.bluetooth.LockService
import co.bratezo.igloolibs.db.DbHelper
import co.bratezo.igloolibs.db.LogEntry
import co.bratezo.igloolibs.error.WrapperException
import co.bratezo.igloolibs.api.SecureApi
import co.bratezo.igloolibs.model.DeviceConfiguration
import co.bratezo.igloolibs.model.LoginRequestBody
import co.bratezo.igloolibs.model.PasswordReset
import co.bratezo.igloolibs.model.Register
import co.bratezo.igloolibs.model.UserResponse
import co.bratezo.igloolibs.security.PasswordCrypto
import co.bratezo.legacy.ble.LegacyBleSdk
import com.google.android.gms.tasks.Tasks
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import timber.log.Timber

@Keep
class IglooApi(
    private val activity: Activity,
    private val apiEndPoint: String,
    private val appVersion: String,
    private val debug: Boolean,
    private val dbName: String) {

    private lateinit var crashlytics: FirebaseCrashlytics
    private var initCalled: Boolean = false
    private var rxPermissions: RxPermissions? = null
    private lateinit var lockService: LockService

    /**
     * Lazy creation matters here because dbHelper is declared further down. By the time of the
     * first access, dbHelper is already set.
     */
    private val insecureApi: SecureApi by lazy { SecureApi(apiEndPoint, appVersion, activity, dbHelper) }
    // The device configuration is read from the database on demand, blocking
    private val secureApi: SecureApi by lazy {
        // Each time this lambda runs, it reads the stored configuration again, so a configuration
        // saved by login or me() is picked up on the next secure request.
        SecureApi(apiEndPoint, appVersion, activity, { dbHelper.getDeviceConfiguration2().subscribeOn(Schedulers.newThread()).observeOn(Schedulers.newThread()).blockingGet() }, dbHelper)
    }

    private val dbHelper: DbHelper = DbHelper(activity, dbName)
    private val lockServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            Timber.d("Connected to lock service.")
            val binder = service as LockService.ServiceBinder
            // Binding is asynchronous, so lockService stays unset until this callback runs.
            // Reading it earlier throws UninitializedPropertyAccessException.
            lockService = binder.service
            lockService.configure(dbName, apiEndPoint, appVersion)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            Timber.i("Lock service disconnected.")
        }
    }

    private val lowLatencyScanSettings = ScanSettings.Builder()
        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
        .build()

    private val SETTINGS_KEYCARD_DURATION = 120
    private val backgroundJobId = 199
    private val backgroundJobInterval = 900000L

    private val dfuHelper: DfuHelper by lazy { DfuHelper(secureApi) }
    private val downloadedDfuPackages: MutableMap<String, DfuPackage> = mutableMapOf()
    private val firmwareNames: HashMap<String, String> = HashMap()

    companion object {
        private var DEBUG: Boolean = false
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

    fun init() {
        // DEBUG lives in the companion object and is shared by every instance, so the last init()
        // wins.
        DEBUG = debug

        // Start Crashlytics
        crashlytics = FirebaseCrashlytics.getInstance()
        Timber.uprootAll()
        if (debug) {
            Timber.plant(Timber.DebugTree())
        }
        Timber.plant(LoggingTree())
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
        // The service is started as well as bound, so it keeps running after close() unbinds it.
        activity.startService(lockServiceIntent)
        Timber.d("Binding lock service.")
        activity.bindService(lockServiceIntent, lockServiceConnection, Context.BIND_AUTO_CREATE)

        // Any error that is not an UndeliverableException, or that has no cause, is rethrown.
        // Every UndeliverableException with a cause is swallowed, and only an HttpException with
        // status 100 is logged, and only in debug.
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
     * Android throws IllegalArgumentException from unbindService when this connection is not
     * bound, for example when init() was never called.
     */
    fun close() {
        // Unbind lock service
        activity.unbindService(lockServiceConnection)

        // Disable call to method requiring init
        initCalled = false
    }

    /**
     * lang defaults to "en", and an explicit null is passed through to the request unchanged.
     */
    fun login(username: String, password: String, appType: Int, lang: String? = "en"): Single<JsonElement> {
        // The ANDROID_ID read here is stored as the uuid of the saved configuration, and me()
        // later reuses that uuid.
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
            // Tasks.await throws when it is called on the main thread. That exception is caught
            // here, so a login started on the main thread always sends a null instance id.
            Tasks.await(FirebaseInstanceId.getInstance().instanceId).token

        } catch (e: Exception) {
            null
        }

        // Only the encrypted form of the password is sent in the request body.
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
                crashlytics.setUserId(response._id)
            }
            .map { response -> Gson().toJsonTree(response) }
            .includeDebugAndErrorOperators("login")
    }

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

        // Username and password are null and appType is fixed at 1. The access token carries the
        // identity instead, so the username stored in Crashlytics comes from the response.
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
            .includeDebugAndErrorOperators("loginWithExternalAuth")
    }

    fun resetPassword(email: String, lang: String): Completable {
        return insecureApi.resetPassword(PasswordReset(email, lang)).includeDebugAndErrorOperators("resetPassword")
    }

    fun register(firstName: String, lastName: String, email: String, password: String, mobile: String): Completable {
        val cypher = PasswordCrypto.encrypt(password)
        return insecureApi.register(Register(firstName, lastName, email, mobile, cypher)).includeDebugAndErrorOperators("register")
    }

    /**
     * The stored configuration is read first so that its uuid survives. Only the user data is
     * replaced by the new response before it is saved back.
     */
    fun me(numberOfLocks: Int?): Single<UserResponse> {
        return secureApi.me(numberOfLocks)
            .flatMap { newResponse -> dbHelper.getDeviceConfiguration2().map { config -> Pair(config, newResponse) } }
            .flatMap { (originalConfig, newResponse) -> dbHelper.saveDeviceConfiguration2(DeviceConfiguration(originalConfig.uuid, newResponse)).andThen(Single.just(newResponse)) }
            .doOnSuccess { response -> crashlytics.setUserId(response._id) }
            .includeDebugAndErrorOperators("me")
    }

}
