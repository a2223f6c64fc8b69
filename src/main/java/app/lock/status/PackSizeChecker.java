/*
 * Goes on with a file write once the lock answers START. If the reply has a pack size greater than
 * zero, the data is sent through LockFileTransfer in packs of that size. Otherwise the write fails
 * with PackSizeInvalidException, which CancelOnError in writeFile then handles.
 */
package app.lock.status;

import co.bratezo.ble.error.Exception.PackSizeInvalidException;

import io.reactivex.CompletableSource;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class PackSizeChecker implements Function1<FileResult, CompletableSource> {
    private final CertificateType fileId;
    private final byte[] data;
    private final LockFileTransfer transfer;
    private final int crc;

    public PackSizeChecker(LockFileTransfer packSizeChecker, CertificateType fileIdx, int key, byte[] data) {
        this.transfer = packSizeChecker;
        this.fileId = fileIdx;
        this.crc = key;
        this.data = data;
    }

    @Override
    public final CompletableSource invoke(FileResult it) {
        Intrinsics.checkNotNullParameter(it, "it");
        if (it.getPackSize() != null) {
            Integer num = it.getPackSize();
            // A size of zero or below is rejected here, because cutting the data into packs of
            // that size would fail.
            if (num != null && num.intValue() > 0) {
                return LockFileTransfer.sendPacks(this.transfer, this.fileId, Integer.valueOf(this.crc),
                        it.getPackSize(), this.data);
            }
        }
        throw LockFileTransfer.sneakyThrow(new PackSizeInvalidException("packSize must be valid"));
    }
}
