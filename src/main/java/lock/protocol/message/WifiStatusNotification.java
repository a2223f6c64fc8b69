/*
 * Carries a notification of message type 106 with one optional integer status. toParams writes the
 * type under key 0 and the status under key 11 only when it is non-null. toNotification wraps the
 * same value in a Notification.WifiStatus, and encode goes through
 * NotificationMessage.NotificationEncoder rather than the Message encoder.
 */
package lock.protocol.message;

import co.bratezo.ble.lock.Notification;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import protocol.NotificationMessage;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.SpreadBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class WifiStatusNotification implements NotificationMessage
{
    /**
     * Type tag written under key 0.
     */
    public final int messageType = 106;

    /**
     * May be null; then params hold only {0=106}, and the notification receives null.
     */
    public final Integer wifiNetworkStatus;

    public WifiStatusNotification(Integer wifiNetworkStatus)
    {
        this.wifiNetworkStatus = wifiNetworkStatus;
    }

    @Override
    public Map<Integer, Object> toParams()
    {
        List<Pair> fields = new ArrayList<>();
        if (this.wifiNetworkStatus != null) {
            Pair field = new Pair(11, this.wifiNetworkStatus);
            fields.add(field);
        }

        // message type goes first, followed by the collected fields
        SpreadBuilder spread = new SpreadBuilder(2);
        spread.add(TuplesKt.to(0, this.getMessageType()));
        spread.addSpread(fields.toArray(new Pair[0]));
        // Status 3 gives {0=106, 11=3}.
        return MapsKt.mapOf((Pair[]) spread.toArray(new Pair[spread.size()]));
    }

    @Override
    public Notification toNotification()
    {
        // The value is passed through unchanged, null included.
        return new Notification.WifiStatus(this.wifiNetworkStatus);
    }

    @Override
    public byte[] encode()
    {
        return NotificationMessage.NotificationEncoder.encode((NotificationMessage)this);
    }

    public int getMessageType()
    {
        return this.messageType;
    }

    @Override
    public boolean equals(Object other)
    {
        if (this == other) {
            return true;
        } else if (!(other instanceof WifiStatusNotification)) {
            return false;
        } else {
            // Null-safe: two null statuses compare equal.
            if (!Intrinsics.areEqual(this.wifiNetworkStatus, ((WifiStatusNotification)other).wifiNetworkStatus)) {
                return false;
            }

            return true;
        }
    }

    @Override
    public int hashCode() {
        // With a single field the hash is that value's hash, so status 3 hashes to 3 and null to
        // 0.
        return this.wifiNetworkStatus == null ? 0 : this.wifiNetworkStatus.hashCode();
    }

    @Override
    public String toString() {
        // A null status prints as "null".
        return "WifiStatusNotification(wifi_network_status=" + this.wifiNetworkStatus + ")";
    }
}
