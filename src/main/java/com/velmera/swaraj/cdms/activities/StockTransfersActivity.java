/*
 * Lists stock transfers for a date range and lets the user narrow them with a text search or by
 * picking new from- and to-dates. initialize builds the screen, sets the range to thirty days back
 * through today, and asks CommonBL for the rows. The answer comes back through dataRetreived,
 * which fills the list or shows the no-data text. Each accepted date pick updates the shown date
 * text and fetches again from both text fields, so the shown strings, not the calendars, decide
 * what is requested. getBelowExpDate keeps the from-date on or before the to-date, reading
 * fromCalendar and toCalender as the current bounds.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Registers itself with CommonBL as the DataListener for web results, and with the adapter as the
 * StockTransferListner that receives replacement row lists.
 */
public class StockTransfersActivity extends BaseActivity implements View.OnClickListener, DataListener, StockTransferListner {

    private ImageView ivAddStockTransfer;
    private ListView lvStockTrans;
    private RelativeLayout rlStockTrans;
    private CommonBL commonBL;
    /**
     * Rows from the last successful response; item clicks index into it by position, so it must
     * hold rows in the order the list view shows them.
     */
    private ArrayList<StockTransfersDO> arrStockTransfersDOs;
    private StockTransfersAdapter stockTransfersAdapter;
    private TextView tvNodata;
    private TextView tvFromDate, tvToDate;
    private LinearLayout llDateFilter;
    private LinearLayout llFromDate, llToDate;
    /**
     * Current range bounds read by getBelowExpDate; fromCalendar starts thirty days back and keeps
     * the current time of day until a pick replaces its date.
     */
    private Calendar fromCalendar, toCalender;
    /**
     * Seeds for the date pickers; months are zero-based, as both Calendar and DatePicker use them,
     * so they pass straight through.
     */
    private int fromDay, fromYear, fromMonth, toDay, toYear, toMonth;
    private LinearLayout llSearch;
    private EditText etSearch;
    private ImageView ivCross;

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);
        tvBaseArrowTitle.setText(R.string.text_stocktransfers);
        setDrawerEnabled(false);
        rlStockTrans = (RelativeLayout) inflater.inflate(R.layout.activity_stocktransfers, null);
        ivAddStockTransfer = (ImageView) rlStockTrans.findViewById(R.id.ivAddStockTransfer);
        lvStockTrans = (ListView) rlStockTrans.findViewById(R.id.lvStockTrans);
        tvNodata = (TextView) rlStockTrans.findViewById(R.id.tvNodata);
        commonBL = new CommonBL(this, this);
        llDateFilter = rlStockTrans.findViewById(R.id.llDateFilter);
        llFromDate = rlStockTrans.findViewById(R.id.llFromDate);
        llToDate = rlStockTrans.findViewById(R.id.llToDate);
        tvFromDate = rlStockTrans.findViewById(R.id.tvFromDate);
        tvToDate = rlStockTrans.findViewById(R.id.tvToDate);
        llSearch = rlStockTrans.findViewById(R.id.llSearch);
        etSearch = rlStockTrans.findViewById(R.id.etSearch);
        ivCross = rlStockTrans.findViewById(R.id.ivCross);
        ivAddStockTransfer.setVisibility(View.GONE);
        llDateFilter.setVisibility(View.VISIBLE);

        fromCalendar = Calendar.getInstance();
        // Calendar.add rolls across month and year boundaries, so early in a month the from-date
        // lands in the previous month.
        int daysToDecrement = -30;
        fromCalendar.add(Calendar.DATE, daysToDecrement);
        fromYear = fromCalendar.get(Calendar.YEAR);
        fromMonth = fromCalendar.get(Calendar.MONTH);
        fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);

        toCalender = Calendar.getInstance();
        toYear = toCalender.get(Calendar.YEAR);
        toMonth = toCalender.get(Calendar.MONTH);
        // Calendar.DATE is the same field as DAY_OF_MONTH.
        toDay = toCalender.get(Calendar.DATE);

        // Both date texts are written while the locale is English, so their digits match what
        // later fetches convert; then the locale named by the saved LANG_SEL_ID preference is
        // restored.
        changeLocale("en");
        tvFromDate.setText(CalendarUtils.getBeforeThrityDates());
        tvToDate.setText(CalendarUtils.getCurrentDate());
        changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));

        ivAddStockTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StockTransfersActivity.this, TractorStockTransferOptionsActivity.class);
                startActivity(intent);
            }
        });

        // The first fetch reads the shown text, just as the picker-driven fetches do.
        loadData(tvFromDate.getText().toString(), tvToDate.getText().toString());

        lvStockTrans.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent stockDetails = new Intent(StockTransfersActivity.this, StockTransfersDetailsActivity.class);
                // Position i indexes arrStockTransfersDOs directly, which stays correct only while
                // UpdateStockArray keeps that list in step with the rows the adapter shows.
                stockDetails.putExtra("object", arrStockTransfersDOs.get(i));
                startActivity(stockDetails);
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The adapter exists only after a non-empty response, so typing before that
                // filters nothing.
                if (stockTransfersAdapter != null) {
                    stockTransfersAdapter.getFilter().filter(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with an empty string, which runs the
                // filter once more with no search text.
                etSearch.setText("");
            }
        });

        llFromDate.setOnClickListener(this);
        llToDate.setOnClickListener(this);
        // The inflated layout fills the base activity's middle container in both directions.
        llBaseMiddle.addView(rlStockTrans, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

    }


    /**
     * Converts both shown date strings through CalendarUtils and requests the transfers for the
     * stored dealer, company and user; results arrive later in dataRetreived.
     */
    private void loadData(String fromDate, String toDate) {
        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
            // Each id falls back to 0 when the preference was never stored.
            boolean isWebCalled = commonBL.getStockTransfer(CalendarUtils.getFormatedDatefromDate(fromDate), CalendarUtils.getFormatedDatefromDate(toDate), preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0));
            // The loader is shown only when CommonBL reports the call as started; dataRetreived
            // hides it on both success and error.
            if (isWebCalled) {
                showloader(getString(R.string.LOADER_MSG_GETTING_STOCK_TRANSFER));
            }
        } else {
            // Without a connection nothing is requested and the current list stays as it is.
            showNoInternetDialog();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llFromDate:
                try {
                    // The picker opens at fromYear, fromMonth and fromDay, which only initialize
                    // assigns.
                    DatePickerDialog dateFrom = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker dp, int year, int month, int day) {

                            SimpleDateFormat dateFormatDtpicker = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            // Mode 1 checks the picked day against toCalender, the current
                            // to-bound.
                            boolean isValid = getBelowExpDate(year, month, day, 1);
                            if (isValid) {
                                // fromCalendar takes the picked date only once it is accepted,
                                // and the to-date check in getBelowExpDate reads fromCalendar.
                                fromCalendar.set(Calendar.YEAR, year);
                                fromCalendar.set(Calendar.MONTH, month);
                                fromCalendar.set(Calendar.DAY_OF_MONTH, day);
                                tvFromDate.setText(dateFormatDtpicker.format(fromCalendar.getTime()));
                                // The refetch runs on a new thread and reads both text views, so
                                // it uses the from-text just set and the current to-text.
                                Thread th = new Thread(new Runnable() {
                                    public void run() {
                                        loadData(tvFromDate.getText().toString(), tvToDate.getText().toString());
                                    }
                                });
                                th.start();
                            } else {
                                // A rejected pick leaves fromCalendar and the from-text unchanged.
                                showCustomDialog(StockTransfersActivity.this, StockTransfersActivity.this.getResources().getString(R.string.text_Alert), StockTransfersActivity.this.getResources().getString(R.string.text_below_from_date), StockTransfersActivity.this.getResources().getString(R.string.text_Ok), "", "");
                            }
                        }
                    }, fromYear, fromMonth, fromDay);
                    Date date = Calendar.getInstance().getTime();
                    // The cap is one hour (3,600,000 ms) past now, so today stays selectable
                    // whatever its time of day.
                    dateFrom.getDatePicker().setMaxDate(date.getTime() + 3600000);
                    dateFrom.setTitle("");
                    dateFrom.show();
                } catch (Exception e) {
                    e.printStackTrace();

                }
                break;

            case R.id.llToDate:
                try {
                    // Each time this picker opens, toCalender is reset to the current moment and
                    // the picker starts on today; mode-1 checks made afterwards compare against
                    // that moment.
                    toCalender = Calendar.getInstance();
                    toYear = toCalender.get(Calendar.YEAR);
                    toMonth = toCalender.get(Calendar.MONTH);
                    toDay = toCalender.get(Calendar.DATE);
                    DatePickerDialog dateTo = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker dp, int year, int month, int day) {

                            // Mode 2 checks the picked day against fromCalendar, the current
                            // from-bound.
                            boolean isValid = getBelowExpDate(year, month, day, 2);

                            SimpleDateFormat dateFormatDtpicker = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            if (isValid) {
                                toCalender.set(Calendar.YEAR, year);
                                toCalender.set(Calendar.MONTH, month);
                                toCalender.set(Calendar.DAY_OF_MONTH, day);
                                tvToDate.setText(dateFormatDtpicker.format(toCalender.getTime()));
                                Thread th = new Thread(new Runnable() {
                                    public void run() {
                                        loadData(tvFromDate.getText().toString(), tvToDate.getText().toString());
                                    }
                                });
                                th.start();
                            } else {
                                // On rejection the to-text falls back to today's date, while
                                // toCalender keeps the moment set when the dialog opened.
                                tvToDate.setText(CalendarUtils.getCurrentDate());
                                showCustomDialog(StockTransfersActivity.this, StockTransfersActivity.this.getResources().getString(R.string.text_Alert), StockTransfersActivity.this.getResources().getString(R.string.text_below_from_date), StockTransfersActivity.this.getResources().getString(R.string.text_Ok), "", "");
                            }
                        }
                    }, toYear, toMonth, toDay);
                    Date date = Calendar.getInstance().getTime();
                    dateTo.getDatePicker().setMaxDate(date.getTime() + 3600000);
                    dateTo.setTitle("");
                    dateTo.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }


    @Override
    public void dataRetreived(Response response) {
        // Only the stock-transfer response is handled; any other method falls through untouched.
        switch (response.method) {
            case WS_GET_STOCKTRANSFERS:
                if (!response.isError) {
                    hideloader();
                    // The payload is cast without checking, so a success response must carry an
                    // ArrayList of StockTransfersDO, or null.
                    arrStockTransfersDOs = (ArrayList<StockTransfersDO>) response.data;
                    if (arrStockTransfersDOs != null && arrStockTransfersDOs.size() > 0) {
                        llSearch.setVisibility(View.VISIBLE);
                        lvStockTrans.setVisibility(View.VISIBLE);
                        tvNodata.setVisibility(View.GONE);
                        // Each response builds a new adapter over the new list and passes this
                        // activity as its listener.
                        stockTransfersAdapter = new StockTransfersAdapter(this, arrStockTransfersDOs ,this);
                        lvStockTrans.setAdapter(stockTransfersAdapter);


                    } else {
                        // A null or empty list hides both the search bar and the list and shows
                        // the no-data text.
                        llSearch.setVisibility(View.GONE);
                        lvStockTrans.setVisibility(View.GONE);
                        tvNodata.setVisibility(View.VISIBLE);
                    }
                } else {
                    hideloader();
                    llSearch.setVisibility(View.GONE);
                    lvStockTrans.setVisibility(View.GONE);
                    tvNodata.setVisibility(View.VISIBLE);
                    // On error the payload is expected to be the message string shown in the
                    // alert.
                    String errorMsg = (String) response.data;
                    showCustomDialog(this, getString(R.string.ALERT), errorMsg, getString(R.string.OK), "", "");
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void UpdateStockArray(ArrayList<StockTransfersDO> stockTransfersDOCList) {
        // Replaces the contents in place rather than swapping the reference, so any holder of
        // arrStockTransfersDOs sees the new rows.
        arrStockTransfersDOs.clear();
        arrStockTransfersDOs.addAll(stockTransfersDOCList);

    }

    // Mode 1: the picked from-date must not be after the to-date; otherwise the picked to-date must not be before the from-date.
    public boolean getBelowExpDate(int yearSelected, int monthOfYear, int dayOfMonth, int i) {
        // The time of day is set to the start (mode 1) or end (otherwise) of the picked day, so a
        // same-day range passes whatever time fromCalendar or toCalender carries.
        Calendar fromCal = Calendar.getInstance();
        fromCal.set(Calendar.YEAR, yearSelected);
        fromCal.set(Calendar.MONTH, monthOfYear);
        fromCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        fromCal.set(Calendar.HOUR_OF_DAY, i == 1 ? 0 : 23);
        fromCal.set(Calendar.MINUTE, i == 1 ? 0 : 59);
        fromCal.set(Calendar.SECOND, i == 1 ? 0 : 59);
        fromCal.set(Calendar.MILLISECOND, i == 1 ? 0 : 999);
        //check validations
        boolean valid = false;
        Date fromC = fromCal.getTime();

        // Example: toCalender at today 15:00 and today picked as the from-date gives fromC at
        // today 00:00; toD is not before it, so the pick is valid.
        if (i == 1) {
            Date toD = toCalender.getTime();
            if (toD.before(fromC)) {
                valid = false;
            } else {

                valid = true;
            }

        } else {
            // Example: fromCalendar thirty days back at 10:30 and that same day picked as the
            // to-date gives 23:59:59.999, which is not before it, so the pick passes; the day
            // before it fails.
            if (fromC.before(fromCalendar.getTime())) {
                valid = false;
            } else {

                valid = true;
            }

        }
        return valid;
    }
}
