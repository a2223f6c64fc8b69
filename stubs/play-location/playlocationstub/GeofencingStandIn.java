// Stands in for the geofencing side of the Google Play services app, which is on no machine here.
// A GeofencingClient (served interface) that keeps the registered geofences per PendingIntent for
// the life of the process, and moveTo(location), which a run calls for each place the device is
// at: every geofence whose side of its circle changes (or, at registration, as the request's
// initial trigger asks) gets the transition, ENTER or EXIT, if it asked for that type, through its
// PendingIntent with the extras GeofencingEvent.fromIntent reads (the transition, the triggering
// geofences as parcels, the location). Adding needs fine location (and background location from
// Android 10), as with Play services. Dwell is not delivered.
package playlocationstub;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class GeofencingStandIn implements GeofencingClient {

    /** A registered geofence and the side of it the device was last on (null: not known yet). */
    private static final class Entry {
        final Geofence geofence;
        Boolean inside;

        Entry(Geofence geofence) {
            this.geofence = geofence;
        }
    }

    private static final Map<PendingIntent, Map<String, Entry>> registered = new LinkedHashMap<>();
    private static final Map<PendingIntent, Context> senders = new HashMap<>();
    private static Location location;

    private final Context context;

    public GeofencingStandIn(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        boolean background = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                || granted(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        if (!granted(Manifest.permission.ACCESS_FINE_LOCATION) || !background) {
            return Tasks.forException(new ApiException(new Status(GeofenceStatusCodes.GEOFENCE_INSUFFICIENT_LOCATION_PERMISSION)));
        }
        synchronized (registered) {
            Map<String, Entry> entries = registered.computeIfAbsent(pendingIntent, k -> new LinkedHashMap<>());
            senders.put(pendingIntent, context);
            List<Entry> added = new ArrayList<>();
            for (Geofence geofence : request.getGeofences()) {
                Entry entry = new Entry(geofence);
                entries.put(geofence.getRequestId(), entry);
                added.add(entry);
            }
            if (location != null) {
                for (int transition : new int[] {Geofence.GEOFENCE_TRANSITION_ENTER, Geofence.GEOFENCE_TRANSITION_EXIT}) {
                    List<Geofence> triggered = new ArrayList<>();
                    for (Entry entry : added) {
                        entry.inside = contains(entry.geofence, location);
                        boolean side = transition == Geofence.GEOFENCE_TRANSITION_ENTER ? entry.inside : !entry.inside;
                        if (side && (request.getInitialTrigger() & transition) != 0 && (entry.geofence.getTransitionTypes() & transition) != 0) {
                            triggered.add(entry.geofence);
                        }
                    }
                    send(pendingIntent, transition, triggered, location);
                }
            }
        }
        return Tasks.forResult(null);
    }

    @Override
    public Task<Void> removeGeofences(PendingIntent pendingIntent) {
        synchronized (registered) {
            registered.remove(pendingIntent);
            senders.remove(pendingIntent);
        }
        return Tasks.forResult(null);
    }

    @Override
    public Task<Void> removeGeofences(List<String> requestIds) {
        synchronized (registered) {
            for (Map<String, Entry> entries : registered.values()) {
                entries.keySet().removeAll(requestIds);
            }
        }
        return Tasks.forResult(null);
    }

    @Override
    public ApiKey<Api.ApiOptions.NoOptions> getApiKey() {
        throw new UnsupportedOperationException("No Google Play services API key: the Play services app is on no machine here.");
    }

    /** The device is now at this location: delivers the ENTER and EXIT transitions it makes. */
    public static void moveTo(Location now) {
        synchronized (registered) {
            location = new Location(now);
            for (Map.Entry<PendingIntent, Map<String, Entry>> registration : new ArrayList<>(registered.entrySet())) {
                List<Geofence> entered = new ArrayList<>();
                List<Geofence> exited = new ArrayList<>();
                for (Entry entry : registration.getValue().values()) {
                    boolean inside = contains(entry.geofence, now);
                    if (entry.inside != null && entry.inside != inside) {
                        int transition = inside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
                        if ((entry.geofence.getTransitionTypes() & transition) != 0) {
                            (inside ? entered : exited).add(entry.geofence);
                        }
                    }
                    entry.inside = inside;
                }
                send(registration.getKey(), Geofence.GEOFENCE_TRANSITION_ENTER, entered, now);
                send(registration.getKey(), Geofence.GEOFENCE_TRANSITION_EXIT, exited, now);
            }
        }
    }

    /** Forgets every geofence and the last location, as a fresh device would be. */
    public static void reset() {
        synchronized (registered) {
            registered.clear();
            senders.clear();
            location = null;
        }
    }

    /** How many geofences are registered, over every PendingIntent. */
    public static int registeredCount() {
        synchronized (registered) {
            int count = 0;
            for (Map<String, Entry> entries : registered.values()) {
                count += entries.size();
            }
            return count;
        }
    }

    private boolean granted(String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean contains(Geofence geofence, Location at) {
        float[] distance = new float[1];
        Location.distanceBetween(geofence.getLatitude(), geofence.getLongitude(), at.getLatitude(), at.getLongitude(), distance);
        return distance[0] <= geofence.getRadius();
    }

    private static void send(PendingIntent pendingIntent, int transition, List<Geofence> geofences, Location at) {
        if (geofences.isEmpty()) {
            return;
        }
        ArrayList<byte[]> parcels = new ArrayList<>();
        for (Geofence geofence : geofences) {
            Parcel parcel = Parcel.obtain();
            ((Parcelable) geofence).writeToParcel(parcel, 0);
            parcels.add(parcel.marshall());
            parcel.recycle();
        }
        Intent extras = new Intent()
                .putExtra("com.google.android.location.intent.extra.transition", transition)
                .putExtra("com.google.android.location.intent.extra.geofence_list", parcels)
                .putExtra("com.google.android.location.intent.extra.triggering_location", new Location(at));
        try {
            pendingIntent.send(senders.get(pendingIntent), 0, extras);
        } catch (PendingIntent.CanceledException e) {
            // As Play services does, a cancelled PendingIntent takes its geofences with it.
            registered.remove(pendingIntent);
            senders.remove(pendingIntent);
        }
    }
}
