/*
 * Shows one employee's target review: delivery counts against target as a bar chart, the enquiry
 * mix as a pie chart for the month or a chosen week, and a set of summary figures. initialize
 * binds the views, sets the default range from the first of this month to today, and chooses
 * panels by role. It then builds the week list and renders the TargetsDO passed in the intent
 * through setData. setData stores that record in the targetsDO field, which openChart and the week
 * dialog read later. Picking a from or to date requests a fresh review through CommonBL, and
 * dataRetreived passes the first returned record back to setData.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.DistrictsAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.AppConstants;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.EmployeeDO;
import com.velmera.swaraj.cdms.objects.TargetsDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.DateTimeFormatter;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

/**
 * Acts as its own click listener for the two date rows and as the DataListener that CommonBL
 * reports back to; the chart selection callbacks only log.
 */
public class SalesmanReviewTargetDetails extends BaseActivity implements OnChartValueSelectedListener, DataListener,
        View.OnClickListener {
    /**
     * View references bound once in initialize from the inflated review layout.
     */
    private LinearLayout llReviewDetails, llDeliveryGraph, llHotEnquiryGraph, llFromDate, llToDate, llWeek, llMonthYear, llPieChart, llEnquireStats, llTargetEdit, llSalesMan;
    private TextView tvCustomerName, tvSalesManLocation, tvActualEnquires, tvDeliveryHotTarget, tvDeliverytarget, tvHotEnquiryTarget, tvOpeningHotEnquiries, tvActual, tvEnquiryTarget,
            tvOpeningHotEnquiries1, tvNewEnquiries, tvEnquiryShortfall, tvRemainingDays, tvFromDate, tvToDate, tvWeek, tvBarSwitchtoMonthView, tvPieSwitchtoMonthView, tvSalesmanFromDate, tvSalesmanToDate;
    private ImageView ivCall, ivCalendar, ivDeliveryGraphToggle, ivhotEnquiryToggle, ivEnquiryStatsToggle;
    /**
     * piechart and barChart are MPAndroidChart views, while view holds the achartengine pie that
     * openChart rebuilds on each week pick.
     */
    private PieChart piechart;
    private BarChart barChart;
    private GraphicalView view;
    /**
     * The record the screen currently shows; it is set from the intent and replaced by each
     * non-null setData call, and openChart reads it directly, so a record must be stored before
     * any pie is drawn.
     */
    public TargetsDO targetsDO;
    private ScrollView svReviewDetails;
    /**
     * Last list returned by the target review request; only its first element is shown.
     */
    private ArrayList<TargetsDO> arrTargetsDOs;
    private RelativeLayout rlDeliveries, rlEnquires, rvAssignReview;
    /**
     * Week picker entries built by loadData: position 0 is the whole month and 1 to 4 are weeks,
     * matching the index openChart takes.
     */
    private ArrayList<DistrictsDO> arrItemDOs = new ArrayList<>();
    /**
     * mMonth is the current month counted from 1; month is the optional Month intent extra and
     * stays 0 when the extra is absent.
     */
    private int mMonth, month;
    /**
     * fromCalendar holds the start of the range and toCalender the end; both seed the pickers and
     * both are compared by getBelowExpDate.
     */
    private Calendar fromCalendar, toCalender;
    private CommonBL commonBL;
    /**
     * Picker seed values, refreshed from the calendars each time a picker opens.
     */
    private int fromYear, fromMonth, fromDay;
    private int toYear, toMonth, toDay;
    private ArrayList<EmployeeDO> arrSalesManDos;
    /**
     * UserId of the employee whose Id equals the record's EmployeeId, filled by the background
     * lookup in initialize; it stays 0 when nothing matches.
     */
    private int empUserId = 0;
    private String fromDate = "", toDate = "";

    @Override
    public void initialize() {
        // Swaps the base header for the arrow header and hides the floating menu and drawer, then
        // inflates this screen's layout; the layout is attached to llBaseMiddle only at the end of
        // initialize.
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_reviewtarget));
        llFloatingMenu.setVisibility(View.GONE);
        setDrawerEnabled(false);
        llReviewDetails = (LinearLayout) inflater.inflate(R.layout.activity_reviewtarget_details, null);
        svReviewDetails = (ScrollView) llReviewDetails.findViewById(R.id.svReviewDetails);
        tvDeliverytarget = (TextView) llReviewDetails.findViewById(R.id.tvDeliverytarget);
        tvHotEnquiryTarget = (TextView) llReviewDetails.findViewById(R.id.tvHotEnquiryTarget);
        tvOpeningHotEnquiries = (TextView) llReviewDetails.findViewById(R.id.tvOpeningHotEnquiries);
        tvActual = (TextView) llReviewDetails.findViewById(R.id.tvActual);
        tvBarSwitchtoMonthView = (TextView) llReviewDetails.findViewById(R.id.tvBarSwitchtoMonthView);
        tvPieSwitchtoMonthView = (TextView) llReviewDetails.findViewById(R.id.tvPieSwitchtoMonthView);
        tvEnquiryTarget = (TextView) llReviewDetails.findViewById(R.id.tvEnquiryTarget);
        tvOpeningHotEnquiries1 = (TextView) llReviewDetails.findViewById(R.id.tvOpeningHotEnquiries1);
        tvNewEnquiries = (TextView) llReviewDetails.findViewById(R.id.tvNewEnquiries);
        tvEnquiryShortfall = (TextView) llReviewDetails.findViewById(R.id.tvEnquiryShortfall);
        tvRemainingDays = (TextView) llReviewDetails.findViewById(R.id.tvRemainingDays);
        tvFromDate = (TextView) llReviewDetails.findViewById(R.id.tvFromDate);
        tvToDate = (TextView) llReviewDetails.findViewById(R.id.tvToDate);
        tvWeek = (TextView) llReviewDetails.findViewById(R.id.tvWeek);
        llDeliveryGraph = (LinearLayout) llReviewDetails.findViewById(R.id.llDeliveryGraph);
        llHotEnquiryGraph = (LinearLayout) llReviewDetails.findViewById(R.id.llHotEnquiryGraph);
        llMonthYear = (LinearLayout) llReviewDetails.findViewById(R.id.llMonthYear);
        llWeek = (LinearLayout) llReviewDetails.findViewById(R.id.llWeek);
        ivCalendar = (ImageView) llReviewDetails.findViewById(R.id.ivCalendar);
        barChart = (BarChart) llReviewDetails.findViewById(R.id.chart);
        piechart = (PieChart) llReviewDetails.findViewById(R.id.piechart);
        tvDeliveryHotTarget = (TextView) llReviewDetails.findViewById(R.id.tvDeliveryHotTarget);
        tvActualEnquires = (TextView) llReviewDetails.findViewById(R.id.tvActualEnquires);
        ivCall = (ImageView) llReviewDetails.findViewById(R.id.ivCall);
        tvCustomerName = (TextView) llReviewDetails.findViewById(R.id.tvCustomerName);
        tvSalesManLocation = (TextView) llReviewDetails.findViewById(R.id.tvSalesManLocation);
        llTargetEdit = (LinearLayout) llReviewDetails.findViewById(R.id.llTargetEdit);
        llPieChart = (LinearLayout) llReviewDetails.findViewById(R.id.llPieChart);
        ivDeliveryGraphToggle = (ImageView) llReviewDetails.findViewById(R.id.ivDeliveryGraphToggle);
        rlDeliveries = (RelativeLayout) llReviewDetails.findViewById(R.id.rlDeliveries);
        rlEnquires = (RelativeLayout) llReviewDetails.findViewById(R.id.rlEnquires);
        ivhotEnquiryToggle = (ImageView) llReviewDetails.findViewById(R.id.ivhotEnquiryToggle);
        llEnquireStats = (LinearLayout) llReviewDetails.findViewById(R.id.llEnquireStats);
        ivEnquiryStatsToggle = (ImageView) llReviewDetails.findViewById(R.id.ivEnquiryStatsToggle);
        llSalesMan = (LinearLayout) llReviewDetails.findViewById(R.id.llSalesMan);
        rvAssignReview = (RelativeLayout) llReviewDetails.findViewById(R.id.rvAssignReview);


        // The salesman date range views use the target date ids, and onClick switches on those
        // ids, so each row and its label open the same picker.
        tvSalesmanFromDate = (TextView) llReviewDetails.findViewById(R.id.tvTargetFromDate);
        tvSalesmanToDate = (TextView) llReviewDetails.findViewById(R.id.tvTargetToDate);
        llFromDate = (LinearLayout) llReviewDetails.findViewById(R.id.llTargetFromDate);
        llToDate = (LinearLayout) llReviewDetails.findViewById(R.id.llTargetToDate);
        llFromDate.setOnClickListener(this);
        llToDate.setOnClickListener(this);
        tvFromDate.setOnClickListener(this);
        tvToDate.setOnClickListener(this);

        // Default range: from is the first day of the current month, keeping the current time of
        // day, and to is now.
        fromCalendar = Calendar.getInstance();
        toCalender = Calendar.getInstance();
        fromCalendar.add(Calendar.DATE, 0);
        fromCalendar.set(Calendar.DATE, 1);

        // Seed values for the first picker opening, taken from the default range.
        fromYear = fromCalendar.get(Calendar.YEAR);
        fromMonth = fromCalendar.get(Calendar.MONTH);
        fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);

        toYear = toCalender.get(Calendar.YEAR);
        toMonth = toCalender.get(Calendar.MONTH);
        toDay = toCalender.get(Calendar.DAY_OF_MONTH);

        // Labels start with the same range through CalendarUtils; later picks rewrite them in
        // dd-MM-yyyy form.
        tvSalesmanFromDate.setText(CalendarUtils.getFirstDayofMonth());
        tvSalesmanToDate.setText(CalendarUtils.getCurrentDate());


        // Passing this activity as the listener routes every CommonBL result to dataRetreived.
        commonBL = new CommonBL(this, this);

        // The employee list is read off the main thread with the CONTEXT_ID preference, and the
        // matching loop then runs on the UI thread through runOnUiThread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                arrSalesManDos = new SalesmanDA().getAllEmployees(preferences.getIntFromPreference(Preferences.CONTEXT_ID, 0));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty list leaves empUserId at 0; the loop does not stop at
                        // the first hit, so with duplicate Ids the last match wins.
                        if (arrSalesManDos != null && arrSalesManDos.size() > 0) {

                            for (int index = 0; index < arrSalesManDos.size(); index++) {
                                if (arrSalesManDos.get(index).Id == targetsDO.EmployeeId) {
                                    empUserId = arrSalesManDos.get(index).UserId;
                                }
                            }

                        }
                    }
                });
            }
        });
        thread.start();


        // The role code is compared case-insensitively with AppConstants.SMN. That role gets the
        // date range panel and no edit button. Any other role gets the month and assign panels
        // plus an edit button whose visibility depends on the Month extra.
        if (preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.SMN)) {
            llTargetEdit.setVisibility(View.GONE);
            llSalesMan.setVisibility(View.VISIBLE);
        } else {
            llSalesMan.setVisibility(View.GONE);
            llMonthYear.setVisibility(View.VISIBLE);
            rvAssignReview.setVisibility(View.VISIBLE);
            llTargetEdit.setVisibility(View.VISIBLE);
            // Worked example: in March mMonth is 3, so a Month extra of 2 hides the edit button
            // while 3 or higher keeps it. Without the extra, month stays 0, so the button is
            // always hidden.
            mMonth = Calendar.getInstance().get(Calendar.MONTH);
            mMonth += 1;
            if (getIntent().hasExtra("Month"))
                month = getIntent().getExtras().getInt("Month");
            llTargetEdit.setVisibility(View.VISIBLE);
            if (mMonth > month)
                llTargetEdit.setVisibility(View.GONE);
        }
        // The week list is built before setData, whose week row opens the dialog over arrItemDOs;
        // loadData also resets the week label to the first entry.
        loadData();

        // Without a TargetDO extra nothing is drawn until a review request returns a record.
        if (getIntent().hasExtra("TargetDO")) {
            targetsDO = (TargetsDO) getIntent().getExtras().getSerializable("TargetDO");
            setData(targetsDO);
        }
        // Each section toggle keeps its collapsed state as a Boolean view tag, with false meaning
        // expanded. A click flips the tag, swaps the icon and shows or hides the section.
        // Collapsing the deliveries section also scrolls the page back to the top.
        ivDeliveryGraphToggle.setTag(false);
        ivDeliveryGraphToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!(Boolean) view.getTag()) {
                    view.setTag(true);
                    ivDeliveryGraphToggle.setImageDrawable(getResources().getDrawable(R.mipmap.ic_review_expand));
                    rlDeliveries.setVisibility(View.GONE);
                    svReviewDetails.smoothScrollTo(0, 0);
                } else {
                    view.setTag(false);
                    ivDeliveryGraphToggle.setImageDrawable(getResources().getDrawable(R.mipmap.ic_review_collpase));
                    rlDeliveries.setVisibility(View.VISIBLE);
                }
            }
        });

        // Collapsing the hot enquiry section hides the week picker row together with the enquiry
        // chart, and expanding restores both.
        ivhotEnquiryToggle.setTag(false);
        ivhotEnquiryToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!(Boolean) view.getTag()) {
                    view.setTag(true);
                    ivhotEnquiryToggle.setImageDrawable(getResources().getDrawable(R.mipmap.ic_review_expand));
                    rlEnquires.setVisibility(View.GONE);
                    llWeek.setVisibility(View.GONE);
                } else {
                    view.setTag(false);
                    ivhotEnquiryToggle.setImageDrawable(getResources().getDrawable(R.mipmap.ic_review_collpase));
                    rlEnquires.setVisibility(View.VISIBLE);
                    llWeek.setVisibility(View.VISIBLE);
                }
            }
        });

        // Same tag pattern for the enquiry statistics block, which has no extra side effects.
        ivEnquiryStatsToggle.setTag(false);
        ivEnquiryStatsToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!(Boolean) view.getTag()) {
                    view.setTag(true);
                    ivEnquiryStatsToggle.setImageDrawable(getResources().getDrawable(R.mipmap.ic_review_expand));
                    llEnquireStats.setVisibility(View.GONE);
                } else {
                    view.setTag(false);
                    ivEnquiryStatsToggle.setImageDrawable(getResources().getDrawable(R.mipmap.ic_review_collpase));
                    llEnquireStats.setVisibility(View.VISIBLE);
                }
            }
        });

        // The fully wired layout fills the base activity's middle container.
        llBaseMiddle.addView(llReviewDetails, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Fills the summary fields and charts from one target record and wires the click handlers that
     * need it. Null input leaves the screen as it was. The record is also stored in the targetsDO
     * field, which openChart reads.
     */
    public void setData(final TargetsDO targetsDO) {
        if (targetsDO != null) {
            this.targetsDO = targetsDO;
            tvCustomerName.setText(targetsDO.Name);
            // Location reads as Village, City.
            tvSalesManLocation.setText(targetsDO.Village + ", " + targetsDO.City);
            // tvActualEnquires receives the Delivery count, shown beside the delivery target,
            // which also fills tvDeliverytarget.
            tvActualEnquires.setText("" + targetsDO.Delivery);
            tvDeliveryHotTarget.setText("" + targetsDO.DeliveryTarget);
            tvDeliverytarget.setText("" + targetsDO.DeliveryTarget);
            tvHotEnquiryTarget.setText("" + targetsDO.EnquiryTarget);
            tvOpeningHotEnquiries.setText("" + targetsDO.OpenHot);
            tvActual.setText("" + targetsDO.Hot);
            tvEnquiryTarget.setText("" + targetsDO.EnquiryTarget);
            tvOpeningHotEnquiries.setText("" + targetsDO.OpenHot);
            // New enquiries are Hot plus HotPlus; for example, 3 Hot and 2 HotPlus show 5.
            tvNewEnquiries.setText("" + (targetsDO.Hot + targetsDO.HotPlus));
            tvEnquiryShortfall.setText("" + targetsDO.Short);
            tvOpeningHotEnquiries1.setText("" + targetsDO.OpenHot);
            // Listeners are registered again on every call and close over this call's record, so
            // each refresh replaces the old handlers with ones bound to the latest data.
            ivCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A null or empty Phone shows an alert instead of dialing. ACTION_DIAL opens
                    // the dialer with the number filled in, and any exception while starting it
                    // becomes an alert.
                    if (targetsDO.Phone != null && !targetsDO.Phone.equalsIgnoreCase("")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + targetsDO.Phone));
                            startActivity(intent);
                        } catch (Exception e) {
                            showCustomDialog(SalesmanReviewTargetDetails.this, getString(R.string.ALERT), "Unable to start the call.", getString(R.string.OK), "", "");
                        }
                    } else {
                        showCustomDialog(SalesmanReviewTargetDetails.this, getString(R.string.ALERT), "Phone number not listed.", getString(R.string.OK), "", "");
                    }
                }
            });
            // The week row opens the picker over the shared arrItemDOs list, so selection flags
            // carry over between openings.
            llWeek.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showWeeksDialog(arrItemDOs);
                }
            });
            // Days left in the month are the month's actual length minus today's day of month; for
            // example, the 12th of a 30-day month shows 18.
            Date date = Calendar.getInstance().getTime();
            tvRemainingDays.setText("" + (Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH) - date.getDate()));
            // Week view has four weekly delivery bars at x 0 to 3 and the delivery target at x 4,
            // each matched by position to the label list below.
            final ArrayList<BarEntry> valsdays = new ArrayList<BarEntry>();
            valsdays.add(new BarEntry(targetsDO.W1Delivery, 0));
            valsdays.add(new BarEntry(targetsDO.W2Delivery, 1));
            valsdays.add(new BarEntry(targetsDO.W3Delivery, 2));
            valsdays.add(new BarEntry(targetsDO.W4Delivery, 3));
            valsdays.add(new BarEntry(targetsDO.DeliveryTarget, 4));

            final BarDataSet setDays = new BarDataSet(valsdays, "# of Deliveries");

            final ArrayList<String> dataSetsDays = new ArrayList<String>();
            dataSetsDays.add("WEEK1");
            dataSetsDays.add("WEEK2");
            dataSetsDays.add("WEEK3");
            dataSetsDays.add("WEEK4");
            dataSetsDays.add("TARGET");
            // Colours apply by position: the four weeks share one colour and the target bar is
            // grey.
            setDays.setColors(new int[]{Color.rgb(222, 178, 118), Color.rgb(222, 178, 118), Color.rgb(222, 178, 118), Color.rgb(222, 178, 118), Color.rgb(196, 196, 196)});

            setDays.setValueTextSize(12f);
            // Bar values are drawn as whole grouped numbers through MyValueFormatter.
            setDays.setValueFormatter(new MyValueFormatter());
            final BarData dataDays = new BarData(dataSetsDays, setDays);


            // Touch, pinch zoom and clicks are switched off so the chart only displays; the 5000
            // ms vertical animation replays whenever data is set.
            barChart.setData(dataDays);
            barChart.setDrawGridBackground(false);
            barChart.setPinchZoom(false);
            barChart.animateY(5000);
            barChart.setClickable(false);
            barChart.setEnabled(false);
            barChart.setDescription("");
            barChart.setTouchEnabled(false);
            // Draws the month pie, index 0, from the record just stored in the field.
            openChart(0);
            // Edit hands the whole record to ManagerAssignTarget under the Employee key.
            llTargetEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(SalesmanReviewTargetDetails.this, ManagerAssignTarget.class);
                    intent.putExtra("Employee", targetsDO);
                    startActivity(intent);
                }
            });

            // The tag is false while the week view shows. The first click switches to a two-bar
            // month view of Delivery against DeliveryTarget and relabels the toggle. The next
            // click rebuilds the five-bar week view. A new setData call sets the tag back to false
            // along with the week chart.
            tvBarSwitchtoMonthView.setTag(false);
            tvBarSwitchtoMonthView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!(Boolean) view.getTag()) {
                        view.setTag(true);
                        tvBarSwitchtoMonthView.setText(getResources().getString(R.string.text_switchtoweekview));
                        final ArrayList<BarEntry> vals1 = new ArrayList<BarEntry>();
                        vals1.add(new BarEntry(targetsDO.Delivery, 0));
                        vals1.add(new BarEntry(targetsDO.DeliveryTarget, 1));
                        final BarDataSet setDays = new BarDataSet(vals1, "# of Deliveries");
                        final ArrayList<String> dataSetsDays = new ArrayList<String>();
                        dataSetsDays.add("ACTUAL");
                        dataSetsDays.add("TARGET");
                        setDays.setColors(new int[]{Color.rgb(222, 178, 118), Color.rgb(196, 196, 196)});
                        final BarData dataDays = new BarData(dataSetsDays, setDays);
                        barChart.setData(dataDays);
                        barChart.setDrawGridBackground(false);
                        barChart.setPinchZoom(false);
                        barChart.animateY(5000);
                        barChart.setClickable(false);
                        barChart.setEnabled(false);
                        barChart.setDescription("");
                    } else {
                        view.setTag(false);
                        tvBarSwitchtoMonthView.setText(getResources().getString(R.string.text_switchtomonthview));
                        final ArrayList<BarEntry> vals1 = new ArrayList<BarEntry>();
                        vals1.add(new BarEntry(targetsDO.W1Delivery, 0));
                        vals1.add(new BarEntry(targetsDO.W2Delivery, 1));
                        vals1.add(new BarEntry(targetsDO.W3Delivery, 2));
                        vals1.add(new BarEntry(targetsDO.W4Delivery, 3));
                        vals1.add(new BarEntry(targetsDO.DeliveryTarget, 4));
                        final BarDataSet setDays = new BarDataSet(vals1, "# of Deliveries");
                        final ArrayList<String> dataSetsDays = new ArrayList<String>();
                        dataSetsDays.add("Week1");
                        dataSetsDays.add("Week2");
                        dataSetsDays.add("Week3");
                        dataSetsDays.add("Week4");
                        dataSetsDays.add("Target");
                        setDays.setColors(new int[]{Color.rgb(222, 178, 118), Color.rgb(222, 178, 118), Color.rgb(222, 178, 118), Color.rgb(222, 178, 118), Color.rgb(196, 196, 196)});
                        final BarData dataDays = new BarData(dataSetsDays, setDays);
                        barChart.setData(dataDays);
                        barChart.setDrawGridBackground(false);
                        barChart.setPinchZoom(false);
                        barChart.animateY(5000);
                        barChart.setClickable(false);
                        barChart.setEnabled(false);
                        barChart.setDescription("");
                    }
                }
            });

            // This toggle only flips its tag and label text; the pie itself changes through the
            // week picker.
            tvPieSwitchtoMonthView.setTag(false);
            tvPieSwitchtoMonthView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!(Boolean) view.getTag()) {
                        view.setTag(true);
                        tvPieSwitchtoMonthView.setText(getResources().getString(R.string.text_switchtoweekview));
                    } else {
                        view.setTag(false);
                        tvPieSwitchtoMonthView.setText(getResources().getString(R.string.text_switchtomonthview));
                    }
                }
            });
        }
    }


    /**
     * Returns early on a null entry; otherwise it only logs the value, x index and data set index.
     */
    @Override
    public void onValueSelected(Entry entry, int dataSetIndex, Highlight highlight) {
        if (entry == null)
            return;
        Log.i("VAL SELECTED", "Value: " + entry.getVal() + ", xIndex: " + entry.getXIndex()
                + ", DataSet index: " + dataSetIndex);
    }

    @Override
    public void onNothingSelected() {
        Log.i("PieChart", "nothing selected");
    }

    /**
     * Formats chart values as whole numbers with digit grouping. The pattern has no fraction
     * digits, so 1234567 becomes 1,234,567 in a comma-grouping locale and 12.7 becomes 13. A
     * negative value prints as an empty string, so it gets no label.
     */
    public class MyValueFormatter implements ValueFormatter {
        private DecimalFormat mFormat;

        public MyValueFormatter() {
            mFormat = new DecimalFormat("###,###,###");
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            if (value < 0)
                return "";
            return mFormat.format(value);
        }
    }


    /**
     * show dialog for weeks
     */
    public void showWeeksDialog(final ArrayList<DistrictsDO> arrItemDO) {
        // Builds a dialog with no title and a transparent background, sized to full screen width
        // and content height. It closes on back, on an outside touch, on the close row or after a
        // pick.
        final Dialog dialog = new Dialog(SalesmanReviewTargetDetails.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_intmodel);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        TextView tvDialogTitle = (TextView) dialog
                .findViewById(R.id.tvDialogTitle);
        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvInstModel = (ListView) dialog.findViewById(R.id.lvInstModel);
        // setting Dialog Title
        tvDialogTitle.setText(getResources().getString(
                R.string.text_Select_Week));
        // The adapter renders the list passed in, which is the activity's arrItemDOs when the
        // dialog opens from the week row.
        DistrictsAdapter modelAdapter = new DistrictsAdapter(SalesmanReviewTargetDetails.this, arrItemDO);
            lvInstModel.setAdapter(modelAdapter);

        // close button
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Exactly one entry ends up selected, the one at the picked position; every other
                // flag is cleared.
                for (int index = 0; index < arrItemDO.size(); index++) {
                    if (index == position)
                        arrItemDO.get(index).isSelect = true;
                    else
                        arrItemDO.get(index).isSelect = false;
                }
                // The list position doubles as the openChart index: 0 redraws the month pie and 1
                // to 4 redraw the matching week, after which the label shows the entry's name.
                openChart(position);
                tvWeek.setText("" + arrItemDO.get(position).Name);
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Builds five picker entries: Current Month with Id 0, then Week 1 to Week 4 with Ids 1 to 4,
     * and selects the first. Clearing first keeps a repeated call from appending duplicates.
     */
    private void loadData() {

        arrItemDOs.clear();
        DistrictsDO districtsDO;


        districtsDO = new DistrictsDO();
        districtsDO. Name = "Current Month";
        districtsDO.Id = 0;
        arrItemDOs.add(districtsDO);
        for (int week = 0; week < 4; week++) {
            districtsDO = new DistrictsDO();
            districtsDO. Name = "Week " + (week + 1);
            districtsDO.Id = week + 1;
            arrItemDOs.add(districtsDO);
        }

        arrItemDOs.get(0).isSelect = true;
        tvWeek.setText(arrItemDOs.get(0).Name);
    }

    /**
     * Rebuilds the enquiry pie and swaps it into llPieChart. Index 0 draws four month slices: Hot,
     * Warm, Cold and Short. Indexes 1 to 4 draw five slices for that week: Hot+, Hot, Warm, Cold,
     * and the part of the enquiry target still uncovered after that week.
     */
    private void openChart(int index) {
        double[] value = new double[]{};
        String[] labels = new String[]{};
        // Per-week hot totals, Hot+ plus Hot, used to compute the running remaining target.
        int week1 = 0, week2 = 0, week3 = 0, week4 = 0;
        week1 = targetsDO.W1HotPlus + targetsDO.W1Hot;
        week2 = targetsDO.W2HotPlus + targetsDO.W2Hot;
        week3 = targetsDO.W3HotPlus + targetsDO.W3Hot;
        week4 = targetsDO.W4HotPlus + targetsDO.W4Hot;
        if (index == 0) {
            value = new double[4];
            // Each value gets 0.01 added, so a zero count still gives a positive slice value,
            // while the labels show the unshifted integer.
            value[0] = targetsDO.Hot + .01;
            value[1] = targetsDO.Warm + .01;
            value[2] = targetsDO.Cold + .01;
            value[3] = targetsDO.Short + .01;

            labels = new String[]{targetsDO.Hot + "", targetsDO.Warm + "", targetsDO.Cold + "", targetsDO.Short + ""};
        } else if (index == 1) {
            int week = 0;
            // Remaining after week 1 is EnquiryTarget minus week 1's hot total; a zero or negative
            // result draws a 0.01 slice labelled 0.
            week = targetsDO.EnquiryTarget - (week1);
            if (week > 0) {
                value = new double[5];
                value[0] = targetsDO.W1HotPlus + .01;
                value[1] = targetsDO.W1Hot + .01;
                value[2] = targetsDO.W1Warm + .01;
                value[3] = targetsDO.W1Cold + .01;
                value[4] = week + .01;

                labels = new String[]{targetsDO.W1HotPlus + "", targetsDO.W1Hot + "", targetsDO.W1Warm + "", targetsDO.W1Cold + "", week + ""};
            } else {
                value = new double[5];
                value[0] = targetsDO.W1HotPlus + .01;
                value[1] = targetsDO.W1Hot + .01;
                value[2] = targetsDO.W1Warm + .01;
                value[3] = targetsDO.W1Cold + .01;
                value[4] = .01;
                labels = new String[]{targetsDO.W1HotPlus + "", targetsDO.W1Hot + "", targetsDO.W1Warm + "", targetsDO.W1Cold + "", 0 + ""};
            }

        } else if (index == 2) {
            int week = 0;
            // Worked example: target 20, week 1 with 2 Hot+ and 3 Hot (5), and week 2 with 1 Hot+
            // and 4 Hot (5) leaves 20 - 10 = 10 after week 2.
            week = targetsDO.EnquiryTarget - (week1 + week2);
            if (week > 0) {
                value = new double[5];
                value[0] = targetsDO.W2HotPlus + .01;
                value[1] = targetsDO.W2Hot + .01;
                value[2] = targetsDO.W2Warm + .01;
                value[3] = targetsDO.W2Cold + .01;
                value[4] = week + .01;
                labels = new String[]{targetsDO.W2HotPlus + "", targetsDO.W2Hot + "", targetsDO.W2Warm + "", targetsDO.W2Cold + "", week + ""};
            } else {
                value = new double[5];
                value[0] = targetsDO.W2HotPlus + .01;
                value[1] = targetsDO.W2Hot + .01;
                value[2] = targetsDO.W2Warm + .01;
                value[3] = targetsDO.W2Cold + .01;
                value[4] = .01;
                labels = new String[]{targetsDO.W2HotPlus + "", targetsDO.W2Hot + "", targetsDO.W2Warm + "", targetsDO.W2Cold + "", 0 + ""};
            }

        } else if (index == 3) {
            int week = 0;
            // Same rule with three weeks' hot totals subtracted.
            week = targetsDO.EnquiryTarget - (week1 + week2 + week3);
            if (week > 0) {
                value = new double[5];
                value[0] = targetsDO.W3HotPlus + .01;
                value[1] = targetsDO.W3Hot + .01;
                value[2] = targetsDO.W3Warm + .01;
                value[3] = targetsDO.W3Cold + .01;
                value[4] = week + .01;
                labels = new String[]{targetsDO.W3HotPlus + "", targetsDO.W3Hot + "", targetsDO.W3Warm + "", targetsDO.W3Cold + "", week + ""};
            } else {
                value = new double[5];
                value[0] = targetsDO.W3HotPlus + .01;
                value[1] = targetsDO.W3Hot + .01;
                value[2] = targetsDO.W3Warm + .01;
                value[3] = targetsDO.W3Cold + .01;
                value[4] = .01;
                labels = new String[]{targetsDO.W3HotPlus + "", targetsDO.W3Hot + "", targetsDO.W3Warm + "", targetsDO.W3Cold + "", 0 + ""};
            }

        } else if (index == 4) {
            int week = 0;
            // All four weeks' hot totals are subtracted, which gives what is left of the month's
            // enquiry target.
            week = targetsDO.EnquiryTarget - (week1 + week2 + week3 + week4);
            if (week > 0) {
                value = new double[5];
                value[0] = targetsDO.W4HotPlus + .01;
                value[1] = targetsDO.W4Hot + .01;
                value[2] = targetsDO.W4Warm + .01;
                value[3] = targetsDO.W4Cold + .01;
                value[4] = week + .01;
                labels = new String[]{targetsDO.W4HotPlus + "", targetsDO.W4Hot + "", targetsDO.W4Warm + "", targetsDO.W4Cold + "", week + ""};
            } else {
                value = new double[5];
                value[0] = targetsDO.W4HotPlus + .01;
                value[1] = targetsDO.W4Hot + .01;
                value[2] = targetsDO.W4Warm + .01;
                value[3] = targetsDO.W4Cold + .01;
                value[4] = .01;
                labels = new String[]{targetsDO.W4HotPlus + "", targetsDO.W4Hot + "", targetsDO.W4Warm + "", targetsDO.W4Cold + "", 0 + ""};
            }

        }
        // Color of each Pie Chart Sections; week views add a Hot+ slice in front
        int[] colors = value.length == 5
                ? new int[]{Color.rgb(240, 35, 24), Color.rgb(255, 25, 129), Color.rgb(255, 153, 0), Color.rgb(0, 140, 255), Color.rgb(166, 166, 166)}
                : new int[]{Color.rgb(255, 25, 129), Color.rgb(255, 153, 0), Color.rgb(0, 140, 255), Color.rgb(166, 166, 166)};
        // Instantiating CategorySeries to plot Pie Chart
        CategorySeries distributionSeries = new CategorySeries("");
        // Labels and values are added in the same order, so slice i takes label i and, through the
        // renderer loop, colour i. An index outside 0 to 4 leaves both arrays empty and draws an
        // empty pie.
        for (int i = 0; i < value.length; i++) {
            // Adding a slice with its values and name to the Pie Chart
            distributionSeries.add(labels[i], value[i]);
        }

        // Instantiating a renderer for the Pie Chart
        DefaultRenderer defaultRenderer = new DefaultRenderer();
        for (int i = 0; i < value.length; i++) {
            // One renderer per slice, in slice order; the colour array was chosen by value length,
            // so it always has one colour per slice.
            SimpleSeriesRenderer seriesRenderer = new SimpleSeriesRenderer();
            seriesRenderer.setColor(colors[i]);
            seriesRenderer.setDisplayChartValues(true);
            // Adding a renderer for a slice
            defaultRenderer.addSeriesRenderer(seriesRenderer);
        }
        // Zoom, pan and legend are off, so the pie is static with large black labels; setInScroll
        // marks the chart as sitting inside the page's ScrollView.
        defaultRenderer.setZoomButtonsVisible(false);
        defaultRenderer.setZoomEnabled(false);
        defaultRenderer.setZoomRate(6f);
        defaultRenderer.setInScroll(true);
        defaultRenderer.setExternalZoomEnabled(false);
        defaultRenderer.setLabelsTextSize(25f);
        defaultRenderer.setLabelsColor(Color.BLACK);
        defaultRenderer.setPanEnabled(false);
        defaultRenderer.setShowLegend(false);
        // The old chart view is removed before the new one is added, so repeated picks replace the
        // chart instead of stacking copies.
        view = ChartFactory.getPieChartView(SalesmanReviewTargetDetails.this, distributionSeries, defaultRenderer);
        llPieChart.removeAllViews();
        llPieChart.addView(view);
    }


    /**
     * Fills the MPAndroidChart pie with five entries for the month or a chosen week: Hot+, Hot,
     * Warm, Cold and a shortfall. The month view uses the Short field. Week views compute the
     * shortfall as EnquiryTarget minus the running Hot+ plus Hot totals through that week, floored
     * at 0.
     */
    public void setPieChartData(int index) {
        int week1 = 0, week2 = 0, week3 = 0, week4 = 0;
        final ArrayList<Entry> piedata = new ArrayList<>();
        final ArrayList<String> piexaxes = new ArrayList<String>();
        if (index == 0) {
            piedata.add(new Entry(targetsDO.HotPlus, 1));
            piedata.add(new Entry(targetsDO.Hot, 2));
            piedata.add(new Entry(targetsDO.Warm, 3));
            piedata.add(new Entry(targetsDO.Cold, 4));
            piedata.add(new Entry(targetsDO.Short, 5));
        } else if (index == 1) {
            int week;
            week1 = targetsDO.W1HotPlus + targetsDO.W1Hot;

            piedata.add(new Entry(targetsDO.W1HotPlus, 1));
            piedata.add(new Entry(targetsDO.W1Hot, 2));
            piedata.add(new Entry(targetsDO.W1Warm, 3));
            piedata.add(new Entry(targetsDO.W1Cold, 4));
            week = targetsDO.EnquiryTarget - (week1);
            if (week > 0)
                piedata.add(new Entry(week, 5));
            else
                piedata.add(new Entry(0, 5));
        } else if (index == 2) {
            int week;
            week1 = targetsDO.W1HotPlus + targetsDO.W1Hot;
            week2 = targetsDO.W2HotPlus + targetsDO.W2Hot;
            piedata.add(new Entry(targetsDO.W2HotPlus, 1));
            piedata.add(new Entry(targetsDO.W2Hot, 2));
            piedata.add(new Entry(targetsDO.W2Warm, 3));
            piedata.add(new Entry(targetsDO.W2Cold, 4));
            week = targetsDO.EnquiryTarget - (week1 + week2);
            if (week > 0)
                piedata.add(new Entry(week, 5));
            else
                piedata.add(new Entry(0, 5));
        } else if (index == 3) {
            int week;
            week1 = targetsDO.W1HotPlus + targetsDO.W1Hot;
            week2 = targetsDO.W2HotPlus + targetsDO.W2Hot;
            week3 = targetsDO.W3HotPlus + targetsDO.W3Hot;
            piedata.add(new Entry(targetsDO.W3HotPlus, 1));
            piedata.add(new Entry(targetsDO.W3Hot, 2));
            piedata.add(new Entry(targetsDO.W3Warm, 3));
            piedata.add(new Entry(targetsDO.W3Cold, 4));
            week = targetsDO.EnquiryTarget - (week1 + week2 + week3);
            if (week > 0)
                piedata.add(new Entry(week, 5));
            else
                piedata.add(new Entry(0, 5));
        } else if (index == 4) {
            int week;
            week1 = targetsDO.W1HotPlus + targetsDO.W1Hot;
            week2 = targetsDO.W2HotPlus + targetsDO.W2Hot;
            week3 = targetsDO.W3HotPlus + targetsDO.W3Hot;
            week4 = targetsDO.W4HotPlus + targetsDO.W4Hot;
            piedata.add(new Entry(targetsDO.W4HotPlus, 1));
            piedata.add(new Entry(targetsDO.W4Hot, 2));
            piedata.add(new Entry(targetsDO.W4Warm, 3));
            piedata.add(new Entry(targetsDO.W4Cold, 4));
            week = targetsDO.EnquiryTarget - (week1 + week2 + week3 + week4);
            if (week > 0)
                piedata.add(new Entry(week, 5));
            else
                piedata.add(new Entry(0, 5));
        }

        final PieDataSet pieDataSet = new PieDataSet(piedata, "");
        piexaxes.add("Hot+");
        piexaxes.add("Hot");
        piexaxes.add("Warm");
        piexaxes.add("Cold");
        piexaxes.add("Shortfall");
        final PieData pieData = new PieData(piexaxes, pieDataSet);
        // The PercentFormatter set here is replaced by the MyValueFormatter set further down, so
        // values print as whole counts.
        pieData.setValueFormatter(new PercentFormatter());
        piechart.setData(pieData);

        piechart.setDrawSliceText(false);
        piechart.setDrawHoleEnabled(false);
        piechart.setTransparentCircleRadius(30f);
        piechart.setHoleRadius(0f);
        piechart.setDescription("");
        piechart.setTouchEnabled(false);
        // Five colours for the five entries, applied in entry order.
        pieDataSet.setColors(new int[]{Color.rgb(240, 35, 24), Color.rgb(255, 25, 129), Color.rgb(255, 153, 0), Color.rgb(0, 140, 255), Color.rgb(166, 166, 166)});
        pieData.setValueTextSize(13f);
        pieData.setValueTextColor(Color.WHITE);
        pieData.setValueFormatter(new SalesmanReviewTargetDetails.MyValueFormatter());
        // Raw counts rather than percentages; animateXY with zero durations shows the chart
        // without animating.
        piechart.setUsePercentValues(false);
        piechart.animateXY(0, 0);
    }


    /**
     * Only the target review result is handled. On success the first record redraws the screen,
     * and an empty list just hides the loader and leaves the previous data. On error the current
     * record is drawn again and an alert tagged TargetReview is shown.
     */
    @Override
    public void dataRetreived(Response response) {
        switch (response.method) {
            case WS_TARGET_REVIEW:
                if (response != null && !response.isError) {
                    // The cast assumes a successful payload is a list of TargetsDO.
                    arrTargetsDOs = (ArrayList<TargetsDO>) response.data;
                    if (arrTargetsDOs != null && arrTargetsDOs.size() > 0)
                        setData(arrTargetsDOs.get(0));
                    hideloader();
                } else {
                    hideloader();
                    // Drawing the current record again also returns the bar chart to week view and
                    // the pie to the month view.
                    setData(targetsDO);
                    String message = (String) response.data;
                    showCustomDialog(SalesmanReviewTargetDetails.this, getString(R.string.ALERT),
                            "No data available for selected date", getString(R.string.OK), "", "TargetReview");
                }
                break;
        }

    }

    /**
     * Handles the two date rows; each row and its label share one case.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvTargetFromDate:
            case R.id.llTargetFromDate:
                try {
                    // The picker opens on the current from date, and its max date is the current
                    // to date, so a from date after the to date cannot be picked.
                    fromYear = fromCalendar.get(Calendar.YEAR);
                    fromMonth = fromCalendar.get(Calendar.MONTH);
                    fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int month, int day) {
                            // Keeps the previous from date so a rejected pick can be undone.
                            Date previousFrom = fromCalendar.getTime();
                            fromCalendar.set(Calendar.YEAR, year);
                            fromCalendar.set(Calendar.MONTH, month);
                            // The chosen day is ignored and the from date snaps to the 1st; for
                            // example, picking 17-05-yyyy stores 01-05-yyyy.
                            fromCalendar.set(Calendar.DAY_OF_MONTH, 1);
                            SimpleDateFormat fromDateFormat = new SimpleDateFormat(
                                    "dd-MM-yyyy", Locale.US);
                            // Only a valid range updates the label and sends the request with both
                            // labels plus the DEALER_ID, COMPANY_ID and USER_ID preferences; the
                            // loader appears only when getTargetReview returns true.
                            if (getBelowExpDate()) {
                                tvSalesmanFromDate.setText(fromDateFormat.format(fromCalendar.getTime()));
                                if (NetworkUtility.isNetworkConnectionAvailable(SalesmanReviewTargetDetails.this)) {
                                    if (commonBL.getTargetReview(tvSalesmanFromDate.getText().toString().trim(), tvSalesmanToDate.getText().toString().trim(), preferences.getIntFromPreference(Preferences.DEALER_ID,0),
                                            preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                            preferences.getIntFromPreference(Preferences.USER_ID,0))) {
                                        showloader(getString(R.string.loading_data));
                                    }
                                } else {
                                    showNoInternetDialog();
                                }
                            } else {
                                // An invalid range restores the previous from date and leaves the
                                // label unchanged.
                                fromCalendar.setTime(previousFrom);
                                showCustomDialog(SalesmanReviewTargetDetails.this, getResources()
                                                .getString(R.string.text_Alert),
                                        getResources().getString(R.string.text_below_from_date),
                                        getResources().getString(R.string.text_Ok), "", "");
                            }
                        }
                    }, fromYear, fromMonth, fromDay);

                    Date date = toCalender.getTime();
                    dialog.getDatePicker().setMaxDate(date.getTime());
                    dialog.setTitle("");
                    dialog.show();
                    // On any dismiss, whether or not a date was picked, changeLocale receives the
                    // result of the int-argument loadData for the saved LANG_SEL_ID preference, a
                    // different method from the no-argument loadData that builds the week list.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (
                        Exception e
                        )

                {
                    // Any exception while building the dialog is printed, and the click does
                    // nothing more.
                    e.printStackTrace();
                }
                break;
            case R.id.tvTargetToDate:
            case R.id.llTargetToDate:
                try {
                    // The to picker opens on the current to date.
                    toYear = toCalender.get(Calendar.YEAR);
                    toMonth = toCalender.get(Calendar.MONTH);
                    toDay = toCalender.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int month, int day) {
                            // Unlike the from date, the picked day is kept as chosen.
                            toCalender.set(Calendar.YEAR, year);
                            toCalender.set(Calendar.MONTH, month);
                            toCalender.set(Calendar.DAY_OF_MONTH, day);
                            SimpleDateFormat fromDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            // A valid range sends the same request as the from picker, with the
                            // new to label.
                            if (getBelowExpDate()) {
                                tvSalesmanToDate.setText(fromDateFormat.format(toCalender.getTime()));
                                if (NetworkUtility.isNetworkConnectionAvailable(SalesmanReviewTargetDetails.this)) {
                                    if (commonBL.getTargetReview(tvSalesmanFromDate.getText().toString().trim(), tvSalesmanToDate.getText().toString().trim(), preferences.getIntFromPreference(Preferences.DEALER_ID,0),
                                            preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                            preferences.getIntFromPreference(Preferences.USER_ID,0))) {
                                        showloader(getString(R.string.loading_data));
                                    }
                                } else {
                                    showNoInternetDialog();
                                }
                            } else {
                                // When the to date falls before the from date, the label and the
                                // to date go back to today's date and an alert is shown.
                                tvSalesmanToDate.setText(CalendarUtils.getCurrentDate());
                                toCalender.setTime(new Date());
                                showCustomDialog(SalesmanReviewTargetDetails.this, getResources()
                                                .getString(R.string.text_Alert),
                                        getResources().getString(R.string.text_below_from_date),
                                        getResources().getString(R.string.text_Ok), "", "");
                            }
                        }
                    }, toYear, toMonth, toDay);
                    Date date = Calendar.getInstance().getTime();
                    // allow up to one hour beyond the current time
                    dialog.getDatePicker().setMaxDate(date.getTime() + 3600000L);
                    dialog.setTitle("");
                    dialog.show();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (
                        Exception e
                        )

                {
                    e.printStackTrace();
                }
                break;

        }
    }

    /**
     * check that the to date is not before the from date
     */
    public boolean getBelowExpDate() {
        // Compares the Date values of the two calendars; a true result lets a pick through and a
        // false one makes the callers roll back. Callers set the calendar before calling, so the
        // check always covers the candidate range.
        Date fromCal, toCal;
        fromCal = fromCalendar.getTime();
        toCal = toCalender.getTime();

        return DateTimeFormatter.getInstance(this).isGreaterOrEqual(toCal, fromCal);
    }


}
