/*
 * Lists spare sales collections for a date range and lets the user narrow the list by text search
 * or by picking new from and to dates. initialize builds the screen and sets the range to the last
 * 30 days up to today. Every onResume and every accepted date change calls callService, whose
 * reply comes back through dataRetreived and replaces the adapter. The two Calendar fields hold
 * the current range, and the year, month and day fields keep the last accepted values so that a
 * rejected pick can be rolled back. getBelowExpDate is the one rule that decides whether a picked
 * range is accepted.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.SpareCollectionAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.viewcomponents.VerticalSpaceItemDecoration;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SpareCollectionActivity extends BaseActivity implements DataListener, View.OnClickListener {

    private CommonBL commonBL;
    /**
     * Holds the list from the last successful load; each non-empty load hands it to a new adapter.
     */
    private ArrayList<SparesDo> arrSpareInvoiceReceiptsDOs;
    private Preferences preferences;
    private RelativeLayout llCollections;
    private RecyclerView rvSpareCollection;
    LinearLayout llSearch;
    EditText etSearch;
    ImageView ivCross;
    /**
     * Stays null until the first non-empty load, so the search watcher does no filtering before
     * then.
     */
    SpareCollectionAdapter spareCollectionAdapter;
    LinearLayoutManager rvLayoutManager;
    /**
     * Spacing passed to VerticalSpaceItemDecoration, which puts it between the rows.
     */
    int verticalSpace = 20;
    TextView txtStatusHeader;
    private LinearLayout llFromDate, llToDate, llFollowUps;
    private TextView tvFromDate, tvToDate, tvNodata;
    /**
     * Last accepted year, month and day of each end of the range, with the month zero-based as in
     * Calendar; the pickers open at these values and a rejected pick restores the calendar from
     * them.
     */
    private int fromYear, fromMonth, fromDay, toYear, toMonth, toDay;
    /**
     * The working ends of the range. onDateSet writes the picked day into them before validating
     * it, so for a moment they can hold a value that is later rejected.
     */
    private Calendar fromCalendar, toCalender;

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llFloatingMenu.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_collecctions));
        llCollections = (RelativeLayout) inflater.inflate(R.layout.activity_spare_collection, null);
        llFollowUps = (LinearLayout) llCollections.findViewById(R.id.llFollowUps);
        llFromDate = (LinearLayout) llCollections.findViewById(R.id.llFromDate);
        llToDate = (LinearLayout) llCollections.findViewById(R.id.llToDate);
        tvFromDate = (TextView) llCollections.findViewById(R.id.tvFromDate);
        tvToDate = (TextView) llCollections.findViewById(R.id.tvToDate);
        tvNodata = (TextView) llCollections.findViewById(R.id.tvNodata);
        rvSpareCollection = (RecyclerView) llCollections.findViewById(R.id.rvSpareCollection);
        llSearch = (LinearLayout) llCollections.findViewById(R.id.llSearch);
        etSearch = (EditText) llCollections.findViewById(R.id.etSearch);
        ivCross = (ImageView) llCollections.findViewById(R.id.ivCross);
        txtStatusHeader = (TextView) llCollections.findViewById(R.id.txtStatusHeader);
        // Starts with an empty search box so the first list is shown unfiltered.
        clearText();
        ivCross.setOnClickListener(this);
        llSearch.setVisibility(View.VISIBLE);
        preferences = new Preferences(this);
        commonBL = new CommonBL(this, this);

        fromCalendar = Calendar.getInstance();
        // The from-date starts 30 days before now and keeps the time of day at which it was
        // created; the to-date is now.
        fromCalendar.add(Calendar.DATE, -30);
        fromYear = fromCalendar.get(Calendar.YEAR);
        fromMonth = fromCalendar.get(Calendar.MONTH);
        fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);

        toCalender = Calendar.getInstance();
        toYear = toCalender.get(Calendar.YEAR);
        toMonth = toCalender.get(Calendar.MONTH);
        toDay = toCalender.get(Calendar.DAY_OF_MONTH);

        // The two date labels are written under the English locale, and then the saved language
        // choice is applied again. The label text is what callService sends as the range.
        changeLocale("en");
        tvFromDate.setText(CalendarUtils.getBeforeThrityDates());
        tvToDate.setText(CalendarUtils.getCurrentDate());
        changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));

        llFromDate.setOnClickListener(this);
        llToDate.setOnClickListener(this);

        rvLayoutManager = new LinearLayoutManager(this);
        rvSpareCollection.setLayoutManager(rvLayoutManager);
        rvSpareCollection.setItemAnimator(new DefaultItemAnimator());
        rvSpareCollection.addItemDecoration(new VerticalSpaceItemDecoration(verticalSpace));

        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Each change to the search text filters the current adapter's rows by the typed text.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (spareCollectionAdapter != null)
                    spareCollectionAdapter.getFilter().filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        llFollowUps.setVisibility(View.GONE);
        // The inflated layout fills the base activity's middle container.
        llBaseMiddle.addView(llCollections, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onResume() {
        // Runs the reload on every resume, so the list is refreshed whenever the user returns
        // here, using the range currently shown in the labels.
        callService();
        super.onResume();
    }

    private void callService() {
        // Sends the two label texts as from and to dates, "s" as a flag, and the dealer, company
        // and user ids from preferences, each 0 if unset. The loader is shown only when the call
        // returns true, and dataRetreived hides it.
        if (commonBL.getSpareSalesCrBilled("", "", tvFromDate.getText().toString().trim(), tvToDate.getText().toString().trim(), "s", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
            showloader(getString(R.string.GET_SPARE_INVOICE));
    }

    @Override
    public void dataRetreived(Response response) {
        // Only WS_GET_SPARESALES_CR_BILL replies are handled; any other method falls through
        // untouched.
        switch (response.method) {
            case WS_GET_SPARESALES_CR_BILL:
                if (!response.isError) {
                    arrSpareInvoiceReceiptsDOs = (ArrayList<SparesDo>) response.data;
                    // A null list is handled like an empty one: the list and count header are
                    // hidden and the no-data text is shown.
                    if (arrSpareInvoiceReceiptsDOs != null && arrSpareInvoiceReceiptsDOs.size() > 0) {
                        rvSpareCollection.setVisibility(View.VISIBLE);
                        txtStatusHeader.setVisibility(View.VISIBLE);
                        tvNodata.setVisibility(View.GONE);
                        // A new adapter on each load drops any earlier filter state, and the count
                        // header starts at the full list size.
                        spareCollectionAdapter = new SpareCollectionAdapter(arrSpareInvoiceReceiptsDOs);
                        rvSpareCollection.setAdapter(spareCollectionAdapter);
                        updateCount(arrSpareInvoiceReceiptsDOs.size());
                    } else {
                        rvSpareCollection.setVisibility(View.GONE);
                        txtStatusHeader.setVisibility(View.GONE);
                        tvNodata.setVisibility(View.VISIBLE);
                        tvNodata.setText(getResources().getString(R.string.text_no_data));
                    }
                    hideloader();
                } else {
                    hideloader();
                    // On error the payload is the message text, which is shown where the list
                    // would be.
                    String message = (String) response.data;
                    rvSpareCollection.setVisibility(View.GONE);
                    txtStatusHeader.setVisibility(View.GONE);
                    tvNodata.setVisibility(View.VISIBLE);
                    tvNodata.setText(message);
                }
                // The search box is emptied after every reply of this type, whether it succeeded
                // or failed.
                clearText();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ivCross:
                clearText();
                break;

            case R.id.llFromDate:
                try {
                    // The picker opens at the calendar's current value, which is the last date
                    // accepted.
                    fromYear = fromCalendar.get(Calendar.YEAR);
                    fromMonth = fromCalendar.get(Calendar.MONTH);
                    fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year1, int monthOfYear, int dayOfMonth) {
                            fromCalendar.set(Calendar.YEAR, year1);
                            fromCalendar.set(Calendar.MONTH, monthOfYear);
                            fromCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            // On acceptance the label takes the new date as dd-MM-yyyy and a
                            // reload starts.
                            if (getBelowExpDate()) {
                                tvFromDate.setText(sdf.format(fromCalendar.getTime()));

                                // The thread does no work itself: it only posts callService back
                                // to the UI thread, where it runs after this callback has
                                // returned.
                                Thread t = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                callService();
                                            }
                                        });
                                    }
                                });
                                t.start();

                            } else {
                                // On rejection the calendar is reset to the values read when the
                                // picker opened. The label was never changed, so it still shows
                                // the old date.
                                fromCalendar.set(fromYear, fromMonth, fromDay);
                                showCustomDialog(SpareCollectionActivity.this, getResources().getString(R.string.text_Alert),
                                        getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");

                            }

                        }
                    }, fromYear, fromMonth, fromDay);
                    datePickerDialog.setTitle("");
                    datePickerDialog.show();
                    datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Dismissing the picker, whether or not a date was set, applies the
                            // saved language choice again.
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.llToDate:
                try {
                    // As with the from-date, the picker opens at the last accepted to-date.
                    toYear = toCalender.get(Calendar.YEAR);
                    toMonth = toCalender.get(Calendar.MONTH);
                    toDay = toCalender.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year1, int monthOfYear, int dayOfMonth) {
                            toCalender.set(Calendar.YEAR, year1);
                            toCalender.set(Calendar.MONTH, monthOfYear);
                            toCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            // Uses the same range rule as the from-date, now checked with the new
                            // to-date.
                            if (getBelowExpDate()) {
                                tvToDate.setText(sdf.format(toCalender.getTime()));
                                Thread t = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                callService();
                                            }
                                        });
                                    }
                                });
                                t.start();
                            } else {
                                // When the range is rejected, the to-date falls back to the
                                // previous to-date and no reload is started.
                                toCalender.set(toYear, toMonth, toDay);
                                tvToDate.setText(sdf.format(toCalender.getTime()));
                                showCustomDialog(SpareCollectionActivity.this, getResources().getString(R.string.text_Alert),
                                        getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");
                            }

                        }
                    }, toYear, toMonth, toDay);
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
        }
    }

    /**
     * Returns true when the to-date is not earlier than the from-date. Both calendars carry a time
     * of day, so the first clause compares only day, month and year, which accepts a same-day
     * range even when the to time is earlier. For example, from day 15 at 10:00 to day 15 at 09:00
     * passes through that clause, while from day 16 to day 15 of the same month fails both clauses
     * and gives false.
     */
    public boolean getBelowExpDate() {
        @SuppressWarnings("deprecation")
        Date fPurDate = fromCalendar.getTime();
        @SuppressWarnings("deprecation")
        Date cPurDate = toCalender.getTime();
        return (fPurDate.getDate() == cPurDate.getDate()
                && fPurDate.getMonth() == cPurDate.getMonth()
                && fPurDate.getYear() == cPurDate.getYear())
                || !cPurDate.before(fPurDate);
    }

    /**
     * Public hook that sets the count header to a filtered row count.
     */
    public void onFilterChange(int count) {
        updateCount(count);
    }

    private void updateCount(int count) {
        // Does nothing if the header view has not been found yet. Otherwise the header shows the
        // COUNT_INVOICES string formatted with the count.
        if (txtStatusHeader != null)
            txtStatusHeader.setText(getResources().getString(R.string.COUNT_INVOICES, count));
    }

    private void clearText() {
        // Emptying the field reaches the search watcher, so an adapter that already exists is
        // filtered again with empty text.
        etSearch.getText().clear();
        etSearch.setText("");
    }
}
