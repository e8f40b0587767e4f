/*
 * Shows returned-tractor sale records fetched for a date range and lets the user narrow them by
 * status and by search text. Setup builds the filter menu, seeds a 30-day range ending today and
 * starts a fetch. loadData makes the web request on a worker thread, and the result comes back
 * through dataRetreived. The fragment keeps the full list in arrTractors and the status-filtered
 * list in arrFilteredTractors; filterPosition selects which status view is rebuilt after each
 * reload. Picking a date, returning OK from a started activity, or choosing a filter runs this
 * pipeline again.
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
import com.velmera.swaraj.cdms.activities.SalesReturnSubmissionActivity;
import com.velmera.swaraj.cdms.activities.ServiceTractorReceivingActivity;
import com.velmera.swaraj.cdms.activities.TractorSaleReturnSearchActivity;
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

/**
 * Registers itself as the DataListener for CommonBL and as the click listener for its own views,
 * so web results and taps come back to methods of this class.
 */
public class ServiceTractorReceivingCustomerNewFragment extends Fragment implements DataListener, View.OnClickListener
{
    View rootView;
    DateTimeFormatter formatter;
    /**
     * Screen density, read in onCreateView; the filter popup width is 140 times this value, so the
     * popup is 140 dp wide.
     */
    public float pixel = 0;
    EditText edtSearch;
    ImageView imgCross, imgFilter, imgAddNew;
    RecyclerView rvTractors;
    /**
     * arrTractors holds the last successful web result. arrFilteredTractors is the subset for the
     * current status filter, and it backs the adapter, the header count and onItemClick positions.
     */
    List<TractorModel> arrTractors = new ArrayList<TractorModel>(), arrFilteredTractors;
    List<ItemDO> arrSearchList;
    int VERTICAL_ITEM_SPACE = 20;
    private PopupWindow popupWindowFilter;
    LinearLayout llDtFrom,llDtTo, llSearchFilter;
    RelativeLayout llTractorsReturned;
    TextView txtFromDate, txtToDate, txtStatusHeader, txtNoData;
    private Calendar fromCalendar,toCalender;
    /**
     * Snapshot of the last accepted from and to dates, taken before each picker opens. A rejected
     * pick restores the calendars from these values.
     */
    private int fromYear, fromMonth, fromDay,toYear,toMonth,toDay;
    ReturnedTractorAdapter adapter;
    private CommonBL commonBL;
    private Preferences preferences;
    /**
     * Status codes compared against TractorModel.getStatusCode(); the filter menu order is all,
     * approved (2), rejected (3), pending (1).
     */
    int CONST_STATUS_TYPE_PENDING = 1;
    int CONST_STATUS_TYPE_APPROVED = 2;
    int CONST_STATUS_TYPE_REJECTED = 3;

    /**
     * Shared request code for both started activities, so an OK result from either one triggers
     * the same reload.
     */
    final int REQUEST_SUBMISSION = 0;
    /**
     * Index of the status filter chosen in the popup. It is kept across reloads so a fresh result
     * is filtered the same way.
     */
    int filterPosition=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {

        // The view is inflated and wired only once; when the fragment's view is created again, the
        // cached rootView and its loaded list are reused instead of fetching again.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.layout_returned_tractor_list,
                    container, false);
            pixel = getResources().getDisplayMetrics().density;
            preferences = new Preferences(getActivity());
            // Passing this as the listener is what routes web responses into dataRetreived.
            commonBL = new CommonBL(getActivity(), this);
            initUI();
        }

        return rootView;
    }

    private void initUI()
    {
        llTractorsReturned = (RelativeLayout) rootView.findViewById(R.id.llTractorsReturned);
        llDtFrom = (LinearLayout) rootView.findViewById(R.id.llDtFrom);
        llDtTo = (LinearLayout) rootView.findViewById(R.id.llDtTo);

        llSearchFilter=(LinearLayout) rootView.findViewById(R.id.llSearchFilter);

        txtFromDate = (TextView) rootView.findViewById(R.id.txtFromDate);
        txtToDate = (TextView) rootView.findViewById(R.id.txtToDate);
        edtSearch = (EditText) rootView.findViewById(R.id.edtSearch);
        imgCross = (ImageView) rootView.findViewById(R.id.imgCross);
        imgFilter = (ImageView) rootView.findViewById(R.id.imgFilter);
        imgAddNew = (ImageView) rootView.findViewById(R.id.imgAddNew);

        txtStatusHeader = (TextView) rootView.findViewById(R.id.txtStatusHeader);

        rvTractors = (RecyclerView) rootView.findViewById(R.id.rvTractors);
        rvTractors.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Adds VERTICAL_ITEM_SPACE (20) of spacing between rows through the custom decoration.
        rvTractors.addItemDecoration(new VerticalSpaceItemDecoration(VERTICAL_ITEM_SPACE));

        txtNoData = (TextView) rootView.findViewById(R.id.txtNoData);

        imgAddNew.setOnClickListener(this);

        llDtFrom.setOnClickListener(this);
        llDtTo.setOnClickListener(this);
        imgCross.setOnClickListener(this);
        imgFilter.setOnClickListener(this);

        edtSearch.addTextChangedListener(new TextWatcher()
        {


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // The adapter is null until the first successful result, so typing before then
                // filters nothing.
                if (adapter != null)
                {
                    adapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
        // Must run after every view is bound, because setDetails writes the date texts and starts
        // the first fetch.
        setDetails();
    }

    private void setDetails()
    {
        // Builds the popup entries with the first entry ("all") marked as selected.
        loadFilterList(0);
        fromCalendar = Calendar.getInstance();
        // The default range starts 30 days before now, with the same time of day as toCalender.
        // For example, if today is day 45 of the year, the from-date falls on day 15.
        fromCalendar.add( Calendar.DATE, -30 );
        fromYear = fromCalendar.get(Calendar.YEAR);
        fromMonth = fromCalendar.get(Calendar.MONTH);
        fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);

        toCalender = Calendar.getInstance();
        toYear = toCalender.get(Calendar.YEAR);
        toMonth = toCalender.get(Calendar.MONTH);
        toDay = toCalender.get(Calendar.DAY_OF_MONTH);

        formatter = DateTimeFormatter.getInstance(getContext());

        ((BaseActivity) getActivity()).changeLocale("en");
        // The activity locale is switched to "en" just before these default date strings are
        // produced and restored right after from the LANG_SEL_ID preference. The same restore runs
        // whenever a date picker is dismissed.
        txtFromDate.setText(CalendarUtils.getBeforeThrityDates());
        txtToDate.setText(CalendarUtils.getCurrentDate());
        ((BaseActivity) getActivity()).changeLocale(((BaseActivity) getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));

        // The first fetch uses the texts just shown, so the label and the request always describe
        // the same range.
        loadData(txtFromDate.getText().toString(), txtToDate.getText().toString());
    }
    private void loadFilterList(int selection)
    {
        arrSearchList = new ArrayList<ItemDO>();
        String[] arrFilters = getResources().getStringArray(R.array.arrSearchFilter);
        for (int i = 0; i < arrFilters.length; i++)
        {
            ItemDO objItem = new ItemDO();
            // ItemID is one-based while the selection index and filterPosition are zero-based; the
            // third array entry gets ItemID 3 and index 2.
            objItem.ItemID = i + 1;
            objItem.ItemName = arrFilters[i];
            if (selection == i)
            {
                objItem.isSelect = true;
            }
            else
            {
                objItem.isSelect = false;
            }
            arrSearchList.add(objItem);
        }
    }

    private void loadData(final String fromDate, final String toDate)
    {
        // Turns the displayed dates (LOCAL_DATE_FORMAT) into the request format
        // (LOCAL_DATE_FORMAT_NEW) before the worker thread captures them.
        String fromDateNew = formatter.formatDate(formatter.LOCAL_DATE_FORMAT, fromDate, formatter.LOCAL_DATE_FORMAT_NEW);
        String toDateNew = formatter.formatDate(formatter.LOCAL_DATE_FORMAT, toDate, formatter.LOCAL_DATE_FORMAT_NEW);

        // Without a connection nothing is sent and the activity shows its no-internet dialog, so
        // the list keeps its old contents.
        if (NetworkUtility.isNetworkConnectionAvailable(getActivity()))
        {
            new Thread(new Runnable()
            {
                public void run()
                {
                    // getReturnedSales runs off the main thread and returns a boolean; the loader
                    // is shown only when it returns true. Dealer, company and user IDs fall back
                    // to 0 when they are missing from preferences.
                    if (commonBL.getReturnedSales(fromDateNew,
                            toDateNew,
                            preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                            preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                            preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                    {
                        ((ServiceTractorReceivingActivity) getActivity()).showloader(getResources().getString(R.string.LOADNING_MSG));
                    }
                }
            }).start();
        }
        else
        {
            ((ServiceTractorReceivingActivity) getActivity()).showNoInternetDialog();
        }
    }

    @Override
    public void dataRetreived(Response response)
    {
        switch (response.method)
        {
            // Only the returned-tractor request is handled; responses for any other method are
            // ignored.
            case WS_GET_TRACTOR_RETURNED:
            {
                if (!response.isError)
                {
                    txtNoData.setVisibility(View.GONE);
                    rvTractors.setVisibility(View.VISIBLE);
                    // On success the full list is replaced, then the saved filterPosition is
                    // applied again so the chosen status view survives a date change.
                    arrTractors = (ArrayList<TractorModel>) response.data;
                    loadFilteredData(filterPosition);
                    setupList();
                }
                else
                {
                    // On error both lists are emptied and the response data is shown as the
                    // message text. The header shows a count of 0 with an empty filter name.
                    arrTractors = new ArrayList<>();
                    arrFilteredTractors = new ArrayList<>();
                    txtNoData.setVisibility(View.VISIBLE);
                    rvTractors.setVisibility(View.GONE);
                    String msg = (String) response.data;
                    txtStatusHeader.setText("(0) " + getResources().getString(R.string.HEADER_MSG_SALES_RETURN_COUNT, ""));
                    txtNoData.setText(msg);
                }
                ((ServiceTractorReceivingActivity) getActivity()).hideloader();
            }
            break;
        }
    }

    private void setupList()
    {
        // The bare count set first is overwritten at the end by the "(N) name" header. For
        // example, with 4 approved records it reads "(4) " followed by the count message holding
        // the approved label.
        txtStatusHeader.setText(String.valueOf(arrFilteredTractors.size()));
        adapter = new ReturnedTractorAdapter(getActivity(), arrFilteredTractors, false);
        rvTractors.setAdapter(adapter);
        // The label comes from getFilterSelectionName, which reads the isSelect flags in
        // arrSearchList, not filterPosition.
        txtStatusHeader.setText("(" + arrFilteredTractors.size() + ") " + getResources().getString(R.string.HEADER_MSG_SALES_RETURN_COUNT, getFilterSelectionName()));
    }



    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.imgAddNew:
                // Opens the search screen; an OK result from it reloads the list in
                // onActivityResult.
                Intent in = new Intent(getActivity(), TractorSaleReturnSearchActivity.class);
                startActivityForResult(in, REQUEST_SUBMISSION);
                break;

            case R.id.imgCross:
                // Clearing the text fires onTextChanged with an empty string, which resets the
                // adapter's text filter.
                edtSearch.getText().clear();
                break;

            case R.id.imgFilter:
                // A new popup is built on each tap, so it always shows the current arrSearchList
                // state.
                popupWindowFilter = popupWindowBrands();
                popupWindowFilter.showAsDropDown(imgFilter, 0, 0);
                break;
            case R.id.llDtFrom:
                try
                {
                    // Takes the snapshot before the picker opens; it is both the picker's start
                    // date and the rollback value.
                    fromYear = fromCalendar.get(Calendar.YEAR);
                    fromMonth = fromCalendar.get(Calendar.MONTH);
                    fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog mDatePicker = new DatePickerDialog(getActivity(),
                            new DatePickerDialog.OnDateSetListener() {
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {
                                    fromCalendar.set(Calendar.YEAR, year);
                                    fromCalendar.set(Calendar.MONTH, monthOfYear);
                                    fromCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                    // The new from-date is written into fromCalendar first, and
                                    // getBelowExpDate then checks it against toCalender. Only a
                                    // valid range updates the text and triggers a reload.
                                    if (getBelowExpDate())
                                    {
                                        txtFromDate.setText(dateFormat.format(fromCalendar.getTime()));
                                        loadData(txtFromDate.getText().toString().trim(), txtToDate.getText().toString().trim());
                                    }
                                    else
                                    {
                                        // Rolls the calendar back to the snapshot. The text was
                                        // not changed, so it still shows the previous date.
                                        fromCalendar.set(fromYear, fromMonth, fromDay);
                                        ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");
                                    }

                                }
                            }, fromYear, fromMonth, fromDay);

                    Date date = Calendar.getInstance().getTime();
                    // The maximum date is now plus 3,600,000 ms (one hour), which keeps today
                    // selectable while blocking future days.
                    mDatePicker.getDatePicker().setMaxDate(date.getTime() + 3600000);
                    mDatePicker.setTitle("");
                    mDatePicker.show();


                    // Restores the preferred app locale after the picker closes, whether or not a
                    // date was set.
                    mDatePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog)
                        {
                            ((BaseActivity) getActivity()).changeLocale(((BaseActivity) getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case R.id.llDtTo:
                try
                {
                    // Same snapshot-then-validate flow as the from-date picker, but it updates
                    // toCalender and the to-date text.
                    toYear = toCalender.get(Calendar.YEAR);
                    toMonth = toCalender.get(Calendar.MONTH);
                    toDay = toCalender.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog mDatePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            toCalender.set(Calendar.YEAR, year);
                            toCalender.set(Calendar.MONTH, monthOfYear);
                            toCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                            if (getBelowExpDate())
                            {
                                txtToDate.setText(dateFormat.format(toCalender.getTime()));
                                loadData(txtFromDate.getText().toString().trim(), txtToDate.getText().toString().trim());
                            }
                            else
                            {
                                // A rejected to-date restores the previous date in the calendar and the text.
                                toCalender.set(toYear, toMonth, toDay);
                                txtToDate.setText(dateFormat.format(toCalender.getTime()));
                                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");
                            }

                        }
                    }, toYear, toMonth, toDay);
                    Date date = Calendar.getInstance().getTime();
                    // Same one-hour allowance past now as the from-date picker.
                    mDatePicker.getDatePicker().setMaxDate(date.getTime() + 3600000);
                    mDatePicker.setTitle("");
                    mDatePicker.show();
                    mDatePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ((BaseActivity) getActivity()).changeLocale(((BaseActivity) getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Returns the result of formatter.isGreaterOrEqual on the to and from calendar times. Both
     * date pickers call it after writing their new value, so it checks the range that would
     * result.
     */
    public boolean getBelowExpDate()
    {
        boolean belowExpDate = true;
        java.util.Date FromDate = fromCalendar.getTime();
        java.util.Date ToDate = toCalender.getTime();
        DateTimeFormatter formatter = DateTimeFormatter.getInstance(getActivity());
        if (formatter.isGreaterOrEqual(ToDate, FromDate))
        {
            belowExpDate = true;
        }
        else
        {
            belowExpDate = false;
        }
        return belowExpDate;
    }

    /**
     * Public entry point for closing the popup with a chosen index. It saves the index for later
     * reloads and rebuilds the filtered list before dismissing the popup.
     */
    public void dismissPopup(int position) {
        filterPosition = position;

        loadFilteredData(position);

        if (popupWindowFilter != null && popupWindowFilter.isShowing())
        {
            popupWindowFilter.dismiss();
        }
    }

    /**
     * Maps popup index to status: 0 all, 1 approved (2), 2 rejected (3), 3 pending (1). An index
     * outside 0–3 leaves arrFilteredTractors unchanged but still rebuilds the list.
     */
    private void loadFilteredData(int position)
    {
        switch (position)
        {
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

        // A new adapter is built from the fresh subset. Clearing the search text afterwards makes
        // the new adapter start unfiltered.
        setupList();
        edtSearch.getText().clear();
    }

    private void getPendingTractors()
    {
        // A new list is built instead of clearing the old one, so an adapter holding the previous
        // list is not modified.
        arrFilteredTractors = new ArrayList<TractorModel>();
        // arrTractors starts empty and is replaced in dataRetreived when data arrives.
        for(int i=0;i<arrTractors.size();i++)
        {
            if(arrTractors.get(i).getStatusCode() == CONST_STATUS_TYPE_PENDING)
            {
                arrFilteredTractors.add(arrTractors.get(i));
            }
        }
    }

    private void getRejectedTractors()
    {
        arrFilteredTractors = new ArrayList<TractorModel>();
        for(int i=0;i<arrTractors.size();i++)
        {
            if(arrTractors.get(i).getStatusCode() == CONST_STATUS_TYPE_REJECTED)
            {
                arrFilteredTractors.add(arrTractors.get(i));
            }
        }
    }

    private void getApprovedTractors()
    {
        arrFilteredTractors = new ArrayList<TractorModel>();
        for(int i=0;i<arrTractors.size();i++)
        {
            if(arrTractors.get(i).getStatusCode() == CONST_STATUS_TYPE_APPROVED)
            {
                arrFilteredTractors.add(arrTractors.get(i));
            }
        }
    }

    private void getAllTractors()
    {
        // Copies every element, so later filtering never changes arrTractors.
        arrFilteredTractors = new ArrayList<TractorModel>();
        for(int i=0;i<arrTractors.size();i++)
        {
            arrFilteredTractors.add(arrTractors.get(i));
        }
    }

    /**
     * Builds a focusable ListView popup over arrSearchList with a transparent window background,
     * so only the list's own drawable shows.
     */
    public PopupWindow popupWindowBrands()
    {
        PopupWindow popupWindow = new PopupWindow(getActivity());
        ListView listViewFilter = new ListView(getActivity());

        listViewFilter.setBackground(getResources().getDrawable(R.drawable.dialog_background));
        listViewFilter.setDividerHeight(0);
        FilterAdapter adapter = new FilterAdapter(getActivity(), arrSearchList, "loya");
        listViewFilter.setAdapter(adapter);

        popupWindow.setFocusable(true);
        // 140 dp expressed in pixels; for example, a density of 2.0 gives 280 px.
        popupWindow.setWidth((int) (140 * pixel));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        popupWindow.setContentView(listViewFilter);

        return popupWindow;
    }


    /**
     * Public hook that takes a text-filtered list from its caller. It updates arrFilteredTractors
     * and the header count without rebuilding the adapter, so onItemClick positions then index
     * into that list.
     */
    public void onFilterChange(List<TractorModel> arrFilterBussinessPart)
    {
        List<TractorModel> list=new ArrayList<>();
        arrFilteredTractors=arrFilterBussinessPart;
        txtStatusHeader.setText("(" + arrFilteredTractors.size() + ") " + getResources().getString(R.string.HEADER_MSG_SALES_RETURN_COUNT, getFilterSelectionName()));

    }

    /**
     * Returns the index of the first entry flagged isSelect. An empty list, or a list with no
     * flagged entry, yields 0 ("all").
     */
    public int getFilterSelection()
    {
        int selectionIndex=0;
        for(int i=0;i<arrSearchList.size();i++)
        {
            if(arrSearchList.get(i).isSelect)
            {
                selectionIndex = i;
                break;
            }
        }

        return selectionIndex;
    }

    public String getFilterSelectionName()
    {

        // Starts with the "all" label so an index outside 0–3 still produces a valid name.
        String filter = getResources().getString(R.string.SEARCH_FILTER_ALL);
        switch (getFilterSelection())
        {
            case 0:
                filter = getResources().getString(R.string.SEARCH_FILTER_ALL);
                break;
            case 1:
                filter = getResources().getString(R.string.STATUS_APPROVED);
                break;
            case 2:
                filter = getResources().getString(R.string.text_rejected);
                break;
            case 3:
                filter = getResources().getString(R.string.PENDING);
                break;
        }

        return filter;
    }

    /**
     * Public; position is read against arrFilteredTractors, so it must come from the list the
     * adapter currently shows.
     */
    public void onItemClick(int position)
    {
        Intent in = new Intent(getActivity(), SalesReturnSubmissionActivity.class);
        // The chosen record is passed under the SELECTED_ITEM extra key; an OK result from the
        // submission screen refreshes the list.
        in.putExtra(Extras.SELECTED_ITEM.name(), arrFilteredTractors.get(position));
        startActivityForResult(in, REQUEST_SUBMISSION);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled screen leaves the list as it is.
        if(resultCode == Activity.RESULT_CANCELED)
        {
            return;
        }

        if(resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {
                case REQUEST_SUBMISSION:
                    // The text views are null until initUI has run, so a result that arrives
                    // before then is skipped instead of reloading.
                    if(txtFromDate != null && txtToDate != null)
                    {
                        loadData(txtFromDate.getText().toString(), txtToDate.getText().toString());
                    }
                    break;
            }
        }
    }

}
