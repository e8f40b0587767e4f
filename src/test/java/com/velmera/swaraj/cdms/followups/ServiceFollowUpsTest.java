/*
 * Covers tractors due for service: their details, a logged follow-up call, and a refused due-hours
 * value. Tapping a row body opens the details, and its Add follow-up button opens the add screen.
 * There the service type is chosen from a dialog list before the comments are typed. A saved
 * follow-up is checked in the server store under the tractor's id. In the refused case no request
 * may reach the save route. The older follow-ups activity is started directly by intent and must
 * show the same first row.
 */
package com.velmera.swaraj.cdms.followups;

import static com.velmera.swaraj.cdms.followups.Followups.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.AddServiceFollowUpActivity;
import com.velmera.swaraj.cdms.activities.SeriveFollowUpsDetailsActivity;
import com.velmera.swaraj.cdms.activities.ServiceManagerFollowupsActivity;
import com.velmera.swaraj.cdms.fragments.ServiceFollowupFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Tractors due for service, their details and a logged follow-up call. */
@RunWith(RobolectricTestRunner.class)
public class ServiceFollowUpsTest {

    @Test
    public void followUpIsLoggedAndShownOnTheTractor() {
        Activity screen = open(R.id.llServiceFollowups, 0);
        ListView list = StandIn.fragment(screen, ServiceFollowupFragment.class).findViewById(R.id.lvVehiclesList);
        assertTrue(row(list, 0).contains("Harjit Singh"));
        assertTrue(row(list, 1).contains("Manpreet Kaur"));
        rowView(list, 0).findViewById(R.id.llLeadbg).performClick();
        Activity details = StandIn.next();
        assertTrue(details instanceof SeriveFollowUpsDetailsActivity);
        StandIn.waitForTexts(details.getWindow().getDecorView(), "VTCH100201", "Service History(1)");
        details.findViewById(R.id.tvAddServiceFollowup).performClick();
        Activity add = StandIn.next();
        assertTrue(add instanceof AddServiceFollowUpActivity);
        int before = mark();
        // The tap is repeated inside waitFor until mark() rises above the value taken before, so
        // the type list is read only once a dialog has come up.
        StandIn.waitFor(() -> { add.findViewById(R.id.tvServiceType).performClick(); return mark() > before; });
        // Row 1 of the type list is stored below as "Second free service".
        StandIn.clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.lvInstModel), 1);
        StandIn.type(add, R.id.etComments, "Will bring it on Monday");
        int shown = mark();
        add.findViewById(R.id.tvAdd).performClick();
        assertEquals(add.getString(R.string.MSG_FOLLOW_UP_ADDED), alertAfter(shown));
        // The follow-up is read back from the serviceDue record with TractorId 9101, where the
        // comment and chosen type are written.
        JsonObject tractor = server.store().first("serviceDue", "TractorId", 9101);
        assertEquals("Will bring it on Monday", tractor.get("Comments").getAsString());
        assertEquals("Second free service", tractor.get("ServiceDueType").getAsString());
    }

    @Test
    public void olderFollowUpsScreenShowsTheTractorsDue() {
        // server and home are set here by hand, because this screen is not reached through open().
        server = StandIn.server();
        home = StandIn.signIn(SVMGR);
        // No menu row opens this older twin of the screen; it is started as its manifest entry allows.
        Activity screen = StandIn.start(new Intent(home, ServiceManagerFollowupsActivity.class));
        ListView list = StandIn.fragment(screen, ServiceFollowupFragment.class).findViewById(R.id.lvVehiclesList);
        assertTrue(row(list, 0).contains("Harjit Singh"));
    }

    @Test
    public void dueHoursBelowTheLastJobAreRefused() {
        Activity screen = open(R.id.llServiceFollowups, 0);
        ListView list = StandIn.fragment(screen, ServiceFollowupFragment.class).findViewById(R.id.lvVehiclesList);
        rowView(list, 0).findViewById(R.id.llLeadbg).performClick();
        StandIn.next().findViewById(R.id.tvAddServiceFollowup).performClick();
        Activity add = StandIn.next();
        int shown = mark();
        StandIn.waitFor(() -> { add.findViewById(R.id.tvServiceType).performClick(); return mark() > shown; });
        // Row 0 of the type list is picked, and 100 hours is under this tractor's previous job
        // hours, so the screen's own check must refuse it.
        StandIn.clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.lvInstModel), 0);
        StandIn.type(add, R.id.etNextDueHours, "100");
        StandIn.type(add, R.id.etComments, "Called");
        int before = mark();
        add.findViewById(R.id.tvAdd).performClick();
        assertEquals("Next Due Hours should greater than Previous Job hours", alertAfter(before));
        // No call on service/savefollowup shows the check runs before anything is sent.
        assertTrue(server.received().stream().noneMatch(r -> r.route.equals("service/savefollowup")));
    }
}
