/*
 * Shows the list that the PDI job card service returns for a date range, which starts as the last
 * 30 days up to today. initialize builds the screen, fills both date labels and sends the first
 * request through CommonBL. The reply comes back to dataRetreived, which either fills the list or
 * shows the no-data text. Tapping either date opens a picker, and getBelowExpDate checks the
 * chosen date against the other one. An accepted date reloads the list through loadData, and every
 * request sends the label texts rather than the calendars, so labels and calendars must stay in
 * step.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.ServicePDIJobCardAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Serves as the DataListener given to CommonBL, so service replies arrive in dataRetreived, and as
 * the click listener for the two date rows and their labels.
 */
public class ServicePDIJobCardActivity extends BaseActivity implements DataListener, View.OnClickListener {
    private LinearLayout llReadiness;
    private EditText etSearch;
    private TextView tvFromDate, tvToDate, tvPendingCompleted;
    private ListView lvVehiclesList;
    private LinearLayout llFromDate, llToDate, llSearch;
    /**
     * Hold the currently accepted range; each picker edits one of them in place, and the validity
     * check compares the two.
     */
    private Calendar fromCalendar, toCalender;
    /**
     * Record a calendar's day just before its picker opens, so a rejected choice can be undone;
     * initialize also sets them first.
     */
    private int fromYear, fromMonth, fromDay;
    private int toYear, toMonth, toDay;
    private CommonBL commonBL;
    private TextView tvNodata;
    /**
     * Replaced by each successful reply, so it holds the last list received; it becomes null if
     * the reply carried no data.
     */
    private ArrayList<TractorDo> arrTractorDos = new ArrayList<>();
    private ImageView ivCross;

    @Override
    public void initialize() {
        // Swaps the base header for the back-arrow header and turns off the floating menu and the
        // drawer.
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText((getResources().getString(R.string.text_pdijobcard)));
        llFloatingMenu.setVisibility(View.GONE);
        setDrawerEnabled(false);
        // The screen content is inflated on its own and only attached to llBaseMiddle at the end
        // of initialize, after its listeners are set.
        llReadiness = (LinearLayout) inflater.inflate(R.layout.activity_servicepdis, null);
        lvVehiclesList = (ListView) llReadiness.findViewById(R.id.lvVehiclesList);
        tvNodata = (TextView) llReadiness.findViewById(R.id.tvNodata);
        llFromDate = (LinearLayout) llReadiness.findViewById(R.id.llFromDate);
        llToDate = (LinearLayout) llReadiness.findViewById(R.id.llToDate);

        tvFromDate = (TextView) llReadiness.findViewById(R.id.tvFromDate);
        tvToDate = (TextView) llReadiness.findViewById(R.id.tvToDate);
        etSearch = (EditText) llReadiness.findViewById(R.id.etSearch);
        ivCross = (ImageView) llReadiness.findViewById(R.id.ivCross);
        llSearch = (LinearLayout) llReadiness.findViewById(R.id.llSearch);
        tvPendingCompleted = (TextView) llReadiness.findViewById(R.id.tvPendingCompleted);

        // The layout's pending/completed text and search bar stay hidden, so this screen filters
        // only by date.
        tvPendingCompleted.setVisibility(View.GONE);
        llSearch.setVisibility(View.GONE);

        // Passing this as the listener sends every CommonBL reply to dataRetreived.
        commonBL = new CommonBL(ServicePDIJobCardActivity.this, this);
        fromCalendar = Calendar.getInstance();
        // Taking 30 days from now gives the default start day. Its time of day stays that of the
        // moment the screen opened, which does not matter because getBelowExpDate treats any
        // same-day pair as valid.
        fromCalendar.add(Calendar.DAY_OF_MONTH, -30);
        fromYear = fromCalendar.get(Calendar.YEAR);
        fromMonth = fromCalendar.get(Calendar.MONTH);
        fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);

        toCalender = Calendar.getInstance();
        toYear = toCalender.get(Calendar.YEAR);
        toMonth = toCalender.get(Calendar.MONTH);
        toDay = toCalender.get(Calendar.DAY_OF_MONTH);

        // The default labels are written while the locale is English, and then the locale derived
        // from the saved LANG_SEL_ID preference is put back; the pickers' dismiss listeners repeat
        // that restore.
        changeLocale("en");
        tvFromDate.setText(CalendarUtils.getBeforeThrityDates());
        tvToDate.setText(CalendarUtils.getCurrentDate());
        changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
        if (NetworkUtility.isNetworkConnectionAvailable((ServicePDIJobCardActivity.this))) {
            // The dealer, company and user ids come from preferences, with 0 as the default. The
            // loader is shown only when getServicePDIJobsList returns true, so a false return
            // leaves no spinner waiting for a reply.
            if (commonBL.getServicePDIJobsList(tvFromDate.getText().toString().trim(), tvToDate.getText().toString().trim(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                showloader("Getting PDI not ok List...");
        } else {
            showNoInternetDialog();
        }
        llFromDate.setOnClickListener(this);
        tvFromDate.setOnClickListener(this);
        llToDate.setOnClickListener(this);
        tvToDate.setOnClickListener(this);
        llBaseMiddle.addView(llReadiness, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void dataRetreived(Response response) {
        // Only the non-PDI list reply is handled; replies for any other method are ignored.
        switch (response.method) {
            case WS_GET_NON_PDI_LIST:
                if (!response.isError) {
                    // The reply data is cast without a check, so for this method it must be an
                    // ArrayList of TractorDo.
                    arrTractorDos = (ArrayList<TractorDo>) response.data;
                    // Null and empty both lead to the no-data text. Otherwise a new adapter is
                    // built on every reply instead of updating the old one.
                    if (arrTractorDos != null && arrTractorDos.size() > 0) {
                        lvVehiclesList.setVisibility(View.VISIBLE);
                        tvNodata.setVisibility(View.GONE);
                        ServicePDIJobCardAdapter servicePDIJobCardAdapter = new ServicePDIJobCardAdapter(ServicePDIJobCardActivity.this, arrTractorDos);
                        lvVehiclesList.setAdapter(servicePDIJobCardAdapter);
                    } else {
                        lvVehiclesList.setVisibility(View.GONE);
                        tvNodata.setVisibility(View.VISIBLE);
                    }
                    hideloader();
                } else {
                    // The loader is hidden on success and on error alike, so a failed request
                    // still clears the spinner and shows the no-data text.
                    hideloader();
                    lvVehiclesList.setVisibility(View.GONE);
                    tvNodata.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llToDate:
            case R.id.tvToDate:
                try {
                    // Saving the current to-date first lets a rejected pick restore exactly this
                    // value; the picker also opens on it.
                    toYear = toCalender.get(Calendar.YEAR);
                    toMonth = toCalender.get(Calendar.MONTH);
                    toDay = toCalender.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog toDateDialog = new DatePickerDialog(ServicePDIJobCardActivity.this, new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
                            toCalender.set(Calendar.YEAR, selectedYear);
                            toCalender.set(Calendar.MONTH, selectedMonth);
                            toCalender.set(Calendar.DAY_OF_MONTH, selectedDay);
                            // Locale.US keeps the dd-MM-yyyy label in ASCII digits whatever
                            // language the app is set to.
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            // The calendar is changed before the check because getBelowExpDate
                            // reads both calendars. For example, a from-date on the 12th and a
                            // pick of the 10th of the same month fails and is undone below.
                            if (getBelowExpDate()) {
                                tvToDate.setText((sdf.format(toCalender.getTime())));
                                loadData(tvFromDate.getText().toString().trim(), tvToDate.getText().toString().trim());
                            } else {
                                // A rejected to-date puts the calendar and the label back to the
                                // previous to-date and does not reload the list.
                                toCalender.set(toYear, toMonth, toDay);
                                tvToDate.setText((sdf.format(toCalender.getTime())));
                                showCustomDialog(ServicePDIJobCardActivity.this,
                                        getResources().getString(R.string.text_Alert),
                                        getResources().getString(R.string.text_below_from_date),
                                        getResources().getString(R.string.text_Ok), "", "");
                            }
                        }
                    }, toYear, toMonth, toDay);
                    final Calendar c = Calendar.getInstance();
                    Date curDate = c.getTime();
                    // Limits the to-date picker to 3600000 ms, one hour, past the current time;
                    // the from-date picker has no such limit.
                    toDateDialog.getDatePicker().setMaxDate(curDate.getTime() + 3600000L);
                    toDateDialog.setTitle("");
                    toDateDialog.show();
                    // Dismissal follows both accepting and cancelling, so the locale from the
                    // saved language is reapplied either way.
                    toDateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.llFromDate:
            case R.id.tvFromDate:
                try {
                    // Same snapshot-before-open step as the to-date branch, used to undo a
                    // rejected from-date.
                    fromYear = fromCalendar.get(Calendar.YEAR);
                    fromMonth = fromCalendar.get(Calendar.MONTH);
                    fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog fromDateDialog = new DatePickerDialog(ServicePDIJobCardActivity.this, new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
                            fromCalendar.set(Calendar.YEAR, selectedYear);
                            fromCalendar.set(Calendar.MONTH, selectedMonth);
                            fromCalendar.set(Calendar.DAY_OF_MONTH, selectedDay);
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            // Here the check fails when the new from-date lies on a day after the
                            // current to-date.
                            if (getBelowExpDate()) {
                                tvFromDate.setText((sdf.format(fromCalendar.getTime())));
                                loadData(tvFromDate.getText().toString().trim(), tvToDate.getText().toString().trim());
                            } else {
                                // A rejected from-date puts the calendar back to the date the
                                // label still shows and does not reload the list.
                                fromCalendar.set(fromYear, fromMonth, fromDay);
                                showCustomDialog(ServicePDIJobCardActivity.this,
                                        getResources().getString(R.string.text_Alert),
                                        getResources().getString(R.string.text_below_from_date),
                                        getResources().getString(R.string.text_Ok), "", "");
                            }
                        }
                    }, fromYear, fromMonth, fromDay);
                    // Although no max date is set, a from-date on a day after the current to-date
                    // is still rejected by getBelowExpDate.
                    fromDateDialog.setTitle("");
                    fromDateDialog.show();
                    fromDateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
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
     * Returns true when the range is valid, meaning both calendars fall on the same day, month and
     * year, or the to-date is not before the from-date. Because the day test ignores time of day,
     * a same-day pair passes even when the to-calendar's time is earlier, for example from at
     * 18:00 and to at 09:00 on the same day.
     */
    public boolean getBelowExpDate() {
        Date frDt = fromCalendar.getTime();
        Date toDt = toCalender.getTime();
        // The deprecated Date getters compare day of month, month and years since 1900, all in the
        // default time zone.
        if ((frDt.getDate() == toDt.getDate() && frDt.getMonth() == toDt.getMonth()
                && frDt.getYear() == toDt.getYear()) || !toDt.before(frDt)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Requests the list for the given dd-MM-yyyy texts, using the same preference ids and loader
     * rule as initialize. With no connection it only shows the no-internet dialog, and the
     * previous list stays on screen.
     */
    private void loadData(String fromDate, String toDate) {
        if (NetworkUtility.isNetworkConnectionAvailable((ServicePDIJobCardActivity.this))) {
            if (commonBL.getServicePDIJobsList(fromDate, toDate, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                showloader("Getting PDI not ok List...");
        } else {
            showNoInternetDialog();
        }
    }
}
