/*
 * Immutable bundle of what ForegroundService needs to start: notification details, the value
 * onStartCommand returns, and optional foreground service type flags. It is Serializable so it can
 * travel as an intent extra, which succeeds only if NotificationDetails is serializable too.
 */
package app.foregroundservice;

import com.dexterous.flutterlocalnotifications.models.NotificationDetails;

import java.io.Serializable;
import java.util.ArrayList;

public class ForegroundServiceStartParameter implements Serializable {
    public final NotificationDetails notificationDetails;
    public final int startMode;

    /**
     * May be null, meaning no type mask. When set, it must be non-empty because
     * combineServiceTypes reads element 0.
     */
    public final ArrayList<Integer> foregroundServiceTypes;

    public ForegroundServiceStartParameter(NotificationDetails notificationDetails, int startMode, ArrayList<Integer> foregroundServiceTypes) {
        this.notificationDetails = notificationDetails;
        this.startMode = startMode;
        this.foregroundServiceTypes = foregroundServiceTypes;
    }

    @Override
    public String toString() {
        return "ForegroundServiceStartParameter{" +
                "notificationData=" + notificationDetails +
                ", startMode=" + startMode +
                ", foregroundServiceTypes=" + foregroundServiceTypes +
                '}';
    }
}
