package co.bratezo.igloolibs.api

import co.bratezo.igloolibs.model.Access
import co.bratezo.igloolibs.model.AccessTokenUserResponse
import co.bratezo.igloolibs.model.AccessUpdate
import co.bratezo.igloolibs.model.AccessoryPairingData
import co.bratezo.igloolibs.model.AccessoryPairingDataWithListing
import co.bratezo.igloolibs.model.DaylightSavingsArray
import co.bratezo.igloolibs.model.EKeyPayload
import co.bratezo.igloolibs.model.Listing
import co.bratezo.igloolibs.model.ListingProvider
import co.bratezo.igloolibs.model.ListingUpdate
import co.bratezo.igloolibs.model.Location
import co.bratezo.igloolibs.model.LockDetails
import co.bratezo.igloolibs.model.LockUpdate
import co.bratezo.igloolibs.model.LoginRequestBody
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
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * The back end's REST paths, relative to the API endpoint. Small bodies without a model class are maps; a
 * flag or a value travels as {"value": ...} like UpdateLanguage.
 */
@JvmSuppressWildcards
internal interface SecureApiService {

    // Account
    @POST("login")
    fun login(@Body body: LoginRequestBody): Single<UserResponse>

    @POST("login/{authType}")
    fun loginWithExternalAuth(@Path("authType") authType: String, @Body body: LoginRequestBody): Single<UserResponse>

    @POST("register")
    fun register(@Body body: Register): Completable

    @POST("reset-password")
    fun resetPassword(@Body body: PasswordReset): Completable

    @GET("me")
    fun me(@Query("numberOfLocks") numberOfLocks: Int?): Single<UserResponse>

    @POST("me/logout")
    fun logout(): Completable

    @PATCH("me")
    fun updateUserDetail(@Body body: UpdateUserDetail): Completable

    @PATCH("me/password")
    fun updatePassword(@Body body: UpdatePassword): Completable

    @PATCH("me/notifications/ekey-claim")
    fun updateUserNotificationsEkeyClaim(@Body body: Map<String, Boolean>): Completable

    @PATCH("me/notifications/ekey-unlock")
    fun updateUserNotificationsEkeyUnlock(@Body body: Map<String, Boolean>): Completable

    @PATCH("me/notifications/airbnb-email-welcome")
    fun updateUserNotificationsAirbnbEmailWelcome(@Body body: Map<String, Boolean>): Completable

    @PATCH("me/notifications/airbnb-email-pin")
    fun updateUserNotificationsAirbnbEmailPin(@Body body: Map<String, Boolean>): Completable

    @PATCH("me/2fa")
    fun update2FA(@Body body: Map<String, Boolean>): Single<Response<AccessTokenUserResponse>>

    @PATCH("me/vibration")
    fun updateVibration(@Body body: Map<String, Boolean>): Completable

    @PATCH("me/language")
    fun updateLanguage(@Body body: UpdateLanguage): Completable

    @GET("me/provider-accounts")
    fun getProviderAccess(): Single<Response<List<ProviderAccess>>>

    @DELETE("me/provider-accounts/{id}")
    fun disconnectProviderAccount(@Path("id") providerId: String): Completable

    @GET("providers/{id}/listings")
    fun getListingsByProviderId(@Path("id") providerId: String): Single<ListingProvider>

    // Locks
    @GET("locks")
    fun getLocks(@Query("page") page: Int?, @Query("perPage") perPage: Int?, @Query("select") select: String?,
                 @Query("sort") sort: String?): Single<Response<List<LockDetails>>>

    @GET("locks/{id}")
    fun getLockById(@Path("id") lockId: String, @Query("select") selection: String?): Single<JsonObject>

    @GET("locks/availability/{name}")
    fun checkLockAvailability(@Path("name") name: String): Completable

    @PATCH("locks/{id}")
    fun updateLock(@Path("id") lockId: String, @Body body: LockUpdate): Completable

    @DELETE("locks/{id}")
    fun deleteLock(@Path("id") lockId: String): Completable

    @GET("locks/{id}/activities")
    fun getActivitiesByLockId(@Path("id") lockId: String, @Query("page") page: Int?, @Query("perPage") perPage: Int?,
                              @QueryMap filter: Map<String, String>): Single<Response<JsonElement>>

    @POST("locks/{id}/favourite")
    fun addFavouriteLock(@Path("id") lockId: String): Completable

    @DELETE("locks/{id}/favourite")
    fun removeFavouriteLock(@Path("id") lockId: String): Completable

    @GET("listings/{id}/locks")
    fun getLocksByListing(@Path("id") listingId: String, @Query("page") page: Int?, @Query("perPage") perPage: Int?,
                          @Query("sort") sort: String?, @Query("select") select: String?): Single<Response<List<LockDetails>>>

    @PATCH("locks/{id}/master-pin")
    fun updateMasterLockCode(@Path("id") lockId: String, @Body body: UpdateMasterLockCode): Completable

    @PATCH("locks/{id}/battery")
    fun updateBatteryLevel(@Path("id") lockId: String, @Body body: UpdateBatteryLevel): Completable

    @PATCH("locks/{id}/volume")
    fun updateVolume(@Path("id") lockId: String, @Body body: Map<String, Any?>): Completable

    @PATCH("locks/{id}/auto-relock")
    fun updateAutoRelock(@Path("id") lockId: String, @Body body: Map<String, Any?>): Completable

    @PATCH("locks/{id}/max-incorrect-pins")
    fun updateMaxIncorrectPins(@Path("id") lockId: String, @Body body: Map<String, Any?>): Completable

    @PATCH("locks/{id}/relock-alarm")
    fun setRelockAlarm(@Path("id") lockId: String, @Body body: Map<String, Any?>): Completable

    @PATCH("locks/{id}/auto-unlock")
    fun setAutoUnlock(@Path("id") lockId: String, @Body body: Map<String, Any?>): Completable

    @PATCH("locks/{id}/firmware")
    fun reportFirmwareVersion(@Path("id") lockId: String, @Body body: Map<String, Any?>): Single<JsonElement>

    @GET("locks/{id}/firmware")
    fun getFirmware(@Path("id") lockId: String, @Query("patch") allowPatch: Boolean): Single<JsonObject>

    @GET("locks/{id}/firmware/{version}")
    fun downloadFirmware(@Path("id") lockId: String, @Path("version") version: String): Single<JsonObject>

    @POST("locks/{id}/pins/reset")
    fun resetPins(@Path("id") lockId: String, @Body body: Map<String, Any?>): Completable

    @POST("locks/{id}/pins")
    fun createPin(@Path("id") lockId: String, @Body body: Map<String, Any?>): Completable

    @PATCH("locks/{id}/pins/{accessId}")
    fun updatePin(@Path("id") lockId: String, @Path("accessId") accessId: String, @Body body: Map<String, Any?>): Completable

    @PATCH("pins/{id}/permanent")
    fun updatePermanentPin(@Path("id") accessId: String, @Body body: Map<String, Any?>): Completable

    @PATCH("pins/{id}/duration")
    fun updateDurationPin(@Path("id") accessId: String, @Body body: Map<String, Any?>): Completable

    @DELETE("pins/{id}")
    fun deletePin(@Path("id") accessId: String): Completable

    @POST("locks/{id}/keycards")
    fun addKeyCard(@Path("id") lockId: String, @Body body: Map<String, Any?>): Single<JsonElement>

    @GET("accesses/{id}/key-id")
    fun getKeyId(@Path("id") accessId: String): Single<JsonObject>

    // Pairing
    @GET("pairing-data")
    fun fetchPairingData(@Query("timezone") timezone: String): Single<DaylightSavingsArray>

    @GET("timezones/{timezone}")
    fun getTimezone(@Path("timezone") timezone: String): Single<DaylightSavingsArray>

    @POST("locks/v4")
    fun submitV4PairingData(@Body body: PairingDataWithListing): Single<JsonObject>

    @POST("locks/v5")
    fun submitV5PairingData(@Body body: PairingDataWithListing): Single<JsonObject>

    // Accessories
    @POST("accessories")
    fun createAccessory(@Body body: AccessoryPairingData): Single<JsonObject>

    @POST("accessories/listing")
    fun createAccessoryWithListing(@Body body: AccessoryPairingDataWithListing): Single<JsonObject>

    @GET("accessories/{id}")
    fun getAccessoryById(@Path("id") accId: String, @Query("select") selection: String?): Single<JsonObject>

    @DELETE("accessories/{id}")
    fun unpair(@Path("id") accId: String): Completable

    @POST("accessories/{id}/locks/{lockId}")
    fun linkLock(@Path("id") accId: String, @Path("lockId") lockId: String): Single<EKeyPayload>

    @DELETE("accessories/{id}/locks/{lockId}")
    fun unlinkLock(@Path("id") accId: String, @Path("lockId") lockId: String): Completable

    // Listings, reservations
    @GET("listings")
    fun getListings(@Query("page") page: Int?, @Query("perPage") perPage: Int?, @Query("select") select: String?,
                    @QueryMap filter: Map<String, String>, @Query("sort") sort: String?): Single<Response<List<Listing>>>

    @GET("listings/{id}")
    fun getListingById(@Path("id") listingId: String): Single<Listing>

    @POST("listings")
    fun createListing(@Body body: ListingUpdate): Completable

    @PATCH("listings/{id}")
    fun updateListing(@Path("id") listingId: String, @Body body: ListingUpdate): Completable

    @DELETE("listings/{id}")
    fun deleteListing(@Path("id") listingId: String): Completable

    @POST("listings/{id}/test-email")
    fun listingSendTestEmail(@Path("id") listingId: String, @Body body: Map<String, Any?>): Completable

    @DELETE("listings/{id}/providers/{providerId}")
    fun disconnectProviderListing(@Path("id") listingId: String, @Path("providerId") providerId: String): Completable

    @GET("listings/{id}/reservations")
    fun getReservations(@Path("id") listingId: String, @Query("page") page: Int?, @Query("perPage") perPage: Int?,
                        @Query("select") select: String?): Single<Response<List<Reservation>>>

    @GET("reservations/{id}")
    fun getReservationById(@Path("id") reservationId: String, @Query("select") selection: String?): Single<Reservation>

    @PATCH("reservations/{id}")
    fun updateReservation(@Path("id") reservationId: String, @Body body: ReservationUpdate): Completable

    @POST("reservations/{id}/send-pin")
    fun updateReservationSendPin(@Path("id") reservationId: String): Completable

    // Locations
    @GET("locations/current")
    fun currentLocation(@Query("lat") lat: Double, @Query("lng") lng: Double): Single<Location>

    @GET("locations")
    fun searchLocation(@Query("search") text: String): Single<Response<List<Location>>>

    // Accesses, eKeys
    @POST("locks/{id}/accesses")
    fun createAccess(@Path("id") lockId: String, @Body body: AccessUpdate): Single<JsonElement>

    @GET("locks/{id}/accesses")
    fun getLockAccessById(@Path("id") lockId: String, @Query("page") page: Int?, @Query("perPage") perPage: Int?,
                          @QueryMap filter: Map<String, String>, @Query("sort") sort: String?): Single<Response<List<Access>>>

    @GET("ekeys")
    fun getEkeys(@Query("page") page: Int?, @Query("perPage") perPage: Int?): Single<Response<List<Access>>>

    @GET("locks/{id}/ekeys")
    fun getEkeysByLockId(@Path("id") lockId: String, @Query("page") page: Int?, @Query("perPage") perPage: Int?): Single<Response<List<Access>>>

    @POST("ekeys/{claimId}/claim")
    fun claimEkey(@Path("claimId") claimId: String, @Body body: Map<String, Any?>): Completable

    @GET("ekeys/{id}/payload")
    fun getEKeyPayload(@Path("id") eKeyId: String, @Query("uuid") uuid: String): Single<EKeyPayload>

    @PATCH("accesses/{id}")
    fun updateAccess(@Path("id") accessId: String, @Body body: AccessUpdate): Completable

    @DELETE("accesses/{id}")
    fun removeAccess(@Path("id") accessId: String): Completable

    @POST("accesses/{id}/revoke")
    fun revokeAccess(@Path("id") accessId: String): Completable

    @POST("devices/{deviceId}/instant-ekeys")
    fun requestInstantEkey(@Path("deviceId") deviceId: String): Completable

    @POST("instant-ekeys/{id}/accept")
    fun acceptRequestInstantEkey(@Path("id") requestId: String): Completable

    @POST("instant-ekeys/{id}/reject")
    fun rejectRequestInstantEkey(@Path("id") requestId: String): Completable

    // Activity logs
    @POST("logs/v4")
    fun insertV4Logs(@Body logs: List<JsonObject>): Completable

    @POST("logs/v5")
    fun insertV5Logs(@Body logs: List<JsonObject>): Completable

    @POST("logs/acc")
    fun insertAccLogs(@Body logs: List<JsonObject>): Completable
}
