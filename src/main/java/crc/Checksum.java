package crc;

/**
 * A checksum over the first size bytes of the data.
 */
public interface Checksum {
    int checksum(byte[] fileData, int size);
}
