/*
 * Shows FM service invoices for a date range in a two-page pager whose pages are titled pending
 * and generated. initialize takes the range from intent extras, or else defaults to the last 30
 * days, and asks CommonBL for invoices. CommonBL answers through dataRetreived, which stores the
 * list in arrInVoices and rebuilds the pager. Picking either date updates the shared calendars,
 * checks the range with getBelowExpDate and repeats the request using the label text. The back
 * arrow and the system back key both return to OptionsServiceManagerActivity.
 */
package com.velmera.swaraj.cdms.activities;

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
import com.velmera.swaraj.cdms.fragments.FMServiceInvoiceFragment;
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

public class FMServiceInvoiceActivity extends BaseActivity implements View.OnClickListener, DataListener {

    /**
     * Holds the invoices from the last successful fetch, or an empty list after a failed one. It
     * is public and is assigned before each pager rebuild.
     */
    public ArrayList<TractorDo> arrInVoices;
    public CommonBL commonBL;
    public TextView tvFromDate, tvToDate;
    /**
     * Raw text of the intent extras, set only when the activity is opened with a
     * SELECTED_DATE_From extra. Otherwise both stay empty.
     */
    private String fromDate = "", toDate = "";
    private LinearLayout llInvoice;
    /**
     * Picker state for the range: the dialogs open on these values and write the chosen day back
     * into them. Requests send the label text, not these calendars.
     */
    private Calendar fromCalendar, toCalender;
    /**
     * Initial selection handed to the pickers. onClick copies these from the calendars each time a
     * picker opens, so the values set in initialize are overwritten before any dialog uses them.
     */
    private int fromYear, fromMonth, fromDay, toYear, toMonth, toDay;

    private Preferences preferences;

    private TabLayout tbInvoice;
    private ViewPager vpInvoice;
    private TabsPagerAdapter adapter;

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.TXT_FM_SERVICE_INVOICE));
        llFloatingMenu.setVisibility(View.GONE);
        setDrawerEnabled(false);
        // Inflated with no parent, so the layout only appears once it is added to llBaseMiddle at
        // the end of initialize.
        llInvoice = (LinearLayout) inflater.inflate(R.layout.activity_service_invoice, null);
        tvFromDate = (TextView) llInvoice.findViewById(R.id.tvFromDate);
        tvToDate = (TextView) llInvoice.findViewById(R.id.tvToDate);
        fromCalendar = Calendar.getInstance();
        toCalender = Calendar.getInstance();
        // When the caller passes a range, the labels show it as given and the calendars are parsed
        // from it, so the pickers open on the same days. Both strings are parsed before either
        // calendar is set, so if either fails LOCAL_DATE_FORMAT the exception is only logged and
        // both calendars stay at the current moment.
        if (getIntent() != null && getIntent().hasExtra(Extras.SELECTED_DATE_From.name())) {
            fromDate = getIntent().getExtras().getString(Extras.SELECTED_DATE_From.name());
            toDate = getIntent().getExtras().getString(Extras.SELECTED_DATE_To.name());
            tvFromDate.setText(fromDate);
            tvToDate.setText(toDate);
            SimpleDateFormat myFormat = new SimpleDateFormat(DateTimeFormatter.getInstance(getBaseContext()).LOCAL_DATE_FORMAT, Locale.US);
            try {
                Date parsedFromDate = myFormat.parse(fromDate);
                Date parsedToDate = myFormat.parse(toDate);
                fromCalendar.setTime(parsedFromDate);
                toCalender.setTime(parsedToDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            // Subtracting 30 days rolls back across months as needed. On day 31 of a month the
            // result is day 1 of that month, and on day 5 it lands in the previous month.
            fromCalendar.add(Calendar.DAY_OF_MONTH, -30);
            fromYear = fromCalendar.get(Calendar.YEAR);
            fromMonth = fromCalendar.get(Calendar.MONTH);
            fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);
            toYear = toCalender.get(Calendar.YEAR);
            toMonth = toCalender.get(Calendar.MONTH);
            toDay = toCalender.get(Calendar.DAY_OF_MONTH);
            // The default labels come from CalendarUtils, not from formatting fromCalendar and
            // toCalender.
            tvFromDate.setText(CalendarUtils.getBeforeThrityDates());
            tvToDate.setText(CalendarUtils.getCurrentDate());
        }

        vpInvoice = llInvoice.findViewById(R.id.vpInvoice);
        tbInvoice = llInvoice.findViewById(R.id.tbInvoice);

        tbInvoice.setBackgroundColor(getResources().getColor(R.color.white));
        // Links the tabs to the pager, so tab count and titles follow whatever adapter the pager
        // holds.
        tbInvoice.setupWithViewPager(vpInvoice);
        // Tabs swallow touches so they cannot be switched by tapping
        LinearLayout tabStrip = ((LinearLayout) tbInvoice.getChildAt(0));
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        for (int i = 0; i < tbInvoice.getTabCount(); i++) {
            TabLayout.Tab tab = tbInvoice.getTabAt(i);
            tab.setCustomView(adapter.getTabView(i));
        }

        tvFromDate.setOnClickListener(this);

        tvToDate.setOnClickListener(this);

        // Created only after both labels hold their text, because the first request reads them.
        // This activity is the listener, so results arrive in dataRetreived.
        commonBL = new CommonBL(this, this);
        preferences = new Preferences(this);

        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
            // The loader is shown only when getFMServiceInvoices returns true. Dealer, company and
            // user ids fall back to 0 when they are missing from preferences.
            if (commonBL.getFMServiceInvoices(tvFromDate.getText().toString().trim(), tvToDate.getText().toString().trim(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                showloader(getString(R.string.MSG_GETTING_SERVICE_INVOICES_LOADER));
            }
        } else {
            showNoInternetDialog();
        }

        llBaseMiddle.addView(llInvoice);
        llBack.setOnClickListener(this);
    }

    /**
     * Runs after every invoice response and builds a fresh adapter with two new fragments, pending
     * at index 0 and generated at index 1. This replaces the pager's previous pages. The two
     * fragments differ only in their from argument, 1 or 2.
     */
    public void setupViewPager(ViewPager viewPager) {
        Bundle bundlePending = new Bundle();
        bundlePending.putInt("from", 1);
        Fragment pendingFragment = new FMServiceInvoiceFragment();
        pendingFragment.setArguments(bundlePending);

        Bundle bundleGenerated = new Bundle();
        bundleGenerated.putInt("from", 2);
        Fragment generatedFragment = new FMServiceInvoiceFragment();
        generatedFragment.setArguments(bundleGenerated);

        adapter = new TabsPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(pendingFragment, getResources().getString(R.string.text_pending));
        adapter.addFragment(generatedFragment, getResources().getString(R.string.text_generated));
        viewPager.setAdapter(adapter);
        // ViewPager raises any limit below 1 to 1, so the neighbouring page is still kept alive.
        viewPager.setOffscreenPageLimit(0);
        // Tabs exist only once the adapter is set, so touch blocking and tab views are applied here
        LinearLayout tabStrip = ((LinearLayout) tbInvoice.getChildAt(0));
        // TabLayout repopulates its tabs when the pager's adapter changes. The blocking listeners
        // and custom views therefore have to be applied again on every rebuild.
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        for (int i = 0; i < tbInvoice.getTabCount(); i++) {
            TabLayout.Tab tab = tbInvoice.getTabAt(i);
            tab.setCustomView(adapter.getTabView(i));
        }
    }


    @Override
    public void onClick(View v) {
        // The llFromDate and llToDate cases share their labels' handlers, though this file
        // registers click listeners only on the two labels and llBack.
        switch (v.getId()) {
            case R.id.llFromDate:
            case R.id.tvFromDate:
                try {
                    fromYear = fromCalendar.get(Calendar.YEAR);
                    fromMonth = fromCalendar.get(Calendar.MONTH);
                    fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);
                    // The picker reports a zero-based month, as Calendar does. For example, day 5
                    // with month index 2 becomes 05-03 followed by the year in the dd-MM-yyyy
                    // label.
                    DatePickerDialog fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
                            fromCalendar.set(Calendar.YEAR, selectedYear);
                            fromCalendar.set(Calendar.MONTH, selectedMonth);
                            fromCalendar.set(Calendar.DAY_OF_MONTH, selectedDay);
                            SimpleDateFormat myFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            // fromCalendar already holds the picked day here, whichever branch
                            // runs. On rejection only the alert is shown and the label keeps its
                            // previous text.
                            if (getBelowExpDate()) {
                                tvFromDate.setText(myFormat.format(fromCalendar.getTime()));
                                if (NetworkUtility.isNetworkConnectionAvailable(FMServiceInvoiceActivity.this)) {
                                    if (commonBL.getFMServiceInvoices(tvFromDate.getText().toString().trim(), tvToDate.getText().toString().trim(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                                        showloader(getString(R.string.MSG_GETTING_SERVICE_INVOICES_LOADER));
                                    }
                                } else {
                                    showNoInternetDialog();
                                }

                            } else {
                                showCustomDialog(FMServiceInvoiceActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");
                            }

                        }
                    }, fromYear, fromMonth, fromDay);

                    // Capping the from picker at the current to day keeps the range from being
                    // inverted through this dialog.
                    Date maxDate = toCalender.getTime();
                    fromDatePickerDialog.getDatePicker().setMaxDate(maxDate.getTime());
                    fromDatePickerDialog.setTitle("");
                    fromDatePickerDialog.show();
                    // The listener is attached after show() but still fires, because dismissal
                    // happens later. It reads the saved LANG_SEL_ID string, defaulting to empty,
                    // converts it with StringUtils.getInt and passes it through loadData to
                    // changeLocale.
                    fromDatePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface arg0) {
                            String language = preferences.getStringFromPreference(Preferences.LANG_SEL_ID, "");
                            changeLocale(loadData(StringUtils.getInt(language)));
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case R.id.llToDate:
            case R.id.tvToDate:
                try {
                    toYear = toCalender.get(Calendar.YEAR);
                    toMonth = toCalender.get(Calendar.MONTH);
                    toDay = toCalender.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog toDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {

                            toCalender.set(Calendar.YEAR, selectedYear);
                            toCalender.set(Calendar.MONTH, selectedMonth);
                            toCalender.set(Calendar.DAY_OF_MONTH, selectedDay);
                            SimpleDateFormat myFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            // The to picker sets no minimum, so a to day before the from day can
                            // be picked and is only caught here.
                            if (getBelowExpDate()) {
                                tvToDate.setText(myFormat.format(toCalender.getTime()));
                                if (NetworkUtility.isNetworkConnectionAvailable(FMServiceInvoiceActivity.this)) {
                                    if (commonBL.getFMServiceInvoices(tvFromDate.getText().toString().trim(), tvToDate.getText().toString().trim(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                                        showloader(getString(R.string.MSG_GETTING_SERVICE_INVOICES_LOADER));
                                    }
                                } else {
                                    showNoInternetDialog();
                                }
                            } else {
                                // On rejection the to range is reset to today in both the label
                                // and toCalender, so the next picker opens on today.
                                tvToDate.setText(CalendarUtils.getCurrentDate());
                                toCalender.setTime(Calendar.getInstance().getTime());
                                showCustomDialog(FMServiceInvoiceActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");
                            }
                        }
                    }, toYear, toMonth, toDay);

                    Date maxDate = Calendar.getInstance().getTime();
                    // The cap is now, so today stays selectable and later days do not.
                    toDatePickerDialog.getDatePicker().setMaxDate(maxDate.getTime());
                    toDatePickerDialog.setTitle("");
                    toDatePickerDialog.show();
                    toDatePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface arg0) {

                            String language = preferences.getStringFromPreference(Preferences.LANG_SEL_ID, "");
                            changeLocale(loadData(StringUtils.getInt(language)));
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                break;

            // Same navigation as onBackPressed: CLEAR_TOP reuses an existing
            // OptionsServiceManagerActivity in the task, and finish() closes this screen.
            case R.id.llBack:
                Intent backIntent = new Intent(FMServiceInvoiceActivity.this, OptionsServiceManagerActivity.class);
                backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(backIntent);
                finish();
                break;
        }

    }

    /**
     * Forwards the filter to the fragment on the visible page, using the adapter from the latest
     * setupViewPager call.
     */
    public void onFilterChange(int filter) {
        FMServiceInvoiceFragment fragment = (FMServiceInvoiceFragment) adapter.getItem(vpInvoice.getCurrentItem());
        fragment.onFilterChange(filter);
    }

    /**
     * Passes the to moment first and the from moment second to isGreaterOrEqual. Both pickers
     * accept the selection only when this returns true. The comparison uses full Date values, so
     * time of day is included as well as the day.
     */
    public boolean getBelowExpDate() {
        Date fromDate = fromCalendar.getTime();
        Date toCalendar = this.toCalender.getTime();
        return DateTimeFormatter.getInstance(FMServiceInvoiceActivity.this).isGreaterOrEqual(toCalendar, fromDate);
    }

    /**
     * Keeps fragments and titles in two parallel lists indexed by page position. getItem returns
     * the stored instance rather than building a new one, which lets onFilterChange and
     * dismissPopup reach a page's fragment by position.
     */
    public class TabsPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public TabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        /**
         * The order of calls fixes each page's position, and the title added with a fragment stays
         * at the same index.
         */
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
         * Inflated with no parent so the tab can host it. setTextSize with a float is in scaled
         * pixels, so 12 follows the user's font scale.
         */
        public View getTabView(int position) {
            View v = LayoutInflater.from(FMServiceInvoiceActivity.this).inflate(R.layout.custom_tabview, null);
            TextView tv = v.findViewById(R.id.tab);
            tv.setTextSize(12.0f);
            tv.setText(mFragmentTitleList.get(position));
            return v;
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key leads to the same screen as the llBack arrow rather than to the
        // previous activity on the stack.
        Intent backIntent = new Intent(FMServiceInvoiceActivity.this, OptionsServiceManagerActivity.class);
        backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(backIntent);
        finish();
    }

    @Override
    public void dataRetreived(Response response) {
        switch (response.method) {
            case WS_GET_MACHINERY_SERVICE_INVOICES:
                if (!response.isError) {
                    // Unchecked cast: the response data for this method is treated as a list of
                    // TractorDo.
                    arrInVoices = (ArrayList<TractorDo>) response.data;
                    setupViewPager(vpInvoice);
                    hideloader();
                } else {
                    // Even on error the pager is rebuilt with an empty list, so both tabs still
                    // exist after any response.
                    arrInVoices = new ArrayList<>();
                    hideloader();
                    setupViewPager(vpInvoice);
                }
                break;

            // Outcome of an invoice email request. Success only hides the loader. On error the
            // data is the message string, shown in a dialog tagged fmserinvoice.
            case WS_SEND_FM_INVOICE_EMAIL:
                if (!response.isError) {
                    hideloader();

                } else {
                    hideloader();
                    String msg = (String) response.data;
                    showCustomDialog(this, getString(R.string.ALERT), msg, getString(R.string.OK), "", "fmserinvoice");
                }
                break;
        }
    }

    /**
     * Acts only when page index 1, the generated tab, is showing, and passes pos on to that
     * fragment.
     */
    public void dismissPopup(int pos) {
        if (vpInvoice.getCurrentItem() == 1) {
            FMServiceInvoiceFragment fragment = (FMServiceInvoiceFragment) adapter.getItem(vpInvoice.getCurrentItem());
            fragment.dismissPopup(pos);
        }
    }

}
