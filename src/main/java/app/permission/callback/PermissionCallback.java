package app.permission.callback;

/**
 * Callback that receives a permission result as a single int.
 */
public interface PermissionCallback {
    /**
     * 处理权限结果
     */
    void handle(int obj);
}
