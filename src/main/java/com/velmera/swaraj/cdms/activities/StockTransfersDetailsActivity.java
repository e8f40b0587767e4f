/*
 * Shows one stock transfer passed in through the launching intent and lets the user email its PDF
 * to the receiving dealer, save the PDF on the device, or do both. Tapping print starts GetPDF,
 * which posts the transfer and user ids to the service, keeps the returned URL in pdfUrl and opens
 * the option dialog. Submit sets printEmail and download_file_url, then either sends the email
 * through CommonBL, whose reply is handled in dataRetreived and may go on to a download, or starts
 * DownloadFile directly. pdfUrl, download_file_url, filename and printEmail are written by earlier
 * steps and read by later callbacks, so that order must hold. Each success alert uses the
 * "PdfSaved" tag, and its OK returns to StockTransfersActivity.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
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
 * Implements DataListener to get the email service result, and the yes/no listeners so the custom
 * alerts can report back with their "where" tag.
 */
public class StockTransfersDetailsActivity extends BaseActivity implements DataListener,OnButtonYesClickListner,OnButtonNoClickListner {

    //Views
    private RelativeLayout rlStockTrans;
    private LinearLayout llPrint;
    private TextView tvName,tvArea,tvDealerCode,tvDeliveryDate,tvStatus,tvTractorModel,tvTractorColor,tvChassisNumber,
            tvEngineNumber,tvDealerName,tvDealerCode1,tvTinNumber,tvDealerAddress;
    private ImageView ivCall,ivModelImage;

    /**
     * Read from the "object" extra in initialize; when it is null the detail views are left empty.
     */
    private StockTransfersDO stockTransfersDO;
    private CommonBL commonBL;
    /**
     * Set from the "Text" field of a "$200" GetPDF reply; it stays empty until that reply arrives.
     */
    private String pdfUrl = "";
    /**
     * Holds the two print options, whose isSelect flags the dialog toggles in place; the list is
     * filled only in initialize, so selections made in one dialog are still set when the dialog
     * opens again.
     */
    public ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<>();

    // Path
    private String filename;
    /**
     * Copied from pdfUrl when saving is chosen; filename is then taken as its last "/" segment.
     */
    private String download_file_url = "";
    /**
     * True only when both options are submitted together: it tells dataRetreived to download after
     * a successful email, and it picks which success message DownloadFile shows.
     */
    private boolean printEmail = true;

    @Override
    public void initialize() {

        // Replaces the normal header and floating menu with the arrow header that carries the
        // title and the back button.
        llBaseHeader.setVisibility(View.GONE);
        llFloatingMenu.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_stocktransfer));
        ivNotificationArrow.setVisibility(View.GONE);
        llArrowBadge.setVisibility(View.GONE);
        // Inflated with no parent and attached to llBaseMiddle only at the end of this method.
        rlStockTrans = (RelativeLayout) inflater.inflate(R.layout.activity_stocktransfers_details, null);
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

        commonBL = new CommonBL(this, this);

        // If the intent has no extras, getExtras() returns null, and the resulting exception is
        // caught below, so the screen opens with blank fields.
        try {
            stockTransfersDO = (StockTransfersDO) getIntent().getExtras().get("object");

            if(stockTransfersDO != null) {
                // From Shared Preferences
                tvName.setText(preferences.getStringFromPreference(Preferences.DEALER_NAME, ""));
                // Falls back to the "STATE_NAME" preference when no dealer location is stored.
                if(!preferences.getStringFromPreference(Preferences.DEALER_LOCATION, "").equalsIgnoreCase(""))
                    tvArea.setText(preferences.getStringFromPreference(Preferences.DEALER_LOCATION, ""));
                else
                    tvArea.setText(preferences.getStringFromPreference("STATE_NAME", ""));

                // The " : " prefix acts as the separator after the label in the layout.
                tvDealerCode.setText(" : " + preferences.getStringFromPreference(Preferences.DEALER_CODE, ""));
                tvDeliveryDate.setText(CalendarUtils.dateFormat(stockTransfersDO.ToDeliveryDate));
                tvStatus.setText(stockTransfersDO.DeliveryStatus);
                tvTractorModel.setText(stockTransfersDO.TractorModel);
                tvTractorColor.setText(stockTransfersDO.TractorColor);
                tvChassisNumber.setText(stockTransfersDO.TractorChasisNo);
                tvEngineNumber.setText(stockTransfersDO.TractorEngineNo);
                tvDealerName.setText(stockTransfersDO.ToDealerName);
                tvDealerCode1.setText(stockTransfersDO.ToDealerCode);
                tvTinNumber.setText(stockTransfersDO.TINNo);
                tvDealerAddress.setText(stockTransfersDO.ToDealerLocation);

                // The last argument works out to one day in milliseconds (1000 × 60 × 60 × 24 =
                // 86,400,000); pre_loader is shown until the image loads.
                UrlImageViewHelper.setUrlDrawable(ivModelImage, stockTransfersDO.ModelImage, R.mipmap.pre_loader, (1000L * 60 * 60 * 24));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must run before any print dialog, because submit reads entries 0 and 1 by index.
        loadPrintOptions();

        ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // ACTION_DIAL only opens the dialer with the number filled in and does not
                    // place the call; any failure, such as no dialer app, is ignored.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + stockTransfersDO.ToDealerContactNo));
                    startActivity(callIntent);
                } catch (Exception e) {
                }
            }
        });

        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        llPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no connection, no request is made and only the no-internet dialog appears.
                if(NetworkUtility.isNetworkConnectionAvailable(StockTransfersDetailsActivity.this)) {
                    // On Honeycomb and later, the thread pool executor lets this task run
                    // alongside other AsyncTasks instead of queuing behind them on the serial
                    // default.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new GetPDF(stockTransfersDO.StockTransferId + "").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                    } else {
                        new GetPDF(stockTransfersDO.StockTransferId + "").execute();
                    }
                } else {
                    showNoInternetDialog();
                }
            }
        });
        llBaseMiddle.addView(rlStockTrans);
    }

    @Override
    public void OnButtonYesClick(String where) {
        // Every success alert and the email error alert use the "PdfSaved" tag, so OK always leads
        // back to the list; CLEAR_TOP brings an existing StockTransfersActivity forward and
        // finishes the activities above it.
        if (where.equalsIgnoreCase("PdfSaved")) {
            Intent intent = new Intent(this, StockTransfersActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void dataRetreived(Response data) {
        // Only the email method is handled, and the loader is hidden whether or not the call
        // failed.
        switch (data.method) {
            case WS_SEND_STOCK_TRANSFER_EMAIL:
                if (!data.isError) {
                    // When both options were chosen, the PDF is downloaded only after the email
                    // succeeds; for example, a URL ending in ".../files/ST5.pdf" gives the
                    // filename "ST5.pdf".
                    if(printEmail) {
                        String[] segments = download_file_url.split("/");
                        filename = segments[segments.length - 1];
                        // Check if network connection is available
                        if (NetworkUtility.isNetworkConnectionAvailable(StockTransfersDetailsActivity.this)) {
                            new DownloadFile().execute(download_file_url, filename.trim());
                        } else {
                            showNoInternetDialog();
                        }
                    } else {
                        showCustomOverrideDialog(StockTransfersDetailsActivity.this, getString(R.string.ALERT), "Stock Transfer PDF sent to Dealer", getString(R.string.OK), "", "PdfSaved", StockTransfersDetailsActivity.this, StockTransfersDetailsActivity.this);
                    }
                } else {
                    // On error, data.data carries the message text, which is shown with the same
                    // "PdfSaved" tag.
                    String strMsg = (String) data.data;
                    showCustomOverrideDialog(StockTransfersDetailsActivity.this, getString(R.string.ALERT), strMsg, getString(R.string.OK), "", "PdfSaved", StockTransfersDetailsActivity.this, StockTransfersDetailsActivity.this);
                }

                hideloader();
                break;
        }
    }

    // To load print options initially
    private void loadPrintOptions() {
        // Clearing first keeps the list at exactly two entries if this runs again.
        arrPrintOpts.clear();

        // DistrictsDO serves here as a plain id/name row so that DistrictsAdapter can list the
        // options; index 0 is email and index 1 is save.
        DistrictsDO item = new DistrictsDO();
        item.Id = 1;
        item.Code = "1";
        item.Name = "Send Email";
        arrPrintOpts.add(item);

        item = new DistrictsDO();
        item.Id = 2;
        item.Code = "2";
        item.Name = "Save PDF";
        arrPrintOpts.add(item);
    }

    public void showPrintDialog(final ArrayList<DistrictsDO> arrPrintsDO, final String strStockTransferId) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature (Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView (R.layout.popup_itemsubmit);
        // Copies the window's current attributes before changing its size, so the other window
        // settings are kept.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        // Back and outside touches are ignored, so the dialog closes only through the close button
        // or a successful submit.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvItems = (ListView)dialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvSubmit = (TextView) dialog.findViewById(R.id.tvSubmit);

        final DistrictsAdapter adapter = new DistrictsAdapter(StockTransfersDetailsActivity.this, arrPrintsDO);
        lvItems.setAdapter(adapter);

        tvTitle.setText(getResources().getString(R.string.text_selectprintoptions));
        tvSubmit.setVisibility(View.VISIBLE);
        llClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Closing the dialog also finishes the activity, so the user leaves the details
                // screen too.
                dialog.dismiss();
                finish();
            }
        });

        lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the flag on the shared DistrictsDO, then refreshes the adapter so the row
                // shows the new state.
                if(arrPrintsDO.get(position).isSelect)
                    arrPrintsDO.get(position).isSelect = false;
                else
                    arrPrintsDO.get(position).isSelect = true;

                adapter.notifyDataSetChanged();
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Both selected: the email is sent first, and download_file_url is set now so that
                // dataRetreived can download once the email succeeds.
                if(arrPrintsDO.get(0).isSelect && arrPrintsDO.get(1).isSelect) {
                    printEmail = true;
                    download_file_url = pdfUrl;
                    // The loader is shown only when sendStockTransferEmail returns true, but the
                    // dialog is dismissed either way.
                    if(commonBL.sendStockTransferEmail(strStockTransferId + "", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                        showloader(getString(R.string.LOADER_MSG_SENDING_STOCK_TRANSFER_PDF));
                    dialog.dismiss();
                } else if(arrPrintsDO.get(0).isSelect) {
                    printEmail = false;
                    if(commonBL.sendStockTransferEmail(strStockTransferId + "", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                        showloader(getString(R.string.LOADER_MSG_SENDING_STOCK_TRANSFER_PDF));
                    dialog.dismiss();
                } else if(arrPrintsDO.get(1).isSelect) {
                    printEmail = false;
                    download_file_url = pdfUrl;
                    String[] segments = download_file_url.split("/");
                    filename = segments[segments.length - 1];
                    // Check if network connection is available
                    if (NetworkUtility.isNetworkConnectionAvailable(StockTransfersDetailsActivity.this))
                        new DownloadFile().execute(download_file_url, filename.trim());
                    else
                        showNoInternetDialog();
                    dialog.dismiss();
                } else {
                    // With nothing selected, an alert appears and the option dialog stays open.
                    showCustomDialog(StockTransfersDetailsActivity.this, getResources().getString(R.string.text_Alert), "Please select atleast one Option", getResources().getString(R.string.text_Ok), "", "");
                }
            }
        });

        dialog.show();
    }

    @Override
    public void OnButtonNoClick(String where) {

    }

    // PDF Download
    private class DownloadFile extends AsyncTask<String, Void, Void> {

        /**
         * Set on the background thread and read in onPostExecute, which the AsyncTask framework
         * runs after doInBackground finishes.
         */
        private boolean downloadFailed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showloader(getString(R.string.MSG_DOWNLOADING_PDF));
        }

        @Override
        protected Void doInBackground(String... params) {
            // params[0] is the PDF URL and params[1] is the bare file name derived from it.
            final String fileUrl = params[0];
            String fileName = params[1];

            String rootpath = FileUtils.getFileDirectoryPath(StockTransfersDetailsActivity.this);
            // mkdirs creates any missing folders under the app's file directory and does nothing
            // if they already exist.
            File root = new File(rootpath, "Swaraj/PDFs");
            root.mkdirs();
            final File file = new File(root, fileName);
            try {
                // Creates an empty file up front, which is why the failure check further down also
                // tests for zero length, not only whether the file exists.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The download runs on its own thread, and join blocks this worker until it ends, so
            // the file is complete before it is checked.
            Thread downloadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    downloadFile(fileUrl, file);
                }
            });

            downloadThread.start();
            try {
                downloadThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt flag that catching InterruptedException clears.
                Thread.currentThread().interrupt();
            }
            // A missing file or one of 0 bytes counts as a failed download.
            downloadFailed = !file.exists() || file.length() == 0;

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            hideloader();

            if (downloadFailed) {
                showCustomDialog(StockTransfersDetailsActivity.this, getString(R.string.ALERT), "Error Occurred!", getString(R.string.OK), "", "");
                return;
            }

            // Rebuilds the same path that doInBackground used, from the filename field; both must
            // use "Swaraj/PDFs".
            File file = new File(FileUtils.getFileDirectoryPath(StockTransfersDetailsActivity.this) + "/Swaraj/PDFs/" + filename.trim());
            Uri path = Uri.fromFile(file);
            if (path != null) {
                // printEmail is true only in the both-options flow, where the email has already
                // gone out, so the "sent" message is shown; otherwise the "saved" message is.
                if(printEmail) {
                    showCustomOverrideDialog(StockTransfersDetailsActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_STOCK_TRANSFER_SENT), getResources().getString(R.string.text_Ok), "", "PdfSaved", StockTransfersDetailsActivity.this, StockTransfersDetailsActivity.this);
                } else {
                    showCustomOverrideDialog(StockTransfersDetailsActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_PDF_SAVED), getResources().getString(R.string.text_Ok), "", "PdfSaved", StockTransfersDetailsActivity.this, StockTransfersDetailsActivity.this);
                }
            }
        }
    }

    // Get PDF
    class GetPDF extends AsyncTask<Void, Void, Void> {
        /**
         * Holds the raw reply text; for "$100" and "$300" replies it is reused for the message
         * shown.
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
        protected Void doInBackground(Void... arg0) {
            // Every id except the transfer id comes from preferences and defaults to 0 when none
            // is stored.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("TransferId", stockTransferId);
                jsonObj.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                jsonObj.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                jsonObj.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));
                jsonObj.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));

                response = jsonObj.toString().replace("\"", "");
                // Sends the JSON text with every backslash removed, so an escaped "\/" goes out as
                // "/".
                String reqtostring = jsonObj.toString().replace("\\", "");
                response = reqtostring;

                LogUtils.errorLog("Request", reqtostring);
                // Posts the request string to the URL for WS_GET_STOCK_TRANSFER_PDF; any exception
                // is only printed, and response keeps the last value assigned to it.
                response = HttpRequst.getInsatnce().getJsonRegisterResponse(
                        ServiceURLs.getRequestedURL(StockTransfersDetailsActivity.this, ServiceMethods.WS_GET_STOCK_TRANSFER_PDF),
                        reqtostring);
                LogUtils.errorLog("Response", response);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            hideloader();
            try {
                // A null reply or the literal "0" is treated as no response.
                if (response != null && !response.equals("0")) {
                    LogUtils.errorLog("Response", response);
                    JSONObject messagne_response = new JSONObject(response);
                    // The "Type" prefix picks the outcome: "$200" means "Text" holds the PDF URL;
                    // any prefix not checked here shows nothing.
                    if (messagne_response.getString("Type").startsWith("$200")) {
                        pdfUrl = messagne_response.getString("Text");

                        // Opens the option dialog only when options exist, passing the id this
                        // task was built with.
                        if(arrPrintOpts.size() > 0)
                            showPrintDialog(arrPrintOpts, stockTransferId);
                    } else if (messagne_response.getString("Type").startsWith("$100")) {
                        response = messagne_response.getString("Type");
                        // Keeps the text after the first "-", so "$100-No record" becomes "No
                        // record"; if there is no dash, indexOf gives -1 and the whole string is
                        // shown.
                        response = response.substring(response.indexOf("-") + 1);
                        showCustomDialog(StockTransfersDetailsActivity.this, getString(R.string.ALERT), response, getString(R.string.OK), "", "");
                    } else if (messagne_response.getString("Type").startsWith("$300")) {
                        response = messagne_response.getString("Type");
                        response = response.substring(response.indexOf("-") + 1);
                        showCustomDialog(StockTransfersDetailsActivity.this, getString(R.string.ALERT), response, getString(R.string.OK), "", "");
                    }
                } else {
                    showCustomDialog(StockTransfersDetailsActivity.this, getString(R.string.ALERT), "Not Getting Response.", getString(R.string.OK), "", "");
                }
            } catch (Exception e) {
                // Replies that are not JSON, or that lack "Type", end up here.
                showCustomDialog(StockTransfersDetailsActivity.this, getString(R.string.ALERT), "Error Occurred!", getString(R.string.OK), "", "");
            }
        }
    }
}
