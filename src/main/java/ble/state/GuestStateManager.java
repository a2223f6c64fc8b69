package ble.state;

/**
 * Handshake state of the locks that take admin and guest connections.
 */
public final class GuestStateManager extends StepStateManager {
    public static final GuestStateManager INSTANCE = new GuestStateManager();
}
