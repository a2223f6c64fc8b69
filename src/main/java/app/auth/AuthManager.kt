/*
 * Wraps Amplify's Cognito auth calls as RxJava Completable and Single values, and keeps a cached
 * copy of the user-pool tokens that isSignedIn reads. Building an instance subscribes to the auth
 * Hub channel, configures Amplify and blocks until it finishes, then fetches a session if Cognito
 * already reports a signed-in user, and finally publishes itself in the companion instance. After
 * that, Hub events, fetchSession and getUserPoolTokens all write the same tokens field. Each
 * operation turns its success and error callbacks into emitter calls, checks isDisposed first, and
 * passes errors through map.
 */
package app.auth

import android.content.Context
import com.amazonaws.mobile.client.Callback
import com.amazonaws.mobile.client.UserState
import com.amazonaws.mobile.client.results.SignUpResult
import com.amplifyframework.AmplifyException
import com.amplifyframework.auth.AuthChannelEventName
import com.amplifyframework.auth.AuthSession
import com.amplifyframework.auth.cognito.AWSCognitoAuthPlugin
import com.amplifyframework.auth.cognito.AWSCognitoAuthSession
import com.amplifyframework.auth.cognito.AWSCognitoUserPoolTokens
import com.amplifyframework.auth.cognito.options.AWSCognitoAuthConfirmSignUpOptions
import com.amplifyframework.auth.cognito.options.AWSCognitoAuthSignInOptions
import com.amplifyframework.auth.result.AuthSessionResult
import com.amplifyframework.core.Amplify
import com.amplifyframework.core.AmplifyConfiguration
import com.amplifyframework.core.InitializationStatus
import com.amplifyframework.core.category.CategoryType
import com.amplifyframework.hub.HubChannel
import com.amplifyframework.hub.HubEvent
import com.amplifyframework.hub.SubscriptionToken
import domain.map
import logging.Log
import org.json.JSONObject
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.Single
import io.reactivex.SingleSource

class AuthManager(
    context: Context,
    private val configuration: JSONObject
) {

    /**
     * The same plugin object is registered with Amplify in configureAmplify and is later used for
     * its escape hatch, which is the underlying mobile client.
     */
    private val authPlugin: AWSCognitoAuthPlugin = AWSCognitoAuthPlugin()

    /**
     * The token cache: null means signed out or not yet fetched. It is written from Hub callbacks
     * and from fetchSession results.
     */
    private var tokens: AWSCognitoUserPoolTokens? = null

    /**
     * Properties initialise in declaration order, so this subscription exists before the init
     * block below calls configure.
     */
    private val hubToken: SubscriptionToken = Amplify.Hub.subscribe(HubChannel.AUTH) { event ->
        onHubEvent(event)
    }

    val isSignedIn: Boolean
        get() = tokens != null

    private fun onHubEvent(event: HubEvent<*>) {
        when (event.name) {
            InitializationStatus.SUCCEEDED.toString() -> {
                // The escape hatch gives the mobile client, whose user state is read directly
                // instead of waiting for a separate auth event.
                val awsMobileClient = authPlugin.getEscapeHatch()
                val userState = awsMobileClient.currentUserState().userState
                "Current cognito user state -> $userState"
                when (userState) {
                    UserState.SIGNED_IN -> {
                        try {
                            // When the cache is empty this blocks the Hub callback until
                            // fetchSession returns. Any failure is only logged, and tokens keeps
                            // its previous value.
                            tokens = getUserPoolTokens().blockingGet()
                            "Token id: ${awsMobileClient.tokens.idToken.tokenString}"
                            "Access token: ${awsMobileClient.tokens.accessToken.tokenString}"
                            "Refresh token: ${awsMobileClient.tokens.refreshToken.tokenString}"
                        } catch (e: Exception) {
                            Log.error(e, "Error when getting cognito token")
                        }
                    }
                    // Both invalid pool tokens and every other non-signed-in state clear the
                    // cache, so isSignedIn becomes false.
                    UserState.SIGNED_OUT_USER_POOLS_TOKENS_INVALID -> {
                        tokens = null
                    }
                    else -> {
                        tokens = null
                    }
                }
            }


            InitializationStatus.FAILED.toString() -> {
            }
            else -> {
                // Enum valueOf throws for any event name that is not an AuthChannelEventName
                // constant.
                when (AuthChannelEventName.valueOf(event.name)) {
                    AuthChannelEventName.SIGNED_IN -> {
                        try {
                            // A sign-in event fills the cache. If the cache is already set,
                            // getUserPoolTokens returns it without a network call.
                            tokens = getUserPoolTokens().blockingGet()
                        } catch (e: Exception) {
                            Log.error(e, "Error when getting cognito token")
                        }
                    }
                    // Sign-out and session expiry are handled the same way; both clear the cache.
                    AuthChannelEventName.SIGNED_OUT,
                    AuthChannelEventName.SESSION_EXPIRED -> {
                        tokens = null
                    }
                    else -> "Unhandled Authentication Event: ${event.name}"
                }
            }
        }
    }

    /**
     * Configuration only starts when the Completable is subscribed. The init block subscribes and
     * blocks on it.
     */
    fun configure(context: Context): Completable {
        return Completable.create { emitter -> configureAmplify(context, emitter) }
    }

    private fun configureAmplify(context: Context, emitter: CompletableEmitter) {
        try {
            // Amplify requires plugins to be added before configure is called.
            Amplify.addPlugin(authPlugin)
            val amplifyConfiguration: AmplifyConfiguration =
                AmplifyConfiguration.builder(configuration)
                    .build()
            Amplify.configure(amplifyConfiguration, context)
            "Successfully configuring amplify auth with config ${
                amplifyConfiguration.forCategoryType(CategoryType.AUTH)
                    .getPluginConfig(authPlugin.pluginKey)
            }."
            if (!emitter.isDisposed) emitter.onComplete()
        } catch (error: AmplifyException) {
            // An already-configured Amplify counts as success. This lets configure complete on
            // repeat calls instead of failing the stream.
            if (error is Amplify.AlreadyConfiguredException) {
                Log.info("Amplify is already configured.")
                if (!emitter.isDisposed) emitter.onComplete()
                return
            }
            Log.error(error, "Error when configuring amplify.")
            if (!emitter.isDisposed) emitter.onError(map(error))
        }
    }

    /**
     * The getter rebuilds the list on each access: 26 upper-case letters, 26 lower-case letters
     * and 10 digits, 62 characters in all.
     */
    private val record get() = ('A'..'Z') + ('a'..'z') + ('0'..'9')

    /**
     * Each of the length characters is drawn on its own from the 62, so a length of 20 gives a
     * 20-character string such as "aZ3k…".
     */
    private fun randomAlphanumeric(length: Int): String {
        return (1..length).map {
            record.random()
        }.joinToString("")
    }

    fun confirmResetPassword(
        email: String,
        newPassword: String,
        confirmationCode: String
    ): Completable {
        return Completable.create { emitter ->
            Amplify.Auth.confirmResetPassword(
                newPassword,
                confirmationCode,
                {
                    if (!emitter.isDisposed) emitter.onComplete()
                },
                { error ->
                    Log.error(error, "Failed confirm reset password cognito.")
                    if (!emitter.isDisposed) emitter.onError(map(error))
                })
        }
    }

    /**
     * The app version is sent to Cognito as client metadata with the confirmation.
     */
    fun confirmSignUp(username: String, confirmationCode: String, appVersion : String): Completable {
        val options = AWSCognitoAuthConfirmSignUpOptions.builder()
            .clientMetadata(mapOf("appVersion" to appVersion))
            .build()

        return Completable.create { emitter ->
            Amplify.Auth.confirmSignUp(
                username,
                confirmationCode,
                options,
                {
                    if (!emitter.isDisposed) emitter.onComplete()
                },
                { error ->
                    Log.error(error, "Failed confirm sign up cognito.")
                    if (!emitter.isDisposed) emitter.onError(map(error))
                }
            )
        }
    }

    /**
     * Along with emitting, the result sets or clears the token cache. On success it stores the
     * pool tokens. On a token failure or a fetch error it nulls them.
     */
    fun fetchSession(): Single<AuthSession> {
        return Single.create { emitter ->
            Amplify.Auth.fetchAuthSession(
                {
                    // The cast assumes the Cognito plugin produced the session, which holds
                    // because authPlugin is the plugin added in configureAmplify.
                    val awsCognitoAuthSession = it as AWSCognitoAuthSession
                    when (awsCognitoAuthSession.userPoolTokens.type) {
                        AuthSessionResult.Type.SUCCESS -> {
                            tokens = awsCognitoAuthSession.userPoolTokens.value
                            "Success fetching cognito auth session. $awsCognitoAuthSession"
                            if (!emitter.isDisposed) emitter.onSuccess(awsCognitoAuthSession)
                        }
                        AuthSessionResult.Type.FAILURE -> {
                            Log.info(awsCognitoAuthSession.userPoolTokens.error!!.toString())
                            tokens = null
                            // A token failure is emitted as the raw session error, not passed
                            // through map as the other error paths are.
                            if (!emitter.isDisposed) emitter.onError(awsCognitoAuthSession.userPoolTokens.error!!)
                        }
                        else -> {

                        }
                    }
                },
                { error ->
                    Log.error(error, "Error when fetching user session. ${error.message}")
                    tokens = null
                    if (!emitter.isDisposed) emitter.onError(map(error))
                }
            )
        }
    }

    /**
     * For example, with tokens already set and force false, this returns them at once. With force
     * true, or with no cached tokens, it fetches a session, which also refreshes the cache, and
     * extracts the pool tokens.
     */
    fun getUserPoolTokens(force : Boolean = false) : Single<AWSCognitoUserPoolTokens> {
        return if(force || tokens == null){
            fetchSession().map(TokenExtractor.instance)
        }else {
            Single.just(tokens!!)
        }
    }

    fun resetPassword(email: String): Completable {
        return Completable.create { emitter ->
            Amplify.Auth.resetPassword(
                email,
                { result ->
                    if (!emitter.isDisposed) emitter.onComplete()
                },
                { error ->
                    Log.error(error, "Failed send request reset password cognito.")
                    if (!emitter.isDisposed) emitter.onError(map(error))
                }
            )
        }
    }

    /**
     * The option map is passed to Cognito as sign-in metadata.
     */
    fun signIn(
        email: String,
        password: String,
        option : Map<String, String>
    ): Completable {
        // fetchSession() is built eagerly, but Single.create defers its work. The session is only
        // fetched after sign-in completes, which fills the token cache. ignoreElement then drops
        // the session, so callers get only completion.
        return Completable.create { emitter ->
            val amplifyOption = AWSCognitoAuthSignInOptions.builder()
                .metadata(option)
                .build()
            Amplify.Auth.signIn(
                email,
                password,
                amplifyOption,
                { result -> if (!emitter.isDisposed) emitter.onComplete() },
                { error ->
                    Log.error(error, "Failed sign in.")
                    if (!emitter.isDisposed) emitter.onError(map(error))
                })

        }.andThen(fetchSession())
            .ignoreElement()
    }

    fun signOut(): Completable {
        return Completable.create { emitter ->
            Amplify.Auth.signOut(
                {
                    if (!emitter.isDisposed) emitter.onComplete()
                },
                { error ->
                    Log.error(error, "Failed signing out.")
                    if (!emitter.isDisposed) emitter.onError(map(error))
                })
        }
    }

    fun signUp(
        name: String,
        email: String,
        password: String,
        picture: String?,
        signUpMetadata: String
    ): Completable {
        // The Cognito username is generated; email and name are sent as user attributes.
        val username = randomAlphanumeric(20)
        // Uses the mobile client's own signUp, passing the email and name as user attributes, an
        // empty validation-data map, and signUpMetadata as client metadata.
        return Completable.create { emitter ->
            authPlugin.getEscapeHatch().signUp(
                username,
                password,
                mapOf("email" to email, "name" to name,),
                emptyMap(),
                mapOf("signUpMetadata" to signUpMetadata),
                object: Callback<SignUpResult> {
                    override fun onResult(result: SignUpResult?) {
                        "Successfully signed up, $result"
                        if (!emitter.isDisposed) emitter.onComplete()
                    }
                    override fun onError(e: Exception?) {
                        Log.error(e, "Error when signing up.")
                        // The callback's exception is nullable, and it is force-unwrapped here
                        // before mapping.
                        if (!emitter.isDisposed) emitter.onError(map(e!!))
                    }
                }
            )
        }
    }

    fun updatePassword(oldPassword: String, newPassword: String): Completable {
        return Completable.create { emitter ->
            Amplify.Auth.updatePassword(
                oldPassword,
                newPassword,
                { if (!emitter.isDisposed) emitter.onComplete() },
                { error ->
                    Log.error(error, "Error updatePassword cognito.")
                    if (!emitter.isDisposed) emitter.onError(map(error))
                })
        }

    }

    companion object {
        /**
         * Reading this before any AuthManager has finished constructing throws, because it is only
         * assigned at the end of init.
         */
        lateinit var instance : AuthManager
    }

    /**
     * Passes the same throwable through as a failed Single, so onErrorResumeNext still ends in
     * error. The surrounding try in init then catches and logs it.
     */
    private class SessionErrorMapper internal constructor() :
        (Throwable) -> SingleSource<out AuthSession> {
        override operator fun invoke(throwable: Throwable): SingleSource<out AuthSession> {
            return Single.error(throwable)
        }

    companion object {
        val instance = SessionErrorMapper()
    }
    }

    init {
        // Blocks the constructing thread. An error other than AlreadyConfiguredException is thrown
        // out of the constructor, and instance is then never set.
        configure(context)
            .blockingAwait()

        try {
            val awsMobileClient = authPlugin.getEscapeHatch()
            val userState = awsMobileClient.currentUserState().userState
            // The cache is only pre-filled when the client already reports SIGNED_IN. Otherwise
            // tokens stays null until a later event or call.
            if (userState == UserState.SIGNED_IN) {
                fetchSession()
                    .onErrorResumeNext(SessionErrorMapper.instance)
                    .ignoreElement()
                    .blockingAwait()
            }
        }catch (e : Exception){
            // A failed startup fetch only logs a warning, so construction still succeeds with an
            // empty token cache.
            Log.warn(e, "Failed fetching auth session.")
        }

        instance = this

        Log.info("Setting amplify instance.")
    }

    /**
     * Used in getUserPoolTokens. Inside Single.map, a cast failure or a null token value becomes
     * an error on the stream.
     */
    private class TokenExtractor private constructor() :
        (AuthSession) -> AWSCognitoUserPoolTokens {
        override operator fun invoke(authSession: AuthSession): AWSCognitoUserPoolTokens {
            return (authSession as AWSCognitoAuthSession).userPoolTokens.value!!
        }

        companion object {
            val instance: TokenExtractor = TokenExtractor()
        }
    }

}
