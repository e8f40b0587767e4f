/*
 * Shows leads for a date range and lets the user narrow them by lead level, by salesman and by
 * free text. onResume and every date pick send a request through CommonBL, built from the two date
 * labels and stored ids. The reply reaches dataRetreived, which hands the lead list to loadData.
 * loadData splits the leads into H+, H, W and C buckets, rebuilds a combined list in that order
 * and resets both filters to All. The status and salesman dialogs then rebuild the visible list
 * from those buckets, sharing selectedStatus and selectSalemanDO as state, and each rebuild
 * re-applies the search text and refreshes the count header.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.SalesTermAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.objects.TransactionsDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Implements DataListener so the CommonBL created in initialize reports its responses to
 * dataRetreived. Implements OnClickListener so one onClick serves the two date rows, the two
 * filter rows and the clear icon.
 */
public class FMLeadSelectionActivity extends BaseActivity implements
        View.OnClickListener, DataListener {

    /**
     * Bounds used only to validate date picks. fromCalendar starts 30 days before now and
     * toCalender starts at now, both keeping the current time of day. A pick changes only year,
     * month and day, so the time of day set at creation stays in the comparison.
     */
    private Calendar fromCalendar;
    private Calendar toCalender;
    /**
     * Start positions for the date pickers. The from values are set once in initialize, so the
     * from picker always opens 30 days back. The to values are reset to today each time the to
     * picker is opened.
     */
    private int fromYear, toYear;
    private int fromMonth, toMonth;
    private int fromDay, toDay;
    LinearLayout llSearch;
    private LinearLayout llLeadStatus;
    private RelativeLayout llSelNpcc;
    private TextView tvLeadStatus, tvSalesmanName, tvFromDate, tvToDate;
    TextView txtStatusHeader;
    private LinearLayout llFromDate, llToDate, llSalesMans;
    EditText etSearch;

    ImageView ivCross;
    SalesTermAdapter salesTermAdapter;
    /**
     * Combined list of every lead whose level is H+, H, W or C, ordered by level in that sequence.
     * The All status choice and the status 1 salesman filter read from it. It is null until the
     * first successful response.
     */
    private ArrayList<LeadsDO> arrLeadsDOs;
    private ListView lvSelNpcc;
    private TextView tvNodata;
    /**
     * Per-level buckets filled by loadData. Each holds its level's leads in the reverse of the
     * order the response listed them. Status and salesman picks build their lists from these
     * buckets.
     */
    private ArrayList<LeadsDO> arrHPlusFollowUps = new ArrayList<>();
    private ArrayList<LeadsDO> arrHFollowUps = new ArrayList<>();
    private ArrayList<LeadsDO> arrWFollowUps = new ArrayList<>();
    private ArrayList<LeadsDO> arrCFollowUps = new ArrayList<>();
    /**
     * Filtered lists. A salesman pick fills arrTempFollowUps and a status pick fills
     * arrTempManFollowUps. Whichever was built last may be the list behind the current adapter.
     */
    private ArrayList<LeadsDO> arrTempFollowUps = new ArrayList<>();
    private ArrayList<LeadsDO> arrTempManFollowUps = new ArrayList<>();
    /**
     * Choices shown by the two filter dialogs. They are fetched again on every load, with the
     * shared All entry inserted at index 0. Both are null before the first load, which is why
     * onClick checks them before opening a dialog.
     */
    private ArrayList<DistrictsDO> arrSalesman;
    private ArrayList<DistrictsDO> arrLeadStatus;
    /**
     * Last salesman picked in the dialog. loadData clears it to null, and status picks treat null
     * as no salesman filter at all.
     */
    private DistrictsDO selectSalemanDO;
    private DistrictsDO selectLeadStatusDO;
    /**
     * Current status bucket: 1 All, 2 H+, 3 H, 4 W, 5 C. These match the cases of the switch in
     * the salesman branch of showDialog.
     */
    private int selectedStatus = 1;
    /**
     * Id of the last salesman pick. 999 is the Id given to the All entry in loadData.
     */
    private int selectedSalesmanId = 999;
    private CommonBL commonBL;
    public Preferences preferences;
    /**
     * Row positions shown as checked when the status and salesman dialogs open. loadData sets both
     * back to 0, the All entry.
     */
    private int posStatus = 0;
    private int posSalesMan = 0;

    /**
     * Builds the screen. It swaps the base header for the arrow header, hides the floating menu,
     * disables the drawer, inflates the lead layout, sets the default range of 30 days back to
     * today and wires the listeners. The inflated layout is attached to llBaseMiddle only as the
     * last step, after every view lookup and listener.
     */
    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_selectnpcc));

        llFloatingMenu.setVisibility(View.GONE);
        setDrawerEnabled(false);
        // Inflated with no parent so the whole layout can be added to llBaseMiddle at the end of
        // this method.
        llSelNpcc = (RelativeLayout) inflater.inflate(R.layout.activity_select_npcc, null);

        // Passing this as the listener routes every CommonBL response to dataRetreived below.
        commonBL = new CommonBL(this, this);

        preferences = new Preferences(this);
        lvSelNpcc = (ListView) llSelNpcc.findViewById(R.id.lvSelNpcc);
        tvNodata = (TextView) llSelNpcc.findViewById(R.id.tvNodata);
        llSalesMans = (LinearLayout) llSelNpcc.findViewById(R.id.llSalesMans);
        llLeadStatus = (LinearLayout) llSelNpcc.findViewById(R.id.llLeadStatus);
        tvLeadStatus = (TextView) llSelNpcc.findViewById(R.id.tvLeadStatus);
        tvSalesmanName = (TextView) llSelNpcc.findViewById(R.id.tvSalesmanName);
        llFromDate = (LinearLayout) llSelNpcc.findViewById(R.id.llFromDate);
        llToDate = (LinearLayout) llSelNpcc.findViewById(R.id.llToDate);
        tvFromDate = (TextView) llSelNpcc.findViewById(R.id.tvFromDate);
        tvToDate = (TextView) llSelNpcc.findViewById(R.id.tvToDate);
        txtStatusHeader = (TextView) llSelNpcc.findViewById(R.id.txtStatusHeader);


        // The from bound starts 30 days before the current moment and keeps the current time of
        // day.
        fromCalendar = Calendar.getInstance();
        fromCalendar.add(Calendar.DATE,-30);
        fromYear = fromCalendar.get(Calendar.YEAR);
        fromMonth = fromCalendar.get(Calendar.MONTH);
        fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);

        toCalender = Calendar.getInstance();
        toYear = toCalender.get(Calendar.YEAR);
        toMonth = toCalender.get(Calendar.MONTH);
        toDay = toCalender.get(Calendar.DAY_OF_MONTH);

        // The locale is English only while the two default date texts are produced. It is then
        // switched back using the stored LANG_SEL_ID preference, so the date labels are written
        // with English formatting whatever language the user chose.
        changeLocale("en");
        tvFromDate.setText(CalendarUtils.getBeforeThrityDates());
        tvToDate.setText(CalendarUtils.getCurrentDate());

        changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference
                (Preferences.LANG_SEL_ID, ""))));

        llSearch = (LinearLayout) llSelNpcc.findViewById(R.id.llSearch);
        etSearch = (EditText) llSelNpcc.findViewById(R.id.etSearch);
        ivCross = (ImageView) llSelNpcc.findViewById(R.id.ivCross);

        // Runs before the TextWatcher is added, so clearing the box here does not trigger any
        // filtering.
        clearText();
        ivCross.setOnClickListener(this);

        llSearch.setVisibility(View.VISIBLE);
        txtStatusHeader.setVisibility(View.VISIBLE);
        llFromDate.setOnClickListener(this);
        llToDate.setOnClickListener(this);
        llSalesMans.setOnClickListener(this);
        llLeadStatus.setOnClickListener(this);

        // Each keystroke passes the whole text in the box to the current adapter's Filter. Typing
        // never changes the bucket lists held here.
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

                // Typing filters only once an adapter exists. Each new list (a load or a filter
                // pick) is filtered again by applySearch with the text in the box.
                if (salesTermAdapter != null) {
                    salesTermAdapter.getFilter().filter(cs.toString());
                }
                // When user changed the Text
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        llBaseMiddle.addView(llSelNpcc);
    }

    /**
     * Applies the text in the search box to the current adapter.
     */
    private void applySearch() {
        // The null check matters because an adapter is created only after a non-empty list has
        // been shown. The method is called after list rebuilds so that a new adapter shows the
        // same search as the old one.
        if (salesTermAdapter != null) {
            salesTermAdapter.getFilter().filter(etSearch.getText().toString());
        }
    }

    /**
     * Requests leads for the range shown in the date labels. When getFMLeads returns true, the
     * request went out and the loader stays up until dataRetreived hides it; when it returns
     * false, the no-internet dialog appears instead. Called from onResume and from a new thread
     * after each date pick.
     */
    private void getLeadDetails() {
        if (commonBL.getFMLeads(getRequest())) {
            showloader(getResources().getString(
                    R.string.MSG_LOADER_GET_LEADS));
        } else {
            showNoInternetDialog();
        }
    }


    /**
     * Builds the JSON request body from stored ids, each 0 when its preference is missing, and
     * from the text of the two date labels passed through CalendarUtils.getFormatedDatefromDate.
     * The range comes from the labels, not from fromCalendar or toCalender. If a put throws, the
     * exception is printed and the keys added so far are still returned.
     */
    private String getRequest() {
        JSONObject reqobj = new JSONObject();
        try {
            reqobj.put(JsonTags.DealerId.name(), preferences.getIntFromPreference(Preferences
                    .DEALER_ID, 0));
            reqobj.put(JsonTags.CompanyId.name(), preferences.getIntFromPreference(Preferences
                    .COMPANY_ID, 0));
            reqobj.put(JsonTags.UserId.name(), preferences.getIntFromPreference(Preferences
                    .USER_ID, 0));
            // The branch id is read with a literal preference key rather than a Preferences
            // constant.
            reqobj.put(JsonTags.BranchId.name(), preferences.getIntFromPreference("BRANCH_ID", 0));

            reqobj.put(JsonTags.from_date.name(), CalendarUtils.getFormatedDatefromDate
                    (tvFromDate.getText().toString()));
            reqobj.put(JsonTags.to_date.name(), CalendarUtils.getFormatedDatefromDate
                    (tvToDate.getText().toString()));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return reqobj.toString();
    }


    /**
     * Once the watcher is attached, clearing the box makes it filter the current adapter with an
     * empty string.
     */
    private void clearText() {
        etSearch.getText().clear();
        etSearch.setText("");
    }


    /**
     * Fetches again on every resume, before calling super. Returning to this screen therefore
     * reloads the leads and, through loadData, resets both filters to All.
     */
    @Override
    protected void onResume() {
        getLeadDetails();
        super.onResume();
    }

    /**
     * Rebuilds all list state from a fresh response. It refills the four level buckets, reloads
     * the dialog choices and forms the combined list in H+, H, W, C order. Leads that are null,
     * have no level, or have any other level are left out. Example: a response of W1, H+1, H+2, C1
     * and X1 with an unknown level gives H+ [H+2, H+1], W [W1] and C [C1]. The combined list is
     * then [H+2, H+1, W1, C1], and X1 is dropped.
     */
    private void loadData(ArrayList<LeadsDO> leadsDOs) {
        arrHPlusFollowUps = new ArrayList<LeadsDO>();
        arrHFollowUps = new ArrayList<LeadsDO>();
        arrWFollowUps = new ArrayList<LeadsDO>();
        arrCFollowUps = new ArrayList<LeadsDO>();
        // Both choice lists are fetched again on every load, and each gets the All entry at index
        // 0 just below.
        arrLeadStatus = new SalesmanDA().getLeadStatus();
        arrSalesman = new SalesmanDA().getAllSalesmans();

        // One DistrictsDO object serves as the All entry in both dialogs. Id 999 is what the
        // salesman checks treat as no salesman filter, and Code A selects the All branch of a
        // status pick.
        DistrictsDO ddo = new DistrictsDO();
        ddo.Id = 999;
        ddo.Code = "A";
        ddo.Name = "All";

        arrLeadStatus.add(0, ddo);
        arrSalesman.add(0, ddo);

        // The incoming list is only read for bucketing. arrLeadsDOs is then replaced by the
        // rebuilt combined list below.
        arrLeadsDOs = leadsDOs;


        //Category Wise Filter START
        for (int i = 0; i < arrLeadsDOs.size(); i++) {

            if (arrLeadsDOs.get(i) != null) {

                if (arrLeadsDOs.get(i).leadLevel != null) {

                    if (arrLeadsDOs.get(i).leadLevel.equalsIgnoreCase("H+")) {
                        arrHPlusFollowUps.add(arrLeadsDOs.get(i));
                    } else if (arrLeadsDOs.get(i).leadLevel.equalsIgnoreCase("H")) {
                        arrHFollowUps.add(arrLeadsDOs.get(i));
                    } else if (arrLeadsDOs.get(i).leadLevel.equalsIgnoreCase("W")) {
                        arrWFollowUps.add(arrLeadsDOs.get(i));
                    } else if (arrLeadsDOs.get(i).leadLevel.equalsIgnoreCase("C")) {
                        arrCFollowUps.add(arrLeadsDOs.get(i));
                    }
                }
            }
        }
        // Reversing flips the response order within each level. The order of the levels themselves
        // comes from the addAll sequence that follows.
        Collections.reverse(arrHPlusFollowUps);
        Collections.reverse(arrHFollowUps);
        Collections.reverse(arrWFollowUps);
        Collections.reverse(arrCFollowUps);
        //Category Wise Filter END

        arrLeadsDOs = new ArrayList<LeadsDO>();
        arrLeadsDOs.addAll(arrHPlusFollowUps);
        arrLeadsDOs.addAll(arrHFollowUps);
        arrLeadsDOs.addAll(arrWFollowUps);
        arrLeadsDOs.addAll(arrCFollowUps);

        // Posting through runOnUiThread makes the view updates run on the UI thread, whichever
        // thread delivered the response.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvSalesmanName.setText(arrSalesman.get(0).Name);
                // The labels and every status and salesman selection are reset to "All" here.
                tvLeadStatus.setText("All("+ arrLeadsDOs.size()+")");
                selectedStatus = 1;
                selectedSalesmanId = 999;
                posStatus = 0;
                posSalesMan = 0;
                // Clearing the salesman makes later status picks show whole buckets.
                // selectLeadStatusDO is left as it was, but the next status pick overwrites it.
                selectSalemanDO = null;

                // With no leads, the list and count header are hidden and tvNodata is shown.
                // salesTermAdapter is not replaced in that case.
                if (arrLeadsDOs != null && arrLeadsDOs.size() > 0) {
                    lvSelNpcc.setVisibility(View.VISIBLE);
                    txtStatusHeader.setVisibility(View.VISIBLE);
                    tvNodata.setVisibility(View.GONE);
                    salesTermAdapter = new SalesTermAdapter(FMLeadSelectionActivity.this,
                            arrLeadsDOs, 5);
                    lvSelNpcc.setAdapter(salesTermAdapter);
                    updateCount(arrLeadsDOs.size());
                    // Re-applies the current search text to the fresh adapter, so a reload keeps
                    // the user's search.
                    applySearch();
                } else {
                    lvSelNpcc.setVisibility(View.GONE);
                    txtStatusHeader.setVisibility(View.GONE);
                    tvNodata.setVisibility(View.VISIBLE);
                }

            }
        });

    }


    /**
     * Dispatches clicks on the two date rows, the two filter rows and the clear icon. Any other id
     * falls through the switch and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llFromDate:

                try {
                    // English is set before the picker is built. The dismiss listener below
                    // restores the stored language when the dialog closes.
                    changeLocale("en");
                    DatePickerDialog fromDialog = new DatePickerDialog(FMLeadSelectionActivity.this,
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                      int dayOfMonth) {
                                    // fromCalendar takes the picked date only when the range
                                    // check below accepts it.

                                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                    // Type 1 checks the picked day as a from date against
                                    // toCalender, as worked through in getBelowExpDate.
                                    boolean belowExpDate = getBelowExpDate(year, monthOfYear,
                                            dayOfMonth, 1);
                                    if (belowExpDate) {
                                        fromCalendar.set(Calendar.YEAR, year);
                                        fromCalendar.set(Calendar.MONTH, monthOfYear);
                                        fromCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                        tvFromDate.setText(sdf.format(fromCalendar.getTime()));
                                    } else {
                                        showCustomDialog(FMLeadSelectionActivity.this, getResources()
                                                        .getString(R.string.text_Alert),
                                                getResources().getString(R.string.text_below_from_date),
                                                getResources().getString(R.string.text_Ok), "", "");

                                    }
                                    // The request runs on a new thread after every pick, accepted
                                    // or not. It sends whatever the two labels hold at that
                                    // moment.
                                    Thread thread = new Thread(new Runnable() {
                                        public void run() {
                                            getLeadDetails();
                                        }
                                    });
                                    thread.start();


                                }

                            }, fromYear, fromMonth, fromDay);

                    Date resultdate = Calendar.getInstance().getTime();
                    // The picker's upper limit is now, so today stays selectable and later days
                    // do not.
                    Date maxDate = new Date(resultdate.getTime());
                    fromDialog.getDatePicker().setMaxDate(maxDate.getTime());
                    fromDialog.setTitle("");
                    fromDialog.show();
                    // The listener is attached after show(). It restores the locale whether a date
                    // was set or the dialog was cancelled.
                    fromDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            changeLocale(
                                    loadData(StringUtils.getInt(preferences.getStringFromPreference
                                            (Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.llToDate:

                try {

                    // Resetting toCalender and the start fields to the current moment makes this
                    // picker always open on today. Until a new date is picked, the earlier to date
                    // remains only in the label, while getBelowExpDate compares against now.
                    toCalender = Calendar.getInstance();
                    toYear = toCalender.get(Calendar.YEAR);
                    toMonth = toCalender.get(Calendar.MONTH);
                    toDay = toCalender.get(Calendar.DAY_OF_MONTH);

                    changeLocale("en");
                    DatePickerDialog toDialog = new DatePickerDialog(FMLeadSelectionActivity.this,
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                      int dayOfMonth) {
                                    // Unlike the from picker, toCalender takes the pick before the
                                    // check. A rejection below then resets it to now.
                                    toCalender.set(Calendar.YEAR, year);
                                    toCalender.set(Calendar.MONTH, monthOfYear);
                                    toCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                    // Type 2 checks the picked day as a to date against
                                    // fromCalendar, as worked through in getBelowExpDate.
                                    boolean belowExpDate = getBelowExpDate(year, monthOfYear,
                                            dayOfMonth, 2);

                                    if (belowExpDate) {
                                        tvToDate.setText(sdf.format(toCalender.getTime()));
                                    } else {
                                        tvToDate.setText(CalendarUtils.getCurrentDate());
                                        toCalender.setTime(Calendar.getInstance().getTime());
                                        showCustomDialog(FMLeadSelectionActivity.this, getResources()
                                                        .getString(R.string.text_Alert),
                                                getResources().getString(R.string.text_below_from_date),
                                                getResources().getString(R.string.text_Ok), "", "");
                                    }
                                    // As with the from date, the lead request is sent from a new
                                    // thread after the pick.
                                    Thread thread = new Thread(new Runnable() {
                                        public void run() {
                                            getLeadDetails();
                                        }
                                    });
                                    thread.start();
                                }

                            }, toYear, toMonth, toDay);

                    // Same upper limit as the from picker: nothing later than the current moment
                    // can be picked.
                    Date resultdate = Calendar.getInstance().getTime();
                    Date maxDate = new Date(resultdate.getTime());
                    toDialog.getDatePicker().setMaxDate(maxDate.getTime());
                    toDialog.setTitle("");
                    toDialog.show();
                    toDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            changeLocale(
                                    loadData(StringUtils.getInt(preferences.getStringFromPreference
                                            (Preferences.LANG_SEL_ID, ""))));
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.llSalesMans:
                // Both filter lists stay null until the first successful load, so taps before then
                // do nothing. Type 2 routes the pick to the salesman branch of showDialog, and
                // posSalesMan marks the checked row.
                if (arrSalesman != null) {
                    showDialog(arrSalesman, tvSalesmanName, 2, posSalesMan);
                }
                break;
            case R.id.llLeadStatus:
                // Type 1 routes the pick to the status branch of showDialog, and posStatus marks
                // the checked row.
                if (arrLeadStatus != null) {
                    showDialog(arrLeadStatus, tvLeadStatus, 1, posStatus);
                }
                break;
            case R.id.ivCross:
                // Clearing the box fires the watcher, which refilters the current adapter with
                // empty text.
                clearText();
                break;
        }
    }


    /**
     * Shows a single-choice list of arrDistrictsDOs in the popup_language layout, with the row at
     * pos checked. Type 1 treats a pick as a lead status and type 2 as a salesman. Either way, a
     * pick rebuilds the lead list, rewrites the status label and the count, re-applies the search
     * text and closes the dialog. The close row, back and a touch outside all dismiss it with no
     * change.
     */
    private void showDialog(final ArrayList<DistrictsDO> arrDistrictsDOs, final TextView tvTextView,
                            final int type, final int pos) {
        final Dialog dialog = new Dialog(FMLeadSelectionActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));

        dialog.setContentView(R.layout.popup_language);

        // Copies the current window attributes, then widens the dialog to the full screen width
        // with a height that fits its content.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        final ListView lvLanguage = (ListView) dialog.findViewById(R.id.lvLanguage);
        TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
        lvLanguage.setAdapter(new DialogAdapter(FMLeadSelectionActivity.this, arrDistrictsDOs,
                pos));

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        // Any type other than 1 or 2 leaves the title as laid out. A pick in that case only
        // refilters and closes the dialog.
        switch (type) {

            case 1:
                tvDialogTitle.setText(getResources().getString(R.string.text_Select_Status));
                break;
            case 2:
                tvDialogTitle.setText(getResources().getString(R.string.text_Select_Salesman));
                break;
        }

        lvLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                switch (type) {
                    case 1:
                        // posStatus is saved before the code check, so the row is remembered even
                        // when its Code matches none of the branches below.
                        posStatus = position;
                        selectLeadStatusDO = arrDistrictsDOs.get(position);
                        // Codes are compared ignoring case against H+, H, W, C and A. Each match
                        // sets selectedStatus so a later salesman pick knows which bucket to
                        // filter. A code matching none of them changes no list or label.
                        if (selectLeadStatusDO.Code.equalsIgnoreCase("H+")) {

                            selectedStatus = 2;
                            // A salesman picked since the last load narrows the bucket to leads
                            // whose salesmanId equals that salesman's Id. The All entry, Id 999,
                            // copies the whole bucket instead. Example: with salesman 12 picked
                            // and H+ leads from salesmen 12, 7 and 12, the list shows two rows and
                            // the label reads Hot+(2).
                            if (selectSalemanDO != null) {
                                arrTempManFollowUps = new ArrayList<LeadsDO>();

                                if (selectSalemanDO.Id != 999) {

                                    for (int i = 0; i < arrHPlusFollowUps.size(); i++) {

                                        if (selectSalemanDO.Id == arrHPlusFollowUps.get(i).salesmanId) {
                                            arrTempManFollowUps.add(arrHPlusFollowUps.get(i));
                                        }
                                    }
                                } else {
                                    arrTempManFollowUps.addAll(arrHPlusFollowUps);
                                }

                                if (arrTempManFollowUps != null && arrTempManFollowUps.size() > 0) {
                                    lvSelNpcc.setVisibility(View.VISIBLE);
                                    txtStatusHeader.setVisibility(View.VISIBLE);
                                    tvNodata.setVisibility(View.GONE);
                                    salesTermAdapter = new SalesTermAdapter(FMLeadSelectionActivity.this,
                                            arrTempManFollowUps, 5);
                                    lvSelNpcc.setAdapter(salesTermAdapter);
                                    updateCount(arrTempManFollowUps.size());
                                } else {
                                    lvSelNpcc.setVisibility(View.GONE);
                                    txtStatusHeader.setVisibility(View.GONE);
                                    tvNodata.setVisibility(View.VISIBLE);
                                }
                                tvTextView.setText("Hot+(" + arrTempManFollowUps.size() + ")");
                            } else {
                                // With no salesman picked, the bucket list itself becomes the
                                // adapter's list rather than a filtered copy.
                                if (arrHPlusFollowUps != null && arrHPlusFollowUps.size() > 0) {
                                    lvSelNpcc.setVisibility(View.VISIBLE);
                                    txtStatusHeader.setVisibility(View.VISIBLE);
                                    tvNodata.setVisibility(View.GONE);
                                    salesTermAdapter = new SalesTermAdapter(FMLeadSelectionActivity.this,
                                            arrHPlusFollowUps, 5);
                                    lvSelNpcc.setAdapter(salesTermAdapter);
                                    updateCount(arrHPlusFollowUps.size());
                                } else {
                                    lvSelNpcc.setVisibility(View.GONE);
                                    txtStatusHeader.setVisibility(View.GONE);
                                    tvNodata.setVisibility(View.VISIBLE);
                                }
                                tvTextView.setText("Hot+(" + arrHPlusFollowUps.size() + ")");
                            }


                        } else if (selectLeadStatusDO.Code.equalsIgnoreCase("H")) {

                            selectedStatus = 3;

                            if (selectSalemanDO != null) {
                                arrTempManFollowUps = new ArrayList<LeadsDO>();

                                if (selectSalemanDO.Id != 999) {

                                    for (int i = 0; i < arrHFollowUps.size(); i++) {

                                        if (selectSalemanDO.Id == arrHFollowUps.get(i).salesmanId) {
                                            arrTempManFollowUps.add(arrHFollowUps.get(i));
                                        }
                                    }
                                } else {
                                    arrTempManFollowUps.addAll(arrHFollowUps);
                                }

                                if (arrTempManFollowUps != null && arrTempManFollowUps.size() > 0) {
                                    lvSelNpcc.setVisibility(View.VISIBLE);
                                    txtStatusHeader.setVisibility(View.VISIBLE);
                                    tvNodata.setVisibility(View.GONE);
                                    salesTermAdapter = new SalesTermAdapter(FMLeadSelectionActivity.this,
                                            arrTempManFollowUps, 5);
                                    lvSelNpcc.setAdapter(salesTermAdapter);
                                    updateCount(arrTempManFollowUps.size());
                                } else {
                                    lvSelNpcc.setVisibility(View.GONE);
                                    txtStatusHeader.setVisibility(View.GONE);
                                    tvNodata.setVisibility(View.VISIBLE);
                                }
                                tvTextView.setText("Hot(" + arrTempManFollowUps.size() + ")");
                            } else {
                                if (arrHFollowUps != null && arrHFollowUps.size() > 0) {
                                    lvSelNpcc.setVisibility(View.VISIBLE);
                                    txtStatusHeader.setVisibility(View.VISIBLE);
                                    tvNodata.setVisibility(View.GONE);
                                    salesTermAdapter = new SalesTermAdapter(FMLeadSelectionActivity.this,
                                            arrHFollowUps, 5);
                                    lvSelNpcc.setAdapter(salesTermAdapter);
                                    updateCount(arrHFollowUps.size());
                                } else {
                                    lvSelNpcc.setVisibility(View.GONE);
                                    txtStatusHeader.setVisibility(View.GONE);
                                    tvNodata.setVisibility(View.VISIBLE);
                                }
                                tvTextView.setText("Hot(" + arrHFollowUps.size() + ")");
                            }

                        } else if (selectLeadStatusDO.Code.equalsIgnoreCase("W")) {

                            selectedStatus = 4;

                            if (selectSalemanDO != null) {
                                arrTempManFollowUps = new ArrayList<LeadsDO>();

                                if (selectSalemanDO.Id != 999) {

                                    for (int i = 0; i < arrWFollowUps.size(); i++) {

                                        if (selectSalemanDO.Id == arrWFollowUps.get(i).salesmanId) {
                                            arrTempManFollowUps.add(arrWFollowUps.get(i));
                                        }
                                    }
                                } else {
                                    arrTempManFollowUps.addAll(arrWFollowUps);
                                }

                                if (arrTempManFollowUps != null && arrTempManFollowUps.size() > 0) {
                                    lvSelNpcc.setVisibility(View.VISIBLE);
                                    txtStatusHeader.setVisibility(View.VISIBLE);
                                    tvNodata.setVisibility(View.GONE);
                                    salesTermAdapter = new SalesTermAdapter(FMLeadSelectionActivity.this,
                                            arrTempManFollowUps, 5);
                                    lvSelNpcc.setAdapter(salesTermAdapter);
                                    updateCount(arrTempManFollowUps.size());
                                } else {
                                    lvSelNpcc.setVisibility(View.GONE);
                                    txtStatusHeader.setVisibility(View.GONE);
                                    tvNodata.setVisibility(View.VISIBLE);
                                }
                                tvTextView.setText("Warm(" + arrTempManFollowUps.size() + ")");
                            } else {
                                if (arrWFollowUps != null && arrWFollowUps.size() > 0) {
                                    lvSelNpcc.setVisibility(View.VISIBLE);
                                    txtStatusHeader.setVisibility(View.VISIBLE);
                                    tvNodata.setVisibility(View.GONE);
                                    salesTermAdapter = new SalesTermAdapter(FMLeadSelectionActivity.this,
                                            arrWFollowUps, 5);
                                    lvSelNpcc.setAdapter(salesTermAdapter);
                                    updateCount(arrWFollowUps.size());
                                } else {
                                    lvSelNpcc.setVisibility(View.GONE);
                                    txtStatusHeader.setVisibility(View.GONE);
                                    tvNodata.setVisibility(View.VISIBLE);
                                }
                                tvTextView.setText("Warm(" + arrWFollowUps.size() + ")");
                            }

                        } else if (selectLeadStatusDO.Code.equalsIgnoreCase("C")) {

                            selectedStatus = 5;

                            if (selectSalemanDO != null) {
                                arrTempManFollowUps = new ArrayList<LeadsDO>();

                                if (selectSalemanDO.Id != 999) {

                                    for (int i = 0; i < arrCFollowUps.size(); i++) {
                                        if (selectSalemanDO.Id == arrCFollowUps.get(i).salesmanId) {
                                            arrTempManFollowUps.add(arrCFollowUps.get(i));
                                        }
                                    }
                                } else {
                                    arrTempManFollowUps.addAll(arrCFollowUps);
                                }

                                if (arrTempManFollowUps != null && arrTempManFollowUps.size() > 0) {
                                    lvSelNpcc.setVisibility(View.VISIBLE);
                                    txtStatusHeader.setVisibility(View.VISIBLE);
                                    tvNodata.setVisibility(View.GONE);
                                    salesTermAdapter = new SalesTermAdapter(FMLeadSelectionActivity.this,
                                            arrTempManFollowUps, 5);
                                    lvSelNpcc.setAdapter(salesTermAdapter);
                                    updateCount(arrTempManFollowUps.size());
                                } else {
                                    lvSelNpcc.setVisibility(View.GONE);
                                    txtStatusHeader.setVisibility(View.GONE);
                                    tvNodata.setVisibility(View.VISIBLE);
                                }
                                tvTextView.setText("Cold(" + arrTempManFollowUps.size() + ")");
                            } else {
                                if (arrCFollowUps != null && arrCFollowUps.size() > 0) {
                                    lvSelNpcc.setVisibility(View.VISIBLE);
                                    txtStatusHeader.setVisibility(View.VISIBLE);
                                    tvNodata.setVisibility(View.GONE);
                                    salesTermAdapter = new SalesTermAdapter(FMLeadSelectionActivity.this,
                                            arrCFollowUps, 5);
                                    lvSelNpcc.setAdapter(salesTermAdapter);
                                    updateCount(arrCFollowUps.size());
                                } else {
                                    lvSelNpcc.setVisibility(View.GONE);
                                    txtStatusHeader.setVisibility(View.GONE);
                                    tvNodata.setVisibility(View.VISIBLE);
                                }
                                tvTextView.setText("Cold(" + arrCFollowUps.size() + ")");
                            }

                        } else if (selectLeadStatusDO.Code.equalsIgnoreCase("A")) {

                            selectedStatus = 1;
                            if (selectSalemanDO != null) {

                                if (selectSalemanDO.Id != 999) {
                                    arrTempManFollowUps = new ArrayList<LeadsDO>();

                                    for (int i = 0; i < arrLeadsDOs.size(); i++) {
                                        if (selectSalemanDO.Id == arrLeadsDOs.get(i).salesmanId) {
                                            arrTempManFollowUps.add(arrLeadsDOs.get(i));
                                        }
                                    }

                                    if (arrTempManFollowUps != null && arrTempManFollowUps.size() > 0) {
                                        lvSelNpcc.setVisibility(View.VISIBLE);
                                        txtStatusHeader.setVisibility(View.VISIBLE);
                                        tvNodata.setVisibility(View.GONE);
                                        salesTermAdapter = new SalesTermAdapter(FMLeadSelectionActivity.this,
                                                arrTempManFollowUps, 5);
                                        lvSelNpcc.setAdapter(salesTermAdapter);
                                        updateCount(arrTempManFollowUps.size());
                                    } else {
                                        lvSelNpcc.setVisibility(View.GONE);
                                        txtStatusHeader.setVisibility(View.GONE);
                                        tvNodata.setVisibility(View.VISIBLE);
                                    }
                                    tvTextView.setText("All(" + arrTempManFollowUps.size() + ")");
                                } else {
                                    if (arrLeadsDOs != null && arrLeadsDOs.size() > 0) {
                                        lvSelNpcc.setVisibility(View.VISIBLE);
                                        txtStatusHeader.setVisibility(View.VISIBLE);
                                        tvNodata.setVisibility(View.GONE);
                                        salesTermAdapter = new SalesTermAdapter(FMLeadSelectionActivity.this,
                                                arrLeadsDOs, 5);
                                        lvSelNpcc.setAdapter(salesTermAdapter);
                                        updateCount(arrLeadsDOs.size());
                                    } else {
                                        lvSelNpcc.setVisibility(View.GONE);
                                        txtStatusHeader.setVisibility(View.GONE);
                                        tvNodata.setVisibility(View.VISIBLE);
                                    }
                                    tvTextView.setText("All(" + arrLeadsDOs.size() + ")");
                                }
                            } else {
                                if (arrLeadsDOs != null && arrLeadsDOs.size() > 0) {
                                    lvSelNpcc.setVisibility(View.VISIBLE);
                                    txtStatusHeader.setVisibility(View.VISIBLE);
                                    tvNodata.setVisibility(View.GONE);
                                    salesTermAdapter = new SalesTermAdapter(FMLeadSelectionActivity.this,
                                            arrLeadsDOs, 5);
                                    lvSelNpcc.setAdapter(salesTermAdapter);
                                    updateCount(arrLeadsDOs.size());
                                } else {
                                    lvSelNpcc.setVisibility(View.GONE);
                                    txtStatusHeader.setVisibility(View.GONE);
                                    tvNodata.setVisibility(View.VISIBLE);
                                }
                                tvTextView.setText("All(" + arrLeadsDOs.size() + ")");
                            }
                        }


                        break;

                    case 2:

                        // The pick is stored first, so later status picks keep filtering by this
                        // salesman until the next load clears it.
                        posSalesMan = position;
                        selectSalemanDO = arrDistrictsDOs.get(position);

                        arrTempFollowUps = new ArrayList<LeadsDO>();
                        tvTextView.setText(selectSalemanDO.Name);
                        selectedSalesmanId = selectSalemanDO.Id;
                        // A salesman pick re-filters whichever status bucket is currently
                        // selected, and the count header follows the new list.
                        switch (selectedStatus) {
                            // Status 1 filters the combined list. Here and in the cases below, an
                            // empty result also sets tvNodata to a fixed English message.
                            case 1:
                                if (selectSalemanDO.Id != 999) {

                                    for (int i = 0; i < arrLeadsDOs.size(); i++) {

                                        if (selectSalemanDO.Id == arrLeadsDOs.get(i).salesmanId) {

                                            arrTempFollowUps.add(arrLeadsDOs.get(i));

                                        }
                                    }

                                    if (arrTempFollowUps != null && arrTempFollowUps.size() > 0) {
                                        lvSelNpcc.setVisibility(View.VISIBLE);
                                        txtStatusHeader.setVisibility(View.VISIBLE);
                                        tvNodata.setVisibility(View.GONE);
                                        salesTermAdapter = new SalesTermAdapter(FMLeadSelectionActivity.this,
                                                arrTempFollowUps, 5);
                                        lvSelNpcc.setAdapter(salesTermAdapter);
                                    } else {
                                        lvSelNpcc.setVisibility(View.GONE);
                                        txtStatusHeader.setVisibility(View.GONE);
                                        tvNodata.setVisibility(View.VISIBLE);
                                        tvNodata.setText("No data available.");
                                    }

                                    // The status label is rewritten with the salesman-filtered
                                    // count. posStatus stays as it was, so the status dialog still
                                    // checks the same row.
                                    tvLeadStatus.setText("All(" + arrTempFollowUps.size() + ")");
                                    updateCount(arrTempFollowUps.size());

                                } else {
                                    if (arrLeadsDOs != null && arrLeadsDOs.size() > 0) {
                                        lvSelNpcc.setVisibility(View.VISIBLE);
                                        txtStatusHeader.setVisibility(View.VISIBLE);
                                        tvNodata.setVisibility(View.GONE);
                                        salesTermAdapter = new SalesTermAdapter(FMLeadSelectionActivity.this,
                                                arrLeadsDOs, 5);
                                        lvSelNpcc.setAdapter(salesTermAdapter);
                                    } else {
                                        lvSelNpcc.setVisibility(View.GONE);
                                        txtStatusHeader.setVisibility(View.GONE);
                                        tvNodata.setVisibility(View.VISIBLE);
                                        tvNodata.setText("No data available.");
                                    }


                                    tvLeadStatus.setText("All(" + arrLeadsDOs.size() + ")");
                                    updateCount(arrLeadsDOs.size());
                                }

                                break;
                            // Cases 2 to 5 repeat the same steps on the H+, H, W and C buckets. Id
                            // 999 copies the whole bucket into arrTempFollowUps, and any other Id
                            // keeps only that salesman's leads. Example: in case 4 with salesman 7
                            // and W leads from salesmen 7, 3 and 3, one row remains and the label
                            // reads Warm(1).
                            case 2:

                                if (selectSalemanDO.Id != 999) {

                                    for (int i = 0; i < arrHPlusFollowUps.size(); i++) {

                                        if (selectSalemanDO.Id == arrHPlusFollowUps.get(i).salesmanId) {

                                            arrTempFollowUps.add(arrHPlusFollowUps.get(i));

                                        }
                                    }
                                } else {

                                    arrTempFollowUps.addAll(arrHPlusFollowUps);
                                }

                                if (arrTempFollowUps != null && arrTempFollowUps.size() > 0) {
                                    lvSelNpcc.setVisibility(View.VISIBLE);
                                    txtStatusHeader.setVisibility(View.VISIBLE);
                                    tvNodata.setVisibility(View.GONE);
                                    salesTermAdapter = new SalesTermAdapter(FMLeadSelectionActivity.this,
                                            arrTempFollowUps, 5);
                                    lvSelNpcc.setAdapter(salesTermAdapter);
                                } else {
                                    lvSelNpcc.setVisibility(View.GONE);
                                    txtStatusHeader.setVisibility(View.GONE);
                                    tvNodata.setVisibility(View.VISIBLE);
                                    tvNodata.setText("No data available.");
                                }

                                tvLeadStatus.setText("Hot+(" + arrTempFollowUps.size() + ")");
                                updateCount(arrTempFollowUps.size());

                                break;
                            case 3:

                                if (selectSalemanDO.Id != 999) {

                                    for (int i = 0; i < arrHFollowUps.size(); i++) {

                                        if (selectSalemanDO.Id == arrHFollowUps.get(i).salesmanId) {

                                            arrTempFollowUps.add(arrHFollowUps.get(i));

                                        }
                                    }
                                } else {
                                    arrTempFollowUps.addAll(arrHFollowUps);
                                }

                                if (arrTempFollowUps != null && arrTempFollowUps.size() > 0) {
                                    lvSelNpcc.setVisibility(View.VISIBLE);
                                    txtStatusHeader.setVisibility(View.VISIBLE);
                                    tvNodata.setVisibility(View.GONE);
                                    salesTermAdapter = new SalesTermAdapter(FMLeadSelectionActivity.this,
                                            arrTempFollowUps, 5);
                                    lvSelNpcc.setAdapter(salesTermAdapter);
                                } else {
                                    lvSelNpcc.setVisibility(View.GONE);
                                    txtStatusHeader.setVisibility(View.GONE);
                                    tvNodata.setVisibility(View.VISIBLE);
                                    tvNodata.setText("No data available.");
                                }

                                tvLeadStatus.setText("Hot(" + arrTempFollowUps.size() + ")");
                                updateCount(arrTempFollowUps.size());

                                break;
                            case 4:

                                if (selectSalemanDO.Id != 999) {

                                    for (int i = 0; i < arrWFollowUps.size(); i++) {

                                        if (selectSalemanDO.Id == arrWFollowUps.get(i).salesmanId) {

                                            arrTempFollowUps.add(arrWFollowUps.get(i));

                                        }
                                    }
                                } else {
                                    arrTempFollowUps.addAll(arrWFollowUps);
                                }

                                if (arrTempFollowUps != null && arrTempFollowUps.size() > 0) {
                                    lvSelNpcc.setVisibility(View.VISIBLE);
                                    txtStatusHeader.setVisibility(View.VISIBLE);
                                    tvNodata.setVisibility(View.GONE);
                                    salesTermAdapter = new SalesTermAdapter(FMLeadSelectionActivity.this,
                                            arrTempFollowUps, 5);
                                    lvSelNpcc.setAdapter(salesTermAdapter);
                                } else {
                                    lvSelNpcc.setVisibility(View.GONE);
                                    txtStatusHeader.setVisibility(View.GONE);
                                    tvNodata.setVisibility(View.VISIBLE);
                                    tvNodata.setText("No data available.");
                                }

                                tvLeadStatus.setText("Warm(" + arrTempFollowUps.size() + ")");
                                updateCount(arrTempFollowUps.size());

                                break;
                            case 5:

                                if (selectSalemanDO.Id != 999) {

                                    for (int i = 0; i < arrCFollowUps.size(); i++) {

                                        if (selectSalemanDO.Id == arrCFollowUps.get(i).salesmanId) {

                                            arrTempFollowUps.add(arrCFollowUps.get(i));

                                        }
                                    }
                                } else {
                                    arrTempFollowUps.addAll(arrCFollowUps);
                                }

                                if (arrTempFollowUps != null && arrTempFollowUps.size() > 0) {
                                    lvSelNpcc.setVisibility(View.VISIBLE);
                                    txtStatusHeader.setVisibility(View.VISIBLE);
                                    tvNodata.setVisibility(View.GONE);
                                    salesTermAdapter = new SalesTermAdapter(FMLeadSelectionActivity.this,
                                            arrTempFollowUps, 5);
                                    lvSelNpcc.setAdapter(salesTermAdapter);
                                } else {
                                    lvSelNpcc.setVisibility(View.GONE);
                                    txtStatusHeader.setVisibility(View.GONE);
                                    tvNodata.setVisibility(View.VISIBLE);
                                    tvNodata.setText("No data available.");
                                }

                                tvLeadStatus.setText("Cold(" + arrTempFollowUps.size() + ")");
                                updateCount(arrTempFollowUps.size());

                                break;
                        }
                        break;
                }
                // Runs after every branch, so the new adapter shows only rows matching the search
                // box. When no branch matched, it refilters the adapter already in place.
                applySearch();
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Public route to the count header. Every list rebuild in this class calls updateCount
     * directly instead.
     */
    public void onFilterChange(int itemCount) {
        updateCount(itemCount);
    }

    /**
     * Writes the COUNT_LEAD string with the count filled in. The null check covers calls made
     * before initialize has looked up the header view.
     */
    private void updateCount(int itemCount) {
        if (txtStatusHeader != null) {
            txtStatusHeader.setText(getResources().getString(R.string.COUNT_LEAD, itemCount));
        }
    }


    /**
     * Adapter for the choice dialogs. Each row shows a name and a check mark that is on only for
     * the row at pos. pos is fixed at construction, so the checked row does not move while the
     * dialog is open; showDialog's item listener reads the pick itself.
     */
    class DialogAdapter extends BaseAdapter {

        private Context mContext;

        private LayoutInflater inflater;

        private ArrayList<DistrictsDO> arrDistrictsDOs;

        private int pos = 0;

        /**
         * Keeps a reference to the caller's list rather than a copy. The inflater is fetched once
         * here for getView to use.
         */
        public DialogAdapter(Context context, ArrayList<DistrictsDO> arrDistrictsDOs, int pos) {
            this.arrDistrictsDOs = arrDistrictsDOs;
            this.mContext = context;
            this.pos = pos;

            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            // Row ids are the positions themselves; no DistrictsDO id is exposed through the
            // adapter.
            return position;
        }

        /**
         * Reuses recycled rows through a ViewHolder stored in the view's tag. The check image is
         * set on every call, both on and off, because a recycled row still carries the image from
         * the row it showed before.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.listitem_language,
                        parent, false);

                holder = new ViewHolder();

                holder.ivSelect = (ImageView) convertView
                        .findViewById(R.id.ivSelect);

                holder.tvLanguageName = (TextView) convertView
                        .findViewById(R.id.tvLanguageName);


                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            if (pos == position) {
                holder.ivSelect
                        .setImageDrawable(getResources().getDrawable(R.mipmap.check));
            } else {
                holder.ivSelect
                        .setImageDrawable(getResources().getDrawable(R.mipmap.uncheck));
            }

            // An error reading the name is printed, and the row keeps whatever text it already
            // had.
            try {
                holder.tvLanguageName.setText(arrDistrictsDOs.get(position).Name);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        /**
         * Swaps in a new list and redraws. pos is not changed, so the same row index stays
         * checked.
         */
        public void Refresh(ArrayList<DistrictsDO> arrDistrictsDOs) {
            this.arrDistrictsDOs = arrDistrictsDOs;
            notifyDataSetChanged();
        }

        public class ViewHolder {

            ImageView ivSelect;
            TextView tvLanguageName;

        }
    }

    /**
     * Returns true when the picked date keeps the range valid and false when it must be rejected.
     * Type 1 means the pick is a from date, checked against toCalender; any other type means a to
     * date, checked against fromCalendar. The stored bound keeps its own time of day, so a from
     * and to on the same day pass either check.
     */
    public boolean getBelowExpDate(int pYear, int pMonth, int pDay, int type) {
        // The picked date is set to the start of its day for type 1 and to the end of its day
        // otherwise, so only the day decides the before() tests.
        Calendar getVersionDateCalendar = Calendar.getInstance();
        boolean retVal = true;

        getVersionDateCalendar.set(Calendar.YEAR, pYear);
        getVersionDateCalendar.set(Calendar.MONTH, pMonth);
        getVersionDateCalendar.set(Calendar.DAY_OF_MONTH, pDay);
        getVersionDateCalendar.set(Calendar.HOUR_OF_DAY, type == 1 ? 0 : 23);
        getVersionDateCalendar.set(Calendar.MINUTE, type == 1 ? 0 : 59);
        getVersionDateCalendar.set(Calendar.SECOND, type == 1 ? 0 : 59);
        getVersionDateCalendar.set(Calendar.MILLISECOND, type == 1 ? 0 : 999);

        Date getVersionDateTime = getVersionDateCalendar.getTime();

        // From-date check: rejected when toCalender falls before the picked day's start. Example:
        // with toCalender at the 10th 14:30, a pick of the 11th gives 00:00 on the 11th; the 10th
        // is before it, so the result is false. A pick of the 10th gives 00:00 on the 10th, which
        // 14:30 is not before, so the result is true.
        if (type == 1) {
            Date dateobj = toCalender.getTime();
            boolean isDateAfter = dateobj.before(getVersionDateTime);
            if (isDateAfter) {
                retVal = false;
            } else {
                retVal = true;
            }
        } else {
            // To-date check: rejected when the picked day's end falls before fromCalendar.
            // Example: with fromCalendar at the 5th 09:00, a pick of the 4th gives 23:59:59.999 on
            // the 4th, which is before it, so the result is false. A pick of the 5th ends after
            // 09:00, so the result is true.
            Date dateobj = fromCalendar.getTime();
            boolean isDateAfter = getVersionDateTime.before(dateobj);
            if (isDateAfter) {
                retVal = false;
            } else {
                retVal = true;
            }
        }

        return retVal;
    }

    /**
     * Handles CommonBL responses after the base class has seen them, and acts only on the leads
     * call. Success hides the loader and passes the lead list to loadData, which also resets both
     * filters. An error only hides the loader, leaving the previous lists, filters and adapter in
     * place.
     */
    @Override
    public void dataRetreived(Response response) {
        super.dataRetreived(response);

        switch (response.method) {
            case WS_GET_FM_LEADS:
                if (!response.isError) {
                    hideloader();
                    final TransactionsDO transactionsDO = (TransactionsDO) response.data;
                    loadData(transactionsDO.arrLeadsDOs);


                } else {
                    hideloader();
                    final String message = (String) response.data;
                }
                break;
        }
    }
}
