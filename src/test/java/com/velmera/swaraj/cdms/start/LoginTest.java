/*
 * Tests the mobile-number and OTP steps of login. In the first test, an empty number and a
 * five-digit number are refused with a toast and no getotp request is sent. In the second, a wrong
 * OTP is refused with the server's message and no user id is stored; the OTP the server issued
 * then logs in and stores the user's id and role code.
 */
package com.velmera.swaraj.cdms.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.OTPVerificationActivity;
import com.velmera.swaraj.cdms.stubserver.StubServer;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The mobile number gets an OTP from the server and the OTP logs in; bad input is refused. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void anEmptyOrTooShortNumberIsRefusedWithoutAskingTheServer() {
        StubServer server = StandIn.server();
        Activity login = StandIn.launch();

        // Submits with no number typed.
        login.findViewById(R.id.llSubMit).performClick();
        assertEquals("Please enter a valid mobile number", ShadowToast.getTextOfLatestToast());
        // Clears the toast record so the second check sees a new toast and not the first one
        // again.
        ShadowToast.reset();
        StandIn.type(login, R.id.etMobileNumber, "98765");
        login.findViewById(R.id.llSubMit).performClick();

        assertEquals("Please enter a valid mobile number", ShadowToast.getTextOfLatestToast());
        // Neither refusal may reach the server's getotp route.
        assertTrue(server.received().stream().noneMatch(r -> r.route.startsWith("account/getotp")));
    }

    @Test
    public void aWrongOtpIsRefusedWithTheServersMessageAndTheRightOneLogsIn() {
        StubServer server = StandIn.server();
        Activity login = StandIn.launch();
        StandIn.type(login, R.id.etMobileNumber, "9000000008");
        login.findViewById(R.id.llSubMit).performClick();
        Activity otp = StandIn.next();
        assertTrue(otp instanceof OTPVerificationActivity);
        assertEquals("9000000008", ((TextView) otp.findViewById(R.id.tvMobileNumber)).getText().toString().trim());

        // Reads the OTP the stub server issued for this number.
        String issued = server.lastOtp("9000000008");
        // Types an OTP that is surely wrong: 1234, or 4321 if the issued one is 1234.
        StandIn.type(otp, R.id.etOTP, issued.equals("1234") ? "4321" : "1234");
        otp.findViewById(R.id.llLogin).performClick();
        StandIn.waitFor(() -> StandIn.dialog() != null && StandIn.dialog().findViewById(R.id.tvDesc) != null);
        Dialog refused = StandIn.dialog();
        assertEquals("Invalid OTP, please try again", ((TextView) refused.findViewById(R.id.tvDesc)).getText().toString());
        Preferences preferences = new Preferences(RuntimeEnvironment.getApplication());
        // USER_ID still reads the default 0, so the refused OTP stored no login.
        assertEquals(0, preferences.getIntFromPreference(Preferences.USER_ID, 0));
        // Dismisses the alert before retrying with the issued OTP.
        refused.findViewById(R.id.tvOk).performClick();

        StandIn.type(otp, R.id.etOTP, issued);
        otp.findViewById(R.id.llLogin).performClick();

        // The login reply is handled asynchronously, so the test waits until USER_ID becomes
        // non-zero before checking it.
        StandIn.waitFor(() -> preferences.getIntFromPreference(Preferences.USER_ID, 0) != 0);
        assertEquals(108, preferences.getIntFromPreference(Preferences.USER_ID, 0));
        // The user id and the SMN role code are those the server returned for this number.
        assertEquals("SMN", preferences.getStringFromPreference(Preferences.ROLE_CODE, ""));
        // the sync goes on to the language choice; waited for, so that no reply of it reaches the next test
        StandIn.waitFor(() -> StandIn.dialog() != null && StandIn.dialog().findViewById(R.id.lvLanguage) != null);
    }
}
