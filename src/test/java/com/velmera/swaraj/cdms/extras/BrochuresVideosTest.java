/*
 * Checks brochure downloads from the product FAB. The shared helper logs in, opens the model list
 * from the popup, picks the first model (VT-30) and the second of two languages, and returns the
 * first brochure row of the next screen. One test taps that row and expects an alert starting "PDF
 * saved" plus a sync/productfab request with FabType b. The other points every Hindi fab at a
 * local HttpServer that answers 301 and expects the download error alert instead.
 */
package com.velmera.swaraj.cdms.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.BrouchersVideosActivity;
import com.velmera.swaraj.cdms.activities.SelectTractorModelActivity;
import com.velmera.swaraj.cdms.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** A model's brochure, from the home's Product FAB, downloaded from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BrochuresVideosTest {
    @Test
    public void salesmanDownloadsABrochure() {
        StubServer server = StandIn.server();
        android.view.View row = hindiBrochure();
        // The dialog showing before the tap is handed to alertAfter, which reads the message of
        // the alert that follows it.
        Dialog before = ShadowDialog.getLatestDialog();
        row.findViewById(R.id.llBrochure).performClick();
        String message = Extras.alertAfter(before);
        assertTrue(message, message.startsWith("PDF saved"));
        assertTrue(server.received().stream().anyMatch(r -> r.route.equals("sync/productfab") && r.s("FabType").equals("b")));
    }

    /** A brochure moved to another protocol answers a redirect, which is not saved as the brochure. */
    @Test
    public void aRedirectedBrochureIsNotSaved() throws Exception {
        StubServer server = StandIn.server();
        // Port 0 lets the system choose a free loopback port, which is read back through
        // getAddress when the fab URLs are rewritten.
        HttpServer moved = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        moved.createContext("/", exchange -> {
            // The Location header points at https on the same host while the request arrives over
            // http, so the reply is a redirect to another protocol.
            exchange.getResponseHeaders().set("Location", "https://127.0.0.1/vt30-hi.pdf");
            byte[] body = "Moved".getBytes(StandardCharsets.UTF_8);
            // The body length is sent as a fixed content length, so "Moved" is the whole body a
            // client would read.
            exchange.sendResponseHeaders(301, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        moved.start();
        try {
            // Each fab the store lists for Hindi gets a FabUrl on the local server, keeping the
            // /brochures/vt30-hi.pdf path.
            for (JsonObject fab : server.store().where("fabs", "Language", "Hindi")) {
                fab.addProperty("FabUrl", "http://127.0.0.1:" + moved.getAddress().getPort() + "/brochures/vt30-hi.pdf");
            }
            android.view.View row = hindiBrochure();
            Dialog before = ShadowDialog.getLatestDialog();
            row.findViewById(R.id.llBrochure).performClick();
            assertEquals("Error in downloading brochure", Extras.alertAfter(before));
        } finally {
            // Stopping in finally, with no delay, frees the port even when an assertion above
            // fails.
            moved.stop(0);
        }
    }

    /** Logs in as the salesman (the stand-in as the test left it) and opens the brochures of VT-30 in Hindi; returns its row. */
    private static android.view.View hindiBrochure() {
        // Robolectric reports external storage as mounted from here on, the state both download
        // flows run under.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity home = StandIn.logIn("9000000001");
        Activity models = Extras.fromPopup(home, R.id.llProductFab3, R.id.llFabBrochers);
        assertTrue(models instanceof SelectTractorModelActivity);
        ListView list = models.findViewById(R.id.lvTractorModels);
        // The model list fills after a reply, so the adapter is polled until it has at least one
        // row.
        StandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertTrue(StandIn.texts(list.getAdapter().getView(0, null, list)).contains("VT-30"));
        StandIn.clickRow(list, 0);
        ListView languages = models.findViewById(R.id.lvLanguages);
        // Exactly two languages are offered; row 1 is the one whose brochure row must read "30 HP
        // tractor, Hindi edition".
        assertEquals(2, languages.getAdapter().getCount());
        StandIn.clickRow(languages, 1);
        Activity brochures = StandIn.next();
        assertTrue(brochures instanceof BrouchersVideosActivity);
        ListView fabs = brochures.findViewById(R.id.lvTractorModels);
        android.view.View row = fabs.getAdapter().getView(0, null, fabs);
        assertTrue(StandIn.texts(row).contains("30 HP tractor, Hindi edition"));
        return row;
    }
}
