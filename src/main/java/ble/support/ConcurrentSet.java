/*
 * Keeps a set of items backed by a ConcurrentHashMap, so several threads can add, remove and visit
 * items at once, and an item already present is kept only once.
 */
package ble.support;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class ConcurrentSet<T> {
    public final Set<T> items = Collections.newSetFromMap(new ConcurrentHashMap());

    public final void forEach(Function1<? super T, Unit> fn) {
        Intrinsics.checkNotNullParameter(fn, "fn");
        // The iterator is weakly consistent: items added or removed during the walk may or may not
        // be visited, and no ConcurrentModificationException is thrown.
        Iterator<T> it = this.items.iterator();
        while (it.hasNext()) {
            fn.invoke(it.next());
        }
    }

    public final boolean add(T t) {
        return this.items.add(t);
    }

    public final boolean addAll(Collection<? extends T> element) {
        Intrinsics.checkNotNullParameter(element, "element");
        return this.items.addAll(element);
    }

    public final boolean remove(T t) {
        return this.items.remove(t);
    }
}
