/*
 * Drives the tractor job-card flow end to end: each test signs in, opens the job-card listing from
 * the home's Service popup and works its '+' popup, then checks what the screens show and what the
 * server's store holds. listing() and newCard() are shared with other tests of the package, and
 * listing() also sets JobCards.server, which later store lookups read, so it must run first. Scans
 * go through JobCards.scan, except in one test that grants the camera only after the scanner
 * screen has started.
 */
package com.velmera.swaraj.cdms.jobcards;

import static com.velmera.swaraj.cdms.StandIn.texts;
import static com.velmera.swaraj.cdms.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.ServiceJobCardListing_NewActivity;
import com.velmera.swaraj.cdms.activities.ServiceJobCard_NewActivity;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A tractor service job card opened from the Service popup, the chassis scanned, the Open tab saved. */
@RunWith(RobolectricTestRunner.class)
public class OpenJobCardTest {

    /** The job-card listing reached from the home, with its Open and Closed tabs filled. */
    static Activity listing() {
        // Taken ahead of the sign-in; every later assertion on saved records reads this
        // JobCards.server field.
        JobCards.server = StandIn.server();
        Activity home = StandIn.signIn("9000000004");
        Activity listing = JobCards.serviceMenu(home, R.id.llServiceJobCard);
        assertTrue(listing instanceof ServiceJobCardListing_NewActivity);
        // The listing counts as ready only once its pager has an adapter, since callers read the
        // tabs' rows straight after.
        waitFor(() -> ((ViewPager) listing.findViewById(R.id.pager)).getAdapter() != null);
        return listing;
    }

    /** From the listing's '+': the chassis typed (or scanned when code is null) and the new job card screen it opens. */
    static Activity newCard(Activity listing, String chassis, boolean scan) {
        listing.findViewById(R.id.flBtnAdd).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        // With scan true the chassis value is not typed but delivered as the scanned code, and the
        // assertion below then shows that the scan result reached the popup's field.
        if (scan) {
            popup.findViewById(R.id.imgScanQR).performClick();
            JobCards.scan(listing, chassis);
        } else {
            ((EditText) popup.findViewById(R.id.edtChassisNo)).setText(chassis);
        }
        assertEquals(chassis, ((EditText) popup.findViewById(R.id.edtChassisNo)).getText().toString());
        popup.findViewById(R.id.btnProceed).performClick();
        return StandIn.next();
    }

    @Test
    public void openCardIsSavedAndListed() {
        Activity listing = listing();
        assertTrue(texts(listing.getWindow().getDecorView()).containsAll(java.util.List.of("JC-1001-9002", "JC-1001-9001")));
        Activity card = newCard(listing, "VTCH100201", true);
        assertTrue(card instanceof ServiceJobCard_NewActivity);
        waitFor(() -> true);
        assertTrue(texts(card.getWindow().getDecorView()).contains("VTCH100201"));

        ((EditText) card.findViewById(R.id.edtMeterReading)).setText("260");
        card.findViewById(R.id.edtDeliverDate).performClick();
        JobCards.pickDate(1);
        card.findViewById(R.id.edtDeliverTime).performClick();
        JobCards.pickTime(17, 30);
        ((EditText) card.findViewById(R.id.edtEstimateCost)).setText("2500");
        card.findViewById(R.id.btnSaveOpenJobCard).performClick();
        JobCards.confirm("Do you want to open job card?");

        // The number the saved card is expected to get; the saved message, the store lookup and
        // the reopened listing are all checked against it.
        String number = "JC-1001-9005";
        JobCards.waitForDialog(card.getString(R.string.MSG_JOB_CARD_SAVED, number));
        JsonObject saved = JobCards.server.store().first("jobCards", "JobCardNo", number);
        // The store record ties the scanned chassis and the typed meter reading to that card
        // number.
        assertEquals("VTCH100201", saved.get("ChasisNo").getAsString());
        assertEquals("260", saved.get("HoursDriven").getAsString());
        assertEquals("02", saved.get("Stage").getAsString());

        // Closing the saved alert starts a listing anew, and its open-card list is polled until
        // the new card number appears in it.
        ShadowDialog.getLatestDialog().findViewById(R.id.ivClose).performClick();
        ServiceJobCardListing_NewActivity again = (ServiceJobCardListing_NewActivity) StandIn.next();
        waitFor(() -> again.getArrOpenJobCards().stream().anyMatch(c -> number.equals(c.getJobCardNo())));
    }

    @Test
    public void emptyMeterReadingIsRefused() {
        Activity card = newCard(listing(), "VTCH100201", false);
        waitFor(() -> true);
        card.findViewById(R.id.btnSaveOpenJobCard).performClick();
        JobCards.waitForDialog(card.getString(R.string.MSG_METER_READING));
    }

    /** The camera allowed only at the scanner's prompt: the code scanned still reaches the chassis field. */
    @Test
    public void scanAfterAllowingTheCamera() {
        Activity listing = listing();
        listing.findViewById(R.id.flBtnAdd).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.imgScanQR).performClick();
        // Unlike JobCards.scan, the camera permission is granted only after the scanner screen has
        // started, and the scanner's permission callback is then called by hand with a granted
        // result.
        Activity scanner = StandIn.next();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        scanner.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Activity camera = StandIn.next();
        ZXingScannerView.deliver("VTCH100201");
        waitFor(camera::isFinishing);
        // The camera's result goes to the scanner and the scanner's own result to the listing;
        // here the scanner itself must finish, with no fallback to the camera's result as in
        // JobCards.scan.
        shadowOf(scanner).receiveResult(camera.getIntent(), shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        waitFor(scanner::isFinishing);
        shadowOf(listing).receiveResult(scanner.getIntent(), shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // The code must land in the chassis field of the popup opened before the scan, not of a
        // new one.
        assertEquals("VTCH100201", ((EditText) popup.findViewById(R.id.edtChassisNo)).getText().toString());
    }

    /** A production QR code whose second field holds no chassis is reported, not silently dropped. */
    @Test
    public void productionCodeWithoutChassisIsReported() {
        Activity listing = listing();
        listing.findViewById(R.id.flBtnAdd).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.imgScanQR).performClick();
        // The scanned code holds three comma-separated fields, and the listing is expected to
        // answer with the missing-chassis alert instead of filling the field.
        JobCards.scan(listing, "MODEL735FE2024,VTCH100201,ENGINE");
        JobCards.waitForDialog(listing.getString(R.string.MSG_ALERT_CHASSIS_MISSING));
    }

    @Test
    public void secondOpenCardForOneTractorIsRefused() {
        Activity listing = listing();
        listing.findViewById(R.id.flBtnAdd).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.edtChassisNo)).setText("VTCH100202");
        popup.findViewById(R.id.btnProceed).performClick();
        // The typed chassis already has an open card in the listing's data, so proceeding is
        // answered by an alert naming that card.
        JobCards.waitForDialog("Job card JC-1001-9002 is already open for this number");
    }
}
