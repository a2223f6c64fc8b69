/*
 * An immutable Event that holds a nullable code, a required payload and priority, and nullable
 * productData. It compares and hashes by value.
 */
package event;

public final class AutoValueEvent<T> extends Event<T> {
  public final Integer code;
  public final T payload;
  public final Priority priority;
  public final ProductData productData;

  /**
   * code and productData may be null, while payload and priority are checked and throw a
   * NullPointerException naming the missing field.
   */
  public AutoValueEvent(Integer code, T payload, Priority priority, ProductData productData) {
    this.code = code;
    if (payload == null) {
      throw new NullPointerException("Null payload");
    }
    this.payload = payload;
    if (priority == null) {
      throw new NullPointerException("Null priority");
    }
    this.priority = priority;
    this.productData = productData;
  }

  @Override
  public Integer code() {
    return code;
  }

  @Override
  public T payload() {
    return payload;
  }

  @Override
  public Priority priority() {
    return priority;
  }

  @Override
  public ProductData productData() {
    return productData;
  }

  @Override
  public String toString() {
    return "Event{"
        + "code=" + code + ", "
        + "payload=" + payload + ", "
        + "priority=" + priority + ", "
        + "productData=" + productData
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares through the Event accessors, so any Event with equal values counts as equal, not
    // only another AutoValueEvent.
    if (o instanceof Event) {
      Event<?> that = (Event<?>) o;
      return ((this.code == null) ? (that.code() == null) : this.code.equals(that.code()))
          && (this.payload.equals(that.payload()))
          && (this.priority.equals(that.priority()))
          && ((this.productData == null) ? (that.productData() == null) : this.productData.equals(that.productData()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    // Each field is folded in by multiplying by 1000003 and then XOR-ing its hash. Null fields add
    // 0, which matches equals treating two nulls as equal.
    h$ *= 1000003;
    h$ ^= (code == null) ? 0 : code.hashCode();
    h$ *= 1000003;
    h$ ^= payload.hashCode();
    h$ *= 1000003;
    h$ ^= priority.hashCode();
    h$ *= 1000003;
    h$ ^= (productData == null) ? 0 : productData.hashCode();
    return h$;
  }

}
