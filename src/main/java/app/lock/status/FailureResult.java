/*
 * Works like ErrorResult but for a Single: whatever the lock replies, it yields a failed Single
 * with the stored error; FileErrorHandler uses it after cancelling a read.
 */
package app.lock.status;

import io.reactivex.Single;
import io.reactivex.SingleSource;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class FailureResult implements Function1<FileResult, SingleSource<? extends byte[]>> {
    private final Throwable error;

    public FailureResult(Throwable th) {
        this.error = th;
    }

    @Override
    public final SingleSource<? extends byte[]> invoke(FileResult it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return Single.error(this.error);
    }
}
