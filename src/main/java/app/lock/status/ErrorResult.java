/*
 * Turns any lock reply into a failed Completable that carries the stored error, so CancelOnError
 * can raise the original failure again once the cancel completes.
 */
package app.lock.status;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class ErrorResult implements Function1<FileResult, CompletableSource> {
    private final Throwable error;

    public ErrorResult(Throwable th) {
        this.error = th;
    }

    @Override
    public final CompletableSource invoke(FileResult it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return Completable.error(this.error);
    }
}
