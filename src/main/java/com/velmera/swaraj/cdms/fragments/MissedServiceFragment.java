/*
 * Shows service follow-up records for a from/to date range, with text search over the rows. The
 * records come either from the fragment's "List" argument or from CommonBL, which sends its reply
 * to dataRetreived. onCreateView sets the range to thirty days back through today. Picking a date
 * in either dialog validates the range with getBelowExpDate and reloads through loadData when it
 * passes. Typing in the search box runs the adapter's Filter over a buffered copy of the rows, and
 * publishResults hands the filtered list back to the fragment through UpdateArray.
 */
package com.velmera.swaraj.cdms.fragments;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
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
import com.velmera.swaraj.cdms.activities.SeriveMissedDetailsActivity;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.imageloader.UrlImageViewHelper;
import com.velmera.swaraj.cdms.listners.ServiceFolloupDosFilterListner;
import com.velmera.swaraj.cdms.objects.ServiceFollowUpsDO;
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
 * Acts as its own DataListener for CommonBL replies, its own click listener for the date boxes and
 * the clear icon, and its own filter listener for the adapter.
 */
public class MissedServiceFragment extends Fragment implements DataListener, View.OnClickListener, ServiceFolloupDosFilterListner {
    private ListView lvVehiclesList;
    /**
     * Starts as the same list object the adapter displays. UpdateArray later overwrites its
     * contents with each filter result, and dataRetreived replaces the reference with each new
     * reply.
     */
    private ArrayList<ServiceFollowUpsDO> arrServiceFollowups = new ArrayList<>();
    private SeriveFollowupsAdapter adapter;
    private TextView tvNodata;
    private CommonBL commonBL;
    private TextView tvFromDate;
    private TextView tvToDate;
    private LinearLayout llFromDate;
    private LinearLayout llToDate;
    private LinearLayout llFilter;
    private LinearLayout llSearch;
    private LinearLayout llDateFilter;
    private ImageView ivCross;
    private EditText etSearch;
    /**
     * fromCalendar and toCalender hold the selected range. The pickers change only year, month and
     * day, so the time of day set in onCreateView stays.
     */
    private Calendar fromCalendar;
    private Calendar toCalender;
    /**
     * Snapshot of toCalender taken when the to picker opens. It is the dialog's initial date and
     * is used to roll back a rejected pick.
     */
    private int toYear;
    private int toMonth;
    private int toDay;
    private Preferences preferences;
    /**
     * Stays true until the first WS_GET_FOLLOWUPS_LIST reply. While it is true, loadData shows no
     * loader and an error reply leaves the default no-data text in place.
     */
    private boolean isFirst = true;
    /**
     * Snapshot of fromCalendar, used the same way as the to fields.
     */
    private int fromYear;
    private int fromMonth;
    private int fromDay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(
                R.layout.fragment_servicefollowups, container, false);
        lvVehiclesList = view.findViewById(R.id.lvVehiclesList);
        tvNodata = view.findViewById(R.id.tvNodata);
        tvFromDate = view.findViewById(R.id.tvFromDate);
        tvToDate = view.findViewById(R.id.tvToDate);
        llFromDate = view.findViewById(R.id.llFromDate);
        llToDate = view.findViewById(R.id.llToDate);
        llFilter = view.findViewById(R.id.llFilter);
        llSearch = view.findViewById(R.id.llSearch);
        llDateFilter = view.findViewById(R.id.llDateFilter);
        ivCross = view.findViewById(R.id.ivCross);
        etSearch = view.findViewById(R.id.etSearch);
        llFilter.setVisibility(View.GONE);
        llSearch.setVisibility(View.VISIBLE);
        llDateFilter.setVisibility(View.VISIBLE);
        // Example: opened on 15-03 of a non-leap year, subtracting 30 days gives 13-02.
        fromCalendar = Calendar.getInstance();
        fromCalendar.add(Calendar.DAY_OF_MONTH, -30);
        fromYear = fromCalendar.get(Calendar.YEAR);
        fromMonth = fromCalendar.get(Calendar.MONTH);
        fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);

        toCalender = Calendar.getInstance();
        toYear = toCalender.get(Calendar.YEAR);
        toMonth = toCalender.get(Calendar.MONTH);
        toDay = toCalender.get(Calendar.DAY_OF_MONTH);

        // The locale is forced to English while the two initial date texts are set, then restored
        // from the LANG_SEL_ID preference through the activity's loadData.
        preferences = new Preferences(getActivity());
        ((BaseActivity) getActivity()).changeLocale("en");
        tvFromDate.setText(CalendarUtils.getBeforeThrityDates());
        tvToDate.setText(CalendarUtils.getCurrentDate());
        ((BaseActivity) getActivity()).changeLocale(((BaseActivity) getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
        tvNodata.setText(getResources().getString(R.string.text_no_data));
        // Passing this fragment as the listener routes service replies to dataRetreived.
        commonBL = new CommonBL(getActivity(), this);
        try {
            // If the fragment has no arguments, getArguments() returns null and this call throws.
            // The catch swallows the exception, so neither the list nor loadData runs.
            arrServiceFollowups = (ArrayList<ServiceFollowUpsDO>) getArguments().getSerializable("List");

            if (arrServiceFollowups != null && arrServiceFollowups.size() > 0) {
                tvNodata.setVisibility(View.GONE);
                lvVehiclesList.setVisibility(View.VISIBLE);
                // The fragment is passed as the filter listener so that publishResults can call
                // UpdateArray.
                adapter = new SeriveFollowupsAdapter(arrServiceFollowups, this);
                lvVehiclesList.setAdapter(adapter);
            } else {
                tvNodata.setVisibility(View.VISIBLE);
                lvVehiclesList.setVisibility(View.GONE);
                // isFirst is still true here, so this first request shows no loader.
                loadData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        llFromDate.setOnClickListener(this);
        llToDate.setOnClickListener(this);
        ivCross.setOnClickListener(this);

        // Every change re-filters the rows. The adapter is null until a non-empty list has been
        // bound, so typing before that has no effect.
        etSearch.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (adapter != null)
                    adapter.getFilter().filter(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        return view;
    }

    @Override
    public void dataRetreived(Response response) {
        // Only WS_GET_FOLLOWUPS_LIST is handled; replies for any other method leave the screen
        // unchanged.
        switch (response.method) {
            case WS_GET_FOLLOWUPS_LIST:
                if (!response.isError) {
                    arrServiceFollowups = (ArrayList<ServiceFollowUpsDO>) response.data;
                    if (arrServiceFollowups != null && arrServiceFollowups.size() > 0) {
                        tvNodata.setVisibility(View.GONE);
                        lvVehiclesList.setVisibility(View.VISIBLE);
                        // A new adapter copies this reply into its own buffer, so later searches
                        // run over this reply rather than over earlier data.
                        adapter = new SeriveFollowupsAdapter(arrServiceFollowups, this);
                        lvVehiclesList.setAdapter(adapter);
                    } else {
                        tvNodata.setVisibility(View.VISIBLE);
                        lvVehiclesList.setVisibility(View.GONE);
                        tvNodata.setText(getResources().getString(R.string.text_no_data));
                    }
                    ((BaseActivity) getActivity()).hideloader();
                } else {
                    tvNodata.setVisibility(View.VISIBLE);
                    lvVehiclesList.setVisibility(View.GONE);
                    ((BaseActivity) getActivity()).hideloader();
                    String errorMsg = (String) response.data;
                    // On the first error reply, the no-data text set in onCreateView stays and the
                    // server message is not shown.
                    if (!isFirst) {
                        tvNodata.setText(errorMsg);
                    }
                }
                // This is set on both success and error. From then on, loadData shows its loader
                // and error messages are displayed.
                isFirst = false;
                break;


        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llFromDate:
                try {

                    // The current from date is captured before the dialog opens. It becomes the
                    // dialog's initial date and is restored if the pick is rejected.
                    fromYear = fromCalendar.get(Calendar.YEAR);
                    fromMonth = fromCalendar.get(Calendar.MONTH);
                    fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);

                    ((BaseActivity) getActivity()).changeLocale("en");

                    // The locale was switched to English just before this dialog is built. The
                    // dismiss listener below restores the saved language.
                    DatePickerDialog dialog =
                            new DatePickerDialog(getActivity(),
                                    new DatePickerDialog.OnDateSetListener() {
                                        @Override
                                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                            fromCalendar.set(Calendar.YEAR, year);
                                            fromCalendar.set(Calendar.MONTH, month);
                                            fromCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                            // The new from date is compared against toCalender. A
                                            // from date later than the to date is rejected.
                                            if (getBelowExpDate()) {
                                                tvFromDate.setText(format.format(fromCalendar.getTime()));
                                                loadData();
                                            } else {
                                                // set(year, month, day) restores only the date
                                                // fields; the time of day carried by fromCalendar is
                                                // unchanged.
                                                fromCalendar.set(fromYear, fromMonth, fromDay);
                                                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert),
                                                        getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");

                                            }
                                        }
                                    }, fromYear, fromMonth, fromDay);

                    Date date = Calendar.getInstance().getTime();

                    DatePicker datePicker = dialog.getDatePicker();
                    // The limit is the moment the dialog opens. Later dates can't be picked.
                    datePicker.setMaxDate(date.getTime());

                    dialog.setTitle("");
                    dialog.show();
                    // The listener is attached after show but still runs, because dismissal
                    // happens later, whether a date was accepted or the dialog was cancelled.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ((BaseActivity) getActivity()).changeLocale(((BaseActivity) getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.llToDate:
                try {

                    // Same capture as for the from picker, taken from toCalender.
                    toYear = toCalender.get(Calendar.YEAR);
                    toMonth = toCalender.get(Calendar.MONTH);
                    toDay = toCalender.get(Calendar.DAY_OF_MONTH);

                    ((BaseActivity) getActivity()).changeLocale("en");
                    DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            toCalender.set(Calendar.YEAR, year);
                            toCalender.set(Calendar.MONTH, month);
                            toCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            // If the new to date falls before the from date, the previous to date
                            // is kept and an alert is shown instead of a reload.
                            if (getBelowExpDate()) {
                                tvToDate.setText(format.format(toCalender.getTime()));
                                loadData();
                            } else {
                                toCalender.set(toYear, toMonth, toDay);
                                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert),
                                        getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");

                            }
                        }
                    }, toYear, toMonth, toDay);

                    Date date = Calendar.getInstance().getTime();

                    DatePicker datePicker = dialog.getDatePicker();
                    // Both pickers share this cap, so neither end of the range can go past the
                    // current day.
                    datePicker.setMaxDate(date.getTime());

                    dialog.setTitle("");
                    dialog.show();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ((BaseActivity) getActivity()).changeLocale(((BaseActivity) getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ivCross:
                // Clearing the text fires the TextWatcher with an empty string, and the filter
                // then restores the full buffered list.
                etSearch.setText("");
                break;
        }
    }

    @Override
    public void UpdateArray(ArrayList<ServiceFollowUpsDO> arrFilterServIssu, String flag) {
        // The argument comes from publishResults and is the adapter's new list, a different object
        // from this one, so clear does not empty the source before addAll. The flag is not read.
        arrServiceFollowups.clear();
        arrServiceFollowups.addAll(arrFilterServIssu);
    }

    /**
     * arrServiceFollowups holds the rows currently shown, while bufferlist is the full copy taken
     * at construction. Every search runs against bufferlist, so narrowing and widening the search
     * both work.
     */
    class SeriveFollowupsAdapter extends BaseAdapter implements Filterable {
        private ArrayList<ServiceFollowUpsDO> arrServiceFollowups;
        private ArrayList<ServiceFollowUpsDO> bufferlist = new ArrayList<>();
        private ServiceFolloupDosFilterListner filterListner;
        private ItemDOFilter itemDOFilter;
        protected SeriveFollowupsAdapter(ArrayList<ServiceFollowUpsDO> arrVehicles, ServiceFolloupDosFilterListner iUpdateArrayList) {
            this.arrServiceFollowups = arrVehicles;
            this.filterListner = iUpdateArrayList;
            // The buffer is filled only once. New data reaches the screen through a new adapter
            // built in dataRetreived, not through this buffer.
            bufferlist.addAll(arrServiceFollowups);

        }

        @Override
        public int getCount() {
            return arrServiceFollowups.size();
        }

        @Override
        public Object getItem(int i) {
            return arrServiceFollowups.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is the row position, so ids shift whenever filtering changes the list.
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {

            ViewHolder holder;
            if (view == null) {

                // The row is inflated without a parent, and the cast expects the layout's root to
                // be a RelativeLayout.
                view = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.listitem_service_followups,
                        null);
                holder = new ViewHolder();
                holder.tvSalesmanName = (TextView) view.findViewById(R.id.tvSalesmanName);
                holder.tvLeadLocation = (TextView) view.findViewById(R.id.tvLeadLocation);
                holder.tvServiceDueDate = (TextView) view.findViewById(R.id.tvServiceDueDate);
                holder.tvPurchaseDate = (TextView) view.findViewById(R.id.tvPurchaseDate);
                holder.tvChassisNumber = (TextView) view.findViewById(R.id.tvChassisNumber);
                holder.tvVehicleNumber = (TextView) view.findViewById(R.id.tvVehicleNumber);
                holder.tvShowroom = (TextView) view.findViewById(R.id.tvShowroom);
                holder.tvLastJobCardDate =  view.findViewById(R.id.tvLastJobCardDate);
                holder.tvLastJobCardHours = view.findViewById(R.id.tvLastJobCardHours);
                holder.llLocation = (LinearLayout) view.findViewById(R.id.llLocation);
                holder.llServiceDueDate = (LinearLayout) view.findViewById(R.id.llServiceDueDate);
                holder.llPurchaseDate = (LinearLayout) view.findViewById(R.id.llPurchaseDate);
                holder.llChassisNumber = (LinearLayout) view.findViewById(R.id.llChassisNumber);
                holder.llMissedService = (LinearLayout) view.findViewById(R.id.llMissedService);
                holder.ivModelImage = (ImageView) view.findViewById(R.id.ivModelImage);
                holder.llLeadbg = (LinearLayout) view.findViewById(R.id.llLeadbg);
                holder.llLastJobCardDate =  view.findViewById(R.id.llLastJobCardDate);
                holder.llLastJobCardHours = view.findViewById(R.id.llLastJobCardHours);

                holder.ivCall = (ImageView) view.findViewById(R.id.ivCall);
                // The holder is kept in the tag so that recycled rows skip the findViewById
                // lookups.
                view.setTag(holder);


            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Visibilities are set on every bind because recycled rows may carry other states.
            // This list shows the missed-service, purchase, chassis and last job card blocks and
            // hides the due date.
            holder.llMissedService.setVisibility(View.VISIBLE);
            holder.llServiceDueDate.setVisibility(View.GONE);
            holder.llPurchaseDate.setVisibility(View.VISIBLE);
            holder.llChassisNumber.setVisibility(View.VISIBLE);

            holder.llLastJobCardDate.setVisibility(View.VISIBLE);
            holder.llLastJobCardHours.setVisibility(View.VISIBLE);

            final ServiceFollowUpsDO serviceFollowUpsDO = arrServiceFollowups.get(position);
            if (serviceFollowUpsDO != null) {

                holder.tvSalesmanName.setText(serviceFollowUpsDO.CustomerName);
                // Location rule with examples: village "Rampur" and district "Hisar" give "Rampur,
                // Hisar"; village only gives "Rampur, N/A"; an empty village gives "N/A,N/A" even
                // when a district is present.
                if (!serviceFollowUpsDO.VillageName.equalsIgnoreCase("") && !serviceFollowUpsDO.DistrictName.equalsIgnoreCase(""))
                    holder.tvLeadLocation.setText(serviceFollowUpsDO.VillageName + ", " + serviceFollowUpsDO.DistrictName);
                else if (!serviceFollowUpsDO.VillageName.equalsIgnoreCase(""))
                    holder.tvLeadLocation.setText(serviceFollowUpsDO.VillageName + ", " + "N/A");
                else
                    holder.tvLeadLocation.setText("N/A" + "," + "N/A");

                holder.tvVehicleNumber.setText(serviceFollowUpsDO.ModelName);
                holder.tvPurchaseDate.setText(serviceFollowUpsDO.PurchaseDate);
                holder.tvChassisNumber.setText(serviceFollowUpsDO.ChasisNo);

                holder.tvLastJobCardDate.setText(serviceFollowUpsDO.LastJobCardDate);
                holder.tvLastJobCardHours.setText(serviceFollowUpsDO.LastJobCardHours);

                holder.llLeadbg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent inLeadDetails = new Intent(getActivity(), SeriveMissedDetailsActivity.class);
                        // The row's own object is handed to SeriveMissedDetailsActivity under the
                        // key "ServiceFollowUpsDO".
                        inLeadDetails.putExtra("ServiceFollowUpsDO", serviceFollowUpsDO);
                        getActivity().startActivity(inLeadDetails);
                    }
                });

                holder.ivCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tap does nothing while the activity's floating menu is open.
                        if (!((BaseActivity) getActivity()).menuYellow.isOpened()) {
                            if (serviceFollowUpsDO.MobileNo != null && !serviceFollowUpsDO.MobileNo.equalsIgnoreCase("")) {
                                ((BaseActivity) getActivity()).menuYellow.close(true);
                                ((BaseActivity) getActivity()).llFloatingMenu.setVisibility(View.GONE);
                                try {
                                    // ACTION_DIAL opens the dialer with the number filled in, and
                                    // the user still places the call. Any failure to start it is
                                    // ignored.
                                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + serviceFollowUpsDO.MobileNo));
                                    getActivity().startActivity(callIntent);
                                } catch (Exception e) {
                                }
                            } else
                            //number is empty
                            {
                                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.text_Alert),
                                        getString(R.string.text_NumNotListed), getString(R.string.text_Ok), "", "");
                            }
                        }
                    }
                });
                // The last argument works out to 1000 × 60 × 60 × 24 = 86,400,000, the number of
                // milliseconds in one day, and the l suffix makes it a long.
                UrlImageViewHelper.setUrlDrawable(holder.ivModelImage, serviceFollowUpsDO.Img, R.mipmap.pre_loader, 1000 * 60 * 60 * 24l);
            }
            return view;
        }

        public class ViewHolder {
            TextView tvSalesmanName;
            TextView tvChassisNumber;
            TextView tvLastJobCardDate;
            TextView tvLastJobCardHours;
            TextView tvLeadLocation;
            ImageView ivCall;
            ImageView ivModelImage;
            LinearLayout llLeadbg;
            LinearLayout llLocation;
            LinearLayout llServiceDueDate;
            LinearLayout llPurchaseDate;
            LinearLayout llChassisNumber;
            LinearLayout llLastJobCardDate;
            LinearLayout llLastJobCardHours;
            LinearLayout llMissedService;
            TextView tvServiceDueDate;
            TextView tvPurchaseDate;
            TextView tvShowroom;
            TextView tvVehicleNumber;


        }

        /**
         * Filters in place on CustomerName only, lowercasing both sides with the default locale.
         * An empty string refills the list from bufferlist. The list cleared here is whichever
         * list the adapter currently shows.
         */
        public void filter(String str) {
            str = str.toLowerCase();
            arrServiceFollowups.clear();
            if (str.length() == 0) {
                arrServiceFollowups.addAll(bufferlist);

            } else {

                for (ServiceFollowUpsDO serviceFollowUpsDO : bufferlist) {
                    if (serviceFollowUpsDO.CustomerName.toLowerCase(Locale.getDefault())
                            .contains(str)) {
                        arrServiceFollowups.add(serviceFollowUpsDO);
                    }
                }
            }
            notifyDataSetChanged();


        }

        @Override
        public Filter getFilter() {
            // Created on first use and then reused, so every keystroke goes through one Filter,
            // which handles requests on a worker thread.
            if (itemDOFilter == null) {
                itemDOFilter = new ItemDOFilter();
            }
            return itemDOFilter;
        }

        private class ItemDOFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();

                if (constraint != null && constraint.length() > 0) {
                    ArrayList<ServiceFollowUpsDO> tempList = new ArrayList<>();


                    for (ServiceFollowUpsDO historyDO : bufferlist) {
                        if ( historyDO.CustomerName.toLowerCase().contains(constraint.toString().toLowerCase()) ||
                                historyDO.ModelName.toLowerCase().contains(constraint.toString().toLowerCase()) ||
                                historyDO.ChasisNo.toLowerCase().contains(constraint.toString().toLowerCase()) ||
                                historyDO.VillageName.toLowerCase().contains(constraint.toString().toLowerCase()) ||
                                historyDO.DistrictName.toLowerCase().contains(constraint.toString().toLowerCase())) {
                            tempList.add(historyDO);
                        }
                    }

                    filterResults.count = tempList.size();
                    filterResults.values = tempList;
                } else {
                    // An empty search returns the buffer object itself rather than a copy, so
                    // afterwards the adapter shows bufferlist directly.
                    filterResults.count = bufferlist.size();
                    filterResults.values = bufferlist;
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread. It swaps the adapter's list reference and then copies the
                // result into the fragment's list through UpdateArray.
                arrServiceFollowups = (ArrayList<ServiceFollowUpsDO>) results.values;
                filterListner.UpdateArray(arrServiceFollowups, "");

                notifyDataSetChanged();
                // The no-data text follows the filtered count, so a search with no match hides the
                // list and shows the message.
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

    private void loadData() {
        // Without a connection, no request is sent and the no-internet dialog is shown instead.
        if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
            // Sends the date texts exactly as displayed. After a pick they are in dd-MM-yyyy form.
            // Preference ids default to 0 when unset. The loader appears only if the call returns
            // true and the first reply has already arrived.
            if (commonBL.getServiceFollowUps(tvFromDate.getText().toString(), tvToDate.getText().toString(), "", "M",
                    preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)) && !isFirst)
                ((BaseActivity) getActivity()).showloader(getString(R.string.LOADER_MSG_GETTING_FOLLOWUP));

        } else {
            ((BaseActivity) getActivity()).showNoInternetDialog();
        }
    }

    public boolean getBelowExpDate() {
        // Returns true when both ends fall on the same calendar day, or when the to date is not
        // before the from date. For example, from 10-05 and to 09-05 gives false.
        Date fromDate = fromCalendar.getTime();
        Date toDate = toCalender.getTime();

        // The day, month and year are compared first so that differing times of day on the same
        // date still pass. The old Date getters return a 0-based month and the year minus 1900,
        // which does not affect equality.
        if (fromDate.getDate() == toDate.getDate() && fromDate.getMonth() == toDate.getMonth() && fromDate.getYear() == toDate.getYear())
            return true;
        else if (toDate.before(fromDate)) {
            return false;
        } else
            return true;
    }


}
