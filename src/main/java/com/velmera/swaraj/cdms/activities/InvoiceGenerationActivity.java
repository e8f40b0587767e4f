package com.velmera.swaraj.cdms.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.velmera.swaraj.cdms.adapters.GenerateInvoiceAccessoryAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.listners.GrandTotalListner;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.objects.AccessoriesDo;
import com.velmera.swaraj.cdms.objects.DeliveryChallanDO;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.FinanceSchemesDO;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.objects.SalesTermDO;
import com.velmera.swaraj.cdms.objects.TaxesDO;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.utils.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.viewcomponents.DividerItemDecoration;
import java.util.List;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import com.velmera.swaraj.cdms.utils.Utilities;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.webaccess.Response;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import com.velmera.swaraj.cdms.adapters.DistrictsAdapter;
import com.velmera.swaraj.cdms.constants.FileUtils;
import java.io.File;
import java.io.IOException;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.webaccess.HttpRequst;
import com.velmera.swaraj.cdms.webaccess.ServiceMethods;
import com.velmera.swaraj.cdms.webaccess.ServiceURLs;
import org.json.JSONObject;

public class InvoiceGenerationActivity extends BaseActivity
    implements View.OnClickListener, DataListener, GrandTotalListner,
    OnButtonYesClickListner, OnButtonNoClickListner {
  /**
   * Bytes in one mebibyte: 1024 × 1024 = 1,048,576.
   */
  private static final int MEGABYTE = 1024 * 1024;

  /**
   * Adapter for the accessory list. It is replaced by a new instance whenever arrAccessories is
   * replaced, and it gets this activity as its GrandTotalListner, so edits come back through
   * UpdateArray.
   */
  private GenerateInvoiceAccessoryAdapter adapter;
  /**
   * accessoriesDo is one scratch line shared by both discount dialogs, and its discountMode is
   * read at save time. tractorAccessoryDO and fmAccessoryDO are the tractor and machinery lines
   * taken out of the accessory list at load, or built at save time when none were found.
   */
  private AccessoriesDo accessoriesDo, fmAccessoryDO, tractorAccessoryDO;
  /**
   * Finance scheme chosen for a non-cash payment mode, picked from arrFinanceSchemesDOs in setData
   * or in the scheme dialog. Its financeInstitutionId is used to look up the institution name that
   * is shown.
   */
  private FinanceSchemesDO financeSchemesDO;
  private ArrayList<FinanceSchemesDO> arrFinanceSchemesDOs;
  private CommonBL commonBL;
  /**
   * Result object of a successful invoice save; its Id becomes leadsDO.invoiceId.
   */
  private DistrictsDO districtsDO;
  /**
   * deliveryChallanDO comes from the object extra and, when present, overrides the customer and
   * tractor fields. getdeliveryDetailsDO is loaded locally by npccId and, when present, supplies
   * the ids sent with a new invoice.
   */
  private DeliveryChallanDO deliveryChallanDO, getdeliveryDetailsDO;
  /**
   * Tractor price with the chosen tax rate backed out, set each time a tax is picked.
   */
  private double sellingPrice;
  private DateTimeFormatter formatter;
  /**
   * Allotted tractor for this record. Its model, colour, chassis, engine and machinery details
   * fill the screen, and its ids seed new tractor or machinery lines at save time.
   */
  private TractorDo tractorDo;
  /**
   * leadsDO holds the lead for this record. It supplies customer data, stored invoice fields and
   * the location ids sent with the save, and it also carries invoiceId and pdfUrl once those are
   * set.
   */
  private LeadsDO leadsDO, tractorDetails;
  /**
   * invoiceCalendar holds the chosen invoice date and seeds the picker. deliveryCalendar is parsed
   * from a stored delivery date and is the lower bound checked by getBetweenDate.
   */
  private Calendar invoiceCalendar, deliveryCalendar;
  /**
   * Day, plus the year and the 0-based month below, passed to a date picker as the initially shown
   * date.
   */
  private int mDay;
  private int mYear, mMonth;
  /**
   * Sales order for this record. Prices and totals are set up at load only when it is non-null,
   * and its exchangeAmount reduces the tractor total.
   */
  private SalesTermDO salesTermDO;

  private LinearLayout llTractorModel, llTractorColor, llTractorAccessories, llInvoiceType,
      llInvoiceDate, llModeofPayment, llSchemeName, llFinancialInstitution;
  private LinearLayout llDeliveryDate, llInvoiceNumber, llTaxAmount, llTaxDes,
      llInvoiceCategory,llFinancialInstLocation;
  private TextView tvSchemeName, tvFinancialInstitution;
  private EditText etTractorNDP, etDiscountedPrice, etTractorAmount, etTractorDiscount, etCustomerName,
          etAadhaarNo, etFatherName, etEngineNumber, etChassisNumber, etMobileNumber, etTinNumber
          , edtFMAmount, edtFMDiscount;
  private TextView tvInvoiceType, tvInvoiceDate, tvModeofPayment,tvDeliveryDate, tvGenerateInvoice, tvPrint, tvEdit;
  private TextView tvGrandTotal, tvTotalTractorAmount, tvInvoiceCategory,tvFinancialInstLocation, tvTractorModel, tvTractorColor;
  /**
   * Value of the from extra; Sales hides the accessory section.
   */
  private String mFrom = "";
  private RecyclerView lvInvoiceAccessories;
  private EditText etDealerName, etAddress, etInvoiceNumber, etDealerCode, etDealerAddress, etDeliveryNumber;
  /**
   * Invoice types in a fixed order, Proforma then Invoice; selectedPos indexes into this list.
   */
  private ArrayList<String> arrInVoiceTypes = new ArrayList<>();
  /**
   * Payment modes loaded on the background thread. Each has an Id, stored in modeofPaymentId, and
   * a Name, shown in the field.
   */
  private ArrayList<DistrictsDO> arrModeofSalesDos = new ArrayList<>();
  /**
   * Tax options: pa_value is the label shown and pa_type is the percentage used in the tax
   * arithmetic.
   */
  private ArrayList<TaxesDO> arrTaxes = new ArrayList<>();

  private TextView txtFMTotalAmount, tvTaxDes, tvTaxAmount;
  /**
   * After load this holds ordinary accessory lines only. The tractor and machinery lines are split
   * out into their own fields, and free lines are dropped.
   */
  private ArrayList<AccessoriesDo> arrAccessories = new ArrayList<>();
  private RelativeLayout rlInvGen;
  RecyclerView.LayoutManager rvLayoutManager;

  private ImageView ivFMEdit, ivEdit;
  private LinearLayout llBottom;
  TextView txtSrNo;
  LinearLayout llFMDetails, llFMAmount;
  TextView txtFMModel;
  TextView txtFMColor;
  /**
   * Zero means none chosen: validations refuses the save while modeofPaymentId or taxId is 0. An
   * npccId of 0 (no extra) is still used as the key for every local query.
   */
  private int npccId = 0, modeofPaymentId = 0, taxId = 0;
  private float pixel = 0;
  /**
   * Sum of discountPrice over arrAccessories, skipping empty and free entries. Each recomputation
   * resets and re-adds it before adding the tractor and machinery totals.
   */
  private double Acctotal = 0;
  private TextView tvNoData;
  /**
   * Discount mode from the last dialog or load step: percentage, amount, or Cash (set at load for
   * a cash-mode line). The tax calculation treats anything other than percentage as an absolute
   * discount.
   */
  private String Checked = "percentage";
  /**
   * Screen mode from the flag extra: salesterm (generate button shown), salestermgen (generated
   * and editable), SalesTermGenerated (generated, invoice type fixed) or anything else. It decides
   * which fields are locked and what setData fills, and it is forced to salesterm when a challan
   * object is passed.
   */
  private String flag = "";
  /**
   * List positions pre-checked in the invoice-type and tax dialogs; -1 checks nothing.
   */
  private int selectedPos = -1, selectedTaxPos = -1;
  /**
   * Print choices in a fixed order: index 0 Send Email, index 1 Save PDF. showPrintDialog reads
   * those two indices directly, and their isSelect flags persist between openings.
   */
  public ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<>();
  /**
   * PDF URL copied from leadsDO.pdfUrl just before a download.
   */
  private String download_file_url = "";
  /**
   * Last path segment of download_file_url, used as the saved file name.
   */
  private String filename;
  /**
   * After a successful save, true fetches the PDF straight away and false shows the success
   * dialog.
   */
  private boolean isEditInvoicePrint = false;
  /**
   * Set by the print dialog: true when both options are chosen, so the email response is followed
   * by a PDF download; false for email only.
   */
  private boolean printEmail = true;
  /**
   * Index of the chosen scheme in arrFinanceSchemesDOs, or -1 for none.
   */
  private int selectedPosScheme = -1;
  /**
   * Id of the chosen scheme, sent with the save. It is reset to 0 on every payment-mode pick.
   */
  private int financeSchemeId = 0;
  /**
   * True when the allotted tractor carries a machinery serial number. When false, the machinery
   * total counts as 0 in every grand total.
   */
  Boolean isMachineryAvailable = false;
  private LinearLayout llGenerateInvoice;

    /**
     * Builds the screen: inflates the layout, binds views and click listeners, applies the flag
     * mode, reads the extras and fills the two fixed lists. It then starts a thread that loads the
     * record and posts the field and total setup back with runOnUiThread. Until that posted work
     * runs, leadsDO, tractorDo and the lookup lists still hold their initial values, so click
     * handlers that use them depend on the load having finished.
     */
    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_invoice));
        pixel = getResources().getDisplayMetrics().density;

        // Inflated without a parent and added to llBaseMiddle as the last step of this method.
        rlInvGen = (RelativeLayout) inflater.inflate(R.layout.activity_invoice_generation, null);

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
        etChassisNumber = rlInvGen.findViewById(R.id.etChassisNumber);
        etEngineNumber = rlInvGen.findViewById(R.id.etEngineNumber);
        etTractorNDP = rlInvGen.findViewById(R.id.etTractorNDP);
        etDiscountedPrice = rlInvGen.findViewById(R.id.etDiscountedPrice);
        etMobileNumber = rlInvGen.findViewById(R.id.etMobileNumber);
        etAadhaarNo = rlInvGen.findViewById(R.id.etAadhaarNo);
        etCustomerName = rlInvGen.findViewById(R.id.etCustomerName);
        etAddress = rlInvGen.findViewById(R.id.etAddress);
        etTractorAmount = rlInvGen.findViewById(R.id.etTractorAmount);
        etTractorDiscount = rlInvGen.findViewById(R.id.etDiscount);
        edtFMAmount = rlInvGen.findViewById(R.id.edtFMAmount);
        edtFMDiscount = rlInvGen.findViewById(R.id.edtFMDiscount);
        txtFMTotalAmount = rlInvGen.findViewById(R.id.txtFMTotalAmount);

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
        ivFMEdit = rlInvGen.findViewById(R.id.ivFMEdit);
        llFinancialInstitution = rlInvGen.findViewById(R.id.llFinancialInstitution);
        llFinancialInstLocation = rlInvGen.findViewById(R.id.llFinancialInstLocation);
        llSchemeName = rlInvGen.findViewById(R.id.llSchemeName);

        tvSchemeName = rlInvGen.findViewById(R.id.tvSchemeName);
        tvFinancialInstitution = rlInvGen.findViewById(R.id.tvFinancialInstitution);
        tvFinancialInstLocation = rlInvGen.findViewById(R.id.tvFinancialInstLocation);
        etFatherName = rlInvGen.findViewById(R.id.etFatherName);

        llFMDetails = rlInvGen.findViewById(R.id.llFMDetails);
        llFMAmount = rlInvGen.findViewById(R.id.llFMAmount);
        txtFMModel = rlInvGen.findViewById(R.id.txtFMModel);
        txtFMColor = rlInvGen.findViewById(R.id.txtFMColor);
        txtSrNo = rlInvGen.findViewById(R.id.txtSrNo);

        lvInvoiceAccessories = rlInvGen.findViewById(R.id.lvInvoiceAccessories);
        rvLayoutManager = new LinearLayoutManager(InvoiceGenerationActivity.this);
        lvInvoiceAccessories.setLayoutManager(rvLayoutManager);
        lvInvoiceAccessories.setItemAnimator(new DefaultItemAnimator());
        lvInvoiceAccessories.addItemDecoration(new DividerItemDecoration(InvoiceGenerationActivity.this, LinearLayoutManager.VERTICAL));
        lvInvoiceAccessories.setNestedScrollingEnabled(false);

        // This activity is both the context and the DataListener, so save and email results are
        // handled in dataRetreived.
        commonBL = new CommonBL(this, this);
        formatter = DateTimeFormatter.getInstance(this);
        // Scratch line for the discount dialogs; its discountMode is copied onto both saved lines.
        accessoriesDo = new AccessoriesDo();

           /*Set on click listeners*/
        llInvoiceType.setOnClickListener(this);
        // Each registered view is routed through onClick by id; llInvoiceDate and tvInvoiceDate
        // share one case there.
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



        // Without a flag extra, flag stays empty and the default branch below applies.
        if (getIntent().hasExtra("flag")) {
            flag = getIntent().getExtras().getString("flag");
        }

        // Starts at the current date and time; only its date fields change when a valid date is
        // picked.
        invoiceCalendar = Calendar.getInstance();
        // In salesterm mode the bottom action bar is hidden and the generate button shown.
        // Contact, chassis, engine, delivery and tractor price fields are locked because they come
        // from stored records.
        if (flag.equalsIgnoreCase("salesterm")) {
            llBottom.setVisibility(View.GONE);
            tvGenerateInvoice.setVisibility(View.VISIBLE);
            etMobileNumber.setEnabled(false);
            etChassisNumber.setEnabled(false);
            etEngineNumber.setEnabled(false);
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
            etChassisNumber.setEnabled(false);
            etEngineNumber.setEnabled(false);
            etDeliveryNumber.setEnabled(false);
            etTractorAmount.setEnabled(false);
            etTractorDiscount.setEnabled(false);
            txtSrNo.setEnabled(false);
        } else {
            llBottom.setVisibility(View.VISIBLE);
            tvEdit.setVisibility(View.GONE);
        }

        // All extras are read inside one try, so a failing cast stops the remaining reads and
        // leaves those fields at their defaults.
        try {
            if (getIntent().hasExtra("from")) {
                mFrom = getIntent().getExtras().getString("from");
                if (mFrom.equalsIgnoreCase("Sales")) {
                    llTractorAccessories.setVisibility(View.GONE);
                } else {
                    llTractorAccessories.setVisibility(View.VISIBLE);
                }
            }
            // Key for every record query on the background thread; it stays 0 when the extra is
            // absent.
            if (getIntent().hasExtra("npccId")) {
                npccId = getIntent().getIntExtra("npccId", 0);
            }

            // Cast to DeliveryChallanDO. A non-null value later overrides the loaded customer
            // fields.
            if (getIntent().hasExtra("object")) {
                deliveryChallanDO = (DeliveryChallanDO) getIntent().getExtras().get("object");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Builds the fixed lists used by the invoice-type and print dialogs.
        loadInvoiceTypeData();

        loadPrintOptions();


        // The local queries run off the UI thread, and all except the lookup lists are keyed on
        // npccId. Fields are assigned here first and read only inside the runnable posted at the
        // end, so the posted code sees every assignment.
        new Thread(new Runnable() {
            @Override
            public void run() {

                arrModeofSalesDos = new SalesmanDA().getAllSalesFinanceModes();
                arrTaxes = new SalesmanDA().getAllTaxes();
                // npccId is passed as text to the accessory query.
                arrAccessories = new SalesmanDA().getSaleInvoiceAccessories(npccId + "");
                leadsDO = new SalesManagerDA().getLeadDetails(npccId);
                salesTermDO = new SalesManagerDA().getSalesOrderDetails(npccId);
                tractorDo = new SalesManagerDA().getTractorAllottedDetailsNew(npccId);
                getdeliveryDetailsDO = new SalesManagerDA().getDeliveryChallannDetails(npccId);
                arrFinanceSchemesDOs = new SalesmanDA().getAllFinanceSchemes();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Requires tractorDo and its fmDetails to be non-null. A non-empty
                        // machinery serial shows the machinery rows and makes the machinery total
                        // count in grand totals.
                        if (!TextUtils.isEmpty(tractorDo.fmDetails.getMachinerySerialNumber())) {
                            isMachineryAvailable = true;
                        llFMAmount.setVisibility(View.VISIBLE);
                        llFMDetails.setVisibility(View.VISIBLE);
                        }
                        // All price and total setup below runs only when a sales order exists.
                        if (salesTermDO != null) {
                            // With an exchange amount, the tractor total is sale amount minus
                            // exchange after commas are removed: 5,50,000 and 50,000 give 550000 −
                            // 50000 = 500000. A tractor line found in the loop below overwrites
                            // this value.
                            if (salesTermDO.exchangeAmount != null && !salesTermDO.exchangeAmount.equalsIgnoreCase("")) {
                                String amount = salesTermDO.amount;
                                String exchange = salesTermDO.exchangeAmount;

                                String stamount = amount.replace(",", "");
                                String stexchange = exchange.replace(",", "");

                                int amount1 = StringUtils.getInt(stamount);
                                int exchange1 = StringUtils.getInt(stexchange);

                                int ntotamt = amount1 - exchange1;
                                tvTotalTractorAmount.setText("" + ntotamt);
                            }
                            List<AccessoriesDo> accessoriesDoList = new ArrayList<>();
                            if (arrAccessories != null && arrAccessories.size() > 0) {
                                for (int i = 0; i < arrAccessories.size(); i++) {
                                    // Each stored line takes one path. Free lines are skipped and
                                    // so drop out of the list. A line named Tractor, or containing
                                    // either fixed model prefix, becomes the tractor line; a line
                                    // containing Implements or flagged IsMachinery 1 becomes the
                                    // machinery line; the rest stay as ordinary accessories.
                                    // Tractor is tested first, so a line matching both goes to the
                                    // tractor, and if several lines match one kind the last one
                                    // wins.
                                    if (arrAccessories.get(i).discountPrice.equalsIgnoreCase("free")) {

                                    } else
                                    if (arrAccessories.get(i).accessoryName.equalsIgnoreCase("Tractor") || arrAccessories.get(i).accessoryName.contains("SWARAJ-") || arrAccessories.get(i).accessoryName.contains("Swaraj-")) {
                                        tractorAccessoryDO = arrAccessories.get(i);
                                        // 0 marks the tractor line when it is sent back with the
                                        // save.
                                        tractorAccessoryDO.IsMachinery = 0;
                                        // With an empty or 0 discount, MRP is shown as both price
                                        // and total.
                                        if (tractorAccessoryDO.percentage.equalsIgnoreCase("") || tractorAccessoryDO.percentage.equalsIgnoreCase("0")) {
                                            etTractorAmount.setText(tractorAccessoryDO.mrp);
                                            etTractorDiscount.setText(tractorAccessoryDO.percentage);
                                            tvTotalTractorAmount.setText(tractorAccessoryDO.mrp);
                                        } else {
                                            // For a cash discount, percentage holds an absolute
                                            // amount, shown to two decimals. Checked becomes Cash
                                            // so the tax step subtracts it as an amount.
                                            if (tractorAccessoryDO.discountMode.equalsIgnoreCase("Cash")) {
                                                Checked = "Cash";
                                                etTractorDiscount.setText(String.format("%.2f", StringUtils.getDouble(tractorAccessoryDO.percentage)));
                                            } else {
                                                // A percentage above 100 is taken as an amount and
                                                // turned into a percent of MRP: 50000 on an MRP of
                                                // 500000 gives 50000 / 5000 = 10, shown as 10%. %.0f
                                                // rounds half up, so 12.5 shows as 13%.
                                                if (StringUtils.getDouble(tractorAccessoryDO.percentage) > 100) {
                                                    tractorAccessoryDO.percentage = (StringUtils.getDouble(tractorAccessoryDO.percentage) / (StringUtils.getDouble(tractorAccessoryDO.mrp) / 100)) + "";
                                                }
                                                etTractorDiscount.setText(String.format("%.0f", StringUtils.getDouble(tractorAccessoryDO.percentage)) + "%");
                                            }
                                            // MRP is shown without decimals; the total is the
                                            // stored discounted price to two decimals.
                                            etTractorAmount.setText(String.format("%.0f", StringUtils.getDouble(tractorAccessoryDO.mrp)));
                                            tvTotalTractorAmount.setText(String.format("%.2f", StringUtils.getDouble(tractorAccessoryDO.discountPrice)));
                                        }
                                    } else if (arrAccessories.get(i).accessoryName.contains("Implements") || arrAccessories.get(i).IsMachinery ==1) {
                                        // The machinery line gets the same treatment as the
                                        // tractor line, written to the machinery fields.
                                        fmAccessoryDO = arrAccessories.get(i);
                                        // Forced to 1 so the line counts as machinery even when it
                                        // matched only by name.
                                        fmAccessoryDO.IsMachinery =1;
                                        if (fmAccessoryDO.percentage.equalsIgnoreCase("") || fmAccessoryDO.percentage.equalsIgnoreCase("0")) {
                                            edtFMAmount.setText(fmAccessoryDO.mrp);
                                            edtFMDiscount.setText(fmAccessoryDO.percentage);
                                            txtFMTotalAmount.setText(fmAccessoryDO.mrp);
                                        } else {
                                            if (fmAccessoryDO.discountMode.equalsIgnoreCase("Cash")) {
                                                Checked = "Cash";
                                                edtFMDiscount.setText(String.format("%.2f", StringUtils.getDouble(fmAccessoryDO.percentage)));
                                            } else {
                                                if (StringUtils.getDouble(fmAccessoryDO.percentage) > 100) {
                                                    fmAccessoryDO.percentage = (StringUtils.getDouble(fmAccessoryDO.percentage) / (StringUtils.getDouble(fmAccessoryDO.mrp) / 100)) + "";
                                                }
                                                edtFMDiscount.setText(String.format("%.0f", StringUtils.getDouble(fmAccessoryDO.percentage)) + "%");
                                            }
                                            edtFMAmount.setText(String.format("%.0f", StringUtils.getDouble(fmAccessoryDO.mrp)));
                                            txtFMTotalAmount.setText(String.format("%.2f", StringUtils.getDouble(fmAccessoryDO.discountPrice)));
                                        }

                                    } else {
                                        accessoriesDoList.add(arrAccessories.get(i));
                                    }
                                }
                                // arrAccessories is rebuilt with ordinary lines only. The tractor
                                // and machinery lines live in their own fields and are added back
                                // only while the local invoice tables are written.
                                arrAccessories.clear();
                                if (accessoriesDoList.size() > 0) {
                                    for (int i = 0; i < accessoriesDoList.size(); i++) {
                                        arrAccessories.add(accessoriesDoList.get(i));
                                    }
                                }
                                // Acctotal is added onto its current value, which is 0 on the
                                // first load.
                                for (int i = 0; i < arrAccessories.size(); i++) {
                                    if (arrAccessories.get(i).discountPrice.equalsIgnoreCase("free")) {

                                    } else {
                                        Acctotal = Acctotal + StringUtils.getDouble(arrAccessories.get(i).discountPrice);
                                    }
                                }
                                // Grand total = accessories + tractor total + machinery total,
                                // with commas stripped: 12000 + 500000.00 + 80000.00 = 592000.00.
                                // Without machinery, mFMAmount stays 0, so only an empty tractor
                                // text reaches the later branches.
                                double mGrandTotal = 0;
                                String mFMAmount = "0", mTractorAmount = "";
                                mTractorAmount = tvTotalTractorAmount.getText().toString().replace(",", "");
                                if (isMachineryAvailable)
                                    mFMAmount = txtFMTotalAmount.getText().toString().trim().replace(",", "");
                                if (!TextUtils.isEmpty(mTractorAmount) && !TextUtils.isEmpty(mFMAmount))
                                    mGrandTotal = Acctotal + StringUtils.getDouble(mTractorAmount) + StringUtils.getDouble(mFMAmount);
                                else if (!TextUtils.isEmpty(mTractorAmount))
                                    mGrandTotal = Acctotal + StringUtils.getDouble(mTractorAmount);
                                else if (!TextUtils.isEmpty(mFMAmount))
                                    mGrandTotal = Acctotal + StringUtils.getDouble(mFMAmount);
                                else
                                    mGrandTotal = 0;

                                tvGrandTotal.setText(String.format("%.2f", mGrandTotal));

                            } else {
                                // With no ordinary accessories, the same sum is taken without
                                // Acctotal. Double.parseDouble throws NumberFormatException on
                                // tractor text it cannot parse.
                                double mGrandTotal = 0;
                                String mFMAmount = "0", mTractorAmount = "";
                                mTractorAmount = tvTotalTractorAmount.getText().toString().replace(",", "");
                                if (isMachineryAvailable)
                                    mFMAmount = txtFMTotalAmount.getText().toString().trim().replace(",", "");

                                if (!TextUtils.isEmpty(mTractorAmount) && !TextUtils.isEmpty(mFMAmount))
                                    mGrandTotal = Double.parseDouble(mTractorAmount) + StringUtils.getDouble(mFMAmount);
                                else if (!TextUtils.isEmpty(mTractorAmount))
                                    mGrandTotal = Double.parseDouble(mTractorAmount) + StringUtils.getDouble(mFMAmount);
                                else if (!TextUtils.isEmpty(mFMAmount))
                                    mGrandTotal = StringUtils.getDouble(mFMAmount);
                                else
                                    mGrandTotal = 0;

                                tvGrandTotal.setText(String.format("%.2f", mGrandTotal));
                            }
                        }


                        // Stored-invoice and sales-term modes fill the form from the loaded
                        // records after the totals are set.
                        if (flag.equalsIgnoreCase("salesterm") || flag.equalsIgnoreCase("salestermgen") || flag.equalsIgnoreCase("SalesTermGenerated")) {
                            setData(flag);
                        }

                        // A passed challan overrides the name, contact, address, delivery, tractor
                        // and machinery fields. It also switches flag to salesterm, so the adapter
                        // and the later email messages use that mode.
                        if (deliveryChallanDO != null) {
                            flag = "salesterm";
                            etCustomerName.setText(deliveryChallanDO.CustomerName);
                            etMobileNumber.setText(deliveryChallanDO.CustomerContactNo);
                            etAddress.setText(deliveryChallanDO.CustomerAddress);
                            // A date with a time part is reformatted by CalendarUtils; a plain
                            // date falls back to the lead's challan date.
                            if (deliveryChallanDO.DeliveryDate.contains(" ")) {
                                tvDeliveryDate.setText(CalendarUtils.dateFormat(deliveryChallanDO.DeliveryDate));
                            } else {
                                tvDeliveryDate.setText(leadsDO.deliveryChallanDate);
                            }
                            tvTractorModel.setText(deliveryChallanDO.ModelNumber);
                            tvTractorColor.setText(deliveryChallanDO.TractorColor);
                            etChassisNumber.setText(deliveryChallanDO.TractorChasisNo);
                            etEngineNumber.setText(deliveryChallanDO.TractorEngineNo);
                            txtFMModel.setText(deliveryChallanDO.FMModelName);
                            txtFMColor.setText(deliveryChallanDO.FMModelColor);
                            txtSrNo.setText(deliveryChallanDO.FMChasisNo);
                            // An empty or 0 delivery code means the challan has not been synced,
                            // so an alert with the AllotmentExit tag is shown.
                            if (!deliveryChallanDO.DeliveryCode.equalsIgnoreCase("") && !deliveryChallanDO.DeliveryCode.equalsIgnoreCase("0")) {
                                etDeliveryNumber.setText(deliveryChallanDO.DeliveryCode);
                            } else {
                                showCustomDialog(InvoiceGenerationActivity.this, getResources().getString(R.string.text_Alert), "Please sync the records before proceeding to Invoice.", getResources().getString(R.string.text_Yes), "", "AllotmentExit");
                            }
                            // Builds deliveryCalendar from the dd-MM-yyyy part, dropping any time
                            // after a space. A day part 5 and a month part 3 set DAY_OF_MONTH 5
                            // and MONTH 2, because Calendar months count from 0; the time of day
                            // stays at the current time.
                            if (!deliveryChallanDO.DeliveryDate.equalsIgnoreCase("")) {
                                if (!deliveryChallanDO.DeliveryDate.contains(" ")) {
                                    String[] split = deliveryChallanDO.DeliveryDate.split("-");
                                    deliveryCalendar = Calendar.getInstance();
                                    deliveryCalendar.set(Calendar.DAY_OF_MONTH, StringUtils.getInt(split[0]));
                                    deliveryCalendar.set(Calendar.MONTH, StringUtils.getInt(split[1]) - 1);
                                    deliveryCalendar.set(Calendar.YEAR, StringUtils.getInt(split[2]));
                                } else {
                                    String s = deliveryChallanDO.DeliveryDate.split(" ")[0];
                                    String[] split = s.split("-");
                                    deliveryCalendar = Calendar.getInstance();
                                    deliveryCalendar.set(Calendar.DAY_OF_MONTH, StringUtils.getInt(split[0]));
                                    deliveryCalendar.set(Calendar.MONTH, StringUtils.getInt(split[1]) - 1);
                                    deliveryCalendar.set(Calendar.YEAR, StringUtils.getInt(split[2]));
                                }
                            }
                            // The challan's own accessory list replaces the one split above.
                            // Acctotal and the grand total computed earlier are left as they were.
                            arrAccessories = deliveryChallanDO.arrAccessoriesDos;
                            if (arrAccessories != null && arrAccessories.size() > 0) {
                                lvInvoiceAccessories.setVisibility(View.VISIBLE);
                                tvNoData.setVisibility(View.GONE);
                                // The adapter gets this activity as listener, so its edits come
                                // back through UpdateArray.
                                adapter = new GenerateInvoiceAccessoryAdapter(InvoiceGenerationActivity.this, arrAccessories, InvoiceGenerationActivity.this, flag);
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

        // Clears the field when its whole text is a single dot or space, so a name cannot start
        // with either. Setting the empty text re-enters this method with an empty string, which
        // matches neither case, so the change stops there.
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

        // Same leading-dot and leading-space rule for the father's name.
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


        hideloader();
        llBaseMiddle.addView(rlInvGen);
    }

    /**
     * Fills the form from leadsDO, tractorDo and getdeliveryDetailsDO, in that order. Each block
     * runs only when its object is non-null, and later blocks overwrite the customer name,
     * contact, address and delivery fields set by earlier ones. source decides whether the stored
     * tax and invoice type are restored and which action buttons show.
     */
    public void setData(String source) {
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

            etDeliveryNumber.setText(leadsDO.deliveryChallanCode);

            // Only the date before any space is shown.
            if (leadsDO.invoiceDate != null && !leadsDO.invoiceDate.equalsIgnoreCase("")) {
                if (leadsDO.invoiceDate.contains(" ")) {
                    tvInvoiceDate.setText(leadsDO.invoiceDate.split(" ")[0]);
                } else
                    tvInvoiceDate.setText(leadsDO.invoiceDate);
            }
            etInvoiceNumber.setText("" + leadsDO.invoiceCode);
            // Restoring the stored id lets validations pass without picking the payment mode
            // again.
            modeofPaymentId = leadsDO.paymentModeId;

            tvModeofPayment.setText(SalesManagerDA.getName(leadsDO.paymentModeId, "tbl_salestermpaymentmodes"));
            tvFinancialInstLocation.setText(leadsDO.SaleOrderFinanaceLocation);

            // Finds the stored payment mode. A name containing Cash hides and clears the finance
            // rows; any other name shows them for the stored scheme.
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
                        // The loop has no break, so if several schemes share the id the last one
                        // wins. With no match, the finance rows keep their visibility and
                        // financeSchemeId stays as it was.
                        for (int j = 0; j < arrFinanceSchemesDOs.size(); j++) {
                            if (leadsDO.SaleOrderFinanaceSchemeId == arrFinanceSchemesDOs.get(j).id) {
                                llFinancialInstitution.setVisibility(View.VISIBLE);
                                llFinancialInstLocation.setVisibility(View.VISIBLE);
                                llSchemeName.setVisibility(View.VISIBLE);
                                selectedPosScheme = j;
                                financeSchemesDO = arrFinanceSchemesDOs.get(j);
                                financeSchemeId = arrFinanceSchemesDOs.get(j).id;
                                tvSchemeName.setText("" + arrFinanceSchemesDOs.get(j).name);
                                SalesManagerDA salesManagerDA = new SalesManagerDA();
                                tvFinancialInstitution.setText(salesManagerDA.getFinanceInstitutionName("" + financeSchemesDO.financeInstitutionId));

                            }

                        }


                    }
                }

            }


            // Tax and invoice type are restored only for generated invoices.
            if (source.equalsIgnoreCase("salestermgen") || source.equalsIgnoreCase("SalesTermGenerated")) {
                String name = "";
                // A stored TaxId restores the id, its name and the dialog position. With TaxId 0
                // only the stored name is shown and taxId stays 0, so validations asks for a tax
                // before saving.
                if (leadsDO.TaxId != 0) {
                    SalesManagerDA salesManagerDA = new SalesManagerDA();
                    name = salesManagerDA.getTaxName(leadsDO.TaxId);
                    taxId = leadsDO.TaxId;
                    tvTaxDes.setText(name);
                    for (int i = 0; i < arrTaxes.size(); i++) {
                        if (leadsDO.TaxId == arrTaxes.get(i).Id) {
                            selectedTaxPos = i;
                            break;
                        }

                    }
                } else {
                    tvTaxDes.setText(leadsDO.TaxName);

                }

                // Shown to one decimal: 4500.46 becomes 4500.5.
                if (!leadsDO.TaxAmount.equalsIgnoreCase("")) {
                    tvTaxAmount.setText("" + String.format("%.1f", StringUtils.getDouble(leadsDO.TaxAmount)));
                }
                // salestermgen keeps the type editable and pre-checks position 0 for Proforma,
                // which matches arrInVoiceTypes. SalesTermGenerated fixes the type to Invoice and
                // hides the edit button.
                if (!source.equalsIgnoreCase("SalesTermGenerated")) {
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
        // Tractor and machinery identity fields come from the allotted tractor. The adapter is
        // built here for the accessory list as it stands at this point.
        if (tractorDo != null) {
            tvTractorModel.setText(tractorDo.ModelNo);
            tvTractorColor.setText(tractorDo.TractorColor);
            etChassisNumber.setText(tractorDo.ChasisNo);
            etEngineNumber.setText(tractorDo.EngineNo);

            txtFMModel.setText(tractorDo.fmDetails.getMachineryModelName());
            txtFMColor.setText(tractorDo.fmDetails.getMachineryColor());
            txtSrNo.setText(tractorDo.fmDetails.getMachinerySerialNumber());

            if (arrAccessories != null && arrAccessories.size() > 0) {
                lvInvoiceAccessories.setVisibility(View.VISIBLE);
                tvNoData.setVisibility(View.GONE);
                adapter = new GenerateInvoiceAccessoryAdapter(this, arrAccessories, this, source);
                lvInvoiceAccessories.setAdapter(adapter);
            } else {
                lvInvoiceAccessories.setVisibility(View.GONE);
                tvNoData.setVisibility(View.VISIBLE);
            }
        }


        //SetData for Get Delivery Details
        if (getdeliveryDetailsDO != null) {
            // Delivery details, when loaded, overwrite the customer and delivery fields set from
            // the lead.
            etCustomerName.setText(getdeliveryDetailsDO.CustomerName);
            etMobileNumber.setText(getdeliveryDetailsDO.MobileNumber);
            etAddress.setText(getdeliveryDetailsDO.CustomerAddress);
            // A delivery id of 0 means the record has not been synced, so the alert with the
            // AllotmentExit tag is shown.
            if (getdeliveryDetailsDO.DeliveryId != 0)
                etDeliveryNumber.setText("" + getdeliveryDetailsDO.DeliveryId);
            else {
                showCustomDialog(this, getResources().getString(R.string.text_Alert), "Please sync the records before proceeding to Invoice.", getResources().getString(R.string.text_Ok), "", "AllotmentExit");
            }
            if (getdeliveryDetailsDO.DeliveryDate != null) {
                if (getdeliveryDetailsDO.DeliveryDate.contains(" "))
                    tvDeliveryDate.setText(CalendarUtils.dateFormat(getdeliveryDetailsDO.DeliveryDate));
                else
                    tvDeliveryDate.setText(getdeliveryDetailsDO.DeliveryDate);
            }

            // Delivery date is dd-MM-yyyy, optionally followed by a time part
            if (getdeliveryDetailsDO.DeliveryDate != null && !getdeliveryDetailsDO.DeliveryDate.equalsIgnoreCase("")) {
                if (!getdeliveryDetailsDO.DeliveryDate.contains(" ")) {
                    // Same day-month-year parsing as for the challan, with the month part reduced
                    // by 1 for Calendar.
                    String[] arrDate = getdeliveryDetailsDO.DeliveryDate.split("-");
                    deliveryCalendar = Calendar.getInstance();
                    deliveryCalendar.set(Calendar.DAY_OF_MONTH, StringUtils.getInt(arrDate[0]));
                    deliveryCalendar.set(Calendar.MONTH, StringUtils.getInt(arrDate[1]) - 1);
                    deliveryCalendar.set(Calendar.YEAR, StringUtils.getInt(arrDate[2]));
                } else {
                    String[] arrDate = getdeliveryDetailsDO.DeliveryDate.split(" ")[0].split("-");
                    deliveryCalendar = Calendar.getInstance();
                    deliveryCalendar.set(Calendar.DAY_OF_MONTH, StringUtils.getInt(arrDate[0]));
                    deliveryCalendar.set(Calendar.MONTH, StringUtils.getInt(arrDate[1]) - 1);
                    deliveryCalendar.set(Calendar.YEAR, StringUtils.getInt(arrDate[2]));
                }
            }
        }

    }

    /**
     * Appends rather than replaces, so the order is Proforma at 0 and Invoice at 1 only as long as
     * this runs once.
     */
    public void loadInvoiceTypeData() {
        arrInVoiceTypes.add("Proforma");
        arrInVoiceTypes.add("Invoice");
    }


    /**
     * Returns true when the chosen invoice date is on or after the delivery date. now holds the
     * chosen day with the current time, while choosedDate is the delivery date. The same year,
     * month and day count as valid whatever the time; otherwise the delivery instant must be
     * earlier. Example: with delivery on day 10, picking day 9 of the same month returns false.
     * Requires deliveryCalendar to have been parsed from a stored delivery date.
     */
    private boolean getBetweenDate(int day, int month, int year) {

        final Calendar now = Calendar.getInstance();
        now.set(Calendar.YEAR, year);
        now.set(Calendar.MONTH, month);
        now.set(Calendar.DAY_OF_MONTH, day);

        Date nowDate = now.getTime();
        Date choosedDate = deliveryCalendar.getTime();

        if (((choosedDate.getYear() == nowDate.getYear()) && (choosedDate.getMonth() == nowDate.getMonth()) && (choosedDate.getDate() == nowDate.getDate())) || choosedDate.before(nowDate))
            return true;
        else {
            return false;
        }
    }

    /**
     * Dispatches every registered click by view id. Save actions validate first and then ask for
     * confirmation, and the confirmation tag chooses the path in OnButtonYesClick.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {


            case R.id.llBack:
                finish();
                break;

            case R.id.ivEdit:
                showDiscountDialog();
                break;

            case R.id.ivFMEdit:

                showFMDiscountDialog();

                break;

            // Saves an edited invoice without printing: after validation, the EditInvoice
            // confirmation leads to a save and then the success dialog.
            case R.id.tvEdit:

                Utilities.getInstance(this).showHideKeyboard(this, true);

                if (validations()) {
                    isEditInvoicePrint = false;

                    showCustomOverrideDialog(this, getString(R.string.ALERT), "Are you sure you want to save Sales Invoice", "Yes", "No", "EditInvoice", this, this);
                }
                break;

            // The invoice-type dialog opens only when the type list has entries.
            case R.id.llInvoiceType:
                Utilities.getInstance(this).showHideKeyboard(this, false);
                if (!(arrInVoiceTypes == null || arrInVoiceTypes.size() <= 0)) {
                    showInstModelDialog(arrInVoiceTypes);
                }
                break;

            // Invoice date picker, shown in English and switched back to the saved language when
            // dismissed.
            case R.id.llInvoiceDate:
            case R.id.tvInvoiceDate:
                Utilities.getInstance(this).showHideKeyboard(this, false);
                try {
                    mYear = invoiceCalendar.get(Calendar.YEAR);
                    mMonth = invoiceCalendar.get(Calendar.MONTH);
                    mDay = invoiceCalendar.get(Calendar.DAY_OF_MONTH);

                    changeLocale("en");

                    DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {

                            // A picked date must not be before the delivery date (getBetweenDate)
                            // and must not be after now. Either failure clears the field and shows
                            // an alert.
                            if (getBetweenDate(dayOfMonth, monthOfYear, year)) {
                                invoiceCalendar.set(Calendar.YEAR, year);
                                invoiceCalendar.set(Calendar.MONTH, monthOfYear);
                                invoiceCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                mYear = invoiceCalendar.get(Calendar.YEAR);
                                mMonth = invoiceCalendar.get(Calendar.MONTH);
                                mDay = invoiceCalendar.get(Calendar.DAY_OF_MONTH);

                                // The picked date is formatted as dd-MM-yyyy and parsed back
                                // through formatter before it is compared with now.
                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                final Date selecteddate = formatter.returnDate(sdf.format(invoiceCalendar.getTime()), formatter.LOCAL_DATE_FORMAT);

                                if (formatter.isLessOrEqual(selecteddate, new Date())) {
                                    tvInvoiceDate.setText(sdf.format(invoiceCalendar.getTime()));
                                } else {
                                    tvInvoiceDate.setText("");
                                    showCustomDialog(InvoiceGenerationActivity.this, getString(R.string.ALERT), "Invoice Date cannot be greater than Current Date", getString(R.string.OK), "", "");
                                }

                            } else {

                                tvInvoiceDate.setText("");
                                showCustomDialog(InvoiceGenerationActivity.this, getString(R.string.ALERT), getResources().getString(R.string.INVOICE_DATE_VALIDATION), getString(R.string.OK), "", "");
                            }

                        }
                    }, mYear, mMonth, mDay);
                    // The latest pickable date is one hour after now: 60 × 60 × 1000 = 3,600,000
                    // ms.
                    Calendar c = Calendar.getInstance();
                    Date mDate = c.getTime();
                    long currentDayOfMonth = mDate.getTime() + (60 * 60 * 1000);
                    datePickerDialog.getDatePicker().setMaxDate(currentDayOfMonth);
                    datePickerDialog.setTitle("");
                    datePickerDialog.show();

                    datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Delivery date picker: the earliest date is today, and a pick writes only the text
            // field, leaving deliveryCalendar unchanged.
            case R.id.llDeliveryDate:
                Utilities.getInstance(this).showHideKeyboard(this, false);

                try {
                    changeLocale("en");

                    Calendar c = Calendar.getInstance();
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);

                    DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            c.set(Calendar.YEAR, year);
                            c.set(Calendar.MONTH, monthOfYear);
                            c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            // The language is restored right after the pick as well as on dismiss.
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                            tvDeliveryDate.setText(sdf.format(c.getTime()));
                        }
                    }, mYear, mMonth, mDay);

                    Date mDate = c.getTime();
                    long currentDayOfMonth = mDate.getTime();
                    datePickerDialog.getDatePicker().setMinDate(currentDayOfMonth);
                    datePickerDialog.show();

                    datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            // Type 1 opens the payment modes.
            case R.id.llModeofPayment:
                Utilities.getInstance(this).showHideKeyboard(this, false);
                if (!(arrModeofSalesDos == null || arrModeofSalesDos.size() <= 0)) {
                    showLanguageDialog(tvModeofPayment, 1);
                }
                break;

            // Any type other than 1 or 2 opens the finance schemes.
            case R.id.llSchemeName:
                showLanguageDialog(tvSchemeName, 4);
                break;

            // Type 2 opens the taxes; picking one also recomputes the tractor and grand totals.
            case R.id.llTaxDes:
                Utilities.getInstance(this).showHideKeyboard(this, false);
                if (!(arrTaxes == null || arrTaxes.size() <= 0)) {
                    showLanguageDialog(tvTaxDes, 2);
                }
                break;

            // Save then print: isEditInvoicePrint makes the save result start GetPDF instead of
            // showing the success dialog.
            case R.id.tvPrint:
                Utilities.getInstance(this).showHideKeyboard(this, false);
                if (validations()) {
                    isEditInvoicePrint = true;

                    showCustomOverrideDialog(this, getString(R.string.ALERT), "Are you sure you want to save Sales Invoice", "Yes", "No", "EditInvoicePrint", this, this);
                }
                break;

            // A new invoice is confirmed with the SalesInvoice tag.
            case R.id.llGenerateInvoice:
                Utilities.getInstance(this).showHideKeyboard(this, false);
                if (validations()) {
                    isEditInvoicePrint = false;

                    showCustomOverrideDialog(this, getString(R.string.ALERT), "Are you sure you want to generate Sales Invoice?", "Yes", "No", "SalesInvoice", this, this);
                }
                break;



            default:
                break;
        }
    }


    /**
     * Checks run in this order and stop at the first failure with an alert: invoice date, delivery
     * date, invoice type, customer name, father name, address, payment mode id; then, for a
     * non-cash mode, scheme name and finance location; then tax id and tax amount. Text fields are
     * trimmed first, so spaces alone fail.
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
        }
        else if (TextUtils.isEmpty(etCustomerName.getText().toString().trim())) {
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

        if (!tvModeofPayment.getText().toString().equalsIgnoreCase("Cash")) {
            if (TextUtils.isEmpty(tvSchemeName.getText().toString().trim())) {
                showCustomDialog(this, getString(R.string.ALERT), getResources().getString(R.string.text_enter_scheme_name), getString(R.string.OK), "", "");
                return false;
            }
        }

        if (!tvModeofPayment.getText().toString().equalsIgnoreCase("Cash")) {
            if (TextUtils.isEmpty(tvFinancialInstLocation.getText().toString().trim())) {
                showCustomDialog(this, getString(R.string.ALERT), getResources().getString(R.string.text_enter_scheme_location), getString(R.string.OK), "", "");
                return false;
            }
        }

        // The discount dialogs clear the tax amount text, so after any discount change a tax must
        // be picked again.
        if (taxId == 0) {
            showCustomDialog(this, getString(R.string.ALERT), getResources().getString(R.string.text_selecttaxdescription), getString(R.string.OK), "", "");
            return false;
        } else if (TextUtils.isEmpty(tvTaxAmount.getText().toString().trim())) {
            showCustomDialog(this, getString(R.string.ALERT), getResources().getString(R.string.text_entertaxamount), getString(R.string.OK), "", "");
            return false;
        }
        return true;
    }

    /**
     * Lists the invoice types with selectedPos pre-checked. A pick stores its position and text
     * and closes the dialog.
     */
    public void showInstModelDialog(final ArrayList<String> arrIdtypes) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_intmodel);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout llClose = dialog.findViewById(R.id.llClose);

        ListView lvInstModel = dialog.findViewById(R.id.lvInstModel);
        TextView tvDialogTitle = dialog.findViewById(R.id.tvDialogTitle);

        tvDialogTitle.setText(getResources().getString(R.string.text_select_invoice_type));

        lvInstModel.setAdapter(new IdTypesAdapter(this, arrIdtypes, selectedPos));

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                selectedPos = position;
                tvInvoiceType.setText("" + arrIdtypes.get(position));

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Handles the save and email responses after the base handling. A successful save writes the
     * on-screen values to local tables and then branches on isEditInvoicePrint. An email response
     * either downloads the PDF or reports the send, depending on printEmail.
     */
    @Override
    public void dataRetreived(Response response) {
        super.dataRetreived(response);
        switch (response.method) {
            case WS_SAVE_INVOICE:
                if (!response.isError) {
                    hideloader();
                    districtsDO = (DistrictsDO) response.data;
                    if (districtsDO != null) {
                        // Later GetPDF and email requests send this id.
                        leadsDO.invoiceId = districtsDO.Id;
                        // The tractor and machinery lines join the ordinary ones so that
                        // updateTotalInvoice stores every line; fmAccessoryDO is flagged as
                        // machinery first.
                        arrAccessories.add(tractorAccessoryDO);
                        fmAccessoryDO.IsMachinery=1;
                        arrAccessories.add(fmAccessoryDO);

                        // The balance is recalculated only when a sale order amount exists.
                        if (leadsDO.saleOrderAmount != null && !leadsDO.saleOrderAmount.equalsIgnoreCase("")) {

                            if (leadsDO.balanceAmount != null && !leadsDO.balanceAmount.equalsIgnoreCase("")) {
                                // When an invoice amount exists, amount paid = old invoice − old
                                // balance, and new balance = grand total − paid. Example: 600000 −
                                // 100000 = 500000 paid; a grand total of 620000 gives a balance of
                                // 120000.
                                if (leadsDO.invoiceAmount != null && !leadsDO.invoiceAmount.equalsIgnoreCase("") && StringUtils.getDouble(leadsDO.invoiceAmount) > 0) {
                                    String previousamount = "" + (StringUtils.getDouble(leadsDO.invoiceAmount) - StringUtils.getDouble(leadsDO.balanceAmount));
                                    leadsDO.balanceAmount = "" + (StringUtils.getDouble(tvGrandTotal.getText().toString().trim()) - StringUtils.getDouble(previousamount));


                                } else {
                                    // Otherwise, paid so far = sale order − balance, and new
                                    // balance = grand total − paid: 550000 − 50000 = 500000, then
                                    // 600000 − 500000 = 100000. When the balance exceeds the sale
                                    // order amount, it is left unchanged.
                                    if (StringUtils.getDouble(leadsDO.saleOrderAmount) >= StringUtils.getDouble(leadsDO.balanceAmount)) {
                                        String deductionamt = "" + (StringUtils.getDouble(leadsDO.saleOrderAmount) - StringUtils.getDouble(leadsDO.balanceAmount));
                                        leadsDO.balanceAmount = "" + (StringUtils.getDouble(tvGrandTotal.getText().toString().trim()) - StringUtils.getDouble(deductionamt));
                                    }
                                }
                            } else {
                                // With no balance stored, the whole grand total is outstanding.
                                leadsDO.balanceAmount=tvGrandTotal.getText().toString().trim();
                            }

                        }


                        // Writes the invoice totals, payment, tax, type, lines, address and date
                        // locally for this record.
                        new SalesManagerDA().updateTotalInvoice(districtsDO, leadsDO, npccId + "", tvGrandTotal.getText().toString().trim(),
                                modeofPaymentId, tvModeofPayment.getText().toString(), taxId, tvTaxDes.getText().toString(), tvTaxAmount.getText().toString(), tvInvoiceType.getText().toString(),
                                arrAccessories, etAddress.getText().toString(), etAadhaarNo.getText().toString(), tvInvoiceDate.getText().toString());

                        // Writes the customer and finance details for this record's sale order.
                        new SalesManagerDA().updateInvoiceCustomerInfo(npccId+"", leadsDO.saleOrderId, etCustomerName.getText().toString() , etFatherName.getText().toString(),
                                etAddress.getText().toString(), financeSchemeId, tvFinancialInstLocation.getText().toString() );
                        // Taken off again once stored, so a later total or save counts them once.
                        arrAccessories.remove(tractorAccessoryDO);
                        arrAccessories.remove(fmAccessoryDO);


                        if (!isEditInvoicePrint) {
                            showSuccessDialog();
                        }
                        else {
                            if (NetworkUtility.isNetworkConnectionAvailable(this)) {
                                // From HONEYCOMB on, the task runs on the thread pool so it does
                                // not queue behind other AsyncTasks.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                                    new GetPDF().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                                else
                                    new GetPDF().execute();
                            }
                            else {
                                showNoInternetDialog();
                            }


                        }

                    } else {
                        // A success response with no result object is reported using response.data
                        // as the message text.
                        hideloader();
                        showCustomDialog(this, getString(R.string.ALERT), (String) response.data, getString(R.string.OK), "", "");
                    }
                } else {
                    hideloader();
                    showCustomDialog(this,getString(R.string.ALERT) , (String) response.data, getString(R.string.OK), "", "");
                }

                break;
            case WS_SEND_INVOICE_EMAIL:
                if (!response.isError) {

                    // When both print options were chosen, the PDF is downloaded after the email.
                    // This relies on leadsDO.pdfUrl having been set by GetPDF.
                    if(printEmail){
                        download_file_url=leadsDO.pdfUrl;
                        // The file name is the URL's last segment: a/b/c.pdf gives c.pdf.
                        String[] split = download_file_url.split("/");
                        filename=  split[split.length-1];

                        if(NetworkUtility.isNetworkConnectionAvailable(this)) {
                            DownloadFile download=new DownloadFile();
                            download.execute(new String[]{download_file_url, filename.trim()});
                        }else {
                            showNoInternetDialog();
                        }
                    }else {
                        // For email only, the loader is hidden and the confirmation carries email
                        // or invoivepdf as its tag, depending on flag.
                        hideloader();
                        if (flag.equalsIgnoreCase("salesterm")) {
                            showCustomDialog(this, getResources().getString(R.string.text_Alert), "Invoice sent to Dealer", getResources().getString(R.string.text_Ok), "", "email");
                        } else
                            showCustomDialog(this, getString(R.string.ALERT), "Invoice sent to Dealer", getString(R.string.OK), "", "invoivepdf");
                    }



                } else {
                    hideloader();
                    showCustomDialog(this, getString(R.string.ALERT), (String) response.data, getString(R.string.OK), "", "invoivepdf");
                }
                break;

            default:
                break;

        }
    }

    /**
     * Non-cancellable success dialog: close returns to InvoiceActivity with CLEAR_TOP, and print
     * starts GetPDF when a network is available.
     */
    public void showSuccessDialog() {

        final Dialog dialog = new Dialog(this);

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

        tvTitle.setText("");
        tvDesc.setText("Your Invoice has been successfully generated.");




        // closing the dialog leaves this screen and returns to InvoiceActivity
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent=new Intent(InvoiceGenerationActivity.this, InvoiceActivity.class);
                // finish only marks this activity as finishing, so the startActivity call after it
                // still runs.
                finish();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        tvPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (NetworkUtility.isNetworkConnectionAvailable(InvoiceGenerationActivity.this)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        new GetPDF().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                    else
                        new GetPDF().execute();
                } else {
                    showNoInternetDialog();
                }

            }
        });

        dialog.show();

    }

    /**
     * One list dialog serves three pickers: type 1 payment modes, type 2 taxes, and any other type
     * finance schemes. A pick updates the matching id and tvTextView. For taxes it also recomputes
     * the tax amount, the tractor total and the grand total.
     */
    public void showLanguageDialog(final TextView tvTextView, final int type) {
        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_language);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);


        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lv = (ListView) dialog.findViewById(R.id.lvLanguage);
        TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
        if (type == 1) {
            tvDialogTitle.setText(getResources().getString(R.string.text_select_mode_of_payment));
            // Payment rows are checked by matching the field's current text, not by position.
            lv.setAdapter(new DialogAdapter(InvoiceGenerationActivity.this, arrModeofSalesDos, tvTextView));
        } else if(type==2){
            tvDialogTitle.setText(getResources().getString(R.string.text_select_tax_description));
            lv.setAdapter(new FinanceAdapter(InvoiceGenerationActivity.this, arrTaxes, selectedTaxPos));
        }else {
            tvDialogTitle.setText(getResources().getString(R.string.text_select_scheme_name));
            lv.setAdapter(new FinanceSchemeAdapter(InvoiceGenerationActivity.this, arrFinanceSchemesDOs, selectedPosScheme));
        }
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int postion, long arg3) {

                if(type==1){
                    // financeSchemeId goes back to 0 on every payment pick, so a non-cash mode
                    // needs a scheme chosen again.
                    modeofPaymentId = arrModeofSalesDos.get(postion).Id;
                    tvTextView.setText("" + arrModeofSalesDos.get(postion).Name);
                    if(arrModeofSalesDos.get(postion).Name.contains("Cash")){
                        llFinancialInstitution.setVisibility(View.GONE);
                        llFinancialInstLocation.setVisibility(View.GONE);
                        llSchemeName.setVisibility(View.GONE);
                        tvSchemeName.setText("");
                        tvFinancialInstitution.setText("");
                        tvFinancialInstLocation.setText("");
                        financeSchemeId = 0;
                    }else {
                        financeSchemeId = 0;
                        llFinancialInstitution.setVisibility(View.VISIBLE);
                        llFinancialInstLocation.setVisibility(View.VISIBLE);
                        llSchemeName.setVisibility(View.VISIBLE);
                    }

                }else if(type==2){
                    selectedTaxPos = postion;
                    taxId = arrTaxes.get(postion).Id;
                    tvTextView.setText("" + arrTaxes.get(postion).pa_value);
                    // Backs tax out of the tractor price as 100 / (100 + rate) × amount: 590000 at
                    // 18 gives 100/118 × 590000 = 500000.
                    sellingPrice=(100/(100 + StringUtils.getDouble(arrTaxes.get(postion).pa_type))*StringUtils.getDouble(etTractorAmount.getText().toString()));
                    // The discount text may end in %, which is stripped before use.
                    String discountcalamtss=etTractorDiscount.getText().toString();
                    if(discountcalamtss.contains("%")){
                        discountcalamtss=discountcalamtss.replace("%","");
                    }
                    double taxAmt=0,discountcalamt=0;
                    // Percentage discount: 500000 less 10% = 450000, tax at 18% = 81000, giving a
                    // tractor total of 531000.00 and a tax amount of 81000.00.
                    if (Checked.equalsIgnoreCase("percentage")) {
                            discountcalamt =  (sellingPrice - (sellingPrice * (StringUtils.getDouble(discountcalamtss) / 100)));
                             taxAmt = (discountcalamt * (StringUtils.getDouble(arrTaxes.get(postion).pa_type) / 100));
                          tvTotalTractorAmount.setText(String.format("%.2f",((discountcalamt)+(taxAmt))));
                            tvTaxAmount.setText(String.format("%.2f",(taxAmt)));

                    }else{

                             // An amount or Cash discount is subtracted directly: 500000 − 20000 =
                             // 480000, tax at 18% = 86400, total 566400.00.
                             discountcalamt = (sellingPrice-(StringUtils.getDouble(discountcalamtss)));
                             taxAmt = (discountcalamt * (StringUtils.getDouble(arrTaxes.get(postion).pa_type) / 100));

                          tvTotalTractorAmount.setText(String.format("%.2f",((discountcalamt)+(taxAmt))));
                            tvTaxAmount.setText(String.format("%.2f",(taxAmt)));

                    }

                    // Accessories are re-summed from zero, skipping empty and free prices.
                    Acctotal=0.00;
                    for(int i=0;i<arrAccessories.size();i++){
                        if(!arrAccessories.get(i).discountPrice.equalsIgnoreCase("") && !arrAccessories.get(i).discountPrice.equalsIgnoreCase("free")){
                            String amt=arrAccessories.get(i).discountPrice;
                            Acctotal=Acctotal+StringUtils.getDouble(amt);

                        }
                    }

                    // Grand total = discounted tractor + tax + accessories + machinery: 450000 +
                    // 81000 + 12000 + 80000 = 623000.00. Commas are removed from the machinery
                    // text before Double.parseDouble.
                    String accamt=""+(discountcalamt+taxAmt+Acctotal);

                   String  fmtotalAmount = isMachineryAvailable
                           ? txtFMTotalAmount.getText().toString()
                           .trim() : "0";

                    fmtotalAmount=fmtotalAmount.replace(",","");
                    double gramdtot=(Double.parseDouble(accamt)+Double.parseDouble(fmtotalAmount));

                    tvGrandTotal.setText(String.format("%.2f",gramdtot));



                }else {
                    // A scheme pick stores its position, object and id, and shows the scheme's
                    // institution name.
                    selectedPosScheme = postion;
                    financeSchemesDO = arrFinanceSchemesDOs.get(postion);
                    financeSchemeId = arrFinanceSchemesDOs.get(postion).id;
                    tvTextView.setText(""+ arrFinanceSchemesDOs.get(postion).name);
                    tvFinancialInstitution.setText(new SalesManagerDA().getFinanceInstitutionName(""+financeSchemesDO.financeInstitutionId));

                }
                dialog.dismiss();

            }
        });

        dialog.show();
    }

    /**
     * Called back by the accessory adapter with the edited list. It copies the list into a new
     * one, resets and re-sums Acctotal, then sets grand total = accessories + tractor total +
     * machinery total.
     */
    @Override
    public void UpdateArray(ArrayList<AccessoriesDo> arrUpdatedAccessories) {
        arrAccessories = new ArrayList<>();
        arrAccessories.addAll(arrUpdatedAccessories);

        Acctotal = 0;

        adapter = new GenerateInvoiceAccessoryAdapter(this, arrAccessories, this,flag);

        // Example: accessories 12000, tractor 531000.00 and machinery 80000.00 give 623000.00.
        // This branch reads the tractor text with StringUtils.getDouble and does not remove
        // commas.
        if (arrAccessories != null && arrAccessories.size() > 0) {
            for (int i = 0; i < arrAccessories.size(); i++) {
                if (!arrAccessories.get(i).discountPrice.equalsIgnoreCase("")) {
                    if (!arrAccessories.get(i).discountPrice.equalsIgnoreCase("free"))
                        Acctotal = Acctotal + StringUtils.getDouble(arrAccessories.get(i).discountPrice);
                }
            }


            double grandTotal = 0.0;
            String str = tvTotalTractorAmount.getText().toString();
            double tractorAmt = 0.0;
            String FMAmt = "0";
            if(isMachineryAvailable){
                FMAmt = txtFMTotalAmount.getText().toString().trim().replace(",", "");
            }
            tractorAmt = StringUtils.getDouble(str);

            grandTotal = Acctotal + tractorAmt + StringUtils.getDouble(FMAmt);
            tvGrandTotal.setText(String.format("%.2f", grandTotal));

        } else {
            // With no accessories, commas are removed and Double.parseDouble is used, which throws
            // NumberFormatException on non-numeric text.
            String tractorAmountstr = tvTotalTractorAmount.getText().toString().replace(",", "");
            String FMAmt = "0";
            if(isMachineryAvailable){
             FMAmt = txtFMTotalAmount.getText().toString().trim().replace(",", "");
            }
            double grandTotal = Double.parseDouble(tractorAmountstr) + Double.parseDouble(FMAmt);
            tvGrandTotal.setText(String.format("%.2f", grandTotal));
        }
    }

    /**
     * Runs the save confirmed in a dialog, keyed by its tag: SalesInvoice, EditInvoice or
     * EditInvoicePrint; any other tag does nothing. Each path needs a network connection, rebuilds
     * the tractor and machinery lines from the fields and calls SaveInvoice. The loader shows only
     * when that call returns true, and the result arrives in dataRetreived.
     */
    @Override
    public void OnButtonYesClick(String from) {
        if (from.equalsIgnoreCase("SalesInvoice")) {
            if (NetworkUtility.isNetworkConnectionAvailable(this)) {
                // With no stored tractor line, a new one is named after the model and gets its
                // tool id from the model's material id.
                if (tractorAccessoryDO == null) {
                    tractorAccessoryDO = new AccessoriesDo();
                    tractorAccessoryDO.accessoryName = tractorDo.ModelNo;
                    tractorAccessoryDO.accessoryToolId = StringUtils.getInt(new SalesManagerDA().getMaterialId(tractorDo.ModelId));
                }
                // Values always come from the screen: quantity 1, price, net total, and the
                // discount mode of the scratch line, as last set when either discount dialog was
                // opened or used.
                tractorAccessoryDO.ModelId = tractorDo.ModelId;
                tractorAccessoryDO.qty = "1";
                tractorAccessoryDO.mrp = etTractorAmount.getText().toString();
                tractorAccessoryDO.netAmount = tvTotalTractorAmount.getText().toString();
                tractorAccessoryDO.discountMode = accessoriesDo.discountMode;
                // The stored percentage has any % removed: 10.0% becomes 10.0.
                if (etTractorDiscount.getText().toString().contains("%")) {
                    tractorAccessoryDO.percentage = etTractorDiscount.getText().toString().replace("%", "");
                } else {
                    tractorAccessoryDO.percentage = etTractorDiscount.getText().toString();
                }
                // Y marks a proforma invoice and N anything else.
                String strIsProForma = "N";
                if (tvInvoiceType.getText().toString().equalsIgnoreCase("Proforma")) {
                    strIsProForma = "Y";
                }
                // discountPrice is the net total to two decimals.
                tractorAccessoryDO.discountPrice = String.format("%.2f", StringUtils.getDouble(tractorAccessoryDO.netAmount));

                // The machinery line is prepared the same way even when isMachineryAvailable is
                // false; that flag is sent with the save.
                if (fmAccessoryDO == null) {
                    fmAccessoryDO = new AccessoriesDo();
                    fmAccessoryDO.accessoryName = tractorDo.fmDetails.getMachineryModelName();
                    fmAccessoryDO.accessoryToolId = StringUtils.getInt(new SalesManagerDA().getFMMaterialId(tractorDo.fmDetails.getMachineryModelID()));
                }
                fmAccessoryDO.ModelId = tractorDo.fmDetails.getMachineryModelID();
                fmAccessoryDO.qty = "1";
                fmAccessoryDO.mrp = edtFMAmount.getText().toString();
                fmAccessoryDO.netAmount = txtFMTotalAmount.getText().toString();
                fmAccessoryDO.discountMode = accessoriesDo.discountMode;
                if (edtFMDiscount.getText().toString().contains("%")) {
                    fmAccessoryDO.percentage = edtFMDiscount.getText().toString().replace("%", "");
                } else {
                    fmAccessoryDO.percentage = edtFMDiscount.getText().toString();
                }
                fmAccessoryDO.discountPrice = String.format("%.2f", StringUtils.getDouble(fmAccessoryDO.netAmount));

                // For a new invoice, ids come from the delivery details when they were loaded,
                // otherwise from the lead. The edit paths always use the lead's ids.
                if (getdeliveryDetailsDO != null) {
                    if (commonBL.SaveInvoice("" + getdeliveryDetailsDO.DeliveryId, "" + npccId, "" + getdeliveryDetailsDO.AllotmentId,
                            "" + getdeliveryDetailsDO.SalesOrderId, "" + getdeliveryDetailsDO.InvoiceId, "" + modeofPaymentId, "" + taxId,
                            tvTaxAmount.getText().toString().trim(), tvGrandTotal.getText().toString().trim(), strIsProForma, etCustomerName.getText().toString(),
                            etFatherName.getText().toString(), etAddress.getText().toString(),
                            tvModeofPayment.getText().toString(), financeSchemeId, tvFinancialInstLocation.getText().toString(), leadsDO.villageId,
                            leadsDO.districtId, leadsDO.tehsilId, leadsDO.pincode, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                            preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0),
                            arrAccessories, tractorAccessoryDO, fmAccessoryDO,tvInvoiceDate.getText().toString(),isMachineryAvailable)) {

                        // The loader stays up until dataRetreived hides it.
                        showloader(getString(R.string.LOADER_MSG_SAVING_INVOICE));
                    }
                } else {
                    if (commonBL.SaveInvoice("" + leadsDO.deliveryChallanId, "" + npccId, "" + leadsDO.allotmentId,
                            "" + leadsDO.saleOrderId, "" + leadsDO.invoiceId, "" + modeofPaymentId, "" + taxId,
                            tvTaxAmount.getText().toString().trim(), tvGrandTotal.getText().toString().trim(), strIsProForma, etCustomerName.getText().toString(),
                            etFatherName.getText().toString(), etAddress.getText().toString(),
                            tvModeofPayment.getText().toString(), financeSchemeId, tvFinancialInstLocation.getText().toString(), leadsDO.villageId,
                            leadsDO.districtId, leadsDO.tehsilId, leadsDO.pincode, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                            preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0),
                            arrAccessories, tractorAccessoryDO, fmAccessoryDO,tvInvoiceDate.getText().toString(),isMachineryAvailable)) {

                        showloader(getString(R.string.LOADER_MSG_SAVING_INVOICE));
                    }
                }
            } else {
                showNoInternetDialog();
            }
        } else if (from.equalsIgnoreCase("EditInvoice")) {
            // Edit path: same line preparation as above, with ids taken from the lead.
            if (NetworkUtility.isNetworkConnectionAvailable(this)) {
                if (tractorAccessoryDO == null) {
                    tractorAccessoryDO = new AccessoriesDo();
                    tractorAccessoryDO.accessoryName = tractorDo.ModelNo;
                    tractorAccessoryDO.accessoryToolId = StringUtils.getInt(new SalesManagerDA().getMaterialId(tractorDo.ModelId));
                }
                tractorAccessoryDO.ModelId = tractorDo.ModelId;
                tractorAccessoryDO.qty = "1";
                tractorAccessoryDO.mrp = etTractorAmount.getText().toString();
                tractorAccessoryDO.netAmount = tvTotalTractorAmount.getText().toString();
                tractorAccessoryDO.discountMode = accessoriesDo.discountMode;
                if (etTractorDiscount.getText().toString().contains("%")) {
                    tractorAccessoryDO.percentage = etTractorDiscount.getText().toString().replace("%", "");
                } else {
                    tractorAccessoryDO.percentage = etTractorDiscount.getText().toString();
                }
                String strIsProForma = "N";
                if (tvInvoiceType.getText().toString().equalsIgnoreCase("Proforma")) {
                    strIsProForma = "Y";
                }
                tractorAccessoryDO.discountPrice = String.format("%.2f", StringUtils.getDouble(tractorAccessoryDO.netAmount));

                if (fmAccessoryDO == null) {
                    fmAccessoryDO = new AccessoriesDo();
                    fmAccessoryDO.accessoryName = tractorDo.fmDetails.getMachineryModelName();
                    fmAccessoryDO.accessoryToolId = StringUtils.getInt(new SalesManagerDA().getFMMaterialId(tractorDo.fmDetails.getMachineryModelID()));
                }
                fmAccessoryDO.ModelId = tractorDo.fmDetails.getMachineryModelID();
                fmAccessoryDO.qty = "1";
                fmAccessoryDO.mrp = edtFMAmount.getText().toString();
                fmAccessoryDO.netAmount = txtFMTotalAmount.getText().toString();
                fmAccessoryDO.discountMode = accessoriesDo.discountMode;
                if (edtFMDiscount.getText().toString().contains("%")) {
                    fmAccessoryDO.percentage = edtFMDiscount.getText().toString().replace("%", "");
                } else {
                    fmAccessoryDO.percentage = edtFMDiscount.getText().toString();
                }
                fmAccessoryDO.discountPrice = String.format("%.2f", StringUtils.getDouble(fmAccessoryDO.netAmount));

                if (commonBL.SaveInvoice("" + leadsDO.deliveryChallanId, "" + npccId, "" + leadsDO.allotmentId,
                        "" + leadsDO.saleOrderId, "" + leadsDO.invoiceId, "" + modeofPaymentId, "" + taxId,
                        tvTaxAmount.getText().toString().trim(), tvGrandTotal.getText().toString().trim(), strIsProForma, etCustomerName.getText().toString(),
                        etFatherName.getText().toString(), etAddress.getText().toString(),
                        tvModeofPayment.getText().toString(), financeSchemeId, tvFinancialInstLocation.getText().toString(), leadsDO.villageId,
                        leadsDO.districtId, leadsDO.tehsilId, leadsDO.pincode, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                        preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0),
                        arrAccessories, tractorAccessoryDO, fmAccessoryDO,tvInvoiceDate.getText().toString(),isMachineryAvailable)) {

                    showloader(getString(R.string.LOADER_MSG_SAVING_INVOICE));
                }
            } else {
                showNoInternetDialog();
            }
        } else if (from.equalsIgnoreCase("EditInvoicePrint")) {
            // Edit-and-print path: an identical save. isEditInvoicePrint, set before the
            // confirmation, makes the result start GetPDF.
            if (NetworkUtility.isNetworkConnectionAvailable(this)) {
                if (tractorAccessoryDO == null) {
                    tractorAccessoryDO = new AccessoriesDo();
                    tractorAccessoryDO.accessoryName = tractorDo.ModelNo;
                    tractorAccessoryDO.accessoryToolId = StringUtils.getInt(new SalesManagerDA().getMaterialId(tractorDo.ModelId));
                }
                tractorAccessoryDO.ModelId = tractorDo.ModelId;
                tractorAccessoryDO.qty = "1";
                tractorAccessoryDO.mrp = etTractorAmount.getText().toString();
                tractorAccessoryDO.netAmount = tvTotalTractorAmount.getText().toString();
                tractorAccessoryDO.discountMode = accessoriesDo.discountMode;
                if (etTractorDiscount.getText().toString().contains("%")) {
                    tractorAccessoryDO.percentage = etTractorDiscount.getText().toString().replace("%", "");
                } else {
                    tractorAccessoryDO.percentage = etTractorDiscount.getText().toString();
                }
                String strIsProForma = "N";
                if (tvInvoiceType.getText().toString().equalsIgnoreCase("Proforma")) {
                    strIsProForma = "Y";
                }
                tractorAccessoryDO.discountPrice = String.format("%.2f", StringUtils.getDouble(tractorAccessoryDO.netAmount));

                if (fmAccessoryDO == null) {
                    fmAccessoryDO = new AccessoriesDo();
                    fmAccessoryDO.accessoryName = tractorDo.fmDetails.getMachineryModelName();
                    fmAccessoryDO.accessoryToolId = StringUtils.getInt(new SalesManagerDA().getFMMaterialId(tractorDo.fmDetails.getMachineryModelID()));
                }
                fmAccessoryDO.ModelId = tractorDo.fmDetails.getMachineryModelID();
                fmAccessoryDO.qty = "1";
                fmAccessoryDO.mrp = edtFMAmount.getText().toString();
                fmAccessoryDO.netAmount = txtFMTotalAmount.getText().toString();
                fmAccessoryDO.discountMode = accessoriesDo.discountMode;
                if (edtFMDiscount.getText().toString().contains("%")) {
                    fmAccessoryDO.percentage = edtFMDiscount.getText().toString().replace("%", "");
                } else {
                    fmAccessoryDO.percentage = edtFMDiscount.getText().toString();
                }
                fmAccessoryDO.discountPrice = String.format("%.2f", StringUtils.getDouble(fmAccessoryDO.netAmount));

                if (commonBL.SaveInvoice("" + leadsDO.deliveryChallanId, "" + npccId, "" + leadsDO.allotmentId,
                        "" + leadsDO.saleOrderId, "" + leadsDO.invoiceId, "" + modeofPaymentId, "" + taxId,
                        tvTaxAmount.getText().toString().trim(), tvGrandTotal.getText().toString().trim(), strIsProForma, etCustomerName.getText().toString(),
                        etFatherName.getText().toString(), etAddress.getText().toString(),
                        tvModeofPayment.getText().toString(), financeSchemeId, tvFinancialInstLocation.getText().toString(), leadsDO.villageId,
                        leadsDO.districtId, leadsDO.tehsilId, leadsDO.pincode, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                        preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0),
                        arrAccessories, tractorAccessoryDO, fmAccessoryDO,tvInvoiceDate.getText().toString(),isMachineryAvailable)) {

                    showloader(getString(R.string.LOADER_MSG_SAVING_INVOICE));
                }
            } else {
                showNoInternetDialog();
            }
        }
    }


    /**
     * Show Discount Dialog
     */
    public void showDiscountDialog() {

        // Opens the shared discount popup for the tractor line. It starts from the tractor fields
        // and lets the user pick percentage or amount and edit MRP and discount with live totals.
        // On Done it writes the tractor fields back, recomputes the grand total and clears the
        // chosen tax.
        final Dialog dialog = new Dialog(InvoiceGenerationActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_discount);


        WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
        lWindowParams.copyFrom(dialog.getWindow().getAttributes());
        lWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(lWindowParams);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        final LinearLayout llPercentage = (LinearLayout) dialog.findViewById(R.id.llPercentage);
        final LinearLayout llAmount = (LinearLayout) dialog.findViewById(R.id.llAmount);
        LinearLayout llRemoveAccessory = (LinearLayout) dialog.findViewById(R.id.llRemoveAccessory);
        final TextView tvPercentage = (TextView) dialog.findViewById(R.id.tvPercentage);
        final TextView tvDiscountedPrice = (TextView) dialog.findViewById(R.id.tvDiscountedPrice);
        final EditText etDiscount = (EditText) dialog.findViewById(R.id.etDiscount);
        final TextView tvTotalAmount = (TextView) dialog.findViewById(R.id.tvTotalAmount);
        final EditText etQty = (EditText) dialog.findViewById(R.id.etQty);
        final EditText etMrp = (EditText) dialog.findViewById(R.id.etMrp);
        final ImageView ivPercentage = (ImageView) dialog.findViewById(R.id.ivPercentage);
        final ImageView ivAmount = (ImageView) dialog.findViewById(R.id.ivAmount);
        ImageView ivRemove = (ImageView) dialog.findViewById(R.id.ivRemove);
        final TextView tvDone = (TextView) dialog.findViewById(R.id.tvDone);

        // Removal is not offered for the tractor line.
        llRemoveAccessory.setVisibility(View.GONE);

        // Copies the tractor line's stored discount mode into the scratch line.
        if (tractorAccessoryDO != null) {
            accessoriesDo.discountMode = tractorAccessoryDO.discountMode;
        }

        // A % in the discount field selects percentage mode; otherwise amount mode is used.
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
        // Here discountPrice holds the discount amount = MRP − current total: 500000 − 450000 =
        // 50000.00. The total shown is MRP − discount = 450000.00.
        accessoriesDo.discountPrice = String.format("%.2f", StringUtils.getDouble(accessoriesDo.mrp) - StringUtils.getDouble(tvTotalTractorAmount.getText().toString()));

        // A positive discount is filled in; zero or empty appears only as a hint.
        if (!accessoriesDo.percentage.equalsIgnoreCase("")) {

            if (StringUtils.getDouble(accessoriesDo.percentage) > 0) {
                etDiscount.setText(accessoriesDo.percentage);
                etDiscount.setSelection(etDiscount.getText().length());
            } else {
                etDiscount.setHint(accessoriesDo.percentage);
            }
        } else {
            etDiscount.setHint(accessoriesDo.percentage);
        }
        etMrp.setText(accessoriesDo.mrp);
        etMrp.setSelection(etMrp.getText().length());
        etQty.setText(accessoriesDo.qty);
        etQty.setSelection(etQty.getText().length());
        // Quantity is fixed at 1.
        etQty.setEnabled(false);

        tvDiscountedPrice.setText(accessoriesDo.discountPrice);
        tvTotalAmount.setText(String.format("%.2f", StringUtils.getDouble(accessoriesDo.mrp) - StringUtils.getDouble(accessoriesDo.discountPrice)));


        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Done requires an MRP. From here on, discountPrice means the net total rather
                // than the discount.
                if (!etMrp.getText().toString().equalsIgnoreCase("")) {
                    accessoriesDo.qty = etQty.getText().toString();
                    accessoriesDo.mrp = etMrp.getText().toString();
                    accessoriesDo.percentage = etDiscount.getText().toString();
                    accessoriesDo.discountPrice = tvTotalAmount.getText().toString();

                    // Amount mode shows the absolute discount to two decimals. Percentage mode
                    // appends % to the parsed number: 10 becomes 10.0%, and empty becomes 0%.
                    if (Checked.equalsIgnoreCase("amount")) {
                        accessoriesDo.discountMode = "Cash";
                        etTractorDiscount.setText(String.format("%.2f", StringUtils.getDouble(accessoriesDo.percentage)));
                    } else {
                        accessoriesDo.discountMode = "Percentage";

                        if (accessoriesDo.percentage != null && !accessoriesDo.percentage.equalsIgnoreCase("")) {
                            etTractorDiscount.setText(StringUtils.getDouble(accessoriesDo.percentage) + "%");
                        } else {
                            etTractorDiscount.setText("0%");
                        }

                    }


                    etTractorAmount.setText(accessoriesDo.mrp + "");
                    tvTotalTractorAmount.setText(String.format("%.2f", StringUtils.getDouble(accessoriesDo.discountPrice)));


                    // Grand total = tractor net + accessories + machinery: 450000 + 12000 + 80000
                    // = 542000.00. tractorAmount comes from String.valueOf and is never empty, so
                    // the first branch applies unless the machinery text is empty.
                    Acctotal = 0;

                    for (int i = 0; i < arrAccessories.size(); i++) {
                        if (!arrAccessories.get(i).discountPrice.equalsIgnoreCase("") && !arrAccessories.get(i).discountPrice.equalsIgnoreCase("free")) {
                            String discountPrice = arrAccessories.get(i).discountPrice;
                            Acctotal = Acctotal + StringUtils.getDouble(discountPrice);
                        }
                    }
                    String tractorAmount = String.valueOf(StringUtils.getDouble(accessoriesDo.discountPrice) + Acctotal);

                    String fmTotalAmount = "0";
                    if (isMachineryAvailable) {
                         fmTotalAmount = txtFMTotalAmount.getText().toString().trim().replace(",", "");
                    }
                    Double finalTotal = 0.0;
                    if (!TextUtils.isEmpty(tractorAmount) && !TextUtils.isEmpty(fmTotalAmount)) {
                        finalTotal = Double.parseDouble(tractorAmount) + Double.parseDouble(fmTotalAmount);
                    } else if (!TextUtils.isEmpty(tractorAmount)) {
                        finalTotal = Double.parseDouble(tractorAmount);
                    } else if (!TextUtils.isEmpty(fmTotalAmount)) {
                        finalTotal = Double.parseDouble(fmTotalAmount);
                    }


                    tvGrandTotal.setText(String.format("%.2f", finalTotal));

                    // The tax was worked out on the old tractor amount, so it is cleared and must
                    // be picked again.
                    tvTaxDes.setText("");
                    tvTaxAmount.setText("");
                    selectedTaxPos = -1;

                    dialog.dismiss();

                } else {
                    showCustomDialog(InvoiceGenerationActivity.this, getString(R.string.ALERT), "MRP can't be empty", getString(R.string.OK), "", "");
                }

            }
        });


        // Switching to percentage clears the discount and resets the total to MRP, formatted to
        // two decimals unless MRP is empty or Free.
        llPercentage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
            public void onClick(View view) {
                Checked = "amount";
                ivPercentage.setImageResource(R.mipmap.ic_radio_button_off);
                ivAmount.setImageResource(R.mipmap.ic_radio_button_on);
                // Lower-case cash is set here; Done overwrites the mode with Cash or Percentage.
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
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // matches needs the whole text to match, so only a text of exactly 0 is cleared;
                // 05 is kept.
                if (etMrp.getText().toString().matches("^0")) {
                    etMrp.setText("");
                } else if (!charSequence.toString().equalsIgnoreCase("") && !etQty.getText().toString().equalsIgnoreCase("")) {
                    // Any MRP change clears the discount and sets total = MRP × quantity.
                    etDiscount.setText("");
                    tvDiscountedPrice.setText("0");
                    tvTotalAmount.setText(String.format("%.2f", StringUtils.getDouble(charSequence.toString()) * StringUtils.getDouble(etQty.getText().toString())));
                } else {
                    tvDiscountedPrice.setText("0");
                    tvTotalAmount.setText("0");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // A quantity change sets total = quantity × the discounted-price label and clears the
        // discount.
        TextWatcher watcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (!s.toString().equalsIgnoreCase("") && !tvDiscountedPrice.getText().toString().equalsIgnoreCase("")) {
                    etDiscount.setText("");
                    String totalAmount = StringUtils.getDouble(s.toString()) * StringUtils.getDouble(tvDiscountedPrice.getText().toString()) + "";
                    tvTotalAmount.setText(totalAmount);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        etQty.addTextChangedListener(watcher);


        // Recomputes the labels as the discount is typed, but only while a quantity is present.
        etDiscount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (!etQty.getText().toString().equalsIgnoreCase("")) {
                    if (!charSequence.toString().equalsIgnoreCase("")) {

                        if (Checked.equalsIgnoreCase("amount")) {

                            if (!etMrp.getText().toString().equalsIgnoreCase("")) {

                                // Amount mode: a discount up to MRP gives total = (MRP − discount)
                                // × quantity, e.g. (500000 − 20000) × 1 = 480000.00. The
                                // discounted-price label shows the discount itself.
                                if (StringUtils.getDouble(etMrp.getText().toString()) >= StringUtils.getDouble(etDiscount.getText().toString())) {

                                    String discountedPrice = String.format("%.2f", StringUtils.getDouble(etMrp.getText().toString()) - StringUtils.getDouble(etDiscount.getText().toString()));
                                    tvDiscountedPrice.setText(charSequence.toString());
                                    tvTotalAmount.setText(String.format("%.2f", StringUtils.getDouble(discountedPrice) * StringUtils.getDouble(etQty.getText().toString())));
                                } else {
                                    // A discount above MRP resets the discount, MRP and totals to
                                    // the stored line and shows an alert. Clearing the discount
                                    // re-enters this watcher with empty text.
                                    etDiscount.setText("");
                                    etMrp.setText(accessoriesDo.mrp);
                                    tvDiscountedPrice.setText("0");
                                    tvTotalAmount.setText(accessoriesDo.mrp);
                                    showCustomDialog(InvoiceGenerationActivity.this, getString(R.string.ALERT), "Please enter amount less than MRP", getString(R.string.OK), "", "");
                                }
                            } else {
                                // Amount mode needs an MRP before a discount can be entered.
                                etDiscount.setText("");
                                showCustomDialog(InvoiceGenerationActivity.this, getString(R.string.ALERT), "Please enter MRP to proceed", getString(R.string.OK), "", "");
                            }
                        } else {
                            // Percentage mode up to 100: discount = MRP / 100 × percent and total
                            // = (MRP − discount) × quantity, so 500000 at 10 gives 50000.00 and
                            // 450000.00. Above 100 it resets and shows an alert.
                            if (StringUtils.getDouble(charSequence.toString()) <= 100) {

                                if (!etQty.getText().toString().equalsIgnoreCase("") && !etMrp.getText().toString().equalsIgnoreCase("")) {
                                    String discountedPrice = String.format("%.2f", StringUtils.getDouble(etMrp.getText().toString()) - (StringUtils.getDouble(etMrp.getText().toString())) / 100 * StringUtils.getDouble(charSequence.toString()));
                                    tvDiscountedPrice.setText(String.format("%.2f", (StringUtils.getDouble(etMrp.getText().toString())) / 100 * StringUtils.getDouble(charSequence.toString())));
                                    tvTotalAmount.setText(String.format("%.2f", StringUtils.getDouble(discountedPrice) * StringUtils.getDouble(etQty.getText().toString())));
                                }
                            } else {
                                etDiscount.setText("");
                                etMrp.setText(accessoriesDo.mrp);
                                tvDiscountedPrice.setText("0");
                                tvTotalAmount.setText(accessoriesDo.mrp);
                                showCustomDialog(InvoiceGenerationActivity.this, getString(R.string.ALERT), "Discount cannot exceed more than 100%", getString(R.string.OK), "", "");
                            }
                        }
                    } else {
                        // An empty discount sets the label to 0 and the total back to the stored
                        // MRP, not the MRP field.
                        tvDiscountedPrice.setText("0");
                        tvTotalAmount.setText(accessoriesDo.mrp);
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        dialog.show();
    }

    public void showFMDiscountDialog() {
        // Same popup and rules as showDiscountDialog, applied to the machinery fields. Done writes
        // the machinery price, discount and net total back, sets grand total = machinery net +
        // accessories + tractor total, and clears the chosen tax.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_discount);

        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        wmlp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(wmlp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        final LinearLayout llPercentage = (LinearLayout) dialog.findViewById(R.id.llPercentage);
        final LinearLayout llAmount = (LinearLayout) dialog.findViewById(R.id.llAmount);
        final LinearLayout llRemoveAccessory = (LinearLayout) dialog.findViewById(R.id.llRemoveAccessory);
        TextView tvPercentage = (TextView) dialog.findViewById(R.id.tvPercentage);
        final TextView tvDiscountedPrice = (TextView) dialog.findViewById(R.id.tvDiscountedPrice);
        final EditText etDiscount = (EditText) dialog.findViewById(R.id.etDiscount);
        final TextView tvTotalAmount = (TextView) dialog.findViewById(R.id.tvTotalAmount);
        final EditText etQty = (EditText) dialog.findViewById(R.id.etQty);
        final EditText etMrp = (EditText) dialog.findViewById(R.id.etMrp);
        final ImageView ivPercentage = (ImageView) dialog.findViewById(R.id.ivPercentage);
        final ImageView ivAmount = (ImageView) dialog.findViewById(R.id.ivAmount);
        ImageView ivRemove = (ImageView) dialog.findViewById(R.id.ivRemove);
        TextView tvDone = (TextView) dialog.findViewById(R.id.tvDone);
        llRemoveAccessory.setVisibility(View.GONE);
        // Copies the machinery line's stored discount mode into the shared scratch line.
        if (fmAccessoryDO != null) {
            accessoriesDo.discountMode = fmAccessoryDO.discountMode;
        }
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
        // As for the tractor, discount amount = MRP − current machinery total: 80000 − 72000 =
        // 8000.00.
        accessoriesDo.discountPrice = String.format("%.2f", StringUtils.getDouble(accessoriesDo.mrp) - StringUtils.getDouble(txtFMTotalAmount.getText().toString()));

        if (!accessoriesDo.percentage.equalsIgnoreCase("")) {
            if (StringUtils.getDouble(accessoriesDo.percentage) > 0) {
                etDiscount.setText(accessoriesDo.percentage);
                etDiscount.setSelection(etDiscount.getText().length());
            } else {
                etDiscount.setHint(accessoriesDo.percentage);
            }
        } else {
            etDiscount.setHint(accessoriesDo.percentage);
        }
        etMrp.setText(accessoriesDo.mrp);
        etMrp.setSelection(etMrp.getText().length());
        etQty.setText(accessoriesDo.qty);
        etQty.setSelection(etQty.getText().length());
        etQty.setEnabled(false);
        tvDiscountedPrice.setText(accessoriesDo.discountPrice);
        tvTotalAmount.setText(String.format("%.2f", StringUtils.getDouble(accessoriesDo.mrp) - StringUtils.getDouble(accessoriesDo.discountPrice)));

        View.OnClickListener doneListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!etMrp.getText().toString().equalsIgnoreCase("")) {
                    accessoriesDo.qty = etQty.getText().toString();
                    accessoriesDo.mrp = etMrp.getText().toString();
                    accessoriesDo.percentage = etDiscount.getText().toString();
                    // From here on, discountPrice holds the machinery net total.
                    accessoriesDo.discountPrice = tvTotalAmount.getText().toString();
                    if (Checked.equalsIgnoreCase("amount")) {
                        accessoriesDo.discountMode = "Cash";
                        edtFMDiscount.setText(String.format("%.2f", StringUtils.getDouble(accessoriesDo.percentage)));
                    } else {
                        accessoriesDo.discountMode = "Percentage";
                        if (accessoriesDo.percentage != null && !accessoriesDo.percentage.equalsIgnoreCase("")) {
                            edtFMDiscount.setText(StringUtils.getDouble(accessoriesDo.percentage) + "%");
                        } else {
                            edtFMDiscount.setText("0%");
                        }
                    }
                    edtFMAmount.setText(accessoriesDo.mrp + "");
                    txtFMTotalAmount.setText(String.format("%.2f", StringUtils.getDouble(accessoriesDo.discountPrice)));

                    Acctotal = 0;
                    for (int i = 0; i < arrAccessories.size(); i++) {
                        if (!arrAccessories.get(i).discountPrice.equalsIgnoreCase("") && !arrAccessories.get(i).discountPrice.equalsIgnoreCase("free")) {
                            Acctotal = Acctotal + (StringUtils.getDouble(arrAccessories.get(i).discountPrice));
                        }
                    }
                    // Example: machinery 72000 + accessories 12000 + tractor 450000.00 =
                    // 534000.00. Commas are removed from the tractor text before
                    // Double.parseDouble.
                    double tempacc_total = StringUtils.getDouble(accessoriesDo.discountPrice) + Acctotal;
                    String totalAccessories = tempacc_total + "";
                    String tractorCost = tvTotalTractorAmount.getText().toString().trim().replace(",", "");
                    double g_total = (Double.parseDouble(totalAccessories) + Double.parseDouble(tractorCost));
                    tvGrandTotal.setText(String.format("%.2f", g_total));
                    // The tax was based on the earlier totals, so it is cleared along with its
                    // dialog position.
                    tvTaxDes.setText("");
                    tvTaxAmount.setText("");
                    selectedTaxPos = -1;
                    dialog.dismiss();
                } else {
                    showCustomDialog(InvoiceGenerationActivity.this, getString(R.string.ALERT), "MRP can't be empty", getString(R.string.OK), "", "");
                }
            }
        };
        tvDone.setOnClickListener(doneListener);
        llPercentage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Checked = "percentage";
                ivPercentage.setImageResource(R.mipmap.ic_radio_button_on);
                ivAmount.setImageResource(R.mipmap.ic_radio_button_off);
                accessoriesDo.discountMode = "percentage";
                etDiscount.setText("");

                if (accessoriesDo.mrp.equalsIgnoreCase("") || accessoriesDo.mrp.equalsIgnoreCase("Free")) {
                    etMrp.setText(accessoriesDo.mrp);
                    tvTotalAmount.setText(accessoriesDo.mrp);
                } else {
                    etMrp.setText(String.format("%.2f", StringUtils.getDouble(accessoriesDo.mrp)));
                    tvTotalAmount.setText(String.format("%.2f", StringUtils.getDouble(accessoriesDo.mrp)));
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

                if (accessoriesDo.mrp.equalsIgnoreCase("") || accessoriesDo.mrp.equalsIgnoreCase("Free")) {
                    etMrp.setText(accessoriesDo.mrp);
                    tvTotalAmount.setText(accessoriesDo.mrp);
                } else {
                    etMrp.setText(String.format("%.2f", StringUtils.getDouble(accessoriesDo.mrp)));
                    tvTotalAmount.setText(String.format("%.2f", StringUtils.getDouble(accessoriesDo.mrp)));
                }
                tvDiscountedPrice.setText("0");
            }
        });
        etMrp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a text of exactly 0 is cleared, since matches checks the whole string.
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
            public void afterTextChanged(Editable s) {

            }
        });

        // A quantity change sets total = quantity × the discounted-price label.
        TextWatcher qtyWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equalsIgnoreCase("")) {
                    if (!tvDiscountedPrice.getText().toString().equalsIgnoreCase("")) {
                        etDiscount.setText("");
                        String total = (StringUtils.getDouble(s.toString()) * StringUtils.getDouble(tvDiscountedPrice.getText().toString())) + "";
                        tvTotalAmount.setText(total);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        etQty.addTextChangedListener(qtyWatcher);

        etDiscount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Same amount and percentage rules as the tractor dialog: (MRP − discount) ×
                // quantity, or MRP less MRP/100 × percent, with a reset above MRP or above 100%.
                if (!etQty.getText().toString().equalsIgnoreCase("")) {
                    if (!s.toString().equalsIgnoreCase("")) {
                        if (Checked.equalsIgnoreCase("amount")) {
                            if (!etMrp.getText().toString().equalsIgnoreCase("")) {
                                // Amount field
                                if (StringUtils.getDouble(etMrp.getText().toString()) >= StringUtils.getDouble(etDiscount.getText().toString())) {
                                    String pricePa = String.format("%.2f", StringUtils.getDouble(etMrp.getText().toString())
                                            - StringUtils.getDouble(etDiscount.getText().toString()));

                                    tvDiscountedPrice.setText(s.toString());
                                    tvTotalAmount.setText(String.format("%.2f", StringUtils.getDouble(pricePa) * StringUtils.getDouble(etQty.getText().toString())));
                                } else {
                                    etDiscount.setText("");
                                    etMrp.setText(accessoriesDo.mrp);
                                    tvDiscountedPrice.setText("0");
                                    tvTotalAmount.setText(accessoriesDo.mrp);
                                    showCustomDialog(InvoiceGenerationActivity.this, getString(R.string.ALERT), "Please enter amount less than MRP", getString(R.string.OK), "", "");
                                }
                            } else {
                                etDiscount.setText("");
                                showCustomDialog(InvoiceGenerationActivity.this, getString(R.string.ALERT), "Please enter MRP to proceed", getString(R.string.OK), "", "");
                            }
                        } else {
                            // Percentage field
                            if (StringUtils.getDouble(s.toString()) <= 100) {
                                if (!etQty.getText().toString().equalsIgnoreCase("") && !etMrp.getText().toString().equalsIgnoreCase("")) {
                                    String discountPrice = String.format("%.2f", StringUtils.getDouble(etMrp.getText().toString()) -
                                            (StringUtils.getDouble(etMrp.getText().toString()) / 100) * StringUtils.getDouble(s.toString()));
                                    tvDiscountedPrice.setText(String.format("%.2f",
                                            (StringUtils.getDouble(etMrp.getText().toString()) / 100) * StringUtils.getDouble(s.toString())));
                                    tvTotalAmount.setText(String.format("%.2f", StringUtils.getDouble(discountPrice) * StringUtils.getDouble(etQty.getText().toString())));
                                }
                            } else {
                                etDiscount.setText("");
                                etMrp.setText(accessoriesDo.mrp);
                                tvDiscountedPrice.setText("0");
                                tvTotalAmount.setText(accessoriesDo.mrp);
                                showCustomDialog(InvoiceGenerationActivity.this, getString(R.string.ALERT), "Discount cannot exceed more than 100%", getString(R.string.OK), "", "");
                            }
                        }
                    } else {
                        tvDiscountedPrice.setText("0");
                        tvTotalAmount.setText(accessoriesDo.mrp);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        dialog.show();

    }

    /**
     * No action when a confirmation is declined.
     */
    @Override
    public void OnButtonNoClick(String message) {

    }


    /**
     * Cleared first, so repeated calls keep exactly two options: index 0 Send Email and index 1
     * Save PDF.
     */
    private void loadPrintOptions() {

        arrPrintOpts.clear();
        DistrictsDO dealerDO = new DistrictsDO();
        dealerDO.Id = 1;
        dealerDO.Code = "1";
        dealerDO.Name = "Send Email";
        arrPrintOpts.add(dealerDO);

        DistrictsDO dealerDO1 = new DistrictsDO();
        dealerDO1.Id = 2;
        dealerDO1.Code = "2";
        dealerDO1.Name = "Save PDF";
        arrPrintOpts.add(dealerDO1);
    }

    /**
     * To show Print Options Popup
     */
    public void showPrintDialog(final ArrayList<DistrictsDO> arrPrintsDO) {
        // Non-cancellable chooser for sending the email and saving the PDF; close finishes this
        // screen. Rows toggle isSelect on the shared list, so choices persist if the dialog opens
        // again. Submit sends the email request, downloads the PDF, or both, and shows an alert
        // when nothing is chosen.
        final Dialog dialog = new Dialog(InvoiceGenerationActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //setting content view to dialog
        dialog.setContentView(R.layout.popup_itemsubmit);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        final LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        final ListView lvItemsSearch = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvSubmit = (TextView) dialog.findViewById(R.id.tvSubmit);
        final DistrictsAdapter adapter = new DistrictsAdapter(InvoiceGenerationActivity.this, arrPrintsDO);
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

        /**
         * Toggles the selection of the tapped print option
         */
        lvItemsSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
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
                // Both chosen: printEmail true makes the email response trigger the download.
                if (arrPrintsDO.get(0).isSelect && arrPrintsDO.get(1).isSelect) {
                    printEmail = true;
                    if (commonBL.sendInvoiceEmail("" + leadsDO.invoiceId, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                            preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                        showloader(getString(R.string.LOADER_MSG_SENDING_INVOICE_DEALER));
                    }

                    dialog.dismiss();

                } else if (arrPrintsDO.get(0).isSelect) {
                    // Email only: printEmail false ends with a sent message.
                    printEmail = false;
                    if (commonBL.sendInvoiceEmail("" + leadsDO.invoiceId, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                            preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                        showloader(getString(R.string.LOADER_MSG_SENDING_INVOICE_DEALER));
                    }

                    dialog.dismiss();

                } else if (arrPrintsDO.get(1).isSelect) {

                    // PDF only: downloads straight away and leaves printEmail unchanged;
                    // DownloadFile's closing message reads that flag.
                    download_file_url = leadsDO.pdfUrl;

                    String[] Files = download_file_url.split("/");
                    filename = Files[Files.length - 1];
                    if (NetworkUtility.isNetworkConnectionAvailable(InvoiceGenerationActivity.this)) {
                        new DownloadFile().execute(download_file_url, filename.trim());
                    } else {
                        showNoInternetDialog();
                    }

                    dialog.dismiss();
                } else {
                    showCustomDialog(InvoiceGenerationActivity.this, getResources().getString(R.string.text_Alert), "Please select atleast one Option", getResources().getString(R.string.text_Ok),
                            "", "");

                }

            }
        });

        dialog.show();

    }

    /**
     * Downloads the PDF at the first parameter into a fixed PDFs subfolder of FileUtils'
     * directory, under the name given as the second parameter. It then shows a message chosen by
     * printEmail and flag.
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
            String extStorageDirectory = FileUtils.getFileDirectoryPath(InvoiceGenerationActivity.this);
            File folder = new File(extStorageDirectory, "Swaraj/PDFs");
            // mkdirs returns false when the folder already exists, and its result is not checked.
            folder.mkdirs();

            File pdfFile = new File(folder, fileName);

            try {
                // An empty file is created first; a failure is only printed, and the download
                // still runs.
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            final File finalPdfFile = pdfFile;
            final String finalFileUrl = fileUrl;
            // downloadFile runs on its own thread and join waits for it, so onPostExecute runs
            // only after it ends.
            Thread downloadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    downloadFile(finalFileUrl, finalPdfFile);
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

            // The path is rebuilt from the same directory, subfolder and trimmed name used when
            // saving.
            Uri pdfPath = Uri.fromFile(new File(FileUtils.getFileDirectoryPath(InvoiceGenerationActivity.this) + "/Swaraj/PDFs/" + filename.trim()));


            if (pdfPath != null) {
                // With printEmail set in salesterm mode, the sent message tagged email is shown.
                // Otherwise the saved-PDF dialog offers a return to InvoiceActivity.
                if (printEmail) {
                    if (flag.equalsIgnoreCase("salesterm")) {


                        showCustomDialog(InvoiceGenerationActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_INVOICE_SENT), getResources().getString(R.string.text_Ok),
                                "", "email");

                    } else {
                        showCustomSuccessDialog(InvoiceGenerationActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_PDF_SAVED), getResources().getString(R.string.text_Ok),
                                "", "invoivepdf", pdfPath);

                    }

                } else {
                    showCustomSuccessDialog(InvoiceGenerationActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_PDF_SAVED), getResources().getString(R.string.text_Ok),
                            "", "invoivepdf", pdfPath);

                }
            }
        }
    }

    /**
     * Non-cancellable message dialog: an empty button text hides that button. OK returns to
     * InvoiceActivity with CLEAR_TOP and finishes, while cancel only finishes. The flag parameter
     * shadows the activity field inside this method.
     */
    private void showCustomSuccessDialog(final Context context, String title, String description, String positiveBtnTxt, String negativeBtnTxt, final String flag, final Uri pdfPath) {
        //custom dialog
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //setting content view to dialog
        dialog.setContentView(R.layout.dialog);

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


        tvDesc.setText(description);
        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);
        if (!positiveBtnTxt.equalsIgnoreCase("")) {
            tvOk.setVisibility(View.VISIBLE);
            tvOk.setText(positiveBtnTxt);
        } else {
            tvOk.setVisibility(View.GONE);
        }
        if (!negativeBtnTxt.equalsIgnoreCase("")) {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(negativeBtnTxt);
        } else {
            tvCancel.setVisibility(View.GONE);
        }

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent i = new Intent(InvoiceGenerationActivity.this, InvoiceActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for request code 123 closes this screen; other results are ignored.
        if (requestCode == 123) {
            finish();
        }
    }


    /**
     * Payment-mode rows for the picker. A row is checked when its Name equals the target field's
     * text, ignoring case; Refresh swaps in a new list and redraws.
     */
    class DialogAdapter extends BaseAdapter {


        private LayoutInflater inflater;
        private Context mContext;
        private ArrayList<DistrictsDO> arrDistrictsDOs;
        private ViewHolder holder;
        private TextView textView;

        public DialogAdapter(Context mContext, ArrayList<DistrictsDO> arrDistrictsDO, TextView textView) {
            this.arrDistrictsDOs = arrDistrictsDO;
            this.mContext = mContext;

            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.textView = textView;
        }

        @Override
        public int getCount() {

            return arrDistrictsDOs.size();
        }

        @Override
        public Object getItem(int i) {
            return arrDistrictsDOs.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_language, parent, false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.tvLanguageName = (TextView) convertView.findViewById(R.id.tvLanguageName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Row errors are swallowed, leaving that row's views as they were.
            try {
                if (textView.getText().toString().equalsIgnoreCase(arrDistrictsDOs.get(position).Name)) {
                    holder.ivSelect.setImageResource(R.mipmap.check);
                } else {
                    holder.ivSelect.setImageResource(R.mipmap.uncheck);

                }
                holder.tvLanguageName.setText(arrDistrictsDOs.get(position).Name);

            } catch (Exception e) {
            }
            return convertView;
        }

        public class ViewHolder {
            ImageView ivSelect;
            TextView tvLanguageName;
        }

        public void Refresh(ArrayList<DistrictsDO> arrDistrictsDO) {
            this.arrDistrictsDOs = arrDistrictsDO;
            notifyDataSetChanged();
        }
    }

    /**
     * Scheme rows, checked by position. The constructor overwrites the default 0, so a position of
     * -1 checks none.
     */
    class FinanceSchemeAdapter extends BaseAdapter {


        private LayoutInflater inflater;
        private Context mContext;
        private ArrayList<FinanceSchemesDO> arrSchemes;
        private ViewHolder holder;
        private int selectedPos = 0;

        public FinanceSchemeAdapter(Context mContext, ArrayList<FinanceSchemesDO> schemes, int pos) {
            this.arrSchemes = schemes;
            this.mContext = mContext;
            this.selectedPos = pos;

            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {

            return arrSchemes.size();
        }

        @Override
        public Object getItem(int i) {
            return arrSchemes.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_language, parent, false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.tvLanguageName = (TextView) convertView.findViewById(R.id.tvLanguageName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (selectedPos == position) {
                holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.check));
            } else {
                holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.uncheck));
            }
            try {
                holder.tvLanguageName.setText(arrSchemes.get(position).name);

            } catch (Exception e) {
            }

            return convertView;
        }

        public class ViewHolder {
            ImageView ivSelect;
            TextView tvLanguageName;
        }

    }

    // Requests the PDF of the sales invoice and opens the print dialog when it is available.
    class GetPDF extends AsyncTask<Void, Void, Void> {

        /**
         * Holds the request text, then the server reply read in onPostExecute.
         */
        String response;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showloader(getString(R.string.LOADER_MSG_SALES_INVOICE_PDF));
        }

        /**
         * Builds the request and posts it. Any exception is swallowed, leaving response at its
         * last assigned value.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Sends the invoice id from the save plus dealer, company and user ids from
                // preferences, each defaulting to 0.
                JSONObject req = new JSONObject();
                req.put("SaleInvoiceId", leadsDO.invoiceId);
                req.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                req.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                req.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));
                // BranchId is read under the literal key BRANCH_ID.
                req.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));
                // Strips quotes, so {"SaleInvoiceId":5} becomes {SaleInvoiceId:5}. The assignment
                // inside the next log call replaces this value, so the body sent keeps its quotes
                // and only loses backslashes.
                response = req.toString().replace("\"","");
                LogUtils.errorLog("Request", response = req.toString().replace("\\", ""));
                response = HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs.getRequestedURL(InvoiceGenerationActivity.this, ServiceMethods.WS_GET_INVOICE_PDF), response);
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
                // A null or 0 reply shows Not Getting Response.
                if (response != null && !"0".equals(response)) {

                    LogUtils.errorLog("Response", response);
                    JSONObject resObj = new JSONObject(response);
                    // A Type starting with $200 carries the PDF URL in Text and opens the print
                    // dialog. $100 or $300 shows the text after the first -, so $100-abc shows
                    // abc; any other Type shows nothing.
                    if (resObj.getString("Type").startsWith("$200")){

                        leadsDO.pdfUrl = resObj.getString("Text");
                        if(arrPrintOpts.size()>0)
                            showPrintDialog(arrPrintOpts);
                    }else if (resObj.getString("Type").startsWith("$100")){
                        response = resObj.getString("Type");
                        response = response.substring(response.indexOf("-")+1);
                        showCustomDialog(InvoiceGenerationActivity.this, getString(R.string.ALERT), response, getString(R.string.OK), "", "");
                    }else  if (resObj.getString("Type").startsWith("$300")){
                        response = resObj.getString("Type");
                        response = response.substring(response.indexOf("-")+1);
                        showCustomDialog(InvoiceGenerationActivity.this, getString(R.string.ALERT), response, getString(R.string.OK), "", "");
                    }



                }else{
                    showCustomDialog(InvoiceGenerationActivity.this, getString(R.string.ALERT),"Not Getting Response.", getString(R.string.OK), "", "");
                }
            } catch (Exception e) {
                // A reply that cannot be parsed, or that lacks Type or Text, shows a generic
                // error.
                showCustomDialog(InvoiceGenerationActivity.this, getString(R.string.ALERT), "Error Occurred!", getString(R.string.OK), "", "");
            }
        }
    }

    /**
     * Invoice-type rows, checked by position; row errors are swallowed.
     */
    class IdTypesAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private ArrayList<String> arrIdTypes;
        private ViewHolder holder;
        private Context mContext;
        private int selectedPos;

        public IdTypesAdapter(Context mContext, ArrayList<String> arrIdTypes,int selectedPos) {
            this.arrIdTypes = arrIdTypes;
            this.mContext =mContext;
            this.selectedPos = selectedPos;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return arrIdTypes.size();
        }

        public Object getItem(int position) {
            return arrIdTypes.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public class ViewHolder {

            TextView tvModelName;
            ImageView ivSelect;
            LinearLayout llText;

        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null){
                convertView = inflater.inflate(R.layout.listitem_instmodel, parent, false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.tvModelName = (TextView) convertView.findViewById(R.id.tvModelName);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            try{
                holder.tvModelName.setText(arrIdTypes.get(position));
                if(selectedPos ==position){
                    holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.check));
                }else{
                    holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.uncheck));
                }

            }catch(Exception e){

            }

            return convertView;
        }


    }

    /**
     * Tax rows labelled with pa_value. Every row is first reset to unchecked and then the row at
     * selectedPos is checked, so recycled views do not keep a stale check.
     */
    class FinanceAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private ArrayList<TaxesDO> arrtaxes;
        private ViewHolder holder;
        private Context mContext;
        private int selectedPos;

        public FinanceAdapter(Context mContext, ArrayList<TaxesDO> taxes,int selectedPos) {
            this.arrtaxes = taxes;
            this.mContext =mContext;
            this.selectedPos = selectedPos;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return arrtaxes.size();
        }

        public Object getItem(int position) {
            return arrtaxes.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public class ViewHolder {

            TextView tvLanguageName;
            ImageView ivSelect;

        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null){
                convertView = inflater.inflate(R.layout.listitem_language, parent, false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.tvLanguageName = (TextView) convertView.findViewById(R.id.tvLanguageName);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            try{
                holder.tvLanguageName.setText(arrtaxes.get(position).pa_value);
                holder.ivSelect.setImageDrawable(getResources().getDrawable(R.mipmap.uncheck));
                if(selectedPos ==position){
                    holder.ivSelect.setImageDrawable(getResources().getDrawable(R.mipmap.check));
                }
            }catch(Exception e){

            }

            return convertView;
        }


    }
}
