/*
 * Persists an enabled flag and an optional access token; with no primary key, several such rows
 * can exist side by side.
 */
package co.bratezo.wrapper_plugin.db.model

import io.realm.RealmObject

open class RealmBiometricSession() : RealmObject() {
    var isEnabled = false

    var accessToken: String? = null

    constructor(
        isEnabled: Boolean,
        accessToken: String? = null,
    ) : this() {
        this.isEnabled = isEnabled
        this.accessToken = accessToken
    }
}
