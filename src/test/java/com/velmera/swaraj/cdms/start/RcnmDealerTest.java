/*
 * Tests dealer selection for an RCNM login that has no dealer yet. After the OTP, the test starts
 * the activity the OTP screen requested and refuses an empty submit. It then checks the dealer
 * list, picks the second dealer and submits. Finally it checks the request sent, the stub store
 * and Preferences, then passes the result back to the OTP screen, which continues to the language
 * dialog and the home.
 */
package com.velmera.swaraj.cdms.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.DealerSelectionActivity;
import com.velmera.swaraj.cdms.activities.OTPVerificationActivity;
import com.velmera.swaraj.cdms.activities.new_options_menu.NewOptionsMenuActivity;
import com.velmera.swaraj.cdms.stubserver.Store;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** An RCNM with no dealer yet picks one of the dealers stored at login; the server records it. */
@RunWith(RobolectricTestRunner.class)
public class RcnmDealerTest {

    @Test
    public void theRcnmPicksADealerAndWorksForIt() {
        // The OTP screen is kept so that the dealer screen's result can be delivered to it later.
        OTPVerificationActivity otp = StandIn.submitOtp("9000000003");
        // The intent is taken rather than the started screen, because the same intent must be
        // passed back in receiveResult.
        Intent started = StandIn.nextIntent();
        Activity screen = StandIn.start(started);
        assertTrue(screen instanceof DealerSelectionActivity);
        assertEquals("Punjab", ((TextView) screen.findViewById(R.id.tvCustomerState)).getText().toString());

        // Submitting before a dealer is picked shows the Please select dealer alert, which is then
        // dismissed with tvOk.
        screen.findViewById(R.id.tvSubMit).performClick();
        assertEquals("Please select dealer", ((TextView) StandIn.dialog().findViewById(R.id.tvDesc)).getText().toString());
        StandIn.dialog().findViewById(R.id.tvOk).performClick();

        // The tap is repeated on each poll until it opens a dialog that holds lvInstModel.
        StandIn.waitFor(() -> {
            screen.findViewById(R.id.llDealerName).performClick();
            return StandIn.dialog() != null && StandIn.dialog().findViewById(R.id.lvInstModel) != null;
        });
        ListView dealers = ShadowDialog.getLatestDialog().findViewById(R.id.lvInstModel);
        List<String> names = new ArrayList<>();
        // Each dealer row gives two texts, name with code and then place, so two dealers give the
        // four texts expected.
        for (int i = 0; i < dealers.getCount(); i++) {
            names.addAll(StandIn.texts(dealers.getAdapter().getView(i, null, dealers)));
        }
        assertEquals(List.of("Kisan Tractors - D1001", "Kharar", "Green Field Motors - D1002", "Khanna"), names);
        Preferences preferences = new Preferences(RuntimeEnvironment.getApplication());
        String stored = preferences.getStringFromPreference(Preferences.DEALER_NAME, "");
        // Row 1 is Green Field Motors (D1002), so 1002 is the id expected at the server and in
        // Preferences.
        StandIn.clickRow(dealers, 1);
        // a pick alone stores nothing: the name changes with the id once the server takes it
        assertEquals(stored, preferences.getStringFromPreference(Preferences.DEALER_NAME, ""));
        screen.findViewById(R.id.tvSubMit).performClick();
        // Submit finishes the screen once the server has accepted the dealer.
        StandIn.waitFor(screen::isFinishing);

        // The result code 999 set here is the code later passed back to the OTP screen.
        assertEquals(999, shadowOf(screen).getResultCode());
        assertTrue(StandIn.running().received().stream().anyMatch(r -> r.route.equals("account/updatercnmdealer") && r.i("DealerId") == 1002));
        // The stub store now holds 1002 as the DealerId of this user's first dealership.
        assertEquals(1002, Store.number(StandIn.running().store().first("users", "Mobile", "9000000003")
                .getAsJsonArray("Dealerships").get(0).getAsJsonObject(), "DealerId"));
        assertEquals(1002, preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
        // The stored name has no code suffix, unlike the list row.
        assertEquals("Green Field Motors", preferences.getStringFromPreference(Preferences.DEALER_NAME, ""));

        // Passes the finished screen's result back to the OTP screen with the original intent. The
        // flow then continues to the language dialog, whose close button opens the home showing
        // the new dealer's place.
        shadowOf(otp).receiveResult(started, 999, null);
        StandIn.waitFor(() -> StandIn.dialog() != null && StandIn.dialog().findViewById(R.id.lvLanguage) != null);
        StandIn.dialog().findViewById(R.id.llClose).performClick();
        Activity home = StandIn.next();
        assertTrue(home instanceof NewOptionsMenuActivity);
        assertTrue(StandIn.texts(home.getWindow().getDecorView()).contains("Home - Khanna"));
    }
}
