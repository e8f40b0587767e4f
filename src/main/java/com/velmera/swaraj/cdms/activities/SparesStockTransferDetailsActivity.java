/*
 * Shows one stock transfer passed in the launching Intent, lists its spare-part lines with totals,
 * and lets the user email or save the transfer's PDF. initialize fills the screen from the
 * "object" and "flag" extras. The print button starts GetPDF, which asks the server for the PDF
 * URL; on success it stores pdfUrl and opens showPrintDialog. Submitting that dialog either asks
 * CommonBL to email the PDF, with the reply arriving in dataRetreived, or starts DownloadFile.
 * When both options are picked, printEmail makes dataRetreived start the download only after the
 * email call succeeds. pdfUrl, printEmail, filename and download_file_url are shared across these
 * steps.
 */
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
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.objects.StoreStockTransferDo;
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
 * Passes itself to CommonBL as the DataListener, so web-service replies come back through
 * dataRetreived. It also passes itself to showCustomOverrideDialog as the yes/no listener.
 */
public class SparesStockTransferDetailsActivity extends BaseActivity implements DataListener, OnButtonYesClickListner, OnButtonNoClickListner {
    private RelativeLayout rlOrderDetails;
    private TextView tvCustomerName, tvOrderType, tvLeadLocation, tvPrint;
    private TextView tvNoData, tvTotalItems, tvTotalQty, tvGrandTotal, tvOrderTitle, tvSalesType, tvInvoiceDate, tvInvoiceType, tvSaleTypeText, tvInvoiceDateText, tvInvoiceTypetext;
    private ListView lvOrders;
    private CommonBL commonBL;
    private LinearLayout llOrder, llInvoiceNumber, llMarginAmount;
    /**
     * The transfer being shown. It stays null when the Intent has no "object" extra, and then the
     * header fields and the list are left unfilled.
     */
    private StoreStockTransferDo ordersDo;
    private Preferences preferences;
    /**
     * Running totals. initialize resets them to zero before summing, so they reflect only the
     * current ordersDo lines.
     */
    private int mTotalQty = 0;
    private double mGrandTotal = 0;
    private TextView tvMarginAmount;
    /**
     * The print options in a fixed order: index 0 is "Send Email" and index 1 is "Save PDF".
     * showPrintDialog tests them by index. The same objects are reused each time the dialog opens,
     * so their isSelect flags carry over between openings.
     */
    public ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<>();
    /**
     * Set just before DownloadFile starts. DownloadFile.onPostExecute rebuilds the saved path from
     * this field, so it must not change while a download is running.
     */
    private String filename = ""; // PDF file name
    private String download_file_url = ""; // PDF file URL
    private static final int MEGABYTE = 1024 * 1024;
    /**
     * Reset on each dialog submit and set true only when both options are chosen. dataRetreived
     * reads it to decide whether to download after emailing. DownloadFile reads it to pick the
     * "sent" or "saved" message.
     */
    private boolean printEmail = false;
    /**
     * fromAdapter holds the "flag" extra, and only "STB", compared ignoring case, changes the
     * layout. pdfUrl stays empty until GetPDF receives a $200 reply.
     */
    private String fromAdapter = "", pdfUrl = "";

    /**
     * Builds the details view, fills it from the Intent extras, wires the print button and
     * attaches the view to the base layout.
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

        // Inflated without a parent. It is attached to llBaseMiddle at the end of this method with
        // MATCH_PARENT in both directions.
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
        tvSaleTypeText = (TextView) rlOrderDetails.findViewById(R.id.tvSaleTypeText);
        tvInvoiceDateText = (TextView) rlOrderDetails.findViewById(R.id.tvInvoiceDateText);
        tvInvoiceTypetext = (TextView) rlOrderDetails.findViewById(R.id.tvInvoiceTypetext);
        lvOrders = (ListView) rlOrderDetails.findViewById(R.id.lvOrders);
        llOrder = (LinearLayout) rlOrderDetails.findViewById(R.id.llOrder);
        llInvoiceNumber = (LinearLayout) rlOrderDetails.findViewById(R.id.llInvoiceNumber);
        llMarginAmount = (LinearLayout) rlOrderDetails.findViewById(R.id.llMarginAmount);
        tvMarginAmount = (TextView) rlOrderDetails.findViewById(R.id.tvMarginAmount);
        // This activity is both the context and the listener, so CommonBL replies land in
        // dataRetreived.
        commonBL = new CommonBL(this, this);
        preferences = new Preferences(this);
        // Loaded before any dialog can open, because GetPDF only shows the print dialog when this
        // list is not empty.
        loadPrintOptions();
        if (getIntent().hasExtra("object")) {
            ordersDo = (StoreStockTransferDo) getIntent().getExtras().get("object");
        }
        if (getIntent().hasExtra("flag")) {
            fromAdapter = getIntent().getStringExtra("flag");
        }

        llMarginAmount.setVisibility(View.VISIBLE);
        tvOrderTitle.setText(getResources().getString(R.string.text_stock_transfer_history));
        tvOrderTitle.setVisibility(View.GONE);
        // The "STB" flag swaps what the three header rows mean. Without it, the rows show invoice
        // date, invoice type and GSTIN. With it, the invoice-number row is hidden and the first
        // row shows the invoice number. The value rows below follow the same mapping.
        if (!fromAdapter.equalsIgnoreCase("STB")) {
            tvSaleTypeText.setText(getResources().getString(R.string.text_invoicedate));
            tvInvoiceDateText.setText(getResources().getString(R.string.text_invoicetype));
            tvInvoiceTypetext.setText(getResources().getString(R.string.text_gstin_number));
        } else {
            llInvoiceNumber.setVisibility(View.GONE);
            tvSaleTypeText.setText(getResources().getString(R.string.text_invoiceno));
        }

        if (ordersDo != null) {

            // Each field is set in its own try, so one failure does not stop the remaining header
            // fields from being filled.
            try {
                if (!fromAdapter.equalsIgnoreCase("STB")) {
                    tvInvoiceType.setText(ordersDo.GSTINNo);
                } else {
                    tvInvoiceType.setText(ordersDo.InvoiceType);
                }
            } catch (Exception e) {
            }

            try {
                if (!fromAdapter.equalsIgnoreCase("STB")) {
                    tvSalesType.setText(ordersDo.InvoiceDate);
                } else {
                    tvSalesType.setText(ordersDo.InvoiceNo);
                }
            } catch (Exception e) {
            }

            // "NA" is shown only if setText itself throws. A null ToLocation just leaves the view
            // empty.
            try {
                tvLeadLocation.setText(ordersDo.ToLocation);
            } catch (Exception e) {
                tvLeadLocation.setText("NA");

            }

            if (!fromAdapter.equalsIgnoreCase("STB")) {
                tvInvoiceDate.setText(ordersDo.InvoiceType);
            } else {
                tvInvoiceDate.setText(ordersDo.InvoiceDate);
            }

            tvMarginAmount.setText(ordersDo.MarginAmount);
            tvOrderType.setText(ordersDo.InvoiceNo);
            tvCustomerName.setText(ordersDo.ToName);

            // The adapter and totals are set only when there is at least one line. Otherwise the
            // total views keep whatever the layout gives them.
            if (ordersDo.arrSparesDos != null && ordersDo.arrSparesDos.size() > 0) {
                CartPartsAdapter adapter = new CartPartsAdapter(this, ordersDo.arrSparesDos);
                lvOrders.setAdapter(adapter);
                mTotalQty = 0;
                mGrandTotal = 0;
                // NetLineAmount must parse as a double, or parseDouble throws out of initialize.
                // Example: QTY 3 and 2 with NetLineAmount "150.5" and "99.5" give a total quantity
                // of 5 and a grand total of 250.0. The grand total is passed to roundDoubleValue
                // with 0 decimals.
                for (int i = 0; i < ordersDo.arrSparesDos.size(); i++) {
                    mTotalQty += ordersDo.arrSparesDos.get(i).QTY;
                    mGrandTotal += Double.parseDouble(ordersDo.arrSparesDos.get(i).NetLineAmount);
                }
                tvTotalItems.setText("" + ordersDo.arrSparesDos.size());
                tvTotalQty.setText("" + mTotalQty);
                tvGrandTotal.setText("" + StringUtils.roundDoubleValue(mGrandTotal, 0));
            }
        }

        // Needs a network connection before requesting the PDF. From Honeycomb on, the task runs
        // on the thread-pool executor, so it is not queued behind other AsyncTasks on the default
        // serial executor.
        tvPrint.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (NetworkUtility.isNetworkConnectionAvailable(SparesStockTransferDetailsActivity.this)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        new GetPDF(ordersDo.TransferId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                    else
                        new GetPDF(ordersDo.TransferId).execute();

                } else {
                    showNoInternetDialog();
                }

            }
        });

        llBaseMiddle.addView(rlOrderDetails, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

    }

    /**
     * Clearing first means repeated calls never leave duplicate options in the list.
     */
    private void loadPrintOptions() {
        arrPrintOpts.clear();

        DistrictsDO doPrint1 = new DistrictsDO();
        doPrint1.Id = 1;
        doPrint1.Code = "1";
        doPrint1.Name = "Send Email";
        arrPrintOpts.add(doPrint1);

        DistrictsDO doPrint2 = new DistrictsDO();
        doPrint2.Id = 2;
        doPrint2.Code = "2";
        doPrint2.Name = "Save PDF";
        arrPrintOpts.add(doPrint2);
    }

    /**
     * Shows a multi-select list of print options for the given transfer. The submit button acts on
     * which of the first two entries are selected, and it uses pdfUrl as already set by GetPDF.
     */
    public void showPrintDialog(final ArrayList<DistrictsDO> arrPrintsDO,
                                final int strStockTransferId)
    {

        final Dialog dialog = new Dialog(SparesStockTransferDetailsActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_itemsubmit);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        // Back presses and outside taps do not close it. Only llClose or a valid submit dismisses
        // it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvItemsSearch = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle= (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvSubmit= (TextView) dialog.findViewById(R.id.tvSubmit);

        final DistrictsAdapter adapter = new DistrictsAdapter(SparesStockTransferDetailsActivity.this, arrPrintsDO);
        lvItemsSearch.setAdapter(adapter);

        tvTitle.setText(getResources().getString(R.string.text_selectprintoptions));
        tvSubmit.setVisibility(View.VISIBLE);
        llClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Each tap flips the item's selection, so both options can be chosen at once. The adapter
        // is refreshed so the row shows the new state.
        lvItemsSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (arrPrintsDO.get(position).isSelect) {
                    arrPrintsDO.get(position).isSelect = false;
                } else {
                    arrPrintsDO.get(position).isSelect = true;
                }
                adapter.notifyDataSetChanged();
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cleared on every submit, so a previous "both" choice does not leak into an
                // email-only or save-only submit.
                printEmail = false;
                // Both chosen: only the email is sent here. The download is started later by
                // dataRetreived, and only if the email call succeeds.
                if (arrPrintsDO.get(0).isSelect && arrPrintsDO.get(1).isSelect) {
                    printEmail = true;
                    {
                        // The loader is shown only when sendStockTransferSparesEmail returns true.
                        // dataRetreived hides it when the reply arrives.
                        if(commonBL.sendStockTransferSparesEmail(""+strStockTransferId,preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),preferences.getIntFromPreference(Preferences.USER_ID, 0))){
                            showloader("Sending Stock Transfer PDF To Dealer...");
                        }
                    }
                    dialog.dismiss();
                }
                else if (arrPrintsDO.get(0).isSelect) {

                    if(commonBL.sendStockTransferSparesEmail(""+strStockTransferId,preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                            preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),preferences.getIntFromPreference(Preferences.USER_ID, 0))){
                        showloader("Sending Stock Transfer PDF To Dealer...");
                    }
                    dialog.dismiss();
                } else if (arrPrintsDO.get(1).isSelect) {
                    {
                        // The file name is the last "/" segment of pdfUrl. For example,
                        // "a/b/ST_101.pdf" gives "ST_101.pdf", which DownloadFile saves under
                        // Swaraj/PDFs.
                        download_file_url = pdfUrl;
                        String[] urlSplit = download_file_url.split("/");
                        filename = urlSplit[urlSplit.length - 1];

                        if (NetworkUtility.isNetworkConnectionAvailable(SparesStockTransferDetailsActivity.this)) {
                            new DownloadFile().execute(download_file_url, filename.trim());
                        } else {
                            showNoInternetDialog();
                        }
                    }
                    dialog.dismiss();
                } else {
                    // With nothing selected, an alert is shown and the print dialog stays open for
                    // another choice.
                    showCustomDialog(SparesStockTransferDetailsActivity.this, getResources().getString(R.string.text_Alert), "Please select atleast one Option", getResources().getString(R.string.text_Ok), "", "");
                }

            }
        });

        dialog.show();
    }

    /**
     * Builds a full-width message dialog. A button is hidden when its label is empty. Either
     * visible button closes the dialog and finishes the activity.
     */
    private void showCustomSuccessDialog(Context context, final String title, String message, String success, String ok, String welcome, final Uri uri) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        tvDesc.setText(message);
        TextView tvOkButton = (TextView) dialog.findViewById(R.id.tvOk);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);

        if (!success.equalsIgnoreCase("")) {
            tvOkButton.setVisibility(View.VISIBLE);
            tvOkButton.setText(success);
        } else {
            tvOkButton.setVisibility(View.GONE);
        }
        if (!ok.equalsIgnoreCase("")) {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(ok);
        } else {
            tvCancel.setVisibility(View.GONE);
        }

        tvOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });

        dialog.show();

    }

    /**
     * Intentionally empty. The dialogs that pass this activity as a listener need no further
     * action when their buttons are pressed.
     */
    @Override
    public void OnButtonNoClick(String from) {

    }

    @Override
    public void OnButtonYesClick(String from) {

    }

    /**
     * Read-only list adapter for the transfer's spare-part lines. Each row shows part data, tax,
     * discount, quantity and line amount, and has no cart or edit actions.
     */
    public class CartPartsAdapter extends BaseAdapter {

        private ArrayList<SparesDo> arrSparesDoDO;
        private LayoutInflater inflater;
        private Context mContext;

        public CartPartsAdapter(Context context, ArrayList<SparesDo> arrSparesDo) {
            this.arrSparesDoDO = arrSparesDo;
            mContext = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Every call inflates a new row from spare_sales_details_cell.
            View row = inflater.inflate(R.layout.spare_sales_details_cell, parent, false);

            TextView tvPartNo = (TextView) row.findViewById(R.id.tvPartNo);
            TextView tvPartDesc = (TextView) row.findViewById(R.id.tvPartDesc);
            TextView tvNdp = (TextView) row.findViewById(R.id.tvNdp);
            TextView tvStockUnits = (TextView) row.findViewById(R.id.tvStockUnits);
            TextView tvMOQ = (TextView) row.findViewById(R.id.tvMOQ);
            TextView tvAddtoCart = (TextView) row.findViewById(R.id.tvAddtoCart);
            TextView tvTotalAmount = (TextView) row.findViewById(R.id.tvTotalAmount);
            final EditText etQuantity = (EditText) row.findViewById(R.id.etQuantity);
            TextView tvNdpText = (TextView) row.findViewById(R.id.tvNdpText);
            tvAddtoCart.setVisibility(View.GONE);
            try {
                tvNdpText.setText(getResources().getString(R.string.text_ndpunit));
                tvPartNo.setText("Part No : " + arrSparesDoDO.get(position).PartNo);
                tvPartDesc.setText(arrSparesDoDO.get(position).PartDescription);
                tvNdp.setText(arrSparesDoDO.get(position).NDP);
                // The GST row shows TaxDescription between "GST " and " %". The discount shows a
                // trailing "%" only when IsPercent equals "Y", ignoring case. For example,
                // DiscountAmount 5 with IsPercent "y" gives "5%", and any other value gives "5".
                tvStockUnits.setText("GST " + arrSparesDoDO.get(position).TaxDescription + " %");
                tvMOQ.setText("" + arrSparesDoDO.get(position).DiscountAmount);
                if (arrSparesDoDO.get(position).IsPercent.equalsIgnoreCase("Y")) {
                    tvMOQ.setText(arrSparesDoDO.get(position).DiscountAmount + "%");
                }
                etQuantity.setText("" + arrSparesDoDO.get(position).QTY);
                tvTotalAmount.setText("" + arrSparesDoDO.get(position).NetLineAmount);
                // The quantity field only displays QTY and cannot be edited here.
                etQuantity.setClickable(false);
                etQuantity.setEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return row;
        }

        public class ViewHolder {
            TextView tvPartNo;
            TextView tvDesc;
            TextView tvMOQ;
            TextView tvNdp;
            TextView tvSupplierName;
            TextView tvStockUnits;
            EditText etQuantity;
            ImageView ivPlus, ivMinus, ivDelete;
            TextView tvAddtoCart;
            TextView tvTotalAmount;
        }

    }

    /**
     * Calls the base handler first, then reacts only to the stock-transfer email reply. Every
     * other method falls through to default.
     */
    @Override
    public void dataRetreived(Response response) {
        super.dataRetreived(response);
        switch (response.method) {
            case WS_SEND_STOCK_TRANSFER_SPARES_EMAIL:

                if (!response.isError) {

                    // This is the second half of the "both options" path: once the email succeeds,
                    // the PDF is downloaded from the stored pdfUrl.
                    if (printEmail) {
                        download_file_url = pdfUrl;
                        String[] urlSplit = download_file_url.split("/");
                        filename = urlSplit[urlSplit.length - 1];

                        if (NetworkUtility.isNetworkConnectionAvailable(SparesStockTransferDetailsActivity.this)) {
                            new DownloadFile().execute(download_file_url, filename.trim());
                        } else {
                            showNoInternetDialog();
                        }

                    } else {
                        showCustomOverrideDialog(SparesStockTransferDetailsActivity.this, getString(R.string.ALERT), "Stock Transfer PDF sent to Dealer", getString(R.string.OK), "", "PdfSaved",SparesStockTransferDetailsActivity.this ,SparesStockTransferDetailsActivity.this);

                    }
                } else {
                    // On error, response.data is expected to be the message String, and it is
                    // shown as-is.
                    String errorMsg = (String) response.data;
                    showCustomOverrideDialog(SparesStockTransferDetailsActivity.this, getString(R.string.ALERT), errorMsg, getString(R.string.OK), "", "PdfSaved",SparesStockTransferDetailsActivity.this ,SparesStockTransferDetailsActivity.this);

                }
                // Closes the loader that was opened when the email request was sent, whatever the
                // outcome.
                hideloader();
                break;
            default:
                break;
        }

    }

    /**
     * This task takes the URL and the file name, in that order, and saves the PDF under
     * "Swaraj/PDFs". Afterwards it shows the "sent" or "saved" message, depending on printEmail,
     * or an error when nothing was downloaded.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... strings) {
            String fileUrl = strings[0];
            String fileName = strings[1];
            // Creating an empty file first means a failed download leaves a zero-length file.
            // onPostExecute treats that as an error.
            String extStorageDirectory = FileUtils.getFileDirectoryPath(SparesStockTransferDetailsActivity.this);
            File folder = new File(extStorageDirectory, "Swaraj/PDFs");
            folder.mkdirs();
            final File pdfFile = new File(folder, fileName);
            try {
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The download itself runs on a separate thread started here, and doInBackground
            // waits for it to finish.
            Thread background = new Thread(new Runnable() {
                public void run() {
                    downloadFile(fileUrl, pdfFile);
                }
            });
            background.start();
            try {
                background.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            hideloader();

            // This path must match the folder and the trimmed name used in doInBackground, because
            // its length decides which message appears. A zero length shows "Error Occurred!".
            File mypath = new File(FileUtils.getFileDirectoryPath(SparesStockTransferDetailsActivity.this) + "/Swaraj/PDFs/" + filename.trim());
            Uri uri = Uri.fromFile(mypath);
            if (uri != null) {
                if (mypath.length() == 0) {
                    showCustomOverrideDialog(SparesStockTransferDetailsActivity.this, getString(R.string.ALERT), "Error Occurred!", getString(R.string.OK), "", "ErrorPdf",SparesStockTransferDetailsActivity.this ,SparesStockTransferDetailsActivity.this);
                } else if(printEmail)
                {
                    showCustomOverrideDialog(SparesStockTransferDetailsActivity.this,getResources().getString(R.string.text_Alert) ,getString(R.string.MSG_STOCK_TRANSFER_SENT), getResources().getString(R.string.text_Ok),
                            "", "PdfSaved",SparesStockTransferDetailsActivity.this ,SparesStockTransferDetailsActivity.this);
                }else {
                    showCustomOverrideDialog(SparesStockTransferDetailsActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_PDF_SAVED), getResources().getString(R.string.text_Ok),
                            "", "PdfSaved",SparesStockTransferDetailsActivity.this ,SparesStockTransferDetailsActivity.this);
                }
            }
        }

    }

    /**
     * Asks the server for the PDF of one stock transfer and acts on the reply's "Type" prefix. A
     * $200 reply stores the URL from "Text" and opens the print dialog. A $100 or $300 reply shows
     * its message.
     */
    class GetPDF extends AsyncTask<Void, Void, Void> {
        String response;
        int strStockTransferId;

        protected GetPDF( int stockTransferId) {
            this.strStockTransferId = stockTransferId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This loader is hidden in onPostExecute before the reply is parsed.
            showloader("Getting Stock Transfer PDF...");

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                JSONObject obj = new JSONObject();

                // Request body: the transfer id plus dealer, company, user and branch ids from
                // Preferences. Each id defaults to 0 when it is not stored. The branch id is read
                // with the literal key "BRANCH_ID".
                obj.put("TransferId", strStockTransferId);
                obj.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                obj.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                obj.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));
                obj.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));

                response = obj.toString().replace("\"", "");
                response = obj.toString().replace("\\", "");

                LogUtils.errorLog("Request", response);
                // Posts the request to the WS_GET_STOCK_TRANSFER_SPARES_PDF URL. The reply
                // replaces response. Exceptions here are swallowed, and onPostExecute handles
                // whatever response then holds.
                String url = ServiceURLs.getRequestedURL(SparesStockTransferDetailsActivity.this, ServiceMethods.WS_GET_STOCK_TRANSFER_SPARES_PDF);
                response = HttpRequst.getInsatnce().getJsonRegisterResponse(url, response);
                LogUtils.errorLog("Response", response);


            } catch (Exception e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            hideloader();
            try {

                // A null reply or the literal "0" counts as no response.
                if (response != null && !"0".equals(response)) {
                    LogUtils.errorLog("Response", response);
                    JSONObject obj1 = new JSONObject(response);

                    // The status is the prefix of "Type". For $100 and $300, the message is the
                    // text after the first "-". For example, "$100-No data" shows "No data". With
                    // no "-", indexOf gives -1, so the whole Type string is shown. Any other
                    // prefix shows nothing.
                    if (obj1.getString("Type").startsWith("$200")) {
                        pdfUrl = obj1.getString("Text");
                        // arrPrintOpts is filled in initialize, so this check passes unless the
                        // list has been cleared.
                        if (arrPrintOpts.size() > 0)
                            showPrintDialog(arrPrintOpts, strStockTransferId);

                    } else if (obj1.getString("Type").startsWith("$100")) {
                        response = obj1.getString("Type");
                        response = response.substring(response.indexOf("-") + 1);
                        showCustomOverrideDialog(SparesStockTransferDetailsActivity.this, getString(R.string.ALERT), response, getString(R.string.OK), "", "ErrorPdf",SparesStockTransferDetailsActivity.this ,SparesStockTransferDetailsActivity.this);
                    } else if (obj1.getString("Type").startsWith("$300")) {
                        response = obj1.getString("Type");
                        response = response.substring(response.indexOf("-") + 1);
                        showCustomOverrideDialog(SparesStockTransferDetailsActivity.this, getString(R.string.ALERT), response, getString(R.string.OK), "", "ErrorPdf",SparesStockTransferDetailsActivity.this ,SparesStockTransferDetailsActivity.this);
                    }
                } else {
                    showCustomOverrideDialog(SparesStockTransferDetailsActivity.this, getString(R.string.ALERT), "Not Getting Response.", getString(R.string.OK), "", "ErrorPdf",SparesStockTransferDetailsActivity.this ,SparesStockTransferDetailsActivity.this);
                }

            } catch (Exception e) {

                // Any JSON problem, such as a missing "Type" or "Text" key or a reply that is not
                // JSON, ends up in this generic alert.
                showCustomOverrideDialog(SparesStockTransferDetailsActivity.this, getString(R.string.ALERT), "Error Occurred!", getString(R.string.OK), "", "ErrorPdf",SparesStockTransferDetailsActivity.this ,SparesStockTransferDetailsActivity.this);
            }

        }
    }

    /**
     * Only request code 123 is handled. It returns to SparePartOrderingOptionsActivity with
     * CLEAR_TOP, which clears the activities above it, and closes this screen. Other results are
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 123) {
            Intent intent = new Intent(this, SparePartOrderingOptionsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }
}
