package pl.tajchert.nammu;

/**
 * Stand-in for the Nammu permission library's callback (not served here).
 */
public interface PermissionCallback {
    void permissionGranted();

    void permissionRefused();
}
