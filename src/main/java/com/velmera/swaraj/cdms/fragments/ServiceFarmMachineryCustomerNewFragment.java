/*
 * Lists the farm machinery sales returns fetched from the server for a date range, filtered by
 * status and by search text. On first view creation, setDetails sets the range to the last 30 days
 * and calls loadData, which queries on a background thread. The reply arrives through
 * dataRetreived, which stores the full list in arrTractors and rebuilds arrFilteredTractors and
 * the adapter. Date pickers, the status popup, the search box and results from launched screens
 * all feed back into loadData or loadFilteredData. Loading casts the host activity to
 * ServiceFarmMachineryReceivingActivity and date handling casts it to BaseActivity, so it must be
 * both.
 */
package com.velmera.swaraj.cdms.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.FMSaleReturnSearchActivity;
import com.velmera.swaraj.cdms.activities.FMSalesReturnSubmissionActivity;
import com.velmera.swaraj.cdms.activities.ServiceFarmMachineryReceivingActivity;
import com.velmera.swaraj.cdms.adapters.FilterAdapter;
import com.velmera.swaraj.cdms.adapters.ReturnedTractorAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.TractorModel;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.DateTimeFormatter;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.viewcomponents.VerticalSpaceItemDecoration;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Registers itself as the DataListener for CommonBL replies and as the single click handler for
 * the add, date, clear and filter views, switching on the view id in onClick.
 */
public class ServiceFarmMachineryCustomerNewFragment extends Fragment implements DataListener, View.OnClickListener {

    /**
     * Screen density copied from display metrics in onCreateView; popupWindowBrands multiplies it
     * to turn its dp width into pixels, so it must be set before the filter popup is built.
     */
    public float pixel = 0;
    View rootView;
    TextView txtFromDate, txtToDate, txtNoData, txtStatusHeader;
    RelativeLayout llTractorsReturned;
    LinearLayout llDtFrom, llDtTo, llSearchFilter;
    EditText edtSearch;
    ImageView imgCross, imgFilter, imgAddNew;
    RecyclerView rvTractors;
    ReturnedTractorAdapter adapter;
    /**
     * Spacing handed to VerticalSpaceItemDecoration between rows of the list.
     */
    int VERTICAL_ITEM_SPACE = 20;
    /**
     * Server status codes compared against TractorModel.getStatusCode(); their order (1 pending, 2
     * approved, 3 rejected) differs from the popup order used by loadFilteredData.
     */
    int CONST_STATUS_TYPE_PENDING = 1;
    int CONST_STATUS_TYPE_APPROVED = 2;
    int CONST_STATUS_TYPE_REJECTED = 3;
    DateTimeFormatter formatter;
    /**
     * Holds the chosen start date; the from-year/month/day fields snapshot it before a picker
     * opens so an invalid pick can be rolled back.
     */
    private Calendar fromCalendar;
    private int fromYear, fromMonth, fromDay;
    private Calendar toCalender;
    private int toYear, toMonth, toDay;
    private Preferences preferences;
    private CommonBL commonBL;
    private PopupWindow popupWindowFilter;
    List<ItemDO> arrSearchList;
    /**
     * arrTractors keeps the full server result while arrFilteredTractors holds the status-filtered
     * subset that the adapter shows and that onItemClick indexes into.
     */
    List<TractorModel> arrTractors = new ArrayList<>(),arrFilteredTractors;
    /**
     * The same request code is used for both the new-entry search screen and the submission
     * screen, so onActivityResult reloads after either one succeeds.
     */
    final int REQUEST_SUBMISSION = 0;
    /**
     * Popup position of the active status filter, reapplied on every server reply so a reload
     * keeps the user's choice.
     */
    int filterPosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in a field, so a later onCreateView on the same instance
        // returns it as-is and skips all setup, including the initial load.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_returned_tractor_list, container, false);
            pixel = getResources().getDisplayMetrics().density;
            preferences = new Preferences(getActivity());
            commonBL = new CommonBL(getActivity(), this);
            initUI();
        }
        return rootView;
    }

    private void initUI() {
        llTractorsReturned = rootView.findViewById(R.id.llTractorsReturned);
        llDtFrom = rootView.findViewById(R.id.llDtFrom);
        llDtTo = rootView.findViewById(R.id.llDtTo);
        llSearchFilter = rootView.findViewById(R.id.llSearchFilter);
        txtFromDate = rootView.findViewById(R.id.txtFromDate);
        txtToDate = rootView.findViewById(R.id.txtToDate);
        edtSearch = rootView.findViewById(R.id.edtSearch);
        imgCross = rootView.findViewById(R.id.imgCross);
        imgFilter = rootView.findViewById(R.id.imgFilter);
        imgAddNew = rootView.findViewById(R.id.imgAddNew);
        txtStatusHeader = rootView.findViewById(R.id.txtStatusHeader);
        rvTractors = rootView.findViewById(R.id.rvTractors);

        rvTractors.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Adds the fixed vertical gap between list rows.
        rvTractors.addItemDecoration(new VerticalSpaceItemDecoration(VERTICAL_ITEM_SPACE));
        txtNoData = rootView.findViewById(R.id.txtNoData);

        imgAddNew.setOnClickListener(this);
        llDtFrom.setOnClickListener(this);
        llDtTo.setOnClickListener(this);
        imgCross.setOnClickListener(this);
        imgFilter.setOnClickListener(this);

        // Each keystroke passes the current text to the adapter's filter; the adapter is null
        // until the first successful reply, so typing earlier does nothing.
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (adapter != null) {
                    adapter.getFilter().filter(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        setDetails();
    }

    private void setDetails() {
        // Builds the status options with the first entry, position 0, preselected, matching the
        // default filterPosition of 0.
        loadFilterList(0);

        fromCalendar = Calendar.getInstance();
        // Moves the start date back 30 days from now, e.g. opening on the 31st gives a start date
        // on the 1st of that month.
        fromCalendar.add(Calendar.DATE, -30);
        fromYear = fromCalendar.get(Calendar.YEAR);
        fromMonth = fromCalendar.get(Calendar.MONTH);
        fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);

        toCalender = Calendar.getInstance();
        toYear = toCalender.get(Calendar.YEAR);
        toMonth = toCalender.get(Calendar.MONTH);
        toDay = toCalender.get(Calendar.DAY_OF_MONTH);
        formatter = DateTimeFormatter.getInstance(getContext());
        ((BaseActivity) getActivity()).changeLocale("en");
        // The locale is switched to English just before the two default date strings are written
        // and is then reset from the saved language choice, and loadData parses these same texts.
        txtFromDate.setText(CalendarUtils.getBeforeThrityDates());
        txtToDate.setText(CalendarUtils.getCurrentDate());
        ((BaseActivity) getActivity()).changeLocale(((BaseActivity) getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
        // Triggers the first server fetch using the texts just shown, so the list and the labels
        // start from the same range.
        loadData(txtFromDate.getText().toString(), txtToDate.getText().toString());
    }

    /**
     * Rebuilds the status option list from the string array, marking only the entry at
     * selectPosition as selected; a position outside the array leaves none selected.
     */
    private void loadFilterList(int selectPosition) {
        arrSearchList = new ArrayList<>();

        String[] arrResult = this.getResources().getStringArray(R.array.arrSearchFilter);

        for (int i = 0; i < arrResult.length; i++) {
            ItemDO obj = new ItemDO();
            // Item ids are one-based, so the option at position 0 gets id 1.
            obj.ItemID = i + 1;
            obj.ItemName = arrResult[i];
            if (selectPosition == i) {
                obj.isSelect = true;
            } else {
                obj.isSelect = false;
            }
            arrSearchList.add(obj);
        }
    }

    //Load Data from Server
    private void loadData(final String fromDate, final String toDate) {
        // Both display strings are converted from LOCAL_DATE_FORMAT to LOCAL_DATE_FORMAT_NEW
        // before being sent.
        final String fromDateNew = formatter.formatDate(formatter.LOCAL_DATE_FORMAT, fromDate, formatter.LOCAL_DATE_FORMAT_NEW);
        final String toDateNew = formatter.formatDate(formatter.LOCAL_DATE_FORMAT, toDate, formatter.LOCAL_DATE_FORMAT_NEW);
        if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
            // The activity is captured on the main thread so the worker posts back to the same
            // host even though getActivity() is not called from the worker.
            final Activity activity = getActivity();
            // The count header is reset to zero with an empty filter label while a request is in
            // progress.
            txtStatusHeader.setText("(" + 0 + ") " + getResources().getString(R.string.HEADER_MSG_FM_SALES_RETURN_COUNT, ""));
            // The network call runs off the main thread; its data comes back through dataRetreived
            // rather than through this thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Dealer, company and user ids come from preferences, each defaulting to 0
                    // when absent, and the loader is shown only when this call returns true.
                    if (commonBL.getFMReturnedSales(fromDateNew, toDateNew, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((ServiceFarmMachineryReceivingActivity) activity).showloader(activity.getResources().getString(R.string.LOADNING_MSG));
                            }
                        });
                    }
                }
            }).start();
        } else {
            ((ServiceFarmMachineryReceivingActivity) getActivity()).showNoInternetDialog();
        }
    }

    @Override
    public void dataRetreived(Response response) {
        // Only the returned-sales method is handled; replies for any other method are ignored,
        // including the loader hide.
        switch (response.method) {
            case WS_GET_FM_RETURNED:
                if (!response.isError) {
                    txtNoData.setVisibility(View.GONE);
                    rvTractors.setVisibility(View.VISIBLE);
                    // On success the server data replaces the full list and the saved status
                    // filter is reapplied, which also rebuilds the adapter and clears the search
                    // text.
                    arrTractors = (ArrayList<TractorModel>) response.data;
                    loadFilteredData(filterPosition);
                    setupList();
                } else {
                    // On error both lists are emptied so a later filter change or item click works
                    // on no rows.
                    arrTractors = new ArrayList<>();
                    arrFilteredTractors = new ArrayList<>();
                    txtNoData.setVisibility(View.VISIBLE);
                    rvTractors.setVisibility(View.GONE);
                    // For an error reply the data field carries the message text, which is shown
                    // in place of the list.
                    String result = (String) response.data;
                    txtStatusHeader.setText("(" + 0 + ") " + getResources().getString(R.string.HEADER_MSG_FM_SALES_RETURN_COUNT, ""));
                    txtNoData.setText(result);
                }
                ((ServiceFarmMachineryReceivingActivity) getActivity()).hideloader();
                break;
        }
    }

    /**
     * Creates a fresh adapter over the current filtered list each time, so any text filter held by
     * the previous adapter is discarded.
     */
    private void setupList() {
        txtStatusHeader.setText("" + arrFilteredTractors.size());
        adapter = new ReturnedTractorAdapter(getActivity(), arrFilteredTractors, true);
        rvTractors.setAdapter(adapter);
        // The header reads "(count) " followed by the count string, into which the selected filter
        // name from getFilterSelectionName is formatted, e.g. "(4) " for four approved rows.
        txtStatusHeader.setText("(" + arrFilteredTractors.size() + ") " + getResources().getString(R.string.HEADER_MSG_FM_SALES_RETURN_COUNT, getFilterSelectionName()));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llDtFrom:
                try {
                    // The picker opens on the currently stored start date rather than on the text
                    // field.
                    fromYear = fromCalendar.get(Calendar.YEAR);
                    fromMonth = fromCalendar.get(Calendar.MONTH);
                    fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            fromCalendar.set(Calendar.YEAR, year);
                            fromCalendar.set(Calendar.MONTH, monthOfYear);
                            fromCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            SimpleDateFormat simpleDateformat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            // The new start date is kept only when getBelowExpDate accepts it
                            // against the end date; then the text is updated in dd-MM-yyyy form
                            // and the list is reloaded.
                            if (getBelowExpDate()) {
                                txtFromDate.setText(simpleDateformat.format(fromCalendar.getTime()));
                                loadData(txtFromDate.getText().toString().trim(), txtToDate.getText().toString().trim());
                            } else {
                                // Rejected picks restore the calendar from the snapshot taken when
                                // the picker opened, so the stored date stays matched to the text
                                // shown.
                                fromCalendar.set(fromYear, fromMonth, fromDay);
                                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_below_from_date),
                                        getResources().getString(R.string.text_Ok), "", "");
                            }

                        }
                    }, fromYear, fromMonth, fromDay);
                    Date newDate = Calendar.getInstance().getTime();
                    // Dates later than one hour past the current time cannot be picked, which in
                    // practice caps the choice at today.
                    datePickerDialog.getDatePicker().setMaxDate(newDate.getTime() + TimeUnit.HOURS.toMillis(1));
                    datePickerDialog.setTitle("");
                    datePickerDialog.show();
                    // When the dialog closes, the saved language is applied again through the host
                    // activity.
                    datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            ((BaseActivity) getActivity()).changeLocale(((BaseActivity) getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case R.id.llDtTo:
                try {
                    toYear = toCalender.get(Calendar.YEAR);
                    toMonth = toCalender.get(Calendar.MONTH);
                    toDay = toCalender.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            toCalender.set(Calendar.YEAR, year);
                            toCalender.set(Calendar.MONTH, monthOfYear);
                            toCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            SimpleDateFormat simpleDateformat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            // Both date handlers use the same getBelowExpDate check, which
                            // compares the end calendar with the start calendar.
                            if (getBelowExpDate()) {
                                txtToDate.setText(simpleDateformat.format(toCalender.getTime()));
                                loadData(txtFromDate.getText().toString().trim(), txtToDate.getText().toString().trim());
                            } else {
                                // Unlike a bad start date, a bad end date is not rolled back but
                                // reset to today, and the list is reloaded with that range before
                                // the alert is shown.
                                txtToDate.setText(CalendarUtils.getCurrentDate());
                                toCalender = Calendar.getInstance();
                                loadData(txtFromDate.getText().toString().trim(), txtToDate.getText().toString().trim());
                                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_below_from_date),
                                        getResources().getString(R.string.text_Ok), "", "");
                            }

                        }
                    }, toYear, toMonth, toDay);
                    Date newDate = Calendar.getInstance().getTime();
                    datePickerDialog.getDatePicker().setMaxDate(newDate.getTime() + TimeUnit.HOURS.toMillis(1));
                    datePickerDialog.setTitle("");
                    datePickerDialog.show();
                    datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            ((BaseActivity) getActivity()).changeLocale(((BaseActivity) getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case R.id.imgCross:
                // Clearing the text fires the TextWatcher with an empty string, which resets the
                // adapter's text filter.
                edtSearch.getText().clear();
                break;

            case R.id.imgFilter:
                // A new popup is built on each tap from the current arrSearchList, so its rows
                // show the latest selection flags.
                popupWindowFilter = popupWindowBrands();
                popupWindowFilter.showAsDropDown(imgFilter, 0, 0);
                break;

            case R.id.imgAddNew:
                Intent intent = new Intent(getActivity(), FMSaleReturnSearchActivity.class);
                // The add button opens the search screen; a RESULT_OK return triggers a reload in
                // onActivityResult.
                startActivityForResult(intent, REQUEST_SUBMISSION);
                break;
        }
    }

    /**
     * Passes the end date and then the start date to DateTimeFormatter.isGreaterOrEqual and
     * returns its answer; the date pickers keep a new date only when this returns true.
     */
    public boolean getBelowExpDate() {
        Date expDate;
        Date fDate;
        expDate = fromCalendar.getTime();
        fDate = toCalender.getTime();
        DateTimeFormatter formating = DateTimeFormatter.getInstance(getActivity());
        return formating.isGreaterOrEqual(fDate, expDate);
    }

    //POPUP FILTER
    public void dismissPopup(int pos) {
        // Saves the chosen position so later server replies reapply it, then rebuilds the list
        // before closing the popup.
        filterPosition = pos;
        loadFilteredData(filterPosition);
        if (popupWindowFilter != null && popupWindowFilter.isShowing()) {
            popupWindowFilter.dismiss();
        }
    }

    /**
     * Maps popup positions 0 to 3 onto all, approved, rejected and pending; any other position
     * keeps the previous filtered list but still rebuilds the adapter.
     */
    private void loadFilteredData(int pos) {
        switch (pos) {
            case 0:
                getAllTractors();
                break;
            case 1:
                getApprovedTractors();
                break;
            case 2:
                getRejectedTractors();
                break;
            case 3:
                getPendingTractors();
                break;
        }
        setupList();
        // Clearing the search box after the rebuild makes the new adapter start with an empty text
        // filter.
        edtSearch.getText().clear();
    }

    /**
     * Copies into a new list each row whose status code is 1, so position 3 in the popup shows
     * only pending rows.
     */
    private void getPendingTractors() {
        arrFilteredTractors = new ArrayList<>();
        for (int i = 0; i < arrTractors.size(); i++) {
            TractorModel model = arrTractors.get(i);
            if (model.getStatusCode() == CONST_STATUS_TYPE_PENDING) {
                arrFilteredTractors.add(arrTractors.get(i));
            }
        }
    }

    /**
     * Keeps rows with status code 3 for popup position 2.
     */
    private void getRejectedTractors() {
        arrFilteredTractors = new ArrayList<>();
        for (int i = 0; i < arrTractors.size(); i++) {
            TractorModel model = arrTractors.get(i);
            if (model.getStatusCode() == CONST_STATUS_TYPE_REJECTED) {
                arrFilteredTractors.add(arrTractors.get(i));
            }
        }
    }

    /**
     * Keeps rows with status code 2 for popup position 1.
     */
    private void getApprovedTractors() {
        arrFilteredTractors = new ArrayList<>();
        for (int i = 0; i < arrTractors.size(); i++) {
            TractorModel model = arrTractors.get(i);
            if (model.getStatusCode() == CONST_STATUS_TYPE_APPROVED) {
                arrFilteredTractors.add(arrTractors.get(i));
            }
        }
    }

    /**
     * Copies every row into a fresh list, so changes to the filtered list do not alter
     * arrTractors.
     */
    private void getAllTractors() {
        arrFilteredTractors = new ArrayList<>();
        for (int i = 0; i < arrTractors.size(); i++) {
            arrFilteredTractors.add(arrTractors.get(i));
        }
    }

    /**
     * Builds a focusable drop-down over arrSearchList using FilterAdapter; the selection itself
     * comes back through dismissPopup.
     */
    public PopupWindow popupWindowBrands() {
        PopupWindow popupWindow = new PopupWindow(getActivity());
        ListView listViewBrands = new ListView(getActivity());
        listViewBrands.setBackground(getResources().getDrawable(R.drawable.dialog_background));
        listViewBrands.setDividerHeight(0);

        final FilterAdapter adapter = new FilterAdapter(getActivity(), arrSearchList, "loya");
        listViewBrands.setAdapter(adapter);
        popupWindow.setFocusable(true);
        // Fixed width of 140 dp, e.g. 280 pixels at density 2.0.
        popupWindow.setWidth((int) (140 * pixel));
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // A transparent background drawable is set so the list's own dialog background is what
        // shows.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setContentView(listViewBrands);
        return popupWindow;
    }//popupWindowBrands()

    /**
     * Replaces the filtered list with the one given and refreshes the header count, so onItemClick
     * then indexes into this list.
     */
    public void onFilterChange(List<TractorModel> arrFilteredTractors) {
        new ArrayList<TractorModel>();
        this.arrFilteredTractors = arrFilteredTractors;
        txtStatusHeader.setText("(" + this.arrFilteredTractors.size() + ") " + getResources().getString(R.string.HEADER_MSG_FM_SALES_RETURN_COUNT, getFilterSelectionName()));
    }

    /**
     * Returns the index of the first option flagged as selected, or 0 when none is.
     */
    public int getFilterSelection() {
        int selectionIndex = 0;
        for (int i = 0; i < arrSearchList.size(); i++) {
            if (arrSearchList.get(i).isSelect) {
                selectionIndex = i;
                break;
            }
        }
        return selectionIndex;
    }

    /**
     * Chooses the header label from the selection flags in arrSearchList, using the same position
     * order as loadFilteredData, and falls back to the "all" label for unknown positions.
     */
    public String getFilterSelectionName() {
        String selectedFilter = getResources().getString(R.string.SEARCH_FILTER_ALL);
        switch (getFilterSelection()) {
            case 0:
                selectedFilter = getResources().getString(R.string.SEARCH_FILTER_ALL);
                break;
            case 1:
                selectedFilter = getResources().getString(R.string.STATUS_APPROVED);
                break;
            case 2:
                selectedFilter = getResources().getString(R.string.text_rejected);
                break;
            case 3:
                selectedFilter = getResources().getString(R.string.PENDING);
                break;
        }
        return selectedFilter;
    }

    /**
     * Sends the row at this position of the current filtered list to the submission screen, so pos
     * must index arrFilteredTractors as it stands now.
     */
    public void onItemClick(int pos) {
        Intent intent = new Intent(getActivity(), FMSalesReturnSubmissionActivity.class);
        intent.putExtra(Extras.SELECTED_ITEM.name(), arrFilteredTractors.get(pos));
        startActivityForResult(intent, REQUEST_SUBMISSION);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity context = getActivity();
        // A cancelled result returns early, so only RESULT_OK with the shared request code reloads
        // the list.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Reloads with whatever date range is currently shown, guarded in case the views
                // were never set up.
                case REQUEST_SUBMISSION:
                    if (txtFromDate != null && txtToDate != null) {
                        loadData(txtFromDate.getText().toString(), txtToDate.getText().toString());
                    }
                    break;
            }
        }
    }
}//class
