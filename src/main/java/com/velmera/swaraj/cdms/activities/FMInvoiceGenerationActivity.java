/*
 * Builds and saves a farm machinery sales invoice for a lead passed in the launching intent, and
 * can then fetch the saved invoice as a PDF to email it, download it, or both. initialize reads
 * the payment mode, tax and finance scheme lists on a worker thread. It then splits the lead's
 * lines into one machinery (FM) line and the remaining accessory lines, and fills the form and the
 * totals on the UI thread. The two discount dialogs, the tax picker and the UpdateArray callback
 * each recompute tvGrandTotal from shared state: arrAccessories, Acctotal, the tractor total text
 * and the FM total text. A confirmed save goes through CommonBL.SaveFMInvoice and returns in
 * dataRetreived, which either shows a success dialog or starts GetPDF; GetPDF's result opens the
 * print dialog, which leads to sendFMInvoiceEmail, DownloadFile or both.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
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
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.listners.GrandTotalListner;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.objects.AccessoriesDo;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.FinanceSchemesDO;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.objects.TaxesDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.utils.Utilities;
import com.velmera.swaraj.cdms.viewcomponents.DividerItemDecoration;
import com.velmera.swaraj.cdms.webaccess.HttpRequst;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;
import com.velmera.swaraj.cdms.webaccess.ServiceMethods;
import com.velmera.swaraj.cdms.webaccess.ServiceURLs;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The activity is its own click listener, receives server replies through dataRetreived, receives
 * edited accessory lists through UpdateArray, and gets the Yes and No choices of its confirmation
 * dialogs. Every flow of the screen therefore meets in this one object and works on the fields
 * declared below.
 */
public class FMInvoiceGenerationActivity extends BaseActivity implements View.OnClickListener, DataListener, GrandTotalListner, OnButtonYesClickListner, OnButtonNoClickListner {

    RecyclerView.LayoutManager rvLayoutManager;
    LinearLayout llFMDetails, llFMAmount;
    private RecyclerView lvInvoiceAccessories;
    private RelativeLayout rlInvGen;
    private LinearLayout llDeliveryDate, llInvoiceDate, llModeofPayment, llFinancialInstitution, llFinancialInstLocation, llSchemeName, llTaxDes, llInvoiceNumber, llBottom;
    private LinearLayout llInvoiceType, llInvoiceCategory, llTractorModel, llTractorColor, llTractorAccessories, llTaxAmount, llGenerateInvoice;
    private EditText etDeliveryNumber, etInvoiceNumber, etDealerName, etDealerCode, etDealerAddress, etTinNumber, etTractorNDP, edtFMAmount, edtFMDiscount;
    private TextView tvFinancialInstLocation, txtFMTotalAmount;
    private EditText etAadhaarNo, etCustomerName, etAddress, etFatherName, etTractorAmount, etTractorDiscount;
    private EditText etDiscountedPrice, etMobileNumber;
    private TextView tvDeliveryDate, tvInvoiceDate, tvInvoiceType, tvSchemeName, tvFinancialInstitution, tvInvoiceCategory, tvGrandTotal, tvModeofPayment, tvTaxDes, tvTaxAmount, tvNoData, tvTotalTractorAmount, tvGenerateInvoice;
    private TextView tvEdit, tvPrint;
    private ImageView ivEdit, ivFMEdit;
    private int mYear, mMonth, mDay;
    /**
     * accessoriesDo is scratch state reused by both discount dialogs and reloaded from the
     * on-screen fields each time one opens. tractorAccessoryDO is built on the first save and
     * reused on later saves. fmAccessoryDO is the machinery line taken from the lead, or an empty
     * object created at save time when the lead had none.
     */
    private AccessoriesDo accessoriesDo, tractorAccessoryDO, fmAccessoryDO;
    /**
     * Discount mode sent with the tractor line. It starts as the default of a new AccessoriesDo,
     * changes when the tractor discount dialog's Done is pressed, and is copied into
     * tractorAccessoryDO by each save branch.
     */
    private String tractorDiscountMode;
    /**
     * deliveryCalendar stays null unless the lead has a delivery challan date, and is the lower
     * bound checked by getBetweenDate. invoiceCalendar starts at the current time, holds the last
     * accepted invoice date, and seeds the next invoice date picker.
     */
    private Calendar deliveryCalendar, invoiceCalendar;
    /**
     * Filled by loadInvoiceTypeData; index 0 is "Proforma", which setData relies on when it marks
     * the current type in the picker.
     */
    private ArrayList<String> arrInVoiceTypes = new ArrayList<>();
    private DistrictsDO districtsDO;
    private ArrayList<DistrictsDO> arrModeofSalesDos = new ArrayList<>();
    private ArrayList<TaxesDO> arrTaxes = new ArrayList<>();
    private GenerateInvoiceAccessoryAdapter adapter;
    /**
     * Non-machinery, non-free lines of the lead, shown by lvInvoiceAccessories and summed into
     * Acctotal. UpdateArray replaces it with a copy of an edited list.
     */
    private ArrayList<AccessoriesDo> arrAccessories = new ArrayList<>();
    /**
     * modeofPaymentId and taxId stay 0 until a mode or tax is picked or restored by setData, and
     * validations treats 0 as not chosen. npccId is copied from the lead's propId and sent with
     * every save.
     */
    private int npccId = 0, modeofPaymentId = 0, taxId = 0;
    private float pixel = 0f;
    /**
     * Sum of discountPrice over accessory lines, leaving out lines priced "free". Most
     * recalculations set it to 0 before summing; the first pass in initialize adds onto its
     * starting value of 0.
     */
    private double Acctotal = 0f;
    /**
     * Checked is shared by the tractor and FM discount dialogs. Each dialog resets it on open from
     * its own discount field.
     */
    private String Checked = "percentage", flag = "";
    private LeadsDO leadsDO, tractorDetails;
    private CommonBL commonBL;
    /**
     * Value of the "from" extra; "Sales" hides the accessories section and any other value shows
     * it.
     */
    private String mFrom = "";
    /**
     * Tractor price before tax, derived in the tax picker from the entered tractor amount and the
     * picked tax rate.
     */
    private double sellingPrice;
    /**
     * Position marked in the invoice type picker; -1 marks no row.
     */
    private int selectedPos = -1;
    /**
     * Position marked in the tax picker. setData restores it, a tax pick sets it, and both
     * discount dialogs reset it to -1 when they clear the tax.
     */
    private int selectedTaxPos = -1;
    /**
     * The two print choices built by loadPrintOptions. Their isSelect flags live on these shared
     * objects, so ticks survive from one opening of the print dialog to the next.
     */
    public ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<>();
    /**
     * PDF URL copied from leadsDO.pdfUrl just before a download. filename is its last path segment
     * and is reused by DownloadFile.onPostExecute to rebuild the saved file's path.
     */
    private String download_file_url = "";
    private static final int MEGABYTE = 1024 * 1024;
    private String filename;
    /**
     * Set true only by the Print button's path; dataRetreived then requests the PDF straight after
     * a successful save instead of showing the success dialog.
     */
    private boolean isEditInvoicePrint = false;
    /**
     * Set by the print dialog: true when email and PDF are both ticked, false for email alone.
     * dataRetreived and DownloadFile read it to decide what follows an email or a download.
     */
    private boolean printEmail = true;
    /**
     * Schemes loaded with the other lookup lists. selectedPosScheme marks the picker row, and
     * financeSchemeId, sent with the save, is 0 when no scheme applies.
     */
    private ArrayList<FinanceSchemesDO> arrFinanceSchemesDOs;
    private int selectedPosScheme = -1;
    private FinanceSchemesDO financeSchemesDO;
    private int financeSchemeId = 0;
    /**
     * Set in initialize when a machinery line is found. While false, the totals use "0" for the FM
     * amount instead of reading txtFMTotalAmount; the flag is also passed to SaveFMInvoice.
     */
    Boolean isMachineryAvailable = false;
    TextView txtFMModel,txtFMColor,txtSrNo;

    /**
     * Sets up the header, inflates the form, wires listeners and reads the intent extras before
     * starting a worker thread. The form is added to llBaseMiddle and the loader hidden without
     * waiting for that thread, so the lookup lists, amounts and lead details arrive a moment after
     * the form appears.
     */
    @Override
    public void initialize() {

        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.TEXT_FM_INVOICE));

        pixel = getResources().getDisplayMetrics().density;

        // Inflated without a parent; it is attached to llBaseMiddle at the end of this method,
        // after the listeners are set.
        rlInvGen = (RelativeLayout) inflater.inflate(R.layout.activity_fm_invoice_generation, null);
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
        etTractorNDP = (EditText) rlInvGen.findViewById(R.id.etTractorNDP);
        etDiscountedPrice = (EditText) rlInvGen.findViewById(R.id.etDiscountedPrice);
        etMobileNumber = (EditText) rlInvGen.findViewById(R.id.etMobileNumber);
        etAadhaarNo = (EditText) rlInvGen.findViewById(R.id.etAadhaarNo);
        etCustomerName = (EditText) rlInvGen.findViewById(R.id.etCustomerName);
        etAddress = (EditText) rlInvGen.findViewById(R.id.etAddress);
        etTractorAmount = (EditText) rlInvGen.findViewById(R.id.etTractorAmount);
        etTractorDiscount = (EditText) rlInvGen.findViewById(R.id.etDiscount);
        edtFMAmount = (EditText) rlInvGen.findViewById(R.id.edtFMAmount);
        edtFMDiscount = (EditText) rlInvGen.findViewById(R.id.edtFMDiscount);
        txtFMTotalAmount = (TextView) rlInvGen.findViewById(R.id.txtFMTotalAmount);
        tvDeliveryDate = (TextView) rlInvGen.findViewById(R.id.tvDeliveryDate);
        tvInvoiceDate = (TextView) rlInvGen.findViewById(R.id.tvInvoiceDate);
        tvInvoiceType = (TextView) rlInvGen.findViewById(R.id.tvInvoiceType);
        tvInvoiceCategory = (TextView) rlInvGen.findViewById(R.id.tvInvoiceCategory);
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
        ivFMEdit = (ImageView) rlInvGen.findViewById(R.id.ivFMEdit);
        llFinancialInstitution = (LinearLayout) rlInvGen.findViewById(R.id.llFinancialInstitution);
        llFinancialInstLocation = (LinearLayout) rlInvGen.findViewById(R.id.llFinancialInstLocation);
        llSchemeName = (LinearLayout) rlInvGen.findViewById(R.id.llSchemeName);
        tvSchemeName = (TextView) rlInvGen.findViewById(R.id.tvSchemeName);
        tvFinancialInstitution = (TextView) rlInvGen.findViewById(R.id.tvFinancialInstitution);
        tvFinancialInstLocation = (TextView) rlInvGen.findViewById(R.id.tvFinancialInstLocation);
        etFatherName = (EditText) rlInvGen.findViewById(R.id.etFatherName);
        llFMDetails=(LinearLayout)rlInvGen.findViewById(R.id.llFMDetails);
        llFMAmount=(LinearLayout)rlInvGen.findViewById(R.id.llFMAmount);

        txtFMModel=(TextView)rlInvGen.findViewById(R.id.txtFMModel);
        txtFMColor=(TextView)rlInvGen.findViewById(R.id.txtFMColor);
        txtSrNo=(TextView)rlInvGen.findViewById(R.id.txtSrNo);

        lvInvoiceAccessories = (RecyclerView) rlInvGen.findViewById(R.id.lvInvoiceAccessories);

        rvLayoutManager = new LinearLayoutManager(this);
        lvInvoiceAccessories.setLayoutManager(rvLayoutManager);
        lvInvoiceAccessories.setItemAnimator(new DefaultItemAnimator());

        // Add a dividing line between the RecyclerView items.
        lvInvoiceAccessories.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // With nested scrolling off, the list does not scroll on its own and moves with the layout
        // that contains it.
        lvInvoiceAccessories.setNestedScrollingEnabled(false);

        // This activity is passed as both context and listener, so replies to SaveFMInvoice and
        // sendFMInvoiceEmail come back through dataRetreived.
        commonBL = new CommonBL(this, this);
        accessoriesDo = new AccessoriesDo();
        // The mode starts as whatever a new AccessoriesDo holds, and is sent unchanged if the
        // tractor discount is never edited.
        tractorDiscountMode = accessoriesDo.discountMode;

        llInvoiceType.setOnClickListener(this);
        llModeofPayment.setOnClickListener(this);
        llTaxDes.setOnClickListener(this);
        llInvoiceDate.setOnClickListener(this);
        llGenerateInvoice.setOnClickListener(this);

        ivEdit.setOnClickListener(this);
        ivFMEdit.setOnClickListener(this);
        tvEdit.setOnClickListener(this);
        tvPrint.setOnClickListener(this);
        tvInvoiceDate.setOnClickListener(this);
        llSchemeName.setOnClickListener(this);

        // The flag extra selects the screen mode. Without it flag stays "" and the last branch
        // below applies.
        if (getIntent().hasExtra("flag"))
            flag = getIntent().getExtras().getString("flag");

        invoiceCalendar = Calendar.getInstance();

        // "salesterm" shows only the generate button and locks the mobile number, challan number,
        // tractor amount, discount and serial fields. "salestermgen" shows the Edit and Print bar
        // with a locked invoice number instead. Any other flag shows the bar with Edit hidden.
        if (flag.equalsIgnoreCase("salesterm")) {
            llBottom.setVisibility(View.GONE);
            tvGenerateInvoice.setVisibility(View.VISIBLE);
            etMobileNumber.setEnabled(false);
            etDeliveryNumber.setEnabled(false);
            etTractorAmount.setEnabled(false);
            etTractorDiscount.setEnabled(false);
            txtSrNo.setEnabled(false);
        } else if (flag.equalsIgnoreCase("salestermgen")) {
            llBottom.setVisibility(View.VISIBLE);
            llInvoiceNumber.setVisibility(View.VISIBLE);
            tvGenerateInvoice.setVisibility(View.GONE);
            etInvoiceNumber.setEnabled(false);
            etMobileNumber.setEnabled(false);
            etDeliveryNumber.setEnabled(false);
            etTractorAmount.setEnabled(false);
            etTractorDiscount.setEnabled(false);
            txtSrNo.setEnabled(false);
        } else {
            llBottom.setVisibility(View.VISIBLE);
            tvEdit.setVisibility(View.GONE);
        }

        // Any failure reading or casting the extras is printed and skipped. leadsDO then stays
        // null, and the lead-dependent steps of the worker's UI callback and of setData do
        // nothing.
        try {
            if (getIntent().hasExtra("from")) {
                mFrom = getIntent().getExtras().getString("from");

                if (mFrom.equalsIgnoreCase("Sales"))
                    llTractorAccessories.setVisibility(View.GONE);
                else
                    llTractorAccessories.setVisibility(View.VISIBLE);
            }
            if (getIntent().hasExtra("object")) {
                // Read back with get and cast to LeadsDO; an object of another type throws
                // ClassCastException, which the catch below absorbs.
                leadsDO = (LeadsDO) getIntent().getExtras().get("object");
                npccId = leadsDO.propId;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called once per initialize. The list is never cleared, so a second call would append
        // both types again.
        loadInvoiceTypeData();
        loadPrintOptions();
        // Reads the three lookup lists off the UI thread. setData and the pickers read these
        // lists, so the UI work that needs them is posted back only after all three reads have
        // finished.
        new Thread(new Runnable() {
            @Override
            public void run() {

                arrModeofSalesDos = new SalesmanDA().getAllSalesFinanceModes();

                arrTaxes = new SalesmanDA().getAllTaxes();

                arrFinanceSchemesDOs = new SalesmanDA().getAllFinanceSchemes();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (leadsDO != null) {
                          tvTotalTractorAmount.setText(leadsDO.Amount);
                          etTractorAmount.setText(leadsDO.Amount);

                            // arrAccessories now refers to the lead's own list, so the clear and
                            // refill below also change leadsDO.arrAccessoriesDos. The later
                            // reassignment from the lead in this callback therefore picks up the
                            // filtered list.
                            arrAccessories = leadsDO.arrAccessoriesDos;
                            List<AccessoriesDo> arrAccFilter = new ArrayList<>();

                                    if (arrAccessories != null && arrAccessories.size() > 0) {
                                        // Machinery items go to the FM fields, the rest stay in the accessory list.
                                        for (int i = 0; i < arrAccessories.size(); i++) {
                                            // Lines priced "free" are skipped here and so
                                            // disappear from the list. Example: lines A at 500, B
                                            // "free" and "Implements X" at 20000 leave
                                            // arrAccessories holding only A, with X as
                                            // fmAccessoryDO. When several lines qualify as
                                            // machinery, the last one becomes fmAccessoryDO.
                                            if(!arrAccessories.get(i).discountPrice.equalsIgnoreCase("free")) {
                                                if (arrAccessories.get(i).accessoryName.contains("Implements") || arrAccessories.get(i).IsMachinery == 1) {
                                                        fmAccessoryDO = arrAccessories.get(i);
                                                        fmAccessoryDO.IsMachinery = 1;
                                                        isMachineryAvailable = true;
                                                    // A discount is shown only when percentage is
                                                    // neither empty nor "0". Otherwise the raw MRP fills
                                                    // both the FM amount and the FM total, and the raw
                                                    // percentage fills the discount field.
                                                    if (!fmAccessoryDO.percentage.equalsIgnoreCase("") && !fmAccessoryDO.percentage.equalsIgnoreCase("0")) {
                                                        // Cash discounts show the amount with two decimals
                                                        // and set Checked to "Cash".
                                                        if (fmAccessoryDO.discountMode.equalsIgnoreCase("Cash")) {
                                                            Checked = "Cash";
                                                            edtFMDiscount.setText(String.format("%.2f", StringUtils.getDouble(fmAccessoryDO.percentage)));
                                                        } else {
                                                            // In percentage mode a value above 100 is read as an
                                                            // amount and turned into a share of the MRP.
                                                            // Example: MRP 20000 and percentage 2000 give 2000 /
                                                            // (20000 / 100) = 10, shown as "10%".
                                                            if (StringUtils.getDouble(fmAccessoryDO.percentage) > 100){
                                                                fmAccessoryDO.percentage=""+(StringUtils.getDouble(fmAccessoryDO.percentage)/(StringUtils.getDouble(fmAccessoryDO.mrp)/100));
                                                            }
                                                            // %.0f rounds half up to a whole percent, so 12.5
                                                            // shows as "13%".
                                                            edtFMDiscount.setText(String.format("%.0f", StringUtils.getDouble(fmAccessoryDO.percentage)) + "%");
                                                        }
                                                        // The MRP is shown rounded to whole units, and the
                                                        // FM total with two decimals from the line's
                                                        // discountPrice.
                                                        edtFMAmount.setText(String.format("%.0f", StringUtils.getDouble(fmAccessoryDO.mrp)));
                                                        txtFMTotalAmount.setText(String.format("%.2f", StringUtils.getDouble(fmAccessoryDO.discountPrice)));
                                                    } else {
                                                        edtFMAmount.setText(fmAccessoryDO.mrp);
                                                        edtFMDiscount.setText(fmAccessoryDO.percentage);
                                                        txtFMTotalAmount.setText(fmAccessoryDO.mrp);
                                                    }
                                                } else {
                                                    arrAccFilter.add(arrAccessories.get(i));
                                                }
                                            }
                                        }
                                        // The list is emptied and refilled from arrAccFilter, so
                                        // the same list object ends up holding only non-free,
                                        // non-machinery lines.
                                        arrAccessories.clear();
                                        if(arrAccFilter.size()>0){
                                            for (int i=0;i<arrAccFilter.size();i++){
                                                arrAccessories.add(arrAccFilter.get(i));
                                            }
                                        }

                                        // Acctotal is not reset before this loop; it relies on
                                        // starting at 0 on this first pass.
                                        for (int i = 0; i < arrAccessories.size(); i++) {
                                            if (!arrAccessories.get(i).discountPrice.equalsIgnoreCase("free")) {
                                                Acctotal = Acctotal + StringUtils.getDouble(arrAccessories.get(i).discountPrice);
                                            }
                                        }

                                        // Commas are stripped so a grouped amount such as
                                        // "1,000,000" parses.
                                        String Amount = tvTotalTractorAmount.getText().toString().replace(",", "");

                                        double GrandTotal = 0;
                                        String TotalAmount="0";
                                        // TotalAmount stays "0" unless isMachineryAvailable is
                                        // true, when it takes the FM total. An empty FM total
                                        // falls through to the Amount-only branch below.
                                        if(isMachineryAvailable)
                                             TotalAmount =    txtFMTotalAmount.getText().toString().trim().replace(",", "");

                                        // Example: Acctotal 1500, tractor amount 700000 and FM
                                        // total 20000 give a grand total of 721500.00. Without a
                                        // machinery line, TotalAmount is "0" and adds nothing.
                                        if (!TextUtils.isEmpty(Amount) && !TextUtils.isEmpty(TotalAmount)) {
                                            GrandTotal = Acctotal + StringUtils.getDouble(Amount) +StringUtils.getDouble(TotalAmount);
                                        } else if (!TextUtils.isEmpty(Amount)) {
                                            GrandTotal = Acctotal + StringUtils.getDouble(Amount);
                                        } else if (!TextUtils.isEmpty(TotalAmount)) {
                                            GrandTotal = Acctotal + StringUtils.getDouble(TotalAmount);
                                        } else {
                                            GrandTotal = 0;
                                        }
                                        tvGrandTotal.setText(String.format("%.2f", GrandTotal));
                                    } else {
                                        double GrandTotal = 0;

                                        String Amount = tvTotalTractorAmount.getText().toString().replace(",", "");
                                        if (!TextUtils.isEmpty(Amount)) {
                                            GrandTotal = Double.parseDouble(Amount);
                                        } else {
                                            GrandTotal = 0;
                                        }
                                        tvGrandTotal.setText(String.format("%.2f", GrandTotal));
                                    }
                        }

                        // setData runs with the flag passed in the intent. flag is overwritten
                        // just below, so later code sees "salesterm" whenever a lead exists.
                        if (flag.equalsIgnoreCase("salesterm") || flag.equalsIgnoreCase("salestermgen") || flag.equalsIgnoreCase("SalesTermGenerated")) {
                            setData(flag);
                        }

                        if (leadsDO != null) {
                            flag = "salesterm";
                            etCustomerName.setText(leadsDO.customerName);
                            etMobileNumber.setText(leadsDO.mobileNumber);
                            etAddress.setText(leadsDO.address);
                            // Dates carrying a time part after a space go through
                            // CalendarUtils.dateFormat; plain dates are shown as stored.
                            if (leadsDO.deliveryChallanDate != null) {
                                if (leadsDO.deliveryChallanDate.contains(" "))
                                    tvDeliveryDate.setText(CalendarUtils.dateFormat(leadsDO.deliveryChallanDate));
                                else
                                    tvDeliveryDate.setText(leadsDO.deliveryChallanDate);
                            }
                            // The lead's model, colour and chassis number fill the machinery
                            // header fields.
                            txtFMModel.setText(leadsDO.modelName);
                            txtFMColor.setText(leadsDO.AllotmentTractorColour);
                            txtSrNo.setText(leadsDO.AllotmentTractorChasisNo);
                            // A challan code of "" or "0" leaves the field as setData or the
                            // layout left it.
                            if (!leadsDO.deliveryChallanCode.equalsIgnoreCase("") && !leadsDO.deliveryChallanCode.equalsIgnoreCase("0"))
                                etDeliveryNumber.setText(leadsDO.deliveryChallanCode);
                            if (!leadsDO.deliveryChallanDate.equalsIgnoreCase("")) {
                                // Parses day-month-year text, dropping any time part after a
                                // space. Calendar months count from 0, hence the minus one. The
                                // time of day stays that of Calendar.getInstance().
                                if (!leadsDO.deliveryChallanDate.contains(" ")) {
                                    String[] date = leadsDO.deliveryChallanDate.split("-");
                                    deliveryCalendar = Calendar.getInstance();
                                    deliveryCalendar.set(Calendar.DATE, StringUtils.getInt(date[0]));
                                    deliveryCalendar.set(Calendar.MONTH, StringUtils.getInt(date[1]) - 1);
                                    deliveryCalendar.set(Calendar.YEAR, StringUtils.getInt(date[2]));
                                } else {
                                    String[] date = leadsDO.deliveryChallanDate.split(" ")[0].split("-");
                                    deliveryCalendar = Calendar.getInstance();
                                    deliveryCalendar.set(Calendar.DATE, StringUtils.getInt(date[0]));
                                    deliveryCalendar.set(Calendar.MONTH, StringUtils.getInt(date[1]) - 1);
                                    deliveryCalendar.set(Calendar.YEAR, StringUtils.getInt(date[2]));
                                }

                            }

                            // The adapter is handed this activity, whose UpdateArray recomputes
                            // the totals from an edited list. It is given flag, which is
                            // "salesterm" at this point.
                            arrAccessories = leadsDO.arrAccessoriesDos;
                            if (arrAccessories != null && arrAccessories.size() > 0) {
                                lvInvoiceAccessories.setVisibility(View.VISIBLE);
                                tvNoData.setVisibility(View.GONE);

                                adapter = new GenerateInvoiceAccessoryAdapter(FMInvoiceGenerationActivity.this, arrAccessories, FMInvoiceGenerationActivity.this, flag);
                                lvInvoiceAccessories.setAdapter(adapter);

                            } else {
                                lvInvoiceAccessories.setVisibility(View.GONE);
                                tvNoData.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        }).start();

        // A name consisting of just "." or just a space is cleared at once, so a name cannot start
        // with either. Clearing re-enters this watcher with empty text, which matches neither
        // case, so it does not loop.
        etCustomerName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    if (s.toString().equals("."))
                        etCustomerName.setText(s.toString().replace(".", ""));
                    else if (s.toString().equals(" "))
                        etCustomerName.setText(s.toString().replace(" ", ""));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same rule as the customer name: a lone "." or space is removed as soon as it is typed.
        etFatherName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    if (s.toString().equals("."))
                        etFatherName.setText(s.toString().replace(".", ""));
                    else if (s.toString().equals(" "))
                        etFatherName.setText(s.toString().replace(" ", ""));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        hideloader();

        llBaseMiddle.addView(rlInvGen);
    }


    /**
     * Restores a saved invoice from the lead for the flags that call it. It reads
     * arrModeofSalesDos and arrFinanceSchemesDOs, so it must run after the worker thread in
     * initialize has loaded them. The parameter flag shadows the field, which initialize changes
     * right after this call.
     */
    public void setData(String flag) {
        if (leadsDO != null) {

            etAadhaarNo.setText(leadsDO.aadharNumber);
            etCustomerName.setText(leadsDO.customerName);
            etMobileNumber.setText(leadsDO.mobileNumber);
            etAddress.setText(leadsDO.address);
            etFatherName.setText(leadsDO.fatherName);
            if (leadsDO.deliveryChallanDate != null) {
                if (leadsDO.deliveryChallanDate.contains(" "))
                    tvDeliveryDate.setText(CalendarUtils.dateFormat(leadsDO.deliveryChallanDate));
                else
                    tvDeliveryDate.setText(leadsDO.deliveryChallanDate);
            }
            // The challan code is set as stored here; initialize later sets it again only when it
            // is neither "" nor "0".
            etDeliveryNumber.setText(leadsDO.deliveryChallanCode);
            // Only the date part before a space is shown.
            if(leadsDO.invoiceDate!=null &&  !leadsDO.invoiceDate.equalsIgnoreCase("")) {
                if (leadsDO.invoiceDate.contains(" "))
                    tvInvoiceDate.setText(leadsDO.invoiceDate.split(" ")[0]);
                else
                    tvInvoiceDate.setText(leadsDO.invoiceDate);
            }
            etInvoiceNumber.setText("" + leadsDO.invoiceCode);
            modeofPaymentId = leadsDO.paymentModeId;
            // The mode name is looked up by id through SalesManagerDA, and modeofPaymentId is
            // restored so validations accepts the saved mode without a new pick.
            tvModeofPayment.setText(SalesManagerDA.getName(leadsDO.paymentModeId, "tbl_salestermpaymentmodes"));
            tvFinancialInstLocation.setText(leadsDO.SaleOrderFinanaceLocation);

            // Finds the saved mode in the loaded list. A name containing "Cash" hides and empties
            // the finance rows, including the location just set from the lead. Otherwise the rows
            // appear only when the saved scheme id matches a loaded scheme, which also restores
            // the picker position, financeSchemeId and the institution name.
            for (int i = 0; i < arrModeofSalesDos.size(); i++) {
                if (leadsDO.paymentModeId == (arrModeofSalesDos.get(i).Id)) {

                    if (arrModeofSalesDos.get(i).Name.contains("Cash")) {
                            llFinancialInstitution.setVisibility(View.GONE);
                            llFinancialInstLocation.setVisibility(View.GONE);
                            llSchemeName.setVisibility(View.GONE);
                            // Clearing the scheme position keeps the scheme picker from marking a
                            // row for a cash sale.
                            selectedPosScheme = -1;

                            tvSchemeName.setText("");
                            tvFinancialInstitution.setText("");
                            tvFinancialInstLocation.setText("");
                    }
                    else {
                            for (int j = 0; j < arrFinanceSchemesDOs.size(); j++) {
                                if (leadsDO.SaleOrderFinanaceSchemeId == arrFinanceSchemesDOs.get(j).id) {
                                    llFinancialInstitution.setVisibility(View.VISIBLE);
                                    llFinancialInstLocation.setVisibility(View.VISIBLE);
                                    llSchemeName.setVisibility(View.VISIBLE);

                                    selectedPosScheme = j;
                                    financeSchemesDO = arrFinanceSchemesDOs.get(j);
                                    financeSchemeId = arrFinanceSchemesDOs.get(j).id;
                                    tvSchemeName.setText("" + arrFinanceSchemesDOs.get(j).name);
                                    // The institution name is looked up by the scheme's
                                    // financeInstitutionId through SalesManagerDA.
                                    tvFinancialInstitution.setText(new SalesManagerDA().getFinanceInstitutionName(financeSchemesDO.financeInstitutionId + ""));

                                }
                            }
                        }
                }
            }
            // Tax is restored only for "salestermgen" and "SalesTermGenerated". With a TaxId of 0
            // only the stored tax name is shown and taxId stays 0, so validations still asks for a
            // tax.
            if (flag.equalsIgnoreCase("salestermgen") || flag.equalsIgnoreCase("SalesTermGenerated")) {
                if (leadsDO.TaxId != 0) {
                    String TaxDesc = new SalesManagerDA().getTaxName(leadsDO.TaxId);
                    taxId = leadsDO.TaxId;
                    tvTaxDes.setText(TaxDesc);

                    for (int i = 0; i < arrTaxes.size(); i++) {
                        if (leadsDO.TaxId == arrTaxes.get(i).Id) {
                            selectedTaxPos = i;
                            break;
                        }
                    }

                } else {
                    tvTaxDes.setText(leadsDO.TaxName);
                }

                if (!leadsDO.TaxAmount.equalsIgnoreCase("")) {
                    // The stored tax amount is shown with one decimal.
                    tvTaxAmount.setText(String.format("%.1f", StringUtils.getDouble(leadsDO.TaxAmount)));
                }

                // "salestermgen" keeps the invoice type editable and shows Edit;
                // "SalesTermGenerated" fixes the type to "Invoice", hides Edit and disables the
                // type text. selectedPos becomes 0 only for "Proforma", matching its index in
                // arrInVoiceTypes, and stays -1 for any other type.
                if (!flag.equalsIgnoreCase("SalesTermGenerated")) {
                    tvInvoiceType.setText(leadsDO.invoiceType);

                    selectedPos = -1;
                    if (leadsDO.invoiceType.equalsIgnoreCase("Proforma")) {
                        selectedPos = 0;
                    }

                    tvGenerateInvoice.setVisibility(View.GONE);

                    llBottom.setVisibility(View.VISIBLE);
                    tvEdit.setVisibility(View.VISIBLE);
                } else {
                    tvInvoiceType.setText("Invoice");
                    tvGenerateInvoice.setVisibility(View.GONE);
                    llBottom.setVisibility(View.VISIBLE);
                    tvEdit.setVisibility(View.GONE);
                    tvInvoiceType.setEnabled(false);
                    tvInvoiceType.setClickable(false);
                }
            }
        }
    }

    /**
     * Order matters: index 0 must stay "Proforma" because setData marks it by position, and the
     * save branches compare the shown text with "Proforma" to choose Type "Y".
     */
    public void loadInvoiceTypeData() {
        arrInVoiceTypes.add("Proforma");
        arrInVoiceTypes.add("Invoice");
    }

    /**
     * Dispatches by view id. Most ids open a picker or a dialog. Generate, Edit and Print run
     * validations first and then ask for confirmation, whose Yes comes back to OnButtonYesClick
     * with the dialog's tag.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llBack:
                finish();
                break;

            // Switches the locale to English while the picker is open, then restores the saved
            // language both when a date is set and when the dialog is dismissed. The minimum date
            // is now, so past days cannot be picked.
            case R.id.llDeliveryDate:
                Utilities.getInstance(this).showHideKeyboard(this, false);
                try {

                    changeLocale("en");
                    final Calendar c = Calendar.getInstance();
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);

                    // The same Calendar c supplies the picker's defaults and its minimum date, and
                    // it receives the chosen date.
                    DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            c.set(Calendar.YEAR, year);
                            c.set(Calendar.MONTH, monthOfYear);
                            c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            // Locale.US formats the date as day-month-year with Western digits
                            // whatever the app language.
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                            changeLocale(loadData(StringUtils.getInt(preferences
                                    .getStringFromPreference(Preferences.LANG_SEL_ID, ""))));

                            tvDeliveryDate.setText(sdf.format(c.getTime()));
                        }
                    }, mYear, mMonth, mDay);
                    Date sDate = c.getTime();
                    dpd.getDatePicker().setMinDate(sDate.getTime());
                    dpd.show();
                    dpd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            changeLocale(loadData(StringUtils.getInt(preferences
                                    .getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.llInvoiceDate:
            case R.id.tvInvoiceDate:
                Utilities.getInstance(this).showHideKeyboard(this, false);
                try {

                    // The picker opens on the last accepted invoice date, or on today on first
                    // use.
                    mYear = invoiceCalendar.get(Calendar.YEAR);
                    mMonth = invoiceCalendar.get(Calendar.MONTH);
                    mDay = invoiceCalendar.get(Calendar.DAY_OF_MONTH);
                    changeLocale("en");
                    DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // A date before the delivery day is refused: the field is emptied and
                            // an alert shown, and invoiceCalendar keeps its previous value.
                            if (getBetweenDate(dayOfMonth, monthOfYear, year)) {
                                invoiceCalendar.set(Calendar.YEAR, year);
                                invoiceCalendar.set(Calendar.MONTH, monthOfYear);
                                invoiceCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                mYear = invoiceCalendar.get(Calendar.YEAR);
                                mMonth = invoiceCalendar.get(Calendar.MONTH);
                                mDay = invoiceCalendar.get(Calendar.DAY_OF_MONTH);

                                // Written as day-month-year; this text is what the save branches
                                // send as the invoice date.
                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                tvInvoiceDate.setText(sdf.format(invoiceCalendar.getTime()));
                            } else {
                                tvInvoiceDate.setText("");
                                showCustomDialog(FMInvoiceGenerationActivity.this, getString(R.string.ALERT), getResources().getString(R.string.INVOICE_DATE_VALIDATION), getString(R.string.OK), "", "");

                            }
                        }
                    }, mYear, mMonth, mDay);


                    Date cDate = Calendar.getInstance().getTime();

                    // Allow dates up to one hour ahead of now.
                    dpd.getDatePicker().setMaxDate(cDate.getTime() + (1000 * 60 * 60 * 1));

                    dpd.setTitle("");
                    dpd.show();
                    dpd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            changeLocale(loadData(StringUtils.getInt(preferences
                                    .getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.llInvoiceType:
                Utilities.getInstance(this).showHideKeyboard(this, false);
                if (arrInVoiceTypes != null && arrInVoiceTypes.size() > 0) {
                    showInstModelDialog(arrInVoiceTypes);
                }
                break;

            // ivEdit opens the tractor discount dialog and ivFMEdit the machinery one. Both clear
            // the tax, so a tax must be picked again afterwards.
            case R.id.ivEdit:
                showDiscountDialog();
                break;

            case R.id.ivFMEdit:
                showFMDiscountDialog();
                break;

            // With isEditInvoicePrint false, a successful save ends in the success dialog. The
            // "SalesInvoice" tag selects the branch in OnButtonYesClick.
            case R.id.llGenerateInvoice:
                Utilities.getInstance(this).showHideKeyboard(this, false);
                if (validations()) {
                    isEditInvoicePrint = false;
                    showCustomOverrideDialog(this, getString(R.string.ALERT), "Are you sure you want to generate Sales Invoice?", "Yes", "No", "SalesInvoice", this, this);
                }
                break;

            // Same confirmation flow with the "EditInvoice" tag; a successful save again ends in
            // the success dialog.
            case R.id.tvEdit:
                Utilities.getInstance(this).showHideKeyboard(this, true);

                if (validations()) {
                    isEditInvoicePrint = false;
                    showCustomOverrideDialog(this, getString(R.string.ALERT), "Are you sure you want to save Sales Invoice", "Yes", "No", "EditInvoice", this, this);
                }
                break;

            // isEditInvoicePrint true makes dataRetreived fetch the PDF right after the save
            // succeeds.
            case R.id.tvPrint:
                Utilities.getInstance(this).showHideKeyboard(this, false);
                if (validations()) {
                    isEditInvoicePrint = true;
                    showCustomOverrideDialog(this, getString(R.string.ALERT), "Are you sure you want to save Sales Invoice", "Yes", "No", "EditInvoicePrint", this, this);
                }
                break;

            // Type 1 lists payment modes, type 2 taxes and type 4 schemes; showLanguageDialog
            // treats any type other than 1 or 2 as schemes.
            case R.id.llModeofPayment:
                Utilities.getInstance(this).showHideKeyboard(this, false);
                if (arrModeofSalesDos != null && arrModeofSalesDos.size() > 0) {
                    showLanguageDialog(tvModeofPayment, 1);
                }
                break;

            case R.id.llSchemeName:
                showLanguageDialog(tvSchemeName, 4);
                break;

            case R.id.llTaxDes:
                Utilities.getInstance(this).showHideKeyboard(this, false);
                if (arrTaxes != null && arrTaxes.size() > 0) {
                    showLanguageDialog(tvTaxDes, 2);
                }
                break;
        }

    }

    /**
     * Returns true when the picked date falls on the same calendar day as deliveryCalendar or
     * later. Without a challan date on the lead, deliveryCalendar is null and any date is valid. Both calendars
     * carry a time of day, so the same-day test keeps the delivery day itself valid whatever the
     * times are.
     */
    private boolean getBetweenDate(int dayOfMonth, int monthOfYear, int year) {

        boolean isValid;
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        Date fDate = calendar.getTime();
        if (deliveryCalendar == null)
            return true;
        Date tDate = deliveryCalendar.getTime();

        // Example: with the delivery day at 15:00, a pick on that same day at 09:00 passes the
        // same-day test, while a pick on the day before fails both tests.
        if ((tDate.getYear() == fDate.getYear() && tDate.getMonth() == fDate.getMonth() && tDate.getDate() == fDate.getDate())
                || (tDate.before(fDate)))
            isValid = true;
        else
            isValid = false;

        return isValid;
    }

    /**
     * Checks fields in a fixed order and stops at the first failure, showing its message. Scheme
     * and location are required only when the displayed mode name lacks "Cash", the same test the
     * mode picker uses to hide them. The discount dialogs clear tvTaxAmount but keep taxId, so the
     * tax amount check is what forces a new tax pick after a discount change.
     */
    private boolean validations() {
        if (TextUtils.isEmpty(tvInvoiceDate.getText().toString().trim())) {
            showCustomDialog(this, getString(R.string.ALERT), getResources().getString(R.string.text_selectinvoicedate), getString(R.string.OK), "", "");
            return false;
        } else if (TextUtils.isEmpty(tvDeliveryDate.getText().toString().trim())) {
            showCustomDialog(this, getString(R.string.ALERT), getResources().getString(R.string.text_selectdeldate), getString(R.string.OK), "", "");
            return false;
        } else if (TextUtils.isEmpty(tvInvoiceType.getText().toString().trim())) {
            showCustomDialog(this, getString(R.string.ALERT), getResources().getString(R.string.text_selectinvoicetype), getString(R.string.OK), "", "");
            return false;
        } else if (TextUtils.isEmpty(etCustomerName.getText().toString().trim())) {
            showCustomDialog(this, getString(R.string.ALERT), getResources().getString(R.string.text_entercustname), getString(R.string.OK), "", "");
            return false;
        } else if (TextUtils.isEmpty(etFatherName.getText().toString().trim())) {
            showCustomDialog(this, getString(R.string.ALERT), getResources().getString(R.string.text_enterfathername), getString(R.string.OK), "", "");
            return false;
        } else if (TextUtils.isEmpty(etAddress.getText().toString().trim())) {
            showCustomDialog(this, getString(R.string.ALERT), getResources().getString(R.string.text_enter_customer_address), getString(R.string.OK), "", "");
            return false;
        } else if (modeofPaymentId == 0) {
            showCustomDialog(this, getString(R.string.ALERT), getResources().getString(R.string.text_selectmodeofpayment), getString(R.string.OK), "", "");
            return false;
        }
        else if (!tvModeofPayment.getText().toString().contains("Cash") && TextUtils.isEmpty(tvSchemeName.getText().toString().trim())) {
            showCustomDialog(this, getString(R.string.ALERT), getResources().getString(R.string.text_enter_scheme_name), getString(R.string.OK), "", "");
            return false;
        } else if (!tvModeofPayment.getText().toString().contains("Cash") && TextUtils.isEmpty(tvFinancialInstLocation.getText().toString().trim())) {
            showCustomDialog(this, getString(R.string.ALERT), getResources().getString(R.string.text_enter_scheme_location), getString(R.string.OK), "", "");
            return false;
        } else if (taxId == 0) {
            showCustomDialog(this, getString(R.string.ALERT), getResources().getString(R.string.text_selecttaxdescription), getString(R.string.OK), "", "");
            return false;
        } else if (TextUtils.isEmpty(tvTaxAmount.getText().toString().trim())) {
            showCustomDialog(this, getString(R.string.ALERT), getResources().getString(R.string.text_entertaxamount), getString(R.string.OK), "", "");
            return false;
        }
        return true;
    }

    /**
     * Shows the invoice types with a check on selectedPos. Picking a row stores its position and
     * text; the close button or a touch outside dismisses without change. The transparent
     * ColorDrawable lets the layout's own background show.
     */
    public void showInstModelDialog(final ArrayList<String> arrIdtypes) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.popup_intmodel);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout ll = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lv = (ListView) dialog.findViewById(R.id.lvInstModel);
        TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
        tvDialogTitle.setText(getResources().getString(R.string.text_select_invoice_type));
        IdTypesAdapter adapter = new IdTypesAdapter(this, arrIdtypes, selectedPos);
        lv.setAdapter(adapter);

        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                selectedPos = position;

                tvInvoiceType.setText("" + arrIdtypes.get(position));

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The base class handles the reply first; this switch covers only the save reply and the email
     * reply.
     */
    @Override
    public void dataRetreived(Response response) {
        super.dataRetreived(response);

        switch (response.method) {
            case WS_SAVE_FM_DELIVERY_INVOICE:
                if (!response.isError) {
                    hideloader();
                    // The returned object's Id is the saved invoice's id. It is stored on the lead
                    // so later saves, GetPDF and sendFMInvoiceEmail all refer to this invoice.
                    districtsDO = (DistrictsDO) response.data;
                    if (districtsDO != null) {
                        leadsDO.invoiceId = districtsDO.Id;
                        // After a save the tractor and FM lines are appended to arrAccessories,
                        // and taken off again below, so a later total or save counts them once.
                        arrAccessories.add(tractorAccessoryDO);
                        fmAccessoryDO.IsMachinery=1;
                        arrAccessories.add(fmAccessoryDO);

                        // Recomputes the lead's balance as the new grand total minus what was
                        // already paid. With a positive invoiceAmount, paid is invoiceAmount minus
                        // balance: 700000 and 200000 give 500000 paid, and a grand total of 720000
                        // leaves 220000. Otherwise paid is saleOrderAmount minus balance, and the
                        // balance is left as it is when the order amount is smaller. An empty
                        // balance becomes the whole grand total; an empty order amount leaves the
                        // balance untouched.
                        if (leadsDO.saleOrderAmount != null && !leadsDO.saleOrderAmount.equalsIgnoreCase("")) {
                            if (leadsDO.balanceAmount != null && !leadsDO.balanceAmount.equalsIgnoreCase("")) {
                                if (leadsDO.invoiceAmount != null && !leadsDO.invoiceAmount.equalsIgnoreCase("") && StringUtils.getDouble(leadsDO.invoiceAmount) > 0) {

                                    String BalanceAmount = "" + (StringUtils.getDouble(leadsDO.invoiceAmount) - StringUtils.getDouble(leadsDO.balanceAmount));

                                    leadsDO.balanceAmount = "" + (StringUtils.getDouble(tvGrandTotal.getText().toString().trim()) - StringUtils.getDouble(BalanceAmount));

                                } else if (StringUtils.getDouble(leadsDO.saleOrderAmount) >= StringUtils.getDouble(leadsDO.balanceAmount)) {

                                    String BalanceAmount = "" + (StringUtils.getDouble(leadsDO.saleOrderAmount) - StringUtils.getDouble(leadsDO.balanceAmount));

                                    leadsDO.balanceAmount = "" + (StringUtils.getDouble(tvGrandTotal.getText().toString().trim()) - StringUtils.getDouble(BalanceAmount));
                                }
                            } else {
                                leadsDO.balanceAmount = "" + tvGrandTotal.getText().toString().trim();
                            }
                        }
                        arrAccessories.remove(tractorAccessoryDO);
                        arrAccessories.remove(fmAccessoryDO);

                        // Plain saves show the success dialog; a save from Print fetches the PDF
                        // at once.
                        if (!isEditInvoicePrint) {
                            showSuccessDialog();
                        } else {
                            if (NetworkUtility.isNetworkConnectionAvailable(this)) {
                                // From API 11 on, executeOnExecutor with THREAD_POOL_EXECUTOR lets
                                // the task run alongside other AsyncTasks instead of waiting in
                                // the serial queue.
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
                                    new GetPDF().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                                else
                                    new GetPDF().execute(new Void[0]);
                            } else
                                showNoInternetDialog();
                        }
                    } else {
                        hideloader();
                        // The failure message arrives as the reply's data and is shown as is.
                        String strMessage = (String) response.data;
                        showCustomDialog(FMInvoiceGenerationActivity.this, getString(R.string.ALERT), strMessage, getString(R.string.OK), "", "");
                    }
                } else {
                    hideloader();
                    String strMessage = (String) response.data;
                    showCustomDialog(FMInvoiceGenerationActivity.this, getString(R.string.ALERT), strMessage, getString(R.string.OK), "", "");
                }
                break;

            case WS_SEND_FM_INVOICE_PDF_EMAIL:
                if (!response.isError) {

                        // printEmail is cleared for an email-only send, so only email and PDF
                        // together follow a successful email with downloading the PDF.
                        if(printEmail){

                    // pdfUrl was set by GetPDF before the print dialog opened. The file name is
                    // the last segment after "/", so a URL ending in "/abc.pdf" gives "abc.pdf".
                    download_file_url = leadsDO.pdfUrl;

                    String[] bits = download_file_url.split("/");
                    filename = bits[bits.length - 1];

                    if (NetworkUtility.isNetworkConnectionAvailable(this)) {
                        new DownloadFile().execute(download_file_url, filename.trim());
                    } else {
                        showNoInternetDialog();
                    }
                } else {
                            hideloader();

                    // The field flag is "salesterm" whenever a lead was passed in, so that case
                    // uses the "email" tag; other flags use "invoivepdf". The loader is hidden
                    // before either dialog.
                    if(flag.equalsIgnoreCase("salesterm"))
                        showCustomDialog(this, getResources().getString(R.string.text_Alert), "Invoice sent to Dealer", getResources().getString(R.string.text_Ok), "", "email");
                    else
                            showCustomDialog(this, getString(R.string.ALERT), "Invoice sent to Dealer", getString(R.string.OK), "", "invoivepdf");

                    }
                } else {
                    hideloader();
                    String message = (String) response.data;
                    // A failed email shows the server's message with the "invoivepdf" tag.
                    showCustomDialog(this, getString(R.string.ALERT), message, getString(R.string.OK), "", "invoivepdf");
                }
                break;
        }
    }

    /**
     * Not cancellable, so the user must choose. Close returns to FMInvoiceActivity with
     * FLAG_ACTIVITY_CLEAR_TOP and finishes this screen; Print fetches the PDF for the invoice just
     * saved, using the invoiceId stored in dataRetreived.
     */
    public void showSuccessDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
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

        tvTitle.setText("");
        tvDesc.setText("Your Invoice has been successfully generated.");

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Intent intent = new Intent(FMInvoiceGenerationActivity.this, FMInvoiceActivity.class);
                finish();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        tvPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (NetworkUtility.isNetworkConnectionAvailable(FMInvoiceGenerationActivity.this)) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
                        new GetPDF().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                    else
                        new GetPDF().execute(new Void[0]);
                } else
                    showNoInternetDialog();
            }
        });

        dialog.show();

    }

    /**
     * One list dialog serves three pickers. Payment modes are marked by comparing each name with
     * the target TextView's current text; taxes and schemes are marked by stored position. Any
     * pick closes the dialog.
     */
    public void showLanguageDialog(final TextView tvTextView, final int type) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.popup_language);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout ll = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lv = (ListView) dialog.findViewById(R.id.lvLanguage);
        TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);

        if (type == 1) {
            tvDialogTitle.setText(getResources().getString(R.string.text_select_mode_of_payment));
            DialogAdapter adapter = new DialogAdapter(this, arrModeofSalesDos, tvTextView);
            lv.setAdapter(adapter);
        } else if (type == 2) {
            tvDialogTitle.setText(getResources().getString(R.string.text_select_tax_description));
            FinanceAdapter adapter = new FinanceAdapter(this, arrTaxes, selectedTaxPos);
            lv.setAdapter(adapter);

        } else {
            tvDialogTitle.setText(getResources().getString(R.string.text_select_scheme_name));
            FinanceSchemeAdapter adapter = new FinanceSchemeAdapter(this, arrFinanceSchemesDOs, selectedPosScheme);
            lv.setAdapter(adapter);
        }

        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view2, int position,
                                    long id) {

                if (type == 1) {
                    // Choosing any mode resets financeSchemeId to 0. A "Cash" mode also hides and
                    // empties the scheme, institution and location; other modes show those rows
                    // for the user to fill in.
                    modeofPaymentId = arrModeofSalesDos.get(position).Id;
                    tvTextView.setText("" + arrModeofSalesDos.get(position).Name);

                    if (arrModeofSalesDos.get(position).Name.contains("Cash")) {
                            llFinancialInstitution.setVisibility(View.GONE);
                            llFinancialInstLocation.setVisibility(View.GONE);
                            llSchemeName.setVisibility(View.GONE);

                            tvSchemeName.setText("");
                            tvFinancialInstitution.setText("");
                            tvFinancialInstLocation.setText("");
                            financeSchemeId = 0;

                        }
                    else {
                        financeSchemeId = 0;
                        llFinancialInstitution.setVisibility(View.VISIBLE);
                        llFinancialInstLocation.setVisibility(View.VISIBLE);
                        llSchemeName.setVisibility(View.VISIBLE);
                    }
                } else if (type == 2) {
                    // Stores the tax and rebuilds the tractor total and tax amount, then the grand
                    // total. pa_type supplies the numeric rate, and pa_value the text shown in the
                    // field.
                    selectedTaxPos = position;
                    taxId = arrTaxes.get(position).Id;
                    tvTextView.setText("" + arrTaxes.get(position).pa_value);

                    // The tax is taken out of the entered tractor amount: 118000 at rate 18 gives
                    // 100 / 118 times 118000 = 100000. Because the start is etTractorAmount rather
                    // than the displayed total, picking a tax again does not stack tax on tax.
                    sellingPrice = 100 / (StringUtils.getDouble(arrTaxes.get(position).pa_type) + 100) * StringUtils.getDouble(etTractorAmount.getText().toString());

                        // The "%" sign is stripped before parsing, so a stored cash value such as
                        // "5000.00" is read as an amount. Example for the cash branch:
                        // sellingPrice 100000 less 5000 gives Net 95000, GST at 18% of 17100, and
                        // a tractor total of 112100.00.
                        String discount = etTractorDiscount.getText().toString();

                        if (discount.contains("%"))
                            discount = discount.replace("%", "");

                        double Net;
                        double GST;
                        // Only a tractor discount shown with "%" takes this branch; any other is
                        // treated as a currency amount. With sellingPrice
                        // 100000 and a 10% discount: LESS is 10000, Net is 90000, GST at 18% is
                        // 16200, and the tractor total is 106200.00.
                        if (etTractorDiscount.getText().toString().contains("%")) {


                            double LESS = sellingPrice * (StringUtils.getDouble(discount) / 100);
                            Net = sellingPrice - LESS;
                            GST = ((StringUtils.getDouble(arrTaxes.get(position).pa_type) / 100) * (Net));

                            double Price = Net + GST;

                            tvTotalTractorAmount.setText(String.format("%.2f", Price));
                            tvTaxAmount.setText(String.format("%.2f", GST));
                        } else {

                            Net = sellingPrice - StringUtils.getDouble(discount);
                            GST = ((StringUtils.getDouble(arrTaxes.get(position).pa_type) / 100) * (Net));

                            double Price = Net + GST;

                            tvTotalTractorAmount.setText(String.format("%.2f", Price));
                            tvTaxAmount.setText(String.format("%.2f", GST));
                        }



                    // Acctotal is rebuilt from 0, skipping empty and "free" prices.
                    Acctotal = 0.0;
                    for (int i = 0; i < arrAccessories.size(); i++) {

                        if (!arrAccessories.get(i).discountPrice.equalsIgnoreCase("") && !arrAccessories.get(i).discountPrice.equalsIgnoreCase("free")) {
                            Acctotal = Acctotal + StringUtils.getDouble(arrAccessories.get(i).discountPrice);
                        }
                    }

                    // Example: Net 95000 plus GST 17100, accessories 1500 and an FM total of 20000
                    // give 133600.00. Without a machinery line the FM part is "0".
                    String Amount = "" + (GST + Net + Acctotal);
                    String TotalAmount="0";
                    if(isMachineryAvailable)
                         TotalAmount=   txtFMTotalAmount.getText().toString().trim().replace(",","");

                    double GrandTotal = Double.parseDouble(Amount) + Double.parseDouble(TotalAmount);
                    tvGrandTotal.setText(String.format("%.2f", GrandTotal));
                } else {
                    // The institution name is looked up by the scheme's financeInstitutionId
                    // through SalesManagerDA.
                    selectedPosScheme = position;
                    financeSchemesDO = arrFinanceSchemesDOs.get(position);
                    financeSchemeId = arrFinanceSchemesDOs.get(position).id;
                    tvTextView.setText("" + arrFinanceSchemesDOs.get(position).name);
                    tvFinancialInstitution.setText(new SalesManagerDA().getFinanceInstitutionName(financeSchemesDO.financeInstitutionId + ""));
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Receives an edited accessory list. It is copied, a new adapter is bound to the copy with the
     * current flag, and Acctotal and the grand total are recomputed, while the tax amount and
     * tractor total keep their values. Example: Acctotal 2000, tractor total 106200 and FM total
     * 20000 give 128200.00.
     */
    @Override
    public void UpdateArray(ArrayList<AccessoriesDo> arrAccDOs) {
        arrAccessories = new ArrayList<>();
        arrAccessories.addAll(arrAccDOs);
        Acctotal = 0.0;
        adapter = new GenerateInvoiceAccessoryAdapter(FMInvoiceGenerationActivity.this, arrAccessories, this, flag);
        lvInvoiceAccessories.setAdapter(adapter);

        if (arrAccessories != null && arrAccessories.size() > 0) {
            for (int i = 0; i < arrAccessories.size(); i++) {
                if (!arrAccessories.get(i).discountPrice.equalsIgnoreCase("") && !arrAccessories.get(i).discountPrice.equalsIgnoreCase("free")) {
                    Acctotal = Acctotal + StringUtils.getDouble(arrAccessories.get(i).discountPrice);
                }
            }
            String TractorAmount = tvTotalTractorAmount.getText().toString();
            String TotalAmount="0";
            if(isMachineryAvailable)
                TotalAmount= txtFMTotalAmount.getText().toString().trim().replace(",","");

            double GRAND_TOTAL = (Acctotal + StringUtils.getDouble(TractorAmount) + StringUtils.getDouble(TotalAmount));

            tvGrandTotal.setText(String.format("%.2f", GRAND_TOTAL));
        } else {
            // With no lines left, the grand total is the tractor total plus the FM total, or plus
            // "0" without machinery.
            String TractorAmount = tvTotalTractorAmount.getText().toString().replace(",","");
            String TotalAmount="0";
            if(isMachineryAvailable)
                TotalAmount= txtFMTotalAmount.getText().toString().trim().replace(",","");

            double GrandTotal = Double.parseDouble(TractorAmount) +  Double.parseDouble(TotalAmount);

            tvGrandTotal.setText(String.format("%.2f", GrandTotal));
        }
    }

    /**
     * The parameter is the confirmation tag, not the flag field. The three branches build the
     * tractor line the same way and call SaveFMInvoice with the same arguments. They differ in the
     * name a first-created tractor line gets and in when the no-internet dialog appears. A true
     * return shows the loader, and the reply arrives in dataRetreived.
     */
    @Override
    public void OnButtonYesClick(String flag) {
        if (flag.equalsIgnoreCase("SalesInvoice")) {
            if (NetworkUtility.isNetworkConnectionAvailable(this)) {

                // The tractor line is created on the first save only, so its name and tool id stay
                // fixed for later saves. accessoryToolId is the material id SalesManagerDA returns
                // for the lead's model, converted with StringUtils.getInt.
                if (tractorAccessoryDO == null) {
                    tractorAccessoryDO = new AccessoriesDo();
                    tractorAccessoryDO.accessoryName = leadsDO.modelName;
                    tractorAccessoryDO.accessoryToolId = StringUtils.getInt(new SalesManagerDA().getFMMaterialId(leadsDO.model));
                }

                tractorAccessoryDO.ModelId = leadsDO.model;
                tractorAccessoryDO.qty = "1";
                // mrp is the entered tractor amount, and netAmount the displayed tractor total
                // after discount and tax. discountPrice is netAmount with two decimals, so
                // "106200" becomes "106200.00".
                tractorAccessoryDO.mrp = etTractorAmount.getText().toString();
                tractorAccessoryDO.netAmount = tvTotalTractorAmount.getText().toString();
                tractorAccessoryDO.discountMode = tractorDiscountMode;

                // The "%" sign is stripped, so percentage holds a bare number in either mode and
                // discountMode tells the two apart.
                if (etTractorDiscount.getText().toString().contains("%")) {
                    tractorAccessoryDO.percentage = etTractorDiscount.getText().toString().replace("%", "");
                } else {
                    tractorAccessoryDO.percentage = etTractorDiscount.getText().toString();
                }

                // "Y" marks a Proforma invoice and "N" any other type.
                String Type = "N";
                if (tvInvoiceType.getText().toString().equalsIgnoreCase("Proforma"))
                    Type = "Y";

                tractorAccessoryDO.discountPrice = String.format("%.2f", StringUtils.getDouble(tractorAccessoryDO.netAmount));

                // Keeps the FM argument non-null when the lead had no machinery line;
                // isMachineryAvailable travels as the last argument.
                if(fmAccessoryDO==null){
                    fmAccessoryDO=new AccessoriesDo();
                }
                // Sends the lead's ids and location, the entered customer and payment details, the
                // dealer, company and user ids from preferences, the current totals, the accessory
                // list and both special lines.
                if (commonBL.SaveFMInvoice("" + leadsDO.deliveryChallanId, npccId + "", leadsDO.allotmentId + "",
                        leadsDO.saleOrderId + "", leadsDO.invoiceId + "", modeofPaymentId + "", taxId + "", tvTaxAmount.getText().toString().trim(),
                        tvGrandTotal.getText().toString().trim(), Type, etCustomerName.getText().toString(), etFatherName.getText().toString(),
                        etAddress.getText().toString(), tvModeofPayment.getText().toString(), financeSchemeId, tvFinancialInstLocation.getText().toString(),
                        leadsDO.villageId, leadsDO.districtId, leadsDO.tehsilId,
                        leadsDO.pincode, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0),
                        arrAccessories, tractorAccessoryDO, fmAccessoryDO, tvInvoiceDate.getText().toString(), isMachineryAvailable))
                    showloader(getString(R.string.LOADER_MSG_SAVING_INVOICE));
                else
                    showNoInternetDialog();
            }
        } else if (flag.equalsIgnoreCase("EditInvoice")) {
            if (NetworkUtility.isNetworkConnectionAvailable(this)) {

                // Unlike the other branches, a tractor line first created here takes the model
                // value as its name.
                if (tractorAccessoryDO == null) {
                    tractorAccessoryDO = new AccessoriesDo();
                    tractorAccessoryDO.accessoryName = leadsDO.model;
                    tractorAccessoryDO.accessoryToolId = StringUtils.getInt(new SalesManagerDA().getFMMaterialId(leadsDO.model));
                }

                tractorAccessoryDO.ModelId = leadsDO.model;
                tractorAccessoryDO.qty = "1";
                tractorAccessoryDO.mrp = etTractorAmount.getText().toString();
                tractorAccessoryDO.netAmount = tvTotalTractorAmount.getText().toString();
                tractorAccessoryDO.discountMode = tractorDiscountMode;

                if (etTractorDiscount.getText().toString().contains("%"))
                    tractorAccessoryDO.percentage = etTractorDiscount.getText().toString().replace("%", "");
                else
                    tractorAccessoryDO.percentage = etTractorDiscount.getText().toString();

                String Type = "N";
                if (tvInvoiceType.getText().toString().equalsIgnoreCase("Proforma"))
                    Type = "Y";

                tractorAccessoryDO.discountPrice = String.format("%.2f", StringUtils.getDouble(tractorAccessoryDO.netAmount));

                if(fmAccessoryDO==null){
                    fmAccessoryDO=new AccessoriesDo();
                }
                // In this branch a false return from SaveFMInvoice shows nothing; the no-internet
                // dialog appears only when the network check fails.
                if (commonBL.SaveFMInvoice("" + leadsDO.deliveryChallanId, npccId + "", leadsDO.allotmentId + "",
                        leadsDO.saleOrderId + "", leadsDO.invoiceId + "", modeofPaymentId + "", taxId + "", tvTaxAmount.getText().toString().trim(),
                        tvGrandTotal.getText().toString().trim(), Type, etCustomerName.getText().toString(), etFatherName.getText().toString(),
                        etAddress.getText().toString(), tvModeofPayment.getText().toString(), financeSchemeId, tvFinancialInstLocation.getText().toString(),
                        leadsDO.villageId, leadsDO.districtId, leadsDO.tehsilId,
                        leadsDO.pincode, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0),
                        arrAccessories, tractorAccessoryDO, fmAccessoryDO, tvInvoiceDate.getText().toString(), isMachineryAvailable))
                    showloader(getString(R.string.LOADER_MSG_SAVING_INVOICE));

            } else
                showNoInternetDialog();
        } else if (flag.equalsIgnoreCase("EditInvoicePrint")) {
            // Same save as EditInvoice; only isEditInvoicePrint, set true by the Print click,
            // changes what follows the reply.
            if (NetworkUtility.isNetworkConnectionAvailable(this)) {

                if (tractorAccessoryDO == null) {
                    tractorAccessoryDO = new AccessoriesDo();
                    tractorAccessoryDO.accessoryName = leadsDO.modelName;
                    tractorAccessoryDO.accessoryToolId = StringUtils.getInt(new SalesManagerDA().getFMMaterialId(leadsDO.model));
                }

                tractorAccessoryDO.ModelId = leadsDO.model;
                tractorAccessoryDO.qty = "1";
                tractorAccessoryDO.mrp = etTractorAmount.getText().toString();
                tractorAccessoryDO.netAmount = tvTotalTractorAmount.getText().toString();
                tractorAccessoryDO.discountMode = tractorDiscountMode;

                if (etTractorDiscount.getText().toString().contains("%"))
                    tractorAccessoryDO.percentage = etTractorDiscount.getText().toString().replace("%", "");
                else
                    tractorAccessoryDO.percentage = etTractorDiscount.getText().toString();

                String Type = "N";
                if (tvInvoiceType.getText().toString().equalsIgnoreCase("Proforma"))
                    Type = "Y";

                tractorAccessoryDO.discountPrice = String.format("%.2f", StringUtils.getDouble(tractorAccessoryDO.netAmount));

                if(fmAccessoryDO==null){
                    fmAccessoryDO=new AccessoriesDo();
                }
                if (commonBL.SaveFMInvoice("" + leadsDO.deliveryChallanId, npccId + "", leadsDO.allotmentId + "",
                        leadsDO.saleOrderId + "", leadsDO.invoiceId + "", modeofPaymentId + "", taxId + "", tvTaxAmount.getText().toString().trim(),
                        tvGrandTotal.getText().toString().trim(), Type, etCustomerName.getText().toString(), etFatherName.getText().toString(),
                        etAddress.getText().toString(), tvModeofPayment.getText().toString(), financeSchemeId, tvFinancialInstLocation.getText().toString(),
                        leadsDO.villageId, leadsDO.districtId, leadsDO.tehsilId,
                        leadsDO.pincode, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0),
                        arrAccessories, tractorAccessoryDO, fmAccessoryDO, tvInvoiceDate.getText().toString(), isMachineryAvailable))
                    showloader(getString(R.string.LOADER_MSG_SAVING_INVOICE));

            } else
                showNoInternetDialog();
        }
    }

    /**
     * Nothing to do when the user answers No.
     */
    @Override
    public void OnButtonNoClick(String flag) {

    }

    /**
     * Edits the tractor's MRP and discount through the shared scratch object. On open the mode
     * follows whether etTractorDiscount shows "%". discountPrice starts as MRP minus the tractor
     * total, which is the current discount: MRP 100000 and total 90000 give 10000, and the dialog
     * total shows 90000.00.
     */
    public void showDiscountDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.popup_discount);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout llPercentage = (LinearLayout) dialog.findViewById(R.id.llPercentage);
        LinearLayout llAmount = (LinearLayout) dialog.findViewById(R.id.llAmount);
        LinearLayout llRemoveAccessory = (LinearLayout) dialog.findViewById(R.id.llRemoveAccessory);
        TextView tvPercentage = (TextView) dialog.findViewById(R.id.tvPercentage);
        TextView tvDiscountedPrice = (TextView) dialog.findViewById(R.id.tvDiscountedPrice);
        final EditText etDiscount = (EditText) dialog.findViewById(R.id.etDiscount);
        final TextView tvTotalAmount = (TextView) dialog.findViewById(R.id.tvTotalAmount);
        final EditText etQty = (EditText) dialog.findViewById(R.id.etQty);
        final EditText etMrp = (EditText) dialog.findViewById(R.id.etMrp);
        final ImageView ivPercentage = (ImageView) dialog.findViewById(R.id.ivPercentage);
        final ImageView ivAmount = (ImageView) dialog.findViewById(R.id.ivAmount);
        final ImageView ivRemove = (ImageView) dialog.findViewById(R.id.ivRemove);
        TextView tvDone = (TextView) dialog.findViewById(R.id.tvDone);

        llRemoveAccessory.setVisibility(View.GONE);

        // Carries the last saved tractor mode into the scratch object; Done or a mode switch
        // overwrites it.
        if (tractorAccessoryDO != null) {
            accessoriesDo.discountMode = tractorAccessoryDO.discountMode;
        }

        if (etTractorDiscount.getText().toString().contains("%")) {
            Checked = "percentage";
            ivPercentage.setImageResource(R.mipmap.ic_radio_button_on);
            ivAmount.setImageResource(R.mipmap.ic_radio_button_off);
            accessoriesDo.percentage = etTractorDiscount.getText().toString().replace("%", "");
        } else {
            Checked = "amount";
            ivPercentage.setImageResource(R.mipmap.ic_radio_button_off);
            ivAmount.setImageResource(R.mipmap.ic_radio_button_on);
            accessoriesDo.percentage = etTractorDiscount.getText().toString();
        }

        accessoriesDo.mrp = etTractorAmount.getText().toString();
        accessoriesDo.qty = "1";
        accessoriesDo.discountPrice = String.format("%.2f", StringUtils.getDouble(accessoriesDo.mrp) - StringUtils.getDouble(tvTotalTractorAmount.getText().toString()));

        // A positive discount is put in the field with the cursor at its end; zero or empty only
        // sets the hint.
        if (!accessoriesDo.percentage.equalsIgnoreCase("")) {
            if (StringUtils.getDouble(accessoriesDo.percentage) > 0) {
                etDiscount.setText(accessoriesDo.percentage);
                etDiscount.setSelection(etDiscount.getText().length());
            } else
                etDiscount.setHint(accessoriesDo.percentage);
        } else
            etDiscount.setHint(accessoriesDo.percentage);

        etMrp.setText(accessoriesDo.mrp);
        etMrp.setSelection(etMrp.getText().length());
        etQty.setText(accessoriesDo.qty);
        etQty.setSelection(etQty.getText().length());
        // Quantity stays 1 because the field is disabled, though the totals still multiply by it.
        etQty.setEnabled(false);
        tvDiscountedPrice.setText(accessoriesDo.discountPrice);
        tvTotalAmount.setText(String.format("%.2f", StringUtils.getDouble(accessoriesDo.mrp) - StringUtils.getDouble(accessoriesDo.discountPrice)));

        // Done needs an MRP. It copies the dialog into the scratch object, where discountPrice now
        // takes the dialog total, the net price, rather than the discount amount.
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!etMrp.getText().toString().equalsIgnoreCase("")) {
                    accessoriesDo.qty = etQty.getText().toString();
                    accessoriesDo.mrp = etMrp.getText().toString();
                    accessoriesDo.percentage = etDiscount.getText().toString();
                    accessoriesDo.discountPrice = tvTotalAmount.getText().toString();

                    if (Checked.equalsIgnoreCase("amount")) {
                        accessoriesDo.discountMode = "Cash";
                        // A cash discount is shown with two decimals, so "5000" becomes "5000.00".
                        // Without "%" the field reads as amount mode the next time this dialog
                        // opens and when the tax picker parses it; in percentage mode the parsed
                        // number gets "%", so "10" becomes "10.0%".
                        etTractorDiscount.setText(String.format("%.2f", StringUtils.getDouble(accessoriesDo.percentage)));
                    } else {
                        accessoriesDo.discountMode = "Percentage";
                        if (accessoriesDo.percentage != null && !accessoriesDo.percentage.equalsIgnoreCase("")) {
                            etTractorDiscount.setText(StringUtils.getDouble(accessoriesDo.percentage) + "%");
                        } else {
                            etTractorDiscount.setText("0%");
                        }
                    }

                    // The new mode, MRP and net total become the tractor's, then the grand total
                    // is rebuilt from them.
                    tractorDiscountMode = accessoriesDo.discountMode;
                    etTractorAmount.setText("" + accessoriesDo.mrp);
                    tvTotalTractorAmount.setText(String.format("%.2f", StringUtils.getDouble(accessoriesDo.discountPrice)));

                    Acctotal = 0.0;
                    for (int i = 0; i < arrAccessories.size(); i++) {
                        if (!arrAccessories.get(i).discountPrice.equalsIgnoreCase("") && !arrAccessories.get(i).discountPrice.equalsIgnoreCase("free")) {
                            Acctotal = Acctotal + StringUtils.getDouble(arrAccessories.get(i).discountPrice);
                        }
                    }

                    // Example: dialog total 95000, Acctotal 1500 and FM total 20000 give a grand
                    // total of 116500.00.
                    String Amount = StringUtils.getDouble(accessoriesDo.discountPrice) + Acctotal + "";
                    double GrandTotal = 0;
                    String TotalAmount="0";
                    if(isMachineryAvailable)
                         TotalAmount=    txtFMTotalAmount.getText().toString().trim().replace(",","");

                    // Amount is built by concatenation and is never empty. TotalAmount is empty
                    // only when a machinery line exists but its total text is blank, and then the
                    // Amount-only branch applies.
                    if (!TextUtils.isEmpty(Amount) && !TextUtils.isEmpty(TotalAmount)) {
                        GrandTotal = Double.parseDouble(Amount) + Double.parseDouble(TotalAmount);
                    } else if (!TextUtils.isEmpty(Amount)) {
                        GrandTotal = Double.parseDouble(Amount);
                    } else if (!TextUtils.isEmpty(TotalAmount)) {
                        GrandTotal = Double.parseDouble(TotalAmount);
                    } else {
                        GrandTotal = 0;
                    }

                    tvGrandTotal.setText(String.format("%.2f", GrandTotal));

                    // The tax is cleared because the new tractor total carries none. taxId is
                    // kept, so validations stops at the empty tax amount until a tax is picked
                    // again, which recomputes the tractor total with tax.
                    tvTaxDes.setText("");
                    tvTaxAmount.setText("");
                    selectedTaxPos = -1;

                    dialog.dismiss();
                } else {
                    showCustomDialog(FMInvoiceGenerationActivity.this, getString(R.string.ALERT), "MRP can't be empty", getString(R.string.OK), "", "");
                }
            }
        });

        // Switching the discount mode clears the discount and resets the total to the MRP at open,
        // formatted with two decimals unless it is empty or "Free". The lowercase mode names set
        // here are replaced by Done.
        llPercentage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Checked = "percentage";
                ivPercentage.setImageResource(R.mipmap.ic_radio_button_on);
                ivAmount.setImageResource(R.mipmap.ic_radio_button_off);
                accessoriesDo.discountMode = "percentage";
                etDiscount.setText("");

                if (!accessoriesDo.mrp.equalsIgnoreCase("") && !accessoriesDo.mrp.equalsIgnoreCase("Free")) {
                    etMrp.setText(String.format("%.2f", StringUtils.getDouble(accessoriesDo.mrp)));
                    tvTotalAmount.setText(String.format("%.2f", StringUtils.getDouble(accessoriesDo.mrp)));
                } else {
                    etMrp.setText(accessoriesDo.mrp);
                    tvTotalAmount.setText(accessoriesDo.mrp);
                }
                tvDiscountedPrice.setText("0");
            }
        });
        llAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Checked = "amount";
                ivPercentage.setImageResource(R.mipmap.ic_radio_button_off);
                ivAmount.setImageResource(R.mipmap.ic_radio_button_on);
                accessoriesDo.discountMode = "cash";
                etDiscount.setText("");

                if (!accessoriesDo.mrp.equalsIgnoreCase("") && !accessoriesDo.mrp.equalsIgnoreCase("Free")) {
                    etMrp.setText(String.format("%.2f", StringUtils.getDouble(accessoriesDo.mrp)));
                    tvTotalAmount.setText(String.format("%.2f", StringUtils.getDouble(accessoriesDo.mrp)));
                } else {
                    etMrp.setText(accessoriesDo.mrp);
                    tvTotalAmount.setText(accessoriesDo.mrp);
                }
                tvDiscountedPrice.setText("0");
            }
        });

        // String.matches needs the whole text to match, so only a text of exactly "0" is cleared.
        etMrp.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (etMrp.getText().toString().matches("^0")) {
                    etMrp.setText("");
                } else {
                    // Any other MRP change clears the discount and sets the total to MRP times
                    // quantity: 120000 times 1 gives 120000.00. An emptied MRP shows 0.
                    if (!s.toString().equalsIgnoreCase("") && !etQty.getText().toString().equalsIgnoreCase("")) {
                        etDiscount.setText("");
                        tvDiscountedPrice.setText("0");
                        tvTotalAmount.setText(String.format("%.2f", StringUtils.getDouble(s.toString()) * StringUtils.getDouble(etQty.getText().toString())));
                    } else {
                        tvDiscountedPrice.setText("0");
                        tvTotalAmount.setText("0");
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // On a quantity change, clears the discount and sets the total to quantity times the value
        // in tvDiscountedPrice.
        final TextWatcher textWatcherQty = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!s.toString().equalsIgnoreCase("") && !tvDiscountedPrice.getText().toString().equalsIgnoreCase("")) {
                    etDiscount.setText("");
                    String total = StringUtils.getDouble(s.toString()) * StringUtils.getDouble(tvDiscountedPrice.getText().toString()) + "";
                    tvTotalAmount.setText(total);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        };
        etQty.addTextChangedListener(textWatcherQty);

        // Recomputes on each discount keystroke. In amount mode MRP 100000 and 5000 give 95000.00,
        // and tvDiscountedPrice shows the typed amount. In percentage mode 12.5 on 100000 gives a
        // discount of 12500.00 and a total of 87500.00. Input above the MRP or above 100% resets
        // MRP and total to their values at open and shows an alert.
        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!etQty.getText().toString().equalsIgnoreCase("")) {

                    if (!s.toString().equalsIgnoreCase("")) {

                        if (Checked.equalsIgnoreCase("amount")) {
                            if (!etMrp.getText().toString().equalsIgnoreCase("")) {
                                // A discount equal to the MRP passes and gives a total of 0.00.
                                if (StringUtils.getDouble(etMrp.getText().toString()) >= StringUtils.getDouble(etDiscount.getText().toString())) {
                                    String disPrice = String.format("%.2f", (StringUtils.getDouble(etMrp.getText().toString()) - StringUtils.getDouble(etDiscount.getText().toString())));
                                    tvDiscountedPrice.setText(s.toString());
                                    tvTotalAmount.setText(String.format("%.2f", (StringUtils.getDouble(disPrice)) * StringUtils.getDouble(etQty.getText().toString())));
                                } else {
                                    // Clearing the discount re-enters this watcher with empty
                                    // text, which takes the empty branch and shows the MRP at open
                                    // again.
                                    etDiscount.setText("");
                                    etMrp.setText(accessoriesDo.mrp);
                                    tvDiscountedPrice.setText("0");
                                    tvTotalAmount.setText(accessoriesDo.mrp);
                                    showCustomDialog(FMInvoiceGenerationActivity.this, getString(R.string.ALERT), "Please enter amount less than MRP", getString(R.string.OK), "", "");
                                }
                            } else {
                                etDiscount.setText("");
                                showCustomDialog(FMInvoiceGenerationActivity.this, getString(R.string.ALERT), "Please enter MRP to proceed", getString(R.string.OK), "", "");
                            }
                        } else {
                            // Exactly 100 passes and gives a total of 0.00.
                            double per = StringUtils.getDouble(s.toString());
                            if (per <= 100) {
                                if (!etQty.getText().toString().equalsIgnoreCase("") && !etMrp.getText().toString().equalsIgnoreCase("")) {
                                    String disPrice = String.format("%.2f", (StringUtils.getDouble(etMrp.getText().toString()) - (((StringUtils.getDouble(etMrp.getText().toString()) / 100) * (StringUtils.getDouble(s.toString()))))));
                                    tvDiscountedPrice.setText(String.format("%.2f", ((StringUtils.getDouble(etMrp.getText().toString()) / 100) * (StringUtils.getDouble(s.toString())))));
                                    tvTotalAmount.setText(String.format("%.2f", StringUtils.getDouble(disPrice) * StringUtils.getDouble(etQty.getText().toString())));
                                }
                            } else {
                                etDiscount.setText("");
                                etMrp.setText(accessoriesDo.mrp);
                                tvDiscountedPrice.setText("0");
                                tvTotalAmount.setText(accessoriesDo.mrp);
                                showCustomDialog(FMInvoiceGenerationActivity.this, getString(R.string.ALERT), "Discount cannot exceed more than 100%", getString(R.string.OK), "", "");
                            }
                        }
                    } else {
                        tvDiscountedPrice.setText("0");
                        tvTotalAmount.setText(accessoriesDo.mrp);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        etDiscount.addTextChangedListener(textWatcher);

        dialog.show();
    }

    /**
     * Same layout and keystroke rules as the tractor discount dialog, applied to the FM amount,
     * discount and total. Done also writes MRP, percentage, total and mode back into fmAccessoryDO
     * when one exists, and it leaves tractorDiscountMode untouched.
     */
    public void showFMDiscountDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.popup_discount);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout llPercentage = (LinearLayout) dialog.findViewById(R.id.llPercentage);
        LinearLayout llAmount = (LinearLayout) dialog.findViewById(R.id.llAmount);
        LinearLayout llRemoveAccessory = (LinearLayout) dialog.findViewById(R.id.llRemoveAccessory);
        TextView tvPercentage = (TextView) dialog.findViewById(R.id.tvPercentage);
        TextView tvDiscountedPrice = (TextView) dialog.findViewById(R.id.tvDiscountedPrice);
        final EditText etDiscount = (EditText) dialog.findViewById(R.id.etDiscount);
        final TextView tvTotalAmount = (TextView) dialog.findViewById(R.id.tvTotalAmount);
        final EditText etQty = (EditText) dialog.findViewById(R.id.etQty);
        final EditText etMrp = (EditText) dialog.findViewById(R.id.etMrp);
        final ImageView ivPercentage = (ImageView) dialog.findViewById(R.id.ivPercentage);
        final ImageView ivAmount = (ImageView) dialog.findViewById(R.id.ivAmount);
        final ImageView ivRemove = (ImageView) dialog.findViewById(R.id.ivRemove);
        TextView tvDone = (TextView) dialog.findViewById(R.id.tvDone);

        llRemoveAccessory.setVisibility(View.GONE);

        // Starts from the machinery line's stored mode when one exists; otherwise the scratch
        // object keeps the mode the last dialog left.
        if (fmAccessoryDO != null) {
            accessoriesDo.discountMode = fmAccessoryDO.discountMode;
        }

        // The mode follows the "%" sign in edtFMDiscount, so a discount loaded in cash mode opens
        // in amount mode.
        if (edtFMDiscount.getText().toString().contains("%")) {
            Checked = "percentage";
            ivPercentage.setImageResource(R.mipmap.ic_radio_button_on);
            ivAmount.setImageResource(R.mipmap.ic_radio_button_off);
            accessoriesDo.percentage = edtFMDiscount.getText().toString().replace("%", "");
        } else {
            Checked = "amount";
            ivPercentage.setImageResource(R.mipmap.ic_radio_button_off);
            ivAmount.setImageResource(R.mipmap.ic_radio_button_on);
            accessoriesDo.percentage = edtFMDiscount.getText().toString();
        }

        accessoriesDo.mrp = edtFMAmount.getText().toString();
        accessoriesDo.qty = "1";
        // Example: FM amount 20000 and FM total 18000 give a discount of 2000.00 here, and a
        // dialog total of 18000.00.
        accessoriesDo.discountPrice = String.format("%.2f", StringUtils.getDouble(accessoriesDo.mrp) - StringUtils.getDouble(txtFMTotalAmount.getText().toString()));

        if (!accessoriesDo.percentage.equalsIgnoreCase("")) {
            if (StringUtils.getDouble(accessoriesDo.percentage) > 0) {
                etDiscount.setText(accessoriesDo.percentage);
                etDiscount.setSelection(etDiscount.getText().length());
            } else
                etDiscount.setHint(accessoriesDo.percentage);
        } else
            etDiscount.setHint(accessoriesDo.percentage);

        etMrp.setText(accessoriesDo.mrp);
        etMrp.setSelection(etMrp.getText().length());
        etQty.setText(accessoriesDo.qty);
        etQty.setSelection(etQty.getText().length());
        etQty.setEnabled(false);
        tvDiscountedPrice.setText(accessoriesDo.discountPrice);
        tvTotalAmount.setText(String.format("%.2f", StringUtils.getDouble(accessoriesDo.mrp) - StringUtils.getDouble(accessoriesDo.discountPrice)));

        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!etMrp.getText().toString().equalsIgnoreCase("")) {
                    accessoriesDo.qty = etQty.getText().toString();
                    accessoriesDo.mrp = etMrp.getText().toString();
                    accessoriesDo.percentage = etDiscount.getText().toString();
                    accessoriesDo.discountPrice = tvTotalAmount.getText().toString();

                    if (Checked.equalsIgnoreCase("amount")) {
                        accessoriesDo.discountMode = "Cash";
                        edtFMDiscount.setText(String.format("%.2f", StringUtils.getDouble(accessoriesDo.percentage)));
                    } else {
                        accessoriesDo.discountMode = "Percentage";
                        if (accessoriesDo.percentage != null && !accessoriesDo.percentage.equalsIgnoreCase("")) {
                            // Percentage mode writes the parsed number plus "%", so "10" becomes
                            // "10.0%"; amount mode writes two decimals.
                            edtFMDiscount.setText(StringUtils.getDouble(accessoriesDo.percentage) + "%");
                        } else {
                            edtFMDiscount.setText("0%");
                        }
                    }

                    edtFMAmount.setText("" + accessoriesDo.mrp);
                    txtFMTotalAmount.setText(String.format("%.2f", StringUtils.getDouble(accessoriesDo.discountPrice)));
                    // fmAccessoryDO is the object the save sends, so these assignments carry the
                    // edit into the next request.
                    if (fmAccessoryDO != null) {
                        fmAccessoryDO.mrp = accessoriesDo.mrp;
                        fmAccessoryDO.percentage = accessoriesDo.percentage;
                        fmAccessoryDO.discountPrice = accessoriesDo.discountPrice;
                        fmAccessoryDO.discountMode = accessoriesDo.discountMode;
                    }

                    Acctotal = 0.0;
                    for (int i = 0; i < arrAccessories.size(); i++) {
                        if (!arrAccessories.get(i).discountPrice.equalsIgnoreCase("") && !arrAccessories.get(i).discountPrice.equalsIgnoreCase("free")) {
                            Acctotal = Acctotal + StringUtils.getDouble(arrAccessories.get(i).discountPrice);
                        }
                    }

                    // The tractor total is added here without checking isMachineryAvailable.
                    // Example: FM total 18000, Acctotal 1500 and tractor total 106200 give
                    // 125700.00.
                    String Amount = StringUtils.getDouble(accessoriesDo.discountPrice) + Acctotal + "";
                    String TotalAmount= tvTotalTractorAmount.getText().toString().trim().replace(",","");
                    double GrandTotal = Double.parseDouble(Amount) + Double.parseDouble(TotalAmount);

                    tvGrandTotal.setText(String.format("%.2f", GrandTotal));

                    // Clears the tax as the tractor dialog does, so a tax must be picked again
                    // before saving.
                    tvTaxDes.setText("");
                    tvTaxAmount.setText("");
                    selectedTaxPos = -1;

                    dialog.dismiss();
                } else {
                    showCustomDialog(FMInvoiceGenerationActivity.this, getString(R.string.ALERT), "MRP can't be empty", getString(R.string.OK), "", "");
                }
            }
        });

        llPercentage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Checked = "percentage";
                ivPercentage.setImageResource(R.mipmap.ic_radio_button_on);
                ivAmount.setImageResource(R.mipmap.ic_radio_button_off);
                accessoriesDo.discountMode = "percentage";
                etDiscount.setText("");

                if (!accessoriesDo.mrp.equalsIgnoreCase("") && !accessoriesDo.mrp.equalsIgnoreCase("Free")) {
                    etMrp.setText(String.format("%.2f", StringUtils.getDouble(accessoriesDo.mrp)));
                    tvTotalAmount.setText(String.format("%.2f", StringUtils.getDouble(accessoriesDo.mrp)));
                } else {
                    etMrp.setText(accessoriesDo.mrp);
                    tvTotalAmount.setText(accessoriesDo.mrp);
                }
                tvDiscountedPrice.setText("0");
            }
        });
        llAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Checked = "amount";
                ivPercentage.setImageResource(R.mipmap.ic_radio_button_off);
                ivAmount.setImageResource(R.mipmap.ic_radio_button_on);
                accessoriesDo.discountMode = "cash";
                etDiscount.setText("");

                if (!accessoriesDo.mrp.equalsIgnoreCase("") && !accessoriesDo.mrp.equalsIgnoreCase("Free")) {
                    etMrp.setText(String.format("%.2f", StringUtils.getDouble(accessoriesDo.mrp)));
                    tvTotalAmount.setText(String.format("%.2f", StringUtils.getDouble(accessoriesDo.mrp)));
                } else {
                    etMrp.setText(accessoriesDo.mrp);
                    tvTotalAmount.setText(accessoriesDo.mrp);
                }
                tvDiscountedPrice.setText("0");
            }
        });

        etMrp.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Only a text of exactly "0" is cleared; any other MRP change resets the discount
                // and sets the total to MRP times quantity.
                if (etMrp.getText().toString().matches("^0")) {
                    etMrp.setText("");
                } else {
                    if (!s.toString().equalsIgnoreCase("") && !etQty.getText().toString().equalsIgnoreCase("")) {
                        etDiscount.setText("");
                        tvDiscountedPrice.setText("0");
                        tvTotalAmount.setText(String.format("%.2f", StringUtils.getDouble(s.toString()) * StringUtils.getDouble(etQty.getText().toString())));
                    } else {
                        tvDiscountedPrice.setText("0");
                        tvTotalAmount.setText("0");
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        final TextWatcher textWatcherQty = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!s.toString().equalsIgnoreCase("") && !tvDiscountedPrice.getText().toString().equalsIgnoreCase("")) {
                    etDiscount.setText("");
                    String total = StringUtils.getDouble(s.toString()) * StringUtils.getDouble(tvDiscountedPrice.getText().toString()) + "";
                    tvTotalAmount.setText(total);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        };
        etQty.addTextChangedListener(textWatcherQty);

        // Same per-keystroke rules as the tractor dialog. In percentage mode 10 on an FM amount of
        // 20000 gives a discount of 2000.00 and a total of 18000.00; in amount mode 2500 gives
        // 17500.00.
        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!etQty.getText().toString().equalsIgnoreCase("")) {

                    if (!s.toString().equalsIgnoreCase("")) {

                        if (Checked.equalsIgnoreCase("amount")) {
                            if (!etMrp.getText().toString().equalsIgnoreCase("")) {
                                if (StringUtils.getDouble(etMrp.getText().toString()) >= StringUtils.getDouble(etDiscount.getText().toString())) {
                                    String disPrice = String.format("%.2f", (StringUtils.getDouble(etMrp.getText().toString()) - StringUtils.getDouble(etDiscount.getText().toString())));
                                    tvDiscountedPrice.setText(s.toString());
                                    tvTotalAmount.setText(String.format("%.2f", (StringUtils.getDouble(disPrice)) * StringUtils.getDouble(etQty.getText().toString())));
                                } else {
                                    etDiscount.setText("");
                                    etMrp.setText(accessoriesDo.mrp);
                                    tvDiscountedPrice.setText("0");
                                    tvTotalAmount.setText(accessoriesDo.mrp);
                                    showCustomDialog(FMInvoiceGenerationActivity.this, getString(R.string.ALERT), "Please enter amount less than MRP", getString(R.string.OK), "", "");
                                }
                            } else {
                                etDiscount.setText("");
                                showCustomDialog(FMInvoiceGenerationActivity.this, getString(R.string.ALERT), "Please enter MRP to proceed", getString(R.string.OK), "", "");
                            }
                        } else {
                            double per = StringUtils.getDouble(s.toString());
                            if (per <= 100) {
                                if (!etQty.getText().toString().equalsIgnoreCase("") && !etMrp.getText().toString().equalsIgnoreCase("")) {
                                    String disPrice = String.format("%.2f", (StringUtils.getDouble(etMrp.getText().toString()) - (((StringUtils.getDouble(etMrp.getText().toString()) / 100) * (StringUtils.getDouble(s.toString()))))));
                                    tvDiscountedPrice.setText(String.format("%.2f", ((StringUtils.getDouble(etMrp.getText().toString()) / 100) * (StringUtils.getDouble(s.toString())))));
                                    tvTotalAmount.setText(String.format("%.2f", StringUtils.getDouble(disPrice) * StringUtils.getDouble(etQty.getText().toString())));
                                }
                            } else {
                                etDiscount.setText("");
                                etMrp.setText(accessoriesDo.mrp);
                                tvDiscountedPrice.setText("0");
                                tvTotalAmount.setText(accessoriesDo.mrp);
                                showCustomDialog(FMInvoiceGenerationActivity.this, getString(R.string.ALERT), "Discount cannot exceed more than 100%", getString(R.string.OK), "", "");
                            }
                        }
                    } else {
                        tvDiscountedPrice.setText("0");
                        tvTotalAmount.setText(accessoriesDo.mrp);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        etDiscount.addTextChangedListener(textWatcher);

        dialog.show();
    }


    /**
     * Clears first so a repeat call does not duplicate entries. Position 0 must stay "Send Email"
     * and 1 "Save PDF", because showPrintDialog tests the ticks by index.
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
     * Ticks toggle per row and stay on the passed objects. The dialog cannot be cancelled, and its
     * close button also finishes the activity.
     */
    public void showPrintDialog(final ArrayList<DistrictsDO> arrPrintsDO) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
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

        // The adapter is given the same list whose isSelect flags the row clicks toggle.
        final DistrictsAdapter adapter = new DistrictsAdapter(this, arrPrintsDO);
        lvItemsSearch.setAdapter(adapter);
        tvTitle.setText(getResources().getString(R.string.text_selectprintoptions));
        tvSubmit.setVisibility(View.VISIBLE);

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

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

                // Both ticked: the email goes first with printEmail true, and dataRetreived
                // downloads the PDF once the email succeeds. Email only: printEmail false. The
                // loader appears only when sendFMInvoiceEmail returns true; the dialog closes
                // either way.
                if (arrPrintsDO.get(0).isSelect && arrPrintsDO.get(1).isSelect) {
                    printEmail = true;
                    if (commonBL.sendFMInvoiceEmail("" + leadsDO.invoiceId, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                            preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                        showloader(getString(R.string.LOADER_MSG_SENDING_INVOICE_DEALER));

                    dialog.dismiss();
                } else if (arrPrintsDO.get(0).isSelect) {
                    printEmail = false;
                    if (commonBL.sendFMInvoiceEmail("" + leadsDO.invoiceId, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                            preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                        showloader(getString(R.string.LOADER_MSG_SENDING_INVOICE_DEALER));

                    dialog.dismiss();

                }else if(arrPrintsDO.get(1).isSelect){

                    // PDF only: downloads directly and leaves printEmail unchanged, true unless an
                    // earlier email-only submit cleared it, and that value decides the message
                    // DownloadFile shows.
                    download_file_url = leadsDO.pdfUrl;

                    String[] bits = download_file_url.split("/");
                    filename = bits[bits.length - 1];

                    if (NetworkUtility.isNetworkConnectionAvailable(FMInvoiceGenerationActivity.this)) {
                        new DownloadFile().execute(download_file_url, filename.trim());
                    } else {
                        showNoInternetDialog();
                    }
                    dialog.dismiss();
                }else {
                    // Nothing ticked keeps the dialog open and shows an alert.
                    showCustomDialog(FMInvoiceGenerationActivity.this, getResources().getString(R.string.text_Alert), "Please select atleast one Option", getResources().getString(R.string.text_Ok), "", "");
                }
            }
        });
        dialog.show();
    }

    /**
     * Lists plain strings with a check on the position given at construction. The picker builds a
     * new adapter on each opening, so the mark follows the current selectedPos.
     */
    class IdTypesAdapter extends BaseAdapter {

        private ArrayList<String> arrIdTypes;
        private Context mContext;
        private ViewHolder holder;
        private LayoutInflater inflater;
        private int selectedPos;

        public IdTypesAdapter(Context context, ArrayList<String> arrIdTypes, int selectedPos) {
            this.arrIdTypes = arrIdTypes;
            this.mContext = context;
            this.selectedPos = selectedPos;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arrIdTypes.size();
        }

        @Override
        public Object getItem(int position) {
            return arrIdTypes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class ViewHolder {
            LinearLayout llText;
            TextView tvModelName;
            ImageView ivSelect;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.listitem_instmodel, parent, false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) view.findViewById(R.id.ivSelect);
                holder.tvModelName = (TextView) view.findViewById(R.id.tvModelName);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            try {
                holder.tvModelName.setText(arrIdTypes.get(position));
                // Errors while filling a row are swallowed, which can leave that row partly
                // filled.
                if (selectedPos == position) {
                    holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.check));
                } else {
                    holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.uncheck));
                }
            } catch (Exception e) {
            }

            return view;
        }
    }

    /**
     * Marks rows by name, comparing each name case-insensitively with the target TextView's
     * current text, so the mark follows the last choice without a stored index.
     */
    class DialogAdapter extends BaseAdapter {

        private ArrayList<DistrictsDO> arrDistrictsDOs;
        private Context mContext;
        private ViewHolder holder;
        private LayoutInflater inflater;
        TextView textView;

        public DialogAdapter(Context context, ArrayList<DistrictsDO> arrDistrictsDOs, TextView textView) {
            this.arrDistrictsDOs = arrDistrictsDOs;
            this.mContext = context;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.textView = textView;
        }

        @Override
        public int getCount() {
            return arrDistrictsDOs.size();
        }

        @Override
        public Object getItem(int position) {
            return arrDistrictsDOs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class ViewHolder {
            TextView tvLanguageName;
            ImageView ivSelect;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.listitem_language, parent, false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) view.findViewById(R.id.ivSelect);
                holder.tvLanguageName = (TextView) view.findViewById(R.id.tvLanguageName);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            try {
                if (textView.getText().toString().equalsIgnoreCase(arrDistrictsDOs.get(position).Name))
                    holder.ivSelect.setImageResource(R.mipmap.check);
                else
                    holder.ivSelect.setImageResource(R.mipmap.uncheck);

                holder.tvLanguageName.setText(arrDistrictsDOs.get(position).Name);
            } catch (Exception e) {
            }

            return view;
        }

        /**
         * Swaps in a new list and redraws.
         */
        public void Refresh(ArrayList<DistrictsDO> arrDistrictsDOs) {
            this.arrDistrictsDOs = arrDistrictsDOs;
            notifyDataSetChanged();
        }
    }

    /**
     * Lists taxes by their pa_value text and marks the stored position. Each row is set to
     * unchecked before the mark because rows are recycled.
     */
    class FinanceAdapter extends BaseAdapter {

        private ArrayList<TaxesDO> arrtaxes;
        private Context mContext;
        private ViewHolder holder;
        private int selectedPos;
        private LayoutInflater inflater;

        public FinanceAdapter(Context context, ArrayList<TaxesDO> arrtaxes, int selectedPos) {
            this.arrtaxes = arrtaxes;
            this.mContext = context;
            this.selectedPos = selectedPos;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arrtaxes.size();
        }

        @Override
        public Object getItem(int position) {
            return arrtaxes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class ViewHolder {
            TextView tvLanguageName;
            ImageView ivSelect;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.listitem_language, parent, false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) view.findViewById(R.id.ivSelect);
                holder.tvLanguageName = (TextView) view.findViewById(R.id.tvLanguageName);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            try {
                holder.tvLanguageName.setText(arrtaxes.get(position).pa_value);
                holder.ivSelect.setImageDrawable(getResources().getDrawable(R.mipmap.uncheck));

                if (selectedPos == position) {
                    holder.ivSelect.setImageDrawable(getResources().getDrawable(R.mipmap.check));
                }
            } catch (Exception e) {
            }

            return view;
        }
    }

    /**
     * Lists schemes by name with the stored position marked; the mark is set outside the try and
     * the text inside it.
     */
    class FinanceSchemeAdapter extends BaseAdapter {

        private ArrayList<FinanceSchemesDO> arrDistrictsDOs;
        private Context mContext;
        private ViewHolder holder;
        private int selectedPos;
        private LayoutInflater inflater;

        public FinanceSchemeAdapter(Context context, ArrayList<FinanceSchemesDO> arrtaxes, int selectedPos) {
            this.arrDistrictsDOs = arrtaxes;
            this.mContext = context;
            this.selectedPos = selectedPos;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arrDistrictsDOs.size();
        }

        @Override
        public Object getItem(int position) {
            return arrDistrictsDOs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class ViewHolder {
            TextView tvLanguageName;
            ImageView ivSelect;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.listitem_language, parent, false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) view.findViewById(R.id.ivSelect);
                holder.tvLanguageName = (TextView) view.findViewById(R.id.tvLanguageName);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            if (selectedPos == position) {
                holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.check));
            } else
                holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.uncheck));

            try {
                holder.tvLanguageName.setText(arrDistrictsDOs.get(position).name);
            } catch (Exception e) {
            }

            return view;
        }
    }

    /**
     * Request code 123 finishes this screen; other codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 123) {
            finish();
        }
    }

    /**
     * Shows an alert whose buttons are hidden when their titles are empty; the callers here pass
     * "" as the cancel title, so only OK shows. OK returns to FMInvoiceActivity with
     * FLAG_ACTIVITY_CLEAR_TOP and finishes; Cancel only finishes.
     */
    private void showCustomSuccessDialog(Context context, String title, String desc, String okButtonTitle, String cancelButtonTitle, final String from, final Uri data) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        tvDesc.setText(desc);
        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);

        if (!okButtonTitle.equalsIgnoreCase("")) {
            tvOk.setVisibility(View.VISIBLE);
            tvOk.setText(okButtonTitle);
        } else
            tvOk.setVisibility(View.GONE);

        if (!cancelButtonTitle.equalsIgnoreCase("")) {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(cancelButtonTitle);
        } else
            tvCancel.setVisibility(View.GONE);

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(FMInvoiceGenerationActivity.this, FMInvoiceActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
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

    /**
     * Fetches the PDF link for leadsDO.invoiceId. The string field response carries the request
     * text, then the reply, from the background step to onPostExecute.
     */
    class GetPDF extends AsyncTask<Void, Void, Void> {
        String response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loader stays up until onPostExecute hides it.
            showloader(getString(R.string.LOADER_MSG_SALES_INVOICE_PDF));

        }

        @Override
        protected Void doInBackground(Void... voids) {
            JSONObject jObj = new JSONObject();
            try {

                // BranchId is read with the literal key "BRANCH_ID", the other ids through
                // Preferences constants.
                jObj.put("SaleInvoiceId", leadsDO.invoiceId);
                jObj.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                jObj.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                jObj.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));
                jObj.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));

                // The second assignment starts again from jObj.toString(), so the text sent keeps
                // its quotes and has only backslashes removed.
                response = jObj.toString().replace("\"", "");
                response = jObj.toString().replace("\\", "");

                LogUtils.errorLog("Request", response);

                // Exceptions are swallowed, leaving response null or holding the request text;
                // onPostExecute then reports no response or, when its parsing fails, an error.
                response = HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs.getRequestedURL(FMInvoiceGenerationActivity.this, ServiceMethods.WS_GET_FM_INVOICE_PDF), response);
                LogUtils.errorLog("Response", response);

            } catch (Exception e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            hideloader();

            try {
                // A reply of "0" counts as no response. A Type starting with "$200" stores Text as
                // the PDF link and opens the print dialog; for "$100" and "$300" the text after
                // the first "-" is shown, so "$100-abc" shows "abc". Other types show nothing.
                if (response != null && !response.equals("0")) {
                    LogUtils.errorLog("Response", response);
                    JSONObject jObj = new JSONObject(response);

                    if (jObj.getString("Type").startsWith("$200")) {
                        leadsDO.pdfUrl = jObj.getString("Text");
                        if (arrPrintOpts.size() > 0) {
                            showPrintDialog(arrPrintOpts);
                        }
                    } else if (jObj.getString("Type").startsWith("$100")) {
                        response = jObj.getString("Type");
                        // With no "-" present, indexOf returns -1 and the whole Type text is
                        // shown.
                        response = response.substring(response.indexOf("-") + 1);
                        showCustomDialog(FMInvoiceGenerationActivity.this, getString(R.string.ALERT), response, getString(R.string.OK), "", "");
                    } else if (jObj.getString("Type").startsWith("$300")) {
                        response = jObj.getString("Type");
                        response = response.substring(response.indexOf("-") + 1);
                        showCustomDialog(FMInvoiceGenerationActivity.this, getString(R.string.ALERT), response, getString(R.string.OK), "", "");
                    }
                } else
                    showCustomDialog(FMInvoiceGenerationActivity.this, getString(R.string.ALERT), "Not Getting Response.", getString(R.string.OK), "", "");
            } catch (Exception e) {
                // A missing Type or Text key, or unparsable JSON, lands here and shows a generic
                // alert.
                showCustomDialog(FMInvoiceGenerationActivity.this, getString(R.string.ALERT), "Error Occurred!", getString(R.string.OK), "", "");
            }

        }
    }

    /**
     * Downloads the PDF into a fixed subfolder of the directory FileUtils reports, then tells the
     * user. The arguments are the URL and the file name, in that order.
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
            String extStorageDirectory = FileUtils.getFileDirectoryPath(FMInvoiceGenerationActivity.this);
            // onPostExecute rebuilds this path by string concatenation with the filename field, so
            // the folder text here and there must stay the same.
            File folder = new File(extStorageDirectory, "Swaraj/PDFs");
            // The result of mkdirs is not checked; an existing folder is fine.
            folder.mkdirs();
            final File pdfFile = new File(folder, fileName);

            try {
                // An empty file is created first; a failure here is printed and the download still
                // runs.
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // downloadFile runs on this background thread, so doInBackground returns only once
            // the file is written.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    downloadFile(fileUrl, pdfFile);
                }
            }).run();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            hideloader();

            // With printEmail true and flag "salesterm", the message reports the invoice as sent.
            // Otherwise the PDF-saved dialog appears, and its OK leads back to FMInvoiceActivity.
            Uri uri = Uri.fromFile(new File(FileUtils.getFileDirectoryPath(FMInvoiceGenerationActivity.this) + "/Swaraj/PDFs/" + filename.trim()));
            if (uri != null) {
                if(printEmail){

                    if(flag.equalsIgnoreCase("salesterm"))
                    showCustomDialog(FMInvoiceGenerationActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_INVOICE_SENT), getResources().getString(R.string.text_Ok), "", "email");
                    else
                        showCustomSuccessDialog(FMInvoiceGenerationActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_PDF_SAVED), getResources().getString(R.string.text_Ok), "", "invoivepdf", uri);

                }else
                    showCustomSuccessDialog(FMInvoiceGenerationActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_PDF_SAVED), getResources().getString(R.string.text_Ok), "", "invoivepdf", uri);
            }
        }
    }
}
