/*
 * Handles a failed file write: a transfer error makes the lock cancel the transfer and is then
 * raised again, while any other error passes through as it is.
 */
package app.lock.status;

import co.bratezo.ble.error.Exception.FileTransferException;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Single;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class CancelOnError implements Function1<Throwable, CompletableSource> {
    private final CertificateType fileId;
    private final LockFileTransfer transfer;

    public CancelOnError(LockFileTransfer transfer, CertificateType fileId) {
        this.transfer = transfer;
        this.fileId = fileId;
    }

    @Override
    public final CompletableSource invoke(Throwable e) {
        Intrinsics.checkNotNullParameter(e, "e");
        // Only transfer errors lead to a cancel request; any other error fails at once without
        // contacting the lock.
        if (!(e instanceof FileTransferException)) {
            return Completable.error(e);
        }
        Single<FileResult> sendFile = this.transfer.lock.sendFile(TransferStep.CANCEL, this.fileId,
                null, null, null, null, null);
        Function1<FileResult, CompletableSource> consumeContinueResult = new ErrorResult(e);
        // The cancel reply is ignored and the original error is emitted; if the cancel itself
        // fails, that failure is emitted instead.
        return sendFile.flatMapCompletable(consumeContinueResult::invoke);
    }
}
