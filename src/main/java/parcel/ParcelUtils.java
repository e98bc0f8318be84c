/*
 * Unwraps VersionedParcelable objects from a ParcelImpl, given either directly or inside a Bundle
 * stored under a key.
 */
package parcel;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.versionedparcelable.ParcelImpl;
import androidx.versionedparcelable.VersionedParcelable;

public class ParcelUtils {
  private ParcelUtils() {}

  /**
   * Any input that is not a ParcelImpl, null included, throws IllegalArgumentException.
   */
  public static <T extends VersionedParcelable> T fromParcel(Parcelable parcelable) {
    if (!(parcelable instanceof ParcelImpl)) {
      throw new IllegalArgumentException("Invalid parcel");
    }
    return ((ParcelImpl) parcelable).getVersionedParcel();
  }

  public static <T extends VersionedParcelable> T fromBundle(Bundle bundle, String key) {
    try {
      Bundle parcelBundle = (Bundle) bundle.getParcelable(key);
      if (parcelBundle == null) {
        return null;
      }
      // The class loader is set before the inner read so that the Bundle can unmarshal the
      // ParcelImpl class.
      parcelBundle.setClassLoader(ParcelUtils.class.getClassLoader());
      return fromParcel(parcelBundle.getParcelable("a"));
    } catch (RuntimeException e) {
      return null;
    }
  }
}
