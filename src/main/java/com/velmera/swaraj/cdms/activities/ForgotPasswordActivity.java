/*
 * Shows the forgot_password layout without a title bar; the no-title feature is requested before
 * setContentView because window features must be set before content is added.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.velmera.swaraj.cdms.R;

public class ForgotPasswordActivity extends Activity {
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.forgot_password);

    }

}
