/*
 * Lists spare sales over a chosen date range and splits them into two tabs by each record's
 * IsPerforma value. initialize builds the screen and sets a default range of thirty days ago to
 * today. onResume, and each accepted date pick, sends commonBL.getSpareSales the two date texts,
 * flag, and the dealer, company and user ids from Preferences. dataRetreived sorts the reply into
 * the pending and generated lists and rebuilds the pager and tabs. The public getters hand out
 * copies of those lists. The tabs ignore taps, and the locale is forced to English while dates are
 * written or picked, then set back to the saved language.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.constants.CustomViewPager;
import com.velmera.swaraj.cdms.fragments.SavedPerformas_GeneratedFragment;
import com.velmera.swaraj.cdms.fragments.SavedPerformas_PendingFragment;
import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;
import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SavedPerformasActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llSaved,llToDate,llFromDate;
    public TextView tvFromDate,tvToDate;
    private Calendar fromCalendar,toCalender;
    private int fromYear,fromMonth,fromDay,toYear,toMonth,toDay;
    private CustomViewPager vpMyOrders;
    /**
     * Only a placeholder until the first reply: setupViewPager replaces it with a new adapter each
     * time, and getTabView is then called on the new one so the tab labels match the pages in the
     * pager.
     */
    private TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());
    private TabLayout tbMyOrders;
    private CommonBL commonBL;
    private ArrayList<SparesDo> arrSpareSales;
    /**
     * Both lists are swapped for new ones on every successful reply, so anything holding a
     * reference to an older list does not see later results.
     */
    public ArrayList<SparesDo> arrSpareSalesPending=new ArrayList<>();
    public ArrayList<SparesDo> arrSpareSalesGenerated=new ArrayList<>();
    /**
     * Comes from the "page" intent extra. A value of 1 opens the first tab and 2 the second; any
     * other value leaves the pager's current item unchanged.
     */
    private int page=0;
    private Preferences preferences;
    /**
     * Passed unchanged to every getSpareSales call; an intent extra named "flag" replaces this
     * default.
     */
    public String flag="s";



    @Override
    public void initialize() {
        // Replies to the requests made through this object arrive in dataRetreived, keyed by
        // response.method.
        commonBL=new CommonBL(this,this);
        preferences = new Preferences(this);

        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_invoice));
        ivNotificationArrow.setVisibility(View.VISIBLE);
        setDrawerEnabled(false);
        // The views are looked up inside this inflated layout, which is only attached to
        // llBaseMiddle at the end of initialize.
        llSaved = (LinearLayout) inflater.inflate(R.layout.activity_saved_generated, null);

        llFromDate = (LinearLayout)llSaved.findViewById(R.id.llFromDate);
        llToDate = (LinearLayout)llSaved.findViewById(R.id.llToDate);
        tvFromDate = (TextView) llSaved.findViewById(R.id.tvFromDate);
        tvToDate = (TextView) llSaved.findViewById(R.id.tvToDate);

        vpMyOrders = (CustomViewPager)llSaved.findViewById(R.id.vpCollections);

        tbMyOrders=(TabLayout)llSaved.findViewById(R.id.tbCollections);
        tbMyOrders.setBackgroundColor(getResources().getColor(R.color.white));
        tbMyOrders.setupWithViewPager(vpMyOrders);

        if (getIntent().hasExtra("flag")) {
            flag = getIntent().getStringExtra("flag");
        }

        // Swallow touches on the tabs so they can't be switched by tapping
        LinearLayout tabStrip = ((LinearLayout)tbMyOrders.getChildAt(0));
        // These listeners sit on the tab views that exist now. dataRetreived installs them again
        // after rebuilding the pager, because the rebuilt tabs may get new views.
        for(int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        for (int i = 0; i < tbMyOrders.getTabCount(); i++) {
            TabLayout.Tab tab = tbMyOrders.getTabAt(i);
            tab.setCustomView(adapter.getTabView(i));
        }

        // Calendar.add rolls the month and year back when needed. The calendar keeps the current
        // time of day, which getBelowExpDate's same-day check ignores.
        fromCalendar = Calendar.getInstance();
        fromCalendar.add(Calendar.DATE,-30);
        fromYear = fromCalendar.get(Calendar.YEAR);
        fromMonth = fromCalendar.get(Calendar.MONTH);
        fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);

        toCalender  = Calendar.getInstance();
        toYear = toCalender.get(Calendar.YEAR);
        toMonth = toCalender.get(Calendar.MONTH);
        toDay = toCalender.get(Calendar.DAY_OF_MONTH);

        // English is set only while the two default date texts are produced. The language id
        // stored under LANG_SEL_ID is then parsed to an int and passed through loadData to restore
        // the user's locale.
        changeLocale("en");
        tvFromDate.setText(CalendarUtils.getBeforeThrityDates());
        tvToDate.setText(CalendarUtils.getCurrentDate());
        changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID,""))));

        tvFromDate.setOnClickListener(this);
        llFromDate.setOnClickListener(this);
        tvToDate.setOnClickListener(this);
        llToDate.setOnClickListener(this);

        llBaseMiddle.addView(llSaved, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(NetworkUtility.isNetworkConnectionAvailable(SavedPerformasActivity.this)){
            // The range sent is read from the two text views, so the request always matches what
            // the labels show. The loader appears only when getSpareSales returns true. Because
            // this runs on every resume, returning to the screen fetches the data again.
            if(commonBL.getSpareSales("","",tvFromDate.getText().toString(),tvToDate.getText().toString(),flag,
                    preferences.getIntFromPreference(Preferences.DEALER_ID,0),preferences.getIntFromPreference(Preferences.COMPANY_ID,0),
                    preferences.getIntFromPreference(Preferences.USER_ID,0)))
                showloader("Getting Spare Sales...");
        }else {
            showNoInternetDialog();
        }

        // Reading page after the request is issued is enough, because page is only used by
        // setupViewPager, which is called only from dataRetreived.
        if (getIntent().hasExtra("page")) {
            page = getIntent().getIntExtra("page", 0);
        }
    }


    public void setupViewPager(ViewPager viewPager) {
        // Each call creates a new adapter and new fragment instances, with pending first and
        // generated second. This order is what the page values 1 and 2 rely on.
        adapter = new TabsPagerAdapter(getSupportFragmentManager());

        SavedPerformas_PendingFragment pendingFragment = new SavedPerformas_PendingFragment();
        SavedPerformas_GeneratedFragment generatedFragment = new SavedPerformas_GeneratedFragment();

        adapter.addFragment(pendingFragment, getResources().getString(R.string.text_pending));
        adapter.addFragment(generatedFragment, getResources().getString(R.string.text_generated));

        viewPager.removeAllViews();
        viewPager.setAdapter(adapter);
        // There are only two pages, so a limit of 2 keeps both fragments alive instead of
        // recreating one on each switch.
        viewPager.setOffscreenPageLimit(2);

        if(page==1){
            viewPager.setCurrentItem(0);
        }else if(page==2){
            viewPager.setCurrentItem(1);
        }
    }


    /**
     * Returns a new list holding the same SparesDo objects, so adding or removing items does not
     * change the activity's list, but changes to an item do. The result is empty when nothing is
     * pending.
     */
    public ArrayList<SparesDo> getPendingPerforma() {
        ArrayList<SparesDo> sparesDoArrayList = new ArrayList<>();
        for(int i=0;i<arrSpareSalesPending.size();i++){
            sparesDoArrayList.add(arrSpareSalesPending.get(i));
        }
        return sparesDoArrayList;
    }


    /**
     * Builds its result the same way as getPendingPerforma, from the generated list: a new list
     * holding the same item objects.
     */
    public ArrayList<SparesDo> getSavedPerforma() {
        ArrayList<SparesDo> sparesDoArrayList = new ArrayList<>();
        for(int i=0;i<arrSpareSalesGenerated.size();i++){
            sparesDoArrayList.add(arrSpareSalesGenerated.get(i));
        }
        return sparesDoArrayList;
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llFromDate:
            case R.id.tvFromDate:
                try {
                    // The current from-date is saved into these fields before the picker opens.
                    // The picker starts on it, and a rejected pick is rolled back to it.
                    fromYear = fromCalendar.get(Calendar.YEAR);
                    fromMonth = fromCalendar.get(Calendar.MONTH);
                    fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);
                    changeLocale("en");
                    DatePickerDialog tpk_Dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker view,
                                              int selectedYear, int selectedMonth,
                                              int selectedDay) {
                            // fromCalendar is updated before validation because getBelowExpDate
                            // reads it. tvFromDate is changed only if the check passes.
                            fromCalendar.set(Calendar.YEAR, selectedYear);
                            fromCalendar.set(Calendar.MONTH, selectedMonth);
                            fromCalendar.set(Calendar.DAY_OF_MONTH, selectedDay);

                            // MM is one-based, so Calendar month index 2 prints as 03. Locale.US
                            // keeps the digits Latin whatever the app language is.
                            SimpleDateFormat compareLoginFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            if (getBelowExpDate()) {
                                tvFromDate.setText(compareLoginFormat.format(fromCalendar.getTime()));

                                if(NetworkUtility.isNetworkConnectionAvailable(SavedPerformasActivity.this)){
                                    if(commonBL.getSpareSales("","",tvFromDate.getText().toString(),tvToDate.getText().toString(),flag,
                                            preferences.getIntFromPreference(Preferences.DEALER_ID,0),preferences.getIntFromPreference(Preferences.COMPANY_ID,0),
                                            preferences.getIntFromPreference(Preferences.USER_ID,0)))
                                        showloader("Getting Spare Sales...");
                                }else {
                                    showNoInternetDialog();
                                }
                            } else {
                                // Puts fromCalendar back to the saved date. tvFromDate was never
                                // changed, so the label and the calendar agree again.
                                fromCalendar.set(fromYear, fromMonth, fromDay);
                                showCustomDialog(SavedPerformasActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");
                            }
                        }
                    }, fromYear, fromMonth, fromDay);
                    Date d = Calendar.getInstance().getTime();
                    long maxDate = d.getTime();
                    // 1000 * 60 * 60 is 3,600,000 ms, one hour past now. Today stays selectable
                    // even if the clock moves on while the dialog is open, and future days stay
                    // blocked.
                    tpk_Dialog.getDatePicker().setMaxDate(maxDate + (1000 * 60 * 60));
                    tpk_Dialog.setTitle("");
                    tpk_Dialog.show();

                    // Runs whether the user confirms or cancels the picker, so the English locale
                    // set before the dialog always ends when it closes.
                    tpk_Dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID,""))));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.llToDate:
            case R.id.tvToDate:
                try {
                    // The to-date picker follows the same steps as the from-date case, working on
                    // toCalender and tvToDate.
                    toYear = toCalender.get(Calendar.YEAR);
                    toMonth = toCalender.get(Calendar.MONTH);
                    toDay = toCalender.get(Calendar.DAY_OF_MONTH);

                    changeLocale("en");
                    DatePickerDialog tpk_Dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker view,
                                              int selectedYear, int selectedMonth,
                                              int selectedDay) {
                            toCalender.set(Calendar.YEAR, selectedYear);
                            toCalender.set(Calendar.MONTH, selectedMonth);
                            toCalender.set(Calendar.DAY_OF_MONTH, selectedDay);

                            SimpleDateFormat compareLoginFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            if (getBelowExpDate()) {
                                tvToDate.setText(compareLoginFormat.format(toCalender.getTime()));

                                if(NetworkUtility.isNetworkConnectionAvailable(SavedPerformasActivity.this)){
                                    if(commonBL.getSpareSales("","",tvFromDate.getText().toString(),tvToDate.getText().toString(),flag,
                                            preferences.getIntFromPreference(Preferences.DEALER_ID,0),preferences.getIntFromPreference(Preferences.COMPANY_ID,0),
                                            preferences.getIntFromPreference(Preferences.USER_ID,0)))
                                        showloader("Getting Spare Sales...");
                                }else {
                                    showNoInternetDialog();
                                }
                            } else {
                                // Unlike the from-date case, a rejected to-date is not rolled back
                                // to its previous value. Both the label and toCalender reset to
                                // today.
                                tvToDate.setText(CalendarUtils.getCurrentDate());
                                toCalender = Calendar.getInstance();
                                showCustomDialog(SavedPerformasActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");
                            }
                        }
                    }, toYear, toMonth, toDay);
                    Date d = Calendar.getInstance().getTime();
                    long maxDate = d.getTime();
                    tpk_Dialog.getDatePicker().setMaxDate(maxDate + (1000 * 60 * 60));
                    tpk_Dialog.setTitle("");
                    tpk_Dialog.show();

                    tpk_Dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID,""))));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void dataRetreived(Response response) {
        // Only WS_GET_SPARESALES replies are handled; replies for any other method are ignored
        // here.
        switch (response.method) {
            case WS_GET_SPARESALES:
                if (!response.isError) {
                    hideloader();

                    // Fresh lists keep earlier results out. If data is null or empty, both lists
                    // stay empty and the pager is still rebuilt, showing two empty tabs.
                    arrSpareSalesPending=new ArrayList<>();
                    arrSpareSalesGenerated=new ArrayList<>();

                    arrSpareSales = (ArrayList<SparesDo>) response.data;
                    if(arrSpareSales != null && arrSpareSales.size()>0){
                        for(int i=0;i<arrSpareSales.size();i++){
                            // The comparison ignores case, so "y" also counts as pending. A record
                            // whose value is neither Y nor N goes into neither list.
                            if(arrSpareSales.get(i).IsPerforma.equalsIgnoreCase("Y")){
                                arrSpareSalesPending.add(arrSpareSales.get(i));
                            }
                            else if(arrSpareSales.get(i).IsPerforma.equalsIgnoreCase("N")){
                                arrSpareSalesGenerated.add(arrSpareSales.get(i));
                            }
                        }
                    }
                    setupViewPager(vpMyOrders);
                    // The pager now holds a new adapter, so touch blocking and the custom tab
                    // views are applied again to the current tabs.
                    LinearLayout tabStrip = ((LinearLayout)tbMyOrders.getChildAt(0));
                    for(int i = 0; i < tabStrip.getChildCount(); i++) {
                        tabStrip.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return true;
                            }
                        });
                    }
                    for (int i = 0; i < tbMyOrders.getTabCount(); i++) {
                        TabLayout.Tab tab = tbMyOrders.getTabAt(i);
                        tab.setCustomView(adapter.getTabView(i));
                    }
                    vpMyOrders.setPagingEnabled(false);
                } else {
                    hideloader();
                    // On error, response.data is expected to be a String and is shown as the alert
                    // message.
                    this.showCustomDialog(SavedPerformasActivity.this, getResources().getString(R.string.text_Alert), (String) response.data, getString(R.string.OK), "", "");
                }
                break;
        }
    }


    // True when the to-date falls on the same day as the from-date or after it
    public boolean getBelowExpDate() {
        // The first test compares only the day, month and year fields, so times of day are
        // ignored. !date2.before(date1) covers every later instant. Example: from is 10:00 and to
        // is 09:00 on the same day. before() is true, but the fields match, so the result is true.
        // Both pickers use this check: a from-date after the to-date, or a to-date before the
        // from-date, is rejected.
        Date date1 = fromCalendar.getTime();
        Date date2 = toCalender.getTime();

        if ((date1.getDate() == date2.getDate() && date1.getMonth() == date2.getMonth() && date1.getYear() == date2.getYear()) || !date2.before(date1)) {
            return true;
        } else
            return false;
    }


    /**
     * Keeps fragments and titles in two parallel lists. addFragment appends to both, so an index
     * means the same page in each, and getCount takes its size from the fragment list.
     */
    public class TabsPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public TabsPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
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
            // Inflates a fresh custom_tabview per call and shows the title at that position. A
            // position at or beyond the number of added fragments throws
            // IndexOutOfBoundsException.
            View view = LayoutInflater.from(SavedPerformasActivity.this).inflate(R.layout.custom_tabview, null);
            TextView tv = (TextView) view.findViewById(R.id.tab);
            tv.setText(mFragmentTitleList.get(position));
            return view;
        }
    }

}
