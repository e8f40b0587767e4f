/*
 * Drives a sign-in for a user with more than one role through RolesActivity and checks that
 * tapping the Service Manager tile opens OptionsServiceManagerActivity. It also checks that the
 * tap saves the role code SVMGR and the language code en in Preferences.
 */
package com.velmera.swaraj.cdms.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.OptionsServiceManagerActivity;
import com.velmera.swaraj.cdms.activities.RolesActivity;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A user with several roles picks one on RolesActivity and lands on that role's home. */
@RunWith(RobolectricTestRunner.class)
public class RolesTest {

    @Test
    public void theChosenRoleDecidesTheHome() {
        StandIn.submitOtp("9000000007");
        // After the OTP for this number, the next screen must be the role list rather than a home,
        // or the instance check fails.
        Activity roles = StandIn.next();
        assertTrue(roles instanceof RolesActivity);
        assertTrue(StandIn.texts(roles.getWindow().getDecorView()).containsAll(java.util.List.of("Service Manager", "Events")));
        // Roles the user does not hold stay on screen but disabled, so the test asserts their
        // tiles cannot be used.
        assertFalse(roles.findViewById(R.id.llSalesman).isEnabled());
        assertFalse(roles.findViewById(R.id.llRCNM).isEnabled());

        // The click goes straight to the tile's listener, and the screen it starts is taken next.
        roles.findViewById(R.id.llServiceManager).performClick();
        Activity home = StandIn.next();

        assertTrue(home instanceof OptionsServiceManagerActivity);
        assertTrue(StandIn.texts(home.getWindow().getDecorView()).contains("Home - Khanna"));
        Preferences preferences = new Preferences(RuntimeEnvironment.getApplication());
        // Later screens read the saved code as the role. With the empty default, a missing save
        // fails the comparison instead of throwing.
        assertEquals("SVMGR", preferences.getStringFromPreference(Preferences.ROLE_CODE, ""));
        assertEquals("en", preferences.getStringFromPreference(Preferences.LANG_SEL, ""));
    }
}
