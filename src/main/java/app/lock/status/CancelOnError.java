package app.lock.status;

import co.bratezo.ble.error.Exception.FileTransferException;

import xg.b_2;
import xg.f_2;
import xg.v_2;

import app.function.l_2;

import zi.m_2;

/**
 * Error handler for writes. Only a FileTransferException sends CANCEL to the lock before failing
 * with that same error; other errors fail at once, with no cancel.
 */
public final class CancelOnError implements l_2<Throwable, f_2> {
    private final CertificateType fileId;
    private final LockFileTransfer transfer;

    public CancelOnError(LockFileTransfer transfer, CertificateType fileId) {
        this.transfer = transfer;
        this.fileId = fileId;
    }

    @Override
    public final f_2 invoke(Throwable e) {
        m_2.f(e, "e");
        if (!(e instanceof FileTransferException)) {
            return b_2.w(e);
        }
        v_2<FileResult> sendFile = this.transfer.lock.sendFile(TransferStep.CANCEL, this.fileId,
                null, null, null, null, null);
        l_2<FileResult, f_2> consumeContinueResult = new ErrorResult(e);
        return sendFile.p(consumeContinueResult::invoke);
    }
}
