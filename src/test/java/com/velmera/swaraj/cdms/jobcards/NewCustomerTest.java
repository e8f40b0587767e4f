package com.velmera.swaraj.cdms.jobcards;

import static com.velmera.swaraj.cdms.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.FMServiceJobCardDetailActivity;
import com.velmera.swaraj.cdms.activities.New_AddNewFMCustomerActivity;
import com.velmera.swaraj.cdms.activities.New_AddNewTractorCustomerActivity;
import com.velmera.swaraj.cdms.activities.ServiceJobCard_NewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An unknown chassis (serial) number in the listing's popup, "Add record", the owner registered, the job card opened. */
@RunWith(RobolectricTestRunner.class)
public class NewCustomerTest {

    /** Types the unknown number in the listing's '+' popup, answers "Add record" and returns the form it opens. */
    private static Activity addRecord(Activity listing, String chassis) {
        listing.findViewById(R.id.flBtnAdd).performClick();
        Dialog popup = StandIn.dialog();
        ((EditText) popup.findViewById(R.id.edtChassisNo)).setText(chassis);
        popup.findViewById(R.id.btnProceed).performClick();
        waitFor(() -> StandIn.dialog() != null && StandIn.dialog().findViewById(R.id.tvAddRecord) != null);
        StandIn.dialog().findViewById(R.id.tvAddRecord).performClick();
        return StandIn.next();
    }

    /** Taps a field of the form, then the row with the text (the first row when null) in the list dialog it opens. */
    private static void choose(Activity form, int field, String text) {
        // The form routes every location reply by the level asked for last, so a reply to the
        // previous pick still on its way would fill the next level's list: let it land first.
        long settled = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > settled);
        Dialog before = StandIn.dialog();
        int[] at = {-1};
        // The list fills from a server reply: reopen the picker until it holds the row.
        waitFor(() -> {
            Dialog shown = StandIn.dialog();
            if (shown != null && shown != before && shown.findViewById(R.id.lvInstModel) != null) {
                ListView list = shown.findViewById(R.id.lvInstModel);
                if (list.getAdapter() != null && (at[0] = indexOf(list, text)) >= 0) {
                    return true;
                }
                shown.dismiss();
            }
            form.findViewById(field).performClick();
            return false;
        });
        ListView list = StandIn.dialog().findViewById(R.id.lvInstModel);
        View row = list.getAdapter().getView(at[0], null, list);
        if (row.hasOnClickListeners()) {
            row.performClick();
        } else {
            StandIn.clickRow(list, at[0]);
        }
        waitFor(() -> true);
    }

    private static int indexOf(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text == null || StandIn.texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** Fills the owner and place, saves, confirms, and hands the result back to the listing. */
    private static void fillAndSave(Activity listing, Activity form, String mobile) {
        StandIn.type(form, R.id.etEngineNumber, "ENG777001");
        choose(form, R.id.llInstModel, null);
        form.findViewById(R.id.llYearofPurchase).performClick();
        JobCards.pickDate(-20);
        StandIn.type(form, R.id.etMobileNumber, mobile);
        StandIn.type(form, R.id.etCustomerName, "Gurpreet Dhillon");
        StandIn.type(form, R.id.etFatherName, "Sukhdev Dhillon");
        StandIn.type(form, R.id.etAddress, "Near school");
        choose(form, R.id.llState, "Punjab");
        choose(form, R.id.llDistrict, "Mohali");
        choose(form, R.id.llTehsil, "Kharar");
        choose(form, R.id.llVillage, "Jhungian");
        form.findViewById(R.id.tvSave).performClick();
        JobCards.confirm("Do You Really Want to save ?");
        JobCards.confirm("Customer details have been saved successfully");
        JobCards.returnResult(listing, form);
    }

    @Test
    public void newTractorOwnerIsSavedAndItsJobCardOpens() {
        Activity listing = OpenJobCardTest.listing();
        Activity form = addRecord(listing, "VTCH777001");
        assertTrue(form instanceof New_AddNewTractorCustomerActivity);
        assertEquals("VTCH777001", ((TextView) form.findViewById(R.id.etChasisNumber)).getText().toString());
        fillAndSave(listing, form, "9876577701");

        JsonObject saved = JobCards.server.store().first("serviceVehicles", "ChasisNo", "VTCH777001");
        assertEquals("Gurpreet Dhillon", saved.get("CustomerName").getAsString());
        assertEquals("Jhungian", saved.get("Village").getAsString());
        assertEquals(false, saved.get("IsMachinery").getAsBoolean());
        Activity card = StandIn.next();
        assertTrue(card instanceof ServiceJobCard_NewActivity);
        waitFor(() -> true);
        assertTrue(StandIn.texts(card.getWindow().getDecorView()).contains("VTCH777001"));
    }

    @Test
    public void newMachineOwnerIsSavedAndItsJobCardOpens() {
        Activity listing = FMJobCardTest.listing();
        Activity form = addRecord(listing, "RTVSR7701");
        assertTrue(form instanceof New_AddNewFMCustomerActivity);
        fillAndSave(listing, form, "9876577702");

        JsonObject saved = JobCards.server.store().first("serviceVehicles", "ChasisNo", "RTVSR7701");
        assertEquals("Gurpreet Dhillon", saved.get("CustomerName").getAsString());
        assertTrue(saved.get("IsMachinery").getAsBoolean());
        assertEquals("4001", saved.get("MaterialId").getAsString());
        assertEquals("Rotavator 6 ft", saved.get("ModelName").getAsString());
        assertTrue(StandIn.next() instanceof FMServiceJobCardDetailActivity);
    }
}
