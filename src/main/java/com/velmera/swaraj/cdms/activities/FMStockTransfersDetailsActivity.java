/*
 * Shows the details of one stock transfer passed in the launching intent and lets the user fetch
 * its PDF, then email it, save it, or both. initialize fills the views from the intent's
 * StockTransfersDO and dealer preferences. The print button runs GetPDF, whose reply sets pdfUrl
 * and opens showPrintDialog. The dialog either asks CommonBL to send the email, whose result comes
 * back in dataRetreived, or starts DownloadFile directly. printEmail is the shared flag that tells
 * dataRetreived and DownloadFile which path is running, and the yes callback for the "PdfSaved"
 * tag returns to the history screen.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.DistrictsAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.imageloader.UrlImageViewHelper;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.StockTransfersDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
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
 * DataListener receives the CommonBL email result, and the yes/no listeners receive custom dialog
 * button presses keyed by the tag string passed when the dialog was shown.
 */
public class FMStockTransfersDetailsActivity extends BaseActivity implements DataListener, OnButtonYesClickListner, OnButtonNoClickListner {

    private RelativeLayout rlStockTrans;
    private ImageView ivCall, ivModelImage;
    private LinearLayout llPrint;
    private TextView tvName, tvDeliveryDate, tvTractorModel, tvTractorColor, tvChassisNumber, tvEngineNumber, tvDealerName, tvDealerCode1;
    private TextView tvTinNumber, tvDealerAddress, tvArea, tvDealerCode, tvStatus;
    private StockTransfersDO stockTransfersDO;
    /**
     * Empty until GetPDF gets a "$200" reply; both download paths split it on "/" to derive the
     * local file name.
     */
    private String pdfUrl = "";
    /**
     * Holds exactly two entries from loadPrintOptions: index 0 is email and index 1 is save. The
     * submit handler reads them by index, so their order matters, and isSelect values persist
     * between dialog openings because the same list is reused.
     */
    public ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<DistrictsDO>();
    /**
     * filename is the last "/" segment of the URL; DownloadFile.onPostExecute rebuilds the saved
     * file path from it.
     */
    private String download_file_url = "", filename;
    private CommonBL commonBL;
    /**
     * Set to true only when both options are chosen, so a successful email is followed by a
     * download. It is false for email-only or save-only.
     */
    private boolean printEmail = true;

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llFloatingMenu.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.TEXT_FM_STOCK_TRANSFER));
        ivNotificationArrow.setVisibility(View.GONE);
        llArrowBadge.setVisibility(View.GONE);
        // Inflated without a parent and attached to llBaseMiddle at the end of initialize, after
        // all listeners are set.
        rlStockTrans = (RelativeLayout) inflater.inflate(R.layout.activity_fm_stocktransfers_details, null);
        setDrawerEnabled(false);
        ivCall = (ImageView) rlStockTrans.findViewById(R.id.ivCall);
        llPrint = (LinearLayout) rlStockTrans.findViewById(R.id.llPrint);
        tvName = (TextView) rlStockTrans.findViewById(R.id.tvName);
        tvArea = (TextView) rlStockTrans.findViewById(R.id.tvArea);
        tvDealerCode = (TextView) rlStockTrans.findViewById(R.id.tvDealerCode);
        tvDeliveryDate = (TextView) rlStockTrans.findViewById(R.id.tvDeliveryDate);
        tvStatus = (TextView) rlStockTrans.findViewById(R.id.tvStatus);
        tvTractorModel = (TextView) rlStockTrans.findViewById(R.id.tvTractorModel);
        tvTractorColor = (TextView) rlStockTrans.findViewById(R.id.tvTractorColor);
        tvChassisNumber = (TextView) rlStockTrans.findViewById(R.id.tvChassisNumber);
        tvEngineNumber = (TextView) rlStockTrans.findViewById(R.id.tvEngineNumber);
        tvDealerName = (TextView) rlStockTrans.findViewById(R.id.tvDealerName);
        tvDealerCode1 = (TextView) rlStockTrans.findViewById(R.id.tvDealerCode1);
        tvTinNumber = (TextView) rlStockTrans.findViewById(R.id.tvTinNumber);
        tvDealerAddress = (TextView) rlStockTrans.findViewById(R.id.tvDealerAddress);
        ivModelImage = (ImageView) rlStockTrans.findViewById(R.id.ivModelImage);
        // Passes this as the listener, so results of requests made through commonBL arrive in
        // dataRetreived.
        commonBL = new CommonBL(this, this);

        try {
            // If the intent has no extras, the exception is caught below and the views keep their
            // layout defaults.
            stockTransfersDO = (StockTransfersDO) getIntent().getExtras().get("object");
            if (stockTransfersDO != null) {

                tvName.setText(preferences.getStringFromPreference(Preferences.DEALER_NAME, ""));
                // Falls back to the stored STATE_NAME when the dealer location preference is
                // empty.
                if (!(preferences.getStringFromPreference(Preferences.DEALER_LOCATION, "").equalsIgnoreCase(""))) {
                    tvArea.setText(preferences.getStringFromPreference(Preferences.DEALER_LOCATION, ""));
                } else {
                    tvArea.setText(preferences.getStringFromPreference("STATE_NAME", ""));
                }
                tvDealerCode.setText(" : " + preferences.getStringFromPreference(Preferences.DEALER_CODE, ""));
                tvDeliveryDate.setText(CalendarUtils.dateFormat(stockTransfersDO.ToDeliveryDate));
                tvStatus.setText(stockTransfersDO.DeliveryStatus);
                tvTractorModel.setText(stockTransfersDO.TractorModel);
                tvTractorColor.setText(stockTransfersDO.TractorColor);
                tvChassisNumber.setText(stockTransfersDO.TractorChasisNo);
                // Missing engine and TIN numbers display as "N/A" instead of a blank.
                tvEngineNumber.setText(TextUtils.isEmpty(stockTransfersDO.TractorEngineNo) ? "N/A" : stockTransfersDO.TractorEngineNo);
                tvDealerName.setText(stockTransfersDO.ToDealerName);
                tvDealerCode1.setText(stockTransfersDO.ToDealerCode);
                tvTinNumber.setText(!TextUtils.isEmpty(stockTransfersDO.TINNo) ? stockTransfersDO.TINNo : "N/A");
                tvDealerAddress.setText(stockTransfersDO.ToDealerLocation);
                // The placeholder mipmap shows while the image loads. The cache duration works out
                // to 1000*60*60*24 = 86,400,000 ms, one day.
                UrlImageViewHelper.setUrlDrawable(ivModelImage, stockTransfersDO.ModelImage,
                        R.mipmap.ic_pre_loader_machinery, 1000L * 60 * 60 * 24);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Builds the option list before any print click can open the dialog; clear() inside keeps
        // it at two entries.
        loadPrintOptions();
        ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // ACTION_DIAL only opens the dialer with the number filled in and does not
                    // place the call; failures are caught and printed.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + stockTransfersDO.ToDealerContactNo));
                    startActivity(callIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        llPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtility.isNetworkConnectionAvailable(FMStockTransfersDetailsActivity.this)) {
                    // From Honeycomb on, the task runs on the thread pool instead of the serial
                    // default executor. The id is turned into a String by concatenation with "".
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        new GetPDF("" + stockTransfersDO.StockTransferId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                    else
                        new GetPDF("" + stockTransfersDO.StockTransferId).execute();
                } else
                    showNoInternetDialog();
            }
        });

        llBaseMiddle.addView(rlStockTrans);

    }

    @Override
    public void OnButtonYesClick(String tag) {
        // Only the "PdfSaved" tag acts; dialogs shown with an empty tag do nothing here.
        if (tag.equalsIgnoreCase("PdfSaved")) {
            Intent intent = new Intent(FMStockTransfersDetailsActivity.this, FMStockTransfersHistoryActivity.class);
            // With CLEAR_TOP, if the history activity is already in the task, the activities above
            // it, including this one, are finished.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void OnButtonNoClick(String tag) {

    }

    @Override
    public void dataRetreived(Response result) {
        // Only the email request is handled; other methods fall through the switch with no effect.
        switch (result.method) {

            case WS_SEND_FM_STOCK_TRANSFER_PDF_EMAIL:
                if (!result.isError) {
                    // True here means both options were chosen, so the PDF is downloaded after the
                    // email succeeds, and DownloadFile shows the final message.
                    if (printEmail) {
                        download_file_url = pdfUrl;
                        // For a URL ending in "/docs/ST_12.pdf", split gives "ST_12.pdf" as the
                        // last element. Trailing empty strings are dropped by split.
                        String[] url = download_file_url.split("/");
                        filename = url[(url.length - 1)];
                        if (NetworkUtility.isNetworkConnectionAvailable(FMStockTransfersDetailsActivity.this)) {
                            new DownloadFile().execute(download_file_url, filename.trim());
                        } else
                            showNoInternetDialog();
                    } else {
                        showCustomOverrideDialog(FMStockTransfersDetailsActivity.this, getString(R.string.ALERT), "Stock Transfer PDF sent to Dealer"
                                , getString(R.string.OK), "", "PdfSaved",
                                FMStockTransfersDetailsActivity.this, FMStockTransfersDetailsActivity.this);
                    }

                } else {
                    // On error, result.data is expected to hold the message text. It uses the same
                    // "PdfSaved" tag, so pressing OK still returns to history.
                    String res = (String) result.data;
                    showCustomOverrideDialog(FMStockTransfersDetailsActivity.this, getString(R.string.ALERT), res
                            , getString(R.string.OK), "", "PdfSaved",
                            FMStockTransfersDetailsActivity.this, FMStockTransfersDetailsActivity.this);
                }
                // Hides the loader shown when the submit handler's email request was accepted,
                // whatever the outcome.
                hideloader();
                break;
        }
    }


    /**
     * Id and Code mirror each option's position; the submit handler relies on email being first
     * and save second.
     */
    private void loadPrintOptions() {
        arrPrintOpts.clear();
        DistrictsDO ddo = new DistrictsDO();
        ddo.Id = 1;
        ddo.Code = "1";
        ddo.Name = "Send Email";
        arrPrintOpts.add(ddo);

        DistrictsDO ddo2 = new DistrictsDO();
        ddo2.Id = 2;
        ddo2.Code = "2";
        ddo2.Name = "Save PDF";
        arrPrintOpts.add(ddo2);
    }

    /**
     * Print dialog
     */
    public void showPrintDialog(final ArrayList<DistrictsDO> arrPrintsDO, final String strStockTransferId) {
        // Builds a list dialog of arrPrintsDO with a submit button; the chosen combination decides
        // between the email request and a direct download.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own background shape show instead of
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_itemsubmit);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copies the current window attributes so that only width and height change, stretching
        // the dialog to full screen width.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(lp);
        // Neither Back nor an outside touch closes it; only the close button or a valid submit
        // does.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvItems = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        final TextView tvSubmit = (TextView) dialog.findViewById(R.id.tvSubmit);
        final DistrictsAdapter adapter = new DistrictsAdapter(this, arrPrintsDO);
        lvItems.setAdapter(adapter);
        tvTitle.setText(getResources().getString(R.string.text_selectprintoptions));
        tvSubmit.setVisibility(View.VISIBLE);

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Closing also finishes the activity, so the user leaves the details screen rather
                // than returning to it.
                finish();
            }
        });

        lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Toggles the tapped option, so any combination including none or both can be
                // selected before submit.
                if (arrPrintsDO.get(pos).isSelect) {
                    arrPrintsDO.get(pos).isSelect = false;
                } else
                    arrPrintsDO.get(pos).isSelect = true;

                adapter.notifyDataSetChanged();
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                // Both selected: the email is requested first and the download starts from
                // dataRetreived after success.
                if (arrPrintsDO.get(0).isSelect && arrPrintsDO.get(1).isSelect) {
                    printEmail = true;
                    boolean status = commonBL.sendFMStockTransferEmail("" + strStockTransferId,
                            preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                            preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                            preferences.getIntFromPreference(Preferences.USER_ID, 0));
                    // The loader shows only if the request was started. The dialog is dismissed
                    // either way.
                    if (status) {
                        showloader(getString(R.string.LOADER_MSG_SENDING_STOCK_TRANSFER_PDF));
                    }
                    dialog.dismiss();


                } else if (arrPrintsDO.get(0).isSelect) {
                    // Email only: dataRetreived shows the sent message and skips the download.
                    printEmail = false;
                    boolean status = commonBL.sendFMStockTransferEmail("" + strStockTransferId,
                            preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                            preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                            preferences.getIntFromPreference(Preferences.USER_ID, 0));
                    if (status) {
                        showloader(getString(R.string.LOADER_MSG_SENDING_STOCK_TRANSFER_PDF));
                    }
                    dialog.dismiss();


                } else if (arrPrintsDO.get(1).isSelect) {
                    // Save only: no server call, and the file is fetched straight from pdfUrl.
                    printEmail = false;

                    download_file_url = pdfUrl;
                    String[] url = download_file_url.split("/");
                    filename = url[(url.length - 1)];
                    if (NetworkUtility.isNetworkConnectionAvailable(FMStockTransfersDetailsActivity.this)) {
                        new DownloadFile().execute(download_file_url, filename.trim());
                    } else
                        showNoInternetDialog();


                    dialog.dismiss();
                } else {
                    // Nothing selected: the alert appears and the print dialog stays open for
                    // another choice.
                    showCustomDialog(FMStockTransfersDetailsActivity.this, getResources().getString(R.string.text_Alert), "Please select atleast one Option"
                            , getResources().getString(R.string.text_Ok), "", "");
                }


            }
        });

        dialog.show();

    }


    /**
     * Background Async Task to download file
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hidden again in onPostExecute after the file is written or fails.
            showloader(getString(R.string.MSG_DOWNLOADING_PDF));
        }

        @Override
        protected Void doInBackground(String... f_url) {
            final String url = f_url[0];
            String filenme = f_url[1];

            String path = FileUtils.getFileDirectoryPath(FMStockTransfersDetailsActivity.this);
            // Saves under "Swaraj/PDFs" inside the app file directory; mkdirs does nothing if the
            // folders already exist.
            File folder = new File(path, "Swaraj/PDFs");
            folder.mkdirs();

            final File pdfFile = new File(folder, filenme);
            try {
                // Creates an empty file first. If the download writes nothing, the length stays 0,
                // and onPostExecute reports that as an error.
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // downloadFile runs on its own thread, but join blocks until it ends, so onPostExecute
            // only runs after the download has finished.
            Thread t = new Thread(new Runnable() {

                @Override
                public void run() {
                    downloadFile(url, pdfFile);
                }
            });
            t.start();
            try {
                t.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }


            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         **/

        @Override
        protected void onPostExecute(Void params) {
            super.onPostExecute(params);
            hideloader();

            // Rebuilds the same path from the filename field; it must match the folder and name
            // used in doInBackground.
            Uri pdfPath = Uri.fromFile(new File(FileUtils.getFileDirectoryPath(FMStockTransfersDetailsActivity.this)
                    + "/Swaraj/PDFs/" + filename.trim()));


            if (pdfPath != null) {
                // A zero-length file means the download produced no content.
                if (new File(pdfPath.getPath()).length() == 0) {
                    showCustomDialog(FMStockTransfersDetailsActivity.this, getString(R.string.ALERT), "Error Occurred!", getString(R.string.OK), "", "");
                } else if (printEmail) {
                    showCustomOverrideDialog(FMStockTransfersDetailsActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_STOCK_TRANSFER_SENT)
                            , getResources().getString(R.string.text_Ok), "", "PdfSaved", FMStockTransfersDetailsActivity.this, FMStockTransfersDetailsActivity.this);
                } else {
                    showCustomOverrideDialog(FMStockTransfersDetailsActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_PDF_SAVED)
                            , getResources().getString(R.string.text_Ok), "", "PdfSaved", FMStockTransfersDetailsActivity.this, FMStockTransfersDetailsActivity.this);
                }

            }

        }

    }

    /**
     * Requests the PDF URL for one transfer, then opens the option dialog or shows the server's
     * message.
     */
    class GetPDF extends AsyncTask<Void, Void, Void> {
        /**
         * Holds the request body and then the raw reply. It stays null if the request throws,
         * which onPostExecute reports as "Not Getting Response."
         */
        String response;
        String stockTransferId;

        protected GetPDF(String stockTransferId) {
            this.stockTransferId = stockTransferId;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showloader(getString(R.string.LOADER_MSG_GETTING_STOCK_TRANSFER_PDF));
        }

        @Override
        protected Void doInBackground(Void... voids) {
            JSONObject jsonObject = new JSONObject();
            try {
                // The body carries the transfer id plus dealer, company, user and branch ids from
                // preferences, each defaulting to 0.
                jsonObject.put("TransferId", stockTransferId);
                jsonObject.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                jsonObject.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                jsonObject.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));
                jsonObject.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));

                response = jsonObject.toString();
                response = response.replace("\"", "");

                // The string sent is the JSON text with backslashes removed; for example, an
                // escaped "\/" becomes "/".
                response = jsonObject.toString();
                response = response.replace("\\", "");
                LogUtils.errorLog("Request", response);

                // A blocking HTTP call made here on the task's background thread; any exception is
                // swallowed and leaves response as it was.
                response = HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs.getRequestedURL(FMStockTransfersDetailsActivity.this, ServiceMethods.WS_GET_FM_STOCK_TRANSFER_PDF),
                        response);
                LogUtils.errorLog("Response", response);

            } catch (Exception ex) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            hideloader();
            try {
                // A null reply or the literal "0" counts as no response.
                if (response != null && !"0".equals(response)) {
                    LogUtils.errorLog("Response", response);
                    JSONObject jsonObject = new JSONObject(response);
                    // A Type starting with "$200" means success, and Text holds the PDF URL used
                    // by both download paths.
                    if (jsonObject.getString("Type").startsWith("$200")) {
                        pdfUrl = jsonObject.getString("Text");
                        if (arrPrintOpts.size() > 0) {
                            showPrintDialog(arrPrintOpts, stockTransferId);
                        }
                    } else if (jsonObject.getString("Type").startsWith("$100")) {
                        response = jsonObject.getString("Type");
                        // Keeps the text after the first "-": "$100-Not found" becomes "Not
                        // found". With no "-", indexOf gives -1 and the whole string is shown.
                        response = response.substring(response.indexOf("-") + 1);
                        showCustomDialog(FMStockTransfersDetailsActivity.this, getString(R.string.ALERT), response
                                , getString(R.string.OK), "", "");
                    } else if (jsonObject.getString("Type").startsWith("$300")) {
                        // Handled the same as "$100"; a Type with any other prefix shows nothing.
                        response = jsonObject.getString("Type");
                        response = response.substring(response.indexOf("-") + 1);
                        showCustomDialog(FMStockTransfersDetailsActivity.this, getString(R.string.ALERT), response
                                , getString(R.string.OK), "", "");
                    }
                } else {
                    showCustomDialog(FMStockTransfersDetailsActivity.this, getString(R.string.ALERT), "Not Getting Response."
                            , getString(R.string.OK), "", "");
                }
            } catch (Exception ex) {
                // JSON parse errors or a missing Type or Text key end up here.
                showCustomDialog(FMStockTransfersDetailsActivity.this, getString(R.string.ALERT), "Error Occurred!"
                        , getString(R.string.OK), "", "");
            }
        }
    }
}
