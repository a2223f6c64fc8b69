/*
 * Manages one circular exit geofence around a given location and exposes its triggers as a
 * Flowable. Subscribing first clears any registration tied to the PendingIntent and then adds the
 * geofence. Events travel from GeofenceBroadcastReceiver through a static PublishSubject, and
 * cancelling a subscription removes the geofence. Each subscriber's stream turns error events into
 * QuickUnlockGeofencingException.
 */
package co.bratezo.ble.quickunlock;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import co.bratezo.ble.error.Exception.QuickUnlockGeofencingException;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.subjects.PublishSubject;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class GeofencingDataSource {
    public final String logTag = "GeofencingDataSource: ";
    public final GeofencingClient geofencingClient;
    /**
     * Built on first use, so each instance creates its PendingIntent once and uses that same
     * intent for every add and remove call.
     */
    public final Lazy<PendingIntent> geofencePendingIntent;
    /**
     * location and radius are read only in buildGeofence, so changing them takes effect on the
     * next reregisterGeofences.
     */
    public Location location;
    public float radius;

    public GeofencingDataSource(Context context, Location location, float radius) {
        this.location = location;
        this.radius = radius;
        this.geofencingClient = LocationServices.getGeofencingClient(context);

        geofencePendingIntent = LazyKt.lazy(() -> {
            Intent intent = new Intent(context, GeofenceBroadcastReceiver.class);
            intent.setAction("BleSDK.GeofencingDataSource.action.ACTION_GEOFENCE_EVENT");
            // Request code 0 and a fixed action and component give every instance the same
            // PendingIntent, so removing through one instance also clears geofences added through
            // another. FLAG_MUTABLE lets Play services attach the event extras.
            return PendingIntent.getBroadcast(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        });
    }

    public Flowable<GeofencingEvent> getGeofencingObservable() {
        // LATEST keeps only the newest event when the consumer falls behind, and the subject does
        // not replay, so events published before subscribing are lost.
        Flowable<GeofencingEvent> geofencingEventFlowable = Companion.getGeofenceEvents()
                .toFlowable(BackpressureStrategy.LATEST)
                .map(event -> {
                    if (event.hasError()) {
                        // Throwing here ends only this subscriber's stream, with the error code as
                        // its message, while the shared subject keeps emitting.
                        throw new QuickUnlockGeofencingException(String.valueOf(event.getErrorCode()));
                    }
                    return event;
                })
                .doOnSubscribe(subscription -> reregisterGeofences())
                .doOnCancel(this::removeGeofences);

        return geofencingEventFlowable;
    }

    @SuppressLint("MissingPermission")
    public void reregisterGeofences() {
        Geofence geofence = buildGeofence();

        // An initial trigger of 0 keeps registration itself from firing, whether the device is
        // inside or outside at that moment, so only a later exit is reported.
        GeofencingRequest geofencingRequest = new GeofencingRequest.Builder()
                .setInitialTrigger(0)
                .addGeofence(geofence)
                .build();

        // The add runs in the completion listener, which fires whether the removal succeeded or
        // failed, so the new request is always sent after the old one is cleared or the clear
        // fails.
        Task<Void> remoceGeofenceTask = geofencingClient.removeGeofences(getGeofencePendingIntent());
        if(remoceGeofenceTask != null) {
            remoceGeofenceTask.addOnCompleteListener(it -> onGeofencesRemoved(this, geofencingRequest, it));
        }
    }

    @SuppressLint("MissingPermission")
    public void removeGeofences() {

        Task<Void> geofenceTask = geofencingClient.removeGeofences(getGeofencePendingIntent());
        if(geofenceTask != null) {
            geofenceTask.addOnSuccessListener(unused -> {
                        String tag = logTag;
                    })
                    .addOnFailureListener(exception -> logRemoveGeofenceError(this, exception));
        }
    }

    public PendingIntent getGeofencePendingIntent() {
        return geofencePendingIntent.getValue();
    }

    public Geofence buildGeofence() {
        // The fixed request id means a newly added geofence replaces an earlier one with the same
        // id.
        return new Geofence.Builder()
                .setRequestId("exampleSdkGeofence")
                .setCircularRegion(location.getLatitude(),location.getLongitude(), this.radius)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT)
                .build();
    }

    public static final Companion Companion = new Companion();
    /**
     * Shared by all instances, so every subscriber of any instance sees every event the receiver
     * publishes.
     */
    public static final PublishSubject<GeofencingEvent> geofenceEvents = PublishSubject.create();

    public static final class Companion {
        public PublishSubject<GeofencingEvent> getGeofenceEvents() {
            return geofenceEvents;
        }
    }

    public static void logRemoveGeofenceError(
            GeofencingDataSource geofencingDataSource,
            Exception exception) {
        String logTag = geofencingDataSource.logTag;
        exception.getMessage();
    }

    public static void logAddGeofenceError(GeofencingDataSource geofencingDataSource, Exception exception) {
        String logTag = geofencingDataSource.logTag;
        exception.getMessage();
    }

    /**
     * This is the second step of reregisterGeofences. It adds the request with the same
     * PendingIntent that was just cleared, and it ignores the result of the removal task it is
     * given.
     */
    public static void onGeofencesRemoved(GeofencingDataSource tHIS, GeofencingRequest $geofencingRequest, Task it) {

        Task<Void> addGeofenceTask = tHIS.geofencingClient.addGeofences($geofencingRequest, tHIS.getGeofencePendingIntent());
        if(addGeofenceTask != null) {
            addGeofenceTask.addOnSuccessListener(it1 -> { // success
                        String tag = tHIS.logTag;
                    })
                    .addOnFailureListener(exception -> { // failure
                        logAddGeofenceError(tHIS, exception);
                    });
        }
    }
}
