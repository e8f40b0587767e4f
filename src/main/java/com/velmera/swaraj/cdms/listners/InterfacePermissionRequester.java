package com.velmera.swaraj.cdms.listners;

/**
 * Results of a runtime permission request made through PermissionRequesterUtils.
 */
public interface InterfacePermissionRequester {
    /**
     * The permissions of requestCode are held, either already or after the user allowed them.
     */
    void onPermissionGranted(int requestCode);

    /**
     * The user answered the request and every permission was allowed. By default this is the
     * same as onPermissionGranted(requestCode).
     */
    default void onPermissionGranted(int requestCode, String[] permissions, int[] grantResults) {
        onPermissionGranted(requestCode);
    }

    /**
     * The user answered the request and a permission was refused.
     */
    void onPermissionStatusBlocked(int requestCode, String[] permissions, int[] grantResults);
}
