/*
 * Walks the farm-machinery PDI job card of chassis RTVSR6002 through its three pager pages using
 * the shared Pdi helpers. openFirstCard reaches the card and fillService completes the service
 * page. Each test ends by marking PDI OK on the spares page and reading the saved records through
 * Pdi.record. Pdi.open has to run first in every test, because it sets Pdi.server, which
 * Pdi.record reads. The second test adds a part and deletes it again, then checks that the saved
 * job card carries no Parts key.
 */
package com.velmera.swaraj.cdms.pdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.ServiceMachineryPDIJobCardDetailsActivity;
import com.velmera.swaraj.cdms.fragments.ServiceMachineryPDIJobcardGeneralFragment;
import com.velmera.swaraj.cdms.fragments.ServiceMachineryPDIJobcardServiceFragment;
import com.velmera.swaraj.cdms.fragments.ServiceMachineryPDISparesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The job card of a machine that failed PDI (General / Service / Spares); saving sends it back for a second PDI. */
@RunWith(RobolectricTestRunner.class)
public class MachineryPdiJobCardTest {

    @Test
    public void fmJobCardSendsMachineBackToPdi() {
        ServiceMachineryPDIJobCardDetailsActivity card = openFirstCard();

        View general = StandIn.fragment(card, ServiceMachineryPDIJobcardGeneralFragment.class);
        assertTrue(StandIn.texts(general).contains("GRN no."));
        general.findViewById(R.id.tvNext).performClick();
        // General is page 0; its Next moves the pager to page 1, the service page.
        assertEquals(1, card.vpJobCard.getCurrentItem());
        View service = StandIn.fragment(card, ServiceMachineryPDIJobcardServiceFragment.class);
        service.findViewById(R.id.tvNext).performClick();
        // Next with no start date is refused; alertAfter(null) accepts any shown dialog that has a
        // tvDesc view.
        assertEquals(card.getString(R.string.MSG_SELECT_SERVICE_START_DATE), Pdi.alertAfter(null));
        Pdi.ok();
        fillService(service);
        // A complete service page moves the pager to page 2, the spares page.
        assertEquals(2, card.vpJobCard.getCurrentItem());

        StandIn.fragment(card, ServiceMachineryPDISparesFragment.class).findViewById(R.id.tvMArkPDIOk).performClick();
        // Mark PDI OK first raises a confirmation alert.
        Pdi.alertAfter(null);
        // The confirmation dialog is kept so the result alert can be told apart from it once ok()
        // accepts it.
        Dialog confirm = ShadowDialog.getLatestDialog();
        Pdi.ok();
        assertEquals("PDI marked ok", Pdi.alertAfter(confirm));

        JsonObject unit = Pdi.record("pdiUnits", "ChasisNo", "RTVSR6002");
        // Saving clears PDIStatus to an empty string, unlike the "1" a passed PDI stores.
        assertEquals("", unit.get("PDIStatus").getAsString());
        // The unit's PDIJobCardId is the JobCardId of the saved job card record.
        JsonObject saved = Pdi.record("pdiJobCards", "JobCardId", unit.get("PDIJobCardId").getAsLong());
        // HoursUsed keeps the "1" typed by fillService.
        assertEquals("1", saved.get("HoursUsed").getAsString());
    }

    @Test
    public void aDeletedPartIsNotSaved() {
        ServiceMachineryPDIJobCardDetailsActivity card = openFirstCard();
        StandIn.fragment(card, ServiceMachineryPDIJobcardGeneralFragment.class).findViewById(R.id.tvNext).performClick();
        View service = StandIn.fragment(card, ServiceMachineryPDIJobcardServiceFragment.class);
        fillService(service);

        View spares = StandIn.fragment(card, ServiceMachineryPDISparesFragment.class);
        spares.findViewById(R.id.ivAddSpares).performClick();
        Activity add = StandIn.next();
        EditText part = add.findViewById(R.id.etPartNumber);
        part.setText("P3001");
        part.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = add.findViewById(R.id.lvAddSpareJobCard);
        // Search results arrive asynchronously, so this waits until the adapter exists and has at
        // least one row before row 0 is tapped.
        StandIn.waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() > 0);
        StandIn.clickRow(found, 0);
        add.findViewById(R.id.tvSave).performClick();
        // Robolectric does not deliver activity results by itself; this hands the add screen's
        // result code and intent back to the card, matched to the intent the card started.
        shadowOf(card).receiveResult(shadowOf(card).getNextStartedActivityForResult().intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        ListView parts = spares.findViewById(R.id.lvSpares);
        // Builds row 0's view and taps its delete icon; Pdi.ok() then accepts the alert the delete
        // raised.
        parts.getAdapter().getView(0, null, parts).findViewById(R.id.ivDelete).performClick();
        Pdi.ok();
        // The spares list is empty again after the delete.
        assertEquals(0, parts.getAdapter().getCount());

        spares.findViewById(R.id.tvMArkPDIOk).performClick();
        Pdi.alertAfter(null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        Pdi.ok();
        assertEquals("PDI marked ok", Pdi.alertAfter(confirm));
        JsonObject unit = Pdi.record("pdiUnits", "ChasisNo", "RTVSR6002");
        JsonObject saved = Pdi.record("pdiJobCards", "JobCardId", unit.get("PDIJobCardId").getAsLong());
        // The saved job card must have no Parts key at all; the assertion message prints the
        // record if it does.
        assertTrue(saved.toString(), !saved.has("Parts"));
    }

    /** PDI > FM PDI job card > the first machine (RTVSR6002); returns its job card screen. */
    private static ServiceMachineryPDIJobCardDetailsActivity openFirstCard() {
        // Service manager sign-in, then the PDI tile and its FM PDI job card entry.
        Activity list = Pdi.open(R.id.llPDI, R.id.llFMPDIJobCard);
        // Row 0 is only taken once RTVSR6002 is shown, and the tests treat row 0 as that machine.
        StandIn.waitForTexts(list.getWindow().getDecorView(), "RTVSR6002");
        ListView rows = list.findViewById(R.id.lvVehiclesList);
        rows.getAdapter().getView(0, null, rows).performClick();
        ServiceMachineryPDIJobCardDetailsActivity card = (ServiceMachineryPDIJobCardDetailsActivity) StandIn.next();
        StandIn.waitFor(() -> true);
        return card;
    }

    /** Fills the service page (start date, hours, bay, mechanic) and goes Next. */
    private static void fillService(View service) {
        // The start date is set to today through the picker this tap opens.
        service.findViewById(R.id.llServiceStartDate).performClick();
        Pdi.pickDate(0);
        ((EditText) service.findViewById(R.id.etHoursUsed)).setText("1");
        // Bay and mechanic each take the first entry of their search dialog.
        Pdi.pickFirst(service.findViewById(R.id.llBayName), R.id.lvItemsSearch);
        Pdi.pickFirst(service.findViewById(R.id.llMechanicName), R.id.lvItemsSearch);
        service.findViewById(R.id.tvNext).performClick();
    }
}
