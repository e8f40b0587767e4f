/*
 * Shows one packing slip: its number, its date and its line items, all read from a serialized
 * PackingClaimDetailsDO passed in the launching intent. When the intent's Type is "slip", a print
 * icon starts GetPDF. GetPDF posts the ProcessLR id and the stored dealer, company, user and
 * branch ids to the slip-PDF service and keeps the returned PDF URL in download_file_url. It then
 * opens a dialog with two options, email and save. Email goes through CommonBL, and its result
 * comes back in dataRetreived, where the printEmail flag decides whether DownloadFile runs next.
 * DownloadFile writes the PDF under Swaraj/PDFs, and the success dialog's OK button finishes the
 * activity.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.velmera.swaraj.cdms.adapters.DistrictsAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.PackingClaimDetailsDO;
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

public class PackingSlipDetailsActivity extends BaseActivity {
    private TextView tvPackingSlipNumber, tvPackingDate;
    private LinearLayout llPackingDetails;
    private ListView lvPackingSlipDetails;
    private PackingClaimDetailsDO packingClaimDetailsDO;
    private CommonBL commonBL;
    private ImageView imgPrint;
    /**
     * ProcessLR id sent to both the PDF service and the email call; it stays 0 when the intent has
     * no "ProcessLrId" extra.
     */
    private int processLrId = 0;
    /**
     * Intent "Type" value; only "slip", in any letter case, makes the print icon visible.
     */
    String type="";
    /**
     * The two print options, email (index 0) and save PDF (index 1). They are rebuilt on every
     * print tap, and the submit handler reads them by those fixed indexes.
     */
    private ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<>();
    /**
     * download_file_url is filled from the "Text" field of a successful GetPDF reply. filename is
     * its last path segment and is reused as the name of the saved file.
     */
    String download_file_url = "", filename = "";
    /**
     * True only when both options were chosen, so dataRetreived downloads the PDF after a
     * successful email instead of just reporting success.
     */
    private boolean printEmail = false;

    @Override
    public void initialize() {
        // Swaps the standard header for the back-arrow header and hides the floating menu and
        // notification icon, which this detail screen does not use.
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_packing_slip_detail));
        llFloatingMenu.setVisibility(View.GONE);
        ivNotification.setVisibility(View.GONE);

        // The screen's content is inflated here and only attached to llBaseMiddle after the header
        // fields and list adapter are filled.
        llPackingDetails = (LinearLayout) inflater.inflate(
                R.layout.packing_slip_lr_details, null);

        // CommonBL is given this activity as its callback, so email results arrive in
        // dataRetreived.
        commonBL = new CommonBL(this, this);

        tvPackingSlipNumber = (TextView) llPackingDetails
                .findViewById(R.id.tvPackingSlipNumber);
        tvPackingDate = (TextView) llPackingDetails
                .findViewById(R.id.tvPackingDate);
        lvPackingSlipDetails = (ListView) llPackingDetails
                .findViewById(R.id.lvPackingSlipDetails);
        imgPrint = (ImageView) llPackingDetails
                .findViewById(R.id.imgPrint);

        if (getIntent().hasExtra("ProcessLrId")) {
            processLrId = getIntent().getIntExtra("ProcessLrId", 0);
        }

        if(getIntent().hasExtra("Type")){
            type = getIntent().getStringExtra("Type");
        }

        if (getIntent().hasExtra("Object")) {
            Bundle bundle = getIntent().getExtras();
            packingClaimDetailsDO = (PackingClaimDetailsDO) bundle.getSerializable("Object");
            // The header and list are filled only when the slip has at least one line item. For a
            // missing object or an empty list, the views keep their layout defaults.
            if (packingClaimDetailsDO != null && packingClaimDetailsDO.arrPackingClaimDetailsDOs != null
                    && packingClaimDetailsDO.arrPackingClaimDetailsDOs.size() > 0) {
                tvPackingDate.setText("" + packingClaimDetailsDO.PackingSlipDate);
                tvPackingSlipNumber.setText("" + packingClaimDetailsDO.PackingSlipNo);
                lvPackingSlipDetails.setAdapter(new PackingHistoryAdapter(this, packingClaimDetailsDO.arrPackingClaimDetailsDOs));
            }
        }

        // MATCH_PARENT on both axes lets the slip layout take all of the base activity's middle
        // area.
        llBaseMiddle.addView(llPackingDetails, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));


        // getStringExtra returns null when the "Type" extra holds a non-String value, so null is
        // checked before the text comparisons.
        if (type != null && !type.equalsIgnoreCase(""))
        {
            if(type.equalsIgnoreCase("slip"))
            {
                imgPrint.setVisibility(View.VISIBLE);
            }else
            {
                imgPrint.setVisibility(View.GONE);
            }
        }else
        {
            imgPrint.setVisibility(View.GONE);
        }

        // Method to handle print button..
        imgPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // An AsyncTask instance can run only once, so each tap creates a new GetPDF.
               new GetPDF().execute();
            }
        });
    }

    /**
     * Fetches the slip PDF's URL. The loader and option list are set up on the UI thread, the
     * request runs in the background, and the reply is parsed back on the UI thread.
     */
    class GetPDF extends AsyncTask<Void, Void, Void> {
        private String response, claimNum = "";
        private int type = 1;

        protected GetPDF() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showloader("Getting Packing Slip PDF...");


            // Fills arrPrintOpts before the request starts; onPostExecute opens the option dialog
            // only if this list is non-empty.
            loadPrintOptions();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Request body for the slip-PDF service. Any id missing from Preferences is sent as 0.
            JSONObject object = new JSONObject();
            try {
                object.put("ProcessLR_Id", processLrId);
                object.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                object.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                object.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));
                object.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));

                response = object.toString().replace("\"", "");
                response = object.toString().replace("\\", "");
                LogUtils.infoLog("URL", ServiceURLs.getRequestedURL(PackingSlipDetailsActivity.this, ServiceMethods.WS_GET_SLIP_PDF));
                LogUtils.errorLog("Request", response);
                // Sends the JSON and receives the service reply as a raw string. An exception here
                // leaves response holding the request text, which onPostExecute then tries to
                // parse.
                response = HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs.getRequestedURL(PackingSlipDetailsActivity.this, ServiceMethods.WS_GET_SLIP_PDF), response);
                LogUtils.errorLog("Response", response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The loader is hidden before any branch runs, so every outcome, including the error
            // dialog, appears without it.
            hideloader();
            try {
                // A null reply or the literal "0" is reported as "Not Getting Response." instead
                // of being parsed.
                if (response != null && !"0".equals(response)) {
                    JSONObject jsonObject = new JSONObject(response);
                    // The reply's "Type" field begins with a status code. "$200" carries the PDF
                    // URL in "Text", while "$100" and "$300" carry an error message after the
                    // first dash.
                    if (jsonObject.getString("Type").startsWith("$200")) {
                        download_file_url = jsonObject.getString("Text");
                        if(arrPrintOpts.size()>0){
                            showJobCardInvoicePrintDialog(arrPrintOpts, "", "");
                        }
                    }

                    else if (jsonObject.getString("Type").startsWith("$100")) {
                        response = jsonObject.getString("Type");
                        // Keeps only the text after the first dash. For example, "$100-Slip not
                        // found" has its dash at index 4, so the user sees "Slip not found". With
                        // no dash, indexOf gives -1, +1 makes 0, and the whole Type string is
                        // shown.
                        response = response.substring(response.indexOf("-") + 1);
                        showCustomDialog(PackingSlipDetailsActivity.this,
                                getString(R.string.ALERT), response,
                                getString(R.string.OK), "", "");
                    } else if (jsonObject.getString("Type").startsWith("$300")) {
                        response = jsonObject.getString("Type");
                        response = response.substring(response.indexOf("-") + 1);
                        showCustomDialog(PackingSlipDetailsActivity.this,
                                getString(R.string.ALERT), response,
                                getString(R.string.OK), "", "");
                    }
                } else {
                    showCustomDialog(PackingSlipDetailsActivity.this,
                            getString(R.string.ALERT), "Not Getting Response.",
                            getString(R.string.OK), "", "");
                }
            } catch (Exception e) {
                // Covers malformed JSON and a reply without a "Type" or "Text" key; in each of
                // these cases the user sees a generic error.
                showCustomDialog(PackingSlipDetailsActivity.this,
                        getString(R.string.ALERT), "Error Occurred!",
                        getString(R.string.OK), "", "");
            }
        }
    }


    /**
     * Builds fresh option objects each time, so selections made in an earlier dialog do not carry
     * over. The Id and Code values (1 and 2) match each item's position plus one.
     */
    private void loadPrintOptions() {

        arrPrintOpts.clear();
        DistrictsDO districtsDO = new DistrictsDO();
        districtsDO.Id = 1;
        districtsDO.Code = "1";
        districtsDO.Name = getString(R.string.TXT__SEND_EMAIL);
        arrPrintOpts.add(districtsDO);
        DistrictsDO districtsDO1 = new DistrictsDO();
        districtsDO1.Id = 2;
        districtsDO1.Code = "2";
        districtsDO1.Name = getString(R.string.TXT_SAVE_PDF);
        arrPrintOpts.add(districtsDO1);

    }

    /**
     * Lets the user toggle email and/or save and then submit. The title and message parameters are
     * not used; the title always comes from a string resource.
     */
    public void showJobCardInvoicePrintDialog(final ArrayList<DistrictsDO> arrPrintsDO, String title, String message) {
        final Dialog dialog = new Dialog(
                PackingSlipDetailsActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_itemsubmit);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);

        // The dialog cannot be dismissed by back or outside touches, so it closes only through the
        // close button or a valid submit.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        LinearLayout llClose = (LinearLayout) dialog
                .findViewById(R.id.llClose);
        final ListView lvItemsSearch = (ListView) dialog
                .findViewById(R.id.lvItemsSearch);
        TextView tvTitle = (TextView) dialog
                .findViewById(R.id.tvTitle);
        TextView tvSubmit = (TextView) dialog
                .findViewById(R.id.tvSubmit);
        final DistrictsAdapter adapter = new DistrictsAdapter(PackingSlipDetailsActivity.this, arrPrintsDO);
        lvItemsSearch.setAdapter(adapter);
        tvTitle.setText(getResources().getString(R.string.text_selectprintoptions));
        tvSubmit.setVisibility(View.VISIBLE);

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the dialog also returns to the packing slip LR history screen. CLEAR_TOP
                // removes the activities above an existing history instance, including this one.
                dialog.dismiss();
                Intent intent = new Intent(PackingSlipDetailsActivity.this, PackingSlipLrHistoryActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        lvItemsSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Each tap flips one option's isSelect flag, so both options can be selected
                // together; the adapter refresh redraws the checked state.
                if (arrPrintsDO.get(i).isSelect) {
                    arrPrintsDO.get(i).isSelect = false;
                } else {
                    arrPrintsDO.get(i).isSelect = true;
                }

                adapter.notifyDataSetChanged();
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both options selected: the email is requested first, and the download starts
                // later from dataRetreived once the email succeeds, because printEmail is true.
                if (arrPrintsDO.get(0).isSelect && arrPrintsDO.get(1).isSelect) {
                    printEmail = true;
                    if (commonBL.sendProcessLRPdfEmail(processLrId, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                            preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                        // The loader is shown only when CommonBL reports that the request was
                        // dispatched. dataRetreived then hides it, or hands it over to
                        // DownloadFile.
                        showloader("Sending Receipt To Dealer...");
                    }
                    dialog.dismiss();
                } else if (arrPrintsDO.get(0).isSelect) {
                    printEmail = false;
                    if (commonBL.sendProcessLRPdfEmail(processLrId, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                            preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                        showloader("Sending Receipt To Dealer...");
                    }
                    dialog.dismiss();
                } else if (arrPrintsDO.get(1).isSelect) {
                    printEmail = false;
                    // Takes the last "/" segment of the PDF URL as the local file name; for
                    // example, ".../pdfs/PS_12.pdf" becomes "PS_12.pdf".
                    String[] strFileName = download_file_url.split("/");
                    filename = strFileName[strFileName.length - 1];
                    if (NetworkUtility.isNetworkConnectionAvailable(PackingSlipDetailsActivity.this)) {
                        new DownloadFile().execute(download_file_url, filename.trim());
                    } else {
                        showNoInternetDialog();
                    }
                    dialog.dismiss();
                } else {
                    // Submitting with nothing selected keeps the dialog open and only shows a
                    // warning.
                    showCustomDialog(PackingSlipDetailsActivity.this,
                            getResources().getString(R.string.text_Alert), "Please select atleast one Option",
                            getResources().getString(R.string.text_Ok), "", "");
                }
            }
        });
        dialog.show();
    }

    @Override
    public void dataRetreived(Response response) {
        switch (response.method) {

            case  WS_SEND_PROCESS_LR_EMAIL:
                if (!response.isError) {
                    // Email succeeded and save was also chosen. The loader stays up until
                    // DownloadFile's onPreExecute replaces it, and its onPostExecute hides it.
                    if(printEmail) {
                        String[] strFileName = download_file_url.split("/");
                        filename = strFileName[strFileName.length - 1];
                        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
                            new DownloadFile().execute(download_file_url, filename.trim());
                        } else {
                            hideloader();
                            showNoInternetDialog();
                        }

                    }else
                    {
                        hideloader();
                        showCustomDialog(this, getString(R.string.ALERT), "Process LR Receipt sent to Dealer", getString(R.string.OK), "", "");

                    }

                } else {
                    hideloader();
                    // On error, the Response data is expected to be the message text shown to the
                    // user.
                    String message = (String) response.data;
                    showCustomDialog(this, getString(R.string.ALERT), message, getString(R.string.OK), "", "");

                }
        }
    }

    /**
     * Downloads the PDF at a URL (first argument) into a named file (second argument) under
     * Swaraj/PDFs in FileUtils' directory, then reports the result.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {
        String fileName = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showloader("Downloading PDF...");
        }

        @Override
        protected Void doInBackground(String... strings) {
            String fileUrl = strings[0];
            fileName = strings[1];
            String extStorageDirectory = FileUtils.getFileDirectoryPath(PackingSlipDetailsActivity.this);
            File folder = new File(extStorageDirectory, "Swaraj/PDFs");
            // mkdirs creates any missing parent folders and does nothing if they already exist, so
            // repeated downloads reuse the same folder.
            folder.mkdirs();
            File pdfFile = new File(folder, fileName);
            try {
                // Creates the target file before downloading. If the download writes nothing, an
                // empty file remains, and onPostExecute treats that as failure.
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // doInBackground waits for this thread, so onPostExecute runs only once downloadFile
            // has finished writing pdfFile.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    BaseActivity.downloadFile(fileUrl, pdfFile);
                }
            });
            thread.start();
            try {
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            hideloader();
            // Rebuilds the same path used in doInBackground from fileName, so both methods must
            // keep the "/Swaraj/PDFs/" layout in step.
            File f = new File(FileUtils.getFileDirectoryPath(PackingSlipDetailsActivity.this) + "/Swaraj/PDFs/" + fileName);
            Uri pdfPath = Uri.fromFile(f);
            // File.length() returns 0 both for an empty file and for a file that does not exist,
            // so either case shows the error dialog.
            if (f.length() == 0) {
                showCustomDialog(PackingSlipDetailsActivity.this,
                        getString(R.string.ALERT), "Error Occurred!",
                        getString(R.string.OK), "", "");
            } else if (pdfPath != null) {
                if (pdfPath != null) {
                    // The message differs by flow: after email plus save it reports both actions;
                    // after save alone it reports only the saved PDF.
                    if(printEmail) {
                        showCustomSuccessDialog(PackingSlipDetailsActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_PROCESS_LR_PDF_SENT_SAVED),
                                getResources().getString(R.string.text_Ok), "", "", pdfPath);
                    }
                    else
                    {
                        showCustomSuccessDialog(PackingSlipDetailsActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_PDF_SAVED),
                                getResources().getString(R.string.text_Ok), "", "", pdfPath);
                    }
                }
            }
        }
    }

    /**
     * Success dialog shown after a PDF is saved; its OK button dismisses it and finishes this
     * activity. The note and filepath arguments are not read.
     */
    private void showCustomSuccessDialog(Context context, String title, String message, String textOk, String textCancel, String note, final Uri filepath) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView tvTitle = (TextView) dialog
                .findViewById(R.id.tvTitle);
        TextView tvDesc = (TextView) dialog
                .findViewById(R.id.tvDesc);
        TextView tvOk = (TextView) dialog
                .findViewById(R.id.tvOk);
        TextView tvCancel = (TextView) dialog
                .findViewById(R.id.tvCancel);

        tvTitle.setText(title);
        tvDesc.setText(message);

        // An empty button label hides that button. The cancel button is then hidden again below
        // regardless of its label, so only OK can close the dialog.
        if (!textOk.equalsIgnoreCase("")) {
            tvOk.setVisibility(View.VISIBLE);
            tvOk.setText(textOk);
        } else {
            tvOk.setVisibility(View.GONE);
        }

        if (!textCancel.equalsIgnoreCase("")) {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(textCancel);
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

        tvCancel.setVisibility(View.GONE);
        dialog.show();
    }

    /**
     * Binds each slip line item to one row showing claim, part, packing number, quantity, price,
     * total, description and packing type.
     */
    public class PackingHistoryAdapter extends BaseAdapter {
        private ViewHolder viewHolder;
        private Context context;
        private ArrayList<PackingClaimDetailsDO> arrPackingClaimDetailsDOs;

        protected PackingHistoryAdapter(Context context, ArrayList<PackingClaimDetailsDO> arrPackingClaimDetailsDOs) {
            this.context = context;
            this.arrPackingClaimDetailsDOs = arrPackingClaimDetailsDOs;
        }

        @Override
        public int getCount() {
            return arrPackingClaimDetailsDOs.size();
        }

        @Override
        public Object getItem(int i) {
            return arrPackingClaimDetailsDOs.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Uses the row position as the item id, since the line items have no id of their own
            // here.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // Inflates a row and caches its text views in a ViewHolder only when the ListView has
            // no recycled row. Recycled rows reuse the holder stored in their tag, which avoids
            // repeated findViewById calls.
            if (convertView == null) {
                convertView = (LinearLayout) inflater.inflate(
                        R.layout.packing_slip_details_cell, null);
                viewHolder = new ViewHolder();
                viewHolder.tvClaimNumber = (TextView) convertView.findViewById(R.id.tvClaimNumber);
                viewHolder.tvPartNumber = (TextView) convertView.findViewById(R.id.tvPartNumber);
                viewHolder.tvPackingNumber = (TextView) convertView.findViewById(R.id.tvPackingNumber);
                viewHolder.tvQty = (TextView) convertView.findViewById(R.id.tvQty);
                viewHolder.tvUnitPrice = (TextView) convertView.findViewById(R.id.tvUnitPrice);
                viewHolder.tvTotal = (TextView) convertView.findViewById(R.id.tvTotal);
                viewHolder.tvPartDesc = (TextView) convertView.findViewById(R.id.tvPartDesc);
                viewHolder.tvPackingType = (TextView) convertView.findViewById(R.id.tvPackingType);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            PackingClaimDetailsDO packingClaimDetailsDO = arrPackingClaimDetailsDOs.get(i);
            // A null entry leaves the recycled row showing whatever values it last displayed.
            if (packingClaimDetailsDO != null) {
                // Each value is prefixed with "" so numbers and nulls are turned into text; a null
                // field appears as the word "null".
                viewHolder.tvClaimNumber.setText("" + packingClaimDetailsDO.ClaimNo);
                viewHolder.tvPartNumber.setText("" + packingClaimDetailsDO.PartNo);
                viewHolder.tvPackingNumber.setText("" + packingClaimDetailsDO.PackingNo);
                viewHolder.tvQty.setText("" + packingClaimDetailsDO.Qty);
                viewHolder.tvUnitPrice.setText("" + packingClaimDetailsDO.UnitPrice);
                viewHolder.tvTotal.setText("" + packingClaimDetailsDO.Total);
                viewHolder.tvPartDesc.setText("" + packingClaimDetailsDO.PartDesc);
                viewHolder.tvPackingType.setText("" + packingClaimDetailsDO.PackingTypeName);
            }
            return convertView;
        }

        /**
         * Holds one row's text views so they are looked up once per inflated row.
         */
        public class ViewHolder {
            TextView tvClaimNumber, tvPartNumber, tvPackingNumber, tvQty, tvUnitPrice, tvTotal, tvPartDesc, tvPackingType;
        }
    }
}
