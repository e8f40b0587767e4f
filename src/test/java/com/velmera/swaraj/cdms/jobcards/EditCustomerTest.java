/*
 * Edits the owner of the first open job card from its additional-details screen: the name is
 * typed, the tehsil and village are picked, and the form is submitted and confirmed. The result is
 * read from the server store's serviceVehicles entry with chassis VTCH100202. Both tests wait
 * until tvVillage shows Jhungian before changing anything, so the edit starts from data already on
 * the screen.
 */
package com.velmera.swaraj.cdms.jobcards;

import static com.velmera.swaraj.cdms.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;


import com.google.gson.JsonObject;
import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.JobCardEditCustomerDetailsActivity;
import com.velmera.swaraj.cdms.fragments.ServiceJobCard_CloseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The owner of an open job card edited from its additional details (name and village). */
@RunWith(RobolectricTestRunner.class)
public class EditCustomerTest {

    @Test
    public void ownerEditedFromAdditionalDetailsIsSaved() {
        Activity card = JobCards.firstCard(OpenJobCardTest.listing());
        JobCards.page(card, ServiceJobCard_CloseFragment.class).findViewById(R.id.btnAdditionDetails).performClick();
        Activity details = StandIn.next();
        details.findViewById(R.id.ivEditCustDetails).performClick();
        Activity edit = StandIn.next();
        assertTrue(edit instanceof JobCardEditCustomerDetailsActivity);
        TextView village = edit.findViewById(R.id.tvVillage);
        waitFor(() -> "Jhungian".equals(village.getText().toString()));

        StandIn.type(edit, R.id.edtCustomerName, "Manpreet Kaur Gill");
        edit.findViewById(R.id.llVillage).performClick();
        JobCards.pick("Badala");
        assertEquals("Badala", village.getText().toString());
        edit.findViewById(R.id.btnSubmit).performClick();
        // Submit first asks for confirmation. A second dialog then reports
        // MSG_CUSTOMER_DETAILS_SAVED and is closed with its positive button before the result goes
        // back.
        StandIn.dialog().findViewById(R.id.btnPositive).performClick();
        JobCards.waitForDialog(edit.getString(R.string.MSG_CUSTOMER_DETAILS_SAVED));
        StandIn.dialog().findViewById(R.id.btnPositive).performClick();
        // The edit's result is handed back to the details screen, which must then list the new
        // name.
        JobCards.returnResult(details, edit);

        JsonObject owner = JobCards.server.store().first("serviceVehicles", "ChasisNo", "VTCH100202");
        assertEquals("Manpreet Kaur Gill", owner.get("CustomerName").getAsString());
        assertEquals("Badala", owner.get("Village").getAsString());
        assertTrue(StandIn.texts(details.getWindow().getDecorView()).contains("Manpreet Kaur Gill"));
    }

    /** Derabassi has one village: its list opens again after the first pick. */
    @Test
    public void aVillageListOfOneEntryOpensAgain() {
        Activity card = JobCards.firstCard(OpenJobCardTest.listing());
        JobCards.page(card, ServiceJobCard_CloseFragment.class).findViewById(R.id.btnAdditionDetails).performClick();
        Activity details = StandIn.next();
        details.findViewById(R.id.ivEditCustDetails).performClick();
        Activity edit = StandIn.next();
        TextView village = edit.findViewById(R.id.tvVillage);
        waitFor(() -> "Jhungian".equals(village.getText().toString()));

        edit.findViewById(R.id.llTehsil).performClick();
        JobCards.pick("Derabassi");
        // Waiting until no dialog is showing ensures the tehsil picker is gone before the village
        // list opens and the next pick runs.
        waitFor(() -> StandIn.dialog() == null);
        edit.findViewById(R.id.llVillage).performClick();
        JobCards.pick("Lalru");
        edit.findViewById(R.id.llVillage).performClick();
        // The label still reads Lalru while the list is opened a second time, and Lalru is picked
        // again from it.
        assertEquals("Lalru", village.getText().toString());
        JobCards.pick("Lalru");
        edit.findViewById(R.id.btnSubmit).performClick();
        StandIn.dialog().findViewById(R.id.btnPositive).performClick();
        JobCards.waitForDialog(edit.getString(R.string.MSG_CUSTOMER_DETAILS_SAVED));

        JsonObject owner = JobCards.server.store().first("serviceVehicles", "ChasisNo", "VTCH100202");
        // Only the village is checked here, since the name was left as it was.
        assertEquals("Lalru", owner.get("Village").getAsString());
    }
}
