/*
 * Downloads one file over HTTP into a folder chosen by type, shows a horizontal progress dialog
 * while it runs, and then reports the outcome through BaseActivity dialogs. The constructor takes
 * the file name from the last URL segment and starts the inner AsyncTask at once, so it has to be
 * created on the UI thread with an Activity context. onPreExecute shows the dialog, doInBackground
 * streams the response to disk and publishes percentages, onProgressUpdate moves the bar, and
 * onPostExecute dismisses the dialog and picks a message. The outer fields pDialog, type,
 * totalSize and downloadedSize are the state these steps share.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.constants.FileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask {
    private Context context;
    private String downloadUrl, downloadFileName = "", type;
    private static final String TAG = "Download Task";
    Dialog dialog;
    int downloadedSize = 0;
    int totalSize = 0;
    ProgressBar pb;
    ProgressDialog pDialog;
    int previousPercentage = 0;
    private String filePath = "";
    private boolean isMinus = false;

    public DownloadTask(Context context, String downloadUrl, String type) {
        this.context = context;
        this.downloadUrl = downloadUrl;
        this.type = type;

        // Splits on "/" and keeps the last piece, so "files/docs/report.pdf" gives
        // ["files","docs","report.pdf"] and the name "report.pdf". String.split drops trailing
        // empty strings, so a URL ending in "/" yields the segment before that slash rather than
        // an empty name.
        downloadFileName = downloadUrl.split("/")[downloadUrl.split("/").length - 1];
        Log.e(TAG, downloadFileName);
        // AsyncTask.execute runs onPreExecute on the calling thread, so the progress dialog
        // appears during construction. An AsyncTask instance can run only once, which makes each
        // DownloadTask a single download.
        new DownloadingTask().execute();
    }

    void showProgress() {
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Downloading file. Please wait...");
        pDialog.setIndeterminate(false);
        // The maximum of 100 matches the whole-percent values published from doInBackground, so
        // setProgress receives numbers from 0 to 100.
        pDialog.setMax(100);
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The dialog is not cancelable, so the user cannot back out of it, and only onPostExecute
        // dismisses it.
        pDialog.setCancelable(false);

        pDialog.show();
    }

    private class DownloadingTask extends AsyncTask<Void, Integer, Void> {

        /**
         * Both fields are written on the worker thread and read in onPostExecute, which AsyncTask
         * runs after doInBackground returns.
         */
        File apkStorage = null;
        File outputFile = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        /**
         * A non-null outputFile means success, because any exception in doInBackground resets it
         * to null and a status other than OK returns before it is set. Only "vid" and "bro"
         * (case-insensitive) get a message; any other type just closes the dialog. context must
         * be a BaseActivity for the casts.
         */
        @Override
        protected void onPostExecute(Void result) {
            try {
                if (outputFile != null) {
                    pDialog.dismiss();
                    if (type != null && type.equalsIgnoreCase("vid"))
                        ((BaseActivity) context).showCustomDialog(context, context.getResources().getString(R.string.text_Alert), context.getString(R.string.MSG_VIDEO_SAVED_FOLDER), context.getResources().getString(R.string.text_Ok), "", "");
                    else if (type != null && type.equalsIgnoreCase("bro"))

                        ((BaseActivity) context).showCustomDialogToOpenDownloadedFile(context, context.getResources().getString(R.string.text_Alert), "PDF saved in Download/" + "Northfield" + "/Brochures folder. Would you like to open it now?", "Open", "Later", outputFile, "BrochuresPDFF");
                } else {
                    pDialog.dismiss();
                    if (type != null && type.equalsIgnoreCase("vid"))
                        ((BaseActivity) context).showCustomDialog(context, context.getResources().getString(R.string.text_Alert), "Error in downloading video", context.getResources().getString(R.string.text_Ok), "", "");
                    else if (type != null && type.equalsIgnoreCase("bro"))
                        ((BaseActivity) context).showCustomDialog(context, context.getResources().getString(R.string.text_Alert), "Error in downloading brochure", context.getResources().getString(R.string.text_Ok), "", "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            pDialog.setProgress(values[0]);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                URL url = new URL(downloadUrl);//Create Download URl
                HttpURLConnection c = (HttpURLConnection) url.openConnection();//Open Url Connection
                // Asking for an uncompressed body keeps getContentLength equal to the number of
                // bytes read below, and the percentage math relies on that.
                c.setRequestProperty("Accept-Encoding", "identity");
                c.setRequestMethod("GET");//Set Request Method to "GET" since we are getting data

                c.connect();//connect the URL Connection

                //getting file length
                totalSize = c.getContentLength();

                //If Connection response is not OK then show Logs and save nothing
                if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // For example, a 404 logs "Server returned HTTP 404 Not Found" and returns
                    // with outputFile still null.
                    Log.e(TAG, "Server returned HTTP " + c.getResponseCode()
                            + " " + c.getResponseMessage());
                    return null;
                }

                if (new CheckForSDCard().isSDCardPresent()) {
                    // The type picks the subfolder under FileUtils.getFileDirectoryPath, compared
                    // ignoring case: "vid" goes to Northfield/Videos and "bro" goes to
                    // Northfield/Brochures.
                    if (type != null && type.equalsIgnoreCase("vid"))
                        apkStorage = new File(FileUtils.getFileDirectoryPath(context) + "/Northfield/Videos");
                    else if (type != null && type.equalsIgnoreCase("bro"))
                        apkStorage = new File(FileUtils.getFileDirectoryPath(context) + "/Northfield/Brochures");
                } else {
                    Toast.makeText(context, "Oops!! There is no SD Card.", Toast.LENGTH_SHORT).show();
                }

                //If directory is not present create it
                if (!apkStorage.exists()) {
                    // mkdirs also creates any missing parent folders, and a failure is only logged
                    // here.
                    boolean mkdirs = apkStorage.mkdirs();
                    if (mkdirs)
                        Log.e(TAG, "Directory Created.");
                    else
                        Log.e(TAG, "Directory not Created.");

                }

                outputFile = new File(apkStorage, downloadFileName);//Create Output file in Main File

                filePath = outputFile.getAbsolutePath();

                //Create New File if not present
                if (!outputFile.exists()) {
                    boolean newFile = outputFile.createNewFile();
                    if (newFile)
                        Log.e(TAG, "File Created");
                    else
                        Log.e(TAG, "File not Created");

                }

                // try-with-resources closes both streams even when a read or write throws.
                // FileOutputStream truncates an existing file of the same name, so a repeat
                // download overwrites it.
                try (FileOutputStream fos = new FileOutputStream(outputFile);//Get OutputStream for NewFile Location

                     InputStream is = new BufferedInputStream(c.getInputStream(), 8192)) {//Get InputStream for connection

                    byte[] buffer = new byte[4096];//Read buffer
                    int len1;//init length
                    downloadedSize = 0;
                    // read returns -1 at end of stream. Each chunk holds at most 4096 bytes, and
                    // only the len1 bytes actually read are written.
                    while ((len1 = is.read(buffer)) != -1) {
                        downloadedSize += len1;

                        // The 100L makes the multiplication long so large files don't overflow
                        // int: 30,000,000 bytes times 100 is 3,000,000,000, which is above
                        // Integer.MAX_VALUE. With 2,048 of 8,192 bytes read, 2048*100/8192
                        // publishes 25.
                        publishProgress((int) (downloadedSize * 100L / totalSize));
                        fos.write(buffer, 0, len1);//Write new file

                    }
                }

            } catch (final Exception e) {
                e.printStackTrace();

                outputFile = null;
                Log.e(TAG, "Download Error Exception " + e.getMessage());
            }

            return null;
        }
    }

    public class CheckForSDCard {
        //Check If SD Card is present or not method
        public boolean isSDCardPresent() {
            // Only MEDIA_MOUNTED counts as present, so storage that is mounted read-only or
            // removed returns false.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                return true;
            }
            return false;
        }
    }
}
