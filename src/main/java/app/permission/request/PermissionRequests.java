/*
 * Entry points for asking for permissions one by one or in groups, each giving back a
 * PermissionRequest, plus the callback that handles results.
 */
package app.permission.request;

import app.permission.PermissionRequest;
import app.permission.callback.PermissionCallback;

public interface PermissionRequests {

    /**
     * 权限
     */
    PermissionRequest requestPermissions(String... permissions);

    PermissionRequest requestPermissionGroups(String[]... groups);

    /**
     * 返回  callback
     */
    PermissionCallback getHandler();
}
