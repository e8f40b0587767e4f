/*
 * Drives the complaint screens under Robolectric: sign in as the service manager, tap the Customer
 * Complaint tile and a popup entry, wait for the list, then open a row and work its detail screen.
 * The Followups helpers open and again share the static server and home fields, so a test calls
 * open before again or before reading server. Dialogs are found by taking mark, the count of
 * dialogs shown so far, before a tap and searching only the ones shown after it. The response test
 * also checks the request sent and the stored record.
 */
package com.velmera.swaraj.cdms.followups;

import static com.velmera.swaraj.cdms.followups.Followups.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.CustomerComplaintActivity;
import com.velmera.swaraj.cdms.activities.CustomerComplaintDetailActivity;
import com.velmera.swaraj.cdms.activities.FMCustomerComplaintActivity;
import com.velmera.swaraj.cdms.activities.FMCustomerComplaintDetailActivity;
import com.velmera.swaraj.cdms.stubserver.Req;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The call centre's complaints by status, and the dealer's response saved (multipart) from the detail screen. */
@RunWith(RobolectricTestRunner.class)
public class CustomerComplaintsTest {

    /** The complaint list opened from the home's Customer Complaint tile, once its rows arrived. */
    private static CustomerComplaintActivity complaints(Activity screen) {
        CustomerComplaintActivity list = (CustomerComplaintActivity) screen;
        // Sums both tabs, so the list counts as loaded even when only one tab has rows.
        StandIn.waitFor(() -> list.arrOpenComplaints.size() + list.arrWIPComplaints.size() > 0);
        return list;
    }

    /** Row `position` of the first (Open) tab, as laid out on the screen. */
    private static View complaintRow(Activity screen, int position) {
        Fragment open = ((FragmentActivity) screen).getSupportFragmentManager().getFragments().get(0);
        RecyclerView rows = open.getView().findViewById(R.id.rvComplaints);
        StandIn.waitFor(() -> {
            // The rows are measured and laid out by hand on every check, because
            // findViewHolderForAdapterPosition gives null for a position that has not been laid
            // out.
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 4000);
            return rows.findViewHolderForAdapterPosition(position) != null;
        });
        // Not null here, since the wait above ended only once this lookup succeeded.
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps row `position` of the first (Open) tab. */
    private static Activity openRow(Activity screen, int position) {
        // The click goes to the inner view with id row, not to the item view itself.
        complaintRow(screen, position).findViewById(R.id.row).performClick();
        return StandIn.next();
    }

    /** Picks a complaint type, types a response and accepts the response time the pickers offer. */
    private static void respond(Activity detail) {
        ((Spinner) detail.findViewById(R.id.spComplaintType)).setSelection(2);
        StandIn.type(detail, R.id.edtResponse, "Mechanic sent to the farm");
        pickNow(detail, R.id.tvResponseDateTime);
    }

    /** Taps a date-and-time field and accepts the date, then the time, that its pickers offer. */
    private static void pickNow(Activity detail, int field) {
        detail.findViewById(field).performClick();
        // The time picker is expected only after the date picker's positive button is pressed, so
        // each picker is waited for in turn.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the field shows text, meaning the picked date and time were written into it.
        StandIn.waitFor(() -> ((TextView) detail.findViewById(field)).getText().length() > 0);
    }

    @Test
    public void machineryComplaintsOpenFromTheComplaintPopup() {
        Activity home = StandIn.signIn(SVMGR);
        // The test asserts below that the machinery entry is visible, so it first waits for this
        // flag to be saved as true.
        StandIn.waitFor(() -> new Preferences(home).getbooleanFromPreference("IS_FM_ENABLED", false));
        home.findViewById(R.id.llCustomerComplaint).performClick();
        View machinery = StandIn.popup().findViewById(R.id.llMachineryComplaints);
        assertEquals(View.VISIBLE, machinery.getVisibility());
        machinery.performClick();
        FMCustomerComplaintActivity list = (FMCustomerComplaintActivity) StandIn.next();
        StandIn.waitFor(() -> list.arrOpenComplaints.size() == 1);
        // The row's visible texts must hold both the complaint number and the customer name.
        assertTrue(StandIn.texts(complaintRow(list, 0)).containsAll(List.of("CC-1001-304", "Harjit Singh")));
        Activity detail = openRow(list, 0);
        assertTrue(detail instanceof FMCustomerComplaintDetailActivity);
        StandIn.waitForTexts(detail.getWindow().getDecorView(), "CC-1001-304", "Rotavator 6 ft");
    }

    @Test
    public void resolutionTimeWithoutResolutionAsksForIt() {
        Activity detail = openRow(complaints(open(R.id.llCustomerComplaint, R.id.llTractorComplaints)), 0);
        StandIn.waitForTexts(detail.getWindow().getDecorView(), "CC-1001-301");
        respond(detail);
        pickNow(detail, R.id.tvResolutionDateTime);
        // Marked after the pickers, because those count as shown dialogs and would otherwise be
        // searched for the alert.
        int shown = mark();
        detail.findViewById(R.id.btnSubmit).performClick();
        // A response and both times are given but no resolution text, so the alert asks for the
        // resolution.
        assertEquals("Please enter the complaint resolution", alertAfter(shown));
    }

    @Test
    public void responseMovesTheComplaintToWorkInProgress() {
        CustomerComplaintActivity list = complaints(open(R.id.llCustomerComplaint, R.id.llTractorComplaints));
        // Before the response, the tabs hold 2 open and 1 work-in-progress complaint; afterwards 1
        // and 2.
        assertEquals(2, list.arrOpenComplaints.size());
        assertEquals(1, list.arrWIPComplaints.size());
        Activity detail = openRow(list, 0);
        assertTrue(detail instanceof CustomerComplaintDetailActivity);
        StandIn.waitForTexts(detail.getWindow().getDecorView(), "CC-1001-301", "Engine not starting");

        // A harmless mistake: no complaint type picked.
        int shown = mark();
        detail.findViewById(R.id.btnSubmit).performClick();
        // Submitting before any type is picked stops at this alert.
        assertEquals(detail.getString(R.string.select_complaint_type), alertAfter(shown));

        respond(detail);

        shown = mark();
        detail.findViewById(R.id.btnSubmit).performClick();
        // The first dialog after submitting has a positive button; pressing it confirms the save.
        dialogAfter(shown, R.id.btnPositive).findViewById(R.id.btnPositive).performClick();
        // A fresh mark, so the confirmation dialog is left out of the search for the result alert.
        shown = mark();
        assertEquals("Complaint CC-1001-301 updated", alertAfter(shown));
        dialogAfter(shown, R.id.tvDesc).findViewById(R.id.tvOk).performClick();
        // Pressing OK on the result alert ends the detail screen.
        assertTrue(detail.isFinishing());

        // get() fails the test if no request was sent on the save route.
        Req sent = server.received().stream().filter(r -> r.route.equals("ccleads/savecomplaints")).findFirst().get();
        assertEquals("Mechanic sent to the farm", sent.s("Response"));
        JsonObject stored = server.store().first("customerComplaints", "ID", 301);
        assertEquals("Work In Progress", stored.get("ComplaintStatus").getAsString());
        // Spinner position 2, chosen in respond, is stored as "Service".
        assertEquals("Service", stored.get("complaint_type").getAsString());

        // again reuses the signed-in home and the same server, so the list reloads from the
        // updated store.
        CustomerComplaintActivity after = complaints(again(R.id.llCustomerComplaint, R.id.llTractorComplaints));
        // complaints returns once any row arrived, so this waits for the moved complaint to appear
        // in the work-in-progress tab.
        StandIn.waitFor(() -> after.arrWIPComplaints.size() == 2);
        assertEquals(1, after.arrOpenComplaints.size());
    }
}
