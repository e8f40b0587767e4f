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
import com.velmera.swaraj.cdms.objects.PaymentsDO;
import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.utils.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ViewGroup;
import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.utils.StringUtils;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.webaccess.HttpRequst;
import com.velmera.swaraj.cdms.webaccess.Response;
import com.velmera.swaraj.cdms.webaccess.ServiceMethods;
import com.velmera.swaraj.cdms.webaccess.ServiceURLs;
import java.io.File;
import java.io.IOException;
import org.json.JSONObject;

/**
 * Serves as the click listener for its own views, as the yes/no listener given to
 * showCustomOverrideDialog, and as the DataListener through which the CommonBL built in
 * initializeControls reports the save and email results to dataRetreived. State lives in fields
 * rather than being passed between methods: the five mode amounts, the total and balance, the row
 * counter mMode, and the two parallel slot lists arrPaymentModesUsed and arrPaymentsDOs, which
 * must stay index-aligned row by row.
 */
public class SpareCollectionNewReceiptActivity extends BaseActivity implements
		View.OnClickListener, OnButtonYesClickListner, OnButtonNoClickListner,
		DataListener {

	/**
	 * Created in initializeControls with this activity as both context and listener, so the
	 * replies to saveSpareReceipt and SendSaleReceiptEmail come back through dataRetreived rather
	 * than as return values.
	 */
	private CommonBL commonBL;
	/**
	 * Set in initialize before the lookup thread starts, because the runnable that thread posts,
	 * and getBelowExpDate later, both call formatDate with LOCAL_DATE_FORMAT and split the result
	 * into day, month and year on hyphens.
	 */
	private DateTimeFormatter formatter;

	/**
	 * Receipt date picker state. It starts at the current moment and every pick in the receipt
	 * date dialog overwrites it, so reopening the dialog starts from the last pick, including one
	 * that getBelowExpDate went on to reject.
	 */
	private Calendar c;
	/**
	 * Invoice date built on the UI thread once the lookups finish; both date pickers use it as
	 * their minimum date. It stays null until then, so a picker opened earlier throws inside its
	 * try block, the exception is printed, and no dialog appears.
	 */
	private Calendar salesTermCalender;

	/**
	 * Each EditText here belongs to one mode panel. The cheque, DD, NEFT/RTGS and credit-card
	 * fields come from four separate inflations of listitem_cheque, so the same layout ids resolve
	 * to different views depending on which inflated panel they were looked up in.
	 */
	private EditText etChequeNumber;
	private EditText etChequeRemarks;
	private EditText etCCNumber;
	private EditText etCCRemarks;
	private EditText etDDNumber;
	private EditText etDDRemarks;
	private EditText etNRNumber;
	private EditText etNRRemarks;
	private EditText etCashRemarks;
	/**
	 * Each of the five amount fields feeds one watcher in initialize, which updates the matching
	 * per-mode amount field, mTotalAmt and mBalAmt on every keystroke and redraws the total and
	 * balance labels.
	 */
	private EditText etCCAmountReceived;
	private EditText etDDAmountReceived;
	private EditText etNRAmountReceived;
	private EditText etCashAmountReceived;
	private EditText etChequeAmountReceived;

	/**
	 * Bank location per mode, with etBankLocation being the cheque one. Each is required by its
	 * mode's validator and copied into PaymentsDO.BankLocation both at Add Payment and again at
	 * generate time.
	 */
	private EditText etDDBankLocation;
	private EditText etCCBankLocation;
	private EditText etNRBankLocation;
	private EditText etBankLocation;

	/**
	 * Caption views of the DD, credit-card and NEFT/RTGS panels. They are relabelled in
	 * initializeControls because the shared layout carries the cheque caption.
	 */
	private TextView tvDDText;
	private TextView tvCCText;
	private TextView tvNRText;

	/**
	 * Shows the chosen receipt date as dd-MM-yyyy; validate refuses to generate while its text is
	 * empty, and a rejected pick empties it again.
	 */
	private TextView tvReceiptDate;
	private TextView tvChequeDate;
	private TextView tvDDDate;
	private TextView tvCCDate;
	private TextView tvNRDate;
	/**
	 * Bank name fields per mode, filled only from showBankNamesDialog. The list adapter ticks the
	 * bank whose name equals the field's current text, so a reopened picker shows the earlier
	 * choice.
	 */
	private TextView tvBankName;
	private TextView tvDDBankName;
	private TextView tvCCBankName;
	private TextView tvNRBankName;
	/**
	 * Shows the remaining balance; the amount watchers rewrite it with two decimals whenever any
	 * mode amount changes.
	 */
	private TextView tvBalanceAmount;
	/**
	 * Filled with the category name looked up from tbl_invoice_category; validate treats empty
	 * text here as no sale type and refuses to generate.
	 */
	private TextView tvSpareSaleType;
	private TextView etReceiptNumber;
	/**
	 * Add Payment button, handled in onClick: it confirms the row at index mMode and reveals the
	 * next row.
	 */
	private TextView tvAddPyament;
	private TextView tvInvoiceAmount;
	/**
	 * Shows "Rs " followed by the sum of the five mode amounts, formatted with two decimals.
	 */
	private TextView tvTotalAmount;
	private TextView tvInvoiceDate;
	private TextView tvInvoiceNumber;
	private TextView tvCustomerName;
	private TextView tvCustomerLocation;
	private EditText etRemarks;

	/**
	 * Cash panel, inflated once and moved into whichever row picks Cash. An Android view can have
	 * only one parent at a time, so this panel, like the other four, can sit in only one row; the
	 * used-mode check in showPaymentMethodsDialog keeps that true.
	 */
	private LinearLayout llCashDetails;
	private LinearLayout llChequeDetails;
	private LinearLayout llDDDetails;
	private LinearLayout llCCDetails;
	private LinearLayout llNRDetails;
	private LinearLayout llReceiptDate;
	private LinearLayout llChequeDate;
	private LinearLayout llDDDate;
	private LinearLayout llCCDate;
	private LinearLayout llNRDate;
	private LinearLayout llBankName;
	private LinearLayout llDDBankName;
	private LinearLayout llCCBankName;
	private LinearLayout llNRBankName;
	/**
	 * Root of this screen's content. It is inflated in initializeControls and attached under
	 * llBaseMiddle as the last step of initialize.
	 */
	private RelativeLayout llCollectionNewReceipts;
	private RelativeLayout rlCall;

	/* Payment Mode Start */
	private TextView tvModeofPayment1;
	private TextView tvModeofPayment2;
	private TextView tvModeofPayment3;
	private TextView tvModeofPayment4;
	private TextView tvModeofPayment5;

	/**
	 * Five numbered payment rows. llModeofPaymentN is the tappable header, tvModeofPaymentN shows
	 * the chosen mode name and llModeViewN receives the mode's detail panel; row N corresponds to
	 * slot N minus one in both arrPaymentsDOs and arrPaymentModesUsed.
	 */
	private LinearLayout llModeofPayment1;
	private LinearLayout llModeofPayment2;
	private LinearLayout llModeofPayment3;
	private LinearLayout llModeofPayment4;
	private LinearLayout llModeofPayment5;

	private LinearLayout llModeView1;
	private LinearLayout llModeView2;
	private LinearLayout llModeView3;
	private LinearLayout llModeView4;
	private LinearLayout llModeView5;
	/* Payment Mode Finish */

	private int mDay;

	/**
	 * mYear, mMonth and mDay carry the initial selection into each DatePickerDialog; mMonth is
	 * zero-based, as in Calendar.MONTH.
	 */
	private int mMonth;

	private int mYear;

	/**
	 * Passed unchanged as the receipt type argument of saveSpareReceipt.
	 */
	private String mReceiptTypeId = "";
	/**
	 * Copy of tvReceiptDate's dd-MM-yyyy text, taken only when getBelowExpDate accepts the pick;
	 * it is the receipt date sent with the save.
	 */
	private String mReceiptDate = "";

	/**
	 * Id of the mode picked for row 1, and mPaymentMethodId2 for row 2. showPaymentMethodsDialog
	 * writes them from the chosen item's Id, and they become PaymentsDO.PaymentTypeId for their
	 * row.
	 */
	private int mPaymentMethodId1 = 0;
	private int mPaymentMethodId2 = 0;

	/**
	 * Number of rows confirmed with Add Payment, from 0 to 5. It is also the slot index that
	 * showPaymentMethodsDialog and the Add Payment switch work on, so row mMode plus one is the
	 * row being filled; at 5 no row can be added.
	 */
	private int mMode = 0;

	private ArrayList<DistrictsDO> arrSpareSaleType;

	/**
	 * Payment modes loaded on the background thread. It is null until then, and
	 * showPaymentMethodsDialog returns without showing anything while it is null.
	 */
	private ArrayList<DistrictsDO> arrPaymentMethods;

	/**
	 * Remaining balance: the invoice's BalanceAmount minus mTotalAmt. Add Payment is refused while
	 * it is not above zero, and the watchers roll back any entry that would make it negative.
	 */
	private double mBalAmt = 0.0;

	/**
	 * Current amount per mode, parsed from its field, and reset to 0 when that field is emptied or
	 * an entry is rejected; cahAmt is the cash amount.
	 */
	private double cahAmt = 0.0;

	private double chequeAmt = 0.0;

	/**
	 * Sales reference type fetched with the code "SI"; its Id becomes the first argument of
	 * saveSpareReceipt. It is null if the lookups failed.
	 */
	DistrictsDO salesReferenceTypesDO;

	/**
	 * Bank list shared by all four bank-name pickers; null until the lookups finish, and
	 * showBankNamesDialog does nothing while it is null.
	 */
	private ArrayList<DistrictsDO> arrBanksDos;

	/**
	 * Payment slots in row order, one per confirmed row. Every writer removes the entry at its
	 * index before adding at that index, so confirming or rebuilding a row replaces its payment
	 * rather than inserting a second one.
	 */
	private ArrayList<PaymentsDO> arrPaymentsDOs = new ArrayList<PaymentsDO>();

	private double ddAmt = 0.0;

	private double ccAmt = 0.0;

	private double nrAmt = 0.0;

	/**
	 * Ids of the modes picked for rows 3 to 5; they stay 0 until a mode is picked for that row.
	 */
	private int mPaymentMethodId3;
	private int mPaymentMethodId4;
	private int mPaymentMethodId5;
	/**
	 * Sum of the five mode amounts, recomputed by every watcher. It is sent to saveSpareReceipt
	 * together with the balance derived from it.
	 */
	private double mTotalAmt = 0.0;

	/**
	 * Invoice being collected against, read from the "object" extra. Its BalanceAmount and
	 * InvoiceAmount are strings, parsed again with StringUtils.getDouble each time a number is
	 * needed.
	 */
	private SparesDo sparesDo;

	/**
	 * One alert dialog built in initializeControls and reused by showCollectionsDialog, so
	 * repeated validation messages rewrite the same dialog instead of stacking new ones.
	 */
	private Dialog dialog;

	/**
	 * Print options built by loadPrintOptions: index 0 is Send Email and index 1 is Save PDF, and
	 * showPrintDialog addresses them by those indexes. Their isSelect flags are kept on these
	 * objects, so they persist between openings of the print dialog.
	 */
	public ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<DistrictsDO>();

	/**
	 * PDF link taken from the Text field of a successful GetPDF reply; DownloadFile fetches it,
	 * and its last path segment becomes the saved file name.
	 */
	private String download_file_url = "";

	/**
	 * Set only when both print options are chosen. The email reply then continues with a download,
	 * and DownloadFile reports the sent message instead of the saved one.
	 */
	private boolean printEmail = false;

	/**
	 * Mode name chosen for each row, kept at the same index as that row's slot in arrPaymentsDOs;
	 * a name already present cannot be picked again for any row.
	 */
	private ArrayList<String> arrPaymentModesUsed = new ArrayList<String>();

	private static final int MEGABYTE = 1024 * 1024;

	/**
	 * Last path segment of download_file_url. It is computed just before each download and read
	 * again by DownloadFile.onPostExecute to rebuild the saved file's path.
	 */
	private String filename;

	private ImageView ivModelImage;

    private TextView tvGenerate;

    /**
     * Builds the screen in a fixed order. Print options and views come first, because the watchers
     * and listeners below attach to views created in initializeControls; then the intent's invoice
     * is read, the background lookups start and the click handlers are set, and the content is
     * attached last.
     */
    @Override
    public void initialize() {

        // Swaps the base header for the back-arrow header titled for a new receipt, and hides the
        // floating menu and the drawer.
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_addnewreceipt));
        llFloatingMenu.setVisibility(View.GONE);
        setDrawerEnabled(false);

        loadPrintOptions();

        initializeControls();

        // Must exist before the lookup thread starts, because the runnable it posts formats the
        // invoice date with it.
        formatter = DateTimeFormatter.getInstance(SpareCollectionNewReceiptActivity.this);
        // c starts at the current moment, so the receipt date picker first opens on today.
        c = Calendar.getInstance();

        // Cash amount watcher. The five watchers below follow the same steps, each for its own
        // mode amount; only onTextChanged does any work.
        etCashAmountReceived.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // matches requires the whole text to match the pattern, so only a lone "0" is
                // cleared, while "05" or "0.5" pass through. Clearing the field re-enters this
                // method with empty text, which takes the last branch and sets the cash amount to
                // zero.
                if (etCashAmountReceived.getText().toString().matches("^0")) {
                    etCashAmountReceived.setText("");
                } else if (s.length() > 0) {

                    // The new cash amount replaces the previous one, then the total and balance
                    // are recomputed from all five mode amounts together.
                    cahAmt = StringUtils.getDouble(s.toString().trim());


                    tvTotalAmount.setText("Rs " + String.format("%.2f",cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt));

                    mTotalAmt = (cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt);
                    // The balance is measured against the invoice's BalanceAmount, not the
                    // displayed label. Example: balance 1000 with a cheque of 600 already entered
                    // and cash typed as 300 gives a total of 900 and a balance of 100.00.
                    mBalAmt = StringUtils.getDouble(sparesDo.BalanceAmount) - mTotalAmt;

                    // A negative balance means this entry overshoots. Example: balance 1000,
                    // cheque 600 and cash typed as 500 give -100, so the cash entry is rejected
                    // and an alert explains why.
                    if (mBalAmt >= 0) {
                        tvBalanceAmount.setText(String.format("%.2f",mBalAmt));

                    } else {
                        // Clearing the field calls this watcher again with empty text, and that
                        // branch rewrites the total and balance without the rejected amount,
                        // replacing the overshooting total already shown.
                        cahAmt = 0;
                        etCashAmountReceived.setText("");

                        showCustomDialog(SpareCollectionNewReceiptActivity.this, getResources().getString(R.string.text_Alert), "Amount received should not exceed balance amount.", getResources().getString(R.string.text_Ok), "", "");

                    }


                } else {

                    // Empty field: cash counts as zero, so the other four amounts alone make up
                    // the total and the balance.
                    cahAmt = 0.0;
                    mTotalAmt = cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt;
                    tvTotalAmount.setText("Rs " + String.format("%.2f",chequeAmt + ddAmt + ccAmt + nrAmt));

                    mBalAmt = StringUtils.getDouble(sparesDo.BalanceAmount) - mTotalAmt;

                    tvBalanceAmount.setText(String.format("%.2f",mBalAmt));
                }

            }
        });
        // Cheque amount watcher, with the same steps as the cash watcher applied to chequeAmt.
        etChequeAmountReceived.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A lone "0" is cleared; clearing re-enters with empty text, which sets chequeAmt
                // to zero.
                if (etChequeAmountReceived.getText().toString().matches("^0")) {
                    etChequeAmountReceived.setText("");
                } else if (s.length() > 0) {

                    chequeAmt = StringUtils.getDouble(s.toString().trim());

                    tvTotalAmount.setText("Rs " + String.format("%.2f",cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt));
                    mTotalAmt = (cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt);
                    mBalAmt = StringUtils.getDouble(sparesDo.BalanceAmount) - mTotalAmt;

                    if (mBalAmt >= 0) {
                        tvBalanceAmount.setText(String.format("%.2f",mBalAmt));

                    } else {
                        chequeAmt = 0;
                        // Rejected cheque amount: clearing the field re-enters the watcher, whose
                        // empty-text branch restores the total and balance without it.
                        etChequeAmountReceived.setText("");

                        showCustomDialog(SpareCollectionNewReceiptActivity.this, getResources().getString(R.string.text_Alert), "Amount received should not exceed balance amount.", getResources().getString(R.string.text_Ok), "", "");

                    }


                } else {
                    chequeAmt = 0.0;
                    mTotalAmt = cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt;
                    tvTotalAmount.setText("Rs " + String.format("%.2f",cahAmt + ddAmt + ccAmt + nrAmt));

                    mBalAmt = StringUtils.getDouble(sparesDo.BalanceAmount) - mTotalAmt;

                    tvBalanceAmount.setText(String.format("%.2f",mBalAmt));
                }

            }
        });
        // DD amount watcher, with the same steps applied to ddAmt.
        etDDAmountReceived.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (etDDAmountReceived.getText().toString().matches("^0")) {
                    etDDAmountReceived.setText("");
                } else if (s.length() > 0) {

                    ddAmt = StringUtils.getDouble(s.toString().trim());

                    tvTotalAmount.setText("Rs " + String.format("%.2f",cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt));
                    mTotalAmt = (cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt);
                    mBalAmt = StringUtils.getDouble(sparesDo.BalanceAmount) - mTotalAmt;

                    if (mBalAmt >= 0) {
                        tvBalanceAmount.setText(String.format("%.2f",mBalAmt));

                    } else {
                        // Rejected DD amount: clearing re-enters with empty text, and the totals
                        // are recomputed without it.
                        ddAmt = 0;
                        etDDAmountReceived.setText("");

                        showCustomDialog(SpareCollectionNewReceiptActivity.this, getResources().getString(R.string.text_Alert), "Amount received should not exceed balance amount.", getResources().getString(R.string.text_Ok), "", "");

                    }


                } else {

                    ddAmt = 0.0;
                    mTotalAmt = cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt;
                    tvTotalAmount.setText("Rs " + String.format("%.2f",cahAmt + chequeAmt + ccAmt + nrAmt));

                    mBalAmt = StringUtils.getDouble(sparesDo.BalanceAmount) - mTotalAmt;

                    tvBalanceAmount.setText(String.format("%.2f",mBalAmt));
                }

            }
        });
        // Credit-card amount watcher, with the same steps applied to ccAmt.
        etCCAmountReceived.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (etCCAmountReceived.getText().toString().matches("^0")) {
                    etCCAmountReceived.setText("");
                } else if (s.length() > 0) {

                    ccAmt = StringUtils.getDouble(s.toString().trim());

                    tvTotalAmount.setText("Rs " + String.format("%.2f",cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt));
                    mTotalAmt = (cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt);
                    mBalAmt = StringUtils.getDouble(sparesDo.BalanceAmount) - mTotalAmt;

                    if (mBalAmt >= 0) {
                        tvBalanceAmount.setText(String.format("%.2f",mBalAmt));

                    } else {
                        // Rejected credit-card amount: clearing re-enters with empty text, and the
                        // totals are recomputed without it.
                        ccAmt = 0;
                        etCCAmountReceived.setText("");

                        showCustomDialog(SpareCollectionNewReceiptActivity.this, getResources().getString(R.string.text_Alert), "Amount received should not exceed balance amount.", getResources().getString(R.string.text_Ok), "", "");

                    }


                } else {

                    ccAmt = 0.0;
                    mTotalAmt = cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt;
                    tvTotalAmount.setText("Rs " + String.format("%.2f",cahAmt + chequeAmt + ddAmt + nrAmt));

                    mBalAmt = StringUtils.getDouble(sparesDo.BalanceAmount) - mTotalAmt;

                    tvBalanceAmount.setText(String.format("%.2f",mBalAmt));
                }

            }
        });
        // NEFT/RTGS amount watcher, with the same steps applied to nrAmt.
        etNRAmountReceived.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (etNRAmountReceived.getText().toString().matches("^0")) {
                    etNRAmountReceived.setText("");
                } else if (s.length() > 0) {

                    nrAmt = StringUtils.getDouble(s.toString().trim());

                    tvTotalAmount.setText("Rs " + String.format("%.2f",cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt));
                    mTotalAmt = (cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt);
                    mBalAmt = StringUtils.getDouble(sparesDo.BalanceAmount) - mTotalAmt;

                    if (mBalAmt >= 0) {
                        tvBalanceAmount.setText(String.format("%.2f",mBalAmt));

                    } else {
                        // Rejected NEFT/RTGS amount: clearing re-enters with empty text, and the
                        // totals are recomputed without it.
                        nrAmt = 0;
                        etNRAmountReceived.setText("");

                        showCustomDialog(SpareCollectionNewReceiptActivity.this, getResources().getString(R.string.text_Alert), "Amount received should not exceed balance amount.", getResources().getString(R.string.text_Ok), "", "");

                    }


                } else {

                    nrAmt = 0.0;
                    mTotalAmt = cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt;
                    tvTotalAmount.setText("Rs " + String.format("%.2f",cahAmt + chequeAmt + ddAmt + ccAmt));

                    mBalAmt = StringUtils.getDouble(sparesDo.BalanceAmount) - mTotalAmt;

                    tvBalanceAmount.setText(String.format("%.2f",mBalAmt));
                }

            }
        });

        // The invoice is read here, so the amount fields can use it before the lookups finish.
        if (getIntent().getExtras() != null)
            sparesDo = (SparesDo) getIntent().getExtras().get("object");

        // The lookups run off the UI thread, and all view updates are posted
        // back with runOnUiThread. Any exception here is only printed, which leaves the invoice
        // labels unfilled.
        new Thread(new Runnable() {

            // The lookups run one after another. The mode and bank lists assigned here are what
            // the pickers read, and the pickers return early while these are still null.
            @Override
            public void run() {

                try {

                    arrSpareSaleType = new SalesmanDA().getAllReceiptTypes();
                    arrPaymentMethods = new SalesmanDA().getAllModesofSales();
                    arrBanksDos = new SalesmanDA().getAllBankNames();
                    // The reference type's Id is read only at save time, in OnButtonYesClick.
                    salesReferenceTypesDO = new SalesManagerDA().getSalesReferenceTypes("SI");


                    sparesDo = (SparesDo) getIntent().getExtras().get("object");

                    // Views may be touched only on the UI thread, so the labels and
                    // salesTermCalender are set inside a posted runnable.
                    SpareCollectionNewReceiptActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (sparesDo != null) {
                                // For InvoiceCategoryId 990 the name and location come from the
                                // ToDealer fields; every other category uses Customername and
                                // Address. An empty location is shown as "N/A".
                                if (sparesDo.InvoiceCategoryId == 990) {
                                    tvCustomerName.setText(sparesDo.ToDealerName);
                                    tvCustomerLocation.setText(!TextUtils.isEmpty(sparesDo.ToDealerLocation)?sparesDo.ToDealerLocation:"N/A");
                                }else {
                                    tvCustomerName.setText(sparesDo.Customername);
                                    tvCustomerLocation.setText(!TextUtils.isEmpty(sparesDo.Address)?sparesDo.Address:"N/A");
                                }

                                tvInvoiceDate.setText(sparesDo.InvoiceDate);
                                tvSpareSaleType.setText("" + SalesManagerDA.getName(sparesDo.InvoiceCategoryId, "tbl_invoice_category"));
                                tvInvoiceNumber.setText(sparesDo.InvoiceNo);

                                // Invoice date as a Calendar, used as the minimum of every date
                                // picker. It keeps the current time of day, since only year, month
                                // and day are replaced.
                                salesTermCalender = Calendar.getInstance();
                                // The formatted invoice date is split on hyphens into day, month
                                // and year. The month part is reduced by one because Calendar
                                // months count from zero, so a month part of 03 becomes Calendar
                                // month 2.
                                String[] stSalesDates = formatter.formatDate(sparesDo.InvoiceDate, formatter.LOCAL_DATE_FORMAT).split("-");
                                salesTermCalender.set(Calendar.YEAR, StringUtils.getInt(stSalesDates[2]));
                                salesTermCalender.set(Calendar.MONTH, StringUtils.getInt(stSalesDates[1]) - 1);
                                salesTermCalender.set(Calendar.DAY_OF_MONTH, StringUtils.getInt(stSalesDates[0]));

                                // mBalAmt is set only for a positive balance. Otherwise it stays
                                // 0.0, and Add Payment then refuses to add a mode.
                                if (StringUtils.getDouble(sparesDo.BalanceAmount) > 0) {
                                    tvBalanceAmount.setText(String.format("%.2f",StringUtils.getDouble(sparesDo.BalanceAmount)));
                                    mBalAmt = StringUtils.getDouble(sparesDo.BalanceAmount);
                                } else {
                                    tvBalanceAmount.setText("0");
                                }

                                tvInvoiceAmount.setText(String.format("%.2f",StringUtils.getDouble(sparesDo.InvoiceAmount)));

                                // When the stored balance exceeds the invoice amount, the label
                                // shows the invoice amount instead, while mBalAmt and the watchers
                                // keep using BalanceAmount. Example: balance 1200 with invoice
                                // 1000 displays 1000.00 while mBalAmt is 1200.
                                if (StringUtils.getDouble(sparesDo.BalanceAmount) > StringUtils.getDouble(sparesDo.InvoiceAmount)) {
                                    tvBalanceAmount.setText(String.format("%.2f",StringUtils.getDouble(sparesDo.InvoiceAmount)));
                                }
                            }
                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();


        // The receipt date row, the five row headers, rlCall, Add Payment and Generate all go
        // through onClick, which tells them apart by view id.
        llReceiptDate.setOnClickListener(this);

        llModeofPayment1.setOnClickListener(this);
        llModeofPayment2.setOnClickListener(this);
        llModeofPayment3.setOnClickListener(this);
        llModeofPayment4.setOnClickListener(this);
        llModeofPayment5.setOnClickListener(this);
        rlCall.setOnClickListener(this);

        tvAddPyament.setOnClickListener(this);
        tvGenerate.setOnClickListener(this);

        // Each payment date field opens setDate for its own panel, so the picked date lands in
        // that panel's date field.
        tvChequeDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setDate(tvChequeDate);

            }
        });
        tvDDDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setDate(tvDDDate);

            }
        });
        tvCCDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setDate(tvCCDate);

            }
        });
        tvNRDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setDate(tvNRDate);

            }
        });

        // The bank name text and its surrounding row both open the same bank list for their panel,
        // so tapping either fills the same field.
        tvBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showBankNamesDialog(arrBanksDos, tvBankName);

            }
        });

        tvCCBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showBankNamesDialog(arrBanksDos, tvCCBankName);
            }
        });

        tvNRBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showBankNamesDialog(arrBanksDos, tvNRBankName);
            }
        });

        tvDDBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showBankNamesDialog(arrBanksDos, tvDDBankName);
            }
        });
        // Row versions of the four bank-name fields, with the same effect as tapping the text.
        llBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showBankNamesDialog(arrBanksDos, tvBankName);

            }
        });
        llCCBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showBankNamesDialog(arrBanksDos, tvCCBankName);
            }
        });

        llNRBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showBankNamesDialog(arrBanksDos, tvNRBankName);
            }
        });

        llDDBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showBankNamesDialog(arrBanksDos, tvDDBankName);
            }
        });


        // Attached last, after every view is wired, filling the base activity's middle area.
        llBaseMiddle.addView(llCollectionNewReceipts, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

    }

    /**
     * Dispatches by view id. The receipt date row opens a picker, the five row headers open the
     * mode list for their row, Add Payment confirms the current row, and Generate validates the
     * header fields and asks for confirmation.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.llReceiptDate) {
            try {
                // The picker opens on c, which holds the last pick, accepted or rejected, or today
                // on first use.
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                changeLocale("en");
                DatePickerDialog datePickerDialog = new DatePickerDialog(SpareCollectionNewReceiptActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // c is updated before the range check, so a rejected date is still
                                // where the picker opens next time.
                                c.set(Calendar.YEAR, year);
                                c.set(Calendar.MONTH, monthOfYear);
                                c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                // Accepts dates from the invoice day up to now. A rejected pick
                                // empties the field and restores its hint, and mReceiptDate keeps
                                // its previous value.
                                if (getBelowExpDate(year, monthOfYear, dayOfMonth)) {
                                    tvReceiptDate.setText(sdfDate.format(c.getTime()));
                                    mReceiptDate = tvReceiptDate.getText().toString().trim();
                                } else {
                                    tvReceiptDate.setText("");
                                    tvReceiptDate.setHint(R.string.text_receiptdate);
                                    showCustomDialog(SpareCollectionNewReceiptActivity.this,
                                            getResources().getString(R.string.text_Alert),
                                            "Receipt can not be generated for future dates",
                                            getResources().getString(R.string.text_Ok), "",
                                            "");
                                }
                            }
                        }, mYear, mMonth, mDay);

                // The picker cannot scroll before the invoice date. No maximum is set here, so
                // future dates are caught by getBelowExpDate after the pick.
                Date d = salesTermCalender.getTime();

                datePickerDialog.getDatePicker().setMinDate(d.getTime());
                datePickerDialog.setTitle("");
                datePickerDialog.show();
                // The dismiss listener is attached after show; dismissal comes from a later user
                // action on the UI thread, so it is not missed.
                datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    // set the active language as default locale for this app
                    // on dismiss call back of date picker dialog
                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(
                                Preferences.LANG_SEL_ID, ""))));
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (R.id.llModeofPayment1 == id) {
            // Each row header passes its own label, container and row number, and the number
            // chooses which mPaymentMethodIdN the picked mode's Id is written to.
            showPaymentMethodsDialog(arrPaymentMethods, tvModeofPayment1, llModeView1, 1);
        } else if (R.id.llModeofPayment2 == id) {
            showPaymentMethodsDialog(arrPaymentMethods, tvModeofPayment2, llModeView2, 2);
        } else if (R.id.llModeofPayment3 == id) {
            showPaymentMethodsDialog(arrPaymentMethods, tvModeofPayment3, llModeView3, 3);
        } else if (R.id.llModeofPayment4 == id) {
            showPaymentMethodsDialog(arrPaymentMethods, tvModeofPayment4, llModeView4, 4);
        } else if (R.id.llModeofPayment5 == id) {
            showPaymentMethodsDialog(arrPaymentMethods, tvModeofPayment5, llModeView5, 5);
        } else if (R.id.tvAddPyament == id) {
            // No payment can be added once nothing is left to collect; mBalAmt is also 0.0 when
            // the invoice balance was not positive to begin with.
            if (mBalAmt > 0) {
                // All five rows have been confirmed.
                if (mMode == 5) {
                    showCustomDialog(SpareCollectionNewReceiptActivity.this,
                            getString(R.string.ALERT),
                            "No options are available", getString(R.string.OK), "", "");
                } else {
                    // Only the row at index mMode is handled. Earlier rows are disabled once
                    // confirmed, and later rows are revealed one at a time as rows are confirmed.
                    switch (mMode) {
                        // Row 1. The row's mode name chooses which panel's fields are validated
                        // and copied into the new PaymentsDO.
                        case 0:
                            // An empty label means no mode has been picked for this row yet.
                            if (tvModeofPayment1.length() > 0) {
                                PaymentsDO dataObject = new PaymentsDO();
                                // Cash carries only an amount and remarks; PaymentNo, PaymentDate
                                // and the bank fields are left unset.
                                if (tvModeofPayment1.getText().toString().equalsIgnoreCase("Cash")) {

                                    if (cashValidate()) {
                                        dataObject.PaymentTypeId = mPaymentMethodId1;
                                        dataObject.Amount = etCashAmountReceived.getText().toString().trim();
                                        dataObject.Remarks = etCashRemarks.getText().toString().trim();
                                        // Replace slot 0 if this row was stored before, so the
                                        // list keeps one payment per row.
                                        if (arrPaymentsDOs.size() > 0) {
                                            arrPaymentsDOs.remove(0);
                                        }
                                        arrPaymentsDOs.add(0, dataObject);
                                        // Disables the row so its mode can no longer be changed,
                                        // then advances mMode and reveals row 2.
                                        llModeofPayment1.setClickable(false);
                                        tvModeofPayment1.setClickable(false);

                                        llModeofPayment1.setEnabled(false);
                                        tvModeofPayment1.setEnabled(false);

                                        mMode++;
                                        llModeofPayment2.setVisibility(View.VISIBLE);
                                    } else {
                                        // The failed validator has already shown its message; the
                                        // generate button is re-enabled.
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                } else if (tvModeofPayment1.getText().toString().equalsIgnoreCase("Cheque")) {
                                    if (chequeValidate()) {
                                        dataObject.PaymentTypeId = mPaymentMethodId1;
                                        dataObject.PaymentNo = etChequeNumber.getText().toString().trim();
                                        dataObject.PaymentDate = tvChequeDate.getText().toString().trim();
                                        dataObject.BankName = tvBankName.getText().toString().trim();
                                        dataObject.BankLocation = etBankLocation.getText().toString().trim();
                                        dataObject.Amount = etChequeAmountReceived.getText().toString().trim();
                                        dataObject.Remarks = etChequeRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 0) {
                                            arrPaymentsDOs.remove(0);
                                        }
                                        arrPaymentsDOs.add(0, dataObject);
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
                                        dataObject.PaymentTypeId = mPaymentMethodId1;
                                        dataObject.PaymentNo = etDDNumber.getText().toString().trim();
                                        dataObject.PaymentDate = tvDDDate.getText().toString().trim();
                                        dataObject.BankName = tvDDBankName.getText().toString().trim();
                                        dataObject.BankLocation = etDDBankLocation.getText().toString().trim();
                                        dataObject.Amount = etDDAmountReceived.getText().toString().trim();
                                        dataObject.Remarks = etDDRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 0) {
                                            arrPaymentsDOs.remove(0);
                                        }
                                        arrPaymentsDOs.add(0, dataObject);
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
                                        dataObject.PaymentTypeId = mPaymentMethodId1;
                                        dataObject.PaymentNo = etCCNumber.getText().toString().trim();
                                        dataObject.PaymentDate = tvCCDate.getText().toString().trim();
                                        dataObject.BankName = tvCCBankName.getText().toString().trim();
                                        dataObject.BankLocation = etCCBankLocation.getText().toString().trim();
                                        dataObject.Amount = etCCAmountReceived.getText().toString().trim();
                                        dataObject.Remarks = etCCRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 0) {
                                            arrPaymentsDOs.remove(0);
                                        }
                                        arrPaymentsDOs.add(0, dataObject);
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
                                        dataObject.PaymentTypeId = mPaymentMethodId1;
                                        dataObject.PaymentNo = etNRNumber.getText().toString().trim();
                                        dataObject.PaymentDate = tvNRDate.getText().toString().trim();
                                        dataObject.BankName = tvNRBankName.getText().toString().trim();
                                        dataObject.BankLocation = etNRBankLocation.getText().toString().trim();
                                        dataObject.Amount = etNRAmountReceived.getText().toString().trim();
                                        dataObject.Remarks = etNRRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 0) {
                                            arrPaymentsDOs.remove(0);
                                        }
                                        arrPaymentsDOs.add(0, dataObject);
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
                                // Add Payment pressed before a mode was picked for the row.
                                showCustomDialog(SpareCollectionNewReceiptActivity.this,
                                        getString(R.string.ALERT),
                                        "Please select Payment method", getString(R.string.OK), "", "");

                            }
                            break;
                        // Row 2: the same as row 1, but with slot 1, mPaymentMethodId2 and row 3
                        // revealed on success.
                        case 1:
                            if (tvModeofPayment2.length() > 0) {
                                PaymentsDO dataObject = new PaymentsDO();
                                if (tvModeofPayment2.getText().toString().equalsIgnoreCase("Cash")) {
                                    if (cashValidate()) {
                                        dataObject.PaymentTypeId = mPaymentMethodId2;
                                        dataObject.Amount = etCashAmountReceived.getText().toString().trim();
                                        dataObject.Remarks = etCashRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 1) {
                                            arrPaymentsDOs.remove(1);
                                        }
                                        arrPaymentsDOs.add(1, dataObject);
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
                                        dataObject.PaymentTypeId = mPaymentMethodId2;
                                        dataObject.PaymentNo = etChequeNumber.getText().toString().trim();
                                        dataObject.PaymentDate = tvChequeDate.getText().toString().trim();
                                        dataObject.BankName = tvBankName.getText().toString().trim();
                                        dataObject.BankLocation = etBankLocation.getText().toString().trim();
                                        dataObject.Amount = etChequeAmountReceived.getText().toString().trim();
                                        dataObject.Remarks = etChequeRemarks.getText().toString().trim();

                                        if (arrPaymentsDOs.size() > 1) {
                                            arrPaymentsDOs.remove(1);
                                        }
                                        arrPaymentsDOs.add(1, dataObject);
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
                                        dataObject.PaymentTypeId = mPaymentMethodId2;
                                        dataObject.PaymentNo = etDDNumber.getText().toString().trim();
                                        dataObject.PaymentDate = tvDDDate.getText().toString().trim();
                                        dataObject.BankName = tvDDBankName.getText().toString().trim();
                                        dataObject.BankLocation = etDDBankLocation.getText().toString().trim();
                                        dataObject.Amount = etDDAmountReceived.getText().toString().trim();
                                        dataObject.Remarks = etDDRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 1) {
                                            arrPaymentsDOs.remove(1);
                                        }
                                        arrPaymentsDOs.add(1, dataObject);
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
                                        dataObject.PaymentTypeId = mPaymentMethodId2;
                                        dataObject.PaymentNo = etCCNumber.getText().toString().trim();
                                        dataObject.PaymentDate = tvCCDate.getText().toString().trim();
                                        dataObject.BankName = tvCCBankName.getText().toString().trim();
                                        dataObject.BankLocation = etCCBankLocation.getText().toString().trim();
                                        dataObject.Amount = etCCAmountReceived.getText().toString().trim();
                                        dataObject.Remarks = etCCRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 1) {
                                            arrPaymentsDOs.remove(1);
                                        }
                                        arrPaymentsDOs.add(1, dataObject);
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
                                    dataObject.PaymentTypeId = mPaymentMethodId2;
                                    dataObject.PaymentNo = etNRNumber.getText().toString().trim();
                                    dataObject.PaymentDate = tvNRDate.getText().toString().trim();
                                    dataObject.BankName = tvNRBankName.getText().toString().trim();
                                    dataObject.BankLocation = etNRBankLocation.getText().toString().trim();
                                    dataObject.Amount = etNRAmountReceived.getText().toString().trim();
                                    dataObject.Remarks = etNRRemarks.getText().toString().trim();
                                    if (arrPaymentsDOs.size() > 1) {
                                        arrPaymentsDOs.remove(1);
                                    }
                                    arrPaymentsDOs.add(1, dataObject);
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
                                showCustomDialog(SpareCollectionNewReceiptActivity.this,
                                        getString(R.string.ALERT),
                                        "Please select Payment method", getString(R.string.OK), "", "");

                            }
                            break;
                        // Row 3: slot 2, mPaymentMethodId3, and row 4 revealed on success.
                        case 2:
                            if (tvModeofPayment3.length() > 0) {
                                PaymentsDO dataObject = new PaymentsDO();
                                if (tvModeofPayment3.getText().toString().equalsIgnoreCase("Cash")) {

                                    if (cashValidate()) {
                                        dataObject.PaymentTypeId = mPaymentMethodId3;
                                        dataObject.Amount = etCashAmountReceived.getText().toString().trim();
                                        dataObject.Remarks = etCashRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 2) {
                                            arrPaymentsDOs.remove(2);
                                        }
                                        arrPaymentsDOs.add(2, dataObject);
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
                                        dataObject.PaymentTypeId = mPaymentMethodId3;
                                        dataObject.PaymentNo = etChequeNumber.getText().toString().trim();
                                        dataObject.PaymentDate = tvChequeDate.getText().toString().trim();
                                        dataObject.BankName = tvBankName.getText().toString().trim();
                                        dataObject.BankLocation = etBankLocation.getText().toString().trim();
                                        dataObject.Amount = etChequeAmountReceived.getText().toString().trim();
                                        dataObject.Remarks = etChequeRemarks.getText().toString().trim();

                                        if (arrPaymentsDOs.size() > 2) {
                                            arrPaymentsDOs.remove(2);
                                        }
                                        arrPaymentsDOs.add(2, dataObject);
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
                                        dataObject.PaymentTypeId = mPaymentMethodId3;
                                        dataObject.PaymentNo = etDDNumber.getText().toString().trim();
                                        dataObject.PaymentDate = tvDDDate.getText().toString().trim();
                                        dataObject.BankName = tvDDBankName.getText().toString().trim();
                                        dataObject.BankLocation = etDDBankLocation.getText().toString().trim();
                                        dataObject.Amount = etDDAmountReceived.getText().toString().trim();
                                        dataObject.Remarks = etDDRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 2) {
                                            arrPaymentsDOs.remove(2);
                                        }
                                        arrPaymentsDOs.add(2, dataObject);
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
                                        dataObject.PaymentTypeId = mPaymentMethodId3;
                                        dataObject.PaymentNo = etCCNumber.getText().toString().trim();
                                        dataObject.PaymentDate = tvCCDate.getText().toString().trim();
                                        dataObject.BankName = tvCCBankName.getText().toString().trim();
                                        dataObject.BankLocation = etCCBankLocation.getText().toString().trim();
                                        dataObject.Amount = etCCAmountReceived.getText().toString().trim();
                                        dataObject.Remarks = etCCRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 2) {
                                            arrPaymentsDOs.remove(2);
                                        }
                                        arrPaymentsDOs.add(2, dataObject);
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
                                    dataObject.PaymentTypeId = mPaymentMethodId3;
                                    dataObject.PaymentNo = etNRNumber.getText().toString().trim();
                                    dataObject.PaymentDate = tvNRDate.getText().toString().trim();
                                    dataObject.BankName = tvNRBankName.getText().toString().trim();
                                    dataObject.BankLocation = etNRBankLocation.getText().toString().trim();
                                    dataObject.Amount = etNRAmountReceived.getText().toString().trim();
                                    dataObject.Remarks = etNRRemarks.getText().toString().trim();
                                    if (arrPaymentsDOs.size() > 2) {
                                        arrPaymentsDOs.remove(2);
                                    }
                                    arrPaymentsDOs.add(2, dataObject);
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
                                showCustomDialog(SpareCollectionNewReceiptActivity.this,
                                        getString(R.string.ALERT),
                                        "Please select Payment method", getString(R.string.OK), "", "");

                            }
                            break;
                        // Row 4: slot 3, mPaymentMethodId4, and row 5 revealed on success.
                        case 3:
                            if (tvModeofPayment4.length() > 0) {
                                PaymentsDO dataObject = new PaymentsDO();
                                if (tvModeofPayment4.getText().toString().equalsIgnoreCase("Cash")) {

                                    if (cashValidate()) {
                                        dataObject.PaymentTypeId = mPaymentMethodId4;
                                        dataObject.Amount = etCashAmountReceived.getText().toString().trim();
                                        dataObject.Remarks = etCashRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 3) {
                                            arrPaymentsDOs.remove(3);
                                        }
                                        arrPaymentsDOs.add(3, dataObject);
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
                                        dataObject.PaymentTypeId = mPaymentMethodId4;
                                        dataObject.PaymentNo = etChequeNumber.getText().toString().trim();
                                        dataObject.PaymentDate = tvChequeDate.getText().toString().trim();
                                        dataObject.BankName = tvBankName.getText().toString().trim();
                                        dataObject.BankLocation = etBankLocation.getText().toString().trim();
                                        dataObject.Amount = etChequeAmountReceived.getText().toString().trim();
                                        dataObject.Remarks = etChequeRemarks.getText().toString().trim();

                                        if (arrPaymentsDOs.size() > 3) {
                                            arrPaymentsDOs.remove(3);
                                        }
                                        arrPaymentsDOs.add(3, dataObject);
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
                                        dataObject.PaymentTypeId = mPaymentMethodId4;
                                        dataObject.PaymentNo = etDDNumber.getText().toString().trim();
                                        dataObject.PaymentDate = tvDDDate.getText().toString().trim();
                                        dataObject.BankName = tvDDBankName.getText().toString().trim();
                                        dataObject.BankLocation = etDDBankLocation.getText().toString().trim();
                                        dataObject.Amount = etDDAmountReceived.getText().toString().trim();
                                        dataObject.Remarks = etDDRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 3) {
                                            arrPaymentsDOs.remove(3);
                                        }
                                        arrPaymentsDOs.add(3, dataObject);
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
                                        dataObject.PaymentTypeId = mPaymentMethodId4;
                                        dataObject.PaymentNo = etCCNumber.getText().toString().trim();
                                        dataObject.PaymentDate = tvCCDate.getText().toString().trim();
                                        dataObject.BankName = tvCCBankName.getText().toString().trim();
                                        dataObject.BankLocation = etCCBankLocation.getText().toString().trim();
                                        dataObject.Amount = etCCAmountReceived.getText().toString().trim();
                                        dataObject.Remarks = etCCRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 3) {
                                            arrPaymentsDOs.remove(3);
                                        }
                                        arrPaymentsDOs.add(3, dataObject);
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
                                    dataObject.PaymentTypeId = mPaymentMethodId4;
                                    dataObject.PaymentNo = etNRNumber.getText().toString().trim();
                                    dataObject.PaymentDate = tvNRDate.getText().toString().trim();
                                    dataObject.BankName = tvNRBankName.getText().toString().trim();
                                    dataObject.BankLocation = etNRBankLocation.getText().toString().trim();
                                    dataObject.Amount = etNRAmountReceived.getText().toString().trim();
                                    dataObject.Remarks = etNRRemarks.getText().toString().trim();
                                    if (arrPaymentsDOs.size() > 3) {
                                        arrPaymentsDOs.remove(3);
                                    }
                                    arrPaymentsDOs.add(3, dataObject);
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
                                showCustomDialog(SpareCollectionNewReceiptActivity.this,
                                        getString(R.string.ALERT),
                                        "Please select Payment method", getString(R.string.OK), "", "");

                            }
                            break;
                        // Row 5, slot 4. Unlike rows 1 to 4, this row is not disabled; mMode
                        // reaching 5 is what stops further additions, and the next press reports
                        // that no options are available.
                        case 4:
                            if (tvModeofPayment5.length() > 0) {
                                PaymentsDO dataObject = new PaymentsDO();
                                if (tvModeofPayment5.getText().toString().equalsIgnoreCase("Cash")) {

                                    if (cashValidate()) {
                                        dataObject.PaymentTypeId = mPaymentMethodId5;
                                        dataObject.Amount = etCashAmountReceived.getText().toString().trim();
                                        dataObject.Remarks = etCashRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 4) {
                                            arrPaymentsDOs.remove(4);
                                        }
                                        arrPaymentsDOs.add(4, dataObject);
                                        mMode++;
                                        llModeofPayment5.setVisibility(View.VISIBLE);
                                    } else {
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                } else if (tvModeofPayment5.getText().toString().equalsIgnoreCase("Cheque")) {
                                    if (chequeValidate()) {
                                        dataObject.PaymentTypeId = mPaymentMethodId5;
                                        dataObject.PaymentNo = etChequeNumber.getText().toString().trim();
                                        dataObject.PaymentDate = tvChequeDate.getText().toString().trim();
                                        dataObject.BankName = tvBankName.getText().toString().trim();
                                        dataObject.BankLocation = etBankLocation.getText().toString().trim();
                                        dataObject.Amount = etChequeAmountReceived.getText().toString().trim();
                                        dataObject.Remarks = etChequeRemarks.getText().toString().trim();

                                        if (arrPaymentsDOs.size() > 4) {
                                            arrPaymentsDOs.remove(4);
                                        }
                                        arrPaymentsDOs.add(4, dataObject);
                                        mMode++;
                                        llModeofPayment5.setVisibility(View.VISIBLE);
                                    } else {
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                } else if (tvModeofPayment5.getText().toString().contains("DD")) {
                                    if (ddValidate()) {
                                        dataObject.PaymentTypeId = mPaymentMethodId5;
                                        dataObject.PaymentNo = etDDNumber.getText().toString().trim();
                                        dataObject.PaymentDate = tvDDDate.getText().toString().trim();
                                        dataObject.BankName = tvDDBankName.getText().toString().trim();
                                        dataObject.BankLocation = etDDBankLocation.getText().toString().trim();
                                        dataObject.Amount = etDDAmountReceived.getText().toString().trim();
                                        dataObject.Remarks = etDDRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 4) {
                                            arrPaymentsDOs.remove(4);
                                        }
                                        arrPaymentsDOs.add(4, dataObject);
                                        mMode++;
                                        llModeofPayment5.setVisibility(View.VISIBLE);
                                    } else {
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                } else if (tvModeofPayment5.getText().toString().equalsIgnoreCase("CreditCard")) {
                                    if (creditCardValidate()) {
                                        dataObject.PaymentTypeId = mPaymentMethodId5;
                                        dataObject.PaymentNo = etCCNumber.getText().toString().trim();
                                        dataObject.PaymentDate = tvCCDate.getText().toString().trim();
                                        dataObject.BankName = tvCCBankName.getText().toString().trim();
                                        dataObject.BankLocation = etCCBankLocation.getText().toString().trim();
                                        dataObject.Amount = etCCAmountReceived.getText().toString().trim();
                                        dataObject.Remarks = etCCRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 4) {
                                            arrPaymentsDOs.remove(4);
                                        }
                                        arrPaymentsDOs.add(4, dataObject);
                                        mMode++;
                                        llModeofPayment5.setVisibility(View.VISIBLE);
                                    } else {
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                } else if (neftValidate()) {
                                    dataObject.PaymentTypeId = mPaymentMethodId5;
                                    dataObject.PaymentNo = etNRNumber.getText().toString().trim();
                                    dataObject.PaymentDate = tvNRDate.getText().toString().trim();
                                    dataObject.BankName = tvNRBankName.getText().toString().trim();
                                    dataObject.BankLocation = etNRBankLocation.getText().toString().trim();
                                    dataObject.Amount = etNRAmountReceived.getText().toString().trim();
                                    dataObject.Remarks = etNRRemarks.getText().toString().trim();
                                    if (arrPaymentsDOs.size() > 4) {
                                        arrPaymentsDOs.remove(4);
                                    }
                                    arrPaymentsDOs.add(4, dataObject);
                                    mMode++;
                                    llModeofPayment5.setVisibility(View.VISIBLE);
                                } else {
                                    tvGenerate.setClickable(true);
                                    tvGenerate.setEnabled(true);
                                }
                            } else {
                                showCustomDialog(SpareCollectionNewReceiptActivity.this,
                                        getString(R.string.ALERT),
                                        "Please select Payment method", getString(R.string.OK), "", "");

                            }
                            break;
                    }
                }
            } else {
                // The balance is zero or below, so no row can be added.
                showCustomDialog(SpareCollectionNewReceiptActivity.this,
                        getString(R.string.ALERT),
                        "Payment mode cannot be added as balance amount is zero", getString(R.string.OK), "", "");
            }
        } else if (R.id.tvGenerate == id) {
            // Generating needs a connection, because the save is sent through CommonBL.
            if (NetworkUtility.isNetworkConnectionAvailable(SpareCollectionNewReceiptActivity.this)) {
                // validate checks only the receipt date and sale type; the payment rows are
                // checked again in OnButtonYesClick.
                if (validate()) {
                    // Passes this activity, which implements both button listener interfaces, with
                    // the tag GenerateReceipt that OnButtonYesClick checks before saving.
                    showCustomOverrideDialog(SpareCollectionNewReceiptActivity.this,
                            getString(R.string.ALERT), "Are you sure you want to generate a receipt",
                            "Yes", "No", "GenerateReceipt", SpareCollectionNewReceiptActivity.this,
                            SpareCollectionNewReceiptActivity.this);
                }
            } else {
                showNoInternetDialog();
            }
        }
    }

    /**
     * Inflates the screen and the four mode panels and looks up their views, each lookup scoped to
     * the view it was inflated into. It also builds the single alert dialog that
     * showCollectionsDialog reuses.
     */
    private void initializeControls() {
        // Inflated without a parent; the view is attached later by llBaseMiddle.addView.
        llCollectionNewReceipts = (RelativeLayout) inflater.inflate(
                R.layout.activity_spare_collection_new_receipt, null);
        commonBL = new CommonBL(this, this);
        ivModelImage = (ImageView) llCollectionNewReceipts
                .findViewById(R.id.ivModelImage);
        rlCall = (RelativeLayout) llCollectionNewReceipts
                .findViewById(R.id.rlCall);
        tvCustomerName = (TextView) llCollectionNewReceipts
                .findViewById(R.id.tvCustomerName);
        tvCustomerLocation = (TextView) llCollectionNewReceipts
                .findViewById(R.id.tvCustomerLocation);
        tvReceiptDate = (TextView) llCollectionNewReceipts
                .findViewById(R.id.tvReceiptDate);
        tvSpareSaleType = (TextView) llCollectionNewReceipts
                .findViewById(R.id.tvSpareSaleType);
        tvInvoiceNumber = (TextView) llCollectionNewReceipts
                .findViewById(R.id.tvInvoiceNumber);
        tvInvoiceDate = (TextView) llCollectionNewReceipts
                .findViewById(R.id.tvInvoiceDate);
        tvReceiptDate = (TextView) llCollectionNewReceipts
                .findViewById(R.id.tvReceiptDate);
        tvInvoiceAmount = (TextView) llCollectionNewReceipts
                .findViewById(R.id.tvInvoiceAmount);
        tvBalanceAmount = (TextView) llCollectionNewReceipts
                .findViewById(R.id.tvBalanceAmount);
        etRemarks = (EditText) llCollectionNewReceipts
                .findViewById(R.id.etRemarks);
        tvTotalAmount = (TextView) llCollectionNewReceipts
                .findViewById(R.id.tvTotalAmount);
        tvGenerate = (TextView) llCollectionNewReceipts
                .findViewById(R.id.tvGenerate);
        tvAddPyament = (TextView) llCollectionNewReceipts
                .findViewById(R.id.tvAddPyament);
        etReceiptNumber = (TextView) llCollectionNewReceipts
                .findViewById(R.id.etReceiptNumber);
        llReceiptDate = (LinearLayout) llCollectionNewReceipts
                .findViewById(R.id.llReceiptDate);
        llModeofPayment1 = (LinearLayout) llCollectionNewReceipts
                .findViewById(R.id.llModeofPayment1);
        llModeofPayment2 = (LinearLayout) llCollectionNewReceipts
                .findViewById(R.id.llModeofPayment2);
        llModeofPayment3 = (LinearLayout) llCollectionNewReceipts
                .findViewById(R.id.llModeofPayment3);
        llModeofPayment4 = (LinearLayout) llCollectionNewReceipts
                .findViewById(R.id.llModeofPayment4);
        llModeofPayment5 = (LinearLayout) llCollectionNewReceipts
                .findViewById(R.id.llModeofPayment5);
        llModeView1 = (LinearLayout) llCollectionNewReceipts
                .findViewById(R.id.llModeView1);
        llModeView2 = (LinearLayout) llCollectionNewReceipts
                .findViewById(R.id.llModeView2);
        llModeView3 = (LinearLayout) llCollectionNewReceipts
                .findViewById(R.id.llModeView3);
        llModeView4 = (LinearLayout) llCollectionNewReceipts
                .findViewById(R.id.llModeView4);
        llModeView5 = (LinearLayout) llCollectionNewReceipts
                .findViewById(R.id.llModeView5);
        tvModeofPayment1 = (TextView) llCollectionNewReceipts
                .findViewById(R.id.tvModeofPayment1);
        tvModeofPayment2 = (TextView) llCollectionNewReceipts
                .findViewById(R.id.tvModeofPayment2);
        tvModeofPayment3 = (TextView) llCollectionNewReceipts
                .findViewById(R.id.tvModeofPayment3);
        tvModeofPayment4 = (TextView) llCollectionNewReceipts
                .findViewById(R.id.tvModeofPayment4);
        tvModeofPayment5 = (TextView) llCollectionNewReceipts
                .findViewById(R.id.tvModeofPayment5);

        // Panels are inflated without a parent and are added to a row container only when their
        // mode is picked.
        llCashDetails = (LinearLayout) inflater.inflate(
                R.layout.listitem_cash, null);
        etCashAmountReceived = (EditText) llCashDetails
                .findViewById(R.id.etCashAmountReceived);
        etCashRemarks = (EditText) llCashDetails
                .findViewById(R.id.etCashRemarks);

        // The cheque panel; the DD, NEFT/RTGS and credit-card panels reuse this same layout.
        llChequeDetails = (LinearLayout) inflater.inflate(
                R.layout.listitem_cheque, null);
        etChequeNumber = (EditText) llChequeDetails
                .findViewById(R.id.etChequeNumber);
        llChequeDate = (LinearLayout) llChequeDetails
                .findViewById(R.id.llChequeDate);
        tvChequeDate = (TextView) llChequeDetails
                .findViewById(R.id.tvChequeDate);
        tvBankName = (TextView) llChequeDetails
                .findViewById(R.id.tvBankName);
        etBankLocation = (EditText) llChequeDetails
                .findViewById(R.id.etBankLocation);
        etChequeAmountReceived = (EditText) llChequeDetails
                .findViewById(R.id.etChequeAmountReceived);
        etChequeRemarks = (EditText) llChequeDetails
                .findViewById(R.id.etChequeRemarks);
        llBankName = (LinearLayout) llChequeDetails
                .findViewById(R.id.llBankName);
        // setFilters replaces any filters the layout declared, capping the cheque number at 26
        // characters; the DD and NEFT/RTGS numbers get the same cap below.
        InputFilter[] filters = new InputFilter[1];
        int range = 26;
        filters[0] = new InputFilter.LengthFilter(range);
        etChequeNumber.setFilters(filters);

        // Second inflation of the cheque layout, so the ids looked up below resolve inside this DD
        // panel only.
        llDDDetails = (LinearLayout) inflater.inflate(
                R.layout.listitem_cheque, null);
        etDDNumber = (EditText) llDDDetails.findViewById(R.id.etChequeNumber);
        llDDDate = (LinearLayout) llDDDetails.findViewById(R.id.llChequeDate);
        tvDDDate = (TextView) llDDDetails.findViewById(R.id.tvChequeDate);
        tvDDBankName = (TextView) llDDDetails.findViewById(R.id.tvBankName);
        etDDBankLocation = (EditText) llDDDetails.findViewById(R.id.etBankLocation);
        etDDAmountReceived = (EditText) llDDDetails.findViewById(R.id.etChequeAmountReceived);
        etDDRemarks = (EditText) llDDDetails.findViewById(R.id.etChequeRemarks);
        // Caption and hint are replaced so the shared layout reads as a DD panel.
        tvDDText = (TextView) llDDDetails.findViewById(R.id.tvChequeText);
        llDDBankName = (LinearLayout)llDDDetails.findViewById(R.id.llBankName);
        tvDDText.setText(getResources().getString(R.string.ddordo));
        etDDNumber.setHint(getResources().getString(R.string.ddordo));
        InputFilter[] filters1 = new InputFilter[1];
        int range1 = 26;
        filters1[0] = new InputFilter.LengthFilter(range1);
        etDDNumber.setFilters(filters1);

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
        // The literal holds a single backslash between NEFT and RTGS.
        tvNRText.setText("NEFT\\RTGS Number");
        etNRNumber.setHint("NEFT\\RTGS Number");
        InputFilter[] filters2 = new InputFilter[1];
        int range2 = 26;
        filters2[0] = new InputFilter.LengthFilter(range2);
        etNRNumber.setFilters(filters2);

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
        InputFilter[] filters3 = new InputFilter[1];
        // Credit-card numbers are limited to 16 characters and to a numeric keyboard.
        int range3 = 16;
        filters3[0] = new InputFilter.LengthFilter(range3);
        etCCNumber.setFilters(filters3);
        etCCNumber.setInputType(InputType.TYPE_CLASS_NUMBER);


        // The alert dialog reused by showCollectionsDialog: no title, transparent background, full
        // screen width and content height.
        dialog = new Dialog(SpareCollectionNewReceiptActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        // Neither the back button nor a touch outside closes it; its OK button, set in
        // showCollectionsDialog, dismisses it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Fills arrPrintOpts with two options in a fixed order, index 0 for email and index 1 for
     * saving the PDF. Clearing first keeps the list at exactly two entries if this runs again.
     */
    private void loadPrintOptions() {
        arrPrintOpts.clear();
        DistrictsDO objOption1 = new DistrictsDO();
        objOption1.Id = 1;
        objOption1.Code = "1";
        objOption1.Name = "Send Email";
        arrPrintOpts.add(objOption1);

        DistrictsDO objOption2 = new DistrictsDO();
        objOption2.Id = 2;
        objOption2.Code = "2";
        objOption2.Name = "Save PDF";
        arrPrintOpts.add(objOption2);
    }


    /**
     * this method is used to show payment mode
     */
    public void showPaymentMethodsDialog(final ArrayList<DistrictsDO> arrDistrictsDO, final TextView tvModeOfPayment, final LinearLayout llModeView, final int type) {
        // The mode list is loaded in the background, so a tap before it arrives shows nothing.
        if (arrDistrictsDO == null) return;
        final Dialog dialog = new Dialog(SpareCollectionNewReceiptActivity.this);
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
        ListView lvInstModel = (ListView) dialog.findViewById(R.id.lvInstModel);
        TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
        // The adapter ticks the mode whose name equals the row's current label.
        final DistrictsAdapter adapter = new DistrictsAdapter(SpareCollectionNewReceiptActivity.this, arrDistrictsDO, tvModeOfPayment);
        lvInstModel.setAdapter(adapter);
        tvDialogTitle.setText(getResources().getString(R.string.text_select_mode_of_payment));
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Picking a mode swaps the row's detail panel, empties that panel's fields and records the
        // choice at slot mMode in arrPaymentModesUsed.
        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // A mode already recorded for any row is refused, including the mode this row
                // already has, because each detail panel can be attached to one row at a time.
                if (!arrPaymentModesUsed.contains(arrDistrictsDO.get(i).Name)) {
                    // If this row had a mode before, its amount field is cleared first, and that
                    // field's watcher drops the amount from the total. Example: row 1 had Cash 500
                    // and the user now picks Cheque, so the cash field empties, cahAmt becomes 0,
                    // and "Cheque" replaces "Cash" in slot 0.
                    if (arrPaymentModesUsed.size() > mMode)
                        clearModeAmount(arrPaymentModesUsed.get(mMode));
                    // Branch order is Cash, names containing DD, Cheque, CreditCard, then anything
                    // else; clearModeAmount uses the same matching.
                    if (arrDistrictsDO.get(i).Name.equalsIgnoreCase("Cash")) {
                        tvModeOfPayment.setText("" + arrDistrictsDO.get(i).Name);
                        // removeAllViews detaches whatever panel the row showed before, and the
                        // chosen panel is attached in its place.
                        llModeView.removeAllViews();
                        // Clearing the amount also runs the cash watcher, so the total and balance
                        // lose any stale cash amount.
                        etCashAmountReceived.setText("");
                        etCashRemarks.setText("");
                        llModeView.addView(llCashDetails);
                        // Replace this row's previous choice so the list keeps one name per row,
                        // aligned with arrPaymentsDOs.
                        if (arrPaymentModesUsed.size() > mMode)
                            arrPaymentModesUsed.remove(mMode);
                        arrPaymentModesUsed.add(mMode, arrDistrictsDO.get(i).Name);

                        // type is the row number 1 to 5 and decides which row's payment-method id
                        // receives the mode's Id.
                        switch (type) {
                            case 1:
                                mPaymentMethodId1 = arrDistrictsDO.get(i).Id;
                                break;
                            case 2:
                                mPaymentMethodId2 = arrDistrictsDO.get(i).Id;
                                break;
                            case 3:
                                mPaymentMethodId3 = arrDistrictsDO.get(i).Id;
                                break;
                            case 4:
                                mPaymentMethodId4 = arrDistrictsDO.get(i).Id;
                                break;
                            case 5:
                                mPaymentMethodId5 = arrDistrictsDO.get(i).Id;
                                break;
                        }

                    } else if (arrDistrictsDO.get(i).Name.contains("DD")) {
                        // Any name containing DD uses the DD panel, and every field of that panel
                        // is reset.
                        tvModeOfPayment.setText("" + arrDistrictsDO.get(i).Name);
                        llModeView.removeAllViews();
                        etDDNumber.setText("");
                        tvDDDate.setText("");
                        tvDDBankName.setText("");
                        etDDBankLocation.setText("");
                        etDDAmountReceived.setText("");
                        etDDRemarks.setText("");
                        llModeView.addView(llDDDetails);
                        if (arrPaymentModesUsed.size() > mMode)
                            arrPaymentModesUsed.remove(mMode);
                        arrPaymentModesUsed.add(mMode, arrDistrictsDO.get(i).Name);

                        switch (type) {
                            case 1:
                                mPaymentMethodId1 = arrDistrictsDO.get(i).Id;
                                break;
                            case 2:
                                mPaymentMethodId2 = arrDistrictsDO.get(i).Id;
                                break;
                            case 3:
                                mPaymentMethodId3 = arrDistrictsDO.get(i).Id;
                                break;
                            case 4:
                                mPaymentMethodId4 = arrDistrictsDO.get(i).Id;
                                break;
                            case 5:
                                mPaymentMethodId5 = arrDistrictsDO.get(i).Id;
                                break;
                        }

                    } else if (arrDistrictsDO.get(i).Name.equalsIgnoreCase("Cheque")) {
                        // Cheque uses the cheque panel, with all of its fields reset.
                        tvModeOfPayment.setText("" + arrDistrictsDO.get(i).Name);
                        llModeView.removeAllViews();
                        etChequeNumber.setText("");
                        tvChequeDate.setText("");
                        tvBankName.setText("");
                        etBankLocation.setText("");
                        etChequeAmountReceived.setText("");
                        etChequeRemarks.setText("");
                        llModeView.addView(llChequeDetails);
                        if (arrPaymentModesUsed.size() > mMode)
                            arrPaymentModesUsed.remove(mMode);
                        arrPaymentModesUsed.add(mMode, arrDistrictsDO.get(i).Name);

                        switch (type) {
                            case 1:
                                mPaymentMethodId1 = arrDistrictsDO.get(i).Id;
                                break;
                            case 2:
                                mPaymentMethodId2 = arrDistrictsDO.get(i).Id;
                                break;
                            case 3:
                                mPaymentMethodId3 = arrDistrictsDO.get(i).Id;
                                break;
                            case 4:
                                mPaymentMethodId4 = arrDistrictsDO.get(i).Id;
                                break;
                            case 5:
                                mPaymentMethodId5 = arrDistrictsDO.get(i).Id;
                                break;
                        }

                    } else if (arrDistrictsDO.get(i).Name.equalsIgnoreCase("CreditCard")) {
                        // CreditCard uses the credit-card panel, with all of its fields reset.
                        tvModeOfPayment.setText("" + arrDistrictsDO.get(i).Name);
                        llModeView.removeAllViews();
                        etCCNumber.setText("");
                        tvCCDate.setText("");
                        tvCCBankName.setText("");
                        etCCBankLocation.setText("");
                        etCCAmountReceived.setText("");
                        etCCRemarks.setText("");
                        llModeView.addView(llCCDetails);
                        if (arrPaymentModesUsed.size() > mMode)
                            arrPaymentModesUsed.remove(mMode);
                        arrPaymentModesUsed.add(mMode, arrDistrictsDO.get(i).Name);

                        switch (type) {
                            case 1:
                                mPaymentMethodId1 = arrDistrictsDO.get(i).Id;
                                break;
                            case 2:
                                mPaymentMethodId2 = arrDistrictsDO.get(i).Id;
                                break;
                            case 3:
                                mPaymentMethodId3 = arrDistrictsDO.get(i).Id;
                                break;
                            case 4:
                                mPaymentMethodId4 = arrDistrictsDO.get(i).Id;
                                break;
                            case 5:
                                mPaymentMethodId5 = arrDistrictsDO.get(i).Id;
                                break;
                        }

                    } else {
                        // Any other name uses the NEFT/RTGS panel, with all of its fields reset.
                        tvModeOfPayment.setText("" + arrDistrictsDO.get(i).Name);
                        llModeView.removeAllViews();
                        etNRNumber.setText("");
                        tvNRDate.setText("");
                        tvNRBankName.setText("");
                        etNRBankLocation.setText("");
                        etNRAmountReceived.setText("");
                        etNRRemarks.setText("");
                        llModeView.addView(llNRDetails);

                        if (arrPaymentModesUsed.size() > mMode)
                            arrPaymentModesUsed.remove(mMode);
                        arrPaymentModesUsed.add(mMode, arrDistrictsDO.get(i).Name);

                        switch (type) {
                            case 1:
                                mPaymentMethodId1 = arrDistrictsDO.get(i).Id;
                                break;
                            case 2:
                                mPaymentMethodId2 = arrDistrictsDO.get(i).Id;
                                break;
                            case 3:
                                mPaymentMethodId3 = arrDistrictsDO.get(i).Id;
                                break;
                            case 4:
                                mPaymentMethodId4 = arrDistrictsDO.get(i).Id;
                                break;
                            case 5:
                                mPaymentMethodId5 = arrDistrictsDO.get(i).Id;
                                break;
                        }


                    }
                } else {
                    showCustomDialog(SpareCollectionNewReceiptActivity.this, getString(R.string.ALERT), "Selected payment mode is already used", getString(R.string.OK), "", "");
                }
                // The dialog closes after every pick, accepted or refused.
                dialog.dismiss();
            }
        });

        dialog.show();


    }

    /**
     * Empties the amount field of the panel that a mode name maps to, using the same matching as
     * showPaymentMethodsDialog, so that field's watcher recomputes the total and balance. An
     * unmatched name maps to the NEFT/RTGS amount.
     */
    private void clearModeAmount(String name) {
        if (name.equalsIgnoreCase("Cash")) etCashAmountReceived.setText("");
        else if (name.contains("DD")) etDDAmountReceived.setText("");
        else if (name.equalsIgnoreCase("Cheque")) etChequeAmountReceived.setText("");
        else if (name.equalsIgnoreCase("CreditCard")) etCCAmountReceived.setText("");
        else etNRAmountReceived.setText("");
    }

    /**
     * this method is used to show bank name dialog
     */
    public void showBankNamesDialog(final ArrayList<DistrictsDO> arrDistrictsDO, final TextView tvBankName) {
        // Bank list not loaded yet, so no dialog is shown.
        if (arrDistrictsDO == null) return;
        final Dialog dialog = new Dialog(SpareCollectionNewReceiptActivity.this);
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
        ListView lvInstModel = (ListView) dialog.findViewById(R.id.lvInstModel);
        TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
        // The adapter ticks the bank whose name equals the field's current text.
        final DistrictsAdapter adapter = new DistrictsAdapter(SpareCollectionNewReceiptActivity.this, arrDistrictsDO, tvBankName);
        lvInstModel.setAdapter(adapter);
        tvDialogTitle.setText(getResources().getString(R.string.text_Select_Bank_Name));
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Writes the chosen bank name into the field that opened the dialog.
                tvBankName.setText("" + arrDistrictsDO.get(i).Name);
                dialog.dismiss();
            }
        });

        dialog.show();


    }

    /**
     * this method is used for Validating total details
     */
    private boolean validate() {

        // Checks only the receipt date and sale type labels and stops at the first empty one.
        if (tvReceiptDate.getText().toString().equalsIgnoreCase("")) {
            showCustomDialog(SpareCollectionNewReceiptActivity.this, getString(R.string.ALERT), getString(R.string.MSG_SELECT_RECEIPT_DATE), getString(R.string.OK), "", "");
            return false;
        } else if (tvSpareSaleType.getText().toString().equalsIgnoreCase("")) {
            showCustomDialog(SpareCollectionNewReceiptActivity.this, getString(R.string.ALERT), getString(R.string.MSG_SELECT_SPARE_SALE_TYPE), getString(R.string.OK), "", "");
            return false;
        }
        return true;
    }


    /**
     * this method is used to Validate cash Values
     */
    private boolean cashValidate() {
        // Cash needs only an amount. The validators call hideloader first because OnButtonYesClick
        // runs them after showing the saving loader.
        if (etCashAmountReceived.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(SpareCollectionNewReceiptActivity.this, getString(R.string.ALERT), getString(R.string.MSG_ENTER_CASH_AMOUNT), getString(R.string.OK), "", "");
            return false;
        } else {
            return true;
        }
    }

	
	/**
	 * Checks the cheque panel field by field in a fixed order and reports the first empty one
	 * through the shared alert dialog. Only emptiness is checked, not format or value.
	 */
	private boolean chequeValidate() {
		if (etChequeNumber.getText().toString().equalsIgnoreCase("")) {
			hideloader();
			showCollectionsDialog(SpareCollectionNewReceiptActivity.this,
				getString(R.string.ALERT),
				getString(R.string.MSG_ENTER_CHEQUE_NUMBER),
				getString(R.string.OK), "", "");
			
			return false;
		} else if (tvChequeDate.getText().toString().equalsIgnoreCase("")) {
			hideloader();
			showCollectionsDialog(SpareCollectionNewReceiptActivity.this,
				getString(R.string.ALERT),
				getString(R.string.MSG_SELECT_CHEQUE_PAYMENT_DATE),
				getString(R.string.OK), "", "");
			
			return false;
		} else if (tvBankName.getText().toString().equalsIgnoreCase("")) {
			hideloader();
			showCollectionsDialog(SpareCollectionNewReceiptActivity.this,
				getString(R.string.ALERT),
				getString(R.string.MSG_SELECT_CHEQUE_BANK_NAME),
				getString(R.string.OK), "", "");
			
			return false;
		} else if (etBankLocation.getText().toString().equalsIgnoreCase("")) {
			hideloader();
			showCollectionsDialog(SpareCollectionNewReceiptActivity.this,
				getString(R.string.ALERT),
				getString(R.string.MSG_SELECT_CHEQUE_BANK_LOCATION),
				getString(R.string.OK), "", "");
			
			return false;
		} else if (etChequeAmountReceived.getText().toString().equalsIgnoreCase("")) {
			hideloader();
			showCollectionsDialog(SpareCollectionNewReceiptActivity.this,
				getString(R.string.ALERT),
				getString(R.string.MSG_SELECT_CHEQUE_AMOUNT),
				getString(R.string.OK), "", "");
			
			return false;
		}
		return true;
	}

	
	/**
	 * The same ordered emptiness checks for the DD panel's fields.
	 */
	private boolean ddValidate() {
		if (etDDNumber.getText().toString().equalsIgnoreCase("")) {
			hideloader();
			showCollectionsDialog(SpareCollectionNewReceiptActivity.this,
				getString(R.string.ALERT),
				getString(R.string.MSG_ENTER_DD_NUMBER),
				getString(R.string.OK), "", "");
			
			return false;
		} else if (tvDDDate.getText().toString().equalsIgnoreCase("")) {
			hideloader();
			showCollectionsDialog(SpareCollectionNewReceiptActivity.this,
				getString(R.string.ALERT),
				getString(R.string.MSG_SELECT_DD_PAYMENT_DATE),
				getString(R.string.OK), "", "");
			
			return false;
		} else if (tvDDBankName.getText().toString().equalsIgnoreCase("")) {
			hideloader();
			showCollectionsDialog(SpareCollectionNewReceiptActivity.this,
				getString(R.string.ALERT),
				getString(R.string.MSG_SELECT_DD_BANK_NAME),
				getString(R.string.OK), "", "");
			
			return false;
		} else if (etDDBankLocation.getText().toString().equalsIgnoreCase("")) {
			hideloader();
			showCollectionsDialog(SpareCollectionNewReceiptActivity.this,
				getString(R.string.ALERT),
				getString(R.string.MSG_SELECT_DD_BANK_LOCATION),
				getString(R.string.OK), "", "");
			
			return false;
		} else if (etDDAmountReceived.getText().toString().equalsIgnoreCase("")) {
			hideloader();
			showCollectionsDialog(SpareCollectionNewReceiptActivity.this,
				getString(R.string.ALERT),
				getString(R.string.MSG_SELECT_DD_PAYMENT_AMOUNT),
				getString(R.string.OK), "", "");
			
			return false;
		}
		return true;
	}

	
	/**
	 * The same ordered emptiness checks for the credit-card panel's fields.
	 */
	private boolean creditCardValidate() {
		if (etCCNumber.getText().toString().equalsIgnoreCase("")) {
			hideloader();
			showCollectionsDialog(SpareCollectionNewReceiptActivity.this,
				getString(R.string.ALERT),
				"Please enter Credit Card Number",
				getString(R.string.OK), "", "");
			
			return false;
		} else if (tvCCDate.getText().toString().equalsIgnoreCase("")) {
			hideloader();
			showCollectionsDialog(SpareCollectionNewReceiptActivity.this,
				getString(R.string.ALERT),
				"Please select Credit Card payment Date",
				getString(R.string.OK), "", "");
			
			return false;
		} else if (tvCCBankName.getText().toString().equalsIgnoreCase("")) {
			hideloader();
			showCollectionsDialog(SpareCollectionNewReceiptActivity.this,
				getString(R.string.ALERT),
				"Please select Credit Card Bank Name",
				getString(R.string.OK), "", "");
			
			return false;
		} else if (etCCBankLocation.getText().toString().equalsIgnoreCase("")) {
			hideloader();
			showCollectionsDialog(SpareCollectionNewReceiptActivity.this,
				getString(R.string.ALERT),
				"Please enter Credit Card Bank Location",
				getString(R.string.OK), "", "");
			
			return false;
		} else if (etCCAmountReceived.getText().toString().equalsIgnoreCase("")) {
			hideloader();
			showCollectionsDialog(SpareCollectionNewReceiptActivity.this,
				getString(R.string.ALERT),
				"Please enter Credit Card Amount",
				getString(R.string.OK), "", "");
			
			return false;
		}
		return true;
	}

	
	/**
	 * The same ordered emptiness checks for the NEFT/RTGS panel's fields.
	 */
	private boolean neftValidate() {
		if (etNRNumber.getText().toString().equalsIgnoreCase("")) {
			hideloader();
			showCollectionsDialog(SpareCollectionNewReceiptActivity.this,
				getString(R.string.ALERT),
				"Please enter NEFT\\RTGS Number",
				getString(R.string.OK), "", "");
			
			return false;
		} else if (tvNRDate.getText().toString().equalsIgnoreCase("")) {
			hideloader();
			showCollectionsDialog(SpareCollectionNewReceiptActivity.this,
				getString(R.string.ALERT),
				"Please select NEFT\\RTGS payment Date",
				getString(R.string.OK), "", "");
			
			return false;
		} else if (tvNRBankName.getText().toString().equalsIgnoreCase("")) {
			hideloader();
			showCollectionsDialog(SpareCollectionNewReceiptActivity.this,
				getString(R.string.ALERT),
				"Please select NEFT\\RTGS Bank Name",
				getString(R.string.OK), "", "");
			
			return false;
		} else if (etNRBankLocation.getText().toString().equalsIgnoreCase("")) {
			hideloader();
			showCollectionsDialog(SpareCollectionNewReceiptActivity.this,
				getString(R.string.ALERT),
				"Please enter NEFT\\RTGS Bank Location",
				getString(R.string.OK), "", "");
			
			return false;
		} else if (etNRAmountReceived.getText().toString().equalsIgnoreCase("")) {
			hideloader();
			showCollectionsDialog(SpareCollectionNewReceiptActivity.this,
				getString(R.string.ALERT),
				"Please enter NEFT\\RTGS Amount",
				getString(R.string.OK), "", "");
			
			return false;
		}
		return true;
	}

	
	/**
	 * Fills the shared dialog's title, message and OK button and hides its cancel button. The
	 * listeners are replaced on each call, and show is skipped if the dialog is already up, so a
	 * second message overwrites the text of the one on screen.
	 */
	private void showCollectionsDialog(Context mContext, String title, String message, String okButton, String cancelButton, String neutralButton) {
		((TextView) dialog.findViewById(R.id.tvTitle)).setText(title);
		((TextView) dialog.findViewById(R.id.tvDesc)).setText(message);
		TextView btnOk = (TextView) dialog.findViewById(R.id.tvOk);
		TextView btnCancel = (TextView) dialog.findViewById(R.id.tvCancel);
		
		// An empty OK label hides the button.
		if (!okButton.equalsIgnoreCase("")) {
			btnOk.setVisibility(View.VISIBLE);
			btnOk.setText(okButton);
		}
		else {
			btnOk.setVisibility(View.GONE);
		}
		
		btnCancel.setVisibility(View.GONE);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	
	/**
	 * Opens a picker for a payment date field, limited to the range from the invoice date to now,
	 * and writes the pick as dd-MM-yyyy.
	 */
	private void setDate(final TextView tvDate) {
		try {
			// Unlike the receipt date picker, this one opens on today each time.
			final Calendar calendar = Calendar.getInstance();
			mYear = calendar.get(Calendar.YEAR);
			mMonth = calendar.get(Calendar.MONTH);
			mDay = calendar.get(Calendar.DAY_OF_MONTH);
			// The picker is shown in English; the user's language is restored on dismiss
			changeLocale("en");
			DatePickerDialog dateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					calendar.set(Calendar.YEAR, year);
					calendar.set(Calendar.MONTH, monthOfYear);
					calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
					tvDate.setText(format.format(calendar.getTime()));
				}
			}, mYear, mMonth, mDay);
			
			// Both limits are set on the picker itself, so the pick needs no later check;
			// salesTermCalender must already be set by the lookup thread.
			Date minDate = salesTermCalender.getTime();
			dateDialog.getDatePicker().setMinDate(minDate.getTime());
			dateDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
			dateDialog.setTitle("");
			dateDialog.show();
			dateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Returns true when the given date is not before the invoice date and not after today. month
	 * is zero-based, as in Calendar.MONTH. The text of tvInvoiceDate is formatted to dd-MM-yyyy
	 * before it is split, as the invoice date is when the screen loads.
	 */
	public boolean getBelowExpDate(int year, int month, int day) {
		boolean validDate = false;
		// objCalendar, and so expDate, carries the current time of day and is created before
		// cDate, so picking today gives a moment no later than cDate.
		Calendar objCalendar = Calendar.getInstance();
		Date cDate = Calendar.getInstance().getTime();
		objCalendar.set(Calendar.YEAR, year);
		objCalendar.set(Calendar.MONTH, month);
		objCalendar.set(Calendar.DAY_OF_MONTH, day);
		Date expDate = objCalendar.getTime();
		// The invoice date is read back from the tvInvoiceDate label, not from sparesDo.
		String invoiceDateText = formatter.formatDate(tvInvoiceDate.getText().toString(), formatter.LOCAL_DATE_FORMAT);
		Calendar cal = Calendar.getInstance();
		// Invoice date is formatted as dd-MM-yyyy
		String[] splitDate = invoiceDateText.split("-");
		cal.set(Calendar.YEAR, StringUtils.getInt(splitDate[2]));
		cal.set(Calendar.MONTH, StringUtils.getInt(splitDate[1]) - 1);
		cal.set(Calendar.DAY_OF_MONTH, StringUtils.getInt(splitDate[0]));
		
		Date mfgDate = cal.getTime();
		// The invoice day is accepted separately because cal is created after objCalendar, so the
		// invoice moment can be slightly later than the picked one and the range check would
		// reject it. Otherwise the pick must be no earlier than the invoice moment and no later
		// than now.
		if (mfgDate.getYear() == expDate.getYear() && mfgDate.getMonth() == expDate.getMonth() && mfgDate.getDate() == expDate.getDate())
			return true;
		else if (!expDate.before(mfgDate) && !cDate.before(expDate)) {
			validDate = true;
		}
		return validDate;
	}

    /**
     * Runs on Yes in the generate confirmation. It rebuilds a PaymentsDO for each row whose label
     * is filled, reading the current panel fields, stores it at that row's slot, checks every slot
     * for completeness, and then sends the save.
     */
    @Override
    public void OnButtonYesClick(String str) {
        if (str.equalsIgnoreCase("GenerateReceipt")) {
            // Row 1 must have a mode before anything is saved.
            if (tvModeofPayment1.length() > 0) {
                if (tvModeofPayment1.length() > 0) {
                    // The loader stays up until dataRetreived or the completeness check below
                    // hides it; a failing validator hides it as well.
                    showloader("Saving Receipt...");
                    PaymentsDO paymentsDO = new PaymentsDO();
                    // Row 1 is rebuilt from its mode's panel even if it was confirmed earlier, so
                    // edits made since then are included.
                    if (tvModeofPayment1.getText().toString().equalsIgnoreCase("Cash")) {
                        if (cashValidate()) {
                            paymentsDO.PaymentTypeId = mPaymentMethodId1;
                            paymentsDO.Amount = etCashAmountReceived.getText().toString().trim();
                            paymentsDO.Remarks = etCashRemarks.getText().toString().trim();

                        } else {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);
                        }
                    } else if (tvModeofPayment1.getText().toString().equalsIgnoreCase("Cheque")) {
                        if (chequeValidate()) {
                            paymentsDO.PaymentTypeId = mPaymentMethodId1;
                            paymentsDO.PaymentNo = etChequeNumber.getText().toString().trim();
                            paymentsDO.PaymentDate = tvChequeDate.getText().toString().trim();
                            paymentsDO.BankName = tvBankName.getText().toString().trim();
                            paymentsDO.BankLocation = etBankLocation.getText().toString().trim();
                            paymentsDO.Amount = etChequeAmountReceived.getText().toString().trim();
                            paymentsDO.Remarks = etChequeRemarks.getText().toString().trim();

                        } else {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);
                        }
                    } else if (tvModeofPayment1.getText().toString().contains("DD")) {
                        if (ddValidate()) {
                            paymentsDO.PaymentTypeId = mPaymentMethodId1;
                            paymentsDO.PaymentNo = etDDNumber.getText().toString().trim();
                            paymentsDO.PaymentDate = tvDDDate.getText().toString().trim();
                            paymentsDO.BankName = tvDDBankName.getText().toString().trim();
                            paymentsDO.BankLocation = etDDBankLocation.getText().toString().trim();
                            paymentsDO.Amount = etDDAmountReceived.getText().toString().trim();
                            paymentsDO.Remarks = etDDRemarks.getText().toString().trim();
                        } else {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);
                        }
                    } else if (tvModeofPayment1.getText().toString().equalsIgnoreCase("CreditCard")) {

                        if (creditCardValidate()) {
                            paymentsDO.PaymentTypeId = mPaymentMethodId1;
                            paymentsDO.PaymentNo = etCCNumber.getText().toString().trim();
                            paymentsDO.PaymentDate = tvCCDate.getText().toString().trim();
                            paymentsDO.BankName = tvCCBankName.getText().toString().trim();
                            paymentsDO.BankLocation = etCCBankLocation.getText().toString().trim();
                            paymentsDO.Amount = etCCAmountReceived.getText().toString().trim();
                            paymentsDO.Remarks = etCCRemarks.getText().toString().trim();
                        } else {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);
                        }
                    } else {
                        if (neftValidate()) {
                            paymentsDO.PaymentTypeId = mPaymentMethodId1;
                            paymentsDO.PaymentNo = etNRNumber.getText().toString().trim();
                            paymentsDO.PaymentDate = tvNRDate.getText().toString().trim();
                            paymentsDO.BankName = tvNRBankName.getText().toString().trim();
                            paymentsDO.BankLocation = etNRBankLocation.getText().toString().trim();
                            paymentsDO.Amount = etNRAmountReceived.getText().toString().trim();
                            paymentsDO.Remarks = etNRRemarks.getText().toString().trim();

                        } else {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);
                        }
                    }
                    // Replace slot 0 with the rebuilt payment.
                    if (arrPaymentsDOs.size() > 0) {
                        arrPaymentsDOs.remove(0);
                    }
                    arrPaymentsDOs.add(0, paymentsDO);
                }
                // Rows 2 to 5 repeat the same rebuild for slots 1 to 4 with their own
                // mPaymentMethodIdN.
                if (tvModeofPayment2.length() > 0) {
                    PaymentsDO paymentsDO = new PaymentsDO();
                    if (tvModeofPayment2.getText().toString().equalsIgnoreCase("Cash")) {
                        if (cashValidate()) {
                            paymentsDO.PaymentTypeId = mPaymentMethodId2;
                            paymentsDO.Amount = etCashAmountReceived.getText().toString().trim();
                            paymentsDO.Remarks = etCashRemarks.getText().toString().trim();
                        } else {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);
                        }
                    } else if (tvModeofPayment2.getText().toString().equalsIgnoreCase("Cheque")) {
                        if (chequeValidate()) {
                            paymentsDO.PaymentTypeId = mPaymentMethodId2;
                            paymentsDO.PaymentNo = etChequeNumber.getText().toString().trim();
                            paymentsDO.PaymentDate = tvChequeDate.getText().toString().trim();
                            paymentsDO.BankName = tvBankName.getText().toString().trim();
                            paymentsDO.BankLocation = etBankLocation.getText().toString().trim();
                            paymentsDO.Amount = etChequeAmountReceived.getText().toString().trim();
                            paymentsDO.Remarks = etChequeRemarks.getText().toString().trim();
                        } else {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);
                        }
                    } else if (tvModeofPayment2.getText().toString().contains("DD")) {
                        if (ddValidate()) {
                            paymentsDO.PaymentTypeId = mPaymentMethodId2;
                            paymentsDO.PaymentNo = etDDNumber.getText().toString().trim();
                            paymentsDO.PaymentDate = tvDDDate.getText().toString().trim();
                            paymentsDO.BankName = tvDDBankName.getText().toString().trim();
                            paymentsDO.BankLocation = etDDBankLocation.getText().toString().trim();
                            paymentsDO.Amount = etDDAmountReceived.getText().toString().trim();
                            paymentsDO.Remarks = etDDRemarks.getText().toString().trim();
                        } else {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);
                        }
                    } else if (tvModeofPayment2.getText().toString().equalsIgnoreCase("CreditCard")) {

                        if (creditCardValidate()) {
                            paymentsDO.PaymentTypeId = mPaymentMethodId2;
                            paymentsDO.PaymentNo = etCCNumber.getText().toString().trim();
                            paymentsDO.PaymentDate = tvCCDate.getText().toString().trim();
                            paymentsDO.BankName = tvCCBankName.getText().toString().trim();
                            paymentsDO.BankLocation = etCCBankLocation.getText().toString().trim();
                            paymentsDO.Amount = etCCAmountReceived.getText().toString().trim();
                            paymentsDO.Remarks = etCCRemarks.getText().toString().trim();
                        } else {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);
                        }
                    } else {
                        if (neftValidate()) {
                            paymentsDO.PaymentTypeId = mPaymentMethodId2;
                            paymentsDO.PaymentNo = etNRNumber.getText().toString().trim();
                            paymentsDO.PaymentDate = tvNRDate.getText().toString().trim();
                            paymentsDO.BankName = tvNRBankName.getText().toString().trim();
                            paymentsDO.BankLocation = etNRBankLocation.getText().toString().trim();
                            paymentsDO.Amount = etNRAmountReceived.getText().toString().trim();
                            paymentsDO.Remarks = etNRRemarks.getText().toString().trim();
                        } else {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);
                        }
                    }


                    if (arrPaymentsDOs.size() > 1) {
                        arrPaymentsDOs.remove(1);
                    }
                    arrPaymentsDOs.add(1, paymentsDO);
                }
                if (tvModeofPayment3.length() > 0) {
                    PaymentsDO paymentsDO = new PaymentsDO();
                    if (tvModeofPayment3.getText().toString().equalsIgnoreCase("Cash")) {
                        if (cashValidate()) {
                            paymentsDO.PaymentTypeId = mPaymentMethodId3;
                            paymentsDO.Amount = etCashAmountReceived.getText().toString().trim();
                            paymentsDO.Remarks = etCashRemarks.getText().toString().trim();
                        } else {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);
                        }
                    } else if (tvModeofPayment3.getText().toString().equalsIgnoreCase("Cheque")) {
                        if (chequeValidate()) {
                            paymentsDO.PaymentTypeId = mPaymentMethodId3;
                            paymentsDO.PaymentNo = etChequeNumber.getText().toString().trim();
                            paymentsDO.PaymentDate = tvChequeDate.getText().toString().trim();
                            paymentsDO.BankName = tvBankName.getText().toString().trim();
                            paymentsDO.BankLocation = etBankLocation.getText().toString().trim();
                            paymentsDO.Amount = etChequeAmountReceived.getText().toString().trim();
                            paymentsDO.Remarks = etChequeRemarks.getText().toString().trim();
                        } else {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);
                        }
                    } else if (tvModeofPayment3.getText().toString().contains("DD")) {
                        if (ddValidate()) {
                            paymentsDO.PaymentTypeId = mPaymentMethodId3;
                            paymentsDO.PaymentNo = etDDNumber.getText().toString().trim();
                            paymentsDO.PaymentDate = tvDDDate.getText().toString().trim();
                            paymentsDO.BankName = tvDDBankName.getText().toString().trim();
                            paymentsDO.BankLocation = etDDBankLocation.getText().toString().trim();
                            paymentsDO.Amount = etDDAmountReceived.getText().toString().trim();
                            paymentsDO.Remarks = etDDRemarks.getText().toString().trim();
                        } else {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);
                        }
                    } else if (tvModeofPayment3.getText().toString().equalsIgnoreCase("CreditCard")) {

                        if (creditCardValidate()) {
                            paymentsDO.PaymentTypeId = mPaymentMethodId3;
                            paymentsDO.PaymentNo = etCCNumber.getText().toString().trim();
                            paymentsDO.PaymentDate = tvCCDate.getText().toString().trim();
                            paymentsDO.BankName = tvCCBankName.getText().toString().trim();
                            paymentsDO.BankLocation = etCCBankLocation.getText().toString().trim();
                            paymentsDO.Amount = etCCAmountReceived.getText().toString().trim();
                            paymentsDO.Remarks = etCCRemarks.getText().toString().trim();
                        } else {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);
                        }
                    } else {
                        if (neftValidate()) {
                            paymentsDO.PaymentTypeId = mPaymentMethodId3;
                            paymentsDO.PaymentNo = etNRNumber.getText().toString().trim();
                            paymentsDO.PaymentDate = tvNRDate.getText().toString().trim();
                            paymentsDO.BankName = tvNRBankName.getText().toString().trim();
                            paymentsDO.BankLocation = etNRBankLocation.getText().toString().trim();
                            paymentsDO.Amount = etNRAmountReceived.getText().toString().trim();
                            paymentsDO.Remarks = etNRRemarks.getText().toString().trim();
                        } else {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);
                        }
                    }


                    if (arrPaymentsDOs.size() > 2) {
                        arrPaymentsDOs.remove(2);
                    }
                    arrPaymentsDOs.add(2, paymentsDO);
                }
                if (tvModeofPayment4.length() > 0) {
                    PaymentsDO paymentsDO = new PaymentsDO();
                    if (tvModeofPayment4.getText().toString().equalsIgnoreCase("Cash")) {
                        if (cashValidate()) {
                            paymentsDO.PaymentTypeId = mPaymentMethodId4;
                            paymentsDO.Amount = etCashAmountReceived.getText().toString().trim();
                            paymentsDO.Remarks = etCashRemarks.getText().toString().trim();
                        } else {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);
                        }
                    } else if (tvModeofPayment4.getText().toString().equalsIgnoreCase("Cheque")) {
                        if (chequeValidate()) {
                            paymentsDO.PaymentTypeId = mPaymentMethodId4;
                            paymentsDO.PaymentNo = etChequeNumber.getText().toString().trim();
                            paymentsDO.PaymentDate = tvChequeDate.getText().toString().trim();
                            paymentsDO.BankName = tvBankName.getText().toString().trim();
                            paymentsDO.BankLocation = etBankLocation.getText().toString().trim();
                            paymentsDO.Amount = etChequeAmountReceived.getText().toString().trim();
                            paymentsDO.Remarks = etChequeRemarks.getText().toString().trim();
                        } else {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);
                        }
                    } else if (tvModeofPayment4.getText().toString().contains("DD")) {
                        if (ddValidate()) {
                            paymentsDO.PaymentTypeId = mPaymentMethodId4;
                            paymentsDO.PaymentNo = etDDNumber.getText().toString().trim();
                            paymentsDO.PaymentDate = tvDDDate.getText().toString().trim();
                            paymentsDO.BankName = tvDDBankName.getText().toString().trim();
                            paymentsDO.BankLocation = etDDBankLocation.getText().toString().trim();
                            paymentsDO.Amount = etDDAmountReceived.getText().toString().trim();
                            paymentsDO.Remarks = etDDRemarks.getText().toString().trim();
                        } else {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);
                        }
                    } else if (tvModeofPayment4.getText().toString().equalsIgnoreCase("CreditCard")) {

                        if (creditCardValidate()) {
                            paymentsDO.PaymentTypeId = mPaymentMethodId4;
                            paymentsDO.PaymentNo = etCCNumber.getText().toString().trim();
                            paymentsDO.PaymentDate = tvCCDate.getText().toString().trim();
                            paymentsDO.BankName = tvCCBankName.getText().toString().trim();
                            paymentsDO.BankLocation = etCCBankLocation.getText().toString().trim();
                            paymentsDO.Amount = etCCAmountReceived.getText().toString().trim();
                            paymentsDO.Remarks = etCCRemarks.getText().toString().trim();
                        } else {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);
                        }
                    } else {
                        if (neftValidate()) {
                            paymentsDO.PaymentTypeId = mPaymentMethodId4;
                            paymentsDO.PaymentNo = etNRNumber.getText().toString().trim();
                            paymentsDO.PaymentDate = tvNRDate.getText().toString().trim();
                            paymentsDO.BankName = tvNRBankName.getText().toString().trim();
                            paymentsDO.BankLocation = etNRBankLocation.getText().toString().trim();
                            paymentsDO.Amount = etNRAmountReceived.getText().toString().trim();
                            paymentsDO.Remarks = etNRRemarks.getText().toString().trim();
                        } else {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);
                        }
                    }


                    if (arrPaymentsDOs.size() > 3) {
                        arrPaymentsDOs.remove(3);
                    }
                    arrPaymentsDOs.add(3, paymentsDO);
                }
                if (tvModeofPayment5.length() > 0) {
                    PaymentsDO paymentsDO = new PaymentsDO();
                    if (tvModeofPayment5.getText().toString().equalsIgnoreCase("Cash")) {
                        if (cashValidate()) {
                            paymentsDO.PaymentTypeId = mPaymentMethodId5;
                            paymentsDO.Amount = etCashAmountReceived.getText().toString().trim();
                            paymentsDO.Remarks = etCashRemarks.getText().toString().trim();
                        } else {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);
                        }
                    } else if (tvModeofPayment5.getText().toString().equalsIgnoreCase("Cheque")) {
                        if (chequeValidate()) {
                            paymentsDO.PaymentTypeId = mPaymentMethodId5;
                            paymentsDO.PaymentNo = etChequeNumber.getText().toString().trim();
                            paymentsDO.PaymentDate = tvChequeDate.getText().toString().trim();
                            paymentsDO.BankName = tvBankName.getText().toString().trim();
                            paymentsDO.BankLocation = etBankLocation.getText().toString().trim();
                            paymentsDO.Amount = etChequeAmountReceived.getText().toString().trim();
                            paymentsDO.Remarks = etChequeRemarks.getText().toString().trim();
                        } else {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);
                        }
                    } else if (tvModeofPayment5.getText().toString().contains("DD")) {
                        if (ddValidate()) {
                            paymentsDO.PaymentTypeId = mPaymentMethodId5;
                            paymentsDO.PaymentNo = etDDNumber.getText().toString().trim();
                            paymentsDO.PaymentDate = tvDDDate.getText().toString().trim();
                            paymentsDO.BankName = tvDDBankName.getText().toString().trim();
                            paymentsDO.BankLocation = etDDBankLocation.getText().toString().trim();
                            paymentsDO.Amount = etDDAmountReceived.getText().toString().trim();
                            paymentsDO.Remarks = etDDRemarks.getText().toString().trim();
                        } else {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);
                        }
                    } else if (tvModeofPayment5.getText().toString().equalsIgnoreCase("CreditCard")) {

                        if (creditCardValidate()) {
                            paymentsDO.PaymentTypeId = mPaymentMethodId5;
                            paymentsDO.PaymentNo = etCCNumber.getText().toString().trim();
                            paymentsDO.PaymentDate = tvCCDate.getText().toString().trim();
                            paymentsDO.BankName = tvCCBankName.getText().toString().trim();
                            paymentsDO.BankLocation = etCCBankLocation.getText().toString().trim();
                            paymentsDO.Amount = etCCAmountReceived.getText().toString().trim();
                            paymentsDO.Remarks = etCCRemarks.getText().toString().trim();
                        } else {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);
                        }
                    } else {
                        if (neftValidate()) {
                            paymentsDO.PaymentTypeId = mPaymentMethodId5;
                            paymentsDO.PaymentNo = etNRNumber.getText().toString().trim();
                            paymentsDO.PaymentDate = tvNRDate.getText().toString().trim();
                            paymentsDO.BankName = tvNRBankName.getText().toString().trim();
                            paymentsDO.BankLocation = etNRBankLocation.getText().toString().trim();
                            paymentsDO.Amount = etNRAmountReceived.getText().toString().trim();
                            paymentsDO.Remarks = etNRRemarks.getText().toString().trim();
                        } else {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);
                        }
                    }


                    if (arrPaymentsDOs.size() > 4) {
                        arrPaymentsDOs.remove(4);
                    }
                    arrPaymentsDOs.add(4, paymentsDO);
                }
                // b ends true only if the loop finishes without finding a gap; an empty list
                // leaves it false.
                boolean b = false;

                // Payment type 87 needs only an amount; the others need all bank details
                for (int i = 0; i < arrPaymentsDOs.size(); i++) {
                    if (arrPaymentsDOs.get(i).PaymentTypeId == 87) {
                        if (arrPaymentsDOs.get(i).Amount.length() > 0) {
                            b = true;
                        } else {
                            b = false;
                            break;
                        }
                    } else {
                        // For other types, date, bank name, bank location, amount and number must
                        // all be non-empty; the first empty one ends the loop.
                        if (arrPaymentsDOs.get(i).PaymentDate.length() > 0) {
                            if (arrPaymentsDOs.get(i).BankName.length() > 0) {
                                if (arrPaymentsDOs.get(i).BankLocation.length() > 0) {
                                    if (arrPaymentsDOs.get(i).Amount.length() > 0) {
                                        if (arrPaymentsDOs.get(i).PaymentNo.length() > 0) {
                                            b = true;
                                        } else {
                                            b = false;
                                            break;
                                        }
                                    } else {
                                        b = false;
                                        break;
                                    }
                                } else {
                                    b = false;
                                    break;
                                }
                            } else {
                                b = false;
                                break;
                            }
                        } else {
                            b = false;
                            break;
                        }
                    }
                }


                if (b) {
                    // The balance sent is recomputed from the invoice balance. Example:
                    // BalanceAmount 1000 and mTotalAmt 650 send a total of 650.00 and a balance of
                    // 350.00.
                    mBalAmt = StringUtils.getDouble(sparesDo.BalanceAmount) - mTotalAmt;
                    // Dealer, company and user ids default to 0 when missing from preferences. The
                    // receipt date is mReceiptDate, set only by an accepted pick, and the remarks
                    // come from the screen-level etRemarks.
                    commonBL.saveSpareReceipt("" + salesReferenceTypesDO.Id, "" + sparesDo.SaleId, mReceiptTypeId, mReceiptDate,
                            String.format("%.2f", mTotalAmt), String.format("%.2f", mBalAmt), String.format("%.2f", StringUtils.getDouble(sparesDo.InvoiceAmount)),
                            arrPaymentsDOs,
                            preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                            preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                            preferences.getIntFromPreference(Preferences.USER_ID, 0),
                            etRemarks.getText().toString().trim());
                } else {
                    // An incomplete payment hides the loader; no message is shown from here.
                    hideloader();
                }

            } else {
                // Row 1 has no mode, so generate is re-enabled and the user is asked to pick at
                // least one.
                tvGenerate.setClickable(true);
                tvGenerate.setEnabled(true);
                showCustomDialog(SpareCollectionNewReceiptActivity.this, getString(R.string.ALERT),
                        "Please select atleast one Payment Mode", getString(R.string.OK), "", "");
            }
        }
    }

    /**
     * Handles the two calls this screen makes through CommonBL; replies for any other method are
     * ignored.
     */
    @Override
    public void dataRetreived(Response response) {
        switch (response.method) {
            case WS_SPARE_SAVE_RECEIPT:
                if (!response.isError) {
                    hideloader();
                    // On success, data carries the receipt number that the success dialog's print
                    // action uses.
                    String data = (String) response.data;
                    showSuccessDialog(data);
                } else {
                    hideloader();
                    String data = (String) response.data;
                    showCustomDialog(SpareCollectionNewReceiptActivity.this, getString(R.string.ALERT), data, getString(R.string.OK), "", "");
                }
                break;

            // Reply to the receipt email request sent from showPrintDialog.
            case WS_SEND_SALES_RECEIPT_EMAIL:
                if (!response.isError) {
                    if (printEmail) {

                        // Both options were chosen, so the PDF is downloaded after the email. The
                        // file name is the link's last segment, for example R1.pdf from a link
                        // ending in /pdf/R1.pdf.
                        String[] parts = download_file_url.split("/");
                        filename = parts[parts.length - 1];
                        if (NetworkUtility.isNetworkConnectionAvailable(SpareCollectionNewReceiptActivity.this)) {
                            new DownloadFile().execute(download_file_url, filename.trim());

                        } else
                            showNoInternetDialog();


                    } else {

                        // Email only: the loader closes and the user is told the receipt was sent.
                        hideloader();
                        showCustomDialog(SpareCollectionNewReceiptActivity.this, getString(R.string.ALERT), "Collection Receipt sent to Dealer", getString(R.string.OK), "", "CheckList");
                    }
                } else {
                    hideloader();
                    String data = (String) response.data;
                    showCustomDialog(SpareCollectionNewReceiptActivity.this, getString(R.string.ALERT), data, getString(R.string.OK), "", "CheckList");
                }

                break;

            default:
                break;
        }
    }

    /**
     * Shown after a successful save. Closing finishes the activity; print fetches the PDF link for
     * receiptNum with GetPDF, which then opens the print-options dialog.
     */
    public void showSuccessDialog(String receiptNum) {
        final Dialog dialog = new Dialog(SpareCollectionNewReceiptActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_success);
        WindowManager.LayoutParams wlmp = new WindowManager.LayoutParams();
        wlmp.copyFrom(dialog.getWindow().getAttributes());
        wlmp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlmp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(wlmp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        final ImageView closeView = (ImageView) dialog.findViewById(R.id.ivClose);
        final TextView titleView = (TextView) dialog.findViewById(R.id.tvTitle);
        final TextView descView = (TextView) dialog.findViewById(R.id.tvDesc);
        final TextView printView = (TextView) dialog.findViewById(R.id.tvPrint);
        titleView.setText("");
        descView.setText("Your Receipt has been successfully generated");

         /*
            Close button click listener
         */
        closeView.setOnClickListener(new View.OnClickListener() {
            // Closing the success dialog ends the screen.
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
         /*
            Print view click listener
         */
        printView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (NetworkUtility.isNetworkConnectionAvailable(SpareCollectionNewReceiptActivity.this)) {
                    // From API 11 on, plain execute uses the serial executor; this runs the task
                    // on the thread pool instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        new GetPDF(receiptNum).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                    else
                        new GetPDF(receiptNum).execute();
                } else
                    showNoInternetDialog();

            }
        });
        dialog.show();
    }

    /**
     * Lets the user choose Send Email, Save PDF or both for receiptNum. Taps toggle isSelect on
     * the shared arrPrintOpts entries, and submit acts on entries 0 and 1.
     */
    public void showPrintDialog(ArrayList<DistrictsDO> arrPrintsDO, final String receiptNum) {
        final Dialog dialog = new Dialog(SpareCollectionNewReceiptActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_itemsubmit);
        WindowManager.LayoutParams wlmp = new WindowManager.LayoutParams();
        wlmp.copyFrom(dialog.getWindow().getAttributes());
        wlmp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlmp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(wlmp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        final LinearLayout closeLayout = (LinearLayout) dialog.findViewById(R.id.llClose);
        final ListView listView = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        final TextView titleView = (TextView) dialog.findViewById(R.id.tvTitle);
        final TextView submitView = (TextView) dialog.findViewById(R.id.tvSubmit);

        // The fully qualified name selects the adapters-package DistrictsAdapter, because the
        // inner class with the same simple name would otherwise be used.
        final com.velmera.swaraj.cdms.adapters.DistrictsAdapter adapter = new com.velmera.swaraj.cdms.adapters.DistrictsAdapter(SpareCollectionNewReceiptActivity.this, arrPrintsDO);
        listView.setAdapter(adapter);
        titleView.setText(getResources().getString(R.string.text_selectprintoptions));
        submitView.setVisibility(View.VISIBLE);
        // Close Button on click listener
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        // List view item click listener
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each tap flips the option's flag and redraws the list.
                if (arrPrintsDO.get(position).isSelect)
                    arrPrintsDO.get(position).isSelect = false;
                else
                    arrPrintsDO.get(position).isSelect = true;
                adapter.notifyDataSetChanged();
            }
        });
        // Submit Button on click listener
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both chosen: printEmail makes the email reply continue with the download. The
                // loader appears only if SendSaleReceiptEmail returns true, and the dialog closes
                // either way.
                if (arrPrintsDO.get(0).isSelect && arrPrintsDO.get(1).isSelect) {
                    printEmail = true;
                    if (commonBL.SendSaleReceiptEmail(receiptNum,
                            preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                            preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                            preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                        showloader("Sending Receipt To Dealer...");
                    dialog.dismiss();

                } else if (arrPrintsDO.get(0).isSelect) {
                    // Email only; printEmail is not set here, so the reply just confirms sending.
                    if (commonBL.SendSaleReceiptEmail(receiptNum,
                            preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                            preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                            preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                        showloader("Sending Receipt To Dealer...");
                    dialog.dismiss();
                } else if (arrPrintsDO.get(1).isSelect) {


                    // Save only: the download starts at once without any email request.
                    String[] parts = download_file_url.split("/");
                    filename = parts[parts.length - 1];
                    if (NetworkUtility.isNetworkConnectionAvailable(SpareCollectionNewReceiptActivity.this))
                        new DownloadFile().execute(download_file_url, filename.trim());
                    else
                        showNoInternetDialog();
                    dialog.dismiss();
                } else {
                    // Nothing chosen, so the dialog stays open.
                    showCustomDialog(SpareCollectionNewReceiptActivity.this, getResources().getString(R.string.text_Alert), "Please select atleast one Option", getResources().getString(R.string.text_Ok), "", "");

                }
            }
        });
        dialog.show();
    }

    /**
     * Shows a title and message. Its OK and cancel buttons both close the dialog and finish the
     * activity, and an empty label hides its button.
     */
    private void showCustomSuccessDialog(Context context, String title, String message, final String ok, String cancel, final String tag, final Uri uri) {
        final Dialog dialog = new Dialog(context);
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
        TextView newTV = (TextView) dialog.findViewById(R.id.tvTitle);
        newTV.setText(title);
        newTV = (TextView) dialog.findViewById(R.id.tvDesc);
        newTV.setText(message);

        final TextView okView = (TextView) dialog.findViewById(R.id.tvOk);
        TextView cancelView = (TextView) dialog.findViewById(R.id.tvCancel);
        if (!ok.equalsIgnoreCase("")) {
            okView.setVisibility(View.VISIBLE);
            okView.setText(ok);
        } else
            okView.setVisibility(View.GONE);
        if (!cancel.equalsIgnoreCase("")) {
            cancelView.setVisibility(View.VISIBLE);
            cancelView.setText(cancel);
        } else
            cancelView.setVisibility(View.GONE);
        okView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void OnButtonNoClick(String tag) {

    }


    /**
     * A result for request code 123 closes this screen; other codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 123) {
            finish();
        }
    }

    /**
     * Downloads download_file_url into a file named after its last segment under Swaraj/PDFs in
     * the app's file directory, showing the loader meanwhile, then reports the result.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showloader("Downloading PDF...");

        }

        @Override
        protected Void doInBackground(String... strings) {
            // The arguments are the link and the file name, in that order.
            String fileUrl = strings[0];
            String fileName = strings[1];
            String rootPath = FileUtils.getFileDirectoryPath(SpareCollectionNewReceiptActivity.this);
            File folder = new File(rootPath, "Swaraj/PDFs");
            // mkdirs creates any missing parent folders and returns false, without throwing, when
            // the folder already exists.
            folder.mkdirs();
            final File pdfFile = new File(folder, fileName);

            try {
                // Creates the empty file first; an IOException is only printed, and the download
                // is still attempted.
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The download runs on its own thread; this task waits for it to finish
            Thread downloadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    downloadFile(fileUrl, pdfFile);
                }
            });
            downloadThread.start();
            try {
                // join keeps doInBackground from returning, and so onPostExecute from running,
                // until downloadFile has finished.
                downloadThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            hideloader();
            final String path = FileUtils.getFileDirectoryPath(SpareCollectionNewReceiptActivity.this);

            // The path is rebuilt from the filename field, which holds the same name that was
            // passed as the second argument.
            File imgFile = new File(path + "/Swaraj/PDFs/" + filename.trim());
            Uri uri = Uri.fromFile(imgFile);
            if (uri != null) {
                // The message depends on how the download was reached: after an email when both
                // options were chosen, or as Save PDF alone.
                if (printEmail)
                    showCustomSuccessDialog(SpareCollectionNewReceiptActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_COLLECTION_RECEIPT_SENT), getResources().getString(R.string.text_Ok), "", "OfflineRcnmNewLead", uri);
                else
                    showCustomSuccessDialog(SpareCollectionNewReceiptActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_PDF_SAVED), getResources().getString(R.string.text_Ok), "", "OfflineRcnmNewLead", uri);
            }

        }
    }

    /**
     * Requests the receipt PDF link for receiptNum from WS_GET_SALES_RECEIPT_PDF, then opens the
     * print options or shows the server's message.
     */
    class GetPDF extends AsyncTask<Void, Void, Void> {

        String receiptNum;
        /**
         * Raw reply text; it stays null if the request threw before it was assigned.
         */
        String response;

        protected GetPDF(String receiptNum) {
            this.receiptNum = receiptNum;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showloader("Getting Collection receipt PDF...");

        }

        @Override
        protected Void doInBackground(Void... voids) {

            JSONObject jsonObject = new JSONObject();

            try {

                // Request body: the receipt id plus branch, dealer, company and user ids from
                // preferences, each defaulting to 0.
                jsonObject.put("ReceiptId", receiptNum);
                // The branch id is read with the literal key "BRANCH_ID", not a Preferences
                // constant.
                jsonObject.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));
                jsonObject.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                jsonObject.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                jsonObject.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));

                response = jsonObject.toString().replace("\"", "");
                // The assignment inside this log call replaces the quote-stripped text from the
                // line above, so the body posted is the JSON text with backslashes removed and
                // quotes kept.
                LogUtils.errorLog("Request", response = jsonObject.toString().replace("\\", ""));
                // The reply is logged and also kept in response for onPostExecute.
                LogUtils.errorLog("Pdf Response", response = HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs.getRequestedURL(SpareCollectionNewReceiptActivity.this, ServiceMethods.WS_GET_SALES_RECEIPT_PDF), response));

            } catch (Exception ex) {
                ex.printStackTrace();
            }


            return null;
        }


        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            hideloader();

            try {

                // A null reply or the text "0" is treated as no response.
                if (response == null || "0".equals(response)) {

                    showCustomDialog(SpareCollectionNewReceiptActivity.this, getString(R.string.ALERT), "Not Getting Response.", getString(R.string.OK), "", "");
                    return;
                }

                JSONObject jo = new JSONObject(response);
                // The reply's Type decides the outcome; a Type beginning with $200 carries the PDF
                // link in Text.
                if (jo.getString("Type").startsWith("$200")) {

                    download_file_url = jo.getString("Text");

                    // The print dialog opens only when print options exist; loadPrintOptions fills
                    // two in initialize.
                    if (arrPrintOpts.size() > 0) {
                        showPrintDialog(arrPrintOpts, receiptNum);
                    }


                } else if (jo.getString("Type").startsWith("$100")) {

                    // For $100 and $300 the message shown is the part after the first hyphen.
                    // Example: a Type of "$100-No receipt" shows "No receipt"; with no hyphen,
                    // indexOf returns -1 and the whole Type is shown.
                    response = jo.getString("Type");
                    response = response.substring(response.indexOf("-") + 1);
                    showCustomDialog(SpareCollectionNewReceiptActivity.this, getString(R.string.ALERT), response, getString(R.string.OK), "", "");
                } else if (jo.getString("Type").startsWith("$300")) {

                    response = jo.getString("Type");
                    response = response.substring(response.indexOf("-") + 1);
                    showCustomDialog(SpareCollectionNewReceiptActivity.this, getString(R.string.ALERT), response, getString(R.string.OK), "", "");
                }


            } catch (Exception e) {
                // Malformed JSON, or a missing Type or Text field, ends here.
                showCustomDialog(SpareCollectionNewReceiptActivity.this, getString(R.string.ALERT), "Error Occurred!", getString(R.string.OK), "", "");
            }

        }
    }

    /**
     * Lists names from a DistrictsDO list and ticks the entry whose name equals, ignoring case,
     * the text of the bound TextView. Both the mode picker and the bank picker use it.
     */
    class DistrictsAdapter extends BaseAdapter {
        private Context mContext;
        private ArrayList<DistrictsDO> arrDistrictsDOs;
        /**
         * holder is a field reassigned for each row in getView; nothing reads it between calls.
         */
        private ViewHolder holder;
        private LayoutInflater inflater;
        private TextView textView;

        public DistrictsAdapter(Context context, ArrayList<DistrictsDO> arrDistrictsDOs, TextView tV) {
            super();
            this.arrDistrictsDOs = arrDistrictsDOs;
            this.mContext = context;
            this.inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.textView = tV;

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
        public View getView(int position, View convertView, ViewGroup parent) {

            // New rows are inflated with a ViewHolder stored in their tag, and recycled rows reuse
            // it, so findViewById runs once per row view.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_instmodel, parent, false);
                holder = new ViewHolder();

                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.tvModelName = (TextView) convertView.findViewById(R.id.tvModelName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }
            try {
                // The tick follows the bound field's current text, so reopening a picker shows the
                // earlier choice.
                if (textView.getText().toString().equalsIgnoreCase(arrDistrictsDOs.get(position).Name)) {
                    holder.ivSelect.setImageResource(R.mipmap.check);
                } else {
                    holder.ivSelect.setImageResource(R.mipmap.uncheck);
                }


                holder.tvModelName.setText(arrDistrictsDOs.get(position).Name);
            }catch(Exception ex){

            }


            return convertView;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id.
            return position;
        }

        /**
         * Holds the tick image and name label of one row.
         */
        public class ViewHolder {
            ImageView ivSelect;
            TextView tvModelName;

        }
    }

}
