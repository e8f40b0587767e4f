/*
 * Drives the tractor PDI job card of chassis VTRC500002 through its five pager pages (general,
 * service, jobs, OE items, spares) in markPdiOk, which both tests share. The first test checks
 * what the save wrote to the stub server's store: PDIStatus cleared, a job card with one job and
 * five OE items, and attachments that arrive on it later. The second test replaces the attachment
 * upload route with a failing reply around the same flow and expects a toast. It puts the original
 * handler back in finally, even if the flow fails.
 */
package com.velmera.swaraj.cdms.pdi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.ServicePDIJobCardDetailsActivity;
import com.velmera.swaraj.cdms.fragments.ServicePDIJobcardGeneralFragment;
import com.velmera.swaraj.cdms.fragments.ServicePDIJobcardOEFragment;
import com.velmera.swaraj.cdms.fragments.ServicePDIJobcardScheduleFragment;
import com.velmera.swaraj.cdms.fragments.ServicePDIJobcardServiceFragment;
import com.velmera.swaraj.cdms.fragments.Service_PDI_SparesFragment;
import com.velmera.swaraj.cdms.stubserver.Reply;
import com.velmera.swaraj.cdms.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The job card of a tractor that failed PDI, through its tabs (a part added once); saving sends the tractor back for a second PDI. */
@RunWith(RobolectricTestRunner.class)
public class PdiJobCardTest {

    @Test
    public void jobCardSendsTractorBackToPdi() {
        markPdiOk();

        JsonObject unit = Pdi.record("pdiUnits", "ChasisNo", "VTRC500002");
        // An empty PDIStatus marks the tractor as sent back rather than passed.
        assertEquals("", unit.get("PDIStatus").getAsString());
        JsonObject saved = Pdi.record("pdiJobCards", "JobCardId", unit.get("PDIJobCardId").getAsLong());
        assertEquals(1, saved.getAsJsonArray("Jobs").size());
        // Five OE items, one for each make field markPdiOk fills: the battery and four tyres.
        assertEquals(5, saved.getAsJsonArray("OEItems").size());
        // The job's attachments go to the job card the save answered, not to the PDI's id.
        StandIn.waitFor(() -> saved.has("Files"));
    }

    /** Job attachments the server refuses after the job card is saved are reported, not dropped. */
    @Test
    public void aRefusedAttachmentUploadIsReported() {
        // The server is taken before markPdiOk runs so the route swap is in place when the card is
        // saved.
        StubServer server = StandIn.running();
        // The current upload handler is kept so that finally can restore it.
        StubServer.Route upload = server.route("service/SaveJobcardPdiAttachments");
        // Every attachment upload now answers with a failure reply.
        server.route("service/SaveJobcardPdiAttachments", req -> Reply.fail("Disk full"));
        try {
            markPdiOk();
            // The refused upload must surface as a toast with exactly this text.
            StandIn.waitFor(() -> "Photo upload failed".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.route("service/SaveJobcardPdiAttachments", upload);
        }
    }

    /** The first job card, through its tabs with one job and one part, saved with Mark PDI OK. */
    private static void markPdiOk() {
        // Service manager sign-in, then the PDI tile and its PDI job card entry.
        Activity list = Pdi.open(R.id.llPDI, R.id.llPDIJobCard);
        // Row 0 is only taken once VTRC500002 is shown.
        StandIn.waitForTexts(list.getWindow().getDecorView(), "VTRC500002");
        ListView rows = list.findViewById(R.id.lvVehiclesList);
        rows.getAdapter().getView(0, null, rows).performClick();
        ServicePDIJobCardDetailsActivity card = (ServicePDIJobCardDetailsActivity) StandIn.next();
        StandIn.waitFor(() -> true);

        StandIn.fragment(card, ServicePDIJobcardGeneralFragment.class).findViewById(R.id.tvNext).performClick();
        // General is page 0; its Next moves the pager to the service page at 1.
        assertEquals(1, card.vpJobCard.getCurrentItem());
        View service = StandIn.fragment(card, ServicePDIJobcardServiceFragment.class);
        service.findViewById(R.id.tvNext).performClick();
        // Next with no start date is refused before the service fields are filled.
        assertEquals(card.getString(R.string.MSG_SELECT_SERVICE_START_DATE), Pdi.alertAfter(null));
        Pdi.ok();
        service.findViewById(R.id.llServiceStartDate).performClick();
        Pdi.pickDate(0);
        // The tractor card also needs a defect type, which the machinery card does not ask for.
        Pdi.pickFirst(service.findViewById(R.id.llDefectType), R.id.lvItemsSearch);
        ((android.widget.EditText) service.findViewById(R.id.etHoursUsed)).setText("3");
        Pdi.pickFirst(service.findViewById(R.id.llBayName), R.id.lvItemsSearch);
        Pdi.pickFirst(service.findViewById(R.id.llMechanicName), R.id.lvItemsSearch);
        service.findViewById(R.id.tvNext).performClick();
        // A complete service page moves the pager to the jobs page at 2.
        assertEquals(2, card.vpJobCard.getCurrentItem());

        View jobs = StandIn.fragment(card, ServicePDIJobcardScheduleFragment.class);
        jobs.findViewById(R.id.ivAddJobs).performClick();
        Pdi.pickFirst(jobs.findViewById(R.id.llOperationCode), R.id.lvItemsSearch);
        Pdi.pickFirst(jobs.findViewById(R.id.llJobDescription), R.id.lvItemsSearch);
        // Submit adds the picked job; Next then moves the pager to the OE page at 3.
        jobs.findViewById(R.id.tvSubmit).performClick();
        jobs.findViewById(R.id.tvNext).performClick();
        assertEquals(3, card.vpJobCard.getCurrentItem());

        View oe = StandIn.fragment(card, ServicePDIJobcardOEFragment.class);
        // Each of the five make fields opens a dialog listed in lvInstModel, and its first entry
        // is taken.
        for (int id : new int[]{R.id.tvBatteryMake, R.id.tvLFTyreMake, R.id.tvRFTyreMake, R.id.tvLRTyreMake, R.id.tvRRTyreMake}) {
            Pdi.pickFirst(oe.findViewById(id), R.id.lvInstModel);
        }
        oe.findViewById(R.id.tvProceed).performClick();
        // The OE page advances with Proceed rather than Next, to the spares page at 4.
        assertEquals(4, card.vpJobCard.getCurrentItem());

        View spares = StandIn.fragment(card, Service_PDI_SparesFragment.class);
        spares.findViewById(R.id.ivAddSpares).performClick();
        Activity add = StandIn.next();
        android.widget.EditText part = add.findViewById(R.id.etPartNumber);
        part.setText("P3001");
        part.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        ListView found = add.findViewById(R.id.lvAddSpareJobCard);
        // Part search results arrive asynchronously, so row 0 is only tapped once the adapter has
        // a row.
        StandIn.waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() > 0);
        StandIn.clickRow(found, 0);
        add.findViewById(R.id.tvSave).performClick();
        // Hands the add screen's result back to the card by hand, matched to the intent the card
        // started, since Robolectric does not deliver it.
        shadowOf(card).receiveResult(shadowOf(card).getNextStartedActivityForResult().intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // Exactly one part is on the list before saving.
        assertEquals(1, ((ListView) spares.findViewById(R.id.lvSpares)).getAdapter().getCount());
        spares.findViewById(R.id.tvMArkPDIOk).performClick();
        // Mark PDI OK asks for confirmation; the dialog is kept so the result alert can be told
        // apart from it once ok() accepts it.
        Pdi.alertAfter(null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        Pdi.ok();
        assertEquals("PDI marked ok", Pdi.alertAfter(confirm));
    }
}
