/*
 * Shows machinery complaints for a date range in three tabs: open, work in progress and closed.
 * Each time the screen resumes, and after each refresh or date change, it sends the range from the
 * two date labels and a role flag through CommonBL. The reply comes back in dataRetreived, which
 * splits the complaints by status text and rebuilds the pager. The from and to calendars are the
 * shared state behind both date pickers. A from date picked after the to date is rejected.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.AppConstants;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.fragments.FMCustomerComplaintsFragment;
import com.velmera.swaraj.cdms.objects.CustomerComplaintModel;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.DateTimeFormatter;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;
import com.google.android.material.tabs.TabLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * FM Customer complaints screen
 */
public class FMCustomerComplaintActivity extends BaseActivity implements View.OnClickListener, DataListener {
    /**
     * The label texts are the real filter: getComplaintListing reads them back and converts them
     * to the server date format, so they must stay in the form LOCAL_DATE_FORMAT parses.
     */
    public TextView tvFromDate, tvToDate;
    private ViewPager vpComplaint;
    private TabLayout tbCustomerComplaint;
    private TabsPagerAdapter adapter;
    public CommonBL commonBL;
    /**
     * arrComplaints holds the whole reply, and the other three hold its entries split by status;
     * dataRetreived clears all four before each fill.
     */
    public ArrayList<CustomerComplaintModel> arrComplaints, arrOpenComplaints,
            arrWIPComplaints, arrCloseComplaints;
    /**
     * Holds the colour counts passed to each tab; it is replaced only on a successful reply, so
     * after an error the tabs keep the counts from the previous one.
     */
    public CustomerComplaintModel custometComplaintModel;
    private LinearLayout view;
    private Preferences preferences;
    /**
     * Snapshot of each calendar taken just before its picker opens, so a rejected from date can be
     * put back.
     */
    private int fromDay, toDay, fromMonth, toMonth, fromYear, toYear;
    private Calendar fromCalendar, toCalender;
    /**
     * Set only when the launching intent carries a range; otherwise they stay empty and the labels
     * are filled from CalendarUtils.
     */
    private String fromDate = "", toDate = "";
    /**
     * Shared formatter used both to convert label text for the request and to compare the two
     * calendars.
     */
    private DateTimeFormatter formatter;

    /**
     * This method is used to initialize UI element
     * for Customer complaints Activity
     */
    @Override
    public void initialize() {
        // Switches the base screen to its arrow header and hides the notification badges, floating
        // menu and drawer, which this screen does not use.
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.TXT_MACHINERY_COMPLAINTS));
        llFloatingMenu.setVisibility(View.GONE);
        tvNotificationCount.setVisibility(View.GONE);
        tvArrowNotificationCount.setVisibility(View.GONE);
        ivNotification.setVisibility(View.INVISIBLE);
        llBadge.setVisibility(View.GONE);
        llArrowBadge.setVisibility(View.GONE);
        rlNotificationArrow.setVisibility(View.GONE);
        setDrawerEnabled(false);
        formatter = DateTimeFormatter.getInstance(this);
        // The activity is its own DataListener, so every reply from this CommonBL arrives in
        // dataRetreived.
        commonBL = new CommonBL(this, this);
        preferences = new Preferences(this);
        // Both calendars start at the current moment and must exist before initUI, because
        // setDateFilter moves or overwrites them.
        fromCalendar = Calendar.getInstance();
        toCalender = Calendar.getInstance();
        initUI();
    }

    /**
     * This method is used to initialize UI element
     */
    private void initUI() {
        // Lists and the empty model are created before any tab is built, so setupViewPager can
        // read their sizes and counts before the first reply arrives.
        arrComplaints = new ArrayList<>();
        arrOpenComplaints = new ArrayList<>();
        arrWIPComplaints = new ArrayList<>();
        arrCloseComplaints = new ArrayList<>();
        custometComplaintModel = new CustomerComplaintModel();
        // Inflate the screen layout
        view = (LinearLayout) inflater.inflate(R.layout.activity_customer_complaint, null);
        tvFromDate = view.findViewById(R.id.tvFromDate);
        tvToDate = view.findViewById(R.id.tvToDate);
        vpComplaint = view.findViewById(R.id.vpComplaint);
        tbCustomerComplaint = view.findViewById(R.id.tbCustomerComplaint);
        // The tab layout is linked before any adapter exists; setupViewPager later sets one, and
        // the tabs are then rebuilt from its titles.
        tbCustomerComplaint.setupWithViewPager(vpComplaint);
        // Labels get their text here, before onResume issues the first request that reads them.
        setDateFilter();
        setTabView();
        ivRefresh.setVisibility(View.VISIBLE);
        ivRefresh.setOnClickListener(this);
        tvFromDate.setOnClickListener(this);
        tvToDate.setOnClickListener(this);
        llBack.setOnClickListener(this);
        llBaseMiddle.addView(view);
    }

    private void getComplaintListing() {
        // Role flag for the request: 0 when the stored role code equals AppConstants.SVMGR
        // ignoring case, 1 for any other code, including the empty default.
        int roll = 0;
        if (preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.SVMGR)) {
            roll = 0;
        } else {
            roll = 1;
        }
        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
            // A missing user or dealer id is sent as 0. The loader is shown only when the call
            // reports that it started; its result is delivered later to dataRetreived.
            if (commonBL.getFMCustomerComplaintListing(preferences.getIntFromPreference(Preferences.USER_ID, 0),
                    preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                    formatter.formatDate(formatter.LOCAL_DATE_FORMAT, tvFromDate.getText().toString().trim(), formatter.JOBCARD_SERVER_DATE_FORMAT),
                    formatter.formatDate(formatter.LOCAL_DATE_FORMAT, tvToDate.getText().toString().trim(), formatter.JOBCARD_SERVER_DATE_FORMAT),
                    roll)) {
                showloader(getString(R.string.MSG_GETTING_COMPLAINTS_LOADER));
            }
        } else {
            // With no connection, nothing is requested and the current tabs stay as they are.
            showNoInternetDialog();
        }
    }

    private void applyTabViews() {
        // Child 0 of the TabLayout is the strip that holds one view per tab.
        LinearLayout linearLayout = (LinearLayout) tbCustomerComplaint.getChildAt(0);

        // Disable Tab gestures
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            // Returning true takes every touch on a tab, so tabs cannot be tapped or dragged; the
            // page changes only by swiping the pager.
            linearLayout.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        // Replaces each tab's default view with the custom one from the adapter. It reads adapter,
        // so it must not run against tabs while adapter is unset.
        for (int i = 0; i < tbCustomerComplaint.getTabCount(); i++) {
            TabLayout.Tab tab = tbCustomerComplaint.getTabAt(i);
            tab.setCustomView(adapter.getTabView(i));
        }
    }

    private void setTabView() {
        applyTabViews();

        vpComplaint.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The fragment comes from the adapter's own list, so it is the same instance that
                // was given its colour counts in setupViewPager.
                Fragment fragment = adapter.getItem(vpComplaint.getCurrentItem());
                // The check on getView skips fragments whose layout is not built yet, since
                // etSearch would not be usable then. Otherwise the search is cleared and the list
                // is rebound for the new tab position.
                if (fragment instanceof FMCustomerComplaintsFragment && fragment.getView() != null) {
                    ((FMCustomerComplaintsFragment) fragment).etSearch.getText().clear();
                    ((FMCustomerComplaintsFragment) fragment).setAdapter(tbCustomerComplaint.getSelectedTabPosition());

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * This method is used to set value in From Date and To Date field.
     */
    private void setDateFilter() {
        // Both range extras are read when the from extra is present; the to extra is taken as a
        // given.
        if (getIntent() != null && getIntent().hasExtra(Extras.SELECTED_DATE_From.name())) {

            fromDate = getIntent().getExtras().getString(Extras.SELECTED_DATE_From.name());
            toDate = getIntent().getExtras().getString(Extras.SELECTED_DATE_To.name());
            tvFromDate.setText(fromDate);
            tvToDate.setText(toDate);

            // The incoming text is parsed with the same local format the labels use. If parsing
            // fails, the stack trace is printed and the calendars stay at the current moment while
            // the labels show the passed text.
            SimpleDateFormat sdf = new SimpleDateFormat(DateTimeFormatter.getInstance(getBaseContext()).LOCAL_DATE_FORMAT, Locale.US);
            try {
                Date fromDate = sdf.parse(this.fromDate);
                Date toDate = sdf.parse(this.toDate);
                fromCalendar.setTime(fromDate);
                toCalender.setTime(toDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            // Default range: the from calendar goes back 30 days from now and the to calendar
            // stays at now. The label text comes from CalendarUtils rather than from these
            // calendars.
            fromCalendar.add(Calendar.DATE, -30);
            fromYear = fromCalendar.get(Calendar.YEAR);
            fromMonth = fromCalendar.get(Calendar.MONTH);
            fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);
            toYear = toCalender.get(Calendar.YEAR);
            toMonth = toCalender.get(Calendar.MONTH);
            toDay = toCalender.get(Calendar.DAY_OF_MONTH);
            // Default range: the last thirty days up to today
            tvFromDate.setText(CalendarUtils.getBeforeThrityDates());
            tvToDate.setText(CalendarUtils.getCurrentDate());
        }
    }

    /**
     * Builds the open, work in progress and closed tabs with their counts
     * and attaches them to the pager.
     *
     * @param viewPager pager that shows the tabs
     */
    public void setupViewPager(ViewPager viewPager) {
        // Each tab gets its own bundle with the currently selected tab position and the green,
        // yellow and red counts for its status from the latest model.
        Bundle bundleOpen = new Bundle();
        bundleOpen.putInt(Extras.SELECTED_ITEM_POSITION.name(), tbCustomerComplaint.getSelectedTabPosition());
        bundleOpen.putInt(Extras.GREEN_COUNT.name(), custometComplaintModel.getOpenGreen());
        bundleOpen.putInt(Extras.YELLOW_COUNT.name(), custometComplaintModel.getOpenYellow());
        bundleOpen.putInt(Extras.RED_COUNT.name(), custometComplaintModel.getOpenRed());
        FMCustomerComplaintsFragment openComplaintFragment = new FMCustomerComplaintsFragment();
        openComplaintFragment.setArguments(bundleOpen);
        Bundle bundleWIP = new Bundle();
        bundleWIP.putInt(Extras.SELECTED_ITEM_POSITION.name(), tbCustomerComplaint.getSelectedTabPosition());
        bundleWIP.putInt(Extras.GREEN_COUNT.name(), custometComplaintModel.getWIPGreen());
        bundleWIP.putInt(Extras.YELLOW_COUNT.name(), custometComplaintModel.getWIPYellow());
        bundleWIP.putInt(Extras.RED_COUNT.name(), custometComplaintModel.getWIPRed());
        FMCustomerComplaintsFragment wipComplaintFragment = new FMCustomerComplaintsFragment();
        wipComplaintFragment.setArguments(bundleWIP);
        Bundle bundleClose = new Bundle();
        bundleClose.putInt(Extras.SELECTED_ITEM_POSITION.name(), tbCustomerComplaint.getSelectedTabPosition());
        bundleClose.putInt(Extras.GREEN_COUNT.name(), custometComplaintModel.getCLoseGreen());
        bundleClose.putInt(Extras.YELLOW_COUNT.name(), custometComplaintModel.getCLoseYellow());
        bundleClose.putInt(Extras.RED_COUNT.name(), custometComplaintModel.getCLoseRed());
        FMCustomerComplaintsFragment closeComplaintFragment = new FMCustomerComplaintsFragment();
        closeComplaintFragment.setArguments(bundleClose);
        adapter = new TabsPagerAdapter(getSupportFragmentManager());
        // Tab titles are formatted with the list sizes, so sortList must fill the three lists
        // before this runs. Adding order fixes positions: 0 open, 1 WIP, 2 closed, which
        // getArrComplaints relies on.
        adapter.addFragment(openComplaintFragment, getResources().getString(R.string.OPEN_COUNT, arrOpenComplaints.size()));
        adapter.addFragment(wipComplaintFragment, getResources().getString(R.string.WIP_COUNT, arrWIPComplaints.size()));
        adapter.addFragment(closeComplaintFragment, getResources().getString(R.string.CLOSE_COUNT, arrCloseComplaints.size()));
        // The selection is read before setAdapter, because setting a new adapter makes the linked
        // tab layout rebuild its tabs. It is restored on the last line.
        int selectedPosition = tbCustomerComplaint.getSelectedTabPosition();
        viewPager.setAdapter(adapter);
        // Rebuilt tabs lose their custom views and touch blockers, so both are applied again for
        // the new adapter.
        applyTabViews();
        viewPager.setCurrentItem(selectedPosition);
    }

    /**
     * Returns the complaints of the selected tab.
     */
    public ArrayList<CustomerComplaintModel> getArrComplaints() {
        // Maps the selected tab to its list: 0 open, 1 WIP, 2 closed. Any other value, such as -1
        // when no tab is selected, falls back to the open list. The live list is returned, not a
        // copy.
        int tabPosition = tbCustomerComplaint.getSelectedTabPosition();
        switch (tabPosition) {
            case 0: {
                return arrOpenComplaints;
            }
            case 1: {

                return arrWIPComplaints;
            }
            case 2: {

                return arrCloseComplaints;
            }
        }
        return arrOpenComplaints;
    }

    /**
     * Handles refresh, back and the from date and to date pickers.
     *
     * @param v clicked view
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivRefresh:
                getComplaintListing();
                break;
            case R.id.tvFromDate:
            case R.id.llFromDate:
                try {
                    // The picker opens on the from calendar's current value, and that value is
                    // kept so a rejected pick can be restored.
                    fromYear = fromCalendar.get(Calendar.YEAR);
                    fromMonth = fromCalendar.get(Calendar.MONTH);
                    fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog dialog = new DatePickerDialog(FMCustomerComplaintActivity.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            fromCalendar.set(Calendar.YEAR, year);
                            fromCalendar.set(Calendar.MONTH, monthOfYear);
                            fromCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            // Accepted dates are written as dd-MM-yyyy, and getComplaintListing
                            // parses them back with LOCAL_DATE_FORMAT, so both must describe the
                            // same layout.
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            // fromCalendar is updated before this check, so the new from date is
                            // compared against the current to date. When the check fails, the
                            // label keeps its old text and the calendar goes back to it.
                            if (getBelowExpDate()) {
                                tvFromDate.setText(sdf.format(fromCalendar.getTime()));
                                getComplaintListing();
                            } else {
                                fromCalendar.set(fromYear, fromMonth, fromDay);
                                showCustomDialog(FMCustomerComplaintActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");
                            }
                        }
                    }, fromYear, fromMonth, fromDay);
                    Date toDate = toCalender.getTime();
                    // The picker cannot go past the current to date, so the comparison in
                    // onDateSet is a second check.
                    dialog.getDatePicker().setMaxDate(toDate.getTime());
                    dialog.setTitle("");
                    dialog.show();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface arg0) {
                            // On dismiss, the app language is applied again from the stored
                            // selection id, with an empty preference passed through
                            // StringUtils.getInt.
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.tvToDate:
            case R.id.llToDate:
                try {
                    toYear = toCalender.get(Calendar.YEAR);
                    toMonth = toCalender.get(Calendar.MONTH);
                    toDay = toCalender.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog toDateDialog = new DatePickerDialog(FMCustomerComplaintActivity.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            toCalender.set(Calendar.YEAR, year);
                            toCalender.set(Calendar.MONTH, monthOfYear);
                            toCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            // toCalender is updated before this check. When the check fails, the
                            // label and the calendar both fall back to today's date.
                            if (getBelowExpDate()) {
                                tvToDate.setText(sdf.format(toCalender.getTime()));
                                getComplaintListing();
                            } else {
                                toCalender.setTime(new Date());
                                tvToDate.setText(CalendarUtils.getCurrentDate());
                                showCustomDialog(FMCustomerComplaintActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");
                            }
                        }
                    }, toYear, toMonth, toDay);
                    // The latest selectable to date is one hour past now: 1000 * 60 * 60 =
                    // 3,600,000 ms. That keeps today selectable whatever the time of day.
                    Date toDate1 = Calendar.getInstance().getTime();
                    toDateDialog.getDatePicker().setMaxDate(toDate1.getTime() + (1000 * 60 * 60));
                    toDateDialog.setTitle("");
                    toDateDialog.show();
                    toDateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface arg0) {
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.llBack:
                finish();
                break;
        }
    }

    public void onFilterChange(int pos) {
        // Forwards a filter choice to the fragment on screen. The cast holds because
        // setupViewPager adds only FMCustomerComplaintsFragment pages. adapter must already be
        // set.
        Fragment fragment = adapter.getItem(vpComplaint.getCurrentItem());
        ((FMCustomerComplaintsFragment) fragment).onFilterChange(pos);
    }

    /**
     * True when the to date is on or after the from date, compared through the shared formatter.
     * For example, from at day 10 and to at day 5 gives false, so the new pick is rejected.
     */
    public boolean getBelowExpDate() {
        Date fromDate = fromCalendar.getTime();
        Date toDate = toCalender.getTime();
        return DateTimeFormatter.getInstance(this).isGreaterOrEqual(toDate, fromDate);
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly instead of using the base back handling.
        finish();
    }

    @Override
    public void dataRetreived(Response object) {
        switch (object.method) {
            case WS_GET_FM_CUSTOMER_COMPLAINT_LISTING:
                // All four lists are emptied before each reply, so repeated refreshes do not add
                // the same complaints twice.
                arrComplaints.clear();
                arrOpenComplaints.clear();
                arrWIPComplaints.clear();
                arrCloseComplaints.clear();
                try {
                    if (!object.isError) {
                        custometComplaintModel = ((CustomerComplaintModel) object.data);
                        arrComplaints.addAll(custometComplaintModel.getArrComplaints());
                        // sortList rebuilds the pager itself when there is data, and the next line
                        // rebuilds it again. With an empty reply, only the next line runs.
                        sortList();
                        setupViewPager(vpComplaint);
                        hideloader();
                    } else {
                        // On an error reply, the lists stay empty and the model is not replaced,
                        // so the tabs show zero-sized titles with the previous reply's colour
                        // counts.
                        arrComplaints = new ArrayList<>();
                        hideloader();
                        setupViewPager(vpComplaint);
                    }
                } catch (Exception e) {
                    // Any exception while reading the reply still hides the loader and rebuilds
                    // the tabs from whatever the lists hold at that point.
                    hideloader();
                    setupViewPager(vpComplaint);
                    e.printStackTrace();
                }
                break;
        }
    }

    private void sortList() {
        // An empty or null list leaves the three status lists empty and skips the rebuild here.
        if (arrComplaints != null && arrComplaints.size() > 0) {
            for (int i = 0; i < arrComplaints.size(); i++) {
                // Statuses match ignoring case. For example, statuses Open, closed and Pending
                // give one open, one closed and zero WIP entries. Pending stays only in
                // arrComplaints and shows in no tab. A null status would throw, and
                // dataRetreived's catch handles that.
                if (arrComplaints.get(i).getComplaintStatus().equalsIgnoreCase("Open")) {
                    arrOpenComplaints.add(arrComplaints.get(i));
                } else if (arrComplaints.get(i).getComplaintStatus().equalsIgnoreCase("Closed")) {
                    arrCloseComplaints.add(arrComplaints.get(i));
                } else if (arrComplaints.get(i).getComplaintStatus().equalsIgnoreCase("Work In Progress")) {
                    arrWIPComplaints.add(arrComplaints.get(i));
                }
            }
            setupViewPager(vpComplaint);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after initialize, so the list reloads
        // whenever the user comes back to this screen.
        getComplaintListing();


    }

    /**
     * This class is used as adapter for Tabs
     */
    public class TabsPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Two lists kept in step by addFragment; one position indexes both the page and its title.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public TabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance rather than creating one, so the fragment configured in
            // setupViewPager is the one the activity later reaches.
            return mFragmentList.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public View getTabView(int position) {
            // Inflates a fresh view on each call, and the caller attaches it to a tab;
            // setTextSize(12) is in scaled pixels.
            View view = LayoutInflater.from(FMCustomerComplaintActivity.this)
                    .inflate(R.layout.custom_tabview, null);
            TextView tabText = (TextView) view.findViewById(R.id.tab);
            tabText.setTextSize(12);
            tabText.setText(mFragmentTitleList.get(position));
            return view;
        }
    }
}
