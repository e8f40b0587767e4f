/*
 * Runs the service manager's warranty side screens from the Service popup: claim history and help
 * from the warranty options, and packing slip, process LR and their history from the packing and
 * LR menu. warrantyOptions and packingMenu sign in and open the entry, and shown collects a
 * screen's texts for text checks. The slip and LR tests also walk through the validation alerts
 * for missing fields. They end by matching the record the server stored against the number in the
 * success dialog.
 */
package com.velmera.swaraj.cdms.warranty;

import static com.velmera.swaraj.cdms.StandIn.texts;
import static com.velmera.swaraj.cdms.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.PlayerActivity;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.fragments.ClaimHistoryRegularFragment;
import com.velmera.swaraj.cdms.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import java.util.List;

/** Claim history, warranty help, packing slip and process LR saved, and their history, from the home's Service popup. */
@RunWith(RobolectricTestRunner.class)
public class WarrantyJobsTest {

    /**
     * Returns only once the options panel is visible, so callers can tap its entries at once.
     */
    private static Activity warrantyOptions() {
        Activity options = Screens.serviceMenu(StandIn.signIn("9000000004"), R.id.llWarranty);
        waitFor(() -> options.findViewById(R.id.ll_warranty_options).getVisibility() == View.VISIBLE);
        return options;
    }

    /**
     * entry is the id of an item on the screen the packing and LR popup entry opens; the screen
     * that item starts is returned.
     */
    private static Activity packingMenu(int entry) {
        Activity menu = Screens.serviceMenu(StandIn.signIn("9000000004"), R.id.llPackingAndLR);
        menu.findViewById(entry).performClick();
        return StandIn.next();
    }

    private static List<String> shown(Activity screen) {
        return texts(screen.getWindow().getDecorView());
    }

    @Test
    public void claimHistoryFindsTractorClaimsByNumber() {
        warrantyOptions().findViewById(R.id.llClaimHistory).performClick();
        Activity history = StandIn.next();
        // Claim history has tabs, and the regular tab's fragment view holds its own search
        // controls.
        View tab = Screens.fragment(history, ClaimHistoryRegularFragment.class);
        Screens.searchBy(tab.findViewById(R.id.llSearchBy), 0);
        EditText number = tab.findViewById(R.id.etClaimNo);
        // WC1001 is a prefix of several claim numbers; the list must hold the three tractor claims
        // and leave out the machinery one.
        number.setText("WC1001");
        number.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView rows = tab.findViewById(R.id.lvClaimHistory);
        // Counting more than zero rows only waits for the reply; the exact count is asserted after
        // the first row's texts are checked.
        waitFor(() -> rows.getVisibility() == View.VISIBLE && rows.getCount() > 0);
        List<String> row = texts(rows.getAdapter().getView(0, null, rows));
        assertTrue(row.toString(), row.contains("WC100100001") && row.contains("JC/1001/0290"));
        assertEquals("the three tractor claims, not the machinery one", 3, rows.getCount());
    }

    @Test
    public void warrantyHelpPlaysTheVideoAndSavesTheBrochure() throws Exception {
        warrantyOptions().findViewById(R.id.imgHelp).performClick();
        Activity help = StandIn.next();
        assertTrue(shown(help).contains(help.getString(R.string.text_warranty_help)));
        help.findViewById(R.id.rlVideo).performClick();
        Activity player = StandIn.next();
        assertTrue(player instanceof PlayerActivity);
        // The player receives the video address through the Extras.URL extra, which must start
        // with the server's files address and end in .mp4.
        String video = player.getIntent().getStringExtra(Extras.URL.name());
        assertTrue(video, video.startsWith(StandIn.running().filesUrl()) && video.endsWith(".mp4"));

        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "DealerPortal/PDFs/GenerateWarrantyClaim.PDF");
        // Any earlier copy is deleted, so the file read below can only be the one this tap saves.
        saved.delete();
        help.findViewById(R.id.llBrochure).performClick();
        assertEquals(help.getString(R.string.MSG_PDF_SAVED), Screens.alertAfter(ShadowDialog.getLatestDialog()));
        // ISO-8859-1 maps every byte to one character, so the PDF's %PDF header survives decoding
        // whatever bytes follow.
        assertTrue("brochure fetched from the stand-in", new String(Files.readAllBytes(saved.toPath()),
                StandardCharsets.ISO_8859_1).startsWith("%PDF"));
    }

    @Test
    public void packingSlipPacksClaimedPartsNotYetPacked() {
        Activity slip = packingMenu(R.id.llPackingSlip);
        // Waits for a claimed part's row to appear before reading the whole list once.
        waitFor(() -> shown(slip).contains("CL-2001"));
        List<String> rows = shown(slip);
        assertTrue(rows.toString(), rows.contains("WC100100001") && rows.contains("Clutch plate"));
        assertFalse("packed claim listed", rows.contains("WC100100002"));

        // With all rows selected, submit is tried three times: without a packing number, after the
        // plus adds one, and after a packing type is picked. Each missing field gives its own
        // alert, in that order.
        slip.findViewById(R.id.llSelectAll).performClick();
        // The count before submit lets the test check that exactly one slip is added.
        int slipsBefore = StandIn.running().store().where("packingSlips", "DealerId", "1001").size();
        Dialog before = ShadowDialog.getLatestDialog();
        slip.findViewById(R.id.tvSubmit).performClick();
        assertEquals("Please select packing number.", Screens.alertAfter(before));
        slip.findViewById(R.id.ivPlus).performClick();
        before = ShadowDialog.getLatestDialog();
        slip.findViewById(R.id.tvSubmit).performClick();
        assertEquals("Please select packing type.", Screens.alertAfter(before));
        before = ShadowDialog.getLatestDialog();
        slip.findViewById(R.id.tvPackingType).performClick();
        StandIn.clickRow(Screens.dialogAfter(before).findViewById(R.id.lvItemsSearch), 0);
        before = ShadowDialog.getLatestDialog();
        slip.findViewById(R.id.tvSubmit).performClick();
        // OK on the confirmation sends the slip, and the alert after it carries the new slip's
        // number.
        Screens.dialogAfter(before).findViewById(R.id.tvOk).performClick();
        String message = Screens.alertAfter(ShadowDialog.getLatestDialog());

        List<JsonObject> slips = StandIn.running().store().where("packingSlips", "DealerId", "1001");
        // The newest slip is taken as the last one in the store's list for dealer 1001.
        String number = Store.text(slips.get(slips.size() - 1), "PackingSlipNo");
        assertTrue(message, message.contains(number));
        assertTrue(slips.get(slips.size() - 1).toString().contains("WC100100001"));
        assertEquals("one slip, of the one package counted", slipsBefore + 1, slips.size());
        // A single press of plus gives packing number 1.
        assertEquals("1", Store.text(slips.get(slips.size() - 1), "PackingNo"));
    }

    @Test
    public void processLrDispatchesPackedClaimsWithAPhoto() throws Exception {
        Activity lr = packingMenu(R.id.llProcessLr);
        waitFor(() -> shown(lr).contains("WC100100002"));
        // A claim that is already on an LR must not be offered for dispatch again.
        assertFalse("claim already on an LR listed", shown(lr).contains("WC100100003"));

        lr.findViewById(R.id.llSelectAll).performClick();
        Dialog before = ShadowDialog.getLatestDialog();
        lr.findViewById(R.id.tvSubmit).performClick();
        Dialog form = Screens.dialogAfter(before);
        ((EditText) form.findViewById(R.id.etNooofCases)).setText("2");
        ((EditText) form.findViewById(R.id.etLRNum)).setText("LR-778");
        ((EditText) form.findViewById(R.id.etTransporterNum)).setText("Punjab Roadways");
        // The form itself is the latest dialog, so the validation alert must be newer than it.
        before = form;
        form.findViewById(R.id.tvSubmit).performClick();
        // Dispatch date is checked before any photo is asked for; both dates are then picked as
        // today.
        assertEquals("Please enter Dispatch Date.", Screens.alertAfter(before));
        pickDate(form.findViewById(R.id.tvDispatchedDate));
        pickDate(form.findViewById(R.id.tvLRDate));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        before = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.ivAddLRImage).performClick();
        Screens.dialogAfter(before).findViewById(R.id.tvGallery).performClick();
        // An 8 by 8 PNG is written to the app's files folder to serve as the picked photo.
        File photo = new File(lr.getFilesDir(), "lr.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The gallery pick is answered with the photo's file URI. The app then starts a crop,
        // which is answered with the same file under the uCrop output key.
        Intent gallery = shadowOf(lr).getNextStartedActivityForResult().intent;
        shadowOf(lr).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(lr).getNextStartedActivityForResult().intent;
        shadowOf(lr).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("com.yalantis.ucrop.OutputUri", Uri.fromFile(photo)));

        before = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.tvSubmit).performClick();
        Screens.dialogAfter(before).findViewById(R.id.tvOk).performClick();
        // Waits for the success dialog whose texts mention Batch No., then matches its LR number
        // against the server's record.
        waitFor(() -> StandIn.dialog() != null && StandIn.texts(StandIn.dialog().getWindow().getDecorView()).toString().contains("Batch No."));

        // The saved LR is the dealer's record that mentions LR-778, and the test fails if there is
        // none.
        JsonObject saved = StandIn.running().store().where("processLRs", "DealerId", "1001").stream()
                .filter(r -> r.toString().contains("LR-778")).findFirst().orElseThrow(AssertionError::new);
        assertTrue(StandIn.texts(StandIn.dialog().getWindow().getDecorView()).toString().contains(Store.text(saved, "ProcessLRNo")));
        // The record must include the packed claim and exactly one image, the cropped photo.
        assertTrue(saved.toString(), saved.toString().contains("WC100100002") && saved.getAsJsonArray("ProcessLRImages").size() == 1);
    }

    /** Opens the date picker the view shows and takes its date (today). */
    private static void pickDate(View field) {
        // The positive button accepts the date the picker opens with.
        Dialog before = ShadowDialog.getLatestDialog();
        field.performClick();
        ((DatePickerDialog) Screens.dialogAfter(before)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void packingAndLrHistoryShowsSlipsAndLrs() {
        Activity history = packingMenu(R.id.llPackingLrHistory);
        // Both a packing slip number and an LR number from server data must show on the history
        // screen.
        waitFor(() -> shown(history).contains("PS10015001") && shown(history).contains("LR10017001"));
    }
}
