// Stands in for the RxPermissions library (com.github.tbruyelle:rxpermissions), which no registry this
// build reaches serves. request() answers whether every permission asked for is granted to the app
// now, read from the app's real permission state with ContextCompat.checkSelfPermission; unlike the
// library it shows no system dialog, so a permission not yet granted is answered as denied.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import androidx.core.content.ContextCompat;
import io.reactivex.Observable;

public class RxPermissions {

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.fromCallable(() -> {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        });
    }
}
