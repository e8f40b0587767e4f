package com.velmera.swaraj.cdms.activities;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.webaccess.HttpRequst;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;
import com.velmera.swaraj.cdms.webaccess.ServiceMethods;
import com.velmera.swaraj.cdms.webaccess.ServiceURLs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Screen that finishes a spare collection receipt. Saving returns a receipt number, and the
 * success dialog can then fetch the receipt PDF link. The print options dialog then emails the
 * receipt to the dealer (option 0), downloads the PDF (option 1), or does both.
 */
public class SpareCollectionNewReceiptActivity extends BaseActivity implements View.OnClickListener, OnButtonYesClickListner, OnButtonNoClickListner, DataListener {

    private CommonBL commonBL;
    private Dialog dialog;
    private String filename;
    public ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<>();
    private String download_file_url = "";
    /**
     * Set only when both print options are chosen. It makes the email callback go on to the
     * download, and it picks the message shown after the download.
     */
    private boolean printEmail = false;

    @Override
    public void dataRetreived(Response response) {
        // Both handled methods carry a String in response.data: the receipt number on a successful
        // save, or the message to show on an error.
        switch (response.method) {
            case WS_SPARE_SAVE_RECEIPT:
                if (!response.isError) {
                    hideloader();
                    String data = (String) response.data;
                    showSuccessDialog(data);
                } else {
                    hideloader();
                    String data = (String) response.data;
                    showCustomDialog(SpareCollectionNewReceiptActivity.this, getString(R.string.ALERT), data, getString(R.string.OK), "", "");
                }
                break;

            case WS_SEND_SALES_RECEIPT_EMAIL:
                if (!response.isError) {
                    // Both options were chosen, so once the email has gone the PDF download
                    // starts. The loader stays up here, and the download task takes it over.
                    if (printEmail) {

                        // The file name is the last path segment of the link, so "a/b/R12.pdf"
                        // gives "R12.pdf". A link with no "/" is used whole.
                        String[] parts = download_file_url.split("/");
                        filename = parts[parts.length - 1];
                        if (NetworkUtility.isNetworkConnectionAvailable(SpareCollectionNewReceiptActivity.this)) {
                            new DownloadFile().execute(download_file_url, filename.trim());

                        } else
                            showNoInternetDialog();


                    } else {

                        hideloader();
                        showCustomDialog(SpareCollectionNewReceiptActivity.this, getString(R.string.ALERT), "Collection Receipt sent to Dealer", getString(R.string.OK), "", "CheckList");
                    }
                } else {
                    hideloader();
                    String data = (String) response.data;
                    showCustomDialog(SpareCollectionNewReceiptActivity.this, getString(R.string.ALERT), data, getString(R.string.OK), "", "CheckList");
                }

                break;

            default:
                break;
        }
    }

    /**
     * Not cancelable, so the user must pick close, which ends the screen, or print, which asks the
     * server for the PDF link.
     */
    public void showSuccessDialog(String receiptNum) {
        final Dialog dialog = new Dialog(SpareCollectionNewReceiptActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_success);
        WindowManager.LayoutParams wlmp = new WindowManager.LayoutParams();
        wlmp.copyFrom(dialog.getWindow().getAttributes());
        wlmp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlmp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(wlmp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        final ImageView closeView = (ImageView) dialog.findViewById(R.id.ivClose);
        final TextView titleView = (TextView) dialog.findViewById(R.id.tvTitle);
        final TextView descView = (TextView) dialog.findViewById(R.id.tvDesc);
        final TextView printView = (TextView) dialog.findViewById(R.id.tvPrint);
        titleView.setText("");
        descView.setText("Your Receipt has been successfully generated");

         /*
            Close button click listener
         */
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
         /*
            Print view click listener
         */
        printView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (NetworkUtility.isNetworkConnectionAvailable(SpareCollectionNewReceiptActivity.this)) {
                    // From Honeycomb on, a plain execute() runs tasks one at a time on a shared
                    // serial executor. The thread pool lets this request run without waiting
                    // behind other queued tasks.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        new GetPDF(receiptNum).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                    else
                        new GetPDF(receiptNum).execute();
                } else
                    showNoInternetDialog();

            }
        });
        dialog.show();
    }

    /**
     * The submit handler reads entries 0 and 1 directly, so arrPrintsDO must hold at least two
     * options. Entry 0 means email and entry 1 means download.
     */
    public void showPrintDialog(ArrayList<DistrictsDO> arrPrintsDO, final String receiptNum) {
        final Dialog dialog = new Dialog(SpareCollectionNewReceiptActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_itemsubmit);
        WindowManager.LayoutParams wlmp = new WindowManager.LayoutParams();
        wlmp.copyFrom(dialog.getWindow().getAttributes());
        wlmp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlmp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(wlmp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        final LinearLayout closeLayout = (LinearLayout) dialog.findViewById(R.id.llClose);
        final ListView listView = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        final TextView titleView = (TextView) dialog.findViewById(R.id.tvTitle);
        final TextView submitView = (TextView) dialog.findViewById(R.id.tvSubmit);

        final com.velmera.swaraj.cdms.adapters.DistrictsAdapter adapter = new com.velmera.swaraj.cdms.adapters.DistrictsAdapter(SpareCollectionNewReceiptActivity.this, arrPrintsDO);
        listView.setAdapter(adapter);
        titleView.setText(getResources().getString(R.string.text_selectprintoptions));
        submitView.setVisibility(View.VISIBLE);
        // Close Button on click listener
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        // List view item click listener
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row flips its selection, so several options can be selected at once.
                if (arrPrintsDO.get(position).isSelect)
                    arrPrintsDO.get(position).isSelect = false;
                else
                    arrPrintsDO.get(position).isSelect = true;
                adapter.notifyDataSetChanged();
            }
        });
        // Submit Button on click listener
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both selected: only the email is sent here. The download follows from
                // dataRetreived once the email call succeeds.
                if (arrPrintsDO.get(0).isSelect && arrPrintsDO.get(1).isSelect) {
                    printEmail = true;
                    // The loader is shown only when the call returns true. The result arrives
                    // later through dataRetreived.
                    if (commonBL.SendSaleReceiptEmail(receiptNum,
                            preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                            preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                            preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                        showloader("Sending Receipt To Dealer...");
                    dialog.dismiss();

                } else if (arrPrintsDO.get(0).isSelect) {
                    if (commonBL.SendSaleReceiptEmail(receiptNum,
                            preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                            preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                            preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                        showloader("Sending Receipt To Dealer...");
                    dialog.dismiss();
                } else if (arrPrintsDO.get(1).isSelect) {


                    // Same last-segment rule as in dataRetreived. download_file_url was set from
                    // the GetPDF response before this dialog opened.
                    String[] parts = download_file_url.split("/");
                    filename = parts[parts.length - 1];
                    if (NetworkUtility.isNetworkConnectionAvailable(SpareCollectionNewReceiptActivity.this))
                        new DownloadFile().execute(download_file_url, filename.trim());
                    else
                        showNoInternetDialog();
                    dialog.dismiss();
                } else {
                    // With nothing selected the print dialog stays open, so the user can choose
                    // again.
                    showCustomDialog(SpareCollectionNewReceiptActivity.this, getResources().getString(R.string.text_Alert), "Please select atleast one Option", getResources().getString(R.string.text_Ok), "", "");

                }
            }
        });
        dialog.show();
    }

    /**
     * Every visible button dismisses the dialog and ends the screen. An empty ok or cancel label
     * hides that button.
     */
    private void showCustomSuccessDialog(Context context, String title, String message, final String ok, String cancel, final String tag, final Uri uri) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView newTV = (TextView) dialog.findViewById(R.id.tvTitle);
        newTV.setText(title);
        newTV = (TextView) dialog.findViewById(R.id.tvDesc);
        newTV.setText(message);

        final TextView okView = (TextView) dialog.findViewById(R.id.tvOk);
        TextView cancelView = (TextView) dialog.findViewById(R.id.tvCancel);
        if (!ok.equalsIgnoreCase("")) {
            okView.setVisibility(View.VISIBLE);
            okView.setText(ok);
        } else
            okView.setVisibility(View.GONE);
        if (!cancel.equalsIgnoreCase("")) {
            cancelView.setVisibility(View.VISIBLE);
            cancelView.setText(cancel);
        } else
            cancelView.setVisibility(View.GONE);
        okView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void OnButtonNoClick(String tag) {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 123 ends this screen on return, whatever resultCode holds.
        if (requestCode == 123) {
            finish();
        }
    }
    /**
     * Takes two arguments: the file link, then the file name. The file is saved as
     * Swaraj/PDFs/<name> under the app's file directory.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showloader("Downloading PDF...");

        }

        @Override
        protected Void doInBackground(String... strings) {
            String fileUrl = strings[0];
            String fileName = strings[1];
            String rootPath = FileUtils.getFileDirectoryPath(SpareCollectionNewReceiptActivity.this);
            File folder = new File(rootPath, "Swaraj/PDFs");
            // mkdirs creates any missing parent folders. If they already exist it changes nothing,
            // so repeat downloads reuse the folder.
            folder.mkdirs();
            final File pdfFile = new File(folder, fileName);

            try {
                // An existing file of the same name is kept as is. A failure here is only logged,
                // and the download thread still runs.
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The download runs on its own thread; this task returns without waiting for it
            new Thread(new Runnable() {
                @Override
                public void run() {
                    downloadFile(fileUrl, pdfFile);
                }
            }).start();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            hideloader();
            // This path must match the one built in doInBackground: root, then "/Swaraj/PDFs/",
            // then the trimmed filename field.
            final String path = FileUtils.getFileDirectoryPath(SpareCollectionNewReceiptActivity.this);

            File imgFile = new File(path + "/Swaraj/PDFs/" + filename.trim());
            Uri uri = Uri.fromFile(imgFile);
            if (uri != null) {
                if (printEmail)
                    showCustomSuccessDialog(SpareCollectionNewReceiptActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_COLLECTION_RECEIPT_SENT), getResources().getString(R.string.text_Ok), "", "OfflineRcnmNewLead", uri);
                else
                    showCustomSuccessDialog(SpareCollectionNewReceiptActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_PDF_SAVED), getResources().getString(R.string.text_Ok), "", "OfflineRcnmNewLead", uri);
            }

        }
    }

    /**
     * Asks the server for the PDF link of one receipt. The reply is read in onPostExecute on the
     * UI thread.
     */
    class GetPDF extends AsyncTask<Void, Void, Void> {

        String receiptNum;
        String response;

        protected GetPDF(String receiptNum) {
            this.receiptNum = receiptNum;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showloader("Getting Collection receipt PDF...");

        }

        @Override
        protected Void doInBackground(Void... voids) {

            JSONObject jsonObject = new JSONObject();

            try {

                jsonObject.put("ReceiptId", receiptNum);
                // The branch id is read under the plain key "BRANCH_ID". The other ids use
                // Preferences constants, and every missing id is sent as 0.
                jsonObject.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));
                jsonObject.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                jsonObject.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                jsonObject.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));

                response = jsonObject.toString().replace("\"", "");
                // The request body is the value assigned on this line: the JSON text with
                // backslashes removed.
                LogUtils.errorLog("Request", response = jsonObject.toString().replace("\\", ""));
                // response is replaced by the server reply. If anything throws first, response
                // keeps the request text, which then fails JSON parsing or the Type check in
                // onPostExecute.
                LogUtils.errorLog("Pdf Response", response = HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs.getRequestedURL(SpareCollectionNewReceiptActivity.this, ServiceMethods.WS_GET_SALES_RECEIPT_PDF), response));

            } catch (Exception ex) {
                ex.printStackTrace();
            }


            return null;
        }


        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            hideloader();

            try {

                // A null reply or the literal "0" counts as no response.
                if (response == null || "0".equals(response)) {

                    showCustomDialog(SpareCollectionNewReceiptActivity.this, getString(R.string.ALERT), "Not Getting Response.", getString(R.string.OK), "", "");
                    return;
                }

                JSONObject jo = new JSONObject(response);
                // The Type prefix decides the outcome. Any prefix other than $200, $100 or $300
                // leaves the screen unchanged.
                if (jo.getString("Type").startsWith("$200")) {

                    // For $200, "Text" holds the PDF link, which both print options use later.
                    download_file_url = jo.getString("Text");

                    // The print dialog opens only when options were loaded into arrPrintOpts. With
                    // an empty list nothing further is shown.
                    if (arrPrintOpts.size() > 0) {
                        showPrintDialog(arrPrintOpts, receiptNum);
                    }


                } else if (jo.getString("Type").startsWith("$100")) {

                    response = jo.getString("Type");
                    // The message is whatever follows the first "-", so "$100-Receipt not found"
                    // shows "Receipt not found". With no "-", indexOf returns -1, so the whole
                    // Type is shown.
                    response = response.substring(response.indexOf("-") + 1);
                    showCustomDialog(SpareCollectionNewReceiptActivity.this, getString(R.string.ALERT), response, getString(R.string.OK), "", "");
                } else if (jo.getString("Type").startsWith("$300")) {

                    response = jo.getString("Type");
                    response = response.substring(response.indexOf("-") + 1);
                    showCustomDialog(SpareCollectionNewReceiptActivity.this, getString(R.string.ALERT), response, getString(R.string.OK), "", "");
                }


            } catch (Exception e) {
                // Reached when the reply is not JSON or lacks "Type" or "Text".
                showCustomDialog(SpareCollectionNewReceiptActivity.this, getString(R.string.ALERT), "Error Occurred!", getString(R.string.OK), "", "");
            }

        }
    }

    /**
     * A row shows the check icon only when its Name matches the text of the given TextView,
     * ignoring case. It does not look at isSelect.
     */
    class DistrictsAdapter extends BaseAdapter {
        private Context mContext;
        private ArrayList<DistrictsDO> arrDistrictsDOs;
        private ViewHolder holder;
        private LayoutInflater inflater;
        private TextView textView;

        public DistrictsAdapter(Context context, ArrayList<DistrictsDO> arrDistrictsDOs, TextView tV) {
            super();
            this.arrDistrictsDOs = arrDistrictsDOs;
            this.mContext = context;
            this.inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.textView = tV;

        }

        @Override
        public int getCount() {
            return arrDistrictsDOs.size();
        }

        @Override
        public Object getItem(int position) {
            return arrDistrictsDOs.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_instmodel, parent, false);
                holder = new ViewHolder();

                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.tvModelName = (TextView) convertView.findViewById(R.id.tvModelName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }
            try {
                if (textView.getText().toString().equalsIgnoreCase(arrDistrictsDOs.get(position).Name)) {
                    holder.ivSelect.setImageResource(R.mipmap.check);
                } else {
                    holder.ivSelect.setImageResource(R.mipmap.uncheck);
                }


                holder.tvModelName.setText(arrDistrictsDOs.get(position).Name);
            }catch(Exception ex){

            }


            return convertView;
        }

        @Override
        public long getItemId(int position) {
            // Rows have no ids of their own, so the position stands in as the id.
            return position;
        }

        public class ViewHolder {
            ImageView ivSelect;
            TextView tvModelName;

        }
    }

}
