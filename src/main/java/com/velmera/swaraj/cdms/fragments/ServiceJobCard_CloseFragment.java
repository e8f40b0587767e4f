/*
 * Closes a service job card: it takes the card model from the host ServiceJobCard_NewActivity,
 * loads mechanics and checklist items from ServiceManagerDA, and shows complaints, jobs and spares
 * as collapsible lists. Child activities add or edit complaints, jobs, spares and additional
 * details, and onActivityResult merges their results into the lists and the model. Mechanic and
 * checklist choices are isSelect flags on arrMechanics and arrCheckListDos, edited in popup
 * dialogs. Saving runs validate, then a confirmation whose yes answer posts a JSON body through
 * CommonBL; dataRetreived then shows a success dialog leading to the listing, a PDF or the invoice
 * screen.
 */
package com.velmera.swaraj.cdms.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.AddComplaintAtClosingActivity;
import com.velmera.swaraj.cdms.activities.AddServiceJobActivity;
import com.velmera.swaraj.cdms.activities.ServiceInvoiceActivity;
import com.velmera.swaraj.cdms.activities.ServiceJobCardAdditionalDetails;
import com.velmera.swaraj.cdms.activities.ServiceJobCardListing_NewActivity;
import com.velmera.swaraj.cdms.activities.ServiceJobCardSparesActivity;
import com.velmera.swaraj.cdms.activities.ServiceJobCard_NewActivity;
import com.velmera.swaraj.cdms.adapters.CheckListAdapter;
import com.velmera.swaraj.cdms.adapters.ComplaintsAdapter;
import com.velmera.swaraj.cdms.adapters.JobCardPartsListingAdapter;
import com.velmera.swaraj.cdms.adapters.JobcardScreenComplaintsAdapter;
import com.velmera.swaraj.cdms.adapters.MechanicListAdapter;
import com.velmera.swaraj.cdms.adapters.SpinnerAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.constants.JsonTags;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is its own click handler, the receiver of both confirmation answers (matched by the
 * tag string given to showPopupWithListener), the CommonBL callback target and the spare row
 * listener, so every flow on this screen returns to methods of this class.
 */
public class ServiceJobCard_CloseFragment extends Fragment implements View.OnClickListener, OnButtonYesClickListner,
        OnButtonNoClickListner, DataListener, SpareEditItemListener {
    /**
     * Request codes for startActivityForResult, matched again in onActivityResult.
     * INTENT_REQUEST_ADD_SPARES serves both adding and editing spares, and INTENT_REQUEST_ADD_JOB
     * serves both adding and editing jobs; the extras on the returned intent tell the two cases
     * apart.
     */
    private static final int INTENT_REQUEST_ADD_SPARES = 100;
    private static final int INTENT_REQUEST_ADD_ACTUAL_COMPLAINTS = 1002;
    private static final int INTENT_REQUEST_ADD_DETAILS = 1003;
    private static final int INTENT_REQUEST_EDIT_ACTUAL_COMPLAINTS = 1004;
    private static final int INTENT_REQUEST_ADD_JOB = 1005;
    /**
     * Working calendar for the close date picker; it is seeded from jobcardCloseDate each time the
     * picker opens.
     */
    Calendar jobCardCloseCal;
    /**
     * Second calendar used only by the time picker, seeded from jobcardCloseDate after the date
     * step has updated it.
     */
    Calendar jobcardCloseTimeCal;
    /**
     * Job card start date; it becomes the earliest day the close date picker allows, so it must be
     * set before that picker opens.
     */
    Date jobcardDate;
    /**
     * Parsed from the model in setDetails when the model holds the matching text.
     */
    Date tractorPurchaseDate;
    Date lastServiceDate;
    Date warrantyDate;
    /**
     * Close date and time currently chosen; setDetails seeds it, and both the date and the time
     * picker overwrite it as soon as the user confirms a value.
     */
    Date jobcardCloseDate;
    /**
     * Job type row looked up by the model's job type id; its ItemCode is passed to the complaint
     * screen and picks the label of the success dialog's proceed action.
     */
    ItemDO job;
    RecyclerView.LayoutManager rvLayoutManager;
    RecyclerView.LayoutManager rvLayoutManagerJobs;
    RecyclerView.LayoutManager rvLayoutManagerSpares;
    RecyclerView rvComplaints;
    RecyclerView rvJobs;
    RecyclerView rvSpares;
    /**
     * Taken from the host activity in onCreateView; additional details are written into it and it
     * supplies most fields of the close request.
     */
    public ServiceJobCardModel serviceJobCardModel;
    /**
     * Stays null when the model has no parts, which is why every use checks for null first.
     */
    private ArrayList<JobCardPartsModel> listSpares;
    /**
     * Values returned by the additional details screen, copied field by field into
     * serviceJobCardModel.
     */
    private ServiceJobCardModel selectedAdditionalDetails;
    ImageView imgAddComplaint;
    LinearLayout llSparesHeader;
    LinearLayout llJobs;
    LinearLayout llComplaints;
    LinearLayout llSpares;
    LinearLayout llComplaintHeader;
    private AppCompatSpinner spMechanic;
    LinearLayout llJobsHeader;
    LinearLayout llCheckList;
    ImageView imgAddJob;
    private TextView tvCheckListDetails;
    private TextView txtComplaintDetails;
    private TextView txtSparesDetails;
    private TextView txtJobsDetails;
    private ImageView imgComplaintExpand;
    private ImageView imgJobsExpand;
    private ImageView imgSparesExpand;
    AppCompatButton btnAdditionDetails;
    private EditText edtJobCardCloseDate;
    AppCompatButton btnSave;
    /**
     * Complaint list shown and sent; when the model has complaints this is the model's own list
     * object, otherwise a new empty list.
     */
    ArrayList<ComplaintModel> listComplaints;
    /**
     * Job list shown and sent, taken from the model when it has jobs, otherwise an empty list
     * created in onCreateView.
     */
    ArrayList<ServiceJobsModel> listJobs;
    DateTimeFormatter formatter;
    private Preferences preferences;
    public CommonBL commonBL;
    /**
     * Adapter over listJobs; it is replaced whenever setupJobList runs with a non-empty list.
     */
    ComplaintsAdapter jobAdapter;
    /**
     * Created only when setupComplaintList sees a non-empty list, so it stays null until the first
     * complaint exists.
     */
    JobcardScreenComplaintsAdapter complaintAdapter;
    /**
     * Index awaiting a yes answer; it is shared by complaint deletion and spare deletion, and the
     * confirmation tag decides which list it indexes.
     */
    int deletePosition=0;
    /**
     * Index of the job awaiting a JOB_DELETION confirmation.
     */
    int deleteJobPosition=0;
    /**
     * Index of the job being edited, sent to the job screen so the returned job replaces that
     * entry.
     */
    int editJobPosition=0;
    private EditText edtJobCardDateStartDate;
    /**
     * All checklist items; each item's isSelect flag is the live selection that validate checks
     * and the request sends.
     */
    private ArrayList<DistrictsDO> arrCheckListDos;
    /**
     * All mechanics; each isSelect flag is the live selection behind the spinner label, validate
     * and the request's mechanic_ids.
     */
    ArrayList<ItemDO> arrMechanics;
    /**
     * Filled only in setDetails from the stored checklist ids; it feeds the count label and is not
     * touched by the popup.
     */
    private ArrayList<DistrictsDO> selectedCheckList;
    LinearLayout llMechanicList;
    /**
     * Mechanics reported by the popup's row listener since the popup last opened; the popup's
     * close cross uses it to undo those changes.
     */
    ArrayList<ItemDO> selectArrMechanics;
    private TextView tvMechanicListDetails;
    /**
     * Numeric form of the model's first mechanic id, 0 when the model has none; it is the argument
     * to getAllMechanics.
     */
    private int mMechanicId1=0;
    /**
     * True when every checklist item is selected; the checklist popup uses it to pre-tick the All
     * box and to restore flags when closed with the cross.
     */
    private boolean isAllSelected=false;
    /**
     * Set by setDetails so the first list setup shows every section collapsed; any click or
     * activity result clears it, after which rebuilt lists stay expanded.
     */
    private boolean isFirstTime=false;
    /**
     * Keeps a second checklist dialog from opening; only the dialog's proceed (with All ticked)
     * and cross clear it.
     */
    private boolean isCheckListOpen=false;
    /**
     * Raised for the length of one onClick call and cleared at its end.
     */
    private boolean isClicked=false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fresh model is replaced on the next line by the host's model; the cast requires the
        // host to be ServiceJobCard_NewActivity.
        serviceJobCardModel=new ServiceJobCardModel();

        serviceJobCardModel= ((ServiceJobCard_NewActivity)getActivity()).getServiceJobCardModel();
        if (serviceJobCardModel!=null){

            // Integer.parseInt requires the stored first mechanic id to be numeric text; an empty
            // or null id leaves mMechanicId1 at 0.
            if (serviceJobCardModel.getMechanicId1()!=null&&!TextUtils.isEmpty(serviceJobCardModel.getMechanicId1())){
                mMechanicId1 =Integer.parseInt(serviceJobCardModel.getMechanicId1());
            }

            // Both lookups run only when the model exists; with a null model arrMechanics and
            // arrCheckListDos stay null.
            arrMechanics=new ServiceManagerDA().getAllMechanics(mMechanicId1);

            arrCheckListDos=new ServiceManagerDA().getAllGeneralCheckListsNew();
            selectArrMechanics=new ArrayList<>();
            }

        // These objects and lists are created before the views are bound, because setDetails
        // (called at the end) reads them.
        formatter = DateTimeFormatter.getInstance(getActivity());
        preferences = new Preferences(getActivity());
        commonBL = new CommonBL(getActivity(), this);
        listJobs = new ArrayList<>();
        listComplaints = new ArrayList<>();
        selectedCheckList = new ArrayList<>();
        View rootView = inflater.inflate(R.layout.fragment_service_jobcard_close, container, false);
        tvCheckListDetails=(TextView)rootView.findViewById(R.id.tvCheckListDetails);
        llSparesHeader = (LinearLayout) rootView.findViewById(R.id.llSparesHeader);
        llComplaintHeader = (LinearLayout) rootView.findViewById(R.id.llComplaintHeader);
        txtComplaintDetails = (TextView) rootView.findViewById(R.id.txtComplaintDetails);
        imgComplaintExpand = (ImageView) rootView.findViewById(R.id.imgComplaintExpand);
        imgJobsExpand = (ImageView) rootView.findViewById(R.id.imgJobsExpand);
        llJobsHeader= (LinearLayout) rootView.findViewById(R.id.llJobsHeader);
        txtJobsDetails= (TextView)rootView.findViewById(R.id.txtJobsDetails);
        btnAdditionDetails = (AppCompatButton) rootView.findViewById(R.id.btnAdditionDetails);
        btnSave = (AppCompatButton) rootView.findViewById(R.id.btnSave);
        llComplaints = (LinearLayout) rootView.findViewById(R.id.llComplaints);
        llJobs = (LinearLayout) rootView.findViewById(R.id.llJobs);
        llSpares = (LinearLayout) rootView.findViewById(R.id.llSpares);
        txtSparesDetails = (TextView) rootView.findViewById(R.id.txtSparesDetails);
        spMechanic=(AppCompatSpinner)rootView.findViewById(R.id.spMechanic);
        llCheckList=(LinearLayout)rootView.findViewById(R.id.llCheckList);
        llMechanicList=(LinearLayout)rootView.findViewById(R.id.llMechanicList);
        LinearLayout llAddSpare = (LinearLayout) rootView.findViewById(R.id.llAddSpare);
        imgSparesExpand = (ImageView) rootView.findViewById(R.id.imgSparesExpand);
        imgAddComplaint = (ImageView) rootView.findViewById(R.id.imgAddComplaint);
        imgAddJob= (ImageView) rootView.findViewById(R.id.imgAddJob);
        edtJobCardDateStartDate = (AppCompatEditText) rootView.findViewById(R.id.edtJobCardDateStartDate);
        edtJobCardCloseDate = (AppCompatEditText) rootView.findViewById(R.id.edtJobCardCloseDate);
        rvSpares = (RecyclerView) rootView.findViewById(R.id.rvSpares);
        rvJobs= (RecyclerView) rootView.findViewById(R.id.rvJobs);
        rvComplaints = (RecyclerView) rootView.findViewById(R.id.rvComplaints);
        llAddSpare.setOnClickListener(this);
        tvMechanicListDetails=(TextView)rootView.findViewById(R.id.tvMechanicListDetails);
        llMechanicList.setOnClickListener(this);

        // Each RecyclerView gets its own LinearLayoutManager, since one layout manager can be
        // attached to only one RecyclerView; all three lists get the same animator, divider and
        // disabled nested scrolling.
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
        // Every clickable control routes to this fragment's onClick, which switches on the view
        // id.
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
        // Runs after all views are bound, because it writes labels and builds the three lists.
        setDetails();
        return rootView;
    }

    /**
     * Fills the screen from the model: mechanic spinner, job type, dates, preselected mechanics
     * and checklist items, then the three lists and the checklist label. isFirstTime is raised
     * first so the list setup methods collapse each section on first display.
     */
    private void setDetails() {
        isFirstTime=true;
        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(getContext(), R.id.txtItem, arrMechanics);
        spMechanic.setAdapter(spinnerAdapter);
       if (serviceJobCardModel!=null){
           // The job type id is turned into a string key for the lookup; the resulting job must be
           // non-null for openComplaint and showSuccessDialog, which read job.ItemCode.
           job = new SalesManagerDA().getJobTypesByID(getContext(), String.valueOf(serviceJobCardModel.getJobTypeID()));
           if (!TextUtils.isEmpty(serviceJobCardModel.getLastServiceDate())){
               lastServiceDate=formatter.returnDate(serviceJobCardModel.getLastServiceDate(),formatter.LOCAL_DATE_FORMAT);
           }
           if (!TextUtils.isEmpty(serviceJobCardModel.getTractorPurchaseDate())) {
               tractorPurchaseDate = formatter.returnDate(serviceJobCardModel.getTractorPurchaseDate(), formatter.LOCAL_DATE_FORMAT);
           }
           // The model keeps dates in PICKUP_DATE_TIME_FORMAT while the screen shows
           // JOBCARD_EXP_DEL_LOCAL_FORMAT. Without a stored start date the current time is shown,
           // and jobcardDate is parsed back from that displayed text so both hold the same minute.
           if (!TextUtils.isEmpty(serviceJobCardModel.getJobCardDate())) {
               jobcardDate = formatter.returnDate(serviceJobCardModel.getJobCardDate(), formatter.PICKUP_DATE_TIME_FORMAT);
               edtJobCardDateStartDate.setText(formatter.formatDate(formatter.PICKUP_DATE_TIME_FORMAT,
                       serviceJobCardModel.getJobCardDate(), formatter.JOBCARD_EXP_DEL_LOCAL_FORMAT));
          }else {
               edtJobCardDateStartDate.setText(formatter.getCurrentDate(formatter.JOBCARD_EXP_DEL_LOCAL_FORMAT));
               jobcardDate = formatter.returnDate(edtJobCardDateStartDate.getText().toString().trim(), formatter.JOBCARD_EXP_DEL_LOCAL_FORMAT);
           }
           // Same handling for the close date: a stored value is parsed and reformatted, otherwise
           // the current time is shown and parsed back into jobcardCloseDate.
           if (!TextUtils.isEmpty(serviceJobCardModel.getJobCardCloseDate())) {

               jobcardCloseDate = formatter.returnDate(serviceJobCardModel.getJobCardCloseDate(), formatter.PICKUP_DATE_TIME_FORMAT);
               edtJobCardCloseDate.setText(formatter.formatDate(formatter.PICKUP_DATE_TIME_FORMAT,
                       serviceJobCardModel.getJobCardCloseDate(), formatter.JOBCARD_EXP_DEL_LOCAL_FORMAT));
           }
           else{
               edtJobCardCloseDate.setText(formatter.getCurrentDate(formatter.JOBCARD_EXP_DEL_LOCAL_FORMAT));
               jobcardCloseDate = formatter.returnDate(edtJobCardCloseDate.getText().toString().trim(), formatter.JOBCARD_EXP_DEL_LOCAL_FORMAT);
           }

            // Marks as selected every mechanic whose ItemID equals one of the stored ids; ids with
            // no matching mechanic are ignored, and the label is rebuilt from the resulting flags.
            if (serviceJobCardModel.getArrMechanicListIds()!=null&&serviceJobCardModel.getArrMechanicListIds().size()>0){
                for (int i=0;i<serviceJobCardModel.getArrMechanicListIds().size();i++){
                    for (int j=0;j<arrMechanics.size();j++){
                        if (arrMechanics.get(j).ItemID==serviceJobCardModel.getArrMechanicListIds().get(i).ItemID){
                            arrMechanics.get(j).isSelect=true;
                        }
                    }
                }
                tvMechanicListDetails.setText(getSelectedMechanicName());
            }
            // For each stored checklist id the first matching item is flagged and added to
            // selectedCheckList, then the inner loop stops; a stored id that appears twice adds
            // the item twice, which raises the count shown by setCheckListCount.
            if (serviceJobCardModel.getArrCheckListIds()!=null&&serviceJobCardModel.getArrCheckListIds().size()>0){
                for (int i=0;i<serviceJobCardModel.getArrCheckListIds().size();i++){
                    for (int j=0;j<arrCheckListDos.size();j++){
                        if (arrCheckListDos.get(j).Id==serviceJobCardModel.getArrCheckListIds().get(i).Id){
                            arrCheckListDos.get(j).isSelect=true;
                            selectedCheckList.add(arrCheckListDos.get(j));
                            break;
                        }
                    }
                }
            }

       }

        // The complaints section is shown only when the model already has complaints. Its
        // visibility later decides whether validate checks complaints at all: a card with no
        // customer complaints hides it, and both complaint checks are skipped.
        if (serviceJobCardModel != null && serviceJobCardModel.getListCustomerComplaint() != null && serviceJobCardModel.getListCustomerComplaint().size() > 0) {
          llComplaints.setVisibility(View.VISIBLE);
           listComplaints = serviceJobCardModel.getListCustomerComplaint();
        } else {
           llComplaints.setVisibility(View.GONE);
        }
        // Jobs and spares adopt the model's lists only when non-empty; otherwise listJobs keeps
        // the empty list from onCreateView and listSpares stays null.
        if (serviceJobCardModel != null && serviceJobCardModel.getListJobs() != null && serviceJobCardModel.getListJobs().size() > 0) {
           llJobs.setVisibility(View.VISIBLE);
           listJobs = serviceJobCardModel.getListJobs();
        }
        if (serviceJobCardModel != null && serviceJobCardModel.getListJobCardsParts() != null && serviceJobCardModel.getListJobCardsParts().size() >0){
            listSpares=serviceJobCardModel.getListJobCardsParts();
        }
        setupComplaintList();
        setupSparesList();
        setupJobList();
        setCheckListCount();

    }

    /**
     * Label rule: 5 of 5 items selected shows the count text with the All string and sets
     * isAllSelected, 3 of 5 shows 3, and an empty selection shows the SELECT text and clears
     * isAllSelected. The count comes from selectedCheckList, not from the live flags.
     */
    private void setCheckListCount() {
        if (selectedCheckList != null && selectedCheckList.size() > 0) {
            if (selectedCheckList.size()==arrCheckListDos.size()) {
                isAllSelected=true;
                tvCheckListDetails.setText(getString(R.string.CHECKLIST_COUNT,getString(R.string.All)));
            } else {
                tvCheckListDetails.setText(getString(R.string.CHECKLIST_COUNT, String.valueOf(selectedCheckList.size())));
            }
        } else {
            tvCheckListDetails.setText(getString(R.string.SELECT));
            isAllSelected=false;
        }
    }

    /**
     * Single entry point for the screen's clicks; each case either toggles a section, opens a
     * popup or child screen, or starts the save flow.
     */
    @Override
    public void onClick(View view) {
        if (isClicked){
            return;
        }
        isClicked=true;

        // Clearing the flag on any click means later list rebuilds keep sections expanded instead
        // of collapsing them.
        if (isFirstTime){
            isFirstTime=false;
        }
        switch (view.getId()) {
            case R.id.txtComplaintHeader:
            case R.id.llComplaintHeader:toggleComplaintsView();
                break;
            case R.id.llSparesHeader:toggleSparesView();
                break;
            case R.id.llAddSpare:
                // For job type 4 adding spares is refused with an alert; otherwise the spares
                // screen opens in add mode with the current spares, IS_EDIT false and INDEX 0, and
                // its result replaces the whole spare list.
                if (serviceJobCardModel!=null&&serviceJobCardModel.getJobTypeID()==4){
                    ((ServiceJobCard_NewActivity) getActivity()).showPopup(getActivity(),
                            getResources().getString(R.string.ALERT), getString(R.string.MSG_NOT_ALLOWED_TO_ADD_JOBS_SPARES_GC), getString(R.string.OK), "", "");

                }
                else {
                    Intent intent = new Intent(getActivity(), ServiceJobCardSparesActivity.class);
                    intent.putExtra(Extras.CUSTOMER_FIRST_NAME.name(), serviceJobCardModel.getCustomerName());
                    if (listSpares != null && listSpares.size() > 0) {
                        intent.putParcelableArrayListExtra(Extras.ADDED_SPARES.name(), listSpares);
                    }
                    intent.putExtra(Extras.IS_EDIT.name(), false);
                    intent.putExtra(Extras.INDEX.name(), 0);
                    startActivityForResult(intent, INTENT_REQUEST_ADD_SPARES);
                }
                break;
            case R.id.llComplaints:toggleComplaintsView();
              break;
            case R.id.llJobs:toggleJobsView();
                break;
            // Opens the complaint screen in add mode; the index argument is not used on that path.
            case R.id.imgAddComplaint:openComplaint(false,0);
                break;
            case R.id.imgAddJob:
                // Job type 4 blocks adding jobs with the same alert that blocks spares; validate
                // also rejects such a card while it holds any job or spare.
                if (serviceJobCardModel!=null&&serviceJobCardModel.getJobTypeID()==4){
                    ((ServiceJobCard_NewActivity) getActivity()).showPopup(getActivity(),
                            getResources().getString(R.string.ALERT), getString(R.string.MSG_NOT_ALLOWED_TO_ADD_JOBS_SPARES_GC), getString(R.string.OK), "", "");

                }
                else {
                    openJobs();
                }
                break;
            case R.id.btnAdditionDetails:
                // The additional details screen gets the whole model and the card type "C"; its
                // result is copied back in updateAdditionalDetails.
                Intent intent = new Intent(getActivity(), ServiceJobCardAdditionalDetails.class);
                intent.putExtra(Extras.JOB_CARD.name(), serviceJobCardModel);
                intent.putExtra(Extras.JOB_CARD_TYPE.name(), "C");
                startActivityForResult(intent, INTENT_REQUEST_ADD_DETAILS);
                break;
            case R.id.edtJobCardCloseDate:selectJobcardCloseDate();
                break;
            case R.id.btnSave:saveJobCard();
                break;
            case R.id.llCheckList:
                // The flag is raised before the dialog opens and cleared only by the dialog's own
                // buttons, so repeated taps on the row cannot stack dialogs.
                if (!isCheckListOpen){
                    isCheckListOpen=true;
                    showCheckListPopUp();
                }
                break;
            case R.id.llMechanicList:showMechanicPopUp();
               break;
        }
        isClicked=false;
    }

    /**
     * Opens the job screen in add mode: the existing jobs go along, but no SELECTED_JOBS_POSITION
     * extra is set, so onActivityResult appends the returned job.
     */
    private void openJobs() {

        Intent intent = new Intent(getActivity(), AddServiceJobActivity.class);
        intent.putExtra(Extras.CUSTOMER_FIRST_NAME.name(), serviceJobCardModel.getCustomerName());
        if (listJobs != null && listJobs.size() > 0) {
            intent.putParcelableArrayListExtra(Extras.JOBS.name(), listJobs);
        }
        startActivityForResult(intent, INTENT_REQUEST_ADD_JOB);
    }

    /**
     * Only a valid form reaches the confirmation; the request is built and sent later, when
     * OnButtonYesClick receives the CLOSE_JOBCARD tag.
     */
    private void saveJobCard() {
        if (validate()) {
            ((ServiceJobCard_NewActivity) getActivity()).showPopupWithListener(getActivity(), getResources().getString(R.string.HEADER_CONFIMATION),
                    getString(R.string.CONFIRM_CLOSE_JOBCARD), getResources().getString(R.string.YES), getResources().getString(R.string.NO),
                    "CLOSE_JOBCARD", ServiceJobCard_CloseFragment.this, ServiceJobCard_CloseFragment.this);
        }
    }
    /**
     * Checks run in a fixed order and the first failure shows one alert and returns false: job
     * type 4 must hold no jobs or spares, at least one checklist item must be selected, a visible
     * complaint section needs complaints each with an observation, other job types need a job,
     * then a mechanic, a close date, and a start before the close.
     */
    private boolean validate() {
        // Both dates are re-read from the displayed text, not from the Date fields, so a close
        // date cleared by selectCloseTime fails the empty check below.
        Date jobCarddate = formatter.returnDate(edtJobCardDateStartDate.getText().toString().trim(), formatter.JOBCARD_EXP_DEL_LOCAL_FORMAT);
        Date dateCloseJobCard = formatter.returnDate(edtJobCardCloseDate.getText().toString().trim(), formatter.JOBCARD_EXP_DEL_LOCAL_FORMAT);
        if (serviceJobCardModel!=null&& serviceJobCardModel.getJobTypeID() == 4) {
            if (listJobs != null && listJobs.size() > 0) {
                ((ServiceJobCard_NewActivity) getActivity()).showPopup(getActivity(), getResources().getString(R.string.ALERT),
                        getString(R.string.MSG_DELETE_SPARES_JOBS_GC), getString(R.string.OK), "", "");
                return false;
            }
            else if (listSpares != null && listSpares.size() > 0) {
                ((ServiceJobCard_NewActivity) getActivity()).showPopup(getActivity(), getResources().getString(R.string.ALERT),
                        getString(R.string.MSG_DELETE_SPARES_JOBS_GC), getString(R.string.OK), "", "");
                return false;
            }

        }

       // Reads the live isSelect flags, so a selection made in the checklist popup counts even
       // though selectedCheckList is not updated.
       if (!checkIfAnyChecklistSelected()){
           ((ServiceJobCard_NewActivity) getActivity()).showPopup(getActivity(), getResources().getString(R.string.ALERT),
                   getString(R.string.MSG_ALERT_NO_CHECKLIST_SELECTION), getString(R.string.OK), "", "");
           return false;
       }
        if (llComplaints.getVisibility()==View.VISIBLE){
            if (listComplaints==null||listComplaints.size()==0){
                ((ServiceJobCard_NewActivity) getActivity()).showPopup(getActivity(), getResources().getString(R.string.ALERT),
                        getString(R.string.MSG_ALERT_NO_COMPLAINTS), getString(R.string.OK), "", "");
                return false;
            }
        }
           if (llComplaints.getVisibility()==View.VISIBLE&&checkIfAnyComplaintDontHaveObservation()){
            ((ServiceJobCard_NewActivity) getActivity()).showPopup(getActivity(), getResources().getString(R.string.ALERT),
                    getString(R.string.MSG_ALERT_OBSERVATION_TO_BE_ADDED), getString(R.string.OK), "", "");
            return false;
        }
       // The job requirement applies only when the model exists and its job type is not 4.
       if ((listJobs == null || listJobs.size() == 0)&&serviceJobCardModel!=null&& serviceJobCardModel.getJobTypeID()!=4) {
                 ((ServiceJobCard_NewActivity) getActivity()).showPopup(getActivity(), getResources().getString(R.string.ALERT),
                        getString(R.string.MSG_ALERT_NO_JOB), getString(R.string.OK), "", "");
                return false;
        }
        else if (TextUtils.isEmpty(getSelectedMechanicId())) {
            ((ServiceJobCard_NewActivity) getActivity()).showPopup(getActivity(), getResources().getString(R.string.ALERT),
                    getString(R.string.MSG_ALERT_NO_MECHANIC), getString(R.string.OK), "", "");
            return false;
        }
        else if (TextUtils.isEmpty(edtJobCardCloseDate.getText().toString().trim())) {
            ((ServiceJobCard_NewActivity) getActivity()).showPopup(getActivity(), getResources().getString(R.string.ALERT),
                    getString(R.string.VALIDATION_MSG_JOB_CARD_CLOSE_DATE_EMPTY), getString(R.string.OK), "", "");
            return false;
        }
        else if (formatter.isGreaterOrEqual(jobCarddate, dateCloseJobCard)) {
            ((ServiceJobCard_NewActivity) getActivity()).showPopup(getActivity(), getResources().getString(R.string.ALERT),
                    getString(R.string.VALIDATION_MSG_JOB_CARD_CLOSE_DATE), getString(R.string.OK), "", "");
            return false;
        } else {
            return true;
        }

    }

    /**
     * Returns true at the first complaint with no selected observation and false for an empty
     * list; getJsonRequest reads the observation of every complaint, so this check runs before any
     * request is built.
     */
    private boolean checkIfAnyComplaintDontHaveObservation() {
        for (int i=0;i<listComplaints.size();i++){
            if (listComplaints.get(i).getSelectedObservation()==null){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true at the first flagged item; an empty checklist therefore fails validation.
     */
    private boolean checkIfAnyChecklistSelected() {
        for (int i=0;i<arrCheckListDos.size();i++){
            if (arrCheckListDos.get(i).isSelect){
                return true;
            }
        }
        return false;
    }

    /**
     * Add mode passes the whole list and the job type code, and the returned complaint is inserted
     * at the position the screen reports. Edit mode passes the single complaint and its index, and
     * the result replaces that entry.
     */
    private void openComplaint(boolean editable, int selectedIndec) {
        if (!editable) {
            Intent intent = new Intent(getActivity(), AddComplaintAtClosingActivity.class);
            intent.putExtra(Extras.CUSTOMER_FIRST_NAME.name(), serviceJobCardModel.getCustomerName());
            intent.putExtra(Extras.AGGREGATE_EDITABLE.name(), editable);
            intent.putExtra(Extras.ADDED_COMPLAINTS.name(), listComplaints);
            intent.putExtra(Extras.JOB_TYPE.name(), job.ItemCode);
            startActivityForResult(intent, INTENT_REQUEST_ADD_ACTUAL_COMPLAINTS);
        }
        else{
                Intent intent = new Intent(getActivity(), AddComplaintAtClosingActivity.class);
                intent.putExtra(Extras.SELECTED_ITEM.name(), (Serializable) listComplaints.get(selectedIndec));
                intent.putExtra(Extras.SELECTED_ITEM_POSITION.name(), selectedIndec);
                intent.putExtra(Extras.CUSTOMER_FIRST_NAME.name(), serviceJobCardModel.getCustomerName());
                intent.putExtra(Extras.AGGREGATE_EDITABLE.name(), editable);
                intent.putExtra(Extras.JOB_TYPE.name(), job.ItemCode);
                startActivityForResult(intent, INTENT_REQUEST_EDIT_ACTUAL_COMPLAINTS);

        }

    }

    /**
     * Checklist dialog bound directly to arrCheckListDos, so ticks change the shared flags at
     * once. The All box sets every flag; proceed closes only when All is ticked, otherwise it
     * alerts and stays open; the cross resets every flag to isAllSelected, for example clearing
     * every tick if not everything had been selected before.
     */
    public void showCheckListPopUp() {
        final Dialog dialog = new Dialog(getActivity());
        // No title, transparent background, full width and content height; the dialog is not
        // cancellable by back key or outside touch, so only proceed and the cross close it, which
        // keeps isCheckListOpen consistent.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_checklist_popup);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        final RecyclerView rvCheckList=(RecyclerView)dialog.findViewById(R.id.rvChceklist);
        ImageView imgCross=(ImageView)dialog.findViewById(R.id.imgCross);
        AppCompatButton btnProceed=(AppCompatButton)dialog.findViewById(R.id.btnProceed);
        final AppCompatCheckBox cbkAll=(AppCompatCheckBox)dialog.findViewById(R.id.cbkAll);
        cbkAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Every item takes the All box's new state, then the adapter is told to redraw the
                // changed rows.
                for (int i=0;i<arrCheckListDos.size();i++){
                    arrCheckListDos.get(i).isSelect=cbkAll.isChecked();
                }
                if (rvCheckList.getAdapter()!=null) {
                    rvCheckList.getAdapter().notifyDataSetChanged();
                }

            }
        });
        // Reopening after a full selection shows the All box already ticked.
        if (isAllSelected){
            cbkAll.setChecked(true);
        }
        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Proceeding requires the full checklist; the label then shows the all-selected
                // text.
                if (cbkAll.isChecked()){
                    tvCheckListDetails.setText(getString(R.string.ALL_SELECTED));
                    isAllSelected = true;
                    dialog.dismiss();
                    isCheckListOpen=false;
                }else{
                    ((ServiceJobCard_NewActivity) getActivity()).showPopup(getActivity(), getResources().getString(R.string.ALERT),
                            getString(R.string.MSG_ALERT_SELECT_ALL_CHECKLIST), getString(R.string.OK), "", "");
                }
            }
        });
        // The adapter reports a boolean through this listener, which is copied onto the All box so
        // it follows row ticks.
        ChecklistItemCheckListener listener=new ChecklistItemCheckListener() {
            @Override
            public void NotifyCheck(boolean isChecked) {
             cbkAll.setChecked(isChecked);
            }
        };
        imgCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Undoes the dialog's edits with the saved whole-list state: every flag becomes
                // isAllSelected.
                for (int i=0;i<arrCheckListDos.size();i++){
                    arrCheckListDos.get(i).isSelect=isAllSelected;
                }
                if (rvCheckList.getAdapter()!=null) {
                    rvCheckList.getAdapter().notifyDataSetChanged();
                }
                dialog.dismiss();
                isCheckListOpen=false;
            }
        });

        rvCheckList.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        CheckListAdapter itemListAdapter = new CheckListAdapter(getActivity(), arrCheckListDos,listener);
        rvCheckList.setAdapter(itemListAdapter);
        dialog.show();
    }

    /**
     * Mechanic dialog bound directly to arrMechanics. The row listener records each touched
     * mechanic; proceed needs at least one selected mechanic and then updates the label, while the
     * cross undoes the recorded changes. The record is cleared first so only this opening's
     * changes are undone.
     */
    public void showMechanicPopUp() {
        selectArrMechanics.clear();
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_mechanic_popup);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        final RecyclerView rvMechanicList=(RecyclerView)dialog.findViewById(R.id.rvMechaniclist);
        ImageView imgCross=(ImageView)dialog.findViewById(R.id.imgCross);
        AppCompatButton btnProceed=(AppCompatButton)dialog.findViewById(R.id.btnProceed);

        // An empty id string means no mechanic is flagged; the dialog then stays open behind an
        // alert.
        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(getSelectedMechanicId())) {
                    ((ServiceJobCard_NewActivity) getActivity()).showPopup(getActivity(), getResources().getString(R.string.ALERT),
                            getString(R.string.MSG_ALERT_NO_MECHANIC), getString(R.string.OK), "", "");
                }else{
                    tvMechanicListDetails.setText(getSelectedMechanicName());
                    dialog.dismiss();
                }
            }
        });
        imgCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Recorded entries are the same objects held in arrMechanics, so each recorded
                // entry flips the flag of the mechanic with its ItemID. A mechanic recorded once
                // is restored; one recorded twice is flipped twice, ending where it started.
                for (int i=0;i<selectArrMechanics.size();i++){
                    for (int j=0;j<arrMechanics.size();j++){
                        if (selectArrMechanics.get(i).ItemID==arrMechanics.get(j).ItemID){
                         arrMechanics.get(j).isSelect=!selectArrMechanics.get(i).isSelect;
                        }
                    }
                }
                dialog.dismiss();
            }
        });
        // Each report appends the mechanic at that index, so a row touched twice is recorded
        // twice.
        MechanicListListener listener=new MechanicListListener() {
            @Override
            public void NotifyCheck(boolean isChecked,int index) {
                selectArrMechanics.add(arrMechanics.get(index));
            }
        };
        rvMechanicList.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        MechanicListAdapter itemListAdapter = new MechanicListAdapter(getActivity(), arrMechanics,listener);
        rvMechanicList.setAdapter(itemListAdapter);

        dialog.show();
    }
    /**
     * Two-step close picker: the date picker opens on jobcardCloseDate, allows days from
     * jobcardDate onward, and on a pick keeps the hour and minute, stores the new day in
     * jobcardCloseDate and opens the time picker. A null jobcardDate or jobcardCloseDate ends in
     * the catch block, and no picker appears.
     */
    private void selectJobcardCloseDate() {

        try {
            jobCardCloseCal = Calendar.getInstance();
            jobCardCloseCal.setTime(jobcardCloseDate);
            int jobCardCloseCalMinYear = jobCardCloseCal.get(Calendar.YEAR);
             int jobCardCloseCalMinMonth = jobCardCloseCal.get(Calendar.MONTH);
            int jobCardCloseCalMinDate = jobCardCloseCal.get(Calendar.DAY_OF_MONTH);
            final DatePickerDialog dialogExpDate =new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    jobCardCloseCal.set(Calendar.MINUTE, jobCardCloseCal.get(Calendar.MINUTE));
                    jobCardCloseCal.set( Calendar.HOUR_OF_DAY,jobCardCloseCal.get(Calendar.HOUR_OF_DAY));
                    jobCardCloseCal.set( Calendar.DAY_OF_MONTH,dayOfMonth);
                    jobCardCloseCal.set( Calendar.MONTH,month);
                    jobCardCloseCal.set( Calendar.YEAR, year);
                    // The date is committed before the time step, so selectCloseTime starts from
                    // the newly chosen day.
                    jobcardCloseDate = jobCardCloseCal.getTime();
                  selectCloseTime();
                }
            }, jobCardCloseCalMinYear, jobCardCloseCalMinMonth, jobCardCloseCalMinDate);
            // latest selectable date is one hour past the current time
            dialogExpDate.getDatePicker().setMaxDate(formatter.getCurrentDate().getTime() + 3600000L);
            dialogExpDate.getDatePicker().setMinDate(jobcardDate.getTime());
            dialogExpDate.setTitle("");
            dialogExpDate.show();
            dialogExpDate.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Time picker in 12-hour mode, seeded with the hour and minute of jobcardCloseDate. A chosen
     * time at or after now, or not after the displayed start date, shows an alert and clears the
     * field, which then fails validate; otherwise the field shows the new close time.
     * jobcardCloseDate keeps the picked value in every case.
     */
    private void selectCloseTime() {
        jobcardCloseTimeCal = Calendar.getInstance();
        jobcardCloseTimeCal.setTime(jobcardCloseDate);
        int jobCardCloseCalMinHour = jobcardCloseTimeCal.get(Calendar.HOUR_OF_DAY);
        int jobCardCloseCalMinMinute = jobcardCloseTimeCal.get(Calendar.MINUTE);
        TimePickerDialog dialogTime =new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Only hour and minute change; the day, month and year are set back to their own
                // values.
                jobcardCloseTimeCal.set( Calendar.HOUR_OF_DAY,hourOfDay);
                jobcardCloseTimeCal.set(Calendar.MINUTE, minute);
                jobcardCloseTimeCal.set( Calendar.DAY_OF_MONTH,
                        jobcardCloseTimeCal.get(Calendar.DAY_OF_MONTH));
                jobcardCloseTimeCal.set( Calendar.MONTH,
                        jobcardCloseTimeCal.get(Calendar.MONTH));
                jobcardCloseTimeCal.set( Calendar.YEAR,
                        jobcardCloseTimeCal.get(Calendar.YEAR));
                jobcardCloseDate = jobcardCloseTimeCal.getTime();
                Date exdelDate = formatter.returnDate(edtJobCardDateStartDate.getText().toString().trim(), formatter.JOBCARD_EXP_DEL_LOCAL_FORMAT);
                // Example: with the clock at 14:30, picking 15:00 today hits this first check and
                // empties the field.
                if (formatter.isGreaterOrEqual(jobcardCloseDate, Calendar.getInstance().getTime())) {
                    ((ServiceJobCard_NewActivity) getActivity()).showPopup(getActivity(), getResources().getString(R.string.ALERT),
                            getString(R.string.VALIDATION_MSG_JOB_CARD_CLOSE_TIME), getString(R.string.OK), "", "");
                    edtJobCardCloseDate.getText().clear();
                } else if (formatter.isGreaterOrEqual(exdelDate, jobcardCloseDate)) {
                    ((ServiceJobCard_NewActivity) getActivity()).showPopup(getActivity(), getResources().getString(R.string.ALERT),
                            getString(R.string.VALIDATION_MSG_JOB_CARD_CLOSE_DATE), getString(R.string.OK), "", "");
                    edtJobCardCloseDate.getText().clear();
                } else {
                    edtJobCardCloseDate.setText(formatter.getDateToString(jobcardCloseDate, formatter.JOBCARD_EXP_DEL_LOCAL_FORMAT));
                }
            }
        }, jobCardCloseCalMinHour, jobCardCloseCalMinMinute, false);
        dialogTime.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        dialogTime.setTitle("");
        dialogTime.show();
    }
    /**
     * With complaints present, a visible list collapses and a hidden one expands, and the arrow
     * rotates to 180 for open and 0 for closed; with no complaints the list is simply hidden.
     */
    private void toggleComplaintsView() {

        if (listComplaints != null && listComplaints.size() > 0) {
            if(rvComplaints.getVisibility() == View.VISIBLE){
                collapse(rvComplaints);
                imgComplaintExpand.setRotation(0);
            }else{
                imgComplaintExpand.setRotation(180);
                expand(rvComplaints);
            }

        }
        else {
            rvComplaints.setVisibility(View.GONE);
            imgComplaintExpand.setRotation(0);
        }
    }

    /**
     * Same toggle rule for the jobs list.
     */
    private void toggleJobsView() {

        if (listJobs != null && listJobs.size() > 0) {
            if(rvJobs.getVisibility() == View.VISIBLE){
                collapse(rvJobs);
                imgJobsExpand.setRotation(0);
            }else{
                expand(rvJobs);
                imgJobsExpand.setRotation(180);
            }

        }
        else {
            imgJobsExpand.setRotation(0);
            rvJobs.setVisibility(View.GONE);
        }
    }

    /**
     * Same toggle rule for the spares list, which may be null.
     */
    private void toggleSparesView() {
        if (listSpares != null && listSpares.size() > 0) {
            if(rvSpares.getVisibility() == View.VISIBLE){
                collapse(rvSpares);
                imgSparesExpand.setRotation(0);
            }else{
                expand(rvSpares);
                imgSparesExpand.setRotation(180);
            }

        }
        else {
            imgSparesExpand.setRotation(0);
            rvSpares.setVisibility(View.GONE);
        }
        }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen changes nothing here.
        if (resultCode != Activity.RESULT_OK) return;
        // From now on rebuilt lists stay expanded instead of collapsing.
        isFirstTime=false;
        switch (requestCode) {
            // The spares screen returns the whole list, which replaces listSpares; the list is
            // rebuilt and opened.
            case INTENT_REQUEST_ADD_SPARES:if (data.hasExtra(Extras.ADDED_SPARES.name())) {
                listSpares = data.getExtras().getParcelableArrayList(Extras.ADDED_SPARES.name());
                setupSparesList();
                expand(rvSpares);
                imgSparesExpand.setRotation(180);
            }
                break;
            // One job comes back; with SELECTED_JOBS_POSITION it replaces the job at that index
            // (edit), otherwise it is appended (add). The list is then rebuilt and opened.
            case INTENT_REQUEST_ADD_JOB:if (data.hasExtra(Extras.ADDED_JOB.name())) {
                ServiceJobsModel item = (ServiceJobsModel) data.getExtras().getSerializable(Extras.ADDED_JOB.name());
                if (listJobs!=null){
                    if (data.hasExtra(Extras.SELECTED_JOBS_POSITION.name())){
                        int selectedIndec = data.getExtras().getInt(Extras.SELECTED_JOBS_POSITION.name());
                        listJobs.remove(selectedIndec);
                        listJobs.add(selectedIndec,item);
                    }else{
                        listJobs.add(item);
                    }
                }
                setupJobList();
                expand(rvJobs);
                imgJobsExpand.setRotation(180);
            }

                break;
            // The new complaint is inserted at the returned position. When it is now the only
            // complaint, setupComplaintList creates the adapter, since complaintAdapter is still
            // null after an empty list; otherwise the existing adapter redraws and the count label
            // is updated.
            case INTENT_REQUEST_ADD_ACTUAL_COMPLAINTS:if (data.hasExtra(Extras.ADDED_COMPLAINTS.name())) {
                ComplaintModel item = (ComplaintModel) data.getExtras().getParcelable(Extras.ADDED_COMPLAINTS.name());
                int selectedIndec = data.getExtras().getInt(Extras.SELECTED_ITEM_POSITION.name());
                listComplaints.add(selectedIndec, item);
                if (listComplaints.size() == 1) {
                    setupComplaintList();
                }
                else{
                    complaintAdapter.notifyDataSetChanged();
                    txtComplaintDetails.setText(getString(R.string.COMPLAINTS_INFO, String.valueOf(listComplaints.size())));
                }
                expand(rvComplaints);
                imgComplaintExpand.setRotation(180);
            }

                break;
            // Replaces the complaint at the returned index by removing and reinserting, so the
            // count stays the same and only the adapter needs a redraw.
            case INTENT_REQUEST_EDIT_ACTUAL_COMPLAINTS:if (data.hasExtra(Extras.ADDED_COMPLAINTS.name())) {
                ComplaintModel item = (ComplaintModel) data.getExtras().getParcelable(Extras.ADDED_COMPLAINTS.name());
                int selectedIndec = data.getExtras().getInt(Extras.SELECTED_ITEM_POSITION.name());
                listComplaints.remove(selectedIndec);
                listComplaints.add(selectedIndec, item);
                if (listComplaints.size() == 1) {
                    setupComplaintList();
                }
                else {
                    complaintAdapter.notifyDataSetChanged();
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

    /**
     * Copies the twelve returned values (battery voltage, fuel level, four tyre pressures, six
     * cell gravities) into the model, where getJsonRequest reads them.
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
     * Totals for the label: count of lines, sum of quantities and sum of quantity times MRP.
     * Example: 2 of MRP "150.0" and 1 of MRP "40" give count 2, quantity 3 and amount 340.0. Every
     * MRP must parse as a double.
     */
    private void setupSparesList() {
        int countSpares = 0;
        double totalSamt = 0;
        int qty=0;
        if (listSpares != null && listSpares.size() > 0) {
            countSpares = listSpares.size();
            for (int i=0;i<listSpares.size();i++){
                JobCardPartsModel model=listSpares.get(i);
                qty+=model.getQTY();
                totalSamt+= model.getQTY()*Double.parseDouble(model.getMRP());
            }
            imgSparesExpand.setRotation(180);
            rvSpares.setVisibility(View.VISIBLE);
        }
        else{
            imgSparesExpand.setRotation(0);
            rvSpares.setVisibility(View.GONE);
        }
        txtSparesDetails.setText(getString(R.string.SPARES_INFO, String.valueOf(countSpares), String.valueOf(qty), String.valueOf(totalSamt)));
        // An adapter is set even for an empty list, so the last deleted spare disappears from the
        // screen.
        if (listSpares != null) {
            JobCardPartsListingAdapter jobCardPartsListingAdapter = new JobCardPartsListingAdapter(listSpares, this);
            rvSpares.setAdapter(jobCardPartsListingAdapter);
        }
        // On the first display the spares start collapsed, like the other two sections.
        if (isFirstTime){
           collapse(rvSpares);
           imgSparesExpand.setRotation(0);
        }
    }

    /**
     * The index was already stored in deletePosition by SpareItemSelected; removal happens on the
     * DELETESPARE yes answer.
     */
    private void deleteSpare() {
        ((ServiceJobCard_NewActivity) getActivity()).showPopupWithListener(getActivity(), getResources().getString(R.string.HEADER_CONFIMATION),
                getString(R.string.CONFIRM_DELETE_SPARE), getResources().getString(R.string.YES), getResources().getString(R.string.NO),
                "DELETESPARE", ServiceJobCard_CloseFragment.this, ServiceJobCard_CloseFragment.this);

    }
    /**
     * Builds a new adapter over listComplaints on each call and sets the count label, which reads
     * 0 when the list is empty or null.
     */
    private void setupComplaintList() {
        int countComplaints = 0;
        if (listComplaints != null && listComplaints.size() > 0) {
            countComplaints = listComplaints.size();
            rvComplaints.setVisibility(View.VISIBLE);
            complaintAdapter = new JobcardScreenComplaintsAdapter(listComplaints,false);
            rvComplaints.setAdapter(complaintAdapter);
            imgComplaintExpand.setRotation(180);
            if (isFirstTime){
                collapse(rvComplaints);
                imgComplaintExpand.setRotation(0);

            }
        }
        else{
            rvComplaints.setVisibility(View.GONE);
            imgComplaintExpand.setRotation(0);
        }
        txtComplaintDetails.setText(getString(R.string.COMPLAINTS_INFO, String.valueOf(countComplaints)));
    }
    /**
     * Jobs are displayed with ComplaintsAdapter; the label shows 0 jobs when the list is empty.
     */
    private void setupJobList() {
        int countJobs = 0;
        if (listJobs!= null && listJobs.size() > 0) {
            countJobs= listJobs.size();
            rvJobs.setVisibility(View.VISIBLE);
            jobAdapter = new ComplaintsAdapter(listJobs);
            rvJobs.setAdapter(jobAdapter);
            imgJobsExpand.setRotation(180);
            if (isFirstTime){
                collapse(rvJobs);
                imgJobsExpand.setRotation(0);

            }
        }
        else{
            rvJobs.setVisibility(View.GONE);
            imgJobsExpand.setRotation(0);
        }
        txtJobsDetails.setText(getString(R.string.JOBS_INFO, String.valueOf(countJobs)));
    }

    /**
     * Measures the view at its parent's exact width with unbounded height to get its full height,
     * starts it at 1 pixel, then grows it in proportion to the animation time. The last frame sets
     * WRAP_CONTENT so later content changes still resize it. Example: 480 px at density 3 gives
     * 160 ms. The view must have a parent.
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
     * Collapses an expanded view
     */
    public static void collapse(final View v) {
        // Shrinks from the last measured height to zero in proportion to the animation time and
        // hides the view on the last frame; example: 300 px at density 2 gives 150 ms. The small
        // layout height left behind is overwritten when expand re-measures.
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
     * Opens the complaint at this index in edit mode.
     */
    public void showPopupComplaint(int index) {
        openComplaint(true, index);
    }

    /**
     * Stores the index, then asks for confirmation with the DELETION tag; nothing is removed until
     * the yes answer.
     */
    public void deleteComplaint(int index) {
        deletePosition=index;
         ((ServiceJobCard_NewActivity) getActivity()).showPopupWithListener(getActivity(), getResources().getString(R.string.HEADER_CONFIMATION),
                getString(R.string.CONFIRM_DELETE_COMPLAINT), getResources().getString(R.string.YES), getResources().getString(R.string.NO),
                "DELETION", ServiceJobCard_CloseFragment.this, ServiceJobCard_CloseFragment.this);


    }

    /**
     * Dispatches on the confirmation tag, compared case-insensitively: DELETION and JOB_DELETION
     * remove the stored index and refresh visibility and count, DELETESPARE removes and rebuilds
     * the spare list, and CLOSE_JOBCARD sends the close request.
     */
    @Override
    public void OnButtonYesClick(String from) {
        if (from.equalsIgnoreCase("DELETION")) {
            // Uses the existing adapter, which exists because a complaint row was shown to be
            // deleted.
            listComplaints.remove(deletePosition);
            complaintAdapter.notifyDataSetChanged();
            int count = 0;
            if (listComplaints.size() == 0) {
                rvComplaints.setVisibility(View.GONE);
                imgComplaintExpand.setRotation(0);
            }
            else{
                rvComplaints.setVisibility(View.VISIBLE);
                imgComplaintExpand.setRotation(180);
            }
            count = listComplaints.size();
            txtComplaintDetails.setText(getString(R.string.COMPLAINTS_INFO, String.valueOf(count)));
        }
       else if (from.equalsIgnoreCase("JOB_DELETION")) {
            listJobs.remove(deleteJobPosition);
            jobAdapter.notifyDataSetChanged();
            int count = 0;
            if (listJobs.size() == 0) {
                rvJobs.setVisibility(View.GONE);
                imgJobsExpand.setRotation(0);
            } else {
                rvJobs.setVisibility(View.VISIBLE);
                imgJobsExpand.setRotation(180);
            }
            count = listJobs.size();
            txtJobsDetails.setText(getString(R.string.JOBS_INFO, String.valueOf(count)));
        }
       else if (from.equalsIgnoreCase("DELETESPARE")) {
            // The removal is skipped on an empty list; setupSparesList then rebuilds the adapter
            // and recomputes the totals.
            if (listSpares.size() > 0) {
                listSpares.remove(deletePosition);
               }
            setupSparesList();
        }
       else if (from.equalsIgnoreCase("CLOSE_JOBCARD")) {

            hitSaveService();
        }

    }

    /**
     * Without a connection only an alert appears. An empty request string (a build failure) sends
     * nothing, and the loader is shown only when saveServiceJobCardClose returns true; the reply
     * arrives later in dataRetreived.
     */
    private void hitSaveService() {
        if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
            String request = getJsonRequest();
            if (!TextUtils.isEmpty(request) && commonBL.saveServiceJobCardClose(request))
                ((ServiceJobCard_NewActivity)getActivity()).showloader(getString(R.string.MSG_CLOSE_JOB_CARD_LOADER));
        } else
            ((ServiceJobCard_NewActivity)getActivity()).showPopup(getActivity(), getResources().getString(R.string.ALERT),
                    getString(R.string.NO_INTERNET), getString(R.string.OK), "", "");

    }

    /**
     * Builds a JSON array holding one object: card id, mechanics, selected checklist ids,
     * additional details, complaints, parts, jobs, start and close times, next service due date
     * and hours, and dealer, company, user and branch ids from preferences, each defaulting to 0.
     */
    private String getJsonRequest() {
        JSONArray jsonarray = null;
        JSONObject jsonSubObject2 = null;
        String jsonString = "";
        try {
            jsonarray = new JSONArray();
            jsonSubObject2 = new JSONObject();
            jsonSubObject2.put(JsonTags.JobcardId.name(), serviceJobCardModel.getJobCardId());
            // Comma-terminated id list, for example "12,15," for two selected mechanics.
            jsonSubObject2.put(JsonTags.mechanic_ids.name(),getSelectedMechanicId());
            jsonSubObject2.put(JsonTags.Mechanic2Id.name(),"");
            jsonSubObject2.put(JsonTags.BayId.name(),"");
            JSONArray jsonJarray = new JSONArray();
            // Only flagged checklist items are sent, as a plain array of their ids.
            if (arrCheckListDos != null && arrCheckListDos.size() > 0) {
                for (int i = 0; i < arrCheckListDos.size(); i++) {
                       if (arrCheckListDos.get(i).isSelect){
                        jsonJarray.put(arrCheckListDos.get(i).Id);
                    }
                }
            }

            jsonSubObject2.put(JsonTags.GeneralChecklists.name(),jsonJarray);
            jsonSubObject2.put(JsonTags.FrontRightTyrePressure.name(), serviceJobCardModel.getFrRh());
            jsonSubObject2.put(JsonTags.FrontLeftTyrePressure.name(), serviceJobCardModel.getFrLh());
            jsonSubObject2.put(JsonTags.RearRightTyrePressure.name(), serviceJobCardModel.getRrRh());
            jsonSubObject2.put(JsonTags.RearLeftTyrePressure.name(), serviceJobCardModel.getRrLh());
            jsonSubObject2.put(JsonTags.BatteryVoltage.name(), serviceJobCardModel.getBatteryVoltage());
            jsonSubObject2.put(JsonTags.BatteryCelGravity1.name(), serviceJobCardModel.getCellGravity1());
            jsonSubObject2.put(JsonTags.BatteryCelGravity2.name(), serviceJobCardModel.getCellGravity2());
            jsonSubObject2.put(JsonTags.BatteryCelGravity3.name(), serviceJobCardModel.getCellGravity3());
            jsonSubObject2.put(JsonTags.BatteryCelGravity4.name(), serviceJobCardModel.getCellGravity4());
            jsonSubObject2.put(JsonTags.BatteryCelGravity5.name(), serviceJobCardModel.getCellGravity5());
            jsonSubObject2.put(JsonTags.BatteryCelGravity6.name(), serviceJobCardModel.getCellGravity6());
            jsonSubObject2.put(JsonTags.WorkShopBranchIdId.name(), serviceJobCardModel.getBranchId());
            jsonSubObject2.put(JsonTags.FuelLevel.name(), serviceJobCardModel.getFuelLevel());

            //list complaint
            JSONArray jsonArrayComplaint = new JSONArray();
            if (listComplaints != null && listComplaints.size() > 0) {
                for (int i = 0; i < listComplaints.size(); i++) {

                    // Each complaint needs a selected actual complaint and observation, whose ids
                    // and texts are sent alongside the stored ids; a missing one throws, and the
                    // catch below returns an empty body.
                    ComplaintModel model = listComplaints.get(i);
                    JSONObject jsonSubobjectComplaint = new JSONObject();
                    jsonSubobjectComplaint.put(JsonTags.JobCardCustComplaintId.name(), model.getJobCardComplaintID());
                    jsonSubobjectComplaint.put(JsonTags.CustComplaintGroupId.name(), model.getAggregateID());
                    jsonSubobjectComplaint.put(JsonTags.CustComplaintId.name(), model.getComplaintID());
                    jsonSubobjectComplaint.put(JsonTags.ActComplaintId.name(), model.getSelectedActualComplaint().getActualComplaintID());
                    jsonSubobjectComplaint.put(JsonTags.ObservationId.name(), model.getSelectedObservation().getObservationID());

                    jsonSubobjectComplaint.put(JsonTags.CustComplaintDecp.name(), model.getComplaintName());
                    jsonSubobjectComplaint.put(JsonTags.ActComplaintDecp.name(), model.getSelectedActualComplaint().getActualComplaintName());
                    jsonSubobjectComplaint.put(JsonTags.Observation.name(), model.getSelectedObservation().getObservationName());
                    jsonSubobjectComplaint.put(JsonTags.Remarks.name(), model.getSelectedObservation().getRemarks());
                    jsonSubobjectComplaint.put(JsonTags.JobCardObservationId.name(), model.getJobCardObservationID());

                    // Each complaint carries an empty Jobs array; the card's jobs are sent
                    // separately under the top-level Jobs key.
                    JSONArray jsonArrayJobs = new JSONArray();
                    jsonSubobjectComplaint.put(JsonTags.Jobs.name(), jsonArrayJobs);

                    jsonArrayComplaint.put(jsonSubobjectComplaint);

                }
            }
            jsonSubObject2.put(JsonTags.ActualComplaints.name(), jsonArrayComplaint);
            //list spare
            JSONArray jsonArrayPart = new JSONArray();
            if (listSpares != null && listSpares.size() > 0) {

                // Each part sends its id, number, local flag, quantity and total cost.
                for (int i = 0; i < listSpares.size(); i++) {

                    JobCardPartsModel model = listSpares.get(i);
                    JSONObject jsonSubobjectParts = new JSONObject();
                    jsonSubobjectParts.put(JsonTags.PartId.name(), model.getSparePartId());
                    jsonSubobjectParts.put(JsonTags.PartNo.name(), model.getPartNo());
                    jsonSubobjectParts.put(JsonTags.IsLocal.name(), model.getIsState());
                    jsonSubobjectParts.put(JsonTags.QTY.name(), model.getQTY());
                    jsonSubobjectParts.put(JsonTags.TotalAmount.name(), model.getTotalCost());

                    jsonArrayPart.put(jsonSubobjectParts);

                }
            }
            jsonSubObject2.put(JsonTags.Parts.name(), jsonArrayPart);

            //list job
            JSONArray jsonArray = new JSONArray();
            if (listJobs != null && listJobs.size() > 0) {
                for (int i = 0; i < listJobs.size(); i++) {

                    ServiceJobsModel model = listJobs.get(i);
                    JSONObject jsonSubobject = new JSONObject();
                    jsonSubobject.put(JsonTags.OperationCodeId.name(), model.getOperationCodeID());
                    jsonSubobject.put(JsonTags.JobDescriptionId.name(), "");
                    // Boolean job flags are sent as "Y" or "N".
                    jsonSubobject.put(JsonTags.Sublet.name(), model.isSublet() ? "Y" : "N");
                    jsonSubobject.put(JsonTags.SubletId.name(), model.getSubletID());
                    jsonSubobject.put(JsonTags.OERelated.name(), model.isOERelated() ? "Y":"N");
                    jsonSubobject.put(JsonTags.OEItemTypeId.name(), model.getOEItemTypeID());
                    jsonSubobject.put(JsonTags.OEMakeId.name(), model.getMakeID());
                    jsonSubobject.put(JsonTags.OEDescription.name(), model.getDescription());
                    jsonSubobject.put(JsonTags.OESerialNo.name(), model.getSerialNumber());

                    jsonArray.put(jsonSubobject);

                }
            }
            jsonSubObject2.put(JsonTags.Jobs.name(), jsonArray);

            // The start and close times are converted from the displayed local format into the
            // server format.
            jsonSubObject2.put(JsonTags.StartTime.name(), formatter.formatDate(
                    formatter.JOBCARD_EXP_DEL_LOCAL_FORMAT, edtJobCardDateStartDate.getText().toString().trim(), formatter.JOBCARD_EXP_DEL_SERVER_FORMAT));
           if (TextUtils.isEmpty(serviceJobCardModel.getNextDueDate())){
                // With no stored next due date, the due date is the job card date plus
                // SERVICE_DUE_DAYS days, or plus 0 when the preference is unset. Only the part
                // before the first space of the job card date is used; a card without a saved date
                // uses the date shown on the screen. The result is read back in LOCAL_DATE_FORMAT.
                String jobCardDay = !TextUtils.isEmpty(serviceJobCardModel.getJobCardDate())
                        ? serviceJobCardModel.getJobCardDate().split(" ")[0]
                        : formatter.getDateToString(jobcardDate, formatter.LOCAL_DATE_FORMAT);
                String nextDueDate=CalendarUtils.getAfterSomeDates(jobCardDay,preferences.getIntFromPreference(Preferences.SERVICE_DUE_DAYS,0));
                jsonSubObject2.put(JsonTags.ServiceDueDate.name(), formatter.formatDate(formatter.LOCAL_DATE_FORMAT,
                    nextDueDate, formatter.JOBCARD_SERVER_DATE_FORMAT));
            }
            else{
                // A stored next due date is taken as it stands and only reformatted from
                // LOCAL_DATE_FORMAT to the server date format.
                jsonSubObject2.put(JsonTags.ServiceDueDate.name(), formatter.formatDate(formatter.LOCAL_DATE_FORMAT,
                        serviceJobCardModel.getNextDueDate(), formatter.JOBCARD_SERVER_DATE_FORMAT));
                }
            jsonSubObject2.put(JsonTags.ServiceDueHours.name(), serviceJobCardModel.getNextDueHours());
            jsonSubObject2.put(JsonTags.CloseDate.name(), formatter.formatDate(formatter.JOBCARD_EXP_DEL_LOCAL_FORMAT,
                    edtJobCardCloseDate.getText().toString().trim(), formatter.JOBCARD_EXP_DEL_SERVER_FORMAT));
            jsonSubObject2.put(JsonTags.DelayReasonId.name(), "");
            jsonSubObject2.put(JsonTags.OtherDelayReason.name(), "");
            jsonSubObject2.put(JsonTags.Comments.name(), "");

            jsonSubObject2.put(JsonTags.DealerId.name(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
            jsonSubObject2.put(JsonTags.CompanyId.name(), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
            jsonSubObject2.put(JsonTags.UserId.name(), preferences.getIntFromPreference(Preferences.USER_ID, 0));
            // The branch id is read with the literal key "BRANCH_ID" rather than a Preferences
            // constant.
            jsonSubObject2.put(JsonTags.BranchId.name(), preferences.getIntFromPreference("BRANCH_ID", 0));
            jsonarray.put(jsonSubObject2);

            jsonString = jsonarray.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building the body yields an empty string, and hitSaveService
            // then sends nothing.
            return "";
        }
        return jsonString;
    }


    /**
     * A no answer to any confirmation changes nothing; a stored delete index simply waits for the
     * next request.
     */
    @Override
    public void OnButtonNoClick(String from) {

    }

    /**
     * Handles only the close reply. The loader is hidden first in both outcomes; an error shows
     * the returned text in an alert.
     */
    @Override
    public void dataRetreived(Response resp) {
        switch (resp.method) {
            case WS_SAVE_SERVICE_JOBCARDCLOSE_NEW:
                ((ServiceJobCard_NewActivity)getActivity()).hideloader();
                if (!resp.isError) {
                    String responce = (String) resp.data;
                    try {
                        JSONArray jsonArray = new JSONArray(responce);

                        // Each object in the reply sets the card id and opens a success dialog, so
                        // a reply with two objects opens two. The id must fit in an int; a larger
                        // one throws, and the catch below means no dialog appears.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject mainObjet = jsonArray.getJSONObject(i);
                            serviceJobCardModel.setJobCardId(mainObjet.getLong(JsonTags.JobCardId.name()));
                            showSuccessDialog(Integer.parseInt(String.valueOf(serviceJobCardModel.getJobCardId())));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else{
                    String responce = (String) resp.data;
                    ((ServiceJobCard_NewActivity) getActivity()).showPopup(getActivity(),
                            getResources().getString(R.string.ALERT), responce, getResources().getString(R.string.OK), "", "");
                }
                break;
        }
    }

    /**
     * Stores the index, then asks for confirmation with the JOB_DELETION tag.
     */
    public void deleteJob(int index) {
        deleteJobPosition=index;
        ((ServiceJobCard_NewActivity) getActivity()).showPopupWithListener(getActivity(), getResources().getString(R.string.HEADER_CONFIMATION),
                getString(R.string.CONFIRM_DELETE_JOB), getResources().getString(R.string.YES), getResources().getString(R.string.NO),
                "JOB_DELETION", ServiceJobCard_CloseFragment.this, ServiceJobCard_CloseFragment.this);

    }
    /**
     * Sends the full job list and the position, so the returned job replaces that entry in
     * onActivityResult; with an empty list no position is sent and the result is appended.
     */
    public void editJob(int index) {
        editJobPosition=index;
        Intent intent = new Intent(getActivity(), AddServiceJobActivity.class);
        intent.putExtra(Extras.CUSTOMER_FIRST_NAME.name(), serviceJobCardModel.getCustomerName());
        if (listJobs!=null&&listJobs.size()>0) {
            intent.putParcelableArrayListExtra(Extras.JOBS.name(), listJobs);
            intent.putExtra(Extras.SELECTED_JOBS_POSITION.name(),editJobPosition);
        }
        startActivityForResult(intent, INTENT_REQUEST_ADD_JOB);
    }

    /**
     * Final dialog after a successful close; it cannot be cancelled, so the user must choose
     * close, print or proceed. The proceed label depends on whether job.ItemCode is "GC", but both
     * labels open ServiceInvoiceActivity.
     */
    public void showSuccessDialog(final int jobCardId) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_jobcard_success_new);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivClose);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        TextView tvPrint=(TextView)dialog.findViewById(R.id.tvPrint);
        TextView tvProceed=(TextView)dialog.findViewById(R.id.tvProceetonextStage);

        tvDesc.setText(getString(R.string.MSG_JOB_CARD_CLOSED));
        if (job.ItemCode.equalsIgnoreCase("GC")){
            tvProceed.setText(getString(R.string.TXT_PROCCED_TO_BOS));

        }
        else{
            tvProceed.setText(getString(R.string.TXT_PROCCED_TO_INVOICE));

        }
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Close finishes the host and returns to the job card listing with
                // FLAG_ACTIVITY_CLEAR_TOP.
                Intent intent=new Intent(getActivity(),ServiceJobCardListing_NewActivity.class);
                getActivity().finish();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        tvPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Print asks the host for the job card PDF of this id with the card type "C".
                dialog.dismiss();
                ((ServiceJobCard_NewActivity) getActivity()).getjobCardPDF(jobCardId,"C");

            }
        });

        tvProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Proceed opens the invoice screen with FLAG_ACTIVITY_CLEAR_TOP and finishes the
                // host.
                Intent intent = new Intent(getActivity(), ServiceInvoiceActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getActivity().finish();
                dialog.dismiss();

            }
        });

        dialog.show();
    }
    /**
     * The position is stored in deletePosition in both cases. Delete asks for a DELETESPARE
     * confirmation; edit opens the spares screen with IS_EDIT true and the row index, and its
     * returned list replaces listSpares.
     */
    @Override
    public void SpareItemSelected(int pos, boolean isdelete) {
        deletePosition=pos;
        if (isdelete){
            deleteSpare();
        }
        else{
            Intent intent = new Intent(getActivity(), ServiceJobCardSparesActivity.class);
            intent.putExtra(Extras.CUSTOMER_FIRST_NAME.name(), serviceJobCardModel.getCustomerName());
            if (listSpares != null && listSpares.size() > 0) {
                intent.putParcelableArrayListExtra(Extras.ADDED_SPARES.name(), listSpares);
            }
            intent.putExtra(Extras.IS_EDIT.name(), true);
            intent.putExtra(Extras.INDEX.name(), pos);
            startActivityForResult(intent, INTENT_REQUEST_ADD_SPARES);
        }
    }


    /**
     * Empty when arrMechanics is null or nothing is flagged, which is how validate and the
     * mechanic popup detect a missing mechanic.
     */
    private String getSelectedMechanicId() {
        if (arrMechanics == null) return "";
        StringBuilder sMechanicId= new StringBuilder("");
        for (int i = 0; i < arrMechanics.size(); i++) {
            if (arrMechanics.get(i).isSelect){
                sMechanicId.append(arrMechanics.get(i).ItemID+",");
            }
        }
        return sMechanicId.toString();
    }

    /**
     * Joins the selected names with ", " and then drops the trailing separator: "Mech1, Mech2, "
     * trims to 13 characters, and the first 12 give "Mech1, Mech2". With nothing selected the
     * SELECT text is returned.
     */
    private String getSelectedMechanicName() {
        if (arrMechanics == null) return getString(R.string.SELECT);
        StringBuilder sbMechanicName= new StringBuilder("");
        for (int i = 0; i < arrMechanics.size(); i++) {
            if (arrMechanics.get(i).isSelect){
                sbMechanicName.append(arrMechanics.get(i).ItemName+", ");
            }
        }
        if (TextUtils.isEmpty(sbMechanicName)) {
            return  sbMechanicName.append(getString(R.string.SELECT)).toString();
        }
        else{
            return  sbMechanicName.substring(0, sbMechanicName.toString().trim().length() - 1).trim();
        }

    }

}
