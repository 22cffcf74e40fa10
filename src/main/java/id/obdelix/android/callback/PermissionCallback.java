/*
 * Reports a permission request's outcome as success or failure, with no data.
 */
package id.obdelix.android.callback;

public interface PermissionCallback {

    void onSuccess();

    void onFailed();
}
