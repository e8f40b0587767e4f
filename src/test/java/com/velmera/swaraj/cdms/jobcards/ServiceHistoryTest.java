/*
 * Checks the service history screens for a tractor and for a machine. Each test signs in, opens a
 * history entry of the home's Service popup, enters a number and proceeds, then reads the visit
 * list and one visit's details, or else the alert shown for an unknown or empty number.
 */
package com.velmera.swaraj.cdms.jobcards;

import static com.velmera.swaraj.cdms.StandIn.texts;
import static com.velmera.swaraj.cdms.StandIn.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.ServiceHistoryActivity;
import com.velmera.swaraj.cdms.activities.ServiceHistoryDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

/** Service history of a tractor or a machine, from the Service popup of the service manager's home. */
@RunWith(RobolectricTestRunner.class)
public class ServiceHistoryTest {

    /**
     * Shared path to a filled history; it returns only once the visit list has an adapter and
     * exactly three rows, so both numbers used below must have three visits on the server.
     */
    private static Activity history(int entry, String number) {
        Activity scan = JobCards.serviceMenu(StandIn.signIn("9000000004"), entry);
        StandIn.type(scan, R.id.etChasisNumber, number);
        scan.findViewById(R.id.tvProceed).performClick();
        Activity history = StandIn.next();
        assertTrue(history instanceof ServiceHistoryActivity);
        ListView rows = history.findViewById(R.id.lvServiveHistory);
        waitFor(() -> rows.getAdapter() != null && rows.getCount() == 3);
        return history;
    }

    /** The texts of every visit row, as the list's adapter builds them. */
    private static List<String> rowTexts(Activity history) {
        ListView rows = history.findViewById(R.id.lvServiveHistory);
        List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            // Rows are built through the adapter with no view to reuse, so every visit counts, not
            // only the rows laid out on screen.
            texts.addAll(texts(rows.getAdapter().getView(i, null, rows)));
        }
        return texts;
    }

    @Test
    public void tractorHistoryShowsOwnerAndPastVisit() {
        Activity history = history(R.id.llServiceHistory, "VTCH100201");
        assertTrue(texts(history.getWindow().getDecorView()).containsAll(List.of("Harjit Singh", "VTCH100201", "3 Times")));
        // The row texts double as the failure message, so a failing check shows what the rows
        // held.
        assertTrue(rowTexts(history).toString(), rowTexts(history).containsAll(List.of("JC-1001-9104", "814.20", "JC-1001-9102")));
        StandIn.clickRow(history.findViewById(R.id.lvServiveHistory), 0);
        Activity details = StandIn.next();
        assertTrue(details instanceof ServiceHistoryDetailsActivity);
        // Detail texts are trimmed before the match, so padded values still count.
        assertTrue(texts(details.getWindow().getDecorView()).stream().map(String::trim).collect(Collectors.toList()).containsAll(
                List.of("SI-1001-501", "Engine oil filter", "Engine overheating", "Radiator choked")));
    }

    @Test
    public void machineHistoryBySerialNumber() {
        Activity history = history(R.id.llFMServiceHistory, "RTVSR5001");
        assertTrue(texts(history.getWindow().getDecorView()).containsAll(List.of("Harjit Singh", "RTVSR5001", "RTV6")));
        assertTrue(rowTexts(history).toString(), rowTexts(history).containsAll(List.of("FJC-1001-9105", "1109.20", "FJC-1001-9108")));
        // Tapping the first visit opens its details, read from the next started screen.
        StandIn.clickRow(history.findViewById(R.id.lvServiveHistory), 0);
        assertTrue(texts(StandIn.next().getWindow().getDecorView()).contains("Blade broken"));
    }

    @Test
    public void unknownChassisShowsTheServersMessage() {
        Activity scan = JobCards.serviceMenu(StandIn.signIn("9000000004"), R.id.llServiceHistory);
        StandIn.type(scan, R.id.etChasisNumber, "NOSUCH123");
        scan.findViewById(R.id.tvProceed).performClick();
        JobCards.waitForDialog("Invalid Chassis Number");
    }

    @Test
    public void emptyChassisIsRefused() {
        Activity scan = JobCards.serviceMenu(StandIn.signIn("9000000004"), R.id.llServiceHistory);
        // Nothing is typed in the number field before proceeding.
        scan.findViewById(R.id.tvProceed).performClick();
        JobCards.waitForDialog("Please enter/scan chassis number");
    }
}
