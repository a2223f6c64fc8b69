/*
 * Coordinates sign-up, sign-in, sign-out and stored session data by chaining the auth manager with
 * the device repository, lock controller, quick-unlock controller and biometric store. Sign-in
 * signs out first, resets the biometric entry, sends device details and a new public key, fetches
 * the session and then saves a device configuration keyed by the Android id. That stored
 * configuration is the shared state: saveUserSession writes a user into it, getUserSession reads
 * it back as a protobuf session, and canAutoUnlock only checks that it loads. Several methods
 * block on RxJava results on the calling thread.
 */
package app.auth

import android.content.Context
import api.user.AirbnbEmailNotification
import api.user.DeviceConfiguration
import api.user.EKeyNotification
import api.user.Gdpr
import api.user.ProviderAccess
import api.user.ProviderAccessAccountDetails
import api.user.UserNotification
import api.user.UserResponse
import api.user.UserResponseLock
import app.codec.toBase64
import app.device.KeyStoreHelper
import app.device.PermissionManager
import app.device.toPem
import app.lock.pairing.LockCommandController
import app.notification.QuickUnlockController
import biometric.BiometricKeyRepository
import co.bratezo.wrapper_plugin.protobuf.AirBnbNotificationWrapper
import co.bratezo.wrapper_plugin.protobuf.EKeyNotificationWrapper
import co.bratezo.wrapper_plugin.protobuf.GdprWrapper
import co.bratezo.wrapper_plugin.protobuf.Proto
import co.bratezo.wrapper_plugin.protobuf.ProviderAccessWrapper
import co.bratezo.wrapper_plugin.protobuf.ProviderAccountDetailsWrapper
import co.bratezo.wrapper_plugin.protobuf.UserAppSessionWrapper
import co.bratezo.wrapper_plugin.protobuf.UserLockWrapper
import co.bratezo.wrapper_plugin.protobuf.UserNotificationWrapper
import com.amplifyframework.auth.cognito.AWSCognitoUserPoolTokens
import igloo.config.EnvironmentConfig
import com.google.firebase.crashlytics.FirebaseCrashlytics
import repository.DeviceRepository
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Keeps no mutable state of its own. Each method delegates to the injected collaborators and
 * returns a Single or Completable. The blockingGet calls and the key generation run as soon as a
 * method is called, before the returned stream is subscribed.
 */
class SessionRepository(
    private val context: Context,
    private val amplify: AuthManager,
    private val dbHelper:DeviceRepository,
    private val deviceHelper:PermissionManager,
    private val biometricManager: BiometricKeyRepository,
    private val bleApi:LockCommandController,
    private val autoUnlockOperation: QuickUnlockController
) {

    fun confirmPasswordReset(
        email: String,
        newPassword: String,
        confirmationCode: String
    ) = amplify.confirmResetPassword(email, newPassword, confirmationCode)


    /**
     * The app version is read from the application context and passed along with the email and
     * code.
     */
    fun confirmSignUp(email:String, confirmationCode:String)  = amplify.confirmSignUp(email,
                                                                                 confirmationCode,
                                                                                 EnvironmentConfig.getAppVersion(context.applicationContext))



    /**
     * Requests the user pool tokens with the flag set to true and keeps only the access token
     * string through AccessTokenMapper.
     */
    fun getAccessToken2(): Single<String> {
        return amplify.getUserPoolTokens(true).map(AccessTokenMapper)
    }
    /**
     * Loads the stored device configuration and converts its current user through
     * UserSessionMapper. A load error reaches the subscriber as an error, because map does not
     * handle it.
     */
    fun getUserSession(): Single<Proto.UserAppSession> {
        val userSession = dbHelper.getDeviceConfiguration().map(UserSessionMapper)
        return userSession
    }
    /**
     * isSignedIn() is evaluated when this method is called, not on subscription, so the Single
     * carries the state from that moment.
     */
    fun isSignedIn(): Single<Boolean> {
        return Single.just(amplify.isSignedIn())
    }
    /**
     * Returns true only when no biometric value is stored, the user is not signed in, and a device
     * configuration loads. For example, signed out with no biometric entry and a saved
     * configuration gives true, while a stored biometric entry gives false whatever the rest is.
     */
    fun canAutoUnlock(): Single<Boolean> {
        val autoUnlock = biometricManager.observeHasValue().blockingGet()
        val notAuthenticated = amplify.isSignedIn().let {isSignedIn-> ((!autoUnlock) && (!isSignedIn)) }
        // Any configuration that loads counts as valid, since AlwaysTrueMapper ignores its
        // content. A load error becomes false, and blockingGet() blocks until the result arrives.
        val hasValidDBSession = dbHelper.getDeviceConfiguration(io.reactivex.schedulers.Schedulers.io()).map(AlwaysTrueMapper).onErrorReturn { false }.blockingGet()

        val canAutoUnlock = (notAuthenticated && hasValidDBSession)
        return Single.just(canAutoUnlock)
    }

    fun signUp(
        name: String,
        email: String,
        password: String,
        mobile: String?,
        signUpMetadata: String
    ): Completable = amplify.signUp2(name, email, password, mobile, signUpMetadata)


    /**
     * Calls resetPassword for the email, so the code is sent through the password reset flow.
     */
    fun resendConfirmationCode( email: String)= amplify.resetPassword(email)


    fun signIn(
        email: String,
        password: String,
        fcmToken: String,
        fcmId: String,
        language: String
        ):  Completable
    {
        // Blocks until the Android id is read. If it is null, the deviceId!! below throws
        // NullPointerException from signIn itself, because that argument is evaluated while the
        // chain is built, before subscription.
        val deviceId = deviceHelper.getAndroidId().blockingGet() as String?

        val model = android.os.Build.MODEL
        // These device details are sent as sign-in attributes next to the id, the FCM values and
        // the language.
        val os_version = android.os.Build.VERSION.RELEASE
        val device_id = deviceId
        val manufacturer = android.os.Build.MANUFACTURER

        //Generate a new public  private key pair
        val keyPair = KeyStoreHelper.generateKeyPair2()

        // get and encode the public key
        val enPublic = keyPair.public.encoded.toBase64().toPem()


        // The steps run in order. Any existing session is signed out, the biometric entry is set
        // to false, and sign-in sends the attribute map. fetchSession then runs and its value is
        // discarded, and only after that is a configuration saved that holds just the device id.
        // The publicKey attribute is the Base64 form of the newly generated key passed through
        // toPem, so each sign-in sends a new key.
        return amplify.signOut().andThen(biometricManager.saveBiometricEntry(false, null)).andThen(
            amplify.signIn(
                    email,password,
                    mapOf("uuid" to device_id,
                        "osVersion" to os_version,
                        "model" to model,
                        "manufacturer" to manufacturer,
                        "fcmToken" to fcmToken,
                        "fcmId" to fcmId,
                        "publicKey" to enPublic,
                        "language" to language,
                        "email" to email,
                        "platform" to "Android")
            )).andThen(amplify.fetchSession().ignoreElement())
            .andThen(dbHelper.saveUserResponse(DeviceConfiguration(deviceId!!)))
            .doOnComplete{
                // This runs only after the whole chain completes, so crash reports are tagged with
                // the device id and the email only for a successful sign-in.
                FirebaseCrashlytics.getInstance().setUserId(deviceId)
                FirebaseCrashlytics.getInstance().setCustomKey(
                    "username",
                    email
                )
            }
    }



    /**
     * If clearLegacyData, clearAllLocks or stopAllQuickUnlock fails, the remaining steps are
     * skipped. The last onErrorComplete also swallows that failure, so the returned Completable
     * never reports an error.
     */
    fun signOut(): Completable {
        // Stored data, locks and quick unlock are cleared after the auth sign-out, even when that
        // sign-out fails, and the device id is passed again once the chain finishes.
        return amplify.signOut().onErrorComplete().andThen(dbHelper.clearLegacyData()).andThen(bleApi.clearAllLocks()).andThen(autoUnlockOperation.stopAllQuickUnlock()).doOnComplete{val deviceId = deviceHelper.getAndroidId().blockingGet() as String?
            FirebaseCrashlytics.getInstance().setUserId(deviceId)}.onErrorComplete()

    }

    /**
     * Copies the protobuf session into a UserResponse in constructor order, mapping every lock and
     * every provider access entry, and saves it in a device configuration keyed by the Android id.
     * The id is read by blocking, and a null id throws before any Completable is returned.
     */
    fun saveUserSession(userAppSession: Proto.UserAppSession): Completable {
        val deviceId = deviceHelper.getAndroidId().blockingGet() as String?
        val userResponse = UserResponse(
            userAppSession.userId,
            userAppSession.firstName,
            userAppSession.lastName,
            userAppSession.mobile,
            userAppSession.username,
            UserNotification(
                EKeyNotification(
                    userAppSession.notification.ekey.claim,
                    userAppSession.notification.ekey.unlock
                ),
                AirbnbEmailNotification(
                    userAppSession.notification.airBnb.welcome,
                    userAppSession.notification.airBnb.pin
                )
            ),
            userAppSession.accessToken,
            userAppSession.numberOfLocksWithinLimit,
            userAppSession.hasEkey,
            userAppSession.locksList.map { lockResponse ->
                UserResponseLock(
                    lockResponse.id,
                    lockResponse.manufacturerProductType
                )
            },
            userAppSession.providerAccessList.map { proxy ->
                ProviderAccess(
                    proxy.id,
                    proxy.userId,
                    proxy.channel,
                    ProviderAccessAccountDetails(
                        proxy.account.firstName,
                        proxy.account.lastName,
                        proxy.account.email,
                        proxy.account.pictureUrl
                    )
                )
            },

                userAppSession.has2FA,
            userAppSession.vibration,
            userAppSession.language,
            userAppSession.secretToken,
            userAppSession.attestToken,
            userAppSession.loginWithExternalAuth,
            Gdpr(
                agreetAt = userAppSession.gdpr.agreetAt,
                version = userAppSession.gdpr.version
            ),
            userAppSession.showSearch,
            userAppSession.showGdpr,
                userAppSession.hasTenant
        )



        // Saving replaces the stored configuration with one that holds this user, and
        // getUserSession and canAutoUnlock later read it back.
        return dbHelper.saveUserResponse(DeviceConfiguration(deviceId!!,userResponse))

    }
    fun changePassword(
        oldPassword: String,
        newPassword: String
    ): Completable  {
        return amplify.updatePassword(oldPassword, newPassword)
    }



    // Rebuilds the protobuf session from the stored user of a device configuration
    private object UserSessionMapper : (DeviceConfiguration) -> Proto.UserAppSession {
        /**
         * Fills a fresh builder from the current user through the wrapper types. Nested messages
         * for notification, locks, provider access and gdpr are built in their own wrappers and
         * attached through get(). Fields handled with ?: fall back to an empty string for text or
         * to false for flags.
         */
        override fun invoke(value: DeviceConfiguration): Proto.UserAppSession {
            val cur = value.getCurrentUser()
            return UserAppSessionWrapper.newInstance(Proto.UserAppSession.newBuilder()).let { userSession ->
                userSession.setRegion(cur.id)
                userSession.setAppVersion(cur.firstName)
                userSession.setLocale(cur.lastName)
                userSession.setTimezone(cur.mobile ?: "")
                UserNotificationWrapper.newInstance(Proto.UserNotification.newBuilder()).let { userNotification ->
                    AirBnbNotificationWrapper.newInstance(Proto.AirBnbNotification.newBuilder()).let { airBnbNotification ->
                        airBnbNotification.setNotifyFlag(cur.notification?.airbnbEmail?.pin ?: false)
                        airBnbNotification.setClearFlag(cur.notification?.airbnbEmail?.welcome ?: false)
                        userNotification.setAirbnbNotification(airBnbNotification.get())
                    }
                    EKeyNotificationWrapper.newInstance(Proto.EKeyNotification.newBuilder()).let { eKeyNotification ->
                        eKeyNotification.setRead(cur.notification?.ekey?.unlock ?: false)
                        eKeyNotification.setAcknowledged(cur.notification?.ekey?.claim ?: false)
                        userNotification.setEkeyNotification(eKeyNotification.get())
                    }
                    userSession.setNotification(userNotification.get())
                }
                userSession.setSessionId(cur.accessToken)
                userSession.setActive(cur.numberOfLocksWithinLimit)
                userSession.setNotificationsEnabled(cur.hasEkey)
                // setLocks receives the builder's current lock list together with the mapped list.
                // Each stored lock becomes one UserLock, and a null product type becomes an empty
                // string.
                userSession.setLocks(
                    userSession.locks,
                    cur.locks.map {lock->
                        UserLockWrapper.newInstance(Proto.UserLock.newBuilder()).let { userLock ->
                            userLock.setUserId(lock.id)
                            userLock.setLockId(lock.manufacturerProductType?: "")
                            userLock.get()
                        }
                    }
                )
                // Each provider access entry becomes one ProviderAccess with nested account
                // details. A missing account gives empty strings for all four detail fields, and a
                // null userId gives an empty access token.
                userSession.setProviderAccess(
                    userSession.providerAccess,
                    cur.providerAccess.map { providerAccess ->
                        ProviderAccessWrapper.newInstance(Proto.ProviderAccess.newBuilder()).let { provider ->
                            provider.setProviderId(providerAccess.remoteId)
                            provider.setProviderName(providerAccess.channel)
                            provider.setAccessToken(providerAccess.userId ?: "")
                            ProviderAccountDetailsWrapper.newInstance(Proto.ProviderAccountDetails.newBuilder()).let { details ->
                                details.setEmail(providerAccess.account?.firstName ?: "")
                                details.setDisplayName(providerAccess.account?.lastName ?: "")
                                details.setAccountId(providerAccess.account?.email ?: "")
                                details.setRefreshToken(providerAccess.account?.pictureUrl ?: "")
                                provider.setAccountDetails(details.get())
                            }
                            provider.get()
                        }
                    })
                userSession.setPushEnabled(cur.has2FA)
                userSession.setExpired(cur.vibration)
                userSession.setUserAgent(cur.language)
                userSession.setToken(cur.secretToken)
                userSession.setDeviceId(cur.attestToken ?:"")
                userSession.setDebugMode(cur.loginWithExternalAuth ?: false)
                // The gdpr message is always attached. A null gdpr on the stored user produces
                // empty consent and version strings rather than an absent message.
                GdprWrapper.newInstance(Proto.Gdpr.newBuilder()).let { gdpr ->
                    gdpr.setConsent(cur.gdpr?.agreetAt ?: "")
                    gdpr.setConsentVersion(cur.gdpr?.version ?: "")
                    userSession.setGdpr(gdpr.get())
                }

                userSession.setVerified(cur.showSearch)

                userSession.setSilent(cur.showGdpr)
                userSession.setLoggedIn(cur.hasTenant)

                // get() on the session wrapper yields the finished message, which let returns as
                // the result of invoke.
                userSession.get()
            }
        }
    }

    /**
     * Used by getAccessToken2 so the Single emits only the access token field of the tokens.
     */
    private object AccessTokenMapper : (AWSCognitoUserPoolTokens) -> String {
        override fun invoke(value: AWSCognitoUserPoolTokens): String {
            return value.accessToken
        }
    }
    /**
     * Maps any loaded configuration to true without reading it. A missing configuration can only
     * show up as a load error, which canAutoUnlock turns into false.
     */
    private object AlwaysTrueMapper : (DeviceConfiguration) -> Boolean {
        override fun invoke(it: DeviceConfiguration): Boolean {
            return true
        }
    }

}
