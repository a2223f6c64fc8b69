/*
 * AutoValue description of the logging client: its source info and client type. Instances are
 * built only through builder(), which returns the generated AutoValue_ClientInfo.Builder.
 */
package logging.events;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class ClientInfo {
  public enum ClientType {
    UNKNOWN(0),
    ANDROID_FIREBASE(23);

    private final int value;

    ClientType(int value) {
      this.value = value;
    }

  }

  public abstract SourceInfo getSourceInfo();

  public abstract ClientType getClientType();

  public static Builder builder() {
    return new AutoValue_ClientInfo.Builder();
  }

  @AutoValue.Builder
  public abstract static class Builder {
    public abstract ClientInfo build();

    public abstract Builder setSourceInfo(SourceInfo value);

    public abstract Builder setClientType(ClientType value);
  }
}
