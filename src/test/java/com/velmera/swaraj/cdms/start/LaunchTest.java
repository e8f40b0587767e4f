/*
 * Launches the app through SplashActivity in three states. On a first start, the test checks that
 * the database file exists and the login screen shows. After a full sign-in, it checks that the
 * stored role's home opens without new login or masters requests. After leaving at the role
 * choice, it checks that the roles screen opens again with the roles stored at login.
 */
package com.velmera.swaraj.cdms.start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.LoginActivity;
import com.velmera.swaraj.cdms.activities.OptionsStoreManagerActivity;
import com.velmera.swaraj.cdms.activities.RolesActivity;
import com.velmera.swaraj.cdms.constants.AppConstants;
import com.velmera.swaraj.cdms.databaseaccess.DatabaseHelper;
import com.velmera.swaraj.cdms.stubserver.Req;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/** SplashActivity prepares the database and routes by what the last log-in stored. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void aFirstStartCopiesTheDatabaseAndAsksForTheMobileNumber() {
        // Only the server is set up, with no sign-in, so the launch finds nothing stored from a
        // previous login.
        StandIn.server();
        Activity screen = StandIn.launch();

        assertTrue(screen instanceof LoginActivity);
        // The database file at AppConstants.DATABASE_PATH must exist and be non-empty after the
        // first start.
        assertTrue(new File(AppConstants.DATABASE_PATH + DatabaseHelper.DATABASE_NAME).length() > 0);
    }

    @Test
    public void aSecondStartSkipsTheLoginAndOpensTheStoredRolesHome() {
        StandIn.signIn("9000000005");
        // Counts the requests made so far, so that only those made by the relaunch are checked
        // afterwards.
        int before = StandIn.running().received().size();

        Activity screen = StandIn.launch();

        assertTrue(screen instanceof OptionsStoreManagerActivity);
        assertTrue(StandIn.texts(screen.getWindow().getDecorView()).contains("Home - Kharar"));
        List<Req> after = StandIn.running().received().subList(before, StandIn.running().received().size());
        // Of the account routes, only versioncheck may be called on relaunch, and the masters sync
        // must not run again.
        assertTrue(after.stream().noneMatch(r -> r.route.startsWith("account/") && !r.route.equals("account/versioncheck")));
        assertTrue(after.stream().noneMatch(r -> r.route.startsWith("sync/masters")));
    }

    @Test
    public void aUserWhoLeftAtTheRoleChoiceGetsItAgainWithTheRolesStoredAtLogin() {
        // This number's login leads to the role choice instead of a home.
        StandIn.submitOtp("9000000007");
        assertTrue(StandIn.next() instanceof RolesActivity);

        Activity roles = StandIn.launch();

        assertTrue(roles instanceof RolesActivity);
        // the tiles start enabled; the roles read off the main thread grey out those not granted
        StandIn.waitFor(() -> !roles.findViewById(R.id.llSalesman).isEnabled());
        // Three of the five role tiles must stay enabled; the installer tile must be greyed out
        // along with the salesman tile.
        assertTrue(roles.findViewById(R.id.llSalesManager).isEnabled());
        assertTrue(roles.findViewById(R.id.llServiceManager).isEnabled());
        assertTrue(roles.findViewById(R.id.llStoreManager).isEnabled());
        assertFalse(roles.findViewById(R.id.llInstaller).isEnabled());
        assertTrue(StandIn.running().received().stream().noneMatch(r -> r.route.startsWith("sync/masters")));
    }
}
