/*
 * Shows a dealer's tractor purchase orders fetched for a date range, with a search box that
 * filters the loaded list. initialize builds the screen, sets the range to the last 30 days and
 * sends the first request; picking either date in onClick checks the range with getBelowExpDate
 * and, if accepted, sends a new request. Every request is built by getJsonData from the two date
 * texts, so those texts are the shared state the request depends on. Results come back through
 * dataRetreived, which replaces the adapter that onTextChanged filters, and onResume sends the
 * request again only when the REFRESH preference is set.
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
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.TractorPurchaseOrdersAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.DateTimeFormatter;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Acts as its own click listener for the date fields and clear icon, its own DataListener for web
 * responses and its own TextWatcher for the search box.
 */
public class TractorPurchaseOrdersActivity extends BaseActivity implements View.OnClickListener, DataListener, TextWatcher {

    private LinearLayout llMyOrders, llFromDate, llToDate;
    private TextView tvFromDate, tvToDate, tvNoData, tvCount;
    private RecyclerView rvOrders;

    private EditText etSearch;
    private ImageView ivCross;

    private CommonBL commonBL;
    private TractorPurchaseOrdersAdapter ordersAdapter;

    /**
     * Snapshot of the last accepted from and to dates; each picker opens on it and falls back to
     * it when a pick is rejected.
     */
    private int fromYear, toYear;
    private int fromMonth, toMonth;
    private int fromDay, toDay;
    /**
     * Hold the chosen from and to dates; getBelowExpDate compares these two, not the texts shown
     * on screen.
     */
    private Calendar fromCalendar, toCalender;

    private DateTimeFormatter formatter;

    @Override
    public void initialize() {

        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_myorders));
        ivNotificationArrow.setVisibility(View.VISIBLE);

        // The inflated layout is only shown once it is added to llBaseMiddle at the end of
        // initialize.
        llMyOrders = (LinearLayout) inflater.inflate(R.layout.activity_tractor_purchase, null);

        llFromDate = (LinearLayout) llMyOrders.findViewById(R.id.llFromDate);
        llToDate = (LinearLayout) llMyOrders.findViewById(R.id.llToDate);
        tvFromDate = (TextView) llMyOrders.findViewById(R.id.tvFromDate);
        tvToDate = (TextView) llMyOrders.findViewById(R.id.tvToDate);
        rvOrders = (RecyclerView) llMyOrders.findViewById(R.id.rvOrders);
        tvCount = (TextView) llMyOrders.findViewById(R.id.tvCount);

        etSearch = (EditText) llMyOrders.findViewById(R.id.etSearch);
        ivCross = (ImageView) llMyOrders.findViewById(R.id.ivCross);
        etSearch.addTextChangedListener(this);

        tvNoData = (TextView) llMyOrders.findViewById(R.id.tvNoData);

        rvOrders.setLayoutManager(new LinearLayoutManager(this));
        rvOrders.setItemAnimator(new DefaultItemAnimator());

        // Passing this as the listener routes the web service results back to dataRetreived.
        commonBL = new CommonBL(this, this);
        preferences = new Preferences(this);
        formatter = DateTimeFormatter.getInstance(this);

        // The from date starts 30 days before now and the to date starts at now, so the first
        // request covers the last 30 days.
        fromCalendar = Calendar.getInstance();
        fromCalendar.add(Calendar.DATE, -30);
        fromYear = fromCalendar.get(Calendar.YEAR);
        fromMonth = fromCalendar.get(Calendar.MONTH);
        fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);

        toCalender = Calendar.getInstance();
        toYear = toCalender.get(Calendar.YEAR);
        toMonth = toCalender.get(Calendar.MONTH);
        toDay = toCalender.get(Calendar.DAY_OF_MONTH);
        // The date texts are written while the locale is "en", and the saved language is applied
        // again right after, before the first request is built from those texts.
        changeLocale("en");
        tvFromDate.setText(CalendarUtils.getBeforeThrityDates());
        tvToDate.setText(CalendarUtils.getCurrentDate());

        // The saved language id is read as a string and turned into an int, with "" as the default
        // when nothing is saved.
        changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
            // The loader is shown only when getTractorPurchaseOrders returns true; with no
            // connection a dialog is shown instead and no request is sent.
            if (commonBL.getTractorPurchaseOrders(getJsonData()))
                showloader(getString(R.string.LOADER_MSG_GETTING_ORDER_LIST));
        } else {
            showNoInternetDialog();
        }
        llFromDate.setOnClickListener(this);
        llToDate.setOnClickListener(this);
        ivCross.setOnClickListener(this);

        llBaseMiddle.addView(llMyOrders, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds the request body by reading the two date texts back from LOCAL_DATE_FORMAT into
     * LOCAL_DATE_FORMAT_NEW and putting them into a map with the dealer id, a fixed role and empty
     * filters. Any exception, such as a date text the formatter cannot read, is caught and "" is
     * returned, and callers still pass that to getTractorPurchaseOrders.
     */
    private String getJsonData() {
        String fromDate, toDate;
        String jsonData = "";
        try {
            fromDate = formatter.formatDate(formatter.LOCAL_DATE_FORMAT, tvFromDate.getText().toString().trim(), formatter.LOCAL_DATE_FORMAT_NEW);
            toDate = formatter.formatDate(formatter.LOCAL_DATE_FORMAT, tvToDate.getText().toString().trim(), formatter.LOCAL_DATE_FORMAT_NEW);

            HashMap<String, Object> params = new HashMap<>();
            // The map keys are the JsonTags enum constant names; the dealer id falls back to 0
            // when none is saved.
            params.put(JsonTags.dealerId.name(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
            params.put(JsonTags.role.name(), "DLR");
            params.put(JsonTags.orderid.name(), "");
            params.put(JsonTags.product.name(), "");
            params.put(JsonTags.startdate.name(), fromDate);
            params.put(JsonTags.endDate.name(), toDate);
            params.put(JsonTags.status.name(), "");
            params.put(JsonTags.dealer.name(), "");

            jsonData = new Gson().toJson(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonData;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The picker and its dialog are built again on every click, so the listeners below
            // always see the current calendars.
            case R.id.llFromDate: {

                try {
                    // Refreshing the snapshot here makes the picker open on the current from date
                    // and gives the rollback below the value from before this pick.
                    fromYear = fromCalendar.get(Calendar.YEAR);
                    fromMonth = fromCalendar.get(Calendar.MONTH);
                    fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                            new DatePickerDialog.OnDateSetListener() {
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    // after selecting a date from the
                                    // datepicker show it as the from date
                                    fromCalendar.set(Calendar.YEAR, year);
                                    fromCalendar.set(Calendar.MONTH, monthOfYear);
                                    fromCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                    // The pattern written here must stay one that
                                    // formatter.LOCAL_DATE_FORMAT can parse, because getJsonData
                                    // reads the text back with it.
                                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                                    // The calendar is changed before the check because
                                    // getBelowExpDate reads fromCalendar; the text is only updated
                                    // after the range passes.
                                    if (getBelowExpDate()) {
                                        tvFromDate.setText(sdf.format(fromCalendar.getTime()));
                                        if (NetworkUtility.isNetworkConnectionAvailable(TractorPurchaseOrdersActivity.this)) {
                                            if (commonBL.getTractorPurchaseOrders(getJsonData()))
                                                showloader(getString(R.string.LOADER_MSG_GETTING_ORDER_LIST));
                                        } else {
                                            showNoInternetDialog();
                                        }
                                    } else {
                                        // The three-argument set restores year, month and day and
                                        // leaves the time of day as it was; the text was never
                                        // changed, so it still shows the previous from date.
                                        fromCalendar.set(fromYear, fromMonth, fromDay);
                                        showCustomDialog(TractorPurchaseOrdersActivity.this,
                                                getResources().getString(R.string.text_Alert),
                                                getResources().getString(R.string.text_below_from_date),
                                                getResources().getString(R.string.text_Ok),
                                                "",
                                                "");
                                    }
                                }
                            }, fromYear, fromMonth, fromDay);
                    // Now is taken when the dialog opens, so neither date can be picked in the
                    // future.
                    Calendar calendar = Calendar.getInstance();
                    Date date = calendar.getTime();
                    // allow dates up to now
                    datePickerDialog.getDatePicker().setMaxDate(date.getTime());
                    datePickerDialog.setTitle("");
                    datePickerDialog.show();
                    // The saved language is applied again whenever the picker closes, whether a
                    // date was set or the dialog was cancelled.
                    datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                             changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            break;
            case R.id.llToDate: {
                try {
                    // Same flow as the from date but on toCalender; the snapshot taken here is
                    // what the rejected pick rolls back to.
                    toYear = toCalender.get(Calendar.YEAR);
                    toMonth = toCalender.get(Calendar.MONTH);
                    toDay = toCalender.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                            new DatePickerDialog.OnDateSetListener() {
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    // after selecting a date from the
                                    // datepicker show it as the to date
                                    toCalender.set(Calendar.YEAR, year);
                                    toCalender.set(Calendar.MONTH, monthOfYear);
                                    toCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                                    // A to date earlier than the from date fails this check, and
                                    // the same alert text is shown as for a rejected from date.
                                    if (getBelowExpDate()) {
                                        tvToDate.setText(sdf.format(toCalender.getTime()));

                                        if (NetworkUtility.isNetworkConnectionAvailable(TractorPurchaseOrdersActivity.this)) {
                                            if (commonBL.getTractorPurchaseOrders(getJsonData()))
                                                showloader(getString(R.string.LOADER_MSG_GETTING_ORDER_LIST));
                                        } else {
                                            showNoInternetDialog();
                                        }
                                    } else {
                                        // When the picked to date is rejected, the calendar and its
                                        // text fall back to the previous to date.
                                        toCalender.set(toYear, toMonth, toDay);
                                        tvToDate.setText(sdf.format(toCalender.getTime()));
                                        showCustomDialog(TractorPurchaseOrdersActivity.this,
                                                getResources().getString(R.string.text_Alert),
                                                getResources().getString(R.string.text_below_from_date),
                                                getResources().getString(R.string.text_Ok),
                                                "",
                                                "");
                                    }
                                }
                            }, toYear, toMonth, toDay);
                    Calendar calendar = Calendar.getInstance();
                    Date date = calendar.getTime();
                    // allow dates up to now
                    datePickerDialog.getDatePicker().setMaxDate(date.getTime());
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
            }
            break;
            case R.id.ivCross:
                // Clearing the text fires onTextChanged with an empty string, which removes any
                // filter from the list.
                etSearch.getText().clear();
                break;
        }
    }

    /**
     * Shows the count through the COUNT_TYPE_ORDER format string; dataRetreived passes the full
     * list size, or 0 when there is no list.
     */
    public void updateCount(int count) {
        tvCount.setText(getResources().getString(R.string.COUNT_TYPE_ORDER, count));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Until the first successful response there is no adapter, so text typed before then
        // filters nothing.
        if (ordersAdapter != null)
            ordersAdapter.getFilter().filter(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Returns false only when the to date falls on an earlier calendar day than the from date.
     * Matching day, month and year first means the time of day is ignored on the same day: a from
     * date at 14:00 and a to date at 09:00 of that day return true, though before alone would have
     * said false.
     */
    public boolean getBelowExpDate() {

        Date startDate = fromCalendar.getTime();
        @SuppressWarnings("deprecation")
        Date endDate = toCalender.getTime();

        // The deprecated Date getters give day of month, month and year minus 1900; comparing all
        // three tests for the same calendar day.
        if ((startDate.getDate() == endDate.getDate())
                && (startDate.getMonth() == endDate.getMonth())
                && (startDate.getYear() == endDate.getYear())) {

            return true;

        } else if (endDate.before(startDate)) {
            return false;
        } else {
            return true;

        }
    }

    @Override
    public void dataRetreived(Response respose) {
        super.dataRetreived(respose);
        switch (respose.method) {
            case WS_GET_TRACTOR_PURCHASE_ORDERS:
                if (!respose.isError) {
                    hideloader();
                    // The response data is cast to a raw list; a null or empty list shows the no
                    // data text and a count of 0.
                    ArrayList purchaseOrderModels = (ArrayList) respose.data;
                    if (purchaseOrderModels != null && purchaseOrderModels.size() > 0) {
                        rvOrders.setVisibility(View.VISIBLE);
                        tvNoData.setVisibility(View.GONE);
                        // A new adapter is built for every successful response and replaces the
                        // old one, so the list shows only the latest range.
                        ordersAdapter = new TractorPurchaseOrdersAdapter(TractorPurchaseOrdersActivity.this, purchaseOrderModels);
                        rvOrders.setAdapter(ordersAdapter);
                        updateCount(purchaseOrderModels.size());
                    } else {
                        rvOrders.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.VISIBLE);
                        updateCount(0);
                    }
                    hideloader();
                } else {
                    // On an error response the list is hidden and the count reset, so orders from
                    // an earlier range are not left on screen.
                    hideloader();
                    showCustomDialog(TractorPurchaseOrdersActivity.this, getResources().getString(R.string.text_Alert),
                            "Some error occurred",
                            getString(R.string.OK),
                            "",
                            "");
                    rvOrders.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                    updateCount(0);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // An absent REFRESH flag counts as true, so a request is sent here unless false was saved
        // earlier.
        if (preferences.getbooleanFromPreference(Extras.REFRESH.name(), true)) {
            if (NetworkUtility.isNetworkConnectionAvailable(this)) {
                if (commonBL.getTractorPurchaseOrders(getJsonData()))
                    showloader(getString(R.string.LOADER_MSG_GETTING_ORDER_LIST));
            } else {
                showNoInternetDialog();
            }
        }
        // The flag is cleared after every resume, so a later resume fetches again only if other
        // code saves REFRESH as true.
        preferences.saveBooleanInPreference(Extras.REFRESH.name(), false);
    }
}
