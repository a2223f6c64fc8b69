/*
 * Receives geofence broadcasts and republishes each decoded GeofencingEvent on the static
 * PublishSubject that GeofencingDataSource streams read. Only intents carrying the action string
 * that GeofencingDataSource sets on its PendingIntent are handled. Error events are published the
 * same way but return early, so only non-error or null events reach the logging step.
 */
package co.bratezo.ble.quickunlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.GeofencingEvent;

import kotlin.jvm.internal.Intrinsics;

public final class GeofenceBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intrinsics.areEqual compares with null safety, so an intent with no action is skipped
        // instead of throwing.
        if (Intrinsics.areEqual(intent.getAction(), "BleSDK.GeofencingDataSource.action.ACTION_GEOFENCE_EVENT")) {
            // When no event can be decoded, nothing is published, but logGeofenceEvent still runs
            // and receives null.
            GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
            if (geofencingEvent != null) {
                // An error event goes out like any other, and each subscriber's stream turns it into
                // a QuickUnlockGeofencingException, so the shared PublishSubject stays open for
                // later events.
                if (geofencingEvent.hasError()) {
                    GeofencingDataSource.Companion.getGeofenceEvents().onNext(geofencingEvent);
                    return;
                }
                GeofencingDataSource.Companion.getGeofenceEvents().onNext(geofencingEvent);
            }
            logGeofenceEvent(geofencingEvent, "GeofenceBroadcastReceiver: ");
        }
    }

    public void logGeofenceEvent(GeofencingEvent geofencingEvent, String logTag) {
        // A null event leaves the transition null, so none of the branches below match.
        Integer triggeredGeofenceEvent = geofencingEvent != null
                ? geofencingEvent.getGeofenceTransition()
                : null;

        if (triggeredGeofenceEvent != null
                && triggeredGeofenceEvent == 1) {   // 1 = GEOFENCE_TRANSITION_ENTER
        } else if (triggeredGeofenceEvent != null
                && triggeredGeofenceEvent == 2) {   // 2 = GEOFENCE_TRANSITION_EXIT
        } else if (triggeredGeofenceEvent != null) {
            triggeredGeofenceEvent.intValue();
        }
    }
}
