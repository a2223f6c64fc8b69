package app.lock.status;

import co.bratezo.ble.error.Exception.PackSizeInvalidException;

import xg.f_2;

import app.function.l_2;

import zi.m_2;

/**
 * Checks the START reply of a write. Packs are sent only when the reported pack size is positive;
 * otherwise the write fails with PackSizeInvalidException. The crc is the whole-file CRC given to
 * every pack.
 */
public final class PackSizeChecker implements l_2<FileResult, f_2> {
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
    public final f_2 invoke(FileResult it) {
        m_2.f(it, "it");
        if (it.getPackSize() != null) {
            Integer num = it.getPackSize();
            if (num != null && num.intValue() > 0) {
                return LockFileTransfer.sendPacks(this.transfer, this.fileId, Integer.valueOf(this.crc),
                        it.getPackSize(), this.data);
            }
        }
        throw LockFileTransfer.sneakyThrow(new PackSizeInvalidException("packSize must be valid"));
    }
}
