/*
 * Asks the server for a job card receipt PDF, downloads it and offers to open it, as an AsyncTask.
 * onPreExecute shows the loader. doInBackground builds a JSON request from the constructor values
 * and the ids in Preferences, posts it, and on a "$200" reply downloads the URL in Text into a
 * PDFs folder. onPostExecute hides the loader and chooses a dialog from response and pdfFile, so
 * these two fields carry the outcome from the background thread to the UI thread. The activity
 * passed in must still be able to show dialogs when onPostExecute runs.
 */
package com.velmera.swaraj.cdms.activities;

import android.os.AsyncTask;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.webaccess.HttpRequst;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.ServiceMethods;
import com.velmera.swaraj.cdms.webaccess.ServiceURLs;

import org.json.JSONObject;

import java.io.File;

/**
 * Fetches the receipt PDF of a job card stage ("1", "2" or "C" for closed), saves it under
 * Download/Swaraj/PDFs and offers to open it. The job card screens share it; the machinery (FM)
 * job card passes isMachinery true.
 */
public class GetJobCardPDF extends AsyncTask<Void, Void, Void> {

    private final BaseActivity activity;
    private final int jobCardId;
    private final String stage;
    private final boolean isMachinery;
    /**
     * Raw server reply; null or "0" means no usable reply. onPostExecute parses it again to choose
     * its dialog.
     */
    private String response;
    /**
     * Set only when a non-empty download exists on disk; null after any failure, which
     * onPostExecute reports as a failed download.
     */
    private File pdfFile;

    public GetJobCardPDF(BaseActivity activity, int jobCardId, String stage, boolean isMachinery) {
        this.activity = activity;
        this.jobCardId = jobCardId;
        this.stage = stage;
        this.isMachinery = isMachinery;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.showloader(activity.getString(R.string.TXT_MSG_JOBCARD_RECIPT_PDF));
    }

    @Override
    protected Void doInBackground(Void... params) {
        Preferences preferences = new Preferences(activity);
        try {
            JSONObject jobject = new JSONObject();
            jobject.put("JobcardId", jobCardId);
            jobject.put("Stage", stage);
            jobject.put(JsonTags.is_machinery.name(), isMachinery ? "Y" : "N");
            // Any id missing from preferences is sent as 0.
            jobject.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));
            jobject.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
            jobject.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
            jobject.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));
            // Removes every backslash from the serialised JSON, so an escaped "\/" goes out as
            // "/".
            String request = jobject.toString().replace("\\", "");
            LogUtils.errorLog("Request", request);
            response = HttpRequst.getInsatnce().getJsonRegisterResponse(
                    ServiceURLs.getRequestedURL(activity, ServiceMethods.WS_GET_JOBCARD_PDF), request);
            LogUtils.errorLog("Pdf Response", response);

            // "$200" carries the PDF URL in Text; it is downloaded here, off the main thread.
            if (response != null && !"0".equals(response)) {
                JSONObject object = new JSONObject(response);
                if (object.getString("Type").startsWith("$200")) {
                    String url = object.getString("Text");
                    // The saved file is named after the text behind the last "/", e.g. a URL
                    // ending "/docs/JC_12.pdf" saves as JC_12.pdf.
                    String[] parts = url.split("/");
                    File dir = new File(FileUtils.getFileDirectoryPath(activity), "Swaraj/PDFs");
                    // The result of mkdirs is not checked; the existence and size check below
                    // decides whether the download counts.
                    dir.mkdirs();
                    File file = new File(dir, parts[parts.length - 1].trim());
                    BaseActivity.downloadFile(url, file);
                    if (file.exists() && file.length() > 0) {
                        pdfFile = file;
                    }
                }
            }
        } catch (Exception e) {
            // Failures are only logged. If response was already set, onPostExecute still reports
            // from it.
            LogUtils.errorLog("GetJobCardPDF", "" + e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        activity.hideloader();
        String alert = activity.getString(R.string.ALERT);
        String ok = activity.getString(R.string.OK);
        try {
            if (response == null || "0".equals(response)) {
                activity.showCustomDialog(activity, alert, activity.getString(R.string.MSG_NOT_GETTING_RESPONSE), ok, "", "");
                return;
            }
            // The reply is parsed again here; a malformed reply lands in the catch and shows the
            // generic error.
            String type = new JSONObject(response).getString("Type");
            // On "$200" the user is offered to open pdfFile, or told the download failed. "$100"
            // and "$300" show the server's text. Any other Type shows no dialog, but the loader is
            // already hidden.
            if (type.startsWith("$200")) {
                if (pdfFile != null) {
                    activity.showCustomDialogToOpenDownloadedFile(activity, alert, activity.getString(R.string.MSG_PDF_SAVED_ASK_OPEN),
                            activity.getString(R.string.OPEN), activity.getString(R.string.TXT_LATER), pdfFile, "SaveJobCardPdf");
                } else {
                    activity.showCustomDialog(activity, alert, activity.getString(R.string.MSG_PDF_DOWNLOAD_FAILED), ok, "", "");
                }
            } else if (type.startsWith("$100") || type.startsWith("$300")) {
                // The message follows the first "-", e.g. "$100-No data" shows "No data".
                activity.showCustomDialog(activity, alert, type.substring(type.indexOf("-") + 1), ok, "", "");
            }
        } catch (Exception e) {
            activity.showCustomDialog(activity, alert, activity.getString(R.string.MSG_ERROR_OCCURRED), ok, "", "");
        }
    }
}
