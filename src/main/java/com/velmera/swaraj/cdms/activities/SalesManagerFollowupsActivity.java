/*
 * Shows a sales manager's followup leads for a from/to date range, grouped by lead level H+, H, W
 * and C, and lets the user filter them by lead status and by salesman. On resume, and after a date
 * pick while offline, loadOfflineData reads the leads for the range from SalesmanDA. After a date
 * pick while online, CommonBL.getFollowups requests them, and dataRetreived turns each
 * followupDate into millies before handing the result to loadData. Both loaders rebuild the four
 * level lists and the merged arrLeadsDOs in followup-date order, then reset both filters to All.
 * The two filter dialogs built by showDialog narrow the shown list from those stored lists without
 * reloading, and each dialog reads the other's current selection from shared fields.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.SalesMngrFollowupsAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.objects.TransactionsDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * One object handles both kinds of events. View.OnClickListener covers the two date rows and the
 * two filter rows, and DataListener covers the web response that CommonBL delivers for the
 * followup request.
 */
public class SalesManagerFollowupsActivity extends BaseActivity implements View.OnClickListener,
        DataListener {


    /**
     * Root of the screen's content, inflated in initialize and added to llBaseMiddle; every other
     * view field below is looked up inside it.
     */
    private RelativeLayout llMngFoll;
    /**
     * List of the leads that pass the current filters. It is always toggled together with
     * tvNodata: one is VISIBLE while the other is GONE.
     */
    private ListView lvSelNpcc;
    /**
     * Payload of the last successful WS_GET_SALESMAN_ENQUIRIES response; its arrLeadsDOs get their
     * millies set in dataRetreived before loadData reads them.
     */
    private TransactionsDO transactionsDO;
    private LinearLayout llSalesMans, llLeadStatus, llFromDate, llToDate;
    /**
     * Filter options, filled by the background thread in initialize. Index 0 of each is the shared
     * All entry (Id 999, Code "A"), so position 0 in either dialog means no filter.
     */
    private ArrayList<DistrictsDO> arrLeadStatus, arrSalesman;
    /**
     * The last entries picked in the two dialogs. A null selectSalemanDO, or one whose Id is 999,
     * both mean no salesman filter in the status handler.
     */
    private DistrictsDO selectLeadStatusDO, selectSalemanDO;
    private TextView tvLeadStatus, tvSalesmanName, tvFromDate, tvToDate, tvNodata;
    /**
     * Per-level lead lists, replaced with new lists on each load and each sorted by millies
     * ascending. The status filter shows one of them directly, or filters it by salesman.
     */
    private ArrayList<LeadsDO> arrHPlusFollowUps = new ArrayList<LeadsDO>();
    private ArrayList<LeadsDO> arrHFollowUps = new ArrayList<LeadsDO>();
    private ArrayList<LeadsDO> arrWFollowUps = new ArrayList<LeadsDO>();
    private ArrayList<LeadsDO> arrCFollowUps = new ArrayList<LeadsDO>();
    /**
     * Result of the latest salesman pick, rebuilt as a new list in the type 2 branch of
     * showDialog.
     */
    private ArrayList<LeadsDO> arrTempFollowUps = new ArrayList<LeadsDO>();
    /**
     * Result of the latest status pick made while a specific salesman is chosen, rebuilt as a new
     * list in the type 1 branch.
     */
    private ArrayList<LeadsDO> arrTempManFollowUps = new ArrayList<LeadsDO>();
    /**
     * Picker presets, copied from fromCalendar and toCalender each time a date picker opens, so
     * the dialog starts on the last accepted date.
     */
    private int fromYear, fromMonth, fromDay;
    private int toYear, toMonth, toDay;
    /**
     * selectedStatus records the level of the last status pick: 1 All, 2 H+, 3 H, 4 W, 5 C; the
     * salesman handler switches on it. selectedSalesmanId holds the Id of the last salesman pick,
     * with 999 for All.
     */
    private int selectedStatus = 1, selectedSalesmanId = 999;
    /**
     * The accepted range. Each calendar changes only when getBelowExpDate approves a pick, and
     * getBelowExpDate compares a candidate against the opposite calendar.
     */
    private Calendar fromCalendar, toCalender;
    /**
     * Positions of the current picks, passed to DialogAdapter so the check mark opens on them.
     */
    private int selectedPosStatus = 0, selectedPosSaleman = 0;
    /**
     * Merged list holding every lead of the four levels, in ascending millies order once a loader
     * has finished.
     */
    private ArrayList<LeadsDO> arrLeadsDOs;
    /**
     * Built in initialize; getFollowups is called on it after each accepted date pick while the
     * network is available.
     */
    private CommonBL commonBL;


    /**
     * Sets up the arrow header and the content layout, starts the range at today and 30 days
     * later, loads the filter options off the main thread, and wires the four clickable rows.
     */
    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle
                .setText(getResources().getString(R.string.text_followups));
        llFloatingMenu.setVisibility(View.GONE);
        llMngFoll = (RelativeLayout) inflater.inflate(
                R.layout.activity_salesmanager_followups, null);
        lvSelNpcc = (ListView) llMngFoll.findViewById(R.id.lvSelNpcc);
        tvNodata = (TextView) llMngFoll.findViewById(R.id.tvNodata);
        llSalesMans = (LinearLayout) llMngFoll.findViewById(R.id.llSalesMans);
        llLeadStatus = (LinearLayout) llMngFoll.findViewById(R.id.llLeadStatus);
        tvLeadStatus = (TextView) llMngFoll.findViewById(R.id.tvLeadStatus);
        tvSalesmanName = (TextView) llMngFoll.findViewById(R.id.tvSalesmanName);
        llFromDate = (LinearLayout) llMngFoll.findViewById(R.id.llFromDate);
        llToDate = (LinearLayout) llMngFoll.findViewById(R.id.llToDate);
        tvFromDate = (TextView) llMngFoll.findViewById(R.id.tvFromDate);
        tvToDate = (TextView) llMngFoll.findViewById(R.id.tvToDate);
        fromCalendar = Calendar.getInstance();
        fromYear = fromCalendar.get(Calendar.YEAR);
        fromMonth = fromCalendar.get(Calendar.MONTH);
        fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);
        toCalender = Calendar.getInstance();
        // Calendar.add rolls over into the next month or year as needed. For example, day 15 of a
        // 31-day month plus 30 days gives 15 + 30 - 31 = day 14 of the next month.
        toCalender.add(Calendar.DAY_OF_MONTH, 30);
        toYear = toCalender.get(Calendar.YEAR);
        toMonth = toCalender.get(Calendar.MONTH);
        toDay = toCalender.get(Calendar.DAY_OF_MONTH);
        // The two text fields, not the calendars, are what loadOfflineData and getFollowups read.
        // These strings therefore decide the first query range that onResume uses.
        tvFromDate.setText(CalendarUtils.getCurrentDate());
        tvToDate.setText(CalendarUtils.getAfterThrityDates());
        // The activity is passed in both argument positions. It implements DataListener, and its
        // dataRetreived handles the WS_GET_SALESMAN_ENQUIRIES result.
        commonBL = new CommonBL(SalesManagerFollowupsActivity.this,
                SalesManagerFollowupsActivity.this);
        // arrLeadStatus and arrSalesman are loaded on this worker thread and assigned on the UI
        // thread, so they stay null until it has run. The click handlers for llSalesMans and
        // llLeadStatus open no dialog while these fields are null.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both lookups run on the worker thread, so the local reads do not block the
                // screen. Each uses its own SalesmanDA instance.
                final ArrayList<DistrictsDO> leadStatus = new SalesmanDA().getLeadStatus();
                final ArrayList<DistrictsDO> salesman = new SalesmanDA().getAllSalesmans();

                // A single DistrictsDO object is inserted at index 0 of both lists. Id 999 is the
                // value the filter code treats as no salesman filter, and Code "A" is what the
                // status handler matches for All.
                DistrictsDO districtsDO = new DistrictsDO();
                districtsDO.Id = 999;
                districtsDO.Code = "A";
                districtsDO.Name = "All";
                leadStatus.add(0, districtsDO);
                salesman.add(0, districtsDO);
                // Both fields are published together on the main thread, where the click handlers
                // also run, so a handler sees either null or a complete list.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        arrLeadStatus = leadStatus;
                        arrSalesman = salesman;
                    }
                });
            }
        }).start();


        llFromDate.setOnClickListener(this);
        llToDate.setOnClickListener(this);
        llSalesMans.setOnClickListener(this);
        llLeadStatus.setOnClickListener(this);
        // The content is added only after every listener is set, so the rows are live as soon as
        // the view appears.
        llBaseMiddle.addView(llMngFoll);

    }


    /**
     * Each return to the screen reloads from the local store for the dates shown in the text
     * fields. This replaces any list that came from the web response and resets both filters to
     * All.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadOfflineData();
    }

    /**
     * Rebuilds the screen from a web response. It needs tdo.arrLeadsDOs to be non-null, which
     * dataRetreived checks before calling it.
     */
    private void loadData(TransactionsDO tdo) {
        // New lists on every load keep leads from accumulating across loads. Adapters already
        // built from the old lists keep their own references.
        arrHPlusFollowUps = new ArrayList<LeadsDO>();
        arrHFollowUps = new ArrayList<LeadsDO>();
        arrWFollowUps = new ArrayList<LeadsDO>();
        arrCFollowUps = new ArrayList<LeadsDO>();
        // Leads that are null, have a null leadLevel or have a level other than the four are
        // skipped, so they never reach any list. The match ignores case, so "h+" counts as H+.
        for (int i = 0; i < tdo.arrLeadsDOs.size(); i++) {
            if(tdo.arrLeadsDOs.get(i) != null && tdo.arrLeadsDOs.get(i).leadLevel != null){
                if (tdo.arrLeadsDOs.get(i).leadLevel.equalsIgnoreCase("H+")) {
                    arrHPlusFollowUps.add(tdo.arrLeadsDOs.get(i));
                } else if (tdo.arrLeadsDOs.get(i).leadLevel.equalsIgnoreCase("H")) {
                    arrHFollowUps.add(tdo.arrLeadsDOs.get(i));
                } else if (tdo.arrLeadsDOs.get(i).leadLevel.equalsIgnoreCase("W")) {
                    arrWFollowUps.add(tdo.arrLeadsDOs.get(i));
                } else if (tdo.arrLeadsDOs.get(i).leadLevel.equalsIgnoreCase("C")) {
                    arrCFollowUps.add(tdo.arrLeadsDOs.get(i));
                }
            }
        }

        // Each level list is ordered by followup time, earliest first. This is the order shown
        // when a single status is picked.
        Collections.sort(arrHPlusFollowUps, new Comparator<LeadsDO>() {
            @Override
            public int compare(final LeadsDO item1, final LeadsDO item2) {
                Long l1, l2;

                l1 = item1.millies;
                l2 = item2.millies;

                return l1.compareTo(l2);

            }
        });

        Collections.sort(arrHFollowUps, new Comparator<LeadsDO>() {
            @Override
            public int compare(final LeadsDO item1, final LeadsDO item2) {
                Long l1, l2;

                l1 = item1.millies;
                l2 = item2.millies;

                return l1.compareTo(l2);
            }
        });

        Collections.sort(arrWFollowUps, new Comparator<LeadsDO>() {
            @Override
            public int compare(final LeadsDO item1, final LeadsDO item2) {
                Long l1, l2;

                l1 = item1.millies;
                l2 = item2.millies;

                return l1.compareTo(l2);
            }
        });

        Collections.sort(arrCFollowUps, new Comparator<LeadsDO>() {
            @Override
            public int compare(final LeadsDO item1, final LeadsDO item2) {
                Long l1, l2;

                l1 = item1.millies;
                l2 = item2.millies;

                return l1.compareTo(l2);
            }
        });

        // Concatenation order H+, H, W, C. The merged size, shown in the All label, counts only
        // leads with one of the four levels.
        arrLeadsDOs = new ArrayList<LeadsDO>();
        arrLeadsDOs.addAll(arrHPlusFollowUps);
        arrLeadsDOs.addAll(arrHFollowUps);
        arrLeadsDOs.addAll(arrWFollowUps);
        arrLeadsDOs.addAll(arrCFollowUps);
        // The UI updates are posted to the main thread; if the caller is already on it,
        // runOnUiThread runs the block at once.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                tvLeadStatus.setText("All(" + arrLeadsDOs.size() + ")");
                // The status and salesman selections are reset to "All", so a later status pick
                // doesn't filter by the salesman chosen before the reload.
                selectedStatus = 1;
                selectedSalesmanId = 999;
                selectSalemanDO = null;
                selectedPosSaleman = 0;
                tvSalesmanName.setText("All");
                if (arrLeadsDOs != null
                        && arrLeadsDOs.size() > 0) {
                    // Collections.sort is stable, so leads with equal millies keep the H+, H, W, C
                    // order from the concatenation. For example, a W lead and an H+ lead due on
                    // the same day show with the H+ lead first.
                    Collections.sort(arrLeadsDOs, new Comparator<LeadsDO>() {
                        @Override
                        public int compare(final LeadsDO item1, final LeadsDO item2) {
                            Long l1, l2;

                            l1 = item1.millies;
                            l2 = item2.millies;

                            return l1.compareTo(l2);
                        }
                    });
                    lvSelNpcc.setVisibility(View.VISIBLE);
                    tvNodata.setVisibility(View.GONE);
                    // The adapter is given arrLeadsDOs itself, so this list and the one that later
                    // status and salesman picks filter are the same object.
                    lvSelNpcc
                            .setAdapter(new SalesMngrFollowupsAdapter(
                                    SalesManagerFollowupsActivity.this, arrLeadsDOs,
                                    4));
                } else {
                    // An empty result hides the list and shows tvNodata, while the label reads
                    // All(0).
                    lvSelNpcc.setVisibility(View.GONE);
                    tvNodata.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Same grouping, sorting and reset as loadData, but the leads come from the local store. Both
     * callers, onResume and the date listeners, run on the main thread, so the query runs there
     * and the runOnUiThread block executes immediately.
     */
    private void loadOfflineData() {
        arrHPlusFollowUps = new ArrayList<LeadsDO>();
        arrHFollowUps = new ArrayList<LeadsDO>();
        arrWFollowUps = new ArrayList<LeadsDO>();
        arrCFollowUps = new ArrayList<LeadsDO>();
        // The range is taken from the visible text, converted by
        // CalendarUtils.getFormatedDatefromDate. A date that was shown but rejected by
        // getBelowExpDate never reaches this call, since rejection skips the reload.
        arrLeadsDOs = new SalesmanDA().getAllMyLeads(CalendarUtils.getFormatedDatefromDate(tvFromDate.getText().toString()),
                CalendarUtils.getFormatedDatefromDate(tvToDate.getText().toString()));
        // The loop needs getAllMyLeads to return a list; an empty one ends with the no-data view.
        for (int i = 0; i < arrLeadsDOs.size(); i++) {
            if(arrLeadsDOs.get(i) != null && arrLeadsDOs.get(i).leadLevel != null){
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

        // Same ascending millies order as in loadData, one sort per level list.
        Collections.sort(arrHPlusFollowUps, new Comparator<LeadsDO>() {
            @Override
            public int compare(final LeadsDO item1, final LeadsDO item2) {
                Long l1, l2;

                l1 = item1.millies;
                l2 = item2.millies;

                return l1.compareTo(l2);

            }
        });

        Collections.sort(arrHFollowUps, new Comparator<LeadsDO>() {
            @Override
            public int compare(final LeadsDO item1, final LeadsDO item2) {
                Long l1, l2;

                l1 = item1.millies;
                l2 = item2.millies;

                return l1.compareTo(l2);
            }
        });

        Collections.sort(arrWFollowUps, new Comparator<LeadsDO>() {
            @Override
            public int compare(final LeadsDO item1, final LeadsDO item2) {
                Long l1, l2;

                l1 = item1.millies;
                l2 = item2.millies;

                return l1.compareTo(l2);
            }
        });

        Collections.sort(arrCFollowUps, new Comparator<LeadsDO>() {
            @Override
            public int compare(final LeadsDO item1, final LeadsDO item2) {
                Long l1, l2;

                l1 = item1.millies;
                l2 = item2.millies;

                return l1.compareTo(l2);
            }
        });

        // The raw query result is replaced by the merge of the four level lists, so leads with any
        // other level drop out here too.
        arrLeadsDOs = new ArrayList<LeadsDO>();
        arrLeadsDOs.addAll(arrHPlusFollowUps);
        arrLeadsDOs.addAll(arrHFollowUps);
        arrLeadsDOs.addAll(arrWFollowUps);
        arrLeadsDOs.addAll(arrCFollowUps);
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // The total label and the filter reset match loadData, so a date change or a
                // resume always starts from an unfiltered list.
                tvLeadStatus.setText("All(" + arrLeadsDOs.size() + ")");
                selectedStatus = 1;
                selectedSalesmanId = 999;
                selectSalemanDO = null;
                selectedPosSaleman = 0;
                tvSalesmanName.setText("All");
                if (arrLeadsDOs != null && arrLeadsDOs.size() > 0) {
                    // The stable sort again leaves leads due on the same day in H+, H, W, C order.
                    Collections.sort(arrLeadsDOs, new Comparator<LeadsDO>() {
                        @Override
                        public int compare(final LeadsDO item1, final LeadsDO item2) {
                            Long l1, l2;

                            l1 = item1.millies;
                            l2 = item2.millies;

                            return l1.compareTo(l2);
                        }
                    });

                    lvSelNpcc.setVisibility(View.VISIBLE);
                    tvNodata.setVisibility(View.GONE);
                    lvSelNpcc
                            .setAdapter(new SalesMngrFollowupsAdapter(
                                    SalesManagerFollowupsActivity.this, arrLeadsDOs,
                                    4));
                } else {
                    lvSelNpcc.setVisibility(View.GONE);
                    tvNodata.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Routes clicks from the two date rows to date pickers and from the two filter rows to
     * showDialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llFromDate:
                try {
                    // The picker opens on the last accepted from-date, not on a value parsed from
                    // tvFromDate.
                    fromYear = fromCalendar.get(Calendar.YEAR);
                    fromMonth = fromCalendar.get(Calendar.MONTH);
                    fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);

                    // The locale is set to "en" while the picker is built and shown. The dismiss
                    // listener below calls changeLocale again with a value derived from the stored
                    // LANG_SEL_ID preference.
                    changeLocale("en");

                    DatePickerDialog picker = new DatePickerDialog(
                            SalesManagerFollowupsActivity.this,
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view,
                                                      int selectedYear, int selectedMonth,
                                                      int selectedDay) {

                                    // fromCalendar is updated only when the range check below
                                    // passes. When getBelowExpDate rejects the pick, fromCalendar
                                    // and tvFromDate keep the previous date.
                                    SimpleDateFormat sdf = new SimpleDateFormat(
                                            "dd-MM-yyyy", Locale.US);

                                    // Type 1 checks a candidate from-date: it passes unless the
                                    // to-date lies before it, so a from-date equal to the to-date
                                    // is accepted.
                                    if (getBelowExpDate(selectedYear,
                                            selectedMonth, selectedDay, 1)) {
                                        fromCalendar.set(Calendar.YEAR, selectedYear);
                                        fromCalendar.set(Calendar.MONTH, selectedMonth);
                                        fromCalendar.set(Calendar.DAY_OF_MONTH,
                                                selectedDay);
                                        // The text is formatted as dd-MM-yyyy with Locale.US, the
                                        // same form later read back as the request range.
                                        tvFromDate.setText(sdf.format(fromCalendar
                                                .getTime()));
                                        // With a connection the range is requested through
                                        // CommonBL and the result arrives in dataRetreived.
                                        // Without one, the local store is queried at once for the
                                        // new range.
                                        if (NetworkUtility.isNetworkConnectionAvailable(SalesManagerFollowupsActivity.this)) {
                                            // Arguments are the trimmed from and to text, followed
                                            // by the dealer, company and user ids from
                                            // preferences, each defaulting to 0 when unset. The
                                            // loader is shown only when getFollowups returns true.
                                            if (commonBL.getFollowups(tvFromDate.getText()
                                                            .toString().trim(),
                                                    tvToDate.getText().toString().trim(),
                                                    preferences.getIntFromPreference(
                                                            Preferences.DEALER_ID, 0), preferences
                                                            .getIntFromPreference(
                                                                    Preferences.COMPANY_ID, 0),
                                                    preferences.getIntFromPreference(Preferences.USER_ID,
                                                            0))) {
                                                showloader("Getting followups...");
                                            }
                                        } else {
                                            loadOfflineData();
                                        }
                                    } else {
                                        // A rejected from-date only shows the alert; no reload
                                        // runs and the previous list stays.
                                        showCustomDialog(
                                                SalesManagerFollowupsActivity.this,
                                                getResources().getString(
                                                        R.string.text_Alert),
                                                getResources()
                                                        .getString(
                                                                R.string.text_below_from_date),
                                                getResources().getString(
                                                        R.string.text_Ok), "", "");
                                    }
                                }
                            }, fromYear, fromMonth, fromDay);

                    // The latest selectable from-date is now plus 3,600,000 ms, one hour. For
                    // example, at 23:30 the limit falls at 00:30 the next day, so that next day
                    // can still be picked.
                    Date curDate = Calendar.getInstance().getTime();
                    picker.getDatePicker().setMaxDate(
                            curDate.getTime() + (60 * 60 * 1000));

                    picker.setTitle("");
                    picker.show();
                    // The listener is attached after show and fires on every dismissal, whether a
                    // date was set or the picker was cancelled.
                    picker.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // The string preference is turned into an int by StringUtils.getInt,
                            // with "" used when it is unset. The int goes to the one-argument
                            // loadData, whose result is passed to changeLocale.
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(
                                    Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception e) {
                    // Any exception while building or showing the picker is only printed, and the
                    // click has no further effect.
                    e.printStackTrace();
                }
                break;
            case R.id.llToDate:

                try {
                    // The picker opens on the last accepted to-date.
                    toYear = toCalender.get(Calendar.YEAR);
                    toMonth = toCalender.get(Calendar.MONTH);
                    toDay = toCalender.get(Calendar.DAY_OF_MONTH);

                    changeLocale("en");

                    DatePickerDialog picker = new DatePickerDialog(
                            SalesManagerFollowupsActivity.this,
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view,
                                                      int selectedYear, int selectedMonth,
                                                      int selectedDay) {

                                    // toCalender is updated only when the range check passes, as
                                    // on the from side. When the check fails, toCalender keeps the
                                    // previous to-date.
                                    SimpleDateFormat sdf = new SimpleDateFormat(
                                            "dd-MM-yyyy", Locale.US);
                                    // Type 2 checks a candidate to-date: it passes unless it lies
                                    // before the from-date, so a to-date equal to the from-date is
                                    // accepted.
                                    if (getBelowExpDate(selectedYear,
                                            selectedMonth, selectedDay, 2)) {
                                        toCalender.set(Calendar.YEAR, selectedYear);
                                        toCalender.set(Calendar.MONTH, selectedMonth);
                                        toCalender.set(Calendar.DAY_OF_MONTH,
                                                selectedDay);
                                        tvToDate.setText(sdf.format(toCalender
                                                .getTime()));
                                        // Same online and offline split as on the from side, now
                                        // with the new to-date text.
                                        if (NetworkUtility.isNetworkConnectionAvailable(SalesManagerFollowupsActivity.this)) {
                                            if (commonBL.getFollowups(tvFromDate.getText()
                                                            .toString().trim(),
                                                    tvToDate.getText().toString().trim(),
                                                    preferences.getIntFromPreference(
                                                            Preferences.DEALER_ID, 0), preferences
                                                            .getIntFromPreference(
                                                                    Preferences.COMPANY_ID, 0),
                                                    preferences.getIntFromPreference(Preferences.USER_ID,
                                                            0))) {
                                                showloader("Getting followups...");
                                            }
                                        } else {
                                            loadOfflineData();
                                        }

                                    } else {
                                        // On rejection the to-date text shows the previous to-date
                                        // again, and no reload runs. The list keeps the earlier
                                        // results.
                                        tvToDate.setText(sdf.format(toCalender
                                                .getTime()));
                                        // The to side shows the same text_below_from_date message
                                        // as the from side.
                                        showCustomDialog(
                                                SalesManagerFollowupsActivity.this,
                                                getResources().getString(
                                                        R.string.text_Alert),
                                                getResources()
                                                        .getString(
                                                                R.string.text_below_from_date),
                                                getResources().getString(
                                                        R.string.text_Ok), "", "");

                                    }
                                }
                            }, toYear, toMonth, toDay);

                    Calendar.getInstance().getTime();
                    // This picker sets no maximum date, so the to-date is limited only by the
                    // check against the from-date.
                    picker.setTitle("");
                    picker.show();
                    picker.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Same locale handling on dismissal as for the from picker.
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(
                                    Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.llSalesMans:

                // The options are null until the background load in initialize has been published,
                // and a click before then does nothing.
                if (arrSalesman != null) {
                    // Type 2 opens the salesman dialog with the current salesman's check mark.
                    showDialog(arrSalesman, tvSalesmanName, 2, selectedPosSaleman);
                }
                break;
            case R.id.llLeadStatus:
                // Type 1 opens the status dialog with the current status's check mark.
                if (arrLeadStatus != null) {
                    showDialog(arrLeadStatus, tvLeadStatus, 1, selectedPosStatus);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens a full-width list dialog over arrDistrictsDOs. Type 1 makes it the status filter and
     * type 2 the salesman filter. A pick applies the filter at once from the stored lists and
     * closes the dialog, while closing it without a pick leaves every filter unchanged.
     */
    private void showDialog(final ArrayList<DistrictsDO> arrDistrictsDOs,
                            final TextView tvTextView, final int type, int selectedPos) {
        final Dialog dialog = new Dialog(SalesManagerFollowupsActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_language);
        // The window's own attributes are copied first and only the width and height are changed,
        // so the dialog spans the screen width and is as tall as its content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvLanguage = (ListView) dialog.findViewById(R.id.lvLanguage);
        TextView tvDialogTitle = (TextView) dialog
                .findViewById(R.id.tvDialogTitle);
        // selectedPos only places the initial check mark; it is fixed for the life of this dialog.
        lvLanguage.setAdapter(new DialogAdapter(SalesManagerFollowupsActivity.this, arrDistrictsDOs, selectedPos));

        llClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The title is the only part of the dialog that depends on type at build time.
        switch (type) {
            case 1:
                tvDialogTitle.setText(getResources().getString(
                        R.string.text_Select_Status));
                break;
            case 2:
                tvDialogTitle.setText(getResources().getString(
                        R.string.text_Select_Salesman));
                break;
            default:
                break;
        }
        lvLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Both branches store the picked position and entry before filtering, so the check
                // mark moves even when the picked status code matches none of the cases.
                switch (type) {
                    case 1:
                        selectedPosStatus = position;
                        selectLeadStatusDO = arrDistrictsDOs.get(position);
                        // H+ sets status 2. With a specific salesman chosen, the H+ list is
                        // filtered by salesmanId. For example, five H+ leads of which two belong
                        // to the chosen salesman show two rows and the label Hot+(2). Otherwise
                        // the whole H+ list is shown.
                        if (selectLeadStatusDO.Code.equalsIgnoreCase("H+")) {
                            selectedStatus = 2;
                            if (selectSalemanDO != null && selectSalemanDO.Id != 999) {
                                // A new list each time, so the adapter from an earlier pick keeps
                                // its own rows.
                                arrTempManFollowUps = new ArrayList<LeadsDO>();
                                for (int i = 0; i < arrHPlusFollowUps.size(); i++) {
                                    if(selectSalemanDO.Id == arrHPlusFollowUps.get(i).salesmanId){
                                        arrTempManFollowUps.add(arrHPlusFollowUps.get(i));
                                    }
                                }

                                if (arrTempManFollowUps != null
                                        && arrTempManFollowUps.size() > 0) {
                                    lvSelNpcc.setVisibility(View.VISIBLE);
                                    tvNodata.setVisibility(View.GONE);
                                    lvSelNpcc
                                            .setAdapter(new SalesMngrFollowupsAdapter(
                                                    SalesManagerFollowupsActivity.this,
                                                    arrTempManFollowUps, 4));
                                } else {
                                    lvSelNpcc.setVisibility(View.GONE);
                                    tvNodata.setVisibility(View.VISIBLE);
                                }
                                // For type 1, tvTextView is tvLeadStatus, so the status row shows
                                // the level name with the filtered count.
                                tvTextView.setText("Hot+(" + arrTempManFollowUps.size()
                                        + ")");
                            } else {

                                // No salesman filter: the level list is shown directly and its
                                // full size goes into the label.
                                if (arrHPlusFollowUps != null
                                        && arrHPlusFollowUps.size() > 0) {
                                    lvSelNpcc.setVisibility(View.VISIBLE);
                                    tvNodata.setVisibility(View.GONE);
                                    lvSelNpcc
                                            .setAdapter(new SalesMngrFollowupsAdapter(
                                                    SalesManagerFollowupsActivity.this,
                                                    arrHPlusFollowUps, 4));
                                } else {
                                    lvSelNpcc.setVisibility(View.GONE);
                                    tvNodata.setVisibility(View.VISIBLE);
                                }
                                tvTextView.setText("Hot+(" + arrHPlusFollowUps.size()
                                        + ")");
                            }
                        } else if (selectLeadStatusDO.Code
                                .equalsIgnoreCase("H")) {
                            // H sets status 3 and follows the same filter-or-show pattern on the H
                            // list, labelled Hot.
                            selectedStatus = 3;
                            if (selectSalemanDO != null && selectSalemanDO.Id != 999) {
                                arrTempManFollowUps = new ArrayList<LeadsDO>();
                                for (int i = 0; i < arrHFollowUps.size(); i++) {
                                    if(selectSalemanDO.Id == arrHFollowUps.get(i).salesmanId){
                                        arrTempManFollowUps.add(arrHFollowUps.get(i));
                                    }
                                }

                                if (arrTempManFollowUps != null
                                        && arrTempManFollowUps.size() > 0) {
                                    lvSelNpcc.setVisibility(View.VISIBLE);
                                    tvNodata.setVisibility(View.GONE);
                                    lvSelNpcc
                                            .setAdapter(new SalesMngrFollowupsAdapter(
                                                    SalesManagerFollowupsActivity.this,
                                                    arrTempManFollowUps, 4));
                                } else {
                                    lvSelNpcc.setVisibility(View.GONE);
                                    tvNodata.setVisibility(View.VISIBLE);
                                }
                                tvTextView.setText("Hot(" + arrTempManFollowUps.size()
                                        + ")");
                            } else {
                                if (arrHFollowUps != null
                                        && arrHFollowUps.size() > 0) {
                                    lvSelNpcc.setVisibility(View.VISIBLE);
                                    tvNodata.setVisibility(View.GONE);
                                    lvSelNpcc
                                            .setAdapter(new SalesMngrFollowupsAdapter(
                                                    SalesManagerFollowupsActivity.this,
                                                    arrHFollowUps, 4));
                                } else {
                                    lvSelNpcc.setVisibility(View.GONE);
                                    tvNodata.setVisibility(View.VISIBLE);
                                }
                                tvTextView.setText("Hot(" + arrHFollowUps.size()
                                        + ")");
                            }
                        } else if (selectLeadStatusDO.Code
                                .equalsIgnoreCase("W")) {
                            // W sets status 4 and uses the W list, labelled Warm.
                            selectedStatus = 4;
                            if (selectSalemanDO != null && selectSalemanDO.Id != 999) {
                                arrTempManFollowUps = new ArrayList<LeadsDO>();
                                for (int i = 0; i < arrWFollowUps.size(); i++) {
                                    if(selectSalemanDO.Id == arrWFollowUps.get(i).salesmanId){
                                        arrTempManFollowUps.add(arrWFollowUps.get(i));
                                    }
                                }

                                if (arrTempManFollowUps != null
                                        && arrTempManFollowUps.size() > 0) {
                                    lvSelNpcc.setVisibility(View.VISIBLE);
                                    tvNodata.setVisibility(View.GONE);
                                    lvSelNpcc
                                            .setAdapter(new SalesMngrFollowupsAdapter(
                                                    SalesManagerFollowupsActivity.this,
                                                    arrTempManFollowUps, 4));
                                } else {
                                    lvSelNpcc.setVisibility(View.GONE);
                                    tvNodata.setVisibility(View.VISIBLE);
                                }
                                tvTextView.setText("Warm(" + arrTempManFollowUps.size()
                                        + ")");
                            } else {
                                if (arrWFollowUps != null
                                        && arrWFollowUps.size() > 0) {
                                    lvSelNpcc.setVisibility(View.VISIBLE);
                                    tvNodata.setVisibility(View.GONE);
                                    lvSelNpcc
                                            .setAdapter(new SalesMngrFollowupsAdapter(
                                                    SalesManagerFollowupsActivity.this,
                                                    arrWFollowUps, 4));
                                } else {
                                    lvSelNpcc.setVisibility(View.GONE);
                                    tvNodata.setVisibility(View.VISIBLE);
                                }
                                tvTextView.setText("Warm(" + arrWFollowUps.size()
                                        + ")");
                            }
                        } else if (selectLeadStatusDO.Code
                                .equalsIgnoreCase("C")) {
                            // C sets status 5 and uses the C list, labelled Cold.
                            selectedStatus = 5;
                            if (selectSalemanDO != null && selectSalemanDO.Id != 999) {
                                arrTempManFollowUps = new ArrayList<LeadsDO>();
                                for (int i = 0; i < arrCFollowUps.size(); i++) {
                                    if(selectSalemanDO.Id == arrCFollowUps.get(i).salesmanId){
                                        arrTempManFollowUps.add(arrCFollowUps.get(i));
                                    }
                                }

                                if (arrTempManFollowUps != null
                                        && arrTempManFollowUps.size() > 0) {
                                    lvSelNpcc.setVisibility(View.VISIBLE);
                                    tvNodata.setVisibility(View.GONE);
                                    lvSelNpcc
                                            .setAdapter(new SalesMngrFollowupsAdapter(
                                                    SalesManagerFollowupsActivity.this,
                                                    arrTempManFollowUps, 4));
                                } else {
                                    lvSelNpcc.setVisibility(View.GONE);
                                    tvNodata.setVisibility(View.VISIBLE);
                                }
                                tvTextView.setText("Cold(" + arrTempManFollowUps.size()
                                        + ")");
                            } else {
                                if (arrCFollowUps != null
                                        && arrCFollowUps.size() > 0) {
                                    lvSelNpcc.setVisibility(View.VISIBLE);
                                    tvNodata.setVisibility(View.GONE);
                                    lvSelNpcc
                                            .setAdapter(new SalesMngrFollowupsAdapter(
                                                    SalesManagerFollowupsActivity.this,
                                                    arrCFollowUps, 4));
                                } else {
                                    lvSelNpcc.setVisibility(View.GONE);
                                    tvNodata.setVisibility(View.VISIBLE);
                                }
                                tvTextView.setText("Cold("
                                        + arrCFollowUps.size() + ")");
                            }
                        } else if (selectLeadStatusDO.Code
                                .equalsIgnoreCase("A")) {
                            // All sets status 1 and works on the merged list. A chosen salesman
                            // other than All filters it, and a null arrLeadsDOs shows All(0) with
                            // the no-data view.
                            selectedStatus = 1;
                            // A null selectSalemanDO, meaning no salesman picked since the last
                            // load, is handled like the All entry.
                            if(selectSalemanDO != null){
                                if (selectSalemanDO.Id != 999 && arrLeadsDOs != null) {
                                    arrTempManFollowUps = new ArrayList<LeadsDO>();
                                    for (int i = 0; i < arrLeadsDOs.size(); i++) {
                                        if(selectSalemanDO.Id == arrLeadsDOs.get(i).salesmanId){
                                            arrTempManFollowUps.add(arrLeadsDOs.get(i));
                                        }
                                    }

                                    if (arrTempManFollowUps != null
                                            && arrTempManFollowUps.size() > 0) {
                                        lvSelNpcc.setVisibility(View.VISIBLE);
                                        tvNodata.setVisibility(View.GONE);
                                        lvSelNpcc
                                                .setAdapter(new SalesMngrFollowupsAdapter(
                                                        SalesManagerFollowupsActivity.this,
                                                        arrTempManFollowUps, 4));
                                    } else {
                                        lvSelNpcc.setVisibility(View.GONE);
                                        tvNodata.setVisibility(View.VISIBLE);
                                    }
                                    tvTextView.setText("All("
                                            + arrTempManFollowUps.size() + ")");
                                } else {
                                    if (arrLeadsDOs != null
                                            && arrLeadsDOs.size() > 0) {
                                        lvSelNpcc.setVisibility(View.VISIBLE);
                                        tvNodata.setVisibility(View.GONE);
                                        lvSelNpcc
                                                .setAdapter(new SalesMngrFollowupsAdapter(
                                                        SalesManagerFollowupsActivity.this,
                                                        arrLeadsDOs, 4));
                                    } else {
                                        lvSelNpcc.setVisibility(View.GONE);
                                        tvNodata.setVisibility(View.VISIBLE);
                                    }
                                    if(arrLeadsDOs != null){
                                        tvTextView.setText("All("
                                                + arrLeadsDOs.size() + ")");
                                    } else {
                                        tvTextView.setText("All(0)");
                                    }
                                }
                            } else {
                                if (arrLeadsDOs != null
                                        && arrLeadsDOs.size() > 0) {
                                    lvSelNpcc.setVisibility(View.VISIBLE);
                                    tvNodata.setVisibility(View.GONE);
                                    lvSelNpcc
                                            .setAdapter(new SalesMngrFollowupsAdapter(
                                                    SalesManagerFollowupsActivity.this,
                                                    arrLeadsDOs, 4));
                                } else {
                                    lvSelNpcc.setVisibility(View.GONE);
                                    tvNodata.setVisibility(View.VISIBLE);
                                }
                                if(arrLeadsDOs != null){
                                    tvTextView.setText("All("
                                            + arrLeadsDOs.size() + ")");
                                } else {
                                    tvTextView.setText("All(0)");
                                }
                            }
                        }
                        break;
                    case 2:
                        // Salesman pick: the chosen entry becomes the salesman filter, and the
                        // list is rebuilt for the status picked earlier.
                        selectedPosSaleman = position;
                        selectSalemanDO = arrDistrictsDOs.get(position);
                        // Fresh list per pick, so earlier adapters keep their rows.
                        arrTempFollowUps = new ArrayList<LeadsDO>();
                        // The salesman row shows the entry's Name, which is "All" for the shared
                        // first entry.
                        tvTextView.setText(selectSalemanDO.Name);
                        selectedSalesmanId = selectSalemanDO.Id;
                        // selectedStatus chooses the source list, so a salesman pick never clears
                        // the status filter. Each case also rewrites tvLeadStatus with the new
                        // count.
                        switch (selectedStatus) {

                            case 1:
                                // With the All entry chosen, the whole merged list is shown
                                // instead of a filtered copy.
                                if (selectSalemanDO.Id != 999 && arrLeadsDOs != null) {
                                    for (int i = 0; i < arrLeadsDOs.size(); i++) {
                                        if(selectSalemanDO.Id == arrLeadsDOs.get(i).salesmanId){
                                            arrTempFollowUps.add(arrLeadsDOs.get(i));
                                        }
                                    }

                                    if (arrTempFollowUps != null
                                            && arrTempFollowUps.size() > 0) {
                                        lvSelNpcc.setVisibility(View.VISIBLE);
                                        tvNodata.setVisibility(View.GONE);
                                        lvSelNpcc
                                                .setAdapter(new SalesMngrFollowupsAdapter(
                                                        SalesManagerFollowupsActivity.this,
                                                        arrTempFollowUps, 4));
                                    } else {
                                        lvSelNpcc.setVisibility(View.GONE);
                                        tvNodata.setVisibility(View.VISIBLE);
                                        // The no-data text is set only in these salesman branches,
                                        // and the shown code never changes it back.
                                        tvNodata.setText("No data available.");
                                    }
                                    tvLeadStatus.setText("All("
                                            + arrTempFollowUps.size() + ")");
                                } else {
                                    if (arrLeadsDOs != null
                                            && arrLeadsDOs.size() > 0) {
                                        lvSelNpcc.setVisibility(View.VISIBLE);
                                        tvNodata.setVisibility(View.GONE);
                                        lvSelNpcc
                                                .setAdapter(new SalesMngrFollowupsAdapter(
                                                        SalesManagerFollowupsActivity.this,
                                                        arrLeadsDOs, 4));
                                    } else {
                                        lvSelNpcc.setVisibility(View.GONE);
                                        tvNodata.setVisibility(View.VISIBLE);
                                        tvNodata.setText("No data available.");
                                    }
                                    if(arrLeadsDOs != null){
                                        tvLeadStatus.setText("All("
                                                + arrLeadsDOs.size() + ")");
                                    } else {
                                        tvLeadStatus.setText("All(0)");
                                    }
                                }
                                break;
                            case 2:
                                // With the All entry chosen, the whole H+ list is copied, so the
                                // count equals that list's size.
                                if (selectSalemanDO != null && selectSalemanDO.Id != 999) {
                                    for (int i = 0; i < arrHPlusFollowUps.size(); i++) {
                                        if(selectSalemanDO.Id == arrHPlusFollowUps.get(i).salesmanId){
                                            arrTempFollowUps.add(arrHPlusFollowUps.get(i));
                                        }
                                    }
                                } else {
                                    arrTempFollowUps.addAll(arrHPlusFollowUps);
                                }
                                if (arrTempFollowUps != null
                                        && arrTempFollowUps.size() > 0) {
                                    lvSelNpcc.setVisibility(View.VISIBLE);
                                    tvNodata.setVisibility(View.GONE);
                                    lvSelNpcc
                                            .setAdapter(new SalesMngrFollowupsAdapter(
                                                    SalesManagerFollowupsActivity.this,
                                                    arrTempFollowUps, 4));
                                } else {
                                    lvSelNpcc.setVisibility(View.GONE);
                                    tvNodata.setVisibility(View.VISIBLE);
                                    tvNodata.setText("No data available.");
                                }
                                tvLeadStatus.setText("Hot+("
                                        + arrTempFollowUps.size() + ")");
                                break;
                            // Same pattern as case 2, using the H list.
                            case 3:
                                if (selectSalemanDO != null && selectSalemanDO.Id != 999) {
                                    for (int i = 0; i < arrHFollowUps.size(); i++) {
                                        if(selectSalemanDO.Id == arrHFollowUps.get(i).salesmanId){
                                            arrTempFollowUps.add(arrHFollowUps.get(i));
                                        }
                                    }
                                } else {
                                    arrTempFollowUps.addAll(arrHFollowUps);
                                }
                                if (arrTempFollowUps != null
                                        && arrTempFollowUps.size() > 0) {
                                    lvSelNpcc.setVisibility(View.VISIBLE);
                                    tvNodata.setVisibility(View.GONE);
                                    lvSelNpcc
                                            .setAdapter(new SalesMngrFollowupsAdapter(
                                                    SalesManagerFollowupsActivity.this,
                                                    arrTempFollowUps, 4));
                                } else {
                                    lvSelNpcc.setVisibility(View.GONE);
                                    tvNodata.setVisibility(View.VISIBLE);
                                    tvNodata.setText("No data available.");
                                }
                                tvLeadStatus.setText("Hot("
                                        + arrTempFollowUps.size() + ")");
                                break;
                            // Same pattern, using the W list.
                            case 4:
                                if (selectSalemanDO != null && selectSalemanDO.Id != 999) {
                                    for (int i = 0; i < arrWFollowUps.size(); i++) {
                                        if(selectSalemanDO.Id == arrWFollowUps.get(i).salesmanId){
                                            arrTempFollowUps.add(arrWFollowUps.get(i));
                                        }
                                    }
                                } else {
                                    arrTempFollowUps.addAll(arrWFollowUps);
                                }
                                if (arrTempFollowUps != null
                                        && arrTempFollowUps.size() > 0) {
                                    lvSelNpcc.setVisibility(View.VISIBLE);
                                    tvNodata.setVisibility(View.GONE);
                                    lvSelNpcc
                                            .setAdapter(new SalesMngrFollowupsAdapter(
                                                    SalesManagerFollowupsActivity.this,
                                                    arrTempFollowUps, 4));
                                } else {
                                    lvSelNpcc.setVisibility(View.GONE);
                                    tvNodata.setVisibility(View.VISIBLE);
                                    tvNodata.setText("No data available.");
                                }
                                tvLeadStatus.setText("Warm("
                                        + arrTempFollowUps.size() + ")");
                                break;
                            // Same pattern, using the C list.
                            case 5:
                                if (selectSalemanDO != null && selectSalemanDO.Id != 999) {
                                    for (int i = 0; i < arrCFollowUps.size(); i++) {
                                        if(selectSalemanDO.Id == arrCFollowUps.get(i).salesmanId){
                                            arrTempFollowUps.add(arrCFollowUps.get(i));
                                        }
                                    }
                                } else {
                                    arrTempFollowUps.addAll(arrCFollowUps);
                                }
                                if (arrTempFollowUps != null
                                        && arrTempFollowUps.size() > 0) {
                                    lvSelNpcc.setVisibility(View.VISIBLE);
                                    tvNodata.setVisibility(View.GONE);
                                    lvSelNpcc
                                            .setAdapter(new SalesMngrFollowupsAdapter(
                                                    SalesManagerFollowupsActivity.this,
                                                    arrTempFollowUps, 4));
                                } else {
                                    lvSelNpcc.setVisibility(View.GONE);
                                    tvNodata.setVisibility(View.VISIBLE);
                                    tvNodata.setText("No data available.");
                                }
                                tvLeadStatus.setText("Cold("
                                        + arrTempFollowUps.size() + ")");
                                break;
                        }
                        break;
                    default:
                        break;
                }
                // The dialog closes after every item click, including a status code that matched
                // no case.
                dialog.dismiss();
            }

        });
        dialog.show();
    }

    /**
     * Lists the DistrictsDO names, using the language list row layout, with a check image on the
     * row at selectedPos and an empty check on all others.
     */
    class DialogAdapter extends BaseAdapter {

        private Context mContext;
        private ArrayList<DistrictsDO> arrDistrictsDOs = new ArrayList<DistrictsDO>();
        private LayoutInflater inflater;
        private ViewHolder holder;
        /**
         * Set once by the constructor and changed by no method in the class.
         */
        private int selectedPos = 0;

        public DialogAdapter(Context mContext,
                             ArrayList<DistrictsDO> arrDistrictsDOs, int selectedPos) {
            this.arrDistrictsDOs = arrDistrictsDOs;
            this.mContext = mContext;
            this.selectedPos = selectedPos;
            inflater = (LayoutInflater) mContext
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view gets a ViewHolder stored as its tag, and a recycled row reads its
            // holder back, so findViewById runs only once per row view.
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

            // Both branches set the image, so a recycled row never carries an old check mark into
            // a new position.
            if (selectedPos == position) {
                holder.ivSelect.setImageDrawable(mContext.getResources()
                        .getDrawable(R.mipmap.check));
            } else {
                holder.ivSelect.setImageDrawable(mContext.getResources()
                        .getDrawable(R.mipmap.uncheck));
            }
            holder.tvLanguageName.setText(arrDistrictsDOs.get(position).Name);
            return convertView;
        }

        /**
         * Swaps in a new list and redraws. selectedPos is kept, so the check mark stays on the
         * same index in the new list.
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
     * Returns true when the picked date keeps the range ordered, with from on or before to. Type 1
     * tests a candidate from-date against toCalender; any other type tests a candidate to-date
     * against fromCalendar.
     */
    public boolean getBelowExpDate(int year, int month, int day, int type) {
        // calendar starts as a copy of the calendar it is compared with, and only year, month and
        // day are overwritten, so both sides share the same time of day and only the dates differ.
        Calendar calendar = (Calendar) (type == 1 ? toCalender : fromCalendar).clone();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        boolean isBlwDate = true;
        Date selectedDate = calendar.getTime();
        // For example, with the to-date on the 9th, a from pick on the 15th of the same month lies
        // after it and is refused, while a from pick on the 9th is accepted.
        if (type == 1) {
            // Date.before is strict, so equal dates pass.
            if (toCalender.getTime().before(selectedDate)) {
                isBlwDate = false;
            }
        } else {
            if (selectedDate.before(fromCalendar.getTime())) {
                isBlwDate = false;
            }
        }
        return isBlwDate;
    }

    /**
     * Handles the followup response. On success the dates are converted and the screen is rebuilt
     * through loadData; on error the no-data view and the message are shown. The loader is hidden
     * in both cases.
     */
    @Override
    public void dataRetreived(Response response) {
        switch (response.method) {
            case WS_GET_SALESMAN_ENQUIRIES:
                if (!response.isError) {
                    hideloader();
                    // The payload is cast without a check, so any other type in data throws
                    // ClassCastException here.
                    transactionsDO = (TransactionsDO) response.data;
                    if (transactionsDO.arrLeadsDOs != null) {
                        for (int i = 0; i < transactionsDO.arrLeadsDOs.size(); i++) {
                            try{
                                // The pattern uses the default locale and time zone. Appending "
                                // 00:00:00" makes a dd-MM-yyyy followupDate match it, so millies
                                // becomes local midnight of that day and every lead due on the
                                // same day compares equal in the sorts.
                                SimpleDateFormat sdf = new SimpleDateFormat(
                                        "dd-MM-yyyy HH:mm:ss");
                                Date date = sdf.parse(transactionsDO.arrLeadsDOs
                                        .get(i).followupDate + " 00:00:00");
                                transactionsDO.arrLeadsDOs.get(i).millies = date
                                        .getTime();
                            } catch (Exception e){
                                e.printStackTrace();
                            }

                        }

                        loadData(transactionsDO);
                    } else {
                        // A null lead list only shows the no-data view. The stored lists, labels
                        // and filters from the previous load stay as they were.
                        lvSelNpcc.setVisibility(View.GONE);
                        tvNodata.setVisibility(View.VISIBLE);
                    }
                } else {
                    hideloader();
                    lvSelNpcc.setVisibility(View.GONE);
                    tvNodata.setVisibility(View.VISIBLE);
                    // On error, response.data is shown as the message text, cast to String.
                    showCustomDialog(SalesManagerFollowupsActivity.this, getResources().getString(R.string.text_Alert),
                            (String) response.data, getString(R.string.OK), "", "");
                }
                break;
            default:
                break;
        }
    }
}
