/*
 * Carries a notification of message type 105 with three optional integer status values. toParams
 * writes the type under key 0 and each non-null value under keys 11, 12 and 13. toNotification
 * copies the same three values into a Notification.NbStatus. encode goes through
 * NotificationMessage.NotificationEncoder rather than the Message encoder, and the class has no
 * operation id.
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
import java.util.Map;

public final class NbStatusNotification implements NotificationMessage
{
    /**
     * Type tag written under key 0.
     */
    public final int messageType = 105;

    /**
     * Each of these three may be null; null values are left out of params but passed as-is to the
     * notification.
     */
    public final Integer nbNetworkStatus;
    public final Integer csrGenResult;
    public final Integer certConfigResult;

    public NbStatusNotification(Integer nbNetworkStatus, Integer csrGenResult, Integer certConfigResult)
    {
        this.nbNetworkStatus = nbNetworkStatus;
        this.csrGenResult = csrGenResult;
        this.certConfigResult = certConfigResult;
    }

    @Override
    public Map<Integer, Object> toParams()
    {
        // Every value is optional, so with all three null the only entry emitted is {0=105}.
        ArrayList<Pair> fields = new ArrayList<>();
        Pair field;
        if (this.nbNetworkStatus != null) {
            field = new Pair(11, this.nbNetworkStatus);
            fields.add(field);
        }

        if (this.csrGenResult != null) {
            field = new Pair(12, this.csrGenResult);
            fields.add(field);
        }

        if (this.certConfigResult != null) {
            field = new Pair(13, this.certConfigResult);
            fields.add(field);
        }

        // message type goes first, followed by the collected fields
        SpreadBuilder spread = new SpreadBuilder(2);
        spread.add(TuplesKt.to(0, this.getMessageType()));
        spread.addSpread(fields.toArray(new Pair[0]));
        // The ordered map puts 0 first, then 11, 12 and 13 for the values present; e.g. network
        // status 1 and cert result 0 give {0=105, 11=1, 13=0}.
        return MapsKt.mapOf((Pair[]) spread.toArray(new Pair[spread.size()]));
    }

    @Override
    public Notification toNotification()
    {
        // Argument order matches field order; swapping two would mix up the values without any
        // type error, since all three are Integer.
        return new Notification.NbStatus(this.nbNetworkStatus, this.csrGenResult, this.certConfigResult);
    }

    @Override
    public byte[] encode()
    {
        // Routed through the notification encoder, not Message.MessageEncoder.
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
        } else if (!(other instanceof NbStatusNotification)) {
            return false;
        } else {
            // Null-safe comparisons, with the first mismatch returning false.
            if (!Intrinsics.areEqual(this.nbNetworkStatus, ((NbStatusNotification)other).nbNetworkStatus)) {
                return false;
            }

            if (!Intrinsics.areEqual(this.csrGenResult, ((NbStatusNotification)other).csrGenResult)) {
                return false;
            }

            if (!Intrinsics.areEqual(this.certConfigResult, ((NbStatusNotification)other).certConfigResult)) {
                return false;
            }

            return true;
        }
    }

    @Override
    public int hashCode() {
        int nbNetworkStatus = this.nbNetworkStatus == null ? 0 : this.nbNetworkStatus.hashCode();
        // Network status 2, CSR result 1 and a null cert result give (2*31+1)*31+0 = 1953.
        int hash = nbNetworkStatus * 31;
        int csrGenResult = this.csrGenResult == null ? 0 : this.csrGenResult.hashCode();
        hash = (hash + csrGenResult) * 31;
        int certConfigResult = this.certConfigResult == null ? 0 : this.certConfigResult.hashCode();
        return hash + certConfigResult;
    }

    @Override
    public String toString() {
        // Labels mix styles: nb_network_status in snake case, the other two in camel case.
        return "NbStatusNotification(nb_network_status=" + this.nbNetworkStatus + ", csrGenResult=" + this.csrGenResult + ", certConfigResult=" + this.certConfigResult + ")";
    }
}
