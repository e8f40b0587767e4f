/*
 * Shows a collections screen with a from/to date range and two tabs, one for delivery challans and
 * one for invoices, both filled from a single server call. The date rows open pickers that keep
 * the range ordered and refetch when a pick is accepted; onResume also refetches. getCollections
 * builds the request from stored ids and the two date labels and sends it through CommonBL. The
 * reply comes back in dataRetreived, which stores both lists and rebuilds the pager. The fragments
 * then read those lists back through the public getters.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.fragments.CollectionsSalesTermFragment;
import com.velmera.swaraj.cdms.fragments.FMCollectionsSalesTermFragment;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.objects.TransactionsDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.DateTimeFormatter;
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

import org.json.JSONObject;

/**
 * Acts as both the click handler for the date rows and the DataListener that CommonBL reports
 * replies to, so requests and replies meet in this one object.
 */
public class FMCollectionActivity extends BaseActivity implements View.OnClickListener,DataListener {

    /**
     * llCollections is the inflated screen body; the two date rows are looked up inside it.
     */
    private LinearLayout llCollections,llFromDate,llToDate;
    /**
     * The label texts are the dates actually sent to the server, so they must stay in the
     * dd-MM-yyyy form that the pickers write.
     */
    public TextView tvFromDate,tvToDate;
    private ViewPager vpCollections;
    private TabsPagerAdapter adapter;
    private TabLayout tbCollections;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private DateTimeFormatter formatter;
    /**
     * Snapshots of the calendar fields, taken just before a picker opens, so a rejected pick can
     * be rolled back to the previous date.
     */
    private int fromYear, fromMonth, fromDay,toYear,toMonth, toDay;
    /**
     * The calendars hold the selected range used for the ordering checks and for getBelowExpDate,
     * while the labels hold its text.
     */
    private Calendar fromCalendar, toCalender;
    private CommonBL commonBL;
    /**
     * Filled only by a successful reply; both are null until the first response arrives.
     */
    ArrayList<LeadsDO> arrInvoices,arrDeliveryChallans;


    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.TEXT_FM_COLLECTION));
        llFloatingMenu.setVisibility(View.GONE);
        // The layout is inflated without a parent and added to llBaseMiddle at the end of
        // initialize with MATCH_PARENT in both directions.
        llCollections = (LinearLayout) inflater.inflate(R.layout.manager_collections, null);
        setDrawerEnabled(false);
        llFromDate = (LinearLayout)llCollections.findViewById(R.id.llFromDate);
        llToDate = (LinearLayout)llCollections.findViewById(R.id.llToDate);

        tvFromDate = (TextView)llCollections.findViewById(R.id.tvFromDate);
        tvToDate = (TextView)llCollections.findViewById(R.id.tvToDate);

        vpCollections = (ViewPager)llCollections.findViewById(R.id.vpCollections);
        tbCollections = (TabLayout)llCollections.findViewById(R.id.tbCollections);
        tbCollections.setBackgroundColor(getResources().getColor(R.color.white));
        tbCollections.setupWithViewPager(vpCollections);
        // The activity is passed twice, as context and as the listener that receives
        // dataRetreived.
        commonBL = new CommonBL(this,this);


        for (int i = 0; i < tbCollections.getTabCount(); i++) {
            TabLayout.Tab tab = tbCollections.getTabAt(i);
            tab.setCustomView(adapter.getTabView(i));
        }

        formatter = DateTimeFormatter.getInstance(this);

        // The default range runs from 30 days before today up to today.
        fromCalendar = Calendar.getInstance();
        fromCalendar.add(Calendar.DATE,-30);

        fromYear= fromCalendar.get(Calendar.YEAR);
        fromMonth= fromCalendar.get(Calendar.MONTH);
        fromDay= fromCalendar.get(Calendar.DAY_OF_MONTH);
        toCalender = Calendar.getInstance();
        toYear= toCalender.get(Calendar.YEAR);
        toMonth= toCalender.get(Calendar.MONTH);
        toDay= toCalender.get(Calendar.DAY_OF_MONTH);
        // dates are written in English, then the saved language is restored
        changeLocale("en");

        // These labels are written while the locale is English, so the digits come out in the
        // dd-MM-yyyy form that getRequest parses.
        tvFromDate.setText(CalendarUtils.getBeforeThrityDates());
        tvToDate.setText(CalendarUtils.getCurrentDate());

        // Restores the language saved under LANG_SEL_ID; loadData maps the stored id to a locale
        // code.
        changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID,""))));



        llFromDate.setOnClickListener(this);
        llToDate.setOnClickListener(this);
        llBaseMiddle.addView(llCollections,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


    }

    /**
     * The fetch runs on every resume, not only the first, so coming back to the screen reloads
     * data for the current range.
     */
    @Override
    protected void onResume() {
        getCollections();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.llFromDate:

                try {

                    // The current from date is saved so it can be restored if the new pick would
                    // put it after the to date.
                    fromYear = fromCalendar.get(Calendar.YEAR);
                    fromMonth = fromCalendar.get(Calendar.MONTH);
                    fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);
                    // The picker is shown in English; its dismiss listener puts the saved language
                    // back.
                    changeLocale("en");
                    DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {

                            fromCalendar.set(Calendar.YEAR, year);
                            fromCalendar.set(Calendar.MONTH, monthOfYear);
                            fromCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            SimpleDateFormat sdf = new SimpleDateFormat(
                                    "dd-MM-yyyy", Locale.US);
                            // The new from date is accepted only if it is not after the to date;
                            // for example, with the to date on the 15th, a pick of the 20th is
                            // refused.
                            if (formatter
                                    .isLessOrEqual(fromCalendar.getTime(),
                                            toCalender.getTime())) {
                                tvFromDate.setText(sdf.format(fromCalendar
                                        .getTime()));
                                // The worker thread only posts back to the UI thread, so
                                // getCollections and its loader still run on the main thread.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                getCollections();
                                            }
                                        });
                                    }
                                }).start();

                            } else {
                                // On refusal the calendar gets its pre-pick fields back and the
                                // label is left unchanged.
                                fromCalendar.set(Calendar.YEAR, fromYear);
                                fromCalendar.set(Calendar.MONTH, fromMonth);
                                fromCalendar.set(Calendar.DAY_OF_MONTH, fromDay);
                                showCustomDialog(
                                        FMCollectionActivity.this,
                                        getResources().getString(R.string.text_Alert),
                                        getResources()
                                                .getString(
                                                        R.string.text_below_from_date),
                                        getResources().getString(R.string.text_Ok),
                                        "", "");

                            }
                        }
                    }, fromYear, fromMonth, fromDay);
                    dpd.setTitle("");
                    dpd.show();

                    dpd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID,""))));
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();

                }


                break;


            case R.id.llToDate:
                try {

                    // Same snapshot-and-rollback scheme as the from date, applied to the to
                    // calendar.
                    toYear = toCalender.get(Calendar.YEAR);
                    toMonth = toCalender.get(Calendar.MONTH);
                    toDay = toCalender.get(Calendar.DAY_OF_MONTH);
                    changeLocale("en");
                    final DatePickerDialog dpd = new DatePickerDialog(
                            this,new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {

                            toCalender.set(Calendar.YEAR, year);
                            toCalender.set(Calendar.MONTH, monthOfYear);
                            toCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            SimpleDateFormat sdf = new SimpleDateFormat(
                                    "dd-MM-yyyy", Locale.US);
                            // The same check runs with the range ends swapped in role: a to date
                            // earlier than the from date is refused and rolled back.
                            if (formatter
                                    .isLessOrEqual(fromCalendar.getTime(),
                                            toCalender.getTime())) {
                                tvToDate.setText(sdf.format(toCalender.getTime()));
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                getCollections();
                                            }
                                        });
                                    }
                                }).start();

                            } else {
                                toCalender.set(Calendar.YEAR, toYear);
                                toCalender.set(Calendar.MONTH, toMonth);
                                toCalender.set(Calendar.DAY_OF_MONTH, toDay);
                                showCustomDialog(
                                        FMCollectionActivity.this,
                                        getResources().getString(R.string.text_Alert),
                                        getResources()
                                                .getString(
                                                        R.string.text_below_from_date),
                                        getResources().getString(R.string.text_Ok),
                                        "", "");

                            }
                        }
                    }, toYear, toMonth, toDay);

                    dpd.setTitle("");
                    dpd.show();
                    // The limit is set after show(); it stops any to date later than today from
                    // being picked.
                    dpd.getDatePicker().setMaxDate(formatter.getCurrentDate().getTime());
                    dpd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID,""))));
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
     * Builds a new adapter on every reply, so the fragments are recreated with the fresh lists;
     * the page index read first is restored without animation so the user stays on the same tab.
     */
    public void setupViewPager(ViewPager viewPager) {
        int currentItem = viewPager.getCurrentItem();
        adapter = new TabsPagerAdapter(getSupportFragmentManager());
        Bundle bundle=new Bundle();
        // The "from" argument tells each fragment which list to show: 1 is used for delivery
        // challans and 2 for invoices. This matches the order of the lists in the reply.
        bundle.putInt("from",1);
        Fragment deliverychallans = new FMCollectionsSalesTermFragment();
        deliverychallans.setArguments(bundle);

        Bundle bundle1=new Bundle();
        bundle1.putInt("from",2);
        Fragment invoices=new FMCollectionsSalesTermFragment();
        invoices.setArguments(bundle1);
        // Insertion order fixes the tab order: delivery challans are tab 0 and invoices are tab 1.
        adapter.addFragment(deliverychallans,getResources().getString(R.string.text_delivery_challan));
        adapter.addFragment(invoices,getResources().getString(R.string.text_invoice));

        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentItem, false);
        // setupWithViewPager created plain tabs from the page titles; each one is then replaced
        // with the custom tab view showing the same title.
        for (int i = 0; i < tbCollections.getTabCount(); i++) {
            TabLayout.Tab tab = tbCollections.getTabAt(i);
            tab.setCustomView(adapter.getTabView(i));
        }
        // ViewPager treats values below 1 as its default of 1, so this keeps the neighbouring page
        // alive.
        viewPager.setOffscreenPageLimit(0);
        // The old listener is removed first; since this method runs on every reply, listeners
        // would otherwise pile up and fire once per earlier setup.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // getItem returns the stored instance, so the same fragment object gets the call.
                Fragment fragment = adapter.getItem(i);
                // clearText is called only when the selected page's fragment is a
                // CollectionsSalesTermFragment.
                if (fragment instanceof CollectionsSalesTermFragment) {
                    final CollectionsSalesTermFragment cstFragment = (CollectionsSalesTermFragment) fragment;
                    cstFragment.clearText();
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);

    }

    /**
     * Forwards the filter to whichever page is showing; the cast assumes every page is an
     * FMCollectionsSalesTermFragment, as setupViewPager adds them.
     */
    public void onFilterChange(int invoiceId) {

        ((FMCollectionsSalesTermFragment)adapter.getItem(vpCollections.getCurrentItem())).onFilterChange(invoiceId);

    }



    public ArrayList<LeadsDO> getInvoicedRecords() {
        return arrInvoices;
    }
    public ArrayList<LeadsDO> getDeliveryRecords() { return arrDeliveryChallans; }

    /**
     * Returns true when both ends fall on the same calendar day, even if the to time is earlier.
     * For example, from at 15:00 and to at 09:00 on the same day gives true. Otherwise it returns
     * false only when the to date is before the from date.
     */
    public boolean getBelowExpDate(){
        Date expFrom=fromCalendar.getTime();
        Date expTo=toCalender.getTime();
        // The Date getters compare day of month, month and years since 1900, so the time of day is
        // ignored here.
        if(expFrom.getDate()== expTo.getDate() && expFrom.getMonth()== expTo.getMonth() && expFrom.getYear()== expTo.getYear()){
            return true;
        }
        if(expTo.before(expFrom)){
            return false;
        }else{
            return true;
        }
    }

    private void getCollections(){
        // getFMSaleCollections returns false when the request cannot be sent, and the no-internet
        // dialog is shown instead of the loader. Otherwise the result arrives later in
        // dataRetreived.
        if(commonBL.getFMSaleCollections(getRequest())){
            showloader(getResources().getString(R.string.MSG_LOADER_GET_COLLECTIONS));
        }
        else{
            showNoInternetDialog();
        }
    }

    private String getRequest(){
        JSONObject request = new JSONObject();
        try {
            // Missing ids go out as 0, the default passed to each preference read.
            request.put(JsonTags.DealerId.name(),preferences.getIntFromPreference(Preferences.DEALER_ID,0));
            request.put(JsonTags.CompanyId.name(),preferences.getIntFromPreference(Preferences.COMPANY_ID,0));
            request.put(JsonTags.UserId.name(),preferences.getIntFromPreference(Preferences.USER_ID,0));
            // The branch id is read with a literal key, not a Preferences constant.
            request.put(JsonTags.BranchId.name(),preferences.getIntFromPreference("BRANCH_ID",0));
            // The date labels are converted by CalendarUtils into the server's date format, so the
            // request always matches what the user sees.
            request.put(JsonTags.from_date.name(), CalendarUtils.getFormatedDatefromDate(tvFromDate.getText().toString()));
            request.put(JsonTags.to_date.name(),CalendarUtils.getFormatedDatefromDate(tvToDate.getText().toString()));
        }catch(Exception e){
            e.printStackTrace();
        }
        return request.toString();
    }


    @Override
    public void dataRetreived(Response response) {
        // The base class sees every reply first; this override only adds handling for the FM sale
        // collections call.
        super.dataRetreived(response);
        switch (response.method){
            case WS_GET_FM_SALE_COLLECTIONS:
                if(!response.isError){
                    hideloader();
                    // The reply is expected to hold at least two entries: index 0 carries the
                    // delivery challans and index 1 the invoices, matching the tab order.
                    ArrayList<TransactionsDO> arrTransactionsDO = (ArrayList<TransactionsDO>) response.data;
                    arrDeliveryChallans = arrTransactionsDO.get(0).arrLeadsDOs;
                    arrInvoices = arrTransactionsDO.get(1).arrLeadsDOs;
                    setupViewPager(vpCollections);
                }
                else{
                    // The loader is hidden on both paths, so an error reply never leaves the
                    // spinner showing.
                    hideloader();
                    String error = (String) response.data;
                }
                break;

        }
    }

    /**
     * The fragment and title lists are filled in step by addFragment, so one position gives both a
     * page and its tab title.
     */
    public class TabsPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        public TabsPagerAdapter(FragmentManager manager) {
            super(manager);
        }
        @Override
        public Fragment getItem(int position) {
            return  mFragmentList.get(position);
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
         * Each call inflates a new tab view that carries only the title for that position.
         */
        public View getTabView(int position) {
            View tabView = LayoutInflater.from(FMCollectionActivity.this).inflate(R.layout.custom_tabview, null);
            TextView tvTitle = (TextView) tabView.findViewById(R.id.tab);
            tvTitle.setText(mFragmentTitleList.get(position));
            return tabView;
        }
    }
}
