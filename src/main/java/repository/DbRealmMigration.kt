package repository

import io.realm.DynamicRealm
import io.realm.FieldAttribute
import repository.RealmMigration

class DbRealmMigration : RealmMigration {

    /**
     * Each step runs only when version equals its number and then increments it, so an old file
     * passes through every later step in order. Versions below 19 match no step. The blocks must
     * stay in ascending order.
     */
    override fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {
        var version = oldVersion
        StringBuilder().apply {
            append("DbRealmMigration = oldVersion: $oldVersion, newVersion: $newVersion")
        }

        val schema = realm.schema

        if (version == 19L) {
            // If the lookup yields null, the ?. skips the change but version is still incremented.
            val property = schema.e("RealmUserResponseLock")
                ?.addField("manufacturerProductType", String::class.java)
            property?.o("manufacturerProductType",true)
            version++
        }

        if(version == 20L) {
            val property = schema.e("RealmExtendedKey")
                ?.addField("enabledForBackgroundUnlock", Boolean::class.java)
            property?.o("enabledForBackgroundUnlock",true)

            version++
        }

        if (version == 21L) {
            schema.c("RealmGdpr")
                .addField("pKey", String::class.java, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED)
                .addField("agreedAt", String::class.java)
                .addField("version", String::class.java)
            // This looks up RealmGdpr just after it was added above; the !! throws if that lookup
            // yields null.
            schema.e("RealmUserResponse")
                ?.b("gdpr", schema.e("RealmGdpr")!!)
            version++
        }

        if (version == 22L) {
            schema.e("RealmUserResponse")?.addField("showSearch", Boolean::class.java)
            version++
        }

        if (version == 23L) {
            schema.e("RealmUserResponse")?.addField("showGdpr", Boolean::class.java)
            version++
        }

        if (version == 24L) {
            // Every call in this step sits behind an !m check on the same field, so running it on
            // an already converted schema repeats none of them.
            schema.e("RealmDeviceConfiguration")?.apply {
                if (!m("uuid")) p("uuid", true)
            }

            schema.e("RealmExtendedActivityLog")?.apply {
                if (!m("uuid")) p("uuid", true)
                if (!m("logType")) p("logType", true)
            }

            schema.e("RealmExtendedKey")?.apply {
                if (!m("_id")) p("_id", true)
                if (!m("lockName")) p("lockName", true)
            }

            schema.e("RealmLegacyPairingData")?.apply {
                if (!m("lockName")) p("lockName", true)
                if (!m("adminPassword")) p("adminPassword", true)
                if (!m("aesKeyStr")) p("aesKeyStr", true)
                if (!m("legacyAdminPassword")) p("legacyAdminPassword", true)
                if (!m("adminKeyboardPassword")) p("adminKeyboardPassword", true)
                if (!m("legacyUnlockKey")) p("legacyUnlockKey", true)
                if (!m("lockData")) p("lockData", true)
                if (!m("lockMac")) p("lockMac", true)
                if (!m("lockFlagPos")) p("lockFlagPos", true)
                if (!m("lockVersionString")) p("lockVersionString", true)
                if (!m("pwdInfo")) p("pwdInfo", true)
                if (!m("unlockKey")) p("unlockKey", true)
            }

            schema.e("RealmProviderAccess")?.apply {
                if (!m("_id")) p("_id", true)
                if (!m("channel")) p("channel", true)
            }

            schema.e("RealmUserResponse")?.apply {
                if (!m("_id")) p("_id", true)
                if (!m("firstName")) p("firstName", true)
                if (!m("lastName")) p("lastName", true)
                if (!m("username")) p("username", true)
                if (!m("accessToken")) p("accessToken", true)
                if (!m("language")) p("language", true)
                if (!m("secretToken")) p("secretToken", true)
            }

            schema.e("RealmUserResponseLock")?.apply {
                if (!m("_id")) p("_id", true)
            }

            version++
        }

        if (version == 25L) {
            schema.e("RealmExtendedKey")?.apply {
                addField("lockNameInServer", String::class.java)
                // The guard runs after addField on the same field name.
                if (!m("lockNameInServer")) p("lockNameInServer", true)
            }
            version++
        }

        if (version == 26L) {
            schema.e("RealmUserResponse")?.apply {
                addField("hasTenant", Boolean::class.java)
                if (!m("hasTenant")) p("hasTenant", true)
            }
            version++
        }

        if (version == 27L) {
            schema.c("RealmBiometricSession")
                .addField("isEnabled", Boolean::class.java)
                .addField("accessToken", String::class.java)
            version++
        }

        if (version == 28L) {
            // This runs on the version-28 data before the RealmExtendedKey schema below is changed
            // and gains stringKey.
            val realmQuery = realm.C0("RealmExtendedKey").k()
            realmQuery.b()

            schema.e("RealmExtendedKey")?.apply {
                n("adminKey")
                n("password")
                n("gmtOffset")
                addField("stringKey", String::class.java)
            }
            version++
        }

        if (version == 29L) {
            // This version needs no schema change, but the step still advances it so that step 30
            // runs.
            version++
        }

        // This is the last step and it does not increment version.
        if (version == 30L) {
            schema.p("RealmDeviceSettings")
            schema.e("RealmExtendedKey")?.apply {
                n("enabledForBackgroundUnlock")
            }
        }
    }

    /**
     * Every instance equals every other instance.
     */
    override fun equals(other: Any?): Boolean {
        return other is DbRealmMigration
    }

    override fun hashCode(): Int {
        // The value is constant, so equal instances always hash alike.
        return 37
    }
}
