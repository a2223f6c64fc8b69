/*
 * Persists claim and unlock notification flags in a Realm object whose constant primary key allows
 * one stored row.
 */
package co.bratezo.wrapper_plugin.db.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class RealmEkeyNotification() : RealmObject() {

    @PrimaryKey
    var pKey = "realmEKeyNotification"

    var claim: Boolean = false

    var unlock: Boolean = false

    constructor(claim: Boolean, unlock: Boolean) : this() {
        this.claim = claim
        this.unlock = unlock
    }
}
