/*
 * Forwards every logged message, whatever its priority or tag, to Crashlytics, and records any
 * attached throwable as an exception.
 */
package app.device

import com.google.firebase.crashlytics.FirebaseCrashlytics

class CrashReportingTree: timber.log.Timber.Tree() {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        FirebaseCrashlytics.getInstance().log(message)
        if (t!=null) {
            FirebaseCrashlytics.getInstance().recordException(t)
        }
    }
}
