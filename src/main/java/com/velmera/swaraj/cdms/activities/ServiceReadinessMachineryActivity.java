/*
 * Shows machinery readiness records for a date range, fetched from a web service for the dealer,
 * company and user ids stored in preferences. initialize builds the screen, sets the range to the
 * last 30 days and asks for pending records. The results arrive in dataRetreived, which creates a
 * ServiceReadinessAdapter for the list. The two date pickers change fromCalendar and toCalender,
 * and the Pending/Completed popup changes isDone; each change requests again using the date label
 * text. The search box filters the adapter, and UpdateArray takes the filtered list back and
 * refreshes the count label.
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
 * Runs inside BaseActivity's frame: initialize supplies the content view. The activity also
 * handles clicks, receives web responses and acts as the filter listener for its adapter.
 */
public class ServiceReadinessMachineryActivity extends BaseActivity implements View.OnClickListener, DataListener, TractorDosFilterListner
{

    /**
     * Holds the latest successful response list. It stays null until the first response arrives
     * and is cleared on empty or error responses; UpdateArray refills it in place.
     */
    private ArrayList<TractorDo> arrTractorDos;
    private ServiceReadinessAdapter adapter;
    private LinearLayout llReadiness,llFromDate,llToDate;
    private ListView lvVehiclesList;
    private Preferences preferences;
    private CommonBL commonBL;
    /**
     * Both calendars start from Calendar.getInstance, so they carry a time of day as well as a
     * date; the labels show only the date.
     */
    private Calendar fromCalendar, toCalender;
    /**
     * These are the starting values for the from picker, read again from fromCalendar each time
     * the picker opens.
     */
    private int fromYear, fromMonth, fromDay;
    private int toYear, toMonth, toDay;
    private TextView tvFromDate, tvToDate, tvNodata;
    private ImageView ivCross,ivFilter;
    private EditText etSearch;
    private TextView tvPendingCompleted;

    private PopupWindow popupWindowFilter;
    /**
     * Filter options handed to the popup's adapter. Their isSelect flags last between popups
     * because only loadData() rebuilds this list.
     */
    private ArrayList<ItemDO> arrSearchList = new ArrayList<>();
    /**
     * "N" means pending and "Y" means completed. The value is sent with every request and also
     * picks the wording of the count label; it starts as "N" to match Pending being preselected.
     */
    private String isDone="N";
    @Override
    public void initialize() {

        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText("FM Readiness");

        llFloatingMenu.setVisibility(View.GONE);
        setDrawerEnabled(false);

        // Inflated without a parent; it is added to llBaseMiddle with match-parent size at the end
        // of initialize.
        llReadiness = (LinearLayout) inflater.inflate(R.layout.activity_servicereadiness, null);
        lvVehiclesList = (ListView) llReadiness.findViewById(R.id.lvVehiclesList);
        tvFromDate = (TextView) llReadiness.findViewById(R.id.tvFromDate);
        tvToDate =  llReadiness.findViewById(R.id.tvToDate);
        tvNodata = llReadiness.findViewById(R.id.tvNodata);
        llFromDate =  llReadiness.findViewById(R.id.llFromDate);
        llToDate =  llReadiness.findViewById(R.id.llToDate);
        ivCross = llReadiness.findViewById(R.id.ivCross);
        etSearch = llReadiness.findViewById(R.id.etSearch);
        ivFilter = llReadiness.findViewById(R.id.ivFilter);
        tvPendingCompleted = llReadiness.findViewById(R.id.tvPendingCompleted);

        // This activity implements DataListener, and its dataRetreived handles the readiness-list
        // response.
        commonBL = new CommonBL(this, this);
        preferences = new Preferences(this);

        // The default range runs from 30 days before now up to now. For example, on day 31 of a
        // 31-day month the from date falls on day 1 of that month.
        fromCalendar = Calendar.getInstance();
        fromCalendar.add(Calendar.DATE, -30);
        fromYear = fromCalendar.get(Calendar.YEAR);
        fromMonth =  fromCalendar.get(Calendar.MONTH);
        fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);

        toCalender = Calendar.getInstance();
        toYear = toCalender.get(Calendar.YEAR);
        toMonth =  toCalender.get(Calendar.MONTH);
        toDay = toCalender.get(Calendar.DAY_OF_MONTH);

        // The date labels are written while the locale is switched to "en", and then the saved
        // language selection is applied again. This matters because the label text is later sent
        // as the request dates.
        changeLocale("en");
        tvFromDate.setText(CalendarUtils.getBeforeThrityDates());
        tvToDate.setText(CalendarUtils.getCurrentDate());
        changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));

        pixel = getResources().getDisplayMetrics().density;
        // The count label shows zero pending until a response arrives.
        setCountText(0);

        if (NetworkUtility.isNetworkConnectionAvailable(ServiceReadinessMachineryActivity.this))
            loadData(tvFromDate.getText().toString().trim(), tvToDate.getText().toString().trim(),isDone);
        else
            showNoInternetDialog();

        // Builds the Pending/Completed options before the filter popup can be opened.
        loadData();

        ivCross.setOnClickListener(this);
        llFromDate.setOnClickListener(this);
        llToDate.setOnClickListener(this);
        ivFilter.setOnClickListener(this);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke. It does nothing before the first non-empty response
                // creates an adapter, and nothing after an empty or error response sets the
                // adapter to null.
                if (adapter != null) {
                    adapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        llBaseMiddle.addView(llReadiness, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private void loadData(String fDate, String tDate, String isDone)
    {
        if (NetworkUtility.isNetworkConnectionAvailable(ServiceReadinessMachineryActivity.this))
        {
            // The ids come from preferences and default to 0. The loader is shown only when the
            // business layer reports that the request was started.
            if (commonBL.getFMServiceReadinessList(fDate, tDate,isDone, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                showloader("Getting Readiness List...");
        } else
            showNoInternetDialog();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ivCross:
                etSearch.setText("");
                break;
            case R.id.ivFilter:
                // A new popup is built on every tap. It is stored in popupWindowFilter so a row
                // click can dismiss it.
                popupWindowFilter = popupWindowBrands();
                popupWindowFilter.showAsDropDown(ivFilter, 0, 0);
                break;
            case R.id.llFromDate:
                try
                {
                    changeLocale("en");
                    // Opens the picker at the from date currently in effect, not at the value
                    // saved when the screen started.
                    fromYear =  fromCalendar.get(Calendar.YEAR);
                    fromMonth =  fromCalendar.get(Calendar.MONTH);
                    fromDay =  fromCalendar.get(Calendar.DAY_OF_MONTH);

                    DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                            new DatePickerDialog.OnDateSetListener()
                            {
                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                                {
                                    // Saves the exact millis so that a rejected date restores the
                                    // calendar, time of day included.
                                    long previousFrom = fromCalendar.getTimeInMillis();
                                    fromCalendar.set(Calendar.YEAR,year);
                                    fromCalendar.set(Calendar.MONTH,monthOfYear);
                                    fromCalendar.set(Calendar.DAY_OF_MONTH,dayOfMonth);

                                    // Locale.US keeps the label digits in a fixed format whatever
                                    // locale is active.
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                    // Checks the new from date against toCalender. A from date
                                    // later than the to date on a different day is rejected.
                                    if(getBelowExpDate())
                                    {
                                        tvFromDate.setText(simpleDateFormat.format(fromCalendar.getTime()));
                                        loadData(tvFromDate.getText().toString().trim(), tvToDate.getText().toString().trim(),isDone);
                                    }
                                    else
                                    {
                                        fromCalendar.setTimeInMillis(previousFrom);
                                        showCustomDialog(ServiceReadinessMachineryActivity.this, getResources().getString(R.string.text_Alert),
                                                getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");
                                    }

                                }
                            }, fromYear, fromMonth, fromDay);

                    datePickerDialog.setTitle("");
                    datePickerDialog.show();
                    // Runs on any dismissal, whether a date was set or the picker was cancelled,
                    // and reapplies the user's saved language.
                    datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case R.id.llToDate:
                try
                {
                    toYear =  toCalender.get(Calendar.YEAR);
                    toMonth =  toCalender.get(Calendar.MONTH);
                    toDay =  toCalender.get(Calendar.DAY_OF_MONTH);

                    DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                            new DatePickerDialog.OnDateSetListener()
                            {
                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                                {
                                    // Mirrors the from picker: the previous millis are kept so the
                                    // calendar can be rolled back.
                                    long previousTo = toCalender.getTimeInMillis();
                                    toCalender.set(Calendar.YEAR,year);
                                    toCalender.set(Calendar.MONTH,monthOfYear);
                                    toCalender.set(Calendar.DAY_OF_MONTH,dayOfMonth);

                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                    // Uses the same rule as the from picker. A to date earlier
                                    // than the from date on a different day is rejected with the
                                    // same alert text.
                                    if(getBelowExpDate())
                                    {
                                        tvToDate.setText(simpleDateFormat.format(toCalender.getTime()));
                                        loadData(tvFromDate.getText().toString().trim(), tvToDate.getText().toString().trim(),isDone);
                                    }
                                    else
                                    {
                                        // A rejected to-date restores the previous date, so the
                                        // calendar keeps matching the label.
                                        toCalender.setTimeInMillis(previousTo);
                                        showCustomDialog(ServiceReadinessMachineryActivity.this, getResources().getString(R.string.text_Alert),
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

    @Override
    public void dataRetreived(Response response) {
        // Only the readiness-list response is handled; responses for any other method are ignored.
        switch (response.method) {
            case WS_GET_FM_READINESS_LIST:
                if (!response.isError)
                {
                    arrTractorDos = (ArrayList<TractorDo>) response.data;
                    if (arrTractorDos != null && arrTractorDos.size() > 0)
                    {
                        lvVehiclesList.setVisibility(View.VISIBLE);
                        tvNodata.setVisibility(View.GONE);
                        setCountText(arrTractorDos.size());
                        // A new adapter is built for each response. It receives the current isDone
                        // and this activity as its filter listener, so UpdateArray sees its
                        // filtered results.
                        adapter = new ServiceReadinessAdapter(ServiceReadinessMachineryActivity.this, arrTractorDos,this,isDone,true);
                        lvVehiclesList.setAdapter(adapter);

                        // Clearing a non-empty search box fires the TextWatcher, which runs the
                        // new adapter's filter with empty text. When the box is already empty, the
                        // count is set directly.
                        if(!TextUtils.isEmpty(etSearch.getText().toString().trim()))
                            etSearch.getText().clear();
                        else
                            setCountText(arrTractorDos.size());
                    } else
                    {
                        lvVehiclesList.setVisibility(View.GONE);
                        tvNodata.setVisibility(View.VISIBLE);
                        // Setting the adapter to null makes the search watcher skip filtering
                        // until data comes back.
                        adapter = null;
                        lvVehiclesList.setAdapter(adapter);
                        if(arrTractorDos!=null)
                        arrTractorDos.clear();

                        if(!TextUtils.isEmpty(etSearch.getText().toString().trim()))
                            etSearch.getText().clear();
                        else
                            setCountText(0);
                    }

                    hideloader();
                } else {
                    // On error the list is hidden and the count is reset. Clearing the search box
                    // here does no filtering, because the adapter is already null.
                    hideloader();
                    String error = (String) response.data;
                    lvVehiclesList.setVisibility(View.GONE);
                    adapter = null;
                    lvVehiclesList.setAdapter(adapter);
                    tvNodata.setVisibility(View.VISIBLE);
                    if(arrTractorDos!=null)
                        arrTractorDos.clear();
                    etSearch.getText().clear();
                    setCountText(0);

                }
                break;
        }
    }

    /**
     * Valid when both calendars fall on the same day or the to date is not before the from date.
     * The same-day check covers the time of day: a from date at 14:00 and a to date at 09:00 on
     * the same day are accepted even though the to date is earlier. The to date one day before the
     * from date fails both tests and is rejected.
     */
    public boolean getBelowExpDate() {
        boolean isValide = true;
        Date fDate = fromCalendar.getTime();
        Date tDate = toCalender.getTime();

        // Valid when both dates are the same day or the to-date is not before the from-date
        if ((fDate.getDate() == tDate.getDate() && fDate.getMonth() == tDate.getMonth() && fDate.getYear() == tDate.getYear()) || !(tDate.before(fDate)))
            isValide = true;
        else
            isValide = false;
        return isValide;
    }

    @Override
    public void onBackPressed() {
        // Instead of finishing normally (super is not called), this opens the options screen with
        // clearing flags.
        Intent intent=new Intent(ServiceReadinessMachineryActivity.this,OptionsServiceManagerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void UpdateArray(ArrayList<TractorDo> arrNewList, String flag)
    {
        // Refills the existing list object rather than replacing it, so the adapter's reference
        // stays the same. It expects arrTractorDos to have been set by an earlier successful
        // response.
        arrTractorDos.clear();
        arrTractorDos.addAll(arrNewList);
        setCountText(arrNewList.size());
    }

    /**
     * Builds a dropdown listing arrSearchList, whose current selection is shown by check icons.
     */
    public PopupWindow popupWindowBrands() {

        PopupWindow popupWindow = new PopupWindow(ServiceReadinessMachineryActivity.this);

        ListView list = new ListView(this);
        list.setBackground(getResources().getDrawable(R.drawable.dialog_background));
        list.setDividerHeight(0);
        CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(ServiceReadinessMachineryActivity.this, arrSearchList, "loya");
        list.setAdapter(adapter);

        // Set popup window size
        popupWindow.setFocusable(true);
        // The width is 140 density-independent units turned into pixels; at density 2.0 that gives
        // 280 px.
        popupWindow.setWidth((int) (140 * pixel));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Creating the drawable
        ColorDrawable backgroundDrawable = new ColorDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(backgroundDrawable);
        popupWindow.setContentView(list);

        return popupWindow;
    }
    private void setCountText(int listCount)
    {
        // Any isDone value other than "Y" or "N" leaves the label unchanged. The count is passed
        // as a format argument to the string resource.
        switch (isDone)
        {
            case "Y":
                tvPendingCompleted.setText(getResources().getString(R.string.text_completed_readiness, listCount));
                break;
            case "N":
                tvPendingCompleted.setText(getResources().getString(R.string.text_pending_readiness,listCount));
                break;
        }
    }
    /**
     * The option order matters: the row click maps position 0 to "N" and any other position to
     * "Y", so Pending must stay first.
     */
    private void loadData()
    {
        arrSearchList = new ArrayList<>();
        ItemDO objItemDO = new ItemDO();
        objItemDO.ItemID = 1;
        objItemDO.ItemName = "Pending";
        objItemDO.isSelect = true;
        arrSearchList.add(objItemDO);

        ItemDO objItemDO1 = new ItemDO();
        objItemDO1.ItemID = 2;
        objItemDO1.ItemName = "Completed";
        objItemDO1.isSelect = false;
        arrSearchList.add(objItemDO1);

    }

    /**
     * Renders the filter options as rows with a check icon and reacts to a tapped row by changing
     * isDone and requesting again.
     */
    class CustomSpinnerAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflter;
        private ArrayList<ItemDO> brands_list;
        private String flag;

        public CustomSpinnerAdapter(Context applicationContext, ArrayList<ItemDO> brands_list, String flag) {
            this.context = applicationContext;
            this.inflter = (LayoutInflater) applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.brands_list = brands_list;
            this.flag = flag;
        }

        @Override
        public int getCount() {
            return brands_list.size();
        }

        @Override
        public Object getItem(int i) {
            return brands_list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        public class ViewHolder {

            TextView brandname;
            ImageView ivSelect;

        }

        private CustomSpinnerAdapter.ViewHolder holder;

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            // Inflates a row only when no recycled view is given; otherwise it reuses the holder
            // stored in the view's tag.
            if (view == null) {

                view = inflter.inflate(R.layout.listitem_spinner, viewGroup, false);
                holder = new CustomSpinnerAdapter.ViewHolder();
                holder.brandname = (TextView) view.findViewById(R.id.tv_brandname);
                holder.ivSelect = (ImageView) view.findViewById(R.id.ivSelect);

                view.setTag(holder);
            } else {
                holder = (CustomSpinnerAdapter.ViewHolder) view.getTag();
            }

            try {
                holder.ivSelect.setVisibility(View.VISIBLE);
                holder.brandname.setText(brands_list.get(position).ItemName);
                // The unchecked icon is set first so a recycled row that showed a check does not
                // keep it.
                holder.ivSelect.setImageDrawable(getResources().getDrawable(R.mipmap.uncheck));
                if (brands_list.get(position).isSelect)
                    holder.ivSelect.setImageDrawable(getResources().getDrawable(R.mipmap.check));


                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Single selection: the tapped row is marked selected and every other row
                        // is cleared.
                        for (int i = 0; i < brands_list.size(); i++) {
                            if (i == position)
                                brands_list.get(i).isSelect = true;
                            else
                                brands_list.get(i).isSelect = false;
                        }
                        // Position 0 (Pending) requests pending records; any other position
                        // requests completed ones.
                        if(position==0)
                            isDone="N";
                        else
                            isDone="Y";

                        if (NetworkUtility.isNetworkConnectionAvailable(ServiceReadinessMachineryActivity.this))
                            loadData(tvFromDate.getText().toString().trim(), tvToDate.getText().toString().trim(),isDone);
                        else
                            showNoInternetDialog();
                        // Redraws the rows so the check icons follow the new selection.
                        notifyDataSetChanged();

                        // Closes the dropdown once a choice is made; it is rebuilt on the next
                        // filter tap.
                        if (popupWindowFilter != null && popupWindowFilter.isShowing())
                            popupWindowFilter.dismiss();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    }
}
