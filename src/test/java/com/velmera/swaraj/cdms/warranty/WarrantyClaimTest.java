/*
 * Exercises the tractor warranty claim flow for a service manager. searchJobCard signs in, opens
 * Warranty from the Service popup, taps a claim-type tile and searches a job card, returning the
 * search screen once one row shows. prepareRegularClaim goes on to the confirmation screen and
 * taps Prepare Claim, and fillBriefNote passes the complaint tab and fills the brief note. The
 * tests build on these to file a full regular claim, recreate the claim screen, search again after
 * changing server job card data, choose an operation, and prepare a goodwill claim with a shared
 * amount.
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
import com.velmera.swaraj.cdms.activities.WarrantyClaimActivity;
import com.velmera.swaraj.cdms.activities.WarrantyInitiationActivity;
import com.velmera.swaraj.cdms.activities.WarrantyOptionsActivity;
import com.velmera.swaraj.cdms.fragments.WarrantyBriefNoteFragment;
import com.velmera.swaraj.cdms.fragments.WarrantyClaimsAddPhotos;
import com.velmera.swaraj.cdms.fragments.WarrantyComplaintDetailsFragment;
import com.velmera.swaraj.cdms.fragments.WarrantyLabourFragment;
import com.velmera.swaraj.cdms.fragments.WarrantyPartsFragment;
import com.velmera.swaraj.cdms.stubserver.Store;
import com.velmera.swaraj.cdms.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** A tractor warranty claim, from the Service popup of the service manager's home. */
@RunWith(RobolectricTestRunner.class)
public class WarrantyClaimTest {

    /** Warranty > the claim type's tile > search a job card by number; returns the search screen with its result. */
    static Activity searchJobCard(int tile, String number) {
        Activity options = Screens.serviceMenu(StandIn.signIn("9000000004"), R.id.llWarranty);
        assertTrue(options instanceof WarrantyOptionsActivity);
        // tile is the id of a tile on the warranty options screen, such as tvRegular or
        // tvGoodWill. The options panel shows later, so the wait comes before the tap.
        waitFor(() -> options.findViewById(R.id.ll_warranty_options).getVisibility() == View.VISIBLE);
        options.findViewById(tile).performClick();
        Activity search = StandIn.next();
        assertTrue(search instanceof WarrantyInitiationActivity);
        Screens.searchBy(search.findViewById(R.id.llSearchBy), 0);
        EditText jobcard = search.findViewById(R.id.etJobcardNo);
        jobcard.setText(number);
        jobcard.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView rows = search.findViewById(R.id.lvRegular);
        // The helper keeps waiting until the list is visible with exactly one row, so a search
        // returning more or fewer rows never gets past this line.
        waitFor(() -> rows.getVisibility() == View.VISIBLE && rows.getCount() == 1);
        return search;
    }

    @Test
    public void fileRegularClaimFromJobCard() {
        StubServer server = StandIn.server();
        Activity search = searchJobCard(R.id.tvRegular, "0301");
        Screens.tapRow(search.findViewById(R.id.lvRegular), 0);
        Activity confirm = StandIn.next();
        // its details load off the main thread; Prepare claim reads the claim date they set
        waitFor(() -> ((TextView) confirm.findViewById(R.id.tvChassisno)).length() > 0);
        confirm.findViewById(R.id.tvPrepareClaim).performClick();
        Activity claim = StandIn.next();
        assertTrue(claim instanceof WarrantyClaimActivity);

        // The labour tab is looked up right after fillBriefNote passes the brief note.
        fillBriefNote(claim);

        View labour = fragment(claim, WarrantyLabourFragment.class);
        Screens.tapRow(labour.findViewById(R.id.lvWarrantyLabour), 0);
        pickFirst(labour.findViewById(R.id.llDefectCode));
        pickFirst(labour.findViewById(R.id.llIdentificationCode));
        labour.findViewById(R.id.tvNext).performClick();
        labour.findViewById(R.id.tvNext).performClick();

        View parts = fragment(claim, WarrantyPartsFragment.class);
        ListView partRows = parts.findViewById(R.id.lvWarrantyParts);
        pickFirst(partRows.getAdapter().getView(0, null, partRows).findViewById(R.id.llDefectCodes));
        parts.findViewById(R.id.tvProceed).performClick();

        Dialog before = ShadowDialog.getLatestDialog();
        fragment(claim, WarrantyClaimsAddPhotos.class).findViewById(R.id.tvProceed).performClick();
        // OK on the confirmation submits the claim, and the success alert after it carries the
        // message.
        Screens.dialogAfter(before).findViewById(R.id.tvOk).performClick();
        String message = alertAfter(ShadowDialog.getLatestDialog());

        // One stored claim for JC/1001/0301, with its number in the alert, shows the submission
        // reached the server once.
        List<JsonObject> saved = server.store().where("claims", "JobcardNo", "JC/1001/0301");
        assertEquals(1, saved.size());
        assertTrue(message, message.contains(Store.text(saved.get(0), "ClaimNo")));
    }

    /** A customer name stored with a leading space still shows, capitalized, in the search result. */
    @Test
    public void aNameWithALeadingSpaceStillShowsInTheResult() {
        Activity search = searchJobCard(R.id.tvRegular, "0301");
        // The server's job card is changed after the first search, so only a repeated search
        // brings back the name with its leading space.
        StandIn.running().store().first("warrantyJobcards", "JobcardNo", "JC/1001/0301").addProperty("CustomerName", " gurmeet singh");
        ListView rows = search.findViewById(R.id.lvRegular);
        // The current adapter is kept so the wait below can tell when the repeated search has set
        // a new one.
        Object shown = rows.getAdapter();
        ((EditText) search.findViewById(R.id.etJobcardNo)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> rows.getAdapter() != shown);
        TextView name = rows.getAdapter().getView(0, null, rows).findViewById(R.id.tvJobCardCustomerName);
        // The stored name, lower case with a leading space, must show in title case; trim allows
        // for spaces around the shown text.
        assertEquals("Gurmeet Singh", name.getText().toString().trim());
    }

    @Test
    public void theClaimTabsStillWorkAfterTheScreenTurns() {
        prepareRegularClaim();
        // The activity is built from the intent Prepare Claim sent, under an ActivityController;
        // setup runs create, start and resume so the controller can then recreate it.
        ActivityController<WarrantyClaimActivity> screen = Robolectric.buildActivity(WarrantyClaimActivity.class, StandIn.nextIntent()).setup();
        // a turn of the screen makes the activity anew; its tabs come back from the fragment manager
        Activity claim = screen.recreate().get();

        fillBriefNote(claim);
        // Passing the brief note on the recreated screen must still show the labour list, so the
        // restored tabs are the ones navigation moves through.
        assertEquals(View.VISIBLE, fragment(claim, WarrantyLabourFragment.class).findViewById(R.id.lvWarrantyLabour).getVisibility());
    }

    /** Next on the complaint page, with its service type left as shown, keeps the job card's service type on the claim. */
    @Test
    public void nextWithoutANewServiceTypeKeepsTheJobCardsServiceType() {
        Activity search = searchJobCard(R.id.tvRegular, "0301");
        // the first free service's 50 hours service of another model: sub-type 3 under service type 1
        StandIn.running().store().first("warrantyJobcards", "JobcardNo", "JC/1001/0301").addProperty("ServiceSubTypeId", "3");
        ListView rows = search.findViewById(R.id.lvRegular);
        Object shown = rows.getAdapter();
        ((EditText) search.findViewById(R.id.etJobcardNo)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits for the second search's adapter so the tapped row carries sub-type 3.
        waitFor(() -> rows.getAdapter() != shown);
        Screens.tapRow(rows, 0);
        Activity confirm = StandIn.next();
        waitFor(() -> ((TextView) confirm.findViewById(R.id.tvChassisno)).length() > 0);
        confirm.findViewById(R.id.tvPrepareClaim).performClick();
        WarrantyClaimActivity claim = (WarrantyClaimActivity) StandIn.next();

        // Next is tapped with the shown service type left untouched, and the claim object is read
        // straight afterwards.
        fragment(claim, WarrantyComplaintDetailsFragment.class).findViewById(R.id.tvNext).performClick();
        assertEquals(1, claim.tractorDo.ServiceTypeId);
    }

    /** Opens job card 0301 from the regular claim search and taps Prepare Claim. */
    private static void prepareRegularClaim() {
        Activity search = searchJobCard(R.id.tvRegular, "0301");
        Screens.tapRow(search.findViewById(R.id.lvRegular), 0);
        Activity confirm = StandIn.next();
        waitFor(() -> ((TextView) confirm.findViewById(R.id.tvChassisno)).length() > 0);
        confirm.findViewById(R.id.tvPrepareClaim).performClick();
    }

    /** Goes past the complaint details and fills the brief note. */
    private static void fillBriefNote(Activity claim) {
        fragment(claim, WarrantyComplaintDetailsFragment.class).findViewById(R.id.tvNext).performClick();
        View note = fragment(claim, WarrantyBriefNoteFragment.class);
        ((EditText) note.findViewById(R.id.etCustComplaint)).setText("Clutch slipping under load");
        ((EditText) note.findViewById(R.id.etDealersObservation)).setText("Clutch plate worn out");
        ((EditText) note.findViewById(R.id.etActionTaken)).setText("Clutch plate replaced");
        note.findViewById(R.id.tvNext).performClick();
    }

    @Test
    public void theOperationAtFailureCanBeChosenOnTheComplaintPage() {
        prepareRegularClaim();
        // prepareRegularClaim only clicks Prepare Claim, so the claim screen it starts is taken
        // here.
        Activity claim = StandIn.next();

        View details = fragment(claim, WarrantyComplaintDetailsFragment.class);
        Dialog before = ShadowDialog.getLatestDialog();
        // the operations load off the main thread; a tap before that opens nothing
        waitFor(() -> {
            details.findViewById(R.id.llOperation).performClick();
            return ShadowDialog.getLatestDialog() != before;
        });
        ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.lvItemsSearch);
        // listed by name: Haulage, then the job card's Ploughing
        StandIn.clickRow(rows, 0);
        // Choosing row 0 must put Haulage on the complaint page in place of the job card's
        // operation.
        assertEquals("Haulage", ((TextView) details.findViewById(R.id.tvOperation)).getText().toString());
    }

    @Test
    public void aGoodwillClaimIsPreparedWithItsSharedAmount() {
        Activity search = searchJobCard(R.id.tvGoodWill, "0301");
        Screens.tapRow(search.findViewById(R.id.lvRegular), 0);
        Activity confirm = StandIn.next();
        // The reason and then the shared amount are each set by picking the first row of the
        // item-search dialog their field opens.
        for (int id : new int[]{R.id.llReason, R.id.llAmountShared}) {
            Dialog before = ShadowDialog.getLatestDialog();
            // As on the complaint page, the field is tapped again until a dialog newer than the
            // remembered one appears.
            waitFor(() -> {
                confirm.findViewById(id).performClick();
                return ShadowDialog.getLatestDialog() != before;
            });
            ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.lvItemsSearch);
            rows.getAdapter().getView(0, null, rows).performClick();
        }
        // Picking the first shared-amount row must show 50 in the field.
        assertEquals("50", ((TextView) confirm.findViewById(R.id.tvAmountShared)).getText().toString());
        confirm.findViewById(R.id.tvPrepareClaim).performClick();
        // With reason and amount set, Prepare Claim must open WarrantyClaimActivity.
        assertTrue(StandIn.next() instanceof WarrantyClaimActivity);
    }
}
