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

/**
 * Screen for raising a service invoice, or a bill of supply for general check-up jobs, for the
 * TractorDo passed in the intent. It lists jobs, spares and outside jobs, and handles cash/credit,
 * category and date choices.
 */
public class ServiceInvoiceGenerationActivityNew extends
        BaseActivity implements DataListener, View.OnClickListener,
        SpareEditItemListener, JobEditItemListener, OnButtonYesClickListner, OnButtonNoClickListner {

    private RelativeLayout llMain;

    private TractorDo tractorDo;

    private TextView txtInvoiceDate, txtJobsDetails, txtSparesDetails,
            txtOutsideJobsdetails, txtPriceDetails;
    private RecyclerView rvSpares, rvOutsideJobs;
    ServiceInvoiceOutsideJobsAdapter outJobsAdapter;
    private LinearLayout llOutsideJobs;
    LinearLayout llAddJob;
    private RecyclerView rvJobs;

    ServiceInvoiceJobsAdapter invoiceJobsAdapter;

    private ImageView imgJobsExpand, imgSparesExpand, imgOutsideJobsExpand,
            imgPriceExpand;
    private LinearLayout llJobsHeader, llSparesHeader, llOutsideJobsHeader,
            llPrice;
    private ArrayList<String> arrDiscountTypes = new ArrayList<>();
    private CustomSpinner spInvoiceCategory;
    private ArrayList<String> arrInVoiceTypes = new ArrayList<>();
    private RadioGroup rgInvoiceType;
    private RadioButton rbCashBill, rbCreditBill;
    private CommonBL commonBL;
    private ArrayList<ItemDO> arrBillTypes;
    private ArrayList<JobsDo> listJobs;
    private ArrayList<JobsDo> listOutsideJobs;
    private ArrayList<SparesDo> listSpares;
    private int mMonth;
    private int mDay;
    private int mYear;
    private Calendar invoiceCalendar, visitCalender;
    private DateTimeFormatter formatter;
    private ArrayList<DistrictsDO> arrInvoicePaymentTypes;
    private int mInvoiceCategoryId;
    private int mBillTypeId = 0;
    private Preferences preferences;

    public LinearLayout llInvoiceCategory;
    public TextView tvInvoiceType, tvInVoiceDate;
    public RadioButton rbBillOfSupply;

    TextView tvTitle;
    private ArrayList<ServiceInvoiceDO> arrServiceInvoiceDOs;
    private double mTotalRegular = 0, mTotalOutside = 0, mTotalParts = 0;
    private double totalValue = 0;
    private boolean isWarranty = false;
    private Calendar billDateCalendar;
    private ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<>();
    private boolean isEdit = false;
    private boolean isFirstTime = false;
    private String filename = "";
    private String download_file_url = "";
    private boolean printEmail = false;
    private int indexOutJob = 0;
    final int INTENT_REQUEST_ADD_JOB;
    private String fromDate, toDate;
    private boolean isJobEdit;
    private boolean isJob;
    private boolean isJobdelete;
    private int SELECTED_TO_DELETE_JOB_POSITION;
    private boolean isShowServiceAlert;
    public boolean isOOW;

    /**
     * Fields start with defaults here, so a recreated activity does not keep flags from an earlier
     * instance.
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

    @Override
    public void initialize() {

        isFirstTime = true;

        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);

        try {
            if (getIntent().hasExtra("object"))
                tractorDo = (TractorDo) getIntent().getExtras().get("object");

            if (getIntent().hasExtra("isEdit"))
                isEdit = getIntent().getExtras().getBoolean("isEdit");


            // The "to" date is read only when the "from" extra is present. A missing "to" key then
            // leaves toDate null rather than empty.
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
            // Splitting on runs of whitespace keeps only the first word. A name with leading
            // whitespace yields an empty first token, so the title gets an empty name.
            strCustName = tractorDo.CustomerName.split("\\s+")[0];
        }

        llFloatingMenu.setVisibility(View.GONE);
        setDrawerEnabled(false);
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

        LinearLayoutManager linearlayoutham = new LinearLayoutManager(this);

        rvJobs.setLayoutManager(linearlayoutham);
        rvJobs.setItemAnimator(new DefaultItemAnimator());
        // Nested scrolling is off so each list scrolls with the enclosing page instead of on its
        // own.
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
        billDateCalendar = Calendar.getInstance();
        listSpares = new ArrayList<>();
        if (tractorDo.arrSparesDos != null) {
            // This is the same list object as tractorDo.arrSparesDos, not a copy, so edits through
            // either reference affect both.
            listSpares = tractorDo.arrSparesDos;
            setupPartsList();
        }
        setJobs(tractorDo, false);

        arrInvoicePaymentTypes = new ServiceManagerDA()
                .getAllServiceInvoiceTypes();
        arrBillTypes = new ServiceManagerDA().getAllBilltypes(mBillTypeId);

        // For GC or AC job types the third bill type is dropped. The size check means lists with
        // two or fewer entries are left alone.
        if (new ServiceManagerDA()
                .getColName("Code",
                        tractorDo.JobTypeId, "tbl_job_types").equalsIgnoreCase("GC")
                || new ServiceManagerDA()
                .getColName("Code",
                        tractorDo.JobTypeId, "tbl_job_types").equalsIgnoreCase("AC")) {
            if (arrBillTypes.size() > 2)
                arrBillTypes.remove(2);
        }

        // This runs after the GC/AC removal. If both conditions hold, a second remove(2) drops
        // what was originally the fourth entry.
        if (new ServiceManagerDA()
                .getColName("Code",
                        tractorDo.ServiceTypeId,
                        "tbl_service_types").startsWith("OOW")) {
            if (arrBillTypes.size() > 2)
                arrBillTypes.remove(2);
            isOOW = true;
        }

        // A service job with no customer complaints turns on the service alert flag.
        // arrCustomerComplaint must not be null here.
        if (new ServiceManagerDA()
                .getColName("Code",
                        tractorDo.JobTypeId, "tbl_job_types").equalsIgnoreCase("SE")) {
            if (tractorDo.arrCustomerComplaint.size() == 0) {
                isShowServiceAlert = true;
            }
        }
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

        // Credit maps to payment type 2 and cash to 1. This listener is registered before
        // setDetails, so the setChecked calls there also run changePaymentType.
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

        // loadInvoiceTypeData must run before setDetails, because setDetails builds the spinner
        // adapter from arrInVoiceTypes.
        llBaseMiddle.addView(llMain);

        loadInvoiceTypeData();

        loadDiscountTypes();

        setDetails();

        // General check-up jobs switch the screen to bill-of-supply mode and hide the invoice
        // category and cash/credit choice.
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
            // made there. Index 1 is "Proforma Invoice" in the list from loadInvoiceTypeData.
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
            // Index 0 is "Invoice".
            spInvoiceCategory.setSelection(0);
        }


    }


    /**
     * With isAdd false, the job and outside-job lists become the tractor's own lists. With isAdd
     * true, the tractor's items are appended to the current lists. Because of that aliasing, an
     * append can also grow the arrays of the TractorDo first shown.
     */
    private void setJobs(TractorDo tractor, boolean isAdd) {


        if (!isAdd) {
            listJobs = new ArrayList<>();

            if (tractor.arrJobDos != null) {
                listJobs = tractor.arrJobDos;
                setupJobsList();
            }

            listOutsideJobs = new ArrayList<>();
            if (tractor.arrSubletsDos != null) {
                listOutsideJobs = tractor.arrSubletsDos;
                setOutsideJobsList();
            } else {
                // With no sublets, the outside-jobs section is hidden.
                llOutsideJobs.setVisibility(View.GONE);
            }
        } else {
            if (tractor.arrJobDos != null) {
                if (listJobs == null)
                    listJobs = new ArrayList<JobsDo>();
                for (int i = 0; i < tractor.arrJobDos.size(); i++) {
                    listJobs.add(tractor.arrJobDos.get(i));
                }
                setupJobsList();
            }

            // In add mode the outside-jobs section is hidden whenever the added tractor carries no
            // sublets, even if earlier ones were listed.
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

        // mInvoiceCategoryId follows the first payment type for cash and the second for credit. If
        // that entry does not exist, the id is left unchanged. Any other paymentType value changes
        // nothing.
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
                    arrInvoicePaymentTypes.get(1).isSelect = false;
                    mInvoiceCategoryId = arrInvoicePaymentTypes.get(1).Id;
                }
                break;
        }

    }


    private void loadInvoiceTypeData() {
        // Clearing first keeps repeated calls from adding duplicates. The order of the two entries
        // fixes the spinner positions.
        arrInVoiceTypes.clear();
        arrInVoiceTypes.add("Invoice");
        arrInVoiceTypes.add("Proforma Invoice");
    }

    private void setDetails() {

        // JobCardCloseDate is expected to begin with a day-month-year part separated by '-', for
        // example "05-03-..." giving day 5 and Calendar.MONTH 2. Empty or "null" text skips this
        // step.
        if (!tractorDo.JobCardCloseDate.equalsIgnoreCase("") && !tractorDo.JobCardCloseDate.equalsIgnoreCase("null")) {
            try {
                String job_close_date = tractorDo.JobCardCloseDate.split(" ")[0];
                String[] arr = job_close_date.split("-");
                visitCalender = Calendar.getInstance();
                visitCalender.set(Calendar.DAY_OF_MONTH, StringUtils.getInt(arr[0]));
                // A month of 0 or less keeps the current month, since Calendar months are
                // zero-based.
                if (StringUtils.getInt(arr[1]) > 0) {
                    int m = StringUtils.getInt(arr[1]);
                    m = m - 1;
                    visitCalender.set(Calendar.MONTH, m);
                }
                visitCalender.set(Calendar.YEAR, StringUtils.getInt(arr[2]));
            } catch (Exception e) {

            }

        }

        if (isEdit) {

            // Only the part before the first space is formatted, which drops any time portion.
            if (tractorDo.InvoiceDate != null && tractorDo.InvoiceDate.contains(" ")) {

                String[] arrDate = tractorDo.InvoiceDate.split(" ");

                txtInvoiceDate.setText(formatter.formatDate(arrDate[0],
                        formatter.LOCAL_DATE_FORMAT));

            } else {

                txtInvoiceDate
                        .setText(formatter.formatDate(tractorDo.InvoiceDate,
                                formatter.LOCAL_DATE_FORMAT));
            }

            if (tractorDo.IsPerforma.equalsIgnoreCase("Y")) {
                spInvoiceCategory.setSelection(2);
            } else {
                spInvoiceCategory.setSelection(1);
            }

            // A ModeOfPaymentId of 0 means none is stored, so the radios are left as they are.
            // Checking a radio fires the listener, which then resets mInvoiceCategoryId from the
            // payment-type list.
            if (tractorDo.ModeOfPaymentId != 0) {
                mInvoiceCategoryId = tractorDo.ModeOfPaymentId;
                if (arrInvoicePaymentTypes.get(0).Id == mInvoiceCategoryId) {
                    rbCashBill.setChecked(true);
                } else {
                    rbCreditBill.setChecked(true);
                }
            }

            invoiceCalendar = Calendar.getInstance();

            // The displayed date is parsed back as dd-MM-yyyy. If formatter's local format
            // differs, the ParseException leaves invoiceCalendar at the current time.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "dd-MM-yyyy", Locale.US);
            try {
                Date date = simpleDateFormat.parse(txtInvoiceDate.getText()
                        .toString().trim());
                // This is reset before parsing, so a null parse result still leaves a current-time
                // calendar.
                invoiceCalendar = Calendar.getInstance();
                if (date != null) {
                    invoiceCalendar.setTime(date);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else {
            txtInvoiceDate.setText(CalendarUtils.getCurrentDate());
            invoiceCalendar = Calendar.getInstance();
            // New invoices default to the first payment type (cash). Checking rbCashBill fires
            // changePaymentType(1), which repeats these two assignments.
            arrInvoicePaymentTypes.get(0).isSelect = true;
            mInvoiceCategoryId = arrInvoicePaymentTypes.get(0).Id;
            rbCashBill.setChecked(true);
        }
        updatePriceValue();

        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(this,
                R.id.txtItem, arrInVoiceTypes);
        spInvoiceCategory.setAdapter(spinnerAdapter);
    }


}
