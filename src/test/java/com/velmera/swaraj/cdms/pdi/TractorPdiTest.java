/*
 * Walks a received tractor through PDI. The screens are the pending list, the details screen, the
 * OE details screen, the checklist and the remarks screen, each started by the step before it. The
 * private checklist helper does the part every test shares and returns the checklist screen;
 * confirmAllOk then marks every item OK and confirms the save. Results are read from dialogs and
 * from the stored unit found by chassis. Two tests change server behaviour: one swaps a route and
 * puts the old handler back in a finally block, and one removes a field from the stored unit.
 */
package com.velmera.swaraj.cdms.pdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.ServicePDIChecklistsActivity;
import com.velmera.swaraj.cdms.activities.ServicePDIDetailsActivity;
import com.velmera.swaraj.cdms.activities.ServicePDIRemarksActivity;
import com.velmera.swaraj.cdms.activities.ServicePDIsActivity;
import com.velmera.swaraj.cdms.activities.StockTransferOEDetailsActivity;
import com.velmera.swaraj.cdms.stubserver.Reply;
import com.velmera.swaraj.cdms.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A received tractor's PDI — details, OE details, checklist with a not-OK item, remarks, saved on the stand-in; a PDI OK whose PDF is refused. */
@RunWith(RobolectricTestRunner.class)
public class TractorPdiTest {

    /** Signs in, opens the first pending tractor's PDI, fills the details and OE details; returns the loaded checklist. */
    private static Activity checklist() {
        Activity list = Pdi.open(R.id.llPDI, R.id.llPopPDI);
        StandIn.waitForTexts(list.getWindow().getDecorView(), "VTRC500001");
        ListView rows = list.findViewById(R.id.lvVehiclesList);
        // The row is built by the adapter and clicked, which opens the details screen for the
        // first pending tractor.
        rows.getAdapter().getView(0, null, rows).performClick();
        Activity details = StandIn.next();
        assertTrue(details instanceof ServicePDIDetailsActivity);

        details.findViewById(R.id.tvNext).performClick();
        // Next with no hours used is refused first; the mechanic and bay are picked only after the
        // hours are typed.
        assertEquals(details.getString(R.string.MSG_ENTER_HOURS_USED), Pdi.alertAfter(null));
        Pdi.ok();
        StandIn.type(details, R.id.etHoursUsed, "2");
        Pdi.pickFirst(details.findViewById(R.id.llMechanicName), R.id.lvItemsSearch);
        Pdi.pickFirst(details.findViewById(R.id.llBayNumber), R.id.lvItemsSearch);
        // Kept so that the OE alert can be told apart from the list dialogs left behind by the two
        // picks.
        Dialog before = ShadowDialog.getLatestDialog();
        details.findViewById(R.id.tvNext).performClick();
        // The details alone are not enough: Next asks for the OE details to be checked before the
        // checklist opens.
        assertEquals("Please verify OE Details to complete PDI", Pdi.alertAfter(before));
        Pdi.ok();

        details.findViewById(R.id.tvViewOEDetails).performClick();
        Activity oe = StandIn.next();
        assertTrue(oe instanceof StockTransferOEDetailsActivity);
        StandIn.waitFor(() -> true);
        // The nine fields are the battery make plus the make and the specification of each of the
        // four tyres, and each takes the first row of its list.
        for (int id : new int[]{R.id.tvBatteryMake, R.id.tvLFTyreMake, R.id.tvRFTyreMake, R.id.tvLRTyreMake, R.id.tvRRTyreMake,
                R.id.tvLFTyreSpecification, R.id.tvRFTyreSpecification, R.id.tvLRTyreSpecification, R.id.tvRRTyreSpecification}) {
            Pdi.pickFirst(oe.findViewById(id), R.id.lvInstModel);
        }
        StandIn.type(oe, R.id.etBatterySerialNumber, "PC-77");
        oe.findViewById(R.id.tvProceed).performClick();
        // Proceed on the OE screen finishes it with its result set.
        assertTrue(oe.isFinishing());
        // Robolectric does not return a finished activity's result to its caller by itself, so the
        // OE screen's result code and data are delivered to the details screen here, paired with
        // the intent that started it.
        shadowOf(details).receiveResult(shadowOf(details).getNextStartedActivityForResult().intent,
                shadowOf(oe).getResultCode(), shadowOf(oe).getResultIntent());

        details.findViewById(R.id.tvNext).performClick();
        Activity checklist = StandIn.next();
        assertTrue(checklist instanceof ServicePDIChecklistsActivity);
        RecyclerView items = checklist.findViewById(R.id.lvDelChecklistR);
        // Waits for two item names before returning, so callers can tap the checklist rows at
        // once.
        StandIn.waitForTexts(items, "Engine oil level", "Battery charge");
        return checklist;
    }

    @Test
    public void pdiNotOkIsSaved() {
        Activity checklist = checklist();
        RecyclerView items = checklist.findViewById(R.id.lvDelChecklistR);
        // Rows 0 and 1 are marked OK and row 2 not OK; the not-OK row then takes a comment in its
        // own field.
        Pdi.row(items, 0).findViewById(R.id.rbOk).performClick();
        Pdi.row(items, 1).findViewById(R.id.rbOk).performClick();
        Pdi.row(items, 2).findViewById(R.id.rbNotOk).performClick();
        StandIn.waitFor(() -> true);
        ((EditText) Pdi.row(items, 2).findViewById(R.id.etComments)).setText("Battery weak");
        checklist.findViewById(R.id.tvNext).performClick();

        Activity remarks = StandIn.next();
        assertTrue(remarks instanceof ServicePDIRemarksActivity);
        StandIn.type(remarks, R.id.etRemarks, "Battery to be replaced");
        // PDI not OK raises a confirmation first; its message is not checked, only waited for.
        remarks.findViewById(R.id.tvPDINotOk).performClick();
        Pdi.alertAfter(null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        Pdi.ok();
        assertEquals(remarks.getString(R.string.MSG_PDI_MARKED_NOT_OK), Pdi.alertAfter(confirm));

        // The stored unit must keep the not-OK status, the remark, and the battery serial typed on
        // the OE screen inside its OEItems.
        JsonObject unit = Pdi.record("pdiUnits", "ChasisNo", "VTRC500001");
        assertEquals("0", unit.get("PDIStatus").getAsString());
        assertEquals("Battery to be replaced", unit.get("Remarks").getAsString());
        assertTrue(unit.getAsJsonArray("OEItems").toString().contains("\"SerialNo\":\"PC-77\""));

        Dialog saved = ShadowDialog.getLatestDialog();
        // Print on the saved dialog gives an alert, and its OK leaves the remarks screen for the
        // PDI list.
        saved.findViewById(R.id.tvPrint).performClick();
        assertEquals("Print option not available", Pdi.alertAfter(saved));
        Pdi.ok();
        assertTrue(remarks.isFinishing());
        assertTrue(StandIn.next() instanceof ServicePDIsActivity);
    }

    @Test
    public void aFrontTyreMakeLeavesTheRearMakeAsPicked() {
        Activity list = Pdi.open(R.id.llPDI, R.id.llPopPDI);
        StandIn.waitForTexts(list.getWindow().getDecorView(), "VTRC500001");
        ListView rows = list.findViewById(R.id.lvVehiclesList);
        rows.getAdapter().getView(0, null, rows).performClick();
        // The details screen is skipped through directly to its OE details.
        StandIn.next().findViewById(R.id.tvViewOEDetails).performClick();
        Activity oe = StandIn.next();
        // The makes load off the UI thread; the field opens no list until they are there.
        Dialog before = ShadowDialog.getLatestDialog();
        // Each check either finds a new dialog or taps the LR field again, so the tap is retried
        // until the make list actually opens.
        StandIn.waitFor(() -> {
            if (ShadowDialog.getLatestDialog() != before) {
                return true;
            }
            oe.findViewById(R.id.tvLRTyreMake).performClick();
            return false;
        });
        // Row 1 is taken for the rear left, then the first row for the front left.
        StandIn.clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.lvInstModel), 1);
        Pdi.pickFirst(oe.findViewById(R.id.tvLFTyreMake), R.id.lvInstModel);
        // The asserts expect each pick to reach the right-hand tyre of the same axle, with the
        // front pick leaving the rear as it was picked.
        assertEquals("TrackStar", ((TextView) oe.findViewById(R.id.tvRRTyreMake)).getText().toString());
        assertEquals("FieldMaster", ((TextView) oe.findViewById(R.id.tvRFTyreMake)).getText().toString());
    }

    /** PDI OK whose PDF the stand-in refuses (the PDI is no longer stored): OK of the failure goes back to the PDI list, saved once. */
    @Test
    public void pdiOkWithPdfRefusedGoesBackToTheList() {
        Activity checklist = checklist();
        // Every item is OK, so the save ends with the in-stock message.
        Dialog confirm = confirmAllOk(checklist);
        assertEquals("Tractor is in stock now", Pdi.alertAfter(confirm));
        // PDIId is taken off the stored unit after the save, so the print step below finds no PDI.
        Pdi.record("pdiUnits", "ChasisNo", "VTRC500001").remove("PDIId");

        Dialog saved = ShadowDialog.getLatestDialog();
        saved.findViewById(R.id.tvPrint).performClick();
        // Only the start of the failure message is fixed.
        assertTrue(Pdi.alertAfter(saved).startsWith("No PDI"));
        Pdi.ok();
        assertTrue(checklist.isFinishing());
        assertTrue(StandIn.next() instanceof ServicePDIsActivity);
        // Going back through the failure must not save a second time: exactly one save request
        // reached the server.
        assertEquals(1, Pdi.server.received().stream().filter(r -> r.route.equalsIgnoreCase("Service/SaveServicePDI")).count());
    }

    /** A save reply without a status (no Type) is shown as a failure, not as a tractor in stock. */
    @Test
    public void aSaveReplyWithoutAStatusIsNotShownAsSaved() {
        Activity checklist = checklist();
        // The current handler is read first so that the finally block can put it back even when an
        // assert fails.
        StubServer.Route save = Pdi.server.route("Service/SaveServicePDI");
        // The replacement answers every save with an empty JSON object, which has no Type field.
        Pdi.server.route("Service/SaveServicePDI", req -> Reply.raw(new JsonObject()));
        try {
            Dialog confirm = confirmAllOk(checklist);
            // The save reply without a status must give the connection failure message, not the
            // in-stock one.
            assertEquals("Please check your internet connection. We are unable to connect server, please try again.", Pdi.alertAfter(confirm));
        } finally {
            Pdi.server.route("Service/SaveServicePDI", save);
        }
    }

    /** Every checklist item marked OK, Next, and the save confirmed: the confirmation dialog, to wait past. */
    private static Dialog confirmAllOk(Activity checklist) {
        RecyclerView items = checklist.findViewById(R.id.lvDelChecklistR);
        // The loop goes by the adapter's item count, so every row the adapter holds is marked,
        // however many there are.
        for (int i = 0; i < items.getAdapter().getItemCount(); i++) {
            Pdi.row(items, i).findViewById(R.id.rbOk).performClick();
        }
        checklist.findViewById(R.id.tvNext).performClick();
        // The first alert after Next is the confirmation; it is returned so that callers wait for
        // the next alert past it.
        Pdi.alertAfter(null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        Pdi.ok();
        return confirm;
    }
}
