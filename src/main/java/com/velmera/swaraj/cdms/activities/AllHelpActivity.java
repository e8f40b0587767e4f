/*
 * Shows the help documents available for the user's role as a language list, and opens
 * WarrantyHelpDetailActivity for the tapped row. initialize starts DataRetreiver, which posts the
 * stored role code to the WS_GET_REGIONAL_LANG service off the main thread and keeps the raw reply
 * in the response field. Back on the main thread, the task parses that reply into warrantyHelpDOS
 * and attaches a WarrantyAdapter. DownloadFile saves a PDF from a URL into a Swaraj/PDFs folder
 * and reports it with a dialog whose OK button closes the screen.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.WarrantyAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.objects.InstModelDO;
import com.velmera.swaraj.cdms.objects.Language;
import com.velmera.swaraj.cdms.objects.WarrantyHelpDO;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.webaccess.HttpRequst;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.ServiceMethods;
import com.velmera.swaraj.cdms.webaccess.ServiceURLs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllHelpActivity extends BaseActivity {


    private String type = "";
    private ArrayList<InstModelDO> arrModels = new ArrayList<InstModelDO>();
    private InstModelDO instModelDO;
    private CommonBL commonBL;
    private int pos = -1;

    private ArrayList<Language> arrLanguages = new ArrayList<Language>();

    private LinearLayout llWarranty;
    private ListView lvLanguages;
    private TextView tvNodata;
    private Preferences preferences;
    /**
     * Items parsed from the service reply; list rows map to them by position.
     */
    ArrayList<WarrantyHelpDO> warrantyHelpDOS;
    WarrantyAdapter adapter;
    /**
     * Raw reply body, later overwritten with the "Text" payload or an error message; it stays ""
     * if no request was made.
     */
    String response = "";
    String pdfUrl = "";
    String filename = "";


    /**
     * Sets the arrow header and its title, hides the floating menu and notification icon, disables
     * the drawer, inflates the list layout into llBaseMiddle and starts the fetch.
     */
    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.
                text_sellan));
        llFloatingMenu.setVisibility(View.GONE);
        ivNotification.setVisibility(View.GONE);
        warrantyHelpDOS = new ArrayList<>();

        setDrawerEnabled(false);

        llWarranty = (LinearLayout) inflater.inflate(R.layout.activity_warranty_help, null);

        lvLanguages = (ListView) llWarranty.findViewById(R.id.lvLanguages);

        tvNodata = (TextView) llWarranty.findViewById(R.id.tvNodata);

        commonBL = new CommonBL(this, this);
        preferences = new Preferences(this);

        // The task's onPreExecute runs here on the main thread, so the loader or no-internet
        // dialog appears before the item click listener is set.
        new DataRetreiver().execute();

        lvLanguages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row position indexes warrantyHelpDOS directly, the same list given to the
                // adapter, and the "from" extra marks the caller as allHelp.
                Intent intent = new Intent(AllHelpActivity.this, WarrantyHelpDetailActivity.class);
                intent.putExtra("PDFUrl", warrantyHelpDOS.get(i).getPdfURL());
                intent.putExtra("VideoUrl", warrantyHelpDOS.get(i).getVideoURL());

                intent.putExtra("from", Extras.allHelp.name());

                startActivity(intent);
            }
        });
        llBaseMiddle.addView(llWarranty, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // warrantyHelpDOS is filled in onPostExecute, which runs on the main thread only after
        // this method returns; the adapter is attached there.
        if (warrantyHelpDOS != null && warrantyHelpDOS.size() > 0) {
            adapter = new WarrantyAdapter(AllHelpActivity.this, warrantyHelpDOS);
            lvLanguages.setAdapter(adapter);
        }

    }

    class DataRetreiver extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // When offline, the no-internet dialog is shown instead of the loader, and
            // doInBackground also skips the request.
            if (!NetworkUtility.isNetworkConnectionAvailable(AllHelpActivity.this)) {
                showNoInternetDialog();
            } else {
                showloader(getString(R.string.LOADER_MSG_GETTING_LIST));
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // An unset role code is sent as "" in the {"RoleCode": ...} body.
            String roleCode = preferences.getStringFromPreference(Preferences.ROLE_CODE,"");
            JSONObject object = new JSONObject();
            try {
                object.put("RoleCode",roleCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Without a request, response keeps its earlier value ("" on the first run), so
            // onPostExecute fails to parse it and shows the not-getting-response alert.
            if (NetworkUtility.isNetworkConnectionAvailable(AllHelpActivity.this)) {
                response = HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs.getRequestedURL(AllHelpActivity.this, ServiceMethods.WS_GET_REGIONAL_LANG),
                        object.toString());
            }

            LogUtils.infoLog("Help URL",ServiceURLs.getRequestedURL(AllHelpActivity.this, ServiceMethods.WS_GET_REGIONAL_LANG));
            LogUtils.infoLog("REQUEST", object.toString());
            LogUtils.infoLog("RESPONSE", object.toString());

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            hideloader();
            try {
                JSONObject resultObject = new JSONObject(response);
                // Type starts with a code. $200 carries a JSON array of languages as a string in
                // Text, while $100 and $300 carry a message after the first dash of Type. For
                // "$100-No help", "No help" is shown. A Type with no dash is shown whole, because
                // indexOf gives -1 and substring starts at 0.
                if (resultObject.getString("Type").startsWith("$200")) {
                    response = resultObject.getString("Text");

                    JSONArray jsonArray = new JSONArray(response);
                    // An empty array leaves earlier items in place instead of clearing them.
                    if (jsonArray.length() > 0) {
                        warrantyHelpDOS.clear();
                    }

                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each item needs VideoURL, PdfURL, LanguageName and LanguageId. A missing
                        // key throws: items added so far stay in the list, no adapter is set, and
                        // the catch shows the generic alert.
                        JSONObject languageJSONObj = jsonArray.getJSONObject(i);
                        WarrantyHelpDO warrantyHelpDO = new WarrantyHelpDO();
                        warrantyHelpDO.setSelect(false);
                        warrantyHelpDO.setVideoURL(languageJSONObj.getString("VideoURL"));
                        warrantyHelpDO.setPdfURL(languageJSONObj.getString("PdfURL"));
                        warrantyHelpDO.setLanguage(languageJSONObj.getString("LanguageName"));
                        warrantyHelpDO.setLangID(languageJSONObj.getInt("LanguageId"));
                        warrantyHelpDOS.add(warrantyHelpDO);
                    }

                    if (warrantyHelpDOS != null && warrantyHelpDOS.size() > 0) {
                        adapter = new WarrantyAdapter(AllHelpActivity.this, warrantyHelpDOS);
                        lvLanguages.setAdapter(adapter);
                    }
                } else if (resultObject.getString("Type").startsWith("$100")) {
                    response = resultObject.getString("Type");
                    response = response.substring(response.indexOf("-") + 1);
                    showCustomDialog(
                            AllHelpActivity.this,
                            getString(R.string.ALERT),
                            response,
                            getString(R.string.OK), "",
                            "AllHelp");
                } else if (resultObject.getString("Type").startsWith("$300")) {
                    response = resultObject.getString("Type");
                    response = response.substring(response.indexOf("-") + 1);
                    showCustomDialog(
                            AllHelpActivity.this,
                            getString(R.string.ALERT),
                            response,
                            getString(R.string.OK), "",
                            "AllHelp");
                } else {
                    // Any other Type prefix gets the generic not-getting-response alert.
                    showCustomDialog(
                            AllHelpActivity.this,
                            getString(R.string.ALERT),
                            getString(R.string.MSG_NOT_GETTING_RESPONSE),
                            getString(R.string.OK), "",
                            "AllHelp");
                }
            } catch (Exception ex) {
                // Parse failures of any kind, including an empty reply, end in the same generic
                // alert.
                ex.printStackTrace();
                showCustomDialog(
                        AllHelpActivity.this,
                        getString(R.string.ALERT),
                        getString(R.string.MSG_NOT_GETTING_RESPONSE),
                        getString(R.string.OK), "",
                        "AllHelp");
            }

        }
    }

    /**
     * Expects two parameters, the URL and then the file name. The file goes into Swaraj/PDFs under
     * FileUtils' directory, and the success dialog follows in onPostExecute.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {
        String fileName = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showloader(getString(R.string.MSG_DOWNLOADING_PDF));
        }

        @Override
        protected Void doInBackground(String... strings) {
            // we are getting the Url of PDF file
            String fileUrl = strings[0];
            // Here we are getting the file name with extension
            fileName = strings[1];

            String zipDir = FileUtils.getFileDirectoryPath(AllHelpActivity.this).toString();

            // Here we are creating the directory & file objects
            File directory = new File(zipDir, "Swaraj/PDFs");
            // mkdirs creates any missing parents and does nothing when the folder exists;
            // createNewFile likewise leaves an existing file in place, and that file is then
            // handed to downloadFile.
            directory.mkdirs();
            File file = new File(directory, fileName);
            try {
                file.createNewFile();
            } catch (IOException e) {
                // The download is still attempted after a failed createNewFile, since the
                // exception is only printed.
                e.printStackTrace();
            }
            // Here we are pass Url and file object to download file
            downloadFile(fileUrl, file);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            hideloader();
            //Here we will get file path with file name
            final Uri path = Uri.fromFile(new File(FileUtils.getFileDirectoryPath(AllHelpActivity.this) + "/Swaraj/PDFs/" + fileName));

            if (path != null) {
                showCustomSuccessDialog(
                        AllHelpActivity.this,
                        getResources().getString(R.string.text_Alert),
                        getString(R.string.MSG_PDF_SAVED),
                        getResources().getString(R.string.text_Ok),
                        getResources().getString(R.string.text_cancel),
                        "", path);
            }
        }

        /**
         * Builds a full-width, title-less dialog on a transparent background from R.layout.dialog,
         * hiding any button whose label is empty.
         */
        private void showCustomSuccessDialog(Context context, String strTitle,
                                             String strMsg, String str1Btn, String str2Btn, String from, final Uri path) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.FILL_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);
            // Neither back nor an outside tap closes it, so the first button, which dismisses the
            // dialog and finishes the activity, is the way out.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
            TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
            TextView tv1Btn = (TextView) dialog.findViewById(R.id.tvOk);
            TextView tv2Btn = (TextView) dialog.findViewById(R.id.tvCancel);

            tvTitle.setText(strTitle);
            tvDesc.setText(strMsg);

            if (!str1Btn.equalsIgnoreCase("")) {
                tv1Btn.setVisibility(View.VISIBLE);
                tv1Btn.setText(str1Btn);
            } else {
                tv1Btn.setVisibility(View.GONE);
            }

            if (!str2Btn.equalsIgnoreCase("")) {
                tv2Btn.setVisibility(View.VISIBLE);
                tv2Btn.setText(str2Btn);
            } else {
                tv2Btn.setVisibility(View.GONE);
            }
            tv1Btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
            // The second button ends up hidden whatever its label, overriding the visibility set
            // above.
            tv2Btn.setVisibility(View.GONE);

            dialog.show();

        }

    }
}
