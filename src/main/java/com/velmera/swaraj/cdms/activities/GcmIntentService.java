/*
 * Handles push messages queued to this JobIntentService. When a user is stored, each message's
 * allData JSON becomes a saved notification record plus a system notification. The Type field
 * picks one of five branches (1, 2, 3, 4, 0), and each branch runs only for certain role codes
 * from preferences. A branch saves its record through SalesManagerDA, builds a PendingIntent for
 * the screen to open, and posts through showSmallNotification. updateMyActivity then broadcasts a
 * running count so a listening screen can update.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.constants.AppConstants;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.objects.InstallerDO;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.objects.NotificationDo;
import com.velmera.swaraj.cdms.parsers.NotificationInstallParser;
import com.velmera.swaraj.cdms.parsers.NotificationParser;
import com.velmera.swaraj.cdms.utils.BadgeView;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class GcmIntentService extends JobIntentService {

    /**
     * JobIntentService requires every enqueue for this service class to use the same job id.
     */
    private static final int JOB_ID = 1252;
    private Preferences sharePreferences;
    private JSONObject object_message;
    NotificationCompat.Builder builder;
    /**
     * Every notification is posted with this id, so a new one replaces the previous one in the
     * notification shade.
     */
    public static final int NOTIFICATION_ID = 100;
    public ArrayList<NotificationDo> arrNotifications;
    private BadgeView badgeview;
    /**
     * Incremented before each broadcast on this service instance, so the first broadcast from an
     * instance carries 1.
     */
    private int count=0;

    /**
     * Entry point for callers: queues the intent under JOB_ID so that onHandleWork runs it on a
     * background thread.
     */
    public static void enqueueWork(Context context, Intent intent) {
        /**
         * Convenience method for enqueuing work in to this service.
         */

        enqueueWork(context, GcmIntentService.class, JOB_ID, intent);
    }

    /**
     * Runs on a background worker thread for each queued intent; the payload is the JSON string
     * under the allData extra.
     */
    @Override protected void onHandleWork(Intent intent) {
        Bundle extras = intent.getExtras();
        sharePreferences = new Preferences(this);




        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            LogUtils.infoLog("GCMDemo", "Completed work @ " + SystemClock.elapsedRealtime());
            // Post notification of received message.
            if (sharePreferences.getIntFromPreference(Preferences.USER_ID, 0) != 0) {
                // Reached only when a non-zero USER_ID is stored. If none is stored, the
                // preference default of 0 skips posting, but the payload is still logged below.
                sendNotification(extras.getString("allData"));
            }
            LogUtils.infoLog("GCMDemo", "Received: " + (extras.getString("allData")));
        }
    }





    public static String convertStandardJSONString(String data_json) {
        data_json = data_json.replace("\"", "\"");
        return data_json;
    }

    // Put the message into a notification and post it.
    private void sendNotification(String msg) {

        // Null or empty payloads are ignored. Otherwise the JSON is parsed and branched on its
        // integer Type, and a message without Type posts nothing.
        if (msg != null && msg.length() > 0) {
            try {

                object_message = new JSONObject(convertStandardJSONString(msg));

                if (object_message.has("Type")) {
                    if (object_message.getInt("Type") == 1) {


                        // Type 1 is for the SMN and SMGR roles. Details is parsed by
                        // NotificationParser into a LeadsDO, which is passed to
                        // insertNotificationNpcc and also saved through insertNotifications as a
                        // type-1 record keyed by propId. Tapping opens ViewNotificationActivity
                        // with the lead as the object extra.
                        if (sharePreferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.SMN) ||
                                sharePreferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.SMGR)) {

                            NotificationParser npcc = new NotificationParser(object_message.getString("Details"));
                            LeadsDO dobj = (LeadsDO) npcc.getData();
                            new SalesManagerDA().insertNotificationNpcc(dobj);
                            new SalesManagerDA().insertNotifications("" + dobj.propId, dobj.Info, 1, dobj.notificationId);

                            Intent intent = new Intent(getApplicationContext(), ViewNotificationActivity.class);
                            intent.putExtra("object", dobj);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_SINGLE_TOP);

                            // Every branch uses request code 0. FLAG_CANCEL_CURRENT cancels any
                            // earlier matching PendingIntent so the new extras take effect, and an
                            // explicit mutability flag such as FLAG_IMMUTABLE is required on
                            // Android 12 and later.
                            final PendingIntent pending = PendingIntent.getActivity(this, 0,
                                    intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);


                            // This channel id matches the channel that showSmallNotification
                            // creates on Android 8 and later, so the notification can be shown
                            // there.
                            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "ChannalOne");

                            // Points at the raw resource named notification in this app's package,
                            // used as the notification sound.
                            Uri soundUri = Uri.parse("android.resource://" + this.getPackageName() + "/raw/notification");
                            showSmallNotification(builder, "Swaraj CDMS", dobj.Info, pending, soundUri);


                // Tells any receiver of the myMessage broadcast that another notification was
                // posted.
                updateMyActivity(this,++count);

                        }

                    } else if (object_message.getInt("Type") == 2) {

                        // Type 2 is only for the INS role. Details becomes an InstallerDO, saved
                        // through insertNotificationInstallList and as a type-2 record keyed by
                        // NPCCId. Tapping opens InstallerListDetailsActivity with the
                        // InstallationDO extra.
                        if (sharePreferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.INS)) {

                            NotificationInstallParser npcc = new NotificationInstallParser(object_message.getString("Details"));
                            InstallerDO dobj = (InstallerDO) npcc.getData();
                            new SalesManagerDA().insertNotificationInstallList(dobj);
                            new SalesManagerDA().insertNotifications(dobj.NPCCId,dobj.Info,2,dobj.NotificationId);


                            Intent intent = new Intent(getApplicationContext(), InstallerListDetailsActivity.class);

                            intent.putExtra("InstallationDO", dobj);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_SINGLE_TOP);

                            final PendingIntent pending = PendingIntent.getActivity(this, 0,
                                    intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);



                            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "ChannalOne");

                            Uri soundUri = Uri.parse("android.resource://" + this.getPackageName() + "/raw/notification");
                            showSmallNotification(builder, "Swaraj CDMS", dobj.Info, pending, soundUri);

                        updateMyActivity(this,++count);


                        }

                    }else if(object_message.getInt("Type")==3){

                        //{\"Info\":\"Information\",\"EnquiryId\":\"3950\"}

                        if (sharePreferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.SMN) ||
                                sharePreferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.SMGR)) {
                            // Type 3 is for SMN and SMGR. It saves the info as a type-3 record
                            // with an empty notification id and deletes the locally stored record
                            // for that enquiry. Tapping opens OptionsMenuActivity with the extras
                            // type "3" and EnquiryId.
                            JSONObject jsonObject=new JSONObject(object_message.getString("Details"));

                            String Info=jsonObject.getString("Info");
                            String EnquiryId=jsonObject.getString("EnquiryId");


                            new SalesManagerDA().insertNotifications(EnquiryId,Info,3,"");
                            new SalesManagerDA().deleteClosedRecord(EnquiryId);


                          Intent intent = new Intent(getApplicationContext(), OptionsMenuActivity.class);
                           intent.putExtra("type", "3");
                            intent.putExtra("EnquiryId", EnquiryId);

                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_SINGLE_TOP);

                            final PendingIntent pending = PendingIntent.getActivity(this, 0,
                                    intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);



                            Uri soundUri = Uri.parse("android.resource://" + this.getPackageName() + "/raw/notification");
                            showSmallNotification(new NotificationCompat.Builder(this, "ChannalOne"), "Swaraj CDMS", Info, pending, soundUri);

                          updateMyActivity(this,++count);


                        }

                    }else if(object_message.getInt("Type")==4){

                            // Type 4 is only for SMGR. The payload carries no id, so the current
                            // timestamp serves as the record key and is passed on as the EnquiryId
                            // extra with type "4".
                            if (sharePreferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.SMGR)) {
                                JSONObject jsonObject=new JSONObject(object_message.getString("Details"));

                                String Info=jsonObject.getString("Info");
                                String EnquiryId=CalendarUtils.getCurrentTimeStamp();

                                new SalesManagerDA().insertNotifications(EnquiryId,Info,4,"");

                                Intent intent;
                                if(sharePreferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.INS))
                                    intent = new Intent(getApplicationContext(),OptionsInstallerActivity.class);
                                else if(sharePreferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.WMGR))
                                    intent = new Intent(getApplicationContext(),OptionsStoreManagerActivity.class);
                                else if(sharePreferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.SVMGR))
                                    intent = new Intent(getApplicationContext(),OptionsServiceManagerActivity.class);
                                else
                                    intent = new Intent(getApplicationContext(),OptionsMenuActivity.class);
                                intent.putExtra("type", "4");
                                intent.putExtra("EnquiryId", EnquiryId);

                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                        Intent.FLAG_ACTIVITY_SINGLE_TOP);

                                final PendingIntent pending = PendingIntent.getActivity(this, 0,
                                        intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);



                                Uri soundUri = Uri.parse("android.resource://" + this.getPackageName() + "/raw/notification");
                                showSmallNotification(new NotificationCompat.Builder(this, "ChannalOne"), "Swaraj CDMS", Info, pending, soundUri);

                                updateMyActivity(this,++count);


                            }



                    }else if(object_message.getInt("Type")==0){

                        // Type 0 is only for SVMGR. It is saved with the fixed key "0" and the
                        // payload's NotificationId, which is also passed on with type "0".
                        if (sharePreferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.SVMGR)) {
                            JSONObject jsonObject=new JSONObject(object_message.getString("Details"));

                            String Info=jsonObject.getString("Info");
                            String NotificationId=jsonObject.getString("NotificationId");
                            CalendarUtils.getCurrentTimeStamp();


                            new SalesManagerDA().insertNotifications("0",Info,0,NotificationId);


                            Intent intent;
                            if(sharePreferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.INS))
                                intent = new Intent(getApplicationContext(),OptionsInstallerActivity.class);
                            else if(sharePreferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.WMGR))
                                intent = new Intent(getApplicationContext(),OptionsStoreManagerActivity.class);
                            else if(sharePreferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.SVMGR))
                                intent = new Intent(getApplicationContext(),OptionsServiceManagerActivity.class);
                            else
                               intent = new Intent(getApplicationContext(),OptionsMenuActivity.class);

                            intent.putExtra("type", "0");
                            intent.putExtra("NotificationId", NotificationId);

                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_SINGLE_TOP);

                            final PendingIntent pending = PendingIntent.getActivity(this, 0,
                                    intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);



                            Uri soundUri = Uri.parse("android.resource://" + this.getPackageName() + "/raw/notification");
                            showSmallNotification(new NotificationCompat.Builder(this, "ChannalOne"), "Swaraj CDMS", Info, pending, soundUri);

                            updateMyActivity(this,++count);
                        }

                    }
                }


            } catch (
                    Exception e) {
                // A failure stops the message at the step where it happens. Earlier steps, such as
                // saved records, stay done, and later ones, such as posting or broadcasting, are
                // skipped.
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads an image over HTTP and decodes it. The stream is closed and the connection
     * disconnected in finally blocks. An IOException yields null, and so does data that
     * BitmapFactory cannot decode.
     */
    public Bitmap getBitmapFromURL(String strURL) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(strURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            try {
                Bitmap myBitmap = BitmapFactory.decodeStream(input);
                return myBitmap;
            } finally {
                input.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Builds one notification from the given builder with a single-line inbox style, the given
     * sound and tap intent, and auto-cancel on tap, then posts it under NOTIFICATION_ID.
     */
    private void showSmallNotification(NotificationCompat.Builder mBuilder, String title, String message, PendingIntent resultPendingIntent, Uri alarmSound) {

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.addLine(message);
        Notification notification;
        // Android 5.0 and later get the silhouette icon; earlier versions get the full app icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
           notification = mBuilder.setSmallIcon(R.mipmap.app_icon_silhouette).setTicker(title).setWhen(0)
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setContentIntent(resultPendingIntent)
                    .setSound(alarmSound)
                    .setStyle(inboxStyle)
                    .setSmallIcon(R.mipmap.app_icon_silhouette)
                    .setContentText(message)
                    .build();
        }else{
            notification = mBuilder.setSmallIcon(R.mipmap.app_icon).setTicker(title).setWhen(0)
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setContentIntent(resultPendingIntent)
                    .setSound(alarmSound)
                    .setStyle(inboxStyle)
                    .setSmallIcon(R.mipmap.app_icon)
                    .setContentText(message)
                    .build();
        }



        NotificationManager mNotificationManager = (NotificationManager)  getSystemService(NOTIFICATION_SERVICE);
        // From Android 8 a notification is shown only on an existing channel, so the
        // high-importance channel is created here before notify. Creating a channel with an id
        // that already exists does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("ChannalOne", "CDMS Notifications", NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription("Important Notifications");
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.WHITE);
            mChannel.enableVibration(true);
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(mChannel);
            }
        }

        mNotificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" string in the device's default time zone to epoch
     * milliseconds; input that cannot be parsed returns 0.
     */
    public static long getTimeMilliSec(String timeStamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = format.parse(timeStamp);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

     /**
      * Sends a broadcast with the action myMessage, carrying the count in the int extra message,
      * to any receiver registered for that action.
      */
     static void updateMyActivity(Context context, int messageE) {

        Intent intent = new Intent("myMessage");
        //send any data to broadcast by add extras
        intent.putExtra("message", messageE );
        context.sendBroadcast(intent);
    }

}
