package com.velmera.swaraj.cdms.activities;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.ServiceInvoiceJobsAdapter;
import com.velmera.swaraj.cdms.adapters.ServiceInvoiceOutsideJobsAdapter;
import com.velmera.swaraj.cdms.adapters.SpinnerAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.dataaccesslayer.ServiceManagerDA;
import com.velmera.swaraj.cdms.listners.JobEditItemListener;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.listners.SpareEditItemListener;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.JobsDo;
import com.velmera.swaraj.cdms.objects.ServiceInvoiceDO;
import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.DateTimeFormatter;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.viewcomponents.CustomSpinner;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import com.velmera.swaraj.cdms.objects.ServiceJobsModel;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.DatePicker;
import com.velmera.swaraj.cdms.adapters.ServiceInvoicePartsAdapter;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.view.inputmethod.InputMethodManager;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import com.velmera.swaraj.cdms.adapters.DistrictsAdapter;
import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.webaccess.Response;
import org.json.JSONObject;
import android.net.Uri;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.webaccess.HttpRequst;
import com.velmera.swaraj.cdms.webaccess.ServiceMethods;
import com.velmera.swaraj.cdms.webaccess.ServiceURLs;
import java.io.File;
import java.io.IOException;

/**
 * Acts as its own listener for server replies (DataListener), clicks, row callbacks from the parts
 * and jobs adapters, and the Yes/No buttons of the delete confirmation; the fields below carry
 * state from one of these callbacks to the next.
 */
public class ServiceInvoiceGenerationActivityNew extends
        BaseActivity implements DataListener, View.OnClickListener,
        SpareEditItemListener, JobEditItemListener, OnButtonYesClickListner, OnButtonNoClickListner {

    /**
     * Root of activity_invoice_generation_new, inflated in initialize and added to llBaseMiddle;
     * every view on the page is looked up from it.
     */
    private RelativeLayout llMain;

    /**
     * Job card being invoiced, read from the "object" extra. Most methods dereference it without a
     * null check, so the activity needs that extra; it is also passed on under the same key to the
     * additional-details and pricing screens.
     */
    private TractorDo tractorDo;

    /**
     * Header lines that summarise each section: the jobs count, the parts count with quantity and
     * billable total, the outside jobs count, and the overall billable total.
     */
    private TextView txtInvoiceDate, txtJobsDetails, txtSparesDetails,
            txtOutsideJobsdetails, txtPriceDetails;
    private RecyclerView rvSpares, rvOutsideJobs;
    /**
     * Recreated by setOutsideJobsList; showOutsideJobs and the delete reply notify it after
     * changing listOutsideJobs.
     */
    ServiceInvoiceOutsideJobsAdapter outJobsAdapter;
    private LinearLayout llOutsideJobs;
    LinearLayout llAddJob;
    private RecyclerView rvJobs;

    /**
     * Recreated by setupJobsList; showJobPopUp and the delete reply notify it after changing
     * listJobs.
     */
    ServiceInvoiceJobsAdapter invoiceJobsAdapter;

    /**
     * Arrow icons, turned to 180 degrees while their section is open and back to 0 when it is
     * closed.
     */
    private ImageView imgJobsExpand, imgSparesExpand, imgOutsideJobsExpand,
            imgPriceExpand;
    private LinearLayout llJobsHeader, llSparesHeader, llOutsideJobsHeader,
            llPrice;
    /**
     * Filled by loadDiscountTypes. The order is relied on: the popups' save handlers turn spinner
     * position 0 into discount mode "N", 1 into "Y" and 2 into an empty mode, and the text
     * watchers compare the selected label with these exact strings.
     */
    private ArrayList<String> arrDiscountTypes = new ArrayList<>();
    private CustomSpinner spInvoiceCategory;
    /**
     * Entries of the invoice category spinner; with CustomSpinner's "Select" row first, position 1
     * means an invoice and position 2 a proforma invoice throughout this class.
     */
    private ArrayList<String> arrInVoiceTypes = new ArrayList<>();
    private RadioGroup rgInvoiceType;
    private RadioButton rbCashBill, rbCreditBill;
    private CommonBL commonBL;
    /**
     * Bill types offered in the three popups, loaded in initialize and possibly trimmed there.
     * Each popup looks for the index whose ItemID matches the item's bill type and falls back to
     * index 0 when none matches.
     */
    private ArrayList<ItemDO> arrBillTypes;
    /**
     * Lists shown by the three RecyclerViews. setJobs and initialize point them at tractorDo's own
     * lists when those exist, so removing or replacing an item here changes tractorDo too.
     */
    private ArrayList<JobsDo> listJobs;
    private ArrayList<JobsDo> listOutsideJobs;
    private ArrayList<SparesDo> listSpares;
    /**
     * Year, month and day handed to a DatePickerDialog; the invoice date picker and the bill date
     * picker both overwrite them, so they only hold the last picker's values.
     */
    private int mMonth;
    private int mDay;
    private int mYear;
    /**
     * invoiceCalendar is the last chosen invoice date and the picker opens on it. visitCalender is
     * built from JobCardCloseDate in setDetails and stays null when that value is empty or "null";
     * when set, it is the earliest date either picker accepts.
     */
    private Calendar invoiceCalendar, visitCalender;
    private DateTimeFormatter formatter;
    /**
     * Payment types from ServiceManagerDA. Index 0 goes with the cash radio button and index 1
     * with the credit one; changePaymentType marks one as selected and copies its Id into
     * mInvoiceCategoryId.
     */
    private ArrayList<DistrictsDO> arrInvoicePaymentTypes;
    /**
     * Holds the Id of the chosen payment type; openPricing and hitSaveInvoiceService store it as
     * tractorDo.ModeOfPaymentId.
     */
    private int mInvoiceCategoryId;
    /**
     * Bill type id shared by all three popups. Each popup sets it from the item's BillTypeId, or
     * DefaultBillTo when that is 0, and updates it on every spinner selection; the job and
     * outside-job save handlers store whatever it holds at that moment.
     */
    private int mBillTypeId = 0;
    private Preferences preferences;

    public LinearLayout llInvoiceCategory;
    public TextView tvInvoiceType, tvInVoiceDate;
    public RadioButton rbBillOfSupply;

    TextView tvTitle;
    /**
     * Reply of the save call; only the first entry's InvoiceId is used, for the success dialog.
     */
    private ArrayList<ServiceInvoiceDO> arrServiceInvoiceDOs;
    /**
     * Billable sums of jobs, outside jobs and parts; updatePriceValue zeroes and rebuilds them on
     * each call, so no total carries over from an earlier call.
     */
    private double mTotalRegular = 0, mTotalOutside = 0, mTotalParts = 0;
    private double totalValue = 0;
    /**
     * Set by bindData when any job, part or outside job has a warranty bill type. onClick reads it
     * right after validateOutsideJobs has run bindData, so it reflects the current items.
     */
    private boolean isWarranty = false;
    /**
     * One calendar shared by all outside-job popups: the last picked bill date stays and is shown
     * by default for any outside job whose BillDate is empty.
     */
    private Calendar billDateCalendar;
    /**
     * Print choices filled by loadPrintOptions; the submit handler treats index 0 as sending the
     * email and index 1 as saving the PDF.
     */
    private ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<>();
    private boolean isEdit = false;
    /**
     * True while initialize runs, so setupPartsList and setupJobsList collapse their lists when
     * first filled. The first click clears it, so later rebuilds leave the lists open.
     */
    private boolean isFirstTime = false;
    /**
     * filename is the last path segment of download_file_url, which GetJobCardInvoicePDF fills
     * from the server reply.
     */
    private String filename = "";
    private String download_file_url = "";
    /**
     * Set when both print options are chosen, so the email reply in dataRetreived goes on to
     * download the PDF and the download ends with the email message.
     */
    private boolean printEmail = false;
    /**
     * Index of the outside job that failed validateOutsideJobs; pressing OK on that alert reopens
     * its popup through the "OutsideJob" tag in showPopup.
     */
    private int indexOutJob = 0;
    /**
     * Request code for AddNewJobAtInvoiceActivity; being final, it has to be assigned in the
     * constructor.
     */
    final int INTENT_REQUEST_ADD_JOB;
    /**
     * Date range from the calling screen; onBackPressed hands it back to ServiceInvoiceActivity
     * when jobs were added or deleted here.
     */
    private String fromDate, toDate;
    /**
     * isJobEdit and isJobdelete record that jobs were added or deleted, which makes onBackPressed
     * restart ServiceInvoiceActivity with the saved date range.
     */
    private boolean isJobEdit;
    /**
     * Picks the list a pending delete targets: true means listJobs, false listOutsideJobs;
     * getJsonRequest and dataRetreived both read it.
     */
    private boolean isJob;
    private boolean isJobdelete;
    /**
     * Row index kept between the delete confirmation, the request built by getJsonRequest and the
     * removal in dataRetreived.
     */
    private int SELECTED_TO_DELETE_JOB_POSITION;
    /**
     * True for an SE job type with no customer complaints; the popups then refuse the Warranty
     * bill type and put the previous choice back.
     */
    private boolean isShowServiceAlert;
    /**
     * Set when the service type code starts with "OOW". It lets generation skip the warranty-type
     * question and is passed to the pricing screen.
     */
    public boolean isOOW;

    /**
     * Gives the non-static fields their starting values; INTENT_REQUEST_ADD_JOB is final and
     * receives 1005 here.
     */
    public ServiceInvoiceGenerationActivityNew() {
        INTENT_REQUEST_ADD_JOB = 1005;
        fromDate = "";
        toDate = "";
        isJobEdit = false;
        isJob = false;
        isJobdelete = false;
        SELECTED_TO_DELETE_JOB_POSITION = 0;
        isShowServiceAlert = false;
        isOOW = false;
    }

    /**
     * Builds the page from the intent extras, wires the listeners, loads the lists and lookup
     * data, then switches between the GC bill of supply layout and the invoice layout. The order
     * matters: setDetails needs the payment types and invoice types loaded before it runs, and the
     * layout switch comes last.
     */
    @Override
    public void initialize() {

        isFirstTime = true;

        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);

        // Every extra is optional and read errors are only printed; tractorDo must still end up
        // set, since the code below dereferences it without a check.
        try {
            if (getIntent().hasExtra("object"))
                tractorDo = (TractorDo) getIntent().getExtras().get("object");

            if (getIntent().hasExtra("isEdit"))
                isEdit = getIntent().getExtras().getBoolean("isEdit");


            // The "to" date is read only when the "from" date is present.
            if (getIntent().hasExtra(Extras.SELECTED_DATE_From.name())) {
                fromDate = getIntent().getExtras().getString(Extras.SELECTED_DATE_From.name());
                toDate = getIntent().getExtras().getString(Extras.SELECTED_DATE_To.name());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // First word of the customer name, shown in the title
        String strCustName = "";
        if (tractorDo != null) {
            // Splits on runs of whitespace and keeps the first token, so "first middle last" gives
            // "first". A name that starts with whitespace yields an empty first token.
            strCustName = tractorDo.CustomerName.split("\\s+")[0];
        }

        llFloatingMenu.setVisibility(View.GONE);
        setDrawerEnabled(false);
        // Inflated with no parent and attached to llBaseMiddle further down, after its views and
        // listeners are set up.
        llMain = (RelativeLayout) inflater.inflate(
                R.layout.activity_invoice_generation_new, null);
        commonBL = new CommonBL(this, this);
        preferences = new Preferences(ServiceInvoiceGenerationActivityNew.this);
        llMain.findViewById(R.id.btnAdditionDetails).setOnClickListener(this);
        llMain.findViewById(R.id.llInvoiceDate).setOnClickListener(this);
        txtInvoiceDate = (TextView) llMain.findViewById(R.id.txtInvoiceDate);
        spInvoiceCategory = (CustomSpinner) llMain
                .findViewById(R.id.spInvoiceCategory);
        rgInvoiceType = (RadioGroup) llMain.findViewById(R.id.rgInvoiceType);
        rbCashBill = (RadioButton) llMain.findViewById(R.id.rbCashBill);
        rbCreditBill = (RadioButton) llMain.findViewById(R.id.rbCreditBill);

        txtJobsDetails = (TextView) llMain.findViewById(R.id.txtJobsDetails);
        imgJobsExpand = (ImageView) llMain.findViewById(R.id.imgJobsExpand);
        txtSparesDetails = (TextView) llMain
                .findViewById(R.id.txtSparesDetails);
        imgSparesExpand = (ImageView) llMain.findViewById(R.id.imgSparesExpand);
        rvSpares = (RecyclerView) llMain.findViewById(R.id.rvSpares);
        txtPriceDetails = (TextView) llMain.findViewById(R.id.txtPriceDetails);
        imgPriceExpand = (ImageView) llMain.findViewById(R.id.imgPriceExpand);
        imgPriceExpand.setOnClickListener(this);
        txtOutsideJobsdetails = (TextView) llMain
                .findViewById(R.id.txtOutsideJobsdetails);
        imgOutsideJobsExpand = (ImageView) llMain
                .findViewById(R.id.imgOutsideJobsExpand);
        rvOutsideJobs = (RecyclerView) llMain.findViewById(R.id.rvOutsideJobs);
        llOutsideJobs = (LinearLayout) llMain.findViewById(R.id.llOutsideJobs);

        llOutsideJobsHeader = (LinearLayout) llMain
                .findViewById(R.id.llOutsideJobsHeader);
        llOutsideJobsHeader.setOnClickListener(this);
        rvJobs = (RecyclerView) llMain.findViewById(R.id.rvJobs);
        llJobsHeader = (LinearLayout) llMain.findViewById(R.id.llJobsHeader);
        llJobsHeader.setOnClickListener(this);
        llSparesHeader = (LinearLayout) llMain
                .findViewById(R.id.llSparesHeader);
        llSparesHeader.setOnClickListener(this);
        llAddJob = (LinearLayout) llMain .findViewById(R.id.llAddJob);
        llAddJob.setOnClickListener(this);

        llPrice = (LinearLayout) llMain.findViewById(R.id.llPrice);
        Button btnGenerateInvoice = (Button) llMain
                .findViewById(R.id.btnGenerateInvoice);
        tvInVoiceDate = (TextView) llMain.findViewById(R.id.tvInVoiceDate);
        llInvoiceCategory = (LinearLayout) llMain
                .findViewById(R.id.llInvoiceCategory);
        tvInvoiceType = (TextView) llMain.findViewById(R.id.tvInvoiceType);
        rbBillOfSupply = (RadioButton) llMain
                .findViewById(R.id.rbBillOfSupply);

        btnGenerateInvoice.setOnClickListener(this);
        llPrice.setOnClickListener(this);

        // Each RecyclerView needs its own LayoutManager. Nested scrolling is switched off so the
        // three lists do not scroll on their own inside the page.
        LinearLayoutManager linearlayoutham = new LinearLayoutManager(this);

        rvJobs.setLayoutManager(linearlayoutham);
        rvJobs.setItemAnimator(new DefaultItemAnimator());
        rvJobs.setNestedScrollingEnabled(false);

        LinearLayoutManager linearlayoutham5 = new LinearLayoutManager(this);

        rvOutsideJobs.setLayoutManager(linearlayoutham5);
        rvOutsideJobs.setItemAnimator(new DefaultItemAnimator());
        rvOutsideJobs.setNestedScrollingEnabled(false);

        LinearLayoutManager linearlayoutham7 = new LinearLayoutManager(this);

        rvSpares.setLayoutManager(linearlayoutham7);
        rvSpares.setItemAnimator(new DefaultItemAnimator());
        rvSpares.setNestedScrollingEnabled(false);


        formatter = DateTimeFormatter.getInstance(this);
        // billDateCalendar starts at today; it becomes the default bill date of outside jobs that
        // have none.
        billDateCalendar = Calendar.getInstance();
        // listSpares becomes tractorDo's own part list when there is one, so popup edits reach
        // tractorDo. With no part list the parts header is never filled.
        listSpares = new ArrayList<>();
        if (tractorDo.arrSparesDos != null) {
            listSpares = tractorDo.arrSparesDos;
            setupPartsList();
        }
        // Called with isAdd false, so listJobs and listOutsideJobs are created here before
        // anything else reads them.
        setJobs(tractorDo, false);

        arrInvoicePaymentTypes = new ServiceManagerDA()
                .getAllServiceInvoiceTypes();
        // Loaded while mBillTypeId is still 0.
        arrBillTypes = new ServiceManagerDA().getAllBilltypes(mBillTypeId);

        // For job type code GC or AC, the entry at index 2 is dropped when more than two bill
        // types exist.
        if (new ServiceManagerDA()
                .getColName("Code",
                        tractorDo.JobTypeId, "tbl_job_types").equalsIgnoreCase("GC")
                || new ServiceManagerDA()
                .getColName("Code",
                        tractorDo.JobTypeId, "tbl_job_types").equalsIgnoreCase("AC")) {
            if (arrBillTypes.size() > 2)
                arrBillTypes.remove(2);
        }

        // Service type codes starting with "OOW" drop the entry at index 2 as well. When both
        // rules apply, each removal needs more than two entries, so a list of four shrinks to its
        // first two.
        if (new ServiceManagerDA()
                .getColName("Code",
                        tractorDo.ServiceTypeId,
                        "tbl_service_types").startsWith("OOW")) {
            if (arrBillTypes.size() > 2)
                arrBillTypes.remove(2);
            isOOW = true;
        }

        // With an SE job type and an empty complaint list, isShowServiceAlert makes the popups
        // refuse the Warranty bill type.
        if (new ServiceManagerDA()
                .getColName("Code",
                        tractorDo.JobTypeId, "tbl_job_types").equalsIgnoreCase("SE")) {
            if (tractorDo.arrCustomerComplaint.size() == 0) {
                isShowServiceAlert = true;
            }
        }
        // The category spinner needs no reaction on change; its position is read when generating
        // or opening pricing.
        spInvoiceCategory
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int position, long id) {

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

        // Registered before setDetails, so the setChecked calls there already run
        // changePaymentType: credit picks payment type index 1, cash index 0.
        rgInvoiceType
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                            case R.id.rbCreditBill: {
                                changePaymentType(2);
                                break;
                            }
                            case R.id.rbCashBill: {
                                changePaymentType(1);
                                break;
                            }
                        }

                    }
                });

        // Attached only after all its views have been found and wired.
        llBaseMiddle.addView(llMain);

        // Invoice types must be loaded before setDetails builds the category adapter from them,
        // and discount types before any popup can open.
        loadInvoiceTypeData();

        loadDiscountTypes();

        setDetails();

        // GC job types produce a bill of supply: the category and payment rows are hidden and the
        // single bill of supply option is shown checked.
        if (tractorDo.isGeneralCheckUpJobType()) {
            tvBaseArrowTitle.setText(getResources().getString(
                    R.string.TXT_BILL_OF_SUPPLY_CUST_NAME, strCustName));
            llInvoiceCategory.setVisibility(View.GONE);
            tvInVoiceDate.setText(getString(R.string.text_bill_of_supply_date));
            tvInvoiceType.setVisibility(View.GONE);
            rgInvoiceType.setVisibility(View.GONE);
            rbBillOfSupply.setVisibility(View.VISIBLE);
            rbBillOfSupply.setChecked(true);
            btnGenerateInvoice.setText(getString(R.string.text_generate_bill_of_supply));
            // This runs after setDetails has attached the adapter, so it replaces any selection
            // made there. Index 1 is "Invoice": CustomSpinner puts its "Select" row at index 0.
            spInvoiceCategory.setSelection(1);
        } else {
            tvBaseArrowTitle.setText(getResources().getString(
                    R.string.TXT_INVOICE_CUST_NAME, strCustName));
            llInvoiceCategory.setVisibility(View.VISIBLE);
            tvInVoiceDate.setText(getString(R.string.text_invoicedate));
            tvInvoiceType.setVisibility(View.VISIBLE);
            rgInvoiceType.setVisibility(View.VISIBLE);
            rbBillOfSupply.setVisibility(View.GONE);
            btnGenerateInvoice.setText(getString(R.string.text_generate_invoice));
            // Index 0 is CustomSpinner's "Select" row: the user picks the category.
            spInvoiceCategory.setSelection(0);
        }


    }


    /**
     * With isAdd false, points both job lists at tractor's own lists (or new empty ones) and
     * builds their adapters. With isAdd true, appends the returned jobs and outside jobs to the
     * current lists one by one and rebuilds the adapters. A null outside-job list hides the
     * outside jobs section in either mode.
     */
    private void setJobs(TractorDo tractor, boolean isAdd) {


        if (!isAdd) {
            listJobs = new ArrayList<>();

            if (tractor.arrJobDos != null) {
                // Shares tractor's list rather than copying it, so later edits and deletes change
                // tractor as well.
                listJobs = tractor.arrJobDos;
                setupJobsList();
            }

            listOutsideJobs = new ArrayList<>();
            if (tractor.arrSubletsDos != null) {
                listOutsideJobs = tractor.arrSubletsDos;
                setOutsideJobsList();
            } else {
                llOutsideJobs.setVisibility(View.GONE);
            }
        } else {
            if (tractor.arrJobDos != null) {
                if (listJobs == null)
                    listJobs = new ArrayList<JobsDo>();
                // Appended in their returned order after the existing items; when listJobs shares
                // tractorDo's list, the new jobs become part of tractorDo too.
                for (int i = 0; i < tractor.arrJobDos.size(); i++) {
                    listJobs.add(tractor.arrJobDos.get(i));
                }
                setupJobsList();
            }

            if (tractor.arrSubletsDos != null) {
                if (listOutsideJobs == null)
                    listOutsideJobs = new ArrayList<JobsDo>();
                for (int i = 0; i < tractor.arrSubletsDos.size(); i++) {
                    listOutsideJobs.add(tractor.arrSubletsDos.get(i));
                }
                setOutsideJobsList();
            } else {
                llOutsideJobs.setVisibility(View.GONE);
            }
        }


    }


    /**
     * Change Cash and Credit
     */
    private void changePaymentType(int paymentType) {

        // Maps 1 to cash and 2 to credit: the matching entry is marked selected, the other one
        // unmarked, and the matching Id kept in mInvoiceCategoryId. The size checks let a short
        // list pass without an index error; any other paymentType changes nothing.
        switch (paymentType) {
            case 1:
                if (arrInvoicePaymentTypes.size() > 0) {
                    arrInvoicePaymentTypes.get(0).isSelect = true;
                    mInvoiceCategoryId = arrInvoicePaymentTypes.get(0).Id;
                }
                if (arrInvoicePaymentTypes.size() > 1) {
                    arrInvoicePaymentTypes.get(1).isSelect = false;
                }
                break;
            case 2:
                if (arrInvoicePaymentTypes.size() > 0) {
                    arrInvoicePaymentTypes.get(0).isSelect = false;
                }
                if (arrInvoicePaymentTypes.size() > 1) {
                    arrInvoicePaymentTypes.get(1).isSelect = true;
                    mInvoiceCategoryId = arrInvoicePaymentTypes.get(1).Id;
                }
                break;
        }

    }


    private void loadInvoiceTypeData() {
        // Clearing first keeps repeated calls from adding duplicates. The order of the two entries
        // fixes the spinner positions (1 and 2, after CustomSpinner's "Select" row).
        arrInVoiceTypes.clear();
        arrInVoiceTypes.add("Invoice");
        arrInVoiceTypes.add("Proforma Invoice");
    }

    private void setDetails() {

        // Fills the date and payment controls. An empty close date or the literal text "null"
        // means none, leaving visitCalender null and the pickers without a lower bound.
        if (!tractorDo.JobCardCloseDate.equalsIgnoreCase("") && !tractorDo.JobCardCloseDate.equalsIgnoreCase("null")) {
            try {
                // Expects day-month-year before the first space. Month text 3 becomes
                // Calendar.MONTH 2, and a month of 0 or less keeps the current month; the time of
                // day stays at now. Any parse failure is swallowed, and the fields set before it
                // keep their values.
                String job_close_date = tractorDo.JobCardCloseDate.split(" ")[0];
                String[] arr = job_close_date.split("-");
                visitCalender = Calendar.getInstance();
                visitCalender.set(Calendar.DAY_OF_MONTH, StringUtils.getInt(arr[0]));
                if (StringUtils.getInt(arr[1]) > 0) {
                    int m = StringUtils.getInt(arr[1]);
                    m = m - 1;
                    visitCalender.set(Calendar.MONTH, m);
                }
                visitCalender.set(Calendar.YEAR, StringUtils.getInt(arr[2]));
            } catch (Exception e) {

            }

        }

        // Edit mode restores the saved invoice date, category and payment mode; otherwise a new
        // invoice starts today with cash payment.
        if (isEdit) {

            if (tractorDo.InvoiceDate != null && tractorDo.InvoiceDate.contains(" ")) {

                String[] arrDate = tractorDo.InvoiceDate.split(" ");

                // The saved date may carry a time after a space; only the part before it is
                // formatted.
                txtInvoiceDate.setText(formatter.formatDate(arrDate[0],
                        formatter.LOCAL_DATE_FORMAT));

            } else {

                txtInvoiceDate
                        .setText(formatter.formatDate(tractorDo.InvoiceDate,
                                formatter.LOCAL_DATE_FORMAT));
            }

            // IsPerforma "Y" selects position 2 (proforma); any other value selects position 1
            // (invoice).
            if (tractorDo.IsPerforma.equalsIgnoreCase("Y")) {
                spInvoiceCategory.setSelection(2);
            } else {
                spInvoiceCategory.setSelection(1);
            }

            // 0 means no stored payment mode, so the radio buttons keep their default. Otherwise
            // cash is checked only when the stored id equals the first payment type's Id, and any
            // other id checks credit.
            if (tractorDo.ModeOfPaymentId != 0) {
                mInvoiceCategoryId = tractorDo.ModeOfPaymentId;
                if (arrInvoicePaymentTypes.get(0).Id == mInvoiceCategoryId) {
                    rbCashBill.setChecked(true);
                } else {
                    rbCreditBill.setChecked(true);
                }
            }

            invoiceCalendar = Calendar.getInstance();

            // Reads back the shown date; the calendar follows it only when the text parses as
            // dd-MM-yyyy, and stays at today otherwise.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "dd-MM-yyyy", Locale.US);
            try {
                Date date = simpleDateFormat.parse(txtInvoiceDate.getText()
                        .toString().trim());
                invoiceCalendar = Calendar.getInstance();
                if (date != null) {
                    invoiceCalendar.setTime(date);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else {
            // A new invoice starts on today's date and on the first payment type, cash; this
            // expects at least one payment type to exist.
            txtInvoiceDate.setText(CalendarUtils.getCurrentDate());
            invoiceCalendar = Calendar.getInstance();
            arrInvoicePaymentTypes.get(0).isSelect = true;
            mInvoiceCategoryId = arrInvoicePaymentTypes.get(0).Id;
            rbCashBill.setChecked(true);
        }
        // The page total does not depend on the category, so it can be computed before the adapter
        // is attached.
        updatePriceValue();

        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(this,
                R.id.txtItem, arrInVoiceTypes);
        spInvoiceCategory.setAdapter(spinnerAdapter);
    }

    //region onclick and controller function
    @Override
    public void onClick(View v) {
        // Cleared on the first click of any kind, so later list rebuilds no longer collapse their
        // lists.
        if (isFirstTime) {
            isFirstTime = false;
        }
        switch (v.getId()) {
            case R.id.llSparesHeader:
                toggleSparesView();
                break;
            case R.id.llOutsideJobsHeader:
                if (!tractorDo.isGeneralCheckUpJobType()) { // if GC then outside jobs not allowed
                    toggleOutsideJobsView();
                }
                break;
            case R.id.llJobsHeader:
                if (!tractorDo.isGeneralCheckUpJobType()) { //if GC then jobs not allowed
                    toggleJobsView();
                }
                break;
            case R.id.llInvoiceDate:
                selectInvoiceDate();
                break;
            case R.id.llPrice:
            case R.id.imgPriceExpand:
                // Pricing opens only for non-GC cards that pass both checks; validateOutsideJobs
                // runs bindData, so tractorDo carries fresh totals when it is passed on.
                if (!tractorDo.isGeneralCheckUpJobType() &&
                        validateAmounts() &&
                        validateOutsideJobs()) {
                    openPricing();
                }
                break;
            case R.id.btnAdditionDetails:
                // Passes the same tractorDo under "object"; no result is read back.
                Intent intent = new Intent(this, ServiceInvoiceAdditionalDetailsActivity.class);
                intent.putExtra("object", tractorDo);
                startActivity(intent);
                break;
            case R.id.llAddJob:
                // GC cards cannot take new jobs; the alert has only an OK button and an empty tag,
                // so it simply closes.
                if (tractorDo != null &&
                        tractorDo.isGeneralCheckUpJobType()) {
                    showPopup(ServiceInvoiceGenerationActivityNew.this, getResources().getString(R.string.ALERT), getString(R.string.MSG_NOT_ALLOWED_TO_ADD_JOBS_GC), getString(R.string.OK), "", "");
                } else {
                    addNewJob();
                }
                break;
            case R.id.btnGenerateInvoice:
                // The warranty flag read below is set by bindData inside validateOutsideJobs, so
                // the two checks must run first. With warranty items or OOW the user confirms
                // saving directly; otherwise the warranty-type question ("SelectWarranty") comes
                // first, and its No button leads to the same save confirmation. The message
                // depends on whether position 1 (invoice) is chosen.
                if (!tractorDo.isGeneralCheckUpJobType()) {
                    if (validateAmounts() && validateOutsideJobs()) {
                        if (isWarranty || isOOW) {
                            showPopup(ServiceInvoiceGenerationActivityNew.this, getResources().getString(R.string.text_Alert),
                                    getString(spInvoiceCategory.getSelectedItemPosition() == 1 ? R.string.MSG_SAVE_INVOICE_CONFIRMATION : R.string.MSG_SAVE_PERFORMA_INVOICE_CONFIRMATION),
                                    getResources().getString(R.string.YES),
                                    getResources().getString(R.string.NO), "SaveInvoice");
                        } else {
                            showPopup(ServiceInvoiceGenerationActivityNew.this, getResources().getString(R.string.text_Alert),
                                    getString(R.string.MSG_SELECT_WARRANTY_TYPE_CONFIRMATION), getResources().getString(R.string.YES),
                                    getResources().getString(R.string.NO), "SelectWarranty");
                        }
                    }
                } else {
                    // Saving a GC card as a bill of supply is refused while it still has jobs.
                    // Without jobs, its confirmation uses the same "SaveInvoice" tag as an
                    // invoice.
                    if (tractorDo.arrJobDos != null &&
                            tractorDo.arrJobDos.size() > 0) {
                        showPopup(ServiceInvoiceGenerationActivityNew.this, getResources().getString(R.string.ALERT), getString(R.string.MSG_DELETE_SPARES_JOBS_GC), getString(R.string.OK), "", "");
                    } else {
                        showPopup(ServiceInvoiceGenerationActivityNew.this, getResources().getString(R.string.text_Alert),
                                getString(R.string.MSG_SAVE_BILL_OF_SUPPLY_CONFIRMATION), getResources().getString(R.string.YES),
                                getResources().getString(R.string.NO), "SaveInvoice");
                    }
                }
                break;
        }
    }

    /**
     * Returns false with one alert when the category is still on "Select", when any job has no
     * price, or when any outside job has no bill amount. The category check returns at once with
     * its own message; the job and outside job loops stop at the first failure and share one
     * message.
     */
    private boolean validateAmounts() {
        boolean isValidate = true;

        if (spInvoiceCategory.getSelectedItemPosition() == 0) {
            showPopup(ServiceInvoiceGenerationActivityNew.this, getResources().getString(R.string.text_Alert),
                    getString(R.string.text_selectinvoicecategory), getResources().getString(R.string.text_Ok), "", "");
            return false;
        }

        //region Fixed Rate validate
        if (tractorDo.arrJobDos != null &&
                tractorDo.arrJobDos.size() > 0) {
            // For example, a fixed-rate job with DefaultRate 0 fails even if its Rate text is
            // "500", while a non-fixed job with Rate "500" passes whatever its DefaultRate is.
            for (int i = 0; i < tractorDo.arrJobDos.size(); i++) {
                // Fixed-rate jobs ("Y", case-insensitive) are judged by DefaultRate. Other jobs
                // have their Rate string read as a number, so an empty or non-numeric Rate counts
                // as zero and fails validation.
                if (tractorDo.arrJobDos.get(i).IsFixedRate.equalsIgnoreCase("Y") ? tractorDo.arrJobDos.get(i).DefaultRate == 0 :
                        StringUtils.getDouble(tractorDo.arrJobDos.get(i).Rate) == 0) {
                    isValidate = false;
                    break;
                }
            }
        }
        //endregion

        //region outside Job validate
        if (tractorDo.arrSubletsDos != null &&
                tractorDo.arrSubletsDos.size() > 0) {
            for (int i = 0; i < tractorDo.arrSubletsDos.size(); i++) {
                // The empty check comes first, so parseDouble is never given an empty string; a
                // BillAmount of "0" or "0.00" fails.
                if (TextUtils.isEmpty(tractorDo.arrSubletsDos.get(i).BillAmount) ||
                        Double.parseDouble(tractorDo.arrSubletsDos.get(i).BillAmount) == 0) {
                    isValidate = false;
                    break;
                }
            }
        }
        //endregion

        if (!isValidate) {
            showPopup(ServiceInvoiceGenerationActivityNew.this, getResources().getString(R.string.text_Alert),
                    getString(R.string.MSG_EMPTY_JOB_AMOUNT_VALIDATION), getResources().getString(R.string.text_Ok), "", "");
        }
        return isValidate;
    }

    private void addNewJob() {
        // Opens the add-job screen for this card with the customer name and job card id, plus
        // every current job and outside job when either list has any. The result comes back
        // through onActivityResult under INTENT_REQUEST_ADD_JOB.
        Intent intent = new Intent(ServiceInvoiceGenerationActivityNew.this, AddNewJobAtInvoiceActivity.class);
        intent.putExtra(Extras.CUSTOMER_FIRST_NAME.name(), tractorDo.CustomerName);
        intent.putExtra(Extras.SELECTED_ITEM.name(), tractorDo.JobCardId);
        // Both branches send the same combined list from getJobs; the conditions only leave the
        // extra out when both lists are empty.
        if (listJobs != null && listJobs.size() > 0) {
            intent.putParcelableArrayListExtra(Extras.JOBS.name(), getJobs());
        } else if (listOutsideJobs != null && listOutsideJobs.size() > 0) {
            intent.putParcelableArrayListExtra(Extras.JOBS.name(), getJobs());
        }
        startActivityForResult(intent, INTENT_REQUEST_ADD_JOB);
    }

    private ArrayList<? extends Parcelable> getJobs() {
        // Flattens listJobs and then listOutsideJobs into ServiceJobsModel objects, in that order.
        // Both lists must be non-null, which setJobs ensures.
        ArrayList<ServiceJobsModel> jobs = new ArrayList<>();
        for (int i = 0; i < listJobs.size(); i++) {
            JobsDo jobsDo = listJobs.get(i);
            ServiceJobsModel serviceJobsModel = new ServiceJobsModel();
            serviceJobsModel.setOperationCodeID(String.valueOf(jobsDo.OperationCodeId));
            serviceJobsModel.setOperationCode(jobsDo.OperationCode);
            serviceJobsModel.setOperationCodeName(jobsDo.OperationCodeName);
            serviceJobsModel.setJobDescriptionID(String.valueOf(jobsDo.JobDescriptionId));
            serviceJobsModel.setJobDescription(jobsDo.JobDescription);
            // Regular jobs are marked as not sublet, with sublet id "0" and an empty sublet name.
            serviceJobsModel.setSublet(false);
            serviceJobsModel.setSubletID("0");
            serviceJobsModel.setSubletName("");
            serviceJobsModel.setOERelated(jobsDo.IsOERelated.equalsIgnoreCase("Y"));
            // OE fields are copied only for jobs whose IsOERelated is "Y" in any case; other jobs
            // keep the model's own defaults for them.
            if (serviceJobsModel.isOERelated()) {
                serviceJobsModel.setOEItemTypeID(String.valueOf(jobsDo.IsOEItemTypeId));
                serviceJobsModel.setIsOEItemTypeName(jobsDo.IsOEItemTypeName);
                serviceJobsModel.setMakeID(String.valueOf(jobsDo.MakeId));
                serviceJobsModel.setMakeName(jobsDo.MakeName);
                serviceJobsModel.setDescription(jobsDo.Description);
                serviceJobsModel.setSerialNumber(jobsDo.SerialNumber);
            }
            jobs.add(serviceJobsModel);
        }

        for (int i = 0; i < listOutsideJobs.size(); i++) {
            JobsDo jobsDo = listOutsideJobs.get(i);
            ServiceJobsModel serviceJobsModel = new ServiceJobsModel();
            serviceJobsModel.setOperationCodeID(String.valueOf(jobsDo.OperationCodeId));
            serviceJobsModel.setOperationCode(jobsDo.OperationCode);
            serviceJobsModel.setOperationCodeName(jobsDo.OperationCodeName);
            serviceJobsModel.setJobDescriptionID(String.valueOf(jobsDo.JobDescriptionId));
            serviceJobsModel.setJobDescription(jobsDo.JobDescription);
            // Every outside job is marked sublet, so its sublet id and name are always copied.
            serviceJobsModel.setSublet(true);
            if (serviceJobsModel.isSublet()) {
                serviceJobsModel.setSubletID(String.valueOf(jobsDo.SubletId));
                serviceJobsModel.setSubletName(jobsDo.SubletName);
            }
            serviceJobsModel.setOERelated(jobsDo.IsOERelated.equalsIgnoreCase("Y"));
            if (serviceJobsModel.isOERelated()) {
                serviceJobsModel.setOEItemTypeID(String.valueOf(jobsDo.IsOEItemTypeId));
                serviceJobsModel.setIsOEItemTypeName(jobsDo.IsOEItemTypeName);
                serviceJobsModel.setMakeID(String.valueOf(jobsDo.MakeId));
                serviceJobsModel.setMakeName(jobsDo.MakeName);
                serviceJobsModel.setDescription(jobsDo.Description);
                serviceJobsModel.setSerialNumber(jobsDo.SerialNumber);
            }
            jobs.add(serviceJobsModel);
        }
        return jobs;
    }

    private boolean validateOutsideJobs() {
        // Checks that the card has at least one job or outside job, that each outside job has a
        // bill number, bill date and total, and then runs bindData. The first failure shows its
        // alert and stops; for outside job fields the alert's "OutsideJob" tag reopens the failing
        // job's popup on OK. Both of tractorDo's job lists must be non-null here.
        boolean IsValidOutsideJob = true;
        if (tractorDo.arrJobDos.size() <= 0 && tractorDo.arrSubletsDos.size() <= 0) {
            showPopup(ServiceInvoiceGenerationActivityNew.this, getResources().getString(R.string.text_Alert),
                    getString(R.string.MSG_ALERT_NO_JOB), getResources().getString(R.string.text_Ok), "", "");
            return false;
        }

        if (tractorDo.arrSubletsDos != null &&
                tractorDo.arrSubletsDos.size() > 0) {
            // Loops over listOutsideJobs while reading tractorDo.arrSubletsDos; these are the same
            // list when setJobs shared it.
            for (int i = 0; i < listOutsideJobs.size(); i++) {
                if (TextUtils.isEmpty(tractorDo.arrSubletsDos.get(i).BillNumber)) {
                    IsValidOutsideJob = false;
                    indexOutJob = i;
                    showPopup(ServiceInvoiceGenerationActivityNew.this, getResources().getString(R.string.text_Alert),
                            getString(R.string.MSG_BILL_NUUMBER_VALIDATION), getResources().getString(R.string.text_Ok), "", "OutsideJob");
                    break;
                }
                if (TextUtils.isEmpty(tractorDo.arrSubletsDos.get(i).BillDate)) {
                    IsValidOutsideJob = false;
                    indexOutJob = i;
                    showPopup(ServiceInvoiceGenerationActivityNew.this, getResources().getString(R.string.text_Alert),
                            getString(R.string.MSG_BILL_DATE_EMPTY_VALIDATION), getResources().getString(R.string.text_Ok), "", "OutsideJob");
                    break;
                }
                if (TextUtils.isEmpty(tractorDo.arrSubletsDos.get(i).TotalValue)) {
                    IsValidOutsideJob = false;
                    indexOutJob = i;
                    showPopup(ServiceInvoiceGenerationActivityNew.this, getResources().getString(R.string.text_Alert),
                            getString(R.string.MSG_BILL_BILL_AMOUNT_VALIDATION), getResources().getString(R.string.text_Ok), "", "OutsideJob");
                    break;
                }
            }
        }

        // bindData runs only when everything else passed; it fills the totals and the warranty
        // flag, and a false return, which comes from an exception inside it, gives a generic
        // error.
        if (IsValidOutsideJob && !bindData()) {
            IsValidOutsideJob = false;
            showPopup(ServiceInvoiceGenerationActivityNew.this, getString(R.string.ALERT), getString(R.string.MSG_ERROR_OCCURRED),
                    getString(R.string.OK), "", "");
        }

        return IsValidOutsideJob;
    }
    //endregion

    private boolean bindData() {
        // Totals every item into tractorDo's Bill* (billable) and NonBill* (warranty and free)
        // fields, then TotalValue and the rounded FinalInvoice. Jobs and parts are sorted by the
        // Name of their bill type: PAID counts as billable, Warranty and Free as non-billable, and
        // any other name is skipped. The locale is English while it runs and is set back from
        // preferences on both exits; any exception returns false.
        try {

            // Reset here so the flag reflects only the items as they are now.
            this.isWarranty = false;
            changeLocale("en");
            double totalRegParts = 0.0;
            double totalSubLab = 0.0;
            double tempAmount;

            double totalRegLab = 0.0;
            double totalWarntyLab = 0.0;
            double totalFreeLab = 0.0;


            double totalDiscLab = 0.0;
            // warranty and free labour share the non-billable discount and tax totals
            double totalNonBillLabDisc = 0.0;

            double totalRegLabTax = 0.0;
            double totalNonBillLabTax = 0.0;

            double totalWrntyParts = 0.0;
            double totalFreeParts = 0.0;

            double totalDiscParts = 0.0;
            double totalWarrantyPartDisc = 0.0;
            double totalFreePartDisc = 0.0;

            double totalRegPartsTax = 0.0;
            // warranty and free parts share the non-billable tax total
            double totalNonBillPartsTax = 0.0;

            int billTypeId;
            if (tractorDo.arrJobDos.size() > 0) {
                for (int count = 0; count < tractorDo.arrJobDos.size(); count++) {
                    // A job with BillTypeId 0 falls back to DefaultBillTo. Each branch looks the
                    // name up again, so one job can cost up to three lookups.
                    if (tractorDo.arrJobDos.get(count).BillTypeId != 0) {
                        billTypeId = tractorDo.arrJobDos.get(count).BillTypeId;
                    } else {
                        billTypeId = tractorDo.arrJobDos.get(count).DefaultBillTo;
                    }
                    if (new ServiceManagerDA().getColName("Name", billTypeId, "tbl_billtypes").equalsIgnoreCase("PAID")) {
                        if (!tractorDo.arrJobDos.get(count).Rate.equalsIgnoreCase("")) {
                            tempAmount = Double.parseDouble(tractorDo.arrJobDos.get(count).Rate);
                            totalRegLab = totalRegLab + tempAmount;
                        }
                        // Discount and tax are added only when non-zero.
                        if (tractorDo.arrJobDos.get(count).DisAmount != 0 && tractorDo.arrJobDos.get(count).DisAmount != 0.0) {
                            tempAmount = tractorDo.arrJobDos.get(count).DisAmount;
                            totalDiscLab = totalDiscLab + tempAmount;
                        }
                        if (tractorDo.arrJobDos.get(count).TaxAmount != 0 && tractorDo.arrJobDos.get(count).TaxAmount != 0.0) {
                            tempAmount = tractorDo.arrJobDos.get(count).TaxAmount;
                            totalRegLabTax = totalRegLabTax + tempAmount;
                        }
                    } else if (new ServiceManagerDA().getColName("Name", billTypeId, "tbl_billtypes").equalsIgnoreCase("Warranty")) {
                        isWarranty = true;
                        if (!tractorDo.arrJobDos.get(count).Rate.equalsIgnoreCase("")) {
                            tempAmount = Double.parseDouble(tractorDo.arrJobDos.get(count).Rate);
                            totalWarntyLab = totalWarntyLab + tempAmount;
                        }
                        if (tractorDo.arrJobDos.get(count).DisAmount != 0 && tractorDo.arrJobDos.get(count).DisAmount != 0.0) {
                            tempAmount = tractorDo.arrJobDos.get(count).DisAmount;
                            totalNonBillLabDisc = totalNonBillLabDisc + tempAmount;
                        }
                        if (tractorDo.arrJobDos.get(count).TaxAmount != 0 && tractorDo.arrJobDos.get(count).TaxAmount != 0.0) {
                            tempAmount = tractorDo.arrJobDos.get(count).TaxAmount;
                            totalNonBillLabTax = totalNonBillLabTax + tempAmount;
                        }
                    } else if (new ServiceManagerDA().getColName("Name", billTypeId, "tbl_billtypes").equalsIgnoreCase("Free")) {
                        if (!tractorDo.arrJobDos.get(count).Rate.equalsIgnoreCase("")) {
                            tempAmount = Double.parseDouble(tractorDo.arrJobDos.get(count).Rate);
                            totalFreeLab = totalFreeLab + tempAmount;
                        }
                        if (tractorDo.arrJobDos.get(count).DisAmount != 0 && tractorDo.arrJobDos.get(count).DisAmount != 0.0) {
                            tempAmount = tractorDo.arrJobDos.get(count).DisAmount;
                            totalNonBillLabDisc = totalNonBillLabDisc + tempAmount;
                        }
                        if (tractorDo.arrJobDos.get(count).TaxAmount != 0 && tractorDo.arrJobDos.get(count).TaxAmount != 0.0) {
                            tempAmount = tractorDo.arrJobDos.get(count).TaxAmount;
                            totalNonBillLabTax = totalNonBillLabTax + tempAmount;
                        }
                    }
                }
            }

            // Parts use BillTypeId with no DefaultBillTo fallback; setupPartsList has already
            // copied DefaultBillTo into any BillTypeId that was 0.
            if (tractorDo.arrSparesDos.size() > 0) {
                for (int count = 0; count < tractorDo.arrSparesDos.size(); count++) {

                    // MRP includes tax, so the pre-tax unit price is taken before multiplying by quantity
                    if (new ServiceManagerDA().getColName("Name", tractorDo.arrSparesDos.get(count).BillTypeId, "tbl_billtypes").equalsIgnoreCase("PAID")) {
                        if (!tractorDo.arrSparesDos.get(count).MRP.equalsIgnoreCase("")) {
                            // Example: MRP 118 at 18% tax gives 118 × 100 / 118 = 100 before tax;
                            // QTY 3 then adds 300.
                            tempAmount = StringUtils.getDouble(tractorDo.arrSparesDos.get(count).MRP) * 100 / (100 + StringUtils.getDouble(tractorDo.arrSparesDos.get(count).TaxPercent));
                            tempAmount = tempAmount * tractorDo.arrSparesDos.get(count).QTY;
                            totalRegParts = totalRegParts + tempAmount;
                        }
                        // DiscountAmount and TaxAmount are the strings kept up to date by
                        // setupPartsList and the parts popup; an empty string adds nothing.
                        if (!tractorDo.arrSparesDos.get(count).DiscountAmount.equalsIgnoreCase("")) {
                            tempAmount = Double.parseDouble(tractorDo.arrSparesDos.get(count).DiscountAmount);
                            totalDiscParts = totalDiscParts + tempAmount;
                        }
                        if (!tractorDo.arrSparesDos.get(count).TaxAmount.equalsIgnoreCase("")) {
                            tempAmount = Double.parseDouble(tractorDo.arrSparesDos.get(count).TaxAmount);
                            totalRegPartsTax = totalRegPartsTax + tempAmount;
                        }
                    } else if (new ServiceManagerDA().getColName("Name", tractorDo.arrSparesDos.get(count).BillTypeId, "tbl_billtypes").equalsIgnoreCase("Warranty")) {
                        isWarranty = true;
                        if (!tractorDo.arrSparesDos.get(count).MRP.equalsIgnoreCase("")) {
                            tempAmount = StringUtils.getDouble(tractorDo.arrSparesDos.get(count).MRP) * 100 / (100 + StringUtils.getDouble(tractorDo.arrSparesDos.get(count).TaxPercent));
                            totalWrntyParts = totalWrntyParts + (tempAmount * tractorDo.arrSparesDos.get(count).QTY);
                        }
                        if (!tractorDo.arrSparesDos.get(count).DiscountAmount.equalsIgnoreCase("")) {
                            tempAmount = Double.parseDouble(tractorDo.arrSparesDos.get(count).DiscountAmount);
                            totalWarrantyPartDisc = totalWarrantyPartDisc + tempAmount;
                        }
                        if (!tractorDo.arrSparesDos.get(count).TaxAmount.equalsIgnoreCase("")) {
                            tempAmount = Double.parseDouble(tractorDo.arrSparesDos.get(count).TaxAmount);
                            totalNonBillPartsTax = totalNonBillPartsTax + tempAmount;
                        }
                    } else if (new ServiceManagerDA().getColName("Name", tractorDo.arrSparesDos.get(count).BillTypeId, "tbl_billtypes").equalsIgnoreCase("Free")) {
                        if (!tractorDo.arrSparesDos.get(count).MRP.equalsIgnoreCase("")) {
                            tempAmount = StringUtils.getDouble(tractorDo.arrSparesDos.get(count).MRP) * 100 / (100 + StringUtils.getDouble(tractorDo.arrSparesDos.get(count).TaxPercent));
                            totalFreeParts = totalFreeParts + (tempAmount * tractorDo.arrSparesDos.get(count).QTY);
                        }
                        if (!tractorDo.arrSparesDos.get(count).DiscountAmount.equalsIgnoreCase("")) {
                            tempAmount = Double.parseDouble(tractorDo.arrSparesDos.get(count).DiscountAmount);
                            totalFreePartDisc = totalFreePartDisc + tempAmount;
                        }
                        if (!tractorDo.arrSparesDos.get(count).TaxAmount.equalsIgnoreCase("")) {
                            tempAmount = Double.parseDouble(tractorDo.arrSparesDos.get(count).TaxAmount);
                            totalNonBillPartsTax = totalNonBillPartsTax + tempAmount;
                        }
                    }


                }
            }

            // Every outside job's TotalValue counts as billable labour whatever its bill type.
            // BillTypeName is refreshed from the bill type only when a total exists, and a
            // Warranty or Warranty(Manufacturer) name sets isWarranty.
            if (tractorDo.arrSubletsDos.size() > 0) {
                for (int count = 0; count < tractorDo.arrSubletsDos.size(); count++) {
                    if (!tractorDo.arrSubletsDos.get(count).TotalValue.equalsIgnoreCase("")) {
                        totalSubLab = totalSubLab + Double.parseDouble(tractorDo.arrSubletsDos.get(count).TotalValue);
                        tractorDo.arrSubletsDos.get(count).BillTypeName = new ServiceManagerDA().getColName("Name", tractorDo.arrSubletsDos.get(count).BillTypeId, "tbl_billtypes");
                    }
                    if (tractorDo.arrSubletsDos.get(count).BillTypeName.equalsIgnoreCase("Warranty") || tractorDo.arrSubletsDos.get(count).BillTypeName.equalsIgnoreCase("Warranty(Manufacturer)")) {
                        isWarranty = true;
                    }
                }
            }


            // Stored as strings with two decimals and a dot separator, so 1094.5 becomes
            // "1094.50". BillSubParts is always "0.0".
            tractorDo.BillRegLab = String.format(Locale.US, "%.2f", StringUtils.getDouble("" + totalRegLab));
            tractorDo.BillRegParts = String.format(Locale.US, "%.2f", StringUtils.getDouble("" + totalRegParts));
            tractorDo.BillSubLab = String.format(Locale.US, "%.2f", StringUtils.getDouble("" + totalSubLab));
            tractorDo.BillSubParts = "0.0";
            tractorDo.BillTaxLab = String.format(Locale.US, "%.2f", StringUtils.getDouble("" + totalRegLabTax));
            tractorDo.BillTaxParts = String.format(Locale.US, "%.2f", StringUtils.getDouble("" + totalRegPartsTax));
            if (totalDiscLab > 0) {
                tractorDo.BillDiscLab = String.format(Locale.US, "%.2f", StringUtils.getDouble("" + totalDiscLab));
            } else {
                tractorDo.BillDiscLab = "0.00";
            }
            tractorDo.BillDiscParts = String.format(Locale.US, "%.2f", StringUtils.getDouble("" + totalDiscParts));

            // The NonBill* values are recorded on tractorDo but, unlike the billable values, never
            // enter TotalValue.
            tractorDo.NonBillWrtyLab = String.format(Locale.US, "%.2f", StringUtils.getDouble("" + totalWarntyLab));
            tractorDo.NonBillWrtyParts = String.format(Locale.US, "%.2f", totalWrntyParts);
            tractorDo.NonBillFreeLab = String.format(Locale.US, "%.2f", StringUtils.getDouble("" + totalFreeLab));
            tractorDo.NonBillFreeParts = String.format(Locale.US, "%.2f", totalFreeParts);
            tractorDo.NonBillTaxLab = String.format(Locale.US, "%.2f", StringUtils.getDouble("" + totalNonBillLabTax));
            tractorDo.NonBillTaxParts = String.format(Locale.US, "%.2f", StringUtils.getDouble("" + totalNonBillPartsTax));
            tractorDo.NonBillDiscLab = String.format(Locale.US, "%.2f", StringUtils.getDouble("" + totalNonBillLabDisc));
            tractorDo.NonBillDiscParts = String.format(Locale.US, "%.2f", StringUtils.getDouble("" + (totalWarrantyPartDisc + totalFreePartDisc)));


            // Labour and parts are each rounded to two places and then added. Example: labour 500,
            // labour tax 90, outside jobs 200 and labour discount 50 give 740; parts 300 with tax
            // 54 and no discount give 354; the total is 1094.
            Double tempDouble = StringUtils.roundDoubleValue(totalRegLab + totalRegLabTax + totalSubLab - totalDiscLab, 2);
            Double totalDouble = tempDouble + StringUtils.roundDoubleValue(totalRegParts + totalRegPartsTax - totalDiscParts, 2);

            tractorDo.TotalValue = String.format(Locale.US, "%.2f", StringUtils.getDouble("" + totalDouble));
            // The cast drops the fraction, so 1094.75 first gives "1094" and the check below then
            // raises it.
            tractorDo.FinalInvoice = "" + (int) StringUtils.roundDoubleValue(totalDouble, 2);

            int totalFinalValue = (int) StringUtils.roundDoubleValue(totalDouble, 2);

            // round the final invoice up when the fraction is above one half
            if (totalDouble - totalFinalValue > 0.5) {
                // Example: 1094.75 becomes "1095", while 1094.50 stays "1094" because the test is
                // strictly greater than one half.
                tractorDo.FinalInvoice = "" + ((int) StringUtils.roundDoubleValue(totalDouble, 2) + 1);
            }
            // Restores the user's language from preferences.
            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
            return false;
        }
    }

    private void toggleJobsView() {
        // Opens or closes the jobs list with the slide animations and turns the arrow to match; an
        // empty list is kept hidden with the arrow down.
        if (listJobs != null && listJobs.size() > 0) {
            if (rvJobs.getVisibility() == View.VISIBLE) {
                collapse(rvJobs);
                imgJobsExpand.setRotation(0);
            } else {
                expand(rvJobs);
                imgJobsExpand.setRotation(180);
            }
        } else {
            imgJobsExpand.setRotation(0);
            rvJobs.setVisibility(View.GONE);
        }
    }

    private void toggleOutsideJobsView() {
        // Same rule as toggleJobsView, for the outside jobs list.
        if (listOutsideJobs != null && listOutsideJobs.size() > 0) {
            if (rvOutsideJobs.getVisibility() == View.VISIBLE) {
                collapse(rvOutsideJobs);
                imgOutsideJobsExpand.setRotation(0);
            } else {
                expand(rvOutsideJobs);
                imgOutsideJobsExpand.setRotation(180);
            }
        } else {
            imgOutsideJobsExpand.setRotation(0);
            rvOutsideJobs.setVisibility(View.GONE);
        }
    }

    private void toggleSparesView() {
        // Same rule as toggleJobsView, for the parts list.
        if (listSpares != null && listSpares.size() > 0) {
            if (rvSpares.getVisibility() == View.VISIBLE) {
                collapse(rvSpares);
                imgSparesExpand.setRotation(0);
            } else {
                expand(rvSpares);
                imgSparesExpand.setRotation(180);
            }
        } else {
            imgSparesExpand.setRotation(0);
            rvSpares.setVisibility(View.GONE);
        }
    }

    private void openPricing() {
        // Copies the header choices into tractorDo before it goes to pricing: the date exactly as
        // displayed, IsPerforma "N" only for position 1 (invoice) and "Y" otherwise, the chosen
        // payment type and empty Misc flags. hitSaveInvoiceService stores the date through
        // formatter.formatDate instead.
        tractorDo.InvoiceDate = txtInvoiceDate.getText().toString().trim();
        String mInvoiceCategory = "Y";
        if (spInvoiceCategory.getSelectedItemPosition() == 1) {
            mInvoiceCategory = "N";
        }
        tractorDo.IsPerforma = mInvoiceCategory;
        tractorDo.MiscIsDiscount = "";
        tractorDo.MiscIsFixed = "";
        tractorDo.ModeOfPaymentId = mInvoiceCategoryId;

        // The pricing screen gets job card type "O" and the OOW flag; no result is read back.
        Intent intent = new Intent(ServiceInvoiceGenerationActivityNew.this, ServiceInvoicePricingActivity.class);
        intent.putExtra("object", tractorDo);
        intent.putExtra(Extras.JOB_CARD_TYPE.name(), "O");
        intent.putExtra(Extras.OOW.name(), isOOW);
        startActivity(intent);
    }

    /* select the invoice date */
    private void selectInvoiceDate() {
        // Opens a date picker for the invoice date; a valid pick is shown as dd-MM-yyyy and kept
        // in invoiceCalendar.
        try {
            // The picker opens on the last chosen invoice date. Failures here are only printed by
            // the catch below.
            mYear = invoiceCalendar.get(Calendar.YEAR);
            mMonth = invoiceCalendar.get(Calendar.MONTH);
            mDay = invoiceCalendar.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                    // invoiceCalendar takes the picked day even when it is then rejected, so the
                    // next picker opens on it.
                    invoiceCalendar.set(Calendar.YEAR, year);
                    invoiceCalendar.set(Calendar.MONTH, month);
                    invoiceCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    mYear = invoiceCalendar.get(Calendar.YEAR);
                    mMonth = invoiceCalendar.get(Calendar.MONTH);
                    mDay = invoiceCalendar.get(Calendar.DAY_OF_MONTH);

                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                    // Days before the visit date are rejected: the field is cleared, the
                    // text_grndate hint is shown and an alert is raised.
                    if (getBelowExpDate(year, month, dayOfMonth)) {
                        txtInvoiceDate.setText(dateFormat.format(invoiceCalendar.getTime()));
                    } else {
                        txtInvoiceDate.setText("");
                        txtInvoiceDate.setHint(R.string.text_grndate);
                        showPopup(ServiceInvoiceGenerationActivityNew.this, getResources().getString(R.string.text_Alert),
                                getString(R.string.MSG_INVOICE_DATE_VALIDATION, txtInvoiceDate.getText().toString()), getResources().getString(R.string.text_Ok), "", "");
                    }
                }
            }, mYear, mMonth, mDay);
            Date dates = Calendar.getInstance().getTime();
            // Only days up to now can be picked, and from the visit date when one is set. This
            // matches the check in getBelowExpDate.
            dialog.getDatePicker().setMaxDate(dates.getTime());
            if (visitCalender != null)
                dialog.getDatePicker().setMinDate(visitCalender.getTimeInMillis());
            dialog.setTitle("");
            dialog.show();

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns true when the chosen day is the visit day or later. With no visit date set, any day
     * is accepted.
     */
    public boolean getBelowExpDate(int pyear, int pmonth, int pday) {
        if (visitCalender == null)
            return true;
        // The chosen day keeps the current time of day, which is why the same-day check below
        // comes before the instant comparison.
        Calendar _calendar = Calendar.getInstance();
        _calendar.set(Calendar.YEAR, pyear);
        _calendar.set(Calendar.MONTH, pmonth);
        _calendar.set(Calendar.DAY_OF_MONTH, pday);
        Date selectDate = _calendar.getTime();

        Date grndate = visitCalender.getTime();
        // Matching year, month and day accept the visit day itself whatever the times. Example: a
        // visit at 15:00 and a pick of that day made at 10:00 passes here although its instant is
        // earlier.
        if (grndate.getYear() == selectDate.getYear() && grndate.getMonth() == selectDate.getMonth() && grndate.getDate() == selectDate.getDate()) {
            return true;
        }
        // valid when the selected date is not before the visit date
        return !selectDate.before(grndate);
    }

    private void setupPartsList() {

        // Recomputes each part's TaxAmount and TotalPrice strings from MRP, TaxPercent, quantity
        // and discount, writes them into the SparesDo, and fills the parts header with the count,
        // total quantity and billable total. bindData and updatePriceValue later read the stored
        // values.
        int pNo = 0, qty = 0;
        double totPrice = 0;
        if (listSpares != null && listSpares.size() > 0) {
            pNo = listSpares.size();
            for (int i = 0; i < listSpares.size(); i++) {
                qty += listSpares.get(i).QTY;
                // Example: MRP 118, tax 18, QTY 2 and mode "N" at 10% give unit 100, discount 20,
                // TaxAmount (200 − 20) × 0.18 = 32.4 and TotalPrice 212.4.
                double amount = (StringUtils.getDouble(listSpares.get(i).MRP) * 100) / (100 + StringUtils.getDouble(listSpares.get(i).TaxPercent));
                double discount = 0.0;

                // "N" is a percentage of quantity × unit price; "Y" is a fixed amount unless its
                // text is empty, "0" or "0.00"; any other mode means no discount.
                if (listSpares.get(i).DiscountMode.equalsIgnoreCase("N")) {
                    discount = (listSpares.get(i).QTY * amount) / 100 * StringUtils.getDouble(listSpares.get(i).DiscountPercentage);
                } else if (listSpares.get(i).DiscountMode.equalsIgnoreCase("Y") && !listSpares.get(i).DiscountAmount.equalsIgnoreCase("") && !listSpares.get(i).DiscountAmount.equalsIgnoreCase("0") && !listSpares.get(i).DiscountAmount.equalsIgnoreCase("0.00")) {
                    discount = StringUtils.getDouble(listSpares.get(i).DiscountAmount);
                }

                listSpares.get(i).TaxAmount = "" + ((listSpares.get(i).QTY * amount) - discount) * (StringUtils.getDouble(listSpares.get(i).TaxPercent) / 100);
                listSpares.get(i).TotalPrice = "" + ((listSpares.get(i).QTY * amount) - discount + ((listSpares.get(i).QTY * amount) - discount) * (StringUtils.getDouble(listSpares.get(i).TaxPercent) / 100));

                int billType = 0;
                // Reads the bill type from tractorDo.arrSparesDos at the same index, which is this
                // same list when initialize shared it.
                if (tractorDo.arrSparesDos.get(i).BillTypeId != 0) {
                    billType = tractorDo.arrSparesDos.get(i).BillTypeId;
                } else {
                    billType = tractorDo.arrSparesDos.get(i).DefaultBillTo;
                }

                // Warranty and Free parts are listed and counted but left out of the header total.
                if (!new ServiceManagerDA().getColName("Name", billType, "tbl_billtypes").equalsIgnoreCase("Warranty") &&
                        !new ServiceManagerDA().getColName("Name", billType, "tbl_billtypes").equalsIgnoreCase("Free")) {
                    totPrice = (totPrice + Double.parseDouble(listSpares.get(i).TotalPrice));
                }
                // Done after the total check so later code can use BillTypeId directly; bindData
                // relies on this.
                if (listSpares.get(i).BillTypeId == 0) {
                    listSpares.get(i).BillTypeId = listSpares.get(i).DefaultBillTo;
                }
            }
        }

        txtSparesDetails.setText(getString(R.string.SPARES_INFO, String.valueOf(pNo), String.valueOf(qty), String.format(Locale.US, "%.2f", totPrice)));
        // A new adapter is attached on every call, so the list always shows the recomputed values.
        ServiceInvoicePartsAdapter adapter = new ServiceInvoicePartsAdapter(listSpares, this);
        rvSpares.setAdapter(adapter);
        if (isFirstTime) {
            collapse(rvSpares);
        }
    }

    private void setupJobsList() {
        // Shows the job count, rebuilds the adapter and, during initialize, starts the list
        // collapsed.
        txtJobsDetails.setText(getString(R.string.JOBS_DETAILS, String.valueOf(listJobs.size())));
        invoiceJobsAdapter = new ServiceInvoiceJobsAdapter(listJobs, this);
        rvJobs.setAdapter(invoiceJobsAdapter);
        if (isFirstTime) {
            collapse(rvJobs);
        }
    }

    private void setOutsideJobsList() {
        // Unlike the other two lists, the outside jobs list is not collapsed at start.
        txtOutsideJobsdetails.setText(getString(R.string.OUTSIDE_JOBS_DETAILS, String.valueOf(listOutsideJobs.size())));
        outJobsAdapter = new ServiceInvoiceOutsideJobsAdapter(listOutsideJobs, this);
        rvOutsideJobs.setAdapter(outJobsAdapter);
    }

    @Override
    public void SpareItemSelected(int position, boolean isFrom) {
        // Parts adapter callback; opens the edit popup for that row.
        showPartsPopUp(position);
    }

    private static void expand(final View v) {
        // Measures the view at its parent's exact width with unlimited height to learn its full
        // height, then grows it from 1 pixel to that height. On the last frame the height switches
        // to WRAP_CONTENT so later content changes still resize it.
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targtetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targtetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // 1dp/ms
        a.setDuration((int) (targtetHeight / v.getContext().getResources().getDisplayMetrics().density));
        // Example: a 600 px list at density 3 animates for 200 ms.
        v.startAnimation(a);
    }

    private static void collapse(final View v) {
        // Shrinks from the current measured height to 0 and sets GONE on the last frame, so the
        // toggles read a collapsed list as not VISIBLE; the duration follows the same 1 dp per ms
        // rule.
        final int initialHeight = v.getMeasuredHeight();
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // 1dp/ms
        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

	private void showAlert(String title, String message, String positiveTitle, String negativeTitle, String from) {
       	// Shorthand for showPopup with this activity as context.
       	showPopup(this,title,message,positiveTitle,negativeTitle,from);
    }





	public void showPartsPopUp(final int position) {

        // Opens a dialog for one part where the bill type and discount can be changed; price,
        // quantity and tax rate are shown but fixed. Saving writes the choices into the same
        // SparesDo, then recomputes the parts list and the page total.
        final SparesDo partsItem = listSpares.get(position);
		// inc_Price holds this pre-tax unit price; MRP 236 at 18% gives 200.
		double sellingPrice = (StringUtils.getDouble(partsItem.MRP) * 100) / (StringUtils.getDouble(partsItem.TaxPercent) + 100);
		final double inc_Price=sellingPrice;

		final Dialog dialog = new Dialog(ServiceInvoiceGenerationActivityNew.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.layout_parts_popup);

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		final TextView tvTitle=(TextView)dialog.findViewById(R.id.tvTitle);
		tvTitle.setText(partsItem.Name);
		final TextView txtPartDescription=(TextView)dialog.findViewById(R.id.txtPartDescription);
		final TextView txtSellingPrice=(TextView)dialog.findViewById(R.id.txtSellingPrice);
		final Spinner spBillType=(Spinner)dialog.findViewById(R.id.spBillType);
		final LinearLayout llDiscountMode=(LinearLayout)dialog.findViewById(R.id.llDiscountMode);
		final Spinner spDiscountMode=(Spinner)dialog.findViewById(R.id.spDiscountMode);
		final LinearLayout llDiscount=(LinearLayout)dialog.findViewById(R.id.llDiscount);
		final EditText edtDiscountAmt=(EditText)dialog.findViewById(R.id.edtDiscountAmt);
		final TextView txtDiscountedPrice=(TextView)dialog.findViewById(R.id.txtDiscountedPrice);
		final TextView txtTaxSlab=(TextView)dialog.findViewById(R.id.txtTaxSlab);
		final TextView txtTemp=(TextView)dialog.findViewById(R.id.txtTemp);
		final TextView txtTotalPrice=(TextView)dialog.findViewById(R.id.txtTotalPrice);
		final Button btnSave=(Button)dialog.findViewById(R.id.btnSave);
		final ImageView imgClose=(ImageView)dialog.findViewById(R.id.imgCross);
		imgClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		final TextView txtQty = (TextView) dialog.findViewById(R.id.txtQty);

        final SpinnerAdapter billTypeAdapter = new SpinnerAdapter(this, R.id.txtItem, arrBillTypes);
        billTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spBillType.setAdapter(billTypeAdapter);

        SpinnerAdapter myAdap = new SpinnerAdapter(this, R.id.txtItem, arrDiscountTypes);
        myAdap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spDiscountMode.setAdapter(myAdap);
        // Maps the stored mode to a spinner position: "N" gives 0 with the percentage shown, "Y"
        // with a non-zero amount gives 1, "Y" with none or an empty mode gives 2 with the field
        // hidden. amount is the starting discount in money.
        int selectedIndex=0;
        double amount=0.0d;
        if(!partsItem.DiscountMode.equalsIgnoreCase("")){
        	if(partsItem.DiscountMode.equalsIgnoreCase("N")){
        		selectedIndex=0;
        		llDiscount.setVisibility(View.VISIBLE);
        		edtDiscountAmt.setText(partsItem.DiscountPercentage);
        		amount=(inc_Price*partsItem.QTY)*(StringUtils.getDouble(partsItem.DiscountPercentage)/100);
        	}else if(partsItem.DiscountMode.equalsIgnoreCase("Y")){
        		selectedIndex=1;
        		if(partsItem.DiscountAmount.equalsIgnoreCase("") || partsItem.DiscountAmount.equalsIgnoreCase("0") || partsItem.DiscountAmount.equalsIgnoreCase("0.00")){
        			selectedIndex=2;
        			llDiscount.setVisibility(View.GONE);
        			edtDiscountAmt.setText("");
        		}else{
        			llDiscount.setVisibility(View.VISIBLE);
        			edtDiscountAmt.setText(partsItem.DiscountAmount);
        			amount=StringUtils.getDouble(partsItem.DiscountAmount);
        		}
        	}else{
        		// Unknown discount mode: leave the spinner without a selection
        		selectedIndex=-1;
        	}
        }else{
        	selectedIndex=2;
        	llDiscount.setVisibility(View.GONE);
        }
        spDiscountMode.setSelection(selectedIndex);
        // txtTemp holds a non-empty marker, so the discount listener's first callback only clears
        // it and keeps the values loaded here; later callbacks reset the field.
        txtTemp.setText(String.valueOf(amount));
        // Example: unit 100, QTY 2 and 10% give a discounted 180.00 and, at 18% tax, a total of
        // 212.40.
        txtDiscountedPrice.setText(String.format(Locale.US, "%.2f", (inc_Price*partsItem.QTY)-amount));
        txtTotalPrice.setText(String.format(Locale.US, "%.2f",StringUtils.getDouble(txtDiscountedPrice.getText().toString())+(StringUtils.getDouble(txtDiscountedPrice.getText().toString())*(StringUtils.getDouble(partsItem.TaxPercent)/100))));
        // Recomputes both prices on each keystroke. A percentage over 100, or an amount over
        // quantity × unit price, raises an alert and counts as no discount while the text stays in
        // the field.
        edtDiscountAmt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// txtSellingPrice is filled only after this watcher is added, and the setText
				// calls above run before it, so loading the popup does not trigger it.
				if(!txtSellingPrice.getText().toString().equalsIgnoreCase("") && !txtSellingPrice.getText().toString().equalsIgnoreCase("0.0")){
					double sellingPrice=(StringUtils.getDouble(partsItem.MRP) * 100) / (StringUtils.getDouble(partsItem.TaxPercent) + 100);
 					double inc_Price=sellingPrice;
					double amount=0.0d;
					double total=inc_Price*partsItem.QTY;
					if(!s.toString().equalsIgnoreCase("")){
						if(arrDiscountTypes.get(spDiscountMode.getSelectedItemPosition()).equalsIgnoreCase("Percentage")){
							if(StringUtils.getDouble(s.toString())<=100){
								amount=(StringUtils.getDouble(s.toString())*total)/100;
							}else{
								showAlert(getString(R.string.text_Alert), getString(R.string.MSG_ALERT_EXCEED_DISCOUNT), getString(R.string.text_Ok), "", "");
							}
						}else{
							if(StringUtils.getDouble(s.toString())<=total){
								amount=StringUtils.getDouble(s.toString());
							}else{
								showAlert(getString(R.string.text_Alert), getString(R.string.MSG_ALERT_EXCEED_DISCOUNT_AMT), getString(R.string.text_Ok), "", "");
							}
						}
					}
					txtDiscountedPrice.setText(String.format(Locale.US, "%.2f",total-amount));
					txtTotalPrice.setText(String.format(Locale.US, "%.2f",StringUtils.getDouble(txtDiscountedPrice.getText().toString())+(StringUtils.getDouble(txtDiscountedPrice.getText().toString())*(StringUtils.getDouble(partsItem.TaxPercent)/100))));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
        txtPartDescription.setText(partsItem.PartDescription);
        txtSellingPrice.setText(String.format(Locale.US, "%.2f",inc_Price));
        txtQty.setText(String.valueOf(partsItem.QTY));
        txtTaxSlab.setText(getString(R.string.GET_AT,partsItem.TaxPercent));

        // The spinner starts on the item's bill type, or DefaultBillTo when it has none; an id
        // missing from arrBillTypes shows index 0.
        if(partsItem.BillTypeId!=0)
        {
            mBillTypeId=partsItem.BillTypeId;
        }
        else
        {
            mBillTypeId=partsItem.DefaultBillTo;
        }
        // Held in an array so the listener can update the last accepted index.
        final int[] selectedBillType = {0};
        for (int i=0; i<arrBillTypes.size();i++)
        {
            if(arrBillTypes.get(i).ItemID==mBillTypeId)
            {
                selectedBillType[0]=i;break;
            }
        }
        spBillType.setSelection(selectedBillType[0]);
        spBillType.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(android.widget.AdapterView<?> parent, View v, int arg2, long arg3) {

                // When isShowServiceAlert is set, choosing Warranty raises an alert and moves the
                // spinner back to the last accepted index; in that mode the accepted index is
                // never advanced.
                if(isShowServiceAlert)
                {
                    int	id=((ItemDO)parent.getSelectedItem()).ItemID;
                    ServiceManagerDA objServiceManagerDA=new ServiceManagerDA();
                    String type=objServiceManagerDA.getColName("Name", id, "tbl_billtypes");
                    if(type.equalsIgnoreCase("Warranty"))
                    {
                        showPopup(ServiceInvoiceGenerationActivityNew.this,
                                getResources().getString(R.string.text_Alert),
                                getString(R.string.MSG_UNDER_SERVICE_JOBCARD),
                                getResources().getString(R.string.text_Ok), "", "");
                        spBillType.setSelection(selectedBillType[0]);

                    }
                }
                else
                {
                    selectedBillType[0]=arg2;
                }
                ItemDO item = (ItemDO) parent.getSelectedItem();
                mBillTypeId = item.ItemID;
                ServiceManagerDA objServiceManagerDA=new ServiceManagerDA();
                String type=objServiceManagerDA.getColName("Name", mBillTypeId, "tbl_billtypes");
				// Free removes the discount: the mode is forced to position 2, the fields are
				// cleared and the total shows MRP × QTY, tax included.
				if(type.equalsIgnoreCase("Free")){
					llDiscountMode.setVisibility(View.GONE);
					llDiscount.setVisibility(View.GONE);
					spDiscountMode.setSelection(2);
					edtDiscountAmt.setText("");
					txtDiscountedPrice.setText("");
                    double totalPrice=StringUtils.getDouble(partsItem.MRP)*StringUtils.getDouble(partsItem.QTY+"");
					txtTotalPrice.setText(String.format(Locale.US, "%.2f",totalPrice));
				}else{
					llDiscountMode.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onNothingSelected(android.widget.AdapterView<?> arg0) {

			}
		});

        // Acts only on user changes, when txtTemp is empty: each mode clears the entered value and
        // discounted price and resets the total to MRP × QTY until a new value is typed.
        AdapterView.OnItemSelectedListener selectDiscountModeListener = new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if(txtTemp.getText().toString().equalsIgnoreCase("")){
					if(arrDiscountTypes.get(position).equalsIgnoreCase("Percentage")){
						llDiscount.setVisibility(View.VISIBLE);
						edtDiscountAmt.setText("");
						txtDiscountedPrice.setText("");
					}else if(arrDiscountTypes.get(position).equalsIgnoreCase("Amount")){
						llDiscount.setVisibility(View.VISIBLE);
						edtDiscountAmt.setText("");
						txtDiscountedPrice.setText("");
					}else if(arrDiscountTypes.get(position).equalsIgnoreCase("No Discount")){
						llDiscount.setVisibility(View.GONE);
						edtDiscountAmt.setText("");
						txtDiscountedPrice.setText("");
					}
                    double totalPrice=StringUtils.getDouble(partsItem.MRP)*StringUtils.getDouble(partsItem.QTY+"");
					txtTotalPrice.setText(String.format(Locale.US, "%.2f",totalPrice));
				}else{
					txtTemp.setText("");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		};

        spDiscountMode.setOnItemSelectedListener(selectDiscountModeListener);
        btnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean isValid=true;
				// Percentage and Amount need a value; No Discount needs none.
				if(spDiscountMode.getSelectedItemPosition()==0 && edtDiscountAmt.length()==0){
					isValid=false;
					showAlert(getString(R.string.text_Alert), getString(R.string.ALERT_ENTER_DISCOUNT_PERCENTAGE), getString(R.string.text_Ok), "", "");
				}else if(spDiscountMode.getSelectedItemPosition()==1 && edtDiscountAmt.length()==0){
					isValid=false;
					showAlert(getString(R.string.text_Alert), getString(R.string.ALERT_ENTER_DISCOUNT_AMOUNT), getString(R.string.text_Ok), "", "");
				}
				if(isValid){

                    // English locale during the writes, restored at the end of the handler.
                    changeLocale("en");
                    if(spDiscountMode.getSelectedItemPosition()==0){
						partsItem.DiscountMode="N";
						partsItem.DiscountPercentage=edtDiscountAmt.getText().toString().trim();
						double sellingPrice=(StringUtils.getDouble(partsItem.MRP) * 100) / (StringUtils.getDouble(partsItem.TaxPercent) + 100);
						// Stores the money value of the percentage too: unit 100, QTY 2 and 10
						// give DiscountAmount "20.0".
						partsItem.DiscountAmount=(String.valueOf((sellingPrice*partsItem.QTY)/100*StringUtils.getDouble(partsItem.DiscountPercentage)));
					}else if(spDiscountMode.getSelectedItemPosition()==1){
						partsItem.DiscountMode="Y";
						partsItem.DiscountAmount=edtDiscountAmt.getText().toString().trim();
					}else{
						partsItem.DiscountMode="";
						partsItem.DiscountAmount="";
					}
					// TotalPrice is taken from the dialog, but setupPartsList below recomputes it
					// together with TaxAmount from the saved discount.
					partsItem.TotalPrice=txtTotalPrice.getText().toString().trim();
                    partsItem.BillTypeId=arrBillTypes.get(spBillType.getSelectedItemPosition()).ItemID;
                    partsItem.BillTypeName=arrBillTypes.get(spBillType.getSelectedItemPosition()).ItemName;
                    partsItem.BillTo=arrBillTypes.get(spBillType.getSelectedItemPosition()).ItemDesc;

					// Removing and re-adding the same object keeps its position in the list.
					listSpares.remove(position);
                    listSpares.add(position,partsItem);
					dialog.dismiss();
					setupPartsList();
					updatePriceValue();
                    changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID,""))));
				}
			}
		});
		dialog.show();
	}

    public void showJobPopUp(int pos) {
        // Opens a dialog for one regular job where the labour charge (unless fixed rate), bill
        // type and discount can be changed; the discounted price it shows includes tax. Saving
        // writes rate, discount, tax and net amounts into the same JobsDo, refreshes that row and
        // the page total.
        final JobsDo jobsDo = listJobs.get(pos);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_job_detail_popup);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        EditText edtLabourCharges = (EditText) dialog.findViewById(R.id.edtLabourCharges);
        Spinner spBillType = (Spinner) dialog.findViewById(R.id.spBillType);
        LinearLayout llDiscountMode = (LinearLayout) dialog.findViewById(R.id.llDiscountMode);
        Spinner spDiscountMode = (Spinner) dialog.findViewById(R.id.spDiscountMode);
        EditText edtDiscountAmt = (EditText) dialog.findViewById(R.id.edtDiscountAmt);
        TextView txtDiscountedPrice = (TextView) dialog.findViewById(R.id.txtDiscountedPrice);
        final TextView txtTemp = (TextView) dialog.findViewById(R.id.txtTemp);
        final LinearLayout llDiscount = (LinearLayout) dialog.findViewById(R.id.llDiscount);
        TextView txtTaxSlab = (TextView) dialog.findViewById(R.id.txtTaxSlab);
        TextView txtTotalPrice = (TextView) dialog.findViewById(R.id.txtTotalPrice);
        Button btnSave = (Button) dialog.findViewById(R.id.btnSave);
        ImageView imgCross = (ImageView) dialog.findViewById(R.id.imgCross);

        imgCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        //Set Job Data
        tvTitle.setText(jobsDo.JobDescription);
        // Fixed-rate jobs show DefaultRate and cannot be edited; others show their Rate text.
        if (jobsDo.IsFixedRate.equalsIgnoreCase("Y")) {
            edtLabourCharges.setEnabled(false);
            edtLabourCharges.setText(String.valueOf(jobsDo.DefaultRate));
        } else {
            edtLabourCharges.setEnabled(true);
            edtLabourCharges.setText(jobsDo.Rate);
        }

        double discount = 0.0;
        int selectedIndex = 0;
        // Example: labour 1000 with mode "N" and Discount "10" gives a discount of 100; at 18% tax
        // the shown price is 900 + 162 = 1062.00.
        if (jobsDo.DiscountMode.equalsIgnoreCase("N")) {
            edtDiscountAmt.setText(jobsDo.Discount);
            edtDiscountAmt.setEnabled(true);
            discount = (StringUtils.getDouble(edtLabourCharges.getText().toString()) / 100) * StringUtils.getDouble(jobsDo.Discount);
            selectedIndex = 0;
        } else if (jobsDo.DiscountMode.equalsIgnoreCase("Y")) {
            if (!jobsDo.Discount.equalsIgnoreCase("") && !jobsDo.Discount.equalsIgnoreCase("0") && !jobsDo.Discount.equalsIgnoreCase("0.00")) {
                edtDiscountAmt.setText(jobsDo.Discount);
                edtDiscountAmt.setEnabled(true);
                discount = StringUtils.getDouble(jobsDo.Discount);
                selectedIndex = 1;
            } else {
                edtDiscountAmt.setText("");
                edtDiscountAmt.setEnabled(false);
                selectedIndex = 2;
                discount = 0.0;
            }
        } else {
            // An empty or unknown mode hides the discount row and picks No Discount.
            llDiscount.setVisibility(View.GONE);
            edtDiscountAmt.setText("");
            selectedIndex = 2;
            discount = 0.0;
        }

        double taxAmount = ((StringUtils.getDouble(edtLabourCharges.getText().toString()) - discount) / 100) * StringUtils.getDouble(jobsDo.TaxPercent);
        txtDiscountedPrice.setText(String.format(Locale.US, "%.2f", (StringUtils.getDouble(edtLabourCharges.getText().toString()) - discount + taxAmount)));

        SpinnerAdapter billTypesAdapter = new SpinnerAdapter(this, R.id.txtItem, arrBillTypes);
        billTypesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spBillType.setAdapter(billTypesAdapter);

        SpinnerAdapter discountModesAdapter = new SpinnerAdapter(this, R.id.txtItem, arrDiscountTypes);
        discountModesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spDiscountMode.setAdapter(discountModesAdapter);

        if (jobsDo.BillTypeId != 0) {
            mBillTypeId = jobsDo.BillTypeId;
        } else {
            mBillTypeId = jobsDo.DefaultBillTo;
        }
        // Same index lookup and Warranty refusal as in the parts popup.
        final int[] billTypeIndex = {0};
        for (int i = 0; i < arrBillTypes.size(); i++) {
            if (arrBillTypes.get(i).ItemID == mBillTypeId) {
                billTypeIndex[0] = i;
                break;
            }
        }

        spBillType.setSelection(billTypeIndex[0]);
        spBillType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (isShowServiceAlert) {
                    ItemDO item_id = (ItemDO) adapterView.getSelectedItem();
                    ServiceManagerDA serManDa = new ServiceManagerDA();
                    String billId = serManDa.getColName("Name", item_id.ItemID, "tbl_billtypes");
                    if (billId.equalsIgnoreCase("Warranty")) {
                        showPopup(ServiceInvoiceGenerationActivityNew.this, ServiceInvoiceGenerationActivityNew.this.getResources().getString(R.string.text_Alert),
                                getString(R.string.MSG_UNDER_SERVICE_JOBCARD), ServiceInvoiceGenerationActivityNew.this.getResources().getString(R.string.text_Ok), "", "");
                        spBillType.setSelection(billTypeIndex[0]);
                    }
                } else {
                    billTypeIndex[0] = i;
                }

                ItemDO id = (ItemDO) adapterView.getSelectedItem();
                mBillTypeId = id.ItemID;
                ServiceManagerDA serManDa = new ServiceManagerDA();
                String billId = serManDa.getColName("Name", mBillTypeId, "tbl_billtypes");
                // Free hides the discount controls, forces No Discount and clears the shown price.
                if (billId.equalsIgnoreCase("Free")) {
                    llDiscountMode.setVisibility(View.GONE);
                    llDiscount.setVisibility(View.GONE);
                    spDiscountMode.setSelection(2);
                    edtDiscountAmt.setText("");
                    txtDiscountedPrice.setText("");
                } else {
                    llDiscountMode.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spDiscountMode.setSelection(selectedIndex);
        // Same first-callback marker as in the parts popup.
        txtTemp.setText(String.valueOf(discount));
        txtTaxSlab.setText(getString(R.string.GET_AT, jobsDo.TaxPercent));
        spDiscountMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (txtTemp.getText().toString().trim().equalsIgnoreCase("")) {
                    if (arrDiscountTypes.get(i).equalsIgnoreCase("Percentage")) {
                        llDiscount.setVisibility(View.VISIBLE);
                        edtDiscountAmt.setText("");
                        edtDiscountAmt.setEnabled(true);
                        txtDiscountedPrice.setText("");
                    } else if (arrDiscountTypes.get(i).equalsIgnoreCase("Amount")) {
                        llDiscount.setVisibility(View.VISIBLE);
                        edtDiscountAmt.setText("");
                        edtDiscountAmt.setEnabled(true);
                        txtDiscountedPrice.setText("");
                    } else if (arrDiscountTypes.get(i).equalsIgnoreCase("No Discount")) {
                        llDiscount.setVisibility(View.GONE);
                        edtDiscountAmt.setText("");
                        txtDiscountedPrice.setText("");
                    }
                } else {
                    txtTemp.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        edtDiscountAmt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs only while the labour charge is set and not "0". A percentage over 100, an
                // amount over the labour charge, or any value under No Discount clears the field
                // with an alert; clearing it calls this watcher again with empty text, which
                // clears the shown price.
                if (!edtLabourCharges.getText().toString().equalsIgnoreCase("") && !edtLabourCharges.getText().toString().equalsIgnoreCase("0")) {
                    double labCharges = StringUtils.getDouble(edtLabourCharges.getText().toString());
                    if (!charSequence.toString().equalsIgnoreCase("")) {
                        if (arrDiscountTypes.get(spDiscountMode.getSelectedItemPosition()).equalsIgnoreCase("Percentage")) {
                            if (StringUtils.getDouble(charSequence.toString()) <= 100) {
                                // Example: labour 1000 at 10% leaves 900, plus 18% tax of 162,
                                // shown as 1062.00.
                                double labCh = labCharges - ((labCharges / 100) * StringUtils.getDouble(charSequence.toString()));
                                double taxAmount = ((labCh) / 100) * StringUtils.getDouble(jobsDo.TaxPercent);
                                txtDiscountedPrice.setText(String.format(Locale.US, "%.2f", (labCh + taxAmount)));
                            } else {
                                txtDiscountedPrice.setText("");
                                edtDiscountAmt.setText("");
                                showPopup(ServiceInvoiceGenerationActivityNew.this, ServiceInvoiceGenerationActivityNew.this.getResources().getString(R.string.text_Alert),
                                        getString(R.string.MSG_DISCOUNT_EXCEED_LIMIT), ServiceInvoiceGenerationActivityNew.this.getResources().getString(R.string.text_Ok), "", "");

                            }
                        } else if (arrDiscountTypes.get(spDiscountMode.getSelectedItemPosition()).equalsIgnoreCase("Amount")) {
                            if (StringUtils.getDouble(charSequence.toString()) <= StringUtils.getDouble(edtLabourCharges.getText().toString())) {
                                double labCh = labCharges - (StringUtils.getDouble(charSequence.toString()));
                                double taxAmount = ((labCh) / 100) * StringUtils.getDouble(jobsDo.TaxPercent);
                                txtDiscountedPrice.setText(String.format(Locale.US, "%.2f", ((labCh) + taxAmount)));
                            } else {
                                txtDiscountedPrice.setText("");
                                edtDiscountAmt.setText("");
                                showPopup(ServiceInvoiceGenerationActivityNew.this, ServiceInvoiceGenerationActivityNew.this.getResources().getString(R.string.text_Alert),
                                        getString(R.string.MSG_DISCOUNT_EXCEED_LABOUR_CHARGES), ServiceInvoiceGenerationActivityNew.this.getResources().getString(R.string.text_Ok), "", "");
                            }
                        } else {
                            txtDiscountedPrice.setText("");
                            edtDiscountAmt.setText("");
                            showPopup(ServiceInvoiceGenerationActivityNew.this, ServiceInvoiceGenerationActivityNew.this.getResources().getString(R.string.text_Alert),
                                    getString(R.string.MSG_DISCOUNT_MODE), ServiceInvoiceGenerationActivityNew.this.getResources().getString(R.string.text_Ok), "", "");
                        }
                    } else {
                        txtDiscountedPrice.setText("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Recomputes the price when the labour charge changes, using the discount already entered.
        // Under Amount the charge must stay above the discount, or the discount is cleared.
        // Fixed-rate text is set before this watcher exists, so it does not fire on load.
        TextWatcher labourWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!charSequence.toString().equalsIgnoreCase("")) {
                    double labCharges = StringUtils.getDouble(charSequence.toString().trim());
                    if (arrDiscountTypes.get(spDiscountMode.getSelectedItemPosition()).equalsIgnoreCase("Percentage")) {
                        if (edtDiscountAmt.length() > 0) {
                            double labCh = labCharges - ((labCharges / 100) * StringUtils.getDouble(edtDiscountAmt.getText().toString()));
                            double taxAmount = ((labCh) / 100) * StringUtils.getDouble(jobsDo.TaxPercent);
                            txtDiscountedPrice.setText(String.format(Locale.US, "%.2f", (labCh + taxAmount)));
                        } else {
                            txtDiscountedPrice.setText("");
                        }
                    } else if (arrDiscountTypes.get(spDiscountMode.getSelectedItemPosition()).equalsIgnoreCase("Amount")) {
                        if (edtDiscountAmt.length() > 0 && StringUtils.getDouble(charSequence.toString()) > StringUtils.getDouble(edtDiscountAmt.getText().toString().toString())) {
                            double labCh = labCharges - (StringUtils.getDouble(edtDiscountAmt.getText().toString()));
                            double taxAmount = ((labCh) / 100) * StringUtils.getDouble(jobsDo.TaxPercent);
                            txtDiscountedPrice.setText(String.format(Locale.US, "%.2f", ((labCh) + taxAmount)));
                        } else {
                            edtDiscountAmt.setText("");
                            txtDiscountedPrice.setText("");
                        }
                    } else {
                        double taxAmount = (StringUtils.getDouble(charSequence.toString()) / 100) * StringUtils.getDouble(jobsDo.TaxPercent);
                        txtDiscountedPrice.setText(String.format(Locale.US, "%.2f", (StringUtils.getDouble(charSequence.toString()) + taxAmount)));
                    }
                } else {
                    txtDiscountedPrice.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        edtLabourCharges.addTextChangedListener(labourWatcher);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isAllDataFiltered = true;

                // Same required-value rule as in the parts popup.
                if (spDiscountMode.getSelectedItemPosition() == 0 && edtDiscountAmt.length() == 0) {
                    isAllDataFiltered = false;
                    showAlert(getString(R.string.text_Alert), getString(R.string.ALERT_ENTER_DISCOUNT_PERCENTAGE),
                            getString(R.string.text_Ok), "", "");
                } else if (spDiscountMode.getSelectedItemPosition() == 1 && edtDiscountAmt.length() == 0) {
                    isAllDataFiltered = false;
                    showAlert(getString(R.string.text_Alert), getString(R.string.ALERT_ENTER_DISCOUNT_AMOUNT),
                            getString(R.string.text_Ok), "", "");
                }

                if (isAllDataFiltered) {
                    changeLocale("en");
                    // Rate takes the field text, which for fixed-rate jobs is DefaultRate as text.
                    jobsDo.Units = "1";
                    jobsDo.Rate = edtLabourCharges.getText().toString();

                    String discountMode;
                    if (spDiscountMode.getSelectedItemPosition() == 0) {
                        discountMode = "N";
                    } else if (spDiscountMode.getSelectedItemPosition() == 1) {
                        discountMode = "Y";
                    } else {
                        discountMode = "";
                    }

                    jobsDo.DiscountMode = discountMode;
                    jobsDo.Discount = edtDiscountAmt.getText().toString().trim();

                    // With a labour charge the saved amounts follow the mode: a percentage gives
                    // DiscountValue and DisAmount of charge × percent / 100, an amount is used as
                    // entered, and No Discount sets both to 0. TaxAmount is taken on the charge
                    // after discount, and NetAmount is read from the shown price in the first two
                    // modes. Example: 1000 at 10% and 18% tax stores DisAmount 100, TaxAmount 162
                    // and NetAmount 1062.
                    if (edtLabourCharges.getText().toString().trim().length() > 0) {
                        if (spDiscountMode.getSelectedItemPosition() == 0) {
                            jobsDo.DiscountMode = "N";
                            jobsDo.DiscountValue = ((StringUtils.getDouble(edtDiscountAmt.getText().toString()) * StringUtils.getDouble(edtLabourCharges.getText().toString().trim()))) / 100;
                            double labCh = (StringUtils.getDouble(edtLabourCharges.getText().toString().trim()) - jobsDo.DiscountValue);
                            jobsDo.TaxAmount = (labCh / 100) * StringUtils.getDouble(jobsDo.TaxPercent);
                            jobsDo.NetAmount = StringUtils.getDouble(txtDiscountedPrice.getText().toString());
                            jobsDo.DisAmount = (StringUtils.getDouble(edtDiscountAmt.getText().toString()) * StringUtils.getDouble(edtLabourCharges.getText().toString().trim())) / 100;
                        } else if (spDiscountMode.getSelectedItemPosition() == 1) {
                            jobsDo.DiscountMode = "Y";
                            jobsDo.DiscountValue = StringUtils.getDouble(edtDiscountAmt.getText().toString().trim());
                            double labCh = (StringUtils.getDouble(edtLabourCharges.getText().toString().trim()) - jobsDo.DiscountValue);
                            jobsDo.TaxAmount = (labCh / 100) * StringUtils.getDouble(jobsDo.TaxPercent);
                            jobsDo.NetAmount = StringUtils.getDouble(txtDiscountedPrice.getText().toString());
                            jobsDo.DisAmount = StringUtils.getDouble(edtDiscountAmt.getText().toString().trim());
                        } else {
                            jobsDo.DiscountMode = "";
                            jobsDo.DiscountValue = 0;
                            jobsDo.DisAmount = 0;
                            // Under No Discount the field is normally empty, so "0.00" is used and
                            // tax is taken on the full charge.
                            String strValue = (!TextUtils.isEmpty(edtDiscountAmt.getText().toString().trim())) ? edtDiscountAmt.getText().toString().trim() : "0.00";
                            jobsDo.TaxAmount = ((StringUtils.getDouble(edtLabourCharges.getText().toString()) - StringUtils.getDouble(strValue)) / 100) * StringUtils.getDouble(jobsDo.TaxPercent);
                            jobsDo.NetAmount = Double.parseDouble(edtLabourCharges.getText().toString()) + jobsDo.TaxAmount;
                        }
                    } else {
                        // With no labour charge every amount is zeroed.
                        jobsDo.DiscountValue = 0;
                        jobsDo.DisAmount = 0;
                        jobsDo.TaxAmount = 0;
                        jobsDo.NetAmount = 0;
                    }

                    // The bill type is whatever the spinner last set in mBillTypeId.
                    jobsDo.BillTypeId = mBillTypeId;
                    listJobs.remove(pos);
                    listJobs.add(pos, jobsDo);
                    invoiceJobsAdapter.notifyItemChanged(pos);
                    updatePriceValue();
                    changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                    dialog.dismiss();
                }
            }
        });

        dialog.show();

    }

    public void showOutsideJobs(final int index) {
        // Opens a dialog for one outside job: bill number, date, bill type, bill amount and an
        // optional extra charge, with total = amount + charge in whole units. Saving validates,
        // writes back into the same JobsDo, refreshes its row and the page total.
        final JobsDo outJobsDo = listOutsideJobs.get(index);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_outside_job_detail_popup);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        //BILL HANDLING
        ((TextView) dialog.findViewById(R.id.tvTitle)).setText(outJobsDo.JobDescription);
        final EditText edtBillNumbetr = (EditText) dialog.findViewById(R.id.edtBillNumbetr);
        final Spinner spBillType = (Spinner) dialog.findViewById(R.id.spBillType);
        final EditText edtBillAmount = (EditText) dialog.findViewById(R.id.edtBillAmount);
        final EditText edtCharge = (EditText) dialog.findViewById(R.id.edtCharge);
        final TextView tvTotal = (TextView) dialog.findViewById(R.id.tvTotal);
        final TextView tvBillDate = (TextView) dialog.findViewById(R.id.tvBillDate);
        final TextView tvBillTo = (TextView) dialog.findViewById(R.id.tvBillTo);
        final LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.llDiscount);
        Button btnSave = (Button) dialog.findViewById(R.id.btnSave);
        ImageView imgCross = (ImageView) dialog.findViewById(R.id.imgCross);
        imgCross.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        SpinnerAdapter mAdapter = new SpinnerAdapter(this, R.id.txtItem, arrBillTypes);
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spBillType.setAdapter(mAdapter);

        // Stored amounts are shown rounded to whole units, so "1200.60" appears as "1201".
        edtBillAmount.setText(outJobsDo.BillAmount.equalsIgnoreCase("") ? ""
                : String.format(Locale.US, "%.0f", StringUtils.getDouble(outJobsDo.BillAmount)));
        edtBillNumbetr.setText(outJobsDo.BillNumber);
        edtCharge.setText(outJobsDo.Charge.equalsIgnoreCase("") ? ""
                : String.format(Locale.US, "%.0f", StringUtils.getDouble(outJobsDo.Charge)));
        tvTotal.setText(outJobsDo.TotalValue.equalsIgnoreCase("") ? ""
                : String.format(Locale.US, "%.0f", StringUtils.getDouble(outJobsDo.TotalValue)));
        // A job with no bill date starts on billDateCalendar, which keeps the last date picked in
        // any outside-job popup.
        if (outJobsDo.BillDate.equalsIgnoreCase("")) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    formatter.LOCAL_DATE_FORMAT, Locale.US);
            tvBillDate.setText(simpleDateFormat.format(billDateCalendar.getTime()));
        } else {
            tvBillDate.setText(formatter.formatDate(
                    outJobsDo.BillDate, formatter.LOCAL_DATE_FORMAT));
        }

        if (outJobsDo.BillTypeId != 0) {
            mBillTypeId = outJobsDo.BillTypeId;
        } else {
            mBillTypeId = outJobsDo.DefaultBillTo;
        }

        // held in an array so the selection listener can update it
        final int[] position = {0};
        for (int i = 0; i < arrBillTypes.size(); i++) {
            int id = arrBillTypes.get(i).ItemID;
            if (id == mBillTypeId) {
                position[0] = i;
                break;
            }
        }

        spBillType.setSelection(position[0]);

        // Same Warranty refusal as the other popups; each accepted choice also shows the bill
        // type's BillTo column.
        spBillType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (isShowServiceAlert) {
                    int id = ((ItemDO) arg0.getSelectedItem())
                            .ItemID;
                    ServiceManagerDA objDa = new ServiceManagerDA();
                    if (objDa.getColName("Name", id, "tbl_billtypes").equalsIgnoreCase("Warranty")) {

                        showPopup(ServiceInvoiceGenerationActivityNew.this,
                                getResources()
                                        .getString(R.string.text_Alert), getString(R.string.MSG_UNDER_SERVICE_JOBCARD),
                                getResources().getString(R.string.text_Ok), "", "");
                        spBillType.setSelection(position[0]);
                    }
                } else {
                    position[0] = arg2;
                }


                ItemDO billTypeDo = (ItemDO) arg0.getSelectedItem();
                mBillTypeId = billTypeDo.ItemID;
                ServiceManagerDA objDa = new ServiceManagerDA();
                tvBillTo.setText(objDa.getColName("BillTo", mBillTypeId, "tbl_billtypes"));
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });

        tvBillDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the keyboard, then opens a picker limited to today and, when known, to
                // the visit date onward. A date before the visit date empties the field and shows
                // the invoice date message.
                try {
                    View view = dialog.getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }

                    mYear = billDateCalendar.get(Calendar.YEAR);
                    mMonth = billDateCalendar.get(Calendar.MONTH);
                    mDay = billDateCalendar.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog.OnDateSetListener doneClick = new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {
                            billDateCalendar.set(Calendar.YEAR, year);
                            billDateCalendar.set(Calendar.MONTH, monthOfYear);
                            billDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            mYear = billDateCalendar.get(Calendar.YEAR);
                            mMonth = billDateCalendar.get(Calendar.MONTH);
                            mDay = billDateCalendar.get(Calendar.DAY_OF_MONTH);
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy",
                                    Locale.US);
                            if (getBelowExpDate(year, monthOfYear, dayOfMonth)) {
                                tvBillDate.setText(simpleDateFormat.format(billDateCalendar
                                        .getTime()));
                            } else {
                                tvBillDate.setText("");
                                showPopup(ServiceInvoiceGenerationActivityNew.this, getResources()
                                                .getString(R.string.text_Alert),
                                        getString(R.string.MSG_INVOICE_DATE_VALIDATION, txtInvoiceDate.getText().toString()),
                                        getResources().getString(R.string.text_Ok), "", "");
                            }

                        }
                    };

                    DatePickerDialog datepicker = new DatePickerDialog(
                            ServiceInvoiceGenerationActivityNew.this, doneClick, mYear, mMonth, mDay);
                    // Only dates up to now can be picked, from the visit date when one is set.
                    Date date = Calendar.getInstance().getTime();
                    datepicker.getDatePicker().setMaxDate(date.getTime());
                    if (visitCalender != null)
                        datepicker.getDatePicker().setMinDate(visitCalender.getTimeInMillis());
                    datepicker.setTitle("");
                    datepicker.show();
                    datepicker.setOnDismissListener(new DialogInterface.OnDismissListener() {


                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Restores the user's language when the picker closes.
                            changeLocale(loadData(
                                    StringUtils.getInt(preferences
                                            .getStringFromPreference(
                                                    Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

        });

        edtBillAmount.addTextChangedListener(new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Keeps the total at amount + charge in whole units, so 1200 and 150 show "1350";
                // with the amount cleared, the total is the charge alone.
                if (!s.toString().equalsIgnoreCase("")) {
                    if (edtCharge.length() > 0) {
                        tvTotal.setText((String.format(Locale.US, "%.0f",
                                (StringUtils
                                        .getDouble(edtCharge.getText().toString()
                                                .trim()) + StringUtils
                                        .getDouble(s.toString())))));
                    } else {
                        tvTotal.setText(String.format(Locale.US, "%.0f",
                                StringUtils.getDouble(s.toString())));
                    }
                } else {
                    if (edtCharge.length() > 0) {
                        tvTotal.setText(String.format(Locale.US, "%.0f", StringUtils
                                .getDouble(edtCharge.getText().toString().trim())));
                    } else {
                        tvTotal.setText("");
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        edtCharge.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Charge changes are ignored while no bill amount is entered. A charge over the
                // amount is cleared with an alert, and the total falls back to the amount.
                if (edtBillAmount.getText().toString().trim().equalsIgnoreCase("")) {
                } else {
                    if (!s.toString().equalsIgnoreCase("")) {
                        if (StringUtils.getDouble(s.toString()) <= StringUtils
                                .getDouble(edtBillAmount.getText().toString().trim())) {
                            tvTotal.setText(String
                                    .format(Locale.US, "%.0f",
                                            (StringUtils.getDouble(edtBillAmount.getText()
                                                    .toString().trim()) + StringUtils
                                                    .getDouble(s.toString()))));
                        } else {
                            edtCharge.setText("");
                            tvTotal.setText(String.format(Locale.US, "%.0f", StringUtils
                                    .getDouble(edtBillAmount.getText().toString().trim())));
                            showPopup(ServiceInvoiceGenerationActivityNew.this, getString(R.string.ALERT),
                                    "Charge amount cannot exceed more than bill amount", getString(R.string.OK), "", "");
                        }

                    } else if (edtBillAmount.length() > 0) {
                        tvTotal.setText(String.format(Locale.US, "%.0f", StringUtils
                                .getDouble(edtBillAmount.getText().toString().trim())));
                    } else {
                        tvTotal.setText("");
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean isOk = false;
                // Bill number, date and amount are required and are checked in this order, with
                // one alert at a time. The charge is optional but may not exceed the bill amount.
                if (edtBillNumbetr.length() == 0) {
                    showPopup(ServiceInvoiceGenerationActivityNew.this, getString(R.string.ALERT),
                            getString(R.string.MSG_ENETER_BILL_NUMBER), getString(R.string.OK),
                            "", "");
                } else if (tvBillDate.length() == 0) {
                    showPopup(ServiceInvoiceGenerationActivityNew.this, getString(R.string.ALERT),
                            getString(R.string.MSG_SELECT_BILL_DATE), getString(R.string.OK), "", "");
                } else if (edtBillAmount.length() == 0) {
                    showPopup(ServiceInvoiceGenerationActivityNew.this, getString(R.string.ALERT),
                            getString(R.string.MSG_ENETER_BILL_AMOUNT), getString(R.string.OK), "", "");
                } else if (edtCharge.length() > 0 && StringUtils.getDouble(edtCharge.getText().toString().trim()) > StringUtils.getDouble(edtBillAmount.getText().toString().trim())) {
                    showPopup(ServiceInvoiceGenerationActivityNew.this, getString(R.string.ALERT),
                            "Charge amount cannot exceed more than bill amount", getString(R.string.OK), "", "");
                } else {
                    isOk = true;
                }
                if (isOk) {
                    changeLocale("en");
                    outJobsDo.BillNumber = edtBillNumbetr.getText().toString().trim();
                    // The displayed date is converted with formatter.formatDate before it is
                    // stored.
                    outJobsDo.BillDate = formatter.formatDate(tvBillDate.getText().toString().trim(),
                            formatter.LOCAL_DATE_FORMAT);
                    outJobsDo.BillAmount = edtBillAmount.getText().toString().trim();
                    outJobsDo.Charge = edtCharge.getText().toString().trim();
                    // TotalValue is the whole-number total shown; validateOutsideJobs, bindData
                    // and updatePriceValue read it.
                    outJobsDo.TotalValue = tvTotal.getText().toString().trim();
                    outJobsDo.BillTypeId = mBillTypeId;
                    outJobsDo.BillTypeName = arrBillTypes.get(spBillType.getSelectedItemPosition()).ItemName;
                    outJobsAdapter.notifyItemChanged(index);
                    dialog.dismiss();

                    updatePriceValue();

                    changeLocale(loadData(
                            StringUtils.getInt(preferences
                                    .getStringFromPreference(
                                            Preferences.LANG_SEL_ID, ""))));
                }
            }
        });
        dialog.show();
    }

    @Override
    public void JobItemSelected(int SELECTED_TO_DELETE_JOB_POSITION, boolean isJob, boolean isOutside) {
        // Adapter callback. When isOutside is true an edit opens showJobPopUp and a delete targets
        // listJobs; when it is false an edit opens showOutsideJobs and a delete targets
        // listOutsideJobs. isJob chooses delete over edit.
        if (isOutside) {
            if (!isJob) {
                showJobPopUp(SELECTED_TO_DELETE_JOB_POSITION);
            } else {
                deleteJob(SELECTED_TO_DELETE_JOB_POSITION, isOutside);
            }
        } else {
            if (!isJob) {
                showOutsideJobs(SELECTED_TO_DELETE_JOB_POSITION);
            } else {
                deleteJob(SELECTED_TO_DELETE_JOB_POSITION, isOutside);
            }
        }
    }

    private void deleteJob(int position, boolean isJob) {
        // Remembers the row and the target list, then asks for confirmation with this activity as
        // Yes/No listener. Nothing is removed until the server accepts the delete in
        // dataRetreived.
        SELECTED_TO_DELETE_JOB_POSITION = position;
        this.isJob = isJob;
        showPopupWithListener(this, getResources()
                        .getString(R.string.ALERT), getString(R.string.CONFIRM_DELETE_JOB),
                getResources().getString(R.string.YES), getResources().getString(R.string.NO), "DELETE_JOB", this, this);

    }


    private void loadDiscountTypes() {
        // Cleared first so repeated calls do not duplicate entries; the order fixes spinner
        // positions 0, 1 and 2.
        arrDiscountTypes.clear();
        arrDiscountTypes.add("Percentage");
        arrDiscountTypes.add("Amount");
        arrDiscountTypes.add("No Discount");
    }


    public void hitSaveInvoiceService() {
        // Sends the invoice for this card. The header fields are written into tractorDo under the
        // English locale, the user's language is restored before the call, and the loader is shown
        // only when CommonBL accepts the request; the reply arrives in dataRetreived.
        changeLocale("en");
        tractorDo.InvoiceDate = formatter.formatDate(
                txtInvoiceDate.getText().toString().trim(), formatter.LOCAL_DATE_FORMAT);

        // Position 1 (invoice) gives "N" and any other position "Y", as in openPricing.
        String isPerforma = spInvoiceCategory.getSelectedItemPosition() == 1 ? "N" : "Y";
        tractorDo.IsPerforma = isPerforma;
        tractorDo.MiscIsDiscount = "";
        tractorDo.MiscIsFixed = "";
        tractorDo.ModeOfPaymentId = mInvoiceCategoryId;

        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
            ArrayList<TractorDo> arrList = new ArrayList<TractorDo>();
            arrList.add(tractorDo);
            changeLocale(loadData(
                    StringUtils.getInt(preferences
                            .getStringFromPreference(
                                    Preferences.LANG_SEL_ID, ""))));
            // Dealer, company and user ids come from preferences, with 0 when unset.
            if (commonBL.saveServiceInvoice(arrList, preferences
                            .getIntFromPreference(Preferences.DEALER_ID, 0),
                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                    preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                showloader(getString(R.string.MSG_SAVE_INVOICE_LOADER));
            }
        } else {
            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
            showNoInternetDialog();
        }
    }

	@Override
	public void dataRetreived(Response response) {
		// Handles the replies for saving, emailing and job deletion. Error replies hide the loader
		// and show response.data as the message.
		switch (response.method) {
		case WS_SAVE_SERVICE_INVOICE:
			if (!response.isError) {
				// The first returned entry supplies the invoice id; a failure here, such as an
				// empty reply list, is only printed, and the loader is still hidden.
				arrServiceInvoiceDOs = (ArrayList<ServiceInvoiceDO>) response.data;
				try {
					showSuccessDialog(tractorDo.JobCardId, arrServiceInvoiceDOs.get(0).InvoiceId);
				} catch (Exception e) {
					e.printStackTrace();
				}
				hideloader();

			} else {
				hideloader();
				String data = (String) response.data;
				showPopup(ServiceInvoiceGenerationActivityNew.this, getString(R.string.ALERT), data,
						getString(R.string.OK), "", "");

			}
			break;

		case WS_SEND_JOBCARD_INVOICE_EMAIL:
			if (!response.isError) {
				// With both print options chosen, a sent email leads to downloading the PDF; with
				// email alone, a confirmation whose OK returns to ServiceInvoiceActivity.
				if (printEmail) {
					// Takes the text after the last "/", so "a/b/x.pdf" gives "x.pdf".
					String[] temp = download_file_url.split("/");
					filename = temp[temp.length - 1];

					if (NetworkUtility.isNetworkConnectionAvailable(ServiceInvoiceGenerationActivityNew.this)) {
						new DownloadJobCardFile().execute(download_file_url, filename.trim());
					} else {
						showNoInternetDialog();
					}
				} else {
					hideloader();
					showPopup(this, getString(R.string.ALERT), getString(R.string.MSG_JOB_CARD_RECEIPT_SENT),
							getString(R.string.OK), "", "serinvoice");
				}
			} else {
				hideloader();
				String data = (String) response.data;
				showPopup(ServiceInvoiceGenerationActivityNew.this, getString(R.string.ALERT), data,
						getString(R.string.OK), "", "serinvoice");

			}
			break;

		case WS_DELETE_JOB_AT_INVOICE:
			if (!response.isError) {
				hideloader();
				// Flags the change for onBackPressed. The row is removed from the list chosen when
				// the delete was requested; since the lists are normally tractorDo's own,
				// tractorDo loses it too.
				isJobdelete = true;
				if (isJob) {
					listJobs.remove(SELECTED_TO_DELETE_JOB_POSITION);
					invoiceJobsAdapter.notifyDataSetChanged();
					txtJobsDetails.setText(getString(R.string.JOBS_DETAILS, String.valueOf(listJobs.size())));
				} else {
					listOutsideJobs.remove(SELECTED_TO_DELETE_JOB_POSITION);
					outJobsAdapter.notifyDataSetChanged();
					txtOutsideJobsdetails
							.setText(getString(R.string.OUTSIDE_JOBS_DETAILS, String.valueOf(listOutsideJobs.size())));
				}
				updatePriceValue();
			} else {
				hideloader();
				String data = (String) response.data;
				showPopup(ServiceInvoiceGenerationActivityNew.this, getString(R.string.ALERT), data,
						getString(R.string.OK), "", "");
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Show success dialog.
	 *
	 * @param jobCardId
	 *            the job card id
	 * @param invoiceId
	 *            the invoice id
	 */
	public void showSuccessDialog(final int jobCardId, final String invoiceId) {

		// Shown after a successful save and cannot be cancelled. Close returns to
		// ServiceInvoiceActivity with CLEAR_TOP; Print fetches the PDF link with
		// GetJobCardInvoicePDF, on the thread-pool executor where the SDK level allows it.
		final Dialog dialogPrint = new Dialog(ServiceInvoiceGenerationActivityNew.this);
		dialogPrint.requestWindowFeature(Window.FEATURE_NO_TITLE);

		Drawable d = new ColorDrawable(Color.TRANSPARENT);
		dialogPrint.getWindow().setBackgroundDrawable(d);
		dialogPrint.setContentView(R.layout.popup_success_invoice);

		LayoutParams params = new LayoutParams();
		params.copyFrom(dialogPrint.getWindow().getAttributes());
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.WRAP_CONTENT;
		dialogPrint.getWindow().setAttributes(params);

		dialogPrint.setCancelable(false);
		dialogPrint.setCanceledOnTouchOutside(false);

		ImageView ivClose = (ImageView) dialogPrint.findViewById(R.id.ivClose);

		TextView tvDesc = (TextView) dialogPrint.findViewById(R.id.tvDesc);
		TextView tvPrint = (TextView) dialogPrint.findViewById(R.id.tvPrint);

		if (tractorDo.isGeneralCheckUpJobType())
			tvDesc.setText(getString(R.string.MSG_BILL_OF_SUPPLY_SUCCESS));
		else
			tvDesc.setText(getString(R.string.MSG_INVOICE_SUCCESS));

		ivClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogPrint.dismiss();

				Intent intent = new Intent(ServiceInvoiceGenerationActivityNew.this, ServiceInvoiceActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		tvPrint.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogPrint.dismiss();
				if (NetworkUtility.isNetworkConnectionAvailable(ServiceInvoiceGenerationActivityNew.this)) {
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
						GetJobCardInvoicePDF task = new GetJobCardInvoicePDF(jobCardId, invoiceId);
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
					} else {
						GetJobCardInvoicePDF task = new GetJobCardInvoicePDF(jobCardId, invoiceId);
						task.execute();
					}
				} else {
					showNoInternetDialog();
				}
			}
		});

		dialogPrint.show();

	}

	/**
	 * Load print options.
	 */
	private void loadPrintOptions() {
		// Builds the two print choices in a fixed order, email (Id 1) then PDF (Id 2); clearing
		// first keeps the list at two. The print dialog's submit handler depends on this order.
		arrPrintOpts.clear();
		DistrictsDO districsDO = new DistrictsDO();
		districsDO.Id = 1;
		districsDO.Code = "1";
		districsDO.Name = getString(R.string.TXT__SEND_EMAIL);
		arrPrintOpts.add(districsDO);

		DistrictsDO districsDO2 = new DistrictsDO();
		districsDO2.Id = 2;
		districsDO2.Code = "2";
		districsDO2.Name = getString(R.string.TXT_SAVE_PDF);
		arrPrintOpts.add(districsDO2);

	}

	@Override
	public void OnButtonYesClick(String from) {
		// Only the delete confirmation is shown with this listener.
		if (from.equalsIgnoreCase("DELETE_JOB")) {
			hitDeleteService();
		}

	}

	/**
	 * Hit delete service.
	 */
	private void hitDeleteService() {
		// Sends the delete request built from the stored row; the loader shows only if CommonBL
		// accepts it.
		if (NetworkUtility.isNetworkConnectionAvailable(ServiceInvoiceGenerationActivityNew.this)) {
			if (commonBL.deleteNewJob(getJsonRequest())) {
				showloader(getString(R.string.MSG_CLOSE_JOB_CARD_LOADER));
			}
		} else {
			showPopup(ServiceInvoiceGenerationActivityNew.this, getResources().getString(R.string.ALERT),
					getString(R.string.NO_INTERNET), getString(R.string.OK), "", "");
		}

	}

	/**
	 * Returns the json request.
	 *
	 * @return the json request.
	 */
	private String getJsonRequest() {
		// Builds the delete request: dealer, company, user and branch ids from preferences, the
		// target job's id, operation code id and description id, and the job card id as a string.
		// Any exception yields an empty string, which hitDeleteService still passes on.
		try {
			JSONObject jsObj = new JSONObject();
			jsObj.put(JsonTags.DealerId.name(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
			jsObj.put(JsonTags.CompanyId.name(), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
			jsObj.put(JsonTags.UserId.name(), preferences.getIntFromPreference(Preferences.USER_ID, 0));
			jsObj.put(JsonTags.BranchId.name(), preferences.getIntFromPreference("BRANCH_ID", 0));

			JobsDo currentDo = null;
			if (isJob)
				currentDo = listJobs.get(SELECTED_TO_DELETE_JOB_POSITION);
			else
				currentDo = listOutsideJobs.get(SELECTED_TO_DELETE_JOB_POSITION);

			jsObj.put(JsonTags.jobId.name(), currentDo.JobId);
			jsObj.put(JsonTags.operationId.name(), currentDo.OperationCodeId);
			jsObj.put(JsonTags.DescriptionId.name(), currentDo.JobDescriptionId);

			jsObj.put(JsonTags.jobCardId.name(), String.valueOf(tractorDo.JobCardId));

			return jsObj.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}

	}

	/**
	 * Show job card invoice print dialog.
	 *
	 * @param arrPrintsDO
	 *            the print options
	 * @param receiptNum
	 *            the receipt num
	 * @param invoiceId
	 *            the invoice id
	 */
	public void showJobCardInvoicePrintDialog(final ArrayList<DistrictsDO> arrPrintsDO, final String receiptNum,
			final String invoiceId) {
		// Shows the print options as a toggle list. Submit with both chosen sends the email and
		// sets printEmail so the download follows; email alone only sends it; PDF alone downloads
		// from download_file_url at once; none keeps the dialog open with an alert. Close returns
		// to ServiceInvoiceActivity.
		final Dialog dialogPrint = new Dialog(ServiceInvoiceGenerationActivityNew.this);
		dialogPrint.requestWindowFeature(Window.FEATURE_NO_TITLE);

		Drawable d = new ColorDrawable(Color.TRANSPARENT);
		dialogPrint.getWindow().setBackgroundDrawable(d);
		dialogPrint.setContentView(R.layout.popup_item_submit_new);

		LayoutParams params = new LayoutParams();
		params.copyFrom(dialogPrint.getWindow().getAttributes());
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.WRAP_CONTENT;
		dialogPrint.getWindow().setAttributes(params);

		dialogPrint.setCancelable(false);
		dialogPrint.setCanceledOnTouchOutside(false);
		final DistrictsAdapter adapter;
		TextView tvTitle = (TextView) dialogPrint.findViewById(R.id.tvTitle);
		tvTitle.setText(getResources().getString(R.string.text_selectprintoptions));
		ImageView ivClose = (ImageView) dialogPrint.findViewById(R.id.ivClose);

		ListView lvItems = (ListView) dialogPrint.findViewById(R.id.lvItemsSearch);
		TextView tvSubmit = (TextView) dialogPrint.findViewById(R.id.tvSubmit);

		adapter = new DistrictsAdapter(this, arrPrintsDO);
		lvItems.setAdapter(adapter);

		tvTitle.setText(getResources().getString(R.string.text_selectprintoptions));
		tvSubmit.setVisibility(View.VISIBLE);

		ivClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogPrint.dismiss();

				Intent intent = new Intent(ServiceInvoiceGenerationActivityNew.this, ServiceInvoiceActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		lvItems.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {
				// Tapping a row flips its isSelect flag.
				if (arrPrintsDO.get(position).isSelect)
					arrPrintsDO.get(position).isSelect = false;
				else
					arrPrintsDO.get(position).isSelect = true;
				adapter.notifyDataSetChanged();
			}
		});

		tvSubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (arrPrintsDO.get(0).isSelect && arrPrintsDO.get(1).isSelect) {
					printEmail = true;

					if (commonBL.SendJobCardInvoicePdfEmail(receiptNum, invoiceId,
							preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
							preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
							preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
						showloader(getString(R.string.MSG_SENDING_RECEIPT_TO_DEALER));
					}

					dialogPrint.dismiss();
				} else if (arrPrintsDO.get(0).isSelect) {
					if (commonBL.SendJobCardInvoicePdfEmail(receiptNum, invoiceId,
							preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
							preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
							preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
						showloader(getString(R.string.MSG_SENDING_RECEIPT_TO_DEALER));
					}
					dialogPrint.dismiss();
				} else if (arrPrintsDO.get(1).isSelect) {
					String[] temp = download_file_url.split("/");
					filename = temp[temp.length - 1];

					if (NetworkUtility.isNetworkConnectionAvailable(ServiceInvoiceGenerationActivityNew.this)) {
						new DownloadJobCardFile().execute(download_file_url, filename.trim());
					} else {
						showNoInternetDialog();
					}
					dialogPrint.dismiss();
				} else {
					showPopup(ServiceInvoiceGenerationActivityNew.this,
							getResources().getString(R.string.text_Alert),
							getString(R.string.MSG_SELECT_PRINT_OPTION),
							getResources().getString(R.string.text_Ok), "", "");

				}

			}
		});

		dialogPrint.show();
	}

	@Override
	public void showPopup(Context mContext, String title, String desc, String btnPositiveText, String btnNegativeText,
			final String from) {
		// One-off alert whose buttons act on the from tag; an empty button text hides that button.
		// Positive: "OutsideJob" reopens the outside job at indexOutJob, "SaveInvoice" saves,
		// "serinvoice" returns to ServiceInvoiceActivity and finishes this screen, other tags just
		// close. Negative: "SelectWarranty" goes on to the save confirmation, others just close.
		// An exception while building is printed and no dialog appears.
		try {
			final Dialog dialog = new Dialog(mContext);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			Drawable d = new ColorDrawable(Color.TRANSPARENT);
			dialog.getWindow().setBackgroundDrawable(d);
			dialog.setContentView(R.layout.layout_custom_dialog);

			LayoutParams params = new LayoutParams();
			params.copyFrom(dialog.getWindow().getAttributes());
			params.width = LayoutParams.MATCH_PARENT;
			params.height = LayoutParams.WRAP_CONTENT;
			dialog.getWindow().setAttributes(params);

			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);

			((TextView) dialog.findViewById(R.id.txtTitle)).setText(title);
			((TextView) dialog.findViewById(R.id.txtDesc)).setText(desc);
			TextView btnPositive = (TextView) dialog.findViewById(R.id.btnPositive);
			TextView btnNegative = (TextView) dialog.findViewById(R.id.btnNegative);

			if (!btnPositiveText.equalsIgnoreCase("")) {
				btnPositive.setVisibility(View.VISIBLE);
				btnPositive.setText(btnPositiveText);
			} else
				btnPositive.setVisibility(View.GONE);

			if (!btnNegativeText.equalsIgnoreCase("")) {
				btnNegative.setVisibility(View.VISIBLE);
				btnNegative.setText(btnNegativeText);
			} else
				btnNegative.setVisibility(View.GONE);

			btnPositive.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (from.equalsIgnoreCase("OutsideJob")) {
						showOutsideJobs(indexOutJob);
					} else if (from.equalsIgnoreCase("SaveInvoice")) {
						hitSaveInvoiceService();
					} else if (from.equalsIgnoreCase("serinvoice")) {
						Intent intent = new Intent(ServiceInvoiceGenerationActivityNew.this, ServiceInvoiceActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
					dialog.dismiss();
				}
			});

			btnNegative.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					if (from.equalsIgnoreCase("SelectWarranty")) {
						showPopup(ServiceInvoiceGenerationActivityNew.this, getResources().getString(R.string.text_Alert),
								spInvoiceCategory.getSelectedItemPosition() == 1
										? getString(R.string.MSG_SAVE_INVOICE_CONFIRMATION)
										: getString(R.string.MSG_SAVE_PERFORMA_INVOICE_CONFIRMATION),
								getResources().getString(R.string.YES), getResources().getString(R.string.NO), "SaveInvoice");
					}
					dialog.dismiss();
				}
			});

			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * function is used showing popup for redirect to invoice screen
     * */
    public void showCustomPopup(Context context, String title, String desc, String sBtnPositive, String sBtnNegative,
                                String fromActivity, final Uri uri) {
        // Alert shown after the PDF step; both buttons return to ServiceInvoiceActivity with
        // CLEAR_TOP, and the positive one also finishes this screen.
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.layout_custom_dialog);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = dialog.getWindow();
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            // set the custom dialog components - text, image and button

            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            TextView txtTitle, txtDesc;
            txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
            txtDesc = (TextView) dialog.findViewById(R.id.txtDesc);

            txtTitle.setText(title);
            txtDesc.setText(desc);
            TextView btnPositive, btnNegative;

            btnPositive = (TextView) dialog.findViewById(R.id.btnPositive);
            btnNegative = (TextView) dialog.findViewById(R.id.btnNegative);

            if (!sBtnPositive.equalsIgnoreCase("")) {
                btnPositive.setVisibility(View.VISIBLE);
                btnPositive.setText(sBtnPositive);
            } else {
                btnPositive.setVisibility(View.GONE);
            }

            if (!sBtnNegative.equalsIgnoreCase("")) {
                btnNegative.setVisibility(View.VISIBLE);
                btnNegative.setText(sBtnNegative);
            } else {
                btnNegative.setVisibility(View.GONE);
            }

            btnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(ServiceInvoiceGenerationActivityNew.this,
                            ServiceInvoiceActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            });

            btnNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(ServiceInvoiceGenerationActivityNew.this,
                            ServiceInvoiceActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void updatePriceValue() {
        // Rebuilds the billable page total from tractorDo's lists: each job not billed as Warranty
        // or Free adds its price after discount plus tax, every outside job adds its TotalValue,
        // and each part not billed as Warranty or Free adds its stored TotalPrice. Example: a 1000
        // job at 10% and 18% tax (1062), an outside job of "1350" and a part of 212.4 give
        // 2624.40.
        mTotalRegular = 0;
        mTotalOutside = 0;
        mTotalParts = 0;
        totalValue = 0;

        if(tractorDo.arrJobDos != null && tractorDo.arrJobDos.size() > 0) {
            for (int i = 0; i < tractorDo.arrJobDos.size(); i++) {
                int nBillTypeId = tractorDo.arrJobDos.get(i).BillTypeId != 0 ? tractorDo.arrJobDos.get(i).BillTypeId :
                        tractorDo.arrJobDos.get(i).DefaultBillTo;
                String sBillTypeName = new ServiceManagerDA().getColName("Name", nBillTypeId, "tbl_billtypes");
                if (sBillTypeName.equalsIgnoreCase("Warranty")) {
                    continue;
                }
                if (sBillTypeName.equalsIgnoreCase("Free")) {
                    continue;
                }

                double mJobPrice = 0;
                // Fixed-rate jobs use DefaultRate; others use their Rate text.
                if (tractorDo.arrJobDos.get(i).IsFixedRate.equalsIgnoreCase("Y")) {
                    mJobPrice = tractorDo.arrJobDos.get(i).DefaultRate;

                } else {
                    mJobPrice = StringUtils.getDouble(tractorDo.arrJobDos.get(i).Rate);
                }

                double mJobDisc = 0;

                // "N" is a percentage of the price, "Y" a fixed amount unless its text is empty,
                // "0" or "0.00", and any other mode gives no discount.
                mJobDisc = tractorDo.arrJobDos.get(i).DiscountMode.equalsIgnoreCase("N")
                        ? ((mJobPrice / 100) * StringUtils.getDouble(tractorDo.arrJobDos.get(i).Discount))
                        : (tractorDo.arrJobDos.get(i).DiscountMode.equalsIgnoreCase("Y")
                        && !tractorDo.arrJobDos.get(i).Discount.equalsIgnoreCase("")
                        && !tractorDo.arrJobDos.get(i).Discount.equalsIgnoreCase("0")
                        && !tractorDo.arrJobDos.get(i).Discount.equalsIgnoreCase("0.00") ? StringUtils.getDouble(tractorDo.arrJobDos.get(i).Discount)
                        : 0);

                double mPriceAfterJobDisc = (mJobPrice - mJobDisc);
                double mTotalJobTaks = ((mPriceAfterJobDisc / 100) * StringUtils.getDouble(tractorDo.arrJobDos.get(i).TaxPercent));

                mTotalRegular = mTotalRegular + (mPriceAfterJobDisc + mTotalJobTaks);
            }
        }

        if(tractorDo.arrSubletsDos != null && tractorDo.arrSubletsDos.size() > 0) {
            for (int i = 0; i < tractorDo.arrSubletsDos.size(); i++) {
                if (!TextUtils.isEmpty(tractorDo.arrSubletsDos.get(i).TotalValue)){
                    mTotalOutside = mTotalOutside + Double.parseDouble(String.valueOf(tractorDo.arrSubletsDos.get(i).TotalValue));
                }
            }
        }

        if(tractorDo.arrSparesDos != null && tractorDo.arrSparesDos.size() > 0) {
            for (int i = 0; i < tractorDo.arrSparesDos.size(); i++) {
                int nBillTypeId = tractorDo.arrSparesDos.get(i).BillTypeId != 0 ? tractorDo.arrSparesDos.get(i).BillTypeId :
                        tractorDo.arrSparesDos.get(i).DefaultBillTo;
                String sBillTypeName = new ServiceManagerDA().getColName("Name", nBillTypeId, "tbl_billtypes");
                if (sBillTypeName.equalsIgnoreCase("Warranty")) {
                    continue;
                }
                if (sBillTypeName.equalsIgnoreCase("Free")) {
                    continue;
                }
                // Parts without a stored TotalPrice add nothing; setupPartsList normally fills it.
                if (!TextUtils.isEmpty(tractorDo.arrSparesDos.get(i).TotalPrice)) {
                    mTotalParts = mTotalParts + Double.parseDouble(String.valueOf(tractorDo.arrSparesDos.get(i).TotalPrice));
                }
            }
        }

        totalValue = mTotalRegular + mTotalOutside + mTotalParts;
        txtPriceDetails.setText(getString(R.string.PRICE_INFO, String.format(Locale.US, "%.2f", totalValue)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored.
        if (resultCode != RESULT_OK)
            return;

        if (requestCode == INTENT_REQUEST_ADD_JOB) {
            // The new jobs arrive as a serialized TractorDo and are appended rather than replacing
            // the lists; isJobEdit makes onBackPressed refresh the invoice list.
            if (data.hasExtra(Extras.ADDED_JOB.name())) {
                setJobs((TractorDo) data.getExtras().getSerializable(Extras.ADDED_JOB.name()), true);
                isJobEdit = true;
                updatePriceValue();
            }

        }
    }

    @Override
    public void OnButtonNoClick(String fromActivity) {

    }

    /**
     * When back button clicked
     */
    @Override
    public void onBackPressed() {
        // The default back handling runs first. When a date range came in and jobs were added or
        // deleted, ServiceInvoiceActivity is restarted with that range; finish is called in every
        // case.
        super.onBackPressed();
        if(!TextUtils.isEmpty(fromDate) && !TextUtils.isEmpty(toDate) && (isJobEdit || isJobdelete)){
            Intent intent = new Intent(ServiceInvoiceGenerationActivityNew.this, ServiceInvoiceActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(Extras.SELECTED_DATE_From.name(), fromDate);
            intent.putExtra(Extras.SELECTED_DATE_To.name(), toDate);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Downloads the invoice PDF, taking the URL and the file name as arguments. It shows a loader,
     * creates a PDFs folder under the app's file directory, and tells the user when done, with the
     * message chosen by printEmail.
     */
    private class DownloadJobCardFile extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showloader(getString(R.string.MSG_DOWNLOADING_PDF));
        }

        @Override
        protected Void doInBackground(String... arg0) {
            String fileUrl = arg0[0];
            String fileName = arg0[1];
            String sPdfDownload = FileUtils.getFileDirectoryPath(ServiceInvoiceGenerationActivityNew.this);
            File folder = new File(sPdfDownload, "Swaraj/PDFs");
            // Any missing parent folders are created; an IOException while creating the file is
            // only printed.
            folder.mkdirs();

            final File pdfFile = new File(folder, fileName);

            try {
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The download runs on its own thread, and doInBackground waits for it to finish.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    downloadFile(fileUrl, pdfFile);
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
            String sPdfDownload = FileUtils.getFileDirectoryPath(ServiceInvoiceGenerationActivityNew.this);
            Uri uri;
            File pdfFile;
            // Rebuilds the path from the filename field, which matches the name passed to execute.
            pdfFile = new File(sPdfDownload + "/Swaraj/PDFs/" + filename.trim());
            uri = Uri.fromFile(pdfFile);

            if (uri != null) {
                String msg = "";
                if (printEmail) {
                    msg = getString(R.string.MSG_INVOICE_PDF_SENT);
                    showCustomPopup(ServiceInvoiceGenerationActivityNew.this, getResources().getString(R.string.text_Alert),
                            msg, getResources().getString(R.string.text_Ok), "",
                            "serinvoice", uri);
                } else {
                    msg = getString(R.string.MSG_PDF_SAVED);
                    showCustomPopup(ServiceInvoiceGenerationActivityNew.this, getResources().getString(R.string.text_Alert),
                            msg, getResources().getString(R.string.text_Ok), "",
                            "serinvoice", uri);
                }
            }
        }
    }

    /**
     * Asks the server for the invoice PDF link. The request carries job card, invoice, branch,
     * dealer, company and user ids; the reply's Type prefix decides what follows, and a link opens
     * the print options dialog.
     */
    public class GetJobCardInvoicePDF extends AsyncTask<Void, Void, Void> {
        /**
         * Holds the job card id passed to the constructor.
         */
        private int receiptNum;
        private String response,invoiceId;

        protected GetJobCardInvoicePDF(int jobCardId, String invoiceId) {
            this.receiptNum = jobCardId;
            this.invoiceId = invoiceId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (tractorDo.isGeneralCheckUpJobType()) {
                showloader(getString(R.string.TXT_MSG_JOBCARD_BILL_OF_SUPPLY_RECIPT_PDF));
            } else {
                showloader(getString(R.string.TXT_MSG_JOBCARD_RECIPT_PDF));
            }
            // The print options are loaded here so the dialog in onPostExecute has both entries.
            loadPrintOptions();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            JSONObject object = new JSONObject();
            try {
                object.put("JobcardId", receiptNum);
                object.put("InvoiceId", invoiceId);
                object.put("BranchId",
                        preferences.getIntFromPreference("BRANCH_ID", 0));
                object.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                object.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                object.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));
                response = object.toString().replace("\"", "");
                // Only this line reaches the request: it starts again from object.toString() and
                // removes backslashes, leaving the quotes in place.
                response = object.toString().replace("\\", "");
                LogUtils.errorLog("Request", response);
                // If the call throws, response still holds the request text; onPostExecute then
                // finds no Type in it and shows the generic error.
                String sResponse = HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs.getRequestedURL(ServiceInvoiceGenerationActivityNew.this,
                        ServiceMethods.WS_GET_JOBCARD_INVOICE_PDF), response);
                response = sResponse;
                LogUtils.errorLog("Pdf Response", response);
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            hideloader();
            try {
                // null or "0" means no usable reply.
                if (response != null && !response.equals("0")) {
                    JSONObject object = new JSONObject(response);
                    // A Type starting "$200" carries the PDF link in Text; "$100" and "$300" carry
                    // a message after the first "-", so "$100-text" shows "text". Any other Type
                    // shows nothing.
                    if (object.getString("Type").startsWith("$200")) {
                        download_file_url = object.getString("Text");

                        if (arrPrintOpts.size() > 0) {
                            showJobCardInvoicePrintDialog(arrPrintOpts, "" + receiptNum, invoiceId);
                        }

                    } else if (object.getString("Type").startsWith("$100")) {
                        response = object.getString("Type");
                        response = response.substring(response.indexOf("-") + 1);
                        showPopup(ServiceInvoiceGenerationActivityNew.this,getString(R.string.ALERT), response, getString(R.string.OK),
                                "", "");
                    } else if (object.getString("Type").startsWith("$300")) {
                        response = object.getString("Type");
                        response = response.substring(response.indexOf("-") + 1);
                        showPopup(ServiceInvoiceGenerationActivityNew.this, getString(R.string.ALERT), response, getString(R.string.OK),
                                "", "");
                    }
                } else {
                    showPopup(ServiceInvoiceGenerationActivityNew.this, getString(R.string.ALERT), getString(R.string.MSG_NOT_GETTING_RESPONSE),
                            getString(R.string.OK), "", "");
                }
            } catch (Exception e) {
                showPopup(ServiceInvoiceGenerationActivityNew.this, getString(R.string.ALERT), getString(R.string.MSG_ERROR_OCCURRED),
                        getString(R.string.OK), "", "");
            }
        }
    }


}
