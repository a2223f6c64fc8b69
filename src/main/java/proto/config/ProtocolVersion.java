package proto.config;

import com.google.protobuf.Internal;

public enum ProtocolVersion
    implements Internal.EnumLite
{
  /**
   * <code>V4 = 0;</code>
   */
  V4(0),
  /**
   * <code>V5 = 1;</code>
   */
  V5(1),
  /**
   * <code>V4_CUSTOM = 2;</code>
   */
  V4_CUSTOM(2),
  /**
   * <code>V5_CUSTOM = 3;</code>
   */
  V5_CUSTOM(3),
  /**
   * Stands for wire numbers this enum does not know. The -1 is not sent on the wire.
   */
  UNRECOGNIZED(-1),
  ;

  /**
   * <code>V4 = 0;</code>
   */
  public static final int V4_VALUE = 0;
  /**
   * <code>V5 = 1;</code>
   */
  public static final int V5_VALUE = 1;
  /**
   * <code>V4_CUSTOM = 2;</code>
   */
  public static final int V4_CUSTOM_VALUE = 2;
  /**
   * <code>V5_CUSTOM = 3;</code>
   */
  public static final int V5_CUSTOM_VALUE = 3;


  @java.lang.Override
  public final int getNumber() {
    // Throws for UNRECOGNIZED because it has no real wire number to return.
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
  public static ProtocolVersion valueOf(int value) {
    return forNumber(value);
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value.
   */
  public static ProtocolVersion forNumber(int value) {
    // Numbers outside 0 to 3, including -1, return null rather than UNRECOGNIZED. Adding a
    // constant needs a case here too.
    switch (value) {
      case 0: return V4;
      case 1: return V5;
      case 2: return V4_CUSTOM;
      case 3: return V5_CUSTOM;
      default: return null;
    }
  }

  public static Internal.EnumLiteMap<ProtocolVersion>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * Gives the protobuf runtime the number-to-constant lookup. An unknown number yields null, as in
   * forNumber.
   */
  private static final Internal.EnumLiteMap<ProtocolVersion>
      internalValueMap =
        new Internal.EnumLiteMap<ProtocolVersion>() {
          @java.lang.Override
          public ProtocolVersion findValueByNumber(int number) {
            return ProtocolVersion.forNumber(number);
          }
        };

  public static Internal.EnumVerifier internalGetVerifier() {
    return ProtocolVersionVerifier.INSTANCE;
  }

  public static final class ProtocolVersionVerifier implements
       Internal.EnumVerifier {
    public static final Internal.EnumVerifier
        INSTANCE = new ProtocolVersionVerifier();
      @java.lang.Override
      public boolean isInRange(int value) {
        // True only for 0 to 3. Any other number is out of range.
        return ProtocolVersion.forNumber(value) != null;
      }
  }

  private final int value;

  private ProtocolVersion(int value) {
    this.value = value;
  }

}
