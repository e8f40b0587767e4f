/*
 * Exercises two forms opened from the manager screen's floating menu. The customer connect test
 * saves an empty form and gets the mobile-number alert. It then types a known number, waits for
 * the looked-up name and tehsil, adds a tractor and checks the stored record. A second customer is
 * entered by hand with four place pickers and one tractor, and its ids are checked. The competitor
 * test covers the missing-brand and over-15 alerts, the saved brand, and the history list with a
 * date filter; pickPlace and addTractor both wait for dialogs before tapping.
 */
package com.velmera.swaraj.cdms.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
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

import java.util.Calendar;

/** Customer connect (a customer's tractors) and the competitor census, from the floating menu. */
@RunWith(RobolectricTestRunner.class)
public class CustomerConnectTest {
    @Test
    public void managerRecordsANewCustomersTractor() {
        StubServer server = StandIn.server();
        Activity form = Extras.fromFloatingMenu(Extras.managerScreenWithMenu(), R.string.base_menu_customer_connect);
        assertTrue(form instanceof CustomerConnectActivity);
        Dialog before = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.tvSave).performClick();
        // A save with nothing typed stops at the mobile number check.
        assertEquals(form.getString(R.string.text_EnterMobNum), Extras.alertAfter(before));

        StandIn.type(form, R.id.etMobileNumber, "9876500021");
        // The known number fills the name from the lookup, and the name field is then made
        // unfocusable so it cannot be edited.
        StandIn.waitFor(() -> "Gurdev Singh".equals(Extras.text(form, R.id.etCustomerName)));
        assertFalse(form.findViewById(R.id.etCustomerName).isFocusable());
        // Also waiting for no dialog means the loading dialog is gone before the tractor picker is
        // opened.
        StandIn.waitFor(() -> "Kharar".equals(Extras.text(form, R.id.tvCustomerTehsil)) && StandIn.dialog() == null);
        addTractor(form, 1, "2021");
        before = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.tvSave).performClick();
        assertEquals("Details of Gurdev Singh saved", Extras.alertAfter(before));
        JsonObject again = server.store().first("customerConnects", "CustomerMobileNumber", "9876500021");
        // After one tractor is added in the form, the record for this number holds two
        // ModelManufacture entries and DistrictId 301, although no district was picked here.
        assertEquals(2, again.getAsJsonArray("ModelManufacture").size());
        assertEquals("301", Store.text(again, "DistrictId"));
        // the form shows N/A for the empty alternate number; that placeholder is not saved
        assertEquals("", Store.text(again, "AlternateMobileNumber"));

        // The success dialog is closed with its OK button before the next customer is typed.
        StandIn.dialog().findViewById(R.id.tvOk).performClick();
        StandIn.type(form, R.id.etMobileNumber, "9811122233");
        // the form is open again after the save: wait for the lookup's loader to go, as its reply clears the form
        StandIn.waitFor(() -> form.findViewById(R.id.etCustomerName).isFocusable() && StandIn.dialog() == null);
        StandIn.type(form, R.id.etCustomerName, "Baldev Raj");
        StandIn.type(form, R.id.etNoOfTractors, "1");
        // Row 0 of state, district and tehsil and row 1 of village lead to the ids 3, 301, 401 and
        // 702 asserted below.
        pickPlace(form, R.id.llState, 0);
        pickPlace(form, R.id.llDistrict, 0);
        pickPlace(form, R.id.llTehsil, 0);
        pickPlace(form, R.id.llVillage, 1);
        addTractor(form, 1, "2019");
        // The tractor list shows the one model and year just added.
        assertEquals(1, ((RecyclerView) form.findViewById(R.id.rvTractorModels)).getAdapter().getItemCount());
        before = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.tvSave).performClick();
        assertEquals("Details of Baldev Raj saved", Extras.alertAfter(before));
        JsonObject saved = server.store().first("customerConnects", "CustomerMobileNumber", "9811122233");
        assertEquals("Baldev Raj", Store.text(saved, "CustomerName"));
        // The four place ids are joined with spaces so a single assertion covers all of them.
        assertEquals("3 301 401 702", Store.text(saved, "Stateid") + " " + Store.text(saved, "DistrictId") + " "
                + Store.text(saved, "Tehsilid") + " " + Store.text(saved, "VillageId"));
        JsonObject tractor = saved.getAsJsonArray("ModelManufacture").get(0).getAsJsonObject();
        // Row 1 of the model picker is stored as Modelid 12, with the typed year 2019.
        assertEquals("12", Store.text(tractor, "Modelid"));
        assertEquals("2019", Store.text(tractor, "ManufactureYear"));
    }

    /** Once the list has come (the loader gone), opens a place picker of the form and taps the given row. */
    private static void pickPlace(Activity form, int picker, int row) {
        // Waiting for no dialog first means the tap lands after the previous loader closes, so the
        // StandIn.dialog call below returns the picker.
        StandIn.waitFor(() -> StandIn.dialog() == null);
        form.findViewById(picker).performClick();
        ListView list = StandIn.dialog().findViewById(R.id.lvInstModel);
        StandIn.waitFor(() -> list.getAdapter() != null);
        // Village rows are chosen with clickRow, while the other pickers take a click on the view
        // that getView returns for the row.
        if (picker == R.id.llVillage) {
            StandIn.clickRow(list, row);
        } else {
            list.getAdapter().getView(row, null, list).performClick();
        }
    }

    /** Picks a tractor model, types its year and adds it to the customer's tractors. */
    private static void addTractor(Activity form, int model, String year) {
        // The dialog showing before the tap is kept so the wait below can tell when a different
        // one, the model picker, has appeared.
        Dialog opener = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.tvTractorModel).performClick();
        // A one-element array lets the lambda store the dialog it found, since it may only capture
        // effectively final locals.
        Dialog[] models = new Dialog[1];
        StandIn.waitFor(() -> (models[0] = ShadowDialog.getLatestDialog()) != opener);
        StandIn.clickRow(models[0].findViewById(R.id.lvInstModel), model);
        StandIn.type(form, R.id.etYearOfManufacture, year);
        // tvAddNew adds the picked model with the typed year to the customer's tractors.
        form.findViewById(R.id.tvAddNew).performClick();
    }

    @Test
    public void managerRecordsCompetitorBrandsAndSeesThemInTheHistory() {
        StubServer server = StandIn.server();
        Activity form = Extras.fromFloatingMenu(Extras.managerScreenWithMenu(), R.string.base_menu_competitors);
        assertTrue(form instanceof CustomerConnectCompetitorsActivity);
        StandIn.type(form, R.id.etMobileNumber, "9822233344");
        // The save button is polled until it turns enabled after the number is typed; tapping
        // earlier would not reach the validation below.
        StandIn.waitFor(() -> form.findViewById(R.id.tvSave).isEnabled());
        StandIn.type(form, R.id.etCustomerName, "Jagtar Singh");
        StandIn.type(form, R.id.etNoOfTractors, "1");
        Dialog before = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.tvSave).performClick();
        // With name and count typed but no brand picked, saving asks for competitor brands.
        assertEquals(form.getString(R.string.text_plzselectCompetitorBrands), Extras.alertAfter(before));
        Dialog opener = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.tvTractorModel).performClick();
        Dialog[] brands = new Dialog[1];
        // This uses the same opener comparison as addTractor to catch the brand picker once it is
        // shown.
        StandIn.waitFor(() -> (brands[0] = ShadowDialog.getLatestDialog()) != opener);
        ListView list = brands[0].findViewById(R.id.lvInstModel);
        StandIn.clickRow(list, 0);
        // tvDone closes the brand picker with its first row selected.
        brands[0].findViewById(R.id.tvDone).performClick();
        // Sixteen tractors exceeds the limit of 15 named in the alert; the count is set back to 1
        // before the next save.
        StandIn.type(form, R.id.etNoOfTractors, "16");
        before = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.tvSave).performClick();
        assertEquals("Number of tractors cannot be more than 15", Extras.alertAfter(before));
        StandIn.type(form, R.id.etNoOfTractors, "1");
        before = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.tvSave).performClick();
        assertEquals("Details of Jagtar Singh saved", Extras.alertAfter(before));
        // The first brand row is stored as BrandId 2 in SelectedBrands.
        assertEquals("2", Store.text(server.store().first("competitorConnects", "CustomerMobileNumber", "9822233344")
                .getAsJsonArray("SelectedBrands").get(0).getAsJsonObject(), "BrandId"));

        form.findViewById(R.id.llCCCompetitorsTransferHistory).performClick();
        Activity history = StandIn.next();
        assertTrue(history instanceof CustomerConnectCompetitorsHistoryActivity);
        // TractorPurchaseTest.row lays out the history list and waits until a row shows the saved
        // name.
        TractorPurchaseTest.row(history, R.id.rvAddedCustomers, "Jagtar Singh");
        assertEquals(history.getString(R.string.COUNT_RECORDS, 1), Extras.text(history, R.id.txtStatusHeader));

        // a window that ends a week ago leaves out the record saved today
        DatePickerDialog picker = StandIn.datePicker(history.findViewById(R.id.llToDate));
        // Seven days are subtracted from today. For example, on the 10th the to-date becomes the
        // 3rd. Calendar.MONTH is zero-based, as updateDate expects.
        Calendar weekAgo = Calendar.getInstance();
        weekAgo.add(Calendar.DATE, -7);
        picker.updateDate(weekAgo.get(Calendar.YEAR), weekAgo.get(Calendar.MONTH), weekAgo.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With today's record outside the window, the empty-list label turns visible.
        StandIn.waitFor(() -> history.findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE);
    }
}
