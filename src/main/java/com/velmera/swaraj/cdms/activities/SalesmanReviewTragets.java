/*
 * Shows a salesman's target figures for a date range and lets the user change that range with two
 * date pickers. initialize builds the screen and seeds fromCalendar, toCalender and the two date
 * labels, either from intent extras or from the first of the current month through today. It then
 * either shows a TargetsDO passed in the intent or requests the figures through CommonBL. Every
 * request sends the trimmed label text, not the calendars, along with dealer, company and user ids
 * read from preferences. Results arrive in dataRetreived, which fills the count labels from the
 * first returned record and keeps it in targetsDO for the details screen. Picking a valid date,
 * and each onResume with a network available, issues a new request.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.objects.TargetsDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.DateTimeFormatter;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The activity is its own click listener for the date labels and the review button, and its own
 * DataListener, so CommonBL replies land in dataRetreived.
 */
public class SalesmanReviewTragets extends BaseActivity implements View.OnClickListener, DataListener {


    private CommonBL commonBL;
    private LinearLayout llReviews, llMain;
    private TextView tvDeliveryTarget, tvHotEnquiryTarget, tvOpeningHotEnquiries, tvActual, tvDeliveryCount, tvReview, tvNoData;
    /**
     * Holds the last successful response list; only its first element is ever displayed.
     */
    private ArrayList<TargetsDO> arrTargetsDOs;
    /**
     * The record currently on screen, set either from the intent extra or from the first item of a
     * response; tvReview forwards it to the details screen.
     */
    private TargetsDO targetsDO;
    private TextView tvFromDate, tvToDate;
    private ImageView ivCalendar;
    private LinearLayout llFromDate, llToDate;
    /**
     * Hold the raw date strings from the intent extras; they stay empty when the screen opens
     * without them.
     */
    private String fromDate = "", toDate = "";
    /**
     * These calendars are the date-picker state: the pickers open on them, getBelowExpDate
     * compares them, and the from picker is capped at toCalender.
     */
    private Calendar fromCalendar, toCalender;
    /**
     * mMonth is stored 1-based, so March gives 3, unlike the 0-based Calendar.MONTH values kept in
     * fromMonth and toMonth.
     */
    private int mYear, mMonth;
    /**
     * Snapshot fields used to open the pickers; onClick refreshes them from the calendars right
     * before each dialog is built.
     */
    private int fromYear, fromMonth, fromDay, toYear, toMonth, toDay;


    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_reviewtarget));
        llFloatingMenu.setVisibility(View.GONE);
        // The inflated layout has no parent yet; it is attached to llBaseMiddle only at the end of
        // this method, after every view has been looked up and filled.
        llReviews = (LinearLayout) this.inflater.inflate(R.layout.activity_reviewtargets, null);
        tvDeliveryTarget = (TextView) llReviews.findViewById(R.id.tvDeliveryTarget);
        tvHotEnquiryTarget = (TextView) llReviews.findViewById(R.id.tvHotEnquiryTarget);
        tvOpeningHotEnquiries = (TextView) llReviews.findViewById(R.id.tvOpeningHotEnquiries);
        tvActual = (TextView) llReviews.findViewById(R.id.tvActual);
        tvDeliveryCount = (TextView) llReviews.findViewById(R.id.tvDeliveryCount);
        tvReview = (TextView) llReviews.findViewById(R.id.tvReview);
        tvFromDate = (TextView) llReviews.findViewById(R.id.tvFromDate);
        tvToDate = (TextView) llReviews.findViewById(R.id.tvToDate);
        ivCalendar = (ImageView) llReviews.findViewById(R.id.ivCalendar);
        llMain = (LinearLayout) llReviews.findViewById(R.id.llMain);
        llFromDate = (LinearLayout) llReviews.findViewById(R.id.llFromDate);
        llToDate = (LinearLayout) llReviews.findViewById(R.id.llToDate);
        tvNoData = (TextView) llReviews.findViewById(R.id.tvNoData);
        tvReview.setOnClickListener(this);
        // Passing this twice gives CommonBL both the context and the DataListener that receives
        // the response.
        commonBL = new CommonBL(this, this);

        tvFromDate = (TextView) llReviews.findViewById(R.id.tvFromDate);
        tvToDate = (TextView) llReviews.findViewById(R.id.tvToDate);
        llFromDate = (LinearLayout) llReviews.findViewById(R.id.llFromDate);
        llToDate = (LinearLayout) llReviews.findViewById(R.id.llToDate);
        fromCalendar = Calendar.getInstance();
        toCalender = Calendar.getInstance();

        // The from extra alone selects this branch, and the to extra is then read unchecked; the
        // labels show the strings exactly as they were passed in.
        if (getIntent() != null && getIntent().hasExtra(Extras.SELECTED_DATE_From.name())) {
            fromDate = getIntent().getExtras().getString(Extras.SELECTED_DATE_From.name());
            toDate = getIntent().getExtras().getString(Extras.SELECTED_DATE_To.name());

            tvFromDate.setText(fromDate);
            tvToDate.setText(toDate);

            // The extras are parsed with the app's local date format, while the pickers later
            // write labels as dd-MM-yyyy, so both formats can reach the service.
            SimpleDateFormat DateFormet = new SimpleDateFormat(DateTimeFormatter.getInstance(getBaseContext()).LOCAL_DATE_FORMAT, Locale.US);

            // If parsing fails, the exception is only printed, so both calendars keep the current
            // date and time while the labels still show the extra strings.
            try {
                Date fromDate = DateFormet.parse(this.fromDate);
                Date toDate = DateFormet.parse(this.toDate);
                fromCalendar.setTime(fromDate);
                toCalender.setTime(toDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            // Adding zero days leaves the date as it is; setting the day to 1 then moves
            // fromCalendar to the first of the current month with the time of day unchanged, so 17
            // March becomes 1 March.
            fromCalendar.add(Calendar.DATE, 0);
            fromCalendar.set(Calendar.DATE, 1);

            fromYear = fromCalendar.get(Calendar.YEAR);
            fromMonth = fromCalendar.get(Calendar.MONTH);
            fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);

            toYear = toCalender.get(Calendar.YEAR);
            toMonth = toCalender.get(Calendar.MONTH);
            toDay = toCalender.get(Calendar.DAY_OF_MONTH);

            // The default labels come from CalendarUtils, separately from the calendars set just
            // above, so the two sources must agree for the picker state to match the text.
            tvFromDate.setText(CalendarUtils.getFirstDayofMonth());
            tvToDate.setText(CalendarUtils.getCurrentDate());
        }

        tvFromDate.setOnClickListener(this);
        tvToDate.setOnClickListener(this);
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH) + 1;

        // A TargetsDO passed in the intent is shown as is and no initial request is made here;
        // onResume still issues one.
        if (getIntent().hasExtra("TargetDO")) {
            targetsDO = (TargetsDO) getIntent().getExtras().getSerializable("TargetDO");

            if (targetsDO != null) {
                // Concatenating with an empty string turns each numeric field into its text form
                // for the labels.
                tvDeliveryTarget.setText("" + targetsDO.DeliveryTarget);
                tvHotEnquiryTarget.setText("" + targetsDO.EnquiryTarget);
                tvOpeningHotEnquiries.setText("" + targetsDO.OpenHot);
                tvActual.setText("" + targetsDO.Hot);
                tvDeliveryCount.setText("" + targetsDO.Delivery);
            }
        } else {
            if (NetworkUtility.isNetworkConnectionAvailable(SalesmanReviewTragets.this)) {
                // The loader is shown only when getTargetReview returns true; on false the screen
                // stays as it is. Each missing id preference is sent as 0.
                if (commonBL.getTargetReview(tvFromDate.getText().toString().trim(), tvToDate.getText().toString().trim(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                        preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                    showloader(getString(R.string.loading_data));
            } else
                showNoInternetDialog();
        }

        // FILL_PARENT in both directions makes the review layout take the whole middle area of the
        // base screen.
        llBaseMiddle.addView(llReviews, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tvFromDate:
            case R.id.llFromDate:

                try {
                    // Reading the calendar each time makes the picker open on the last chosen from
                    // date rather than on the date the screen first showed.
                    fromYear = fromCalendar.get(Calendar.YEAR);
                    fromMonth = fromCalendar.get(Calendar.MONTH);
                    fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {
                            // The calendar is changed before validation, so getBelowExpDate checks
                            // the newly picked from date against the current to date.
                            fromCalendar.set(Calendar.YEAR, year);
                            fromCalendar.set(Calendar.MONTH, monthOfYear);
                            fromCalendar.set(Calendar.DATE, dayOfMonth);
                            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            // Only a range whose to date is not before the from date updates the
                            // label and refetches; otherwise an alert is shown and the label keeps
                            // its old text.
                            if (getBelowExpDate()) {
                                tvFromDate.setText(format.format(fromCalendar.getTime()));
                                if (NetworkUtility.isNetworkConnectionAvailable(SalesmanReviewTragets.this)) {
                                    if (commonBL.getTargetReview(tvFromDate.getText().toString().trim(), tvToDate.getText().toString().trim(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                            preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                                        showloader(getString(R.string.loading_data));

                                } else
                                    showNoInternetDialog();
                            } else {
                                showCustomDialog(SalesmanReviewTragets.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_below_from_date),
                                        getResources().getString(R.string.text_Ok), "", "");
                            }

                        }
                    }, fromYear, fromMonth, fromDay);
                    // Capping the from picker at toCalender keeps it from offering days after the
                    // chosen to date.
                    Date maxDate = toCalender.getTime();
                    datePicker.getDatePicker().setMaxDate(maxDate.getTime());
                    datePicker.setTitle("");

                    datePicker.show();

                    datePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // After the picker closes, the stored language selection id, or 0 for
                            // an empty value, is turned into a locale through loadData and
                            // reapplied.
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception e) {

                    e.printStackTrace();
                }
                break;

            case R.id.tvToDate:
            case R.id.llToDate:
                try {
                    toYear = toCalender.get(Calendar.YEAR);
                    toMonth = toCalender.get(Calendar.MONTH);
                    // Calendar.DATE and DAY_OF_MONTH are the same field, so this matches how the
                    // from picker reads its day.
                    toDay = toCalender.get(Calendar.DATE);

                    DatePickerDialog datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {
                            toCalender.set(Calendar.YEAR, year);
                            toCalender.set(Calendar.MONTH, monthOfYear);
                            toCalender.set(Calendar.DATE, dayOfMonth);
                            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            // Here the to date is the value that changed; for example, from 10-03
                            // and a picked to of 05-03 fails the check and takes the reset branch
                            // below.
                            if (getBelowExpDate()) {
                                tvToDate.setText(format.format(toCalender.getTime()));
                                if (NetworkUtility.isNetworkConnectionAvailable(SalesmanReviewTragets.this)) {
                                    if (commonBL.getTargetReview(tvFromDate.getText().toString().trim(), tvToDate.getText().toString().trim(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                            preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                                        showloader(getString(R.string.loading_data));
                                } else
                                    showNoInternetDialog();
                            } else {
                                // A to date earlier than from resets the label and toCalender
                                // to today.
                                tvToDate.setText(CalendarUtils.getCurrentDate());
                                // toCalender is reset together with the label so the next picker
                                // and the next range check start from today again.
                                toCalender.setTime(new Date());
                                showCustomDialog(SalesmanReviewTragets.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_below_from_date),
                                        getResources().getString(R.string.text_Ok), "", "");
                            }

                        }
                    }, toYear, toMonth, toDay);

                    // The cap is built from a fresh calendar on each click, so it follows the real
                    // current day even if the screen has been open across midnight.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.HOUR_OF_DAY, 23);
                    calendar.set(Calendar.MINUTE, 59);
                    calendar.set(Calendar.SECOND, 59);
                    calendar.set(Calendar.MILLISECOND, 999);
                    Date maxDate = calendar.getTime();
                    // The cap is the last millisecond of today, so today stays
                    // selectable and later days do not.
                    datePicker.getDatePicker().setMaxDate(maxDate.getTime());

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

            case R.id.tvReview:

                // A record whose DeliveryTarget is 0 or less counts as no assigned target, so the
                // details screen opens only for a positive target.
                if (targetsDO != null && targetsDO.DeliveryTarget > 0) {
                    Intent intent = new Intent(SalesmanReviewTragets.this, SalesmanReviewTargetDetails.class);
                    intent.putExtra("TargetDO", targetsDO);
                    startActivity(intent);
                } else {
                    showCustomDialog(SalesmanReviewTragets.this, getString(R.string.ALERT), "No targets have been assigned till now", getString(R.string.OK), "", "");
                }
                break;
        }
    }

    @Override
    protected void onResume() {

        // The request runs on a new thread on every resume, using whatever the date labels show at
        // that moment, and whether or not a TargetDO extra was supplied.
        new Thread(new Runnable() {
            @Override
            public void run() {

                if (NetworkUtility.isNetworkConnectionAvailable(SalesmanReviewTragets.this)) {
                    if (commonBL.getTargetReview(tvFromDate.getText().toString().trim(), tvToDate.getText().toString().trim(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                            preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                        showloader(getString(R.string.loading_data));
                } else
                    showNoInternetDialog();

            }
        }).start();

        // The superclass resume runs after the thread is started, so the request may begin before
        // it completes.
        super.onResume();
    }

    @Override
    public void dataRetreived(Response response) {
        // Only the target review method is handled; responses for any other method are ignored.
        switch (response.method) {
            case WS_TARGET_REVIEW: {

                if (response != null && !response.isError) {
                    arrTargetsDOs = (ArrayList<TargetsDO>) response.data;
                    // An empty or null list hides the loader but changes no visibility, so the
                    // previous figures or the no-data view stay on screen.
                    if (arrTargetsDOs != null && arrTargetsDOs.size() > 0) {

                        tvNoData.setVisibility(View.GONE);
                        llMain.setVisibility(View.VISIBLE);
                        tvReview.setVisibility(View.VISIBLE);

                        // Only the first record is used, and it replaces any TargetsDO that came
                        // from the intent, which changes what tvReview later forwards.
                        targetsDO = arrTargetsDOs.get(0);
                        if (targetsDO != null) {
                            tvDeliveryTarget.setText("" + targetsDO.DeliveryTarget);
                            tvHotEnquiryTarget.setText("" + targetsDO.EnquiryTarget);
                            tvOpeningHotEnquiries.setText("" + targetsDO.OpenHot);
                            tvActual.setText("" + targetsDO.Hot);
                            tvDeliveryCount.setText("" + targetsDO.Delivery);
                        }
                    }

                    hideloader();

                } else {
                    // On an error the figures panel and review button are hidden and the no-data
                    // text is shown before the alert opens.
                    hideloader();
                    tvNoData.setVisibility(View.VISIBLE);
                    llMain.setVisibility(View.GONE);
                    tvReview.setVisibility(View.GONE);

                    // On error the response data is treated as the message text shown in the
                    // alert.
                    String errorMessage = (String) response.data;
                    showCustomDialog(SalesmanReviewTragets.this, getString(R.string.ALERT), errorMessage, getString(R.string.OK), "", "ManagerNewLeadExit");
                }
            }
        }
    }

    /**
     * Returns true when the to date is the same as or after the from date, using
     * DateTimeFormatter's isGreaterOrEqual on the two full Date values, time of day included.
     */
    public boolean getBelowExpDate() {
        Date fromDate = fromCalendar.getTime();
        Date toDate = toCalender.getTime();
        if (DateTimeFormatter.getInstance(SalesmanReviewTragets.this).isGreaterOrEqual(toDate, fromDate)) {
            return true;
        } else {
            return false;
        }
    }
}
