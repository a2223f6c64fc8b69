package co.bratezo.igloolibs.common

import android.app.Activity
import androidx.annotation.Keep
import co.bratezo.ble.dfu.DfuController
import co.bratezo.ble.dfu.DfuPackage
import co.bratezo.igloolibs.bluetooth.LockService
import co.bratezo.igloolibs.db.DbHelper
import co.bratezo.igloolibs.db.LogEntry
import co.bratezo.igloolibs.error.WrapperException
import co.bratezo.igloolibs.model.AccessoryPairingData
import co.bratezo.igloolibs.model.AccessoryPairingDataWithListing
import co.bratezo.igloolibs.model.MergedKey
import co.bratezo.igloolibs.model.MergedLock
import co.bratezo.igloolibs.model.MergedPairingData
import co.bratezo.igloolibs.model.PairingDataListing
import co.bratezo.igloolibs.model.ReturnValue
import co.bratezo.igloolibs.rx.RetryWithDelay
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

@Keep
class IglooApi {

	companion object {
		/**
		 * Debug flag of the API calls.
		 * See [includeDebugAndErrorOperators] for details.
		 */

		private var DEBUG = false

		/**
		 * This subject lives in the companion, so it is shared by every instance. A PublishSubject
		 * does not replay, so subscribers only see lists submitted after they subscribe.
		 */
		val submittedLogsStream = PublishSubject.create<List<LogEntry>>()!!

		fun setDebug(isDebugMode: Boolean) {
			// The flag sits in the companion, so it applies to every IglooApi instance.
			DEBUG = isDebugMode
		}

		fun getDebug(): Boolean {
			return DEBUG
		}

	}

	/**
	 * The activity of the app, passed as the Context of the BLE calls.
	 */
	private val activity: Activity

	/**
	 * Stores the igloo keys
	 */
	private val dbHelper: DbHelper

	/**
	 * The LockService used by the APIs
	 */
	private lateinit var lockService: LockService

	/**
	 * Both maps are keyed by lockId and kept only in memory for this instance.
	 */
	private val downloadedDfuPackages: MutableMap<String, DfuPackage> = mutableMapOf()
	private val firmwareNames = HashMap<String, String>()


	/**
	 * Check if the lock is ready for a DFU operation.
	 * If no exception is thrown, then the lock is assumed to be in "dfuStateReady".
	 *
	 * @param lockId The id of the lock to check the DFU state of
	 * @return A completable that indicates that the lock is in DFU state.
	 */
	fun checkDfuStateReady(lockId: String): Completable {
		return doPrerequisiteChecks()
			.doOnSubscribe(DfuStateLogger(lockId))
			.andThen(dbHelper.getIglooKey(lockId))
			.flatMap {
				// A delayed disconnect is requested before the pair is passed on. The 30 second
				// timeout below covers the key lookup and the connect together.
				lockService.getLockConnectionManager()
					.connect(it.lockName)
					.map(KeyLockPairMapper(it))
					.flatMap { pair ->
						lockService.disconnectDelayed(it.lockName).andThen(Single.just(pair))
					}
			}
			.timeout(30, TimeUnit.SECONDS)
			.flatMapCompletable { (key, lock) ->
				DfuController.Builder().build(activity).checkReady(
					(lock as? MergedLock.V5)?.lock ?: throw WrapperException.BluetoothException(900),
					((key as? MergedKey.V5)?.key?.toSdkConnectionParam())
						?: throw WrapperException.BluetoothException(900)
				)
					.onErrorResumeNext(BluetoothErrorMapper)
					.retry(1, ConnectionRetryPredicate)
			}
			.let {
				includeDebugAndErrorOperators(it, "checkDfuStateReady")
			}
	}

	/**
	 * Start the DFU procedure.
	 *
	 * @return An observable that emits the percentage progress of the DFU operation
	 *
	 * The DFU procedure is retried once after a delay of 2 seconds
	 * before an error is emitted.
	 */
	fun startDfu(lockId: String): Observable<Int> {
		return doPrerequisiteChecks()
			.doOnSubscribe(StartDfuLogger(lockId))
			.andThen(dbHelper.getIglooKey(lockId))
			.flatMap {
				lockService.getLockConnectionManager()
					.connect(it.lockName)
					.map(PairWithKeyMapper(it))
					.flatMap { pair ->
						lockService.disconnectDelayed(it.lockName).andThen(Single.just(pair))
					}
			}
			.timeout(30, TimeUnit.SECONDS)
			.flatMapObservable { (v4Key, v4Lock) ->
				val key = (v4Key as? MergedKey.V5 ?: throw WrapperException.BluetoothException(900))
				// Both the key and the connected lock must be V5. Any other type fails the flow
				// with BluetoothException(900).
				val lock = (v4Lock as? MergedLock.V5 ?: throw WrapperException.BluetoothException(900))
				// The package must already be in downloadedDfuPackages under this lockId. This
				// method only reads the map and never fills it.
				val downloadedDfuPackage = downloadedDfuPackages[lockId]
					?: throw WrapperException.GenericException("DFU package has not found")

				// The callback records the reported firmware name for getFirmwareName. The timeout
				// sits before retryWhen, so each attempt gets its own 60 seconds.
				getDfuHelper()
					.start(
						activity,
						lock.lock,
						lockId,
						key.key.toSdkConnectionParam(),
						downloadedDfuPackage,
						DfuController.Builder().build(activity),
						dbHelper
					) { fwName ->
						firmwareNames[lockId] = fwName
					}
					.timeout(60L, TimeUnit.SECONDS)
					.retryWhen(RetryWithDelay(1, 2000, ConnectionExceptionPredicate.instance))
					.onErrorResumeNext(ErrorWrapper.instance)
			}
			.let {
				includeDebugAndErrorOperators(it, "startDfu")
			}
	}

	/**
	 * Get the firmware name reported for the lock during [startDfu].
	 *
	 * @return A Single that emits the firmware name, or an empty string if none was reported.
	 */
	fun getFirmwareName(lockId: String): Single<ReturnValue<String>> {
		return Single.fromCallable {
			// Returns an empty string until startDfu on this instance has reported a name for the
			// lockId.
			ReturnValue(firmwareNames[lockId] ?: "")
		}
	}


	/**
	 * Starts the add fingerprint process on a V5 lock.
	 */
	fun addFingerprint(
		lockId: String,
		slot: Int,
		scanMode: Int
	): Observable<JsonObject> {
		// Only V5 keys are accepted. Any other key fails with InvalidKeyException before anything
		// reaches the lock.
		return doPrerequisiteChecks()
			.doOnSubscribe(FingerprintLogger)
			.andThen(dbHelper.getIglooKey(lockId))
			.flatMap { key ->
				when (key) {
					is MergedKey.V5 -> lockService.addFingerprint(key.lockName, key).map(LockFromMergedMapper)
					else -> throw WrapperException.InvalidKeyException()
				}
			}
			.flatMapObservable(AddFingerprint(slot, scanMode))
			.let { includeDebugAndErrorOperators(it, "addFingerprint") }
	}

	/**
	 * Deletes a fingerprint from a V5 lock.
	 */
	fun deleteFingerprint(
		lockId: String,
		fingerprintId: Int
	): Completable {
		return doPrerequisiteChecks()
			.doOnSubscribe(FingerprintDeleteLogger)
			.andThen(dbHelper.getIglooKey(lockId))
			.flatMap { key ->
				when (key) {
					is MergedKey.V5 -> lockService.addFingerprint(key.lockName, key).map(V5LockExtractor)
					else -> throw WrapperException.InvalidKeyException()
				}
			}
			.flatMapCompletable(FingerprintDeleter(fingerprintId))
			.let { includeDebugAndErrorOperators(it, "deleteFingerprint") }
	}

	/* ###############################################
	 # Accessory Pairing
	 ############################################### */

	/**
	 * Unpairs an accessory from its lock, deletes it on the backend and removes the stored key.
	 */
	fun unpairAccessory(accId: String): Completable {
		// accId doubles as the id of the stored key, the backend accessory id and the key deleted
		// locally.
		return doPrerequisiteChecks()
			.doOnSubscribe(UnpairAccessoryLogger(accId))
			.andThen(dbHelper.getIglooKey(accId))
			.flatMap { mergedKey ->
				lockService.addFingerprint(mergedKey.lockName, mergedKey).flatMapCompletable(UnpairMapper(mergedKey)).andThen(Single.just(mergedKey))
			}
			.flatMap {
				// The order is lock, then backend, then local store. If the backend unpair fails,
				// the stored key is not deleted, because later steps never run.
				getSecureApi().unpair(accId).andThen(Single.just(it))
			}
			.flatMap {
				// The local key is removed only after both the lock and the backend unpair have
				// succeeded.
				dbHelper.deleteIglooKeyById(accId).andThen(Single.just(it))
			}
			.flatMapCompletable { mergedKey ->
				lockService.disconnectDelayed(mergedKey.lockName)
			}
			.timeout(60, TimeUnit.SECONDS)
			.let { includeDebugAndErrorOperators(it, "unpairAccessory") }
	}

	/**
	 * Creates an accessory on the backend, pairs onto the lock and internally stores the key.
	 *
	 * @param bluetoothDeviceName:
	 * The name of the lock that will be paired.
	 *
	 * @return A JsonElement
	 */
	fun pairAccessory(bluetoothDeviceName: String): Single<JsonElement> {
		// The connect alone has 30 seconds. Pairing plus backend creation must finish within 60
		// seconds, and saving the key within 10.
		return doPrerequisiteChecks()
			.andThen(lockService.connect(bluetoothDeviceName).timeout(30, TimeUnit.SECONDS))
			.flatMap(PairLockWithTimeout.instance)
			.flatMap { pairingResult ->
				getSecureApi().createAccessory(
						AccessoryPairingData((pairingResult.second as MergedPairingData.V5).toJson())
					)
					.map(LockKeyPairer(pairingResult))
					.doOnError(KeyLogger.instance)
					.flatMap(CommitPairing.instance)
			}
			.timeout(60, TimeUnit.SECONDS)
			.flatMap { dbHelper.saveIglooKey2(it.second.first).andThen(Single.just(it)).timeout(10, TimeUnit.SECONDS) }
			.flatMap {
				// The stored key's lock name is used to disconnect. After a further 2 second wait,
				// only the backend JSON is emitted to the caller.
				lockService.disconnectDelayed(it.second.first.lockName).delay(2, TimeUnit.SECONDS).andThen(Single.just(it.second.second))
			}
			.let { includeDebugAndErrorOperators(it, "pairAccessory") }
	}

	/**
	 * Creates an accessory on the backend, pairs onto the lock and internally stores the key.
	 *
	 * @param bluetoothDeviceName:
	 * The name of the lock that will be paired.
	 *
	 * @param listings:
	 * The listings of the accessory. The timezone of the first listing is used for the pairing.
	 *
	 * @return A JsonElement
	 */
	fun pairAccessoryWithListing(bluetoothDeviceName: String,
																listings: List<PairingDataListing>,
																timezone: Int?,
	): Single<JsonElement> {
		return doPrerequisiteChecks()
			.andThen(lockService.connect(bluetoothDeviceName).timeout(30, TimeUnit.SECONDS))
			.flatMap { lock ->
				when (lock) {
					is MergedLock.V5 -> {
						// Only the first listing's timezone is looked up. An empty listings list
						// makes listings[0] throw, and the Single then ends with that error.
						getSecureApi().getTimezone(listings[0].timezone)
							.timeout(15, TimeUnit.SECONDS)
							.flatMap(PairWithDaylightSavings(lock))
							.map(DaylightPairingDataParser(lock))
							.timeout(25, TimeUnit.SECONDS)
					}
					else -> throw WrapperException.OperationNotSupported("Not supported on V4.")
				}
			}
			.flatMap { pairingResult ->
				val pairingData = AccessoryPairingDataWithListing((pairingResult.second as MergedPairingData.V5).toJson(), listings.map { it._id })
				getSecureApi().createAccessoryWithListing(pairingData)
					.map(LockKeyPairerAlt(pairingResult))
					.doOnError(KeyLoggerAlt.instance)
					.flatMap(CommitPairingAlt.instance)
			}
			.timeout(60, TimeUnit.SECONDS)
			.flatMap { dbHelper.saveIglooKey2(it.second.first).andThen(Single.just(it)).timeout(10, TimeUnit.SECONDS) }
			.flatMap {
				// The whole pair is passed on here, not just the JSON, because the sync step below
				// needs the saved key's id.
				lockService.disconnectDelayed(it.second.first.lockName).delay(2, TimeUnit.SECONDS).andThen(Single.just(it))
			}
			.flatMap {
				// The sync runs only after the key is saved and the disconnect is scheduled. Sync
				// errors go to AccessorySyncErrorHandler, which is given the key and the backend
				// result.
				syncAccessoryData(it.second.first._id)
					.map(AccessoryJsonMapper(it.second.second))
					.onErrorResumeNext(AccessorySyncErrorHandler(it.second))
			}

			.let { includeDebugAndErrorOperators(it, "pairAccessoryWithListing") }
	}

}
