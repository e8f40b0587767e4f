/*
 * Turns a job card received as a TractorDo into a proforma or final service invoice, letting the
 * user review and edit its regular jobs, outside (sublet) jobs and spare parts first. initialize
 * reads the job card, loads payment and bill types from ServiceManagerDA, builds three collapsible
 * lists and fills the header through setDetails. The list adapters call back into
 * SpareItemSelected and JobItemSelected, whose edit dialogs write straight into the line objects
 * taken from tractorDo and then refresh the running total with updatePriceValue. Saving or pricing
 * first runs validateOutsideJobs, whose success triggers bindData to fold the lines into the
 * billable and non-billable totals on tractorDo. The save goes out through CommonBL and returns in
 * dataRetreived, after which a success dialog can fetch the invoice PDF link to e-mail it, store
 * it locally, or both; added jobs return through onActivityResult and confirmed deletions are
 * applied in dataRetreived.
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
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.DistrictsAdapter;
import com.velmera.swaraj.cdms.adapters.ServiceInvoiceJobsAdapter;
import com.velmera.swaraj.cdms.adapters.ServiceInvoiceOutsideJobsAdapter;
import com.velmera.swaraj.cdms.adapters.ServiceInvoicePartsAdapter;
import com.velmera.swaraj.cdms.adapters.SpinnerAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.dataaccesslayer.ServiceManagerDA;
import com.velmera.swaraj.cdms.listners.JobEditItemListener;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.listners.SpareEditItemListener;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.JobsDo;
import com.velmera.swaraj.cdms.objects.ServiceInvoiceDO;
import com.velmera.swaraj.cdms.objects.ServiceJobsModel;
import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.DateTimeFormatter;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Acts as its own CommonBL data listener, the click listener for its header views, the edit and
 * delete callback target of the job and spare adapters, and the yes/no listener for the delete
 * confirmation, so every result of this screen comes back through methods of this one class.
 */
public class FMServiceInvoiceGenerationActivity extends BaseActivity implements DataListener, OnClickListener, SpareEditItemListener, JobEditItemListener, OnButtonYesClickListner, OnButtonNoClickListner {
    private RelativeLayout llMain;
    private CommonBL commonBL;
    private Preferences preferences;
    private TractorDo tractorDo;
    private DateTimeFormatter formatter;
    /**
     * Read from the "isEdit" extra; when true, setDetails restores invoice date, invoice category
     * and payment mode from tractorDo, otherwise it defaults to today's date and the first payment
     * type.
     */
    private boolean isEdit = false;
    /**
     * Filled by loadDiscountTypes in a fixed order that the popups depend on: spinner position 0
     * is Percentage and is stored as DiscountMode "N", 1 is Amount stored as "Y", and 2 is No
     * Discount stored as an empty mode.
     */
    private ArrayList<String> arrDiscountTypes = new ArrayList<String>();
    private ArrayList<String> arrInVoiceTypes = new ArrayList<String>();
    /**
     * Holds the list parsed from a successful save response; only its first element's InvoiceId is
     * used, for the success dialog and the PDF request.
     */
    private ArrayList<ServiceInvoiceDO> arrServiceInvoiceDOs;
    /**
     * Payment modes read from ServiceManagerDA; index 0 backs the cash radio button and index 1
     * the credit radio button, and the chosen entry's Id becomes ModeOfPaymentId.
     */
    private ArrayList<DistrictsDO> arrInvoicePaymentTypes;
    /**
     * Bill types offered in every line popup; initialize trims the third entry for some job and
     * service types, so spinner positions index into this trimmed list, not into the table.
     */
    private ArrayList<ItemDO> arrBillTypes;
    /**
     * Id of the chosen payment type, set by changePaymentType when the radio changes and by
     * setDetails at start-up, then copied into tractorDo.ModeOfPaymentId by openPricing and
     * hitSaveInvoiceService.
     */
    private int mInvoiceCategoryId;
    /**
     * Scratch value shared by the three line popups: each popup seeds it from the line's
     * BillTypeId, or DefaultBillTo when that is 0, its bill-type spinner overwrites it, and the
     * job and outside-job Save buttons copy it into the line. Because it is shared, only the popup
     * opened last holds the right value.
     */
    private int mBillTypeId = 0;
    /**
     * True from initialize until the first click handled by onClick; while it is set,
     * setupJobsList and setupPartsList collapse their lists, so the screen opens collapsed but a
     * rebuild after an edit leaves the list open.
     */
    private boolean isFirstTime = false;
    /**
     * download_file_url comes from the PDF service's Text field; filename is its last path segment
     * and names the local copy that DownloadJobCardFile writes and then opens.
     */
    private String filename = "", download_file_url = "";
    /**
     * The two print choices built by loadPrintOptions; index 0 is e-mail and index 1 is save as
     * PDF, which the print dialog's submit handler reads by position.
     */
    private ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<DistrictsDO>();
    /**
     * Set only when both print choices were submitted together; dataRetreived then follows a
     * successful e-mail with a PDF download, and DownloadJobCardFile picks the matching success
     * message.
     */
    private boolean printEmail = false;

    /**
     * Index of the first outside job that failed validateOutsideJobs; the "OutsideJob" alert's OK
     * button reopens that job's popup at this index.
     */
    private int indexOutJob = 0;
    /**
     * Totals rebuilt from zero on each updatePriceValue call: billable labour, all outside jobs,
     * billable parts, and their sum shown in the price header.
     */
    private double mTotalRegular = 0, mTotalOutside = 0, mTotalParts = 0, totalValue = 0;


    /**
     * Starts at the current time and keeps the last bill date picked in any outside-job popup, so
     * an outside job without a bill date opens showing that date.
     */
    private Calendar billDateCalendar;
    /**
     * Backs the invoice date picker; setDetails sets it to now or, when editing, to the stored
     * invoice date parsed as dd-MM-yyyy.
     */
    private Calendar invoiceCalendar;
    /**
     * Job card date parsed by setDetails; it is the lower limit of both date pickers and the
     * reference date in getBelowExpDate. It stays null when JobCardDate is empty, "null" or cannot
     * be parsed.
     */
    private Calendar visitCalender;

    /**
     * Year, month and day handed to the most recent DatePickerDialog; the month is zero-based as
     * in Calendar.
     */
    private int mYear, mMonth, mDay;


    private TextView txtInvoiceDate;
    private Spinner spInvoiceCategory;

    private RadioGroup rgInvoiceType;
    private RadioButton rbCashBill, rbCreditBill;

    private ImageView imgJobsExpand, imgOutsideJobsExpand, imgSparesExpand, imgPriceExpand;
    private RecyclerView rvJobs, rvOutsideJobs, rvSpares;
    private TextView txtJobsDetails, txtSparesDetails, txtPriceDetails, txtOutsideJobsdetails;
    private LinearLayout llJobsHeader, llSparesHeader, llPrice, llOutsideJobsHeader, llOutsideJobs;
    /**
     * After setJobs these are the same list objects as tractorDo.arrJobDos and
     * tractorDo.arrSubletsDos whenever those were non-null, so popup edits, additions and
     * deletions made through them are also seen by updatePriceValue, bindData and the saved
     * invoice.
     */
    private ArrayList<JobsDo> listJobs, listOutsideJobs;
    private ArrayList<SparesDo> listSpares;
    /**
     * Recomputed by each bindData run: true when any job or part is billed to Warranty, or any
     * outside job to Warranty or Warranty(Manufacturer). Together with isOOW it decides whether
     * saving first asks about choosing a warranty type.
     */
    private boolean isWarranty = false;
    ServiceInvoiceJobsAdapter invoiceJobsAdapter;
    ServiceInvoiceOutsideJobsAdapter outJobsAdapter;
    TextView tvTitle;

    /**
     * Request code for the add-job screen; onActivityResult handles only this code.
     */
    final int INTENT_REQUEST_ADD_JOB = 1005;

    LinearLayout llAddJob;

    /**
     * Date range the invoice list was opened with; onBackPressed passes it back when jobs were
     * added or deleted here.
     */
    private String fromDate = "", toDate = "";
    /**
     * isJobEdit records that jobs were added, isJobdelete that a job was deleted; isJob tells the
     * pending delete whether it targets the regular or the outside job list.
     */
    private boolean isJobEdit = false, isJob = false, isJobdelete = false;
    /**
     * Position chosen for deletion; it has to stay unchanged between the confirmation and the
     * server reply, because getJsonRequest and the WS_DELETE_FM_JOB_AT_INVOICE handler both index
     * the list with it.
     */
    private int SELECTED_TO_DELETE_JOB_POSITION = 0;


    /**
     * Builds the screen once: reads the job card and options from the intent, wires views and
     * lists, trims bill types for the job and service type, and fills the header. tractorDo is
     * dereferenced without a null check from the parts list onward, so the "object" extra is a
     * precondition.
     */
    @Override
    public void initialize() {
        isFirstTime = true;
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        try {
            // Each extra is optional; a failure while reading them is printed and start-up
            // continues with the defaults.
            if (getIntent().hasExtra("object"))
                tractorDo = (TractorDo) getIntent().getExtras().get("object");
            if (getIntent().hasExtra("isEdit"))
                isEdit = getIntent().getExtras().getBoolean("isEdit");
            if (getIntent().hasExtra(Extras.SELECTED_DATE_From.name())) {
                fromDate = getIntent().getExtras().getString(Extras.SELECTED_DATE_From.name());
                toDate = getIntent().getExtras().getString(Extras.SELECTED_DATE_To.name());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String firstName = "";
        // The title shows only the first whitespace-separated word of the customer name, so a name
        // "A B" gives "A".
        if (tractorDo != null)
            firstName = tractorDo.CustomerName.split("\\s+")[0];
        tvBaseArrowTitle.setText(getResources().getString(R.string.TXT_INVOICE_CUST_NAME, firstName));

        llFloatingMenu.setVisibility(View.GONE);
        setDrawerEnabled(false);
        // The form is inflated detached and only added to llBaseMiddle at the end of initialize,
        // after every view has been wired.
        llMain = (RelativeLayout) inflater.inflate(R.layout.activity_invoice_generation_new, null);
        commonBL = new CommonBL(this, this);
        preferences = new Preferences(this);
        Button btnAdditionDetails = (Button) llMain.findViewById(R.id.btnAdditionDetails);
        LinearLayout llInvoiceDate = (LinearLayout) llMain.findViewById(R.id.llInvoiceDate);
        txtInvoiceDate = (TextView) llMain.findViewById(R.id.txtInvoiceDate);
        spInvoiceCategory = (Spinner) llMain.findViewById(R.id.spInvoiceCategory);

        rgInvoiceType = (RadioGroup) llMain.findViewById(R.id.rgInvoiceType);
        rbCashBill = (RadioButton) llMain.findViewById(R.id.rbCashBill);
        rbCreditBill = (RadioButton) llMain.findViewById(R.id.rbCreditBill);

        txtJobsDetails = (TextView) llMain.findViewById(R.id.txtJobsDetails);
        imgJobsExpand = (ImageView) llMain.findViewById(R.id.imgJobsExpand);

        txtSparesDetails = (TextView) llMain.findViewById(R.id.txtSparesDetails);
        imgSparesExpand = (ImageView) llMain.findViewById(R.id.imgSparesExpand);
        rvSpares = (RecyclerView) llMain.findViewById(R.id.rvSpares);

        txtPriceDetails = (TextView) llMain.findViewById(R.id.txtPriceDetails);
        imgPriceExpand = (ImageView) llMain.findViewById(R.id.imgPriceExpand);


        txtOutsideJobsdetails = (TextView) llMain.findViewById(R.id.txtOutsideJobsdetails);
        imgOutsideJobsExpand = (ImageView) llMain.findViewById(R.id.imgOutsideJobsExpand);
        rvOutsideJobs = (RecyclerView) llMain.findViewById(R.id.rvOutsideJobs);
        llOutsideJobs = (LinearLayout) llMain.findViewById(R.id.llOutsideJobs);
        llOutsideJobsHeader = (LinearLayout) llMain.findViewById(R.id.llOutsideJobsHeader);
        llOutsideJobsHeader.setOnClickListener(this);
        rvJobs = (RecyclerView) llMain.findViewById(R.id.rvJobs);

        llJobsHeader = (LinearLayout) llMain.findViewById(R.id.llJobsHeader);
        llJobsHeader.setOnClickListener(this);
        llSparesHeader = (LinearLayout) llMain.findViewById(R.id.llSparesHeader);
        llSparesHeader.setOnClickListener(this);
        llAddJob = (LinearLayout) llMain.findViewById(R.id.llAddJob);
        llAddJob.setOnClickListener(this);
        llPrice = (LinearLayout) llMain.findViewById(R.id.llPrice);
        Button btnGenerateInvoice = (Button) llMain.findViewById(R.id.btnGenerateInvoice);

        btnGenerateInvoice.setOnClickListener(this);
        btnAdditionDetails.setOnClickListener(this);
        llInvoiceDate.setOnClickListener(this);
        llPrice.setOnClickListener(this);
        imgPriceExpand.setOnClickListener(this);

        LinearLayoutManager llmJobs = new LinearLayoutManager(this);
        rvJobs.setLayoutManager(llmJobs);
        rvJobs.setItemAnimator(new DefaultItemAnimator());
        rvJobs.setNestedScrollingEnabled(false);

        LinearLayoutManager llmOutsideJobs = new LinearLayoutManager(this);
        rvOutsideJobs.setLayoutManager(llmOutsideJobs);
        rvOutsideJobs.setItemAnimator(new DefaultItemAnimator());
        rvOutsideJobs.setNestedScrollingEnabled(false);

        LinearLayoutManager llmSpares = new LinearLayoutManager(this);
        rvSpares.setLayoutManager(llmSpares);
        rvSpares.setItemAnimator(new DefaultItemAnimator());
        rvSpares.setNestedScrollingEnabled(false);

        formatter = DateTimeFormatter.getInstance(this);
        billDateCalendar = Calendar.getInstance();

        // listSpares becomes the very list inside tractorDo, so setupPartsList's recomputed
        // TaxAmount and TotalPrice and every popup save land in the job card that is later priced
        // and saved.
        listSpares = new ArrayList<SparesDo>();
        if (tractorDo.arrSparesDos != null) {
            listSpares = tractorDo.arrSparesDos;
            setupPartsList();
        }

        // Replaces both job lists from the job card; passing false means nothing is appended.
        setJobs(tractorDo, false);
        // Payment types must be loaded before setDetails and the radio listener, which both index
        // into them.
        arrInvoicePaymentTypes = new ServiceManagerDA().getAllServiceInvoiceTypes();
        arrBillTypes = new ServiceManagerDA().getAllBilltypes(mBillTypeId);
        // For job types coded GC or AC, the third bill type is dropped from the popup choices when
        // more than two exist.
        if (new ServiceManagerDA().getColName("Code", tractorDo.JobTypeId, "tbl_job_types_machinery").equalsIgnoreCase("GC") || new ServiceManagerDA().getColName("Code", tractorDo.JobTypeId, "tbl_job_types_machinery").equalsIgnoreCase("AC")) {
            if (arrBillTypes.size() > 2)
                arrBillTypes.remove(2);
        }

        // For the OOW service type the same third bill type is dropped and isOOW is set, which
        // lets saving skip the warranty-type question and is passed to the pricing screen.
        if (new ServiceManagerDA().getColName("Code", tractorDo.ServiceTypeId, "tbl_service_types_machinery").equalsIgnoreCase("OOW")) {
            if (arrBillTypes.size() > 2)
                arrBillTypes.remove(2);
            isOOW = true;
        }

        // An SE job with no customer complaints, or any PS job, turns on isShowServiceAlert, which
        // makes every line popup refuse a bill type named Warranty.
        if ((new ServiceManagerDA().getColName("Code", tractorDo.JobTypeId, "tbl_job_types_machinery").equalsIgnoreCase("SE") && tractorDo.arrCustomerComplaint.size() == 0) || new ServiceManagerDA().getColName("Code", tractorDo.JobTypeId, "tbl_job_types_machinery").equalsIgnoreCase("PS")) {
            isShowServiceAlert = true;
        }

        // Order matters: the invoice-type and discount-type lists are filled before setDetails
        // builds the category spinner and before any popup reads arrDiscountTypes.
        loadInvoiceTypeData();
        loadDiscountTypes();
        setDetails();
        // Selecting a category has no immediate effect; the position is read when generating or
        // pricing.
        spInvoiceCategory.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Attached after setDetails, so the setChecked calls made there do not fire
        // changePaymentType; setDetails sets mInvoiceCategoryId itself.
        rgInvoiceType.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radGroup, int checkedid) {
                switch (checkedid) {
                    case R.id.rbCashBill:
                        changePaymentType(1);
                        break;
                    case R.id.rbCreditBill:
                        changePaymentType(2);
                        break;
                }
            }
        });
        llBaseMiddle.addView(llMain);

    }

    /**
     * Fills listJobs and listOutsideJobs either from scratch (isAddedOJ false, at start-up) or by
     * appending the lines returned from the add-job screen (true). In both modes an adapter is
     * rebuilt only when the matching array in newTractorDo is non-null, and the outside-jobs
     * section is hidden when that array is null.
     */
    private void setJobs(TractorDo newTractorDo, boolean isAddedOJ) {
        if (!isAddedOJ) {
            listJobs = new ArrayList<JobsDo>();
            if (newTractorDo.arrJobDos != null) {
                listJobs = newTractorDo.arrJobDos;
                setupJobsList();
            }

            listOutsideJobs = new ArrayList<JobsDo>();
            if (newTractorDo.arrSubletsDos != null) {
                listOutsideJobs = newTractorDo.arrSubletsDos;
                setOutsideJobsList();
            } else {
                llOutsideJobs.setVisibility(View.GONE);
            }
        } else {

            // Appending goes into the existing list object; when that list is tractorDo.arrJobDos
            // the new jobs become part of the job card being priced.
            if (newTractorDo.arrJobDos != null) {
                if (listJobs == null) listJobs = new ArrayList<JobsDo>();
                for (int i = 0; i < newTractorDo.arrJobDos.size(); i++)
                    listJobs.add(newTractorDo.arrJobDos.get(i));
                setupJobsList();
            }

            if (newTractorDo.arrSubletsDos != null) {
                if (listOutsideJobs == null) listOutsideJobs = new ArrayList<JobsDo>();
                for (int i = 0; i < newTractorDo.arrSubletsDos.size(); i++)
                    listOutsideJobs.add(newTractorDo.arrSubletsDos.get(i));
                setOutsideJobsList();
            } else {
                llOutsideJobs.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 1 selects the first payment type (cash) and 2 the second (credit); with fewer entries than
     * needed, mInvoiceCategoryId keeps its previous value.
     */
    private void changePaymentType(int paymentType) {
        switch (paymentType) {
            case 1:
                if (arrInvoicePaymentTypes.size() > 0) {
                    arrInvoicePaymentTypes.get(0).isSelect = true;
                    mInvoiceCategoryId = arrInvoicePaymentTypes.get(0).Id;
                }
                if (arrInvoicePaymentTypes.size() > 1)
                    arrInvoicePaymentTypes.get(1).isSelect = false;
                break;
            // For credit both isSelect flags end false and only the second entry's Id is kept.
            case 2:
                if (arrInvoicePaymentTypes.size() > 0) {
                    arrInvoicePaymentTypes.get(0).isSelect = false;
                    if (arrInvoicePaymentTypes.size() > 1) {
                        arrInvoicePaymentTypes.get(1).isSelect = false;
                        mInvoiceCategoryId = arrInvoicePaymentTypes.get(1).Id;
                    }
                }
                break;
        }

    }


    /**
     * Position 0 is CustomSpinner's "Select" row, 1 Proforma and 2 Invoice. Position 2 becomes
     * IsPerforma "N" and any other "Y", and setDetails maps back the same way.
     */
    private void loadInvoiceTypeData() {
        // Clearing first keeps exactly two real entries even if this is called again.
        arrInVoiceTypes.clear();
        arrInVoiceTypes.add("Proforma Invoice");
        arrInVoiceTypes.add("Invoice");

    }

    /**
     * Prepares the visit date, the invoice category spinner, the invoice date and the payment
     * mode, then shows the initial total. Must run after arrInvoicePaymentTypes and
     * arrInVoiceTypes are loaded.
     */
    private void setDetails() {
        if (!tractorDo.JobCardDate.equalsIgnoreCase("")
                && !tractorDo.JobCardDate.equalsIgnoreCase("null")) {
            try {
                // JobCardDate is read as day-month-year separated by dashes, with anything after
                // the first space ignored. A parse error is swallowed and visitCalender keeps
                // whatever fields were set so far.
                String job_card_date_str = tractorDo.JobCardDate.split(" ")[0];
                String[] jCDate = job_card_date_str.split("-");
                visitCalender = Calendar.getInstance();
                visitCalender.set(Calendar.DAY_OF_MONTH, StringUtils.getInt(jCDate[0]));
                // Calendar months are zero-based, so a month field of 3 becomes 2; a month of 0 or
                // less leaves the current month in place.
                if (StringUtils.getInt(jCDate[1]) > 0)
                    visitCalender.set(Calendar.MONTH, StringUtils.getInt(jCDate[1]) - 1);
                visitCalender.set(Calendar.YEAR, StringUtils.getInt(jCDate[2]));
            } catch (Exception ignore) {
            }
        }
        SpinnerAdapter RRSpinnerAdapter = new SpinnerAdapter(this, R.id.txtItem, arrInVoiceTypes);
        spInvoiceCategory.setAdapter(RRSpinnerAdapter);
        // When editing, a stored date with a time part is cut at the first space before being
        // formatted for display.
        if (isEdit) {
            if (tractorDo.InvoiceDate != null && tractorDo.InvoiceDate.contains(" ")) {
                String invoice_date_str = tractorDo.InvoiceDate.split(" ")[0];
                txtInvoiceDate.setText(formatter.formatDate(invoice_date_str, formatter.LOCAL_DATE_FORMAT));
            } else {
                txtInvoiceDate.setText(formatter.formatDate(tractorDo.InvoiceDate, formatter.LOCAL_DATE_FORMAT));
            }
            // IsPerforma "Y" selects position 1 and anything else position 2, the inverse of the
            // mapping that openPricing and hitSaveInvoiceService write.
            if(tractorDo.IsPerforma.equalsIgnoreCase("Y"))
                spInvoiceCategory.setSelection(1);
            else
                spInvoiceCategory.setSelection(2);

            // A ModeOfPaymentId of 0 leaves the radio group and mInvoiceCategoryId untouched;
            // otherwise the cash button is checked only when the id equals the first payment
            // type's Id.
            if (tractorDo.ModeOfPaymentId != 0) {
                mInvoiceCategoryId = tractorDo.ModeOfPaymentId;
                if (arrInvoicePaymentTypes.get(0).Id == mInvoiceCategoryId)
                    rbCashBill.setChecked(true);
                else
                    rbCreditBill.setChecked(true);

            }
            // The picker calendar is parsed back from the displayed text; if the text is not
            // dd-MM-yyyy it stays at the current time.
            invoiceCalendar = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            String dateInString = txtInvoiceDate.getText().toString().trim();
            try {
                Date date = dateFormat.parse(dateInString);
                invoiceCalendar = Calendar.getInstance();
                if (date != null)
                    invoiceCalendar.setTime(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else {
            // New invoices default to today's date and the first payment type, marked selected and
            // checked as cash.
            txtInvoiceDate.setText(CalendarUtils.getCurrentDate());
            invoiceCalendar = Calendar.getInstance();
            arrInvoicePaymentTypes.get(0).isSelect = true;
            mInvoiceCategoryId = arrInvoicePaymentTypes.get(0).Id;
            rbCashBill.setChecked(true);
        }
        // Shows the starting total before any popup edits.
        updatePriceValue();
    }

    /**
     * Set in initialize for the OOW service type; forwarded to the pricing screen and lets saving
     * skip the warranty-type question.
     */
    public boolean isOOW = false;
    /**
     * When set, a bill type named Warranty is rejected in every line popup and the spinner jumps
     * back.
     */
    private boolean isShowServiceAlert = false;

    /**
     * Routes clicks from the header views and buttons; saving and pricing both go through
     * validateOutsideJobs, which also refreshes the bill totals on tractorDo.
     */
    @Override
    public void onClick(View v) {
        // The first click of any kind ends the start-up collapse behaviour of the list builders.
        if (isFirstTime) isFirstTime = false;
        switch (v.getId()) {
            case R.id.btnAdditionDetails:
                Intent intent = new Intent(FMServiceInvoiceGenerationActivity.this, ServiceInvoiceAdditionalDetailsActivity.class);
                intent.putExtra("object", tractorDo);
                startActivity(intent);
                break;
            case R.id.llInvoiceDate:
                selectInvoiceDate();
                break;
            case R.id.btnGenerateInvoice:
                // Position 0 of the category spinner is not a real category, so it blocks saving
                // with an alert.
                if (spInvoiceCategory.getSelectedItemPosition() == 0)
                    showPopup(this, getResources().getString(R.string.text_Alert), getString(R.string.text_selectinvoicecategory), getResources().getString(R.string.text_Ok), "", "");
                else if (validateOutsideJobs()) {
                    // With a warranty line or an OOW job card the save confirmation appears
                    // directly; otherwise the user is first asked about choosing a warranty type,
                    // and answering No there opens the same save confirmation from showPopup.
                    if (isWarranty || isOOW) {
                        showPopup(this, getResources().getString(R.string.text_Alert), getString(spInvoiceCategory.getSelectedItemPosition() == 2 ? R.string.MSG_SAVE_INVOICE_CONFIRMATION : R.string.MSG_SAVE_PERFORMA_INVOICE_CONFIRMATION), getResources().getString(R.string.YES), getResources().getString(R.string.NO), "SaveInvoice");
                    } else {
                        showPopup(this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_SELECT_WARRANTY_TYPE_CONFIRMATION), getResources().getString(R.string.YES), getResources().getString(R.string.NO), "SelectWarranty");
                    }
                }
                break;
            case R.id.llAddJob:
                addNewJob();
                break;
            case R.id.llJobsHeader:
                toggleJobsView();
                break;
            case R.id.llOutsideJobsHeader:
                toggleOutsideJobsView();
                break;
            case R.id.llSparesHeader:
                toggleSparesView();
                break;
            case R.id.llPrice:
            case R.id.imgPriceExpand:
                // Pricing also requires complete outside jobs, and the successful check refreshes
                // tractorDo's bill fields before they are sent along.
                if (validateOutsideJobs())
                    openPricing();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the add-job screen for this job card, passing the existing jobs so they can be shown
     * there; the result comes back in onActivityResult.
     */
    private void addNewJob() {
        Intent newJobIntent = new Intent(this, FMAddNewJobAtInvoiceActivity.class);
        newJobIntent.putExtra(Extras.CUSTOMER_FIRST_NAME.name(), tractorDo.CustomerName);
        newJobIntent.putExtra(Extras.SELECTED_ITEM.name(), tractorDo.JobCardId);

        // The jobs extra is attached when either list has entries; getJobs sends both lists
        // together.
        if (listJobs != null && listJobs.size() > 0)
            newJobIntent.putParcelableArrayListExtra(Extras.JOBS.name(), getJobs());
        else if (listOutsideJobs != null && listOutsideJobs.size() > 0)
            newJobIntent.putParcelableArrayListExtra(Extras.JOBS.name(), getJobs());
        startActivityForResult(newJobIntent, INTENT_REQUEST_ADD_JOB);
    }

    /**
     * Converts both job lists into ServiceJobsModel entries, regular jobs first with the sublet
     * fields cleared, then outside jobs with their sublet id and name. OE details are copied only
     * when IsOERelated is "Y", and ids are passed as strings.
     */
    private ArrayList<? extends Parcelable> getJobs() {
        ArrayList<ServiceJobsModel> jobsModels = new ArrayList<>();
        for (int i = 0; i < listJobs.size(); i++) {
            JobsDo jobsDo = listJobs.get(i);
            ServiceJobsModel serviceJobsModel = new ServiceJobsModel();
            serviceJobsModel.setOperationCodeID(String.valueOf(jobsDo.OperationCodeId));
            serviceJobsModel.setOperationCode(jobsDo.OperationCode);
            serviceJobsModel.setOperationCodeName(jobsDo.OperationCodeName);
            serviceJobsModel.setJobDescriptionID(String.valueOf(jobsDo.JobDescriptionId));
            serviceJobsModel.setJobDescription(jobsDo.JobDescription);
            // Regular jobs are marked non-sublet with sublet id "0" and an empty sublet name.
            serviceJobsModel.setSublet(false);
            serviceJobsModel.setSubletID("0");
            serviceJobsModel.setSubletName("");

            serviceJobsModel.setOERelated(jobsDo.IsOERelated.equalsIgnoreCase("Y"));
            if (serviceJobsModel.isOERelated()) {
                serviceJobsModel.setOEItemTypeID(String.valueOf(jobsDo.IsOEItemTypeId));
                serviceJobsModel.setIsOEItemTypeName(jobsDo.IsOEItemTypeName);
                serviceJobsModel.setMakeID(String.valueOf(jobsDo.MakeId));
                serviceJobsModel.setMakeName(jobsDo.MakeName);
                serviceJobsModel.setDescription(jobsDo.Description);
                serviceJobsModel.setSerialNumber(jobsDo.SerialNumber);
            }
            jobsModels.add(serviceJobsModel);
        }

        for (int i = 0; i < listOutsideJobs.size(); i++) {
            JobsDo jobsDo = listOutsideJobs.get(i);
            ServiceJobsModel serviceJobsModel = new ServiceJobsModel();
            serviceJobsModel.setOperationCodeID(String.valueOf(jobsDo.OperationCodeId));
            serviceJobsModel.setOperationCode(jobsDo.OperationCode);
            serviceJobsModel.setOperationCodeName(jobsDo.OperationCodeName);
            serviceJobsModel.setJobDescriptionID(String.valueOf(jobsDo.JobDescriptionId));
            serviceJobsModel.setJobDescription(jobsDo.JobDescription);
            // Every outside job is flagged as a sublet, so its sublet id and name are always
            // copied.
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
            jobsModels.add(serviceJobsModel);
        }
        return jobsModels;
    }

    /**
     * Returns true only when the job card has at least one job or outside job and every outside
     * job has a bill number, bill date and total value; on success it also runs bindData. The
     * first missing field stops the check, shows its alert and records the index for reopening.
     */
    private boolean validateOutsideJobs() {
        boolean flag = false;
        // Both arrays are read directly here, so they must be non-null before saving or pricing.
        if (tractorDo.arrJobDos.size() <= 0 && tractorDo.arrSubletsDos.size() <= 0) {
            showPopup(this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_ALERT_NO_JOB), getResources().getString(R.string.text_Ok), "", "");
        } else {
            flag = true;
            // Fields are checked in the order bill number, bill date, total value; only the first
            // failure is reported.
            if (tractorDo.arrSubletsDos != null && tractorDo.arrSubletsDos.size() > 0)
                for (int i = 0; i < listOutsideJobs.size(); i++) {
                    if (TextUtils.isEmpty(tractorDo.arrSubletsDos.get(i).BillNumber)) {
                        flag = false;
                        indexOutJob = i;
                        showPopup(this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_BILL_NUUMBER_VALIDATION), getResources().getString(R.string.text_Ok), "", "OutsideJob");
                        break;
                    } else if (TextUtils.isEmpty(tractorDo.arrSubletsDos.get(i).BillDate)) {
                        flag = false;
                        indexOutJob = i;
                        showPopup(this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_BILL_DATE_EMPTY_VALIDATION), getResources().getString(R.string.text_Ok), "", "OutsideJob");
                        break;
                    } else if (TextUtils.isEmpty(tractorDo.arrSubletsDos.get(i).TotalValue)) {
                        flag = false;
                        indexOutJob = i;
                        showPopup(this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_BILL_BILL_AMOUNT_VALIDATION), getResources().getString(R.string.text_Ok), "", "OutsideJob");
                        break;
                    }
                }

        }
        // bindData runs only when the check passes, so callers that proceed see freshly computed
        // bill fields.
        if (flag)
            bindData();
        return flag;
    }

    /**
     * Folds every job, part and outside job into the billable (Bill*) and non-billable (NonBill*)
     * fields on tractorDo, formatted with two decimals, plus TotalValue and the rounded
     * FinalInvoice. Jobs and parts are grouped by the Name of their bill type in tbl_billtypes:
     * PAID counts as billable, Warranty and Free as non-billable, and any other name is skipped.
     * isWarranty is rebuilt on the way.
     */
    private void bindData() {
        try {
            isWarranty = false;
            // Runs under the "en" locale and restores the saved language at the end; anything
            // added inside has to keep that pairing.
            changeLocale("en");
            double totalTax = 0, totalDiscount = 0, totalAmount = 0, labourAvgTotal = 0, labourFreeServices = 0, labourTaxAmount = 0, labourDiscountAmount = 0, nonBillLabourTax = 0, nonBillLabourDiscount = 0;
            double partsTotal = 0, partsAmount = 0, partTaxAmount = 0, partsFreeServices = 0, partsDiscountAmount = 0, freePartsDiscountAmount = 0, serviceLabourTotal = 0;
            if (tractorDo.arrJobDos.size() > 0) {
                for (int i = 0; i < tractorDo.arrJobDos.size(); i++) {
                    // A job with BillTypeId 0 falls back to its DefaultBillTo.
                    int billTypeId = 0;
                    if (tractorDo.arrJobDos.get(i).BillTypeId != 0)
                        billTypeId = tractorDo.arrJobDos.get(i).BillTypeId;
                    else
                        billTypeId = tractorDo.arrJobDos.get(i).DefaultBillTo;
                    // Paid jobs add their rate, discount and tax into the billable labour figures;
                    // an empty Rate adds nothing.
                    if (new ServiceManagerDA().getColName("Name", billTypeId, "tbl_billtypes").equalsIgnoreCase("PAID")) {
                        if (!tractorDo.arrJobDos.get(i).Rate.equalsIgnoreCase("")) {
                            serviceLabourTotal += Double.parseDouble(tractorDo.arrJobDos.get(i).Rate);
                        }
                        if (tractorDo.arrJobDos.get(i).DisAmount != 0 && tractorDo.arrJobDos.get(i).DisAmount != 0) {
                            labourDiscountAmount += tractorDo.arrJobDos.get(i).DisAmount;
                        }
                        if (tractorDo.arrJobDos.get(i).TaxAmount != 0 && tractorDo.arrJobDos.get(i).TaxAmount != 0) {
                            labourTaxAmount += tractorDo.arrJobDos.get(i).TaxAmount;
                        }
                    } else if (new ServiceManagerDA().getColName("Name", billTypeId, "tbl_billtypes").equalsIgnoreCase("Warranty")) {
                        isWarranty = true;
                        if (!tractorDo.arrJobDos.get(i).Rate.equalsIgnoreCase("")) {
                            labourAvgTotal += Double.parseDouble(tractorDo.arrJobDos.get(i).Rate);
                        }
                        if (tractorDo.arrJobDos.get(i).DisAmount != 0 && tractorDo.arrJobDos.get(i).DisAmount != 0) {
                            nonBillLabourDiscount += tractorDo.arrJobDos.get(i).DisAmount;
                        }
                        if (tractorDo.arrJobDos.get(i).TaxAmount != 0 && tractorDo.arrJobDos.get(i).TaxAmount != 0) {
                            nonBillLabourTax += tractorDo.arrJobDos.get(i).TaxAmount;
                        }
                    } else if (new ServiceManagerDA().getColName("Name", billTypeId, "tbl_billtypes").equalsIgnoreCase("Free")) {
                        if (!tractorDo.arrJobDos.get(i).Rate.equalsIgnoreCase("")) {
                            labourFreeServices += Double.parseDouble(tractorDo.arrJobDos.get(i).Rate);
                        }
                        if (tractorDo.arrJobDos.get(i).DisAmount != 0 && tractorDo.arrJobDos.get(i).DisAmount != 0) {
                            nonBillLabourDiscount += tractorDo.arrJobDos.get(i).DisAmount;
                        }
                        if (tractorDo.arrJobDos.get(i).TaxAmount != 0 && tractorDo.arrJobDos.get(i).TaxAmount != 0) {
                            nonBillLabourTax += tractorDo.arrJobDos.get(i).TaxAmount;
                        }
                    }
                }
            }
            // Parts use BillTypeId without the DefaultBillTo fallback; setupPartsList has already
            // copied DefaultBillTo into any part whose id was 0.
            if (tractorDo.arrSparesDos.size() > 0) {
                for (int i = 0; i < tractorDo.arrSparesDos.size(); i++) {
                    if (new ServiceManagerDA().getColName("Name", tractorDo.arrSparesDos.get(i).BillTypeId, "tbl_billtypes").equalsIgnoreCase("PAID")) {
                        if (!tractorDo.arrSparesDos.get(i).MRP.equalsIgnoreCase("")) {
                            // MRP includes tax, so the pre-tax price is MRP * 100 / (100 +
                            // TaxPercent) per unit, times QTY. Example: MRP 118 with TaxPercent 18
                            // gives 100 per unit, and QTY 2 adds 200.
                            double tempAmount = (100 * StringUtils.getDouble(tractorDo.arrSparesDos.get(i).MRP)) / (100 + StringUtils.getDouble(tractorDo.arrSparesDos.get(i).TaxPercent));
                            partsTotal += (tempAmount * tractorDo.arrSparesDos.get(i).QTY);
                        }
                        if (!tractorDo.arrSparesDos.get(i).DiscountAmount.equalsIgnoreCase("")) {
                            totalDiscount += Double.parseDouble(tractorDo.arrSparesDos.get(i).DiscountAmount);
                        }
                        if (!tractorDo.arrSparesDos.get(i).TaxAmount.equalsIgnoreCase("")) {
                            totalTax += Double.parseDouble(tractorDo.arrSparesDos.get(i).TaxAmount);
                        }
                    } else if (new ServiceManagerDA().getColName("Name", tractorDo.arrSparesDos.get(i).BillTypeId, "tbl_billtypes").equalsIgnoreCase("Warranty")) {
                        isWarranty = true;
                        if (!tractorDo.arrSparesDos.get(i).MRP.equalsIgnoreCase("")) {
                            double tempAmount = (100 * StringUtils.getDouble(tractorDo.arrSparesDos.get(i).MRP)) / (100 + StringUtils.getDouble(tractorDo.arrSparesDos.get(i).TaxPercent));
                            partsAmount += (tempAmount * tractorDo.arrSparesDos.get(i).QTY);
                        }
                        if (!tractorDo.arrSparesDos.get(i).DiscountAmount.equalsIgnoreCase("")) {
                            partsDiscountAmount += Double.parseDouble(tractorDo.arrSparesDos.get(i).DiscountAmount);
                        }
                        if (!tractorDo.arrSparesDos.get(i).TaxAmount.equalsIgnoreCase("")) {
                            partTaxAmount += Double.parseDouble(tractorDo.arrSparesDos.get(i).TaxAmount);
                        }
                    } else if (new ServiceManagerDA().getColName("Name", tractorDo.arrSparesDos.get(i).BillTypeId, "tbl_billtypes").equalsIgnoreCase("Free")) {
                        if (!tractorDo.arrSparesDos.get(i).MRP.equalsIgnoreCase("")) {
                            double tempAmount = (100 * StringUtils.getDouble(tractorDo.arrSparesDos.get(i).MRP)) / (100 + StringUtils.getDouble(tractorDo.arrSparesDos.get(i).TaxPercent));
                            partsFreeServices += (tempAmount * tractorDo.arrSparesDos.get(i).QTY);
                        }
                        if (!tractorDo.arrSparesDos.get(i).DiscountAmount.equalsIgnoreCase("")) {
                            freePartsDiscountAmount += Double.parseDouble(tractorDo.arrSparesDos.get(i).DiscountAmount);
                        }
                        if (!tractorDo.arrSparesDos.get(i).TaxAmount.equalsIgnoreCase("")) {
                            // Tax on Free parts goes into the same non-billable parts tax as tax
                            // on Warranty parts.
                            partTaxAmount += Double.parseDouble(tractorDo.arrSparesDos.get(i).TaxAmount);
                        }
                    }
                }
            }
            // Every outside job's TotalValue counts toward the billable sublet labour whatever its
            // bill type; its BillTypeName is refreshed from the table only when a total is
            // present, and a Warranty or Warranty(Manufacturer) name marks the invoice as
            // warranty.
            if (tractorDo.arrSubletsDos.size() > 0) {
                for (int j = 0; j < tractorDo.arrSubletsDos.size(); j++) {
                    if (!tractorDo.arrSubletsDos.get(j).TotalValue.equalsIgnoreCase("")) {
                        totalAmount += Double.parseDouble(tractorDo.arrSubletsDos.get(j).TotalValue);
                        tractorDo.arrSubletsDos.get(j).BillTypeName = new ServiceManagerDA().getColName("Name", tractorDo.arrSubletsDos.get(j).BillTypeId, "tbl_billtypes");
                    }
                    if (tractorDo.arrSubletsDos.get(j).BillTypeName.equalsIgnoreCase("Warranty") || tractorDo.arrSubletsDos.get(j).BillTypeName.equalsIgnoreCase("Warranty(Manufacturer)"))
                        isWarranty = true;
                }
            }
            tractorDo.BillRegLab = String.format(Locale.US, "%.2f", StringUtils.getDouble(serviceLabourTotal + ""));
            tractorDo.BillRegParts = String.format(Locale.US, "%.2f", StringUtils.getDouble(partsTotal + ""));
            tractorDo.BillSubLab = String.format(Locale.US, "%.2f", StringUtils.getDouble(totalAmount + ""));
            // Sublet parts are always sent as 0.0.
            tractorDo.BillSubParts = "0.0";
            tractorDo.BillTaxLab = String.format(Locale.US, "%.2f", StringUtils.getDouble(labourTaxAmount + ""));
            tractorDo.BillTaxParts = String.format(Locale.US, "%.2f", StringUtils.getDouble(totalTax + ""));
            // A labour discount that is zero or negative is sent as 0.00.
            if (labourDiscountAmount > 0) {
                tractorDo.BillDiscLab = String.format(Locale.US, "%.2f", StringUtils.getDouble(labourDiscountAmount + ""));
            } else {
                tractorDo.BillDiscLab = "0.00";
            }
            tractorDo.BillDiscParts = String.format(Locale.US, "%.2f", StringUtils.getDouble(totalDiscount + ""));
            tractorDo.NonBillWrtyLab = String.format(Locale.US, "%.2f", StringUtils.getDouble(labourAvgTotal + ""));
            tractorDo.NonBillWrtyParts = String.format(Locale.US, "%.2f", partsAmount);
            tractorDo.NonBillFreeLab = String.format(Locale.US, "%.2f", StringUtils.getDouble(labourFreeServices + ""));
            tractorDo.NonBillFreeParts = String.format(Locale.US, "%.2f", partsFreeServices);
            tractorDo.NonBillTaxLab = String.format(Locale.US, "%.2f", StringUtils.getDouble(nonBillLabourTax + ""));
            tractorDo.NonBillTaxParts = String.format(Locale.US, "%.2f", StringUtils.getDouble(partTaxAmount + ""));
            tractorDo.NonBillDiscLab = String.format(Locale.US, "%.2f", StringUtils.getDouble(nonBillLabourDiscount + ""));
            tractorDo.NonBillDiscParts = String.format(Locale.US, "%.2f", StringUtils.getDouble((partsDiscountAmount + freePartsDiscountAmount) + ""));
            // Example: paid labour 500 with tax 81 and discount 50 plus outside jobs 1200 gives
            // 1731; parts 200 with tax 32.40 and discount 20 give 212.40; TotalValue becomes
            // 1943.40.
            Double priceAmount = StringUtils.roundDoubleValue((serviceLabourTotal + labourTaxAmount + totalAmount) - labourDiscountAmount, 2);
            Double partAmount = StringUtils.roundDoubleValue((partsTotal + totalTax) - totalDiscount, 2);
            double totalValue = priceAmount + partAmount;
            tractorDo.TotalValue = String.format(Locale.US, "%.2f", StringUtils.getDouble(totalValue + ""));
            // FinalInvoice is the integer part of the total, raised by one when the remaining
            // fraction is above 0.5: 1943.40 stays 1943, 1943.60 becomes 1944, and a fraction of
            // exactly 0.5 stays down.
            tractorDo.FinalInvoice = String.valueOf((int) StringUtils.roundDoubleValue(totalValue, 2));
            double temp = totalValue - (int) StringUtils.roundDoubleValue(totalValue, 2);
            if (temp > 0.5)
                tractorDo.FinalInvoice = String.valueOf((int) StringUtils.roundDoubleValue(totalValue, 2) + 1);
            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Edit dialog for the spare at the given position: shows the pre-tax unit price, quantity and
     * tax rate, lets the user change bill type and discount, and recomputes the discounted and
     * tax-inclusive totals live. Save writes the choices back into the same SparesDo and rebuilds
     * the parts list and the running total.
     */
    public void showPartsPopUp(int position) {
        final SparesDo sd = listSpares.get(position);

        // Pre-tax unit price; MRP 118 at 18% tax gives 100.00, shown as the selling price.
        double cost = StringUtils.getDouble(sd.MRP) * 100.0 / (StringUtils.getDouble(sd.TaxPercent) + 100.0);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  //To make transparent background.
        dialog.setContentView(R.layout.layout_parts_popup);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);


        TextView txtPartName = (TextView) dialog.findViewById(R.id.tvTitle);
        txtPartName.setText(sd.Name);
        TextView txtPartDescription = (TextView) dialog.findViewById(R.id.txtPartDescription);
        TextView txtSellingPrice = (TextView) dialog.findViewById(R.id.txtSellingPrice);
        final Spinner spBillType = (Spinner) dialog.findViewById(R.id.spBillType);
        final LinearLayout llDiscountMode = (LinearLayout) dialog.findViewById(R.id.llDiscountMode);
        final Spinner spDiscountMode = (Spinner) dialog.findViewById(R.id.spDiscountMode);
        final LinearLayout llDiscount = (LinearLayout) dialog.findViewById(R.id.llDiscount);
        final EditText edtDiscountAmt = (EditText) dialog.findViewById(R.id.edtDiscountAmt);
        final TextView txtDiscountedPrice = (TextView) dialog.findViewById(R.id.txtDiscountedPrice);
        TextView txtSpareTax = (TextView) dialog.findViewById(R.id.txtTaxSlab);
        final TextView txtTemp = (TextView) dialog.findViewById(R.id.txtTemp);
        final TextView txtTotalPrice = (TextView) dialog.findViewById(R.id.txtTotalPrice);
        Button btnSave = (Button) dialog.findViewById(R.id.btnSave);
        ImageView imgCross = (ImageView) dialog.findViewById(R.id.imgCross);
        imgCross.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView txtSpareQty = (TextView) dialog.findViewById(R.id.txtQty);

        SpinnerAdapter StateAdapter = new SpinnerAdapter(this, R.id.txtItem, arrBillTypes);
        StateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spBillType.setAdapter(StateAdapter);


        SpinnerAdapter DiscountAdapter = new SpinnerAdapter(this, R.id.txtItem, arrDiscountTypes);
        DiscountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spDiscountMode.setAdapter(DiscountAdapter);

        // Maps the stored discount onto the spinner: mode "N" is a percentage, mode "Y" with a
        // non-zero amount is an amount, and "Y" with an empty or zero amount, or an empty mode, is
        // No Discount with the entry hidden. discountValue holds the money value, e.g. 10% of QTY
        // 2 at 100 is 20.
        int discountMode = -1;
        double discountValue = 0.0;
        if (!sd.DiscountMode.equalsIgnoreCase("")) {
            if (sd.DiscountMode.equalsIgnoreCase("N")) {
                llDiscount.setVisibility(View.VISIBLE);
                discountMode = 0;
                edtDiscountAmt.setText(sd.DiscountPercentage);
                discountValue = (sd.QTY * cost) / 100 * StringUtils.getDouble(sd.DiscountPercentage);
            } else if (sd.DiscountMode.equalsIgnoreCase("Y")) {
                if (sd.DiscountAmount.equalsIgnoreCase("") || sd.DiscountAmount.equalsIgnoreCase("0") || sd.DiscountAmount.equalsIgnoreCase("0.00")) {
                    discountMode = 2;
                    llDiscount.setVisibility(View.GONE);
                    edtDiscountAmt.setText("");
                } else {
                    discountMode = 1;
                    llDiscount.setVisibility(View.VISIBLE);
                    edtDiscountAmt.setText(sd.DiscountAmount);
                    discountValue = StringUtils.getDouble(sd.DiscountAmount);
                }
            }
        } else {
            discountMode = 2;
            llDiscount.setVisibility(View.GONE);
        }
        spDiscountMode.setSelection(discountMode);
        // txtTemp is a one-shot marker: the first discount-spinner callback, caused by the
        // setSelection above, finds it non-empty and only clears it, so the stored discount is not
        // wiped; later user selections find it empty and reset the fields.
        txtTemp.setText(String.valueOf(discountValue));
        // Initial figures: with cost 100, QTY 2 and a discount of 20 the discounted price is
        // 180.00 and the total at 18% tax is 212.40.
        txtDiscountedPrice.setText(String.format(Locale.US, "%.2f", ((sd.QTY * cost) - discountValue)));
        txtTotalPrice.setText(String.format(Locale.US, "%.2f", StringUtils.getDouble(txtDiscountedPrice.getText().toString())
                + ((StringUtils.getDouble(txtDiscountedPrice.getText().toString())) * (StringUtils.getDouble(sd.TaxPercent) / 100))));
        edtDiscountAmt.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs only once the selling price shows a value; totals are recomputed from MRP
                // and quantity on every keystroke.
                if (!txtSellingPrice.getText().toString().equalsIgnoreCase("")
                        && !txtSellingPrice.getText().toString().equalsIgnoreCase("0.0")) {
                    double cost = ((100 * StringUtils.getDouble(sd.MRP)) / (100 + StringUtils.getDouble(sd.TaxPercent)));
                    double total = sd.QTY * cost;
                    double discountedPrice = 0;
                    // A percentage above 100 or an amount above the pre-tax line total shows an
                    // alert and leaves the discount at 0, so the displayed price falls back to the
                    // undiscounted total.
                    if (!s.toString().equalsIgnoreCase(""))
                        if (arrDiscountTypes.get(spDiscountMode.getSelectedItemPosition()).equalsIgnoreCase("Percentage"))
                            if (StringUtils.getDouble(s.toString()) <= 100)
                                discountedPrice = (total * StringUtils.getDouble(s.toString())) / 100;
                            else
                                showAlert(getString(R.string.text_Alert), getString(R.string.MSG_ALERT_EXCEED_DISCOUNT), getString(R.string.text_Ok), "", "");
                        else if (StringUtils.getDouble(s.toString()) <= total)
                            discountedPrice = StringUtils.getDouble(s.toString());
                        else
                            showAlert(getString(R.string.text_Alert), getString(R.string.MSG_ALERT_EXCEED_DISCOUNT_AMT), getString(R.string.text_Ok), "", "");

                    txtDiscountedPrice.setText(String.format(Locale.US, "%.2f", (total - discountedPrice)));
                    txtTotalPrice.setText(String.format(Locale.US, "%.2f", StringUtils.getDouble(txtDiscountedPrice.getText().toString())
                            + ((StringUtils.getDouble(txtDiscountedPrice.getText().toString())) * (StringUtils.getDouble(sd.TaxPercent) / 100))));
                }
            }
        });

        txtPartDescription.setText(sd.PartDescription);
        txtSellingPrice.setText(String.format(Locale.US, "%.2f", cost));
        txtSpareQty.setText(sd.QTY + "");
        txtSpareTax.setText(getString(R.string.GET_AT, sd.TaxPercent));

        // The spinner starts at the part's bill type, or DefaultBillTo; if neither is in
        // arrBillTypes it starts at position 0.
        if (sd.BillTypeId != 0)
            mBillTypeId = sd.BillTypeId;
        else
            mBillTypeId = sd.DefaultBillTo;

        // One-element array so the anonymous listener can remember the last accepted position.
        final int[] selectpos = {0};
        for (int i = 0; i < arrBillTypes.size(); i++) {
            if (mBillTypeId == arrBillTypes.get(i).ItemID) {
                selectpos[0] = i;
                break;
            }
        }
        int pos = selectpos[0];
        spBillType.setSelection(pos);
        spBillType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // While isShowServiceAlert is set, selectpos is never advanced, so a rejected
                // Warranty choice snaps back to the bill type the dialog opened with.
                if (isShowServiceAlert) {
                    int selectBillType = ((ItemDO) parent.getSelectedItem()).ItemID;
                    if (new ServiceManagerDA().getColName("Name", selectBillType, "tbl_billtypes").equalsIgnoreCase("Warranty")) {
                        showPopup(FMServiceInvoiceGenerationActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_UNDER_SERVICE_JOBCARD), getResources().getString(R.string.text_Ok), "", "");
                        spBillType.setSelection(selectpos[0]);
                    }
                } else {
                    selectpos[0] = position;
                }

                ItemDO dbo = (ItemDO) parent.getSelectedItem();
                mBillTypeId = dbo.ItemID;
                // Free parts drop the discount controls and show MRP times quantity as the total,
                // the tax-inclusive price with no discount.
                if (new ServiceManagerDA().getColName("Name", mBillTypeId, "tbl_billtypes").equalsIgnoreCase("Free")) {
                    llDiscountMode.setVisibility(View.GONE);
                    llDiscount.setVisibility(View.GONE);
                    spDiscountMode.setSelection(2);
                    edtDiscountAmt.setText("");
                    txtDiscountedPrice.setText("");
                    txtTotalPrice.setText(String.format(Locale.US, "%.2f", (StringUtils.getDouble(sd.MRP) * StringUtils.getDouble(sd.QTY + ""))));
                } else {
                    llDiscountMode.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });


        spDiscountMode.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first callback only consumes the txtTemp marker; later changes clear the
                // entered discount and reset the total to MRP times quantity.
                if (txtTemp.getText().toString().equalsIgnoreCase("")) {
                    if (arrDiscountTypes.get(position).equalsIgnoreCase("Percentage")) {
                        llDiscount.setVisibility(View.VISIBLE);
                        edtDiscountAmt.setText("");
                        txtDiscountedPrice.setText("");
                    } else if (arrDiscountTypes.get(position).equalsIgnoreCase("Amount")) {
                        llDiscount.setVisibility(View.VISIBLE);
                        edtDiscountAmt.setText("");
                        txtDiscountedPrice.setText("");
                    } else if (arrDiscountTypes.get(position).equalsIgnoreCase("No Discount")) {
                        llDiscount.setVisibility(View.GONE);
                        edtDiscountAmt.setText("");
                        txtDiscountedPrice.setText("");
                    }
                    txtTotalPrice.setText(String.format(Locale.US, "%.2f", (StringUtils.getDouble(sd.MRP) * StringUtils.getDouble(sd.QTY + ""))));
                } else {
                    txtTemp.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnSave.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                boolean isValid = true;
                // Percentage and Amount modes need a value; No Discount saves with none.
                if (spDiscountMode.getSelectedItemPosition() == 0 && edtDiscountAmt.length() == 0) {
                    isValid = false;
                    showAlert(getString(R.string.text_Alert), getString(R.string.ALERT_ENTER_DISCOUNT_PERCENTAGE),
                            getString(R.string.text_Ok), "", "");
                } else if (spDiscountMode.getSelectedItemPosition() == 1 && edtDiscountAmt.length() == 0) {
                    isValid = false;
                    showAlert(getString(R.string.text_Alert), getString(R.string.ALERT_ENTER_DISCOUNT_AMOUNT),
                            getString(R.string.text_Ok), "", "");
                }
                if (isValid) {
                    // Saving runs under the "en" locale and restores the saved language after the
                    // list is rebuilt.
                    changeLocale("en");
                    // Percentage is stored as mode "N" with the percent and its money value, e.g.
                    // 10% of QTY 2 at cost 100 stores "20.0"; Amount is mode "Y" with the typed
                    // amount; No Discount clears both.
                    if (spDiscountMode.getSelectedItemPosition() == 0) {
                        sd.DiscountMode = "N";
                        sd.DiscountPercentage = edtDiscountAmt.getText().toString().trim();
                        double cost = ((100 * StringUtils.getDouble(sd.MRP)) / (100 + StringUtils.getDouble(sd.TaxPercent)));
                        sd.DiscountAmount = String.valueOf((sd.QTY * cost) / 100 * StringUtils.getDouble(sd.DiscountPercentage));
                    } else if (spDiscountMode.getSelectedItemPosition() == 1) {
                        sd.DiscountMode = "Y";
                        sd.DiscountAmount = edtDiscountAmt.getText().toString().trim();
                    } else {
                        sd.DiscountMode = "";
                        sd.DiscountAmount = "";
                    }
                    // TotalPrice is taken from the on-screen total, and setupPartsList recomputes
                    // it from MRP, tax and discount during the rebuild below.
                    sd.TotalPrice = txtTotalPrice.getText().toString().trim();
                    // Bill type id, name and BillTo come from the spinner's current entry rather
                    // than from mBillTypeId.
                    sd.BillTypeId = arrBillTypes.get(spBillType.getSelectedItemPosition()).ItemID;
                    sd.BillTypeName = arrBillTypes.get(spBillType.getSelectedItemPosition()).ItemName;
                    sd.BillTo = arrBillTypes.get(spBillType.getSelectedItemPosition()).ItemDesc;
                    // sd is already the element at this position, so replacing it keeps the list
                    // contents; the rebuild is what refreshes the derived fields and the adapter.
                    listSpares.remove(position);
                    listSpares.add(position, sd);
                    dialog.dismiss();
                    // setupPartsList must come before updatePriceValue, since it rewrites the
                    // TotalPrice that the total sums.
                    setupPartsList();
                    updatePriceValue();
                    changeLocale(loadData(StringUtils.getInt(preferences
                            .getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                }
            }
        });

        dialog.show();

    }

    /**
     * Shortcut to showPopup with this activity as the context.
     */
    private void showAlert(String alert, String desc, String positiveCaption, String negativeCaption, String source) {
        showPopup(this, alert, desc, positiveCaption, negativeCaption, source);
    }

    /**
     * Edit dialog for a regular job: labour charge (locked to DefaultRate for fixed-rate jobs),
     * bill type and discount, with the tax-inclusive net price recomputed as fields change. Save
     * writes charge, discount, tax and net amount back into the JobsDo and refreshes its row and
     * the running total.
     */
    public void showJobPopUp(int position) {
        final JobsDo jd = listJobs.get(position);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  //To make transparent background.
        dialog.setContentView(R.layout.layout_job_detail_popup);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        TextView txtJobName = (TextView) dialog.findViewById(R.id.tvTitle);
        txtJobName.setText(jd.JobDescription);
        final EditText edtLabourCharges = (EditText) dialog.findViewById(R.id.edtLabourCharges);
        final Spinner spBillType = (Spinner) dialog.findViewById(R.id.spBillType);
        final LinearLayout llDiscountMode = (LinearLayout) dialog.findViewById(R.id.llDiscountMode);
        final Spinner spDiscountMode = (Spinner) dialog.findViewById(R.id.spDiscountMode);
        final EditText edtDiscountAmt = (EditText) dialog.findViewById(R.id.edtDiscountAmt);
        final TextView txtDiscountedPrice = (TextView) dialog.findViewById(R.id.txtDiscountedPrice);
        final TextView txtTemp = (TextView) dialog.findViewById(R.id.txtTemp);
        final LinearLayout llDiscount = (LinearLayout) dialog.findViewById(R.id.llDiscount);
        TextView txtLabourTax = (TextView) dialog.findViewById(R.id.txtTaxSlab);
        TextView txtTotalPrice = (TextView) dialog.findViewById(R.id.txtTotalPrice);
        Button btnSave = (Button) dialog.findViewById(R.id.btnSave);
        ImageView imgCross = (ImageView) dialog.findViewById(R.id.imgCross);
        imgCross.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        if (jd.IsFixedRate.equalsIgnoreCase("Y")) {
            edtLabourCharges.setEnabled(false);
            edtLabourCharges.setText(jd.DefaultRate + "");
        } else {
            edtLabourCharges.setEnabled(true);
            edtLabourCharges.setText(jd.Rate);
        }

        // discountPercent holds the discount in money: for mode "N" it is that percent of the
        // labour charge, e.g. 10 on 500 gives 50; for mode "Y" it is the stored amount. A job with
        // any other mode hides the discount entry.
        int discouontMode = -1;
        double discountPercent = 0.0;
        if (jd.DiscountMode.equalsIgnoreCase("N")) {
            edtDiscountAmt.setText(jd.Discount);
            edtDiscountAmt.setEnabled(true);
            discouontMode = 0;
            discountPercent = (StringUtils.getDouble(edtLabourCharges.getText().toString()) / 100) * StringUtils.getDouble(jd.Discount);
        } else if (jd.DiscountMode.equalsIgnoreCase("Y")) {
            if (jd.Discount.equalsIgnoreCase("") || jd.Discount.equalsIgnoreCase("0") || jd.Discount.equalsIgnoreCase("0.00")) {
                edtDiscountAmt.setText("");
                edtDiscountAmt.setEnabled(false);
                discouontMode = 2;
            } else {
                edtDiscountAmt.setText(jd.Discount);
                edtDiscountAmt.setEnabled(true);
                discouontMode = 1;
                discountPercent = StringUtils.getDouble(jd.Discount);
            }
        } else {
            llDiscount.setVisibility(View.GONE);
            discouontMode = 2;
            edtDiscountAmt.setText("");

        }
        // Shown price is labour minus discount plus tax on that remainder: 500 - 50 = 450, 18% tax
        // adds 81, giving 531.00.
        double charge = StringUtils.getDouble(edtLabourCharges.getText().toString()) - discountPercent;
        double discountAmt = charge / 100 * StringUtils.getDouble(jd.TaxPercent);
        txtDiscountedPrice.setText(String.format(Locale.US, "%.2f", StringUtils.getDouble(edtLabourCharges.getText().toString()) - discountPercent + discountAmt));

        SpinnerAdapter StateAdapter = new SpinnerAdapter(this, R.id.txtItem, arrBillTypes);
        StateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spBillType.setAdapter(StateAdapter);

        SpinnerAdapter DiscountAdapter = new SpinnerAdapter(this, R.id.txtItem, arrDiscountTypes);
        DiscountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spDiscountMode.setAdapter(DiscountAdapter);

        if (jd.BillTypeId != 0)
            mBillTypeId = jd.BillTypeId;
        else
            mBillTypeId = jd.DefaultBillTo;

        final int[] selectpos = {0};
        for (int i = 0; i < arrBillTypes.size(); i++) {
            if (mBillTypeId == arrBillTypes.get(i).ItemID) {
                selectpos[0] = i;
                break;
            }
        }
        spBillType.setSelection(selectpos[0]);
        spBillType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (isShowServiceAlert) {
                    int selectBillType = ((ItemDO) parent.getSelectedItem()).ItemID;
                    if (new ServiceManagerDA().getColName("Name", selectBillType, "tbl_billtypes").equalsIgnoreCase("Warranty")) {
                        showPopup(FMServiceInvoiceGenerationActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_UNDER_SERVICE_JOBCARD), getResources().getString(R.string.text_Ok), "", "");
                        spBillType.setSelection(selectpos[0]);
                    }
                } else {
                    selectpos[0] = position;
                }
                ItemDO dbo = (ItemDO) parent.getSelectedItem();
                mBillTypeId = dbo.ItemID;
                if (new ServiceManagerDA().getColName("Name", mBillTypeId, "tbl_billtypes").equalsIgnoreCase("Free")) {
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
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        // The callback from this selection is absorbed by the txtTemp marker set on the next line,
        // so the preloaded discount survives.
        spDiscountMode.setSelection(discouontMode);
        txtTemp.setText(String.valueOf(discountPercent));
        txtLabourTax.setText(getString(R.string.GET_AT, jd.TaxPercent));
        spDiscountMode.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The first callback only clears the marker; later ones clear the entered
                // discount, and Percentage or Amount re-enable the entry.
                if (txtTemp.getText().toString().trim().equalsIgnoreCase("")) {
                    if (arrDiscountTypes.get(position).equalsIgnoreCase("Percentage")) {
                        llDiscount.setVisibility(View.VISIBLE);
                        edtDiscountAmt.setText("");
                        edtDiscountAmt.setEnabled(true);
                        txtDiscountedPrice.setText("");
                    } else if (arrDiscountTypes.get(position).equalsIgnoreCase("Amount")) {
                        llDiscount.setVisibility(View.VISIBLE);
                        edtDiscountAmt.setText("");
                        edtDiscountAmt.setEnabled(true);
                        txtDiscountedPrice.setText("");
                    } else if (arrDiscountTypes.get(position).equalsIgnoreCase("No Discount")) {
                        llDiscount.setVisibility(View.GONE);
                        edtDiscountAmt.setText("");
                        txtDiscountedPrice.setText("");
                    }
                } else {
                    txtTemp.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        edtDiscountAmt.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Nothing is recalculated while labour is empty or "0". A percentage over 100 or
                // an amount over the labour charge clears both the entry and the price and shows
                // an alert; 20% of 500 leaves 400, and 18% tax shows 472.00.
                if (!edtLabourCharges.getText().toString().equalsIgnoreCase("") && !edtLabourCharges.getText().toString().equalsIgnoreCase("0")) {
                    double labourcost = StringUtils.getDouble(edtLabourCharges.getText().toString());
                    if (!s.toString().equalsIgnoreCase("")) {
                        if (arrDiscountTypes.get(spDiscountMode.getSelectedItemPosition()).equalsIgnoreCase("Percentage")) {
                            if (StringUtils.getDouble(s.toString()) <= 100) {
                                double discountPrice = labourcost - ((labourcost / 100) * StringUtils.getDouble(s.toString()));
                                double discountAmt1 = discountPrice / 100 * StringUtils.getDouble(jd.TaxPercent);
                                txtDiscountedPrice.setText(String.format(Locale.US, "%.2f", discountPrice + discountAmt1));
                            } else {
                                txtDiscountedPrice.setText("");
                                edtDiscountAmt.setText("");
                                showPopup(FMServiceInvoiceGenerationActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_DISCOUNT_EXCEED_LIMIT), getResources().getString(R.string.text_Ok), "", "");
                            }
                        } else {
                            if (arrDiscountTypes.get(spDiscountMode.getSelectedItemPosition()).equalsIgnoreCase("Amount")) {
                                if (StringUtils.getDouble(s.toString()) <= StringUtils.getDouble(edtLabourCharges.getText().toString())) {
                                    double discountPrice = labourcost - StringUtils.getDouble(s.toString());
                                    double discountAmt = discountPrice / 100 * StringUtils.getDouble(jd.TaxPercent);
                                    txtDiscountedPrice.setText(String.format(Locale.US, "%.2f", discountPrice + discountAmt));
                                } else {
                                    txtDiscountedPrice.setText("");
                                    edtDiscountAmt.setText("");
                                    showPopup(FMServiceInvoiceGenerationActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_DISCOUNT_EXCEED_LABOUR_CHARGES), getResources().getString(R.string.text_Ok), "", "");
                                }
                            } else {
                                txtDiscountedPrice.setText("");
                                edtDiscountAmt.setText("");
                                showPopup(FMServiceInvoiceGenerationActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_DISCOUNT_MODE), getResources().getString(R.string.text_Ok), "", "");
                            }
                        }
                    } else {
                        txtDiscountedPrice.setText("");
                    }
                }
            }

        });
        // Changing labour recomputes with the current discount: a percentage applies to the new
        // charge, an amount is kept only while the charge stays above it (otherwise it is
        // cleared), and No Discount just adds tax, e.g. 500 at 18% shows 590.00.
        edtLabourCharges.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equalsIgnoreCase("")) {
                    double labourcharges = StringUtils.getDouble(s.toString().trim());
                    if (arrDiscountTypes.get(spDiscountMode.getSelectedItemPosition()).equalsIgnoreCase("Percentage")) {
                        if (edtDiscountAmt.length() > 0) {
                            double discountPrice = labourcharges - ((labourcharges / 100) * StringUtils.getDouble(edtDiscountAmt.getText().toString()));
                            double discountAmt = discountPrice / 100 * StringUtils.getDouble(jd.TaxPercent);
                            txtDiscountedPrice.setText(String.format(Locale.US, "%.2f", discountPrice + discountAmt));
                        } else {
                            txtDiscountedPrice.setText("");
                        }
                    } else if (arrDiscountTypes.get(spDiscountMode.getSelectedItemPosition()).equalsIgnoreCase("Amount")) {
                        if (edtDiscountAmt.length() > 0 && StringUtils.getDouble(s.toString()) > StringUtils.getDouble(edtDiscountAmt.getText().toString().toString())) {
                            double discountPrice = labourcharges - StringUtils.getDouble(edtDiscountAmt.getText().toString());
                            double discountAmt = discountPrice / 100 * StringUtils.getDouble(jd.TaxPercent);
                            txtDiscountedPrice.setText(String.format(Locale.US, "%.2f", discountPrice + discountAmt));
                        } else {
                            edtDiscountAmt.setText("");
                            txtDiscountedPrice.setText("");
                        }
                    } else {
                        double discountAmt = StringUtils.getDouble(s.toString()) / 100 * StringUtils.getDouble(jd.TaxPercent);
                        txtDiscountedPrice.setText(String.format(Locale.US, "%.2f", StringUtils.getDouble(s.toString()) + discountAmt));
                    }
                } else {
                    txtDiscountedPrice.setText("");
                }
            }

        });


        // Percentage and Amount need a discount value before anything is written.
        btnSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isValid = true;
                if (spDiscountMode.getSelectedItemPosition() == 0 && edtDiscountAmt.length() == 0) {
                    isValid = false;
                    showAlert(getString(R.string.text_Alert), getString(R.string.ALERT_ENTER_DISCOUNT_PERCENTAGE),
                            getString(R.string.text_Ok), "", "");
                } else if (spDiscountMode.getSelectedItemPosition() == 1 && edtDiscountAmt.length() == 0) {
                    isValid = false;
                    showAlert(getString(R.string.text_Alert), getString(R.string.ALERT_ENTER_DISCOUNT_AMOUNT),
                            getString(R.string.text_Ok), "", "");
                }
                if (isValid) {
                    changeLocale("en");
                    // Units is always set to "1", and the rate is the labour text as typed.
                    jd.Units = "1";
                    jd.Rate = edtLabourCharges.getText().toString();
                    jd.DiscountMode = spDiscountMode.getSelectedItemPosition() == 0 ? "N" : (spDiscountMode.getSelectedItemPosition() == 1 ? "Y" : "");
                    jd.Discount = edtDiscountAmt.getText().toString().trim();
                    if (edtLabourCharges.getText().toString().trim().length() > 0) {
                        if (spDiscountMode.getSelectedItemPosition() == 0) {
                            jd.DiscountMode = "N";
                            // Percentage: DiscountValue and DisAmount are percent * labour / 100
                            // and tax is on the remainder, e.g. 10% of 500 gives 50 and tax 81 at
                            // 18%; NetAmount is read back from the shown price.
                            jd.DiscountValue = StringUtils.getDouble(edtDiscountAmt.getText().toString()) * StringUtils.getDouble(edtLabourCharges.getText().toString().trim()) / 100;
                            jd.TaxAmount = (StringUtils.getDouble(edtLabourCharges.getText().toString().trim()) - (jd.DiscountValue)) / 100 * StringUtils.getDouble(jd.TaxPercent);
                            jd.NetAmount = StringUtils.getDouble(txtDiscountedPrice.getText().toString());
                            jd.DisAmount = StringUtils.getDouble(edtDiscountAmt.getText().toString()) * StringUtils.getDouble(edtLabourCharges.getText().toString().trim()) / 100;
                        } else if (spDiscountMode.getSelectedItemPosition() == 1) {
                            jd.DiscountMode = "Y";
                            jd.DiscountValue = StringUtils.getDouble(edtDiscountAmt.getText().toString().trim());
                            jd.TaxAmount = (StringUtils.getDouble(edtLabourCharges.getText().toString().trim()) - (jd.DiscountValue)) / 100 * StringUtils.getDouble(jd.TaxPercent);
                            jd.NetAmount = StringUtils.getDouble(txtDiscountedPrice.getText().toString());
                            jd.DisAmount = StringUtils.getDouble(edtDiscountAmt.getText().toString().trim());
                        } else {
                            jd.DiscountMode = "";
                            jd.DiscountValue = 0;
                            jd.DisAmount = 0;
                            // No Discount: tax is on the charge minus whatever the discount box
                            // holds, normally empty and so 0, and NetAmount is charge plus tax
                            // computed here rather than read from the screen.
                            String discountPercent = TextUtils.isEmpty(edtDiscountAmt.getText().toString().trim()) ? "0.00" : edtDiscountAmt.getText().toString().trim();
                            jd.TaxAmount = (StringUtils.getDouble(edtLabourCharges.getText().toString()) - StringUtils.getDouble(discountPercent)) / 100 * StringUtils.getDouble(jd.TaxPercent);
                            jd.NetAmount = Double.parseDouble(edtLabourCharges.getText().toString()) + jd.TaxAmount;
                        }
                    } else {
                        // An empty labour charge zeroes every derived amount.
                        jd.DiscountValue = 0;
                        jd.DisAmount = 0;
                        jd.TaxAmount = 0;
                        jd.NetAmount = 0;
                    }
                    // Takes the shared mBillTypeId, last set by this dialog's bill-type spinner.
                    jd.BillTypeId = mBillTypeId;
                    listJobs.remove(position);
                    listJobs.add(position, jd);
                    // Only the edited row is redrawn; updatePriceValue reads jobs through
                    // tractorDo.arrJobDos.
                    invoiceJobsAdapter.notifyItemChanged(position);
                    updatePriceValue();
                    changeLocale(loadData(StringUtils.getInt(preferences
                            .getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                    dialog.dismiss();
                }
            }
        });
        dialog.show();

    }

    /**
     * Edit dialog for an outside (sublet) job: bill number, bill date, bill type, bill amount and
     * an optional charge, whose sum becomes the job's TotalValue. Amounts are shown and totalled
     * as whole numbers.
     */
    public void showOutsideJobs(int position) {
        final JobsDo jd = listOutsideJobs.get(position);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  //To make transparent background.
        dialog.setContentView(R.layout.layout_outside_job_detail_popup);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        TextView txtJobName = (TextView) dialog.findViewById(R.id.tvTitle);
        txtJobName.setText(jd.JobDescription);
        final EditText edtBillNumbetr = (EditText) dialog.findViewById(R.id.edtBillNumbetr);
        final Spinner spBillType = (Spinner) dialog.findViewById(R.id.spBillType);
        final EditText edtBillAmount = (EditText) dialog.findViewById(R.id.edtBillAmount);
        final EditText edtCharge = (EditText) dialog.findViewById(R.id.edtCharge);
        final TextView txtTotal = (TextView) dialog.findViewById(R.id.tvTotal);
        final TextView tvBillType = (TextView) dialog.findViewById(R.id.tvBillDate);
        final TextView tvBillto = (TextView) dialog.findViewById(R.id.tvBillTo);
        LinearLayout llDiscount = (LinearLayout) dialog.findViewById(R.id.llDiscount);
        Button btnSave = (Button) dialog.findViewById(R.id.btnSave);
        ImageView imgCross = (ImageView) dialog.findViewById(R.id.imgCross);
        imgCross.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        SpinnerAdapter StateAdapter = new SpinnerAdapter(this, R.id.txtItem, arrBillTypes);
        StateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spBillType.setAdapter(StateAdapter);
        // Stored amounts are shown rounded to whole numbers, so "1250.75" appears as 1251.
        edtBillAmount.setText(jd.BillAmount.equalsIgnoreCase("") ? "" : String.format(Locale.US, "%.0f", StringUtils.getDouble(jd.BillAmount)));
        edtBillNumbetr.setText(jd.BillNumber);
        edtCharge.setText(jd.Charge.equalsIgnoreCase("") ? "" : String.format(Locale.US, "%.0f", StringUtils.getDouble(jd.Charge)));
        txtTotal.setText(jd.TotalValue.equalsIgnoreCase("") ? "" : String.format(Locale.US, "%.0f", StringUtils.getDouble(jd.TotalValue)));

        // A job without a bill date shows billDateCalendar, which is today or the last date picked
        // in any outside-job dialog.
        if (jd.BillDate.equalsIgnoreCase(""))
            tvBillType.setText(new SimpleDateFormat(formatter.LOCAL_DATE_FORMAT, Locale.US).format(billDateCalendar.getTime()));
        else
            tvBillType.setText(formatter.formatDate(jd.BillDate, formatter.LOCAL_DATE_FORMAT));


        if (jd.BillTypeId != 0)
            mBillTypeId = jd.BillTypeId;
        else mBillTypeId = jd.DefaultBillTo;


        final int[] selectpos = {0};
        for (int i = 0; i < arrBillTypes.size(); i++) {
            if (mBillTypeId == arrBillTypes.get(i).ItemID) {
                selectpos[0] = i;
                break;
            }
        }

        spBillType.setSelection(selectpos[0]);
        spBillType.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (isShowServiceAlert) {
                    int selectBillType = ((ItemDO) parent.getSelectedItem()).ItemID;
                    if (new ServiceManagerDA().getColName("Name", selectBillType, "tbl_billtypes").equalsIgnoreCase("Warranty")) {
                        showPopup(FMServiceInvoiceGenerationActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_UNDER_SERVICE_JOBCARD), getResources().getString(R.string.text_Ok), "", "");
                        spBillType.setSelection(selectpos[0]);
                    }
                } else {
                    selectpos[0] = position;
                }
                ItemDO dbo = (ItemDO) parent.getSelectedItem();
                mBillTypeId = dbo.ItemID;
                // Picking a bill type also shows its BillTo column from tbl_billtypes.
                tvBillto.setText(new ServiceManagerDA().getColName("BillTo", mBillTypeId, "tbl_billtypes"));

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        tvBillType.setOnClickListener(new OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View arg0) {
                try {
                    View view = dialog.getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) FMServiceInvoiceGenerationActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    // The picker opens on billDateCalendar and is limited to dates from the visit
                    // date up to now; the keyboard is hidden first so it does not cover the
                    // picker.
                    mYear = billDateCalendar.get(Calendar.YEAR);
                    mMonth = billDateCalendar.get(Calendar.MONTH);
                    mDay = billDateCalendar.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog dpDialog = new DatePickerDialog(FMServiceInvoiceGenerationActivity.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                            billDateCalendar.set(Calendar.YEAR, year);
                            billDateCalendar.set(Calendar.MONTH, monthOfYear);
                            billDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            mYear = billDateCalendar.get(Calendar.YEAR);
                            mMonth = billDateCalendar.get(Calendar.MONTH);
                            mDay = billDateCalendar.get(Calendar.DAY_OF_MONTH);
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            // A picked date before the visit day clears the field and explains the
                            // limit, which also keeps Save from passing.
                            if (getBelowExpDate(year, monthOfYear, dayOfMonth))
                                tvBillType.setText(dateFormat.format(billDateCalendar.getTime()));
                            else {
                                tvBillType.setText("");
                                showPopup(FMServiceInvoiceGenerationActivity.this, getResources().getString(R.string.text_Alert),
                                        getString(R.string.MSG_INVOICE_DATE_VALIDATION, txtInvoiceDate.getText().toString()),
                                        getResources().getString(R.string.text_Ok), "", "");
                            }
                        }
                    }, mYear, mMonth, mDay);
                    Date dt = Calendar.getInstance().getTime();
                    dpDialog.getDatePicker().setMaxDate(dt.getTime());
                    dpDialog.getDatePicker().setMinDate(visitCalender.getTimeInMillis());
                    dpDialog.setTitle("");
                    dpDialog.show();
                    // Restores the saved language when the picker closes.
                    dpDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialog) {
                            changeLocale(loadData(StringUtils.getInt(preferences
                                    .getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        edtBillAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Total is bill amount plus charge, e.g. 1000 and 200 show 1200; with one of them
                // empty, the other alone is shown.
                if (!s.toString().equalsIgnoreCase("")) {
                    if (edtCharge.length() > 0) {
                        txtTotal.setText(String.format(Locale.US, "%.0f", StringUtils.getDouble(edtCharge.getText().toString().trim()) + StringUtils.getDouble(s.toString())));
                    } else {
                        txtTotal.setText(String.format(Locale.US, "%.0f", StringUtils.getDouble(s.toString())));
                    }
                } else {
                    if (edtCharge.length() > 0)
                        txtTotal.setText(String.format(Locale.US, "%.0f", StringUtils.getDouble(edtCharge.getText().toString().trim())));
                    else
                        txtTotal.setText("");
                }
            }
        });

        edtCharge.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                // The charge is checked only once a bill amount exists; a charge above it is
                // cleared and the total falls back to the bill amount.
                if (!edtBillAmount.getText().toString().trim().equalsIgnoreCase("")) {
                    if (!arg0.toString().equalsIgnoreCase("")) {
                        if (StringUtils.getDouble(arg0.toString()) <= StringUtils.getDouble(edtBillAmount.getText().toString().trim()))
                            txtTotal.setText(String.format(Locale.US, "%.0f", StringUtils.getDouble(edtBillAmount.getText().toString().trim())
                                    + StringUtils.getDouble(arg0.toString())));
                        else {
                            edtCharge.setText("");
                            txtTotal.setText(String.format(Locale.US, "%.0f", StringUtils.getDouble(edtBillAmount.getText().toString().trim())));
                            showPopup(FMServiceInvoiceGenerationActivity.this, getString(R.string.ALERT), "Charge amount cannot exceed more than bill amount",
                                    getString(R.string.OK), "", "");
                        }
                    } else {
                        if (edtBillAmount.length() > 0)
                            txtTotal.setText(String.format(Locale.US, "%.0f", StringUtils.getDouble(edtBillAmount.getText().toString().trim())));
                        else
                            txtTotal.setText("");
                    }
                }
            }
        });

        btnSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isValid = true;
                // Checked in this order: bill number, bill date, bill amount. The charge is
                // optional but may not exceed the bill amount.
                if (edtBillNumbetr.length() == 0) {
                    isValid = false;
                    showPopup(FMServiceInvoiceGenerationActivity.this, getString(R.string.ALERT), getString(R.string.MSG_ENETER_BILL_NUMBER),
                            getString(R.string.OK), "", "");
                } else if (tvBillType.length() == 0) {
                    isValid = false;
                    showPopup(FMServiceInvoiceGenerationActivity.this, getString(R.string.ALERT), getString(R.string.MSG_SELECT_BILL_DATE),
                            getString(R.string.OK), "", "");
                } else if (edtBillAmount.length() == 0) {
                    isValid = false;
                    showPopup(FMServiceInvoiceGenerationActivity.this, getString(R.string.ALERT), getString(R.string.MSG_ENETER_BILL_AMOUNT),
                            getString(R.string.OK), "", "");
                } else if (edtCharge.length() > 0 && StringUtils.getDouble(edtCharge.getText().toString().trim()) > StringUtils.getDouble(edtBillAmount.getText().toString().trim())) {
                    isValid = false;
                    showPopup(FMServiceInvoiceGenerationActivity.this, getString(R.string.ALERT), "Charge amount cannot exceed more than bill amount",
                            getString(R.string.OK), "", "");
                }

                if (isValid) {

                    changeLocale("en");
                    jd.BillNumber = edtBillNumbetr.getText().toString().trim();
                    // The displayed date is reformatted with LOCAL_DATE_FORMAT before storing.
                    jd.BillDate = formatter.formatDate(tvBillType.getText().toString().trim(), formatter.LOCAL_DATE_FORMAT);
                    jd.BillAmount = edtBillAmount.getText().toString().trim();
                    jd.Charge = edtCharge.getText().toString().trim();
                    jd.TotalValue = txtTotal.getText().toString().trim();
                    // The bill type id comes from mBillTypeId and its name from the spinner entry;
                    // after storing, only this row is redrawn and the total refreshed.
                    jd.BillTypeId = mBillTypeId;
                    jd.BillTypeName = arrBillTypes.get(spBillType.getSelectedItemPosition()).ItemName;
                    outJobsAdapter.notifyItemChanged(position);
                    dialog.dismiss();
                    updatePriceValue();
                    changeLocale(loadData(StringUtils.getInt(preferences
                            .getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                }
            }
        });
        dialog.show();
    }

    /**
     * Adapter callback for a tapped spare; isDelete is not acted on, so parts always open the edit
     * popup.
     */
    @Override
    public void SpareItemSelected(int position, boolean isDelete) {
        showPartsPopUp(position);
    }

    /**
     * Adapter callback for job rows: isJob picks regular or outside jobs, and isDelete chooses
     * between the edit popup and the delete confirmation.
     */
    @Override
    public void JobItemSelected(int position, boolean isDelete, boolean isJob) {
        if (isJob) {
            if (!isDelete)
                showJobPopUp(position);
            else
                deleteJob(position, isJob);
        } else {
            if (!isDelete)
                showOutsideJobs(position);
            else
                deleteJob(position, isJob);
        }
    }


    /**
     * Remembers which list and position to delete, then asks for confirmation; OnButtonYesClick
     * acts on the "DELETE_JOB" tag passed here.
     */
    private void deleteJob(int index, boolean isJob) {
        SELECTED_TO_DELETE_JOB_POSITION = index;
        this.isJob = isJob;
        showPopupWithListener(this, getResources().getString(R.string.ALERT), getString(R.string.CONFIRM_DELETE_JOB), getResources().getString(R.string.YES), getResources().getString(R.string.NO), "DELETE_JOB", this, this);
    }

    /**
     * Expands or collapses the jobs list with the arrow rotated to match; an empty list is forced
     * hidden with the arrow reset.
     */
    private void toggleJobsView() {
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

    /**
     * Copies the header choices onto tractorDo and opens the pricing screen with it. IsPerforma is
     * "Y" for any category position other than 2, and the job card type is sent as "O" along with
     * the OOW flag.
     */
    private void openPricing() {
        tractorDo.InvoiceDate = txtInvoiceDate.getText().toString().trim();
        String isPerforma = spInvoiceCategory.getSelectedItemPosition() != 2 ? "Y" : "N";
        tractorDo.IsPerforma = isPerforma;
        tractorDo.MiscIsDiscount = "";
        tractorDo.MiscIsFixed = "";
        tractorDo.ModeOfPaymentId = mInvoiceCategoryId;
        Intent intent = new Intent(this, FMInvoicePricingActivity.class);
        intent.putExtra("object", tractorDo);
        intent.putExtra(Extras.JOB_CARD_TYPE.name(), "O");
        intent.putExtra(Extras.OOW.name(), isOOW);
        startActivity(intent);
    }

    /**
     * Opens the invoice date picker on invoiceCalendar, limited to dates from the visit date to
     * now. A date that fails getBelowExpDate clears the field and shows the hint instead.
     */
    private void selectInvoiceDate() {
        try {
            mYear = invoiceCalendar.get(Calendar.YEAR);
            mMonth = invoiceCalendar.get(Calendar.MONTH);
            mDay = invoiceCalendar.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog dpDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    invoiceCalendar.set(Calendar.YEAR, year);
                    invoiceCalendar.set(Calendar.MONTH, monthOfYear);
                    invoiceCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                    mYear = invoiceCalendar.get(Calendar.YEAR);
                    mMonth = invoiceCalendar.get(Calendar.MONTH);
                    mDay = invoiceCalendar.get(Calendar.DAY_OF_MONTH);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                    if (getBelowExpDate(year, monthOfYear, dayOfMonth))
                        txtInvoiceDate.setText(dateFormat.format(invoiceCalendar.getTime()));
                    else {
                        txtInvoiceDate.setText("");
                        txtInvoiceDate.setHint(R.string.text_grndate);
                        showPopup(FMServiceInvoiceGenerationActivity.this, getResources().getString(R.string.text_Alert),
                                getString(R.string.MSG_INVOICE_DATE_VALIDATION, txtInvoiceDate.getText().toString()),
                                getResources().getString(R.string.text_Ok), "", "");
                    }
                }
            }, mYear, mMonth, mDay);
            Date dt = Calendar.getInstance().getTime();
            dpDialog.getDatePicker().setMaxDate(dt.getTime());
            dpDialog.getDatePicker().setMinDate(visitCalender.getTimeInMillis());
            dpDialog.setTitle("");
            dpDialog.show();
            dpDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * True when the given date is on the visit day or later. The built calendar keeps the current
     * time of day, so a same-day choice could fall before the visit time; the year, month and day
     * comparison accepts that case first.
     */
    public boolean getBelowExpDate(int year, int monthOfYear, int dayOfMonth) {
        Calendar c1 = Calendar.getInstance();
        c1.set(Calendar.YEAR, year);
        c1.set(Calendar.MONTH, monthOfYear);
        c1.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        Date dt = c1.getTime();
        Date vDate = visitCalender.getTime();

        // getYear, getMonth and getDate are the deprecated Date accessors, comparing calendar
        // fields in the default time zone.
        if ((vDate.getYear() == dt.getYear()) && (vDate.getMonth() == dt.getMonth()) && (vDate.getDate() == dt.getDate()))
            return true;
        else return dt.before(vDate) == false;
    }

    /**
     * Recomputes each spare's TaxAmount and TotalPrice strings from MRP, tax rate, quantity and
     * discount, fills missing bill types from DefaultBillTo, and shows the header counts: number
     * of lines, total quantity and the parts amount excluding Warranty and Free. Then rebuilds the
     * adapter.
     */
    private void setupPartsList() {
        double totalAmount = 0;
        int partsCount = 0, jobCount = 0;
        if (listSpares != null && listSpares.size() > 0) {
            partsCount = listSpares.size();
            for (int i = 0; i < listSpares.size(); i++) {
                SparesDo sparesDo = listSpares.get(i);
                // jobCount counts units, not lines: two lines of QTY 2 and 3 show 5.
                jobCount += sparesDo.QTY;
                double cost = ((100 * StringUtils.getDouble(listSpares.get(i).MRP)) / (100 + StringUtils.getDouble(listSpares.get(i).TaxPercent)));
                double DiscountAmt = 0;
                if (sparesDo.DiscountMode.equalsIgnoreCase("N")) {
                    DiscountAmt = ((sparesDo.QTY * cost) / 100 * StringUtils.getDouble(sparesDo.DiscountPercentage));
                } else if (sparesDo.DiscountMode.equalsIgnoreCase("Y")) {
                    if (!sparesDo.DiscountAmount.equalsIgnoreCase("") && !sparesDo.DiscountAmount.equalsIgnoreCase("0") && !sparesDo.DiscountAmount.equalsIgnoreCase("0.00"))
                        DiscountAmt = StringUtils.getDouble(sparesDo.DiscountAmount);
                }
                // With cost 100, QTY 2 and discount 20, TaxAmount is 180 * 18 / 100 = 32.4 and
                // TotalPrice 212.4, stored as plain strings.
                listSpares.get(i).TaxAmount = ((listSpares.get(i).QTY * cost) - DiscountAmt) * (StringUtils.getDouble(listSpares.get(i).TaxPercent) / 100) + "";
                listSpares.get(i).TotalPrice = (((listSpares.get(i).QTY * cost) - DiscountAmt) + (((listSpares.get(i).QTY * cost) - DiscountAmt) * (StringUtils.getDouble(listSpares.get(i).TaxPercent) / 100))) + "";
                int BillType = 0;
                // The bill type comes from tractorDo.arrSparesDos at the same index, which is the
                // same list as listSpares after initialize.
                if (tractorDo.arrSparesDos.get(i).BillTypeId != 0)
                    BillType = tractorDo.arrSparesDos.get(i).BillTypeId;
                else
                    BillType = tractorDo.arrSparesDos.get(i).DefaultBillTo;

                if (!new ServiceManagerDA().getColName("Name", BillType, "tbl_billtypes").equalsIgnoreCase("Warranty"))
                    if (!new ServiceManagerDA().getColName("Name", BillType, "tbl_billtypes").equalsIgnoreCase("Free"))
                        totalAmount += Double.parseDouble(listSpares.get(i).TotalPrice);

                // Copying DefaultBillTo into empty bill types lets bindData use BillTypeId alone.
                if (listSpares.get(i).BillTypeId == 0)
                    listSpares.get(i).BillTypeId = listSpares.get(i).DefaultBillTo;
            }
        }
        txtSparesDetails.setText(getString(R.string.SPARES_INFO, String.valueOf(partsCount), String.valueOf(jobCount),
                String.format(Locale.US, "%.2f", totalAmount)));
        ServiceInvoicePartsAdapter partsAdapter = new ServiceInvoicePartsAdapter(listSpares, this);
        rvSpares.setAdapter(partsAdapter);
        // Collapsed only during start-up; see isFirstTime.
        if (isFirstTime)
            collapse(rvSpares);
    }

    /**
     * Rebuilds the jobs adapter and the job count header over listJobs.
     */
    private void setupJobsList() {
        txtJobsDetails.setText(getString(R.string.JOBS_DETAILS, String.valueOf(listJobs.size())));
        invoiceJobsAdapter = new ServiceInvoiceJobsAdapter(listJobs, this);
        rvJobs.setAdapter(invoiceJobsAdapter);
        if (isFirstTime)
            collapse(rvJobs);

    }

    /**
     * Outside jobs are not collapsed on start-up, unlike the other two lists.
     */
    private void setOutsideJobsList() {
        txtOutsideJobsdetails.setText(getString(R.string.OUTSIDE_JOBS_DETAILS, String.valueOf(listOutsideJobs.size())));
        outJobsAdapter = new ServiceInvoiceOutsideJobsAdapter(listOutsideJobs, this);
        rvOutsideJobs.setAdapter(outJobsAdapter);
    }

    /**
     * Animates a view open from one pixel to its natural height, measured at the parent's width,
     * ending on WRAP_CONTENT so later content changes still resize it.
     */
    private static void expand(final View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The animation length is the height in dp as milliseconds, e.g. 300 px at density 2 lasts
        // 150 ms.
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Expansion speed of 1dp/ms
        a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Shrinks a view from its last measured height to zero and then marks it GONE, which is the
     * state the toggle methods test.
     */
    private static void collapse(final View v) {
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

        // Collapse speed of 1dp/ms
        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Copies the header choices onto tractorDo (invoice date reformatted, IsPerforma "Y" unless
     * position 2, payment mode) and sends it as a one-element list with the dealer, company and
     * user ids from preferences. The loader shows only if CommonBL accepts the request; the reply
     * arrives in dataRetreived.
     */
    public void hitSaveInvoiceService() {
        changeLocale("en");
        tractorDo.InvoiceDate = formatter.formatDate(txtInvoiceDate.getText().toString().trim(),
                formatter.LOCAL_DATE_FORMAT);
        String isPerforma = spInvoiceCategory.getSelectedItemPosition() != 2 ? "Y" : "N";
        tractorDo.IsPerforma = isPerforma;
        tractorDo.MiscIsDiscount = "";
        tractorDo.MiscIsFixed = "";
        tractorDo.ModeOfPaymentId = mInvoiceCategoryId;
        // Without a connection nothing is sent, but tractorDo keeps the copied fields.
        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
            ArrayList<TractorDo> arrInvoiceDOs = new ArrayList<TractorDo>();
            arrInvoiceDOs.add(tractorDo);
            changeLocale(loadData(StringUtils.getInt(preferences
                    .getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
            if (commonBL.saveFMServiceInvoice(arrInvoiceDOs, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                    preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                showloader(getString(R.string.MSG_SAVE_INVOICE_LOADER));
        } else {
            showNoInternetDialog();
        }
    }

    /**
     * Handles CommonBL replies for saving, e-mailing the PDF and deleting a job; on error the
     * response data is a message string shown in a popup.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void dataRetreived(Response response) {
        switch (response.method) {
            case WS_SAVE_SERVICE_INVOICE_MACHINERY:
                if (!response.isError) {
                    // On success the data is a list of ServiceInvoiceDO, and the first InvoiceId
                    // feeds the success dialog.
                    arrServiceInvoiceDOs = (ArrayList<ServiceInvoiceDO>) response.data;
                    try {
                        showSuccessDialog(tractorDo.JobCardId, arrServiceInvoiceDOs.get(0).InvoiceId);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    hideloader();
                } else {
                    hideloader();
                    String result = (String) response.data;
                    showPopup(this, getString(R.string.ALERT), result,
                            getString(R.string.OK), "", "");
                }
                break;
            // After the e-mail succeeds, the both-options case goes on to download the PDF; an
            // e-mail-only request ends with a message whose OK returns to the invoice list.
            case WS_SEND_FM_INVOICE_EMAIL:
                if (!response.isError) {
                    if (printEmail) {
                        // The local file name is the last path segment of the URL, so
                        // "a/b/INV12.pdf" gives "INV12.pdf".
                        String[] name = download_file_url.split("/");
                        filename = name[name.length - 1];
                        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
                            DownloadJobCardFile dwPdf = new DownloadJobCardFile();
                            dwPdf.execute(download_file_url, filename.trim());
                        } else {
                            showNoInternetDialog();
                        }
                    } else {
                        hideloader();
                        showPopup(this, getString(R.string.ALERT), getString(R.string.MSG_JOB_CARD_RECEIPT_SENT), getString(R.string.OK), "", "serinvoice");
                    }
                } else {
                    hideloader();
                    String result = (String) response.data;
                    showPopup(this, getString(R.string.ALERT), result,
                            getString(R.string.OK), "", "serinvoice");
                }
                break;
            // Removes the job at the stored position from the list the delete targeted, then
            // refreshes its count header and the total.
            case WS_DELETE_FM_JOB_AT_INVOICE:
                if (!response.isError) {
                    hideloader();
                    isJobdelete = true;
                    if (isJob) {
                        listJobs.remove(SELECTED_TO_DELETE_JOB_POSITION);
                        invoiceJobsAdapter.notifyDataSetChanged();
                        txtJobsDetails.setText(getString(R.string.JOBS_DETAILS, String.valueOf(listJobs.size())));
                    } else {
                        listOutsideJobs.remove(SELECTED_TO_DELETE_JOB_POSITION);
                        outJobsAdapter.notifyDataSetChanged();
                        txtOutsideJobsdetails.setText(getString(R.string.OUTSIDE_JOBS_DETAILS, String.valueOf(listOutsideJobs.size())));
                    }
                    updatePriceValue();
                } else {
                    hideloader();
                    String result = (String) response.data;
                    showPopup(this, getString(R.string.ALERT), result,
                            getString(R.string.OK), "", "");
                }
                break;
        }
    }

    /**
     * Downloads the invoice PDF into a PDFs folder under the app's file directory, then offers the
     * saved file in a popup. params[0] is the URL and params[1] the file name, which has to equal
     * the filename field used afterwards.
     */
    private class DownloadJobCardFile extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showloader(getString(R.string.MSG_DOWNLOADING_PDF));
        }

        @Override
        protected Void doInBackground(String... params) {
            final String path1 = params[0];
            String fileName1 = params[1];
            String extStorageDirectory = FileUtils.getFileDirectoryPath(FMServiceInvoiceGenerationActivity.this);
            // The folder path is fixed, and the empty file is created before downloading into it.
            File folder = new File(extStorageDirectory, "Swaraj/PDFs");
            folder.mkdirs();
            final File RptFile = new File(folder, fileName1);
            try {
                RptFile.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            // downloadFile runs on a separate thread, and join makes doInBackground wait for it so
            // onPostExecute sees the finished file.
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    downloadFile(path1, RptFile);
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
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            hideloader();
            // The URI is rebuilt from the filename field; both success messages lead back to the
            // invoice list.
            Uri pdfPath = Uri.fromFile(new File(FileUtils.getFileDirectoryPath(FMServiceInvoiceGenerationActivity.this) + "/Swaraj/PDFs/" + filename.trim()));
            if (pdfPath != null) {
                if (printEmail)
                    showCustomPopup(FMServiceInvoiceGenerationActivity.this, getResources().getString(R.string.text_Alert),
                            getString(R.string.MSG_INVOICE_PDF_SENT),
                            getResources().getString(R.string.text_Ok), "", "serinvoice", pdfPath);
                else
                    showCustomPopup(FMServiceInvoiceGenerationActivity.this, getResources().getString(R.string.text_Alert),
                            getString(R.string.MSG_PDF_SAVED),
                            getResources().getString(R.string.text_Ok), "", "serinvoice", pdfPath);
            }
        }

    }

    /**
     * Non-cancelable success dialog: closing returns to the invoice list, printing fetches the PDF
     * link for this job card and invoice.
     */
    public void showSuccessDialog(final int jobCardId, final String InvoiceId) {
        final Dialog dialog = new Dialog(FMServiceInvoiceGenerationActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  //To make transparent background.
        dialog.setContentView(R.layout.popup_success_invoice);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        ImageView iv_close = (ImageView) dialog.findViewById(R.id.ivClose);

        TextView desc = (TextView) dialog.findViewById(R.id.tvDesc);
        TextView print = (TextView) dialog.findViewById(R.id.tvPrint);
        desc.setText(getString(R.string.MSG_INVOICE_SUCCESS));

        iv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(FMServiceInvoiceGenerationActivity.this, FMServiceInvoiceActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        print.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (NetworkUtility.isNetworkConnectionAvailable(FMServiceInvoiceGenerationActivity.this)) {
                    // From Honeycomb on, the task runs on the shared thread pool rather than the
                    // serial executor.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        new GetJobCardInvoicePDF(jobCardId, InvoiceId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                    else
                        new GetJobCardInvoicePDF(jobCardId, InvoiceId).execute((Void[]) null);
                } else {
                    showNoInternetDialog();
                }
            }
        });
        dialog.show();
    }


    /**
     * Asks the server for the PDF link of a saved invoice and, on success, opens the print-option
     * dialog.
     */
    public class GetJobCardInvoicePDF extends AsyncTask<Void, Void, Void> {
        private int receiptNum;
        private String InvoiceId, response;

        protected GetJobCardInvoicePDF(int RNum, String InvoiceId) {
            receiptNum = RNum;
            this.InvoiceId = InvoiceId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showloader(getString(R.string.TXT_MSG_JOBCARD_RECIPT_PDF));
            // Print options are rebuilt before the request so the dialog offers the two choices in
            // the order the submit handler expects.
            loadPrintOptions();
        }

        @Override
        protected Void doInBackground(Void... a) {

            JSONObject request = new JSONObject();

            try {
                request.put("JobcardId", receiptNum);
                request.put("InvoiceId", InvoiceId);
                request.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));
                request.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                request.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                request.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));
                response = request.toString().replace("\"", "");
                // The body posted is the request JSON with backslashes removed, assigned inside
                // the logging call.
                LogUtils.errorLog("Request", response = request.toString().replace("\\", ""));
                response = HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs
                        .getRequestedURL(FMServiceInvoiceGenerationActivity.this, ServiceMethods.WS_GET_FM_SERVICE_INVOICE_PDF), response);
                LogUtils.errorLog("Pdf Response", response);
            } catch (Exception ex) {
                ex.printStackTrace();
                response = null;
            }

            return null;
        }

        @Override
        protected void onPostExecute(final Void unused) {
            super.onPostExecute(unused);
            hideloader();

            JSONObject jobj;
            try {
                // The reply's Type decides the outcome: a "$200" prefix stores Text as the
                // download URL; "$100" and "$300" show the text after the first dash, so
                // "$100-abc" shows "abc". A null or "0" reply, or a parse failure, shows a generic
                // error.
                if (response != null && !response.equals("0")) {
                    jobj = new JSONObject(response);
                    if (jobj.getString("Type").startsWith("$200")) {
                        download_file_url = jobj.getString("Text");
                        if (arrPrintOpts.size() > 0)
                            showJobCardInvoicePrintDialog(arrPrintOpts, receiptNum + "", InvoiceId);
                    } else if (jobj.getString("Type").startsWith("$100")) {
                        response = jobj.getString("Type");
                        response = response.substring(response.indexOf("-") + 1);
                        showPopup(FMServiceInvoiceGenerationActivity.this, getString(R.string.ALERT), response,
                                getString(R.string.OK), "", "");
                    } else if (jobj.getString("Type").startsWith("$300")) {
                        response = jobj.getString("Type");
                        response = response.substring(response.indexOf("-") + 1);
                        showPopup(FMServiceInvoiceGenerationActivity.this, getString(R.string.ALERT), response,
                                getString(R.string.OK), "", "");
                    }

                } else {
                    showPopup(FMServiceInvoiceGenerationActivity.this, getString(R.string.ALERT), getString(R.string.MSG_NOT_GETTING_RESPONSE), getString(R.string.OK), "", "");
                }
            } catch (Exception e) {
                showPopup(FMServiceInvoiceGenerationActivity.this, getString(R.string.ALERT), getString(R.string.MSG_ERROR_OCCURRED), getString(R.string.OK), "", "");
            }

        }

    }

    /**
     * Order is fixed: popups map positions 0, 1, 2 to DiscountMode "N", "Y" and empty, and
     * setSelection(2) means No Discount.
     */
    private void loadDiscountTypes() {
        arrDiscountTypes.clear();
        arrDiscountTypes.add("Percentage");
        arrDiscountTypes.add("Amount");
        arrDiscountTypes.add("No Discount");
    }


    /**
     * Entry 0 is e-mail and entry 1 save PDF; the print dialog's submit branches read them by
     * these positions.
     */
    private void loadPrintOptions() {
        arrPrintOpts.clear();

        DistrictsDO ddo = new DistrictsDO();
        ddo.Id = 1;
        ddo.Code = "1";
        ddo.Name = getString(R.string.TXT__SEND_EMAIL);
        arrPrintOpts.add(ddo);

        ddo = new DistrictsDO();
        ddo.Id = 2;
        ddo.Code = "2";
        ddo.Name = getString(R.string.TXT_SAVE_PDF);
        arrPrintOpts.add(ddo);

    }

    /**
     * Only the delete confirmation is handled; other tags are ignored.
     */
    @Override
    public void OnButtonYesClick(String from) {
        if (from.equalsIgnoreCase("DELETE_JOB")) {
            hitDeleteService();
        }
    }

    /**
     * Sends the delete request built from the stored position; the result is handled in
     * dataRetreived.
     */
    private void hitDeleteService() {
        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
            if (commonBL.deleteFMNewJob(getJsonRequest())) {
                showloader(getString(R.string.MSG_CLOSE_JOB_CARD_LOADER));
            }
        } else {
            showPopup(this, getResources().getString(R.string.ALERT),
                    getString(R.string.NO_INTERNET), getString(R.string.OK), "", "");
        }
    }

    /**
     * Builds the delete request JSON: dealer, company, user and branch ids, plus the selected
     * job's id, operation code id, description id and the job card id as a string. Returns an
     * empty string if building fails.
     */
    private String getJsonRequest() {
        String request = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(JsonTags.DealerId.name(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
            jsonObject.put(JsonTags.CompanyId.name(), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
            jsonObject.put(JsonTags.UserId.name(), preferences.getIntFromPreference(Preferences.USER_ID, 0));
            jsonObject.put(JsonTags.BranchId.name(), preferences.getIntFromPreference("BRANCH_ID", 0));
            JobsDo jobsDo;
            if (isJob)
                jobsDo = listJobs.get(SELECTED_TO_DELETE_JOB_POSITION);
            else
                jobsDo = listOutsideJobs.get(SELECTED_TO_DELETE_JOB_POSITION);

            jsonObject.put(JsonTags.jobId.name(), jobsDo.JobId);
            jsonObject.put(JsonTags.operationId.name(), jobsDo.OperationCodeId);
            jsonObject.put(JsonTags.DescriptionId.name(), jobsDo.JobDescriptionId);
            jsonObject.put(JsonTags.jobCardId.name(), String.valueOf(tractorDo.JobCardId));
            request = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * Non-cancelable list of print options, each tap toggling its isSelect. Submitting both
     * options e-mails the PDF and then downloads it, e-mail alone only sends, save alone downloads
     * straight away, and none shows an alert; closing returns to the invoice list.
     */
    public void showJobCardInvoicePrintDialog(final ArrayList<DistrictsDO> arrPrintsDO, final String receiptNum, final String invoiceId) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  //To make transparent background.
        dialog.setContentView(R.layout.popup_item_submit_new);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.text_selectprintoptions));

        ImageView iv_close = (ImageView) dialog.findViewById(R.id.ivClose);

        ListView lvItemsSearch = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        TextView tvSubmit = (TextView) dialog.findViewById(R.id.tvSubmit);
        final DistrictsAdapter arrPrintsDOAdapter = new DistrictsAdapter(this, arrPrintsDO);
        lvItemsSearch.setAdapter(arrPrintsDOAdapter);
        tvTitle.setText(getResources().getString(R.string.text_selectprintoptions));
        tvSubmit.setVisibility(View.VISIBLE);

        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(FMServiceInvoiceGenerationActivity.this, FMServiceInvoiceActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        lvItemsSearch.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (arrPrintsDO.get(position).isSelect)
                    arrPrintsDO.get(position).isSelect = false;
                else
                    arrPrintsDO.get(position).isSelect = true;
                arrPrintsDOAdapter.notifyDataSetChanged();

            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only this branch sets printEmail, which makes the e-mail reply trigger the
                // download.
                if (arrPrintsDO.get(0).isSelect && arrPrintsDO.get(1).isSelect) {
                    printEmail = true;
                    if (commonBL.SendFMInvoicePdfEmail(receiptNum, invoiceId,
                            preferences.getIntFromPreference(
                                    Preferences.DEALER_ID, 0),
                            preferences.getIntFromPreference(
                                    Preferences.COMPANY_ID, 0),
                            preferences.getIntFromPreference(
                                    Preferences.USER_ID, 0))) {
                        showloader(getString(R.string.MSG_SENDING_RECEIPT_TO_DEALER));
                    }
                    dialog.dismiss();
                } else if (arrPrintsDO.get(0).isSelect) {
                    if (commonBL.SendFMInvoicePdfEmail(receiptNum, invoiceId,
                            preferences.getIntFromPreference(
                                    Preferences.DEALER_ID, 0),
                            preferences.getIntFromPreference(
                                    Preferences.COMPANY_ID, 0),
                            preferences.getIntFromPreference(
                                    Preferences.USER_ID, 0))) {
                        showloader(getString(R.string.MSG_SENDING_RECEIPT_TO_DEALER));
                    }

                    dialog.dismiss();
                } else if (arrPrintsDO.get(1).isSelect) {
                    // Saving alone skips the e-mail and downloads from download_file_url right
                    // away.
                    String[] name = download_file_url.split("/");
                    filename = name[name.length - 1];
                    if (NetworkUtility.isNetworkConnectionAvailable(FMServiceInvoiceGenerationActivity.this)) {
                        DownloadJobCardFile dwPdf = new DownloadJobCardFile();
                        dwPdf.execute(download_file_url, filename.trim());
                    } else {
                        showNoInternetDialog();
                    }
                    dialog.dismiss();
                } else {
                    showPopup(FMServiceInvoiceGenerationActivity.this, getResources().getString(R.string.text_Alert),
                            getString(R.string.MSG_SELECT_PRINT_OPTION), getResources().getString(R.string.text_Ok), "", "");
                }
            }
        });


        dialog.show();
    }

    /**
     * Overrides the base popup so the positive button can act on the caller's tag: "OutsideJob"
     * reopens the failing outside job, "SaveInvoice" saves, and "serinvoice" returns to the
     * invoice list and closes this screen. An empty button caption hides that button.
     */
    @Override
    public void showPopup(Context context, String title, String desc, String buttonPositive, String buttonNegative, final String from) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  //To make transparent background.
            dialog.setContentView(R.layout.layout_custom_dialog);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
            txtTitle.setText(title);
            TextView txtDesc = (TextView) dialog.findViewById(R.id.txtDesc);
            txtDesc.setText(desc);

            TextView btnPositive = (TextView) dialog.findViewById(R.id.btnPositive);
            TextView btnNegative = (TextView) dialog.findViewById(R.id.btnNegative);
            if (!buttonPositive.equalsIgnoreCase("")) {
                btnPositive.setVisibility(View.VISIBLE);
                btnPositive.setText(buttonPositive);
            } else {
                btnPositive.setVisibility(View.GONE);
            }
            if (!buttonNegative.equalsIgnoreCase("")) {
                btnNegative.setVisibility(View.VISIBLE);
                btnNegative.setText(buttonNegative);
            } else {
                btnNegative.setVisibility(View.GONE);
            }

            btnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tags with no case here, such as "SelectWarranty", only dismiss, leaving the
                    // user on the screen to change bill types.
                    if (from.equalsIgnoreCase("OutsideJob"))
                        showOutsideJobs(indexOutJob);
                    else if (from.equalsIgnoreCase("SaveInvoice"))
                        hitSaveInvoiceService();
                    else if (from.equalsIgnoreCase("serinvoice")) {
                        Intent intent = new Intent(FMServiceInvoiceGenerationActivity.this, FMServiceInvoiceActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                    dialog.dismiss();
                }
            });

            btnNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Answering No to the warranty-type question goes on to the save confirmation.
                    if (from.equalsIgnoreCase("SelectWarranty"))
                        showPopup(FMServiceInvoiceGenerationActivity.this, getResources().getString(R.string.text_Alert),
                                getString(spInvoiceCategory.getSelectedItemPosition() == 2 ? R.string.MSG_SAVE_INVOICE_CONFIRMATION : R.string.MSG_SAVE_PERFORMA_INVOICE_CONFIRMATION),
                                getResources().getString(R.string.YES), getResources().getString(R.string.NO), "SaveInvoice");
                    dialog.dismiss();
                }
            });

            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A No answer needs no action; the delete simply does not happen.
     */
    @Override
    public void OnButtonNoClick(String from) {

    }

    /**
     * Same layout as showPopup, but both buttons return to the invoice list; only the positive one
     * also finishes this screen.
     */
    public void showCustomPopup(Context context, String title, String desc, String buttonPositive, String buttonNegative, final String source, final Uri uri) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  //To make transparent background.
            dialog.setContentView(R.layout.layout_custom_dialog);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
            txtTitle.setText(title);
            TextView txtDesc = (TextView) dialog.findViewById(R.id.txtDesc);
            txtDesc.setText(desc);

            TextView btnPositive = (TextView) dialog.findViewById(R.id.btnPositive);
            TextView btnNegative = (TextView) dialog.findViewById(R.id.btnNegative);
            if (!buttonPositive.equalsIgnoreCase("")) {
                btnPositive.setVisibility(View.VISIBLE);
                btnPositive.setText(buttonPositive);
            } else {
                btnPositive.setVisibility(View.GONE);
            }
            if (!buttonNegative.equalsIgnoreCase("")) {
                btnNegative.setVisibility(View.VISIBLE);
                btnNegative.setText(buttonNegative);
            } else {
                btnNegative.setVisibility(View.GONE);
            }

            btnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Intent intent = new Intent(FMServiceInvoiceGenerationActivity.this, FMServiceInvoiceActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            });

            btnNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Intent intent = new Intent(FMServiceInvoiceGenerationActivity.this, FMServiceInvoiceActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });

            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Recomputes the price header from tractorDo: billable labour after discount and with tax,
     * every outside job's TotalValue, and the stored TotalPrice of billable parts. Lines billed to
     * Warranty or Free, judged by bill type Name with DefaultBillTo as fallback, are left out.
     */
    public void updatePriceValue() {
        mTotalRegular = 0;
        mTotalOutside = 0;
        mTotalParts = 0;
        totalValue = 0;
        if (tractorDo.arrJobDos != null && tractorDo.arrJobDos.size() > 0) {
            for (int i = 0; i < tractorDo.arrJobDos.size(); i++) {
                int billTypeId = 0;
                if (tractorDo.arrJobDos.get(i).BillTypeId != 0)
                    billTypeId = tractorDo.arrJobDos.get(i).BillTypeId;
                else
                    billTypeId = tractorDo.arrJobDos.get(i).DefaultBillTo;
                if (!new ServiceManagerDA().getColName("Name", billTypeId, "tbl_billtypes").equalsIgnoreCase("Warranty"))
                    if (!new ServiceManagerDA().getColName("Name", billTypeId, "tbl_billtypes").equalsIgnoreCase("Free")) {
                        double amount = 0;
                        // Fixed-rate jobs use DefaultRate instead of the typed Rate, matching the
                        // locked field in the job popup.
                        if (tractorDo.arrJobDos.get(i).IsFixedRate.equalsIgnoreCase("Y"))
                            amount = tractorDo.arrJobDos.get(i).DefaultRate;
                        else
                            amount = StringUtils.getDouble(tractorDo.arrJobDos.get(i).Rate);
                        double discoutAmt = 0;
                        // Mode "N" treats Discount as a percent of the amount, "Y" as money unless
                        // it is empty or zero.
                        if (tractorDo.arrJobDos.get(i).DiscountMode.equalsIgnoreCase("N"))
                            discoutAmt = (amount / 100) * StringUtils.getDouble(tractorDo.arrJobDos.get(i).Discount);
                        else if (tractorDo.arrJobDos.get(i).DiscountMode.equalsIgnoreCase("Y") && !tractorDo.arrJobDos.get(i).Discount.equalsIgnoreCase("") && !tractorDo.arrJobDos.get(i).Discount.equalsIgnoreCase("0") && !tractorDo.arrJobDos.get(i).Discount.equalsIgnoreCase("0.00"))
                            discoutAmt = StringUtils.getDouble(tractorDo.arrJobDos.get(i).Discount);

                        double taxAmt = 0;

                        // Example: 500 with 10% off and 18% tax adds 450 + 81 = 531.
                        taxAmt = ((amount - discoutAmt) / 100) * StringUtils.getDouble(tractorDo.arrJobDos.get(i).TaxPercent);
                        mTotalRegular += (amount - discoutAmt) + taxAmt;
                    }
            }
        }

        // Outside jobs count in full whatever their bill type.
        if (tractorDo.arrSubletsDos != null && tractorDo.arrSubletsDos.size() > 0) {
            for (int i = 0; i < tractorDo.arrSubletsDos.size(); i++) {
                if (!TextUtils.isEmpty(tractorDo.arrSubletsDos.get(i).TotalValue))
                    mTotalOutside = mTotalOutside + Double.parseDouble(String.valueOf(tractorDo.arrSubletsDos.get(i).TotalValue));
            }
        }
        if (tractorDo.arrSparesDos != null && tractorDo.arrSparesDos.size() > 0) {
            for (int i = 0; i < tractorDo.arrSparesDos.size(); i++) {
                int billTypeId = 0;
                if (tractorDo.arrSparesDos.get(i).BillTypeId != 0)
                    billTypeId = tractorDo.arrSparesDos.get(i).BillTypeId;
                else
                    billTypeId = tractorDo.arrSparesDos.get(i).DefaultBillTo;
                if (!new ServiceManagerDA().getColName("Name", billTypeId, "tbl_billtypes").equalsIgnoreCase("Warranty"))
                    if (!new ServiceManagerDA().getColName("Name", billTypeId, "tbl_billtypes").equalsIgnoreCase("Free")) {
                        if (!TextUtils.isEmpty(tractorDo.arrSparesDos.get(i).TotalPrice))
                            mTotalParts = mTotalParts + Double.parseDouble(String.valueOf(tractorDo.arrSparesDos.get(i).TotalPrice));
                    }
            }
        }
        totalValue = mTotalRegular + mTotalOutside + mTotalParts;
        txtPriceDetails.setText(getString(R.string.PRICE_INFO, String.format(Locale.US, "%.2f", totalValue)));
    }

    /**
     * Only a successful add-job result carrying the ADDED_JOB extra is used; its jobs are appended
     * and the total refreshed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case INTENT_REQUEST_ADD_JOB:
                if (data.hasExtra(Extras.ADDED_JOB.name())) {
                    setJobs((TractorDo) data.getExtras().getSerializable(Extras.ADDED_JOB.name()), true);
                    // Marks that jobs changed so onBackPressed refreshes the list screen.
                    isJobEdit = true;
                    updatePriceValue();
                }
                break;
        }
    }

    /**
     * When opened from a date-filtered list and jobs were added or deleted, the list is relaunched
     * with the same range and CLEAR_TOP so it shows fresh data; in every case this screen then
     * finishes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!TextUtils.isEmpty(fromDate) && !TextUtils.isEmpty(toDate))
            if (isJobEdit || isJobdelete) {
                Intent intent = new Intent(this, FMServiceInvoiceActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(Extras.SELECTED_DATE_From.name(), fromDate);
                intent.putExtra(Extras.SELECTED_DATE_To.name(), toDate);
                startActivity(intent);
            }
        finish();
    }
}
