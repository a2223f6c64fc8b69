/*
 * Lists the quick-unlock notification states, each carrying a short readable label that getLog
 * returns.
 */
package co.bratezo.ble.quickunlock;

public enum QuickUnlockNotificationState {
    AT_HOME("at home"),
    AT_HOME_LOITERING("at home loitering"),
    LEAVE_HOME("leave home"),
    BLUETOOTH_OFF("bluetooth off"),
    LOCATION_SERVICE_OFF("location service off"),
    PERFORMING("performing"),
    UNLOCK_SUCCESSFUL("unlock successful"),
    UNLOCK_FAILED("unlock failed"),
    WELCOME_HOME("welcome home"),
    CONNECT_FAILED_INVALID_KEY("invalid key"),
    ;

    /**
     * Set once per constant in its declaration and never changed afterwards.
     */
    private final String log;

    QuickUnlockNotificationState(String log) {
        this.log = log;
    }

    public final String getLog() {
        return log;
    }
}
