/*
 * Covers the lead follow-up screens for a salesman and a sales manager, reached from the lead menu
 * of the home through the Leads helpers. Each test gets a fresh server from its field, since JUnit
 * builds a new instance per test, and assertions then read the routes the server received or the
 * records in its store. One test records a follow-up and checks the saved discussion, the
 * prospect's next date, the history screen and the tab the lead moves to.
 */
package com.velmera.swaraj.cdms.leads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.AddFollowUpActivity;
import com.velmera.swaraj.cdms.activities.AssignLeadsActivity;
import com.velmera.swaraj.cdms.activities.FollowUpHistoryActivity;
import com.velmera.swaraj.cdms.activities.FollowupsActivity;
import com.velmera.swaraj.cdms.activities.SalesManagerFollowupsActivity;
import com.velmera.swaraj.cdms.fragments.FollowUpFutureFragment;
import com.velmera.swaraj.cdms.fragments.FollowUpTodayFragment;
import com.velmera.swaraj.cdms.stubserver.Store;
import com.velmera.swaraj.cdms.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Assigned leads, the follow-up lists, recording a follow-up and its history. */
@RunWith(RobolectricTestRunner.class)
public class FollowupsTest {
    /**
     * Set up once per test instance, before any sign-in in the test body.
     */
    private final StubServer server = StandIn.server();

    @Test
    public void salesmanSeesTheLeadsAssignedToHim() {
        Activity assigned = Leads.fromLeadMenu(StandIn.signIn("9000000001"), R.id.llAssignedLeads);
        assertTrue(assigned instanceof AssignLeadsActivity);
        // The All filter is chosen before the assigned lead's row is looked for.
        assigned.findViewById(R.id.llAll).performClick();
        Leads.anyRow(assigned, "JASWANT KAUR");
    }

    @Test
    public void managerSeesTheTeamsFollowUps() {
        Activity followUps = Leads.fromLeadMenu(StandIn.signIn("9000000002"), R.id.llFollowups);
        assertTrue(followUps instanceof SalesManagerFollowupsActivity);
        Leads.anyRow(followUps, "RAJINDER PAL");
        // Moving the to-date ten days on is expected to request the team's enquiries again, seen
        // as a sync/getsalesmanenquiries route on the server.
        Leads.pickDate(followUps, R.id.llToDate, 10);
        StandIn.waitFor(() -> server.received().stream().anyMatch(r -> r.route.equals("sync/getsalesmanenquiries")));
        assertTrue(server.received().stream().anyMatch(r -> r.route.equals("sync/getsalesmanenquiries")));
    }

    @Test
    public void managerPicksTodayForBothEndsOfTheFollowUpRange() {
        Activity followUps = Leads.fromLeadMenu(StandIn.signIn("9000000002"), R.id.llFollowups);
        Leads.pickDate(followUps, R.id.llToDate, 0);
        StandIn.waitFor(() -> server.received().stream().anyMatch(r -> r.route.equals("sync/getsalesmanenquiries")));
        // Counts the requests so far, so the wait below proves a further fetch and not the earlier
        // one.
        long asked = server.received().stream().filter(r -> r.route.equals("sync/getsalesmanenquiries")).count();
        // A from-date on the to-date's day is a valid range, so the follow-ups are fetched again.
        Leads.pickDate(followUps, R.id.llFromDate, 0);
        StandIn.waitFor(() -> server.received().stream().filter(r -> r.route.equals("sync/getsalesmanenquiries")).count() > asked);
        // The to-date still shows today after the from-date is set to the same day.
        assertEquals(Store.date(0, "dd-MM-yyyy"), Leads.text(followUps, R.id.tvToDate));
    }

    @Test
    public void salesmanRecordsAFollowUpAndSeesItInTheHistory() {
        Activity home = StandIn.signIn("9000000001");
        Activity followUps = Leads.fromLeadMenu(home, R.id.llFollowups);
        assertTrue(followUps instanceof FollowupsActivity);
        Leads.anyRow(followUps, "Jaswant Kaur");
        // Before the follow-up is added, one lead sits only in the future tab and the other only
        // in today's tab.
        assertTrue(Leads.shows(StandIn.fragment(followUps, FollowUpFutureFragment.class), "Rajinder Pal"));
        assertFalse(Leads.shows(StandIn.fragment(followUps, FollowUpFutureFragment.class), "Jaswant Kaur"));
        View today = StandIn.fragment(followUps, FollowUpTodayFragment.class);
        assertFalse(Leads.shows(today, "Rajinder Pal"));
        Leads.rowIn(today, "Jaswant Kaur").findViewById(R.id.tvAddFollowUp).performClick();
        Activity add = StandIn.next();
        assertTrue(add instanceof AddFollowUpActivity);
        StandIn.type(add, R.id.etDiscussions, "Wants a demo on his farm");
        Leads.pickDate(add, R.id.llNextFolloupDate, 7);
        // The last dialog is kept so alertAfter can tell the new alert from earlier ones.
        Dialog before = ShadowDialog.getLatestDialog();
        add.findViewById(R.id.tvProceed).performClick();
        assertEquals(add.getString(R.string.CONFIRM_ADD_FOLLOWUP), Leads.alertAfter(before));
        before = ShadowDialog.getLatestDialog();
        Leads.ok();
        assertEquals(add.getString(R.string.text_followp_set), Leads.alertAfter(before));
        // The store holds the typed discussion under enquiry 5002 and the prospect's follow-up
        // date seven days on, matching the date picked above.
        assertEquals("Wants a demo on his farm", Store.text(server.store().first("followupDiscussions", "EnquiryId", 5002), "Discussion"));
        assertEquals(Store.date(7, "dd-MM-yyyy"), Store.text(server.store().first("prospects", "ProspectId", 5002), "FollowupDate"));

        add.findViewById(R.id.tvViewAllDesc).performClick();
        Activity history = StandIn.next();
        assertTrue(history instanceof FollowUpHistoryActivity);
        Leads.anyRow(history, "Wants a demo on his farm");

        // Opening the list again shows the lead in the future tab, after its new follow-up date.
        Activity again = Leads.fromLeadMenu(home, R.id.llFollowups);
        Leads.anyRow(again, "Jaswant Kaur");
        assertTrue(Leads.shows(StandIn.fragment(again, FollowUpFutureFragment.class), "Jaswant Kaur"));
    }

    @Test
    public void aFollowUpNeedsTheNextDate() {
        Activity followUps = Leads.fromLeadMenu(StandIn.signIn("9000000001"), R.id.llFollowups);
        Leads.anyRow(followUps, "Rajinder Pal").findViewById(R.id.tvAddFollowUp).performClick();
        Activity add = StandIn.next();
        Dialog before = ShadowDialog.getLatestDialog();
        add.findViewById(R.id.tvProceed).performClick();
        // Without a next date the proceed tap yields only the select-date alert, and no discussion
        // is stored.
        assertEquals(add.getString(R.string.MSG_SELECT_FOLLOW_UP_DATE), Leads.alertAfter(before));
        assertTrue(server.store().list("followupDiscussions").isEmpty());
    }
}
