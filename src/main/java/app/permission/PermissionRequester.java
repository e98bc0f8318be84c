/*
 * A shared builder. The setters fill the request code, the pending permission list, the rationale
 * switch, the handler and the callback, and request() sends them. request() empties the list
 * first, so each call asks only for what was added since the last one; the code, rationale
 * settings and callback stay until replaced. The activity must forward its
 * onRequestPermissionsResult here, where results carrying another code are ignored.
 */
package app.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the system for permissions: when the system says a rationale should be shown, the
 * rationale handler is asked first and a refusal there ends the request as not granted. The
 * system's answer comes back through onRequestPermissionsResult, which the activity forwards.
 */
public class PermissionRequester {

    /**
     * Created with the class, so the static result handler always has an instance whose code and
     * callback it can use.
     */
    private static final PermissionRequester instance = new PermissionRequester();

    private final List<String> permissions = new ArrayList<>();
    private int requestCode;
    private boolean rationaleEnabled;
    private RationaleHandler rationaleHandler;
    private PermissionCallback permissionCallback;

    public static PermissionRequester getInstance() {
        return instance;
    }

    public PermissionRequester setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionRequester addPermission(String permission) {
        // Duplicates are dropped, so adding the same permission twice asks for it once.
        if (!permissions.contains(permission)) permissions.add(permission);
        return this;
    }

    public PermissionRequester setRationaleEnabled(boolean rationaleEnabled) {
        this.rationaleEnabled = rationaleEnabled;
        return this;
    }

    public PermissionRequester setRationaleHandler(RationaleHandler rationaleHandler) {
        this.rationaleHandler = rationaleHandler;
        return this;
    }

    public PermissionRequester setPermissionCallback(PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
        return this;
    }

    public void request(FragmentActivity activity) {
        String[] asked = permissions.toArray(new String[0]);
        permissions.clear();
        boolean granted = true;
        boolean rationale = false;
        for (String permission : asked) {
            // Granted only if every permission is held; a rationale is offered if any one of them
            // calls for it.
            granted &= PermissionChecker.isPermissionGranted(activity, permission);
            rationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        // An empty list also counts as granted; then the callback is told at once and the system
        // is not asked.
        if (granted) {
            report(true);
        } else if (rationaleEnabled && rationale && rationaleHandler != null) {
            rationaleHandler.showRationale(proceed -> {
                // The handler may answer later; the lambda holds this call's activity and array,
                // so the request still asks for exactly these permissions.
                if (proceed) ActivityCompat.requestPermissions(activity, asked, requestCode);
                else report(false);
            });
        } else {
            ActivityCompat.requestPermissions(activity, asked, requestCode);
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != instance.requestCode) return;
        // An empty result array counts as not granted.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) granted &= result == PackageManager.PERMISSION_GRANTED;
        instance.report(granted);
    }

    private void report(boolean granted) {
        // With no callback set, the outcome is dropped.
        if (permissionCallback != null) permissionCallback.onResult(granted);
    }
}
