/*
 * Runs one farm-machinery PDI from start to end as the service manager: details, the model's
 * checklist, remarks, then the print-and-send dialog. Before each valid step, the test first hits
 * that step's validation, with an empty mechanic and then a checklist with an unanswered item.
 * After the save it reads the unit back from the stub server's store. It also checks that the PDF
 * request named the unit's PDIId and that the save route was sent exactly once.
 */
package com.velmera.swaraj.cdms.pdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.ServiceMachineryPDIChecklistsActivity;
import com.velmera.swaraj.cdms.activities.ServiceMachineryPDIDetailsActivity;
import com.velmera.swaraj.cdms.activities.ServiceMachineryPDIRemarksActivity;
import com.velmera.swaraj.cdms.activities.ServiceMachineryPDIsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A received machine's PDI — details, the model's checklist (from the stand-in), remarks, saved as in stock. */
@RunWith(RobolectricTestRunner.class)
public class MachineryPdiTest {

    @Test
    public void fmPdiIsSaved() {
        Activity list = Pdi.open(R.id.llPDI, R.id.llFMPDI);
        StandIn.waitForTexts(list.getWindow().getDecorView(), "RTVSR6001");
        ListView rows = list.findViewById(R.id.lvVehiclesList);
        rows.getAdapter().getView(0, null, rows).performClick();
        Activity details = StandIn.next();
        assertTrue(details instanceof ServiceMachineryPDIDetailsActivity);
        details.findViewById(R.id.tvNext).performClick();
        // Next with no mechanic chosen raises the mechanic validation.
        assertEquals(details.getString(R.string.VALIDATION_MACHENIC_NAME), Pdi.alertAfter(null));
        Pdi.ok();
        Pdi.pickFirst(details.findViewById(R.id.llMechanicName), R.id.lvItemsSearch);
        Pdi.pickFirst(details.findViewById(R.id.llBayNumber), R.id.lvItemsSearch);
        details.findViewById(R.id.tvNext).performClick();

        Activity checklist = StandIn.next();
        assertTrue(checklist instanceof ServiceMachineryPDIChecklistsActivity);
        RecyclerView items = checklist.findViewById(R.id.lvDelChecklistR);
        // Waits until the first two checklist items are drawn, since the list arrives from the
        // server.
        StandIn.waitForTexts(items, "Gear box oil level", "PTO shaft guard fitted");
        // Pdi.row lays the RecyclerView out at 1000 by 3000 so view holders exist for these
        // positions.
        Pdi.row(items, 0).findViewById(R.id.rbOk).performClick();
        Pdi.row(items, 1).findViewById(R.id.rbNotOk).performClick();
        StandIn.waitFor(() -> true);
        checklist.findViewById(R.id.tvNext).performClick();
        // With item 2 still unanswered, Next is refused with NO_PDI_ACTION.
        assertEquals(checklist.getString(R.string.NO_PDI_ACTION), Pdi.alertAfter(null));
        Pdi.ok();
        Pdi.row(items, 2).findViewById(R.id.rbOk).performClick();
        StandIn.waitFor(() -> true);
        ((EditText) Pdi.row(items, 1).findViewById(R.id.etComments)).setText("Bolt retightened");
        checklist.findViewById(R.id.tvNext).performClick();

        Activity remarks = StandIn.next();
        assertTrue(remarks instanceof ServiceMachineryPDIRemarksActivity);
        StandIn.type(remarks, R.id.etRemarks, "Ready after retightening");
        remarks.findViewById(R.id.tvPDIOk).performClick();
        Pdi.alertAfter(null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        Pdi.ok();
        assertEquals(remarks.getString(R.string.MSG_FM_IN_STOCK), Pdi.alertAfter(confirm));

        JsonObject unit = Pdi.record("pdiUnits", "ChasisNo", "RTVSR6001");
        // A passed PDI stores PDIStatus "1", the typed remarks and three CheckListIds, matching
        // the three answered items.
        assertEquals("1", unit.get("PDIStatus").getAsString());
        assertEquals("Ready after retightening", unit.get("Remarks").getAsString());
        assertEquals(3, unit.getAsJsonArray("CheckListIds").size());

        // The success alert is the latest dialog; its print button requests the PDF and opens a
        // list of send options.
        Dialog saved = ShadowDialog.getLatestDialog();
        saved.findViewById(R.id.tvPrint).performClick();
        // Waits for a newer dialog that carries the options list.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != saved && ShadowDialog.getLatestDialog().findViewById(R.id.lvItemsSearch) != null);
        // The PDF request must name this unit's PDIId; the route is compared ignoring case.
        assertTrue(Pdi.server.received().stream().anyMatch(r -> r.route.equalsIgnoreCase("Service/GetMachineryPDIPDF")
                && r.s("PDIId").equals(unit.get("PDIId").getAsString())));

        Dialog options = ShadowDialog.getLatestDialog();
        StandIn.clickRow(options.findViewById(R.id.lvItemsSearch), 0);
        options.findViewById(R.id.tvSubmit).performClick();
        assertEquals(remarks.getString(R.string.MSG_PDF_SENT), Pdi.alertAfter(options));
        Pdi.ok();
        // Closing the sent alert finishes the remarks screen and brings up the PDI list.
        assertTrue(remarks.isFinishing());
        assertTrue(StandIn.next() instanceof ServiceMachineryPDIsActivity);
        // The print round trip does not send the PDI again: there is exactly one save request.
        assertEquals(1, Pdi.server.received().stream().filter(r -> r.route.equalsIgnoreCase("Service/SaveMachineryServicePDI")).count());
    }
}
