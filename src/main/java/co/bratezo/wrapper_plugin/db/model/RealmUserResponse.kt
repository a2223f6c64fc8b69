/*
 * Persists a user's profile, tokens, flags and settings in Realm as one object that links the
 * notification, GDPR, lock and provider access objects. Single linked objects are nullable
 * references, while locks and providerAccess are RealmLists of child objects, each carrying its
 * own _id primary key. The secondary constructor fills every field after the no-arg constructor
 * that Realm requires has run.
 */
package co.bratezo.wrapper_plugin.db.model

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * This is used to save User Internal details. Saved in local storage
 */
open class RealmUserResponse() : RealmObject() {
    /**
     * pKey, not _id, is the primary key, and it defaults to a fixed string, so new instances share
     * one key and saving another user targets the same stored row instead of adding one.
     */
    @PrimaryKey
    var pKey = "realmUserResponse"

    /**
     * _id is a plain field here, so two objects with different _id values still collide on pKey.
     */
    var _id: String = ""

    var firstName: String = ""
        get() = field
        set(value) {
            field = value
        }

    var lastName: String = ""
        get() = field
        set(value) {
            field = value
        }

    var mobile: String? = null
        get() = field
        set(value) {
            field = value
        }

    var username: String = ""
        get() = field
        set(value) {
            field = value
        }

    var notification: RealmUserNotification? = null
        get() = field
        set(value) {
            field = value
        }

    var secretToken: String = ""
        get() = field
        set(value) {
            field = value
        }

    var accessToken: String = ""
        get() = field
        set(value) {
            field = value
        }

    var numberOfLocksWithinLimit: Boolean = false
        get() = field
        set(value) {
            field = value
        }

    var hasEkey: Boolean = false
        get() = field
        set(value) {
            field = value
        }

    /**
     * Defaults to an empty list rather than null, so readers can iterate without a null check;
     * each lock in it is keyed by its own _id.
     */
    var locks: RealmList<RealmUserResponseLock> = RealmList()
        get() = field
        set(value) {
            field = value
        }

    var providerAccess: RealmList<RealmProviderAccess> = RealmList()
        get() = field
        set(value) {
            field = value
        }

    var has2FA: Boolean = false
        get() = field
        set(value) {
            field = value
        }

    var vibration: Boolean = false
        get() = field
        set(value) {
            field = value
        }

    var language: String = ""
        get() = field
        set(value) {
            field = value
        }

    var attestToken: String? = null
        get() = field
        set(value) {
            field = value
        }

    /**
     * A nullable Boolean gives three states, so null stays distinct from false and callers must
     * handle it on its own.
     */
    var loginWithExternalAuth: Boolean? = null
        get() = field
        set(value) {
            field = value
        }

    var gdpr: RealmGdpr? = null
        get() = field
        set(value) {
            field = value
        }

    var showSearch: Boolean = false
        get() = field
        set(value) {
            field = value
        }

    var showGdpr: Boolean = false
        get() = field
        set(value) {
            field = value
        }

    var hasTenant: Boolean = false
        get() = field
        set(value) {
            field = value
        }

    /**
     * Parameter order differs from field order: secretToken comes after language rather than near
     * accessToken, so positional callers must follow this list, not the declarations above.
     */
    constructor(
        _id: String,
        firstName: String,
        lastName: String,
        mobile: String?,
        username: String,
        notification: RealmUserNotification?,
        accessToken: String,
        numberOfLocksWithinLimit: Boolean,
        hasEkey: Boolean,
        locks: RealmList<RealmUserResponseLock>,
        providerAccess: RealmList<RealmProviderAccess>,
        has2FA: Boolean,
        vibration: Boolean,
        language: String,
        secretToken: String,
        attestToken: String?,
        loginWithExternalAuth: Boolean?,
        gdpr: RealmGdpr?,
        showSearch: Boolean,
        showGdpr: Boolean,
        hasTenant: Boolean
    ) : this() {
        this._id = _id
        this.firstName = firstName
        this.lastName = lastName
        this.mobile = mobile
        this.username = username
        this.notification = notification
        this.accessToken = accessToken
        this.numberOfLocksWithinLimit = numberOfLocksWithinLimit
        this.hasEkey = hasEkey
        this.locks = locks
        this.providerAccess = providerAccess
        this.has2FA = has2FA
        this.vibration = vibration
        this.language = language
        this.secretToken = secretToken
        this.attestToken = attestToken
        this.loginWithExternalAuth = loginWithExternalAuth
        this.gdpr = gdpr
        this.showSearch = showSearch
        this.showGdpr = showGdpr
        this.hasTenant = hasTenant
    }
}
