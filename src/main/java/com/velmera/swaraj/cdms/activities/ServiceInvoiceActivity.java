/*
 * Shows service invoices for a date range on two tabs, pending and generated, each a
 * ServiceInvoiceFragment told apart by a from argument of 1 or 2. initialize takes the range from
 * intent extras or defaults to the last 30 days, then asks CommonBL for invoices using the text of
 * the two date labels. CommonBL answers through dataRetreived, which stores the list in
 * arrInVoices and builds a fresh pager each time, even on error, when the list is empty. Picking
 * either date checks that the to date is not before the from date and then fetches again. Back
 * navigation returns to OptionsServiceManagerActivity.
 */
package com.velmera.swaraj.cdms.activities;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.fragments.ServiceInvoiceFragment;
import com.velmera.swaraj.cdms.objects.TractorDo;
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

public class ServiceInvoiceActivity extends BaseActivity implements View.OnClickListener, DataListener {
    /**
     * Invoices from the last fetch; replaced on every reply and set to an empty list when the
     * fetch fails.
     */
    public ArrayList<TractorDo> arrInVoices;
    public TextView tvFromDate, tvToDate;
    public CommonBL commonBL;
    private LinearLayout llInvoice;
    private ViewPager vpInvoice;
    private TabLayout tbInvoice;
    /**
     * Seed values for the pickers. They are refreshed from fromCalendar and toCalender each time a
     * picker opens, so the values set in initialize are only a starting copy.
     */
    private int fromDay, fromMonth, fromYear;
    private int toDay, toMonth, toYear;
    /**
     * Range strings read from the intent extras; they stay empty when the screen opens without
     * them.
     */
    private String fromDate = "", toDate = "";
    /**
     * This field hides the preferences inherited from BaseActivity and is null until initialize
     * assigns it, just before the first fetch.
     */
    private Preferences preferences;
    private TabsPagerAdapter adapter;
    /**
     * Held range that the pickers open on and that getBelowExpDate compares; the labels hold the
     * text that is actually sent to the server.
     */
    private Calendar fromCalendar, toCalender;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initialize() {

        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_invoice));
        llFloatingMenu.setVisibility(View.GONE);
        setDrawerEnabled(false);
        llInvoice = (LinearLayout) inflater.inflate(R.layout.activity_service_invoice, null);
        tvFromDate = llInvoice.findViewById(R.id.tvFromDate);
        tvToDate = llInvoice.findViewById(R.id.tvToDate);

        fromCalendar = Calendar.getInstance();
        toCalender = Calendar.getInstance();

        // The extras are used only when the from-date key is present; the to date is then read
        // without a check of its own.
        if (getIntent() != null && getIntent().hasExtra(Extras.SELECTED_DATE_From.name())) {
            fromDate = getIntent().getExtras().getString(Extras.SELECTED_DATE_From.name());
            toDate = getIntent().getExtras().getString(Extras.SELECTED_DATE_To.name());
            tvFromDate.setText(fromDate);
            tvToDate.setText(toDate);

            // The extras must be in LOCAL_DATE_FORMAT. If parsing fails, the exception is printed
            // and both calendars stay at the current time, while the labels still show the extra
            // text.
            SimpleDateFormat dateFormat = new SimpleDateFormat(DateTimeFormatter.getInstance(getBaseContext()).LOCAL_DATE_FORMAT, Locale.US);
            try {
                Date fromDate1 = dateFormat.parse(fromDate);
                Date toDate1 = dateFormat.parse(toDate);
                fromCalendar.setTime(fromDate1);
                toCalender.setTime(toDate1);

            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else {
            // Default range: the from date moves back 30 days and the to date stays at now. For a
            // month of 31 days, opening on its last day gives a range starting on its first day.
            fromCalendar.add(Calendar.DATE, -30);
            fromYear = fromCalendar.get(Calendar.YEAR);
            fromMonth = fromCalendar.get(Calendar.MONTH);
            fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);

            toYear = toCalender.get(Calendar.YEAR);
            toMonth = toCalender.get(Calendar.MONTH);
            toDay = toCalender.get(Calendar.DAY_OF_MONTH);

            // The default labels come from CalendarUtils rather than from the calendars, so their
            // format is whatever CalendarUtils produces.
            tvFromDate.setText(CalendarUtils.getBeforeThrityDates());
            tvToDate.setText(CalendarUtils.getCurrentDate());
        }

        vpInvoice = llInvoice.findViewById(R.id.vpInvoice);
        tbInvoice = llInvoice.findViewById(R.id.tbInvoice);
        tbInvoice.setBackgroundColor(getResources().getColor(R.color.white));
        // Linking the tab layout to the pager makes its tabs follow the pages of the pager's
        // adapter.
        tbInvoice.setupWithViewPager(vpInvoice);

        // Consume touches on the tab strip so tabs can't be switched by tapping
        LinearLayout firstTabLL = (LinearLayout) tbInvoice.getChildAt(0);
        for (int i = 0; i < firstTabLL.getChildCount(); i++) {
            firstTabLL.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    return true;
                }
            });

        }

        // adapter is created only in setupViewPager, which runs from dataRetreived; the same tab
        // setup is repeated there once the pages exist.
        for (int i = 0; i < tbInvoice.getTabCount(); i++) {
            TabLayout.Tab tab = tbInvoice.getTabAt(i);
            tab.setCustomView(adapter.getTabView(i));
        }

        tvFromDate.setOnClickListener(this);
        tvToDate.setOnClickListener(this);
        commonBL = new CommonBL(this, this);
        preferences = new Preferences(this);

        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
            // The request sends the trimmed label text, not the calendars, and the loader appears
            // only when getServiceInvoices returns true.
            if (commonBL.getServiceInvoices(tvFromDate.getText().toString().trim(), tvToDate.getText().toString().trim(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                showloader(getString(R.string.MSG_GETTING_SERVICE_INVOICES_LOADER));
            }
        } else {
            showNoInternetDialog();
        }

        llBaseMiddle.addView(llInvoice);

        // The back arrow goes through onClick, which reopens OptionsServiceManagerActivity the
        // same way onBackPressed does.
        llBack.setOnClickListener(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setupViewPager(ViewPager viewPager) {
        // Each fragment gets a from value: 1 for the pending tab and 2 for the generated tab. The
        // order of the addFragment calls sets the page order, so page index 1 in dismissPopup is
        // the generated tab.
        Bundle bundle = new Bundle();
        bundle.putInt("from", 1);
        ServiceInvoiceFragment servicePendingFragment = new ServiceInvoiceFragment();
        servicePendingFragment.setArguments(bundle);

        Bundle bundle2 = new Bundle();
        bundle2.putInt("from", 2);
        ServiceInvoiceFragment serviceGeneratedFragment = new ServiceInvoiceFragment();
        serviceGeneratedFragment.setArguments(bundle2);

        // A new adapter with new fragments is built on every call, so each fetch replaces both the
        // pages and the tabs.
        adapter = new TabsPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(servicePendingFragment, getResources().getString(R.string.text_pending));
        adapter.addFragment(serviceGeneratedFragment, getResources().getString(R.string.text_generated));
        viewPager.setAdapter(adapter);
        // ViewPager raises an offscreen limit below 1 to 1, so the neighbouring page is still
        // kept.
        viewPager.setOffscreenPageLimit(0);

        // Consume touches on the tab strip so tabs can't be switched by tapping
        LinearLayout tabStrip = (LinearLayout) tbInvoice.getChildAt(0);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    return true;
                }
            });
        }

        // Runs after setAdapter, so the tabs exist here; each tab gets the inflated custom view
        // showing its title.
        for (int i = 0; i < tbInvoice.getTabCount(); i++) {
            TabLayout.Tab tab = tbInvoice.getTabAt(i);
            tab.setCustomView(adapter.getTabView(i));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.llBack:
                Intent intent = new Intent(this, OptionsServiceManagerActivity.class);
                // CLEAR_TOP removes any activities above an existing OptionsServiceManagerActivity
                // in the task before this screen finishes.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;

            case R.id.llFromDate:
            case R.id.tvFromDate:
                try {
                    // The picker opens on the held from date, not on the label text.
                    fromYear = fromCalendar.get(Calendar.YEAR);
                    fromMonth = fromCalendar.get(Calendar.MONTH);
                    fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                            new DatePickerDialog.OnDateSetListener() {
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    // fromCalendar is changed before the range check, so it holds
                                    // the picked date even when the alert is shown instead.
                                    fromCalendar.set(Calendar.YEAR, year);
                                    fromCalendar.set(Calendar.MONTH, monthOfYear);
                                    fromCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                    // Picked dates are written as dd-MM-yyyy; for example, day 5
                                    // of month 3 becomes 05-03 followed by the four-digit year.
                                    SimpleDateFormat serviceDateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                    if (getBelowExpDate()) {
                                        tvFromDate.setText(serviceDateFormatter.format(fromCalendar.getTime()));
                                        if (NetworkUtility.isNetworkConnectionAvailable(ServiceInvoiceActivity.this)) {
                                            if (commonBL.getServiceInvoices(tvFromDate.getText().toString().trim(),
                                                    tvToDate.getText().toString().trim(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                                                showloader(getString(R.string.MSG_GETTING_SERVICE_INVOICES_LOADER));
                                            }
                                        } else {
                                            showNoInternetDialog();
                                        }
                                    } else {
                                        showCustomDialog(ServiceInvoiceActivity.this, getResources().getString(R.string.text_Alert),
                                                getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");
                                    }
                                }
                            }, fromYear, fromMonth, fromDay);
                    Date date = toCalender.getTime();
                    // The from picker cannot go past the held to date.
                    datePickerDialog.getDatePicker().setMaxDate(date.getTime());
                    datePickerDialog.setTitle("");
                    datePickerDialog.show();
                    datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // On dismiss the saved language choice is applied again: LANG_SEL_ID
                            // is read as a string, turned into an int by StringUtils.getInt and
                            // passed through loadData to changeLocale.
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.llToDate:
            case R.id.tvToDate:
                try {
                    toYear = toCalender.get(Calendar.YEAR);
                    toMonth = toCalender.get(Calendar.MONTH);
                    toDay = toCalender.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                            new DatePickerDialog.OnDateSetListener() {
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {
                                    toCalender.set(Calendar.YEAR, year);
                                    toCalender.set(Calendar.MONTH, monthOfYear);
                                    toCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                    SimpleDateFormat serviceDateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                    if (getBelowExpDate()) {
                                        tvToDate.setText(serviceDateFormatter.format(toCalender.getTime()));
                                        if (NetworkUtility.isNetworkConnectionAvailable(ServiceInvoiceActivity.this)) {
                                            if (commonBL.getServiceInvoices(tvFromDate.getText().toString().trim(),
                                                    tvToDate.getText().toString().trim(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                                                showloader(getString(R.string.MSG_GETTING_SERVICE_INVOICES_LOADER));
                                            }
                                        } else {
                                            showNoInternetDialog();
                                        }
                                    } else {
                                        // When the to date would fall before the from date, the
                                        // label and the held to date are reset to today and
                                        // nothing is fetched.
                                        tvToDate.setText(CalendarUtils.getCurrentDate());
                                        // Resetting toCalender to now keeps it in step with the
                                        // label that was just reset.
                                        toCalender = Calendar.getInstance();
                                        showCustomDialog(ServiceInvoiceActivity.this, getResources().getString(R.string.text_Alert),
                                                getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");
                                    }
                                }
                            }, toYear, toMonth, toDay);
                    Calendar calender = Calendar.getInstance();
                    Date date = calender.getTime();
                    // 3600000 ms is one hour, so the to picker allows dates up to one hour past
                    // the current time.
                    datePickerDialog.getDatePicker().setMaxDate(date.getTime() + 3600000);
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

    public void onFilterChange(int filterId) {
        // Forwards the filter to the fragment on the visible page. adapter must already exist,
        // which is only true after the first reply has built the pager.
        ServiceInvoiceFragment fragment = (ServiceInvoiceFragment) adapter.getItem(vpInvoice.getCurrentItem());
        fragment.onFilterChange(filterId);
    }

    public boolean getBelowExpDate() {
        Date fromCal = fromCalendar.getTime();

        Date toCal = toCalender.getTime();

        // Passes the to date first and the from date second. Callers treat true as an allowed
        // range and false as a to date that falls before the from date.
        return DateTimeFormatter.getInstance(this).isGreaterOrEqual(toCal, fromCal);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, OptionsServiceManagerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void dataRetreived(Response resp) {
        switch (resp.method) {
            case WS_GET_SERVICE_INVOICES:
                if (!resp.isError) {
                    // On success the list is stored before the pages are rebuilt.
                    arrInVoices = (ArrayList<TractorDo>) resp.data;
                    setupViewPager(vpInvoice);
                    hideloader();
                } else {
                    // A failed fetch still builds the tabs, over an empty list, and shows no
                    // alert.
                    arrInVoices = new ArrayList<>();
                    hideloader();
                    setupViewPager(vpInvoice);
                }
                break;

            case WS_SEND_JOBCARD_INVOICE_EMAIL:
                if (!resp.isError) {
                    // A sent invoice email only hides the loader; no message follows.
                    hideloader();

                } else {
                    hideloader();
                    String strError = (String) resp.data;
                    // Unlike the other alerts, this one passes serinvoice as the last argument of
                    // showCustomDialog.
                    showCustomDialog(this, getString(R.string.ALERT), strError,
                            getString(R.string.OK), "", "serinvoice");
                }
                break;


            default:
                break;
        }
    }

    public void dismissPopup(int index) {
        // Acts only on page index 1, the generated tab; on the pending tab the call does nothing.
        if (vpInvoice.getCurrentItem() == 1) {
            ServiceInvoiceFragment fragment = (ServiceInvoiceFragment) adapter.getItem(vpInvoice.getCurrentItem());
            fragment.dismissPopup(index);
        }
    }

    /**
     * Holds the fragments and their titles in two lists that addFragment keeps in step, so one
     * position indexes both.
     */
    public class TabsPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public TabsPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance, so callers can cast it and call methods on that same
            // fragment.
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
            // Inflates custom_tabview with no parent and shows the title at text size 12, which
            // setTextSize reads as sp.
            View v = LayoutInflater.from(ServiceInvoiceActivity.this).inflate(R.layout.custom_tabview, null);
            TextView tv = v.findViewById(R.id.tab);
            tv.setTextSize(12);
            tv.setText(mFragmentTitleList.get(position));
            return v;
        }
    }

}
