/*
 * Wraps the lock back end's REST service. Each public method hands its arguments to a Retrofit
 * service built over a single OkHttp client, and passes errors through wrapErrors, or through
 * checked when the caller keeps Retrofit's Response. Calls that return lock or accessory records
 * turn the server's JSON into a MergedKey with toMergedKey, and return the record without its
 * config through withoutConfig. sendHttpRequest sends arbitrary requests through the same client
 * and interceptors and builds its JSON answer by hand. Three calls first read the stored device
 * configuration from DbHelper to send its uuid, and two of those check connectivity before reading
 * it.
 */
package co.bratezo.igloolibs.api

import android.content.Context
import android.net.ConnectivityManager
import co.bratezo.igloolibs.db.DbHelper
import co.bratezo.igloolibs.db.LogEntry
import co.bratezo.igloolibs.error.WrapperException
import co.bratezo.igloolibs.model.Access
import co.bratezo.igloolibs.model.AccessTokenUserResponse
import co.bratezo.igloolibs.model.AccessUpdate
import co.bratezo.igloolibs.model.AccessoryPairingData
import co.bratezo.igloolibs.model.AccessoryPairingDataWithListing
import co.bratezo.igloolibs.model.DaylightSavingsArray
import co.bratezo.igloolibs.model.DeviceConfiguration
import co.bratezo.igloolibs.model.EKeyPayload
import co.bratezo.igloolibs.model.Listing
import co.bratezo.igloolibs.model.ListingProvider
import co.bratezo.igloolibs.model.ListingUpdate
import co.bratezo.igloolibs.model.Location
import co.bratezo.igloolibs.model.LockDetails
import co.bratezo.igloolibs.model.LockUpdate
import co.bratezo.igloolibs.model.LoginRequestBody
import co.bratezo.igloolibs.model.MergedKey
import co.bratezo.igloolibs.model.PairingDataWithListing
import co.bratezo.igloolibs.model.PasswordReset
import co.bratezo.igloolibs.model.ProviderAccess
import co.bratezo.igloolibs.model.Register
import co.bratezo.igloolibs.model.Reservation
import co.bratezo.igloolibs.model.ReservationUpdate
import co.bratezo.igloolibs.model.UpdateBatteryLevel
import co.bratezo.igloolibs.model.UpdateLanguage
import co.bratezo.igloolibs.model.UpdateMasterLockCode
import co.bratezo.igloolibs.model.UpdatePassword
import co.bratezo.igloolibs.model.UpdateUserDetail
import co.bratezo.igloolibs.model.UserResponse
import co.bratezo.igloolibs.model.WebKeyConfig
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.reactivex.Completable
import io.reactivex.Single
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * HTTP client of the lock back end at [apiEndPoint]. Built without a configuration supplier it sends no token
 * (login, register, password reset); with one, every request carries the stored access token and a signature
 * keyed with the stored secret token, and a 401 refreshes the token once. A status the server answers with
 * fails the call as [WrapperException.HttpException] carrying that status and the server's message.
 */
class SecureApi(
    apiEndPoint: String,
    appVersion: String,
    private val context: Context,
    configuration: (() -> DeviceConfiguration)?,
    private val dbHelper: DbHelper
) {

    /**
     * Passes a null configuration supplier, so the token refresh, authorization and signing
     * interceptors are never added.
     */
    constructor(apiEndPoint: String, appVersion: String, context: Context, dbHelper: DbHelper) :
            this(apiEndPoint, appVersion, context, null, dbHelper)

    /**
     * Retrofit resolves relative paths against the base URL, so it must end in a slash. An
     * endpoint ending in "v2" becomes "v2/", and "me/refresh" then resolves to "v2/me/refresh"
     * instead of replacing the "v2" segment.
     */
    private val baseUrl = if (apiEndPoint.endsWith("/")) apiEndPoint else "$apiEndPoint/"

    /**
     * Connect, read and write each time out after LOW_TIMEOUT, 15 seconds. sendHttpRequest uses
     * this same client, so raw requests pass through the same interceptors as the service calls.
     */
    private val httpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(LOW_TIMEOUT, TimeUnit.SECONDS)
        .readTimeout(LOW_TIMEOUT, TimeUnit.SECONDS)
        .writeTimeout(LOW_TIMEOUT, TimeUnit.SECONDS)
        .apply {
            // Application interceptors run in the order they are added. The token refresh
            // interceptor is outermost, so every request it passes on goes through the user agent,
            // authorization, signing and date interceptors after it.
            if (configuration != null) {
                addInterceptor(TokenRefreshInterceptor(baseUrl + "me/refresh", configuration, dbHelper))
            }
            addInterceptor(UserAgentInterceptor(appVersion))
            // Authorization is added before signing, so the signing interceptor receives the
            // request as the authorization interceptor passes it on.
            if (configuration != null) {
                addInterceptor(AuthorizationInterceptor(configuration))
                addInterceptor(SigningInterceptor(configuration))
            }
            // DateInterceptor is an object, so one instance is shared by every SecureApi.
            addInterceptor(DateInterceptor)
            // As a network interceptor, logging runs after all the application interceptors and
            // sees the request as it is sent. BASIC level logs only the request and response
            // lines, with no headers or bodies.
            addNetworkInterceptor(HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BASIC })
        }
        .build()

    /**
     * The RxJava2 adapter turns each service method into a Single or a Completable. Bodies,
     * including the Map bodies built below, are written and parsed with the shared gson.
     */
    private val api: SecureApiService = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(httpClient)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()
        .create(SecureApiService::class.java)

    companion object {
        // Seconds, used for all three client timeouts.
        const val LOW_TIMEOUT = 15L
        // Every Date in a request body is written in this pattern, for example the startDate and
        // endDate values in the createPin and updatePin maps. The Z field writes the offset as
        // sign and four digits, with no colon. Dates in parsed responses are read with the same
        // pattern.
        private val gson: Gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create()

        /** The "Date" header of the last response, the server's clock; null before the first answer. */
        @Volatile
        var lastServerDate: Date? = null
            // Code in this module can write the value; code outside it can only read it.
            internal set

        /**
         * Completes when a network is connected; otherwise fails with [WrapperException.HttpException] 100.
         */
        @JvmStatic
        fun checkAccess(context: Context): Completable = Completable.fromAction {
            // claimEkey and getEKeyPayload run this before reading the configuration, so when
            // offline they fail here before any request is sent.
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Both checks must pass. There must be an active network, and its info must report
            // connected; a null activeNetworkInfo counts as not connected, because null is not
            // equal to true.
            if (connectivityManager.activeNetwork == null || connectivityManager.activeNetworkInfo?.isConnected != true) {
                // This status comes from the device check, not from any server response.
                throw WrapperException.HttpException(100)
            }
        }
    }

    // region Account

    fun login(body: LoginRequestBody): Single<UserResponse> = api.login(body).wrapErrors()

    fun loginWithExternalAuth(authType: String, body: LoginRequestBody): Single<UserResponse> =
        api.loginWithExternalAuth(authType, body).wrapErrors()

    /**
     * A Completable here completes on any 2xx answer and ignores the body. Any other status fails
     * as HttpException, which wrapErrors turns into WrapperException.HttpException.
     */
    fun register(body: Register): Completable = api.register(body).wrapErrors()

    fun resetPassword(body: PasswordReset): Completable = api.resetPassword(body).wrapErrors()

    fun me(numberOfLocks: Int?): Single<UserResponse> = api.me(numberOfLocks).wrapErrors()

    fun logout(): Completable = api.logout().wrapErrors()

    fun updateUserDetail(body: UpdateUserDetail): Completable = api.updateUserDetail(body).wrapErrors()

    fun updatePassword(body: UpdatePassword): Completable = api.updatePassword(body).wrapErrors()

    /**
     * Each notification toggle sends its flag as the JSON object {"value": flag}.
     */
    fun updateUserNotificationsEkeyClaim(claim: Boolean): Completable =
        api.updateUserNotificationsEkeyClaim(mapOf("value" to claim)).wrapErrors()

    fun updateUserNotificationsEkeyUnlock(unlock: Boolean): Completable =
        api.updateUserNotificationsEkeyUnlock(mapOf("value" to unlock)).wrapErrors()

    fun updateUserNotificationsAirbnbEmailWelcome(welcome: Boolean): Completable =
        api.updateUserNotificationsAirbnbEmailWelcome(mapOf("value" to welcome)).wrapErrors()

    fun updateUserNotificationsAirbnbEmailPin(pin: Boolean): Completable =
        api.updateUserNotificationsAirbnbEmailPin(mapOf("value" to pin)).wrapErrors()

    /** The body holds the re-issued access token, or is empty when the server keeps the old one. */
    fun update2FA(enabled: Boolean): Single<Response<AccessTokenUserResponse>> =
        api.update2FA(mapOf("value" to enabled)).checked()

    /**
     * Uses the same {"value": flag} body as the notification toggles.
     */
    fun updateVibration(enabled: Boolean): Completable = api.updateVibration(mapOf("value" to enabled)).wrapErrors()

    fun updateLanguage(value: String): Completable = api.updateLanguage(UpdateLanguage(value)).wrapErrors()

    /**
     * Uses checked instead of wrapErrors, so the caller gets the whole Response with its headers.
     */
    fun getProviderAccess(): Single<Response<List<ProviderAccess>>> = api.getProviderAccess().checked()

    fun disconnectProviderAccount(providerId: String): Completable = api.disconnectProviderAccount(providerId).wrapErrors()

    fun getListingsByProviderId(providerId: String): Single<ListingProvider> =
        api.getListingsByProviderId(providerId).wrapErrors()

    // endregion

    // region Locks

    fun getLocks(page: Int?, perPage: Int?, select: String?, sort: String?): Single<Response<List<LockDetails>>> =
        api.getLocks(page, perPage, select, sort).checked()

    /** The lock record without its key configuration, and the key built from that configuration. */
    fun getLockById(lockId: String, selection: String?): Single<Pair<JsonElement, MergedKey>> =
        api.getLockById(lockId, selection).map { lock -> Pair(lock.withoutConfig(), lock.toMergedKey()) }
            .wrapErrors()

    fun checkLockAvailability(name: String): Completable = api.checkLockAvailability(name).wrapErrors()

    fun updateLock(lockId: String, payload: LockUpdate): Completable = api.updateLock(lockId, payload).wrapErrors()

    fun deleteLock(identifier: String): Completable = api.deleteLock(identifier).wrapErrors()

    /**
     * A null filter becomes an empty map, so the service call never receives null for it.
     */
    fun getActivitiesByLockId(lockId: String, page: Int?, perPage: Int?, filter: Map<String, String>?): Single<Response<JsonElement>> =
        api.getActivitiesByLockId(lockId, page, perPage, filter ?: emptyMap()).checked()

    fun addFavouriteLock(lockId: String): Completable = api.addFavouriteLock(lockId).wrapErrors()

    fun removeFavouriteLock(lockId: String): Completable = api.removeFavouriteLock(lockId).wrapErrors()

    fun getLocksByListing(listingId: String, page: Int?, perPage: Int?, sort: String?, select: String?): Single<Response<List<LockDetails>>> =
        api.getLocksByListing(listingId, page, perPage, sort, select).checked()

    fun updateMasterLockCode(id: String, body: UpdateMasterLockCode): Completable = api.updateMasterLockCode(id, body).wrapErrors()

    fun updateBatteryLevel(id: String, body: UpdateBatteryLevel): Completable = api.updateBatteryLevel(id, body).wrapErrors()

    fun updateVolume(lockId: String, volume: Int): Completable = api.updateVolume(lockId, mapOf("volume" to volume)).wrapErrors()

    /**
     * A null delay stays in the map, but gson is built without serializeNulls, so the key is left
     * out of the JSON. For example, enable true with a null delay sends {"enable":true}. The same
     * holds for the other nullable map values below.
     */
    fun updateAutoRelock(lockId: String, enable: Boolean, delay: Int?): Completable =
        api.updateAutoRelock(lockId, mapOf("enable" to enable, "delay" to delay)).wrapErrors()

    fun updateMaxIncorrectPins(lockId: String, enable: Boolean, count: Int?): Completable =
        api.updateMaxIncorrectPins(lockId, mapOf("enable" to enable, "count" to count)).wrapErrors()

    fun setRelockAlarm(lockId: String, delay: Int): Completable = api.setRelockAlarm(lockId, mapOf("delay" to delay)).wrapErrors()

    fun setAutoUnlock(lockId: String, enable: Boolean): Completable = api.setAutoUnlock(lockId, mapOf("enable" to enable)).wrapErrors()

    /**
     * Reads the stored device configuration on each call and sends its uuid with the versions.
     * This uses the DbHelper passed in, not the one given to the constructor, and makes no
     * connectivity check first.
     */
    fun reportFirmwareVersion(lockId: String, deviceInfo: Any?, firmwareVersion: String, sdkVersion: String, dbHelper: DbHelper): Single<JsonElement> =
        dbHelper.getDeviceConfiguration2().flatMap { config ->
            api.reportFirmwareVersion(lockId, mapOf("deviceInfo" to deviceInfo, "firmwareVersion" to firmwareVersion,
                "sdkVersion" to sdkVersion, "uuid" to config.uuid))
        }.wrapErrors()

    /**
     * Returns the server's JSON object as it is, with no mapping.
     */
    fun getFirmware(lockId: String, allowPatch: Boolean): Single<JsonObject> = api.getFirmware(lockId, allowPatch).wrapErrors()

    fun downloadFirmware(lockId: String, version: String): Single<JsonObject> = api.downloadFirmware(lockId, version).wrapErrors()

    /**
     * A null date leaves "date" out of the body, so only randomKey is sent.
     */
    fun resetPins(lockId: String, randomKey: String, date: String?): Completable =
        api.resetPins(lockId, mapOf("randomKey" to randomKey, "date" to date)).wrapErrors()

    /**
     * Null dates and a null name are left out of the JSON, and non-null dates use the gson date
     * pattern.
     */
    fun createPin(lockId: String, pin: String, pinType: String, startDate: Date?, endDate: Date?, name: String?): Completable =
        api.createPin(lockId, mapOf("pin" to pin, "pinType" to pinType, "startDate" to startDate, "endDate" to endDate,
            "name" to name)).wrapErrors()

    fun updatePin(lockId: String, accessId: String, newPin: String, accessType: String, startDate: Date, endDate: Date, name: String?): Completable =
        api.updatePin(lockId, accessId, mapOf("newPin" to newPin, "accessType" to accessType, "startDate" to startDate,
            "endDate" to endDate, "name" to name)).wrapErrors()

    fun updatePermanentPin(apiId: String, newPin: String, label: String?): Completable =
        api.updatePermanentPin(apiId, mapOf("newPin" to newPin, "label" to label)).wrapErrors()

    fun updateDurationPin(accessId: String, newPin: String, duration: String, label: String?): Completable =
        api.updateDurationPin(accessId, mapOf("newPin" to newPin, "duration" to duration, "label" to label)).wrapErrors()

    fun deletePin(accessId: String): Completable = api.deletePin(accessId).wrapErrors()

    /**
     * The card UID goes up as lowercase hex; bytes 0x0A and 0xFF become "0aff". getKeyId reads
     * such pairs back into bytes.
     */
    fun addKeyCard(lockId: String, cardUid: ByteArray): Single<JsonElement> =
        api.addKeyCard(lockId, mapOf("cardUid" to cardUid.toHex())).wrapErrors()

    /** The key card's id on the lock (its UID). */
    fun getKeyId(accessId: String): Single<ByteArray> =
        api.getKeyId(accessId).map { it.get("keyId").asString.chunked(2).map { byte -> byte.toInt(16).toByte() }.toByteArray() }
            .wrapErrors()

    // endregion

    // region Pairing and accessories

    fun fetchPairingData(timezone: String): Single<DaylightSavingsArray> = api.fetchPairingData(timezone).wrapErrors()

    /**
     * Returns the same type as fetchPairingData.
     */
    fun getTimezone(timezone: String): Single<DaylightSavingsArray> = api.getTimezone(timezone).wrapErrors()

    /**
     * The V4 and V5 calls differ only in the service method. Both fail with InvalidKeyException
     * when the answer has no usable config.
     */
    fun submitV4PairingData(pairingData: PairingDataWithListing): Single<MergedKey> =
        api.submitV4PairingData(pairingData).map { it.toMergedKey() }.wrapErrors()

    fun submitV5PairingData(pairingData: PairingDataWithListing): Single<MergedKey> =
        api.submitV5PairingData(pairingData).map { it.toMergedKey() }.wrapErrors()

    /**
     * The pair here is the key first and the record second, the reverse of getAccessoryById and
     * getLockById.
     */
    fun createAccessory(pairingData: AccessoryPairingData): Single<Pair<MergedKey, JsonElement>> =
        api.createAccessory(pairingData).map { Pair(it.toMergedKey(), it.withoutConfig()) }.wrapErrors()

    fun createAccessoryWithListing(pairingData: AccessoryPairingDataWithListing): Single<Pair<MergedKey, JsonElement>> =
        api.createAccessoryWithListing(pairingData).map { Pair(it.toMergedKey(), it.withoutConfig()) }.wrapErrors()

    fun getAccessoryById(accId: String, selection: String?): Single<Pair<JsonElement, MergedKey>> =
        api.getAccessoryById(accId, selection).map { Pair(it.withoutConfig(), it.toMergedKey()) }.wrapErrors()

    fun unpair(accId: String): Completable = api.unpair(accId).wrapErrors()

    fun linkLock(accId: String, lockId: String): Single<EKeyPayload> = api.linkLock(accId, lockId).wrapErrors()

    fun unlinkLock(accId: String, lockId: String): Completable = api.unlinkLock(accId, lockId).wrapErrors()

    // endregion

    // region Listings and reservations

    fun getListings(page: Int?, perPage: Int?, select: String?, filter: Map<String, String>?, sort: String?): Single<Response<List<Listing>>> =
        api.getListings(page, perPage, select, filter ?: emptyMap(), sort).checked()

    fun getListingById(listingId: String): Single<Listing> = api.getListingById(listingId).wrapErrors()

    /**
     * Sends the body {"type": type}.
     */
    fun listingSendTestEmail(listingId: String, type: String): Completable =
        api.listingSendTestEmail(listingId, mapOf("type" to type)).wrapErrors()

    fun deleteListing(listingId: String): Completable = api.deleteListing(listingId).wrapErrors()

    fun disconnectProviderListing(listingId: String, providerId: String): Completable =
        api.disconnectProviderListing(listingId, providerId).wrapErrors()

    fun createListing(payload: ListingUpdate): Completable = api.createListing(payload).wrapErrors()

    fun updateListing(listingId: String, payload: ListingUpdate): Completable = api.updateListing(listingId, payload).wrapErrors()

    fun getReservations(listingId: String, page: Int?, perPage: Int?, select: String?): Single<Response<List<Reservation>>> =
        api.getReservations(listingId, page, perPage, select).checked()

    fun getReservationById(reservationId: String, selection: String?): Single<Reservation> =
        api.getReservationById(reservationId, selection).wrapErrors()

    fun updateReservation(reservationId: String, payload: ReservationUpdate): Completable =
        api.updateReservation(reservationId, payload).wrapErrors()

    fun updateReservationSendPin(reservationId: String): Completable = api.updateReservationSendPin(reservationId).wrapErrors()

    // endregion

    // region Locations

    fun currentLocation(lat: Double, lng: Double): Single<Location> = api.currentLocation(lat, lng).wrapErrors()

    fun searchLocation(text: String): Single<Response<List<Location>>> = api.searchLocation(text).checked()

    // endregion

    // region Accesses and eKeys

    fun createAccess(lockId: String, accessObj: AccessUpdate): Single<JsonElement> = api.createAccess(lockId, accessObj).wrapErrors()

    /**
     * A null filter becomes an empty map, as in getActivitiesByLockId.
     */
    fun getLockAccessById(lockId: String, page: Int?, perPage: Int?, filter: Map<String, String>?, sort: String?): Single<Response<List<Access>>> =
        api.getLockAccessById(lockId, page, perPage, filter ?: emptyMap(), sort).checked()

    fun getEkeys(page: Int?, perPage: Int?): Single<Response<List<Access>>> = api.getEkeys(page, perPage).checked()

    fun getEkeysByLockId(lockId: String, page: Int?, perPage: Int?): Single<Response<List<Access>>> =
        api.getEkeysByLockId(lockId, page, perPage).checked()

    /** Claims the eKey for this device: the stored configuration's uuid goes with the claim. */
    fun claimEkey(claimId: String, context: Context, dbHelper: DbHelper): Completable =
        checkAccess(context).andThen(dbHelper.getDeviceConfiguration2())
            .flatMapCompletable { config -> api.claimEkey(claimId, mapOf("uuid" to config.uuid)) }
            .wrapErrors()

    /** The payload that opens the lock, for the device that claimed the eKey. */
    fun getEKeyPayload(eKeyId: String, context: Context, dbHelper: DbHelper): Single<EKeyPayload> =
        checkAccess(context).andThen(dbHelper.getDeviceConfiguration2())
            .flatMap { config -> api.getEKeyPayload(eKeyId, config.uuid) }
            .wrapErrors()

    fun updateAccess(accessId: String, accessObj: AccessUpdate): Completable = api.updateAccess(accessId, accessObj).wrapErrors()

    fun removeAccess(accessId: String): Completable = api.removeAccess(accessId).wrapErrors()

    fun revokeAccess(accessId: String): Completable = api.revokeAccess(accessId).wrapErrors()

    fun requestInstantEkey(deviceId: String): Completable = api.requestInstantEkey(deviceId).wrapErrors()

    fun acceptRequestInstantEkey(requestId: String): Completable = api.acceptRequestInstantEkey(requestId).wrapErrors()

    fun rejectRequestInstantEkey(requestId: String): Completable = api.rejectRequestInstantEkey(requestId).wrapErrors()

    // endregion

    // region Activity logs

    // Each queued entry goes up as the log JSON it holds.

    fun insertV4Logs(logs: List<LogEntry>): Completable = api.insertV4Logs(logs.map { it.jsonPayload }).wrapErrors()

    fun insertV5Logs(logs: List<LogEntry>): Completable = api.insertV5Logs(logs.map { it.jsonPayload }).wrapErrors()

    /**
     * An empty list sends an empty JSON array.
     */
    fun insertAccLogs(logs: List<LogEntry>): Completable = api.insertAccLogs(logs.map { it.jsonPayload }).wrapErrors()

    // endregion

    /**
     * Any request: [endPoint] relative to the API endpoint, [body] as query parameters, [header] as the JSON
     * body. Answers {"responseCode", "headers", "body"}.
     */
    fun sendHttpRequest(method: String, endPoint: String, body: Map<String, String>?, header: JsonElement?): Single<JsonElement> =
        Single.fromCallable {
            // endPoint is resolved by URL rules. "locks/1" lands under the base path, a leading
            // "/" starts from the host root and drops the base path, and a full URL replaces the
            // base URL entirely. When no URL can be formed, resolve returns null, !! throws, and
            // the Single fails. Each entry in body is added as an encoded query parameter.
            val url = baseUrl.toHttpUrl().resolve(endPoint)!!.newBuilder()
                .apply { body?.forEach { (name, value) -> addQueryParameter(name, value) } }
                .build()
            // The method is uppercased first, so "get" works. OkHttp rejects a body on GET and a
            // missing body on POST with IllegalArgumentException; GET with a non-null header
            // therefore fails here as OperationNotSupported.
            val request = try {
                Request.Builder().url(url)
                    .method(method.uppercase(), header?.toString()?.toRequestBody("application/json; charset=utf-8".toMediaType()))
                    .build()
            } catch (e: IllegalArgumentException) {
                throw WrapperException.OperationNotSupported("Unknown params = method: $method, endpoint: $endPoint, payload: $header", e)
            }
            // execute blocks the thread that subscribes. use closes the response once the body has
            // been read or an exception is thrown.
            httpClient.newCall(request).execute().use { response ->
                val text = response.body?.string().orEmpty()
                if (!response.isSuccessful) {
                    // A non-2xx answer fails with its status and the "message" field of a JSON
                    // error body. errorMessage is null when the body is not a JSON object, has no
                    // such field, or that field is not a string.
                    throw WrapperException.HttpException(response.code).apply { errorMessage = serverMessage(text) }
                }
                val headers = JsonObject()
                // names() gives each header name once, lowercased here. For a repeated header,
                // headers[name] returns the last value.
                response.headers.names().forEach { headers.addProperty(it.lowercase(), response.headers[it] ?: "") }
                JsonObject().apply {
                    addProperty("responseCode", response.code)
                    add("headers", headers)
                    // A blank body becomes {}, so "body" is always present. Any JSON body is
                    // parsed as it is, so "[1,2]" gives an array, and text that cannot be parsed
                    // makes the Single fail.
                    add("body", if (text.isBlank()) JsonObject() else JsonParser.parseString(text))
                }
            }
        }

    /**
     * gson returns null for a missing or JSON-null "config", which becomes InvalidKeyException.
     */
    private fun JsonObject.toMergedKey(): MergedKey {
        val config = gson.fromJson(get("config"), WebKeyConfig::class.java) ?: throw WrapperException.InvalidKeyException()
        // quickUnlockEnabled is null when the field is missing or JSON null; otherwise it is the
        // field's boolean.
        val quickUnlockEnabled = get("quickUnlockEnabled")?.takeUnless { it.isJsonNull }?.asBoolean
        // A missing bluetoothDeviceName or _id throws inside map. That exception is not an
        // HttpException, so wrapErrors passes it on unchanged.
        return config.toCommonObject(get("bluetoothDeviceName").asString, get("_id").asString, quickUnlockEnabled)
    }

    /**
     * The copy is needed. Pair(lock.withoutConfig(), lock.toMergedKey()) evaluates left to right,
     * so removing config from the original would make toMergedKey find no config and throw
     * InvalidKeyException.
     */
    private fun JsonObject.withoutConfig(): JsonElement = deepCopy().apply { remove("config") }

    /**
     * %02x on a Byte adds 256 to negative values, so -1 gives "ff" and 10 gives "0a".
     */
    private fun ByteArray.toHex(): String = joinToString("") { "%02x".format(it) }

    /**
     * {"message":"x"} gives "x". Any parse failure, a non-object body, a missing field or a
     * non-string message gives null, because runCatching turns each thrown exception into null.
     */
    private fun serverMessage(text: String): String? =
        runCatching { JsonParser.parseString(text).asJsonObject.get("message")?.asString }.getOrNull()

    private fun Throwable.toWrapperException(): Throwable =
        if (this is HttpException) {
            // Keeps the status and the original as the cause. The error body is read into a string
            // here.
            WrapperException.HttpException(code(), this).also { it.errorMessage = serverMessage(response()?.errorBody()?.string().orEmpty()) }
        } else {
            // Other errors, such as an IOException on timeout or WrapperException from checkAccess
            // or toMergedKey, pass through unchanged.
            this
        }

    /**
     * Only the error path changes; a success value goes through untouched.
     */
    private fun <T> Single<T>.wrapErrors(): Single<T> = onErrorResumeNext { e: Throwable -> Single.error(e.toWrapperException()) }

    /**
     * The Completable form of the same mapping, used by every call that returns no body.
     */
    private fun Completable.wrapErrors(): Completable = onErrorResumeNext { e: Throwable -> Completable.error(e.toWrapperException()) }

    /** Lists and 2FA keep Retrofit's Response for its headers; a status that is not 2xx still fails. */
    private fun <T> Single<Response<T>>.checked(): Single<Response<T>> =
        map { if (!it.isSuccessful) throw HttpException(it) else it }.wrapErrors()
}
