/*
 * Shows a readiness list for a date range, filtered to pending or completed and searchable by
 * text. initialize builds the screen, sets the range to the last 30 days and asks CommonBL for the
 * list. The reply comes back through dataRetreived, which either builds a ServiceReadinessAdapter
 * or shows the no-data text. Every request sends the text of tvFromDate and tvToDate plus isDone.
 * fromCalendar and toCalender hold the same range only so getBelowExpDate can check its order.
 * Search text goes to the adapter's filter, and UpdateArray, the filter listener callback, swaps
 * in the matches and updates the count.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.ServiceReadinessAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.listners.TractorDosFilterListner;
import com.velmera.swaraj.cdms.objects.ItemDO;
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
 * The activity is its own click listener, the DataListener that CommonBL answers, and the filter
 * listener handed to each ServiceReadinessAdapter it creates.
 */
public class ServiceReadinessActivity extends BaseActivity implements View.OnClickListener, DataListener, TractorDosFilterListner {


    private LinearLayout llReadiness;
    private LinearLayout llFromDate, llToDate;
    private ImageView ivCross, ivFilter;
    private TextView tvFromDate, tvToDate, tvNodata;
    private TextView tvPendingCompleted;
    private EditText etSearch;
    private ListView lvVehiclesList;
    private CommonBL commonBL;

    private PopupWindow popupWindowFilter;
    private Preferences preferences;

    /**
     * The two filter choices. The popup adapter flips isSelect on these same objects, so the tick
     * survives when the popup is rebuilt on the next tap.
     */
    private ArrayList<ItemDO> arrSearchList = new ArrayList<>();

    /**
     * These calendars are used only to seed the pickers and for the order check in
     * getBelowExpDate; requests read the label text instead.
     */
    private Calendar toCalender, fromCalendar;
    /**
     * A snapshot taken each time a picker opens. It seeds the dialog and is what the calendar goes
     * back to when a pick is rejected.
     */
    private int fromYear, fromMonth, fromDay;
    private int toYear, toMonth, toDay;
    private ArrayList<TractorDo> arrTractorDos;
    private ServiceReadinessAdapter adapter;
    /**
     * "N" for pending and "Y" for completed. The filter popup sets it, every request sends it,
     * each new adapter receives it, and setCountText uses it to choose its string.
     */
    private String isDone = "N";

    @Override
    public void initialize() {

        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText("Readiness");
        llFloatingMenu.setVisibility(View.GONE);
        setDrawerEnabled(false);

        // Inflated without a parent. It is attached to llBaseMiddle with match-parent size only at
        // the end of initialize.
        llReadiness = (LinearLayout) inflater.inflate(R.layout.activity_servicereadiness, null);
        lvVehiclesList = (ListView) llReadiness.findViewById(R.id.lvVehiclesList);

        tvFromDate = (TextView) llReadiness.findViewById(R.id.tvFromDate);
        tvToDate = (TextView) llReadiness.findViewById(R.id.tvToDate);
        tvNodata = (TextView) llReadiness.findViewById(R.id.tvNodata);


        llFromDate = (LinearLayout) llReadiness.findViewById(R.id.llFromDate);
        llToDate = (LinearLayout) llReadiness.findViewById(R.id.llToDate);
        ivCross = (ImageView) llReadiness.findViewById(R.id.ivCross);
        etSearch = (EditText) llReadiness.findViewById(R.id.etSearch);
        ivFilter = (ImageView) llReadiness.findViewById(R.id.ivFilter);
        tvPendingCompleted = (TextView) llReadiness.findViewById(R.id.tvPendingCompleted);

        commonBL = new CommonBL(ServiceReadinessActivity.this, this);
        preferences = new Preferences(ServiceReadinessActivity.this);

        // Both calendars keep the current time of day as well as the date, which is why
        // getBelowExpDate compares day fields first.
        fromCalendar = Calendar.getInstance();
        fromCalendar.add(Calendar.DATE, -30);
        fromYear = fromCalendar.get(Calendar.YEAR);
        fromMonth = fromCalendar.get(Calendar.MONTH);
        fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);

        toCalender = Calendar.getInstance();
        toYear = toCalender.get(Calendar.YEAR);
        toMonth = toCalender.get(Calendar.MONTH);
        toDay = toCalender.get(Calendar.DAY_OF_MONTH);

        // The labels are written while English is active. Afterwards the saved language, looked up
        // from the LANG_SEL_ID preference, is put back.
        changeLocale("en");
        tvFromDate.setText(CalendarUtils.getBeforeThrityDates());
        tvToDate.setText(CalendarUtils.getCurrentDate());
        changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));

        // Screen density, used to turn the 140 dp popup width into pixels.
        this.pixel = getResources().getDisplayMetrics().density;

        // Shows the zero-count text for the current isDone before any reply arrives.
        setCountText(0);

        // Without a connection no request is sent and the dialog is shown. The filter choices are
        // built just after this, which is early enough because they are only read when the filter
        // icon is tapped.
        if (NetworkUtility.isNetworkConnectionAvailable(ServiceReadinessActivity.this)) {
            loadData(tvFromDate.getText().toString().trim(), tvToDate.getText().toString().trim(), isDone);
        } else {
            showNoInternetDialog();
        }

        loadData();
        ivCross.setOnClickListener(this);
        llFromDate.setOnClickListener(this);
        llToDate.setOnClickListener(this);
        ivFilter.setOnClickListener(this);

        // Each change to the search text is pushed to the adapter's filter. Until a reply has
        // built an adapter, typing does nothing.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter != null) {
                    adapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        llBaseMiddle.addView(llReadiness, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

    }

    /**
     * Sends the dealer, company and user ids from preferences, each 0 if it was never stored. The
     * loader is shown only when CommonBL returns true, and the reply arrives in dataRetreived as
     * WS_GET_READINESS_LIST.
     */
    private void loadData(String strFromDate, String strToDate, String isDone) {
        if (NetworkUtility.isNetworkConnectionAvailable(ServiceReadinessActivity.this)) {
            if (commonBL.getServiceReadinessList(strFromDate, strToDate, isDone, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                showloader("Getting Readiness List...");
            }
        } else {
            showNoInternetDialog();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivCross:
                // Clearing the text fires onTextChanged, so the adapter refilters with an empty
                // string.
                etSearch.setText("");
                break;
            case R.id.ivFilter:
                // A new popup is built on every tap, but it always wraps the same arrSearchList.
                popupWindowFilter = popupWindowBrands();
                popupWindowFilter.showAsDropDown(ivFilter, 0, 0);
                break;
            case R.id.llFromDate:
                try {
                    // The picker opens under the English locale, and the dismiss listener below
                    // restores the saved language.
                    changeLocale("en");
                    fromYear = fromCalendar.get(Calendar.YEAR);
                    fromMonth = fromCalendar.get(Calendar.MONTH);
                    fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);

                    DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                            // Both calendars are updated before the check because getBelowExpDate
                            // reads fromCalendar and toCalender, not the labels. If the check
                            // fails, the calendar is put back and the label update and the reload
                            // are skipped.
                            fromCalendar.set(Calendar.YEAR, year);
                            fromCalendar.set(Calendar.MONTH, monthOfYear);
                            fromCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            // dd-MM-yyyy with Locale.US keeps the label's digits the same whatever
                            // the app language is, and that label text is what the reload sends.
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            if (getBelowExpDate()) {
                                tvFromDate.setText(sdf.format(fromCalendar.getTime()));
                                loadData(tvFromDate.getText().toString().trim(), tvToDate.getText().toString().trim(), isDone);
                            } else {
                                // Only the date fields are restored. The label was never changed,
                                // so it still matches the list on screen.
                                fromCalendar.set(fromYear, fromMonth, fromDay);
                                showCustomDialog(ServiceReadinessActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");
                            }
                        }
                    }, fromYear, fromMonth, fromDay);
                    datePickerDialog.setTitle("");
                    datePickerDialog.show();
                    datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Runs on every close, whether a date was set or the dialog was
                            // cancelled.
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.llToDate:
                try {

                    toYear = toCalender.get(Calendar.YEAR);
                    toMonth = toCalender.get(Calendar.MONTH);
                    toDay = toCalender.get(Calendar.DAY_OF_MONTH);

                    DatePickerDialog datePickerDialog1 = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                            toCalender.set(Calendar.YEAR, year);
                            toCalender.set(Calendar.MONTH, monthOfYear);
                            toCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            if (getBelowExpDate()) {
                                tvToDate.setText(sdf.format(toCalender.getTime()));
                                loadData(tvFromDate.getText().toString().trim(), tvToDate.getText().toString().trim(), isDone);
                            } else {
                                // When a to-date is rejected, the calendar and the label go back
                                // to the previous to-date, which the list still shows.
                                toCalender.set(toYear, toMonth, toDay);
                                tvToDate.setText(sdf.format(toCalender.getTime()));
                                showCustomDialog(ServiceReadinessActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");
                            }
                        }
                    }, toYear, toMonth, toDay);
                    datePickerDialog1.setTitle("");
                    datePickerDialog1.show();
                    datePickerDialog1.setOnDismissListener(new DialogInterface.OnDismissListener() {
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

    @Override
    public void dataRetreived(Response response) {
        // Only the readiness list method is handled; replies for any other method are ignored.
        switch (response.method) {

            case WS_GET_READINESS_LIST:
                if (!response.isError) {
                    // On success the data is taken as the list. Null and empty both fall through
                    // to the no-data branch.
                    arrTractorDos = (ArrayList<TractorDo>) response.data;
                    if (arrTractorDos != null && arrTractorDos.size() > 0) {
                        lvVehiclesList.setVisibility(View.VISIBLE);
                        tvNodata.setVisibility(View.GONE);

                        setCountText(arrTractorDos.size());

                        // A fresh adapter is built for each reply. It gets the current isDone and
                        // this activity as its filter listener.
                        adapter = new ServiceReadinessAdapter(ServiceReadinessActivity.this, arrTractorDos, ServiceReadinessActivity.this, isDone);

                        lvVehiclesList.setAdapter(adapter);

                        // If search text is left over from before, clearing it makes the watcher
                        // refilter the new adapter with empty text; otherwise the count is set
                        // directly.
                        if (!TextUtils.isEmpty(etSearch.getText().toString().trim())) {
                            etSearch.getText().clear();
                        } else {
                            setCountText(arrTractorDos.size());
                        }
                    } else {
                        lvVehiclesList.setVisibility(View.GONE);
                        tvNodata.setVisibility(View.VISIBLE);
                        // The adapter is nulled before the search text is cleared, so the watcher
                        // skips filtering here.
                        adapter = null;
                        lvVehiclesList.setAdapter(adapter);
                        if (arrTractorDos != null)
                            arrTractorDos.clear();
                        if (!TextUtils.isEmpty(etSearch.getText().toString().trim())) {
                            etSearch.getText().clear();
                        } else {
                            setCountText(0);
                        }
                    }
                    hideloader();
                } else {
                    hideloader();
                    // On error the data holds a String rather than a list. The screen is emptied
                    // and the count set to 0.
                    String strErrorMsg = (String) response.data;
                    lvVehiclesList.setVisibility(View.GONE);
                    adapter = null;
                    lvVehiclesList.setAdapter(adapter);
                    tvNodata.setVisibility(View.VISIBLE);
                    if (arrTractorDos != null)
                        arrTractorDos.clear();
                    etSearch.getText().clear();
                    setCountText(0);
                }
                break;
        }
    }

    /**
     * Returns true when the to-date falls on the same calendar day as the from-date or later; for
     * example, from a day after to gives false.
     */
    public boolean getBelowExpDate() {
        Date selectedFromDate = fromCalendar.getTime();
        Date selectedToDate = toCalender.getTime();

        boolean flag = false;

        // The calendars keep time of day. If both fall on one day with from at 15:00 and to at
        // 09:00, the to instant is before the from instant, so before() alone would reject it, but
        // the day match accepts it.
        if (selectedFromDate.getDate() == selectedToDate.getDate() && selectedFromDate.getMonth() == selectedToDate.getMonth() && selectedFromDate.getYear() == selectedToDate.getYear()) {
            flag = true;
        } else {
            if (!selectedToDate.before(selectedFromDate)) {
                flag = true;
            }
        }
        return flag;
    }

    @Override
    public void onBackPressed() {
        // Back opens OptionsServiceManagerActivity in a new task, which clears the existing task
        // (this activity included). super is not called, so the default back handling does not
        // run.
        Intent intent = new Intent(ServiceReadinessActivity.this,OptionsServiceManagerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void UpdateArray(ArrayList<TractorDo> arrTractorDos1, String strText) {

        arrTractorDos.clear();
        arrTractorDos.addAll(arrTractorDos1);
        setCountText(arrTractorDos1.size());
    }

    /**
     * Builds the Pending/Completed dropdown: a ListView over arrSearchList inside a focusable
     * popup with a transparent background, so only the list's own drawable shows.
     */
    public PopupWindow popupWindowBrands() {
        PopupWindow popupWindow = new PopupWindow(ServiceReadinessActivity.this);
        final ListView listView = new ListView(ServiceReadinessActivity.this);
        listView.setBackground(getResources().getDrawable(R.drawable.dialog_background));

        listView.setDividerHeight(0);
        CustomSpinnerAdapter customSpinnerAdapter = new CustomSpinnerAdapter(ServiceReadinessActivity.this, arrSearchList, "loya");
        listView.setAdapter(customSpinnerAdapter);

        popupWindow.setFocusable(true);
        // 140 dp turned into pixels; at density 2.0 this gives 280 px.
        popupWindow.setWidth((int) (140 * pixel));

        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        popupWindow.setContentView(listView);
        return popupWindow;
    }

    /**
     * Shows the pending or completed count string filled with size. Any isDone value other than
     * "N" or "Y" leaves the text unchanged.
     */
    private void setCountText(int size) {
        switch (isDone) {
            case "N":
                tvPendingCompleted.setText(getResources().getString(R.string.text_pending_readiness, size));
                break;
            case "Y":
                tvPendingCompleted.setText(getResources().getString(R.string.text_completed_readiness, size));
                break;
        }
    }

    /**
     * A single-choice list of the filter options, showing a check or uncheck icon for each
     * ItemDO's isSelect. Tapping a row selects it, sets isDone, reloads and closes the popup.
     */
    class CustomSpinnerAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;
        private String flag;
        private ArrayList<ItemDO> brands_list;
        /**
         * One holder field is reused and reassigned on each getView call instead of being kept as
         * a local variable.
         */
        private ViewHolder holder;

        public CustomSpinnerAdapter(Context context, ArrayList<ItemDO> brands_list, String flag) {
            this.context = context;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.brands_list = brands_list;
            this.flag = flag;
        }

        @Override
        public int getCount() {
            return brands_list.size();
        }

        @Override
        public Object getItem(int position) {
            return brands_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class ViewHolder {
            TextView brandname;
            ImageView ivSelect;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            if (view == null) {
                view = inflater.inflate(R.layout.listitem_spinner, parent, false);
                holder = new ViewHolder();
                holder.brandname = (TextView) view.findViewById(R.id.tv_brandname);
                holder.ivSelect = (ImageView) view.findViewById(R.id.ivSelect);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            try {
                holder.ivSelect.setVisibility(View.VISIBLE);
                holder.brandname.setText(brands_list.get(position).ItemName);
                // The uncheck icon is set first because a recycled row may still show the check
                // from another position.
                holder.ivSelect.setImageDrawable(getResources().getDrawable(R.mipmap.uncheck));
                if (brands_list.get(position).isSelect == true) {
                    holder.ivSelect.setImageDrawable(getResources().getDrawable(R.mipmap.check));
                }
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Only the tapped row stays selected; every other row is cleared.
                        for (int k = 0; k < brands_list.size(); k++) {
                            if (k == position) {
                                brands_list.get(k).isSelect = true;
                            } else {
                                brands_list.get(k).isSelect = false;
                            }
                        }

                        // Position 0 maps to "N" and any other position to "Y", which relies on
                        // loadData() putting Pending first.
                        if (position == 0) {
                            isDone = "N";
                        } else {
                            isDone = "Y";
                        }

                        if (NetworkUtility.isNetworkConnectionAvailable(ServiceReadinessActivity.this)) {
                            loadData(tvFromDate.getText().toString().trim(), tvToDate.getText().toString().trim(), isDone);
                        } else {
                            showNoInternetDialog();
                        }
                        // Redraws the icons to show the new tick, then closes the popup if it is
                        // still showing.
                        notifyDataSetChanged();
                        if (popupWindowFilter != null && popupWindowFilter.isShowing()) {
                            popupWindowFilter.dismiss();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    }

    /**
     * Builds a new arrSearchList with Pending (ID 1, selected, to match isDone "N") first and
     * Completed (ID 2) second; the click handler depends on this order.
     */
    private void loadData() {
        arrSearchList = new ArrayList<>();
        ItemDO itemDO = new ItemDO();
        itemDO.ItemID = 1;
        itemDO.ItemName = "Pending";
        itemDO.isSelect = true;
        arrSearchList.add(itemDO);

        itemDO = new ItemDO();
        itemDO.ItemID = 2;
        itemDO.ItemName = "Completed";
        itemDO.isSelect = false;
        arrSearchList.add(itemDO);
    }
}
