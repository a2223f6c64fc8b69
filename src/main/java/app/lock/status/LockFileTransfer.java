/*
 * Reads files from a lock and writes files to it in packs, using reactive streams. A read sends
 * START to learn the file size, pack size and CRC. It then requests the packs one at a time by
 * index, each CONTINUE request chained from the previous reply and each pack copied into one
 * shared buffer. After the last pack it checks the CRC, sends END and returns the bytes. A write
 * computes a CRC, sends START, cuts the data into packs of the size the lock returns, sends them
 * in order and then sends END; on transfer errors both paths send CANCEL.
 */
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

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleSource;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class LockFileTransfer {
    /**
     * The nested handlers and the helper classes send their START, CONTINUE, END and CANCEL
     * requests through this lock.
     */
    public final IglooLock lock;

    public LockFileTransfer(IglooLock iglooLock) {
        Intrinsics.checkNotNullParameter(iglooLock, "lock");
        this.lock = iglooLock;
    }

    /**
     * PackSizeChecker calls this once the lock has given a pack size greater than zero.
     */
    public static final Completable sendPacks(LockFileTransfer transfer, CertificateType fileId, Integer crc, int packSize, byte[] data) {
        return transfer.concatPackRequests(fileId, crc, packSize, data);
    }

    /**
     * PackWriter calls this to request the pack after the one it has just stored.
     */
    public static final Single<byte[]> continueRead(LockFileTransfer transfer, CertificateType fileId, Integer crc, int fileSize, int i, ByteBuffer dataBuffer, int packCount) {
        return transfer.continueGetFile(fileId, crc, fileSize, i, dataBuffer, packCount);
    }

    // Lets function objects throw the lock's checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is not checked at runtime, so the checked exception is thrown unchanged; the
        // return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

    /**
     * Requests pack i and passes the reply to a PackWriter, which stores it and then either calls
     * this again for pack i+1 or ends with the CRC check, so a file of n packs builds a chain of
     * flatMaps n levels deep.
     */
    public final Single<byte[]> continueGetFile(CertificateType fileId, Integer crc, int fileSize, int i, ByteBuffer dataBuffer, int packCount) {
        Single<FileResult> cycle = this.lock.getFile(TransferStep.CONTINUE, fileId, Integer.valueOf(i), null);
        // doOnError runs ContinueErrorHandler as a side effect and does not consume the error,
        // which still reaches the caller.
        Single<byte[]> doOnError = cycle.<byte[]>flatMap(new PackWriter(dataBuffer, i, packCount, crc, this, fileId, fileSize)::invoke).doOnError(new ContinueErrorHandler(fileId)::invoke);
        Intrinsics.checkNotNullExpressionValue(doOnError, "private fun continueGetF…l, null)\n        }\n\n    }");
        return doOnError;
    }

    /**
     * A null id fails at once with InvalidInputException; otherwise the START reply is validated
     * and starts the pack loop, END follows the assembled bytes, and transfer errors lead to a
     * CANCEL.
     */
    public final Single<byte[]> getFile(CertificateType fileId) throws InvalidInputException {
        if (fileId == null) {
            throw new InvalidInputException("fileId must not be null");
        }
        Single<FileResult> file = this.lock.getFile(TransferStep.START, fileId, null, Integer.valueOf(Math.abs(new Random().nextInt())));
        Single<byte[]> single = file.flatMap(new FileSizeValidator(fileId)::invoke);
        // onErrorResumeNext comes after both flatMaps, so validation failures, pack or CRC errors
        // and a failed END all reach FileErrorHandler.
        Single<byte[]> endSingle = single.<byte[]>flatMap(new FileDataFetcher(fileId)::invoke).onErrorResumeNext(new FileErrorHandler(fileId)::invoke);
        Intrinsics.checkNotNullExpressionValue(endSingle, "public fun getFile(fileI…       }\n        }\n\n    }");
        return endSingle;
    }

    /**
     * Cuts data into packs of packSize bytes, where the last pack may be shorter, and builds one
     * CONTINUE send per pack with its index from zero. For example, 10 bytes with packSize 4 give
     * packs 0, 1 and 2 of 4, 4 and 2 bytes. Every send carries the total length and the CRC; empty
     * data gives no packs and the result completes at once.
     */
    public final Completable concatPackRequests(CertificateType fileId, Integer crc, int packSize, byte[] data) {
        Iterable packIndices = CollectionsKt.chunked(ArraysKt.asIterable(data), packSize);
        Collection dest = new ArrayList(CollectionsKt.collectionSizeOrDefault(packIndices, 10));
        int i = 0;
        for (Object k : packIndices) {
            int i2 = i + 1;
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            // ignoreElement drops the lock's reply to each pack; only completion or failure
            // matters.
            dest.add(this.lock.sendFile(TransferStep.CONTINUE, fileId, Integer.valueOf(data.length), crc, Integer.valueOf(i), CollectionsKt.toByteArray((List) k), null).ignoreElement());
            i = i2;
        }
        // concat subscribes the sends one after another, so a pack starts only after the previous
        // one has completed, and the first failure stops the rest.
        Completable concat = Completable.concat(dest);
        Intrinsics.checkNotNullExpressionValue(concat, "concat(sendPackDataRequests)");
        return concat;
    }

    /**
     * Null arguments fail at once; the CRC is computed a single time over the whole payload and
     * used again for START, every pack and END.
     */
    public final Completable writeFile(CertificateType fileId, byte[] fileData) throws InvalidInputException {
        if (fileId == null) {
            throw new InvalidInputException("fileId must not be null");
        }
        if (fileData == null) {
            throw new InvalidInputException("fileData must not be null");
        }
        int crc = CrcChecker.Companion.create(Logger.XMODEM).calculate(fileData, fileData.length);
        // START, then every pack, then END; a failed transfer is cancelled on the lock
        Completable defer = Completable.defer(() -> {
            Single<FileResult> start = this.lock.sendFile(TransferStep.START, fileId, Integer.valueOf(fileData.length), Integer.valueOf(crc), null, null, null);
            // END is wrapped in defer so its request is created only after every pack has
            // completed, not while the chain is assembled.
            Completable sendAll = start.flatMapCompletable(new PackSizeChecker(this, fileId, crc, fileData)::invoke)
                    .andThen(Completable.defer(() -> this.lock.sendFile(TransferStep.END, fileId, Integer.valueOf(fileData.length), Integer.valueOf(crc), null, null, null).ignoreElement()));
            // Errors from START, from the packs or from END all go through CancelOnError.
            return sendAll.onErrorResumeNext(new CancelOnError(this, fileId)::invoke);
        });
        Intrinsics.checkNotNullExpressionValue(defer, "defer {\n            lock\u2026}\n            }\n        }");
        return defer;
    }

    /**
     * Checks the START reply: the file size must be present and not negative, the pack size
     * present and above zero, and the CRC present; each failure is thrown as a checked exception,
     * which flatMap turns into an error signal.
     */
    private final class FileSizeValidator implements Function1<FileResult, SingleSource<? extends byte[]>> {
        private final CertificateType fileId;

        FileSizeValidator(CertificateType fileId) {
            this.fileId = fileId;
        }

        @Override
        public final SingleSource<? extends byte[]> invoke(FileResult it) {
            Intrinsics.checkNotNullParameter(it, "it");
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
            int fullPacks = fileSize / packSize;
            // The pack count is rounded up: fileSize 10 with packSize 4 gives 2 full packs plus 1
            // partial pack, so 3.
            int packCount = fileSize % packSize > 0 ? fullPacks + 1 : fullPacks;
            // The buffer holds exactly fileSize bytes; PackWriter rejects any pack that would
            // overflow it, and the pack loop starts at index 0.
            ByteBuffer dataBuffer = ByteBuffer.allocate(fileSize);
            Intrinsics.checkNotNullExpressionValue(dataBuffer, "dataBuffer");
            return continueGetFile(this.fileId, Integer.valueOf(crc), fileSize, 0, dataBuffer, packCount);
        }
    }

    /**
     * Runs after the last pack has passed the CRC check: it sends END and, when END replies,
     * yields the assembled bytes in place of the END reply.
     */
    private final class FileDataFetcher implements Function1<byte[], SingleSource<? extends byte[]>> {
        private final CertificateType fileId;

        FileDataFetcher(CertificateType fileId) {
            this.fileId = fileId;
        }

        @Override
        public final SingleSource<? extends byte[]> invoke(byte[] fileData) {
            Intrinsics.checkNotNullParameter(fileData, "fileData");
            Single<FileResult> endFile = lock.getFile(TransferStep.END, this.fileId, null, Integer.valueOf(Math.abs(new Random().nextInt())));
            return endFile.map(new ConstantDataSupplier(fileData)::invoke);
        }
    }

    /**
     * Transfer errors lead to a CANCEL request and are raised again after it replies; other errors
     * pass straight through, and a failed CANCEL replaces the original error.
     */
    private final class FileErrorHandler implements Function1<Throwable, SingleSource<? extends byte[]>> {
        private final CertificateType fileId;

        FileErrorHandler(CertificateType fileId) {
            this.fileId = fileId;
        }

        @Override
        public final SingleSource<? extends byte[]> invoke(Throwable e) {
            Intrinsics.checkNotNullParameter(e, "e");
            Single<byte[]> result;
            if (e instanceof FileTransferException) {
                Single<FileResult> cancelFile = lock.getFile(TransferStep.CANCEL, this.fileId, null, Integer.valueOf(Math.abs(new Random().nextInt())));
                result = cancelFile.flatMap(new FailureResult(e)::invoke);
            } else {
                result = Single.error(e);
            }
            return result;
        }
    }

    /**
     * Side-effect hook for the doOnError in continueGetFile; unlike FileErrorHandler, it asks the
     * lock for a CANCEL for every kind of error, with neither an index nor a random value.
     */
    private final class ContinueErrorHandler implements Function1<Throwable, kotlin.Unit> {
        private final CertificateType fileId;

        ContinueErrorHandler(CertificateType fileId) {
            this.fileId = fileId;
        }

        @Override
        public final kotlin.Unit invoke(Throwable e) {
            lock.getFile(TransferStep.CANCEL, this.fileId, null, null);
            return kotlin.Unit.INSTANCE;
        }
    }
}
