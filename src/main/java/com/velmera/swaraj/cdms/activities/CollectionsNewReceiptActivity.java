/*
 * Records a collection receipt against a lead's sale order or invoice. A worker thread loads the
 * lead, the lookup lists and the allotted tractor, then fills the header views on the UI thread.
 * The user picks a receipt date and type and fills up to five payment rows, each showing one of
 * five shared detail panels. TextWatchers on the panels' amount fields keep the running total and
 * balance in mTotalAmt and mBalAmt, and reject any amount that would push the balance below zero.
 * Add Payment commits the current row into arrPaymentsDOs and opens the next one, tracked by
 * mMode; Generate confirms, then OnButtonYesClick rebuilds every filled row and calls
 * CommonBL.saveReceipt. The save reply reaches dataRetreived, which stores the new balance and
 * offers a PDF that GetPDF, showPrintDialog and DownloadFile fetch, email or save before the
 * screen closes.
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
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.utils.DateTimeFormatter;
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
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import com.velmera.swaraj.cdms.webaccess.Response;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView.OnItemClickListener;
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
 * The activity is its own click handler, data listener and yes/no listener. It hands itself to
 * CommonBL and to the confirmation dialog, so taps, network replies and confirmation answers all
 * come back to onClick, dataRetreived and OnButtonYesClick on this one object. That is why these
 * share state through fields rather than through parameters.
 */
@SuppressWarnings("Convert2Diamond")
public class CollectionsNewReceiptActivity extends BaseActivity implements
		View.OnClickListener, DataListener, OnButtonYesClickListner,
		OnButtonNoClickListner {

	/**
	 * Created in initializeControls with this activity passed in twice. saveReceipt and
	 * SendSaleReceiptEmail are issued through it, and dataRetreived handles the WS_SAVE_RECEIPT
	 * and WS_SEND_SALES_RECEIPT_EMAIL replies by response.method.
	 */
	private CommonBL commonBL;

	private RelativeLayout rlCall, llCollectionNewReceipts;
	/**
	 * llModeofPayment1 to llModeofPayment5 are the tappable mode selectors, revealed one after
	 * another as rows are committed. llModeView1 to llModeView5 are the containers that receive
	 * whichever detail panel the row's mode needs. llCashDetails, llChequeDetails, llDDDetails,
	 * llCCDetails and llNRDetails are those panels; each is inflated once and moved into a row
	 * when its mode is chosen.
	 */
	private LinearLayout llSalesTermDate, llReceiptDate, llLeadType, llModeofPayment1,
			llModeofPayment2, llModeofPayment3, llModeofPayment4, llModeofPayment5, llChequeDate,
            llCCDate, llNpccDate, llCashDetails, llChequeDetails, llDDDetails, llCCDetails,
            llDDDate, llNRDate, llNRDetails, llModeView1, llModeView2,llModeView3,llModeView4,llModeView5,
            llReceipttype,  llColor, llTractorModel,llBankName,llDDBankName,llCCBankName,
            llNRBankName;
	/**
	 * The mode selectors tvModeofPayment1 and tvModeofPayment2 to tvModeofPayment5 (declared
	 * further down) hold the chosen mode name as text. That text is what decides which panel is
	 * read and which validator runs, so changing the names shown in the list changes the
	 * branching. etReceiptNumber is a TextView despite its prefix.
	 */
	private TextView tvName, tvColor, tvSalesTermNum, tvVehicleNumber,tvBankName,tvDDBankName,tvCCBankName,
			tvChasisNumber, tvTractorModel, tvLeadLocation, tvSalesTermDate,tvNRBankName,
			tvReceiptType, tvSalesmanName, tvAddPyament, tvModeofPayment1, tvReceiptDate,
			tvNRDate, tvDDText, tvNRText, tvChequeDate, tvDDDate, etReceiptNumber;
	/**
	 * Each mode has exactly one set of input fields, shared by whichever row currently shows that
	 * mode. The five amount fields carry the TextWatchers that drive the total and balance.
	 * Remarks fields are never required by the validators.
	 */
	private EditText etCashAmountReceived, etCashRemarks, etChequeAmountReceived,
			etDDAmountReceived, etCCAmountReceived, etNRAmountReceived, etRemarks, etCCBankLocation,
           etCCNumber, etChequeNumber, etChequeRemarks, etDDNumber,etDDBankLocation,
			etDDRemarks, etCCRemarks, etNRNumber,   etNRBankLocation,etNRRemarks, etBankLocation;
	/**
	 * tvTotalAmount shows the sum of the five mode amounts with a "Rs " prefix and two decimals.
	 * tvBalanceAmount shows the remaining balance with two decimals. tvGenerate starts the save
	 * through a confirmation dialog.
	 */
	private TextView tvModeofPayment2, tvModeofPayment3, tvModeofPayment4, tvModeofPayment5,
            tvTotalAmount, tvBalanceAmount, tvInvoiceAmount,
            tvGenerate,  tvNpccNumber,tvCCDate, tvNpccDate;

    private TextView tvCCText;
	/**
	 * mYear, mMonth and mDay are scratch values shared by the receipt-date picker and setDate.
	 * Each picker reloads them from its own calendar before opening, so neither depends on what
	 * the other left behind. mFrom comes from the intent extra "from": 1 selects the sale order
	 * figures and 2 the invoice figures.
	 */
	private int mYear,mFrom, mMonth, mDay;
	private ImageView ivModelImage;
	/**
	 * Read from the intent extra "object" on the worker thread in initialize. Its balanceAmount
	 * string is the base that every amount watcher subtracts from. Its pdfUrl is overwritten by
	 * GetPDF before any download starts.
	 */
	private LeadsDO leadsDO;
	private TractorDo tractorDo;
	/**
	 * Used only for isGreaterOrEqual when bounding the receipt-date picker.
	 */
	private DateTimeFormatter formatter;

	/**
	 * A single alert dialog built once in initializeControls and reused by showCollectionsDialog.
	 * All payment validators report into this same window.
	 */
	private Dialog dialog;
	/**
	 * mReceiptTypeId receives the chosen receipt type's Id as text in showReceiptsDialog.
	 * mReceiptDate is set only when a picked date passes getBelowExpDate, and then holds
	 * dd-MM-yyyy text. Both are passed to saveReceipt unchanged.
	 */
	private String mReceiptTypeId = "", mReceiptDate = "";
	/**
	 * mPaymentMethodId1 and mPaymentMethodId2 hold the list Id of the mode chosen for rows 1 and
	 * 2; rows 3 to 5 use the fields declared further down, and all start at 0. mMode counts
	 * committed rows: 0 means row 1 is being edited, and 5 means all five rows are committed.
	 */
	private int mPaymentMethodId1 = 0, mPaymentMethodId2 = 0, mMode = 0;
	/**
	 * cahAmt, chequeAmt, ddAmt, ccAmt and nrAmt mirror the five amount fields. mTotalAmt is their
	 * sum, and mBalAmt is the lead's balanceAmount minus that sum. Example: with a balance of
	 * 10000, cash 4000 and cheque 2500 give a total of 6500 and a balance of 3500.
	 */
	private double mBalAmt = 0.0,cahAmt=0.0,chequeAmt=0.0,ddAmt=0.0,ccAmt=0.0,nrAmt=0.0,mTotalAmt = 0.0;
	/**
	 * Holds one PaymentsDO per row, kept at the row's index, so row 1 sits at index 0. Add Payment
	 * and OnButtonYesClick both replace the entry at that index instead of appending, so
	 * committing the same row again does not grow the list.
	 */
	private ArrayList<PaymentsDO> arrPaymentsDOs = new ArrayList<PaymentsDO>();
	/**
	 * salesTermCalender holds the sale order date and is the lower bound for both date pickers.
	 * receiptCalendar remembers the last receipt date picked. paymentModeCalendar is shared by all
	 * four payment-date panels and is reset to now whenever a payment mode is chosen.
	 */
	private Calendar salesTermCalender, receiptCalendar, paymentModeCalendar;

	/**
	 * All three lists are filled on the worker thread in initialize and stay null until it
	 * finishes. That is why the receipt-type and payment-method dialogs return early on null.
	 */
	private ArrayList<DistrictsDO> arrReceiptTypes, arrPaymentMethods, arrBanksDos;
	/**
	 * Holds the reference type fetched with code "SO" when mFrom is 1, or with code "SI" when
	 * mFrom is 2. Its Id becomes the first argument to saveReceipt. Any other value of mFrom
	 * leaves it null.
	 */
	DistrictsDO salesReferenceTypesDO;
	/**
	 * Method Ids for rows 3, 4 and 5, filled from the same list and in the same way as the ids for
	 * rows 1 and 2.
	 */
	private int mPaymentMethodId3 = 0, mPaymentMethodId4 = 0, mPaymentMethodId5 = 0;
	/**
	 * Stores mode names by row index, in step with the rows. showPaymentMethodsDialog refuses any
	 * name already in this list, so each mode, and with it each shared detail panel, serves at
	 * most one row.
	 */
	private ArrayList<String> arrPaymentModesUsed = new ArrayList<String>();
	/**
	 * Built by loadPrintOptions with "Send Email" at index 0 and "Save PDF" at index 1.
	 * showPrintDialog relies on that order when it reads the two isSelect flags.
	 */
	public ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<DistrictsDO>();

	private static final int MEGABYTE = 1024 * 1024;
	/**
	 * Both are set just before DownloadFile starts. onPostExecute reads the filename field again
	 * to find the saved file, so the field must still hold the name that was passed to the task.
	 */
	private String download_file_url = "", filename;
	/**
	 * Set to true only when both print options are chosen. It makes a successful email reply go on
	 * to download the PDF, and it selects the message shown after the download.
	 */
	private boolean printEmail = false;


    /**
     * Hides the standard header and floating menu and locks the drawer. It then wires inputs and
     * listeners and starts loading data. initializeControls must run before any watcher or
     * listener is added, because it assigns every view field they use.
     */
    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_addnewreceipt));
        llFloatingMenu.setVisibility(View.GONE);
        setDrawerEnabled(false);

        // Builds arrPrintOpts once per screen. Later print dialogs reuse these same objects, so
        // the isSelect flags set in one opening are still set in the next.
        loadPrintOptions();

        initializeControls();

        formatter = DateTimeFormatter.getInstance(this);
        // Both calendars start at the current moment, so the receipt and payment date pickers
        // first open on today.
        receiptCalendar = Calendar.getInstance();
        paymentModeCalendar = Calendar.getInstance();

        // Updates the total and balance on every change to the cash amount. When an amount is
        // rejected or cleared, setText("") re-enters this same watcher with empty text, and the
        // empty branch then removes this field's share from the sums.
        etCashAmountReceived.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // String.matches tests the whole text, so only a lone "0" is cleared. A value such
                // as "05" passes through to the sum.
                if (etCashAmountReceived.getText().toString().matches("^0")) {
                    etCashAmountReceived.setText("");
                } else {

                    if (charSequence.length() > 0) {
                        // Only the cash share is read from this event. The other four shares keep
                        // the values their own watchers last stored, so the sum always covers all
                        // five modes.
                        cahAmt = StringUtils.getDouble(charSequence.toString().trim());
                        tvTotalAmount.setText("Rs " + String.format("%.2f", (cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt)));
                        mTotalAmt = cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt;
                        // Example: with a balance of 10000 and cheque 3000 already entered, typing
                        // cash 8000 gives a total of 11000 and a balance of -1000. The else branch
                        // below then rejects the cash amount.
                        mBalAmt = StringUtils.getDouble(leadsDO.balanceAmount) - mTotalAmt;

                        if (mBalAmt >= 0) {
                            tvBalanceAmount.setText(String.format("%.2f", mBalAmt));
                        } else {
                            // cahAmt is zeroed before the field is cleared. The setText("") call
                            // re-enters this watcher with empty text, whose branch recomputes the
                            // sums without the rejected amount. In the example above that gives a
                            // total of 3000 and a balance of 7000.
                            cahAmt = 0;
                            etCashAmountReceived.setText("");
                            showCustomDialog(CollectionsNewReceiptActivity.this, getResources().getString(R.string.text_Alert), "Amount received should not exceed balance amount.", getResources().getString(R.string.text_Ok), "", "");
                        }

                    } else {
                        // In this branch the shown total omits cahAmt, which is now 0, so the text
                        // matches mTotalAmt. mBalAmt is recomputed so that Add Payment sees the
                        // freed balance.
                        cahAmt = 0;
                        mTotalAmt = cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt;
                        tvTotalAmount.setText("Rs " + String.format("%.2f", (chequeAmt + ddAmt + ccAmt + nrAmt)));
                        mBalAmt = StringUtils.getDouble(leadsDO.balanceAmount) - mTotalAmt;
                        tvBalanceAmount.setText(String.format("%.2f", mBalAmt));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // Applies the same rules as the cash watcher to the cheque panel's amount field, keeping
        // chequeAmt in step with it. This field sits inside llChequeDetails, so it is only
        // reachable while some row shows the Cheque panel.
        etChequeAmountReceived.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only the exact text "0" is cleared. Clearing it re-enters this watcher with
                // empty text.
                if (etChequeAmountReceived.getText().toString().matches("^0")) {
                    etChequeAmountReceived.setText("");
                } else {

                    if (charSequence.length() > 0) {
                        // The other four shares come from their last stored values. Example: cash
                        // 4000 plus cheque 2500 against a balance of 10000 leaves 3500.
                        chequeAmt = StringUtils.getDouble(charSequence.toString().trim());
                        tvTotalAmount.setText("Rs " + String.format("%.2f", (cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt)));
                        mTotalAmt = cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt;
                        mBalAmt = StringUtils.getDouble(leadsDO.balanceAmount) - mTotalAmt;

                        if (mBalAmt >= 0) {
                            tvBalanceAmount.setText(String.format("%.2f", mBalAmt));
                        } else {
                            // chequeAmt is zeroed before the clear. The clear re-enters the
                            // watcher, whose empty branch restores the total and balance to the
                            // cheque-free figures.
                            chequeAmt = 0;
                            etChequeAmountReceived.setText("");
                            showCustomDialog(CollectionsNewReceiptActivity.this, getResources().getString(R.string.text_Alert), "Amount received should not exceed balance amount.", getResources().getString(R.string.text_Ok), "", "");
                        }

                    } else {
                        // The shown total here leaves out chequeAmt, which is now 0, so the text
                        // and mTotalAmt agree.
                        chequeAmt = 0;
                        mTotalAmt = cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt;
                        tvTotalAmount.setText("Rs " + String.format("%.2f", (cahAmt + ddAmt + ccAmt + nrAmt)));
                        mBalAmt = StringUtils.getDouble(leadsDO.balanceAmount) - mTotalAmt;
                        tvBalanceAmount.setText(String.format("%.2f", mBalAmt));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // This watcher is on the amount field of the DD panel, which is the second inflation of
        // the cheque layout. It follows the same rules as the cash watcher and keeps ddAmt in step
        // with the field.
        etDDAmountReceived.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A lone "0" is wiped, and the wipe re-enters the watcher with empty text.
                if (etDDAmountReceived.getText().toString().matches("^0")) {
                    etDDAmountReceived.setText("");
                } else {

                    if (charSequence.length() > 0) {
                        // As in every watcher, the balance is recomputed from
                        // leadsDO.balanceAmount on each change rather than adjusted by the
                        // difference. A cleared field therefore restores the balance exactly.
                        ddAmt = StringUtils.getDouble(charSequence.toString().trim());
                        tvTotalAmount.setText("Rs " + String.format("%.2f", (cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt)));
                        mTotalAmt = cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt;
                        mBalAmt = StringUtils.getDouble(leadsDO.balanceAmount) - mTotalAmt;

                        if (mBalAmt >= 0) {
                            tvBalanceAmount.setText(String.format("%.2f", mBalAmt));
                        } else {
                            // ddAmt is reset first, so the re-entrant empty-text call computes
                            // sums without the rejected DD amount.
                            ddAmt = 0;
                            etDDAmountReceived.setText("");
                            showCustomDialog(CollectionsNewReceiptActivity.this, getResources().getString(R.string.text_Alert), "Amount received should not exceed balance amount.", getResources().getString(R.string.text_Ok), "", "");

                        }
                    } else {
                        // With the field empty, ddAmt counts as zero and is left out of the shown
                        // total.
                        ddAmt = 0;
                        mTotalAmt = cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt;
                        tvTotalAmount.setText("Rs " + String.format("%.2f", (cahAmt + chequeAmt + ccAmt + nrAmt)));
                        mBalAmt = StringUtils.getDouble(leadsDO.balanceAmount) - mTotalAmt;
                        tvBalanceAmount.setText(String.format("%.2f", mBalAmt));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // This watcher is on the amount field of the credit card panel, a further inflation of the
        // cheque layout. It applies the same rules as the cash watcher to ccAmt.
        etCCAmountReceived.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only the exact text "0" is cleared; the clear re-enters this watcher.
                if (etCCAmountReceived.getText().toString().matches("^0")) {
                    etCCAmountReceived.setText("");
                } else {

                    if (charSequence.length() > 0) {
                        // Recomputes the total from all five shares and the balance from the
                        // lead's stored balance.
                        ccAmt = StringUtils.getDouble(charSequence.toString().trim());
                        tvTotalAmount.setText("Rs " + String.format("%.2f", (cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt)));
                        mTotalAmt = cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt;
                        mBalAmt = StringUtils.getDouble(leadsDO.balanceAmount) - mTotalAmt;

                        if (mBalAmt >= 0) {
                            tvBalanceAmount.setText(String.format("%.2f", mBalAmt));
                        } else {
                            // ccAmt is zeroed before the clear, so the re-entrant call leaves it
                            // out of the sums.
                            ccAmt = 0;
                            etCCAmountReceived.setText("");
                            showCustomDialog(CollectionsNewReceiptActivity.this, getResources().getString(R.string.text_Alert), "Amount received should not exceed balance amount.", getResources().getString(R.string.text_Ok), "", "");

                        }
                    } else {
                        // An empty field counts as zero and is dropped from the shown total.
                        ccAmt = 0;
                        mTotalAmt = cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt;
                        tvTotalAmount.setText("Rs " + String.format("%.2f", (cahAmt + chequeAmt + ddAmt + nrAmt)));
                        mBalAmt = StringUtils.getDouble(leadsDO.balanceAmount) - mTotalAmt;
                        tvBalanceAmount.setText(String.format("%.2f", mBalAmt));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // This watcher is on the amount field of the NR panel, the one labelled NEFT\RTGS Number
        // in initializeControls. It applies the same rules as the cash watcher to nrAmt.
        etNRAmountReceived.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only the exact text "0" is cleared; the clear re-enters this watcher.
                if (etNRAmountReceived.getText().toString().matches("^0")) {
                    etNRAmountReceived.setText("");
                } else {

                    if (charSequence.length() > 0) {
                        // Recomputes the sums from all five shares. Example: cash 2000 plus nr
                        // 5000 against a balance of 6000 gives -1000 and is rejected below.
                        nrAmt = StringUtils.getDouble(charSequence.toString().trim());
                        tvTotalAmount.setText("Rs " + String.format("%.2f", (cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt)));
                        mTotalAmt = cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt;
                        mBalAmt = StringUtils.getDouble(leadsDO.balanceAmount) - mTotalAmt;

                        if (mBalAmt >= 0) {
                            tvBalanceAmount.setText(String.format("%.2f", mBalAmt));
                        } else {
                            // nrAmt is zeroed before the clear, so the follow-up empty-text call
                            // recomputes the sums without it.
                            nrAmt = 0;
                            etNRAmountReceived.setText("");
                            showCustomDialog(CollectionsNewReceiptActivity.this, getResources().getString(R.string.text_Alert), "Amount received should not exceed balance amount.", getResources().getString(R.string.text_Ok), "", "");

                        }
                    } else {
                        // An empty field counts as zero and is dropped from the shown total.
                        nrAmt = 0;
                        mTotalAmt = cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt;
                        tvTotalAmount.setText("Rs " + String.format("%.2f", (cahAmt + chequeAmt + ddAmt + ccAmt )));
                        mBalAmt = StringUtils.getDouble(leadsDO.balanceAmount) - mTotalAmt;
                        tvBalanceAmount.setText(String.format("%.2f", mBalAmt));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Reads the intent extras and the local data off the main thread. All view updates are
        // then posted back with runOnUiThread, because views may only be changed on the UI thread.
        // If anything throws, for example because of missing extras, the exception is printed and
        // the views stay as inflated.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The lead arrives serialized under "object", and the mode flag under "from".
                    leadsDO = (LeadsDO) getIntent().getExtras().get("object");
                    mFrom = getIntent().getExtras().getInt("from");

                    // Each lookup creates its own SalesmanDA or SalesManagerDA. The lists land in
                    // fields that the selection dialogs read later.
                    arrReceiptTypes = new SalesmanDA().getAllReceiptTypes();
                    arrPaymentMethods = new SalesmanDA().getAllModesofSales();
                    tractorDo = new SalesManagerDA().getTractorAllotedDetails(leadsDO.propId);
                    arrBanksDos = new SalesmanDA().getAllBankNames();
                    // Picks the reference type by code according to mFrom; its Id is later sent
                    // with the receipt.
                    if (mFrom == 1) {
                        salesReferenceTypesDO = new SalesManagerDA().getSalesReferenceTypes("SO");
                    } else if (mFrom == 2) {
                        salesReferenceTypesDO = new SalesManagerDA().getSalesReferenceTypes("SI");
                    }
                    // Everything below runs on the UI thread, after all the lookups above have
                    // finished.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (leadsDO != null) {
                                // The last argument works out to 24 × 60 × 60 × 1000 = 86,400,000
                                // ms, which is 24 hours. pre_loader is the placeholder shown while
                                // the image loads.
                                UrlImageViewHelper.setUrlDrawable(ivModelImage, leadsDO.modelImage, R.mipmap.pre_loader, 24 * 60 * 60 * 1000L);
                                tvSalesmanName.setText(leadsDO.customerName.toString().trim());
                                tvLeadLocation.setText(leadsDO.village + ", " + leadsDO.city);
                                tvName.setText(leadsDO.salesMan);
                                tvVehicleNumber.setText(leadsDO.modelName);
                                tvNpccNumber.setText(leadsDO.propCode);
                                tvNpccDate.setText(leadsDO.leadGendate);
                                // Concatenating with "" turns the id into text, whatever its type.
                                tvSalesTermNum.setText(leadsDO.saleOrderId + "");
                                salesTermCalender = Calendar.getInstance();
                                // The formatted date is split on "-" and read as day, month, year.
                                // Calendar months count from 0, so a month part of 03 is stored as
                                // 2. The resulting calendar is the earliest date that both pickers
                                // allow.
                                String[] arrSaleTermDate = CalendarUtils.dateFormat(leadsDO.saleOrderDate).split("-");
                                salesTermCalender.set(Calendar.YEAR, StringUtils.getInt(arrSaleTermDate[2]));
                                salesTermCalender.set(Calendar.MONTH, StringUtils.getInt(arrSaleTermDate[1]) - 1);
                                salesTermCalender.set(Calendar.DAY_OF_MONTH, StringUtils.getInt(arrSaleTermDate[0]));
                                // A value containing a space carries a time part, so it is
                                // reformatted before display. A value without a space is shown as
                                // it is.
                                if (leadsDO.saleOrderDate.contains(" ")) {
                                    tvSalesTermDate.setText(CalendarUtils.dateFormat(leadsDO.saleOrderDate));
                                } else {
                                    tvSalesTermDate.setText(leadsDO.saleOrderDate);
                                }
                                // A balance that is not positive shows "0" and leaves mBalAmt at
                                // 0.0, so Add Payment will refuse to open any row.
                                if (StringUtils.getDouble(leadsDO.balanceAmount) > 0) {
                                    tvBalanceAmount.setText(String.format("%.2f", StringUtils.getDouble(leadsDO.balanceAmount)));
                                    mBalAmt = StringUtils.getDouble(leadsDO.balanceAmount);
                                } else {
                                    tvBalanceAmount.setText("0");
                                }
                                // Only the shown balance is capped, at the sale order amount when
                                // mFrom is 1 or the invoice amount when mFrom is 2. mBalAmt keeps
                                // the value set above.
                                if (mFrom == 1) {
                                    tvInvoiceAmount.setText(String.format("%.2f", StringUtils.getDouble(leadsDO.saleOrderAmount)));
                                    if(StringUtils.getDouble(leadsDO.balanceAmount)> StringUtils.getDouble(leadsDO.saleOrderAmount)){
                                        tvBalanceAmount.setText(String.format("%.2f", StringUtils.getDouble(leadsDO.saleOrderAmount)));
                                    }
                                } else if (mFrom == 2) {
                                    // The invoice amount is shown in the invoice mode, with the
                                    // same cap on the shown balance.
                                    tvInvoiceAmount.setText(String.format("%.2f", StringUtils.getDouble(leadsDO.invoiceAmount)));
                                    if(StringUtils.getDouble(leadsDO.balanceAmount)> StringUtils.getDouble(leadsDO.invoiceAmount)){
                                        tvBalanceAmount.setText(String.format("%.2f", StringUtils.getDouble(leadsDO.invoiceAmount)));
                                    }
                                }
                                // Lead levels H+, H, W and C set red, pink, yellow and blue
                                // backgrounds, matched without regard to case. Any other level
                                // leaves the background unchanged.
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

                            // The tractor fields stay empty when no allotment was found.
                            if (tractorDo != null) {
                                tvTractorModel.setText(tractorDo.ModelNo);
                                tvColor.setText(tractorDo.TractorColor);
                                tvChasisNumber.setText(tractorDo.ChasisNo);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();


        // These rows are routed to onClick, which dispatches on the view id.
        llNpccDate.setOnClickListener(this);
        llSalesTermDate.setOnClickListener(this);
        llReceiptDate.setOnClickListener(this);
        llReceipttype.setOnClickListener(this);
        llTractorModel.setOnClickListener(this);
        llColor.setOnClickListener(this);

        // All five mode selectors share onClick. Each case passes its own row number on to
        // showPaymentMethodsDialog.
        llModeofPayment1.setOnClickListener(this);
        llModeofPayment2.setOnClickListener(this);
        llModeofPayment3.setOnClickListener(this);
        llModeofPayment4.setOnClickListener(this);
        llModeofPayment5.setOnClickListener(this);

        // Call, Add Payment and Generate also go through onClick.
        rlCall.setOnClickListener(this);
        tvAddPyament.setOnClickListener(this);
        tvGenerate.setOnClickListener(this);

        // Each date field hides the keyboard and opens setDate with its own text view, so the
        // picked date is written only into that panel.
        tvChequeDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utilities.getInstance(CollectionsNewReceiptActivity.this).showHideKeyboard(CollectionsNewReceiptActivity.this, false);
                setDate(tvChequeDate);
            }
        });
        tvDDDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utilities.getInstance(CollectionsNewReceiptActivity.this).showHideKeyboard(CollectionsNewReceiptActivity.this, false);
                setDate(tvDDDate);
            }
        });
        tvCCDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utilities.getInstance(CollectionsNewReceiptActivity.this).showHideKeyboard(CollectionsNewReceiptActivity.this, false);
                setDate(tvCCDate);
            }
        });
        tvNRDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utilities.getInstance(CollectionsNewReceiptActivity.this).showHideKeyboard(CollectionsNewReceiptActivity.this, false);
                setDate(tvNRDate);
            }
        });

        // The bank-name text and its enclosing row, registered further down, open the same dialog.
        // Each passes its own panel's text view, so the choice lands in that panel.
        tvBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utilities.getInstance(CollectionsNewReceiptActivity.this).showHideKeyboard(CollectionsNewReceiptActivity.this, false);
                showBankNamesDialog(arrBanksDos,tvBankName);
            }
        });
        tvCCBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utilities.getInstance(CollectionsNewReceiptActivity.this).showHideKeyboard(CollectionsNewReceiptActivity.this, false);
                showBankNamesDialog(arrBanksDos,tvCCBankName);
            }
        });
        tvNRBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utilities.getInstance(CollectionsNewReceiptActivity.this).showHideKeyboard(CollectionsNewReceiptActivity.this, false);
                showBankNamesDialog(arrBanksDos,tvNRBankName);
            }
        });
        tvDDBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utilities.getInstance(CollectionsNewReceiptActivity.this).showHideKeyboard(CollectionsNewReceiptActivity.this, false);
                showBankNamesDialog(arrBanksDos,tvDDBankName);
            }
        });


        // The row listeners duplicate the text-view listeners above, so a tap anywhere on the bank
        // row opens the picker.
        llBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utilities.getInstance(CollectionsNewReceiptActivity.this).showHideKeyboard(CollectionsNewReceiptActivity.this, false);
                showBankNamesDialog(arrBanksDos,tvBankName);
            }
        });
        llCCBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utilities.getInstance(CollectionsNewReceiptActivity.this).showHideKeyboard(CollectionsNewReceiptActivity.this, false);
                showBankNamesDialog(arrBanksDos,tvCCBankName);
            }
        });
        llNRBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utilities.getInstance(CollectionsNewReceiptActivity.this).showHideKeyboard(CollectionsNewReceiptActivity.this, false);
                showBankNamesDialog(arrBanksDos,tvNRBankName);
            }
        });
        llDDBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utilities.getInstance(CollectionsNewReceiptActivity.this).showHideKeyboard(CollectionsNewReceiptActivity.this, false);
                showBankNamesDialog(arrBanksDos,tvDDBankName);
            }
        });

        // The inflated form is added to the base layout's middle area last, after all of its views
        // are wired.
        llBaseMiddle.addView(llCollectionNewReceipts, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Dispatches taps by view id: generate, call, receipt type, the five mode selectors, Add
     * Payment and receipt date.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
           case R.id.tvGenerate:
               // Network is checked before validate, so an offline user sees only the no-internet
               // dialog. The tag "GenerateReceipt" is what OnButtonYesClick matches when the user
               // confirms.
               if(NetworkUtility.isNetworkConnectionAvailable(this)) {
               if (validate()) {
                   showCustomOverrideDialog(this, getString(R.string.ALERT), "Are you sure you want to generate a receipt", "Yes", "No", "GenerateReceipt", this, this);
               }
               }else{
                   showNoInternetDialog();
               }
               break;
            case R.id.rlCall:
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself. An empty or missing number shows an alert instead.
                if (leadsDO != null && leadsDO.mobileNumber != null && !leadsDO.mobileNumber.equalsIgnoreCase("")) {
                    try {
                        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + leadsDO.mobileNumber));
                        startActivity(callIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showCustomDialog(this, getString(R.string.ALERT), "Phone number not listed.", getString(R.string.OK), "", "");
                }
                break;
            // Opens the receipt-type list. Nothing happens while the list is still null.
            case R.id.llReceipttype:
                showReceiptsDialog(arrReceiptTypes);
                break;
            // Each selector passes its own text view, container and row number, so the chosen
            // mode's Id lands in the matching mPaymentMethodId field.
            case R.id.llModeofPayment1:
                //show payment methods dialog
                showPaymentMethodsDialog(arrPaymentMethods, tvModeofPayment1, llModeView1, 1);
                break;
            case R.id.llModeofPayment2:
                //show payment methods dialog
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
            // Commits the row being edited. Payment rows can only be added while some balance
            // remains.
            case R.id.tvAddPyament:
                //add payment mode
                if (mBalAmt > 0) {
                    // mMode picks the row to commit: case 0 commits row 1 into index 0, case 1
                    // commits row 2 into index 1, and so on up to case 4. Case 5 is reached only
                    // after all five rows are committed.
                    switch (mMode) {//to track payment method type
                        case 0:
                            // TextView.length() is the length of its text. An empty selector means
                            // no mode has been chosen for this row yet.
                            if (tvModeofPayment1.length() > 0) {
                                PaymentsDO pdo = new PaymentsDO();
                                // The mode name decides which panel is read. Names are tested as
                                // Cash, Cheque, then any name containing "DD", then CreditCard,
                                // then NEFT\RTGS. A name that matches none of these builds nothing
                                // and leaves mMode unchanged.
                                if (tvModeofPayment1.getText().toString().equalsIgnoreCase("Cash")) {
                                    if (cashValidate()) {
                                        pdo.PaymentTypeId = mPaymentMethodId1;
                                        pdo.Amount = etCashAmountReceived.getText().toString().trim();
                                        pdo.Remarks = etCashRemarks.getText().toString().trim();
                                        // If the list already holds an entry at index 0, it is
                                        // replaced. Otherwise add(0, ...) on an empty list simply
                                        // appends.
                                        if(arrPaymentsDOs.size()>0) {
                                            arrPaymentsDOs.remove(0);
                                            arrPaymentsDOs.add(0, pdo);
                                        }else{
                                            arrPaymentsDOs.add(0, pdo);
                                        }
                                        // Disabling the row and its text stops further mode
                                        // changes for a committed row. mMode++ then moves editing
                                        // to row 2, which is made visible.
                                        llModeofPayment1.setClickable(false);
                                        tvModeofPayment1.setClickable(false);
                                        llModeofPayment1.setEnabled(false);
                                        tvModeofPayment1.setEnabled(false);
                                        mMode++;
                                        llModeofPayment2.setVisibility(View.VISIBLE);

                                    }else{
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                } else if (tvModeofPayment1.getText().toString().equalsIgnoreCase("Cheque")) {
                                    // A cheque row copies number, date, bank name, bank location,
                                    // amount and remarks from the cheque panel.
                                    if (chequeValidate()) {

                                        pdo.PaymentTypeId = mPaymentMethodId1;
                                        pdo.PaymentNo = etChequeNumber.getText().toString().trim();
                                        pdo.PaymentDate = tvChequeDate.getText().toString().trim();
                                        pdo.BankName = tvBankName.getText().toString().trim();
                                        pdo.BankLocation = etBankLocation.getText().toString().trim();
                                        pdo.Amount = etChequeAmountReceived.getText().toString().trim();
                                        pdo.Remarks = etChequeRemarks.getText().toString().trim();
                                        if(arrPaymentsDOs.size()>0) {
                                            arrPaymentsDOs.remove(0);
                                            arrPaymentsDOs.add(0, pdo);
                                        }else{
                                            arrPaymentsDOs.add(0, pdo);
                                        }
                                        llModeofPayment1.setClickable(false);
                                        tvModeofPayment1.setClickable(false);
                                        llModeofPayment1.setEnabled(false);
                                        tvModeofPayment1.setEnabled(false);
                                        mMode++;
                                        llModeofPayment2.setVisibility(View.VISIBLE);
                                    }else{
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                } else if (tvModeofPayment1.getText().toString().contains("DD")) {
                                    // A DD row reads the DD panel's copies of the cheque layout
                                    // fields.
                                    if (ddValidate()) {


                                        pdo.PaymentTypeId = mPaymentMethodId1;
                                        pdo.PaymentNo = etDDNumber.getText().toString().trim();
                                        pdo.PaymentDate = tvDDDate.getText().toString().trim();
                                        pdo.BankName = tvDDBankName.getText().toString().trim();
                                        pdo.BankLocation = etDDBankLocation.getText().toString().trim();
                                        pdo.Amount = etDDAmountReceived.getText().toString().trim();
                                        pdo.Remarks = etDDRemarks.getText().toString().trim();
                                        if(arrPaymentsDOs.size()>0) {
                                            arrPaymentsDOs.remove(0);
                                            arrPaymentsDOs.add(0, pdo);
                                        }else{
                                            arrPaymentsDOs.add(0, pdo);
                                        }
                                        llModeofPayment1.setClickable(false);
                                        tvModeofPayment1.setClickable(false);
                                        llModeofPayment1.setEnabled(false);
                                        tvModeofPayment1.setEnabled(false);
                                        mMode++;

                                        llModeofPayment2.setVisibility(View.VISIBLE);

                                    }else{
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                } else if (tvModeofPayment1.getText().toString().equalsIgnoreCase("CreditCard")) {
                                    // Credit card rows read number, date, bank and amount from the
                                    // llCCDetails panel.
                                    if (creditCardValidate()) {


                                        pdo.PaymentTypeId = mPaymentMethodId1;
                                        pdo.PaymentNo = etCCNumber.getText().toString().trim();
                                        pdo.PaymentDate = tvCCDate.getText().toString().trim();
                                        pdo.BankName = tvCCBankName.getText().toString().trim();
                                        pdo.BankLocation = etCCBankLocation.getText().toString().trim();
                                        pdo.Amount = etCCAmountReceived.getText().toString().trim();
                                        pdo.Remarks = etCCRemarks.getText().toString().trim();

                                        if(arrPaymentsDOs.size()>0) {
                                            arrPaymentsDOs.remove(0);
                                            arrPaymentsDOs.add(0, pdo);
                                        }else{
                                            arrPaymentsDOs.add(0, pdo);
                                        }
                                        llModeofPayment1.setClickable(false);
                                        tvModeofPayment1.setClickable(false);
                                        llModeofPayment1.setEnabled(false);
                                        tvModeofPayment1.setEnabled(false);
                                        mMode++;
                                        llModeofPayment2.setVisibility(View.VISIBLE);

                                    }else{
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                } else if (tvModeofPayment1.getText().toString().equalsIgnoreCase("NEFT\\RTGS")) {
                                    // This branch is reached only when the name equals NEFT\RTGS,
                                    // ignoring case; the Java literal holds a single backslash.
                                    // Rows 2 to 5 instead send every remaining name to
                                    // neftValidate without comparing it.
                                    if (neftValidate()) {

                                        pdo.PaymentTypeId = mPaymentMethodId1;
                                        pdo.PaymentNo = etNRNumber.getText().toString().trim();
                                        pdo.PaymentDate = tvNRDate.getText().toString().trim();
                                        pdo.BankName = tvNRBankName.getText().toString().trim();
                                        pdo.BankLocation = etNRBankLocation.getText().toString().trim();
                                        pdo.Amount = etNRAmountReceived.getText().toString().trim();
                                        pdo.Remarks = etNRRemarks.getText().toString().trim();

                                        if(arrPaymentsDOs.size()>0) {
                                            arrPaymentsDOs.remove(0);
                                            arrPaymentsDOs.add(0, pdo);
                                        }else{
                                            arrPaymentsDOs.add(0, pdo);
                                        }
                                        llModeofPayment1.setClickable(false);
                                        tvModeofPayment1.setClickable(false);
                                        llModeofPayment1.setEnabled(false);
                                        tvModeofPayment1.setEnabled(false);
                                        mMode++;
                                        llModeofPayment2.setVisibility(View.VISIBLE);

                                    }else{
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                }
                            } else {
                                // Shown when Add Payment is tapped before a mode has been picked
                                // for row 1.
                                showCustomDialog(this, getString(R.string.ALERT), "Please select Payment method", getString(R.string.OK), "", "");
                            }
                            break;
                        // Commits row 2 into index 1, following the same steps as case 0.
                        case 1:
                            if (tvModeofPayment2.length() > 0) {
                                // A fresh PaymentsDO per commit, so an earlier commit of this row
                                // is never changed in place.
                                PaymentsDO pdo = new PaymentsDO();
                                if (tvModeofPayment2.getText().toString().equalsIgnoreCase("Cash")) {
                                    if (cashValidate()) {

                                        pdo.PaymentTypeId = mPaymentMethodId2;
                                        pdo.Amount = etCashAmountReceived.getText().toString().trim();
                                        pdo.Remarks = etCashRemarks.getText().toString().trim();
                                        // size()>1 means index 1 already holds an earlier commit
                                        // of this row. Otherwise add(1, ...) appends, which needs
                                        // index 0 to exist; row 2 only becomes visible after row
                                        // 1's commit has filled index 0.
                                        if(arrPaymentsDOs.size()>1) {
                                            arrPaymentsDOs.remove(1);
                                            arrPaymentsDOs.add(1, pdo);
                                        }else{
                                            arrPaymentsDOs.add(1, pdo);
                                        }
                                        // Locks row 2 and reveals row 3 once the commit succeeds.
                                        llModeofPayment2.setClickable(false);
                                        tvModeofPayment2.setClickable(false);
                                        llModeofPayment2.setEnabled(false);
                                        tvModeofPayment2.setEnabled(false);
                                        mMode++;
                                        llModeofPayment3.setVisibility(View.VISIBLE);

                                    }else{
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
                                        if(arrPaymentsDOs.size()>1) {
                                            arrPaymentsDOs.remove(1);
                                            arrPaymentsDOs.add(1, pdo);
                                        }else{
                                            arrPaymentsDOs.add(1, pdo);
                                        }
                                        llModeofPayment2.setClickable(false);
                                        tvModeofPayment2.setClickable(false);
                                        llModeofPayment2.setEnabled(false);
                                        tvModeofPayment2.setEnabled(false);
                                        mMode++;
                                        llModeofPayment3.setVisibility(View.VISIBLE);

                                    }else{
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
                                        if(arrPaymentsDOs.size()>1) {
                                            arrPaymentsDOs.remove(1);
                                            arrPaymentsDOs.add(1, pdo);
                                        }else{
                                            arrPaymentsDOs.add(1, pdo);
                                        }
                                        llModeofPayment2.setClickable(false);
                                        tvModeofPayment2.setClickable(false);
                                        llModeofPayment2.setEnabled(false);
                                        tvModeofPayment2.setEnabled(false);
                                        mMode++;
                                        llModeofPayment3.setVisibility(View.VISIBLE);


                                    }else{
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
                                        if(arrPaymentsDOs.size()>1) {
                                            arrPaymentsDOs.remove(1);
                                            arrPaymentsDOs.add(1, pdo);
                                        }else{
                                            arrPaymentsDOs.add(1, pdo);
                                        }
                                        llModeofPayment2.setClickable(false);
                                        tvModeofPayment2.setClickable(false);
                                        llModeofPayment2.setEnabled(false);
                                        tvModeofPayment2.setEnabled(false);
                                        mMode++;
                                        llModeofPayment3.setVisibility(View.VISIBLE);


                                    }else{
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                } else if (neftValidate()) {

                                    // Any name other than Cash, Cheque, a DD name or CreditCard is
                                    // read from the NR panel here.
                                    pdo.PaymentTypeId = mPaymentMethodId2;
                                    pdo.PaymentNo = etNRNumber.getText().toString().trim();
                                    pdo.PaymentDate = tvNRDate.getText().toString().trim();
                                    pdo.BankName = tvNRBankName.getText().toString().trim();
                                    pdo.BankLocation = etNRBankLocation.getText().toString().trim();
                                    pdo.Amount = etNRAmountReceived.getText().toString().trim();
                                    pdo.Remarks = etNRRemarks.getText().toString().trim();
                                    if(arrPaymentsDOs.size()>1) {
                                        arrPaymentsDOs.remove(1);
                                        arrPaymentsDOs.add(1, pdo);
                                    }else{
                                        arrPaymentsDOs.add(1, pdo);
                                    }
                                    llModeofPayment2.setClickable(false);
                                    tvModeofPayment2.setClickable(false);
                                    llModeofPayment2.setEnabled(false);
                                    tvModeofPayment2.setEnabled(false);
                                    mMode++;
                                    llModeofPayment3.setVisibility(View.VISIBLE);

                                }else{
                                    // Reached when neftValidate fails; its message is already on
                                    // screen.
                                    tvGenerate.setClickable(true);
                                    tvGenerate.setEnabled(true);
                                }
                            } else {
                                showCustomDialog(this, getString(R.string.ALERT), "Please select Payment method", getString(R.string.OK), "", "");
                            }
                            break;
                        // Commits row 3 into index 2, following the same rules as the earlier
                        // rows.
                        case 2:
                            if (tvModeofPayment3.length() > 0) {
                                PaymentsDO pdo = new PaymentsDO();
                                if (tvModeofPayment3.getText().toString().equalsIgnoreCase("Cash")) {
                                    if (cashValidate()) {
                                        pdo.PaymentTypeId = mPaymentMethodId3;
                                        pdo.Amount = etCashAmountReceived.getText().toString().trim();
                                        pdo.Remarks = etCashRemarks.getText().toString().trim();
                                        // Replaces or appends at index 2, which is filled in step
                                        // with mMode.
                                        if(arrPaymentsDOs.size()>2) {
                                            arrPaymentsDOs.remove(2);
                                            arrPaymentsDOs.add(2, pdo);
                                        }else{
                                            arrPaymentsDOs.add(2, pdo);
                                        }
                                        llModeofPayment3.setClickable(false);
                                        tvModeofPayment3.setClickable(false);
                                        llModeofPayment3.setEnabled(false);
                                        tvModeofPayment3.setEnabled(false);
                                        mMode++;
                                        llModeofPayment4.setVisibility(View.VISIBLE);

                                    }else{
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
                                        if(arrPaymentsDOs.size()>2) {
                                            arrPaymentsDOs.remove(2);
                                            arrPaymentsDOs.add(2, pdo);
                                        }else{
                                            arrPaymentsDOs.add(2, pdo);
                                        }
                                        llModeofPayment3.setClickable(false);
                                        tvModeofPayment3.setClickable(false);
                                        llModeofPayment3.setEnabled(false);
                                        tvModeofPayment3.setEnabled(false);
                                        mMode++;
                                        llModeofPayment4.setVisibility(View.VISIBLE);

                                    }else{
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
                                        if(arrPaymentsDOs.size()>2) {
                                            arrPaymentsDOs.remove(2);
                                            arrPaymentsDOs.add(2, pdo);
                                        }else{
                                            arrPaymentsDOs.add(2, pdo);
                                        }
                                        llModeofPayment3.setClickable(false);
                                        tvModeofPayment3.setClickable(false);
                                        llModeofPayment3.setEnabled(false);
                                        tvModeofPayment3.setEnabled(false);
                                        mMode++;
                                        llModeofPayment4.setVisibility(View.VISIBLE);

                                    }else{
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
                                        if(arrPaymentsDOs.size()>2) {
                                            arrPaymentsDOs.remove(2);
                                            arrPaymentsDOs.add(2, pdo);
                                        }else{
                                            arrPaymentsDOs.add(2, pdo);
                                        }
                                        llModeofPayment3.setClickable(false);
                                        tvModeofPayment3.setClickable(false);
                                        llModeofPayment3.setEnabled(false);
                                        tvModeofPayment3.setEnabled(false);
                                        mMode++;
                                        llModeofPayment4.setVisibility(View.VISIBLE);

                                    }else{
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                } else if (neftValidate()) {


                                    // Fallback to the NR panel for row 3.
                                    pdo.PaymentTypeId = mPaymentMethodId3;
                                    pdo.PaymentNo = etNRNumber.getText().toString().trim();
                                    pdo.PaymentDate = tvNRDate.getText().toString().trim();
                                    pdo.BankName = tvNRBankName.getText().toString().trim();
                                    pdo.BankLocation = etNRBankLocation.getText().toString().trim();
                                    pdo.Amount = etNRAmountReceived.getText().toString().trim();
                                    pdo.Remarks = etNRRemarks.getText().toString().trim();
                                    if(arrPaymentsDOs.size()>2) {
                                        arrPaymentsDOs.remove(2);
                                        arrPaymentsDOs.add(2, pdo);
                                    }else{
                                        arrPaymentsDOs.add(2, pdo);
                                    }
                                    llModeofPayment3.setClickable(false);
                                    tvModeofPayment3.setClickable(false);
                                    llModeofPayment3.setEnabled(false);
                                    tvModeofPayment3.setEnabled(false);
                                    mMode++;
                                    llModeofPayment4.setVisibility(View.VISIBLE);

                                }else{
                                    tvGenerate.setClickable(true);
                                    tvGenerate.setEnabled(true);
                                }
                            } else {
                                showCustomDialog(this, getString(R.string.ALERT), "Please select Payment method", getString(R.string.OK), "", "");
                            }
                            break;
                        // Commits row 4 into index 3 and reveals row 5.
                        case 3:
                            if (tvModeofPayment4.length() > 0) {
                                PaymentsDO pdo = new PaymentsDO();
                                if (tvModeofPayment4.getText().toString().equalsIgnoreCase("Cash")) {
                                    if (cashValidate()) {
                                        pdo.PaymentTypeId = mPaymentMethodId4;
                                        pdo.Amount = etCashAmountReceived.getText().toString().trim();
                                        pdo.Remarks = etCashRemarks.getText().toString().trim();
                                        // Replaces or appends at index 3.
                                        if(arrPaymentsDOs.size()>3) {
                                            arrPaymentsDOs.remove(3);
                                            arrPaymentsDOs.add(3, pdo);
                                        }else{
                                            arrPaymentsDOs.add(3, pdo);
                                        }
                                        llModeofPayment4.setClickable(false);
                                        tvModeofPayment4.setClickable(false);
                                        llModeofPayment4.setEnabled(false);
                                        tvModeofPayment4.setEnabled(false);
                                        mMode++;
                                        llModeofPayment5.setVisibility(View.VISIBLE);

                                    }else{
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
                                        if(arrPaymentsDOs.size()>3) {
                                            arrPaymentsDOs.remove(3);
                                            arrPaymentsDOs.add(3, pdo);
                                        }else{
                                            arrPaymentsDOs.add(3, pdo);
                                        }
                                        llModeofPayment4.setClickable(false);
                                        tvModeofPayment4.setClickable(false);
                                        llModeofPayment4.setEnabled(false);
                                        tvModeofPayment4.setEnabled(false);
                                        mMode++;
                                        llModeofPayment5.setVisibility(View.VISIBLE);

                                    }else{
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
                                        if(arrPaymentsDOs.size()>3) {
                                            arrPaymentsDOs.remove(3);
                                            arrPaymentsDOs.add(3, pdo);
                                        }else{
                                            arrPaymentsDOs.add(3, pdo);
                                        }
                                        llModeofPayment4.setClickable(false);
                                        tvModeofPayment4.setClickable(false);
                                        llModeofPayment4.setEnabled(false);
                                        tvModeofPayment4.setEnabled(false);
                                        mMode++;
                                        llModeofPayment5.setVisibility(View.VISIBLE);

                                    }else{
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
                                        if(arrPaymentsDOs.size()>3) {
                                            arrPaymentsDOs.remove(3);
                                            arrPaymentsDOs.add(3, pdo);
                                        }else{
                                            arrPaymentsDOs.add(3, pdo);
                                        }
                                        llModeofPayment4.setClickable(false);
                                        tvModeofPayment4.setClickable(false);
                                        llModeofPayment4.setEnabled(false);
                                        tvModeofPayment4.setEnabled(false);
                                        mMode++;
                                        llModeofPayment5.setVisibility(View.VISIBLE);

                                    }else{
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                } else if (neftValidate()) {


                                    // Fallback to the NR panel for row 4.
                                    pdo.PaymentTypeId = mPaymentMethodId4;
                                    pdo.PaymentNo = etNRNumber.getText().toString().trim();
                                    pdo.PaymentDate = tvNRDate.getText().toString().trim();
                                    pdo.BankName = tvNRBankName.getText().toString().trim();
                                    pdo.BankLocation = etNRBankLocation.getText().toString().trim();
                                    pdo.Amount = etNRAmountReceived.getText().toString().trim();
                                    pdo.Remarks = etNRRemarks.getText().toString().trim();
                                    if(arrPaymentsDOs.size()>3) {
                                        arrPaymentsDOs.remove(3);
                                        arrPaymentsDOs.add(3, pdo);
                                    }else{
                                        arrPaymentsDOs.add(3, pdo);
                                    }
                                    llModeofPayment4.setClickable(false);
                                    tvModeofPayment4.setClickable(false);
                                    llModeofPayment4.setEnabled(false);
                                    tvModeofPayment4.setEnabled(false);
                                    mMode++;
                                    llModeofPayment5.setVisibility(View.VISIBLE);

                                }else{
                                    tvGenerate.setClickable(true);
                                    tvGenerate.setEnabled(true);
                                }
                            } else {
                                showCustomDialog(this, getString(R.string.ALERT), "Please select Payment method", getString(R.string.OK), "", "");
                            }
                            break;
                        // Row 5 is the last row. A commit here does not lock the row, and setting
                        // llModeofPayment5 visible changes nothing because it is already shown.
                        // mMode becomes 5, so the next Add Payment reaches case 5.
                        case 4:
                            if (tvModeofPayment5.length() > 0) {
                                PaymentsDO pdo = new PaymentsDO();
                                if (tvModeofPayment5.getText().toString().equalsIgnoreCase("Cash")) {
                                    if (cashValidate()) {
                                        pdo.PaymentTypeId = mPaymentMethodId5;
                                        pdo.Amount = etCashAmountReceived.getText().toString().trim();
                                        pdo.Remarks = etCashRemarks.getText().toString().trim();
                                        // Replaces or appends at index 4, the last slot used.
                                        if(arrPaymentsDOs.size()>4) {
                                            arrPaymentsDOs.remove(4);
                                            arrPaymentsDOs.add(4, pdo);
                                        }else{
                                            arrPaymentsDOs.add(4, pdo);
                                        }
                                        mMode++;
                                        llModeofPayment5.setVisibility(View.VISIBLE);

                                    }else{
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
                                        if(arrPaymentsDOs.size()>4) {
                                            arrPaymentsDOs.remove(4);
                                            arrPaymentsDOs.add(4, pdo);
                                        }else{
                                            arrPaymentsDOs.add(4, pdo);
                                        }
                                        mMode++;
                                        llModeofPayment5.setVisibility(View.VISIBLE);

                                    }else{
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
                                        if(arrPaymentsDOs.size()>4) {
                                            arrPaymentsDOs.remove(4);
                                            arrPaymentsDOs.add(4, pdo);
                                        }else{
                                            arrPaymentsDOs.add(4, pdo);
                                        }
                                        mMode++;
                                        llModeofPayment5.setVisibility(View.VISIBLE);

                                    }else{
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
                                        if(arrPaymentsDOs.size()>4) {
                                            arrPaymentsDOs.remove(4);
                                            arrPaymentsDOs.add(4, pdo);
                                        }else{
                                            arrPaymentsDOs.add(4, pdo);
                                        }
                                        mMode++;
                                        llModeofPayment5.setVisibility(View.VISIBLE);

                                    }else{
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                } else if (neftValidate()) {

                                    // Fallback to the NR panel for row 5.
                                    pdo.PaymentTypeId = mPaymentMethodId5;
                                    pdo.PaymentNo = etNRNumber.getText().toString().trim();
                                    pdo.PaymentDate = tvNRDate.getText().toString().trim();
                                    pdo.BankName = tvNRBankName.getText().toString().trim();
                                    pdo.BankLocation = etNRBankLocation.getText().toString().trim();
                                    pdo.Amount = etNRAmountReceived.getText().toString().trim();
                                    pdo.Remarks = etNRRemarks.getText().toString().trim();
                                    if(arrPaymentsDOs.size()>4) {
                                        arrPaymentsDOs.remove(4);
                                        arrPaymentsDOs.add(4, pdo);
                                    }else{
                                        arrPaymentsDOs.add(4, pdo);
                                    }
                                    mMode++;
                                    llModeofPayment5.setVisibility(View.VISIBLE);

                                }else{
                                    tvGenerate.setClickable(true);
                                    tvGenerate.setEnabled(true);
                                }

                            } else {
                                showCustomDialog(this, getString(R.string.ALERT), "Please select Payment method", getString(R.string.OK), "", "");
                            }
                            break;
                        case 5:
                            // All five rows are committed, so no slot is left.
                            showCustomDialog(this, getString(R.string.ALERT), "No options are available", getString(R.string.OK), "", "");
                            break;
                    }

                } else {
                    // mBalAmt reaches 0 once the entered amounts equal the balance, for example
                    // cash 6000 and cheque 4000 against 10000. It is also 0 when the lead had no
                    // positive balance.
                    showCustomDialog(this, getString(R.string.ALERT), "Payment mode cannot be added as balance amount is zero", getString(R.string.OK), "", "");
                }
                break;
            // Opens the receipt-date picker, bounded by the sale order date, any closure date and
            // today.
            case R.id.llReceiptDate:
                try{
                    // Start the picker at the current receipt date
                    mYear = receiptCalendar.get(Calendar.YEAR);
                    mMonth = receiptCalendar.get(Calendar.MONTH);
                    mDay = receiptCalendar.get(Calendar.DAY_OF_MONTH);
                    // The picker is built under the English locale. The dismiss listener further
                    // down restores the saved language.
                    changeLocale("en");

                    DatePickerDialog datePickerDialog = new DatePickerDialog(CollectionsNewReceiptActivity.this,
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {

                                    // The picked date is stored in receiptCalendar, so the next
                                    // opening starts from it even when the date is rejected.
                                    receiptCalendar.set(Calendar.YEAR, year);
                                    receiptCalendar.set(Calendar.MONTH, monthOfYear);
                                    receiptCalendar.set(Calendar.DATE, dayOfMonth);

                                    mYear = receiptCalendar.get(Calendar.YEAR);
                                    mMonth = receiptCalendar.get(Calendar.MONTH);
                                    mDay = receiptCalendar.get(Calendar.DAY_OF_MONTH);

                                    // Locale.US keeps the digits and separators fixed as
                                    // dd-MM-yyyy whatever the device language.
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                    // Only dates that pass getBelowExpDate are shown and kept. A
                                    // rejected date clears the field, so validate will block
                                    // Generate.
                                    if(getBelowExpDate(year,monthOfYear,dayOfMonth)) {
                                        tvReceiptDate.setText(simpleDateFormat.format(receiptCalendar.getTime()));
                                        mReceiptDate = tvReceiptDate.getText().toString().trim();
                                    }else{
                                        tvReceiptDate.setText("");
                                        tvReceiptDate.setHint(R.string.text_receiptdate);
                                        showCustomDialog(CollectionsNewReceiptActivity.this, getResources().getString(R.string.text_Alert), "Receipt can not be generated for future dates", getResources().getString(R.string.text_Ok), "", "");
                                    }

                                }

                            }, mYear, mMonth, mDay);

                    // calendar1 starts at now. When a closure date exists, it moves to that date
                    // and then to the last day of that date's month, which bounds the latest
                    // receipt date.
                    Calendar calendar1=Calendar.getInstance();
                    Date salesStartDate = salesTermCalender.getTime();

                    // A stored closure date of 0 means none is set, and then the sale order date
                    // alone is the minimum.
                    if (preferences.getLongInPreference(Preferences.CLOSURE_DATE) != 0) {
                        Date preClosureDate = new Date();
                        preClosureDate.setTime(preferences.getLongInPreference(Preferences.CLOSURE_DATE));
                        calendar1.setTimeInMillis(preClosureDate.getTime());
                        // getActualMaximum gives the real month length, so the bound is the 28th,
                        // 29th, 30th or 31st as the month requires.
                        calendar1.set(Calendar.DAY_OF_MONTH,calendar1.getActualMaximum(Calendar.DAY_OF_MONTH));

                        // The later of the closure date and the sale order date becomes the
                        // minimum.
                        if(formatter.isGreaterOrEqual(preClosureDate, salesStartDate)){
                            datePickerDialog.getDatePicker().setMinDate(preferences.getLongInPreference(Preferences.CLOSURE_DATE));
                        }else{
                            datePickerDialog.getDatePicker().setMinDate(salesStartDate.getTime());
                        }
                    }else{
                        datePickerDialog.getDatePicker().setMinDate(salesStartDate.getTime());
                    }

                    // The maximum is now, unless the closure month ends earlier than now; in that
                    // case dates after that month are blocked.
                    if(formatter.isGreaterOrEqual(calendar1.getTime(), new Date())){
                        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                    }else{
                        datePickerDialog.getDatePicker().setMaxDate(calendar1.getTimeInMillis());
                    }
                    datePickerDialog.setTitle("");
                    datePickerDialog.show();
                    // The listener is set after show. On dismissal it restores the language saved
                    // under LANG_SEL_ID through loadData.
                    datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }


    /**
     * Returns whether a picked date can be the receipt date: on or after the sale order date and
     * not after the current moment. Calendars from getInstance carry the current clock time, and
     * expCal is created a moment after cal. Picking the sale order day can therefore give a
     * selectedDate just before expDate, so the explicit day, month and year match is what accepts
     * that day.
     */
    public boolean getBelowExpDate(int year, int month, int day) {

        Calendar cal = Calendar.getInstance();
        // Captured after cal, so a date picked for today still compares as not after currentDate.
        Date currentDate = Calendar.getInstance().getTime();

        // Only the date fields are set, so the time of day stays at the moment cal was created.
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DATE, day);

        Date selectedDate = cal.getTime();

        // The sale order date is reformatted and split exactly as in initialize, with the day
        // first.
        String saleOrDate = CalendarUtils.dateFormat(leadsDO.saleOrderDate);

        Calendar expCal = Calendar.getInstance();

        String dates[] = saleOrDate.split("-");

        // Month part minus 1 converts to Calendar's zero-based months.
        expCal.set(Calendar.YEAR, StringUtils.getInt(dates[2]));
        expCal.set(Calendar.MONTH, StringUtils.getInt(dates[1]) - 1);
        expCal.set(Calendar.DATE, StringUtils.getInt(dates[0]));

        Date expDate = expCal.getTime();

        // Valid when the selected date is the sale order date, or lies between it and today
        if (((expDate.getYear() == selectedDate.getYear())
                && (expDate.getMonth() == selectedDate.getMonth())
                && (expDate.getDate() == selectedDate.getDate()))
                ||
                (!selectedDate.before(expDate)
                        && !currentDate.before(selectedDate))) {
            return true;
        } else {
            return false;
        }

    }


    /**
     * Checks only the receipt header: date first, then type, and shows the first one missing.
     * Payment rows are checked later, in OnButtonYesClick.
     */
    private boolean validate() {
        if (tvReceiptDate.getText().toString().equalsIgnoreCase("")) {
            showCustomDialog(this, getString(R.string.ALERT), getResources().getString(R.string.MSG_SELECT_RECEIPT_DATE), getString(R.string.OK), "", "");
            return false;
        } else if (tvReceiptType.getText().toString().equalsIgnoreCase("")) {
            showCustomDialog(this, getString(R.string.ALERT), "Please select Receipt Type", getString(R.string.OK), "", "");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Checks only that the field is not empty; the watcher already rejects amounts above the
     * balance. hideloader runs first because OnButtonYesClick shows the saving loader before it
     * validates rows.
     */
    private boolean cashValidate() {
        if (etCashAmountReceived.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(this, getString(R.string.ALERT), "Please enter Cash Amount", getString(R.string.OK), "", "");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Checks the fields in screen order and stops at the first empty one: number, date, bank name,
     * bank location, then amount. Remarks are optional.
     */
    private boolean chequeValidate() {
        if (etChequeNumber.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(this, getString(R.string.ALERT), "Please enter Cheque Number", getString(R.string.OK), "", "");
            return false;
        } else if (tvChequeDate.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(this, getString(R.string.ALERT), "Please select Cheque payment Date", getString(R.string.OK), "", "");
            return false;
        } else if (tvBankName.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(this, getString(R.string.ALERT), "Please select Cheque Bank Name", getString(R.string.OK), "", "");
            return false;
        } else if (etBankLocation.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(this, getString(R.string.ALERT), "Please enter Cheque Bank Location", getString(R.string.OK), "", "");
            return false;
        } else if (etChequeAmountReceived.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(this, getString(R.string.ALERT), "Please enter Cheque Amount", getString(R.string.OK), "", "");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Same order as chequeValidate, applied to the DD panel. The "DD\\DO" literals print as DD\DO.
     */
    private boolean ddValidate() {
        if (etDDNumber.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(this, getString(R.string.ALERT), "Please enter DD\\DO Number", getString(R.string.OK), "", "");
            return false;
        } else if (tvDDDate.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(this, getString(R.string.ALERT), "Please select DD\\DO payment Date", getString(R.string.OK), "", "");
            return false;
        } else if (tvDDBankName.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(this, getString(R.string.ALERT), "Please select DD\\DO Bank Name", getString(R.string.OK), "", "");
            return false;
        } else if (etDDBankLocation.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(this, getString(R.string.ALERT), "Please enter DD\\DO Bank Location", getString(R.string.OK), "", "");
            return false;
        } else if (etDDAmountReceived.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(this, getString(R.string.ALERT), "Please enter DD\\DO payment Amount", getString(R.string.OK), "", "");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Same order as chequeValidate, applied to the credit card panel, whose number field accepts
     * up to 16 digits.
     */
    private boolean creditCardValidate() {
        if (etCCNumber.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(this, getString(R.string.ALERT), "Please enter Credit Card Number", getString(R.string.OK), "", "");
            return false;
        } else if (tvCCDate.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(this, getString(R.string.ALERT), "Please select Credit Card payment Date", getString(R.string.OK), "", "");
            return false;
        } else if (tvCCBankName.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(this, getString(R.string.ALERT), "Please select Credit Card Bank Name", getString(R.string.OK), "", "");
            return false;
        } else if (etCCBankLocation.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(this, getString(R.string.ALERT), "Please enter Credit Card Bank Location", getString(R.string.OK), "", "");
            return false;
        } else if (etCCAmountReceived.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(this, getString(R.string.ALERT), "Please enter Credit Card Amount", getString(R.string.OK), "", "");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Same order as chequeValidate, applied to the NR panel, whose labels read NEFT\RTGS.
     */
    private boolean neftValidate() {
        if (etNRNumber.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(this, getString(R.string.ALERT), "Please enter NEFT\\RTGS Number", getString(R.string.OK), "", "");
            return false;
        } else if (tvNRDate.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(this, getString(R.string.ALERT), "Please select NEFT\\RTGS payment Date", getString(R.string.OK), "", "");
            return false;
        } else if (tvNRBankName.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(this, getString(R.string.ALERT), "Please select NEFT\\RTGS Bank Name", getString(R.string.OK), "", "");
            return false;
        } else if (etNRBankLocation.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(this, getString(R.string.ALERT), "Please enter NEFT\\RTGS Bank Location", getString(R.string.OK), "", "");
            return false;
        } else if (etNRAmountReceived.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(this, getString(R.string.ALERT), "Please enter NEFT\\RTGS Amount", getString(R.string.OK), "", "");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Handles the two replies this screen waits for. On error, response.data is cast to a String
     * and shown as the message.
     */
    @Override
    public void dataRetreived(Response response) {
        switch (response.method) {
            case WS_SEND_SALES_RECEIPT_EMAIL:
                if (!response.isError) {
                    // printEmail is true only when both options were chosen in showPrintDialog.
                    // The email reply then goes on to the PDF download instead of ending the flow.
                    if (printEmail) {
                        // The file name is the last non-empty path segment: "x/y/receipt.pdf"
                        // gives "receipt.pdf", and split drops a trailing empty segment. The
                        // loader stays up while the download runs.
                        download_file_url = leadsDO.pdfUrl;
                        String[] segments = download_file_url.split("/");
                        filename = segments[segments.length - 1];
                        // Without a network the loader is dropped here, because DownloadFile would
                        // otherwise hide it.
                        if (NetworkUtility.isNetworkConnectionAvailable(CollectionsNewReceiptActivity.this)) {
                            new DownloadFile().execute(download_file_url, filename.trim());
                        } else {
                            hideloader();
                            showNoInternetDialog();
                        }
                    } else {
                        // Email-only path: the loader is hidden and a confirmation is shown with
                        // tag "CheckList".
                        hideloader();
                        showCustomDialog(this, getString(R.string.ALERT), "Collection Receipt sent to Dealer", getString(R.string.OK), "", "CheckList");

                    }
                } else {
                    hideloader();
                    String errorMsg = (String) response.data;
                    showCustomDialog(this, getString(R.string.ALERT), errorMsg, getString(R.string.OK), "", "CheckList");
                }
                break;
            // A successful save stores the new balance locally and opens the success dialog.
            case WS_SAVE_RECEIPT:
                if (!response.isError) {
                    hideloader();
                    String data = (String) response.data;
                    // mBalAmt + "" turns the double into text, so 3000.0 is stored as "3000.0".
                    new SalesmanDA().updateBalanceAmount(leadsDO.propId, mBalAmt + "");
                    // response.data is treated as the receipt number, which showSuccessDialog
                    // passes to GetPDF as ReceiptId.
                    showSuccessDialog(data);
                } else {
                    hideloader();
                    String errorMsg = (String) response.data;
                    showCustomDialog(this, getString(R.string.ALERT), errorMsg, getString(R.string.OK), "", "");
                }
                break;
        }

    }

    /**
     * Shows the receipt types as a list whose check mark follows tvReceiptType's text. A null list
     * means the data has not loaded yet, and nothing is shown.
     */
    public void showReceiptsDialog(final ArrayList<DistrictsDO> arrDistrictsDO) {
        if (arrDistrictsDO == null) return;
        final Dialog bottomSheetDialog = new Dialog
                (this);
        bottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bottomSheetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        bottomSheetDialog.setContentView(R.layout.popup_intmodel);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(bottomSheetDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        bottomSheetDialog.getWindow().setAttributes(layoutParams);
        // Back and outside taps are disabled, so only a list tap or llClose closes it.
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.setCanceledOnTouchOutside(false);

        LinearLayout llClose = (LinearLayout) bottomSheetDialog.findViewById(R.id.llClose);
        ListView lvInstModel = (ListView) bottomSheetDialog.findViewById(R.id.lvInstModel);
        TextView tvDialogTitle = (TextView) bottomSheetDialog.findViewById(R.id.tvDialogTitle);

        // The inner DistrictsAdapter compares each entry with tvReceiptType, so the current choice
        // is ticked when the list opens.
        lvInstModel.setAdapter(new DistrictsAdapter(this, arrDistrictsDO, tvReceiptType));

        tvDialogTitle.setText(getResources().getString(R.string.text_Select_Receipt_Type));

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });

        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Marks only the tapped entry as selected and clears the rest. The tapped entry's
                // Id is stored as text.
                for (int i = 0; i < arrDistrictsDO.size(); i++) {
                    if (i == position) {
                        arrDistrictsDO.get(i).isSelect = true;
                        mReceiptTypeId = arrDistrictsDO.get(i).Id + "";
                    } else {
                        arrDistrictsDO.get(i).isSelect = false;
                    }
                }

                tvReceiptType.setText(arrDistrictsDO.get(position).Name + "");


                bottomSheetDialog.dismiss();
            }
        });


        bottomSheetDialog.show();
    }

	/**
	 * Shows the payment methods for one row. Choosing a mode clears and attaches that mode's
	 * panel, records the name in arrPaymentModesUsed, and stores the method Id in the field chosen
	 * by type. type is the row number from onClick, 1 to 5.
	 */
	public void showPaymentMethodsDialog(final ArrayList<DistrictsDO> arrDistrictsDO, final TextView tvModeOfPayment
			, final LinearLayout llModeView, final int type)
	{
		// A null list means the data has not loaded yet.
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

		LinearLayout llClose=(LinearLayout)dialog.findViewById(R.id.llClose);
		ListView lvInstModel=(ListView) dialog.findViewById(R.id.lvInstModel);
		TextView tvDialogTitle=(TextView) dialog.findViewById(R.id.tvDialogTitle);

		// The adapter ticks the entry whose name equals this row's selector text.
		DistrictsAdapter customAdapter = new DistrictsAdapter(CollectionsNewReceiptActivity.this, arrDistrictsDO
				,tvModeOfPayment);
		lvInstModel.setAdapter(customAdapter);
		tvDialogTitle.setText(getResources().getString(R.string.text_select_mode_of_payment));

		llClose.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});

		lvInstModel.setOnItemClickListener(new ListView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// A name already recorded for any row is refused, so no two rows share a mode or
				// its panel.
				if(!arrPaymentModesUsed.contains(arrDistrictsDO.get(position).Name))
				{
					// Resets the shared payment-date calendar, so the new panel's date picker
					// opens on today.
					paymentModeCalendar= Calendar.getInstance();
					// When this row already had a mode, its amount is cleared first. That fires
					// the old mode's watcher, which removes the old amount from the total.
					if (arrPaymentModesUsed.size()>mMode)
					{
						clearModeAmount(arrPaymentModesUsed.get(mMode));
					}

					// Cash is matched exactly, ignoring case, before any other mode.
					if(arrDistrictsDO.get(position).Name.equalsIgnoreCase("Cash"))
					{
						tvModeOfPayment.setText(""+arrDistrictsDO.get(position).Name);
						// Detaching the row's previous panel frees it for another row. A view can
						// have only one parent, and addView on a view still attached elsewhere
						// throws an exception.
						llModeView.removeAllViews();

						// Clearing the amount fires its watcher, so any stale cash amount is
						// dropped from the total before new input.
						etCashAmountReceived.setText("");
						etCashRemarks.setText("");

						// Moves the single cash panel into this row's container.
						llModeView.addView(llCashDetails);
						if (arrPaymentModesUsed.size()>mMode)
						{
							arrPaymentModesUsed.remove(mMode);
						}
						// The name is stored at index mMode, the row now being edited, replacing
						// any earlier choice for that row.
						arrPaymentModesUsed.add(mMode,arrDistrictsDO.get(position).Name);

						// Only the Id field for this row's number changes. Ids for other rows keep
						// their values.
						switch(type)
						{
							case 1:
								mPaymentMethodId1=arrDistrictsDO.get(position).Id;
								break;

							case 2:
								mPaymentMethodId2=arrDistrictsDO.get(position).Id;
								break;

							case 3:
								mPaymentMethodId3=arrDistrictsDO.get(position).Id;
								break;

							case 4:
								mPaymentMethodId4=arrDistrictsDO.get(position).Id;
								break;

							case 5:
								mPaymentMethodId5=arrDistrictsDO.get(position).Id;
								break;
						}
					}
					else if(arrDistrictsDO.get(position).Name.contains("DD"))
					{
						// Any name containing "DD" gets the DD panel, with all six of its fields
						// cleared.
						tvModeOfPayment.setText(""+arrDistrictsDO.get(position).Name);
						llModeView.removeAllViews();

						etDDNumber.setText("");
						tvDDDate.setText("");
						tvDDBankName.setText("");
						etDDBankLocation.setText("");
						etDDAmountReceived.setText("");
						etDDRemarks.setText("");

						llModeView.addView(llDDDetails);
						if (arrPaymentModesUsed.size()>mMode)
						{
							arrPaymentModesUsed.remove(mMode);
						}
						arrPaymentModesUsed.add(mMode,arrDistrictsDO.get(position).Name);

						switch(type)
						{
							case 1:
								mPaymentMethodId1=arrDistrictsDO.get(position).Id;
								break;

							case 2:
								mPaymentMethodId2=arrDistrictsDO.get(position).Id;
								break;

							case 3:
								mPaymentMethodId3=arrDistrictsDO.get(position).Id;
								break;

							case 4:
								mPaymentMethodId4=arrDistrictsDO.get(position).Id;
								break;

							case 5:
								mPaymentMethodId5=arrDistrictsDO.get(position).Id;
								break;
						}
					}
					else if (arrDistrictsDO.get(position).Name.equalsIgnoreCase("Cheque"))
					{
						// Cheque is matched exactly. Its six fields are cleared and the cheque
						// panel is attached.
						tvModeOfPayment.setText(""+arrDistrictsDO.get(position).Name);
						llModeView.removeAllViews();

						etChequeNumber.setText("");
						tvChequeDate.setText("");
						tvBankName.setText("");
						etBankLocation.setText("");
						etChequeAmountReceived.setText("");
						etChequeRemarks.setText("");

						llModeView.addView(llChequeDetails);
						if (arrPaymentModesUsed.size()>mMode)
						{
							arrPaymentModesUsed.remove(mMode);
						}
						arrPaymentModesUsed.add(mMode,arrDistrictsDO.get(position).Name);

						switch(type)
						{
							case 1:
								mPaymentMethodId1=arrDistrictsDO.get(position).Id;
								break;

							case 2:
								mPaymentMethodId2=arrDistrictsDO.get(position).Id;
								break;

							case 3:
								mPaymentMethodId3=arrDistrictsDO.get(position).Id;
								break;

							case 4:
								mPaymentMethodId4=arrDistrictsDO.get(position).Id;
								break;

							case 5:
								mPaymentMethodId5=arrDistrictsDO.get(position).Id;
								break;
						}
					}
					else if (arrDistrictsDO.get(position).Name.equalsIgnoreCase("CreditCard"))
					{
						// CreditCard is matched exactly. The credit card panel is cleared and
						// attached.
						tvModeOfPayment.setText(""+arrDistrictsDO.get(position).Name);
						llModeView.removeAllViews();

						etCCNumber.setText("");
						tvCCDate.setText("");
						tvCCBankName.setText("");
						etCCBankLocation.setText("");
						etCCAmountReceived.setText("");
						etCCRemarks.setText("");

						llModeView.addView(llCCDetails);
						if (arrPaymentModesUsed.size()>mMode)
						{
							arrPaymentModesUsed.remove(mMode);
						}
						arrPaymentModesUsed.add(mMode,arrDistrictsDO.get(position).Name);

						switch(type)
						{
							case 1:
								mPaymentMethodId1=arrDistrictsDO.get(position).Id;
								break;

							case 2:
								mPaymentMethodId2=arrDistrictsDO.get(position).Id;
								break;

							case 3:
								mPaymentMethodId3=arrDistrictsDO.get(position).Id;
								break;

							case 4:
								mPaymentMethodId4=arrDistrictsDO.get(position).Id;
								break;

							case 5:
								mPaymentMethodId5=arrDistrictsDO.get(position).Id;
								break;
						}
					}
					else
					{
						// Any other name, including NEFT\RTGS, gets the NR panel.
						tvModeOfPayment.setText(""+arrDistrictsDO.get(position).Name);
						llModeView.removeAllViews();

						etNRNumber.setText("");
						tvNRDate.setText("");
						tvNRBankName.setText("");
						etNRBankLocation.setText("");
						etNRAmountReceived.setText("");
						etNRRemarks.setText("");

						llModeView.addView(llNRDetails);
						if (arrPaymentModesUsed.size()>mMode)
						{
							arrPaymentModesUsed.remove(mMode);
						}
						arrPaymentModesUsed.add(mMode,arrDistrictsDO.get(position).Name);

						switch(type)
						{
							case 1:
								mPaymentMethodId1=arrDistrictsDO.get(position).Id;
								break;

							case 2:
								mPaymentMethodId2=arrDistrictsDO.get(position).Id;
								break;

							case 3:
								mPaymentMethodId3=arrDistrictsDO.get(position).Id;
								break;

							case 4:
								mPaymentMethodId4=arrDistrictsDO.get(position).Id;
								break;

							case 5:
								mPaymentMethodId5=arrDistrictsDO.get(position).Id;
								break;
						}
					}
				}
				else
				{
					// The row keeps its current mode when a used mode is tapped.
					showCustomDialog(CollectionsNewReceiptActivity.this
							,getString(R.string.ALERT),"Selected payment mode is already used",
							getString(R.string.OK),"","");
				}
				// The list closes on every tap, whether or not the choice was accepted.
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Clears only the amount field of the mode being replaced, so its watcher drops that share
	 * from the total. The mode's other fields are cleared when it is chosen again. Names are
	 * tested in the same order as in showPaymentMethodsDialog, with the DD check before Cheque.
	 */
	private void clearModeAmount(String name)
	{
		if (name.equalsIgnoreCase("Cash")) etCashAmountReceived.setText("");
		else if (name.contains("DD")) etDDAmountReceived.setText("");
		else if (name.equalsIgnoreCase("Cheque")) etChequeAmountReceived.setText("");
		else if (name.equalsIgnoreCase("CreditCard")) etCCAmountReceived.setText("");
		else etNRAmountReceived.setText("");
	}

	/**
	 * Shows the bank list and writes the chosen name into the text view passed in. Inside this
	 * method tvBankName means the parameter, which shadows the cheque panel's field of the same
	 * name.
	 */
	public void showBankNamesDialog(final ArrayList<DistrictsDO> arrDistrictsDO, final TextView tvBankName)
	{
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

		LinearLayout llClose=(LinearLayout)dialog.findViewById(R.id.llClose);
		ListView lvInstModel=(ListView) dialog.findViewById(R.id.lvInstModel);
		TextView tvDialogTitle=(TextView) dialog.findViewById(R.id.tvDialogTitle);

		// The check mark follows the given panel's current bank name.
		DistrictsAdapter customAdapter = new DistrictsAdapter(CollectionsNewReceiptActivity.this, arrDistrictsDO,
				tvBankName);
		lvInstModel.setAdapter(customAdapter);
		tvDialogTitle.setText(getResources().getString(R.string.text_Select_Bank_Name));

		llClose.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});

		lvInstModel.setOnItemClickListener(new ListView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Only the given text view changes; no id or index is stored for banks.
				tvBankName.setText(""+arrDistrictsDO.get(position).Name);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Shown after a successful save. Closing it ends the screen; Print fetches the receipt PDF
	 * link through GetPDF.
	 */
	public void showSuccessDialog(final String receiptNum)
	{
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

		ImageView ivClose=(ImageView) dialog.findViewById(R.id.ivClose);
		TextView tvTitle=(TextView) dialog.findViewById(R.id.tvTitle);
		TextView tvDesc=(TextView) dialog.findViewById(R.id.tvDesc);
		TextView tvPrint=(TextView) dialog.findViewById(R.id.tvPrint);

		tvTitle.setText("");
		tvDesc.setText("Your Receipt has been successfully generated");

		// Closing finishes the activity without printing.
		ivClose.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				finish();
			}
		});

		tvPrint.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				// The dialog is dismissed before the network check, so an offline user returns to
				// the form with the no-internet message.
				if (NetworkUtility.isNetworkConnectionAvailable(CollectionsNewReceiptActivity.this))
				{
					// From API 11 on, plain execute runs tasks one at a time on a shared serial
					// queue. The thread pool lets GetPDF start without waiting behind other tasks.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					{
						new GetPDF(receiptNum).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
					}
					else
					{
						new GetPDF(receiptNum).execute();
					}
				}
				else
				{
					showNoInternetDialog();
				}
			}
		});
		dialog.show();
	}

    // Initialize controls.
    private void initializeControls() {

        // The form is inflated with no parent; initialize adds it to llBaseMiddle once wiring is
        // done.
        llCollectionNewReceipts = (RelativeLayout) inflater.inflate(R.layout.manager_collections_newreceipt,
                null);

        // This activity is passed as both constructor arguments.
        commonBL = new CommonBL(this, this);


        ivModelImage = (ImageView) llCollectionNewReceipts.findViewById(R.id.ivModelImage);

        rlCall = (RelativeLayout) llCollectionNewReceipts.findViewById(R.id.rlCall);

        tvSalesmanName = (TextView) llCollectionNewReceipts.findViewById(R.id.tvSalesmanName);
        tvLeadLocation = (TextView) llCollectionNewReceipts.findViewById(R.id.tvLeadLocation);
        tvName = (TextView) llCollectionNewReceipts.findViewById(R.id.tvName);
        tvVehicleNumber = (TextView) llCollectionNewReceipts.findViewById(R.id.tvVehicleNumber);
        tvNpccNumber = (TextView) llCollectionNewReceipts.findViewById(R.id.tvNpccNumber);
        tvNpccDate = (TextView) llCollectionNewReceipts.findViewById(R.id.tvNpccDate);
        tvSalesTermNum = (TextView) llCollectionNewReceipts.findViewById(R.id.tvSalesTermNum);
        tvSalesTermDate = (TextView) llCollectionNewReceipts.findViewById(R.id.tvSalesTermDate);
        tvReceiptDate = (TextView) llCollectionNewReceipts.findViewById(R.id.tvReceiptDate);
        tvReceiptType = (TextView) llCollectionNewReceipts.findViewById(R.id.tvReceiptType);
        tvTractorModel = (TextView) llCollectionNewReceipts.findViewById(R.id.tvTractorModel);
        tvColor = (TextView) llCollectionNewReceipts.findViewById(R.id.tvColor);
        tvChasisNumber = (TextView) llCollectionNewReceipts.findViewById(R.id.tvChasisNumber);
        tvInvoiceAmount = (TextView) llCollectionNewReceipts.findViewById(R.id.tvInvoiceAmount);
        tvBalanceAmount = (TextView) llCollectionNewReceipts.findViewById(R.id.tvBalanceAmount);
        etRemarks = (EditText) llCollectionNewReceipts.findViewById(R.id.etRemarks);
        tvTotalAmount = (TextView) llCollectionNewReceipts.findViewById(R.id.tvTotalAmount);
        tvGenerate = (TextView) llCollectionNewReceipts.findViewById(R.id.tvGenerate);
        tvAddPyament = (TextView) llCollectionNewReceipts.findViewById(R.id.tvAddPyament);
        // etReceiptNumber is cast to TextView, matching its declared type.
        etReceiptNumber = (TextView) llCollectionNewReceipts.findViewById(R.id.etReceiptNumber);

        llNpccDate = (LinearLayout) llCollectionNewReceipts.findViewById(R.id.llNpccDate);
        llSalesTermDate = (LinearLayout) llCollectionNewReceipts.findViewById(R.id.llSalesTermDate);
        llReceiptDate = (LinearLayout) llCollectionNewReceipts.findViewById(R.id.llReceiptDate);
        llReceipttype = (LinearLayout) llCollectionNewReceipts.findViewById(R.id.llReceipttype);
        llTractorModel = (LinearLayout) llCollectionNewReceipts.findViewById(R.id.llTractorModel);
        llColor = (LinearLayout) llCollectionNewReceipts.findViewById(R.id.llColor);
        llLeadType = (LinearLayout) llCollectionNewReceipts.findViewById(R.id.llLeadType);

        // The five selectors and their containers are paired by number; onClick passes each pair
        // together.
        llModeofPayment1 = (LinearLayout) llCollectionNewReceipts.findViewById(R.id.llModeofPayment1);
        llModeofPayment2 = (LinearLayout) llCollectionNewReceipts.findViewById(R.id.llModeofPayment2);
        llModeofPayment3 = (LinearLayout) llCollectionNewReceipts.findViewById(R.id.llModeofPayment3);
        llModeofPayment4 = (LinearLayout) llCollectionNewReceipts.findViewById(R.id.llModeofPayment4);
        llModeofPayment5 = (LinearLayout) llCollectionNewReceipts.findViewById(R.id.llModeofPayment5);

        llModeView1 = (LinearLayout) llCollectionNewReceipts.findViewById(R.id.llModeView1);
        llModeView2 = (LinearLayout) llCollectionNewReceipts.findViewById(R.id.llModeView2);
        llModeView3 = (LinearLayout) llCollectionNewReceipts.findViewById(R.id.llModeView3);
        llModeView4 = (LinearLayout) llCollectionNewReceipts.findViewById(R.id.llModeView4);
        llModeView5 = (LinearLayout) llCollectionNewReceipts.findViewById(R.id.llModeView5);

        tvModeofPayment1 = (TextView) llCollectionNewReceipts.findViewById(R.id.tvModeofPayment1);
        tvModeofPayment2 = (TextView) llCollectionNewReceipts.findViewById(R.id.tvModeofPayment2);
        tvModeofPayment3 = (TextView) llCollectionNewReceipts.findViewById(R.id.tvModeofPayment3);
        tvModeofPayment4 = (TextView) llCollectionNewReceipts.findViewById(R.id.tvModeofPayment4);
        tvModeofPayment5 = (TextView) llCollectionNewReceipts.findViewById(R.id.tvModeofPayment5);

        //cash
        llCashDetails = (LinearLayout) inflater.inflate(R.layout.listitem_cash, null);
        // The cash panel is inflated once with no parent. showPaymentMethodsDialog later attaches
        // it to whichever row selects Cash.
        etCashAmountReceived = (EditText) llCashDetails.findViewById(R.id.etCashAmountReceived);
        etCashRemarks = (EditText) llCashDetails.findViewById(R.id.etCashRemarks);

        //cheque
        llChequeDetails = (LinearLayout) inflater.inflate(R.layout.listitem_cheque, null);
        // The cheque panel's views come from listitem_cheque. The DD, NR and credit card panels
        // are further inflations of the same layout.
        etChequeNumber = (EditText) llChequeDetails.findViewById(R.id.etChequeNumber);
        llChequeDate = (LinearLayout) llChequeDetails.findViewById(R.id.llChequeDate);
        tvChequeDate = (TextView) llChequeDetails.findViewById(R.id.tvChequeDate);
        tvBankName = (TextView) llChequeDetails.findViewById(R.id.tvBankName);
        etBankLocation = (EditText) llChequeDetails.findViewById(R.id.etBankLocation);
        etChequeAmountReceived = (EditText) llChequeDetails.findViewById(R.id.etChequeAmountReceived);
        etChequeRemarks = (EditText) llChequeDetails.findViewById(R.id.etChequeRemarks);
        llBankName = (LinearLayout) llChequeDetails.findViewById(R.id.llBankName);

        // restrict 26 characters for cheque
        InputFilter[] FilterArray = new InputFilter[1];
        // setFilters replaces any filters the layout declared, so 26 characters is the only length
        // limit on the cheque number.
        FilterArray[0] = new InputFilter.LengthFilter(26);
        etChequeNumber.setFilters(FilterArray);


        //DD
        llDDDetails = (LinearLayout) inflater.inflate(R.layout.listitem_cheque, null);
        // A second inflation of the cheque layout, so the same ids give separate view objects.
        // Only the label and the hint are changed.
        etDDNumber = (EditText) llDDDetails.findViewById(R.id.etChequeNumber);
        llDDDate = (LinearLayout) llDDDetails.findViewById(R.id.llChequeDate);
        tvDDDate = (TextView) llDDDetails.findViewById(R.id.tvChequeDate);
        tvDDBankName = (TextView) llDDDetails.findViewById(R.id.tvBankName);
        etDDBankLocation = (EditText) llDDDetails.findViewById(R.id.etBankLocation);
        etDDAmountReceived = (EditText) llDDDetails.findViewById(R.id.etChequeAmountReceived);
        etDDRemarks = (EditText) llDDDetails.findViewById(R.id.etChequeRemarks);
        tvDDText = (TextView) llDDDetails.findViewById(R.id.tvChequeText);
        llDDBankName = (LinearLayout) llDDDetails.findViewById(R.id.llBankName);
        // The DD label and hint come from the ddordo string resource.
        tvDDText.setText(this.getResources().getString(R.string.ddordo));
        etDDNumber.setHint(this.getResources().getString(R.string.ddordo));

        // restrict 26 characters for DD
        InputFilter[] ddFilterArray = new InputFilter[1];
        ddFilterArray[0] = new InputFilter.LengthFilter(26);
        // The DD number gets the same 26-character cap as the cheque number.
        etDDNumber.setFilters(ddFilterArray);

        //NRT
        llNRDetails = (LinearLayout) inflater.inflate(R.layout.listitem_cheque, null);
        // Third inflation of the cheque layout, used for any mode name not matched as Cash,
        // Cheque, DD or CreditCard.
        etNRNumber = (EditText) llNRDetails.findViewById(R.id.etChequeNumber);
        llNRDate = (LinearLayout) llNRDetails.findViewById(R.id.llChequeDate);
        tvNRDate = (TextView) llNRDetails.findViewById(R.id.tvChequeDate);
        tvNRBankName = (TextView) llNRDetails.findViewById(R.id.tvBankName);
        etNRBankLocation = (EditText) llNRDetails.findViewById(R.id.etBankLocation);
        etNRAmountReceived = (EditText) llNRDetails.findViewById(R.id.etChequeAmountReceived);
        etNRRemarks = (EditText) llNRDetails.findViewById(R.id.etChequeRemarks);
        tvNRText = (TextView) llNRDetails.findViewById(R.id.tvChequeText);
        llNRBankName = (LinearLayout) llNRDetails.findViewById(R.id.llBankName);
        // The Java literal "NEFT\\RTGS Number" displays as NEFT\RTGS Number.
        tvNRText.setText("NEFT\\RTGS Number");
        etNRNumber.setHint("NEFT\\RTGS Number");

        // restrict 26 characters for NRT
        InputFilter[] NRTFilterArray = new InputFilter[1];
        // The NR number is also capped at 26 characters.
        NRTFilterArray[0] = new InputFilter.LengthFilter(26);
        etNRNumber.setFilters(NRTFilterArray);

        //credit card
        llCCDetails = (LinearLayout) inflater.inflate(R.layout.listitem_cheque, null);
        // Fourth inflation of the cheque layout, labelled Credit Card Number.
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

        //  sixteen characters  credit card
        InputFilter[] CCFilterArray = new InputFilter[1];
        // Caps the number at 16 characters, and the number input type brings up a digit keyboard.
        CCFilterArray[0] = new InputFilter.LengthFilter(16);
        etCCNumber.setFilters(CCFilterArray);
        etCCNumber.setInputType(InputType.TYPE_CLASS_NUMBER);


        // Collections Dialog
        dialog = new Dialog(this);
        // Built once here and reused by showCollectionsDialog. It cannot be cancelled by back or
        // an outside tap, so only its buttons close it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new
                ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        // FILL_PARENT is the older name for MATCH_PARENT and has the same value.
        layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);


    }

    // To show the collections dialog.
    private void showCollectionsDialog(Context context, String Title,
                                       String Description, String okLabel, String slectedItem, String input) {
        // Rebinds title, text and buttons on the shared dialog on every call, and shows it only if
        // hidden. While it is showing, later calls replace its text. When several rows fail in one
        // OnButtonYesClick pass, the last row's message is the one left on screen.
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        tvTitle.setText(Title);

        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        tvDesc.setText(Description);


        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);

        // An empty OK label hides the OK button.
        if (!okLabel.equalsIgnoreCase("")) {
            tvOk.setVisibility(View.VISIBLE);
            tvOk.setText(okLabel);
        } else {
            tvOk.setVisibility(View.GONE);
        }

        // Cancel is always hidden here, so OK is the only way to close.
        tvCancel.setVisibility(View.GONE);


        // Ok
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Cancel
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });



        // Showing only when hidden prevents a second show call on a window that is already
        // visible.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    // To show date picker
    private void setDate(final TextView tvDate) {
        // Opens a date picker for one payment panel and writes the choice into that panel's text
        // view as dd-MM-yyyy. paymentModeCalendar is shared, so the picker opens on the last date
        // picked in any panel since a mode was last chosen.
        try {
            mYear = paymentModeCalendar.get(Calendar.YEAR);
            mMonth = paymentModeCalendar.get(Calendar.MONTH);
            mDay = paymentModeCalendar.get(Calendar.DAY_OF_MONTH);
            // Switches to English for the picker; the dismiss listener below switches back.
            changeLocale("en");
            DatePickerDialog datePickerDialog = new DatePickerDialog(
                    this,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {

                            // The shared calendar keeps the pick, so the next panel's picker
                            // starts from it.
                            paymentModeCalendar.set(Calendar.YEAR, year);
                            paymentModeCalendar.set(Calendar.MONTH, monthOfYear);
                            paymentModeCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            mYear = paymentModeCalendar.get(Calendar.YEAR);
                            mMonth = paymentModeCalendar.get(Calendar.MONTH);
                            mDay = paymentModeCalendar.get(Calendar.DAY_OF_MONTH);
                            // Locale.US fixes the digits in the dd-MM-yyyy text.
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            tvDate.setText(sdf.format(paymentModeCalendar.getTime()));


                        }
                    }, mYear, mMonth, mDay);

            // Payment dates may range from the sale order date up to now.
            Date minDate = salesTermCalender.getTime();
            datePickerDialog.getDatePicker().setMinDate(minDate.getTime());
            datePickerDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
            datePickerDialog.setTitle("");
            datePickerDialog.show();

            // Restores the saved language on dismissal, whether a date was set or not.
            datePickerDialog
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface arg0) {
                            String lang = preferences.getStringFromPreference(Preferences.LANG_SEL_ID, "");
                            int selectedLang = StringUtils.getInt(lang);
                            changeLocale(loadData(selectedLang));
                        }
                    });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


	/**
	 * Runs when the user confirms Generate. It rebuilds one PaymentsDO for each row whose selector
	 * has text, from the panels' current contents, checks the list and sends it. Any other
	 * confirmation tag is ignored.
	 */
	@Override
	public void OnButtonYesClick(String fromWhere) {
		if(fromWhere.equalsIgnoreCase("GenerateReceipt")){
			// Row 1 must have a mode; otherwise the else branch at the end re-enables Generate and
			// alerts.
			if(tvModeofPayment1.length()>0){
				if(tvModeofPayment1.length()>0){
					// The loader goes up before any row is validated. Each failing validator calls
					// hideloader before showing its message.
					showloader(getString(R.string.LOADER_MSG_SAVING_RECEIPT));
					// A fresh object per row, filled only when the row's validator passes.
					PaymentsDO mPaymentDO = new PaymentsDO();
					// Uses the same name tests as Add Payment: Cash, Cheque, a DD name,
					// CreditCard, then neftValidate for anything else.
					if(tvModeofPayment1.getText().toString().equalsIgnoreCase("Cash")){
						if( cashValidate()){
							mPaymentDO.PaymentTypeId = mPaymentMethodId1;
							mPaymentDO.Amount = etCashAmountReceived.getText().toString().trim();
							mPaymentDO.Remarks = etCashRemarks.getText().toString().trim();
						}else{
							tvGenerate.setClickable(true);
							tvGenerate.setEnabled(true);
						}
					}else if(tvModeofPayment1.getText().toString().equalsIgnoreCase("Cheque")){
						if(chequeValidate()){
							mPaymentDO.PaymentTypeId = mPaymentMethodId1;
							mPaymentDO.PaymentNo = etChequeNumber.getText().toString().trim();
							mPaymentDO.PaymentDate = tvChequeDate.getText().toString().trim();
							mPaymentDO.BankName = tvBankName.getText().toString().trim();
							mPaymentDO.BankLocation = etBankLocation.getText().toString().trim();
							mPaymentDO.Amount = etChequeAmountReceived.getText().toString().trim();
							mPaymentDO.Remarks = etChequeRemarks.getText().toString().trim();
						}else{
							tvGenerate.setClickable(true);
							tvGenerate.setEnabled(true);
						}
					}else if(tvModeofPayment1.getText().toString().contains("DD")){
						if(ddValidate()){
							mPaymentDO.PaymentTypeId = mPaymentMethodId1;
							mPaymentDO.PaymentNo = etDDNumber.getText().toString().trim();
							mPaymentDO.PaymentDate = tvDDDate.getText().toString().trim();
							mPaymentDO.BankName = tvDDBankName.getText().toString().trim();
							mPaymentDO.BankLocation = etDDBankLocation.getText().toString().trim();
							mPaymentDO.Amount = etDDAmountReceived.getText().toString().trim();
							mPaymentDO.Remarks = etDDRemarks.getText().toString().trim();
						}else{
							tvGenerate.setClickable(true);
							tvGenerate.setEnabled(true);
						}
					}else if(tvModeofPayment1.getText().toString().equalsIgnoreCase("CreditCard")){
						if(creditCardValidate()){
							mPaymentDO.PaymentTypeId = mPaymentMethodId1;
							mPaymentDO.PaymentNo = etCCNumber.getText().toString().trim();
							mPaymentDO.PaymentDate = tvCCDate.getText().toString().trim();
							mPaymentDO.BankName = tvCCBankName.getText().toString().trim();
							mPaymentDO.BankLocation = etCCBankLocation.getText().toString().trim();
							mPaymentDO.Amount = etCCAmountReceived.getText().toString().trim();
							mPaymentDO.Remarks = etCCRemarks.getText().toString().trim();
						}else{
							tvGenerate.setClickable(true);
							tvGenerate.setEnabled(true);
						}
					}else if(neftValidate()){
						// Any other mode name for row 1 is read from the NR panel.
						mPaymentDO.PaymentTypeId = mPaymentMethodId1;
						mPaymentDO.PaymentNo = etNRNumber.getText().toString().trim();
						mPaymentDO.PaymentDate = tvNRDate.getText().toString().trim();
						mPaymentDO.BankName = tvNRBankName.getText().toString().trim();
						mPaymentDO.BankLocation = etNRBankLocation.getText().toString().trim();
						mPaymentDO.Amount = etNRAmountReceived.getText().toString().trim();
						mPaymentDO.Remarks = etNRRemarks.getText().toString().trim();
					}else{
						tvGenerate.setClickable(true);
						tvGenerate.setEnabled(true);
					}
					// The row's object replaces index 0 even when its validator failed. In that
					// case it carries only the values a new PaymentsDO starts with.
					if(arrPaymentsDOs.size()>0){
						arrPaymentsDOs.remove(0);
					}
					arrPaymentsDOs.add(0, mPaymentDO);
				}
				// Rows 2 to 5 follow the same pattern into indexes 1 to 4, each only when its
				// selector has text. The list therefore reflects the fields at confirmation time,
				// not the values captured by Add Payment.
				if(tvModeofPayment2.length()>0){
					PaymentsDO mPaymentDO = new PaymentsDO();
					if(tvModeofPayment2.getText().toString().equalsIgnoreCase("Cash")){
						if( cashValidate()){
							mPaymentDO.PaymentTypeId = mPaymentMethodId2;
							mPaymentDO.Amount = etCashAmountReceived.getText().toString().trim();
							mPaymentDO.Remarks = etCashRemarks.getText().toString().trim();
						}else{
							tvGenerate.setClickable(true);
							tvGenerate.setEnabled(true);
						}
					}else if(tvModeofPayment2.getText().toString().equalsIgnoreCase("Cheque")){
						if(chequeValidate()){
							mPaymentDO.PaymentTypeId = mPaymentMethodId2;
							mPaymentDO.PaymentNo = etChequeNumber.getText().toString().trim();
							mPaymentDO.PaymentDate = tvChequeDate.getText().toString().trim();
							mPaymentDO.BankName = tvBankName.getText().toString().trim();
							mPaymentDO.BankLocation = etBankLocation.getText().toString().trim();
							mPaymentDO.Amount = etChequeAmountReceived.getText().toString().trim();
							mPaymentDO.Remarks = etChequeRemarks.getText().toString().trim();
						}else{
							tvGenerate.setClickable(true);
							tvGenerate.setEnabled(true);
						}
					}else if(tvModeofPayment2.getText().toString().contains("DD")){
						if(ddValidate()){
							mPaymentDO.PaymentTypeId = mPaymentMethodId2;
							mPaymentDO.PaymentNo = etDDNumber.getText().toString().trim();
							mPaymentDO.PaymentDate = tvDDDate.getText().toString().trim();
							mPaymentDO.BankName = tvDDBankName.getText().toString().trim();
							mPaymentDO.BankLocation = etDDBankLocation.getText().toString().trim();
							mPaymentDO.Amount = etDDAmountReceived.getText().toString().trim();
							mPaymentDO.Remarks = etDDRemarks.getText().toString().trim();
						}else{
							tvGenerate.setClickable(true);
							tvGenerate.setEnabled(true);
						}
					}else if(tvModeofPayment2.getText().toString().equalsIgnoreCase("CreditCard")){
						if(creditCardValidate()){
							mPaymentDO.PaymentTypeId = mPaymentMethodId2;
							mPaymentDO.PaymentNo = etCCNumber.getText().toString().trim();
							mPaymentDO.PaymentDate = tvCCDate.getText().toString().trim();
							mPaymentDO.BankName = tvCCBankName.getText().toString().trim();
							mPaymentDO.BankLocation = etCCBankLocation.getText().toString().trim();
							mPaymentDO.Amount = etCCAmountReceived.getText().toString().trim();
							mPaymentDO.Remarks = etCCRemarks.getText().toString().trim();
						}else{
							tvGenerate.setClickable(true);
							tvGenerate.setEnabled(true);
						}
					}else if(neftValidate()){
						mPaymentDO.PaymentTypeId = mPaymentMethodId2;
						mPaymentDO.PaymentNo = etNRNumber.getText().toString().trim();
						mPaymentDO.PaymentDate = tvNRDate.getText().toString().trim();
						mPaymentDO.BankName = tvNRBankName.getText().toString().trim();
						mPaymentDO.BankLocation = etNRBankLocation.getText().toString().trim();
						mPaymentDO.Amount = etNRAmountReceived.getText().toString().trim();
						mPaymentDO.Remarks = etNRRemarks.getText().toString().trim();
					}else{
						tvGenerate.setClickable(true);
						tvGenerate.setEnabled(true);
					}
					// Replaces or appends at index 1 for row 2.
					if(arrPaymentsDOs.size()>1){
						arrPaymentsDOs.remove(1);
					}
					arrPaymentsDOs.add(1, mPaymentDO);
				}
				// Row 3 is rebuilt into index 2.
				if(tvModeofPayment3.length()>0){
					PaymentsDO mPaymentDO = new PaymentsDO();
					if(tvModeofPayment3.getText().toString().equalsIgnoreCase("Cash")){
						if( cashValidate()){
							mPaymentDO.PaymentTypeId = mPaymentMethodId3;
							mPaymentDO.Amount = etCashAmountReceived.getText().toString().trim();
							mPaymentDO.Remarks = etCashRemarks.getText().toString().trim();
						}else{
							tvGenerate.setClickable(true);
							tvGenerate.setEnabled(true);
						}
					}else if(tvModeofPayment3.getText().toString().equalsIgnoreCase("Cheque")){
						if(chequeValidate()){
							mPaymentDO.PaymentTypeId = mPaymentMethodId3;
							mPaymentDO.PaymentNo = etChequeNumber.getText().toString().trim();
							mPaymentDO.PaymentDate = tvChequeDate.getText().toString().trim();
							mPaymentDO.BankName = tvBankName.getText().toString().trim();
							mPaymentDO.BankLocation = etBankLocation.getText().toString().trim();
							mPaymentDO.Amount = etChequeAmountReceived.getText().toString().trim();
							mPaymentDO.Remarks = etChequeRemarks.getText().toString().trim();
						}else{
							tvGenerate.setClickable(true);
							tvGenerate.setEnabled(true);
						}
					}else if(tvModeofPayment3.getText().toString().contains("DD")){
						if(ddValidate()){
							mPaymentDO.PaymentTypeId = mPaymentMethodId3;
							mPaymentDO.PaymentNo = etDDNumber.getText().toString().trim();
							mPaymentDO.PaymentDate = tvDDDate.getText().toString().trim();
							mPaymentDO.BankName = tvDDBankName.getText().toString().trim();
							mPaymentDO.BankLocation = etDDBankLocation.getText().toString().trim();
							mPaymentDO.Amount = etDDAmountReceived.getText().toString().trim();
							mPaymentDO.Remarks = etDDRemarks.getText().toString().trim();
						}else{
							tvGenerate.setClickable(true);
							tvGenerate.setEnabled(true);
						}
					}else if(tvModeofPayment3.getText().toString().equalsIgnoreCase("CreditCard")){
						if(creditCardValidate()){
							mPaymentDO.PaymentTypeId = mPaymentMethodId3;
							mPaymentDO.PaymentNo = etCCNumber.getText().toString().trim();
							mPaymentDO.PaymentDate = tvCCDate.getText().toString().trim();
							mPaymentDO.BankName = tvCCBankName.getText().toString().trim();
							mPaymentDO.BankLocation = etCCBankLocation.getText().toString().trim();
							mPaymentDO.Amount = etCCAmountReceived.getText().toString().trim();
							mPaymentDO.Remarks = etCCRemarks.getText().toString().trim();
						}else{
							tvGenerate.setClickable(true);
							tvGenerate.setEnabled(true);
						}
					}else if(neftValidate()){
						mPaymentDO.PaymentTypeId = mPaymentMethodId3;
						mPaymentDO.PaymentNo = etNRNumber.getText().toString().trim();
						mPaymentDO.PaymentDate = tvNRDate.getText().toString().trim();
						mPaymentDO.BankName = tvNRBankName.getText().toString().trim();
						mPaymentDO.BankLocation = etNRBankLocation.getText().toString().trim();
						mPaymentDO.Amount = etNRAmountReceived.getText().toString().trim();
						mPaymentDO.Remarks = etNRRemarks.getText().toString().trim();
					}else{
						tvGenerate.setClickable(true);
						tvGenerate.setEnabled(true);
					}
					if(arrPaymentsDOs.size()>2){
						arrPaymentsDOs.remove(2);
					}
					arrPaymentsDOs.add(2, mPaymentDO);
				}
				// Row 4 is rebuilt into index 3.
				if(tvModeofPayment4.length()>0){
					PaymentsDO mPaymentDO = new PaymentsDO();
					if(tvModeofPayment4.getText().toString().equalsIgnoreCase("Cash")){
						
						if( cashValidate()){
							mPaymentDO.PaymentTypeId = mPaymentMethodId4;
							mPaymentDO.Amount = etCashAmountReceived.getText().toString().trim();
							mPaymentDO.Remarks = etCashRemarks.getText().toString().trim();
						}else{
							tvGenerate.setClickable(true);
							tvGenerate.setEnabled(true);
						}
					}else if(tvModeofPayment4.getText().toString().equalsIgnoreCase("Cheque")){
						if(chequeValidate()){
							mPaymentDO.PaymentTypeId = mPaymentMethodId4;
							mPaymentDO.PaymentNo = etChequeNumber.getText().toString().trim();
							mPaymentDO.PaymentDate = tvChequeDate.getText().toString().trim();
							mPaymentDO.BankName = tvBankName.getText().toString().trim();
							mPaymentDO.BankLocation = etBankLocation.getText().toString().trim();
							mPaymentDO.Amount = etChequeAmountReceived.getText().toString().trim();
							mPaymentDO.Remarks = etChequeRemarks.getText().toString().trim();
						}else{
							tvGenerate.setClickable(true);
							tvGenerate.setEnabled(true);
						}
					}else if(tvModeofPayment4.getText().toString().contains("DD")){
						if(ddValidate()){
							mPaymentDO.PaymentTypeId = mPaymentMethodId4;
							mPaymentDO.PaymentNo = etDDNumber.getText().toString().trim();
							mPaymentDO.PaymentDate = tvDDDate.getText().toString().trim();
							mPaymentDO.BankName = tvDDBankName.getText().toString().trim();
							mPaymentDO.BankLocation = etDDBankLocation.getText().toString().trim();
							mPaymentDO.Amount = etDDAmountReceived.getText().toString().trim();
							mPaymentDO.Remarks = etDDRemarks.getText().toString().trim();
						}else{
							tvGenerate.setClickable(true);
							tvGenerate.setEnabled(true);
						}
					}else if(tvModeofPayment4.getText().toString().equalsIgnoreCase("CreditCard")){
						if(creditCardValidate()){
							mPaymentDO.PaymentTypeId = mPaymentMethodId4;
							mPaymentDO.PaymentNo = etCCNumber.getText().toString().trim();
							mPaymentDO.PaymentDate = tvCCDate.getText().toString().trim();
							mPaymentDO.BankName = tvCCBankName.getText().toString().trim();
							mPaymentDO.BankLocation = etCCBankLocation.getText().toString().trim();
							mPaymentDO.Amount = etCCAmountReceived.getText().toString().trim();
							mPaymentDO.Remarks = etCCRemarks.getText().toString().trim();
						}else{
							tvGenerate.setClickable(true);
							tvGenerate.setEnabled(true);
						}
					}else if(neftValidate()){
						mPaymentDO.PaymentTypeId = mPaymentMethodId4;
						mPaymentDO.PaymentNo = etNRNumber.getText().toString().trim();
						mPaymentDO.PaymentDate = tvNRDate.getText().toString().trim();
						mPaymentDO.BankName = tvNRBankName.getText().toString().trim();
						mPaymentDO.BankLocation = etNRBankLocation.getText().toString().trim();
						mPaymentDO.Amount = etNRAmountReceived.getText().toString().trim();
						mPaymentDO.Remarks = etNRRemarks.getText().toString().trim();
					}else{
						tvGenerate.setClickable(true);
						tvGenerate.setEnabled(true);
					}
					if(arrPaymentsDOs.size()>3){
						arrPaymentsDOs.remove(3);
					}
					arrPaymentsDOs.add(3, mPaymentDO);
				}
				// Row 5 is rebuilt into index 4.
				if(tvModeofPayment5.length()>0){
					PaymentsDO mPaymentDO = new PaymentsDO();
					if(tvModeofPayment5.getText().toString().equalsIgnoreCase("Cash")){
						if( cashValidate()){
							mPaymentDO.PaymentTypeId = mPaymentMethodId5;
							mPaymentDO.Amount = etCashAmountReceived.getText().toString().trim();
							mPaymentDO.Remarks = etCashRemarks.getText().toString().trim();
						}else{
							tvGenerate.setClickable(true);
							tvGenerate.setEnabled(true);
						}
					}else if(tvModeofPayment5.getText().toString().equalsIgnoreCase("Cheque")){
						if(chequeValidate()){
							mPaymentDO.PaymentTypeId = mPaymentMethodId5;
							mPaymentDO.PaymentNo = etChequeNumber.getText().toString().trim();
							mPaymentDO.PaymentDate = tvChequeDate.getText().toString().trim();
							mPaymentDO.BankName = tvBankName.getText().toString().trim();
							mPaymentDO.BankLocation = etBankLocation.getText().toString().trim();
							mPaymentDO.Amount = etChequeAmountReceived.getText().toString().trim();
							mPaymentDO.Remarks = etChequeRemarks.getText().toString().trim();
						}else{
							tvGenerate.setClickable(true);
							tvGenerate.setEnabled(true);
						}
					}else if(tvModeofPayment5.getText().toString().contains("DD")){
						if(ddValidate()){
							mPaymentDO.PaymentTypeId = mPaymentMethodId5;
							mPaymentDO.PaymentNo = etDDNumber.getText().toString().trim();
							mPaymentDO.PaymentDate = tvDDDate.getText().toString().trim();
							mPaymentDO.BankName = tvDDBankName.getText().toString().trim();
							mPaymentDO.BankLocation = etDDBankLocation.getText().toString().trim();
							mPaymentDO.Amount = etDDAmountReceived.getText().toString().trim();
							mPaymentDO.Remarks = etDDRemarks.getText().toString().trim();
						}else{
							tvGenerate.setClickable(true);
							tvGenerate.setEnabled(true);
						}
					}else if(tvModeofPayment5.getText().toString().equalsIgnoreCase("CreditCard")){			
						if(creditCardValidate()){
							mPaymentDO.PaymentTypeId = mPaymentMethodId5;
							mPaymentDO.PaymentNo = etCCNumber.getText().toString().trim();
							mPaymentDO.PaymentDate = tvCCDate.getText().toString().trim();
							mPaymentDO.BankName = tvCCBankName.getText().toString().trim();
							mPaymentDO.BankLocation = etCCBankLocation.getText().toString().trim();
							mPaymentDO.Amount = etCCAmountReceived.getText().toString().trim();
							mPaymentDO.Remarks = etCCRemarks.getText().toString().trim();
						}else{
							tvGenerate.setClickable(true);
							tvGenerate.setEnabled(true);
						}
					}else if(neftValidate()){
						mPaymentDO.PaymentTypeId = mPaymentMethodId5;
						mPaymentDO.PaymentNo = etNRNumber.getText().toString().trim();
						mPaymentDO.PaymentDate = tvNRDate.getText().toString().trim();
						mPaymentDO.BankName = tvNRBankName.getText().toString().trim();
						mPaymentDO.BankLocation = etNRBankLocation.getText().toString().trim();
						mPaymentDO.Amount = etNRAmountReceived.getText().toString().trim();
						mPaymentDO.Remarks = etNRRemarks.getText().toString().trim();
					}else{
						tvGenerate.setClickable(true);
						tvGenerate.setEnabled(true);
					}
					if(arrPaymentsDOs.size()>4){
						arrPaymentsDOs.remove(4);
					}
					arrPaymentsDOs.add(4, mPaymentDO);
				}

				// Payment type 87 only needs an amount; all other types need full bank details
				boolean isValidPaymentDetails = false;
				// The flag ends true only if every entry passes. The loop breaks at the first
				// failure with false, and an empty list leaves it false.
				for(int i=0; i<arrPaymentsDOs.size();i++){
					if(arrPaymentsDOs.get(i).PaymentTypeId==87){
						if(arrPaymentsDOs.get(i).Amount.length()<=0 ){
						isValidPaymentDetails = false;
							break;
						}else{
							isValidPaymentDetails = true;
						}
					}else{
						// Every other type needs date, bank name, bank location, amount and number
						// to be non-empty.
						if(arrPaymentsDOs.get(i).PaymentDate.length()<=0 ||	
						   arrPaymentsDOs.get(i).BankName.length()<=0  ||
						   arrPaymentsDOs.get(i).BankLocation.length()<=0 ||
						   arrPaymentsDOs.get(i).Amount.length()<=0 ||
						   arrPaymentsDOs.get(i).PaymentNo.length()<=0 ){
							isValidPaymentDetails = false;
							break;
						}else{
							isValidPaymentDetails = true;
						}
					}
				}
				
				
				// mFrom 1 saves against the sale order id and amount; mFrom 2 saves against the
				// invoice id and amount. Money goes out as two-decimal text, so a total of 6500
				// becomes "6500.00". Dealer, company and user ids come from preferences, with 0
				// when absent.
				if(mFrom == 1 && isValidPaymentDetails){
					
					commonBL.saveReceipt(""+salesReferenceTypesDO.Id, ""+leadsDO.saleOrderId ,mReceiptTypeId 
										,mReceiptDate,String.format("%.2f",mTotalAmt),String.format("%.2f", mBalAmt), String.format("%.2f", StringUtils.getDouble(leadsDO.saleOrderAmount)), 
										arrPaymentsDOs, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0) 
										,etRemarks.getText().toString().trim());
					
				}else if(mFrom == 2 && isValidPaymentDetails){
					// The invoice path differs from the sale order path only in the id and the
					// reference amount.
					commonBL.saveReceipt(""+salesReferenceTypesDO.Id, ""+leadsDO.invoiceId ,mReceiptTypeId 
										,mReceiptDate,String.format("%.2f",mTotalAmt),String.format("%.2f", mBalAmt), String.format("%.2f", StringUtils.getDouble(leadsDO.invoiceAmount)), 
										arrPaymentsDOs, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0) 
										,etRemarks.getText().toString().trim());
				}else{
					// When a check failed or mFrom is neither 1 nor 2, nothing is sent and the
					// loader is dropped.
					hideloader();
				}
			}else{
				// With no mode chosen for row 1 nothing is built; Generate is re-enabled and an
				// alert is shown.
				tvGenerate.setClickable(true);
				tvGenerate.setEnabled(true);
				showCustomDialog(this, getString(R.string.ALERT), "Please select atleast one Payment Mode", getString(R.string.OK),"","");
			}
		}
	}

    /**
     * Fills the two print options in a fixed order. showPrintDialog reads index 0 as email and
     * index 1 as PDF.
     */
    private void loadPrintOptions()
    {
        arrPrintOpts.clear();

        DistrictsDO ddo = new DistrictsDO();

        // Id and Code both use 1 for the email option.
        ddo.Id = 1;
        ddo.Code = "1";
        ddo.Name = "Send Email";
        arrPrintOpts.add(ddo);

        DistrictsDO ddo1 = new DistrictsDO();

        // The PDF option is added second, so it sits at index 1.
        ddo1.Id = 2;
        ddo1.Code = "2";
        ddo1.Name = "Save PDF";
        arrPrintOpts.add(ddo1);
    }

    /**
     * Lets the user toggle email, PDF or both, then acts on Submit. llClose finishes the screen
     * without printing.
     */
    public void showPrintDialog(final ArrayList<DistrictsDO> arrPrintsDO, final String receiptNum)
    {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_itemsubmit);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        /** finding dialog components */
        LinearLayout llCancel = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView mList = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvSubmit = (TextView) dialog.findViewById(R.id.tvSubmit);

        // The adapters package's DistrictsAdapter is used here, not the inner class below, which
        // needs a text view to compare against.
        final com.velmera.swaraj.cdms.adapters.DistrictsAdapter adapter = new com.velmera.swaraj.cdms.adapters.DistrictsAdapter(CollectionsNewReceiptActivity.this, arrPrintsDO);
        mList.setAdapter(adapter);

        tvTitle.setText(getResources().getString(R.string.text_selectprintoptions));
        tvSubmit.setVisibility(View.VISIBLE);

        // Cancelling ends the screen; the receipt is already saved by now.
        llCancel.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                finish();
            }
        });

        mList.setOnItemClickListener(new OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Each tap flips the entry's flag. notifyDataSetChanged then redraws the list so
                // the mark follows.
                if (arrPrintsDO.get(position).isSelect)
                {
                    arrPrintsDO.get(position).isSelect = false;
                }
                else
                {
                    arrPrintsDO.get(position).isSelect = true;
                }

                adapter.notifyDataSetChanged();

            }
        });

        tvSubmit.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Both chosen: printEmail becomes true, so a successful email reply in
                // dataRetreived goes on to the PDF download.
                if (arrPrintsDO.get(0).isSelect && arrPrintsDO.get(1).isSelect)
                {
                    printEmail = true;

                    // The loader is shown only when SendSaleReceiptEmail returns true. The reply
                    // is handled in dataRetreived under WS_SEND_SALES_RECEIPT_EMAIL.
                    if (commonBL.SendSaleReceiptEmail(receiptNum, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                            preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                        showloader(getString(R.string.MSG_SENDING_RECEIPT_TO_DEALER));

                    dialog.dismiss();
                }
                else if (arrPrintsDO.get(0).isSelect)
                {

                    if (commonBL.SendSaleReceiptEmail(receiptNum, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                            preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                        showloader(getString(R.string.MSG_SENDING_RECEIPT_TO_DEALER));
                    // Email only: printEmail keeps the value it already has. In the shown code it
                    // is set to true only in the branch above.
                    dialog.dismiss();
                }
                else if (arrPrintsDO.get(1).isSelect)
                {
                    // PDF only: the download starts at once, using the link GetPDF stored in
                    // leadsDO.pdfUrl.
                    download_file_url = leadsDO.pdfUrl;

                    String[] print_file_url = download_file_url.split("/");

                    // The file name is the last "/" segment, so a link ending in ".../r.pdf" saves
                    // as r.pdf.
                    filename = print_file_url[print_file_url.length - 1];

                    if (NetworkUtility.isNetworkConnectionAvailable(CollectionsNewReceiptActivity.this))
                    {
                        new DownloadFile().execute(download_file_url, filename.trim());
                    }
                    else
                    {
                        showNoInternetDialog();
                    }

                    dialog.dismiss();
                }
                else
                {
                    // Submitting with nothing ticked keeps the dialog open and alerts.
                    showCustomDialog(CollectionsNewReceiptActivity.this, getResources().getString(R.string.text_Alert), "Please select at least one Option", getResources().getString(R.string.text_Ok), "",
                            "");
                }
            }
        });

        dialog.show();
    }

    /**
     * Downloads the receipt PDF to local storage. Arguments: index 0 is the URL and index 1 the
     * file name. The loader spans the whole download.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            showloader(getString(R.string.MSG_DOWNLOADING_PDF));
        }

        @Override
        protected Void doInBackground(final String... strings)
        {
            // Both arguments must be present; execute is always called with two strings here.
            final String fileUrl = strings[0]; // -> File URL.
            String fileName = strings[1]; // -> File name.

            String devpath = FileUtils.getFileDirectoryPath(CollectionsNewReceiptActivity.this);

            // Files go into the PDFs folder under the path from FileUtils.getFileDirectoryPath.
            File direct = new File(devpath, "Swaraj/PDFs");

            // mkdirs creates any missing parent folders and does nothing when they already exist.
            direct.mkdirs();
            final File pdfFile = new File(direct, fileName);

            try
            {
                // createNewFile returns false and leaves the file untouched when it already
                // exists. An IOException is only printed.
                pdfFile.createNewFile();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            // The transfer runs on its own thread, and doInBackground waits for downloadFile to
            // finish before returning.
            Thread downloadThread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    downloadFile(fileUrl, pdfFile);
                }
            });
            // join blocks this background thread until downloadFile returns, so onPostExecute sees
            // the finished file.
            downloadThread.start();
            try
            {
                downloadThread.join();
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);

            // The loader is hidden first, whichever way the download went.
            hideloader();

            // The path is rebuilt from the filename field, so it must match the name passed to
            // doInBackground.
            Uri uri = Uri.fromFile(new File(FileUtils.getFileDirectoryPath(CollectionsNewReceiptActivity.this) + "/Swaraj/PDFs/" + filename.trim()));

            // A failed download leaves the file empty.
            if (new File(uri.getPath()).length() > 0)
            {
                // The message depends on printEmail: a receipt-sent notice after the combined
                // flow, or a PDF-saved notice otherwise.
                if (printEmail)
                {
                    showCustomSuccessDialog(CollectionsNewReceiptActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_COLLECTION_RECEIPT_SENT),
                            getResources().getString(R.string.text_Ok), "", "OfflineRcnmNewLead", uri);
                }
                else
                {
                    showCustomSuccessDialog(CollectionsNewReceiptActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_PDF_SAVED),
                            getResources().getString(R.string.text_Ok), "", "OfflineRcnmNewLead", uri);
                }
            }
            else
            {
                // An empty or missing file shows an error, and the screen stays open.
                showCustomDialog(CollectionsNewReceiptActivity.this, getString(R.string.ALERT), "Error Occurred!",
                        getString(R.string.OK), "", "");
            }
        }
    }

    /**
     * Shows a one-off alert whose OK and Cancel buttons both dismiss it and finish the activity.
     * Empty labels hide the matching button.
     */
    private void showCustomSuccessDialog(final Context context, String title, String desc, String ok, String cancel, final String screenName, final Uri link)
    {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        // Back and outside taps are blocked, so a button press, which ends the screen, is the only
        // way out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);

        tvTitle.setText(title);
        tvDesc.setText(desc);

        // OK is shown only when given a label; callers here always pass one.
        if (!ok.equalsIgnoreCase(""))
        {
            tvOk.setVisibility(View.VISIBLE);
            tvOk.setText(ok);
        }
        else
        {
            tvOk.setVisibility(View.GONE);
        }

        // Callers here pass an empty cancel label, so Cancel stays hidden.
        if (!cancel.equalsIgnoreCase(""))
        {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(cancel);
        }
        else
        {
            tvCancel.setVisibility(View.GONE);
        }

        // Finishing after dismissal closes the receipt screen once the PDF flow is done.
        tvOk.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dialog.dismiss();

                finish();
            }
        });

        tvCancel.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dialog.dismiss();

                finish();

            }
        });

        dialog.show();
    }

    /** inner adapter that checks the entry whose name matches the given text view */
    class DistrictsAdapter extends BaseAdapter
    {
        /**
         * Created from the context passed in. getView uses it to build rows from
         * listitem_instmodel.
         */
        private LayoutInflater inflater;

        /**
         * The list shown. Only its Name values are read, so the caller's isSelect flags do not
         * affect the check mark.
         */
        private ArrayList<DistrictsDO> arrDistrictsDOs;

        private Context mContext;

        /**
         * The holder of the last row built. It is reassigned in every getView call, so it is only
         * valid within one call.
         */
        private ViewHolder holder;

        /**
         * The view whose text is compared with each entry's name to decide the check mark.
         */
        private TextView textView;

        /**
         * Serves the receipt-type, payment-method and bank-name dialogs. Each passes the text view
         * that will receive the choice, so the list opens with the current value ticked.
         */
        public DistrictsAdapter(final Context mContext, final ArrayList<DistrictsDO> arrDistrictsDOs, final TextView textView)
        {
            this.arrDistrictsDOs = arrDistrictsDOs;
            this.mContext = mContext;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.textView = textView;
        }

        public class ViewHolder
        {
            ImageView ivSelect;

            TextView tvModelName;
        }

        @Override
        public int getCount()
        {
            // The row count follows the list size at the time of each call.
            return arrDistrictsDOs.size();
        }

        @Override
        public Object getItem(final int position)
        {
            return arrDistrictsDOs.get(position);
        }

        @Override
        public long getItemId(final int position)
        {
            // The position doubles as the id; entries have no stable key here.
            return position;
        }

        /**
         * Reuses recycled rows through the ViewHolder in the view's tag, so findViewById runs once
         * per inflated row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {

            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.listitem_instmodel, parent, false);

                holder = new ViewHolder();

                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);

                holder.tvModelName = (TextView) convertView.findViewById(R.id.tvModelName);

                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            try
            {
                // The comparison ignores case, so "cash" in the text view ticks the "Cash" entry.
                // An empty text view ticks nothing unless an entry's name is empty.
                if (textView.getText().toString().equalsIgnoreCase(arrDistrictsDOs.get(position).Name))
                {
                    holder.ivSelect.setImageResource(R.mipmap.check);
                }
                else
                {
                    holder.ivSelect.setImageResource(R.mipmap.uncheck);
                }

                // The name is set after the mark, inside the same try block.
                holder.tvModelName.setText(arrDistrictsDOs.get(position).Name);
            }
            catch (Exception e)
            {

            }

            return convertView;
        }
    }

    /**
     * Asks the server for the receipt's PDF link and, on success, opens the print options. Runs
     * from showSuccessDialog with the saved receipt number.
     */
    class GetPDF extends AsyncTask<Void, Void, Void>
    {
        /**
         * The receipt number sent as ReceiptId.
         */
        String receiptNum;

        /**
         * Holds first the request text and then the server's reply, which onPostExecute parses.
         */
        String response;

        /**
         * Stores the receipt number for the request built in doInBackground.
         */
        protected GetPDF(String num)
        {
            this.receiptNum = num;
        }

        @Override
        protected void onPreExecute()
        {

            super.onPreExecute();
            // The loader stays up until onPostExecute hides it.
            showloader(getString(R.string.LOADER_MSG_COLLECTION_RECEIPT_PDF));

        }

        @Override
        protected Void doInBackground(Void... params)
        {

            // Builds the request from the receipt number and the branch, dealer, company and user
            // ids in preferences.
            JSONObject jReq = new JSONObject();

            try
            {
                jReq.put("ReceiptId", receiptNum);

                // BranchId is read under the literal key "BRANCH_ID", not through a Preferences
                // constant.
                jReq.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));
                jReq.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));

                jReq.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));

                jReq.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));

                // The body that reaches HttpRequst is the one assigned inside the next log call:
                // the JSON text with backslashes removed and quotes kept.
                response = jReq.toString().replace("\"", "");

                LogUtils.errorLog("Request", response = jReq.toString().replace("\\", ""));

                // The reply replaces the request text in response, and the URL comes from
                // ServiceURLs for WS_GET_SALES_RECEIPT_PDF.
                LogUtils.errorLog("Pdf Response", response = HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs.getRequestedURL(CollectionsNewReceiptActivity.this, ServiceMethods.WS_GET_SALES_RECEIPT_PDF), response));
            }
            catch (Exception e)
            {

                e.printStackTrace();
            }
            // Failures leave response at its last value: null if the JSON could not be built, or
            // the request text if the call itself threw.
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            // The loader is hidden before any outcome is shown.
            hideloader();

            try
            {

                // A null reply or the exact text "0" counts as no response.
                if (response == null || "0".equals(response))
                {
                    showCustomDialog(CollectionsNewReceiptActivity.this, getString(R.string.ALERT), "Not Getting Response.", getString(R.string.OK), "", "");
                }
                else
                {
                    // A reply that is not valid JSON, or that has no Type, lands in the catch and
                    // shows the generic error.
                    JSONObject json = new JSONObject(response);

                    // Only the "$200", "$100" and "$300" prefixes are handled. Any other Type
                    // shows nothing.
                    if (json.getString("Type").startsWith("$200"))
                    {
                        // The Text value becomes the PDF link that showPrintDialog and
                        // DownloadFile use.
                        leadsDO.pdfUrl = json.getString("Text");

                        // arrPrintOpts always holds its two options after initialize, so the
                        // dialog opens here.
                        if (arrPrintOpts.size() > 0)
                        {
                            showPrintDialog(arrPrintOpts, receiptNum);
                        }
                    }
                    else if (json.getString("Type").startsWith("$100"))
                    {
                        // Shows what follows the first "-" in Type. If Type were "$100-abc" the
                        // alert would read "abc". With no "-", indexOf returns -1, so the whole
                        // Type is shown.
                        response = json.getString("Type");

                        response = response.substring(response.indexOf("-") + 1);

                        showCustomDialog(CollectionsNewReceiptActivity.this, getString(R.string.ALERT), response, getString(R.string.OK), "", "");
                    }
                    else if (json.getString("Type").startsWith("$300"))
                    {
                        // Same extraction as the "$100" case.
                        response = json.getString("Type");

                        response = response.substring(response.indexOf("-") + 1);

                        showCustomDialog(CollectionsNewReceiptActivity.this, getString(R.string.ALERT), response, getString(R.string.OK), "", "");
                    }
                }
            }
            catch (Exception ex)
            {
                // Any parsing failure shows a generic error; the receipt itself stays saved.
                showCustomDialog(CollectionsNewReceiptActivity.this, getString(R.string.ALERT), "Error Occurred!", getString(R.string.OK), "", "");
            }
        }
    }

    /**
     * A result for request code 123 closes this screen, whatever the result code. Other codes are
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 123)
        {
            finish();
        }
    }

    /**
     * Declining the Generate confirmation leaves the form as it is.
     */
    @Override
    public void OnButtonNoClick(String screenName)
    {

    }

}
