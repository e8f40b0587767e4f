/*
 * Downloads one file for each start request and reports it to the user in three places: a
 * notification, a toast and a local broadcast. onStartCommand reads the URL and type extras and
 * takes the file name from the URL's last path segment. It then starts a DownloadingTask, which
 * copies those values at construction, and promotes the service to the foreground with a progress
 * notification. doInBackground streams the HTTP body into the Downloads folder. onPostExecute
 * builds a view intent for the saved file, stops the service if no later start is pending, and
 * replaces the progress notification with an open-file one. If a preference marks the app as open,
 * it also sends a local broadcast.
 */
package com.velmera.swaraj.cdms.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.utils.Utilities;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Foreground service that downloads one file from the start intent's URL into the public Downloads
 * folder, then swaps the progress notification for one that opens the file. The fields hold the
 * latest start request; each download task keeps its own copy of them.
 */
public class DownloadForegroundService extends Service {

    static final String TAG = "Download Task";
    /**
     * The progress notification, the open-file notification and the cancel in clearNotification
     * all use this one ID, so each new notification replaces the last.
     */
    private static final int NOTIFICATION_ID = 121;
    /**
     * onStartCommand overwrites these on every start. downloadFileName keeps the leading slash: a
     * URL ending in /files/report.xls yields "/report.xls".
     */
    String downloadUrl = "", downloadFileName = "", from = "";
    /**
     * The Downloads directory path, with no trailing separator, so appending a file name that
     * starts with a slash forms a full path.
     */
    private String path = "";
    Utilities utils;

    @Override
    public void onCreate() {
        super.onCreate();
        utils = Utilities.getInstance(this);
        Toast.makeText(DownloadForegroundService.this, this.getString(R.string.DOWNLOADING), Toast.LENGTH_SHORT).show();
    }

    /**
     * A null intent means progress mode: an indeterminate bar, a tap opens BaseActivity, and
     * startForeground is called. A non-null intent means finished mode: a tap fires that intent
     * and the notification cancels itself. In both modes the title comes from the downloadFileName
     * field.
     */
    private void showNotification(Intent intent) {
        String NOTIFICATION_CHANNEL_ID = "data_channels";
        // Notification channels exist only on API 26 and later; creating a channel with an ID that
        // already exists does not reset its importance.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Data Files", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("Receiving data files");

            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.WHITE);
            notificationChannel.enableVibration(true);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(DownloadForegroundService.this, NOTIFICATION_CHANNEL_ID);
        notificationBuilder.setSmallIcon(R.drawable.ic_export);

        if (intent != null) {
            // FLAG_IMMUTABLE is required for PendingIntents when targeting API 31 and later.
            PendingIntent pendingIntent = PendingIntent.getActivity(DownloadForegroundService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notificationBuilder.setContentIntent(pendingIntent);
            notificationBuilder.setContentText(getString(R.string.TAP_TO_OPEN_FILE));
            notificationBuilder.build().flags |= 16;
            notificationBuilder.setAutoCancel(true);
        } else {
            Intent aIntent = new Intent(DownloadForegroundService.this, BaseActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(DownloadForegroundService.this, 0, aIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notificationBuilder.setContentIntent(pendingIntent);
            notificationBuilder.setProgress(0, 0, true);
            notificationBuilder.setContentText(getString(R.string.DOWNLOADING_FILE));
        }

        // Strip the leading '/' taken from the URL
        if (downloadFileName.length() > 2)
            notificationBuilder.setContentTitle(downloadFileName.substring(1, downloadFileName.length()));
        else notificationBuilder.setContentTitle(downloadFileName);

        // Only progress mode enters the foreground; the finished notification is posted through
        // notify under the same ID.
        if (intent == null) startForeground(NOTIFICATION_ID, notificationBuilder.build());
        else ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notificationBuilder.build());
    }

    /**
     * Used on the failure paths to remove whichever notification currently holds NOTIFICATION_ID.
     */
    private void clearNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Toast.makeText(DownloadForegroundService.this, "Downloading...", Toast.LENGTH_SHORT).show();

        // A START_STICKY service restarted by the system receives a null intent, so that start is
        // stopped without downloading anything.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        downloadUrl = intent.getStringExtra(Extras.EXCEL_URL.name());
        from = intent.getStringExtra(Extras.TYPE.name());
        try {
            // If the URL has no slash, lastIndexOf gives -1 and substring throws. The exception is
            // caught and downloadFileName keeps its previous value.
            downloadFileName = downloadUrl.substring(downloadUrl.lastIndexOf('/'), downloadUrl.length());//Create file name by picking download file name from URL
        } catch (Exception e) {
            e.printStackTrace();
        }
        path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();

        // The task is built before showNotification so that its snapshot holds this request's
        // values. The default AsyncTask executor runs tasks one at a time, so several starts
        // download in sequence.
        new DownloadingTask(startId).execute();
        showNotification(null);
        return START_STICKY;
    }

    /**
     * The field initializers copy the outer fields when the task is constructed, so later start
     * requests cannot change this task's URL, name, type or path.
     */
    private class DownloadingTask extends AsyncTask<Void, Void, Boolean> {
        File apkStorage = null;
        File outputFile = null;
        final int taskStartId;
        final String taskUrl = downloadUrl, taskFileName = downloadFileName, taskFrom = from, taskPath = path;

        DownloadingTask(int startId) {
            taskStartId = startId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            try {
                // success is false only when doInBackground caught an exception, and that path
                // also nulls outputFile, so execution then falls into the else branch below.
                if (!success) {
                    Toast.makeText(DownloadForegroundService.this, "Downloaded Failure", Toast.LENGTH_LONG).show();
                    stopSelf(taskStartId);
                    clearNotification();
                }

                if (outputFile != null) {
                    Uri uri;
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        // For example, "/storage/emulated/0/Download" plus "/report.xls" gives the
                        // full file path.
                        File exportFile =  new File(taskPath + taskFileName);
                        uri = FileProvider.getUriForFile(DownloadForegroundService.this, DownloadForegroundService.this.getPackageName() + ".provider", exportFile);
                    } else {
                        uri = Uri.fromFile(new File(taskPath + taskFileName));
                    }

                    Intent intentOpenFile = new Intent(Intent.ACTION_VIEW);

                    // A MIME type and URI are set only for the EXCEL and PDF types; for any other
                    // type the intent carries no data. A null taskFrom throws here and is handled
                    // by the catch below.
                    if (taskFrom.equalsIgnoreCase(Extras.EXCEL.name())) {

                        intentOpenFile.setDataAndType(uri, "application/vnd.ms-excel");
                    } else if (taskFrom.equalsIgnoreCase(Extras.PDF.name())) {

                        intentOpenFile.setDataAndType(uri, "application/pdf");
                    }
                    // FLAG_GRANT_READ_URI_PERMISSION lets the receiving viewer read the content
                    // URI.
                    intentOpenFile.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // stopForeground(true) must come before showNotification so the removal does
                    // not take the new open-file notification with it. The service stops only when
                    // this task's start is the latest, and stopSelf does not end this callback.
                    if (DownloadForegroundService.this.stopSelfResult(taskStartId))
                        DownloadForegroundService.this.stopForeground(true);
                    // A newer start may have changed the field that showNotification reads for the
                    // title, so it is restored from this task's copy.
                    downloadFileName = taskFileName;
                    showNotification(intentOpenFile);

                    // Receivers of "EXCEL_FILE_DOWNLOAD_RECEIVER" get the type, the full file path
                    // and a flag marking the service as the sender.
                    boolean isAppOpen = new Preferences(DownloadForegroundService.this).getbooleanFromPreference(Preferences.IS_APP_OPEN, false);

                    if (isAppOpen) {
                        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(DownloadForegroundService.this);
                        Intent localBroadCastIntent = new Intent("EXCEL_FILE_DOWNLOAD_RECEIVER");
                        localBroadCastIntent.putExtra(Extras.TYPE.name(), taskFrom);
                        localBroadCastIntent.putExtra(Extras.PATH.name(), taskPath + taskFileName);
                        localBroadCastIntent.putExtra(Extras.IS_FROM_SERVICE.name(), true);
                        localBroadcastManager.sendBroadcast(localBroadCastIntent);
                    }
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 3000);

                    Log.e(TAG, "Download Failed");
                }
            } catch (Exception e) {
                e.printStackTrace();
                clearNotification();
                Toast.makeText(DownloadForegroundService.this, "Unable to download", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 3000);

                Log.e(TAG, "Download Failed with Exception - " + e.getLocalizedMessage());
            }
            super.onPostExecute(success);
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            // Returns true only when the whole body has been copied without an exception.
            Boolean flag = false;
            HttpURLConnection c = null;

            try {
                URL url = new URL(taskUrl);
                c = (HttpURLConnection) url.openConnection();
                c.setRequestMethod("GET");
                c.connect();

                // A non-200 status is only logged. For 4xx and 5xx responses, getInputStream below
                // throws, which sends execution to the catch.
                if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Log.e(TAG, "Server returned HTTP " + c.getResponseCode()
                            + " " + c.getResponseMessage());
                }

                apkStorage = Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                // File(parent, child) joins a child that starts with a slash under the parent, so
                // this is the same file as taskPath + taskFileName.
                outputFile = new File(apkStorage, taskFileName);
                // FileOutputStream truncates an existing file, so a second download with the same
                // name overwrites the first.
                if (!outputFile.exists()) {
                    outputFile.createNewFile();
                    Log.e(TAG, "File Created");
                }

                // Try-with-resources closes both streams even if the copy fails. The 1 KB buffer
                // is written out until read returns -1.
                try (FileOutputStream fos = new FileOutputStream(outputFile);
                     InputStream is = c.getInputStream()) {

                    byte[] buffer = new byte[1024];
                    int len1 = 0;
                    while ((len1 = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len1);
                    }
                }
                flag = true;
            } catch (Exception e) {
                e.printStackTrace();
                // A null outputFile tells onPostExecute that no file is available to open.
                outputFile = null;
                flag = false;
                Log.e(TAG, "Download Error Exception " + e.getMessage());
            } finally {
                // The connection is released whether the download succeeded or failed.
                if (c != null) c.disconnect();
            }


            return flag;
        }

        /**
         * Reports whether external storage is currently in the MEDIA_MOUNTED state.
         */
        public class CheckForSDCard {
            public boolean isSDCardPresent() {
                return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            }
        }
    }
}
