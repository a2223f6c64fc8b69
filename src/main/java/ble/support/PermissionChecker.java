/*
 * Chooses the Bluetooth permissions to require from the running Android version and checks each
 * one against a Context. After a call finds none missing, it sets a flag so later calls return at
 * once. Any missing permissions are reported together in one exception.
 */
package ble.support;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import co.bratezo.ble.error.Exception;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

/**
 * A class used for verifying if the required
 * permissions are granted.
 */
public final class PermissionChecker {
    public boolean permissionsVerified = false;
    /**
     * On API 31 or later the runtime scan and connect permissions are required, and earlier
     * versions need the legacy Bluetooth pair plus fine location.
     */
    public final List<String> requiredPermissions = ByteUtils.isSOrLater()
        ? CollectionsKt.listOf("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT")
        : CollectionsKt.listOf(
        "android.permission.BLUETOOTH",
        "android.permission.BLUETOOTH_ADMIN",
        "android.permission.ACCESS_FINE_LOCATION"
    );

    // Api levels
    public final int apiLevelQ = 29;
    public final int apiLevelS = 31;
    public final int apiLevelT = 33;
    public final int apiLevelU = 34;

    public final void checkPermissions(Context context) throws Exception.PermissionsNotGrantedException {
        Intrinsics.checkNotNullParameter(context, "context");
        if (permissionsVerified) {
            return;
        }

        // Checks for missing permissions
        List missingPermissions = new ArrayList();
        for (String permission : requiredPermissions) {
            // A result of 0 is PackageManager.PERMISSION_GRANTED, and any other value counts as
            // missing.
            if (context.checkCallingOrSelfPermission(permission) != 0) {
                missingPermissions.add(permission);
            }
        }

        if (missingPermissions.isEmpty()) {
            permissionsVerified = true;
        } else {
            throw new Exception.PermissionsNotGrantedException(missingPermissions, "Permissions not granted: " + missingPermissions);
        }
    }
}
