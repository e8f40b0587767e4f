/*
 * Signs in as a salesman and as a sales manager, opens the Lead Management popup, and checks its
 * lead counts. The expected counts are not fixed numbers: they are queried with SalesManagerDA
 * from the synced database, using the context id stored in Preferences. The salesman test also
 * checks the unread notification badge and the user-active request sent to the server.
 */
package com.velmera.swaraj.cdms.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sales homes count the synced leads and unread notifications, and tell the server the user is active. */
@RunWith(RobolectricTestRunner.class)
public class HomeCountsTest {

    @Test
    public void theSalesmanSeesHisAssignedLeadsAndUnreadNotificationsCounted() {
        Activity home = StandIn.signIn("9000000001");
        // visibleText asserts the badge is VISIBLE before reading it, so a hidden badge fails the
        // test instead of being compared by its text.
        assertEquals("1", visibleText(home.findViewById(R.id.tvNotificationCount)));
        assertTrue(StandIn.running().received().stream().anyMatch(r -> r.route.equals("sync/useractiveupdate") && r.i("UserId") == 101));

        View popup = openLeadManagement(home);

        // Requiring a count above zero keeps the test from passing when the popup and the query
        // both show zero.
        int assigned = new SalesManagerDA().getMyLeadsCount(contextId(), "assignleads");
        assertTrue(assigned > 0);
        assertEquals(String.valueOf(assigned), visibleText(popup.findViewById(R.id.tvAssignLeadsCount)));
        // A salesman's popup hides the row for salesmen's leads.
        assertEquals(View.GONE, popup.findViewById(R.id.llSalesmanLeads).getVisibility());
    }

    @Test
    public void theSalesManagerSeesHisSalesmensLeadsCounted() {
        Activity home = StandIn.signIn("9000000002");

        View popup = openLeadManagement(home);

        int salesmens = new SalesManagerDA().getMyLeadsCount(contextId(), "salesmanleads");
        assertTrue(salesmens > 0);
        assertEquals(String.valueOf(salesmens), visibleText(popup.findViewById(R.id.tvSalesmanLeadsCount)));
        // The manager's own-leads row is labelled All leads.
        assertEquals("All leads", ((TextView) popup.findViewById(R.id.tvMyLeads)).getText().toString());
    }

    /**
     * Waits first for the popup, then for either count to become visible, because the counts show
     * only after the popup does.
     */
    private static View openLeadManagement(Activity home) {
        home.findViewById(R.id.llLeadManagement).performClick();
        StandIn.waitFor(() -> StandIn.popup() != null);
        View popup = StandIn.popup();
        StandIn.waitFor(() -> popup.findViewById(R.id.tvAssignLeadsCount).getVisibility() == View.VISIBLE
                || popup.findViewById(R.id.tvSalesmanLeadsCount).getVisibility() == View.VISIBLE);
        return popup;
    }

    private static int contextId() {
        // Falls back to 0 when no context id is stored.
        return new Preferences(RuntimeEnvironment.getApplication()).getIntFromPreference(Preferences.CONTEXT_ID, 0);
    }

    private static String visibleText(View view) {
        assertEquals(View.VISIBLE, view.getVisibility());
        return ((TextView) view).getText().toString();
    }
}
