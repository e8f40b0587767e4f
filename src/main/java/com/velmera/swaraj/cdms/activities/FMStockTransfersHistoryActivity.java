/*
 * Shows FM stock transfers between a from date and a to date, defaulting to the last thirty days,
 * and reloads whenever either date is changed. initialize builds the screen and makes the first
 * request through loadData, which asks CommonBL for the list. CommonBL was built with this
 * activity as its DataListener, so the answer comes back in dataRetreived, which either sets a new
 * StockTransfersAdapter or shows the no-data text. fromCalendar and toCalender hold the current
 * range and are shared by the two date pickers and getBelowExpDate, which refuses a from date
 * after the to date or a to date before the from date. The search box filters the adapter once one
 * exists, and tapping a row opens the detail screen for that transfer.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.StockTransfersAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.listners.StockTransferListner;
import com.velmera.swaraj.cdms.objects.StockTransfersDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Purpose : FM stock transfer history list with a from/to date filter
 */
public class FMStockTransfersHistoryActivity extends BaseActivity implements View.OnClickListener, DataListener, StockTransferListner {

    private RelativeLayout rlStockTrans;
    private LinearLayout llDateFilter, llFromDate, llToDate, llSearch;
    private TextView tvFromDate, tvToDate, tvNodata;
    private EditText etSearch;
    private ListView lvStockTrans;
    private ImageView ivAddStockTransfer, ivCross;
    private ArrayList<StockTransfersDO> arrStockTransfersDOs;
    private StockTransfersAdapter stockTransfersAdapter;
    private CommonBL commonBL;
    /**
     * The range bounds that getBelowExpDate compares against; when a date is picked only their
     * year, month and day are overwritten, so they keep the time of day they were created with.
     */
    private Calendar fromCalendar, toCalender;
    /**
     * Initial day shown by each date picker; the from fields are written only in initialize, while
     * the to fields are written again each time the to picker opens.
     */
    private int fromYear, fromMonth, fromDay, toYear, toMonth, toDay;

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);
        tvBaseArrowTitle.setText(R.string.TEXT_FM_STOCK_TRANSFER);
        setDrawerEnabled(false);
        rlStockTrans = (RelativeLayout) inflater.inflate(R.layout.activity_stocktransfers, null);
        ivAddStockTransfer = (ImageView) rlStockTrans.findViewById(R.id.ivAddStockTransfer);
        lvStockTrans = (ListView) rlStockTrans.findViewById(R.id.lvStockTrans);
        tvNodata = (TextView) rlStockTrans.findViewById(R.id.tvNodata);
        commonBL = new CommonBL(this, this);
        llDateFilter = (LinearLayout) rlStockTrans.findViewById(R.id.llDateFilter);
        llFromDate = (LinearLayout) rlStockTrans.findViewById(R.id.llFromDate);
        llToDate = (LinearLayout) rlStockTrans.findViewById(R.id.llToDate);
        tvFromDate = (TextView) rlStockTrans.findViewById(R.id.tvFromDate);
        tvToDate = (TextView) rlStockTrans.findViewById(R.id.tvToDate);
        llSearch = (LinearLayout) rlStockTrans.findViewById(R.id.llSearch);
        etSearch = (EditText) rlStockTrans.findViewById(R.id.etSearch);
        ivCross = (ImageView) rlStockTrans.findViewById(R.id.ivCross);
        ivAddStockTransfer.setVisibility(View.GONE);
        llDateFilter.setVisibility(View.VISIBLE);
        fromCalendar = Calendar.getInstance();
        // The from bound is thirty days before now, with Calendar.add rolling back across months:
        // on the 31st of March it becomes the 1st of March.
        fromCalendar.add(Calendar.DATE, -30);
        fromYear = fromCalendar.get(Calendar.YEAR);
        fromMonth = fromCalendar.get(Calendar.MONTH);
        fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);
        toCalender = Calendar.getInstance();
        toYear = toCalender.get(Calendar.YEAR);
        toMonth = toCalender.get(Calendar.MONTH);
        toDay = toCalender.get(Calendar.DAY_OF_MONTH);
        // The locale is English while CalendarUtils formats the two default labels, then switches
        // to a locale derived from the stored LANG_SEL_ID preference.
        changeLocale("en");
        tvFromDate.setText(CalendarUtils.getBeforeThrityDates());
        tvToDate.setText(CalendarUtils.getCurrentDate());
        changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
        ivAddStockTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(FMStockTransfersHistoryActivity.this, TractorStockTransferOptionsActivity.class);
                startActivity(i);
            }
        });
        // The first fetch reads the labels just set, so the range requested is the range
        // displayed.
        loadData(tvFromDate.getText().toString(), tvToDate.getText().toString());
        lvStockTrans.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(FMStockTransfersHistoryActivity.this, FMStockTransfersDetailsActivity.class);
                // The row position indexes arrStockTransfersDOs directly, and the item goes out as
                // the "object" extra, cast to Serializable to select that putExtra overload.
                i.putExtra("object", (Serializable) arrStockTransfersDOs.get(position));
                startActivity(i);
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter exists only after a non-empty successful response, so typing before
                // that filters nothing.
                if (stockTransfersAdapter != null)
                    stockTransfersAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });
        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged above, which filters with an empty string.
                etSearch.setText("");
            }
        });
        // Both date bars go to onClick below, which tells them apart by view id.
        llFromDate.setOnClickListener(this);
        llToDate.setOnClickListener(this);
        llBaseMiddle.addView(rlStockTrans, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Sends a request only when a connection is available, otherwise shows the no-internet dialog.
     * Both label dates are converted by CalendarUtils.getFormatedDatefromDate, and the dealer,
     * company and user ids come from preferences with 0 as default. The loader is shown only if
     * getFMStockTransfer returns true, and the result arrives later through dataRetreived.
     */
    private void loadData(String frmDate, String toDate) {
        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
            if (commonBL.getFMStockTransfer(CalendarUtils.getFormatedDatefromDate(frmDate), CalendarUtils.getFormatedDatefromDate(toDate), preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                showloader(getString(R.string.LOADER_MSG_GETTING_STOCK_TRANSFER));
            }
        } else showNoInternetDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llFromDate:
                try {
                    // The picker opens on fromYear, fromMonth and fromDay, which are set only in
                    // initialize, so it reopens on the default from date even after another date
                    // was chosen.
                    DatePickerDialog fromDatePicker = new DatePickerDialog(
                            FMStockTransfersHistoryActivity.this,
                            new DatePickerDialog.OnDateSetListener() {
                                public void onDateSet(DatePicker view, int selectedYear,
                                                      int selectedMonth, int selectedDay) {
                                    // Locale.US keeps the dd-MM-yyyy text in ASCII digits whatever
                                    // locale the app has switched to.
                                    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                    // Type 1 checks the chosen day against toCalender; on failure
                                    // fromCalendar and the label keep their old values and only
                                    // the alert appears.
                                    if (getBelowExpDate(selectedYear, selectedMonth, selectedDay, 1)) {
                                        fromCalendar.set(Calendar.YEAR, selectedYear);
                                        fromCalendar.set(Calendar.MONTH, selectedMonth);
                                        fromCalendar.set(Calendar.DAY_OF_MONTH, selectedDay);
                                        tvFromDate.setText(formatter.format(fromCalendar.getTime()));
                                        // The reload runs on a new thread and reads both labels
                                        // after the from label has been updated.
                                        Thread thread = new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadData(tvFromDate.getText().toString(), tvToDate.getText().toString());
                                            }
                                        });
                                        thread.start();
                                    } else
                                        showCustomDialog(FMStockTransfersHistoryActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");
                                }
                            }, fromYear, fromMonth,
                            fromDay);
                    java.util.Date date = Calendar.getInstance().getTime();
                    // Caps the picker at the current moment plus 1000*60*60 = 3,600,000 ms, one
                    // hour ahead.
                    fromDatePicker.getDatePicker().setMaxDate(date.getTime() + (1000 * 60 * 60));
                    fromDatePicker.setTitle("");
                    fromDatePicker.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.llToDate:
                try {
                    // toCalender is reset to the current moment each time this picker opens, so
                    // the picker starts on today and both later checks compare against that reset
                    // value.
                    toCalender = Calendar.getInstance();
                    toYear = toCalender.get(Calendar.YEAR);
                    toMonth = toCalender.get(Calendar.MONTH);
                    toDay = toCalender.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog toDatePicker = new DatePickerDialog(FMStockTransfersHistoryActivity.this,
                            new DatePickerDialog.OnDateSetListener() {
                                public void onDateSet(DatePicker view, int selectedYear,
                                                      int selectedMonth, int selectedDay) {
                                    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                    // Type 2 requires the chosen day not to be before
                                    // fromCalendar: with from set to 10-05, picking 09-05 becomes
                                    // 09-05 23:59:59.999, which is earlier, so it is rejected,
                                    // while 10-05 passes.
                                    if (getBelowExpDate(selectedYear, selectedMonth, selectedDay, 2)) {
                                        toCalender.set(Calendar.YEAR, selectedYear);
                                        toCalender.set(Calendar.MONTH, selectedMonth);
                                        toCalender.set(Calendar.DAY_OF_MONTH, selectedDay);
                                        tvToDate.setText(formatter.format(toCalender.getTime()));
                                        Thread thread = new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadData(tvFromDate.getText().toString(), tvToDate.getText().toString());
                                            }
                                        });
                                        thread.start();
                                    } else {
                                        // On rejection the label goes back to today, which matches
                                        // toCalender as reset when the picker opened.
                                        tvToDate.setText(CalendarUtils.getCurrentDate());
                                        showCustomDialog(FMStockTransfersHistoryActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");
                                    }
                                }
                            }, toYear, toMonth, toDay);
                    java.util.Date toDate = Calendar.getInstance().getTime();
                    toDatePicker.getDatePicker().setMaxDate(toDate.getTime() + (1000 * 60 * 60));
                    toDatePicker.setTitle("");
                    toDatePicker.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    @Override
    public void dataRetreived(Response response) {
        // Only WS_GET_FM_STOCK_TRANSFERS is handled; responses for any other method leave the
        // screen unchanged.
        switch (response.method) {
            case WS_GET_FM_STOCK_TRANSFERS:
                if (!response.isError) {
                    hideloader();
                    // response.data is cast unchecked to the list type this call returns on
                    // success.
                    arrStockTransfersDOs = (ArrayList<StockTransfersDO>) response.data;
                    if (arrStockTransfersDOs != null && arrStockTransfersDOs.size() > 0) {
                        llSearch.setVisibility(View.VISIBLE);
                        lvStockTrans.setVisibility(View.VISIBLE);
                        tvNodata.setVisibility(View.GONE);
                        // A new adapter is built on each non-empty response, with this activity
                        // passed as its StockTransferListner; this is the only place
                        // stockTransfersAdapter is assigned.
                        stockTransfersAdapter = new StockTransfersAdapter(FMStockTransfersHistoryActivity.this, arrStockTransfersDOs, this, true);
                        lvStockTrans.setAdapter(stockTransfersAdapter);
                    } else {
                        llSearch.setVisibility(View.GONE);
                        lvStockTrans.setVisibility(View.GONE);
                        tvNodata.setVisibility(View.VISIBLE);
                    }
                } else {
                    // On error the list and search bar are hidden and response.data is read as a
                    // String and shown as the alert message.
                    hideloader();
                    llSearch.setVisibility(View.GONE);
                    lvStockTrans.setVisibility(View.GONE);
                    tvNodata.setVisibility(View.VISIBLE);
                    String msg = (String) response.data;
                    showCustomDialog(FMStockTransfersHistoryActivity.this, getString(R.string.ALERT), msg, getString(R.string.OK), "", "");
                }
                break;
        }
    }

    /**
     * Purpose : Checks the selected date against the other end of the range.
     * Type 1 (from date): true if it is not after the to date.
     * Otherwise (to date): true if it is not before the from date.
     */
    public boolean getBelowExpDate(int y, int m, int d, int type) {
        // The time of day is set to the start (type 1) or end (otherwise) of the selected day, so
        // a same-day comparison passes whatever time fromCalendar or toCalender carries. Months
        // are 0-based, as DatePicker delivers them.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, y);
        cal.set(Calendar.MONTH, m);
        cal.set(Calendar.DAY_OF_MONTH, d);
        cal.set(Calendar.HOUR_OF_DAY, type == 1 ? 0 : 23);
        cal.set(Calendar.MINUTE, type == 1 ? 0 : 59);
        cal.set(Calendar.SECOND, type == 1 ? 0 : 59);
        cal.set(Calendar.MILLISECOND, type == 1 ? 0 : 999);
        Date seldate = cal.getTime();
        boolean selectBelowDate;
        // Example: with toCalender at the 15th 14:30, picking the 15th as from date gives the 15th
        // 00:00, which toCalender is not before, so it passes; the 16th gives the 16th 00:00, so
        // it fails.
        if (type == 1)
            selectBelowDate = !(toCalender.getTime().before(seldate));
        else
            selectBelowDate = !(seldate.before(fromCalendar.getTime()));
        return selectBelowDate;
    }

    @Override
    public void UpdateStockArray(ArrayList<StockTransfersDO> arr) {
        // The contents are replaced in place, so the field keeps pointing at the same list object
        // rather than a new one.
        arrStockTransfersDOs.clear();
        arrStockTransfersDOs.addAll(arr);
    }
}
