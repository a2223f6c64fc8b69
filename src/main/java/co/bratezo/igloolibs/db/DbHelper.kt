/*
 * Opens an encrypted Realm database and offers reactive read, write and delete calls for device
 * configuration, keys, logs, legacy pairing data and device settings. The constructor first builds
 * the Realm key: an RSA key pair kept in the Android keystore wraps a random 64-byte secret stored
 * in shared preferences, and each start unwraps it again. Every operation is deferred inside a
 * Completable or Single, opens its own Realm instance on subscription and closes it through use.
 * Reads copy objects out of Realm so they stay usable after the instance closes.
 */
package co.bratezo.igloolibs.db

import android.content.Context
import android.security.KeyPairGeneratorSpec
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import co.bratezo.igloolibs.BuildConfig
import co.bratezo.igloolibs.error.WrapperException
import co.bratezo.igloolibs.model.DeviceConfiguration
import co.bratezo.igloolibs.model.MergedKey
import co.bratezo.legacy.ble.LegacyPairingData
import co.bratezo.wrapper_plugin.db.model.RealmAccountDetails
import co.bratezo.wrapper_plugin.db.model.RealmAirbnbEmailNotification
import co.bratezo.wrapper_plugin.db.model.RealmDeviceConfiguration
import co.bratezo.wrapper_plugin.db.model.RealmDeviceSettings
import co.bratezo.wrapper_plugin.db.model.RealmEkeyNotification
import co.bratezo.wrapper_plugin.db.model.RealmExtendedKey
import co.bratezo.wrapper_plugin.db.model.RealmGdpr
import co.bratezo.wrapper_plugin.db.model.RealmLegacyPairingData
import co.bratezo.wrapper_plugin.db.model.RealmProviderAccess
import co.bratezo.wrapper_plugin.db.model.RealmUserNotification
import co.bratezo.wrapper_plugin.db.model.RealmUserResponse
import co.bratezo.wrapper_plugin.db.model.RealmUserResponseLock
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmQuery
import io.realm.RealmResults
import io.realm.annotations.RealmModule
import timber.log.Timber
import java.math.BigInteger
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.PublicKey
import java.security.SecureRandom
import java.util.Arrays
import java.util.Calendar
import javax.crypto.Cipher
import javax.security.auth.x500.X500Principal

class DbHelper(
    context: Context,
    customName: String
) {
    companion object

    /**
     * Built once in init and reused by every getRealm call. The schema version and DbMigration
     * must move together: raising the stored schema without a matching migration step makes
     * Realm.getInstance fail on devices holding older files.
     */
    var realmConfig: RealmConfiguration

    init {
        // Realm.init must run before the builder and before getInstance, so it comes first in the
        // constructor.
        Realm.init(context)
        this.realmConfig = RealmConfiguration.Builder().name(customName)
            .schemaVersion(24L)
            .encryptionKey(loadEncryptionKey(context))
            .modules(ApiRealmModule())
            .migration(DbMigration()).build()
        if (BuildConfig.DEBUG) {
            // Opening and closing one instance here also runs the migration and checks the
            // encryption key at construction time, though only in debug builds.
            Timber.d("REALM PATH: " + getRealm().use { it.path })
        }
    }

    /**
     * Each call returns a new reference-counted instance that the caller must close; every caller
     * here wraps it in use.
     */
    private fun getRealm(): Realm {
        return Realm.getInstance(this.realmConfig)
    }

    /**
     * @return 64 bytes encryption key
     */
    private fun loadEncryptionKey(context: Context): ByteArray {
        // Holds the Base64 text of the RSA-encrypted secret, whether freshly made or read back
        // from shared preferences.
        var encrypted: String?
        val encryptionKeyName = "DB_ENCRYP_KEY"

        // The Android keystore keeps the RSA private key inside the platform, so only the wrapped
        // secret is ever written to app storage.
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)

        var privateKey: PrivateKey?
        var publicKey: PublicKey?

        // Generate RSA Keys

        if (!keyStore.containsAlias(encryptionKeyName)) { // keystore does NOT have alias, create new one
            Timber.d("Keystore does not contain key alias. Creating new one.")
            // Runs only on first use or after the alias has been removed; later calls reuse the
            // stored pair.
            val generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore")

            // KeyGenParameterSpec exists from API 23; older devices need the deprecated
            // KeyPairGeneratorSpec with a self-signed certificate.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                val builder = KeyGenParameterSpec.Builder(
                    encryptionKeyName,
                    KeyProperties.PURPOSE_DECRYPT or KeyProperties.PURPOSE_ENCRYPT
                )
                    .setBlockModes(KeyProperties.BLOCK_MODE_ECB)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)

                // ECB mode with PKCS#1 padding is declared here because the keystore allows only
                // the modes and paddings set at generation, and both ciphers below use exactly
                // "RSA/ECB/PKCS1Padding".
                generator.initialize(builder.build())
            } else {
                val startDate = Calendar.getInstance()
                val endDate = Calendar.getInstance()
                // Example: a key created today gets a certificate valid from now until the same
                // day 20 years later.
                endDate.add(Calendar.YEAR, 20)

                val builder = KeyPairGeneratorSpec.Builder(context)
                    .setAlias(encryptionKeyName)
                    .setSerialNumber(BigInteger.ONE)
                    .setSubject(X500Principal("CN=" + encryptionKeyName + "CA Certificate"))
                    .setStartDate(startDate.time)
                    .setEndDate(endDate.time)

                generator.initialize(builder.build())
            }

            val keyPair = generator.generateKeyPair()
            privateKey = keyPair.private
            publicKey = keyPair.public
        } else { // keystore does contain alias
            Timber.d("Retrieved existing key alias from keystore.")

            // The cast assumes the alias holds a private key entry, which is how the generator
            // above stores it.
            privateKey = keyStore.getKey(encryptionKeyName, null) as PrivateKey
            val certificate = keyStore.getCertificate(encryptionKeyName)
            publicKey = certificate.publicKey
        }

        // The preferences file and the entry inside it both use the alias name as their key.
        var sharedPreferences = context.getSharedPreferences(encryptionKeyName, Context.MODE_PRIVATE)

        // Create and save own DB encryption key
        if (!sharedPreferences.contains(encryptionKeyName)) {
            Timber.d("Could not find encrypted DB Key in Shared Pref, creating a new one.")

            // 64 bytes matches the key length Realm's encryptionKey expects.
            val secret = ByteArray(64)
            SecureRandom().nextBytes(secret)
            Timber.d("Generated new random DB Encryption Key")

            val inputCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")!!
            inputCipher.init(Cipher.ENCRYPT_MODE, publicKey)

            // PKCS#1 padding adds 11 bytes of overhead, so a 64-byte secret fits in a single RSA
            // block for the usual RSA key sizes. The ciphertext is as long as the RSA modulus and
            // is Base64-encoded so it can be kept as a string.
            encrypted = Base64.encodeToString(inputCipher.doFinal(secret), Base64.DEFAULT)
            sharedPreferences.edit().putString(encryptionKeyName, encrypted).apply()

            Timber.d("Encrypted DB Encryption Key and saved to shared pref: $encrypted")

        } else {
            encrypted = sharedPreferences.getString(encryptionKeyName, null).toString()

            Timber.d("Found Encrypted DB Encryption Key from shared pref: $encrypted")
        }

        // decrypt using RSA
        val outCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        // If the key pair was regenerated while the preferences still hold text wrapped by an
        // earlier pair, decryption with the new private key throws and the constructor fails.
        outCipher.init(Cipher.DECRYPT_MODE, privateKey)

        // decrypted data
        Timber.d("Encrypted DB encryption size: " + Base64.decode(encrypted, Base64.DEFAULT).size)

        val decrypted = outCipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT))
        Timber.d("Successfully decrypted encryption key")

        if (decrypted.size > 64) {
            return Arrays.copyOfRange(decrypted, 0, 63)
        }
        return decrypted
    }

    /*** --------------------------------- DATABASE OPERATIONS ---------------------------------  ***/

    /**** DEVICE CONFIGURATION ****/

    fun saveDeviceConfiguration2(deviceConfiguration: DeviceConfiguration): Completable {
        // Nothing runs until subscription. The trampoline scheduler keeps the work on the
        // subscribing thread.
        return Completable.fromCallable {
            Timber.d("saveDeviceConfiguration() = deviceConfiguration: " + deviceConfiguration.toString())
            // copyToRealmOrUpdate replaces the stored row that has the same primary key, or
            // inserts a new one.
            getRealm().use { realm ->
                realm.executeTransaction { activeRealm ->
                    activeRealm.copyToRealmOrUpdate(DeviceConfigurationMapper.toRealm(deviceConfiguration))
                }
            }
        }.subscribeOn(Schedulers.trampoline())
    }

    fun getDeviceConfiguration2(): Single<DeviceConfiguration> {
        // Realm.getInstance is called on subscription, so the instance is opened and closed on the
        // subscribing thread, as Realm requires.
        return Single.create { emitter ->
            Timber.d("START = getDeviceConfiguration()")
            getRealm().use { realm ->
                val config = realm.where(RealmDeviceConfiguration::class.java).findFirst()

                if (config == null) {
                    // An empty table is reported as an error, not as an empty value, so callers
                    // must handle onError on first launch.
                    emitter.onError(WrapperException.DatabaseException("No device configuration found."))
                } else if (config.isValid()) {
                    // The copy is taken before the use block closes the instance. A managed object
                    // read after close would be unusable.
                    lateinit var deviceConfig: DeviceConfiguration
                    realm.executeTransaction { activeRealm ->
                        deviceConfig = DeviceConfigurationMapper.fromRealm(activeRealm.copyFromRealm(config))
                    }
                    // Skips the emission when the subscriber has already disposed.
                    if (!emitter.isDisposed) {
                        emitter.onSuccess(deviceConfig)
                    }
                } else {
                    // A throw inside Single.create is passed to the subscriber as an error. The
                    // use block still closes the Realm.
                    throw WrapperException.DatabaseException("Device configuration invalid.")
                }
            }
            Timber.d("FINISHED = getDeviceConfiguration()")
        }.subscribeOn(Schedulers.trampoline())
    }

    /**** IGLOO KEY ****/

    fun saveIglooKey2(key: MergedKey): Completable {
        return Completable.fromCallable {
            Timber.d("saveIglooKey() = key: " + key.lockName)
            getRealm().use { realm ->
                realm.executeTransaction { activeRealm ->
                    activeRealm.copyToRealmOrUpdate(IglooKeyMapper.toRealm(key))
                }
            }
        }.subscribeOn(Schedulers.trampoline())
    }

    /**
     * Same upsert as saveIglooKey2, but the quick-unlock flag is set on the mapped object so it
     * overrides whatever the mapper produced.
     */
    fun saveIglooKeyWithQuickUnlock(key: MergedKey, quickUnlockedEnabled: Boolean): Completable {
        return Completable.fromCallable {
            Timber.d("saveIglooKey() = key: " + key.toString() + ", quickUnlockedEnabled: " + quickUnlockedEnabled)
            getRealm().use { realm ->
                realm.executeTransaction { activeRealm ->
                    val realmKey = IglooKeyMapper.toRealm(key)
                    realmKey.quickUnlockEnabled = quickUnlockedEnabled
                    activeRealm.copyToRealmOrUpdate(realmKey)
                }
            }
        }.subscribeOn(Schedulers.trampoline())
    }

    fun deleteIglooKey2(key: MergedKey): Completable {
        return Completable.fromCallable {
            Timber.d("deleteIglooKey() = key: $key")
            getRealm().use { realm ->
                val query: RealmQuery<RealmExtendedKey> = realm.where(RealmExtendedKey::class.java)
                // Matches on the _id field only; the rest of the MergedKey is ignored.
                val results: RealmResults<RealmExtendedKey> = query.equalTo("_id", key._id).findAll()

                if (results.size > 1) {
                    // Duplicates are only logged; the transaction below removes every match.
                    Timber.w("More than one key has been found. Deleting all keys")
                }

                // Deleting an empty result set is a no-op, so a missing key completes without
                // error.
                realm.executeTransaction { results.deleteAllFromRealm() }
            }
        }.subscribeOn(Schedulers.trampoline())
    }

    fun deleteIglooKeyById(_id: String): Completable {
        return Completable.fromCallable {
            Timber.d("deleteIglooKey() = _id: $_id")
            getRealm().use { realm ->
                val results = realm.where(RealmExtendedKey::class.java).equalTo("_id", _id).findAll()
                realm.executeTransaction { results.deleteAllFromRealm() }
            }
        }.subscribeOn(Schedulers.trampoline())
    }

    /**
     * Fails with DatabaseException when no row has this _id or when the row is no longer valid.
     */
    fun getIglooKey(_id: String): Single<MergedKey> {
        return Single.fromCallable {
            Timber.d("getIglooKey() = _id: $_id")
            lateinit var key: MergedKey

            getRealm().use { realm ->
                val realmKey = realm.where(RealmExtendedKey::class.java).equalTo("_id", _id).findFirst()
                    ?: throw WrapperException.DatabaseException("No key found.")
                if (realmKey.isValid()) {
                    // copyFromRealm detaches the row before conversion, so the returned MergedKey
                    // stays usable after close.
                    realm.executeTransaction { activeRealm -> key = activeRealm.copyFromRealm(realmKey).toMergedKey() }
                } else {
                    throw WrapperException.DatabaseException("Key invalid.")
                }
            }
            Timber.d("iglooKey: " + key.toString())
            // retry(2) resubscribes after a failure, so a missing key is looked up three times
            // before the error reaches the caller.
            key
        }.subscribeOn(Schedulers.trampoline()).retry(2)
    }

    /**** LOGS ****/

    fun saveLogs2(logs: Collection<LogEntry>): Completable {
        // This log line and the empty check run when the method is called, not on subscription.
        Timber.d("saveLogs() = logs: " + logs.toString())
        if (logs.isEmpty()) {
            // An empty collection completes at once without opening Realm.
            return Completable.complete()
        }
        return Completable.fromCallable {
            // insertOrUpdate writes the whole collection in one transaction, so either all entries
            // are stored or none.
            getRealm().use { realm -> realm.executeTransaction { activeRealm -> activeRealm.insertOrUpdate(logs) } }
        }.subscribeOn(Schedulers.trampoline())
    }

    /**
     * No sort is applied, so "first" follows the order Realm returns for the query. A null logType
     * matches all types.
     */
    fun getFirstNLogs(n: Int, logType: LogEntry.LogType? = null): Single<List<LogEntry>> {
        return Single.fromCallable {
            Timber.d("getFirstNLogs() = n: $n, logType = ${logType?.name}")
            var logs: List<LogEntry>? = null

            getRealm().use { realm ->
                val query: RealmQuery<LogEntry> = realm.where(LogEntry::class.java)

                val intermediateResults: RealmResults<LogEntry> = if (logType == null) {
                    query.findAll()
                } else {
                    // Log types are stored as their enum name strings, so the filter compares
                    // against name.
                    query.equalTo("logType", logType.name).findAll()
                }

                // Example: n = 10 with 4 matching rows takes 4; n = 0 yields an empty list. A
                // negative n makes take throw.
                val list = intermediateResults.take(Math.min(n, intermediateResults.size))

                // With no rows, logs stays null and the method returns an empty list.
                if (list.isNotEmpty()){
                    realm.executeTransaction { activeRealm -> logs = activeRealm.copyFromRealm(list) }
                }
            }
            if (logType == null) {
                Timber.d("logs: $logs")
            }
            logs ?: listOf()
        }.subscribeOn(Schedulers.trampoline())
    }

    /**
     * Each entry is matched by uuid, with one query and one transaction per entry. Entries with no
     * stored match delete nothing, and an empty collection still opens Realm but writes nothing.
     */
    fun deleteLogs(logs: Collection<LogEntry>): Completable {
        return Completable.fromCallable {
            Timber.d("deleteLogs() = logs: " + logs.toString())
            var count = 0
            getRealm().use { realm ->
                for (log in logs) {
                    val results = realm.where(LogEntry::class.java).equalTo("uuid", log.uuid).findAll()

                    realm.executeTransaction { _ ->
                        count += results.size
                        results.deleteAllFromRealm()
                    }
                }
            }
        }.subscribeOn(Schedulers.trampoline())
    }

    /**** LEGACY PAIRING DATA ****/

    fun saveLegacyPairingData2(data: LegacyPairingData): Completable {
        return Completable.fromCallable {
            Timber.d("saveLegacyPairingData() = data: $data")
            getRealm().use { realm ->
                val pairingData = LegacyPairingDataMapper.toRealm(data)
                realm.executeTransaction { activeRealm -> activeRealm.copyToRealmOrUpdate(pairingData) }
            }
        }.subscribeOn(Schedulers.trampoline())
    }

    fun deleteLegacyPairingData2(lockName: String): Completable {
        return Completable.fromCallable {
            Timber.d("deleteLegacyPairingData() = lockName: $lockName")
            getRealm().use { realm ->
                val results = realm.where(RealmLegacyPairingData::class.java).equalTo("lockName", lockName).findAll()
                // The size is read before deleting because RealmResults is live and reads zero
                // once the rows are removed.
                val deletedCount = results.size
                realm.executeTransaction { results.deleteAllFromRealm() }

                Timber.d("deleteLegacyPairingData(): FINISHED = Deleted " + deletedCount + " count.")
            }
        }.subscribeOn(Schedulers.trampoline())
    }

    /**
     * All listed tables are emptied in one transaction, so a failure leaves them all as they were.
     * RealmDeviceSettings and RealmGdpr are not in the list and keep their rows.
     */
    fun clearDatabase2(): Completable {
        return Completable.fromCallable {
            Timber.d("clearDatabase()")
            getRealm().use { realm ->
                realm.executeTransaction { activeRealm ->
                    activeRealm.delete(RealmDeviceConfiguration::class.java)
                    activeRealm.delete(RealmUserResponse::class.java)
                    activeRealm.delete(RealmEkeyNotification::class.java)
                    activeRealm.delete(RealmAirbnbEmailNotification::class.java)
                    activeRealm.delete(RealmUserResponseLock::class.java)
                    activeRealm.delete(RealmUserNotification::class.java)
                    activeRealm.delete(RealmProviderAccess::class.java)
                    activeRealm.delete(RealmAccountDetails::class.java)
                    activeRealm.delete(RealmExtendedKey::class.java)
                    activeRealm.delete(LogEntry::class.java)
                    activeRealm.delete(RealmLegacyPairingData::class.java)
                }
            }
        }.subscribeOn(Schedulers.trampoline())
    }

    /**
     * Fails with DatabaseException when no settings row exists; otherwise returns a detached copy
     * of the first row.
     */
    fun getDeviceSettings2(): Single<RealmDeviceSettings> {
        return Single.fromCallable {
            Timber.d("getDeviceSettings()")
            var deviceSettings: RealmDeviceSettings? = null

            getRealm().use { realm ->
                val settings = realm.where(RealmDeviceSettings::class.java).findFirst()

                if (settings == null) {
                    throw WrapperException.DatabaseException("No device settings found in realm store.")
                } else {
                    realm.executeTransaction {
                        deviceSettings = it.copyFromRealm(settings)
                    }
                }
            }

            Timber.d("deviceSettings: $deviceSettings")
            // The elvis fires only if deviceSettings is still null after the block. The branch
            // above already throws when no row is found.
            deviceSettings ?: throw WrapperException.DatabaseException("More than 1 device settings found in realm store. Unknown correct settings. Please clear storage and retry.")

        }.subscribeOn(Schedulers.trampoline())
    }

    /**
     * The passed object is copied into Realm, so later edits to the caller's instance are not
     * saved unless this is called again.
     */
    fun saveDeviceSettings2(settings: RealmDeviceSettings): Completable {
        return Completable.fromCallable {
            Timber.d("saveDeviceSettings() = settings: $settings")
            getRealm().use { realm ->
                realm.executeTransaction { activeRealm ->
                    activeRealm.copyToRealmOrUpdate(settings)
                }
            }
        }.subscribeOn(Schedulers.trampoline())
    }
    /**
     * library = true makes Realm use this module as the schema in place of the default one. That
     * schema covers only the classes listed here, and a class left out cannot be stored or queried
     * through realmConfig.
     */
    @RealmModule(
        classes = [RealmDeviceConfiguration::class,
            RealmUserResponse::class,
            RealmEkeyNotification::class,
            RealmAirbnbEmailNotification::class,
            RealmUserResponseLock::class,
            RealmUserNotification::class,
            RealmProviderAccess::class,
            RealmAccountDetails::class,
            RealmExtendedKey::class,
            LogEntry::class,
            RealmDeviceSettings::class,
            RealmLegacyPairingData::class,
            RealmGdpr::class],
        library = true)
    class ApiRealmModule
}
