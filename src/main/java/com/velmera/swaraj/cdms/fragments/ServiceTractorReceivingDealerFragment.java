/*
 * Runs a dealer's tractor-receiving screen with four parts: a pending list of incoming transfers,
 * a completed list limited by a from/to date range, a chassis lookup by typed or scanned number,
 * and a GRN date picker that feeds the save. Requests go through CommonBL with this fragment as
 * DataListener, and dataRetreived switches on response.method to fill lists or detail views. In
 * onCreateView the fragment writes several views into fields of ServiceTractorReceivingActivity,
 * and later code reads them back from there, so that binding must come first. Rows, lookups and
 * pickers share strChassisNumber, mobileNumber, transferCalendar and the isDone/isPendingList
 * mode.
 */
package com.velmera.swaraj.cdms.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.MainActivity;
import com.velmera.swaraj.cdms.activities.ScannerActivity2;
import com.velmera.swaraj.cdms.activities.ServicePDIsActivity;
import com.velmera.swaraj.cdms.activities.ServiceTractorReceivingActivity;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.dataaccesslayer.ServiceManagerDA;
import com.velmera.swaraj.cdms.imageloader.UrlImageViewHelper;
import com.velmera.swaraj.cdms.listners.DealerTransfersListner;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.objects.TractorReceivedDO;
import com.velmera.swaraj.cdms.objects.TractorTransfersDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * Implements DataListener so CommonBL can hand its results to dataRetreived. It also implements
 * DealerTransfersListner so the transfers adapter's filter can push its filtered rows back through
 * UpdateDealerTransfersArray.
 */
public class ServiceTractorReceivingDealerFragment extends Fragment implements DataListener, DealerTransfersListner {

    /**
     * Request code passed with both scanner launches; onActivityResult reads the scan only when
     * the returned requestCode matches it.
     */
    private static final int QR_SCANNER_REQUEST = 45;
    /**
     * Screen density, read in onCreateView; popupWindowBrands multiplies it by 140, so at a
     * density of 2.0 the filter popup is 280 pixels wide.
     */
    public float pixel = 0;
    private EditText etChasisNumber;
    private EditText etSearch, etSearchChassis;
    private LinearLayout llLoading, llGrnDate, llFromDate, llToDate, llDatesFilter;
    private TextView tvDealerListNodata;
    private ImageView ivScanQR, ivFilter, ivCross, ivModelImage, ivCall;
    private TextView tvSalesmanName, tvLeadLocation, tvTinNumber, tvVehicleModel,
            tvAddress, tvTractorColor, tvChassisNo, tvEngineNo, tvGRNDate,
            tvTransferDate, tvHsnCode, tvPendingCompleted, tvFromDate, tvToDate;
    private Preferences preferences;
    private DealerTransfersAdaper dealerTransfersAdaper;
    private DealerReceivedAdaper dealerReceivedAdaper;
    private CommonBL commonBL;
    private TractorDo tractorDo;
    /**
     * Rows of the completed list from the last successful WS_GET_TRACTOR_RECEIVED_DETAILS
     * response; the received adapter is given this same list object.
     */
    private ArrayList<TractorReceivedDO> arrTractorReceivedDOs;
    /**
     * Rows of the pending list from WS_GET_DEALER_TRANSFER_DETAILS, reversed on arrival. It stays
     * null until a successful response, and UpdateDealerTransfersArray checks for that before
     * copying filtered rows into it.
     */
    private ArrayList<TractorTransfersDO> arrTractorTransfersDOs;
    /**
     * Number dialed by the top ivCall button; null or empty makes that button show the not-listed
     * alert instead.
     */
    private String mobileNumber = "";
    //for perform default date from beforefromCurrent date to Currentdate.
    private Calendar fromCalendar, toCalender, transferCalendar;
    /**
     * Snapshots of the range calendars taken when a picker opens; the from picker restores
     * fromCalendar from them when the chosen range is rejected. mYear, mMonth and mDay hold the
     * GRN picker's starting date.
     */
    private int fromYear, fromMonth, fromDay, toYear, toMonth, toDay, mYear, mMonth, mDay;

    /**
     * The filter popup most recently built; the option click handler dismisses it through this
     * field.
     */
    private PopupWindow popupWindowFilter;
    /**
     * Filter options built by loadData. Their isSelect flags persist between popup openings
     * because each new popup adapter is given this same list.
     */
    private ArrayList<ItemDO> arrSearchList = new ArrayList<>();
    /**
     * Mode switch read by the search box and the option click: "Y" means the completed list is
     * selected, "N" the pending list.
     */
    private String isDone = "N";
    /**
     * Position of the last tapped filter option, 0 for Pending and 1 for Completed; dataRetreived
     * reads it to pick the caption shown with the completed-list row count.
     */
    private int isPendingList = 1;
    /**
     * Chassis number sent by the Confirm save. It is set by a lookup result, by a transfers row
     * tap, and also by each transfers row as it is bound.
     */
    private String strChassisNumber;


    /**
     * Binds the views and hands the shared ones to the activity, then builds the filter options,
     * sets the default 30-day range and attaches every listener. It ends by requesting the pending
     * list. The activity fields must be set before anything reads them back, and commonBL must
     * exist before the first request, which is why loadYetReceivedData runs last.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service_tractorreceiving_dealer, container, false);
        // Preferences supplies the stored dealer, company and user ids sent with every request,
        // the dealer name and location for the address line, and the saved language id.
        preferences = new Preferences(getActivity());

        tvSalesmanName = (TextView) view.findViewById(R.id.tvSalesmanName);
        tvLeadLocation = (TextView) view.findViewById(R.id.tvLeadLocation);
        tvTinNumber = (TextView) view.findViewById(R.id.tvTinNumber);
        tvVehicleModel = (TextView) view.findViewById(R.id.tvVehicleModel);
        tvGRNDate = (TextView) view.findViewById(R.id.tvGRNDate);
        tvAddress = (TextView) view.findViewById(R.id.tvAddress);
        tvTractorColor = (TextView) view.findViewById(R.id.tvTractorColor);
        tvChassisNo = (TextView) view.findViewById(R.id.tvChassisNo);
        tvEngineNo = (TextView) view.findViewById(R.id.tvEngineNo);
        ivScanQR = (ImageView) view.findViewById(R.id.ivScanQR);
        ivModelImage = (ImageView) view.findViewById(R.id.ivModelImage);
        etChasisNumber = (EditText) view.findViewById(R.id.etChasisNumber);
        tvTransferDate = (TextView) view.findViewById(R.id.tvTransferDate);
        tvHsnCode = (TextView) view.findViewById(R.id.tvHsnCode);
        tvPendingCompleted = (TextView) view.findViewById(R.id.tvPendingCompleted);
        tvDealerListNodata = (TextView) view.findViewById(R.id.tvDealerListNodata);
        llLoading = (LinearLayout) view.findViewById(R.id.llLoading);
        llGrnDate = (LinearLayout) view.findViewById(R.id.llGrnDate);
        ivCall = (ImageView) view.findViewById(R.id.ivCall);
        llFromDate = (LinearLayout) view.findViewById(R.id.llFromDate);
        llToDate = (LinearLayout) view.findViewById(R.id.llToDate);
        etSearch = (EditText) view.findViewById(R.id.etSearch);
        ivCross = (ImageView) view.findViewById(R.id.ivCross);
        ivFilter = (ImageView) view.findViewById(R.id.ivFilter);
        tvPendingCompleted = (TextView) view.findViewById(R.id.tvPendingCompleted);
        tvFromDate = (TextView) view.findViewById(R.id.tvFromDate);
        tvToDate = (TextView) view.findViewById(R.id.tvToDate);
        llDatesFilter = (LinearLayout) view.findViewById(R.id.llDatesFilter);

        ((ServiceTractorReceivingActivity) getActivity()).tvProceed = (TextView)
                view.findViewById(R.id.tvProceed);

        ((ServiceTractorReceivingActivity) getActivity()).rlListView = (RelativeLayout)
                view.findViewById(R.id.rlListView);

        ((ServiceTractorReceivingActivity) getActivity()).svDealerDetails = (ScrollView)
                view.findViewById(R.id.svDealerDetails);

        ((ServiceTractorReceivingActivity) getActivity()).lvDealerList = (ListView)
                view.findViewById(R.id.lvDealerList);

        ((ServiceTractorReceivingActivity) getActivity()).llDealerScan = (LinearLayout)
                view.findViewById(R.id.llScan);

        ((ServiceTractorReceivingActivity) getActivity()).llDealerDetails = (LinearLayout)
                view.findViewById(R.id.llDetails);

        ((ServiceTractorReceivingActivity) getActivity()).llListheader = (LinearLayout)
                inflater.inflate(R.layout.tractortransfer_headerview, null);

        // The chassis search box sits in the list header layout inflated just above and held by
        // the activity, so it is looked up there rather than in this fragment's view.
        etSearchChassis = (EditText) ((ServiceTractorReceivingActivity) getActivity()).
                llListheader.findViewById(R.id.etSearchChasisNumber);

        /**
         *
         * @usecase to load data dynamically.
         * */
        loadData();


        pixel = getResources().getDisplayMetrics().density;

        // Starting state: only the loading layout is shown. The list, the detail scroll view and
        // the Proceed button stay hidden until dataRetreived decides what the pending-list
        // response allows.
        llLoading.setVisibility(View.VISIBLE);
        ((ServiceTractorReceivingActivity) getActivity()).rlListView.setVisibility(View.VISIBLE);
        ((ServiceTractorReceivingActivity) getActivity()).lvDealerList.setVisibility(View.GONE);
        ((ServiceTractorReceivingActivity) getActivity()).svDealerDetails.setVisibility(View.GONE);
        ((ServiceTractorReceivingActivity) getActivity()).llDealerDetails.setVisibility(View.GONE);
        tvDealerListNodata.setVisibility(View.GONE);
        ((ServiceTractorReceivingActivity) getActivity()).tvProceed.setVisibility(View.INVISIBLE);


        /**
         *
         * @usecase :perform default date from beforefromCurrent date to Currentdate.
         * */
        fromCalendar = Calendar.getInstance();
        // Calendar.add rolls across month and year boundaries: 30 days before day 15 of a month
        // whose previous month has 28 days is day 13 of that previous month. fromYear, fromMonth
        // and fromDay take this as the first snapshot.
        fromCalendar.add(Calendar.DAY_OF_MONTH, -30);
        fromYear = fromCalendar.get(Calendar.YEAR);
        fromMonth = fromCalendar.get(Calendar.MONTH);
        fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);

        // The range ends today, and toCalender keeps the current time of day, which
        // getBelowExpDate's same-day check allows for.
        toCalender = Calendar.getInstance();
        toYear = toCalender.get(Calendar.YEAR);
        toMonth = toCalender.get(Calendar.MONTH);
        toDay = toCalender.get(Calendar.DAY_OF_MONTH);

        ((BaseActivity) getActivity()).changeLocale("en");
        // Both range labels are filled while the English locale is active. The next line switches
        // back to the language saved under LANG_SEL_ID, so only these two texts are produced under
        // English.
        tvFromDate.setText(CalendarUtils.getBeforeThrityDates());
        tvToDate.setText(CalendarUtils.getCurrentDate());
        ((BaseActivity) getActivity()).changeLocale(((BaseActivity) getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
        // Passing this fragment as the DataListener routes every response in this file to
        // dataRetreived. It has to be created before loadYetReceivedData and before any click
        // handler uses it.
        commonBL = new CommonBL(getActivity(), ServiceTractorReceivingDealerFragment.this);


        /**
         *
         * @usecase : when click on scanner perform scanning operation.
         * */
        ivScanQR.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // On API levels above 22 the scan runs in ScannerActivity2, otherwise in
                // MainActivity. Both use QR_SCANNER_REQUEST, so onActivityResult handles either
                // result the same way.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    Intent i = new Intent(getActivity(), ScannerActivity2.class);
                    startActivityForResult(i, QR_SCANNER_REQUEST);
                } else {
                    Intent i = new Intent(getActivity(), MainActivity.class);
                    startActivityForResult(i, QR_SCANNER_REQUEST);
                }
            }
        });

        /**
         *
         * @usecase : when click on cross image , clear search text..
         * */
        ivCross.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the etSearch watcher with an empty string, and the
                // adapter filter then returns the whole unfiltered list.
                etSearch.setText("");
            }
        });

        /**
         *
         * @usecase : when click dealer call image , call dealer..
         * */
        ivCall.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in rather than placing the
                // call. If no activity can take the intent, the exception is caught and nothing is
                // shown.
                if (mobileNumber != null && !mobileNumber.equalsIgnoreCase("")) {
                    try {
                        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobileNumber));
                        startActivity(callIntent);
                    } catch (Exception e) {
                    }
                } else {
                    ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.text_NumNotListed), getString(R.string.text_Ok), "", "");
                }
            }
        });

        /**
         *
         * @usecase : when click on proceed, save or get tractor receiving details, or show the print alert.
         * */
        ((ServiceTractorReceivingActivity) getActivity()).tvProceed.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Proceed label selects the action. The literal "Confirm" saves the receiving,
                // the text_print string shows a placeholder alert, and any other label looks the
                // chassis up; dataRetreived and both row tap handlers set that label. The save
                // runs only when validations passes, because && stops at a false result. It sends
                // strChassisNumber, the OD category id read locally, the GRN date text and the
                // stored ids, and the loader shows only if CommonBL reports that the request
                // started.
                if (((ServiceTractorReceivingActivity) getActivity()).tvProceed.getText().toString().trim().equalsIgnoreCase("Confirm")) {
                    /**
                     *
                     * @usecase : save tractor receiving series
                     * */

                    if (validations() && commonBL.saveTractorReceivingDetails(strChassisNumber, new ServiceManagerDA().
                                    getIdByCode("OD", "tbl_service_grncategories"), "OD",
                            tvGRNDate.getText().toString().trim(),
                            "", 0, "", "", "",
                            0, "", "",
                            preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                            preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                            preferences.getIntFromPreference(Preferences.USER_ID, 0)
                    )) {
                        ((BaseActivity) getActivity()).showloader(getString(R.string.LOADER_MSG_SAVING_TRACTOR_DETAILS));
                    }
                } else if (((ServiceTractorReceivingActivity) getActivity()).tvProceed.getText().toString().trim().equalsIgnoreCase(getResources().getString(R.string.text_print))) {
                    ((BaseActivity) getActivity()).showCustomDialog(getActivity(),
                            getString(R.string.ALERT), getString(R.string.PRINT_AVAILABLE_SOON),
                            getString(R.string.text_Ok), "", "");

                } else {
                    // The lookup needs some text in the chassis field, otherwise the empty-chassis
                    // alert shows instead.
                    if (etChasisNumber.length() > 0) {
                        // Sends the trimmed chassis with the OD category and the stored ids. A
                        // true return means the request started, so the loader is shown, and the
                        // result arrives as WS_GET_TRACTOR_RECEIVING_DETAILS.
                        if (commonBL.getTractorReceivingDetails(
                                etChasisNumber.getText().toString().trim(),
                                "OD",
                                preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                preferences.getIntFromPreference(Preferences.USER_ID, 0)
                        )) {
                            ((BaseActivity) getActivity()).showloader(getString(R.string.MSG_LOADER_GET_TRACTOR_DETAILS));
                        }
                    } else {
                        ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_ALERT_EMPTY_CHASSIS), getString(R.string.text_Ok), "", "");
                    }

                }

            }
        });

        /**
         *
         * @usecase : when click on GrnDate , select date from date picker.
         * */
        llGrnDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // c starts at now and serves as the picker's starting date. The max date is
                    // read from it before any date is chosen, so the latest pickable day is today;
                    // onDateSet later overwrites its fields with the choice.
                    final Calendar c = Calendar.getInstance();
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);
                    ((BaseActivity) getActivity()).changeLocale("en");
                    DatePickerDialog dpd;
                    dpd = new DatePickerDialog(getActivity(),
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {
                                    c.set(Calendar.YEAR, year);
                                    c.set(Calendar.MONTH, monthOfYear);
                                    c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                    // dd-MM-yyyy with Locale.US keeps Western digits whatever the
                                    // app language. monthOfYear is zero-based, so day 5 with month
                                    // index 0 is written 05-01-yyyy. The invoice and transfer
                                    // dates are later split on "-" in this same layout.
                                    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                    tvGRNDate.setText(formatter.format(c
                                            .getTime()));
                                }
                            }, mYear, mMonth, mDay);
                    Date currentDate = c.getTime();
                    dpd.getDatePicker().setMaxDate(currentDate.getTime());
                    // The earliest date, once a row has been tapped, is the transfer or invoice
                    // date of the last tapped row, and the latest is now. This keeps the GRN date
                    // from falling before the tractor left the sender.
                    if (transferCalendar != null)
                        dpd.getDatePicker().setMinDate(transferCalendar.getTime().getTime());
                    dpd.setTitle("");
                    dpd.show();
                    // Puts back the language saved under LANG_SEL_ID after the English switch made
                    // before the picker opened. It fires both when a date is set and when the
                    // dialog is cancelled.
                    dpd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ((BaseActivity) getActivity()).changeLocale(((BaseActivity) getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        /**
         *
         * @usecase : when click on grn date, select date from date picker.
         * */
        tvGRNDate.setOnClickListener(new OnClickListener() {
            // Same picker as the llGrnDate handler, with the same today maximum and
            // transferCalendar minimum, but the locale is not switched to English before it opens;
            // the dismiss listener still applies the saved language.
            @Override
            public void onClick(View v) {
                try {

                    final Calendar c = Calendar.getInstance();
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog dpd;
                    dpd = new DatePickerDialog(getActivity(),
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {
                                    c.set(Calendar.YEAR, year);
                                    c.set(Calendar.MONTH, monthOfYear);
                                    c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                    tvGRNDate.setText(formatter.format(c
                                            .getTime()));
                                }
                            }, mYear, mMonth, mDay);
                    Date currentDate = c.getTime();
                    dpd.getDatePicker().setMaxDate(currentDate.getTime());

                    if (transferCalendar != null)
                        dpd.getDatePicker().setMinDate(transferCalendar.getTime().getTime());
                    dpd.setTitle("");
                    dpd.show();
                    dpd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ((BaseActivity) getActivity()).changeLocale(((BaseActivity) getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        /**
         *
         * @usecase : to filter data...
         * */
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters whichever list adapter exists. When both exist, the list chosen in the
                // filter takes precedence.
                if (dealerTransfersAdaper != null && !isDone.equalsIgnoreCase("Y")) {
                    // Filter.filter works off the UI thread and then calls publishResults, which
                    // for this adapter also copies the rows into arrTractorTransfersDOs through
                    // UpdateDealerTransfersArray.
                    dealerTransfersAdaper.getFilter().filter(s.toString());
                } else if (dealerReceivedAdaper != null) {
                    // Reached when completed mode is selected or no transfers adapter exists;
                    // matching is by chassis number only.
                    dealerReceivedAdaper.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        /**
         *
         * @usecase : to filter data...
         * */
        etSearchChassis.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The header box filters only the transfers adapter, whichever mode is selected.
                if (dealerTransfersAdaper != null) {

                    dealerTransfersAdaper.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        /**
         *
         * @usecase : to show the pending/completed filter popup
         * */
        ivFilter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //1.Show Popup Here.
                popupWindowFilter = popupWindowBrands();
                // A new popup is built on every click, but its checkmarks come from arrSearchList,
                // so the last chosen option stays checked.
                popupWindowFilter.showAsDropDown(ivFilter, 0, 0);

            }
        });


        /**
         *
         * @usecase: perform operation on from and to validation
         */
        llFromDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Snapshots the current start date before the picker changes fromCalendar, so
                    // a rejected choice can be undone.
                    fromYear = fromCalendar.get(Calendar.YEAR);
                    fromMonth = fromCalendar.get(Calendar.MONTH);
                    fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);

                    DatePickerDialog dpd;
                    dpd = new DatePickerDialog(getActivity(),
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {
                                    fromCalendar.set(Calendar.YEAR, year);
                                    fromCalendar.set(Calendar.MONTH, monthOfYear);
                                    fromCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                                    // fromCalendar already holds the new date when getBelowExpDate
                                    // checks it. On success the label changes and the completed
                                    // list reloads. On failure fromCalendar is set back from the
                                    // snapshot and the label is left alone. For example, a to date
                                    // on the 9th and a chosen from date on the 10th of the same
                                    // month is rejected.
                                    if (getBelowExpDate()) {
                                        tvFromDate.setText(formatter.format(fromCalendar
                                                .getTime()));
                                        loadReceivedData(tvFromDate.getText().toString().trim(), tvToDate.getText().toString().trim());
                                    } else {
                                        fromCalendar.set(fromYear, fromMonth, fromDay);
                                        ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");
                                    }
                                }
                            }, fromYear, fromMonth, fromDay);
                    Date currentDate = Calendar.getInstance().getTime();
                    // The max date is now, so today is always selectable.
                    dpd.getDatePicker().setMaxDate(currentDate.getTime());

                    dpd.setTitle("");
                    dpd.show();

                    dpd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ((BaseActivity) getActivity()).changeLocale(((BaseActivity) getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        llToDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Snapshot used as the picker's starting date; unlike the from picker, a
                    // rejected choice does not restore from it.
                    toYear = toCalender.get(Calendar.YEAR);
                    toMonth = toCalender.get(Calendar.MONTH);
                    toDay = toCalender.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog dpd;
                    dpd = new DatePickerDialog(getActivity(),
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {
                                    toCalender.set(Calendar.YEAR, year);
                                    toCalender.set(Calendar.MONTH, monthOfYear);
                                    toCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                    // As with the from picker, the new to date is already in
                                    // toCalender when the range is checked, and only a valid range
                                    // reloads the completed list.
                                    if (getBelowExpDate()) {
                                        tvToDate.setText(formatter.format(toCalender.getTime()));
                                        loadReceivedData(tvFromDate.getText().toString().trim(), tvToDate.getText().toString().trim());
                                    } else {
                                        // On an invalid range, the to label and toCalender fall
                                        // back to today while the from label stays as it was.
                                        toCalender = Calendar.getInstance();
                                        tvToDate.setText(CalendarUtils.getCurrentDate());
                                        ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");

                                    }


                                }
                            }, toYear, toMonth, toDay);
                    Date currentDate = Calendar.getInstance().getTime();
                    // Same max date as the from picker, now.
                    dpd.getDatePicker().setMaxDate(currentDate.getTime());
                    dpd.setTitle("");
                    dpd.show();
                    dpd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ((BaseActivity) getActivity()).changeLocale(((BaseActivity) getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        loadYetReceivedData();

        return view;
    }

    /**
     * Requests the completed list when the network is available, otherwise shows the no-internet
     * dialog. The request is built from the current tvFromDate and tvToDate text, which every
     * caller also passes as strFrom and strTo. The result arrives as
     * WS_GET_TRACTOR_RECEIVED_DETAILS, and the loader shows only if CommonBL reports the request
     * started.
     */
    private void loadReceivedData(String strFrom, String strTo) {

        if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
            if (commonBL.getTractorReceivingDetails(
                    tvFromDate.getText().toString(), tvToDate.getText().toString(), "OD",
                    preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                    preferences.getIntFromPreference(Preferences.USER_ID, 0)
            )) {
                ((ServiceTractorReceivingActivity) getActivity()).showloader(getString(R.string.LOADER_MSG_RECEIVED_LIST));
            }
        } else {
            ((ServiceTractorReceivingActivity) getActivity()).showNoInternetDialog();
        }
    }

    /**
     * Requests the pending list for the OD category with the stored dealer, company and user ids.
     * It has no network check of its own; the option click checks the network before calling it.
     * The result arrives as WS_GET_DEALER_TRANSFER_DETAILS.
     */
    private void loadYetReceivedData() {

        if (commonBL.getTractorDealerReceivingDetails(
                "OD",
                preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                preferences.getIntFromPreference(Preferences.USER_ID, 0)
        )) {
            ((ServiceTractorReceivingActivity) getActivity()).showloader(getString(R.string.LOADER_MSG_PENDING_LIST));
        }
    }

    /**
     * Handles the scanner's return. Only RESULT_OK with QR_SCANNER_REQUEST fills the chassis
     * field, while RESULT_CANCELED shows the scan-cancelled alert for any request code. Any
     * exception, such as one from missing result data, is caught and printed before the field is
     * touched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case QR_SCANNER_REQUEST:
                        String result = data.getStringExtra("result");
                        // Results longer than 20 characters are read as a comma-separated payload.
                        // The second field is split on "-" and its second part is the chassis
                        // number; for example, "p,q-CH1,r" gives "CH1". A second field without "-"
                        // shows the missing-chassis alert.
                        if (result.length() > 20) {
                            String arrResult[] = result.split(",");
                            if (arrResult.length > 1 && arrResult[1].split("-").length > 1) {
                                String str[] = arrResult[1].split("-");
                                etChasisNumber.setText(str[1]);
                            } else {
                                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.text_Alert),
                                        getString(R.string.MSG_ALERT_CHASSIS_MISSING), getString(R.string.text_Ok), "",
                                        "ProductionQR");
                            }

                        } else {
                            // Results of 20 characters or fewer are used whole as the chassis
                            // number.
                            etChasisNumber.setText(result);
                        }

                        // Moves the cursor to the end of whatever text the field now holds,
                        // including when the alert path left it unchanged.
                        etChasisNumber.setSelection(etChasisNumber.getText().length());

                        break;
                }


            } else if (resultCode == Activity.RESULT_CANCELED) {

                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.text_Alert), getString(R.string.MSG_ALERT_SCAN_CANCLED), getString(R.string.text_Ok), "", "");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the receiving-done dialog after a successful save. Back and outside touches cannot
     * cancel it, so one of its two buttons must be used. The close icon restarts
     * ServiceTractorReceivingActivity, and the tvPrint button, relabeled text_initiatepdi, opens
     * ServicePDIsActivity; both use FLAG_ACTIVITY_CLEAR_TOP, which clears activities above an
     * existing instance of the target.
     */
    public void showSuccessDialog() {


        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background replaces the default dialog background, so only the
        // popup_success layout's own drawing is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_success);
        // The current window attributes are copied first so that only the width and height change;
        // the MATCH_PARENT width stretches the dialog across the window.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivClose);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        TextView tvPrint = (TextView) dialog.findViewById(R.id.tvPrint);
        tvTitle.setText("");
        tvDesc.setText(getString(R.string.TXT_TRACTOR_RECEIVED));
        tvPrint.setText(getResources().getString(R.string.text_initiatepdi));
        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent i = new Intent(getActivity(), ServiceTractorReceivingActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        tvPrint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent i = new Intent(getActivity(), ServicePDIsActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });


        dialog.show();
    }

    /**
     * Single entry point for CommonBL responses. response.method says which request is being
     * answered, every case hides the loader, and on error response.data is treated as the message
     * string.
     */
    @Override
    public void dataRetreived(Response response) {
        switch (response.method) {
            case WS_GET_TRACTOR_RECEIVING_DETAILS:
                if (!response.isError) {
                    // A null TractorDo leaves the screen unchanged apart from hiding the loader.
                    tractorDo = (TractorDo) response.data;
                    if (tractorDo != null) {
                        // strChassisNumber takes the chassis from the response, so Confirm saves
                        // the number in the response rather than the text typed in etChasisNumber.
                        strChassisNumber = tractorDo.ChasisNo;
                        ((ServiceTractorReceivingActivity) getActivity()).tvProceed.setText("Confirm");
                        ((ServiceTractorReceivingActivity) getActivity()).llDealerScan.setVisibility(View.GONE);
                        ((ServiceTractorReceivingActivity) getActivity()).llDealerDetails.setVisibility(View.VISIBLE);
                        tvSalesmanName.setText(tractorDo.OwnerName);
                        tvLeadLocation.setText(tractorDo.VillageName);
                        tvTinNumber.setText(tractorDo.TINNumber);
                        tvVehicleModel.setText(tractorDo.ModelNo);
                        // The address line is the stored dealer name and location joined by a
                        // comma and a space, for example "Name, Place".
                        tvAddress.setText(preferences.getStringFromPreference(Preferences.DEALER_NAME, "") + ", " + preferences.getStringFromPreference(Preferences.DEALER_LOCATION, ""));
                        // The cache time 1000l * 60 * 60 * 24 is 86,400,000 milliseconds, one day;
                        // the l suffix makes the product a long.
                        UrlImageViewHelper.setUrlDrawable(ivModelImage, tractorDo.ImageUrl, R.mipmap.pre_loader, 1000l * 60 * 60 * 24); //1days.
                        tvTractorColor.setText(tractorDo.TractorColor);
                        tvChassisNo.setText(tractorDo.ChasisNo);
                        tvEngineNo.setText(tractorDo.EngineNo);
                    }

                    ((BaseActivity) getActivity()).hideloader();
                } else {
                    ((BaseActivity) getActivity()).hideloader();
                    String errorMsg = (String) response.data;
                    ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.text_Alert), errorMsg, getString(R.string.text_Ok), "", "");
                }
                break;

            case WS_SAVE_TRACTOR_RECEIVING_DETAILS:
                if (!response.isError) {

                    // The success dialog opens before the loader is hidden; its buttons restart
                    // this activity or open the PDI screen.
                    showSuccessDialog();

                    ((BaseActivity) getActivity()).hideloader();
                } else {
                    ((BaseActivity) getActivity()).hideloader();
                    String errorMsg = (String) response.data;
                    ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.text_Alert), errorMsg, getString(R.string.text_Ok), "", "");
                }
                break;
            case WS_GET_DEALER_TRANSFER_DETAILS:
                if (!response.isError) {
                    // The cast relies on CommonBL placing a list of TractorTransfersDO in
                    // response.data for this method.
                    arrTractorTransfersDOs = (ArrayList<TractorTransfersDO>) response.data;

                    ((BaseActivity) getActivity()).hideloader();
                    if (arrTractorTransfersDOs != null && arrTractorTransfersDOs.size() > 0) {
                        // The rows are reversed in place before the adapter copies them into its
                        // unfiltered buffer, so a response of A, B, C shows as C, B, A and
                        // filtering keeps that order.
                        Collections.reverse(arrTractorTransfersDOs);
                        ((ServiceTractorReceivingActivity) getActivity()).rlListView.setVisibility(View.VISIBLE);
                        llLoading.setVisibility(View.GONE);
                        ((ServiceTractorReceivingActivity) getActivity()).svDealerDetails.setVisibility(View.GONE);
                        ((ServiceTractorReceivingActivity) getActivity()).lvDealerList.setVisibility(View.VISIBLE);
                        tvDealerListNodata.setVisibility(View.GONE);
                        ((ServiceTractorReceivingActivity) getActivity()).tvProceed.setVisibility(View.GONE);
                        // The adapter gets this same list object plus this fragment as its
                        // DealerTransfersListner, so its filter results come back through
                        // UpdateDealerTransfersArray. Proceed stays hidden until a row is tapped.
                        dealerTransfersAdaper = new DealerTransfersAdaper(getActivity(), arrTractorTransfersDOs, ServiceTractorReceivingDealerFragment.this);
                        ((ServiceTractorReceivingActivity) getActivity()).lvDealerList.setAdapter(dealerTransfersAdaper);

                    } else {
                        ((ServiceTractorReceivingActivity) getActivity()).rlListView.setVisibility(View.GONE);
                        ((ServiceTractorReceivingActivity) getActivity()).svDealerDetails.setVisibility(View.GONE);
                        ((ServiceTractorReceivingActivity) getActivity()).lvDealerList.setVisibility(View.GONE);
                        // An empty or null list shows the no-data text and hides the whole list
                        // area along with Proceed.
                        tvDealerListNodata.setVisibility(View.VISIBLE);
                        ((ServiceTractorReceivingActivity) getActivity()).tvProceed.setVisibility(View.GONE);
                    }
                } else {
                    ((ServiceTractorReceivingActivity) getActivity()).rlListView.setVisibility(View.VISIBLE);
                    ((BaseActivity) getActivity()).hideloader();
                    String errorMsg = (String) response.data;
                    ((ServiceTractorReceivingActivity) getActivity()).svDealerDetails.setVisibility(View.GONE);
                    ((ServiceTractorReceivingActivity) getActivity()).lvDealerList.setVisibility(View.GONE);
                    tvDealerListNodata.setVisibility(View.VISIBLE);
                    ((ServiceTractorReceivingActivity) getActivity()).tvProceed.setVisibility(View.GONE);
                    llLoading.setVisibility(View.GONE);
                    // On error the message from response.data replaces the no-data text, while the
                    // list area itself stays visible.
                    tvDealerListNodata.setText(errorMsg);
                }
                break;
            case WS_GET_TRACTOR_RECEIVED_DETAILS:
                if (!response.isError) {
                    tvDealerListNodata.setVisibility(View.GONE);
                    ((ServiceTractorReceivingActivity) getActivity()).svDealerDetails.setVisibility(View.GONE);
                    ((ServiceTractorReceivingActivity) getActivity()).lvDealerList.setVisibility(View.VISIBLE);
                    ((ServiceTractorReceivingActivity) getActivity()).tvProceed.setVisibility(View.GONE);
                    arrTractorReceivedDOs = (ArrayList<TractorReceivedDO>) response.data;
                    // The caption joins the row count in brackets with a text chosen by
                    // isPendingList; for 4 rows with isPendingList at 1 it reads (4) followed by
                    // the text_received_tractors string.
                    if (isPendingList == 0) {
                        tvPendingCompleted.setText("(" + arrTractorReceivedDOs.size() + ")" + getResources().getString(R.string.text_tractors_yet_to_receive));
                    } else if (isPendingList == 1) {
                        tvPendingCompleted.setText("(" + arrTractorReceivedDOs.size() + ")" + getResources().getString(R.string.text_received_tractors));
                    }
                    // A new adapter replaces the previous one on each response and takes a fresh
                    // copy of these rows as its unfiltered buffer.
                    dealerReceivedAdaper = new DealerReceivedAdaper(getActivity(), arrTractorReceivedDOs);
                    ((ServiceTractorReceivingActivity) getActivity()).lvDealerList.setAdapter(dealerReceivedAdaper);
                } else {
                    // On error the activity's svTractorReceiving is hidden and
                    // llSwarajTractorsReceived shown, then the message from response.data appears
                    // in an alert.
                    tvDealerListNodata.setVisibility(View.VISIBLE);
                    ((ServiceTractorReceivingActivity) getActivity()).svTractorReceiving.setVisibility(View.GONE);
                    ((ServiceTractorReceivingActivity) getActivity()).llSwarajTractorsReceived.setVisibility(View.VISIBLE);
                    ((ServiceTractorReceivingActivity) getActivity()).lvDealerList.setVisibility(View.GONE);
                    String errorMsg = (String) response.data;
                    ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.text_Alert), errorMsg, getString(R.string.text_Ok), "", "");
                }
                ((BaseActivity) getActivity()).hideloader();

                break;
        }
    }

    /**
     * The only check before a save: the GRN date label must hold some text. A transfers row tap
     * clears it and the GRN pickers fill it.
     */
    private boolean validations() {
        if (tvGRNDate.length() == 0) {
            ((ServiceTractorReceivingActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.text_Alert), getString(R.string.MSG_ENTER_GRN_DATE), getString(R.string.text_Ok), "", "");
            return false;
        }
        return true;
    }

    /**
     * Called by the transfers adapter's filter once results are published. The fragment's list is
     * emptied and refilled with the filtered rows, so after a search it holds only the matches;
     * the adapter then redraws. Nothing happens before the first successful pending-list response
     * sets the list.
     */
    @Override
    public void UpdateDealerTransfersArray(ArrayList<TractorTransfersDO> arrTransfersDO) {
        if (arrTractorTransfersDOs != null) {
            arrTractorTransfersDOs.clear();
            arrTractorTransfersDOs.addAll(arrTransfersDO);
            dealerTransfersAdaper.notifyDataSetChanged();
        }
    }


    /**
     * Builds the Pending/Completed popup as a ListView over arrSearchList. setFocusable(true) lets
     * the popup take focus, so back and outside touches go to it, and a fresh popup is returned on
     * each call for the caller to show.
     */
    public PopupWindow popupWindowBrands() {
        PopupWindow popupWindow = new PopupWindow(getActivity());
        ListView listView = new ListView(getActivity());
        listView.setBackground(getResources().getDrawable(R.drawable.dialog_background));
        listView.setDividerHeight(0);

        CustomSpinnerAdapter customSpinnerAdapter = new CustomSpinnerAdapter(getActivity(), arrSearchList, "loya");

        listView.setAdapter(customSpinnerAdapter);
        popupWindow.setFocusable(true);
        // The width is 140 density-independent pixels converted with pixel, and the height wraps
        // the two option rows.
        popupWindow.setWidth((int) (140 * pixel));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setContentView(listView);
        return popupWindow;
    }

    /**
     * Builds the Pending / Completed filter options.
     */
    private void loadData() {
        arrSearchList = new ArrayList<>();

        ItemDO data = new ItemDO();
        data.ItemID = 1;
        data.ItemName = "Pending";
        data.isSelect = true;
        arrSearchList.add(data);

        data = new ItemDO();
        data.ItemID = 2;
        data.ItemName = "Completed";
        data.isSelect = false;
        arrSearchList.add(data);


    }

    /**
     * Called by the received adapter's filter with the list it just published, replacing the
     * fragment's copy of the completed rows.
     */
    private void UpdateDealerReceivedArray(ArrayList<TractorReceivedDO> tractorReceivedDOs) {
        arrTractorReceivedDOs.clear();
        arrTractorReceivedDOs.addAll(tractorReceivedDOs);
    }

    /**
     * Returns true when the to date is the same calendar day as the from date or later. Both
     * calendars carry a time of day, so a same-day range whose to time is earlier than its from
     * time would fail before(); the day, month and year comparison lets it pass. A to date on the
     * 9th with a from date on the 10th of the same month returns false.
     */
    public boolean getBelowExpDate() {
        boolean isbelowExpDate = false;

        Date fromDt = fromCalendar.getTime();
        Date toDt = toCalender.getTime();
        boolean issameDate = (fromDt.getDate() == toDt.getDate() && fromDt.getMonth() == toDt.getMonth() && fromDt.getYear() == toDt.getYear()) ? true : false;

        if (!toDt.before(fromDt) || issameDate){

                isbelowExpDate = true;
        }
        return isbelowExpDate;
    }


    /**
     * CustomAdapter for Spinner Customization
     */
    class CustomSpinnerAdapter extends BaseAdapter {
        private CustomSpinnerAdapter.ViewHolder holder;
        private Context context;
        private LayoutInflater inflater;
        private ArrayList<ItemDO> brands_list;
        private String flag;

        public CustomSpinnerAdapter(Context applicationContext, ArrayList<ItemDO> brands_list, String flag) {
            this.context = applicationContext;
            inflater = (LayoutInflater) applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

        /**
         * Reuses rows through the ViewHolder tag. A new click listener is attached on every bind,
         * so it captures the current position.
         */
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = inflater.inflate(R.layout.listitem_spinner, viewGroup, false);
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
                // The uncheck image is set first on every bind, because a reused row may still
                // show the check from another item.
                holder.ivSelect.setImageDrawable(getResources().getDrawable
                        (R.mipmap.uncheck));
                if (brands_list.get(position).isSelect) {
                    holder.ivSelect.setImageDrawable(getResources().getDrawable
                            (R.mipmap.check));
                }


                // Exactly one of the two items ends selected. Position 0 picks pending mode, with
                // isDone "N" and the date filters hidden; any other position picks completed mode,
                // with isDone "Y" and the date filters shown. isPendingList takes the position
                // itself.
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int i = 0; i < brands_list.size(); i++) {
                            if (i == position) {
                                brands_list.get(i).isSelect = true;
                            } else {
                                brands_list.get(i).isSelect = false;
                            }

                        }
                        if (position == 0) {
                            isDone = "N";
                            llDatesFilter.setVisibility(View.GONE);
                            isPendingList = position;

                            tvPendingCompleted.setText(getResources().getString(R.string.text_tractors_yet_to_receive));
                        } else {
                            isDone = "Y";
                            llDatesFilter.setVisibility(View.VISIBLE);
                            isPendingList = position;

                            tvPendingCompleted.setText(getResources().getString(R.string.text_received_tractors));
                        }


                        // This path checks the network before either request; completed mode
                        // reloads with the current from and to labels.
                        if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
                            if (isDone.equalsIgnoreCase("Y")) {
                                loadReceivedData(tvFromDate.getText().toString().trim(), tvToDate.getText().toString().trim());
                            } else {
                                loadYetReceivedData();

                            }
                        } else {
                            ((ServiceTractorReceivingActivity) getActivity()).showNoInternetDialog();
                        }


                        // Redraws the checkmarks for the new selection before the popup closes.
                        notifyDataSetChanged();
                        if (popupWindowFilter != null && popupWindowFilter.isShowing())
                            popupWindowFilter.dismiss();

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

            return view;
        }


        public class ViewHolder {
            TextView brandname;

            ImageView ivSelect;

        }
    }


    /**
     * Adapter for the completed list. bufferlist is a copy of the rows taken at construction and
     * is the source each filter pass starts from, while arrInstModelDO holds what the list shows.
     */
    class DealerReceivedAdaper extends BaseAdapter
            implements Filterable {
        private Context mContext;
        private LayoutInflater inflater;
        private ArrayList<TractorReceivedDO> arrInstModelDO;
        private VillageFilter villageFilter;
        private ArrayList<TractorReceivedDO> bufferlist = new ArrayList<TractorReceivedDO>();
        private DealerTransfersListner filterListner;

        public DealerReceivedAdaper(Context context, ArrayList<TractorReceivedDO> arrInstModelDO) {
            this.arrInstModelDO = arrInstModelDO;
            this.mContext = context;
            this.filterListner = filterListner;
            // Copying here keeps the full set intact when the shown list is later cleared or
            // replaced.
            bufferlist.addAll(arrInstModelDO);
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arrInstModelDO.size();
        }

        @Override
        public Object getItem(int position) {
            return arrInstModelDO.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Holder of the row being bound, kept as a field and replaced on every getView call.
         */
        private ViewHolder holder;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.tractor_received_cell,
                        parent, false);
                holder = new ViewHolder();
                holder.ivModelImage = (ImageView) convertView
                        .findViewById(R.id.ivModelImage);

                holder.tvSalesmanName = (TextView) convertView
                        .findViewById(R.id.tvSalesmanName);

                holder.tvArea = (TextView) convertView.findViewById(R.id.tvArea);
                holder.tvModelType = (TextView) convertView.findViewById(R.id.tvModelType);
                holder.tvChassisNo = (TextView) convertView.findViewById(R.id.tvChassisNumber);
                holder.tvInvoiceNo = (TextView) convertView.findViewById(R.id.tvInvoiceNo);
                holder.tvReceivingDate = (TextView) convertView.findViewById(R.id.tvReceivingDate);
                holder.tvInvoiceNoText = (TextView) convertView.findViewById(R.id.tvInvoiceNoText);
                holder.tvReceivingtext = (TextView) convertView.findViewById(R.id.tvReceivingtext);
                holder.ivPrint = (ImageView) convertView.findViewById(R.id.ivPrint);
                holder.llLocation = (LinearLayout) convertView.findViewById(R.id.llLocation);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {

                // The area and location rows are hidden for every completed row.
                holder.tvArea.setVisibility(View.GONE);
                holder.llLocation.setVisibility(View.GONE);

                final TractorReceivedDO tractorTransfersDO = arrInstModelDO.get(position);
                holder.tvReceivingtext.setText(mContext.getResources().getString(R.string.text_receiving_date));
                holder.tvSalesmanName.setText(tractorTransfersDO.SupplierName);

                holder.tvChassisNo.setText(" " + tractorTransfersDO.ChasisNo);

                holder.tvInvoiceNo.setText(" " + tractorTransfersDO.InvoiceNo);

                holder.tvReceivingDate.setText(" " + tractorTransfersDO.GRNDate);

                holder.tvModelType.setText(tractorTransfersDO.Model);
                UrlImageViewHelper.setUrlDrawable(holder.ivModelImage, tractorTransfersDO.ModelImage, R.mipmap.pre_loader, 1000l * 60 * 60 * 24); //1days.


                holder.ivPrint.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.text_Alert), getString(R.string.PRINT_AVAILABLE_SOON), getString(R.string.text_Ok), "", "");
                    }
                });

                // Opens the detail view for a completed row in read-only form. The stored GRN date
                // is shown, both GRN pickers are disabled, and Proceed is relabeled to the print
                // text, so pressing it shows the print alert instead of saving.
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tractorTransfersDO != null) {
                            ((ServiceTractorReceivingActivity) getActivity()).svDealerDetails.setVisibility(View.VISIBLE);
                            ((ServiceTractorReceivingActivity) getActivity()).rlListView.setVisibility(View.GONE);
                            tvDealerListNodata.setVisibility(View.GONE);
                            ((ServiceTractorReceivingActivity) getActivity()).lvDealerList.setVisibility(View.GONE);
                            llLoading.setVisibility(View.GONE);
                            ((ServiceTractorReceivingActivity) getActivity()).llDealerDetails.setVisibility(View.VISIBLE);
                            ((ServiceTractorReceivingActivity) getActivity()).tvProceed.setVisibility(View.VISIBLE);
                            ((ServiceTractorReceivingActivity) getActivity()).tvProceed.setText("Confirm");


                            tvSalesmanName.setText(tractorTransfersDO.SupplierName);
                            // The GST and HSN lookups are database reads, so they run off the UI
                            // thread. Results are posted back to the UI thread, and a null result
                            // clears the field.
                            new Thread(new Runnable() {
                                public void run() {
                                    // The GST number is looked up by supplier name in tbl_dealers
                                    // and the HSN code by material code in tbl_materials, through
                                    // ServiceManagerDA's column lookup.
                                    final String strGst = new ServiceManagerDA().getRequiredFieldByColum("GSTNumber", "tbl_dealers", "Name", tractorTransfersDO.SupplierName);
                                    final String hsnCode = new ServiceManagerDA().getRequiredFieldByColum("HSNCode", "tbl_materials", "Code", tractorTransfersDO.Material);
                                    getActivity().runOnUiThread(new Runnable() {
                                        public void run() {
                                            if (strGst != null) {
                                                tvTinNumber.setText(" : " + strGst);
                                            } else {
                                                tvTinNumber.setText("");
                                            }
                                            if (hsnCode != null) {
                                                tvHsnCode.setText(hsnCode);
                                            } else {
                                                tvHsnCode.setText("");
                                            }

                                        }
                                    });

                                }
                            }).start();


                            // An empty SupplierCity leaves tvLeadLocation holding whatever the
                            // last detail view set.
                            if (!tractorTransfersDO.SupplierCity.equalsIgnoreCase("")) {
                                tvLeadLocation.setText(tractorTransfersDO.SupplierCity);
                            }
                            tvVehicleModel.setText(tractorTransfersDO.Model);
                            tvAddress.setText(preferences.getStringFromPreference(Preferences.DEALER_NAME, "") + ", " + preferences.getStringFromPreference(Preferences.DEALER_LOCATION, ""));
                            UrlImageViewHelper.setUrlDrawable(ivModelImage, tractorTransfersDO.ModelImage, R.mipmap.pre_loader, 1000l * 60 * 60 * 24); //1days.
                            tvTractorColor.setText(tractorTransfersDO.Color);
                            tvChassisNo.setText(tractorTransfersDO.ChasisNo);
                            tvEngineNo.setText(tractorTransfersDO.EngineNo);
                            // For completed rows the transfer-date field shows the invoice date.
                            tvTransferDate.setText(tractorTransfersDO.InvoiceDate);
                            tvGRNDate.setText(tractorTransfersDO.GRNDate);

                            /**
                             *
                             * @usecase : keep the invoice date (dd-MM-yyyy) as the earliest allowed GRN date.
                             * */


                            String arrDate[] = tractorTransfersDO.InvoiceDate.split("-");

                            // The invoice text is read as dd-MM-yyyy: for 07-03-yyyy the day is 7
                            // and the month index is 2, since Calendar months start at 0. Text
                            // with fewer than three parts leaves transferCalendar as it was, and
                            // the time of day stays at the moment of the tap.
                            if (arrDate.length > 2) {
                                transferCalendar = Calendar.getInstance();

                                int fromYear = StringUtils.getInt(arrDate[2]);
                                int fromMonth = StringUtils.getInt(arrDate[1]) - 1;
                                int fromDay = StringUtils.getInt(arrDate[0]);


                                transferCalendar.set(Calendar.YEAR, fromYear);
                                transferCalendar.set(Calendar.MONTH, fromMonth);
                                transferCalendar.set(Calendar.DAY_OF_MONTH, fromDay);

                            }
                            /**
                             *
                             *  set value and clickable false..
                             * */

                            tvGRNDate.setClickable(false);
                            // The pickers are disabled because this row's GRN date is already
                            // recorded; the next transfers row tap enables them again.
                            tvGRNDate.setEnabled(false);
                            llGrnDate.setEnabled(false);
                            llGrnDate.setClickable(false);

                            ((ServiceTractorReceivingActivity) getActivity()).tvProceed.setText(getResources().getString(R.string.text_print));

                        }

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        public class ViewHolder {
            ImageView ivModelImage, ivPrint;
            LinearLayout llLocation;

            TextView tvSalesmanName, tvArea, tvModelType, tvChassisNo, tvInvoiceNo, tvReceivingDate, tvInvoiceNoText, tvReceivingtext;
        }

        /**
         * Rebuilds the shown list in place from bufferlist with a case-insensitive substring match
         * on chassis number, so "ab" matches "XAB12". An empty string restores every row.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase();
            arrInstModelDO.clear();
            if (charText.length() == 0) {
                arrInstModelDO.addAll(bufferlist);
            } else {
                for (TractorReceivedDO tractorTransfersDO : bufferlist) {
                    if (tractorTransfersDO.ChasisNo.toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        arrInstModelDO.add(tractorTransfersDO);
                    }
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Creates the filter once and reuses it, so Filter can queue successive requests on its
         * own worker.
         */
        @Override
        public Filter getFilter() {
            if (villageFilter == null) {
                villageFilter = new VillageFilter();
            }

            return villageFilter;
        }

        private class VillageFilter extends Filter {

            /**
             * Runs on the Filter's worker thread. An empty constraint returns bufferlist itself;
             * otherwise a new list holds the rows whose chassis contains the constraint, both
             * compared in lower case.
             */
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();

                // We implement here the filter logic
                if (constraint == null || constraint.length() <= 0) {
                    // No filter implemented we return all the list
                    results.values = bufferlist;

                    results.count = bufferlist.size();
                } else {
                    // We perform filtering operation

                    ArrayList<TractorReceivedDO> arrTransfersDO = new ArrayList<>();

                    for (TractorReceivedDO tractorTransfersDO : bufferlist) {
                        if (tractorTransfersDO.ChasisNo.toLowerCase().contains(
                                constraint.toString().toLowerCase())) {
                            arrTransfersDO.add(tractorTransfersDO);
                        }
                    }

                    results.count = arrTransfersDO.size();
                    results.values = arrTransfersDO;

                }

                return results;
            }

            /**
             * Runs on the UI thread. The adapter now shows the published list, and the fragment's
             * completed list is replaced through UpdateDealerReceivedArray before the redraw.
             */
            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // Now we have to inform the adapter about the new list filtered
                arrInstModelDO = (ArrayList<TractorReceivedDO>) results.values;
                UpdateDealerReceivedArray(arrInstModelDO);

                notifyDataSetChanged();
            }

        }

    }

    /**
     * Adapter for the pending list. bufferlist holds the full set copied at construction;
     * filtering replaces arrInstModelDO and reports the result to filterListner, which is the
     * fragment here.
     */
    class DealerTransfersAdaper extends BaseAdapter
            implements Filterable {
        private Context mContext;
        private LayoutInflater inflater;
        private ArrayList<TractorTransfersDO> arrInstModelDO;
        private DealerTransfersListner filterListner;
        private VillageFilter villageFilter;
        private ArrayList<TractorTransfersDO> bufferlist = new ArrayList<TractorTransfersDO>();

        public DealerTransfersAdaper(Context context, ArrayList<TractorTransfersDO> arrInstModelDO, DealerTransfersListner filterListner) {
            this.arrInstModelDO = arrInstModelDO;
            this.mContext = context;
            this.filterListner = filterListner;
            bufferlist.addAll(arrInstModelDO);
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arrInstModelDO.size();
        }

        @Override
        public Object getItem(int position) {
            return arrInstModelDO.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Holder of the row being bound, kept as a field and replaced on every getView call.
         */
        private ViewHolder holder;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_stocktransfer,
                        parent, false);
                holder = new ViewHolder();
                holder.ivModelImage = (ImageView) convertView
                        .findViewById(R.id.ivModelImage);

                holder.tvSalesmanName = (TextView) convertView
                        .findViewById(R.id.tvSalesmanName);

                holder.tvArea = (TextView) convertView.findViewById(R.id.tvArea);
                holder.tvDealerCode = (TextView) convertView.findViewById(R.id.tvDealerCode);
                holder.tvChassisNo = (TextView) convertView.findViewById(R.id.tvChassisNo);
                holder.tvEngineNO = (TextView) convertView.findViewById(R.id.tvEngineNO);
                holder.tvModelType = (TextView) convertView.findViewById(R.id.tvModelType);
                holder.tvTransferDate = (TextView) convertView.findViewById(R.id.tvTransferDate);
                holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
                holder.ivCall = (ImageView) convertView.findViewById(R.id.ivCall);
                holder.llTransferStatus = (LinearLayout) convertView.findViewById(R.id.llTransferStatus);
                holder.llDealerData = (LinearLayout) convertView.findViewById(R.id.llDealerData);

                // Engine number label, reused for the transfer date label
                holder.tvEngineNumtext = (TextView)convertView.findViewById(R.id.tvEngineNumtext);
                holder.ivPrint = (ImageView) convertView.findViewById(R.id.ivPrint);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {

                // The status and dealer rows of listitem_stocktransfer are hidden for every
                // pending row.
                final TractorTransfersDO tractorTransfersDO = arrInstModelDO.get(position);
                holder.llTransferStatus.setVisibility(View.GONE);
                holder.llDealerData.setVisibility(View.GONE);

                // The engine-number label is relabeled to the transfer-date text plus " : ", and
                // tvEngineNO shows TransferDate to match it.
                String Transferdate = mContext.getResources().getString(R.string.text_transferdate) + " : ";
                holder.tvEngineNumtext.setText(Transferdate);

                holder.tvSalesmanName.setText(tractorTransfersDO.SenderName);
                holder.tvDealerCode.setText(" : " + tractorTransfersDO.SenderCode);
                holder.tvArea.setText(tractorTransfersDO.Village);


                holder.tvChassisNo.setText(" " + tractorTransfersDO.ChasisNo);

                holder.tvEngineNO.setText(" " + tractorTransfersDO.TransferDate);

                holder.tvTransferDate.setText(tractorTransfersDO.TransferDate);

                holder.tvModelType.setText(tractorTransfersDO.ModelCode);

                // These fields are set while each row is bound, so they hold the values of the
                // last row drawn until a row tap or a chassis lookup sets them again. The top
                // ivCall button and the Confirm save read them.
                mobileNumber = tractorTransfersDO.ContactNo;
                strChassisNumber = tractorTransfersDO.ChasisNo;
                // Each row's call icon dials that row's own ContactNo through the adapter's
                // context, while the top ivCall reads mobileNumber.
                holder.ivCall.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tractorTransfersDO.ContactNo));
                            mContext.startActivity(callIntent);
                        } catch (Exception e) {
                        }
                    }
                });
                UrlImageViewHelper.setUrlDrawable(holder.ivModelImage, tractorTransfersDO.ModelImage, R.mipmap.pre_loader, 1000l * 60 * 60 * 24); //1days.

                // Opens an editable detail view for the tapped pending row. The GRN date is
                // cleared and both GRN pickers are enabled, so validations blocks Confirm until a
                // date is picked. mobileNumber and strChassisNumber are set to this row, and
                // transferCalendar becomes the earliest selectable GRN date.
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tractorTransfersDO != null) {
                            ((ServiceTractorReceivingActivity) getActivity()).svDealerDetails.setVisibility(View.VISIBLE);
                            ((ServiceTractorReceivingActivity) getActivity()).rlListView.setVisibility(View.GONE);
                            tvDealerListNodata.setVisibility(View.GONE);
                            ((ServiceTractorReceivingActivity) getActivity()).lvDealerList.setVisibility(View.GONE);
                            llLoading.setVisibility(View.GONE);
                            ((ServiceTractorReceivingActivity) getActivity()).llDealerDetails.setVisibility(View.VISIBLE);
                            ((ServiceTractorReceivingActivity) getActivity()).tvProceed.setVisibility(View.VISIBLE);
                            ((ServiceTractorReceivingActivity) getActivity()).tvProceed.setText("Confirm");

                            tvSalesmanName.setText(tractorTransfersDO.SenderName);
                            // Location is "Village,District" when both are present and only the
                            // non-empty one otherwise; when both are empty the previous text
                            // stays.
                            if (!tractorTransfersDO.Village.equalsIgnoreCase("") && !tractorTransfersDO.District.equalsIgnoreCase("")) {
                                tvLeadLocation.setText(tractorTransfersDO.Village + "," + tractorTransfersDO.District);
                            } else if (!tractorTransfersDO.Village.equalsIgnoreCase("") && tractorTransfersDO.District.equalsIgnoreCase("")) {
                                tvLeadLocation.setText(tractorTransfersDO.Village);
                            } else if (!tractorTransfersDO.District.equalsIgnoreCase("")) {
                                tvLeadLocation.setText(tractorTransfersDO.District);
                            }
                            tvTinNumber.setText(" : " + tractorTransfersDO.GSTNo);
                            tvVehicleModel.setText(tractorTransfersDO.ModelCode);
                            tvAddress.setText(preferences.getStringFromPreference(Preferences.DEALER_NAME, "") + ", " + preferences.getStringFromPreference(Preferences.DEALER_LOCATION, ""));
                            UrlImageViewHelper.setUrlDrawable(ivModelImage, tractorTransfersDO.ModelImage, R.mipmap.pre_loader, 1000l * 60 * 60 * 24); //1days.
                            tvTractorColor.setText(tractorTransfersDO.Color);
                            tvChassisNo.setText(tractorTransfersDO.ChasisNo);
                            tvEngineNo.setText(tractorTransfersDO.EngineNo);
                            tvTransferDate.setText(tractorTransfersDO.TransferDate);
                            tvHsnCode.setText(tractorTransfersDO.HSNCode);
                            mobileNumber = tractorTransfersDO.ContactNo;
                            tvGRNDate.setText("");
                            tvGRNDate.setClickable(true);
                            tvGRNDate.setEnabled(true);
                            llGrnDate.setEnabled(true);
                            llGrnDate.setClickable(true);


                            strChassisNumber = tractorTransfersDO.ChasisNo;

                            // TransferDate is read as dd-MM-yyyy in the same way as the invoice
                            // date of completed rows: day, then month minus one, then year. Fewer
                            // than three parts keep the earlier transferCalendar.
                            String arrDate[] = tractorTransfersDO.TransferDate.split("-");

                            if (arrDate.length > 2) {
                                transferCalendar = Calendar.getInstance();

                                int fromYear = StringUtils.getInt(arrDate[2]);
                                int fromMonth = StringUtils.getInt(arrDate[1]) - 1;
                                int fromDay = StringUtils.getInt(arrDate[0]);


                                transferCalendar.set(Calendar.YEAR, fromYear);
                                transferCalendar.set(Calendar.MONTH, fromMonth);
                                transferCalendar.set(Calendar.DAY_OF_MONTH, fromDay);

                            }

                        }
                    }
                });


                holder.ivPrint.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.text_Alert), getString(R.string.PRINT_AVAILABLE_SOON), getString(R.string.text_Ok), "", "");
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        public class ViewHolder {
            ImageView ivModelImage, ivCall, ivPrint;
            TextView tvSalesmanName, tvArea, tvDealerCode, tvChassisNo, tvEngineNO, tvModelType, tvTransferDate, tvStatus, tvEngineNumtext;
            LinearLayout llTransferStatus, llDealerData;
        }

        /**
         * Same in-place, case-insensitive chassis match as the completed adapter's filter(String),
         * here over TractorTransfersDO rows.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase();
            arrInstModelDO.clear();
            if (charText.length() == 0) {
                arrInstModelDO.addAll(bufferlist);
            } else {
                for (TractorTransfersDO tractorTransfersDO : bufferlist) {
                    if (tractorTransfersDO.ChasisNo.toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        arrInstModelDO.add(tractorTransfersDO);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public Filter getFilter() {
            if (villageFilter == null) {
                villageFilter = new VillageFilter();
            }

            return villageFilter;
        }

        /**
         * Chassis filter for the pending list. An empty constraint yields bufferlist itself;
         * otherwise a new list holds the rows whose chassis contains the constraint, ignoring
         * case.
         */
        private class VillageFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();

                // We implement here the filter logic
                if (constraint == null || constraint.length() <= 0) {
                    // No filter implemented we return all the list
                    results.values = bufferlist;

                    results.count = bufferlist.size();
                } else {
                    // We perform filtering operation

                    ArrayList<TractorTransfersDO> arrTransfersDO = new ArrayList<>();

                    for (TractorTransfersDO tractorTransfersDO : bufferlist) {
                        if (tractorTransfersDO.ChasisNo.toLowerCase().contains(
                                constraint.toString().toLowerCase())) {
                            arrTransfersDO.add(tractorTransfersDO);
                        }
                    }

                    results.count = arrTransfersDO.size();
                    results.values = arrTransfersDO;

                }

                return results;
            }

            /**
             * Points the adapter at the published list, then has the fragment copy it into
             * arrTractorTransfersDOs before the redraw.
             */
            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // Now we have to inform the adapter about the new list filtered
                arrInstModelDO = (ArrayList<TractorTransfersDO>) results.values;
                filterListner.UpdateDealerTransfersArray(arrInstModelDO);

                notifyDataSetChanged();
            }

        }

    }


}
