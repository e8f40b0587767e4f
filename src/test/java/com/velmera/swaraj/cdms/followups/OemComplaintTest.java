package com.velmera.swaraj.cdms.followups;

import static com.velmera.swaraj.cdms.followups.Followups.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.ServiceManagerOEMProcessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 80: OEM complaints filed against a bought-out part, listed with their PDF. */
@RunWith(RobolectricTestRunner.class)
public class OemComplaintTest {

    private static void pick(Activity screen, int spinner, int position) {
        Spinner field = screen.findViewById(spinner);
        StandIn.waitFor(() -> field.getAdapter() != null && field.getAdapter().getCount() > position);
        field.setSelection(position);
        StandIn.waitFor(() -> true);
    }

    @Test
    public void complaintIsFiledAndListedWithItsPdf() {
        Activity screen = open(R.id.llService, R.id.ll_oem_complaints);
        assertTrue(screen instanceof ServiceManagerOEMProcessActivity);
        ListView list = screen.findViewById(R.id.lvOemComplaints);
        assertTrue(row(list, 0).containsAll(java.util.List.of("OEM-1001-1", "Tyre", "RoadGrip Tyres")));

        screen.findViewById(R.id.ivAddMore).performClick();
        int shown = mark();
        screen.findViewById(R.id.tvSave).performClick();
        assertEquals(screen.getString(R.string.MSG_SEARCH_CHASSIS_FIRST), alertAfter(shown));

        StandIn.type(screen, R.id.etChassisNo, "VTCH100202");
        screen.findViewById(R.id.tvSearchChassis).performClick();
        waitForTexts(screen.findViewById(R.id.llCustomerDetails), "Manpreet Kaur");
        pick(screen, R.id.spOemPart, 2);
        pick(screen, R.id.spOemSupplier, 1);
        StandIn.type(screen, R.id.etPartSerialNo, "PC-88231");
        pick(screen, R.id.spOemComplaint, 1);
        pick(screen, R.id.spDealerObservation, 1);
        StandIn.type(screen, R.id.etHourMeter, "310");
        shown = mark();
        screen.findViewById(R.id.tvSave).performClick();
        assertEquals("OEM complaint OEM-1001-2 saved", alertAfter(shown));

        JsonObject stored = server.store().first("oemComplaints", "Id", 2);
        assertEquals("VTCH100202", stored.get("ChassisNumber").getAsString());
        assertEquals("PC-88231", stored.get("OEMPartSerialNumber").getAsString());
        StandIn.waitFor(() -> list.getAdapter().getCount() == 2);
        assertTrue(row(list, 0).containsAll(java.util.List.of("OEM-1001-2", "Manpreet Kaur", "VTCH100202")));

        shown = mark();
        rowView(list, 0).performClick();
        dialogAfter(shown, R.id.tvDesc);
        assertTrue(server.received().stream().anyMatch(r -> r.route.equals("oem/getoempdf") && r.i("Id") == 2));
    }
}
