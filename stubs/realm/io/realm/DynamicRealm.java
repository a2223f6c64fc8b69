// Stands in for Realm Java's io.realm.DynamicRealm (stubs/realm): what a RealmMigration is handed.
// The in-memory store keeps no schema of its own, so there is nothing on it to change.
package io.realm;

public class DynamicRealm {
    DynamicRealm() {
    }
}
