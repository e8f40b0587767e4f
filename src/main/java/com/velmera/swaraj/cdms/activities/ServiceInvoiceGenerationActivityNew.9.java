package com.velmera.swaraj.cdms.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.dataaccesslayer.ServiceManagerDA;
import com.velmera.swaraj.cdms.listners.JobEditItemListener;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.listners.SpareEditItemListener;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.HttpRequst;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.ServiceMethods;
import com.velmera.swaraj.cdms.webaccess.ServiceURLs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Screen for generating a service invoice for one tractor job card: it totals the billable jobs,
 * outside work and spares, and fetches the invoice PDF.
 */
public class ServiceInvoiceGenerationActivityNew extends BaseActivity implements DataListener,
        View.OnClickListener, SpareEditItemListener, JobEditItemListener, OnButtonYesClickListner, OnButtonNoClickListner {
    private TractorDo tractorDo;
    private Preferences preferences;
    private TextView txtPriceDetails;

    private String filename = "",download_file_url = "";
    private ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<>();

    private boolean printEmail = false;

    /**
     * Running totals, rebuilt from zero on every call to updatePriceValue().
     */
    private double mTotalRegular = 0, mTotalOutside = 0, mTotalParts = 0, totalValue = 0;

    private String fromDate,toDate;
    /**
     * Set after a job edit or delete, so that going back reopens the invoice list for the same
     * date range.
     */
    private boolean isJobEdit,isJobdelete;

    /**
     * function is used showing popup for redirect to invoice screen
     * */
    public void showCustomPopup(Context context, String title, String desc, String sBtnPositive, String sBtnNegative,
                                String fromActivity, final Uri uri) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.layout_custom_dialog);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = dialog.getWindow();
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            // set the custom dialog components - text, image and button

            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            TextView txtTitle, txtDesc;
            txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
            txtDesc = (TextView) dialog.findViewById(R.id.txtDesc);

            txtTitle.setText(title);
            txtDesc.setText(desc);
            TextView btnPositive, btnNegative;

            btnPositive = (TextView) dialog.findViewById(R.id.btnPositive);
            btnNegative = (TextView) dialog.findViewById(R.id.btnNegative);

            // An empty label hides its button. Only the positive button also finishes this screen;
            // the negative one leaves it on the back stack.
            if (!sBtnPositive.equalsIgnoreCase("")) {
                btnPositive.setVisibility(View.VISIBLE);
                btnPositive.setText(sBtnPositive);
            } else {
                btnPositive.setVisibility(View.GONE);
            }

            if (!sBtnNegative.equalsIgnoreCase("")) {
                btnNegative.setVisibility(View.VISIBLE);
                btnNegative.setText(sBtnNegative);
            } else {
                btnNegative.setVisibility(View.GONE);
            }

            btnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(ServiceInvoiceGenerationActivityNew.this,
                            ServiceInvoiceActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            });

            btnNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(ServiceInvoiceGenerationActivityNew.this,
                            ServiceInvoiceActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Recomputes the grand total from scratch, so it can be called again after any edit without
     * counting anything twice.
     */
    public void updatePriceValue() {
        mTotalRegular = 0;
        mTotalOutside = 0;
        mTotalParts = 0;
        totalValue = 0;

        if(tractorDo.arrJobDos != null && tractorDo.arrJobDos.size() > 0) {
            for (int i = 0; i < tractorDo.arrJobDos.size(); i++) {
                // A BillTypeId of 0 means none was chosen, so the job's DefaultBillTo decides its
                // bill type.
                int nBillTypeId = tractorDo.arrJobDos.get(i).BillTypeId != 0 ? tractorDo.arrJobDos.get(i).BillTypeId :
                        tractorDo.arrJobDos.get(i).DefaultBillTo;
                String sBillTypeName = new ServiceManagerDA().getColName("Name", nBillTypeId, "tbl_billtypes");
                // Warranty and Free jobs cost the customer nothing, so they are left out of the
                // total.
                if (sBillTypeName.equalsIgnoreCase("Warranty")) {
                    continue;
                }
                if (sBillTypeName.equalsIgnoreCase("Free")) {
                    continue;
                }

                double mJobPrice = 0;
                if (tractorDo.arrJobDos.get(i).IsFixedRate.equalsIgnoreCase("Y")) {
                    mJobPrice = tractorDo.arrJobDos.get(i).DefaultRate;

                } else {
                    mJobPrice = StringUtils.getDouble(tractorDo.arrJobDos.get(i).Rate);
                }

                double mJobDisc = 0;

                // Mode "N" treats Discount as a percent of the price and mode "Y" as a flat
                // amount. For example, price 1000 with Discount 10 gives 100 under "N" and 10
                // under "Y". Any other mode, or a "Y" with an empty, "0" or "0.00" discount, gives
                // no discount.
                mJobDisc = tractorDo.arrJobDos.get(i).DiscountMode.equalsIgnoreCase("N")
                        ? ((mJobPrice / 100) * StringUtils.getDouble(tractorDo.arrJobDos.get(i).Discount))
                        : (tractorDo.arrJobDos.get(i).DiscountMode.equalsIgnoreCase("Y")
                        && !tractorDo.arrJobDos.get(i).Discount.equalsIgnoreCase("")
                        && !tractorDo.arrJobDos.get(i).Discount.equalsIgnoreCase("0")
                        && !tractorDo.arrJobDos.get(i).Discount.equalsIgnoreCase("0.00") ? StringUtils.getDouble(tractorDo.arrJobDos.get(i).Discount)
                        : 0);

                double mPriceAfterJobDisc = (mJobPrice - mJobDisc);
                // Tax is charged on the discounted price. For example, 1000 less a 100 discount is
                // 900, 18% tax adds 162, and the job adds 1062.
                double mTotalJobTaks = ((mPriceAfterJobDisc / 100) * StringUtils.getDouble(tractorDo.arrJobDos.get(i).TaxPercent));

                mTotalRegular = mTotalRegular + (mPriceAfterJobDisc + mTotalJobTaks);
            }
        }

        // Outside (sublet) work is added whatever its bill type. Rows with an empty TotalValue are
        // skipped.
        if(tractorDo.arrSubletsDos != null && tractorDo.arrSubletsDos.size() > 0) {
            for (int i = 0; i < tractorDo.arrSubletsDos.size(); i++) {
                if (!TextUtils.isEmpty(tractorDo.arrSubletsDos.get(i).TotalValue)){
                    mTotalOutside = mTotalOutside + Double.parseDouble(String.valueOf(tractorDo.arrSubletsDos.get(i).TotalValue));
                }
            }
        }

        if(tractorDo.arrSparesDos != null && tractorDo.arrSparesDos.size() > 0) {
            for (int i = 0; i < tractorDo.arrSparesDos.size(); i++) {
                // Spares use the same bill-type fallback and the same Warranty and Free exclusion
                // as jobs.
                int nBillTypeId = tractorDo.arrSparesDos.get(i).BillTypeId != 0 ? tractorDo.arrSparesDos.get(i).BillTypeId :
                        tractorDo.arrSparesDos.get(i).DefaultBillTo;
                String sBillTypeName = new ServiceManagerDA().getColName("Name", nBillTypeId, "tbl_billtypes");
                if (sBillTypeName.equalsIgnoreCase("Warranty")) {
                    continue;
                }
                if (sBillTypeName.equalsIgnoreCase("Free")) {
                    continue;
                }
                if (!TextUtils.isEmpty(tractorDo.arrSparesDos.get(i).TotalPrice)) {
                    mTotalParts = mTotalParts + Double.parseDouble(String.valueOf(tractorDo.arrSparesDos.get(i).TotalPrice));
                }
            }
        }

        totalValue = mTotalRegular + mTotalOutside + mTotalParts;
        // Locale.US keeps the decimal separator a dot on every device, so 1062.5 shows as
        // "1062.50".
        txtPriceDetails.setText(getString(R.string.PRICE_INFO, String.format(Locale.US, "%.2f", totalValue)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed child screen returns early, so data is never read.
        if (resultCode != RESULT_OK)
            return;

        if (requestCode == 1005) {
            if (data.hasExtra(Extras.ADDED_JOB.name())) {
                setJobs((TractorDo) data.getExtras().getSerializable(Extras.ADDED_JOB.name()), true);
                // Marks the job list as changed so that onBackPressed sends the user to the
                // invoice list.
                isJobEdit = true;
                updatePriceValue();
            }

        }
    }

    @Override
    public void OnButtonNoClick(String fromActivity) {

    }

    /**
     * When back button clicked
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The invoice list is reopened only when both dates are known and a job was edited or
        // deleted. In every case this screen then finishes.
        if(!TextUtils.isEmpty(fromDate) && !TextUtils.isEmpty(toDate) && (isJobEdit || isJobdelete)){
            Intent intent = new Intent(ServiceInvoiceGenerationActivityNew.this, ServiceInvoiceActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(Extras.SELECTED_DATE_From.name(), fromDate);
            intent.putExtra(Extras.SELECTED_DATE_To.name(), toDate);
            startActivity(intent);
        }
        finish();
    }

    private class DownloadJobCardFile extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showloader(getString(R.string.MSG_DOWNLOADING_PDF));
        }

        @Override
        protected Void doInBackground(String... arg0) {
            // The arguments are the file URL first and then the file name.
            String fileUrl = arg0[0];
            String fileName = arg0[1];
            String sPdfDownload = FileUtils.getFileDirectoryPath(ServiceInvoiceGenerationActivityNew.this);
            File folder = new File(sPdfDownload, "Swaraj/PDFs");
            // Creates Swaraj/PDFs under the app file directory. onPostExecute reads from the same
            // relative path.
            folder.mkdirs();

            final File pdfFile = new File(folder, fileName);

            try {
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The download runs on its own thread. doInBackground returns as soon as that thread
            // has started and does not wait for it to finish.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    downloadFile(fileUrl, pdfFile);
                }
            });
            thread.start();
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            hideloader();
            String sPdfDownload = FileUtils.getFileDirectoryPath(ServiceInvoiceGenerationActivityNew.this);
            Uri uri;
            File pdfFile;
            // The path uses the filename field rather than the name passed to doInBackground.
            pdfFile = new File(sPdfDownload + "/Swaraj/PDFs/" + filename.trim());
            uri = Uri.fromFile(pdfFile);

            if (uri != null) {
                String msg = "";
                // printEmail only decides which message is shown; both branches open the same
                // dialog.
                if (printEmail) {
                    msg = getString(R.string.MSG_INVOICE_PDF_SENT);
                    showCustomPopup(ServiceInvoiceGenerationActivityNew.this, getResources().getString(R.string.text_Alert),
                            msg, getResources().getString(R.string.text_Ok), "",
                            "serinvoice", uri);
                } else {
                    msg = getString(R.string.MSG_PDF_SAVED);
                    showCustomPopup(ServiceInvoiceGenerationActivityNew.this, getResources().getString(R.string.text_Alert),
                            msg, getResources().getString(R.string.text_Ok), "",
                            "serinvoice", uri);
                }
            }
        }
    }

    public class GetJobCardInvoicePDF extends AsyncTask<Void, Void, Void> {
        /**
         * Holds the job card id that was passed to the constructor.
         */
        private int receiptNum;
        private String response,invoiceId;

        protected GetJobCardInvoicePDF(int jobCardId, String invoiceId) {
            this.receiptNum = jobCardId;
            this.invoiceId = invoiceId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (tractorDo.isGeneralCheckUpJobType()) {
                showloader(getString(R.string.TXT_MSG_JOBCARD_BILL_OF_SUPPLY_RECIPT_PDF));
            } else {
                showloader(getString(R.string.TXT_MSG_JOBCARD_RECIPT_PDF));
            }
            // Loads the print options before the request starts. onPostExecute shows the print
            // dialog only if this list has entries.
            loadPrintOptions();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            JSONObject object = new JSONObject();
            try {
                object.put("JobcardId", receiptNum);
                object.put("InvoiceId", invoiceId);
                object.put("BranchId",
                        preferences.getIntFromPreference("BRANCH_ID", 0));
                object.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                object.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                object.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));
                response = object.toString().replace("\"", "");
                // The request body is the JSON text with backslashes removed and the quotes kept.
                response = object.toString().replace("\\", "");
                LogUtils.errorLog("Request", response);
                String sResponse = HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs.getRequestedURL(ServiceInvoiceGenerationActivityNew.this,
                        ServiceMethods.WS_GET_JOBCARD_INVOICE_PDF), response);
                response = sResponse;
                LogUtils.errorLog("Pdf Response", response);
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            hideloader();
            try {
                // A body of "0" is treated the same as no response.
                if (response != null && !response.equals("0")) {
                    JSONObject object = new JSONObject(response);
                    // A "$200" Type means success, and Text then holds the PDF URL used later for
                    // download.
                    if (object.getString("Type").startsWith("$200")) {
                        download_file_url = object.getString("Text");

                        if (arrPrintOpts.size() > 0) {
                            showJobCardInvoicePrintDialog(arrPrintOpts, "" + receiptNum, invoiceId);
                        }

                    } else if (object.getString("Type").startsWith("$100")) {
                        response = object.getString("Type");
                        // Shows the text after the first "-". For example, "$100-Job card not
                        // found" shows "Job card not found". With no "-", indexOf gives -1, so the
                        // whole Type string is shown.
                        response = response.substring(response.indexOf("-") + 1);
                        showPopup(ServiceInvoiceGenerationActivityNew.this,getString(R.string.ALERT), response, getString(R.string.OK),
                                "", "");
                    } else if (object.getString("Type").startsWith("$300")) {
                        response = object.getString("Type");
                        response = response.substring(response.indexOf("-") + 1);
                        showPopup(ServiceInvoiceGenerationActivityNew.this, getString(R.string.ALERT), response, getString(R.string.OK),
                                "", "");
                    }
                } else {
                    showPopup(ServiceInvoiceGenerationActivityNew.this, getString(R.string.ALERT), getString(R.string.MSG_NOT_GETTING_RESPONSE),
                            getString(R.string.OK), "", "");
                }
            } catch (Exception e) {
                showPopup(ServiceInvoiceGenerationActivityNew.this, getString(R.string.ALERT), getString(R.string.MSG_ERROR_OCCURRED),
                        getString(R.string.OK), "", "");
            }
        }
    }

}
