package ebml;

import java.io.IOException;

import com.google.android.exoplayer2.util.ParsableByteArray;

import com.google.android.exoplayer2.extractor.ExtractorInput;

public final class EbmlSniffer {
  public final ParsableByteArray scratch;
  public int position;

  public EbmlSniffer() {
    scratch = new ParsableByteArray(8);
  }
  /**
   * Reads one varint and advances position by its byte count. A leading zero byte returns
   * Long.MIN_VALUE. For example, 0x81 gives 1, and 0x40 0x02 gives 2.
   */
  public final long readVarint(ExtractorInput input) throws IOException {
    // Read unsigned byte
    input.peekFully(scratch.getData(), 0, 1);
    int value = scratch.getData()[0] & 0xff;

    if (value == 0) {
      return Long.MIN_VALUE;
    }

    // Read the number part of length (position of highest non-zero bit)
    int mask = 0x80;
    int length = 0;
    while ((value & mask) == 0) {
      mask >>= 1;
        ++length;
    }

    value &= ~mask;

    input.peekFully(scratch.getData(), 1, length);
    for (int i = 0; i < length; i++) {
      value <<= 8;
      value += scratch.getData()[1 + i] & 0xff;
    }

    position += 1 + length;
    return value;
  }

  public boolean sniff(ExtractorInput input) throws IOException {
    long fileLengthBytes = input.getLength();
    int four = 4;

    // At most 1024 bytes are searched, or fewer when the input length is known and shorter. A
    // length of -1 sets no limit.
    long bytesToSearch =
        (fileLengthBytes != -1L && fileLengthBytes <= 1024)
            ? fileLengthBytes
            : 1024;

    int searchLimitBytes = (int) bytesToSearch;
    input.peekFully(scratch.getData(), 0, four);
    long tag = scratch.readUnsignedInt();
    position = 4;

    // Search for the four-byte EBML header ID.
    while (tag != 0x1A45DFA3L) {
      // This gives up once position reaches the limit without matching the header ID.
      if (++position == searchLimitBytes) {
        return false;
      }
      input.peekFully(scratch.getData(), 0, 1);
      // Append one byte to the tag
      tag = ((tag << 8) & 0xFFFFFF00L) | (scratch.getData()[0] & 0xFF);
    }

    // Parse declared EBML header size
    long headerSize = readVarint(input);
    long headerStart = position;
    // When the input length is known, the declared header must end strictly before it.
    if (headerSize == Long.MIN_VALUE
        || (fileLengthBytes != -1L && headerStart + headerSize >= fileLengthBytes)) {
      return false;
    }

    // Skip the elements of the EBML header
    while (position < headerStart + headerSize) {
      // Read type id
      long typeId = readVarint(input);
      if (typeId == Long.MIN_VALUE) {
        return false;
      }

      // Read size of element
      long payloadSize = readVarint(input);

      // Negative or too large sizes are invalid
      if (payloadSize < 0 || payloadSize > Integer.MAX_VALUE) {
        return false;
      }

      if (payloadSize != 0) {

        input.advancePeekPosition((int) payloadSize);
        position += (int) payloadSize;
      }
    }

    // Element sizes must add up exactly to the header end. Overshooting it fails.
    return position == headerStart + headerSize;
  }
}
