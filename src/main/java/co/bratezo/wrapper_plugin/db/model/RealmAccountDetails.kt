/*
 * Stores an account's first and last name, email and picture link as a Realm object.
 */
package co.bratezo.wrapper_plugin.db.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * Model class to persist account details
 */
open class RealmAccountDetails() : RealmObject() {

    /**
     * Every instance starts with this same key, so the table can hold at most one saved row of
     * this type.
     */
    @PrimaryKey
    var pKey = "realmAccountDetails"

    var firstName: String? = null

    var lastName: String? = null

    var email: String? = null

    var pictureUrl: String? = null

    /**
     * Builds a filled object; Realm itself needs the empty constructor.
     */
    constructor(
        firstName: String?,
        lastName: String?,
        email: String?,
        pictureUrl: String?,
    ) : this() {
        this.firstName = firstName
        this.lastName = lastName
        this.email = email
        this.pictureUrl = pictureUrl
    }
}
