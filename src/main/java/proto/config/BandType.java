package proto.config;

import com.google.protobuf.Internal;

public enum BandType
    implements Internal.EnumLite
{
  /**
   * <code>BandType_2_4G = 0;</code>
   */
  BandType_2_4G(0),
  /**
   * <code>BandType_5G = 1;</code>
   */
  BandType_5G(1),
  /**
   * <code>BandType_60G = 2;</code>
   */
  BandType_60G(2),
  /**
   * Stands for wire numbers this enum does not know. The -1 is not a valid wire value.
   */
  UNRECOGNIZED(-1),
  ;

  /**
   * <code>BandType_2_4G = 0;</code>
   */
  public static final int BandType_2_4G_VALUE = 0;
  /**
   * <code>BandType_5G = 1;</code>
   */
  public static final int BandType_5G_VALUE = 1;
  /**
   * <code>BandType_60G = 2;</code>
   */
  public static final int BandType_60G_VALUE = 2;


  @java.lang.Override
  public final int getNumber() {
    // UNRECOGNIZED has no wire number, so this throws instead of returning -1.
    if (this == UNRECOGNIZED) {
      throw new java.lang.IllegalArgumentException(
          "Can't get the number of an unknown enum value.");
    }
    return value;
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value.
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @java.lang.Deprecated
  public static BandType valueOf(int value) {
    return forNumber(value);
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value.
   */
  public static BandType forNumber(int value) {
    // Only 0, 1 and 2 map to a constant. Anything else, including -1, returns null.
    switch (value) {
      case 0: return BandType_2_4G;
      case 1: return BandType_5G;
      case 2: return BandType_60G;
      default: return null;
    }
  }

  public static Internal.EnumLiteMap<BandType>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * Lets the protobuf runtime map parsed numbers to constants. Unknown numbers give null, as in
   * forNumber.
   */
  private static final Internal.EnumLiteMap<BandType>
      internalValueMap =
        new Internal.EnumLiteMap<BandType>() {
          @java.lang.Override
          public BandType findValueByNumber(int number) {
            return BandType.forNumber(number);
          }
        };

  public static Internal.EnumVerifier internalGetVerifier() {
    return BandTypeVerifier.INSTANCE;
  }

  public static final class BandTypeVerifier implements
       Internal.EnumVerifier {
    public static final Internal.EnumVerifier
        INSTANCE = new BandTypeVerifier();
      @java.lang.Override
      public boolean isInRange(int value) {
        // True for 0 to 2 only. Every other number is out of range.
        return BandType.forNumber(value) != null;
      }
  }

  private final int value;

  private BandType(int value) {
    this.value = value;
  }

}
