/*
 * Builds the payloads shown as quick-unlock notifications. Each payload shares one title, icon,
 * action button and deep link, all derived from the first lock with auto unlock turned on. Every
 * payload goes through buildNotificationPayload, which calls findAutoUnlockLock for the lock and
 * getLocalizedString for the title and action text. Each specific method supplies the body text
 * and, for some states, replaces the deep link through copy. Both helpers read the repository with
 * blockingGet, so each payload waits on several database reads, and failures are logged and
 * replaced with defaults instead of thrown.
 */
package app.notification

import android.content.Context
import api.user.DeviceConfiguration
import api.user.EKeyInfo
import app.device.LocaleResources
import app.lock.bridge.NotificationIcons
import app.lock.bridge.NotificationStrings
import co.bratezo.ble.quickunlock.NotificationAction
import co.bratezo.ble.quickunlock.NotificationPayload
import co.bratezo.ble.quickunlock.QuickUnlockManager
import co.bratezo.ble.quickunlock.QuickUnlockNotification
import io.reactivex.rxjava3.schedulers.Schedulers
import repository.DeviceRepository
import timber.log.Timber
import java.util.Locale

class NotificationFactory(
        private val context: Context,
        private val dbHelper: DeviceRepository
) : QuickUnlockNotification {

    /**
     * The at-home, loitering, start-command and welcome-home states all use the AT_HOME text and
     * produce identical payloads.
     */
    override fun notificationAtHome() = buildNotificationPayload(
            getLocalizedString(NotificationStrings.AT_HOME)
    )

    override fun notificationAtHomeLoitering(): NotificationPayload = buildNotificationPayload(
            getLocalizedString(NotificationStrings.AT_HOME)
    )

    override fun notificationBluetoothOff(): NotificationPayload {
        val notificationPayload = buildNotificationPayload(
                getLocalizedString(NotificationStrings.BLUETOOTH_OFF))

        // Only the deep link is replaced; the title, icon and action from the shared builder stay
        // the same.
        return notificationPayload.copy(
                contentIntentData = "smartlock://auto-unlock/enable-bluetooth"
        )
    }

    override fun notificationConnectFailedInvalidKey(): NotificationPayload {
        val selectedKey = findAutoUnlockLock()
        // TODO: Translate
        var notificationPayload = buildNotificationPayload(
                         "Something went wrong. Re-enable Auto Unlock to fix the issue.")

        if (selectedKey != null) {
            notificationPayload = notificationPayload.copy(
                    contentIntentData = "smartlock://auto-unlock/unlock-failed/" + selectedKey.remoteId
            )
        }

        return notificationPayload
    }

    override fun notificationLocationServiceOff(): NotificationPayload {
        val notificationPayload = buildNotificationPayload(
                getLocalizedString(NotificationStrings.LOCATION_SERVICE_OFF))

        return notificationPayload.copy(
                    contentIntentData = "smartlock://auto-unlock/enable-location"
                )
    }

    override fun notificationNotAtHome() = buildNotificationPayload(
            getLocalizedString(NotificationStrings.NOT_AT_HOME)
    )

    override fun notificationOnStartCommand() = buildNotificationPayload(
            getLocalizedString(NotificationStrings.AT_HOME)
    )

    override fun notificationPerforming() = buildNotificationPayload(
           getLocalizedString(NotificationStrings.PERFORMING)
    )

    override fun notificationUnlockFailed() = buildNotificationPayload(
            getLocalizedString(NotificationStrings.UNLOCK_FAILED)
    )

    override fun notificationUnlockSuccessful() = buildNotificationPayload(
            getLocalizedString(NotificationStrings.UNLOCK_SUCCESSFUL)
    )

    override fun notificationWelcomeHome() = buildNotificationPayload(
            getLocalizedString(NotificationStrings.AT_HOME)
    )

    fun buildNotificationPayload(
            contentText: String
    ): NotificationPayload {
        // A null result still yields a full payload: the title gets no suffix and the link falls
        // back to the bare auto-unlock path.
        val autoUnlockLock: EKeyInfo? = findAutoUnlockLock()

        var contentTitle = getLocalizedString(NotificationStrings.AUTO_UNLOCK_TITLE)

        if (autoUnlockLock != null) {
            // Appends the server-side lock name, for example title T and lock name Front give T
            // (Front).
            contentTitle = "$contentTitle (${autoUnlockLock.lockNameInServer})"
        }

        val actionTitle = getLocalizedString(NotificationStrings.EDIT_AUTO_UNLOCK)

        return NotificationPayload(
                contentTitle = contentTitle,
                contentText = contentText,
                smallIcon = NotificationIcons.SMALL_ICON,
                priority = -1,
                contentIntentData = autoUnlockLock?.remoteId?.let { "smartlock://auto-unlock/$it" } ?: "smartlock://auto-unlock",
                action = NotificationAction(
                        NotificationIcons.ACTION_ICON,
                        "https://forms.example/auto-unlock-feedback",
                        actionTitle
                ))
    }

    fun findAutoUnlockLock(): EKeyInfo? {
        val autoUnlockLocks = QuickUnlockManager.getLocksWithAutoUnlockActivated(context)
        // Only the first activated lock is used; with none, the method returns null without
        // touching the database.
        val selectedLockId = autoUnlockLocks.firstOrNull()
        var selectedKey: EKeyInfo? = null

        if (selectedLockId != null) {
            val selectedLockMac = selectedLockId.second
            try {
                if (selectedLockMac != null) {
                    // blockingGet holds the calling thread until the repository answers; any error
                    // thrown is caught below and leaves selectedKey null.
                    selectedKey = dbHelper.getIglooKey(selectedLockMac, Schedulers.io()).blockingGet()
                }
            } catch (error: Throwable) {
                Timber.e(
                        error,
                        "Couldn't retrieve key from local database for Auto-Unlock notification."
                )
            }
        }

        return selectedKey
    }

    fun getLocalizedString(id: Int): String {
        // The user's language tag is read again on every call, and any failure falls back to
        // English.
        val locale: Locale = try {
            val config: DeviceConfiguration =
                    dbHelper.getDeviceConfiguration(Schedulers.io()).blockingGet()
            Locale.forLanguageTag(config.currentUser.languageTag)
        } catch (error: Throwable) {
            Timber.d("Cannot get device configuration.")
            Locale.ENGLISH
        }

        // Resources are rebuilt for the chosen locale on each call before id is looked up.
        return LocaleResources.createLocalizedResources(context, locale).getString(id)
    }
}
