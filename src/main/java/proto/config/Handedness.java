package proto.config;

import com.google.protobuf.Internal;

public enum Handedness
    implements Internal.EnumLite
{
  /**
   * <code>LEFT_HANDED = 0;</code>
   */
  LEFT_HANDED(0),
  /**
   * <code>RIGHT_HANDED = 1;</code>
   */
  RIGHT_HANDED(1),
  /**
   * <code>UNKNOWN = 2;</code>
   */
  UNKNOWN(2),
  /**
   * Stands for wire numbers this enum does not know. Its -1 is not a wire value.
   */
  UNRECOGNIZED(-1),
  ;

  /**
   * <code>LEFT_HANDED = 0;</code>
   */
  public static final int LEFT_HANDED_VALUE = 0;
  /**
   * <code>RIGHT_HANDED = 1;</code>
   */
  public static final int RIGHT_HANDED_VALUE = 1;
  /**
   * <code>UNKNOWN = 2;</code>
   */
  public static final int UNKNOWN_VALUE = 2;


  @java.lang.Override
  public final int getNumber() {
    // UNRECOGNIZED has no wire number, so asking for one throws instead of returning -1.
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
  public static Handedness valueOf(int value) {
    return forNumber(value);
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value.
   */
  public static Handedness forNumber(int value) {
    // Any number but 0, 1 or 2 returns null, not UNRECOGNIZED. Callers must handle null.
    switch (value) {
      case 0: return LEFT_HANDED;
      case 1: return RIGHT_HANDED;
      case 2: return UNKNOWN;
      default: return null;
    }
  }

  public static Internal.EnumLiteMap<Handedness>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * Lets the protobuf runtime turn parsed numbers into constants, with the same null-on-unknown
   * rule as forNumber.
   */
  private static final Internal.EnumLiteMap<Handedness>
      internalValueMap =
        new Internal.EnumLiteMap<Handedness>() {
          @java.lang.Override
          public Handedness findValueByNumber(int number) {
            return Handedness.forNumber(number);
          }
        };

  public static Internal.EnumVerifier internalGetVerifier() {
    return HandednessVerifier.INSTANCE;
  }

  public static final class HandednessVerifier implements
       Internal.EnumVerifier {
    public static final Internal.EnumVerifier
        INSTANCE = new HandednessVerifier();
      @java.lang.Override
      public boolean isInRange(int value) {
        // True for exactly 0 to 2. The value -1 and every other number are out of range.
        return Handedness.forNumber(value) != null;
      }
  }

  private final int value;

  private Handedness(int value) {
    this.value = value;
  }

}
