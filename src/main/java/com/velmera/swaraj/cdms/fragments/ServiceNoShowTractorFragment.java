/*
 * Shows a searchable list of no-show tractor service follow-ups, taken from the fragment arguments
 * or, when those are empty, fetched through CommonBL for the range in the from and to date fields.
 * CommonBL answers through dataRetreived, which rebuilds the adapter on each successful
 * WS_GET_FOLLOWUPS_LIST reply. Typing in the search box runs the adapter's Filter against the full
 * copy of the rows the adapter was built with. publishResults then hands the filtered rows back to
 * the fragment through UpdateArray. The isFirst flag, shared by loadData and dataRetreived, keeps
 * the first automatic fetch quiet: no loader and no error dialog.
 */
package com.velmera.swaraj.cdms.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.velmera.swaraj.cdms.activities.NoShowTractorFollowupActivity;
import com.velmera.swaraj.cdms.activities.NoShowTractorRemarksHistory;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.imageloader.UrlImageViewHelper;
import com.velmera.swaraj.cdms.listners.ServiceFolloupDosFilterListner;
import com.velmera.swaraj.cdms.objects.ServiceFollowUpsDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Implements DataListener to receive CommonBL replies, and ServiceFolloupDosFilterListner so its
 * adapter can push filtered rows back.
 */
public class ServiceNoShowTractorFragment extends Fragment implements DataListener,ServiceFolloupDosFilterListner {
    private LinearLayout llFromDate, llToDate, llSearch, llDateFilter, llFilter;
    private TextView tvFromDate, tvToDate, tvNodata;
    private ImageView ivAddFollowup, ivCross;
    /**
     * Year, zero-based month (as Calendar returns it) and day of fromCalendar and toCalender, set
     * once in onCreateView.
     */
    private int fromYear, fromMonth, fromDay, toYear, toMonth, toDay;
    private EditText etSearch;
    private Calendar fromCalendar, toCalender;
    /**
     * True until the first follow-up reply arrives; while true, loadData shows no loader and an
     * error reply raises no dialog.
     */
    private boolean isFirst = true;

    /**
     * The adapter built from this list shares the same object until its first filter result
     * replaces the adapter's own reference.
     */
    private ArrayList<ServiceFollowUpsDO> arrServiceFollowups = new ArrayList<>();
    private ListView lvVehiclesList;
    private CommonBL commonBL;
    private SeriveFollowupsAdapter adapter;
    private Preferences preferences;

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

        // Only the search bar is shown; the filter and date-filter rows stay hidden, so the user
        // has no control here over the range set below.
        llFilter.setVisibility(View.GONE);
        llSearch.setVisibility(View.VISIBLE);
        llDateFilter.setVisibility(View.GONE);
        fromCalendar = Calendar.getInstance();
        fromYear = fromCalendar.get(Calendar.YEAR);
        fromMonth = fromCalendar.get(Calendar.MONTH);
        fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);
        toCalender = Calendar.getInstance();
        // The to-calendar is today moved 30 days ahead; Calendar rolls month and year, so day 15
        // of a 31-day month becomes day 14 of the next month.
        toCalender.add(Calendar.DAY_OF_MONTH, 30);
        toYear = toCalender.get(Calendar.YEAR);
        toMonth = toCalender.get(Calendar.MONTH);
        toDay = toCalender.get(Calendar.DAY_OF_MONTH);
        tvFromDate.setText(CalendarUtils.getCurrentDate());
        tvToDate.setText(CalendarUtils.getAfterThrityDates());
        preferences = new Preferences(getActivity());
        commonBL = new CommonBL(getActivity(), this);
        try {
            // Rows passed in by the host under the "List" key are shown at once, and an empty or
            // null list falls back to a server fetch. Any exception here, such as a null from
            // getArguments(), is only printed, and setup continues with the listeners below.
            arrServiceFollowups = (ArrayList<ServiceFollowUpsDO>) getArguments().getSerializable("List");
            if (arrServiceFollowups != null && arrServiceFollowups.size() > 0) {
                tvNodata.setVisibility(View.GONE);
                lvVehiclesList.setVisibility(View.VISIBLE);
                adapter = new SeriveFollowupsAdapter(arrServiceFollowups,this);
                lvVehiclesList.setAdapter(adapter);
            } else {
                tvNodata.setVisibility(View.VISIBLE);
                lvVehiclesList.setVisibility(View.GONE);
                // Runs while isFirst is still true, so this fetch shows no loader.
                loadData();

            }
        }catch (Exception e )
        {
            e.printStackTrace();
        }

        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etSearch.setText("");
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change refilters, and before any adapter exists (no rows yet) typing
                // has no effect. Filter.filter runs performFiltering off the UI thread and
                // publishResults back on it.
                if (adapter != null) {
                    adapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return view;
    }

    @Override
    public void dataRetreived(Response response) {
        // Only the follow-up list reply is handled; other methods pass through the switch
        // untouched.
        switch (response.method) {
            case WS_GET_FOLLOWUPS_LIST:
                if (!response.isError) {
                    arrServiceFollowups = (ArrayList<ServiceFollowUpsDO>) response.data;
                    if (arrServiceFollowups != null && arrServiceFollowups.size() > 0) {
                        tvNodata.setVisibility(View.GONE);
                        lvVehiclesList.setVisibility(View.VISIBLE);
                        // A new adapter is built for each successful reply, so its full-row copy
                        // starts fresh and any search text already typed is not reapplied.
                        adapter = new SeriveFollowupsAdapter(arrServiceFollowups,this);
                        lvVehiclesList.setAdapter(adapter);
                    } else {
                        tvNodata.setVisibility(View.VISIBLE);
                        lvVehiclesList.setVisibility(View.GONE);
                    }
                    ((BaseActivity) getActivity()).hideloader();

                } else {
                    tvNodata.setVisibility(View.VISIBLE);
                    lvVehiclesList.setVisibility(View.GONE);
                    ((BaseActivity) getActivity()).hideloader();
                    // On error the reply data is read as the message text. The dialog is skipped
                    // for the first reply, so a failed initial fetch only shows the empty state.
                    String strError = (String) response.data;
                    if (!isFirst) {
                        ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getActivity().getResources().getString(R.string.text_Alert), strError, getString(R.string.OK), "", "");
                    }
                }
                // Cleared after any reply, success or error, so later fetches show the loader and
                // error dialogs.
                isFirst = false;
                break;

        }
    }

    @Override
    public void UpdateArray(ArrayList<ServiceFollowUpsDO> arrServiceFollowups, String type) {

        // Copies the filtered rows into the fragment's own list instead of taking the reference,
        // and the type argument is ignored. The adapter passes either its bufferlist or a fresh
        // result list, never this object, so clearing first does not lose the incoming rows.
        this.arrServiceFollowups.clear();
        this.arrServiceFollowups.addAll(arrServiceFollowups);
    }


    /**
     * Returns true when the to-date is on or after the from-date. The Date getters (day of month,
     * zero-based month, years since 1900) let a same-day pair pass even when the to-time is
     * earlier. For example, from 10:00 and to 09:00 on one day gives true although
     * second.before(first) is true. Both calendars are set only in onCreateView, 30 days apart, so
     * here it yields true.
     */
    public boolean getBelowExpDate() {

        Date first = fromCalendar.getTime();
        Date second = toCalender.getTime();

        return (first.getDate() == second.getDate() &&
                first.getMonth() == second.getMonth() &&
                first.getYear() == second.getYear()) || !second.before(first);
    }

    private void loadData() {
        if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
            // Sends the text of the two date views, an empty string, the flag "N", and the dealer,
            // company and user ids from Preferences, each 0 when unset. The loader appears only
            // when this call returns true and a reply has already arrived once.
            if (commonBL.getServiceFollowUps(tvFromDate.getText().toString(), tvToDate.getText().toString(), "", "N", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                if (!isFirst) {
                    ((BaseActivity) getActivity()).showloader(getString(R.string.LOADER_MSG_GETTING_FOLLOWUP));
                }
            }
        } else {
            ((BaseActivity) getActivity()).showNoInternetDialog();
        }
    }


    /**
     * Keeps two lists. bufferlist is a copy of every row taken at construction, and searches
     * always read from it. arrServiceFollowups holds the rows currently shown, which getCount,
     * getItem and getView read.
     */
    class SeriveFollowupsAdapter extends BaseAdapter implements Filterable {
        private ArrayList<ServiceFollowUpsDO> bufferlist = new ArrayList<>();
        private ArrayList<ServiceFollowUpsDO> arrServiceFollowups;
        private ItemDOFilter itemDOFilter;
        private ServiceFolloupDosFilterListner filterListner;
        /**
         * Shared across getView calls and reassigned for each row before use, so it only refers to
         * the last bound row's views.
         */
        private ViewHolder holder;

        protected SeriveFollowupsAdapter(ArrayList<ServiceFollowUpsDO> arrServiceFollowups, ServiceFolloupDosFilterListner filterListner) {
            this.arrServiceFollowups = arrServiceFollowups;
            this.filterListner = filterListner;
            // The copy keeps the unfiltered rows even after the shown list is replaced.
            bufferlist.addAll(arrServiceFollowups);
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
            // Ids are positions, so a row's id changes when filtering changes the shown list.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View rowView = convertView;
            // A new row is inflated and its views are looked up once, then cached in the tag;
            // recycled rows reuse the cached holder.
            if (rowView == null) {
                rowView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(
                        R.layout.listitem_service_followups, null);
                holder = new ViewHolder();

                holder.tvSalesmanName = (TextView) rowView.findViewById(R.id.tvSalesmanName);
                holder.tvLeadLocation = (TextView) rowView.findViewById(R.id.tvLeadLocation);
                holder.tvServiceDueDate = (TextView) rowView.findViewById(R.id.tvServiceDueDate);
                holder.tvPurchaseDate = (TextView) rowView.findViewById(R.id.tvPurchaseDate);
                holder.tvChassisNumber = (TextView) rowView.findViewById(R.id.tvChassisNumber);
                holder.tvVehicleNumber = (TextView) rowView.findViewById(R.id.tvVehicleNumber);
                holder.tvShowroom = (TextView) rowView.findViewById(R.id.tvShowroom);
                holder.llLocation = (LinearLayout) rowView.findViewById(R.id.llLocation);
                holder.llServiceDueDate = (LinearLayout) rowView.findViewById(R.id.llServiceDueDate);
                holder.llPurchaseDate = (LinearLayout) rowView.findViewById(R.id.llPurchaseDate);
                holder.llChassisNumber = (LinearLayout) rowView.findViewById(R.id.llChassisNumber);
                holder.llMissedService = (LinearLayout) rowView.findViewById(R.id.llMissedService);
                holder.llNoShowAddFollowup = (LinearLayout) rowView.findViewById(R.id.llNoShowAddFollowup);
                holder.tvNoShowAddFollowup = (TextView) rowView.findViewById(R.id.tvNoShowAddFollowup);
                holder.ivModelImage = (ImageView) rowView.findViewById(R.id.ivModelImage);
                holder.llLeadbg = (LinearLayout) rowView.findViewById(R.id.llLeadbg);
                holder.ivCall = (ImageView) rowView.findViewById(R.id.ivCall);

                rowView.setTag(holder);
            } else {
                holder = (ViewHolder) rowView.getTag();
            }
            // Visibility is reset on every bind because a recycled row may carry another row's
            // state. This screen hides the missed-service and due-date rows and shows purchase
            // date, chassis and the remarks button.
            holder.llMissedService.setVisibility(View.GONE);
            holder.llServiceDueDate.setVisibility(View.GONE);
            holder.llPurchaseDate.setVisibility(View.VISIBLE);
            holder.llChassisNumber.setVisibility(View.VISIBLE);
            holder.llNoShowAddFollowup.setVisibility(View.VISIBLE);
            final ServiceFollowUpsDO serviceFollowUpsDO = arrServiceFollowups.get(position);

            if (serviceFollowUpsDO != null) {
                holder.tvSalesmanName.setText(serviceFollowUpsDO.CustomerName);
                // Village and district both set gives "Village, District", and village only gives
                // "Village, N/A". Anything else, including a district with no village, gives "N/A,
                // N/A".
                if (!serviceFollowUpsDO.VillageName.equalsIgnoreCase("") && !serviceFollowUpsDO.DistrictName.equalsIgnoreCase("")) {
                    holder.tvLeadLocation.setText(serviceFollowUpsDO.VillageName + ", " + serviceFollowUpsDO.DistrictName);
                } else if (!serviceFollowUpsDO.VillageName.equalsIgnoreCase("")) {
                    holder.tvLeadLocation.setText(serviceFollowUpsDO.VillageName + ", " + "N/A");
                } else {
                    holder.tvLeadLocation.setText("N/A, N/A");
                }
                holder.tvVehicleNumber.setText(serviceFollowUpsDO.ModelName);
                holder.tvPurchaseDate.setText(serviceFollowUpsDO.PurchaseDate);
                holder.tvChassisNumber.setText(serviceFollowUpsDO.ChasisNo);

                // Rows with remarks history get the green style and the another-remarks label;
                // rows without get the white style and the plain remarks label.
                if (serviceFollowUpsDO.arrServiceHistory != null && serviceFollowUpsDO.arrServiceHistory.size() > 0) {
                    holder.tvNoShowAddFollowup.setBackground(getResources().getDrawable(R.drawable.green_round_bg));
                    holder.tvNoShowAddFollowup.setTextColor(getResources().getColor(R.color.green));
                    holder.tvNoShowAddFollowup.setText(getResources().getString(R.string.ANOTHER_REMARKS));
                } else {
                    holder.tvNoShowAddFollowup.setBackground(getResources().getDrawable(R.drawable.white_round_bg));
                    holder.tvNoShowAddFollowup.setTextColor(getResources().getColor(R.color.white));
                    holder.tvNoShowAddFollowup.setText(getResources().getString(R.string.REMARKS));
                }

                // Listeners are set again on every bind, so a recycled row acts on the record it
                // now shows, captured through the final local.
                holder.llNoShowAddFollowup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), NoShowTractorFollowupActivity.class);
                        intent.putExtra("ServiceFollowUpsDO", serviceFollowUpsDO);
                        getActivity().startActivity(intent);
                    }
                });

                holder.llLeadbg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the row opens the history screen only when history exists;
                        // otherwise the tap does nothing.
                        if (serviceFollowUpsDO.arrServiceHistory != null && serviceFollowUpsDO.arrServiceHistory.size() > 0) {
                            Intent intent = new Intent(getActivity(), NoShowTractorRemarksHistory.class);
                            intent.putExtra("ServiceFollowUpsDO", serviceFollowUpsDO);
                            getActivity().startActivity(intent);
                        }
                    }
                });
                holder.ivCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Acts only while the floating menu is closed. With a number it closes the
                        // menu, hides the floating menu and opens the dialer with a tel: URI,
                        // which does not place the call itself; a failure to start it is ignored.
                        // With no number it shows a not-listed alert.
                        if (!((BaseActivity) getActivity()).menuYellow.isOpened()) {
                            if (serviceFollowUpsDO.MobileNo != null && !serviceFollowUpsDO.MobileNo.equalsIgnoreCase("")) {
                                ((BaseActivity) getActivity()).menuYellow.close(true);
                                ((BaseActivity) getActivity()).llFloatingMenu.setVisibility(View.GONE);

                                try {
                                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + serviceFollowUpsDO.MobileNo));
                                    getActivity().startActivity(callIntent);
                                } catch (Exception callException) {
                                }

                            } else {
                                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.text_NumNotListed), getString(R.string.OK), "", "");

                            }
                        }
                    }
                });

                // Loads the model image with pre_loader as placeholder; the last argument is
                // 24*60*60*1000 = 86,400,000 ms, one day.
                UrlImageViewHelper.setUrlDrawable(holder.ivModelImage, serviceFollowUpsDO.Img, R.mipmap.pre_loader, 24 * 60 * 60 * 1000L);
            }
            return rowView;
        }

        /**
         * Filters the shown list in place, matching the customer name only as a lower-cased
         * substring; an empty query restores every row from bufferlist. It runs on the calling
         * thread and does not notify the listener.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase();
            arrServiceFollowups.clear();
            if (charText.length() == 0) {
                arrServiceFollowups.addAll(bufferlist);
            } else {
                for (ServiceFollowUpsDO serviceFollowUpsDO : bufferlist) {
                    if (serviceFollowUpsDO.CustomerName.toLowerCase(Locale.getDefault()).contains(charText)) {
                        arrServiceFollowups.add(serviceFollowUpsDO);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public Filter getFilter() {
            // One Filter is created lazily and then reused for every keystroke.
            if (itemDOFilter == null) {
                itemDOFilter = new ItemDOFilter();
            }


            return itemDOFilter;
        }

        private class ItemDOFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults result = new FilterResults();
                // A null or empty query returns bufferlist itself, restoring every row.
                if (constraint != null && constraint.length() > 0) {
                    ArrayList arrServiceFollowupsTemp = new ArrayList<>();

                    for (ServiceFollowUpsDO serviceFollowUpsDO : bufferlist) {
                        // A row matches when the lower-cased query occurs in its customer name,
                        // model, chassis number, village or district. For example, "pur" keeps a
                        // row whose village is "Rampur".
                        if (serviceFollowUpsDO.CustomerName.toLowerCase().contains(constraint.toString().toLowerCase()) || serviceFollowUpsDO.ModelName.toLowerCase().contains(constraint.toString().toLowerCase()) || serviceFollowUpsDO.ChasisNo.toLowerCase().contains(constraint.toString().toLowerCase()) || serviceFollowUpsDO.VillageName.toLowerCase().contains(constraint.toString().toLowerCase()) || serviceFollowUpsDO.DistrictName.toLowerCase().contains(constraint.toString().toLowerCase())) {
                            arrServiceFollowupsTemp.add(serviceFollowUpsDO);
                        }
                    }
                    result.count = arrServiceFollowupsTemp.size();
                    result.values = arrServiceFollowupsTemp;
                } else {
                    result.count = bufferlist.size();
                    result.values = bufferlist;
                }
                return result;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The shown list becomes the result object itself, which may be bufferlist. The
                // fragment gets the same rows through UpdateArray before the view refreshes and
                // the empty-state message is toggled by the result size.
                arrServiceFollowups = (ArrayList) results.values;
                filterListner.UpdateArray(arrServiceFollowups,"");
                notifyDataSetChanged();
                if (arrServiceFollowups.size() > 0) {
                    tvNodata.setVisibility(View.GONE);
                    lvVehiclesList.setVisibility(View.VISIBLE);
                } else {
                    tvNodata.setVisibility(View.VISIBLE);
                    lvVehiclesList.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Caches one row's looked-up views so recycled rows skip findViewById.
         */
        public class ViewHolder {
            TextView tvSalesmanName, tvLeadLocation, tvServiceDueDate, tvPurchaseDate,
                    tvChassisNumber, tvVehicleNumber, tvNoShowAddFollowup, tvShowroom;
            LinearLayout llLocation, llServiceDueDate, llPurchaseDate,
                    llChassisNumber, llMissedService, llNoShowAddFollowup, llLeadbg;

            ImageView ivModelImage, ivCall;
        }
    }
}
