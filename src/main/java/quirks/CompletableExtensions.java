/*
 * Passes a set-time Completable through SetTimeHandler for the given lock and returns either the
 * original or a wrapped version.
 */
package quirks;

import co.bratezo.ble.lock.IglooLock;

import io.reactivex.Completable;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class CompletableExtensions {

    @NotNull
    public static final Completable withLock(@NotNull Completable completable, @NotNull IglooLock lock) {
        Intrinsics.checkNotNullParameter(completable, "<this>");
        Intrinsics.checkNotNullParameter(lock, "lock");

        // A fresh handler per call holds no state.
        Completable fixedCompletable = new SetTimeHandler().resolve(new SetTimeHandler.SetTimeArgs(lock, completable)).getFixedCompletable();
        return fixedCompletable;
    }
}
