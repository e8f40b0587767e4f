package com.velmera.swaraj.cdms.activities;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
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
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.webaccess.HttpRequst;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.ServiceMethods;
import com.velmera.swaraj.cdms.webaccess.ServiceURLs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Screen that fetches a collection receipt's PDF link (GetPDF) and then offers the print options
 * dialog, where the receipt can be emailed, saved as a PDF, or both.
 */
public class FMCollectionsNewReceiptActivity extends BaseActivity implements View.OnClickListener,
        DataListener, OnButtonYesClickListner, OnButtonNoClickListner {
    private CommonBL commonBL;
    private LeadsDO leadsDO;
    private String filename;
    private String download_file_url = "";
    /**
     * Set to true only when both options are chosen together; DownloadFile.onPostExecute reads it
     * to pick between the "receipt sent" and "PDF saved" messages.
     */
    private boolean printEmail = false;

    /**
     * The submit handler in showPrintDialog reads entries by index, so this list needs at least
     * two items in the order loadPrintOptions builds.
     */
    public ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<>();
    private Dialog dialog;

    /**
     * Rebuilds the list from scratch, so any isSelect flags from an earlier dialog are dropped.
     * Index 0 must stay the email option and index 1 the save-PDF option.
     */
    private void loadPrintOptions() {
        arrPrintOpts.clear();
        DistrictsDO districtsDO = new DistrictsDO();
        districtsDO.Id = 1;
        districtsDO.Code = "1";
        districtsDO.Name = "Send Email";
        arrPrintOpts.add(districtsDO);

        DistrictsDO districtDO = new DistrictsDO();
        districtDO.Id = 2;
        districtDO.Code = "2";
        districtDO.Name = "Save PDF";
        arrPrintOpts.add(districtDO);
    }

    /**
     * The dialog can't be cancelled by the back key or an outside touch; it closes only through
     * llClose, which also ends the activity, or through a valid submit.
     */
    public void showPrintDialog(final ArrayList<DistrictsDO> arrPrintsDO, final String receiptNum) {
        final Dialog dialog = new Dialog(FMCollectionsNewReceiptActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_itemsubmit);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView listView = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        TextView title = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvSubmit = (TextView) dialog.findViewById(R.id.tvSubmit);

        final com.velmera.swaraj.cdms.adapters.DistrictsAdapter adapter =
                new com.velmera.swaraj.cdms.adapters.DistrictsAdapter(this, arrPrintsDO);
        listView.setAdapter(adapter);
        title.setText(getResources().getString(R.string.text_selectprintoptions));
        tvSubmit.setVisibility(View.VISIBLE);

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        // Each tap flips the item's isSelect flag, so any number of options can be on at once. The
        // flag lives on the shared DistrictsDO objects and outlives the dialog.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (arrPrintsDO.get(position).isSelect)
                    arrPrintsDO.get(position).isSelect = false;
                else
                    arrPrintsDO.get(position).isSelect = true;
                adapter.notifyDataSetChanged();
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When both options are selected, only the email request is made here. The
                // printEmail flag is the only record of the combined choice.
                if (arrPrintsDO.get(0).isSelect && arrPrintsDO.get(1).isSelect) {
                    printEmail = true;
                    boolean issent = commonBL.SendSaleReceiptEmail(receiptNum,
                            preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                            preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                            preferences.getIntFromPreference(Preferences.USER_ID, 0));
                    // The sending loader is shown only when SendSaleReceiptEmail returns true. The
                    // dialog is dismissed either way.
                    if (issent) {
                        showloader(getString(R.string.MSG_SENDING_RECEIPT_TO_DEALER));
                    }
                    dialog.dismiss();
                } else if (arrPrintsDO.get(0).isSelect) {
                    boolean issent = commonBL.SendSaleReceiptEmail(receiptNum,
                            preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                            preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                            preferences.getIntFromPreference(Preferences.USER_ID, 0));
                    if (issent) {
                        showloader(getString(R.string.MSG_SENDING_RECEIPT_TO_DEALER));
                    }
                    dialog.dismiss();
                } else if (arrPrintsDO.get(1).isSelect) {

                    // This needs leadsDO.pdfUrl to have been set by GetPDF on a "$200" response
                    // before this branch runs.
                    download_file_url = leadsDO.pdfUrl;
                    // The file name is the last non-empty path segment. For example,
                    // ".../receipts/R12.pdf" gives "R12.pdf". String.split drops trailing empty
                    // strings, so a trailing "/" leads to the segment before it.
                    String[] split = download_file_url.split("/");
                    filename = split[split.length - 1];

                    if (NetworkUtility.isNetworkConnectionAvailable(FMCollectionsNewReceiptActivity.this))
                        new DownloadFile().execute(download_file_url, filename.trim());
                    else
                        showNoInternetDialog();
                    dialog.dismiss();
                } else {
                    // With nothing selected, the dialog stays open so the user can choose again.
                    showCustomDialog(FMCollectionsNewReceiptActivity.this,
                            getResources().getString(R.string.text_Alert),
                            "Please select atleast one Option", getResources().getString(R.string.text_Ok), "", "");
                }
            }
        });

        dialog.show();
    }

    /**
     * An empty positive or negative text hides that button. Both buttons dismiss the dialog and
     * end the activity.
     */
    private void showCustomSuccessDialog(Context context, String title, String content,
                                         String positivetext, String negativetext, String tag, final Uri uri) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);

        tvTitle.setText(title);
        tvDesc.setText(content);

        if (!positivetext.equalsIgnoreCase("")) {
            tvOk.setVisibility(View.VISIBLE);
            tvOk.setText(positivetext);
        } else {
            tvOk.setVisibility(View.GONE);
        }

        if (!negativetext.equalsIgnoreCase("")) {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(negativetext);
        } else {
            tvCancel.setVisibility(View.GONE);
        }

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        dialog.show();
    }


    /**
     * Single-choice adapter. A row is checked when its Name matches the current text of the given
     * TextView, ignoring case; the isSelect flags are not used here.
     */
    class DistrictsAdapter extends BaseAdapter {
        private ArrayList<DistrictsDO> arrDistrictsDOs;
        private LayoutInflater inflater;
        private Context mContext;
        private TextView textView;

        public DistrictsAdapter(Context ctx, ArrayList<DistrictsDO> arrDistricts, TextView tv) {
            arrDistrictsDOs = arrDistricts;
            mContext = ctx;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            textView = tv;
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
        public long getItemId(int position) {
            return position;
        }

        private ViewHolder holder;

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
                // A null TextView or a null Name ends up in the catch block, so the row's check
                // image and label are left unset.
                if (textView.getText().toString().equalsIgnoreCase(arrDistrictsDOs.get(position).Name)) {
                    holder.ivSelect.setImageResource(R.mipmap.check);
                } else {
                    holder.ivSelect.setImageResource(R.mipmap.uncheck);
                }
                holder.tvModelName.setText(arrDistrictsDOs.get(position).Name);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        public class ViewHolder {
            ImageView ivSelect;
            TextView tvModelName;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for this request code ends the activity, whatever the resultCode.
        if (requestCode == 123) {
            finish();
        }
    }

    @Override
    public void OnButtonNoClick(String tag) {
    }

    private class DownloadFile extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showloader(getString(R.string.MSG_DOWNLOADING_PDF));
        }

        @Override
        protected Void doInBackground(final String... strings) {
            final String fileUrl = strings[0];
            String filename = strings[1];
            String filePath = FileUtils.getFileDirectoryPath(FMCollectionsNewReceiptActivity.this);
            // This sub-path must match the one onPostExecute rebuilds to form the Uri, or the
            // success dialog would point at a different file.
            File folder = new File(filePath, "Swaraj/PDFs");
            folder.mkdirs();
            final File pdfFile = new File(folder, filename);

            try {
                // This creates an empty file before any bytes arrive. If creation fails, only the
                // stack trace is logged and the download is still started.
                pdfFile.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            // The download itself runs on a separate thread; this task does not wait for it
            new Thread(new Runnable() {
                @Override
                public void run() {
                    downloadFile(fileUrl, pdfFile);
                }
            }).start();
            // Returning right away means onPostExecute hides the loader and shows the success
            // dialog while the download thread may still be writing the file.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            hideloader();
            // Uses the activity's filename field, not the task argument. The two are equal only
            // because showPrintDialog passes filename.trim().
            final Uri uri = Uri.fromFile(new File(FileUtils.getFileDirectoryPath(FMCollectionsNewReceiptActivity.this) + "/Swaraj/PDFs/" + filename.trim()));
            if (uri != null) {
                if (printEmail) {
                    showCustomSuccessDialog(FMCollectionsNewReceiptActivity.this, getResources().getString(R.string.text_Alert),
                            getString(R.string.MSG_COLLECTION_RECEIPT_SENT),
                            getResources().getString(R.string.text_Ok), "", "OfflineRcnmNewLead", uri);
                } else {
                    showCustomSuccessDialog(FMCollectionsNewReceiptActivity.this, getResources().getString(R.string.text_Alert),
                            getString(R.string.MSG_PDF_SAVED),
                            getResources().getString(R.string.text_Ok), "", "OfflineRcnmNewLead", uri);
                }
            }
        }
    }

    class GetPDF extends AsyncTask<Void, Void, Void> {
        String response;
        String receiptNum;

        protected GetPDF(String receiptNum) {
            this.receiptNum = receiptNum;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showloader(getString(R.string.LOADER_MSG_COLLECTION_RECEIPT_PDF));
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The request body holds the receipt id plus the branch, dealer, company and user ids,
            // each falling back to 0 when the preference is missing.
            JSONObject holder = new JSONObject();
            try {
                holder.put("ReceiptId", receiptNum);
                holder.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));
                holder.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                holder.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                holder.put("UserId", (preferences.getIntFromPreference(Preferences.USER_ID, 0)));

                response = holder.toString().replace("\"", "");
                // Backslashes are removed from the JSON text before it is sent.
                response = holder.toString().replace("\\", "");
                LogUtils.errorLog("Request", response);
                String url = ServiceURLs.getRequestedURL(FMCollectionsNewReceiptActivity.this,
                        ServiceMethods.WS_GET_SALES_RECEIPT_PDF);
                response = HttpRequst.getInsatnce().getJsonRegisterResponse(url, response);
                LogUtils.errorLog("Pdf Response", response);

            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            hideloader();
            try {
                if (response != null && !"0".equals(response)) {
                    JSONObject jo = new JSONObject(response);
                    // The Type prefix picks the outcome: "$200" carries the PDF link in Text,
                    // while "$100" and "$300" carry an error message. A Type with any other prefix
                    // shows nothing.
                    if (jo.getString("Type").startsWith("$200")) {
                        leadsDO.pdfUrl = jo.getString("Text");
                        // The print dialog opens only if loadPrintOptions has filled the options
                        // list.
                        if (arrPrintOpts.size() > 0) {
                            showPrintDialog(arrPrintOpts, receiptNum);
                        }
                    } else if (jo.getString("Type").startsWith("$100")) {
                        response = jo.getString("Type");
                        // The message is whatever follows the first "-". For example, "$100-No
                        // receipt" shows "No receipt". With no "-", indexOf returns -1, so the
                        // whole Type string is shown.
                        response = response.substring(response.indexOf("-") + 1);
                        showCustomDialog(FMCollectionsNewReceiptActivity.this, getString(R.string.ALERT), response,
                                getString(R.string.OK), "", "");
                    } else if (jo.getString("Type").startsWith("$300")) {
                        response = jo.getString("Type");
                        response = response.substring(response.indexOf("-") + 1);
                        showCustomDialog(FMCollectionsNewReceiptActivity.this, getString(R.string.ALERT), response,
                                getString(R.string.OK), "", "");
                    }
                } else {
                    showCustomDialog(FMCollectionsNewReceiptActivity.this, getString(R.string.ALERT), "Not Getting Response.",
                            getString(R.string.OK), "", "");
                }
            } catch (Exception e) {
                showCustomDialog(FMCollectionsNewReceiptActivity.this, getString(R.string.ALERT), "Error Occurred!",
                        getString(R.string.OK), "", "");
            }
        }
    }
}
