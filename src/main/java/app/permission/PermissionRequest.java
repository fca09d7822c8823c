package app.permission;

/**
 * One request for permissions, as PermissionRequests hands it out (nothing in the app calls on it yet).
 */
public interface PermissionRequest {
}
