package app.lock.status;

import co.bratezo.ble.error.Exception.FileCRCInvalidException;
import co.bratezo.ble.error.Exception.FileSizeInvalidException;
import co.bratezo.ble.error.Exception.FileTransferException;
import co.bratezo.ble.error.Exception.InvalidInputException;
import co.bratezo.ble.error.Exception.PackSizeInvalidException;
import co.bratezo.ble.lock.IglooLock;

import app.connectivity.CrcChecker;
import app.connectivity.Logger;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;

import mi.a0_2;
import mi.o_2;
import mi.s_2;
import mi.t_2;

import xg.b_2;
import xg.v_2;
import xg.z_2;

import app.function.l_2;

import zi.m_2;

/**
 * Reads and writes files on an IglooLock in packs: a START step, then one CONTINUE step per pack,
 * then END. A CANCEL step is sent when a transfer fails.
 */
public final class LockFileTransfer {
    public final IglooLock lock;

    public LockFileTransfer(IglooLock iglooLock) {
        m_2.f(iglooLock, "lock");
        this.lock = iglooLock;
    }

    public static final b_2 sendPacks(LockFileTransfer transfer, CertificateType fileId, Integer crc, int packSize, byte[] data) {
        return transfer.concatPackRequests(fileId, crc, packSize, data);
    }

    /**
     * Static entry used by PackWriter to ask for the next pack. The value i is the zero-based
     * index of the pack to fetch.
     */
    public static final v_2<byte[]> continueRead(LockFileTransfer transfer, CertificateType fileId, Integer crc, int fileSize, int i, ByteBuffer dataBuffer, int packCount) {
        return transfer.continueGetFile(fileId, crc, fileSize, i, dataBuffer, packCount);
    }

    // Lets function objects throw the lock's checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Asks the lock for pack i and hands the reply to a PackWriter. The PackWriter either asks for
     * pack i + 1 or, after the last pack, checks the CRC of the whole buffer.
     */
    public final v_2<byte[]> continueGetFile(CertificateType fileId, Integer crc, int fileSize, int i, ByteBuffer dataBuffer, int packCount) {
        v_2<FileResult> cycle = this.lock.getFile(TransferStep.CONTINUE, fileId, Integer.valueOf(i), null);
        v_2<byte[]> doOnError = cycle.o(new PackWriter(dataBuffer, i, packCount, crc, this, fileId, fileSize)::invoke).j(new ContinueErrorHandler(fileId)::invoke);
        m_2.e(doOnError, "private fun continueGetF…l, null)\n        }\n\n    }");
        return doOnError;
    }

    /**
     * Reads a whole file. The START reply gives the size, pack size and CRC, the packs are then
     * fetched in order, and END closes the read. A FileTransferException leads to a CANCEL and is
     * then passed on; other errors pass on unchanged.
     */
    public final v_2<byte[]> getFile(CertificateType fileId) throws InvalidInputException {
        if (fileId == null) {
            throw new InvalidInputException("fileId must not be null");
        }
        v_2<FileResult> file = this.lock.getFile(TransferStep.START, fileId, null, Integer.valueOf(Math.abs(new Random().nextInt())));
        v_2<byte[]> single = file.o(new FileSizeValidator(fileId)::invoke);
        v_2<byte[]> endSingle = single.o(new FileDataFetcher(fileId)::invoke).y(new FileErrorHandler(fileId)::invoke);
        m_2.e(endSingle, "public fun getFile(fileI…       }\n        }\n\n    }");
        return endSingle;
    }

    /**
     * Builds one CONTINUE send for each element of packIndices, with the index counted from 0.
     * Every send carries the length and CRC of the whole data, not those of its own pack.
     */
    public final b_2 concatPackRequests(CertificateType fileId, Integer crc, int packSize, byte[] data) {
        Iterable packIndices = a0_2.L(o_2.a0(data), packSize);
        Collection dest = new ArrayList(t_2.q(packIndices, 10));
        int i = 0;
        for (Object k : packIndices) {
            int i2 = i + 1;
            if (i < 0) {
                s_2.p();
            }
            dest.add(this.lock.sendFile(TransferStep.CONTINUE, fileId, Integer.valueOf(data.length), crc, Integer.valueOf(i), a0_2.B0((List) k), null).s());
            i = i2;
        }
        b_2 concat = b_2.j(dest);
        m_2.e(concat, "concat(sendPackDataRequests)");
        return concat;
    }

    /**
     * Null inputs are rejected here with InvalidInputException, before any request reaches the
     * lock.
     */
    public final b_2 writeFile(CertificateType fileId, byte[] fileData) throws InvalidInputException {
        if (fileId == null) {
            throw new InvalidInputException("fileId must not be null");
        }
        if (fileData == null) {
            throw new InvalidInputException("fileData must not be null");
        }
        // Worked out once so that START, every pack and END all carry the same whole-file CRC.
        int crc = CrcChecker.Companion.create(Logger.XMODEM).calculate(fileData, fileData.length);
        // START, then every pack, then END; a failed transfer is cancelled on the lock
        b_2 defer = b_2.m(() -> {
            v_2<FileResult> start = this.lock.sendFile(TransferStep.START, fileId, Integer.valueOf(fileData.length), Integer.valueOf(crc), null, null, null);
            b_2 sendAll = start.p(new PackSizeChecker(this, fileId, crc, fileData)::invoke)
                    .d(b_2.m(() -> this.lock.sendFile(TransferStep.END, fileId, Integer.valueOf(fileData.length), Integer.valueOf(crc), null, null, null).s()));
            // Only a FileTransferException leads to a CANCEL, and the error is still reported
            // afterwards.
            return sendAll.D(new CancelOnError(this, fileId)::invoke);
        });
        m_2.e(defer, "defer {\n            lock\u2026}\n            }\n        }");
        return defer;
    }

    /**
     * Checks the START reply of a read. A missing or negative file size, a missing or non-positive
     * pack size, or a missing CRC fails the read before any pack is asked for.
     */
    private final class FileSizeValidator implements l_2<FileResult, z_2<? extends byte[]>> {
        private final CertificateType fileId;

        FileSizeValidator(CertificateType fileId) {
            this.fileId = fileId;
        }

        @Override
        public final z_2<? extends byte[]> invoke(FileResult it) {
            m_2.f(it, "it");
            Integer fileSizeValue = it.getFileSize();
            if (fileSizeValue == null || fileSizeValue < 0) {
                throw sneakyThrow(new FileSizeInvalidException("Invalid fileSize"));
            }
            int fileSize = fileSizeValue;
            Integer packSizeValue = it.getPackSize();
            if (packSizeValue == null || packSizeValue <= 0) {
                throw sneakyThrow(new PackSizeInvalidException("Invalid packSize"));
            }
            int packSize = packSizeValue;
            Integer crcValue = it.getFileCrc();
            if (crcValue == null) {
                throw sneakyThrow(new FileCRCInvalidException("Invalid returned fileCRC"));
            }
            int crc = crcValue;
            // The pack count rounds up: 1000 bytes in 128-byte packs gives 7 full packs plus one
            // of 104 bytes, so 8.
            int fullPacks = fileSize / packSize;
            int packCount = fileSize % packSize > 0 ? fullPacks + 1 : fullPacks;
            // Sized to exactly fileSize, so PackWriter can reject a pack that would run past the
            // announced size.
            ByteBuffer dataBuffer = ByteBuffer.allocate(fileSize);
            m_2.e(dataBuffer, "dataBuffer");
            return continueGetFile(this.fileId, Integer.valueOf(crc), fileSize, 0, dataBuffer, packCount);
        }
    }

    /**
     * Runs after the last pack passes its CRC check. It sends END and returns the assembled bytes;
     * the END reply's content is not used.
     */
    private final class FileDataFetcher implements l_2<byte[], z_2<? extends byte[]>> {
        private final CertificateType fileId;

        FileDataFetcher(CertificateType fileId) {
            this.fileId = fileId;
        }

        @Override
        public final z_2<? extends byte[]> invoke(byte[] fileData) {
            m_2.f(fileData, "fileData");
            v_2<FileResult> endFile = lock.getFile(TransferStep.END, this.fileId, null, Integer.valueOf(Math.abs(new Random().nextInt())));
            return endFile.u(new ConstantDataSupplier(fileData)::invoke);
        }
    }

    /**
     * A FileTransferException sends CANCEL and then fails with the original error. Any other error
     * fails unchanged, with no CANCEL.
     */
    private final class FileErrorHandler implements l_2<Throwable, z_2<? extends byte[]>> {
        private final CertificateType fileId;

        FileErrorHandler(CertificateType fileId) {
            this.fileId = fileId;
        }

        @Override
        public final z_2<? extends byte[]> invoke(Throwable e) {
            m_2.f(e, "e");
            v_2<byte[]> result;
            if (e instanceof FileTransferException) {
                v_2<FileResult> cancelFile = lock.getFile(TransferStep.CANCEL, this.fileId, null, Integer.valueOf(Math.abs(new Random().nextInt())));
                result = cancelFile.o(new FailureResult(e)::invoke);
            } else {
                result = v_2.m(e);
            }
            return result;
        }
    }

    private final class ContinueErrorHandler implements l_2<Throwable, li.t_2> {
        private final CertificateType fileId;

        ContinueErrorHandler(CertificateType fileId) {
            this.fileId = fileId;
        }

        @Override
        public final li.t_2 invoke(Throwable e) {
            lock.getFile(TransferStep.CANCEL, this.fileId, null, null);
            return li.t_2.a;
        }
    }
}
