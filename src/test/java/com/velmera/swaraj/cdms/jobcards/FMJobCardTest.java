/*
 * Covers farm-machine job cards reached through the service manager's FM service job card entry:
 * creating one from a chassis serial, adding a complaint, showing a stored flag, closing an open
 * card and opening a closed one. listing() sets the shared JobCards.server and logs in as
 * 9000000004. listing(home) and newCard wait until each ViewPager has its adapter, so
 * JobCards.page can find the fragments. Tests that change the store do so before the card they
 * concern is opened.
 */
package com.velmera.swaraj.cdms.jobcards;

import static com.velmera.swaraj.cdms.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.FMServiceJobCardDetailActivity;
import com.velmera.swaraj.cdms.activities.FMServiceJobCardListingActivity;
import com.velmera.swaraj.cdms.fragments.FMServiceJobCardCloseFragment;
import com.velmera.swaraj.cdms.fragments.FMServiceJobCardOpenFragment;
import com.velmera.swaraj.cdms.fragments.ServiceJobCard_CloseListingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A farm machine's service job card opened from the Service popup, and an open one closed. */
@RunWith(RobolectricTestRunner.class)
public class FMJobCardTest {

    /** The FM job-card listing reached from the service manager's home. */
    static Activity listing() {
        // The server goes into JobCards.server first, because the other helpers and the asserts
        // read the store from there.
        JobCards.server = StandIn.server();
        return listing(StandIn.logIn("9000000004"));
    }

    /** The FM job-card listing reached from the home given. */
    static Activity listing(Activity home) {
        // Tests that edit the store before logging in use this overload with the home they opened
        // themselves.
        Activity listing = JobCards.serviceMenu(home, R.id.llFMServiceJobCard);
        assertTrue(listing instanceof FMServiceJobCardListingActivity);
        waitFor(() -> ((ViewPager) listing.findViewById(R.id.pager)).getAdapter() != null);
        return listing;
    }

    /** From the listing's '+': the machine's serial typed, the new job card once its pages are set. */
    static Activity newCard(Activity listing, String serial) {
        listing.findViewById(R.id.flBtnAdd).performClick();
        Dialog popup = StandIn.dialog();
        ((EditText) popup.findViewById(R.id.edtChassisNo)).setText(serial);
        // The serial typed into edtChassisNo selects the machine, and Proceed must open
        // FMServiceJobCardDetailActivity.
        popup.findViewById(R.id.btnProceed).performClick();
        Activity card = StandIn.next();
        assertTrue(card instanceof FMServiceJobCardDetailActivity);
        waitFor(() -> ((ViewPager) card.findViewById(R.id.pager)).getAdapter() != null);
        return card;
    }

    @Test
    public void openMachineCardIsSaved() {
        Activity card = newCard(listing(), "RTVSR5001");
        View page = JobCards.page(card, FMServiceJobCardOpenFragment.class);
        assertTrue(StandIn.texts(page).contains("RTVSR5001"));

        ((EditText) page.findViewById(R.id.edtMeterReading)).setText("130");
        page.findViewById(R.id.edtDeliverDate).performClick();
        // pickDate(1) answers the date picker opened by the delivery date field, and pickTime(17,
        // 30) sets the delivery time to 17:30.
        JobCards.pickDate(1);
        page.findViewById(R.id.edtDeliverTime).performClick();
        JobCards.pickTime(17, 30);
        ((EditText) page.findViewById(R.id.edtEstimateCost)).setText("1800");
        page.findViewById(R.id.btnSaveOpenJobCard).performClick();
        // The save shows a confirmation first, and the wait holds until that dialog and its
        // positive button exist.
        waitFor(() -> StandIn.dialog() != null && StandIn.dialog().findViewById(R.id.btnPositive) != null);
        StandIn.dialog().findViewById(R.id.btnPositive).performClick();

        // This number is expected for the new card: it is formatted into MSG_JOB_CARD_SAVED and
        // used to find the stored card.
        String number = "FJC-1001-9005";
        JobCards.waitForDialog(card.getString(R.string.MSG_JOB_CARD_SAVED, number));
        JsonObject saved = JobCards.server.store().first("jobCards", "JobCardNo", number);
        assertEquals("RTVSR5001", saved.get("ChasisNo").getAsString());
        // The typed meter reading is stored as the text "130" under HoursDriven, and the card must
        // be flagged IsMachinery.
        assertEquals("130", saved.get("HoursDriven").getAsString());
        assertTrue(saved.get("IsMachinery").getAsBoolean());
    }

    @Test
    public void complaintIsAddedThroughItsDialog() {
        Activity card = newCard(listing(), "RTVSR5001");
        View page = JobCards.page(card, FMServiceJobCardOpenFragment.class);
        ((Spinner) page.findViewById(R.id.spJobType)).setSelection(1);
        // Selecting position 1 of spJobType must make llComplaints visible, and the wait covers
        // that change before the add button is used.
        waitFor(() -> page.findViewById(R.id.llComplaints).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.imgAddComplaint).performClick();
        Activity add = StandIn.next();
        assertFalse("no button that adds a complaint without an aggregate", add.findViewById(R.id.btnAddComplaint).isShown());

        add.findViewById(R.id.llComplaintAggregate).performClick();
        JobCards.pick("Gearbox");
        add.findViewById(R.id.llComplaint).performClick();
        // The complaint text is typed into a dialog rather than picked from a list.
        Dialog complaint = StandIn.dialog();
        ((EditText) complaint.findViewById(R.id.edtComplaint)).setText("Oil leaks");
        complaint.findViewById(R.id.btnProceed).performClick();
        add.findViewById(R.id.btnSaveComplaints).performClick();
        JobCards.returnResult(card, add);
        // Once the result is back, the row holding Oil leaks must also show its aggregate,
        // Gearbox.
        assertTrue(StandIn.texts(JobCards.row(page.findViewById(R.id.rvComplaints), "Oil leaks")).contains("Gearbox"));
    }

    @Test
    public void savedRepairAlongServiceIsShownAgain() {
        JobCards.server = StandIn.server();
        // The flag is set on FJC-1001-9004 in the store before logging in, so the open page built
        // for that card must have rbYes checked.
        JobCards.server.store().first("jobCards", "JobCardNo", "FJC-1001-9004").addProperty("isRepairAlongService", true);
        View page = JobCards.page(JobCards.firstCard(listing(StandIn.logIn("9000000004"))), FMServiceJobCardOpenFragment.class);
        assertTrue(((RadioButton) page.findViewById(R.id.rbYes)).isChecked());
    }

    @Test
    public void openMachineCardIsClosed() {
        Activity card = JobCards.firstCard(listing());
        View page = JobCards.page(card, FMServiceJobCardCloseFragment.class);

        // Unlike on the tractor card, the actual complaint and the observation are typed into edit
        // texts, not picked.
        JobCards.row(page.findViewById(R.id.rvComplaints), "Gearbox noise").findViewById(R.id.imgEdit).performClick();
        Activity complaint = StandIn.next();
        ((EditText) complaint.findViewById(R.id.edtActualComplaint)).setText("Bearing worn");
        ((EditText) complaint.findViewById(R.id.edtObservation)).setText("Gear teeth chipped");
        complaint.findViewById(R.id.btnSaveComplaints).performClick();
        JobCards.returnResult(card, complaint);

        page.findViewById(R.id.imgAddJob).performClick();
        Activity job = StandIn.next();
        job.findViewById(R.id.llOperationCode).performClick();
        JobCards.pick(null);
        String operation = ((TextView) job.findViewById(R.id.txtOperationCode)).getText().toString();
        job.findViewById(R.id.btnSaveJob).performClick();
        JobCards.returnResult(card, job);

        page.findViewById(R.id.llMechanicList).performClick();
        Dialog mechanics = StandIn.dialog();
        JobCards.row(mechanics.findViewById(R.id.rvMechaniclist), null).findViewById(R.id.cbTitle).performClick();
        mechanics.findViewById(R.id.btnProceed).performClick();

        // row is called on rvJobs for its lookup, to show that the picked operation is listed
        // before saving.
        JobCards.row(page.findViewById(R.id.rvJobs), operation);
        page.findViewById(R.id.btnSave).performClick();
        JobCards.confirm(card.getString(R.string.CONFIRM_CLOSE_JOBCARD));
        JobCards.waitForDialog(card.getString(R.string.MSG_JOB_CARD_CLOSED));
        JsonObject closed = JobCards.server.store().first("jobCards", "JobCardNo", "FJC-1001-9004");
        // The stored FJC-1001-9004 must now have Stage "03", one job, and the typed observation
        // under its first complaint.
        assertEquals("03", closed.get("Stage").getAsString());
        assertEquals(1, closed.getAsJsonArray("Jobs").size());
        assertEquals("Gear teeth chipped", closed.getAsJsonArray("Complaints").get(0).getAsJsonObject()
                .getAsJsonArray("Observations").get(0).getAsJsonObject().get("Observation").getAsString());
    }

    /** A closed card whose observation names no actual complaint (ActComplaintId null) still opens from the Close tab. */
    @Test
    public void closedCardWithoutActualComplaintOpens() {
        Activity listing = listing();
        // The observation has ActComplaintId as an explicit JSON null rather than a missing key.
        // It is added after the listing is built but before the card is opened.
        JsonObject seen = new JsonObject();
        seen.addProperty("Observation", "Blade bent");
        seen.add("ActComplaintId", JsonNull.INSTANCE);
        JobCards.server.store().first("jobCards", "JobCardId", 9003).getAsJsonArray("Complaints").get(0).getAsJsonObject()
                .getAsJsonArray("Observations").add(seen);
        RecyclerView closed = JobCards.page(listing, ServiceJobCard_CloseListingFragment.class).findViewById(R.id.rvListing);
        // The row is found in the Close tab's list by its card number, and its edit icon opens a
        // dialog.
        JobCards.row(closed, "FJC-1001-9003").findViewById(R.id.ivEdit).performClick();
        ((RadioButton) StandIn.dialog().findViewById(R.id.rdClose)).setChecked(true);
        // Checking rdClose is all that is done before the detail screen is expected; no proceed
        // button is clicked.
        assertTrue(StandIn.next() instanceof FMServiceJobCardDetailActivity);
    }
}
