// Stands in for Realm Java's io.realm.RealmObject (stubs/realm). An object read from a Realm stops
// being valid once its row is deleted; an object never stored is always valid.
package io.realm;

public abstract class RealmObject implements RealmModel {
    transient boolean deletedFromRealm;

    public final boolean isValid() {
        return !deletedFromRealm;
    }
}
