// Stands in for Firebase Crashlytics, whose library and back end this build cannot reach: one
// process-wide reporter that keeps the custom keys and the user id it is given and writes each log
// line and each recorded exception, with those keys and that user id, to the Android log under the
// tag "FirebaseCrashlytics", where a developer reads them instead of in the Crashlytics console.
package com.google.firebase.crashlytics;

import android.util.Log;
import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final Map<String, String> customKeys = new LinkedHashMap<>();
    private String userId;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public synchronized void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }

    public synchronized void setUserId(String identifier) {
        userId = identifier;
    }

    public synchronized void log(String message) {
        Log.i(TAG, message);
    }

    public synchronized void recordException(Throwable throwable) {
        Log.e(TAG, "Non-fatal exception, user " + userId + ", keys " + customKeys, throwable);
    }
}
