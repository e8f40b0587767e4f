/*
 * Runs the open job-card screen for machinery. It loads a ServiceJobCardModel from the fragment
 * arguments, fills the form, and lets the user pick a job type. The type's item code ("SE", "RE",
 * "AC", "GC" or "PS") decides which service, repair, post-season and complaint sections are shown.
 * Warranty state is worked out from the job-card or complaint day against warrantyDate or
 * postSeasonWarrantyDate, and, for the service and repair lists, from the meter reading against
 * the model's warranty hours; the result picks the entry named "Warranty" or "Out of Warranty".
 * The spinner setters share the isFirstTime flag, so the first fill restores the ids stored in the
 * model and later fills recompute the choice. Saving goes through validations, a confirmation
 * popup, getJsonRequest and CommonBL, and the reply returns through dataRetreived, which updates
 * the model and shows a success dialog.
 */
package com.velmera.swaraj.cdms.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.AddFMComplaintActivity;
import com.velmera.swaraj.cdms.activities.FMServiceJobCardDetailActivity;
import com.velmera.swaraj.cdms.activities.FMServiceJobCardListingActivity;
import com.velmera.swaraj.cdms.activities.ServiceJobCardAdditionalDetails;
import com.velmera.swaraj.cdms.adapters.GenericAdapter;
import com.velmera.swaraj.cdms.adapters.JobcardScreenComplaintsAdapter;
import com.velmera.swaraj.cdms.adapters.ServiceHistoryAdapter_New;
import com.velmera.swaraj.cdms.adapters.SpinnerAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.dataaccesslayer.ServiceManagerDA;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.objects.ComplaintModel;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.ServiceJobCardModel;
import com.velmera.swaraj.cdms.objects.ServiceMeterReadingSlabModel;
import com.velmera.swaraj.cdms.utils.DateTimeFormatter;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.viewcomponents.DividerItemDecoration;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the click, yes/no popup and DataListener callbacks so that CommonBL can deliver the
 * save reply to dataRetreived. The host activity must be FMServiceJobCardDetailActivity, because
 * the methods here cast getActivity() to it for popups, the loader, the fresh-card flag, chassis
 * scanning and PDF printing.
 */
public class FMServiceJobCardOpenFragment extends Fragment implements View.OnClickListener, OnButtonYesClickListner,
        OnButtonNoClickListner, DataListener {


    /**
     * Assigned in setDetails from the JOB_CARD argument and read throughout the fragment.
     * getJsonRequest writes the chosen job type id into it, updateAdditionalDetails merges
     * returned readings into it, and dataRetreived stores the server's job-card id and number in
     * it before it is passed on.
     */
    public ServiceJobCardModel serviceJobCardModel;
    AppCompatButton btnServiceHistory, btnAdditionDetails, btnSaveOpenJobCard;
    LinearLayout llComplaints, llChassisNumber, llComplaintsHeader, llReset, llComplaintDate, llServiceRepairOption,
            llServiceType, llRepairType, llRepairDependents, llNextServiceDetails, llPostSeason;
    ImageView imgComplaintsExpand, imgAddComplaint;
    RecyclerView rvComplaints;
    TextView txtComplaintHeader, txtTitleChassis, txtComplaintDetails, txtServiceSubType, txtRepairSubType, txtComplaintAggregate;
    private EditText edtChassisNo;
    private EditText edtJobCardDate;
    private EditText edtMeterReading;
    private EditText edtNextDueDate;
    private EditText edtNextDueHour;
    private Spinner spJobType, spLocation, spOperationOfFailure, spRepair, spService, spSubService, spSubRepair, spPostSeason;
    private EditText edtComplaintDate;
    private EditText edtComplaintHour;
    private EditText edtEstimateCost;
    private EditText edtDeliverDate;
    private EditText edtDeliverTime;
    /**
     * Stays null until the model carries complaints or AddFMComplaintActivity returns some. Edits
     * and deletions change this list in place. getJsonRequest sends it and updateModelData stores
     * it only while llComplaints is visible.
     */
    ArrayList<ComplaintModel> listComplaints;
    /**
     * These lists back the spinners, and the spinner listeners index them by position. The
     * service, repair, sub-repair and post-season lists are reloaded from SalesManagerDA each time
     * their setter runs, so a list and its adapter must always be replaced together.
     */
    ArrayList<ItemDO> arrServiceTypes, arrRepairTypes, arrOperationTypes, arrLocation, arrJobType, arrSubRepairTypes,
            arrSubServiceTypes, arrPostSeasonTypes;
    JobcardScreenComplaintsAdapter adapter;
    /**
     * Copied from the model in setDetails. lastServiceHours is subtracted from the meter reading
     * to get hours; the "0" defaults remain only when no arguments arrive.
     */
    String lastServiceHours = "0", installationHours = "0";
    DateTimeFormatter formatter;
    SimpleDateFormat sdf;
    /**
     * Parsed with LOCAL_DATE_FORMAT in setDetails. It is the base for both default warranty dates,
     * and it is the lower bound of the job-card and complaint pickers when lastServiceDate is
     * null.
     */
    Date tractorPurchaseDate;
    /**
     * Null when the model has no last service date. When set, it takes precedence over
     * tractorPurchaseDate as the minimum of the job-card and complaint pickers.
     */
    Date lastServiceDate;
    Date nextDueDate;
    /**
     * Holds the job-card date and time. checkWarrantyDate reduces it to a day before comparing,
     * the complaint picker uses it as its maximum and the delivery picker uses it as its minimum.
     */
    Date jobcardDate;
    Date jobcardTime;
    Date deliveryDate;
    Date deliveryTime;
    /**
     * Cut-off used by checkWarrantyDate for "RE" and "SE" cards and for the case where no job type
     * is selected yet. A compared day that isLessOrEqual accepts against it counts as within
     * warranty.
     */
    Date warrantyDate;
    /**
     * Cut-off used for "PS" cards in checkWarrantyDate and by handlePostSeasonJobType when
     * deciding whether the "PS" job type stays in the list.
     */
    Date postSeasonWarrantyDate;
    /**
     * Date form of edtComplaintDate. checkWarrantyDate uses it in place of the job-card day only
     * while the complaint field holds text.
     */
    Date complaintDate;
    ServiceMeterReadingSlabModel selectedSlab;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. They must
     * differ so that the complaint result and the additional-details result are routed apart.
     */
    final int INTENT_REQUEST_ADD_COMPLAINTS = 1001;
    private static final int INTENT_REQUEST_ADD_DETAILS = 1003;
    ItemDO selectedServiceType, selectedRepairType, selectedComplaint, selectedJob,
            selectedRepairSubType, selectedPostSeasonType;
    ItemDO selectedAggregate, selectedServiceSubType;
    /**
     * Index chosen in deleteComplaint. It is held across the confirmation popup and removed in
     * OnButtonYesClick.
     */
    int deletePosition = 0;
    public CommonBL commonBL;
    private GenericAdapter gnAdapter;
    private ArrayList<ItemDO> arrComplaintGroups, arrCustomerComplaints;
    private Preferences preferences;
    private Dialog dialog;
    private Dialog myDialog;
    RadioButton rbYes, rbNo;
    int hours = 0;  //Difference between last service hours and meter reading
    RadioGroup rgServiceWithRepair;
    private ServiceJobCardModel selectedAdditionalDetails;
    /**
     * True until a spinner fill that restores stored values has run. setServiceTypeSpinner,
     * setRepairSubTypeSpinner and setPostSeasonServiceTypeSpinner clear it, while
     * setJobTypeSpinner, setRepairTypeSpinner and handleDetails only read it. While it is true,
     * these lists select the ids saved in the model; afterwards they select by warranty rules or
     * position 0.
     */
    boolean isFirstTime = true;
    RecyclerView.LayoutManager rvLayoutManager;
    /**
     * False for a fresh job card and true otherwise, as set in onCreateView.
     * toggleServiceSelectionUI refreshes isOutOfWarranty before filling service types only when
     * this is false.
     */
    boolean isEdit = true;
    /**
     * Set by setDetails so that its setupComplaintList call collapses the complaint list. It is
     * cleared by any click or returned activity result, after which rebuilt lists stay expanded.
     */
    private boolean isFirst = false;

    /**
     * isFirstTimeGCPopup lets the first "GC" selection that matches the stored job type skip the
     * no-warranty alert. isFirstEdit is set to true each time the complaint edit popup opens.
     */
    private boolean isFirstTimeGCPopup = true,
            isFirstEdit = true;
    /**
     * isOutOfWarranty mirrors the last result of checkWarrantyDate. isRepairAllowed follows the
     * Yes/No radio and makes the "SE" warranty check use the complaint date instead of the
     * job-card day.
     */
    private boolean isOutOfWarranty = false, isRepairAllowed = false;
    /**
     * jobCardCal and jobcardTimeCal carry the picked job-card date into the time picker.
     * deliverDateCal and deliveryCal combine the picked delivery date with the picked delivery
     * time.
     */
    private Calendar jobCardCal, deliverDateCal, jobcardTimeCal, deliveryCal;
    private String format;
    boolean settingNextDueHours = false;
    /**
     * Set after an accepted job-card date change and consumed by the next setJobTypeSpinner call,
     * which then tries to keep the current job type instead of falling back to position 0.
     */
    private boolean isJobCardDateChanged = false;

    /**
     * Public no-argument constructor, which the Android framework needs to recreate the fragment.
     * Data arrives through the arguments bundle read in setDetails.
     */
    public FMServiceJobCardOpenFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The formatter, preferences and CommonBL must exist before setDetails and the spinner
        // setup below, because those parse dates and read preferences. CommonBL receives this
        // fragment as its DataListener so that save replies reach dataRetreived.
        formatter = DateTimeFormatter.getInstance(getActivity());
        preferences = new Preferences(getActivity());
        commonBL = new CommonBL(getActivity(), this);
        // Shared by the delivery and complaint date pickers to re-render the picked date in
        // LOCAL_DATE_FORMAT.
        sdf = new SimpleDateFormat(formatter.LOCAL_DATE_FORMAT, Locale.US);
        View rootView = inflater.inflate(R.layout.fragment_fm_service_jobcard_open, container, false);
        imgComplaintsExpand = rootView.findViewById(R.id.imgComplaintsExpand);
        llComplaintsHeader = rootView.findViewById(R.id.llComplaintHeader);
        llChassisNumber = rootView.findViewById(R.id.llChassisNumber);
        llComplaintDate = rootView.findViewById(R.id.llComplaintDate);
        txtComplaintDetails = rootView.findViewById(R.id.txtComplaintDetails);
        edtChassisNo = rootView.findViewById(R.id.edtChassisNo);
        llReset = rootView.findViewById(R.id.llReset);
        btnServiceHistory = rootView.findViewById(R.id.btnServiceHistory);
        btnAdditionDetails = rootView.findViewById(R.id.btnAdditionDetails);
        edtJobCardDate = rootView.findViewById(R.id.edtJobCardDate);
        edtMeterReading = rootView.findViewById(R.id.edtMeterReading);
        edtNextDueDate = rootView.findViewById(R.id.edtNextDueDate);
        edtNextDueHour = rootView.findViewById(R.id.edtNextDueHour);
        spJobType = rootView.findViewById(R.id.spJobType);
        spLocation = rootView.findViewById(R.id.spLocation);
        spSubService = rootView.findViewById(R.id.spSubService);
        spService = rootView.findViewById(R.id.spService);
        spRepair = rootView.findViewById(R.id.spRepair);
        spSubRepair = rootView.findViewById(R.id.spSubRepair);
        txtServiceSubType = rootView.findViewById(R.id.txtServiceSubType);
        txtRepairSubType = rootView.findViewById(R.id.txtRepairSubType);
        llServiceRepairOption = rootView.findViewById(R.id.llServiceRepairOption);
        llServiceType = rootView.findViewById(R.id.llServiceType);
        llRepairType = rootView.findViewById(R.id.llRepairType);
        llRepairDependents = rootView.findViewById(R.id.llRepairDependents);
        spOperationOfFailure = rootView.findViewById(R.id.spOperationOfFailure);
        edtComplaintDate = rootView.findViewById(R.id.edtComplaintDate);
        edtComplaintHour = rootView.findViewById(R.id.edtComplaintHour);
        edtEstimateCost = rootView.findViewById(R.id.edtEstimateCost);
        edtDeliverDate = rootView.findViewById(R.id.edtDeliverDate);
        edtDeliverTime = rootView.findViewById(R.id.edtDeliverTime);
        rgServiceWithRepair = rootView.findViewById(R.id.rgServiceWithRepair);
        rbYes = rootView.findViewById(R.id.rbYes);
        rbNo = rootView.findViewById(R.id.rbNo);
        llComplaints = rootView.findViewById(R.id.llComplaints);
        imgAddComplaint = rootView.findViewById(R.id.imgAddComplaint);
        rvComplaints = rootView.findViewById(R.id.rvComplaints);
        txtComplaintHeader = rootView.findViewById(R.id.txtComplaintHeader);
        btnSaveOpenJobCard = rootView.findViewById(R.id.btnSaveOpenJobCard);
        txtTitleChassis = rootView.findViewById(R.id.txtTitleChassis);
        txtTitleChassis.setText(getResources().getString(R.string.TEXT_ENTER_SR_NUMBER));
        llPostSeason = rootView.findViewById(R.id.llPostSeason);
        spPostSeason = rootView.findViewById(R.id.spPostSeason);
        llNextServiceDetails = rootView.findViewById(R.id.llNextServiceDetails);
        // The next-service section starts hidden. getJsonRequest still reads edtNextDueDate and
        // edtNextDueHour into ServiceDueDate and ServiceDueHours.
        llNextServiceDetails.setVisibility(View.GONE);
        rvLayoutManager = new LinearLayoutManager(getActivity());
        rvComplaints.setLayoutManager(rvLayoutManager);
        rvComplaints.setItemAnimator(new DefaultItemAnimator());
        rvComplaints.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayout.VERTICAL));
        // Nested scrolling is turned off so the complaint list scrolls with the surrounding layout
        // rather than on its own.
        rvComplaints.setNestedScrollingEnabled(false);

        // Each of these views routes to onClick, which dispatches on the view id.
        btnServiceHistory.setOnClickListener(this);
        btnAdditionDetails.setOnClickListener(this);
        imgAddComplaint.setOnClickListener(this);
        llReset.setOnClickListener(this);
        txtComplaintHeader.setOnClickListener(this);
        edtJobCardDate.setOnClickListener(this);
        edtNextDueDate.setOnClickListener(this);
        edtDeliverDate.setOnClickListener(this);
        btnSaveOpenJobCard.setOnClickListener(this);
        edtDeliverTime.setOnClickListener(this);
        edtComplaintDate.setOnClickListener(this);
        llComplaintsHeader.setOnClickListener(this);
        // These calendars are created before setDetails runs, because setDetails writes the stored
        // delivery hour and minute into deliveryCal.
        deliveryCal = Calendar.getInstance();
        jobcardTimeCal = Calendar.getInstance();

        // A fresh card shows the chassis entry row and turns isEdit off; an existing card hides
        // the row and keeps isEdit on.
        if (((FMServiceJobCardDetailActivity) getActivity()).isFreshJobCard) {
            llChassisNumber.setVisibility(View.VISIBLE);
            isEdit = false;
        } else {
            llChassisNumber.setVisibility(View.GONE);
            isEdit = true;
        }
        // The order matters. setDetails loads serviceJobCardModel and the dates, setJobCardSpinner
        // reads the model's stored ids, and checkWarrantyDate needs jobcardDate and warrantyDate
        // from setDetails. selectedJob is still null here, so checkWarrantyDate takes its
        // no-job-type branch.
        setDetails();
        setJobCardSpinner();
        checkWarrantyDate();

        if (((FMServiceJobCardDetailActivity) getActivity()).isFreshJobCard) {
            // For a fresh card, the last-service popup appears only when the last service date,
            // type and a non-zero hours value all exist. Otherwise only the payable-amount popup
            // can appear, and only when the amount is not zero.
            if (serviceJobCardModel.getLastServiceDate().equalsIgnoreCase("") ||
                    serviceJobCardModel.getLastServiceType().equalsIgnoreCase("") ||
                    serviceJobCardModel.getHoursDriven().equalsIgnoreCase("") ||
                    serviceJobCardModel.getHoursDriven().equalsIgnoreCase("0")) {
                // getPayableAmount must hold text that Double.parseDouble accepts; anything else
                // throws out of onCreateView.
                if (Double.parseDouble(serviceJobCardModel.getPayableAmount()) != 0.0) {
                    String message = getResources().getString(R.string.MSG_PAYABLE_AMOUNT,
                            serviceJobCardModel.getPayableAmount());
                    ((FMServiceJobCardDetailActivity) getActivity()).showPopup(getActivity(),
                            getResources().getString(R.string.TITLE_AMOUNT_PAYBLE), message, getString(R.string.OK),
                            "", "");
                }

            } else {
                // The payable sentence is appended to the last-service text only when the amount
                // is non-zero, so a single popup carries both pieces of information.
                String message = getString(R.string.MSG_LAST_SERVICE_INFO, serviceJobCardModel.getLastServiceDate(),
                        serviceJobCardModel.getLastServiceType(), serviceJobCardModel.getHoursDriven()) +
                        (Double.parseDouble(serviceJobCardModel.getPayableAmount()) != 0.0 ?
                                getResources().getString(R.string.MSG_PAYABLE_AMOUNT,
                                        serviceJobCardModel.getPayableAmount()) : "");
                ((FMServiceJobCardDetailActivity) getActivity()).showPopup(getActivity(),
                        getResources().getString(R.string.text_lastservicedetails), message, getString(R.string.OK),
                        "", "");
            }
        }

        // Listeners are attached after setDetails, so the setText calls that fill edtMeterReading
        // and edtComplaintHour from the model do not trigger the watchers.
        addFocusChangeListeners();


        return rootView;
    }

    /**
     * Attaches the input checks for meter reading, complaint hour and estimated cost. Done actions
     * raise alerts, the meter watcher refills the warranty-based spinners, and the complaint-hour
     * watcher trims values above the meter reading.
     */
    private void addFocusChangeListeners() {
        edtMeterReading.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Each change to a non-empty meter reading refills the "SE" service list or the
                // "RE" repair list, but only when the model has warranty hours. This re-evaluates
                // the hours rule in those setters. For example, after the first fill with 500
                // warranty hours, typing 6, 60 and then 600 switches to "Out of Warranty" only at
                // 600. selectedJob must already have been set by the job-type listener.
                if (!TextUtils.isEmpty(edtMeterReading.getText().toString().trim())) {
                    if (selectedJob.ItemCode.equalsIgnoreCase("SE") && serviceJobCardModel.getWarrantyHours() > 0) {
                        setServiceTypeSpinner();
                    } else if (selectedJob.ItemCode.equalsIgnoreCase("RE") && serviceJobCardModel.getWarrantyHours() > 0) {
                        setRepairTypeSpinner();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edtMeterReading.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the Done action is checked. Every path returns false, so the keyboard's
                // default handling for the action still takes place.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (!TextUtils.isEmpty(edtMeterReading.getText().toString().trim())) {

                        // When getLastServiceHours is 0 or less, the reading must be above the
                        // install hours. It must also be above getPrevServiceHours. For example,
                        // with install hours 50 and no last service, 50 raises the install alert
                        // and 51 goes on to the previous-hours check. Each value must parse as a
                        // long.
                        if (Long.parseLong(serviceJobCardModel.getLastServiceHours()) <= 0 &&
                                Long.parseLong(edtMeterReading.getText().toString().trim())
                                        <= Long.parseLong(serviceJobCardModel.getInstallHours())) {
                            ((FMServiceJobCardDetailActivity) getActivity()).showPopup(getActivity(),
                                    getResources().getString(R.string.ALERT),
                                    getString(R.string.MSG_METER_READING_INSTALL_HOURS,
                                            serviceJobCardModel.getInstallHours()), getString(R.string.OK), "", "");

                            return false;

                        } else if (Long.parseLong(edtMeterReading.getText().toString().trim())
                                <= Long.parseLong(serviceJobCardModel.getPrevServiceHours())) {
                            ((FMServiceJobCardDetailActivity) getActivity()).showPopup(getActivity(),
                                    getResources().getString(R.string.ALERT),
                                    getString(R.string.MSG_METER_READING_LAST_SERVICE_HOURS,
                                            serviceJobCardModel.getPrevServiceHours()), getString(R.string.OK), "", "");
                            return false;

                        }
                    } else {
                        ((FMServiceJobCardDetailActivity) getActivity()).showPopup(getActivity(),
                                getResources().getString(R.string.ALERT),
                                getString(R.string.MSG_METER_READING),
                                getString(R.string.OK), "", "");
                    }

                }
                return false;
            }
        });
        edtComplaintHour.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    // The complaint hour is judged only once a non-zero meter reading exists.
                    // Otherwise the alert asks for the meter reading and the complaint hour is
                    // cleared.
                    if (!TextUtils.isEmpty(edtMeterReading.getText().toString().trim()) &&
                            Integer.parseInt(edtMeterReading.getText().toString().trim()) != 0) {
                        // The checks run in order: the value is required, it must be above the
                        // install hours when there is no previous service, it must be above the
                        // previous service hours, and it must not exceed the meter reading.
                        if (TextUtils.isEmpty(edtComplaintHour.getText().toString().trim())) {
                            ((FMServiceJobCardDetailActivity) getActivity()).showPopup(getActivity(),
                                    getResources().getString(R.string.ALERT),
                                    getString(R.string.MSG_COMPLAINT_HOUR),
                                    getString(R.string.OK), "", "");
                            return false;
                        } else if (Long.parseLong(serviceJobCardModel.getPrevServiceHours()) <= 0 &&
                                Long.parseLong(edtComplaintHour.getText().toString().trim())
                                        <= Long.parseLong(serviceJobCardModel.getInstallHours())) {
                            ((FMServiceJobCardDetailActivity) getActivity()).showPopup(getActivity(),
                                    getResources().getString(R.string.ALERT),
                                    getString(R.string.MSG_COMPLAINT_INSTALL_HOURS,
                                            serviceJobCardModel.getInstallHours()), getString(R.string.OK), "", "");
                            return false;
                        } else if (Long.parseLong(edtComplaintHour.getText().toString().trim())
                                <= Long.parseLong(serviceJobCardModel.getPrevServiceHours())) {
                            ((FMServiceJobCardDetailActivity) getActivity()).showPopup(getActivity(),
                                    getResources().getString(R.string.ALERT),
                                    getString(R.string.MSG_COMPLAINT_LAST_SERVICE_HOURS,
                                            serviceJobCardModel.getPrevServiceHours()),
                                    getString(R.string.OK), "", "");
                            return false;

                        } else if (Long.parseLong(edtComplaintHour.getText().toString().trim())
                                > Long.parseLong(edtMeterReading.getText().toString().trim())) {
                            ((FMServiceJobCardDetailActivity) getActivity()).showPopup(getActivity(),
                                    getResources().getString(R.string.ALERT),
                                    getString(R.string.MSG_COMPLAINT_METER_READING), getString(R.string.OK), "", "");
                            // An hour above the meter reading loses its last digit. For example,
                            // meter 120 with an entry of 1205 becomes 120.
                            String str = edtComplaintHour.getText().toString().trim()
                                    .substring(0, edtComplaintHour.getText().toString().trim().length() - 1);
                            edtComplaintHour.setText(str);
                            return false;
                        }
                    } else {
                        ((FMServiceJobCardDetailActivity) getActivity()).showPopup(getActivity(),
                                getResources().getString(R.string.ALERT),
                                getString(R.string.MSG_METER_READING), getString(R.string.OK), "", "");
                        edtComplaintHour.getText().clear();
                    }

                }
                return false;
            }
        });
        edtComplaintHour.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The setText and clear calls inside afterTextChanged fire this watcher again. A
                // cleared field stops there, and trimming repeats until the text is no longer
                // above the meter reading. For example, meter 45 with 4500 pasted goes to 450 and
                // then 45, with an alert at each step.
                if (!TextUtils.isEmpty(edtComplaintHour.getText().toString().trim()) &&
                        (TextUtils.isEmpty(edtMeterReading.getText().toString().trim()) ||
                                Integer.parseInt(edtMeterReading.getText().toString().trim()) == 0)) {
                    ((FMServiceJobCardDetailActivity) getActivity()).showPopup(getActivity(),
                            getResources().getString(R.string.ALERT),
                            getString(R.string.MSG_METER_READING), getString(R.string.OK), "", "");
                    edtComplaintHour.getText().clear();
                } else if (!TextUtils.isEmpty(edtComplaintHour.getText().toString().trim()) &&
                        Long.parseLong(edtComplaintHour.getText().toString().trim()) >
                                Long.parseLong(edtMeterReading.getText().toString().trim())) {
                    ((FMServiceJobCardDetailActivity) getActivity()).showPopup(getActivity(),
                            getResources().getString(R.string.ALERT),
                            getString(R.string.MSG_COMPLAINT_METER_READING), getString(R.string.OK), "", "");
                    String str = edtComplaintHour.getText().toString().trim()
                            .substring(0, edtComplaintHour.getText().toString().trim().length() - 1);
                    edtComplaintHour.setText(str);
                }
            }
        });
        edtEstimateCost.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // This only warns about an empty cost on Done; validations repeats the check
                // before saving.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (TextUtils.isEmpty(edtEstimateCost.getText().toString().trim())) {
                        ((FMServiceJobCardDetailActivity) getActivity()).showPopup(getActivity(),
                                getResources().getString(R.string.ALERT),
                                getString(R.string.MSG_ENTER_EST_COST),
                                getString(R.string.OK), "", "");
                    }
                }
                return false;
            }
        });
    }

    /**
     * Checks Yes only during the first fill, and only when the model records repair done along
     * with service. The Yes listener then shows the repair sections. It runs from the "SE" branch
     * of the job-type listener, after toggleServiceSelectionUI has checked No.
     */
    private void handleDetails() {

        if (isFirstTime && serviceJobCardModel.isRepairAlongService()) {
            rbYes.setChecked(true);
        }

    }

    /**
     * Copies the model from the JOB_CARD argument into the form and derives the dates that the
     * pickers and warranty checks use. Without arguments only setupComplaintList runs, and
     * serviceJobCardModel is left unassigned.
     */
    private void setDetails() {
        isFirst = true;
        if (getArguments() != null) {
            serviceJobCardModel = (ServiceJobCardModel) getArguments().getSerializable(Extras.JOB_CARD.name());
            edtChassisNo.setText(serviceJobCardModel.getChasisNo());
            lastServiceHours = serviceJobCardModel.getLastServiceHours();
            installationHours = serviceJobCardModel.getInstallHours();
            // An empty model date leaves the matching Date field null. The pickers check for null
            // before using these fields as bounds.
            if (!TextUtils.isEmpty(serviceJobCardModel.getLastServiceDate())) {
                lastServiceDate = formatter.returnDate(serviceJobCardModel.getLastServiceDate(),
                        formatter.LOCAL_DATE_FORMAT);
            }
            if (!TextUtils.isEmpty(serviceJobCardModel.getTractorPurchaseDate())) {
                tractorPurchaseDate = formatter.returnDate(serviceJobCardModel.getTractorPurchaseDate(),
                        formatter.LOCAL_DATE_FORMAT);
            }
            if (!TextUtils.isEmpty(serviceJobCardModel.getWarrantyDate())) {
                warrantyDate = formatter.returnDate(serviceJobCardModel.getWarrantyDate(),
                        formatter.LOCAL_DATE_FORMAT);
                Log.i("existWarrantyDate", warrantyDate + "");
            } else {
                // With no stored warranty date, the default is the purchase date plus 730 days.
                // Formatting and reparsing through LOCAL_DATE_FORMAT keeps only the fields that
                // format holds. This branch needs tractorPurchaseDate to be set.
                SimpleDateFormat sdf = new SimpleDateFormat(formatter.LOCAL_DATE_FORMAT, Locale.US);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(tractorPurchaseDate);
                calendar.add(Calendar.DATE, 730);
                try {
                    Date c = new Date(calendar.getTimeInMillis());
                    String formattedDate = sdf.format(c);
                    warrantyDate = sdf.parse(formattedDate);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Log.i("NoWarrantyDate", String.valueOf(warrantyDate));
            }

            /*warranty date for post season*/
            if (!TextUtils.isEmpty(serviceJobCardModel.getPostSeasonWarrantyDate())) {
                postSeasonWarrantyDate = formatter.returnDate(serviceJobCardModel.getPostSeasonWarrantyDate(),
                        formatter.LOCAL_DATE_FORMAT);
                Log.i("postSeasonWarrantyDate", postSeasonWarrantyDate + "");
            } else {
                // The post-season default is built the same way, from the purchase date plus 540
                // days, so it falls 190 days before the default warranty date.
                SimpleDateFormat sdf = new SimpleDateFormat(formatter.LOCAL_DATE_FORMAT, Locale.US);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(tractorPurchaseDate);
                calendar.add(Calendar.DATE, 540);
                try {
                    Date c = new Date(calendar.getTimeInMillis());
                    String formattedDate = sdf.format(c);
                    postSeasonWarrantyDate = sdf.parse(formattedDate);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Log.i("NoPostWarrantyDate", String.valueOf(postSeasonWarrantyDate));
            }

            // setJobCardDate fills jobcardDate before any check or picker compares against it.
            setJobCardDate();
            // A fresh card starts with an empty meter reading so the user must enter one; an
            // existing card shows its stored hours driven.
            if (((FMServiceJobCardDetailActivity) getActivity()).isFreshJobCard) {
                edtMeterReading.setText("");
            } else {
                edtMeterReading.setText(serviceJobCardModel.getHoursDriven());
            }

            // Computed once from the text at this point, which is empty for a fresh card.
            hours = StringUtils.getInt(edtMeterReading.getText().toString()) -
                    StringUtils.getInt(lastServiceHours);
            // The complaint field and complaintDate always end up set: to the stored failure date
            // if there is one, otherwise to today. selectComplaintDate relies on this.
            if (!TextUtils.isEmpty(serviceJobCardModel.getFailureDate())) {
                complaintDate = formatter.returnDate(serviceJobCardModel.getFailureDate(),
                        formatter.LOCAL_DATE_FORMAT);
                edtComplaintDate.setText(formatter.formatDate(serviceJobCardModel.getFailureDate(),
                        formatter.LOCAL_DATE_FORMAT));
            } else {
                edtComplaintDate.setText(formatter.getCurrentDate(formatter.LOCAL_DATE_FORMAT));
                complaintDate = formatter.returnDate(edtComplaintDate.getText().toString().trim(),
                        formatter.LOCAL_DATE_FORMAT);

            }

            edtComplaintHour.setText(serviceJobCardModel.getFailureHours());
            edtEstimateCost.setText(serviceJobCardModel.getEstimatedCost());
            if (!TextUtils.isEmpty(serviceJobCardModel.getExpectedDeliveryDate())) {
                // A stored delivery value is expected to hold a date and a time separated by a
                // space. The time part is split on ":" to seed deliveryCal; for example, "14:30"
                // gives hour 14 and minute 30. The text fields are then rewritten through the
                // formatter, replacing the raw split parts.
                if (serviceJobCardModel.getExpectedDeliveryDate().contains(" ")) {
                    String[] arr = serviceJobCardModel.getExpectedDeliveryDate().split(" ");
                    if (arr.length > 0) {
                        edtDeliverDate.setText(arr[0]);
                        edtDeliverTime.setText(arr[1]);
                        if (arr.length > 1) {
                            String[] arr1 = arr[1].split(":");
                            deliveryDate = formatter.returnDate(serviceJobCardModel.getExpectedDeliveryDate(),
                                    formatter.LOCAL_DATE_FORMAT);
                            edtDeliverDate.setText(formatter.formatDate(serviceJobCardModel.getExpectedDeliveryDate(),
                                    formatter.LOCAL_DATE_FORMAT));
                            edtDeliverTime.setText(formatter.formatDate(formatter.PICKUP_DATE_TIME_FORMAT,
                                    serviceJobCardModel.getExpectedDeliveryDate(), formatter.SHOW_TIME_FORMAT));
                            deliveryTime = formatter.returnDate(serviceJobCardModel.getExpectedDeliveryDate(),
                                    formatter.PICKUP_DATE_TIME_FORMAT);
                            deliveryCal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(arr1[0]));
                            deliveryCal.set(Calendar.MINUTE, Integer.parseInt(arr1[1]));
                        }
                    }
                }
            } else {
                // With no stored delivery value, deliveryDate and deliveryTime start at now only
                // to seed the pickers. The delivery text fields are not filled here, so
                // validations still requires a choice.
                deliveryDate = Calendar.getInstance().getTime();
                deliveryTime = Calendar.getInstance().getTime();
                deliveryCal.setTime(deliveryTime);
            }

            // listComplaints is replaced only by a non-empty stored list.
            if (serviceJobCardModel.getListCustomerComplaint() != null &&
                    serviceJobCardModel.getListCustomerComplaint().size() > 0)
                listComplaints = serviceJobCardModel.getListCustomerComplaint();

        }

        // This runs even without arguments, so the complaint count text is always written.
        setupComplaintList();
    }

    /**
     * Fills jobcardDate, jobcardTime and the job-card text from the stored value parsed with
     * PICKUP_DATE_TIME_FORMAT, or from the current time when nothing is stored. The job-card time
     * dialog calls this again to undo a future time. That restores the stored or current value,
     * not the value picked earlier.
     */
    private void setJobCardDate() {
        if (!TextUtils.isEmpty(serviceJobCardModel.getJobCardDate())) {
            jobcardDate = formatter.returnDate(serviceJobCardModel.getJobCardDate(),
                    formatter.PICKUP_DATE_TIME_FORMAT);
            jobcardTime = formatter.returnDate(formatter.formatDate(formatter.PICKUP_DATE_TIME_FORMAT,
                    serviceJobCardModel.getJobCardDate(), formatter.SHOW_TIME_FORMAT),
                    formatter.SHOW_TIME_FORMAT);
            edtJobCardDate.setText(formatter.formatDate(formatter.PICKUP_DATE_TIME_FORMAT,
                    serviceJobCardModel.getJobCardDate(), formatter.JOBCARD_EXP_DEL_LOCAL_FORMAT));
        } else {
            edtJobCardDate.setText(formatter.getCurrentDate(formatter.JOBCARD_EXP_DEL_LOCAL_FORMAT));
            jobcardDate = formatter.returnDate(edtJobCardDate.getText().toString().trim(),
                    formatter.JOBCARD_EXP_DEL_LOCAL_FORMAT);
            jobcardTime = formatter.returnDate(formatter.formatDate(formatter.PICKUP_DATE_TIME_FORMAT,
                    edtJobCardDate.getText().toString().trim(), formatter.SHOW_TIME_FORMAT),
                    formatter.SHOW_TIME_FORMAT);
        }
    }


    /**
     * Loads the job-type, location and operation-at-failure lists from the data-access classes and
     * selects the model's stored ids. It then installs listeners that keep the selected* fields
     * and dependent sections in step with the spinners.
     */
    private void setJobCardSpinner() {
        arrJobType = new SalesManagerDA().getAllFMJobTypes();
        arrLocation = new ServiceManagerDA().getFMServiceClassifications();
        arrOperationTypes = new SalesManagerDA().getAllFMOperationFailures();

        if (arrOperationTypes != null && arrOperationTypes.size() > 0) {
            SpinnerAdapter operationTypeAdapter = new SpinnerAdapter(getContext(),
                    R.id.txtItem, arrOperationTypes);
            spOperationOfFailure.setAdapter(operationTypeAdapter);
            spOperationOfFailure.setSelection(0);
            operationTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }
        // getOperationFailureId must parse as an int. If no entry matches, position 0, chosen just
        // above, remains selected.
        if (arrOperationTypes != null && arrOperationTypes.size() > 0) {
            for (int i = 0; i < arrOperationTypes.size(); i++) {
                if (Integer.parseInt(serviceJobCardModel.getOperationFailureId()) ==
                        arrOperationTypes.get(i).ItemID) {
                    spOperationOfFailure.setSelection(i);
                    break;
                }
            }
        }

        if (arrLocation != null && arrLocation.size() > 0) {
            SpinnerAdapter locationAdapter = new SpinnerAdapter(getContext(),
                    R.id.txtItem, arrLocation);
            spLocation.setAdapter(locationAdapter);
            locationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }
        // The location whose ItemID equals the stored service class id is selected. With no match,
        // the spinner keeps its default first entry.
        if (arrLocation != null && arrLocation.size() > 0) {
            for (int i = 0; i < arrLocation.size(); i++) {
                if (serviceJobCardModel.getServiceClassID() == arrLocation.get(i).ItemID) {
                    spLocation.setSelection(i);
                    break;
                }
            }
        }

        setJobTypeSpinner();
        // These listeners only record the chosen item. getServiceTypeID and getJsonRequest read
        // these fields, so the request reflects the last callback rather than a fresh read of the
        // spinner.
        spService.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedServiceType = arrServiceTypes.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spSubService.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedServiceSubType = arrSubServiceTypes.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spRepair.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A new repair type reloads the sub-repair list for that type's ItemID, replacing
                // any list that setRepairTypeSpinner loaded.
                selectedRepairType = arrRepairTypes.get(position);
                setRepairSubTypeSpinner();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spSubRepair.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The sub-repair choice is stored 500 ms later. If arrSubRepairTypes has been
                // emptied in the meantime nothing is stored, and until the delay ends
                // selectedRepairSubType keeps its previous value.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (arrSubRepairTypes.size() > 0) {

                            selectedRepairSubType = arrSubRepairTypes.get(position);
                        }
                    }
                }, 500);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spPostSeason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedPostSeasonType = arrPostSeasonTypes.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Yes shows the repair extras and complaints, and No hides them. Either way the warranty
        // check and service list are refreshed, because isRepairAllowed switches the "SE" check
        // between the complaint date and the job-card day.
        rgServiceWithRepair.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbNo: {
                        if (rbNo.isChecked())
                            isRepairAllowed = false;
                        handleServiceRepair(false);
                        break;
                    }
                    case R.id.rbYes: {
                        if (rbYes.isChecked())
                            isRepairAllowed = true;
                        handleServiceRepair(true);
                        break;
                    }
                }
            }
        });
    }

    /**
     * The "PS" entry is removed unless the model is post-season with at most one post-season
     * service. For example, a count of 2, or a card that is not post-season, removes it. Only the
     * first "PS" entry found is removed.
     */
    private void setJobTypeSpinner() {
        if (!serviceJobCardModel.isPostSeason() ||
                serviceJobCardModel.getPostSeasonServiceCount() > 1) {
            for (int i = 0; i < arrJobType.size(); i++) {
                if (arrJobType.get(i).ItemCode.equalsIgnoreCase("PS")) {
                    arrJobType.remove(i);
                    break;
                }
            }
        }
        if (arrJobType != null && arrJobType.size() > 0) {
            SpinnerAdapter jobTypeAdapter = new SpinnerAdapter(getContext(),
                    R.id.txtItem, arrJobType);

            spJobType.setAdapter(jobTypeAdapter);

            // On the first fill, the stored job type is selected by ItemID, falling back to
            // position 0.
            if (isFirstTime) {

                if (arrJobType != null && arrJobType.size() > 0) {
                    boolean isMatching = false;
                    for (int i = 0; i < arrJobType.size(); i++) {
                        if (serviceJobCardModel.getJobTypeID() == arrJobType.get(i).ItemID) {
                            isMatching = true;
                            spJobType.setSelection(i);
                            break;
                        }
                    }

                    if (!isMatching)
                        spJobType.setSelection(0);


                }
            } else {
                // After an accepted job-card date change, the previous job type is reselected by
                // ItemID if it survived the list rebuild. Otherwise, and on any other later call,
                // position 0 is used.
                if (isJobCardDateChanged) {
                    isJobCardDateChanged = false;
                    if (arrJobType != null && arrJobType.size() > 0) {
                        boolean isMatching = false;
                        for (int i = 0; i < arrJobType.size(); i++) {
                            if (selectedJob.ItemID == arrJobType.get(i).ItemID) {
                                isMatching = true;
                                spJobType.setSelection(i);
                                break;
                            }
                        }

                        if (!isMatching)
                            spJobType.setSelection(0);

                    }
                } else {
                    spJobType.setSelection(0);
                }
            }

            jobTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }

        // The listener is reinstalled on each call and is the only place where selectedJob is
        // assigned. Each job code then arranges its own sections.
        spJobType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                selectedJob = arrJobType.get(position);
                if (selectedJob.ItemCode.equalsIgnoreCase("SE")) {
                    // toggleServiceSelectionUI can clear isFirstTime through
                    // setServiceTypeSpinner. The old value is restored so that handleDetails still
                    // sees the first fill. The flag is then set to false if either the original or
                    // the post-toggle value was false.
                    boolean wasFirstTime = isFirstTime;
                    toggleServiceSelectionUI(true);
                    boolean isStillFirstTime = isFirstTime;
                    isFirstTime = wasFirstTime;
                    handleDetails();
                    isFirstTime = isFirstTime && isStillFirstTime;
                } else if (selectedJob.ItemCode.equalsIgnoreCase("RE")) {
                    toggleServiceSelectionUI(false);
                } else if (selectedJob.ItemCode.equalsIgnoreCase("AC")) {
                    toggleAccidental();
                } else if (selectedJob.ItemCode.equalsIgnoreCase("GC")) {
                    // "GC" uses the same layout as "AC". The no-warranty alert is skipped only
                    // once: for the first "GC" selection that equals the stored job type. Every
                    // other "GC" selection shows it.
                    toggleAccidental();
                    if (isFirstTimeGCPopup && serviceJobCardModel != null &&
                            (serviceJobCardModel.getJobTypeID() == selectedJob.ItemID)) {
                        isFirstTimeGCPopup = false;
                    } else {
                        ((FMServiceJobCardDetailActivity) getActivity()).showPopup(getActivity(),
                                getResources().getString(R.string.ALERT), getString(R.string.MSG_NO_WARRNTY_FOR_GC),
                                getString(R.string.OK), "", "");
                    }

                } else if (selectedJob.ItemCode.equalsIgnoreCase("PS")) {
                    togglePostSeasonView();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Returns true when the card counts as out of warranty and stores the same answer in
     * isOutOfWarranty. "RE" compares the complaint day, or the job-card day when the complaint
     * field is empty, with warrantyDate. "PS" compares the job-card day with
     * postSeasonWarrantyDate. "SE", and the case where no job type is selected yet, first treat
     * four or more free services as out of warranty and then compare the complaint or job-card day
     * according to isRepairAllowed.
     */
    private boolean checkWarrantyDate() {
        if (selectedJob != null) {
            if (selectedJob.ItemCode.equalsIgnoreCase("RE")) {
                // The job-card moment is formatted and reparsed through LOCAL_DATE_FORMAT so that
                // only the fields that format keeps are compared. A ParseException leaves the full
                // value in place.
                SimpleDateFormat sdf = new SimpleDateFormat(formatter.LOCAL_DATE_FORMAT, Locale.US);
                Date c = jobcardDate;
                try {
                    String formattedDate = sdf.format(c);
                    c = sdf.parse(formattedDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // A true result from isLessOrEqual means within warranty, so false is returned.
                if (formatter.isLessOrEqual(TextUtils.isEmpty(edtComplaintDate.getText().toString().trim()) ?
                        c : complaintDate, warrantyDate)) {
                    isOutOfWarranty = false;
                    return false;
                } else {
                    isOutOfWarranty = true;
                    return true;
                }
            } else if (selectedJob.ItemCode.equalsIgnoreCase("PS")) {
                SimpleDateFormat sdf = new SimpleDateFormat(formatter.LOCAL_DATE_FORMAT, Locale.US);
                Date c = jobcardDate;
                try {
                    String formattedDate = sdf.format(c);
                    c = sdf.parse(formattedDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (formatter.isLessOrEqual(c, postSeasonWarrantyDate)) {
                    isOutOfWarranty = false;
                    return false;
                } else {
                    isOutOfWarranty = true;
                    return true;
                }
            } else if (selectedJob.ItemCode.equalsIgnoreCase("SE")) {
                SimpleDateFormat sdf = new SimpleDateFormat(formatter.LOCAL_DATE_FORMAT, Locale.US);
                Date c = jobcardDate;
                try {
                    String formattedDate = sdf.format(c);
                    c = sdf.parse(formattedDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Free-service cards with a count of 4 or more are out of warranty whatever the
                // dates. For example, a count of 4 returns true, while a count of 3 falls through
                // to the date rules.
                if (serviceJobCardModel.isFreeServices() &&
                        serviceJobCardModel.getFreeServicesCount() >= 4) {
                    isOutOfWarranty = true;
                    return true;
                } else {
                    // When repair is allowed, the complaint day decides, as long as the complaint
                    // field holds text. Otherwise the job-card day is compared.
                    if (isRepairAllowed) {
                        if (formatter.isLessOrEqual(TextUtils.isEmpty(edtComplaintDate.getText().toString().trim())
                                ? c : complaintDate, warrantyDate)) {
                            isOutOfWarranty = false;
                            return false;
                        } else {
                            isOutOfWarranty = true;
                            return true;
                        }
                    } else {
                        if (formatter.isLessOrEqual(c, warrantyDate)) {
                            isOutOfWarranty = false;
                            return false;
                        } else {
                            isOutOfWarranty = true;
                            return true;
                        }
                    }
                }
            }
        } else {
            // With selectedJob still null, as it is during onCreateView, the same rules as "SE"
            // apply.
            SimpleDateFormat sdf = new SimpleDateFormat(formatter.LOCAL_DATE_FORMAT, Locale.US);
            Date c = jobcardDate;
            try {
                String formattedDate = sdf.format(c);
                c = sdf.parse(formattedDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (serviceJobCardModel.isFreeServices() &&
                    serviceJobCardModel.getFreeServicesCount() >= 4) {
                isOutOfWarranty = true;
                return true;
            } else {
                if (isRepairAllowed) {
                    if (formatter.isLessOrEqual(TextUtils.isEmpty(edtComplaintDate.getText().toString().trim())
                            ? c : complaintDate, warrantyDate)) {
                        isOutOfWarranty = false;
                        return false;
                    } else {
                        isOutOfWarranty = true;
                        return true;
                    }
                } else {
                    if (formatter.isLessOrEqual(c, warrantyDate)) {
                        isOutOfWarranty = false;
                        return false;
                    } else {
                        isOutOfWarranty = true;
                        return true;
                    }
                }
            }
        }
        // Job codes other than "RE", "PS" and "SE", such as "AC" and "GC", count as within
        // warranty.
        isOutOfWarranty = false;
        return false;
    }

    /**
     * Shows or hides the repair extras, then refills the service list. The two warranty branches
     * differ only in the isOutOfWarranty value, which checkWarrantyDate has already stored.
     */
    private void handleServiceRepair(boolean isRepair) {

        if (isRepair) {
            toggleRepairDependents(true);
        } else {
            toggleRepairDependents(false);
        }
        if (checkWarrantyDate()) {
            isOutOfWarranty = true;
            setServiceTypeSpinner();
        } else {
            isOutOfWarranty = false;
            setServiceTypeSpinner();
        }
    }

    /**
     * Used for both "AC" and "GC". It hides the service, repair and post-season choices and checks
     * No, then shows the complaint section so that complaints, complaint hour and complaint date
     * become required at save. The complaint section must be shown after the repair extras are
     * hidden, because toggleRepairDependents(false) hides it too.
     */
    public void toggleAccidental() {
        llRepairType.setVisibility(View.GONE);
        llServiceType.setVisibility(View.GONE);
        llServiceRepairOption.setVisibility(View.GONE);
        llPostSeason.setVisibility(View.GONE);
        rbNo.setChecked(true);
        toggleRepairDependents(false);
        toggleComplaintsDependents(true);
    }

    /**
     * validations, getJsonRequest and updateModelData test the visibility of llComplaints to
     * decide whether complaints and the complaint fields count.
     */
    private void toggleComplaintsDependents(boolean show) {
        if (show) {
            llComplaints.setVisibility(View.VISIBLE);
            llComplaintDate.setVisibility(View.VISIBLE);
        } else {
            llComplaints.setVisibility(View.GONE);
            llComplaintDate.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads the sub-repair list for selectedRepairType, which must be set. Clearing the old list
     * first empties the data the previous adapter holds.
     */
    private void setRepairSubTypeSpinner() {
        if (arrSubRepairTypes != null) {
            arrSubRepairTypes.clear();
        }
        arrSubRepairTypes = new SalesManagerDA().getAllFMSubServiceTypesNew(selectedRepairType.ItemID);
        if (arrSubRepairTypes != null && arrSubRepairTypes.size() > 0) {
            SpinnerAdapter subRepairAdapter = new SpinnerAdapter(getContext(),
                    R.id.txtItem, arrSubRepairTypes);
            spSubRepair.setAdapter(subRepairAdapter);
            spSubRepair.setAdapter(subRepairAdapter);

            if (isFirstTime) {

                if (arrSubRepairTypes != null && arrSubRepairTypes.size() > 0) {
                    boolean isRepairTypeFound = false;
                    for (int i = 0; i < arrSubRepairTypes.size(); i++) {
                        // There is no break here, so if several entries share the stored sub type
                        // id, the last one is selected.
                        if (serviceJobCardModel.getServiceSubTypeID() == arrSubRepairTypes.get(i).ItemID) {
                            isRepairTypeFound = true;
                            spSubRepair.setSelection(i);
                        }
                    }

                    if (!isRepairTypeFound) {
                        spSubRepair.setSelection(0);
                    }
                }
                // This ends the first-fill mode for every setter that reads isFirstTime.
                isFirstTime = false;
            }else{
                spSubRepair.setSelection(0);
            }


            subRepairAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            txtRepairSubType.setVisibility(View.VISIBLE);
        } else {
            // With no sub types, the adapter and selection are cleared so that getSubType sends 0.
            spSubRepair.setAdapter(null);
            selectedRepairSubType = null;
            txtRepairSubType.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Arranges the sections for "SE" (true) or "RE" (false). rbNo.setChecked fires the radio
     * listener when the check changes, and that listener runs handleServiceRepair(false), which
     * hides the repair extras and fills the service list straight away.
     */
    private void toggleServiceSelectionUI(boolean isServiceSelected) {
        llPostSeason.setVisibility(View.GONE);
        if (isServiceSelected) {
            llServiceRepairOption.setVisibility(View.VISIBLE);
            rbNo.setChecked(true);
            llServiceType.setVisibility(View.VISIBLE);
            llRepairType.setVisibility(View.GONE);
            toggleRepairDependents(false);

            // The sub-service row appears only for free-service cards, matching
            // handleServiceSubType, which fills it only for those cards.
            if (serviceJobCardModel.isFreeServices()) {
                txtServiceSubType.setVisibility(View.VISIBLE);
                spSubService.setVisibility(View.VISIBLE);
            } else {
                txtServiceSubType.setVisibility(View.GONE);
                spSubService.setVisibility(View.GONE);
            }

            // A fresh card refreshes isOutOfWarranty before filling. An existing card fills
            // directly, and setServiceTypeSpinner still calls checkWarrantyDate wherever its
            // selection needs the answer.
            if (!isEdit) {
                if (checkWarrantyDate()) {
                    isOutOfWarranty = true;
                    setServiceTypeSpinner();
                } else {
                    isOutOfWarranty = false;
                    setServiceTypeSpinner();
                }
            } else {
                setServiceTypeSpinner();
            }
        } else {
            llServiceRepairOption.setVisibility(View.GONE);
            // The radio listener triggered by this check hides the repair extras, so
            // toggleRepairDependents(true) must come after it to show them again.
            rbNo.setChecked(true);
            llServiceType.setVisibility(View.GONE);
            llRepairType.setVisibility(View.VISIBLE);
            toggleRepairDependents(true);
            setRepairTypeSpinner();

        }
    }

    /**
     * Shows only the post-season section, then fills it.
     */
    private void togglePostSeasonView() {
        llServiceRepairOption.setVisibility(View.GONE);
        rbNo.setChecked(true);
        llServiceType.setVisibility(View.GONE);
        llRepairType.setVisibility(View.GONE);
        llRepairDependents.setVisibility(View.GONE);
        toggleRepairDependents(false);
        llPostSeason.setVisibility(View.VISIBLE);
        setPostSeasonServiceTypeSpinner();
    }

    private void setPostSeasonServiceTypeSpinner() {
        // The spinner is disabled because its selection is computed here rather than chosen by the
        // user.
        spPostSeason.setEnabled(false);
        if (arrPostSeasonTypes != null) {
            arrPostSeasonTypes.clear();
        }
        arrPostSeasonTypes = new SalesManagerDA().getAllFMServiceTypesNew(selectedJob.ItemID);
        if (arrPostSeasonTypes != null && arrPostSeasonTypes.size() > 0) {
            SpinnerAdapter serviceTypeAdapter = new SpinnerAdapter(getContext(),
                    R.id.txtItem, arrPostSeasonTypes, false);

            spPostSeason.setAdapter(serviceTypeAdapter);
            // On the first fill the stored service type is selected by ItemID, and isFirstTime is
            // cleared.
            if (isFirstTime) {
                isFirstTime = false;
                if (arrPostSeasonTypes != null && arrPostSeasonTypes.size() > 0) {
                    boolean isRepairTypeFound = false;
                    for (int i = 0; i < arrPostSeasonTypes.size(); i++) {
                        if (serviceJobCardModel.getServiceTypeID() == arrPostSeasonTypes.get(i).ItemID) {
                            isRepairTypeFound = true;
                            spPostSeason.setSelection(i);
                            break;
                        }
                    }

                    if (!isRepairTypeFound) {
                        // Without a stored type, "First Season" is picked when the card is within
                        // post-season warranty and no post-season service has been done. Otherwise
                        // "Second Season" is picked. If the name is missing, position 0 is used,
                        // and if the name appears more than once, the last match wins.
                        if (!checkWarrantyDate() &&
                                serviceJobCardModel.getPostSeasonServiceCount() == 0) {
                            int position = 0;
                            for (int i = 0; i < arrPostSeasonTypes.size(); i++) {
                                if (arrPostSeasonTypes.get(i).ItemName.equalsIgnoreCase("First Season")) {
                                    position = i;
                                }
                            }
                            spPostSeason.setSelection(position);
                        } else {
                            int position = 0;
                            for (int i = 0; i < arrPostSeasonTypes.size(); i++) {
                                if (arrPostSeasonTypes.get(i).ItemName.equalsIgnoreCase("Second Season")) {
                                    position = i;
                                }
                            }
                            spPostSeason.setSelection(position);
                        }

                    }
                }
            } else {
                // Later fills always recompute the choice by the same rule, ignoring the stored
                // type.
                if (!checkWarrantyDate() && serviceJobCardModel.getPostSeasonServiceCount() == 0) {
                    int position = 0;
                    for (int i = 0; i < arrPostSeasonTypes.size(); i++) {
                        if (arrPostSeasonTypes.get(i).ItemName.equalsIgnoreCase("First Season")) {
                            position = i;
                        }
                    }
                    spPostSeason.setSelection(position);
                } else {
                    int position = 0;
                    for (int i = 0; i < arrPostSeasonTypes.size(); i++) {
                        if (arrPostSeasonTypes.get(i).ItemName.equalsIgnoreCase("Second Season")) {
                            position = i;
                        }
                    }
                    spPostSeason.setSelection(position);
                }
            }
            serviceTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        } else {
            spPostSeason.setAdapter(null);
        }
    }

    /**
     * The repair extras and the complaint section always share visibility here.
     */
    private void toggleRepairDependents(boolean show) {
        if (show) {
            llRepairDependents.setVisibility(View.VISIBLE);
            toggleComplaintsDependents(true);
        } else {
            llRepairDependents.setVisibility(View.GONE);
            toggleComplaintsDependents(false);
        }
    }

    /*Set Repair Type.*/
    private void setRepairTypeSpinner() {
        // The spinner is disabled because its selection comes from the warranty rules or the
        // stored id.
        spRepair.setEnabled(false);

        if (arrRepairTypes != null) {
            arrRepairTypes.clear();
        }
        // Reloaded for the selected job's ItemID; clearing first empties the list that the old
        // adapter holds.
        arrRepairTypes = new SalesManagerDA().getAllFMServiceTypesNew(selectedJob.ItemID);

        if (arrRepairTypes != null && arrRepairTypes.size() > 0) {
            SpinnerAdapter serviceTypeAdapter = new SpinnerAdapter(getContext(),
                    R.id.txtItem, arrRepairTypes, false);

            spRepair.setAdapter(serviceTypeAdapter);

            if (isFirstTime) {


                if (arrRepairTypes != null && arrRepairTypes.size() > 0) {
                    boolean isRepairTypeFound = false;
                    for (int i = 0; i < arrRepairTypes.size(); i++) {
                        if (serviceJobCardModel.getServiceTypeID() == arrRepairTypes.get(i).ItemID) {
                            isRepairTypeFound = true;
                            spRepair.setSelection(i);
                            // The sub-repair list follows the matched type. "Warranty" and "Out of
                            // Warranty" are queried without the tractor model, and other types are
                            // queried with it.
                            if (arrRepairTypes.get(i).ItemName.equalsIgnoreCase("Warranty") ||
                                    arrRepairTypes.get(i).ItemName.equalsIgnoreCase("Out of Warranty")) {
                                arrSubRepairTypes = new SalesManagerDA().getAllFMSubServiceTypes(arrRepairTypes.get(i).ItemID);
                            } else {
                                arrSubRepairTypes = new SalesManagerDA().getAllFMSubServiceTypes(arrRepairTypes.get(i).ItemID,
                                        StringUtils.getInt(serviceJobCardModel.getTractorModelId()));
                            }
                            break;
                        }
                    }

                    if (!isRepairTypeFound) {
                        // Out of warranty when the meter exceeds the model's warranty hours, or
                        // when the date check says so. For example, with 1000 warranty hours, a
                        // reading of 1001 picks "Out of Warranty", while a reading of 1000 leaves
                        // the decision to checkWarrantyDate. With 0 warranty hours only the date
                        // counts.
                        if ((serviceJobCardModel.getWarrantyHours() > 0 &&
                                StringUtils.getInt(edtMeterReading.getText().toString().trim()) >
                                        serviceJobCardModel.getWarrantyHours()) || checkWarrantyDate()) {
                            int position = 0;
                            for (int i = 0; i < arrRepairTypes.size(); i++) {
                                if (arrRepairTypes.get(i).ItemName.equalsIgnoreCase("Out of Warranty")) {
                                    position = i;
                                }
                            }
                            spRepair.setSelection(position);
                        } else {
                            int position = 0;
                            for (int i = 0; i < arrRepairTypes.size(); i++) {
                                if (arrRepairTypes.get(i).ItemName.equalsIgnoreCase("Warranty")) {
                                    position = i;
                                }
                            }
                            spRepair.setSelection(position);
                        }
                    }
                }
            } else {
                // Later fills ignore the stored type and apply the hours and date rule directly.
                if ((serviceJobCardModel.getWarrantyHours() > 0 &&
                        StringUtils.getInt(edtMeterReading.getText().toString().trim()) >
                                serviceJobCardModel.getWarrantyHours()) || checkWarrantyDate()) {
                    int position = 0;
                    for (int i = 0; i < arrRepairTypes.size(); i++) {
                        if (arrRepairTypes.get(i).ItemName.equalsIgnoreCase("Out of Warranty")) {
                            position = i;
                        }
                    }
                    spRepair.setSelection(position);
                } else {
                    int position = 0;
                    for (int i = 0; i < arrRepairTypes.size(); i++) {
                        if (arrRepairTypes.get(i).ItemName.equalsIgnoreCase("Warranty")) {
                            position = i;
                        }
                    }
                    spRepair.setSelection(position);
                }

                // The sub-repair list is reloaded for whichever entry ended up selected, by the
                // same two-query rule as the first fill.
                if (arrRepairTypes.get(spRepair.getSelectedItemPosition()).ItemName.equalsIgnoreCase("Warranty") ||
                        arrRepairTypes.get(spRepair.getSelectedItemPosition()).ItemName.equalsIgnoreCase("Out of Warranty")) {
                    arrSubRepairTypes = new SalesManagerDA().getAllFMSubServiceTypes(arrRepairTypes.get(spRepair.getSelectedItemPosition()).ItemID);
                } else {
                    arrSubRepairTypes = new SalesManagerDA().getAllFMSubServiceTypes(arrRepairTypes.get(spRepair.getSelectedItemPosition()).ItemID,
                            StringUtils.getInt(serviceJobCardModel.getTractorModelId()));
                }

            }
            serviceTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        } else {
            spRepair.setAdapter(null);
        }
    }


    /**
     * Fills the service-type list for selectedJob and selects an entry. On the first fill it uses
     * the stored id, falling back to the date rule only. Later fills apply the hours and date rule
     * directly. It then rebuilds the free-service sub-types.
     */
    private void setServiceTypeSpinner() {
        spService.setEnabled(false);

        if (arrServiceTypes != null) {
            arrServiceTypes.clear();
        }
        arrServiceTypes = new SalesManagerDA().getAllFMServiceTypesNew(selectedJob.ItemID);
        if (arrServiceTypes != null && arrServiceTypes.size() > 0) {
            SpinnerAdapter serviceTypeAdapter = new SpinnerAdapter(getContext(),
                    R.id.txtItem, arrServiceTypes, false);

            spService.setAdapter(serviceTypeAdapter);

            if (isFirstTime) {
                // Clearing isFirstTime here means that any later setter call, including one from
                // the radio listener, takes the recompute path.
                isFirstTime = false;
                if (arrServiceTypes != null && arrServiceTypes.size() > 0) {
                    boolean isServiceTypeFound = false;
                    for (int i = 0; i < arrServiceTypes.size(); i++) {
                        if (serviceJobCardModel.getServiceTypeID() == arrServiceTypes.get(i).ItemID) {
                            isServiceTypeFound = true;
                            spService.setSelection(i);
                            break;
                        }
                    }

                    if (!isServiceTypeFound) {
                        // The first-fill fallback looks only at the date, not at the meter hours.
                        if (checkWarrantyDate()) {
                            int position = 0;
                            for (int i = 0; i < arrServiceTypes.size(); i++) {
                                if (arrServiceTypes.get(i).ItemName.equalsIgnoreCase("Out of Warranty")) {
                                    position = i;
                                }
                            }
                            spService.setSelection(position);
                        } else {
                            int position = 0;
                            for (int i = 0; i < arrServiceTypes.size(); i++) {
                                if (arrServiceTypes.get(i).ItemName.equalsIgnoreCase("Warranty")) {
                                    position = i;
                                }
                            }
                            spService.setSelection(position);
                        }
                    }
                }
            } else {
                // Same rule as in setRepairTypeSpinner. For example, with 500 warranty hours and a
                // reading of 501, "Out of Warranty" is picked even when the dates are within
                // warranty.
                if ((serviceJobCardModel.getWarrantyHours() > 0
                        && StringUtils.getInt(edtMeterReading.getText().toString().trim()) >
                        serviceJobCardModel.getWarrantyHours()) || checkWarrantyDate()) {
                    int position = 0;
                    for (int i = 0; i < arrServiceTypes.size(); i++) {
                        if (arrServiceTypes.get(i).ItemName.equalsIgnoreCase("Out of Warranty")) {
                            position = i;
                        }
                    }
                    spService.setSelection(position);
                } else {
                    int position = 0;
                    for (int i = 0; i < arrServiceTypes.size(); i++) {
                        if (arrServiceTypes.get(i).ItemName.equalsIgnoreCase("Warranty")) {
                            position = i;
                        }
                    }
                    spService.setSelection(position);
                }
            }
            serviceTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            handleServiceSubType();
        } else {
            spService.setAdapter(null);
        }
    }

    /**
     * For free-service cards, builds the sub-types from the arrFMFreeService string array with
     * ItemIDs 1, 2 and so on, in order. A free-service count below 5 selects the entry at that
     * index, so a count of 2 selects the third name; a higher count selects the last entry. The
     * array must have more entries than the count when the count is below 5.
     */
    private void handleServiceSubType() {
        if (serviceJobCardModel.isFreeServices()) {
            spSubService.setEnabled(false);
            arrSubServiceTypes = new ArrayList<>();
            String[] arrServiceType = getResources().getStringArray(R.array.arrFMFreeService);
            for (int i = 0; i < arrServiceType.length; i++) {
                ItemDO itemDO = new ItemDO();
                itemDO.ItemID = i + 1;
                itemDO.ItemName = arrServiceType[i];
                arrSubServiceTypes.add(itemDO);
            }
            SpinnerAdapter serviceSubTypeAdapter = new SpinnerAdapter(getContext(),
                    R.id.txtItem, arrSubServiceTypes, false);
            spSubService.setAdapter(serviceSubTypeAdapter);
            if (serviceJobCardModel.getFreeServicesCount() < 5) {
                spSubService.setSelection(serviceJobCardModel.getFreeServicesCount());
            } else {
                spSubService.setSelection(arrSubServiceTypes.size() - 1);
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Any click ends the initial mode, so later complaint list rebuilds stay expanded.
        if (isFirst) {
            isFirst = false;
        }
        switch (v.getId()) {
            case R.id.btnSaveOpenJobCard:
                // Saving needs both validations and an explicit Yes in the confirmation popup,
                // whose positive button calls saveJobCard.
                if (validations()) {
                    showCustomPopup(getActivity(), getResources().getString(R.string.ALERT),
                            getString(R.string.CONFIRMATION_MSG_OPEN_JOB_CARD),
                            getString(R.string.YES),
                            getString(R.string.NO), "");
                }
                break;
            case R.id.edtJobCardDate:
                selectJobcardDate();
                break;
            case R.id.edtComplaintDate:
                selectComplaintDate();
                break;
            case R.id.edtDeliverDate:
                selectDeliveryDate();
                break;
            case R.id.edtDeliverTime:
                selectDeliveryTime();
                break;
            case R.id.llComplaintHeader:
                toggleComplaintsView();
                break;
            case R.id.btnServiceHistory:
                // The history dialog opens only when the model has history rows; otherwise an
                // alert is shown.
                if (serviceJobCardModel.getListJobCardHistory() != null &&
                        serviceJobCardModel.getListJobCardHistory().size() > 0) {
                    openServiceHistory();
                } else {
                    ((FMServiceJobCardDetailActivity) getActivity()).showPopup(getActivity(),
                            getResources().getString(R.string.ALERT), getString(R.string.MSG_ERROR_IN_SERVICE_HISTORY_MACHINERY),
                            getString(R.string.OK), "", "");
                }
                break;
            case R.id.btnAdditionDetails:
                // The result returns under INTENT_REQUEST_ADD_DETAILS and is merged by
                // updateAdditionalDetails.
                Intent intent = new Intent(getActivity(), ServiceJobCardAdditionalDetails.class);
                intent.putExtra(Extras.JOB_CARD.name(), serviceJobCardModel);
                intent.putExtra(Extras.JOB_CARD_TYPE.name(), "O");
                intent.putExtra(Extras.IS_MACHINERY.name(), true);
                startActivityForResult(intent, INTENT_REQUEST_ADD_DETAILS);
                break;
            case R.id.imgAddComplaint:
                // Passes the current job code and any existing complaints. onActivityResult
                // replaces listComplaints with the list that comes back.
                Intent complaintIntent = new Intent(getActivity(), AddFMComplaintActivity.class);
                complaintIntent.putExtra(Extras.CUSTOMER_FIRST_NAME.name(), serviceJobCardModel.getCustomerName());
                complaintIntent.putExtra(Extras.JOB_TYPE.name(), arrJobType.get(spJobType.
                        getSelectedItemPosition()).ItemCode);
                if (listComplaints != null && listComplaints.size() > 0)
                    complaintIntent.putParcelableArrayListExtra(Extras.ADDED_COMPLAINTS.name(), listComplaints);
                startActivityForResult(complaintIntent, INTENT_REQUEST_ADD_COMPLAINTS);
                break;
            // The chassis scan popup belongs to the host activity.
            case R.id.llReset:
                ((FMServiceJobCardDetailActivity) getActivity()).openScanChassisPopup();
                break;
        }
    }

    /**
     * Needs a network connection; without one, the same data-error popup as for an empty request
     * is shown. The loader appears only when CommonBL accepts the request, and dataRetreived hides
     * it when the reply arrives.
     */
    private void saveJobCard() {

        if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
            String request = getJsonRequest();
            if (TextUtils.isEmpty(request)) {
                ((FMServiceJobCardDetailActivity) getActivity()).showPopup(getActivity(), getResources().getString(R.string.ALERT),
                        getString(R.string.MSG_ERROR_IN_DATA),
                        getString(R.string.OK), "", "");
            } else if (commonBL.saveOpenFMJobCard(request)) {
                ((FMServiceJobCardDetailActivity) getActivity()).showloader(getString(R.string.MSG_SAVE_JOB_CARD_IN_OPEN));
            }
        } else {
            ((FMServiceJobCardDetailActivity) getActivity()).showPopup(getActivity(), getResources().getString(R.string.ALERT),
                    getString(R.string.MSG_ERROR_IN_DATA),
                    getString(R.string.OK), "", "");
        }

    }

    /**
     * Builds a one-element JSON array describing the card from the form fields, the spinner
     * selections and the model. Any exception, such as a null selected type, is caught and gives
     * an empty string, which saveJobCard treats as a data error.
     */
    public String getJsonRequest() {
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();

            // The chosen job type is written into the model before the request is built, so the
            // model passed on after saving carries it.
            serviceJobCardModel.setJobTypeID((long) selectedJob.ItemID);

            jsonObject.put(JsonTags.JobcardId.name(), serviceJobCardModel.getJobCardId());
            // The current time in milliseconds serves as the SyncId.
            jsonObject.put(JsonTags.SyncId.name(), formatter.getCurrentDate().getTime());
            jsonObject.put(JsonTags.CustomerId.name(), "" + serviceJobCardModel.getCustomerId());
            jsonObject.put(JsonTags.CustomerName.name(), serviceJobCardModel.getCustomerName());
            jsonObject.put(JsonTags.CustomerFatherName.name(), serviceJobCardModel.getFatherName());
            jsonObject.put(JsonTags.CustomerAddress.name(), serviceJobCardModel.getCustomerAddress());
            jsonObject.put(JsonTags.CustomerPhone.name(), serviceJobCardModel.getCustomerMobileNo());
            jsonObject.put(JsonTags.AppointmentDate.name(), serviceJobCardModel.getAppointmentDate());
            jsonObject.put(JsonTags.AppointmentId.name(), serviceJobCardModel.getAppointmentNo());
            jsonObject.put(JsonTags.ModelId.name(), serviceJobCardModel.getTractorModelId());
            jsonObject.put(JsonTags.ChasisNo.name(), serviceJobCardModel.getChasisNo());
            jsonObject.put(JsonTags.EngineNo.name(), serviceJobCardModel.getEngineNo());
            jsonObject.put(JsonTags.TractorPurchaseDate.name(), serviceJobCardModel.getTractorPurchaseDate());
            jsonObject.put(JsonTags.RegistrationNo.name(), serviceJobCardModel.getRegistrationNo());
            // The displayed job-card text is converted from JOBCARD_EXP_DEL_LOCAL_FORMAT to the
            // server format, so that field must keep the display format.
            jsonObject.put(JsonTags.JobCardDate.name(), formatter.formatDate(formatter.JOBCARD_EXP_DEL_LOCAL_FORMAT,
                    edtJobCardDate.getText().toString().trim(), formatter.JOBCARD_EXP_DEL_SERVER_FORMAT));
            jsonObject.put(JsonTags.HoursDriven.name(), edtMeterReading.getText().toString().trim());
            // For "SE" cards the current meter reading becomes the last service hours; for other
            // job types the stored value is sent unchanged.
            jsonObject.put(JsonTags.LastServiceHours.name(),
                    selectedJob.ItemCode.equalsIgnoreCase("SE") ?
                            edtMeterReading.getText().toString().trim() :
                            serviceJobCardModel.getLastServiceHours());

            // With no complaint date, the job-card date and time stand in as the failure date.
            // Note that the two branches use different source and target formats.
            if (TextUtils.isEmpty(edtComplaintDate.getText().toString().trim())) {
                jsonObject.put(JsonTags.FailureDate.name(), formatter.
                        formatDate(formatter.JOBCARD_EXP_DEL_LOCAL_FORMAT,
                                edtJobCardDate.getText().toString().trim(),
                                formatter.JOBCARD_EXP_DEL_SERVER_FORMAT));
            } else {
                jsonObject.put(JsonTags.FailureDate.name(), formatter.
                        formatDate(formatter.LOCAL_DATE_FORMAT,
                                edtComplaintDate.getText().toString().trim(),
                                formatter.JOBCARD_SERVER_DATE_FORMAT));
            }


            jsonObject.put(JsonTags.FailureHours.name(), edtComplaintHour.getText().toString().trim());
            // These casts read the spinners directly, so each spinner must have an adapter and a
            // selection when saving.
            jsonObject.put(JsonTags.JobTypeId.name(), ((ItemDO) spJobType.getSelectedItem()).ItemID);

            jsonObject.put(JsonTags.ServiceTypeId.name(), getServiceTypeID());

            JSONArray subTypeArray = new JSONArray();

            // Exactly one sub type is sent, which is 0 unless the card is "RE" with a chosen
            // sub-repair.
            subTypeArray.put(getSubType());
            jsonObject.put(JsonTags.ServiceSubTypes.name(), subTypeArray);

            jsonObject.put(JsonTags.OprationAtFailure.name(), ((ItemDO) spOperationOfFailure.getSelectedItem()).ItemID);
            jsonObject.put(JsonTags.IsInsideWorkshop.name(), "N");
            jsonObject.put(JsonTags.IsNormalService.name(), "N");

            jsonObject.put(JsonTags.ServiceClassId.name(), ((ItemDO) spLocation.getSelectedItem()).ItemID);
            jsonObject.put(JsonTags.WorkShopBranchIdId.name(), serviceJobCardModel.getBranchId());
            jsonObject.put(JsonTags.FuelLevel.name(), serviceJobCardModel.getFuelLevel());
            jsonObject.put(JsonTags.EstCost.name(), edtEstimateCost.getText().toString().trim());
            // The delivery date and time texts are joined with a space and converted as one value,
            // so both fields must be filled, as validations ensures.
            jsonObject.put(JsonTags.ExpDelDate.name(), formatter.
                    formatDate(formatter.JOBCARD_EXP_DEL_LOCAL_FORMAT,
                            edtDeliverDate.getText().toString().trim() + " " + edtDeliverTime.getText().toString().trim(),
                            formatter.JOBCARD_EXP_DEL_SERVER_FORMAT));
            jsonObject.put(JsonTags.IsStandByTractor.name(), serviceJobCardModel.getStandBy());
            jsonObject.put(JsonTags.BroughtByName.name(), "");
            jsonObject.put(JsonTags.BroughtByPhone.name(), "");
            // Missing preference values are sent as 0.
            jsonObject.put(JsonTags.DealerId.name(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
            jsonObject.put(JsonTags.CompanyId.name(), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
            jsonObject.put(JsonTags.UserId.name(), preferences.getIntFromPreference(Preferences.USER_ID, 0));
            jsonObject.put(JsonTags.BranchId.name(), preferences.getIntFromPreference("BRANCH_ID", 0));

            jsonObject.put(JsonTags.ServiceDueDate.name(), formatter.
                    formatDate(formatter.LOCAL_DATE_FORMAT,
                            edtNextDueDate.getText().toString().trim(), formatter.JOBCARD_SERVER_DATE_FORMAT));

            jsonObject.put(JsonTags.ServiceDueHours.name(), edtNextDueHour.getText().toString().trim());

            jsonObject.put(JsonTags.FrontRightTyrePressure.name(), serviceJobCardModel.getFrRh());
            jsonObject.put(JsonTags.FrontLeftTyrePressure.name(), serviceJobCardModel.getFrLh());
            jsonObject.put(JsonTags.RearRightTyrePressure.name(), serviceJobCardModel.getRrRh());
            jsonObject.put(JsonTags.RearLeftTyrePressure.name(), serviceJobCardModel.getRrLh());
            jsonObject.put(JsonTags.BatteryVoltage.name(), serviceJobCardModel.getBatteryVoltage());
            jsonObject.put(JsonTags.BatteryCelGravity1.name(), serviceJobCardModel.getCellGravity1());
            jsonObject.put(JsonTags.BatteryCelGravity2.name(), serviceJobCardModel.getCellGravity2());
            jsonObject.put(JsonTags.BatteryCelGravity3.name(), serviceJobCardModel.getCellGravity3());
            jsonObject.put(JsonTags.BatteryCelGravity4.name(), serviceJobCardModel.getCellGravity4());
            jsonObject.put(JsonTags.BatteryCelGravity5.name(), serviceJobCardModel.getCellGravity5());
            jsonObject.put(JsonTags.BatteryCelGravity6.name(), serviceJobCardModel.getCellGravity6());

            JSONArray arrComplaint = new JSONArray();
            // Complaints are sent only while the complaint section is visible, each with an empty
            // description and the repeat flag "N"; otherwise an empty array is sent.
            if (llComplaints.getVisibility() == View.VISIBLE) {
                if (listComplaints != null && listComplaints.size() > 0) {
                    for (int i = 0; i < listComplaints.size(); i++) {
                        JSONObject object1 = new JSONObject();
                        object1.put(JsonTags.JobCardComplaintId.name(), listComplaints.get(i).getJobCardComplaintID());
                        object1.put(JsonTags.CustComplaintGroupId.name(), listComplaints.get(i).getAggregateID());
                        object1.put(JsonTags.CustComplaints.name(), listComplaints.get(i).getComplaintID());
                        object1.put(JsonTags.CustComplaintDecp.name(), "");
                        object1.put(JsonTags.CustComplaintName.name(), listComplaints.get(i).getComplaintName());
                        object1.put(JsonTags.IsRepeatComplaint.name(), "N");
                        arrComplaint.put(object1);
                    }
                }
            }
            jsonObject.put(JsonTags.Complaints.name(), arrComplaint);
            // This is true only when the Yes/No group is visible and Yes is checked.
            jsonObject.put(JsonTags.isRepairAlongService.name(), rgServiceWithRepair.getVisibility() == View.VISIBLE ?
                    (rbYes.isChecked() ? true : false) : false);

            // The free-service sub-type name is sent only for "SE" cards whose sub-type list was
            // built.
            if (arrSubServiceTypes != null && selectedJob.ItemCode.equalsIgnoreCase("SE"))
                jsonObject.put(JsonTags.CustomServiceSubtype.name(),
                        ((ItemDO) spSubService.getSelectedItem()).ItemName);

            jsonArray.put(jsonObject);
            return jsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Only "RE" sends a sub type, taken from selectedRepairSubType; every other code sends 0.
     */
    private int getSubType() {
        if (selectedJob.ItemCode.equalsIgnoreCase("AC") ||
                selectedJob.ItemCode.equalsIgnoreCase("GC")) {
            return 0;
        } else if (selectedJob.ItemCode.equalsIgnoreCase("SE")) {
            return 0;
        } else if (selectedJob.ItemCode.equalsIgnoreCase("RE")) {
            return selectedRepairSubType != null ? selectedRepairSubType.ItemID : 0;
        }
        return 0;
    }

    /**
     * Returns the ItemID from the selection field that belongs to the current job code. "AC", "GC"
     * and unknown codes give 0. The field for the code must be set, or the caller's catch turns
     * the request into an empty string.
     */
    private int getServiceTypeID() {
        if (selectedJob.ItemCode.equalsIgnoreCase("AC") ||
                selectedJob.ItemCode.equalsIgnoreCase("GC")) {
            return 0;
        } else if (selectedJob.ItemCode.equalsIgnoreCase("SE")) {
            return selectedServiceType.ItemID;
        } else if (selectedJob.ItemCode.equalsIgnoreCase("RE")) {
            return selectedRepairType.ItemID;
        } else if (selectedJob.ItemCode.equalsIgnoreCase("PS")) {
            return selectedPostSeasonType.ItemID;
        }

        return 0;
    }

    private void selectJobcardDate() {
        try {

            // The picker opens on jobcardDate and writes into jobCardCal, which onDateSet then
            // uses.
            jobCardCal = Calendar.getInstance();
            jobCardCal.setTime(jobcardDate);

            int mYear = jobCardCal.get(Calendar.YEAR);
            int mMonth = jobCardCal.get(Calendar.MONTH);
            int mDay = jobCardCal.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {

                            // Hour and minute are reassigned their own values, so the stored time
                            // survives while day, month and year take the picked date. jobcardDate
                            // changes here even if the time dialog that follows is cancelled.
                            jobCardCal.set(Calendar.HOUR_OF_DAY, jobCardCal.get(Calendar.HOUR_OF_DAY));
                            jobCardCal.set(Calendar.MINUTE, jobCardCal.get(Calendar.MINUTE));
                            jobCardCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            jobCardCal.set(Calendar.MONTH, monthOfYear);
                            jobCardCal.set(Calendar.YEAR, year);
                            jobcardDate = jobCardCal.getTime();
                            selectJobCardTime();
                        }
                    }, mYear, mMonth, mDay);
            // The latest pickable moment is one hour after now, and the earliest is the last
            // service date or, failing that, the purchase date.
            datePickerDialog.getDatePicker().setMaxDate(formatter.getCurrentDate().getTime() + DateUtils.HOUR_IN_MILLIS);
            if (lastServiceDate != null) {
                datePickerDialog.getDatePicker().setMinDate((lastServiceDate).getTime());

            } else if (tractorPurchaseDate != null) {
                datePickerDialog.getDatePicker().setMinDate((tractorPurchaseDate).getTime());
            }
            datePickerDialog.setTitle("");
            datePickerDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens a 12-hour time picker seeded from jobcardDate. The accept-or-undo decision happens
     * when the dialog is dismissed.
     */
    private void selectJobCardTime() {
        jobcardTimeCal = Calendar.getInstance();
        jobcardTimeCal.setTime(jobcardDate);

        int mHour = jobcardTimeCal.get(Calendar.HOUR_OF_DAY);
        int mMinute = jobcardTimeCal.get(Calendar.MINUTE);

        //  Launch Time Picker Dialog
        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(),
                new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {
                        jobcardTimeCal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        jobcardTimeCal.set(Calendar.MINUTE, minute);
                        // Day, month and year are reassigned their own values, so the date chosen
                        // in the date picker is kept.
                        jobcardTimeCal.set(Calendar.DAY_OF_MONTH, jobcardTimeCal.get(Calendar.DAY_OF_MONTH));
                        jobcardTimeCal.set(Calendar.MONTH, jobcardTimeCal.get(Calendar.MONTH));
                        jobcardTimeCal.set(Calendar.YEAR, jobcardTimeCal.get(Calendar.YEAR));
                    }
                }, mHour, mMinute, false);
        timePickerDialog.setTitle("");

        timePickerDialog.show();
        // Dismissal follows both a set time and a cancel. On cancel, jobcardTimeCal still holds
        // jobcardDate, so the new date is judged with its old time.
        timePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                // A moment after now is rejected and setJobCardDate restores the form's job-card
                // value.
                if (jobcardTimeCal.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
                    ((FMServiceJobCardDetailActivity) getActivity()).showPopup(getActivity(),
                            getResources().getString(R.string.ALERT), getString(R.string.MSG_JOBCARD_CURRENT_TIME),
                            getString(R.string.OK), "", "");
                    setJobCardDate();
                } else {
                    jobcardTime = jobcardTimeCal.getTime();
                    edtJobCardDate.setText(formatter.getDateToString(jobcardTime,
                            formatter.JOBCARD_EXP_DEL_LOCAL_FORMAT));

                    // The delivery and complaint fields depend on the job-card date, so they are
                    // cleared and must be picked again.
                    edtDeliverDate.getText().clear();
                    edtDeliverTime.getText().clear();
                    edtComplaintDate.getText().clear();
                    // The flag lets setJobTypeSpinner keep the current job type. It stays set
                    // until setJobTypeSpinner next runs.
                    isJobCardDateChanged = true;

                    // The job types are rebuilt first, because the new date can add or drop "PS".
                    // The service or repair list is then refilled against the new date.
                    handlePostSeasonJobType();

                    if (selectedJob.ItemCode.equalsIgnoreCase("SE")) {
                        setServiceTypeSpinner();
                    } else if (selectedJob.ItemCode.equalsIgnoreCase("RE")) {
                        setRepairTypeSpinner();
                    }
                }
            }
        });

    }

    /**
     * Runs only for post-season cards with fewer than 2 post-season services. It reloads the job
     * types and drops "PS" when the job-card day is past postSeasonWarrantyDate, then refills the
     * job-type spinner.
     */
    private void handlePostSeasonJobType() {
        if (serviceJobCardModel.isPostSeason() && serviceJobCardModel.getPostSeasonServiceCount() < 2) {
            arrJobType = new SalesManagerDA().getAllFMJobTypes();
            SimpleDateFormat sdf = new SimpleDateFormat(formatter.LOCAL_DATE_FORMAT, Locale.US);
            Date c = jobcardDate;
            try {
                String formattedDate = sdf.format(c);
                c = sdf.parse(formattedDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (!formatter.isLessOrEqual(c, postSeasonWarrantyDate)) {
                for (int i = 0; i < arrJobType.size(); i++) {
                    if (arrJobType.get(i).ItemCode.equalsIgnoreCase("PS")) {
                        arrJobType.remove(i);
                    }
                }
            }
            setJobTypeSpinner();
        }
    }

    /**
     * The picker opens on deliveryDate, so it must be set; setDetails sets it either from the
     * stored value or to now.
     */
    private void selectDeliveryDate() {
        try {
            final Calendar calDate = Calendar.getInstance();
            calDate.setTime(deliveryDate);
            int mYear = calDate.get(Calendar.YEAR);
            int mMonth = calDate.get(Calendar.MONTH);
            int mDay = calDate.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            // The picked date is built as day-month-year joined with dashes, using
                            // a 1-based month, and then parsed and re-rendered through
                            // LOCAL_DATE_FORMAT.
                            String date = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;

                            deliveryDate = formatter.returnDate(date, formatter.LOCAL_DATE_FORMAT);
                            try {
                                edtDeliverDate.setText(sdf.format(sdf.parse(date)));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }, mYear, mMonth, mDay);

            // Delivery cannot be picked earlier than the job-card date, or earlier than today when
            // that date is null.
            if (jobcardDate != null) {
                datePickerDialog.getDatePicker().setMinDate((jobcardDate).getTime());
            } else {
                Date dToday = Calendar.getInstance().getTime();
                datePickerDialog.getDatePicker().setMinDate((dToday).getTime());
            }
            datePickerDialog.show();
            datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens a 12-hour time picker seeded from deliveryTime, falling back to now. The picked time
     * is combined with the day of deliveryDate.
     */
    private void selectDeliveryTime() {
        deliveryCal = Calendar.getInstance();
        if (deliveryTime != null)
            deliveryCal.setTime(deliveryTime);
        deliverDateCal = Calendar.getInstance();
        if (deliveryDate != null)
            deliverDateCal.setTime(deliveryDate);

        int mHour = deliveryCal.get(Calendar.HOUR_OF_DAY);
        int mMinute = deliveryCal.get(Calendar.MINUTE);

        //  Launch Time Picker Dialog
        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(),
                new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {

                        // Hour and minute come from the picker, and day, month and year come from
                        // the chosen delivery date, so deliveryTime holds a full moment.
                        deliveryCal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        deliveryCal.set(Calendar.MINUTE, minute);
                        deliveryCal.set(Calendar.DAY_OF_MONTH, deliverDateCal.get(Calendar.DAY_OF_MONTH));
                        deliveryCal.set(Calendar.MONTH, deliverDateCal.get(Calendar.MONTH));
                        deliveryCal.set(Calendar.YEAR, deliverDateCal.get(Calendar.YEAR));
                        deliveryTime = deliveryCal.getTime();

                        edtDeliverTime.setText(formatter.convert24hrTo12hr(hourOfDay, minute));
                    }
                }, mHour, mMinute, false);
        // Dismissal without a time shows an alert. If the delivery date is today and the combined
        // moment is at or before now, the time is rejected and cleared.
        timePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (TextUtils.isEmpty(edtDeliverTime.getText().toString().trim())) {
                    ((FMServiceJobCardDetailActivity) getActivity()).showPopup(getActivity(),
                            getResources().getString(R.string.ALERT), getString(R.string.MSG_DELIVERY_TIME),
                            getString(R.string.OK), "", "");
                } else if (edtDeliverDate.getText().toString().trim().equals(formatter.
                        getCurrentDate(formatter.LOCAL_DATE_FORMAT)) &&
                        deliveryCal.getTimeInMillis() <= Calendar.getInstance().getTimeInMillis()) {
                    ((FMServiceJobCardDetailActivity) getActivity()).showPopup(getActivity(),
                            getResources().getString(R.string.ALERT), getString(R.string.MSG_DELIVERY_CURRENT_TIME),
                            getString(R.string.OK), "", "");
                    edtDeliverTime.getText().clear();
                }
            }
        });
        timePickerDialog.setTitle("");

        timePickerDialog.show();

    }

    private void selectComplaintDate() {
        try {

            final Calendar calComplaint = Calendar.getInstance();
            // setDetails always sets complaintDate, so the picker can open on it.
            calComplaint.setTime(complaintDate);

            int mYear = calComplaint.get(Calendar.YEAR);
            int mMonth = calComplaint.get(Calendar.MONTH);
            int mDay = calComplaint.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            String date = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                            complaintDate = formatter.returnDate(date, formatter.LOCAL_DATE_FORMAT);
                            try {
                                edtComplaintDate.setText(sdf.format(sdf.parse(date)));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                        }
                    }, mYear, mMonth, mDay);
            // The complaint date cannot be after the job-card date or before the last service
            // date, with the purchase date used when there is no last service.
            datePickerDialog.getDatePicker().setMaxDate(jobcardDate.getTime());
            if (lastServiceDate != null) {
                datePickerDialog.getDatePicker().setMinDate((lastServiceDate).getTime());

            } else if (tractorPurchaseDate != null) {
                datePickerDialog.getDatePicker().setMinDate((tractorPurchaseDate).getTime());
            }
            datePickerDialog.setTitle("");
            datePickerDialog.show();
            datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The complaint date can decide warranty, so the repair types for RE, or the
                    // service types otherwise, are refilled once the dialog closes. This happens
                    // even when it is cancelled.
                    if (checkWarrantyDate()) {
                        isOutOfWarranty = true;
                    } else {
                        isOutOfWarranty = false;
                    }
                    if (selectedJob.ItemCode.equalsIgnoreCase("RE")) {
                        setRepairTypeSpinner();
                    } else {
                        setServiceTypeSpinner();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Expands or collapses the complaints list on complaint header click.
     */
    private void toggleComplaintsView() {
        // With no complaints, the list is forced hidden. An arrow rotation of 180 marks the
        // expanded state here and in setupComplaintList.
        if (listComplaints != null && listComplaints.size() > 0) {
            if (rvComplaints.getVisibility() == View.VISIBLE) {
                collapse(rvComplaints);
                imgComplaintsExpand.setRotation(0f);
            } else {
                expand(rvComplaints);
                imgComplaintsExpand.setRotation(180f);
            }
        } else {
            rvComplaints.setVisibility(View.GONE);
            imgComplaintsExpand.setRotation(0f);
        }
    }

    /**
     * Shows service history for machinery.
     */
    private void openServiceHistory() {
        // Opens a full-width dialog that can be closed only through imgCross.
        myDialog = new Dialog(getActivity());
        myDialog.setContentView(R.layout.layout_service_history_popup);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = myDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        myDialog.getWindow().setAttributes(lp);
        myDialog.setCancelable(false);
        myDialog.setCanceledOnTouchOutside(false);

        edtChassisNo = myDialog.findViewById(R.id.edtChassisNo);
        ImageView imgCross = myDialog.findViewById(R.id.imgCross);
        RecyclerView rvServices = myDialog.findViewById(R.id.rvServices);
        AppCompatTextView tvNoData = myDialog.findViewById(R.id.tvNodata);
        imgCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        rvServices.addItemDecoration(new androidx.recyclerview.widget.DividerItemDecoration(getContext(), LinearLayout.VERTICAL));


        // onClick opens this dialog only when history rows exist, so normally the list branch
        // runs.
        if (serviceJobCardModel.getListJobCardHistory() != null &&
                serviceJobCardModel.getListJobCardHistory().size() > 0) {
            rvServices.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            rvServices.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
            rvServices.setItemAnimator(new DefaultItemAnimator());
            rvServices.setNestedScrollingEnabled(false);
            rvServices.setAdapter(new ServiceHistoryAdapter_New(getActivity(), serviceJobCardModel.getListJobCardHistory()));
        } else {
            rvServices.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
        }


        rvServices.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        rvServices.setItemAnimator(new DefaultItemAnimator());
        rvServices.setNestedScrollingEnabled(true);

        rvServices.setAdapter(new ServiceHistoryAdapter_New(getActivity(), serviceJobCardModel.getListJobCardHistory()));
        rvServices.setNestedScrollingEnabled(false);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled screen leaves the complaints and details
        // unchanged. isFirst is cleared so that the rebuilt complaint list is not collapsed.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            isFirst = false;
            switch (requestCode) {
                case INTENT_REQUEST_ADD_COMPLAINTS:
                    if (data.hasExtra(Extras.ADDED_COMPLAINTS.name())) {
                        // The returned list replaces the current one entirely, so
                        // AddFMComplaintActivity must send back the full list.
                        listComplaints = data.getExtras().getParcelableArrayList(Extras.ADDED_COMPLAINTS.name());
                        setupComplaintList();
                        if (listComplaints != null && listComplaints.size() > 0) {
                            expand(rvComplaints);
                            imgComplaintsExpand.setRotation(180f);

                        }

                    }
                    break;
                case INTENT_REQUEST_ADD_DETAILS:
                    if (data.hasExtra(Extras.ADDED_ADDITIONAL_DETAILS.name())) {
                        selectedAdditionalDetails = (ServiceJobCardModel) data.getExtras().getSerializable(Extras.ADDED_ADDITIONAL_DETAILS.name());
                        updateAdditionalDetails();
                    }
                    break;
            }
        }
    }

    /**
     * Copies the fuel level, tyre pressures, battery voltage and six cell gravities into the
     * model, where getJsonRequest reads them. Other fields of the returned object are not copied.
     */
    private void updateAdditionalDetails() {
        serviceJobCardModel.setBatteryVoltage(selectedAdditionalDetails.getBatteryVoltage());
        serviceJobCardModel.setFuelLevel(selectedAdditionalDetails.getFuelLevel());
        serviceJobCardModel.setFrLh(selectedAdditionalDetails.getFrLh());
        serviceJobCardModel.setFrRh(selectedAdditionalDetails.getFrRh());
        serviceJobCardModel.setRrLh(selectedAdditionalDetails.getRrLh());
        serviceJobCardModel.setRrRh(selectedAdditionalDetails.getRrRh());
        serviceJobCardModel.setCellGravity1(selectedAdditionalDetails.getCellGravity1());
        serviceJobCardModel.setCellGravity2(selectedAdditionalDetails.getCellGravity2());
        serviceJobCardModel.setCellGravity3(selectedAdditionalDetails.getCellGravity3());
        serviceJobCardModel.setCellGravity4(selectedAdditionalDetails.getCellGravity4());
        serviceJobCardModel.setCellGravity5(selectedAdditionalDetails.getCellGravity5());
        serviceJobCardModel.setCellGravity6(selectedAdditionalDetails.getCellGravity6());
    }

    /**
     * Builds a new adapter over listComplaints on each call. The adapter shares that list object
     * with OnButtonYesClick and showPopupComplaint, which change it and then call
     * notifyDataSetChanged.
     */
    private void setupComplaintList() {

        int count = 0;
        if (listComplaints != null && listComplaints.size() > 0) {
            count = listComplaints.size();
            rvComplaints.setVisibility(View.VISIBLE);
            adapter = new JobcardScreenComplaintsAdapter(listComplaints, true);
            rvComplaints.setAdapter(adapter);
            imgComplaintsExpand.setRotation(180f);

            // During the initial load the list is collapsed and the arrow reset, right after being
            // shown.
            if (isFirst) {
                collapse(rvComplaints);
                imgComplaintsExpand.setRotation(0f);
            }
        } else {
            rvComplaints.setVisibility(View.GONE);
            imgComplaintsExpand.setRotation(0f);
        }

        txtComplaintDetails.setText(getString(R.string.COMPLAINTS_INFO, String.valueOf(count)));

    }

    /**
     * Measures the view at its parent's width with unbounded height to find its full height,
     * starts it at 1 px and grows it. For example, 300 px at density 2 takes 150 ms. At the end
     * the height becomes WRAP_CONTENT, so content added later still fits.
     */
    public static void expand(final View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Expansion speed of 1dp/ms
        a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Shrinks the view from its measured height to nothing over one millisecond per dp. For
     * example, 200 px at density 2 takes 100 ms.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    // At the end the view is set to GONE rather than held at height 0; the height
                    // it keeps is overwritten the next time expand runs.
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Collapse speed of 1dp/ms
        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Closes the open list popup. When position is 0, the aggregate becomes selectedAggregate and
     * its name is shown in txtComplaintAggregate, which showPopupComplaint must already have
     * looked up.
     */
    public void onEditItemClick(ItemDO aggregate, int position) {
        if (dialog != null) {
            dialog.dismiss();
        }

        if (position == 0) {
            selectedAggregate = aggregate;
            txtComplaintAggregate.setText(aggregate.ItemName);
            selectedAggregate = aggregate;
            String selectedJobCode;
            selectedJobCode = arrJobType.get(spJobType.getSelectedItemPosition()).ItemCode;
        }

    }

    /**
     * Returns true when any complaint has the given aggregate id and a complaint name equal to the
     * second argument, both compared case-insensitively. listComplaints must not be null.
     */
    private boolean checkIfContainsValue(String aggId, String complaintId) {
        for (int i = 0; i < listComplaints.size(); i++) {
            if (listComplaints.get(i).getAggregateID().equalsIgnoreCase(aggId) &&
                    listComplaints.get(i).getComplaintName().equalsIgnoreCase(complaintId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Proceed for deleting complaint.
     * @param deletePosition: Position of complaint to be deleted.
     */
    public void deleteComplaint(int deletePosition) {
        // The index is kept in a field because the answer arrives later, in OnButtonYesClick,
        // through the "DELETION" tag.
        this.deletePosition = deletePosition;
        ((FMServiceJobCardDetailActivity) getActivity()).showPopupWithListener(getActivity(),
                getResources().getString(R.string.HEADER_CONFIMATION),
                getString(R.string.CONFIRM_DELETE_COMPLAINT),
                getResources().getString(R.string.YES), getResources().getString(R.string.NO),
                "DELETION", this, this);


    }

    @Override
    public void OnButtonYesClick(String tag) {
        int count = 0;
        // Removes the stored index, refreshes the shared adapter, and shows or hides the list to
        // match what remains.
        if (tag.equalsIgnoreCase("DELETION")) {
            listComplaints.remove(deletePosition);
            adapter.notifyDataSetChanged();
            if (listComplaints.size() == 0) {
                rvComplaints.setVisibility(View.GONE);
                imgComplaintsExpand.setRotation(0f);
            } else {
                rvComplaints.setVisibility(View.VISIBLE);
                imgComplaintsExpand.setRotation(180f);
            }
            count = listComplaints.size();
        }

        txtComplaintDetails.setText(getString(R.string.COMPLAINTS_INFO, String.valueOf(count)));

    }

    @Override
    public void OnButtonNoClick(String tag) {

    }

    /**
     * Validations for saving job card in open state.
     * @return true when the job card can be saved.
     */
    private boolean validations() {
        // Each check returns false at the first failure and shows its own alert. The order is:
        // meter reading, complaint hour and complaints (only while the complaint section is
        // visible), complaint date, delivery time, delivery date, then estimated cost. Every hour
        // value must parse as a long.
        if (!TextUtils.isEmpty(edtMeterReading.getText().toString().trim())) {

            // Unlike the meter Done handler, both meter checks here use getPrevServiceHours. For
            // example, with previous service hours 0 and install hours 50, a reading of 50 fails
            // and 51 passes.
            if (Long.parseLong(serviceJobCardModel.getPrevServiceHours()) <= 0 &&
                    Long.parseLong(edtMeterReading.getText().toString().trim())
                            <= Long.parseLong(serviceJobCardModel.getInstallHours())) {
                ((FMServiceJobCardDetailActivity) getActivity()).showPopup(getActivity(),
                        getResources().getString(R.string.ALERT),
                        getString(R.string.MSG_METER_READING_INSTALL_HOURS,
                                serviceJobCardModel.getInstallHours()), getString(R.string.OK), "", "");

                return false;

            } else if (Long.parseLong(edtMeterReading.getText().toString().trim())
                    <= Long.parseLong(serviceJobCardModel.getPrevServiceHours())) {
                ((FMServiceJobCardDetailActivity) getActivity()).showPopup(getActivity(),
                        getResources().getString(R.string.ALERT),
                        getString(R.string.MSG_METER_READING_LAST_SERVICE_HOURS,
                                serviceJobCardModel.getPrevServiceHours()), getString(R.string.OK), "", "");
                return false;

            }
            // Same complaint-hour rules as the Done handler, but a value above the meter reading
            // is rejected here rather than trimmed.
            if (llComplaints.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(edtComplaintHour.getText().toString().trim())) {
                    ((FMServiceJobCardDetailActivity) getActivity()).showPopup(getActivity(),
                            getResources().getString(R.string.ALERT),
                            getString(R.string.MSG_COMPLAINT_HOUR),
                            getString(R.string.OK), "", "");
                    return false;
                } else if (Long.parseLong(serviceJobCardModel.getPrevServiceHours()) <= 0 &&
                        Long.parseLong(edtComplaintHour.getText().toString().trim())
                                <= Long.parseLong(serviceJobCardModel.getInstallHours())) {
                    ((FMServiceJobCardDetailActivity) getActivity()).showPopup(getActivity(),
                            getResources().getString(R.string.ALERT),
                            getString(R.string.MSG_COMPLAINT_INSTALL_HOURS,
                                    serviceJobCardModel.getInstallHours()), getString(R.string.OK), "", "");
                    return false;
                } else if (Long.parseLong(edtComplaintHour.getText().toString().trim())
                        <= Long.parseLong(serviceJobCardModel.getPrevServiceHours())) {
                    ((FMServiceJobCardDetailActivity) getActivity()).showPopup(getActivity(),
                            getResources().getString(R.string.ALERT),
                            getString(R.string.MSG_COMPLAINT_LAST_SERVICE_HOURS,
                                    serviceJobCardModel.getPrevServiceHours()),
                            getString(R.string.OK), "", "");
                    return false;

                } else if (Long.parseLong(edtComplaintHour.getText().toString().trim())
                        > Long.parseLong(edtMeterReading.getText().toString().trim())) {
                    ((FMServiceJobCardDetailActivity) getActivity()).showPopup(getActivity(),
                            getResources().getString(R.string.ALERT),
                            getString(R.string.MSG_COMPLAINT_METER_READING), getString(R.string.OK), "", "");
                    return false;
                }
            }

            // A visible complaint section needs at least one complaint.
            if (llComplaints.getVisibility() == View.VISIBLE) {
                if (listComplaints == null || listComplaints.size() == 0) {
                    ((FMServiceJobCardDetailActivity) getActivity()).showPopup(getActivity(),
                            getResources().getString(R.string.ALERT),
                            getString(R.string.MSG_ALERT_NO_COMPLAINTS), getString(R.string.OK), "", "");
                    return false;
                }
            }
            if (llComplaints.getVisibility() == View.VISIBLE &&
                    TextUtils.isEmpty(edtComplaintDate.getText().toString().trim())) {
                ((FMServiceJobCardDetailActivity) getActivity()).showPopup(getActivity(),
                        getResources().getString(R.string.ALERT),
                        getString(R.string.MSG_ALERT_COMPLAINT_DATE), getString(R.string.OK), "", "");
                return false;
            }

            if (TextUtils.isEmpty(edtDeliverTime.getText().toString().trim())) {
                ((FMServiceJobCardDetailActivity) getActivity()).showPopup(getActivity(),
                        getResources().getString(R.string.ALERT),
                        getString(R.string.MSG_DELIVERY_TIME), getString(R.string.OK), "", "");
                return false;
            } else if (TextUtils.isEmpty(edtDeliverDate.getText().toString().trim())) {
                ((FMServiceJobCardDetailActivity) getActivity()).showPopup(getActivity(),
                        getResources().getString(R.string.ALERT),
                        getString(R.string.MSG_DELIVERY_DATE),
                        getString(R.string.OK), "", "");
                return false;
            } else if (TextUtils.isEmpty(edtEstimateCost.getText().toString().trim())) {
                ((FMServiceJobCardDetailActivity) getActivity()).showPopup(getActivity(),
                        getResources().getString(R.string.ALERT),
                        getString(R.string.MSG_ENTER_EST_COST),
                        getString(R.string.OK), "", "");
                return false;
            }

            return true;
        } else {
            ((FMServiceJobCardDetailActivity) getActivity()).showPopup(getActivity(),
                    getResources().getString(R.string.ALERT),
                    getString(R.string.MSG_METER_READING), getString(R.string.OK), "", "");
            return false;
        }
    }

    @Override
    public void dataRetreived(Response response) {
        // Only the save reply for the machinery job card is handled; other methods are ignored.
        switch (response.method) {
            case WS_SAVE_OPEN_JOB_CARD_MACHINERY:
                ((FMServiceJobCardDetailActivity) getActivity()).hideloader();
                if (!response.isError) {
                    String result = (String) response.data;
                    try {
                        JSONArray jsonArray = new JSONArray(result);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Each element of the reply sets the job-card id, and sets the number
                            // only when it is not empty, so an empty number keeps the previous
                            // one.
                            serviceJobCardModel.setJobCardId(jsonObject.getLong(JsonTags.JobCardId.name()));
                            if (!jsonObject.getString(JsonTags.JobCardNumber.name()).equalsIgnoreCase("")) {
                                serviceJobCardModel.setJobCardNo(jsonObject.getString(JsonTags.JobCardNumber.name()));
                            }
                            updateModelData();
                            // The id is converted to int through its text, so an id beyond the int
                            // range throws, and the catch below shows the data-error popup.
                            showSuccessDialog(Integer.parseInt(String.valueOf(serviceJobCardModel.getJobCardId())),
                                    serviceJobCardModel.getJobCardNo());

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        ((FMServiceJobCardDetailActivity) getActivity()).showPopup(getActivity(),
                                getResources().getString(R.string.ALERT), getString(R.string.MSG_ERROR_IN_DATA),
                                getResources().getString(R.string.OK),
                                "", "");
                    }
                } else {
                    // On error, the response data is shown directly as the alert text.
                    String err = (String) response.data;
                    ((FMServiceJobCardDetailActivity) getActivity()).showPopup(getActivity(),
                            getResources().getString(R.string.ALERT), err,
                            getResources().getString(R.string.OK),
                            "", "");
                }

                break;

            default:
                break;
        }
    }

    /**
     * set data in service job card model object after saving.
     */
    private void updateModelData() {
        // Complaints are kept only while the complaint section is visible; otherwise the model
        // gets an empty list. The job-card date is stored in its display format.
        if (llComplaints.getVisibility() == View.VISIBLE) {
            if (listComplaints != null && listComplaints.size() > 0)
                serviceJobCardModel.setListCustomerComplaint(listComplaints);
            else
                serviceJobCardModel.setListCustomerComplaint(new ArrayList<ComplaintModel>());

        } else {
            serviceJobCardModel.setListCustomerComplaint(new ArrayList<ComplaintModel>());
        }
        serviceJobCardModel.setJobCardDate(edtJobCardDate.getText().toString().trim());

    }

    /**
     * Shows success popup after saving job card.
     * @param JobCardId: Job Card ID
     * @param jobCardNo: Job Card Number
     */
    public void showSuccessDialog(final int JobCardId, String jobCardNo) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_jobcard_success_new);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        ImageView ivClose = dialog.findViewById(R.id.ivClose);
        TextView tvTitle, tvDesc, tvPrint, tvProceed;

        tvTitle = dialog.findViewById(R.id.tvTitle);
        tvDesc = dialog.findViewById(R.id.tvDesc);
        tvPrint = dialog.findViewById(R.id.tvPrint);
        tvProceed = dialog.findViewById(R.id.tvProceetonextStage);
        tvProceed.setText(getString(R.string.TXT_PROCEED_TO_CLOSE));

        // A non-empty number shows the saved message; an empty one falls back to the updated
        // message with the model's number.
        if (!jobCardNo.equalsIgnoreCase("")) {
            tvDesc.setText(getString(R.string.MSG_JOB_CARD_SAVED, jobCardNo));
        } else {
            tvDesc.setText(getString(R.string.MSG_JOB_CARD_UPDATED, serviceJobCardModel.getJobCardNo()));
        }

        // Close returns to the listing screen with CLEAR_TOP, after finishing this activity.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(getActivity(), FMServiceJobCardListingActivity.class);
                getActivity().finish();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // Print asks the host activity for the PDF of this job card, passing "1".
        tvPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ((FMServiceJobCardDetailActivity) getActivity()).getjobCardPDF(JobCardId, "1");
            }
        });

        // Proceed reopens the detail screen with the job-card type "C" and the updated model, then
        // finishes this one.
        tvProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FMServiceJobCardDetailActivity.class);
                intent.putExtra(Extras.JOB_CARD.name(), serviceJobCardModel);
                intent.putExtra(Extras.JOB_CARD_TYPE.name(), "C");
                startActivity(intent);
                getActivity().finish();
                dialog.dismiss();

            }
        });

        dialog.show();
    }


    /**
     * Confirmation popup; the positive button saves the job card.
     */
    public void showCustomPopup(Context context, String title, String message, String PositiveBtnText,
                                String NegativeBtnTxt, final String tag) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.layout_custom_dialog);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = dialog.getWindow();
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            TextView txtTitle = dialog.findViewById(R.id.txtTitle);
            TextView txtDesc = dialog.findViewById(R.id.txtDesc);
            TextView btnPositive = dialog.findViewById(R.id.btnPositive);
            TextView btnNegative = dialog.findViewById(R.id.btnNegative);

            txtTitle.setText(title);
            txtDesc.setText(message);
            // An empty button text hides that button, so a popup can show one or two choices.
            if (!PositiveBtnText.equalsIgnoreCase("")) {
                btnPositive.setVisibility(View.VISIBLE);
                btnPositive.setText(PositiveBtnText);
            } else {
                btnPositive.setVisibility(View.GONE);
            }
            if (!NegativeBtnTxt.equalsIgnoreCase("")) {
                btnNegative.setVisibility(View.VISIBLE);
                btnNegative.setText(NegativeBtnTxt);
            } else {
                btnNegative.setVisibility(View.GONE);
            }
            // The positive button starts the save before dismissing the dialog; the reply arrives
            // later in dataRetreived.
            btnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveJobCard();
                    dialog.dismiss();
                }
            });
            btnNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Opens list of aggregates on popup.
     */
    private void openComplaintAggregates() {
        // A leading "Select" entry is removed only when there is more than one item, so a lone
        // entry is kept.
        if (arrComplaintGroups != null && arrComplaintGroups.size() > 1 &&
                arrComplaintGroups.get(0).ItemName.equalsIgnoreCase(getString(R.string.SELECT))) {
            arrComplaintGroups.remove(0);
        }

        // The dialog field is shared with openComplaints and onEditItemClick, so it always refers
        // to the list popup opened last.
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_spinner_item_with_search);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        RecyclerView rvItems = dialog.findViewById(R.id.rvItems);
        ImageView imgCross = dialog.findViewById(R.id.imgCross);
        ImageView ivCross = dialog.findViewById(R.id.ivCross);
        AppCompatButton btnProceed = dialog.findViewById(R.id.btnProceed);
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        EditText etSearch = dialog.findViewById(R.id.etSearch);


        tvTitle.setText(getResources().getString(R.string.text_aggregates));
        rvItems.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        rvItems.setItemAnimator(new DefaultItemAnimator());
        rvItems.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayout.VERTICAL));
        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.getText().clear();
            }
        });

        // gnAdapter is shared with openComplaints, so the search box filters whichever list was
        // opened last.
        rvItems.setAdapter(gnAdapter = new GenericAdapter(getActivity(), arrComplaintGroups, 0));

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (gnAdapter != null) {
                    gnAdapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        imgCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Opens complaints list on popup.
     */
    private void openComplaints() {
        // Same placeholder rule as openComplaintAggregates, applied to the customer complaint
        // list.
        if (arrCustomerComplaints != null && arrCustomerComplaints.size() > 1 &&
                arrCustomerComplaints.get(0).ItemName.equalsIgnoreCase(getString(R.string.SELECT))) {
            arrCustomerComplaints.remove(0);
        }

        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_spinner_item_with_search);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        RecyclerView rvItems = dialog.findViewById(R.id.rvItems);
        ImageView imgCross = dialog.findViewById(R.id.imgCross);
        ImageView ivCross = dialog.findViewById(R.id.ivCross);
        AppCompatButton btnProceed = dialog.findViewById(R.id.btnProceed);
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        EditText etSearch = dialog.findViewById(R.id.etSearch);


        tvTitle.setText(getResources().getString(R.string.text_complaint));
        rvItems.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        rvItems.setItemAnimator(new DefaultItemAnimator());
        rvItems.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayout.VERTICAL));
        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.getText().clear();
            }
        });

        // This replaces the gnAdapter set by the aggregate popup, so searches now filter the
        // complaints list.
        rvItems.setAdapter(gnAdapter = new GenericAdapter(getActivity(), arrCustomerComplaints, 1));


        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (gnAdapter != null) {
                    gnAdapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });
        imgCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Opens complaints edit view.
     * @param complaintPosition: Position of complaint to edit.
     */
    public void showPopupComplaint(final int complaintPosition) {
        // Opens a popup for editing the complaint at complaintPosition, prefilled with its
        // aggregate and name. Saving replaces that entry in place after a duplicate check.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_edit_fm_complaint_popup);
        isFirstEdit = true;

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout llComplaintAggregate = dialog.findViewById(R.id.llComplaintAggregate);
        LinearLayout llComplaint = dialog.findViewById(R.id.llComplaint);
        txtComplaintAggregate = dialog.findViewById(R.id.txtComplaintAggregate);
        final EditText edtComplaint = dialog.findViewById(R.id.edtComplaint);
        Button btnAddComplaint = dialog.findViewById(R.id.btnAddComplaint);
        ImageView imgCross = dialog.findViewById(R.id.imgCross);

        imgCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The complaint's aggregate id must parse as an int. With no matching group, the fields
        // are not prefilled and selectedAggregate keeps its previous value.
        arrComplaintGroups = new SalesManagerDA().getAllFMComplaintsByGroupsNew(getActivity());
        for (int i = 0; i < arrComplaintGroups.size(); i++) {
            if (arrComplaintGroups.get(i).ItemID ==
                    Integer.parseInt(listComplaints.get(complaintPosition).getAggregateID())) {
                selectedAggregate = arrComplaintGroups.get(i);

                txtComplaintAggregate.setText(listComplaints.get(complaintPosition).getAggregateName());
                edtComplaint.setText(listComplaints.get(complaintPosition).getComplaintName());
                break;
            }
        }
        llComplaintAggregate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openComplaintAggregates();
            }
        });
        btnAddComplaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the aggregate and the complaint text are required; an aggregate still
                // showing the "Select" text counts as not chosen.
                if (txtComplaintAggregate.getText().toString().trim().equalsIgnoreCase(getString(R.string.SELECT)) ||
                        TextUtils.isEmpty(edtComplaint.getText().toString().trim())) {
                    ((FMServiceJobCardDetailActivity) getActivity()).showPopup(getActivity(),
                            getResources().getString(R.string.ALERT),
                            getString(R.string.ALERT_SELECT_COMPLAINT), getResources().getString(R.string.OK), "", "");
                } else {
                    ComplaintModel complaintModel = new ComplaintModel();
                    complaintModel.setAggregateID(String.valueOf(selectedAggregate.ItemID));
                    complaintModel.setAggregateName(selectedAggregate.ItemName);
                    complaintModel.setComplaintName(edtComplaint.getText().toString().trim());

                    // An edit counts as a duplicate when it differs from the entry being edited
                    // and matches any entry in the list. For example, with A/noise and B/leak,
                    // changing entry 0 to B/leak is rejected, while saving A/noise unchanged is
                    // accepted.
                    if (listComplaints.size() != 0) {
                        boolean contains = checkIfContainsValue(complaintModel.getAggregateID(),
                                edtComplaint.getText().toString().trim());
                        boolean isDiff = false;
                        if ((!complaintModel.getAggregateID().equalsIgnoreCase(listComplaints.get(complaintPosition).getAggregateID()) ||
                                !complaintModel.getComplaintName().equalsIgnoreCase(listComplaints.get(complaintPosition).getComplaintName()))
                                && contains) {
                            isDiff = true;
                        }
                        if (isDiff) {
                            ((FMServiceJobCardDetailActivity) getActivity()).
                                    showPopup(getActivity(),
                                            getResources().getString(R.string.ALERT),
                                            getString(R.string.ALERT_DUPLICATE_COMPLAINT),
                                            getResources().getString(R.string.OK), "", "");
                            return;
                        }
                    }
                    // The new model carries only the aggregate id, aggregate name and complaint
                    // name. Other fields of the old entry, such as its ids, are not copied.
                    listComplaints.remove(complaintPosition);
                    listComplaints.add(complaintPosition, complaintModel);
                    // A single-item list rebuilds the adapter and counter through
                    // setupComplaintList; longer lists only refresh the existing adapter.
                    if (listComplaints.size() == 1)
                        setupComplaintList();
                    else
                        adapter.notifyDataSetChanged();
                    dialog.dismiss();
                }

            }
        });

        dialog.show();
    }

}
