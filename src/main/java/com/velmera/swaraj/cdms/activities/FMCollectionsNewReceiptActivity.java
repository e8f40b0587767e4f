/*
 * Records a collection receipt against a lead's sale order or invoice. initialize reads the lead
 * and the lookup lists on a worker thread, fills the header on the UI thread and wires the
 * controls. The user picks a receipt date and type, then fills up to five payment slots; each slot
 * holds one mode whose detail view feeds a per-mode amount into a running total that is checked
 * against the balance. Accepting the Generate prompt rebuilds arrPaymentsDOs from the slots and
 * calls saveFMReceipt, whose answer arrives in dataRetreived. A success popup then lets the user
 * fetch the receipt PDF link, and email the receipt, download the PDF, or both.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.objects.PaymentsDO;
import java.util.ArrayList;
import java.util.Calendar;
import android.text.Editable;
import android.text.TextWatcher;
import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.imageloader.UrlImageViewHelper;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.utils.Utilities;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.DatePicker;
import com.velmera.swaraj.cdms.utils.DateTimeFormatter;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import com.velmera.swaraj.cdms.webaccess.Response;
import android.os.AsyncTask;
import android.os.Build;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.webaccess.HttpRequst;
import com.velmera.swaraj.cdms.webaccess.ServiceMethods;
import com.velmera.swaraj.cdms.webaccess.ServiceURLs;
import java.io.File;
import java.io.IOException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, data listener and confirmation listener. onClick routes
 * the taps registered with "this", dataRetreived receives the save and email results from
 * CommonBL, and OnButtonYesClick performs the save once the user accepts the Generate prompt.
 */
public class FMCollectionsNewReceiptActivity extends BaseActivity implements View.OnClickListener, DataListener, OnButtonYesClickListner, OnButtonNoClickListner{

    private static final int MEGABYTE = 1048576;

    private ImageView ivModelImage;

    private TextView tvName, tvLeadLocation, tvGenerate, tvTractorModel,
            tvColor, tvSalesTermNum, tvNpccNumber, tvSalesmanName,
            tvInvoiceAmount, tvBalanceAmount, tvTotalAmount;

    /**
     * llModeofPayment1 to 5 are the slot rows that take a mode choice, and llModeView1 to 5 are
     * the containers that host the detail layout of the chosen mode. Slot N+1's row is made
     * visible when slot N passes Add Payment.
     */
    private LinearLayout llReceiptDate, llSalesTermDate, llNpccDate, llLeadType, llTractorModel, llColor, llModeofPayment1, llModeofPayment2, llModeofPayment3, llModeofPayment4, llModeofPayment5,
            llModeView1, llModeView2, llModeView3, llModeView4, llModeView5;
    private TextView tvReceiptDate, tvSalesTermDate, tvNpccDate, tvModeofPayment1, tvModeofPayment2, tvModeofPayment3, tvModeofPayment4, tvModeofPayment5;
    /**
     * salesTermCalender is parsed from the lead's sale order date and acts as a lower bound for
     * the receipt and instrument date pickers. receiptCalendar keeps the last receipt date picked,
     * so its picker reopens on that day. paymentModeCalendar is shared by the four instrument-date
     * pickers and is reset to now whenever a payment mode is chosen.
     */
    private Calendar salesTermCalender, receiptCalendar, paymentModeCalendar;
    /**
     * Holds the year, month and day that seed whichever date picker opens next. Both the receipt
     * picker and the instrument pickers overwrite these values, so they carry no meaning between
     * dialogs.
     */
    private int mYear, mMonth, mDay;

    /**
     * The lookup lists are read from SalesmanDA on the worker thread in initialize and stay null
     * until that thread has run. The receipt-type dialog and the payment-mode dialog return early
     * while their list is null, so a tap made too early opens nothing.
     */
    private ArrayList<DistrictsDO> arrPaymentMethods;
    private ArrayList<DistrictsDO> arrBanksDos;
    private ArrayList<DistrictsDO> arrReceiptTypes;

    /**
     * mReceiptTypeId is the Id of the type picked in showReceiptsDialog, kept as text.
     * mReceiptDate is the last receipt date accepted by the picker, in dd-MM-yyyy form. Both are
     * passed unchanged to saveFMReceipt.
     */
    private String mReceiptTypeId = "", mReceiptDate = "";

    /**
     * Id of the mode chosen for slots 1 and 2. showPaymentMethodsDialog sets the field named by
     * its type argument, and each PaymentsDO built for that slot copies it into PaymentTypeId.
     */
    private int mPaymentMethodId1 = 0, mPaymentMethodId2 = 0;

    /**
     * Index of the slot being filled, from 0 to 4. Add Payment raises it by one after a slot
     * validates, and at 5 the Add Payment switch only reports that no options remain. The same
     * index picks the entry for the current slot in arrPaymentModesUsed and arrPaymentsDOs.
     */
    private int mMode = 0;
    /**
     * Taken from the intent extra "from". A value of 1 works on the sale order, using saleOrderId,
     * saleOrderAmount and reference type "SO". A value of 2 works on the invoice, using invoiceId,
     * invoiceAmount and type "SI". Any other value loads no reference type, and Generate then only
     * hides the loader.
     */
    private int mFrom;

    /**
     * The sum of the five per-mode amounts. Every amount watcher recomputes it, and
     * OnButtonYesClick sends it as the received total formatted to two decimals.
     */
    private double mTotalAmt = 0;

    /**
     * Holds one PaymentsDO per filled slot, stored at the slot's index. Add Payment and
     * OnButtonYesClick both remove the entry at that index before inserting, so running either of
     * them again replaces the entry instead of duplicating the payment.
     */
    private ArrayList<PaymentsDO> arrPaymentsDOs = new ArrayList<>();

    /**
     * These are the detail layouts for each mode and the bank-name rows inside them. The cheque,
     * DD, credit card and NEFT/RTGS views are separate inflations of one cheque layout, and their
     * children are found by the same ids under different parents.
     */
    private LinearLayout llReceipttype, llBankName, llCashDetails, llChequeDate, llDDDate, llCCDate, llNRDate,
            llChequeDetails, llDDDetails, llCCDetails, llNRDetails, llDDBankName, llCCBankName, llNRBankName;


    /**
     * The date and bank-name text views of the four instrument modes, each inside its own detail
     * layout. The validators and the payment builders read their text directly, and the date
     * fields open setDate on themselves.
     */
    private TextView tvReceiptType, tvBankName, tvChequeDate, tvDDDate, tvCCDate, tvNRDate, tvDDBankName, tvCCBankName, tvNRBankName,
            tvAddPyament, tvCCText, tvDDText, tvNRText;

    /**
     * Each mode owns one set of these fields whichever slot displays it. A slot's payment is
     * therefore always read from the fields of its mode, and a mode can back only one slot.
     */
    private EditText etCashAmountReceived, etChequeAmountReceived, etChequeNumber, etChequeRemarks, etBankLocation, etCashRemarks,
            etDDAmountReceived, etDDNumber, etDDBankLocation, etDDRemarks, etCCAmountReceived, etCCNumber, etCCBankLocation, etCCRemarks,
            etNRAmountReceived, etNRNumber, etNRBankLocation, etNRRemarks, etRemarks;


    private CommonBL commonBL;
    private LeadsDO leadsDO;
    /**
     * The remaining balance after the typed amounts, equal to the lead's stored balanceAmount
     * minus mTotalAmt. Add Payment refuses to commit a slot unless this value is above zero. After
     * a successful save it is written to the local record of the lead.
     */
    private double mBalAmt = 0.0;
    /**
     * The amount per payment mode, each kept up to date by that mode's text watcher. A watcher
     * resets its own entry to zero when its field is emptied, or when the amount would push
     * mBalAmt below zero.
     */
    private double cahAmt = 0.0, chequeAmt = 0.0, ddAmt = 0.0, ccAmt = 0.0, nrAmt = 0.0;

    private TextView etReceiptNumber;

    /**
     * Ids of the modes chosen for slots 3 to 5, set and read the same way as mPaymentMethodId1 and
     * mPaymentMethodId2.
     */
    private int mPaymentMethodId3 = 0, mPaymentMethodId4 = 0, mPaymentMethodId5 = 0;
    private TextView tvChasisNumber, tvVehicleNumber;

    /**
     * The reference type loaded for "SO" or "SI" according to mFrom. Its Id is the first argument
     * to saveFMReceipt.
     */
    DistrictsDO salesReferenceTypesDO;
    /**
     * The mode name chosen for each slot, stored at the slot's index. showPaymentMethodsDialog
     * rejects a name that is already in this list, so each mode appears in at most one slot.
     */
    private ArrayList<String> arrPaymentModesUsed = new ArrayList<>();

    /**
     * loadPrintOptions fills this with two entries: "Send Email" at index 0 and "Save PDF" at
     * index 1. showPrintDialog reads those two positions directly and toggles their isSelect
     * flags.
     */
    public ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<>();
    /**
     * llCollectionNewReceipts is the inflated root of the whole screen; initialize adds it to
     * llBaseMiddle once all wiring is done. rlCall is the row that opens the dialer.
     */
    private RelativeLayout rlCall, llCollectionNewReceipts;
    /**
     * download_file_url and filename are set just before a DownloadFile run. filename is the last
     * "/" segment of the URL, and DownloadFile.onPostExecute reads it again to locate the saved
     * file.
     */
    private String download_file_url = "";
    private String filename;
    /**
     * Set when the user chooses both print options. After the email succeeds, dataRetreived then
     * downloads the PDF, and DownloadFile shows the "sent" message instead of the "saved" one.
     */
    private boolean printEmail = false;
    /**
     * A single alert dialog, built once in initializeControls and reused by showCollectionsDialog
     * for every validator message.
     */
    private Dialog dialog;

    /**
     * Sets up the screen in a fixed order. First come the header and the print options.
     * initializeControls must run next, because the watchers below attach to fields it creates.
     * Then the worker thread loads the lead, and last come the click wiring and adding the root
     * view to the base layout.
     */
    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.TEXT_NEW_FM_RECEIPT));
        llFloatingMenu.setVisibility(View.GONE);
        setDrawerEnabled(false);
        loadPrintOptions();
        initializeControls();
        // Both calendars start at the current moment, so the receipt picker and the instrument
        // pickers open on today until a date is chosen.
        receiptCalendar = Calendar.getInstance();
        paymentModeCalendar = Calendar.getInstance();
        // Keeps cahAmt, mTotalAmt and mBalAmt in step with the cash field on every edit. Example:
        // the balance is 10000 and a cheque of 4000 is entered. Typing 7000 here gives a total of
        // 11000 and a balance of -1000, so cash is reset to 0, the field is cleared and the alert
        // appears. Clearing re-enters this watcher with empty text, which leaves a total of 4000
        // and a balance of 6000.
        etCashAmountReceived.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // String.matches must match the whole text, so only a field holding exactly "0" is
                // cleared; "05" or "0.5" goes on to the parsing branch. The setText call fires
                // this watcher again with empty text.
                if (etCashAmountReceived.getText().toString().matches("^0")) {
                    etCashAmountReceived.setText("");
                } else {
                    if (s.length() > 0) {
                        // The whole trimmed text is parsed on each keystroke, so the amount is
                        // replaced rather than accumulated: typing "1", "12", "120" sets 1, then
                        // 12, then 120. The total shown and mTotalAmt are the sum of all five mode
                        // amounts.
                        cahAmt = StringUtils.getDouble(s.toString().trim());
                        tvTotalAmount.setText("Rs " + String.format("%.2f", cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt));
                        mTotalAmt = cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt;
                        // The balance is measured from the lead's stored balanceAmount each time,
                        // not from the previous mBalAmt. Edits in any order therefore give the
                        // same result for the same set of amounts.
                        mBalAmt = StringUtils.getDouble((leadsDO.balanceAmount)) - mTotalAmt;
                        if (mBalAmt >= 0) {
                            // A balance of exactly zero passes and is shown as 0.00. Only a
                            // negative balance rejects the entry.
                            tvBalanceAmount.setText(String.format("%.2f", mBalAmt));
                        } else {
                            cahAmt = 0;
                            // Clearing the field re-runs this watcher with empty text. That pass
                            // recomputes mTotalAmt and mBalAmt without the rejected amount and
                            // repaints both labels before the alert is read.
                            etCashAmountReceived.setText("");
                            showCustomDialog(FMCollectionsNewReceiptActivity.this, getResources().getString(R.string.text_Alert), "Amount received should not exceed balance amount.", getResources().getString(R.string.text_Ok), "", "");
                        }
                    } else {
                        // An empty field sets the cash share to zero, and the total and balance
                        // are recomputed from the other four modes. This branch also runs after a
                        // rejection, and after a mode change clears the field.
                        cahAmt = 0;
                        mTotalAmt = cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt;
                        // The displayed sum leaves out cahAmt, which was just set to zero, so it
                        // equals mTotalAmt.
                        tvTotalAmount.setText("Rs " + String.format("%.2f", chequeAmt + ddAmt + ccAmt + nrAmt));
                        mBalAmt = StringUtils.getDouble((leadsDO.balanceAmount)) - mTotalAmt;
                        tvBalanceAmount.setText(String.format("%.2f", mBalAmt));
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
        // The same bookkeeping as the cash watcher, applied to chequeAmt. It also fires when
        // showPaymentMethodsDialog or clearModeAmount empties the cheque amount, which drops the
        // cheque share from the total and restores the balance.
        etChequeAmountReceived.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (etChequeAmountReceived.getText().toString().matches("^0")) {
                    etChequeAmountReceived.setText("");
                } else {
                    if (s.length() > 0) {
                        // Example with a balance of 8000 and cash of 3000 already typed: entering
                        // 5000 here shows a total of 8000.00 and a balance of 0.00, which is
                        // accepted. Entering 5001 is rejected, and the balance returns to 5000.00.
                        chequeAmt = StringUtils.getDouble(s.toString().trim());
                        tvTotalAmount.setText("Rs " + String.format("%.2f", cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt));
                        mTotalAmt = cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt;
                        mBalAmt = StringUtils.getDouble((leadsDO.balanceAmount)) - mTotalAmt;
                        if (mBalAmt >= 0) {
                            tvBalanceAmount.setText(String.format("%.2f", mBalAmt));
                        } else {
                            chequeAmt = 0;
                            etChequeAmountReceived.setText("");
                            showCustomDialog(FMCollectionsNewReceiptActivity.this, getResources().getString(R.string.text_Alert), "Amount received should not exceed balance amount.", getResources().getString(R.string.text_Ok), "", "");
                        }
                    } else {
                        chequeAmt = 0;
                        mTotalAmt = cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt;
                        tvTotalAmount.setText("Rs " + String.format("%.2f", cahAmt + ddAmt + ccAmt + nrAmt));
                        mBalAmt = StringUtils.getDouble((leadsDO.balanceAmount)) - mTotalAmt;
                        tvBalanceAmount.setText(String.format("%.2f", mBalAmt));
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
        // The same bookkeeping for ddAmt, on the DD/DO copy of the cheque layout. Example with a
        // balance of 5000 and nothing else entered: typing 2500 shows 2500.00 for both the total
        // and the balance. Typing 5001 is refused, the field is cleared and the balance shown goes
        // back to 5000.00.
        etDDAmountReceived.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (etDDAmountReceived.getText().toString().matches("^0")) {
                    etDDAmountReceived.setText("");
                } else {
                    if (s.length() > 0) {
                        ddAmt = StringUtils.getDouble(s.toString().trim());
                        tvTotalAmount.setText("Rs " + String.format("%.2f", cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt));
                        mTotalAmt = cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt;
                        mBalAmt = StringUtils.getDouble((leadsDO.balanceAmount)) - mTotalAmt;
                        if (mBalAmt >= 0) {
                            tvBalanceAmount.setText(String.format("%.2f", mBalAmt));
                        } else {
                            ddAmt = 0;
                            etDDAmountReceived.setText("");
                            showCustomDialog(FMCollectionsNewReceiptActivity.this, getResources().getString(R.string.text_Alert), "Amount received should not exceed balance amount.", getResources().getString(R.string.text_Ok), "", "");
                        }
                    } else {
                        ddAmt = 0;
                        mTotalAmt = cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt;
                        tvTotalAmount.setText("Rs " + String.format("%.2f", cahAmt + chequeAmt + ccAmt + nrAmt));
                        mBalAmt = StringUtils.getDouble((leadsDO.balanceAmount)) - mTotalAmt;
                        tvBalanceAmount.setText(String.format("%.2f", mBalAmt));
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
        // The same bookkeeping for ccAmt. The credit card layout is another inflation of the
        // cheque layout, so this watcher is attached to that copy's amount field, not to the
        // cheque one.
        etCCAmountReceived.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (etCCAmountReceived.getText().toString().matches("^0")) {
                    etCCAmountReceived.setText("");
                } else {
                    if (s.length() > 0) {
                        ccAmt = StringUtils.getDouble(s.toString().trim());
                        tvTotalAmount.setText("Rs " + String.format("%.2f", cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt));
                        mTotalAmt = cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt;
                        mBalAmt = StringUtils.getDouble((leadsDO.balanceAmount)) - mTotalAmt;
                        if (mBalAmt >= 0) {
                            tvBalanceAmount.setText(String.format("%.2f", mBalAmt));
                        } else {
                            ccAmt = 0;
                            etCCAmountReceived.setText("");
                            showCustomDialog(FMCollectionsNewReceiptActivity.this, getResources().getString(R.string.text_Alert), "Amount received should not exceed balance amount.", getResources().getString(R.string.text_Ok), "", "");
                        }
                    } else {
                        ccAmt = 0;
                        mTotalAmt = cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt;
                        tvTotalAmount.setText("Rs " + String.format("%.2f", cahAmt + chequeAmt + ddAmt + nrAmt));
                        mBalAmt = StringUtils.getDouble((leadsDO.balanceAmount)) - mTotalAmt;
                        tvBalanceAmount.setText(String.format("%.2f", mBalAmt));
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
        // The same bookkeeping for nrAmt, on the NEFT/RTGS copy of the cheque layout. With a
        // balance of 3000, typing 3000 leaves 0.00 and is accepted, because only a negative
        // mBalAmt is refused.
        etNRAmountReceived.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (etNRAmountReceived.getText().toString().matches("^0")) {
                    etNRAmountReceived.setText("");
                } else {
                    if (s.length() > 0) {
                        nrAmt = StringUtils.getDouble(s.toString().trim());
                        tvTotalAmount.setText("Rs " + String.format("%.2f", cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt));
                        mTotalAmt = cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt;
                        mBalAmt = StringUtils.getDouble((leadsDO.balanceAmount)) - mTotalAmt;
                        if (mBalAmt >= 0) {
                            tvBalanceAmount.setText(String.format("%.2f", mBalAmt));
                        } else {
                            nrAmt = 0;
                            etNRAmountReceived.setText("");
                            showCustomDialog(FMCollectionsNewReceiptActivity.this, getResources().getString(R.string.text_Alert), "Amount received should not exceed balance amount.", getResources().getString(R.string.text_Ok), "", "");
                        }
                    } else {
                        nrAmt = 0;
                        mTotalAmt = cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt;
                        tvTotalAmount.setText("Rs " + String.format("%.2f", cahAmt + chequeAmt + ddAmt + ccAmt));
                        mBalAmt = StringUtils.getDouble((leadsDO.balanceAmount)) - mTotalAmt;
                        tvBalanceAmount.setText(String.format("%.2f", mBalAmt));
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

        // Reads the intent extras and runs the database lookups off the UI thread, then posts
        // every view update back with runOnUiThread. An exception thrown while reading the extras
        // or the database is printed and the post never happens, so the header stays empty.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // "object" carries the lead and "from" selects the sale order or invoice path.
                    // leadsDO and mFrom are first written here, so any code that reads them before
                    // this thread has run sees null and 0.
                    leadsDO = (LeadsDO) getIntent().getExtras().get("object");
                    mFrom = getIntent().getExtras().getInt("from");
                    arrReceiptTypes = new SalesmanDA().getAllReceiptTypes();
                    arrPaymentMethods = new SalesmanDA().getAllModesofSales();
                    arrBanksDos = new SalesmanDA().getAllBankNames();
                    // For any mFrom other than 1 or 2, salesReferenceTypesDO stays null.
                    if (mFrom == 1) //SalesOrder
                        salesReferenceTypesDO = new SalesManagerDA().getSalesReferenceTypes("SO");
                    else if (mFrom == 2)//SalesInvoice
                        salesReferenceTypesDO = new SalesManagerDA().getSalesReferenceTypes("SI");
                    // Posted to the UI thread once all lookups are loaded. It fills the header
                    // from the lead and parses the sale order date that the date pickers use as a
                    // lower bound.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (leadsDO != null) {
                                UrlImageViewHelper.setUrlDrawable((ivModelImage), leadsDO.modelImage, R.mipmap.ic_pre_loader_machinery, 86400000L);
                                tvSalesmanName.setText(leadsDO.customerName.trim().toString());
                                tvLeadLocation.setText(leadsDO.village + ", " + leadsDO.city);
                                tvName.setText(leadsDO.salesMan);
                                tvVehicleNumber.setText(leadsDO.modelName);
                                tvNpccNumber.setText(leadsDO.propCode);
                                tvNpccDate.setText(leadsDO.leadGendate);
                                tvSalesTermNum.setText(leadsDO.saleOrderId + "");
                                salesTermCalender = Calendar.getInstance();
                                // The formatted sale order date is treated as day-month-year
                                // pieces split on "-". Piece 2 is the year and piece 0 the day.
                                // Piece 1 is the month, lowered by one because Calendar months
                                // start at 0, so a month of 03 becomes index 2.
                                String[] arrStringDate = CalendarUtils.dateFormat(leadsDO.saleOrderDate).split("-");
                                salesTermCalender.set(Calendar.YEAR, StringUtils.getInt(arrStringDate[2]));
                                salesTermCalender.set(Calendar.MONTH, StringUtils.getInt(arrStringDate[1]) - 1);
                                salesTermCalender.set(Calendar.DATE, StringUtils.getInt(arrStringDate[0]));
                                // A sale order date containing a space is shown after passing
                                // through CalendarUtils.dateFormat; a date without a space is
                                // shown as stored.
                                if (leadsDO.saleOrderDate.contains(" "))
                                    tvSalesTermDate.setText(CalendarUtils.dateFormat(leadsDO.saleOrderDate));
                                else
                                    tvSalesTermDate.setText(leadsDO.saleOrderDate);
                                // A balance above zero is shown and copied into mBalAmt, which
                                // gates Add Payment. A zero or negative balance shows "0" and
                                // leaves mBalAmt at 0, so no payment slot can be committed.
                                if (StringUtils.getDouble(leadsDO.balanceAmount) > 0) {
                                    tvBalanceAmount.setText(String.format("%.2f", StringUtils.getDouble(leadsDO.balanceAmount)));
                                    mBalAmt = StringUtils.getDouble(leadsDO.balanceAmount);
                                } else {
                                    tvBalanceAmount.setText("0");
                                }
                                // The shown balance is capped at the document amount, but mBalAmt
                                // is not. Example: with a balanceAmount of 12000 and a
                                // saleOrderAmount of 10000, the label reads 10000.00 while mBalAmt
                                // keeps 12000.
                                if (mFrom == 1) {
                                    tvInvoiceAmount.setText(String.format("%.2f", StringUtils.getDouble(leadsDO.saleOrderAmount)));
                                    if (StringUtils.getDouble(leadsDO.balanceAmount) > StringUtils.getDouble(leadsDO.saleOrderAmount)) {
                                        tvBalanceAmount.setText(String.format("%.2f", StringUtils.getDouble(leadsDO.saleOrderAmount)));
                                    }
                                } else if (mFrom == 2) {
                                    tvInvoiceAmount.setText(String.format("%.2f", StringUtils.getDouble(leadsDO.invoiceAmount)));
                                    if (StringUtils.getDouble(leadsDO.balanceAmount) > StringUtils.getDouble(leadsDO.invoiceAmount)) {
                                        tvBalanceAmount.setText(String.format("%.2f", StringUtils.getDouble(leadsDO.invoiceAmount)));
                                    }
                                }

                                // The lead level picks the header colour: H+ red, H pink, W
                                // yellow, C blue. The comparison ignores case, and any other level
                                // keeps the layout's own background.
                                if (leadsDO.leadLevel.equalsIgnoreCase("H+")) {
                                    llLeadType.setBackgroundColor(getResources().getColor(R.color.tab_red));
                                } else if (leadsDO.leadLevel.equalsIgnoreCase("H")) {
                                    llLeadType.setBackgroundColor(getResources().getColor(R.color.tab_pink));
                                } else if (leadsDO.leadLevel.equalsIgnoreCase("W")) {
                                    llLeadType.setBackgroundColor(getResources().getColor(R.color.tab_yellow));
                                } else if (leadsDO.leadLevel.equalsIgnoreCase("C")) {
                                    llLeadType.setBackgroundColor(getResources().getColor(R.color.tab_blue));
                                }
                            }
                            tvTractorModel.setText(leadsDO.AllotmentTractorModel);
                            tvColor.setText(leadsDO.AllotmentTractorColour);
                            tvChasisNumber.setText(leadsDO.AllotmentTractorChasisNo);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

        llNpccDate.setOnClickListener(this);
        llSalesTermDate.setOnClickListener(this);
        llReceiptDate.setOnClickListener(this);
        llReceipttype.setOnClickListener(this);
        llTractorModel.setOnClickListener(this);
        llColor.setOnClickListener(this);
        llModeofPayment1.setOnClickListener(this);
        llModeofPayment2.setOnClickListener(this);
        llModeofPayment3.setOnClickListener(this);
        llModeofPayment4.setOnClickListener(this);
        llModeofPayment5.setOnClickListener(this);
        rlCall.setOnClickListener(this);
        tvAddPyament.setOnClickListener(this);
        tvGenerate.setOnClickListener(this);
        // Each instrument-date field hides the soft keyboard and then opens setDate on itself, so
        // the picked date is written straight into that field.
        tvChequeDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.getInstance(FMCollectionsNewReceiptActivity.this).showHideKeyboard(FMCollectionsNewReceiptActivity.this, false);
                setDate(tvChequeDate);
            }
        });
        tvDDDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.getInstance(FMCollectionsNewReceiptActivity.this).showHideKeyboard(FMCollectionsNewReceiptActivity.this, false);
                setDate(tvDDDate);
            }
        });
        tvCCDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.getInstance(FMCollectionsNewReceiptActivity.this).showHideKeyboard(FMCollectionsNewReceiptActivity.this, false);
                setDate(tvCCDate);
            }
        });
        tvNRDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.getInstance(FMCollectionsNewReceiptActivity.this).showHideKeyboard(FMCollectionsNewReceiptActivity.this, false);
                setDate(tvNRDate);
            }
        });
        // A bank name can be picked from either the text field or its surrounding row. Both open
        // showBankNamesDialog aimed at the same text view, so the result lands in one place.
        tvBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.getInstance(FMCollectionsNewReceiptActivity.this).showHideKeyboard(FMCollectionsNewReceiptActivity.this, false);
                showBankNamesDialog(arrBanksDos, tvBankName);
            }
        });
        tvCCBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.getInstance(FMCollectionsNewReceiptActivity.this).showHideKeyboard(FMCollectionsNewReceiptActivity.this, false);
                showBankNamesDialog(arrBanksDos, tvCCBankName);
            }
        });
        tvNRBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.getInstance(FMCollectionsNewReceiptActivity.this).showHideKeyboard(FMCollectionsNewReceiptActivity.this, false);
                showBankNamesDialog(arrBanksDos, tvNRBankName);
            }
        });
        tvDDBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.getInstance(FMCollectionsNewReceiptActivity.this).showHideKeyboard(FMCollectionsNewReceiptActivity.this, false);
                showBankNamesDialog(arrBanksDos, tvDDBankName);
            }
        });
        // These row listeners mirror the text-view listeners above for the cheque, credit card,
        // NEFT/RTGS and DD bank names.
        llBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.getInstance(FMCollectionsNewReceiptActivity.this).showHideKeyboard(FMCollectionsNewReceiptActivity.this, false);
                showBankNamesDialog(arrBanksDos, tvBankName);
            }
        });
        llCCBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.getInstance(FMCollectionsNewReceiptActivity.this).showHideKeyboard(FMCollectionsNewReceiptActivity.this, false);
                showBankNamesDialog(arrBanksDos, tvCCBankName);
            }
        });
        llNRBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.getInstance(FMCollectionsNewReceiptActivity.this).showHideKeyboard(FMCollectionsNewReceiptActivity.this, false);
                showBankNamesDialog(arrBanksDos, tvNRBankName);
            }
        });
        llDDBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.getInstance(FMCollectionsNewReceiptActivity.this).showHideKeyboard(FMCollectionsNewReceiptActivity.this, false);
                showBankNamesDialog(arrBanksDos, tvDDBankName);
            }
        });
        // The root view is attached to the base layout's middle area at full width and height.
        llBaseMiddle.addView(llCollectionNewReceipts, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }


    /**
     * Handles the taps registered with "this", dispatching on the view id. Any id without a case
     * falls to default and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Opens the receipt-type list, which returns at once while arrReceiptTypes is still
            // null.
            case R.id.llReceipttype:
                showReceiptsDialog(arrReceiptTypes);
                break;
            // Each mode row passes its own label, its detail container and a slot number from 1 to
            // 5. The number decides which mPaymentMethodId field the choice sets.
            case R.id.llModeofPayment1:
                showPaymentMethodsDialog(arrPaymentMethods, tvModeofPayment1, llModeView1, 1);
                break;
            case R.id.llModeofPayment2:
                showPaymentMethodsDialog(arrPaymentMethods, tvModeofPayment2, llModeView2, 2);
                break;
            case R.id.llModeofPayment3:
                showPaymentMethodsDialog(arrPaymentMethods, tvModeofPayment3, llModeView3, 3);
                break;
            case R.id.llModeofPayment4:
                showPaymentMethodsDialog(arrPaymentMethods, tvModeofPayment4, llModeView4, 4);
                break;
            case R.id.llModeofPayment5:
                showPaymentMethodsDialog(arrPaymentMethods, tvModeofPayment5, llModeView5, 5);
                break;
            // Opens the receipt-date picker on the last chosen day. Its floor is the closure date
            // or the sale order date. No maximum is set, so future days are refused afterwards in
            // onDateSet through getBelowExpDate.
            case R.id.llReceiptDate:

                try {
                    mYear = receiptCalendar.get(Calendar.YEAR);
                    mMonth = receiptCalendar.get(Calendar.MONTH);
                    mDay = receiptCalendar.get(Calendar.DAY_OF_MONTH);
                    // Switches the locale to "en" while the picker is open. The dismiss listener
                    // below restores the language whose id is stored under LANG_SEL_ID.
                    changeLocale("en");
                    DatePickerDialog dateDialog = new DatePickerDialog(FMCollectionsNewReceiptActivity.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                            receiptCalendar.set(Calendar.YEAR, year);
                            receiptCalendar.set(Calendar.MONTH, monthOfYear);
                            receiptCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            mYear = receiptCalendar.get(Calendar.YEAR);
                            mMonth = receiptCalendar.get(Calendar.MONTH);
                            mDay = receiptCalendar.get(Calendar.DAY_OF_MONTH);
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            // An accepted date is written as dd-MM-yyyy and copied into
                            // mReceiptDate. A rejected one blanks the field and shows its hint, so
                            // validate stops Generate until a valid date is chosen.
                            if (getBelowExpDate(year, monthOfYear, dayOfMonth)) {
                                tvReceiptDate.setText(dateFormat.format(receiptCalendar.getTime()));
                                mReceiptDate = tvReceiptDate.getText().toString().trim();
                            } else {
                                tvReceiptDate.setText("");
                                tvReceiptDate.setHint(R.string.text_receiptdate);
                                showCustomDialog(FMCollectionsNewReceiptActivity.this, getResources().getString(R.string.text_Alert), "Receipt can not be generated for future dates", getResources().getString(R.string.text_Ok), "", "");
                            }

                        }

                    }, mYear, mMonth, mDay);
                    // Despite its name, todayDate holds the sale order date taken from
                    // salesTermCalender.
                    Date todayDate = salesTermCalender.getTime();
                    // The earliest selectable date is the later of the closure date and the sales term date
                    if (preferences.getLongInPreference(Preferences.CLOSURE_DATE) != 0) {
                        // A stored closure date of 0 skips this check. Otherwise the closure date
                        // is the floor when it is on or after the sale order date, and the sale
                        // order date is the floor when it is earlier.
                        DateTimeFormatter formatter = DateTimeFormatter.getInstance(this);
                        Date closureDate = new Date();
                        closureDate.setTime(preferences.getLongInPreference(Preferences.CLOSURE_DATE));
                        if (formatter.isGreaterOrEqual(closureDate, todayDate))
                            dateDialog.getDatePicker().setMinDate(preferences.getLongInPreference(Preferences.CLOSURE_DATE));
                        else
                            dateDialog.getDatePicker().setMinDate(todayDate.getTime());
                    } else

                        dateDialog.getDatePicker().setMinDate(todayDate.getTime());
                    dateDialog.setTitle("");
                    dateDialog.show();

                    // The listener is attached after show and still runs on the later dismiss. It
                    // reapplies the saved language through loadData, undoing the "en" switch
                    // above.
                    dateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
              // Generate needs a network connection and passes validate, which checks only the
              // receipt date and type. It then only asks for confirmation; the save runs in
              // OnButtonYesClick when the "GenerateReceipt" prompt is accepted.
              case R.id.tvGenerate:
                if (NetworkUtility.isNetworkConnectionAvailable(this)) {
                    if (validate()) {
                        showCustomOverrideDialog(this, getString(R.string.ALERT), "Are you sure you want to generate a receipt", "Yes", "No", "GenerateReceipt",
                                this, this);
                    }

                } else
                    showNoInternetDialog();
                break;
            // Commits the slot at mMode. That mode's validator must pass first. A PaymentsDO built
            // from the mode's fields then replaces the entry at index mMode, the slot row is
            // locked, mMode advances and the next slot row appears. Nothing is committed unless
            // mBalAmt is above zero.
            case R.id.tvAddPyament:
                if (mBalAmt > 0) {
                    switch (mMode) {
                        case 0:
                            // tvModeofPayment1 holds the chosen mode name, so empty text means no
                            // mode has been picked for slot 1 yet.
                            if (tvModeofPayment1.length() > 0) {
                                PaymentsDO pdo = new PaymentsDO();
                                // Cash needs only an amount, so the PaymentsDO gets just
                                // PaymentTypeId, Amount and Remarks. Number, date and bank fields
                                // are left as PaymentsDO creates them.
                                if (tvModeofPayment1.getText().toString().equalsIgnoreCase("Cash")) {

                                    if (cashValidate()) {
                                        pdo.PaymentTypeId = mPaymentMethodId1;
                                        pdo.Amount = etCashAmountReceived.getText().toString().trim();
                                        pdo.Remarks = etCashRemarks.getText().toString().trim();
                                        // Removing index 0 before inserting keeps one entry per
                                        // slot. An entry left there by an earlier Generate attempt
                                        // is replaced rather than pushed to index 1.
                                        if (arrPaymentsDOs.size() > 0)
                                            arrPaymentsDOs.remove(0);
                                        arrPaymentsDOs.add(0, pdo);
                                        // Locking the slot row and its label stops the mode from
                                        // being changed after the commit. The fields in the detail
                                        // view stay editable, and OnButtonYesClick rereads them
                                        // later.
                                        llModeofPayment1.setClickable(false);
                                        tvModeofPayment1.setClickable(false);
                                        llModeofPayment1.setEnabled(false);
                                        tvModeofPayment1.setEnabled(false);
                                        mMode++;
                                        llModeofPayment2.setVisibility(View.VISIBLE);
                                    } else {
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                } else if (tvModeofPayment1.getText().toString().equalsIgnoreCase("Cheque")) {

                                    if (chequeValidate()) {
                                        pdo.PaymentTypeId = mPaymentMethodId1;
                                        pdo.PaymentNo = etChequeNumber.getText().toString().trim();
                                        pdo.PaymentDate = tvChequeDate.getText().toString().trim();
                                        pdo.BankName = tvBankName.getText().toString().trim();
                                        pdo.BankLocation = etBankLocation.getText().toString().trim();
                                        pdo.Amount = etChequeAmountReceived.getText().toString().trim();
                                        pdo.Remarks = etChequeRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 0)
                                            arrPaymentsDOs.remove(0);
                                        arrPaymentsDOs.add(0, pdo);
                                        llModeofPayment1.setClickable(false);
                                        tvModeofPayment1.setClickable(false);
                                        llModeofPayment1.setEnabled(false);
                                        tvModeofPayment1.setEnabled(false);
                                        mMode++;
                                        llModeofPayment2.setVisibility(View.VISIBLE);
                                    } else {
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                } else if (tvModeofPayment1.getText().toString().contains("DD")) {

                                    if (ddValidate()) {
                                        pdo.PaymentTypeId = mPaymentMethodId1;
                                        pdo.PaymentNo = etDDNumber.getText().toString().trim();
                                        pdo.PaymentDate = tvDDDate.getText().toString().trim();
                                        pdo.BankName = tvDDBankName.getText().toString().trim();
                                        pdo.BankLocation = etDDBankLocation.getText().toString().trim();
                                        pdo.Amount = etDDAmountReceived.getText().toString().trim();
                                        pdo.Remarks = etDDRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 0)
                                            arrPaymentsDOs.remove(0);
                                        arrPaymentsDOs.add(0, pdo);
                                        llModeofPayment1.setClickable(false);
                                        tvModeofPayment1.setClickable(false);
                                        llModeofPayment1.setEnabled(false);
                                        tvModeofPayment1.setEnabled(false);
                                        mMode++;
                                        llModeofPayment2.setVisibility(View.VISIBLE);
                                    } else {
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                } else if (tvModeofPayment1.getText().toString().equalsIgnoreCase("CreditCard")) {

                                    if (creditCardValidate()) {
                                        pdo.PaymentTypeId = mPaymentMethodId1;
                                        pdo.PaymentNo = etCCNumber.getText().toString().trim();
                                        pdo.PaymentDate = tvCCDate.getText().toString().trim();
                                        pdo.BankName = tvCCBankName.getText().toString().trim();
                                        pdo.BankLocation = etCCBankLocation.getText().toString().trim();
                                        pdo.Amount = etCCAmountReceived.getText().toString().trim();
                                        pdo.Remarks = etCCRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 0)
                                            arrPaymentsDOs.remove(0);
                                        arrPaymentsDOs.add(0, pdo);
                                        llModeofPayment1.setClickable(false);
                                        tvModeofPayment1.setClickable(false);
                                        llModeofPayment1.setEnabled(false);
                                        tvModeofPayment1.setEnabled(false);
                                        mMode++;
                                        llModeofPayment2.setVisibility(View.VISIBLE);
                                    } else {
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                } else if (tvModeofPayment1.getText().toString().equalsIgnoreCase("NEFT\\RTGS")) {

                                    if (neftValidate()) {
                                        pdo.PaymentTypeId = mPaymentMethodId1;
                                        pdo.PaymentNo = etNRNumber.getText().toString().trim();
                                        pdo.PaymentDate = tvNRDate.getText().toString().trim();
                                        pdo.BankName = tvNRBankName.getText().toString().trim();
                                        pdo.BankLocation = etNRBankLocation.getText().toString().trim();
                                        pdo.Amount = etNRAmountReceived.getText().toString().trim();
                                        pdo.Remarks = etNRRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 0)
                                            arrPaymentsDOs.remove(0);
                                        arrPaymentsDOs.add(0, pdo);
                                        llModeofPayment1.setClickable(false);
                                        tvModeofPayment1.setClickable(false);
                                        llModeofPayment1.setEnabled(false);
                                        tvModeofPayment1.setEnabled(false);
                                        mMode++;
                                        llModeofPayment2.setVisibility(View.VISIBLE);
                                    } else {
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                }
                            } else {

                                // Reached when Add Payment is pressed before a mode has been
                                // picked for the current slot.
                                showCustomDialog(this, getString(R.string.ALERT), "Please select Payment method",
                                        getString(R.string.OK), "", "");
                            }
                            break;
                        // Slot 2 repeats slot 1's steps against index 1 and mPaymentMethodId2, and
                        // reveals slot 3 on success. add(1, ...) needs the list to hold at least
                        // one entry already, which slot 1's commit provides.
                        case 1:
                            if (tvModeofPayment2.length() > 0) {
                                PaymentsDO pdo = new PaymentsDO();
                                if (tvModeofPayment2.getText().toString().equalsIgnoreCase("Cash")) {

                                    if (cashValidate()) {
                                        pdo.PaymentTypeId = mPaymentMethodId2;
                                        pdo.Amount = etCashAmountReceived.getText().toString().trim();
                                        pdo.Remarks = etCashRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 1)
                                            arrPaymentsDOs.remove(1);
                                        arrPaymentsDOs.add(1, pdo);
                                        llModeofPayment2.setClickable(false);
                                        tvModeofPayment2.setClickable(false);
                                        llModeofPayment2.setEnabled(false);
                                        tvModeofPayment2.setEnabled(false);
                                        mMode++;
                                        llModeofPayment3.setVisibility(View.VISIBLE);
                                    } else {
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                } else if (tvModeofPayment2.getText().toString().equalsIgnoreCase("Cheque")) {

                                    if (chequeValidate()) {
                                        pdo.PaymentTypeId = mPaymentMethodId2;
                                        pdo.PaymentNo = etChequeNumber.getText().toString().trim();
                                        pdo.PaymentDate = tvChequeDate.getText().toString().trim();
                                        pdo.BankName = tvBankName.getText().toString().trim();
                                        pdo.BankLocation = etBankLocation.getText().toString().trim();
                                        pdo.Amount = etChequeAmountReceived.getText().toString().trim();
                                        pdo.Remarks = etChequeRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 1)
                                            arrPaymentsDOs.remove(1);
                                        arrPaymentsDOs.add(1, pdo);
                                        llModeofPayment2.setClickable(false);
                                        tvModeofPayment2.setClickable(false);
                                        llModeofPayment2.setEnabled(false);
                                        tvModeofPayment2.setEnabled(false);
                                        mMode++;
                                        llModeofPayment3.setVisibility(View.VISIBLE);
                                    } else {
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                } else if (tvModeofPayment2.getText().toString().contains("DD")) {

                                    if (ddValidate()) {
                                        pdo.PaymentTypeId = mPaymentMethodId2;
                                        pdo.PaymentNo = etDDNumber.getText().toString().trim();
                                        pdo.PaymentDate = tvDDDate.getText().toString().trim();
                                        pdo.BankName = tvDDBankName.getText().toString().trim();
                                        pdo.BankLocation = etDDBankLocation.getText().toString().trim();
                                        pdo.Amount = etDDAmountReceived.getText().toString().trim();
                                        pdo.Remarks = etDDRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 1)
                                            arrPaymentsDOs.remove(1);
                                        arrPaymentsDOs.add(1, pdo);
                                        llModeofPayment2.setClickable(false);
                                        tvModeofPayment2.setClickable(false);
                                        llModeofPayment2.setEnabled(false);
                                        tvModeofPayment2.setEnabled(false);
                                        mMode++;
                                        llModeofPayment3.setVisibility(View.VISIBLE);
                                    } else {
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                } else if (tvModeofPayment2.getText().toString().equalsIgnoreCase("CreditCard")) {

                                    if (creditCardValidate()) {
                                        pdo.PaymentTypeId = mPaymentMethodId2;
                                        pdo.PaymentNo = etCCNumber.getText().toString().trim();
                                        pdo.PaymentDate = tvCCDate.getText().toString().trim();
                                        pdo.BankName = tvCCBankName.getText().toString().trim();
                                        pdo.BankLocation = etCCBankLocation.getText().toString().trim();
                                        pdo.Amount = etCCAmountReceived.getText().toString().trim();
                                        pdo.Remarks = etCCRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 1)
                                            arrPaymentsDOs.remove(1);
                                        arrPaymentsDOs.add(1, pdo);
                                        llModeofPayment2.setClickable(false);
                                        tvModeofPayment2.setClickable(false);
                                        llModeofPayment2.setEnabled(false);
                                        tvModeofPayment2.setEnabled(false);
                                        mMode++;
                                        llModeofPayment3.setVisibility(View.VISIBLE);
                                    } else {
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                } else if (neftValidate()) {
                                    pdo.PaymentTypeId = mPaymentMethodId2;
                                    pdo.PaymentNo = etNRNumber.getText().toString().trim();
                                    pdo.PaymentDate = tvNRDate.getText().toString().trim();
                                    pdo.BankName = tvNRBankName.getText().toString().trim();
                                    pdo.BankLocation = etNRBankLocation.getText().toString().trim();
                                    pdo.Amount = etNRAmountReceived.getText().toString().trim();
                                    pdo.Remarks = etNRRemarks.getText().toString().trim();
                                    if (arrPaymentsDOs.size() > 1)
                                        arrPaymentsDOs.remove(1);
                                    arrPaymentsDOs.add(1, pdo);
                                    llModeofPayment2.setClickable(false);
                                    tvModeofPayment2.setClickable(false);
                                    llModeofPayment2.setEnabled(false);
                                    tvModeofPayment2.setEnabled(false);
                                    mMode++;
                                    llModeofPayment3.setVisibility(View.VISIBLE);
                                } else {
                                    tvGenerate.setClickable(true);
                                    tvGenerate.setEnabled(true);
                                }
                            } else {

                                showCustomDialog(this, getString(R.string.ALERT), "Please select Payment method",
                                        getString(R.string.OK), "", "");
                            }
                            break;
                        // Slot 3 follows the same steps against index 2 and mPaymentMethodId3;
                        // success reveals slot 4.
                        case 2:
                            if (tvModeofPayment3.length() > 0) {
                                PaymentsDO pdo = new PaymentsDO();
                                if (tvModeofPayment3.getText().toString().equalsIgnoreCase("Cash")) {

                                    if (cashValidate()) {
                                        pdo.PaymentTypeId = mPaymentMethodId3;
                                        pdo.Amount = etCashAmountReceived.getText().toString().trim();
                                        pdo.Remarks = etCashRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 2)
                                            arrPaymentsDOs.remove(2);
                                        arrPaymentsDOs.add(2, pdo);
                                        llModeofPayment3.setClickable(false);
                                        tvModeofPayment3.setClickable(false);
                                        llModeofPayment3.setEnabled(false);
                                        tvModeofPayment3.setEnabled(false);
                                        mMode++;
                                        llModeofPayment4.setVisibility(View.VISIBLE);
                                    } else {
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                } else if (tvModeofPayment3.getText().toString().equalsIgnoreCase("Cheque")) {

                                    if (chequeValidate()) {
                                        pdo.PaymentTypeId = mPaymentMethodId3;
                                        pdo.PaymentNo = etChequeNumber.getText().toString().trim();
                                        pdo.PaymentDate = tvChequeDate.getText().toString().trim();
                                        pdo.BankName = tvBankName.getText().toString().trim();
                                        pdo.BankLocation = etBankLocation.getText().toString().trim();
                                        pdo.Amount = etChequeAmountReceived.getText().toString().trim();
                                        pdo.Remarks = etChequeRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 2)
                                            arrPaymentsDOs.remove(2);
                                        arrPaymentsDOs.add(2, pdo);
                                        llModeofPayment3.setClickable(false);
                                        tvModeofPayment3.setClickable(false);
                                        llModeofPayment3.setEnabled(false);
                                        tvModeofPayment3.setEnabled(false);
                                        mMode++;
                                        llModeofPayment4.setVisibility(View.VISIBLE);
                                    } else {
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                } else if (tvModeofPayment3.getText().toString().contains("DD")) {

                                    if (ddValidate()) {
                                        pdo.PaymentTypeId = mPaymentMethodId3;
                                        pdo.PaymentNo = etDDNumber.getText().toString().trim();
                                        pdo.PaymentDate = tvDDDate.getText().toString().trim();
                                        pdo.BankName = tvDDBankName.getText().toString().trim();
                                        pdo.BankLocation = etDDBankLocation.getText().toString().trim();
                                        pdo.Amount = etDDAmountReceived.getText().toString().trim();
                                        pdo.Remarks = etDDRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 2)
                                            arrPaymentsDOs.remove(2);
                                        arrPaymentsDOs.add(2, pdo);
                                        llModeofPayment3.setClickable(false);
                                        tvModeofPayment3.setClickable(false);
                                        llModeofPayment3.setEnabled(false);
                                        tvModeofPayment3.setEnabled(false);
                                        mMode++;
                                        llModeofPayment4.setVisibility(View.VISIBLE);
                                    } else {
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                } else if (tvModeofPayment3.getText().toString().equalsIgnoreCase("CreditCard")) {

                                    if (creditCardValidate()) {
                                        pdo.PaymentTypeId = mPaymentMethodId3;
                                        pdo.PaymentNo = etCCNumber.getText().toString().trim();
                                        pdo.PaymentDate = tvCCDate.getText().toString().trim();
                                        pdo.BankName = tvCCBankName.getText().toString().trim();
                                        pdo.BankLocation = etCCBankLocation.getText().toString().trim();
                                        pdo.Amount = etCCAmountReceived.getText().toString().trim();
                                        pdo.Remarks = etCCRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 2)
                                            arrPaymentsDOs.remove(2);
                                        arrPaymentsDOs.add(2, pdo);
                                        llModeofPayment3.setClickable(false);
                                        tvModeofPayment3.setClickable(false);
                                        llModeofPayment3.setEnabled(false);
                                        tvModeofPayment3.setEnabled(false);
                                        mMode++;
                                        llModeofPayment4.setVisibility(View.VISIBLE);
                                    } else {
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                } else if (neftValidate()) {
                                    pdo.PaymentTypeId = mPaymentMethodId3;
                                    pdo.PaymentNo = etNRNumber.getText().toString().trim();
                                    pdo.PaymentDate = tvNRDate.getText().toString().trim();
                                    pdo.BankName = tvNRBankName.getText().toString().trim();
                                    pdo.BankLocation = etNRBankLocation.getText().toString().trim();
                                    pdo.Amount = etNRAmountReceived.getText().toString().trim();
                                    pdo.Remarks = etNRRemarks.getText().toString().trim();

                                    if (arrPaymentsDOs.size() > 2)
                                        arrPaymentsDOs.remove(2);
                                    arrPaymentsDOs.add(2, pdo);
                                    llModeofPayment3.setClickable(false);
                                    tvModeofPayment3.setClickable(false);
                                    llModeofPayment3.setEnabled(false);
                                    tvModeofPayment3.setEnabled(false);
                                    mMode++;
                                    llModeofPayment4.setVisibility(View.VISIBLE);
                                } else {
                                    tvGenerate.setClickable(true);
                                    tvGenerate.setEnabled(true);
                                }
                            } else {

                                showCustomDialog(this, getString(R.string.ALERT), "Please select Payment method",
                                        getString(R.string.OK), "", "");
                            }
                            break;
                        // Slot 4 uses index 3 and mPaymentMethodId4; success reveals slot 5, the
                        // last row.
                        case 3:
                            if (tvModeofPayment4.length() > 0) {
                                PaymentsDO pdo = new PaymentsDO();
                                if (tvModeofPayment4.getText().toString().equalsIgnoreCase("Cash")) {

                                    if (cashValidate()) {
                                        pdo.PaymentTypeId = mPaymentMethodId4;
                                        pdo.Amount = etCashAmountReceived.getText().toString().trim();
                                        pdo.Remarks = etCashRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 3)
                                            arrPaymentsDOs.remove(3);
                                        arrPaymentsDOs.add(3, pdo);
                                        llModeofPayment4.setClickable(false);
                                        tvModeofPayment4.setClickable(false);
                                        llModeofPayment4.setEnabled(false);
                                        tvModeofPayment4.setEnabled(false);
                                        mMode++;
                                        llModeofPayment5.setVisibility(View.VISIBLE);
                                    } else {
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                } else if (tvModeofPayment4.getText().toString().equalsIgnoreCase("Cheque")) {

                                    if (chequeValidate()) {
                                        pdo.PaymentTypeId = mPaymentMethodId4;
                                        pdo.PaymentNo = etChequeNumber.getText().toString().trim();
                                        pdo.PaymentDate = tvChequeDate.getText().toString().trim();
                                        pdo.BankName = tvBankName.getText().toString().trim();
                                        pdo.BankLocation = etBankLocation.getText().toString().trim();
                                        pdo.Amount = etChequeAmountReceived.getText().toString().trim();
                                        pdo.Remarks = etChequeRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 3)
                                            arrPaymentsDOs.remove(3);
                                        arrPaymentsDOs.add(3, pdo);
                                        llModeofPayment4.setClickable(false);
                                        tvModeofPayment4.setClickable(false);
                                        llModeofPayment4.setEnabled(false);
                                        tvModeofPayment4.setEnabled(false);
                                        mMode++;
                                        llModeofPayment5.setVisibility(View.VISIBLE);
                                    } else {
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                } else if (tvModeofPayment4.getText().toString().contains("DD")) {

                                    if (ddValidate()) {
                                        pdo.PaymentTypeId = mPaymentMethodId4;
                                        pdo.PaymentNo = etDDNumber.getText().toString().trim();
                                        pdo.PaymentDate = tvDDDate.getText().toString().trim();
                                        pdo.BankName = tvDDBankName.getText().toString().trim();
                                        pdo.BankLocation = etDDBankLocation.getText().toString().trim();
                                        pdo.Amount = etDDAmountReceived.getText().toString().trim();
                                        pdo.Remarks = etDDRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 3)
                                            arrPaymentsDOs.remove(3);
                                        arrPaymentsDOs.add(3, pdo);
                                        llModeofPayment4.setClickable(false);
                                        tvModeofPayment4.setClickable(false);
                                        llModeofPayment4.setEnabled(false);
                                        tvModeofPayment4.setEnabled(false);
                                        mMode++;
                                        llModeofPayment5.setVisibility(View.VISIBLE);
                                    } else {
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                } else if (tvModeofPayment4.getText().toString().equalsIgnoreCase("CreditCard")) {

                                    if (creditCardValidate()) {
                                        pdo.PaymentTypeId = mPaymentMethodId4;
                                        pdo.PaymentNo = etCCNumber.getText().toString().trim();
                                        pdo.PaymentDate = tvCCDate.getText().toString().trim();
                                        pdo.BankName = tvCCBankName.getText().toString().trim();
                                        pdo.BankLocation = etCCBankLocation.getText().toString().trim();
                                        pdo.Amount = etCCAmountReceived.getText().toString().trim();
                                        pdo.Remarks = etCCRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 3)
                                            arrPaymentsDOs.remove(3);
                                        arrPaymentsDOs.add(3, pdo);
                                        llModeofPayment4.setClickable(false);
                                        tvModeofPayment4.setClickable(false);
                                        llModeofPayment4.setEnabled(false);
                                        tvModeofPayment4.setEnabled(false);
                                        mMode++;
                                        llModeofPayment5.setVisibility(View.VISIBLE);
                                    } else {
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                } else if (neftValidate()) {
                                    pdo.PaymentTypeId = mPaymentMethodId4;
                                    pdo.PaymentNo = etNRNumber.getText().toString().trim();
                                    pdo.PaymentDate = tvNRDate.getText().toString().trim();
                                    pdo.BankName = tvNRBankName.getText().toString().trim();
                                    pdo.BankLocation = etNRBankLocation.getText().toString().trim();
                                    pdo.Amount = etNRAmountReceived.getText().toString().trim();
                                    pdo.Remarks = etNRRemarks.getText().toString().trim();
                                    if (arrPaymentsDOs.size() > 3)
                                        arrPaymentsDOs.remove(3);
                                    arrPaymentsDOs.add(3, pdo);
                                    llModeofPayment4.setClickable(false);
                                    tvModeofPayment4.setClickable(false);
                                    llModeofPayment4.setEnabled(false);
                                    tvModeofPayment4.setEnabled(false);
                                    mMode++;
                                    llModeofPayment5.setVisibility(View.VISIBLE);
                                } else {
                                    tvGenerate.setClickable(true);
                                    tvGenerate.setEnabled(true);
                                }
                            } else {

                                showCustomDialog(this, getString(R.string.ALERT), "Please select Payment method",
                                        getString(R.string.OK), "", "");
                            }
                            break;
                        // Slot 5 commits to index 4 and keeps its row clickable. mMode becomes 5,
                        // so a further Add Payment tap reaches case 5.
                        case 4:
                            if (tvModeofPayment5.length() > 0) {
                                PaymentsDO pdo = new PaymentsDO();
                                if (tvModeofPayment5.getText().toString().equalsIgnoreCase("Cash")) {

                                    if (cashValidate()) {
                                        pdo.PaymentTypeId = mPaymentMethodId5;
                                        pdo.Amount = etCashAmountReceived.getText().toString().trim();
                                        pdo.Remarks = etCashRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 4)
                                            arrPaymentsDOs.remove(4);
                                        arrPaymentsDOs.add(4, pdo);

                                        mMode++;
                                        llModeofPayment5.setVisibility(View.VISIBLE);
                                    } else {
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                } else if (tvModeofPayment5.getText().toString().equalsIgnoreCase("Cheque")) {

                                    if (chequeValidate()) {
                                        pdo.PaymentTypeId = mPaymentMethodId5;
                                        pdo.PaymentNo = etChequeNumber.getText().toString().trim();
                                        pdo.PaymentDate = tvChequeDate.getText().toString().trim();
                                        pdo.BankName = tvBankName.getText().toString().trim();
                                        pdo.BankLocation = etBankLocation.getText().toString().trim();
                                        pdo.Amount = etChequeAmountReceived.getText().toString().trim();
                                        pdo.Remarks = etChequeRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 4)
                                            arrPaymentsDOs.remove(4);
                                        arrPaymentsDOs.add(4, pdo);
                                        mMode++;
                                        llModeofPayment5.setVisibility(View.VISIBLE);
                                    } else {
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                } else if (tvModeofPayment5.getText().toString().contains("DD")) {

                                    if (ddValidate()) {
                                        pdo.PaymentTypeId = mPaymentMethodId5;
                                        pdo.PaymentNo = etDDNumber.getText().toString().trim();
                                        pdo.PaymentDate = tvDDDate.getText().toString().trim();
                                        pdo.BankName = tvDDBankName.getText().toString().trim();
                                        pdo.BankLocation = etDDBankLocation.getText().toString().trim();
                                        pdo.Amount = etDDAmountReceived.getText().toString().trim();
                                        pdo.Remarks = etDDRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 4)
                                            arrPaymentsDOs.remove(4);
                                        arrPaymentsDOs.add(4, pdo);

                                        mMode++;
                                        llModeofPayment5.setVisibility(View.VISIBLE);
                                    } else {
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                } else if (tvModeofPayment5.getText().toString().equalsIgnoreCase("CreditCard")) {

                                    if (creditCardValidate()) {
                                        pdo.PaymentTypeId = mPaymentMethodId5;
                                        pdo.PaymentNo = etCCNumber.getText().toString().trim();
                                        pdo.PaymentDate = tvCCDate.getText().toString().trim();
                                        pdo.BankName = tvCCBankName.getText().toString().trim();
                                        pdo.BankLocation = etCCBankLocation.getText().toString().trim();
                                        pdo.Amount = etCCAmountReceived.getText().toString().trim();
                                        pdo.Remarks = etCCRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 4)
                                            arrPaymentsDOs.remove(4);
                                        arrPaymentsDOs.add(4, pdo);

                                        mMode++;
                                        llModeofPayment5.setVisibility(View.VISIBLE);
                                    } else {
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                } else if (neftValidate()) {
                                    pdo.PaymentTypeId = mPaymentMethodId5;
                                    pdo.PaymentNo = etNRNumber.getText().toString().trim();
                                    pdo.PaymentDate = tvNRDate.getText().toString().trim();
                                    pdo.BankName = tvNRBankName.getText().toString().trim();
                                    pdo.BankLocation = etNRBankLocation.getText().toString().trim();
                                    pdo.Amount = etNRAmountReceived.getText().toString().trim();
                                    pdo.Remarks = etNRRemarks.getText().toString().trim();
                                    if (arrPaymentsDOs.size() > 4)
                                        arrPaymentsDOs.remove(4);
                                    arrPaymentsDOs.add(4, pdo);
                                    mMode++;
                                    llModeofPayment5.setVisibility(View.VISIBLE);
                                } else {
                                    tvGenerate.setClickable(true);
                                    tvGenerate.setEnabled(true);
                                }
                            } else {

                                showCustomDialog(this, getString(R.string.ALERT), "Please select Payment method",
                                        getString(R.string.OK), "", "");
                            }
                            break;
                        // All five slots have been committed, so there is nowhere left to add a
                        // payment.
                        case 5:
                            showCustomDialog(this,getString(R.string.ALERT),"No options are available",getString(R.string.OK),"","");
                            break;
                    }
                } else {
                    // A balance of zero or less blocks adding payments. mBalAmt is zero until the
                    // lead loads with a positive balance, and it returns to zero once the typed
                    // amounts use up the balance exactly.
                    showCustomDialog(this, getString(R.string.ALERT), "Payment mode cannot be added as balance amount is zero",
                            getString(R.string.OK), "", "");
                }

                break;
            // ACTION_DIAL opens the dialer with the lead's number filled in and does not place the
            // call itself. A null or empty number shows an alert instead.
            case R.id.rlCall:
                if (leadsDO != null && leadsDO.mobileNumber != null && !leadsDO.mobileNumber.equalsIgnoreCase("")) {
                    try {
                        Intent callIntent = new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:" + leadsDO.mobileNumber));
                        startActivity(callIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showCustomDialog(this, getString(R.string.ALERT), "Phone number not listed.",
                            getString(R.string.OK), "", "");
                }
                break;
            default:
                break;
        }
    }

    // True when the given date is the sale order date, or lies between the sale order date and today.
    public boolean getBelowExpDate(int expYear, int expMonth, int expDay) {

        // Both dates are built from Calendar.getInstance(), so they carry the current time of day
        // and only their day parts are set. dt is taken just after c1, so dt is never earlier than
        // a pick of today, and today passes.
        Calendar c1 = Calendar.getInstance();
        Date dt = Calendar.getInstance().getTime();
        c1.set(Calendar.YEAR, expYear);
        c1.set(Calendar.MONTH, expMonth);
        c1.set(Calendar.DAY_OF_MONTH, expDay);
        Date expDate = c1.getTime();
        Date consDate = expDate;

        // The sale order date is parsed as in initialize: day-month-year pieces, with the month
        // made zero-based.
        String strSaleDate = CalendarUtils.dateFormat(leadsDO.saleOrderDate);
        Calendar c2 = Calendar.getInstance();
        String[] arrSaleDate = strSaleDate.split("-");
        c2.set(Calendar.YEAR, StringUtils.getInt(arrSaleDate[2]));
        c2.set(Calendar.MONTH, StringUtils.getInt(arrSaleDate[1]) - 1);
        c2.set(Calendar.DAY_OF_MONTH, StringUtils.getInt(arrSaleDate[0]));
        Date saleDate = c2.getTime();

        // The exact-day test comes first because c2 is built a moment after c1. On the sale day
        // itself, consDate is a few milliseconds earlier than saleDate and would otherwise fail
        // the before test.
        if ((saleDate.getYear() == consDate.getYear()) &&
                (saleDate.getMonth() == consDate.getMonth()) &&
                (saleDate.getDate() == consDate.getDate())) {
            return true;
        }

        // A day before the sale date, or any moment after now, is refused. Example: the sale was
        // three days ago. Yesterday passes, tomorrow fails, and a day before the sale date fails.
        if (consDate.before(saleDate) || dt.before(consDate)) {
            return false;
        }

        return true;
    }

    /**
     * Checks only the header fields that Generate needs, reading the text views. A rejected
     * receipt date has blanked tvReceiptDate, so it also stops here. The payment slots are checked
     * later, in OnButtonYesClick.
     */
    private boolean validate() {

        if (tvReceiptDate.getText().toString().equalsIgnoreCase("")) {
            showCustomDialog(FMCollectionsNewReceiptActivity.this,
                    getString(R.string.ALERT), getResources().getString(R.string.MSG_SELECT_RECEIPT_DATE),
                    getString(R.string.OK), "", "");
            return false;
        } else if (tvReceiptType.getText().toString().equalsIgnoreCase("")) {
            showCustomDialog(FMCollectionsNewReceiptActivity.this,
                    getString(R.string.ALERT), "Please select Receipt Type",
                    getString(R.string.OK), "", "");
            return false;
        }

        return true;
    }

    /**
     * The validators serve both Add Payment and OnButtonYesClick. Because OnButtonYesClick shows a
     * loader before validating, each failure hides the loader before raising
     * showCollectionsDialog. Cash needs only a non-empty amount.
     */
    private boolean cashValidate() {

        if (etCashAmountReceived.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(FMCollectionsNewReceiptActivity.this,
                    getString(R.string.ALERT), "Please enter Cash Amount",
                    getString(R.string.OK), "", "");
            return false;
        }
        return true;
    }

    /**
     * Checks number, date, bank name, location and amount in that order and stops at the first
     * empty one. The amount's size is not checked here; the cheque watcher has already kept it
     * within the balance.
     */
    private boolean chequeValidate() {

        if (etChequeNumber.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(FMCollectionsNewReceiptActivity.this,
                    getString(R.string.ALERT), "Please enter Cheque Number",
                    getString(R.string.OK), "", "");
            return false;
        } else if (tvChequeDate.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(FMCollectionsNewReceiptActivity.this,
                    getString(R.string.ALERT), "Please select Cheque payment Date",
                    getString(R.string.OK), "", "");
            return false;
        } else if (tvBankName.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(FMCollectionsNewReceiptActivity.this,
                    getString(R.string.ALERT), "Please select Cheque Bank Name",
                    getString(R.string.OK),
                    "", "");
            return false;
        } else if (etBankLocation.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(FMCollectionsNewReceiptActivity.this,
                    getString(R.string.ALERT), "Please enter Cheque Bank Location",
                    getString(R.string.OK), "", "");
            return false;
        } else if (etChequeAmountReceived.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(FMCollectionsNewReceiptActivity.this,
                    getString(R.string.ALERT), "Please enter Cheque Amount",
                    getString(R.string.OK), "", "");
            return false;
        }
        return true;
    }

    /**
     * Runs the same five checks, in the same order, on the DD/DO copy of the cheque layout, with
     * DD\DO wording in each message.
     */
    private boolean ddValidate() {

        if (etDDNumber.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(FMCollectionsNewReceiptActivity.this,
                    getString(R.string.ALERT), "Please enter DD\\DO Number",
                    getString(R.string.OK), "", "");
            return false;
        } else if (tvDDDate.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(FMCollectionsNewReceiptActivity.this,
                    getString(R.string.ALERT), "Please select DD\\DO payment Date",
                    getString(R.string.OK), "", "");
            return false;
        } else if (tvDDBankName.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(FMCollectionsNewReceiptActivity.this,
                    getString(R.string.ALERT), "Please select DD\\DO Bank Name",
                    getString(R.string.OK),
                    "", "");
            return false;
        } else if (etDDBankLocation.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(FMCollectionsNewReceiptActivity.this,
                    getString(R.string.ALERT), "Please enter DD\\DO Bank Location",
                    getString(R.string.OK), "", "");
            return false;
        } else if (etDDAmountReceived.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(FMCollectionsNewReceiptActivity.this,
                    getString(R.string.ALERT), "Please enter DD\\DO payment Amount",
                    getString(R.string.OK), "", "");
            return false;
        }
        return true;
    }

    /**
     * Runs the same checks on the credit card copy. The number's length is bounded by its
     * 16-character input filter, not here.
     */
    private boolean creditCardValidate() {

        if (etCCNumber.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(FMCollectionsNewReceiptActivity.this,
                    getString(R.string.ALERT), "Please enter Credit Card Number",
                    getString(R.string.OK), "", "");
            return false;
        } else if (tvCCDate.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(FMCollectionsNewReceiptActivity.this,
                    getString(R.string.ALERT), "Please select Credit Card payment Date",
                    getString(R.string.OK), "", "");
            return false;
        } else if (tvCCBankName.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(FMCollectionsNewReceiptActivity.this,
                    getString(R.string.ALERT), "Please select Credit Card Bank Name",
                    getString(R.string.OK), "", "");
            return false;
        } else if (etCCBankLocation.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(FMCollectionsNewReceiptActivity.this,
                    getString(R.string.ALERT), "Please enter Credit Card Bank Location",
                    getString(R.string.OK), "", "");
            return false;
        } else if (etCCAmountReceived.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(FMCollectionsNewReceiptActivity.this,
                    getString(R.string.ALERT), "Please enter Credit Card Amount",
                    getString(R.string.OK), "", "");
            return false;
        }
        return true;
    }

    /**
     * Runs the same checks on the NEFT/RTGS copy, whose number is bounded to 26 characters by its
     * filter.
     */
    private boolean neftValidate() {

        if (etNRNumber.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(FMCollectionsNewReceiptActivity.this,
                    getString(R.string.ALERT), "Please enter NEFT\\RTGS Number",
                    getString(R.string.OK), "", "");
            return false;
        } else if (tvNRDate.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(FMCollectionsNewReceiptActivity.this,
                    getString(R.string.ALERT), "Please select NEFT\\RTGS payment Date",
                    getString(R.string.OK), "", "");
            return false;
        } else if (tvNRBankName.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(FMCollectionsNewReceiptActivity.this,
                    getString(R.string.ALERT), "Please select NEFT\\RTGS Bank Name",
                    getString(R.string.OK),
                    "", "");
            return false;
        } else if (etNRBankLocation.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(FMCollectionsNewReceiptActivity.this,
                    getString(R.string.ALERT), "Please enter NEFT\\RTGS Bank Location",
                    getString(R.string.OK), "", "");
            return false;
        } else if (etNRAmountReceived.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(FMCollectionsNewReceiptActivity.this,
                    getString(R.string.ALERT), "Please enter NEFT\\RTGS Amount",
                    getString(R.string.OK), "", "");
            return false;
        }
        return true;
    }

    /**
     * CommonBL calls this with the outcome of saveFMReceipt or SendSaleReceiptEmail, and
     * response.data carries a message string in both success and error. The loader is hidden on
     * every handled path except email plus PDF with a network connection; there DownloadFile shows
     * and later hides its own loader.
     */
    @Override
    public void dataRetreived(Response response) {
        switch (response.method) {
            case WS_SAVE_FM_COLLECTIONS_RECEIPTS:
                if (!response.isError) {
                    hideloader();
                    String message = (String) response.data;
                    // On success the local record for propId receives the remaining balance as
                    // text, then the server message goes to showSuccessDialog. Example: a balance
                    // of 10000 less a receipt of 4000 stores "6000.0", because concatenating a
                    // double gives one decimal place.
                    new SalesmanDA().updateBalanceAmount(leadsDO.propId, "" + mBalAmt);
                    showSuccessDialog(message);
                } else {
                    hideloader();
                    String message = (String) response.data;
                    showCustomDialog(FMCollectionsNewReceiptActivity.this,
                            getString(R.string.ALERT), message,
                            getString(R.string.OK), "", "");
                }
                break;
            case WS_SEND_SALES_RECEIPT_EMAIL:
                if (!response.isError) {
                    // printEmail means both options were chosen. Once the email is sent, the PDF
                    // download starts from leadsDO.pdfUrl, which GetPDF set earlier.
                    if (printEmail) {
                        download_file_url = leadsDO.pdfUrl;
                        String[] arrString = download_file_url.split("/");
                        filename = arrString[arrString.length - 1];
                        if (NetworkUtility.isNetworkConnectionAvailable(FMCollectionsNewReceiptActivity.this)) {
                            new DownloadFile().execute(download_file_url, filename.trim());
                        } else {
                            hideloader();
                            showNoInternetDialog();
                        }
                    } else {
                        // Email only: the confirmation is shown and the screen stays open.
                        hideloader();
                        showCustomDialog(FMCollectionsNewReceiptActivity.this,
                                getString(R.string.ALERT), "Collection Receipt sent to Dealer",
                                getString(R.string.OK), "", "CheckList");
                    }
                } else {
                    hideloader();
                    String message = (String) response.data;
                    showCustomDialog(FMCollectionsNewReceiptActivity.this,
                            getString(R.string.ALERT), message,
                            getString(R.string.OK), "", "CheckList");
                }
                break;
        }
    }


    /**
     * Lists receipt types in a popup that cannot be cancelled by back or by touching outside. A
     * tap marks only that item as selected, stores its Id in mReceiptTypeId and its Name in
     * tvReceiptType, then closes the popup.
     */
    public void showReceiptsDialog(final ArrayList<DistrictsDO> arrDistrictsDO) {
        if (arrDistrictsDO == null) return;
        final Dialog dialog = new Dialog(FMCollectionsNewReceiptActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_intmodel);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        LinearLayout llClose = (LinearLayout) dialog
                .findViewById(R.id.llClose);
        ListView lvInstModel = (ListView) dialog.findViewById(R.id.lvInstModel);
        TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
        // The adapter gets tvReceiptType, so the type already shown there appears checked when the
        // popup opens.
        lvInstModel.setAdapter(new DistrictsAdapter(this, arrDistrictsDO, tvReceiptType));
        tvDialogTitle.setText(getResources().getString(R.string.text_Select_Receipt_Type));

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Clears isSelect on every item except the tapped one, so at most one receipt type
                // is flagged.
                for (int i = 0; i < arrDistrictsDO.size(); i++) {
                    if (i == position) {
                        arrDistrictsDO.get(i).isSelect = true;
                        mReceiptTypeId = "" + arrDistrictsDO.get(i).Id;
                    } else {
                        arrDistrictsDO.get(i).isSelect = false;
                    }
                }
                tvReceiptType.setText("" + arrDistrictsDO.get(position).Name);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Lets the user pick the mode for one slot. A name already in arrPaymentModesUsed is refused.
     * Otherwise the previous mode's amount is cleared, the container swaps to the chosen mode's
     * blank detail layout, the name is recorded at index mMode, and the Id goes to the
     * mPaymentMethodId field picked by type.
     */
    public void showPaymentMethodsDialog(final ArrayList<DistrictsDO> arrDistrictsDO,
                                         final TextView tvModeOfPayment, final LinearLayout llModeView, final int type) {
        if (arrDistrictsDO == null) return;
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_intmodel);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        final ListView lvInstModel = (ListView) dialog.findViewById(R.id.lvInstModel);
        final TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
        lvInstModel.setAdapter(new DistrictsAdapter(FMCollectionsNewReceiptActivity.this,
                arrDistrictsDO, tvModeOfPayment));
        tvDialogTitle.setText(getResources().getString(R.string.text_select_mode_of_payment));
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Each detail layout is a single view, and Android refuses to add a view that
                // already has a parent. Refusing a repeated mode therefore also keeps one layout
                // from sitting under two slot containers.
                if (!arrPaymentModesUsed.contains(arrDistrictsDO.get(position).Name)) {
                    // Resets the shared instrument-date calendar, so the next date picker opens on
                    // today.
                    paymentModeCalendar = Calendar.getInstance();
                    // If this slot already had a mode, that mode's amount field is emptied first,
                    // and its watcher removes the old amount from the total. Example: the slot
                    // holds Cash 2000 and Cheque is chosen, so cahAmt drops to 0 before the cheque
                    // fields appear.
                    if (arrPaymentModesUsed.size() > mMode) {
                        clearModeAmount(arrPaymentModesUsed.get(mMode));
                    }
                    if (arrDistrictsDO.get(position).Name.equalsIgnoreCase("Cash")) {
                        tvModeOfPayment.setText("" + arrDistrictsDO.get(position).Name);
                        // removeAllViews detaches the previous detail layout from this slot before
                        // the chosen one is added.
                        llModeView.removeAllViews();
                        // The fields are blanked so a new choice starts empty; emptying the amount
                        // also zeroes this mode's share through its watcher.
                        etCashAmountReceived.setText("");
                        etCashRemarks.setText("");
                        llModeView.addView(llCashDetails);
                        // Replace the mode previously chosen for the current slot
                        if (arrPaymentModesUsed.size() > mMode) {
                            arrPaymentModesUsed.remove(mMode);
                        }
                        // Removing before adding keeps one name per slot index. add(mMode, ...)
                        // needs the list to hold mMode names already, which the earlier slots'
                        // choices supply.
                        arrPaymentModesUsed.add(mMode, arrDistrictsDO.get(position).Name);
                        // type is 1-based while mMode is 0-based, so slot row N pairs with mMode
                        // N-1 when the tapped row is the open slot.
                        switch (type) {
                            case 1:
                                mPaymentMethodId1 = arrDistrictsDO.get(position).Id;
                                break;
                            case 2:
                                mPaymentMethodId2 = arrDistrictsDO.get(position).Id;
                                break;
                            case 3:
                                mPaymentMethodId3 = arrDistrictsDO.get(position).Id;
                                break;
                            case 4:
                                mPaymentMethodId4 = arrDistrictsDO.get(position).Id;
                                break;
                            case 5:
                                mPaymentMethodId5 = arrDistrictsDO.get(position).Id;
                                break;
                        }
                    } else if (arrDistrictsDO.get(position).Name.contains("DD")) {
                        tvModeOfPayment.setText("" + arrDistrictsDO.get(position).Name);
                        llModeView.removeAllViews();
                        etDDNumber.setText("");
                        tvDDDate.setText("");
                        tvDDBankName.setText("");
                        etDDBankLocation.setText("");
                        etDDAmountReceived.setText("");
                        etDDRemarks.setText("");
                        llModeView.addView(llDDDetails);
                        if (arrPaymentModesUsed.size() > mMode) {
                            arrPaymentModesUsed.remove(mMode);
                        }
                        arrPaymentModesUsed.add(mMode, arrDistrictsDO.get(position).Name);
                        switch (type){
                            case 1:
                                mPaymentMethodId1 = arrDistrictsDO.get(position).Id;
                                break;
                            case 2:
                                mPaymentMethodId2 = arrDistrictsDO.get(position).Id;
                                break;
                            case 3:
                                mPaymentMethodId3 = arrDistrictsDO.get(position).Id;
                                break;
                            case 4:
                                mPaymentMethodId4 = arrDistrictsDO.get(position).Id;
                                break;
                            case 5:
                                mPaymentMethodId5 = arrDistrictsDO.get(position).Id;
                                break;
                        }
                    } else if (arrDistrictsDO.get(position).Name.equalsIgnoreCase("Cheque")) {
                        tvModeOfPayment.setText("" + arrDistrictsDO.get(position).Name);
                        llModeView.removeAllViews();
                        etChequeNumber.setText("");
                        tvChequeDate.setText("");
                        tvBankName.setText("");
                        etBankLocation.setText("");
                        etChequeAmountReceived.setText("");
                        etChequeRemarks.setText("");
                        llModeView.addView(llChequeDetails);
                        if (arrPaymentModesUsed.size() > mMode) {
                            arrPaymentModesUsed.remove(mMode);
                        }
                        arrPaymentModesUsed.add(mMode, arrDistrictsDO.get(position).Name);
                        switch (type){
                            case 1:
                                mPaymentMethodId1 = arrDistrictsDO.get(position).Id;
                                break;
                            case 2:
                                mPaymentMethodId2 = arrDistrictsDO.get(position).Id;
                                break;
                            case 3:
                                mPaymentMethodId3 = arrDistrictsDO.get(position).Id;
                                break;
                            case 4:
                                mPaymentMethodId4 = arrDistrictsDO.get(position).Id;
                                break;
                            case 5:
                                mPaymentMethodId5 = arrDistrictsDO.get(position).Id;
                                break;
                        }
                    } else if (arrDistrictsDO.get(position).Name.equalsIgnoreCase("CreditCard")) {
                        tvModeOfPayment.setText("" + arrDistrictsDO.get(position).Name);
                        llModeView.removeAllViews();
                        etCCNumber.setText("");
                        tvCCDate.setText("");
                        tvCCBankName.setText("");
                        etCCBankLocation.setText("");
                        etCCAmountReceived.setText("");
                        etCCRemarks.setText("");
                        llModeView.addView(llCCDetails);
                        if (arrPaymentModesUsed.size() > mMode) {
                            arrPaymentModesUsed.remove(mMode);
                        }
                        arrPaymentModesUsed.add(mMode, arrDistrictsDO.get(position).Name);
                        switch (type){
                            case 1:
                                mPaymentMethodId1 = arrDistrictsDO.get(position).Id;
                                break;
                            case 2:
                                mPaymentMethodId2 = arrDistrictsDO.get(position).Id;
                                break;
                            case 3:
                                mPaymentMethodId3 = arrDistrictsDO.get(position).Id;
                                break;
                            case 4:
                                mPaymentMethodId4 = arrDistrictsDO.get(position).Id;
                                break;
                            case 5:
                                mPaymentMethodId5 = arrDistrictsDO.get(position).Id;
                                break;
                        }
                    } else {
                        tvModeOfPayment.setText("" + arrDistrictsDO.get(position).Name);
                        llModeView.removeAllViews();
                        etNRNumber.setText("");
                        tvNRDate.setText("");
                        tvNRBankName.setText("");
                        etNRBankLocation.setText("");
                        etNRAmountReceived.setText("");
                        etNRRemarks.setText("");
                        llModeView.addView(llNRDetails);
                        if (arrPaymentModesUsed.size() > mMode) {
                            arrPaymentModesUsed.remove(mMode);
                        }
                        arrPaymentModesUsed.add(mMode, arrDistrictsDO.get(position).Name);
                        switch (type){
                            case 1:
                                mPaymentMethodId1 = arrDistrictsDO.get(position).Id;
                                break;
                            case 2:
                                mPaymentMethodId2 = arrDistrictsDO.get(position).Id;
                                break;
                            case 3:
                                mPaymentMethodId3 = arrDistrictsDO.get(position).Id;
                                break;
                            case 4:
                                mPaymentMethodId4 = arrDistrictsDO.get(position).Id;
                                break;
                            case 5:
                                mPaymentMethodId5 = arrDistrictsDO.get(position).Id;
                                break;
                        }
                    }
                } else {
                    // A name already in use leaves everything unchanged; the popup still closes
                    // below.
                    showCustomDialog(FMCollectionsNewReceiptActivity.this,
                            getString(R.string.ALERT),
                            "Selected payment mode is already used",
                            getString(R.string.OK), "", "");
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Empties the amount field of the named mode, matched with the dialog's rules: Cash, then any
     * name containing DD, then Cheque, then CreditCard, else NEFT/RTGS. The field's watcher then
     * drops that amount from mTotalAmt and mBalAmt.
     */
    private void clearModeAmount(String name) {
        if (name.equalsIgnoreCase("Cash")) etCashAmountReceived.setText("");
        else if (name.contains("DD")) etDDAmountReceived.setText("");
        else if (name.equalsIgnoreCase("Cheque")) etChequeAmountReceived.setText("");
        else if (name.equalsIgnoreCase("CreditCard")) etCCAmountReceived.setText("");
        else etNRAmountReceived.setText("");
    }

    /**
     * Shows the bank list in the shared popup layout and writes the tapped name into txtview. The
     * mode's validator then checks that field, and the payment builder reads it as BankName.
     */
    public void showBankNamesDialog(final ArrayList<DistrictsDO> arrDistrictsDO,
                                    final TextView txtview) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_intmodel);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        final ListView lvInstModel = (ListView) dialog.findViewById(R.id.lvInstModel);
        final TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
        lvInstModel.setAdapter(new DistrictsAdapter(FMCollectionsNewReceiptActivity.this,
                arrDistrictsDO, txtview));
        tvDialogTitle.setText(getResources().getString(R.string.text_Select_Bank_Name));
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Writes only the Name; no bank Id is kept, so the saved payment carries the bank
                // as text.
                txtview.setText("" + arrDistrictsDO.get(position).Name);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * receiptNum is the message string that dataRetreived received from the save, and Print sends
     * it as ReceiptId in GetPDF. Closing the popup instead ends the activity.
     */
    public void showSuccessDialog(final String receiptNum) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_success);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivClose);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        TextView tvPrint = (TextView) dialog.findViewById(R.id.tvPrint);

        tvTitle.setText("");
        tvDesc.setText("Your Receipt has been successfully generated");

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing without printing finishes the screen; the receipt has already been saved
                // by this point.
                dialog.dismiss();
                FMCollectionsNewReceiptActivity.this.finish();
            }
        });
        tvPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (NetworkUtility.isNetworkConnectionAvailable(FMCollectionsNewReceiptActivity.this)) {
                    // executeOnExecutor runs GetPDF on the shared thread pool instead of the
                    // serial executor; older platforms use plain execute.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new GetPDF(receiptNum)
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                    } else {
                        new GetPDF(receiptNum).execute();
                    }
                } else {
                    showNoInternetDialog();
                }
            }
        });
        dialog.show();
    }

    /**
     * Opens a date picker for one instrument-date field, starting from paymentModeCalendar. The
     * field is switched to "en" while the picker is open, and the saved language is restored on
     * dismiss.
     */
    private void setDate(final TextView tvDate) {

        try {
            // Date picker limited to the sales term date up to today
            mYear = paymentModeCalendar.get(Calendar.YEAR);
            mMonth = paymentModeCalendar.get(Calendar.MONTH);
            mDay = paymentModeCalendar.get(Calendar.DAY_OF_MONTH);
            changeLocale("en");
            DatePickerDialog dp = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    paymentModeCalendar.set(Calendar.YEAR, year);
                    paymentModeCalendar.set(Calendar.MONTH, month);
                    paymentModeCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    mYear = paymentModeCalendar.get(Calendar.YEAR);
                    mMonth = paymentModeCalendar.get(Calendar.MONTH);
                    mDay = paymentModeCalendar.get(Calendar.DAY_OF_MONTH);

                    // Formatting with Locale.US gives the same dd-MM-yyyy text whatever the device
                    // locale. This is the same pattern the receipt date uses.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy",Locale.US);
                    tvDate.setText(sdf.format(paymentModeCalendar.getTime()));
                }
            }, mYear, mMonth, mDay);
            // The floor here is always the sale order date; unlike the receipt picker, the closure
            // date is not applied.
            Date date1 = salesTermCalender.getTime();
            dp.getDatePicker().setMinDate(date1.getTime());
            dp.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
            dp.setTitle("");
            dp.show();
            dp.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Reapplies the user's saved language once the picker closes, whether a date
                    // was set or not.
                    changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Inflates the screen and binds every view. The cash layout has its own file, while cheque,
     * DD, NEFT/RTGS and credit card are four separate inflations of the cheque layout, each
     * relabelled and given its own length filter. It also builds the reusable alert for
     * showCollectionsDialog, so it must run before any validator.
     */
    private void initializeControls() {
        llCollectionNewReceipts = (RelativeLayout)inflater.inflate(R.layout.manager_fm_collections_newreceipt, null);
        // CommonBL gets this activity as both context and DataListener, so its results come back
        // through dataRetreived.
        commonBL=new CommonBL(this,this);
        ivModelImage=(ImageView)llCollectionNewReceipts.findViewById(R.id.ivModelImage);
        rlCall =  (RelativeLayout)llCollectionNewReceipts.findViewById(R.id.rlCall);
        tvSalesmanName=(TextView)llCollectionNewReceipts.findViewById(R.id.tvSalesmanName);
        tvLeadLocation=(TextView)llCollectionNewReceipts.findViewById(R.id.tvLeadLocation);
        tvName=(TextView)llCollectionNewReceipts.findViewById(R.id.tvName);
        tvVehicleNumber=(TextView)llCollectionNewReceipts.findViewById(R.id.tvVehicleNumber);
        tvNpccNumber=(TextView)llCollectionNewReceipts.findViewById(R.id.tvNpccNumber);
        tvNpccDate=(TextView)llCollectionNewReceipts.findViewById(R.id.tvNpccDate);
        tvSalesTermNum=(TextView)llCollectionNewReceipts.findViewById(R.id.tvSalesTermNum);
        tvSalesTermDate=(TextView)llCollectionNewReceipts.findViewById(R.id.tvSalesTermDate);
        tvReceiptDate=(TextView)llCollectionNewReceipts.findViewById(R.id.tvReceiptDate);
        tvReceiptType=(TextView) llCollectionNewReceipts.findViewById(R.id.tvReceiptType);
        tvTractorModel=(TextView)llCollectionNewReceipts.findViewById(R.id.tvTractorModel);
        tvColor=(TextView)llCollectionNewReceipts.findViewById(R.id.tvColor);
        tvChasisNumber=(TextView)llCollectionNewReceipts.findViewById(R.id.tvChasisNumber);
        tvInvoiceAmount=(TextView)llCollectionNewReceipts.findViewById(R.id.tvInvoiceAmount);
        tvBalanceAmount=(TextView)llCollectionNewReceipts.findViewById(R.id.tvBalanceAmount);
        etRemarks=(EditText)llCollectionNewReceipts.findViewById(R.id.etRemarks);
        tvTotalAmount=(TextView)llCollectionNewReceipts.findViewById(R.id.tvTotalAmount);
       tvGenerate=(TextView)llCollectionNewReceipts.findViewById(R.id.tvGenerate);
        tvAddPyament=(TextView)llCollectionNewReceipts.findViewById(R.id.tvAddPyament);
        etReceiptNumber=(TextView)llCollectionNewReceipts.findViewById(R.id.etReceiptNumber);
        llNpccDate=(LinearLayout)llCollectionNewReceipts.findViewById(R.id.llNpccDate);
        llSalesTermDate=(LinearLayout)llCollectionNewReceipts.findViewById(R.id.llSalesTermDate);
        llReceiptDate=(LinearLayout)llCollectionNewReceipts.findViewById(R.id.llReceiptDate);
        llReceipttype=(LinearLayout)llCollectionNewReceipts.findViewById(R.id.llReceipttype);
        llTractorModel=(LinearLayout)llCollectionNewReceipts.findViewById(R.id.llTractorModel);
        llColor=(LinearLayout)llCollectionNewReceipts.findViewById(R.id.llColor);
        llLeadType=(LinearLayout)llCollectionNewReceipts.findViewById(R.id.llLeadType);
        llModeofPayment1=(LinearLayout)llCollectionNewReceipts.findViewById(R.id.llModeofPayment1);
        llModeofPayment2=(LinearLayout)llCollectionNewReceipts.findViewById(R.id.llModeofPayment2);
        llModeofPayment3=(LinearLayout)llCollectionNewReceipts.findViewById(R.id.llModeofPayment3);
        llModeofPayment4=(LinearLayout)llCollectionNewReceipts.findViewById(R.id.llModeofPayment4);
        llModeofPayment5=(LinearLayout)llCollectionNewReceipts.findViewById(R.id.llModeofPayment5);
        llModeView1=(LinearLayout)llCollectionNewReceipts.findViewById(R.id.llModeView1);
        llModeView2=(LinearLayout)llCollectionNewReceipts.findViewById(R.id.llModeView2);
        llModeView3=(LinearLayout)llCollectionNewReceipts.findViewById(R.id.llModeView3);
        llModeView4=(LinearLayout)llCollectionNewReceipts.findViewById(R.id.llModeView4);
        llModeView5=(LinearLayout)llCollectionNewReceipts.findViewById(R.id.llModeView5);
        tvModeofPayment1=(TextView)llCollectionNewReceipts.findViewById(R.id.tvModeofPayment1);
        tvModeofPayment2=(TextView)llCollectionNewReceipts.findViewById(R.id.tvModeofPayment2);
        tvModeofPayment3=(TextView)llCollectionNewReceipts.findViewById(R.id.tvModeofPayment3);
        tvModeofPayment4=(TextView)llCollectionNewReceipts.findViewById(R.id.tvModeofPayment4);
        tvModeofPayment5=(TextView)llCollectionNewReceipts.findViewById(R.id.tvModeofPayment5);
        // The cash layout holds only an amount and remarks, matching cashValidate and the cash
        // branch of the payment builders.
        llCashDetails = (LinearLayout) inflater.inflate(R.layout.listitem_cash, null);
        etCashAmountReceived = (EditText) llCashDetails.findViewById(R.id.etCashAmountReceived);
        etCashRemarks = (EditText) llCashDetails.findViewById(R.id.etCashRemarks);
        llChequeDetails = (LinearLayout) inflater.inflate(R.layout.listitem_cheque, null);
        etChequeNumber = (EditText) llChequeDetails.findViewById(R.id.etChequeNumber);
        llChequeDate = (LinearLayout) llChequeDetails.findViewById(R.id.llChequeDate);
        tvChequeDate = (TextView) llChequeDetails.findViewById(R.id.tvChequeDate);
        tvBankName = (TextView) llChequeDetails.findViewById(R.id.tvBankName);
        etBankLocation = (EditText) llChequeDetails.findViewById(R.id.etBankLocation);
        etChequeAmountReceived = (EditText) llChequeDetails.findViewById(R.id.etChequeAmountReceived);
        etChequeRemarks = (EditText) llChequeDetails.findViewById(R.id.etChequeRemarks);
        llBankName = (LinearLayout) llChequeDetails.findViewById(R.id.llBankName);
        // Cheque, DD and NEFT/RTGS numbers are limited to 26 characters; the credit card number,
        // below, is limited to 16.
        InputFilter[] chequeFilterArray = new InputFilter[1];
        chequeFilterArray[0] = new InputFilter.LengthFilter(26);

        etChequeNumber.setFilters(chequeFilterArray);
        // A fresh inflation of the cheque layout for DD/DO. The ids repeat across the copies, so
        // each lookup must go through its own parent view.
        llDDDetails = (LinearLayout) inflater.inflate(R.layout.listitem_cheque, null);
        etDDNumber = (EditText) llDDDetails.findViewById(R.id.etChequeNumber);
        llDDDate = (LinearLayout) llDDDetails.findViewById(R.id.llChequeDate);
        tvDDDate = (TextView) llDDDetails.findViewById(R.id.tvChequeDate);
        tvDDBankName = (TextView) llDDDetails.findViewById(R.id.tvBankName);
        etDDBankLocation = (EditText) llDDDetails.findViewById(R.id.etBankLocation);
        etDDAmountReceived = (EditText) llDDDetails.findViewById(R.id.etChequeAmountReceived);
        etDDRemarks = (EditText) llDDDetails.findViewById(R.id.etChequeRemarks);
        tvDDText = (TextView) llDDDetails.findViewById(R.id.tvChequeText);
        llDDBankName = (LinearLayout) llDDDetails.findViewById(R.id.llBankName);
        tvDDText.setText(getResources().getString(R.string.ddordo));
        etDDNumber.setHint(getResources().getString(R.string.ddordo));
        InputFilter[] DDFilterArray = new InputFilter[1];
        DDFilterArray[0] = new InputFilter.LengthFilter(26);
        etDDNumber.setFilters(DDFilterArray);
        llNRDetails = (LinearLayout) inflater.inflate(R.layout.listitem_cheque, null);
        etNRNumber = (EditText) llNRDetails.findViewById(R.id.etChequeNumber);
        llNRDate = (LinearLayout) llNRDetails.findViewById(R.id.llChequeDate);
        tvNRDate = (TextView) llNRDetails.findViewById(R.id.tvChequeDate);
        tvNRBankName = (TextView) llNRDetails.findViewById(R.id.tvBankName);
        etNRBankLocation = (EditText) llNRDetails.findViewById(R.id.etBankLocation);
        etNRAmountReceived = (EditText) llNRDetails.findViewById(R.id.etChequeAmountReceived);
        etNRRemarks = (EditText) llNRDetails.findViewById(R.id.etChequeRemarks);
        tvNRText = (TextView) llNRDetails.findViewById(R.id.tvChequeText);
        llNRBankName = (LinearLayout) llNRDetails.findViewById(R.id.llBankName);
        tvNRText.setText("NEFT\\RTGS Number");
        etNRNumber.setHint("NEFT\\RTGS Number");
        InputFilter[] NRNumberFilterArray = new InputFilter[1];
        NRNumberFilterArray[0] = new InputFilter.LengthFilter(26);
        etNRNumber.setFilters(NRNumberFilterArray);
        llCCDetails = (LinearLayout) inflater.inflate(R.layout.listitem_cheque, null);
        etCCNumber = (EditText) llCCDetails.findViewById(R.id.etChequeNumber);
        llCCDate = (LinearLayout) llCCDetails.findViewById(R.id.llChequeDate);
        tvCCDate = (TextView) llCCDetails.findViewById(R.id.tvChequeDate);
        tvCCBankName = (TextView) llCCDetails.findViewById(R.id.tvBankName);
        etCCBankLocation = (EditText) llCCDetails.findViewById(R.id.etBankLocation);
        etCCAmountReceived = (EditText) llCCDetails.findViewById(R.id.etChequeAmountReceived);
        etCCRemarks = (EditText) llCCDetails.findViewById(R.id.etChequeRemarks);
        tvCCText = (TextView) llCCDetails.findViewById(R.id.tvChequeText);
        llCCBankName = (LinearLayout) llCCDetails.findViewById(R.id.llBankName);
        tvCCText.setText("Credit Card Number");
        etCCNumber.setHint("Credit Card Number");
        InputFilter[] CCNumberFilterArray = new InputFilter[1];
        CCNumberFilterArray[0] = new InputFilter.LengthFilter(16);
        etCCNumber.setFilters(CCNumberFilterArray);
        etCCNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Creates the one dialog used by showCollectionsDialog here, once, rather than per
        // message.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

    }

    /**
     * Updates the title and text of the shared dialog and shows it only if it is not already up.
     * When several validators fail in one Generate pass, the single visible alert ends up with the
     * last message. Only OK can appear; Cancel is always hidden.
     */
    private void showCollectionsDialog(final Context context, String title, String message, String strOk, String strCancel, final String Type) {

        TextView tvTitle = (TextView)dialog.findViewById(R.id.tvTitle);
        TextView tvDesc = (TextView)dialog.findViewById(R.id.tvDesc);
        tvTitle.setText(title);
        tvDesc.setText(message);
        TextView tvOk = (TextView)dialog.findViewById(R.id.tvOk);
        TextView tvCancel = (TextView)dialog.findViewById(R.id.tvCancel);
        if (!strOk.equalsIgnoreCase("")) {
            tvOk.setVisibility(View.VISIBLE);
            tvOk.setText(strOk);
        } else {
            tvOk.setVisibility(View.GONE);
        }
        tvCancel.setVisibility(View.GONE);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Because the text is set before this test, a dialog that is already showing still
        // receives the new message.
        if (dialog!=null && !dialog.isShowing()) {
            dialog.show();
        }
    }


    /**
     * Runs when the prompt tagged "GenerateReceipt" is accepted. It shows the loader and rebuilds
     * arrPaymentsDOs from every slot that has a mode, reading the current field values. It then
     * checks each entry and calls saveFMReceipt for the sale order or the invoice; if anything
     * fails, the loader is hidden.
     */
    @Override
    public void OnButtonYesClick(String selMethod) {
        if(selMethod.equalsIgnoreCase("GenerateReceipt"))
        {
            //GenerateReceipt
            // mFrom = 1 means SO - Receipts
            // mFrom = 2 means Invoice - Receipts


            if(tvModeofPayment1.length() > 0)
            {
                if(tvModeofPayment1.length() > 0)
                {
                    boolean isValidate = false;
                    // The loader goes up before validation; each failing validator hides it again
                    // before showing its message.
                    showloader(getString(R.string.LOADER_MSG_SAVING_RECEIPT));

                    PaymentsDO pdo = new PaymentsDO();
                    // Slot 1 is rebuilt from its mode's current fields, so amounts edited after
                    // Add Payment are what get saved.
                    if(tvModeofPayment1.getText().toString().equalsIgnoreCase("Cash"))
                    {
                        isValidate = cashValidate();

                        if(isValidate)
                        {
                            pdo.PaymentTypeId = mPaymentMethodId1;
                            pdo.Amount = etCashAmountReceived.getText().toString().trim();
                            pdo.Remarks = etCashRemarks.getText().toString().trim();
                        }

                        else
                        {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);


                        }



                    }
                    else if(tvModeofPayment1.getText().toString().equalsIgnoreCase("Cheque"))
                    {
                        isValidate = chequeValidate();
                        if(isValidate)
                        {
                            pdo.PaymentTypeId = mPaymentMethodId1;
                            pdo.PaymentNo = etChequeNumber.getText().toString().trim();
                            pdo.PaymentDate = tvChequeDate.getText().toString().trim();
                            pdo.BankName = tvBankName.getText().toString().trim();
                            pdo.BankLocation = etBankLocation.getText().toString().trim();
                            pdo.Amount = etChequeAmountReceived.getText().toString().trim();
                            pdo.Remarks = etChequeRemarks.getText().toString().trim();
                        }
                        else
                        {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);

                        }

                    }
                    else if(tvModeofPayment1.getText().toString().contains("DD"))
                    {
                        isValidate = ddValidate();
                        if(isValidate)
                        {
                            pdo.PaymentTypeId = mPaymentMethodId1;
                            pdo.PaymentNo = etDDNumber.getText().toString().trim();
                            pdo.PaymentDate = tvDDDate.getText().toString().trim();
                            pdo.BankName = tvDDBankName.getText().toString().trim();
                            pdo.BankLocation = etDDBankLocation.getText().toString().trim();
                            pdo.Amount = etDDAmountReceived.getText().toString().trim();
                            pdo.Remarks = etDDRemarks.getText().toString().trim();
                        }
                        else
                        {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);

                        }

                    }
                    else if(tvModeofPayment1.getText().toString().equalsIgnoreCase("CreditCard"))
                    {
                        isValidate = creditCardValidate();
                        if(isValidate)
                        {
                            pdo.PaymentTypeId = mPaymentMethodId1;
                            pdo.PaymentNo = etCCNumber.getText().toString().trim();
                            pdo.PaymentDate = tvCCDate.getText().toString().trim();
                            pdo.BankName = tvCCBankName.getText().toString().trim();
                            pdo.BankLocation = etCCBankLocation.getText().toString().trim();
                            pdo.Amount = etCCAmountReceived.getText().toString().trim();
                            pdo.Remarks = etCCRemarks.getText().toString().trim();
                        }
                        else
                        {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);

                        }

                    }
                    else
                    {
                        // At Generate time slot 1's last branch takes any other name. A mode that
                        // Add Payment's slot 1 would ignore is therefore validated here as
                        // NEFT/RTGS.
                        isValidate =  neftValidate();
                        if(isValidate)
                        {
                            pdo.PaymentTypeId = mPaymentMethodId1;
                            pdo.PaymentNo = etNRNumber.getText().toString().trim();
                            pdo.PaymentDate = tvNRDate.getText().toString().trim();
                            pdo.BankName = tvNRBankName.getText().toString().trim();
                            pdo.BankLocation = etNRBankLocation.getText().toString().trim();
                            pdo.Amount = etNRAmountReceived.getText().toString().trim();
                            pdo.Remarks = etNRRemarks.getText().toString().trim();
                        }
                        else
                        {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);


                        }

                    }

                    // Index 0 is replaced rather than appended, so repeated Generate attempts keep
                    // one entry per slot; indexes 1 to 4 below use the same remove-then-add
                    // pattern.
                    if(arrPaymentsDOs.size() > 0)
                        arrPaymentsDOs.remove(0);

                        arrPaymentsDOs.add(0,pdo);

                }



                // Slot 2 is read only when it has a mode. Its entry goes to index 1, which needs
                // slot 1's entry, added just above.
                if(tvModeofPayment2.length() > 0)
                {
                    boolean isValidate = false;
                    PaymentsDO pdo = new PaymentsDO();

                    if(tvModeofPayment2.getText().toString().equalsIgnoreCase("Cash"))
                    {
                        isValidate = cashValidate();
                        if(isValidate)
                        {
                            pdo.PaymentTypeId = mPaymentMethodId2;
                            pdo.Amount = etCashAmountReceived.getText().toString().trim();
                            pdo.Remarks = etCashRemarks.getText().toString().trim();
                        }
                        else
                        {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);

                        }

                    }
                    else if(tvModeofPayment2.getText().toString().equalsIgnoreCase("Cheque"))
                    {
                        isValidate = chequeValidate();
                        if(isValidate)
                        {
                            pdo.PaymentTypeId = mPaymentMethodId2;
                            pdo.PaymentNo = etChequeNumber.getText().toString().trim();
                            pdo.PaymentDate = tvChequeDate.getText().toString().trim();
                            pdo.BankName = tvBankName.getText().toString().trim();
                            pdo.BankLocation = etBankLocation.getText().toString().trim();
                            pdo.Amount = etChequeAmountReceived.getText().toString().trim();
                            pdo.Remarks = etChequeRemarks.getText().toString().trim();
                        }
                        else
                        {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);

                        }

                    }
                    else if(tvModeofPayment2.getText().toString().contains("DD"))
                    {
                        isValidate = ddValidate();

                        if(isValidate)
                        {
                            pdo.PaymentTypeId = mPaymentMethodId2;
                            pdo.PaymentNo = etDDNumber.getText().toString().trim();
                            pdo.PaymentDate = tvDDDate.getText().toString().trim();
                            pdo.BankName = tvDDBankName.getText().toString().trim();
                            pdo.BankLocation = etDDBankLocation.getText().toString().trim();
                            pdo.Amount = etDDAmountReceived.getText().toString().trim();
                            pdo.Remarks = etDDRemarks.getText().toString().trim();
                        }
                        else
                        {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);

                        }

                    }
                    else if(tvModeofPayment2.getText().toString().equalsIgnoreCase("CreditCard"))
                    {
                        isValidate = creditCardValidate();
                        if(isValidate)
                        {
                            pdo.PaymentTypeId = mPaymentMethodId2;
                            pdo.PaymentNo = etCCNumber.getText().toString().trim();
                            pdo.PaymentDate = tvCCDate.getText().toString().trim();
                            pdo.BankName = tvCCBankName.getText().toString().trim();
                            pdo.BankLocation = etCCBankLocation.getText().toString().trim();
                            pdo.Amount = etCCAmountReceived.getText().toString().trim();
                            pdo.Remarks = etCCRemarks.getText().toString().trim();

                        }
                        else
                        {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);

                        }

                    }
                    else
                    {
                        isValidate = neftValidate();
                        if(isValidate)
                        {
                            pdo.PaymentTypeId = mPaymentMethodId2;
                            pdo.PaymentNo = etNRNumber.getText().toString().trim();
                            pdo.PaymentDate = tvNRDate.getText().toString().trim();
                            pdo.BankName = tvNRBankName.getText().toString().trim();
                            pdo.BankLocation = etNRBankLocation.getText().toString().trim();
                            pdo.Amount = etNRAmountReceived.getText().toString().trim();
                            pdo.Remarks = etNRRemarks.getText().toString().trim();
                        }
                        else
                        {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);

                        }

                    }


                    if(arrPaymentsDOs.size() > 1)
                        arrPaymentsDOs.remove(1);

                        arrPaymentsDOs.add(1,pdo);



                }
                // Slot 3 goes to index 2 with mPaymentMethodId3; reaching it needs entries at
                // indexes 0 and 1.
                if(tvModeofPayment3.length() > 0)
                {
                    boolean isValidate = false;
                    PaymentsDO pdo = new PaymentsDO();


                    if(tvModeofPayment3.getText().toString().equalsIgnoreCase("Cash"))
                    {
                        isValidate = cashValidate();
                        if(isValidate)
                        {
                            pdo.PaymentTypeId = mPaymentMethodId3;
                            pdo.Amount = etCashAmountReceived.getText().toString().trim();
                            pdo.Remarks = etCashRemarks.getText().toString().trim();
                        }
                        else
                        {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);

                        }
                    }
                    else if(tvModeofPayment3.getText().toString().equalsIgnoreCase("Cheque"))
                    {
                        isValidate = chequeValidate();

                        if(isValidate)
                        {
                            pdo.PaymentTypeId = mPaymentMethodId3;
                            pdo.PaymentNo = etChequeNumber.getText().toString().trim();
                            pdo.PaymentDate = tvChequeDate.getText().toString().trim();
                            pdo.BankName = tvBankName.getText().toString().trim();
                            pdo.BankLocation = etBankLocation.getText().toString().trim();
                            pdo.Amount = etChequeAmountReceived.getText().toString().trim();
                            pdo.Remarks = etChequeRemarks.getText().toString().trim();
                        }
                        else
                        {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);

                        }



                    }
                    else if(tvModeofPayment3.getText().toString().contains("DD"))
                    {
                        isValidate = ddValidate();
                        if(isValidate)
                        {
                            pdo.PaymentTypeId = mPaymentMethodId3;
                            pdo.PaymentNo = etDDNumber.getText().toString().trim();
                            pdo.PaymentDate = tvDDDate.getText().toString().trim();
                            pdo.BankName = tvDDBankName.getText().toString().trim();
                            pdo.BankLocation = etDDBankLocation.getText().toString().trim();
                            pdo.Amount = etDDAmountReceived.getText().toString().trim();
                            pdo.Remarks = etDDRemarks.getText().toString().trim();
                        }
                        else
                        {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);

                        }

                    }
                    else if(tvModeofPayment3.getText().toString().equalsIgnoreCase("CreditCard"))
                    {
                        isValidate = creditCardValidate();
                        if(isValidate)
                        {
                            pdo.PaymentTypeId = mPaymentMethodId3;
                            pdo.PaymentNo = etCCNumber.getText().toString().trim();
                            pdo.PaymentDate = tvCCDate.getText().toString().trim();
                            pdo.BankName = tvCCBankName.getText().toString().trim();
                            pdo.BankLocation = etCCBankLocation.getText().toString().trim();
                            pdo.Amount = etCCAmountReceived.getText().toString().trim();
                            pdo.Remarks = etCCRemarks.getText().toString().trim();
                        }
                        else
                        {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);

                        }

                    }
                    else
                    {
                        isValidate = neftValidate();

                        if(isValidate)
                        {
                            pdo.PaymentTypeId = mPaymentMethodId3;
                            pdo.PaymentNo = etNRNumber.getText().toString().trim();
                            pdo.PaymentDate = tvNRDate.getText().toString().trim();
                            pdo.BankName = tvNRBankName.getText().toString().trim();
                            pdo.BankLocation = etNRBankLocation.getText().toString().trim();
                            pdo.Amount = etNRAmountReceived.getText().toString().trim();
                            pdo.Remarks = etNRRemarks.getText().toString().trim();
                        }
                        else
                        {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);

                        }


                    }
                    if(arrPaymentsDOs.size() > 2)
                        arrPaymentsDOs.remove(2);

                        arrPaymentsDOs.add(2,pdo);


                }
                // Slot 4 goes to index 3 with mPaymentMethodId4.
                if(tvModeofPayment4.length() > 0)
                {
                    boolean isValidate = false;
                    PaymentsDO pdo = new PaymentsDO();

                    if(tvModeofPayment4.getText().toString().equalsIgnoreCase("Cash"))
                    {
                        isValidate = cashValidate();
                        if(isValidate)
                        {
                            pdo.PaymentTypeId = mPaymentMethodId4;
                            pdo.Amount = etCashAmountReceived.getText().toString().trim();
                            pdo.Remarks = etCashRemarks.getText().toString().trim();
                        }
                        else
                        {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);

                        }
                    }
                    else if(tvModeofPayment4.getText().toString().equalsIgnoreCase("Cheque"))
                    {
                        isValidate = chequeValidate();
                        if(isValidate)
                        {
                            pdo.PaymentTypeId = mPaymentMethodId4;
                            pdo.PaymentNo = etChequeNumber.getText().toString().trim();
                            pdo.PaymentDate = tvChequeDate.getText().toString().trim();
                            pdo.BankName = tvBankName.getText().toString().trim();
                            pdo.BankLocation = etBankLocation.getText().toString().trim();
                            pdo.Amount = etChequeAmountReceived.getText().toString().trim();
                            pdo.Remarks = etChequeRemarks.getText().toString().trim();
                        }
                        else
                        {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);

                        }

                    }
                    else if(tvModeofPayment4.getText().toString().contains("DD"))
                    {
                        isValidate = ddValidate();
                        if(isValidate)
                        {
                            pdo.PaymentTypeId = mPaymentMethodId4;
                            pdo.PaymentNo = etDDNumber.getText().toString().trim();
                            pdo.PaymentDate = tvDDDate.getText().toString().trim();
                            pdo.BankName = tvDDBankName.getText().toString().trim();
                            pdo.BankLocation = etDDBankLocation.getText().toString().trim();
                            pdo.Amount = etDDAmountReceived.getText().toString().trim();
                            pdo.Remarks = etDDRemarks.getText().toString().trim();
                        }
                        else
                        {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);

                        }


                    }
                    else if(tvModeofPayment4.getText().toString().equalsIgnoreCase("CreditCard"))
                    {
                        isValidate = creditCardValidate();
                        if(isValidate)
                        {
                            pdo.PaymentTypeId = mPaymentMethodId4;
                            pdo.PaymentNo = etCCNumber.getText().toString().trim();
                            pdo.PaymentDate = tvCCDate.getText().toString().trim();
                            pdo.BankName = tvCCBankName.getText().toString().trim();
                            pdo.BankLocation = etCCBankLocation.getText().toString().trim();
                            pdo.Amount = etCCAmountReceived.getText().toString().trim();
                            pdo.Remarks = etCCRemarks.getText().toString().trim();
                        }
                        else
                        {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);

                        }

                    }
                    else
                    {
                        isValidate = neftValidate();

                        if(isValidate)
                        {
                            pdo.PaymentTypeId = mPaymentMethodId4;
                            pdo.PaymentNo = etNRNumber.getText().toString().trim();
                            pdo.PaymentDate = tvNRDate.getText().toString().trim();
                            pdo.BankName = tvNRBankName.getText().toString().trim();
                            pdo.BankLocation = etNRBankLocation.getText().toString().trim();
                            pdo.Amount = etNRAmountReceived.getText().toString().trim();
                            pdo.Remarks = etNRRemarks.getText().toString().trim();
                        }
                        else
                        {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);

                        }

                    }
                    if(arrPaymentsDOs.size() > 3)
                        arrPaymentsDOs.remove(3);

                        arrPaymentsDOs.add(3,pdo);



                }
                // Slot 5 goes to index 4 with mPaymentMethodId5, the last slot read before the
                // check loop.
                if(tvModeofPayment5.length() > 0)
                {
                    boolean isValidate = false;
                    PaymentsDO pdo = new PaymentsDO();

                    if(tvModeofPayment5.getText().toString().equalsIgnoreCase("Cash"))
                    {
                        isValidate = cashValidate();
                        if(isValidate)
                        {
                            pdo.PaymentTypeId = mPaymentMethodId5;
                            pdo.Amount = etCashAmountReceived.getText().toString().trim();
                            pdo.Remarks = etCashRemarks.getText().toString().trim();
                        }
                        else
                        {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);

                        }
                    }
                    else if(tvModeofPayment5.getText().toString().equalsIgnoreCase("Cheque"))
                    {
                        isValidate = chequeValidate();
                        if(isValidate)
                        {
                            pdo.PaymentTypeId = mPaymentMethodId5;
                            pdo.PaymentNo = etChequeNumber.getText().toString().trim();
                            pdo.PaymentDate = tvChequeDate.getText().toString().trim();
                            pdo.BankName = tvBankName.getText().toString().trim();
                            pdo.BankLocation = etBankLocation.getText().toString().trim();
                            pdo.Amount = etChequeAmountReceived.getText().toString().trim();
                            pdo.Remarks = etChequeRemarks.getText().toString().trim();
                        }
                        else
                        {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);

                        }

                    }
                    else if(tvModeofPayment5.getText().toString().contains("DD"))
                    {
                        isValidate = ddValidate();
                        if(isValidate)
                        {
                            pdo.PaymentTypeId = mPaymentMethodId5;
                            pdo.PaymentNo = etDDNumber.getText().toString().trim();
                            pdo.PaymentDate = tvDDDate.getText().toString().trim();
                            pdo.BankName = tvDDBankName.getText().toString().trim();
                            pdo.BankLocation = etDDBankLocation.getText().toString().trim();
                            pdo.Amount = etDDAmountReceived.getText().toString().trim();
                            pdo.Remarks = etDDRemarks.getText().toString().trim();
                        }
                        else
                        {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);

                        }


                    }
                    else if(tvModeofPayment5.getText().toString().equalsIgnoreCase("CreditCard"))
                    {
                        isValidate = creditCardValidate();
                        if(isValidate)
                        {
                            pdo.PaymentTypeId = mPaymentMethodId5;
                            pdo.PaymentNo = etCCNumber.getText().toString().trim();
                            pdo.PaymentDate = tvCCDate.getText().toString().trim();
                            pdo.BankName = tvCCBankName.getText().toString().trim();
                            pdo.BankLocation = etCCBankLocation.getText().toString().trim();
                            pdo.Amount = etCCAmountReceived.getText().toString().trim();
                            pdo.Remarks = etCCRemarks.getText().toString().trim();
                        }
                        else
                        {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);

                        }

                    }
                    else
                    {
                        isValidate = neftValidate();

                        if(isValidate)
                        {
                            pdo.PaymentTypeId = mPaymentMethodId5;
                            pdo.PaymentNo = etNRNumber.getText().toString().trim();
                            pdo.PaymentDate = tvNRDate.getText().toString().trim();
                            pdo.BankName = tvNRBankName.getText().toString().trim();
                            pdo.BankLocation = etNRBankLocation.getText().toString().trim();
                            pdo.Amount = etNRAmountReceived.getText().toString().trim();
                            pdo.Remarks = etNRRemarks.getText().toString().trim();
                        }
                        else
                        {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);
                        }

                    }
                    if(arrPaymentsDOs.size() > 4)
                        arrPaymentsDOs.remove(4);

                        arrPaymentsDOs.add(4,pdo);



                }


                // Starts false, so the save runs only if the loop below visits at least one entry
                // and every entry passes.
                boolean isPaymentModeValidate = false;

                // payment type 87 needs only an amount; every other type needs all instrument details
                for(int i=0;i<arrPaymentsDOs.size();i++)
                {

                    // Example with two entries: a type-87 entry with Amount "2000" passes, and an
                    // entry of another type with an empty BankLocation fails. The loop stops at
                    // that entry and no save is made.
                    if(arrPaymentsDOs.get(i).PaymentTypeId == 87
                            ? arrPaymentsDOs.get(i).Amount.length() > 0
                            : arrPaymentsDOs.get(i).PaymentDate.length() > 0 && arrPaymentsDOs.get(i).BankName.length() > 0
                            && arrPaymentsDOs.get(i).BankLocation.length() > 0
                            && arrPaymentsDOs.get(i).Amount.length() > 0 && arrPaymentsDOs.get(i).PaymentNo.length() > 0)
                        isPaymentModeValidate = true;
                    else
                    {
                        isPaymentModeValidate = false;
                        break;
                    }

                }


                // For a sale order receipt the call sends the reference type Id, saleOrderId,
                // receipt type and date, the total and remaining balance as two-decimal text, and
                // the sale order amount. It also sends the payment list and the dealer, company
                // and user ids from preferences. The result arrives in dataRetreived.
                if(mFrom == 1 && isPaymentModeValidate )
                {
                    commonBL.saveFMReceipt(salesReferenceTypesDO.Id + "",leadsDO.saleOrderId+"",mReceiptTypeId,mReceiptDate,
                            String.format("%.2f", mTotalAmt),String.format("%.2f", mBalAmt),String.format("%.2f", StringUtils.getDouble(leadsDO.saleOrderAmount))
                            ,arrPaymentsDOs, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                            preferences.getIntFromPreference(Preferences.USER_ID, 0),etRemarks.getText().toString().trim());


                }
                else if(mFrom == 2 && isPaymentModeValidate )
                {
                    // For an invoice receipt the call is the same, but with invoiceId and
                    // invoiceAmount in place of the sale order values.
                    commonBL.saveFMReceipt(salesReferenceTypesDO.Id + "",leadsDO.invoiceId+"",mReceiptTypeId,mReceiptDate,
                            String.format("%.2f", mTotalAmt),String.format("%.2f", mBalAmt),String.format("%.2f", StringUtils.getDouble(leadsDO.invoiceAmount))
                            ,arrPaymentsDOs, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                            preferences.getIntFromPreference(Preferences.USER_ID, 0),etRemarks.getText().toString().trim());

                }

                else
                {
                    // A failed payment check, or an mFrom other than 1 or 2, only hides the loader
                    // shown earlier.
                    hideloader();

                }
            }
            else
            {
                // No mode in slot 1 means no payment is built, so the user is asked to pick at
                // least one mode.
                tvGenerate.setClickable(true);
                tvGenerate.setEnabled(true);

                showCustomDialog(FMCollectionsNewReceiptActivity.this,getString(R.string.ALERT),"Please select atleast one Payment Mode",getString(R.string.OK),"","");

            }






        }
    }

    /**
     * Rebuilds the two print options in a fixed order, because showPrintDialog reads index 0 as
     * email and index 1 as PDF.
     */
    private void loadPrintOptions() {
        arrPrintOpts.clear();
        DistrictsDO districtsDO = new DistrictsDO();
        districtsDO.Id = 1;
        districtsDO.Code = "1";
        districtsDO.Name = "Send Email";
        arrPrintOpts.add(districtsDO);

        DistrictsDO districtDO = new DistrictsDO();
        districtDO.Id = 2;
        districtDO.Code = "2";
        districtDO.Name = "Save PDF";
        arrPrintOpts.add(districtDO);
    }

    /**
     * A multi-select popup of print options whose taps toggle isSelect. Submit acts on the
     * combination. Both options send the email and queue the download for after it. Email alone
     * only sends. PDF alone downloads from leadsDO.pdfUrl. No choice shows an alert and keeps the
     * popup open. Closing the popup finishes the activity.
     */
    public void showPrintDialog(final ArrayList<DistrictsDO> arrPrintsDO, final String receiptNum) {
        final Dialog dialog = new Dialog(FMCollectionsNewReceiptActivity.this);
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
        ListView listView = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        TextView title = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvSubmit = (TextView) dialog.findViewById(R.id.tvSubmit);

        final com.velmera.swaraj.cdms.adapters.DistrictsAdapter adapter =
                new com.velmera.swaraj.cdms.adapters.DistrictsAdapter(this, arrPrintsDO);
        listView.setAdapter(adapter);
        title.setText(getResources().getString(R.string.text_selectprintoptions));
        tvSubmit.setVisibility(View.VISIBLE);

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the tapped option and refreshes the list so its check mark follows the
                // flag.
                if (arrPrintsDO.get(position).isSelect)
                    arrPrintsDO.get(position).isSelect = false;
                else
                    arrPrintsDO.get(position).isSelect = true;
                adapter.notifyDataSetChanged();
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // printEmail is set before the request, so dataRetreived knows to download the PDF
                // once the email succeeds.
                if (arrPrintsDO.get(0).isSelect && arrPrintsDO.get(1).isSelect) {
                    printEmail = true;
                    boolean issent = commonBL.SendSaleReceiptEmail(receiptNum,
                            preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                            preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                            preferences.getIntFromPreference(Preferences.USER_ID, 0));
                    // The loader appears only when SendSaleReceiptEmail reports that the request
                    // started; the popup closes either way.
                    if (issent) {
                        showloader(getString(R.string.MSG_SENDING_RECEIPT_TO_DEALER));
                    }
                    dialog.dismiss();
                } else if (arrPrintsDO.get(0).isSelect) {
                    boolean issent = commonBL.SendSaleReceiptEmail(receiptNum,
                            preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                            preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                            preferences.getIntFromPreference(Preferences.USER_ID, 0));
                    if (issent) {
                        showloader(getString(R.string.MSG_SENDING_RECEIPT_TO_DEALER));
                    }
                    dialog.dismiss();
                } else if (arrPrintsDO.get(1).isSelect) {

                    // The file name is the last "/" segment of the URL: for example, a URL ending
                    // in "receipts/R1.pdf" gives "R1.pdf".
                    download_file_url = leadsDO.pdfUrl;
                    String[] split = download_file_url.split("/");
                    filename = split[split.length - 1];

                    if (NetworkUtility.isNetworkConnectionAvailable(FMCollectionsNewReceiptActivity.this))
                        new DownloadFile().execute(download_file_url, filename.trim());
                    else
                        showNoInternetDialog();
                    dialog.dismiss();
                } else {
                    showCustomDialog(FMCollectionsNewReceiptActivity.this,
                            getResources().getString(R.string.text_Alert),
                            "Please select atleast one Option", getResources().getString(R.string.text_Ok), "", "");
                }
            }
        });

        dialog.show();
    }

    /**
     * Builds a new alert on each call, with optional OK and Cancel labels; an empty label hides
     * that button. Either button dismisses the alert and finishes the activity.
     */
    private void showCustomSuccessDialog(Context context, String title, String content,
                                         String positivetext, String negativetext, String tag, final Uri uri) {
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
        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);

        tvTitle.setText(title);
        tvDesc.setText(content);

        if (!positivetext.equalsIgnoreCase("")) {
            tvOk.setVisibility(View.VISIBLE);
            tvOk.setText(positivetext);
        } else {
            tvOk.setVisibility(View.GONE);
        }

        if (!negativetext.equalsIgnoreCase("")) {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(negativetext);
        } else {
            tvCancel.setVisibility(View.GONE);
        }

        // Both buttons close the screen, so this dialog is the last step of a print flow.
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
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
     * List adapter for the lookup popups. A row is checked when its Name equals, ignoring case,
     * the current text of the target text view, so the popup reflects what the field shows rather
     * than any isSelect flag.
     */
    class DistrictsAdapter extends BaseAdapter {
        private ArrayList<DistrictsDO> arrDistrictsDOs;
        private LayoutInflater inflater;
        private Context mContext;
        private TextView textView;

        public DistrictsAdapter(Context ctx, ArrayList<DistrictsDO> arrDistricts, TextView tv) {
            arrDistrictsDOs = arrDistricts;
            mContext = ctx;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            textView = tv;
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
            // Row ids are list positions, not the items' Id values.
            return position;
        }

        private ViewHolder holder;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Standard view-holder reuse: a recycled row keeps its ViewHolder in the tag, so the
            // findViewById lookups run only when a row is first inflated.
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.listitem_instmodel, parent, false);

                holder = new ViewHolder();
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.tvModelName = (TextView) convertView.findViewById(R.id.tvModelName);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // An exception while binding a row is printed, and the row is returned as it stands.
            try {
                if (textView.getText().toString().equalsIgnoreCase(arrDistrictsDOs.get(position).Name)) {
                    holder.ivSelect.setImageResource(R.mipmap.check);
                } else {
                    holder.ivSelect.setImageResource(R.mipmap.uncheck);
                }
                holder.tvModelName.setText(arrDistrictsDOs.get(position).Name);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        public class ViewHolder {
            ImageView ivSelect;
            TextView tvModelName;

        }
    }

    /**
     * A result for request code 123 closes this screen; any other result is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 123) {
            finish();
        }
    }

    /**
     * Declining the Generate prompt leaves the form exactly as it was.
     */
    @Override
    public void OnButtonNoClick(String tag) {
    }

    /**
     * Saves the receipt PDF in a fixed PDFs subfolder of the app's file directory. It takes the
     * URL first, then the file name. The loader shown in onPreExecute stays up until
     * onPostExecute, which checks the saved file's size to choose between the success and error
     * messages.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showloader(getString(R.string.MSG_DOWNLOADING_PDF));
        }

        @Override
        protected Void doInBackground(final String... strings) {
            final String fileUrl = strings[0];
            String filename = strings[1];
            String filePath = FileUtils.getFileDirectoryPath(FMCollectionsNewReceiptActivity.this);
            File folder = new File(filePath, "Swaraj/PDFs");
            // The folder is created if it is missing. createNewFile does nothing when the file
            // already exists, and an IOException there is printed while the download still goes
            // ahead.
            folder.mkdirs();
            final File pdfFile = new File(folder, filename);

            try {
                pdfFile.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            // The download itself runs on a separate thread; this task waits for it to finish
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
            // onPostExecute hides the loader and shows the success dialog only after the
            // download thread has ended.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            hideloader();
            // The path is rebuilt from the activity's filename field, so that field must still
            // name the file passed to execute.
            final Uri uri = Uri.fromFile(new File(FileUtils.getFileDirectoryPath(FMCollectionsNewReceiptActivity.this) + "/Swaraj/PDFs/" + filename.trim()));
            // A failed download leaves the file empty.
            if (new File(uri.getPath()).length() > 0) {
                // printEmail selects the "receipt sent" message when the email went out as well.
                // Either success dialog finishes the activity on OK.
                if (printEmail) {
                    showCustomSuccessDialog(FMCollectionsNewReceiptActivity.this, getResources().getString(R.string.text_Alert),
                            getString(R.string.MSG_COLLECTION_RECEIPT_SENT),
                            getResources().getString(R.string.text_Ok), "", "OfflineRcnmNewLead", uri);
                } else {
                    showCustomSuccessDialog(FMCollectionsNewReceiptActivity.this, getResources().getString(R.string.text_Alert),
                            getString(R.string.MSG_PDF_SAVED),
                            getResources().getString(R.string.text_Ok), "", "OfflineRcnmNewLead", uri);
                }
            } else {
                // File.length() is 0 for an empty or missing file, so both cases show the error
                // and leave the screen open.
                showCustomDialog(FMCollectionsNewReceiptActivity.this, getString(R.string.ALERT), "Error Occurred!",
                        getString(R.string.OK), "", "");
            }
        }
    }

    /**
     * Asks the server for the receipt's PDF link. It builds a JSON body with the receipt id and
     * the branch, dealer, company and user ids, and posts it through HttpRequst off the UI thread.
     * onPostExecute then routes on the prefix of the reply's "Type" field.
     */
    class GetPDF extends AsyncTask<Void, Void, Void> {
        String response;
        String receiptNum;

        protected GetPDF(String receiptNum) {
            this.receiptNum = receiptNum;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showloader(getString(R.string.LOADER_MSG_COLLECTION_RECEIPT_PDF));
        }

        @Override
        protected Void doInBackground(Void... params) {
            JSONObject holder = new JSONObject();
            try {
                holder.put("ReceiptId", receiptNum);
                holder.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));
                holder.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                holder.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                holder.put("UserId", (preferences.getIntFromPreference(Preferences.USER_ID, 0)));

                response = holder.toString().replace("\"", "");
                response = holder.toString().replace("\\", "");
                LogUtils.errorLog("Request", response);
                // The URL comes from ServiceURLs for WS_GET_SALES_RECEIPT_PDF. The reply text is
                // kept in the response field for onPostExecute to parse.
                String url = ServiceURLs.getRequestedURL(FMCollectionsNewReceiptActivity.this,
                        ServiceMethods.WS_GET_SALES_RECEIPT_PDF);
                response = HttpRequst.getInsatnce().getJsonRegisterResponse(url, response);
                LogUtils.errorLog("Pdf Response", response);

            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            hideloader();
            try {
                // A null reply, or the text "0", shows "Not Getting Response.".
                if (response != null && !"0".equals(response)) {
                    JSONObject jo = new JSONObject(response);
                    // A Type starting "$200" stores Text as leadsDO.pdfUrl, which both print paths
                    // download later, and opens the print options. A Type starting "$100" or
                    // "$300" shows the text after the first "-": "$100-No data" shows "No data".
                    // Any other Type shows nothing.
                    if (jo.getString("Type").startsWith("$200")) {
                        leadsDO.pdfUrl = jo.getString("Text");
                        if (arrPrintOpts.size() > 0) {
                            showPrintDialog(arrPrintOpts, receiptNum);
                        }
                    } else if (jo.getString("Type").startsWith("$100")) {
                        // If Type has no "-", indexOf returns -1 and substring(0) shows the whole
                        // Type.
                        response = jo.getString("Type");
                        response = response.substring(response.indexOf("-") + 1);
                        showCustomDialog(FMCollectionsNewReceiptActivity.this, getString(R.string.ALERT), response,
                                getString(R.string.OK), "", "");
                    } else if (jo.getString("Type").startsWith("$300")) {
                        response = jo.getString("Type");
                        response = response.substring(response.indexOf("-") + 1);
                        showCustomDialog(FMCollectionsNewReceiptActivity.this, getString(R.string.ALERT), response,
                                getString(R.string.OK), "", "");
                    }
                } else {
                    showCustomDialog(FMCollectionsNewReceiptActivity.this, getString(R.string.ALERT), "Not Getting Response.",
                            getString(R.string.OK), "", "");
                }
            } catch (Exception e) {
                // A reply that is not JSON, or that lacks Type or Text, ends up here and shows
                // "Error Occurred!".
                showCustomDialog(FMCollectionsNewReceiptActivity.this, getString(R.string.ALERT), "Error Occurred!",
                        getString(R.string.OK), "", "");
            }
        }
    }

}
