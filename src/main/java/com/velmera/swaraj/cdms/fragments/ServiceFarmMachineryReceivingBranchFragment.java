/*
 * Runs the branch side of farm machinery receiving: it lists tractors still to be received or
 * already received, shows one tractor's details, and saves a receipt with a GRN date. The fragment
 * stores its list, detail and button views into fields of the hosting
 * ServiceFarmMachineryReceivingActivity. The single proceed button changes role by its label:
 * chassis lookup, "Confirm" to save, or print. Requests go through CommonBL and every reply
 * returns to dataRetreived, keyed by response.method, which swaps view visibility and builds
 * adapters. The inner list adapters write the tapped row into fragment fields such as
 * strChassisNumber, mobileNumber and transferCalendar, which the save and the GRN date picker read
 * later.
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
import android.widget.EditText;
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
 * Receives every CommonBL reply through dataRetreived and, as DealerTransfersListner, takes
 * filtered pending rows back from its own transfers adapter so arrTractorTransfersDOs stays in
 * step with the list on screen.
 */
public class ServiceFarmMachineryReceivingBranchFragment extends Fragment implements DataListener, DealerTransfersListner {

    /**
     * Request code passed to both scanner activities; onActivityResult acts only on this code.
     */
    private static final int QR_SCANNER_REQUEST = 45;
    /**
     * Created in onCreateView with this fragment as the listener, so each request it starts
     * reports back to dataRetreived; it is null before onCreateView runs.
     */
    private CommonBL commonBL;
    private TextView tvSalesmanName, tvLeadLocation, tvHsnCode, tvTinNumber, tvVehicleModel, tvGRNDate, tvAddress, tvTractorColor, tvTransferDate, tvChassisNo, tvEngineNo, tvToDate, tvFromDate, tvPendingCompleted, tvDealerListNodata;
    private ImageView ivModelImage;
    private LinearLayout llLoading, llGrnDate, llToDate, llFromDate, llDatesFilter;
    /**
     * Tractor returned by the last chassis lookup, filled in the WS_GET_FM_RECEIVING_DETAILS
     * reply.
     */
    private TractorDo tractorDo;
    private EditText etChasisNumber, etSearch, etSearchChassis;
    /**
     * mYear, mMonth and mDay seed the GRN picker with today. The from and to triples hold the day
     * each range picker opens on, and for the from picker also the value restored when a choice is
     * rejected.
     */
    private int mYear, mMonth, mDay, fromYear, fromMonth, fromDay, toYear, toMonth, toDay;
    private ImageView ivScanQR, ivCross, ivFilter, ivCall;
    private Preferences preferences;
    /**
     * The range the completed list is requested for; getBelowExpDate compares these two. Both are
     * built in onCreateView before any picker can open.
     */
    private Calendar fromCalendar, toCalender;

    /**
     * Earliest allowed GRN date, parsed from the last tapped row; null until a row whose date
     * splits into three dash-separated parts is tapped.
     */
    private Calendar transferCalendar;
    private String mobileNumber = "";
    /**
     * Options for the filter popup, rebuilt by loadData with Pending at index 0 and Completed at
     * index 1. isPendingListType reads index 0, so this order matters.
     */
    private ArrayList<ItemDO> arrSearchList = new ArrayList<>();
    /**
     * Kept so the option click handler can close the popup it was shown from.
     */
    private PopupWindow popupWindowFilter;
    private DealerTransfersAdaper dealerTransfersAdaper;
    private DealerReceivedAdaper dealerReceivedAdaper;
    /**
     * Pending rows from the last transfer reply. The transfers adapter is built on this same list
     * object, and UpdateDealerTransfersArray refills it after each filter pass.
     */
    private ArrayList<TractorTransfersDO> arrTractorTransfersDOs;
    /**
     * Received rows from the last completed-list reply; UpdateDealerReceivedArray refills it in
     * place after each filter pass.
     */
    private ArrayList<TractorReceivedDO> arrTractorReceivedDOs;
    /**
     * strChassisNumber is the chassis sent on Confirm, set by a pending row tap or a chassis
     * lookup. isDone is "N" while Pending is chosen and "Y" for Completed; the local booleans
     * named isDone in other methods are separate variables.
     */
    private String strChassisNumber, isDone = "N";

    /**
     * Screen density, read in onCreateView and used to size the filter popup in dp.
     */
    public float pixel = 0;

    /**
     * Builds the screen and wires every handler. The host must be
     * ServiceFarmMachineryReceivingActivity, because views found here are stored into its fields
     * and any other host fails the casts. The method ends by requesting the pending list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service_tractorreceiving_branch, container, false);

        // Supplies the dealer, company and user ids sent with each request, plus the dealer name
        // and location shown on the details screen.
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

        ((ServiceFarmMachineryReceivingActivity) getActivity()).tvBranchProceed = (TextView) view.findViewById(R.id.tvProceed);
        ((ServiceFarmMachineryReceivingActivity) getActivity()).rlBranchListView = (RelativeLayout) view.findViewById(R.id.rlListView);
        ((ServiceFarmMachineryReceivingActivity) getActivity()).svBranchDetails = (ScrollView) view.findViewById(R.id.svDealerDetails);
        ((ServiceFarmMachineryReceivingActivity) getActivity()).lvBrnachList = (ListView) view.findViewById(R.id.lvDealerList);
        ((ServiceFarmMachineryReceivingActivity) getActivity()).llDealerScan = (LinearLayout) view.findViewById(R.id.llScan);
        ((ServiceFarmMachineryReceivingActivity) getActivity()).llBranchDetails = (LinearLayout) view.findViewById(R.id.llDetails);

        ((ServiceFarmMachineryReceivingActivity) getActivity()).llBranchListHeader = (LinearLayout) inflater.inflate(R.layout.tractortransfer_headerview, null);
        // The header is inflated without a parent; its chassis field is taken from it so the text
        // watcher below can drive the pending-list filter.
        etSearchChassis = (EditText) ((ServiceFarmMachineryReceivingActivity) getActivity()).llBranchListHeader.findViewById(R.id.etSearchChasisNumber);
        // Must run before any click or text handler fires, because isPendingListType reads
        // arrSearchList.get(0).
        loadData();

        pixel = getResources().getDisplayMetrics().density;

        // Starting state: inline loader shown, list area visible but its ListView, scroll details
        // and details block hidden, and the proceed button invisible until a reply arrives.
        llLoading.setVisibility(View.VISIBLE);
        ((ServiceFarmMachineryReceivingActivity) getActivity()).rlBranchListView.setVisibility(View.VISIBLE);
        ((ServiceFarmMachineryReceivingActivity) getActivity()).lvBrnachList.setVisibility(View.GONE);
        ((ServiceFarmMachineryReceivingActivity) getActivity()).svBranchDetails.setVisibility(View.GONE);
        ((ServiceFarmMachineryReceivingActivity) getActivity()).llBranchDetails.setVisibility(View.GONE);
        tvDealerListNodata.setVisibility(View.GONE);
        ((ServiceFarmMachineryReceivingActivity) getActivity()).tvBranchProceed.setVisibility(View.INVISIBLE);


        // The default range is the last 30 days: fromCalendar is the current day minus 30 and
        // toCalender is the current day. Both keep the current time of day.
        fromCalendar = Calendar.getInstance();
        fromCalendar.add(Calendar.DAY_OF_MONTH, -30);
        fromYear = fromCalendar.get(Calendar.YEAR);
        fromMonth = fromCalendar.get(Calendar.MONTH);
        fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);

        toCalender = Calendar.getInstance();
        toYear = toCalender.get(Calendar.YEAR);
        toMonth = toCalender.get(Calendar.MONTH);
        toDay = toCalender.get(Calendar.DAY_OF_MONTH);
        ((BaseActivity) getActivity()).changeLocale("en");

        // The locale is switched to English just before these two labels are filled, and the
        // language saved under LANG_SEL_ID is restored right after. The label text is therefore
        // produced under English.
        tvFromDate.setText(CalendarUtils.getBeforeThrityDates());
        tvToDate.setText(CalendarUtils.getCurrentDate());

        ((BaseActivity) getActivity()).changeLocale(((BaseActivity) getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));

        commonBL = new CommonBL(getActivity(), this);

        ivScanQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // API levels above 22 open ScannerActivity2 and older ones open MainActivity. Both
                // use QR_SCANNER_REQUEST and return the scan in the "result" extra.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    Intent mIntent = new Intent(getActivity(), ScannerActivity2.class);
                    ServiceFarmMachineryReceivingBranchFragment.this.startActivityForResult(mIntent, QR_SCANNER_REQUEST);
                } else {
                    Intent mIntent = new Intent(getActivity(), MainActivity.class);
                    ServiceFarmMachineryReceivingBranchFragment.this.startActivityForResult(mIntent, QR_SCANNER_REQUEST);
                }
            }
        });

        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the etSearch watcher with an empty string, and the
                // adapter filter then returns every row from its buffer.
                etSearch.setText("");
            }
        });

        ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mobileNumber holds the ContactNo of the last transfer row tapped, or "" before
                // any row is tapped or after a chassis lookup. Empty shows the "number not listed"
                // alert instead of dialing.
                if (mobileNumber != null && !mobileNumber.equalsIgnoreCase("")) {
                    try {
                        // ACTION_DIAL opens the dialer with the number filled in without placing
                        // the call. A failure to start it is caught with nothing shown.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobileNumber));
                        startActivity(intent);
                    } catch (Exception ex) {
                    }
                } else {
                    ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.text_NumNotListed), getString(R.string.OK), "", "");
                }
            }
        });

        ((ServiceFarmMachineryReceivingActivity) getActivity()).tvBranchProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed label is compared without regard to case. "Confirm" saves, the print
                // label shows a notice, and any other label starts a chassis lookup.
                if (((ServiceFarmMachineryReceivingActivity) getActivity()).tvBranchProceed.getText().toString().trim().equalsIgnoreCase("Confirm")) {
                    if (validations()) {
                        // Sent exactly as the label shows it; the GRN pickers write it as
                        // dd-MM-yyyy.
                        String strGRNDate = tvGRNDate.getText().toString().trim();
                        ServiceManagerDA serviceManagerDA = new ServiceManagerDA();
                        // The GRN category id is read from the local table by code OB, and the
                        // transaction type is fixed to OD.
                        int GRNCatId = serviceManagerDA.getIdByCode("OB", "tbl_service_grncategories");
                        String strGRNTransactionType = "OD";
                        // strChassisNumber here is the one set by the last tapped row or chassis
                        // lookup, not the chassis field. A true result only means the request was started.
                        // The outcome arrives as WS_SAVE_FM_RECEIVING in dataRetreived, which
                        // hides the loader.
                        boolean isDone = commonBL.saveFMReceivingDetails(strChassisNumber, GRNCatId, strGRNTransactionType, strGRNDate, "", 0, "", "", "", 0, "", "", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0));
                        if (isDone) {
                            ((BaseActivity) getActivity()).showloader(getString(R.string.LOADER_MSG_SAVING_TRACTOR_DETAILS));
                        }
                    }
                } else if (((ServiceFarmMachineryReceivingActivity) getActivity()).tvBranchProceed.getText().toString().trim().equalsIgnoreCase(getResources().getString(R.string.text_print))) {
                    ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.PRINT_AVAILABLE_SOON), getString(R.string.OK), "", "");
                } else {
                    // An empty chassis field shows an alert. Otherwise the trimmed text is looked
                    // up with category OB, and the reply arrives as WS_GET_FM_RECEIVING_DETAILS.
                    if (etChasisNumber.length() > 0) {
                        String chaissNumber = etChasisNumber.getText().toString().trim();
                        boolean isDone = commonBL.getFMReceivingDetails(chaissNumber, "OB", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0));
                        if (isDone) {
                            ((BaseActivity) getActivity()).showloader("Getting Tractor Details...");
                        }
                    } else {
                        ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_ALERT_EMPTY_SERIAL_NUMBER), getString(R.string.OK), "", "");
                    }
                }
            }
        });

        llGrnDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Today is both the day the picker opens on and, since c is read before the
                    // user picks anything, the latest selectable day.
                    final Calendar c = Calendar.getInstance();
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);
                    ((BaseActivity) getActivity()).changeLocale("en");
                    // The picked day is written into c and then formatted as dd-MM-yyyy with
                    // Locale.US, so the digits do not depend on the app language.
                    DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), (datePicker, year, month, day) -> {
                        c.set(Calendar.YEAR, year);
                        c.set(Calendar.MONTH, month);
                        c.set(Calendar.DAY_OF_MONTH, day);
                        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                        tvGRNDate.setText(df.format(c.getTime()));
                    }, mYear, mMonth, mDay);
                    Date currentDate = c.getTime();
                    // c still holds the current moment when this line runs, so no future day can
                    // be chosen.
                    datePickerDialog.getDatePicker().setMaxDate(currentDate.getTime());
                    // The earliest pickable GRN date is the selected row's transfer date.
                    // transferCalendar is set only when a row is tapped and its date splits into
                    // three parts. Before that, no earliest date is applied.
                    if (transferCalendar != null) {
                        datePickerDialog.getDatePicker().setMinDate(transferCalendar.getTime().getTime());
                    }
                    datePickerDialog.setTitle("");
                    datePickerDialog.show();
                    // Restores the user's saved language once the picker, opened under English, is
                    // closed.
                    datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ((BaseActivity) getActivity()).changeLocale(((BaseActivity) getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Same picker and limits as the llGrnDate row, so tapping either the row or the label
        // behaves the same. Tapping a received row disables both.
        tvGRNDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    final Calendar c = Calendar.getInstance();
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);
                    ((BaseActivity) getActivity()).changeLocale("en");
                    DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), (datePicker, year, month, day) -> {
                        c.set(Calendar.YEAR, year);
                        c.set(Calendar.MONTH, month);
                        c.set(Calendar.DAY_OF_MONTH, day);
                        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                        tvGRNDate.setText(df.format(c.getTime()));
                    }, mYear, mMonth, mDay);
                    Date currentDate = c.getTime();
                    datePickerDialog.getDatePicker().setMaxDate(currentDate.getTime());
                    if (transferCalendar != null) {
                        datePickerDialog.getDatePicker().setMinDate(transferCalendar.getTime().getTime());
                    }
                    datePickerDialog.setTitle("");
                    datePickerDialog.show();
                    datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ((BaseActivity) getActivity()).changeLocale(((BaseActivity) getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Live search over whichever list is shown, matching on chassis number.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters the adapter that matches the selected Pending/Completed option.
                if (isPendingListType() && dealerTransfersAdaper != null) {
                    dealerTransfersAdaper.getFilter().filter(s.toString());
                } else if (!isPendingListType() && dealerReceivedAdaper != null) {
                    dealerReceivedAdaper.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The header chassis field filters only the pending list, whichever option is chosen.
        etSearchChassis.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (dealerTransfersAdaper != null) {
                    dealerTransfersAdaper.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ivFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on each tap, so its check marks reflect arrSearchList at
                // that moment.
                popupWindowFilter = popupWindowBrands();
                popupWindowFilter.showAsDropDown(ivFilter, 0, 0);
            }
        });

        llFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Read at click time, these values both seed the picker and hold the value
                    // restored if the new From day is rejected.
                    fromYear = fromCalendar.get(Calendar.YEAR);
                    fromMonth = fromCalendar.get(Calendar.MONTH);
                    fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), (datePicker, year, month, day) -> {
                        // fromCalendar is updated before the range check. If the check fails, it
                        // goes back to the date the label shows.
                        fromCalendar.set(Calendar.YEAR, year);
                        fromCalendar.set(Calendar.MONTH, month);
                        fromCalendar.set(Calendar.DAY_OF_MONTH, day);
                        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                        // Example: with To on the 5th of a month, picking the 10th of that month
                        // as From makes getBelowExpDate false, so the range is not reloaded and an
                        // alert is shown.
                        if (getBelowExpDate()) {
                            // The label changes only after the check passes, and the completed
                            // list is then reloaded for the new range.
                            tvFromDate.setText(df.format(fromCalendar.getTime()));
                            loadReceivedData(tvFromDate.getText().toString().trim(), tvToDate.getText().toString().trim());
                        } else {
                            fromCalendar.set(fromYear, fromMonth, fromDay);
                            ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");
                        }
                    }, fromYear, fromMonth, fromDay);
                    Calendar calendar = Calendar.getInstance();
                    Date currentDate = calendar.getTime();
                    // The latest selectable date is now.
                    datePickerDialog.getDatePicker().setMaxDate(currentDate.getTime());
                    datePickerDialog.setTitle("");
                    datePickerDialog.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        llToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The picker opens on the current To day.
                    toYear = toCalender.get(Calendar.YEAR);
                    toMonth = toCalender.get(Calendar.MONTH);
                    toDay = toCalender.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), (datePicker, year, month, day) -> {
                        toCalender.set(Calendar.YEAR, year);
                        toCalender.set(Calendar.MONTH, month);
                        toCalender.set(Calendar.DAY_OF_MONTH, day);
                        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                        // On rejection the label and toCalender both reset to today.
                        if (getBelowExpDate()) {
                            tvToDate.setText(df.format(toCalender.getTime()));
                            loadReceivedData(tvFromDate.getText().toString().trim(), tvToDate.getText().toString().trim());
                        } else {
                            toCalender = Calendar.getInstance();
                            tvToDate.setText(CalendarUtils.getCurrentDate());
                            ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");
                        }
                    }, toYear, toMonth, toDay);
                    Calendar calendar = Calendar.getInstance();
                    Date currentDate = calendar.getTime();
                    // The latest selectable To day is now.
                    datePickerDialog.getDatePicker().setMaxDate(currentDate.getTime());
                    datePickerDialog.setTitle("");
                    datePickerDialog.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Loads the pending list first, matching Pending as the default option from loadData.
        loadYetReceivedData();
        return view;
    }

    /**
     * Requests the completed list for the range shown on the From and To labels, with category OB
     * and the dealer, company and user ids from preferences, each 0 when absent.
     * isPendingListType() is passed as the last argument. Without a network, the host's
     * no-internet dialog is shown instead. The reply arrives as WS_GET_FM_RECEIVING_LIST.
     */
    private void loadReceivedData(String strFromDate, String strToDate) {
        if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
            boolean isDone = commonBL.getFMReceivingListing(tvFromDate.getText().toString(), tvToDate.getText().toString(), "OB", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0), isPendingListType());
            if (isDone) {
                ((ServiceFarmMachineryReceivingActivity) getActivity()).showloader(getString(R.string.LOADER_MSG_RECEIVED_LIST));
            }
        } else {
            ((ServiceFarmMachineryReceivingActivity) getActivity()).showNoInternetDialog();
        }
    }

    /**
     * True while Pending (index 0) is the selected option; requires loadData to have filled
     * arrSearchList.
     */
    public boolean isPendingListType() {
        if (arrSearchList.get(0).isSelect) {
            return true;
        }
        return false;
    }

    /**
     * Writes a zero count into the heading, hides any loader and the inline loading view, then
     * requests pending transfers with category OB. The loader is shown again only when CommonBL
     * reports the request as started, and the reply arrives as WS_GET_FM_DEALER_TRANSFER_DETAILS.
     */
    private void loadYetReceivedData() {
        tvPendingCompleted.setText("(" + 0 + ")" + getResources().getString(R.string.TEXT_FM_YET_TO_RECEIVE));
        ((BaseActivity) getActivity()).hideloader();
        llLoading.setVisibility(View.GONE);
        boolean isDone = commonBL.getFMDealerReceivingDetails("OB", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0));
        if (isDone) {
            ((ServiceFarmMachineryReceivingActivity) getActivity()).showloader(getString(R.string.LOADER_MSG_PENDING_LIST));
        }
    }

    /**
     * Puts the scanned chassis into etChasisNumber. A cancelled scan shows an alert, and any
     * exception in the block, such as a missing intent or result, is caught and printed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case QR_SCANNER_REQUEST:
                        String result = data.getStringExtra("result");
                        // Scans longer than 20 characters are read as comma-separated. The chassis
                        // is the piece between the first and second dash of the second field.
                        // Example: "AAAAAAAAAAAA,SN-XY123-Z" has 23 characters, its second field
                        // is "SN-XY123-Z", and the chassis becomes "XY123". Scans of 20 characters
                        // or fewer are used whole.
                        if (result.length() > 20) {
                            String[] str = result.split(",");
                            if (str.length > 1 && str[1].split("-").length > 1) {
                                String strResult = str[1].split("-")[1];
                                etChasisNumber.setText(strResult);
                            } else {
                                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_ALERT_SERIAL_NO_MISSING), getString(R.string.OK), "", "ProductionQR");
                            }
                        } else {
                            etChasisNumber.setText(result);
                        }
                        // Puts the cursor after the scanned text so it can be edited at once.
                        etChasisNumber.setSelection(etChasisNumber.getText().length());
                        break;
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_ALERT_SCAN_CANCLED), getString(R.string.OK), "", "");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the popup that follows a successful save. It cannot be cancelled by back or outside
     * taps, so the user must choose one of its two actions. Close restarts the receiving activity.
     * The second button, labelled to start PDI, opens ServiceMachineryPDIsActivity.
     */
    public void showSuccessDialog() {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_success);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        // The popup spans the full width and is only as tall as its content.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivClose);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        TextView tvPrint = (TextView) dialog.findViewById(R.id.tvPrint);
        tvTitle.setText("");
        tvDesc.setText(getString(R.string.TXT_TRACTOR_RECEIVED));
        tvPrint.setText(getResources().getString(R.string.text_initiatepdi));
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // With FLAG_ACTIVITY_CLEAR_TOP, an existing receiving activity in the task comes
                // to the top and the activities above it are closed.
                Intent intent = new Intent(getActivity(), ServiceFarmMachineryReceivingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        tvPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(getActivity(), ServiceMachineryPDIsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        dialog.show();
    }

    /**
     * Single entry point for CommonBL replies. Each case hides the loader and switches the host's
     * list and detail views. On error, response.data holds the message text.
     */
    @Override
    public void dataRetreived(Response response) {
        switch (response.method) {
            case WS_GET_FM_RECEIVING_DETAILS:
                if (!response.isError) {
                    // A lookup with no error but a null tractor leaves the screen unchanged and
                    // only hides the loader.
                    tractorDo = (TractorDo) response.data;
                    if (tractorDo != null) {
                        ((ServiceFarmMachineryReceivingActivity) getActivity()).tvBranchProceed.setText("Confirm");
                        ((ServiceFarmMachineryReceivingActivity) getActivity()).llDealerScan.setVisibility(View.GONE);
                        ((ServiceFarmMachineryReceivingActivity) getActivity()).llBranchDetails.setVisibility(View.VISIBLE);
                        tvSalesmanName.setText(tractorDo.OwnerName);
                        tvLeadLocation.setText(tractorDo.VillageName);
                        tvTinNumber.setText(tractorDo.TINNumber);
                        tvVehicleModel.setText(tractorDo.ModelNo);
                        tvAddress.setText(preferences.getStringFromPreference(Preferences.DEALER_NAME, "") + ", " + preferences.getStringFromPreference(Preferences.DEALER_LOCATION, ""));
                        // The model image is cached for 24 hours: 24 × 60 × 60 × 1000 = 86,400,000
                        // ms.
                        UrlImageViewHelper.setUrlDrawable(ivModelImage, tractorDo.ImageUrl, R.mipmap.ic_pre_loader_machinery, 24 * 60 * 60 * 1000L);
                        tvTractorColor.setText(tractorDo.TractorColor);
                        tvChassisNo.setText(tractorDo.ChasisNo);
                        tvEngineNo.setText(tractorDo.EngineNo);
                        // Confirm saves this chassis. mobileNumber is cleared because a lookup
                        // carries no contact number.
                        strChassisNumber = tractorDo.ChasisNo;
                        mobileNumber = "";
                    }
                    ((BaseActivity) getActivity()).hideloader();
                } else {
                    ((BaseActivity) getActivity()).hideloader();
                    String mssg = (String) response.data;
                    ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), mssg, getString(R.string.OK), "", "");
                }
                break;

            case WS_SAVE_FM_RECEIVING:
                if (!response.isError) {
                    // The success popup opens first, and the saving loader is then hidden.
                    showSuccessDialog();
                    ((BaseActivity) getActivity()).hideloader();
                } else {
                    ((BaseActivity) getActivity()).hideloader();
                    String error = (String) response.data;
                    ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), error, getString(R.string.OK), "", "");
                }
                break;

            case WS_GET_FM_DEALER_TRANSFER_DETAILS:
                if (!response.isError) {
                    // response.data is cast unchecked to a list of TractorTransfersDO.
                    arrTractorTransfersDOs = (ArrayList<TractorTransfersDO>) response.data;
                    ((BaseActivity) getActivity()).hideloader();
                    if (arrTractorTransfersDOs != null && (arrTractorTransfersDOs.size() > 0)) {
                        // The list is reversed in place, so the reply's last item is shown first.
                        Collections.reverse(arrTractorTransfersDOs);
                        ((ServiceFarmMachineryReceivingActivity) getActivity()).rlBranchListView.setVisibility(View.VISIBLE);
                        llLoading.setVisibility(View.GONE);
                        ((ServiceFarmMachineryReceivingActivity) getActivity()).svBranchDetails.setVisibility(View.GONE);
                        ((ServiceFarmMachineryReceivingActivity) getActivity()).lvBrnachList.setVisibility(View.VISIBLE);
                        tvDealerListNodata.setVisibility(View.GONE);
                        ((ServiceFarmMachineryReceivingActivity) getActivity()).tvBranchProceed.setVisibility(View.GONE);
                        ((ServiceFarmMachineryReceivingActivity) getActivity()).lvBrnachList.setAdapter(dealerTransfersAdaper = new DealerTransfersAdaper(getActivity(), arrTractorTransfersDOs, this));
                    } else {
                        ((ServiceFarmMachineryReceivingActivity) getActivity()).rlBranchListView.setVisibility(View.GONE);
                        ((ServiceFarmMachineryReceivingActivity) getActivity()).svBranchDetails.setVisibility(View.GONE);
                        ((ServiceFarmMachineryReceivingActivity) getActivity()).lvBrnachList.setVisibility(View.GONE);
                        // An empty reply hides the list area and shows the no-data label with
                        // whatever text it already holds.
                        tvDealerListNodata.setVisibility(View.VISIBLE);
                        ((ServiceFarmMachineryReceivingActivity) getActivity()).tvBranchProceed.setVisibility(View.GONE);
                    }
                } else {
                    ((ServiceFarmMachineryReceivingActivity) getActivity()).rlBranchListView.setVisibility(View.VISIBLE);
                    ((BaseActivity) getActivity()).hideloader();
                    String mssg = (String) response.data;
                    ((ServiceFarmMachineryReceivingActivity) getActivity()).svBranchDetails.setVisibility(View.GONE);
                    ((ServiceFarmMachineryReceivingActivity) getActivity()).lvBrnachList.setVisibility(View.GONE);
                    tvDealerListNodata.setVisibility(View.VISIBLE);
                    ((ServiceFarmMachineryReceivingActivity) getActivity()).tvBranchProceed.setVisibility(View.GONE);
                    llLoading.setVisibility(View.GONE);
                    // On error the message is shown inline in the no-data label, not in a dialog.
                    tvDealerListNodata.setText(mssg);
                }
                break;

            case WS_GET_FM_RECEIVING_LIST:
                if (!response.isError) {
                    tvDealerListNodata.setVisibility(View.GONE);
                    ((ServiceFarmMachineryReceivingActivity) getActivity()).svBranchDetails.setVisibility(View.GONE);
                    ((ServiceFarmMachineryReceivingActivity) getActivity()).lvBrnachList.setVisibility(View.VISIBLE);
                    ((ServiceFarmMachineryReceivingActivity) getActivity()).tvBranchProceed.setVisibility(View.GONE);
                    // The received adapter is built on this same list object. Unlike the pending
                    // list, it is not reordered.
                    arrTractorReceivedDOs = (ArrayList<TractorReceivedDO>) response.data;
                    ((ServiceFarmMachineryReceivingActivity) getActivity()).lvBrnachList.setAdapter(dealerReceivedAdaper = new DealerReceivedAdaper(getActivity(), arrTractorReceivedDOs));
                } else {
                    tvDealerListNodata.setVisibility(View.VISIBLE);
                    ((ServiceFarmMachineryReceivingActivity) getActivity()).svTractorReceiving.setVisibility(View.GONE);
                    ((ServiceFarmMachineryReceivingActivity) getActivity()).llSwarajTractorsReceived.setVisibility(View.VISIBLE);
                    ((ServiceFarmMachineryReceivingActivity) getActivity()).lvBrnachList.setVisibility(View.GONE);
                    // The error path shows the message in a dialog. The loader is hidden on both
                    // paths below.
                    String mssg = (String) response.data;
                    ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), mssg, getString(R.string.OK), "", "");
                }
                ((BaseActivity) getActivity()).hideloader();
                break;
        }

    }

    /**
     * Only the GRN date is checked; an empty label stops the save with an alert.
     */
    private boolean validations() {
        if (tvGRNDate.length() == 0) {
            ((ServiceFarmMachineryReceivingActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_ENTER_GRN_DATE), getString(R.string.OK), "", "");
            return false;
        }
        return true;
    }

    /**
     * Refills the pending list in place with the filtered rows and redraws. In this fragment it is
     * called from the transfers adapter's filter. Before any transfer reply has arrived, it does
     * nothing.
     */
    @Override
    public void UpdateDealerTransfersArray(ArrayList<TractorTransfersDO> arrTractorTransfersDOs) {
        if (this.arrTractorTransfersDOs != null) {
            this.arrTractorTransfersDOs.clear();
            this.arrTractorTransfersDOs.addAll(arrTractorTransfersDOs);
            dealerTransfersAdaper.notifyDataSetChanged();
        }
    }

    /**
     * Builds the Pending/Completed popup. The width is 140 dp converted with the screen density,
     * so at density 2.0 it is 280 px, and the height wraps the two rows.
     */
    public PopupWindow popupWindowBrands() {
        PopupWindow popupWindow = new PopupWindow(getActivity());
        ListView listViewSort = new ListView(getActivity());
        listViewSort.setBackground(getResources().getDrawable(R.drawable.dialog_background));
        listViewSort.setDividerHeight(0);
        // The popup lists arrSearchList itself, so a click there changes the same items that
        // isPendingListType reads.
        listViewSort.setAdapter(new CustomSpinnerAdapter(getActivity(), arrSearchList, "loya"));
        popupWindow.setFocusable(true);
        popupWindow.setWidth((int) (pixel * 140));
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setContentView(listViewSort);
        return popupWindow;
    }

    /**
     * Recreates the two filter options with Pending selected, so each call resets the choice.
     */
    private void loadData() {
        arrSearchList = new ArrayList<>();
        ItemDO itemDO = new ItemDO();
        itemDO.ItemID = 1;
        itemDO.ItemName = "Pending";
        itemDO.isSelect = true;
        arrSearchList.add(itemDO);

        ItemDO itemDO1 = new ItemDO();
        itemDO1.ItemID = 2;
        itemDO1.ItemName = "Completed";
        itemDO1.isSelect = false;
        arrSearchList.add(itemDO1);
    }

    /**
     * Refills the received list in place with the filtered rows; called from the received
     * adapter's filter.
     */
    private void UpdateDealerReceivedArray(ArrayList<TractorReceivedDO> arrTractorReceivedDOs) {
        this.arrTractorReceivedDOs.clear();
        this.arrTractorReceivedDOs.addAll(arrTractorReceivedDOs);
    }

    /**
     * Checks that the To day is not before the From day. Equal calendar days pass first, so the
     * time of day each Calendar carries cannot reject a one-day range. Otherwise the check fails
     * only when To comes before From. Example: From on the 10th and To on the 5th of the same
     * month gives false.
     */
    public boolean getBelowExpDate() {
        Date minDate = fromCalendar.getTime();
        Date maxDate = toCalender.getTime();
        boolean isDateExp;
        // Date.getYear() counts from 1900, but both sides use it, so the comparison still holds.
        if (minDate.getDate() == maxDate.getDate() && minDate.getMonth() == maxDate.getMonth() && minDate.getYear() == maxDate.getYear()) {
            isDateExp = true;
        } else if (maxDate.before(minDate)) {
            isDateExp = false;
        } else {
            isDateExp = true;
        }
        return isDateExp;

    }

    /**
     * Adapter for received tractors. It shows arrInstModelDO and filters from bufferlist, a copy
     * of the items taken at construction, so clearing the search brings back every row from the
     * reply.
     */
    class DealerReceivedAdaper extends BaseAdapter implements Filterable {
        private LayoutInflater inflater;
        private VillageFilter villageFilter;
        private ViewHolder holder;
        private ArrayList<TractorReceivedDO> arrInstModelDO;
        private Context mContext;
        private DealerTransfersListner filterListner;
        private ArrayList<TractorReceivedDO> bufferlist = new ArrayList<>();

        public DealerReceivedAdaper(Context mContext, ArrayList<TractorReceivedDO> arrInstModelDOs) {
            // arrInstModelDO starts as the caller's list object. bufferlist holds its own copy of
            // the items, and each filter pass reads from it.
            arrInstModelDO = arrInstModelDOs;
            this.mContext = mContext;
            this.filterListner = filterListner;
            this.bufferlist.addAll(arrInstModelDOs);
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return arrInstModelDO.size();
        }

        public Object getItem(int position) {
            return arrInstModelDO.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled through ViewHolder tags. Click listeners are set again on every bind,
         * so they always refer to the row now shown.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.tractor_received_cell, parent, false);
                holder = new ViewHolder();
                holder.ivModelImage = (ImageView) convertView.findViewById(R.id.ivModelImage);
                holder.tvSalesmanName = (TextView) convertView.findViewById(R.id.tvSalesmanName);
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
                // Area and location views are hidden on every received row.
                holder.tvArea.setVisibility(View.GONE);
                holder.llLocation.setVisibility(View.GONE);
                // Reads from arrInstModelDO, which after a filter pass is the filtered list.
                final TractorReceivedDO tractorTransfersDO = arrInstModelDO.get(position);
                holder.tvReceivingtext.setText(mContext.getResources().getString(R.string.text_receiving_date));
                holder.tvSalesmanName.setText(tractorTransfersDO.SupplierName);
                holder.tvChassisNo.setText(" " + tractorTransfersDO.ChasisNo);
                holder.tvInvoiceNo.setText(" " + tractorTransfersDO.InvoiceNo);
                holder.tvReceivingDate.setText(" " + tractorTransfersDO.GRNDate);
                holder.tvModelType.setText(tractorTransfersDO.Model);
                UrlImageViewHelper.setUrlDrawable(holder.ivModelImage, tractorTransfersDO.ModelImage, R.mipmap.ic_pre_loader_machinery, 24 * 60 * 60 * 1000L);
                holder.ivPrint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.PRINT_AVAILABLE_SOON), getString(R.string.OK), "", "");
                    }
                });

                // Tapping a received row opens its details read-only. The proceed button takes the
                // print label, so it shows a notice instead of saving, and the GRN date controls
                // are disabled.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (tractorTransfersDO != null) {
                            ((ServiceFarmMachineryReceivingActivity) getActivity()).svBranchDetails.setVisibility(View.VISIBLE);
                            ((ServiceFarmMachineryReceivingActivity) getActivity()).rlBranchListView.setVisibility(View.GONE);
                            tvDealerListNodata.setVisibility(View.GONE);
                            ((ServiceFarmMachineryReceivingActivity) getActivity()).lvBrnachList.setVisibility(View.GONE);
                            llLoading.setVisibility(View.GONE);
                            ((ServiceFarmMachineryReceivingActivity) getActivity()).llBranchDetails.setVisibility(View.VISIBLE);
                            ((ServiceFarmMachineryReceivingActivity) getActivity()).tvBranchProceed.setVisibility(View.VISIBLE);
                            ((ServiceFarmMachineryReceivingActivity) getActivity()).tvBranchProceed.setText(getResources().getString(R.string.text_print));

                            tvSalesmanName.setText(tractorTransfersDO.SupplierName);
                            // An empty SupplierCity leaves the previous location text on screen.
                            if (!tractorTransfersDO.SupplierCity.equalsIgnoreCase("")) {
                                tvLeadLocation.setText(tractorTransfersDO.SupplierCity);
                            }
                            // GST and HSN are looked up by name and material code in local tables
                            // off the UI thread, then posted back. A null result clears the
                            // field.
                            Thread dataLoder = new Thread(new Runnable() {
                                public void run() {
                                    ServiceManagerDA serviceManagerDA = new ServiceManagerDA();
                                    // The GST number is found in tbl_dealers by supplier Name, and
                                    // the HSN code in tbl_materials by material Code.
                                    String strGst = serviceManagerDA.getRequiredFieldByColum("GSTNumber", "tbl_dealers", "Name", tractorTransfersDO.SupplierName);
                                    String hsnCode = serviceManagerDA.getRequiredFieldByColum("HSNCode", "tbl_materials", "Code", tractorTransfersDO.Material);
                                    // Views are updated only on the UI thread, through
                                    // runOnUiThread.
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
                            });
                            dataLoder.start();
                            tvVehicleModel.setText(tractorTransfersDO.Model);
                            tvAddress.setText(preferences.getStringFromPreference(Preferences.DEALER_NAME, "") + ", " + preferences.getStringFromPreference(Preferences.DEALER_LOCATION, ""));
                            UrlImageViewHelper.setUrlDrawable(ivModelImage, tractorTransfersDO.ModelImage, R.mipmap.ic_pre_loader_machinery, 24 * 60 * 60 * 1000L);
                            tvTractorColor.setText(tractorTransfersDO.Color);
                            tvChassisNo.setText(tractorTransfersDO.ChasisNo);
                            tvEngineNo.setText(tractorTransfersDO.EngineNo);
                            tvTransferDate.setText(tractorTransfersDO.GRNDate);
                            // Shows the date already recorded for this receipt; the GRN controls
                            // are disabled below so it cannot be changed.
                            tvGRNDate.setText(tractorTransfersDO.GRNDate);

                            // The date is split on dashes in day-month-year order. The middle part
                            // minus one gives Calendar's zero-based month, so month 03 becomes
                            // index 2. The calendar keeps the current time of day, and a date
                            // without three parts leaves the previous transferCalendar.
                            String[] arrDate = tractorTransfersDO.GRNDate.split("-");
                            if (arrDate.length > 2) {
                                transferCalendar = Calendar.getInstance();
                                transferCalendar.set(Calendar.YEAR, StringUtils.getInt(arrDate[2]));
                                transferCalendar.set(Calendar.MONTH, StringUtils.getInt(arrDate[1]) - 1);
                                transferCalendar.set(Calendar.DAY_OF_MONTH, StringUtils.getInt(arrDate[0]));
                            }
                            tvGRNDate.setClickable(false);
                            tvGRNDate.setEnabled(false);
                            llGrnDate.setEnabled(false);
                            llGrnDate.setClickable(false);
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return convertView;
        }

        /**
         * Rebuilds the shown list from bufferlist by a case-insensitive substring match on chassis
         * number; an empty text restores all rows.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase();
            arrInstModelDO.clear();
            if (charText.length() == 0) {
                arrInstModelDO.addAll(bufferlist);
            } else {
                for (TractorReceivedDO currObject : bufferlist) {
                    if (currObject.ChasisNo.toLowerCase(Locale.getDefault()).contains(charText)) {
                        arrInstModelDO.add(currObject);
                    }
                }
            }
            notifyDataSetChanged();
        }

        /**
         * One filter instance per adapter, created on first use.
         */
        @Override
        public android.widget.Filter getFilter() {
            if (villageFilter == null)
                villageFilter = new VillageFilter();

            return villageFilter;
        }

        public class ViewHolder {
            ImageView ivModelImage, ivPrint;
            TextView tvSalesmanName, tvArea, tvModelType, tvChassisNo, tvInvoiceNo, tvReceivingDate, tvInvoiceNoText, tvReceivingtext;
            LinearLayout llLocation;
        }

        private class VillageFilter extends android.widget.Filter {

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
                    ArrayList<TractorReceivedDO> filteredList = new ArrayList<>();

                    for (TractorReceivedDO p : bufferlist) {
                        if (p.ChasisNo.toLowerCase().contains(constraint.toString().toLowerCase()))
                            filteredList.add(p);
                    }

                    results.values = filteredList;
                    results.count = filteredList.size();

                }
                return results;
            }

            /**
             * Runs on the UI thread. The adapter switches to the result list, and the fragment's
             * received list is refilled from it.
             */
            @Override
            protected void publishResults(CharSequence contraint,
                                          FilterResults results) {
                arrInstModelDO = (ArrayList<TractorReceivedDO>) results.values;
                UpdateDealerReceivedArray(arrInstModelDO);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Adapter for the Pending/Completed popup. Each row shows a check icon on the selected item,
     * and a click changes the fragment's list mode and reloads data.
     */
    class CustomSpinnerAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;
        private ViewHolder holder;
        private String flag;

        private ArrayList<ItemDO> brands_list;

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
        public Object getItem(int pos) {
            return brands_list.get(pos);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_spinner, parent, false);
                holder = new ViewHolder();
                holder.brandname = (TextView) convertView.findViewById(R.id.tv_brandname);
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                holder.ivSelect.setVisibility(View.VISIBLE);
                holder.brandname.setText(brands_list.get(position).ItemName);
                // The unchecked icon is set first, so a recycled row never keeps a stale check.
                holder.ivSelect.setImageDrawable(getResources().getDrawable(R.mipmap.uncheck));
                if (brands_list.get(position).isSelect) {
                    holder.ivSelect.setImageDrawable(getResources().getDrawable(R.mipmap.check));
                }

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only the clicked position ends up selected, which keeps exactly one
                        // option true for isPendingListType.
                        for (int k = 0; k < brands_list.size(); k++) {
                            if (k == position) {
                                brands_list.get(k).isSelect = true;
                            } else {
                                brands_list.get(k).isSelect = false;
                            }
                        }

                        // Position 0 is Pending: the date row is hidden and isDone becomes "N".
                        // Position 1 is Completed: the date row is shown and isDone becomes "Y".
                        if (position == 0) {
                            isDone = "N";
                            llDatesFilter.setVisibility(View.GONE);
                            tvPendingCompleted.setText(getResources().getString(R.string.TEXT_FM_YET_TO_RECEIVE));
                        } else {
                            isDone = "Y";
                            llDatesFilter.setVisibility(View.VISIBLE);
                            tvPendingCompleted.setText(getResources().getString(R.string.TEXT_FM_RECEIVED));
                        }

                        // Without a network the option stays marked as selected, but no list is
                        // requested.
                        if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
                            if (isDone.equalsIgnoreCase("Y")) {
                                loadReceivedData(tvFromDate.getText().toString().trim(), tvToDate.getText().toString().trim());
                            } else {
                                loadYetReceivedData();
                            }
                        } else {
                            ((ServiceFarmMachineryReceivingActivity) getActivity()).showNoInternetDialog();
                        }
                        // Redraws the check marks, then closes the popup if it is still open.
                        notifyDataSetChanged();
                        if (popupWindowFilter != null && popupWindowFilter.isShowing()) {
                            popupWindowFilter.dismiss();
                        }
                    }
                });

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return convertView;
        }

        public class ViewHolder {
            TextView brandname;
            ImageView ivSelect;
        }
    }

    /**
     * Adapter for pending transfers, using the same buffer-and-filter scheme as the received
     * adapter. The listener passed in receives each filter result, so the fragment's list matches
     * what is shown.
     */
    class DealerTransfersAdaper extends BaseAdapter implements Filterable {
        private LayoutInflater inflater;
        private VillageFilter villageFilter;
        private ViewHolder holder;
        private ArrayList<TractorTransfersDO> arrInstModelDO;
        private Context mContext;
        private DealerTransfersListner filterListner;
        private ArrayList<TractorTransfersDO> bufferlist = new ArrayList<>();

        public DealerTransfersAdaper(Context mContext, ArrayList<TractorTransfersDO> arrInstModelDOs, DealerTransfersListner filterListner) {
            arrInstModelDO = arrInstModelDOs;
            this.mContext = mContext;
            this.filterListner = filterListner;
            // bufferlist copies the items at construction, so filters search the full reply rather
            // than the current filtered view.
            this.bufferlist.addAll(arrInstModelDOs);
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return arrInstModelDO.size();
        }

        public Object getItem(int position) {
            return arrInstModelDO.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds a pending row. The status and dealer blocks are hidden, and the engine-number
         * label and field are reused to show the transfer date.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_stocktransfer, parent, false);
                holder = new ViewHolder();
                holder.ivModelImage = (ImageView) convertView.findViewById(R.id.ivModelImage);
                holder.tvSalesmanName = (TextView) convertView.findViewById(R.id.tvSalesmanName);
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
                holder.tvEngineNumtext = (TextView) convertView.findViewById(R.id.tvEngineNumtext);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                final TractorTransfersDO tractorTransfersDO = arrInstModelDO.get(position);
                holder.llTransferStatus.setVisibility(View.GONE);
                holder.llDealerData.setVisibility(View.GONE);
                holder.tvEngineNumtext.setText(mContext.getResources().getString(R.string.text_transferdate) + " : ");
                holder.tvSalesmanName.setText(tractorTransfersDO.SenderName);
                holder.tvDealerCode.setText(" : " + tractorTransfersDO.SenderCode);
                holder.tvArea.setText(tractorTransfersDO.Village);
                holder.tvChassisNo.setText(" " + tractorTransfersDO.ChasisNo);
                holder.tvEngineNO.setText(" " + tractorTransfersDO.TransferDate);
                holder.tvTransferDate.setText(tractorTransfersDO.TransferDate);
                holder.tvModelType.setText(tractorTransfersDO.ModelCode);
                // The row's call icon dials that row's ContactNo directly. The detail screen's
                // call icon uses mobileNumber instead.
                holder.ivCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tractorTransfersDO.ContactNo));
                            mContext.startActivity(intent);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                UrlImageViewHelper.setUrlDrawable(holder.ivModelImage, tractorTransfersDO.ModelImage, R.mipmap.ic_pre_loader_machinery, 24 * 60 * 60 * 1000L);

                // Tapping a pending row opens editable details. The button reads "Confirm", and
                // strChassisNumber and mobileNumber are taken from the row for the save and the
                // call icon.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (tractorTransfersDO != null) {
                            ((ServiceFarmMachineryReceivingActivity) getActivity()).svBranchDetails.setVisibility(View.VISIBLE);
                            ((ServiceFarmMachineryReceivingActivity) getActivity()).rlBranchListView.setVisibility(View.GONE);
                            tvDealerListNodata.setVisibility(View.GONE);
                            ((ServiceFarmMachineryReceivingActivity) getActivity()).lvBrnachList.setVisibility(View.GONE);
                            llLoading.setVisibility(View.GONE);
                            ((ServiceFarmMachineryReceivingActivity) getActivity()).llBranchDetails.setVisibility(View.VISIBLE);
                            ((ServiceFarmMachineryReceivingActivity) getActivity()).tvBranchProceed.setVisibility(View.VISIBLE);
                            ((ServiceFarmMachineryReceivingActivity) getActivity()).tvBranchProceed.setText("Confirm");

                            tvSalesmanName.setText(tractorTransfersDO.SenderName);
                            // Location is "Village,District" when both are set, the one that is
                            // set when the other is empty, and unchanged when both are empty.
                            // Example: Village "A" and District "B" give "A,B".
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
                            UrlImageViewHelper.setUrlDrawable(ivModelImage, tractorTransfersDO.ModelImage, R.mipmap.ic_pre_loader_machinery, 24 * 60 * 60 * 1000L);
                            tvTractorColor.setText(tractorTransfersDO.Color);
                            tvChassisNo.setText(tractorTransfersDO.ChasisNo);
                            tvEngineNo.setText(tractorTransfersDO.EngineNo);
                            tvTransferDate.setText(tractorTransfersDO.TransferDate);
                            // The HSN code comes straight from the row here, unlike received rows,
                            // which look it up locally.
                            tvHsnCode.setText(tractorTransfersDO.HSNCode);
                            strChassisNumber = tractorTransfersDO.ChasisNo;
                            mobileNumber = tractorTransfersDO.ContactNo;
                            // A pending item needs its own GRN date, so the field is cleared and
                            // re-enabled in case a received row disabled it.
                            tvGRNDate.setText("");
                            tvGRNDate.setClickable(true);
                            tvGRNDate.setEnabled(true);
                            llGrnDate.setEnabled(true);
                            llGrnDate.setClickable(true);
                            // The transfer date is parsed day-month-year, as for received rows,
                            // and becomes the GRN picker's earliest day. A date without three
                            // parts leaves the previous transferCalendar.
                            String[] arrDate = tractorTransfersDO.TransferDate.split("-");
                            if (arrDate.length > 2) {
                                transferCalendar = Calendar.getInstance();
                                transferCalendar.set(Calendar.YEAR, StringUtils.getInt(arrDate[2]));
                                transferCalendar.set(Calendar.MONTH, StringUtils.getInt(arrDate[1]) - 1);
                                transferCalendar.set(Calendar.DAY_OF_MONTH, StringUtils.getInt(arrDate[0]));
                            }
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return convertView;
        }

        /**
         * Rebuilds the shown list from bufferlist by a case-insensitive substring match on chassis
         * number; an empty text restores all rows.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase();
            arrInstModelDO.clear();
            if (charText.length() == 0) {
                arrInstModelDO.addAll(bufferlist);
            } else {
                for (TractorTransfersDO currObject : bufferlist) {
                    if (currObject.ChasisNo.toLowerCase(Locale.getDefault()).contains(charText)) {
                        arrInstModelDO.add(currObject);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public android.widget.Filter getFilter() {
            if (villageFilter == null)
                villageFilter = new VillageFilter();

            return villageFilter;
        }

        public class ViewHolder {
            ImageView ivModelImage, ivCall;
            TextView tvSalesmanName, tvArea, tvModelType, tvChassisNo, tvDealerCode, tvEngineNO, tvTransferDate, tvStatus, tvEngineNumtext;
            LinearLayout llTransferStatus, llDealerData;
        }

        private class VillageFilter extends android.widget.Filter {

            /**
             * Same matching as the received filter: a case-insensitive substring of ChasisNo, with
             * bufferlist returned for an empty or null constraint.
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
                    ArrayList<TractorTransfersDO> filteredList = new ArrayList<>();

                    for (TractorTransfersDO p : bufferlist) {
                        if (p.ChasisNo.toLowerCase().contains(constraint.toString().toLowerCase()))
                            filteredList.add(p);
                    }

                    results.values = filteredList;
                    results.count = filteredList.size();

                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence contraint,
                                          FilterResults results) {
                // Switches to the result list, then hands it to the listener, which in this
                // fragment refills arrTractorTransfersDOs in place.
                arrInstModelDO = (ArrayList<TractorTransfersDO>) results.values;
                filterListner.UpdateDealerTransfersArray(arrInstModelDO);
                notifyDataSetChanged();
            }
        }
    }
}
