/*
 * Lets the user add one job to a job card from the invoice stage. It builds a form inside the base
 * layout, where the operation code is picked from a searchable dialog list that also supplies the
 * job description. Outside-job (sublet) and OE details are optional and are captured through radio
 * groups and dependent spinners. On save, the form is validated and checked against the job list
 * passed in the intent for a repeated operation code and job description pair. It is then
 * serialized to JSON and sent through CommonBL, and dataRetreived hands the first returned job
 * back to the caller as the activity result. The shared isFirstTime flag decides whether the
 * spinner setup methods try to restore values from selectedJob or fall back to the first entry.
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
 * Implements View.OnClickListener for the save button and the operation-code row, and DataListener
 * so CommonBL can deliver the save reply to dataRetreived.
 */
public class FMAddNewJobAtInvoiceActivity extends BaseActivity implements View.OnClickListener, OnButtonYesClickListner, OnButtonNoClickListner, DataListener
{
    public CommonBL commonBL;
    View view;
    /**
     * arrJobDescriptions is filled only by updateJobDesc. arrSublets is filled by toggleOJSView
     * and set to null when outside-job is turned off. arrOperationCodes is loaded in
     * getOperationCodes and is the list shown in the picker dialog.
     */
    List<ItemDO> arrJobDescriptions, arrSublets, arrOperationCodes;
    ComplaintsAdapter adapter;
    Spinner spJobDesc, spOutsideJob;
    TextView txtJobdescription, txtOperationCode;
    Button btnSaveJob;
    /**
     * onItemClick sets this and selectedGroup to the same picked item, and saveJob reads both of
     * them.
     */
    ItemDO selectedJobDesc;
    RadioGroup rgOutsideJobStatus, rgOERelated;
    LinearLayout llOEStatus, llOSJView, llOperationCode, llJobDescription;
    RadioButton rbOJSYes, rbOJSNo, rbOEYes, rbOENo;
    Spinner spOEItemType, spOEMake;
    List<ItemDO> arrOEItemTypes, arrMakes;
    EditText edtOEDesc, edtOESerialNumber;
    Preferences preferences;
    int SELECTED_JOBS_POSITION = 0;
    /**
     * Source of the values restored on the first pass; every restore loop is guarded by a null
     * check on it.
     */
    ServiceJobsModel selectedJob;
    /**
     * When true, saveJob skips the duplicate flag if the operation code and job description are
     * unchanged from selectedJob.
     */
    boolean isEditingMode = false;
    /**
     * Cleared by the first call to toggleOEView; after that, every spinner setup selects position
     * 0 instead of looking up selectedJob.
     */
    boolean isFirstTime = true;
    /**
     * Taken from the SELECTED_ITEM extra and sent as JobcardId; stays 0 when that extra is
     * missing.
     */
    int jobCardID = 0;
    ItemDO selectedGroup;
    /**
     * Jobs already on the card, from the JOBS extra; when this is null, saveJob performs no
     * duplicate check.
     */
    ArrayList<ServiceJobsModel> listJobs;
    /**
     * Holds the most recently opened picker dialog so onItemClick can dismiss it after a pick.
     */
    Dialog dialog;
    GenericAdapter opAdapter;

    private String customerName, CustomerFirstName;

    @Override
    public void initialize()
    {
        // Only the first whitespace-separated word is kept for the title, e.g. "first second"
        // becomes "first".
        if (getIntent() != null) {
            customerName = getIntent().getStringExtra(Extras.CUSTOMER_FIRST_NAME.name());
            CustomerFirstName = customerName.split("\\s+")[0];
        }
        // Replaces the standard header with the arrow header and hides the floating menu, and the
        // drawer is locked for this screen.
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.TXT_ADDITIONAL_DETAIL_TITLE,CustomerFirstName));
        ivNotificationArrow.setVisibility(View.VISIBLE);
        setDrawerEnabled(false);
        preferences = new Preferences(this);
        // Passing this activity as the listener is what routes the save reply into dataRetreived.
        commonBL = new CommonBL(FMAddNewJobAtInvoiceActivity.this, this);
        initUI();
    }

    private void initUI()
    {
        // Inflated without a parent; it is attached to llBaseMiddle only at the end of initUI,
        // after every view and listener is wired.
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
        // The job description comes from the operation code pick, so the spinner is hidden and a
        // read-only text row is shown instead.
        spJobDesc.setVisibility(View.GONE);
        llJobDescription.setVisibility(View.VISIBLE);

        //set listeners
        btnSaveJob = view.findViewById(R.id.btnSaveJob);
        btnSaveJob.setOnClickListener(this);
        llOperationCode.setOnClickListener(this);

        // The job list is read only when SELECTED_ITEM is present; otherwise jobCardID stays 0 and
        // listJobs stays null.
        if (getIntent().hasExtra(Extras.SELECTED_ITEM.name())) {
            jobCardID = getIntent().getExtras().getInt(Extras.SELECTED_ITEM.name());
            if (getIntent().hasExtra(Extras.JOBS.name())) {
                listJobs = getIntent().getExtras().getParcelableArrayList(Extras.JOBS.name());
            }
        }

        // Runs after txtOperationCode and txtJobdescription are found, because a restored pick
        // calls onItemClick, which writes to both.
        getOperationCodes();
        // Registered before setOtherDetails, so that checking rbOJSYes there fires this listener
        // and loads the sublet spinner.
        rgOutsideJobStatus.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup rg, int checkedId)
            {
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

        // Registered before setOtherDetails for the same reason; checking rbOEYes fires
        // toggleOEView, which loads the OE spinners and clears isFirstTime.
        rgOERelated.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup rg, int checkedId)
            {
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
        setOtherDetails();
        llBaseMiddle.addView(view);
    }

    /**
     * Restores the radio states and OE texts from selectedJob, but only on the first pass and only
     * when selectedJob is set.
     */
    private void setOtherDetails()
    {
        if (isFirstTime) {
            if (selectedJob != null) {
                // setChecked fires the listeners from initUI, so the dependent views load as a
                // side effect. The outside-job radio is set before the OE radio, so the sublet
                // restore still sees isFirstTime true.
                if (selectedJob.isSublet()) {
                    rbOJSYes.setChecked(true);
                }
                if (selectedJob.isOERelated()) {
                    rbOEYes.setChecked(true);
                }
                edtOESerialNumber.setText(selectedJob.getSerialNumber());
                edtOEDesc.setText(selectedJob.getDescription());
            }
        }
    }

    /**
     * Each time outside-job is turned on, the sublet list is reloaded and the row is shown.
     * Turning it off hides the row and drops the list, and saveJob then reads the spinner only
     * when rbOJSYes is checked.
     */
    private void toggleOJSView(boolean status)
    {
        if (status) {
            llOSJView.setVisibility(View.VISIBLE);
            arrSublets = new ServiceManagerDA().getSubletsWithoutOE();
            if (arrSublets != null && arrSublets.size() > 0) {
                SpinnerAdapter adapter = new SpinnerAdapter(this, R.id.txtItem, arrSublets);
                spOutsideJob.setAdapter(adapter);
                if (isFirstTime) {
                    if (selectedJob != null) {
                        for (int i = 0; i < arrSublets.size(); i++) {
                            // Compares the int ItemID with the parsed stored id; Integer.parseInt
                            // throws NumberFormatException for a null or non-numeric id. If
                            // nothing matches, the spinner keeps the adapter's default selection.
                            if (arrSublets.get(i).ItemID == Integer.parseInt(selectedJob.getSubletID())) {
                                spOutsideJob.setSelection(i);
                                break;
                            }
                        }
                    }
                } else {
                    spOutsideJob.setSelection(0);
                }
                // Set after the adapter is attached; it takes effect the next time the drop-down
                // list opens.
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            }
        } else {
            llOSJView.setVisibility(View.GONE);
            arrSublets = null;
        }
    }

    /**
     * isFirstTime is cleared whichever way the radio goes, so the OE restore from selectedJob can
     * happen only on the first OE change.
     */
    private void toggleOEView(boolean status)
    {
        if (status) {
            llOEStatus.setVisibility(View.VISIBLE);
            setOETypeSpinners();
        } else {
            llOEStatus.setVisibility(View.GONE);
        }
        isFirstTime = false;
    }

    /**
     * Fills the OE item type spinner, selecting the saved type on the first pass (falling back to
     * entry 0), then attaches the listener that loads makes for the chosen type.
     */
    private void setOETypeSpinners()
    {
        arrOEItemTypes = new ServiceManagerDA().getAllOEItemTypesNew();
        if (arrOEItemTypes != null && arrOEItemTypes.size() > 0) {
            SpinnerAdapter adapter = new SpinnerAdapter(this, R.id.txtItem, arrOEItemTypes);
            spOEItemType.setAdapter(adapter);
            if (isFirstTime) {
                boolean isSet = false;
                for (int i = 0; i < arrOEItemTypes.size(); i++) {
                    if (selectedJob != null) {
                        // If no item type matches, isSet stays false and the first entry is
                        // selected.
                        if (arrOEItemTypes.get(i).ItemID == Integer.parseInt(selectedJob.getOEItemTypeID())) {
                            spOEItemType.setSelection(i);
                            isSet = true;
                            break;
                        }
                    }
                }
                if (!isSet) {
                    spOEItemType.setSelection(0);
                }
            } else {
                spOEItemType.setSelection(0);
            }
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }
        // Every item-type selection reloads the make list for that type's ItemID, so the make
        // spinner always follows the current type.
        spOEItemType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Position i indexes arrOEItemTypes, the same list the spinner adapter was built
                // from.
                arrMakes = new ServiceManagerDA().getAllOEMakesNew(arrOEItemTypes.get(i).ItemID);
                if (arrMakes != null && arrMakes.size() > 0) {
                    SpinnerAdapter adapter = new SpinnerAdapter(FMAddNewJobAtInvoiceActivity.this, R.id.txtItem, arrMakes);
                    spOEMake.setAdapter(adapter);
                    if (isFirstTime) {
                        boolean isSet = false;
                        for (int j = 0; j < arrMakes.size(); j++) {
                            if (selectedJob != null) {
                                if (arrMakes.get(j).ItemID == Integer.parseInt(selectedJob.getMakeID())) {
                                    spOEMake.setSelection(j);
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
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                } else {
                    // With no makes for the type, the adapter is removed, so getSelectedItem
                    // returns null and saveJob leaves the make fields unset.
                    spOEMake.setAdapter(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {

            }
        });
    }

    /**
     * Loads the machinery operation codes. On the first pass with a selectedJob, it replays the
     * pick of the matching code through onItemClick so both labels are filled.
     */
    private void getOperationCodes()
    {
        arrOperationCodes = new ServiceManagerDA().getOperationCodesMachinery();
        if (isFirstTime) {
            for (int i = 0; i < arrOperationCodes.size(); i++) {
                if (selectedJob != null) {
                    if (arrOperationCodes.get(i).ItemID == Integer.parseInt(selectedJob.getOperationCodeID())) {
                        // At startup no dialog exists yet, so onItemClick only updates the fields
                        // and labels.
                        onItemClick(arrOperationCodes.get(i));
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId()) {
            case R.id.btnSaveJob: {
                saveJob();
                break;
            }
            case R.id.llOperationCode: {
                openOperationCodes();
                break;
            }
        }
    }

    /**
     * Builds a new picker dialog on every open and replaces the dialog field with it. The dialog
     * fills the screen width and can be closed only by imgCross or by onItemClick after a pick.
     */
    private void openOperationCodes()
    {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_spinner_item_with_search);

        // Copies the current window attributes and then overrides only the size: full width,
        // height wrapped to the content.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);

        // Back presses and touches outside the dialog are ignored.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        RecyclerView rvItems = dialog.findViewById(R.id.rvItems);
        ImageView imgCross = dialog.findViewById(R.id.imgCross);
        ImageView ivCross = dialog.findViewById(R.id.ivCross);
        AppCompatButton btnProceed = dialog.findViewById(R.id.btnProceed);
        TextView textView = dialog.findViewById(R.id.tvTitle);
        final EditText etSearch = dialog.findViewById(R.id.etSearch);
        textView.setText(getResources().getString(R.string.text_jobdescription));

        rvItems.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rvItems.setItemAnimator(new DefaultItemAnimator());
        rvItems.addItemDecoration(new DividerItemDecoration(this, 1));
        // Clearing the search text fires onTextChanged with an empty string, which resets the
        // filter to the full list.
        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.getText().clear();
            }
        });
        // The adapter covers all of arrOperationCodes and is kept in a field so the text watcher
        // filters the current dialog's list.
        opAdapter = new GenericAdapter(FMAddNewJobAtInvoiceActivity.this, arrOperationCodes);
        rvItems.setAdapter(opAdapter);

        //for searching effect
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change filters by the whole current text, not only the typed characters.
                if (opAdapter != null)
                    opAdapter.getFilter().filter(s.toString());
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
     * Runs only when validDetails passes. The model takes the operation code and job description
     * from the same picked item, the flags from the radio buttons, and the sublet, type and make
     * from the spinners. OE text fields are trimmed. A repeated pair shows a popup; anything else
     * goes to hitService.
     */
    private void saveJob()
    {
        if (validDetails()) {
            ServiceJobsModel item = new ServiceJobsModel();
            item.setOperationCodeID(String.valueOf(selectedGroup.ItemID));
            item.setOperationCode(selectedGroup.ItemCode);
            item.setOperationCodeName(selectedGroup.ItemName);
            item.setJobDescriptionID(String.valueOf(selectedJobDesc.ItemID));
            item.setJobDescription(selectedJobDesc.ItemName);
            item.setSublet(rbOJSYes.isChecked());
            // The sublet id and name are set only when outside-job is on and the spinner has a
            // selection.
            if (item.isSublet() && spOutsideJob.getSelectedItem() != null) {
                item.setSubletID(String.valueOf(((ItemDO) spOutsideJob.getSelectedItem()).ItemID));
                item.setSubletName(((ItemDO) spOutsideJob.getSelectedItem()).ItemName);
            }
            item.setOERelated(rbOEYes.isChecked());
            if (item.isOERelated()) {
                // When OE is on, the item type is always read, but make fields are set only if a
                // make is selected.
                item.setOEItemTypeID(String.valueOf(((ItemDO) spOEItemType.getSelectedItem()).ItemID));
                item.setIsOEItemTypeName(((ItemDO) spOEItemType.getSelectedItem()).ItemName);
                if (spOEMake.getSelectedItem() != null) {
                    item.setMakeID(String.valueOf(((ItemDO) spOEMake.getSelectedItem()).ItemID));
                    item.setMakeName(((ItemDO) spOEMake.getSelectedItem()).ItemName);
                }
                item.setDescription(edtOEDesc.getText().toString().trim());
                item.setSerialNumber(edtOESerialNumber.getText().toString().trim());
            }
            // A job counts as duplicate when an existing job has the same operation code string
            // and the same job description ID, ignoring case. For example, an existing "X1"/"5"
            // makes a new "x1"/"5" a duplicate.
            boolean isDuplicate = false;
            if (listJobs != null) {
                boolean result = checkIfContainsValue(item.getOperationCode(), item.getJobDescriptionID());
                // In editing mode, keeping the job's own pair unchanged is not flagged, so a job
                // can be saved again with its original code and description.
                if (isEditingMode) {
                    if (!(item.getOperationCode().equalsIgnoreCase(selectedJob.getOperationCode()) && item.getJobDescriptionID().equalsIgnoreCase(selectedJob.getJobDescriptionID()))) {
                        isDuplicate = result;
                    }
                } else {
                    isDuplicate = result;
                }
            }
            if (isDuplicate) {
                showPopup(FMAddNewJobAtInvoiceActivity.this, getResources().getString(R.string.ALERT), getString(R.string.ALERT_DUPLICATE_JOB), getResources().getString(R.string.OK), "", "");
            } else {
                hitService(item);
            }
        }
    }

    /**
     * Checks the network before building the request. The loader is shown only if saveNewJob
     * reports the call was started, and dataRetreived hides it when the reply arrives.
     */
    private void hitService(ServiceJobsModel item)
    {
        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
            String json = getJsonRequest(item);
            boolean isSaveNewJobrd = commonBL.saveNewJob(json);
            if (isSaveNewJobrd) {
                showloader(getString(R.string.MSG_CLOSE_JOB_CARD_LOADER));
            }
        } else {
            showPopup(FMAddNewJobAtInvoiceActivity.this, getResources().getString(R.string.ALERT), getString(R.string.NO_INTERNET), getString(R.string.OK), "", "");
        }
    }

    /**
     * Produces a JSON array holding one object. That object has a Jobs array with one job, the
     * dealer, company, user and branch ids from preferences (0 if absent), "0" for the complaint
     * and batch ids, and the job card id as a string. Any exception yields an empty string.
     */
    private String getJsonRequest(ServiceJobsModel item)
    {
        try {
            JSONArray main = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            JSONArray jobArray = new JSONArray();
            JSONObject job = new JSONObject();
            job.put(JsonTags.OperationCodeId.name(), item.getOperationCodeID());
            job.put(JsonTags.JobDescriptionId.name(), item.getJobDescriptionID());
            // Booleans go out as "Y" or "N" strings.
            job.put(JsonTags.Sublet.name(), item.isSublet() ? "Y" : "N");
            // With org.json, put with a null value removes the key, so fields whose getters return
            // null are left out of the job object.
            job.put(JsonTags.SubletId.name(), item.getSubletID());
            job.put(JsonTags.OERelated.name(), item.isOERelated() ? "Y" : "N");
            job.put(JsonTags.OEItemTypeId.name(), item.getOEItemTypeID());
            job.put(JsonTags.OEMakeId.name(), item.getMakeID());
            job.put(JsonTags.OEDescription.name(), item.getDescription());
            job.put(JsonTags.OESerialNo.name(), item.getSerialNumber());
            jobArray.put(job);

            jsonObject.put(JsonTags.Jobs.name(), jobArray);
            jsonObject.put(JsonTags.DealerId.name(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
            jsonObject.put(JsonTags.CompanyId.name(), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
            jsonObject.put(JsonTags.UserId.name(), preferences.getIntFromPreference(Preferences.USER_ID, 0));
            jsonObject.put(JsonTags.BranchId.name(), preferences.getIntFromPreference("BRANCH_ID", 0));
            jsonObject.put(JsonTags.jobcard_complaint_new_id.name(), "0");
            jsonObject.put(JsonTags.batch_id.name(), "0");
            jsonObject.put(JsonTags.JobcardId.name(), String.valueOf(jobCardID));

            main.put(jsonObject);
            return main.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Linear scan that returns on the first matching job. The caller checks listJobs for null
     * before calling it.
     */
    private boolean checkIfContainsValue(String opCode, String jobDescCode)
    {
        for (int i = 0; i < listJobs.size(); i++) {
            if (listJobs.get(i).getOperationCode().equalsIgnoreCase(opCode) && listJobs.get(i).getJobDescriptionID().equalsIgnoreCase(jobDescCode)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void OnButtonYesClick(String viewName)
    {

    }

    @Override
    public void OnButtonNoClick(String viewName)
    {

    }

    /**
     * Checks run in order, and the first failure shows one popup and returns false. A label still
     * reading the SELECT text, trimmed and ignoring case, counts as no selection. With OE on, both
     * the description and the serial number must be non-empty.
     */
    private boolean validDetails()
    {
        if (txtOperationCode.getText().toString().trim().equalsIgnoreCase(getResources().getString(R.string.SELECT))) {
            showPopup(FMAddNewJobAtInvoiceActivity.this, getResources().getString(R.string.ALERT), getResources().getString(R.string.MSG_SELECT_OPERATION_CODE), getResources().getString(R.string.OK), "", "");
            return false;
        } else if (txtJobdescription.getText().toString().trim().equalsIgnoreCase(getString(R.string.SELECT))) {
            showPopup(FMAddNewJobAtInvoiceActivity.this, getResources().getString(R.string.ALERT), getResources().getString(R.string.ALERT_SELECT_JOB_DESC), getResources().getString(R.string.OK), "", "");
            return false;
        } else if (rbOEYes.isChecked()) {
            if (TextUtils.isEmpty(edtOEDesc.getText().toString().trim()) || TextUtils.isEmpty(edtOESerialNumber.getText().toString().trim())) {
                showPopup(FMAddNewJobAtInvoiceActivity.this, getResources().getString(R.string.ALERT), getResources().getString(R.string.MSG_ALERT_ADD_OE_DETAILS), getResources().getString(R.string.OK), "", "");
                return false;
            }
        }
        return true;
    }

    /**
     * Called with the chosen operation code. The same ItemDO becomes both the operation code and
     * the job description: its name goes in the code label and its code in the greyed description
     * label.
     */
    public void onItemClick(ItemDO groupDO)
    {
        if (dialog != null) {
            dialog.dismiss();
        }
        selectedGroup = groupDO;

        txtOperationCode.setText(groupDO.ItemName);
        // the operation code item doubles as the job description
        selectedJobDesc = groupDO;
        txtJobdescription.setText(groupDO.ItemCode);
        txtJobdescription.setTextColor(getResources().getColor(R.color.DISABLED_COLOR));
    }

    public void onFilterChange(int count)
    {

    }

    /**
     * Enables the job description spinner only once an operation code is chosen, and passes that
     * flag to the adapter. On the first pass it selects the saved description, falling back to
     * entry 0.
     */
    private void updateJobDesc()
    {
        boolean enable;
        if (txtOperationCode.getText().toString().trim().equalsIgnoreCase(getResources().getString(R.string.SELECT))) {
            spJobDesc.setEnabled(false);
            enable = false;
        } else {
            spJobDesc.setEnabled(true);
            enable = true;
        }
        arrJobDescriptions = new ServiceManagerDA().getFMJobDescriptionsNew(FMAddNewJobAtInvoiceActivity.this);
        if (arrJobDescriptions != null && arrJobDescriptions.size() > 0) {
            SpinnerAdapter adapter = new SpinnerAdapter(FMAddNewJobAtInvoiceActivity.this, R.id.txtItem, arrJobDescriptions, enable);
            spJobDesc.setAdapter(adapter);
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
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }
    }

    /**
     * Calls super first, then handles only the add-job reply and hides the loader. On success, the
     * first returned job goes back as the ADDED_JOB extra with RESULT_OK and the activity
     * finishes. On error, response.data is shown as the message.
     */
    @Override
    public void dataRetreived(Response response)
    {
        super.dataRetreived(response);
        switch (response.method) {
            case WS_ADD_NEW_JOB_AT_INVOICE:
                hideloader();
                if (!response.isError) {
                    try {
                        // Any exception here, such as an empty list on get(0), is caught and
                        // printed, and the activity stays open without a result.
                        ArrayList<ServiceJobsModel> arrJobs = (ArrayList<ServiceJobsModel>) response.data;
                        Intent data = new Intent();
                        data.putExtra(Extras.ADDED_JOB.name(), (Serializable) arrJobs.get(0));
                        setResult(RESULT_OK, data);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    String message = (String) response.data;
                    showPopup(FMAddNewJobAtInvoiceActivity.this, getResources().getString(R.string.ALERT), message, getResources().getString(R.string.OK), "", "");
                }
                break;
        }
    }
}
