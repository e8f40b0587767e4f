/*
 * Shows collections for a date range as two swipeable tabs, each a CollectionsSalesTermFragment
 * told by its "from" argument (1 or 2) which list it shows. initialize builds the screen with a
 * range from 30 days ago to today. onResume and every accepted date change call setupViewPager,
 * which replaces the adapter and both fragments while keeping the page that was showing. The two
 * Calendar fields are the shared range state: the date pickers write them and roll them back when
 * the range would invert. Initial date labels and the pickers are produced under the "en" locale,
 * and the language saved under LANG_SEL_ID is restored afterward.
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
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.fragments.CollectionsSalesTermFragment;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.DateTimeFormatter;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CollectionsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llFromDate, llToDate, llCollections;
    public TextView tvFromDate, tvToDate;
    /**
     * fromCalendar and toCalender hold the selected range; the pickers only set year, month and
     * day, so each keeps the time of day from when Calendar.getInstance() created it.
     */
    private Calendar fromCalendar, toCalender;
    /**
     * These fields and the to* trio below are snapshots taken when a picker opens; they seed the
     * dialog's initial date and are what a rejected pick restores.
     */
    private int fromYear, fromMonth, fromDay;
    private int toYear, toMonth, toDay;
    private ViewPager vpCollections;
    private DateTimeFormatter formatter;
    private TabLayout tbCollections;
    private TabsPagerAdapter adapter;
    /**
     * Kept so setupViewPager can detach the listener it added last time before adding a new one;
     * without that, every rebuild would stack one more listener on the same ViewPager.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;


    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);

        tvBaseArrowTitle.setText(getResources().getString(R.string.text_collecctions));
        llFloatingMenu.setVisibility(View.GONE);
        // Inflated without a parent; it is attached to llBaseMiddle with MATCH_PARENT size at the
        // end of this method.
        llCollections = (LinearLayout) inflater.inflate(R.layout.manager_collections, null);

        setDrawerEnabled(false);

        llFromDate = (LinearLayout) llCollections.findViewById(R.id.llFromDate);
        llToDate = (LinearLayout) llCollections.findViewById(R.id.llToDate);
        tvFromDate = (TextView) llCollections.findViewById(R.id.tvFromDate);
        tvToDate = (TextView) llCollections.findViewById(R.id.tvToDate);
        vpCollections = (ViewPager) llCollections.findViewById(R.id.vpCollections);
        tbCollections = (TabLayout) llCollections.findViewById(R.id.tbCollections);
        tbCollections.setBackgroundColor(getResources().getColor(R.color.white));

        tbCollections.setupWithViewPager(vpCollections);
        for (int i = 0; i < tbCollections.getTabCount(); i++) {
            tbCollections.getTabAt(i).setCustomView(adapter.getTabView(i));
        }
        formatter = DateTimeFormatter.getInstance(this);
        // The default range starts 30 days before now; e.g. opened on the 31st of a 31-day month,
        // the start is the 1st of that month.
        fromCalendar = Calendar.getInstance();
        fromCalendar.add(Calendar.DATE, -30);
        fromYear = fromCalendar.get(Calendar.YEAR);
        fromMonth = fromCalendar.get(Calendar.MONTH);
        fromDay = fromCalendar.get(Calendar.DATE);

        toCalender = Calendar.getInstance();
        toYear = toCalender.get(Calendar.YEAR);
        toMonth = toCalender.get(Calendar.MONTH);
        toDay = toCalender.get(Calendar.DAY_OF_MONTH);

        // The initial labels are produced while the "en" locale is active; the next line switches
        // back to the preferred language, whose stored string is parsed to an int and mapped by
        // loadData.
        changeLocale("en");
        tvFromDate.setText(CalendarUtils.getBeforeThrityDates());
        tvToDate.setText(CalendarUtils.getCurrentDate());
        changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));

        llFromDate.setOnClickListener(this);
        llToDate.setOnClickListener(this);
        llBaseMiddle.addView(llCollections, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so the pages get fresh fragments each time the activity returns;
        // setupViewPager keeps the selected page index.
        setupViewPager(vpCollections);
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        final DatePickerDialog datePicker;
        switch (v.getId()) {
            case R.id.llFromDate:
                try {
                    // Snapshot of the current from date, used as the dialog's starting date and as
                    // the value restored if the pick is rejected.
                    fromYear = fromCalendar.get(Calendar.YEAR);
                    fromMonth = fromCalendar.get(Calendar.MONTH);
                    fromDay = fromCalendar.get(Calendar.DATE);
                    // The dialog is built under "en"; the dismiss listener below restores the
                    // saved language whether a date was set or the dialog was cancelled.
                    changeLocale("en");
                    datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
                            fromCalendar.set(Calendar.YEAR, arg1);
                            fromCalendar.set(Calendar.MONTH, arg2);
                            fromCalendar.set(Calendar.DATE, arg3);

                            SimpleDateFormat fromDate = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            // The pick is kept only if formatter.isLessOrEqual accepts it against
                            // the current to date; e.g. with to on the 15th, picking the 20th of
                            // the same month goes to the else branch.
                            if (formatter.isLessOrEqual(fromCalendar.getTime(),toCalender.getTime())) {
                                tvFromDate.setText(fromDate.format(fromCalendar.getTime()));
                                // The thread only posts back to the UI thread, so setupViewPager
                                // runs on the main thread after this callback has returned,
                                // rebuilding both tabs for the new range.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        CollectionsActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                setupViewPager(vpCollections);
                                            }
                                        });
                                    }
                                }).start();
                            } else {
                                // Restore the previous date when the from date falls after the to date
                                fromCalendar.set(Calendar.YEAR, fromYear);
                                fromCalendar.set(Calendar.MONTH, fromMonth);
                                fromCalendar.set(Calendar.DATE, fromDay);

                                // The empty strings leave the dialog's remaining options blank;
                                // only the OK text is supplied.
                                showCustomDialog(CollectionsActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");
                            }
                        }
                    }, fromYear, fromMonth, fromDay);
                    datePicker.setTitle("");
                    datePicker.show();
                    datePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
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
                    // Snapshot of the current to date, used as the dialog's starting date and
                    // restored if the pick would put the to date before the from date.
                    toYear = toCalender.get(Calendar.YEAR);
                    toMonth = toCalender.get(Calendar.MONTH);
                    toDay = toCalender.get(Calendar.DATE);
                    changeLocale("en");
                    datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
                            toCalender.set(Calendar.YEAR, arg1);
                            toCalender.set(Calendar.MONTH, arg2);
                            toCalender.set(Calendar.DATE, arg3);

                            SimpleDateFormat toDate = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            // Same check as for the from date, with the newly picked to date; e.g.
                            // with from on the 10th, picking the 5th of the same month is
                            // rejected.
                            if (formatter.isLessOrEqual(fromCalendar.getTime(),toCalender.getTime())) {
                                tvToDate.setText(toDate.format(toCalender.getTime()));
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        CollectionsActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                setupViewPager(vpCollections);
                                            }
                                        });
                                    }
                                }).start();
                            } else {
                                // Restore the previous date when the to date falls before the from date
                                toCalender.set(Calendar.YEAR, toYear);
                                toCalender.set(Calendar.MONTH, toMonth);
                                toCalender.set(Calendar.DATE, toDay);

                                showCustomDialog(CollectionsActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");
                            }
                        }
                    }, toYear, toMonth, toDay);
                    datePicker.setTitle("");
                    datePicker.show();
                    // Applied after show(); stops the to date from being set later than the date
                    // formatter reports as current.
                    datePicker.getDatePicker().setMaxDate(formatter.getCurrentDate().getTime());
                    datePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Returns true when the from date is on or before the to date, and false only when the to date
     * is strictly earlier.
     */
    public boolean getBelowExpDate() {
        Date from_date = fromCalendar.getTime();
        Date end_date = toCalender.getTime();
        // Compares day, month and year fields first so the time of day is ignored; e.g. from on
        // the 15th at 18:00 and to on the 15th at 09:00 returns true here, although
        // end_date.before(from_date) alone would give false.
        if (from_date.getDate() == end_date.getDate() && from_date.getMonth() == end_date.getMonth() && from_date.getYear() == end_date.getYear()) {
            return true;
        } else {
            if (end_date.before(from_date)) {
                return false;
            } else {
                return true;
            }
        }
    }

    public void setupViewPager(final ViewPager viewPager) {
        // Read before the new adapter is set, so the same tab index can be restored afterwards
        // without animation.
        int currentItem = viewPager.getCurrentItem();
        if (pageChangeListener != null)
            viewPager.removeOnPageChangeListener(pageChangeListener);
        adapter = new TabsPagerAdapter(getSupportFragmentManager());
        // Both pages are the same fragment class; the "from" argument, 1 for the delivery challan
        // tab and 2 for the invoice tab, is what sets them apart.
        Bundle from = new Bundle();
        from.putInt("from", 1);
        CollectionsSalesTermFragment cs1 = new CollectionsSalesTermFragment();
        cs1.setArguments(from);

        Bundle to = new Bundle();
        to.putInt("from", 2);
        CollectionsSalesTermFragment cs2 = new CollectionsSalesTermFragment();
        cs2.setArguments(to);

        // Order of addFragment calls fixes tab order: index 0 is the delivery challan page and
        // index 1 the invoice page.
        adapter.addFragment(cs1, getResources().getString(R.string.text_delivery_challan));
        adapter.addFragment(cs2, getResources().getString(R.string.text_invoice));
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentItem, false);
        // ViewPager raises an offscreen limit below 1 to 1, so the neighbouring page is still
        // created and kept.
        viewPager.setOffscreenPageLimit(0);


        viewPager.addOnPageChangeListener(pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // adapter refers to whichever adapter was built last, since the field is
                // reassigned on each rebuild.
                Fragment fragment = adapter.getItem(position);
                // Switches on the TabLayout's selected tab rather than the position argument; tab
                // 0 sets mFrom to 1 and tab 1 to 2, the same values given as arguments in
                // setupViewPager.
                switch (tbCollections.getSelectedTabPosition()) {
                    case 0:
                        if (fragment instanceof CollectionsSalesTermFragment)
                            ((CollectionsSalesTermFragment) fragment).mFrom = 1;
                        break;
                    case 1:
                        if (fragment instanceof CollectionsSalesTermFragment)
                            ((CollectionsSalesTermFragment) fragment).mFrom = 2;
                        break;
                }
                // Each time a page is selected, its fragment's text is cleared through clearText.
                if (fragment instanceof CollectionsSalesTermFragment)
                    ((CollectionsSalesTermFragment) fragment).clearText();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Forwards the filter to the fragment of the page now showing; setupViewPager must have run
     * first so adapter is set, and the cast holds because that method only adds
     * CollectionsSalesTermFragment pages.
     */
    public void onFilterChange(int filterId) {
        ((CollectionsSalesTermFragment) adapter.getItem(vpCollections.getCurrentItem())).onFilterChange(filterId);
    }

    /**
     * Serves the fragments in the order they were added, with a title per page for the tabs.
     */
    public class TabsPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Parallel lists: addFragment appends to both, so index i holds a page and its title.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        /**
         * Constructor
         *
         * @param fm FragmentManager
         */
        public TabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance rather than creating a new one, so callers like
            // onFilterChange and onPageSelected reach the fragment that was added at that index.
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
         * Inflates custom_tabview and fills its tab TextView with the title at the given index;
         * position must be below getCount() or the list lookup throws.
         */
        public View getTabView(int position) {
            View v = LayoutInflater.from(CollectionsActivity.this).inflate(R.layout.custom_tabview, null);
            TextView textView = (TextView) v.findViewById(R.id.tab);
            textView.setText(mFragmentTitleList.get(position));
            return v;
        }
    }
}
