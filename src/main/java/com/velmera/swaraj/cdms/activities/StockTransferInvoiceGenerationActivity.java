/*
 * Builds, edits and saves the invoice for one stock transfer received in the launching Intent, and
 * recomputes discount, tax and grand total from the tractor NDP as the user types. initialize
 * fills the form from the StockTransfersDO extra; when the "from" extra is "Generated" it reloads
 * the stored invoice values and, for a final invoice, locks the form. Text watchers on NDP,
 * percentage and discount, together with the list dialogs for invoice type, discount mode and tax,
 * keep the shared fields mDistype, mPerforma, taxId, mDiscountAmount and mTaxamount in step with
 * the screen. Confirming generate or edit calls CommonBL.saveStockTransferInvoice, whose reply
 * arrives in dataRetreived. Printing fetches a PDF URL with GetPDF, then showPrintDialog offers
 * email, download or both, and DownloadFile saves the file.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Editable;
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
import android.widget.Toast;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.DialogAdapter;
import com.velmera.swaraj.cdms.adapters.DistrictsAdapter;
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
import com.velmera.swaraj.cdms.objects.StockTransfersDO;
import com.velmera.swaraj.cdms.objects.TaxesDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Acts as its own click listener, service listener, accessory-total listener and yes/no handler,
 * so every callback reads and writes the same fields on the UI thread.
 */
public class StockTransferInvoiceGenerationActivity extends BaseActivity implements View.OnClickListener, DataListener,GrandTotalListner, OnButtonYesClickListner, OnButtonNoClickListner {
    private LinearLayout llDeliveryDate, llInvoiceDate,llInvoiceNumber, llInvoiceType, llInvoiceCategory,llTractorModel,llTractorColor,llGenerateInvoice,llDiscountType,llPercentage,llTaxDes,llTaxAmount,llGrandTotal,llEdit,llDiscountAmount;
    private RelativeLayout rlInvGen;
    private CommonBL commonBL;
    private EditText etInvoiceNumber,etDeliveryNumber,etDealerName,etDealerCode,etDealerAddress,etAddress,etTinNumber,etChassisNumber,etEngineNumber,etTractorNDP,etDiscountAmount,etPercentage,etAadhaarNo;
    private TextView etInvoiceCategory,tvInvoiceType,tvTractorModel,tvInvoiceDate,tvTractorColor,tvGrandTotal,tvDiscountType,tvTaxDes,tvTaxAmount,tvTotalAmount,tvGenerateInvoice,tvEdit,tvPrint,tvDeliveryDate;
    private ArrayList<String> arrInVoiceTypes = new ArrayList<String>();
    private ArrayList<String> arrDiscountTypes = new ArrayList<String>();
    private ArrayList<DistrictsDO> arrModeofSalesDos = new ArrayList<DistrictsDO>();
    private ArrayList<TaxesDO> arrTaxes = new ArrayList<TaxesDO>();
    private ArrayList<AccessoriesDo> arrAccessories = new ArrayList<>();
    /**
     * taxId holds the Id of the TaxesDO picked in the tax dialog, or the stored one on reload; 0
     * means no tax chosen and is sent as is to the save call. modeofPaymentId is set only by the
     * type 1 list in showLanguageDialog.
     */
    private int modeofPaymentId = 0,taxId=0;
    /**
     * Seeds for the date pickers, refreshed to today each time a picker opens.
     */
    private int mDay, mYear, mMonth;
    /**
     * Delivery day parsed from the transfer in initialize; it stays null when the transfer has no
     * delivery date, and getBetweenDate uses it as the earliest allowed invoice date.
     */
    private Calendar deliveryCalendar;
    /**
     * Sum of accessory discount prices, rebuilt from zero on each UpdateArray call.
     */
    private float Acctotal = 0;
    /**
     * mPerforma is "Y" for Proforma and "N" for Invoice, empty until a type is chosen or loaded.
     * mDistype is "Y" only in percentage mode and "N" otherwise. mFrom copies the "from" extra and
     * is cleared once the NDP changes, so later edits follow the new-invoice paths of the
     * watchers.
     */
    private  String Checked = "percentage",mPerforma ="",mDistype = "N",mFrom="";
    /**
     * Working amounts for the watchers and the tax dialog; see the watchers for the paths where
     * mDiscountAmount holds the grand total rather than the discount.
     */
    private double mTotalAmount=0,mDiscountAmount=0,mTaxamount=0;
    /**
     * List positions that decide which row shows a tick when a dialog opens; -1 means none.
     * selectedPosDiscount indexes arrDiscountTypes, so 2 is "No Discount", 0 is "Percentage" and 1
     * is "Amount".
     */
    private int selectedPosDiscount = -1,selectedPosInvoiceType = 0,selectedPos = -1;
    private StockTransfersDO stockTransfersDO;
    /**
     * Holds exactly two options after loadPrintOptions: position 0 sends the email and position 1
     * saves the PDF; showPrintDialog reads them by these positions.
     */
    public ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<DistrictsDO>();
    /**
     * download_file_url is the PDF URL from GetPDF and filename is the text after its last slash;
     * DownloadFile rebuilds the saved path from this field, so it must not change while a download
     * runs.
     */
    private String download_file_url = "",filename;
    /**
     * Set when both print options are chosen, so a successful email reply goes on to download the
     * PDF instead of ending with a message.
     */
    private boolean printEmail = false;

    @Override
    public void initialize() {
        // Switches the shared base layout to the arrow header with this screen's title and turns
        // off the floating menu and drawer.
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_invoice));
        pixel = getResources().getDisplayMetrics().density;
        setDrawerEnabled(false);
        // The form is inflated detached and added to llBaseMiddle only at the end of initialize,
        // after all values and listeners are set.
        rlInvGen = (RelativeLayout) inflater.inflate(R.layout.activity_stocktransfer_invoice_generation, null);
        llDeliveryDate = (LinearLayout) rlInvGen.findViewById(R.id.llDeliveryDate);
        llInvoiceDate = (LinearLayout) rlInvGen.findViewById(R.id.llInvoiceDate);
        llInvoiceNumber = (LinearLayout) rlInvGen.findViewById(R.id.llInvoiceNumber);
        llInvoiceType = (LinearLayout) rlInvGen.findViewById(R.id.llInvoiceType);
        llInvoiceCategory = (LinearLayout) rlInvGen.findViewById(R.id.llInvoiceCategory);
        llTractorModel = (LinearLayout) rlInvGen.findViewById(R.id.llTractorModel);
        llTractorColor = (LinearLayout) rlInvGen.findViewById(R.id.llTractorColor);
        llGenerateInvoice = (LinearLayout) rlInvGen.findViewById(R.id.llGenerateInvoice);
        llDiscountType = (LinearLayout) rlInvGen.findViewById(R.id.llDiscountType);
        llPercentage = (LinearLayout) rlInvGen.findViewById(R.id.llPercentage);
        llTaxDes = (LinearLayout) rlInvGen.findViewById(R.id.llTaxDes);
        llTaxAmount = (LinearLayout) rlInvGen.findViewById(R.id.llTaxAmount);
        llGrandTotal = (LinearLayout) rlInvGen.findViewById(R.id.llGrandTotal);
        llEdit = (LinearLayout) rlInvGen.findViewById(R.id.llEdit);
        llDiscountAmount = (LinearLayout) rlInvGen.findViewById(R.id.llDiscountAmount);
        etDeliveryNumber = (EditText) rlInvGen.findViewById(R.id.etDeliveryNumber);
        etInvoiceNumber = (EditText) rlInvGen.findViewById(R.id.etInvoiceNumber);
        etInvoiceCategory = (TextView) rlInvGen.findViewById(R.id.etInvoiceCategory);
        etDealerName = (EditText) rlInvGen.findViewById(R.id.etDealerName);
        etDealerCode = (EditText) rlInvGen.findViewById(R.id.etDealerCode);
        etDealerAddress = (EditText) rlInvGen.findViewById(R.id.etAddress);
        etTinNumber = (EditText) rlInvGen.findViewById(R.id.etTinNumber);
        etChassisNumber = (EditText) rlInvGen.findViewById(R.id.etChassisNumber);
        etEngineNumber = (EditText) rlInvGen.findViewById(R.id.etEngineNumber);
        etTractorNDP = (EditText) rlInvGen.findViewById(R.id.etTractorNDP);
        etDiscountAmount = (EditText) rlInvGen.findViewById(R.id.etDiscountAmount);
        etPercentage = (EditText) rlInvGen.findViewById(R.id.etPercentage);
        etAadhaarNo = (EditText) rlInvGen.findViewById(R.id.etAadhaarNo);
        etAddress = (EditText) rlInvGen.findViewById(R.id.etAddress);
        tvDeliveryDate = (TextView) rlInvGen.findViewById(R.id.tvDeliveryDate);
        tvInvoiceDate = (TextView) rlInvGen.findViewById(R.id.tvInvoiceDate);
        tvInvoiceType = (TextView) rlInvGen.findViewById(R.id.tvInvoiceType);
        tvTractorModel = (TextView) rlInvGen.findViewById(R.id.tvTractorModel);
        tvTractorColor = (TextView) rlInvGen.findViewById(R.id.tvTractorColor);
        tvGrandTotal = (TextView) rlInvGen.findViewById(R.id.tvGrandTotal);
        tvDiscountType = (TextView) rlInvGen.findViewById(R.id.tvDiscountType);
        tvTaxDes = (TextView) rlInvGen.findViewById(R.id.tvTaxDes);
        tvTaxAmount = (TextView) rlInvGen.findViewById(R.id.tvTaxAmount);
        tvTotalAmount = (TextView) rlInvGen.findViewById(R.id.tvTotalAmount);
        tvGenerateInvoice = (TextView) rlInvGen.findViewById(R.id.tvGenerateInvoice);
        tvEdit = (TextView) rlInvGen.findViewById(R.id.tvEdit);
        tvPrint = (TextView) rlInvGen.findViewById(R.id.tvPrint);

        // Transfer and dealer identity fields are shown but cannot be edited; only NDP, discount,
        // Aadhaar and TIN stay editable.
        etChassisNumber.setEnabled(false);
        etEngineNumber.setEnabled(false);
        etDeliveryNumber.setEnabled(false);
        etDealerCode.setEnabled(false);
        etInvoiceNumber.setEnabled(false);
        etDealerName.setEnabled(false);
        etAddress.setEnabled(false);
        etAddress.setClickable(false);

        // Passing this as the DataListener routes service replies for saving and emailing to
        // dataRetreived.
        commonBL = new CommonBL(this, this);

        // llDeliveryDate gets no listener here, so its picker case in onClick is reached only if
        // something else registers it.
        llInvoiceType.setOnClickListener(this);
        llTaxDes.setOnClickListener(this);
        llInvoiceDate.setOnClickListener(this);
        tvGenerateInvoice.setOnClickListener(this);
        tvEdit.setOnClickListener(this);
        tvPrint.setOnClickListener(this);
        llDiscountType.setOnClickListener(this);
        // Must run before any PDF is fetched, because GetPDF shows the print dialog only when
        // arrPrintOpts is not empty.
        loadPrintOptions();
        // Taxes are read on a separate thread, and arrTaxes is replaced by the returned list when
        // the read ends; until then it is the empty list created with the field.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SalesmanDA salesmanDA = new SalesmanDA();
                arrTaxes = salesmanDA.getAllTaxes();
            }
        }).start();

        try {
            // The transfer arrives as a serialized extra; without it stockTransfersDO stays null
            // and the form stays blank.
            if (getIntent().hasExtra("object")) {
                stockTransfersDO = (StockTransfersDO)getIntent().getExtras().get("object");
            }

            if (stockTransfersDO != null) {
                etDeliveryNumber.setText( "" + stockTransfersDO.DeliveryNo);
                tvDeliveryDate.setText(""+ CalendarUtils.dateFormat(stockTransfersDO.ToDeliveryDate));
                etDealerName.setText(stockTransfersDO.ToDealerName);
                etDealerCode.setText( "" + stockTransfersDO.ToDealerCode);
                etAddress.setText( "" + stockTransfersDO.ToDealerLocation);
                // A TIN of "NA", in any case, leaves the TIN field empty so the user can type one.
                if (!stockTransfersDO.TINNo.equalsIgnoreCase("NA")){
                    etTinNumber.setText( ""+ stockTransfersDO.TINNo);
                }
                tvTractorModel.setText( "" + stockTransfersDO.TractorModel);
                tvTractorColor.setText(""+stockTransfersDO.TractorColor);
                etChassisNumber.setText(""+stockTransfersDO.TractorChasisNo);
                etEngineNumber.setText(""+stockTransfersDO.TractorEngineNo);
                // A new invoice starts with today's date; the Generated branch below may replace
                // it with the stored date.
                tvInvoiceDate.setText(CalendarUtils.getCurrentDate());

                // The delivery date is expected as day-month-year with hyphens, optionally
                // followed by a space and a time, which is dropped. The month part has one
                // subtracted because Calendar months start at 0, so a month part of 3 becomes 2.
                // An empty date leaves deliveryCalendar null.
                if (!stockTransfersDO.ToDeliveryDate.equalsIgnoreCase("")){
                    if(!stockTransfersDO.ToDeliveryDate.contains(" ")) {
                        String[] date = stockTransfersDO.ToDeliveryDate.split("-");
                        deliveryCalendar = Calendar.getInstance();
                        deliveryCalendar.set(Calendar.DATE, StringUtils.getInt(date[0]));
                        deliveryCalendar.set(Calendar.MONTH, StringUtils.getInt(date[1]) - 1);
                        deliveryCalendar.set(Calendar.YEAR, StringUtils.getInt(date[2]));
                    }else {
                        String[] datedo = stockTransfersDO.ToDeliveryDate.split(" ");
                        String[] date = datedo[0].split("-");
                        deliveryCalendar = Calendar.getInstance();
                        deliveryCalendar.set(Calendar.DATE, StringUtils.getInt(date[0]));
                        deliveryCalendar.set(Calendar.MONTH, StringUtils.getInt(date[1]) - 1);
                        deliveryCalendar.set(Calendar.YEAR, StringUtils.getInt(date[2]));
                    }
                }
                // A new invoice starts in "No Discount" mode with a zero discount, matching
                // position 2 of the discount list.
                mDistype = "N";
                llPercentage.setVisibility(View.GONE);
                llDiscountAmount.setVisibility(View.GONE);
                etDiscountAmount.setText("0");
                etPercentage.setText("");
                tvDiscountType.setText("No Discount");
                selectedPosDiscount = 2;
            }

            if (getIntent().hasExtra("from")) {
                mFrom = getIntent().getExtras().getString("from");
                // Reloading an existing invoice: the number, total and edit button are shown and
                // generate is hidden. stockTransfersDO is used without a null check here; a
                // missing object ends in the catch below with the form partly filled.
                if (mFrom.equalsIgnoreCase("Generated")) {
                    llInvoiceNumber.setVisibility(View.VISIBLE);
                    llGrandTotal.setVisibility(View.VISIBLE);
                    llEdit.setVisibility(View.VISIBLE);
                    tvGenerateInvoice.setVisibility(View.GONE);
                    etAadhaarNo.setText(""+stockTransfersDO.InvoiceAadharNumber);
                    etInvoiceNumber.setText(""+stockTransfersDO.InvoiceNo);
                    if(!stockTransfersDO.InvoiceDate.equalsIgnoreCase("NA"))
                    tvInvoiceDate.setText( ""+stockTransfersDO.InvoiceDate);
                    // A Proforma stays editable. A stored "N" is a final invoice: edit is hidden
                    // and every input and picker is disabled and made unclickable. Any other value
                    // leaves mPerforma empty and the type text unchanged.
                    if (stockTransfersDO.InvoiceIsPerforma.equalsIgnoreCase("Y")) {
                        mPerforma = "Y";
                        tvInvoiceType.setText("Proforma");
                    } else if (stockTransfersDO.InvoiceIsPerforma.equalsIgnoreCase("N")) {
                        mPerforma = "N";
                        tvInvoiceType.setText("Invoice");
                        tvEdit.setVisibility(View.GONE);
                        etTractorNDP.setEnabled(false);
                        etDiscountAmount.setEnabled(false);
                        llDeliveryDate.setEnabled(false);
                        llInvoiceType.setEnabled(false);
                        llTaxDes.setEnabled(false);
                        llInvoiceDate.setEnabled(false);
                        tvGenerateInvoice.setEnabled(false);
                        tvEdit.setEnabled(false);
                        llDiscountType.setEnabled(false);
                        llDeliveryDate.setClickable(false);
                        llInvoiceType.setClickable(false);
                        llTaxDes.setClickable(false);
                        llInvoiceDate.setClickable(false);
                        tvGenerateInvoice.setClickable(false);
                        tvEdit.setClickable(false);
                        llDiscountType.setClickable(false);
                    }
                    // The NDP is rebuilt from the stored figures as net + discount - tax. For a
                    // net of 105000, a discount of 5000 and tax of 10000 this shows 100000.00. The
                    // watchers are attached later, so this write does not clear anything.
                    etTractorNDP.setText(String.format("%.2f", StringUtils.getDouble(stockTransfersDO.InvoiceNetAmount) + StringUtils.getDouble(stockTransfersDO.InvoiceDiscount) - StringUtils.getDouble(stockTransfersDO.InvoiceTaxAmount)));
                    // A stored fixed flag of "Y" means the discount was a percentage: the computed
                    // discount and the stored percentage are both shown and the mode becomes
                    // position 0.
                    if (stockTransfersDO.InvoiceIsFixed.equalsIgnoreCase("Y")) {
                        mDistype = "Y";
                        llPercentage.setVisibility(View.VISIBLE);
                        etDiscountAmount.setText(""+String.format("%.2f",StringUtils.getDouble(stockTransfersDO.InvoiceDiscount)));
                        etPercentage.setText(""+stockTransfersDO.InvoiceDiscountValue);
                        tvDiscountType.setText("Percentage");
                        selectedPosDiscount = 0;
                    }else if(stockTransfersDO.InvoiceDiscount != null && !stockTransfersDO.InvoiceDiscount.equalsIgnoreCase("") && StringUtils.getDouble(stockTransfersDO.InvoiceDiscount) > 0){
                        mDistype = "N";
                        llPercentage.setVisibility(View.GONE);
                        etDiscountAmount.setText(String.format("%.2f", StringUtils.getDouble(stockTransfersDO.InvoiceDiscount)));
                        etPercentage.setText("");
                        tvDiscountType.setText("Amount");
                        selectedPosDiscount = 1;
                    }else {
                        mDistype = "N";
                        llPercentage.setVisibility(View.GONE);
                        llDiscountAmount.setVisibility(View.GONE);
                        etDiscountAmount.setText("0");
                        etPercentage.setText("");
                        tvDiscountType.setText("No Discount");
                        selectedPosDiscount = 2;
                    }
                    // Reads the discount back from the field, so it holds the two-decimal value
                    // just written rather than the raw stored string.
                    if(etDiscountAmount.length() > 0)
                        mDiscountAmount = StringUtils.getFloat(etDiscountAmount.getText().toString().trim());
                    // A stored tax Id of 0 means no tax was saved. Otherwise the tax name comes
                    // from the database by Id, and selectedPos is found by matching Id in arrTaxes
                    // so the tax dialog ticks it; if the list is not loaded yet, selectedPos stays
                    // -1.
                    if (stockTransfersDO.InvoiceTaxId != 0) {
                        taxId = stockTransfersDO.InvoiceTaxId;
                        tvTaxDes.setText("" + SalesManagerDA.getTaxName(taxId));
                        tvTaxAmount.setText(String.format("%.2f", StringUtils.getDouble(stockTransfersDO.InvoiceTaxAmount)));
                        if(tvTaxAmount.length() > 0)
                            mTaxamount = StringUtils.getFloat(stockTransfersDO.InvoiceTaxAmount);
                        for (int i = 0; i < arrTaxes.size(); i++) {
                            if (taxId == arrTaxes.get(i).Id) {
                                selectedPos = i;
                                break;
                            }
                        }
                    }
                    // Grand total is NDP - discount + tax. With the numbers above, 100000 - 5000 +
                    // 10000 gives 105000.00, which equals the stored net amount.
                    tvGrandTotal.setText("" + String.format("%.2f",(StringUtils.getDouble(etTractorNDP.getText().toString()) - StringUtils.getDouble(stockTransfersDO.InvoiceDiscount) + StringUtils.getDouble(stockTransfersDO.InvoiceTaxAmount))));
                }
            }
        } catch (Exception e) {
            // Any failure while filling the form is only logged; fields filled before it keep
            // their values.
            e.printStackTrace();
        }
        // Fills the option lists whose positions the selectedPos* fields refer to; it is called
        // once here, and calling it again would append duplicates.
        loadInvoiceTypeData();

        // Attached after the form is filled so loading does not trigger it. Any change to the NDP,
        // typed or set in code, discards the discount and tax built on the old value and resets
        // the mode to No Discount.
        etTractorNDP.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Clearing the discount and percentage fires their own watchers, which write
                // interim totals; afterTextChanged below replaces them.
                etDiscountAmount.setText("");
                tvTaxDes.setText("");
                tvTaxAmount.setText("");
                etPercentage.setText("");
                // Emptying mFrom moves a reloaded invoice onto the new-invoice paths of the other
                // watchers from now on.
                mFrom = "";
                // The invoice type text is kept, but the type dialog will show no tick until a
                // type is chosen again.
                selectedPosInvoiceType = -1;
                selectedPosDiscount = -1;
                tvDiscountType.setText("No Discount");
                llPercentage.setVisibility(View.GONE);
                llDiscountAmount.setVisibility(View.GONE);
                mTaxamount = 0.0;
                mDiscountAmount = 0.0;
                selectedPos = -1;
                // Overrides the -1 set a few lines above, so the discount dialog opens with "No
                // Discount" ticked.
                selectedPosDiscount = 2;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // With no discount or tax left, the grand total is the raw NDP text, not formatted
                // to two decimals.
                tvGrandTotal.setText(s.toString());
            }
        });

        // Turns a percentage into a discount amount and refreshes the grand total.
        etPercentage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(s.length() != 0) {
                // Requires some NDP text and a percentage of at most 100. The discount is NDP /
                // 100 * percentage, so an NDP of 200000 at 5 gives 10000.00. Writing it fires the
                // discount watcher, whose non-Generated path does nothing while mDistype is "Y".
                if(etTractorNDP.length() >0 && StringUtils.getDouble(s.toString()) <= 100) {
                    etDiscountAmount.setText("" + String.format("%.2f",((StringUtils.getDouble(etTractorNDP.getText().toString().trim()) / 100) * StringUtils.getDouble(s.toString()))));
                    // On a reloaded invoice the discount watcher has just cleared the tax, so the
                    // tax part here is whatever tvTaxAmount still holds, and the total is NDP -
                    // discount + tax.
                    if (mFrom.equalsIgnoreCase("Generated")) {
                        if(etDiscountAmount.length() > 0)
                            mDiscountAmount = StringUtils.getDouble(etDiscountAmount.getText().toString().trim());
                        if (tvTaxAmount.length() > 0)
                            mTaxamount = StringUtils.getDouble(tvTaxAmount.getText().toString().trim());
                        tvGrandTotal.setText("" + String.format("%.2f",StringUtils.getDouble(etTractorNDP.getText().toString()) - mDiscountAmount + mTaxamount));
                    }else {
                        // Example: NDP 200000, discount 10000.00 and tax 34200.00 give 224200.00.
                        if (tvTaxAmount.length() > 0)
                            mTaxamount = StringUtils.getFloat(tvTaxAmount.getText().toString().trim());
                        tvGrandTotal.setText("" + String.format("%.2f", (StringUtils.getDouble(etTractorNDP.getText().toString()) - StringUtils.getDouble(etDiscountAmount.getText().toString()) + mTaxamount)));
                    }
                }else{
                    // Clearing this field re-enters this watcher with empty text, which takes the
                    // empty branch below and resets the grand total; the alert follows. This
                    // branch is also taken when the NDP is empty.
                    etPercentage.setText("");
                    etDiscountAmount.setText("");
                    showCustomDialog(StockTransferInvoiceGenerationActivity.this, getString(R.string.ALERT), "Percentage should not exceed 100%", getString(R.string.OK), "", "");
                }
            }else{
                // An empty percentage means no discount, so the grand total is NDP plus any tax
                // shown; NDP 200000 with tax 36000.00 gives 236000.00.
                etPercentage.setHint("0");
                etDiscountAmount.setText("");
                if (tvTaxAmount.length() > 0){
                    mTaxamount = StringUtils.getFloat(tvTaxAmount.getText().toString().trim());
                    tvGrandTotal.setText("" + String.format("%.2f", (StringUtils.getDouble(etTractorNDP.getText().toString()) + mTaxamount)));
                } else {
                    tvGrandTotal.setText("" + String.format("%.2f", (StringUtils.getDouble(etTractorNDP.getText().toString()))));
                }
            }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Validates a typed or computed discount and refreshes the grand total.
        etDiscountAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() != 0) {
                    // A discount needs a mode text; the NDP watcher and the mode dialog both leave
                    // a non-empty mode, so this alert covers only an empty mode label.
                    if(tvDiscountType.getText().toString().length() >0){
                        // A discount above the NDP is rejected: with NDP 100000, a discount of
                        // 120000 is cleared and an alert shown. A discount equal to the NDP
                        // passes.
                        if(StringUtils.getDouble(s.toString()) <= StringUtils.getDouble(etTractorNDP.getText().toString().trim())) {
                            // On a reloaded invoice a changed discount invalidates the chosen tax,
                            // so tax text, amount and selection are cleared and the total becomes
                            // NDP - discount.
                            if(mFrom.equalsIgnoreCase("Generated")){
                                if(etTractorNDP.length() > 0) {
                                    tvTaxDes.setText("");
                                    tvTaxAmount.setText("");
                                    selectedPos = -1;
                                    if (mFrom.equalsIgnoreCase("Generated")) {
                                        if (etDiscountAmount.length() > 0) {
                                            mDiscountAmount = 0.0;
                                            mDiscountAmount = StringUtils.getDouble(etDiscountAmount.getText().toString().trim());
                                        }
                                        if (tvTaxAmount.length() > 0){
                                            mTaxamount = 0.0;
                                            mTaxamount = StringUtils.getFloat(tvTaxAmount.getText().toString().trim());
                                        }else{
                                            mTaxamount = 0.0;
                                        }
                                        tvGrandTotal.setText("" + String.format("%.2f",StringUtils.getDouble(etTractorNDP.getText().toString()) - mDiscountAmount + mTaxamount));
                                    }

                                }
                            }else{
                                // On a new invoice only Amount and No Discount modes act here; in
                                // percentage mode the percentage watcher computes the total
                                // itself.
                                if (mDistype.equalsIgnoreCase("N")){
                                    // Here mDiscountAmount is set to the resulting grand total,
                                    // not the discount. NDP 100000, discount 5000 and no tax give
                                    // 95000.00.
                                    if(StringUtils.getDouble(etTractorNDP.getText().toString().trim()) > 0){
                                        if (tvTaxAmount.length() > 0) {
                                            mTaxamount = StringUtils.getFloat(tvTaxAmount.getText().toString().trim());
                                            mDiscountAmount = StringUtils.getDouble(etTractorNDP.getText().toString().trim()) - StringUtils.getDouble(etDiscountAmount.getText().toString().trim()) + mTaxamount;
                                            tvGrandTotal.setText(String.format("%.2f", mDiscountAmount));
                                        } else {
                                            mDiscountAmount = StringUtils.getDouble(etTractorNDP.getText().toString().trim()) - StringUtils.getDouble(etDiscountAmount.getText().toString().trim());
                                            tvGrandTotal.setText(String.format("%.2f", mDiscountAmount));
                                        }
                                    }else{
                                        // With an NDP of zero or non-numeric text, the discount is
                                        // cleared, which re-enters this watcher on the empty
                                        // branch below.
                                        etDiscountAmount.setText("");
                                        showCustomDialog(StockTransferInvoiceGenerationActivity.this, getString(R.string.ALERT), "Please enter TractorNDP", getString(R.string.OK), "", "");
                                    }
                                }
                            }
                        }else{
                            etDiscountAmount.setText("");
                            showCustomDialog(StockTransferInvoiceGenerationActivity.this, getString(R.string.ALERT), "Discount should not exceed Tractor NDP value", getString(R.string.OK), "", "");
                        }
                    }else{
                        etDiscountAmount.setText("");
                        showCustomDialog(StockTransferInvoiceGenerationActivity.this, getString(R.string.ALERT), "Please select Discount Mode to enter Discount Amount", getString(R.string.OK), "", "");
                    }
                } else {
                    // An empty discount means the grand total is NDP plus any tax still shown.
                    if (tvTaxAmount.length() > 0) {
                        mTaxamount = StringUtils.getFloat(tvTaxAmount.getText().toString().trim());
                        tvGrandTotal.setText("" + String.format("%.2f", (StringUtils.getDouble(etTractorNDP.getText().toString()) + mTaxamount)));
                    } else {
                        tvGrandTotal.setText("" + String.format("%.2f", (StringUtils.getDouble(etTractorNDP.getText().toString()))));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The form becomes visible only now, with all values and watchers in place.
        llBaseMiddle.addView(rlInvGen);
    }

    /**
     * Positions are fixed by the order of the adds: invoice types Proforma 0 and Invoice 1;
     * discount modes Percentage 0, Amount 1 and No Discount 2.
     */
    public void loadInvoiceTypeData(){
        arrInVoiceTypes.add("Proforma");
        arrInVoiceTypes.add("Invoice");

        arrDiscountTypes.add("Percentage");
        arrDiscountTypes.add("Amount");
        arrDiscountTypes.add("No Discount");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llBack:
                finish();
                break;
            case R.id.llInvoiceType:
                if (arrInVoiceTypes != null) {
                    if (arrInVoiceTypes.size() > 0) {
                        showInstModelDialog(arrInVoiceTypes,1);
                    }
                }
                break;
            // A discount mode can be picked only once the NDP field has text, since every mode
            // recomputes the total from it.
            case R.id.llDiscountType:
                if(etTractorNDP.length() != 0) {
                    if (arrDiscountTypes != null) {
                        if (arrDiscountTypes.size() > 0) {
                            showInstModelDialog(arrDiscountTypes,2);
                        }
                    }
                }else
                    Toast.makeText(StockTransferInvoiceGenerationActivity.this, "Please enter tractor NDP", Toast.LENGTH_SHORT).show();
                break;
            // The confirmation dialog passes the tag "StockTransferInvoice" back to
            // OnButtonYesClick, which does the save.
            case R.id.tvGenerateInvoice:
                if(validations())
                    showCustomOverrideDialog(StockTransferInvoiceGenerationActivity.this, getString(R.string.ALERT), "Are you sure you want to generate invoice", "Yes", "No", "StockTransferInvoice", this, this);
                break;
            // Picking a tax needs a positive NDP. In Amount mode the discount must not be empty or
            // "0"; in Percentage mode a percentage must be entered; with No Discount or no mode
            // the tax list opens directly, if any taxes are loaded.
            case R.id.llTaxDes:
                if(StringUtils.getDouble(etTractorNDP.getText().toString()) > 0) {
                    if (!tvDiscountType.getText().toString().equalsIgnoreCase("") && !tvDiscountType.getText().toString().equalsIgnoreCase("No Discount")) {
                        if (tvDiscountType.getText().toString().equalsIgnoreCase("Amount")) {
                            if (!etDiscountAmount.getText().toString().equalsIgnoreCase("") && !etDiscountAmount.getText().toString().equalsIgnoreCase("0")) {
                                if (arrTaxes != null) {
                                    if (arrTaxes.size() > 0) {
                                        showLanguageDialog(tvTaxDes, 2);
                                    }
                                }
                            } else
                                Toast.makeText(StockTransferInvoiceGenerationActivity.this, "Please enter discount amount", Toast.LENGTH_SHORT).show();
                        } else {
                            if (!etPercentage.getText().toString().equalsIgnoreCase("")) {
                                if (arrTaxes != null) {
                                    if (arrTaxes.size() > 0) {
                                        showLanguageDialog(tvTaxDes, 2);
                                    }
                                }
                            } else
                                Toast.makeText(StockTransferInvoiceGenerationActivity.this, "Please enter discount percentage", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (arrTaxes != null) {
                            if (arrTaxes.size() > 0) {
                                showLanguageDialog(tvTaxDes, 2);
                            }
                        }
                    }
                }else
                    Toast.makeText(StockTransferInvoiceGenerationActivity.this, "Please enter tractor NDP", Toast.LENGTH_SHORT).show();
                break;
            case R.id.llInvoiceDate:
            case R.id.tvInvoiceDate:
                try {
                    // Get Current Date
                    final Calendar c = Calendar.getInstance();
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);
                    // The picker is shown in English, and the app language saved under LANG_SEL_ID
                    // is restored when it closes.
                    changeLocale("en");

                    // Launch Date Picker Dialog
                    DatePickerDialog dpd = new DatePickerDialog(this,
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {
                                    // A day before the delivery day is refused: the date text is
                                    // cleared and a validation alert shown.
                                    if (getBetweenDate(dayOfMonth, monthOfYear, year)) {

                                        // Display Selected date in textbox
                                        c.set(Calendar.YEAR, year);
                                        c.set(Calendar.MONTH, monthOfYear);
                                        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                        tvInvoiceDate.setText(format.format(c.getTime()));

                                    } else {
                                        tvInvoiceDate.setText("");
                                        showCustomDialog(StockTransferInvoiceGenerationActivity.this, getString(R.string.ALERT), getResources().getString(R.string.INVOICE_DATE_VALIDATION), getString(R.string.OK), "", "");
                                    }
                                }
                            }, mYear, mMonth, mDay);
                    Date dateToday = c.getTime();
                    // The extra hour (3600000 ms) past now keeps today selectable as the last day.
                    dpd.getDatePicker().setMaxDate(dateToday.getTime() + 3600000);           // set maximum date to current date
                    dpd.setTitle("");
                    dpd.show();
                    dpd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Delivery day can be chosen from today onward and is written as dd-MM-yyyy with US
            // digits.
            case R.id.llDeliveryDate:  //dd-MM-yyyy
                try {
                    // Get Current Date
                    final Calendar c = Calendar.getInstance();
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);
                    changeLocale("en");

                    // Launch Date Picker Dialog
                    DatePickerDialog dpd = new DatePickerDialog(this,
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {

                                        // Display Selected date in textbox
                                        c.set(Calendar.YEAR, year);
                                        c.set(Calendar.MONTH, monthOfYear);
                                        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                        tvDeliveryDate.setText(format.format(c.getTime()));
                                }
                            }, mYear, mMonth, mDay);
                    Date dateToday = c.getTime();
                    dpd.getDatePicker().setMinDate(dateToday.getTime());           // set minimum date to current date
                    dpd.show();
                    dpd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Saving an edited Proforma runs the same validations and save call as generating,
            // under the tag "UpdateStockTransferInvoice".
            case R.id.tvEdit:
                if(validations())
                    showCustomOverrideDialog(StockTransferInvoiceGenerationActivity.this, getString(R.string.ALERT), "Are you sure you want to save invoice", "Yes", "No", "UpdateStockTransferInvoice", this, this);
                break;
            // The PDF fetch runs on the thread-pool executor where the API level allows, so it
            // does not queue behind other AsyncTasks.
            case R.id.tvPrint:
                if (NetworkUtility.isNetworkConnectionAvailable(this)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        new GetPDF().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                    else
                        new GetPDF().execute((Void[]) null);
                } else
                    showNoInternetDialog();
                break;
        }
    }

    /**
     * Checks stop at the first failure and show its alert. Date, type, dealer address and a
     * non-zero NDP come first; then, whatever the discount mode, a tax description and tax amount
     * are required, with Amount mode also needing a discount other than "" or "0" and Percentage
     * mode needing a percentage.
     */
    private boolean validations() {
        if (tvInvoiceDate.length() == 0) {
            showCustomDialog(StockTransferInvoiceGenerationActivity.this, getString(R.string.ALERT), getResources().getString(R.string.text_selectinvoicedate), getString(R.string.OK), "","");
            return false;
        } else if (tvInvoiceType.length() == 0) {
            showCustomDialog(StockTransferInvoiceGenerationActivity.this, getString(R.string.ALERT), getResources().getString(R.string.text_selectinvoicetype), getString(R.string.OK), "","");
            return false;
        } else if (etDealerAddress.getText().toString().equalsIgnoreCase("")) {
            showCustomDialog(StockTransferInvoiceGenerationActivity.this, getString(R.string.ALERT), "Please enter Dealer Address", getString(R.string.OK), "","");
            return false;
        } else if (etTractorNDP.length() == 0 || ((StringUtils.getDouble(etTractorNDP.getText().toString()) == 0.0))) {
            showCustomDialog(StockTransferInvoiceGenerationActivity.this, getString(R.string.ALERT),"Please enter Tractor NDP", getString(R.string.OK), "","");
            return false;
        } else {
            if(tvDiscountType.getText().toString().trim().equalsIgnoreCase("Amount")){
                if(etDiscountAmount.getText().toString().equalsIgnoreCase("") || etDiscountAmount.getText().toString().equalsIgnoreCase("0")){
                    showCustomDialog(StockTransferInvoiceGenerationActivity.this, getString(R.string.ALERT),"Please enter Discount Amount", getString(R.string.OK), "","");
                    return false;
                }else if(tvTaxDes.getText().toString().equalsIgnoreCase("")){
                    showCustomDialog(StockTransferInvoiceGenerationActivity.this, getString(R.string.ALERT), getResources().getString(R.string.text_selecttaxdescription),getString(R.string.OK), "","");
                    return false;
                }else if (tvTaxAmount.length() == 0) {
                    showCustomDialog(StockTransferInvoiceGenerationActivity.this, getString(R.string.ALERT), getResources().getString(R.string.text_entertaxamount), getString(R.string.OK), "","");
                    return false;
                }
            }else if(tvDiscountType.getText().toString().trim().equalsIgnoreCase("Percentage")){
                if(etPercentage.getText().toString().equalsIgnoreCase("")){
                    showCustomDialog(StockTransferInvoiceGenerationActivity.this, getString(R.string.ALERT), "Please enter discount percentage", getString(R.string.OK), "","");
                    return false;
                }else if(tvTaxDes.getText().toString().equalsIgnoreCase("")){
                    showCustomDialog(StockTransferInvoiceGenerationActivity.this, getString(R.string.ALERT), getResources().getString(R.string.text_selecttaxdescription), getString(R.string.OK), "","");
                    return false;
                }else if (tvTaxAmount.length() == 0) {
                    showCustomDialog(StockTransferInvoiceGenerationActivity.this, getString(R.string.ALERT), getResources().getString(R.string.text_entertaxamount), getString(R.string.OK), "","");
                    return false;
                }
            }else{
                if(tvTaxDes.getText().toString().equalsIgnoreCase("")){
                    showCustomDialog(StockTransferInvoiceGenerationActivity.this, getString(R.string.ALERT), getResources().getString(R.string.text_selecttaxdescription), getString(R.string.OK), "","");
                    return false;
                }else if (tvTaxAmount.length() == 0) {
                    showCustomDialog(StockTransferInvoiceGenerationActivity.this, getString(R.string.ALERT), getResources().getString(R.string.text_entertaxamount), getString(R.string.OK), "","");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * One list dialog serves both invoice types (mfrom 1) and discount modes (any other value,
     * titled as discount); the tick comes from selectedPosInvoiceType or selectedPosDiscount.
     */
    public void showInstModelDialog(final ArrayList<String> arrIdtypes, final int mfrom) {

        final Dialog dialog = new Dialog(StockTransferInvoiceGenerationActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_intmodel);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());

        //This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        final ListView lvModel = (ListView) dialog.findViewById(R.id.lvInstModel);
        TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
        if (mfrom == 1) {
            tvDialogTitle.setText(getResources().getString(R.string.text_Select_Invoice_Type));
            IdTypesAdapter idTypesAdapter = new IdTypesAdapter(this, arrIdtypes, selectedPosInvoiceType);
            lvModel.setAdapter(idTypesAdapter);
        } else {
            tvDialogTitle.setText(getResources().getString(R.string.text_Select_Mode_of_Discount));
            IdTypesAdapter idTypesAdapter = new IdTypesAdapter(this, arrIdtypes, selectedPosDiscount);
            lvModel.setAdapter(idTypesAdapter);
        }
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        lvModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing "Proforma" sets mPerforma to "Y"; any other invoice type sets it to
                // "N".
                if (mfrom == 1) {
                    if (arrIdtypes.get(position).equalsIgnoreCase("Proforma"))
                        mPerforma = "Y";
                    else
                        mPerforma = "N";
                    tvInvoiceType.setText("" + arrIdtypes.get(position));
                    selectedPosInvoiceType = position;
                } else if (mfrom == 2) {
                    // Percentage mode shows both rows but disables the discount field, since the
                    // percentage watcher computes it. Tax is cleared because it was based on the
                    // old discount, and the grand total falls back to the NDP.
                    if (arrIdtypes.get(position).equalsIgnoreCase("Percentage")) {
                        mDistype = "Y";
                        llPercentage.setVisibility(View.VISIBLE);
                        llDiscountAmount.setVisibility(View.VISIBLE);
                        // These writes fire the discount and percentage watchers, which briefly
                        // set their own totals; the final tvGrandTotal write in each branch
                        // replaces them.
                        etDiscountAmount.setText("");
                        etPercentage.setText("");
                        tvTaxDes.setText("");
                        tvTaxAmount.setText("");
                        mTaxamount = 0.0;
                        mDiscountAmount = 0.0;
                        selectedPos = -1;
                        etDiscountAmount.setClickable(false);
                        etDiscountAmount.setEnabled(false);
                        tvGrandTotal.setText(etTractorNDP.getText().toString());
                    } else if (arrIdtypes.get(position).equalsIgnoreCase("Amount")) {
                        mDistype = "N";
                        llPercentage.setVisibility(View.GONE);
                        llDiscountAmount.setVisibility(View.VISIBLE);
                        etDiscountAmount.setText("");
                        etPercentage.setText("");
                        tvTaxDes.setText("");
                        tvTaxAmount.setText("");                       selectedPos = -1;
                        etDiscountAmount.setClickable(true);
                        etDiscountAmount.setEnabled(true);
                        tvGrandTotal.setText(etTractorNDP.getText().toString());
                    } else {
                        // No Discount hides both rows, clears tax and resets the total to the NDP;
                        // the discount field is left enabled but hidden.
                        mDistype = "N";
                        llPercentage.setVisibility(View.GONE);
                        llDiscountAmount.setVisibility(View.GONE);
                        etDiscountAmount.setText("");
                        etPercentage.setText("");
                        tvTaxDes.setText("");
                        tvTaxAmount.setText("");
                        selectedPos = -1;
                        etDiscountAmount.setClickable(true);
                        etDiscountAmount.setEnabled(true);
                        tvGrandTotal.setText(etTractorNDP.getText().toString());
                    }
                    // Stored after the branch so the next opening of this dialog ticks the chosen
                    // mode.
                    selectedPosDiscount = position;
                    tvDiscountType.setText("" + arrIdtypes.get(position));
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void dataRetreived(Response response) {
        super.dataRetreived(response);
        switch (response.method) {
            case WS_SAVE_STOCKTRANSFER_INVOICE:
                // A successful save returns the invoice Id as text, stored on the transfer so
                // later PDF and email requests use it; an empty reply keeps the previous Id.
                if (!response.isError) {
                    hideloader();
                    String msg = (String) response.data;
                    if (!msg.equalsIgnoreCase(""))
                        stockTransfersDO.InvoiceId = StringUtils.getInt(msg);
                    showSuccessDialog();
                } else {
                    hideloader();
                    String msg = (String) response.data;
                    showCustomDialog(StockTransferInvoiceGenerationActivity.this, getString(R.string.ALERT), msg, getString(R.string.OK), "", "");
                }
                break;

            case WS_SEND_STOCK_TRANSFER_INVOICE_EMAIL:
                if (!response.isError) {
                    // When both print options were chosen the loader stays up and the PDF download
                    // starts; the file name is the text after the last slash, so a URL ending in
                    // "a/b/c.pdf" saves as "c.pdf".
                    if(printEmail) {
                        download_file_url = stockTransfersDO.PDFUrl;
                        String[] filenames = download_file_url.split("/");
                        this.filename = filenames[filenames.length - 1];
                        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
                            new DownloadFile().execute(download_file_url, filename.trim());
                        } else
                            showNoInternetDialog();
                    }else {
                        // Email only: the success dialog's button leaves this screen for the
                        // invoice list.
                        hideloader();
                        showCustomSuccessDialog(StockTransferInvoiceGenerationActivity.this, getString(R.string.ALERT), "Stock Transfer Invoice sent to Dealer", getString(R.string.OK), "");
                    }
                } else {
                    hideloader();
                    String msg = (String) response.data;
                    // Errors also use the success-style dialog, so dismissing it leaves this
                    // screen as well.
                    showCustomSuccessDialog(StockTransferInvoiceGenerationActivity.this, getString(R.string.ALERT), msg, getString(R.string.OK), "");
                }
                break;
        }
    }

    /**
     * Shown after a successful save; it cannot be dismissed by back or outside touch, so the user
     * either leaves for the invoice list or starts printing.
     */
    public void showSuccessDialog() {
        final Dialog dialog = new Dialog(StockTransferInvoiceGenerationActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_success);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());

        //This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        ImageView ivClose = dialog.findViewById(R.id.ivClose);
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        TextView tvDesc = dialog.findViewById(R.id.tvDesc);
        TextView tvPrint = dialog.findViewById(R.id.tvPrint);
        tvTitle.setText("");
        tvDesc.setText("Your Invoice has been successfully generated.");

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is finished before InvoiceActivity starts with CLEAR_TOP, so back
                // from the list does not return to the saved form.
                dialog.dismiss();
                Intent intent = new Intent(StockTransferInvoiceGenerationActivity.this,InvoiceActivity.class);
                finish();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // Printing from here stays on this screen and fetches the PDF for the Id just saved.
        tvPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (NetworkUtility.isNetworkConnectionAvailable(StockTransferInvoiceGenerationActivity.this)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        new GetPDF().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                    else
                        new GetPDF().execute((Void[]) null);
                } else
                    showNoInternetDialog();
            }
        });
        dialog.show();
    }

    /**
     * Shared list dialog: type 1 lists payment modes from arrModeofSalesDos, type 2 lists taxes
     * with FinanceAdapter ticking selectedPos. Choosing a tax computes its amount and the rounded
     * grand total.
     */
    public void showLanguageDialog(final TextView tvTextView, final int type) {
        final Dialog dialog = new Dialog(StockTransferInvoiceGenerationActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_language);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());

        //This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        final ListView lvLanguage = (ListView) dialog.findViewById(R.id.lvLanguage);
        TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);

        if (type == 1) {
            tvDialogTitle.setText(getResources().getString(R.string.text_select_mode_of_payment));
            DialogAdapter dialogAdapter = new DialogAdapter(StockTransferInvoiceGenerationActivity.this, arrModeofSalesDos);
            lvLanguage.setAdapter(dialogAdapter);
        } else if (type == 2) {
            tvDialogTitle.setText(getResources().getString(R.string.text_select_tax_description));
            FinanceAdapter financeAdapter = new FinanceAdapter(StockTransferInvoiceGenerationActivity.this, arrTaxes, selectedPos);
            lvLanguage.setAdapter(financeAdapter);
        }

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        lvLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (type == 1) {
                    modeofPaymentId = arrModeofSalesDos.get(position).Id;
                    tvTextView.setText("" + arrModeofSalesDos.get(position).Name);
                } else if (type == 2) {
                    taxId = arrTaxes.get(position).Id;
                    double tax;
                    // Tax is the rate in pa_type, as a percent, applied to the NDP after discount.
                    // With NDP 100000 at 10 percent, the taxable amount is 90000, and a rate of 18
                    // gives tax 16200.00.
                    double mTractorNDP = StringUtils.getDouble(etTractorNDP.getText().toString());
                    // The mode text is compared ignoring case, so it matches the "Percentage"
                    // entry of the discount list; a "%" typed in the value is removed first.
                    if(tvDiscountType.getText().toString().equalsIgnoreCase("percentage")){
                        String mPercent = etPercentage.getText().toString();
                        if(mPercent.contains("%"))
                            mPercent = mPercent.replace("%","");
                        double totalTractorNDP = mTractorNDP - ((StringUtils.getDouble(mPercent) /100)*mTractorNDP);
                        tax = (StringUtils.getDouble(arrTaxes.get(position).pa_type) / 100) * totalTractorNDP;
                        // In percentage mode the discount field is disabled, so its value is
                        // rewritten here from the percentage, before the tax is shown, because on
                        // an existing invoice the discount watcher clears the tax.
                        etDiscountAmount.setText(String.format("%.2f",(StringUtils.getDouble(mPercent) /100)*mTractorNDP));
                        tvTaxAmount.setText(String.format("%.2f", tax));
                    }else if(tvDiscountType.getText().toString().equalsIgnoreCase("Amount")){
                        String mDiscountAmt = etDiscountAmount.getText().toString();
                        if(mDiscountAmt.contains("%"))
                            mDiscountAmt = mDiscountAmt.replace("%","");
                        // Amount mode subtracts the typed discount; NDP 100000, discount 5000 and
                        // rate 18 give tax 17100.00.
                        double totalTractorNDP = mTractorNDP - StringUtils.getDouble(mDiscountAmt);
                        tax = (StringUtils.getDouble(arrTaxes.get(position).pa_type) / 100) * totalTractorNDP;
                        tvTaxAmount.setText(String.format("%.2f", tax));
                    }else{
                        // Without a discount the rate applies to the whole NDP.
                        tax = StringUtils.getDouble(arrTaxes.get(position).pa_type) / 100 * mTractorNDP;
                        tvTaxAmount.setText(String.format("%.2f", tax));
                    }
                    selectedPos = position;
                    // The dialog label is pa_value while the rate comes from pa_type; selectedPos
                    // is set here so the next opening ticks this tax.
                    tvTextView.setText("" + arrTaxes.get(position).pa_value);
                    // These fields are refreshed from the text just written, so the watchers use
                    // the same rounded two-decimal values; an empty discount reads as 0.
                    mDiscountAmount = StringUtils.getDouble(etDiscountAmount.getText().toString());
                    if (tvTaxAmount.length() > 0)
                        mTaxamount =  StringUtils.getDouble(tvTaxAmount.getText().toString());
                    // Round the grand total to the nearest whole number
                    long mGrandTotal = (long)((mTractorNDP - mDiscountAmount) + tax);
                    double mDecimalTotal = ((mTractorNDP - mDiscountAmount) + tax);
                    if ((mDecimalTotal-mGrandTotal) > 0.5)
                        mGrandTotal = mGrandTotal+ 1;
                    tvGrandTotal.setText(""+mGrandTotal);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void UpdateArray(ArrayList<AccessoriesDo> arrAccessories) {
        // A fresh copy, so later changes to the caller's list do not change this one.
        this.arrAccessories = new ArrayList<AccessoriesDo>();
        this.arrAccessories.addAll(arrAccessories);
        Acctotal = 0;
        if (this.arrAccessories != null && this.arrAccessories.size() > 0) {
            for (int i = 0; i < this.arrAccessories.size(); i++) {
                if (!this.arrAccessories.get(i).discountPrice.equalsIgnoreCase("") && !this.arrAccessories.get(i).discountPrice.equalsIgnoreCase("free")) {
                    Acctotal = Acctotal + StringUtils.getFloat(this.arrAccessories.get(i).discountPrice);
                }
            }
            float total = StringUtils.getInt(tvTotalAmount.getText().toString());
            total = total + Acctotal;
            tvGrandTotal.setText("" + total);
        } else {
            String total = tvTotalAmount.getText().toString().replace(",", "");
            tvGrandTotal.setText(total);
        }
    }

    @Override
    public void OnButtonYesClick(String from) {
        if (from.equalsIgnoreCase("StockTransferInvoice")) {
            if (commonBL.saveStockTransferInvoice(stockTransfersDO.InvoiceId, stockTransfersDO.StockTransferId, tvInvoiceDate.getText().toString().trim(),mPerforma,taxId,tvTaxAmount.getText().toString().trim(),etPercentage.getText().toString().trim(),etDiscountAmount.getText().toString().trim(),mDistype,tvGrandTotal.getText().toString().trim(),etAadhaarNo.getText().toString().trim(),preferences.getIntFromPreference(Preferences.DEALER_ID, 0),preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                showloader("Saving Stock Transfer Invoice ...");
            }

        } else if (from.equalsIgnoreCase("UpdateStockTransferInvoice")) {
            if (commonBL.saveStockTransferInvoice(stockTransfersDO.InvoiceId, stockTransfersDO.StockTransferId, tvInvoiceDate.getText().toString().trim(),mPerforma,taxId,tvTaxAmount.getText().toString().trim(),etPercentage.getText().toString().trim(),etDiscountAmount.getText().toString().trim(),mDistype,tvGrandTotal.getText().toString().trim(),etAadhaarNo.getText().toString().trim(),preferences.getIntFromPreference(Preferences.DEALER_ID, 0),preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                showloader(getString(R.string.LOADER_MSG_UPDATING_STOCK_TRANSFER));
            }
        }
    }

    @Override
    public void OnButtonNoClick(String from) {

    }

    /**
     * Tax list adapter: each row shows pa_value, and only the row at the position given at
     * construction is ticked.
     */
    class FinanceAdapter extends BaseAdapter {

        private ArrayList<TaxesDO> arrtaxes;
        private Context mContext;
        private ViewHolder holder;
        private LayoutInflater inflater;
        private int selectedPos;

        public FinanceAdapter(Context mContext, ArrayList<TaxesDO> arrtaxes, int selectedPos) {
            this.arrtaxes = arrtaxes;
            this.mContext = mContext;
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

        @Override
        public View getView(int position, View v, final ViewGroup parent) {
            // Rows are recycled; a new row gets its holder stored as the tag, and a reused row
            // takes its holder back from the tag.
            if (v == null) {
                v = inflater.inflate(R.layout.listitem_language, parent, false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) v.findViewById(R.id.ivSelect);
                holder.tvLanguageName = (TextView) v.findViewById(R.id.tvLanguageName);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            try {
                holder.tvLanguageName.setText(arrtaxes.get(position).pa_value);
                // Each row is reset to unchecked first, so a recycled row that was ticked does not
                // keep its tick.
                holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.uncheck));
                if (selectedPos == position)
                    holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.check));
            } catch (Exception e) {
            }
            return v;
        }

        public class ViewHolder {
            ImageView ivSelect;
            TextView tvLanguageName;
        }
    }

    /**
     * Fetches the PDF URL for the current invoice from the service and, on success, opens the
     * print options.
     */
    class GetPDF extends AsyncTask<Void, Void, Void> {
        String response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loader is shown on the UI thread before the request and hidden in onPostExecute
            // whatever the outcome.
            showloader("Getting Stock Transfer Invoice PDF...");
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            JSONObject request = new JSONObject();
            try {
                // The request names the transfer, the invoice Id from the save reply or the extra,
                // and the dealer, company, branch and user Ids from preferences; the branch key is
                // read as the literal "BRANCH_ID".
                request.put("TransferId", stockTransfersDO.StockTransferId);
                request.put("InvoiceId", stockTransfersDO.InvoiceId);
                request.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                request.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                request.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));
                request.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));

                response = request.toString().replace("\"", "");
                // Only this result is kept: the request JSON with backslashes removed and its
                // quotes intact.
                response = request.toString().replace("\\", "");
                LogUtils.errorLog("Request", response);
                // Any exception is swallowed, leaving response null, which onPostExecute reports
                // as no response.
                response = HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs.getRequestedURL(StockTransferInvoiceGenerationActivity.this, ServiceMethods.WS_GET_STOCK_TRANSFER_INVOICE_PDF), response);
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
                // A null reply or the text "0" counts as no response.
                if (response != null && !"0".equals(response)) {
                    LogUtils.errorLog("Response", response);
                    JSONObject jsonObject = new JSONObject(response);
                    // A Type beginning "$200" carries the PDF URL in Text; it is stored on the
                    // transfer, where the print dialog's download and the email reply both read
                    // it.
                    if (jsonObject.getString("Type").startsWith("$200")) {
                        stockTransfersDO.PDFUrl = jsonObject.getString("Text");
                        if (arrPrintOpts.size() > 0)
                            showPrintDialog(arrPrintOpts);
                    } else if (jsonObject.getString("Type").startsWith("$100")) {
                        // The message is the text after the first hyphen of Type; "$100-No data"
                        // shows "No data", and a Type without a hyphen is shown whole because
                        // indexOf gives -1 and the substring starts at 0.
                        response = jsonObject.getString("Type");
                        response = response.substring(response.indexOf("-") + 1);
                        showCustomDialog(StockTransferInvoiceGenerationActivity.this, getString(R.string.ALERT), response, getString(R.string.OK), "", "");

                    } else if (jsonObject.getString("Type").startsWith("$300")) {
                        response = jsonObject.getString("Type");
                        response = response.substring(response.indexOf("-") + 1);
                        showCustomDialog(StockTransferInvoiceGenerationActivity.this, getString(R.string.ALERT), response, getString(R.string.OK), "", "");
                    }
                } else {
                    showCustomDialog(StockTransferInvoiceGenerationActivity.this, getString(R.string.ALERT), "Not Getting Response.", getString(R.string.OK), "", "");
                }
            } catch (Exception e) {
                // Any other Type shows nothing; a reply that is not valid JSON, or lacks Type,
                // ends here.
                showCustomDialog(StockTransferInvoiceGenerationActivity.this, getString(R.string.ALERT), "Error Occurred!", getString(R.string.OK), "", "");
            }
        }
    }

    /**
     * Adapter for the invoice type and discount mode lists, ticking only the row at the position
     * given at construction.
     */
    class IdTypesAdapter extends BaseAdapter {

        private ArrayList<String> arrIdTypes;
        private Context mContext;
        private ViewHolder holder;
        private LayoutInflater inflater;
        private int selectedPos;

        public IdTypesAdapter(Context mContext, ArrayList<String> arrIdTypes, int selectedpos) {
            this.arrIdTypes = arrIdTypes;
            this.mContext = mContext;
            this.selectedPos = selectedpos;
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

        @Override
        public View getView(final int position, View v, final ViewGroup parent) {
            if (v == null) {
                v = inflater.inflate(R.layout.listitem_instmodel, parent, false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) v.findViewById(R.id.ivSelect);
                holder.tvModelName = (TextView) v.findViewById(R.id.tvModelName);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            try {
                holder.tvModelName.setText(arrIdTypes.get(position));
                // Both tick states are set on every bind, so recycled rows show the right one.
                if (selectedPos == position)
                    holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.check));
                else
                    holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.uncheck));
            } catch (Exception e) {
            }
            return v;
        }

        public class ViewHolder {
            ImageView ivSelect;
            LinearLayout llText;
            TextView tvModelName;
        }
    }

    /**
     * Message dialog whose OK and cancel buttons both finish this screen and open the invoice
     * list; an empty label hides that button. It cannot be dismissed any other way.
     */
    private void showCustomSuccessDialog(Context context, String title, String description, String ok, String cancel) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());

        //This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        TextView tvDesc = dialog.findViewById(R.id.tvDesc);
        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);
        tvTitle.setText(title);
        tvDesc.setText(description);

        if (!ok.equalsIgnoreCase("")) {
            tvOk.setVisibility(View.VISIBLE);
            tvOk.setText(ok);
        } else {
            tvOk.setVisibility(View.GONE);
        }

        if (!cancel.equalsIgnoreCase("")) {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(cancel);
        } else {
            tvCancel.setVisibility(View.GONE);
        }

        // if button is clicked, close the custom dialog and return to the invoice list
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(StockTransferInvoiceGenerationActivity.this,InvoiceActivity.class);
                finish();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(StockTransferInvoiceGenerationActivity.this,InvoiceActivity.class);
                finish();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        dialog.show();

    }

    /**
     * This returns true when the picked day is the delivery day or later. Both Calendars carry the
     * current time of day, so the same-day case is matched on year, month and day rather than with
     * before(). A transfer without a delivery date leaves deliveryCalendar null, and then any
     * day passes.
     */
    private boolean getBetweenDate(int day, int month, int year) {
        if (deliveryCalendar == null)
            return true;
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DATE, day);
        Date date1 = cal.getTime();
        Date date2 = deliveryCalendar.getTime();
        if ((date2.getYear() == date1.getYear()) && (date2.getMonth() == date1.getMonth()) && (date2.getDate() == date1.getDate())) {
            return true;
        }else if (date2.before(date1)) {
            return true;
        }
        return false;
    }

    /**
     * Saves the PDF at the given URL under the given name in the Swaraj/PDFs folder of the app's
     * file directory, then reports the result.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showloader("Downloading PDF...");
        }

        @Override
        protected Void doInBackground(String... strings) {
            String fileUrl = strings[0];
            String fileName = strings[1];
            String filePath = FileUtils.getFileDirectoryPath(StockTransferInvoiceGenerationActivity.this);
            final File folder = new File(filePath, "Swaraj/PDFs");
            // Creates the folder tree if needed and an empty file before downloading into it; a
            // failure to create the file is only logged.
            folder.mkdirs();

            final File pdfFile = new File(folder, fileName);

            try {
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The download runs on its own thread, and join blocks this background task until it
            // ends, so onPostExecute runs only after BaseActivity.downloadFile returns.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    BaseActivity.downloadFile(fileUrl, pdfFile);
                }
            });

            thread.start();
            try {
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            hideloader();
            // The path is rebuilt from the filename field rather than the argument, so it matches
            // only while that field is unchanged.
            String filePathname = FileUtils.getFileDirectoryPath(StockTransferInvoiceGenerationActivity.this) + "/Swaraj/PDFs/" + filename.trim();

            final Uri path = Uri.fromFile(new File(filePathname));
            if (path != null) {
                // The message depends on printEmail: with both options the email and the saved PDF
                // are reported together, otherwise only the save. Either dialog leaves this screen
                // when closed.
                if (printEmail)
                    showCustomSuccessDialog(StockTransferInvoiceGenerationActivity.this, getResources().getString(R.string.text_Alert), "Stock Transfer Invoice sent to Dealer and PDF saved in Download/Swaraj/PDFs folder", getResources().getString(R.string.text_Ok), "");
                else
                    showCustomSuccessDialog(StockTransferInvoiceGenerationActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_PDF_SAVED), getResources().getString(R.string.text_Ok), "");
            }
        }
    }

    /**
     * Clears first so repeated calls keep exactly two entries: "Send Email" at position 0 and
     * "Save PDF" at position 1, the positions showPrintDialog tests.
     */
    private void loadPrintOptions() {
        arrPrintOpts.clear();
        DistrictsDO temp1 = new DistrictsDO();
        temp1.Id = 1;
        temp1.Code = "1";
        temp1.Name = "Send Email";
        arrPrintOpts.add(temp1);

        temp1 = new DistrictsDO();
        temp1.Id = 2;
        temp1.Code = "2";
        temp1.Name = "Save PDF";
        arrPrintOpts.add(temp1);
    }

    /**
     * Multi-select print options: tapping a row flips isSelect on the shared DistrictsDO objects,
     * so choices remain set the next time the dialog opens in this activity.
     */
    public void showPrintDialog(final ArrayList<DistrictsDO> arrPrintsDO) {
        final Dialog dialog = new Dialog(StockTransferInvoiceGenerationActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_itemsubmit);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());

        //This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        final ListView lvItemsSearch = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvSubmit=(TextView) dialog.findViewById(R.id.tvSubmit);
        final DistrictsAdapter districtsAdapter = new DistrictsAdapter(StockTransferInvoiceGenerationActivity.this, arrPrintsDO);
        lvItemsSearch.setAdapter(districtsAdapter);
        tvTitle.setText(getResources().getString(R.string.text_selectprintoptions));
        tvSubmit.setVisibility(View.VISIBLE);
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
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
                districtsAdapter.notifyDataSetChanged();
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Both chosen: printEmail makes the email reply start the download. The dialog
               // closes even when the email request was not sent.
               if (arrPrintsDO.get(0).isSelect && arrPrintsDO.get(1).isSelect){
                   printEmail = true;
                   if(commonBL.sendStockTransferInvoiceEmail("" + stockTransfersDO.StockTransferId, "" + stockTransfersDO.InvoiceId, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                       showloader("Sending Stock Transfer Invoice To Dealer...");
                   }
                   dialog.dismiss();
               } else if (arrPrintsDO.get(0).isSelect) {
                   if(commonBL.sendStockTransferInvoiceEmail("" + stockTransfersDO.StockTransferId, "" + stockTransfersDO.InvoiceId, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                       showloader("Sending Stock Transfer Invoice To Dealer...");
                   }
                   dialog.dismiss();
               }else if (arrPrintsDO.get(1).isSelect) {
                   download_file_url = stockTransfersDO.PDFUrl;
                   String[] filenames = download_file_url.split("/");
                   filename = filenames[filenames.length - 1];
                   if (NetworkUtility.isNetworkConnectionAvailable(StockTransferInvoiceGenerationActivity.this)) {
                       new DownloadFile().execute(download_file_url, filename.trim());
                   } else
                       showNoInternetDialog();
                   dialog.dismiss();
               }else {
                       // With nothing chosen the dialog stays open behind the alert.
                       showCustomDialog(StockTransferInvoiceGenerationActivity.this, getResources().getString(R.string.text_Alert), "Please select atleast one Option", getResources().getString(R.string.text_Ok), "", "");
               }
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
}
