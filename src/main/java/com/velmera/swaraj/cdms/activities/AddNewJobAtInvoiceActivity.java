/*
 * Builds the screen for adding one job to a job card at invoice time. The user picks an operation
 * code from a searchable dialog, can mark the job as an outside (sublet) job or as OE-related with
 * item type, make, description and serial number, and then saves. initialize sets up the header
 * and CommonBL, and initUI reads the job card ID and existing jobs from the intent, loads
 * operation codes and wires the radio groups that show sections and fill spinners from
 * ServiceManagerDA. Saving runs validation and a duplicate check, builds a JSON request and sends
 * it through CommonBL. dataRetreived returns the created job to the caller, and the shared
 * isFirstTime flag decides whether spinners preselect values from selectedJob or reset to their
 * first entry.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.ComplaintsAdapter;
import com.velmera.swaraj.cdms.adapters.GenericAdapter;
import com.velmera.swaraj.cdms.adapters.SpinnerAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.dataaccesslayer.ServiceManagerDA;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.ServiceJobsModel;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.viewcomponents.DividerItemDecoration;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click listener, popup-button listener and DataListener, so replies from
 * the CommonBL created in initialize come back to dataRetreived here.
 */
public class AddNewJobAtInvoiceActivity extends BaseActivity implements View.OnClickListener, OnButtonYesClickListner, OnButtonNoClickListner, DataListener {
    LinearLayout llJobDescription, llOEStatus, llOSJView, llOperationCode;
    Button btnSaveJob;
    Spinner spJobDesc, spOutsideJob, spOEItemType, spOEMake;
    ComplaintsAdapter adapter;
    View view;
    ArrayList<ServiceJobsModel> listJobs;
    RadioGroup rgOutsideJobStatus, rgOERelated;
    RadioButton rbOJSYes, rbOJSNo, rbOEYes, rbOENo;

    /**
     * Job whose sublet, OE, operation code and description values are preselected while
     * isFirstTime is true; every read checks it for null first.
     */
    ServiceJobsModel selectedJob;

    public CommonBL commonBL;
    private String customerFullName;
    private String CustomerFirstName;
    int SELECTED_JOBS_POSITION = 0;
    /**
     * Both are set by onItemClick to the same picked operation-code item; saveJob takes the
     * operation code fields from one and the job description fields from the other.
     */
    ItemDO selectedGroup, selectedJobDesc;

    List<ItemDO> arrOperationCodes, arrJobDescriptions, arrSublets, arrOEItemTypes, arrMakes;
    TextView txtJobdescription, txtOperationCode;
    GenericAdapter opAdapter;
    Preferences preferences;
    /**
     * When true, saveJob lets the job keep the same operation code and description as selectedJob
     * without treating that as a duplicate.
     */
    boolean isEditingMode = false;
    EditText edtOEDesc, edtOESerialNumber;
    /**
     * Stays true until toggleOEView runs; while true, spinner-filling methods try to select the
     * entry matching selectedJob instead of position 0.
     */
    boolean isFirstTime = true;
    /**
     * Read from the SELECTED_ITEM extra and sent as the JobcardId string; it stays 0 when the
     * extra is absent.
     */
    int jobCardID = 0;

    @Override
    public void initialize() {
        // The CUSTOMER_FIRST_NAME extra carries a full name, and only the text before the first
        // run of whitespace is used in the title; a two-word name yields its first word.
        if (getIntent() != null) {
            customerFullName = getIntent().getStringExtra(Extras.CUSTOMER_FIRST_NAME.name());
            CustomerFirstName = customerFullName.split("\\s+")[0];
        }
        // Swaps the main header for the arrow header, hides the floating menu and locks the
        // drawer, so the screen works as a single form with a back arrow.
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.TXT_ADDITIONAL_DETAIL_TITLE, CustomerFirstName));
        ivNotificationArrow.setVisibility(View.VISIBLE);
        setDrawerEnabled(false);
        preferences = new Preferences(this);
        // CommonBL gets this activity as both context and listener, so the saveNewJob reply
        // arrives in dataRetreived.
        commonBL = new CommonBL(this, this);
        initUI();
    }

    Dialog dialog;

    private void initUI() {
        // Inflated with no parent and attached to llBaseMiddle at the end of initUI, once all
        // listeners and preselections are in place.
        view = inflater.inflate(R.layout.layout_add_complaint_job, null);

        spJobDesc = view.findViewById(R.id.spJobDesc);
        spOutsideJob = view.findViewById(R.id.spOutsideJob);
        spOEItemType = view.findViewById(R.id.spOEItemType);
        spOEMake = view.findViewById(R.id.spOEMake);

        rgOutsideJobStatus = view.findViewById(R.id.rgOutsideJobStatus);
        rgOERelated = view.findViewById(R.id.rgOERelated);

        rbOJSYes = view.findViewById(R.id.rbOJSYes);
        rbOJSNo = view.findViewById(R.id.rbOJSNo);

        rbOEYes = view.findViewById(R.id.rbOEYes);
        rbOENo = view.findViewById(R.id.rbOENo);

        llOEStatus = view.findViewById(R.id.llOEStatus);
        llOSJView = view.findViewById(R.id.llOSJView);
        llOperationCode = view.findViewById(R.id.llOperationCode);
        txtOperationCode = view.findViewById(R.id.txtOperationCode);

        edtOEDesc = view.findViewById(R.id.edtOEDesc);
        edtOESerialNumber = view.findViewById(R.id.edtOESerialNumber);
        llJobDescription = view.findViewById(R.id.llJobDescription);
        txtJobdescription = view.findViewById(R.id.txtJobDescription);
        // The job description spinner is hidden and a text view shows the description taken from
        // the chosen operation code.
        spJobDesc.setVisibility(View.GONE);
        llJobDescription.setVisibility(View.VISIBLE);

        btnSaveJob = view.findViewById(R.id.btnSaveJob);
        btnSaveJob.setOnClickListener(this);
        llOperationCode.setOnClickListener(this);
        // The job list is read only when SELECTED_ITEM is present; without it listJobs stays null
        // and saveJob skips the duplicate check.
        if (getIntent().hasExtra(Extras.SELECTED_ITEM.name())) {
            jobCardID = getIntent().getExtras().getInt(Extras.SELECTED_ITEM.name());
            if (getIntent().hasExtra(Extras.JOBS.name())) {
                listJobs = getIntent().getExtras().getParcelableArrayList(Extras.JOBS.name());
            }
        }

        // Must run after the text views are found, because a matching code is applied through
        // onItemClick, which writes to txtOperationCode and txtJobdescription.
        getOperationCodes();

        // Checking Yes shows the outside-job section and fills its spinner; checking No hides it
        // and drops the loaded sublet list.
        rgOutsideJobStatus.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.rbOJSYes:
                        toggleOJSView(true);
                        break;
                    case R.id.rbOJSNo:
                        toggleOJSView(false);
                        break;
                }
            }
        });

        // Checking Yes shows the OE section and loads item types; either choice ends first-time
        // preselection through toggleOEView.
        rgOERelated.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.rbOEYes:
                        toggleOEView(true);
                        break;
                    case R.id.rbOENo:
                        toggleOEView(false);
                        break;
                }
            }
        });
        // Runs after both radio listeners are attached, so the setChecked calls inside it fire
        // those listeners while isFirstTime is still true and the spinners can preselect
        // selectedJob's values.
        setOtherDetails();
        llBaseMiddle.addView(view);
    }

    /**
     * Only acts on the first pass and with a selectedJob; it checks the Yes buttons for sublet or
     * OE jobs and copies the serial number and description into the OE fields.
     */
    private void setOtherDetails() {
        if (isFirstTime) {
            if (selectedJob != null) {
                if (selectedJob.isSublet()) {
                    rbOJSYes.setChecked(true);
                }
                if (selectedJob.isOERelated()) {
                    rbOEYes.setChecked(true);
                }
                // These fields are filled even when the job is not OE-related; validDetails reads
                // them only if rbOEYes is checked.
                edtOESerialNumber.setText(selectedJob.getSerialNumber());
                edtOEDesc.setText(selectedJob.getDescription());
            }
        }
    }

    /**
     * On true, shows the outside-job section and fills spOutsideJob from the sublets that exclude
     * OE. On the first pass it selects the sublet whose ItemID equals selectedJob's sublet ID;
     * later passes select position 0. On false, hides the section and clears arrSublets.
     */
    private void toggleOJSView(boolean b) {
        if (b) {
            llOSJView.setVisibility(View.VISIBLE);
            ServiceManagerDA serviceManagerDA = new ServiceManagerDA();
            arrSublets = serviceManagerDA.getSubletsWithoutOE();
            if (arrSublets != null && arrSublets.size() > 0) {
                SpinnerAdapter spinnerAdapter = new SpinnerAdapter(AddNewJobAtInvoiceActivity.this, R.id.txtItem, arrSublets);
                spOutsideJob.setAdapter(spinnerAdapter);
                if (isFirstTime) {
                    if (selectedJob != null) {
                        for (int i = 0; i < arrSublets.size(); i++) {
                            // The stored sublet ID is a string and is parsed for comparison, so
                            // non-numeric text throws NumberFormatException here.
                            if (arrSublets.get(i).ItemID == Integer.parseInt(selectedJob.getSubletID())) {
                                spOutsideJob.setSelection(i);
                                break;
                            }
                        }
                    }
                } else {
                    spOutsideJob.setSelection(0);
                }
                spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            }
        } else {
            llOSJView.setVisibility(View.GONE);
            // Clearing the list does not clear the spinner; saveJob reads the spinner only when
            // rbOJSYes is checked.
            arrSublets = null;
        }
    }

    /**
     * Clears isFirstTime only after setOETypeSpinners has run, so the first fill can still
     * preselect. Any later toggle, or a make reload triggered by a type change, falls back to
     * position 0.
     */
    private void toggleOEView(boolean b) {
        if (b) {
            llOEStatus.setVisibility(View.VISIBLE);
            setOETypeSpinners();
        } else {
            llOEStatus.setVisibility(View.GONE);
        }
        isFirstTime = false;
    }

    /**
     * Fills spOEItemType from the DA, picks either the item type matching selectedJob or the first
     * one, and then attaches the listener that loads makes for whichever type is selected.
     */
    private void setOETypeSpinners() {
        ServiceManagerDA serviceManagerDA = new ServiceManagerDA();
        arrOEItemTypes = serviceManagerDA.getAllOEItemTypesNew();
        if (arrOEItemTypes != null && arrOEItemTypes.size() > 0) {
            SpinnerAdapter spinnerAdapter = new SpinnerAdapter(AddNewJobAtInvoiceActivity.this, R.id.txtItem, arrOEItemTypes);

            spOEItemType.setAdapter(spinnerAdapter);
            if (isFirstTime) {
                boolean isSet = false;
                for (int i = 0; i < arrOEItemTypes.size(); i++) {
                    if (selectedJob != null) {
                        if (arrOEItemTypes.get(i).ItemID == Integer.parseInt(selectedJob.getOEItemTypeID())) {
                            spOEItemType.setSelection(i);
                            isSet = true;
                            break;
                        }
                    }
                }
                // No match, or no selectedJob, falls back to the first item type so a make list
                // can still be loaded.
                if (!isSet) {
                    spOEItemType.setSelection(0);
                }
            } else {
                spOEItemType.setSelection(0);
            }

            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        }
        // Each item-type selection reloads the makes for that type's ItemID, so the make spinner
        // always reflects the current type.
        spOEItemType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                ServiceManagerDA serviceManagerDA = new ServiceManagerDA();
                // Position i indexes arrOEItemTypes directly because the same list backs the
                // adapter, so positions line up one to one.
                arrMakes = serviceManagerDA.getAllOEMakesNew(arrOEItemTypes.get(i).ItemID);
                if (arrMakes != null && arrMakes.size() > 0) {
                    SpinnerAdapter spinnerAdapter = new SpinnerAdapter(AddNewJobAtInvoiceActivity.this, R.id.txtItem, arrMakes);
                    spOEMake.setAdapter(spinnerAdapter);
                    // Reads isFirstTime at selection time, not when the listener was attached, so
                    // selections made after toggleOEView reset the make to position 0.
                    if (isFirstTime) {
                        boolean isSet = false;
                        for (int i1 = 0; i1 < arrMakes.size(); i1++) {
                            if (selectedJob != null) {
                                if (arrMakes.get(i1).ItemID == Integer.parseInt(selectedJob.getMakeID())) {
                                    spOEMake.setSelection(i1);
                                    isSet = true;
                                    break;
                                }
                            }
                        }
                        if (!isSet) {
                            spOEMake.setSelection(0);
                        }

                    } else {
                        spOEMake.setSelection(0);
                    }

                    spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                } else {
                    // With no makes for the type, the adapter is removed so getSelectedItem
                    // returns null, and saveJob then leaves the make unset.
                    spOEMake.setAdapter(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Loads every operation code and, on the first pass, applies the one whose ItemID matches
     * selectedJob's operation code ID. The loop stops at the first match, and nothing changes when
     * there is no match or no selectedJob.
     */
    private void getOperationCodes() {
        arrOperationCodes = new ServiceManagerDA().getOperationCodes();
        if (isFirstTime) {
            for (int i = 0; i < arrOperationCodes.size(); i++) {
                if (selectedJob != null) {
                    if (arrOperationCodes.get(i).ItemID == Integer.parseInt(selectedJob.getOperationCodeID())) {
                        // The dialog field is still null at this point, so onItemClick only
                        // updates the two text views.
                        onItemClick(arrOperationCodes.get(i));
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the operation-code row and the save button register this listener.
        switch (v.getId()) {
            case R.id.llOperationCode:
                openOperationCodes();
                break;
            case R.id.btnSaveJob:
                saveJob();
                break;
        }
    }

    /**
     * Opens a full-width, non-cancelable dialog listing all operation codes with a search box. The
     * dialog is kept in a field so onItemClick can dismiss it once a code is chosen.
     */
    private void openOperationCodes() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the layout's own background visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_spinner_item_with_search);

        // Copies the current window attributes and overrides only the size, so the dialog spans
        // the screen width and wraps its height.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        // Back presses and outside touches do not close it; only imgCross or a call to onItemClick
        // dismisses it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        RecyclerView recyclerView = dialog.findViewById(R.id.rvItems);

        ImageView imgCross = dialog.findViewById(R.id.imgCross);
        ImageView ivCross = dialog.findViewById(R.id.ivCross);

        AppCompatButton btnProceed = dialog.findViewById(R.id.btnProceed);
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        final EditText etSearch = dialog.findViewById(R.id.etSearch);

        tvTitle.setText(getResources().getString(R.string.text_jobdescription));

        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        // Clearing the text also triggers the TextWatcher below, which re-filters with an empty
        // string.
        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etSearch.getText().clear();
            }
        });
        // A new adapter over the full arrOperationCodes list is built on each open, so earlier
        // search filters do not carry over.
        opAdapter = new GenericAdapter(this, arrOperationCodes);
        recyclerView.setAdapter(opAdapter);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Filters on every keystroke with the whole current text, not just the changed
                // characters.
                if (opAdapter != null) {
                    opAdapter.getFilter().filter(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        imgCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Assembles a ServiceJobsModel from the form after validDetails passes, rejects it if it
     * duplicates an existing job, and otherwise sends it.
     */
    private void saveJob() {
        if (validDetails()) {
            ServiceJobsModel job = new ServiceJobsModel();
            // selectedGroup and selectedJobDesc are set only through onItemClick, and the
            // operation-code text check in validDetails guards this read.
            job.setOperationCodeID(String.valueOf(selectedGroup.ItemID));
            job.setOperationCode(selectedGroup.ItemCode);
            job.setOperationCodeName(selectedGroup.ItemName);

            job.setJobDescriptionID(String.valueOf(selectedJobDesc.ItemID));
            job.setJobDescription(selectedJobDesc.ItemName);
            job.setSublet(rbOJSYes.isChecked());
            // The sublet ID and name are set only when Yes is checked and the spinner has a
            // selection; otherwise they stay unset on the model.
            if (job.isSublet() && spOutsideJob.getSelectedItem() != null) {
                job.setSubletID(String.valueOf(((ItemDO) spOutsideJob.getSelectedItem()).ItemID));
                job.setSubletName(((ItemDO) spOutsideJob.getSelectedItem()).ItemName);
            }
            job.setOERelated(rbOEYes.isChecked());
            // OE type, make, description and serial number are copied only for OE-related jobs;
            // the description and serial number are trimmed, matching the emptiness check in
            // validDetails.
            if (job.isOERelated()) {
                job.setOEItemTypeID(String.valueOf(((ItemDO) spOEItemType.getSelectedItem()).ItemID));
                job.setIsOEItemTypeName(((ItemDO) spOEItemType.getSelectedItem()).ItemName);
                if (spOEMake.getSelectedItem() != null) {
                    job.setMakeID(String.valueOf(((ItemDO) spOEMake.getSelectedItem()).ItemID));
                    job.setMakeName(((ItemDO) spOEMake.getSelectedItem()).ItemName);
                }
                job.setDescription(edtOEDesc.getText().toString().trim());
                job.setSerialNumber(edtOESerialNumber.getText().toString().trim());
            }

            if (listJobs != null) {
                // A duplicate means some listed job has the same operation code and job
                // description ID, compared case-insensitively. In editing mode, if the job still
                // matches selectedJob on both values, the condition is false and the save goes
                // ahead. Otherwise any match blocks it.
                boolean isDuplicate = checkIfContainsValue(job.getOperationCode(), job.getJobDescriptionID());
                // while editing, the job being edited may keep its own code and description
                if (isEditingMode ? (!((job.getOperationCode().equalsIgnoreCase(selectedJob.getOperationCode())) && (job.getJobDescriptionID().equalsIgnoreCase(selectedJob.getJobDescriptionID()))) && isDuplicate) : isDuplicate) {
                    showPopup(this, getResources().getString(R.string.ALERT), getString(R.string.ALERT_DUPLICATE_JOB), getResources().getString(R.string.OK), "", "");
                    return;
                }
            }
            // Reached for new non-duplicate jobs, and always when there is no job list to compare
            // against.
            hitService(job);
        }
    }

    /**
     * Sends only with a network connection, and shows the loader only when saveNewJob reports that
     * the request was started; dataRetreived hides it.
     */
    private void hitService(ServiceJobsModel job) {
        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
            if (commonBL.saveNewJob(getJsonRequest(job))) {
                showloader(getString(R.string.MSG_CLOSE_JOB_CARD_LOADER));
            }
        } else {
            showPopup(this, getResources().getString(R.string.ALERT), getString(R.string.NO_INTERNET), getString(R.string.OK), "", "");
        }
    }

    /**
     * Builds a one-element array holding an object with a Jobs array of this single job plus
     * dealer, company, user and branch IDs from preferences (default 0). The complaint and batch
     * IDs are fixed as "0" and the job card ID is sent as a string. Flags are encoded as "Y" or
     * "N".
     */
    private String getJsonRequest(ServiceJobsModel job) {
        try {
            JSONArray finalJsonArray = new JSONArray();
            JSONObject userJsonObject = new JSONObject();
            JSONArray jobListArray = new JSONArray();
            JSONObject jobObject = new JSONObject();
            jobObject.put(JsonTags.OperationCodeId.name(), job.getOperationCodeID());
            jobObject.put(JsonTags.JobDescriptionId.name(), job.getJobDescriptionID());
            jobObject.put(JsonTags.Sublet.name(), job.isSublet() ? "Y" : "N");
            jobObject.put(JsonTags.SubletId.name(), job.getSubletID());
            jobObject.put(JsonTags.OERelated.name(), job.isOERelated() ? "Y" : "N");
            jobObject.put(JsonTags.OEItemTypeId.name(), job.getOEItemTypeID());
            jobObject.put(JsonTags.OEMakeId.name(), job.getMakeID());
            jobObject.put(JsonTags.OEDescription.name(), job.getDescription());
            jobObject.put(JsonTags.OESerialNo.name(), job.getSerialNumber());

            jobListArray.put(jobObject);
            userJsonObject.put(JsonTags.Jobs.name(), jobListArray);
            userJsonObject.put(JsonTags.DealerId.name(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
            userJsonObject.put(JsonTags.CompanyId.name(), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
            userJsonObject.put(JsonTags.UserId.name(), preferences.getIntFromPreference(Preferences.USER_ID, 0));
            // The branch ID is read under the literal key BRANCH_ID rather than a Preferences
            // constant.
            userJsonObject.put(JsonTags.BranchId.name(), preferences.getIntFromPreference("BRANCH_ID", 0));
            userJsonObject.put(JsonTags.jobcard_complaint_new_id.name(), "0");
            userJsonObject.put(JsonTags.batch_id.name(), "0");
            userJsonObject.put(JsonTags.JobcardId.name(), String.valueOf(jobCardID));

            finalJsonArray.put(userJsonObject);

            return finalJsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Linear scan of listJobs that returns true on the first job matching both the operation code
     * and the job description ID, ignoring case. It assumes listJobs is non-null, which saveJob
     * checks before calling.
     */
    private boolean checkIfContainsValue(String operationCode, String jobDescriptionId) {
        for (int i = 0; i < listJobs.size(); i++) {
            if (listJobs.get(i).getOperationCode().equalsIgnoreCase(operationCode) && listJobs.get(i).getJobDescriptionID().equalsIgnoreCase(jobDescriptionId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks in order: an operation code is chosen, a job description is chosen, and, for OE jobs,
     * both OE text fields are filled. Each failure shows its own alert and returns false at once.
     */
    private boolean validDetails() {
        // An unchosen field still shows the SELECT string, so the comparison trims the text and
        // ignores case.
        if (txtOperationCode.getText().toString().trim().equalsIgnoreCase(getResources().getString(R.string.SELECT))) {
            showPopup(this, getResources().getString(R.string.ALERT), getResources().getString(R.string.MSG_SELECT_OPERATION_CODE), getResources().getString(R.string.OK), "", "");
            return false;
        } else if (txtJobdescription.getText().toString().trim().equalsIgnoreCase(getString(R.string.SELECT))) {
            showPopup(this, getResources().getString(R.string.ALERT), getResources().getString(R.string.ALERT_SELECT_JOB_DESC), getResources().getString(R.string.OK), "", "");
            return false;
        }

        if (rbOEYes.isChecked()) {
            // Text made only of spaces is trimmed to empty and counts as missing.
            if (TextUtils.isEmpty(edtOEDesc.getText().toString().trim()) || TextUtils.isEmpty(edtOESerialNumber.getText().toString().trim())) {
                showPopup(this, getResources().getString(R.string.ALERT), getResources().getString(R.string.MSG_ALERT_ADD_OE_DETAILS), getResources().getString(R.string.OK), "", "");
                return false;
            }
        }
        return true;
    }

    /**
     * Uses the chosen item for both operation code and job description. The operation-code text
     * shows ItemName, the description text shows ItemCode and is greyed out, and any open code
     * dialog is dismissed.
     */
    public void onItemClick(ItemDO selectedGroup) {
        if (dialog != null) {
            dialog.dismiss();
        }
        this.selectedGroup = selectedGroup;
        txtOperationCode.setText(selectedGroup.ItemName);
        this.selectedJobDesc = selectedGroup;
        txtJobdescription.setText(selectedGroup.ItemCode);
        txtJobdescription.setTextColor(getResources().getColor(R.color.DISABLED_COLOR));
    }

    /**
     * Enables the job description spinner only once an operation code is chosen and passes that
     * flag to the adapter. It then fills the spinner and selects either selectedJob's description
     * on the first pass or position 0.
     */
    private void updateJobDesc() {

        boolean isEditable = false;
        if (txtOperationCode.getText().toString().trim().equalsIgnoreCase(getResources().getString(R.string.SELECT))) {
            spJobDesc.setEnabled(false);

        } else {
            spJobDesc.setEnabled(true);
            isEditable = true;
        }


        ServiceManagerDA serviceManagerDA = new ServiceManagerDA();
        arrJobDescriptions = serviceManagerDA.getJobDescriptionsNew(this);
        if (arrJobDescriptions != null && arrJobDescriptions.size() > 0) {
            SpinnerAdapter spinnerAdapter = new SpinnerAdapter(AddNewJobAtInvoiceActivity.this, R.id.txtItem, arrJobDescriptions, isEditable);
            spJobDesc.setAdapter(spinnerAdapter);
            if (isFirstTime) {
                boolean isSet = false;
                for (int i = 0; i < arrJobDescriptions.size(); i++) {
                    if (selectedJob != null) {
                        if (arrJobDescriptions.get(i).ItemID == Integer.parseInt(selectedJob.getJobDescriptionID())) {
                            spJobDesc.setSelection(i);
                            isSet = true;
                            break;
                        }
                    }
                }

                if (!isSet) {
                    spJobDesc.setSelection(0);
                }
            } else {
                spJobDesc.setSelection(0);
            }
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }
    }

    @Override
    public void dataRetreived(Response value) {
        super.dataRetreived(value);
        // Only the add-new-job method is handled; super.dataRetreived runs first for every reply.
        switch (value.method) {
            case WS_ADD_NEW_JOB_AT_INVOICE:
                hideloader();
                if (!value.isError) {
                    try {
                        // On success the payload is a job list whose first element is returned to
                        // the caller under ADDED_JOB with RESULT_OK. A failed cast or an empty
                        // list is caught and logged, which leaves the screen open with the loader
                        // hidden.
                        ArrayList<ServiceJobsModel> model = (ArrayList<ServiceJobsModel>) value.data;
                        Intent i = new Intent();
                        i.putExtra(Extras.ADDED_JOB.name(), (Serializable) model.get(0));
                        setResult(RESULT_OK, i);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // On error the payload is the server message, shown as-is in an alert.
                    String message = (String) value.data;
                    showPopup(this, getResources().getString(R.string.ALERT), message, getResources().getString(R.string.OK), "", "");
                }
                break;

        }
    }

    /**
     * Popups on this screen offer only an OK button, so the Yes and No callbacks take no action.
     */
    @Override
    public void OnButtonYesClick(String from) {
    }

    @Override
    public void OnButtonNoClick(String from) {
    }

    public void onFilterChange(int SELECTED_POSITION) {

    }
}
