/*
 * Receives the single true or false outcome of a PermissionRequester request.
 */
package app.permission;

/**
 * Told whether every requested permission was granted.
 */
public interface PermissionCallback {
    void onResult(boolean granted);
}
