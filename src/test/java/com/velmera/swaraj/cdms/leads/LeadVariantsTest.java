/*
 * Drives the lead screens for each signed-in role and checks what reaches the StubServer: an RCNM
 * lead, a manager's farm-machinery lead, a salesman's follow-up and a manager's assigned list.
 * Each test signs in with a number, opens a Lead Management row through Leads.fromLeadMenu and
 * fills the form with the Leads and StandIn helpers. It then reads the result back from the
 * server's store. Before each click that should raise an alert, the latest dialog is captured, so
 * Leads.alertAfter waits for a new one instead of returning the old.
 */
package com.velmera.swaraj.cdms.leads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.location.Location;
import android.location.LocationManager;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.AddFMLeadActivity;
import com.velmera.swaraj.cdms.activities.AssignedManagerLeadsActivity;
import com.velmera.swaraj.cdms.activities.RcnmNewLeadActivity;
import com.velmera.swaraj.cdms.activities.new_my_leads.SalesmanFollowUpActivity;
import com.velmera.swaraj.cdms.stubserver.Store;
import com.velmera.swaraj.cdms.stubserver.StubServer;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The role variants of the lead jobs: RCNM and FM leads, a follow-up from My Leads, a manager's assigned leads. */
@RunWith(RobolectricTestRunner.class)
public class LeadVariantsTest {
    /**
     * One server handle per test instance; the asserts below read the saved records back from its
     * store.
     */
    private final StubServer server = StandIn.server();

    @Test
    public void rcnmSavesANewLeadForThePickedDealer() {
        Activity form = Leads.fromLeadMenu(StandIn.signIn("9000000003"), R.id.llNewLead);
        // The RCNM sign-in gets its own form class, and it sends with tvNext where the salesman's
        // form in NewLeadTest uses tvSubmit.
        assertTrue(form instanceof RcnmNewLeadActivity);
        StandIn.type(form, R.id.etCustomerName, "Sukhdev Singh");
        StandIn.type(form, R.id.etMobileNumber, "9812345673");
        Leads.pick(form, R.id.llInstModel, R.id.lvInstModel, "VT-30");
        Leads.pickDate(form, R.id.llExpDelDate, 20);
        Dialog before = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.tvNext).performClick();

        assertEquals(form.getString(R.string.text_LeadGenSuccess), Leads.alertAfter(before));
        JsonObject lead = server.store().first("prospects", "Mobile", "9812345673");
        assertEquals("Sukhdev Singh", Store.text(lead, "CustomerName"));
        assertEquals("VT-30", Store.text(lead, "ModelName"));
        // No dealer is picked in the steps above, so this checks the DealerId that the saved lead
        // carries without a pick.
        assertEquals("1001", Store.text(lead, "DealerId"));
    }

    @Test
    public void managerAssignsAFarmMachineryLead() {
        Activity home = StandIn.signIn("9000000002");
        // Waits for IS_FM_ENABLED to read true before the menu is opened; fromLeadMenu throws if
        // the FM row is still hidden.
        StandIn.waitFor(() -> new Preferences(home).getbooleanFromPreference("IS_FM_ENABLED", false));
        // This form sends a lead only with a position fix: the device knows where it is.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The latitude set here, 30.74, is the value checked as Lat on the saved lead at the end
        // of the test.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.74);
        here.setLongitude(76.65);
        here.setTime(System.currentTimeMillis());
        shadowOf(home.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Activity form = Leads.fromLeadMenu(home, R.id.llNewFMLead);
        assertTrue(form instanceof AddFMLeadActivity);
        StandIn.type(form, R.id.etCustomerName, "Amrik Singh");
        StandIn.type(form, R.id.etMobileNumber, "9812345674");
        // The district, tehsil and village lists open in dialogs whose list has the id
        // lvInstModel, the same id as the model picker.
        Leads.pick(form, R.id.llDistrict, R.id.lvInstModel, "Mohali");
        Leads.pick(form, R.id.llTehsil, R.id.lvInstModel, "Kharar");
        Leads.pick(form, R.id.llVillage, R.id.lvInstModel, "Badala");
        // tvNext leads on to the model, dates and agent fields filled below; this part submits
        // with llSubmit.
        form.findViewById(R.id.tvNext).performClick();
        Leads.pick(form, R.id.llInstModel, R.id.lvInstModel, "Rotavator 6 ft");
        Leads.pickDate(form, R.id.llEnquiryDate, 0);
        Leads.pickDate(form, R.id.llExpDelDate, 30);
        Leads.pickDate(form, R.id.llFollowUpDate, 2);
        // The agent is chosen from a list with id lvLanguage, and the name picked is the
        // SalesmanName checked on the saved lead.
        Leads.pick(form, R.id.llSalesCommisionAgent, R.id.lvLanguage, "Ravi Kumar");
        Dialog before = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.llSubmit).performClick();
        assertEquals("Are You Sure you want to submit ? ", Leads.alertAfter(before));
        // Re-captured after the confirmation, so the next alertAfter skips it and waits for the
        // result alert that Leads.ok brings.
        before = ShadowDialog.getLatestDialog();
        Leads.ok();

        assertEquals("Lead saved successfully", Leads.alertAfter(before));
        JsonObject lead = server.store().first("fmProspects", "Mobile", "9812345674");
        assertEquals("Rotavator 6 ft", Store.text(lead, "ModelName"));
        assertEquals("Ravi Kumar", Store.text(lead, "SalesmanName"));
        assertEquals("Y", Store.text(lead, "IsAssigned"));
        assertEquals("30.74", Store.text(lead, "Lat"));
    }

    @Test
    public void salesmanSetsAFollowUpFromAMyLeadsRow() {
        Activity leads = Leads.fromLeadMenu(StandIn.signIn("9000000001"), R.id.llMyLeads);
        // rowInAll keeps pressing the All tab until the row appears; that row's follow-up button
        // opens the next activity.
        Leads.rowInAll(leads, "BALWINDER SINGH").findViewById(R.id.tvFollowUp).performClick();
        Activity followUp = StandIn.next();
        assertTrue(followUp instanceof SalesmanFollowUpActivity);
        Dialog before = ShadowDialog.getLatestDialog();
        // Proceeding before a follow-up date is picked raises an alert, and Leads.ok closes it so
        // the form can be filled.
        followUp.findViewById(R.id.tvProceed).performClick();
        assertEquals(followUp.getString(R.string.MSG_SELECT_FOLLOW_UP_DATE), Leads.alertAfter(before));
        Leads.ok();

        StandIn.type(followUp, R.id.etDiscussions, "Will bring his son to the showroom");
        Leads.pickDate(followUp, R.id.llNextFolloupDate, 4);
        before = ShadowDialog.getLatestDialog();
        followUp.findViewById(R.id.tvProceed).performClick();
        assertEquals(followUp.getString(R.string.CONFIRM_ADD_FOLLOWUP), Leads.alertAfter(before));
        before = ShadowDialog.getLatestDialog();
        Leads.ok();
        assertEquals(followUp.getString(R.string.text_followp_set), Leads.alertAfter(before));
        // The discussion is stored under EnquiryId 5001 and the new date on prospect 5001, the
        // record the BALWINDER SINGH row stands for.
        assertEquals("Will bring his son to the showroom", Store.text(server.store().first("followupDiscussions", "EnquiryId", 5001), "Discussion"));
        // pickDate chose today plus 4 days, and Store.date(4, ...) formats that same day as
        // dd-MM-yyyy to match the stored text.
        assertEquals(Store.date(4, "dd-MM-yyyy"), Store.text(server.store().first("prospects", "ProspectId", 5001), "FollowupDate"));
    }

    @Test
    public void managerSeesTheLeadsAssignedToHim() {
        Activity assigned = Leads.fromLeadMenu(StandIn.signIn("9000000002"), R.id.llAssignedLeads);
        assertTrue(assigned instanceof AssignedManagerLeadsActivity);
        // Fails unless a KULWANT RAI row appears after the All tab is pressed.
        Leads.rowInAll(assigned, "KULWANT RAI");
        // Only his own: the lead the manager assigned to a salesman is not among them.
        assertEquals(1, ((RecyclerView) assigned.findViewById(R.id.rvMyLeads)).getAdapter().getItemCount());
    }
}
