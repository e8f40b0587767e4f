/*
 * Walks a service manager through a farm-machinery warranty claim. The steps are: open FM Warranty
 * from the Service popup, search job card 0304, confirm it, then pass the complaint, brief note,
 * labour, parts and photos tabs of FMWarrantyClaimActivity in order before submitting. The Screens
 * helpers do the popup, list and item-search taps. The test ends by checking four things: exactly
 * one success alert is showing, the server stored one claim for the job card, the alert quotes
 * that claim's number, and the machinery save route was called.
 */
package com.velmera.swaraj.cdms.warranty;

import static com.velmera.swaraj.cdms.StandIn.waitFor;
import static com.velmera.swaraj.cdms.warranty.Screens.alertAfter;
import static com.velmera.swaraj.cdms.warranty.Screens.fragment;
import static com.velmera.swaraj.cdms.warranty.Screens.pickFirst;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.FMWarrantyClaimActivity;
import com.velmera.swaraj.cdms.activities.WarrantyInitiationFMActivity;
import com.velmera.swaraj.cdms.fragments.WarrantyBriefNoteFMFragment;
import com.velmera.swaraj.cdms.fragments.WarrantyClaimsFMAddPhotos;
import com.velmera.swaraj.cdms.fragments.WarrantyComplaintDetailsFMFragment;
import com.velmera.swaraj.cdms.fragments.WarrantyLabourFMFragment;
import com.velmera.swaraj.cdms.fragments.WarrantyPartsFMFragment;
import com.velmera.swaraj.cdms.stubserver.Store;
import com.velmera.swaraj.cdms.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** A farm-machinery warranty claim, from the FM Warranty entry of the service manager's Service popup. */
@RunWith(RobolectricTestRunner.class)
public class FMWarrantyClaimTest {

    @Test
    public void fileMachineryClaimFromJobCard() {
        StubServer server = StandIn.server();
        // Signs in, opens the Service popup and taps FM Warranty. The options panel fills in
        // later, so the test waits until it is visible before tapping Regular.
        Activity options = Screens.serviceMenu(StandIn.signIn("9000000004"), R.id.llFMWarranty);
        waitFor(() -> options.findViewById(R.id.ll_warranty_options).getVisibility() == View.VISIBLE);
        options.findViewById(R.id.tvRegular).performClick();
        Activity search = StandIn.next();
        assertTrue(search instanceof WarrantyInitiationFMActivity);
        // The first search-by option is picked before the job card number is typed and sent with
        // the keyboard's search action.
        Screens.searchBy(search.findViewById(R.id.llSearchBy), 0);
        EditText jobcard = search.findViewById(R.id.etJobcardNo);
        jobcard.setText("0304");
        jobcard.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView rows = search.findViewById(R.id.lvRegular);
        // The search reply fills the list later, and exactly one row must come back for 0304
        // before it is tapped.
        waitFor(() -> rows.getVisibility() == View.VISIBLE && rows.getCount() == 1);
        Screens.tapRow(rows, 0);
        Activity confirm = StandIn.next();
        // its details load off the main thread; Prepare claim reads the claim date they set
        waitFor(() -> ((TextView) confirm.findViewById(R.id.tvChassisno)).length() > 0);
        confirm.findViewById(R.id.tvPrepareClaim).performClick();
        Activity claim = StandIn.next();
        assertTrue(claim instanceof FMWarrantyClaimActivity);

        // The complaint tab needs no input here. Its Next moves to the brief note, whose three
        // text fields are filled before the note's own Next.
        fragment(claim, WarrantyComplaintDetailsFMFragment.class).findViewById(R.id.tvNext).performClick();
        View note = fragment(claim, WarrantyBriefNoteFMFragment.class);
        ((EditText) note.findViewById(R.id.etCustComplaint)).setText("Blades break in stony soil");
        ((EditText) note.findViewById(R.id.etDealersObservation)).setText("Blade bolts sheared");
        ((EditText) note.findViewById(R.id.etActionTaken)).setText("Blades replaced");
        note.findViewById(R.id.tvNext).performClick();

        View labour = fragment(claim, WarrantyLabourFMFragment.class);
        // The first labour row is tapped, then a defect code and an identification code are each
        // chosen as the first row of their item-search dialogs.
        Screens.tapRow(labour.findViewById(R.id.lvWarrantyLabour), 0);
        pickFirst(labour.findViewById(R.id.llDefectCode));
        pickFirst(labour.findViewById(R.id.llIdentificationCode));
        labour.findViewById(R.id.tvNext).performClick();
        labour.findViewById(R.id.tvNext).performClick();

        View parts = fragment(claim, WarrantyPartsFMFragment.class);
        ListView partRows = parts.findViewById(R.id.lvWarrantyParts);
        // The first part's row view is built from the adapter, and its defect-code field is tapped
        // to pick the first code.
        pickFirst(partRows.getAdapter().getView(0, null, partRows).findViewById(R.id.llDefectCodes));
        parts.findViewById(R.id.tvProceed).performClick();

        // The latest dialog is remembered so that dialogAfter waits for a newer one: the
        // confirmation whose OK submits the claim.
        Dialog before = ShadowDialog.getLatestDialog();
        fragment(claim, WarrantyClaimsFMAddPhotos.class).findViewById(R.id.tvProceed).performClick();
        Screens.dialogAfter(before).findViewById(R.id.tvOk).performClick();
        // The success alert is the dialog that follows the confirmation, and its tvDesc text is
        // the message checked below.
        String message = alertAfter(ShadowDialog.getLatestDialog());
        // Only showing dialogs whose tvDesc starts with the claim-number text are counted, so two
        // such alerts at once fail the check.
        assertEquals("one success dialog", 1, ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()
                && d.findViewById(R.id.tvDesc) != null
                && ((TextView) d.findViewById(R.id.tvDesc)).getText().toString().startsWith("Your claim number")).count());

        // The server stores the claim under the full job card number, dealer prefix included; a
        // single match means the claim was saved once.
        List<JsonObject> saved = server.store().where("claims", "JobcardNo", "JC/1001/0304");
        assertEquals(1, saved.size());
        // The alert must quote the number the server gave the saved claim.
        assertTrue(message, message.contains(Store.text(saved.get(0), "ClaimNo")));
        assertTrue(server.received().stream().anyMatch(r -> r.route.equals("service/savewarrantyclaimmachinery")));
    }
}
