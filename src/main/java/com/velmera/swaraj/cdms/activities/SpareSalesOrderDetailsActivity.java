/*
 * Shows one spare-parts sale invoice handed over in the launching Intent: header fields, a
 * read-only list of part lines, and item, quantity and amount totals worked out from those lines.
 * Tapping Print runs GetPDF, which asks the server for the invoice PDF link and on success opens a
 * dialog where the user picks Send Email, Save PDF or both. Email goes through CommonBL and its
 * result comes back in dataRetreived, which can then start a DownloadFile for the both-selected
 * case. GetPDF stores the link in download_file_url, the dialog sets printEmail and filename, and
 * DownloadFile reads filename and printEmail when it finishes. DataHolder is a separate static
 * slot that hands over one SparesDo and is emptied when read.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.EditText;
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
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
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
 * Implements DataListener so that CommonBL, built with this activity as its listener, sends server
 * replies to dataRetreived.
 */
public class SpareSalesOrderDetailsActivity extends BaseActivity implements DataListener {
    private RelativeLayout rlOrderDetails;

    private CommonBL commonBL;
    private Preferences preferences;
    /**
     * The invoice read from the "object" Intent extra; it stays null when that extra is absent,
     * and then the header and list stay as the layout defines them.
     */
    private SparesDo ordersDo;

    /**
     * Recomputed from the invoice lines in initialize, so the totals always match the list shown.
     */
    private int mTotalQty = 0;
    private double mGrandTotal = 0;

    private ListView lvOrders;

    private TextView tvOrderType, tvNoData;
    private TextView tvCustomerName, tvLeadLocation, tvTotalItems, tvTotalQty, tvGrandTotal, tvOrderTitle, tvPrint,
            tvSalesType, tvInvoiceDate, tvInvoiceType;
    /**
     * Fixed option list built by loadPrintOptions; the submit handler reads it by position, with
     * index 0 meaning Send Email and index 1 meaning Save PDF. The same list objects are passed
     * each time the dialog opens, so isSelect ticks remain when it is reopened.
     */
    public ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<>();
    private static final int MEGABYTE = 1024 * 1024;
    /**
     * Last path segment of download_file_url; it is set before a DownloadFile starts and read
     * again in its onPostExecute to rebuild the saved file path.
     */
    private String filename = "";
    /**
     * Empty until a GetPDF reply with a Type starting "$200" puts the server's Text value here.
     */
    private String download_file_url = "";
    private boolean printEmail = false;
    /**
     * Value of the "From" extra; it stays empty when the extra is missing, and that case gets the
     * same confirmed-order title as "Confirmed".
     */
    private String fromAdapter = "";

    /**
     * Builds the screen inside the base layout: it switches to the arrow header, hides the menu,
     * drawer and add button, fills the invoice fields and totals, and wires the Print button.
     */
    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_myorders));

        llFloatingMenu.setVisibility(View.GONE);
        ivNotification.setVisibility(View.GONE);
        ivNotificationArrow.setVisibility(View.VISIBLE);
        ivAddMore.setVisibility(View.GONE);

        setDrawerEnabled(false);

        // Inflated with no parent; it is attached to llBaseMiddle with fill-parent params at the
        // end of this method.
        rlOrderDetails = (RelativeLayout) inflater.inflate(R.layout.spare_sales_details, null);

        tvCustomerName = (TextView) rlOrderDetails.findViewById(R.id.tvCustomerName);
        tvOrderType = (TextView) rlOrderDetails.findViewById(R.id.tvOrderType);
        tvLeadLocation = (TextView) rlOrderDetails.findViewById(R.id.tvLeadLocation);
        tvPrint = (TextView) rlOrderDetails.findViewById(R.id.tvPrint);
        tvNoData = (TextView) rlOrderDetails.findViewById(R.id.tvNoData);
        tvTotalItems = (TextView) rlOrderDetails.findViewById(R.id.tvTotalItems);
        tvTotalQty = (TextView) rlOrderDetails.findViewById(R.id.tvTotalQty);
        tvGrandTotal = (TextView) rlOrderDetails.findViewById(R.id.tvGrandTotal);
        tvOrderTitle = (TextView) rlOrderDetails.findViewById(R.id.tvOrderTitle);
        tvSalesType = (TextView) rlOrderDetails.findViewById(R.id.tvSalesType);
        tvInvoiceDate = (TextView) rlOrderDetails.findViewById(R.id.tvInvoiceDate);
        tvInvoiceType = (TextView) rlOrderDetails.findViewById(R.id.tvInvoiceType);

        lvOrders = (ListView) rlOrderDetails.findViewById(R.id.lvOrders);

        commonBL = new CommonBL(this, this);
        preferences = new Preferences(this);

        // Must run before any print dialog opens, because the dialog and its submit handler read
        // arrPrintOpts by index.
        loadPrintOptions();

        if (getIntent().hasExtra("object")) {
            ordersDo = (SparesDo) getIntent().getExtras().get("object");
        }
        if (getIntent().hasExtra("From")) {
            fromAdapter = getIntent().getStringExtra("From");
        }
        if (fromAdapter.equalsIgnoreCase("") || fromAdapter.equalsIgnoreCase("Confirmed")) {
            tvOrderTitle.setText(getResources().getString(R.string.text_Confirmed_Order_Part_Detail));
        } else {
            tvOrderTitle.setText(getResources().getString(R.string.text_not_Confirmed_Order_Part_Detail));
        }
        // Each name lookup has its own try, so a failed lookup leaves only that field unset; only
        // the village lookup falls back to "NA".
        if (ordersDo != null) {
            try {
                tvInvoiceType.setText(new SalesManagerDA().getName(ordersDo.InvoiceTypeId, "tbl_sparesinvoice_types"));
            } catch (Exception e) {
            }
            try {
                tvSalesType.setText(new SalesManagerDA().getName(ordersDo.InvoiceCategoryId,
                        "tbl_invoice_category"));
            } catch (Exception e) {
            }
            try {
                tvLeadLocation.setText(new SalesManagerDA().getName(ordersDo.VillageId,
                        "tbl_villages"));
            } catch (Exception e) {
                tvLeadLocation.setText("NA");
            }
            tvInvoiceDate.setText(ordersDo.InvoiceDate);
            tvOrderType.setText(ordersDo.InvoiceNo);
            tvCustomerName.setText(ordersDo.Customername);
            // For category code "SD" the customer name and location show ToDealerName and
            // ToDealerLocation, replacing the village lookup set above.
            if (ordersDo.InvoiceCategoryCode.equalsIgnoreCase("SD")) {
                tvCustomerName.setText(ordersDo.ToDealerName);
                tvLeadLocation.setText(ordersDo.ToDealerLocation);
            }
            // Totals are written only when there is at least one line; with no lines the total
            // views keep their layout text.
            if (ordersDo.arrMaterials != null && ordersDo.arrMaterials.size() > 0) {
                CartPartsAdapter cartPartsAdapter = new CartPartsAdapter(SpareSalesOrderDetailsActivity.this,
                        ordersDo.arrMaterials);
                lvOrders.setAdapter(cartPartsAdapter);
                mTotalQty = 0;
                mGrandTotal = 0;
                // Sums QTY and the ExMRP string, parsed as a double, over every line; for lines
                // with QTY 2 and "150.50" and QTY 3 and "99.50" this gives total quantity 5 and
                // grand total 250.0, which goes to StringUtils.roundDoubleValue with 0 before
                // display.
                for (int i = 0; i < ordersDo.arrMaterials.size(); i++) {
                    mTotalQty = mTotalQty + ordersDo.arrMaterials.get(i).QTY;
                    mGrandTotal = mGrandTotal + Double.parseDouble(ordersDo.arrMaterials.get(i).ExMRP);
                }
                tvTotalItems.setText("" + ordersDo.arrMaterials.size());
                tvTotalQty.setText("" + mTotalQty);
                tvGrandTotal.setText("" + (StringUtils.roundDoubleValue(mGrandTotal, 0)));
            }
        }

        tvPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The network is checked before GetPDF starts; without a connection only the
                // no-internet dialog appears.
                if (NetworkUtility.isNetworkConnectionAvailable(SpareSalesOrderDetailsActivity.this)) {
                    // On Honeycomb and later the task runs on the thread-pool executor instead of
                    // the default serial one, so it does not queue behind other AsyncTasks; older
                    // versions use plain execute.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        new GetPDF(ordersDo.SaleId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                    else
                        new GetPDF(ordersDo.SaleId).execute();
                } else {
                    showNoInternetDialog();
                }
            }
        });

        llBaseMiddle.addView(rlOrderDetails, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
    }

    /**
     * Clearing first keeps the list at exactly two entries if this runs again. The order of the
     * two adds sets their positions, which the submit handler depends on.
     */
    private void loadPrintOptions() {
        arrPrintOpts.clear();

        DistrictsDO districtsDO1 = new DistrictsDO();
        districtsDO1.Id = 1;
        districtsDO1.Code = "1";
        districtsDO1.Name = "Send Email";
        arrPrintOpts.add(districtsDO1);

        DistrictsDO districtsDO2 = new DistrictsDO();
        districtsDO2.Id = 2;
        districtsDO2.Code = "2";
        districtsDO2.Name = "Save PDF";
        arrPrintOpts.add(districtsDO2);
    }

    /**
     * Shows the option list as a checklist. Tapping a row flips its isSelect flag, and Submit acts
     * on the current flags; invoiceId is passed through to the email request.
     */
    public void showPrintDialog(final ArrayList<DistrictsDO> arrPrintsDO, final int invoiceId) {
        final Dialog dialog = new Dialog(SpareSalesOrderDetailsActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_itemsubmit);

        WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
        lWindowParams.copyFrom(dialog.getWindow().getAttributes());
        lWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(lWindowParams);
        // Neither back nor an outside touch closes the dialog, so the user leaves only through
        // Close or a valid Submit.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvListView = (ListView) dialog.findViewById(R.id.lvItemsSearch);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvSubmit = (TextView) dialog.findViewById(R.id.tvSubmit);

        final DistrictsAdapter districtsAdapter = new DistrictsAdapter(SpareSalesOrderDetailsActivity.this,
                arrPrintsDO);
        lvListView.setAdapter(districtsAdapter);

        tvTitle.setText(getResources().getString(R.string.text_selectprintoptions));
        tvSubmit.setVisibility(View.VISIBLE);

        // Close does not just dismiss: it opens SpareSalesOptionsActivity with
        // FLAG_ACTIVITY_CLEAR_TOP, which closes activities above it when it is already in the
        // task.
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(SpareSalesOrderDetailsActivity.this,
                        SpareSalesOptionsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        lvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Toggles the tapped option and refreshes the adapter so the row shows its new
                // state.
                if (arrPrintsDO.get(i).isSelect) {
                    arrPrintsDO.get(i).isSelect = false;
                } else {
                    arrPrintsDO.get(i).isSelect = true;
                }
                districtsAdapter.notifyDataSetChanged();
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                printEmail = arrPrintsDO.get(0).isSelect && arrPrintsDO.get(1).isSelect;
                // printEmail is set only when both email and PDF are chosen. dataRetreived reads it
                // to decide whether a PDF download follows a successful email, and
                // DownloadFile.onPostExecute reads it to pick the success message.
                if (arrPrintsDO.get(0).isSelect && arrPrintsDO.get(1).isSelect) {
                    //Send email and pdf
                    if (commonBL.SendSpareInvoiceEmail(invoiceId,
                            preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                            preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                            preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                        // The loader appears only when SendSpareInvoiceEmail returns true; it is
                        // hidden in dataRetreived, which in this both-selected case also starts
                        // the PDF download after a successful email.
                        showloader("Sending Invoice To Customer...");
                    }
                    dialog.dismiss();
                } else if (arrPrintsDO.get(0).isSelect) {
                    //Send email
                    if (commonBL.SendSpareInvoiceEmail(invoiceId,
                            preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                            preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                            preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                        // Same email request as above, but printEmail is false here, so
                        // dataRetreived shows the sent message rather than starting a download.
                        showloader("Sending Invoice To Customer...");
                    }
                    dialog.dismiss();
                } else if (arrPrintsDO.get(1).isSelect) {
                    //Save to PDF
                    String[] tmp = download_file_url.split("/");
                    // String.split drops trailing empty pieces, so "files/inv/INV12.pdf" gives
                    // "INV12.pdf", and "files/inv/" gives "inv". An empty URL gives an empty name.
                    filename = tmp[tmp.length - 1];
                    if (NetworkUtility.isNetworkConnectionAvailable(SpareSalesOrderDetailsActivity.this)) {
                        //Start Downloading task
                        new DownloadFile().execute(download_file_url, filename.trim());
                    } else {
                        showNoInternetDialog();
                    }
                    dialog.dismiss();
                } else {
                    // With nothing ticked the print dialog stays open behind the alert so the user
                    // can choose again.
                    showCustomDialog(SpareSalesOrderDetailsActivity.this,
                            getResources().getString(R.string.text_Alert),
                            "Please select atleast one Option",
                            getResources().getString(R.string.text_Ok), "", "");
                }
            }
        });
        dialog.show();
    }

    /**
     * Alert-style dialog with optional buttons: an empty label hides that button. Either button
     * dismisses the dialog and also finishes this activity.
     */
    private void showCustomSuccessDialog(final Context context, String strHeading, String strMsg,
                                         String strOkBtn, String strCancelBtn, String method, final Uri uri) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog);

        WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
        lWindowParams.copyFrom(dialog.getWindow().getAttributes());
        lWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lWindowParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);

        tvTitle.setText(strHeading);
        tvDesc.setText(strMsg);

        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);

        if (!strOkBtn.equalsIgnoreCase("")) {
            tvOk.setVisibility(View.VISIBLE);
            tvOk.setText(strOkBtn);
        } else {
            tvOk.setVisibility(View.GONE);
        }

        if (!strCancelBtn.equalsIgnoreCase("")) {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(strCancelBtn);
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

    @Override
    public void dataRetreived(Response response) {
        super.dataRetreived(response);
        switch (response.method) {
            case WS_GET_SPAREINVOICE_EMAIL:
                if (!response.isError) {
                    // The loader is left up here; DownloadFile shows its own loader on start and
                    // hides it when done.
                    if (printEmail) {
                        //PDF
                        String[] tmp = download_file_url.split("/");
                        filename = tmp[tmp.length - 1];
                        if (NetworkUtility.isNetworkConnectionAvailable(SpareSalesOrderDetailsActivity.this)) {
                            //Start Downloading task
                            new DownloadFile().execute(download_file_url, filename.trim());
                        } else {
                            showNoInternetDialog();
                        }
                    } else {
                        hideloader();
                        showCustomDialog(SpareSalesOrderDetailsActivity.this,
                                getString(R.string.ALERT),
                                "Sale Invoice sent to Dealer",
                                getString(R.string.OK), "", "SaveSpareSale");
                    }
                } else {
                    hideloader();
                    String text = (String) response.data;
                    showCustomDialog(SpareSalesOrderDetailsActivity.this,
                            getString(R.string.ALERT), text,
                            getString(R.string.OK), "", "SaveSpareSale");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for request code 123, whatever resultCode is, goes to
        // SparePartOrderingOptionsActivity with FLAG_ACTIVITY_CLEAR_TOP and closes this screen.
        if (requestCode == 123) {
            Intent intent = new Intent(SpareSalesOrderDetailsActivity.this, SparePartOrderingOptionsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Takes two parameters, the file URL first and the file name second. It downloads into the
     * Swaraj/PDFs folder under the FileUtils directory, then shows a success dialog that closes
     * the activity.
     */
    public class DownloadFile extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showloader("Downloading PDF...");
        }

        @Override
        protected Void doInBackground(String... strings) {
            final String fileUrl = strings[0];
            String fileName = strings[1];
            // mkdirs does nothing if the folder already exists. createNewFile makes an empty file
            // when none exists, and an IOException there is only logged, so the download still
            // runs.
            String extStorageDirectory = FileUtils.getFileDirectoryPath(SpareSalesOrderDetailsActivity.this);
            File folder = new File(extStorageDirectory, "Swaraj/PDFs");
            folder.mkdirs();
            final File pdfFile = new File(folder, fileName);
            try {
                pdfFile.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            // The download runs on a separate thread, and join makes doInBackground wait for it,
            // so onPostExecute runs only after downloadFile returns.
            Thread downloadTread = new Thread(new Runnable() {
                @Override
                public void run() {
                    downloadFile(fileUrl, pdfFile);
                }
            });
            downloadTread.start();
            try {
                downloadTread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            hideloader();

            // The path is rebuilt from the filename field, not from the task parameters, so
            // filename must not change while the task runs.
            String filePath = FileUtils.getFileDirectoryPath(SpareSalesOrderDetailsActivity.this)
                    + "/Swaraj/PDFs/" + filename.trim();

            File file = new File(filePath);
            Uri uri = Uri.fromFile(file);
            if (uri != null) {
                // Which message appears depends on printEmail, so a download started from
                // dataRetreived after the email reports both actions.
                if (printEmail) {
                    showCustomSuccessDialog(SpareSalesOrderDetailsActivity.this,
                            getResources().getString(R.string.text_Alert),
                            "Sale Invoice sent to Dealer and PDF saved in Download/Swaraj/PDFs folder",
                            getResources().getString(R.string.text_Ok), "", "SaveSpareSale", uri);
                } else {
                    showCustomSuccessDialog(SpareSalesOrderDetailsActivity.this,
                            getResources().getString(R.string.text_Alert), getString(R.string.MSG_PDF_SAVED),
                            getResources().getString(R.string.text_Ok), "", "SaveSpareSale", uri);
                }
            }
        }
    }

    /**
     * Asks the server for the PDF link of one invoice. The response field first holds the request
     * body, then the server reply, and later the message text shown in onPostExecute.
     */
    class GetPDF extends AsyncTask<Void, Void, Void> {
        int invoiceId;
        String response;

        protected GetPDF(int id) {
            invoiceId = id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showloader("Getting Sale Invoice PDF...");
        }

        @Override
        protected Void doInBackground(Void... params) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("InvoiceId", invoiceId);
                // BranchId is read with the literal key "BRANCH_ID", while the other ids use
                // Preferences constants.
                jsonObject.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));
                jsonObject.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                jsonObject.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                jsonObject.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));
                response = jsonObject.toString().replace("\"", "");
                // The request body sent is this value, the JSON text with every backslash removed
                // and its quotes kept.
                response = jsonObject.toString().replace("\\", "");
                LogUtils.errorLog("Request", response);

                String url = ServiceURLs.getRequestedURL(SpareSalesOrderDetailsActivity.this,
                        ServiceMethods.WS_GET_SPAREINVOICE_PDF);
                // Exceptions in this block are swallowed. If this call throws, response still
                // holds the request body, which has no Type key, so onPostExecute ends in its
                // "Error Occurred!" branch.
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
                // A null reply or the literal "0" counts as no response.
                if (response == null || "0".equals(response)) {
                    showCustomDialog(SpareSalesOrderDetailsActivity.this,
                            getString(R.string.ALERT), "Not Getting Response.",
                            getString(R.string.OK), "", "");
                } else {
                    JSONObject jsonObject = new JSONObject(response);
                    // The Type prefix selects the outcome: "$200" stores Text as the download link
                    // and opens the print dialog, while "$100" and "$300" show the part after the
                    // first "-". Any other prefix shows nothing.
                    if (jsonObject.getString("Type").startsWith("$200")) {
                        download_file_url = jsonObject.getString("Text");
                        if (arrPrintOpts.size() > 0)
                            showPrintDialog(arrPrintOpts, invoiceId);
                    } else if (jsonObject.getString("Type").startsWith("$100")) {
                        response = jsonObject.getString("Type");
                        // For a Type of "$100-Invoice not found" this yields "Invoice not found".
                        // With no "-", indexOf gives -1 and the whole Type string is shown.
                        response = response.substring(response.indexOf("-") + 1);
                        showCustomDialog(SpareSalesOrderDetailsActivity.this,
                                getString(R.string.ALERT), response,
                                getString(R.string.OK), "", "");
                    } else if (jsonObject.getString("Type").startsWith("$300")) {
                        response = jsonObject.getString("Type");
                        response = response.substring(response.indexOf("-") + 1);
                        showCustomDialog(SpareSalesOrderDetailsActivity.this,
                                getString(R.string.ALERT),
                                response, getString(R.string.OK), "", "");
                    }
                }
            } catch (Exception ex) {
                showCustomDialog(SpareSalesOrderDetailsActivity.this,
                        getString(R.string.ALERT), "Error Occurred!",
                        getString(R.string.OK), "", "");
            }
        }
    }

    /**
     * Read-only row adapter for the invoice lines: the add-to-cart view is hidden and the quantity
     * field is disabled, so nothing here changes the order.
     */
    public class CartPartsAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context mContext;
        private ArrayList<SparesDo> arrSparesDoDO;

        public CartPartsAdapter(Context context, ArrayList<SparesDo> parts) {
            this.arrSparesDoDO = parts;
            this.mContext = context;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arrSparesDoDO.size();
        }

        @Override
        public Object getItem(int position) {
            return arrSparesDoDO.get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int posi, View view, final ViewGroup viewGroup) {
            // A fresh row is inflated for every position; recycled views are not reused
            view = inflater.inflate(R.layout.spare_sales_details_cell, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder();

            viewHolder.tvPartNo = (TextView) view.findViewById(R.id.tvPartNo);
            viewHolder.tvDesc = (TextView) view.findViewById(R.id.tvPartDesc);
            viewHolder.tvNdp = (TextView) view.findViewById(R.id.tvNdp);
            viewHolder.tvStockUnits = (TextView) view.findViewById(R.id.tvStockUnits);
            viewHolder.tvMOQ = (TextView) view.findViewById(R.id.tvMOQ);
            viewHolder.tvAddtoCart = (TextView) view.findViewById(R.id.tvAddtoCart);
            viewHolder.tvTotalAmount = (TextView) view.findViewById(R.id.tvTotalAmount);
            viewHolder.etQuantity = (EditText) view.findViewById(R.id.etQuantity);

            viewHolder.tvAddtoCart.setVisibility(View.GONE);

            try {
                // Any exception while filling a row is printed and the row is returned partly
                // filled, so one bad line does not break the list.
                viewHolder.tvPartNo.setText("Part No : " + arrSparesDoDO.get(posi).PartNo);
                viewHolder.tvDesc.setText(arrSparesDoDO.get(posi).PartDescription);
                // The view names follow the cell layout ids: tvNdp shows MRP, tvStockUnits shows
                // the GST text and tvMOQ shows the discount.
                viewHolder.tvNdp.setText(arrSparesDoDO.get(posi).MRP);
                viewHolder.tvStockUnits.setText("GST " + arrSparesDoDO.get(posi).TaxDescription + " %");
                viewHolder.tvMOQ.setText("" + arrSparesDoDO.get(posi).DiscountAmount);
                // When IsPercent is "Y" the discount gets a "%" suffix, for example 10 becomes
                // "10%"; otherwise the plain amount set just above stays.
                if (arrSparesDoDO.get(posi).IsPercent.equalsIgnoreCase("Y")) {
                    viewHolder.tvMOQ.setText(arrSparesDoDO.get(posi).DiscountAmount + "%");
                }
                viewHolder.etQuantity.setText("" + arrSparesDoDO.get(posi).QTY);
                viewHolder.tvTotalAmount.setText("" + arrSparesDoDO.get(posi).ExMRP);

                viewHolder.etQuantity.setClickable(false);
                viewHolder.etQuantity.setEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return view;
        }

        /**
         * Created fresh in each getView call and never attached to the row, so it only groups the
         * lookups inside one call.
         */
        public class ViewHolder {
            TextView tvPartNo, tvDesc, tvNdp, tvStockUnits, tvMOQ, tvAddtoCart;
            TextView tvSupplierName, tvTotalAmount;
            ImageView ivPlus, ivMinus, ivDelete;
            EditText etQuantity;
        }
    }

    /**
     * Single-instance enum that holds one SparesDo for handing over between screens. getData
     * returns the value and empties the slot, while hasData only checks it: after setData(x),
     * hasData is true, the first getData returns x and a second one returns null.
     */
    public enum DataHolder {
        INSTANCE;

        private SparesDo mObjectList;

        public static boolean hasData() {
            return INSTANCE.mObjectList != null;
        }

        public static void setData(SparesDo orders) {
            INSTANCE.mObjectList = orders;
        }

        public static SparesDo getData() {
            SparesDo mList = INSTANCE.mObjectList;
            INSTANCE.mObjectList = null;
            return mList;
        }
    }
}
