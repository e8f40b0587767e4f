/*
 * Shows one spare or purchase return taken from the launching intent and lists its parts read-only
 * with running totals. It also lets the user get the return's invoice PDF. Tapping the print label
 * (when the TYPE extra is 0) starts GetPDF, which posts the return and dealer ids to the PDF
 * service; on a success reply it stores the file URL and opens a two-option dialog. Choosing email
 * goes through CommonBL, whose reply arrives in dataRetreived. Choosing save, or email plus save
 * once the email reply is good, starts DownloadFile, which writes the PDF to local storage and
 * shows a dialog whose OK closes the activity. The fields selectedReturnId, returnType,
 * download_file_url and printEmail carry state between these steps, and the options dialog only
 * opens after the PDF reply has set the URL.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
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
import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.PurchaseReturnHistoryDO;
import com.velmera.swaraj.cdms.objects.SparesInvoiceItemsDO;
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
 * Implements the click listener for the print label, and DataListener so CommonBL can hand back
 * the email-service response.
 */
public class PurchaseReturnHistory_DetailsActivity extends BaseActivity implements View.OnClickListener, DataListener {

    /**
     * Root inflated from the details layout; every detail view is looked up inside it before it is
     * added to llBaseMiddle.
     */
    private RelativeLayout llSupplierDetails;
    private TextView tvGrandTotal, tvTotalQty, tvTotalItems, tvSupplierName, tvInvoiceNumber, tvInvoiceDate, tvGRNNo,
            tvGRNDate, tvGenerateReturnInvoice, tvLeadLocation, tvSpareReturnType;
    private ListView lvSpareParts;
    private LinearLayout llInvoice, llLocation;
    private CommonBL commonBL;
    /**
     * Return read from the "Object" extra; stays null when the extra is absent, in which case no
     * details or parts are filled in.
     */
    private PurchaseReturnHistoryDO sparesReceivedDO;
    /**
     * Title extra; shown as the return type and compared against resource strings to pick the
     * header text and the unit-price label.
     */
    private String strTitle = "";
    /**
     * TYPE extra; only 0 lets the print label fetch the PDF, and any other value shows a
     * coming-soon alert instead.
     */
    int type = 0;
    /**
     * Holds the two print choices built by loadPrintOptions; the submit handler relies on index 0
     * being email and index 1 being save.
     */
    private ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<>();
    /**
     * Set from the Text field of a successful PDF reply and later split to name and download the
     * file.
     */
    String download_file_url = "";
    String filename = "";
    /**
     * Set when both email and save are chosen so the email reply triggers a download; nothing in
     * this class sets it back to false.
     */
    private boolean printEmail = false;
    private Preferences preferences;
    /**
     * Parsed from the return's ReturnId on each print tap and sent as ReturnId in both the PDF and
     * email requests.
     */
    int selectedReturnId = 0;
    /**
     * RETURN_TYPE extra, 0 when absent, sent as ReturnTypeId in both requests.
     */
    int returnType = 0;

    @Override
    public void initialize() {
        // Swaps the base header for the arrow header with a fixed title, hides the floating menu
        // and notifications, and locks the drawer for this detail page.
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_sparereturns));
        ivNotification.setVisibility(View.GONE);
        ivNotificationArrow.setVisibility(View.GONE);
        setDrawerEnabled(false);

        llSupplierDetails = (RelativeLayout) inflater.inflate(R.layout.activity_st_dealercompany_details,
                null);
        tvSpareReturnType = (TextView) llSupplierDetails.findViewById(R.id.tvSpareReturnType);
        tvSupplierName = (TextView) llSupplierDetails.findViewById(R.id.tvSupplierName);
        tvInvoiceNumber = (TextView) llSupplierDetails.findViewById(R.id.tvInvoiceNumber);
        tvInvoiceDate = (TextView) llSupplierDetails.findViewById(R.id.tvInvoiceDate);
        tvGRNNo = (TextView) llSupplierDetails.findViewById(R.id.tvGRNNo);
        tvGRNDate = (TextView) llSupplierDetails.findViewById(R.id.tvGRNDate);
        tvTotalQty = (TextView) llSupplierDetails.findViewById(R.id.tvTotalQty);
        tvTotalItems = (TextView) llSupplierDetails.findViewById(R.id.tvTotalItems);
        tvGrandTotal = (TextView) llSupplierDetails.findViewById(R.id.tvGrandTotal);
        tvGenerateReturnInvoice = (TextView) llSupplierDetails.findViewById(R.id.tvGenerateReturnInvoice);
        tvLeadLocation = (TextView) llSupplierDetails.findViewById(R.id.tvLeadLocation);
        lvSpareParts = (ListView) llSupplierDetails.findViewById(R.id.lvSpareParts);
        llInvoice = (LinearLayout) llSupplierDetails.findViewById(R.id.llInvoice);
        llLocation = (LinearLayout) llSupplierDetails.findViewById(R.id.llLocation);
        // Passing this as the listener routes CommonBL results into dataRetreived.
        commonBL = new CommonBL(this, this);
        preferences = new Preferences(this);

        // Each extra is read only when present, so missing ones keep their field defaults: null
        // return, empty title, type 0 and return type 0.
        if (getIntent().hasExtra("Object")) {
            sparesReceivedDO = (PurchaseReturnHistoryDO) getIntent().getSerializableExtra("Object");
        }
        if (getIntent().hasExtra("Title")) {
            strTitle = getIntent().getExtras().getString("Title");
        }
        if (getIntent().hasExtra("TYPE")) {
            type = getIntent().getExtras().getInt("TYPE");
        }
        if (getIntent().hasExtra("RETURN_TYPE")) {
            returnType = getIntent().getExtras().getInt("RETURN_TYPE");
        }
        // A dealer-company title replaces the header text set above with the purchase-returns
        // string.
        if (strTitle.equalsIgnoreCase(getResources().getString(R.string.text_dealercompany))) {
            tvBaseArrowTitle.setText(getResources().getString(R.string.text_purchasereturns));
        }
        if (sparesReceivedDO != null) {
            // Name falls back from Supplier to CustomerName; when both are empty the name view is
            // hidden.
            if (!sparesReceivedDO.Supplier.equalsIgnoreCase("")) {
                tvSupplierName.setText(sparesReceivedDO.Supplier);
            } else if (!sparesReceivedDO.CustomerName.equalsIgnoreCase("")) {
                tvSupplierName.setText(sparesReceivedDO.CustomerName);
            } else {
                tvSupplierName.setVisibility(View.GONE);
            }
            // Location starts hidden and is shown for any non-empty part: village Kheri with city
            // Nagpur gives "Kheri, Nagpur", village alone gives "Kheri", city alone gives
            // "Nagpur"; both empty keeps it hidden.
            llLocation.setVisibility(View.GONE);
            if (!sparesReceivedDO.CustomerVillage.equalsIgnoreCase("") && !sparesReceivedDO.CustomerCity.equalsIgnoreCase("")) {
                llLocation.setVisibility(View.VISIBLE);
                tvLeadLocation.setText(sparesReceivedDO.CustomerVillage + ", " + sparesReceivedDO.CustomerCity);
            } else if (!sparesReceivedDO.CustomerVillage.equalsIgnoreCase("") && sparesReceivedDO.CustomerCity.equalsIgnoreCase("")) {
                llLocation.setVisibility(View.VISIBLE);
                tvLeadLocation.setText(sparesReceivedDO.CustomerVillage);
            } else if (sparesReceivedDO.CustomerVillage.equalsIgnoreCase("") && !sparesReceivedDO.CustomerCity.equalsIgnoreCase("")) {
                llLocation.setVisibility(View.VISIBLE);
                tvLeadLocation.setText(sparesReceivedDO.CustomerCity);
            }
            tvSpareReturnType.setText(strTitle);
            tvInvoiceNumber.setText(sparesReceivedDO.InvoiceNo);
            tvInvoiceDate.setText(sparesReceivedDO.InvoiceDate);
            tvGRNNo.setText(sparesReceivedDO.ReturnNo);
            tvGRNDate.setText(sparesReceivedDO.ReturnDate);
            // The invoice row is shown only when the return carries an invoice number.
            llInvoice.setVisibility(View.GONE);
            if (!sparesReceivedDO.InvoiceNo.equalsIgnoreCase("")) {
                llInvoice.setVisibility(View.VISIBLE);
            }
            // Besides drawing rows, the adapter refreshes the header totals through updateArray.
            lvSpareParts.setAdapter(new SparesAdapter(this, sparesReceivedDO.arrItemDOs));
        }
        // The action label always reads as print and is wired even when no return was passed.
        tvGenerateReturnInvoice.setText(getResources().getString(R.string.text_print));
        tvGenerateReturnInvoice.setOnClickListener(this);
        llBaseMiddle.addView(llSupplierDetails, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View v) {
        // Only the print label is handled here.
        if (v.getId() == R.id.tvGenerateReturnInvoice) {
            if (type == 0) {
                // ReturnId is a string; a non-numeric value makes parseInt throw
                // NumberFormatException here, before the network check.
                selectedReturnId = Integer.parseInt(sparesReceivedDO.ReturnId);
                if (NetworkUtility.isNetworkConnectionAvailable(PurchaseReturnHistory_DetailsActivity.this)) {
                    // From Honeycomb on, plain execute queues tasks on a serial executor, so the
                    // thread-pool executor keeps this request from waiting behind other queued
                    // tasks.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        new GetPDF().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                    else
                        new GetPDF().execute();
                } else {
                    showNoInternetDialog();
                }
            } else {
                showCustomDialog(PurchaseReturnHistory_DetailsActivity.this, getString(R.string.ALERT), getResources().getString(R.string.PRINT_AVAILABLE_SOON), getString(R.string.OK), "", "");
            }
        }
    }

    /**
     * Read-only list of returned parts; rows show quantities and amounts while every edit control
     * is hidden or disabled.
     */
    class SparesAdapter extends BaseAdapter {
        private ArrayList<SparesInvoiceItemsDO> arrSpareItems;
        /**
         * One holder field shared across calls; getView reassigns it at the start of every bind,
         * so it only refers to the row being bound.
         */
        private ViewHolder holder;

        public class ViewHolder {
            TextView tvPartNo, tvPartDesc, tvNdp, tvInvoiceQty, tvBalanceQty, tvTotalAmount, tvPrvRtnQty, tvNdpText;
            EditText etQuantity;
            ImageView ivMinus, ivPlus;
            LinearLayout llPrvRtnQty, llBalanceQty;
            View vSupplier;
        }

        private Context mContext;

        public SparesAdapter(Context context, ArrayList<SparesInvoiceItemsDO> arrSpareItems) {
            this.arrSpareItems = arrSpareItems;
            mContext = context;
        }

        @Override
        public int getCount() {
            return arrSpareItems.size();
        }

        @Override
        public Object getItem(int i) {
            return arrSpareItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Position doubles as the id since the items carry no id used here.
            return i;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup parent) {
            // New rows inflate the cell and cache their views in the tag; recycled rows take the
            // cached holder, so every view state must be reset below.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.spare_return_spare_cell, parent, false);
                holder = new ViewHolder();
                holder.tvPartNo = (TextView) convertView.findViewById(R.id.tvPartNo);
                holder.tvPartDesc = (TextView) convertView.findViewById(R.id.tvPartDesc);
                holder.tvNdp = (TextView) convertView.findViewById(R.id.tvNdp);
                holder.tvInvoiceQty = (TextView) convertView.findViewById(R.id.tvInvoiceQty);
                holder.tvBalanceQty = (TextView) convertView.findViewById(R.id.tvBalanceQty);
                holder.etQuantity = (EditText) convertView.findViewById(R.id.etQuantity);
                holder.tvTotalAmount = (TextView) convertView.findViewById(R.id.tvTotalAmount);
                holder.ivMinus = (ImageView) convertView.findViewById(R.id.ivMinus);
                holder.ivPlus = (ImageView) convertView.findViewById(R.id.ivPlus);
                holder.llPrvRtnQty = (LinearLayout) convertView.findViewById(R.id.llPrvRtnQty);
                holder.tvPrvRtnQty = (TextView) convertView.findViewById(R.id.tvPrvRtnQty);
                holder.llBalanceQty = (LinearLayout) convertView.findViewById(R.id.llBalanceQty);
                holder.tvNdpText = (TextView) convertView.findViewById(R.id.tvNdpText);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Reset on every bind because recycled rows keep their old state; previous-return and
            // balance rows, the plus and minus buttons and editing are always off on this screen.
            holder.llPrvRtnQty.setVisibility(View.GONE);
            holder.ivMinus.setVisibility(View.GONE);
            holder.ivPlus.setVisibility(View.GONE);
            holder.llBalanceQty.setVisibility(View.GONE);
            holder.etQuantity.setClickable(false);
            holder.etQuantity.setEnabled(false);
            SparesInvoiceItemsDO siido = arrSpareItems.get(i);
            if (siido != null) {
                holder.tvPartNo.setText(siido.Code);
                holder.tvPartDesc.setText(siido.Name);
                holder.tvNdp.setText(siido.MRP);
                holder.tvInvoiceQty.setText(siido.InvoiceQty + "");
                holder.tvBalanceQty.setText(siido.BalanceQty + "");
                // Row total is unit price times return quantity at two decimals, e.g. when
                // getDouble reads MRP "12.5" as 12.5 and ReturnQty is 3 it shows "37.50"; a zero
                // or negative quantity shows "0" in both fields.
                if (siido.ReturnQty > 0) {
                    holder.etQuantity.setText(siido.ReturnQty + "");
                    holder.tvTotalAmount.setText(String.format("%.2f", StringUtils.getDouble(siido.MRP) * siido.ReturnQty));
                } else {
                    holder.etQuantity.setText("0");
                    holder.tvTotalAmount.setText("0");
                }
                // Customer-branch titles ending in (Walk-In) or (Workshop) label the unit price as
                // MRP; all other titles use the NDP label.
                if (strTitle.equalsIgnoreCase(getResources().getString(R.string.text_customerbranch) + "(Walk-In)")
                        || strTitle.equalsIgnoreCase(getResources().getString(R.string.text_customerbranch) + "(Workshop)")) {
                    holder.tvNdpText.setText(mContext.getResources().getString(R.string.text_mrpunit));
                } else {
                    holder.tvNdpText.setText(mContext.getResources().getString(R.string.text_ndpunit));
                }
                // Totals are recomputed over the whole list on each bound row, so the header
                // reflects every item, not just the visible rows.
                updateArray(arrSpareItems);
            }
            return convertView;
        }
    }

    /**
     * Sums only items with a positive return quantity, and the grand total adds each item's
     * ReturnAmt string rather than the row product shown in the list. Example: an item with
     * ReturnQty 2 and ReturnAmt "150" plus one with ReturnQty 0 give 1 item, quantity 2 and total
     * "150.00".
     */
    private void updateArray(ArrayList<SparesInvoiceItemsDO> arrSpareItems) {
        double grandTotal = 0;
        int totalItems = 0, totalQty = 0;
        for (int i = 0; i < arrSpareItems.size(); i++) {
            if (arrSpareItems.get(i).ReturnQty > 0) {
                totalItems++;
                grandTotal += StringUtils.getDouble(arrSpareItems.get(i).ReturnAmt);
                totalQty += arrSpareItems.get(i).ReturnQty;
            }
        }
        tvTotalItems.setText(totalItems + "");
        tvGrandTotal.setText(String.format("%.2f", grandTotal));
        tvTotalQty.setText(totalQty + "");
    }

    /**
     * Fetches the return's PDF link in the background, then shows the print options or the
     * server's message.
     */
    class GetPDF extends AsyncTask<Void, Void, Void> {
        private String response;
        private String claimNum = "";
        private int type = 1;

        protected GetPDF() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Print options are rebuilt here, before the request, so the dialog opened on success
            // always starts with its two fresh, unselected entries.
            showloader("Getting Spare Return PDF...");
            loadPrintOptions();
        }

        @Override
        protected Void doInBackground(Void... unused) {
            // The body carries the return and type ids plus dealer, company, user and branch ids
            // from preferences, each 0 when unset; getJsonRequest builds the same six keys.
            JSONObject ro = new JSONObject();
            try {
                ro.put(JsonTags.ReturnId.name(), selectedReturnId);
                ro.put(JsonTags.ReturnTypeId.name(), returnType);
                ro.put(JsonTags.DealerId.name(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                ro.put(JsonTags.CompanyId.name(), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                ro.put(JsonTags.UserId.name(), preferences.getIntFromPreference(Preferences.USER_ID, 0));
                ro.put(JsonTags.BranchId.name(), preferences.getIntFromPreference("BRANCH_ID", 0));

                response = ro.toString().replace("\"", "");
                response = ro.toString().replace("\\", "");
                LogUtils.infoLog("URL", ServiceURLs.getRequestedURL(PurchaseReturnHistory_DetailsActivity.this, ServiceMethods.WS_SPARE_RETURN_INVOICE_PDF));
                LogUtils.errorLog("Request", response);
                // Posts the body to the PDF service URL and keeps the raw reply string for
                // onPostExecute; any exception is only printed, leaving response with whatever was
                // last assigned.
                response = HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs.getRequestedURL(PurchaseReturnHistory_DetailsActivity.this, ServiceMethods.WS_SPARE_RETURN_INVOICE_PDF), response);
                LogUtils.errorLog("Response", response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            hideloader();
            try {
                // A null reply or the literal "0" counts as no response.
                if (response != null && !"0".equals(response)) {
                    JSONObject jobj = new JSONObject(response);
                    // The reply's Type prefix picks the branch: a $200 prefix stores Text as the
                    // download URL and opens the print dialog, while $100 and $300 show the part
                    // of Type after the first hyphen, e.g. "$100-No data" shows "No data"; without
                    // a hyphen indexOf gives -1 and the whole Type is shown. Any other prefix
                    // shows nothing.
                    if (jobj.getString("Type").startsWith("$200")) {
                        download_file_url = jobj.getString("Text");
                        if (arrPrintOpts.size() > 0) {
                            showJobCardInvoicePrintDialog(arrPrintOpts, "", "");
                        }
                    } else if (jobj.getString("Type").startsWith("$100")) {
                        response = jobj.getString("Type");
                        response = response.substring(response.indexOf("-") + 1);
                        PurchaseReturnHistory_DetailsActivity.this.showCustomDialog(PurchaseReturnHistory_DetailsActivity.this, getString(R.string.ALERT), response, getString(R.string.OK), "", "");
                    } else if (jobj.getString("Type").startsWith("$300")) {
                        response = jobj.getString("Type");
                        response = response.substring(response.indexOf("-") + 1);
                        PurchaseReturnHistory_DetailsActivity.this.showCustomDialog(PurchaseReturnHistory_DetailsActivity.this, getString(R.string.ALERT), response, getString(R.string.OK), "", "");
                    }
                } else {
                    showCustomDialog(PurchaseReturnHistory_DetailsActivity.this, getString(R.string.ALERT), "Not Getting Response.", getString(R.string.OK), "", "");
                }
            } catch (Exception e) {
                // Malformed JSON or a missing Type or Text key lands here.
                showCustomDialog(PurchaseReturnHistory_DetailsActivity.this, getString(R.string.ALERT), "Error Occurred!", getString(R.string.OK), "", "");
            }
        }
    }

    /**
     * Rebuilds the two fixed choices in order: id and code 1 for email, 2 for save PDF, since the
     * submit handler reads them by index.
     */
    private void loadPrintOptions() {
        arrPrintOpts.clear();
        DistrictsDO pdo = new DistrictsDO();
        pdo.Id = 1;
        pdo.Code = "1";
        pdo.Name = getString(R.string.TXT__SEND_EMAIL);
        arrPrintOpts.add(pdo);
        pdo = new DistrictsDO();
        pdo.Id = 2;
        pdo.Code = "2";
        pdo.Name = getString(R.string.TXT_SAVE_PDF);
        arrPrintOpts.add(pdo);
    }

    /**
     * Modal, full-width list dialog for choosing email, save or both; back and outside taps cannot
     * dismiss it, only the close button or a submit with a selection.
     */
    public void showJobCardInvoicePrintDialog(final ArrayList<DistrictsDO> arrPrintsDO, String strSubmitBtnText, String strMessage) {
        final Dialog dialog = new Dialog(PurchaseReturnHistory_DetailsActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_itemsubmit);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvDistricts = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvSubmit = (TextView) dialog.findViewById(R.id.tvSubmit);
        final DistrictsAdapter adapter = new DistrictsAdapter(PurchaseReturnHistory_DetailsActivity.this, arrPrintsDO);
        lvDistricts.setAdapter(adapter);

        tvTitle.setText(getResources().getString(R.string.text_selectprintoptions));
        tvSubmit.setVisibility(View.VISIBLE);
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        lvDistricts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                // Each tap toggles the item's isSelect flag on the shared list and redraws it, so
                // the choices are multi-select.
                if (arrPrintsDO.get(pos).isSelect) {
                    arrPrintsDO.get(pos).isSelect = false;
                } else {
                    arrPrintsDO.get(pos).isSelect = true;
                }
                adapter.notifyDataSetChanged();

            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both selected: the email is sent first with printEmail set, and the download
                // follows only after dataRetreived sees a successful email reply.
                if (arrPrintsDO.get(0).isSelect && arrPrintsDO.get(1).isSelect) {
                    printEmail = true;
                    // The loader is shown only when sendSpareReturnEmail returns true; it is
                    // hidden later in dataRetreived or in DownloadFile.
                    if (commonBL.sendSpareReturnEmail(getJsonRequest())) {
                        showloader("Sending Receipt To Dealer...");
                    }
                    dialog.dismiss();
                } else if (arrPrintsDO.get(0).isSelect) {
                    if (commonBL.sendSpareReturnEmail(getJsonRequest())) {
                        showloader("Sending Receipt To Dealer...");
                    }
                    dialog.dismiss();
                } else if (arrPrintsDO.get(1).isSelect) {
                    // The file name is the last slash-separated part of the URL, e.g.
                    // "files/returns/R12.pdf" gives "R12.pdf".
                    String[] url = download_file_url.split("/");
                    filename = url[url.length - 1];
                    if (NetworkUtility.isNetworkConnectionAvailable(PurchaseReturnHistory_DetailsActivity.this)) {
                        new DownloadFile().execute(download_file_url, filename.trim());
                    } else {
                        showNoInternetDialog();
                    }
                    dialog.dismiss();
                } else {
                    // With nothing selected the dialog stays open and an alert is shown.
                    showCustomDialog(PurchaseReturnHistory_DetailsActivity.this, getResources().getString(R.string.text_Alert), "Please select atleast one Option", getResources().getString(R.string.text_Ok), "", "");
                }
            }
        });
        dialog.show();
    }

    /**
     * Builds the email request with the same keys and values as the PDF request; returns an empty
     * string if building fails.
     */
    private String getJsonRequest() {
        String jsonReq = "";
        try {
            JSONObject ro = new JSONObject();
            ro.put(JsonTags.ReturnId.name(), selectedReturnId);
            ro.put(JsonTags.ReturnTypeId.name(), returnType);
            ro.put(JsonTags.DealerId.name(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
            ro.put(JsonTags.CompanyId.name(), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
            ro.put(JsonTags.UserId.name(), preferences.getIntFromPreference(Preferences.USER_ID, 0));
            ro.put(JsonTags.BranchId.name(), preferences.getIntFromPreference("BRANCH_ID", 0));
            jsonReq = ro.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonReq;
    }

    @Override
    public void dataRetreived(Response response) {
        switch (response.method) {
            case WS_EMAIL_SPARE_RETURN_INVOICE_PDF:
                if (!response.isError) {
                    // When save was also chosen, the loader stays up and the download starts;
                    // DownloadFile's onPostExecute hides it.
                    if (printEmail) {
                        String[] url = download_file_url.split("/");
                        filename = url[url.length - 1];
                        if (NetworkUtility.isNetworkConnectionAvailable(PurchaseReturnHistory_DetailsActivity.this)) {
                            new DownloadFile().execute(download_file_url, filename.trim());
                        } else {
                            showNoInternetDialog();
                        }
                    } else {
                        hideloader();
                        showCustomDialog(PurchaseReturnHistory_DetailsActivity.this, getString(R.string.ALERT), "Spare Return Invoice sent to Dealer", getString(R.string.OK), "", "");
                    }
                } else {
                    hideloader();
                    // On error, data is cast to String and shown as the message.
                    String message = (String) response.data;
                    showCustomDialog(PurchaseReturnHistory_DetailsActivity.this, getString(R.string.ALERT), message, getString(R.string.OK), "", "");
                }
                break;
        }
    }

    /**
     * Downloads the PDF into a PDFs folder under the directory from FileUtils, then confirms and
     * closes the screen on OK.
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
            // mkdirs and createNewFile prepare the target; a failure to create the file is only
            // printed and the download still runs.
            String extStorageDirectory = FileUtils.getFileDirectoryPath(PurchaseReturnHistory_DetailsActivity.this);
            File folder = new File(extStorageDirectory, "Swaraj/PDFs");
            folder.mkdirs();
            final File pdfFile = new File(folder, fileName);
            try {
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The download runs on its own thread, but join blocks this background thread until it
            // ends, so onPostExecute runs only after the attempt is over.
            Thread downloadThread = new Thread(new Runnable() {
                public void run() {
                    PurchaseReturnHistory_DetailsActivity.downloadFile(fileUrl, pdfFile);
                }
            });
            downloadThread.start();
            try {
                downloadThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            hideloader();
            // Rebuilds the path from the same directory, folder and name, so it points where
            // doInBackground wrote.
            File file = new File(FileUtils.getFileDirectoryPath(PurchaseReturnHistory_DetailsActivity.this) + "/" + "Swaraj/PDFs" + "/" + fileName);
            Uri path = Uri.fromFile(file);
            if (path != null) {
                if (path != null) {
                    // printEmail picks the emailed-and-saved message over the saved-only one.
                    if (printEmail) {
                        showCustomSuccessDialog(PurchaseReturnHistory_DetailsActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_SPARE_RETUTN_EMAIL), getResources().getString(R.string.text_Ok), "", "", path);
                    } else {
                        showCustomSuccessDialog(PurchaseReturnHistory_DetailsActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_PDF_SAVED), getResources().getString(R.string.text_Ok), "", "", path);
                    }
                }
            }
        }

        /**
         * Alert without a title bar whose OK dismisses the dialog and finishes the activity.
         */
        private void showCustomSuccessDialog(final Context context, String strTitle, String strMessage, String strOkBtnText, String strCancelBtnText, String strHelpText, Uri path) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(layoutParams);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
            TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
            TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
            TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);

            tvTitle.setText(strTitle);
            tvDesc.setText(strMessage);
            // An empty OK text hides the OK button.
            if (!strOkBtnText.equalsIgnoreCase("")) {
                tvOk.setVisibility(View.VISIBLE);
                tvOk.setText(strOkBtnText);
            } else {
                tvOk.setVisibility(View.GONE);
            }
            if (!strCancelBtnText.equalsIgnoreCase("")) {
                tvCancel.setVisibility(View.VISIBLE);
                tvCancel.setText(strCancelBtnText);
            } else
                tvCancel.setVisibility(View.GONE);
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    finish();
                }
            });
            // Cancel is hidden regardless of strCancelBtnText, overriding the check above.
            tvCancel.setVisibility(View.GONE);
            dialog.show();
        }
    }
}
