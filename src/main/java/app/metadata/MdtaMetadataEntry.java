/*
 * Metadata entry holding a string key, a raw byte value and two integer indicators, made
 * Parcelable so it can be stored in a Parcel and rebuilt. The Parcel constructor reads fields in
 * the order writeToParcel writes them: key, value, localeIndicator, then typeIndicator. Changing
 * one side without the other misreads every later field. Equality and hashing compare the byte
 * array by content.
 */
package app.metadata;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.util.Util;

import java.util.Arrays;

public final class MdtaMetadataEntry implements Metadata.Entry {
  /**
   * Android looks up this static CREATOR field to rebuild instances from a Parcel.
   */
  public static final Parcelable.Creator<MdtaMetadataEntry> CREATOR =
      new Parcelable.Creator<MdtaMetadataEntry>() {
        @Override
        public MdtaMetadataEntry createFromParcel(Parcel in) {
          return new MdtaMetadataEntry(in);
        }

        @Override
        public MdtaMetadataEntry[] newArray(int size) {
          return new MdtaMetadataEntry[size];
        }
      };

  public final String key;
  public final byte[] value;
  public final int localeIndicator;
  public final int typeIndicator;

  public MdtaMetadataEntry(String key, byte[] value, int localeIndicator, int typeIndicator) {
    this.key = key;
    this.value = value;
    this.typeIndicator = typeIndicator;
    this.localeIndicator = localeIndicator;
  }

  public MdtaMetadataEntry(Parcel in) {
    // Reads must follow the write order in writeToParcel exactly, since a Parcel carries no field
    // names.
    key = Util.castNonNull(in.readString());
    value = Util.castNonNull(in.createByteArray());
    localeIndicator = in.readInt();
    typeIndicator = in.readInt();
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || MdtaMetadataEntry.class != obj.getClass()) {
      return false;
    }
    MdtaMetadataEntry other = (MdtaMetadataEntry) obj;
    // Arrays.equals compares the bytes; equals on the arrays themselves would compare references
    // only.
    return key.equals(other.key)
        && Arrays.equals(value, other.value)
        && typeIndicator == other.typeIndicator
        && localeIndicator == other.localeIndicator;
  }

  @Override
  public int hashCode() {
    int result = 17;
    result = 31 * result + key.hashCode();
    // Arrays.hashCode matches the content comparison in equals, so equal entries hash equally.
    result = 31 * result + Arrays.hashCode(value);
    result = 31 * result + localeIndicator;
    result = 31 * result + typeIndicator;
    return result;
  }

  @Override
  public String toString() {
    // Prints only the key and leaves out the value bytes.
    return "mdta: key=" + key;
  }

  // Parcelable implementation.

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(key);
    dest.writeByteArray(value);
    dest.writeInt(localeIndicator);
    dest.writeInt(typeIndicator);
  }
}
