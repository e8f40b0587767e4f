/*
 * Drives the app's background entry points under Robolectric without opening a screen first: FCM
 * pushes of each type for each signed-in role, a refreshed token, the repeating upload alarm and
 * the download service. Each test sets up through StandIn (server and sign-in), calls the entry
 * point directly, then checks up to three places: the local database through the data-access
 * classes, the notifications posted to the shadow NotificationManager, and the server's store or
 * received routes. push and tapShown hold the shared steps. Tapping a notification is done by
 * replaying its saved PendingIntent intent through StandIn.start.
 */
package com.velmera.swaraj.cdms.installation;

import static com.velmera.swaraj.cdms.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.FcmBroadcastReceiver;
import com.velmera.swaraj.cdms.activities.GcmIntentService;
import com.velmera.swaraj.cdms.activities.InstallerListDetailsActivity;
import com.velmera.swaraj.cdms.activities.OptionsMenuActivity;
import com.velmera.swaraj.cdms.activities.OptionsServiceManagerActivity;
import com.velmera.swaraj.cdms.activities.ViewNotificationActivity;
import com.velmera.swaraj.cdms.alarm.UploadUserData;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.databaseaccess.DatabaseHelper;
import com.velmera.swaraj.cdms.objects.NotificationDo;
import com.velmera.swaraj.cdms.services.DownloadForegroundService;
import com.velmera.swaraj.cdms.services.FcmInstanceIDService;
import com.velmera.swaraj.cdms.stubserver.StubFiles;
import com.velmera.swaraj.cdms.stubserver.StubServer;
import com.velmera.swaraj.cdms.stubserver.Store;
import com.velmera.swaraj.cdms.stubserver.Who;
import com.velmera.swaraj.cdms.utils.Utilities;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

/** The entry points without a screen: a push, a new FCM token, the daily upload alarm, a background download. */
@RunWith(RobolectricTestRunner.class)
public class NonUiTest {

    /** The message FCM hands to the app's messaging service; then the queued work runs as the system runs it. */
    private static void push(String body) throws Exception {
        // The payload goes through two services in turn: onMessageReceived on the messaging
        // service, then onHandleWork on the work service with the same JSON, so both the receiving
        // and the processing code run within this one call.
        FcmBroadcastReceiver fcm = Robolectric.setupService(FcmBroadcastReceiver.class);
        // The whole JSON travels as the single data entry "body". The sender string only fills the
        // address the RemoteMessage builder requires.
        fcm.onMessageReceived(new RemoteMessage.Builder("cdms@fcm.example").addData("body", body).build());
        GcmIntentService work = Robolectric.setupService(GcmIntentService.class);
        // onHandleWork is not called through a public API, so it is looked up on GcmIntentService
        // itself and made accessible. A NoSuchMethodException here means that class no longer
        // declares it.
        Method handle = GcmIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        // The body is parsed and serialised again through JSONObject before going into the
        // "allData" extra, so a malformed body fails the test here with a JSONException.
        handle.invoke(work, new Intent().putExtra("allData", new JSONObject(body).toString()));
    }

    /**
     * The list is read afresh from the shadow NotificationManager on each call, so a call made
     * after push sees what the push posted. Robolectric gives each test a new application, so
     * notifications from earlier tests never appear.
     */
    private static List<Notification> notifications() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Push type 2 to the installer: stored, shown, and tapping it opens the installation to complete. */
    @Test
    public void installationPushIsStoredShownAndOpens() throws Exception {
        StandIn.server();
        StandIn.signIn(Installs.INS);
        // Details is put as a string, not as a nested object, so the pushed JSON carries the
        // installation as text inside text. Info is what the asserts below expect as both the
        // stored Message and the notification text.
        JSONObject details = new JSONObject().put("InstallId", 6009).put("DeliveryDate", Store.date(0, "dd-MM-yyyy"))
                .put("InstallDate", Store.date(0, "dd-MM-yyyy")).put("Customer", "Baldev Raj").put("Phone", "9876500019")
                .put("MaterialId", 2001).put("ModelImage", "").put("ModelName", "VT-30").put("NotificationId", "77")
                .put("Village", "Kharar").put("District", "Mohali").put("NPCCId", "4999").put("NPCCCode", "NPCC-1001-4999")
                .put("NPCCStatus", "SL124").put("ChasisNo", "VT30CH000999").put("Info", "Install VT-30 for Baldev Raj");
        push(new JSONObject().put("Type", 2).put("Details", details.toString()).toString());

        List<NotificationDo> stored = new SalesManagerDA().getAllNotifications();
        assertTrue(stored.stream().anyMatch(n -> "Install VT-30 for Baldev Raj".equals(n.Message)));
        // Exactly one notification has been posted since this test began.
        assertEquals(1, notifications().size());
        Notification shown = notifications().get(0);
        assertEquals("Install VT-30 for Baldev Raj", shown.extras.getString(Notification.EXTRA_TEXT));

        // The contentIntent's saved Intent is replayed through StandIn.start, and the opened
        // screen must show the pushed customer name in tvCustomerName.
        Activity opened = StandIn.start(shadowOf(shown.contentIntent).getSavedIntent());
        assertTrue(opened instanceof InstallerListDetailsActivity);
        assertEquals("Baldev Raj", ((TextView) opened.findViewById(R.id.tvCustomerName)).getText().toString());
    }

    /** The one stored notification with this message (fails when there is none). */
    private static NotificationDo stored(String message) {
        // The notifications are queried again on each call, so a later call sees changes to
        // isSeen. When several rows share the message, the first in list order is returned.
        return new SalesManagerDA().getAllNotifications().stream().filter(n -> message.equals(n.Message)).findFirst()
                .orElseThrow(() -> new AssertionError("not stored: " + message));
    }

    /** Checks the shown notification's text and taps it: returns the screen it opens. */
    private static Activity tapShown(String message) {
        // This requires a single posted notification, so it fits only after exactly one push in a
        // test.
        assertEquals(1, notifications().size());
        Notification shown = notifications().get(0);
        assertEquals(message, shown.extras.getString(Notification.EXTRA_TEXT));
        return StandIn.start(shadowOf(shown.contentIntent).getSavedIntent());
    }

    /** Type 1 to a salesman: the new lead is stored with its notification; tapping shows the lead. */
    @Test
    public void newLeadPushIsStoredAndOpensTheLead() throws Exception {
        StandIn.server();
        StandIn.signIn("9000000001");
        // ProspectId 4777 must come back twice: as the stored notification's NpccId, in text form,
        // and as the PropId of a tbl_salesman_npcc row.
        JSONObject lead = new JSONObject().put("ProspectId", 4777).put("ProspectCode", "NPCC-1001-4777").put("CustomerName", "Amrik Gill")
                .put("Mobile", "9876504777").put("Status", "Hot").put("TehsilId", 1).put("BlockId", 1).put("PostId", 1).put("Address", "Main road")
                .put("Pincode", "140301").put("Tehsil", "Kharar").put("Block", "Kharar").put("Post", "Kharar").put("DistrictId", 1).put("VillageId", 1)
                .put("Village", "Kharar").put("City", "Mohali").put("ProspectDate", Store.date(0, "dd-MM-yyyy"))
                .put("ExpDeliveryDate", Store.date(10, "dd-MM-yyyy")).put("ModelId", "2001").put("ModelName", "VT-30").put("ModelImage", "")
                .put("NotificationId", "78").put("IsAssigned", "true").put("AssignedBy", "Sales Manager").put("SalesmanId", 1)
                .put("SalesmanName", "Salesman").put("WhatsappNumber", "9876504777").put("LanguageId", "1").put("AudioFile", "")
                .put("CurrentStage", "SL121").put("Info", "New lead Amrik Gill");
        push(new JSONObject().put("Type", 1).put("Details", lead.toString()).toString());

        assertEquals("4777", stored("New lead Amrik Gill").NpccId);
        // The lead table is read directly with SQL, and try-with-resources closes the cursor.
        // moveToFirst returns false and fails the test when no row has PropId 4777.
        try (android.database.Cursor row = DatabaseHelper.openDataBase().rawQuery("SELECT CustomerName FROM tbl_salesman_npcc WHERE PropId = ?", new String[]{"4777"})) {
            assertTrue(row.moveToFirst());
            assertEquals("Amrik Gill", row.getString(0));
        }
        Activity opened = tapShown("New lead Amrik Gill");
        assertTrue(opened instanceof ViewNotificationActivity);
        assertEquals("Amrik Gill", ((TextView) opened.findViewById(R.id.tvSalesmanName)).getText().toString());
    }

    /** Type 3 to a salesman: the closed lead leaves the phone; tapping opens the home, which marks the notice read. */
    @Test
    public void closedLeadPushRemovesTheLead() throws Exception {
        StandIn.server();
        StandIn.signIn("9000000001");
        // The id comes from the local search for Balwinder, so the push names a lead already on
        // the phone. Concatenating with the empty prefix turns the numeric propId into the string
        // sent as EnquiryId.
        String id = "" + new SalesManagerDA().getAllSearchLeads("Balwinder").get(0).propId;
        push(new JSONObject().put("Type", 3).put("Details", new JSONObject().put("Info", "Lead closed").put("EnquiryId", id).toString()).toString());

        // The same search returning nothing shows the lead was removed from local storage.
        assertTrue(new SalesManagerDA().getAllSearchLeads("Balwinder").isEmpty());
        // isSeen goes from 0 to 1 only by opening the home through the tap. The second stored()
        // call reads the row again to see that change.
        assertEquals(0, stored("Lead closed").isSeen);
        assertTrue(tapShown("Lead closed") instanceof OptionsMenuActivity);
        assertEquals(1, stored("Lead closed").isSeen);
    }

    /** Type 4 (information) to a sales manager: stored; tapping opens his home, which marks it read. */
    @Test
    public void infoPushOpensTheSalesManagersHome() throws Exception {
        StandIn.server();
        StandIn.signIn("9000000002");
        // Here Details is a literal JSON string holding only Info.
        push(new JSONObject().put("Type", 4).put("Details", "{\"Info\":\"Target revised\"}").toString());
        assertEquals(0, stored("Target revised").isSeen);
        assertTrue(tapShown("Target revised") instanceof OptionsMenuActivity);
        assertEquals(1, stored("Target revised").isSeen);
    }

    /** Type 0 to a service manager: stored under the server's id; tapping opens the service home, which marks it read. */
    @Test
    public void servicePushOpensTheServiceManagersHome() throws Exception {
        StandIn.server();
        StandIn.signIn("9000000004");
        // NotificationId is sent as the string "55" and must come back as the integer Id 55.
        push(new JSONObject().put("Type", 0).put("Details", "{\"Info\":\"Job card due\",\"NotificationId\":\"55\"}").toString());
        assertEquals(55, stored("Job card due").Id);
        assertTrue(tapShown("Job card due") instanceof OptionsServiceManagerActivity);
        assertEquals(1, stored("Job card due").isSeen);
    }

    /** A push of another role's type (a new lead, type 1) is dropped for the installer: nothing stored or shown. */
    @Test
    public void pushForAnotherRoleIsDropped() throws Exception {
        StandIn.server();
        StandIn.signIn(Installs.INS);
        // Counting before and after, rather than expecting zero, allows for notifications already
        // stored for the signed-in user.
        int before = new SalesManagerDA().getAllNotifications().size();
        push(new JSONObject().put("Type", 1).put("Details", "{\"Info\":\"New lead\"}").toString());
        assertEquals(before, new SalesManagerDA().getAllNotifications().size());
        assertTrue(notifications().isEmpty());
    }

    /** A new FCM token of a signed-in user reaches the server (Account/UpdateDeviceKey). */
    @Test
    public void newTokenIsSentToTheServer() {
        StubServer server = StandIn.server();
        StandIn.signIn(Installs.INS);
        // onNewToken is called directly on the service instance Robolectric set up.
        Robolectric.setupService(FcmInstanceIDService.class).onNewToken("token-i12-new");
        // The user object is fetched once, and waitFor reads its DeviceKey again on each poll
        // until the new token appears. The wait therefore depends on this same JsonObject being
        // updated in the store.
        JsonObject user = Who.byMobile(server.store(), Installs.INS).user;
        waitFor(() -> "token-i12-new".equals(Store.text(user, "DeviceKey")));
    }

    /** The daily alarm set at start fires ReminderReciever, which runs UploadUserData: leads up, then transactions, then masters. */
    @Test
    public void dailyAlarmUploadsThenSyncs() throws Exception {
        StubServer server = StandIn.server();
        StandIn.signIn("9000000001");
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The alarm checked here is already scheduled when sign-in returns, before the test
        // schedules anything, and it must repeat every AlarmManager.INTERVAL_DAY.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The number of requests received so far marks where the upload's own requests begin.
        int served = server.received().size();

        // Firing the alarm's PendingIntent must start UploadUserData, which is then read back as
        // the next started service.
        alarm.operation.send();
        waitFor(() -> true);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(UploadUserData.class.getName(), started.getComponent().getClassName());
        // create() runs only onCreate, so onHandleIntent is invoked by reflection with the started
        // intent, and the upload runs on the test thread.
        UploadUserData service = Robolectric.buildService(UploadUserData.class, started).create().get();
        Method handle = UploadUserData.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, started);

        // The home's own version check may still be on its way: only the upload's routes count here.
        List<String> routes = server.received().subList(served, server.received().size()).stream().map(r -> r.route)
                .filter(route -> !route.equals("account/versioncheck")).collect(Collectors.toList());
        // Order matters. Say 4 requests came before the alarm, then versioncheck,
        // presales/newprospect, sync/transactions and sync/masters_new. subList(4, 8) keeps the
        // last four, the filter drops versioncheck, and exactly these three remain in this order.
        assertEquals(List.of("presales/newprospect", "sync/transactions", "sync/masters_new"), routes);
        // After the sync, local storage must give lead 5008 the status SL81.
        assertEquals("SL81", new SalesmanDA().getMyLead(5008).npccStatus);
        // After the upload, the next scheduled alarm is still a daily repeat.
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.getNextScheduledAlarm().getIntervalMs());
    }

    /** An accepted daily upload whose turn is the upload time sets the alarm at that time (14:00), not an hour later each time. */
    @Test
    public void theUploadAlarmKeepsItsTimeOfDay() throws Exception {
        // There is no StandIn.server() call here: only the alarm's trigger time is checked, not
        // any requests.
        StandIn.signIn("9000000001");
        Application app = RuntimeEnvironment.getApplication();
        // ALARM_ID is saved as 2 before the upload runs, and the hour asserted below is the result
        // for that value.
        new Preferences(app).saveIntInPreference(Preferences.ALARM_ID, 2);
        UploadUserData service = Robolectric.buildService(UploadUserData.class).create().get();
        Method handle = UploadUserData.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        // As in the daily test, create() does not run onHandleIntent, so it is invoked by
        // reflection, here with an empty Intent.
        handle.invoke(service, new Intent());

        Calendar at = Calendar.getInstance();
        // Calendar.getInstance uses the default time zone, so the trigger time is read as a local
        // hour, and 14 means the alarm stayed at 14:00.
        at.setTimeInMillis(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().getTriggerAtMs());
        assertEquals(14, at.get(Calendar.HOUR_OF_DAY));
    }

    /** A background download saves the stand-in's file in Downloads and offers to open it. */
    @Test
    public void downloadIsSavedAndOffered() throws Exception {
        StubServer server = StandIn.server();
        Installs.storage();
        Application app = RuntimeEnvironment.getApplication();
        // publish returns the URL under which the named file is served, and that URL is the one
        // the download is given.
        String url = server.files().publish("installation-6001.pdf", StubFiles.pdf(List.of("Installation 6001", "Kuldeep Singh")));
        Utilities.getInstance(app).downloadInForegroundService(app, url, "PDF");
        // The started intent is used to build the download service, and startCommand(0, 1) calls
        // onStartCommand with flags 0 and start id 1.
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(DownloadForegroundService.class, started).create().startCommand(0, 1);
        // The test polls until any posted notification carries an ACTION_VIEW content intent,
        // which is the one that offers to open the file.
        waitFor(() -> notifications().stream().anyMatch(n -> n.contentIntent != null
                && Intent.ACTION_VIEW.equals(shadowOf(n.contentIntent).getSavedIntent().getAction())));
        // The last posted notification is taken as the finished one. Its intent must type the data
        // as application/pdf and set the read-URI grant flag, which the bitwise AND checks.
        Notification done = notifications().get(notifications().size() - 1);
        Intent open = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals("application/pdf", open.getType());
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // File.length is also 0 for a missing file, so this one check catches both a missing file
        // and an empty one in the public Downloads folder.
        assertTrue(new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS), "installation-6001.pdf").length() > 0);
    }

    /** The system restarts the sticky download service without an intent: it stops instead of crashing. */
    @Test
    public void downloadServiceRestartedWithoutAnIntentStops() {
        DownloadForegroundService service = Robolectric.buildService(DownloadForegroundService.class).create().get();
        // Calling with a null intent and start id 2 mimics the restart. START_NOT_STICKY tells the
        // system not to recreate the service after it is killed, and the shadow records that the
        // service stopped itself.
        assertEquals(android.app.Service.START_NOT_STICKY, service.onStartCommand(null, 0, 2));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
