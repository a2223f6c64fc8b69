/*
 * A value type wrapping a non-null encoding name. Two instances are equal exactly when their names
 * are equal, and the hash depends only on the name.
 */
package event;

import java.util.Objects;

public final class Encoding {
  public final String name;

  public Encoding(String name) {
    // Rejecting null here lets equals and hashCode call methods on name without null checks.
    this.name = Objects.requireNonNull(name, "name is null");
  }

  public static Encoding of(String name) {
    return new Encoding(name);
  }

  /** Name of the encoding */
  public String name() {
    return name;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    } else if (!(obj instanceof Encoding)) {
      return false;
    } else {
      Encoding other = (Encoding) obj;
      return this.name.equals(other.name);
    }
  }

  @Override
  public int hashCode() {
    int hash = 1000003;
    hash ^= name.hashCode();
    return hash;
  }

  @Override
  public String toString() {
    return "Encoding{name=\"" + name + "\"}";
  }
}
