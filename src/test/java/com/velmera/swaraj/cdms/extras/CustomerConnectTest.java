package com.velmera.swaraj.cdms.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.CustomerConnectActivity;
import com.velmera.swaraj.cdms.activities.CustomerConnectCompetitorsActivity;
import com.velmera.swaraj.cdms.activities.CustomerConnectCompetitorsHistoryActivity;
import com.velmera.swaraj.cdms.stubserver.Store;
import com.velmera.swaraj.cdms.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 103 and 104: customer connect (a customer's tractors) and the competitor census, from the floating menu. */
@RunWith(RobolectricTestRunner.class)
public class CustomerConnectTest {
    @Test
    public void managerRecordsANewCustomersTractor() {
        StubServer server = StandIn.server();
        Activity form = Extras.fromFloatingMenu(Extras.managerScreenWithMenu(), R.string.base_menu_customer_connect);
        assertTrue(form instanceof CustomerConnectActivity);
        Dialog before = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.tvSave).performClick();
        assertEquals(form.getString(R.string.text_EnterMobNum), Extras.alertAfter(before));

        StandIn.type(form, R.id.etMobileNumber, "9876500021");
        StandIn.waitFor(() -> "Gurdev Singh".equals(Extras.text(form, R.id.etCustomerName)));
        assertFalse(form.findViewById(R.id.etCustomerName).isFocusable());

        StandIn.type(form, R.id.etMobileNumber, "9811122233");
        StandIn.waitFor(() -> form.findViewById(R.id.etCustomerName).isFocusable());
        StandIn.type(form, R.id.etCustomerName, "Baldev Raj");
        StandIn.type(form, R.id.etNoOfTractors, "1");
        Dialog opener = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.tvTractorModel).performClick();
        Dialog[] models = new Dialog[1];
        StandIn.waitFor(() -> (models[0] = ShadowDialog.getLatestDialog()) != opener);
        ListView list = models[0].findViewById(R.id.lvInstModel);
        StandIn.clickRow(list, 1);
        StandIn.type(form, R.id.etYearOfManufacture, "2019");
        form.findViewById(R.id.tvAddNew).performClick();
        assertEquals(1, ((RecyclerView) form.findViewById(R.id.rvTractorModels)).getAdapter().getItemCount());
        before = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.tvSave).performClick();
        assertEquals("Details of Baldev Raj saved", Extras.alertAfter(before));
        JsonObject saved = server.store().first("customerConnects", "CustomerMobileNumber", "9811122233");
        assertEquals("Baldev Raj", Store.text(saved, "CustomerName"));
        JsonObject tractor = saved.getAsJsonArray("ModelManufacture").get(0).getAsJsonObject();
        assertEquals("12", Store.text(tractor, "Modelid"));
        assertEquals("2019", Store.text(tractor, "ManufactureYear"));
    }

    @Test
    public void managerRecordsCompetitorBrandsAndSeesThemInTheHistory() {
        StubServer server = StandIn.server();
        Activity form = Extras.fromFloatingMenu(Extras.managerScreenWithMenu(), R.string.base_menu_competitors);
        assertTrue(form instanceof CustomerConnectCompetitorsActivity);
        StandIn.type(form, R.id.etMobileNumber, "9822233344");
        StandIn.waitFor(() -> form.findViewById(R.id.tvSave).isEnabled());
        StandIn.type(form, R.id.etCustomerName, "Jagtar Singh");
        StandIn.type(form, R.id.etNoOfTractors, "1");
        Dialog before = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.tvSave).performClick();
        assertEquals(form.getString(R.string.text_plzselectCompetitorBrands), Extras.alertAfter(before));
        Dialog opener = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.tvTractorModel).performClick();
        Dialog[] brands = new Dialog[1];
        StandIn.waitFor(() -> (brands[0] = ShadowDialog.getLatestDialog()) != opener);
        ListView list = brands[0].findViewById(R.id.lvInstModel);
        StandIn.clickRow(list, 0);
        brands[0].findViewById(R.id.tvDone).performClick();
        before = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.tvSave).performClick();
        assertEquals("Details of Jagtar Singh saved", Extras.alertAfter(before));
        assertEquals("2", Store.text(server.store().first("competitorConnects", "CustomerMobileNumber", "9822233344")
                .getAsJsonArray("SelectedBrands").get(0).getAsJsonObject(), "BrandId"));

        form.findViewById(R.id.llCCCompetitorsTransferHistory).performClick();
        Activity history = StandIn.next();
        assertTrue(history instanceof CustomerConnectCompetitorsHistoryActivity);
        TractorPurchaseTest.row(history, R.id.rvAddedCustomers, "Jagtar Singh");
        assertEquals(history.getString(R.string.COUNT_RECORDS, 1), Extras.text(history, R.id.txtStatusHeader));
    }
}
