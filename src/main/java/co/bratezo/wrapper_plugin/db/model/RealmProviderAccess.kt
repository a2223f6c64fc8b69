/*
 * Stores one provider access entry as a Realm object keyed by _id, with an optional user id and
 * account details; RealmUserResponse keeps these in its providerAccess list.
 */
package co.bratezo.wrapper_plugin.db.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class RealmProviderAccess() : RealmObject() {
    var pKey = "realmProviderAccess"

    @PrimaryKey

    var _id: String = ""

    var channel: String = ""
        get() = field
        set(value) {
            field = value
        }

    var account: RealmAccountDetails? = null
        get() = field
        set(value) {
            field = value
        }

    var userId: String? = null
        get() = field
        set(value) {
            field = value
        }

    /**
     * Runs the no-arg constructor that Realm needs first, then sets each field, while pKey keeps
     * its fixed default.
     */
    constructor(_id: String, userId: String?, channel: String, account: RealmAccountDetails?) : this() {
        this._id = _id
        this.channel = channel
        this.userId = userId
        this.account = account
    }
}
