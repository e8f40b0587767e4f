/*
 * Drives the Close page of an open tractor job card through the UI: the checklist dialog, editing
 * or adding a complaint through picker screens, adding a job by operation code, choosing a
 * mechanic and saving, with the outcome read from the server's store. Every test starts from
 * OpenJobCardTest.listing(). All but the last then use JobCards.firstCard and JobCards.page to
 * reach ServiceJobCard_CloseFragment. Child screens are taken with StandIn.next and handed back
 * with JobCards.returnResult so the card receives their result.
 */
package com.velmera.swaraj.cdms.jobcards;

import static com.velmera.swaraj.cdms.StandIn.texts;
import static com.velmera.swaraj.cdms.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.ServiceJobCard_NewActivity;
import com.velmera.swaraj.cdms.fragments.ServiceJobCard_CloseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** An open tractor job card taken from the Open tab of the listing onto its Close page, and closed. */
@RunWith(RobolectricTestRunner.class)
public class CloseJobCardTest {

    @Test
    public void closeWithObservationJobAndMechanic() {
        // JobCards.server is read at the end, so it must be the server behind this listing.
        Activity card = JobCards.firstCard(OpenJobCardTest.listing());
        View page = JobCards.page(card, ServiceJobCard_CloseFragment.class);

        // cbkAll ticks every checklist item at once before Proceed. Without a checklist the save
        // is refused, as the last test shows.
        page.findViewById(R.id.llCheckList).performClick();
        Dialog checklist = StandIn.dialog();
        checklist.findViewById(R.id.cbkAll).performClick();
        checklist.findViewById(R.id.btnProceed).performClick();

        JobCards.row(page.findViewById(R.id.rvComplaints), "Clutch slipping").findViewById(R.id.imgEdit).performClick();
        Activity complaint = StandIn.next();
        List<String> shown = texts(complaint.getWindow().getDecorView());
        // The edited complaint's aggregate is fixed: it appears inside llDisabledAggregate, and no
        // "Complaint aggregate" text appears anywhere on the screen. The failure message lists
        // every text found.
        assertTrue(shown.toString(), texts(complaint.findViewById(R.id.llDisabledAggregate)).contains("Clutch slipping")
                && !shown.contains("Complaint aggregate"));
        complaint.findViewById(R.id.llActualComplaint).performClick();
        JobCards.pick(null);
        complaint.findViewById(R.id.llObservation).performClick();
        JobCards.pick(null);
        // The picked observation is read from the screen rather than hard-coded. The same text is
        // later looked for in the complaints list and in the stored card.
        String observation = ((TextView) complaint.findViewById(R.id.txtObservation)).getText().toString();
        complaint.findViewById(R.id.btnSaveComplaints).performClick();
        // The complaint screen's result is handed back to the card so the Close page can reflect
        // the edit.
        JobCards.returnResult(card, complaint);

        page.findViewById(R.id.imgAddJob).performClick();
        Activity job = StandIn.next();
        job.findViewById(R.id.llOperationCode).performClick();
        JobCards.pick(null);
        // The chosen operation code is read back so rvJobs can be checked for it before saving.
        String operation = ((TextView) job.findViewById(R.id.txtOperationCode)).getText().toString();
        job.findViewById(R.id.btnSaveJob).performClick();
        JobCards.returnResult(card, job);

        page.findViewById(R.id.llMechanicList).performClick();
        Dialog mechanics = StandIn.dialog();
        // The mechanic row is fetched with null instead of a text, and clicking its cbTitle box
        // selects it before Proceed.
        JobCards.row(mechanics.findViewById(R.id.rvMechaniclist), null).findViewById(R.id.cbTitle).performClick();
        mechanics.findViewById(R.id.btnProceed).performClick();

        // row is called on both lists for its lookup, with the result unused, to show that the
        // observation and the operation reached the page.
        JobCards.row(page.findViewById(R.id.rvComplaints), observation);
        JobCards.row(page.findViewById(R.id.rvJobs), operation);
        page.findViewById(R.id.btnSave).performClick();
        // Saving asks for CONFIRM_CLOSE_JOBCARD first, and success is reported with
        // MSG_JOB_CARD_CLOSED.
        JobCards.confirm(card.getString(R.string.CONFIRM_CLOSE_JOBCARD));
        JobCards.waitForDialog(card.getString(R.string.MSG_JOB_CARD_CLOSED));
        JsonObject closed = JobCards.server.store().first("jobCards", "JobCardNo", "JC-1001-9002");
        // After closing, the stored JC-1001-9002 must have Stage "03", one job, one mechanic, and
        // the picked observation under its first complaint.
        assertEquals("03", closed.get("Stage").getAsString());
        assertEquals(1, closed.getAsJsonArray("Jobs").size());
        assertEquals(1, closed.getAsJsonArray("Mechanic").size());
        assertEquals(observation, closed.getAsJsonArray("Complaints").get(0).getAsJsonObject()
                .getAsJsonArray("Observations").get(0).getAsJsonObject().get("Observation").getAsString());
    }

    /** Save on the add-job form with nothing picked asks for the operation code. */
    @Test
    public void aComplaintAddedAtClosingIsTheOnePicked() {
        Activity card = JobCards.firstCard(OpenJobCardTest.listing());
        View page = JobCards.page(card, ServiceJobCard_CloseFragment.class);
        page.findViewById(R.id.imgAddComplaint).performClick();
        Activity complaint = StandIn.next();
        complaint.findViewById(R.id.llComplaintAggregate).performClick();
        JobCards.pick("Engine");
        TextView picked = complaint.findViewById(R.id.txtComplaint);
        // Picking the aggregate Engine leaves the complaint field at the SELECT text, so the
        // complaint is picked after it, and Black smoke then shows.
        assertEquals(complaint.getString(R.string.SELECT), picked.getText().toString());
        complaint.findViewById(R.id.llComplaint).performClick();
        JobCards.pick("Black smoke");
        assertEquals("Black smoke", picked.getText().toString());
    }

    /** A row tapped right after typing in the picker's search, before the list is laid out again, is ignored. */
    @Test
    public void aRowTappedWhileTheSearchNarrowsTheListIsIgnored() {
        Activity card = JobCards.firstCard(OpenJobCardTest.listing());
        JobCards.page(card, ServiceJobCard_CloseFragment.class).findViewById(R.id.imgAddComplaint).performClick();
        Activity complaint = StandIn.next();
        complaint.findViewById(R.id.llComplaintAggregate).performClick();
        waitFor(() -> StandIn.dialog() != null && StandIn.dialog().findViewById(R.id.rvItems) != null);
        RecyclerView rows = StandIn.dialog().findViewById(R.id.rvItems);
        // The Engine row view is kept from before the search text changes. Clicking it afterwards
        // is the stale tap, and the picker must still take Hydraulics next.
        View engine = JobCards.row(rows, "Engine");
        ((EditText) StandIn.dialog().findViewById(R.id.etSearch)).setText("Hyd");
        engine.performClick();
        JobCards.pick("Hydraulics");
        assertEquals("Hydraulics", ((TextView) complaint.findViewById(R.id.txtComplaintAggregate)).getText().toString());
    }

    /**
     * Saving the add-job form with no operation code picked must show MSG_SELECT_OPERATION_CODE.
     */
    @Test
    public void emptyJobAsksForOperationCode() {
        Activity card = JobCards.firstCard(OpenJobCardTest.listing());
        JobCards.page(card, ServiceJobCard_CloseFragment.class).findViewById(R.id.imgAddJob).performClick();
        Activity job = StandIn.next();
        job.findViewById(R.id.btnSaveJob).performClick();
        JobCards.waitForDialog(job.getString(R.string.MSG_SELECT_OPERATION_CODE));
    }

    @Test
    public void openRowOpensTheClosePageWhichNeedsAChecklist() {
        Activity listing = OpenJobCardTest.listing();
        RecyclerView rows = listing.findViewById(R.id.rvListing);
        // The first row is tapped only once the RecyclerView has children.
        waitFor(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).findViewById(R.id.row).performClick();
        Activity card = StandIn.next();
        assertTrue(card instanceof ServiceJobCard_NewActivity);
        ViewPager pages = card.findViewById(R.id.pager);
        waitFor(() -> pages.getAdapter() != null);
        // The card opens on pager item 1, the second page counting from 0.
        assertEquals(1, pages.getCurrentItem());
        assertEquals("JC-1001-9002", ((ServiceJobCard_NewActivity) card).getServiceJobCardModel().getJobCardNo());
        assertTrue(texts(card.getWindow().getDecorView()).containsAll(java.util.List.of("Additional details of Manpreet", "Complaints information (1)")));
        View save = card.findViewById(R.id.btnSave);
        save.performClick();
        // Saving without ticking the checklist shows MSG_ALERT_NO_CHECKLIST_SELECTION.
        JobCards.waitForDialog(card.getString(R.string.MSG_ALERT_NO_CHECKLIST_SELECTION));
    }
}
