/*
 * Checks the data pull that follows an OTP sign-in, and the daily re-sync run by UploadUserData.
 * The checks cover the order of the sync routes the server received, the models, leads and
 * notifications that land in the local database, and the stored sync times. Two tests break server
 * data after the OTP step, one by dropping a lead's Village and one by dropping the masters'
 * Villages section. Both expect an alert instead of the language list, and an empty sync time. The
 * daily test first stores a known sync time, so an unchanged value shows the partial reply was not
 * recorded.
 */
package com.velmera.swaraj.cdms.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.alarm.UploadUserData;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.objects.InstModelDO;
import com.velmera.swaraj.cdms.objects.NotificationDo;
import com.velmera.swaraj.cdms.stubserver.Req;
import com.velmera.swaraj.cdms.stubserver.Store;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.List;
import java.util.stream.Collectors;

/** After the OTP the masters, then the transactions come down into the local database. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    @Test
    public void theLoginSyncFillsTheDatabaseWithMastersAndTheUsersTransactions() {
        StandIn.signIn("9000000001");

        List<String> routes = StandIn.running().received().stream().map(r -> r.route).collect(Collectors.toList());
        // Masters must be requested before transactions; on failure, the message prints every
        // route received, in order.
        assertTrue(routes.toString(), routes.indexOf("sync/masters_new") < routes.indexOf("sync/transactions"));
        assertTrue(new SalesmanDA().getAllModels().stream().map(m -> m.ModelName).anyMatch("VT-30"::equals));
        // The expected count comes from the server's own prospects for salesman 501 at dealer
        // 1001. The local query must therefore return exactly that set, neither more nor fewer.
        long ownLeads = StandIn.running().store().where("prospects", "SalesmanId", 501).stream()
                .filter(p -> Store.number(p, "DealerId") == 1001).count();
        assertTrue(ownLeads > 0);
        assertEquals(ownLeads, new SalesmanDA().getMyLeads(501).size());
        List<NotificationDo> notifications = new SalesManagerDA().getAllNotifications();
        assertTrue(notifications.stream().anyMatch(n -> n.Message.contains("was assigned to you by Meena Sharma")));
        // A non-empty SYNC_DATE_TIME shows the login sync finished and was recorded.
        assertFalse(new Preferences(RuntimeEnvironment.getApplication()).getStringFromPreference("SYNC_DATE_TIME", "").isEmpty());
    }

    @Test
    public void anUnreadNotificationWithoutAReadTimeStillComesDown() {
        // Strips ReadTime from every unread notification on the server before login, so the reply
        // carries no read time for them.
        StandIn.server().store().where("notifications", "IsRead", "N").forEach(n -> n.remove("ReadTime"));
        StandIn.logIn("9000000001");

        List<NotificationDo> notifications = new SalesManagerDA().getAllNotifications();
        assertTrue(notifications.stream().anyMatch(n -> n.Message.contains("was assigned to you by Meena Sharma")));
    }

    /** The daily re-sync (UploadUserData) of a reply it cannot read in full leaves the sync time, so the rest comes next time. */
    @Test
    public void aDailySyncWithAnUnreadableLeadKeepsTheLastSyncTime() throws Exception {
        StandIn.signIn("9000000001");
        Preferences preferences = new Preferences(RuntimeEnvironment.getApplication());
        // A fixed past time is stored so that any overwrite by the service would show up as a
        // different string.
        preferences.saveStringInPreference(Preferences.LAST_SYNC_TIME, "2020-01-01 00:00:00");
        // Lead 5008 loses its Village field on the server after sign-in, so the next sync reply
        // has a lead the app cannot read in full.
        StandIn.running().store().first("prospects", "ProspectId", 5008).remove("Village");

        UploadUserData service = Robolectric.buildService(UploadUserData.class).create().get();
        // onHandleIntent is protected in IntentService, so reflection opens it. It is then called
        // on the created service with an empty intent, which runs the sync in the test's own
        // thread before the assertion.
        Method handle = UploadUserData.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, new Intent());

        assertEquals("2020-01-01 00:00:00", preferences.getStringFromPreference(Preferences.LAST_SYNC_TIME, ""));
    }

    /** A login sync whose reply has a lead it cannot read is refused with an alert, not taken in part as the whole sync. */
    @Test
    public void aLoginSyncWithAnUnreadableLeadIsRefusedNotTakenInPart() {
        StandIn.submitOtp("9000000001");
        // Lead 5008 is broken only after the OTP step, so the break reaches the sync that follows
        // it.
        StandIn.running().store().first("prospects", "ProspectId", 5008).remove("Village");

        // Waits for a dialog showing either the alert's tvDesc or the language list, so the wait
        // ends on whichever outcome appears.
        StandIn.waitFor(() -> StandIn.dialog() != null
                && (StandIn.dialog().findViewById(R.id.tvDesc) != null || StandIn.dialog().findViewById(R.id.lvLanguage) != null));
        // No language list means the flow stopped at the alert instead of going on as after a
        // finished sync.
        assertNull(StandIn.dialog().findViewById(R.id.lvLanguage));
        // An empty last sync time shows that nothing of the partial reply was recorded as a
        // completed sync.
        assertEquals("", new Preferences(RuntimeEnvironment.getApplication()).getStringFromPreference(Preferences.LAST_SYNC_TIME, ""));
    }

    /** A login sync whose masters lack a section the app reads is refused with an alert, not taken in part. */
    @Test
    public void aLoginSyncWithMastersMissingASectionIsRefusedNotTakenInPart() {
        StandIn.submitOtp("9000000001");
        // The masters document loses its whole Villages section, which the app reads during the
        // login sync.
        StandIn.running().store().doc("masters").remove("Villages");

        StandIn.waitFor(() -> StandIn.dialog() != null
                && (StandIn.dialog().findViewById(R.id.tvDesc) != null || StandIn.dialog().findViewById(R.id.lvLanguage) != null));
        assertNull(StandIn.dialog().findViewById(R.id.lvLanguage));
        // This case checks SYNC_DATE_TIME, the key the successful login sync in the first test
        // leaves non-empty.
        assertEquals("", new Preferences(RuntimeEnvironment.getApplication()).getStringFromPreference("SYNC_DATE_TIME", ""));
    }
}
