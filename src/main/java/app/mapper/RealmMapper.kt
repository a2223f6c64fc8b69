/*
 * Converts between Realm database models and the api.user domain types in both directions, with
 * one extension function per type. Nested objects are converted by calling the matching function
 * for each child, so a user response brings along its notification, locks, provider accesses and
 * GDPR record, and a device configuration brings along a whole user. Nullable children stay null
 * instead of being converted, while list elements and a device configuration's current user are
 * forced non-null. Domain lists are copied into new RealmList instances before being passed to the
 * Realm constructors.
 */
package app.mapper

import api.user.AirbnbEmailNotification
import api.user.BiometricSession
import api.user.DeviceConfiguration
import api.user.EKeyInfo
import api.user.EKeyNotification
import api.user.Gdpr
import api.user.ProviderAccess
import api.user.ProviderAccessAccountDetails
import api.user.UserNotification
import api.user.UserResponse
import api.user.UserResponseLock

import co.torvoto.core.error.WrapperException
import co.bratezo.wrapper_plugin.db.model.RealmAccountDetails
import co.bratezo.wrapper_plugin.db.model.RealmAirbnbEmailNotification
import co.bratezo.wrapper_plugin.db.model.RealmBiometricSession
import co.bratezo.wrapper_plugin.db.model.RealmDeviceConfiguration
import co.bratezo.wrapper_plugin.db.model.RealmEkeyNotification
import co.bratezo.wrapper_plugin.db.model.RealmExtendedKey
import co.bratezo.wrapper_plugin.db.model.RealmGdpr
import co.bratezo.wrapper_plugin.db.model.RealmProviderAccess
import co.bratezo.wrapper_plugin.db.model.RealmUserNotification
import co.bratezo.wrapper_plugin.db.model.RealmUserResponse
import co.bratezo.wrapper_plugin.db.model.RealmUserResponseLock

import io.realm.RealmList
import io.realm.RealmModel

fun RealmBiometricSession.toBiometricSession(): BiometricSession = BiometricSession(isEnabled, accessToken)

fun RealmAirbnbEmailNotification.toAirbnbEmailNotification(): AirbnbEmailNotification = AirbnbEmailNotification(welcome, pin)

/**
 * A stored configuration without a current user throws NullPointerException here; otherwise that
 * user is converted through toUserResponse.
 */
fun RealmDeviceConfiguration.toDeviceConfiguration(): DeviceConfiguration = DeviceConfiguration(uuid, currentUser!!.toUserResponse())

fun RealmEkeyNotification.toEkeyNotification(): EKeyNotification = EKeyNotification(claim, unlock)

/**
 * The Realm _id becomes the domain id, and a missing account stays null.
 */
fun RealmProviderAccess.toProviderAccess(): ProviderAccess = ProviderAccess(
  id = _id,
  userId = userId,
  channel = channel,
  account = account?.toAccountDetails()
)

fun RealmAccountDetails.toAccountDetails(): ProviderAccessAccountDetails = ProviderAccessAccountDetails(firstName, lastName, email, pictureUrl)

fun RealmUserNotification.toUserNotification(): UserNotification = UserNotification(ekey?.toEkeyNotification(), airbnbEmail?.toAirbnbEmailNotification())

/**
 * Scalars are copied one to one and each nested object goes through its matching converter; locks
 * and providerAccess are copied with toList before mapping, and any null element in those Realm
 * lists throws NullPointerException.
 */
fun RealmUserResponse.toUserResponse(): UserResponse {
  return UserResponse(
    id = _id,
    firstName = firstName,
    lastName = lastName,
    mobile = mobile,
    username = username,
    notification = notification?.toUserNotification(),
    accessToken = accessToken,
    numberOfLocksWithinLimit = numberOfLocksWithinLimit,
    hasEkey = hasEkey,
    locks = locks.toList().map { it!!.toUserResponseLock() },
    providerAccess = providerAccess.toList().map { it!!.toProviderAccess() },
    has2FA = has2FA,
    vibration = vibration,
    language = language,
    secretToken = secretToken,
    attestToken = attestToken,
    loginWithExternalAuth = loginWithExternalAuth,
    gdpr = gdpr?.toGdpr(),
    showSearch = showSearch,
    showGdpr = showGdpr,
    hasTenant = hasTenant
  )
}

fun RealmUserResponseLock.toUserResponseLock(): UserResponseLock = UserResponseLock(id = _id, manufacturerProductType = manufacturerProductType)

fun RealmGdpr.toGdpr(): Gdpr = Gdpr(agreedAt, version)

// Realm Objects to their domain counterpart.
// ----------------------------------------------
// Domain Objects to their Realm counterpart.

fun <T : RealmModel> toRealmList(list: Collection<T>): RealmList<T> {
  // Builds a new RealmList that holds the same element references as the input, in its iteration
  // order; an empty collection gives an empty RealmList.
  val mappedList = RealmList<T>()
  mappedList.addAll(list)
  return mappedList
}

fun ProviderAccessAccountDetails.toRealmAccountDetails(): RealmAccountDetails = RealmAccountDetails(firstName, lastName, email, pictureUrl)

/**
 * The domain value read as is_welcome fills the first constructor argument, the same slot that
 * toAirbnbEmailNotification reads back as welcome.
 */
fun AirbnbEmailNotification.toRealmAirbnbEmailNotification(): RealmAirbnbEmailNotification = RealmAirbnbEmailNotification(is_welcome, pin)

fun BiometricSession.toRealmBiometricSession(): RealmBiometricSession = RealmBiometricSession(isEnabled, accessToken)

/**
 * The whole current user is converted too, so storing a device configuration also builds a full
 * RealmUserResponse tree.
 */
fun DeviceConfiguration.toRealmDeviceConfiguration(): RealmDeviceConfiguration = RealmDeviceConfiguration(uuid = uuid, currentUser = currentUser.toRealmUserResponse())

fun EKeyNotification.toRealmEkeyNotification(): RealmEkeyNotification = RealmEkeyNotification(claim, unlock)

/**
 * Any EKeyInfo that is neither V4LockKey nor V5LockKey ends in DatabaseException.
 */
@Throws(WrapperException.DatabaseException::class)
internal fun EKeyInfo.toRealmExtendedKey(): RealmExtendedKey {
  // A V4 key spreads its schedule into separate columns through accessors such as days(),
  // periods() and weekDays(), sets keyType "V4" and leaves keyV5 null. A V5 key leaves all those
  // columns null, sets keyType "V5" and stores its key object whole in keyV5. For example, a
  // V5LockKey with remoteId 7 becomes a RealmExtendedKey with id 7, key null, keyType "V5" and
  // keyV5 holding that key.
  return when (this) {
    is EKeyInfo.V4LockKey -> RealmExtendedKey(
      id = remoteId, lockName = lockName, key = key.key(), lockNameInServer = lockNameInServer, keyType = "V4",
      adHoc_from = key.adHocFrom(), adHoc_to = key.adHocTo(), days = key.days(), end = key.end(),
      periods = key.periods(), repeat = key.repeat(), security = key.security(), startDate = key.startDate(),
      symbolEnd = key.symbolEnd(), symbolStart = key.symbolStart(), timeEnd = key.timeEnd(),
      timeStart = key.timeStart(), weekDays = key.weekDays(), keyV5 = null
    )
    is EKeyInfo.V5LockKey -> RealmExtendedKey(
      id = remoteId, lockName = lockName, key = null, lockNameInServer = lockNameInServer, keyType = "V5",
      adHoc_from = null, adHoc_to = null, days = null, end = null,
      periods = null, repeat = null, security = null, startDate = null,
      symbolEnd = null, symbolStart = null, timeEnd = null,
      timeStart = null, weekDays = null, keyV5 = this.key
    )
    else -> throw WrapperException.DatabaseException("Key type casting error.")
  }
}

fun Gdpr.toRealmGdpr(): RealmGdpr = RealmGdpr(agreedAt, version)

/**
 * Reverses toProviderAccess: id goes back to _id, and a null account stays null.
 */
fun ProviderAccess.toRealmProviderAccess(): RealmProviderAccess = RealmProviderAccess(
  _id = id,
  userId = userId,
  channel = channel,
  account = account?.toRealmAccountDetails()
)

fun UserNotification.toRealmUserNotification(): RealmUserNotification = RealmUserNotification(ekey?.toRealmEkeyNotification(), airbnbEmail?.toRealmAirbnbEmailNotification())

/**
 * Mirrors toUserResponse field by field; both list fields are mapped element by element into new
 * RealmLists, and nullable nested objects stay null.
 */
fun UserResponse.toRealmUserResponse(): RealmUserResponse {
  return RealmUserResponse(
    _id = id,
    firstName = firstName,
    lastName = lastName,
    mobile = mobile,
    username = username,
    notification = notification?.toRealmUserNotification(),
    accessToken = accessToken,
    numberOfLocksWithinLimit = numberOfLocksWithinLimit,
    hasEkey = hasEkey,
    locks = toRealmList(locks.map { it.toRealmUserResponseLock() }),
    providerAccess = toRealmList(providerAccess.map { it.toRealmProviderAccess() }),
    has2FA = has2FA,
    vibration = vibration,
    language = language,
    secretToken = secretToken,
    attestToken = attestToken,
    loginWithExternalAuth = loginWithExternalAuth,
    gdpr = gdpr?.toRealmGdpr(),
    showSearch = showSearch,
    showGdpr = showGdpr,
    hasTenant = hasTenant
  )
}

fun UserResponseLock.toRealmUserResponseLock(): RealmUserResponseLock = RealmUserResponseLock(_id = id, manufacturerProductType = manufacturerProductType)
