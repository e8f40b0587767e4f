/*
 * Drives the new-lead forms for a salesman and a sales manager, and the salesman's farm-machinery
 * form, then checks the records saved in the StubServer's prospects and fmProspects tables.
 * Refusals are checked too: a missing model stops the lead with a toast, and an open lead for the
 * mobile stops it with an alert. In both cases the store count shows that nothing was added.
 */
package com.velmera.swaraj.cdms.leads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.google.gson.JsonObject;
import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.ManagerNewLeadActivity;
import com.velmera.swaraj.cdms.activities.NewLeadsActivity;
import com.velmera.swaraj.cdms.activities.NewLeadsFMbySalesmanActivity;
import com.velmera.swaraj.cdms.stubserver.Store;
import com.velmera.swaraj.cdms.stubserver.StubServer;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A new tractor lead (salesman, sales manager) and a new farm-machinery lead. */
@RunWith(RobolectricTestRunner.class)
public class NewLeadTest {
    private final StubServer server = StandIn.server();

    @Test
    public void salesmanSavesANewLead() {
        Activity form = Leads.fromLeadMenu(StandIn.signIn("9000000001"), R.id.llNewLead);
        // The salesman's sign-in opens NewLeadsActivity, a single-part form that is sent with
        // tvSubmit.
        assertTrue(form instanceof NewLeadsActivity);
        StandIn.type(form, R.id.etCustomerName, "Gurpreet Singh");
        StandIn.type(form, R.id.etMobileNumber, "9812345670");
        Leads.pick(form, R.id.llInstModel, R.id.lvInstModel, "VT-30");
        Leads.pickDate(form, R.id.llExpDelDate, 20);
        Dialog before = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.tvSubmit).performClick();

        assertEquals(form.getString(R.string.text_LeadGenSuccess), Leads.alertAfter(before));
        JsonObject lead = server.store().first("prospects", "Mobile", "9812345670");
        assertEquals("Gurpreet Singh", Store.text(lead, "CustomerName"));
        assertEquals("VT-30", Store.text(lead, "ModelName"));
        // Status and SalesmanId are never entered in the steps above; these asserts pin the values
        // the saved lead carries anyway.
        assertEquals("H", Store.text(lead, "Status"));
        assertEquals("501", Store.text(lead, "SalesmanId"));
    }

    @Test
    public void aLeadWithoutModelIsRefused() {
        Activity form = Leads.fromLeadMenu(StandIn.signIn("9000000001"), R.id.llNewLead);
        StandIn.type(form, R.id.etMobileNumber, "9812345670");
        form.findViewById(R.id.tvSubmit).performClick();
        // Only the mobile is typed and no model is picked; the refusal comes as a toast, so no
        // alert is awaited.
        assertEquals(form.getString(R.string.text_selectmodel), ShadowToast.getTextOfLatestToast());
        // Zero records with this mobile means the refused lead never reached the store.
        assertEquals(0, server.store().where("prospects", "Mobile", "9812345670").size());
    }

    @Test
    public void aNumberWithAnOpenLeadIsRefused() {
        Activity form = Leads.fromLeadMenu(StandIn.signIn("9000000001"), R.id.llNewLead);
        // This mobile already has a lead in the store, so the form is refused even though it is
        // otherwise complete.
        StandIn.type(form, R.id.etMobileNumber, "9876500001");
        Leads.pick(form, R.id.llInstModel, R.id.lvInstModel, "VT-30");
        Leads.pickDate(form, R.id.llExpDelDate, 20);
        Dialog before = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.tvSubmit).performClick();
        assertEquals(form.getString(R.string.text_NPCCExists), Leads.alertAfter(before));
        // Still exactly one record, so the refusal added nothing.
        assertEquals(1, server.store().where("prospects", "Mobile", "9876500001").size());
    }

    @Test
    public void managerAssignsANewLeadToASalesman() {
        Activity form = Leads.fromLeadMenu(StandIn.signIn("9000000002"), R.id.llNewLead);
        // The manager's form runs in two parts: the address picks, then tvNext to the model, dates
        // and agent, and a confirmation before saving.
        assertTrue(form instanceof ManagerNewLeadActivity);
        StandIn.type(form, R.id.etCustomerName, "Harbans Lal");
        StandIn.type(form, R.id.etMobileNumber, "9812345671");
        Leads.pick(form, R.id.llDistrict, R.id.lvInstModel, "Mohali");
        Leads.pick(form, R.id.llTehsil, R.id.lvInstModel, "Kharar");
        Leads.pick(form, R.id.llVillage, R.id.lvInstModel, "Badala");
        form.findViewById(R.id.tvNext).performClick();
        Leads.pick(form, R.id.llInstModel, R.id.lvInstModel, "VT-42 Plus");
        // The enquiry date is today, expected delivery 45 days ahead and the follow-up 2 days
        // ahead, all counted from the device's current date.
        Leads.pickDate(form, R.id.llEnquiryDate, 0);
        Leads.pickDate(form, R.id.llExpDelDate, 45);
        Leads.pickDate(form, R.id.llFollowUpDate, 2);
        Leads.pick(form, R.id.llSalesCommisionAgent, R.id.lvLanguage, "Ravi Kumar");
        Dialog before = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.llSubmit).performClick();
        assertEquals("Are You Sure you want to submit ? ", Leads.alertAfter(before));
        before = ShadowDialog.getLatestDialog();
        // OK on the confirmation sends the lead, and the success alert is awaited past the
        // re-captured confirmation.
        Leads.ok();

        assertEquals("Lead saved successfully", Leads.alertAfter(before));
        JsonObject lead = server.store().first("prospects", "Mobile", "9812345671");
        assertEquals("Ravi Kumar", Store.text(lead, "SalesmanName"));
        assertEquals("Y", Store.text(lead, "IsAssigned"));
        // The assigned lead carries Status W and the village picked on the first part of the form.
        assertEquals("W", Store.text(lead, "Status"));
        assertEquals("Badala", Store.text(lead, "Village"));
    }

    @Test
    public void salesmanSavesAFarmMachineryLead() {
        Activity home = StandIn.signIn("9000000001");
        // Waits for IS_FM_ENABLED to read true before the menu is opened; fromLeadMenu throws if
        // the FM row is still hidden.
        StandIn.waitFor(() -> new Preferences(home).getbooleanFromPreference("IS_FM_ENABLED", false));
        Activity form = Leads.fromLeadMenu(home, R.id.llNewFMLead);
        assertTrue(form instanceof NewLeadsFMbySalesmanActivity);
        StandIn.type(form, R.id.etCustomerName, "Kuldeep Kaur");
        StandIn.type(form, R.id.etMobileNumber, "9812345672");
        Leads.pick(form, R.id.llInstModel, R.id.lvInstModel, "Rotavator 6 ft");
        Leads.pickDate(form, R.id.llExpDelDate, 20);
        Dialog before = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.tvSubmit).performClick();

        // Only waits for the result alert; its text is not checked, but the stored record is.
        Leads.alertAfter(before);
        // Farm-machinery leads are read from fmProspects, not from prospects.
        JsonObject lead = server.store().first("fmProspects", "Mobile", "9812345672");
        assertEquals("Kuldeep Kaur", Store.text(lead, "CustomerName"));
        assertEquals("Rotavator 6 ft", Store.text(lead, "ModelName"));
    }
}
