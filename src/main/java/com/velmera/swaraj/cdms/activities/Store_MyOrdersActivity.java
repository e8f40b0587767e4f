/*
 * Shows spare-part orders for a chosen date range, split into a Not Confirmed tab and a Confirmed
 * tab. initialize sets the default range to the last 30 days and asks CommonBL for the orders. The
 * answer comes back through dataRetreived, which sorts the orders by status into arrNotConfirmed
 * and arrConfirmed and then rebuilds the pager with fresh fragments. Changing either date through
 * a picker checks the range with getBelowExpDate and fetches again, and onResume fetches again
 * when the REFRESH preference is true. The fragments read copies of the two lists through the
 * getters and push filtered results back through onFilterChange.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.fragments.MyOrders_ConfirmedFragment;
import com.velmera.swaraj.cdms.fragments.MyOrders_NotConfirmedFragment;
import com.velmera.swaraj.cdms.objects.OrdersDo;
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

public class Store_MyOrdersActivity extends BaseActivity implements View.OnClickListener, DataListener {
    /**
     * Within this class these are assigned only in setupViewPager, so they point at the fragments
     * of the latest adapter and are null before the first successful load.
     */
    public MyOrders_NotConfirmedFragment frag1;
    public MyOrders_ConfirmedFragment frag2;
    public TabLayout tbMyOrders;
    public TextView tvFromDate, tvToDate;
    /**
     * Both lists are rebuilt from each successful response: "RU" orders go to arrNotConfirmed and
     * "SU" orders go to arrConfirmed.
     */
    public ArrayList<OrdersDo> arrNotConfirmed = new ArrayList<>();
    public ArrayList<OrdersDo> arrConfirmed = new ArrayList<>();
    /**
     * Index of the tab selected last, where 0 is Not Confirmed and 1 is Confirmed.
     */
    public int tabPosition = 0;
    /**
     * Read from the IS_FM intent extra, it picks the screen title and is passed to every order
     * request.
     */
    boolean isFM = false;
    private Calendar fromCalendar, toCalender;

    private String flag = "";
    private LinearLayout llFromDate, llToDate;
    /**
     * Holds a snapshot of a calendar taken just before its picker opens. The picker starts at
     * these values, and an invalid from date is rolled back to them.
     */
    private int fromYear, fromMonth, fromDay, toYear, toMonth, toDay;
    private ArrayList<OrdersDo> arrOrders;

    private LinearLayout llMyOrders;
    private TabsPagerAdapter adapter;
    private ViewPager vpMyOrders;
    private CommonBL commonBL;
    /**
     * A counter shared by every TabsPagerAdapter instance. Each new adapter takes the next value,
     * so the first adapter gets 1.
     */
    private long pagerGeneration = 0;

    @Override
    public void initialize() {

        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);
        ivNotificationArrow.setVisibility(View.VISIBLE);

        llMyOrders = (LinearLayout) inflater.inflate(R.layout.manager_collections, null);
        llFromDate = (LinearLayout) llMyOrders.findViewById(R.id.llFromDate);
        llToDate = (LinearLayout) llMyOrders.findViewById(R.id.llToDate);
        tvFromDate = (TextView) llMyOrders.findViewById(R.id.tvFromDate);
        tvToDate = (TextView) llMyOrders.findViewById(R.id.tvToDate);

        vpMyOrders = (ViewPager) llMyOrders.findViewById(R.id.vpCollections);
        tbMyOrders = (TabLayout) llMyOrders.findViewById(R.id.tbCollections);
        tbMyOrders.setBackgroundColor(getResources().getColor(R.color.white));
        tbMyOrders.setupWithViewPager(vpMyOrders);
        commonBL = new CommonBL(Store_MyOrdersActivity.this, Store_MyOrdersActivity.this);
        preferences = new Preferences(Store_MyOrdersActivity.this);

        // A flag of "menu" makes setupViewPager open the Confirmed tab, and any other or missing
        // flag opens Not Confirmed.
        if (getIntent().hasExtra("flag")) {
            flag = getIntent().getStringExtra("flag");
        }
        if (getIntent().hasExtra(JsonTags.IS_FM.name())) {
            isFM = getIntent().getExtras().getBoolean(JsonTags.IS_FM.name());
        }
        if (isFM) {
            tvBaseArrowTitle.setText(getResources().getString(R.string.TEXT_MY_ORDER_FM));
        } else {
            tvBaseArrowTitle.setText(getResources().getString(R.string.text_myorders));
        }

        for (int i = 0; i < tbMyOrders.getTabCount(); i++) {
            tbMyOrders.getTabAt(i).setCustomView(adapter.getTabView(i));
        }

        // Default range: fromCalendar is moved 30 days back from now and toCalender stays at now,
        // and both keep the current time of day.
        fromCalendar = Calendar.getInstance();
        fromCalendar.add(Calendar.DAY_OF_MONTH,-30);
        fromYear = fromCalendar.get(Calendar.YEAR);
        fromMonth = fromCalendar.get(Calendar.MONTH);
        fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);

        toCalender = Calendar.getInstance();
        toYear = toCalender.get(Calendar.YEAR);
        toMonth = toCalender.get(Calendar.MONTH);
        toDay = toCalender.get(Calendar.DAY_OF_MONTH);

        // The two date texts are written while the locale is English and are later read back as
        // the request range. The language saved under LANG_SEL_ID is applied again right
        // afterwards.
        changeLocale("en");
        tvFromDate.setText(CalendarUtils.getBeforeThrityDates());
        tvToDate.setText(CalendarUtils.getCurrentDate());
        changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));

        if (NetworkUtility.isNetworkConnectionAvailable(Store_MyOrdersActivity.this)) {
            // The request is asynchronous. The loader is shown only when getSparesMyOrders returns
            // true, and dataRetreived hides it on both success and error.
            if (commonBL.getSparesMyOrders(tvFromDate.getText().toString().trim(), tvToDate.getText().toString().trim(), "", "", "", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0), isFM)) {
                showloader(getString(R.string.LOADER_MSG_GETTING_ORDER_LIST));
            }

        } else {
            showNoInternetDialog();
        }

        // Selecting a tab clears the search text of the other tab's fragment. For example, moving
        // to Confirmed (position 1) empties frag1's search box.
        tbMyOrders.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabPosition = tab.getPosition();
                if (tab.getPosition() == 1) {
                    if (frag1.etSearch != null) {
                        frag1.etSearch.setText("");
                    }
                } else {
                    if (frag2.etSearch != null) {
                        frag2.etSearch.setText("");
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        llFromDate.setOnClickListener(this);
        llToDate.setOnClickListener(this);

        llBaseMiddle.addView(llMyOrders, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llFromDate:

                try {
                    // Reading the calendar again makes the picker open at the current from date
                    // and keeps the last accepted value for rollback.
                    fromYear = fromCalendar.get(Calendar.YEAR);
                    fromMonth = fromCalendar.get(Calendar.MONTH);
                    fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);

                    DatePickerDialog dialog = new DatePickerDialog(Store_MyOrdersActivity.this, new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int day) {
                            // DatePicker months are zero-based like Calendar, so month 2 sets
                            // March and appears as "03" in the dd-MM-yyyy text.
                            fromCalendar.set(Calendar.YEAR, year);
                            fromCalendar.set(Calendar.MONTH, month);
                            fromCalendar.set(Calendar.DAY_OF_MONTH, day);
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            // Only a valid range updates the text and triggers a new fetch with
                            // both dates.
                            if (getBelowExpDate()) {
                                tvFromDate.setText(dateFormat.format(fromCalendar.getTime()));
                                if (NetworkUtility.isNetworkConnectionAvailable(Store_MyOrdersActivity.this)) {
                                    if (commonBL.getSparesMyOrders(tvFromDate.getText().toString().trim(), tvToDate.getText().toString().trim(), "", "", "", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0), isFM)) {
                                        showloader(getString(R.string.LOADER_MSG_GETTING_ORDER_LIST));
                                    }

                                } else {
                                    showNoInternetDialog();
                                }
                            } else {
                                // An invalid pick restores the previous from date, so the calendar
                                // and the visible text keep agreeing.
                                fromCalendar.set(fromYear, fromMonth, fromDay);
                                showCustomDialog(Store_MyOrdersActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");
                            }
                        }
                    }, fromYear, fromMonth, fromDay);
                    Date date = Calendar.getInstance().getTime();
                    // The latest selectable date is now. Today stays
                    // selectable and later days are blocked.
                    dialog.getDatePicker().setMaxDate(date.getTime());
                    dialog.setTitle("");
                    dialog.show();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // The saved app language is applied again whenever the picker closes,
                            // whether or not a date was set.
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.llToDate:
                try {
                    // This is the same snapshot as for the from date, but here it only decides
                    // where the picker opens.
                    toYear = toCalender.get(Calendar.YEAR);
                    toMonth = toCalender.get(Calendar.MONTH);
                    toDay = toCalender.get(Calendar.DAY_OF_MONTH);

                    DatePickerDialog datePickerDialog = new DatePickerDialog(Store_MyOrdersActivity.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int day) {
                            toCalender.set(Calendar.YEAR, year);
                            toCalender.set(Calendar.MONTH, month);
                            toCalender.set(Calendar.DAY_OF_MONTH, day);
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                            if (getBelowExpDate()) {
                                tvToDate.setText(dateFormat.format(toCalender.getTime()));

                                if (NetworkUtility.isNetworkConnectionAvailable(Store_MyOrdersActivity.this)) {
                                    if (commonBL.getSparesMyOrders(tvFromDate.getText().toString().trim(), tvToDate.getText().toString().trim(), "", "", "", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0), isFM)) {
                                        showloader(getString(R.string.LOADER_MSG_GETTING_ORDER_LIST));
                                    }

                                } else {
                                    showNoInternetDialog();
                                }
                            } else {
                                // Unlike the from date, an invalid to date is not rolled back to
                                // its previous value. Instead both the calendar and the text are
                                // reset to now.
                                toCalender = Calendar.getInstance();
                                tvToDate.setText(CalendarUtils.getCurrentDate());
                                showCustomDialog(Store_MyOrdersActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");
                            }
                        }
                    }, toYear, toMonth, toDay);
                    Date date = Calendar.getInstance().getTime();
                    // The to date is also capped at now, so neither end of the range can lie in
                    // the future.
                    datePickerDialog.getDatePicker().setMaxDate(date.getTime());
                    datePickerDialog.setTitle("");
                    datePickerDialog.show();
                    datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();

                }
                break;
            default:
                break;

        }
    }

    /**
     * Returns true when the range is valid, that is, when the two dates fall on the same calendar
     * day or the to date is not earlier than the from date. The same-day test comes first because
     * both calendars carry a time of day: a from time of 10:05 and a to time of 10:04 on one day
     * would fail the before test alone but are accepted here. Date.getYear counts years since 1900
     * for both values, so the comparison is still exact.
     */
    public boolean getBelowExpDate() {
        Date tempCal1 = fromCalendar.getTime();
        Date tempCal2 = toCalender.getTime();
        if (tempCal1.getDate() == tempCal2.getDate() && tempCal1.getMonth() == tempCal2.getMonth() && tempCal1.getYear() == tempCal2.getYear()) {

            return true;
        }
        if (tempCal2.before(tempCal1)) {
            return false;
        } else {

            return true;
        }
    }

    @Override
    public void dataRetreived(Response response) {
        // The base class handles the response first, and only the order-list method is handled
        // here.
        super.dataRetreived(response);
        switch (response.method) {
            case WS_GET_SPAREORDERS:
                if (!response.isError) {
                    arrOrders = new ArrayList<>();
                    // The service result replaces the empty list just created, with an unchecked
                    // cast to a list of OrdersDo.
                    arrOrders = (ArrayList<OrdersDo>) response.data;

                    // A null or empty result clears both lists and shows empty tabs.
                    arrNotConfirmed = new ArrayList<>();
                    arrConfirmed = new ArrayList<>();
                    if (arrOrders != null && arrOrders.size() > 0) {
                        for (int i = 0; i < arrOrders.size(); i++) {
                            // Status matching ignores case, and orders with any status other than
                            // "SU" or "RU" appear in neither tab.
                            if (arrOrders.get(i).OrderStatus.equalsIgnoreCase("SU")) {
                                arrConfirmed.add(arrOrders.get(i));
                            } else if (arrOrders.get(i).OrderStatus.equalsIgnoreCase("RU")) {
                                arrNotConfirmed.add(arrOrders.get(i));
                            }
                        }
                    }
                    // Every successful load builds a new adapter and new fragment
                    // instances.
                    setupViewPager(vpMyOrders);
                    hideloader();
                } else {
                    hideloader();
                    // On error, the response data is shown as the alert message, so it is expected
                    // to be a String.
                    showCustomDialog(Store_MyOrdersActivity.this, getResources().getString(R.string.text_Alert), (String) response.data, getString(R.string.OK), "", "");
                }
                break;
        }
    }

    public void setupViewPager(ViewPager viewPager) {
        // The new fragments start with empty argument bundles and are expected to read their data
        // from the activity's lists through the getters below.
        adapter = new TabsPagerAdapter(getSupportFragmentManager());

        Bundle args = new Bundle();
        frag1 = new MyOrders_NotConfirmedFragment();
        frag1.setArguments(args);

        Bundle args1 = new Bundle();
        frag2 = new MyOrders_ConfirmedFragment();
        frag2.setArguments(args1);

        // Both fragments are added before setAdapter, so getCount is already 2 when the pager
        // first asks for pages.
        adapter.addFragment(frag1, getResources().getString(R.string.text_notconfirmed));
        adapter.addFragment(frag2, getResources().getString(R.string.text_confirmed));

        viewPager.setAdapter(adapter);
        // With only two pages, a limit of 2 keeps both fragments alive while the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(2);
        if (flag.equalsIgnoreCase("menu")) {
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(0);
        }
        // Clearing REFRESH after a rebuild stops the next onResume from fetching again unless the
        // flag is set back to true.
        preferences.saveBooleanInPreference(Extras.REFRESH.name(), false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A missing REFRESH key counts as true, so the list is fetched again on resume. The flag
        // is cleared afterwards either way.
        if (preferences.getbooleanFromPreference(Extras.REFRESH.name(), true)) {
            if (NetworkUtility.isNetworkConnectionAvailable(Store_MyOrdersActivity.this)) {
                if (commonBL.getSparesMyOrders(tvFromDate.getText().toString().trim(), tvToDate.getText().toString().trim(), "", "", "", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0), isFM)) {
                    showloader(getString(R.string.LOADER_MSG_GETTING_ORDER_LIST));
                }
            } else {
                showNoInternetDialog();
            }
        }
        preferences.saveBooleanInPreference(Extras.REFRESH.name(), false);
    }

    public ArrayList<OrdersDo> getConfirmedOrders() {
        // Returns a new list holding the same OrdersDo objects. A caller can filter or reorder it
        // without changing arrConfirmed, but changes to the objects themselves are shared.
        ArrayList<OrdersDo> tempArray = new ArrayList<>();
        for (int i = 0; i < arrConfirmed.size(); i++) {
            tempArray.add(arrConfirmed.get(i));
        }
        return tempArray;
    }

    public ArrayList<OrdersDo> getNonConfirmedOrders() {
        // Same shallow copy as above, taken from arrNotConfirmed.
        ArrayList<OrdersDo> tempArray = new ArrayList<>();
        for (int i = 0; i < arrNotConfirmed.size(); i++) {
            tempArray.add(arrNotConfirmed.get(i));
        }
        return tempArray;
    }

    /**
     * Forwards a filtered list to the fragment of the matching tab: position 0 for not-confirmed
     * orders and 1 for confirmed. adapter.getItem returns the fragment stored in the current
     * adapter.
     */
    public void onFilterChange(ArrayList<OrdersDo> tempArray, boolean isNotConfirmedOrders) {
        if (isNotConfirmedOrders)
            ((MyOrders_NotConfirmedFragment) adapter.getItem(0)).onFilterChange(tempArray);
        else
            ((MyOrders_ConfirmedFragment) adapter.getItem(1)).onFilterChange(tempArray);
    }

    /**
     * Keeps the tab fragments and their titles in two lists with matching order, so one position
     * indexes both.
     */
    public class TabsPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        /**
         * Taken once per adapter from pagerGeneration, so every rebuild gets a larger value.
         */
        private final long generation = ++pagerGeneration;

        public TabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter looks up an already attached fragment by a tag built from this
            // id and reuses it instead of calling getItem. Shifting the generation left by 16
            // gives each adapter its own ids: generation 1 yields 65536 and 65537, and generation
            // 2 yields 131072 and 131073. As a result, the fresh fragments are shown after each
            // reload, and with positions below 65536 the ids never overlap.
            return (generation << 16) + position;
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

        /**
         * Builds a custom tab view with the title stored at the same position, so the position
         * must be below getCount.
         */
        public View getTabView(int position) {
            View view = LayoutInflater.from(Store_MyOrdersActivity.this).inflate(R.layout.custom_tabview, null);
            TextView tv = (TextView) view.findViewById(R.id.tab);
            tv.setText(mFragmentTitleList.get(position));
            return view;
        }
    }
}
