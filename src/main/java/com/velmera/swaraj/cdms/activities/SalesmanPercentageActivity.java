/*
 * Shows one salesman's leads split into four status buckets (H+, H, W and C) plus a combined list,
 * next to an arc gauge that compares the salesman's enquiry and delivery figures with their
 * targets. initialize builds the view and reads the salesman id, name, user id and an optional
 * target record from the launching intent. It then starts loadData on a background thread, and
 * loadData posts the lists and counts back to the UI thread. Tab clicks in onClick only swap the
 * RecyclerView adapter over lists that are already loaded. The three gauge tiles recompute from
 * the shared targetDO field, which a month pick replaces through commonBL and dataRetreived. The
 * from and to date pickers validate the range with getBelowExpDate and then reload the leads.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.AllSalesmanLeadsAdapter;
import com.velmera.swaraj.cdms.adapters.MyLeadsRecycleAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.constants.MonthYearPickerDialog;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.objects.TargetsDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;
import com.triggertrap.seekarc.SeekArc;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * Implements OnClickListener so that one onClick handles the status tabs, the gauge tiles and the
 * month picker. Every view field is assigned in initialize before any listener is attached.
 */
public class SalesmanPercentageActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Root of the inflated salesman_percentage layout. Every other view is looked up inside it,
     * and it is added to llBaseMiddle at the end of initialize.
     */
    private RelativeLayout llMyLeads;
    private LinearLayout llHotPlus, llHot, llWarm, llCold, llAll, llType;
    private TextView tvNoData, tvHotPlusCount, tvHotCount, tvWarmCount, tvColdCount, tvAllCount, tvFromDate, tvToDate, tvCenterpercentage, tvMonthYear,
            tvTarget, tvActual, tvNoPercentagedata;
    private CommonBL commonBL;
    public LinearLayoutManager linearLayoutManager;
    private RecyclerView rvMyLeads;
    private LinearLayout llFromDate, llToDate, llPercentageType, llMonthYear;
    /**
     * fromMonth and toMonth hold Calendar's zero-based months (January is 0). mMonth is one-based
     * because initialize adds 1, so a value must not move between the two groups without adjusting
     * it.
     */
    private int fromYear, fromMonth, fromDay, toYear, toMonth, toDay, mYear, mMonth;
    private Calendar fromCalendar, toCalender;
    /**
     * The four status lists start empty so the tab handlers can read their sizes before loadData
     * finishes. loadData then replaces them with new instances from its background thread.
     */
    private ArrayList<LeadsDO> arrHPlusFollowUps = new ArrayList<>();
    private ArrayList<LeadsDO> arrHFollowUps = new ArrayList<>();
    private ArrayList<LeadsDO> arrWFollowUps = new ArrayList<>();
    private ArrayList<LeadsDO> arrCFollowUps = new ArrayList<>();
    /**
     * arrAllLeadsDOs is rebuilt in loadData as the four status lists joined in order. arrProspects
     * holds only the result of the last search.
     */
    private ArrayList<LeadsDO> arrAllLeadsDOs, arrProspects, arrAllSalesLeads;
    private MyLeadsRecycleAdapter myLeadsRecycleAdapter;
    /**
     * strFrom stays empty here and is passed to the adapter by every tab except All, which passes
     * "All" instead.
     */
    private String strFrom = "";
    /**
     * A value of 0 means no single salesman was passed, as in the AllSalesMan case. loadData then
     * skips every query and all lists stay empty.
     */
    private int salesManId = 0;
    /**
     * Sent to getSalesmanTargetsStats when a month is picked, whereas salesManId is only used for
     * the local lead queries.
     */
    private int salesManUserId = 0;
    private RelativeLayout rlEnquires, rlSales, rlPending, rlPercentageData;
    private SeekArc saPercentage;
    /**
     * Source of every gauge figure. It comes from the intent and is replaced by the first element
     * of each successful target stats response. While it is null, the three gauge tiles change
     * nothing.
     */
    private TargetsDO targetDO;
    private ArrayList<TargetsDO> arrTargetsDOs;
    /**
     * Records the last gauge tile chosen: 1 enquiries, 2 sales, 3 pending.
     */
    private int percentageStatus = 0;
    private ImageView ivPercentageEnquires, ivPercentageSales, ivPercentagePending, ivCross;
    private String salesManName = "";
    private LinearLayout llSearch;
    private EditText etSearch;
    /**
     * Records the selected status tab: 1 H+, 2 H, 3 W, 4 C, 5 All.
     */
    private int leadStatus = 1; // HotPlus

    @Override
    public void initialize() {
        // Switches the base screen to the arrow-title header and hides the floating menu for this
        // screen.
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_myleads));
        llFloatingMenu.setVisibility(View.GONE);

        // Inflated with no parent; layout params are supplied when the view is added to
        // llBaseMiddle at the end of this method.
        llMyLeads = (RelativeLayout) inflater.inflate(R.layout.salesman_percentage, null);
        llHotPlus = (LinearLayout) llMyLeads.findViewById(R.id.llHotPlus);
        llHot = (LinearLayout) llMyLeads.findViewById(R.id.llHot);
        llWarm = (LinearLayout) llMyLeads.findViewById(R.id.llWarm);
        llCold = (LinearLayout) llMyLeads.findViewById(R.id.llCold);
        llAll = (LinearLayout) llMyLeads.findViewById(R.id.llAll);
        llType = (LinearLayout) llMyLeads.findViewById(R.id.llType);
        tvNoData = (TextView) llMyLeads.findViewById(R.id.tvNoData);
        tvHotPlusCount = (TextView) llMyLeads.findViewById(R.id.tvHotPlusCount);
        tvHotCount = (TextView) llMyLeads.findViewById(R.id.tvHotCount);
        tvWarmCount = (TextView) llMyLeads.findViewById(R.id.tvWarmCount);
        tvColdCount = (TextView) llMyLeads.findViewById(R.id.tvColdCount);
        tvAllCount = (TextView) llMyLeads.findViewById(R.id.tvAllCount);
        rvMyLeads = (RecyclerView) llMyLeads.findViewById(R.id.rvMyLeads);
        llFromDate = (LinearLayout) llMyLeads.findViewById(R.id.llFromDate);
        llToDate = (LinearLayout) llMyLeads.findViewById(R.id.llToDate);
        llMonthYear = (LinearLayout) llMyLeads.findViewById(R.id.llMonthYear);
        tvFromDate = (TextView) llMyLeads.findViewById(R.id.tvFromDate);
        tvToDate = (TextView) llMyLeads.findViewById(R.id.tvToDate);
        saPercentage = (SeekArc) llMyLeads.findViewById(R.id.saPercentage);
        rlEnquires = (RelativeLayout) llMyLeads.findViewById(R.id.rlEnquires);
        rlSales = (RelativeLayout) llMyLeads.findViewById(R.id.rlSales);
        rlPending = (RelativeLayout) llMyLeads.findViewById(R.id.rlPending);
        tvCenterpercentage = (TextView) llMyLeads.findViewById(R.id.tvCenterpercentage);
        ivPercentageEnquires = (ImageView) llMyLeads.findViewById(R.id.ivPercentageEnquires);
        ivPercentageSales = (ImageView) llMyLeads.findViewById(R.id.ivPercentageSales);
        ivPercentagePending = (ImageView) llMyLeads.findViewById(R.id.ivPercentagePending);
        tvMonthYear = (TextView) llMyLeads.findViewById(R.id.tvMonthYear);
        tvTarget = (TextView) llMyLeads.findViewById(R.id.tvTarget);
        tvActual = (TextView) llMyLeads.findViewById(R.id.tvActual);
        tvNoPercentagedata = (TextView) llMyLeads.findViewById(R.id.tvNoPercentagedata);
        rlPercentageData = (RelativeLayout) llMyLeads.findViewById(R.id.rlPercentageData);
        llPercentageType = (LinearLayout) llMyLeads.findViewById(R.id.llPercentageType);
        etSearch = (EditText) llMyLeads.findViewById(R.id.etSearch);
        llSearch = (LinearLayout) llMyLeads.findViewById(R.id.llSearch);
        ivCross = (ImageView) llMyLeads.findViewById(R.id.ivCross);

        // The search bar is always shown on this screen.
        llSearch.setVisibility(View.VISIBLE);

        linearLayoutManager = new LinearLayoutManager(this);
        rvMyLeads.setLayoutManager(linearLayoutManager);
        // Fixed size lets the RecyclerView skip re-measuring itself when the adapter is swapped on
        // each tab click.
        rvMyLeads.setHasFixedSize(true);

        final Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding 1 makes mMonth one-based for the month-name
        // lookup and the month picker; for example, March gives 2 and becomes 3.
        mMonth = calendar.get(Calendar.MONTH) + 1;
        tvMonthYear.setText(CalendarUtils.getMonthAsStringForAssignment(mMonth).trim() + ", " + mYear);

        // This loader is hidden by loadData's UI runnable once the counts are filled in.
        showloader("Loading Leads data...");

        // A single-salesman launch carries id, name and user id. The target record is a separate
        // optional extra.
        if (getIntent().hasExtra("SalesManId")) {
            salesManId = getIntent().getExtras().getInt("SalesManId");
            salesManName = getIntent().getExtras().getString("SalesManName");
            salesManUserId = getIntent().getExtras().getInt("UserId");
            if (getIntent().hasExtra("TargetDO"))
                targetDO = (TargetsDO) getIntent().getExtras().getSerializable("TargetDO");


            // Without a target record the gauge and its tile row are replaced by the no-data text.
            // A later month pick can still set targetDO, but this does not make those views
            // visible again.
            if (targetDO == null) {
                tvNoPercentagedata.setVisibility(View.VISIBLE);
                rlPercentageData.setVisibility(View.GONE);
                llPercentageType.setVisibility(View.GONE);
            }
            tvBaseArrowTitle.setText(salesManName);
        } else if (getIntent().hasExtra("AllSalesMan")) {
            salesManId = 0;
            tvBaseArrowTitle.setText(getResources().getString(R.string.text_salesman_leads));
        }

        // Any editor action first clicks the All tab, so the All highlight is set before a search
        // replaces its adapter. Returning true only after a real search consumes the event. Every
        // other case returns false and leaves the event to default handling.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                llAll.performClick();
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (etSearch.length() > 0) {
                        // The query is trimmed and lower-cased before it reaches the search query.
                        performSearch(etSearch.getText().toString().trim().toLowerCase());
                        return true;
                    } else
                        showCustomDialog(SalesmanPercentageActivity.this, getString(R.string.ALERT), "Invalid input data.", getString(R.string.OK), "", "");
                }
                return false;
            }
        });

        // Clearing the search switches to the Hot tab, not the H+ tab that loadData selects on
        // first load.
        ivCross.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                etSearch.setText("");
                llHot.performClick();
            }
        });

        // fromCalendar starts 30 days back and toCalender at the current time. Both seed their
        // pickers and serve as the bounds in getBelowExpDate.
        fromCalendar = Calendar.getInstance();
        fromCalendar.add(Calendar.DATE, -30);
        fromYear = fromCalendar.get(Calendar.YEAR);
        fromMonth = fromCalendar.get(Calendar.MONTH);
        fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);

        toCalender = Calendar.getInstance();
        toYear = toCalender.get(Calendar.YEAR);
        toMonth = toCalender.get(Calendar.MONTH);
        toDay = toCalender.get(Calendar.DAY_OF_MONTH);

        // The labels are filled from CalendarUtils, not from the two calendars. They only show the
        // picked dates after getBelowExpDate accepts a pick.
        tvFromDate.setText(CalendarUtils.getFirstDayofMonth());
        tvToDate.setText(CalendarUtils.getCurrentDate());

        // loadData runs the DA queries off the UI thread and posts its own UI updates. Tab clicks
        // made before it finishes see the initial empty lists.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        }).start();

        //Set Listeners
        llHotPlus.setOnClickListener(this);
        llHot.setOnClickListener(this);
        llWarm.setOnClickListener(this);
        llCold.setOnClickListener(this);
        llAll.setOnClickListener(this);
        rlEnquires.setOnClickListener(this);
        rlSales.setOnClickListener(this);
        rlPending.setOnClickListener(this);
        llMonthYear.setOnClickListener(this);

        // Draws the enquiry gauge at once from the intent's targetDO. It does nothing when
        // targetDO is null.
        rlEnquires.performClick();

        // commonBL and preferences are created after the listeners are attached. Because
        // initialize runs to completion on the UI thread, no click can reach them first.
        commonBL = new CommonBL(this, this);
        preferences = new Preferences(this);
        // Fills the base activity's middle area with this screen's root view.
        llBaseMiddle.addView(llMyLeads, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

    }

    @Override
    protected void onPause() {
        // Voice recording is stopped before the base class pauses.
        stopVoiceRecording();
        super.onPause();
    }

    /**
     * Runs a SalesManagerDA search on the calling thread, which is the UI thread when the editor
     * action triggers it. No salesman id is passed. A null or empty result shows the no-data text.
     * The tab counts are left unchanged.
     */
    private void performSearch(String searchText) {
        SalesManagerDA salesManagerDAO = new SalesManagerDA();
        arrProspects = salesManagerDAO.getAllSearchLeads(searchText);
        if (arrProspects != null && arrProspects.size() > 0) {
            rvMyLeads.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            // Search results use the "all" adapter type, the same as the All tab.
            AllSalesmanLeadsAdapter allSalesmanLeadsadapter = new AllSalesmanLeadsAdapter(this, "all", arrProspects, strFrom);
            rvMyLeads.setAdapter(allSalesmanLeadsadapter);
        } else {

            rvMyLeads.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the salesman's leads grouped by status and shows them on the UI thread.
     */
    private void loadData() {

        // Fresh lists on every call, so a reload after a date pick never appends to the previous
        // results.
        arrAllLeadsDOs = new ArrayList<LeadsDO>();
        arrHPlusFollowUps = new ArrayList<LeadsDO>();
        arrHFollowUps = new ArrayList<LeadsDO>();
        arrWFollowUps = new ArrayList<LeadsDO>();
        arrCFollowUps = new ArrayList<LeadsDO>();

        // When no salesman is set, the lists stay empty and the UI runnable below still runs,
        // showing zero counts.
        if (salesManId != 0) {
            arrHPlusFollowUps = new SalesmanDA().getAllMyLeads("H+", salesManId);
            arrHFollowUps = new SalesmanDA().getAllMyLeads("H", salesManId);
            arrWFollowUps = new SalesmanDA().getAllMyLeads("W", salesManId);
            arrCFollowUps = new SalesmanDA().getAllMyLeads("C", salesManId);
            arrAllLeadsDOs = new SalesmanDA().getMyLeads(salesManId);
        }


        // Each status list is reversed in place from the order the DA returned. reverse and addAll
        // both dereference the lists, so the DA calls must return non-null lists.
        Collections.reverse(arrHPlusFollowUps);
        Collections.reverse(arrHFollowUps);
        Collections.reverse(arrWFollowUps);
        Collections.reverse(arrCFollowUps);
        // All is rebuilt as H+, then H, W and C. For example, 2 H+, 3 H, 0 W and 1 C leads give an
        // All count of 6 in that order.
        arrAllLeadsDOs = new ArrayList<LeadsDO>();
        arrAllLeadsDOs.addAll(arrHPlusFollowUps);
        arrAllLeadsDOs.addAll(arrHFollowUps);
        arrAllLeadsDOs.addAll(arrWFollowUps);
        arrAllLeadsDOs.addAll(arrCFollowUps);


        // UI work is posted because this method runs on a worker thread. It reselects the H+ tab
        // whichever tab was active before, but leaves leadStatus as it was.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (arrHPlusFollowUps.size() > 0) {
                    rvMyLeads.setVisibility(View.VISIBLE);
                    tvNoData.setVisibility(View.GONE);
                    AllSalesmanLeadsAdapter allSalesmanLeadsAdapter = new AllSalesmanLeadsAdapter(SalesmanPercentageActivity.this, "H+", arrHPlusFollowUps, strFrom);
                    rvMyLeads.setAdapter(allSalesmanLeadsAdapter);
                    // Sets the H+ count early, inside the non-empty branch. The line after the tab
                    // styling sets it again for both branches.
                    tvHotPlusCount.setText("" + arrHPlusFollowUps.size());
                } else {
                    rvMyLeads.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                }
                // Same highlight set as the H+ case in onClick: only llHotPlus gets its coloured
                // background.
                llType.setBackgroundResource(R.drawable.tab_back);
                llHotPlus.setBackgroundResource(R.drawable.tab_back_red);
                llHot.setBackgroundResource(R.drawable.tab_background);
                llWarm.setBackgroundResource(R.drawable.tab_background);
                llCold.setBackgroundResource(R.drawable.tab_background);
                llAll.setBackgroundResource(R.drawable.tab_background);
                tvHotPlusCount.setText("" + arrHPlusFollowUps.size());
                tvHotCount.setText("" + arrHFollowUps.size());
                tvWarmCount.setText("" + arrWFollowUps.size());
                tvColdCount.setText("" + arrCFollowUps.size());
                tvAllCount.setText("" + arrAllLeadsDOs.size());

                hideloader();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open floating menu; a later press leaves the screen.
        if (menuYellow.isOpened()) menuYellow.close(true);
        else {
            llFloatingMenu.setVisibility(View.GONE);
            super.onBackPressed();
        }

    }

    @Override
    protected void onResume() {
        // Clears any loader left from a background call and closes the floating menu whenever the
        // screen returns.
        hideloader();
        menuYellow.close(true);
        super.onResume();
    }

    @Override
    public void dataRetreived(Response response) {
        // Only target stats responses are handled; every other method falls to default and is
        // ignored.
        switch (response.method) {
            case WS_GET_EMPLOYEE_TARGET_STATS:
                if (!response.isError) {
                    // On success, data is cast to a TargetsDO list and only the first element is
                    // used. The enquiries tile is then clicked, so the gauge switches to enquiries
                    // whichever tile was active.
                    arrTargetsDOs = (ArrayList<TargetsDO>) response.data;
                    if (arrTargetsDOs.size() > 0) {
                        targetDO = arrTargetsDOs.get(0);
                        rlEnquires.performClick();
                    } else {
                        // On an empty result the label goes back to mMonth and mYear. Those are
                        // only set in initialize, so it shows the current month while the previous
                        // targetDO stays on the gauge.
                        tvMonthYear.setText(CalendarUtils.getMonthAsStringForAssignment(mMonth).trim() + ", " + mYear);
                        showCustomDialog(SalesmanPercentageActivity.this, getString(R.string.ALERT), "No data available for selected month.", getString(R.string.OK), "", "");
                    }
                    hideloader();
                } else {
                    // The error path gives the same reset and dialog as the empty-result path.
                    hideloader();
                    tvMonthYear.setText(CalendarUtils.getMonthAsStringForAssignment(mMonth).trim() + ", " + mYear);
                    final String StringData = (String) response.data;
                    showCustomDialog(SalesmanPercentageActivity.this, getString(R.string.ALERT), "No data available for selected month.", getString(R.string.OK), "", "");
                }
                break;


            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Routes every registered view by id. No listener in this class is attached to llBack,
        // llFromDate or llToDate.
        switch (v.getId()) {
            case R.id.llBack:
                finish();
                break;

            case R.id.llHotPlus:
                // Each status case sets leadStatus, highlights only its own tab, then shows its
                // list or the no-data text. A new adapter is built over the shared list each time.
                leadStatus = 1;
                llType.setBackgroundResource(R.drawable.tab_back);
                llHotPlus.setBackgroundResource(R.drawable.tab_back_red);
                llHot.setBackgroundResource(R.drawable.tab_background);
                llWarm.setBackgroundResource(R.drawable.tab_background);
                llCold.setBackgroundResource(R.drawable.tab_background);
                llAll.setBackgroundResource(R.drawable.tab_background);

                if (arrHPlusFollowUps.size() > 0) {
                    rvMyLeads.setVisibility(View.VISIBLE);
                    tvNoData.setVisibility(View.GONE);
                    AllSalesmanLeadsAdapter allSalesmanLeadsadapter = new AllSalesmanLeadsAdapter(this, "H+", arrHPlusFollowUps, strFrom);
                    rvMyLeads.setAdapter(allSalesmanLeadsadapter);
                    // The four status tabs slide the list in from the right. The All case does not
                    // animate.
                    rvMyLeads.startAnimation(inFromRightAnimation());
                } else {
                    rvMyLeads.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                }
                break;


            case R.id.llHot:
                leadStatus = 2;
                llType.setBackgroundResource(R.drawable.tab_back);
                llHotPlus.setBackgroundResource(R.drawable.tab_background);
                llHot.setBackgroundResource(R.drawable.tab_back_pink);
                llWarm.setBackgroundResource(R.drawable.tab_background);
                llCold.setBackgroundResource(R.drawable.tab_background);
                llAll.setBackgroundResource(R.drawable.tab_background);
                if (arrHFollowUps.size() > 0) {
                    rvMyLeads.setVisibility(View.VISIBLE);
                    tvNoData.setVisibility(View.GONE);
                    AllSalesmanLeadsAdapter allSalesmanLeadsadapter = new AllSalesmanLeadsAdapter(this, "H", arrHFollowUps, strFrom);
                    rvMyLeads.setAdapter(allSalesmanLeadsadapter);
                    rvMyLeads.startAnimation(inFromRightAnimation());
                } else {
                    rvMyLeads.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.llWarm:
                leadStatus = 3;
                llType.setBackgroundResource(R.drawable.tab_back);
                llHotPlus.setBackgroundResource(R.drawable.tab_background);
                llHot.setBackgroundResource(R.drawable.tab_background);
                llWarm.setBackgroundResource(R.drawable.tab_back_yellow);
                llCold.setBackgroundResource(R.drawable.tab_background);
                llAll.setBackgroundResource(R.drawable.tab_background);
                if (arrWFollowUps.size() > 0) {
                    rvMyLeads.setVisibility(View.VISIBLE);
                    tvNoData.setVisibility(View.GONE);
                    AllSalesmanLeadsAdapter allSalesmanLeadsadapter = new AllSalesmanLeadsAdapter(this, "W", arrWFollowUps, strFrom);
                    rvMyLeads.setAdapter(allSalesmanLeadsadapter);
                    rvMyLeads.startAnimation(inFromRightAnimation());
                } else {
                    rvMyLeads.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);

                }
                break;

            case R.id.llCold:
                leadStatus = 4;
                llType.setBackgroundResource(R.drawable.tab_back);
                llHotPlus.setBackgroundResource(R.drawable.tab_background);
                llHot.setBackgroundResource(R.drawable.tab_background);
                llWarm.setBackgroundResource(R.drawable.tab_background);
                llCold.setBackgroundResource(R.drawable.tab_back_blue);
                llAll.setBackgroundResource(R.drawable.tab_background);
                if (arrCFollowUps.size() > 0) {
                    rvMyLeads.setVisibility(View.VISIBLE);
                    tvNoData.setVisibility(View.GONE);
                    AllSalesmanLeadsAdapter allSalesmanLeadsadapter = new AllSalesmanLeadsAdapter(this, "C", arrCFollowUps, strFrom);
                    rvMyLeads.setAdapter(allSalesmanLeadsadapter);
                    rvMyLeads.startAnimation(inFromRightAnimation());
                } else {
                    rvMyLeads.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.llAll:
                leadStatus = 5;
                llType.setBackgroundResource(R.drawable.tab_back);
                llHotPlus.setBackgroundResource(R.drawable.tab_background);
                llHot.setBackgroundResource(R.drawable.tab_background);
                llWarm.setBackgroundResource(R.drawable.tab_background);
                llCold.setBackgroundResource(R.drawable.tab_background);
                llAll.setBackgroundResource(R.drawable.tab_back_green);
                if (arrAllLeadsDOs.size() > 0) {
                    rvMyLeads.setVisibility(View.VISIBLE);
                    tvNoData.setVisibility(View.GONE);
                    // All passes "All" as the last adapter argument in place of strFrom.
                    AllSalesmanLeadsAdapter allSalesmanLeadsadapter = new AllSalesmanLeadsAdapter(this, "all", arrAllLeadsDOs, "All");
                    rvMyLeads.setAdapter(allSalesmanLeadsadapter);
                } else {
                    rvMyLeads.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.llFromDate:
                try {
                    fromYear = fromCalendar.get(Calendar.YEAR);
                    fromMonth = fromCalendar.get(Calendar.MONTH);
                    fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);
                    // The picker is shown in English. Its dismiss listener later restores the
                    // saved language, reading the stored id through the loadData(int) overload.
                    changeLocale("en");
                    DatePickerDialog fromDialog = new DatePickerDialog(SalesmanPercentageActivity.this, new android.app.DatePickerDialog.OnDateSetListener() {
                        @Override

                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // fromCalendar is updated before the range check, so the check
                            // compares the picked date against toCalender, not against this
                            // calendar.
                            fromCalendar.set(Calendar.YEAR, year);
                            fromCalendar.set(Calendar.MONTH, monthOfYear);
                            fromCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            // Mode 1 accepts the pick only when it is not after toCalender. An
                            // accepted pick updates the label and reloads the leads on a new
                            // thread.
                            Boolean isBeforeExp = getBelowExpDate(year, monthOfYear, dayOfMonth, 1);
                            if (isBeforeExp) {
                                tvFromDate.setText(sdf.format(fromCalendar.getTime()));
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadData();
                                    }
                                }).start();
                            } else {
                                showCustomDialog(SalesmanPercentageActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");
                            }
                        }
                    }, fromYear, fromMonth, fromDay);
                    Date date = Calendar.getInstance().getTime();
                    // The max date is now plus 3,600,000 ms (one hour), so today stays selectable
                    // and later days do not.
                    fromDialog.getDatePicker().setMaxDate(date.getTime() + (1000 * 60 * 60));
                    fromDialog.setTitle("");
                    fromDialog.show();
                    // Registered after show; the listener fires on both confirm and cancel, so the
                    // locale is restored either way.
                    fromDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.llToDate:
                try {
                    toYear = toCalender.get(Calendar.YEAR);
                    toMonth = toCalender.get(Calendar.MONTH);
                    toDay = toCalender.get(Calendar.DAY_OF_MONTH);
                    changeLocale("en");
                    DatePickerDialog toDialog = new DatePickerDialog(SalesmanPercentageActivity.this, new android.app.DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // As in the from picker, toCalender changes before the mode 2 check
                            // compares the pick against fromCalendar.
                            toCalender.set(Calendar.YEAR, year);
                            toCalender.set(Calendar.MONTH, monthOfYear);
                            toCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            Boolean isBeforeExp = getBelowExpDate(year, monthOfYear, dayOfMonth, 2);
                            if (isBeforeExp) {
                                tvToDate.setText(sdf.format(toCalender.getTime()));
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadData();
                                    }
                                }).start();
                            } else {
                                // A rejected to date resets the label to today, while the from
                                // case leaves its label unchanged.
                                tvToDate.setText(CalendarUtils.getCurrentDate());
                                showCustomDialog(SalesmanPercentageActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");
                            }
                        }
                    }, toYear, toMonth, toDay);
                    Calendar cal = Calendar.getInstance();
                    // The to picker allows up to one day ahead of now, which is looser than the
                    // one-hour margin of the from picker.
                    cal.add(Calendar.DATE, 1);
                    Date date = cal.getTime();
                    toDialog.getDatePicker().setMaxDate(date.getTime());
                    toDialog.setTitle("");
                    toDialog.show();
                    toDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.rlEnquires:
                // Enquiry actual is HotPlus plus Hot. The float cast avoids integer division:
                // HotPlus 3, Hot 5 and target 16 give 8 / 16 * 100 = 50%.
                percentageStatus = 1;
                if (targetDO != null) {
                    if ((targetDO.HotPlus + targetDO.Hot) > 0) {
                        if (targetDO.EnquiryTarget > 0) {
                            int percentage = Math.round(((targetDO.HotPlus + targetDO.Hot) / (float) targetDO.EnquiryTarget) * 100);
                            saPercentage.setProgress(percentage);
                            tvCenterpercentage.setText(percentage + "%");
                            tvTarget.setText("Target : " + targetDO.EnquiryTarget);
                            tvActual.setText("Actual : " + (targetDO.HotPlus + targetDO.Hot));
                        } else {
                            // With a positive actual but a zero target, the gauge is held at 1 and
                            // the target label reads 0.
                            saPercentage.setProgress(1);
                            tvCenterpercentage.setText(targetDO.HotPlus + targetDO.Hot + "%");
                            tvTarget.setText("Target : 0");
                            tvActual.setText("Actual : " + (targetDO.HotPlus + targetDO.Hot));
                        }
                    } else {
                        // With no H+ or H enquiries, every label reads zero and the gauge is held
                        // at 1.
                        saPercentage.setProgress(1);
                        tvCenterpercentage.setText("0%");
                        tvTarget.setText("Target : 0");
                        tvActual.setText("Actual : 0");
                    }
                    ivPercentageEnquires.setVisibility(View.VISIBLE);
                    ivPercentageSales.setVisibility(View.GONE);
                    ivPercentagePending.setVisibility(View.GONE);
                }
                break;

            case R.id.rlSales:
                percentageStatus = 2;
                if (targetDO != null) {
                    if (targetDO.Delivery > 0 && targetDO.DeliveryTarget > 0) {
                        // Both values must be positive to take the ratio: Delivery 7 of
                        // DeliveryTarget 10 rounds to 70%. A delivery above target gives more than
                        // 100, for example 12 of 10 gives 120.
                        int percentage = Math.round(((float) (targetDO.Delivery) / (float) targetDO.DeliveryTarget) * 100);
                        saPercentage.setProgress(percentage);
                        tvCenterpercentage.setText(percentage + "%");
                        tvTarget.setText("Target : " + targetDO.DeliveryTarget);
                        tvActual.setText("Actual : " + targetDO.Delivery);
                    } else {
                        // Covers zero delivery or zero target. With zero delivery the progress
                        // becomes 1, matching the other empty states.
                        saPercentage.setProgress(targetDO.Delivery + 1);
                        tvCenterpercentage.setText(targetDO.Delivery + "%");
                        tvTarget.setText("Target : 0");
                        tvActual.setText("Actual : " + targetDO.Delivery);
                    }
                    ivPercentageEnquires.setVisibility(View.GONE);
                    ivPercentageSales.setVisibility(View.VISIBLE);
                    ivPercentagePending.setVisibility(View.GONE);
                }
                break;

            case R.id.rlPending:
                percentageStatus = 3;
                if (targetDO != null) {
                    if (targetDO.DeliveryTarget > 0) {
                        // Pending is the share of the target not yet delivered: target 10 with 7
                        // delivered gives 3 / 10 * 100 = 30%.
                        int percentage = Math.round(((targetDO.DeliveryTarget - (float) targetDO.Delivery) / (float) targetDO.DeliveryTarget) * 100);
                        if (percentage > 0) {
                            saPercentage.setProgress(percentage);
                            tvCenterpercentage.setText(percentage + "%");
                            tvTarget.setText("Target : " + targetDO.DeliveryTarget);
                            tvActual.setText("Actual : " + (targetDO.DeliveryTarget - targetDO.Delivery));
                        } else {
                            // Delivery at or above target makes the percentage 0 or negative, so
                            // all labels drop to zero.
                            saPercentage.setProgress(1);
                            tvCenterpercentage.setText("0%");
                            tvTarget.setText("Target : 0");
                            tvActual.setText("Actual : 0");
                        }
                    } else {
                        // A zero delivery target would divide by zero, so this branch shows the
                        // zero state instead.
                        saPercentage.setProgress(1);
                        tvCenterpercentage.setText("0%");
                        tvTarget.setText("Target : 0");
                        tvActual.setText("Actual : 0");
                    }
                    ivPercentageEnquires.setVisibility(View.GONE);
                    ivPercentageSales.setVisibility(View.GONE);
                    ivPercentagePending.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.llMonthYear:
                try {
                    // The picker is seeded with the one-based mMonth, day 1 and mYear. Its
                    // callback's monthOfYear is compared with Calendar.MONTH + 1 below, so it is
                    // treated as one-based too.
                    MonthYearPickerDialog monthYearPickerDialog = MonthYearPickerDialog.newInstance(mMonth, 1, mYear);
                    monthYearPickerDialog.setListener(new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            final Calendar c = Calendar.getInstance();
                            // Any month of a past year is allowed. In the current year, months up
                            // to the current one pass: if the current Calendar.MONTH is 5, month 6
                            // is accepted and 7 is refused. Any later year is refused.
                            if (year < c.get(Calendar.YEAR)) {
                                // The label changes before the request, so it shows the picked
                                // month while the call is pending.
                                tvMonthYear.setText(CalendarUtils.getMonthAsStringForAssignment(monthOfYear).trim() + ", " + year);
                                // A true return means the request was sent, and the reply arrives
                                // in dataRetreived, which hides this loader. A false return
                                // reverts the label and shows the no-internet dialog.
                                boolean isOnLine = commonBL.getSalesmanTargetsStats(year, monthOfYear, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                        preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), salesManUserId);
                                if (isOnLine) {
                                    showloader("Getting salesman data...");
                                } else {
                                    tvMonthYear.setText(CalendarUtils.getMonthAsStringForAssignment(mMonth).trim() + ", " + mYear);
                                    showNoInternetDialog();
                                }
                            } else if (year == c.get(Calendar.YEAR)) {
                                if (monthOfYear <= (c.get(Calendar.MONTH) + 1)) {
                                    tvMonthYear.setText(CalendarUtils.getMonthAsStringForAssignment(monthOfYear).trim() + ", " + year);
                                    boolean isOnLine = commonBL.getSalesmanTargetsStats(year, monthOfYear, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                            preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), salesManUserId);
                                    if (isOnLine) {
                                        showloader("Getting salesman data...");
                                    } else {
                                        tvMonthYear.setText(CalendarUtils.getMonthAsStringForAssignment(mMonth).trim() + ", " + mYear);
                                        showNoInternetDialog();
                                    }
                                } else {
                                    showCustomDialog(SalesmanPercentageActivity.this, getString(R.string.ALERT),
                                            "Targets assignment cannot be done for future months", getString(R.string.OK), "", "TargetReview");
                                }
                            } else {
                                showCustomDialog(SalesmanPercentageActivity.this, getString(R.string.ALERT),
                                        "Targets assignment cannot be done for future months", getString(R.string.OK), "", "TargetReview");
                            }
                        }
                    });
                    monthYearPickerDialog.show(getSupportFragmentManager(), "MonthYearPickerDialog");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Builds a date from the picked day using the current time of day. Mode 1 (from) returns true
     * when that date is not after toCalender; any other mode (to) returns true when it is not
     * before fromCalendar. Each calendar keeps the time of day at which it was created, so
     * same-day picks pass: a to date equal to the from day carries a later time than fromCalendar.
     */
    public boolean getBelowExpDate(int year, int monthOfYear, int dayOfMonth, int date) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        Date selectedDate = calendar.getTime();
        if (date == 1) {
            Date expDate = toCalender.getTime();
            if (!expDate.before(selectedDate) || expDate.equals(selectedDate)) {
                return true;
            } else {
                return false;
            }
        } else {
            Date expDate = fromCalendar.getTime();
            if (!selectedDate.before(expDate) || expDate.equals(selectedDate)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Slides the view from one full parent width to the right into place over 500 ms, speeding up
     * as it goes. Only the four status tabs use it.
     */
    private Animation inFromRightAnimation() {

        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
        );
        inFromRight.setDuration(500);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }


}
