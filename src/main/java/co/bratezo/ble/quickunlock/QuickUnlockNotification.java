/*
 * Supplies a NotificationPayload for each quick-unlock situation, with one method per status. The
 * statuses cover location or Bluetooth being off, being at or away from home, an unlock in
 * progress and its outcomes, and an invalid key.
 */
package co.bratezo.ble.quickunlock;

public interface QuickUnlockNotification {
    NotificationPayload notificationLocationServiceOff();

    NotificationPayload notificationBluetoothOff();

    NotificationPayload notificationOnStartCommand();

    NotificationPayload notificationAtHome();

    NotificationPayload notificationAtHomeLoitering();

    NotificationPayload notificationNotAtHome();

    NotificationPayload notificationPerforming();

    NotificationPayload notificationUnlockSuccessful();

    NotificationPayload notificationUnlockFailed();

    NotificationPayload notificationWelcomeHome();

    NotificationPayload notificationConnectFailedInvalidKey();
}
