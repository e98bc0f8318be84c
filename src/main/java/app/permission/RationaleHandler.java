/*
 * Lets PermissionRequester pause a request for an explanation; the nested callback resumes it with
 * true or ends it as not granted with false.
 */
package app.permission;

/**
 * Explains why a permission is needed before the system asks again; answers through the callback
 * whether to go on with the request.
 */
public interface RationaleHandler {
    void showRationale(RationaleCallback callback);

    interface RationaleCallback {
        void onResult(boolean proceed);
    }
}
