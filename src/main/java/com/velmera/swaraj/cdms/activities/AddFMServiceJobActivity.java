/*
 * Provides a screen for adding a service job, or editing one passed in from a job list, and hands
 * it back to the calling screen as a result. initialize sets up the header and calls initUI, which
 * inflates the form, reads the job list and an optional edit position from the intent, restores
 * the edited job's operation code, then checks the sublet and OE radio buttons so that their
 * listeners load and preselect the spinners. Operation codes and job descriptions are chosen in
 * searchable dialogs, and selections land in onItemClick. The isFirstTime and restoreSavedMake
 * flags limit the restoring of saved values to the first pass. saveJob validates the form, rejects
 * duplicates against the passed list and finishes with RESULT_OK.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Dialog;
import android.content.Intent;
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
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.dataaccesslayer.ServiceManagerDA;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.ServiceJobsModel;
import com.velmera.swaraj.cdms.viewcomponents.DividerItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the save button and the operation code row, and implements
 * the yes/no popup callbacks with empty bodies.
 */
public class AddFMServiceJobActivity extends BaseActivity implements View.OnClickListener, OnButtonYesClickListner, OnButtonNoClickListner {
    /**
     * Full customer name from the intent; only its first whitespace-separated word is shown in the
     * title.
     */
    private String customerName;
    private String CustomerFirstName;

    View view;

    Spinner spJobDesc;
    Spinner spOutsideJob;
    Spinner spOEItemType;
    Spinner spOEMake;
    /**
     * Operation code set by onItemClick type 0; saveJob copies its ID, code and name into the
     * model.
     */
    ItemDO selectedGroup;
    /**
     * Job description item; onItemClick type 0 sets it to the same item as selectedGroup, so the
     * saved job description ID then equals the operation code ID.
     */
    ItemDO selectedJobDesc;

    EditText edtOEDesc;
    EditText edtOESerialNumber;

    List<ItemDO> arrSublets, arrOEItemTypes, arrMakes;
    List<ItemDO> arrJobDescriptions, arrOperationCodes;

    RadioGroup rgOutsideJobStatus;
    RadioButton rbOJSYes;
    RadioButton rbOJSNo;
    RadioGroup rgOERelated;
    RadioButton rbOEYes;
    RadioButton rbOENo;
    LinearLayout llOEStatus;
    LinearLayout llOSJView;

    LinearLayout llOperationCode;
    LinearLayout llJobDescription;

    TextView txtOperationCode;
    TextView txtJobdescription;

    Button btnSaveJob;

    /**
     * Jobs passed in by the caller, used to find the edited job and for the duplicate check in
     * saveJob; it stays null without a JOBS extra, and then that check is skipped.
     */
    ArrayList<ServiceJobsModel> listJobs;
    ServiceJobsModel selectedJob;
    /**
     * Index of the edited job in listJobs; it goes back with the result only in editing mode.
     */
    int SELECTED_JOBS_POSITION = 0;
    boolean isEditingMode = false;

    /**
     * Adapter of whichever picker dialog opened last; the search box of each dialog filters
     * through this field.
     */
    GenericAdapter opAdapter;

    ComplaintsAdapter adapter;
    /**
     * Shared by both picker dialogs so that onItemClick can dismiss whichever one is showing.
     */
    Dialog dialog;
    /**
     * True until toggleOEView first runs; while true, the sublet, OE type and operation code
     * loaders preselect the edited job's saved values instead of the first entry.
     */
    boolean isFirstTime = true;
    /**
     * Set when the OE type spinner is filled on the restoring pass; the first selection callback
     * consumes it to restore the saved make.
     */
    boolean restoreSavedMake = false;

    @Override
    public void initialize() {
        Intent arg = getIntent();
        if (arg != null) {
            customerName = arg.getStringExtra(Extras.CUSTOMER_FIRST_NAME.name());
            // For example "First Last" splits into ["First", "Last"] and the title gets "First"; a
            // name with leading whitespace gives an empty first word.
            String[] arrName = customerName.split("\\s+");
            CustomerFirstName = arrName[0];
        }
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.TXT_ADDITIONAL_DETAIL_TITLE, CustomerFirstName));
        ivNotificationArrow.setVisibility(View.VISIBLE);
        setDrawerEnabled(false);
        initUI();
    }

    /**
     * Order matters here: views are found first, the edit extras are read, the operation code is
     * restored, the radio listeners are attached, and only then setOtherDetails checks the radios,
     * so each check fires a listener that fills its section.
     */
    private void initUI() {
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

        // The job description is shown as a text row instead of the spinner; its text stays SELECT
        // until a code is chosen.
        spJobDesc.setVisibility(View.GONE);
        llJobDescription.setVisibility(View.VISIBLE);
        btnSaveJob = view.findViewById(R.id.btnSaveJob);

        btnSaveJob.setOnClickListener(this);
        llOperationCode.setOnClickListener(this);

        // A JOBS extra alone means a new job checked against the list; JOBS plus
        // SELECTED_JOBS_POSITION means editing that entry.
        if (getIntent().hasExtra(Extras.JOBS.name())) {
            listJobs = getIntent().getExtras().getParcelableArrayList(Extras.JOBS.name());
            if (getIntent().hasExtra(Extras.SELECTED_JOBS_POSITION.name())) {
                SELECTED_JOBS_POSITION = getIntent().getExtras().getInt(Extras.SELECTED_JOBS_POSITION.name());
                // The position must be a valid index into listJobs, or get throws.
                selectedJob = listJobs.get(SELECTED_JOBS_POSITION);
                isEditingMode = true;
            }
        }

        // Runs after txtOperationCode and txtJobdescription are found, because a match calls
        // onItemClick, which writes to both.
        getOperationCodes();
        // Registered before setOtherDetails, whose setChecked calls are what open and fill the
        // sublet section for an edited job.
        rgOutsideJobStatus.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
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

        rgOERelated.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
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
        // The form is attached to the base layout only after it is fully set up.
        llBaseMiddle.addView(view);
    }

    /**
     * Restores the edited job once: checking Yes fires the radio listeners, and the sublet radio
     * is checked before the OE radio so the sublet is restored while isFirstTime is still true;
     * toggleOEView clears it afterwards.
     */
    private void setOtherDetails() {
        if (isFirstTime && selectedJob != null) {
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

    /**
     * Shows or hides the outside job section; showing reloads the sublet list each time and picks
     * the saved sublet or the first one.
     */
    private void toggleOJSView(boolean isShow) {
        if (isShow) {
            llOSJView.setVisibility(View.VISIBLE);
            arrSublets = new ServiceManagerDA().getSubletsWithoutOE();
            if (arrSublets != null && arrSublets.size() > 0) {
                SpinnerAdapter adapterSublets = new SpinnerAdapter(this, R.id.txtItem, arrSublets);
                spOutsideJob.setAdapter(adapterSublets);
                if (isFirstTime) {
                    if (selectedJob != null) {
                        for (int i = 0; i < arrSublets.size(); i++) {
                            // Matches on ItemID, so the saved sublet ID must parse as an integer
                            // or parseInt throws; with no match the spinner keeps its default
                            // selection.
                            if (arrSublets.get(i).ItemID == (Integer.parseInt(selectedJob.getSubletID()))) {
                                spOutsideJob.setSelection(i);
                                break;
                            }
                        }
                    }
                } else {
                    // isFirstTime is cleared only by toggleOEView, so until the OE radios change,
                    // reopening this section still restores the saved sublet.
                    spOutsideJob.setSelection(0);
                }
                adapterSublets.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            }

        } else {
            llOSJView.setVisibility(View.GONE);
            // When hidden the list is dropped; saveJob reads the sublet only while rbOJSYes is
            // checked.
            arrSublets = null;
        }
    }

    /**
     * Clears isFirstTime after either branch, so even choosing No ends the restoring pass;
     * setOETypeSpinners runs first and still sees true.
     */
    private void toggleOEView(boolean isShow) {
        if (isShow) {
            llOEStatus.setVisibility(View.VISIBLE);
            setOETypeSpinners();
        } else {
            llOEStatus.setVisibility(View.GONE);
        }
        isFirstTime = false;
    }

    /**
     * Loads the OE item types, preselects the saved type on the restoring pass or the first type
     * otherwise, and attaches a listener that reloads the makes whenever the type changes.
     */
    private void setOETypeSpinners() {
        arrOEItemTypes = new ServiceManagerDA().getAllOEItemTypesNew();
        if (arrOEItemTypes != null && arrOEItemTypes.size() > 0) {
            SpinnerAdapter adapterOETypes = new SpinnerAdapter(this, R.id.txtItem, arrOEItemTypes);
            spOEItemType.setAdapter(adapterOETypes);

            if (isFirstTime) {
                boolean isTempSelected = false;
                for (int i = 0; i < arrOEItemTypes.size(); i++) {
                    if (selectedJob != null)
                        if (arrOEItemTypes.get(i).ItemID == (Integer.parseInt(selectedJob.getOEItemTypeID()))) {
                            spOEItemType.setSelection(i);
                            isTempSelected = true;
                            break;
                        }
                }
                // If no type matches the saved ID, the first type is used.
                if (!isTempSelected) {
                    spOEItemType.setSelection(0);
                }
            } else {
                spOEItemType.setSelection(0);
            }
            adapterOETypes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }
        // Copied here because toggleOEView clears isFirstTime as soon as this method returns, and
        // the selection callback may run later.
        restoreSavedMake = isFirstTime;
        spOEItemType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Read and cleared at once, so only the first callback restores the saved make;
                // any later change of type resets the make to the first entry.
                boolean restoreMake = restoreSavedMake;
                restoreSavedMake = false;
                // The make list depends on the chosen type, e.g. position 2 loads the makes for
                // arrOEItemTypes.get(2).ItemID.
                arrMakes = new ServiceManagerDA().getAllOEMakesNew(arrOEItemTypes.get(position).ItemID);
                if (arrMakes != null && arrMakes.size() > 0) {
                    SpinnerAdapter adapterOEMake = new SpinnerAdapter(AddFMServiceJobActivity.this, R.id.txtItem, arrMakes);
                    spOEMake.setAdapter(adapterOEMake);
                    // The saved make is restored only on the first selection after the section was
                    // opened for the saved job; otherwise the first make is selected.
                    if (restoreMake) {
                        boolean isTempSelected = false;
                        for (int i = 0; i < arrMakes.size(); i++) {
                            if (selectedJob != null)
                                if (arrMakes.get(i).ItemID == (Integer.parseInt(selectedJob.getMakeID()))) {
                                    spOEMake.setSelection(i);
                                    isTempSelected = true;
                                    break;
                                }
                        }
                        if (!isTempSelected) {
                            spOEMake.setSelection(0);
                        }
                    } else {
                        spOEMake.setSelection(0);
                    }
                    adapterOEMake.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                } else {
                    // With no makes the spinner has no adapter, so its selected item is null and
                    // saveJob leaves the make fields unset.
                    spOEMake.setAdapter(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Loads all operation codes for the picker; in editing mode it finds the saved code by ItemID
     * and applies it through onItemClick type 0, stopping at the first match, while no match
     * leaves both text rows as they are.
     */
    private void getOperationCodes() {
        arrOperationCodes = new ServiceManagerDA().getOperationCodesMachinery();
        if (isFirstTime) {
            for (int i = 0; i < arrOperationCodes.size(); i++) {
                if (selectedJob != null)
                    if (arrOperationCodes.get(i).ItemID == Integer.parseInt(selectedJob.getOperationCodeID())) {
                        onItemClick(arrOperationCodes.get(i), 0);
                        return;
                    }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSaveJob:
                saveJob();
                break;
            case R.id.llOperationCode:
                openOperationCodes();
                break;
            case R.id.llJobDescription:
                // While no operation code is chosen, tapping the job description row only resets
                // it to SELECT in the disabled color and does not open the picker.
                if (txtOperationCode.getText().toString().trim().equalsIgnoreCase(getString(R.string.SELECT))) {
                    txtJobdescription.setText(getString(R.string.SELECT));
                    txtJobdescription.setTextColor(getResources().getColor(R.color.DISABLED_COLOR));
                } else {
                    openJobDescription();
                }
                break;
        }
    }

    /**
     * Builds a new full-width searchable dialog on every call; it cannot be closed by back or by
     * touching outside, only by imgCross or by a selection reaching onItemClick.
     */
    private void openOperationCodes() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.layout_spinner_item_with_search);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.rvItems);
        ImageView imgCross = (ImageView) dialog.findViewById(R.id.imgCross);
        ImageView ivCross = (ImageView) dialog.findViewById(R.id.ivCross);
        AppCompatButton btnProceed = (AppCompatButton) dialog.findViewById(R.id.btnProceed);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        EditText etSearch = dialog.findViewById(R.id.etSearch);

        tvTitle.setText(getResources().getString(R.string.text_jobdescription));

        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        // Clearing the search text fires onTextChanged with an empty string, which filters the
        // list with an empty query.
        ivCross.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                etSearch.getText().clear();
            }
        });

        // Passes type 0, the same number the operation-code branch of onItemClick uses.
        opAdapter = new GenericAdapter(this, arrOperationCodes, 0);

        recyclerView.setAdapter(opAdapter);

        etSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Filters whichever adapter opAdapter holds now, which is the one of the dialog
                // built last.
                if (opAdapter != null) {
                    opAdapter.getFilter().filter(s.toString());
                }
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
     * Same dialog as openOperationCodes, but lists arrJobDescriptions with type 1, the
     * job-description branch of onItemClick.
     */
    private void openJobDescription() {
        if (arrJobDescriptions != null && arrJobDescriptions.size() > 1) {
            arrJobDescriptions.remove(0);
        }
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.layout_spinner_item_with_search);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.rvItems);
        ImageView imgCross = (ImageView) dialog.findViewById(R.id.imgCross);
        ImageView ivCross = (ImageView) dialog.findViewById(R.id.ivCross);
        AppCompatButton btnProceed = (AppCompatButton) dialog.findViewById(R.id.btnProceed);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        EditText etSearch = dialog.findViewById(R.id.etSearch);

        tvTitle.setText(getResources().getString(R.string.text_jobdescription));

        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));

        ivCross.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                etSearch.getText().clear();
            }
        });

        opAdapter = new GenericAdapter(this, arrJobDescriptions, 1);

        recyclerView.setAdapter(opAdapter);

        etSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (opAdapter != null) {
                    opAdapter.getFilter().filter(s.toString());
                }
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
     * Builds a ServiceJobsModel from the form once validDetails passes, runs the duplicate check
     * when a list was passed in, and returns the model, plus the edit position in editing mode, to
     * the caller.
     */
    private void saveJob() {
        if (validDetails()) {
            ServiceJobsModel model = new ServiceJobsModel();
            model.setOperationCodeID(String.valueOf(selectedGroup.ItemID));
            model.setOperationCode(selectedGroup.ItemCode);
            model.setOperationCodeName(selectedGroup.ItemName);
            model.setJobDescriptionID(String.valueOf(selectedJobDesc.ItemID));
            model.setJobDescription(selectedJobDesc.ItemName);
            // A sublet counts only when Yes is checked and the spinner has a selection; an empty
            // sublet list leaves no adapter, so the job is saved as not a sublet.
            model.setSublet(rbOJSYes.isChecked() && spOutsideJob.getSelectedItem() != null);
            if (model.isSublet()) {
                model.setSubletID(String.valueOf(((ItemDO) spOutsideJob.getSelectedItem()).ItemID));
                model.setSubletName(((ItemDO) spOutsideJob.getSelectedItem()).ItemName);
            }
            model.setOERelated(rbOEYes.isChecked());
            if (model.isOERelated()) {
                // The OE type spinner must have a selection here; the make is optional and is set
                // only when one is selected.
                model.setOEItemTypeID(String.valueOf(((ItemDO) spOEItemType.getSelectedItem()).ItemID));
                model.setIsOEItemTypeName(((ItemDO) spOEItemType.getSelectedItem()).ItemName);
                if (spOEMake.getSelectedItem() != null) {
                    model.setMakeID(String.valueOf(((ItemDO) spOEMake.getSelectedItem()).ItemID));
                    model.setMakeName(((ItemDO) spOEMake.getSelectedItem()).ItemName);
                }
                model.setDescription(edtOEDesc.getText().toString().trim());
                model.setSerialNumber(edtOESerialNumber.getText().toString().trim());
            }
            if (listJobs != null) {
                // A job is a duplicate when another entry has the same operation code and job
                // description ID, compared ignoring case.
                boolean isItemAvailable = checkIfContainsValue(model.getOperationCode(), model.getJobDescriptionID());
                // In editing mode, keeping the edited job's own code and description is allowed
                // even though it matches itself; e.g. editing a job "A1"/"7" and saving it as
                // "A1"/"7" passes, but changing it to a pair another entry uses is blocked, and a
                // new job passes only with no match.
                boolean isAlertCompleted = isEditingMode ? ((model.getOperationCode().equalsIgnoreCase(selectedJob.getOperationCode()) && (model.getJobDescriptionID().equalsIgnoreCase(selectedJob.getJobDescriptionID())) || !isItemAvailable)) : !isItemAvailable;
                if (!isAlertCompleted) {
                    showPopup(this, getResources().getString(R.string.ALERT), getString(R.string.ALERT_DUPLICATE_JOB), getResources().getString(R.string.OK), "", "");
                    return;
                }
            }
            Intent arg = new Intent();
            // The caller gets the new model under ADDED_JOB and, when SELECTED_JOBS_POSITION is
            // present, knows which entry to replace.
            arg.putExtra(Extras.ADDED_JOB.name(), (Serializable) model);
            if (isEditingMode) {
                arg.putExtra(Extras.SELECTED_JOBS_POSITION.name(), SELECTED_JOBS_POSITION);
            }
            setResult(RESULT_OK, arg);
            finish();
        }
    }

    /**
     * Linear scan of listJobs that returns true at the first entry whose operation code and job
     * description ID both match ignoring case, and false for an empty list.
     */
    private boolean checkIfContainsValue(String operationCode, String jobDescID) {
        for (int i = 0; i < listJobs.size(); i++) {
            if (listJobs.get(i).getOperationCode().equalsIgnoreCase(operationCode)) {
                if (listJobs.get(i).getJobDescriptionID().equalsIgnoreCase(jobDescID)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks the form in order (operation code, job description, then OE details only when OE is
     * Yes) and shows the first failing message; an empty message means valid, and the sublet is
     * not checked.
     */
    private boolean validDetails() {
        String msg = "";
        if (txtOperationCode.getText().toString().trim().equalsIgnoreCase(getResources().getString(R.string.SELECT))) {
            msg = getResources().getString(R.string.MSG_SELECT_OPERATION_CODE);
        } else if (txtJobdescription.getText().toString().trim().equalsIgnoreCase(getString(R.string.SELECT))) {
            msg = getResources().getString(R.string.ALERT_SELECT_JOB_DESC);
        } else if (rbOEYes.isChecked()) {
            if (TextUtils.isEmpty(edtOEDesc.getText().toString().trim()) || TextUtils.isEmpty(edtOESerialNumber.getText().toString().trim())) {
                msg = getResources().getString(R.string.MSG_ALERT_ADD_OE_DETAILS);
            }
        }
        if (!TextUtils.isEmpty(msg)) {
            showPopup(this, getResources().getString(R.string.ALERT), msg, getResources().getString(R.string.OK), "", "");
            return false;
        }
        return true;
    }

    /**
     * Dismisses any open picker first, including when called from getOperationCodes before a
     * dialog exists, while dialog is null.
     */
    public void onItemClick(ItemDO item, int type) {
        /**
         * type 0 - operation code
         * type 1 - job description
         * */
        if (dialog != null)
            dialog.dismiss();
        switch (type) {
            case 0:
                // An operation code pick also becomes the job description: the row shows the
                // item's code in the disabled color and selectedJobDesc points at the same item.
                selectedGroup = item;
                txtOperationCode.setText(item.ItemName);
                selectedJobDesc = item;
                txtJobdescription.setText(item.ItemCode);
                txtJobdescription.setTextColor(getResources().getColor(R.color.DISABLED_COLOR));
                break;
            case 1:
                // A job description pick is shown by name in black to mark a real choice; any
                // other type only dismisses the dialog.
                selectedJobDesc = item;
                txtJobdescription.setText(item.ItemName);
                txtJobdescription.setTextColor(getResources().getColor(R.color.black));
                break;
        }
    }

    public void onFilterChange(int item_count) {
    }

    /**
     * Resets the job description row to SELECT, disabled in color when no operation code is chosen
     * and black when one is.
     */
    private void updateJobDesc() {
        if (txtOperationCode.getText().toString().trim().equalsIgnoreCase(getResources().getString(R.string.SELECT))) {
            txtJobdescription.setText(getString(R.string.SELECT));
            txtJobdescription.setTextColor(getResources().getColor(R.color.DISABLED_COLOR));
        } else {
            txtJobdescription.setText(getString(R.string.SELECT));
            txtJobdescription.setTextColor(getResources().getColor(R.color.black));
        }
    }

    @Override
    public void OnButtonYesClick(String msg) {

    }

    @Override
    public void OnButtonNoClick(String msg) {

    }
}
