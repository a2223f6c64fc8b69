package ebml;

import java.io.IOException;

import com.google.android.exoplayer2.extractor.ExtractorInput;

/** Reads varint values. */

public final class VarintReader {
  /**
   * Entry i is the marker bit for a varint of i+1 bytes, so 0x80 means 1 byte and 0x01 means 8.
   */
  public static final long[] LENGTH_MASKS = {
    0x80L,
    0x40L,
    0x20L,
    0x10L,
    0x08L,
    0x04L,
    0x02L,
    0x01L
  };

  public final byte[] buffer = new byte[8];
  public int varintLength;
  public int state;

  /**
   * The highest set bit of the first byte decides the length, so 0x40 gives 2 and 0x00 gives -1.
   */
  public static int lengthFromMask(int mask) {
    for (int i = 0; i < LENGTH_MASKS.length; i++) {
      if ((LENGTH_MASKS[i] & mask) != 0) {
        return i + 1;
      }
    }
    return -1;
  }

  /**
   * This joins varintLength big-endian bytes. With the mask removed, 0x40 0x02 gives 2. Without
   * removing it, the same bytes give 0x4002, which is 16386.
   */
  public static long parseVarint(byte[] masks, int varintLength, boolean removeLengthmask) {
    long parsedVarint = masks[0] & 0xFF;
    if (removeLengthmask) {
      parsedVarint &= ~LENGTH_MASKS[varintLength - 1];
    }
    for (int i = 1; i < varintLength; i++) {
      parsedVarint = (parsedVarint << 8) | (masks[i] & 0xFF);
    }
    return parsedVarint;
  }
  /**
   * Method to reset the state of varint reading.
   */
  public void reset() {
    state = 0;
    varintLength = 0;
  }

  /**
   * Method to get the length of the most recently parsed varint.
   */
  public int getVarintLength() {
    return varintLength;
  }

  /**
   * Read a variable-length integer from an input.
   *
   * @param input The input.
   * @param allowEndOfInput If the end of input is allowed.
   * @param removeLengthMask If the length mask should be removed before returning
   * @param maximumAllowed Maximum allowed length in bytes. If the parsed length is greater than
   * this value, -2 is returned
   *
   * @return The parsed variable-length integer, or -1 if the end of input was reached.
   */
  public long readVarint(
      ExtractorInput input, boolean allowEndOfInput, boolean removeLengthMask, int maximumAllowed)
      throws IOException {

    // Step 1 - Read the first byte and determine the varint length from it.
    if (state == 0) {
      if (!input.readFully(buffer, 0, 1, allowEndOfInput)) {
        return -1L;
      }

      // State 1 keeps the first byte and its length if the rest fails to read, so a later call
      // does not read the first byte again.
      varintLength = lengthFromMask(buffer[0] & 0xFF);

      if (varintLength == -1) {
        throw new IllegalStateException("No valid varint length mask found");
      }

      state = 1;
    }

    // Step 2 - Check if the length field is valid and then collect its data.
    if (varintLength > maximumAllowed) {
      state = 0;
      return -2L;
    }
    if (varintLength != 1) {
      input.readFully(buffer, 1, varintLength - 1);
    }

    state = 0;
    return parseVarint(buffer, varintLength, removeLengthMask);
  }
}
