// Stands in for Realm Java's io.realm.RealmMigration (stubs/realm): run when a configuration asks for
// a newer schema version than its store holds.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
