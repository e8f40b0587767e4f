package com.velmera.swaraj.cdms.installation;

import static com.velmera.swaraj.cdms.StandIn.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.InstallerCameraActivity;
import com.velmera.swaraj.cdms.activities.InstallerListDetailsActivity;
import com.velmera.swaraj.cdms.stubserver.StubServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

/** Steps the installer tests share: the home's popup, a list row, the camera, the checklist, the app's alert. */
final class Installs {
    static final String INS = "9000000006";

    /** The stand-in server of the running test (StandIn.server() would reset it). */
    static StubServer server;

    private Installs() {
    }

    /** Signs in as the installer, opens My Installations and the given popup entry; returns the list screen once filled. */
    static Activity openList(int entry) {
        server = StandIn.server();
        Activity home = StandIn.signIn(INS);
        home.findViewById(R.id.llMyInstallations).performClick();
        StandIn.popup().findViewById(entry).performClick();
        Activity list = StandIn.next();
        ListView rows = list.findViewById(R.id.lvVehiclesList);
        waitFor(() -> rows.getAdapter() != null);
        return list;
    }

    /** The rows' texts, one string per row. */
    static String row(Activity list, int position) {
        ListView rows = list.findViewById(R.id.lvVehiclesList);
        return String.join(" | ", StandIn.texts(rows.getAdapter().getView(position, null, rows)));
    }

    /** Taps a row (its own click listener) and returns the screen it opens. */
    static Activity open(Activity list, int position) {
        ListView rows = list.findViewById(R.id.lvVehiclesList);
        rows.getAdapter().getView(position, null, rows).performClick();
        return StandIn.next();
    }

    /** One external storage for the JVM: FileProvider keeps the roots it saw first; public Downloads under it, as on a device. */
    private static Path storage;

    /** Points external storage at the JVM's one folder (public Downloads under it, as on a device). */
    static void storage() throws Exception {
        if (storage == null) {
            storage = Files.createTempDirectory("i12-storage");
        }
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
    }

    /**
     * Camera icon: the photo screen opens the camera at once; one photo is taken and the screen's Next/OK returns it.
     * The tractor screen starts the photo screen with startActivityIfNeeded, which Robolectric does not record; for it
     * the photo screen is started with the extras that screen passes (NpccId, PicsList) and its result handed back.
     */
    static void takePhoto(Activity details, int npccId) throws Exception {
        storage();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        details.findViewById(R.id.ivCamera).performClick();
        ShadowActivity.IntentForResult started = shadowOf(details).peekNextStartedActivityForResult();
        if (started != null && !InstallerCameraActivity.class.getName().equals(started.intent.getComponent().getClassName())) {
            started = null;
        }
        Activity camera = started != null ? StandIn.start(started.intent) : StandIn.start(new Intent(details, InstallerCameraActivity.class)
                .putExtra("NpccId", npccId).putExtra("PicsList", new ArrayList<String>()));
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        if (!MediaStore.ACTION_IMAGE_CAPTURE.equals(capture.intent.getAction())) {
            throw new AssertionError("camera not started: " + capture.intent);
        }
        try (FileOutputStream out = new FileOutputStream(capture.intent.getStringExtra("filePath"))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);
        camera.findViewById(R.id.tvNextText).performClick();
        StandIn.dialog().findViewById(R.id.tvOk).performClick();
        if (started != null) {
            shadowOf(details).receiveResult(started.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        } else {
            ((InstallerListDetailsActivity) details).onActivityResult(222, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        }
    }

    /** Opens the checklist, ticks all items and submits it back to the details screen. */
    static void tickChecklist(Activity details) {
        details.findViewById(R.id.llSelectChecckList).performClick();
        Activity checklist = StandIn.next();
        ListView items = checklist.findViewById(R.id.lvVehiclesList);
        waitFor(() -> items.getAdapter() != null && items.getAdapter().getCount() > 0);
        checklist.findViewById(R.id.llSelectAll).performClick();
        checklist.findViewById(R.id.llSubmitCheckList).performClick();
        shadowOf(details).receiveResult(checklist.getIntent(), shadowOf(checklist).getResultCode(), shadowOf(checklist).getResultIntent());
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

    /** Whether the stand-in received a request on the route (lower case, e.g. "installer/saveinstallation"). */
    static boolean received(String route) {
        return server.received().stream().anyMatch(r -> r.route.equals(route));
    }
}
