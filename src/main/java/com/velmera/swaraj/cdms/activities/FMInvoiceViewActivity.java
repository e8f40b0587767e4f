/*
 * Shows an already generated sales invoice for the lead passed in the launching Intent, with every
 * input disabled, and lets the user get the invoice PDF to email to the dealer, save on the
 * device, or both. initialize binds the views and reads the extras, then loads payment modes,
 * taxes and finance schemes from SalesmanDA on a background thread. Back on the UI thread it
 * splits the lead's accessories into one machinery item, shown in its own section, and the other
 * items, shown in a list, works out the grand total and calls setData. Tapping Print runs GetPDF,
 * which asks the server for the PDF URL and on success opens the print-options dialog. An email
 * choice goes through CommonBL and returns in dataRetreived; a save choice runs DownloadFile, with
 * printEmail and leadsDO.pdfUrl carrying state between these steps.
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.DistrictsAdapter;
import com.velmera.swaraj.cdms.adapters.GenerateInvoiceAccessoryAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.objects.AccessoriesDo;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.FinanceSchemesDO;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.objects.TaxesDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.viewcomponents.DividerItemDecoration;
import com.velmera.swaraj.cdms.webaccess.HttpRequst;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;
import com.velmera.swaraj.cdms.webaccess.ServiceMethods;
import com.velmera.swaraj.cdms.webaccess.ServiceURLs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FMInvoiceViewActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Copied from the lead's propId when an "object" extra is present; stays 0 otherwise.
     */
    private int npccId = 0;
    private RelativeLayout rlInvGen;
    private LinearLayout llDeliveryDate, llInvoiceDate, llInvoiceType, llInvoiceCategory, llTractorModel, llTractorColor, llGenerateInvoice,
            llTractorAccessories, llModeofPayment, llTaxDes, llTaxAmount, llInvoiceNumber, llBottom;
    private EditText etDeliveryNumber,etInvoiceNumber,  etDealerName,
            etDealerCode, etDealerAddress, etTinNumber, etTractorNDP, etDiscountedPrice, etMobileNumber, etAadhaarNo, etCustomerName, etAddress, etTractorAmount,
            etTractorDiscount;
    private TextView tvDeliveryDate, tvInvoiceDate, tvInvoiceType, tvInvoiceCategory, tvTractorModel, tvTractorColor,
            tvGrandTotal, tvModeofPayment, tvTaxDes, tvTaxAmount, tvNoData, tvTotalTractorAmount, tvGenerateInvoice,tvEdit, tvPrint
    ,tvFinancialInstitution,tvFinancialInstLocation, tvSchemeName;
    private ArrayList<String> arrInVoiceTypes = new ArrayList<>();
    /**
     * Payment modes loaded on the loader thread; setData matches leadsDO.paymentModeId against
     * each entry's Id and uses its Name to decide whether the finance rows are shown.
     */
    private ArrayList<DistrictsDO> arrModeofSalesDos = new ArrayList<>();
    private LinearLayout llFinancialInstitution, llFinancialInstLocation,llSchemeName;
    private ArrayList<TaxesDO> arrTaxes = new ArrayList<>();

    /**
     * Starts as the lead's own accessory list, the same object and not a copy, so the in-place
     * clear and refill in initialize also change leadsDO.arrAccessoriesDos; afterwards it holds
     * only the non-free, non-machinery items that the adapter lists.
     */
    private ArrayList<AccessoriesDo> arrAccessories = new ArrayList<>();
    private RecyclerView lvInvoiceAccessories;
    private ImageView ivEdit, ivFMEdit;
    RecyclerView.LayoutManager rvLayoutManager;

    private GenerateInvoiceAccessoryAdapter adapter;
    private int modeofPaymentId = 0, taxId = 0;
    private LeadsDO leadsDO;
    /**
     * Acctotal is the running sum of the listed accessories' discounted prices, added into the
     * grand total.
     */
    private float pixel = 0, Acctotal= 0;

    /**
     * Two entries built by loadPrintOptions: index 0 is "Send Email" and index 1 is "Save PDF".
     * The submit handler in showPrintDialog reads them by these positions.
     */
    public ArrayList<DistrictsDO> arrPrintOpts = new ArrayList();
    public CommonBL commonBL;
    /**
     * Set from leadsDO.pdfUrl just before a download; filename is the text after the last "/", and
     * DownloadFile.onPostExecute rebuilds the saved file's path from this field.
     */
    private String download_file_url = "", filename ;
    /**
     * Value of the "from" extra; when it equals "delivery" (ignoring case), messages mention the
     * delivery challan and closing dialogs return to SalesTermActivity.
     */
    private String mFrom = "";
    /**
     * Set to true only when both print options are submitted together. dataRetreived then starts
     * the download after the email succeeds, and DownloadFile picks its "sent" messages.
     */
    private boolean printEmail = false;
    /**
     * selectedPosScheme is the index in arrFinanceSchemesDOs of the lead's scheme, or -1 for a
     * cash sale; financeSchemeId holds that scheme's id.
     */
    private int selectedPosScheme = -1,financeSchemeId = 0;
    private static final int MEGABYTE = 1024 * 1024;
    private EditText edtFMAmount,edtFMDiscount;
    private LinearLayout llFMAmount,llFMDetails;
    private TextView txtFMModel,txtFMColor,txtSrNo,txtFMTotalAmount;
    private EditText etFatherName;
    /**
     * fmAccessoryDO is the accessory shown in the separate machinery section; if more than one
     * accessory qualifies, the last one in the list wins.
     */
    private AccessoriesDo tractorAccessoryDO ,fmAccessoryDO;
    private ArrayList<FinanceSchemesDO> arrFinanceSchemesDOs;
    /**
     * Set once a machinery accessory is found; only then is the machinery total added to the grand
     * total.
     */
    private boolean isMachineryAvailable = false;
    private FinanceSchemesDO financeSchemesDO;

    /**
     * Builds the screen in view-only mode: shows the arrow header, inflates and binds the layout,
     * disables the inputs, reads the extras and starts the loader thread, then adds the layout to
     * llBaseMiddle. The extras are read before the thread starts because that thread reads
     * leadsDO's amount and accessories.
     */
    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_invoice));
        pixel = getResources().getDisplayMetrics().density;
        // Inflated without a parent; it is attached to llBaseMiddle as the last step of this
        // method.
        rlInvGen = (RelativeLayout) inflater.inflate(R.layout.activity_fm_invoice_generation, null);
        llDeliveryDate = rlInvGen.findViewById(R.id.llDeliveryDate);
        llInvoiceDate = rlInvGen.findViewById(R.id.llInvoiceDate);
        llInvoiceType = rlInvGen.findViewById(R.id.llInvoiceType);
        llInvoiceCategory = rlInvGen.findViewById(R.id.llInvoiceCategory);
        llTractorModel = rlInvGen.findViewById(R.id.llTractorModel);
        llTractorColor = rlInvGen.findViewById(R.id.llTractorColor);
        llGenerateInvoice = rlInvGen.findViewById(R.id.llGenerateInvoice);
        llTractorAccessories = rlInvGen.findViewById(R.id.llTractorAccessories);
        llModeofPayment = rlInvGen.findViewById(R.id.llModeofPayment);
        llTaxDes = rlInvGen.findViewById(R.id.llTaxDes);
        llTaxAmount = rlInvGen.findViewById(R.id.llTaxAmount);
        llInvoiceNumber = rlInvGen.findViewById(R.id.llInvoiceNumber);
        llBottom = rlInvGen.findViewById(R.id.llBottom);
        etDeliveryNumber = rlInvGen.findViewById(R.id.etDeliveryNumber);
        etInvoiceNumber = rlInvGen.findViewById(R.id.etInvoiceNumber);
        etDealerName = rlInvGen.findViewById(R.id.etDealerName);
        etDealerCode = rlInvGen.findViewById(R.id.etDealerCode);
        etDealerAddress = rlInvGen.findViewById(R.id.etDealerAddress);
        etTinNumber = rlInvGen.findViewById(R.id.etTinNumber);
        etTractorNDP = rlInvGen.findViewById(R.id.etTractorNDP);
        etDiscountedPrice = rlInvGen.findViewById(R.id.etDiscountedPrice);
        etMobileNumber = rlInvGen.findViewById(R.id.etMobileNumber);
        etAadhaarNo = rlInvGen.findViewById(R.id.etAadhaarNo);
        etCustomerName = rlInvGen.findViewById(R.id.etCustomerName);
        etAddress = rlInvGen.findViewById(R.id.etAddress);
        etTractorAmount = rlInvGen.findViewById(R.id.etTractorAmount);
        etTractorDiscount = rlInvGen.findViewById(R.id.etDiscount);
        tvDeliveryDate = rlInvGen.findViewById(R.id.tvDeliveryDate);
        tvInvoiceDate = rlInvGen.findViewById(R.id.tvInvoiceDate);
        tvInvoiceType = rlInvGen.findViewById(R.id.tvInvoiceType);
        tvInvoiceCategory = rlInvGen.findViewById(R.id.tvInvoiceCategory);
        tvTractorModel = rlInvGen.findViewById(R.id.tvTractorModel);
        tvTractorColor = rlInvGen.findViewById(R.id.tvTractorColor);
        tvGrandTotal = rlInvGen.findViewById(R.id.tvGrandTotal);
        tvModeofPayment = rlInvGen.findViewById(R.id.tvModeofPayment);
        tvTaxDes = rlInvGen.findViewById(R.id.tvTaxDes);
        tvTaxAmount = rlInvGen.findViewById(R.id.tvTaxAmount);
        tvNoData = rlInvGen.findViewById(R.id.tvNoData);
        tvTotalTractorAmount = rlInvGen.findViewById(R.id.tvTotalAmount);
        tvGenerateInvoice = rlInvGen.findViewById(R.id.tvGenerateInvoice);
        tvEdit = rlInvGen.findViewById(R.id.tvEdit);
        tvPrint = rlInvGen.findViewById(R.id.tvPrint);
        ivEdit = rlInvGen.findViewById(R.id.ivEdit);
        llFinancialInstitution = rlInvGen.findViewById(R.id.llFinancialInstitution);
        llFinancialInstLocation = rlInvGen.findViewById(R.id.llFinancialInstLocation);
        llSchemeName = rlInvGen.findViewById(R.id.llSchemeName);
        tvSchemeName = rlInvGen.findViewById(R.id.tvSchemeName);
        tvFinancialInstitution = rlInvGen.findViewById(R.id.tvFinancialInstitution);
        tvFinancialInstLocation = rlInvGen.findViewById(R.id.tvFinancialInstLocation);
        etFatherName = rlInvGen.findViewById(R.id.etFatherName);
        llFMAmount = rlInvGen.findViewById(R.id.llFMAmount);
        llFMDetails = rlInvGen.findViewById(R.id.llFMDetails);
        txtFMModel = rlInvGen.findViewById(R.id.txtFMModel);
        txtFMColor = rlInvGen.findViewById(R.id.txtFMColor);
        txtSrNo = rlInvGen.findViewById(R.id.txtSrNo);
        edtFMAmount = rlInvGen.findViewById(R.id.edtFMAmount);
        edtFMDiscount = rlInvGen.findViewById(R.id.edtFMDiscount);
        txtFMTotalAmount = rlInvGen.findViewById(R.id.txtFMTotalAmount);
        ivFMEdit = rlInvGen.findViewById(R.id.ivFMEdit);
        lvInvoiceAccessories = rlInvGen.findViewById(R.id.lvInvoiceAccessories);
        // The accessories are shown in a vertical RecyclerView with dividers, and nested scrolling
        // is turned off for it.
        rvLayoutManager = new LinearLayoutManager(this);
        lvInvoiceAccessories.setLayoutManager(rvLayoutManager);
        lvInvoiceAccessories.setItemAnimator(new DefaultItemAnimator());
        lvInvoiceAccessories.addItemDecoration(
                new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        lvInvoiceAccessories.setNestedScrollingEnabled(false);
        // Today's date is only a placeholder; setData replaces it when the lead carries a
        // non-empty invoiceDate.
        tvInvoiceDate.setText(CalendarUtils.getCurrentDate());
        // Edit icons are hidden and the inputs disabled because the invoice already exists;
        // tvPrint is the only view that gets this activity as its click listener.
        ivEdit.setVisibility(View.GONE);
        ivFMEdit.setVisibility(View.GONE);
        etFatherName.setEnabled(false);
        tvPrint.setOnClickListener(this);
        llBottom.setVisibility(View.VISIBLE);
        llInvoiceNumber.setVisibility(View.VISIBLE);
        tvGenerateInvoice.setVisibility(View.GONE);
        etInvoiceNumber.setEnabled(false);
        etCustomerName.setEnabled(false);
        etMobileNumber.setEnabled(false);
        etDeliveryNumber.setEnabled(false);
        etTractorAmount.setEnabled(false);
        etTractorDiscount.setEnabled(false);
        llModeofPayment.setClickable(false);
        etAddress.setClickable(false);
        etAddress.setEnabled(false);
        commonBL = new CommonBL(this, this);
        // Reads the lead and the "from" tag from the extras. Any exception is printed and the
        // fields keep their defaults.
        try {
            if (getIntent().hasExtra("object")) {
                leadsDO = (LeadsDO) getIntent().getExtras().get("object");
                npccId = leadsDO.propId;
            }
            if (getIntent().hasExtra("from")) {
                mFrom = getIntent().getExtras().getString("from");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Database lookups run off the UI thread, and views are touched only inside runOnUiThread.
        // setData is called at the end of that block, so it sees the payment modes and finance
        // schemes already loaded.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadPrintOptions();
                arrModeofSalesDos = new SalesmanDA().getAllSalesFinanceModes();
                arrTaxes = new SalesmanDA().getAllTaxes();
                // Takes a reference to the lead's accessory list, not a copy.
                arrAccessories = leadsDO.arrAccessoriesDos;
                arrFinanceSchemesDOs = new SalesmanDA().getAllFinanceSchemes();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The lead's amount fills both fields; the grand-total code below reads it
                        // back from tvTotalTractorAmount with commas removed.
                        tvTotalTractorAmount.setText(leadsDO.Amount);
                        etTractorAmount.setText(leadsDO.Amount);
                        List<AccessoriesDo> arrAccDos = new ArrayList<>();
                        // Free items, those whose discountPrice is "free" in any case, are
                        // dropped. Items whose name contains "Implements" (case-sensitive) or
                        // whose IsMachinery is 1 become fmAccessoryDO. Every other item is kept in
                        // arrAccDos for the list.
                        if (arrAccessories != null && arrAccessories.size() > 0) {
                            for (int i = 0; i < arrAccessories.size(); i++) {
                                if(!arrAccessories.get(i).discountPrice.equalsIgnoreCase("free")){

                                    if(arrAccessories.get(i).accessoryName.contains("Implements") || arrAccessories.get(i).IsMachinery == 1){
                                        fmAccessoryDO = arrAccessories.get(i);
                                        // Flags the item as machinery even when it matched only by
                                        // name.
                                        fmAccessoryDO.IsMachinery = 1;
                                        isMachineryAvailable = true;
                                        // A percentage that is non-empty and not "0" counts as a
                                        // discount. In "Cash" mode it is shown as an amount with
                                        // two decimals; in other modes it is shown as a
                                        // whole-number percentage.
                                        if(!fmAccessoryDO.percentage.equalsIgnoreCase("") && !fmAccessoryDO.percentage.equalsIgnoreCase("0")){
                                            if (fmAccessoryDO.discountMode.equalsIgnoreCase("Cash")) {
                                                edtFMDiscount.setText(String.format("%.2f",(StringUtils.getDouble(fmAccessoryDO.percentage))));
                                            } else {
                                                // An amount above 100 is turned into a percentage of the MRP
                                                if (StringUtils.getDouble(fmAccessoryDO.percentage) > 100) {
                                                    // Example: percentage "500" and mrp "10000" give 500
                                                    // / (10000 / 100) = 5.0, which is then shown as
                                                    // "5%".
                                                    double dPercentage = StringUtils.getDouble(fmAccessoryDO.percentage) / (StringUtils.getDouble(fmAccessoryDO.mrp) / 100);
                                                    fmAccessoryDO.percentage = dPercentage + "";
                                                }
                                                edtFMDiscount.setText(String.format("%.0f",(StringUtils.getDouble(fmAccessoryDO.percentage))) +"%");
                                            }
                                            // With a discount, the amount is the MRP with no
                                            // decimals and the total is discountPrice with two
                                            // decimals. For example, mrp "10000" and discountPrice
                                            // "9500" show "10000" and "9500.00".
                                            edtFMAmount.setText(String.format("%.0f",(StringUtils.getDouble(fmAccessoryDO.mrp))));
                                            txtFMTotalAmount.setText(String.format("%.2f",StringUtils.getDouble(fmAccessoryDO.discountPrice)));
                                        }else{
                                            // With no discount, the raw MRP text is shown
                                            // unformatted as both the amount and the total.
                                            edtFMAmount.setText(fmAccessoryDO.mrp);
                                            edtFMDiscount.setText(fmAccessoryDO.percentage);
                                            txtFMTotalAmount.setText(fmAccessoryDO.mrp );
                                        }
                                    }else{
                                        arrAccDos.add(arrAccessories.get(i));
                                    }
                                }

                            }
                            // Refills the same list object in place, so the adapter created in
                            // setData lists only the non-free, non-machinery items.
                            arrAccessories.clear();
                            if (arrAccDos.size() > 0) {
                                for (int i = 0; i < arrAccDos.size(); i++) {
                                    arrAccessories.add(arrAccDos.get(i));
                                }
                            }
                            // Adds the discounted prices of the remaining items, parsed with
                            // StringUtils.getFloat; for example, 1200 and 800 give 2000.
                            for (int i = 0; i < arrAccessories.size(); i++) {
                                if(!arrAccessories.get(i).discountPrice.equalsIgnoreCase("free")){
                                    Acctotal = Acctotal + StringUtils.getFloat(arrAccessories.get(i).discountPrice);
                                }

                            }
                            // Commas are stripped before parsing, so "7,50,000" becomes "750000".
                            String TractorAmt = tvTotalTractorAmount.getText().toString().replace(",","");
                            double TotalAmount = 0;
                            String tAmt ="0";
                            // tAmt stays "0" unless a machinery item was found, in which case it
                            // is the machinery total text with commas removed.
                            if(isMachineryAvailable){
                                tAmt =  txtFMTotalAmount.getText().toString().trim().replace(",","");
                            }
                            // Grand total is accessories plus tractor plus machinery. For example,
                            // 2000 + 750000 + 9500.00 shows "761500.00". If the tractor amount is
                            // empty, only accessories and machinery are added; if the machinery
                            // total is empty, only accessories and tractor are added.
                            if(!TextUtils.isEmpty(TractorAmt) && !TextUtils.isEmpty(tAmt)){
                                TotalAmount = Acctotal + StringUtils.getDouble(TractorAmt) +StringUtils.getDouble(tAmt);

                            }else if(TextUtils.isEmpty(TractorAmt)){
                                if(!TextUtils.isEmpty(tAmt)){
                                    TotalAmount = Acctotal + StringUtils.getDouble(tAmt);

                                }
                            }else{
                                TotalAmount = Acctotal + StringUtils.getDouble(TractorAmt);
                            }

                            tvGrandTotal.setText(String.format("%.2f", (TotalAmount )));
                        } else {
                            // With no accessories at all, the grand total is the tractor amount
                            // alone, so "750000" shows "750000.00", and an empty amount shows
                            // "0.00".
                            String TractorAmt = tvTotalTractorAmount.getText().toString().replace(",","");
                            double TotalAmount = 0;
                            if (!TextUtils.isEmpty(TractorAmt)) {
                                TotalAmount = Double.parseDouble(TractorAmt);

                            }

                            tvGrandTotal.setText(String.format("%.2f", (TotalAmount)));


                        }
                        setData();
                    }
                });
            }

        }).start();
        // If the whole text becomes exactly "." or a single space, it is cleared, so the name
        // cannot begin with either character. The nested setText fires the watcher again with
        // empty text, which matches neither case, so it stops there.
        etCustomerName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence != null) {
                    if (charSequence.toString().equals(".")) {
                        etCustomerName.setText(charSequence.toString().replace(".", ""));
                    } else if (charSequence.toString().equals(" ")) {
                        etCustomerName.setText(charSequence.toString().replace(" ", ""));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Same rule as for the customer name: a lone "." or space is cleared.
        etFatherName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence != null) {
                    if (charSequence.toString().equals(".")) {
                        etFatherName.setText(charSequence.toString().replace(".", ""));
                    } else if (charSequence.toString().equals(" ")) {
                        etFatherName.setText(charSequence.toString().replace(" ", ""));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The layout is attached before the loader thread finishes; its UI block fills in the
        // totals and calls setData later.
        hideloader();
        llBaseMiddle.addView(rlInvGen);
    }

    /**
     * Copies the lead's details into the disabled fields. It resolves payment-mode,
     * finance-institution and tax names through SalesManagerDA and attaches the accessory adapter.
     * Must run on the UI thread after the lookup lists are loaded. Customer name, mobile, address
     * and delivery number and date are written again after the null-guarded block, so those later
     * writes are what stay on screen.
     */
    public void setData() {

        if (leadsDO != null) {
            etAadhaarNo.setText(leadsDO.aadharNumber);
            etCustomerName.setText(leadsDO.customerName);
            etMobileNumber.setText(leadsDO.mobileNumber);
            etAddress.setText(leadsDO.address);
            etFatherName.setText(leadsDO.fatherName);
            // A delivery-challan date that contains a space, that is, a date with a time, is
            // reformatted by CalendarUtils.dateFormat; otherwise it is shown unchanged.
            if (leadsDO.deliveryChallanDate != null) {
                if (leadsDO.deliveryChallanDate.contains(" ")) {
                    tvDeliveryDate.setText(CalendarUtils.dateFormat(leadsDO.deliveryChallanDate));
                } else {
                    tvDeliveryDate.setText(leadsDO.deliveryChallanDate);
                }
            }
            etDeliveryNumber.setText("" + leadsDO.deliveryChallanCode);
            // An invoice date of the form "<date> <time>" keeps only the text before the first
            // space; an empty value leaves today's placeholder in place.
            if(leadsDO.invoiceDate != null && !leadsDO.invoiceDate.equalsIgnoreCase("")){
                if(leadsDO.invoiceDate.contains(" ")){
                    tvInvoiceDate.setText(""+leadsDO.invoiceDate.split(" ")[0]);
                }else{
                    tvInvoiceDate.setText(""+ leadsDO.invoiceDate);
                }

            }
            etInvoiceNumber.setText(""+leadsDO.invoiceCode);

            // A paymentModeId of 0 means no mode is recorded, and the finance rows keep their
            // layout defaults. Otherwise the mode's name is read from the
            // "tbl_salestermpaymentmodes" table.
            if (leadsDO.paymentModeId != 0) {
                String name =new SalesManagerDA().getName(leadsDO.paymentModeId,
                        "tbl_salestermpaymentmodes");
                modeofPaymentId = leadsDO.paymentModeId;
                tvModeofPayment.setText(name);
                tvFinancialInstLocation.setText(leadsDO.SaleOrderFinanaceLocation);
                for (int i = 0; i < arrModeofSalesDos.size(); i++) {
                    if (leadsDO.paymentModeId == arrModeofSalesDos.get(i).Id) {
                        // A mode whose name contains "Cash" hides and clears the institution,
                        // location and scheme rows, which also clears the location text set just
                        // above.
                        if (arrModeofSalesDos.get(i).Name.contains("Cash")) {
                            llFinancialInstitution.setVisibility(View.GONE);
                            llFinancialInstLocation.setVisibility(View.GONE);
                            llSchemeName.setVisibility(View.GONE);
                            selectedPosScheme = -1;
                            tvSchemeName.setText("");
                            tvFinancialInstitution.setText("");
                            tvFinancialInstLocation.setText("");

                        } else {
                            // For other modes, the scheme whose id equals
                            // SaleOrderFinanaceSchemeId shows the three rows, and its institution
                            // name is looked up by financeInstitutionId. If no scheme matches, the
                            // rows keep their layout visibility.
                            if (arrFinanceSchemesDOs != null) {
                                for (int j = 0; j < arrFinanceSchemesDOs.size(); j++) {
                                    if (leadsDO.SaleOrderFinanaceSchemeId == arrFinanceSchemesDOs.get(j).id) {
                                        llFinancialInstitution.setVisibility(View.VISIBLE);
                                        llFinancialInstLocation.setVisibility(View.VISIBLE);
                                        llSchemeName.setVisibility(View.VISIBLE);
                                        selectedPosScheme = j;
                                        financeSchemesDO = arrFinanceSchemesDOs.get(j);
                                        financeSchemeId = arrFinanceSchemesDOs.get(j).id;
                                        tvSchemeName.setText("" + arrFinanceSchemesDOs.get(j).name);
                                        tvFinancialInstitution.setText(new SalesManagerDA()
                                                .getFinanceInstitutionName(""+financeSchemesDO.financeInstitutionId));
                                    }
                                }
                            }

                        }
                    }
                }

            }
            // Tax name is looked up by TaxId; the tax amount is shown with two decimals.
            String TaxPaName=new SalesManagerDA().getTaxPaName(leadsDO.TaxId);
            taxId = leadsDO.TaxId;
            tvTaxDes.setText(TaxPaName);
            tvTaxAmount.setText(String.format("%.2f",StringUtils.getDouble(leadsDO.TaxAmount)));
            // The type is fixed to "Invoice" and cannot be changed on this screen.
            tvInvoiceType.setText("Invoice");
            tvGenerateInvoice.setVisibility(View.GONE);
            llBottom.setVisibility(View.VISIBLE);
            tvEdit.setVisibility(View.GONE);
            tvInvoiceType.setEnabled(false);
            tvInvoiceType.setClickable(false);
        }
        txtFMModel.setText(leadsDO.modelName);
        txtFMColor.setText(leadsDO.AllotmentTractorColour);
        txtSrNo.setText(leadsDO.AllotmentTractorChasisNo);
        // An empty or null accessory list hides the RecyclerView and shows tvNoData instead.
        if (arrAccessories != null && arrAccessories.size() > 0) {
            lvInvoiceAccessories.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            adapter = new GenerateInvoiceAccessoryAdapter(FMInvoiceViewActivity.this,
                    arrAccessories, null, "");
            lvInvoiceAccessories.setAdapter(adapter);
        } else {
            lvInvoiceAccessories.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
        }
        etCustomerName.setText(leadsDO.customerName);
        etMobileNumber.setText(leadsDO.mobileNumber);
        etAddress.setText(leadsDO.address);
        etDeliveryNumber.setText(leadsDO.deliveryChallanCode);
        if (leadsDO.deliveryChallanDate != null) {
            if (leadsDO.deliveryChallanDate.contains(" ")) {
                tvDeliveryDate.setText(CalendarUtils.dateFormat(leadsDO.deliveryChallanDate));
            } else {
                tvDeliveryDate.setText(leadsDO.deliveryChallanDate);
            }
        }
    }

    /**
     * Handles the reply to the email request made through CommonBL. On success, if both options
     * were chosen (printEmail), it downloads leadsDO.pdfUrl, which GetPDF set earlier; otherwise
     * it confirms the send. The dialog tag is "email" for the delivery flow and "invoivepdf"
     * otherwise. On error, response.data is shown as the message.
     */
    @Override
    public void dataRetreived(Response response) {
        switch (response.method) {
            case WS_SEND_FM_INVOICE_PDF_EMAIL:

                if (!response.isError) {
                    hideloader();
                    if(printEmail){
                        download_file_url = leadsDO.pdfUrl;
                        // The file name is the last "/" segment, so "a/b/inv_12.pdf" gives
                        // "inv_12.pdf".
                        String[] split = download_file_url.split("/");
                        filename = split[split.length - 1];
                        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
                            new DownloadFile().execute(download_file_url, filename.trim());
                        } else {
                            showNoInternetDialog();
                        }
                    }else {

                        if(mFrom.equalsIgnoreCase("delivery")){
                            showCustomDialog(this,
                                    getString(R.string.ALERT),
                                    "Delivery challan sent to Dealer",
                                    getString(R.string.OK),
                                    "", "email");
                        }else{
                            showCustomDialog(this,
                                    getString(R.string.ALERT),
                                    "Invoice sent to Dealer",
                                    getString(R.string.OK),
                                    "", "invoivepdf");

                        }
                    }

                } else {
                    hideloader();
                    String msg = (String) response.data;
                    showCustomDialog(this,
                            getString(R.string.ALERT),
                            msg,
                            getString(R.string.OK),
                            "", "invoivepdf");
                }


            default:

                break;
        }
    }

    /**
     * Print needs a network connection before GetPDF starts. On HONEYCOMB and later, the task goes
     * to THREAD_POOL_EXECUTOR so it can run alongside other AsyncTasks instead of waiting in the
     * serial queue.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvPrint:
                if (NetworkUtility.isNetworkConnectionAvailable(this)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new GetPDF().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                    } else {
                        new GetPDF().execute();
                    }

                } else {
                    showNoInternetDialog();
                }

                break;
            default:
                break;
        }

    }


    /**
     * Clears the list first so that a repeated call does not duplicate the entries. The index
     * order set here, email at 0 and save at 1, is what showPrintDialog depends on.
     */
    private void loadPrintOptions() {
        arrPrintOpts.clear();
        DistrictsDO districtsDO = new DistrictsDO();
        districtsDO.Id = 1;
        districtsDO.Code = "1";
        districtsDO.Name = "Send Email";
        arrPrintOpts.add(districtsDO);
        DistrictsDO districtsDO1 = new DistrictsDO();
        districtsDO1.Id = 2;
        districtsDO1.Code = "2";
        districtsDO1.Name = "Save PDF";
        arrPrintOpts.add(districtsDO1);
    }

    /**
     * Shows a non-cancellable list of print options that the user toggles, then acts on them on
     * Submit. Close dismisses the dialog and finishes the activity. Toggles change isSelect on the
     * passed objects themselves, so a choice stays set if the dialog is opened again.
     */
    public void showPrintDialog(final ArrayList<DistrictsDO> arrPrintsDO) {
        final Dialog dialogSaveLead = new Dialog(FMInvoiceViewActivity.this);
        dialogSaveLead.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSaveLead.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialogSaveLead.setContentView(R.layout.popup_itemsubmit);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialogSaveLead.getWindow().getAttributes());

        // Set width and height
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogSaveLead.getWindow().setAttributes(layoutParams);

        dialogSaveLead.setCancelable(false);
        dialogSaveLead.setCanceledOnTouchOutside(false);

        LinearLayout llClose = (LinearLayout) dialogSaveLead.findViewById(R.id.llClose);
        final ListView lvItems = (ListView) dialogSaveLead.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = (TextView) dialogSaveLead.findViewById(R.id.tvTitle);
        TextView tvSubmit = (TextView) dialogSaveLead.findViewById(R.id.tvSubmit);
        final DistrictsAdapter arrDistrictsAdapter = new DistrictsAdapter(FMInvoiceViewActivity.this,
                arrPrintsDO);
        lvItems.setAdapter(arrDistrictsAdapter);
        tvTitle.setText(getResources().getString(R.string.text_selectprintoptions));
        tvSubmit.setVisibility(View.VISIBLE);

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSaveLead.dismiss();
                finish();

            }
        });

        // Each tap flips isSelect on the tapped option and redraws the list.
        lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (arrPrintsDO.get(position).isSelect) {
                    arrPrintsDO.get(position).isSelect = false;
                } else {
                    arrPrintsDO.get(position).isSelect = true;
                }

                arrDistrictsAdapter.notifyDataSetChanged();
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reset on every submit so that only the both-selected branch leaves it true.
                printEmail = false;
                // Both selected: sends the email request first, and dataRetreived starts the
                // download once the reply succeeds. The loader is shown only when
                // sendFMInvoiceEmail returns true.
                if (arrPrintsDO.get(0).isSelect && arrPrintsDO.get(1).isSelect) {
                    //Email and Save
                    printEmail = true;

                    if (commonBL.sendFMInvoiceEmail(leadsDO.invoiceId + "",
                            preferences.getIntFromPreference(Preferences.DEALER_ID,
                                    0), preferences.getIntFromPreference(Preferences.COMPANY_ID,
                                    0)
                            , preferences.getIntFromPreference(Preferences.USER_ID,
                                    0))) {

                        showloader(getString(R.string.LOADER_MSG_SENDING_INVOICE_DEALER));
                    }
                    dialogSaveLead.dismiss();
                } else if (arrPrintsDO.get(0).isSelect) {
                    //Email only

                    if (commonBL.sendFMInvoiceEmail(leadsDO.invoiceId + "",
                            preferences.getIntFromPreference(Preferences.DEALER_ID,
                                    0), preferences.getIntFromPreference(Preferences.COMPANY_ID,
                                    0)
                            , preferences.getIntFromPreference(Preferences.USER_ID,
                                    0))) {

                        showloader(getString(R.string.LOADER_MSG_SENDING_INVOICE_DEALER));
                    }
                    dialogSaveLead.dismiss();


                } else if (arrPrintsDO.get(1).isSelect) {
                    // Save only: downloads the PDF at once if a network connection is available.
                    download_file_url = leadsDO.pdfUrl;
                    String[] split = download_file_url.split("/");
                    filename = split[split.length - 1];
                    if (NetworkUtility.isNetworkConnectionAvailable(FMInvoiceViewActivity.this)) {
                        new DownloadFile().execute(download_file_url, filename.trim());
                    } else {
                        showNoInternetDialog();
                    }

                    dialogSaveLead.dismiss();
                } else {

                    // Nothing selected: shows an alert and leaves the dialog open.
                    showCustomDialog(FMInvoiceViewActivity.this, getResources().getString(R.string.text_Alert),
                            "Please select atleast one Option", getResources().getString(R.string.text_Ok), "",
                            "");
                }
            }
        });
        dialogSaveLead.show();
    }
    /**
     * Shows the result dialog after a download. A button whose title is empty is hidden. The
     * positive button returns to SalesTermActivity with CLEAR_TOP when mFrom is "delivery", and
     * finishes the activity in either case. The negative button does the same based on the from
     * tag: "email" returns to SalesTermActivity, and "invoivepdf" only finishes.
     */
    private void showCustomSuccessDialog(Context context, String title, String desc,
                                         String posTitle, String negtTitle,
                                         final String from, final Uri fileUri) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog);
        // Set width and height
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        tvDesc.setText(desc);
        TextView tvPositive = (TextView) dialog.findViewById(R.id.tvOk);
        TextView tvNegative = (TextView) dialog.findViewById(R.id.tvCancel);

        if (!posTitle.equalsIgnoreCase("")) {
            tvPositive.setVisibility(View.VISIBLE);
            tvPositive.setText(posTitle);
        } else {
            tvPositive.setVisibility(View.GONE);
        }

        if (!negtTitle.equalsIgnoreCase("")) {
            tvNegative.setVisibility(View.VISIBLE);
            tvNegative.setText(negtTitle);
        } else {
            tvNegative.setVisibility(View.GONE);
        }

        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (mFrom.equalsIgnoreCase("delivery")) {
                    Intent intent = new Intent(FMInvoiceViewActivity.this,
                            SalesTermActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    finish();


                }

            }
        });

        tvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (from.equalsIgnoreCase("email")) {
                    Intent intent = new Intent(FMInvoiceViewActivity.this,
                            SalesTermActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else if (from.equalsIgnoreCase("invoivepdf")) {

                    finish();

                }
            }
        });


        dialog.show();
    }

    /**
     * For request code 123, whatever the result code, it returns to SalesTermActivity with
     * CLEAR_TOP in the delivery flow, or else just finishes.
     */
    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {

        if (requestCode == 123) {
            if (mFrom.equalsIgnoreCase("delivery")) {

                Intent intent = new Intent(FMInvoiceViewActivity.this, SalesTermActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                finish();
            }

        }
    }

    /**
     * Takes two arguments, the PDF URL and the file name. It creates Swaraj/PDFs under FileUtils'
     * directory and hands the file to FMInvoiceViewActivity.downloadFile in the background. The
     * loader stays up until onPostExecute.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showloader(getString(R.string.MSG_DOWNLOADING_PDF));
        }

        @Override
        protected Void doInBackground(String... strings) {
            String fileUrl = strings[0];
            String fileName = strings[1];
            String extStorageDirectory = FileUtils.getFileDirectoryPath(FMInvoiceViewActivity.this);
            File folder = new File(extStorageDirectory, "Swaraj/PDFs");
            // Creates any missing parent folders and does nothing when they already exist.
            folder.mkdirs();

            // Create a new file, to save the downloaded file
            File pdfFile = new File(folder, fileName);
            try {
                // If a file with this name already exists, createNewFile leaves it alone and the
                // download writes into it. An IOException is printed and the download is still
                // attempted.
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The download runs on this background thread, so onPostExecute runs only after
            // it has finished.
            FMInvoiceViewActivity.downloadFile(fileUrl, pdfFile);
            return null;
        }

        @Override
        protected void onPostExecute(Void size) {
            super.onPostExecute(size);

            hideloader();
            // The path is rebuilt from the filename field, not from the task's arguments, so it
            // must match the folder used in doInBackground, and filename must not change while the
            // task runs.
            File file = new File(FileUtils.getFileDirectoryPath(FMInvoiceViewActivity.this) + "/Swaraj/PDFs/" + filename.trim());
            Uri selectedUri = Uri.fromFile(file);
            // A zero-length file is treated as a failed download: an error alert is shown and no
            // success dialog.
            if (file.length() == 0) {
                showCustomDialog(FMInvoiceViewActivity.this, getResources().getString(R.string.text_Alert),
                        "Error Occurred!", getResources().getString(R.string.text_Ok), "", "");
                return;
            }

            if (selectedUri != null) {
                // When email and save were both chosen, the message says the document was sent;
                // otherwise it says the PDF was saved. The tag is "email" for the delivery flow
                // and "invoivepdf" otherwise.
                if (printEmail) {
                    if (mFrom.equalsIgnoreCase("delivery")) {
                        showCustomSuccessDialog(FMInvoiceViewActivity.this,
                                getResources().getString(R.string.text_Alert),
                                getString(R.string.MSG_DELIVERY_CHALLAN_SENT_SAVED),
                                getResources().getString(R.string.text_Ok), "",
                                "email", selectedUri);
                    } else {
                        showCustomSuccessDialog(FMInvoiceViewActivity.this,
                                getResources().getString(R.string.text_Alert),
                                getString(R.string.MSG_INVOICE_SENT),
                                getResources().getString(R.string.text_Ok), "",
                                "invoivepdf", selectedUri);

                    }

                } else {
                    if (mFrom.equalsIgnoreCase("delivery")) {
                        showCustomSuccessDialog(FMInvoiceViewActivity.this,
                                getResources().getString(R.string.text_Alert),
                                getString(R.string.MSG_PDF_SAVED),
                                getResources().getString(R.string.text_Ok), "",
                                "email", selectedUri);
                    } else {
                        showCustomSuccessDialog(FMInvoiceViewActivity.this,
                                getResources().getString(R.string.text_Alert),
                                getString(R.string.MSG_PDF_SAVED),
                                getResources().getString(R.string.text_Ok), "",
                                "invoivepdf", selectedUri);
                    }

                }
            }

        }

    }

    /**
     * Posts SaleInvoiceId, DealerId, CompanyId and UserId as JSON to the WS_GET_FM_INVOICE_PDF
     * URL, with missing preference values sent as 0. The reply text is kept in the response field
     * for onPostExecute to parse.
     */
    class GetPDF extends AsyncTask<Void, Void, Void> {

        /**
         * Holds the request body first and then the server's reply.
         */
        String response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showloader(getString(R.string.LOADER_MSG_SALES_INVOICE_PDF));
        }

        @Override
        protected Void doInBackground(Void... args) {
            JSONObject jsonObject = new JSONObject();
            try {

                jsonObject.put("SaleInvoiceId", leadsDO.invoiceId);
                jsonObject.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                jsonObject.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                jsonObject.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));
                response = jsonObject.toString().replace("\"", "");
                response = jsonObject.toString().replace("\\", "");
                LogUtils.errorLog("Request", response);
                String url = ServiceURLs.getRequestedURL(FMInvoiceViewActivity.this, ServiceMethods.WS_GET_FM_INVOICE_PDF);
                response = HttpRequst.getInsatnce().getJsonRegisterResponse(url, response);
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
                // A null reply or "0" shows "Not Getting Response." A Type starting with "$200"
                // means success: Text is the PDF URL, which is stored and then the print dialog
                // opens. "$100" and "$300" show the text after the first "-"; for example,
                // "$100-Invoice not found" shows "Invoice not found", and with no "-" the whole
                // Type is shown. Other Type values show nothing.
                if (response != null && !"0".equals(response)) {
                    LogUtils.errorLog("Response", response);
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("Type").startsWith("$200")) {
                        leadsDO.pdfUrl = jsonObject.getString("Text");
                        if(arrPrintOpts.size() > 0)
                        showPrintDialog(arrPrintOpts);
                    } else if (jsonObject.getString("Type").startsWith("$100")) {
                        response = jsonObject.getString("Type");
                        response = response.substring(response.indexOf("-") + 1);
                        showCustomDialog(FMInvoiceViewActivity.this,
                                getString(R.string.ALERT),
                                response,
                                getString(R.string.OK),
                                "", "");
                    } else if (jsonObject.getString("Type").startsWith("$300")) {
                        response = jsonObject.getString("Type");
                        response = response.substring(response.indexOf("-") + 1);
                        showCustomDialog(FMInvoiceViewActivity.this,
                                getString(R.string.ALERT),
                                response,
                                getString(R.string.OK),
                                "", "");
                    }

                } else {
                    showCustomDialog(FMInvoiceViewActivity.this,
                            getString(R.string.ALERT),
                            "Not Getting Response.",
                            getString(R.string.OK),
                            "", "");
                }
            } catch (Exception e) {
                // Non-JSON replies or a missing Type or Text key end up here and show a generic
                // alert.
                showCustomDialog(FMInvoiceViewActivity.this,
                        getString(R.string.ALERT),
                        "Error Occurred!",
                        getString(R.string.OK),
                        "", "");
            }

        }

    }
}
