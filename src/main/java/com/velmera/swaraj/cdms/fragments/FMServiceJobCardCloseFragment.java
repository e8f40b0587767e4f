/*
 * Drives the screen that closes an existing service job card. The job card model arrives in the
 * fragment arguments, mechanics and checklist entries are loaded from the local DA classes, and
 * setDetails fills the date fields and three collapsible sections for complaints, jobs and spares.
 * Edits happen in child activities whose results come back through onActivityResult and replace or
 * extend the in-memory lists. Saving runs validate, asks for confirmation through the host
 * activity, builds a JSON array request in getJsonRequest and sends it through CommonBL; the reply
 * reaches dataRetreived, which opens the success dialog. The isSelect flags on the mechanic and
 * checklist items are shared state read by the popups, validation and request building, and
 * getActivity is cast to FMServiceJobCardDetailActivity throughout, so the fragment must be hosted
 * there.
 */
package com.velmera.swaraj.cdms.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.AddFMComplaintAtClosingActivity;
import com.velmera.swaraj.cdms.activities.AddFMServiceJobActivity;
import com.velmera.swaraj.cdms.activities.FMServiceInvoiceActivity;
import com.velmera.swaraj.cdms.activities.FMServiceJobCardDetailActivity;
import com.velmera.swaraj.cdms.activities.FMServiceJobCardListingActivity;
import com.velmera.swaraj.cdms.activities.ServiceJobCardAdditionalDetails;
import com.velmera.swaraj.cdms.activities.ServiceJobCardSparesActivity;
import com.velmera.swaraj.cdms.adapters.CheckListAdapter;
import com.velmera.swaraj.cdms.adapters.ComplaintsAdapter;
import com.velmera.swaraj.cdms.adapters.JobCardPartsListingAdapter;
import com.velmera.swaraj.cdms.adapters.JobcardScreenComplaintsAdapter;
import com.velmera.swaraj.cdms.adapters.MechanicListAdapter;
import com.velmera.swaraj.cdms.adapters.SpinnerAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.dataaccesslayer.ServiceManagerDA;
import com.velmera.swaraj.cdms.listners.ChecklistItemCheckListener;
import com.velmera.swaraj.cdms.listners.MechanicListListener;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.listners.SpareEditItemListener;
import com.velmera.swaraj.cdms.objects.ComplaintModel;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.JobCardPartsModel;
import com.velmera.swaraj.cdms.objects.ServiceJobCardModel;
import com.velmera.swaraj.cdms.objects.ServiceJobsModel;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.DateTimeFormatter;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.viewcomponents.DividerItemDecoration;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.velmera.swaraj.cdms.constants.Extras.CUSTOMER_FIRST_NAME;
import static com.velmera.swaraj.cdms.constants.JsonTags.*;

/**
 * The fragment is its own click handler for every registered view, the yes/no receiver for
 * confirmation popups told apart by a purpose string, the DataListener that CommonBL reports web
 * responses to, and the SpareEditItemListener given to the spares adapter.
 */
public class FMServiceJobCardCloseFragment extends Fragment implements View.OnClickListener, OnButtonYesClickListner, OnButtonNoClickListner, DataListener, SpareEditItemListener {

    LinearLayout llJobsHeader, llSparesHeader, llComplaintHeader;
    ComplaintsAdapter jobAdapter;
    private ImageView imgSparesExpand, imgComplaintExpand, imgJobsExpand;
    ImageView imgAddComplaint, imgAddJob;
    /**
     * deletePosition is shared by complaint deletion and spare deletion: deleteComplaint and
     * SpareItemSelected write it before the confirmation popup, and OnButtonYesClick reads it once
     * the user agrees. deleteJobPosition plays the same role for jobs, and editJobPosition holds
     * the row sent to the job editor.
     */
    int deletePosition = 0, deleteJobPosition = 0, editJobPosition = 0;
    ArrayList<ServiceJobsModel> listJobs;
    /**
     * Holds the model returned by the additional details screen; only its battery, fuel and tyre
     * values are copied into serviceJobCardModel by updateAdditionalDetails.
     */
    private ServiceJobCardModel selectedAdditionalDetails;
    RecyclerView.LayoutManager rvLayoutManager, rvLayoutManagerSpares, rvLayoutManagerJobs;
    ArrayList<ComplaintModel> listComplaints;
    public ServiceJobCardModel serviceJobCardModel;
    LinearLayout llComplaints, llJobs, llSpares, llMechanicList, llCheckList;
    private ArrayList<JobCardPartsModel> listSpares;
    /**
     * Full mechanic list; the isSelect flag on each entry is the selection itself, read by
     * getSelectedMechanicId and getSelectedMechanicName rather than kept in a separate list.
     */
    ArrayList<ItemDO> arrMechanics;
    /**
     * Full checklist; entries with isSelect set are the ones sent as GeneralChecklists in the
     * close request.
     */
    private ArrayList<DistrictsDO> arrCheckListDos;
    /**
     * Mechanics touched while the current mechanic popup is open, recorded so the cross button can
     * flip those flags back; cleared each time the popup opens.
     */
    ArrayList<ItemDO> selectArrMechanics;
    /**
     * Filled only in setDetails from the checklist ids already saved on the job card, and used by
     * setCheckListCount to build the summary text.
     */
    private ArrayList<DistrictsDO> selectedCheckList;
    /**
     * True when every checklist entry is selected; the checklist popup uses it to preset the all
     * box and to restore flags on cancel.
     */
    private boolean isAllSelected = false;
    /**
     * Calendars behind the date and time pickers; the date picker writes jobCardCloseCal and the
     * time picker then copies its result into jobcardCloseTimeCal.
     */
    Calendar jobCardCloseCal;
    Calendar jobcardCloseTimeCal;
    /**
     * jobcardDate is the earliest day the close-date picker allows, and jobcardCloseDate seeds
     * both pickers and holds the last chosen close moment.
     */
    Date tractorPurchaseDate, lastServiceDate, jobcardDate, jobcardCloseDate, warrantyDate;
    private SimpleDateFormat sdf;
    private JobCardPartsListingAdapter sparesAdapter;
    JobcardScreenComplaintsAdapter complaintAdapter;
    private EditText edtJobCardDateStartDate, edtJobCardCloseDate;
    private Preferences preferences;
    DateTimeFormatter formatter;
    private TextView txtJobsDetails, txtComplaintDetails, tvMechanicListDetails, txtSparesDetails, tvCheckListDetails;
    RecyclerView rvComplaints, rvSpares, rvJobs;
    private AppCompatSpinner spMechanic;
    /**
     * True only while setDetails runs its setup methods, which makes them collapse each list; the
     * first click or any successful activity result clears it so later rebuilds leave lists
     * expanded.
     */
    private boolean isFirstTime = false;
    AppCompatButton btnAdditionDetails, btnSave;
    public CommonBL commonBL;
    ItemDO job;
    /**
     * Keeps a second tap on the checklist row from stacking another popup; it is reset only by the
     * proceed-with-all path and the cross button.
     */
    private boolean isCheckListOpen = false;

    //intent cases
    private static final int INTENT_REQUEST_ADD_SPARES = 100;
    /**
     * Request codes matched in onActivityResult; INTENT_REQUEST_ADD_JOB serves both adding and
     * editing a job, told apart by the position extra in the result.
     */
    private static final int INTENT_REQUEST_ADD_ACTUAL_COMPLAINTS = 1002;
    private static final int INTENT_REQUEST_ADD_DETAILS = 1003;
    private static final int INTENT_REQUEST_EDIT_ACTUAL_COMPLAINTS = 1004;
    private static final int INTENT_REQUEST_ADD_JOB = 1005;
    /**
     * Parsed from the job card and passed to getAllMechanics when the mechanic list is loaded.
     */
    private int mMechanicId1 = 0;
    private int mMechanicId2 = 0;

    /**
     * Set at the start of onClick and cleared at its end, so a click that arrives while another is
     * still being handled is ignored.
     */
    private boolean isClicked = false;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without arguments serviceJobCardModel, arrMechanics, arrCheckListDos and
        // selectArrMechanics stay null, while setDetails and the popups read them, so the
        // arguments are expected to carry the JOB_CARD extra.
        if (getArguments() != null) {
            serviceJobCardModel = (ServiceJobCardModel) getArguments().getSerializable(Extras.JOB_CARD.name());
            // The id is parsed only when present and non-empty; Integer.parseInt throws
            // NumberFormatException for any text that is not a plain integer.
            if (serviceJobCardModel.getMechanicId1() != null && !TextUtils.isEmpty(serviceJobCardModel.getMechanicId1()))
                mMechanicId1 = Integer.parseInt(serviceJobCardModel.getMechanicId1());
            arrMechanics = new ServiceManagerDA().getAllMechanics(mMechanicId1);
            arrCheckListDos = new ServiceManagerDA().getAllFMGeneralCheckListsNew();
            selectArrMechanics = new ArrayList<>();
        }
        formatter = DateTimeFormatter.getInstance(getActivity());
        preferences = new Preferences(getActivity());
        commonBL = new CommonBL(getActivity(), this);
        // Formatter for plain local dates in US locale, so the digits and month names do not
        // follow the device language.
        sdf = new SimpleDateFormat(formatter.LOCAL_DATE_FORMAT, Locale.US);
        // Empty lists exist before setDetails runs so add and size calls work even when the job
        // card has none; setDetails may swap in the model's own lists.
        listJobs = new ArrayList<>();
        listComplaints = new ArrayList<>();
        selectedCheckList = new ArrayList<>();
        View view = inflater.inflate(R.layout.fragment_fm_service_jobcard_close, container, false);
        tvCheckListDetails = view.findViewById(R.id.tvCheckListDetails);
        llSparesHeader = view.findViewById(R.id.llSparesHeader);
        llComplaintHeader = view.findViewById(R.id.llComplaintHeader);
        txtComplaintDetails = view.findViewById(R.id.txtComplaintDetails);
        imgComplaintExpand = view.findViewById(R.id.imgComplaintExpand);
        imgJobsExpand = view.findViewById(R.id.imgJobsExpand);
        llJobsHeader = view.findViewById(R.id.llJobsHeader);
        txtJobsDetails = view.findViewById(R.id.txtJobsDetails);
        btnAdditionDetails = view.findViewById(R.id.btnAdditionDetails);
        btnSave = view.findViewById(R.id.btnSave);
        llComplaints = view.findViewById(R.id.llComplaints);
        llJobs = view.findViewById(R.id.llJobs);
        llSpares = view.findViewById(R.id.llSpares);
        txtSparesDetails = view.findViewById(R.id.txtSparesDetails);
        spMechanic = view.findViewById(R.id.spMechanic);
        llCheckList = view.findViewById(R.id.llCheckList);
        LinearLayout llAddSpare = view.findViewById(R.id.llAddSpare);

        imgSparesExpand = view.findViewById(R.id.imgSparesExpand);
        imgAddComplaint = view.findViewById(R.id.imgAddComplaint);
        imgAddJob = view.findViewById(R.id.imgAddJob);
        edtJobCardDateStartDate = view.findViewById(R.id.edtJobCardDateStartDate);
        edtJobCardCloseDate = view.findViewById(R.id.edtJobCardCloseDate);
        rvSpares = view.findViewById(R.id.rvSpares);
        rvJobs = view.findViewById(R.id.rvJobs);
        rvComplaints = view.findViewById(R.id.rvComplaints);
        llAddSpare.setOnClickListener(this);
        tvMechanicListDetails = view.findViewById(R.id.tvMechanicListDetails);
        llMechanicList = view.findViewById(R.id.llMechanicList);
        llMechanicList.setOnClickListener(this);

        // All three RecyclerViews get the same vertical layout, default animator and divider;
        // nested scrolling is off so the lists move with the enclosing scroll instead of scrolling
        // on their own.
        rvLayoutManager = new LinearLayoutManager(getActivity());
        rvComplaints.setLayoutManager(rvLayoutManager);
        rvComplaints.setItemAnimator(new DefaultItemAnimator());
        rvComplaints.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        rvComplaints.setNestedScrollingEnabled(false);

        rvLayoutManagerSpares = new LinearLayoutManager(getActivity());
        rvSpares.setLayoutManager(rvLayoutManagerSpares);
        rvSpares.setItemAnimator(new DefaultItemAnimator());
        rvSpares.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        rvSpares.setNestedScrollingEnabled(false);

        rvLayoutManagerJobs = new LinearLayoutManager(getActivity());
        rvJobs.setLayoutManager(rvLayoutManagerJobs);
        rvJobs.setItemAnimator(new DefaultItemAnimator());
        rvJobs.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        rvJobs.setNestedScrollingEnabled(false);
        // Each listener is this fragment, so the view id alone decides the action in onClick; both
        // llComplaints and llComplaintHeader toggle the complaint section.
        btnAdditionDetails.setOnClickListener(this);
        edtJobCardCloseDate.setOnClickListener(this);
        llCheckList.setOnClickListener(this);
        imgAddComplaint.setOnClickListener(this);
        imgAddJob.setOnClickListener(this);
        llComplaints.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        llJobs.setOnClickListener(this);
        llComplaintHeader.setOnClickListener(this);
        llSparesHeader.setOnClickListener(this);
        // Runs after all views are bound, because setDetails writes into the text fields, spinner
        // and lists.
        setDetails();

        return view;
    }

    /**
     * Copies the job card into the screen: mechanic spinner, job type, dates, saved mechanic and
     * checklist selections, and the three lists, then builds each section with isFirstTime set so
     * they start collapsed.
     */
    private void setDetails() {
            isFirstTime = true;
            //set mechanic spinner list
            SpinnerAdapter adapter = new SpinnerAdapter(getContext(), R.id.txtItem, arrMechanics);
            spMechanic.setAdapter(adapter);
            if (serviceJobCardModel != null) {
                // Looks up the job type by its id; job.ItemCode is later handed to the complaint
                // activity, so openComplaint needs this lookup to have succeeded.
                job = new SalesManagerDA().getFMJobTypesByID(getContext(), String.valueOf(serviceJobCardModel.getJobTypeID()));
                if (serviceJobCardModel.getLastServiceDate() != null && !TextUtils.isEmpty(serviceJobCardModel.getLastServiceDate())) {
                    lastServiceDate = formatter.returnDate(serviceJobCardModel.getLastServiceDate(), formatter.LOCAL_DATE_FORMAT);
                }
                if (serviceJobCardModel.getTractorPurchaseDate() != null && !TextUtils.isEmpty(serviceJobCardModel.getTractorPurchaseDate())) {
                    tractorPurchaseDate = formatter.returnDate(serviceJobCardModel.getTractorPurchaseDate(), formatter.LOCAL_DATE_FORMAT);

                }
                // The stored job card date uses PICKUP_DATE_TIME_FORMAT and is shown in
                // JOBCARD_EXP_DEL_LOCAL_FORMAT; without one the current date is shown and parsed
                // back from the field, so jobcardDate matches the text exactly.
                if (serviceJobCardModel.getJobCardDate() != null && !TextUtils.isEmpty(serviceJobCardModel.getJobCardDate())) {
                    jobcardDate = formatter.returnDate(serviceJobCardModel.getJobCardDate(), formatter.PICKUP_DATE_TIME_FORMAT);
                    edtJobCardDateStartDate.setText(formatter.formatDate(formatter.PICKUP_DATE_TIME_FORMAT, serviceJobCardModel.getJobCardDate(), formatter.JOBCARD_EXP_DEL_LOCAL_FORMAT));
                } else {
                    edtJobCardDateStartDate.setText(formatter.getCurrentDate(formatter.JOBCARD_EXP_DEL_LOCAL_FORMAT));
                    jobcardDate = formatter.returnDate(edtJobCardDateStartDate.getText().toString().trim(), formatter.JOBCARD_EXP_DEL_LOCAL_FORMAT);

                }

                // The close date follows the same rule; with no saved close date it defaults to
                // now, which is where the date picker then opens.
                if (serviceJobCardModel.getJobCardCloseDate() != null && !TextUtils.isEmpty(serviceJobCardModel.getJobCardCloseDate())) {
                    jobcardCloseDate = formatter.returnDate(serviceJobCardModel.getJobCardCloseDate(), formatter.PICKUP_DATE_TIME_FORMAT);
                    edtJobCardCloseDate.setText(formatter.formatDate(formatter.PICKUP_DATE_TIME_FORMAT, serviceJobCardModel.getJobCardCloseDate(), formatter.JOBCARD_EXP_DEL_LOCAL_FORMAT));
                } else {
                    edtJobCardCloseDate.setText(formatter.getCurrentDate(formatter.JOBCARD_EXP_DEL_LOCAL_FORMAT));
                    jobcardCloseDate = formatter.returnDate(edtJobCardCloseDate.getText().toString().trim(), formatter.JOBCARD_EXP_DEL_LOCAL_FORMAT);
                }

                // set mechanic selected list
                if (serviceJobCardModel.getArrMechanicListIds() != null && serviceJobCardModel.getArrMechanicListIds().size() > 0) {
                    for (int i = 0; i < serviceJobCardModel.getArrMechanicListIds().size(); i++) {
                        for (int j = 0; j < arrMechanics.size(); j++) {
                            if (arrMechanics.get(j).ItemID == serviceJobCardModel.getArrMechanicListIds().get(i).ItemID) {
                                arrMechanics.get(j).isSelect = true;
                            }
                        }
                    }
                    tvMechanicListDetails.setText(getSelectedMechanicName());
                }
                //set checklist selected
                if (serviceJobCardModel.getArrCheckListIds() != null && serviceJobCardModel.getArrCheckListIds().size() > 0) {
                    for (int i = 0; i < serviceJobCardModel.getArrCheckListIds().size(); i++) {
                        for (int j = 0; j < arrCheckListDos.size(); j++) {
                            if (arrCheckListDos.get(j).Id == serviceJobCardModel.getArrCheckListIds().get(i).Id) {
                                arrCheckListDos.get(j).isSelect = true;
                                selectedCheckList.add(arrCheckListDos.get(j));
                                break;
                            }
                        }
                    }
                }
            }
            // The complaint section stays visible only when the job card already has complaints,
            // and validate applies its complaint checks only while the section is visible, so a
            // card without complaints can close without any.
            if (serviceJobCardModel.getListCustomerComplaint() != null && serviceJobCardModel.getListCustomerComplaint().size() > 0) {
                llComplaints.setVisibility(View.VISIBLE);
                listComplaints = serviceJobCardModel.getListCustomerComplaint();
            } else {
                llComplaints.setVisibility(View.GONE);
            }
            // The jobs section is made visible when jobs exist but is not hidden otherwise, so it
            // keeps its layout visibility and the add-job control stays reachable.
            if (serviceJobCardModel.getListJobs() != null && serviceJobCardModel.getListJobs().size() > 0) {
                llJobs.setVisibility(View.VISIBLE);
                listJobs = serviceJobCardModel.getListJobs();
            }
            // listSpares stays null when the job card has no parts; setupSparesList, the toggle
            // and the request builder each check for null.
            if (serviceJobCardModel.getListJobCardsParts() != null && serviceJobCardModel.getListJobCardsParts().size() > 0) {
                listSpares = serviceJobCardModel.getListJobCardsParts();
            }
            // Called while isFirstTime is still true, so each list is built and then collapsed,
            // with its arrow reset.
            setupComplaintList();
            setupSparesList();
            setupJobList();
            setCheckListCount();
    }

    /**
     * Writes the checklist summary. With 10 entries, 3 selected gives CHECKLIST_COUNT with "3", 10
     * selected gives it with the All text and sets isAllSelected, and none gives the plain select
     * prompt.
     */
    private void setCheckListCount() {
        if (selectedCheckList != null && selectedCheckList.size() > 0) {
            if (selectedCheckList.size() == arrCheckListDos.size()) {
                isAllSelected = true;
                tvCheckListDetails.setText(getString(R.string.CHECKLIST_COUNT, getString(R.string.All)));
            } else {
                tvCheckListDetails.setText(getString(R.string.CHECKLIST_COUNT, String.valueOf(selectedCheckList.size())));
            }
        } else {
            tvCheckListDetails.setText(getString(R.string.SELECT));
            isAllSelected = false;
        }
    }

    /**
     * isFirstTime is cleared before the action runs, so any list rebuilt from here on stays
     * expanded.
     */
    @Override
    public void onClick(View view) {
        if (isClicked) {
            return;
        }
        isClicked = true;
        if (isFirstTime) {
            isFirstTime = false;
        }
        switch (view.getId()) {
            // Opens the spares editor in add mode with index 0, passing the current parts list
            // when there is one; the editor returns the whole list under ADDED_SPARES.
            case R.id.llAddSpare:
                Intent intent = new Intent(this.getActivity(), ServiceJobCardSparesActivity.class);
                intent.putExtra(CUSTOMER_FIRST_NAME.name(), serviceJobCardModel.getCustomerName());
                if (listSpares != null && listSpares.size() > 0) {
                    intent.putParcelableArrayListExtra(Extras.ADDED_SPARES.name(), listSpares);
                }
                intent.putExtra(Extras.IS_EDIT.name(), false);
                intent.putExtra(Extras.INDEX.name(), 0);
                startActivityForResult(intent, INTENT_REQUEST_ADD_SPARES);
                break;
            case R.id.imgAddComplaint:
                openComplaint(false, 0);
                break;
            case R.id.llComplaints:
                toggleComplaintsView();
                break;
            // The popup opens only when none is already showing, and isCheckListOpen is cleared
            // again by the popup's own buttons.
            case R.id.llCheckList:
                if (!isCheckListOpen) {
                    isCheckListOpen = true;
                    showCheckListPopUp();
                }
                break;
            case R.id.llJobs:
                toggleJobsView();
                break;
            case R.id.llSparesHeader:
                toggleSparesView();
                break;
            case R.id.imgAddJob:
                openJobs();
                break;
            // Sends the whole job card with job card type "C" and IS_MACHINERY true; the returned
            // values come back under INTENT_REQUEST_ADD_DETAILS.
            case R.id.btnAdditionDetails:
                Intent intent1 = new Intent(getActivity(), ServiceJobCardAdditionalDetails.class);
                intent1.putExtra(Extras.JOB_CARD.name(), serviceJobCardModel);
                intent1.putExtra(Extras.JOB_CARD_TYPE.name(), "C");
                intent1.putExtra(Extras.IS_MACHINERY.name(), true);
                startActivityForResult(intent1, INTENT_REQUEST_ADD_DETAILS);
                break;
            // Opens the date picker, which chains into the time picker before the field is
            // updated.
            case R.id.edtJobCardCloseDate:
                selectJobcardCloseDate();
                break;
            case R.id.btnSave:
                saveJobCard();
                break;
            case R.id.txtComplaintHeader:
            case R.id.llComplaintHeader:
                toggleComplaintsView();
                break;
            case R.id.llMechanicList:
                showMechanicPopUp();
                break;
        }
        // Cleared after the action is dispatched, so the next click is handled again.
        isClicked = false;
    }

    /**
     * Opens the job editor for a new job with the current jobs passed along; without
     * SELECTED_JOBS_POSITION in the result, onActivityResult appends the returned job.
     */
    private void openJobs() {
        Intent intent = new Intent(this.getActivity(), AddFMServiceJobActivity.class);
        intent.putExtra(CUSTOMER_FIRST_NAME.name(), serviceJobCardModel.getCustomerName());
        if (listJobs != null && listJobs.size() > 0) {
            intent.putParcelableArrayListExtra(Extras.JOBS.name(), listJobs);
        }
        startActivityForResult(intent, INTENT_REQUEST_ADD_JOB);
    }

    /**
     * Only a passing validation shows the confirmation popup; its purpose "CLOSE_JOBCARD" makes
     * OnButtonYesClick call hitSaveService.
     */
    private void saveJobCard() {
        if (validate()) {
            ((FMServiceJobCardDetailActivity) getActivity()).showPopupWithListener(getActivity(), getResources().getString(R.string.HEADER_CONFIMATION),
                    getString(R.string.CONFIRM_CLOSE_JOBCARD), getResources().getString(R.string.YES),
                    getResources().getString(R.string.NO), "CLOSE_JOBCARD", this, this);
        }
    }

    /**
     * Checks run in a fixed order and the first failure shows its alert and stops: complaints
     * present, every complaint observed, at least one job, at least one mechanic, close date
     * filled, close after start. Both dates are parsed from the displayed text, not from the
     * stored Date fields.
     */
    private boolean validate() {
        Date startDate = formatter.returnDate(edtJobCardDateStartDate.getText().toString().trim(), formatter.JOBCARD_EXP_DEL_LOCAL_FORMAT);
        Date closeDate = formatter.returnDate(edtJobCardCloseDate.getText().toString().trim(), formatter.JOBCARD_EXP_DEL_LOCAL_FORMAT);

        if ((llComplaints.getVisibility() == View.VISIBLE) && (listComplaints == null || listComplaints.size() == 0)) {
            ((FMServiceJobCardDetailActivity) getActivity()).showPopup(getActivity(), getResources().getString(R.string.ALERT), getString(R.string.MSG_ALERT_NO_COMPLAINTS), getString(R.string.OK), "", "");
            return false;
        }
        // Reached only with a non-empty list, because the check above has already returned for an
        // empty one.
        if ((llComplaints.getVisibility() == View.VISIBLE) && (checkIfAnyComplaintDontHaveObservation())) {
            ((FMServiceJobCardDetailActivity) getActivity()).showPopup(getActivity(), getResources().getString(R.string.ALERT), getString(R.string.MSG_ALERT_OBSERVATION_TO_BE_ADDED), getString(R.string.OK), "", "");
            return false;
        }
        // A mechanic counts as chosen when getSelectedMechanicId returns text, which is the case
        // once any entry has isSelect set.
        if (listJobs == null || listJobs.size() == 0) {
            ((FMServiceJobCardDetailActivity) getActivity()).showPopup(getActivity(), getResources().getString(R.string.ALERT), getString(R.string.MSG_ALERT_NO_JOB), getString(R.string.OK), "", "");
            return false;
        } else if (TextUtils.isEmpty(getSelectedMechanicId())) {
            ((FMServiceJobCardDetailActivity) getActivity()).showPopup(getActivity(), getResources().getString(R.string.ALERT), getString(R.string.MSG_ALERT_NO_MECHANIC), getString(R.string.OK), "", "");
            return false;
        }
        // The field is empty after the time picker rejects a value and clears it, so this check
        // catches a rejected close time.
        if (TextUtils.isEmpty(edtJobCardCloseDate.getText().toString().trim())) {
            ((FMServiceJobCardDetailActivity) getActivity()).showPopup(getActivity(), getResources().getString(R.string.ALERT), getString(R.string.VALIDATION_MSG_JOB_CARD_CLOSE_DATE_EMPTY), getString(R.string.OK), "", "");
            return false;
        }

        // Equal times fail as well: a start of 10:00 and a close of 10:00 on the same day show the
        // close-date alert.
        if (formatter.isGreaterOrEqual(startDate, closeDate)) {
            ((FMServiceJobCardDetailActivity) getActivity()).showPopup(getActivity(), getResources().getString(R.string.ALERT), getString(R.string.VALIDATION_MSG_JOB_CARD_CLOSE_DATE), getString(R.string.OK), "", "");
            return false;
        }
        return true;
    }

    /**
     * Returns true at the first complaint with no selected observation and false for an empty
     * list.
     */
    private boolean checkIfAnyComplaintDontHaveObservation() {
        for (int i = 0; i < listComplaints.size(); i++) {
            if (listComplaints.get(i).getSelectedObservation() == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reports whether at least one checklist entry has its flag set, stopping at the first one
     * found.
     */
    private boolean checkIfAnyChecklistSelected() {
        for (int i = 0; i < arrCheckListDos.size(); i++) {
            if (arrCheckListDos.get(i).isSelect) {
                return true;
            }
        }
        return false;
    }

    /**
     * Add mode passes the whole complaint list and result code
     * INTENT_REQUEST_ADD_ACTUAL_COMPLAINTS; edit mode passes the single complaint with its
     * position and uses INTENT_REQUEST_EDIT_ACTUAL_COMPLAINTS. Both send job.ItemCode, so the job
     * type lookup from setDetails must have found a record.
     */
    private void openComplaint(boolean isEditable, int position) {
        if (!isEditable) {
            Intent intent = new Intent(this.getActivity(), AddFMComplaintAtClosingActivity.class);
            intent.putExtra(CUSTOMER_FIRST_NAME.name(), serviceJobCardModel.getCustomerName());
            intent.putExtra(Extras.AGGREGATE_EDITABLE.name(), isEditable);
            intent.putExtra(Extras.ADDED_COMPLAINTS.name(), listComplaints);
            intent.putExtra(Extras.JOB_TYPE.name(), job.ItemCode);
            startActivityForResult(intent, INTENT_REQUEST_ADD_ACTUAL_COMPLAINTS);
        } else {
            Intent intent = new Intent(this.getActivity(), AddFMComplaintAtClosingActivity.class);
            // The cast selects the Serializable overload of putExtra for the complaint object.
            intent.putExtra(Extras.SELECTED_ITEM.name(), (Serializable) listComplaints.get(position));
            intent.putExtra(Extras.SELECTED_ITEM_POSITION.name(), position);
            intent.putExtra(CUSTOMER_FIRST_NAME.name(), serviceJobCardModel.getCustomerName());
            intent.putExtra(Extras.AGGREGATE_EDITABLE.name(), isEditable);
            intent.putExtra(Extras.JOB_TYPE.name(), job.ItemCode);
            startActivityForResult(intent, INTENT_REQUEST_EDIT_ACTUAL_COMPLAINTS);
        }
    }

    /**
     * Opens a non-cancelable dialog that edits the isSelect flags of arrCheckListDos directly.
     * Proceed is accepted only with the all box ticked; the cross button sets every flag back to
     * isAllSelected, so partial changes made in the popup are discarded.
     */
    public void showCheckListPopUp() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_checklist_popup);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        final RecyclerView rvCheckList = dialog.findViewById(R.id.rvChceklist);
        final ImageView imgCross = dialog.findViewById(R.id.imgCross);
        final AppCompatButton btnProceed = dialog.findViewById(R.id.btnProceed);

        final AppCompatCheckBox cbkAll = dialog.findViewById(R.id.cbkAll);
        // Ticking or unticking the all box sets every entry to the same state and refreshes the
        // rows.
        cbkAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < arrCheckListDos.size(); i++) {
                    arrCheckListDos.get(i).isSelect = cbkAll.isChecked();
                }
                if (rvCheckList.getAdapter() != null) {
                    rvCheckList.getAdapter().notifyDataSetChanged();
                }
            }
        });
        // Reopening after an accepted all-selected state shows the all box ticked.
        if (isAllSelected) {
            cbkAll.setChecked(true);
        }

        // Proceed closes the dialog only when all entries are selected; otherwise an alert is
        // shown and the dialog stays open with isCheckListOpen still true.
        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbkAll.isChecked()) {
                    tvCheckListDetails.setText(getString(R.string.ALL_SELECTED));
                    isAllSelected = true;
                    dialog.dismiss();
                    isCheckListOpen = false;
                } else {
                    ((FMServiceJobCardDetailActivity) getActivity()).showPopup(getActivity(), getResources().getString(R.string.ALERT),
                            getString(R.string.MSG_ALERT_SELECT_ALL_CHECKLIST), getString(R.string.OK), "", "");
                }
            }
        });

        // The adapter reports whether every row is now ticked, and the all box follows that state.
        ChecklistItemCheckListener checklistItemCheckListener = new ChecklistItemCheckListener() {
            @Override
            public void NotifyCheck(boolean isAllChecked) {
                cbkAll.setChecked(isAllChecked);
            }
        };
        // For example, with isAllSelected false, ticking three rows and pressing the cross unticks
        // all of them again before the dialog closes.
        imgCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < arrCheckListDos.size(); i++) {
                    arrCheckListDos.get(i).isSelect = isAllSelected;
                }
                if (rvCheckList.getAdapter() != null) {
                    rvCheckList.getAdapter().notifyDataSetChanged();
                }
                dialog.dismiss();
                isCheckListOpen = false;
            }
        });
        rvCheckList.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        // The adapter is given arrCheckListDos itself, so flags changed by the all box appear in
        // its rows after notifyDataSetChanged.
        rvCheckList.setAdapter(new CheckListAdapter(getActivity(), arrCheckListDos, checklistItemCheckListener));

        dialog.show();
    }

    /**
     * Starts each popup with an empty record of touched mechanics, so the cross button only
     * reverts changes from this opening.
     */
    public void showMechanicPopUp() {
        selectArrMechanics.clear();
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_mechanic_popup);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        final RecyclerView rvMechanicList = dialog.findViewById(R.id.rvMechaniclist);
        final ImageView imgCross = dialog.findViewById(R.id.imgCross);
        final AppCompatButton btnProceed = dialog.findViewById(R.id.btnProceed);
        // Proceed requires at least one selected mechanic; on success it refreshes the summary
        // text and closes the dialog.
        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(getSelectedMechanicId())) {
                    ((FMServiceJobCardDetailActivity) getActivity()).showPopup(getActivity(), getResources().getString(R.string.ALERT), getString(R.string.MSG_ALERT_NO_MECHANIC), getString(R.string.OK), "", "");
                } else {
                    tvMechanicListDetails.setText(getSelectedMechanicName());
                    dialog.dismiss();
                }
            }
        });
        // Each recorded entry is the same object found at its position in arrMechanics, so for a
        // match the flag is inverted once per record. A mechanic ticked once in this popup is
        // recorded once and ends unticked; one toggled twice is recorded twice and ends where it
        // finished.
        imgCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < selectArrMechanics.size(); i++) {
                    for (int j = 0; j < arrMechanics.size(); j++) {
                        if (selectArrMechanics.get(i).ItemID == arrMechanics.get(j).ItemID) {
                            arrMechanics.get(j).isSelect = !selectArrMechanics.get(i).isSelect;
                        }
                    }
                }
                dialog.dismiss();
            }
        });
        // Records the mechanic at the reported position on every callback, so repeated toggles add
        // repeated entries.
        MechanicListListener mechanicListeners = new MechanicListListener() {
            @Override
            public void NotifyCheck(boolean combine, int pos) {
                selectArrMechanics.add(arrMechanics.get(pos));
            }
        };
        rvMechanicList.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        rvMechanicList.setAdapter(new MechanicListAdapter(getActivity(), arrMechanics, mechanicListeners));

        dialog.show();
    }

    /**
     * Seeds the picker from jobcardCloseDate and keeps its hour and minute while the chosen day,
     * month and year replace the date part, then chains into selectCloseTime. Any exception while
     * preparing the picker is printed and no picker appears.
     */
    private void selectJobcardCloseDate() {
        try {
            jobCardCloseCal = Calendar.getInstance();
            jobCardCloseCal.setTime(jobcardCloseDate);
            int year = jobCardCloseCal.get(Calendar.YEAR);
            int month = jobCardCloseCal.get(Calendar.MONTH);
            int day = jobCardCloseCal.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int selectedYear, int monthOfYear, int dayOfMonth) {
                    jobCardCloseCal.set(Calendar.HOUR_OF_DAY, jobCardCloseCal.get(Calendar.HOUR_OF_DAY));
                    jobCardCloseCal.set(Calendar.MINUTE, jobCardCloseCal.get(Calendar.MINUTE));
                    jobCardCloseCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    jobCardCloseCal.set(Calendar.MONTH, monthOfYear);
                    jobCardCloseCal.set(Calendar.YEAR, selectedYear);
                    jobcardCloseDate = jobCardCloseCal.getTime();
                    selectCloseTime();
                }
            }, year, month, day);
            // The upper bound is now plus one hour, so at 23:30 the picker also allows the next
            // day; a close time after now is still rejected by selectCloseTime.
            datePickerDialog.getDatePicker().setMaxDate(formatter.getCurrentDate().getTime() + TimeUnit.HOURS.toMillis(1));
            // The job card open date is the earliest selectable day.
            datePickerDialog.getDatePicker().setMinDate(jobcardDate.getTime());
            datePickerDialog.setTitle("");
            datePickerDialog.show();

            datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens a 12-hour time picker at the time held in jobcardCloseDate. The chosen time is applied
     * to that date, and the result is accepted only if it is before now and after the open date
     * shown in the start field.
     */
    private void selectCloseTime() {
        jobcardCloseTimeCal = Calendar.getInstance();
        jobcardCloseTimeCal.setTime(jobcardCloseDate);
        int hourOfDay = jobcardCloseTimeCal.get(Calendar.HOUR_OF_DAY);
        int minute = jobcardCloseTimeCal.get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                jobcardCloseTimeCal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                jobcardCloseTimeCal.set(Calendar.MINUTE, minute);
                jobcardCloseTimeCal.set(Calendar.DAY_OF_MONTH, jobcardCloseTimeCal.get(Calendar.DAY_OF_MONTH));
                jobcardCloseTimeCal.set(Calendar.MONTH, jobcardCloseTimeCal.get(Calendar.MONTH));
                jobcardCloseTimeCal.set(Calendar.YEAR, jobcardCloseTimeCal.get(Calendar.YEAR));

                jobcardCloseDate = jobcardCloseTimeCal.getTime();
                Date jobcardOpenDate = formatter.returnDate(edtJobCardDateStartDate.getText().toString().trim(), formatter.JOBCARD_EXP_DEL_LOCAL_FORMAT);
                // Equal counts as too late: picking 14:05 when the clock reads 14:05 fails. A
                // rejected value clears the field, which validate then reports, while
                // jobcardCloseDate keeps the rejected time and is where the pickers open next.
                if (formatter.isGreaterOrEqual(jobcardCloseDate, Calendar.getInstance().getTime())) {
                    ((FMServiceJobCardDetailActivity) getActivity()).showPopup(getActivity(), getResources().getString(R.string.ALERT), getString
                            (R.string.VALIDATION_MSG_JOB_CARD_CLOSE_TIME), getString(R.string.OK), "", "");
                    edtJobCardCloseDate.getText().clear();
                } else if (formatter.isGreaterOrEqual(jobcardOpenDate, jobcardCloseDate)) {
                    ((FMServiceJobCardDetailActivity) getActivity()).showPopup(getActivity(), getResources().getString(R.string.ALERT), getString
                            (R.string.VALIDATION_MSG_JOB_CARD_CLOSE_DATE), getString(R.string.OK), "", "");
                    edtJobCardCloseDate.getText().clear();
                } else {
                    // Only an accepted time is written to the field, in the same display format
                    // that validate and getJsonRequest parse.
                    edtJobCardCloseDate.setText(formatter.getDateToString(jobcardCloseDate, formatter.JOBCARD_EXP_DEL_LOCAL_FORMAT));
                }
            }
        }, hourOfDay, minute, false);

        timePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        timePickerDialog.setTitle("");
        timePickerDialog.show();
    }

    /**
     * A section toggles only when its list has items; an arrow at 180 degrees marks it open and 0
     * marks it closed. With an empty list the section is forced closed.
     */
    private void toggleComplaintsView() {
        if (listComplaints != null && listComplaints.size() > 0) {
            if (rvComplaints.getVisibility() == View.VISIBLE) {
                collapse(rvComplaints);
                imgComplaintExpand.setRotation(0f);
            } else {
                imgComplaintExpand.setRotation(180f);
                expand(rvComplaints);
            }
        } else {
            rvComplaints.setVisibility(View.GONE);
            imgComplaintExpand.setRotation(0f);
        }
    }

    private void toggleJobsView() {
        if (listJobs != null && listJobs.size() > 0) {
            if (rvJobs.getVisibility() == View.VISIBLE) {
                collapse(rvJobs);
                imgJobsExpand.setRotation(0f);
            } else {
                expand(rvJobs);
                imgJobsExpand.setRotation(180f);
            }
        } else {
            imgJobsExpand.setRotation(0f);
            rvJobs.setVisibility(View.GONE);
        }
    }

    private void toggleSparesView() {
        if (listSpares != null && listSpares.size() > 0) {
            if (rvSpares.getVisibility() == View.VISIBLE) {
                collapse(rvSpares);
                imgSparesExpand.setRotation(0f);
            } else {
                expand(rvSpares);
                imgSparesExpand.setRotation(180f);
            }
        } else {
            imgSparesExpand.setRotation(0f);
            rvSpares.setVisibility(View.GONE);
        }
    }

    /**
     * Only RESULT_OK is handled; after the inner switch, control falls into default and leaves.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                // Cleared so the setup methods below leave the updated list expanded.
                isFirstTime = false;
                switch (requestCode) {

                    case INTENT_REQUEST_ADD_SPARES:
                        // The editor returns the full parts list, which replaces the current one;
                        // totals and adapter are rebuilt and the section opens.
                        if ((data.hasExtra(Extras.ADDED_SPARES.name()))) {
                            listSpares = data.getExtras().getParcelableArrayList(Extras.ADDED_SPARES.name());
                            setupSparesList();
                            expand(rvSpares);
                            imgSparesExpand.setRotation(180f);
                        }
                        break;

                    case INTENT_REQUEST_ADD_JOB:
                        // A returned SELECTED_JOBS_POSITION means an edit, so the job at that
                        // index is replaced; without it the job is appended.
                        if ((data.hasExtra(Extras.ADDED_JOB.name()))) {
                            ServiceJobsModel addedJob = (ServiceJobsModel) data.getExtras().getSerializable(Extras.ADDED_JOB.name());
                            if (listJobs != null) {
                                if (data.hasExtra(Extras.SELECTED_JOBS_POSITION.name())) {
                                    int position = data.getExtras().getInt(Extras.SELECTED_JOBS_POSITION.name());
                                    listJobs.remove(position);
                                    listJobs.add(position, addedJob);
                                } else {
                                    listJobs.add(addedJob);
                                }
                            }
                            setupJobList();
                            expand(rvJobs);
                            imgJobsExpand.setRotation(180f);
                        }
                        break;

                    // Bundle.getInt returns 0 when the position extra is missing, so such a
                    // complaint goes to the head of the list. The first complaint calls
                    // setupComplaintList to create the adapter; later ones notify the existing
                    // adapter and update the count.
                    case INTENT_REQUEST_ADD_ACTUAL_COMPLAINTS:
                        if ((data.hasExtra(Extras.ADDED_COMPLAINTS.name()))) {
                            ComplaintModel addedComplaints = data.getExtras().getParcelable(Extras.ADDED_COMPLAINTS.name());
                            int position = data.getExtras().getInt(Extras.SELECTED_ITEM_POSITION.name());
                            listComplaints.add(position, addedComplaints);
                            if (listComplaints.size() == 1) {
                                setupComplaintList();
                            } else {
                                complaintAdapter.notifyDataSetChanged();
                                txtComplaintDetails.setText(getString(R.string.COMPLAINTS_INFO, String.valueOf(listComplaints.size())));
                            }
                            expand(rvComplaints);
                            imgComplaintExpand.setRotation(180f);
                        }
                        break;

                    // Replaces the complaint at the returned position; the count text stays as it
                    // was because the size does not change.
                    case INTENT_REQUEST_EDIT_ACTUAL_COMPLAINTS:
                        if ((data.hasExtra(Extras.ADDED_COMPLAINTS.name()))) {
                            ComplaintModel addedComplaints = data.getExtras().getParcelable(Extras.ADDED_COMPLAINTS.name());
                            int position = data.getExtras().getInt(Extras.SELECTED_ITEM_POSITION.name());
                            listComplaints.remove(position);
                            listComplaints.add(position, addedComplaints);
                            if (listComplaints.size() == 1) {
                                setupComplaintList();
                            } else {
                                complaintAdapter.notifyDataSetChanged();
                            }
                        }
                        break;

                    // The returned model carries only the extra measurements, which are merged
                    // into the job card.
                    case INTENT_REQUEST_ADD_DETAILS:
                        if ((data.hasExtra(Extras.ADDED_ADDITIONAL_DETAILS.name()))) {
                            selectedAdditionalDetails = (ServiceJobCardModel) data.getExtras().getSerializable(Extras.ADDED_ADDITIONAL_DETAILS.name());
                            updateAdditionalDetails();
                        }
                        break;
                }
            default:
                break;
        }
    }

    /**
     * Copies battery voltage, fuel level, the four tyre values and six cell gravity readings into
     * the job card, where getJsonRequest reads them.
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
     * Counts parts, sums their quantities and sums MRP times quantity. For example, one part at
     * MRP "120.5" with quantity 2 and one at "80" with quantity 1 give count 2, quantity 3 and
     * value 321.0. Double.parseDouble throws on an MRP that is null or not a number.
     */
    private void setupSparesList() {
        int count = 0, totalQty = 0;
        double totalValue = 0;
        if (listSpares != null && listSpares.size() > 0) {
            count = listSpares.size();
            for (int i = 0; i < listSpares.size(); i++) {
                JobCardPartsModel model = listSpares.get(i);
                totalQty = totalQty + model.getQTY();
                double qty = model.getQTY();
                double value = Double.parseDouble(model.getMRP()) * qty;
                totalValue = totalValue + value;
            }
            imgSparesExpand.setRotation(180f);
            rvSpares.setVisibility(View.VISIBLE);
        } else {
            imgSparesExpand.setRotation(0f);
            rvSpares.setVisibility(View.GONE);
        }
        // String.valueOf on a double keeps a decimal part, so a whole total shows as for example
        // "80.0".
        txtSparesDetails.setText(getString(R.string.SPARES_INFO, String.valueOf(count), String.valueOf(totalQty), String.valueOf(totalValue)));

        // A new adapter is created on every call, so the rows always reflect the current list
        // object.
        if (listSpares != null) {
            sparesAdapter = new JobCardPartsListingAdapter(listSpares, this);
            rvSpares.setAdapter(sparesAdapter);
        }
        if (isFirstTime) {
            collapse(rvSpares);
            imgSparesExpand.setRotation(0f);
        }
    }

    /**
     * Asks for confirmation with purpose "DELETESPARE"; the row to remove is the deletePosition
     * set in SpareItemSelected.
     */
    private void deleteSpare() {
        ((FMServiceJobCardDetailActivity) getActivity()).showPopupWithListener(getActivity(), getResources().getString(R.string.HEADER_CONFIMATION),
                getString(R.string.CONFIRM_DELETE_SPARE), getResources().getString(R.string.YES),
                getResources().getString(R.string.NO), "DELETESPARE", this, this);
    }

    /**
     * Creates a new adapter over listComplaints whenever complaints exist and writes the count;
     * with none it hides the list but still writes the count 0.
     */
    private void setupComplaintList() {
        int count = 0;

        if (listComplaints != null && listComplaints.size() > 0) {
            count = listComplaints.size();
            rvComplaints.setVisibility(View.VISIBLE);
            complaintAdapter = new JobcardScreenComplaintsAdapter(listComplaints, false);
            rvComplaints.setAdapter(complaintAdapter);
            imgComplaintExpand.setRotation(180f);
            if (isFirstTime) {
                collapse(rvComplaints);
                imgComplaintExpand.setRotation(0f);
            }
        } else {
            rvComplaints.setVisibility(View.GONE);
            imgComplaintExpand.setRotation(0f);
        }
        txtComplaintDetails.setText(getString(R.string.COMPLAINTS_INFO, String.valueOf(count)));

    }

    /**
     * Same pattern as the complaint list, with ComplaintsAdapter showing the jobs.
     */
    private void setupJobList() {
        int count = 0;

        if (listJobs != null && listJobs.size() > 0) {
            count = listJobs.size();
            rvJobs.setVisibility(View.VISIBLE);
            jobAdapter = new ComplaintsAdapter(listJobs);
            rvJobs.setAdapter(jobAdapter);
            imgJobsExpand.setRotation(180f);
            if (isFirstTime) {
                collapse(rvJobs);
                imgJobsExpand.setRotation(0f);
            }
        } else {
            rvJobs.setVisibility(View.GONE);
            imgJobsExpand.setRotation(0f);
        }
        txtJobsDetails.setText(getString(R.string.JOBS_INFO, String.valueOf(count)));

    }

    /**
     * Measures the view at the parent's exact width and unbounded height to find its natural
     * height, then grows it from 1 pixel to that height. The last frame sets WRAP_CONTENT so later
     * content changes can still resize it. A 600 pixel view at density 3 takes 200 ms.
     */
    public static void expand(final View v) {

        // The parent must already be laid out; before layout its width is 0 and the measured
        // height is taken at that width.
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
     * Shrinks from the last measured height to zero and hides the view on the final frame; the
     * small leftover height in the layout params is replaced when expand sets a new one.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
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
     * Opens the complaint screen in edit mode for the given row.
     */
    public void showPopupComplaint(int position) {
        openComplaint(true, position);
    }

    /**
     * Stores the row, then asks for confirmation with purpose "DELETION".
     */
    public void deleteComplaint(int position) {
        deletePosition = position;
        ((FMServiceJobCardDetailActivity) getActivity()).showPopupWithListener(getActivity(), getResources().getString(R.string.HEADER_CONFIMATION),
                getString(R.string.CONFIRM_DELETE_COMPLAINT), getResources().getString(R.string.YES),
                getResources().getString(R.string.NO), "DELETION", this, this);
    }

    /**
     * Matches the purpose case-insensitively: "DELETION" removes a complaint, "JOB_DELETION" a
     * job, "DELETESPARE" a spare, and "CLOSE_JOBCARD" sends the close request.
     */
    @Override
    public void OnButtonYesClick(String purpose) {
        if (purpose.equalsIgnoreCase("DELETION")) {
            // Removes the row at the stored position and keeps the arrow and count in step; after
            // the last complaint goes the list hides.
            listComplaints.remove(deletePosition);
            complaintAdapter.notifyDataSetChanged();
            if (listComplaints.size() == 0) {
                rvComplaints.setVisibility(View.GONE);
                imgComplaintExpand.setRotation(0f);
            } else {
                rvComplaints.setVisibility(View.VISIBLE);
                imgComplaintExpand.setRotation(180f);
            }
            int count = listComplaints.size();
            txtComplaintDetails.setText(getString(R.string.COMPLAINTS_INFO, String.valueOf(count)));
        } else if (purpose.equalsIgnoreCase("JOB_DELETION")) {
            // The same steps for jobs, using deleteJobPosition.
            listJobs.remove(deleteJobPosition);
            jobAdapter.notifyDataSetChanged();
            if (listJobs.size() == 0) {
                rvJobs.setVisibility(View.GONE);
                imgJobsExpand.setRotation(0f);
            } else {
                rvJobs.setVisibility(View.VISIBLE);
                imgJobsExpand.setRotation(180f);
            }
            int count = listJobs.size();
            txtJobsDetails.setText(getString(R.string.JOBS_INFO, String.valueOf(count)));
        } else if (purpose.equalsIgnoreCase("DELETESPARE")) {
            // With an empty list nothing is removed; setupSparesList then rebuilds the adapter and
            // totals either way.
            if (listSpares.size() > 0) {
                listSpares.remove(deletePosition);
            }
            setupSparesList();
        } else if (purpose.equalsIgnoreCase("CLOSE_JOBCARD")) {
            // Reached only after validate passed and the user confirmed.
            hitSaveService();
        }
    }

    /**
     * Needs a network connection; the loader appears only when a request was built and CommonBL
     * accepted it, and dataRetreived hides it.
     */
    private void hitSaveService() {
        if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
            String request = getJsonRequest();
            if (!TextUtils.isEmpty(request) && commonBL.saveFMServiceJobCardClose(request)) {
                ((FMServiceJobCardDetailActivity) getActivity()).showloader(getString(R.string.MSG_CLOSE_JOB_CARD_LOADER));
            }
        } else {
            ((FMServiceJobCardDetailActivity) getActivity()).showPopup(getActivity(), getResources().getString(R.string.ALERT), getString(R.string.NO_INTERNET), getString(R.string.OK), "", "");
        }
    }

    /**
     * Builds one object with the job card, mechanics, checklist, measurements, complaints, parts,
     * jobs, dates and user ids, wrapped in a JSON array. Any exception, for example from a
     * complaint whose selected actual complaint is null, is printed and an empty string is
     * returned, which hitSaveService treats as nothing to send.
     */
    private String getJsonRequest() {
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject obj = new JSONObject();
            obj.put(JobcardId.name(), serviceJobCardModel.getJobCardId());
            // Mechanic ids are comma-terminated, for example "3,7," for two mechanics.
            obj.put(mechanic_ids.name(), getSelectedMechanicId());
            // Second mechanic and bay are sent as empty strings.
            obj.put(Mechanic2Id.name(), "");
            obj.put(BayId.name(), "");
            // Only entries with isSelect set are sent, as a plain array of their ids.
            JSONArray checkList = new JSONArray();
            if (arrCheckListDos != null && arrCheckListDos.size() > 0) {
                for (int i = 0; i < arrCheckListDos.size(); i++) {
                    if (arrCheckListDos.get(i).isSelect) {
                        checkList.put(arrCheckListDos.get(i).Id);
                    }
                }
            }
            obj.put(GeneralChecklists.name(), checkList);
            // FrRh goes out as the front right pressure and FrLh as the front left; the rear pair
            // follows the same pattern.
            obj.put(FrontRightTyrePressure.name(), serviceJobCardModel.getFrRh());
            obj.put(FrontLeftTyrePressure.name(), serviceJobCardModel.getFrLh());
            obj.put(RearRightTyrePressure.name(), serviceJobCardModel.getRrRh());
            obj.put(RearLeftTyrePressure.name(), serviceJobCardModel.getRrLh());
            obj.put(BatteryVoltage.name(), serviceJobCardModel.getBatteryVoltage());
            obj.put(BatteryCelGravity1.name(), serviceJobCardModel.getCellGravity1());
            obj.put(BatteryCelGravity2.name(), serviceJobCardModel.getCellGravity2());
            obj.put(BatteryCelGravity3.name(), serviceJobCardModel.getCellGravity3());
            obj.put(BatteryCelGravity4.name(), serviceJobCardModel.getCellGravity4());
            obj.put(BatteryCelGravity5.name(), serviceJobCardModel.getCellGravity5());
            obj.put(BatteryCelGravity6.name(), serviceJobCardModel.getCellGravity6());
            obj.put(WorkShopBranchIdId.name(), serviceJobCardModel.getBranchId());
            obj.put(FuelLevel.name(), serviceJobCardModel.getFuelLevel());

            // Each complaint sends its ids, the selected observation and the actual complaint
            // name; ActComplaintId is sent empty and each complaint carries an empty Jobs array.
            JSONArray complaints = new JSONArray();
            if (listComplaints != null && listComplaints.size() > 0) {
                for (int i = 0; i < listComplaints.size(); i++) {
                    ComplaintModel model = listComplaints.get(i);
                    JSONObject complaintObj = new JSONObject();
                    complaintObj.put(JobCardCustComplaintId.name(), model.getJobCardComplaintID());
                    complaintObj.put(CustComplaintGroupId.name(), model.getAggregateID());
                    complaintObj.put(CustComplaintId.name(), model.getComplaintID());
                    complaintObj.put(ActComplaintId.name(), "");
                    complaintObj.put(ObservationId.name(), model.getSelectedObservation().getObservationID());
                    complaintObj.put(CustComplaintDecp.name(), model.getComplaintName());
                    complaintObj.put(ActComplaintDecp.name(), model.getSelectedActualComplaint().getActualComplaintName());
                    complaintObj.put(Observation.name(), model.getSelectedObservation().getObservationName());
                    complaintObj.put(Remarks.name(), model.getSelectedObservation().getRemarks());
                    complaintObj.put(JobCardObservationId.name(), model.getJobCardObservationID());
                    JSONArray jobs = new JSONArray();
                    complaintObj.put(Jobs.name(), jobs);
                    complaints.put(complaintObj);
                }
            }
            obj.put(ActualComplaints.name(), complaints);

            // Each part sends its id, number, the getIsState value as IsLocal, quantity and total
            // cost.
            JSONArray parts = new JSONArray();
            if (listSpares != null && listSpares.size() > 0) {
                for (int i = 0; i < listSpares.size(); i++) {
                    JobCardPartsModel model = listSpares.get(i);
                    JSONObject partObj = new JSONObject();
                    partObj.put(PartId.name(), model.getSparePartId());
                    partObj.put(PartNo.name(), model.getPartNo());
                    partObj.put(IsLocal.name(), model.getIsState());
                    partObj.put(QTY.name(), model.getQTY());
                    partObj.put(TotalAmount.name(), model.getTotalCost());
                    parts.put(partObj);
                }
            }
            obj.put(Parts.name(), parts);

            // Boolean job flags are sent as "Y" or "N".
            JSONArray jobs = new JSONArray();
            if (listJobs != null && listJobs.size() > 0) {
                for (int i = 0; i < listJobs.size(); i++) {
                    ServiceJobsModel model = listJobs.get(i);
                    JSONObject jobObj = new JSONObject();
                    jobObj.put(OperationCodeId.name(), model.getOperationCodeID());
                    jobObj.put(JobDescriptionId.name(), model.getJobDescriptionID());
                    jobObj.put(Sublet.name(), model.isSublet() ? "Y" : "N");
                    jobObj.put(SubletId.name(), model.getSubletID());
                    jobObj.put(OERelated.name(), model.isOERelated() ? "Y" : "N");
                    jobObj.put(OEItemTypeId.name(), model.getOEItemTypeID());
                    jobObj.put(OEMakeId.name(), model.getMakeID());
                    jobObj.put(OEDescription.name(), model.getDescription());
                    jobObj.put(OESerialNo.name(), model.getSerialNumber());
                    jobs.put(jobObj);
                }
            }
            obj.put(Jobs.name(), jobs);

            // The start time is converted from the display format in the start field to the server
            // format.
            obj.put(StartTime.name(), formatter.formatDate(formatter.JOBCARD_EXP_DEL_LOCAL_FORMAT,
                    edtJobCardDateStartDate.getText().toString().trim(), formatter.JOBCARD_EXP_DEL_SERVER_FORMAT));

            // Without a next due date, the due date is the job card day plus the SERVICE_DUE_DAYS
            // preference, which defaults to 0. The day is the part of the stored job card date
            // before the first space, or jobcardDate formatted when none is stored; with the
            // preference at 90 the due date falls 90 days after that day.
            if (TextUtils.isEmpty(serviceJobCardModel.getNextDueDate())) {
                String jobCardDay = !TextUtils.isEmpty(serviceJobCardModel.getJobCardDate())
                        ? serviceJobCardModel.getJobCardDate().split(" ")[0]
                        : formatter.getDateToString(jobcardDate, formatter.LOCAL_DATE_FORMAT);
                String dueDate = CalendarUtils.getAfterSomeDates(jobCardDay,
                        preferences.getIntFromPreference(Preferences.SERVICE_DUE_DAYS, 0));
                obj.put(ServiceDueDate.name(), formatter.formatDate(formatter.LOCAL_DATE_FORMAT,
                        dueDate, formatter.JOBCARD_SERVER_DATE_FORMAT));
            } else {
                obj.put(ServiceDueDate.name(), formatter.formatDate(formatter.LOCAL_DATE_FORMAT,
                        serviceJobCardModel.getNextDueDate(), formatter.JOBCARD_SERVER_DATE_FORMAT));
            }

            // Next due hours are passed through unchanged.
            obj.put(ServiceDueHours.name(), serviceJobCardModel.getNextDueHours());
            // The close time is sent from the display field, so a value rejected and cleared by
            // the time picker cannot reach this point after validate.
            obj.put(CloseDate.name(), formatter.formatDate(formatter.JOBCARD_EXP_DEL_LOCAL_FORMAT,
                    edtJobCardCloseDate.getText().toString().trim(), formatter.JOBCARD_EXP_DEL_SERVER_FORMAT));
            obj.put(DelayReasonId.name(), "");
            obj.put(OtherDelayReason.name(), "");
            obj.put(Comments.name(), "");
            // Dealer, company and user ids come from preferences and default to 0; the branch id
            // is read with the literal key "BRANCH_ID".
            obj.put(DealerId.name(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
            obj.put(CompanyId.name(), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
            obj.put(UserId.name(), preferences.getIntFromPreference(Preferences.USER_ID, 0));
            obj.put(BranchId.name(), preferences.getIntFromPreference("BRANCH_ID", 0));

            jsonArray.put(obj);

            // The server receives an array holding exactly one close object.
            return jsonArray.toString();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Declining any confirmation does nothing here; stored positions keep their values until the
     * next delete or edit request.
     */
    @Override
    public void OnButtonNoClick(String action) {

    }

    /**
     * Only the WS_SAVE_CLOSE_JOB_CARD_MACHINERY reply is handled, and the loader is hidden first
     * in both the success and error paths.
     */
    @Override
    public void dataRetreived(Response response) {
        switch (response.method) {
            case WS_SAVE_CLOSE_JOB_CARD_MACHINERY:
                ((FMServiceJobCardDetailActivity) getActivity()).hideloader();
                if (!response.isError) {
                    String data = (String) response.data;
                    JSONArray jsonArray = null;
                    try {
                        jsonArray = new JSONArray(data);
                        // Each element updates the job card id and opens a success dialog, so a
                        // reply holding two elements opens two dialogs.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            serviceJobCardModel.setJobCardId(jsonObject.getLong(JobCardId.name()));
                            // The long id passes through its text form into Integer.parseInt,
                            // which throws for values outside the int range; that exception is
                            // caught below and printed.
                            showSuccessDialog(Integer.parseInt(String.valueOf(serviceJobCardModel.getJobCardId())));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // On error the response data is treated as the message text shown to the user.
                    String messages = (String) response.data;
                    ((FMServiceJobCardDetailActivity) (getActivity())).showPopup(getActivity(), getResources().getString
                            (R.string.ALERT), messages, getResources().getString(R.string.OK), "", "");
                }
                break;
        }
    }

    /**
     * Stores the row, then asks for confirmation with purpose "JOB_DELETION".
     */
    public void deleteJob(int position) {
        deleteJobPosition = position;
        ((FMServiceJobCardDetailActivity) getActivity()).showPopupWithListener(getActivity(), getResources().getString(R.string.HEADER_CONFIMATION),
                getString(R.string.CONFIRM_DELETE_JOB), getResources().getString(R.string.YES),
                getResources().getString(R.string.NO), "JOB_DELETION", this, this);
    }

    /**
     * Opens the job editor with the full list and the row position, reusing the add-job request
     * code; onActivityResult replaces that row when the result carries SELECTED_JOBS_POSITION.
     */
    public void editJob(int position) {
        editJobPosition = position;
        Intent intent = new Intent(this.getActivity(), AddFMServiceJobActivity.class);
        intent.putExtra(CUSTOMER_FIRST_NAME.name(), serviceJobCardModel.getCustomerName());
        if (listJobs != null && listJobs.size() > 0) {
            intent.putParcelableArrayListExtra(Extras.JOBS.name(), listJobs);
            intent.putExtra(Extras.SELECTED_JOBS_POSITION.name(), editJobPosition);
        }
        startActivityForResult(intent, INTENT_REQUEST_ADD_JOB);
    }

    /**
     * Shows a non-cancelable success dialog with three exits: close returns to the job card
     * listing, print asks the host for the job card PDF with type "C", and proceed opens the
     * invoice screen.
     */
    public void showSuccessDialog(final int jobCardId) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_jobcard_success_new);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        final TextView tvPrint = dialog.findViewById(R.id.tvPrint), tvDesc = dialog.findViewById(R.id.tvDesc)
                , tvTitle = dialog.findViewById(R.id.tvTitle), tvProceed = dialog.findViewById(R.id.tvProceetonextStage);
        ImageView ivClose = dialog.findViewById(R.id.ivClose);
        tvDesc.setText(getString(R.string.MSG_JOB_CARD_CLOSED));
        tvProceed.setText(getString(R.string.TXT_PROCCED_TO_INVOICE));
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing finishes the current activity and starts the listing with
                // FLAG_ACTIVITY_CLEAR_TOP.
                dialog.dismiss();
                Intent intent = new Intent(getActivity(), FMServiceJobCardListingActivity.class);
                getActivity().finish();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }
        });
        tvPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Printing closes only the dialog; the activity stays open while the host fetches
                // the PDF.
                dialog.dismiss();
                ((FMServiceJobCardDetailActivity) getActivity()).getjobCardPDF(jobCardId, "C");
            }
        });

        // Proceeding starts the invoice screen with FLAG_ACTIVITY_CLEAR_TOP and finishes the
        // current activity before dismissing the dialog.
        tvProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), FMServiceInvoiceActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getActivity().finish();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The row position is stored in deletePosition for both actions; edit opens the spares editor
     * in edit mode with that index, and its returned list replaces listSpares through
     * INTENT_REQUEST_ADD_SPARES.
     */
    @Override
    public void SpareItemSelected(int position, boolean isDelete) {
        deletePosition = position;
        if (isDelete) {
            deleteSpare();
        } else {
            //Edit Spare Part
            Intent intent = new Intent(this.getActivity(), ServiceJobCardSparesActivity.class);
            intent.putExtra(CUSTOMER_FIRST_NAME.name(), serviceJobCardModel.getCustomerName());
            if (listSpares != null && listSpares.size() > 0) {
                intent.putParcelableArrayListExtra(Extras.ADDED_SPARES.name(), listSpares);
            }
            intent.putExtra(Extras.IS_EDIT.name(), true);
            intent.putExtra(Extras.INDEX.name(), position);
            startActivityForResult(intent, INTENT_REQUEST_ADD_SPARES);
        }
    }

    /**
     * Concatenates the ItemID of every selected mechanic, each followed by a comma; no selection
     * or a null list gives an empty string, which validate and the mechanic popup read as no
     * mechanic.
     */
    private String getSelectedMechanicId() {
        if (arrMechanics == null) {
            return "";
        }
        StringBuilder mechanicIds = new StringBuilder("");
        for (int i = 0; i < arrMechanics.size(); i++) {
            if (arrMechanics.get(i).isSelect) {
                mechanicIds.append(arrMechanics.get(i).ItemID + ",");
            }
        }
        return mechanicIds.toString();
    }

    /**
     * Joins the ItemName of each selected mechanic with ", ", or returns the select prompt when
     * none is selected or the list is null.
     */
    private String getSelectedMechanicName() {
        if (arrMechanics == null) {
            return getString(R.string.SELECT);
        }

        StringBuilder concatenate = new StringBuilder("");
        for (int i = 0; i < arrMechanics.size(); i++) {
            if (arrMechanics.get(i).isSelect) {
                concatenate.append(arrMechanics.get(i).ItemName + ", ");
            }
        }
        if (TextUtils.isEmpty(concatenate)) {
            concatenate.append(getString(R.string.SELECT));
        } else {
            // Drops the trailing separator. For names A and B the builder holds "A, B, ", trimming
            // gives length 5, substring(0, 4) is "A, B", and the appended space is removed by the
            // final trim.
            concatenate = new StringBuilder(concatenate.substring(0, concatenate.toString().trim().length() - 1)).append(" ");
        }
        return concatenate.toString().trim();
    }
}
