/*
 * Gets camera permission, opens MainActivity for a result with request code 45, and returns its
 * trimmed "result" string as its own RESULT_OK result. On API 22 and lower, permission is not
 * asked at runtime and MainActivity starts at once. A cancelled scan finishes this activity with
 * no result data.
 */
package com.velmera.swaraj.cdms.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

public class ScannerActivity2 extends Activity {

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private static final int REQUEST_SMS = 1;
    private static String[] PERMISSIONS_SMS = {
            Manifest.permission.CAMERA,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Above LOLLIPOP_MR1 means API 23 or higher, where the camera permission must be granted
        // at runtime.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            verifyLocationPermissions(this);
        } else {
            Intent intent = new Intent(ScannerActivity2.this, MainActivity.class);
            startActivityForResult(intent, 45);
        }
    }


    public void verifyLocationPermissions(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_SMS,
                    REQUEST_SMS
            );
        } else {
            Intent intent = new Intent(ScannerActivity2.this, MainActivity.class);
            startActivityForResult(intent, 45);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_SMS) {
            // The array requests one permission, so checking the first grant result is enough.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(ScannerActivity2.this, MainActivity.class);
                startActivityForResult(intent, 45);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 45) {
            if (resultCode == Activity.RESULT_OK) {
                String qrCode = data.getStringExtra("result");
                Intent returnIntent = new Intent();
                // Trimming strips leading and trailing whitespace from the scanned text before it
                // is handed back to the caller.
                returnIntent.putExtra("result",qrCode.trim());
                setResult(Activity.RESULT_OK,returnIntent);
                finish();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                finish();
            }
        }
    }

}
