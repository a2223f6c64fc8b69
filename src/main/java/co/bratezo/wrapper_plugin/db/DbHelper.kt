/*
 * Stores and reads device records (biometric sessions, legacy pairing data, extended keys, device
 * configuration and activity logs) in an encrypted Realm database behind the DeviceRepository
 * interface. Construction builds the configuration once: loadOrCreateDbKey decrypts, or on first
 * run generates, a database key that is wrapped by an RSA key pair in the Android keystore and
 * kept Base64-encoded in SharedPreferences. Each public method wraps a private blocking helper in
 * an RxJava Completable or Single, mostly subscribed on the io scheduler. Every helper opens its
 * own Realm through getRealm inside use so the instance is closed afterwards, writes inside
 * executeTransaction, and hands back detached copies or mapped API objects.
 */
package co.bratezo.wrapper_plugin.db

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.security.KeyPairGeneratorSpec
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import api.user.BiometricSession
import api.user.DeviceConfiguration
import api.user.EKeyInfo
import app.mapper.toBiometricSession
import app.mapper.toDeviceConfiguration
import app.mapper.toRealmBiometricSession
import app.mapper.toRealmDeviceConfiguration
import app.mapper.toRealmExtendedKey
import co.torvoto.core.error.WrapperException.DatabaseException
import co.bratezo.legacy.ble.LegacyPairingData
import co.bratezo.wrapper_plugin.db.model.RealmAccountDetails
import co.bratezo.wrapper_plugin.db.model.RealmAirbnbEmailNotification
import co.bratezo.wrapper_plugin.db.model.RealmBiometricSession
import co.bratezo.wrapper_plugin.db.model.RealmDeviceConfiguration
import co.bratezo.wrapper_plugin.db.model.RealmEkeyNotification
import co.bratezo.wrapper_plugin.db.model.RealmExtendedActivityLog
import co.bratezo.wrapper_plugin.db.model.RealmExtendedKey
import co.bratezo.wrapper_plugin.db.model.RealmGdpr
import co.bratezo.wrapper_plugin.db.model.RealmLegacyPairingData
import co.bratezo.wrapper_plugin.db.model.RealmProviderAccess
import co.bratezo.wrapper_plugin.db.model.RealmUserNotification
import co.bratezo.wrapper_plugin.db.model.RealmUserResponse
import co.bratezo.wrapper_plugin.db.model.RealmUserResponseLock
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.annotations.RealmModule
import java.math.BigInteger
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.PublicKey
import java.security.SecureRandom
import java.util.Calendar
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.security.auth.x500.X500Principal
import kotlin.math.min
import logging.Logger
import pairing.toRealmLegacyPairingData
import repository.DeviceRepository
import repository.RealmMigrationHelper

/**
 * The constructor does keystore and RSA work on the calling thread, including key generation on
 * first run; customName becomes the Realm file name.
 */
class DbHelper(
    context: Context,
    customName: String
) : DeviceRepository {

    /**
     * Built once in init and shared by every getRealm call, so all operations open the same
     * encrypted file with the same schema version and migration.
     */
    private val realmConfiguration: RealmConfiguration

    init {
        // Realm.init must run before RealmConfiguration.Builder is used, so it comes ahead of the
        // key and configuration steps.
        Realm.init(context)
        // hasSetKey is true only when this call generated a new key, either on first run or after
        // the stored key failed to decrypt; key holds the raw bytes handed to encryptionKey.
        val (hasSetKey, key) = loadOrCreateDbKey(context)

        realmConfiguration = RealmConfiguration.Builder()
            .name(customName)
            .schemaVersion(CURRENT_SCHEMA_VERSION)
            .encryptionKey(key)
            .modules(ApiRealmModule())
            .migration(RealmMigrationHelper())
            .build()

        // The configuration becomes Realm's default only when a new key was made; otherwise the
        // default is left untouched and this class reaches its data solely through getRealm.
        if (hasSetKey) Realm.setDefaultConfiguration(realmConfiguration)
    }

    private fun getRealm(): Realm {
        // Each call opens a thread-confined instance for the current thread; callers wrap it in
        // use so it is closed when the block ends, including on exceptions.
        return Realm.getInstance(realmConfiguration)
    }

    // save the biometric session
    override fun saveDevice(biometricSession: BiometricSession): Completable {
        // No observeOn is applied, so completion is delivered on the io thread rather than the
        // main thread.
        return Completable.fromCallable { saveBiometricSession(biometricSession) }
            .subscribeOn(Schedulers.io())
    }

    override fun deleteLocks(uuids: List<String>): Completable {
        // Removes activity logs by uuid; completion arrives on the io thread.
        return Completable.fromCallable { deleteActivityLogs(uuids) }
            .subscribeOn(Schedulers.io())
    }

    override fun deleteDevice(id: String): Completable {
        // Deletes the RealmExtendedKey rows whose _id equals id; an unmatched id completes
        // normally with nothing removed.
        return Completable.fromCallable { deleteIglooKey(id) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    private fun saveBiometricSession(biometricSession: BiometricSession) {
        // The delete and the insert share one transaction, so if the insert throws,
        // executeTransaction cancels it and the previous session stays; afterwards the table holds
        // only the new session, which getBiometricSession reads back with findFirst.
        getRealm().use { realm ->
            realm.executeTransaction {
                // Each saveBiometricSession call should remove the prior biometric session result.
                it.delete(RealmBiometricSession::class.java)
                it.insertOrUpdate(biometricSession.toRealmBiometricSession())
            }
        }
    }

    // get biometric session
    override fun observeDevices(): Single<BiometricSession> {
        // Emits the stored biometric session or errors with DatabaseException when none is saved;
        // the result stays on the io thread.
        return Single.fromCallable { getBiometricSession() }
            .subscribeOn(Schedulers.io())
    }

    private fun getBiometricSession(): BiometricSession {
        // Mapping happens while the Realm is still open, because the managed object cannot be read
        // once use closes the instance.
        return getRealm().use { realm ->
            realm.where(RealmBiometricSession::class.java)
                .findFirst()
                ?.toBiometricSession()
                ?: throw DatabaseException("No biometric session found.")
        }
    }

    override fun getLegacyPairingData(bluetoothDeviceName: String): Single<LegacyPairingData> {
        // No subscribeOn is applied, so the query runs on whichever thread subscribes. The lookup
        // matches lockName exactly and takes the first hit; the value is mapped before use closes
        // the Realm, and the emitter is called only after that.
        return Single.create { emitter ->
            val legacyPairingData = getRealm().use { realm ->
                realm.where(RealmLegacyPairingData::class.java)
                    .equalTo("lockName", bluetoothDeviceName)
                    .findFirst()
                    ?.toLegacyPairingData()
            }

            // A missing record becomes a DatabaseException naming the device, so callers see an
            // error rather than an empty success.
            if (legacyPairingData == null) {
                emitter.onError(DatabaseException("LegacyPairingData not found for bluetoothDeviceName: $bluetoothDeviceName"))
            } else {
                emitter.onSuccess(legacyPairingData)
            }
        }
    }

    override fun saveLegacyPairingData(data: LegacyPairingData): Completable {
        return Completable.fromCallable {
            // Logged inside the callable, so nothing is logged until the Completable is
            // subscribed.
            LOGD { "saveLegacyPairingData() = data: $data" }
            // Mapping to the Realm model happens on the io thread, then the private overload
            // taking the Realm type performs the write.
            saveLegacyPairingData(data.toRealmLegacyPairingData())
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun deleteLock(lockName: String): Completable {
        // Deletes every pairing record whose lockName matches, which may be zero or more rows.
        return Completable.fromCallable { deleteLegacyPairingData(lockName) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    private fun saveLegacyPairingData(data: RealmLegacyPairingData) {
        // copyToRealmOrUpdate replaces an existing row with the same primary key instead of adding
        // a duplicate, which requires the model class to declare a primary key.
        getRealm().use { realm ->
            realm.executeTransaction {
                realm.copyToRealmOrUpdate(data)
            }
        }
    }

    override fun saveLockInfo(key: EKeyInfo): Completable {
        // Saves or replaces the key record; completion is delivered on the main thread.
        return Completable.fromCallable { saveIglooKey(key) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getIglooKey(id: String, observerScheduler: Scheduler): Single<EKeyInfo> {
        // The lambda resolves to the private one-argument getIglooKey. retry(2) resubscribes up to
        // twice on any error, so a missing or invalid key is queried three times in all before the
        // DatabaseException reaches the observer on observerScheduler.
        return Single.fromCallable { getIglooKey(id) }
            .subscribeOn(Schedulers.io())
            .observeOn(observerScheduler)
            .retry(2)
    }

    private fun saveIglooKey(key: EKeyInfo) {
        // Only the id is logged, not the whole key.
        LOGD { "saveIglooKey() = key: ${key.id}" }

        getRealm().use { realm ->
            realm.executeTransaction {
                // The mapped RealmExtendedKey is matched on its primary key, so saving the same id
                // twice updates one row.
                realm.copyToRealmOrUpdate(key.toRealmExtendedKey())
            }
        }
    }

    private fun getIglooKey(id: String): EKeyInfo {
        LOGD { "getIglooKey() = _id: $id" }

        // Assigned inside the transaction lambda; if any earlier step throws, the exception leaves
        // the method before the variable is read.
        lateinit var iglooKey: EKeyInfo

        // Lookup is by the _id field; a missing row throws DatabaseException, which the Single
        // delivers as an error.
        getRealm().use { realm ->
            val key = realm.where(RealmExtendedKey::class.java)
                .equalTo("_id", id)
                .findFirst()
                ?: throw DatabaseException("No key found.")

            // Rejects a managed object that is no longer valid, for example one deleted in the
            // meantime.
            if (!key.isValid) {
                throw DatabaseException("Key invalid.")
            }

            realm.executeTransaction {
                // copyFromRealm gives a detached copy whose fields stay readable after use closes
                // the Realm, so the mapped EKeyInfo can be returned.
                iglooKey = realm.copyFromRealm(key).toExtendedKey()
            }
        }

        LOGD { "iglooKey: $iglooKey" }
        return iglooKey
    }

    /**
     * Get the device configuration.
     */
    override fun getDeviceConfiguration(observerScheduler: Scheduler): Single<DeviceConfiguration> {
        // Errors take two paths here: a missing row is reported with tryOnError, while an invalid
        // row is thrown and Single.create turns the exception into onError. Both reach the
        // observer as DatabaseException.
        return Single.create { emitter ->
            getRealm().use { realm ->
                val configuration = realm.where(RealmDeviceConfiguration::class.java)
                    .findFirst()

                if (configuration == null) {
                    emitter.tryOnError(DatabaseException("No device configuration found."))
                    // Leaves only the use block, which still closes the Realm; the lambda then
                    // ends without emitting success.
                    return@use
                }

                if (!configuration.isValid) {
                    throw DatabaseException("Device configuration invalid.")
                }

                lateinit var deviceConfig: DeviceConfiguration
                realm.executeTransaction {
                    // A detached copy, so the DeviceConfiguration can be read after the instance
                    // closes at the end of use.
                    deviceConfig = realm.copyFromRealm(configuration).toDeviceConfiguration()
                }

                // Skips emission if the subscriber disposed while the query ran; the result is
                // then dropped.
                if (!emitter.isDisposed) {
                    emitter.onSuccess(deviceConfig)
                }
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(observerScheduler)
    }

    /**
     *  Save user's device configuration.
     */
    override fun saveUserResponse(deviceConfiguration: DeviceConfiguration): Completable {
        // Stores the given DeviceConfiguration through saveDeviceConfiguration; no user response
        // record is written here.
        return Completable.fromCallable { saveDeviceConfiguration(deviceConfiguration) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /*
     * Save or update the input deviceConfiguration
     */
    private fun saveDeviceConfiguration(deviceConfiguration: DeviceConfiguration) {
        LOGD { "saveDeviceConfiguration() = deviceConfiguration: $deviceConfiguration" }

        getRealm().use { realm ->
            realm.executeTransaction {
                // An existing configuration with the same primary key is replaced;
                // getDeviceConfiguration reads back whichever row findFirst returns.
                realm.copyToRealmOrUpdate(deviceConfiguration.toRealmDeviceConfiguration())
            }
        }
    }

    ///// ========== ACTIVITY LOG ========== /////

    override fun saveActivityLogs(logs: Collection<RealmExtendedActivityLog>): Completable {
        LOGD { "saveLogs() = logs: $logs" }

        // An empty collection completes at once without opening a Realm or switching threads.
        if (logs.isEmpty()) {
            return Completable.complete()
        }

        return Completable.fromCallable { saveLogs(logs) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Save list of logs to DB, and update existing ones.
     */
    private fun saveLogs(logs: Collection<RealmExtendedActivityLog>) {
        getRealm().use { realm ->
            realm.executeTransaction {
                // The whole collection is written in one transaction, so either every log is
                // stored or, if one fails, none are.
                realm.insertOrUpdate(logs)
            }
        }
    }

    /**
     * Get first n activity logs if it exists.
     * If no activity logs exist, return an empty list.
     */
    override fun getActivityLogs(
        n: Int,
        logType: RealmExtendedActivityLog.LogType?
    ): Single<List<RealmExtendedActivityLog>> {
        // The explicit type argument lets both branches return List<RealmExtendedActivityLog>. n
        // must be zero or more: take rejects a negative count, and the Single then errors.
        return Single.fromCallable<List<RealmExtendedActivityLog>> {
            LOGD { "getFirstNLogs() = n: $n, logType = ${logType?.name}" }

            // A null logType means no filter, so the first n logs of all types are returned.
            if (logType == null) {
                var logs: List<RealmExtendedActivityLog>? = null

                getRealm().use { realm ->
                    val retrievedLogs = realm.where(RealmExtendedActivityLog::class.java).findAll()

                    // handle case of n > retrievedLogs.size and vice versa
                    val nSize = min(n, retrievedLogs.size)
                    // Example: n = 10 with 4 stored logs gives nSize 4 and all four are copied; n
                    // = 0 gives an empty slice, no copy is made and an empty list is returned. The
                    // slice follows the results order, and the query sets no sort.
                    val limitedLogs = retrievedLogs.take(nSize)

                    if (limitedLogs.isNotEmpty()) {
                        realm.executeTransaction {
                            // Copies are detached, so the returned list stays readable after the
                            // Realm closes.
                            logs = realm.copyFromRealm(limitedLogs)
                        }
                    }
                }

                LOGD { "logs: $logs" }
                // logs stays null when nothing matched, and the fallback turns that into an empty
                // list.
                return@fromCallable logs ?: listOf()
            }

            var logs: List<RealmExtendedActivityLog>? = null

            // Same steps as the unfiltered branch, but matching the stored logType field against
            // the enum constant's name.
            getRealm().use { realm ->
                val retrievedLogs = realm.where(RealmExtendedActivityLog::class.java)
                    .equalTo("logType", logType.name)
                    .findAll()

                // handle case of n > retrievedLogs.size and vice versa
                val nSize = min(n, retrievedLogs.size)
                val limitedLogs = retrievedLogs.take(nSize)

                if (limitedLogs.isNotEmpty()) {
                    realm.executeTransaction {
                        logs = realm.copyFromRealm(limitedLogs)
                    }
                }
            }

            // Null again means nothing matched, giving an empty list.
            logs ?: listOf()
        }.subscribeOn(Schedulers.io())
    }

    private fun deleteLegacyPairingData(lockName: String?) {
        LOGD { "deleteLegacyPairingData() = lockName: $lockName" }

        getRealm().use { realm ->
            val pairingDataResults = realm.where(RealmLegacyPairingData::class.java)
                .equalTo("lockName", lockName)
                .findAll()
            // Read before deleting, because the live results empty out once deleteAllFromRealm
            // runs and the size afterwards would be zero.
            val deletedCount = pairingDataResults.size

            realm.executeTransaction {
                pairingDataResults.deleteAllFromRealm()
            }

            LOGD { "deleteLegacyPairingData(): FINISHED = Deleted $deletedCount count." }
        }
    }

    private fun deleteIglooKey(id: String?) {
        LOGD { "deleteIglooKey() = id: $id" }

        getRealm().use { realm ->
            val results = realm.where(RealmExtendedKey::class.java)
                .equalTo("_id", id)
                .findAll()

            realm.executeTransaction {
                // Removes every row matching the id, so an unknown id deletes nothing and raises
                // no error.
                results.deleteAllFromRealm()
            }
        }
    }

    private fun deleteActivityLogs(uuids: List<String>) {
        // Builds an in query over the uuid field from the given list; all matching logs are
        // removed in one transaction, and uuids with no row are ignored.
        getRealm().use { realm ->
            val results = realm
                .where(RealmExtendedActivityLog::class.java)
                .`in`("uuid", uuids.toTypedArray())
                .findAll()

            realm.executeTransaction {
                results.deleteAllFromRealm()
            }
        }
    }

    override fun resetBiometricSessions(): Completable {
        // Emptying the biometric session table makes a later observeDevices fail with "No
        // biometric session found."
        return Completable.fromCallable { clearBiometricSessions() }
            .subscribeOn(Schedulers.io())
    }

    private fun clearBiometricSessions() {
        getRealm().use { realm ->
            realm.executeTransaction {
                it.delete(RealmBiometricSession::class.java)
            }
        }
    }

    override fun resetLegacyData(): Completable {
        return Completable.fromCallable { clearLegacyData() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    private fun clearLegacyData() {
        // All eleven tables are cleared in one transaction. RealmGdpr and RealmBiometricSession
        // are in the module but are not touched here; biometric sessions have their own reset.
        getRealm().use { realm ->
            realm.executeTransaction {
                it.delete(RealmDeviceConfiguration::class.java)
                it.delete(RealmUserResponse::class.java)
                it.delete(RealmEkeyNotification::class.java)
                it.delete(RealmAirbnbEmailNotification::class.java)
                it.delete(RealmUserResponseLock::class.java)
                it.delete(RealmUserNotification::class.java)
                it.delete(RealmProviderAccess::class.java)
                it.delete(RealmAccountDetails::class.java)
                it.delete(RealmExtendedKey::class.java)
                it.delete(RealmExtendedActivityLog::class.java)
                it.delete(RealmLegacyPairingData::class.java)
            }
        }
    }

    /* ========== RSA Decryption methods ========== */
    private fun encryptDbKey(publicKey: PublicKey): String {
        // Each call produces a different random key of REALM_KEY_SIZE_BYTES; the raw bytes leave
        // this method only in wrapped form, and the caller stores the result.
        val key = ByteArray(REALM_KEY_SIZE_BYTES)
        SecureRandom().nextBytes(key)
        LOGD { "Generated new random DB Encryption Key" }

        // The transformation must match the block mode and padding permitted in createKeyPair,
        // because keystore keys restrict both.
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)

        // The output is the RSA-encrypted key; loadOrCreateDbKey reverses this with the matching
        // private key.
        val withPaddings = cipher.doFinal(key)
        // This Base64 text is what goes into SharedPreferences; loadOrCreateDbKey decodes it with
        // the same DEFAULT flag.
        return Base64.encodeToString(withPaddings, Base64.DEFAULT)
    }

    /**
     * Create a KeyPair for whatever is needed.
     *
     * @param context The context need to create a key pair for pre-Marshmallow.
     * @param alias   The name used for this KeyPair. Will be used to retrieve the key.
     */
    private fun createKeyPair(context: Context, alias: String): KeyPair {
        // Generating under an alias that already exists replaces that keystore entry, so anything
        // wrapped with the old pair can no longer be unwrapped.
        LOGD { "Creating KeyPair with alias $alias" }

        // From API 23 the keystore takes a KeyGenParameterSpec limited to encrypt and decrypt with
        // ECB and PKCS1 padding, matching the cipher string used for wrapping and unwrapping.
        val parameterSpec = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            KeyGenParameterSpec.Builder(
                alias,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
            ).run {
                setBlockModes(KeyProperties.BLOCK_MODE_ECB)
                setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                build()
            }
        } else {
            // Older platforms need a self-signed certificate, so the spec gets a validity window
            // from now to KEY_VALIDITY_YEARS_PRE_MARSHMALLOW years ahead, serial number 1 and a
            // subject built from the alias.
            val start = Calendar.getInstance()
            val end = Calendar.getInstance()
            end.add(Calendar.YEAR, KEY_VALIDITY_YEARS_PRE_MARSHMALLOW)

            KeyPairGeneratorSpec.Builder(context)
                .setAlias(alias)
                .setSerialNumber(BigInteger.ONE)
                .setSubject(X500Principal("CN=${alias}CA Certificate"))
                .setStartDate(start.time)
                .setEndDate(end.time)
                .build()
        }

        // The RSA generator is bound to the Android keystore provider, so the private key stays in
        // the keystore and is later fetched by alias.
        return KeyPairGenerator.getInstance(
            KeyProperties.KEY_ALGORITHM_RSA,
            KEY_STORE_ANDROID
        ).run {
            initialize(parameterSpec)
            generateKeyPair()
        }
    }

    /**
     * Load or create db encryption key.
     */
    private fun loadOrCreateDbKey(context: Context): Pair<Boolean, ByteArray> {
        // The Android keystore needs load(null) before its entries can be queried.
        val keyStore = KeyStore.getInstance(KEY_STORE_ANDROID).apply {
            load(null)
        }

        // The preference file and the entry inside it both use KEY_REALM_KEY, and
        // KEY_PAIR_ALIAS_REALM holds the same text.
        val sharedPref: SharedPreferences = context.getSharedPreferences(
            KEY_REALM_KEY,
            Context.MODE_PRIVATE
        )

        var hasSetKey = false

        val privateKey: PrivateKey?
        val encryptedKeyBase64: String?

        if (!keyStore.containsAlias(KEY_PAIR_ALIAS_REALM) || !sharedPref.contains(KEY_REALM_KEY)) {
            // A new pair and key are made when either the keystore alias or the stored wrapped key
            // is missing, since neither is usable without the other.
            createKeyPair(context, KEY_PAIR_ALIAS_REALM).let {
                privateKey = it.private
                val publicKey = it.public

                // apply writes the preference asynchronously; the decryption below reads from this
                // local variable, not from preferences.
                encryptedKeyBase64 = encryptDbKey(publicKey)

                sharedPref.edit().putString(KEY_REALM_KEY, encryptedKeyBase64).apply()
                LOGD { "Encrypted DB Encryption Key and saved to shared pref: $encryptedKeyBase64" }

                // Marks that a new key was created, which the constructor uses to decide on the
                // default configuration.
                hasSetKey = true
            }
        } else {
            // The private key is fetched by alias; keystore entries take a null password.
            privateKey = keyStore.getKey(KEY_PAIR_ALIAS_REALM, null) as PrivateKey
            val certificate = keyStore.getCertificate(KEY_PAIR_ALIAS_REALM)
            certificate.publicKey
            // Reads the wrapped key saved on an earlier run.
            encryptedKeyBase64 = sharedPref.getString(KEY_REALM_KEY, null).toString()

            LOGD { "Found Encrypted DB Encryption Key from shared pref: $encryptedKeyBase64" }
        }

        // Both branches reach here with a Base64 string, which is decoded back to the RSA
        // ciphertext.
        val encryptedDecodedKey = Base64.decode(encryptedKeyBase64, Base64.DEFAULT)
        LOGD { "Encrypted DB encryption size: ${encryptedDecodedKey.size}" }

        // Decryption recovers the raw database key. Only IllegalBlockSizeException is handled: it
        // triggers a new pair and key stored in place of the old ones, while any other exception
        // propagates out of the constructor.
        val decryptedKey = try {
            val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            cipher.init(Cipher.DECRYPT_MODE, privateKey)

            cipher.doFinal(encryptedDecodedKey)
        } catch (e: IllegalBlockSizeException) {
            Logger.e(e, "Error when attempting to decrypt DB key, create new key instead.")
            hasSetKey = true
            createKeyPair(context, KEY_PAIR_ALIAS_REALM).run {
                // Wraps a new random key with the new public key and overwrites the stored value.
                val encryptedKey = encryptDbKey(public)
                sharedPref.edit().putString(KEY_REALM_KEY, encryptedKey).apply()

                val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
                cipher.init(Cipher.DECRYPT_MODE, private)

                // Decrypts the value just stored with the new private key, so both the try and the
                // catch paths yield raw key bytes in the same way.
                cipher.doFinal(Base64.decode(encryptedKey, Base64.DEFAULT))
            }
        }

        LOGD { "Successfully decrypted encryption key" }

        // Trim the decrypted key when it is longer than the key size.
        val key = if (decryptedKey.size > REALM_KEY_SIZE_BYTES)
            decryptedKey.copyOfRange(0, REALM_KEY_SIZE_BYTES - 1)
        else
            decryptedKey

        // Returns whether a new key was made, together with the key bytes; the constructor
        // destructures this pair.
        return hasSetKey to key
    }

    /**
     * Library module: this Realm's schema is limited to the listed classes, so a new model class
     * must be added here, with CURRENT_SCHEMA_VERSION raised and a matching migration step.
     */
    @RealmModule(
        classes = [
            RealmDeviceConfiguration::class,
            RealmUserResponse::class,
            RealmEkeyNotification::class,
            RealmAirbnbEmailNotification::class,
            RealmUserResponseLock::class,
            RealmUserNotification::class,
            RealmProviderAccess::class,
            RealmAccountDetails::class,
            RealmExtendedKey::class,
            RealmExtendedActivityLog::class,
            RealmLegacyPairingData::class,
            RealmGdpr::class,
            RealmBiometricSession::class
        ],
        library = true
    )
    /**
     * Empty marker class; only its annotation matters, and init passes an instance to modules.
     */
    internal class ApiRealmModule

    companion object {
        /**
         * Name of the SharedPreferences file and the key of the wrapped database key entry within
         * it.
         */
        private const val KEY_REALM_KEY = "DB_ENCRYP_KEY"

        // up to 64 bytes.
        private const val REALM_KEY_SIZE_BYTES = 64

        // Latest schema version available for migration.
        private const val CURRENT_SCHEMA_VERSION = 30L
        /**
         * Keystore alias of the RSA pair that wraps the database key.
         */
        private const val KEY_PAIR_ALIAS_REALM = "DB_ENCRYP_KEY"
        /**
         * Provider name for the Android keystore, used by both KeyStore and KeyPairGenerator.
         */
        private const val KEY_STORE_ANDROID = "AndroidKeyStore"
        /**
         * Used only on pre-Marshmallow devices, for the certificate end date.
         */
        private const val KEY_VALIDITY_YEARS_PRE_MARSHMALLOW = 20
    }
}
