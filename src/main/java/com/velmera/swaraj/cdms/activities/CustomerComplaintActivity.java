/*
 * Shows the user's customer complaints for a date range, split into Open, Work In Progress and
 * Closed tabs on a ViewPager that changes tabs only by swiping. initialize configures the shared
 * header and helpers, then initUI seeds the date range from intent extras or from the last 30 days
 * and wires the click handlers. Each onResume, each refresh tap and each accepted date pick calls
 * getComplaintListing, which asks CommonBL for the listing. The reply arrives in dataRetreived,
 * which buckets complaints by status in sortList and rebuilds the pager through setupViewPager.
 * The fragments reach the status lists and the response model through public fields and
 * getArrComplaints.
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
import com.velmera.swaraj.cdms.fragments.CustomerComplaintsFragment;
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
 * Implements view to show customer complaints, split into open, work in progress and closed tabs.
 */
public class CustomerComplaintActivity extends BaseActivity implements View.OnClickListener, DataListener {
    /**
     * Holds every complaint from the latest successful response; sortList copies each entry into
     * exactly one of the three status lists below, or into none if its status matches none of
     * them.
     */
    public ArrayList<CustomerComplaintModel> arrComplaints;
    public ArrayList<CustomerComplaintModel> arrOpenComplaints;
    public ArrayList<CustomerComplaintModel> arrWIPComplaints;
    public ArrayList<CustomerComplaintModel> arrCloseComplaints;
    /**
     * Latest response model; setupViewPager reads its per-status green, yellow and red counts into
     * each fragment's arguments, so it must be replaced before the pager is rebuilt.
     */
    public CustomerComplaintModel custometComplaintModel;
    /**
     * Set only from intent extras in setDateFilter; the text views, not these strings, hold the
     * range that is sent to the server.
     */
    private String fromDate = "";
    private String toDate = "";
    public TextView tvFromDate;
    public TextView tvToDate;
    public CommonBL commonBL;
    private LinearLayout view;
    private ViewPager vpComplaint;
    private TabLayout tbCustomerComplaint;
    private TabsPagerAdapter adapter;
    /**
     * Initial values for the date pickers; each picker reloads them from its calendar just before
     * it opens.
     */
    private int fromYear, fromDay, fromMonth, toYear, toDay, toMonth;
    private DateTimeFormatter formatter;
    private Preferences preferences;
    /**
     * fromCalendar and toCalender back both the range check in getBelowExpDate and the picker
     * defaults, while tvFromDate and tvToDate hold the strings used for the request.
     */
    private Calendar fromCalendar;
    private Calendar toCalender;


    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.TXT_TRACTOR_COMPLAINTS));
        llFloatingMenu.setVisibility(View.GONE);
        tvNotificationCount.setVisibility(View.GONE);
        tvArrowNotificationCount.setVisibility(View.GONE);
        ivNotification.setVisibility(View.INVISIBLE);
        llBadge.setVisibility(View.GONE);
        llArrowBadge.setVisibility(View.GONE);
        rlNotificationArrow.setVisibility(View.GONE);
        setDrawerEnabled(false);
        formatter = DateTimeFormatter.getInstance(this);
        commonBL = new CommonBL(this, this);
        preferences = new Preferences(this);
        fromCalendar = Calendar.getInstance();
        toCalender = Calendar.getInstance();

        initUI();

    }

    private void initUI() {
        arrComplaints = new ArrayList<>();
        arrOpenComplaints = new ArrayList<>();
        arrWIPComplaints = new ArrayList<>();
        arrCloseComplaints = new ArrayList<>();
        custometComplaintModel = new CustomerComplaintModel();
        // The inflated layout is attached to llBaseMiddle only at the end of initUI, after its
        // views are looked up and wired.
        view = (LinearLayout) inflater.inflate(R.layout.activity_customer_complaint, null);
        tvFromDate = view.findViewById(R.id.tvFromDate);
        tvToDate = view.findViewById(R.id.tvToDate);
        vpComplaint = view.findViewById(R.id.vpComplaint);
        tbCustomerComplaint = view.findViewById(R.id.tbCustomerComplaint);
        // TabLayout builds its tabs from the pager adapter's pages and titles, and rebuilds them
        // whenever setupViewPager installs a new adapter.
        tbCustomerComplaint.setupWithViewPager(vpComplaint);
        // Must run before any fetch, because getComplaintListing reads the range back from the two
        // text views.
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
        String strRole = preferences.getStringFromPreference(Preferences.ROLE_CODE, "");
        // Any role other than SVMGR, compared case-insensitively, counts as dealer and is sent as
        // 1; SVMGR is sent as 0.
        boolean isDealer = !strRole.equalsIgnoreCase(AppConstants.SVMGR);
        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
            // Both dates are converted from LOCAL_DATE_FORMAT to JOBCARD_SERVER_DATE_FORMAT, and
            // missing user or dealer ids default to 0. The loader appears only when CommonBL
            // reports that the request started; the result comes back through dataRetreived.
            if (commonBL.getCustomerComplaintListing(preferences.getIntFromPreference(Preferences.USER_ID, 0), preferences.getIntFromPreference(Preferences.DEALER_ID, 0), formatter.formatDate(formatter.LOCAL_DATE_FORMAT, tvFromDate.getText().toString().trim(), formatter.JOBCARD_SERVER_DATE_FORMAT), formatter.formatDate(formatter.LOCAL_DATE_FORMAT, tvToDate.getText().toString().trim(), formatter.JOBCARD_SERVER_DATE_FORMAT), isDealer ? 1 : 0)) {
                showloader(getString(R.string.MSG_GETTING_COMPLAINTS_LOADER));
            }
        } else {

            showNoInternetDialog();
        }

    }

    private void setTabView() {

        // Tabs can only be changed by swiping the pager, not by touching the tab strip
        LinearLayout tabStrip = ((LinearLayout) tbCustomerComplaint.getChildAt(0));
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        // Replaces the default tab views with custom_tabview views that show the adapter's page
        // titles.
        for (int i = 0; i < tbCustomerComplaint.getTabCount(); i++) {

            tbCustomerComplaint.getTabAt(i).setCustomView(adapter.getTabView(i));
        }
        vpComplaint.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // adapter.getItem returns the stored fragment instance, and the getView check
                // skips a fragment whose view has not been created yet.
                Fragment currentFragment = adapter.getItem(vpComplaint.getCurrentItem());
                if (currentFragment instanceof CustomerComplaintsFragment && currentFragment.getView() != null) {
                    CustomerComplaintsFragment fragment = (CustomerComplaintsFragment) currentFragment;
                    // Clears any search text left from the previous tab, then reloads the
                    // fragment's list for the newly selected tab position.
                    fragment.etSearch.getText().clear();
                    fragment.setAdapter(tbCustomerComplaint.getSelectedTabPosition());
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    private void setDateFilter() {
        // The to-date extra is read whenever the from-date extra is present. If either string
        // fails to parse, both calendars keep the current time while the text views still show the
        // raw extras.
        if (getIntent() != null && getIntent().hasExtra(Extras.SELECTED_DATE_From.name())) {
            fromDate = getIntent().getExtras().getString(Extras.SELECTED_DATE_From.name());
            toDate = getIntent().getExtras().getString(Extras.SELECTED_DATE_To.name());
            tvFromDate.setText(fromDate);
            tvToDate.setText(toDate);
            SimpleDateFormat sdf = new SimpleDateFormat(DateTimeFormatter.getInstance(getBaseContext()).LOCAL_DATE_FORMAT, Locale.US);
            Date fromDate1 = null;
            Date toDate1 = null;
            try {
                fromDate1 = sdf.parse(fromDate);
                toDate1 = sdf.parse(toDate);

                fromCalendar.setTime(fromDate1);
                toCalender.setTime(toDate1);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            // The default range starts 30 days before now, so the from-picker opens on that day
            // and the to-picker opens on today.
            fromCalendar.add(Calendar.DATE, -30);
            fromYear = fromCalendar.get(Calendar.YEAR);
            fromMonth = fromCalendar.get(Calendar.MONTH);
            fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);

            toYear = toCalender.get(Calendar.YEAR);
            toMonth = toCalender.get(Calendar.MONTH);
            toDay = toCalender.get(Calendar.DAY_OF_MONTH);
            tvFromDate.setText(CalendarUtils.getBeforeThrityDates());
            tvToDate.setText(CalendarUtils.getCurrentDate());

        }

    }

    /**
     * Builds one CustomerComplaintsFragment per status and installs a fresh TabsPagerAdapter, so
     * it must run after the status lists and custometComplaintModel are filled. Each tab title
     * includes its list size; for example, with 4 open complaints the first title is OPEN_COUNT
     * formatted with 4.
     */
    public void setupViewPager(ViewPager viewPager) {
        Bundle complaintOpenBundle = new Bundle();
        // All three bundles get the same currently selected tab position, along with the colour
        // counts for their own status.
        complaintOpenBundle.putInt(Extras.SELECTED_ITEM_POSITION.name(), tbCustomerComplaint.getSelectedTabPosition());
        complaintOpenBundle.putInt(Extras.GREEN_COUNT.name(), custometComplaintModel.getOpenGreen());
        complaintOpenBundle.putInt(Extras.YELLOW_COUNT.name(), custometComplaintModel.getOpenYellow());
        complaintOpenBundle.putInt(Extras.RED_COUNT.name(), custometComplaintModel.getOpenRed());
        CustomerComplaintsFragment complaintOpenFragment = new CustomerComplaintsFragment();
        complaintOpenFragment.setArguments(complaintOpenBundle);


        Bundle complaintWIPBundle = new Bundle();
        complaintWIPBundle.putInt(Extras.SELECTED_ITEM_POSITION.name(), tbCustomerComplaint.getSelectedTabPosition());
        complaintWIPBundle.putInt(Extras.GREEN_COUNT.name(), custometComplaintModel.getWIPGreen());
        complaintWIPBundle.putInt(Extras.YELLOW_COUNT.name(), custometComplaintModel.getWIPYellow());
        complaintWIPBundle.putInt(Extras.RED_COUNT.name(), custometComplaintModel.getWIPRed());
        CustomerComplaintsFragment complaintWIPFragment = new CustomerComplaintsFragment();
        complaintWIPFragment.setArguments(complaintWIPBundle);

        Bundle complaintCloseBundle = new Bundle();
        complaintCloseBundle.putInt(Extras.SELECTED_ITEM_POSITION.name(), tbCustomerComplaint.getSelectedTabPosition());
        complaintCloseBundle.putInt(Extras.GREEN_COUNT.name(), custometComplaintModel.getCLoseGreen());
        complaintCloseBundle.putInt(Extras.YELLOW_COUNT.name(), custometComplaintModel.getCLoseYellow());
        complaintCloseBundle.putInt(Extras.RED_COUNT.name(), custometComplaintModel.getCLoseRed());
        CustomerComplaintsFragment complaintCloseFragment = new CustomerComplaintsFragment();
        complaintCloseFragment.setArguments(complaintCloseBundle);


        adapter = new TabsPagerAdapter(getSupportFragmentManager());

        adapter.addFragment(complaintOpenFragment, getResources().getString(R.string.OPEN_COUNT, arrOpenComplaints.size()));
        adapter.addFragment(complaintWIPFragment, getResources().getString(R.string.WIP_COUNT, arrWIPComplaints.size()));
        adapter.addFragment(complaintCloseFragment, getResources().getString(R.string.CLOSE_COUNT, arrCloseComplaints.size()));

        // Read before setAdapter so that the tab the user was on is selected again after the pager
        // is repopulated.
        int selectedPosition = tbCustomerComplaint.getSelectedTabPosition();
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(selectedPosition);
        // Touch blocking and custom tab views are reapplied here because installing a new adapter
        // makes TabLayout create new tab views.
        LinearLayout tabStrip = ((LinearLayout) tbCustomerComplaint.getChildAt(0));
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        for (int i = 0; i < tbCustomerComplaint.getTabCount(); i++) {
            tbCustomerComplaint.getTabAt(i).setCustomView(adapter.getTabView(i));
        }
    }



    public ArrayList<CustomerComplaintModel> getArrComplaints() {
        ArrayList<CustomerComplaintModel> arrComplaints;
        // Position 1 maps to WIP and 2 to Closed; any other value, including -1 when no tab is
        // selected, maps to the open list.
        switch (tbCustomerComplaint.getSelectedTabPosition()) {
            case 1:
                arrComplaints = arrWIPComplaints;

                break;
            case 2:
                arrComplaints = arrCloseComplaints;

                break;
            default:
                arrComplaints = arrOpenComplaints;


        }

        return arrComplaints;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
            // Refresh fetches again with the dates currently shown.
            case R.id.ivRefresh:
                getComplaintListing();
                break;
            case R.id.llBack:
                finish();
                break;
            case R.id.tvFromDate:
            // The from-picker opens on fromCalendar's date and cannot go past the current to-date.
            case R.id.llFromDate:


                try {
                    fromYear = fromCalendar.get(Calendar.YEAR);
                    fromMonth = fromCalendar.get(Calendar.MONTH);
                    fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);

                    DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {
                                    // The calendar is updated before validation because
                                    // getBelowExpDate compares the two calendars, not the text
                                    // views.
                                    fromCalendar.set(Calendar.YEAR, year);
                                    fromCalendar.set(Calendar.MONTH, monthOfYear);
                                    fromCalendar.set(Calendar.DATE, dayOfMonth);

                                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                    // An accepted date updates the text in dd-MM-yyyy form and
                                    // fetches again; a rejected date leaves the text unchanged and
                                    // shows the alert.
                                    if (getBelowExpDate()) {
                                        tvFromDate.setText(dateFormat.format(fromCalendar.getTime()));
                                        getComplaintListing();
                                    } else {
                                        showCustomDialog(CustomerComplaintActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");
                                    }

                                }
                            }, fromYear, fromMonth, fromDay);

                    Date date = toCalender.getTime();
                    // toCalender's time is read when the dialog opens, so a to-date picked later
                    // does not move this limit.
                    datePickerDialog.getDatePicker().setMaxDate(date.getTime());
                    datePickerDialog.setTitle("");

                    datePickerDialog.show();
                    datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // Each time either picker closes, whether or not a date was set, this
                            // reapplies the language whose id is stored under LANG_SEL_ID.
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.llToDate:
            // The to-picker opens on toCalender's date.
            case R.id.tvToDate:

                try {
                    toYear = toCalender.get(Calendar.YEAR);
                    toMonth = toCalender.get(Calendar.MONTH);
                    toDay = toCalender.get(Calendar.DAY_OF_MONTH);

                    final DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {
                                    toCalender.set(Calendar.YEAR, year);
                                    toCalender.set(Calendar.MONTH, monthOfYear);
                                    toCalender.set(Calendar.DATE, dayOfMonth);

                                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                    if (getBelowExpDate()) {
                                        tvToDate.setText(dateFormat.format(toCalender.getTime()));
                                        getComplaintListing();
                                    } else {
                                        // On a rejected to-date, both the calendar and the text
                                        // reset to today before the alert shows.
                                        toCalender.setTime(new Date());
                                        tvToDate.setText(CalendarUtils.getCurrentDate());
                                        showCustomDialog(CustomerComplaintActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");
                                    }


                                }
                            }, toYear, toMonth, toDay);


                    Calendar c = Calendar.getInstance();

                    Date date1 = c.getTime();
                    // The limit on the to-date is the current time.
                    datePickerDialog.getDatePicker().setMaxDate(date1.getTime());
                    datePickerDialog.setTitle("");
                    datePickerDialog.show();
                    datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }

    }

    public void onFilterChange(int filterPostion) {
        // Forwards the filter choice to the fragment on the current page, which is assumed to be a
        // CustomerComplaintsFragment.
        CustomerComplaintsFragment fragment = (CustomerComplaintsFragment) adapter.getItem(vpComplaint.getCurrentItem());
        fragment.onFilterChange(filterPostion);

    }

    public boolean getBelowExpDate() {
        final boolean isDateValid;
        Date fromDate = fromCalendar.getTime();
        Date toDate = toCalender.getTime();
        // The two negations cancel, so the method returns isGreaterOrEqual(toDate, fromDate)
        // directly: true when the to-date is not before the from-date.
        isDateValid = !(DateTimeFormatter.getInstance(this).isGreaterOrEqual(toDate, fromDate));
        return !isDateValid;
    }

    @Override
    public void onBackPressed() {
        finish();

    }

    @Override
    public void dataRetreived(Response response) {
        // Only the complaint-listing response is handled; other methods are ignored.
        switch (response.method) {
            case WS_GET_CUSTOMER_COMPLAINT_LISTING:
                // All four lists are cleared first, so a failed or errored response leaves every
                // tab empty rather than showing stale data.
                arrComplaints.clear();
                arrOpenComplaints.clear();
                arrWIPComplaints.clear();
                arrCloseComplaints.clear();
                try {

                    if (!response.isError) {
                        // On success, the response data is taken to be a CustomerComplaintModel,
                        // and its colour counts then feed the fragment arguments.
                        custometComplaintModel = (CustomerComplaintModel) response.data;
                        arrComplaints.addAll(custometComplaintModel.getArrComplaints());
                        // For a non-empty result, sortList also rebuilds the pager; the call after
                        // it rebuilds the pager again in every case, so the titles show zero
                        // counts for an empty result.
                        sortList();
                        setupViewPager(vpComplaint);
                        hideloader();

                    } else {
                        // On error, arrComplaints is replaced rather than cleared, and the status
                        // lists stay empty from the clear above.
                        arrComplaints = new ArrayList<>();
                        hideloader();
                        setupViewPager(vpComplaint);
                    }
                } catch (Exception e) {
                    // Any exception, including a failed cast of response.data, still hides the
                    // loader and rebuilds the tabs with whatever the lists hold.
                    hideloader();
                    setupViewPager(vpComplaint);
                    e.printStackTrace();
                }

                break;


        }

    }

    private void sortList() {
        if (arrComplaints != null && arrComplaints.size() > 0) {
            for (int i = 0; i < arrComplaints.size(); i++) {
                // Status matching ignores case but requires the whole string, so "open" matches
                // while "Open " with a trailing space matches no tab.
                if (arrComplaints.get(i).getComplaintStatus().equalsIgnoreCase("Open")) {
                    arrOpenComplaints.add(arrComplaints.get(i));
                } else if (arrComplaints.get(i).getComplaintStatus().equalsIgnoreCase("Closed")) {
                    arrCloseComplaints.add(arrComplaints.get(i));
                } else if (arrComplaints.get(i).getComplaintStatus().equalsIgnoreCase("Work In Progress")) {
                    arrWIPComplaints.add(arrComplaints.get(i));
                }
            }
            // Runs only when at least one complaint exists.
            setupViewPager(vpComplaint);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches the list each time the activity comes to the foreground, using the range
        // currently shown in the text views.
        getComplaintListing();
    }

    /**
     * Keeps fragments and titles in two parallel lists that addFragment keeps the same length, so
     * a position indexes both lists.
     */
    public class TabsPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public TabsPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in setupViewPager instead of creating a new one, which
            // lets onPageSelected and onFilterChange reach the fragment the pager shows.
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
            // Inflates a fresh tab view on every call and sets the page title at a fixed size of
            // 12.
            View v = LayoutInflater.from(CustomerComplaintActivity.this).inflate(R.layout.custom_tabview, null);
            TextView tab = v.findViewById(R.id.tab);
            tab.setTextSize(12);
            tab.setText(mFragmentTitleList.get(position));
            return v;
        }

    }
}
