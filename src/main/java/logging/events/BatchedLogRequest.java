/*
 * Immutable value holding a non-null list of log events sent together. Equality and hashing both
 * depend only on that list.
 */
package logging.events;

import java.util.List;

public final class BatchedLogRequest extends BatchedLogRequestBase {

  public final List<LogEvent> logRequests;

  public BatchedLogRequest(List<LogEvent> logRequests) {
    if (logRequests == null) {
      throw new NullPointerException("Null logRequests");
    }
    this.logRequests = logRequests;
  }

  @Override
  public List<LogEvent> getLogRequests() {
    return logRequests;
  }

  @Override
  public String toString() {
    return "BatchedLogRequest{"
        + "logRequests=" + logRequests
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BatchedLogRequestBase) {
      BatchedLogRequestBase that = (BatchedLogRequestBase) o;
      // Any BatchedLogRequestBase can be equal to this one, not only this class, as long as its
      // getLogRequests list is equal.
      return this.logRequests.equals(that.getLogRequests());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // The result is 1000003 XOR the list's hash, so two requests that equal each other by their
    // lists also share a hash code.
    h$ ^= logRequests.hashCode();
    return h$;
  }

}
