/*
 * An Android screen that lists salesman targets for a date range and lets a manager search them by
 * name, open a review or assign screen per salesman, and dial a salesman's phone. initialize
 * builds the layout, sets the range to the first of the current month through today, and asks
 * CommonBL.getTargetReview for data; when that call returns false it shows the target list stored
 * through SalesManagerDA instead. Service results arrive in dataRetreived, which builds a
 * SalesManAdapter. The search box drives the adapter's Filter, whose publishResults hands the
 * matches back through UpdateArray. Picking either date in onClick updates fromCalendar or
 * toCalender, checks the range with getBelowExpDate, and requests the data again; onResume also
 * requests it again.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.listners.SalesManListner;
import com.velmera.swaraj.cdms.objects.TargetsDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.DateTimeFormatter;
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
 * As DataListener it receives service responses in dataRetreived, as SalesManListner it gets the
 * filtered list in UpdateArray, and as OnClickListener it opens the two date pickers.
 */
public class SalesManagerAssignReviewTargets extends BaseActivity implements
        DataListener, SalesManListner, OnClickListener {

    /**
     * llManagerReview is the inflated content root; every other view here is looked up inside it
     * before it is added to llBaseMiddle.
     */
    private LinearLayout llManagerReview, llMonthYear, llSalesManSearch,
            llFromDate, llToDate;
    /**
     * Holds the last loaded list, from the service or from SalesManagerDA. The search watcher
     * filters only while this list is non-null and non-empty, which is also the only case where an
     * adapter gets built.
     */
    private ArrayList<TargetsDO> arrTargetsDOs;
    private ListView lvNotifications;
    private TextView tvNoData, tvMonthYear, tvFromDate, tvToDate;
    private EditText etSalesManSearch;
    private String fromDate = "", toDate = "";

    private SalesManAdapter salesManAdapter;
    /**
     * mMonth is 1-based and is passed to the review screen. The from and to year, month and day
     * fields seed the date pickers and are re-read from the calendars just before each picker
     * opens.
     */
    private int mYear, mMonth, fromYear, fromMonth, fromDay, toYear, toMonth,
            toDay;
    /**
     * The chosen range boundaries; getBelowExpDate compares these two calendars, while requests
     * send the text of the two date labels.
     */
    private Calendar fromCalendar, toCalender;
    private CommonBL commonBL;
    /**
     * Display density, used to turn 10 dp into pixels for the list padding and divider; for
     * example a density of 2.0 gives 20 px.
     */
    private float pixel;

    @Override
    public void initialize() {

        // Switches BaseActivity's chrome to the arrow-header style with this screen's title, and
        // hides the floating menu, notification arrow and drawer.
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(
                R.string.text_salesman_targets));
        llFloatingMenu.setVisibility(View.GONE);
        ivNotificationArrow.setVisibility(View.GONE);
        setDrawerEnabled(false);

        llManagerReview = (LinearLayout) inflater.inflate(
                R.layout.activity_notifications, null);
        llSalesManSearch = (LinearLayout) llManagerReview
                .findViewById(R.id.llSalesManSearch);
        llMonthYear = (LinearLayout) llManagerReview
                .findViewById(R.id.llMonthYear);
        lvNotifications = (ListView) llManagerReview
                .findViewById(R.id.lvNotifications);
        tvNoData = (TextView) llManagerReview.findViewById(R.id.tvNoData);
        tvFromDate = (TextView) llManagerReview.findViewById(R.id.tvTargetFromDate);
        tvToDate = (TextView) llManagerReview.findViewById(R.id.tvTargetToDate);

        llFromDate = (LinearLayout) llManagerReview.findViewById(R.id.llTargetFromDate);
        llToDate = (LinearLayout) llManagerReview.findViewById(R.id.llTargetToDate);

        // Both the container and its text view listen, so a tap on either opens the same picker;
        // onClick handles the two ids in one case.
        llFromDate.setOnClickListener(this);
        llToDate.setOnClickListener(this);

        tvFromDate.setOnClickListener(this);
        tvToDate.setOnClickListener(this);

        fromCalendar = Calendar.getInstance();
        toCalender = Calendar.getInstance();
        commonBL = new CommonBL(this, this);

        pixel = getResources().getDisplayMetrics().density;

        etSalesManSearch = (EditText) llManagerReview
                .findViewById(R.id.etSalesManSearch);
        lvNotifications.setPadding((int) (10 * pixel), (int) (10 * pixel),
                (int) (10 * pixel), (int) (10 * pixel));
        lvNotifications.setDividerHeight((int) (10 * pixel));
        llSalesManSearch.setVisibility(View.VISIBLE);
        llMonthYear.setVisibility(View.VISIBLE);
        // For example, if Calendar.MONTH reports the third month (value 2), mMonth becomes 3.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH) + 1;

        // Default Start Date first day.
        fromCalendar.add(Calendar.DAY_OF_MONTH, 0);
        fromCalendar.set(Calendar.DAY_OF_MONTH, 1);// start at the first of the month
        // Cached so the from-date picker first opens on the first of the month.
        fromYear = fromCalendar.get(Calendar.YEAR);
        fromMonth = fromCalendar.get(Calendar.MONTH);
        fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);

        toYear = toCalender.get(Calendar.YEAR);
        toMonth = toCalender.get(Calendar.MONTH);
        toDay = toCalender.get(Calendar.DAY_OF_MONTH);

        // The labels, not the calendars, are what every getTargetReview call reads, so their text
        // decides the range sent to the service.
        tvFromDate.setText(CalendarUtils.getFirstDayofMonth());
        tvToDate.setText(CalendarUtils.getCurrentDate());

        etSalesManSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable text) {

            }

            @Override
            public void beforeTextChanged(CharSequence text, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start,
                                      int before, int count) {
                // Without a loaded list there may be no adapter yet, so typing before data arrives
                // does nothing.
                if (arrTargetsDOs != null && arrTargetsDOs.size() > 0)
                    salesManAdapter.getFilter().filter(text.toString());
            }
        });


        // Sends the label dates plus the dealer, company and user ids from preferences, each
        // defaulting to 0. When it returns true the loader is shown and the list is filled later
        // in dataRetreived.
        boolean isNetPresent = commonBL.getTargetReview(tvFromDate.getText().toString().trim(),
                tvToDate.getText().toString().trim(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                preferences.getIntFromPreference(Preferences.USER_ID, 0));
        if (isNetPresent) {
            showloader(getString(R.string.loading_data));
        } else {
            // Fallback to stored targets. When that list is null or empty, no adapter is set and
            // the views keep their layout state.
            SalesManagerDA salesManagerDA = new SalesManagerDA();
            arrTargetsDOs = salesManagerDA.getTargetList();

            if (arrTargetsDOs != null && arrTargetsDOs.size() > 0) {
                llSalesManSearch.setVisibility(View.VISIBLE);
                tvNoData.setVisibility(View.GONE);
                lvNotifications.setVisibility(View.VISIBLE);

                salesManAdapter = new SalesManAdapter(arrTargetsDOs, SalesManagerAssignReviewTargets.this);
                lvNotifications.setAdapter(salesManAdapter);
            }
        }

        // The content is attached only after the first request or the stored list has been
        // handled.
        llBaseMiddle.addView(llManagerReview, new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

    }

    /**
     * Checks connectivity on a new thread and, when connected, repeats the target request with the
     * current label dates, so the list is reloaded on each return to this screen.
     */
    @Override
    protected void onResume() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (!NetworkUtility
                        .isNetworkConnectionAvailable(SalesManagerAssignReviewTargets.this)) {
                    showNoInternetDialog();
                } else {
                    boolean isNetPresent = commonBL.getTargetReview(tvFromDate.getText().toString().trim(),
                            tvToDate.getText().toString().trim(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                            preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                            preferences.getIntFromPreference(Preferences.USER_ID, 0));
                    if (isNetPresent) {
                        showloader(getString(R.string.loading_data));
                    }
                }
            }
        }).start();
        super.onResume();
    }

    /**
     * Only WS_TARGET_REVIEW responses are handled; any other method falls to the empty default.
     */
    @Override
    public void dataRetreived(Response response) {

        switch (response.method) {

            case WS_TARGET_REVIEW:

                if (response != null && !response.isError) {
                    // On success, data is cast to a list of TargetsDO. A new adapter replaces the
                    // old one, so any search text already typed is not reapplied to the fresh
                    // list.
                    arrTargetsDOs = (ArrayList<TargetsDO>) response.data;

                    // A successful but empty result hides the list and shows the no-data text,
                    // and the loader is still hidden.
                    if (arrTargetsDOs != null && arrTargetsDOs.size() > 0) {
                        llSalesManSearch.setVisibility(View.VISIBLE);
                        tvNoData.setVisibility(View.GONE);
                        lvNotifications.setVisibility(View.VISIBLE);

                        salesManAdapter = new SalesManAdapter(arrTargetsDOs, SalesManagerAssignReviewTargets.this);
                        lvNotifications.setAdapter(salesManAdapter);
                    } else {
                        tvNoData.setVisibility(View.VISIBLE);
                        lvNotifications.setVisibility(View.GONE);
                    }

                    hideloader();
                } else {
                    // On an error the search bar is hidden as well. response.data is read as the
                    // error message and shown in an alert tagged "TargetReview".
                    hideloader();
                    tvNoData.setVisibility(View.VISIBLE);
                    lvNotifications.setVisibility(View.GONE);
                    llSalesManSearch.setVisibility(View.GONE);

                    String error = (String) response.data;
                    showCustomDialog(this, getString(R.string.ALERT), error,
                            getString(R.string.OK), "", "TargetReview");

                }

                break;

            default:
                break;
        }
    }

    /**
     * Called from the filter's publishResults with the matching rows, which are copied into the
     * activity's list. When nothing matches, the list is hidden and the no-data text shown, but
     * arrTargetsDOs is left as it was, so the watcher still lets the next search run.
     */
    @Override
    public void UpdateArray(ArrayList<TargetsDO> arrayList) {
        if (arrayList != null && arrayList.size() > 0) {
            lvNotifications.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            arrTargetsDOs.clear();
            arrTargetsDOs.addAll(arrayList);

        } else {
            lvNotifications.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Adapter for the target rows. arrTargetsDOs is what is displayed, and bufferlist is a copy of
     * the full list taken at construction, which searches match against.
     */
    class SalesManAdapter extends BaseAdapter implements Filterable {

        private ArrayList<TargetsDO> arrTargetsDOs, bufferlist;
        /**
         * One holder field is shared by all getView calls; it is reassigned at the start of every
         * call before use.
         */
        private ViewHolder viewHolder;
        private SalesManListner salesManListner;
        private SalesManFilter salesManFilter;

        protected SalesManAdapter(ArrayList<TargetsDO> arr,
                                  SalesManListner salesManListner) {
            this.arrTargetsDOs = arr;
            this.salesManListner = salesManListner;
            // The copy matters because arrTargetsDOs is the caller's list and is cleared or
            // replaced by filtering, while bufferlist keeps the full set of rows.
            bufferlist = new ArrayList<TargetsDO>();
            bufferlist.addAll(arr);
        }

        @Override
        public int getCount() {
            return arrTargetsDOs.size();
        }

        @Override
        public Object getItem(int position) {
            return arrTargetsDOs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // New rows are inflated and their child views cached in a ViewHolder on the tag;
            // recycled rows reuse that holder and skip the findViewById lookups.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = (LinearLayout) inflater.inflate(
                        R.layout.target_assign_review_cell, null);
                viewHolder.tvCustomerName = (TextView) convertView
                        .findViewById(R.id.tvCustomerName);
                viewHolder.tvSalesManLocation = (TextView) convertView
                        .findViewById(R.id.tvSalesManLocation);
                viewHolder.tvDeliveryHotTarget = (TextView) convertView
                        .findViewById(R.id.tvDeliveryHotTarget);
                viewHolder.tvHotEnquiryTarget = (TextView) convertView
                        .findViewById(R.id.tvHotEnquiryTarget);
                viewHolder.tvOpeningHotEnquiries = (TextView) convertView
                        .findViewById(R.id.tvOpeningHotEnquiries);
                viewHolder.tvTargetReviewAssign = (TextView) convertView
                        .findViewById(R.id.tvTargetReviewAssign);
                viewHolder.ivCall = (ImageView) convertView.findViewById(R.id.ivCall);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final TargetsDO targetsDO = arrTargetsDOs.get(position);
            if (targetsDO != null) {
                viewHolder.tvCustomerName.setText(targetsDO.Name);
                // Location is shown as Village and City joined by a comma and a space.
                viewHolder.tvSalesManLocation.setText(targetsDO.Village + ", "
                        + targetsDO.City);
                // The empty-string prefix makes each value a String, so setText shows it as text
                // instead of reading a number as a resource id.
                viewHolder.tvDeliveryHotTarget.setText("" + targetsDO.DeliveryTarget);
                viewHolder.tvHotEnquiryTarget.setText("" + targetsDO.EnquiryTarget);
                viewHolder.tvOpeningHotEnquiries.setText("" + targetsDO.OpenHot);

                // A non-zero DeliveryTarget labels the row Review and opens
                // SalesmanReviewTargetDetails with the row and the 1-based mMonth. Zero labels it
                // Assign and opens ManagerAssignTarget. Label and listener are set on every bind
                // so a recycled row never keeps the previous row's action.
                if (targetsDO.DeliveryTarget != 0) {
                    viewHolder.tvTargetReviewAssign.setText("Review");
                    viewHolder.tvTargetReviewAssign
                            .setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(
                                            SalesManagerAssignReviewTargets.this,
                                            SalesmanReviewTargetDetails.class);
                                    // Passing the object as an extra requires TargetsDO to be
                                    // Serializable or Parcelable.
                                    intent.putExtra("TargetDO", targetsDO);
                                    intent.putExtra("Month", mMonth);
                                    startActivity(intent);
                                }
                            });
                } else {
                    viewHolder.tvTargetReviewAssign.setText("Assign");
                    viewHolder.tvTargetReviewAssign
                            .setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(
                                            SalesManagerAssignReviewTargets.this,
                                            ManagerAssignTarget.class);
                                    intent.putExtra("Employee", targetsDO);
                                    startActivity(intent);
                                }
                            });
                }

                // An empty or null Phone shows an alert. Otherwise ACTION_DIAL opens the dialer
                // with the number filled in without placing the call, and any exception from
                // starting it is ignored, so the tap then does nothing.
                viewHolder.ivCall.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (targetsDO.Phone == null
                                || targetsDO.Phone.equalsIgnoreCase("")) {
                            showCustomDialog(SalesManagerAssignReviewTargets.this,
                                    getString(R.string.ALERT),
                                    "Phone number not listed.",
                                    getString(R.string.OK), "", "");
                        } else {

                            try {
                                Intent callIntent = new Intent(
                                        Intent.ACTION_DIAL, Uri.parse("tel:"
                                        + targetsDO.Phone));
                                startActivity(callIntent);
                            } catch (Exception e) {
                            }

                        }
                    }
                });

            }

            return convertView;
        }


        /**
         * Rebuilds the displayed list in place from bufferlist using a case-insensitive substring
         * match on Name; empty text restores every row. It clears the list object passed to the
         * constructor.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase();
            arrTargetsDOs.clear();
            if (charText.length() == 0) {
                arrTargetsDOs.addAll(bufferlist);
            } else {
                for (TargetsDO wp : bufferlist) {
                    if (wp.Name.toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        arrTargetsDOs.add(wp);
                    }
                }
            }
            notifyDataSetChanged();
        }

        /**
         * The filter is created on first use and the same instance is returned afterwards.
         */
        @Override
        public Filter getFilter() {
            if (salesManFilter == null) {
                salesManFilter = new SalesManFilter();
            }
            return salesManFilter;
        }

        class ViewHolder {
            TextView tvCustomerName, tvSalesManLocation, tvDeliveryHotTarget,
                    tvHotEnquiryTarget, tvOpeningHotEnquiries,
                    tvTargetReviewAssign;
            ImageView ivCall;
        }

        /**
         * Android runs performFiltering off the UI thread and publishResults on it, so only
         * publishResults touches the adapter and views.
         */
        private class SalesManFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();

                // We implement here the filter logic
                if (constraint == null || constraint.length() <= 0) {
                    // No filter implemented we return all the list
                    results.values = bufferlist;
                    // For an empty query the results are bufferlist itself rather than a copy, so
                    // after clearing the search the adapter displays that list object.
                    results.count = bufferlist.size();
                } else {
                    // We perform filtering operation
                    ArrayList<TargetsDO> filteredItems = new ArrayList<TargetsDO>();

                    for (TargetsDO targetsDO : bufferlist) {
                        // Case-insensitive substring match on Name; for example typing "an" keeps
                        // any Name containing "an", "An" or "AN".
                        if (targetsDO.Name.toLowerCase().contains(
                                constraint.toString().toLowerCase())) {
                            filteredItems.add(targetsDO);
                        }
                    }
                    results.count = filteredItems.size();
                    results.values = filteredItems;
                }
                return results;
            }

            @SuppressWarnings({"unchecked"})
            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // Now we have to inform the adapter about the new list filtered
                arrTargetsDOs = (ArrayList<TargetsDO>) results.values;
                // The listener is the activity, whose UpdateArray switches between the list and
                // the no-data text before the adapter redraws.
                salesManListner.UpdateArray(arrTargetsDOs);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llTargetFromDate:
            case R.id.tvTargetFromDate:
                try {

                    // The picker opens on fromCalendar's current date.
                    fromYear = fromCalendar.get(Calendar.YEAR);
                    fromMonth = fromCalendar.get(Calendar.MONTH);
                    fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);

                    // Launch Date Picker Dialog

                    DatePickerDialog dialog = new DatePickerDialog(
                            this,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view,
                                                      int Year, int Month, int day) {

                                    // fromCalendar takes the picked date before the check because
                                    // getBelowExpDate reads both calendars.
                                    fromCalendar.set(Calendar.YEAR, Year);
                                    fromCalendar.set(Calendar.MONTH, Month);
                                    fromCalendar.set(Calendar.DAY_OF_MONTH, day);

                                    SimpleDateFormat format;
                                    // Day, month and four-digit year with zero-padded two-digit
                                    // parts, joined by hyphens; the fixed Locale.US keeps the text
                                    // independent of the device locale.
                                    format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                                    // Only a range whose to date is on or after the from date
                                    // updates the label and triggers a new request; otherwise an
                                    // alert is shown.
                                    boolean isBelowCurrent = getBelowExpDate();
                                    if (isBelowCurrent) {
                                        tvFromDate.setText(format
                                                .format(fromCalendar.getTime()));
                                        if (!NetworkUtility
                                                .isNetworkConnectionAvailable(SalesManagerAssignReviewTargets.this)) {
                                            showNoInternetDialog();
                                        } else {

                                            boolean isNetPresent = commonBL.getTargetReview(tvFromDate.getText().toString().trim(),
                                                    tvToDate.getText().toString().trim(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                                    preferences.getIntFromPreference(Preferences.USER_ID, 0));
                                            if (isNetPresent) {
                                                showloader(getString(R.string.loading_data));
                                            }
                                        }
                                    } else {
                                        showCustomDialog(
                                                SalesManagerAssignReviewTargets.this,
                                                getResources().getString(
                                                        R.string.text_Alert),
                                                getResources()
                                                        .getString(
                                                                R.string.text_below_from_date),
                                                getResources().getString(
                                                        R.string.text_Ok), "",
                                                "");
                                    }
                                }
                            }, fromYear, fromMonth, fromDay);

                    // The from picker cannot go past the current to date.
                    Date date = toCalender.getTime();

                    dialog.getDatePicker().setMaxDate(date.getTime());

                    dialog.setTitle("");
                    dialog.show();

                    // On dismiss, changeLocale is called with loadData for the saved LANG_SEL_ID
                    // read as an int. The listener is set after show, which still works because
                    // dismissal comes later.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.llTargetToDate:
            case R.id.tvTargetToDate:

                try {

                    // The picker opens on toCalender's current date.
                    toYear = toCalender.get(Calendar.YEAR);
                    toMonth = toCalender.get(Calendar.MONTH);
                    toDay = toCalender.get(Calendar.DAY_OF_MONTH);

                    // Launch Date Picker Dialog

                    DatePickerDialog dialog = new DatePickerDialog(
                            this,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view,
                                                      int Year, int Month, int day) {
                                    // toCalender takes the picked date first so getBelowExpDate
                                    // can compare it with fromCalendar.
                                    toCalender.set(Calendar.YEAR, Year);
                                    toCalender.set(Calendar.MONTH, Month);
                                    toCalender.set(Calendar.DAY_OF_MONTH, day);
                                    SimpleDateFormat format;
                                    format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                                    // As for the from date, only a to date on or after the from
                                    // date is accepted and sent with a new request.
                                    boolean isBelowCurrent = getBelowExpDate();
                                    if (isBelowCurrent) {
                                        tvToDate.setText(format
                                                .format(toCalender.getTime()));
                                        if (!NetworkUtility
                                                .isNetworkConnectionAvailable(SalesManagerAssignReviewTargets.this)) {
                                            showNoInternetDialog();
                                        } else {

                                            boolean isNetPresent = commonBL.getTargetReview(tvFromDate.getText().toString().trim(),
                                                    tvToDate.getText().toString().trim(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                                    preferences.getIntFromPreference(Preferences.USER_ID, 0));
                                            if (isNetPresent) {
                                                showloader(getString(R.string.loading_data));
                                            }
                                        }
                                    } else {
                                        // On a rejected to date, the label and toCalender revert
                                        // to today's date.
                                        toCalender.setTime(new Date());
                                        tvToDate.setText(CalendarUtils.getCurrentDate());
                                        showCustomDialog(
                                                SalesManagerAssignReviewTargets.this,
                                                getResources().getString(
                                                        R.string.text_Alert),
                                                getResources()
                                                        .getString(
                                                                R.string.text_below_from_date),
                                                getResources().getString(
                                                        R.string.text_Ok), "", "");
                                    }
                                }
                            }, toYear, toMonth, toDay);

                    final Calendar c = Calendar.getInstance();

                    Date date = c.getTime();

                    // The to picker allows up to now plus 1000 × 60 × 60 = 3,600,000 ms, one hour,
                    // so today stays selectable but later days do not.
                    dialog.getDatePicker().setMaxDate(date.getTime() + (1000 * 60 * 60));
                    dialog.setTitle("");
                    dialog.show();

                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            default:
                break;

        }

    }

    /**
     * Returns DateTimeFormatter.isGreaterOrEqual(toDate, fromDate) for the two calendars' current
     * times; both pickers accept the range only when this is true.
     */
    public boolean getBelowExpDate() {

        boolean isGreater;

        Date fromDate = fromCalendar.getTime();
        Date toDate = toCalender.getTime();

        DateTimeFormatter formatter = DateTimeFormatter
                .getInstance(SalesManagerAssignReviewTargets.this);

        isGreater = formatter.isGreaterOrEqual(toDate, fromDate);

        return isGreater;
    }

}
