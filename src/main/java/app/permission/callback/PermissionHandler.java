/*
 * Each result goes to a new PermissionResultHandler built around the stored helper, so no handler
 * state carries over between calls.
 */
package app.permission.callback;

import app.permission.helper.PermissionHelper;

public class PermissionHandler implements PermissionCallback {

    public PermissionHelper helper;

    public PermissionHandler(PermissionHelper helper) {
        this.helper = helper;
    }

    @Override
    public void handle(int resultObject) {
        new PermissionResultHandler(helper).handleResult(resultObject);
    }
}
