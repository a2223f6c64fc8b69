// Stands in for Realm Java's io.realm.RealmModel (stubs/realm): the marker of storable classes.
package io.realm;

public interface RealmModel {
}
