/*
 * Computes a checksum by passing the byte array and its size to a native routine from a JNI
 * library loaded on construction.
 */
package co.bratezo.ble.lock.utils;

import crc.Checksum;

public final class CRC16XMODEM implements Checksum {

    public CRC16XMODEM() {
        // A link error is caught here, so construction does not fail when the library cannot be
        // loaded.
        try {
            System.loadLibrary("native-lib");
        }catch (UnsatisfiedLinkError e){
            //Library couldn't be loaded
        }
    }

    @Override
    public int checksum(byte[] fileData, int size) {
        return calculateCrcXmodem16(fileData, size);
    }

    private native int calculateCrcXmodem16(byte[] fileData, int size);
}
