// Stands in for Realm Java's io.realm.RealmList (stubs/realm): a list field of a stored object,
// copied element by element when the object goes in or out of a Realm.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

public class RealmList<E> extends ArrayList<E> {
    public RealmList() {
        super();
    }

    @SafeVarargs
    public RealmList(E... objects) {
        super(java.util.Arrays.asList(objects));
    }

    RealmList(Collection<E> objects) {
        super(objects);
    }
}
