// Stands in for Realm Java's io.realm.RealmQuery (stubs/realm): rows of one class filtered by field
// values, read by reflection from the stored objects.
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<E> rows;

    RealmQuery(Realm realm, Class<E> clazz, List<E> rows) {
        this.realm = realm;
        this.clazz = clazz;
        this.rows = rows;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        List<E> matching = new ArrayList<>();
        for (E row : rows) {
            if (Objects.equals(Store.read(row, fieldName), value)) matching.add(row);
        }
        return new RealmQuery<>(realm, clazz, matching);
    }

    public E findFirst() {
        return rows.isEmpty() ? null : rows.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, clazz, rows);
    }
}
