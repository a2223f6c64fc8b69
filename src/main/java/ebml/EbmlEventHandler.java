package ebml;

import com.google.android.exoplayer2.ParserException;

import java.io.IOException;

import com.google.android.exoplayer2.extractor.ExtractorInput;

/** Receiver for EBML events. */

public interface EbmlEventHandler {

  /**
  * Checks whether the element with the given ID is a level 1 element.
  *
  * @param id The element ID.
  */
  boolean isLevel1Element(int id);

  /**
  * Get the EBML element's type given an ID.
  *
  * @param id The integer ID of the EBML element.
  */
  int getElementType(int id);

  /**
  * Called as a master element is encountered.
  *
  * @param id The ID of the EBML element.
  * @param elementOffsetBytes The offset of the EBML element from the start of the file in bytes.
  * @param elementSizeBytes The size of the EBML element in bytes.
  */

  void startMasterElement(int id, long elementOffsetBytes, long elementSizeBytes)
    throws ParserException;

  /**
  * Called as a master element is completely parsed
  *
  * @param id The ID of the EBML element.
  */
  void endMasterElement(int id) throws ParserException;

  /**
  * Called when an EBML integer is encountered.
  *
  * @param id The ID of the EBML element.
  * @param value The integer value in the element.
  */

  void integerElement(int id, long value) throws ParserException;

  /**
  * Called when an EBML float is encountered.
  *
  * @param id The ID of the EBML element.
  * @param value The float value in the element.
  */

  void floatElement(int id, double value) throws ParserException;

  /**
  * Called when an EBML string is encountered.
  *
  * @param id The ID of the EBML element.
  * @param value The String value in the element.
  */
  void stringElement(int id, String value) throws ParserException;

  /**
  * Called when a binary element is encountered.
  *
  * @param id The ID of the EBML element.
  * @param contentsSize The size of the binary element in bytes.
  * @param input Input stream to read from.
  */
  void binaryElement(int id, int contentsSize, ExtractorInput input) throws IOException;
}
