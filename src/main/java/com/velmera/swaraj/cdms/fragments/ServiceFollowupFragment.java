/*
 * Shows service follow-ups for a from/to date range, lets the user search them, open one in a
 * details screen or dial its customer. onCreateView sets the range to today through 30 days ahead.
 * It then shows the list passed in the arguments, or asks CommonBL for one through loadData, whose
 * answer comes back through dataRetreived. Each date picker checks the range with getBelowExpDate
 * before changing a label and reloading. Search text runs through the adapter's Filter, which
 * filters a snapshot of the loaded rows and returns the result through UpdateArray.
 */
package com.velmera.swaraj.cdms.fragments;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.SeriveFollowUpsDetailsActivity;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.imageloader.UrlImageViewHelper;
import com.velmera.swaraj.cdms.listners.ServiceFolloupDosFilterListner;
import com.velmera.swaraj.cdms.objects.ServiceFollowUpsDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as the data callback for CommonBL, the click handler for the date rows and the clear icon,
 * and the listener the adapter reports filter results to.
 */
public class ServiceFollowupFragment extends Fragment implements DataListener, View.OnClickListener,
        ServiceFolloupDosFilterListner {

    private ListView lvVehiclesList;
    private Calendar fromCalendar;
    /**
     * Day fields captured when the from-date picker opens, so a rejected choice can put
     * fromCalendar back to them.
     */
    private int fromYear;
    private int fromMonth;
    private int fromDay;
    private SeriveFollowupsAdapter adapter;
    private Calendar toCalender;
    /**
     * Same role as the from-day fields, for toCalender and the to-date picker.
     */
    private int toYear;
    private int toMonth;
    private int toDay;

    private TextView tvFromDate, tvToDate, tvNodata;
    private LinearLayout llFromDate, llToDate, llFilter, llDateFilter, llSearch;
    private ImageView ivCross;
    /**
     * Holds the rows currently shown; the adapter is built on this same list object, and
     * UpdateArray refills it in place after each filter run.
     */
    private ArrayList<ServiceFollowUpsDO> arrServiceFollowups = new ArrayList<ServiceFollowUpsDO>();
    private CommonBL commonBL;
    private Preferences preferences;
    private EditText etSearch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_servicefollowups, container, false);
        lvVehiclesList = (ListView) view.findViewById(R.id.lvVehiclesList);
        tvNodata = (TextView) view.findViewById(R.id.tvNodata);

        tvFromDate = (TextView) view.findViewById(R.id.tvFromDate);
        tvToDate = (TextView) view.findViewById(R.id.tvToDate);
        llFromDate = (LinearLayout) view.findViewById(R.id.llFromDate);
        llToDate = (LinearLayout) view.findViewById(R.id.llToDate);
        llFilter = (LinearLayout) view.findViewById(R.id.llFilter);
        llSearch = (LinearLayout) view.findViewById(R.id.llSearch);
        llDateFilter = (LinearLayout) view.findViewById(R.id.llDateFilter);
        ivCross = (ImageView) view.findViewById(R.id.ivCross);
        etSearch = (EditText) view.findViewById(R.id.etSearch);
        llFilter.setVisibility(View.GONE);
        llSearch.setVisibility(View.VISIBLE);
        llDateFilter.setVisibility(View.VISIBLE);
        // Both calendars keep the time of day of this moment; the pickers later change only year,
        // month and day.
        fromCalendar = Calendar.getInstance();
        fromYear = fromCalendar.get(Calendar.YEAR);
        fromMonth = fromCalendar.get(Calendar.MONTH);
        fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);

        toCalender = Calendar.getInstance();
        // Adding 30 days rolls over month and year as needed, e.g. day 15 of a 31-day month
        // becomes day 14 of the next month.
        toCalender.add(Calendar.DATE, 30);
        toYear = toCalender.get(Calendar.YEAR);
        toMonth = toCalender.get(Calendar.MONTH);
        toDay = toCalender.get(Calendar.DAY_OF_MONTH);

        // These labels are what loadData sends as the range, so they must match the calendars; the
        // pickers rewrite them as dd-MM-yyyy.
        tvFromDate.setText(CalendarUtils.getCurrentDate());
        tvToDate.setText(CalendarUtils.getAfterThrityDates());

        preferences = new Preferences(getActivity());
        commonBL = new CommonBL(getActivity(), this);

        try {
            // A non-empty "List" argument is shown as is with no request; a missing or empty one
            // triggers a fetch. A null arguments bundle throws here and the catch skips both
            // branches.
            arrServiceFollowups = (ArrayList<ServiceFollowUpsDO>) getArguments().getSerializable("List");
            if (arrServiceFollowups != null && arrServiceFollowups.size() > 0) {
                tvNodata.setVisibility(View.GONE);
                lvVehiclesList.setVisibility(View.VISIBLE);
                adapter = new SeriveFollowupsAdapter(arrServiceFollowups, this);
                lvVehiclesList.setAdapter(adapter);
            } else {
                lvVehiclesList.setVisibility(View.GONE);
                // The no-data label is not shown yet; dataRetreived decides between it and the
                // list when the answer arrives.
                loadData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        llFromDate.setOnClickListener(this);
        llToDate.setOnClickListener(this);
        ivCross.setOnClickListener(this);
        etSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // Every edit, including the empty text set by the clear icon, runs the adapter's
            // filter; before the first adapter exists typing does nothing.
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (adapter != null) {
                    adapter.getFilter().filter(s.toString());
                }
            }
        });
        return view;
    }

    @Override
    public void dataRetreived(Response response) {
        // Only the follow-up list request is handled; answers for any other method are ignored.
        switch (response.method) {
            case WS_GET_FOLLOWUPS_LIST:
                if (!response.isError) {
                    // Each successful answer replaces the adapter, which starts unfiltered; text
                    // already in the search box is applied again only when it next changes.
                    arrServiceFollowups = (ArrayList<ServiceFollowUpsDO>) response.data;
                    if (arrServiceFollowups != null && arrServiceFollowups.size() > 0) {
                        tvNodata.setVisibility(View.GONE);
                        lvVehiclesList.setVisibility(View.VISIBLE);
                        adapter = new SeriveFollowupsAdapter(arrServiceFollowups, this);
                        lvVehiclesList.setAdapter(adapter);
                    } else {
                        // A successful but empty answer shows the standard no-data text and hides
                        // the list.
                        tvNodata.setText(getResources().getString(R.string.text_no_data));
                        tvNodata.setVisibility(View.VISIBLE);
                        lvVehiclesList.setVisibility(View.GONE);
                    }
                    ((BaseActivity) getActivity()).hideloader();

                } else {
                    tvNodata.setVisibility(View.VISIBLE);
                    lvVehiclesList.setVisibility(View.GONE);
                    ((BaseActivity) getActivity()).hideloader();
                    // On error the response data is read as the message string, shown both in the
                    // no-data label and in an alert.
                    String error = (String) response.data;
                    tvNodata.setText(error);
                    ((BaseActivity) getActivity()).showCustomDialog(getActivity(),
                            getActivity().getResources().getString(R.string.text_Alert), error,
                            getString(R.string.OK), "", "");

                }
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llFromDate:
                try {
                    // Re-reads the calendar each time the picker opens, so the rollback values are
                    // the last accepted date, not the initial one.
                    fromYear = fromCalendar.get(Calendar.YEAR);
                    fromMonth = fromCalendar.get(Calendar.MONTH);
                    fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);

                    // The picker starts on the last accepted from-date; the chosen date is written
                    // into fromCalendar before validation, then kept or undone.
                    DatePickerDialog datepickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year,
                                               int monthOfYear, int dayOfMonth) {
                            fromCalendar.set(Calendar.YEAR, year);
                            fromCalendar.set(Calendar.MONTH, monthOfYear);
                            fromCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            // Locale.US keeps the digits ASCII whatever the device locale, since
                            // the label text is sent to the server.
                            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            // With a from-date on day 10 and a to-date on day 9 of the same month
                            // the check fails, the calendar is reset and neither label nor data
                            // changes.
                            if (getBelowExpDate()) {
                                tvFromDate.setText(df.format(fromCalendar.getTime()));
                                loadData();
                            } else {
                                fromCalendar.set(fromYear, fromMonth, fromDay);
                                ((BaseActivity) getActivity()).showCustomDialog(getActivity(),
                                        getResources().getString(R.string.text_Alert),
                                        getResources().getString(R.string.text_below_from_date),
                                        getResources().getString(R.string.text_Ok),
                                        "", "");
                            }
                        }
                    }, fromYear, fromMonth, fromDay);
                    datepickerDialog.setTitle("");
                    datepickerDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.llToDate:
                try {
                    toYear = toCalender.get(Calendar.YEAR);
                    toMonth = toCalender.get(Calendar.MONTH);
                    toDay = toCalender.get(Calendar.DAY_OF_MONTH);

                    DatePickerDialog datepickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year,
                                               int monthOfYear, int dayOfMonth) {
                            toCalender.set(Calendar.YEAR, year);
                            toCalender.set(Calendar.MONTH, monthOfYear);
                            toCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            if (getBelowExpDate()) {
                                tvToDate.setText(df.format(toCalender.getTime()));
                                loadData();
                            } else {
                                // If the chosen to-date is before the from-date, the calendar goes
                                // back to the previous date, the label is kept and no reload happens.
                                toCalender.set(toYear, toMonth, toDay);
                                ((BaseActivity) getActivity()).showCustomDialog(getActivity(),
                                        getResources().getString(R.string.text_Alert),
                                        getResources().getString(R.string.text_below_from_date),
                                        getResources().getString(R.string.text_Ok),
                                        "", "");
                            }
                        }
                    }, toYear, toMonth, toDay);
                    datepickerDialog.setTitle("");
                    datepickerDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Clearing the text fires onTextChanged with an empty string, which restores the full
            // snapshot through the filter.
            case R.id.ivCross:
                etSearch.setText("");
                break;
        }
    }

    /**
     * Binds rows from a list it can swap for filter results, while bufferlist keeps every row it
     * was built with so each search starts from the full set.
     */
    class SeriveFollowupsAdapter extends BaseAdapter implements Filterable {
        private ArrayList<ServiceFollowUpsDO> arrServiceFollowups;
        private ViewHolder holder;
        /**
         * Copy taken once in the constructor; later changes to the fragment's list do not reach
         * it, so a new search never returns rows added after construction.
         */
        private ArrayList<ServiceFollowUpsDO> bufferlist;
        private ItemDOFilter itemDOFilter;
        private ServiceFolloupDosFilterListner filterListner;

        protected SeriveFollowupsAdapter(ArrayList<ServiceFollowUpsDO> arrServiceFollowups, ServiceFolloupDosFilterListner filterListner) {
            this.bufferlist = new ArrayList<ServiceFollowUpsDO>();
            this.arrServiceFollowups = arrServiceFollowups;
            this.filterListner = filterListner;
            // The copy must happen after the list is stored, because it is the only source that
            // performFiltering and filter read from.
            this.bufferlist.addAll(arrServiceFollowups);
        }

        @Override
        public int getCount() {
            return arrServiceFollowups.size();
        }

        @Override
        public Object getItem(int position) {
            return arrServiceFollowups.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // Inflates and caches the row's views only for new rows; recycled rows reuse the
            // holder kept in their tag.
            if (view == null) {
                view = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(
                        R.layout.listitem_service_followups, null);
                holder = new ViewHolder();

                holder.tvSalesmanName = (TextView) view.findViewById(R.id.tvSalesmanName);
                holder.tvLeadLocation = (TextView) view.findViewById(R.id.tvLeadLocation);
                holder.tvServiceDueDate = (TextView) view.findViewById(R.id.tvServiceDueDate);
                holder.tvVehicleNumber = (TextView) view.findViewById(R.id.tvVehicleNumber);
                holder.tvShowroom = (TextView) view.findViewById(R.id.tvShowroom);
                holder.llLocation = (LinearLayout) view.findViewById(R.id.llLocation);
                holder.llMissedService = (LinearLayout) view.findViewById(R.id.llMissedService);
                holder.ivModelImage = (ImageView) view.findViewById(R.id.ivModelImage);
                holder.llLeadbg = (LinearLayout) view.findViewById(R.id.llLeadbg);
                holder.ivCall = (ImageView) view.findViewById(R.id.ivCall);
                holder.llChassisNumber = (LinearLayout) view.findViewById(R.id.llChassisNumber);
                holder.tvChassisNumber = (TextView) view.findViewById(R.id.tvChassisNumber);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Reset on every bind because a recycled row may carry visibility from earlier use.
            holder.llMissedService.setVisibility(View.GONE);
            holder.llChassisNumber.setVisibility(View.VISIBLE);

            // A null entry leaves the row's previous text and listeners in place.
            final ServiceFollowUpsDO serviceFollowUpsDO = arrServiceFollowups.get(position);
            if (serviceFollowUpsDO != null) {
                holder.tvSalesmanName.setText(serviceFollowUpsDO.CustomerName);
                holder.tvChassisNumber.setText(serviceFollowUpsDO.ChasisNo);
                // Village and district give "Village, District"; village alone gives "Village,
                // N/A"; a blank village gives "N/A,N/A" even when a district exists. Both fields
                // are read directly, so neither may be null.
                if (!serviceFollowUpsDO.VillageName.equalsIgnoreCase("") && !serviceFollowUpsDO.DistrictName.equalsIgnoreCase("")) {
                    holder.tvLeadLocation.setText(serviceFollowUpsDO.VillageName + ", " + serviceFollowUpsDO.DistrictName);
                } else if (!serviceFollowUpsDO.VillageName.equalsIgnoreCase("")) {
                    holder.tvLeadLocation.setText(serviceFollowUpsDO.VillageName + ", " + "N/A");
                } else {
                    holder.tvLeadLocation.setText("N/A,N/A");
                }
                holder.tvVehicleNumber.setText(serviceFollowUpsDO.ModelName);
                holder.tvServiceDueDate.setText(serviceFollowUpsDO.ServiceDueDate);
                holder.llLeadbg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent nextScreen = new Intent(getActivity(), SeriveFollowUpsDetailsActivity.class);
                        nextScreen.putExtra("ServiceFollowUpsDO", serviceFollowUpsDO);
                        getActivity().startActivity(nextScreen);
                    }
                });
                holder.ivCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps are ignored while the floating menu is open; otherwise the menu is
                        // closed and hidden before leaving for the dialer.
                        if (!((BaseActivity) getActivity()).menuYellow.isOpened()) {
                            if (serviceFollowUpsDO.MobileNo != null && !serviceFollowUpsDO.MobileNo.equalsIgnoreCase("")) {
                                ((BaseActivity) getActivity()).menuYellow.close(true);
                                ((BaseActivity) getActivity()).llFloatingMenu.setVisibility(View.GONE);
                                try {
                                    // ACTION_DIAL opens the dialer with the number filled in and
                                    // does not place the call itself.
                                    Intent callIntent = new Intent(Intent.ACTION_DIAL,
                                            Uri.parse("tel:" + serviceFollowUpsDO.MobileNo));
                                    getActivity().startActivity(callIntent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                ((BaseActivity) getActivity()).showCustomDialog(getActivity(),
                                        getString(R.string.ALERT),
                                        getString(R.string.text_NumNotListed),
                                        getString(R.string.OK), "", "");
                            }
                        }
                    }
                });
                // The last argument is one day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000,
                // written as a long.
                UrlImageViewHelper.setUrlDrawable(holder.ivModelImage, serviceFollowUpsDO.Img, R.mipmap.pre_loader, 24 * 60 * 60 * 1000L);
            }
            return view;
        }

        /**
         * Matches only the customer name and changes the shown list in place, without reporting
         * back to the fragment or switching the no-data view.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase();
            // Clearing first means an empty search text refills the list with every row from
            // bufferlist.
            arrServiceFollowups.clear();
            if (charText.length() == 0) {
                arrServiceFollowups.addAll(bufferlist);
            } else {
                for (ServiceFollowUpsDO sudo : bufferlist) {
                    if (sudo.CustomerName.toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        arrServiceFollowups.add(sudo);
                    }
                }
            }
            notifyDataSetChanged();
        }

        public class ViewHolder {
            TextView tvSalesmanName, tvLeadLocation, tvServiceDueDate, tvVehicleNumber, tvShowroom, tvChassisNumber;
            LinearLayout llLocation, llMissedService, llLeadbg, llChassisNumber;
            ImageView ivModelImage, ivCall;
        }

        @Override
        public Filter getFilter() {
            if (itemDOFilter == null)
                itemDOFilter = new ItemDOFilter();

            return itemDOFilter;
        }

        private class ItemDOFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();
                // A null or empty constraint returns bufferlist itself rather than a copy.
                if (constraint != null && constraint.length() > 0) {
                    ArrayList<ServiceFollowUpsDO> filterList = new ArrayList<ServiceFollowUpsDO>();

                    // A row matches when the text occurs, ignoring case, in its customer name,
                    // model, chassis number, village or district; for example "ab" matches a
                    // chassis number "XAB12". Each of those five fields is lowercased, so none may
                    // be null.
                    for (ServiceFollowUpsDO userModule : bufferlist) {
                        if ((userModule.CustomerName.toLowerCase().contains(constraint.toString().toLowerCase()))
                                || (userModule.ModelName.toLowerCase().contains(constraint.toString().toLowerCase()))
                                || (userModule.ChasisNo.toLowerCase().contains(constraint.toString().toLowerCase()))
                                || (userModule.VillageName.toLowerCase().contains(constraint.toString().toLowerCase()))
                                || (userModule.DistrictName.toLowerCase().contains(constraint.toString().toLowerCase()))) {
                            filterList.add(userModule);
                        }
                    }
                    results.count = filterList.size();
                    results.values = filterList;
                } else {
                    results.count = bufferlist.size();
                    results.values = bufferlist;
                }
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // Android's Filter calls this on the main thread after performFiltering, so the
                // views can be changed here.
                arrServiceFollowups = (ArrayList<ServiceFollowUpsDO>) results.values;
                // The fragment copies the result into its own list; the adapter's reference has
                // just moved to the result list, so clearing the fragment's list does not empty
                // what is shown.
                filterListner.UpdateArray(arrServiceFollowups, "");
                notifyDataSetChanged();
                // An empty match hides the list and shows the no-data label with whatever text it
                // last had.
                if (arrServiceFollowups.size() > 0) {
                    tvNodata.setVisibility(View.GONE);
                    lvVehiclesList.setVisibility(View.VISIBLE);
                } else {
                    tvNodata.setVisibility(View.VISIBLE);
                    lvVehiclesList.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void UpdateArray(ArrayList<ServiceFollowUpsDO> filteredList, String noDataStr) {
        // Clears and refills in place so the fragment's list object stays the same, and holds a
        // copy of the filtered rows.
        arrServiceFollowups.clear();
        arrServiceFollowups.addAll(filteredList);
    }

    // True when the to-date is not before the from-date.
    public boolean getBelowExpDate() {
        // Days are compared first so that equal calendar days count as valid whatever their times
        // of day, since both calendars keep the time at which they were created.
        boolean booleanDate = false;
        Date startDate = fromCalendar.getTime();
        Date endDate = toCalender.getTime();
        // The second clause accepts any to-date at or after the from-date instant; only a strictly
        // earlier day makes the result false.
        if ((startDate.getDate() == endDate.getDate() && startDate.getMonth() == endDate.getMonth() && startDate.getYear() == endDate.getYear()) || !endDate.before(startDate)) {
            booleanDate = true;
        }
        return booleanDate;
    }

    private void loadData() {
        if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
            // The range is the label text, not the calendars, and ids missing from preferences go
            // out as 0. The loader is shown only when the request starts, and dataRetreived hides
            // it.
            if (commonBL.getServiceFollowUps(tvFromDate.getText().toString(),
                    tvToDate.getText().toString(), "", "S", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                    preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                ((BaseActivity) getActivity()).showloader(getString(R.string.LOADER_MSG_GETTING_FOLLOWUP));

            }
        } else {
            ((BaseActivity) getActivity()).showNoInternetDialog();
        }
    }
}
