/*
 * Upgrades the stored Realm schema step by step from the version on disk, editing classes through
 * the DynamicRealm's schema. Each if block handles one version, from 19 to 30, and ends by raising
 * a local counter. The blocks therefore run in order, and a database at version 22 passes through
 * every block from 22 to 30 in one call. Classes that schema.get cannot find are skipped by the
 * safe calls.
 */
package repository

import io.realm.DynamicRealm
import io.realm.FieldAttribute
import io.realm.RealmMigration

class DbRealmMigration : RealmMigration {

    override fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {
        // A local copy lets each block advance it, so the next if sees the version the previous
        // block produced.
        var version = oldVersion
        StringBuilder().apply {
            append("DbRealmMigration = oldVersion: $oldVersion, newVersion: $newVersion")
        }

        val schema = realm.schema

        if (version == 19L) {
            // property holds the class schema after addField, or null when the class is absent, in
            // which case setNullable is skipped as well.
            val property = schema.get("RealmUserResponseLock")
                ?.addField("manufacturerProductType", String::class.java)
            property?.setNullable("manufacturerProductType",true)
            version++
        }

        if(version == 20L) {
            val property = schema.get("RealmExtendedKey")
                ?.addField("enabledForBackgroundUnlock", Boolean::class.java)
            property?.setNullable("enabledForBackgroundUnlock",true)

            version++
        }

        // RealmGdpr is created with a required String primary key before it is linked, since the
        // link below needs the class to exist.
        if (version == 21L) {
            schema.create("RealmGdpr")
                .addField("pKey", String::class.java, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED)
                .addField("agreedAt", String::class.java)
                .addField("version", String::class.java)
            // The !! cannot fail here because RealmGdpr was created just above; the link is only
            // added if RealmUserResponse exists.
            schema.get("RealmUserResponse")
                ?.addRealmObjectField("gdpr", schema.get("RealmGdpr")!!)
            version++
        }

        if (version == 22L) {
            schema.get("RealmUserResponse")?.addField("showSearch", Boolean::class.java)
            version++
        }

        if (version == 23L) {
            schema.get("RealmUserResponse")?.addField("showGdpr", Boolean::class.java)
            version++
        }

        if (version == 24L) {
            // Every call in this step sits behind an !isRequired check on the same field, so running it on
            // an already converted schema repeats none of them.
            schema.get("RealmDeviceConfiguration")?.apply {
                if (!isRequired("uuid")) setRequired("uuid", true)
            }

            schema.get("RealmExtendedActivityLog")?.apply {
                if (!isRequired("uuid")) setRequired("uuid", true)
                if (!isRequired("logType")) setRequired("logType", true)
            }

            schema.get("RealmExtendedKey")?.apply {
                if (!isRequired("_id")) setRequired("_id", true)
                if (!isRequired("lockName")) setRequired("lockName", true)
            }

            schema.get("RealmLegacyPairingData")?.apply {
                if (!isRequired("lockName")) setRequired("lockName", true)
                if (!isRequired("adminPassword")) setRequired("adminPassword", true)
                if (!isRequired("aesKeyStr")) setRequired("aesKeyStr", true)
                if (!isRequired("legacyAdminPassword")) setRequired("legacyAdminPassword", true)
                if (!isRequired("adminKeyboardPassword")) setRequired("adminKeyboardPassword", true)
                if (!isRequired("legacyUnlockKey")) setRequired("legacyUnlockKey", true)
                if (!isRequired("lockData")) setRequired("lockData", true)
                if (!isRequired("lockMac")) setRequired("lockMac", true)
                if (!isRequired("lockFlagPos")) setRequired("lockFlagPos", true)
                if (!isRequired("lockVersionString")) setRequired("lockVersionString", true)
                if (!isRequired("pwdInfo")) setRequired("pwdInfo", true)
                if (!isRequired("unlockKey")) setRequired("unlockKey", true)
            }

            schema.get("RealmProviderAccess")?.apply {
                if (!isRequired("_id")) setRequired("_id", true)
                if (!isRequired("channel")) setRequired("channel", true)
            }

            schema.get("RealmUserResponse")?.apply {
                if (!isRequired("_id")) setRequired("_id", true)
                if (!isRequired("firstName")) setRequired("firstName", true)
                if (!isRequired("lastName")) setRequired("lastName", true)
                if (!isRequired("username")) setRequired("username", true)
                if (!isRequired("accessToken")) setRequired("accessToken", true)
                if (!isRequired("language")) setRequired("language", true)
                if (!isRequired("secretToken")) setRequired("secretToken", true)
            }

            schema.get("RealmUserResponseLock")?.apply {
                if (!isRequired("_id")) setRequired("_id", true)
            }

            version++
        }

        if (version == 25L) {
            // addField runs unconditionally, while the required flag is set only when the new
            // field is not already required.
            schema.get("RealmExtendedKey")?.apply {
                addField("lockNameInServer", String::class.java)
                if (!isRequired("lockNameInServer")) setRequired("lockNameInServer", true)
            }
            version++
        }

        if (version == 26L) {
            schema.get("RealmUserResponse")?.apply {
                addField("hasTenant", Boolean::class.java)
                if (!isRequired("hasTenant")) setRequired("hasTenant", true)
            }
            version++
        }

        if (version == 27L) {
            // Creates a new class with no primary key; this block touches no existing data.
            schema.create("RealmBiometricSession")
                .addField("isEnabled", Boolean::class.java)
                .addField("accessToken", String::class.java)
            version++
        }

        if (version == 28L) {
            // All RealmExtendedKey objects are deleted before their fields change, so no stored
            // key keeps values for the removed fields or lacks stringKey; after this step the
            // class is empty.
            val realmQuery = realm.where("RealmExtendedKey").findAll()
            realmQuery.deleteAllFromRealm()

            schema.get("RealmExtendedKey")?.apply {
                removeField("adminKey")
                removeField("password")
                removeField("gmtOffset")
                addField("stringKey", String::class.java)
            }
            version++
        }

        // Version 29 needs no schema change but still advances the counter, so a database at 29
        // reaches the step for 30.
        if (version == 29L) {
            version++
        }

        // The last step does not raise version, as no later block follows; it drops the whole
        // RealmDeviceSettings class and the background unlock field added in the version 20 step.
        if (version == 30L) {
            schema.remove("RealmDeviceSettings")
            schema.get("RealmExtendedKey")?.apply {
                removeField("enabledForBackgroundUnlock")
            }
        }
    }

    /**
     * Any two DbRealmMigration instances compare equal, and hashCode returns one constant so equal
     * objects share a hash.
     */
    override fun equals(other: Any?): Boolean {
        return other is DbRealmMigration
    }

    override fun hashCode(): Int {
        return 37
    }
}
