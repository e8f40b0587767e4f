package com.velmera.swaraj.cdms.pdi;

import static com.velmera.swaraj.cdms.StandIn.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.stubserver.StubServer;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

/** Steps the receiving / PDI tests share: the home's popups, the scanner, the app's alert, fragment views. */
final class Pdi {
    static final String SVMGR = "9000000004";

    /** The stand-in server of the running test (StandIn.server() would reset it). */
    static StubServer server;

    private Pdi() {
    }

    /** Signs in as the service manager (main dealership 1001), taps a home tile and an entry of its popup; returns the screen. */
    static Activity open(int tile, int entry) {
        server = StandIn.server();
        Activity home = StandIn.signIn(SVMGR);
        home.findViewById(tile).performClick();
        StandIn.popup().findViewById(entry).performClick();
        return StandIn.next();
    }

    /** The scan a user makes after tapping a scan icon: the camera screen reads the code and its result comes back. */
    static void scan(Activity screen, String code) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity scanner = StandIn.next();
        Intent scannerIntent = scanner.getIntent();
        Activity camera = StandIn.next();
        ZXingScannerView.deliver(code);
        waitFor(camera::isFinishing);
        shadowOf(scanner).receiveResult(camera.getIntent(), shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        Activity back = scanner.isFinishing() ? scanner : camera;
        shadowOf(screen).receiveResult(scannerIntent, shadowOf(back).getResultCode(), shadowOf(back).getResultIntent());
        waitFor(() -> true);
    }

    /** Waits for a new alert (base dialog) after `before` and returns its message. */
    static String alertAfter(Dialog before) {
        try {
            waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.tvDesc) != null);
        } catch (AssertionError e) {
            Dialog last = ShadowDialog.getLatestDialog();
            throw new AssertionError("no alert; last dialog shows " + (last == null ? "nothing" : StandIn.texts(last.getWindow().getDecorView())));
        }
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDesc)).getText().toString();
    }

    /** Taps the alert's positive button. */
    static void ok() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        waitFor(() -> true);
    }

    /** Picks a date, days from today, in the date picker the last tap opened. */
    static void pickDate(int days) {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, days);
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

    /** A stored record of the stand-in. */
    static com.google.gson.JsonObject record(String collection, String key, Object value) {
        return server.store().first(collection, key, value);
    }

    /** A row of a checklist (RecyclerView), laid out. */
    static View row(androidx.recyclerview.widget.RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the item dialog `field` shows and taps its first row. */
    static void pickFirst(View field, int listId) {
        Dialog before = ShadowDialog.getLatestDialog();
        field.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        StandIn.clickRow((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(listId), 0);
    }
}
