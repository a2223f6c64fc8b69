/*
 * AutoValue record of one log event: source name, QoS tier, wall-clock and uptime timestamps,
 * client info, event code and payload list. The generated builder fills these fields.
 */
package logging.events;

import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class LogEvent {
  public abstract String getLogSourceName();

  public abstract QosTier getQosTier();

  public abstract long getEventTimeMs();

  public abstract long getEventUptimeMs();

  public abstract ClientInfo getClientInfo();

  public abstract Integer getEventCode();

  public abstract List<EventPayload> getEvents();

  public static Builder builder() {
    return new AutoValue_LogEvent.Builder();
  }

  @AutoValue.Builder
  public abstract static class Builder {
    public abstract LogEvent build();

    public abstract Builder setLogSourceName(String value);

    /**
     * Chaining alias that forwards to the abstract setter and returns its builder.
     */
    public Builder withLogSourceName(String val) {
      return setLogSourceName(val);
    }

    public abstract Builder setQosTier(QosTier value);

    public abstract Builder setEventTimeMs(long value);

    public abstract Builder setEventUptimeMs(long value);

    public abstract Builder setClientInfo(ClientInfo value);

    public abstract Builder setEventCode(Integer value);

    public Builder withEventCode(int val) {
      // Boxes the primitive before calling setEventCode. A null event code can only be set by
      // calling setEventCode directly.
      return setEventCode((Integer) val);
    }

    public abstract Builder setEvents(List<EventPayload> value);

  }
}
