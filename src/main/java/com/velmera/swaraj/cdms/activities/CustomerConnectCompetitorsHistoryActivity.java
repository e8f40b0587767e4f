/*
 * Shows one user's customer-connect competitor history records for a chosen date range, fetched
 * from a web service and filterable by a search box. initialize builds the screen, takes the user
 * id and title from the intent extras, and sets the default range from one month back to today.
 * onResume clears the search and calls loadData, which posts the user id and both dates through
 * CommonBL. The reply reaches dataRetreived, which refills arrAllCCCompetitorsHistory, rebuilds
 * the adapter and updates the count. Picking either date adjusts the other end of the range and
 * reloads, while typing only filters the current adapter without a new request.
 */
package com.velmera.swaraj.cdms.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.CCCompetitorsHistoryAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.constants.AppConstants;
import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.models.CCCompetitorsResponsePojo;
import com.velmera.swaraj.cdms.models.CustomerConnectCompetitorResponse;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.DatePicker;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.viewcomponents.DividerItemDecoration;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;
import com.velmera.swaraj.cdms.webaccess.ServiceMethods;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Uses BaseActivity's shared header views, inflater, preferences and loader, and gets service
 * replies through its dataRetreived override.
 */
public class CustomerConnectCompetitorsHistoryActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rvAddedCustomers;
    private CCCompetitorsHistoryAdapter cCCompetitorsHistoryAdapter;
    public LinearLayoutManager linearLayoutManager;
    private EditText etSearch;
    /**
     * Full list from the last successful reply; it is cleared and refilled in place on each reply,
     * and clearing the search or tapping the cross shows it again.
     */
    private ArrayList<CustomerConnectCompetitorResponse> arrAllCCCompetitorsHistory = new ArrayList<>();
    private CommonBL commonBL;
    private TextView txtStatusHeader, tvFromDate, tvToDate, tvNoData;
    /**
     * Set to a marker only when the screen is opened with the AllSalesMan extra, and left empty
     * otherwise.
     */
    private String strFrom = "";
    private int selectedFilterPosition = 0;
    private ArrayList<ItemDO> filtersArraylist;
    private PopupWindow popupWindowFilter;
    /**
     * Sent as UserRoleId in the request: it comes from the UserId extra when a salesman is passed
     * in, and otherwise from the saved USER_ID preference, which falls back to 0.
     */
    private int userId;

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_cccompetitors_history));
        llFloatingMenu.setVisibility(View.VISIBLE);
        setDrawerEnabled(false);
        // Users with the RCNM role code, matched without regard to case, get both notification
        // icons hidden.
        if (preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.RCNM)) {
            ivNotification.setVisibility(View.GONE);
            ivNotificationArrow.setVisibility(View.GONE);
        }
        // Inflated without a parent and attached to llBaseMiddle at the end of this method with
        // MATCH_PARENT in both directions.
        RelativeLayout v = (RelativeLayout) inflater.inflate(R.layout.activity_cccompetitors_history, null);
        txtStatusHeader = (TextView) v.findViewById(R.id.txtStatusHeader);
        tvNoData = (TextView) v.findViewById(R.id.tvNoData);
        rvAddedCustomers = (RecyclerView) v.findViewById(R.id.rvAddedCustomers);
        LinearLayout llFromDate = (LinearLayout) v.findViewById(R.id.llFromDate);
        LinearLayout llToDate = (LinearLayout) v.findViewById(R.id.llToDate);
        tvFromDate = (TextView) v.findViewById(R.id.tvFromDate);
        tvToDate = (TextView) v.findViewById(R.id.tvToDate);
        etSearch = (EditText) v.findViewById(R.id.etSearch);
        ImageView ivCross = (ImageView) v.findViewById(R.id.ivCross);
        LinearLayout llSearch = (LinearLayout) v.findViewById(R.id.llSearch);
        rvAddedCustomers.setLayoutManager(new LinearLayoutManager(CustomerConnectCompetitorsHistoryActivity.this));


        llSearch.setVisibility(View.VISIBLE);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The length check uses the untrimmed text, so a box holding only spaces still
                // filters, but with an empty query after trimming. An empty box shows the whole
                // list again instead of filtering.
                if (etSearch.length() > 0) {
                    performSearch(etSearch.getText().toString().trim().toLowerCase());
                } else {
                    updateListingData(arrAllCCCompetitorsHistory);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The presence of SalesManId chooses this branch, but the id actually read is the UserId
        // int, and SalesManName becomes the title.
        if (getIntent().hasExtra("SalesManId")) {
            String name = getIntent().getExtras().getString("SalesManName");
            userId = getIntent().getExtras().getInt("UserId");
            tvBaseArrowTitle.setText(name);
        } else if (getIntent().hasExtra("AllSalesMan")) {
            strFrom = "AllSalesManLeads";
            userId = preferences.getIntFromPreference(Preferences.USER_ID, 0);
            tvBaseArrowTitle.setText(getResources().getString(R.string.text_salesman_leads));
        } else {
            userId = preferences.getIntFromPreference(Preferences.USER_ID, 0);
        }

        // The default dates are formatted under English so they stay in dd-MM-yyyy digits, which
        // the pickers parse and the request sends. The locale is then switched back to the one for
        // the saved language selection.
        changeLocale("en");
        tvFromDate.setText(CalendarUtils.getBeforeOneMonthsDate());
        tvToDate.setText(CalendarUtils.getCurrentDate());
        changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
        llFromDate.setOnClickListener(this);
        llToDate.setOnClickListener(this);
        ivCross.setOnClickListener(this);
        commonBL = new CommonBL(CustomerConnectCompetitorsHistoryActivity.this, CustomerConnectCompetitorsHistoryActivity.this);
        preferences = new Preferences(CustomerConnectCompetitorsHistoryActivity.this);
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llFloatingMenu.setVisibility(View.GONE);
                finish();
            }
        });
        llBaseMiddle.addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View view) {
        // ivCross, llFromDate and llToDate are registered with this listener in initialize; llBack
        // has its own listener there instead.
        if (view.getId() == R.id.ivCross) {
            etSearch.setText("");
            updateListingData(arrAllCCCompetitorsHistory);
        } else if (view.getId() == R.id.llBack) {
            finish();
        } else if (view.getId() == R.id.llFromDate) {
            DatePicker.getInstance(CustomerConnectCompetitorsHistoryActivity.this)
                    .setCurrentDate(CalendarUtils.convertDateToTimestamp(tvFromDate.getText().toString(), "dd-MM-yyyy"))
                    .setMaximumDate(Calendar.getInstance().getTimeInMillis())
                    .show(new DatePicker.OnDateSetListener() {
                        @Override
                        public void onDateSet(android.widget.DatePicker view, String date) {

                        }

                        // A difference above 0 and below 90 leaves the range as it is; exactly 0
                        // or exactly 90 matches no branch either, so those ranges are also kept
                        // unchanged before reloading.
                        @Override
                        public void onDateSet(android.widget.DatePicker view, Calendar dateCalendar, String date) {
                            tvFromDate.setText(date);
                            float daysDiff = CalendarUtils.getDifferenceBtnTwoDates90Days(tvFromDate.getText().toString(), tvToDate.getText().toString());
                            if (daysDiff > 0 && daysDiff < 90) {
                                // range is already valid, nothing to adjust
                            } else if (daysDiff > 90) {
                                // Range too long: the to-date moves to three months after the
                                // Calendar passed to this listener, capped at today. For example,
                                // a from-date four months before today puts the to-date at one
                                // month ago.
                                dateCalendar.add(Calendar.MONTH, 3);
                                if (new Date(dateCalendar.getTimeInMillis()).after(new Date(Calendar.getInstance().getTimeInMillis()))) {
                                    tvToDate.setText(CalendarUtils.getDateFromMilliSeconds(Calendar.getInstance().getTimeInMillis(), "dd-MM-yyyy"));

                                } else {
                                    tvToDate.setText(CalendarUtils.getDateFromMilliSeconds(dateCalendar.getTimeInMillis(), "dd-MM-yyyy"));
                                }
                            } else if (daysDiff < 0) {
                                // A negative difference means the from-date lies past the to-date.
                                // The to-date becomes today when the from-date is under 90 by this
                                // measure from today, and otherwise three months after the
                                // Calendar passed to the listener.
                                float diffCurrent = CalendarUtils.getDifferenceBtnTwoDates90Days(tvFromDate.getText().toString(), CalendarUtils.getDateFromMilliSeconds(Calendar.getInstance().getTimeInMillis(), "dd-MM-yyyy"));
                                if (diffCurrent < 90) {
                                    tvToDate.setText(CalendarUtils.getDateFromMilliSeconds(Calendar.getInstance().getTimeInMillis(), "dd-MM-yyyy"));
                                } else {
                                    dateCalendar.add(Calendar.MONTH, 3);
                                    tvToDate.setText(CalendarUtils.getDateFromMilliSeconds(dateCalendar.getTimeInMillis(), "dd-MM-yyyy"));
                                }
                            }
                            // Each pick reloads, even when neither date was adjusted.
                            loadData();
                        }
                    });
        } else if (view.getId() == R.id.llToDate) {
            DatePicker.getInstance(CustomerConnectCompetitorsHistoryActivity.this)
                    .setCurrentDate(CalendarUtils.convertDateToTimestamp(tvToDate.getText().toString(), "dd-MM-yyyy"))
                    .setMaximumDate(Calendar.getInstance().getTimeInMillis())
                    .show(new DatePicker.OnDateSetListener() {
                        @Override
                        public void onDateSet(android.widget.DatePicker view, String date) {

                        }

                        @Override
                        public void onDateSet(android.widget.DatePicker view, Calendar dateCalendar, String date) {
                            // The to-date side only ever moves the from-date.
                            tvToDate.setText(date);
                            float daysDiff = CalendarUtils.getDifferenceBtnTwoDates90Days(tvFromDate.getText().toString(), tvToDate.getText().toString());
                            if (daysDiff > 0 && daysDiff < 90) {
                                // range is already valid, nothing to adjust
                            } else if (daysDiff > 90) {
                                // Whether the range is too long or inverted, the from-date is set
                                // three months before the Calendar passed to this listener.
                                dateCalendar.add(Calendar.MONTH, -3);
                                tvFromDate.setText(CalendarUtils.getDateFromMilliSeconds(dateCalendar.getTimeInMillis(), "dd-MM-yyyy"));
                            } else if (daysDiff < 0) {
                                dateCalendar.add(Calendar.MONTH, -3);
                                tvFromDate.setText(CalendarUtils.getDateFromMilliSeconds(dateCalendar.getTimeInMillis(), "dd-MM-yyyy"));
                            }
                            loadData();
                        }
                    });
        }
    }

    /**
     * Reads the field list, not the argument; every caller passes that same field. With an empty
     * list, no new adapter is made, and updateCount hides the list and shows the no-data text
     * instead.
     */
    private void updateListingData(ArrayList<CustomerConnectCompetitorResponse> arrAllCCCompetitorsHistory) {
        updateCount(this.arrAllCCCompetitorsHistory.size());
        if (this.arrAllCCCompetitorsHistory.size() > 0) {
            cCCompetitorsHistoryAdapter = new CCCompetitorsHistoryAdapter(CustomerConnectCompetitorsHistoryActivity.this, this.arrAllCCCompetitorsHistory);
            rvAddedCustomers.setAdapter(cCCompetitorsHistoryAdapter);
        }
    }

    /**
     * The loader is shown only when CommonBL reports that it started the request; dataRetreived
     * hides it again.
     */
    private void loadData() {
        if (commonBL.getCustomerConnectCompetitorsAllRecords(getJsonData())) {
            showloader(getString(R.string.LOADER_MSG_HISTORY_DATA));
        }
    }

    /**
     * The body is a JSON object with UserRoleId, the user whose history is shown, and the FromDate
     * and ToDate shown on screen. It falls back to an empty string if serialization throws.
     */
    private String getJsonData() {
        try {
            Map<String, Object> parameters = new HashMap<String, Object>();
            // The keys are the JsonTags constant names, so renaming one of those constants changes
            // the request body.
            parameters.put(JsonTags.UserRoleId.name(), userId);
            parameters.put(JsonTags.FromDate.name(), tvFromDate.getText().toString());
            parameters.put(JsonTags.ToDate.name(), tvToDate.getText().toString());
            return new Gson().toJson(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void dataRetreived(Response response) {
        hideloader();
        // Replies to any other service method are ignored here, apart from hiding the loader.
        if (response.method == ServiceMethods.WS_GET_SWARAJ_CUSTOMER_CONNECT_COMPETITORS_ALL_RECORDS) {
            if (!response.isError) {
                // The reply string is parsed as a CCCompetitorsResponsePojo, and its history list
                // replaces the old contents.
                CCCompetitorsResponsePojo responsePojo = new Gson().fromJson((String) response.data, new TypeToken<CCCompetitorsResponsePojo>() {
                }.getType());
                arrAllCCCompetitorsHistory.clear();
                arrAllCCCompetitorsHistory.addAll(responsePojo.getHistoryList());
                setDataInViews();

            } else {
                hideloader();
                String msg = (String) response.data;
                // On an error, response.data is shown as the alert message with a single OK
                // button.
                showPopup(this, getString(R.string.ALERT), msg, getString(R.string.OK), "", "");
            }
        }
    }

    private void setDataInViews() {
        // A fresh adapter is built on every reply, so any earlier search filter is dropped.
        cCCompetitorsHistoryAdapter = new CCCompetitorsHistoryAdapter(this, arrAllCCCompetitorsHistory);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rvAddedCustomers.setLayoutManager(manager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rvAddedCustomers.getContext(),
                manager.getOrientation());
        // Dates and onResume reload repeatedly, so the divider is added only while no decoration
        // exists; otherwise the dividers would stack.
        if (rvAddedCustomers.getItemDecorationCount() == 0) {
            rvAddedCustomers.addItemDecoration(dividerItemDecoration);
        }
        updateListingData(arrAllCCCompetitorsHistory);
    }

    /**
     * Does nothing until the first reply has created an adapter.
     */
    private void performSearch(String query) {
        if (cCCompetitorsHistoryAdapter != null) {
            cCCompetitorsHistoryAdapter.getFilter().filter(query);
        }
    }

    /**
     * Sets the header and visibility from a size given by the caller, such as a filtered count,
     * whereas updateListingData always uses the full list size.
     */
    public void onFilterChange(int size) {
        updateCount(size);
    }

    private void updateCount(int size) {
        if (txtStatusHeader != null) {
            txtStatusHeader.setText(getResources().getString(R.string.COUNT_RECORDS, size));
        }
        // A size of 0 hides both the list and the count header and shows tvNoData; any positive
        // size does the reverse. The header text is the COUNT_RECORDS string filled in with the
        // size.
        if (size > 0) {
            rvAddedCustomers.setVisibility(View.VISIBLE);
            txtStatusHeader.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
        } else {
            rvAddedCustomers.setVisibility(View.GONE);
            txtStatusHeader.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        llFloatingMenu.setVisibility(View.GONE);
        // The search is cleared before reloading, so the list is shown unfiltered and the text
        // watcher resets it to the full list.
        etSearch.setText("");
        loadData();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Voice recording is stopped before the activity pauses.
        stopVoiceRecording();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Hides the floating menu on leaving, as the back arrow listener in initialize also does.
        llFloatingMenu.setVisibility(View.GONE);
        super.onBackPressed();
    }
}
