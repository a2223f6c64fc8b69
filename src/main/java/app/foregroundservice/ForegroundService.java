/*
 * Runs as an Android service that is started, not bound, and promotes itself to the foreground.
 * onStartCommand reads a serialized ForegroundServiceStartParameter from the intent and builds the
 * notification through the local-notifications plugin. It then calls startForeground with that
 * notification's id, adding the bitwise union of service types when a type list is given on
 * Android 10 or later. The parameter's startMode is returned as the restart policy.
 */
package app.foregroundservice;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.dexterous.flutterlocalnotifications.FlutterLocalNotificationsPlugin;

import java.util.ArrayList;

public class ForegroundService extends Service {
    /**
     * ORs the type flags into one mask. The list must hold at least one element, because an empty
     * list makes get(0) throw. For example, types 1 and 8 give 1 | 8 = 9.
     */
    public static int combineServiceTypes(ArrayList<Integer> foregroundServiceTypes) {
        int result = foregroundServiceTypes.get(0);
        for (int i = 1; i < foregroundServiceTypes.size(); i++){
            result = result | foregroundServiceTypes.get(i);
        }

        return result;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart after process death passes no intent, so there is no notification to
        // show and the service stops.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        ForegroundServiceStartParameter param;
        // The class-typed getSerializableExtra exists only from API 33, so older systems use the
        // untyped overload and a cast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            param = intent.getSerializableExtra("com.dexterous.flutterlocalnotifications.ForegroundServiceStartParameter", ForegroundServiceStartParameter.class);
        } else {
            param = (ForegroundServiceStartParameter) intent
                    .getSerializableExtra("com.dexterous.flutterlocalnotifications.ForegroundServiceStartParameter");
        }
        // The intent must carry the parameter extra, because param is dereferenced here without a
        // check.
        Notification notification = FlutterLocalNotificationsPlugin.createNotification(ForegroundService.this, param.notificationDetails);
        // The startForeground overload that takes a type mask exists only from API 29, so a null
        // list or an older system falls back to the two-argument form.
        if (param.foregroundServiceTypes != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(
                    param.notificationDetails.id,
                    notification,
                    ForegroundService.combineServiceTypes(param.foregroundServiceTypes)
            );
        } else {
            startForeground(param.notificationDetails.id, notification);
        }
        // The caller-chosen startMode becomes the restart policy, so the null-intent branch above
        // matters only when that policy asks for a restart.
        return param.startMode;
    }
}
