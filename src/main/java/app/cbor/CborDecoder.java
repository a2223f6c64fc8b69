/*
 * Decodes a CBOR-like binary format from a mutable List<Byte>, consuming bytes from the front with
 * remove(0), so each reader leaves the list at the start of the next item. decodeItem splits a
 * header byte into major type and additional info, then dispatches to the number, boolean/null,
 * byte-array, map, text and byte-string readers, which call decodeItem again for nested elements.
 * The length readers share one argument rule: 0–23 is the value itself, while 24, 25 and 26 read
 * 1, 2 and 4 big-endian bytes. decodeIntValue decodes a run of index/value pairs, keeps the wanted
 * indices in index order and hands the values to ResponseParser to build a Message.
 */
package app.cbor;

import co.bratezo.ble.error.Exception.DecodingException;

import protocol.Message;
import protocol.ResponseParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

import ble.support.ByteUtils;

import kotlin.Pair;

import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;

import kotlin.comparisons.ComparisonsKt;

import kotlin.jvm.internal.Intrinsics;

public final class CborDecoder {

   /**
    * Maps a signed byte (-128..127) to 0..255, e.g. -96 becomes 160 (0xA0).
    */
   public static final int toUnsignedByte(int value) {
      return value < 0 ? 256 + value : value;
   }

   /**
    * Resolves the argument from additionalInfo and rejects a size below 1. It then consumes one
    * byte whose top three bits must be 0, and returns the integer decoded by decodeItem from the
    * bytes after it.
    */
   public static final int decodeMessageHeader(List<Byte> input, int additionalInfo) throws DecodingException {
      Intrinsics.checkNotNullParameter(input, "input");
      if (additionalInfo == 24) {
         additionalInfo = toUnsignedByte(((Number)input.remove(0)).byteValue());
      } else if (additionalInfo == 25) {
         additionalInfo = (toUnsignedByte(((Number)input.remove(0)).byteValue()) << 8) + toUnsignedByte(((Number)input.remove(0)).byteValue());
      } else if (additionalInfo == 26) {
         additionalInfo = (int)readUint32(input);
      } else if (additionalInfo < 0 || additionalInfo >= 24) {
         throw new IllegalArgumentException();
      }

      // Reached with additionalInfo 0, either inline or read from the following bytes.
      if (additionalInfo < 1) {
         throw new DecodingException("unexpected size for decoding");
      }

      // readMajorType consumes this byte, so decodeItem below starts at the next one.
      if (readMajorType(input) != 0) {
         throw new DecodingException("unexpected type not integer");
      }

      Object header = decodeItem(input);
      Number number = header instanceof Number ? (Number)header : null;
      if (number == null) {
         throw new DecodingException("message header is not an Int.");
      }
      return number.intValue();
   }

   /**
    * Meant for byte values only: adding 256 maps -1..-128 to 255..128.
    */
   public static final long toUnsignedLong(long x) {
      return x < 0L ? 256L + x : x;
   }

   public static final long readUint32(List<Byte> input) {
      Intrinsics.checkNotNullParameter(input, "input");
      // The first byte goes through toUnsignedLong so its shift by 24 happens in long arithmetic;
      // in int a byte of 0x80 or more would turn the sum negative. Example: 0x01 0x00 0x00 0x02
      // gives 16777218.
      return (toUnsignedLong(((Number)input.remove(0)).byteValue()) << 24)
             + (toUnsignedByte(((Number)input.remove(0)).byteValue()) << 16)
             + (toUnsignedByte(((Number)input.remove(0)).byteValue()) << 8)
             + toUnsignedByte(((Number)input.remove(0)).byteValue());
   }

   /**
    * Decodes up to propertyCount index/value pairs and keeps those whose index is in propertyMap.
    * The kept values are passed to parseMessage in ascending index order, with null for any wanted
    * index never seen. Example: propertyMap {1,3,7} with pairs 3→5, 9→"x", 1→true yields [true, 5,
    * null].
    */
   public static final Message decodeIntValue(int messageType, Set<Integer> propertyMap, List<Byte> input, int propertyCount)
         throws DecodingException
   {
      Intrinsics.checkNotNullParameter(propertyMap, "propertyMap");
      Intrinsics.checkNotNullParameter(input, "input");
      // Starts empty and sorted by the integer value of its keys, so later iteration is in index
      // order.
      SortedMap sortedMap = MapsKt.toSortedMap(MapsKt.emptyMap(), new Comparator() {
         @Override
         public final int compare(Object a, Object b) {
            return ComparisonsKt.compareValues(((Number)a).intValue(), ((Number)b).intValue());
         }
      });
      int i = 0;

      while (i < propertyCount)
      {
         // Once input runs out, the loop still counts up to propertyCount but reads nothing, and
         // the remaining indices end up as null.
         if (!input.isEmpty())
         {
            Object indexItem = decodeItem(input);
            Number indexNumber = indexItem instanceof Number ? (Number)indexItem : null;
            if (indexNumber == null)
            {
               throw new DecodingException("Failed to retrieve property index.");
            }

            int propertyIndex = indexNumber.intValue();

            // A repeated wanted index overwrites the earlier value.
            if (propertyMap.contains(propertyIndex))
            {
               Object value = decodeItem(input);

               // Numbers that fit are narrowed to Integer, larger ones stay Long
               if (value instanceof Number) {
                  // Because the test uses >=, a Long of exactly 2147483647 is also kept as Long,
                  // while 5L becomes Integer 5. Non-numeric values pass through unchanged.
                  if (value instanceof Long && (((Number)value).longValue() >= (long)Integer.MAX_VALUE
                        || ((Number)value).longValue() < (long)Integer.MIN_VALUE)) {
                     value = ((Number)value).longValue();
                  } else {
                     value = ((Number)value).intValue();
                  }
               }

               sortedMap.put(propertyIndex, value);
            }
            else
            {
               // An unwanted value must still be decoded so the next index starts at the right
               // byte.
               decodeItem(input);
            }
         }
         i++;
      }

      // Each wanted index missing from the input gets a null entry, so the list length equals the
      // number of distinct indices in propertyMap.
      Iterator<Integer> keyIterator = propertyMap.iterator();

      while (keyIterator.hasNext()) {
         int key = keyIterator.next().intValue();
         if (!sortedMap.keySet().contains(key)) {
            sortedMap.put(key, null);
         }
      }

      Map<Integer, Object> filterMap = new LinkedHashMap<>();
      for (Map.Entry entry : (Set<Map.Entry>)sortedMap.entrySet()) {
         if (propertyMap.contains((Integer)entry.getKey())) {
            filterMap.put((Integer)entry.getKey(), entry.getValue());
         }
      }

      // Sorts again by key and keeps only the values, so a value's position is the rank of its
      // index among the wanted ones.
      Iterable iterable = CollectionsKt.sortedWith(MapsKt.toList(filterMap), new Comparator() {
         @Override
         public final int compare(Object a, Object b) {
            return ComparisonsKt.compareValues((Integer)((Pair)a).getFirst(), (Integer)((Pair)b).getFirst());
         }
      });
      ArrayList destination = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));

      for (Object item : iterable) {
         destination.add(((Pair)item).getSecond());
      }
      Message response = ResponseParser.Companion.getInstance().parseMessage(messageType, destination);
      return response;
   }

   /**
    * Returns a Long: the unsigned argument for positive, or ~argument (that is -1 - argument)
    * otherwise. Example: major type 1 with additionalInfo 5 gives ~5 = -6; with 25 and bytes 0x01
    * 0x2C it gives ~300 = -301.
    */
   public static final Number parseNumber2(List<Byte> input, boolean positive, int additionalInfo) throws DecodingException {
      Intrinsics.checkNotNullParameter(input, "input");
      long type;
      if (additionalInfo == 24)
      {
         type = toUnsignedLong(((Number)input.remove(0)).byteValue());
      }
      else if (additionalInfo == 25)
      {
         type = toUnsignedLong(((Number)input.remove(0)).byteValue()) << 8;
         type += toUnsignedLong(((Number)input.remove(0)).byteValue());
      }
      else if (additionalInfo == 26)
      {
         type = readUint32(input);
      }
      else if (additionalInfo == 27)
      {
         type = readUint64(input);
      }
      else
      {
         if (additionalInfo < 0 || additionalInfo >= 24)
         {
            throw new DecodingException("parseNumber(). Unknown type: " + additionalInfo + ".");
         }

         type = (long)additionalInfo;
      }

      // An eight-byte unsigned value is rejected; an eight-byte negative argument is still
      // accepted.
      if (positive && additionalInfo == 27) {
         throw new DecodingException("Decoder doesn't support unsigned UInt64");
      } else {
         Long result = positive ? type : ~type;
         return result;
      }
   }

   /**
    * Same argument rule as the size readers; a four-byte value of 2^31 or more turns negative
    * after the int cast.
    */
   public static final int readArgumentInt(List<Byte> input, int additionalInfo) {
      Intrinsics.checkNotNullParameter(input, "input");
      if (additionalInfo == 24) {
         additionalInfo = toUnsignedByte(((Number)input.remove(0)).byteValue());
      } else if (additionalInfo == 25) {
         additionalInfo = (toUnsignedByte(((Number)input.remove(0)).byteValue()) << 8) + toUnsignedByte(((Number)input.remove(0)).byteValue());
      } else if (additionalInfo == 26) {
         additionalInfo = (int)readUint32(input);
      } else if (additionalInfo < 0 || additionalInfo >= 24) {
         throw new IllegalArgumentException();
      }

      return additionalInfo;
   }

   /**
    * All eight bytes go through toUnsignedLong, and the result is big-endian.
    */
   public static final long readUint64(List<Byte> input) {
      Intrinsics.checkNotNullParameter(input, "input");
      return (toUnsignedLong(((Number)input.remove(0)).byteValue()) << 56)
            + (toUnsignedLong(((Number)input.remove(0)).byteValue()) << 48)
            + (toUnsignedLong(((Number)input.remove(0)).byteValue()) << 40)
            + (toUnsignedLong(((Number)input.remove(0)).byteValue()) << 32)
            + (toUnsignedLong(((Number)input.remove(0)).byteValue()) << 24)
            + (toUnsignedLong(((Number)input.remove(0)).byteValue()) << 16)
            + (toUnsignedLong(((Number)input.remove(0)).byteValue()) << 8)
            + toUnsignedLong(((Number)input.remove(0)).byteValue());
   }

   /**
    * Called only with 20 or 21, so 21 gives true and 20 gives false.
    */
   public static final boolean isTrue(int b) {
      return b == 21;
   }

   /**
    * Reads one complete item, including any nested items, and returns Long, Boolean, null, byte[],
    * Map or String. Major types 6 and 7 with any other info throw IllegalArgumentException.
    */
   public static final Object decodeItem(List<Byte> input) throws DecodingException
   {
      Intrinsics.checkNotNullParameter(input, "input");
      Object blobValue;

      if (input.isEmpty())
         throw new DecodingException("empty payload");

      int byteValue = ((Number)input.remove(0)).byteValue();
      int unsignedByte = toUnsignedByte(byteValue);

      // The upper 3 bits hold the major type, the lower 5 bits the additional info
      int majorType = unsignedByte >>> 5;
      // Example: 0xA2 (162) gives 162>>>5 = 5 and 162&31 = 2, a map of two pairs.
      int additionalInfo = unsignedByte & 31;
      if (majorType == 0)
      {
         blobValue = parseNumber2(input, true, additionalInfo);
      }
      else if (majorType == 1)
      {
         blobValue = parseNumber2(input, false, additionalInfo);
      }
      else if (majorType == 7 && SetsKt.setOf(new Integer[]{20, 21}).contains(additionalInfo))
      {
         // Info 20 and 21 become Boolean false and true.
         blobValue = isTrue(additionalInfo);
      }
      else if (majorType == 7 && additionalInfo == 22)
      {
         // Info 22 decodes to a null value, as opposed to an exception.
         blobValue = null;
      }
      else if (majorType == 4)
      {
         blobValue = readByteArray(input, additionalInfo);
      }
      else if (majorType == 5)
      {
         blobValue = readMap(input, additionalInfo);
      }
      else if (majorType == 3)
      {
         return readTextString(input, additionalInfo);
      }
      else if (majorType == 2)
      {
         blobValue = readByteString(input, additionalInfo);
      }
      else
      {
         throw new IllegalArgumentException();
      }

      return blobValue;
   }

   /**
    * Decodes size elements as full items and narrows each number to its low eight bits, so 0x18
    * 0xFF (255) is stored as -1.
    */
   public static final byte[] readByteArray(List<Byte> input, int size) throws DecodingException {
      Intrinsics.checkNotNullParameter(input, "input");
      if (size == 24) {
         size = toUnsignedByte(((Number)input.remove(0)).byteValue());
      } else if (size == 25) {
         size = (toUnsignedByte(((Number)input.remove(0)).byteValue()) << 8) + toUnsignedByte(((Number)input.remove(0)).byteValue());
      } else if (size == 26) {
         size = (int)readUint32(input);
      } else if (size < 0 || size >= 24) {
         throw new IllegalArgumentException();
      }

      // Each element takes at least one byte, so more elements than remaining bytes cannot be
      // satisfied. A negative size from the int cast also ends here.
      if (size < 0 || size > input.size()) {
         throw new DecodingException("parseByteArray(). Size " + size + " exceeds remaining input of " + input.size() + " bytes.");
      }

      byte[] result = new byte[size];

      for (int i = 0; i < size; ++i)
      {
         Object item = decodeItem(input);
         Number element = item instanceof Number ? (Number)item : null;
         if (element == null)
         {
            throw new DecodingException("parseByteArray(). Error in populating byte array = input: " + ByteUtils.bytesToHex(CollectionsKt.toByteArray(input)));
         }
         result[i] = element.byteValue();
      }
      return result;
   }

   /**
    * Reads size key/value pairs through decodeItem. The LinkedHashMap keeps input order, and a
    * repeated key keeps its last value.
    */
   public static final Map<Object, Object> readMap(List<Byte> input, int additionalInfo) throws DecodingException {
      Intrinsics.checkNotNullParameter(input, "input");
      int size = readArgumentInt(input, additionalInfo);
      Map<Object, Object> result = new LinkedHashMap<>();
      for (int i = 0; i < size; i++) {
         Object key = decodeItem(input);
         result.put(key, decodeItem(input));
      }
      return result;
   }

   /**
    * Consumes the byte and returns only its top three bits; the additional info is discarded.
    */
   public static final int readMajorType(List<Byte> input) {
      Intrinsics.checkNotNullParameter(input, "input");
      int firstByte = ((Number)input.remove(0)).byteValue();
      return toUnsignedByte(firstByte) >>> 5;
   }

   /**
    * Copies size raw bytes without decoding them as items, unlike readByteArray.
    */
   public static final byte[] readByteString(List<Byte> input, int size) throws DecodingException {
      Intrinsics.checkNotNullParameter(input, "input");
      if (size == 24) {
         size = toUnsignedByte(((Number)input.remove(0)).byteValue());
      } else if (size == 25) {
         size = (toUnsignedByte(((Number)input.remove(0)).byteValue()) << 8) + toUnsignedByte(((Number)input.remove(0)).byteValue());
      } else if (size == 26) {
         size = (int)readUint32(input);
      } else if (size < 0 || size >= 24) {
         // Unlike the other size readers, an unknown additionalInfo here raises DecodingException
         // instead of IllegalArgumentException.
         throw new DecodingException("Error in parseByteString(). Unknown additionalInfo: " + size + ".");
      }

      if (size < 0 || size > input.size()) {
         throw new DecodingException("Error in parseByteString(). Size " + size + " exceeds remaining input of " + input.size() + " bytes.");
      }

      byte[] result = new byte[size];
      for (int i = 0; i < size; i++) {
         result[i] = ((Number)input.remove(0)).byteValue();
      }
      return result;
   }

   /**
    * Reads size bytes and decodes them as UTF-8. Input that runs short surfaces as the list's
    * IndexOutOfBoundsException, since no size check precedes the loop.
    */
   public static final String readTextString(List<Byte> input, int size) {
      Intrinsics.checkNotNullParameter(input, "input");
      if (size == 24) {
         size = toUnsignedByte(((Number)input.remove(0)).byteValue());
      } else if (size == 25) {
         size = (toUnsignedByte(((Number)input.remove(0)).byteValue()) << 8) + toUnsignedByte(((Number)input.remove(0)).byteValue());
      } else if (size == 26) {
         size = (int)readUint32(input);
      } else if (size < 0 || size >= 24) {
         throw new IllegalArgumentException();
      }

      List<Byte> result = new ArrayList<>();

      for (int i = 0; i < size; ++i)
      {
         result.add(input.remove(0));
      }

      // The String constructor replaces malformed UTF-8 sequences with the replacement character
      // and does not throw.
      String text = new String(CollectionsKt.toByteArray(result), StandardCharsets.UTF_8);
      Intrinsics.checkNotNullExpressionValue(text, "result.toString()");
      return text;
   }
}
