/*
 * Runs the Android runtime permission flow for one activity: checkPermission drops already granted
 * permissions, requests the rest with the given request code, and reports straight to the listener
 * when nothing is left to ask for. The activity must forward its permission result to
 * onRequestPermissionsResult, which chooses between the granted and blocked callbacks. The stored
 * request code and permission array are overwritten on each checkPermission call, so overlapping
 * requests share them.
 */
package com.velmera.swaraj.cdms.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.velmera.swaraj.cdms.listners.InterfacePermissionRequester;

import java.util.ArrayList;

public class PermissionRequesterUtils {
    private final int PERMISSION_ASK = 0;
    private final int PERMISSION_ASK_AGAIN = 1;
    private final int PERMISSION_DENIED_FOREVER = 2;
    Context ctx;
    String[] mRequiredPermissions;
    InterfacePermissionRequester listener;
    Utilities utils;
    private int PERMISSIONS_REQUEST_CODE = 0;
    private ArrayList<String> listRequiredPermissions;

    /**
     * The context must be an AppCompatActivity, because the request and rationale calls cast it to
     * one.
     */
    public PermissionRequesterUtils(Context context, InterfacePermissionRequester permissionListner) {
        this.ctx = context;
        this.listener = permissionListner;
        utils = Utilities.getInstance(ctx);
    }

    public void checkPermission(String[] permission, int requestCode) {
        PERMISSIONS_REQUEST_CODE = requestCode;
        listRequiredPermissions = new ArrayList<>();

        for (String p : permission) {
            // getPermissionStatus(String) returns PERMISSION_DENIED_FOREVER for a permission that
            // is already granted, so this keeps only the ones still missing.
            if (getPermissionStatus(p) != PERMISSION_DENIED_FOREVER) {
                listRequiredPermissions.add(p);
            }
        }
        if (listRequiredPermissions.size() != 0) {
            mRequiredPermissions = new String[listRequiredPermissions.size()];
            for (int i = 0; i < listRequiredPermissions.size(); i++) {
                mRequiredPermissions[i] = listRequiredPermissions.get(i);
            }
            checkPermissionStatus();
        } else {
            // Nothing is missing, so the listener's single-argument granted callback runs without
            // showing any dialog.
            listener.onPermissionGranted(requestCode);
        }
    }

    public void checkPermissionStatus() {
        // Runtime requests exist only from API 23; both ask states send the same request for the
        // whole remaining array, and the status is judged from its first entry only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            switch (getPermissionStatus()) {
                case PERMISSION_ASK:
                    ActivityCompat.requestPermissions((AppCompatActivity) ctx, mRequiredPermissions, PERMISSIONS_REQUEST_CODE);
                    break;
                case PERMISSION_ASK_AGAIN:
                    ActivityCompat.requestPermissions((AppCompatActivity) ctx, mRequiredPermissions, PERMISSIONS_REQUEST_CODE);
                    break;
                case PERMISSION_DENIED_FOREVER:
                    listener.onPermissionGranted(PERMISSIONS_REQUEST_CODE);
            }
        }
    }

    public int getPermissionStatus(String permission) {
        if (ContextCompat.checkSelfPermission(ctx, permission) != PackageManager.PERMISSION_GRANTED) {
            // shouldShowRequestPermissionRationale is false before the first request and after
            // "don't ask again", and true after a plain denial; these map to PERMISSION_ASK and
            // PERMISSION_ASK_AGAIN.
            if (!ActivityCompat.shouldShowRequestPermissionRationale((AppCompatActivity) ctx, permission)) {
                return PERMISSION_ASK;
            } else {
                return PERMISSION_ASK_AGAIN;
            }
        } else {
            return PERMISSION_DENIED_FOREVER;
        }
    }

    private int getPermissionStatus() {
        if (mRequiredPermissions.length > 0) {
            String permission = mRequiredPermissions[0];
            if (ContextCompat.checkSelfPermission(ctx, permission) != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale((AppCompatActivity) ctx, permission)) {
                    return PERMISSION_ASK;
                } else {
                    return PERMISSION_ASK_AGAIN;
                }
            }
            return PERMISSION_DENIED_FOREVER;
        } else {
            return PERMISSION_DENIED_FOREVER;
        }
    }

    /**
     * Success requires every result to be granted. Any denied permission in the same request
     * runs the blocked callback.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // An empty result array also goes to the blocked callback.
        if (grantResults.length > 0 && allGranted(grantResults)) {
            listener.onPermissionGranted(requestCode, permissions, grantResults);
        } else {
            listener.onPermissionStatusBlocked(requestCode, permissions, grantResults);
        }
    }

    private boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens this app's system settings page, built from the passed context's package name, where
     * the user can grant permissions by hand; the ctx parameter shadows the field.
     */
    public void openPermissionScreen(Context ctx) {
        Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.setData(Uri.fromParts("package", ctx.getPackageName(), null));
        ctx.startActivity(i);
    }
}
