// Stands in for Realm Java's io.realm.RealmConfiguration (stubs/realm): which store a Realm opens
// (its name), the key, the schema version and migration, and the classes its modules allow.
package io.realm;

import io.realm.annotations.RealmModule;
import java.util.HashSet;
import java.util.Set;

/**
 * Unlike Realm, whose Builder constructor throws unless Realm.init has run, nothing here checks
 * that; the stub's Realm.getInstance does.
 */
public class RealmConfiguration {
    final String name;
    final byte[] key;
    final long schemaVersion;
    final RealmMigration migration;
    final Set<Class<?>> classes;

    private RealmConfiguration(Builder b) {
        name = b.name;
        key = b.key;
        schemaVersion = b.schemaVersion;
        migration = b.migration;
        classes = b.classes;
    }

    public String getRealmFileName() {
        return name;
    }

    public static class Builder {
        private String name = "default.realm";
        private byte[] key;
        private long schemaVersion;
        private RealmMigration migration;
        private Set<Class<?>> classes = new HashSet<>();

        public Builder name(String name) {
            if (name == null || name.isEmpty()) throw new IllegalArgumentException("A non-empty filename must be provided");
            this.name = name;
            return this;
        }

        public Builder encryptionKey(byte[] key) {
            if (key == null || key.length != 64) throw new IllegalArgumentException("The provided key must be 64 bytes.");
            this.key = key.clone();
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            if (schemaVersion < 0) throw new IllegalArgumentException("Realm schema version numbers must be 0 (zero) or higher.");
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        public Builder modules(Object baseModule, Object... additionalModules) {
            classes = new HashSet<>();
            addModule(baseModule);
            for (Object module : additionalModules) addModule(module);
            return this;
        }

        private void addModule(Object module) {
            RealmModule annotation = module.getClass().getAnnotation(RealmModule.class);
            if (annotation == null) throw new IllegalArgumentException(module.getClass() + " is not a RealmModule.");
            classes.addAll(java.util.Arrays.asList(annotation.classes()));
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
