package com.velmera.swaraj.cdms.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
 * Screen that fetches a sales-receipt PDF link from the server and then lets the user email the
 * receipt, save the PDF on the device, or both. Most of its dialogs close the activity when they
 * are dismissed.
 */
public class CollectionsNewReceiptActivity extends BaseActivity implements OnClickListener, DataListener, OnButtonYesClickListner, OnButtonNoClickListner
{
    private Dialog dialog;

    private String filename;

    private LeadsDO leadsDO;

    public ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<DistrictsDO>();

    private String download_file_url = "";

    private CommonBL commonBL;

    private boolean printEmail = false;

    /**
     * The order here matters: the submit handler in showPrintDialog reads index 0 as "Send Email"
     * and index 1 as "Save PDF". It also needs at least these two entries. Clearing first means
     * repeated calls never produce duplicate options.
     */
    private void loadPrintOptions()
    {
        arrPrintOpts.clear();

        DistrictsDO ddo = new DistrictsDO();

        ddo.Id = 1;
        ddo.Code = "1";
        ddo.Name = "Send Email";
        arrPrintOpts.add(ddo);

        DistrictsDO ddo1 = new DistrictsDO();

        ddo1.Id = 2;
        ddo1.Code = "2";
        ddo1.Name = "Save PDF";
        arrPrintOpts.add(ddo1);
    }

    /**
     * This dialog cannot be cancelled with back or an outside touch, so it is left only through
     * close (which finishes the activity) or a successful submit.
     */
    public void showPrintDialog(final ArrayList<DistrictsDO> arrPrintsDO, final String receiptNum)
    {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_itemsubmit);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        /** finding dialog components */
        LinearLayout llCancel = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView mList = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvSubmit = (TextView) dialog.findViewById(R.id.tvSubmit);

        final com.velmera.swaraj.cdms.adapters.DistrictsAdapter adapter = new com.velmera.swaraj.cdms.adapters.DistrictsAdapter(CollectionsNewReceiptActivity.this, arrPrintsDO);
        mList.setAdapter(adapter);

        tvTitle.setText(getResources().getString(R.string.text_selectprintoptions));
        tvSubmit.setVisibility(View.VISIBLE);

        // Closing the option list also ends this screen.
        llCancel.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                finish();
            }
        });

        mList.setOnItemClickListener(new OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Each tap flips the entry's selection, so any combination of the two options can
                // be submitted.
                if (arrPrintsDO.get(position).isSelect)
                {
                    arrPrintsDO.get(position).isSelect = false;
                }
                else
                {
                    arrPrintsDO.get(position).isSelect = true;
                }

                adapter.notifyDataSetChanged();

            }
        });

        tvSubmit.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // When both options are checked, only the email request is made here. printEmail
                // only changes which message DownloadFile's success dialog shows.
                if (arrPrintsDO.get(0).isSelect && arrPrintsDO.get(1).isSelect)
                {
                    printEmail = true;

                    // The sending loader appears only when SendSaleReceiptEmail returns true.
                    // Missing dealer, company or user ids are sent as 0.
                    if (commonBL.SendSaleReceiptEmail(receiptNum, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                            preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                        showloader(getString(R.string.MSG_SENDING_RECEIPT_TO_DEALER));

                    dialog.dismiss();
                }
                else if (arrPrintsDO.get(0).isSelect)
                {

                    if (commonBL.SendSaleReceiptEmail(receiptNum, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                            preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                        showloader(getString(R.string.MSG_SENDING_RECEIPT_TO_DEALER));
                    dialog.dismiss();
                }
                else if (arrPrintsDO.get(1).isSelect)
                {
                    download_file_url = leadsDO.pdfUrl;

                    String[] print_file_url = download_file_url.split("/");

                    filename = print_file_url[print_file_url.length - 1];

                    if (NetworkUtility.isNetworkConnectionAvailable(CollectionsNewReceiptActivity.this))
                    {
                        // The name is trimmed here and again in onPostExecute, so both build the
                        // same path.
                        new DownloadFile().execute(download_file_url, filename.trim());
                    }
                    else
                    {
                        showNoInternetDialog();
                    }

                    dialog.dismiss();
                }
                else
                {
                    // Reached when nothing is checked. The print dialog stays open so the user can
                    // choose again.
                    showCustomDialog(CollectionsNewReceiptActivity.this, getResources().getString(R.string.text_Alert), "Please select at least one Option", getResources().getString(R.string.text_Ok), "",
                            "");
                }
            }
        });

        dialog.show();
    }

    private class DownloadFile extends AsyncTask<String, Void, Void>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            showloader(getString(R.string.MSG_DOWNLOADING_PDF));
        }

        /**
         * strings[0] is the source URL and strings[1] is the target file name, in the order
         * execute passes them.
         */
        @Override
        protected Void doInBackground(final String... strings)
        {
            final String fileUrl = strings[0]; // -> File URL.
            String fileName = strings[1]; // -> File name.

            String devpath = FileUtils.getFileDirectoryPath(CollectionsNewReceiptActivity.this);

            File direct = new File(devpath, "Swaraj/PDFs");

            // The results of mkdirs and createNewFile are not checked. createNewFile returns false
            // without error when the file already exists.
            direct.mkdirs();
            final File pdfFile = new File(direct, fileName);

            try
            {
                pdfFile.createNewFile();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            // The transfer runs on its own thread. doInBackground returns as soon as that thread
            // starts, not when downloadFile finishes.
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    downloadFile(fileUrl, pdfFile);
                }
            }).start();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);

            hideloader();

            // Uses the activity field filename rather than the task argument. The two are equal
            // because showPrintDialog passes filename.trim().
            Uri uri = Uri.fromFile(new File(FileUtils.getFileDirectoryPath(CollectionsNewReceiptActivity.this) + "/Swaraj/PDFs/" + filename.trim()));

            if (uri != null)
            {
                // printEmail is set only when both options were submitted together.
                if (printEmail)
                {
                    showCustomSuccessDialog(CollectionsNewReceiptActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_COLLECTION_RECEIPT_SENT),
                            getResources().getString(R.string.text_Ok), "", "OfflineRcnmNewLead", uri);
                }
                else
                {
                    showCustomSuccessDialog(CollectionsNewReceiptActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_PDF_SAVED),
                            getResources().getString(R.string.text_Ok), "", "OfflineRcnmNewLead", uri);
                }
            }
        }
    }

    /**
     * An empty ok or cancel text hides that button. Either button dismisses the dialog and
     * finishes the activity.
     */
    private void showCustomSuccessDialog(final Context context, String title, String desc, String ok, String cancel, final String screenName, final Uri link)
    {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);

        tvTitle.setText(title);
        tvDesc.setText(desc);

        // equalsIgnoreCase("") is true only for the empty string, so any other text shows the
        // button.
        if (!ok.equalsIgnoreCase(""))
        {
            tvOk.setVisibility(View.VISIBLE);
            tvOk.setText(ok);
        }
        else
        {
            tvOk.setVisibility(View.GONE);
        }

        if (!cancel.equalsIgnoreCase(""))
        {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(cancel);
        }
        else
        {
            tvCancel.setVisibility(View.GONE);
        }

        tvOk.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dialog.dismiss();

                finish();
            }
        });

        tvCancel.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dialog.dismiss();

                finish();

            }
        });

        dialog.show();
    }

    /** inner adapter that checks the entry whose name matches the given text view */
    class DistrictsAdapter extends BaseAdapter
    {
        private LayoutInflater inflater;

        private ArrayList<DistrictsDO> arrDistrictsDOs;

        private Context mContext;

        private ViewHolder holder;

        private TextView textView;

        /**
         * textView supplies the currently chosen name. The row whose Name equals its text,
         * ignoring case, is drawn as checked.
         */
        public DistrictsAdapter(final Context mContext, final ArrayList<DistrictsDO> arrDistrictsDOs, final TextView textView)
        {
            this.arrDistrictsDOs = arrDistrictsDOs;
            this.mContext = mContext;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.textView = textView;
        }

        public class ViewHolder
        {
            ImageView ivSelect;

            TextView tvModelName;
        }

        @Override
        public int getCount()
        {
            return arrDistrictsDOs.size();
        }

        @Override
        public Object getItem(final int position)
        {
            return arrDistrictsDOs.get(position);
        }

        @Override
        public long getItemId(final int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {

            // Rows are recycled. A new row stores its ViewHolder as the tag, and a reused row
            // reads it back instead of calling findViewById again.
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.listitem_instmodel, parent, false);

                holder = new ViewHolder();

                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);

                holder.tvModelName = (TextView) convertView.findViewById(R.id.tvModelName);

                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            try
            {
                if (textView.getText().toString().equalsIgnoreCase(arrDistrictsDOs.get(position).Name))
                {
                    holder.ivSelect.setImageResource(R.mipmap.check);
                }
                else
                {
                    holder.ivSelect.setImageResource(R.mipmap.uncheck);
                }

                holder.tvModelName.setText(arrDistrictsDOs.get(position).Name);
            }
            catch (Exception e)
            {

            }

            return convertView;
        }
    }

    /**
     * Asks the server for the PDF link of one receipt. On success it stores the link in
     * leadsDO.pdfUrl and opens the print-option dialog.
     */
    class GetPDF extends AsyncTask<Void, Void, Void>
    {
        String receiptNum;

        String response;

        protected GetPDF(String num)
        {
            this.receiptNum = num;
        }

        @Override
        protected void onPreExecute()
        {

            super.onPreExecute();
            showloader(getString(R.string.LOADER_MSG_COLLECTION_RECEIPT_PDF));

        }

        @Override
        protected Void doInBackground(Void... params)
        {

            JSONObject jReq = new JSONObject();

            try
            {
                jReq.put("ReceiptId", receiptNum);

                // This key is a string literal, unlike the Preferences constants used for the
                // other ids. Missing values are sent as 0.
                jReq.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));
                jReq.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));

                jReq.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));

                jReq.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));

                response = jReq.toString().replace("\"", "");

                // The assignment inside this log call replaces the value from the line above, and
                // this is the body that is sent. Android's JSONObject.toString escapes "/" as
                // "\/", and removing backslashes turns those back into "/".
                LogUtils.errorLog("Request", response = jReq.toString().replace("\\", ""));

                LogUtils.errorLog("Pdf Response", response = HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs.getRequestedURL(CollectionsNewReceiptActivity.this, ServiceMethods.WS_GET_SALES_RECEIPT_PDF), response));
            }
            catch (Exception e)
            {

                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            hideloader();

            try
            {

                // A null response or the literal "0" both mean the call produced nothing usable.
                if (response == null || "0".equals(response))
                {
                    showCustomDialog(CollectionsNewReceiptActivity.this, getString(R.string.ALERT), "Not Getting Response.", getString(R.string.OK), "", "");
                }
                else
                {
                    JSONObject json = new JSONObject(response);

                    // Type starts with a status prefix. "$200" carries the PDF URL in Text. "$100"
                    // and "$300" carry a message after the first "-". Any other type leaves the
                    // screen with no dialog.
                    if (json.getString("Type").startsWith("$200"))
                    {
                        leadsDO.pdfUrl = json.getString("Text");

                        // The print dialog opens only if loadPrintOptions has filled the list.
                        if (arrPrintOpts.size() > 0)
                        {
                            showPrintDialog(arrPrintOpts, receiptNum);
                        }
                    }
                    else if (json.getString("Type").startsWith("$100"))
                    {
                        response = json.getString("Type");

                        // Keeps the text after the first "-". For example, "$100-Receipt not
                        // found" gives "Receipt not found". Without a "-", indexOf returns -1 and
                        // the whole Type is shown.
                        response = response.substring(response.indexOf("-") + 1);

                        showCustomDialog(CollectionsNewReceiptActivity.this, getString(R.string.ALERT), response, getString(R.string.OK), "", "");
                    }
                    else if (json.getString("Type").startsWith("$300"))
                    {
                        response = json.getString("Type");

                        response = response.substring(response.indexOf("-") + 1);

                        showCustomDialog(CollectionsNewReceiptActivity.this, getString(R.string.ALERT), response, getString(R.string.OK), "", "");
                    }
                }
            }
            catch (Exception ex)
            {
                showCustomDialog(CollectionsNewReceiptActivity.this, getString(R.string.ALERT), "Error Occurred!", getString(R.string.OK), "", "");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request code 123 finishes the screen whatever the result code is.
        if (requestCode == 123)
        {
            finish();
        }
    }

    @Override
    public void OnButtonNoClick(String screenName)
    {

    }
}
