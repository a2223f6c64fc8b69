package ble.state;

/**
 * Handshake state of the locks that take admin connections only (FOB).
 */
public final class AdminStateManager extends StepStateManager {
    public static final AdminStateManager INSTANCE = new AdminStateManager();
}
