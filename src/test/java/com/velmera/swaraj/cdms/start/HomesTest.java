/*
 * Runs one parameterized test per role. Each case signs in with that role's mobile number and
 * checks three things: the home activity class, the first header text, and the exact set of tiles.
 * The parameter rows are the only place a role's expected home and tiles are defined.
 */
package com.velmera.swaraj.cdms.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.OptionsInstallerActivity;
import com.velmera.swaraj.cdms.activities.OptionsServiceManagerActivity;
import com.velmera.swaraj.cdms.activities.OptionsStoreManagerActivity;
import com.velmera.swaraj.cdms.activities.new_options_menu.NewOptionsMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Each of the six roles lands on its own home, with its header and its tiles. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class HomesTest {
    private final String mobile, header;
    private final Class<?> home;
    private final List<String> tiles;

    /**
     * The role code is not stored; the runner uses it only to name each case, through the {0}
     * pattern.
     */
    public HomesTest(String role, String mobile, Class<?> home, String header, List<String> tiles) {
        this.mobile = mobile;
        this.home = home;
        this.header = header;
        this.tiles = tiles;
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> roles() {
        // Each row holds the role code, the mobile number, the expected home class, the header
        // text, and the tile labels in any order.
        return Arrays.asList(new Object[][] {
            {"SMN", "9000000001", NewOptionsMenuActivity.class, "Salesman",
                List.of("Lead Management", "Target Review", "News", "Preferences", "Schemes & Offers", "Products")},
            {"SMGR", "9000000002", NewOptionsMenuActivity.class, "Sales Manager",
                List.of("Lead Management", "Sales Management", "Target Review", "News", "Products")},
            {"RCNM", "9000000003", NewOptionsMenuActivity.class, "Home - Kharar", List.of("Lead Management", "Preferences", "Products")},
            {"SVMGR", "9000000004", OptionsServiceManagerActivity.class, "Home - Kharar",
                List.of("Service", "Tractor Receiving", "Readiness", "PDI", "Service follow-ups", "Customer complaint", "Quick Search", "Products")},
            {"WMGR", "9000000005", OptionsStoreManagerActivity.class, "Home - Kharar",
                List.of("Spares Ordering", "Sales Management", "Quick Search", "Day Glance", "Products")},
            {"INS", "9000000006", OptionsInstallerActivity.class, "Home - Kharar", List.of("My installations", "Products")},
        });
    }

    @Test
    public void theRoleLandsOnItsHomeWithItsTiles() {
        Activity screen = StandIn.signIn(mobile);

        assertEquals(home, screen.getClass());
        List<String> shown = StandIn.texts(screen.findViewById(R.id.llBaseMiddle));
        // Only the first text under llBaseHeader is compared, so other header texts do not matter.
        assertEquals(header, StandIn.texts(screen.findViewById(R.id.llBaseHeader)).get(0));
        assertTrue(shown.toString(), shown.containsAll(tiles));
        // Texts starting with Version are left out of the count. Together with containsAll, this
        // rejects any tile beyond the listed ones.
        assertEquals(shown.toString(), tiles.size(), shown.stream().filter(t -> !t.startsWith("Version")).count());
    }
}
