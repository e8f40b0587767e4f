/*
 * Checks the dealership chooser shown after the OTP, for a login attached to three dealerships.
 * The test reads the chooser's rows in order, picks the second, and checks the home that opens,
 * the dealer and user ids stored in Preferences, the masters sync request, and which service tiles
 * are enabled.
 */
package com.velmera.swaraj.cdms.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.OptionsServiceManagerActivity;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A login attached to several dealerships picks one; a non-main one disables the service tiles. */
@RunWith(RobolectricTestRunner.class)
public class DealershipTest {

    @Test
    public void theChosenDealershipIsTheOneTheUserWorksIn() {
        StandIn.submitOtp("9000000004");
        // The chooser appears only after the OTP reply, so the test waits for a dialog that holds
        // lvItemsSearch.
        StandIn.waitFor(() -> StandIn.dialog() != null && StandIn.dialog().findViewById(R.id.lvItemsSearch) != null);
        Dialog popup = StandIn.dialog();
        ListView dealerships = popup.findViewById(R.id.lvItemsSearch);
        List<String> rows = new ArrayList<>();
        // Each row is drawn through the adapter and its texts collected. Comparing with
        // List.equals fixes both the count and the order of the dealerships.
        for (int i = 0; i < dealerships.getCount(); i++) {
            rows.addAll(StandIn.texts(dealerships.getAdapter().getView(i, null, dealerships)));
        }
        assertTrue(rows.toString(), rows.equals(List.of("(Main) Kharar (D1001)", "(Subsidy) Derabassi (D1003)", "(Gram panchayat) Jhungian (D1004)")));

        // Row 1 is Derabassi (D1003), which is why DealerId 1003 and the Derabassi home header are
        // expected.
        StandIn.clickRow(dealerships, 1);
        popup.findViewById(R.id.tvSubmit).performClick();
        Activity home = StandIn.next();

        assertTrue(home instanceof OptionsServiceManagerActivity);
        assertTrue(StandIn.texts(home.getWindow().getDecorView()).contains("Home - Derabassi"));
        Preferences preferences = new Preferences(RuntimeEnvironment.getApplication());
        assertEquals(1003, preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
        assertEquals(114, preferences.getIntFromPreference(Preferences.USER_ID, 0));
        // The masters sync must be sent with the chosen dealer and the user id stored for it.
        assertTrue(StandIn.running().received().stream()
                .anyMatch(r -> r.route.equals("sync/masters_new") && r.i("DealerId") == 1003 && r.i("UserId") == 114));
        // The picked dealership is not the main one, so the service tiles are disabled while PDI
        // stays enabled.
        assertFalse(home.findViewById(R.id.llService).isEnabled());
        assertFalse(home.findViewById(R.id.llServiceFollowups).isEnabled());
        assertTrue(home.findViewById(R.id.llPDI).isEnabled());
    }
}
