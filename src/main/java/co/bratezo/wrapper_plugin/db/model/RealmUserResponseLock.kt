/*
 * Stores one lock reference as a Realm object keyed by _id, with an optional product type;
 * RealmUserResponse keeps these in its locks list.
 */
package co.bratezo.wrapper_plugin.db.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class RealmUserResponseLock() : RealmObject() {
    var pKey = "realmUserResponseLock"

    @PrimaryKey
    var _id: String = ""

    var manufacturerProductType: String? = null
        get() = field
        set(value) {
            field = value
        }

    constructor(_id: String, manufacturerProductType: String?) : this() {
        this._id = _id
        this.manufacturerProductType = manufacturerProductType
    }
}
