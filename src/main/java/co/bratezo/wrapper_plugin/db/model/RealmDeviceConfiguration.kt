/*
 * Persists a device uuid together with a link to a RealmUserResponse object, under a constant
 * primary key so only one row is kept.
 */
package co.bratezo.wrapper_plugin.db.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class RealmDeviceConfiguration() : RealmObject() {

    @PrimaryKey

    var pKey = "realmDeviceConfiguration"

    var uuid: String = ""

    var currentUser: RealmUserResponse? = null

    constructor(uuid: String, userResponse: RealmUserResponse) : this() {
        this.uuid = uuid
        this.currentUser = userResponse
    }
}
