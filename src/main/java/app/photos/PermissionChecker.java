package app.photos;

import android.app.Activity;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import app.permission.PermissionNames;

public class PermissionChecker {

  /**
   * Get a list of permissions not allowed in given activity.
   *
   * @param activity The activity
   * @return A list of denied permissions or an empty list is all permissions granted.
   */
  public static List<String> findDeniedPermissions(Activity activity) {

    // Determine which permissions to check.
    List<String> permissionsToCheck = new ArrayList<>();
    permissionsToCheck.add(android.Manifest.permission.RECORD_AUDIO);

    // Storage permission is checked only below API 33.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
      permissionsToCheck.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // Checked if permissions are denied.
    List<String> deniedPermissions = new ArrayList<>();

    for (String permission : permissionsToCheck) {
      // The status check uses the mapped name, but the reported entry is the manifest name.
      if (!app.permission.PermissionChecker.isPermissionGranted(activity, PermissionNames.fromName(permission))) {
        deniedPermissions.add(permission);
      }
    }

    return deniedPermissions;
  }
}
