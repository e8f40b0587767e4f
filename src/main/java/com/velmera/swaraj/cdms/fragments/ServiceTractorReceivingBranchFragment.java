/*
 * Runs the branch side of tractor receiving. It lists tractors transferred to the dealer and not
 * yet received or, under the Completed filter, those received between two dates, and lets the user
 * open one, pick a GRN date and confirm receipt. Every request goes through CommonBL, which is
 * given this fragment as its DataListener, so each result comes back in dataRetreived and is
 * routed by response.method. Many of the views it shows and hides are fields of the host
 * ServiceTractorReceivingActivity, assigned in onCreateView, so the host must be that activity.
 * The Pending/Completed choice held in isDone decides which list is loaded and which adapter the
 * search field filters.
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
 * Implements DataListener to receive the CommonBL results and DealerTransfersListner so the
 * pending-list adapter can push its filtered rows back into arrTractorTransfersDOs.
 */
public class ServiceTractorReceivingBranchFragment extends Fragment implements DataListener, DealerTransfersListner {
    private EditText etChasisNumber;
    private TextView tvSalesmanName, tvLeadLocation, tvTinNumber, tvVehicleModel, tvGRNDate, tvAddress, tvTractorColor, tvChassisNo, tvEngineNo, tvTransferDate, tvHsnCode;
    private TextView tvPendingCompleted,tvDealerListNodata;
    private LinearLayout llLoading,llGrnDate,llFromDate,llToDate,llDatesFilter;
    private ImageView ivScanQR, ivModelImage,ivCall;
    private CommonBL commonBL;
    private Preferences preferences;
    /**
     * One request code serves both scanner activities launched from ivScanQR, so onActivityResult
     * handles either result in the same case.
     */
    private static final int QR_SCANNER_REQUEST = 45;
    /**
     * Rows from the two list calls. Each adapter starts with the same list object as its visible
     * rows; when its filter publishes, the adapter switches to the result list and this fragment
     * list is cleared and refilled with those rows.
     */
    private ArrayList<TractorReceivedDO> arrTractorReceivedDOs;
    private ArrayList<TractorTransfersDO> arrTractorTransfersDOs;
    private DealerTransfersAdaper dealerTransfersAdaper;
    private DealerReceivedAdaper dealerReceivedAdaper;
    /**
     * Seeds for the date pickers. mYear, mMonth and mDay are reset to today each time a GRN picker
     * opens; the from and to triples are read back from fromCalendar and toCalender on each open,
     * so a range picker starts on the current end of the range.
     */
    private int mYear, mMonth, mDay,fromYear, fromMonth, fromDay,toYear, toMonth, toDay;
    /**
     * transferCalendar is the earliest selectable GRN date and stays null until a row is tapped.
     * fromCalendar starts 30 days before now and toCalender at now, and both keep the time of day
     * they were created with, which getBelowExpDate allows for.
     */
    private Calendar transferCalendar,fromCalendar,toCalender;
    /**
     * mobileNumber starts empty, so the call icon shows the not-listed alert until a pending row
     * is tapped. strChassisNumber is the chassis sent when Confirm saves a receipt; row binds, row
     * taps and a successful chassis lookup all overwrite it.
     */
    private String mobileNumber="",strChassisNumber;
    private TractorDo tractorDo;
    private EditText etSearch,etSearchChassis;
    private ImageView ivCross,ivFilter;
    private PopupWindow popupWindowFilter;
    /**
     * Options of the filter popup, filled by loadData with Pending at index 0 and Completed at
     * index 1; CustomSpinnerAdapter relies on that order when a row is tapped.
     */
    private ArrayList<ItemDO> arrSearchList=new ArrayList<>();
    private TextView tvFromDate,tvToDate;
    /**
     * "N" while Pending is chosen and "Y" for Completed; only the filter popup sets it, and the
     * etSearch watcher reads it to pick the adapter to filter.
     */
    private String isDone="N";
    /**
     * Screen density, read in onCreateView and used to turn the popup width of 140 dp into pixels,
     * e.g. 420 px at a density of 3.0.
     */
    public float pixel=0;
    /**
     * Binds the views, hands the list, detail, scan and Proceed views to the host activity, seeds
     * the date range, wires every listener and finally requests the pending list. commonBL is
     * created before any listener is set and before loadYetReceivedData runs, because both the
     * listeners and that request call it. The loading panel shown here stays until the first list
     * response changes the visibilities.
     */
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service_tractorreceiving_branch, container, false);
        preferences=new Preferences(getActivity());
        tvSalesmanName=(TextView)view.findViewById(R.id.tvSalesmanName);
        tvLeadLocation=(TextView)view.findViewById(R.id.tvLeadLocation);
        tvTinNumber=(TextView)view.findViewById(R.id.tvTinNumber);
        tvVehicleModel=(TextView)view.findViewById(R.id.tvVehicleModel);
        tvGRNDate=(TextView)view.findViewById(R.id.tvGRNDate);
        tvAddress=(TextView)view.findViewById(R.id.tvAddress);
        tvTractorColor=(TextView)view.findViewById(R.id.tvTractorColor);
        tvChassisNo=(TextView)view.findViewById(R.id.tvChassisNo);
        tvEngineNo=(TextView)view.findViewById(R.id.tvEngineNo);
        ivScanQR=(ImageView)view.findViewById(R.id.ivScanQR);
        ivModelImage=(ImageView)view.findViewById(R.id.ivModelImage);
        etChasisNumber=(EditText)view.findViewById(R.id.etChasisNumber);
        tvTransferDate=(TextView)view.findViewById(R.id.tvTransferDate);
        tvHsnCode=(TextView)view.findViewById(R.id.tvHsnCode);
        tvPendingCompleted=(TextView)view.findViewById(R.id.tvPendingCompleted);
        tvDealerListNodata=(TextView)view.findViewById(R.id.tvDealerListNodata);
        llLoading=(LinearLayout)view.findViewById(R.id.llLoading);
        llGrnDate=(LinearLayout)view.findViewById(R.id.llGrnDate);
        ivCall=(ImageView)view.findViewById(R.id.ivCall);
        llFromDate=(LinearLayout)view.findViewById(R.id.llFromDate);
        llToDate=(LinearLayout)view.findViewById(R.id.llToDate);

        etSearch=(EditText)view.findViewById(R.id.etSearch);
        ivCross=(ImageView)view.findViewById(R.id.ivCross);
        ivFilter=(ImageView)view.findViewById(R.id.ivFilter);
        tvPendingCompleted=(TextView) view.findViewById(R.id.tvPendingCompleted);
        tvFromDate=(TextView)view.findViewById(R.id.tvFromDate);
        tvToDate=(TextView)view.findViewById(R.id.tvToDate);
        llDatesFilter=(LinearLayout)view.findViewById(R.id.llDatesFilter);
        ((ServiceTractorReceivingActivity)getActivity()).tvBranchProceed=(TextView)view.findViewById(R.id.tvProceed);
        ((ServiceTractorReceivingActivity)getActivity()).rlBranchListView=(RelativeLayout)view.findViewById(R.id.rlListView);
        ((ServiceTractorReceivingActivity)getActivity()).svBranchDetails=(ScrollView)view.findViewById(R.id.svDealerDetails);
        ((ServiceTractorReceivingActivity)getActivity()).lvBrnachList=(ListView)view.findViewById(R.id.lvDealerList);
        ((ServiceTractorReceivingActivity)getActivity()).llDealerScan=(LinearLayout)view.findViewById(R.id.llScan);
        ((ServiceTractorReceivingActivity)getActivity()).llBranchDetails=(LinearLayout)view.findViewById(R.id.llDetails);

        ((ServiceTractorReceivingActivity)getActivity()).llBranchListHeader=(LinearLayout)inflater.inflate(R.layout.tractortransfer_headerview,null);
        // The list, details, scan and Proceed views just stored are held only in fields of
        // ServiceTractorReceivingActivity, so every later visibility change in this fragment goes
        // through those fields and the cast requires that host. The header is inflated with no
        // parent, and its chassis search box is fetched here so a watcher can be added to it
        // further down.
        etSearchChassis=(EditText)((ServiceTractorReceivingActivity)getActivity()).llBranchListHeader.findViewById(R.id.etSearchChasisNumber);
        // Fills arrSearchList before the filter icon can open the popup that lists it.
        loadData();
       pixel = getResources().getDisplayMetrics().density;
        // Start state: the loading panel shows inside the list area, while the list, the details
        // and the Proceed button stay hidden until a list response arrives.
        llLoading.setVisibility(View.VISIBLE);
        ((ServiceTractorReceivingActivity)getActivity()).rlBranchListView.setVisibility(View.VISIBLE);
        ((ServiceTractorReceivingActivity)getActivity()).lvBrnachList.setVisibility(View.GONE);
        ((ServiceTractorReceivingActivity)getActivity()).svBranchDetails.setVisibility(View.GONE);
        ((ServiceTractorReceivingActivity)getActivity()).llBranchDetails.setVisibility(View.GONE);
        tvDealerListNodata.setVisibility(View.GONE);
        ((ServiceTractorReceivingActivity)getActivity()).tvBranchProceed.setVisibility(View.INVISIBLE);
        // The default range is the last 30 days: fromCalendar moves back 30 days from now,
        // toCalender is now, and the year, month and day of each are copied into the picker seeds.
        fromCalendar = Calendar.getInstance();fromCalendar.add(Calendar.DATE, -30);
        fromYear = fromCalendar.get(Calendar.YEAR); fromMonth = fromCalendar.get(Calendar.MONTH); fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);
        toCalender = Calendar.getInstance(); toYear = toCalender.get(Calendar.YEAR);toMonth = toCalender.get(Calendar.MONTH);toDay = toCalender.get(Calendar.DAY_OF_MONTH);
        ((BaseActivity)getActivity()).changeLocale("en");
        // The two range labels are written between a changeLocale call with "en" and one that
        // restores the language chosen from the LANG_SEL_ID preference; their text is what
        // loadReceivedData later sends as the range.
        tvFromDate.setText(CalendarUtils.getBeforeThrityDates());
        tvToDate.setText(CalendarUtils.getCurrentDate());
        ((BaseActivity)getActivity()).changeLocale(((BaseActivity)getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
        // Passing this as the listener makes every CommonBL result arrive in dataRetreived.
        commonBL=new CommonBL(getActivity(),this);
        ivScanQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                // Versions above LOLLIPOP_MR1 (API 22) open ScannerActivity2 and older ones
                // MainActivity; both use QR_SCANNER_REQUEST, so onActivityResult reads the chassis
                // the same way for either.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    Intent intent = new Intent(getActivity(), ScannerActivity2.class);
                    startActivityForResult(intent, QR_SCANNER_REQUEST);
                } else {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    startActivityForResult(intent, QR_SCANNER_REQUEST);
                }
            }
        });

        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                // Clearing the text fires the etSearch watcher with an empty string, and an empty
                // query makes the active adapter's filter restore all of its rows.
                etSearch.setText("");
            }
        });

        ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                // mobileNumber is set only when a pending row is tapped; before any such tap it is
                // empty and the alert shows. A failure to start the dialer is caught and ignored,
                // so the tap then does nothing.
                if(mobileNumber!=null&& !mobileNumber.equalsIgnoreCase("")) {
                    try{
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobileNumber));
                        startActivity(intent);
                    }catch (Exception e){

                    }
                }else {
                    ((BaseActivity)getActivity()).showCustomDialog(getActivity(),getString(R.string.ALERT),getString(R.string.text_NumNotListed),
                            getString(R.string.OK),"","");
                }
            }
        });
        ((ServiceTractorReceivingActivity)getActivity()).tvBranchProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                // Proceed works in three modes chosen by its current label. "Confirm", set by a
                // pending-row tap or a successful lookup, saves the receipt; the print label, set
                // by a received-row tap, shows the print-soon alert; any other label looks up the
                // chassis typed in the field.
                if(((ServiceTractorReceivingActivity)getActivity()).tvBranchProceed.getText().toString().trim().equalsIgnoreCase("Confirm")) {
                    if (validations()) {
                        // The save sends strChassisNumber, the id of the "OB" category read from
                        // tbl_service_grncategories, "OD", the GRN date text, blank or zero values
                        // for the remaining fields, and the dealer, company and user ids from
                        // preferences, each 0 when unset. The saving loader shows only when the
                        // call returns true; the outcome arrives later through dataRetreived.
                        if (commonBL.saveTractorReceivingDetails(strChassisNumber, new ServiceManagerDA().getIdByCode("OB", "tbl_service_grncategories"),
                                "OD", tvGRNDate.getText().toString().trim(), "", 0, "", "", "", 0, "", "", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                            ((BaseActivity) getActivity()).showloader(getString(R.string.LOADER_MSG_SAVING_TRACTOR_DETAILS));
                        }
                    }
                }else if(((ServiceTractorReceivingActivity)getActivity()).tvBranchProceed.getText().toString().trim().equalsIgnoreCase(getResources().getString(R.string.text_print))) {
                    ((BaseActivity)getActivity()).showCustomDialog(getActivity(),getString(R.string.ALERT),getString(R.string.PRINT_AVAILABLE_SOON),
                            getString(R.string.OK),"","");
                } else {
                    // An empty chassis field shows the empty-chassis alert and sends nothing.
                    // Otherwise the trimmed text is looked up under "OB" with the ids from
                    // preferences, and the loader shows only when the call returns true.
                    if (etChasisNumber.length() > 0) {
                        if (commonBL.getTractorReceivingDetails(etChasisNumber.getText().toString().trim(), "OB", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                            ((BaseActivity) getActivity()).showloader("Getting Tractor Details...");
                        }
                    } else {
                        ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_ALERT_EMPTY_CHASSIS), getString(R.string.OK), "", "");
                    }
                }
            }
        });
        // The GRN date can be picked by tapping either the row layout or the text itself, and both
        // handlers build the same picker. It opens on today, cannot go past the moment it was
        // opened, and writes the chosen day as dd-MM-yyyy with Locale.US.
        llGrnDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                try {
                // c is captured by the date callback: it still holds now when the upper bound is
                // read below, and the callback later overwrites its year, month and day before
                // formatting, e.g. day 9 and month index 2 become "09-03-" followed by the year.
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                ((BaseActivity)getActivity()).changeLocale("en");
                // The changeLocale call with "en" comes before the dialog is built, and the
                // dismiss listener restores the language from LANG_SEL_ID, so the switch lasts
                // only while the picker is open.
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet (DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        c.set(Calendar.YEAR, year);c.set(Calendar.MONTH, monthOfYear);c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        SimpleDateFormat sdf=new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                        tvGRNDate.setText(sdf.format(c.getTime()));
                    }
                }, mYear, mMonth, mDay);
                // The upper bound is read from c before the callback can change it, so it is the
                // moment the picker was opened.
                Date currentDate = c.getTime();long currentd = currentDate.getTime();
                datePickerDialog.getDatePicker().setMaxDate(currentd);
                // The earliest selectable GRN date is the transfer date of the last row opened.
                // transferCalendar is only set by a row click; before that no earliest date applies.
                if (transferCalendar != null)
                    datePickerDialog.getDatePicker().setMinDate(transferCalendar.getTime().getTime());
                datePickerDialog.setTitle("");
                datePickerDialog.show();
                datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss (DialogInterface dialog) {
                        ((BaseActivity)getActivity()).changeLocale(((BaseActivity)getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                    }
                });
                } catch (Exception e) {
                    // A failure while building or showing the picker is only logged, and the GRN
                    // date keeps its previous text.
                    e.printStackTrace();
                }
            }
        });

        // Same picker as the llGrnDate handler. Tapping a received row disables both views, so
        // neither picker opens for a tractor that was already received.
        tvGRNDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                try {
                    final Calendar c = Calendar.getInstance();
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);
                    ((BaseActivity)getActivity()).changeLocale("en");
                    DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet (DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    c.set(Calendar.YEAR, year);
                                    c.set(Calendar.MONTH, monthOfYear);
                                    c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                    SimpleDateFormat sdf=new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                    tvGRNDate.setText(sdf.format(c.getTime()));

                                }
                            }, mYear, mMonth, mDay);
                    Date currentDate = c.getTime();
                    long currentd = currentDate.getTime();
                    datePickerDialog.getDatePicker().setMaxDate(currentd);
                    if (transferCalendar != null)
                        datePickerDialog.getDatePicker().setMinDate(transferCalendar.getTime().getTime());
                    datePickerDialog.setTitle("");
                    datePickerDialog.show();
                    datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss (DialogInterface dialog) {
                            ((BaseActivity)getActivity()).changeLocale(((BaseActivity)getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Filtering runs on each keystroke through the chosen adapter's Filter, which keeps rows
        // whose chassis number contains the text, ignoring case. While the adapter for the chosen
        // mode does not exist yet, typing changes nothing.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged (CharSequence charSequence, int i, int i1, int i2) {}
            @Override public void onTextChanged (CharSequence charSequence, int i, int i1, int i2) {
                // The adapter of the list chosen in the Pending/Completed filter is the one
                // filtered from this field.
                if(isDone.equalsIgnoreCase("N") && dealerTransfersAdaper!=null) {
                    dealerTransfersAdaper.getFilter().filter(charSequence.toString());
                }else if(isDone.equalsIgnoreCase("Y") && dealerReceivedAdaper!=null){
                    dealerReceivedAdaper.getFilter().filter(charSequence.toString());
                }
            }
            @Override public void afterTextChanged (Editable editable) {}
        });

        // The chassis box in the list header filters only the pending-list adapter, whatever
        // isDone holds.
        etSearchChassis.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged (CharSequence charSequence, int i, int i1, int i2) {}
            @Override public void onTextChanged (CharSequence charSequence, int i, int i1, int i2) {
                if(dealerTransfersAdaper!=null) {
                    dealerTransfersAdaper.getFilter().filter(charSequence.toString());

                }
            }
            @Override public void afterTextChanged (Editable editable) {}
        });
        // A new popup is built on each tap, so it lists arrSearchList with its current selection;
        // it is kept in popupWindowFilter so that tapping an option can dismiss it.
        ivFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                popupWindowFilter=popupWindowBrands();
                popupWindowFilter.showAsDropDown(ivFilter, 0, 0);
            }
        });

        llFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                try {
                    // Seeds come from fromCalendar, so the picker opens on the current start of
                    // the range.
                    fromYear = fromCalendar.get(Calendar.YEAR); fromMonth = fromCalendar.get(Calendar.MONTH); fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet (DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    // fromCalendar is changed before getBelowExpDate checks it, so
                                    // its old time is saved first and restored when the new start
                                    // falls after the end. Example: with the end on day 10,
                                    // picking day 12 of the same month restores the old start and
                                    // shows the below-from-date alert, while picking day 10 or
                                    // earlier relabels the start and reloads the received list.
                                    long previousFrom = fromCalendar.getTimeInMillis();
                                    fromCalendar.set(Calendar.YEAR, year);fromCalendar.set(Calendar.MONTH, monthOfYear);fromCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                    SimpleDateFormat sdf=new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                    if (getBelowExpDate()) {
                                        tvFromDate.setText(sdf.format(fromCalendar.getTime()));
                                        loadReceivedData(tvFromDate.getText().toString().trim(), tvToDate.getText().toString().trim());
                                     } else {
                                        fromCalendar.setTimeInMillis(previousFrom);
                                        ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert),getResources().getString(R.string.text_below_from_date),
                                                getResources().getString(R.string.text_Ok), "", "");
                                      }
                                }
                            }, fromYear, fromMonth, fromDay);
                    Date currentDate = Calendar.getInstance().getTime();
                    // Both range pickers allow up to one hour past the current time: 60*60*1000 is
                    // 3,600,000 ms.
                    long currentd = currentDate.getTime()+(60*60*1000);
                    datePickerDialog.getDatePicker().setMaxDate(currentd);
                    datePickerDialog.setTitle("");
                    datePickerDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        llToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                try {
                    // Seeds come from toCalender, so the picker opens on the current end of the
                    // range.
                    toYear = toCalender.get(Calendar.YEAR);
                    toMonth = toCalender.get(Calendar.MONTH);
                    toDay = toCalender.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet (DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    // The new end is checked against fromCalendar, so an end
                                    // before the start is rejected; a valid end relabels tvToDate
                                    // and reloads the received list with both label texts.
                                    toCalender.set(Calendar.YEAR, year);toCalender.set(Calendar.MONTH, monthOfYear);toCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                    SimpleDateFormat sdf=new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                    if (getBelowExpDate()) {
                                        tvToDate.setText(sdf.format(toCalender.getTime()));
                                        loadReceivedData(tvFromDate.getText().toString().trim(), tvToDate.getText().toString().trim());
                                    } else {
                                        // A rejected to-date resets both the label and
                                        // toCalender to today.
                                        toCalender = Calendar.getInstance();
                                        tvToDate.setText(CalendarUtils.getCurrentDate());
                                        ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert),getResources().getString(R.string.text_below_from_date),
                                                getResources().getString(R.string.text_Ok), "", "");
                                    }
                                }
                            }, toYear, toMonth, toDay);
                    Date currentDate = Calendar.getInstance().getTime();
                    long currentd = currentDate.getTime()+(60*60*1000);
                    datePickerDialog.getDatePicker().setMaxDate(currentd);
                    datePickerDialog.setTitle("");
                    datePickerDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Requests the pending list only after commonBL and every listener exist; the loading
        // panel shown earlier stays until the response is handled.
        loadYetReceivedData();
         return view;
    }

    /**
     * Sends the current text of the two range labels as the range, with category "OB" and the
     * dealer, company and user ids from preferences. Without a network connection the host's
     * no-internet dialog shows and nothing is requested; otherwise the received-list loader shows
     * only when the call returns true.
     */
    private void loadReceivedData(String fromDate,String toDate){
        if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
            if(commonBL.getTractorReceivingDetails(tvFromDate.getText().toString(),tvToDate.getText().toString(),"OB", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                ((ServiceTractorReceivingActivity)getActivity()).showloader(getString(R.string.LOADER_MSG_RECEIVED_LIST));
            }
        }else{
            ((ServiceTractorReceivingActivity)getActivity()).showNoInternetDialog();
        }
    }

    /**
     * Requests the pending list for category "OB" with the ids from preferences; the pending-list
     * loader shows only when the call returns true.
     */
    private void loadYetReceivedData(){
        if(commonBL.getTractorDealerReceivingDetails("OB", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
            ((ServiceTractorReceivingActivity)getActivity()).showloader(getString(R.string.LOADER_MSG_PENDING_LIST));
        }
    }

    /**
     * Fills the chassis field from a scan result. Results of 20 characters or fewer are taken
     * whole, and longer ones are read as comma-separated fields as described below. A cancelled
     * scan shows an alert, and an exception, for instance from missing result data, is only logged
     * and leaves the field as it was.
     */
    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case QR_SCANNER_REQUEST:
                        String scanResult = data.getStringExtra("result");
                        // e.g. a 12-character result goes straight into the field, while a
                        // 25-character one is split on commas and needs a second field containing
                        // a hyphen.
                        if(scanResult.length()>20) {
                            String[] strChassis = scanResult.split(",");
                            if(strChassis.length>1 && strChassis[1].split("-").length>1) {
                                // The chassis number is the part after the first hyphen in the
                                // second comma field. For "X,CH-ABC123,Y" this gives "ABC123". A
                                // second field with no hyphen shows the missing-chassis alert.
                                String strChassisNumber = strChassis[1].split("-")[1];
                                etChasisNumber.setText(strChassisNumber);
                            }else{
                                ((BaseActivity) getActivity()).showCustomDialog(getActivity(),getString(R.string.ALERT), getString(R.string.MSG_ALERT_CHASSIS_MISSING), getString(R.string.OK), "", "ProductionQR");
                            }
                        }else{
                            etChasisNumber.setText(scanResult);
                        }
                        // Moves the cursor to the end of the new text so further typing appends to
                        // it.
                        etChasisNumber.setSelection(etChasisNumber.getText().length());
                        break;
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                ((BaseActivity) getActivity()).showCustomDialog(getActivity(),getString(R.string.ALERT), getString(R.string.MSG_ALERT_SCAN_CANCLED), getString(R.string.OK), "", "");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown after a successful save. Back presses and outside taps do not close it, so the user
     * leaves through one of its two controls: the close icon starts
     * ServiceTractorReceivingActivity with FLAG_ACTIVITY_CLEAR_TOP, and the button relabelled with
     * text_initiatepdi starts ServicePDIsActivity with the same flag.
     */
    public void showSuccessDialog () {
        final Dialog dialog = new Dialog(getActivity());
        // The no-title feature is requested before setContentView, as Android requires, and the
        // transparent background leaves only the layout's own drawing visible.
        dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_success);
        // Copies the current window attributes, then widens them to the full width with wrapped
        // height, so only those two values change.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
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
            public void onClick (View v) {
                dialog.dismiss();
                Intent intent  = new Intent(getActivity(),ServiceTractorReceivingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        tvPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                dialog.dismiss();
                Intent intent  = new Intent(getActivity(),ServicePDIsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        dialog.show();
    }


    /**
     * Routes each response by response.method. The cast of response.data depends on the case: a
     * list for a successful list call, a TractorDo for a lookup, and an error String whenever
     * isError is set. Every case hides the loader on both its success and error paths.
     */
    @Override
    public void dataRetreived(final Response response) {
        switch (response.method) {
            case WS_GET_DEALER_TRANSFER_DETAILS:
                    if (!response.isError) {
                        // A non-empty list is reversed in place before the adapter is built, so
                        // rows show in the opposite order to the response. The loading panel and
                        // the details are hidden, and Proceed stays hidden until a row is tapped.
                        // The adapter gets this fragment as its listener so its filter can write
                        // back into arrTractorTransfersDOs.
                        arrTractorTransfersDOs = (ArrayList<TractorTransfersDO>) response.data;
                        ((BaseActivity) getActivity()).hideloader();
                        if (arrTractorTransfersDOs != null && arrTractorTransfersDOs.size() > 0) {
                            Collections.reverse(arrTractorTransfersDOs);
                            ((ServiceTractorReceivingActivity)getActivity()).rlBranchListView.setVisibility(View.VISIBLE);
                            llLoading.setVisibility(View.GONE);
                            ((ServiceTractorReceivingActivity)getActivity()).svBranchDetails.setVisibility(View.GONE);
                            ((ServiceTractorReceivingActivity)getActivity()).lvBrnachList.setVisibility(View.VISIBLE);
                            tvDealerListNodata.setVisibility(View.GONE);
                            ((ServiceTractorReceivingActivity)getActivity()).tvBranchProceed.setVisibility(View.GONE);
                            dealerTransfersAdaper = new DealerTransfersAdaper(getActivity(), arrTractorTransfersDOs,this);
                            ((ServiceTractorReceivingActivity)getActivity()).lvBrnachList.setAdapter(dealerTransfersAdaper);

                        } else {
                            ((ServiceTractorReceivingActivity)getActivity()).rlBranchListView.setVisibility(View.GONE);
                            ((ServiceTractorReceivingActivity)getActivity()).svBranchDetails.setVisibility(View.GONE);
                            ((ServiceTractorReceivingActivity)getActivity()).lvBrnachList.setVisibility(View.GONE);
                            // A null or empty list hides the whole list area and shows the no-data
                            // text with whatever wording it already has.
                            tvDealerListNodata.setVisibility(View.VISIBLE);
                            ((ServiceTractorReceivingActivity)getActivity()).tvBranchProceed.setVisibility(View.GONE);
                        }
                    } else {
                        ((ServiceTractorReceivingActivity)getActivity()).rlBranchListView.setVisibility(View.VISIBLE);
                        ((BaseActivity) getActivity()).hideloader();
                        // On error the returned message becomes the no-data text, the list and
                        // details stay hidden, and the loading panel is removed.
                        String error = (String) response.data;
                        ((ServiceTractorReceivingActivity)getActivity()).svBranchDetails.setVisibility(View.GONE);
                        ((ServiceTractorReceivingActivity)getActivity()).lvBrnachList.setVisibility(View.GONE);
                        tvDealerListNodata.setVisibility(View.VISIBLE);
                        ((ServiceTractorReceivingActivity)getActivity()).tvBranchProceed.setVisibility(View.GONE);
                        llLoading.setVisibility(View.GONE);
                        tvDealerListNodata.setText(error);
                    }
                break;
            case WS_GET_TRACTOR_RECEIVING_DETAILS:
                if (!response.isError) {
                    // A successful lookup stores the returned chassis in strChassisNumber, turns
                    // Proceed into "Confirm", hides the scan area and fills the details. A null
                    // TractorDo leaves the screen as it was apart from hiding the loader.
                    // transferCalendar is not changed here, so the GRN picker keeps the lower
                    // bound from the last tapped row, if any.
                    tractorDo = (TractorDo) response.data;
                    if (tractorDo != null) {
                        strChassisNumber = tractorDo.ChasisNo;
                        ((ServiceTractorReceivingActivity)getActivity()).tvBranchProceed.setText("Confirm");
                        ((ServiceTractorReceivingActivity)getActivity()).llDealerScan.setVisibility(View.GONE);
                        ((ServiceTractorReceivingActivity)getActivity()).llBranchDetails.setVisibility(View.VISIBLE);
                        tvSalesmanName.setText(tractorDo.OwnerName);
                        tvLeadLocation.setText(tractorDo.VillageName);
                        tvTinNumber.setText(tractorDo.TINNumber);
                        tvVehicleModel.setText(tractorDo.ModelNo);
                        // The address joins the dealer name and location preferences with ", ";
                        // both default to empty, so unset preferences give just ", ".
                        tvAddress.setText(preferences.getStringFromPreference(Preferences.DEALER_NAME, "") + ", " + preferences.getStringFromPreference(Preferences.DEALER_LOCATION, ""));
                        // The image call gets pre_loader as its placeholder and 86,400,000 ms,
                        // which equals 24 hours.
                        UrlImageViewHelper.setUrlDrawable(ivModelImage, tractorDo.ImageUrl, R.mipmap.pre_loader, 86400000L);
                        tvTractorColor.setText(tractorDo.TractorColor);
                        tvChassisNo.setText(tractorDo.ChasisNo);
                        tvEngineNo.setText(tractorDo.EngineNo);
                    }
                    ((BaseActivity) getActivity()).hideloader();
                } else {
                    ((BaseActivity) getActivity()).hideloader();
                    String error = (String) response.data;
                    ((BaseActivity) getActivity()).showCustomDialog(getActivity(),getString(R.string.ALERT), error, getString(R.string.OK), "", "");
                }
                break;
            case WS_SAVE_TRACTOR_RECEIVING_DETAILS:
                if (!response.isError) {
                    // On success the receipt dialog opens before the loader is hidden; on failure
                    // the returned message is shown in an alert.
                    showSuccessDialog();
                    ((BaseActivity) getActivity()).hideloader();
                } else {
                    ((BaseActivity) getActivity()).hideloader();
                    String error = (String) response.data;
                    ((BaseActivity) getActivity()).showCustomDialog(getActivity(),getString(R.string.ALERT), error, getString(R.string.OK), "", "");
                }
                break;
            case WS_GET_TRACTOR_RECEIVED_DETAILS:
                // A received list replaces the list adapter with a DealerReceivedAdaper built on
                // the response rows, hides the no-data text and the details, and hides Proceed
                // until a row is tapped.
                if(!response.isError){
                    tvDealerListNodata.setVisibility(View.GONE);
                    ((ServiceTractorReceivingActivity)getActivity()).svBranchDetails.setVisibility(View.GONE);
                    ((ServiceTractorReceivingActivity)getActivity()).lvBrnachList.setVisibility(View.VISIBLE);
                    ((ServiceTractorReceivingActivity)getActivity()).tvBranchProceed.setVisibility(View.GONE);
                    arrTractorReceivedDOs=(ArrayList<TractorReceivedDO>) response.data;
                    dealerReceivedAdaper = new DealerReceivedAdaper(getActivity(),arrTractorReceivedDOs);
                    ((ServiceTractorReceivingActivity)getActivity()).lvBrnachList.setAdapter(dealerReceivedAdaper);
                }else {
                    // On error the no-data text shows, the host's svTractorReceiving is hidden,
                    // its received-tractors layout is shown, the list is hidden and the message
                    // also appears in an alert.
                    tvDealerListNodata.setVisibility(View.VISIBLE);
                    ((ServiceTractorReceivingActivity)getActivity()).svTractorReceiving.setVisibility(View.GONE);
                    ((ServiceTractorReceivingActivity)getActivity()).llSwarajTractorsReceived.setVisibility(View.VISIBLE);
                    ((ServiceTractorReceivingActivity)getActivity()).lvBrnachList.setVisibility(View.GONE);
                    String error = (String)response.data;
                    ((BaseActivity)getActivity()).showCustomDialog(getActivity(),getString(R.string.ALERT), error, getString(R.string.OK), "", "");
                }
                ((BaseActivity) getActivity()).hideloader();
                break;
        }
    }

    /**
     * Only checks that a GRN date was picked; the picker writes it in dd-MM-yyyy, so no format
     * check is made here.
     */
    private boolean validations () {
        if (tvGRNDate.length() == 0) {
            ((ServiceTractorReceivingActivity)getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_ENTER_GRN_DATE), getString(R.string.OK), "", "");
            return false;
        }
        return true;
    }

    /**
     * Called from the pending adapter's publishResults with the filtered rows, which it copies
     * into arrTractorTransfersDOs. While that array is still null, before the first non-empty list
     * response, the call does nothing. The adapter already points at the filtered list, so this
     * notifyDataSetChanged and the one in publishResults redraw the same rows.
     */
    @Override
    public void UpdateDealerTransfersArray (ArrayList<TractorTransfersDO> arrInstModelDO){
        if(arrTractorTransfersDOs!=null) {
            arrTractorTransfersDOs.clear();
            arrTractorTransfersDOs.addAll(arrInstModelDO);
            dealerTransfersAdaper.notifyDataSetChanged();
        }
    }

    /**
     * Builds the Pending/Completed drop-down: a list without dividers over arrSearchList, with the
     * dialog background, a transparent window background and wrapped height. It is focusable so it
     * takes focus while shown, and the returned window is not yet shown.
     */
    public PopupWindow popupWindowBrands() {
        PopupWindow popupWindow = new PopupWindow(getActivity());
        ListView listViewSort = new ListView(getActivity());
        listViewSort.setBackground(getResources().getDrawable(R.drawable.dialog_background));
        listViewSort.setDividerHeight(0);
        listViewSort.setAdapter(new CustomSpinnerAdapter(getActivity(), arrSearchList,"loya"));
        popupWindow.setFocusable(true);
        // 140 dp converted with the screen density, e.g. 280 px at a density of 2.0.
        popupWindow.setWidth((int) (140 * pixel));
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setContentView(listViewSort);
        return popupWindow;
    }
    /**
     * List adapter for the pending transfers. bufferlist is a copy of the rows taken at
     * construction and is the source for every filter pass. arrInstModelDO is what the list shows:
     * first the fragment's own array object, then, after each filter pass, the result list.
     */
    class DealerTransfersAdaper extends BaseAdapter implements Filterable {
        private LayoutInflater inflater;
        private ArrayList<TractorTransfersDO> bufferlist = new ArrayList<TractorTransfersDO>();
        private VillageFilter villageFilter;
        private ViewHolder holder;
        private ArrayList<TractorTransfersDO>arrInstModelDO;
        private DealerTransfersListner filterListner;
        private Context mContext;

        /**
         * The listener is the fragment, which receives each filtered list in
         * UpdateDealerTransfersArray.
         */
        public DealerTransfersAdaper (Context context, ArrayList<TractorTransfersDO> arrBrands,DealerTransfersListner filterListner) {
            arrInstModelDO = arrBrands;
            mContext = context;
            this.filterListner = filterListner;
            bufferlist.addAll(arrBrands);
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public int getCount () {
            return arrInstModelDO.size();
        }

        @Override
        public Object getItem (int position) {
            return arrInstModelDO.get(position);
        }

        @Override
        public long getItemId (int position) {
            return position;
        }

        @Override
        public View getView (int position, View convertView, ViewGroup parent) {
            // Rows reuse convertView with a ViewHolder stored in the tag, so every field and
            // listener is set again on each call, or a recycled row would keep the previous
            // tractor's values.
            View rowView = convertView;
            if (rowView == null) {
                rowView = inflater.inflate(R.layout.listitem_stocktransfer, parent, false);
                holder = new ViewHolder();
                holder.ivModelImage = (ImageView) rowView.findViewById(R.id.ivModelImage);
                holder.tvSalesmanName = (TextView) rowView.findViewById(R.id.tvSalesmanName);
                holder.tvArea = (TextView) rowView.findViewById(R.id.tvArea);
                holder.tvDealerCode = (TextView) rowView.findViewById(R.id.tvDealerCode);
                holder.tvChassisNo = (TextView) rowView.findViewById(R.id.tvChassisNo);
                holder.tvEngineNO = (TextView) rowView.findViewById(R.id.tvEngineNO);
                holder.tvModelType = (TextView) rowView.findViewById(R.id.tvModelType);
                holder.tvTransferDate = (TextView) rowView.findViewById(R.id.tvTransferDate);
                holder.tvStatus = (TextView) rowView.findViewById(R.id.tvStatus);
                holder.ivCall = (ImageView) rowView.findViewById(R.id.ivCall);
                holder.llTransferStatus = (LinearLayout) rowView.findViewById(R.id.llTransferStatus);
                holder.llDealerData = (LinearLayout) rowView.findViewById(R.id.llDealerData);
                holder.tvEngineNumtext = (TextView) rowView.findViewById(R.id.tvEngineNumtext);
                rowView.setTag(holder);
            }else {
                holder = (ViewHolder)rowView.getTag();
            }
             try{
                 final TractorTransfersDO tractorTransfersDO = arrInstModelDO.get(position);

                 // The shared row layout's status and dealer sections are hidden, and the
                 // engine-number label is relabelled as the transfer date, so in this list
                 // tvEngineNO shows TransferDate.
                 holder.llTransferStatus.setVisibility(View.GONE);
                 holder.llDealerData.setVisibility(View.GONE);
                 holder.tvEngineNumtext.setText(mContext.getResources().getString(R.string.text_transferdate)+" : ");
                 holder.tvSalesmanName.setText(tractorTransfersDO.SenderName);
                 holder.tvDealerCode.setText(" : " + tractorTransfersDO.SenderCode);
                 holder.tvArea.setText(tractorTransfersDO.Village);
                 holder.tvChassisNo.setText(" " + tractorTransfersDO.ChasisNo);
                 holder.tvEngineNO.setText(" " + tractorTransfersDO.TransferDate);
                 holder.tvTransferDate.setText(tractorTransfersDO.TransferDate);
                 holder.tvModelType.setText(tractorTransfersDO.ModelCode);
                 // Every row bind overwrites the fragment-wide strChassisNumber, so it holds the
                 // value of the most recently drawn row until a row is tapped or a chassis is looked up.
                 strChassisNumber=tractorTransfersDO.ChasisNo;
                 // Each bind replaces the click listeners with ones that capture this row's
                 // tractorTransfersDO, so a recycled view acts on the row it now shows.
                 holder.ivCall.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick (View view) {
                         try{
                             Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tractorTransfersDO.ContactNo));
                             mContext.startActivity(intent);
                         }catch (Exception e){
                             e.printStackTrace();
                         }
                     }
                 });

                 UrlImageViewHelper.setUrlDrawable(holder.ivModelImage, tractorTransfersDO.ModelImage, R.mipmap.pre_loader, 86400000L);
                 rowView.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick (View v) {
                         // Opening a pending row swaps the list for the details and turns Proceed
                         // into "Confirm", so the next Proceed tap saves this tractor with the
                         // chassis stored below.
                         if (tractorTransfersDO != null) {
                             ((ServiceTractorReceivingActivity)getActivity()).svBranchDetails.setVisibility(View.VISIBLE);
                             ((ServiceTractorReceivingActivity)getActivity()).rlBranchListView.setVisibility(View.GONE);
                             tvDealerListNodata.setVisibility(View.GONE);
                             ((ServiceTractorReceivingActivity)getActivity()).lvBrnachList.setVisibility(View.GONE);
                             llLoading.setVisibility(View.GONE);
                             ((ServiceTractorReceivingActivity)getActivity()).llBranchDetails.setVisibility(View.VISIBLE);
                             ((ServiceTractorReceivingActivity)getActivity()).tvBranchProceed.setVisibility(View.VISIBLE);
                             ((ServiceTractorReceivingActivity)getActivity()).tvBranchProceed.setText("Confirm");
                             tvSalesmanName.setText(tractorTransfersDO.SenderName);
                             // Location is "Village,District" when both are set, or whichever one
                             // is set; when both are empty tvLeadLocation keeps the text it showed
                             // before.
                             if (!tractorTransfersDO.Village.equalsIgnoreCase("") && !tractorTransfersDO.District.equalsIgnoreCase("")) {
                                 tvLeadLocation.setText(tractorTransfersDO.Village + "," + tractorTransfersDO.District);
                             } else if(!tractorTransfersDO.Village.equalsIgnoreCase("") && tractorTransfersDO.District.equalsIgnoreCase("")){
                                 tvLeadLocation.setText(tractorTransfersDO.Village);
                             }else if(!tractorTransfersDO.District.equalsIgnoreCase("")){
                                 tvLeadLocation.setText(tractorTransfersDO.District);
                             }
                             tvTinNumber.setText(" : " + tractorTransfersDO.GSTNo);
                             tvVehicleModel.setText(tractorTransfersDO.ModelCode);
                             tvAddress.setText(preferences.getStringFromPreference(Preferences.DEALER_NAME, "") + ", " + preferences.getStringFromPreference(Preferences.DEALER_LOCATION, ""));
                             UrlImageViewHelper.setUrlDrawable(ivModelImage, tractorTransfersDO.ModelImage, R.mipmap.pre_loader, 86400000L);
                             tvTractorColor.setText(tractorTransfersDO.Color);
                             tvChassisNo.setText(tractorTransfersDO.ChasisNo);
                             tvEngineNo.setText(tractorTransfersDO.EngineNo);
                             tvTransferDate.setText(tractorTransfersDO.TransferDate);
                             tvHsnCode.setText(tractorTransfersDO.HSNCode);
                             strChassisNumber=tractorTransfersDO.ChasisNo;
                             mobileNumber=tractorTransfersDO.ContactNo;
                             // Tapping a received row disables the GRN field and fills it with
                             // that row's GRN date. The text is cleared only while the field is
                             // still disabled, so a date already picked for an earlier pending row
                             // is kept.
                             if(!tvGRNDate.isEnabled()) {
                                 tvGRNDate.setText("");
                             }
                             tvGRNDate.setClickable(true);
                             tvGRNDate.setEnabled(true);
                             llGrnDate.setEnabled(true);
                             llGrnDate.setClickable(true);
                             // TransferDate is split on "-" as day, month and year. The calendar
                             // gets the third part as the year, the second minus 1 as the month
                             // because Calendar months start at 0 (month 3 becomes index 2), and
                             // the first as the day. With fewer than three parts transferCalendar
                             // keeps its earlier value, which may come from another row.
                             String[]trasferDate=tractorTransfersDO.TransferDate.split("-");
                             if(trasferDate.length>2) {
                                 transferCalendar = Calendar.getInstance();
                                 transferCalendar.set(Calendar.YEAR, StringUtils.getInt(trasferDate[2]));
                                 transferCalendar.set(Calendar.MONTH, (StringUtils.getInt(trasferDate[1]) - 1));
                                 transferCalendar.set(Calendar.DATE, StringUtils.getInt(trasferDate[0]));
                             }
                         }
                     }
                 });
             }catch (Exception e){
                 // Exceptions are only logged, and the row is returned with whatever was bound
                 // before the failure.
                 e.printStackTrace();
             }
            return rowView;
        }

        public void filter (String charText) {
            charText = charText.toLowerCase();
            arrInstModelDO.clear();
            if (charText.length() == 0) {
                arrInstModelDO.addAll(bufferlist);
            } else {
                for (TractorTransfersDO agtd : bufferlist) {
                    if (agtd.ChasisNo.toLowerCase(Locale.getDefault()).contains(charText)) {
                        arrInstModelDO.add(agtd);
                    }
                }
            }
            notifyDataSetChanged();
        }

        /**
         * The filter is created on first use and reused for every later query.
         */
        @Override
        public Filter getFilter () {
            if (villageFilter == null) villageFilter = new DealerTransfersAdaper.VillageFilter();
            return villageFilter;
        }

        /**
         * By the Filter contract, performFiltering runs on a worker thread and publishResults on
         * the UI thread. A row matches when its ChasisNo contains the query, ignoring case, so
         * "ab12" matches "XAB123". A null or empty query returns bufferlist itself, restoring all
         * rows.
         */
        private class VillageFilter extends Filter {
            @Override
            protected FilterResults performFiltering (CharSequence constraint) {
                FilterResults results = new FilterResults();
                if (constraint != null && constraint.length() > 0) {
                    ArrayList filterList = new ArrayList();
                    for (int i = 0; i < bufferlist.size(); i++) {
                        if (bufferlist.get(i).ChasisNo.toLowerCase().contains(constraint.toString().toLowerCase())) {
                            TractorTransfersDO tbsDo = bufferlist.get(i);
                            filterList.add(tbsDo);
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

            @Override
            protected void publishResults (CharSequence charSequence, FilterResults filterResults) {
                // The adapter switches to the result list and passes it to the fragment, which
                // copies it into its own array.
                arrInstModelDO = (ArrayList<TractorTransfersDO>) filterResults.values;
                filterListner.UpdateDealerTransfersArray(arrInstModelDO);
                notifyDataSetChanged();
            }
        }

        public class ViewHolder {
            ImageView ivCall, ivModelImage;
            TextView tvSalesmanName, tvArea, tvDealerCode, tvChassisNo, tvEngineNO, tvModelType, tvTransferDate, tvStatus, tvEngineNumtext;
            LinearLayout llTransferStatus, llDealerData;
        }
    }
    /**
     * List adapter for received tractors, built the same way: bufferlist is copied at construction
     * and feeds the filter, while arrInstModelDO starts as the fragment's arrTractorReceivedDOs
     * and becomes the result list after each filter pass.
     */
    class DealerReceivedAdaper extends BaseAdapter implements Filterable {
        private LayoutInflater inflater;
        private ArrayList<TractorReceivedDO> bufferlist = new ArrayList<TractorReceivedDO>();
        private VillageFilter villageFilter;
        private ViewHolder holder;
        private ArrayList<TractorReceivedDO>arrInstModelDO;
        private DealerTransfersListner filterListner;
        private Context mContext;

        public DealerReceivedAdaper (Context context, ArrayList<TractorReceivedDO> arrBrands) {
            arrInstModelDO = arrBrands;
            mContext = context;
            this.filterListner = filterListner;
            bufferlist.addAll(arrBrands);
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public int getCount () {
            return arrInstModelDO.size();
        }

        @Override
        public Object getItem (int position) {
            return arrInstModelDO.get(position);
        }

        @Override
        public long getItemId (int position) {
            return position;
        }

        @Override
        public View getView (int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
                if (rowView == null) {
                    rowView = inflater.inflate(R.layout.tractor_received_cell, parent, false);
                    holder = new ViewHolder();
                    holder.ivModelImage = (ImageView) rowView.findViewById(R.id.ivModelImage);
                    holder.tvSalesmanName = (TextView) rowView.findViewById(R.id.tvSalesmanName);
                    holder.tvArea = (TextView) rowView.findViewById(R.id.tvArea);
                    holder.tvModelType = (TextView) rowView.findViewById(R.id.tvModelType);
                    holder.tvChassisNo = (TextView) rowView.findViewById(R.id.tvChassisNumber);
                    holder.tvInvoiceNo = (TextView) rowView.findViewById(R.id.tvInvoiceNo);
                    holder.tvReceivingDate = (TextView) rowView.findViewById(R.id.tvReceivingDate);
                    holder.tvInvoiceNoText=(TextView) rowView.findViewById(R.id.tvInvoiceNoText);
                    holder.tvReceivingtext=(TextView) rowView.findViewById(R.id.tvReceivingtext);
                    holder.ivPrint=(ImageView)rowView.findViewById(R.id.ivPrint);
                    holder.llLocation=(LinearLayout)rowView.findViewById(R.id.llLocation);
                    rowView.setTag(holder);
                } else {
                    holder = (ViewHolder) rowView.getTag();
                }
            try {
                // The area and location sections of the received-cell layout are hidden on every
                // bind, the receiving-date label is set, and tvReceivingDate shows GRNDate.
                holder.tvArea.setVisibility(View.GONE);
                holder.llLocation.setVisibility(View.GONE);
                final TractorReceivedDO tractorTransfersDO = arrInstModelDO.get(position);
                holder.tvReceivingtext.setText(mContext.getResources().getString(R.string.text_receiving_date));
                holder.tvSalesmanName.setText(tractorTransfersDO.SupplierName);
                holder.tvChassisNo.setText(" " + tractorTransfersDO.ChasisNo);
                holder.tvInvoiceNo.setText(" " + tractorTransfersDO.InvoiceNo);
                holder.tvReceivingDate.setText(" " + tractorTransfersDO.GRNDate);
                holder.tvModelType.setText(tractorTransfersDO.Model);
                UrlImageViewHelper.setUrlDrawable(holder.ivModelImage, tractorTransfersDO.ModelImage, R.mipmap.pre_loader, 86400000L);

                // The print icon only shows the print-soon alert.
                holder.ivPrint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick (View v) {
                        ((BaseActivity)getActivity()).showCustomDialog(getActivity(),getString(R.string.ALERT),getString(R.string.PRINT_AVAILABLE_SOON),getString(R.string.OK),"","");
                    }
                });

                rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick (View v) {
                        // Opening a received row shows its details read-only: Proceed gets the
                        // print label, the GRN date is filled in, and both GRN views are disabled
                        // so neither picker opens. Location is set only when SupplierCity is
                        // non-empty; otherwise it keeps its previous text.
                        if (tractorTransfersDO != null) {
                            ((ServiceTractorReceivingActivity)getActivity()).svBranchDetails.setVisibility(View.VISIBLE);
                            ((ServiceTractorReceivingActivity)getActivity()).rlBranchListView.setVisibility(View.GONE);
                            tvDealerListNodata.setVisibility(View.GONE);
                            ((ServiceTractorReceivingActivity)getActivity()).lvBrnachList.setVisibility(View.GONE);
                            llLoading.setVisibility(View.GONE);
                            ((ServiceTractorReceivingActivity)getActivity()).llBranchDetails.setVisibility(View.VISIBLE);
                            ((ServiceTractorReceivingActivity)getActivity()).tvBranchProceed.setVisibility(View.VISIBLE);
                            ((ServiceTractorReceivingActivity)getActivity()).tvBranchProceed.setText(getResources().getString(R.string.text_print));
                            tvSalesmanName.setText(tractorTransfersDO.SupplierName);
                            if (!tractorTransfersDO.SupplierCity.equalsIgnoreCase("")) {
                                tvLeadLocation.setText(tractorTransfersDO.SupplierCity);
                            }
                            // The GST number and HSN code come from local tables, so they are
                            // looked up off the UI thread and set back on it. A null lookup clears
                            // the field.
                            new Thread(new Runnable() {
                                @Override
                                public void run () {
                                    // The GST number is the GSTNumber column of the tbl_dealers
                                    // row whose Name equals SupplierName, and the HSN code is the
                                    // HSNCode column of the tbl_materials row whose Code equals
                                    // Material.
                                    final String strGst=new ServiceManagerDA().getRequiredFieldByColum("GSTNumber","tbl_dealers","Name",tractorTransfersDO.SupplierName);
                                    final String strHsnCode=new ServiceManagerDA().getRequiredFieldByColum("HSNCode","tbl_materials","Code",tractorTransfersDO.Material);
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run () {
                                            if(strGst!=null) {
                                                tvTinNumber.setText(" : "+strGst);
                                            } else {
                                                tvTinNumber.setText("");
                                            }
                                            if(strHsnCode!=null) {
                                                tvHsnCode.setText(strHsnCode);
                                            } else {
                                                tvHsnCode.setText("");
                                            }
                                        }
                                    });
                                }
                            }).start();
                            tvVehicleModel.setText(tractorTransfersDO.Model);
                            tvAddress.setText(preferences.getStringFromPreference(Preferences.DEALER_NAME, "") + ", " + preferences.getStringFromPreference(Preferences.DEALER_LOCATION, ""));
                            UrlImageViewHelper.setUrlDrawable(ivModelImage, tractorTransfersDO.ModelImage, R.mipmap.pre_loader, 86400000L);
                            tvTractorColor.setText(tractorTransfersDO.Color);
                            tvChassisNo.setText(tractorTransfersDO.ChasisNo);
                            tvEngineNo.setText(tractorTransfersDO.EngineNo);
                            // For received rows both the transfer-date view and the GRN-date view
                            // show GRNDate.
                            tvTransferDate.setText(tractorTransfersDO.GRNDate);
                            tvGRNDate.setText(tractorTransfersDO.GRNDate);
                            // transferCalendar is parsed from GRNDate with the same day-month-year
                            // split as for pending rows.
                            String[]trasferDate=tractorTransfersDO.GRNDate.split("-");
                            if(trasferDate.length>2) {
                                transferCalendar = Calendar.getInstance();
                                transferCalendar.set(Calendar.YEAR, StringUtils.getInt(trasferDate[2]));
                                transferCalendar.set(Calendar.MONTH, (StringUtils.getInt(trasferDate[1]) - 1));
                                transferCalendar.set(Calendar.DATE, StringUtils.getInt(trasferDate[0]));
                            }
                            tvGRNDate.setClickable(false);
                            tvGRNDate.setEnabled(false);
                            llGrnDate.setEnabled(false);
                            llGrnDate.setClickable(false);

                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return rowView;
        }

        public void filter (String charText) {
            charText = charText.toLowerCase();
            arrInstModelDO.clear();
            if (charText.length() == 0) {
                arrInstModelDO.addAll(bufferlist);
            } else {
                for (TractorReceivedDO trdo : bufferlist) {
                    if (trdo.ChasisNo.toLowerCase(Locale.getDefault()).contains(charText)) {
                        arrInstModelDO.add(trdo);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public Filter getFilter () {
            if (villageFilter == null) villageFilter = new VillageFilter();
            return villageFilter;
        }

        private class VillageFilter extends Filter {
            @Override
            protected FilterResults performFiltering (CharSequence constraint) {
                FilterResults results = new FilterResults();
                if (constraint != null && constraint.length() > 0) {
                    ArrayList filterList = new ArrayList();
                    for (int i = 0; i < bufferlist.size(); i++) {
                        if (bufferlist.get(i).ChasisNo.toLowerCase().contains(constraint.toString().toLowerCase())) {
                            TractorReceivedDO tbsDo = bufferlist.get(i);
                            filterList.add(tbsDo);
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

            @Override
            protected void publishResults (CharSequence charSequence, FilterResults filterResults) {
                arrInstModelDO = (ArrayList<TractorReceivedDO>) filterResults.values;
                // Keeps the fragment's arrTractorReceivedDOs in step with the filtered rows.
                UpdateDealerReceivedArray(arrInstModelDO);
                notifyDataSetChanged();
            }
        }

        public class ViewHolder {
            ImageView ivModelImage,ivPrint;
            LinearLayout llLocation;
            TextView tvSalesmanName, tvArea,tvModelType, tvChassisNo, tvInvoiceNo, tvReceivingDate, tvInvoiceNoText,tvReceivingtext;
         }
    }

    /**
     * Replaces the contents of arrTractorReceivedDOs with the given rows. Its only caller is the
     * received adapter's filter, and that adapter is built from the list just stored in this
     * field.
     */
    private void UpdateDealerReceivedArray (ArrayList<TractorReceivedDO> arrInstModelDO){
        arrTractorReceivedDOs.clear();
        arrTractorReceivedDOs.addAll(arrInstModelDO);
    }

    /**
     * Adapter for the filter popup: each row shows an option name and a check or uncheck icon
     * taken from isSelect, and tapping a row switches the list mode.
     */
    class CustomSpinnerAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private ViewHolder holder;
        private ArrayList<ItemDO> brands_list;
        private String flag = "";

        public CustomSpinnerAdapter (Context context, ArrayList<ItemDO> brands_list,String flag) {
            this.context = context;
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.brands_list = brands_list;
            this.flag = flag;
        }

        @Override
        public int getCount () {
            return brands_list.size();
        }

        @Override
        public Object getItem (int position) {
            return brands_list.get(position);
        }

        @Override
        public long getItemId (int position) {
            return position;
        }

        @Override
        public View getView (final int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            if (rowView == null) {
                rowView = inflater.inflate(R.layout.listitem_spinner, parent, false);
                holder = new ViewHolder();
                holder.brandname = (TextView) rowView.findViewById(R.id.tv_brandname);
                holder.ivSelect = (ImageView) rowView.findViewById(R.id.ivSelect);
                rowView.setTag(holder);
            }else {
                holder = (ViewHolder)rowView.getTag();
            }
            try{
                holder.ivSelect.setVisibility(View.VISIBLE);
                holder.brandname.setText(brands_list.get(position).ItemName);
                // The unchecked icon is set on every bind before the check test, so a recycled row
                // does not keep a check from another option.
                holder.ivSelect.setImageDrawable(getResources().getDrawable(R.mipmap.uncheck));
                if(brands_list.get(position).isSelect){
                    holder.ivSelect.setImageDrawable(getResources().getDrawable(R.mipmap.check));
                }

                rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick (View v) {
                        // Single selection: the tapped index becomes the only selected option.
                        for (int i = 0; i < brands_list.size(); i++) {
                            if (i == position) {
                                brands_list.get(i).isSelect = true;
                            } else {
                                brands_list.get(i).isSelect = false;
                            }
                        }
                        // Index 0 is Pending, since loadData puts it first: isDone becomes "N",
                        // the date range hides and the pending list is reloaded. Any other index
                        // is Completed: isDone becomes "Y", the range shows and the received list
                        // is loaded for the current labels.
                        if (position == 0) {
                            isDone="N";
                            llDatesFilter.setVisibility(View.GONE);
                            tvPendingCompleted.setText(getResources().getString(R.string.text_tractors_yet_to_receive));
                        } else {
                            isDone="Y";
                            llDatesFilter.setVisibility(View.VISIBLE);
                            tvPendingCompleted.setText(getResources().getString(R.string.text_received_tractors));
                        }
                        // Without a connection the no-internet dialog shows and the list keeps its
                        // current adapter, while isDone and the heading have already changed.
                        if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
                            if (isDone.equalsIgnoreCase("Y")) {
                                loadReceivedData(tvFromDate.getText().toString().trim(), tvToDate.getText().toString().trim());
                            } else {
                                loadYetReceivedData();
                            }
                        } else {
                            ((ServiceTractorReceivingActivity) getActivity()).showNoInternetDialog();
                        }
                            // Redraws the check icons, then closes the popup if it is still
                            // showing.
                            notifyDataSetChanged();
                            if (popupWindowFilter != null && popupWindowFilter.isShowing())
                                popupWindowFilter.dismiss();
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
            return rowView;
        }

        public class ViewHolder {
            TextView brandname;
            ImageView ivSelect;
        }
    }

    /**
     * Builds the two filter options with ids 1 and 2. Pending starts selected, matching the
     * initial isDone of "N", and a new list replaces the one the field was created with.
     */
    private void loadData() {
        arrSearchList=new ArrayList<>();
        ItemDO itemDO=new ItemDO();
        itemDO.ItemID=1;
        itemDO.ItemName="Pending";
        itemDO.isSelect=true;
        arrSearchList.add(itemDO);
        itemDO=new ItemDO();
        itemDO.ItemID=2;
        itemDO.ItemName="Completed";
        itemDO.isSelect=false;
        arrSearchList.add(itemDO);
    }

    /**
     * Returns true when the end of the range is not before its start. Two dates on the same
     * calendar day always pass, whatever their times; otherwise the full instants are compared.
     * Example: a start at 10:05 and an end at 10:00 on one day pass, even though
     * toDt.before(fromDt) is true, while a start on the 12th and an end on the 10th of one month
     * give false.
     */
    public boolean getBelowExpDate() {
        boolean result = false;
        Date fromDt = fromCalendar.getTime();
        Date toDt = toCalender.getTime();
        try {
            // getDate, getMonth and getYear read the day, month and year in the default time zone,
            // so the same-day test ignores the time of day; result stays false if anything here
            // throws.
            if (fromDt.getDate() == toDt.getDate() && fromDt.getMonth() == toDt.getMonth() && fromDt.getYear() == toDt.getYear()) {
                result = true;
            } else {
                result = !toDt.before(fromDt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
