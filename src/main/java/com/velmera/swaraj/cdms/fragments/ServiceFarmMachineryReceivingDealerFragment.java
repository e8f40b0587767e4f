/*
 * Drives the dealer's farm machinery receiving screen. It lists transfers still to be received or
 * past receipts in a date range, loads one machine by a scanned or typed serial, and saves its
 * receipt with a chosen GRN date. onCreateView binds the views and shares several of them with the
 * host activity through its public fields, wires every listener, then asks for the pending list.
 * Each request goes through CommonBL with this fragment as its DataListener, and dataRetreived
 * handles each reply by response.method. The label on tvProceed, the selected filter entry
 * (isDone, isPendingList) and the fields strChassisNumber, transferCalendar and mobileNumber carry
 * state between the list, the details pane and the save.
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
import com.velmera.swaraj.cdms.activities.ServiceFarmMachineryReceivingActivity;
import com.velmera.swaraj.cdms.activities.ServiceMachineryPDIsActivity;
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
 * Implements DataListener so CommonBL replies come back to dataRetreived. Implements
 * DealerTransfersListner so the transfers adapter's filter can push its results into
 * arrTractorTransfersDOs.
 */
public class ServiceFarmMachineryReceivingDealerFragment extends Fragment implements DataListener, DealerTransfersListner {

    private LinearLayout llLoading, llGrnDate, llToDate, llFromDate, llDatesFilter;
    private ImageView ivScanQR, ivModelImage, ivCall, ivCross, ivFilter;
    private TextView tvGRNDate, tvTransferDate, tvSalesmanName,tvHsnCode, tvLeadLocation, tvTinNumber, tvVehicleModel, tvAddress, tvTractorColor;
    private TextView tvChassisNo, tvEngineNo, tvDealerListNodata, tvFromDate, tvToDate,tvPendingCompleted;
    private EditText etChasisNumber, etSearch,etSearchChassis;
    private Calendar transferCalendar, fromCalendar, toCalender;
    private CommonBL commonBL;
    private Preferences preferences;
    /**
     * strChassisNumber is the serial passed to the save call. A serial lookup reply, a transfer
     * row click and every transfer row bind write it. mobileNumber starts empty, so the call
     * button shows an alert until a transfer row click sets it.
     */
    private String strChassisNumber, mobileNumber = "";
    /**
     * The m* values seed the GRN date pickers. The from* and to* values are re-read from their
     * calendars each time a range picker opens, and from* also restores fromCalendar after a
     * rejected pick.
     */
    private int mYear, mMonth, mDay, fromYear, fromMonth, fromDay, toYear, toMonth, toDay;
    private TractorDo tractorDo;
    /**
     * Filled by WS_GET_FM_RECEIVING_LIST and handed to DealerReceivedAdaper as that adapter's
     * starting row list, so UpdateDealerReceivedArray later rewrites it in place.
     */
    private ArrayList<TractorReceivedDO> arrTractorReceivedDOs;
    /**
     * Holds the two filter options: index 0 is Pending and index 1 is Completed. loadData replaces
     * this list. The isSelect flag marks the chosen option, and isPendingListType reads it.
     */
    private ArrayList<ItemDO> arrSearchList = new ArrayList<>();
    private DealerTransfersAdaper dealerTransfersAdaper;
    private DealerReceivedAdaper dealerReceivedAdaper;
    private PopupWindow popupWindowFilter;
    /**
     * Set to "Y" when the Completed option is tapped and "N" for Pending. It decides which adapter
     * etSearch filters.
     */
    private String isDone = "N";

    /**
     * Screen density, read in onCreateView. popupWindowBrands multiplies it by 140, so a density
     * of 2.0 gives a popup 280 pixels wide.
     */
    public float pixel = 0;

    /**
     * Both scanner launches use this request code, and onActivityResult matches on it.
     */
    private static final int QR_SCANNER_REQUEST = 45;
    /**
     * Pending transfer list from WS_GET_FM_DEALER_TRANSFER_DETAILS, reversed in place. It is the
     * same list object the transfers adapter starts with.
     */
    private ArrayList<TractorTransfersDO> arrTractorTransfersDOs;
    /**
     * Index of the tapped filter option: 0 for Pending, 1 for Completed. WS_GET_FM_RECEIVING_LIST
     * chooses the counter label by this value. It starts at 1, and the popup sets it on each tap.
     */
    private int isPendingList = 1;

    /**
     * Every getActivity() cast below assumes the host is a ServiceFarmMachineryReceivingActivity,
     * which is also a BaseActivity. The views stored into its fields here are the ones the later
     * reply handlers show and hide.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_service_tractorreceiving_dealer, container, false);
        // Preferences supplies the dealer, company and user IDs sent with every request, and the
        // saved language restored after each date picker closes.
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
        tvPendingCompleted=(TextView) view.findViewById(R.id.tvPendingCompleted);
        tvDealerListNodata = (TextView) view.findViewById(R.id.tvDealerListNodata);
        llLoading = (LinearLayout) view.findViewById(R.id.llLoading);
        llGrnDate = (LinearLayout) view.findViewById(R.id.llGrnDate);
        ivCall = (ImageView) view.findViewById(R.id.ivCall);
        llFromDate = (LinearLayout) view.findViewById(R.id.llFromDate);
        llToDate = (LinearLayout) view.findViewById(R.id.llToDate);
        etSearch = (EditText) view.findViewById(R.id.etSearch);
        ivCross = (ImageView) view.findViewById(R.id.ivCross);
        ivFilter = (ImageView) view.findViewById(R.id.ivFilter);
        tvPendingCompleted= (TextView) view.findViewById(R.id.tvPendingCompleted);
        tvFromDate = (TextView) view.findViewById(R.id.tvFromDate);
        tvToDate = (TextView) view.findViewById(R.id.tvToDate);
        llDatesFilter = (LinearLayout) view.findViewById(R.id.llDatesFilter);

        ((ServiceFarmMachineryReceivingActivity) getActivity()).tvProceed = (TextView) view.findViewById(R.id.tvProceed);
        ((ServiceFarmMachineryReceivingActivity) getActivity()).rlListView = (RelativeLayout) view.findViewById(R.id.rlListView);
        ((ServiceFarmMachineryReceivingActivity) getActivity()).svDealerDetails = (ScrollView) view.findViewById(R.id.svDealerDetails);
        ((ServiceFarmMachineryReceivingActivity) getActivity()).lvDealerList = (ListView) view.findViewById(R.id.lvDealerList);
        ((ServiceFarmMachineryReceivingActivity) getActivity()).llDealerScan = (LinearLayout) view.findViewById(R.id.llScan);
        ((ServiceFarmMachineryReceivingActivity) getActivity()).llDealerDetails = (LinearLayout) view.findViewById(R.id.llDetails);
        ((ServiceFarmMachineryReceivingActivity) getActivity()).llListheader = (LinearLayout) inflater.inflate(R.layout.tractortransfer_headerview, null);
        // The chassis search box lives in the header view inflated just above with no parent. Its
        // watcher filters only the transfers adapter.
        etSearchChassis = (EditText) ((ServiceFarmMachineryReceivingActivity) getActivity()).llListheader.findViewById(R.id.etSearchChasisNumber);

        // Must run before anything calls isPendingListType, which reads entry 0 of arrSearchList.
        loadData();
        // Read once here; the filter popup width depends on it.
        pixel=getResources().getDisplayMetrics().density;

        // Starting state: the loading strip and list container are visible, while the list, the
        // details and the proceed button are hidden until the first reply arrives.
        llLoading.setVisibility(View.VISIBLE);
        ((ServiceFarmMachineryReceivingActivity) getActivity()).rlListView.setVisibility(View.VISIBLE);
        ((ServiceFarmMachineryReceivingActivity) getActivity()).lvDealerList.setVisibility(View.GONE);
        ((ServiceFarmMachineryReceivingActivity) getActivity()).svDealerDetails.setVisibility(View.GONE);
        ((ServiceFarmMachineryReceivingActivity) getActivity()).llDealerDetails.setVisibility(View.GONE);
        // The no-data text stays hidden until a transfer reply comes back empty or with an error,
        // or a receipt list reply fails.
        tvDealerListNodata.setVisibility(View.GONE);
        ((ServiceFarmMachineryReceivingActivity) getActivity()).tvProceed.setVisibility(View.INVISIBLE);

        // The default range starts 30 days before today. Calendar.add rolls the month and year
        // back as needed.
        fromCalendar = Calendar.getInstance();
        fromCalendar.add(Calendar.DATE, -30);

        // Cached so the from-date picker can open on this day and restore it if a pick is
        // rejected.
        fromYear = fromCalendar.get(Calendar.YEAR);
        fromMonth = fromCalendar.get(Calendar.MONTH);
        fromDay = fromCalendar.get(Calendar.DATE);

        // The range ends today by default. The to-date picker reads and replaces this calendar.
        toCalender = Calendar.getInstance();
        toYear = toCalender.get(Calendar.YEAR);
        toMonth = toCalender.get(Calendar.MONTH);
        toDay = toCalender.get(Calendar.DATE);


        ((BaseActivity) getActivity()).changeLocale("en");

        // These texts are set while the locale is forced to English, and the following call
        // switches back to the language saved under LANG_SEL_ID. The range texts are what the
        // receipt list request sends.
        tvFromDate.setText(CalendarUtils.getBeforeThrityDates());
        tvToDate.setText(CalendarUtils.getCurrentDate());

        ((BaseActivity) getActivity()).changeLocale(((BaseActivity) getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));

        // The fragment passes itself as the listener, so every CommonBL call below reports back
        // through dataRetreived. It must exist before loadYetReceivedData runs at the end of this
        // method.
        commonBL = new CommonBL(getActivity(), this);

        // Opens a scanner screen; the scanned text comes back in onActivityResult under
        // QR_SCANNER_REQUEST.
        ivScanQR.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Devices above LOLLIPOP_MR1 (API 23 and later) get ScannerActivity2, and older
                // ones get MainActivity. Both are started for the same request code.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

                    Intent intent = new Intent(getActivity(), ScannerActivity2.class);
                    startActivityForResult(intent, QR_SCANNER_REQUEST);
                } else {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    startActivityForResult(intent, QR_SCANNER_REQUEST);
                }

            }
        });

        // Clearing the text fires etSearch's watcher with an empty string, and the filter then
        // restores the full list.
        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting an empty string makes the filter publish the whole buffered list again.
                etSearch.setText("");
            }
        });

        // Dials the sender of the last transfer row clicked. Without one, it shows a "number not
        // listed" alert.
        ivCall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both null and empty count as no number.
                if (mobileNumber != null && !mobileNumber.equalsIgnoreCase("")) {
                    try {
                        // ACTION_DIAL opens the dialer with the number filled in and does not
                        // place the call. A failure to start it is only printed.
                        Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobileNumber));
                        startActivity(dialIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.text_NumNotListed), getString(R.string.text_Ok), "", "");
                }

            }
        });


        ((ServiceFarmMachineryReceivingActivity) getActivity()).tvProceed.setOnClickListener(new View.OnClickListener() {
            // The label on tvProceed selects the action. "Confirm", set after a lookup or a
            // transfer row click, saves. The print label, set by a completed-row click, shows a
            // notice. Any other label runs a serial lookup.
            @Override
            public void onClick(View view) {

                // The match is against the literal "Confirm", which is the same literal the lookup
                // reply and the row clicks write.
                if (((ServiceFarmMachineryReceivingActivity) getActivity()).tvProceed.getText().toString().trim().equalsIgnoreCase("Confirm")) {
                    // validations only checks that a GRN date has been picked; it shows its own
                    // alert when none has.
                    if (validations()) {

                        // The GRN category id comes from the local table by the code "OD". Only
                        // the serial, the GRN date text and the three preference IDs (defaulting
                        // to 0) carry data; the other arguments are zeros and empty strings. The
                        // loader is shown only when the call returns true, and the reply arrives
                        // as WS_SAVE_FM_RECEIVING.
                        if (commonBL.saveFMReceivingDetails(strChassisNumber, new ServiceManagerDA().getIdByCode("OD", "tbl_service_grncategories"), "OD",
                                tvGRNDate.getText().toString().trim(), "", 0,
                                "", "", "", 0, "", "",
                                preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                            ((BaseActivity) getActivity()).showloader(getString(R.string.LOADER_MSG_SAVING_FM_DETAILS));
                        }
                    }
                } else if (((ServiceFarmMachineryReceivingActivity) getActivity()).tvProceed.getText().toString().trim().equalsIgnoreCase(getResources().getString(R.string.text_print))) {
                    ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.PRINT_AVAILABLE_SOON), getString(R.string.text_Ok), "", "");
                } else {
                    // This checks the raw length, so a serial made only of spaces passes here and
                    // is sent trimmed to empty.
                    if (etChasisNumber.length() > 0) {

                        // A true return means the request went out; the reply arrives as
                        // WS_GET_FM_RECEIVING_DETAILS.
                        if (commonBL.getFMReceivingDetails(etChasisNumber.getText().toString().trim(), "OD",
                                preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                            ((BaseActivity) getActivity()).showloader(getString(R.string.MSG_LOADER_GET_FM_DETAILS));
                        }
                    } else {
                        ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_ALERT_EMPTY_SERIAL_NUMBER), getString(R.string.text_Ok), "", "");
                    }

                }

            }
        });

        // Opens the GRN date picker from the surrounding row. It switches the locale to English
        // before building the dialog and restores the saved language on dismiss.
        llGrnDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Any exception while building or showing the picker is printed, and no dialog
                // appears.
                try {
                    // Process to get Current Date
                    final Calendar c = Calendar.getInstance();

                    // Launch Date Picker Dialog
                    mYear = c.get(Calendar.YEAR);
                    // Calendar.MONTH is zero-based, and so is DatePickerDialog's month argument,
                    // so no offset is needed.
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);

                    ((BaseActivity) getActivity()).changeLocale("en");
                    // The listener writes the pick into c and shows it as dd-MM-yyyy with US
                    // digits. Day 5 of monthOfYear 0 shows as 05-01 followed by the year. The save
                    // sends this text as the GRN date.
                    DatePickerDialog dpd = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            // Display Selected date in textbox

                            c.set(Calendar.YEAR, year);
                            c.set(Calendar.MONTH, monthOfYear);
                            c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            // Locale.US keeps ASCII digits whatever locale is active at that
                            // moment.
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            tvGRNDate.setText(sdf.format(c.getTime()));
                        }
                    }, mYear, mMonth, mDay);

                    // c still holds the current time here, because the listener runs only after a
                    // pick, so the latest selectable day is today.
                    Date currentDate = c.getTime();
                    dpd.getDatePicker().setMaxDate(currentDate.getTime());
                    // The earliest allowed GRN date, once a row has been clicked, is the transfer
                    // or invoice date. transferCalendar is set only by a row click whose date
                    // splits into three parts.
                    if (transferCalendar != null)
                        dpd.getDatePicker().setMinDate(transferCalendar.getTime().getTime());
                    // An empty title is set before show.
                    dpd.setTitle("");
                    dpd.show();

                    // Runs on pick or cancel, and switches back to the language derived from the
                    // saved LANG_SEL_ID preference.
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

        // Same picker as the row handler above, except the locale is not switched to English
        // before opening; it is still restored on dismiss. A completed-row click disables this
        // view and a transfer row click enables it again.
        tvGRNDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Exceptions are printed and no dialog appears.
                try {
                    // Process to get Current Date
                    final Calendar c = Calendar.getInstance();

                    // Launch Date Picker Dialog
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);

                    // The pick is formatted as dd-MM-yyyy with Locale.US into tvGRNDate, exactly
                    // as in the row handler.
                    DatePickerDialog dpd = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            // Display Selected date in textbox

                            c.set(Calendar.YEAR, year);
                            c.set(Calendar.MONTH, monthOfYear);
                            c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            tvGRNDate.setText(sdf.format(c.getTime()));
                        }
                    }, mYear, mMonth, mDay);

                    // The maximum is now, since c has not yet been changed by the listener.
                    Date currentDate = c.getTime();
                    dpd.getDatePicker().setMaxDate(currentDate.getTime());
                    // transferCalendar is set only after a row click, so before one the lower
                    // bound is open.
                    if (transferCalendar != null)
                        dpd.getDatePicker().setMinDate(transferCalendar.getTime().getTime());
                    dpd.setTitle("");
                    dpd.show();

                    // Restores the language from LANG_SEL_ID once the dialog goes away.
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

        // Live search over the visible list by serial. Each change runs the adapter's Filter,
        // which works off the UI thread and publishes on it.
        etSearch.addTextChangedListener(new TextWatcher() {


            // Only onTextChanged does work; the other two callbacks are empty.
            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            // arg0 is the whole current text, so each keystroke filters the full buffered list
            // afresh rather than the last result.
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                // The adapter of the list chosen in the filter is the one filtered.
                if(dealerTransfersAdaper!=null && !isDone.equalsIgnoreCase("Y"))
                {
                    dealerTransfersAdaper.getFilter().filter(arg0.toString());
                }
                else if(dealerReceivedAdaper!=null)
                {
                    dealerReceivedAdaper.getFilter().filter(arg0.toString());
                }

            }
        });

        // The header search box filters only the pending transfers, whatever option is selected.
        etSearchChassis.addTextChangedListener(new TextWatcher() {


            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                // Does nothing until the first non-empty transfer reply has built the adapter.
                if(dealerTransfersAdaper!=null)
                {
                    dealerTransfersAdaper.getFilter().filter(arg0.toString());
                }

            }
        });

        // Each tap builds a new popup. It is kept in popupWindowFilter so that tapping an option
        // can dismiss it.
        ivFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // popupWindowBrands lists arrSearchList with CustomSpinnerAdapter.
                popupWindowFilter = popupWindowBrands();
                popupWindowFilter.showAsDropDown(ivFilter, 0, 0);
            }
        });

        // Picks the start of the receipt date range and reloads the receipt list when the pick is
        // accepted.
        llFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    // Re-read each time, so the picker opens on the last accepted from-date and a
                    // rejected pick has these values to restore.
                    fromYear = fromCalendar.get(Calendar.YEAR);
                    fromMonth = fromCalendar.get(Calendar.MONTH);
                    fromDay = fromCalendar.get(Calendar.DATE);

                    // The listener applies the pick to fromCalendar first. getBelowExpDate then
                    // compares it with toCalender.
                    DatePickerDialog dpd = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            // Display Selected date in textbox

                            fromCalendar.set(Calendar.YEAR, year);
                            fromCalendar.set(Calendar.MONTH, monthOfYear);
                            fromCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            // Same dd-MM-yyyy pattern as tvToDate and the request that reads both
                            // texts.
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                            // fromCalendar is already changed before this check. A rejected pick
                            // puts it back to the date tvFromDate shows.
                            if (getBelowExpDate()) {
                                // Only an accepted pick updates the visible text, which is what
                                // loadReceivedData sends.
                                tvFromDate.setText(sdf.format(fromCalendar.getTime()));

                                // loadReceivedData reads both texts itself, after this line has
                                // updated the from-date text.
                                loadReceivedData(tvFromDate.getText().toString().trim(),tvToDate.getText().toString().trim());
                            } else {
                                // The calendar goes back to the last accepted day, matching
                                // tvFromDate, so the next comparison uses the old start.
                                fromCalendar.set(fromYear, fromMonth, fromDay);
                                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert),
                                        getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");
                            }

                        }
                    }, fromYear, fromMonth, fromDay);

                    // The upper bound is now plus one hour.
                    Date currentDate = Calendar.getInstance().getTime();
                    // 1000 * 60 * 60 is 3,600,000 ms. The extra hour keeps today's date inside the
                    // allowed range.
                    dpd.getDatePicker().setMaxDate(currentDate.getTime() + (1000 * 60 * 60));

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

        // Picks the end of the receipt date range; the flow mirrors the from-date picker.
        llToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    // Re-read so the picker opens on the current end date.
                    toYear = toCalender.get(Calendar.YEAR);
                    toMonth = toCalender.get(Calendar.MONTH);
                    toDay = toCalender.get(Calendar.DATE);

                    // The listener applies the pick to toCalender before the check, so
                    // getBelowExpDate sees the new end date.
                    DatePickerDialog dpd = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            // Display Selected date in textbox

                            toCalender.set(Calendar.YEAR, year);
                            toCalender.set(Calendar.MONTH, monthOfYear);
                            toCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                            // Accepts a to-date on or after the from-date by calendar day.
                            if (getBelowExpDate()) {
                                // The request sends the shown text, so only an accepted pick
                                // changes it.
                                tvToDate.setText(sdf.format(toCalender.getTime()));

                               // The reload reads both date texts, including the new to-date text.
                               loadReceivedData(tvFromDate.getText().toString().trim(),tvToDate.getText().toString().trim());
                            } else {
                                // On rejection the text and toCalender are reset to today.
                                toCalender = Calendar.getInstance();
                                // CalendarUtils.getCurrentDate supplies today's text, so the text
                                // and the fresh calendar agree.
                                tvToDate.setText(CalendarUtils.getCurrentDate());
                                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert),
                                        getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");
                            }


                        }
                    }, toYear, toMonth, toDay);
                    // Bounded like the from-date picker: now plus one hour.
                    Date currentDate = Calendar.getInstance().getTime();
                    // 3,600,000 ms of slack keeps today selectable.
                    dpd.getDatePicker().setMaxDate(currentDate.getTime() + (1000 * 60 * 60));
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

        // Runs last, after commonBL and every view used by the reply handlers are in place.
        loadYetReceivedData();

        return view;
    }

    /**
     * Requests the completed receipts for the dates shown in tvFromDate and tvToDate, which it
     * reads directly. The reply arrives as WS_GET_FM_RECEIVING_LIST.
     */
    private void loadReceivedData(String fromDate,String toDate) {
        // Without a connection, it only shows the host's no-internet dialog and sends nothing.
        if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
            // The last argument is isPendingListType(), which is true when the Pending option is
            // the selected one.
            if (commonBL.getFMReceivingListing(tvFromDate.getText().toString(),tvToDate.getText().toString(), "OD", preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                    preferences.getIntFromPreference(Preferences.USER_ID, 0),isPendingListType())) {


                ((ServiceFarmMachineryReceivingActivity) getActivity()).showloader(getString(R.string.LOADER_MSG_RECEIVED_LIST));
            }
        } else {
            ((ServiceFarmMachineryReceivingActivity) getActivity()).showNoInternetDialog();
        }
    }

    /**
     * Requests the pending transfers. The reply arrives as WS_GET_FM_DEALER_TRANSFER_DETAILS.
     */
    private void loadYetReceivedData() {
        // The counter label starts at "(0)" plus the to-receive text.
        tvPendingCompleted.setText("(0)" + getResources().getString(R.string.TEXT_FM_YET_TO_RECEIVE));
        ((BaseActivity) getActivity()).hideloader();
        // Any earlier loader and the loading strip are cleared before the new request. A new
        // loader appears only if the call returns true.
        llLoading.setVisibility(View.GONE);
        // Sends only the "OD" code and the three preference IDs; no date range applies to this
        // list.
        if (commonBL.getFMDealerReceivingDetails("OD", preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
            ((ServiceFarmMachineryReceivingActivity) getActivity()).showloader(getString(R.string.LOADER_MSG_PENDING_LIST));
        }
    }

    /**
     * Reads only entry 0, so the answer is true exactly when Pending is selected. It needs
     * loadData to have filled arrSearchList first.
     */
    public boolean isPendingListType(){
        // Index 0 is always the Pending entry built by loadData.
        if(arrSearchList.get(0).isSelect){
            return true;
        }
        return false;
    }

    /**
     * Handles the scanner's answer and writes a serial into etChasisNumber. It does not start the
     * lookup; the user still taps proceed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Any other result code is ignored. Exceptions, including a missing intent or extra,
            // are printed.
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    // QR_SCANNER_REQUEST is the only request code handled.
                    case QR_SCANNER_REQUEST:

                        // The scanner returns its text under the "result" extra.
                        String resultStr = data.getStringExtra("result");

                        // Text longer than 20 characters is read as comma-separated fields, and
                        // the serial is taken from the second one. For example,
                        // "aaaaaaaa,bbbb-cccc123,dddd" (26 characters) yields the second field
                        // "bbbb-cccc123" and the serial "cccc123". Text of 20 characters or fewer
                        // is used whole.
                        if (resultStr.length() > 20) {
                            // A plain split on commas.
                            String[] separated = resultStr.split(",");
                            // The second field must exist and contain a dash. Otherwise the serial
                            // box is left unchanged and an alert tagged "ProductionQR" is shown.
                            if (separated.length > 1 && separated[1].split("-").length > 1) {
                                String value = separated[1];
                                String[] secondSeparated = value.split("-");
                                // Only the part between the first and second dash is kept;
                                // anything after a second dash is dropped.
                                value = secondSeparated[1];
                                etChasisNumber.setText(value);
                            }
                            else {
                                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.text_Alert), getString(R.string.MSG_ALERT_SERIAL_NO_MISSING),
                                        getString(R.string.text_Ok), "", "ProductionQR");
                            }
                        } else {
                            // Short codes are taken to be the serial itself.
                            etChasisNumber.setText(resultStr);
                        }


                        // Moves the cursor to the end of whatever text the box now holds,
                        // including on the alert path.
                        etChasisNumber.setSelection(etChasisNumber.getText().length());
                        break;

                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.text_Alert), getString(R.string.MSG_ALERT_SCAN_CANCLED),
                        getString(R.string.text_Ok), "", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a non-cancellable success popup after a save. Both of its buttons dismiss it and start
     * another screen with FLAG_ACTIVITY_CLEAR_TOP.
     */
    public void showSuccessDialog() {
        final Dialog dialog = new Dialog(getActivity());

        // The title bar must be removed before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background leaves only the layout's own drawing visible.
        dialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_success);
        // The current window attributes are copied first, so only width and height change: full
        // width and content height.
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(wmlp);
        // Back presses and outside touches cannot close it, so leaving goes through one of the two
        // buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivClose);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        TextView tvPrint = (TextView) dialog.findViewById(R.id.tvPrint);

        // The title is blanked and the description and button texts are set from resources.
        tvTitle.setText("");
        tvDesc.setText(getString(R.string.MSG_FM_RECEIVED));
        tvPrint.setText(getResources().getString(R.string.text_initiatepdi));

        // The close icon restarts this receiving screen.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // CLEAR_TOP brings back an existing instance of the activity and removes the
                // screens above it in the task.
                Intent intent = new Intent(getActivity(), ServiceFarmMachineryReceivingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }
        });
        // The second button is relabelled to start a PDI, and it opens the PDI screen.
        tvPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // CLEAR_TOP applies here too when that screen is already in the task.
                Intent intent = new Intent(getActivity(), ServiceMachineryPDIsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        dialog.show();

    }

    /**
     * Handles every CommonBL reply, chosen by response.method. Each handled branch hides the
     * loader. On failure, response.data is read as the error text.
     */
    @Override
    public void dataRetreived(Response response) {
        // Methods not listed fall to the default case and are ignored.
        switch (response.method) {
            // Result of the serial lookup sent from the proceed button.
            case WS_GET_FM_RECEIVING_DETAILS:
                if (!response.isError) {
                    // On success, response.data holds a TractorDo.
                    tractorDo = (TractorDo) response.data;

                    // A null machine leaves the screen as it was and only clears the loader.
                    if (tractorDo != null) {
                        // The save later sends this serial, taken from the reply rather than from
                        // the text typed.
                        strChassisNumber = tractorDo.ChasisNo;
                        ((ServiceFarmMachineryReceivingActivity) getActivity()).tvProceed.setText("Confirm");
                        ((ServiceFarmMachineryReceivingActivity) getActivity()).llDealerScan.setVisibility(View.GONE);
                        ((ServiceFarmMachineryReceivingActivity) getActivity()).llDealerDetails.setVisibility(View.VISIBLE);

                        // The details pane is filled from the reply. The address comes from the
                        // dealer name and location in preferences.
                        tvSalesmanName.setText(tractorDo.OwnerName);
                        tvLeadLocation.setText(tractorDo.VillageName);
                        tvTinNumber.setText(tractorDo.TINNumber);
                        tvVehicleModel.setText(tractorDo.ModelNo);
                        // Dealer name and location are joined with a comma and a space; missing
                        // values default to empty.
                        tvAddress.setText(preferences.getStringFromPreference(Preferences.DEALER_NAME, "") + ", " + preferences.getStringFromPreference(Preferences.DEALER_LOCATION, ""));

                        // ivModelImage shows the placeholder until the machine's image loads.
                        UrlImageViewHelper.setUrlDrawable(ivModelImage, tractorDo.ImageUrl,
                                R.mipmap.ic_pre_loader_machinery, 86400000L);

                        tvTractorColor.setText(tractorDo.TractorColor);
                        tvChassisNo.setText(tractorDo.ChasisNo);
                        tvEngineNo.setText(tractorDo.EngineNo);
                    }
                    ((BaseActivity) getActivity()).hideloader();
                } else {
                    ((BaseActivity) getActivity()).hideloader();
                    String error = (String) response.data;
                    ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.text_Alert), error, getString(R.string.text_Ok), "", "");
                }
                break;

            // Result of the save sent from the Confirm branch.
            case WS_SAVE_FM_RECEIVING:
                if (!response.isError) {
                    // The success popup opens before the loader is hidden.
                    showSuccessDialog();
                    ((BaseActivity) getActivity()).hideloader();

                } else {
                    ((BaseActivity) getActivity()).hideloader();
                    String error = (String) response.data;
                    ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.text_Alert), error, getString(R.string.text_Ok), "", "");
                }
                break;

            // Result of the pending transfer request from loadYetReceivedData.
            case WS_GET_FM_DEALER_TRANSFER_DETAILS:
                if (!response.isError) {
                    // The list object from the reply becomes the adapter's starting list.
                    arrTractorTransfersDOs = (ArrayList<TractorTransfersDO>) response.data;
                    ((BaseActivity) getActivity()).hideloader();
                    // A null or empty list shows the no-data text and hides the list and the
                    // proceed button.
                    if (arrTractorTransfersDOs != null && arrTractorTransfersDOs.size() > 0) {
                        // Reverses in place, so [A, B, C] from the reply is listed as C, B, A.
                        Collections.reverse(arrTractorTransfersDOs);

                        ((ServiceFarmMachineryReceivingActivity) getActivity()).rlListView.setVisibility(View.VISIBLE);
                        llLoading.setVisibility(View.GONE);
                        ((ServiceFarmMachineryReceivingActivity) getActivity()).svDealerDetails.setVisibility(View.GONE);
                        ((ServiceFarmMachineryReceivingActivity) getActivity()).lvDealerList.setVisibility(View.VISIBLE);
                        tvDealerListNodata.setVisibility(View.GONE);
                        ((ServiceFarmMachineryReceivingActivity) getActivity()).tvProceed.setVisibility(View.GONE);
                        // The fragment passes itself as the adapter's listener, so the filter's
                        // results reach UpdateDealerTransfersArray.
                        dealerTransfersAdaper=	new DealerTransfersAdaper(getActivity(),arrTractorTransfersDOs,this);
                        ((ServiceFarmMachineryReceivingActivity) getActivity()).lvDealerList.setAdapter(dealerTransfersAdaper);
                    } else {
                        ((ServiceFarmMachineryReceivingActivity) getActivity()).rlListView.setVisibility(View.GONE);
                        ((ServiceFarmMachineryReceivingActivity) getActivity()).svDealerDetails.setVisibility(View.GONE);
                        ((ServiceFarmMachineryReceivingActivity) getActivity()).lvDealerList.setVisibility(View.GONE);
                        // In the empty case the whole list container is hidden, not just the list.
                        tvDealerListNodata.setVisibility(View.VISIBLE);
                        ((ServiceFarmMachineryReceivingActivity) getActivity()).tvProceed.setVisibility(View.GONE);
                    }
                } else {
                    ((ServiceFarmMachineryReceivingActivity) getActivity()).rlListView.setVisibility(View.VISIBLE);
                    ((BaseActivity) getActivity()).hideloader();
                    // The error text replaces the no-data message, and the list container stays
                    // visible around it.
                    String error = (String) response.data;
                    ((ServiceFarmMachineryReceivingActivity) getActivity()).svDealerDetails.setVisibility(View.GONE);
                    ((ServiceFarmMachineryReceivingActivity) getActivity()).lvDealerList.setVisibility(View.GONE);
                    tvDealerListNodata.setVisibility(View.VISIBLE);
                    ((ServiceFarmMachineryReceivingActivity) getActivity()).tvProceed.setVisibility(View.GONE);
                    llLoading.setVisibility(View.GONE);
                    // The no-data view shows the error text instead of its usual message.
                    tvDealerListNodata.setText(error);
                }
                break;

            // Result of the completed receipt request from loadReceivedData.
            case WS_GET_FM_RECEIVING_LIST:
                if (!response.isError) {
                    tvDealerListNodata.setVisibility(View.GONE);
                    ((ServiceFarmMachineryReceivingActivity) getActivity()).svDealerDetails.setVisibility(View.GONE);
                    ((ServiceFarmMachineryReceivingActivity) getActivity()).lvDealerList.setVisibility(View.VISIBLE);
                    ((ServiceFarmMachineryReceivingActivity) getActivity()).tvProceed.setVisibility(View.GONE);
                    // The reply's list is shared with the new adapter below.
                    arrTractorReceivedDOs = (ArrayList<TractorReceivedDO>) response.data;

                    // The counter label shows the row count. With isPendingList 1 and three rows
                    // it reads "(3)" followed by the received text. Other values leave the label
                    // unchanged.
                    if(isPendingList==0) {
                        tvPendingCompleted.setText("(" + arrTractorReceivedDOs.size() + ")" + getResources().getString(R.string.TEXT_FM_YET_TO_RECEIVE));
                    }else if(isPendingList==1){
                        tvPendingCompleted.setText("(" + arrTractorReceivedDOs.size() + ")" + getResources().getString(R.string.TEXT_FM_RECEIVED));
                    }

                    // A new adapter is built for every reply, with a fresh buffer of all rows for
                    // searching.
                    dealerReceivedAdaper = new DealerReceivedAdaper(getActivity(), arrTractorReceivedDOs);
                    ((ServiceFarmMachineryReceivingActivity) getActivity()).lvDealerList.setAdapter(dealerReceivedAdaper);
                } else {
                    // On error, the host's svTractorReceiving and llSwarajTractorsReceived views
                    // change visibility, and the alert shows the error text.
                    tvDealerListNodata.setVisibility(View.VISIBLE);
                    ((ServiceFarmMachineryReceivingActivity) getActivity()).svTractorReceiving.setVisibility(View.GONE);
                    ((ServiceFarmMachineryReceivingActivity) getActivity()).llSwarajTractorsReceived.setVisibility(View.VISIBLE);
                    ((ServiceFarmMachineryReceivingActivity) getActivity()).lvDealerList.setVisibility(View.GONE);
                    // response.data carries the error message.
                    String error = (String) response.data;
                    ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.text_Alert), error, getString(R.string.text_Ok), "", "");
                }

                ((BaseActivity) getActivity()).hideloader();
                // The loader has already been hidden after either branch.
                break;

            default:
                break;
        }
    }

    /**
     * Gate for the save: a GRN date must have been picked. Nothing else is checked.
     */
    private boolean validations() {
        // TextView.length() counts the characters shown, so an empty tvGRNDate fails here.
        if (tvGRNDate.length() == 0) {
            ((ServiceFarmMachineryReceivingActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.text_Alert), getString(R.string.MSG_ENTER_GRN_DATE), getString(R.string.text_Ok), "", "");
            return false;
        }

        return true;
    }

    /**
     * Called from the transfers filter's publishResults with the filtered rows. The fragment's
     * list is emptied and refilled, then the adapter redraws.
     */
    @Override
    public void UpdateDealerTransfersArray(ArrayList<TractorTransfersDO> transfersDOArrayList) {
        // Does nothing before the first transfer reply has set the list. The adapter exists
        // whenever the list is non-empty, since both are set together.
        if (arrTractorTransfersDOs != null) {
            // The incoming list is always a different object, either the filter's new list or the
            // adapter's buffer, so clearing this one first loses nothing.
            arrTractorTransfersDOs.clear();
            arrTractorTransfersDOs.addAll(transfersDOArrayList);
            dealerTransfersAdaper.notifyDataSetChanged();
        }
    }

    /**
     * Called by the receipts filter's publishResults to copy the filtered rows into the fragment's
     * list. The adapter redraws itself after this call.
     */
    private void UpdateDealerReceivedArray(ArrayList<TractorReceivedDO> arrTractorReceivedDOs1) {
        arrTractorReceivedDOs.clear();
        arrTractorReceivedDOs.addAll(arrTractorReceivedDOs1);

    }

    /**
     * Rows for completed receipts. bufferlist keeps every row from the reply, and arrInstModelDO
     * holds the rows currently shown. Both the Filter and filter() rebuild the shown rows from the
     * buffer.
     */
    class DealerReceivedAdaper extends BaseAdapter implements Filterable {
        private ViewHolder holder;
        private LayoutInflater inflater;
        /**
         * Starts as the list passed in, which is the fragment's arrTractorReceivedDOs.
         * publishResults later swaps it for the filter result.
         */
        private ArrayList<TractorReceivedDO> arrInstModelDO;
        private Context mContext;
        private VillageFilter villageFilter;
        /**
         * Filled once in the constructor and never changed, so every search runs against the full
         * reply.
         */
        private ArrayList<TractorReceivedDO> bufferlist = new ArrayList<TractorReceivedDO>();
        private DealerTransfersListner filterListner;

        /**
         * Constructor class
         */
        public DealerReceivedAdaper(Context context, ArrayList<TractorReceivedDO> arrInstModelDO) {
            // The list is shared with the caller, not copied.
            this.arrInstModelDO = arrInstModelDO;
            this.mContext = context;
            this.filterListner = filterListner;
            // A snapshot taken here; later changes to the shared list do not reach the buffer.
            bufferlist.addAll(arrInstModelDO);
            // The inflater comes from the context passed in, which is the host activity.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arrInstModelDO.size();
        }

        @Override
        public Object getItem(int pos) {
            return arrInstModelDO.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        /**
         * Binds one receipt row. Clicking a row shows that receipt in the details pane as
         * read-only, with GRN date editing disabled and proceed labelled for printing.
         */
        public View getView(final int position, View view, ViewGroup parent) {
            // Only new rows inflate and cache their child views in a ViewHolder tag. Recycled rows
            // reuse the cached holder.
            if (view == null) {
                view = inflater.inflate(R.layout.tractor_received_cell, parent, false);
                holder = new ViewHolder();
                holder.ivModelImage = (ImageView) view.findViewById(R.id.ivModelImage);
                holder.tvSalesmanName = (TextView) view.findViewById(R.id.tvSalesmanName);
                holder.tvArea = (TextView) view.findViewById(R.id.tvArea);
                holder.tvModelType = (TextView) view.findViewById(R.id.tvModelType);
                holder.tvChassisNo = (TextView) view.findViewById(R.id.tvChassisNumber);
                holder.tvInvoiceNo = (TextView) view.findViewById(R.id.tvInvoiceNo);

                holder.tvReceivingDate = (TextView) view.findViewById(R.id.tvReceivingDate);
                holder.tvInvoiceNoText=(TextView) view.findViewById(R.id.tvInvoiceNoText);
                holder.tvReceivingtext=(TextView)view.findViewById(R.id.tvReceivingtext);
                holder.ivPrint = (ImageView) view.findViewById(R.id.ivPrint);
                holder.llLocation=(LinearLayout) view.findViewById(R.id.llLocation);
                view.setTag(holder);
            } else {
                // The holder field is shared by all rows and just points at this row's holder
                // during the call.
                holder = (ViewHolder) view.getTag();
            }

            try {
                // The area text and location block are hidden in this list.
                holder.tvArea.setVisibility(View.GONE);
                holder.llLocation.setVisibility(View.GONE);


                // The position indexes the currently shown rows, which may be a filtered subset.
                final TractorReceivedDO tractorTransfersDO = arrInstModelDO.get(position);

                // The label is set on every bind, so recycled views always show it.
                holder.tvReceivingtext.setText(mContext.getResources().getString(R.string.text_receiving_date));

                // The leading spaces keep the values apart from their labels in the layout.
                holder.tvSalesmanName.setText(tractorTransfersDO.SupplierName);
                // Serial, invoice number and GRN date each get one leading space.
                holder.tvChassisNo.setText(" " + tractorTransfersDO.ChasisNo);
                holder.tvInvoiceNo.setText(" " + tractorTransfersDO.InvoiceNo);
                holder.tvReceivingDate.setText(" " + tractorTransfersDO.GRNDate);
                holder.tvModelType.setText(tractorTransfersDO.Model);

                UrlImageViewHelper.setUrlDrawable(holder.ivModelImage, tractorTransfersDO.ModelImage,
                        R.mipmap.ic_pre_loader_machinery, 86400000L);

                holder.ivPrint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.text_Alert), getString(R.string.PRINT_AVAILABLE_SOON), getString(R.string.text_Ok), "", "");
                    }
                });

                // Opens the details pane for this receipt. Proceed is set to "Confirm" and then
                // relabelled with the print text, so tapping it shows the print notice rather than
                // saving again.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Always true, since the captured row is read from the list above.
                        if (tractorTransfersDO != null) {
                            ((ServiceFarmMachineryReceivingActivity) getActivity()).svDealerDetails.setVisibility(View.VISIBLE);
                            ((ServiceFarmMachineryReceivingActivity) getActivity()).rlListView.setVisibility(View.GONE);
                            tvDealerListNodata.setVisibility(View.GONE);
                            ((ServiceFarmMachineryReceivingActivity) getActivity()).lvDealerList.setVisibility(View.GONE);
                            llLoading.setVisibility(View.GONE);
                            ((ServiceFarmMachineryReceivingActivity) getActivity()).llDealerDetails.setVisibility(View.VISIBLE);
                            ((ServiceFarmMachineryReceivingActivity) getActivity()).tvProceed.setVisibility(View.VISIBLE);
                            ((ServiceFarmMachineryReceivingActivity) getActivity()).tvProceed.setText("Confirm");

                            // Only the supplier name is shown here. The GST and HSN values arrive
                            // later from the background thread.
                            tvSalesmanName.setText(tractorTransfersDO.SupplierName);

                            // GST number and HSN code are looked up in local tables, keyed by
                            // supplier name and material code, off the main thread. The results
                            // are then posted back to the UI thread. A null result clears the
                            // field.
                            new Thread(new Runnable() {
                                // Runs the two local table lookups off the UI thread. The texts
                                // are set on the UI thread afterwards.
                                public void run() {
                                    // The supplier name keys the tbl_dealers lookup, and the
                                    // material code keys the tbl_materials lookup.
                                    final String strGst = new ServiceManagerDA().getRequiredFieldByColum("GSTNumber", "tbl_dealers", "Name", tractorTransfersDO.SupplierName);
                                    final String hsnCode = new ServiceManagerDA().getRequiredFieldByColum("HSNCode", "tbl_materials", "Code", tractorTransfersDO.Material);
                                    // Views may only be touched on the UI thread, so the results
                                    // are posted there.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The GST value is shown with the " : " prefix,
                                            // matching the transfer row click.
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


                            // An empty city leaves the location text from whatever was shown
                            // before.
                            if (!tractorTransfersDO.SupplierCity.equalsIgnoreCase("")) {
                                tvLeadLocation.setText(tractorTransfersDO.SupplierCity);
                            }
                            tvVehicleModel.setText(tractorTransfersDO.Model);
                            // The address again comes from the dealer name and location in
                            // preferences.
                            tvAddress.setText(preferences.getStringFromPreference(Preferences.DEALER_NAME, "") + ", " + preferences.getStringFromPreference(Preferences.DEALER_LOCATION, ""));

                            UrlImageViewHelper.setUrlDrawable(ivModelImage, tractorTransfersDO.ModelImage,
                                    R.mipmap.ic_pre_loader_machinery, 86400000L);

                            tvTractorColor.setText(tractorTransfersDO.Color);
                            tvChassisNo.setText(tractorTransfersDO.ChasisNo);
                            tvEngineNo.setText(tractorTransfersDO.EngineNo);
                            // The invoice date appears in the transfer date field, and the stored
                            // GRN date is shown as received.
                            tvTransferDate.setText(tractorTransfersDO.InvoiceDate);
                            // The GRN date already exists for a received unit and is shown as is.
                            tvGRNDate.setText(tractorTransfersDO.GRNDate);

                            // InvoiceDate is read as day-month-year separated by dashes.
                            String[] separated2 = tractorTransfersDO.InvoiceDate.split("-");
                            // For example, ["05", "01", year] sets day 5 and month index 0.
                            if (separated2.length > 2) {
                                transferCalendar = Calendar.getInstance();
                                transferCalendar.set(Calendar.YEAR, StringUtils.getInt(separated2[2]));
                                // The minus one turns the text's 1-based month into Calendar's
                                // 0-based month.
                                transferCalendar.set(Calendar.MONTH, StringUtils.getInt(separated2[1]) - 1);
                                transferCalendar.set(Calendar.DAY_OF_MONTH, StringUtils.getInt(separated2[0]));
                            }

                            // Both GRN date controls are switched off so a received unit's date
                            // cannot be changed. A transfer row click turns them back on.
                            tvGRNDate.setClickable(false);
                            tvGRNDate.setEnabled(false);
                            llGrnDate.setEnabled(false);
                            llGrnDate.setClickable(false);


                            ((ServiceFarmMachineryReceivingActivity) getActivity()).tvProceed.setText(getResources().getString(R.string.text_print));
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return view;
        }

        /**
         * One filter per adapter, created on first use and reused for every search.
         */
        @Override
        public Filter getFilter() {
            // Lazy creation means a search never builds a second filter for the same adapter.
            if (villageFilter == null)
                villageFilter = new VillageFilter();
            return villageFilter;
        }

        /**
         * Filters by serial on the calling thread. The shown list is cleared and refilled from the
         * buffer, then the adapter redraws.
         */
        public void filter(String charText) {
            // The query is lowercased with the default locale, as is each serial in the loop.
            charText = charText.toLowerCase();
            // Clearing in place also empties any list that shares this object, such as the
            // fragment's list before the first publishResults.
            arrInstModelDO.clear();
            // An empty query shows every buffered row.
            if (charText.length() == 0) {
                arrInstModelDO.addAll(bufferlist);
            } else {
                // Keeps rows whose serial contains the query, ignoring case.
                for (TractorReceivedDO wp : bufferlist) {
                    // A row with a null serial would throw here.
                    if (wp.ChasisNo.toLowerCase(Locale.getDefault()).contains(charText)) {
                        arrInstModelDO.add(wp);
                    }
                }
            }
            // The list view redraws from the rebuilt rows.
            notifyDataSetChanged();
        }

        /**
         * Caches a receipt row's child views. Not every field is assigned in getView.
         */
        public class ViewHolder {
            ImageView ivModelImage, ivPrint;
            TextView tvSalesmanName, tvArea, tvReceivingtext,tvInvoiceNoText,tvModelType, tvReceivingDate, tvChassisNo, tvInvoiceNo, tvEngineNumtext;
            LinearLayout llLocation;
        }

        /**
         * Android's Filter runs performFiltering on a worker thread and publishResults on the UI
         * thread, so the search reads only the buffer and the swap happens on the UI thread.
         */
        private class VillageFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                // count and values are filled on both paths.
                FilterResults filterResults = new FilterResults();
                // A null or empty query returns the buffer object itself rather than a copy.
                if (charSequence != null && charSequence.length() > 0) {
                    ArrayList<TractorReceivedDO> filteredItems = new ArrayList<TractorReceivedDO>();

                    // Each keystroke scans the full buffer, not the previous result.
                    for (int i = 0, l = bufferlist.size(); i < l; i++) {

                        TractorReceivedDO temp = bufferlist.get(i);
                        // A case-insensitive substring match, so the query "ab1" matches the
                        // serial "XAB12".
                        if (temp.ChasisNo.toLowerCase().contains(charSequence.toString().toLowerCase()))
                            filteredItems.add(temp);
                    }
                    // Non-empty queries produce a new list, even when it holds every row.
                    filterResults.count = filteredItems.size();
                    filterResults.values = filteredItems;
                } else {
                    // Shows all rows.
                    filterResults.count = bufferlist.size();
                    filterResults.values = bufferlist;
                }
                return filterResults;
            }

            /**
             * values is typed as Object, so the unchecked cast is needed.
             */
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The shown list now points at the filter result, and the copy below keeps the
                // fragment's receipt list in step.
                arrInstModelDO = (ArrayList<TractorReceivedDO>) filterResults.values;
                // The fragment's list gets the same rows, as a separate list object.
                UpdateDealerReceivedArray(arrInstModelDO);

                // getCount and getView now read the new list.
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Rows for pending transfers. It matches the receipts adapter in buffering and searching, but
     * its Filter reports results through filterListner, which is the fragment.
     */
    class DealerTransfersAdaper extends BaseAdapter implements Filterable {
        private ViewHolder holder;
        private LayoutInflater inflater;
        /**
         * Starts as the fragment's arrTractorTransfersDOs. publishResults later swaps it for the
         * filter result.
         */
        private ArrayList<TractorTransfersDO> arrInstModelDO;
        private Context mContext;
        private VillageFilter villageFilter;
        /**
         * Snapshot of every transfer in the reply; searches always run against it.
         */
        private ArrayList<TractorTransfersDO> bufferlist = new ArrayList<TractorTransfersDO>();
        /**
         * The listener that receives each published filter result.
         */
        private DealerTransfersListner filterListner;

        /**
         * Constructor class
         */
        public DealerTransfersAdaper(Context context, ArrayList<TractorTransfersDO> arrInstModelDO, DealerTransfersListner filterListner) {
            // The list is shared with the fragment, not copied.
            this.arrInstModelDO = arrInstModelDO;
            this.mContext = context;
            this.filterListner = filterListner;
            // A copy of the rows at construction time.
            bufferlist.addAll(arrInstModelDO);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arrInstModelDO.size();
        }

        @Override
        public Object getItem(int pos) {
            return arrInstModelDO.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        /**
         * Binds one transfer row. Clicking it opens the details pane in edit mode so the user can
         * pick a GRN date and Confirm.
         */
        public View getView(final int position, View view, ViewGroup parent) {
            if (view == null) {
                view = inflater.inflate(R.layout.listitem_stocktransfer, parent, false);
                holder = new ViewHolder();
                holder.ivModelImage = (ImageView) view.findViewById(R.id.ivModelImage);
                holder.tvSalesmanName = (TextView) view.findViewById(R.id.tvSalesmanName);
                holder.tvArea = (TextView) view.findViewById(R.id.tvArea);
                holder.tvDealerCode = (TextView) view.findViewById(R.id.tvDealerCode);
                holder.tvChassisNo = (TextView) view.findViewById(R.id.tvChassisNo);
                holder.tvEngineNO = (TextView) view.findViewById(R.id.tvEngineNO);
                holder.tvModelType = (TextView) view.findViewById(R.id.tvModelType);
                holder.tvTransferDate = (TextView) view.findViewById(R.id.tvTransferDate);
                holder.tvStatus = (TextView) view.findViewById(R.id.tvStatus);
                holder.ivCall = (ImageView) view.findViewById(R.id.ivCall);
                holder.llTransferStatus = (LinearLayout) view.findViewById(R.id.llTransferStatus);
                holder.llDealerData = (LinearLayout) view.findViewById(R.id.llDealerData);
                holder.tvEngineNumtext=(TextView) view.findViewById(R.id.tvEngineNumtext);
                holder.txtChassisTitle=(TextView)view.findViewById(R.id.txtChassisTitle);
                holder.ivPrint = (ImageView) view.findViewById(R.id.ivPrint);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            try {
                // The position indexes the shown, possibly filtered, rows.
                final TractorTransfersDO tractorTransfersDO = arrInstModelDO.get(position);

                // The status and dealer sections of this shared layout stay hidden in this list.
                holder.llTransferStatus.setVisibility(View.GONE);
                holder.llDealerData.setVisibility(View.GONE);

                // The engine-number slot is relabelled as transfer date. The line below puts
                // TransferDate in it, not an engine number.
                holder.tvEngineNumtext.setText(mContext.getResources().getString(R.string.text_transferdate)+" : ");

                holder.tvSalesmanName.setText(tractorTransfersDO.SenderName);
                holder.tvDealerCode.setText(" : " + tractorTransfersDO.SenderCode);
                holder.tvArea.setText(tractorTransfersDO.Village);
                holder.tvChassisNo.setText(" " + tractorTransfersDO.ChasisNo);
                // This shows the transfer date beside the relabelled caption.
                holder.tvEngineNO.setText(" " + tractorTransfersDO.TransferDate);
                holder.tvTransferDate.setText(tractorTransfersDO.TransferDate);
                holder.tvModelType.setText(tractorTransfersDO.ModelCode);
                // The serial caption comes from TEXT_SR_NO for this list.
                holder.txtChassisTitle.setText(getResources().getString(R.string.TEXT_SR_NO));

                // strChassisNumber is overwritten on every row bind, so it holds the last row drawn
                // until a row click or a serial lookup sets it again.
                strChassisNumber = tractorTransfersDO.ChasisNo;

                // Each row's call icon dials its own ContactNo. Failures are printed.
                holder.ivCall.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            // ACTION_DIAL only opens the dialer with the number filled in.
                            Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tractorTransfersDO.ContactNo));
                            mContext.startActivity(dialIntent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

                // Shows the placeholder until the model image loads.
                UrlImageViewHelper.setUrlDrawable(holder.ivModelImage, tractorTransfersDO.ModelImage,
                        R.mipmap.ic_pre_loader_machinery, 86400000L);

                // Clicking a row sets up the save. Proceed reads "Confirm", the GRN date is
                // cleared and enabled, and mobileNumber, strChassisNumber and transferCalendar
                // take this transfer's values.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Always true, since the captured row comes from the list.
                        if (tractorTransfersDO != null) {
                            ((ServiceFarmMachineryReceivingActivity) getActivity()).svDealerDetails.setVisibility(View.VISIBLE);
                            ((ServiceFarmMachineryReceivingActivity) getActivity()).rlListView.setVisibility(View.GONE);
                            tvDealerListNodata.setVisibility(View.GONE);
                            ((ServiceFarmMachineryReceivingActivity) getActivity()).lvDealerList.setVisibility(View.GONE);
                            llLoading.setVisibility(View.GONE);
                            ((ServiceFarmMachineryReceivingActivity) getActivity()).llDealerDetails.setVisibility(View.VISIBLE);
                            ((ServiceFarmMachineryReceivingActivity) getActivity()).tvProceed.setVisibility(View.VISIBLE);
                            ((ServiceFarmMachineryReceivingActivity) getActivity()).tvProceed.setText("Confirm");

                            tvSalesmanName.setText(tractorTransfersDO.SenderName);

                            // Joins village and district: both present gives "Village,District",
                            // one gives that one, and none leaves the previous text.
                            if (!tractorTransfersDO.Village.equalsIgnoreCase("") && !tractorTransfersDO.District.equalsIgnoreCase("")) {
                                tvLeadLocation.setText(tractorTransfersDO.Village + "," + tractorTransfersDO.District);
                            } else if (!tractorTransfersDO.Village.equalsIgnoreCase("") && tractorTransfersDO.District.equalsIgnoreCase("")) {
                                tvLeadLocation.setText(tractorTransfersDO.Village);
                            } else if (!tractorTransfersDO.District.equalsIgnoreCase("")) {
                                tvLeadLocation.setText(tractorTransfersDO.District);
                            }

                            // The GST value gets the same " : " prefix as in the receipt click.
                            tvTinNumber.setText(" : "+tractorTransfersDO.GSTNo);
                            tvVehicleModel.setText(tractorTransfersDO.ModelCode);
                            tvAddress.setText(preferences.getStringFromPreference(Preferences.DEALER_NAME, "") + ", " + preferences.getStringFromPreference(Preferences.DEALER_LOCATION, ""));

                            UrlImageViewHelper.setUrlDrawable(ivModelImage, tractorTransfersDO.ModelImage,
                                    R.mipmap.ic_pre_loader_machinery, 86400000L);

                            tvTractorColor.setText(tractorTransfersDO.Color);
                            tvChassisNo.setText(tractorTransfersDO.ChasisNo);
                            tvEngineNo.setText(tractorTransfersDO.EngineNo);
                            tvTransferDate.setText(tractorTransfersDO.TransferDate);
                            tvHsnCode.setText(tractorTransfersDO.HSNCode);
                            // ivCall on the details pane dials this number.
                            mobileNumber = tractorTransfersDO.ContactNo;
                            // The GRN date is emptied so validations forces a fresh pick before
                            // the save.
                            tvGRNDate.setText("");
                            // Turns back on the date controls that a completed-row click turns
                            // off.
                            tvGRNDate.setClickable(true);
                            tvGRNDate.setEnabled(true);
                            llGrnDate.setEnabled(true);
                            llGrnDate.setClickable(true);

                            // Sets the serial again for the clicked row, since binding other rows
                            // overwrites this field.
                            strChassisNumber = tractorTransfersDO.ChasisNo;
                            // TransferDate is read as day-month-year separated by dashes.
                            String[] separated2 = tractorTransfersDO.TransferDate.split("-");
                            if (separated2.length > 2) {
                                transferCalendar = Calendar.getInstance();
                                transferCalendar.set(Calendar.YEAR, StringUtils.getInt(separated2[2]));
                                // The text's 1-based month becomes Calendar's 0-based month, so
                                // "01" becomes index 0.
                                transferCalendar.set(Calendar.MONTH, StringUtils.getInt(separated2[1]) - 1);
                                transferCalendar.set(Calendar.DAY_OF_MONTH, StringUtils.getInt(separated2[0]));
                            }
                        }

                    }
                });

                holder.ivPrint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.text_Alert), getString(R.string.PRINT_AVAILABLE_SOON), getString(R.string.text_Ok), "", "");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return view;
        }

        /**
         * One lazily created filter per adapter.
         */
        @Override
        public Filter getFilter() {
            if (villageFilter == null)
                villageFilter = new VillageFilter();
            return villageFilter;
        }

        /**
         * Synchronous search by serial: the shown list is cleared, refilled from the buffer, and
         * redrawn.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase();
            arrInstModelDO.clear();
            if (charText.length() == 0) {
                arrInstModelDO.addAll(bufferlist);
            } else {
                for (TractorTransfersDO wp : bufferlist) {
                    if (wp.ChasisNo.toLowerCase(Locale.getDefault()).contains(charText)) {
                        arrInstModelDO.add(wp);
                    }
                }
            }
            notifyDataSetChanged();
        }

        public class ViewHolder {
            ImageView ivModelImage, ivCall, ivPrint;
            TextView tvSalesmanName, tvArea, tvDealerCode, tvModelType, tvEngineNO, tvTransferDate, tvChassisNo, tvStatus,txtChassisTitle,tvEngineNumtext;
            LinearLayout llTransferStatus, llDealerData;
        }

        /**
         * Same search as the receipts filter: a worker-thread scan of the buffer, then a UI-thread
         * swap.
         */
        private class VillageFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                FilterResults filterResults = new FilterResults();
                // An empty or null query returns the buffer object itself.
                if (charSequence != null && charSequence.length() > 0) {
                    ArrayList<TractorTransfersDO> filteredItems = new ArrayList<TractorTransfersDO>();

                    for (int i = 0, l = bufferlist.size(); i < l; i++) {

                        TractorTransfersDO temp = bufferlist.get(i);
                        if (temp.ChasisNo.toLowerCase().contains(charSequence.toString().toLowerCase()))
                            filteredItems.add(temp);
                    }
                    filterResults.count = filteredItems.size();
                    filterResults.values = filteredItems;
                } else {
                    filterResults.count = bufferlist.size();
                    // Every buffered transfer is returned.
                    filterResults.values = bufferlist;
                }
                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The shown list becomes the filter result.
                arrInstModelDO = (ArrayList<TractorTransfersDO>) filterResults.values;
                // The fragment copies these rows into arrTractorTransfersDOs and notifies this
                // adapter.
                filterListner.UpdateDealerTransfersArray(arrInstModelDO);

                // A second redraw; the fragment has already notified once.
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds the Pending/Completed filter popup. The caller shows it and stores it so that tapping
     * an option can dismiss it.
     */
    public PopupWindow popupWindowBrands() {

        // initialize a pop up window type
        PopupWindow popupWindow = new PopupWindow(getActivity());

        // The popup's content is a plain list with the dialog background and no dividers.
        ListView listViewSort = new ListView(getActivity()) ;
        listViewSort.setBackground(getResources().getDrawable(R.drawable.dialog_background));//change background
        listViewSort.setDividerHeight(0);
        listViewSort.setAdapter(new CustomSpinnerAdapter(getActivity(), arrSearchList, "loya"));

        // A focusable popup takes key events such as back.
        popupWindow.setFocusable(true);

        // 140 density-independent pixels converted with the stored density; for example 140 × 3.0
        // gives 420 pixels.
        popupWindow.setWidth((int) (140 * pixel));
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        // The list's own background is what shows.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setContentView(listViewSort);

        return popupWindow;

    }

    /**
     * Rows for the filter options, each with a check mark. Tapping a row selects it alone,
     * switches the screen between pending and completed, and reloads.
     */
    class CustomSpinnerAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<ItemDO> brands_list;
        private CustomSpinnerAdapter.ViewHolder holder;
        private LayoutInflater inflater;
        /**
         * Stored from the constructor.
         */
        private String flag;

        /**
         * brands_list is the fragment's arrSearchList itself, so selection changes here are what
         * isPendingListType reads.
         */
        public CustomSpinnerAdapter(Context context, ArrayList<ItemDO> brands_list, String flag) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

        /**
         * Binds one filter option. The click handler does the switching and reloading.
         */
        @Override
        public View getView(final int position, View itemview, ViewGroup parent) {
            if (itemview == null) {
                itemview = inflater.inflate(R.layout.listitem_spinner, parent, false);
                holder = new CustomSpinnerAdapter.ViewHolder();

                holder.brandname = (TextView) itemview.findViewById(R.id.tv_brandname);
                holder.ivSelect=(ImageView)itemview.findViewById(R.id.ivSelect);
                itemview.setTag(holder);
            } else {
                holder = (CustomSpinnerAdapter.ViewHolder) itemview.getTag();
            }

            try {

                // The check icon is always shown; only its image varies.
                holder.ivSelect.setVisibility(View.VISIBLE);
                holder.brandname.setText(brands_list.get(position).ItemName);
                // Reset to unchecked first, so a recycled row never keeps an old check.
                holder.ivSelect.setImageDrawable( getResources().getDrawable(R.mipmap.uncheck));
                // Only the selected option gets the checked image.
                if(brands_list.get(position).isSelect)
                {
                    holder.ivSelect.setImageDrawable( getResources().getDrawable(R.mipmap.check));
                }

                // Selects the tapped option, updates the shared state, reloads the matching list,
                // and closes the popup.
                itemview.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        // Single selection: the tapped index becomes true and all others false.
                        for(int i=0;i<brands_list.size();i++)
                        {
                            if(i==position)
                            {
                                brands_list.get(i).isSelect=true;
                            }
                            else
                            {
                                brands_list.get(i).isSelect=false;
                            }
                        }

                        // Index 0 (Pending) hides the date range. Index 1 (Completed) shows it.
                        // The counter label is set without a count until the next reply.
                        if (position == 0) {
                            isDone = "N";
                            llDatesFilter.setVisibility(View.GONE);
                            // This value picks the counter label wording in
                            // WS_GET_FM_RECEIVING_LIST.
                            isPendingList = position;
                            tvPendingCompleted.setText(getResources().getString(R.string.TEXT_FM_YET_TO_RECEIVE));
                        } else {
                            // "Y" also makes etSearch filter the receipts adapter.
                            isDone = "Y";
                            llDatesFilter.setVisibility(View.VISIBLE);
                            isPendingList = position;
                            tvPendingCompleted.setText(getResources().getString(R.string.TEXT_FM_RECEIVED));
                        }

                        // Offline, it shows the host's no-internet dialog and keeps the new
                        // selection without reloading.
                        if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
                            // Completed loads receipts for the dates shown, and Pending reloads
                            // the transfers.
                            if(isDone.equalsIgnoreCase("Y")){
                                loadReceivedData(tvFromDate.getText().toString().trim(),tvToDate.getText().toString().trim());
                            }else{
                                loadYetReceivedData();
                            }

                        } else {
                            ((ServiceFarmMachineryReceivingActivity) getActivity()).showNoInternetDialog();
                        }
                        // Redraws the check marks, then closes the popup if it is showing.
                        notifyDataSetChanged();

                        // Guarded because the popup reference may be missing or already closed.
                        if(popupWindowFilter!=null&&popupWindowFilter.isShowing())
                        {
                            popupWindowFilter.dismiss();
                        }

                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }

            return itemview;
        }

        public class ViewHolder {

            TextView brandname;
            ImageView ivSelect;

        }
    }




    /**
     * Builds the two filter options. Pending is selected by default, which matches the pending
     * list requested at startup.
     */
    private void loadData() {

        // A new list replaces the field's initial one, so callers must read the field after this
        // runs.
        arrSearchList=new ArrayList<>();
        ItemDO itemDO = new ItemDO();
        // IDs 1 and 2 are set, but the code selects by position, not by ID.
        itemDO.ItemID = 1;
        itemDO.ItemName = "Pending";
        itemDO.isSelect=true;
        arrSearchList.add(itemDO);

        itemDO = new ItemDO();
        itemDO.ItemID = 2;
        itemDO.ItemName = "Completed";
        itemDO.isSelect=false;
        arrSearchList.add(itemDO);

    }

    // True when the to-date falls on the same day as the from-date or after it
    public boolean getBelowExpDate() {
        // Reads both range calendars. Any stored time of day is ignored when both fall on the same
        // calendar day.
        Date fromExpDate = fromCalendar.getTime();
        Date toExpDate = toCalender.getTime();

        // First compares the calendar day using Date's day, month and year getters. A matching day
        // returns true at once, whatever the times. Otherwise before() decides. For example, a
        // to-date one day before the from-date returns false. getYear's offset from 1900 does not
        // matter because it is only compared for equality.
        if (!(fromExpDate.getDate() == toExpDate.getDate() && fromExpDate.getMonth() == toExpDate.getMonth() && fromExpDate.getYear() == toExpDate.getYear()) &&
                (toExpDate.before(fromExpDate))) {
            return false;
        }

        return true;
    }

}
