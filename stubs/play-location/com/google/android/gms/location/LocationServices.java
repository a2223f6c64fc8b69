// Stands in for the entry class of Google Play services location (served:
// com.google.android.gms:play-services-location, on the class path with everything else of it).
// The served clients hand every call to the Google Play services app, which is on no machine here
// (the served GeofencingClient fails with "API: LocationServices.API is not available on this
// device"), so this class, which comes first on the class path, answers getGeofencingClient with
// playlocationstub.GeofencingStandIn, which keeps the geofences in the process and delivers their
// transitions as Play services does. Only the members the project calls are here.
package com.google.android.gms.location;

import android.app.Activity;
import android.content.Context;
import playlocationstub.GeofencingStandIn;

public class LocationServices {

    private LocationServices() {
    }

    public static GeofencingClient getGeofencingClient(Context context) {
        return new GeofencingStandIn(context);
    }

    public static GeofencingClient getGeofencingClient(Activity activity) {
        return new GeofencingStandIn(activity);
    }
}
