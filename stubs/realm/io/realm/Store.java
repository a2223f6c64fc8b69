// Part of stubs/realm, the in-memory stand-in for Realm Java: the data of one Realm file (its path).
// Each stored class keeps its rows in insertion order, keyed by the @PrimaryKey field where the class
// has one. Objects go in and out as deep copies, so a caller never holds a stored row by accident;
// nested objects and lists are stored inside the row that holds them.
package io.realm;

import io.realm.annotations.PrimaryKey;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Store {
    private static final Map<String, Store> STORES = new HashMap<>();

    final byte[] key;
    long schemaVersion;
    private Map<Class<?>, LinkedHashMap<Object, Object>> tables = new HashMap<>();

    private Store(byte[] key, long schemaVersion) {
        this.key = key;
        this.schemaVersion = schemaVersion;
    }

    static synchronized Store open(RealmConfiguration config, String path) {
        Store store = STORES.get(path);
        if (store == null) {
            store = new Store(config.key, config.schemaVersion);
            STORES.put(path, store);
        }
        if (!java.util.Arrays.equals(store.key, config.key)) {
            throw new IllegalArgumentException("Realm file decryption failed: " + config.name);
        }
        if (config.schemaVersion < store.schemaVersion) {
            throw new IllegalArgumentException("Provided schema version " + config.schemaVersion
                    + " is less than last set version " + store.schemaVersion + ".");
        }
        if (config.schemaVersion > store.schemaVersion) {
            if (config.migration == null) throw new IllegalStateException("Migration is required for " + config.name);
            config.migration.migrate(new DynamicRealm(), store.schemaVersion, config.schemaVersion);
            store.schemaVersion = config.schemaVersion;
        }
        return store;
    }

    synchronized Map<Class<?>, LinkedHashMap<Object, Object>> snapshot() {
        Map<Class<?>, LinkedHashMap<Object, Object>> copy = new HashMap<>();
        for (Map.Entry<Class<?>, LinkedHashMap<Object, Object>> e : tables.entrySet()) {
            copy.put(e.getKey(), new LinkedHashMap<>(e.getValue()));
        }
        return copy;
    }

    synchronized void restore(Map<Class<?>, LinkedHashMap<Object, Object>> snapshot) {
        tables = snapshot;
        for (LinkedHashMap<Object, Object> table : tables.values()) {
            for (Object row : table.values()) if (row instanceof RealmObject) ((RealmObject) row).deletedFromRealm = false;
        }
    }

    synchronized void upsert(Object object, boolean requirePrimaryKey) {
        Field pk = primaryKey(object.getClass());
        if (pk == null && requirePrimaryKey) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
        Object row = copy(object, new IdentityHashMap<>());
        Object id = pk == null ? new Object() : read(row, pk.getName());
        if (pk != null && id == null) throw new IllegalArgumentException("Primary key " + pk.getName() + " is null");
        tables.computeIfAbsent(object.getClass(), c -> new LinkedHashMap<>()).put(id, row);
    }

    synchronized <E> List<E> rows(Class<E> clazz) {
        List<E> rows = new ArrayList<>();
        LinkedHashMap<Object, Object> table = tables.get(clazz);
        if (table != null) for (Object row : table.values()) rows.add(clazz.cast(row));
        return rows;
    }

    synchronized void remove(Class<?> clazz, Collection<?> rows) {
        LinkedHashMap<Object, Object> table = tables.get(clazz);
        if (table == null) return;
        for (Object row : rows) {
            if (table.values().removeIf(stored -> stored == row) && row instanceof RealmObject) {
                ((RealmObject) row).deletedFromRealm = true;
            }
        }
    }

    synchronized void clear(Class<?> clazz) {
        LinkedHashMap<Object, Object> table = tables.remove(clazz);
        if (table == null) return;
        for (Object row : table.values()) {
            if (row instanceof RealmObject) ((RealmObject) row).deletedFromRealm = true;
        }
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field f : fields(clazz)) if (f.isAnnotationPresent(PrimaryKey.class)) return f;
        return null;
    }

    static Object read(Object row, String fieldName) {
        for (Field f : fields(row.getClass())) {
            if (f.getName().equals(fieldName)) {
                try {
                    return f.get(row);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + fieldName + "' in " + row.getClass());
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != Object.class && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())) continue;
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    /** Copies a stored object and everything it holds; values that cannot change are shared. */
    @SuppressWarnings("unchecked")
    static <E> E copy(E value, Map<Object, Object> seen) {
        if (value == null) return null;
        if (value instanceof byte[]) return (E) ((byte[]) value).clone();
        if (value instanceof Collection) {
            List<Object> items = new ArrayList<>();
            for (Object item : (Collection<Object>) value) items.add(copy(item, seen));
            return (E) new RealmList<>(items);
        }
        if (!(value instanceof RealmModel)) return value;
        Object done = seen.get(value);
        if (done != null) return (E) done;
        try {
            Constructor<?> constructor = value.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            Object copy = constructor.newInstance();
            seen.put(value, copy);
            for (Field f : fields(value.getClass())) f.set(copy, copy(f.get(value), seen));
            return (E) copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot copy " + value.getClass(), e);
        }
    }
}
