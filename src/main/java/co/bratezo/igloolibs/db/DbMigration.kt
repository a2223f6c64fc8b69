package co.bratezo.igloolibs.db

import io.realm.DynamicRealm
import io.realm.RealmMigration

/**
 * Migration of the store to schema version 24. Version 24 is the oldest schema this library knows,
 * so there is no earlier layout to convert: a store created at an older version keeps its data as it
 * is.
 */
class DbMigration : RealmMigration {
    override fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {
    }
}
