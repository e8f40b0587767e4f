/*
 * Drives the service follow-ups screen through its no-show and missed-service lists, checking the
 * rows against the server's data. The no-show test first taps Add with no due date, which the
 * screen refuses. It then picks a date four days ahead, types a remark and saves. After the
 * success alert's OK it reopens the screen with again(), so the list is loaded anew from the
 * server. The first tractor's history must then hold the new remark beside the one it already had.
 * The missed-services test only opens the first row's details.
 */
package com.velmera.swaraj.cdms.followups;

import static com.velmera.swaraj.cdms.followups.Followups.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.NoShowTractorFollowupActivity;
import com.velmera.swaraj.cdms.activities.NoShowTractorRemarksHistory;
import com.velmera.swaraj.cdms.activities.SeriveMissedDetailsActivity;
import com.velmera.swaraj.cdms.fragments.MissedServiceFragment;
import com.velmera.swaraj.cdms.fragments.ServiceNoShowTractorFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** Remarks on tractors that did not come for service, and the missed services. */
@RunWith(RobolectricTestRunner.class)
public class NoShowAndMissedTest {

    @Test
    public void noShowRemarkIsSavedAndJoinsTheHistory() {
        Activity screen = open(R.id.llServiceFollowups, 0);
        ListView list = StandIn.fragment(screen, ServiceNoShowTractorFragment.class).findViewById(R.id.lvVehiclesList);
        assertTrue(row(list, 0).contains("Sukhdev Singh"));
        assertTrue(row(list, 1).contains("Baldev Raj"));
        // The add-followup icon inside row 0 opens the remarks screen; tapping the row body opens
        // the history instead.
        rowView(list, 0).findViewById(R.id.llNoShowAddFollowup).performClick();
        Activity remarks = StandIn.next();
        assertTrue(remarks instanceof NoShowTractorFollowupActivity);
        // The mark taken just before the tap is what alertAfter compares against, so an older
        // alert cannot satisfy the check.
        int shown = mark();
        remarks.findViewById(R.id.tvAdd).performClick();
        // Add with no due date chosen must give the due-date message.
        assertEquals(remarks.getString(R.string.MSG_SELECT_SERVICE_DUE_DATE), alertAfter(shown));

        remarks.findViewById(R.id.tvServiceDuedate).performClick();
        // The picker may come up after the tap, so the test waits until the latest dialog is a
        // DatePickerDialog before casting it.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // Four days on, e.g. from the 28th of a 30-day month add rolls over to the 2nd of the next
        // month; Calendar.MONTH is zero-based, as updateDate expects.
        day.add(Calendar.DATE, 4);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> true);
        StandIn.type(remarks, R.id.etComments, "Tractor away for harvest");
        shown = mark();
        remarks.findViewById(R.id.tvAdd).performClick();
        assertEquals(remarks.getString(R.string.SUCCESS_ADD_NO_SHOW_TRACTOR_REMARKS), alertAfter(shown));

        // The list as it comes back from the server now holds both remarks of the tractor.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        // The reload happens only after the OK has finished the remarks screen, so the reopened
        // list includes the saved remark.
        StandIn.waitFor(remarks::isFinishing);
        Activity again = again(R.id.llServiceFollowups, 0);
        ListView fresh = StandIn.fragment(again, ServiceNoShowTractorFragment.class).findViewById(R.id.lvVehiclesList);
        rowView(fresh, 0).findViewById(R.id.llLeadbg).performClick();
        Activity history = StandIn.next();
        assertTrue(history instanceof NoShowTractorRemarksHistory);
        RecyclerView rows = history.findViewById(R.id.rvNoShowRemarks);
        // Two items: the remark saved above and the tractor's earlier remark, both shown below.
        assertEquals(2, rows.getAdapter().getItemCount());
        StandIn.waitForTexts(history.getWindow().getDecorView(), "Tractor away for harvest", "Customer out of station");
    }

    @Test
    public void missedServicesListAndDetails() {
        Activity screen = open(R.id.llServiceFollowups, 0);
        // Both tabs use the same lvVehiclesList id, so the fragment class chooses which list is
        // read.
        ListView list = StandIn.fragment(screen, MissedServiceFragment.class).findViewById(R.id.lvVehiclesList);
        assertTrue(row(list, 0).contains("Paramjit Singh"));
        assertTrue(row(list, 1).contains("Kuldeep Kaur"));
        rowView(list, 0).findViewById(R.id.llLeadbg).performClick();
        Activity details = StandIn.next();
        assertTrue(details instanceof SeriveMissedDetailsActivity);
        // The details screen must show a history count of one and its paid service.
        StandIn.waitForTexts(details.getWindow().getDecorView(), "Service History(1)", "Paid service");
    }
}
