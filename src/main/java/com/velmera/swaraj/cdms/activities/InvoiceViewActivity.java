/*
 * Shows a read-only sales invoice for the record named by the "npccId" intent extra, and lets the
 * user fetch its PDF to email it to the dealer, save it on the device, or both. initialize
 * disables every field and reads lead, sales order, tractor, delivery, accessory, tax and
 * finance-scheme data on a worker thread. Back on the UI thread it splits the accessories into a
 * tractor row, a farm machinery row and the rest, computes the grand total, then calls setData to
 * fill the other fields. Tapping print runs GetPDF, whose "$200" reply stores the PDF URL in
 * leadsDO and opens the option dialog; emailing returns through dataRetreived and saving runs
 * DownloadFile. The steps share printEmail, filename, leadsDO.pdfUrl and mFrom, and each exit path
 * either finishes or returns to SalesTermActivity depending on mFrom.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.velmera.swaraj.cdms.objects.DeliveryChallanDO;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.FinanceSchemesDO;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.objects.SalesTermDO;
import com.velmera.swaraj.cdms.objects.TaxesDO;
import com.velmera.swaraj.cdms.objects.TractorDo;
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
import java.util.Locale;

import org.json.JSONObject;

/**
 * Builds on BaseActivity, whose header views, inflater, preferences, loader, showCustomDialog and
 * downloadFile members are used here without being declared in this class.
 */
public class InvoiceViewActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout llFinancialInstLocation, llSchemeName, llFinancialInstitution;
    private TextView tvTaxAmount, tvTaxDes, tvTotalTractorAmount, tvDeliveryDate, tvInvoiceDate, tvInvoiceType, tvInvoiceCategory, tvTractorModel, tvTractorColor;
    private TextView tvGrandTotal, tvModeofPayment, tvEdit, tvFinancialInstitution, tvFinancialInstLocation, tvGenerateInvoice, tvNoData, tvPrint, tvSchemeName;
    private EditText etTractorAmount, etTractorDiscount;
    private ImageView ivEdit ;
    private LinearLayout llInvoiceType, llDeliveryDate, llInvoiceDate, llTractorModel, llTractorColor, llInvoiceNumber, llGenerateInvoice, llTractorAccessories, llModeofPayment, llTaxDes, llTaxAmount;
    private LinearLayout llBottom, llInvoiceCategory;
    private RecyclerView lvInvoiceAccessories;
    private EditText etDeliveryNumber, etInvoiceNumber, etDealerName, etDealerCode, etDealerAddress, etTinNumber, etChassisNumber, etEngineNumber;
    private EditText etTractorNDP, etDiscountedPrice, etMobileNumber, etAadhaarNo, etCustomerName, etAddress , etFatherName;
    private GenerateInvoiceAccessoryAdapter adapter;
    /**
     * Payment modes with Id and Name; setData matches leadsDO.paymentModeId against Id and treats
     * a Name containing "Cash" as a cash sale.
     */
    private ArrayList<DistrictsDO> arrModeofSalesDos = new ArrayList<>();
    private ArrayList<TaxesDO> arrTaxes = new ArrayList<>();
    private ArrayList<AccessoriesDo> arrAccessories = new ArrayList<>();
    public CommonBL commonBL;
    /**
     * Key for every data access query and the accessory lookup; it stays 0 when the intent carries
     * no "npccId" extra.
     */
    private int npccId = 0;
    private int modeofPaymentId = 0;
    private int taxId = 0;
    private float pixel = 0;
    /**
     * Running sum of the discountPrice of the accessories left after the tractor and machinery
     * rows are removed; it is added to the tractor and machinery totals to form the grand total.
     */
    private float Acctotal = 0;
    private DeliveryChallanDO deliveryChallanDO;
    /**
     * Print options in fixed order: index 0 is "Send Email" and index 1 is "Save PDF". The submit
     * handler in showPrintDialog reads the selections by these positions.
     */
    public ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<>();
    /**
     * download_file_url copies leadsDO.pdfUrl before a download, and filename is its last path
     * segment; DownloadFile.onPostExecute rebuilds the saved file's path from this field rather
     * than from its own argument.
     */
    private String download_file_url = "";
    /**
     * A value of "delivery" sends the OK button and onActivityResult back to SalesTermActivity
     * instead of just finishing; it also picks the wording of the dialogs.
     */
    private String filename, mFrom = "";
    /**
     * True only when both print options were submitted; dataRetreived then chains a PDF download
     * after a successful email, and DownloadFile picks the "sent" message instead of "saved".
     */
    private boolean printEmail = false;
    /**
     * Rows taken out of the accessory list in initialize: the tractor row fills the tractor amount
     * fields and the machinery row fills the FM fields.
     */
    private AccessoriesDo tractorAccessoryDO, fmAccessoryDO;
    /**
     * Index in arrFinanceSchemesDOs of the lead's finance scheme, or -1 for a cash sale or when no
     * scheme has been matched.
     */
    private int selectedPosScheme = -1;
    private int financeSchemeId = 0;
    private FinanceSchemesDO financeSchemesDO;
    private SalesTermDO salesTermDO;
    private LeadsDO leadsDO;
    private ArrayList<FinanceSchemesDO> arrFinanceSchemesDOs;
    private RelativeLayout rlInvGen;
    RecyclerView.LayoutManager rvLayoutManager;
    private DeliveryChallanDO getdeliveryDetailsDO;
    private TractorDo tractorDo;
    private LinearLayout llFMDetails,llFMAmount;
    private TextView txtFMModel,txtFMColor,txtSrNo,txtFMTotalAmount;
    private EditText edtFMAmount,edtFMDiscount;
    private ImageView ivFMEdit;
    /**
     * Set when the allotted tractor has a non-empty machinery serial number; it shows the FM rows
     * and adds the FM total to the grand total.
     */
    private boolean isMachineryAvailable = false;
    /**
     * Sets up the screen in three phases: find and disable the views, start the background load,
     * and attach the layout to llBaseMiddle. The layout is attached and the loader hidden at once,
     * so fields stay empty until the worker thread's UI callback fills them.
     */
    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_invoice));
        pixel = getResources().getDisplayMetrics().density;

        // Inflated with no parent and added to llBaseMiddle at the end of this method, so every
        // findViewById below searches this subtree.
        rlInvGen = (RelativeLayout) inflater.inflate(R.layout.activity_invoice_generation, null);
        llDeliveryDate = (LinearLayout) rlInvGen.findViewById(R.id.llDeliveryDate);
        llInvoiceDate = (LinearLayout) rlInvGen.findViewById(R.id.llInvoiceDate);
        llInvoiceType = (LinearLayout) rlInvGen.findViewById(R.id.llInvoiceType);
        llInvoiceCategory = (LinearLayout) rlInvGen.findViewById(R.id.llInvoiceCategory);
        llTractorModel = (LinearLayout) rlInvGen.findViewById(R.id.llTractorModel);
        llTractorColor = (LinearLayout) rlInvGen.findViewById(R.id.llTractorColor);
        llGenerateInvoice = (LinearLayout) rlInvGen.findViewById(R.id.llGenerateInvoice);
        llTractorAccessories = (LinearLayout) rlInvGen.findViewById(R.id.llTractorAccessories);
        llModeofPayment = (LinearLayout) rlInvGen.findViewById(R.id.llModeofPayment);
        llTaxDes = (LinearLayout) rlInvGen.findViewById(R.id.llTaxDes);
        llTaxAmount = (LinearLayout) rlInvGen.findViewById(R.id.llTaxAmount);
        llInvoiceNumber = (LinearLayout) rlInvGen.findViewById(R.id.llInvoiceNumber);
        llBottom = (LinearLayout) rlInvGen.findViewById(R.id.llBottom);

        etDeliveryNumber = (EditText) rlInvGen.findViewById(R.id.etDeliveryNumber);
        etInvoiceNumber = (EditText) rlInvGen.findViewById(R.id.etInvoiceNumber);
        etDealerName = (EditText) rlInvGen.findViewById(R.id.etDealerName);
        etDealerCode = (EditText) rlInvGen.findViewById(R.id.etDealerCode);
        etDealerAddress = (EditText) rlInvGen.findViewById(R.id.etDealerAddress);
        etTinNumber = (EditText) rlInvGen.findViewById(R.id.etTinNumber);
        etChassisNumber = (EditText) rlInvGen.findViewById(R.id.etChassisNumber);
        etEngineNumber = (EditText) rlInvGen.findViewById(R.id.etEngineNumber);
        etTractorNDP = (EditText) rlInvGen.findViewById(R.id.etTractorNDP);
        etDiscountedPrice = (EditText) rlInvGen.findViewById(R.id.etDiscountedPrice);
        etMobileNumber = (EditText) rlInvGen.findViewById(R.id.etMobileNumber);
        etAadhaarNo = (EditText) rlInvGen.findViewById(R.id.etAadhaarNo);
        etCustomerName = (EditText) rlInvGen.findViewById(R.id.etCustomerName);
        etAddress = (EditText) rlInvGen.findViewById(R.id.etAddress);
        etTractorAmount = (EditText) rlInvGen.findViewById(R.id.etTractorAmount);
        etTractorDiscount = (EditText) rlInvGen.findViewById(R.id.etDiscount);

        tvDeliveryDate = (TextView) rlInvGen.findViewById(R.id.tvDeliveryDate);
        tvInvoiceDate = (TextView) rlInvGen.findViewById(R.id.tvInvoiceDate);
        tvInvoiceType = (TextView) rlInvGen.findViewById(R.id.tvInvoiceType);
        tvInvoiceCategory = (TextView) rlInvGen.findViewById(R.id.tvInvoiceCategory);
        tvTractorModel = (TextView) rlInvGen.findViewById(R.id.tvTractorModel);
        tvTractorColor = (TextView) rlInvGen.findViewById(R.id.tvTractorColor);
        tvGrandTotal = (TextView) rlInvGen.findViewById(R.id.tvGrandTotal);
        tvModeofPayment = (TextView) rlInvGen.findViewById(R.id.tvModeofPayment);
        tvTaxDes = (TextView) rlInvGen.findViewById(R.id.tvTaxDes);
        tvTaxAmount = (TextView) rlInvGen.findViewById(R.id.tvTaxAmount);
        tvNoData = (TextView) rlInvGen.findViewById(R.id.tvNoData);
        tvTotalTractorAmount = (TextView) rlInvGen.findViewById(R.id.tvTotalAmount);
        tvGenerateInvoice = (TextView) rlInvGen.findViewById(R.id.tvGenerateInvoice);
        tvEdit = (TextView) rlInvGen.findViewById(R.id.tvEdit);
        tvPrint = (TextView) rlInvGen.findViewById(R.id.tvPrint);
        ivEdit = (ImageView) rlInvGen.findViewById(R.id.ivEdit);

        llFinancialInstitution = (LinearLayout) rlInvGen.findViewById(R.id.llFinancialInstitution);
        llFinancialInstLocation = (LinearLayout) rlInvGen.findViewById(R.id.llFinancialInstLocation);
        llSchemeName = (LinearLayout) rlInvGen.findViewById(R.id.llSchemeName);
        tvSchemeName = (TextView) rlInvGen.findViewById(R.id.tvSchemeName);
        tvFinancialInstitution = (TextView) rlInvGen.findViewById(R.id.tvFinancialInstitution);
        tvFinancialInstLocation = (TextView) rlInvGen.findViewById(R.id.tvFinancialInstLocation);

        etFatherName = (EditText) rlInvGen.findViewById(R.id.etFatherName);
        llFMAmount = (LinearLayout) rlInvGen.findViewById(R.id.llFMAmount);
        llFMDetails = (LinearLayout) rlInvGen.findViewById(R.id.llFMDetails);
        txtFMModel = (TextView) rlInvGen.findViewById(R.id.txtFMModel);
        txtFMColor = (TextView) rlInvGen.findViewById(R.id.txtFMColor);
        txtSrNo = (TextView) rlInvGen.findViewById(R.id.txtSrNo);
        edtFMAmount = (EditText) rlInvGen.findViewById(R.id.edtFMAmount);
        edtFMDiscount = (EditText) rlInvGen.findViewById(R.id.edtFMDiscount);
        txtFMTotalAmount = (TextView) rlInvGen.findViewById(R.id.txtFMTotalAmount);
        ivFMEdit = (ImageView) rlInvGen.findViewById(R.id.ivFMEdit);
        lvInvoiceAccessories = (RecyclerView) rlInvGen.findViewById(R.id.lvInvoiceAccessories);
        // The accessory list is vertical with divider lines, and nested scrolling is off so it
        // scrolls together with the page that contains it rather than on its own.
        rvLayoutManager = new LinearLayoutManager(InvoiceViewActivity.this);
        lvInvoiceAccessories.setLayoutManager((LinearLayoutManager) rvLayoutManager);
        lvInvoiceAccessories.setItemAnimator(new DefaultItemAnimator());
        lvInvoiceAccessories.addItemDecoration(new DividerItemDecoration(InvoiceViewActivity.this, LinearLayoutManager.VERTICAL));
        lvInvoiceAccessories.setNestedScrollingEnabled(false);

        // Default invoice date; setData replaces it with the date part of leadsDO.invoiceDate when
        // that value is present.
        tvInvoiceDate.setText(CalendarUtils.getCurrentDate());
        ivEdit.setVisibility(View.GONE);
        ivFMEdit.setVisibility(View.GONE);
        etFatherName.setEnabled(false);
        tvPrint.setOnClickListener(this);

        llBottom.setVisibility(View.VISIBLE);
        llInvoiceNumber.setVisibility(View.VISIBLE);

        // The screen is view only: generation is hidden and customer, tractor, delivery and
        // payment fields cannot be edited.
        tvGenerateInvoice.setVisibility(View.GONE);
        etInvoiceNumber.setEnabled(false);
        etCustomerName.setEnabled(false);
        etMobileNumber.setEnabled(false);
        etChassisNumber.setEnabled(false);
        etEngineNumber.setEnabled(false);
        etDeliveryNumber.setEnabled(false);
        etTractorAmount.setEnabled(false);
        etTractorDiscount.setEnabled(false);
        llModeofPayment.setClickable(false);
        etAddress.setClickable(false);
        etAddress.setEnabled(false);
        // CommonBL sends the invoice email, and its result comes back through dataRetreived.
        commonBL = new CommonBL(this, this);

        // Any exception while reading the extras is printed and ignored, leaving npccId at 0 and
        // mFrom at "".
        try {
            if (getIntent().hasExtra("npccId")) {
                npccId = getIntent().getIntExtra("npccId", 0);
            }
            if (getIntent().hasExtra("from")) {
                mFrom = getIntent().getExtras().getString("from");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Database reads run on a plain thread to keep them off the UI thread. All fields are
        // assigned before runOnUiThread is posted, so the UI callback sees complete data.
        // loadPrintOptions also runs here, so the print options exist before any print reply can
        // arrive.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadPrintOptions();
                arrModeofSalesDos = new SalesmanDA().getAllSalesFinanceModes();
                arrTaxes = new SalesmanDA().getAllTaxes();
                arrAccessories = new SalesmanDA().getSaleInvoiceAccessories(npccId + "");
                leadsDO = new SalesManagerDA().getLeadDetails(npccId);
                salesTermDO = new SalesManagerDA().getSalesOrderDetails(npccId);
                tractorDo = new SalesManagerDA().getTractorAllottedDetailsNew(npccId);
                getdeliveryDetailsDO = new SalesManagerDA().getDeliveryChallannDetails(npccId);
                arrFinanceSchemesDOs = new SalesmanDA().getAllFinanceSchemes();

                // View updates must run on the main thread; this block sorts the accessories,
                // fills the tractor and FM amounts, computes the grand total, and finally calls
                // setData.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Only the machinery serial number decides whether the FM rows are shown.
                        // The model and colour labels are filled later in setData even when the
                        // rows stay hidden.
                        if(!TextUtils.isEmpty(tractorDo.fmDetails.getMachinerySerialNumber())){
                            isMachineryAvailable = true;
                            llFMAmount.setVisibility(View.VISIBLE);
                            llFMDetails.setVisibility(View.VISIBLE);
                        }

                        // Each accessory goes to exactly one place: rows priced "free" are
                        // dropped, the tractor and machinery rows fill their own fields, and every
                        // other row is collected in accsRemList for the list and the accessory
                        // sum.
                        ArrayList<AccessoriesDo> accsRemList = new ArrayList<>();
                        if (arrAccessories != null && arrAccessories.size() > 0) {
                            for (int i = 0; i < arrAccessories.size(); i++) {

                                // A "free" row is skipped before the name checks, so it is neither
                                // shown in the list nor counted in any total.
                                if(arrAccessories.get(i).discountPrice.equalsIgnoreCase("free")){
                                    continue;
                                }

                                // A row counts as the tractor when its name equals "Tractor"
                                // ignoring case or contains "SWARAJ-". If several rows match, the
                                // last one wins because each match overwrites the fields.
                                if(arrAccessories.get(i).accessoryName.equalsIgnoreCase("Tractor") || arrAccessories.get(i).accessoryName.contains("SWARAJ-")){
                                    tractorAccessoryDO = arrAccessories.get(i);
                                    if (!tractorAccessoryDO.mrp.equalsIgnoreCase("")) {

                                        // If mrp minus percentage equals discountPrice exactly,
                                        // percentage holds a flat discount and is shown without a
                                        // sign; otherwise it is shown as a percent. For example,
                                        // mrp 500000, percentage 20000 and discountPrice 480000
                                        // give 480000 and show "20000", while percentage 4 gives
                                        // 499996, which does not match, and shows "4%".
                                        if (StringUtils.getDouble(tractorAccessoryDO.mrp) - StringUtils.getDouble(tractorAccessoryDO.percentage) == StringUtils.getDouble(tractorAccessoryDO.discountPrice)) {
                                            etTractorDiscount.setText(String.format(Locale.getDefault(), "%.0f", StringUtils.getDouble(tractorAccessoryDO.percentage)));
                                        } else {
                                            etTractorDiscount.setText(String.format(Locale.getDefault(), "%.0f", StringUtils.getDouble(tractorAccessoryDO.percentage)) + "%");
                                        }
                                        // The amount shows mrp and the total shows discountPrice,
                                        // both to two decimals; the grand total later reads the
                                        // total back from this TextView.
                                        etTractorAmount.setText(String.format(Locale.getDefault(), "%.2f", StringUtils.getDouble(tractorAccessoryDO.mrp)));
                                        tvTotalTractorAmount.setText(String.format(Locale.getDefault(), "%.2f", StringUtils.getDouble(tractorAccessoryDO.discountPrice)));
                                    } else {
                                        etTractorAmount.setText(tractorAccessoryDO.discountPrice);
                                        etTractorDiscount.setText(tractorAccessoryDO.percentage);
                                        tvTotalTractorAmount.setText(tractorAccessoryDO.discountPrice);
                                    }
                                }else if(arrAccessories.get(i).accessoryName.contains("Implements") || arrAccessories.get(i).IsMachinery == 1){


                                    // A row is the machinery row when its name contains
                                    // "Implements" or IsMachinery is 1, checked only after the
                                    // tractor test failed. The last match overwrites any earlier
                                    // one.
                                    fmAccessoryDO = arrAccessories.get(i);
                                    // A discount is formatted only when percentage is neither
                                    // empty nor "0"; otherwise the raw mrp fills both the amount
                                    // and the total, so the total is undiscounted.
                                    if (!fmAccessoryDO.percentage.equalsIgnoreCase("") && !fmAccessoryDO.percentage.equalsIgnoreCase("0")) {

                                        // In "Cash" discount mode percentage is a flat amount
                                        // shown to two decimals without "%". For example, after
                                        // the conversion below, 5000 off an mrp of 100000 gives
                                        // 5000 / 1000 = 5 and shows "5%"; this overwrites
                                        // fmAccessoryDO.percentage itself.
                                        if(fmAccessoryDO.discountMode.equalsIgnoreCase("Cash")){
                                            edtFMDiscount.setText(String.format(Locale.getDefault(), "%.2f", StringUtils.getDouble(fmAccessoryDO.percentage)));
                                        }else{

                                            // Values above 100 are amounts; convert them to a percentage of the MRP
                                            if(StringUtils.getDouble(fmAccessoryDO.percentage) > 100){
                                                fmAccessoryDO.percentage = (StringUtils.getDouble(fmAccessoryDO.percentage) / (StringUtils.getDouble(fmAccessoryDO.mrp) / 100 ))+"";
                                            }
                                            edtFMDiscount.setText(String.format(Locale.getDefault(), "%.0f", StringUtils.getDouble(fmAccessoryDO.percentage)) + "%");
                                        }
                                        // The FM amount is shown with no decimals, unlike the
                                        // tractor amount; the total comes from discountPrice to
                                        // two decimals.
                                        edtFMAmount.setText(String.format(Locale.getDefault(), "%.0f", StringUtils.getDouble(fmAccessoryDO.mrp)));
                                        txtFMTotalAmount.setText(String.format(Locale.getDefault(), "%.2f", StringUtils.getDouble(fmAccessoryDO.discountPrice)));
                                    } else {
                                        edtFMAmount.setText(fmAccessoryDO.mrp);
                                        edtFMDiscount.setText(fmAccessoryDO.percentage);
                                        txtFMTotalAmount.setText(fmAccessoryDO.mrp);
                                    }

                                }else{
                                    accsRemList.add(arrAccessories.get(i));
                                }



                            }


                            // The same list object is refilled with only the remaining rows, so
                            // the adapter built in setData shows neither the tractor nor the
                            // machinery row.
                            arrAccessories.clear();

                            if(accsRemList.size() > 0){
                                for (int i=0;i<accsRemList.size();i++){
                                    arrAccessories.add(accsRemList.get(i));
                                }
                            }


                            // The rows left in the list are summed as floats into Acctotal; the
                            // "free" rows were already left out of accsRemList.
                            for (int i = 0; i < arrAccessories.size(); i++) {
                                if(!arrAccessories.get(i).discountPrice.equalsIgnoreCase("free")){
                                    Acctotal = Acctotal + StringUtils.getFloat(arrAccessories.get(i).discountPrice);
                                }
                            }

                            double accTotal = 0;
                            // The grand total is built from the texts just written, with thousands
                            // commas removed before parsing. For example, Acctotal 1500, tractor
                            // "480000.00" and FM "95000.00" give 576500.00.
                            String sTractorTotal = tvTotalTractorAmount.getText().toString().replace(",","");
                            String sFMTotal = "0";
                            // Without machinery sFMTotal stays "0", so the first branch adds zero.
                            // With machinery but an empty FM total, the tractor-only branch is
                            // taken instead.
                            if(isMachineryAvailable){
                                sFMTotal = txtFMTotalAmount.getText().toString().trim().replace(",","");
                            }



                            if (!TextUtils.isEmpty(sTractorTotal) && !TextUtils.isEmpty(sFMTotal)) {
                                accTotal = Acctotal + StringUtils.getDouble(sTractorTotal) + StringUtils.getDouble(sFMTotal);
                            }else if(!TextUtils.isEmpty(sTractorTotal)){
                                accTotal = Acctotal +   StringUtils.getDouble(sTractorTotal);
                            }else if(!TextUtils.isEmpty(sFMTotal)){
                                accTotal = Acctotal +   StringUtils.getDouble(sFMTotal);
                            }

                            // Formatted without an explicit Locale, so the device's default locale
                            // decides the decimal separator.
                            tvGrandTotal.setText(String.format("%.2f",accTotal));
                        }
                        // Called even when the accessory list is empty or null; in that case the
                        // block above is skipped and the grand total is never set here.
                        setData();
                    }
                });
            }
        }).start();
        // Stops the name from starting with "." or a space: only when the whole text is exactly
        // one of these is it cleared. The setText("") call fires this watcher again with an empty
        // string, which matches neither case, so it does not loop.
        etCustomerName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A longer text such as "A." or "A B" is left as it is, because the checks compare
                // the whole value.
                if (s != null) {
                    if (s.toString().equals(".")) {
                        etCustomerName.setText(s.toString().replace(".", ""));
                    } else if (s.toString().equals(" ")) {
                        etCustomerName.setText(s.toString().replace(" ", ""));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Same leading "." or space guard as the customer name watcher, applied to the father
        // name.
        etFatherName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    if (s.toString().equals(".")) {
                        etFatherName.setText(s.toString().replace(".", ""));
                    } else if (s.toString().equals(" ")) {
                        etFatherName.setText(s.toString().replace(" ", ""));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Runs before the background load finishes; the UI callback fills the attached view once
        // the data arrives.
        hideloader();
        llBaseMiddle.addView(rlInvGen);
    }

    /**
     * Fills the fields from leadsDO, then tractorDo, then getdeliveryDetailsDO, and skips each
     * block whose object is null. The delivery block runs last, so its customer name, mobile,
     * address, delivery number and date replace the lead's values whenever delivery details exist.
     */
    public void setData() {

        if (leadsDO != null) {
            etAadhaarNo.setText(leadsDO.aadharNumber);
            etCustomerName.setText(leadsDO.customerName);
            etMobileNumber.setText(leadsDO.mobileNumber);
            etAddress.setText(leadsDO.address);
            etFatherName.setText(leadsDO.fatherName);


            // A date that contains a space, such as a date followed by a time, is reformatted by
            // CalendarUtils.dateFormat; any other value is shown as stored.
            if (leadsDO.deliveryChallanDate != null) {
                if (leadsDO.deliveryChallanDate.contains(" ")) {
                    tvDeliveryDate.setText(CalendarUtils.dateFormat(leadsDO.deliveryChallanDate));
                } else {
                    tvDeliveryDate.setText(leadsDO.deliveryChallanDate);
                }
            }

            etDeliveryNumber.setText((leadsDO.deliveryChallanCode) + "");

            // An empty or missing invoice date keeps the current date set in initialize. A value
            // with a space keeps only the text before the first space, dropping the time.
            if (leadsDO.invoiceDate != null && !leadsDO.invoiceDate.equalsIgnoreCase("")) {
                if (leadsDO.invoiceDate.contains(" ")) {
                    tvInvoiceDate.setText(leadsDO.invoiceDate.split(" ")[0]);
                } else {
                    tvInvoiceDate.setText(leadsDO.invoiceDate);
                }
            }

            etInvoiceNumber.setText((leadsDO.invoiceCode) + "");

            // A paymentModeId of 0 means no mode is recorded, so the mode name, finance location
            // and scheme lookups are all skipped.
            if (leadsDO.paymentModeId != 0) {
                String modofpayment = SalesManagerDA.getName(leadsDO.paymentModeId, "tbl_salestermpaymentmodes");
                modeofPaymentId = leadsDO.paymentModeId;
                tvModeofPayment.setText(modofpayment);

                tvFinancialInstLocation.setText(leadsDO.SaleOrderFinanaceLocation);

                // Each payment mode whose Id matches is checked. A Name containing "Cash" hides
                // and clears the finance rows; any other mode searches the schemes for the lead's
                // scheme id.
                for (int i = 0; i < arrModeofSalesDos.size(); i++) {
                    if (leadsDO.paymentModeId == arrModeofSalesDos.get(i).Id) {
                        if (arrModeofSalesDos.get(i).Name.contains("Cash")) {
                            llFinancialInstitution.setVisibility(View.GONE);
                            llFinancialInstLocation.setVisibility(View.GONE);
                            llSchemeName.setVisibility(View.GONE);
                            selectedPosScheme = -1;
                            tvSchemeName.setText("");
                            tvFinancialInstitution.setText("");
                            tvFinancialInstLocation.setText("");
                        } else {
                            // When no scheme id matches, the finance rows keep their current
                            // visibility and texts, and selectedPosScheme stays -1.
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
                                        tvFinancialInstitution.setText(new SalesManagerDA().getFinanceInstitutionName("" + financeSchemesDO.financeInstitutionId));
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The tax name is looked up by TaxId, and the tax amount is parsed and shown to two
            // decimals.
            String taxpaName = SalesManagerDA.getTaxPaName(leadsDO.TaxId);
            taxId = leadsDO.TaxId;
            tvTaxDes.setText(taxpaName);
            tvTaxAmount.setText(String.format(Locale.getDefault(), "%.2f", StringUtils.getDouble(leadsDO.TaxAmount)));


            // The type is fixed to "Invoice" and cannot be tapped, because this screen only
            // displays an invoice that already exists.
            tvInvoiceType.setText("Invoice");

            tvGenerateInvoice.setVisibility(View.GONE);
            llBottom.setVisibility(View.VISIBLE);
            tvEdit.setVisibility(View.GONE);

            tvInvoiceType.setEnabled(false);
            tvInvoiceType.setClickable(false);

        }
        // Tractor identifiers come from the allotment record; the accessory list shown here was
        // already filtered in initialize.
        if (tractorDo != null) {
            tvTractorModel.setText(tractorDo.ModelNo);
            tvTractorColor.setText(tractorDo.TractorColor);
            etChassisNumber.setText(tractorDo.ChasisNo);
            etEngineNumber.setText(tractorDo.EngineNo);

            // The FM labels are filled from tractorDo.fmDetails whether or not the FM rows are
            // visible.
            txtFMModel.setText(tractorDo.fmDetails.getMachineryModelName());
            txtFMColor.setText(tractorDo.fmDetails.getMachineryColor());
            txtSrNo.setText(tractorDo.fmDetails.getMachinerySerialNumber());


            // With no rows left after filtering, the list is hidden and tvNoData is shown instead.
            if (arrAccessories != null && arrAccessories.size() > 0) {
                lvInvoiceAccessories.setVisibility(View.VISIBLE);
                tvNoData.setVisibility(View.GONE);
                adapter = new GenerateInvoiceAccessoryAdapter(this, arrAccessories, null, "");
                lvInvoiceAccessories.setAdapter(adapter);
            } else {
                lvInvoiceAccessories.setVisibility(View.GONE);
                tvNoData.setVisibility(View.VISIBLE);
            }

        }
        // Delivery challan values replace the lead's customer and delivery fields set above; a
        // null DeliveryDate leaves the lead's delivery date in place.
        if (getdeliveryDetailsDO != null) {
            etCustomerName.setText(getdeliveryDetailsDO.CustomerName);
            etMobileNumber.setText(getdeliveryDetailsDO.MobileNumber);
            etAddress.setText(getdeliveryDetailsDO.CustomerAddress);
            etDeliveryNumber.setText(getdeliveryDetailsDO.DeliveryId + "");
            if (getdeliveryDetailsDO.DeliveryDate != null) {
                if (getdeliveryDetailsDO.DeliveryDate.contains(" ")) {
                    tvDeliveryDate.setText(CalendarUtils.dateFormat(getdeliveryDetailsDO.DeliveryDate));
                } else {
                    tvDeliveryDate.setText(getdeliveryDetailsDO.DeliveryDate);
                }
            }
        }
    }

    /**
     * Receives web service results started through commonBL. Only WS_SEND_INVOICE_EMAIL is
     * handled; any other method is ignored.
     */
    @Override
    public void dataRetreived(Response response) {
        switch (response.method) {
            case WS_SEND_INVOICE_EMAIL:
                // On success the loader is hidden before branching. With printEmail set, the PDF
                // download follows the email; otherwise a sent message is shown.
                if (!response.isError) {

                    hideloader();
                    // Both options were chosen, so the PDF is downloaded from the URL that GetPDF
                    // stored in leadsDO.pdfUrl, with the file name taken from the last path
                    // segment.
                    if (printEmail) {

                        download_file_url = leadsDO.pdfUrl;
                        String[] arrS = download_file_url.split("/");
                        filename = arrS[arrS.length - 1];
                        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
                            new DownloadFile().execute(download_file_url, filename.trim());
                        } else {
                            showNoInternetDialog();
                        }

                    } else {
                        if (mFrom.equalsIgnoreCase("delivery")) {
                            showCustomDialog(this, getString(R.string.ALERT), "Delivery challan sent to Dealer", getString(R.string.OK), "", "email");
                        } else {
                            showCustomDialog(this, getString(R.string.ALERT), "Invoice sent to Dealer", getString(R.string.OK), "", "invoivepdf");
                        }
                    }

                } else {
                    // On error, response.data is cast to String and shown as the message; its
                    // dialog uses the "invoivepdf" tag.
                    hideloader();
                    String message = (String) response.data;
                    showCustomDialog(this, getString(R.string.ALERT), message, getString(R.string.OK), "", "invoivepdf");
                }
                break;

        }

    }

    /**
     * Only the print button is handled. It requires a network connection before fetching the PDF
     * details, and otherwise shows the no-internet dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvPrint:
                if (NetworkUtility.isNetworkConnectionAvailable(this)) {
                    // On HONEYCOMB and later the task runs on the thread pool, so it is not queued
                    // behind other AsyncTasks waiting on the default serial executor.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new GetPDF().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                    } else {
                        new GetPDF().execute((Void[]) null);
                    }
                } else {
                    showNoInternetDialog();
                }
                break;
        }
    }


    /**
     * Clearing first avoids duplicate entries. The Id 1 and Id 2 entries must stay in this order
     * because the submit handler reads positions 0 and 1.
     */
    private void loadPrintOptions(){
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
     * Shows a multi-select option dialog that cannot be dismissed by back or by an outside touch:
     * close finishes the whole activity, and submit acts on the selected options. Selections are
     * stored on the DistrictsDO objects themselves, so reopening the dialog shows the earlier
     * choices.
     */
    public void showPrintDialog(final ArrayList<DistrictsDO> arrPrintsDO) {


        final Dialog dialog = new Dialog(InvoiceViewActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_itemsubmit);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        // Not cancelable, so the dialog ends only through close or a submit with at least one
        // option selected.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        final LinearLayout close = (LinearLayout) dialog.findViewById(R.id.llClose);
        final ListView lvPoiItems = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
         TextView tvSubmit = (TextView) dialog.findViewById(R.id.tvSubmit);
        final DistrictsAdapter adapter = new DistrictsAdapter(InvoiceViewActivity.this, arrPrintsDO);
        lvPoiItems.setAdapter(adapter);
        tvTitle.setText(getResources().getString(R.string.text_selectprintoptions));
        tvSubmit.setVisibility(View.VISIBLE);
        // Closing dismisses the dialog and also finishes the activity.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();

            }
        });

        // Each tap flips isSelect on the tapped item, and notifyDataSetChanged redraws the list so
        // the new state is visible.
        lvPoiItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                if(arrPrintsDO.get(position).isSelect){
                    arrPrintsDO.get(position).isSelect = false;
                }else{
                    arrPrintsDO.get(position).isSelect = true;
                }
                adapter.notifyDataSetChanged();

            }
        });
        // Assumes arrPrintsDO has at least two entries, reading positions 0 and 1 directly.
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reset on every submit, so only a submit with both options selected leaves it
                // true for dataRetreived and DownloadFile.
                printEmail = false;
                // With both options the email is sent first; the download starts from
                // dataRetreived once the email succeeds. The loader appears only when
                // sendInvoiceEmail returns true.
                if(arrPrintsDO.get(0).isSelect && arrPrintsDO.get(1).isSelect){

                    printEmail = true;
                    if(commonBL.sendInvoiceEmail(leadsDO.invoiceId+"",preferences.getIntFromPreference(Preferences.DEALER_ID, 0),preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),preferences.getIntFromPreference(Preferences.USER_ID, 0))){
                        showloader(getString(R.string.LOADER_MSG_SENDING_INVOICE_DEALER));
                    }

                    dialog.dismiss();
                }else if(arrPrintsDO.get(0).isSelect){


                    // Email only: printEmail stays false, so dataRetreived shows the sent dialog
                    // and does not download.
                    if(commonBL.sendInvoiceEmail(leadsDO.invoiceId+"",preferences.getIntFromPreference(Preferences.DEALER_ID, 0),preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),preferences.getIntFromPreference(Preferences.USER_ID, 0))){
                        showloader(getString(R.string.LOADER_MSG_SENDING_INVOICE_DEALER));
                    }

                    dialog.dismiss();
                }else if(arrPrintsDO.get(1).isSelect){



                    // Save only: no email is sent. The file name is the text after the last "/",
                    // so a URL ending "docs/report.pdf" gives "report.pdf".
                    download_file_url = leadsDO.pdfUrl;
                    String[] arrS = download_file_url.split("/");
                    filename = arrS[arrS.length - 1];
                    if (NetworkUtility.isNetworkConnectionAvailable(InvoiceViewActivity.this)) {
                        new DownloadFile().execute(download_file_url, filename.trim());
                    } else {
                        showNoInternetDialog();
                    }

                    dialog.dismiss();
                }else {
                    // With nothing selected, an alert is shown and the option dialog stays open.
                    showCustomDialog(InvoiceViewActivity.this, getResources().getString(R.string.text_Alert), "Please select atleast one Option", getResources().getString(R.string.text_Ok), "", "");
                }


            }
        });

        dialog.show();


    }

    /**
     * Shows a one-shot message dialog in which an empty okText or cancelText hides that button.
     * Every call in this class passes an empty cancel text, so only OK appears. OK routes by
     * mFrom, while cancel routes by the from tag.
     */
    private void showCustomSuccessDialog(Context context, String title, String message, String okText, String cancelText, final String from, final Uri outputUri) {


        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);
        tvTitle.setText(title);
        tvDesc.setText(message);
        // Both buttons are shown or hidden only by whether their text is empty.
        if (!okText.equalsIgnoreCase("")) {
            tvOk.setVisibility(View.VISIBLE);
            tvOk.setText(okText);
        } else {
            tvOk.setVisibility(View.GONE);
        }
        if (!cancelText.equalsIgnoreCase("")) {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(cancelText);
        } else {
            tvCancel.setVisibility(View.GONE);
        }
        // OK always dismisses, then returns to SalesTermActivity for "delivery" or simply
        // finishes. FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing
        // SalesTermActivity instead of stacking a new copy on them.
        tvOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (mFrom.equalsIgnoreCase("delivery")) {
                    Intent intent = new Intent(InvoiceViewActivity.this, SalesTermActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }

            }
        });
        // Cancel routes by the from tag: "email" returns to SalesTermActivity, "invoivepdf"
        // finishes, and any other tag only dismisses.
        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (from.equalsIgnoreCase("email")) {
                    Intent intent = new Intent(InvoiceViewActivity.this, SalesTermActivity.class);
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
     * For request code 123, whatever the result code, it uses the same routing as the OK button;
     * other request codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        if (requestCode == 123) {
            if (mFrom.equalsIgnoreCase("delivery")) {
                Intent intent = new Intent(this, SalesTermActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                finish();
            }
        }
    }

    /**
     * Saves the PDF into a "Swaraj/PDFs" folder under the directory returned by FileUtils, taking
     * the URL and the file name as its two string arguments, then shows a saved or sent message.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {

        Uri outputUri;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showloader(getString(R.string.MSG_DOWNLOADING_PDF));
        }

        /**
         * strings[0] is the URL and strings[1] the trimmed file name, as passed by both callers.
         */
        @Override
        protected Void doInBackground(String... strings) {
            String fileUrl = strings[0];
            String fileName = strings[1];

            String filenamepath = FileUtils.getFileDirectoryPath(InvoiceViewActivity.this);
            // mkdirs does nothing when the folder already exists. createNewFile returns false when
            // the file exists, and an IOException is only printed, so the download is still
            // attempted.
            File folder = new File(filenamepath, "Swaraj/PDFs");
            folder.mkdirs();
            final File pdfFile = new File(folder, fileName);
            try {
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The transfer runs on this background thread, so onPostExecute shows its dialog only
            // after the file has been written.
            downloadFile(fileUrl, pdfFile);
            return null;
        }

        /**
         * The path is rebuilt from the filename field, which both callers set just before starting
         * this task, so it names the file written in doInBackground.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            hideloader();
            String filenamepath = FileUtils.getFileDirectoryPath(InvoiceViewActivity.this);
            final File pdfFile = new File(filenamepath + "/Swaraj/PDFs/" + filename.trim());
            outputUri = Uri.fromFile(pdfFile);
            if(outputUri != null){
                // printEmail selects the "sent" wording; mFrom selects the "email" or "invoivepdf"
                // tag, which only matters to a cancel button, and no call here shows one.
                if (printEmail) {

                    if (mFrom.equalsIgnoreCase("delivery")) {
                        showCustomSuccessDialog(InvoiceViewActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_DELIVERY_CHALLAN_SENT_SAVED), getResources().getString(R.string.text_Ok), "", "email", outputUri);
                    } else {
                        showCustomSuccessDialog(InvoiceViewActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_INVOICE_SENT), getResources().getString(R.string.text_Ok), "", "invoivepdf", outputUri);
                    }

                } else {

                    if (mFrom.equalsIgnoreCase("delivery")) {
                        showCustomSuccessDialog(InvoiceViewActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_PDF_SAVED), getResources().getString(R.string.text_Ok), "", "email", outputUri);
                    } else {
                        showCustomSuccessDialog(InvoiceViewActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_PDF_SAVED), getResources().getString(R.string.text_Ok), "", "invoivepdf", outputUri);
                    }
                }
            }
        }
    }

    /**
     * Asks the server for the invoice PDF's location using the invoice id plus the stored dealer,
     * company and user ids, and on success opens the print-option dialog.
     */
    class GetPDF extends AsyncTask<Void, Void, Void> {

        /**
         * Holds the request JSON at first, then the server reply. If the HTTP call throws, it
         * still holds the request, which has no "Type" key, so onPostExecute ends in its catch and
         * shows "Error Occurred!".
         */
        String response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showloader(getString(R.string.LOADER_MSG_SALES_INVOICE_PDF));
        }

        /**
         * Any exception here is swallowed, and onPostExecute decides what to show from whatever
         * response holds.
         */
        protected Void doInBackground(Void... urls) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("SaleInvoiceId", leadsDO.invoiceId);
                jsonObject.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                jsonObject.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                jsonObject.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));

                // Removes every backslash from the serialized JSON, including the escape org.json
                // puts before a forward slash.
                String request = jsonObject.toString().replace("\\", "");
                response = request;

                LogUtils.errorLog("Request", request);

                // The endpoint is resolved from ServiceMethods.WS_GET_INVOICE_PDF, and the request
                // and reply are written to the log.
                String respon = HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs.getRequestedURL(InvoiceViewActivity.this, ServiceMethods.WS_GET_INVOICE_PDF), request);

                LogUtils.errorLog("Response", respon);

                response = respon;
            } catch (Exception e) {
            }
            return null;
        }

        /**
         * Hides the loader, then acts on the reply's "Type" prefix. Any parsing failure shows
         * "Error Occurred!".
         */
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            hideloader();


            try {


                // A null reply or the string "0" counts as no response.
                if (response != null && !response.equals("0")) {

                    LogUtils.errorLog("Response", response);

                    JSONObject jo = new JSONObject(response);


                    // "$200" carries the PDF URL in "Text", stored on leadsDO for the print
                    // dialog, email and download steps. The dialog opens only if the print options
                    // have been loaded.
                    if (jo.getString("Type").startsWith("$200")) {
                        leadsDO.pdfUrl = jo.getString("Text");
                        if(arrPrintOpts.size()>0){
                            showPrintDialog(arrPrintOpts);
                        }
                    } else if (jo.getString("Type").startsWith("$100")) {
                        // For "$100" and "$300" the message is whatever follows the first "-", so
                        // "$100-Some message" shows "Some message"; without a "-", indexOf returns
                        // -1 and the whole Type is shown. Any other prefix shows nothing.
                        response = jo.getString("Type");
                        response = response.substring(response.indexOf("-") + 1);
                        showCustomDialog(InvoiceViewActivity.this, getString(R.string.ALERT), response, getString(R.string.OK), "", "");

                    } else if (jo.getString("Type").startsWith("$300")) {
                        response = jo.getString("Type");
                        response = response.substring(response.indexOf("-") + 1);

                        showCustomDialog(InvoiceViewActivity.this, getString(R.string.ALERT), response, getString(R.string.OK), "", "");

                    }


                } else {
                    // An empty reply leaves the activity open with an alert, and no print dialog
                    // appears.
                    showCustomDialog(InvoiceViewActivity.this, getString(R.string.ALERT), "Not Getting Response.", getString(R.string.OK), "", "");
                }


            } catch (Exception e) {
                showCustomDialog(InvoiceViewActivity.this, getString(R.string.ALERT), "Error Occurred!", getString(R.string.OK), "", "");
            }

        }

    }

}
