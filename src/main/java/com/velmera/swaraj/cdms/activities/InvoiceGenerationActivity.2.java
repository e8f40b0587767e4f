package com.velmera.swaraj.cdms.activities;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.GenerateInvoiceAccessoryAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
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
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.DateTimeFormatter;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.viewcomponents.DividerItemDecoration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Invoice screen for one NPCC record. The record comes from the "npccId" extra, and local lookups
 * fill the tractor, implement and accessory amounts and their grand total.
 */
public class InvoiceGenerationActivity extends BaseActivity implements View.OnClickListener, DataListener, GrandTotalListner, OnButtonYesClickListner, OnButtonNoClickListner {

    private RelativeLayout rlInvGen;
    private CommonBL commonBL;
    private TextView tvInvoiceType, tvInvoiceCategory, tvTractorModel, tvTractorColor, tvGrandTotal;
    private TextView tvModeofPayment, tvGenerateInvoice, tvTaxDes, tvTaxAmount;
    private LinearLayout llInvoiceType, llTaxDes, llModeofPayment, llTaxAmount, llInvoiceNumber, llBottom, llSchemeName;
    private LinearLayout llInvoiceCategory, llTractorModel, llTractorColor, llTractorAccessories, llInvoiceDate;
    private ImageView ivEdit, ivFMEdit;
    private LinearLayout llGenerateInvoice, llDeliveryDate, llFinancialInstitution, llFinancialInstLocation;
    LinearLayout llFMAmount, llFMDetails;
    private EditText etDeliveryNumber, etInvoiceNumber, etDealerCode, etDealerName, etDealerAddress, etTinNumber;
    private EditText etChassisNumber, etEngineNumber, etMobileNumber, etCustomerName, etAddress, etTractorNDP, etDiscountedPrice;
    private EditText etTractorAmount, etTractorDiscount, edtFMAmount, edtFMDiscount, etAadhaarNo, etFatherName;
    private TextView txtFMTotalAmount;
    private TextView tvDeliveryDate, tvInvoiceDate, tvNoData, tvSchemeName, tvFinancialInstitution, tvFinancialInstLocation;
    private DateTimeFormatter formatter;
    private Calendar deliveryCalendar, invoiceCalendar;
    private String mFrom = "";

    private ArrayList<DistrictsDO> arrModeofSalesDos = new ArrayList<>();
    private ArrayList<TaxesDO> arrTaxes = new ArrayList<>();
    private ArrayList<AccessoriesDo> arrAccessories = new ArrayList<>();
    private GenerateInvoiceAccessoryAdapter adapter;
    /**
     * Stays 0 when the "npccId" extra is absent. Every lookup in the background thread is keyed on
     * it.
     */
    private int npccId = 0;
    private float pixel = 0f;
    private RecyclerView lvInvoiceAccessories;
    RecyclerView.LayoutManager rvLayoutManager;
    private LeadsDO leadsDO;
    private SalesTermDO salesTermDO;
    private TractorDo tractorDo;
    private DeliveryChallanDO deliveryChallanDO, getdeliveryDetailsDO;
    private ArrayList<FinanceSchemesDO> arrFinanceSchemesDOs;
    private AccessoriesDo accessoriesDo, fmAccessoryDO, tractorAccessoryDO;

    private double Acctotal = 0.0;
    /**
     * Starts as "percentage" and is only ever switched to "Cash" in this method, never back.
     */
    private String Checked = "percentage";

    TextView txtFMColor, txtFMModel, txtSrNo;
    private TextView tvTotalTractorAmount, tvPrint, tvEdit;
    private String flag = "";
    Boolean isMachineryAvailable = false;

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_invoice));
        pixel = getResources().getDisplayMetrics().density;

        // Inflated with a null parent, so the root's layout parameters come only from the view it
        // is added to in llBaseMiddle.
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

        commonBL = new CommonBL(this, this);
        formatter = DateTimeFormatter.getInstance(this);
        accessoriesDo = new AccessoriesDo();

           /*Set on click listeners*/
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



        // flag stays "" when the extra is absent, so the equalsIgnoreCase checks below fall
        // through to the default layout.
        if (getIntent().hasExtra("flag")) {
            flag = getIntent().getExtras().getString("flag");
        }

        invoiceCalendar = Calendar.getInstance();
        // "salesterm" locks the customer and tractor fields and shows the generate button.
        // "salestermgen" also shows a read-only invoice number and the bottom bar. Any other flag
        // shows the bottom bar without the edit action.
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

        // If reading the extras fails, the defaults are kept: npccId 0, mFrom "", and no challan.
        try {
            if (getIntent().hasExtra("from")) {
                mFrom = getIntent().getExtras().getString("from");
                // Opening from "Sales" hides the accessory section. Any other "from" value shows
                // it.
                if (mFrom.equalsIgnoreCase("Sales")) {
                    llTractorAccessories.setVisibility(View.GONE);
                } else {
                    llTractorAccessories.setVisibility(View.VISIBLE);
                }
            }
            if (getIntent().hasExtra("npccId")) {
                npccId = getIntent().getIntExtra("npccId", 0);
            }

            if (getIntent().hasExtra("object")) {
                deliveryChallanDO = (DeliveryChallanDO) getIntent().getExtras().get("object");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        loadInvoiceTypeData();

        loadPrintOptions();


        // Lookups run off the main thread, and all view updates are posted back with
        // runOnUiThread. The npccId extra must be read before this thread starts, because every
        // query is keyed on it.
        new Thread(new Runnable() {
            @Override
            public void run() {

                arrModeofSalesDos = new SalesmanDA().getAllSalesFinanceModes();
                arrTaxes = new SalesmanDA().getAllTaxes();
                arrAccessories = new SalesmanDA().getSaleInvoiceAccessories(npccId + "");
                leadsDO = new SalesManagerDA().getLeadDetails(npccId);
                salesTermDO = new SalesManagerDA().getSalesOrderDetails(npccId);
                tractorDo = new SalesManagerDA().getTractorAllottedDetailsNew(npccId);
                getdeliveryDetailsDO = new SalesManagerDA().getDeliveryChallannDetails(npccId);
                arrFinanceSchemesDOs = new SalesmanDA().getAllFinanceSchemes();
                // initialize runs on the main thread, so this posted block runs only after
                // initialize returns. By then rlInvGen has already been added to llBaseMiddle.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The implement section and its amount count only when a machinery serial
                        // number is present. isMachineryAvailable gates adding the implement total
                        // to the grand total.
                        if (!TextUtils.isEmpty(tractorDo.fmDetails.getMachinerySerialNumber())) {
                            isMachineryAvailable = true;
                        llFMAmount.setVisibility(View.VISIBLE);
                        llFMDetails.setVisibility(View.VISIBLE);
                        }
                        if (salesTermDO != null) {
                            // With an exchange, the tractor total is amount minus exchange in
                            // whole numbers after removing commas. For example, "5,00,000" -
                            // "50,000" gives 450000. A tractor accessory line found below
                            // overwrites this value.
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
                                    // Accessories priced "free" match none of the branches and are
                                    // not added to accessoriesDoList. They are therefore dropped
                                    // from arrAccessories and never counted.
                                    if (arrAccessories.get(i).discountPrice.equalsIgnoreCase("free")) {

                                    } else
                                    if (arrAccessories.get(i).accessoryName.equalsIgnoreCase("Tractor") || arrAccessories.get(i).accessoryName.contains("SWARAJ-") || arrAccessories.get(i).accessoryName.contains("Swaraj-")) {
                                        tractorAccessoryDO = arrAccessories.get(i);
                                        tractorAccessoryDO.IsMachinery = 0;
                                        // An empty or "0" percentage means no discount, so MRP is
                                        // shown unchanged as the tractor total.
                                        if (tractorAccessoryDO.percentage.equalsIgnoreCase("") || tractorAccessoryDO.percentage.equalsIgnoreCase("0")) {
                                            etTractorAmount.setText(tractorAccessoryDO.mrp);
                                            etTractorDiscount.setText(tractorAccessoryDO.percentage);
                                            tvTotalTractorAmount.setText(tractorAccessoryDO.mrp);
                                        } else {
                                            // In Cash mode the percentage field holds an amount,
                                            // shown with two decimals. Checked is shared by the
                                            // tractor and implement lines, so either one switches
                                            // it to "Cash".
                                            if (tractorAccessoryDO.discountMode.equalsIgnoreCase("Cash")) {
                                                Checked = "Cash";
                                                etTractorDiscount.setText(String.format("%.2f", StringUtils.getDouble(tractorAccessoryDO.percentage)));
                                            } else {
                                                // A percentage above 100 is taken as a cash amount
                                                // and turned into a percent of MRP, then written
                                                // back into the record. For example, an MRP of
                                                // 600000 and a value of 30000 give 30000 / (600000 /
                                                // 100) = 5, shown as "5%".
                                                if (StringUtils.getDouble(tractorAccessoryDO.percentage) > 100) {
                                                    tractorAccessoryDO.percentage = (StringUtils.getDouble(tractorAccessoryDO.percentage) / (StringUtils.getDouble(tractorAccessoryDO.mrp) / 100)) + "";
                                                }
                                                // %.0f rounds the percentage for display only, so
                                                // 4.6 shows as "5%". The record keeps the unrounded
                                                // value.
                                                etTractorDiscount.setText(String.format("%.0f", StringUtils.getDouble(tractorAccessoryDO.percentage)) + "%");
                                            }
                                            etTractorAmount.setText(String.format("%.0f", StringUtils.getDouble(tractorAccessoryDO.mrp)));
                                            // The total shown is the stored discountPrice. It is
                                            // not recomputed from MRP and discount here.
                                            tvTotalTractorAmount.setText(String.format("%.2f", StringUtils.getDouble(tractorAccessoryDO.discountPrice)));
                                        }
                                    } else if (arrAccessories.get(i).accessoryName.contains("Implements") || arrAccessories.get(i).IsMachinery ==1) {
                                        fmAccessoryDO = arrAccessories.get(i);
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
                                                // Same conversion as for the tractor line: a value
                                                // above 100 is read as an amount and becomes amount
                                                // / (mrp / 100), stored back as the percentage.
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
                                // After this, arrAccessories holds only the remaining accessories,
                                // in their original order. The tractor and implement lines appear
                                // in their own fields instead.
                                arrAccessories.clear();
                                if (accessoriesDoList.size() > 0) {
                                    for (int i = 0; i < accessoriesDoList.size(); i++) {
                                        arrAccessories.add(accessoriesDoList.get(i));
                                    }
                                }
                                // Acctotal is a field that is never reset, so it keeps adding up
                                // if this block runs again.
                                for (int i = 0; i < arrAccessories.size(); i++) {
                                    if (arrAccessories.get(i).discountPrice.equalsIgnoreCase("free")) {

                                    } else {
                                        Acctotal = Acctotal + StringUtils.getDouble(arrAccessories.get(i).discountPrice);
                                    }
                                }
                                // Grand total = accessory sum + tractor total + implement total,
                                // each parsed from the shown text with commas removed. For
                                // example, 12000 + 450000.00 + 85000.00 gives "547000.00".
                                double mGrandTotal = 0;
                                // mFMAmount starts at "0", so with no machinery the implement part
                                // adds nothing to the total.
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
                                // With no accessories, only the tractor and implement totals make
                                // up the grand total. Double.parseDouble needs the tractor text to
                                // be a plain number once commas are removed.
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


                        // setData runs after the totals are computed and before the challan block
                        // below. Challan values therefore replace any field both of them set.
                        if (flag.equalsIgnoreCase("salesterm") || flag.equalsIgnoreCase("salestermgen") || flag.equalsIgnoreCase("SalesTermGenerated")) {
                            setData(flag);
                        }

                        // A challan passed as the "object" extra switches flag to "salesterm"
                        // after setData has run. The accessory adapter below receives this new
                        // flag.
                        if (deliveryChallanDO != null) {
                            flag = "salesterm";
                            etCustomerName.setText(deliveryChallanDO.CustomerName);
                            etMobileNumber.setText(deliveryChallanDO.CustomerContactNo);
                            etAddress.setText(deliveryChallanDO.CustomerAddress);
                            // A DeliveryDate containing a space carries a time and is reformatted.
                            // Otherwise the lead's challan date is shown.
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
                            // An empty or "0" DeliveryCode means the challan has not been synced
                            // yet. The user is then shown a dialog tagged "AllotmentExit".
                            if (!deliveryChallanDO.DeliveryCode.equalsIgnoreCase("") && !deliveryChallanDO.DeliveryCode.equalsIgnoreCase("0")) {
                                etDeliveryNumber.setText(deliveryChallanDO.DeliveryCode);
                            } else {
                                showCustomDialog(InvoiceGenerationActivity.this, getResources().getString(R.string.text_Alert), "Please sync the records before proceeding to Invoice.", getResources().getString(R.string.text_Yes), "", "AllotmentExit");
                            }
                            // DeliveryDate is read as dd-MM-yyyy, and any time after a space is
                            // dropped. MONTH gets one subtracted because Calendar months count
                            // from 0. Hour and minute stay at the current time.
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
                            // The challan's own accessory list replaces the filtered list for
                            // display. The totals above were still computed from the database
                            // list.
                            arrAccessories = deliveryChallanDO.arrAccessoriesDos;
                            if (arrAccessories != null && arrAccessories.size() > 0) {
                                lvInvoiceAccessories.setVisibility(View.VISIBLE);
                                tvNoData.setVisibility(View.GONE);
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

        // Clears the field when its whole content is a single "." or space, so a name cannot start
        // with either. Calling setText with "" re-enters this method but matches neither case, so
        // it does not loop.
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

        // Same rule as the customer name: the father's name cannot start with "." or a space.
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


}
