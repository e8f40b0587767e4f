/*
 * Runs the installer's flow from My Installations for tractors and farm machinery, using Installs
 * to sign in, open a list, take a photo and tick the checklist. Completing saves the installation
 * first and sends the photo afterwards. The success alert therefore comes from the save, and the
 * stored record gains Photos only later. In the refused-upload tests the upload route is swapped
 * for a failing reply, whose failure must appear as a later toast. The usual route is put back in
 * finally, even when an assertion fails. Two further tests check that completing without a photo
 * sends nothing and that select-all ticks every item again.
 */
package com.velmera.swaraj.cdms.installation;

import static com.velmera.swaraj.cdms.StandIn.waitFor;
import static com.velmera.swaraj.cdms.installation.Installs.alertAfter;
import static com.velmera.swaraj.cdms.installation.Installs.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.InstallerListDetailsActivity;
import com.velmera.swaraj.cdms.activities.InstallerListDetailsMachineryActivity;
import com.velmera.swaraj.cdms.objects.InstallerCheckListDO;
import com.velmera.swaraj.cdms.stubserver.Reply;
import com.velmera.swaraj.cdms.stubserver.Store;
import com.velmera.swaraj.cdms.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The installer completes a tractor / farm machinery installation from My Installations. */
@RunWith(RobolectricTestRunner.class)
public class InstallationTest {

    /** Tractor list (type 0 only), photo, checklist, hours; complete saves it and uploads the photo. */
    @Test
    public void installsATractor() throws Exception {
        Activity list = Installs.openList(R.id.llTractorInstallation);
        assertEquals(2, ((ListView) list.findViewById(R.id.lvVehiclesList)).getCount());
        // The row's text is the assertion message, so a failure shows what the row held.
        assertTrue(Installs.row(list, 0), Installs.row(list, 0).contains("Kuldeep Singh"));
        assertTrue(Installs.row(list, 1), Installs.row(list, 1).contains("Harjit Kaur"));

        Activity details = Installs.open(list, 0);
        assertTrue(details instanceof InstallerListDetailsActivity);
        // 4990 is the NpccId that takePhoto passes only when it has to start the photo screen
        // itself.
        Installs.takePhoto(details, 4990);
        Installs.tickChecklist(details);
        StandIn.type(details, R.id.tvHourlyReading, "5");
        // Farmer kit "Yes", stored below as "Y" in FarmerKit.
        details.findViewById(R.id.llFarmKitYes).performClick();
        details.findViewById(R.id.tvCompleteInstallation).performClick();

        // alertAfter(null) takes any showing alert with a description, since no earlier dialog has
        // to be skipped.
        assertEquals("Installation Details submitted successfully.", alertAfter(null));
        JsonObject install = Installs.server.store().first("installations", "InstallId", 6001);
        assertEquals("Installed", Store.text(install, "Status"));
        assertEquals("5", Store.text(install, "HoursReading"));
        assertEquals("Y", Store.text(install, "FarmerKit"));
        // All ticked checklist items are stored as the id list [1,2,3].
        assertEquals("[1,2,3]", Store.text(install, "CheckList"));
        // Photos reach the stored record only after the upload that follows the save, so the test
        // waits for them.
        waitFor(() -> install.has("Photos"));
    }

    /** A photo the server refuses after the installation is saved is reported, not dropped. */
    @Test
    public void aRefusedPhotoUploadIsReported() throws Exception {
        Activity details = Installs.open(Installs.openList(R.id.llTractorInstallation), 0);
        Installs.takePhoto(details, 4990);
        Installs.tickChecklist(details);
        StandIn.type(details, R.id.tvHourlyReading, "5");
        // The current upload route is kept so finally can restore it after the failing one.
        StubServer.Route upload = Installs.server.route("Installer/SaveInstallationFile");
        Installs.server.route("Installer/SaveInstallationFile", req -> Reply.fail("Disk full"));
        try {
            details.findViewById(R.id.tvCompleteInstallation).performClick();
            // The save still succeeds and its alert shows; the refused upload shows only
            // afterwards as a toast.
            assertEquals("Installation Details submitted successfully.", alertAfter(null));
            waitFor(() -> "Photo upload failed".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Installs.server.route("Installer/SaveInstallationFile", upload);
        }
    }

    /** The complete button without a photo gets the app's own message and sends nothing. */
    @Test
    public void completingWithoutPhotosIsRefused() {
        Activity details = Installs.open(Installs.openList(R.id.llTractorInstallation), 1);
        details.findViewById(R.id.tvCompleteInstallation).performClick();
        // Row 1 is opened with no photo taken, so the screen's own message must come up.
        assertEquals(details.getString(R.string.msg_select_installation_images), alertAfter(null));
        // received compares lower-case route names, so the save route is given in lower case.
        assertTrue(!received("installer/saveinstallation"));
    }

    /** Select all, one item unticked, select all again: all items go back ticked, not cleared. */
    @Test
    public void selectAllAfterUntickingOneTicksAllAgain() {
        Activity details = Installs.open(Installs.openList(R.id.llTractorInstallation), 0);
        details.findViewById(R.id.llSelectChecckList).performClick();
        Activity checklist = StandIn.next();
        ListView items = checklist.findViewById(R.id.lvVehiclesList);
        waitFor(() -> items.getAdapter() != null && items.getAdapter().getCount() > 0);
        checklist.findViewById(R.id.llSelectAll).performClick();
        // Tapping row 0 after select-all unticks that item.
        items.getAdapter().getView(0, null, items).performClick();
        checklist.findViewById(R.id.llSelectAll).performClick();
        checklist.findViewById(R.id.llSubmitCheckList).performClick();
        // 5000 is the result code the checklist screen sets on submit.
        assertEquals(5000, shadowOf(checklist).getResultCode());
        ArrayList<?> sent = (ArrayList<?>) shadowOf(checklist).getResultIntent().getSerializableExtra("CheckedItems");
        // Every returned item must be selected, including the one unticked in between.
        assertTrue(sent.stream().allMatch(item -> ((InstallerCheckListDO) item).IsSelcted));
    }

    /** The FM list shows the machinery only; its detail saves through the FM routes. */
    @Test
    public void installsFarmMachinery() throws Exception {
        Activity list = Installs.openList(R.id.llFMInstallation);
        // The FM list holds only the machinery row.
        assertEquals(1, ((ListView) list.findViewById(R.id.lvVehiclesList)).getCount());
        assertTrue(Installs.row(list, 0), Installs.row(list, 0).contains("Rotavator 6 ft"));

        Activity details = Installs.open(list, 0);
        // Machinery rows open their own details activity, not the tractor one.
        assertTrue(details instanceof InstallerListDetailsMachineryActivity);
        Installs.takePhoto(details, 4991);
        Installs.tickChecklist(details);
        StandIn.type(details, R.id.tvHourlyReading, "1");
        details.findViewById(R.id.tvCompleteInstallation).performClick();

        assertEquals(details.getString(R.string.MSG_INSTALLATION_SUBMITTED), alertAfter(null));
        JsonObject install = Installs.server.store().first("installations", "InstallId", 6003);
        assertEquals("Installed", Store.text(install, "Status"));
        waitFor(() -> install.has("Photos"));
    }

    /** An FM installation photo the server refuses after the installation is saved is reported, not dropped. */
    @Test
    public void aRefusedMachineryPhotoUploadIsReported() throws Exception {
        Activity details = Installs.open(Installs.openList(R.id.llFMInstallation), 0);
        Installs.takePhoto(details, 4991);
        Installs.tickChecklist(details);
        StandIn.type(details, R.id.tvHourlyReading, "1");
        // FM photos go up on SaveInstallationFileNew, so that route is the one swapped and
        // restored.
        StubServer.Route upload = Installs.server.route("Installer/SaveInstallationFileNew");
        Installs.server.route("Installer/SaveInstallationFileNew", req -> Reply.fail("Disk full"));
        try {
            details.findViewById(R.id.tvCompleteInstallation).performClick();
            assertEquals(details.getString(R.string.MSG_INSTALLATION_SUBMITTED), alertAfter(null));
            waitFor(() -> "Photo upload failed".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Installs.server.route("Installer/SaveInstallationFileNew", upload);
        }
    }
}
