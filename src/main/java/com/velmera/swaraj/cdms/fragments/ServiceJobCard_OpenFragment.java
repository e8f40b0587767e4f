/*
 * Runs the open stage of a tractor service job card inside its host activity. setDetails copies
 * the host's card into the form and setSpinners loads the master lists. The first job type
 * selection runs toggleJobTypeViews, which shows or hides sections and, through
 * setServiceTypeSpinner and setSubTypeSpinner, picks the service type from warranty and the sub
 * type from the meter reading; later changes to the meter reading, the radio group, the dates or
 * the job type run the same chain again. Saving goes validations, then a confirmation popup, then
 * OnButtonYesClick, saveJobCard and getJsonRequest, and the server reply arrives in dataRetreived,
 * which updates the shared card and offers print, listing or the close step. Complaints come back
 * as AddComplaintActivity results and are edited or deleted through deleteComplaint,
 * showPopupComplaint and onEditItemClick, which share the selection fields with the picker dialog.
 */
package com.velmera.swaraj.cdms.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.AddComplaintActivity;
import com.velmera.swaraj.cdms.activities.ServiceJobCardAdditionalDetails;
import com.velmera.swaraj.cdms.activities.ServiceJobCardListing_NewActivity;
import com.velmera.swaraj.cdms.activities.ServiceJobCard_NewActivity;
import com.velmera.swaraj.cdms.adapters.GenericAdapter;
import com.velmera.swaraj.cdms.adapters.JobcardScreenComplaintsAdapter;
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
import com.velmera.swaraj.cdms.utils.DateTimeFormatter;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.viewcomponents.DividerItemDecoration;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Open step of a tractor service job card, the tractor twin of FMServiceJobCardOpenFragment. It
 * reads the card from its host ServiceJobCard_NewActivity, edits job type, service type, dates,
 * meter reading and customer complaints (picked in AddComplaintActivity), and saves the card in
 * the open stage. Job types are told apart by item code: SE service, RE repair, AC accidental and
 * GC general check-up.
 */
public class ServiceJobCard_OpenFragment extends Fragment implements View.OnClickListener, OnButtonYesClickListner,
        OnButtonNoClickListner, DataListener {

    /**
     * The host forwards results of this code to the open page, so it must match
     * ServiceJobCard_NewActivity.INTENT_REQUEST_ADD_COMPLAINTS.
     */
    private static final int INTENT_REQUEST_ADD_COMPLAINTS = 1001;
    /**
     * Request code for the additional details screen; onActivityResult copies only the fuel,
     * battery and tyre values back onto the card when a result with this code carries
     * ADDED_ADDITIONAL_DETAILS.
     */
    private static final int INTENT_REQUEST_ADD_DETAILS = 1003;

    /**
     * The card shared with the host, taken from it in setDetails and then changed in place by
     * onActivityResult, dataRetreived and updateModelData; most request fields are read straight
     * from it, so it must be set before any spinner or save code runs.
     */
    public ServiceJobCardModel serviceJobCardModel;
    /**
     * Built with this fragment as its DataListener, so the reply to saveOpenJobCard comes back
     * through dataRetreived.
     */
    public CommonBL commonBL;
    private Preferences preferences;
    /**
     * Converts between the date forms the card uses: LOCAL_DATE_FORMAT for day-only screen fields,
     * PICKUP_DATE_TIME_FORMAT for stored card dates, and the server formats used only in
     * getJsonRequest.
     */
    private DateTimeFormatter formatter;
    private LinearLayout llChassisNumber, llServiceRepairOption, llServiceType, llComplaintDate, llComplaints;
    private EditText edtChassisNo, edtJobCardDate, edtMeterReading, edtComplaintDate, edtComplaintHour,
            edtEstimateCost, edtDeliverDate, edtDeliverTime;
    private Spinner spJobType, spLocation, spService, spSubService, spOperationOfFailure;
    private TextView txtServiceSubType, txtComplaintDetails, txtComplaintAggregate, txtComplaint;
    private RadioGroup rgServiceWithRepair;
    private RadioButton rbYes;
    private ImageView imgComplaintsExpand;
    private RecyclerView rvComplaints;
    private JobcardScreenComplaintsAdapter adapter;
    private ArrayList<ComplaintModel> listComplaints = new ArrayList<>();
    /**
     * Master lists behind the spinners and pickers; a spinner position is an index into its list.
     * arrServiceTypes is set to null when the job type has no service type, and setSubTypeSpinner
     * reads that null as "no service type".
     */
    private ArrayList<ItemDO> arrJobType, arrLocation, arrOperationTypes, arrServiceTypes, arrSubServiceTypes,
            arrComplaintGroups, arrCustomerComplaints;
    /**
     * selectedJob stays null until the job type spinner first reports a selection, and
     * toggleJobTypeViews, isOutOfWarranty and getJsonRequest all read its ItemCode.
     * selectedAggregate and selectedComplaint hold the current picks of the complaint edit popup.
     */
    private ItemDO selectedJob, selectedAggregate, selectedComplaint;
    /**
     * After setDetails, jobcardDate always holds a value, but complaintDate is set to null
     * whenever the job card date is picked again. lastServiceDate, tractorPurchaseDate and
     * warrantyDate stay null when the card has no such value, and the date pickers and warranty
     * check then skip those limits.
     */
    private Date jobcardDate, complaintDate, lastServiceDate, tractorPurchaseDate, warrantyDate;
    /**
     * Holds the expected delivery moment: the date picker sets its day and the time picker its
     * hour and minute, and getJsonRequest sends its whole value. It starts at the current time,
     * and validations refuses to save while either delivery field is empty.
     */
    private Calendar deliveryCal = Calendar.getInstance();
    /**
     * True until the saved job type and service type have been restored on the first fill.
     */
    private boolean isFirstTime = true;
    /**
     * Index handed to deleteComplaint and kept until the user confirms, because the Yes callback
     * only receives the popup's tag, not the position.
     */
    private int deletePosition = 0;
    /**
     * Aggregate or complaint picker opened from the edit popup; onEditItemClick closes it.
     */
    private Dialog pickerDialog;

    /**
     * Builds the views, then fills them in a fixed order: setDetails must run before setSpinners
     * and showLastServiceInfo, because both read serviceJobCardModel, which setDetails loads from
     * the host.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        formatter = DateTimeFormatter.getInstance(getActivity());
        preferences = new Preferences(getActivity());
        commonBL = new CommonBL(getActivity(), this);
        View rootView = inflater.inflate(R.layout.fragment_service_jobcard_open, container, false);
        llChassisNumber = rootView.findViewById(R.id.llChassisNumber);
        edtChassisNo = rootView.findViewById(R.id.edtChassisNo);
        edtJobCardDate = rootView.findViewById(R.id.edtJobCardDate);
        edtMeterReading = rootView.findViewById(R.id.edtMeterReading);
        spJobType = rootView.findViewById(R.id.spJobType);
        spLocation = rootView.findViewById(R.id.spLocation);
        llServiceRepairOption = rootView.findViewById(R.id.llServiceRepairOption);
        rgServiceWithRepair = rootView.findViewById(R.id.rgServiceWithRepair);
        rbYes = rootView.findViewById(R.id.rbYes);
        llServiceType = rootView.findViewById(R.id.llServiceType);
        spService = rootView.findViewById(R.id.spService);
        txtServiceSubType = rootView.findViewById(R.id.txtServiceSubType);
        spSubService = rootView.findViewById(R.id.spSubService);
        spOperationOfFailure = rootView.findViewById(R.id.spOperationOfFailure);
        llComplaintDate = rootView.findViewById(R.id.llComplaintDate);
        edtComplaintDate = rootView.findViewById(R.id.edtComplaintDate);
        edtComplaintHour = rootView.findViewById(R.id.edtComplaintHour);
        edtEstimateCost = rootView.findViewById(R.id.edtEstimateCost);
        edtDeliverDate = rootView.findViewById(R.id.edtDeliverDate);
        edtDeliverTime = rootView.findViewById(R.id.edtDeliverTime);
        llComplaints = rootView.findViewById(R.id.llComplaints);
        txtComplaintDetails = rootView.findViewById(R.id.txtComplaintDetails);
        imgComplaintsExpand = rootView.findViewById(R.id.imgComplaintsExpand);
        rvComplaints = rootView.findViewById(R.id.rvComplaints);
        // The complaint list is laid out vertically with dividers, and nested scrolling is off so
        // it moves with the enclosing page.
        rvComplaints.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvComplaints.setItemAnimator(new DefaultItemAnimator());
        rvComplaints.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayout.VERTICAL));
        rvComplaints.setNestedScrollingEnabled(false);

        // All of these clicks go to the single onClick switch below.
        rootView.findViewById(R.id.llReset).setOnClickListener(this);
        rootView.findViewById(R.id.llComplaintHeader).setOnClickListener(this);
        rootView.findViewById(R.id.imgAddComplaint).setOnClickListener(this);
        rootView.findViewById(R.id.btnAdditionDetails).setOnClickListener(this);
        rootView.findViewById(R.id.btnSaveOpenJobCard).setOnClickListener(this);
        edtJobCardDate.setOnClickListener(this);
        edtComplaintDate.setOnClickListener(this);
        edtDeliverDate.setOnClickListener(this);
        edtDeliverTime.setOnClickListener(this);

        // Only a fresh card (just looked up by chassis) shows the chassis row with its reset.
        llChassisNumber.setVisibility(host().isFreshJobCard ? View.VISIBLE : View.GONE);
        // Loads the card and the saved values; the job type spinner filled next selects the saved
        // job type id from this card.
        setDetails();
        setSpinners();
        if (host().isFreshJobCard) {
            // Only a card just found by chassis number gets the popup with last service details
            // and any payable amount.
            showLastServiceInfo();
        }
        // A new reading can move the card into another hour slab or out of warranty.
        edtMeterReading.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skipped while no job type is chosen and during the first fill. The watcher is
                // also added only after setDetails has set the saved reading, so that initial
                // setText does not trigger it. Example: with 1000 warranty hours, typing 1050
                // reruns toggleJobTypeViews, which moves the service type to "Out of Warranty" and
                // reloads the sub types for the new hour slab.
                if (selectedJob != null && !isFirstTime) {
                    toggleJobTypeViews();
                }
            }
        });
        return rootView;
    }

    /**
     * Casts the attached activity, so this fragment can only be hosted by
     * ServiceJobCard_NewActivity; any other host would throw ClassCastException.
     */
    private ServiceJobCard_NewActivity host() {
        return (ServiceJobCard_NewActivity) getActivity();
    }

    /**
     * Single-button alert popup; the two empty strings leave the other button and the tag unused.
     */
    private void alert(String message) {
        host().showPopup(getActivity(), getString(R.string.ALERT), message, getString(R.string.OK), "", "");
    }

    /**
     * Fills the fields from the host's card. A fresh card starts with an empty meter reading.
     */
    private void setDetails() {
        // Keeps the host's card object itself, so later changes made here are visible to the host
        // as well.
        serviceJobCardModel = host().getServiceJobCardModel();
        edtChassisNo.setText(serviceJobCardModel.getChasisNo());
        // Dates held as day-only strings are parsed with LOCAL_DATE_FORMAT; an empty value leaves
        // the field null.
        if (!TextUtils.isEmpty(serviceJobCardModel.getLastServiceDate())) {
            lastServiceDate = formatter.returnDate(serviceJobCardModel.getLastServiceDate(), formatter.LOCAL_DATE_FORMAT);
        }
        if (!TextUtils.isEmpty(serviceJobCardModel.getTractorPurchaseDate())) {
            tractorPurchaseDate = formatter.returnDate(serviceJobCardModel.getTractorPurchaseDate(), formatter.LOCAL_DATE_FORMAT);
        }
        // Without a stored warranty date, warranty ends 730 days after purchase.
        if (!TextUtils.isEmpty(serviceJobCardModel.getWarrantyDate())) {
            warrantyDate = formatter.returnDate(serviceJobCardModel.getWarrantyDate(), formatter.LOCAL_DATE_FORMAT);
        } else if (tractorPurchaseDate != null) {
            // Adds 730 calendar days to the purchase day, so a tractor bought on day D stays in
            // warranty by date through day D plus 730, as judged by isOutOfWarranty.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(tractorPurchaseDate);
            calendar.add(Calendar.DATE, 730);
            warrantyDate = calendar.getTime();
        }
        setJobCardDate();
        // On a fresh card the model's hours are the ones showLastServiceInfo shows with the last
        // service, so the field starts empty and the user must type the new reading; a saved card
        // shows its stored reading.
        edtMeterReading.setText(host().isFreshJobCard ? "" : serviceJobCardModel.getHoursDriven());
        // The complaint date comes from the saved failure date or else today. In the else branch
        // it is parsed back from the field text, so it carries no time of day, just as a date
        // picked later does.
        if (!TextUtils.isEmpty(serviceJobCardModel.getFailureDate())) {
            complaintDate = formatter.returnDate(serviceJobCardModel.getFailureDate(), formatter.LOCAL_DATE_FORMAT);
            edtComplaintDate.setText(formatter.getDateToString(complaintDate, formatter.LOCAL_DATE_FORMAT));
        } else {
            edtComplaintDate.setText(formatter.getCurrentDate(formatter.LOCAL_DATE_FORMAT));
            complaintDate = formatter.returnDate(edtComplaintDate.getText().toString(), formatter.LOCAL_DATE_FORMAT);
        }
        edtComplaintHour.setText(serviceJobCardModel.getFailureHours());
        edtEstimateCost.setText(serviceJobCardModel.getEstimatedCost());
        // The saved delivery value holds date and time ("dd-MM-yyyy HH:mm"); without one the
        // fields stay empty and the pickers start at now.
        Date delivery = TextUtils.isEmpty(serviceJobCardModel.getExpectedDeliveryDate()) ? null
                : formatter.returnDate(serviceJobCardModel.getExpectedDeliveryDate(), formatter.PICKUP_DATE_TIME_FORMAT);
        // A delivery value that is missing or cannot be parsed leaves both delivery fields empty
        // and deliveryCal at now. Otherwise the time field gets the 12-hour form made by
        // convert24hrTo12hr.
        if (delivery != null) {
            deliveryCal.setTime(delivery);
            edtDeliverDate.setText(formatter.getDateToString(delivery, formatter.LOCAL_DATE_FORMAT));
            edtDeliverTime.setText(formatter.convert24hrTo12hr(deliveryCal.get(Calendar.HOUR_OF_DAY), deliveryCal.get(Calendar.MINUTE)));
        }
        // Takes the model's own list object, so deletions and popup edits change the model's list
        // directly until a result from AddComplaintActivity replaces listComplaints.
        if (serviceJobCardModel.getListCustomerComplaint() != null) {
            listComplaints = serviceJobCardModel.getListCustomerComplaint();
        }
        // Runs before setSpinners adds the radio group listener, so restoring the saved choice
        // does not trigger toggleJobTypeViews here.
        rbYes.setChecked(serviceJobCardModel.isRepairAlongService());
        setupComplaintList();
    }

    /**
     * The saved job card date (PICKUP_DATE_TIME_FORMAT) or now; the field shows
     * JOBCARD_EXP_DEL_LOCAL_FORMAT, the form getJsonRequest parses.
     */
    private void setJobCardDate() {
        // A missing or unreadable saved job card date falls back to now. The field shows
        // JOBCARD_EXP_DEL_LOCAL_FORMAT, while jobcardDate itself is what pickers and the request
        // use.
        jobcardDate = TextUtils.isEmpty(serviceJobCardModel.getJobCardDate()) ? null
                : formatter.returnDate(serviceJobCardModel.getJobCardDate(), formatter.PICKUP_DATE_TIME_FORMAT);
        if (jobcardDate == null) {
            jobcardDate = formatter.getCurrentDate();
        }
        edtJobCardDate.setText(formatter.getDateToString(jobcardDate, formatter.JOBCARD_EXP_DEL_LOCAL_FORMAT));
    }

    /**
     * Shows at most one popup. If the last service date or type is missing, the payable amount
     * appears alone, and only when it is not zero. Example: no last service and payable 500 gives
     * the amount popup; both last service values present give the last service popup with the
     * payable text appended; a payable of 0 or an unparsable amount adds nothing.
     */
    private void showLastServiceInfo() {
        double payable = StringUtils.getDouble(serviceJobCardModel.getPayableAmount());
        String payableText = payable != 0.0 ? getString(R.string.MSG_PAYABLE_AMOUNT, serviceJobCardModel.getPayableAmount()) : "";
        if (TextUtils.isEmpty(serviceJobCardModel.getLastServiceDate()) || TextUtils.isEmpty(serviceJobCardModel.getLastServiceType())) {
            if (payable != 0.0) {
                host().showPopup(getActivity(), getString(R.string.TITLE_AMOUNT_PAYBLE), payableText, getString(R.string.OK), "", "");
            }
        } else {
            host().showPopup(getActivity(), getString(R.string.text_lastservicedetails),
                    getString(R.string.MSG_LAST_SERVICE_INFO, serviceJobCardModel.getLastServiceDate(),
                            serviceJobCardModel.getLastServiceType(), serviceJobCardModel.getHoursDriven()) + payableText,
                    getString(R.string.OK), "", "");
        }
    }

    private void setSpinners() {
        // Master lists are read from the local data access classes each time the spinners are set
        // up.
        arrJobType = new SalesManagerDA().getAllJobTypes();
        arrLocation = new ServiceManagerDA().getServiceClassifications();
        arrOperationTypes = new SalesManagerDA().getAllOperationFailures();
        fillSpinner(spLocation, arrLocation, serviceJobCardModel.getServiceClassID());
        // The operation-at-failure id is stored as a string on the card, so it is converted to a
        // number before matching ItemID.
        fillSpinner(spOperationOfFailure, arrOperationTypes, StringUtils.getInt(serviceJobCardModel.getOperationFailureId()));
        // The job type spinner gets its listener after its saved selection is set. It still
        // reports that selection once it is laid out, and that first callback sets selectedJob and
        // runs toggleJobTypeViews for the saved card.
        fillSpinner(spJobType, arrJobType, serviceJobCardModel.getJobTypeID());
        spJobType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A general check-up chosen here (not the one already saved) carries no warranty.
                if (selectedJob != null && arrJobType.get(position).ItemCode.equalsIgnoreCase("GC")) {
                    alert(getString(R.string.MSG_NO_WARRNTY_FOR_GC));
                }
                // Every job type change recomputes which sections show, the service type and the
                // sub types.
                selectedJob = arrJobType.get(position);
                toggleJobTypeViews();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spService.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // spService is disabled for the user, so this fires only for changes made by
                // setServiceTypeSpinner; it reloads the sub types for the new service type.
                setSubTypeSpinner();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        rgServiceWithRepair.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching service-with-repair changes whether complaints show and which date
                // decides warranty, so the whole job type chain runs again.
                toggleJobTypeViews();
            }
        });
    }

    /**
     * Sets the items and selects the entry whose id equals selectedId, else the first.
     */
    private void fillSpinner(Spinner spinner, ArrayList<ItemDO> items, long selectedId) {
        // An empty or missing list clears the adapter; selectedId then returns 0 for this spinner,
        // and that 0 is what gets saved.
        if (items == null || items.size() == 0) {
            spinner.setAdapter(null);
            return;
        }
        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(getContext(), R.id.txtItem, items);
        spinner.setAdapter(spinnerAdapter);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Finds the first item whose ItemID equals selectedId. Example: ids 0, 5, 9 with
        // selectedId 9 select index 2; an id not in the list, such as 0 on a new card with no "0"
        // item, selects index 0.
        int selection = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).ItemID == selectedId) {
                selection = i;
                break;
            }
        }
        spinner.setSelection(selection);
    }

    /**
     * SE shows the service type and the repair-along option; RE shows the (repair) service type
     * with complaints; AC and GC show complaints only.
     */
    private void toggleJobTypeViews() {
        // Guard for calls from the watcher or date pickers before the job type spinner has
        // reported.
        if (selectedJob == null) {
            return;
        }
        String code = selectedJob.ItemCode;
        // Only SE and RE have a service type, and only SE offers the repair-along choice.
        // Complaints are hidden only for SE without repair. Example: SE with No shows the service
        // type alone; SE with Yes adds the complaints; RE shows the service type and complaints;
        // AC or GC shows complaints only.
        boolean hasServiceType = code.equalsIgnoreCase("SE") || code.equalsIgnoreCase("RE");
        llServiceRepairOption.setVisibility(code.equalsIgnoreCase("SE") ? View.VISIBLE : View.GONE);
        llServiceType.setVisibility(hasServiceType ? View.VISIBLE : View.GONE);
        boolean showComplaints = !code.equalsIgnoreCase("SE") || rbYes.isChecked();
        llComplaints.setVisibility(showComplaints ? View.VISIBLE : View.GONE);
        // The complaint date row follows the complaint section, because validations and
        // getJsonRequest use the complaint date only while that section shows.
        llComplaintDate.setVisibility(showComplaints ? View.VISIBLE : View.GONE);
        if (hasServiceType) {
            setServiceTypeSpinner();
        } else {
            // Without a service type, the spinner is cleared and arrServiceTypes set to null, so
            // setSubTypeSpinner finds no service type and hides the sub type row.
            spService.setAdapter(null);
            arrServiceTypes = null;
            setSubTypeSpinner();
        }
    }

    /**
     * Out of warranty when the hour limit is passed, when a free-service card has used four or
     * more free services, or when the deciding date is after warrantyDate. The deciding date is
     * the complaint date for repairs (and service with repair), else the job card date.
     */
    private boolean isOutOfWarranty() {
        // A warranty hour limit of 0 or less means the hours are not checked. Example: a limit of
        // 1000 with a reading of 1050 is out of warranty; an empty reading is parsed by getInt
        // before the compare.
        if (serviceJobCardModel.getWarrantyHours() > 0
                && StringUtils.getInt(edtMeterReading.getText().toString().trim()) > serviceJobCardModel.getWarrantyHours()) {
            return true;
        }
        // Applies only to SE job types on a card with free services; a count of 4 or more free
        // services used means out of warranty.
        if (selectedJob.ItemCode.equalsIgnoreCase("SE") && serviceJobCardModel.isFreeServices()
                && serviceJobCardModel.getFreeServicesCount() >= 4) {
            return true;
        }
        // For RE, or whenever service-with-repair is Yes, the complaint date is compared, falling
        // back to the job card date when no complaint date is set. A date equal to warrantyDate
        // still counts as in warranty, and no warrantyDate means in warranty unless one of the
        // checks above already said otherwise.
        boolean byComplaint = selectedJob.ItemCode.equalsIgnoreCase("RE") || rbYes.isChecked();
        Date date = byComplaint && complaintDate != null ? complaintDate : jobcardDate;
        return warrantyDate != null && !formatter.isLessOrEqual(date, warrantyDate);
    }

    /**
     * The service type follows warranty, so the spinner is not user editable. On the first fill the
     * saved type is restored.
     */
    private void setServiceTypeSpinner() {
        // Service types are loaded per job type id, so SE and RE can each have their own list.
        arrServiceTypes = new SalesManagerDA().getAllServiceTypesNew(selectedJob.ItemID);
        if (arrServiceTypes == null || arrServiceTypes.size() == 0) {
            spService.setAdapter(null);
            setSubTypeSpinner();
            return;
        }
        SpinnerAdapter serviceTypeAdapter = new SpinnerAdapter(getContext(), R.id.txtItem, arrServiceTypes, false);
        spService.setAdapter(serviceTypeAdapter);
        // The user cannot pick the service type; only the code below chooses it.
        spService.setEnabled(false);
        // The saved service type id is restored only during the first fill; every later pass picks
        // by warranty instead.
        int position = -1;
        if (isFirstTime) {
            for (int i = 0; i < arrServiceTypes.size(); i++) {
                if (serviceJobCardModel.getServiceTypeID() == arrServiceTypes.get(i).ItemID) {
                    position = i;
                    break;
                }
            }
        }
        // Picks by item name. The loop has no break, so the last match wins, and index 0 is used
        // if no name matches. Example: with the list Warranty, Out of Warranty, an out-of-warranty
        // card gets index 1.
        if (position < 0) {
            String name = isOutOfWarranty() ? "Out of Warranty" : "Warranty";
            position = 0;
            for (int i = 0; i < arrServiceTypes.size(); i++) {
                if (arrServiceTypes.get(i).ItemName.equalsIgnoreCase(name)) {
                    position = i;
                }
            }
        }
        // A Spinner reports only actual changes, so this direct call reloads the sub types even
        // when the position stays the same.
        spService.setSelection(position);
        setSubTypeSpinner();
    }

    /**
     * Services take the sub type of the model's hour slab that the meter reading falls in (readings
     * beyond the last slab count as its start); repairs list the sub types of the repair type.
     */
    private void setSubTypeSpinner() {
        // Cleared on the first pass, which ends the saved-type restore in setServiceTypeSpinner
        // and lets the meter watcher react from then on.
        isFirstTime = false;
        arrSubServiceTypes = new ArrayList<>();
        // The service type is the selected entry of arrServiceTypes, or null when the list is
        // missing or the position is out of range.
        ItemDO serviceType = arrServiceTypes != null && spService.getSelectedItemPosition() >= 0
                && spService.getSelectedItemPosition() < arrServiceTypes.size() ? arrServiceTypes.get(spService.getSelectedItemPosition()) : null;
        // For SE, the reading is capped at the model's maximum slab limit, and the model's sub
        // types for that reading are kept only when their ItemDesc parses to the selected service
        // type id. Example: with a limit of 3000, a reading of 3400 is looked up as 3000; a limit
        // of 0 leaves the reading as typed.
        if (serviceType != null && selectedJob.ItemCode.equalsIgnoreCase("SE")) {
            int modelId = StringUtils.getInt(serviceJobCardModel.getTractorModelId());
            int reading = StringUtils.getInt(edtMeterReading.getText().toString().trim());
            int maxLimit = new SalesManagerDA().getMaxMeterLimit(modelId);
            if (maxLimit > 0 && reading > maxLimit) {
                reading = maxLimit;
            }
            for (ItemDO subType : new SalesManagerDA().getServiceSubTypeByModelID(reading, modelId)) {
                if (StringUtils.getInt(subType.ItemDesc) == serviceType.ItemID) {
                    arrSubServiceTypes.add(subType);
                }
            }
        } else if (serviceType != null) {
            arrSubServiceTypes = new SalesManagerDA().getAllSubServiceTypesNew(serviceType.ItemID);
        }
        // With no sub types, the label and spinner are hidden, and getJsonRequest then sends 0 as
        // the sub type.
        txtServiceSubType.setVisibility(arrSubServiceTypes.size() > 0 ? View.VISIBLE : View.GONE);
        spSubService.setVisibility(arrSubServiceTypes.size() > 0 ? View.VISIBLE : View.GONE);
        // Restores the saved sub type id when it is in the new list, else selects the first entry.
        fillSpinner(spSubService, arrSubServiceTypes, serviceJobCardModel.getServiceSubTypeID());
    }

    /**
     * Returns 0 when the spinner has no adapter or its selected item is not an ItemDO.
     */
    private int selectedId(Spinner spinner) {
        return spinner.getSelectedItem() instanceof ItemDO ? ((ItemDO) spinner.getSelectedItem()).ItemID : 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Validation runs first; the save itself starts only when the user answers Yes, which
            // arrives in OnButtonYesClick with the SAVE_OPEN_JOBCARD tag.
            case R.id.btnSaveOpenJobCard:
                if (validations()) {
                    host().showPopupWithListener(getActivity(), getString(R.string.HEADER_CONFIMATION),
                            getString(R.string.CONFIRMATION_MSG_OPEN_JOB_CARD), getString(R.string.YES), getString(R.string.NO),
                            "SAVE_OPEN_JOBCARD", this, this);
                }
                break;
            case R.id.edtJobCardDate:
                selectJobCardDate();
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
            // Toggles the list open or closed, but an empty list never opens; the arrow is rotated
            // 180 degrees while the list shows.
            case R.id.llComplaintHeader:
                boolean show = rvComplaints.getVisibility() != View.VISIBLE && listComplaints.size() > 0;
                rvComplaints.setVisibility(show ? View.VISIBLE : View.GONE);
                imgComplaintsExpand.setRotation(show ? 180f : 0f);
                break;
            case R.id.imgAddComplaint:
                // Sends the customer name, the job type code (empty if none is chosen yet) and any
                // complaints already added; the picked list returns through onActivityResult.
                Intent complaintIntent = new Intent(getActivity(), AddComplaintActivity.class);
                complaintIntent.putExtra(Extras.CUSTOMER_FIRST_NAME.name(), serviceJobCardModel.getCustomerName());
                complaintIntent.putExtra(Extras.JOB_TYPE.name(), selectedJob != null ? selectedJob.ItemCode : "");
                if (listComplaints.size() > 0) {
                    complaintIntent.putParcelableArrayListExtra(Extras.ADDED_COMPLAINTS.name(), listComplaints);
                }
                startActivityForResult(complaintIntent, INTENT_REQUEST_ADD_COMPLAINTS);
                break;
            case R.id.btnAdditionDetails:
                // Passes the card with type "O" (open); onActivityResult reads back only the
                // measurement fields.
                Intent intent = new Intent(getActivity(), ServiceJobCardAdditionalDetails.class);
                intent.putExtra(Extras.JOB_CARD.name(), serviceJobCardModel);
                intent.putExtra(Extras.JOB_CARD_TYPE.name(), "O");
                startActivityForResult(intent, INTENT_REQUEST_ADD_DETAILS);
                break;
            case R.id.llReset:
                // The reset starts a new chassis lookup in the host.
                host().openScanChassisPopup();
                break;
            default:
                break;
        }
    }

    /**
     * The job card date may be at most now and not before the last service (or purchase) date.
     */
    private void selectJobCardDate() {
        // The picker starts at the current job card date, and the same Calendar then takes the
        // picked day and time.
        final Calendar cal = Calendar.getInstance();
        cal.setTime(jobcardDate);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                cal.set(year, month, dayOfMonth);
                // The time is asked right after the date, and jobcardDate changes only after both
                // are chosen.
                new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        cal.set(Calendar.MINUTE, minute);
                        // A date and time later than now is refused with an alert, and the
                        // previous job card date stays in place.
                        if (cal.getTimeInMillis() > System.currentTimeMillis()) {
                            alert(getString(R.string.MSG_JOBCARD_CURRENT_TIME));
                            return;
                        }
                        jobcardDate = cal.getTime();
                        edtJobCardDate.setText(formatter.getDateToString(jobcardDate, formatter.JOBCARD_EXP_DEL_LOCAL_FORMAT));
                        // Delivery must follow and the complaint precede the new date: pick again.
                        edtDeliverDate.getText().clear();
                        edtDeliverTime.getText().clear();
                        edtComplaintDate.getText().clear();
                        complaintDate = null;
                        // A new job card date can change which date decides warranty, so the
                        // service type and sub types are recomputed.
                        toggleJobTypeViews();
                    }
                }, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), false).show();
            }
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        // The day can lie between the last service date (or, without one, the purchase date) and
        // today; a date with neither limit has no lower bound.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        Date minDate = lastServiceDate != null ? lastServiceDate : tractorPurchaseDate;
        if (minDate != null) {
            datePickerDialog.getDatePicker().setMinDate(minDate.getTime());
        }
        datePickerDialog.show();
    }

    private void selectComplaintDate() {
        Calendar cal = Calendar.getInstance();
        // Opens at the current complaint date, or at the job card date after that date was
        // cleared.
        cal.setTime(complaintDate != null ? complaintDate : jobcardDate);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Uses a fresh Calendar, so the picked day carries the current time of day; the
                // text round trip below drops it again.
                Calendar picked = Calendar.getInstance();
                picked.set(year, month, dayOfMonth);
                edtComplaintDate.setText(formatter.getDateToString(picked.getTime(), formatter.LOCAL_DATE_FORMAT));
                complaintDate = formatter.returnDate(edtComplaintDate.getText().toString(), formatter.LOCAL_DATE_FORMAT);
                // The complaint date can decide warranty.
                toggleJobTypeViews();
            }
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        // A complaint cannot fall after the job card date, nor before the last service or purchase
        // date.
        datePickerDialog.getDatePicker().setMaxDate(jobcardDate.getTime());
        Date minDate = lastServiceDate != null ? lastServiceDate : tractorPurchaseDate;
        if (minDate != null) {
            datePickerDialog.getDatePicker().setMinDate(minDate.getTime());
        }
        datePickerDialog.show();
    }

    private void selectDeliveryDate() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Only the day of deliveryCal changes here; its hour and minute stay until a time
                // is picked.
                deliveryCal.set(year, month, dayOfMonth);
                edtDeliverDate.setText(formatter.getDateToString(deliveryCal.getTime(), formatter.LOCAL_DATE_FORMAT));
                // A new day clears the time, so the time must be picked again and checked against
                // now and the job card date.
                edtDeliverTime.getText().clear();
            }
        }, deliveryCal.get(Calendar.YEAR), deliveryCal.get(Calendar.MONTH), deliveryCal.get(Calendar.DAY_OF_MONTH));
        // Delivery days before the job card day cannot be picked.
        datePickerDialog.getDatePicker().setMinDate(jobcardDate.getTime());
        datePickerDialog.show();
    }

    /**
     * The delivery time must be after the job card date and after now.
     */
    private void selectDeliveryTime() {
        // The time check uses the day already in deliveryCal, so a date is required first.
        if (TextUtils.isEmpty(edtDeliverDate.getText().toString().trim())) {
            alert(getString(R.string.MSG_DELIVERY_DATE));
            return;
        }
        new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                deliveryCal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                deliveryCal.set(Calendar.MINUTE, minute);
                // The delivery must be strictly later than both now and the job card date.
                // Example: with the job card at 10:00 and the time now 11:30 on the same day,
                // 11:00 or 11:30 is refused and the field cleared, while 12:00 is accepted.
                if (deliveryCal.getTimeInMillis() <= Math.max(System.currentTimeMillis(), jobcardDate.getTime())) {
                    alert(getString(R.string.MSG_DELIVERY_CURRENT_TIME));
                    edtDeliverTime.getText().clear();
                } else {
                    edtDeliverTime.setText(formatter.convert24hrTo12hr(hourOfDay, minute));
                }
            }
        }, deliveryCal.get(Calendar.HOUR_OF_DAY), deliveryCal.get(Calendar.MINUTE), false).show();
    }

    /**
     * Checks stop at the first failure, each with its own alert: a job type (from the masters),
     * meter reading above the previous service hours, complaint details while complaints are
     * shown, then delivery and estimate.
     */
    private boolean validations() {
        // The reading is compared as a long with the previous service hours, and must be greater
        // than them.
        String reading = edtMeterReading.getText().toString().trim();
        boolean complaintsShown = llComplaints.getVisibility() == View.VISIBLE;
        if (selectedJob == null) {
            alert(getString(R.string.MSG_ERROR_IN_DATA));
        } else if (TextUtils.isEmpty(reading)) {
            alert(getString(R.string.MSG_METER_READING));
        } else if (StringUtils.getLong(reading) <= StringUtils.getLong(serviceJobCardModel.getPrevServiceHours())) {
            alert(getString(R.string.MSG_METER_READING_LAST_SERVICE_HOURS, serviceJobCardModel.getPrevServiceHours()));
        } else if (complaintsShown && TextUtils.isEmpty(edtComplaintHour.getText().toString().trim())) {
            alert(getString(R.string.MSG_COMPLAINT_HOUR));
        } else if (complaintsShown && StringUtils.getLong(edtComplaintHour.getText().toString().trim()) > StringUtils.getLong(reading)) {
            alert(getString(R.string.MSG_COMPLAINT_METER_READING));
        } else if (complaintsShown && listComplaints.size() == 0) {
            alert(getString(R.string.MSG_ALERT_NO_COMPLAINTS));
        } else if (complaintsShown && TextUtils.isEmpty(edtComplaintDate.getText().toString().trim())) {
            alert(getString(R.string.MSG_ALERT_COMPLAINT_DATE));
        } else if (TextUtils.isEmpty(edtDeliverDate.getText().toString().trim())) {
            alert(getString(R.string.MSG_DELIVERY_DATE));
        } else if (TextUtils.isEmpty(edtDeliverTime.getText().toString().trim())) {
            alert(getString(R.string.MSG_DELIVERY_TIME));
        } else if (TextUtils.isEmpty(edtEstimateCost.getText().toString().trim())) {
            alert(getString(R.string.MSG_ENTER_EST_COST));
        } else {
            return true;
        }
        return false;
    }

    private void saveJobCard() {
        // Without a network only the host's no-internet dialog is shown and nothing is sent.
        if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
            String request = getJsonRequest();
            // An empty request means building the JSON threw, so the user gets the data error
            // alert.
            if (TextUtils.isEmpty(request)) {
                alert(getString(R.string.MSG_ERROR_IN_DATA));
            } else if (commonBL.saveOpenJobCard(request)) {
                host().showloader(getString(R.string.MSG_SAVE_JOB_CARD_IN_OPEN));
            }
        } else {
            host().showNoInternetDialog();
        }
    }

    /**
     * The save request: a one-element JSON array in the shape of the machinery open job card.
     */
    private String getJsonRequest() {
        try {
            // Read once; the failure date, failure hours and complaint list all depend on whether
            // the complaint section shows.
            boolean complaintsShown = llComplaints.getVisibility() == View.VISIBLE;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(JsonTags.JobcardId.name(), serviceJobCardModel.getJobCardId());
            // SyncId is the current time in milliseconds.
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
            // The job card date goes out in the server date-time format; the local display format
            // is used only on screen.
            jsonObject.put(JsonTags.JobCardDate.name(), formatter.getDateToString(jobcardDate, formatter.JOBCARD_EXP_DEL_SERVER_FORMAT));
            jsonObject.put(JsonTags.HoursDriven.name(), edtMeterReading.getText().toString().trim());
            // A service makes the current reading the last service hours.
            jsonObject.put(JsonTags.LastServiceHours.name(), selectedJob.ItemCode.equalsIgnoreCase("SE")
                    ? edtMeterReading.getText().toString().trim() : serviceJobCardModel.getLastServiceHours());
            // While complaints show, the failure date is the complaint date in the day-only server
            // format; otherwise it is the job card date in the date-time server format.
            jsonObject.put(JsonTags.FailureDate.name(), complaintsShown && complaintDate != null
                    ? formatter.getDateToString(complaintDate, formatter.JOBCARD_SERVER_DATE_FORMAT)
                    : formatter.getDateToString(jobcardDate, formatter.JOBCARD_EXP_DEL_SERVER_FORMAT));
            jsonObject.put(JsonTags.FailureHours.name(), complaintsShown ? edtComplaintHour.getText().toString().trim() : "");
            jsonObject.put(JsonTags.JobTypeId.name(), selectedJob.ItemID);
            // Hidden sections send 0 for the service type, and a one-element array holding 0 for
            // the sub types.
            jsonObject.put(JsonTags.ServiceTypeId.name(), llServiceType.getVisibility() == View.VISIBLE ? selectedId(spService) : 0);
            JSONArray subTypeArray = new JSONArray();
            subTypeArray.put(spSubService.getVisibility() == View.VISIBLE ? selectedId(spSubService) : 0);
            jsonObject.put(JsonTags.ServiceSubTypes.name(), subTypeArray);
            // With an empty operation list this sends 0, from selectedId.
            jsonObject.put(JsonTags.OprationAtFailure.name(), selectedId(spOperationOfFailure));
            // An empty inside-workshop flag is sent as "N".
            jsonObject.put(JsonTags.IsInsideWorkshop.name(), TextUtils.isEmpty(serviceJobCardModel.getIsInside()) ? "N" : serviceJobCardModel.getIsInside());
            jsonObject.put(JsonTags.IsNormalService.name(), "N");
            jsonObject.put(JsonTags.ServiceClassId.name(), selectedId(spLocation));
            jsonObject.put(JsonTags.WorkShopBranchIdId.name(), serviceJobCardModel.getBranchId());
            jsonObject.put(JsonTags.FuelLevel.name(), serviceJobCardModel.getFuelLevel());
            jsonObject.put(JsonTags.EstCost.name(), edtEstimateCost.getText().toString().trim());
            // Sent from deliveryCal as it stands; validations has already ensured both delivery
            // fields are filled.
            jsonObject.put(JsonTags.ExpDelDate.name(), formatter.getDateToString(deliveryCal.getTime(), formatter.JOBCARD_EXP_DEL_SERVER_FORMAT));
            jsonObject.put(JsonTags.IsStandByTractor.name(), serviceJobCardModel.getStandBy());
            jsonObject.put(JsonTags.BroughtByName.name(), "");
            jsonObject.put(JsonTags.BroughtByPhone.name(), "");
            // Dealer, company, user and branch ids come from stored preferences and default to 0
            // when absent; the branch key is a literal string, not a Preferences constant.
            jsonObject.put(JsonTags.DealerId.name(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
            jsonObject.put(JsonTags.CompanyId.name(), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
            jsonObject.put(JsonTags.UserId.name(), preferences.getIntFromPreference(Preferences.USER_ID, 0));
            jsonObject.put(JsonTags.BranchId.name(), preferences.getIntFromPreference("BRANCH_ID", 0));
            // Tyre pressures, battery voltage and cell gravities are the values copied back from
            // the additional details screen, or whatever the card held before.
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
            // Complaints are sent only while their section shows; otherwise the Complaints array
            // goes out empty.
            if (complaintsShown) {
                for (ComplaintModel complaint : listComplaints) {
                    JSONObject object = new JSONObject();
                    object.put(JsonTags.JobCardComplaintId.name(), complaint.getJobCardComplaintID());
                    object.put(JsonTags.CustComplaintGroupId.name(), complaint.getAggregateID());
                    object.put(JsonTags.CustComplaints.name(), complaint.getComplaintID());
                    object.put(JsonTags.CustComplaintDecp.name(), "");
                    object.put(JsonTags.CustComplaintName.name(), complaint.getComplaintName());
                    // The repeat flag is sent as "Y" or "N".
                    object.put(JsonTags.IsRepeatComplaint.name(), complaint.isRepeatComplaint() ? "Y" : "N");
                    arrComplaint.put(object);
                }
            }
            jsonObject.put(JsonTags.Complaints.name(), arrComplaint);
            // True only for SE, where the repair option row shows, with Yes checked.
            jsonObject.put(JsonTags.isRepairAlongService.name(), llServiceRepairOption.getVisibility() == View.VISIBLE && rbYes.isChecked());
            // The server takes the card wrapped as the sole element of a JSON array.
            return new JSONArray().put(jsonObject).toString();
        } catch (Exception e) {
            // Any failure while building returns the empty string below, which saveJobCard reports
            // as a data error.
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void dataRetreived(Response response) {
        switch (response.method) {
            case WS_SAVE_OPEN_SERVICE_JOBCARD:
                // The loader shown by saveJobCard is hidden whether the save succeeded or not.
                host().hideloader();
                if (!response.isError) {
                    try {
                        // The reply is a JSON array string whose first object carries the card id
                        // and, optionally, a card number.
                        JSONObject jsonObject = new JSONArray((String) response.data).getJSONObject(0);
                        serviceJobCardModel.setJobCardId(jsonObject.getLong(JsonTags.JobCardId.name()));
                        String jobCardNo = jsonObject.optString(JsonTags.JobCardNumber.name());
                        // An empty number keeps the card's existing number; showSuccessDialog then
                        // shows the "updated" message with that number.
                        if (!TextUtils.isEmpty(jobCardNo)) {
                            serviceJobCardModel.setJobCardNo(jobCardNo);
                        }
                        // Runs before the dialog, so the proceed path hands the close step a card
                        // holding what was just saved.
                        updateModelData();
                        showSuccessDialog(jobCardNo);
                    } catch (Exception e) {
                        alert(getString(R.string.MSG_ERROR_OCCURRED));
                    }
                } else {
                    // On error, the reply data itself is shown as the alert text.
                    alert((String) response.data);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Keeps on the card what was saved, for the close step that follows.
     */
    private void updateModelData() {
        // Stores the ids in the spinners at save time; a hidden or empty spinner stores 0 through
        // selectedId.
        serviceJobCardModel.setJobTypeID((long) selectedJob.ItemID);
        serviceJobCardModel.setServiceTypeID((long) selectedId(spService));
        serviceJobCardModel.setServiceClassID((long) selectedId(spLocation));
        serviceJobCardModel.setHoursDriven(edtMeterReading.getText().toString().trim());
        // Stored in PICKUP_DATE_TIME_FORMAT, the form setJobCardDate parses when the card is
        // opened again.
        serviceJobCardModel.setJobCardDate(formatter.getDateToString(jobcardDate, formatter.PICKUP_DATE_TIME_FORMAT));
        // With the complaint section hidden the card keeps an empty list, matching the empty
        // Complaints array sent to the server.
        serviceJobCardModel.setListCustomerComplaint(llComplaints.getVisibility() == View.VISIBLE
                ? listComplaints : new ArrayList<ComplaintModel>());
    }

    /**
     * Success dialog that cannot be cancelled; it is left through one of three actions: close to
     * the listing, print, or proceed to the close stage.
     */
    private void showSuccessDialog(String jobCardNo) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_jobcard_success_new);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView tvDesc = dialog.findViewById(R.id.tvDesc);
        TextView tvProceed = dialog.findViewById(R.id.tvProceetonextStage);
        tvProceed.setText(getString(R.string.TXT_PROCEED_TO_CLOSE));
        // An empty number means an existing card was updated.
        tvDesc.setText(!TextUtils.isEmpty(jobCardNo) ? getString(R.string.MSG_JOB_CARD_SAVED, jobCardNo)
                : getString(R.string.MSG_JOB_CARD_UPDATED, serviceJobCardModel.getJobCardNo()));
        dialog.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Finishes this screen and opens the listing with CLEAR_TOP, so an existing
                // listing instance is brought forward with the screens above it cleared.
                Intent intent = new Intent(getActivity(), ServiceJobCardListing_NewActivity.class);
                getActivity().finish();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        dialog.findViewById(R.id.tvPrint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Asks the host for the card's PDF using the id the server returned.
                host().getjobCardPDF(serviceJobCardModel.getJobCardId().intValue(), "1");
            }
        });
        tvProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reopens the job card screen on its close page with the saved card.
                dialog.dismiss();
                Intent intent = new Intent(getActivity(), ServiceJobCard_NewActivity.class);
                intent.putExtra(Extras.JOB_CARD.name(), serviceJobCardModel);
                // Type "C" opens the host on its close page.
                intent.putExtra(Extras.JOB_CARD_TYPE.name(), "C");
                startActivity(intent);
                getActivity().finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or one without data leaves everything unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == INTENT_REQUEST_ADD_COMPLAINTS && data.hasExtra(Extras.ADDED_COMPLAINTS.name())) {
            // Replaces listComplaints with the returned list, so from here it is no longer the
            // model's list object; the model gets it back in updateModelData after a save.
            listComplaints = data.getExtras().getParcelableArrayList(Extras.ADDED_COMPLAINTS.name());
            setupComplaintList();
        } else if (requestCode == INTENT_REQUEST_ADD_DETAILS && data.hasExtra(Extras.ADDED_ADDITIONAL_DETAILS.name())) {
            // Only fuel level, battery and tyre readings come back from the additional details.
            ServiceJobCardModel details = (ServiceJobCardModel) data.getExtras().getSerializable(Extras.ADDED_ADDITIONAL_DETAILS.name());
            serviceJobCardModel.setFuelLevel(details.getFuelLevel());
            serviceJobCardModel.setBatteryVoltage(details.getBatteryVoltage());
            serviceJobCardModel.setFrLh(details.getFrLh());
            serviceJobCardModel.setFrRh(details.getFrRh());
            serviceJobCardModel.setRrLh(details.getRrLh());
            serviceJobCardModel.setRrRh(details.getRrRh());
            serviceJobCardModel.setCellGravity1(details.getCellGravity1());
            serviceJobCardModel.setCellGravity2(details.getCellGravity2());
            serviceJobCardModel.setCellGravity3(details.getCellGravity3());
            serviceJobCardModel.setCellGravity4(details.getCellGravity4());
            serviceJobCardModel.setCellGravity5(details.getCellGravity5());
            serviceJobCardModel.setCellGravity6(details.getCellGravity6());
        }
    }

    private void setupComplaintList() {
        // A null list becomes empty, so the size checks here and in onClick, validations and
        // getJsonRequest keep working.
        if (listComplaints == null) {
            listComplaints = new ArrayList<>();
        }
        // A new adapter is built on every change instead of notifying the old one, and the list
        // opens whenever it has items.
        adapter = new JobcardScreenComplaintsAdapter(listComplaints, true);
        rvComplaints.setAdapter(adapter);
        rvComplaints.setVisibility(listComplaints.size() > 0 ? View.VISIBLE : View.GONE);
        imgComplaintsExpand.setRotation(listComplaints.size() > 0 ? 180f : 0f);
        // The header shows the complaint count.
        txtComplaintDetails.setText(getString(R.string.COMPLAINTS_INFO, String.valueOf(listComplaints.size())));
    }

    /**
     * Asks before the complaint at this position is removed (answer in OnButtonYesClick).
     */
    public void deleteComplaint(int position) {
        // The index is kept because the confirmation answer carries only the DELETION tag.
        deletePosition = position;
        host().showPopupWithListener(getActivity(), getString(R.string.HEADER_CONFIMATION), getString(R.string.CONFIRM_DELETE_COMPLAINT),
                getString(R.string.YES), getString(R.string.NO), "DELETION", this, this);
    }

    @Override
    public void OnButtonYesClick(String from) {
        // Tags tell the two confirmations apart: DELETION removes the stored position and redraws
        // the list, and SAVE_OPEN_JOBCARD starts the save.
        if (from.equalsIgnoreCase("DELETION")) {
            listComplaints.remove(deletePosition);
            setupComplaintList();
        } else if (from.equalsIgnoreCase("SAVE_OPEN_JOBCARD")) {
            saveJobCard();
        }
    }

    @Override
    public void OnButtonNoClick(String from) {
    }

    /**
     * Edit popup for one complaint: its aggregate and complaint are picked again from the masters
     * (the picks arrive in onEditItemClick). A pair already in the list is refused.
     */
    public void showPopupComplaint(final int complaintPosition) {
        // The complaint object is taken from the list and edited in place only when the popup's
        // save passes its checks.
        final ComplaintModel complaint = listComplaints.get(complaintPosition);
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_edit_complaint_popup);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        txtComplaintAggregate = dialog.findViewById(R.id.txtComplaintAggregate);
        txtComplaint = dialog.findViewById(R.id.txtComplaint);
        // The picks start from the complaint's current aggregate and complaint, so saving without
        // picking anything keeps them.
        selectedAggregate = new ItemDO();
        selectedAggregate.ItemID = StringUtils.getInt(complaint.getAggregateID());
        selectedAggregate.ItemName = complaint.getAggregateName();
        selectedComplaint = new ItemDO();
        selectedComplaint.ItemID = StringUtils.getInt(complaint.getComplaintID());
        selectedComplaint.ItemName = complaint.getComplaintName();
        txtComplaintAggregate.setText(selectedAggregate.ItemName);
        txtComplaint.setText(selectedComplaint.ItemName);
        dialog.findViewById(R.id.imgCross).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.llComplaintAggregate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The aggregate list is loaded fresh on each tap, so the "Select" entry removed in
                // openPicker comes back each time; picks arrive at onEditItemClick with position
                // 0.
                arrComplaintGroups = new SalesManagerDA().getAllComplaintsByGroupsNew(getActivity());
                openPicker(getString(R.string.text_aggregates), arrComplaintGroups, 0);
            }
        });
        dialog.findViewById(R.id.llComplaint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Complaints are listed for the chosen aggregate; the last argument is true unless
                // the job type is RE. Picks arrive with position 1.
                arrCustomerComplaints = new SalesManagerDA().getCustomerComplaintsNew(selectedAggregate.ItemID, getActivity(),
                        selectedJob == null || !selectedJob.ItemCode.equalsIgnoreCase("RE"));
                openPicker(getString(R.string.text_complaint), arrCustomerComplaints, 1);
            }
        });
        dialog.findViewById(R.id.btnAddComplaint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a new aggregate is picked, the complaint is null until one is chosen for
                // it, so saving is refused.
                if (selectedComplaint == null) {
                    alert(getString(R.string.ALERT_SELECT_COMPLAINT));
                    return;
                }
                // Compares the ids as strings with every other row. Example: if row 2 already has
                // aggregate 4 and complaint 17, editing row 0 to that same pair is refused, while
                // row 2 keeping its own pair is allowed.
                for (int i = 0; i < listComplaints.size(); i++) {
                    if (i != complaintPosition && listComplaints.get(i).getAggregateID().equalsIgnoreCase(String.valueOf(selectedAggregate.ItemID))
                            && listComplaints.get(i).getComplaintID().equalsIgnoreCase(String.valueOf(selectedComplaint.ItemID))) {
                        alert(getString(R.string.ALERT_DUPLICATE_COMPLAINT));
                        return;
                    }
                }
                // Only the ids and names change; the complaint's job card id and repeat flag stay
                // as they were.
                complaint.setAggregateID(String.valueOf(selectedAggregate.ItemID));
                complaint.setAggregateName(selectedAggregate.ItemName);
                complaint.setComplaintID(String.valueOf(selectedComplaint.ItemID));
                complaint.setComplaintName(selectedComplaint.ItemName);
                setupComplaintList();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * A searchable list whose rows report back through the host's onItemClick with this
     * clickedPosition (0 aggregate, 1 complaint).
     */
    private void openPicker(String title, ArrayList<ItemDO> items, int clickedPosition) {
        // The leading "Select" entry is not a choice.
        if (items.size() > 1 && items.get(0).ItemName.equalsIgnoreCase(getString(R.string.SELECT))) {
            items.remove(0);
        }
        pickerDialog = new Dialog(getActivity());
        pickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pickerDialog.setContentView(R.layout.layout_spinner_item_with_search);
        ((TextView) pickerDialog.findViewById(R.id.tvTitle)).setText(title);
        RecyclerView rvItems = pickerDialog.findViewById(R.id.rvItems);
        rvItems.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvItems.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayout.VERTICAL));
        // clickedPosition travels with the adapter, so the host can tell an aggregate pick from a
        // complaint pick.
        final GenericAdapter genericAdapter = new GenericAdapter(getActivity(), items, clickedPosition);
        rvItems.setAdapter(genericAdapter);
        final EditText etSearch = pickerDialog.findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change of the search text filters the rows through the adapter's Filter.
                genericAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        pickerDialog.findViewById(R.id.ivCross).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher with an empty filter, which lists everything
                // again.
                etSearch.getText().clear();
            }
        });
        pickerDialog.findViewById(R.id.imgCross).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerDialog.dismiss();
            }
        });
        // A tap on a row is the pick, so there is no Proceed button.
        pickerDialog.findViewById(R.id.btnProceed).setVisibility(View.GONE);
        pickerDialog.show();
    }

    /**
     * A pick from the edit popup's lists: position 0 is an aggregate (which clears the complaint),
     * 1 a complaint of that aggregate.
     */
    public void onEditItemClick(ItemDO item, int position) {
        // The picker is closed first; pickerDialog keeps the last one opened, and the edit popup
        // under it stays open.
        if (pickerDialog != null) {
            pickerDialog.dismiss();
        }
        // Position 0 takes the aggregate and clears the complaint, so one from the new aggregate
        // must be picked before saving; position 1 sets only the complaint, and any other position
        // is ignored.
        if (position == 0) {
            selectedAggregate = item;
            selectedComplaint = null;
            txtComplaintAggregate.setText(item.ItemName);
            txtComplaint.setText(getString(R.string.SELECT));
        } else if (position == 1) {
            selectedComplaint = item;
            txtComplaint.setText(item.ItemName);
        }
    }
}
