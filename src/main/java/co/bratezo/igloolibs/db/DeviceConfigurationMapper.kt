/*
 * Converts between the plugin's model objects and the Realm objects stored for them. The public
 * toRealm and fromRealm handle only the configuration's uuid and hand its user to the private
 * overloads. Those overloads rebuild every nested value, such as notifications, locks, provider
 * accesses, accounts and gdpr, as the matching type on the other side. A null nested value stays
 * null rather than becoming an empty object.
 */
package co.bratezo.igloolibs.db

import co.bratezo.igloolibs.model.AirbnbEmailNotification
import co.bratezo.igloolibs.model.DeviceConfiguration
import co.bratezo.igloolibs.model.EkeyNotification
import co.bratezo.igloolibs.model.Gdpr
import co.bratezo.igloolibs.model.ProviderAccess
import co.bratezo.igloolibs.model.ProviderAccessAccountDetails
import co.bratezo.igloolibs.model.UserNotification
import co.bratezo.igloolibs.model.UserResponse
import co.bratezo.igloolibs.model.UserResponseLock
import co.bratezo.wrapper_plugin.db.model.RealmAccountDetails
import co.bratezo.wrapper_plugin.db.model.RealmAirbnbEmailNotification
import co.bratezo.wrapper_plugin.db.model.RealmDeviceConfiguration
import co.bratezo.wrapper_plugin.db.model.RealmEkeyNotification
import co.bratezo.wrapper_plugin.db.model.RealmGdpr
import co.bratezo.wrapper_plugin.db.model.RealmProviderAccess
import co.bratezo.wrapper_plugin.db.model.RealmUserNotification
import co.bratezo.wrapper_plugin.db.model.RealmUserResponse
import co.bratezo.wrapper_plugin.db.model.RealmUserResponseLock
import io.realm.RealmList

/**
 * Converts the device configuration and the user it holds to their stored form and back, field by
 * field.
 */
object DeviceConfigurationMapper {

    /**
     * The uuid is copied unchanged, and overload resolution sends the user to the private
     * UserResponse converter.
     */
    fun toRealm(configuration: DeviceConfiguration): RealmDeviceConfiguration =
        RealmDeviceConfiguration(configuration.uuid, toRealm(configuration.currentUser))

    /**
     * A stored configuration without a user reads back with an empty one.
     */
    fun fromRealm(configuration: RealmDeviceConfiguration): DeviceConfiguration =
        DeviceConfiguration(configuration.uuid, configuration.currentUser?.let { fromRealm(it) } ?: UserResponse())

    /**
     * Each field maps by name to the stored user. hasTenant is always written as false, whatever
     * the user holds, and fromRealm passes no hasTenant back, so the value read back is
     * UserResponse's own default.
     */
    private fun toRealm(user: UserResponse) = RealmUserResponse(
        _id = user._id,
        firstName = user.firstName,
        lastName = user.lastName,
        mobile = user.mobile,
        username = user.username,
        notification = user.notification?.let {
            // ekey and airbnbEmail convert independently, so a stored notification can hold one of
            // them while the other is null.
            RealmUserNotification(
                it.ekey?.let { ekey -> RealmEkeyNotification(ekey.claim, ekey.unlock) },
                it.airbnbEmail?.let { email -> RealmAirbnbEmailNotification(email.welcome, email.pin) }
            )
        },
        accessToken = user.accessToken,
        numberOfLocksWithinLimit = user.numberOfLocksWithinLimit,
        hasEkey = user.hasEkey,
        locks = RealmList<RealmUserResponseLock>().apply {
            // Locks and provider accesses go into fresh RealmLists in the order of the source
            // lists. An empty source list gives an empty RealmList, never null.
            user.locks.forEach { add(RealmUserResponseLock(it._id, it.manufacturerProductType)) }
        },
        providerAccess = RealmList<RealmProviderAccess>().apply {
            user.providerAccess.forEach {
                // Each provider access may have no account. When it has one, only firstName,
                // lastName, email and pictureUrl are carried.
                add(RealmProviderAccess(it._id, it.userId, it.channel, it.account?.let { account ->
                    RealmAccountDetails(account.firstName, account.lastName, account.email, account.pictureUrl)
                }))
            }
        },
        has2FA = user.has2FA,
        vibration = user.vibration,
        language = user.language,
        secretToken = user.secretToken,
        attestToken = user.attestToken,
        loginWithExternalAuth = user.loginWithExternalAuth,
        gdpr = user.gdpr?.let { RealmGdpr(it.agreedAt, it.version) },
        showSearch = user.showSearch,
        showGdpr = user.showGdpr,
        hasTenant = false
    )

    /**
     * Reverses toRealm field by field. The stored RealmLists become plain Kotlin lists through
     * map, keeping their order.
     */
    private fun fromRealm(user: RealmUserResponse) = UserResponse(
        _id = user._id,
        firstName = user.firstName,
        lastName = user.lastName,
        mobile = user.mobile,
        username = user.username,
        notification = user.notification?.let {
            // The notification follows the same null rules as in toRealm: each kind is rebuilt
            // only when its stored part exists.
            UserNotification(
                it.ekey?.let { ekey -> EkeyNotification(ekey.claim, ekey.unlock) },
                it.airbnbEmail?.let { email -> AirbnbEmailNotification(email.welcome, email.pin) }
            )
        },
        accessToken = user.accessToken,
        numberOfLocksWithinLimit = user.numberOfLocksWithinLimit,
        hasEkey = user.hasEkey,
        locks = user.locks.map { UserResponseLock(it._id, it.manufacturerProductType) },
        providerAccess = user.providerAccess.map {
            ProviderAccess(it._id, it.userId, it.channel, it.account?.let { account ->
                ProviderAccessAccountDetails(account.firstName, account.lastName, account.email, account.pictureUrl)
            })
        },
        has2FA = user.has2FA,
        vibration = user.vibration,
        language = user.language,
        secretToken = user.secretToken,
        attestToken = user.attestToken,
        loginWithExternalAuth = user.loginWithExternalAuth,
        gdpr = user.gdpr?.let { Gdpr(it.getAgreedAt(), it.getVersion()) },
        showSearch = user.showSearch,
        showGdpr = user.showGdpr
    )
}
