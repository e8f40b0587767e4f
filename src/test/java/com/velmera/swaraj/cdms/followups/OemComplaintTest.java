/*
 * Files OEM complaints from the service menu and checks both what the screen shows and what the
 * server received and stored. fill() searches the chassis and waits for the customer's name before
 * it sets the spinners. pick() waits until each spinner's adapter can hold the wanted position.
 * The first complaint goes without a photo and must be stored with an empty photo array. The
 * second attaches a gallery picture through attachPhoto(). Its bytes must arrive as the
 * UploadDefectPhoto part, and the URL from the upload must be what the store keeps.
 */
package com.velmera.swaraj.cdms.followups;

import static com.velmera.swaraj.cdms.followups.Followups.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.ServiceManagerOEMProcessActivity;
import com.velmera.swaraj.cdms.stubserver.Req;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** OEM complaints filed against a bought-out part, listed with their PDF. */
@RunWith(RobolectricTestRunner.class)
public class OemComplaintTest {

    private static void pick(Activity screen, int spinner, int position) {
        Spinner field = screen.findViewById(spinner);
        // The adapter may still be null or short; e.g. position 2 needs a count of at least 3
        // before setSelection is called.
        StandIn.waitFor(() -> field.getAdapter() != null && field.getAdapter().getCount() > position);
        field.setSelection(position);
        StandIn.waitFor(() -> true);
    }

    /** Looks up the chassis and fills the form (part 2, its first supplier, complaint and observation). */
    private static void fill(Activity screen) {
        // The chassis search comes first; the spinners are set only after the customer's name
        // shows in llCustomerDetails.
        StandIn.type(screen, R.id.etChassisNo, "VTCH100202");
        screen.findViewById(R.id.tvSearchChassis).performClick();
        StandIn.waitForTexts(screen.findViewById(R.id.llCustomerDetails), "Manpreet Kaur");
        pick(screen, R.id.spOemPart, 2);
        pick(screen, R.id.spOemSupplier, 1);
        StandIn.type(screen, R.id.etPartSerialNo, "PC-88231");
        pick(screen, R.id.spOemComplaint, 1);
        pick(screen, R.id.spDealerObservation, 1);
        StandIn.type(screen, R.id.etHourMeter, "310");
    }

    /** Taps the photo, chooses the gallery and hands back a picture; returns its bytes. */
    private static byte[] attachPhoto(Activity screen) {
        int shown = mark();
        screen.findViewById(R.id.ivPhoto).performClick();
        dialogAfter(shown, R.id.tvGallery).findViewById(R.id.tvGallery).performClick();
        // The recorded request is handed back unchanged to receiveResult, so the screen's result
        // matches the request it made.
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x4 PNG made here; its bytes are returned so the upload can be compared byte for byte.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // The content resolver serves exactly these bytes for the returned URI, so the screen
        // reads the same PNG that the test compares.
        shadowOf(screen.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture));
        return png.toByteArray();
    }

    @Test
    public void complaintIsFiledAndListedWithItsPdf() {
        Activity screen = open(R.id.llService, R.id.ll_oem_complaints);
        assertTrue(screen instanceof ServiceManagerOEMProcessActivity);
        ListView list = screen.findViewById(R.id.lvOemComplaints);
        assertTrue(row(list, 0).containsAll(java.util.List.of("OEM-1001-1", "Tyre", "RoadGrip Tyres")));

        // Save right after Add more, with no chassis searched, must give the search-first message.
        screen.findViewById(R.id.ivAddMore).performClick();
        int shown = mark();
        screen.findViewById(R.id.tvSave).performClick();
        assertEquals(screen.getString(R.string.MSG_SEARCH_CHASSIS_FIRST), alertAfter(shown));

        fill(screen);
        shown = mark();
        screen.findViewById(R.id.tvSave).performClick();
        assertEquals("OEM complaint OEM-1001-2 saved", alertAfter(shown));

        // Complaint Id 2 is the one shown as OEM-1001-2; its empty UploadDefectPhoto array shows
        // no photo went with it.
        JsonObject stored = server.store().first("oemComplaints", "Id", 2);
        assertEquals("VTCH100202", stored.get("ChassisNumber").getAsString());
        assertEquals("PC-88231", stored.get("OEMPartSerialNumber").getAsString());
        assertEquals(0, stored.getAsJsonArray("UploadDefectPhoto").size());
        // The list is refilled after the save, so the test waits for two rows before reading row
        // 0.
        StandIn.waitFor(() -> list.getAdapter().getCount() == 2);
        // The new complaint comes first, ahead of OEM-1001-1.
        assertTrue(row(list, 0).containsAll(java.util.List.of("OEM-1001-2", "Manpreet Kaur", "VTCH100202")));

        shown = mark();
        rowView(list, 0).performClick();
        // Tapping a complaint opens a dialog; the request on oem/getoempdf must carry that
        // complaint's Id 2.
        dialogAfter(shown, R.id.tvDesc);
        assertTrue(server.received().stream().anyMatch(r -> r.route.equals("oem/getoempdf") && r.i("Id") == 2));

        // A second complaint with a defect photo from the gallery: the photo goes up with the fields.
        StandIn.dialog().dismiss();
        screen.findViewById(R.id.ivAddMore).performClick();
        fill(screen);
        byte[] photo = attachPhoto(screen);
        shown = mark();
        screen.findViewById(R.id.tvSave).performClick();
        assertEquals("OEM complaint OEM-1001-3 saved", alertAfter(shown));
        // reduce((a, b) -> b) keeps the last save request, the one for OEM-1001-3, not the earlier
        // save without a photo.
        Req.Upload upload = server.received().stream().filter(r -> r.route.equals("oem/saveoemcomplaint"))
                .reduce((a, b) -> b).get().uploads.get(0);
        assertEquals("UploadDefectPhoto", upload.part);
        assertArrayEquals(photo, upload.data);
        // The stored photo entry must equal the URL recorded for the upload.
        assertEquals(upload.url, server.store().first("oemComplaints", "Id", 3).getAsJsonArray("UploadDefectPhoto").get(0).getAsString());
    }
}
