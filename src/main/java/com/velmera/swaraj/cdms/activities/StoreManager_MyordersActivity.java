/*
 * Shows a store manager's spare-part orders for a date range, fetched through CommonBL, and opens
 * a detail screen when a row is tapped. The range starts as the last 30 days up to today. Each
 * date picked with the from date not after the to date sends the query again, using the two
 * labels' text as the dates. On every resume, a background thread reads the spare order types
 * through StoreManagerDA and keeps the code of the type named "ReOrder", then sends the query on
 * the UI thread. Results come back in dataRetreived, which swaps the list adapter and hides the
 * loader.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.Storemanager_MyordersAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.dataaccesslayer.StoreManagerDA;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.OrdersDo;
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

public class StoreManager_MyordersActivity extends BaseActivity implements View.OnClickListener, DataListener {
    private RelativeLayout rlMyOrders;
    private ListView lvMyOrders;
    private ImageView ivAddOrder;
    private TextView tvNodata, tvFromDate, tvToDate;
    private LinearLayout llFromDate, llToDate;
    /**
     * Year, month and day of each calendar, taken as a picker opens; a rejected pick puts the
     * calendar back to these values.
     */
    private int fromYear, fromMonth, fromDay, toYear, toMonth, toDay;
    /**
     * The range checked by getBelowExpDate. Each calendar changes only inside its own picker
     * callback, or when a rejected pick rolls it back.
     */
    private Calendar fromCalendar, toCalender;
    private ArrayList<OrdersDo> arrOrders;
    /**
     * Intent extra "flag". The value "ReOrders" (any letter case) changes the title and filters
     * the query by orderType; it is also passed on to the detail screen.
     */
    private String flag = "";
    private CommonBL commonBL;
    private Preferences preferences;
    /**
     * Replaced from the background thread in onResume and read only inside the runOnUiThread block
     * that follows.
     */
    private ArrayList<DistrictsDO> arrSpareOrderDos = new ArrayList<>();
    /**
     * Empty until onResume finds a type named "ReOrder". If no such type exists, the "ReOrders"
     * query sends an empty type, the same as the plain query.
     */
    private String orderType = "";

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_myorders));
        setDrawerEnabled(false);
        rlMyOrders = (RelativeLayout) inflater.inflate(R.layout.storemanager_myorders, null);
        lvMyOrders = (ListView) rlMyOrders.findViewById(R.id.lvMyOrders);
        tvNodata = (TextView) rlMyOrders.findViewById(R.id.tvNodata);
        tvFromDate = (TextView) rlMyOrders.findViewById(R.id.tvFromDate);
        tvToDate = (TextView) rlMyOrders.findViewById(R.id.tvToDate);
        ivAddOrder = (ImageView) rlMyOrders.findViewById(R.id.ivAddOrder);
        llFromDate = (LinearLayout) rlMyOrders.findViewById(R.id.llFromDate);
        llToDate = (LinearLayout) rlMyOrders.findViewById(R.id.llToDate);

        commonBL = new CommonBL(this, this);
        preferences = new Preferences(this);

        fromCalendar = Calendar.getInstance();

        // The from date starts 30 days back and keeps the current time of day. For example, today
        // 15-07 gives 15-06. The to calendar below is today.
        fromCalendar.add(Calendar.DATE, -30);
        fromYear = fromCalendar.get(Calendar.YEAR);
        fromMonth = fromCalendar.get(Calendar.MONTH);
        fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);

        toCalender = Calendar.getInstance();
        toYear = toCalender.get(Calendar.YEAR);
        toMonth = toCalender.get(Calendar.MONTH);
        toDay = toCalender.get(Calendar.DAY_OF_MONTH);


        // The locale is forced to English while the starting labels are written, so the date text
        // later sent to the service does not depend on the user's language. The next line brings
        // back the language saved under LANG_SEL_ID.
        changeLocale("en");
        tvFromDate.setText(CalendarUtils.getBeforeThrityDates());
        tvToDate.setText(CalendarUtils.getCurrentDate());
        changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));

        if (getIntent().hasExtra("flag")) {
            flag = getIntent().getStringExtra("flag");
        }

        if (flag.equalsIgnoreCase("ReOrders")) {
            tvBaseArrowTitle.setText(getResources().getString(R.string.text_reorders));
        }

        lvMyOrders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Both branches put the same status, flag and order object extras, so the detail
                // screen opens for every status. The order must be Serializable for the putExtra
                // cast to work.
                if (arrOrders.get(i).OrderStatus.equalsIgnoreCase("SU")) {
                    Intent PendingIntent = new Intent(StoreManager_MyordersActivity.this, StoreManagerOrderDetailsActivity.class);
                    PendingIntent.putExtra("Status", arrOrders.get(i).OrderStatus);
                    PendingIntent.putExtra("flag", flag);
                    PendingIntent.putExtra("object", (Serializable) arrOrders.get(i));
                    startActivity(PendingIntent);
                } else {
                    Intent PendingIntent = new Intent(StoreManager_MyordersActivity.this, StoreManagerOrderDetailsActivity.class);
                    PendingIntent.putExtra("Status", arrOrders.get(i).OrderStatus);
                    PendingIntent.putExtra("object", (Serializable) arrOrders.get(i));
                    PendingIntent.putExtra("flag", flag);

                    startActivity(PendingIntent);
                }
            }

        });

        ivAddOrder.setOnClickListener(this);
        llFromDate.setOnClickListener(this);
        llToDate.setOnClickListener(this);
        llBaseMiddle.addView(rlMyOrders, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Fills the list with four orders that have only status set, two "Confirmed" and two "Not
     * Confirmed". This replaces arrOrders, which the row click handler reads.
     */
    public void loadData() {

        arrOrders = new ArrayList<>();
        OrdersDo orderDO = new OrdersDo();
        orderDO.status = "Confirmed";
        arrOrders.add(orderDO);

        orderDO = new OrdersDo();
        orderDO.status = "Not Confirmed";
        arrOrders.add(orderDO);

        orderDO = new OrdersDo();
        orderDO.status = "Not Confirmed";
        arrOrders.add(orderDO);

        orderDO = new OrdersDo();
        orderDO.status = "" +
                "Confirmed";
        arrOrders.add(orderDO);

        if (arrOrders != null && arrOrders.size() > 0) {
            Storemanager_MyordersAdapter adapter = new Storemanager_MyordersAdapter(StoreManager_MyordersActivity.this, arrOrders, StoreManager_MyordersActivity.this, "");
            lvMyOrders.setAdapter(adapter);
        }

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.ivAddOrder:
                Intent intent = new Intent(StoreManager_MyordersActivity.this, Store_NewSpareOrderActivity.class);
                startActivity(intent);
                break;
            case R.id.llFromDate:
                try {
                    // The picker opens on the from date as it stands now, and these fields keep
                    // that date so a rejected pick can restore it.
                    fromYear = fromCalendar.get(Calendar.YEAR);
                    fromMonth = fromCalendar.get(Calendar.MONTH);
                    fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog dialog = new DatePickerDialog(this,
                            new DatePickerDialog.OnDateSetListener() {
                                public void onDateSet(DatePicker view,int year, int month, int dayOfMonth) {
                                    // fromCalendar takes the picked date before the range check.
                                    // When the check fails, the calendar gets its old date back
                                    // and the label keeps its old text.
                                    fromCalendar.set(Calendar.YEAR, year);
                                    fromCalendar.set(Calendar.MONTH, month);
                                    fromCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                    // The check runs after fromCalendar already holds the picked
                                    // date. With the to date at 15-06, picking 20-06 fails;
                                    // picking 15-06 or earlier passes.
                                    if (getBelowExpDate()) {
                                        // The label uses the dd-MM-yyyy pattern with Locale.US,
                                        // and its text is then sent as the from date in the
                                        // request below.
                                        tvFromDate.setText(sdf.format(fromCalendar.getTime()));

                                        if (flag.equalsIgnoreCase("ReOrders")) {
                                            if (NetworkUtility.isNetworkConnectionAvailable(StoreManager_MyordersActivity.this)) {
                                                // Arguments are from-date text, to-date text, the
                                                // ReOrder type code, two empty strings, then the
                                                // dealer, company and user ids from preferences,
                                                // each 0 if not saved. The loader shows only when
                                                // the call returns true. dataRetreived hides it.
                                                if (commonBL.getSparesMyOrders(tvFromDate.getText().toString().trim(), tvToDate.getText().toString().trim(), orderType, "", "", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                                                    showloader(getString(R.string.LOADER_MSG_GETTING_ORDER_LIST));
                                                }
                                            } else {

                                                showNoInternetDialog();
                                            }
                                        } else {
                                            if (NetworkUtility.isNetworkConnectionAvailable(StoreManager_MyordersActivity.this)) {
                                                // Same request as the ReOrders branch, but with an
                                                // empty order type, so no type filter is sent.
                                                if (commonBL.getSparesMyOrders(tvFromDate.getText().toString().trim(), tvToDate.getText().toString().trim(), "", "", "", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                                                    showloader(getString(R.string.LOADER_MSG_GETTING_ORDER_LIST));
                                                }
                                            } else {

                                                showNoInternetDialog();
                                            }
                                        }
                                    } else {
                                        fromCalendar.set(fromYear, fromMonth, fromDay);
                                        showCustomDialog(StoreManager_MyordersActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");
                                    }
                                }
                            }, fromYear, fromMonth,
                            fromDay);


                    Date date = Calendar.getInstance().getTime();

                    // Any time today is allowed but no later day: the limit is now.
                    dialog.getDatePicker().setMaxDate(date.getTime());//to select back date from current date
                    dialog.setTitle("");
                    dialog.show();

                    // Runs on every dismissal, whether a date was set or the picker was cancelled.
                    // It puts back the language saved in preferences.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));


                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.llToDate:
                try {
                    // Keeps the current to date so a rejected pick can be rolled back in
                    // onDateSet.
                    toYear = toCalender.get(Calendar.YEAR);
                    toMonth = toCalender.get(Calendar.MONTH);
                    toDay = toCalender.get(Calendar.DAY_OF_MONTH);

                    DatePickerDialog dialog = new DatePickerDialog(this,
                            new DatePickerDialog.OnDateSetListener() {
                                public void onDateSet(DatePicker view,int year, int month, int dayOfMonth) {
                                    toCalender.set(Calendar.YEAR, year);
                                    toCalender.set(Calendar.MONTH, month);
                                    toCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                    // The same check as for the from date, now with the picked to
                                    // date. With the from date at 10-06, picking 05-06 fails and
                                    // 10-06 passes.
                                    if (getBelowExpDate()) {
                                        tvToDate.setText(sdf.format(toCalender.getTime()));
                                        if (flag.equalsIgnoreCase("ReOrders")) {
                                            if (NetworkUtility.isNetworkConnectionAvailable(StoreManager_MyordersActivity.this)) {
                                                if (commonBL.getSparesMyOrders(tvFromDate.getText().toString().trim(), tvToDate.getText().toString().trim(), orderType, "", "", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                                                    showloader(getString(R.string.LOADER_MSG_GETTING_ORDER_LIST));
                                                }
                                            } else {

                                                showNoInternetDialog();
                                            }
                                        } else {
                                            if (NetworkUtility.isNetworkConnectionAvailable(StoreManager_MyordersActivity.this)) {
                                                if (commonBL.getSparesMyOrders(tvFromDate.getText().toString().trim(), tvToDate.getText().toString().trim(), "", "", "", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                                                    showloader(getString(R.string.LOADER_MSG_GETTING_ORDER_LIST));
                                                }
                                            } else {

                                                showNoInternetDialog();
                                            }
                                        }

                                    } else {
                                        // A rejected to date puts toCalender and the label back to
                                        // the previous to date.
                                        toCalender.set(toYear, toMonth, toDay);
                                        tvToDate.setText(sdf.format(toCalender.getTime()));
                                        showCustomDialog(StoreManager_MyordersActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");
                                    }

                                }
                            }, toYear, toMonth,
                            toDay);
                    Date date = Calendar.getInstance().getTime();

                    // Today is the latest to date the picker offers too, so neither end of the
                    // range can be in the future.
                    dialog.getDatePicker().setMaxDate(date.getTime());//to select back date from current date
                    dialog.setTitle("");
                    dialog.show();

                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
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
     * Returns true when the to date is on the same calendar day as the from date or later. The
     * day, month and year are compared first because both calendars keep a time of day. For
     * example, from 10-06 at 18:00 and to 10-06 at 09:00 would fail the before() test alone, but
     * pass here as the same day.
     */
    public boolean getBelowExpDate() {
        boolean dateFlag = false;
        Date fromDate = fromCalendar.getTime();
        Date expDate = toCalender.getTime();

        if (fromDate.getDate() == expDate.getDate() && fromDate.getMonth() == expDate.getMonth() && fromDate.getYear() == expDate.getYear()) {
            dateFlag = true;
        } else {
            // Different days: the range fails only when the to date is before the from date, so
            // from 10-06 with to 09-06 gives false.
            if (expDate.before(fromDate)) {
                dateFlag = false;
            } else {
                dateFlag = true;
            }
        }
        return dateFlag;
    }

    @Override
    public void dataRetreived(Response response) {
        super.dataRetreived(response);
        // Only WS_GET_SPAREORDERS responses are handled here. Other methods go only to the
        // BaseActivity handler called above.
        switch (response.method) {
            case WS_GET_SPAREORDERS:
                if (!response.isError) {
                    // response.data is taken to be an ArrayList<OrdersDo> on success. When it is
                    // null or empty, the adapter is removed and the list shows no rows.
                    arrOrders = (ArrayList<OrdersDo>) response.data;
                    if (arrOrders != null && arrOrders.size() > 0) {
                        Storemanager_MyordersAdapter adapter = new Storemanager_MyordersAdapter(StoreManager_MyordersActivity.this, arrOrders, StoreManager_MyordersActivity.this, "");
                        lvMyOrders.setAdapter(adapter);
                    } else {
                        lvMyOrders.setAdapter(null);
                    }
                    hideloader();
                } else {
                    hideloader();
                    // On error, response.data is cast to a String and shown as the alert text. The
                    // loader is hidden first so the alert is not left under it.
                    showCustomDialog(StoreManager_MyordersActivity.this, getResources().getString(R.string.text_Alert), (String) response.data, getString(R.string.OK), "", "");
                }
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A new thread starts on every resume, so coming back from the detail or new-order screen
        // runs the query again with the dates shown in the labels.
        Thread myThread = null;

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                StoreManagerDA da = new StoreManagerDA();
                // Runs off the UI thread. Views are touched only inside the runOnUiThread block
                // below.
                arrSpareOrderDos = da.getSpareOrderTypes(false);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // When no spare order types come back, null or empty, no request is sent
                        // and the list keeps its current rows.
                        if (arrSpareOrderDos != null && arrSpareOrderDos.size() > 0) {
                            for (int i = 0; i < arrSpareOrderDos.size(); i++) {
                                // Every entry is checked without stopping, so if several are named
                                // "ReOrder" (any letter case), the code of the last one wins.
                                if (arrSpareOrderDos.get(i).Name.equalsIgnoreCase("ReOrder")) {
                                    orderType = arrSpareOrderDos.get(i).Code;
                                }
                            }

                            if (flag.equalsIgnoreCase("ReOrders")) {
                                if (NetworkUtility.isNetworkConnectionAvailable(StoreManager_MyordersActivity.this)) {
                                    if (commonBL.getSparesMyOrders(tvFromDate.getText().toString().trim(), tvToDate.getText().toString().trim(), orderType, "", "", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                                        // The loader text here is fixed English, not the
                                        // LOADER_MSG_GETTING_ORDER_LIST string that the picker
                                        // requests use.
                                        showloader("Getting My Orders List...");
                                    }
                                } else {

                                    showNoInternetDialog();
                                }
                            } else {
                                if (NetworkUtility.isNetworkConnectionAvailable(StoreManager_MyordersActivity.this)) {
                                    if (commonBL.getSparesMyOrders(tvFromDate.getText().toString().trim(), tvToDate.getText().toString().trim(), "", "", "", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                                        showloader("Getting My Orders List...");
                                    }
                                } else {

                                    showNoInternetDialog();
                                }
                            }
                        }
                    }
                });
            }
        };
        myThread = new Thread(runnable);
        myThread.start();
    }


}
