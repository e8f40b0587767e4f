/*
 * Drives the leads and targets screens under Robolectric against the stub server. Each test signs
 * in by phone number, either as a manager ("9000000002") or as a salesman ("9000000001"), and
 * follows each newly started screen with StandIn.next(). A test taps a home tile or lead menu
 * entry and waits until the app has sent the expected route or shown the expected text. It then
 * checks what the next screen received or rendered. The assign-target test first edits the
 * server's store so one salesman has no target, then checks both the empty-field alert and the
 * values saved back to the store.
 */
package com.velmera.swaraj.cdms.leads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.ManagerAssignTarget;
import com.velmera.swaraj.cdms.activities.SalesManagerAssignReviewTargets;
import com.velmera.swaraj.cdms.activities.SalesMenLeadsActivity;
import com.velmera.swaraj.cdms.activities.SalesmanPercentageActivity;
import com.velmera.swaraj.cdms.activities.SalesmanReviewTargetDetails;
import com.velmera.swaraj.cdms.activities.SalesmanReviewTragets;
import com.velmera.swaraj.cdms.activities.SalesmanTotalLeadsActivity;
import com.velmera.swaraj.cdms.stubserver.Req;
import com.velmera.swaraj.cdms.stubserver.Store;
import com.velmera.swaraj.cdms.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Salesmen's leads and targets, total leads, a salesman's target review, assigning targets. */
@RunWith(RobolectricTestRunner.class)
public class TargetsTest {
    /**
     * JUnit builds a fresh instance for each test method, so each test reads the received requests
     * and the store of the server StandIn.server() returned at that point.
     */
    private final StubServer server = StandIn.server();

    @Test
    public void managerOpensASalesmansTargetStatistics() {
        Activity salesmen = Leads.fromLeadMenu(StandIn.signIn("9000000002"), R.id.llSalesmanLeads);
        assertTrue(salesmen instanceof SalesMenLeadsActivity);
        // The list is read only after the statistics route has been requested, so the count and
        // row lookups below see its answer.
        StandIn.waitFor(() -> server.received().stream().anyMatch(r -> r.route.equals("presales/getemployeetargetstatistics")));
        android.widget.ListView list = salesmen.findViewById(R.id.rvMyLeads);
        // Called for its lookup only; the returned position is not used.
        Leads.position(list, "Nitin Joshi");
        // The list holds exactly two salesmen.
        assertEquals(2, list.getCount());
        StandIn.clickRow(list, Leads.position(list, "Ravi Kumar"));
        Activity stats = StandIn.next();
        assertTrue(stats instanceof SalesmanPercentageActivity);
        // The tapped row's name reaches the statistics screen as the SalesManName extra, and the
        // target shown there belongs to that salesman.
        assertEquals("Ravi Kumar", stats.getIntent().getStringExtra("SalesManName"));
        assertEquals("Target : 20", Leads.text(stats, R.id.tvTarget));
    }

    @Test
    public void managerSearchesTheTotalLeads() {
        Activity total = Leads.fromLeadMenu(StandIn.signIn("9000000002"), R.id.llTotalLeads);
        assertTrue(total instanceof SalesmanTotalLeadsActivity);
        EditText search = total.findViewById(R.id.etSearch);
        search.setText("Balwinder");
        // Fires the field's editor action as the keyboard's search key would; setting the text
        // alone does not search.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The query is typed in mixed case, but the matching lead is shown in upper case.
        Leads.anyRow(total, "BALWINDER SINGH");
    }

    @Test
    public void salesmanReviewsHisTargets() {
        Activity home = StandIn.signIn("9000000001");
        home.findViewById(R.id.llTargetReview).performClick();
        Activity review = StandIn.next();
        assertTrue(review instanceof SalesmanReviewTragets);
        // A hot enquiry target of 20 means the targets have loaded, so the details button is only
        // tapped after that.
        StandIn.waitFor(() -> "20".equals(Leads.text(review, R.id.tvHotEnquiryTarget)));
        review.findViewById(R.id.tvReview).performClick();
        assertTrue(StandIn.next() instanceof SalesmanReviewTargetDetails);
    }

    @Test
    public void salesmanReviewsHisTargetsForAPickedRange() {
        Activity home = StandIn.signIn("9000000001");
        home.findViewById(R.id.llTargetReview).performClick();
        Activity review = StandIn.next();
        StandIn.waitFor(() -> "20".equals(Leads.text(review, R.id.tvHotEnquiryTarget)));
        review.findViewById(R.id.tvReview).performClick();
        Activity details = StandIn.next();
        // Picks today (offset 0) as the To date, which makes the details screen request the
        // range-wise statistics.
        Leads.pickDate(details, R.id.llTargetToDate, 0);
        StandIn.waitFor(() -> server.received().stream().anyMatch(r -> r.route.equals("presales/getemployeetargetstatisticsdaterangewise")));
        // reduce((a, b) -> b) keeps the last matching request, so an earlier range request cannot
        // satisfy the date checks.
        Req sent = server.received().stream().filter(r -> r.route.equals("presales/getemployeetargetstatisticsdaterangewise")).reduce((a, b) -> b).get();
        // FromDate is the first day of the current month, built from the yyyy-MM of Store.date(0,
        // ...) plus "-01"; ToDate is the full yyyy-MM-dd date.
        assertEquals(Store.date(0, "yyyy-MM") + "-01", sent.s("FromDate"));
        assertEquals(Store.date(0, "yyyy-MM-dd"), sent.s("ToDate"));
        // The screen shows the same To date as day-month-year, while the request carries it as
        // year-month-day.
        assertEquals(Store.date(0, "dd-MM-yyyy"), Leads.text(details, R.id.tvTargetToDate));
    }

    @Test
    public void managerAssignsATargetToASalesmanWithout() {
        Activity home = StandIn.signIn("9000000002");
        // Removes employee 509's target record so that the assign screen starts empty and the
        // later lookup can only find what the save wrote.
        JsonObject nitin = server.store().where("targets", "EmployeeId", 509).get(0);
        server.store().remove("targets", nitin);
        home.findViewById(R.id.llTargetReview2).performClick();
        Activity targets = StandIn.next();
        assertTrue(targets instanceof SalesManagerAssignReviewTargets);
        Leads.anyRow(targets, "Nitin Joshi").findViewById(R.id.tvTargetReviewAssign).performClick();
        Activity assign = StandIn.next();
        assertTrue(assign instanceof ManagerAssignTarget);

        // Kept so Leads.alertAfter can tell a newly shown alert from the dialog that was already
        // current.
        Dialog before = ShadowDialog.getLatestDialog();
        assign.findViewById(R.id.tvSaveTarget).performClick();
        // Saving with no enquiry target is refused with the enquiry-target message.
        assertEquals(assign.getString(R.string.MSG_ENTER_ENQUIRY_TARGET), Leads.alertAfter(before));
        Leads.ok();
        StandIn.type(assign, R.id.etEnquiryTarget, "12");
        StandIn.type(assign, R.id.etDeliveryTarget, "3");
        // Taken again because the validation alert is now the latest dialog.
        before = ShadowDialog.getLatestDialog();
        assign.findViewById(R.id.tvSaveTarget).performClick();
        assertEquals(assign.getString(R.string.MSG_TARGET_SAVED), Leads.alertAfter(before));
        // The save wrote a new record for 509, and Store.text reads its targets back as the typed
        // strings.
        JsonObject saved = server.store().where("targets", "EmployeeId", 509).get(0);
        assertEquals("12", Store.text(saved, "EnquiryTarget"));
        assertEquals("3", Store.text(saved, "DeliveryTarget"));
    }
}
