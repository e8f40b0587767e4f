/*
 * Shows service invoice receipts for a date range, with a search box that filters the list and a
 * header that shows how many invoices are listed. initialize builds the screen and sets the
 * default range, which runs from 30 days back to today. onResume and each accepted date pick ask
 * CommonBL for the receipts, and the answer comes back through dataRetreived, which fills a new
 * adapter or shows the no-data or error text. fromCalendar and toCalender hold the chosen range,
 * and getBelowExpDate must pass before any new request is sent. Text typed in the search box goes
 * to the adapter's filter, and onFilterChange refreshes the count from the filtered size.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.ServiceCollectionsAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.objects.ServiceInvoiceReceiptsDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ServiceFMCollectionsActivity extends BaseActivity implements DataListener,View.OnClickListener{
    private RelativeLayout llCollections;
    private ListView lvSelNpcc;
    private LinearLayout llFollowUps;
    private LinearLayout llFromDate;
    private LinearLayout llToDate;
    private TextView tvFromDate;
    private TextView tvToDate;
    private TextView tvNodata;
    private CommonBL commonBL;
    private Preferences preferences;
    LinearLayout llSearch;
    EditText etSearch;
    ImageView ivCross;
    TextView txtStatusHeader;
    ServiceCollectionsAdapter serviceCollectionsAdapter;
    private ArrayList<ServiceInvoiceReceiptsDO> arrServiceInvoiceReceiptsDOs;
    private Calendar fromCalendar;
    private Calendar toCalender;
    /**
     * The last accepted day, month and year of each end of the range. They are read again from the
     * calendars each time a picker opens, so a rejected pick can put its calendar back to them.
     */
    private int fromYear, fromMonth, fromDay;
    private int toYear, toMonth, toDay;
    @Override
    public void initialize() {

        // The layout is inflated with no parent, so the full-size layout params are given later,
        // when it is added to llBaseMiddle.
        llCollections = (RelativeLayout) inflater.inflate(R.layout.activity_salesmanager_followups, null);

        llBaseHeader.setVisibility(View.GONE);
        llFloatingMenu.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.TEXT_FM_COLLECTION));


        llFollowUps=(LinearLayout)llCollections.findViewById(R.id.llFollowUps);
        llFromDate=(LinearLayout)llCollections.findViewById(R.id.llFromDate);
        llToDate=(LinearLayout)llCollections.findViewById(R.id.llToDate);
        tvFromDate=(TextView)llCollections.findViewById(R.id.tvFromDate);
        tvToDate=(TextView)llCollections.findViewById(R.id.tvToDate);
        tvNodata=(TextView)llCollections.findViewById(R.id.tvNodata);
        lvSelNpcc=(ListView)llCollections.findViewById(R.id.lvSelNpcc);
        preferences=new Preferences(ServiceFMCollectionsActivity.this);

        commonBL=new CommonBL(this,this);
        fromCalendar = Calendar.getInstance();
        // Thirty days are subtracted from the current time, so the picker for the from date first
        // opens on the day 30 days before today.
        fromCalendar.add(Calendar.DATE, -30);
        fromYear = fromCalendar.get(Calendar.YEAR);
        fromMonth = fromCalendar.get(Calendar.MONTH);
        fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);

        toCalender = Calendar.getInstance();
        toYear = toCalender.get(Calendar.YEAR);
        toMonth = toCalender.get(Calendar.MONTH);
        toDay = toCalender.get(Calendar.DAY_OF_MONTH);

        // The locale is set to English only while the two default date strings are written, then
        // it goes back to the language saved in preferences.
        changeLocale("en");

        tvFromDate.setText(CalendarUtils.getBeforeThrityDates());
        tvToDate.setText(CalendarUtils.getCurrentDate());
        changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID,""))));

        llSearch=(LinearLayout)llCollections.findViewById(R.id.llSearch);
        etSearch=(EditText)llCollections.findViewById(R.id.etSearch);
        ivCross=(ImageView)llCollections.findViewById(R.id.ivCross);
        txtStatusHeader=(TextView)llCollections.findViewById(R.id.txtStatusHeader);
        // This runs before the TextWatcher below is attached, so clearing the box here filters
        // nothing.
        clearText();

        ivCross.setOnClickListener(this);
        llSearch.setVisibility(View.VISIBLE);

        llFromDate.setOnClickListener(this);
        llToDate.setOnClickListener(this);

        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //when text is changed this function will call here
                if (serviceCollectionsAdapter != null) {
                    // Every keystroke filters again with the whole current text, not just the
                    // change.
                    serviceCollectionsAdapter.getFilter().filter(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });


        llFollowUps.setVisibility(View.GONE);

        llBaseMiddle.addView(llCollections,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));



    }



    @Override
    protected void onResume() {

        // The receipts are fetched again each time the screen comes back to the front, using the
        // dates shown in the two text views. The dealer, company and user ids come from
        // preferences, with 0 when unset. The loader is shown only when CommonBL reports that it
        // started the request, and the result comes back in dataRetreived.
        if(commonBL.getFMServiceCollections(tvFromDate.getText().toString().trim(),tvToDate.getText().toString().trim(),preferences.getIntFromPreference(Preferences.DEALER_ID,0),preferences.getIntFromPreference(Preferences.COMPANY_ID,0),preferences.getIntFromPreference(Preferences.USER_ID,0)))
            showloader("Getting Service Invoices...");

        super.onResume();
    }



    @Override
    public void dataRetreived(Response response) {
        switch (response.method) {

            case WS_GET_FM_SERVICE_COLLECTIONS:
                if(!response.isError) {
                    // For this method, the response data is cast to the receipt list, and null or
                    // empty both lead to the no-data branch.
                    arrServiceInvoiceReceiptsDOs=(ArrayList<ServiceInvoiceReceiptsDO>)response.data;
                    if(arrServiceInvoiceReceiptsDOs!=null&&arrServiceInvoiceReceiptsDOs.size()>0) {
                        lvSelNpcc.setVisibility(View.VISIBLE);
                        txtStatusHeader.setVisibility(View.VISIBLE);
                        tvNodata.setVisibility(View.GONE);
                        // A new adapter is built for every successful response, and the search
                        // watcher filters whichever adapter is current.
                        serviceCollectionsAdapter=new ServiceCollectionsAdapter(ServiceFMCollectionsActivity.this,arrServiceInvoiceReceiptsDOs,true);
                        lvSelNpcc.setAdapter(serviceCollectionsAdapter);
                        updateCount(arrServiceInvoiceReceiptsDOs.size());

                    } else {
                        lvSelNpcc.setVisibility(View.GONE);
                        txtStatusHeader.setVisibility(View.GONE);
                        tvNodata.setVisibility(View.VISIBLE);
                        tvNodata.setText(getResources().getString(R.string.text_no_data));
                    }
                    // Both branches hide the loader, so it closes whether the call succeeded or
                    // failed.
                    hideloader();


                } else {
                    hideloader();
                    // On error, data is cast to the message text, and that text is shown in place
                    // of the list.
                    String str_error = (String) response.data;
                    lvSelNpcc.setVisibility(View.GONE);
                    txtStatusHeader.setVisibility(View.GONE);
                    tvNodata.setVisibility(View.VISIBLE);
                    tvNodata.setText(str_error);
                }

                // Emptying the box fires the TextWatcher with an empty string, so a search typed
                // earlier is not carried over to the new rows.
                clearText();

                break;


        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.ivCross:

                clearText();
                break;

           // The picker opens on the from date that was last accepted, because the stored fields
           // are refreshed from fromCalendar first.
           case R.id.llFromDate:
                try {
                    fromYear = fromCalendar.get(Calendar.YEAR);
                    fromMonth = fromCalendar.get(Calendar.MONTH);
                    fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);

                    DatePickerDialog fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
                            // The calendar is changed before the check, so getBelowExpDate
                            // compares the new from date with the current to date. If the check
                            // fails, the calendar is put back.
                            fromCalendar.set(Calendar.YEAR, selectedYear);
                            fromCalendar.set(Calendar.MONTH, selectedMonth);
                            fromCalendar.set(Calendar.DATE, selectedDay);
                            SimpleDateFormat format1 = new SimpleDateFormat("dd-MM-yyyy",Locale.US);
                            // The text view is only updated after the check passes, so a rejected
                            // from date never shows and is never sent.
                            if (getBelowExpDate()) {
                                tvFromDate.setText(format1.format(fromCalendar.getTime()));
                                // The worker thread only posts back to the main thread, so the
                                // CommonBL call runs on the main thread after this callback
                                // returns. It reads the date texts just set.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {

                                        ServiceFMCollectionsActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {

                                                if(commonBL.getFMServiceCollections(tvFromDate.getText().toString().trim(),tvToDate.getText().toString().trim(),preferences.getIntFromPreference(Preferences.DEALER_ID,0),preferences.getIntFromPreference(Preferences.COMPANY_ID,0),preferences.getIntFromPreference(Preferences.USER_ID,0)))
                                                    showloader("Getting Service Invoices...");

                                            }
                                        });

                                    }
                                }).start();
                            } else {

                                // A from date later than the to date is undone. For example, a
                                // from date picked one day after the current to date fails the
                                // check, and the calendar goes back to its previous day.
                                fromCalendar.set(fromYear, fromMonth, fromDay);
                                showCustomDialog(ServiceFMCollectionsActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok),"","");
                            }

                        }
                    }, fromYear, fromMonth, fromDay);
                    fromDatePickerDialog.setTitle("");
                    fromDatePickerDialog.show();
                    // The listener is attached after show and runs however the picker closes, both
                    // after a pick and on cancel. It puts back the language saved in preferences.
                    fromDatePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID,""))));
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }


                break;

            case R.id.llToDate:
                try {
                    // As with the from date, the picker opens on the last accepted to date.
                    toYear = toCalender.get(Calendar.YEAR);
                    toMonth = toCalender.get(Calendar.MONTH);
                    toDay = toCalender.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog toDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
                            // The to calendar is changed first so the check compares it with the
                            // from date, and the rejected branch below restores it.
                            toCalender.set(Calendar.YEAR, selectedYear);
                            toCalender.set(Calendar.MONTH, selectedMonth);
                            toCalender.set(Calendar.DATE, selectedDay);

                            SimpleDateFormat format1 = new SimpleDateFormat("dd-MM-yyyy",Locale.US);

                            if (getBelowExpDate()) {
                                tvToDate.setText(format1.format(toCalender.getTime()));
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {

                                        ServiceFMCollectionsActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {

                                                if(commonBL.getFMServiceCollections(tvFromDate.getText().toString().trim(),tvToDate.getText().toString().trim(),preferences.getIntFromPreference(Preferences.DEALER_ID,0),preferences.getIntFromPreference(Preferences.COMPANY_ID,0),preferences.getIntFromPreference(Preferences.USER_ID,0)))
                                                    showloader("Getting Service Invoices...");

                                            }
                                        });

                                    }
                                }).start();
                            } else {

                                // A to date before the from date is rejected, and the shown to date
                                // goes back to the last accepted one before the alert appears.
                                toCalender.set(toYear, toMonth, toDay);
                                tvToDate.setText(format1.format(toCalender.getTime()));
                                showCustomDialog(ServiceFMCollectionsActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok),"","");
                            }

                        }
                    }, toYear, toMonth, toDay);
                    toDatePickerDialog.setTitle("");
                    toDatePickerDialog.show();

                    toDatePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID,""))));
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Returns true when the to date falls on the same day as the from date or later. The first
     * branch compares only day, month and year. Because of this, two calendars on the same day
     * still pass when the clock time kept in fromCalendar is later than the one in toCalender,
     * which a plain before() check would reject. For other days, the second branch compares the
     * full instants.
     */
    public boolean getBelowExpDate() {
        boolean validDate = false;

        Date fromDate = fromCalendar.getTime();
        Date toDate = toCalender.getTime();

        if ((fromDate.getDate() == toDate.getDate()) && (fromDate.getMonth() == toDate.getMonth()) && (fromDate.getYear() == toDate.getYear())) {
            validDate = true; // dates are equal
        } else if (!toDate.before(fromDate)) {// to date is not before from date
            validDate = true;
        } else {
            validDate = false;
        }

        return validDate;
    }
    /**
     * Sets the count header to the size it is given, so after filtering the header shows the
     * filtered size rather than the full list size.
     */
    public void onFilterChange(int size) {
        updateCount(size);
    }

    private void updateCount(int size) {
        // txtStatusHeader is assigned in initialize, so the count is skipped if it is not set yet.
        if(txtStatusHeader!= null)
            txtStatusHeader.setText(getResources().getString(R.string.COUNT_INVOICES,size));
    }

    private void clearText() {
        etSearch.getText().clear();
        etSearch.setText("");
    }
}
