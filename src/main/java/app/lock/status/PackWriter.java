/*
 * Handles one CONTINUE reply during a file read. It adds the pack's bytes to the shared buffer,
 * then either requests the next pack or, after the last pack, checks a CRC over the whole buffer
 * against the value the lock gave at START. There is one instance per pack, and all instances
 * share the buffer, whose position moves forward with each put.
 */
package app.lock.status;

import co.bratezo.ble.error.Exception.FileCRCInvalidException;
import co.bratezo.ble.error.Exception.FileDataInvalidException;

import java.nio.ByteBuffer;

import app.connectivity.CrcCalculator;
import app.connectivity.CrcChecker;
import app.connectivity.Logger;

import io.reactivex.Single;
import io.reactivex.SingleSource;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class PackWriter implements Function1<FileResult, SingleSource<? extends byte[]>> {
    private final ByteBuffer dataBuffer;
    private final int packCount;
    private final int packIndex;
    private final CertificateType fileId;

    private final Integer crc;

    private final LockFileTransfer transfer;

    private final int fileSize;

    public PackWriter(ByteBuffer dataBuffer, int i, int i2, Integer crc, LockFileTransfer packWriterBuilder, CertificateType fileId, int i3) {
        this.dataBuffer = dataBuffer;
        this.packIndex = i;
        this.packCount = i2;
        this.crc = crc;
        this.transfer = packWriterBuilder;
        this.fileId = fileId;
        this.fileSize = i3;
    }

    @Override
    public final SingleSource<? extends byte[]> invoke(FileResult fileResult) {
        CrcCalculator crcChecker;
        Intrinsics.checkNotNullParameter(fileResult, "it");
        byte[] packData = fileResult.getData();
        if (packData == null) {
            throw LockFileTransfer.sneakyThrow(new FileDataInvalidException("File data must not be empty"));
        }
        // remaining() is the capacity minus the position, so a pack that would write past fileSize
        // is rejected; for example, with a 10-byte file and 8 bytes stored, a 4-byte pack fails.
        if (packData.length > this.dataBuffer.remaining()) {
            throw LockFileTransfer.sneakyThrow(new FileDataInvalidException("File data exceeds fileSize"));
        }
        this.dataBuffer.put(packData);
        int packIndex = this.packIndex;
        int packCount = this.packCount;
        // Indices run from 0 to packCount-1, and every index except the last asks for the next
        // pack; with 3 packs, indices 0 and 1 go on and index 2 ends the read.
        if (packIndex != packCount - 1) {
            return LockFileTransfer.continueRead(this.transfer, this.fileId, this.crc, this.fileSize, packIndex + 1, this.dataBuffer, packCount);
        }
        // array() returns the whole backing array, which has exactly fileSize bytes, whatever the
        // position.
        byte[] fileData = this.dataBuffer.array();
        crcChecker = CrcChecker.Companion.create(Logger.XMODEM);
        Intrinsics.checkNotNullExpressionValue(fileData, "fileData");
        int checksum = crcChecker.calculate(fileData, fileData.length);

        Integer num = this.crc;
        // A null expected CRC counts as a mismatch, and the error message holds both values.
        return (num != null && checksum == num.intValue()) ? Single.just(fileData) : Single.error(new FileCRCInvalidException("Checksum error " + checksum + " given scr " + this.crc));
    }
}
