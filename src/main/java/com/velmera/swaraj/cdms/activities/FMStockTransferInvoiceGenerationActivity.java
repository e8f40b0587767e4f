/*
 * Turns a stock transfer, received as the "object" intent extra, into a proforma or final invoice.
 * It prefills the form from the transfer, keeps a grand total of NDP minus discount plus tax up to
 * date, validates the form and saves it through CommonBL. initialize fills the views and reloads
 * saved values when the "from" extra is "Generated"; only after that does it attach the text
 * watchers, so the prefill does not trigger their resets. The watchers, the discount-mode dialog
 * and the tax dialog share cached state (mDiscountAmount, mTaxamount, mDistype, mFrom and the
 * selected positions), and each rewrites tvGrandTotal, whose text is what gets saved. Generate or
 * Edit runs validations, a Yes/No dialog and then OnButtonYesClick, and the save result comes back
 * in dataRetreived. Printing runs GetPDF to get the PDF URL; showPrintDialog then requests an
 * email, downloads the file with DownloadFile, or does both in turn when printEmail is set.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
 * Acts as its own listener for view clicks, CommonBL results (dataRetreived), accessory totals
 * (UpdateArray) and the Yes/No answers of the confirmation dialog. The dialog's tag string tells
 * OnButtonYesClick which action was confirmed.
 */
public class FMStockTransferInvoiceGenerationActivity extends BaseActivity
        implements OnClickListener, DataListener, GrandTotalListner, OnButtonYesClickListner, OnButtonNoClickListner {

    /**
     * Root of the inflated invoice layout: every view below is looked up in it, and it is added to
     * llBaseMiddle only as the last step of initialize.
     */
    private RelativeLayout rlInvGen;

    /**
     * tvGrandTotal's text is the grand total passed to the save call, so every path that changes
     * NDP, discount or tax rewrites it. tvTaxAmount, tvTaxDes and tvDiscountType also act as
     * state, because validations and the watchers read their text.
     */
    private TextView tvDeliveryDate, tvInvoiceDate, tvInvoiceType,
            tvTractorModel, tvTractorColor, tvGrandTotal,
            tvDiscountType, tvTaxDes, tvTaxAmount,
            tvTotalAmount, tvGenerateInvoice, tvEdit, tvPrint;

    /**
     * etDealerAddress and etAddress are both bound to R.id.etAddress, so they refer to the same
     * view, which holds the dealer location.
     */
    private EditText etDeliveryNumber, etInvoiceNumber, etDealerName,
            etDealerCode, etDealerAddress, etTinNumber, etChassisNumber,
            etEngineNumber, etTractorNDP, etDiscountAmount, etPercentage,
            etAddress, etAadhaarNo;

    /**
     * Declared and cast as a TextView, unlike the other et-prefixed fields.
     */
    private TextView etInvoiceCategory;

    /**
     * llPercentage and llDiscountAmount are shown or hidden according to the discount mode;
     * llInvoiceNumber, llGrandTotal and llEdit become visible only for an existing invoice.
     */
    private LinearLayout llDeliveryDate, llInvoiceDate, llInvoiceNumber,
            llInvoiceType, llInvoiceCategory, llTractorModel,
            llTractorColor, llGenerateInvoice, llDiscountType,
            llPercentage, llTaxDes, llTaxAmount, llGrandTotal, llEdit, llDiscountAmount;

    /**
     * selectedPosInvoiceType and selectedPosDiscount refer to positions in these lists: Proforma 0
     * and Invoice 1; Percentage 0, Amount 1 and No Discount 2. loadInvoiceTypeData appends to
     * them, so a second call would duplicate every entry.
     */
    private ArrayList<String> arrInVoiceTypes = new ArrayList<String>();
    private ArrayList<String> arrDiscountTypes = new ArrayList<String>();
    /**
     * Source list for the mode-of-payment picker, type 1 of showLanguageDialog.
     */
    private ArrayList<DistrictsDO> arrModeofSalesDos = new ArrayList<DistrictsDO>();
    /**
     * Replaced as a whole by the worker thread started in initialize. Tax dialog positions index
     * into whichever list is current, and taxId copies the Id of the chosen entry.
     */
    private ArrayList<TaxesDO> arrTaxes = new ArrayList<TaxesDO>();
    /**
     * Copy of the accessories last reported through UpdateArray.
     */
    private ArrayList<AccessoriesDo> arrAccessories = new ArrayList<AccessoriesDo>();

    /**
     * Delivery date parsed from ToDeliveryDate and used by getBetweenDate as the earliest allowed
     * invoice date. It stays null when the transfer has an empty delivery date.
     */
    private Calendar deliveryCalendar;
    /**
     * taxId is sent with the save, and 0 means no tax has been chosen. modeofPaymentId is set only
     * by the payment picker.
     */
    private int modeofPaymentId = 0, taxId = 0;
    /**
     * Running sum of accessory discount prices, rebuilt on each UpdateArray call.
     */
    private float Acctotal = 0;
    /**
     * mPerforma is "Y" for a proforma and "N" for a final invoice. mDistype is "Y" only in
     * Percentage discount mode. mFrom is "Generated" while an existing invoice's NDP is unedited;
     * the NDP watcher clears it, which moves the discount and percentage watchers onto their
     * new-invoice paths.
     */
    private String Checked = "percentage", mPerforma = "", mDistype = "N", mFrom = "";

    /**
     * Today's date, captured each time a date picker opens and used as its initial selection.
     */
    private int mYear, mMonth, mDay;
    /**
     * Index of the checked row in the invoice type, discount mode and tax dialogs, where -1 shows
     * no check mark. selectedPosDiscount 2 is "No Discount".
     */
    private int selectedPosDiscount = -1, selectedPosInvoiceType = 0, selectedPos = -1;

    /**
     * Transfer being invoiced. Its InvoiceId is updated from the save response and its PDFUrl from
     * GetPDF, and later print and email requests reuse both.
     */
    private StockTransfersDO stockTransfersDO;

    private CommonBL commonBL;
    /**
     * Cached amounts read back from the form's text. In the new-invoice Amount path of the
     * discount watcher, mDiscountAmount holds the computed grand total rather than the discount.
     */
    private double mTotalAmount = 0, mDiscountAmount = 0, mTaxamount = 0;

    /**
     * Two print options built once by loadPrintOptions. showPrintDialog reads index 0 as Send
     * Email and index 1 as Save PDF, and their isSelect flags carry over between openings because
     * the same objects are reused.
     */
    public ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<DistrictsDO>();

    private static final int MEGABYTE = 1024 * 1024;
    /**
     * URL of the invoice PDF and its last path segment, set before each DownloadFile run.
     * onPostExecute rebuilds the saved file's path from filename.
     */
    private String download_file_url = "";
    private String filename;
    /**
     * Set when both print options are chosen. A successful email response then starts the PDF
     * download, and the final message mentions both actions.
     */
    private boolean printEmail = false;

    /**
     * Builds the screen in a fixed order: base header and views, a worker thread for the taxes,
     * prefill from the intent extras, the invoice and discount lists, the three text watchers, and
     * finally the attached layout. Because the watchers are added after the prefill, setting the
     * NDP, discount and percentage text from a saved invoice does not clear the other fields.
     */
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.TEXT_FM_INVOICE));

        pixel = getResources().getDisplayMetrics().density;
        setDrawerEnabled(false);
        rlInvGen = (RelativeLayout) inflater.inflate(R.layout.activity_fm_stocktransfer_invoice_generation, null);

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
        // Same view id as etAddress below, so the dealer address check in validations reads the
        // prefilled ToDealerLocation.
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


        // Values copied from the transfer are locked. TIN, NDP, percentage and Aadhaar stay
        // editable.
        etChassisNumber.setEnabled(false);
        etEngineNumber.setEnabled(false);
        etDeliveryNumber.setEnabled(false);
        etDealerCode.setEnabled(false);
        etInvoiceNumber.setEnabled(false);
        etDealerName.setEnabled(false);
        etAddress.setEnabled(false);
        etAddress.setClickable(false);

        // CommonBL receives this activity as its DataListener, so service results arrive in
        // dataRetreived.
        commonBL = new CommonBL(this, this);
        llInvoiceType.setOnClickListener(this);
        llTaxDes.setOnClickListener(this);
        llInvoiceDate.setOnClickListener(this);
        tvGenerateInvoice.setOnClickListener(this);
        tvEdit.setOnClickListener(this);
        tvPrint.setOnClickListener(this);
        llDiscountType.setOnClickListener(this);

        // Built only here, so selections made in the print dialog persist between openings.
        loadPrintOptions();

        // Loads the taxes off the main thread and swaps in the new list when finished; any code
        // that reads arrTaxes before then sees the empty initial list.
        new Thread(new Runnable() {
            @Override
            public void run() {
                arrTaxes = new SalesmanDA().getAllTaxes();
            }
        }).start();

        // An exception anywhere in the prefill, such as comparing a null string field, is caught
        // below and skips the rest of the prefill. The watchers are still attached because they
        // follow the try block.
        try {
            if (getIntent().hasExtra("object")) {
                stockTransfersDO = (StockTransfersDO) getIntent().getExtras().get("object");
            }

            if (stockTransfersDO != null) {
                etDeliveryNumber.setText(stockTransfersDO.DeliveryNo + "");
                tvDeliveryDate.setText("" + CalendarUtils.dateFormat(stockTransfersDO.ToDeliveryDate));
                etDealerName.setText(stockTransfersDO.ToDealerName);
                etDealerCode.setText(stockTransfersDO.ToDealerCode + "");
                etAddress.setText(stockTransfersDO.ToDealerLocation + "");
                // "NA" marks a missing TIN, so the field is left empty for the user to fill in.
                if (!stockTransfersDO.TINNo.equalsIgnoreCase("NA")) {
                    etTinNumber.setText(stockTransfersDO.TINNo + "");
                }
                tvTractorModel.setText(stockTransfersDO.TractorModel + "");
                tvTractorColor.setText(stockTransfersDO.TractorColor + "");
                etChassisNumber.setText(stockTransfersDO.TractorChasisNo + "");
                etEngineNumber.setText(stockTransfersDO.TractorEngineNo + "");
                // The invoice date defaults to today; for a generated invoice, the saved date
                // replaces it below.
                tvInvoiceDate.setText(CalendarUtils.getCurrentDate());

                // The delivery date text is day-month-year joined by '-', optionally followed by a
                // space and a time, which is dropped. Parts "07" and "03" set DATE 7 and MONTH 2,
                // because Calendar months start at 0. The time of day keeps the current clock time
                // from getInstance.
                if (!stockTransfersDO.ToDeliveryDate.equalsIgnoreCase("")) {
                    if (!stockTransfersDO.ToDeliveryDate.contains(" ")) {
                        String[] arrDelDate = stockTransfersDO.ToDeliveryDate.split("-");
                        deliveryCalendar = Calendar.getInstance();
                        deliveryCalendar.set(Calendar.DATE, StringUtils.getInt(arrDelDate[0]));
                        deliveryCalendar.set(Calendar.MONTH, StringUtils.getInt(arrDelDate[1]) - 1);
                        deliveryCalendar.set(Calendar.YEAR, StringUtils.getInt(arrDelDate[2]));
                    } else {
                        String[] arrExpDate = stockTransfersDO.ToDeliveryDate.split(" ")[0].split("-");
                        deliveryCalendar = Calendar.getInstance();
                        deliveryCalendar.set(Calendar.DATE, StringUtils.getInt(arrExpDate[0]));
                        deliveryCalendar.set(Calendar.MONTH, StringUtils.getInt(arrExpDate[1]) - 1);
                        deliveryCalendar.set(Calendar.YEAR, StringUtils.getInt(arrExpDate[2]));
                    }
                }

                // A new invoice starts with no discount, and selectedPosDiscount 2 makes the mode
                // dialog check "No Discount".
                mDistype = "N";
                llPercentage.setVisibility(View.GONE);
                llDiscountAmount.setVisibility(View.GONE);
                etDiscountAmount.setText("0");
                etPercentage.setText("");
                tvDiscountType.setText("No Discount");

                selectedPosDiscount = 2;
            }

            // "Generated" means the transfer already has an invoice. The saved number, date, type,
            // discount and tax are loaded, and the grand total is recomputed from them.
            if (getIntent().hasExtra("from")) {
                mFrom = getIntent().getExtras().getString("from");

                if (mFrom.equalsIgnoreCase("Generated")) {

                    llInvoiceNumber.setVisibility(View.VISIBLE);
                    llGrandTotal.setVisibility(View.VISIBLE);
                    llEdit.setVisibility(View.VISIBLE);
                    tvGenerateInvoice.setVisibility(View.GONE);
                    etAadhaarNo.setText(stockTransfersDO.InvoiceAadharNumber + "");
                    etInvoiceNumber.setText(stockTransfersDO.InvoiceNo + "");
                    if (!stockTransfersDO.InvoiceDate.equalsIgnoreCase("NA")) {
                        tvInvoiceDate.setText(stockTransfersDO.InvoiceDate + "");
                    }

                    // A proforma stays editable. A final invoice ("N") hides Edit and disables the
                    // NDP, discount, date, type, tax and discount-mode controls; etPercentage, TIN
                    // and Aadhaar are not disabled.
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

                    // NDP is not stored, so it is rebuilt from the saved net amount as net +
                    // discount − tax. Net 106200, discount 10000 and tax 16200 give an NDP of
                    // 100000.00.
                    double TractorNDP = StringUtils.getDouble(stockTransfersDO.InvoiceNetAmount)
                            + StringUtils.getDouble(stockTransfersDO.InvoiceDiscount)
                            - StringUtils.getDouble(stockTransfersDO.InvoiceTaxAmount);
                    etTractorNDP.setText(String.format("%.2f", TractorNDP));

                    // InvoiceIsFixed "Y" marks a percentage discount: the percentage comes from
                    // InvoiceDiscountValue and the amount from InvoiceDiscount.
                    if (stockTransfersDO.InvoiceIsFixed.equalsIgnoreCase("Y")) {
                        mDistype = "Y";
                        llPercentage.setVisibility(View.VISIBLE);
                        etDiscountAmount.setText("" + String.format("%.2f", StringUtils.getDouble(stockTransfersDO.InvoiceDiscount)));
                        etPercentage.setText("" + stockTransfersDO.InvoiceDiscountValue);
                        tvDiscountType.setText("Percentage");
                        selectedPosDiscount = 0;
                    } else {
                        // Otherwise a positive saved discount means Amount mode, and a null, empty
                        // or zero discount means No Discount. Both No Discount branches reset the
                        // same fields.
                        if (stockTransfersDO.InvoiceDiscount != null && !stockTransfersDO.InvoiceDiscount.equalsIgnoreCase("")) {
                            if (StringUtils.getDouble(stockTransfersDO.InvoiceDiscount) > 0) {
                                mDistype = "N";
                                llPercentage.setVisibility(View.GONE);
                                etDiscountAmount.setText(String.format("%.2f", StringUtils.getDouble(stockTransfersDO.InvoiceDiscount)));
                                etPercentage.setText("");
                                tvDiscountType.setText("Amount");
                                selectedPosDiscount = 1;
                            } else {
                                mDistype = "N";
                                llPercentage.setVisibility(View.GONE);
                                llDiscountAmount.setVisibility(View.GONE);
                                etDiscountAmount.setText("0");
                                etPercentage.setText("");
                                tvDiscountType.setText("No Discount");

                                selectedPosDiscount = 2;
                            }
                        } else {
                            mDistype = "N";
                            llPercentage.setVisibility(View.GONE);
                            llDiscountAmount.setVisibility(View.GONE);
                            etDiscountAmount.setText("0");
                            etPercentage.setText("");
                            tvDiscountType.setText("No Discount");
                            selectedPosDiscount = 2;
                        }
                    }

                    // Cached so the percentage watcher can use it while mFrom is "Generated".
                    if (etDiscountAmount.length() > 0) {
                        mDiscountAmount = StringUtils.getFloat(etDiscountAmount.getText().toString().trim());
                    }

                    // InvoiceTaxId 0 means no tax was saved. The check mark position for the tax
                    // dialog is found by matching Id in arrTaxes; it stays -1 when the current
                    // list has no match, for example while the worker thread has not yet filled
                    // it.
                    if (stockTransfersDO.InvoiceTaxId != 0) {
                        taxId = stockTransfersDO.InvoiceTaxId;
                        tvTaxDes.setText("" + SalesManagerDA.getTaxName(taxId));
                        tvTaxAmount.setText(String.format("%.2f", StringUtils.getDouble(stockTransfersDO.InvoiceTaxAmount)));
                        if (tvTaxAmount.length() > 0) mTaxamount = StringUtils.getFloat(stockTransfersDO.InvoiceTaxAmount);
                        for (int i = 0; i < arrTaxes.size(); i++) {
                            if (taxId == arrTaxes.get(i).Id) {
                                selectedPos = i;
                                break;
                            }
                        }
                    }

                    // Same formula as the watchers use. With the example above, 100000 − 10000 +
                    // 16200 gives 106200.00, the saved net amount.
                    double grndTotal = (StringUtils.getDouble(etTractorNDP.getText().toString())
                            - StringUtils.getDouble(stockTransfersDO.InvoiceDiscount)
                            + StringUtils.getDouble(stockTransfersDO.InvoiceTaxAmount));
                    tvGrandTotal.setText("" + String.format("%.2f", grndTotal));

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fills the dialog lists whose positions the selectedPos fields refer to.
        loadInvoiceTypeData();

        // NDP watcher: any edit invalidates the discount and tax, so beforeTextChanged clears them
        // before every change, including each keystroke.
        etTractorNDP.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Clearing etDiscountAmount and etPercentage runs their watchers with empty text;
                // any grand total those watchers write is replaced in afterTextChanged.
                etDiscountAmount.setText("");
                tvTaxDes.setText("");
                tvTaxAmount.setText("");
                etPercentage.setText("");
                // Clearing mFrom makes later discount and percentage edits take the new-invoice
                // path, even on a generated invoice.
                mFrom = "";
                // selectedPosDiscount is set to -1 here and then to 2 below, so the mode dialog
                // checks "No Discount" to match the label. With selectedPosInvoiceType at -1, no
                // invoice type is checked even though tvInvoiceType keeps its text.
                selectedPosInvoiceType = -1;
                selectedPosDiscount = -1;
                tvDiscountType.setText("No Discount");
                llPercentage.setVisibility(View.GONE);
                llDiscountAmount.setVisibility(View.GONE);
                mTaxamount = 0;
                mDiscountAmount = 0;
                selectedPos = -1;
                selectedPosDiscount = 2;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With the discount and tax cleared, the grand total is the raw NDP text, for
                // example "1500" rather than "1500.00".
                tvGrandTotal.setText(s.toString());
            }
        });

        // Percentage watcher: converts a percentage of NDP into the discount amount and recomputes
        // the grand total on every change.
        etPercentage.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 0) {
                    if (etTractorNDP.length() > 0) {
                        // Discount = NDP / 100 × percent, written to etDiscountAmount with two
                        // decimals, so NDP 100000 at 12.5 gives 12500.00. Writing that value runs
                        // the discount watcher first: on a generated invoice it clears the tax,
                        // and this watcher then overwrites the grand total.
                        if (StringUtils.getDouble(s.toString()) <= 100) {
                            etDiscountAmount.setText("" + String.format("%.2f",
                                    StringUtils.getDouble(etTractorNDP.getText().toString().trim()) / 100 * StringUtils.getDouble(s.toString())));

                            // On a new invoice, the tax still shown is added: NDP 100000 at 12.5
                            // with 15750 tax shown gives 103250.00. On an unedited generated
                            // invoice the discount watcher has already cleared the tax, so
                            // mTaxamount is 0 and the total is NDP − discount.
                            if (mFrom.equalsIgnoreCase("Generated")) {
                                if (etDiscountAmount.length() > 0) {
                                    mDiscountAmount = StringUtils.getDouble(etDiscountAmount.getText().toString().trim());
                                }
                                if (tvTaxAmount.length() > 0) {
                                    mTaxamount = StringUtils.getDouble(tvTaxAmount.getText().toString().trim());
                                }
                                double calculatedTaxamount = StringUtils.getDouble(etTractorNDP.getText().toString());
                                double amount = mDiscountAmount;
                                double taxAmount = mTaxamount;

                                tvGrandTotal.setText("" + String.format("%.2f", calculatedTaxamount - amount + taxAmount));
                            } else {
                                if (tvTaxAmount.length() > 0) {
                                    mTaxamount = StringUtils.getFloat(tvTaxAmount.getText().toString().trim());
                                }
                                double calculatedTaxamount = StringUtils.getDouble(etTractorNDP.getText().toString());
                                double amount = StringUtils.getDouble(etDiscountAmount.getText().toString());
                                double taxAmount = mTaxamount;

                                tvGrandTotal.setText("" + String.format("%.2f", calculatedTaxamount - amount + taxAmount));
                            }
                        } else {
                            // Values above 100 clear both fields, and clearing etPercentage
                            // re-enters this watcher through its empty-text branch.
                            etPercentage.setText("");
                            etDiscountAmount.setText("");
                            showCustomDialog(FMStockTransferInvoiceGenerationActivity.this, getString(R.string.ALERT),
                                    "Percentage should not exceed 100%", getString(R.string.OK), "", "");
                        }
                    } else {
                        // With no NDP entered, any percentage is refused and both fields are
                        // cleared the same way.
                        etPercentage.setText("");
                        etDiscountAmount.setText("");
                        showCustomDialog(FMStockTransferInvoiceGenerationActivity.this, getString(R.string.ALERT),
                                "Percentage should not exceed 100%", getString(R.string.OK), "", "");
                    }
                } else {
                    // Empty percentage: no discount applies, so the grand total is NDP plus any
                    // tax shown.
                    etPercentage.setHint("0");
                    etDiscountAmount.setText("");
                    if (tvTaxAmount.length() > 0) {
                        mTaxamount = StringUtils.getFloat(tvTaxAmount.getText().toString().trim());
                        tvGrandTotal.setText("" + String.format("%.2f", StringUtils.getDouble(etTractorNDP.getText().toString()) + mTaxamount));
                    } else {
                        tvGrandTotal.setText("" + String.format("%.2f", StringUtils.getDouble(etTractorNDP.getText().toString())));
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

        // Discount watcher: checks the amount against NDP and recomputes the grand total. In
        // new-invoice Percentage mode (mDistype "Y") it leaves the total to the percentage
        // watcher.
        etDiscountAmount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 0) {
                    if (tvDiscountType.getText().toString().length() > 0) {
                        // A discount larger than NDP is cleared with an alert; a discount equal to
                        // NDP is allowed.
                        if (StringUtils.getDouble(s.toString()) <= StringUtils.getDouble(etTractorNDP.getText().toString().trim())) {

                            // On a generated invoice, a changed discount invalidates the saved
                            // tax, so the tax selection is cleared first. Because tvTaxAmount has
                            // just been emptied, mTaxamount becomes 0 and the grand total is NDP −
                            // discount.
                            if (mFrom.equalsIgnoreCase("Generated")) {
                                if (etTractorNDP.length() > 0) {
                                    tvTaxDes.setText("");
                                    tvTaxAmount.setText("");
                                    selectedPos = -1;
                                    if (mFrom.equalsIgnoreCase("Generated")) {
                                        if (etDiscountAmount.length() > 0) {
                                            mDiscountAmount = 0;
                                            mDiscountAmount = StringUtils.getDouble(etDiscountAmount.getText().toString().trim());
                                        }

                                        if (tvTaxAmount.length() > 0) {
                                            mTaxamount = 0;
                                            mTaxamount = StringUtils.getFloat(tvTaxAmount.getText().toString().trim());
                                        } else {
                                            mTaxamount = 0;
                                        }

                                        double calculatedTaxamount = StringUtils.getDouble(etTractorNDP.getText().toString());
                                        double amount = mDiscountAmount;
                                        double taxAmount = mTaxamount;
                                        tvGrandTotal.setText("" + String.format("%.2f", calculatedTaxamount - amount + taxAmount));
                                    }
                                }
                            } else {
                                // Amount or No Discount mode on a new invoice: the grand total is
                                // NDP − discount, plus the tax shown if any. NDP 100000, discount
                                // 5000 and tax 17100 give 112100.00.
                                if (mDistype.equalsIgnoreCase("N")) {
                                    if (StringUtils.getDouble(etTractorNDP.getText().toString().trim()) > 0) {
                                        if (tvTaxAmount.length() > 0) {
                                            mTaxamount = StringUtils.getFloat(tvTaxAmount.getText().toString().trim());
                                            mDiscountAmount = StringUtils.getDouble(etTractorNDP.getText().toString().trim())
                                                    - StringUtils.getDouble(etDiscountAmount.getText().toString().trim())
                                                    + mTaxamount;
                                            tvGrandTotal.setText(String.format("%.2f", mDiscountAmount));
                                        } else {
                                            mDiscountAmount = StringUtils.getDouble(etTractorNDP.getText().toString().trim())
                                                    - StringUtils.getDouble(etDiscountAmount.getText().toString().trim());
                                            tvGrandTotal.setText(String.format("%.2f", mDiscountAmount));
                                        }
                                    } else {
                                        // NDP of zero: the discount is cleared because there is
                                        // nothing to discount.
                                        etDiscountAmount.setText("");
                                        showCustomDialog(FMStockTransferInvoiceGenerationActivity.this, getString(R.string.ALERT),
                                                "Please enter TractorNDP", getString(R.string.OK), "", "");
                                    }
                                }
                            }
                        } else {
                            etDiscountAmount.setText("");
                            showCustomDialog(FMStockTransferInvoiceGenerationActivity.this, getString(R.string.ALERT),
                                    "Discount should not exceed Tractor NDP value", getString(R.string.OK), "", "");
                        }
                    } else {
                        // With an empty discount-mode label, discount entry is refused.
                        etDiscountAmount.setText("");
                        showCustomDialog(FMStockTransferInvoiceGenerationActivity.this, getString(R.string.ALERT),
                                "Please select Discount Mode to enter Discount Amount",
                                getString(R.string.OK), "", "");
                    }
                } else {
                    // Empty discount: the total falls back to NDP plus any tax shown.
                    if (tvTaxAmount.length() > 0) {
                        mTaxamount = StringUtils.getFloat(tvTaxAmount.getText().toString().trim());
                        tvGrandTotal.setText("" + String.format("%.2f", StringUtils.getDouble(etTractorNDP.getText().toString()) + mTaxamount));
                    } else {
                        tvGrandTotal.setText("" + String.format("%.2f", StringUtils.getDouble(etTractorNDP.getText().toString())));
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

        llBaseMiddle.addView(rlInvGen);
    }

    public void loadInvoiceTypeData() {
        arrInVoiceTypes.add("Proforma");
        arrInVoiceTypes.add("Invoice");

        arrDiscountTypes.add("Percentage");
        arrDiscountTypes.add("Amount");
        arrDiscountTypes.add("No Discount");
    }

    /**
     * Routes clicks by view id. Generate and Edit both pass through validations and a confirmation
     * dialog, and Print checks the network first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llBack:
                finish();
                break;

            case R.id.llDeliveryDate:
                try {
                    final Calendar mChosenDate = Calendar.getInstance();
                    mYear = mChosenDate.get(Calendar.YEAR);
                    mMonth = mChosenDate.get(Calendar.MONTH);
                    mDay = mChosenDate.get(Calendar.DAY_OF_MONTH);
                    // The picker is shown under the "en" locale; when it is dismissed, the locale
                    // saved under LANG_SEL_ID is restored through loadData.
                    changeLocale("en");
                    DatePickerDialog datePicker = new DatePickerDialog(FMStockTransferInvoiceGenerationActivity.this, new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker view, int selectedyear, int selectedmonth, int selectedday) {
                            mChosenDate.set(Calendar.YEAR, selectedyear);
                            mChosenDate.set(Calendar.MONTH, selectedmonth);
                            mChosenDate.set(Calendar.DAY_OF_MONTH, selectedday);
                            SimpleDateFormat simpledateformat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            tvDeliveryDate.setText(simpledateformat.format(mChosenDate.getTime()));
                        }
                    }, mYear, mMonth, mDay);

                    Date date = mChosenDate.getTime();
                    // The delivery date cannot be earlier than the moment the picker opened.
                    datePicker.getDatePicker().setMinDate(date.getTime());
                    datePicker.show();
                    datePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.llDiscountType:
                // The discount mode can be chosen only after NDP is entered, because every mode
                // resets the grand total to the NDP text.
                if (etTractorNDP.length() != 0) {
                    if (arrDiscountTypes != null && arrDiscountTypes.size() > 0) {
                        showInstModelDialog(arrDiscountTypes, 2);
                    }
                } else {
                    Toast.makeText(this, "Please enter tractor NDP", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.llInvoiceDate:
            case R.id.tvInvoiceDate:
                try {
                    final Calendar mChosenDate = Calendar.getInstance();
                    mYear = mChosenDate.get(Calendar.YEAR);
                    mMonth = mChosenDate.get(Calendar.MONTH);
                    mDay = mChosenDate.get(Calendar.DAY_OF_MONTH);
                    changeLocale("en");
                    DatePickerDialog datePicker = new DatePickerDialog(FMStockTransferInvoiceGenerationActivity.this, new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker view, int selectedyear, int selectedmonth, int selectedday) {
                            // The invoice date must fall on or after the delivery date. A rejected
                            // pick empties tvInvoiceDate, which validations then reports.
                            if (getBetweenDate(selectedday, selectedmonth, selectedyear)) {
                                mChosenDate.set(Calendar.YEAR, selectedyear);
                                mChosenDate.set(Calendar.MONTH, selectedmonth);
                                mChosenDate.set(Calendar.DAY_OF_MONTH, selectedday);
                                SimpleDateFormat simpledateformat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                tvInvoiceDate.setText(simpledateformat.format(mChosenDate.getTime()));
                            } else {
                                tvInvoiceDate.setText("");
                                showCustomDialog(FMStockTransferInvoiceGenerationActivity.this, getString(R.string.ALERT),
                                        getResources().getString(R.string.INVOICE_DATE_VALIDATION),
                                        getString(R.string.OK), "", "");
                            }
                        }
                    }, mYear, mMonth, mDay);
                    Date date = mChosenDate.getTime();
                    // The latest selectable date is one hour after now (1000 × 60 × 60 = 3,600,000
                    // ms). The picker limits whole days, so in the last hour before midnight the
                    // next day is also selectable.
                    datePicker.getDatePicker().setMaxDate(date.getTime() + (1000 * 60 * 60));
                    datePicker.setTitle("");
                    datePicker.show();
                    datePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.llInvoiceType:
                if (arrInVoiceTypes != null && arrInVoiceTypes.size() > 0) {
                    showInstModelDialog(arrInVoiceTypes, 1);
                }
                break;

            case R.id.llTaxDes:
                // Choosing a tax needs an NDP above 0 and, in Amount or Percentage mode, a
                // discount already entered, because the tax is computed on NDP less the discount.
                // A discount of "0" counts as not entered, and with an empty tax list no dialog
                // opens.
                if (StringUtils.getDouble(etTractorNDP.getText().toString()) > 0) {
                    if (!tvDiscountType.getText().toString().equalsIgnoreCase("")
                            && !tvDiscountType.getText().toString().equalsIgnoreCase("No Discount")) {
                        if (tvDiscountType.getText().toString().equalsIgnoreCase("Amount")) {
                            if (!etDiscountAmount.getText().toString().equalsIgnoreCase("")
                                    && !etDiscountAmount.getText().toString().equalsIgnoreCase("0")) {
                                if (arrTaxes != null && arrTaxes.size() > 0) {
                                    showLanguageDialog(tvTaxDes, 2);
                                }
                            } else {
                                Toast.makeText(this, "Please enter discount amount", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (!etPercentage.getText().toString().equalsIgnoreCase("")) {
                                if (arrTaxes != null && arrTaxes.size() > 0) {
                                    showLanguageDialog(tvTaxDes, 2);
                                }
                            } else {
                                Toast.makeText(this, "Please enter discount percentage", Toast.LENGTH_SHORT).show();
                            }
                        }

                    } else {
                        if (arrTaxes != null && arrTaxes.size() > 0) {
                            showLanguageDialog(tvTaxDes, 2);
                        }
                    }
                } else {
                    Toast.makeText(this, "Please enter tractor NDP", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.tvEdit:
                // Edit and Generate save the same form through the same call; the tag string only
                // selects the loader message in OnButtonYesClick.
                if (validations()) {
                    showCustomOverrideDialog(FMStockTransferInvoiceGenerationActivity.this, getString(R.string.ALERT),
                            "Are you sure you want to save invoice", "Yes", "No", "UpdateStockTransferInvoice",
                            FMStockTransferInvoiceGenerationActivity.this,
                            FMStockTransferInvoiceGenerationActivity.this);
                }
                break;

            case R.id.tvGenerateInvoice:
                if (validations()) {
                    showCustomOverrideDialog(FMStockTransferInvoiceGenerationActivity.this, getString(R.string.ALERT),
                            "Are you sure you want to generate invoice", "Yes", "No", "StockTransferInvoice",
                            FMStockTransferInvoiceGenerationActivity.this,
                            FMStockTransferInvoiceGenerationActivity.this);
                }
                break;
            case R.id.tvPrint:
                if (NetworkUtility.isNetworkConnectionAvailable(FMStockTransferInvoiceGenerationActivity.this)) {
                    // From Honeycomb on, execute() runs AsyncTasks one at a time, so the thread
                    // pool executor lets GetPDF start without waiting for other tasks.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new GetPDF().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                    } else {
                        new GetPDF().execute();
                    }
                } else {
                    showNoInternetDialog();
                }
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure, which shows its message and returns
     * false. The order is invoice date, invoice type, dealer address and a nonzero NDP, then the
     * discount input for the current mode. Every mode then needs a tax description and a tax
     * amount.
     */
    private boolean validations() {

        if (tvInvoiceDate.length() == 0) {
            showCustomDialog(FMStockTransferInvoiceGenerationActivity.this, getString(R.string.ALERT),
                    getResources().getString(R.string.text_selectinvoicedate), getString(R.string.OK), "", "");
            return false;
        } else if (tvInvoiceType.length() == 0) {
            showCustomDialog(FMStockTransferInvoiceGenerationActivity.this, getString(R.string.ALERT),
                    getResources().getString(R.string.text_selectinvoicetype), getString(R.string.OK), "", "");
            return false;
        } else if (etDealerAddress.getText().toString().equalsIgnoreCase("")) {
            showCustomDialog(FMStockTransferInvoiceGenerationActivity.this, getString(R.string.ALERT),
                    "Please enter Dealer Address", getString(R.string.OK), "", "");
            return false;
        } else if (etTractorNDP.length() == 0 || StringUtils.getDouble(etTractorNDP.getText().toString()) == 0) {
            showCustomDialog(FMStockTransferInvoiceGenerationActivity.this, getString(R.string.ALERT),
                    "Please enter Machinery NDP", getString(R.string.OK), "", "");
            return false;
        } else {
            // Amount mode needs a discount other than "" or "0", and Percentage mode needs any
            // percentage text. Any other label, including "No Discount", needs only the tax.
            if (tvDiscountType.getText().toString().trim().equalsIgnoreCase("Amount")) {
                if (etDiscountAmount.getText().toString().equalsIgnoreCase("") || etDiscountAmount.getText().toString().equalsIgnoreCase("0")) {
                    showCustomDialog(FMStockTransferInvoiceGenerationActivity.this, getString(R.string.ALERT),
                            "Please enter Discount Amount", getString(R.string.OK), "", "");
                    return false;
                } else if (tvTaxDes.getText().toString().equalsIgnoreCase("")) {
                    showCustomDialog(FMStockTransferInvoiceGenerationActivity.this, getString(R.string.ALERT),
                            getResources().getString(R.string.text_selecttaxdescription), getString(R.string.OK), "", "");
                    return false;
                } else if (tvTaxAmount.length() == 0) {
                    showCustomDialog(FMStockTransferInvoiceGenerationActivity.this, getString(R.string.ALERT),
                            getResources().getString(R.string.text_entertaxamount), getString(R.string.OK), "", "");
                    return false;
                }
            } else if (tvDiscountType.getText().toString().trim().equalsIgnoreCase("Percentage")) {
                if (etPercentage.getText().toString().equalsIgnoreCase("")) {
                    showCustomDialog(FMStockTransferInvoiceGenerationActivity.this, getString(R.string.ALERT),
                            "Please enter discount percentage", getString(R.string.OK), "", "");
                    return false;
                } else if (tvTaxDes.getText().toString().equalsIgnoreCase("")) {
                    showCustomDialog(FMStockTransferInvoiceGenerationActivity.this, getString(R.string.ALERT),
                            getResources().getString(R.string.text_selecttaxdescription), getString(R.string.OK), "", "");
                    return false;
                } else if (tvTaxAmount.length() == 0) {
                    showCustomDialog(FMStockTransferInvoiceGenerationActivity.this, getString(R.string.ALERT),
                            getResources().getString(R.string.text_entertaxamount), getString(R.string.OK), "", "");
                    return false;
                }
            } else {

                if (tvTaxDes.getText().toString().equalsIgnoreCase("")) {
                    showCustomDialog(FMStockTransferInvoiceGenerationActivity.this, getString(R.string.ALERT),
                            getResources().getString(R.string.text_selecttaxdescription), getString(R.string.OK), "", "");
                    return false;
                } else if (tvTaxAmount.length() == 0) {
                    showCustomDialog(FMStockTransferInvoiceGenerationActivity.this, getString(R.string.ALERT),
                            getResources().getString(R.string.text_entertaxamount), getString(R.string.OK), "", "");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Single-choice list dialog: mfrom 1 picks the invoice type and 2 the discount mode, with the
     * row at the stored position checked.
     */
    public void showInstModelDialog(final ArrayList<String> arrIdtypes, final int mfrom) {
        final Dialog dialog = new Dialog(FMStockTransferInvoiceGenerationActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_intmodel);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        final LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        final ListView lvIdTypes = (ListView) dialog.findViewById(R.id.lvInstModel);
        TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);

        IdTypesAdapter cra = null;
        if (mfrom == 1) {
            tvDialogTitle.setText(getResources().getString(R.string.text_Select_Invoice_Type));
            cra = new IdTypesAdapter(FMStockTransferInvoiceGenerationActivity.this, arrIdtypes, selectedPosInvoiceType);
            lvIdTypes.setAdapter(cra);
        } else {
            tvDialogTitle.setText(getResources().getString(R.string.text_Select_Mode_of_Discount));
            cra = new IdTypesAdapter(FMStockTransferInvoiceGenerationActivity.this, arrIdtypes, selectedPosDiscount);
            lvIdTypes.setAdapter(cra);
        }

        llClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        lvIdTypes.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mfrom == 1) {

                    // Only "Proforma" sets mPerforma to "Y"; any other choice saves as a final
                    // invoice.
                    if (arrIdtypes.get(position).equalsIgnoreCase("Proforma")) {
                        mPerforma = "Y";
                    } else {
                        mPerforma = "N";
                    }
                    tvInvoiceType.setText("" + arrIdtypes.get(position));
                    selectedPosInvoiceType = position;

                } else if (mfrom == 2) {
                    // Percentage mode shows both fields but disables the amount, because the
                    // percentage watcher computes it. The tax and cached amounts are cleared
                    // because they depend on the discount.
                    if (arrIdtypes.get(position).equalsIgnoreCase("Percentage")) {

                        mDistype = "Y";
                        llPercentage.setVisibility(View.VISIBLE);
                        llDiscountAmount.setVisibility(View.VISIBLE);
                        // These clears run the watchers' empty-input branches, and the grand total
                        // they write is then reset to the NDP text below. tvDiscountType is
                        // updated only after the branch.
                        etDiscountAmount.setText("");
                        etPercentage.setText("");
                        tvTaxDes.setText("");
                        tvTaxAmount.setText("");
                        mTaxamount = 0;
                        mDiscountAmount = 0;
                        selectedPos = -1;
                        etDiscountAmount.setClickable(false);
                        etDiscountAmount.setEnabled(false);

                        tvGrandTotal.setText(etTractorNDP.getText().toString());


                    } else if (arrIdtypes.get(position).equalsIgnoreCase("Amount")) {

                        // Amount mode: the discount is typed directly, so the field is re-enabled
                        // and the percentage row hidden.
                        mDistype = "N";
                        llPercentage.setVisibility(View.GONE);
                        llDiscountAmount.setVisibility(View.VISIBLE);
                        etDiscountAmount.setText("");
                        etPercentage.setText("");
                        tvTaxDes.setText("");
                        tvTaxAmount.setText("");
                        selectedPos = -1;
                        etDiscountAmount.setClickable(true);
                        etDiscountAmount.setEnabled(true);

                        tvGrandTotal.setText(etTractorNDP.getText().toString());


                    } else {

                        // No Discount hides both rows, and the grand total equals the NDP until a
                        // tax is chosen.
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
                    selectedPosDiscount = position;
                    tvDiscountType.setText("" + arrIdtypes.get(position));
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Handles service results after the base class does. On the email path the loader stays up
     * when a download follows.
     */
    @Override
    public void dataRetreived(Response response) {
        super.dataRetreived(response);

        switch (response.method) {

            case WS_SAVE_FM_STOCKTRANSFER_INVOICE:
                if (!response.isError) {
                    hideloader();
                    // response.data holds the new invoice id as a string. Storing it makes later
                    // PDF, email and save requests refer to this invoice; an empty id keeps the
                    // previous one.
                    String Id = (String) response.data;
                    if (!Id.equalsIgnoreCase("")) {
                        stockTransfersDO.InvoiceId = StringUtils.getInt(Id);

                    }
                    showSuccessDialog();
                } else {
                    hideloader();
                    String message = (String) response.data;
                    showCustomDialog(FMStockTransferInvoiceGenerationActivity.this, getString(R.string.ALERT), message,
                            getString(R.string.OK), "", "");
                }
                break;
            case WS_SEND_FM_STOCK_TRANSFER_INVOICE_PDF_EMAIL:
                if (!response.isError) {
                    // When both options were chosen, the PDF download starts once the email
                    // succeeds. The loader is not hidden here because DownloadFile shows and hides
                    // its own.
                    if (printEmail) {
                        download_file_url = stockTransfersDO.PDFUrl;
                        // The file name is the last path segment of the URL, so "a/b/inv.pdf"
                        // gives "inv.pdf".
                        String str[] = download_file_url.split("/");
                        filename = str[str.length - 1];

                        if (NetworkUtility.isNetworkConnectionAvailable(FMStockTransferInvoiceGenerationActivity.this)) {
                            new DownloadFile().execute(download_file_url, filename.trim());
                        } else {
                            showNoInternetDialog();
                        }
                    } else {
                        hideloader();
                        showCustomSuccessDialog(FMStockTransferInvoiceGenerationActivity.this, getString(R.string.ALERT),
                                "Stock Transfer Invoice sent to Dealer", getString(R.string.OK), "");
                    }
                } else {
                    // An email failure is also shown in the success-style dialog, whose buttons
                    // close this screen.
                    hideloader();
                    String message = (String) response.data;
                    showCustomSuccessDialog(FMStockTransferInvoiceGenerationActivity.this, getString(R.string.ALERT), message,
                            getString(R.string.OK), "");
                }
                break;
        }
    }

    /**
     * Non-cancellable dialog shown after a save. Closing it returns to FMInvoiceActivity with
     * CLEAR_TOP, and Print fetches the PDF.
     */
    public void showSuccessDialog() {
        final Dialog dialogSuccess = new Dialog(FMStockTransferInvoiceGenerationActivity.this);
        dialogSuccess.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSuccess.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogSuccess.setContentView(R.layout.popup_success);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialogSuccess.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogSuccess.getWindow().setAttributes(params);
        dialogSuccess.setCancelable(false);
        dialogSuccess.setCanceledOnTouchOutside(false);

        final ImageView ivClose = (ImageView) dialogSuccess.findViewById(R.id.ivClose);
        TextView tvTitle = (TextView) dialogSuccess.findViewById(R.id.tvTitle);
        TextView tvDesc = (TextView) dialogSuccess.findViewById(R.id.tvDesc);
        TextView tvPrint = (TextView) dialogSuccess.findViewById(R.id.tvPrint);

        tvTitle.setText("");
        tvDesc.setText("Your Invoice has been successfully generated.");

        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSuccess.dismiss();
                Intent idinv = new Intent(FMStockTransferInvoiceGenerationActivity.this, FMInvoiceActivity.class);
                finish();
                idinv.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(idinv);
            }
        });
        tvPrint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSuccess.dismiss();
                if (NetworkUtility.isNetworkConnectionAvailable(FMStockTransferInvoiceGenerationActivity.this)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new GetPDF().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                    } else {
                        new GetPDF().execute();
                    }
                } else {
                    showNoInternetDialog();
                }
            }
        });

        dialogSuccess.show();
    }

    /**
     * List dialog shared by two pickers: type 1 chooses a payment mode, and type 2 chooses a tax,
     * whose pa_type is read as a percent rate and whose pa_value is shown as its label.
     */
    public void showLanguageDialog(final TextView tvTextView, final int type) {
        final Dialog dialog = new Dialog(FMStockTransferInvoiceGenerationActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_language);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        final LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        final ListView lvLanguage = (ListView) dialog.findViewById(R.id.lvLanguage);
        TextView TV_DialogLogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);

        DialogAdapter languageAdapter = null;
        FinanceAdapter cra = null;
        if (type == 1) {
            TV_DialogLogTitle.setText(getResources().getString(R.string.text_select_mode_of_payment));
            languageAdapter = new DialogAdapter(FMStockTransferInvoiceGenerationActivity.this, arrModeofSalesDos);
            lvLanguage.setAdapter(languageAdapter);
        } else if (type == 2) {
            TV_DialogLogTitle.setText(getResources().getString(R.string.text_select_tax_description));
            cra = new FinanceAdapter(FMStockTransferInvoiceGenerationActivity.this, arrTaxes, selectedPos);
            lvLanguage.setAdapter(cra);
        }


        llClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        lvLanguage.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (type == 1) {
                    modeofPaymentId = arrModeofSalesDos.get(position).Id;
                    tvTextView.setText("" + arrModeofSalesDos.get(position).Name);

                } else if (type == 2) {
                    taxId = arrTaxes.get(position).Id;

                    double calulatedTax = 0;

                    // The net price is the NDP; each branch below computes the tax on the NDP less
                    // the discount of the active mode.
                    double netPrice = StringUtils.getDouble(etTractorNDP.getText().toString());


                    // Percentage mode: discount = NDP x percent / 100, and tax is charged on what
                    // remains. For example, NDP 100000 at 10% gives a discount of 10000 and a
                    // taxable 90000. At a pa_type of 18, the tax is 16200. The discount field is
                    // rewritten with the computed amount before the tax is shown, because on an
                    // existing invoice the discount watcher clears the tax.
                    if (tvDiscountType.getText().toString().equalsIgnoreCase("percentage")) {
                        String discPer = etPercentage.getText().toString();
                        if (discPer.contains("%")) {
                            discPer = discPer.replace("%", "");
                        }
                        double amount = netPrice * (StringUtils.getDouble(discPer) / 100);
                        double Discountamount = netPrice - amount;

                        double taxPer = (StringUtils.getDouble(arrTaxes.get(position).pa_type) / 100);
                        calulatedTax = Discountamount * taxPer;
                        etDiscountAmount.setText(String.format("%.2f", amount));
                        tvTaxAmount.setText(String.format("%.2f", calulatedTax));
                    } else if (tvDiscountType.getText().toString().equalsIgnoreCase("Amount")) {
                        // Amount mode: the taxable value is NDP − typed discount, after any '%' is
                        // removed. NDP 100000, discount 5000 and a pa_type of 18 give a tax of
                        // 17100.00.
                        String discAmt = etDiscountAmount.getText().toString();
                        if (discAmt.contains("%")) {
                            discAmt = discAmt.replace("%", "");
                        }
                        double amount = netPrice - StringUtils.getDouble(discAmt);
                        double taxPer = (StringUtils.getDouble(arrTaxes.get(position).pa_type) / 100);

                        calulatedTax = amount * taxPer;
                        tvTaxAmount.setText(String.format("%.2f", calulatedTax));
                    } else {
                        // No discount: the tax is charged on the full NDP, so 100000 at 18 gives
                        // 18000.00.
                        double taxPer = (StringUtils.getDouble(arrTaxes.get(position).pa_type) / 100);
                        calulatedTax = netPrice * taxPer;
                        tvTaxAmount.setText(String.format("%.2f", calulatedTax));
                    }
                    // Remembers the chosen row, so the check mark reappears when the dialog is
                    // reopened.
                    selectedPos = position;
                    tvTextView.setText("" + arrTaxes.get(position).pa_value);

                    // Both cached amounts are reread from the two-decimal text just written, so
                    // the later sums use what the user sees; an empty discount reads as 0.
                    mDiscountAmount = StringUtils.getDouble(etDiscountAmount.getText().toString());

                    if (tvTaxAmount.length() > 0) {
                        mTaxamount = StringUtils.getDouble(tvTaxAmount.getText().toString());
                    }

                    // whole-number grand total, rounded up when the fraction exceeds 0.5
                    long grTotal = (long) ((netPrice - mDiscountAmount) + calulatedTax);
                    double flGrndTotal = (netPrice - mDiscountAmount) + calulatedTax;
                    double dblPart = flGrndTotal - grTotal;

                    // 106200.75 truncates to 106200 with a fraction of 0.75, giving 106201, while
                    // exactly 106200.5 stays 106200. The total uses the unrounded tax rather than
                    // the two-decimal text.
                    if (dblPart > 0.5) {
                        grTotal = grTotal + 1;
                    }
                    tvGrandTotal.setText("" + grTotal);

                }
                dialog.dismiss();
            }
        });


        dialog.show();
    }

    /**
     * Adds accessory prices to the total, skipping entries whose discountPrice is empty or "free".
     * "250.5", "free" and "100" add 350.5 to tvTotalAmount as parsed by StringUtils.getInt, and
     * the float sum is shown unformatted.
     */
    @Override
    public void UpdateArray(ArrayList<AccessoriesDo> arrAcc) {
        arrAccessories = new ArrayList<AccessoriesDo>();
        arrAccessories.addAll(arrAcc);
        Acctotal = 0;
        if (arrAccessories != null && arrAccessories.size() > 0) {

            for (int i = 0; i < arrAccessories.size(); i++) {

                if (!arrAccessories.get(i).discountPrice.equalsIgnoreCase("")
                        && !arrAccessories.get(i).discountPrice.equalsIgnoreCase("free")) {
                    String strprice = arrAccessories.get(i).discountPrice + "";
                    Acctotal = Acctotal + (StringUtils.getFloat(strprice));
                }
            }
            String amount = tvTotalAmount.getText().toString();
            float grandTotal = Acctotal + StringUtils.getInt(amount);
            tvGrandTotal.setText("" + grandTotal);
        } else {
            // With no accessories, the total is the tvTotalAmount text with its commas removed.
            String totalAmount = tvTotalAmount.getText().toString().replace(",", "");
            tvGrandTotal.setText(totalAmount);
        }
    }

    /**
     * Both confirmed actions send the same fields, and the loader appears only when
     * saveFMStockTransferInvoice returns true. tvGrandTotal's text is sent unchanged, so it may be
     * a whole number from the tax dialog or two decimals from the watchers.
     */
    @Override
    public void OnButtonYesClick(String from) {

        if (from.equalsIgnoreCase("StockTransferInvoice")) {

            if (commonBL.saveFMStockTransferInvoice(stockTransfersDO.InvoiceId, stockTransfersDO.StockTransferId,
                    tvInvoiceDate.getText().toString().trim(), mPerforma, taxId,
                    tvTaxAmount.getText().toString().trim(), etPercentage.getText().toString().trim(),
                    etDiscountAmount.getText().toString().trim(), mDistype, tvGrandTotal.getText().toString().trim(),
                    etAadhaarNo.getText().toString().trim(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                    preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                showloader("Saving Stock Transfer Invoice ...");
            }

        } else if (from.equalsIgnoreCase("UpdateStockTransferInvoice")) {
            if (commonBL.saveFMStockTransferInvoice(stockTransfersDO.InvoiceId, stockTransfersDO.StockTransferId,
                    tvInvoiceDate.getText().toString().trim(), mPerforma, taxId,
                    tvTaxAmount.getText().toString().trim(), etPercentage.getText().toString().trim(),
                    etDiscountAmount.getText().toString().trim(), mDistype, tvGrandTotal.getText().toString().trim(),
                    etAadhaarNo.getText().toString().trim(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                    preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                showloader(getString(R.string.LOADER_MSG_UPDATING_STOCK_TRANSFER));
            }
        }
    }

    /**
     * Answering No does nothing, and the form keeps its values.
     */
    @Override
    public void OnButtonNoClick(String from) {

    }

    /**
     * Returns true when the picked date falls on the same calendar day as the delivery date or any
     * later moment. The month is zero-based, as DatePicker supplies it. deliveryCalendar is set
     * only when the transfer has a delivery date; without one any date is in range.
     */
    private boolean getBetweenDate(int selectedday, int selectedmonth, int selectedyear) {
        boolean isInRange = false;
        if (deliveryCalendar == null) {
            return true;
        }
        // mSelectedDate takes the current time of day, while deliveryCalendar keeps the time at
        // which it was built. The explicit same-day test is therefore what accepts the delivery
        // day itself: with delivery on day 5, picking day 5 returns true and picking day 4 returns
        // false.
        Calendar mSelectedDate = Calendar.getInstance();
        mSelectedDate.set(Calendar.YEAR, selectedyear);
        mSelectedDate.set(Calendar.MONTH, selectedmonth);
        mSelectedDate.set(Calendar.DAY_OF_MONTH, selectedday);

        Date dtToDate = mSelectedDate.getTime();
        Date dtFromDate = deliveryCalendar.getTime();

        // invoice date must be on or after the delivery date
        if ((dtFromDate.getYear() == dtToDate.getYear() && dtFromDate.getMonth() == dtToDate.getMonth()
                && dtFromDate.getDate() == dtToDate.getDate()) || dtFromDate.before(dtToDate)) {
            isInRange = true;
        } else {
            isInRange = false;
        }
        return isInRange;
    }


    /**
     * Rebuilds the two print options with their selections cleared; the order fixes their indexes
     * for showPrintDialog.
     */
    private void loadPrintOptions() {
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
     * Multi-select dialog: tapping a row toggles its isSelect flag, and Submit acts on indexes 0
     * and 1 only.
     */
    public void showPrintDialog(final ArrayList<DistrictsDO> arrPrintsDO) {
        final Dialog dialog = new Dialog(FMStockTransferInvoiceGenerationActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_itemsubmit);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        final LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        final ListView lvPrintsPO = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        TextView TV_DialogLogTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvSubmit = (TextView) dialog.findViewById(R.id.tvSubmit);

        final DistrictsAdapter cra = new DistrictsAdapter(FMStockTransferInvoiceGenerationActivity.this, arrPrintsDO);
        lvPrintsPO.setAdapter(cra);
        TV_DialogLogTitle.setText(getResources().getString(R.string.text_selectprintoptions));
        tvSubmit.setVisibility(View.VISIBLE);

        llClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        lvPrintsPO.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (arrPrintsDO.get(position).isSelect) {
                    arrPrintsDO.get(position).isSelect = false;
                } else {
                    arrPrintsDO.get(position).isSelect = true;
                }
                cra.notifyDataSetChanged();
            }
        });
        tvSubmit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both chosen: the email is requested now, and dataRetreived starts the download
                // when it succeeds because printEmail is set.
                if (arrPrintsDO.get(0).isSelect && arrPrintsDO.get(1).isSelect) {
                    printEmail = true;
                    if (commonBL.sendFMStockTransferInvoiceEmail("" + stockTransfersDO.StockTransferId,
                            "" + stockTransfersDO.InvoiceId,
                            preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                            preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                            preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                        showloader("Sending Stock Transfer Invoice To Dealer...");
                    }
                    dialog.dismiss();
                } else if (arrPrintsDO.get(0).isSelect) {
                    if (commonBL.sendFMStockTransferInvoiceEmail("" + stockTransfersDO.StockTransferId,
                            "" + stockTransfersDO.InvoiceId,
                            preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                            preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                            preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                        showloader("Sending Stock Transfer Invoice To Dealer...");
                    }
                    dialog.dismiss();
                } else if (arrPrintsDO.get(1).isSelect) {
                    download_file_url = stockTransfersDO.PDFUrl;
                    String str[] = download_file_url.split("/");
                    filename = str[str.length - 1];

                    if (NetworkUtility.isNetworkConnectionAvailable(FMStockTransferInvoiceGenerationActivity.this)) {
                        new DownloadFile().execute(download_file_url, filename.trim());
                    } else {
                        showNoInternetDialog();
                    }
                    dialog.dismiss();
                } else {
                    // Nothing chosen: an alert is shown and the dialog stays open.
                    showCustomDialog(FMStockTransferInvoiceGenerationActivity.this,
                            getResources().getString(R.string.text_Alert),
                            "Please select atleast one Option",
                            getResources().getString(R.string.text_Ok),
                            "", "");
                }
            }
        });
        dialog.show();
    }


    /**
     * Saves the PDF at url[0] under the name url[1] in a Swaraj/PDFs folder inside the FileUtils
     * directory, with a loader shown for the whole run.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showloader("Downloading PDF...");
        }

        @Override
        protected Void doInBackground(String... url) {
            File outputFile = null;
            String fileUrl = url[0];
            String fileName = url[1];
            String path = FileUtils.getFileDirectoryPath(FMStockTransferInvoiceGenerationActivity.this);
            File pdfDirectory = new File(path, "Swaraj/PDFs");
            // Creates the folder chain if any part is missing; an existing folder is left as it
            // is.
            pdfDirectory.mkdirs();
            outputFile = new File(pdfDirectory, fileName);
            try {
                // An empty file is created first. A failure is only printed, and the download
                // still runs.
                outputFile.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            final File outFile = outputFile;
            // The download runs on its own thread, and join() blocks this background thread until
            // downloadFile returns, so onPostExecute runs only after that.
            Thread downloadThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    downloadFile(fileUrl, outFile);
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
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            hideloader();
            // Rebuilds the same path from filename to form the file Uri.
            File pdfImgFolder = new File(FileUtils.getFileDirectoryPath(FMStockTransferInvoiceGenerationActivity.this) + "/Swaraj/PDFs/" + filename.trim());
            Uri imguri = Uri.fromFile(pdfImgFolder);
            if (imguri != null) {
                // The message depends on whether an email was sent before the download.
                if (printEmail) {
                    showCustomSuccessDialog(FMStockTransferInvoiceGenerationActivity.this,
                            getResources().getString(R.string.text_Alert),
                            "Stock Transfer Invoice sent to Dealer and PDF saved in Download/Swaraj/PDFs folder",
                            getResources().getString(R.string.text_Ok), "");
                } else {
                    showCustomSuccessDialog(FMStockTransferInvoiceGenerationActivity.this,
                            getResources().getString(R.string.text_Alert),
                            getString(R.string.MSG_PDF_SAVED),
                            getResources().getString(R.string.text_Ok), "");
                }
            }
        }
    }

    /**
     * Message dialog whose OK and Cancel buttons both finish this screen and open
     * FMInvoiceActivity with CLEAR_TOP. An empty button title hides that button.
     */
    private void showCustomSuccessDialog(Context context, String title,
                                         String message, String positiveButtonTitle,
                                         String negativeButtonTitle) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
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

        if (!positiveButtonTitle.equalsIgnoreCase("")) {
            tvOk.setVisibility(View.VISIBLE);
            tvOk.setText(positiveButtonTitle);
        } else {
            tvOk.setVisibility(View.GONE);
        }
        if (!negativeButtonTitle.equalsIgnoreCase("")) {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(negativeButtonTitle);
        } else {
            tvCancel.setVisibility(View.GONE);
        }

        tvOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent idinv = new Intent(FMStockTransferInvoiceGenerationActivity.this, FMInvoiceActivity.class);
                finish();
                idinv.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(idinv);
            }
        });

        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent idinv = new Intent(FMStockTransferInvoiceGenerationActivity.this, FMInvoiceActivity.class);
                finish();
                idinv.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(idinv);
            }
        });

        dialog.show();
    }


    /**
     * Only request code 123 finishes this screen; other results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 123) {
            finish();
        }
    }

    /**
     * Shows the strings with a check icon only at selectedPos, so -1 checks none. Each bind sets
     * the icon in both branches, so a recycled row never keeps a stale check.
     */
    class IdTypesAdapter extends BaseAdapter {
        private ArrayList<String> arrIdTypes;
        private Context mContext;
        private LayoutInflater inflater;
        private ViewHolder holder;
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

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            // Rows are recycled through the ViewHolder stored in the view's tag.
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
                if (selectedPos == position) {
                    holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.check));
                } else {
                    holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.uncheck));
                }
            } catch (Exception e) {
            }
            return view;
        }

        public class ViewHolder {
            private ImageView ivSelect;
            private LinearLayout llText;
            private TextView tvModelName;
        }
    }

    /**
     * Lists the taxes by pa_value, with the row at selectedPos checked.
     */
    class FinanceAdapter extends BaseAdapter {
        private ArrayList<TaxesDO> arrtaxes;
        private Context mContext;
        private LayoutInflater inflater;
        private ViewHolder holder;
        private int selectedPos;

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

        @Override
        public View getView(int position, View view, ViewGroup parent) {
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
                // Each bind resets the icon to unchecked before checking, so a recycled row that
                // was checked shows the correct state.
                holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.uncheck));
                if (selectedPos == position) {
                    holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.check));
                }
            } catch (Exception e) {
            }
            return view;
        }

        public class ViewHolder {
            private ImageView ivSelect;
            private TextView tvLanguageName;
        }
    }

    /**
     * Posts the transfer and invoice ids with the dealer, company, branch and user ids to
     * WS_GET_FM_STOCK_TRANSFER_INVOICE_PDF. On success it stores the returned URL and opens the
     * print dialog.
     */
    class GetPDF extends AsyncTask<Void, Void, Void> {
        String response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showloader("Getting Stock Transfer Invoice PDF...");
        }

        @Override
        protected Void doInBackground(Void... voids) {
            JSONObject object = new JSONObject();

            try {
                object.put("TransferId", stockTransfersDO.StockTransferId);
                object.put("InvoiceId", stockTransfersDO.InvoiceId);
                object.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                object.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                // The branch id is read under the literal key "BRANCH_ID" rather than a
                // Preferences constant.
                object.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));
                object.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));

                response = object.toString().replace("\"", "");

                // The request body sent is the JSON text with every backslash removed; it replaces
                // the value assigned just above.
                response = object.toString().replace("\\", "");
                LogUtils.errorLog("Request", response);

                // If the call throws, the empty catch leaves response holding the request text, so
                // onPostExecute fails to find "Type" and shows the generic error.
                response = HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs.getRequestedURL(FMStockTransferInvoiceGenerationActivity.this,
                        ServiceMethods.WS_GET_FM_STOCK_TRANSFER_INVOICE_PDF), response);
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
                // A null or "0" response means no usable reply.
                if (response != null && !response.equals("0")) {
                    LogUtils.errorLog("Response", response);

                    JSONObject parentObj = new JSONObject(response);
                    // The reply's Type field starts with a status prefix. "$200" carries the PDF
                    // URL in Text, while "$100" and "$300" carry a message after the first '-', so
                    // "$100-No invoice" shows "No invoice". Any other prefix shows nothing.
                    if (parentObj.getString("Type").startsWith("$200")) {

                        stockTransfersDO.PDFUrl = parentObj.getString("Text");
                        if (arrPrintOpts.size() > 0) {
                            showPrintDialog(arrPrintOpts);
                        }

                    } else if (parentObj.getString("Type").startsWith("$100")) {
                        response = parentObj.getString("Type");
                        response = response.substring(response.indexOf("-") + 1);
                        showCustomDialog(FMStockTransferInvoiceGenerationActivity.this, getString(R.string.ALERT),
                                response, getString(R.string.OK), "", "");
                    } else if (parentObj.getString("Type").startsWith("$300")) {
                        response = parentObj.getString("Type");
                        response = response.substring(response.indexOf("-") + 1);
                        showCustomDialog(FMStockTransferInvoiceGenerationActivity.this, getString(R.string.ALERT),
                                response, getString(R.string.OK), "", "");
                    }
                } else {
                    showCustomDialog(FMStockTransferInvoiceGenerationActivity.this, getString(R.string.ALERT),
                            "Not Getting Response.", getString(R.string.OK), "", "");
                }
            } catch (Exception e) {
                // Malformed JSON or a missing field in the reply ends up here.
                showCustomDialog(FMStockTransferInvoiceGenerationActivity.this, getString(R.string.ALERT),
                        "Error Occurred!", getString(R.string.OK), "", "");
            }
        }
    }
}
