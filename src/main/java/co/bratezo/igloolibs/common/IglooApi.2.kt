package co.bratezo.igloolibs.common

import android.app.Activity
import android.provider.Settings
import androidx.annotation.Keep
import co.bratezo.igloolibs.db.DbHelper
import co.bratezo.igloolibs.model.AccessUpdate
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
import co.bratezo.igloolibs.model.Reservation
import co.bratezo.igloolibs.model.ReservationUpdate
import co.bratezo.igloolibs.model.ResponseData
import co.bratezo.igloolibs.model.UpdatePassword
import co.bratezo.igloolibs.model.UpdateUserDetail
import co.bratezo.igloolibs.model.UserNotification
import co.bratezo.igloolibs.model.UserResponse
import co.bratezo.igloolibs.security.PasswordCrypto
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.JsonElement
import io.reactivex.Completable
import io.reactivex.Single
import timber.log.Timber

// Members used here that are declared elsewhere in this class:
//   private fun <T> includeDebugAndErrorOperators(single: Single<T>, name: String): Single<T>
//   private fun includeDebugAndErrorOperators(completable: Completable, name: String): Completable
//   private fun getSecureApi(): SecureApi
//   private val lockService: LockService
@Keep
class IglooApi internal constructor(private var crashlytics: FirebaseCrashlytics, private val activity: Activity, private val dbHelper: DbHelper) {

    fun getLoginResponse(fromCache: Boolean = false, numberOfLocations: Int? = null): Single<UserResponse> {
        return if (fromCache) {
            // Serves the user from the last saved configuration without any network request.
            dbHelper.getDeviceConfiguration2()
                    .map { it.currentUser }
        } else {
            // A failed server call or a failed save fails the Single and leaves the cached
            // configuration unchanged.
            getSecureApi().me(numberOfLocations)
                    .flatMap { newUserResponse ->
                        dbHelper.getDeviceConfiguration2()
                                .map { Pair(it, newUserResponse) }
                    }
                    .flatMap {
                        // Keeps the stored uuid and replaces only currentUser, so the device
                        // identity survives each fresh login; the new response is emitted only
                        // after the save completes.
                        dbHelper.saveDeviceConfiguration2(
                                DeviceConfiguration(it.first.uuid, it.second)
                        ).andThen(Single.just(it.second))
                    }
        }.let { includeDebugAndErrorOperators(it, "login") }
    }

    fun logout(): Completable {
        Timber.d("logout()")
        // On failure the doOnError clears the cache, but the error still propagates, so the
        // database is not cleared a second time, the lock service is not stopped and the
        // Crashlytics user id is left as it was.
        return getSecureApi().logout()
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
                    // After a successful logout the Crashlytics user id becomes the device's
                    // ANDROID_ID, so later reports are no longer tied to the signed-out account.
                    crashlytics.setUserId(Settings.Secure.getString(activity.applicationContext.contentResolver,
                            Settings.Secure.ANDROID_ID))
                }
                .let { includeDebugAndErrorOperators(it, "logout") }
    }

    // CLIENTS - User / Account

    fun updatePassword(oldPassword: String, newPassword: String): Completable {
        // Both passwords are encrypted with PasswordCrypto before they leave the device; plain
        // text is never passed to the API.
        return UpdatePassword(PasswordCrypto.encrypt(oldPassword), PasswordCrypto.encrypt(newPassword))
                .let { getSecureApi().updatePassword(it) }
                .let { includeDebugAndErrorOperators(it, "updatePassword") }
    }

    fun updateUserDetail(firstName: String, lastName: String, mobile: String): Completable {
        // The cache is written only after the server accepts the update, so a server error leaves
        // local user details untouched.
        return getSecureApi().updateUserDetail(UpdateUserDetail(firstName, lastName, mobile))
                .andThen(
                        dbHelper.getDeviceConfiguration2()
                                .map { it }
                                .flatMapCompletable {
                                    // copy keeps every other user field; only the three edited
                                    // values change.
                                    val newCurrentUser = it.currentUser.copy(firstName = firstName, lastName = lastName,
                                            mobile = mobile)
                                    // The uuid is reused so the rewrite does not change the device
                                    // identity.
                                    dbHelper.saveDeviceConfiguration2(DeviceConfiguration(it.uuid, newCurrentUser))
                                }
                )
                .let { includeDebugAndErrorOperators(it, "updateUserDetail") }
    }

    fun updateUserNotificationsEkeyClaim(claim: Boolean): Completable {
        return getSecureApi().updateUserNotificationsEkeyClaim(claim)
                .andThen(
                        dbHelper.getDeviceConfiguration2()
                                .flatMapCompletable {
                                    val currentUser = it.currentUser
                                    // Requires the cached user's notification and ekey to be
                                    // non-null; otherwise !! throws inside flatMapCompletable and
                                    // the Completable fails even though the server has already
                                    // accepted the change.
                                    val newCurrentUser = it.currentUser.copy(notification =
                                    UserNotification(
                                            EkeyNotification(claim, currentUser.notification?.ekey!!.unlock),
                                            currentUser.notification.airbnbEmail))
                                    dbHelper.saveDeviceConfiguration2(DeviceConfiguration(it.uuid, newCurrentUser))
                                }
                )
                .let { includeDebugAndErrorOperators(it, "updateUserNotificationsEkeyClaim") }
    }

    fun updateUserNotificationsEkeyUnlock(unlock: Boolean): Completable {
        return getSecureApi().updateUserNotificationsEkeyUnlock(unlock)
                .andThen(
                        dbHelper.getDeviceConfiguration2()
                                .map { it }
                                .flatMapCompletable {
                                    val currentUser = it.currentUser
                                    // Only unlock changes; claim and airbnbEmail are copied from
                                    // the cache, and a null notification or ekey throws after the
                                    // server update.
                                    val newCurrentUser = it.currentUser.copy(notification =
                                    UserNotification(
                                            EkeyNotification(currentUser.notification?.ekey!!.claim, unlock),
                                            currentUser.notification.airbnbEmail))
                                    dbHelper.saveDeviceConfiguration2(DeviceConfiguration(it.uuid, newCurrentUser))
                                }
                )
                .let { includeDebugAndErrorOperators(it, "updateUserNotificationsEkeyUnlock") }
    }

    fun updateUserNotificationsAirbnbEmailWelcome(welcome: Boolean): Completable {
        return getSecureApi().updateUserNotificationsAirbnbEmailWelcome(welcome)
                .andThen(
                        dbHelper.getDeviceConfiguration2()
                                .map { it }
                                .flatMapCompletable {
                                    val currentUser = it.currentUser
                                    // Requires notification and airbnbEmail to be non-null; the
                                    // existing ekey and pin are carried over and only welcome is
                                    // replaced.
                                    val newCurrentUser = it.currentUser.copy(notification =
                                    UserNotification(
                                            currentUser.notification!!.ekey,
                                            AirbnbEmailNotification(welcome, currentUser.notification.airbnbEmail!!.pin)))
                                    dbHelper.saveDeviceConfiguration2(DeviceConfiguration(it.uuid, newCurrentUser))
                                }
                )
                .let { includeDebugAndErrorOperators(it, "updateUserNotificationsAirbnbEmailWelcome") }
    }

    fun updateUserNotificationsAirbnbEmailPin(pin: Boolean): Completable {
        return getSecureApi().updateUserNotificationsAirbnbEmailPin(pin)
                .andThen(
                        dbHelper.getDeviceConfiguration2()
                                .map { it }
                                .flatMapCompletable {
                                    val currentUser = it.currentUser
                                    // Requires notification and airbnbEmail to be non-null; the
                                    // existing ekey and welcome are carried over and only pin is
                                    // replaced.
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
        return getSecureApi().disconnectProviderAccount(provideId)
                .let { includeDebugAndErrorOperators(it, "disconnectProviderAccount") }
    }

    // CLIENTS - Locks

    fun getLocks(options: FindOptions?): Single<ResponseData<List<LockDetails>>> {
        // A null options sends every query parameter as null. getLocks forwards page, perPage,
        // select and sort but no filter.
        return getSecureApi().getLocks(options?.page, options?.perPage, options?.select, options?.sort)
                .map { ResponseData(it) }
                .let { includeDebugAndErrorOperators(it, "getLocks") }
    }

    fun getLockById(lockId: String, selection: String): Single<JsonElement> {
        return getSecureApi().getLockById(lockId, selection)
                .flatMap {
                    // The server returns a pair: the second value is stored as an igloo key and
                    // only the first is emitted. If the save fails, nothing is emitted and the
                    // Single errors.
                    dbHelper.saveIglooKey2(it.second).andThen(Single.just(it.first))
                }
                .let { includeDebugAndErrorOperators(it, "getLockById") }
    }

    fun checkLockAvailability(name: String): Completable {
        return getSecureApi().checkLockAvailability(name)
                .let { includeDebugAndErrorOperators(it, "checkLockAvailability") }
    }

    fun updateLock(lockId: String, payload: LockUpdate): Completable {
        return getSecureApi().updateLock(lockId, payload)
                .let { includeDebugAndErrorOperators(it, "updateLock") }
    }

    fun getActivitiesByLockId(lockId: String, options: FindOptions?): Single<ResponseData<JsonElement>> {
        // This request forwards filter instead of select or sort, unlike getLocks.
        return getSecureApi().getActivitiesByLockId(lockId, options?.page, options?.perPage, options?.filter)
                .map { ResponseData(it) }
                .let { includeDebugAndErrorOperators(it, "getActivitiesByLockId") }
    }

    // CLIENTS - Listings

    fun getListings(options: FindOptions?): Single<ResponseData<List<Listing>>> {
        // getListings is the only listing query here that forwards all five paging, selection,
        // filter and sort options.
        return getSecureApi().getListings(
                options?.page, options?.perPage, options?.select, options?.filter, options?.sort)
                .map { ResponseData(it) }
                .let { includeDebugAndErrorOperators(it, "getListings") }
    }

    fun getListingById(listingId: String): Single<Listing> {
        return getSecureApi().getListingById(listingId)
                .let { includeDebugAndErrorOperators(it, "getListingById") }
    }

    fun listingSendTestEmail(listingId: String, type: String): Completable {
        return getSecureApi().listingSendTestEmail(listingId, type)
                .let { includeDebugAndErrorOperators(it, "listingSendTestEmail") }
    }

    fun deleteListing(listingId: String): Completable {
        return getSecureApi().deleteListing(listingId)
                .let { includeDebugAndErrorOperators(it, "deleteListing") }
    }

    fun disconnectProviderListing(listingId: String, provideId: String): Completable {
        return getSecureApi().disconnectProviderListing(listingId, provideId)
                .let { includeDebugAndErrorOperators(it, "disconnectProviderListing") }
    }

    fun createListing(payload: ListingUpdate): Completable {
        return getSecureApi().createListing(payload)
                .let { includeDebugAndErrorOperators(it, "createListing") }
    }

    fun updateListing(listingId: String, payload: ListingUpdate): Completable {
        return getSecureApi().updateListing(listingId, payload)
                .let { includeDebugAndErrorOperators(it, "updateListing") }
    }

    fun getReservations(listingId: String, options: FindOptions?): Single<ResponseData<List<Reservation>>> {
        // Reservations forward page, perPage and select only; filter and sort are not passed.
        return getSecureApi().getReservations(listingId, options?.page, options?.perPage, options?.select)
                .map { ResponseData(it) }
                .let { includeDebugAndErrorOperators(it, "getReservations") }
    }

    fun getReservationById(reservationId: String, selection: String?): Single<Reservation> {
        return getSecureApi().getReservationById(reservationId, selection)
                .let { includeDebugAndErrorOperators(it, "getReservationById") }
    }

    fun updateReservation(reservationId: String, payload: ReservationUpdate): Completable {
        return getSecureApi().updateReservation(reservationId, payload)
                .let { includeDebugAndErrorOperators(it, "updateReservation") }
    }

    fun updateReservationSendPin(reservationId: String): Completable {
        return getSecureApi().updateReservationSendPin(reservationId)
                .let { includeDebugAndErrorOperators(it, "updateReservationSendPin") }
    }

    fun getListingsByProviderId(providerId: String): Single<ListingProvider> {
        return getSecureApi().getListingsByProviderId(providerId)
                .let { includeDebugAndErrorOperators(it, "getListingsByProviderId") }
    }

    // CLIENTS - Locations

    fun getCurrentLocation(lat: Double, lng: Double): Single<Location> {
        // The permission Completable must complete before the location request is subscribed; if
        // it errors, the server is never called.
        return LocationPermissionsHelper.getInstance(activity)
                .andThen(
                        getSecureApi().currentLocation(lat, lng)
                )
                .let { includeDebugAndErrorOperators(it, "getCurrentLocation") }
    }

    fun getSearchLocation(text: String): Single<ResponseData<List<Location>>> {
        return getSecureApi().searchLocation(text)
                .map { ResponseData(it) }
                .let { includeDebugAndErrorOperators(it, "getSearchLocation") }
    }

    fun createAccess(lockId: String, accessObj: AccessUpdate): Single<JsonElement> {
        return getSecureApi().createAccess(lockId, accessObj)
                .let { includeDebugAndErrorOperators(it, "createAccess") }
    }
}
