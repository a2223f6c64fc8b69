// Stands in for Realm Java's io.realm.Realm (stubs/realm). Realm's storage core is Android-only native
// code that cannot load on a JVM, so this keeps each configuration's data in memory for the life of
// the process: one store per file (the app's files directory and the configuration name), shared by
// every Realm opened on that file, so an app with a new files directory starts empty. Writes
// happen only inside executeTransaction, which undoes them all when its block throws.
package io.realm;

import android.content.Context;
import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm implements Closeable {
    private static File filesDir;

    final Store store;
    private final RealmConfiguration configuration;
    private boolean inTransaction;
    private boolean closed;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        this.store = Store.open(configuration, getPath());
    }

    public static synchronized void init(Context context) {
        if (context == null) throw new IllegalArgumentException("Non-null context required.");
        filesDir = context.getFilesDir();
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (filesDir == null) throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
        return new Realm(configuration);
    }

    public String getPath() {
        return new File(filesDir, configuration.name).getPath();
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        closed = true;
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    public void executeTransaction(Transaction transaction) {
        checkOpen();
        if (inTransaction) throw new IllegalStateException("The Realm is already in a write transaction.");
        Map<Class<?>, LinkedHashMap<Object, Object>> before = store.snapshot();
        inTransaction = true;
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            store.restore(before);
            throw e;
        } finally {
            inTransaction = false;
        }
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkWritable(object);
        store.upsert(object, true);
        return object;
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        for (RealmModel object : objects) {
            checkWritable(object);
            store.upsert(object, false);
        }
    }

    public <E extends RealmModel> E copyFromRealm(E object) {
        checkOpen();
        return Store.copy(object, new java.util.IdentityHashMap<>());
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) copies.add(copyFromRealm(object));
        return copies;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        checkSchema(clazz);
        return new RealmQuery<>(this, clazz, store.rows(clazz));
    }

    public void delete(Class<? extends RealmModel> clazz) {
        checkInTransaction();
        checkSchema(clazz);
        store.clear(clazz);
    }

    void checkInTransaction() {
        checkOpen();
        if (!inTransaction) throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
    }

    private void checkWritable(RealmModel object) {
        checkInTransaction();
        if (object == null) throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        checkSchema(object.getClass());
    }

    private void checkSchema(Class<?> clazz) {
        if (!configuration.classes.isEmpty() && !configuration.classes.contains(clazz)) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " is not part of the schema for this Realm.");
        }
    }

    private void checkOpen() {
        if (closed) throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
    }
}
