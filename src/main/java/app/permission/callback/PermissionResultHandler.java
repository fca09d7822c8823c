/*
 * Records the latest value passed to handleResult in result, replacing any earlier one; helper is
 * fixed when the handler is made.
 */
package app.permission.callback;

import app.permission.helper.PermissionHelper;

/**
 * Takes one permission result for the helper it was made with; the result is kept as given.
 */
public class PermissionResultHandler {

    public final PermissionHelper helper;
    public int result;

    public PermissionResultHandler(PermissionHelper helper) {
        this.helper = helper;
    }

    public void handleResult(int result) {
        this.result = result;
    }
}
