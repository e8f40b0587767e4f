/*
 * Shows the lines of one spare-parts invoice taken from the launching intent, lets the user set a
 * return quantity per line, and keeps running totals in the summary views. Confirming saves the
 * return through CommonBL on a background thread, and the server's reply comes back through
 * dataRetreived. On success, a dialog shows the return number and can fetch the return invoice PDF
 * link with GetPDF. showPrintDialog then offers email, save or both; the email reply also arrives
 * in dataRetreived, and when both options were chosen it is followed by a DownloadFile run. The
 * steps share sparesReceivedDO, whose ReturnType is fixed at save time and reused in later
 * requests, plus download_file_url, filename and printEmail, which must be set before the step
 * that reads them.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.DistrictsAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.constants.TinyDB;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.SparesInvoiceItemsDO;
import com.velmera.swaraj.cdms.objects.SparesInvoicesDO;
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

public class SpareReturnWalkinDetailsActivity extends BaseActivity implements OnClickListener, DataListener,
        OnButtonYesClickListner, OnButtonNoClickListner {
    /**
     * Root view of the screen, inflated in initialize and added to llBaseMiddle as the last step
     * there.
     */
    private RelativeLayout llSupplierDetails;

    /**
     * tvTotalQty, tvTotalItems and tvGrandTotal are written only by updateArray, and their text is
     * parsed back into numbers when the return is generated and saved.
     */
    private TextView tvSpareReturnType, tvSupplierName, tvInvoiceNumber, tvInvoiceDate, tvTotalQty, tvTotalItems,
            tvGrandTotal, tvGenerateReturnInvoice, tvSpareReturnTypeBracket;
    private ListView lvSpareParts;

    /**
     * Taken from the "Title" extra; at save time it is matched case-insensitively against the
     * customer-branch text plus "(Walk-In)", "(Workshop)" or "(Dealer)" to choose the return type
     * id.
     */
    private String strTitle = "";

    /**
     * Invoice from the "Object" extra. Its arrItemDOs list is handed to the row adapter, so
     * quantities edited in rows land on the same object that is later saved.
     */
    private SparesInvoicesDO sparesReceivedDO;
    private LinearLayout llGrn;
    private CommonBL commonBL;
    private Preferences preferences;

    /**
     * The two print choices built by loadPrintOptions. showPrintDialog reads position 0 as email
     * and position 1 as save PDF, so their order matters, and their isSelect flags stay set
     * between dialog openings because this same list is reused.
     */
    private ArrayList<DistrictsDO> arrPrintOpts;
    /**
     * True only when both print options were submitted together; dataRetreived reads it to decide
     * whether the PDF download follows a successful email.
     */
    private boolean printEmail;
    /**
     * download_file_url comes from the "Text" field of a "$200" PDF reply; filename is its last
     * "/" segment, set before DownloadFile starts and read again in its onPostExecute to rebuild
     * the saved path.
     */
    private String download_file_url, filename;
    /**
     * Picks the bracket label under the return type. The empty default falls to the "(Dealer)"
     * branch.
     */
    private String from = "";

    @Override
    public void initialize() {
        // Swaps the base layout to the arrow-header style with the floating menu hidden, and
        // disables the drawer for this screen.
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_sparereturn));
        ivNotificationArrow.setVisibility(View.VISIBLE);

        setDrawerEnabled(false);

        // Inflated without a parent; the layout parameters are supplied when the view is added to
        // llBaseMiddle at the end of this method.
        llSupplierDetails = (RelativeLayout) inflater.inflate(R.layout.sparereturn_details_walkin, null);

        tvSpareReturnType = (TextView) llSupplierDetails.findViewById(R.id.tvSpareReturnType);
        tvSupplierName = (TextView) llSupplierDetails.findViewById(R.id.tvSupplierName);
        tvInvoiceNumber = (TextView) llSupplierDetails.findViewById(R.id.tvInvoiceNumber);
        tvInvoiceDate = (TextView) llSupplierDetails.findViewById(R.id.tvInvoiceDate);
        tvTotalQty = (TextView) llSupplierDetails.findViewById(R.id.tvTotalQty);
        tvTotalItems = (TextView) llSupplierDetails.findViewById(R.id.tvTotalItems);
        tvGrandTotal = (TextView) llSupplierDetails.findViewById(R.id.tvGrandTotal);
        tvGenerateReturnInvoice = (TextView) llSupplierDetails.findViewById(R.id.tvGenerateReturnInvoice);
        tvSpareReturnTypeBracket = (TextView) llSupplierDetails.findViewById(R.id.tvSpareReturnTypeBracket);

        lvSpareParts = (ListView) llSupplierDetails.findViewById(R.id.lvSpareParts);
        llGrn = (LinearLayout) llSupplierDetails.findViewById(R.id.llGrn);

        commonBL = new CommonBL(this, this);
        preferences = new Preferences(this);

        // The list must exist before loadPrintOptions clears and fills it.
        arrPrintOpts = new ArrayList<>();
        loadPrintOptions();

        llGrn.setVisibility(View.GONE);

        // Without the "Object" extra, sparesReceivedDO stays null, the header views keep their
        // layout text and no adapter is set.
        if (getIntent().hasExtra("Object"))
            sparesReceivedDO = (SparesInvoicesDO) getIntent().getSerializableExtra("Object");

        if (getIntent().hasExtra("Title"))
            strTitle = getIntent().getExtras().getString("Title");

        if (getIntent().hasExtra("from"))
            from = getIntent().getExtras().getString("from");

        if (sparesReceivedDO != null) {
            tvSupplierName.setText(sparesReceivedDO.CustomerName);
            tvSpareReturnTypeBracket.setVisibility(View.VISIBLE);
            // Matching ignores case, so "walkin" or "WALKIN" both give "(Walk-In)"; any other
            // value, including the empty default, gives "(Dealer)".
            if (from.equalsIgnoreCase("WalkIn")) {
                tvSpareReturnType.setText(getResources().getString(R.string.text_customerbranch));
                tvSpareReturnTypeBracket.setText("(Walk-In)");
            } else if (from.equalsIgnoreCase("Workshop")) {
                tvSpareReturnType.setText(getResources().getString(R.string.text_customerbranch));
                tvSpareReturnTypeBracket.setText("(Workshop)");
            } else {
                tvSpareReturnType.setText(getResources().getString(R.string.text_customerbranch));
                tvSpareReturnTypeBracket.setText("(Dealer)");
            }

            tvInvoiceNumber.setText(sparesReceivedDO.InvoiceNo);
            tvInvoiceDate.setText(sparesReceivedDO.InvoiceDate);

            // The adapter gets the invoice's own item list, not a copy, so row edits change the
            // items that saveSparesReturns later receives.
            SparesAdapter sparesAdapter = new SparesAdapter(SpareReturnWalkinDetailsActivity.this,
                    sparesReceivedDO.arrItemDOs);
            lvSpareParts.setAdapter(sparesAdapter);
        }

        // The header back arrow asks the same exit confirmation as onBackPressed, with the action
        // "ManagerNewLeadExit".
        llBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showCustomDialog(SpareReturnWalkinDetailsActivity.this,
                        getResources().getString(R.string.text_Alert),
                        "Do you Really want to exit without saving ?",
                        getResources().getString(R.string.text_Yes),
                        getResources().getString(R.string.text_No), "ManagerNewLeadExit");
            }
        });
        tvGenerateReturnInvoice.setOnClickListener(this);
        // Fills the base middle area; the view was inflated without a parent, so its size is set
        // here.
        llBaseMiddle.addView(llSupplierDetails, new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }

    /**
     * Rebuilds the list as two entries: Id and Code 1 for "Send Email" first, then 2 for "Save
     * PDF". showPrintDialog depends on this position order.
     */
    private void loadPrintOptions() {
        arrPrintOpts.clear();

        DistrictsDO emailDO = new DistrictsDO();
        emailDO.Id = 1;
        emailDO.Code = "1";
        emailDO.Name = "Send Email";
        arrPrintOpts.add(emailDO);

        DistrictsDO pdfDO = new DistrictsDO();
        pdfDO.Id = 2;
        pdfDO.Code = "2";
        pdfDO.Name = "Save PDF";
        arrPrintOpts.add(pdfDO);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvGenerateReturnInvoice:
                // The item count comes from tvTotalItems, which updateArray keeps equal to the
                // number of rows with a positive return quantity. A count above zero asks for
                // confirmation with action "ReturnInvoice", which OnButtonYesClick acts on;
                // otherwise only an OK prompt with an empty action is shown.
                if (StringUtils.getInt(tvTotalItems.getText().toString()) > 0) {
                    showCustomOverrideDialog(this,
                            getString(R.string.ALERT),
                            "Are you sure you want to generate Return Invoice ?",
                            "Yes",
                            "No", "ReturnInvoice", this, this);
                } else {
                    showCustomOverrideDialog(this,
                            getString(R.string.ALERT),
                            "Please select atleast one item to generate Return Invoice.",
                            getString(R.string.OK), "", "",
                            this, this);
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void OnButtonYesClick(String action) {
        // Only the "ReturnInvoice" confirmation triggers work here. The save runs on a new thread
        // so the preference reads and the network request stay off the UI thread.
        if (action.equalsIgnoreCase("ReturnInvoice")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    TinyDB tinyDB = new TinyDB(SpareReturnWalkinDetailsActivity.this);
                    // Return types cached under "SpareSaleReturnTypes". If the list is null, the
                    // loop is skipped and ReturnType keeps whatever value the invoice already had.
                    ArrayList<DistrictsDO> arrSpareParts = tinyDB.getDistrictsObject("SpareSaleReturnTypes");
                    if (arrSpareParts != null) {
                        // Every entry is checked, so when several match, the last one wins. For
                        // example, with strTitle equal to the customer-branch text plus
                        // "(Workshop)" and an entry with Code "WSR" and Id 7, ReturnType becomes
                        // "7". The comparison uses strTitle, not the from extra that chose the
                        // on-screen label.
                        for (int i = 0; i < arrSpareParts.size(); i++) {
                            if (arrSpareParts.get(i).Code.equalsIgnoreCase("WKR") && strTitle.equalsIgnoreCase(
                                    SpareReturnWalkinDetailsActivity.this.getResources().getString(R.string.text_customerbranch) + "(Walk-In)")) {
                                sparesReceivedDO.ReturnType = arrSpareParts.get(i).Id + "";
                            } else if (arrSpareParts.get(i).Code.equalsIgnoreCase("WSR") && strTitle.equalsIgnoreCase(
                                    getResources().getString(R.string.text_customerbranch) + "(Workshop)")) {
                                sparesReceivedDO.ReturnType = arrSpareParts.get(i).Id + "";
                            } else if (arrSpareParts.get(i).Code.equalsIgnoreCase("SDR") && strTitle.equalsIgnoreCase(
                                    getResources().getString(R.string.text_customerbranch) + "(Dealer)")) {
                                sparesReceivedDO.ReturnType = arrSpareParts.get(i).Id + "";
                            }
                        }
                    }
                    // Totals are read back from the summary views that updateArray wrote, so they
                    // match what the user sees.
                    sparesReceivedDO.TotalItems = StringUtils.getInt(tvTotalItems.getText().toString());
                    sparesReceivedDO.TotalQty = StringUtils.getInt(tvTotalQty.getText().toString());
                    sparesReceivedDO.GrandTotal = tvGrandTotal.getText().toString();
                    // A true result means the request was issued and the loader is shown. The
                    // outcome arrives in dataRetreived under WS_SAVE_SPARE_RETURN_WALKIN, which
                    // hides the loader.
                    if (commonBL.saveSparesReturns(sparesReceivedDO, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                            preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                            preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                    {
                        showloader("Saving Spares return...");
                    }
                }
            }).start();
        }
    }

    @Override
    public void OnButtonNoClick(String action) {

    }

    @Override
    public void dataRetreived(final Response res) {
        // Handles two replies: the save result and the email-PDF result. Other methods are
        // ignored.
        switch (res.method) {
            case WS_SAVE_SPARE_RETURN_WALKIN:
                // On success the data is a JSON string carrying ReturnId and ReturnNo, which
                // showSuccessDialog parses. On error the same string is shown as the alert
                // message.
                String response = (String) res.data;
                if (!res.isError) {
                    showSuccessDialog(response);
                } else {
                    showCustomDialog(this,
                            getResources().getString(R.string.text_Alert),
                            response,
                            getString(R.string.OK), "", "");
                }
                // The loader from the save step is hidden whichever branch ran.
                hideloader();
                break;
            case WS_EMAIL_SPARE_RETURN_INVOICE_PDF:
                if (!res.isError) {
                    // When both print options were chosen, a successful email moves on to
                    // downloading the PDF, and the loader stays up until
                    // DownloadFile.onPostExecute hides it. For a link ending "files/RET1.pdf", the
                    // split on "/" makes filename "RET1.pdf".
                    if (printEmail) {
                        String[] urlName = download_file_url.split("/");
                        filename = urlName[urlName.length - 1];

                        if (NetworkUtility.isNetworkConnectionAvailable(this))
                            new DownloadFile().execute(download_file_url, filename.trim());
                        else
                            showNoInternetDialog();
                    } else {
                        // Email-only path: the loader from showPrintDialog is hidden and a plain
                        // confirmation is shown.
                        hideloader();
                        showCustomDialog(SpareReturnWalkinDetailsActivity.this, getString(R.string.ALERT),
                                "Spare Return Invoice sent to Dealer", getString(R.string.OK), "", "");
                    }
                } else {
                    hideloader();
                    String strOrderResponse = (String) res.data;
                    showCustomDialog(SpareReturnWalkinDetailsActivity.this, getString(R.string.ALERT),
                            strOrderResponse, getString(R.string.OK), "", "");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Saves the PDF from the URL in the first argument into Swaraj/PDFs under the app file
     * directory, using the second argument as the file name, then shows a success dialog that
     * leads back to the options screen.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... strings) {
            final String fileUrl = strings[0];
            String fileName = strings[1];
            String extStorageDirectory = FileUtils
                    .getFileDirectoryPath(SpareReturnWalkinDetailsActivity.this);
            File folder = new File(extStorageDirectory, "Swaraj/PDFs");
            // The result of mkdirs is not checked; an existing folder is fine here.
            folder.mkdirs();

            final File pdfFile = new File(folder, fileName);

            try {
                // A failure to create the empty file is only printed; the download is still
                // attempted into the same File.
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The download runs on its own thread. doInBackground waits for that thread to
            // finish.
            Thread downloadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    downloadFile(fileUrl, pdfFile);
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
            // The path is rebuilt from the same base directory, folder and trimmed filename field
            // that doInBackground used, so it points at the file just written. Changing the folder
            // in one place means changing it in the other too.
            File file = new File(FileUtils.getFileDirectoryPath(SpareReturnWalkinDetailsActivity.this) + "/Swaraj/PDFs/" + filename.trim());
            Uri path = Uri.fromFile(file);
            if (path != null) {
                // The message depends on the route taken. After email plus download, the
                // email-sent text is shown; after save-only, the PDF-saved text is shown. Both
                // dialogs return to the options screen.
                if (printEmail) {
                    showCustomSuccessDialog(SpareReturnWalkinDetailsActivity.this, getResources().getString(R.string.text_Alert),
                            getResources().getString(R.string.MSG_SPARE_RETUTN_EMAIL), getResources().getString(R.string.text_Ok), "",
                            "SaveSpareOrder", path);
                } else {
                    showCustomSuccessDialog(SpareReturnWalkinDetailsActivity.this, getResources().getString(R.string.text_Alert),
                            SpareReturnWalkinDetailsActivity.this.getString(R.string.MSG_PDF_SAVED), getResources().getString(R.string.text_Ok), "",
                            "SaveSpareOrder", path);
                }
            }
        }
    }

    /**
     * Recomputes the three summary views from every row's ReturnQty and ReturnAmt. For rows with
     * ReturnQty 2 at "100.00", 0 at "30.00" and 3 at "45.50", the result is 2 items, 5 qty and
     * "145.50", because rows with zero quantity are skipped whatever their amount.
     */
    private void updateArray(ArrayList<SparesInvoiceItemsDO> arrItems) {
        int qty = 0, total_qty = 0;
        double totalAmount = 0;
        for (int i = 0; i < arrItems.size(); i++) {
            if (arrItems.get(i).ReturnQty > 0) {
                qty = qty + 1;
                totalAmount = totalAmount + StringUtils.getDouble(arrItems.get(i).ReturnAmt);
                total_qty = total_qty + arrItems.get(i).ReturnQty;
            }
        }
        tvTotalItems.setText(qty + "");
        tvGrandTotal.setText(String.format("%.2f", totalAmount));
        tvTotalQty.setText(total_qty + "");
    }

    /**
     * Row adapter over the invoice items. Each row's buttons and text field write ReturnQty and
     * ReturnAmt straight into the item object, then call updateArray on the whole list.
     */
    class SparesAdapter extends BaseAdapter {
        private ArrayList<SparesInvoiceItemsDO> arrSparesInvoiceItemsDOs;
        private Context mContext;

        public SparesAdapter(Context context, ArrayList<SparesInvoiceItemsDO> arrSparesInvoiceItemsDOs) {
            this.arrSparesInvoiceItemsDOs = arrSparesInvoiceItemsDOs;
            mContext = context;
        }

        @Override
        public int getCount() {
            return arrSparesInvoiceItemsDOs.size();
        }

        @Override
        public Object getItem(int position) {
            return arrSparesInvoiceItemsDOs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // The recycled view is ignored and a fresh row is inflated on every call, so
            // TextWatchers from earlier bindings never pile up on a reused EditText.
            view = inflater.inflate(
                    R.layout.sparereturn_walkin_cell, parent,
                    false);

            TextView tvPartNo = (TextView) view.findViewById(R.id.tvPartNo);
            TextView tvPartDesc = (TextView) view.findViewById(R.id.tvPartDesc);
            TextView tvInvoiceQty = (TextView) view.findViewById(R.id.tvInvoiceQty);
            TextView tvBalanceQty = (TextView) view.findViewById(R.id.tvBalanceQty);
            final EditText etQuantity = (EditText) view.findViewById(R.id.etQuantity);
            final TextView tvTotalAmount = (TextView) view.findViewById(R.id.tvTotalAmount);
            ImageView ivMinus = (ImageView) view.findViewById(R.id.ivMinus);
            ImageView ivPlus = (ImageView) view.findViewById(R.id.ivPlus);
            LinearLayout llPrvRtnQty = (LinearLayout) view.findViewById(R.id.llPrvRtnQty);
            TextView tvPrvRtnQty = (TextView) view.findViewById(R.id.tvPrvRtnQty);
            // INVISIBLE keeps the row height fixed; the previous-return block is shown only when
            // PreviousRtnQty is above zero.
            llPrvRtnQty.setVisibility(View.INVISIBLE);
            TextView tvTax = (TextView) view.findViewById(R.id.tvTax);
            TextView tvSellingPrice = (TextView) view.findViewById(R.id.tvSellingPrice);
            TextView tvDiscountAmount = (TextView) view.findViewById(R.id.tvDiscountAmount);

            // Shadows the activity field of the same name; inside this row it is the invoice line,
            // not the invoice.
            final SparesInvoiceItemsDO sparesReceivedDO = arrSparesInvoiceItemsDOs.get(position);
            if (sparesReceivedDO != null) {
                tvPartNo.setText("Part No: " + sparesReceivedDO.Code);
                tvPartDesc.setText(sparesReceivedDO.Name);
                tvSellingPrice.setText(sparesReceivedDO.SellPrice);
                tvInvoiceQty.setText(sparesReceivedDO.InvoiceQty + "");
                tvBalanceQty.setText(sparesReceivedDO.BalanceQty + "");
                tvTax.setText("GST " + sparesReceivedDO.TaxPercent + "%");
                tvDiscountAmount.setText("" + sparesReceivedDO.DiscountAmount);

                // The row amount is MRP times ReturnQty; for example, MRP "120.5" and qty 2 give
                // "241.00". This text is set before the watcher is attached, so filling the row
                // does not run the watcher or updateArray.
                if (sparesReceivedDO.ReturnQty > 0) {
                    etQuantity.setText(sparesReceivedDO.ReturnQty + "");
                    double totalAmt = StringUtils.getDouble(sparesReceivedDO.MRP);
                    tvTotalAmount.setText(String.format("%.2f", totalAmt * sparesReceivedDO.ReturnQty));
                } else {
                    etQuantity.setText("0");
                    tvTotalAmount.setText("0");
                }

                if (sparesReceivedDO.PreviousRtnQty > 0) { // Show the previously returned qty, if any.
                    llPrvRtnQty.setVisibility(View.VISIBLE);
                    tvPrvRtnQty.setText(sparesReceivedDO.PreviousRtnQty + "");
                }
            }

            // Minus stops at zero. Setting etQuantity also fires the watcher below, which
            // recomputes the same values, so updateArray runs twice per press with the same
            // outcome.
            ivMinus.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    int quantity = StringUtils.getInt(etQuantity.getText().toString());
                    if (quantity != 0) {
                        quantity = quantity - 1;
                        etQuantity.setText(quantity + "");
                        double quantityPrice = StringUtils.getDouble(sparesReceivedDO.MRP);
                        double totalAmt = quantity * quantityPrice;
                        tvTotalAmount.setText(String.format("%.2f", totalAmt));
                        sparesReceivedDO.ReturnQty = quantity;
                        sparesReceivedDO.ReturnAmt = String.format("%.2f", totalAmt);
                        updateArray(arrSparesInvoiceItemsDOs); // Update value for return Qty + Total Amount + Total Items
                    }
                }
            });

            // Plus is capped at InvoiceQty minus PreviousRtnQty when BalanceQty exceeds
            // InvoiceQty, and at BalanceQty otherwise. With invoice 5, balance 8 and previous 2,
            // the cap is 3. With invoice 5 and balance 4, the cap is 4. Going past the cap shows
            // an alert and leaves the item unchanged.
            ivPlus.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    int quantity = StringUtils.getInt(etQuantity.getText().toString()) + 1;
                    if (sparesReceivedDO.BalanceQty > sparesReceivedDO.InvoiceQty) { // Check Return Qty is validated by
                        // Balance Qty as per Invoice Qty
                        if (quantity <= sparesReceivedDO.InvoiceQty - sparesReceivedDO.PreviousRtnQty) {
                            etQuantity.setText(quantity + "");
                            double quantityPrice = StringUtils.getDouble(sparesReceivedDO.MRP);
                            double totalAmt = quantity * quantityPrice;
                            tvTotalAmount.setText(String.format("%.2f", totalAmt));
                            sparesReceivedDO.ReturnQty = quantity;
                            sparesReceivedDO.ReturnAmt = String.format("%.2f", totalAmt);
                        } else {
                            // show dialog this qty is not greater than invoice qty.
                            showCustomDialog(SpareReturnWalkinDetailsActivity.this,
                                    getResources().getString(R.string.text_Alert),
                                    "Return Qty should not be greater than Invoice Qty",
                                    getString(R.string.OK), "", "");
                        }
                    } else {
                        if (quantity <= sparesReceivedDO.BalanceQty) {
                            etQuantity.setText(quantity + "");
                            double quantityPrice = StringUtils.getDouble(sparesReceivedDO.MRP);
                            double totalAmt = quantity * quantityPrice;
                            tvTotalAmount.setText(String.format("%.2f", totalAmt));
                            sparesReceivedDO.ReturnQty = quantity;
                            sparesReceivedDO.ReturnAmt = String.format("%.2f", totalAmt);
                        } else {
                            // show dialog this qty is not greater than balance qty.
                            showCustomDialog(SpareReturnWalkinDetailsActivity.this,
                                    getResources().getString(R.string.text_Alert),
                                    "Return Qty should not be greater than Balance Qty",
                                    getString(R.string.OK), "", "");
                        }
                    }
                    // Runs even when the press was rejected, in which case the totals come out the
                    // same as before.
                    updateArray(arrSparesInvoiceItemsDOs); // Update value for return Qty + Total Amount + Total Items
                }
            });

            // Handles typed quantities. Text set by the plus and minus buttons also passes through
            // here.
            etQuantity.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Empty text or "0" goes to the zeroing branch below. Any other text is
                    // checked against the cap computed just after.
                    if (!etQuantity.getText().toString().equalsIgnoreCase("") &&
                            !etQuantity.getText().toString().equalsIgnoreCase("0")) {
                        // Typed input is checked against the same cap that the plus button
                        // applies.
                        int maxQty = sparesReceivedDO.BalanceQty > sparesReceivedDO.InvoiceQty
                                ? sparesReceivedDO.InvoiceQty - sparesReceivedDO.PreviousRtnQty
                                : sparesReceivedDO.BalanceQty;
                        if (StringUtils.getInt(etQuantity.getText().toString()) <= maxQty) {
                            int qty = StringUtils.getInt(etQuantity.getText().toString());
                            double totalAmt = StringUtils.getDouble(sparesReceivedDO.MRP);
                            totalAmt = qty * totalAmt;
                            tvTotalAmount.setText(String.format("%.2f", totalAmt));
                            sparesReceivedDO.ReturnQty = qty;
                            sparesReceivedDO.ReturnAmt = String.format("%.2f", totalAmt);
                            updateArray(arrSparesInvoiceItemsDOs); // Update value for return Qty + Total Amount + Total Items
                        } else {
                            // Resetting to "0" re-enters this watcher through the else branch,
                            // which zeroes the item again and calls updateArray, so the totals are
                            // refreshed even though this branch does not call it directly.
                            etQuantity.setText("0");
                            etQuantity.setSelection(etQuantity.getText().toString().length());
                            tvTotalAmount.setText("0");
                            sparesReceivedDO.ReturnQty = 0;
                            sparesReceivedDO.ReturnAmt = "0";
                            // show dialog this qty is not greater than Balance qty.
                            showCustomDialog(SpareReturnWalkinDetailsActivity.this,
                                    getResources().getString(R.string.text_Alert),
                                    "Return Qty should not be greater than Balance Qty",
                                    getString(R.string.OK), "", "");
                        }
                    } else {
                        // Keeps the cursor at the end of the text, so typing after clearing the
                        // field appends digits.
                        etQuantity.setSelection(etQuantity.getText().toString().length());
                        tvTotalAmount.setText("0");
                        sparesReceivedDO.ReturnQty = 0;
                        sparesReceivedDO.ReturnAmt = "0";
                        updateArray(arrSparesInvoiceItemsDOs); // Update value for return Qty + Total Amount + Total Items
                    }
                }
            });

            return view;
        }

    }

    /**
     * Parses ReturnId and ReturnNo from the save reply. If the JSON or either key is missing, the
     * exception is only printed and no dialog appears, so the user stays on this screen.
     */
    public void showSuccessDialog(String message) {
        try {
            final JSONObject jObj = new JSONObject(message);
            final String ReturnID = jObj.getString(JsonTags.ReturnId.name());
            final String ReturnNo = jObj.getString(JsonTags.ReturnNo.name());
            final Dialog dialog = new Dialog(SpareReturnWalkinDetailsActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.popup_success);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivClose);
            TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
            TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
            TextView tvPrint = (TextView) dialog.findViewById(R.id.tvPrint);
            TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);

            tvOk.setVisibility(View.VISIBLE);
            // The labels are swapped relative to the view ids: tvPrint shows the close text and
            // leaves the screen, while tvOk shows the print text and starts printInvoice.
            tvPrint.setText(getResources().getString(R.string.text_close));
            tvOk.setText(getResources().getString(R.string.text_print));

            tvTitle.setText("");
            tvDesc.setText("Return Invoice : " + ReturnNo + "\nhas been successfully generated.");

            ivClose.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                    Intent i = new Intent(SpareReturnWalkinDetailsActivity.this, SpareReturnOptionsActivity.class);
                    // Closes this screen and opens the options screen with
                    // FLAG_ACTIVITY_CLEAR_TOP, which clears activities above an existing copy of
                    // that screen in the task.
                    finish();
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            });
            tvPrint.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                    Intent i = new Intent(SpareReturnWalkinDetailsActivity.this, SpareReturnOptionsActivity.class);
                    finish();
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            });
            tvOk.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The success dialog stays open while the PDF link is fetched, so print can be
                    // pressed again after a failed attempt.
                    printInvoice(ReturnID);
                }
            });

            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Needs a network connection; otherwise the no-internet dialog is shown. On Honeycomb and
     * later, the task runs on the thread-pool executor because the default execute there runs
     * tasks one at a time.
     */
    private void printInvoice(String ReturnID) {
        if (NetworkUtility.isNetworkConnectionAvailable(SpareReturnWalkinDetailsActivity.this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new GetPDF(ReturnID).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            } else {
                new GetPDF(ReturnID).execute();
            }
        } else
            showNoInternetDialog();

    }

    /**
     * Asks the server for the return invoice PDF link with the return id, the ReturnType fixed at
     * save time, and the dealer, company, user and branch ids from preferences, each defaulting to
     * 0.
     */
    class GetPDF extends AsyncTask<Void, Void, Void> {

        String response, ReturnID;

        protected GetPDF(String ReturnID) {
            this.ReturnID = ReturnID;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showloader("Getting Order receipt PDF...");
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            JSONObject jObj = new JSONObject();
            try {

                jObj.put(JsonTags.ReturnId.name(), ReturnID);
                jObj.put(JsonTags.ReturnTypeId.name(), sparesReceivedDO.ReturnType);
                jObj.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                jObj.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                jObj.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));
                jObj.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));

                response = jObj.toString().replace("\"", "");
                response = jObj.toString().replace("\\", "");

                LogUtils.infoLog("URL", ServiceURLs.getRequestedURL(SpareReturnWalkinDetailsActivity.this, ServiceMethods.WS_SPARE_RETURN_INVOICE_PDF));
                LogUtils.errorLog("Request", response);
                // Any exception in building or sending the request is only printed; onPostExecute
                // then decides from whatever response holds.
                response = HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs.getRequestedURL(
                        SpareReturnWalkinDetailsActivity.this, ServiceMethods.WS_SPARE_RETURN_INVOICE_PDF),
                        response);
                LogUtils.errorLog("Pdf Response", response);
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
                // A null or "0" reply shows "Not Getting Response." The reply's Type is read by
                // prefix: "$200" stores the link from Text and opens the print dialog, while
                // "$100" and "$300" show the part after the first "-".
                if (response != null && !"0".equals(response)) {
                    JSONObject object = new JSONObject(response);

                    if (object.getString("Type").startsWith("$200")) {
                        String download_file_url = object.getString("Text");
                        SpareReturnWalkinDetailsActivity.this.download_file_url = download_file_url;

                        if (arrPrintOpts.size() > 0)
                            showPrintDialog(arrPrintOpts, ReturnID);
                    } else if (object.getString("Type").startsWith("$100")) {
                        response = object.getString("Type");
                        // For Type "$100-No data" this shows "No data". With no hyphen, indexOf
                        // gives -1, so substring(0) shows the whole Type. Any other prefix shows
                        // nothing.
                        String result_desc = response.substring(response.indexOf("-") + 1);
                        response = result_desc;
                        showCustomDialog(SpareReturnWalkinDetailsActivity.this,
                                getString(R.string.ALERT), response, getString(
                                        R.string.OK),
                                "", "");

                    } else if (object.getString("Type").startsWith("$300")) {
                        response = object.getString("Type");
                        String result_desc = response.substring(response.indexOf("-") + 1);
                        response = result_desc;
                        showCustomDialog(SpareReturnWalkinDetailsActivity.this,
                                getString(R.string.ALERT), response, getString(
                                        R.string.OK),
                                "", "");
                    }
                } else {
                    showCustomDialog(SpareReturnWalkinDetailsActivity.this,
                            getString(R.string.ALERT), "Not Getting Response.",
                            getString(R.string.OK), "", "");
                }
            } catch (Exception e) {
                // Any JSON parsing failure, including a missing Type or Text key, ends here with a
                // generic alert.
                showCustomDialog(SpareReturnWalkinDetailsActivity.this,
                        getString(R.string.ALERT), "Error Occurred!", getString(
                                R.string.OK), "",
                        "");
            }
        }
    }

    /**
     * Tapping a row toggles its isSelect flag and redraws the list. Close dismisses the dialog
     * without acting, and Submit acts on positions 0 and 1. The list passed in is arrPrintOpts
     * itself, so selections made here persist the next time the dialog opens.
     */
    public void showPrintDialog(ArrayList<DistrictsDO> arrPrintsDO, final String ReturnID) {
        final Dialog dialog = new Dialog(SpareReturnWalkinDetailsActivity.this);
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
        ListView lvItemsSearch = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvSubmit = (TextView) dialog.findViewById(R.id.tvSubmit);

        final DistrictsAdapter adapter = new DistrictsAdapter(SpareReturnWalkinDetailsActivity.this, arrPrintsDO);
        lvItemsSearch.setAdapter(adapter);

        tvTitle.setText(SpareReturnWalkinDetailsActivity.this.getResources().getString(R.string.text_selectprintoptions));

        tvSubmit.setVisibility(View.VISIBLE);

        llClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        lvItemsSearch.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (arrPrintsDO.get(position).isSelect) {
                    arrPrintsDO.get(position).isSelect = false;
                } else {
                    arrPrintsDO.get(position).isSelect = true;
                }
                adapter.notifyDataSetChanged();
            }
        });

        tvSubmit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                printEmail = false;
                if (arrPrintsDO.get(0).isSelect && arrPrintsDO.get(1).isSelect) {
                    // printEmail is set only when both options are chosen. When the email
                    // succeeds, dataRetreived then also downloads the PDF. Any other choice
                    // clears the flag.
                    printEmail = true;
                    if (commonBL.sendSpareReturnEmail(getJsonRequest(ReturnID))) {
                        showloader("Sending Receipt To Dealer...");
                    }
                    dialog.dismiss();
                } else if (arrPrintsDO.get(0).isSelect) {
                    if (commonBL.sendSpareReturnEmail(getJsonRequest(ReturnID))) {
                        showloader("Sending Receipt To Dealer...");
                    }
                    dialog.dismiss();
                } else if (arrPrintsDO.get(1).isSelect) {
                    // Save only: the PDF is downloaded straight from the link stored by GetPDF,
                    // with no email request. The dialog closes even when there is no network.
                    String[] urlName = download_file_url.split("/");
                    filename = urlName[urlName.length - 1];

                    if (NetworkUtility.isNetworkConnectionAvailable(SpareReturnWalkinDetailsActivity.this))
                        new DownloadFile().execute(download_file_url, filename.trim());
                    else
                        showNoInternetDialog();

                    dialog.dismiss();
                } else {
                    // With neither option selected, only an alert is shown and the print dialog
                    // stays open.
                    showCustomDialog(SpareReturnWalkinDetailsActivity.this, SpareReturnWalkinDetailsActivity.this
                                    .getResources().getString(R.string.text_Alert),
                            "Please select atleast one Option", SpareReturnWalkinDetailsActivity.this
                                    .getResources().getString(R.string.text_Ok), "",
                            "");
                }
            }
        });

        dialog.show();
    }

    /**
     * Builds the email request from the same fields as the GetPDF body, but with keys taken from
     * JsonTags names. On any JSON failure it returns an empty string, which is still passed to
     * sendSpareReturnEmail.
     */
    private String getJsonRequest(String ReturnID) {
        try {
            JSONObject jObj = new JSONObject();
            jObj.put(JsonTags.ReturnId.name(), ReturnID);
            jObj.put(JsonTags.ReturnTypeId.name(), sparesReceivedDO.ReturnType);
            jObj.put(JsonTags.DealerId.name(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
            jObj.put(JsonTags.CompanyId.name(), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
            jObj.put(JsonTags.UserId.name(), preferences.getIntFromPreference(Preferences.USER_ID, 0));
            jObj.put(JsonTags.BranchId.name(), preferences.getIntFromPreference("BRANCH_ID", 0));
            return jObj.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * A message dialog whose OK and cancel buttons both finish this screen and open the options
     * screen. A button is hidden when its label is empty; DownloadFile passes an empty cancel
     * label, so only OK shows.
     */
    private void showCustomSuccessDialog(final Context context, String title, String message, String btnOkTxt,
                                         String btnCancelTxt, final String action, final Uri path) {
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
        tvTitle.setText(title);
        tvDesc.setText(message);

        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);

        if (!btnOkTxt.equalsIgnoreCase("")) {
            tvOk.setVisibility(View.VISIBLE);
            tvOk.setText(btnOkTxt);
        } else
            tvOk.setVisibility(View.GONE);

        if (!btnCancelTxt.equalsIgnoreCase("")) {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(btnCancelTxt);
        } else
            tvCancel.setVisibility(View.GONE);

        tvOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent i = new Intent(SpareReturnWalkinDetailsActivity.this, SpareReturnOptionsActivity.class);
                finish();
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        tvCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                Intent i = new Intent(SpareReturnWalkinDetailsActivity.this, SpareReturnOptionsActivity.class);
                finish();
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        dialog.show();
    }

    @Override
    public void onBackPressed() {
        showCustomDialog(this,
                getResources().getString(R.string.text_Alert),
                "Do you Really want to exit without saving ?",
                getResources().getString(R.string.text_Yes),
                getResources().getString(R.string.text_No), "ManagerNewLeadExit");
    }

}
