/*
 * Exercises the salesman's and manager's My Leads screens against the StubServer: listing, Excel
 * export and its failure, editing a fresh lead, refusing to edit a later-stage lead, and closing a
 * lead through the end-result form. Tests that need a failing server swap a route with
 * server.route inside try and put the saved route back in finally. Each step that should raise an
 * alert first captures the latest dialog, so Leads.alertAfter waits for a new one. The close tests
 * share submitAndConfirm, then read the lead's EndResult from the store.
 */
package com.velmera.swaraj.cdms.leads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.CloseLeadsActivity;
import com.velmera.swaraj.cdms.activities.EndResultReasonActivity;
import com.velmera.swaraj.cdms.activities.ManagerMyLeadsActivity;
import com.velmera.swaraj.cdms.activities.NewLeadsActivity;
import com.velmera.swaraj.cdms.activities.new_my_leads.NewMyLeadsActivity;
import com.velmera.swaraj.cdms.stubserver.Reply;
import com.velmera.swaraj.cdms.stubserver.Req;
import com.velmera.swaraj.cdms.stubserver.Store;
import com.velmera.swaraj.cdms.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** My leads from the server and their export, editing a lead, closing one, the closed list. */
@RunWith(RobolectricTestRunner.class)
public class MyLeadsTest {
    private final StubServer server = StandIn.server();

    @Test
    public void myLeadsComeFromTheServerAndExportToExcel() {
        Activity leads = Leads.fromLeadMenu(StandIn.signIn("9000000001"), R.id.llMyLeads);
        assertTrue(leads instanceof NewMyLeadsActivity);
        Leads.rowInAll(leads, "BALWINDER SINGH");
        // The leads were fetched from the server: some recorded request used the lower-case route
        // sync/myleads.
        assertTrue(server.received().stream().anyMatch(r -> r.route.equals("sync/myleads")));

        Dialog before = ShadowDialog.getLatestDialog();
        leads.findViewById(R.id.imgExport).performClick();
        // The export icon opens a popup whose content view is itself a ListView; row 0 is the
        // option this test expects to save an Excel file.
        ListView options = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        options.getAdapter().getView(0, null, options).performClick();
        assertEquals(leads.getString(R.string.MSG_EXCEL_SAVED), Leads.alertAfter(before));
        Req export = server.received().stream().filter(r -> r.route.equals("sync/myleadsexceldownload")).findFirst().get();
        assertEquals("1", export.s("IsExportExcel"));
    }

    /** An export whose file the server no longer serves is reported, not shown as saved. */
    @Test
    public void anExportThatCannotBeFetchedIsNotShownAsSaved() {
        // The current handler is kept so that finally can restore it even when the assertion
        // fails.
        StubServer.Route excel = server.route("Sync/MyLeadsExcelDownload");
        JsonObject gone = new JsonObject();
        // The file URL points at /gone/ instead of /files/, so a files URL ending in /files/
        // becomes .../gone/MyLeads.xls, and fetching the export fails.
        gone.addProperty("Data", server.filesUrl().replace("/files/", "/gone/") + "MyLeads.xls");
        server.route("Sync/MyLeadsExcelDownload", req -> Reply.ok(gone));
        try {
            Activity leads = Leads.fromLeadMenu(StandIn.signIn("9000000001"), R.id.llMyLeads);
            Dialog before = ShadowDialog.getLatestDialog();
            leads.findViewById(R.id.imgExport).performClick();
            ListView options = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            options.getAdapter().getView(0, null, options).performClick();
            assertEquals(leads.getString(R.string.MSG_ERROR_IN_DATA), Leads.alertAfter(before));
        } finally {
            server.route("Sync/MyLeadsExcelDownload", excel);
        }
    }

    /** When the leads cannot be fetched, a tab shows that there are none. */
    @Test
    public void aTabShowsNoLeadsWhenTheyCannotBeFetched() {
        StubServer.Route myLeads = server.route("Sync/MyLeads");
        // Every leads request now throws Reply.Refused, so no list arrives for the tabs.
        server.route("Sync/MyLeads", req -> { throw new Reply.Refused("No leads"); });
        try {
            Activity leads = Leads.fromLeadMenu(StandIn.signIn("9000000001"), R.id.llMyLeads);
            // The Hot tab is pressed without waiting for rows; with nothing fetched, it shows
            // tvNoData.
            leads.findViewById(R.id.llHot).performClick();
            assertEquals(View.VISIBLE, leads.findViewById(R.id.tvNoData).getVisibility());
        } finally {
            server.route("Sync/MyLeads", myLeads);
        }
    }

    @Test
    public void aNewLeadIsEditedFromMyLeads() {
        Activity home = StandIn.signIn("9000000001");
        Activity form = Leads.fromLeadMenu(home, R.id.llNewLead);
        StandIn.type(form, R.id.etCustomerName, "Gurpreet Singh");
        StandIn.type(form, R.id.etMobileNumber, "9812345670");
        Leads.pick(form, R.id.llInstModel, R.id.lvInstModel, "VT-30");
        Leads.pickDate(form, R.id.llExpDelDate, 20);
        Dialog before = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.tvSubmit).performClick();
        Leads.alertAfter(before);
        form.finish();

        Activity leads = Leads.fromLeadMenu(home, R.id.llMyLeads);
        // Tapping llLeadbg on the row of a new lead opens it in NewLeadsActivity for editing,
        // unlike the later-stage lead tested below.
        Leads.rowInAll(leads, "GURPREET SINGH").findViewById(R.id.llLeadbg).performClick();
        Activity edit = StandIn.next();
        assertTrue(edit instanceof NewLeadsActivity);
        assertEquals("9812345670", Leads.text(edit, R.id.etMobileNumber));
        // Joined into one string, the three address fields must all be empty, since none was
        // filled when the lead was saved.
        assertEquals("", Leads.text(edit, R.id.tvCustomerPost) + Leads.text(edit, R.id.tvCustomerTehsil) + Leads.text(edit, R.id.tvCustomerBlock));
        StandIn.type(edit, R.id.etCustomerName, "Gurpreet Singh Sandhu");
        before = ShadowDialog.getLatestDialog();
        edit.findViewById(R.id.tvSubmit).performClick();
        Leads.alertAfter(before);

        // There is still one prospect with this mobile, so the edit updated the saved lead instead
        // of adding another.
        assertEquals(1, server.store().where("prospects", "Mobile", "9812345670").size());
        assertEquals("Gurpreet Singh Sandhu", Store.text(server.store().first("prospects", "Mobile", "9812345670"), "CustomerName"));

        // Closes the success alert; the same edit screen is then reused as an empty new-lead form.
        Leads.ok();

        // The form is empty again and takes the next lead.
        StandIn.type(edit, R.id.etCustomerName, "Harjit Kaur");
        StandIn.type(edit, R.id.etMobileNumber, "9812345671");
        Leads.pick(edit, R.id.llInstModel, R.id.lvInstModel, "VT-30");
        Leads.pickDate(edit, R.id.llExpDelDate, 20);
        before = ShadowDialog.getLatestDialog();
        edit.findViewById(R.id.tvSubmit).performClick();
        Leads.alertAfter(before);

        // The second lead is saved as its own record under the new mobile.
        assertEquals("Harjit Kaur", Store.text(server.store().first("prospects", "Mobile", "9812345671"), "CustomerName"));
    }

    @Test
    public void managersExportTakesThePickedFromDate() {
        Activity leads = Leads.fromLeadMenu(StandIn.signIn("9000000002"), R.id.llMyLeads);
        assertTrue(leads instanceof ManagerMyLeadsActivity);
        // A day before today that is not the 1st, the range's default start.
        int back = java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH) == 2 ? -2 : -1;
        Leads.pickDate(leads, R.id.llFromDate, back);

        Dialog before = ShadowDialog.getLatestDialog();
        leads.findViewById(R.id.imgExport).performClick();
        ListView options = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        options.getAdapter().getView(0, null, options).performClick();
        Leads.alertAfter(before);
        Req export = server.received().stream().filter(r -> r.route.equals("sync/myleadsexceldownload")).findFirst().get();
        // FromDate only has to start with the picked yyyy-MM-dd day, which leaves room for a time
        // part; the first argument shows the sent value on failure.
        assertTrue(export.s("FromDate"), export.s("FromDate").startsWith(Store.date(back, "yyyy-MM-dd")));
    }

    @Test
    public void aLeadPastItsFirstStageCannotBeEdited() {
        Activity leads = Leads.fromLeadMenu(StandIn.signIn("9000000001"), R.id.llMyLeads);
        Leads.rowInAll(leads, "BALWINDER SINGH").findViewById(R.id.llLeadbg).performClick();
        // Leads.alert takes whatever alert is showing, since no alert was open before this tap.
        assertEquals(leads.getString(R.string.text_editnotpossible), Leads.alert());
    }

    @Test
    public void aLeadClosesAsPurchasePostponed() {
        Activity leads = Leads.fromLeadMenu(StandIn.signIn("9000000001"), R.id.llMyLeads);
        Leads.rowInAll(leads, "BALWINDER SINGH").findViewById(R.id.tvCloseLead).performClick();
        Activity close = StandIn.next();
        // The decisions load in the background; the first one shows once they are there.
        StandIn.waitFor(() -> Leads.text(close, R.id.tvDecisionType).length() > 0);
        // The decision list opens with list id lvLanguage, like the reason and manufacturer lists
        // below.
        Leads.pick(close, R.id.llDescisionType, R.id.lvLanguage, "Purchase postponed");
        Leads.pickDate(close, R.id.llCloseDate, 0);
        Leads.pick(close, R.id.llEndResultDecisionReason, R.id.lvLanguage, "Finance not arranged");
        submitAndConfirm(close);
        // EndResult is a nested object on prospect 5001, the lead listed as BALWINDER SINGH.
        JsonObject end = server.store().first("prospects", "ProspectId", 5001).getAsJsonObject("EndResult");
        assertEquals("6", Store.text(end, "DecisionId"));
        assertEquals("12", Store.text(end, "ReasonId"));
        // The close date was picked as today (0 days ahead) and is stored as dd-MM-yyyy, which is
        // formatted here with a US locale.
        assertEquals(new java.text.SimpleDateFormat("dd-MM-yyyy", java.util.Locale.US).format(new java.util.Date()), Store.text(end, "CloseDate"));
    }

    @Test
    public void aReasonPickedUnderAnEarlierDecisionIsNotSent() {
        Activity leads = Leads.fromLeadMenu(StandIn.signIn("9000000001"), R.id.llMyLeads);
        Leads.rowInAll(leads, "BALWINDER SINGH").findViewById(R.id.tvCloseLead).performClick();
        Activity close = StandIn.next();
        StandIn.waitFor(() -> Leads.text(close, R.id.tvDecisionType).length() > 0);
        Leads.pick(close, R.id.llDescisionType, R.id.lvLanguage, "Purchase postponed");
        Leads.pick(close, R.id.llEndResultDecisionReason, R.id.lvLanguage, "Finance not arranged");
        // The decision is switched after a reason was picked; the competitor fields filled next
        // belong to the new decision.
        Leads.pick(close, R.id.llDescisionType, R.id.lvLanguage, "Bought a competitor tractor");
        Leads.pick(close, R.id.llCompManufracturer, R.id.lvLanguage, "Agrimax");
        Leads.pickDate(close, R.id.llCompPurchaseDate, 0);
        submitAndConfirm(close);
        JsonObject end = server.store().first("prospects", "ProspectId", 5001).getAsJsonObject("EndResult");
        assertEquals("2", Store.text(end, "DecisionId"));
        // ReasonId is 0 rather than the reason picked under the first decision, so changing the
        // decision drops the earlier reason.
        assertEquals("0", Store.text(end, "ReasonId"));
    }

    @Test
    public void aClosedLeadGoesToTheClosedList() {
        Activity home = StandIn.signIn("9000000001");
        Activity leads = Leads.fromLeadMenu(home, R.id.llMyLeads);
        Leads.rowInAll(leads, "BALWINDER SINGH").findViewById(R.id.tvCloseLead).performClick();
        Activity close = StandIn.next();
        assertTrue(close instanceof EndResultReasonActivity);
        // No decision is picked here; only the competitor manufacturer and purchase date are set
        // on the form as it opens.
        Leads.pick(close, R.id.llCompManufracturer, R.id.lvLanguage, "Agrimax");
        Leads.pickDate(close, R.id.llCompPurchaseDate, 0);
        submitAndConfirm(close);
        JsonObject lead = server.store().first("prospects", "ProspectId", 5001);
        assertEquals("CL", Store.text(lead, "Status"));
        assertEquals("2", Store.text(lead.getAsJsonObject("EndResult"), "ManfacturerId"));

        // The closed list is opened from the same home activity, after the close has been stored.
        Activity closed = Leads.fromLeadMenu(home, R.id.llCloseLead);
        assertTrue(closed instanceof CloseLeadsActivity);
        StandIn.waitFor(() -> StandIn.dialog() == null); // its leads load behind a loader
        // Pressing All after the loader closes lists the closed leads, and the wait ends once the
        // name appears anywhere in the window.
        closed.findViewById(R.id.llAll).performClick();
        StandIn.waitFor(() -> StandIn.texts(closed.getWindow().getDecorView()).contains("BALWINDER SINGH"));
    }

    /** Submits the close-lead form, confirms it, and checks the server's answer. */
    private static void submitAndConfirm(Activity close) {
        // Captured before the submit, so alertAfter waits for the confirmation rather than any
        // earlier alert.
        Dialog before = ShadowDialog.getLatestDialog();
        close.findViewById(R.id.tvReasonSubmit).performClick();
        assertEquals(close.getString(R.string.MSG_CONFIRMATION_CLOSE_LEAD), Leads.alertAfter(before));
        // Re-captured first, so the reply checked next is the alert that follows pressing OK on
        // the confirmation.
        before = ShadowDialog.getLatestDialog();
        Leads.ok();
        // The reply is compared as literal text, not as a resource string.
        assertEquals("Lead NPCC-1001-5001 closed", Leads.alertAfter(before));
    }
}
